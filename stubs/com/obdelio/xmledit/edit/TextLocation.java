/*
 * Stands in for the host XML editor: an offset in a text node.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.doc.TextNode;

public final class TextLocation {
    private final TextNode textNode;
    private final int offset;

    public TextLocation(TextNode textNode, int offset) {
	this.textNode = textNode;
	this.offset = offset;
    }

    public TextNode getTextNode() {
	return textNode;
    }

    public int getOffset() {
	return offset;
    }
}
