/*
 * Stands in for the host XML editor: a node as the path of child indices that leads to it.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;

import java.util.ArrayList;

public final class SaveSelection {
    private SaveSelection() {}

    public static int[] getPath(Element element, Document doc) {
	ArrayList<Integer> indices = new ArrayList<Integer>();
	Node node = element;
	while (node != null) {
	    Element parent = node.getParentElement();
	    int index = 0;
	    Node kid = (parent == null)? doc.getFirstChild() : parent.getFirstChild();
	    for (; kid != node; kid = kid.getNextSibling()) {
		++index;
	    }
	    indices.add(0, index);
	    node = parent;
	}
	return indices.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * The node at the end of the path, or null when there is none.
     */
    public static Node getNode(int[] path, Document doc) {
	Node node = null;
	Node kid = doc.getFirstChild();
	for (int index : path) {
	    for (int i = 0; i < index && kid != null; ++i) {
		kid = kid.getNextSibling();
	    }
	    if (kid == null) {
		return null;
	    }
	    node = kid;
	    kid = node.getFirstChild();
	}
	return node;
    }
}
