/*
 * Wraps an RSyntaxTextArea with code folding in a scroll pane and gives it keyboard shortcuts and
 * a popup menu for editing, find, find again, replace and go to line. The constructor sets up the
 * area and its font, then calls initActions, which builds the action objects and binds their
 * accelerators in a child keymap. createPopupMenu then adds those same actions to the menu. The
 * find and replace dialogs are created lazily on first use and share one SearchContext. Their
 * search requests come back through searchEvent and their mark-all changes through propertyChange,
 * and both run SearchEngine against the text area. Find again and go to line act on the text area
 * directly, hiding any open search dialog first.
 */
package com.obdelio.xmleditext.edit_source;

import com.obdelio.guiutil.AWTUtil;
import com.obdelio.guiutil.DialogUtil;
import com.obdelio.guiutil.ShowStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Keymap;

import org.fife.rsta.ui.GoToDialog;
import org.fife.rsta.ui.search.AbstractFindReplaceDialog;
import org.fife.rsta.ui.search.FindDialog;
import org.fife.rsta.ui.search.ReplaceDialog;
import org.fife.rsta.ui.search.SearchEvent;
import org.fife.rsta.ui.search.SearchListener;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

/**
 * @exclude
 */
@SuppressWarnings("serial")
public class TextEditorPane extends JPanel 
    implements SearchListener, PropertyChangeListener
{
    /**
     * The editor that every action, dialog and search call in this class works on; created once in
     * the constructor.
     */
    protected RSyntaxTextArea textArea;
    protected RTextScrollPane scrollPane;
    /**
     * Besides its getter, used only to look up the window that owns the find, replace and go-to
     * dialogs.
     */
    protected Component parentComponent;
    
    /**
     * @param rows Number of rows visible in the textArea.
     * @param columns Number of columns visible in the textArea.
     * @param syntaxStyle See {@link SyntaxConstants#SYNTAX_STYLE_XML}, etc.
     */
    public TextEditorPane(
	Component parentComponent, int rows, int columns, String syntaxStyle)
    {
	super(new BorderLayout());
	this.parentComponent = parentComponent;

	textArea = new RSyntaxTextArea(rows, columns);
	textArea.setCodeFoldingEnabled(true);
	textArea.setSyntaxEditingStyle(syntaxStyle);

	// Monospaced font, at least as large as the text area font and
	// never smaller than 10px.
	int fontSize = 0;
	
	// For example, a look-and-feel text area font of size 12 gives 12 when AWTUtil.px(10) is
	// smaller. When no such font is defined, fontSize stays 0 and the px(10) value is used.
	Font font = UIManager.getFont("TextArea.font");
	if (font != null) {
	    fontSize = font.getSize();
	}
	
	fontSize = Math.max(fontSize, AWTUtil.px(10));
	textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
	
	scrollPane = new RTextScrollPane(textArea);
	DialogUtil.configureScrollPane(scrollPane);
	scrollPane.setFoldIndicatorEnabled(true);
	add(scrollPane, BorderLayout.CENTER);

	// initActions must run before createPopupMenu, because the popup adds the find, replace and
	// go-to actions that initActions assigns to fields; in the other order those fields would
	// still be null.
	initActions();
	JPopupMenu popup = createPopupMenu();
	textArea.setPopupMenu(popup);
    }

    public Component getParentComponent() {
	return parentComponent;
    }
    
    public JTextArea getTextArea() {
	return textArea;
    }

    public JScrollPane getScrollPane() {
	return scrollPane;
    }

    public void discardAllEdits() {
	textArea.discardAllEdits();
    }

    /**
     * Builds a keymap whose parent is the area's current one, so bindings added here override
     * inherited ones and any stroke not rebound still falls through to the parent.
     */
    protected void initActions() {
	// Child keymap of the text area's current keymap.
	Keymap keymap = RSyntaxTextArea.addKeymap(null, textArea.getKeymap());

	// Shut off some of RSyntaxTextArea's own keystrokes.
	Action unused = new AbstractAction() {
		// A do-nothing action: binding a stroke to it in the child keymap hides the parent's
		// binding for that stroke.
		public void actionPerformed(ActionEvent e) {}
	    };

	int ctrl = getToolkit().getMenuShortcutKeyMask();

	{
	    int shift = InputEvent.SHIFT_DOWN_MASK;

	    KeyStroke[] all = new KeyStroke[] {
		KeyStroke.getKeyStroke(KeyEvent.VK_D, ctrl),
		KeyStroke.getKeyStroke(KeyEvent.VK_J, ctrl),
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, ctrl),
		KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
		KeyStroke.getKeyStroke(KeyEvent.VK_F2, shift),
		KeyStroke.getKeyStroke(KeyEvent.VK_F2, ctrl),
		KeyStroke.getKeyStroke(KeyEvent.VK_K, (ctrl | shift)),
		KeyStroke.getKeyStroke(KeyEvent.VK_K, ctrl)
	    };

	    for (KeyStroke stroke : all) {
		keymap.addActionForKeyStroke(stroke, unused);
	    }
	}

	// Bind Ctrl-K to "delete the selected text".
	Action deleteAction = RSyntaxTextArea.getAction(RSyntaxTextArea.DELETE_ACTION);
	// Ctrl-K was bound to the no-op above; adding it again here replaces that entry, so this later
	// binding wins. If no delete action is registered, Ctrl-K stays a no-op.
	if (deleteAction != null) {
	    keymap.addActionForKeyStroke(
		KeyStroke.getKeyStroke(KeyEvent.VK_K, ctrl), deleteAction);
	}

	// Each action computes its own accelerator in its constructor, and reading ACCELERATOR_KEY
	// back keeps the keymap in agreement with the shortcut the menu item shows.
	findAction = new FindAction(false); // backwards == false
	keymap.addActionForKeyStroke((KeyStroke) findAction.getValue(Action.ACCELERATOR_KEY),
	                             findAction);

	findBackwardsAction = new FindAction(true); // backwards == true
	keymap.addActionForKeyStroke((KeyStroke) findBackwardsAction.getValue(Action.ACCELERATOR_KEY),
	                             findBackwardsAction);

	findNextAction = new FindAgainAction(false); // backwards == false
	keymap.addActionForKeyStroke((KeyStroke) findNextAction.getValue(Action.ACCELERATOR_KEY),
	                             findNextAction);
	
	findPreviousAction = new FindAgainAction(true); // backwards == true
	keymap.addActionForKeyStroke((KeyStroke) findPreviousAction.getValue(Action.ACCELERATOR_KEY),
	                             findPreviousAction);
	
	replaceAction = new ReplaceAction(false); // backwards == false
	keymap.addActionForKeyStroke((KeyStroke) replaceAction.getValue(Action.ACCELERATOR_KEY),
	                             replaceAction);

	replaceBackwardsAction = new ReplaceAction(true); // backwards == true
	keymap.addActionForKeyStroke((KeyStroke) replaceBackwardsAction.getValue(Action.ACCELERATOR_KEY),
	                             replaceBackwardsAction);

	goToAction = new GoToAction();
	keymap.addActionForKeyStroke((KeyStroke) goToAction.getValue(Action.ACCELERATOR_KEY),
	                             goToAction);

	// The new keymap replaces the area's keymap, and the previous one stays reachable as its
	// parent.
	textArea.setKeymap(keymap);
    }

    protected JPopupMenu createPopupMenu() {
	JPopupMenu popup = new JPopupMenu();

	// ---
	Action action = RSyntaxTextArea.getAction(RSyntaxTextArea.UNDO_ACTION);
	configureItem(popup.add(action), "undo");

	action = RSyntaxTextArea.getAction(RSyntaxTextArea.REDO_ACTION);
	configureItem(popup.add(action), "redo");

	popup.addSeparator();

	// ---
	action = RSyntaxTextArea.getAction(RSyntaxTextArea.CUT_ACTION);
	configureItem(popup.add(action), "cut");

	action = RSyntaxTextArea.getAction(RSyntaxTextArea.COPY_ACTION);
	configureItem(popup.add(action), "copy");

	action = RSyntaxTextArea.getAction(RSyntaxTextArea.PASTE_ACTION);
	configureItem(popup.add(action), "paste");

	action = RSyntaxTextArea.getAction(RSyntaxTextArea.DELETE_ACTION); 
	configureItem(popup.add(action), "delete");

	popup.addSeparator();
	
	// ---
	configureItem(popup.add(findAction), "find");
	// The popup lists find previous before find next. The backward find and backward replace
	// actions are reachable only through their keystrokes.
	configureItem(popup.add(findPreviousAction), "findPrevious");
	configureItem(popup.add(findNextAction), "findNext");
	
	popup.addSeparator();
	
	// ---
	configureItem(popup.add(replaceAction), "replace");

	popup.addSeparator();
	
	// ---
	configureItem(popup.add(goToAction), "goto");

	return popup;
    }

    /**
     * Strips the mnemonic, its underline and the tooltip that Swing copies from the action's
     * SHORT_DESCRIPTION, so each popup item shows only its name and accelerator.
     */
    protected static void configureItem(JMenuItem item, String itemName) 
    {
	item.setMnemonic(0);
	item.setDisplayedMnemonicIndex(-1);
	item.setToolTipText(null);
    }

    // ---
    
    protected FindAction findAction;
    protected FindAction findBackwardsAction;
    protected FindAgainAction findNextAction;
    protected FindAgainAction findPreviousAction;
    protected ReplaceAction replaceAction;
    protected ReplaceAction replaceBackwardsAction;
    protected GoToAction goToAction;

    protected class FindAction extends AbstractAction {
	/**
	 * When true, the dialog opens set to search toward the start of the text; the accelerator is
	 * the same key with Shift added.
	 */
	public final boolean backwards;

	public FindAction(boolean backwards) {
	    this.backwards = backwards;

	    // The label reuses the FindDialogTitle string from the library's Search bundle; a missing
	    // bundle or key throws MissingResourceException here.
	    String name = ResourceBundle.getBundle("org.fife.rsta.ui.search.Search").getString("FindDialogTitle");
	    name = appendEllipsis(name);
	    putValue(Action.NAME, name);
	    
	    int ctrl = getToolkit().getMenuShortcutKeyMask();
	    int keyCode = KeyEvent.VK_F; // Ctrl-F

	    if (backwards) {
		ctrl |= InputEvent.SHIFT_DOWN_MASK;
	    }

	    KeyStroke key = KeyStroke.getKeyStroke(keyCode, ctrl);
	    putValue(Action.ACCELERATOR_KEY, key);
	    putValue(Action.SHORT_DESCRIPTION, joinToolTip(name, key));
	}

	public void actionPerformed(ActionEvent event) {
	    // One null check covers both dialogs, because initSearchDialogs always creates findDialog
	    // and replaceDialog together.
	    if (findDialog == null) {
		// lazy creation
		initSearchDialogs();
	    }
	    
	    // Keeps only one of the two search dialogs on screen at a time.
	    if (replaceDialog.isVisible()) {
		replaceDialog.setVisible(false);
	    }

	    // The selection and direction are applied through a task queued on the event thread
	    // instead of immediately.
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			SearchContext context = findDialog.getSearchContext();
			searchForSelection(findDialog, context);
			context.setSearchForward(! backwards);
			findDialog.setSearchContext(context);
		    }
		});

	    findDialog.setVisible(true);
	    findDialog.toFront();
	}
    }
    
    /**
     * Adds three dots only when they are missing: "Find" becomes "Find...", and "Find..." stays as
     * it is.
     */
    protected static String appendEllipsis(String name) {
	if (! name.endsWith("...")) {
	    name += "...";
	}

	return name;
    }

    /**
     * Builds tooltip text from a label and an accelerator. The trailing ellipsis is dropped, then
     * the modifier and key text follow in brackets, so "Find..." with the menu-shortcut F stroke
     * reads "Find [Ctrl-F]" where that modifier is Ctrl.
     */
    protected static String joinToolTip(String name, KeyStroke key) {
	int keyCode = key.getKeyCode();
	// A stroke with key code 0 has no key to show, so the label is returned unchanged, ellipsis
	// included.
	if (keyCode != 0) {
	    if (name.endsWith("...")) {
		name = name.substring(0, (name.length() - 3)); // strip off
	    }

	    StringBuilder buf = new StringBuilder(name);
	    buf.append(" [");
	    
	    int modifiers = key.getModifiers();
	    // Without modifiers no dash is added; for example, a bare F2 stroke would give "Name
	    // [F2]".
	    if (modifiers != 0) {
		buf.append(KeyEvent.getModifiersExText(modifiers));
		buf.append('-');
	    }

	    buf.append(KeyEvent.getKeyText(keyCode));
	    buf.append(']');

	    return buf.toString();
	} else {
	    return name;
	}
    }

    /**
     * Copies the selection into both the context and the dialog's search field only when something
     * is selected and it is at most 256 characters; otherwise the previous search string is kept.
     */
    protected void searchForSelection(AbstractFindReplaceDialog dialog, SearchContext context) 
    {
	String text = textArea.getSelectedText();
	if (text != null && text.length() <= 256) {
	    context.setSearchFor(text);
	    dialog.setSearchString(text);
	}
    }

    protected class FindAgainAction extends AbstractAction {
	public final boolean backwards;

	public FindAgainAction(boolean backwards) {
	    this.backwards = backwards;

	    String name = backwards ? 
		Msg.msg("findPrevious") :  Msg.msg("findNext");
	    putValue(Action.NAME, name);
	    
	    int ctrl = getToolkit().getMenuShortcutKeyMask();
	    int keyCode = KeyEvent.VK_G; // Ctrl-G

	    if (backwards) {
		ctrl |= InputEvent.SHIFT_DOWN_MASK;
	    }

	    KeyStroke key = KeyStroke.getKeyStroke(keyCode, ctrl);
	    putValue(Action.ACCELERATOR_KEY, key);
	    putValue(Action.SHORT_DESCRIPTION, joinToolTip(name, key));
	}

	public void actionPerformed(ActionEvent event) {
	    if (findDialog == null) {
		// lazy creation
		initSearchDialogs();
	    }

	    // Searches at once without showing a dialog, so any open search dialog is hidden first.
	    hideSearchDialogs();
	    
	    // This is the find dialog's context, the same object the replace dialog holds, so the
	    // search string and the direction set here carry over to both dialogs.
	    SearchContext context = findDialog.getSearchContext();
	    searchForSelection(findDialog, context);
	    context.setSearchForward(! backwards);

	    SearchResult result = SearchEngine.find(textArea, context);
	    // A miss is reported only by a beep.
	    if (! result.wasFound()) {
		getToolkit().beep();
	    }
	}
    }

    protected class ReplaceAction extends AbstractAction {
	public final boolean backwards;

	public ReplaceAction(boolean backwards) {
	    this.backwards = backwards;

	    String name = ResourceBundle.getBundle("org.fife.rsta.ui.search.Search").getString("ReplaceDialogTitle");
	    name = appendEllipsis(name);
	    putValue(Action.NAME, name);
	    
	    int ctrl = getToolkit().getMenuShortcutKeyMask();

	    if (backwards) {
		ctrl |= InputEvent.SHIFT_DOWN_MASK;
	    }

	    // Uses M, with Shift added for the backward variant.
	    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_M, ctrl); 
	    putValue(Action.ACCELERATOR_KEY, key);
	    putValue(Action.SHORT_DESCRIPTION, joinToolTip(name, key));
	}

	public void actionPerformed(ActionEvent event) {
	    if (replaceDialog == null) {
		// lazy creation
		initSearchDialogs();
	    }
	    
	    // Mirrors FindAction: the find dialog is hidden so only the replace dialog shows. The null
	    // check on replaceDialog also covers findDialog, since both are created together.
	    if (findDialog.isVisible()) {
		findDialog.setVisible(false);
	    }

	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			SearchContext context = replaceDialog.getSearchContext();
			searchForSelection(replaceDialog, context);
			context.setSearchForward(! backwards);
			replaceDialog.setSearchContext(context);
		    }
		});

	    replaceDialog.setVisible(true);
	    replaceDialog.toFront();
	}
    }

    protected class GoToAction extends AbstractAction {
	public GoToAction() {
	    String name = 
		ResourceBundle.getBundle("org.fife.rsta.ui.GoToDialog").getString("GotoDialogTitle");
	    name = appendEllipsis(name);
	    putValue(Action.NAME, name);
	    
	    int ctrl = getToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK;
	    int keyCode = KeyEvent.VK_L;

	    KeyStroke key = KeyStroke.getKeyStroke(keyCode, ctrl);
	    putValue(Action.ACCELERATOR_KEY, key);
	    putValue(Action.SHORT_DESCRIPTION, joinToolTip(name, key));
	}

	public void actionPerformed(ActionEvent event) {
	    // Should we parent the GoToDialog on findDialog/replaceDialog
	    // if they are visible?

	    hideSearchDialogs();

	    // The owner must be a Dialog or a Frame; any other Window type fails the Frame cast below.
	    Window owner = DialogUtil.getDialogOwner(parentComponent);
	    GoToDialog dialog;

	    if (owner instanceof Dialog) {
		dialog = new GoToDialog((Dialog)owner);
	    } else {
		dialog = new GoToDialog((Frame)owner);
	    }

	    // Caps the accepted input at the area's line count, so the chosen line maps to an existing
	    // line.
	    dialog.setMaxLineNumberAllowed(textArea.getLineCount());
	    dialog.setVisible(true);
	    dialog.toFront();

	    int line = dialog.getLineNumber();
	    if (line > 0) {
		try {
		    // A BadLocationException here is caught and ignored, leaving the caret unmoved.
		    textArea.setCaretPosition(textArea.getLineStartOffset(line-1));
		} catch (BadLocationException ex) {
		}
	    }
	}
    }

    // ---
    
    protected FindDialog findDialog;
    protected ReplaceDialog replaceDialog;

    /**
     * Does nothing for dialogs that are not yet created or already hidden.
     */
    public void hideSearchDialogs() {
	if (findDialog != null && findDialog.isVisible()) {
	    findDialog.setVisible(false);
	}

	if (replaceDialog != null && replaceDialog.isVisible()) {
	    replaceDialog.setVisible(false);
	}
    }

    /**
     * Creates both dialogs at once, each owned by the window around parentComponent and reporting
     * to this pane as its SearchListener; callers therefore test only one field for null.
     */
    protected void initSearchDialogs() {
	/* lazy creation */
	Window owner = DialogUtil.getDialogOwner(parentComponent);

	if (owner instanceof Dialog) {
	    findDialog = new FindDialog((Dialog) owner, this);
	} else {
	    findDialog = new FindDialog((Frame) owner, this);
	}

	if (owner instanceof Dialog) {
	    replaceDialog = new ReplaceDialog((Dialog) owner, this);
	} else {
	    replaceDialog = new ReplaceDialog((Frame) owner, this);
	}

	// Giving the replace dialog the find dialog's context makes both edit the same options, and
	// one listener registration then covers changes from either dialog.
	SearchContext context = findDialog.getSearchContext();
	replaceDialog.setSearchContext(context);
	
	// This search context is shared by findDialog and replaceDialog.
	context.addPropertyChangeListener(this); 
    }
    
    /**
     * Handles search requests from both dialogs against the text area. Find and replace beep on a
     * miss, replace all reports its count through ShowStatus, and other event types are ignored
     * here.
     */
    public void searchEvent(SearchEvent event) {
	SearchEvent.Type type = event.getType();
	SearchContext context = event.getSearchContext();
	SearchResult result = null;
	
	switch (type) {
	case FIND:
	    result = SearchEngine.find(textArea, context);
	    if (! result.wasFound()) {
		getToolkit().beep();
	    }
	    break;
	    
	case REPLACE:
	    result = SearchEngine.replace(textArea, context);
	    if (! result.wasFound()) {
		getToolkit().beep();
	    }
	    break;
	    
	case REPLACE_ALL:
	    result = SearchEngine.replaceAll(textArea, context);
	    // The replacedAll message is filled in with the number of replacements that SearchEngine
	    // reports.
	    ShowStatus.showStatus(this, Msg.msg("replacedAll", result.getCount()));
	    break;
	    
	default:
	}
    }

    public String getSelectedText() {
	return textArea.getSelectedText();
    }
    
    /**
     * When the mark-all option changes on the shared context, reruns SearchEngine.markAll on the
     * area; other property changes are ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
	if (SearchContext.PROPERTY_MARK_ALL.equals(event.getPropertyName())) {
	    SearchContext context = (SearchContext) event.getSource();
	    SearchEngine.markAll(textArea, context);
	}
    }
}
