/*
 * Shows the entries of one string as a single-column, read-only table; StringList splits the
 * string once at construction, and each entry is translated when displayed.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.translation.Translator;

import javax.swing.table.AbstractTableModel;

public class TableModelValueList extends AbstractTableModel
{

    // ----------------------------------------------------------------------------------

    private static final int COL_VALUE = 0;

    private static final int COL_LAST = COL_VALUE;
    /**
     * Equals COL_VALUE, so getColumnCount reports 0 + 1 = 1 column.
     */
    private int lastColumn = COL_LAST;

    private StringList list; 

    // ----------------------------------------------------------------------------------
    public TableModelValueList(String list)
    {
        this.list = new StringList();
        // Parsing happens only here, so the row count is fixed by the entries setFromString
        // produces.
        this.list.setFromString(list);
    }

    // ----------------------------------------------------------------------------------
    public int getColumnCount()
    {
        return lastColumn + 1;
    }

    // ----------------------------------------------------------------------------------
    public Class getColumnClass(int column)
    {
        return String.class;
    }

    // ----------------------------------------------------------------------------------
		public String getColumnName(int column)
		{
        Translator tl = Translator.instance();
        switch (column)
        {
            case (COL_VALUE):
                return tl.getTranslation("VALUE");
			default:
			return "";				
		}            
		}

    // ----------------------------------------------------------------------------------
    public int getRowCount()
    {
        return this.list.size();
    }

    // ----------------------------------------------------------------------------------
    public Object getValueAt(int row, int column)
    {
		String value = list.get(row);
		switch (column)
		{
            case (COL_VALUE):
                // Each entry is treated as a translation token; row order follows the parsed list.
                return Translator.instance().getTranslation(value);
			default:
				return "";				
		} 
    }

}
