/*
 * Stands in for the host XML editor: an error found while loading a document.
 */
package com.obdelio.xml.load;

import org.xml.sax.SAXParseException;

public final class LoadError {
    private final SAXParseException exception;

    public LoadError(SAXParseException exception) {
	this.exception = exception;
    }

    public String toString() {
	return exception.getLineNumber() + ":" + exception.getColumnNumber() +
	    ": " + exception.getMessage();
    }
}
