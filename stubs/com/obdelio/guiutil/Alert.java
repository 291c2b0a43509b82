/*
 * Stands in for the host XML editor: its message boxes.
 */
package com.obdelio.guiutil;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class Alert {
    private Alert() {}

    public static void showError(Component parent, String message) {
	JOptionPane.showMessageDialog(parent, message, "Error",
				      JOptionPane.ERROR_MESSAGE);
    }
}
