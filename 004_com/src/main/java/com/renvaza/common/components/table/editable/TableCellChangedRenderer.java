package com.renvaza.common.components.table.editable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of an EditableTableModel with the background "Table.unselectedModifiedBackgroundColor"
 * (selected: "Table.selectedModifiedBackgroundColor") while it holds a change that is not written,
 * and masked cells empty.
 */
public class TableCellChangedRenderer extends DefaultTableCellRenderer {

    private static TableCellChangedRenderer instance;

    /** A shared renderer. */
    public static synchronized TableCellChangedRenderer getInstance() {
        if (instance == null) {
            instance = new TableCellChangedRenderer();
        }
        return instance;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        boolean modified = false;
        boolean masked = false;
        if (table != null && row >= 0 && table.getModel() instanceof EditableTableModel) {
            EditableTableModel model = (EditableTableModel) table.getModel();
            int modelRow = table.convertRowIndexToModel(row);
            int modelColumn = table.convertColumnIndexToModel(column);
            modified = model.isCellModified(modelRow, modelColumn);
            masked = model.isCellMasked(modelRow, modelColumn);
        }
        // The base class keeps colours set by setBackground, so they are reset for every cell.
        setBackground(null);
        Component c = super.getTableCellRendererComponent(table, masked ? null : value, isSelected, hasFocus,
                row, column);
        if (modified) {
            java.awt.Color color = UIManager.getColor(isSelected ? "Table.selectedModifiedBackgroundColor"
                    : "Table.unselectedModifiedBackgroundColor");
            if (color != null) {
                c.setBackground(color);
            }
        }
        return c;
    }
}
