/*
 * Stands in for the host XML editor: the component that holds the view of a document.
 */
package com.obdelio.xmleditapp.kit;

import com.obdelio.xmledit.view.TreeViewSettings;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public final class Editor extends JPanel {
    public Editor() {
	super(new BorderLayout());
    }

    public static TreeViewSettings getTreeViewFontsAndColors() {
	return new TreeViewSettings();
    }
}
