/*
 * Stands in for the host XML editor: the DTD of a document type. The stand-in has none.
 */
package com.obdelio.xml.load;

public final class DTDSpec {
    private DTDSpec() {}
}
