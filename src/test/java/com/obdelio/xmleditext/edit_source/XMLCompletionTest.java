/*
 * Tests autocompletion in the XML source pane. It checks the AutoComplete action the pane
 * installs, the absence of that action without a document type or for plain text,
 * XMLCompletionProvider's filtering and prefixes called directly, and the renderer's character
 * icon.
 */
package com.obdelio.xmleditext.edit_source;

import static org.junit.Assert.*;

import com.obdelio.guiutil.TextIcon;
import com.obdelio.xml.doc.Constants;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.load.Entities;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.PrefixPreferences;
import com.obdelio.xml.validate.DocumentType;
import com.obdelio.xml.validate.DocumentTypeUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.fife.ui.autocomplete.Completion;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLCompletionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host open(String name, String text) throws Exception {
	File file = new File(folder.getRoot(), name);
	Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	return new Host(file);
    }

    // What Ctrl+Space does after typing text at the end of the source.
    private static String complete(JTextArea textArea, String text) throws Exception {
	Host.edt(() -> {
		textArea.setText(text);
		textArea.setCaretPosition(text.length());
		textArea.getActionMap().get("AutoComplete").actionPerformed(
		    new ActionEvent(textArea, ActionEvent.ACTION_PERFORMED, null));
	    });
	// A single choice is inserted later on the event thread.
	Host.edt(() -> {});
	return textArea.getText();
    }

    @Test
    public void ctrlSpaceCompletesElementsAndEntities() throws Exception {
	Host host = open("d.xml", XMLSourceTest.XML);
	try {
	    JTextArea textArea = host.pane.getTextArea();
	    // "para" is the only element name starting with "p", so it is inserted at once. An entity
	    // completion inserts its name followed by ";".
	    assertEquals("<doc><para", complete(textArea, "<doc><p"));
	    assertEquals("<doc>&eacute;", complete(textArea, "<doc>&e"));
	    // Element names are not offered after "&".
	    assertEquals("<doc>&t", complete(textArea, "<doc>&t"));
	} finally {
	    host.close();
	}
    }

    @Test
    public void noCompletionWithoutDocumentType() throws Exception {
	// "n.xml" has no document type and "a.txt" is opened as text, so neither pane gets an
	// AutoComplete action.
	Host host = open("n.xml", "<doc/>");
	Host text = open("a.txt", "<p");
	try {
	    assertNull(host.pane.getTextArea().getActionMap().get("AutoComplete"));
	    assertNull(text.pane.getTextArea().getActionMap().get("AutoComplete"));
	} finally {
	    host.close();
	    text.close();
	}
    }

    private static List<String> completions(XMLCompletionProvider provider, String text) {
	JTextArea textArea = new JTextArea(text);
	textArea.setCaretPosition(text.length());
	List<String> list = new ArrayList<String>();
	for (Completion completion : provider.getCompletions(textArea)) {
	    list.add(completion.getInputText());
	}
	return list;
    }

    @Test
    public void providerCompletions() throws Exception {
	Host host = open("d.xml", XMLSourceTest.XML);
	// The host is closed at once, but its document stays reachable through the app for building a
	// provider directly.
	host.close();
	Document doc = host.app.getOpenedDocument().getDocument();
	Entities entities = (Entities) doc.getProperty(Constants.ENTITIES_PROPERTY);
	// Without prefix preferences, every element name is offered unprefixed.
	XMLCompletionProvider provider = new XMLCompletionProvider(
	    DocumentTypeUtil.getDocumentType(doc), null, entities.getCharEntities());

	// Right after "<", nothing has been typed yet, so all three element names are offered, in
	// sorted order.
	assertEquals(List.of("doc", "para", "title"), completions(provider, "<doc><"));
	// The backward walk from the caret crosses only name characters, so the newline before "<"
	// does not matter.
	assertEquals(List.of("para"), completions(provider, "<doc>\n<pa"));
	assertEquals(List.of("copy", "eacute"), completions(provider, "<doc>&"));
	// Walking back from the caret reaches ">", which is neither a name character nor "<" or "&",
	// so no name start is found and the list is empty.
	assertEquals(List.of(), completions(provider, "<doc>pa"));
	// The space after "p" ends the walk, so the caret is not inside a name.
	assertEquals(List.of(), completions(provider, "<doc><p a"));

	// Names in a namespace take the preferred prefix; the default namespace takes none.
	PrefixPreferences prefixes = new PrefixPreferences();
	// "urn:a" maps to prefix "a", and "urn:b" becomes the default namespace with an empty prefix,
	// so "y" is offered bare, like "z", which has no namespace.
	prefixes.add("urn:a", "a");
	prefixes.setDefaultNamespace("urn:b");
	DocumentType docType = new DocumentType(new Name[] {
		Name.get("urn:a", "x"), Name.get("urn:b", "y"), Name.get("z")
	    });
	assertEquals(List.of("a:x", "y", "z"),
		     completions(new XMLCompletionProvider(docType, prefixes, null), "<"));
    }

    @Test
    public void rendererBoxesTheCharacter() throws Exception {
	XMLCompletionProvider provider = new XMLCompletionProvider(
	    new DocumentType(new Name[] { Name.get("p") }), null, null);
	XMLCompletionRenderer renderer = new XMLCompletionRenderer();
	JList<Object> list = new JList<Object>();

	// An entity row shows its name as text and its character in a TextIcon. An element row gets no
	// icon.
	JLabel label = (JLabel) renderer.getListCellRendererComponent(
	    list, new CharCompletion(provider, "eacute", '\u00e9'), 0, false, false);
	assertEquals("eacute", label.getText());
	assertEquals("\u00e9", ((TextIcon) label.getIcon()).getText());

	label = (JLabel) renderer.getListCellRendererComponent(
	    list, provider.getCompletionByInputText("p").get(0), 1, false, false);
	assertNull(label.getIcon());
    }
}
