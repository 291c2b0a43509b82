/*
 * Stands in for the host XML editor: the encodings of this platform.
 */
package com.obdelio.util;

import java.nio.charset.Charset;

public final class SystemUtil {
    private SystemUtil() {}

    public static String[] listEncodings() {
	return Charset.availableCharsets().keySet().toArray(new String[0]);
    }

    public static String defaultEncoding() {
	return Charset.defaultCharset().name();
    }
}
