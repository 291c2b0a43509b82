/*
 * Shows an XML document, or a plain-text file wrapped in a document, as editable source in a
 * syntax-highlighting text area, and writes edited source back into the document model. A
 * four-value state tracks whether the text area matches the document. init and revert serialize
 * the document into the text area, the Swing document callbacks mark the pane EDITED, and commit
 * parses the text. commit then either pastes the reloaded tree into the opened document or, when
 * nothing was edited, only moves the selection. Serializing records where the selected element
 * starts so the caret can go there. Committing maps the caret back to the nearest element by the
 * line/column positions recorded on load. Nothing happens until init succeeds, because revert,
 * replaced and commit all return early while the state is INITIAL.
 */
package com.obdelio.xmleditext.edit_source;

import com.obdelio.guiutil.Alert;
import com.obdelio.util.ObjectUtil;
import com.obdelio.util.ThrowableUtil;
import com.obdelio.util.URLUtil;
import com.obdelio.xml.doc.Attribute;
import com.obdelio.xml.doc.Comment;
import com.obdelio.xml.doc.Constants;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.DocumentListenerBase;
import com.obdelio.xml.doc.DocumentTypeDeclaration;
import com.obdelio.xml.doc.Element;
import com.obdelio.xml.doc.Inclusion;
import com.obdelio.xml.doc.Node;
import com.obdelio.xml.doc.ProcessingInstruction;
import com.obdelio.xml.doc.Text;
import com.obdelio.xml.doc.TextNode;
import com.obdelio.xml.doc.Traversal;
import com.obdelio.xml.load.CharEntities;
import com.obdelio.xml.load.DTDSpec;
import com.obdelio.xml.load.DocumentTypeDetector;
import com.obdelio.xml.load.DocumentTypeSpec;
import com.obdelio.xml.load.Entities;
import com.obdelio.xml.load.LoadError;
import com.obdelio.xml.load.SpaceNormalizer;
import com.obdelio.xml.name.Name;
import com.obdelio.xml.name.PrefixPreferences;
import com.obdelio.xml.resolve.XMLCatalogs;
import com.obdelio.xml.save.LineWriter;
import com.obdelio.xml.save.SaveDocument;
import com.obdelio.xml.validate.DocumentType;
import com.obdelio.xml.validate.DocumentTypeUtil;
import com.obdelio.xmledit.cmd.include.LoadDocument;
import com.obdelio.xmledit.edit.MarkManager;
import com.obdelio.xmledit.edit.NodeMark;
import com.obdelio.xmledit.edit.SaveSelection;
import com.obdelio.xmledit.edit.SendDocumentEvent;
import com.obdelio.xmledit.edit.SourceView;
import com.obdelio.xmledit.edit.SourceViewSupport;
import com.obdelio.xmledit.edit.TextLocation;
import com.obdelio.xmledit.edit.UndoManager;
import com.obdelio.xmledit.view.TreeViewSettings;
import com.obdelio.xmleditapp.cmd.diff.DiffSupport;
import com.obdelio.xmleditapp.config.Configuration;
import com.obdelio.xmleditapp.docset.DocumentSet;
import com.obdelio.xmleditapp.kit.App;
import com.obdelio.xmleditapp.kit.AppDocumentTypeDetector;
import com.obdelio.xmleditapp.kit.Editor;
import com.obdelio.xmleditapp.kit.OpenedDocument;
import com.obdelio.xmleditapp.kit.SavedDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Style;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.TokenTypes;
import org.fife.ui.rsyntaxtextarea.parser.XmlParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Acts as a Swing DocumentListener to notice typing in its own text area, and as a SourceView so
 * the editor can drive it through init, revert, replaced, commit and finish.
 */
final
class SourceEditorPane extends TextEditorPane implements DocumentListener, SourceView
{
    /**
     * INITIAL means not yet set up; doRevert also uses it briefly to mute the listener. IN_SYNC
     * means the text matches the document. REPLACED means the document was swapped underneath.
     * EDITED means the user typed since the last sync.
     */
    private static enum State
    {
	INITIAL, IN_SYNC, REPLACED, EDITED
    };

    /**
     * When its name is SourceViewSupport.WRAPPED_TEXT_NAME, the document wraps a plain-text file
     * and the pane edits that text directly instead of serialized XML.
     */
    private final Element rootElement;
    /**
     * Stays null until init finds the application for the parent component.
     */
    private App app;
    /**
     * Stays null until init; when init cannot find it, the pane remains INITIAL and ignores every
     * other call.
     */
    private OpenedDocument openedDoc;
    /**
     * Created only for editable panes whose syntax style is XML; it is registered with the text
     * area as a non-validating parser.
     */
    private XmlParser xmlParser;
    /**
     * Also null for read-only documents and for documents without an actual document type.
     */
    private AutoCompletion autoCompletion; // Null when not XML.

    private State state;

    public SourceEditorPane(
	Component parent, Element rootElement)
    {
	// The style is derived from the root element alone, since no instance field can be set before
	// the superclass constructor runs.
	super(parent, 1, 1, syntaxStyle(rootElement));

	this.rootElement = rootElement;
	state = State.INITIAL;
    }

