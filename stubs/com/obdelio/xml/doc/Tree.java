/*
 * Stands in for the host XML editor: what a document and its nodes share, a list of children and
 * properties.
 */
package com.obdelio.xml.doc;

import com.obdelio.xml.name.Name;

import java.util.HashMap;

abstract class Tree {
    Node firstChild;
    Node lastChild;
    private final HashMap<Name, Object> properties = new HashMap<Name, Object>();

    public Node getFirstChild() {
	return firstChild;
    }

    public void appendChild(Node child) {
	insertChild(null, child);
    }

    /**
     * Inserts child before the given child of this tree, or at the end when before is null.
     */
    public void insertChild(Node before, Node child) {
	child.parent = this;
	child.next = before;
	child.previous = (before == null)? lastChild : before.previous;
	if (child.previous == null) {
	    firstChild = child;
	} else {
	    child.previous.next = child;
	}
	if (before == null) {
	    lastChild = child;
	} else {
	    before.previous = child;
	}
    }

    public void removeChild(Node child) {
	if (child.previous == null) {
	    firstChild = child.next;
	} else {
	    child.previous.next = child.next;
	}
	if (child.next == null) {
	    lastChild = child.previous;
	} else {
	    child.next.previous = child.previous;
	}
	child.parent = null;
	child.previous = child.next = null;
    }

    public void putProperty(Name key, Object value) {
	properties.put(key, value);
    }

    public Object getProperty(Name key) {
	return properties.get(key);
    }

    public Object removeProperty(Name key) {
	return properties.remove(key);
    }
}
