/*
 * Table cell editor that edits a ConfigurationCategoryInfo cell as a centered check box: each edit
 * shows the cell's pollingActive flag, and the edited value comes back from the check box state.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryInfo;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Check cell editor.
 */
class CheckCellEditor extends DefaultCellEditor {

    /** Constructor. */
    CheckCellEditor() {
        super(new JCheckBox());
        ((JCheckBox) this.getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
    }

    /** {@inheritDoc} */
    @Override
    public Object getCellEditorValue() {
        // For a check box editor the base class returns the check box's selected state as a
        // Boolean, not the ConfigurationCategoryInfo.
        return (super.getCellEditorValue());
    }

    /** {@inheritDoc} */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // The cell value must be a ConfigurationCategoryInfo, or this cast fails; it overrides the
        // selection the base class set from the value.
        checkBox.setSelected(((ConfigurationCategoryInfo) value).pollingActive);
        return checkBox;
    }
}
