/*
 * Stands in for the host XML editor: the names of the properties it puts on a document.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.name.Name;

public final class Constants {
    private Constants() {}

    public static final Name MARK_MANAGER_PROPERTY = Name.get("MARK_MANAGER");
    public static final Name UNDO_MANAGER_PROPERTY = Name.get("UNDO_MANAGER");
}