    // Each row: syntax style, MIME type, then file name suffixes.
    static String[][] SYNTAX_MAP =
    {
	{
	    "text/xml",
	    "application/xml",
	    ".xml", ".dbk", ".docb", ".xhtml", ".xht", ".dita", ".ditamap", 
	    ".bookmap", ".ditaval", ".mml", ".svg", ".xsl", ".xslt", ".fo", 
	    ".xsd", ".rng",
	    ".xxe", ".incl", ".xxe_gui", ".xxe_addon", ".profiles"
	},

	{
	    "text/dtd",
	    "application/xml-dtd",
	    ".dtd", ".mod", ".ent"
	},

	{
	    "text/css",
	    "text/css",
	    ".css", ".imp"
	},

	{
	    "text/html",
	    "text/html",
	    ".html", ".htm", ".shtml"
	},

	{
	    "text/javascript",
	    "application/javascript",
	    ".js"
	},

	{
	    "text/makefile",
	    "text/x-makefile",
	    "makefile", ".mak"
	},

	{
	    "text/java",
	    "text/x-java",
	    ".java"
	},

	{
	    "text/properties",
	    "text/x-properties",
	    ".properties"
	},

	{
	    "text/tcl",
	    "application/x-tcl",
	    ".tcl"
	},

	{
	    "text/unix",
	    "application/x-sh",
	    ".sh", ".bash"
	},

	{
	    "text/bat",
	    "application/x-bat",
	    ".bat"
	},

	{
	    "text/cs",
	    "text/x-csharp",
	    ".cs"
	},

	{
	    "text/c",
	    "text/x-c",
	    ".c", ".h"
	},

	{
	    "text/cpp",
	    "text/x-c++src",
	    ".cpp", ".hpp", ".cc", ".hh"
	},

	{
	    "text/php",
	    "application/x-php",
	    ".php"
	},

	{
	    "text/jsp",
	    "application/x-jsp",
	    ".jsp"
	},

	{
	    "text/perl",
	    "application/x-perl",
	    ".pl"
	},

	{
	    "text/python",
	    "application/x-python",
	    ".py"
	},

	{
	    "text/ruby",
	    "application/x-ruby",
	    ".rb"
	},

	{
	    "text/json",
	    "application/json",
	    ".json"
	},

	{
	    "text/latex", // = TeX
	    "application/x-tex",
	    ".tex", ".latex"
	},

	{
	    "text/htaccess",
	    "text/x-htaccess",
	    ".htaccess"
	},

	{
	    "text/groovy",
	    "text/x-groovy",
	    ".groovy"
	},

	{
	    "text/scala",
	    "text/x-scala",
	    ".scala", ".sc"
	},

	{
	    "text/clojure",
	    "text/x-clojure",
	    ".clj"
	},

	{
	    "text/delphi", // = Pascal
	    "text/x-pascal",
	    ".pas", ".p"
	},

	{
	    "text/fortran",
	    "text/x-fortran",
	    ".f", ".for", ".f90", ".f95"
	},

	{
	    "text/lisp",
	    "text/x-lisp",
	    ".lisp", ".lsp", ".cl"
	},

	{
	    "text/sql",
	    "application/sql",
	    ".sql"
	},

	{
	    "text/actionscript",
	    "application/ecmascript",
	    ".as"
	},

	{
	    "text/mxml",
	    "application/x-mxml+xml",
	    ".mxml"
	},

	{
	    "text/vb",
	    "text/x-vb",
	    ".vb"
	},

	{
	    "text/asm",
	    "text/x-asm",
	    ".asm"
	},

	{
	    "text/plain",
	    "text/plain",
	    ".txt", ".text", ".conf", ".log"
	},

	{
	    "text/plain",
	    "text/x-xed",
	    ".xed"
	}
    };

    private static String syntaxStyle(Element rootElement)
    {
	// Element names are compared by reference here and elsewhere in this file. Any non-wrapped
	// document is always shown as XML.
	if (rootElement.getName() != SourceViewSupport.WRAPPED_TEXT_NAME) {
	    return "text/xml";
	} else {
	    // The fallback when the document has no source URL, no base name or no matching suffix.
	    String syntaxStyle = "text/plain";

	    URL sourceURL = rootElement.getDocument().getSourceURL();
	    if (sourceURL != null) {
		String baseName = URLUtil.getBaseName(sourceURL);
		if (baseName != null) {
		    // Suffixes are matched case-insensitively at the end of the base name. The first row
		    // with a matching suffix wins. For "Build.XML" (length 9) and ".xml" (length 4), the
		    // offset is 5, ".XML" matches, and the style is "text/xml".
		    int baseNameLen = baseName.length();

		    int listIndex, listRows = SYNTAX_MAP.length;
		    for (listIndex = 0; listIndex < listRows; ++listIndex) {
			String[] list = SYNTAX_MAP[listIndex];
			int listCols = list.length;

			// NOTE Suffixes begin at list[2].
			int col;	
			for (col = 2; col < listCols; ++col) {
			    String ext = list[col];
			    int extLen = ext.length();
			    
			    // A suffix longer than the base name gives a negative offset and is skipped.
			    int offset = baseNameLen - extLen;
			    if (offset >= 0) {
				if (baseName.regionMatches(true, offset,
							   ext, 0, extLen)) {
				    syntaxStyle = list[0];
				    break;
				}
			    }
			}

			// The inner loop breaks only on a match, so col stopping short of listCols means a
			// suffix matched, and the outer loop must stop too so later rows cannot override it.
			if (col < listCols) {
			    // Found an extension.
			    break;
			}
		    }
		}
	    }

	    return syntaxStyle;
	}
    }
    
    /**
     * Maps an application action name to a text-area action and refreshes its enabled flag from
     * whether the area is enabled and editable, whether it can undo or redo, and whether text is
     * selected. Undo, redo, cut, copy, paste and delete come from the static action table of
     * RSyntaxTextArea, while search, replace and go-to use this pane's own actions. An unknown
     * name returns null.
     */
    public AbstractAction getEnabledAction(String name)
    {
	AbstractAction action = null;

	boolean enabled = textArea.isEnabled();
	boolean editable = textArea.isEditable();
	boolean selectionExists = false;

	// A selection counts only when the selected text is non-null and non-empty.
	String s = textArea.getSelectedText();
	if (s != null && s.length() > 0)
	    selectionExists = true;

	if ("undoAction".equals(name)) {
	    action =
		(AbstractAction)RSyntaxTextArea.getAction(
		    RSyntaxTextArea.UNDO_ACTION);
	    updateEnabled(action, 
		enabled && editable && textArea.canUndo());
	} else if ("redoAction".equals(name)) {
	    action =
		(AbstractAction)RSyntaxTextArea.getAction(
		    RSyntaxTextArea.REDO_ACTION);
	    updateEnabled(action, 
		enabled && editable && textArea.canRedo());
	} else if ("cutAction".equals(name)) {
	    action = 
		(AbstractAction)RSyntaxTextArea.getAction(
		    RSyntaxTextArea.CUT_ACTION);
	    updateEnabled(action, 
		enabled && editable && selectionExists);
	} else if ("copyAction".equals(name)) {
	    action =
		(AbstractAction)RSyntaxTextArea.getAction(
		    RSyntaxTextArea.COPY_ACTION);
	    updateEnabled(action, 
		enabled && selectionExists);
	} else if ("pasteAction".equals(name)) {
	    action =
		(AbstractAction)RSyntaxTextArea.getAction(
		    RSyntaxTextArea.PASTE_ACTION);
	    updateEnabled(action, 
		enabled && editable);
	} else if ("deleteAction".equals(name)) {
	    action =
		(AbstractAction)RSyntaxTextArea.getAction(
		    RSyntaxTextArea.DELETE_ACTION);
	    updateEnabled(action, 
		enabled && editable);
	} else if ("textSearchAction".equals(name)) {
	    action = findAction;
	    updateEnabled(action, enabled);
	} else if ("textSearchBackwardsAction".equals(name)) {
	    action = findBackwardsAction;
	    updateEnabled(action, enabled);
	} else if ("textReplaceAction".equals(name)) {
	    action = replaceAction;
	    updateEnabled(action,
		enabled && editable);
	} else if ("textReplaceBackwardsAction".equals(name)) {
	    action = replaceBackwardsAction;
	    updateEnabled(action,
		enabled && editable);
	} else if ("textFindNextAction".equals(name)) {
	    action = findNextAction;
	    updateEnabled(action, enabled);
	} else if ("textFindPreviousAction".equals(name)) {
	    action = findPreviousAction;
	    updateEnabled(action, enabled);
	} else if ("goToLineAction".equals(name)) {
	    action = goToAction;
	    updateEnabled(action, enabled);
	}

	return action;
    }

