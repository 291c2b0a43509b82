/*
 * Stands in for the host XML editor: told of the root element of each document loaded.
 */
package com.obdelio.xml.load;

import com.obdelio.xml.doc.Element;

public interface DocumentTypeDetector {
    void detectDocumentType(Element rootElement);
}
