/*
 * Stands in for the host XML editor: a mark on a node.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.doc.Node;

public final class NodeMark {
    private final Node node;

    public NodeMark(Node node) {
	this.node = node;
    }

    public Node getNode() {
	return node;
    }
}