    /**
     * Sets the flag only when it differs, and tolerates a null action, for example a search action
     * that does not exist.
     */
    private static void updateEnabled(AbstractAction action, boolean enabled)
    {
	if (action != null && action.isEnabled() != enabled)
	    action.setEnabled(enabled);
    }

    /**
     * Walks up the container chain, so the pane counts as active when it sits at any depth inside
     * the editor last active for its opened document. It is false before init has found that
     * document.
     */
    public boolean isActive()
    {
	if (openedDoc != null) {
	    Editor editor = app.getLastActiveEditor(openedDoc);
	    if (editor != null) {
		Container b = getParent();
		while (b != null) {
		    if (b == editor) {
			return true;
		    }
		    b = b.getParent();
		}
	    }
	}

	return false;
    }

    /**
     * Runs once; after a successful init, later calls return at once. If no application or opened
     * document is found, the state stays INITIAL, so a later call can try again.
     */
    public void init()
    {
	if (state != State.INITIAL)
	    return;

	Document doc = rootElement.getDocument();

	app = App.getApp(parentComponent);
	if (app != null)
	    openedDoc = app.getOpenedDocument(doc);
	if (openedDoc == null)
	    return;

	// True only when syntaxStyle chose "text/xml". That includes wrapped text files whose name
	// ends in an XML suffix.
	boolean isXML = "text/xml".equals(textArea.getSyntaxEditingStyle());
	if (isXML) {
	    TreeViewSettings treeSettings = Editor.getTreeViewFontsAndColors();
	    // The tree view's base font size preference, in em, is converted to points so the source
	    // text matches the tree view's size.
	    int baseFontPt = TreeViewSettings.emToPt(
		app.getPreferences().getDouble("treeViewBaseFontSize", .5, 2., 1.));
	    setFontsAndColors(treeSettings, baseFontPt);
	}

	// Must run while the state is still INITIAL. doRevert then sets the text, because the state is
	// not IN_SYNC, and the listener is not yet attached, so this load is not taken as a user edit.
	doRevert();

	state = State.IN_SYNC;

	// Read-only panes never get the document listener, so they stay IN_SYNC. Each getEnabledAction
	// call below is made only to refresh that action's enabled flag, and the returned action is
	// dropped.
	if (openedDoc.isReadOnly()) {
	    textArea.setEditable(false);

	    getEnabledAction("undoAction");
	    getEnabledAction("redoAction");

	    getEnabledAction("cutAction");
	    getEnabledAction("copyAction");
	    getEnabledAction("pasteAction");
	    getEnabledAction("deleteAction");

	    getEnabledAction("textSearchAction");
	    getEnabledAction("textSearchBackwardsAction");
	    getEnabledAction("textReplaceAction");
	    getEnabledAction("textReplaceBackwardsAction");
	    getEnabledAction("textFindNextAction");
	    getEnabledAction("textFindPreviousAction");
	    getEnabledAction("goToLineAction");
	} else {
	    // From here on, every text change can move the state to EDITED.
	    textArea.getDocument().addDocumentListener(this);

	    if (isXML) {
		xmlParser = new XmlParser(XMLCatalogs.getEntityResolver());
		xmlParser.setValidating(false);
		textArea.addParser(xmlParser);
	    }

	    // Wrapped text files styled as XML get the parser but no auto-completion, which needs a
	    // real document type.
	    if (rootElement.getName() != SourceViewSupport.WRAPPED_TEXT_NAME)
		addAutoCompletion(doc);
	}

	if (isActive()) {
	    // IMPORTANT: Grab focus by the book!
	    SwingUtilities.invokeLater(new Runnable()
	    {
		public void run()
		{
		    textArea.requestFocus();
		}
	    });
	}
    }

