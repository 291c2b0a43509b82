/*
 * Stands in for the host XML editor: an XML document.
 */
package com.obdelio.xml.doc;

import java.net.URL;
import java.util.LinkedHashMap;

public final class Document extends Tree {
    private final LinkedHashMap<DocumentListenerBase, Boolean> listeners =
	new LinkedHashMap<DocumentListenerBase, Boolean>();
    private boolean notifyDisabled;

    public Document() {}

    public Element getRootElement() {
	for (Node node = firstChild; node != null; node = node.next) {
	    if (node.getType() == Node.Type.ELEMENT) {
		return (Element) node;
	    }
	}
	return null;
    }

    public URL getSourceURL() {
	return (URL) getProperty(Constants.SOURCE_URL_PROPERTY);
    }

    public void beginEdit() {}

    public void endEdit() {}

    public void addDocumentListener(DocumentListenerBase listener,
				    boolean flag) {
	listeners.put(listener, flag);
    }

    public int getDocumentListenerCount(boolean flag) {
	int count = 0;
	for (boolean listenerFlag : listeners.values()) {
	    if (listenerFlag == flag) {
		++count;
	    }
	}
	return count;
    }

    public void setNotifyDisabled(boolean disabled) {
	notifyDisabled = disabled;
    }

    /**
     * Tells the listeners that a view holds changes not yet in this document.
     */
    public void notifyPendingChanges() {
	if (!notifyDisabled) {
	    for (DocumentListenerBase listener : listeners.keySet()) {
		listener.pendingChanges(this);
	    }
	}
    }
}
