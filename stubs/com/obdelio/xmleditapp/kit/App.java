/*
 * Stands in for the host XML editor: its main window and its start. It opens the file named on
 * the command line, through the first document format that supports it or else as XML, shows its
 * source view and saves it back.
 */
package com.obdelio.xmleditapp.kit;

import com.obdelio.guiutil.Alert;
import com.obdelio.guiutil.PreferencesSheet;
import com.obdelio.util.Preferences;
import com.obdelio.util.ThrowableUtil;
import com.obdelio.xml.doc.Document;
import com.obdelio.xml.doc.DocumentListenerBase;
import com.obdelio.xml.load.LoadDocument;
import com.obdelio.xml.load.LoadError;
import com.obdelio.xml.save.SaveDocument;
import com.obdelio.xmledit.edit.Constants;
import com.obdelio.xmledit.edit.MarkManager;
import com.obdelio.xmledit.edit.SourceView;
import com.obdelio.xmledit.edit.SourceViewSupport;
import com.obdelio.xmledit.edit.UndoManager;
import com.obdelio.xmleditapp.docformat.DocumentFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ServiceLoader;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.xml.sax.InputSource;

public final class App extends JFrame {
    private static final String[] EDIT_ACTIONS = {
	"undoAction", "redoAction", "cutAction", "copyAction", "pasteAction",
	"deleteAction", "textSearchAction", "textSearchBackwardsAction",
	"textReplaceAction", "textReplaceBackwardsAction",
	"textFindNextAction", "textFindPreviousAction", "goToLineAction"
    };

    private final Preferences preferences = new Preferences();
    private final ArrayList<DocumentFormat> formats =
	new ArrayList<DocumentFormat>();
    private final Editor editor = new Editor();
    private final JLabel status = new JLabel(" ");
    private OpenedDocument openedDoc;
    private DocumentFormat format; // null for an XML document
    private SourceView view;