    /**
     * Applies the tree view's colors and fonts to the XML token styles. Background is cleared and
     * underline turned off on each token style, so colors alone tell tokens apart.
     */
    private void setFontsAndColors(TreeViewSettings treeSettings, int baseFontPt)
    {
	if (treeSettings.backgroundColor != null)
	    textArea.setBackground(treeSettings.backgroundColor);

	textArea.setForeground(treeSettings.textColor);

	// All text uses the verbatim font's family at the computed point size; the sizes of the tree
	// view fonts themselves are ignored.
	String fontName = treeSettings.verbatimTextFont.getFamily();
	Font verbatim = new Font(fontName, Font.PLAIN, baseFontPt);
	textArea.setFont(verbatim);

	// Markup gets its own font only when its style differs.
	Font markup = null;
	int style = treeSettings.markupFont.getStyle();
	if (style != verbatim.getStyle())
	    markup = new Font(fontName, style, baseFontPt);

	// The token styles below are changed in place on the scheme returned by the text area. A null
	// font leaves a token in the text area's font, which always applies to comments, processing
	// instructions and CDATA content.
	SyntaxScheme scheme = textArea.getSyntaxScheme();

	Style markupStyle = scheme.getStyle(TokenTypes.MARKUP_TAG_DELIMITER);
	markupStyle.background = null;
	markupStyle.underline = false;
	markupStyle.foreground = treeSettings.markupColor;
	markupStyle.font = markup;

	Style elemNameStyle = scheme.getStyle(TokenTypes.MARKUP_TAG_NAME);
	elemNameStyle.background = null;
	elemNameStyle.underline = false;
	elemNameStyle.foreground = treeSettings.elementNameColor;
	elemNameStyle.font = markup;

	Style attrNameStyle = scheme.getStyle(TokenTypes.MARKUP_TAG_ATTRIBUTE);
	attrNameStyle.background = null;
	attrNameStyle.underline = false;
	attrNameStyle.foreground = treeSettings.attributeNameColor;
	attrNameStyle.font = markup;

	Style attrValueStyle = scheme.getStyle(TokenTypes.MARKUP_TAG_ATTRIBUTE_VALUE);
	attrValueStyle.background = null;
	attrValueStyle.underline = false;
	attrValueStyle.foreground = treeSettings.attributeValueColor;
	attrValueStyle.font = markup;

	Style commentStyle = scheme.getStyle(TokenTypes.MARKUP_COMMENT);
	commentStyle.background = null;
	commentStyle.underline = false;
	commentStyle.foreground = treeSettings.commentColor;
	commentStyle.font = null;

	Style dtdStyle = scheme.getStyle(TokenTypes.MARKUP_DTD);
	dtdStyle.background = null;
	dtdStyle.underline = false;
	dtdStyle.foreground = treeSettings.markupColor;
	dtdStyle.font = markup;

	Style piStyle = scheme.getStyle(TokenTypes.MARKUP_PROCESSING_INSTRUCTION);
	piStyle.background = null;
	piStyle.underline = false;
	piStyle.foreground = treeSettings.piColor;
	piStyle.font = null;

	Style cdataDelimStyle = scheme.getStyle(TokenTypes.MARKUP_CDATA_DELIMITER);
	cdataDelimStyle.background = null;
	cdataDelimStyle.underline = false;
	cdataDelimStyle.foreground = treeSettings.markupColor;
	cdataDelimStyle.font = markup;

	Style cdataStyle = scheme.getStyle(TokenTypes.MARKUP_CDATA);
	cdataStyle.background = null;
	cdataStyle.underline = false;
	cdataStyle.foreground = treeSettings.textColor;
	cdataStyle.font = null;

	Style entityRefStyle = scheme.getStyle(TokenTypes.MARKUP_ENTITY_REFERENCE);
	entityRefStyle.background = null;
	entityRefStyle.underline = false;
	entityRefStyle.foreground = treeSettings.markupColor;
	entityRefStyle.font = markup;

	// Re-lays out the text area after its fonts and styles have changed.
	textArea.revalidate();
    }

    /**
     * Installs XML completion only when the document has an actual document type.
     */
    private void addAutoCompletion(Document doc)
    {
	DocumentType docType = DocumentTypeUtil.getDocumentType(doc);
	if (docType != null && DocumentTypeUtil.isActualDocumentType(docType)) {
	    // The namespace prefix property is used only when it holds PrefixPreferences; any other
	    // value is ignored.
	    PrefixPreferences prefixPrefs = null;
	    Object prop = doc.getProperty(com.obdelio.xml.doc.Constants.NAMESPACE_PREFIX_MAP_PROPERTY);
	    if (prop != null) {
		if (prop instanceof PrefixPreferences)
		    prefixPrefs = (PrefixPreferences)prop;
	    }

	    CharEntities charEntities = null;

	    Entities entities = (Entities)doc.getProperty(
		com.obdelio.xml.doc.Constants.ENTITIES_PROPERTY);
	    if (entities != null) {
		charEntities = entities.getCharEntities();
		// An empty set of character entities is passed as null, the same as having none.
		if (charEntities != null && charEntities.size() == 0) {
		    charEntities = null;
		}
	    }

	    XMLCompletionProvider provider = new XMLCompletionProvider(
		docType, prefixPrefs, charEntities);

	    autoCompletion = new AutoCompletion(provider);
	    autoCompletion.install(textArea);
	}
    }

    /**
     * Has no effect before init. Otherwise it reloads the text from the document, and the pane
     * counts as in sync afterwards.
     */
    public void revert()
    {
	if (state == State.INITIAL)
	    return;

	doRevert();

	state = State.IN_SYNC;
    }

    /**
     * Gets the text, from the wrapped root's text or from serialized XML, sets it when not already
     * in sync, and then places the caret. A null source becomes an empty text area.
     */
    private void doRevert()
    {
	int[] lineColumn = null;
	String s = null;

	if (rootElement.getName() == SourceViewSupport.WRAPPED_TEXT_NAME) {
	    s = rootElement.getText();
	} else {
	    lineColumn = new int[2];
	    // -1 marks "selected element not found"; PositionLineWriter overwrites both entries if it
	    // meets the selection while writing.
	    lineColumn[0] = lineColumn[1] = -1;

	    s = getSource(openedDoc, lineColumn);
	}

	if (s == null) {
	    s = "";
	}

	// In IN_SYNC the text is left as it is and only the caret moves.
	if (state != State.IN_SYNC) {
	    // Replace while temporarily forcing state := INITIAL so
	    // as not to be notified.
	    State oldState = state;
	    state = State.INITIAL;

	    try {
		textArea.setText(s);

		// Setting the text must not be undoable.
		textArea.discardAllEdits();
	    } finally {
		// Restored in finally, so a failing setText cannot leave the pane stuck in INITIAL.
		state = oldState;
	    }
	}

	if (lineColumn != null) {
	    // A -1 line, or a position outside the text, falls back to the top of the text.
	    if (!setCaretPosition(lineColumn[0], lineColumn[1])) {
		textArea.setCaretPosition(0);
	    }
	} else {
	    // For wrapped text, the document's dot offset is used directly as the caret offset, since
	    // the text area holds the whole wrapped text. Without a dot, the caret goes to 0.
	    int dot = 0;
	    
	    MarkManager markManager = 
		(MarkManager)rootElement.getDocument().getProperty(
		    com.obdelio.xmledit.edit.Constants.MARK_MANAGER_PROPERTY);
	    TextLocation dotLocation = markManager.getDot();
	    if (dotLocation != null)
		dot = dotLocation.getOffset();

	    textArea.setCaretPosition(dot);
	}
    }

