/*
 * Stands in for the host XML editor: sizes are not scaled here.
 */
package com.obdelio.guiutil;

import java.awt.Font;

public final class AWTUtil {
    private AWTUtil() {}

    public static int px(int size) {
	return size;
    }

    public static int pxFontSize(Font font, int delta) {
	return font.getSize() + delta;
    }
}
