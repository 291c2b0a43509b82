/*
 * Stands in for the host XML editor: loads an XML document with the JDK's SAX parser.
 */
package com.obdelio.xml.load;

import com.obdelio.xml.doc.Comment;
import com.obdelio.xml.doc.Constants;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.DocumentTypeDeclaration;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.doc.ProcessingInstruction;
import com.obdelio.xml.doc.Text;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.validate.DocumentType;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.DefaultHandler2;

public final class LoadDocument {
    private LoadDocument() {}

    private static DocumentTypeDetector documentTypeDetector;

    public static DocumentTypeDetector getDocumentTypeDetector() {
	return documentTypeDetector;
    }

    public static void setDocumentTypeDetector(DocumentTypeDetector detector) {
	documentTypeDetector = detector;
    }

    /**
     * A fatal error is thrown; other errors go to criticals and warnings to warnings. The flags are
     * not used by the stand-in.
     */
    public static Document load(InputSource in, int flags,
				EntityResolver resolver,
				List<LoadError> criticals,
				List<LoadError> warnings)
	throws SAXException, IOException {
	Handler handler = new Handler(criticals, warnings);
	XMLReader reader;
	try {
	    reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
	} catch (ParserConfigurationException e) {
	    throw new SAXException(e);
	}
	reader.setContentHandler(handler);
	reader.setErrorHandler(handler);
	reader.setProperty("http://xml.org/sax/properties/lexical-handler",
			   handler);
	reader.setProperty("http://xml.org/sax/properties/declaration-handler",
			   handler);
	if (resolver != null) {
	    reader.setEntityResolver(resolver);
	}
	reader.parse(in);

	Document doc = handler.document;
	if (in.getSystemId() != null) {
	    doc.putProperty(Constants.SOURCE_URL_PROPERTY,
			    new URL(in.getSystemId()));
	}
	if (handler.doctype != null) {
	    doc.putProperty(Constants.DOCUMENT_TYPE_PROPERTY,
		new DocumentType(handler.elementNames.toArray(new Name[0])));
	    doc.putProperty(Constants.ENTITIES_PROPERTY,
			    new Entities(handler.charEntities));
	}
	if (documentTypeDetector != null) {
	    documentTypeDetector.detectDocumentType(doc.getRootElement());
	}
	return doc;
    }

    private static final class Handler extends DefaultHandler2 {
	final Document document = new Document();
	DocumentTypeDeclaration doctype;
	final ArrayList<Name> elementNames = new ArrayList<Name>();
	final CharEntities charEntities = new CharEntities();

	private final List<LoadError> criticals;
	private final List<LoadError> warnings;
	private Locator locator;
	private Element current; // null outside the root element
	private final StringBuilder text = new StringBuilder();
	private StringBuilder subset; // non-null inside the DTD
	private int entityDepth; // > 0 inside an external part of the DTD

	Handler(List<LoadError> criticals, List<LoadError> warnings) {
	    this.criticals = criticals;
	    this.warnings = warnings;
	}

	private void append(Node node) {
	    flushText();
	    if (current == null) {
		document.appendChild(node);
	    } else {
		current.appendChild(node);
	    }
	}

	private void flushText() {
	    if (text.length() > 0) {
		current.appendChild(new Text(text.toString()));
		text.setLength(0);
	    }
	}

	// Declarations read from an external DTD or entity are not part of the internal subset.
	private void declare(String declaration) {
	    if (entityDepth == 0) {
		subset.append(declaration).append('\n');
	    }
	}

	private static String quote(String value) {
	    return "\"" + value.replace("&", "&#38;").replace("%", "&#37;")
		.replace("\"", "&#34;") + "\"";
	}

	public void setDocumentLocator(Locator locator) {
	    this.locator = locator;
	}

	public void startElement(String uri, String localName, String qName,
				 Attributes attributes) {
	    Element elm = new Element(Name.get(qName));
	    for (int i = 0; i < attributes.getLength(); ++i) {
		// Attributes defaulted by the DTD are not copied.
		if (attributes instanceof Attributes2 &&
		    !((Attributes2) attributes).isSpecified(i)) {
		    continue;
		}
		elm.putAttribute(Name.get(attributes.getQName(i)),
				 attributes.getValue(i));
	    }
	    elm.putProperty(Constants.LINE_COLUMN_PROPERTY, new int[] {
		locator.getLineNumber(), locator.getColumnNumber()
	    });
	    append(elm);
	    current = elm;
	}

	public void endElement(String uri, String localName, String qName) {
	    flushText();
	    current = current.getParentElement();
	}

	public void characters(char[] ch, int start, int length) {
	    if (current != null) {
		text.append(ch, start, length);
	    }
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {
	    characters(ch, start, length);
	}

	public void comment(char[] ch, int start, int length) {
	    String s = new String(ch, start, length);
	    if (subset != null) {
		declare("<!--" + s + "-->");
	    } else {
		append(new Comment(s));
	    }
	}

	public void processingInstruction(String target, String data) {
	    if (subset != null) {
		declare("<?" + target + " " + data + "?>");
	    } else {
		append(new ProcessingInstruction(target, data));
	    }
	}

	public void startDTD(String name, String publicId, String systemId) {
	    doctype = new DocumentTypeDeclaration(name, publicId, systemId);
	    append(doctype);
	    subset = new StringBuilder("\n");
	}

	public void endDTD() {
	    if (subset.length() > 1) {
		doctype.internalSubset = subset.toString();
	    }
	    subset = null;
	}

	public void startEntity(String name) {
	    if (subset != null) {
		++entityDepth;
	    }
	}

	public void endEntity(String name) {
	    if (subset != null) {
		--entityDepth;
	    }
	}

	public void elementDecl(String name, String model) {
	    elementNames.add(Name.get(name));
	    declare("<!ELEMENT " + name + " " + model + ">");
	}

	public void attributeDecl(String elementName, String attributeName,
				  String type, String mode, String value) {
	    declare("<!ATTLIST " + elementName + " " + attributeName + " " +
		    type + ((mode == null)? "" : " " + mode) +
		    ((value == null)? "" : " " + quote(value)) + ">");
	}

	public void internalEntityDecl(String name, String value) {
	    if (name.startsWith("%")) {
		name = "% " + name.substring(1);
	    } else if (value.length() == 1) {
		charEntities.put(name, value.charAt(0));
	    }
	    declare("<!ENTITY " + name + " " + quote(value) + ">");
	}

	public void externalEntityDecl(String name, String publicId,
				       String systemId) {
	    if (name.startsWith("%")) {
		name = "% " + name.substring(1);
	    }
	    declare("<!ENTITY " + name + ((publicId == null)?
		" SYSTEM " : " PUBLIC " + quote(publicId) + " ") +
		    quote(systemId) + ">");
	}

	public void warning(SAXParseException e) {
	    warnings.add(new LoadError(e));
	}

	public void error(SAXParseException e) {
	    criticals.add(new LoadError(e));
	}

	public void fatalError(SAXParseException e) throws SAXParseException {
	    throw e;
	}
    }
}
