/*
 * Edits an integer operator column with a combo box whose list positions are shifted by a fixed
 * offset from the stored values. Showing the editor subtracts the offset to pick the entry, and
 * reading the value adds it back, so each method undoes the other.
 */
package com.renvaza.ihivision.components.celleditor;

import com.renvaza.common.components.celleditor.ComboBoxCellEditor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;

public class StatusConfigOperatorCellEditor extends ComboBoxCellEditor {
    /**
     * The constructor always overwrites the -1 initializer. With offset 1, model value 3 selects
     * index 2, and index 2 reads back as 3.
     */
    private int offset = -1;

    public StatusConfigOperatorCellEditor(Vector strings, int offset) {
        super(strings);
        this.offset = offset;
    }

    @Override
	public Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected,
	                                             int row, int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        JComboBox comboBox = (JComboBox) editorComponent;
        if (value instanceof Integer) {
            // A value below the offset gives a negative index here.
            comboBox.setSelectedIndex(((Integer) value).intValue() - offset);
        }
        return comboBox;
    }

    // don't handle NULL for cellEditor
    @Override
    public Object getCellEditorValue() {
        JComboBox comboBox = (JComboBox) editorComponent;
        // When nothing is selected, -1 plus the offset is returned; with offset 1 that is 0.
        return new Integer(comboBox.getSelectedIndex() + offset);
    }
}
