/*
 * Stands in for the host XML editor: the element names that a DTD declares.
 */
package com.obdelio.xml.validate;

import com.obdelio.xml.name.Name;

public final class DocumentType {
    private final Name[] elementNames;

    public DocumentType(Name[] elementNames) {
	this.elementNames = elementNames;
    }

    public Name[] getElementNames() {
	return elementNames;
    }
}
