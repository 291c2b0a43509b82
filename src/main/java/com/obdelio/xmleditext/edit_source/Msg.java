package com.obdelio.xmleditext.edit_source;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Localized messages, read from the Messages bundle of this package.
 */
final class Msg {
    private static final ResourceBundle bundle =
	ResourceBundle.getBundle("com.obdelio.xmleditext.edit_source.Messages");

    private Msg() {
    }

    /**
     * An unknown key throws MissingResourceException; args fill the {0}, {1}, ... placeholders in
     * order.
     */
    public static String msg(String key, Object... args) {
	return MessageFormat.format(bundle.getString(key), args);
    }
}
