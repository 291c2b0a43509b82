/*
 * Stands in for the host XML editor: error texts.
 */
package com.obdelio.util;

public final class ThrowableUtil {
    private ThrowableUtil() {}

    /**
     * The message of the throwable, or its class name when it has none.
     */
    public static String reason(Throwable e) {
	String message = e.getMessage();
	return (message == null)? e.getClass().getName() : message;
    }

    public static String detailedReason(Throwable e) {
	return e.getClass().getName() + ": " + reason(e);
    }
}
