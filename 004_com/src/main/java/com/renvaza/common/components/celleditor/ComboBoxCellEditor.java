/*
 * Edits table cells with a combo box built from the given items; enabling or disabling acts on
 * that box.
 */
package com.renvaza.common.components.celleditor;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public abstract class ComboBoxCellEditor extends DefaultCellEditor {

    public ComboBoxCellEditor(final Vector items) {
        super(new JComboBox(items));
    }

    public void setEnabled(final boolean aFlag) {
        // editorComponent is the combo box handed to the superclass constructor.
        editorComponent.setEnabled(aFlag);
    }

}
