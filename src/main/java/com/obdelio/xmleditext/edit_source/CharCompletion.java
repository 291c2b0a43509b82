package com.obdelio.xmleditext.edit_source;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.CompletionProvider;

/**
 * Completes a character entity: the user types its name after "&" and gets "name;" inserted.
 */
final class CharCompletion extends BasicCompletion {
    public final char character;
    private final String name;

    public CharCompletion(CompletionProvider provider, String name, char character) {
	// The inserted text ends with ";", so choosing "eacute" after "&" inserts "eacute;".
	super(provider, name + ";");
	this.name = name;
	this.character = character;
    }

    /**
     * Matching uses the bare name without ";", so a partly typed name still matches.
     */
    public String getInputText() {
	return name;
    }
}
