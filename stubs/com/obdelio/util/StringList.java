/*
 * Stands in for the host XML editor: string array helpers.
 */
package com.obdelio.util;

public final class StringList {
    private StringList() {}

    public static String[] prepend(String[] list, String item) {
	String[] result = new String[list.length + 1];
	result[0] = item;
	System.arraycopy(list, 0, result, 1, list.length);
	return result;
    }
}
