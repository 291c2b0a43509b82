/*
 * Stands in for the host XML editor: dialog helpers.
 */
package com.obdelio.guiutil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class DialogUtil {
    private DialogUtil() {}

    public static GridBagConstraints px(GridBagConstraints gbc) {
	return gbc;
    }

    public static JScrollPane createScrollPane(Component component) {
	JScrollPane scrollPane = new JScrollPane(component);
	configureScrollPane(scrollPane);
	return scrollPane;
    }

    public static void configureScrollPane(JScrollPane scrollPane) {}

    /**
     * The Dialog or Frame that holds the component, or null.
     */
    public static Window getDialogOwner(Component component) {
	Window window = (component instanceof Window)?
	    (Window) component : SwingUtilities.getWindowAncestor(component);
	while (window != null &&
	       !(window instanceof Dialog || window instanceof Frame)) {
	    window = window.getOwner();
	}
	return window;
    }
}
