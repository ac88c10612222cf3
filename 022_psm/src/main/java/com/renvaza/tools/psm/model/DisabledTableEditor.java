package com.renvaza.tools.psm.model;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Cell editor of table columns that are shown but not edited.
 */
public class DisabledTableEditor extends DefaultCellEditor {

    public DisabledTableEditor() {
        super(new JTextField());
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        return false;
    }
}
