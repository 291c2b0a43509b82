/*
 * Stands in for the host XML editor: its status bar.
 */
package com.obdelio.guiutil;

import com.obdelio.xmleditapp.kit.App;

import java.awt.Component;

public final class ShowStatus {
    private ShowStatus() {}

    public static void showStatus(Component component, String text) {
	App app = App.getApp(component);
	if (app != null) {
	    app.showStatus(text);
	}
    }
}
