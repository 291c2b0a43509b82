/*
 * Stands in for the host XML editor: a depth-first search of a tree.
 */
package com.obdelio.xml.doc;

public final class Traversal {
    private Traversal() {}

    public interface Finder {
	boolean found(Node node);
    }

    public static final Finder textNodeFinder = new Finder() {
	public boolean found(Node node) {
	    return node instanceof TextNode;
	}
    };

    /**
     * The first node at or below node, in document order, that the finder accepts, or null.
     */
    public static Node traverse(Node node, Finder finder) {
	if (finder.found(node)) {
	    return node;
	}
	for (Node kid = node.getFirstChild(); kid != null; kid = kid.next) {
	    Node found = traverse(kid, finder);
	    if (found != null) {
		return found;
	    }
	}
	return null;
    }
}
