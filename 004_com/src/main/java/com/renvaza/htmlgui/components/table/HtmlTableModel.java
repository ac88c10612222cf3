package com.renvaza.htmlgui.components.table;

import javax.swing.table.AbstractTableModel;

/**
 * An HtmlTableModel is a specialized TableModel for HtmlGUI.
 * In addition to a normal TableModel it supports data preparation before
 * rendering, unique row keys and cell edits that carry the column ID.
 * 
 */
public abstract class HtmlTableModel extends AbstractTableModel {

    /**
     * Final and empty, so an edit through the three-argument form is dropped. Edits must use the
     * overload that carries the column ID.
     */
    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        //prevent setValueAt to be called without column ID
    }

    /**
     * Does nothing by default; models that accept edits override it.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex,
                           String columnId) {
    }

    /**
     * This method shall be called prior to rendering the actual table to allow data
     * preparation for this table rendering.
     */
    public abstract void prepare();

    /**
     * Returns a key for the given row index. This key must be unique for each row.
     * 
     * @param rowIndex The index of the row for which the key shall be returned.
     * @return The key for the row.
     */
    public abstract String getRowKey(int rowIndex);
}
