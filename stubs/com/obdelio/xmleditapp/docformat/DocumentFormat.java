/*
 * Stands in for the host XML editor: a format of documents other than XML. The host finds its
 * implementations through META-INF/services.
 */
package com.obdelio.xmleditapp.docformat;

import com.obdelio.guiutil.PreferencesSheet;
import com.obdelio.util.Preferences;
import com.obdelio.xml.doc.Document;

import java.io.OutputStream;
import java.net.URL;

public interface DocumentFormat {
    void setPreferences(Preferences prefs);

    Preferences getPreferences();

    String getName();

    String getDescription();

    String[] getSupportedSuffixes();

    PreferencesSheet getPreferencesSheet();

    /**
     * format is a file name.
     */
    boolean supportsFormat(String format);

    Document loadDocument(URL url) throws Exception;

    void saveDocument(Document document, OutputStream out) throws Exception;
}
