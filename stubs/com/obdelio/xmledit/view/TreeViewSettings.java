/*
 * Stands in for the host XML editor: the fonts and colours of its tree view.
 */
package com.obdelio.xmledit.view;

import java.awt.Color;
import java.awt.Font;

public final class TreeViewSettings {
    public Color backgroundColor = Color.WHITE;
    public Color textColor = Color.BLACK;
    public Font verbatimTextFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    public Font markupFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);
    public Color markupColor = new Color(0x80, 0x80, 0x80);
    public Color elementNameColor = new Color(0x00, 0x00, 0xA0);
    public Color attributeNameColor = new Color(0x80, 0x00, 0x80);
    public Color attributeValueColor = new Color(0x00, 0x80, 0x00);
    public Color commentColor = new Color(0x80, 0x40, 0x00);
    public Color piColor = new Color(0x00, 0x80, 0x80);

    /**
     * A size in em as points, with a 12 point em.
     */
    public static int emToPt(double em) {
	return (int) Math.round(em * 12);
    }
}
