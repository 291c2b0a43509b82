/*
 * Stands in for the host XML editor: it keeps only the names of the edits of a document.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.doc.Document;

import java.util.ArrayList;

public final class UndoManager {
    private final ArrayList<String> edits = new ArrayList<String>();

    public static void describeUndo(Document doc, String description) {
	UndoManager undoManager =
	    (UndoManager) doc.getProperty(Constants.UNDO_MANAGER_PROPERTY);
	undoManager.edits.add(description);
    }

    /**
     * The name of the edit that would be undone next, or null.
     */
    public String getUndoDescription() {
	return edits.isEmpty()? null : edits.get(edits.size() - 1);
    }

    public void reset(boolean keepUndo) {
	if (!keepUndo) {
	    edits.clear();
	}
    }
}
