/*
 * Stands in for the host XML editor: a node holding text.
 */
package com.obdelio.xml.doc;

public abstract class TextNode extends Node {
    private final String text;

    protected TextNode(String text) {
	this.text = text;
    }

    public String getText() {
	return text;
    }
}
