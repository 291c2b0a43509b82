/*
 * Stands in for the host XML editor: a document opened from a file.
 */
package com.obdelio.xmleditapp.kit;

import com.obdelio.util.URLUtil;
import com.obdelio.xml.doc.Document;

import java.net.URL;

public final class OpenedDocument {
    private final Document document;
    private final URL location;
    private final boolean readOnly;

    public OpenedDocument(Document document, URL location, boolean readOnly) {
	this.document = document;
	this.location = location;
	this.readOnly = readOnly;
    }

    public Document getDocument() {
	return document;
    }

    public URL getLocation() {
	return location;
    }

    public String getLabel() {
	return URLUtil.toLabel(location);
    }

    public boolean isReadOnly() {
	return readOnly;
    }
}
