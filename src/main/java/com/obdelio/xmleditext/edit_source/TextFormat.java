/*
 * Loads any text file as a document whose single root element wraps the whole text, and writes
 * that text back out. Loading picks a charset in this order: a byte order mark, then a declaration
 * found by findEncoding for the MIME type that mimeType derives from the file suffix, then the
 * platform default. It also turns the file's line separator into LF and records the charset and
 * separator as format info on the document. Saving reads that info back unless preferences or a
 * declaration in the edited text override it, and restores the separator. The preferences object
 * and the cached suffix set are shared with TextFormatOptions.
 */
package com.obdelio.xmleditext.edit_source;

import com.obdelio.guiutil.PreferencesSheet;
import com.obdelio.util.FileUtil;
import com.obdelio.util.Preferences;
import com.obdelio.util.StringUtil;
import com.obdelio.util.SystemUtil;
import com.obdelio.util.URLUtil;
import com.obdelio.xml.doc.Constants;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Text;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.PrefixPreferences;
import com.obdelio.xml.xed.LoadSource;
import com.obdelio.xmledit.edit.SourceViewSupport;
import com.obdelio.xmleditapp.docformat.DocumentFormat;
import com.obdelio.xmleditapp.docformat.DocumentFormats;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Support for loading and saving all kinds of text files.
 */
public final class TextFormat implements DocumentFormat {

    /**
     * Null until setPreferences is called; every reader then falls back to the "(original)"
     * choices and the default suffixes.
     */
    private Preferences preferences;

    // Cleared by TextFormatOptions when preferences are applied.
    HashSet<String> supportedSuffixSet;

    /**
     * Keys under which loadDocument stores the charset and line separator through DocumentFormats,
     * and under which saveDocument reads them back.
     */
    private static final String ENCODING_KEY = "encoding";
    private static final String LINE_SEPARATOR_KEY = "lineSeparator";

    public TextFormat() {
    }

    public void setPreferences(Preferences prefs) {
	preferences = prefs;
    }

    public Preferences getPreferences() {
	return preferences;
    }

    public String getName() {
	return "text";
    }

    public String getDescription() {
	return "Allows to use ObdeLio XML Editor to edit all kinds of text files.\n" +
	  "Supported text file suffixes are: " +
	  StringUtil.join(", ", getSupportedSuffixes());
    }

    /**
     * Preference values replace the default list when set; without preferences the shared default
     * array from TextFormatOptions is returned as is.
     */
    public String[] getSupportedSuffixes() {
	String[] suffixes;

	if (preferences != null) {
	    suffixes = preferences.getStrings(
		"textformat.suffixes",
		TextFormatOptions.getDefaultSupportedSuffixes());
	} else {
	    suffixes = TextFormatOptions.getDefaultSupportedSuffixes();
	}

	return suffixes;
    }

    public PreferencesSheet getPreferencesSheet() {
	return new TextFormatOptions(this);
    }

    public boolean supportsFormat(String format) {
	// The set is built lazily and kept until TextFormatOptions.applyPreferences nulls it, so a
	// changed suffix list takes effect on the next call.
	if (supportedSuffixSet == null) {
	    supportedSuffixSet = new HashSet<String>();

	    for (String suffix : getSupportedSuffixes()) {
		supportedSuffixSet.add(suffix);
	    }
	}

	// Matching is on lowercase text; suffixes from the defaults or from the options sheet are
	// stored lowercase.
	format = format.toLowerCase();

	if (supportedSuffixSet.contains(format)) {
	    return true;
	}

	// Otherwise the tail from the last dot is tried: "Notes.TXT" becomes "notes.txt", which is not
	// in the set, so ".txt" from index 5 is looked up.
	int n = format.lastIndexOf('.');
	if (n >= 0) {
	    return supportedSuffixSet.contains(format.substring(n));
	}

	return false;
    }