    /**
     * Serializes the opened document and, through lineColumn, reports the 1-based position of the
     * element to put the caret on. The element is the selected node, or its parent element when
     * the node is not an element; with no selection, it is the parent of the dot's text node. An
     * IOException yields null, which doRevert turns into empty text.
     */
    private static String getSource(OpenedDocument openedDoc, int[] lineColumn)
    {
	String s = null;

	Element elm = null;

	Document doc = openedDoc.getDocument();
	MarkManager markManager = (MarkManager)doc.getProperty(
	    com.obdelio.xmledit.edit.Constants.MARK_MANAGER_PROPERTY);

	NodeMark selected = markManager.getSelected();
	if (selected != null) {
	    Node node = selected.getNode();
	    if (node.getType() == Node.Type.ELEMENT)
		elm = (Element)node;
	    else
		elm = node.getParentElement();
	} else {
	    TextLocation dot = markManager.getDot();
	    if (dot != null)
		elm = dot.getTextNode().getParentElement();
	}

	Inclusion incl = null;
	if (elm != null) {
	    // When the element lies inside an inclusion, the position of the inclusion is looked for
	    // instead.
	    incl = elm.lookupInclusion();
	    if (incl != null) {
		// We must search for incl not for
		// elm.
		elm = null;
	    }
	}

	StringWriter wchars = new StringWriter();
	LineWriter wlines = 
	    new PositionLineWriter(wchars, elm, incl, lineColumn);
	SourceSavedDocument writer = new SourceSavedDocument(openedDoc);
	try {
	    writer.saveDocumentWithOptions(doc, wlines);
	    s = wchars.toString();
	} catch (IOException ignored) {
	}

	return s;
    }

    /**
     * Line writer that notes where the selected element or inclusion starts while the document is
     * written out. If neither is written, the array keeps its -1 entries.
     */
    private static final
    class PositionLineWriter extends LineWriter
    {
	private final Element selectedElement;
	private final Inclusion selectedInclusion;
	private final int[] lineColumnNumbers;

	public PositionLineWriter(
	    Writer out, Element elm, Inclusion incl, int[] lineColumnNumbers)
	{
	    super(out);

	    this.selectedElement = elm;
	    this.selectedInclusion = incl;

	    this.lineColumnNumbers = lineColumnNumbers;
	}

	public void writingElement(Element elm)
	{
	    if (elm == selectedElement) {
		// WARNING line number and column number are mapped
		// from 0-based to 1-based numbers.
		lineColumnNumbers[0] = lineNumber + 1;
		lineColumnNumbers[1] = columnNumber + 1;
	    }
	}
    
	public void writingInclusion(Inclusion incl)
	{
	    if (incl == selectedInclusion) {
		// WARNING line number and column number are mapped
		// from 0-based to 1-based numbers.
		lineColumnNumbers[0] = lineNumber + 1;
		lineColumnNumbers[1] = columnNumber + 1;
	    }
	}
    }

    /**
     * Saves with the opened document's save options, but always sets both document flags to true
     * and false, whatever the URL.
     */
    private static final
    class SourceSavedDocument extends SavedDocument
    {
	public SourceSavedDocument(OpenedDocument openedDoc)
	{
	    super(openedDoc);
	}

	protected void getDocFlags(URL docURL, boolean[] flags)
	{
	    flags[0] = true;
	    flags[1] = false;
	}

	public void saveDocumentWithOptions(Document doc, Writer writer) 
	    throws IOException 
	{
	    // The revisions property is removed while SaveDocument.save runs and restored in finally
	    // even if saving fails; when it was absent, nothing is put back.
	    Object oldRevisions = doc.removeProperty(DiffSupport.REVISIONS_PROPERTY);
	    try {
		SaveDocument.save(doc, writer, getSaveOptions());
	    } finally {
		if (oldRevisions != null)
		    doc.putProperty(DiffSupport.REVISIONS_PROPERTY, oldRevisions);
	    }
	}
    }

    // line and column are mapped from 1-based to 0-based numbers.
    private boolean setCaretPosition(int line, int column)
    {
	if (line > 0) {
	    try {
		int offset = textArea.getLineStartOffset(line - 1);
		if (column > 0) {
		    offset += column - 1;
		}

		textArea.setCaretPosition(offset);

		return true;
	    } catch (BadLocationException ignored) {
	    }
	}

	return false;
    }

    /**
     * Has no effect before init. Otherwise it records that the document changed underneath, so the
     * next revert rewrites the text and the next commit pastes a whole reloaded document instead
     * of only moving the selection.
     */
    public void replaced()
    {
	if (state == State.INITIAL)
	    return;

	state = State.REPLACED;
    }

    /**
     * Returns true when there is nothing to commit or the commit succeeded, and false when the XML
     * source is empty or cannot be loaded. In both of those false cases the state is left
     * unchanged so the user can correct the text.
     */
    public boolean commit(boolean showErrors)
    {
	// "doc" not opened.
	if (state == State.INITIAL) {
	    return true;
	}

	String s = textArea.getText();

	if (rootElement.getName() == SourceViewSupport.WRAPPED_TEXT_NAME) {
	    // Wrapped text is always accepted, with no parsing.
	    replaceText(s);
	} else {
	    // The XML source is trimmed, so an all-blank source is rejected with a beep and the state
	    // stays as it was.
	    s = s.trim();
	    if (s.length() == 0) {
		textArea.getToolkit().beep();
		return false;
	    }

	    // A Document means the tree must be pasted, an int[] is only a selection path, and null
	    // means loading failed.
	    Object changes = getChanges(s, showErrors);
	    if (changes != null) {
		Document doc = openedDoc.getDocument();
		if (changes instanceof Document) {
		    pasteDocument((Document)changes, doc);
		} else {
		    setSelection((int[])changes, doc);
		}
	    } else
		return false;
	}

	state = State.IN_SYNC;

	return true;
    }

    /**
     * Replaces the wrapped text inside one mark transaction. The text is written to the root only
     * when the pane is not in sync. In every case the marks are cleared and the dot is put at the
     * caret offset inside the root's first child, which is cast to Text.
     */
    private void replaceText(String s)
    {
	Document doc = rootElement.getDocument();

	MarkManager markManager = 
	    (MarkManager)doc.getProperty(
		com.obdelio.xmledit.edit.Constants.MARK_MANAGER_PROPERTY);

	markManager.beginMark();

	if (state != State.IN_SYNC) {
	    rootElement.forceText(s);

	    UndoManager.describeUndo(doc, Msg.msg("editSource"));
	}

	// The caret offset in the text area is used unchanged as the offset in the single text node,
	// since both hold the same string.
	int dotPosition = textArea.getCaretPosition();

	markManager.remove("MARK");
	markManager.remove("SELECTED2");
	markManager.remove("SELECTED");
	markManager.set("DOT",
	    (Text)rootElement.getFirstChild(), dotPosition, true);

	markManager.endMark();
    }

