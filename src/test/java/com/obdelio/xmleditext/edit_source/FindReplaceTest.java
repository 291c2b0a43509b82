/*
 * Tests the source pane's find, replace-all and tooltip helpers on a four-line text. open() writes
 * a fresh file and opens it through Host before each test, and close() disposes the app after it.
 * Each test drives actions on the event thread and then reads back the selection, the text or a
 * status label.
 */
package com.obdelio.xmleditext.edit_source;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.fife.rsta.ui.search.SearchEvent;
import org.fife.ui.rtextarea.SearchContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindReplaceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host host;
    private JTextArea textArea;

    @Before
    public void open() throws Exception {
	File file = new File(folder.getRoot(), "a.txt");
	Files.write(file.toPath(),
		    "alpha\nbeta alpha\ngamma\nalpha\n".getBytes(StandardCharsets.UTF_8));
	host = new Host(file);
	textArea = host.pane.getTextArea();
    }

    @After
    public void close() throws Exception {
	host.close();
    }

    /**
     * Fires the action on the event thread with the text area as source and reports the selection
     * as "start-end". A search that finds nothing therefore shows up as an unchanged string.
     */
    private String selectionAfter(Action action) throws Exception {
	Host.edt(() -> action.actionPerformed(new ActionEvent(textArea, 0, null)));
	return textArea.getSelectionStart() + "-" + textArea.getSelectionEnd();
    }

    @Test
    public void findNextAndPrevious() throws Exception {
	Host.edt(() -> textArea.select(0, 5));
	// "alpha\n" takes 6 characters and "beta " takes 5 more, so the second match spans 11-16. The
	// line "beta alpha\n" ends at 17 and "gamma\n" at 23, which puts the third match at 23-28.
	assertEquals("11-16", selectionAfter(host.pane.findNextAction));
	assertEquals("23-28", selectionAfter(host.pane.findNextAction));
	// Not found past the last one: the selection stays.
	assertEquals("23-28", selectionAfter(host.pane.findNextAction));
	// Searching backward from 23-28 reaches 11-16 and then 0-5. Nothing lies before offset 0, so
	// the third call keeps 0-5.
	assertEquals("11-16", selectionAfter(host.pane.findPreviousAction));
	assertEquals("0-5", selectionAfter(host.pane.findPreviousAction));
	assertEquals("0-5", selectionAfter(host.pane.findPreviousAction));
    }

    /**
     * Searches the component tree depth first for a JLabel whose text matches exactly. It is used
     * to find the status bar message without knowing where the bar sits.
     */
    private static boolean showsLabel(Component component, String text) {
	if (component instanceof JLabel && text.equals(((JLabel) component).getText())) {
	    return true;
	}
	if (component instanceof Container) {
	    for (Component kid : ((Container) component).getComponents()) {
		if (showsLabel(kid, text)) {
		    return true;
		}
	    }
	}
	return false;
    }

    @Test
    public void replaceAllReportsCountInStatusBar() throws Exception {
	SearchContext context = new SearchContext("alpha");
	context.setReplaceWith("omega");
	// All three "alpha" matches are replaced in one REPLACE_ALL event, so the status message is
	// formatted with the count 3.
	Host.edt(() -> host.pane.searchEvent(
		     new SearchEvent(this, SearchEvent.Type.REPLACE_ALL, context)));
	assertEquals("omega\nbeta omega\ngamma\nomega\n", textArea.getText());
	assertTrue(showsLabel(host.app, Msg.msg("replacedAll", 3)));
    }

    @Test
    public void toolTips() {
	int ctrl = InputEvent.CTRL_DOWN_MASK;
	// The ellipsis is added only when the text does not already end with one.
	assertEquals("Find...", TextEditorPane.appendEllipsis("Find"));
	assertEquals("Find...", TextEditorPane.appendEllipsis("Find..."));
	// With a key stroke, the ellipsis is dropped and the stroke is added in brackets. Modifiers
	// are joined by "+" and the key follows a "-".
	assertEquals("Find [Ctrl-F]",
		     TextEditorPane.joinToolTip("Find...", KeyStroke.getKeyStroke(KeyEvent.VK_F, ctrl)));
	assertEquals("Find [Ctrl+Shift-F]",
		     TextEditorPane.joinToolTip("Find...", KeyStroke.getKeyStroke(
			 KeyEvent.VK_F, ctrl | InputEvent.SHIFT_DOWN_MASK)));
	// The action's tooltip joins its localized name with its bound key, Ctrl-G.
	assertEquals(Msg.msg("findNext") + " [Ctrl-G]",
		     host.pane.findNextAction.getValue(Action.SHORT_DESCRIPTION));
	// A typed-character key stroke adds no brackets, and the text comes back as given, ellipsis
	// included.
	assertEquals("Find...", TextEditorPane.joinToolTip("Find...", KeyStroke.getKeyStroke('f')));
    }
}
