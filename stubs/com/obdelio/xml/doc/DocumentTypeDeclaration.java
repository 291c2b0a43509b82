/*
 * Stands in for the host XML editor: a <!DOCTYPE> declaration.
 */
package com.obdelio.xml.doc;

public final class DocumentTypeDeclaration extends Node {
    public String rootElementName;
    public String publicId;
    public String systemId;
    public String internalSubset; // null when none

    public DocumentTypeDeclaration(String rootElementName, String publicId,
				   String systemId) {
	this.rootElementName = rootElementName;
	this.publicId = publicId;
	this.systemId = systemId;
    }

    public Type getType() {
	return Type.DOCUMENT_TYPE_DECLARATION;
    }
}
