/*
 * Stands in for the host XML editor: sends document events to the document's listeners.
 */
package com.obdelio.xmledit.edit;

import com.obdelio.xml.doc.Document;

public final class SendDocumentEvent {
    private SendDocumentEvent() {}

    public static void pendingChanges(Document doc) {
	doc.notifyPendingChanges();
    }
}
