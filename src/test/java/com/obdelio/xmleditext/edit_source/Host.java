/*
 * Opens a file in an App on the Swing event thread and finds the SourceEditorPane inside its
 * window, for the tests. edt() runs a job synchronously and rethrows its failure on the calling
 * thread. messageOf() handles modal message boxes, which would block a synchronous call. close()
 * disposes the app window.
 */
package com.obdelio.xmleditext.edit_source;

import com.obdelio.xmleditapp.kit.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the stand-in host on a file, on the event thread, for the tests.
 */
final class Host {
    interface Job {
	void run() throws Exception;
    }

    final App app;
    final SourceEditorPane pane;

    Host(File file) throws Exception {
	this(file, false);
    }

    Host(final File file, final boolean readOnly) throws Exception {
	// The one-element array lets the lambda hand back the App, because a lambda can only capture
	// effectively final locals.
	final App[] opened = new App[1];
	edt(() -> {
		opened[0] = new App();
		opened[0].open(file, readOnly);
	    });
	app = opened[0];
	pane = (SourceEditorPane) find(app, SourceEditorPane.class);
    }

    /**
     * Any Exception the job throws, checked or unchecked, is kept and rethrown here. An Error such
     * as a failed assertion reaches the caller as the InvocationTargetException that invokeAndWait
     * throws.
     */
    static void edt(final Job job) throws Exception {
	final Exception[] failure = new Exception[1];
	SwingUtilities.invokeAndWait(() -> {
		try {
		    job.run();
		} catch (Exception e) {
		    failure[0] = e;
		}
	    });
	if (failure[0] != null) {
	    throw failure[0];
	}
    }

    /**
     * Depth-first search that returns the first component of the given type, or null when none is
     * found.
     */
    static Component find(Component component, Class<?> type) {
	if (type.isInstance(component)) {
	    return component;
	}
	if (component instanceof Container) {
	    for (Component kid : ((Container) component).getComponents()) {
		Component found = find(kid, type);
		if (found != null) {
		    return found;
		}
	    }
	}
	return null;
    }

    /**
     * Runs the job later on the event thread, waits for the modal message box that it shows,
     * closes it and returns its message.
     */
    static String messageOf(final Job job) throws Exception {
	// invokeLater is needed here: a modal dialog blocks the job until it closes, so invokeAndWait
	// would never return.
	SwingUtilities.invokeLater(() -> {
		try {
		    job.run();
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
	    });
	// Polls up to 100 times with a 100 ms pause, about ten seconds in all, and returns null if no
	// message box appears.
	for (int i = 0; i < 100; ++i) {
	    for (Window window : Window.getWindows()) {
		if (window instanceof JDialog && window.isVisible()) {
		    JOptionPane pane = (JOptionPane) find(window, JOptionPane.class);
		    if (pane != null) {
			window.dispose();
			// Disposing the dialog ends its modal loop, and this empty job waits until the event
			// thread has finished the rest of the job.
			edt(() -> {});
			return String.valueOf(pane.getMessage());
		    }
		}
	    }
	    Thread.sleep(100);
	}
	return null;
    }

    void close() throws Exception {
	edt(() -> app.dispose());
    }
}
