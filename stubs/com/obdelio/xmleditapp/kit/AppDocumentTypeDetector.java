/*
 * Stands in for the host XML editor: tells its listeners of the root element of each document
 * loaded.
 */
package com.obdelio.xmleditapp.kit;

import com.obdelio.xml.doc.Element;
import com.obdelio.xml.load.DTDSpec;
import com.obdelio.xml.load.DocumentTypeDetector;
import com.obdelio.xml.load.DocumentTypeSpec;
import com.obdelio.xmleditapp.config.Configuration;

import java.util.ArrayList;

public final class AppDocumentTypeDetector implements DocumentTypeDetector {
    public interface Listener {
	void detectedDocumentType(Element rootElement, DTDSpec dtdSpec,
				  Configuration configuration,
				  DocumentTypeSpec documentTypeSpec);
    }

    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener) {
	listeners.add(listener);
    }

    public void removeListener(Listener listener) {
	listeners.remove(listener);
    }

    // The stand-in has no configurations, so it finds no DTD and no document type.
    public void detectDocumentType(Element rootElement) {
	for (Listener listener : new ArrayList<Listener>(listeners)) {
	    listener.detectedDocumentType(rootElement, null, null, null);
	}
    }
}
