/*
 * Stands in for the host XML editor: a processing instruction.
 */
package com.obdelio.xml.doc;

public final class ProcessingInstruction extends Node {
    private final String target;
    private final String text;

    public ProcessingInstruction(String target, String text) {
	this.target = target;
	this.text = text;
    }

    public Type getType() {
	return Type.PROCESSING_INSTRUCTION;
    }

    public String getTarget() {
	return target;
    }

    public String getText() {
	return text;
    }
}
