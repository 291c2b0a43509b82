/*
 * Stands in for the host XML editor: a document type of its configurations. The stand-in has none.
 */
package com.obdelio.xml.load;

public final class DocumentTypeSpec {
    private DocumentTypeSpec() {}
}
