/*
 * Stands in for the host XML editor: file helpers.
 */
package com.obdelio.util;

import java.io.IOException;
import java.io.OutputStream;

public final class FileUtil {
    private FileUtil() {}

    public static void saveString(String s, OutputStream out, String encoding)
	throws IOException {
	out.write(s.getBytes(encoding));
	out.flush();
    }
}
