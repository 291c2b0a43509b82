/*
 * Stands in for the host XML editor: a label.
 */
package com.obdelio.guiutil;

import javax.swing.JLabel;

public class MultiLineJLabel extends JLabel {
    public MultiLineJLabel(String text) {
	super(text);
    }
}
