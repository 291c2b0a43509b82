/*
 * Tests the TextFormat preferences sheet: its suffix list, encoding and line separator combos, and
 * revert button. The sheet is filled from a Preferences object and, on OK, validated and applied.
 * The tests then check how the stored values change which file names are accepted and how saving
 * encodes text.
 */
package com.obdelio.xmleditext.edit_source;

import static org.junit.Assert.*;

import com.obdelio.util.Preferences;
import com.obdelio.util.StringUtil;
import com.obdelio.xml.doc.Document;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextFormatOptionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so every test starts with a fresh format and
     * empty preferences.
     */
    private final TextFormat format = new TextFormat();
    private final Preferences prefs = new Preferences();

    private TextFormatOptions sheet;
    private JTextArea suffixesArea;
    private JComboBox<?> encodingCombo;
    private JComboBox<?> lineSeparatorCombo;
    private JButton revertButton;

    // The host creates the pane once, then fills it.
    private void showSheet() {
	sheet = (TextFormatOptions) format.getPreferencesSheet();
	Container pane = sheet.getPane();
	sheet.fillPane(prefs);

	// Only the pane's direct children are scanned, and the combos are taken in the order they
	// appear. The suffix area is searched for anywhere in the tree.
	ArrayList<JComboBox<?>> combos = new ArrayList<JComboBox<?>>();
	for (Component component : pane.getComponents()) {
	    if (component instanceof JComboBox) {
		combos.add((JComboBox<?>) component);
	    } else if (component instanceof JButton) {
		revertButton = (JButton) component;
	    }
	}
	suffixesArea = (JTextArea) Host.find(pane, JTextArea.class);
	// The first combo is the encoding and the second the line separator, following the order in
	// which the sheet adds them.
	encodingCombo = combos.get(0);
	lineSeparatorCombo = combos.get(1);
    }

    // What the host does on OK.
    private void ok() {
	// Preferences are applied only when validation accepts the pane, as on OK.
	if (sheet.validatePane(prefs)) {
	    sheet.applyPreferences(prefs);
	}
    }

    @Test
    public void sheetRoundTrip() throws Exception {
	format.setPreferences(prefs);
	assertTrue(format.supportsFormat("x.css"));

	showSheet();
	assertEquals(StringUtil.join(' ', TextFormatOptions.getDefaultSupportedSuffixes()),
		     suffixesArea.getText());
	assertEquals(Msg.msg("textformat.original"), encodingCombo.getSelectedItem());
	assertEquals(Msg.msg("textformat.original"), lineSeparatorCombo.getSelectedItem());

	// The suffixes have extra spaces and mixed case, yet after OK "x.bar" is accepted and ".css"
	// no longer is.
	suffixesArea.setText(" .foo  .BAR ");
	encodingCombo.setSelectedItem("ISO-8859-1");
	lineSeparatorCombo.setSelectedItem("CR+LF");
	ok();
	assertTrue(format.supportsFormat("x.bar"));
	assertFalse(format.supportsFormat("x.css"));

	File file = new File(folder.getRoot(), "x.bar");
	// The file holds é and LF in UTF-8. Saving with ISO-8859-1 and CR+LF must give é as one byte
	// followed by CR LF.
	Files.write(file.toPath(), "\u00e9\n".getBytes(StandardCharsets.UTF_8));
	Document doc = format.loadDocument(file.toURI().toURL());
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	format.saveDocument(doc, out);
	assertArrayEquals("\u00e9\r\n".getBytes(StandardCharsets.ISO_8859_1), out.toByteArray());

	showSheet();
	// Shown again, the stored suffixes come back trimmed, lowercased and reordered as ".bar .foo",
	// joined by single spaces.
	assertEquals(".bar .foo", suffixesArea.getText());
	assertEquals("ISO-8859-1", encodingCombo.getSelectedItem());
	assertEquals("CR+LF", lineSeparatorCombo.getSelectedItem());

	// A stored encoding that is not in the list leaves the selection as it was.
	prefs.putString("textformat.encoding", "no-such-encoding");
	sheet.fillPane(prefs);
	assertEquals("ISO-8859-1", encodingCombo.getSelectedItem());
    }

    @Test
    public void revertToDefaults() {
	format.setPreferences(prefs);
	// These stored values differ from the defaults, and ".css" is not among the suffixes.
	prefs.putStrings("textformat.suffixes", new String[] { ".foo" });
	prefs.putString("textformat.encoding", "(system)");
	prefs.putString("textformat.lineSeparator", "LF");
	assertFalse(format.supportsFormat("x.css"));

	showSheet();
	// Revert resets the pane to defaults. After OK, both combos are stored as "(original)", not as
	// the localized label the combo shows.
	revertButton.doClick();
	ok();
	assertTrue(format.supportsFormat("x.css"));
	assertEquals("(original)", prefs.getString("textformat.encoding", null));
	assertEquals("(original)", prefs.getString("textformat.lineSeparator", null));
    }
}
