/*
 * Stands in for the host XML editor: URL helpers.
 */
package com.obdelio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

public final class URLUtil {
    private URLUtil() {}

    public static byte[] loadBytes(URL url) throws IOException {
	try (InputStream in = url.openStream()) {
	    return in.readAllBytes();
	}
    }

    /**
     * The last segment of the path, or null when the path ends with '/'.
     */
    public static String getBaseName(URL url) {
	String path = url.getPath();
	String baseName = path.substring(path.lastIndexOf('/') + 1);
	return (baseName.length() == 0)? null : baseName;
    }

    /**
     * The file name of a "file:" URL, else the URL itself.
     */
    public static String toLabel(URL url) {
	if ("file".equals(url.getProtocol())) {
	    try {
		return new File(url.toURI()).getPath();
	    } catch (URISyntaxException ignored) {
	    }
	}
	return url.toExternalForm();
    }
}
