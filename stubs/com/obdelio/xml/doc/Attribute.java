/*
 * Stands in for the host XML editor: an attribute of an element.
 */
package com.obdelio.xml.doc;

import com.obdelio.xml.name.Name;

public final class Attribute {
    public final Name name;
    public final String value;

    public Attribute(Name name, String value) {
	this.name = name;
	this.value = value;
    }
}
