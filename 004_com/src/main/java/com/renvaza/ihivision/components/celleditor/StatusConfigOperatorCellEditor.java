/*
 * Edits an integer table cell through a combo box whose item positions are shifted from the stored
 * values by a fixed offset: the cell value minus the offset selects an item, and the selected
 * index plus the offset is handed back. With offset 2, a value of 5 selects index 3, and choosing
 * index 0 yields 2.
 */
package com.renvaza.ihivision.components.celleditor;

import com.renvaza.common.components.celleditor.ComboBoxCellEditor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Combo box cell editor whose selected index differs from the cell value
 * by a fixed offset
 */
public class StatusConfigOperatorCellEditor extends ComboBoxCellEditor
{

    private int offset = -1;

    public StatusConfigOperatorCellEditor(Vector status, int offset)
    {
        super(status);
        this.offset = offset;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column)
    {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);

        JComboBox cb = (JComboBox) editorComponent;

        // Non-Integer values leave the selection as the superclass set it.
        if (value instanceof Integer)
        {
            //set value to combobox
            cb.setSelectedIndex(((Integer) value).intValue() - offset);
        }

        return cb;
    }

    public Object getCellEditorValue()
    {
        JComboBox cb = (JComboBox) editorComponent;
        return new Integer(cb.getSelectedIndex() + offset);
    }

}
