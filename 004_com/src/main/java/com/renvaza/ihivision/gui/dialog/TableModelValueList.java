/*
 * Shows a list of strings as a one-column, read-only table. The list is parsed once from the
 * string passed to the constructor, and each cell displays that entry looked up as a translation
 * key.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.translation.Translator;

import javax.swing.table.AbstractTableModel;

/**
 * This class represents the table model used by table TableValueList.
 */

public class TableModelValueList extends AbstractTableModel  {
    private static final int COL_VALUE = 0;      
    /**
     * The highest column index; the column count is derived from it.
     */
    private static final int COL_LAST = COL_VALUE;   

    private StringList list;
    /**
     * Column count is lastColumn + 1, which is 1 for the single value column.
     */
    private int lastColumn = COL_LAST;   
    
    public TableModelValueList(String aList) {
        super();
        list = new StringList();
        // The parsed entries fix the rows: row i is the i-th entry.
        list.setFromString(aList);
    }

    @Override
    public int getColumnCount() {
        return (lastColumn + 1);
    }

    @Override
    public Class getColumnClass(int col) {
        return String.class;
    }

    @Override
    public String getColumnName(int col) {
        Translator t = Translator.instance();
        switch (col) {
        case COL_VALUE:
           return t.getTranslation("VALUE");
        default:
            return "";
        }
    }

    @Override
    public int getRowCount() {
        return this.list.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        String listEntryAsString;
        listEntryAsString = list.get(row);
        switch (col) {
        case COL_VALUE:
            // The stored entry is a translation key, so the cell shows the translated text rather
            // than the raw string.
            return Translator.instance().getTranslation(listEntryAsString);
        default:
            return "";
        }
    }

}
