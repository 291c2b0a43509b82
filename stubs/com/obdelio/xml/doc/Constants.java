/*
 * Stands in for the host XML editor: the names of document properties.
 */
package com.obdelio.xml.doc;

import com.obdelio.xml.name.Name;

public final class Constants {
    private Constants() {}

    public static final Name SOURCE_URL_PROPERTY = Name.get("SOURCE_URL");
    public static final Name NAMESPACE_PREFIX_MAP_PROPERTY =
	Name.get("NAMESPACE_PREFIX_MAP");
    public static final Name ENTITIES_PROPERTY = Name.get("ENTITIES");
    public static final Name DOCUMENT_TYPE_PROPERTY = Name.get("DOCUMENT_TYPE");
    // int[] {line, column}, 1-based.
    public static final Name LINE_COLUMN_PROPERTY = Name.get("LINE_COLUMN");
}
