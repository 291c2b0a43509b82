/*
 * Stands in for the host XML editor: shows the errors found while loading a document.
 */
package com.obdelio.xmledit.cmd.include;

import com.obdelio.guiutil.Alert;
import com.obdelio.util.URLUtil;
import com.obdelio.xml.load.LoadError;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class LoadDocument {
    private LoadDocument() {}

    public static void showErrors(Component parent, URL url,
				  List<LoadError> criticals,
				  List<LoadError> warnings) {
	ArrayList<LoadError> errors = new ArrayList<LoadError>(criticals);
	errors.addAll(warnings);
	if (!errors.isEmpty()) {
	    StringBuilder buf = new StringBuilder(URLUtil.toLabel(url));
	    for (LoadError error : errors) {
		buf.append('\n').append(error);
	    }
	    Alert.showError(parent, buf.toString());
	}
    }
}
