/*
 * Stands in for the host XML editor: a sheet of its preferences dialog.
 */
package com.obdelio.guiutil;

import com.obdelio.util.Preferences;

public abstract class PreferencesSheet {
    public final String title;
    private PreferencesSheetPane pane;

    public PreferencesSheet(String name, String title) {
	this.title = title;
    }

    /**
     * The pane is created once, on first use.
     */
    public final PreferencesSheetPane getPane() {
	if (pane == null) {
	    pane = createPane();
	}
	return pane;
    }

    protected abstract PreferencesSheetPane createPane();

    public abstract void focusPane();

    public abstract void fillPane(Preferences prefs);

    public abstract boolean validatePane(Preferences prefs);

    public abstract void applyPreferences(Preferences prefs);
}
