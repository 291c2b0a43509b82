/*
 * Stands in for the host XML editor: a text node.
 */
package com.obdelio.xml.doc;

public final class Text extends TextNode {
    public Text(String text) {
	super(text);
    }

    public Type getType() {
	return Type.TEXT;
    }
}