    public Document loadDocument(URL url) throws Exception {
	byte[] bytes = URLUtil.loadBytes(url);
	int off = 0;
	int len = bytes.length;

	String encodingName = null;

	// The MIME type decides which declaration findEncoding looks for, and it is also stored in the
	// content type.
	String mt = mimeType(url);

        LoadSource.Encoding encoding =
	    LoadSource.guessEncoding(bytes, off, len);
        // The BOM cases fall through on purpose, so off and len skip the mark and the next case
        // sets the charset; a UTF-8 mark is three bytes and a UTF-16 mark two. Four-byte and
        // EBCDIC guesses are rejected, and any other case leaves encodingName null.
        switch (encoding) {
        case UTF16_BE_BOM:
            // Skip the byte order mark.
            off += 2; len -= 2;
        case UTF16_BE:
            encodingName = "UTF-16BE";
            break;
        case UTF16_LE_BOM:
            // Skip the byte order mark.
            off += 2; len -= 2;
        case UTF16_LE:
            encodingName = "UTF-16LE";
            break;

        case UTF8_BOM:
            off += 3; len -= 3;
	    encodingName = "UTF-8";
            break;

	case UCS4_BE_BOM:
	case UCS4_BE:
	case UCS4_LE_BOM:
	case UCS4_LE:
	case UCS4_2143_BOM:
	case UCS4_2143:
	case UCS4_3412_BOM:
	case UCS4_3412:
	case EBCDIC:
	    throw new UnsupportedEncodingException();
        }

	// Only reached when there is no mark, so off is still 0; at most the first 32768 bytes are
	// decoded as US-ASCII just to search for a declaration.
	if (encodingName == null) {
	    // Look for an encoding declared in the file.
	    // NB: No declared encoding -> encodingName is still null.
	    encodingName = findEncoding(
		new String(bytes, 0, Math.min(32768, len), "US-ASCII"),
		mt);

	    if (encodingName == null) {
	        encodingName = SystemUtil.defaultEncoding();
	    }
	}

	String text = new String(bytes, off, len, encodingName);

	// Normalize line separators into LFs.
	String lineSeparator = null;

	// Only the first LF decides the separator: in "a\r\nb\nc" it is CR+LF, so only CR+LF pairs are
	// replaced and the later bare LF stays; lone CRs are never converted.
	int n = text.indexOf('\n');
	if (n >= 0) {
	    if (n > 0 && text.charAt(n - 1) == '\r') {
		lineSeparator = "\r\n";
	    } else {
		lineSeparator = "\n";
	    }
	}

	if (lineSeparator == null) {
	    // No LFs in file. Use the platform's line separator.
	    lineSeparator = System.getProperty("line.separator");
	    if (lineSeparator == null) {
		lineSeparator = "\n";
	    }
	}

	if (!"\n".equals(lineSeparator)) {
	    text = StringUtil.replaceAll(text, lineSeparator, "\n");
	}
	
	// The text becomes the only child of a wrapper root with xml:space="preserve", so its
	// whitespace is kept; the wrapper namespace is made the default and is given the prefix
	// "text".
	Document document = new Document();

	Element root = new Element(SourceViewSupport.WRAPPED_TEXT_NAME);
	document.appendChild(root);

	root.putAttribute(Name.XML_SPACE, "preserve");
	root.appendChild(new Text(text));

	document.putProperty(Constants.SOURCE_URL_PROPERTY, url);

	PrefixPreferences ppm = new PrefixPreferences();
	ppm.add(SourceViewSupport.WRAPPED_TEXT_NAMESPACE, "text");
	ppm.setDefaultNamespace(SourceViewSupport.WRAPPED_TEXT_NAMESPACE);

	document.putProperty(Constants.NAMESPACE_PREFIX_MAP_PROPERTY, ppm);

	// Charset and separator are saved as format info so a later save can reuse them under the
	// "(original)" choices.
	DocumentFormats.setDocumentFormatInfo(document,
	    "contentType", mt + "; charset=" + encodingName);
	DocumentFormats.setDocumentFormatInfo(document,
	    ENCODING_KEY, encodingName);
	DocumentFormats.setDocumentFormatInfo(document,
	    LINE_SEPARATOR_KEY, lineSeparator);

	return document;
    }

    // Find text/plain rather than application/octet-stream for unknown
    // formats.
    private static String mimeType(URL url) {
	// Each SYNTAX_MAP row lists suffixes from index 2 on; the first suffix that ends the base
	// name, compared ignoring case, yields the type at index 1 of that row.
	String mt = "text/plain";

	if (url != null) {
	    String file = URLUtil.getBaseName(url);
	    if (file != null) {
		int n1 = file.length();

		for (String[] row : SourceEditorPane.SYNTAX_MAP) {
		    int rowlen = row.length;

		    for (int i = 2; i < rowlen; ++i) {
			String ext = row[i];
			int n2 = ext.length();

			int n = n1 - n2;
			if (n >= 0 &&
			    file.regionMatches(true, n, ext, 0, n2)) {

			    return row[1];
			}
		    }
		}
	    }
	}

	return mt;
    }