    /**
     * Always reloads the source, even when in sync, because the caret's element is found through
     * the positions recorded in a fresh load.
     */
    private Object getChanges(String source, boolean showErrors)
    {
	Document doc = loadFromSource(source, showErrors);
	if (doc == null) {
	    // Cannot convert source to a valid XML document.
	    return null;
	}

	caretToElementSelection(doc);

	if (state != State.IN_SYNC) {
	    // Not in sync means edited or replaced, so the caller must paste this whole tree.
	    return doc;
	} else {
	    // In sync, the fresh tree has the same shape as the opened document. A path computed here
	    // is therefore resolved against the opened document by setSelection. An empty path means
	    // no element was found.
	    Element elm = (Element)doc.getProperty(SELECT_ELEMENT_PROPERTY);
	    if (elm != null) {
		return SaveSelection.getPath(elm, doc);
	    } else {
		return new int[0];
	    }
	}
    }

    /**
     * Parses the source text with the opened document's location as system id, so relative
     * references resolve against that file. It returns null when loading throws, and shows the
     * error, with the caret at its position, only when showErrors is true.
     */
    private Document loadFromSource(String source, boolean showErrors)
    {
	InputSource in = new InputSource(new StringReader(source));
	URL sourceURL = openedDoc.getLocation();
	in.setSystemId(sourceURL.toExternalForm());

	// Base flags 2, plus 0x800 when the "guessIgnorableWhitespace" preference (default true) is
	// on.
	int flags = 2;
	if (app.getPreferences().getBoolean("guessIgnorableWhitespace", true))
	    flags |= 0x800;

	Document doc = null;

	String errMsg = null;
	int errLine = -1, errColumn = -1;

	try {
	    List<LoadError> criticals = new ArrayList<LoadError>();
	    List<LoadError> warnings = new ArrayList<LoadError>();
	    doc = loadDocument(in, flags, criticals, warnings);
	    // Non-fatal load problems are shown only when loading itself did not throw.
	    LoadDocument.showErrors(parentComponent, sourceURL, criticals, warnings);
	} catch (SAXParseException e) {
	    errLine = e.getLineNumber();
	    errColumn = e.getColumnNumber();
	    errMsg = e.getMessage();
	    // Line and column are added to the message only when the parser reports both as positive.
	    if (errLine > 0 && errColumn > 0) {
		errMsg = Msg.msg("xmlParseError", 
		    openedDoc.getLabel(), errLine, errColumn, errMsg);
	    }
	} catch (SAXException e) {
	    errMsg = ThrowableUtil.reason(e);
	} catch (IOException e) {
	    errMsg = ThrowableUtil.reason(e);
	} catch (Exception e) {
	    errMsg = ThrowableUtil.detailedReason(e);
	}

	if (errMsg != null && showErrors) {
	    // NOTE errLine, errColumn may be -1.
	    setCaretPosition(errLine, errColumn);

	    Alert.showError(parentComponent, errMsg);
	}

	return doc;
    }

    /**
     * While this load runs, a listener is registered on the application's type detector, and it is
     * always removed in finally. Nothing is registered when the document has no set or the
     * detector is not an AppDocumentTypeDetector.
     */
    private Document loadDocument(
	InputSource in, int flags, List<LoadError> criticals, List<LoadError> warnings)
	throws SAXException, IOException
    {
	// If the opened document belongs to a document set, the reloaded
	// document is marked as belonging to the same set.

	AppDocumentTypeDetector adtd = null;
	AppDocumentTypeDetector.Listener listener = null;
	
	Document doc = openedDoc.getDocument();
	DocumentSet documentSet = (DocumentSet)doc.getProperty(
	    com.obdelio.xmleditapp.docset.Constants.DOCUMENT_SET_PROPERTY);
	
	if (documentSet != null) {
	    final URL sourceURL = openedDoc.getLocation();
	    
	    listener = new AppDocumentTypeDetector.Listener()
		{
		    public void detectedDocumentType(
			Element rootElement, DTDSpec dtdSpec,
			Configuration configuration,
			DocumentTypeSpec documentTypeSpec)
		    {
			Document doc = rootElement.getDocument();
			if (doc != null) {
			    // Only the root whose document has the same source URL as the opened document is
			    // tagged; any other document reported while the listener is registered is left
			    // alone.
			    if (sourceURL.equals(doc.getSourceURL())) {
				doc.putProperty(
				    com.obdelio.xmleditapp.docset.Constants.DOCUMENT_SET_PROPERTY,
				    documentSet);
			    }
			}
		    }
		};

	    DocumentTypeDetector dtd =
		com.obdelio.xml.load.LoadDocument.getDocumentTypeDetector();
	    if (dtd != null) {
		if (dtd instanceof AppDocumentTypeDetector) {
		    adtd = (AppDocumentTypeDetector)dtd;
		    adtd.addListener(listener);
		}
	    }
	}
	
	try {
	    return com.obdelio.xml.load.LoadDocument.load(in, flags, null, criticals, warnings);
	} finally {
	    if (adtd != null)
		adtd.removeListener(listener);
	}
    }

    /**
     * Property of a reloaded document naming the element nearest the caret; getChanges and
     * pasteRoot read it.
     */
    private static final Name SELECT_ELEMENT_PROPERTY = Name.get("SELECT_ELEMENT");

    /**
     * Turns the caret offset into a 1-based line and column and stores the element whose recorded
     * load position is closest in SELECT_ELEMENT_PROPERTY. A bad caret offset leaves the property
     * unset.
     */
    private void caretToElementSelection(Document doc)
    {
	int caretLine = -1, caretColumn = -1;

	try {
	    int dotOffset = textArea.getCaretPosition();
	    caretLine = textArea.getLineOfOffset(dotOffset);
	    caretColumn = dotOffset - textArea.getLineStartOffset(caretLine);

	    // Text area line numbers and columns start at 0.
	    // Load positions start at 1.
	    ++caretLine;
	    ++caretColumn;
	} catch (BadLocationException ignored) {
	    return;
	}

	Element root = doc.getRootElement();

	ElementDistance nearest = new ElementDistance();

	findElementByPosition(root, (((long)caretLine) << 32) | caretColumn, nearest);

	if (nearest.element != null) {
	    // Suggest a selection in doc that corresponds more or less
	    // to the caret's location in the source.
	    doc.putProperty(SELECT_ELEMENT_PROPERTY, nearest.element);
	}
    }

