package com.obdelio.xmleditext.edit_source;

import static org.junit.Assert.*;

import com.obdelio.xml.doc.Document;
import com.obdelio.xmleditapp.docformat.DocumentFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ServiceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextFormatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensCssFileThroughServiceLoader() throws Exception {
	File file = folder.newFile("a.css");
	Files.write(file.toPath(), "body {\n    color: red;\n}\n".getBytes(StandardCharsets.US_ASCII));

	DocumentFormat format = ServiceLoader.load(DocumentFormat.class).iterator().next();
	assertTrue(format.supportsFormat(file.getName()));

	Document doc = format.loadDocument(file.toURI().toURL());
	assertEquals("body {\n    color: red;\n}\n", doc.getRootElement().getText());
    }
}