    /**
     * Returns a charset name made canonical by checkEncoding, or null when none is found or the
     * name is unknown; for application/xml a missing declaration yields UTF-8, so XML falls to the
     * system default only when the declared name is unknown.
     */
    private static String findEncoding(String s, String mt) {
	String encoding = null;

	if ("application/xml".equals(mt)) {
	    // Only a declaration at the very start counts; the pattern then takes the first quoted
	    // encoding value found anywhere in the text.
	    if (s.startsWith("<?xml")) {
		Pattern pat = Pattern.compile(
		    "encoding\\s*=\\s*['\"]([^'\"]+)['\"]");

		Matcher matcher = pat.matcher(s);
		if (matcher.find()) {
		    // Group 1 = encoding.
		    encoding = matcher.group(1).trim();

		    if (encoding.length() == 0) {
			encoding = null;
		    }
		}
	    }

	    if (encoding == null) {
		// XML's default encoding.
		encoding = "UTF-8";
	    }
	} else if ("text/html".equals(mt)) {
	    // The opening quote is optional and the closing one required, so content="text/html;
	    // charset=utf-8" yields "utf-8", ending at the attribute's closing quote.
	    Pattern pat = Pattern.compile(
		"charset\\s*=\\s*['\"]?([^'\"]+)['\"]",
		Pattern.CASE_INSENSITIVE);

	    // Only a line holding "<meta" is tried against the pattern.
	    for (String line : StringUtil.split(s, '\n')) {
		int n = line.indexOf("<meta");
		if (n < 0) {
		    n = line.indexOf("<META");
		}

		if (n >= 0) {
		    Matcher matcher = pat.matcher(line);
		    if (matcher.find()) {
			// Group 1 = encoding.
			encoding = matcher.group(1).trim();

			if (encoding.length() == 0) {
			    encoding = null;
			}

			break;
		    }
		}
	    }
	} else if ("text/css".equals(mt) || "text/x-xed".equals(mt)) {
	    // The first quoted string anywhere after the first "@charset" is taken as the name.
	    int n = s.indexOf("@charset");

	    if (n >= 0) {
		Pattern pat = Pattern.compile("\\s*['\"]([^'\"]+)['\"]");

		Matcher matcher = pat.matcher(s.substring(n));
		if (matcher.find()) {
		    // Group 1 = encoding.
		    encoding = matcher.group(1).trim();

		    if (encoding.length() == 0) {
			encoding = null;
		    }
		}
	    }
	}

	if (encoding != null) {
	    encoding = checkEncoding(encoding);
	}

	return encoding;
    }

    /**
     * Returns the canonical name the JVM uses for the charset, or null if the name is illegal or
     * unsupported.
     */
    private static String checkEncoding(String encoding) {
	String result;

	try {
	    result = Charset.forName(encoding).name();
	} catch(Exception ex) {
	    // IllegalCharsetNameException and UnsupportedCharsetException
	    // are both RuntimeException.
	    result = null;
	}

	return result;
    }

    /**
     * getText gives null when the root has child elements, which is reported instead of saving;
     * otherwise LF is expanded to the chosen separator before encoding.
     */
    public void saveDocument(Document document, OutputStream outp)
	throws Exception {

	String s = document.getRootElement().getText();

	// Root element contains child elements.
	if (s == null) {
	    throw new RuntimeException(Msg.msg("rootElementHasChildElements",
		URLUtil.toLabel(document.getSourceURL())));
	}

	String encoding = getEncoding(s, document);
	String lineSeparator = getLineSeparator(document);

	if (!"\n".equals(lineSeparator)) {
	    s = StringUtil.replaceAll(s, "\n", lineSeparator);
	}

	FileUtil.saveString(s, outp, encoding);
    }

    /**
     * A declaration in the edited text wins, so editing it changes the saved charset; only without
     * one is the preference used: "(original)" reuses the charset stored at load time, "(system)"
     * uses the platform default, and any other name is checked and becomes null if unknown.
     */
    private String getEncoding(String s, Document document) {
	String encoding = findEncoding(s, mimeType(document.getSourceURL()));

	if (encoding == null) {
	    String pref;

	    if (preferences != null) {
		pref = preferences.getString(
		    "textformat.encoding",
		    "(original)");
	    } else {
		pref = "(original)";
	    }

	    if ("(original)".equals(pref)) {
		encoding = (String)
		    DocumentFormats.getDocumentFormatInfo(document,
							  ENCODING_KEY);
	    } else if ("(system)".equals(pref)) {
		encoding = SystemUtil.defaultEncoding();
	    } else {
		encoding = checkEncoding(pref);
	    }
	}

	// Fallback.
	if (encoding == null) {
	    // Reached when, for example, the document carries no stored charset or the preferred name
	    // was rejected.
	    encoding = SystemUtil.defaultEncoding();
	}

	return encoding;
    }

    /**
     * "(original)" reads what loadDocument recorded; values other than the four known choices are
     * used as they stand, and a missing value becomes LF.
     */
    private String getLineSeparator(Document document) {
	String lineSeparator;

	if (preferences != null) {
	    lineSeparator = preferences.getString(
		"textformat.lineSeparator",
		"(original)");
	} else {
	    lineSeparator = "(original)";
	}

	if ("(original)".equals(lineSeparator)) {
	    lineSeparator = (String)
		DocumentFormats.getDocumentFormatInfo(document,
						      LINE_SEPARATOR_KEY);
	} else if ("(system)".equals(lineSeparator)) {
	    lineSeparator = System.getProperty("line.separator");
	} else if ("LF".equals(lineSeparator)) {
	    lineSeparator = "\n";
	} else if ("CR+LF".equals(lineSeparator)) {
	    lineSeparator = "\r\n";
	}

	// Fallback.
	if (lineSeparator == null) {
	    lineSeparator = "\n";
	}

	return lineSeparator;
    }
}
