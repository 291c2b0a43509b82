/*
 * Stands in for the host XML editor: what a document format records on the documents it loads.
 */
package com.obdelio.xmleditapp.docformat;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.name.Name;

import java.util.HashMap;

public final class DocumentFormats {
    private DocumentFormats() {}

    private static final Name INFO_PROPERTY = Name.get("DOCUMENT_FORMAT_INFO");

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> getInfo(Document doc) {
	HashMap<String, Object> info =
	    (HashMap<String, Object>) doc.getProperty(INFO_PROPERTY);
	if (info == null) {
	    info = new HashMap<String, Object>();
	    doc.putProperty(INFO_PROPERTY, info);
	}
	return info;
    }

    public static void setDocumentFormatInfo(Document doc, String key,
					     Object value) {
	getInfo(doc).put(key, value);
    }

    public static Object getDocumentFormatInfo(Document doc, String key) {
	return getInfo(doc).get(key);
    }
}