    /**
     * Running best match for findElementByPosition; the distance starts at Long.MAX_VALUE so the
     * first element with a position always wins.
     */
    private static final
    class ElementDistance
    {
	public Element element;
	public long distance = Long.MAX_VALUE;

	public ElementDistance()
	{
	}
    }

    /**
     * Depth-first search over elements. An element from an inclusion is skipped together with its
     * whole subtree, since its position is not in this source. Because the comparison is strict,
     * the earliest element in document order wins ties.
     */
    private static
    void findElementByPosition(Element elm, long position, ElementDistance nearest)
    {
	if (elm.getInclusion() != null) {
	    // We can't find it in the source.
	    return;
	}

	// removeProperty both reads and deletes the recorded position, so after one search the
	// reloaded elements no longer carry it.
	int[] lineColumn = 
	    (int[])elm.removeProperty(Constants.LINE_COLUMN_PROPERTY);
	if (lineColumn != null) {
	    long distance =
		Math.abs(
		    position - ((((long)lineColumn[0]) << 32) | lineColumn[1]));
	    if (distance < nearest.distance) {
		nearest.element = elm;
		nearest.distance = distance;
	    }
	}

	for (Node kid = elm.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
	    if (kid.getType() == Node.Type.ELEMENT)
		findElementByPosition((Element)kid, position, nearest);
	}
    }

    /**
     * When the nodes around the root or the root's name changed, these are copied over first with
     * the target's notifications switched off. The root's attributes and children are then
     * replaced. pasteRoot gets keepUndo as true only when no change was found outside the root.
     */
    private void pasteDocument(Document source, Document target)
    {
	boolean outsideChanges = hasChangesOutsideRoot(source, target);

	if (outsideChanges) {
	    // Gives the source as many do-nothing listeners as the target has, counted with the same
	    // true flag.
	    int listeners = target.getDocumentListenerCount(true);
	    for (int i = 0; i < listeners; ++i) {
		// Add dummy listeners.
		source.addDocumentListener(
		    new DocumentListenerBase() {}, true);
	    }

	    // Re-enabled in finally, so a failure while copying cannot leave the target silent.
	    target.setNotifyDisabled(true);
	    try {
		applyChangesOutsideRoot(source, target);
	    } finally {
		target.setNotifyDisabled(false);
	    }
	}

	pasteRoot(source, target, !outsideChanges);
    }

    /**
     * Walks the top-level non-text children of both documents in step. They differ when types
     * differ, comment texts differ, PI targets or texts differ, doctype fields differ, element
     * names differ, or one list is longer. The root's contents are not compared. Source [doctype,
     * comment, root] against target [doctype, root] meets comment against element and returns
     * true.
     */
    private static boolean hasChangesOutsideRoot(Document source, Document target)
    {
	boolean outsideChanges = false;

	// Sync. the two sides.
	Node sourceNode = getFirstChild(source);
	Node targetNode = getFirstChild(target);

	while (sourceNode != null) {
	    Node.Type type = sourceNode.getType();

	    if (targetNode == null || targetNode.getType() != type) {
		// Direct inequality.
		outsideChanges = true;
		break;
	    }

	    boolean equal = false;

	    switch (type) {
	    case COMMENT:
		if (targetNode.getType() == Node.Type.COMMENT) {
		    Comment sourceComment = (Comment)sourceNode;
		    Comment targetComment = (Comment)targetNode;

		    equal = sourceComment.getText().equals(targetComment.getText());
		}
		break;

	    case PROCESSING_INSTRUCTION:
		if (targetNode.getType() == Node.Type.PROCESSING_INSTRUCTION) {
		    ProcessingInstruction sourcePI = (ProcessingInstruction)sourceNode;
		    ProcessingInstruction targetPI = (ProcessingInstruction)targetNode;

		    equal =
			sourcePI.getTarget().equals(targetPI.getTarget())
			&& sourcePI.getText().equals(targetPI.getText());
		}
		break;

	    case DOCUMENT_TYPE_DECLARATION:
		if (targetNode.getType() == Node.Type.DOCUMENT_TYPE_DECLARATION) {
		    DocumentTypeDeclaration sourceDecl = (DocumentTypeDeclaration)sourceNode;
		    DocumentTypeDeclaration targetDecl = (DocumentTypeDeclaration)targetNode;

		    equal =
			sourceDecl.rootElementName.equals(targetDecl.rootElementName)
			&& ObjectUtil.equals(sourceDecl.publicId, targetDecl.publicId)
			&& ObjectUtil.equals(sourceDecl.systemId, targetDecl.systemId)
			&& ObjectUtil.equals(sourceDecl.internalSubset, targetDecl.internalSubset);
		}
		break;

	    case ELEMENT:
		if (targetNode.getType() == Node.Type.ELEMENT) {
		    Element sourceElement = (Element)sourceNode;
		    Element targetElement = (Element)targetNode;

		    equal = sourceElement.getName() == targetElement.getName();
		}
		break;

	    // Silence compiler warning.
	    default:
		// Any other node type leaves equal false and so counts as a change.
		break;
	    }

	    if (!equal) {
		outsideChanges = true;
		break;
	    }

	    sourceNode = getNextSibling(sourceNode);
	    targetNode = getNextSibling(targetNode);
	}

	// The target still has nodes after the source ran out.
	if (targetNode != null) {
	    outsideChanges = true;
	}

	return outsideChanges;
    }

    /**
     * Returns the first child that is not text, skipping every leading text node, or null when
     * there is none.
     */
    private static Node getFirstChild(Document doc)
    {
	Node child = doc.getFirstChild();
	if (child != null && child.getType() == Node.Type.TEXT)
	    child = getNextSibling(child);

	return child;
    }

    /**
     * Null-safe; skips all text siblings.
     */
    private static Node getNextSibling(Node kid)
    {
	if (kid != null) {
	    kid = kid.getNextSibling();

	    while (kid != null && kid.getType() == Node.Type.TEXT)
		kid = kid.getNextSibling();
	}

	return kid;
    }

