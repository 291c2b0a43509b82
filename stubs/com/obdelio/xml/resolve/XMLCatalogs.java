/*
 * Stands in for the host XML editor: it has no XML catalogs, so entities are read from their
 * system identifiers.
 */
package com.obdelio.xml.resolve;

import org.xml.sax.EntityResolver;

public final class XMLCatalogs {
    private XMLCatalogs() {}

    public static EntityResolver getEntityResolver() {
	return null;
    }
}
