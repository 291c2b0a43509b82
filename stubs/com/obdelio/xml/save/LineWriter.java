/*
 * Stands in for the host XML editor: a writer that counts the lines and columns written through it.
 */
package com.obdelio.xml.save;

import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Inclusion;

import java.io.IOException;
import java.io.Writer;

public class LineWriter extends Writer {
    private final Writer out;
    // 0-based position of the next character.
    protected int lineNumber;
    protected int columnNumber;

    public LineWriter(Writer out) {
	this.out = out;
    }

    /**
     * Called by SaveDocument before it writes the element.
     */
    public void writingElement(Element element) {}

    public void writingInclusion(Inclusion inclusion) {}

    public void write(char[] chars, int offset, int length) throws IOException {
	for (int i = offset; i < offset + length; ++i) {
	    if (chars[i] == '\n') {
		++lineNumber;
		columnNumber = 0;
	    } else {
		++columnNumber;
	    }
	}
	out.write(chars, offset, length);
    }

    public void flush() throws IOException {
	out.flush();
    }

    public void close() throws IOException {
	out.close();
    }
}
