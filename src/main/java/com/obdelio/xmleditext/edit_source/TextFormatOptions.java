/*
 * Builds the preferences sheet for the text format and maps its widgets to three preference keys:
 * the suffix list, the save charset and the save line separator. fillPane loads stored values into
 * the widgets, validatePane writes the widgets back, and applyPreferences drops the cached suffix
 * set in TextFormat so the new list takes effect. The two special choices are stored as fixed
 * tokens but shown as localised labels, and toLabel and fromLabel translate between them. It also
 * computes the default suffix list that TextFormat uses when no preference is set.
 */
package com.obdelio.xmleditext.edit_source;

import com.obdelio.guiutil.DialogUtil;
import com.obdelio.guiutil.HintLabel;
import com.obdelio.guiutil.MultiLineJLabel;
import com.obdelio.guiutil.PreferencesSheet;
import com.obdelio.guiutil.PreferencesSheetPane;
import com.obdelio.util.Preferences;
import com.obdelio.util.StringList;
import com.obdelio.util.StringUtil;
import com.obdelio.util.SystemUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public final class TextFormatOptions extends PreferencesSheet {

    private final TextFormat textFormat;
    private JTextArea suffixesArea;
    private JComboBox encodingCombo;
    private JComboBox lineSeparatorCombo;

    /**
     * Stored tokens differ from shown labels; the tokens are the strings TextFormat compares
     * against, so the two must stay in step.
     */
    private static final String ORIGINAL_VALUE = "(original)";
    private static final String ORIGINAL_LABEL = Msg.msg("textformat.original");

    private static final String SYSTEM_VALUE = "(system)";
    private static final String SYSTEM_LABEL = Msg.msg("textformat.system");

    public TextFormatOptions(TextFormat textFormat) {
	super("textFormat", Msg.msg("textformat.title"));
	this.textFormat = textFormat;
    }

    protected PreferencesSheetPane createPane() {
	PreferencesSheetPane pane = new PreferencesSheetPane(
	    new GridBagLayout());

	// One constraints object is changed and reused for every component, so each field set here
	// carries over until changed again; that is why insets and gridwidth are reset between rows.
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.WEST;
	gbc.insets.top = 5;
	gbc.insets.left = 5;
	gbc.insets.right = 5;

	MultiLineJLabel suffixesLabel =
	    new MultiLineJLabel(Msg.msg("textformat.suffixes"));

	gbc.gridx = 0;
	gbc.gridy = 0;
	// Label, text area and hint span both columns; later rows put a label in column 0 and a combo
	// in column 1.
	gbc.gridwidth = 2;
	pane.add(suffixesLabel, DialogUtil.px(gbc));

	suffixesArea = new JTextArea(10, 40);
	suffixesArea.setLineWrap(true);
	suffixesArea.setWrapStyleWord(true);

	gbc.gridy++;
	gbc.insets.top = 1;
	pane.add(DialogUtil.createScrollPane(suffixesArea), DialogUtil.px(gbc));

	HintLabel suffixesHint = new HintLabel(
	    Msg.msg("textformat.suffixesHint"));
	gbc.gridy++;
	pane.add(suffixesHint, DialogUtil.px(gbc));

	JLabel encodingLabel = new JLabel(Msg.msg("textformat.encoding"));

	gbc.gridy++;
	gbc.gridwidth = 1;
	gbc.insets.top = 10;
	gbc.insets.right = 0;
	pane.add(encodingLabel, DialogUtil.px(gbc));

	// The combo shows the two special labels first, followed by the charsets listed by SystemUtil.
	String[] encodings = SystemUtil.listEncodings();
	encodings = StringList.prepend(encodings, SYSTEM_LABEL);
	encodings = StringList.prepend(encodings, ORIGINAL_LABEL);
	encodingCombo = new JComboBox(encodings);

	gbc.gridx++;
	gbc.insets.right = 5;
	pane.add(encodingCombo, DialogUtil.px(gbc));

	JLabel lineSeparatorLabel =
	    new JLabel(Msg.msg("textformat.lineSeparator"));
	gbc.gridx = 0;

	gbc.gridy++;
	gbc.insets.right = 0;
	pane.add(lineSeparatorLabel, DialogUtil.px(gbc));

	String[] lineSeparators = {
	    ORIGINAL_LABEL,
	    SYSTEM_LABEL,
	    "LF",
	    "CR+LF"
	};

	lineSeparatorCombo = new JComboBox(lineSeparators);
	gbc.gridx++;
	gbc.insets.right = 5;
	pane.add(lineSeparatorCombo, DialogUtil.px(gbc));

	// Revert to defaults
	ActionListener ial = new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
		    String ac = ev.getActionCommand();
		    // Acts only on the revertToDefaults command that is set on the button below.
		    if ("revertToDefaults".equals(ac)) {
			revertToDefaults();
		    }
		}
	    };

	JButton revertButton = new JButton(Msg.msg("textformat.revertToDefaults"));
	revertButton.addActionListener(ial);
	revertButton.setActionCommand("revertToDefaults");

	gbc.gridx = 0;
	gbc.gridy++;
	gbc.gridwidth = 2;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.insets.top = 40;
	gbc.insets.bottom = 5;
	pane.add(revertButton, DialogUtil.px(gbc));

	return pane;
    }

    /**
     * Resets only the widgets; nothing is stored until validatePane runs.
     */
    private void revertToDefaults() {
	suffixesArea.setText(
	    StringUtil.join(' ', getDefaultSupportedSuffixes()));

	encodingCombo.setSelectedItem(ORIGINAL_LABEL);
	lineSeparatorCombo.setSelectedItem(ORIGINAL_LABEL);
    }

    public void focusPane() {
	suffixesArea.requestFocus();
    }

    public void fillPane(Preferences prefs) {
	String[] suffixes = prefs.getStrings(
	    "textformat.suffixes",
	    getDefaultSupportedSuffixes());
	suffixesArea.setText(StringUtil.join(' ', suffixes));

	String encoding = prefs.getString("textformat.encoding", ORIGINAL_VALUE);
	// Stored tokens are turned back into labels so setSelectedItem finds the matching entry; a
	// charset name serves as its own label.
	encodingCombo.setSelectedItem(toLabel(encoding));

	String lineSeparator = prefs.getString("textformat.lineSeparator",
					       ORIGINAL_VALUE);
	lineSeparatorCombo.setSelectedItem(toLabel(lineSeparator));
    }

    private static String toLabel(String value) {
	String label = value;

	if (ORIGINAL_VALUE.equals(value)) {
	    label = ORIGINAL_LABEL;
	} else if (SYSTEM_VALUE.equals(value)) {
	    label = SYSTEM_LABEL;
	}

	return label;
    }

    /**
     * Computed once and shared by all callers; every call returns the same sorted array.
     */
    private static String[] defaultSuffixes;

    static String[] getDefaultSupportedSuffixes() {
	if (defaultSuffixes == null) {
	    HashSet<String> suffixes = new HashSet<String>();

	    // Suffixes from all rows except text/xml and text/html rows are collected in lowercase;
	    // the set drops duplicates, and the Markdown suffixes are added before the array is
	    // sorted.
	    for (String[] row : SourceEditorPane.SYNTAX_MAP) {
		if ("text/xml".equals(row[0]) ||
		    "text/html".equals(row[0])) {
		    continue;
		}

		int rowlen = row.length;
		for (int i = 2; i < rowlen; ++i) {
		    suffixes.add(row[i].toLowerCase());
		}
	    }

	    // Markdown suffixes.
	    Collections.addAll(suffixes,
			       ".md", ".markdown", ".mdown", ".mkdn",
			       ".mkd", ".mdwn", ".rmd");

	    defaultSuffixes = new String[suffixes.size()];
	    suffixes.toArray(defaultSuffixes);
	    Arrays.sort(defaultSuffixes);
	}

	return defaultSuffixes;
    }

    public boolean validatePane(Preferences prefs) {
	// Entries are trimmed, lowercased and sorted before storing, matching the lowercase lookup in
	// TextFormat.supportsFormat; this sheet never rejects input.
	String[] suffixes = StringUtil.split(suffixesArea.getText().trim().toLowerCase());
	if (suffixes.length > 1) {
	    Arrays.sort(suffixes);
	}
	prefs.putStrings("textformat.suffixes", suffixes);

	String encoding = (String) encodingCombo.getSelectedItem();
	prefs.putString("textformat.encoding", fromLabel(encoding));

	String lineSeparator = (String) lineSeparatorCombo.getSelectedItem();
	prefs.putString("textformat.lineSeparator", fromLabel(lineSeparator));

	return true;
    }

    private static String fromLabel(String label) {
	String value = label;

	if (ORIGINAL_LABEL.equals(label)) {
	    value = ORIGINAL_VALUE;
	} else if (SYSTEM_LABEL.equals(label)) {
	    value = SYSTEM_VALUE;
	}

	return value;
    }

    public void applyPreferences(Preferences prefs) {
	// Makes TextFormat rebuild its suffix set from the new preferences on its next supportsFormat
	// call.
	textFormat.supportedSuffixSet = null;
    }
}