    /**
     * Replaces the target's top-level doctype, comments and PIs with the source's, keeping them
     * before and after the root as in the source. Top-level text nodes are dropped, and the target
     * root is renamed when names differ. next is always read before a node is detached, and each
     * source node is removed from the source before it is inserted into the target.
     */
    private static void applyChangesOutsideRoot(Document source, Document target)
    {
	Node next, node;

	// Remove old doctypes, comments and pi's.
	for (node = target.getFirstChild(); node != null; node = next) {
	    next = node.getNextSibling();

	    if (node.getType() != Node.Type.ELEMENT) {
		target.removeChild(node);
	    }
	}

	Element targetRoot = target.getRootElement();

	// Copy doctypes, comments and pi's from source to target.
	for (node = source.getFirstChild(); node != null; node = next) {
	    next = node.getNextSibling();

	    Node.Type type = node.getType();
	    // The first element is the root; the nodes after it are handled by the loop below.
	    if (type == Node.Type.ELEMENT)
		break;

	    source.removeChild(node);

	    if (type != Node.Type.TEXT) {
		target.insertChild(targetRoot, node);
	    }
	}

	// Copy comments and pi's from source to the end of target.
	Element sourceRoot = source.getRootElement();
	next = sourceRoot.getNextSibling();
	while (next != null) {
	    node = next;
	    next = next.getNextSibling();

	    source.removeChild(node);

	    if (node.getType() != Node.Type.TEXT) {
		target.appendChild(node);
	    }
	}

	if (sourceRoot.getName() != targetRoot.getName()) {
	    targetRoot.setName(sourceRoot.getName());
	}
    }

    /**
     * Empties the target root and fills it with the source root's attributes and children in one
     * edit, then sets the undo description and resets the undo manager with keepUndo. The whole
     * change is wrapped in one mark transaction.
     */
    private static void pasteRoot(
	Document source, Document target, boolean keepUndo)
    {
	Element sourceRoot = source.getRootElement();
	Element targetRoot = target.getRootElement();
	MarkManager markManager = (MarkManager)target.getProperty(
	    com.obdelio.xmledit.edit.Constants.MARK_MANAGER_PROPERTY);

	markManager.beginMark();
	target.beginEdit();

	// Replace root element.

	targetRoot.removeAllAttributes();
	targetRoot.removeAllChildren();

	Iterator iter;

	for (iter = sourceRoot.getAttributes(false); 
	     iter.hasNext(); ) {
	    Attribute attr = (Attribute)iter.next();
	    targetRoot.putAttribute(attr.name, attr.value);
	}

	Node kid, nextKid;
	// Children are detached from the source root before being appended, and nextKid is read first
	// so the loop survives the removal.
	for (kid = sourceRoot.getFirstChild(); kid != null; kid = nextKid) {
	    nextKid = kid.getNextSibling();
	    sourceRoot.removeChild(kid);
	    targetRoot.appendChild(kid);
	}

	// Normalize whitespace according to the document type.
	DocumentType docType = DocumentTypeUtil.getDocumentType(target);
	if (docType != null && DocumentTypeUtil.isActualDocumentType(docType)) {
	    new SpaceNormalizer(docType).processSpace(targetRoot);
	}

	target.endEdit();

	//-------------------------------------------------

	UndoManager.describeUndo(target, Msg.msg("editSource"));

	UndoManager undoManager = (UndoManager)target.getProperty(
	    com.obdelio.xmledit.edit.Constants.UNDO_MANAGER_PROPERTY);
	// This follows describeUndo and runs after endEdit.
	undoManager.reset(keepUndo); 

	//-------------------------------------------------

	Element selectedElement = 
	    (Element)source.getProperty(SELECT_ELEMENT_PROPERTY);
	// The suggested element belongs to the target only if it was among the moved children. When it
	// is the source root, which is never moved, or when it is unset, the target root is selected
	// instead.
	if (selectedElement == null || selectedElement.getDocument() != target) {
	    selectedElement = targetRoot;
	}
	doSetSelection(markManager, selectedElement);
	
	markManager.endMark();
    }

    /**
     * Resolves a path computed in the reloaded tree against the opened document. An empty path, a
     * missing node or a non-element node leaves the selection unchanged.
     */
    private static void setSelection(int[] position, Document doc)
    {
	if (position.length == 0)
	    return;

	Node node = SaveSelection.getNode(position, doc);
	if (node != null && node.getType() == Node.Type.ELEMENT) {
	    MarkManager markManager =
		(MarkManager)doc.getProperty(
		    com.obdelio.xmledit.edit.Constants.MARK_MANAGER_PROPERTY);

	    markManager.beginMark();
	    doSetSelection(markManager, (Element)node);
	    markManager.endMark();
	}
    }

    /**
     * Must run between beginMark and endMark. It clears MARK and SELECTED2, then either puts the
     * dot at offset 0 of the first text node found under the element, or selects the element when
     * it holds no text node.
     */
    private static void doSetSelection(MarkManager markManager, Element elm)
    {
	markManager.remove("MARK");
	markManager.remove("SELECTED2");

	TextNode textNode = (TextNode)Traversal.traverse(elm, Traversal.textNodeFinder);
	if (textNode == null) {
	    markManager.set("SELECTED", elm);
	} else {
	    // Put the caret in the first text node rather than selecting elm.
	    markManager.remove("SELECTED");
	    markManager.set("DOT", textNode, 0, true);
	}
    }

    /**
     * Called when the view closes; hides any open search dialogs.
     */
    public void finish()
    {
	hideSearchDialogs();
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
	// Only the first change after a sync or a replace moves the state to EDITED and reports
	// pending changes; later changes do nothing. Changes while INITIAL come from doRevert's own
	// setText and are ignored.
	if (state != State.INITIAL && state != State.EDITED) {
	    state = State.EDITED;

	    SendDocumentEvent.pendingChanges(rootElement.getDocument());
	}
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
	// Same rule as insertUpdate, so a deletion alone also marks the pane EDITED.
	if (state != State.INITIAL && state != State.EDITED) {
	    state = State.EDITED;

	    SendDocumentEvent.pendingChanges(rootElement.getDocument());
	}
    }

    /**
     * Attribute-only changes do not change the text, so the state stays as it is.
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
    }
}
