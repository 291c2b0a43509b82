/*
 * Stands in for the host XML editor: an element.
 */
package com.obdelio.xml.doc;

import com.obdelio.xml.name.Name;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Element extends Node {
    private Name name;
    private final LinkedHashMap<Name, String> attributes =
	new LinkedHashMap<Name, String>();

    public Element(Name name) {
	this.name = name;
    }

    public Type getType() {
	return Type.ELEMENT;
    }

    public Name getName() {
	return name;
    }

    public void setName(Name name) {
	this.name = name;
    }

    /**
     * The text of an element that holds only text, or null when it has child elements.
     */
    public String getText() {
	StringBuilder buf = new StringBuilder();
	for (Node node = firstChild; node != null; node = node.next) {
	    if (node.getType() == Type.ELEMENT) {
		return null;
	    }
	    if (node instanceof TextNode) {
		buf.append(((TextNode) node).getText());
	    }
	}
	return buf.toString();
    }

    public void forceText(String text) {
	removeAllChildren();
	appendChild(new Text(text));
    }

    public void putAttribute(Name name, String value) {
	attributes.put(name, value);
    }

    // The flag is not used by the stand-in.
    public Iterator<Attribute> getAttributes(boolean flag) {
	ArrayList<Attribute> list = new ArrayList<Attribute>();
	for (Map.Entry<Name, String> entry : attributes.entrySet()) {
	    list.add(new Attribute(entry.getKey(), entry.getValue()));
	}
	return list.iterator();
    }

    public void removeAllAttributes() {
	attributes.clear();
    }

    public void removeAllChildren() {
	while (firstChild != null) {
	    removeChild(firstChild);
	}
    }

    /**
     * The stand-in has no inclusions.
     */
    public Inclusion getInclusion() {
	return null;
    }

    public Inclusion lookupInclusion() {
	return null;
    }
}
