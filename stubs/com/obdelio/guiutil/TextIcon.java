/*
 * Stands in for the host XML editor: an icon that draws a text in a box.
 */
package com.obdelio.guiutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

public final class TextIcon implements Icon {
    private String text;
    private final Font font;
    private final Color foreground;
    private final Color background;
    private int width;
    private int height;

    public TextIcon(String text, Font font, Color foreground, Color background,
		    Component component) {
	this.font = font;
	this.foreground = foreground;
	this.background = background;
	setText(text, component);
    }

    public String getText() {
	return text;
    }

    public void setText(String text, Component component) {
	this.text = text;
	FontMetrics metrics = component.getFontMetrics(font);
	width = metrics.stringWidth(text) + 4;
	height = metrics.getHeight() + 2;
    }

    public int getIconWidth() {
	return width;
    }

    public int getIconHeight() {
	return height;
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
	g.setColor(background);
	g.fillRect(x, y, width, height);
	g.setColor(foreground);
	g.drawRect(x, y, width - 1, height - 1);
	g.setFont(font);
	g.drawString(text, x + 2,
		     y + 1 + component.getFontMetrics(font).getAscent());
    }
}
