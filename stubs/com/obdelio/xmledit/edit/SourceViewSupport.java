/*
 * Stands in for the host XML editor: the service that gives the source view of a document. The
 * host finds its implementation through META-INF/services.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.doc.Element;
import com.obdelio.xml.name.Name;

import java.awt.Component;

public interface SourceViewSupport {
    // The root element of a document that wraps a whole text.
    String WRAPPED_TEXT_NAMESPACE = "urn:x-wrapped-text";
    Name WRAPPED_TEXT_NAME = Name.get(WRAPPED_TEXT_NAMESPACE, "text");

    SourceView createSourceView(Component parent, Element rootElement);
}
