/*
 * Stands in for the host XML editor: a label giving a hint.
 */
package com.obdelio.guiutil;

import javax.swing.JLabel;

public class HintLabel extends JLabel {
    public HintLabel(String text) {
	super(text);
    }
}
