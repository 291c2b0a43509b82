/*
 * Stands in for the host XML editor: a document listener that ignores everything.
 */
package com.obdelio.xml.doc;

public abstract class DocumentListenerBase {
    public void pendingChanges(Document document) {}
}
