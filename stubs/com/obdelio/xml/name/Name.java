/*
 * Stands in for the host XML editor: an XML name. Names are interned, so they can be compared
 * with ==.
 */
package com.obdelio.xml.name;

import java.util.concurrent.ConcurrentHashMap;

public final class Name {
    private static final ConcurrentHashMap<String, Name> names =
	new ConcurrentHashMap<String, Name>();

    public static final Name XML_SPACE =
	get("http://www.w3.org/XML/1998/namespace", "space");

    public final String namespace; // null when none
    public final String localName;

    private Name(String namespace, String localName) {
	this.namespace = namespace;
	this.localName = localName;
    }

    public static Name get(String localName) {
	return get(null, localName);
    }

    public static Name get(String namespace, String localName) {
	String key = (namespace == null)?
	    localName : "{" + namespace + "}" + localName;
	return names.computeIfAbsent(key,
				     k -> new Name(namespace, localName));
    }

    public String toString() {
	return localName;
    }
}
