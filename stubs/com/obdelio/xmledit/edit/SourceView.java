/*
 * Stands in for the host XML editor: what the host asks of a source view.
 */
package com.obdelio.xmledit.edit;

import javax.swing.AbstractAction;

public interface SourceView {
    void init();

    /**
     * Puts the edited source into the document; false when it could not.
     */
    boolean commit(boolean showErrors);

    void revert();

    void replaced();

    void finish();

    boolean isActive();

    AbstractAction getEnabledAction(String name);
}
