/*
 * Presents one inventory section list as a Swing table model, with the mode chosen from the list's
 * first entry. A row list there means one column per LabelValue of that first row, with headers
 * from their labels. Otherwise there are two columns, property and value, and one row per
 * LabelValue. Header and cell texts are passed through the Translator for the given locale.
 */
package com.renvaza.ihivision.model.inventory;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.inventory.InventoryHelper.LabelValue;

import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class TableModelInventory extends AbstractTableModel
{
	private static final int COL_LABEL = 0;
	private static final int COL_VALUE = 1;

	private List inventoryList;
    private final Locale locale;
    
    /**
     * Fixed in the constructor; an empty list stays in two-column mode with zero rows.
     */
    private boolean tableModus = false;
    private int numColumns = 2;
	
	
	public TableModelInventory(List list, Locale locale)
	{
		this.inventoryList = list;
		this.locale = locale;

		if (list.size() > 0)
		{
			Object o0 = list.get(0);
			
			if (o0 instanceof List)
			{
				tableModus = true;
				List list1 = (List)o0;
				
				numColumns = list1.size();
			}
		}
	}
	
	@Override
	public int getColumnCount()
	{
		return numColumns;
	}

	@Override
	public Class getColumnClass(int column)
	{
		return String.class;
	}
	
	@Override
	public String getColumnName(int column)
	{
        Translator translator = Translator.instance();
        
        if (!tableModus)
        {
        	switch (column)
        	{
        		case COL_LABEL:
        			return translator.getTranslation("PROPERTY", locale);
        		case COL_VALUE:
        			return translator.getTranslation("VALUE", locale);
        	}
        }
        else
        {
        	// Headers come from the first row's labels, e.g. a router row gives IP address, net
        	// mask and port columns.
        	List list1 = (List)inventoryList.get(0);
			LabelValue lv = (LabelValue)list1.get(column);
			return translator.getTranslation(lv.getLabel(), locale);
        }
        return "";
	}


	public int getRowCount()
	{
		return inventoryList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// In two-column mode, columns other than COL_LABEL and COL_VALUE yield an empty string.
		if (!tableModus)
		{
			LabelValue lv = (LabelValue)inventoryList.get(rowIndex);
			switch (columnIndex)
			{
				case COL_LABEL:
					return Translator.instance().getTranslation(lv.getLabel(), locale);
				case COL_VALUE:
					return Translator.instance().getTranslation(lv.getValue(), locale);
			}
		}
		else
		{
			List list = (List)inventoryList.get(rowIndex);
			LabelValue lv = (LabelValue)list.get(columnIndex);
			
			return Translator.instance().getTranslation(lv.getValue(), locale);
		}
		return "";
	}

	

}
