package com.renvaza.ihivision.components.celleditor;

import com.renvaza.common.components.celleditor.ComboBoxCellEditor;
import com.renvaza.ihivision.gui.common.StatusColorProvider;
import com.renvaza.ihivision.gui.dialog.StatusComboBoxRenderer;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * The purpose of this cell editor is to display a string with different
 * color chosen from StatusColorProvider
 * After editing the 'extended' string isn't copied back to the table
 */
public class StatusCellEditor extends ComboBoxCellEditor
{

    /**
     * Supplies the colours that the renderer installed on the combo box uses for each status
     * entry.
     */
    private final StatusColorProvider statusColorProvider;

    public StatusCellEditor(Vector status, StatusColorProvider statusColorProvider)
    {
        super(status);
        this.statusColorProvider = statusColorProvider;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column)
    {
        // The cell value is an index into the status vector. A non-Integer value leaves the combo
        // box as the base editor prepared it, with no renderer or listener added.
        super.getTableCellEditorComponent(table, value, isSelected, row, column);

        JComboBox cb = (JComboBox) editorComponent;

        if (value instanceof Integer)
        {
            //set value to combobox
            cb.setSelectedIndex(((Integer) value).intValue());

            //change appereance depending on new value
            cb.setRenderer(new StatusComboBoxRenderer(statusColorProvider));

            //update color combobox on value change
            cb.addActionListener(StatusComboBoxRenderer.getColorChangeListener());

        }

        return cb;
    }

    public Object getCellEditorValue()
    {
        JComboBox cb = (JComboBox) editorComponent;
        // The edited value is the selected index. It is -1 when nothing is selected.
        return new Integer(cb.getSelectedIndex());
    }

}
