/*
 * Edits a status column of a JTable with a combo box whose entries come from the given vector, and
 * stores the status as the selected list index. When the cell value is an Integer, the editor
 * selects that index and installs a renderer built from the color provider, along with the shared
 * color-change listener. getCellEditorValue hands the current index back, so stored values and
 * list positions must match one to one.
 */
package com.renvaza.ihivision.components.celleditor;

import com.renvaza.common.components.celleditor.ComboBoxCellEditor;
import com.renvaza.ihivision.gui.common.StatusColorProvider;
import com.renvaza.ihivision.gui.dialog.StatusComboBoxRenderer;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;

public class StatusCellEditor extends ComboBoxCellEditor {
	private final StatusColorProvider statusColorProvider;
	
	public StatusCellEditor(Vector strings, StatusColorProvider colorProvider) {
		super(strings);
		this.statusColorProvider = colorProvider;
	}

    @Override
    public Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected,
            int row, int column) {
        // The superclass runs first, and the index chosen below then replaces whatever selection
        // it left on the shared combo box.
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        JComboBox comboBox = (JComboBox) editorComponent;
        // A null or non-Integer value skips the selection, the renderer and the listener, so the
        // combo box keeps its previous state.
        if (value instanceof Integer) {
            comboBox.setSelectedIndex(((Integer) value).intValue());
            comboBox.setRenderer(new StatusComboBoxRenderer(statusColorProvider));
            comboBox.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
        }
        return comboBox;
    }

    // don't handle NULL for cellEditor
    @Override
    public Object getCellEditorValue() {
        JComboBox comboBox = (JComboBox) editorComponent;
        // JComboBox reports -1 when nothing is selected, so that value can reach the table model.
        return new Integer(comboBox.getSelectedIndex());
    }
}
