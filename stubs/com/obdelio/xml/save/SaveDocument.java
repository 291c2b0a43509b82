/*
 * Stands in for the host XML editor: writes a document as XML.
 */
package com.obdelio.xml.save;

import com.obdelio.xml.doc.Attribute;
import com.obdelio.xml.doc.Comment;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.DocumentTypeDeclaration;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.doc.ProcessingInstruction;
import com.obdelio.xml.doc.TextNode;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

public final class SaveDocument {
    private SaveDocument() {}

    /**
     * options[0]: write the XML declaration; options[1]: declare the encoding, UTF-8, in it. Each
     * node outside the root element stands on a line of its own.
     */
    public static void save(Document doc, Writer out, boolean[] options)
	throws IOException {
	if (options[0]) {
	    out.write("<?xml version=\"1.0\"" +
		      (options[1]? " encoding=\"UTF-8\"" : "") + "?>\n");
	}
	for (Node node = doc.getFirstChild(); node != null;
	     node = node.getNextSibling()) {
	    if (node.getType() != Node.Type.TEXT) {
		writeNode(node, out);
		out.write('\n');
	    }
	}
	out.flush();
    }

    private static void writeNode(Node node, Writer out) throws IOException {
	switch (node.getType()) {
	case ELEMENT:
	    Element elm = (Element) node;
	    if (out instanceof LineWriter) {
		((LineWriter) out).writingElement(elm);
	    }
	    out.write("<" + elm.getName());
	    for (Iterator<Attribute> iter = elm.getAttributes(false);
		 iter.hasNext(); ) {
		Attribute attr = iter.next();
		out.write(" " + attr.name + "=\"" +
			  escape(attr.value, true) + "\"");
	    }
	    if (elm.getFirstChild() == null) {
		out.write("/>");
	    } else {
		out.write(">");
		for (Node kid = elm.getFirstChild(); kid != null;
		     kid = kid.getNextSibling()) {
		    writeNode(kid, out);
		}
		out.write("</" + elm.getName() + ">");
	    }
	    break;
	case TEXT:
	    out.write(escape(((TextNode) node).getText(), false));
	    break;
	case COMMENT:
	    out.write("<!--" + ((Comment) node).getText() + "-->");
	    break;
	case PROCESSING_INSTRUCTION:
	    ProcessingInstruction pi = (ProcessingInstruction) node;
	    out.write("<?" + pi.getTarget() +
		      (pi.getText().isEmpty()? "" : " " + pi.getText()) + "?>");
	    break;
	case DOCUMENT_TYPE_DECLARATION:
	    DocumentTypeDeclaration decl = (DocumentTypeDeclaration) node;
	    out.write("<!DOCTYPE " + decl.rootElementName);
	    if (decl.publicId != null) {
		out.write(" PUBLIC \"" + decl.publicId + "\" \"" +
			  decl.systemId + "\"");
	    } else if (decl.systemId != null) {
		out.write(" SYSTEM \"" + decl.systemId + "\"");
	    }
	    if (decl.internalSubset != null) {
		out.write(" [" + decl.internalSubset + "]");
	    }
	    out.write(">");
	    break;
	}
    }

    private static String escape(String s, boolean inAttribute) {
	s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	if (inAttribute) {
	    s = s.replace("\"", "&quot;").replace("\t", "&#9;")
		.replace("\n", "&#10;").replace("\r", "&#13;");
	}
	return s;
    }
}
