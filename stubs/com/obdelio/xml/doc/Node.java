/*
 * Stands in for the host XML editor: a node of a document.
 */
package com.obdelio.xml.doc;

public abstract class Node extends Tree {
    public enum Type {
	ELEMENT, TEXT, COMMENT, PROCESSING_INSTRUCTION, DOCUMENT_TYPE_DECLARATION
    }

    Tree parent;
    Node previous;
    Node next;

    public abstract Type getType();

    public Node getNextSibling() {
	return next;
    }

    public Element getParentElement() {
	return (parent instanceof Element)? (Element) parent : null;
    }

    public Document getDocument() {
	Tree tree = parent;
	while (tree instanceof Node) {
	    tree = ((Node) tree).parent;
	}
	return (Document) tree;
    }
}
