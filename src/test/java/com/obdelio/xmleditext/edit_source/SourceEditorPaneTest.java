/*
 * Tests the source pane on a plain text Python file. It covers typing into the pane, the
 * "modified" flag in the window title, saving the text to disk, the undo entry and caret mark that
 * a commit leaves, revert, and which actions are enabled in editable and read-only opens.
 */
package com.obdelio.xmleditext.edit_source;

import static org.junit.Assert.*;

import com.obdelio.xml.doc.Document;
import com.obdelio.xmledit.edit.Constants;
import com.obdelio.xmledit.edit.MarkManager;
import com.obdelio.xmledit.edit.UndoManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceEditorPaneTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String PYTHON = "    x = 1\ndef f():\n    pass\n";

    private Host host;
    private File file;

    private void open(String name, String text) throws Exception {
	file = new File(folder.getRoot(), name);
	Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	host = new Host(file);
    }

    @After
    public void close() throws Exception {
	host.close();
    }

    @Test
    public void editedTextIsCommittedAndSaved() throws Exception {
	open("a.py", PYTHON);
	final JTextArea textArea = host.pane.getTextArea();
	assertEquals("text/python", host.pane.textArea.getSyntaxEditingStyle());
	assertEquals(PYTHON, textArea.getText());
	assertFalse(host.app.getTitle().contains("modified"));

	Host.edt(() -> {
		// Appends a line at the end and moves the caret to offset 4, just past the leading spaces.
		// The title must then show the document as modified.
		textArea.getDocument().insertString(PYTHON.length(), "y = 2\n", null);
		textArea.setCaretPosition(4);
	    });
	assertTrue(host.app.getTitle().contains("modified"));

	// Saving commits the pane text first, so the file gets the appended line and the modified flag
	// clears.
	Host.edt(() -> host.app.save());
	assertEquals(PYTHON + "y = 2\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	assertFalse(host.app.getTitle().contains("modified"));

	Document doc = host.app.getOpenedDocument().getDocument();
	// The commit is recorded as a single undoable edit named with the "editSource" message.
	UndoManager undoManager = (UndoManager) doc.getProperty(Constants.UNDO_MANAGER_PROPERTY);
	assertEquals(Msg.msg("editSource"), undoManager.getUndoDescription());
	MarkManager markManager = (MarkManager) doc.getProperty(Constants.MARK_MANAGER_PROPERTY);
	// Caret offset 4 in the pane maps to a dot at offset 4 in the root element's first child.
	assertEquals(4, markManager.getDot().getOffset());
	assertSame(doc.getRootElement().getFirstChild(), markManager.getDot().getTextNode());
    }

    @Test
    public void revertShowsDocumentTextAgain() throws Exception {
	open("a.py", PYTHON);
	final JTextArea textArea = host.pane.getTextArea();
	Host.edt(() -> {
		// The removal and the revert run in one event-thread job. Revert must put the original
		// text back and clear the modified flag.
		textArea.getDocument().remove(0, 4);
		host.app.revert();
	    });
	assertEquals(PYTHON, textArea.getText());
	assertFalse(host.app.getTitle().contains("modified"));
    }

    @Test
    public void enabledActions() throws Exception {
	open("a.py", PYTHON);
	final JTextArea textArea = host.pane.getTextArea();
	Host.edt(() -> {
		// With no selection, cut and copy are off, and undo is off before any edit.
		assertFalse(host.pane.getEnabledAction("cutAction").isEnabled());
		assertFalse(host.pane.getEnabledAction("copyAction").isEnabled());
		assertFalse(host.pane.getEnabledAction("undoAction").isEnabled());
		textArea.select(0, 4);
		assertTrue(host.pane.getEnabledAction("cutAction").isEnabled());
		assertTrue(host.pane.getEnabledAction("copyAction").isEnabled());
		// Deleting the selection is the edit that turns undo on.
		textArea.replaceSelection("");
		assertTrue(host.pane.getEnabledAction("undoAction").isEnabled());
		assertTrue(host.pane.getEnabledAction("pasteAction").isEnabled());
	    });
	// The editable host is closed here, before the field is reassigned. @After then closes only
	// the read-only one.
	host.close();


	// Reopened read-only, the text area refuses edits and paste is off, but search stays enabled.
	host = new Host(file, true);
	Host.edt(() -> {
		assertFalse(host.pane.getTextArea().isEditable());
		assertFalse(host.pane.getEnabledAction("pasteAction").isEnabled());
		assertTrue(host.pane.getEnabledAction("textSearchAction").isEnabled());
	    });
    }
}
