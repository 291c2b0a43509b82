/*
 * Stands in for the host XML editor: a node included from another document. The stand-in makes
 * none.
 */
package com.obdelio.xml.doc;

public final class Inclusion {
    private Inclusion() {}
}
