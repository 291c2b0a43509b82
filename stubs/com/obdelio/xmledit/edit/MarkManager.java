/*
 * Stands in for the host XML editor: the named marks of a document, DOT (the caret), SELECTED,
 * SELECTED2 and MARK.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.doc.Node;
import com.obdelio.xml.doc.TextNode;

import java.util.HashMap;

public final class MarkManager {
    private final HashMap<String, Object> marks = new HashMap<String, Object>();

    public TextLocation getDot() {
	return (TextLocation) marks.get("DOT");
    }

    public NodeMark getSelected() {
	return (NodeMark) marks.get("SELECTED");
    }

    public void beginMark() {}

    public void endMark() {}

    public void remove(String name) {
	marks.remove(name);
    }

    public void set(String name, Node node) {
	marks.put(name, new NodeMark(node));
    }

    // The flag is not used by the stand-in.
    public void set(String name, TextNode textNode, int offset, boolean flag) {
	marks.put(name, new TextLocation(textNode, offset));
    }
}
