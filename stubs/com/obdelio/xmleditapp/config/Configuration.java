/*
 * Stands in for the host XML editor: a configuration of a document type. The stand-in has none.
 */
package com.obdelio.xmleditapp.config;

public final class Configuration {
    private Configuration() {}
}
