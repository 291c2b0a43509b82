/*
 * Tests editing an XML document as source through the pane. The document has an internal DTD
 * subset with two character entities, plus a comment and a processing instruction before the root.
 * Each test opens it fresh and then commits edits, either by saving or by calling commit(true). It
 * checks the saved file, the root's identity, the undo entry, where the dot lands, prolog changes,
 * parse errors and blank source.
 */
package com.obdelio.xmleditext.edit_source;

import static org.junit.Assert.*;

import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xmledit.edit.Constants;
import com.obdelio.xmledit.edit.MarkManager;
import com.obdelio.xmledit.edit.UndoManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLSourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final String XML =
	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
	"<!DOCTYPE doc [\n" +
	"<!ELEMENT doc (title, para*)>\n" +
	"<!ELEMENT title (#PCDATA)>\n" +
	"<!ELEMENT para (#PCDATA)>\n" +
	"<!ATTLIST doc version CDATA #IMPLIED>\n" +
	"<!ENTITY eacute \"&#233;\">\n" +
	"<!ENTITY copy \"&#169;\">\n" +
	"]>\n" +
	"<!-- before -->\n" +
	"<?pi data?>\n" +
	"<doc version=\"1\">\n" +
	"  <title>Title</title>\n" +
	"  <para>One &eacute;</para>\n" +
	"</doc>\n";

    private File file;
    private Host host;
    private JTextArea textArea;
    private Document doc;

    @Before
    public void open() throws Exception {
	file = new File(folder.getRoot(), "d.xml");
	Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));
	host = new Host(file);
	textArea = host.pane.getTextArea();
	doc = host.app.getOpenedDocument().getDocument();
    }

    @After
    public void close() throws Exception {
	host.close();
    }

    private String saved() throws Exception {
	return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private MarkManager marks() {
	return (MarkManager) doc.getProperty(Constants.MARK_MANAGER_PROPERTY);
    }

    private String undoName() {
	return ((UndoManager) doc.getProperty(Constants.UNDO_MANAGER_PROPERTY)).getUndoDescription();
    }

    // The element that holds the DOT, where the caret goes when the selected element has text.
    private String dotElement() {
	return marks().getDot().getTextNode().getParentElement().getName().toString();
    }

    private void replace(String from, String to) throws Exception {
	Host.edt(() -> {
		int offset = textArea.getText().indexOf(from);
		textArea.replaceRange(to, offset, offset + from.length());
	    });
    }

    @Test
    public void editedSourceIsCommittedAndSaved() throws Exception {
	// The entity declared with a character reference appears in the source as the literal ©, and
	// the caret starts at the root's start tag.
	assertTrue(textArea.getText().contains("<!ENTITY copy \"\u00a9\">"));
	assertEquals(textArea.getText().indexOf("<doc"), textArea.getCaretPosition());

	Element root = doc.getRootElement();
	replace("Title", "Heading");
	// The caret is put inside the para text before saving, so the dot must land in para.
	Host.edt(() -> textArea.setCaretPosition(textArea.getText().indexOf("One")));
	Host.edt(() -> host.app.save());

	assertTrue(saved().contains("<title>Heading</title>"));
	assertTrue(saved().contains("<!-- before -->\n<?pi data?>\n<doc version=\"1\">"));
	// The commit updates the existing root in place rather than swapping in a new element.
	assertSame(root, doc.getRootElement());
	assertEquals(Msg.msg("editSource"), undoName());
	assertEquals("para", dotElement());
    }

    @Test
    public void prologChangeResetsUndo() throws Exception {
	// Inserting a comment before the root changes the prolog. The commit still succeeds, but undo
	// history is reset, so no undo description remains.
	replace("<doc version", "<!-- added -->\n<doc version");
	assertTrue(host.pane.commit(true));

	// Walks backward from the root through the document's children until it reaches the added
	// comment.
	Node comment = doc.getRootElement();
	while (comment.getType() != Node.Type.COMMENT) {
	    comment = previousOf(comment);
	}
	assertEquals(" added ", ((com.obdelio.xml.doc.Comment) comment).getText());
	assertNull(undoName());
    }

    /**
     * Scans the document's children from the first one and returns the child just before the given
     * node, or null when the node is the first child.
     */
    private Node previousOf(Node node) {
	Node previous = null;
	for (Node kid = doc.getFirstChild(); kid != node; kid = kid.getNextSibling()) {
	    previous = kid;
	}
	return previous;
    }

    @Test
    public void parseErrorKeepsDocument() throws Exception {
	replace("</doc>", "");
	// A parse error shows a modal message box, which messageOf closes and returns.
	String message = Host.messageOf(() -> host.app.save());
	// The unclosed root is found at the end of the trimmed source.
	assertTrue(message, message.contains(":14:21: "));
	assertEquals(textArea.getLineStartOffset(13) + 20, textArea.getCaretPosition());
	// After the failed commit, the file on disk and the undo history are both untouched.
	assertEquals(XML, saved());
	assertNull(undoName());
    }

    @Test
    public void uneditedCommitMovesSelection() throws Exception {
	Host.edt(() -> textArea.setCaretPosition(textArea.getText().indexOf("Title")));
	// A commit without edits still moves the dot to the element under the caret and records no
	// undo entry.
	assertTrue(host.pane.commit(true));
	assertEquals("title", dotElement());
	assertNull(undoName());
    }

    @Test
    public void blankSourceIsRefused() throws Exception {
	// Source holding only whitespace is refused by commit, and a save then leaves the file as it
	// was.
	Host.edt(() -> textArea.setText(" \n "));
	assertFalse(host.pane.commit(true));
	Host.edt(() -> host.app.save());
	assertEquals(XML, saved());
    }
}
