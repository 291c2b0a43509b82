/*
 * Tests how TextFormat loads files into a document whose root element holds the whole text, and
 * how it saves them back. It covers lookup through ServiceLoader, a byte-exact open and save
 * through the host, byte order marks, encodings declared in XML, HTML and CSS, line separator
 * handling, save preferences, error cases and the accepted file names.
 */
package com.obdelio.xmleditext.edit_source;

import static org.junit.Assert.*;

import com.obdelio.util.Preferences;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.name.Name;
import com.obdelio.xmleditapp.docformat.DocumentFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ServiceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextFormatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TextFormat format = new TextFormat();
    private final Preferences prefs = new Preferences();

    /**
     * Binds the per-test preferences, so values a test puts in prefs take effect on the next save
     * without further calls.
     */
    public TextFormatTest() {
	format.setPreferences(prefs);
    }

    private File file(String name, byte[] bytes) throws Exception {
	File file = new File(folder.getRoot(), name);
	Files.write(file.toPath(), bytes);
	return file;
    }

    private Document load(String name, byte[] bytes) throws Exception {
	return format.loadDocument(file(name, bytes).toURI().toURL());
    }

    private static String text(Document doc) {
	// The loaded text is read back as the root element's text.
	return doc.getRootElement().getText();
    }

    private byte[] save(Document doc) throws Exception {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	format.saveDocument(doc, out);
	return out.toByteArray();
    }

    private static byte[] bytes(String s, String charset) {
	return s.getBytes(Charset.forName(charset));
    }

    @Test
    public void opensCssFileThroughServiceLoader() throws Exception {
	File file = file("a.css", bytes("body {\n    color: red;\n}\n", "US-ASCII"));

	// The first DocumentFormat that ServiceLoader finds on this classpath must accept a ".css"
	// name and load it as text.
	DocumentFormat format = ServiceLoader.load(DocumentFormat.class).iterator().next();
	assertTrue(format.supportsFormat(file.getName()));
	assertEquals("body {\n    color: red;\n}\n",
		     text(format.loadDocument(file.toURI().toURL())));
    }

    @Test
    public void hostOpensAndSavesTextFileUnchanged() throws Exception {
	// ISO-8859-1 text with CR LF endings must be saved byte for byte. This means the original
	// encoding and line separators both survive the open and save.
	byte[] original = bytes("@charset \"ISO-8859-1\";\r\np { content: \"\u00e9t\u00e9\" }\r\n",
				"ISO-8859-1");
	File file = file("a.css", original);

	Host host = new Host(file);
	Host.edt(() -> host.app.save());
	host.close();
	assertArrayEquals(original, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void byteOrderMarksChooseEncodingAndAreSkipped() throws Exception {
	String s = "caf\u00e9\n";
	// For each charset, the mark U+FEFF is encoded in that charset ahead of the text. Loading must
	// drop the mark, and saving writes the same charset without it.
	String[] charsets = { "UTF-8", "UTF-16LE", "UTF-16BE" };
	for (String charset : charsets) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    bytes.write(bytes("\ufeff", charset));
	    bytes.write(bytes(s, charset));

	    Document doc = load("a.txt", bytes.toByteArray());
	    assertEquals(charset, s, text(doc));
	    assertArrayEquals(charset, bytes(s, charset), save(doc));
	}
    }

    @Test
    public void declaredEncodings() throws Exception {
	String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<p>\u00e9</p>\n";
	assertEquals(xml, text(load("a.xml", bytes(xml, "ISO-8859-1"))));

	// XML without a declaration is UTF-8.
	String xml2 = "<p>\u00e9</p>\n";
	// Without a declaration, é is decoded from UTF-8 bytes.
	assertEquals(xml2, text(load("b.xml", bytes(xml2, "UTF-8"))));

	// A charset in a line before the meta line does not count.
	String html = "<script src=\"a.js\" charset=\"ISO-8859-1\"></script>\n" +
	    "<meta charset=\"UTF-8\">\n<p>\u00e9</p>\n";
	// If the script tag's charset were used, the two UTF-8 bytes of é would decode as two
	// ISO-8859-1 characters and the strings would differ.
	assertEquals(html, text(load("a.html", bytes(html, "UTF-8"))));

	String html2 = "<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\n" +
	    "<p>\u00e9</p>\n";
	// The meta tag is written in upper case with http-equiv, and its charset still applies.
	assertEquals(html2, text(load("b.html", bytes(html2, "ISO-8859-1"))));

	String css = "@charset \"ISO-8859-1\";\np:before { content: \"\u00e9\" }\n";
	assertEquals(css, text(load("a.css", bytes(css, "ISO-8859-1"))));
    }

    @Test
    public void lineSeparatorsAreNormalizedAndRestored() throws Exception {
	// CR LF becomes LF when loaded and is restored when saved. A line added later also gets CR LF.
	Document doc = load("a.sh", bytes("a\r\nb\r\n", "UTF-8"));
	assertEquals("a\nb\n", text(doc));
	assertArrayEquals(bytes("a\r\nb\r\n", "UTF-8"), save(doc));

	doc.getRootElement().forceText("a\nb\nc\n");
	assertArrayEquals(bytes("a\r\nb\r\nc\r\n", "UTF-8"), save(doc));
    }

    @Test
    public void savingPreferences() throws Exception {
	Document doc = load("a.txt", bytes("\u00e9\r\n", "UTF-8"));

	// "(original)" keeps the UTF-8 the file was read with, while "LF" overrides its CR LF.
	prefs.putString("textformat.encoding", "(original)");
	prefs.putString("textformat.lineSeparator", "LF");
	assertArrayEquals(bytes("\u00e9\n", "UTF-8"), save(doc));

	prefs.putString("textformat.encoding", "ISO-8859-1");
	prefs.putString("textformat.lineSeparator", "CR+LF");
	assertArrayEquals(bytes("\u00e9\r\n", "ISO-8859-1"), save(doc));

	// "(system)" takes the platform's default charset and line separator.
	prefs.putString("textformat.encoding", "(system)");
	prefs.putString("textformat.lineSeparator", "(system)");
	assertArrayEquals(bytes("\u00e9" + System.lineSeparator(), Charset.defaultCharset().name()),
			  save(doc));

	// An encoding declared in the text beats the preference.
	Document css = load("a.css", bytes("@charset \"ISO-8859-1\";\n\u00e9\n", "ISO-8859-1"));
	// The line separator preference is still "(system)" from above, so the CSS lines end with the
	// platform separator.
	prefs.putString("textformat.encoding", "UTF-16LE");
	assertArrayEquals(bytes("@charset \"ISO-8859-1\";" + System.lineSeparator() + "\u00e9" +
				System.lineSeparator(), "ISO-8859-1"),
			  save(css));
    }

    @Test
    public void errors() throws Exception {
	try {
	    // Eight bytes in the four-bytes-per-character layout that the failure message names.
	    // Loading them must throw UnsupportedEncodingException.
	    load("a.txt", new byte[] { 0, 0, 0, '<', 0, 0, 0, 'a' });
	    fail("UCS-4 was loaded");
	} catch (UnsupportedEncodingException expected) {
	}

	Document doc = load("a.txt", bytes("a\n", "UTF-8"));
	// A child element under the root cannot be saved as text. The save must fail with a message
	// that names the file's path.
	doc.getRootElement().appendChild(new Element(Name.get("b")));
	try {
	    save(doc);
	    fail("a root with a child element was saved");
	} catch (RuntimeException expected) {
	    assertEquals(Msg.msg("rootElementHasChildElements", new File(folder.getRoot(), "a.txt").getPath()),
			 expected.getMessage());
	}
    }

    @Test
    public void supportsFormat() {
	// Suffixes match without regard to case, and some whole names such as "Makefile" and
	// "README.md" are accepted. ".xml", ".html" and ".doc" are not.
	assertTrue(format.supportsFormat("a.css"));
	assertTrue(format.supportsFormat("A.PY"));
	assertTrue(format.supportsFormat("Makefile"));
	assertTrue(format.supportsFormat("README.md"));
	assertFalse(format.supportsFormat("a.xml"));
	assertFalse(format.supportsFormat("a.html"));
	assertFalse(format.supportsFormat("a.doc"));
    }
}
