/*
 * Stands in for the host XML editor: the property of a document that holds its revisions.
 */
package com.obdelio.xmleditapp.cmd.diff;

import com.obdelio.xml.name.Name;

public final class DiffSupport {
    private DiffSupport() {}

    public static final Name REVISIONS_PROPERTY = Name.get("REVISIONS");
}
