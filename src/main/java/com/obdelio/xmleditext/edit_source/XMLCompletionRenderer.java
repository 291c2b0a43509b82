/*
 * Draws completion list entries with the default list look, adding a coloured icon that shows the
 * character to the right of the label for CharCompletion items.
 */
package com.obdelio.xmleditext.edit_source;

import com.obdelio.guiutil.AWTUtil;
import com.obdelio.guiutil.TextIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

final class XMLCompletionRenderer extends DefaultListCellRenderer {

    private TextIcon charIcon;

    public XMLCompletionRenderer() {
	setHorizontalTextPosition(SwingConstants.LEFT);
	setIconTextGap(10);
    }

    public Component getListCellRendererComponent(
	JList list,
	Object value,
	int index,
	boolean isSelected,
	boolean cellHasFocus) {

	super.getListCellRendererComponent(
	    list, value, index, isSelected, cellHasFocus);

	// A single icon is created on first use, sized from the renderer font, and its text is reset
	// for each cell; other values get no icon, so a reused renderer never keeps a stale one.
	if (charIcon == null) {
	    charIcon = new TextIcon(" ",
		new Font("Serif", Font.BOLD, AWTUtil.pxFontSize(getFont(), 2)),
		new Color(0xB0, 0x00, 0x00),
		new Color(0xF0, 0xF0, 0xB0),
		list);
	}

	if (value instanceof CharCompletion) {
	    CharCompletion charCompl = (CharCompletion) value;

	    charIcon.setText(
		Character.toString(charCompl.character),
		list);

	    setIcon(charIcon);
	} else {
	    setIcon(null);
	}

	return this;
    }
}
