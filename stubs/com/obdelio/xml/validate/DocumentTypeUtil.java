/*
 * Stands in for the host XML editor: finds the document type of a document.
 */
package com.obdelio.xml.validate;

import com.obdelio.xml.doc.Constants;
import com.obdelio.xml.doc.Document;

public final class DocumentTypeUtil {
    private DocumentTypeUtil() {}

    public static DocumentType getDocumentType(Document doc) {
	return (DocumentType) doc.getProperty(Constants.DOCUMENT_TYPE_PROPERTY);
    }

    /**
     * True when the document type declares elements.
     */
    public static boolean isActualDocumentType(DocumentType documentType) {
	return documentType.getElementNames().length > 0;
    }
}
