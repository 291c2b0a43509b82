package com.obdelio.xmleditext.edit_source;

import com.obdelio.xml.doc.Element;
import com.obdelio.xmledit.edit.SourceView;
import com.obdelio.xmledit.edit.SourceViewSupport;

import java.awt.Component;

/**
 * Found by the host through META-INF/services, because SourceEditorPane is not public.
 */
public final class EditSource implements SourceViewSupport {
    /**
     * Each call builds a new pane for the given parent and root element.
     */
    public SourceView createSourceView(Component parent, Element rootElement) {
	return new SourceEditorPane(parent, rootElement);
    }
}
