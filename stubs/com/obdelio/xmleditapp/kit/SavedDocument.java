/*
 * Stands in for the host XML editor: how a document is written as XML.
 */
package com.obdelio.xmleditapp.kit;

import java.net.URL;

public class SavedDocument {
    private final OpenedDocument openedDoc;

    public SavedDocument(OpenedDocument openedDoc) {
	this.openedDoc = openedDoc;
    }

    /**
     * flags[0]: write the XML declaration; flags[1]: declare its encoding. Both are true unless
     * changed here.
     */
    protected void getDocFlags(URL docURL, boolean[] flags) {}

    public boolean[] getSaveOptions() {
	boolean[] flags = { true, true };
	getDocFlags(openedDoc.getLocation(), flags);
	return flags;
    }
}
