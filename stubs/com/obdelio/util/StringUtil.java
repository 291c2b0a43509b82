/*
 * Stands in for the host XML editor: string helpers.
 */
package com.obdelio.util;

import java.util.ArrayList;

public final class StringUtil {
    private StringUtil() {}

    public static String join(char separator, String[] strings) {
	return join(String.valueOf(separator), strings);
    }

    public static String join(String separator, String[] strings) {
	return String.join(separator, strings);
    }

    /**
     * Splits on white space; a blank string gives an empty array.
     */
    public static String[] split(String s) {
	s = s.trim();
	return (s.length() == 0)? new String[0] : s.split("\\s+");
    }

    /**
     * Every separator splits, so "a\n\nb" gives "a", "" and "b".
     */
    public static String[] split(String s, char separator) {
	ArrayList<String> list = new ArrayList<String>();
	int start = 0, end;
	while ((end = s.indexOf(separator, start)) >= 0) {
	    list.add(s.substring(start, end));
	    start = end + 1;
	}
	list.add(s.substring(start));
	return list.toArray(new String[list.size()]);
    }

    public static String replaceAll(String s, String from, String to) {
	return s.replace(from, to);
    }
}
