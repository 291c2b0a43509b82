/*
 * Stands in for the host XML editor: a set of documents opened together. The stand-in makes none.
 */
package com.obdelio.xmleditapp.docset;

public final class DocumentSet {
    private DocumentSet() {}
}
