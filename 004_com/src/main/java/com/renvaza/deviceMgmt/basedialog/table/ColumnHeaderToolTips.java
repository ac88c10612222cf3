package com.renvaza.deviceMgmt.basedialog.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows a tool tip per column when the mouse moves over a table header. Add it to the header as
 * mouse motion listener.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {

    private final Map<TableColumn, String> tips = new HashMap<TableColumn, String>();

    /**
     * @param tip the tool tip of the column, null removes it
     */
    public void setToolTip(final TableColumn column, final String tip) {
        if (tip == null) {
            tips.remove(column);
        } else {
            tips.put(column, tip);
        }
    }

    @Override
    public void mouseMoved(final MouseEvent event) {
        final JTableHeader header = (JTableHeader) event.getSource();
        final TableColumnModel columnModel = header.getTable().getColumnModel();
        final int index = columnModel.getColumnIndexAtX(event.getX());
        header.setToolTipText(index >= 0 ? tips.get(columnModel.getColumn(index)) : null);
    }
}
