package com.obdelio.xmleditext.edit_source;

import com.obdelio.xml.load.CharEntities;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.PrefixPreferences;
import com.obdelio.xml.validate.DocumentType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;

/**
 * Completes element names after "<" and character entities after "&".
 */
final class XMLCompletionProvider extends DefaultCompletionProvider {
    public XMLCompletionProvider(DocumentType docType,
				 PrefixPreferences prefixPrefs,
				 CharEntities charEntities) {
	for (Name name : docType.getElementNames()) {
	    String prefix = null;
	    // A name with no namespace, or no prefix preferences at all, is offered without a prefix.
	    if (name.namespace != null && prefixPrefs != null) {
		prefix = prefixPrefs.getPrefix(name.namespace);
	    }

	    // An empty prefix counts as no prefix, so a name in the default namespace is offered bare,
	    // as "y" and not ":y".
	    if (prefix == null || prefix.length() == 0) {
		addCompletion(new BasicCompletion(this, name.localName));
	    } else {
		addCompletion(new BasicCompletion(this, prefix + ":" + name.localName));
	    }
	}

	// charEntities is null when the document declares none.
	if (charEntities != null) {
	    for (String name : charEntities.getNames()) {
		addCompletion(new CharCompletion(this, name, charEntities.getChar(name)));
	    }
	}

	setListCellRenderer(new XMLCompletionRenderer());
    }

    /**
     * The name typed after the nearest "<" or "&" before the caret, or null when the caret is not
     * in such a name.
     */
    public String getAlreadyEnteredText(JTextComponent comp) {
	// When no "<" or "&" is found, this is -1 and nothing counts as entered.
	int start = getNameStart(comp);
	if (start < 0) {
	    return null;
	}

	try {
	    // With "<doc><pa" and the caret at 8, start is 6 and the entered text is "pa".
	    return comp.getText(start, comp.getCaretPosition() - start);
	} catch (BadLocationException ignored) {
	    return null;
	}
    }

    /**
     * Only entities are offered after "&" and only element names after "<".
     */
    protected List<Completion> getCompletionsImpl(JTextComponent comp) {
	List<Completion> completions = new ArrayList<Completion>();

	int start = getNameStart(comp);
	// A found start is always at least 1, just after its "<" or "&", so this also rules out -1.
	if (start > 0) {
	    boolean afterAmpersand = "&".equals(getText(comp, start - 1));

	    for (Completion completion : super.getCompletionsImpl(comp)) {
		// Entity completions are kept only after "&", and all other completions only after "<".
		if ((completion instanceof CharCompletion) == afterAmpersand) {
		    completions.add(completion);
		}
	    }
	}

	return completions;
    }

    // The offset just after the "<" or "&" that the name before the caret follows, or -1.
    private static int getNameStart(JTextComponent comp) {
	int offset = comp.getCaretPosition();

	// Walks back over name characters until it reaches "<" or "&". Any other character, or the
	// start of the text, means the caret is not in a name.
	while (offset > 0) {
	    String c = getText(comp, offset - 1);
	    if ("<".equals(c) || "&".equals(c)) {
		// In "<doc><pa" with the caret at 8, this returns 6.
		return offset;
	    }
	    // A space stops the scan, so "<p a" offers nothing.
	    if (c == null || !isNameChar(c.charAt(0))) {
		break;
	    }
	    --offset;
	}

	return -1;
    }

    private static String getText(JTextComponent comp, int offset) {
	try {
	    return comp.getText(offset, 1);
	} catch (BadLocationException ignored) {
	    return null;
	}
    }

    private static boolean isNameChar(char c) {
	// ':' is accepted so that a prefixed name such as "a:x" is read as one name.
	return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
    }
}
