/*
 * Base panel for dialogs that always works with an IhvDialogContext, which the no-argument
 * constructor creates fresh, and translates text through that context's translator.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.components.HPanel;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;

/**
 * The panel to be inserted in a IHVDialog.
 */
public abstract class IHVPanel extends HPanel {

    public IHVPanel() {
        super(new IhvDialogContext());
    }

    public IHVPanel(IhvDialogContext context) {
        super(context);
    }

    public String getTranslation(String text) {
        return getDialogContext().getTranslator().getTranslation(text);
    }

    @Override
    public IhvDialogContext getDialogContext() {
        // The cast holds because both constructors pass an IhvDialogContext to the superclass.
        return (IhvDialogContext) super.getDialogContext();
    }
}
