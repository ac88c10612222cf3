/*
 * Renders boolean table cells as a check box. One instance is reconfigured for each cell and
 * returns itself, so each result must be rendered before the next cell is requested.
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.CheckBox;
import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Table;

import java.util.Locale;

/**
 * A boolean cell renderer is just an implementation of a check box. In
 * addition we provide a reference ID for the rendered cell.
 *
 */
public class BooleanTableCellRenderer extends CheckBox
                                      implements TableCellRenderer {

    /**
     * Id reported by getId. It is null until the first cell is rendered, then either the table's
     * cell renderer id or "none".
     */
    private String referenceId;

    public BooleanTableCellRenderer(boolean autoSubmit) {
        super();
        setAutoSubmit(autoSubmit);
    }

    @Override
    protected String getJavaScriptReferenceClass() {
        // Points script references at the Table class rather than at the check box's own class.
        return getJavaScriptReferenceClass(Table.class);
    }

    @Override
    public Component getTableCellRendererComponent(Table table,
                                                   Object value, 
                                                   Locale locale,
                                                   String columnId,
                                                   int row, 
                                                   int column) {
        setSelected((Boolean)value);
        final boolean cellIsEditable =
                table.getTableModel().isCellEditable(row, column);
        // Only editable cells get a real id and stay enabled; read-only cells are disabled and all
        // share the id "none".
        if(cellIsEditable) {
            referenceId = table.getCellRendererId(row, column, columnId);
            setEnabled(true);
        } else {
            referenceId = "none";
            setEnabled(false);
        }
        return this;
    }

    @Override
    public String getId() {
        return referenceId;
    }
}
