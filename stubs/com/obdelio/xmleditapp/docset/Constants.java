/*
 * Stands in for the host XML editor: the property of a document that belongs to a document set.
 */
package com.obdelio.xmleditapp.docset;

import com.obdelio.xml.name.Name;

public final class Constants {
    private Constants() {}

    public static final Name DOCUMENT_SET_PROPERTY = Name.get("DOCUMENT_SET");
}