    public App() {
	for (DocumentFormat documentFormat :
		 ServiceLoader.load(DocumentFormat.class)) {
	    documentFormat.setPreferences(preferences);
	    formats.add(documentFormat);
	}
	LoadDocument.setDocumentTypeDetector(new AppDocumentTypeDetector());

	getContentPane().add(editor, BorderLayout.CENTER);
	getContentPane().add(status, BorderLayout.SOUTH);

	JMenuBar menuBar = new JMenuBar();
	JMenu fileMenu = new JMenu("File");
	fileMenu.add(new AbstractAction("Open...") {
	    public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(App.this) ==
		    JFileChooser.APPROVE_OPTION) {
		    File file = chooser.getSelectedFile();
		    open(file, !file.canWrite());
		}
	    }
	});
	fileMenu.add(new AbstractAction("Save") {
	    public void actionPerformed(ActionEvent e) {
		save();
	    }
	}).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
	    getToolkit().getMenuShortcutKeyMaskEx()));
	fileMenu.add(new AbstractAction("Revert") {
	    public void actionPerformed(ActionEvent e) {
		revert();
	    }
	});
	menuBar.add(fileMenu);

	// The items are asked for each time the menu opens, so that their enabled states are
	// current.
	final JMenu editMenu = new JMenu("Edit");
	editMenu.addMenuListener(new MenuListener() {
	    public void menuSelected(MenuEvent e) {
		editMenu.removeAll();
		for (String name : EDIT_ACTIONS) {
		    AbstractAction action = view.getEnabledAction(name);
		    if (action != null) {
			editMenu.add(action);
		    }
		}
	    }

	    public void menuDeselected(MenuEvent e) {}

	    public void menuCanceled(MenuEvent e) {}
	});
	menuBar.add(editMenu);

	JMenu optionsMenu = new JMenu("Options");
	optionsMenu.add(new AbstractAction("Preferences...") {
	    public void actionPerformed(ActionEvent e) {
		editPreferences();
	    }
	});
	menuBar.add(optionsMenu);
	setJMenuBar(menuBar);

	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		if (view != null) {
		    view.finish();
		}
	    }
	});
    }

    public static void main(final String[] args) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		File file = new File(args[0]);
		new App().open(file, !file.canWrite());
	    }
	});
    }

    public static App getApp(Component component) {
	return (component instanceof App)? (App) component :
	    (App) SwingUtilities.getAncestorOfClass(App.class, component);
    }

    public OpenedDocument getOpenedDocument() {
	return openedDoc;
    }

    public OpenedDocument getOpenedDocument(Document doc) {
	return (openedDoc != null && openedDoc.getDocument() == doc)?
	    openedDoc : null;
    }

    public Editor getLastActiveEditor(OpenedDocument doc) {
	return (doc == openedDoc)? editor : null;
    }

    public Preferences getPreferences() {
	return preferences;
    }

    public void showStatus(String text) {
	status.setText(text);
    }

    private void setModified(boolean modified) {
	setTitle(openedDoc.getLabel() + (modified? " (modified)" : ""));
    }

    public void open(File file, boolean readOnly) {
	try {
	    URL url = file.toURI().toURL();
	    format = null;
	    for (DocumentFormat documentFormat : formats) {
		if (documentFormat.supportsFormat(file.getName())) {
		    format = documentFormat;
		    break;
		}
	    }

	    Document doc;
	    if (format != null) {
		doc = format.loadDocument(url);
	    } else {
		ArrayList<LoadError> criticals = new ArrayList<LoadError>();
		ArrayList<LoadError> warnings = new ArrayList<LoadError>();
		doc = LoadDocument.load(new InputSource(url.toExternalForm()),
					0, null, criticals, warnings);
		com.obdelio.xmledit.cmd.include.LoadDocument.showErrors(
		    this, url, criticals, warnings);
	    }

	    MarkManager markManager = new MarkManager();
	    markManager.set("SELECTED", doc.getRootElement());
	    doc.putProperty(Constants.MARK_MANAGER_PROPERTY, markManager);
	    doc.putProperty(Constants.UNDO_MANAGER_PROPERTY, new UndoManager());
	    doc.addDocumentListener(new DocumentListenerBase() {
		public void pendingChanges(Document document) {
		    setModified(true);
		}
	    }, false);
	    openedDoc = new OpenedDocument(doc, url, readOnly);

	    SourceViewSupport support =
		ServiceLoader.load(SourceViewSupport.class).iterator().next();
	    // The view of the document opened before is replaced.
	    if (view != null) {
		view.finish();
		editor.removeAll();
	    }
	    view = support.createSourceView(editor, doc.getRootElement());
	    editor.add((Component) view, BorderLayout.CENTER);
	    setModified(false);
	    setSize(800, 600);
	    setVisible(true);
	    validate();
	    view.init();
	} catch (Exception e) {
	    Alert.showError(this, ThrowableUtil.reason(e));
	}
    }

    /**
     * Commits the source view, then writes the document to its file; nothing is written when the
     * commit fails.
     */
    public void save() {
	if (!view.commit(true)) {
	    return;
	}
	try {
	    Document doc = openedDoc.getDocument();
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    if (format != null) {
		format.saveDocument(doc, bytes);
	    } else {
		SaveDocument.save(doc,
		    new OutputStreamWriter(bytes, StandardCharsets.UTF_8),
		    new SavedDocument(openedDoc).getSaveOptions());
	    }
	    Files.write(new File(openedDoc.getLocation().toURI()).toPath(),
			bytes.toByteArray());
	    setModified(false);
	} catch (Exception e) {
	    Alert.showError(this, ThrowableUtil.reason(e));
	}
    }

    public void revert() {
	view.revert();
	setModified(false);
    }

    /**
     * Shows the preferences sheet of each document format that has one; OK stores and applies
     * the values of each sheet that validates them.
     */
    private void editPreferences() {
	JTabbedPane tabs = new JTabbedPane();
	final ArrayList<PreferencesSheet> sheets =
	    new ArrayList<PreferencesSheet>();
	for (DocumentFormat documentFormat : formats) {
	    PreferencesSheet sheet = documentFormat.getPreferencesSheet();
	    if (sheet != null) {
		tabs.addTab(sheet.title, sheet.getPane());
		sheet.fillPane(preferences);
		sheets.add(sheet);
	    }
	}
	if (sheets.isEmpty()) {
	    return;
	}
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		sheets.get(0).focusPane();
	    }
	});

	if (JOptionPane.showConfirmDialog(this, tabs, "Preferences",
					  JOptionPane.OK_CANCEL_OPTION,
					  JOptionPane.PLAIN_MESSAGE) ==
	    JOptionPane.OK_OPTION) {
	    for (PreferencesSheet sheet : sheets) {
		if (sheet.validatePane(preferences)) {
		    sheet.applyPreferences(preferences);
		}
	    }
	}
    }
}
