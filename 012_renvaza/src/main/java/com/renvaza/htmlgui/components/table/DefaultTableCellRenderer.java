/*
 * Shows any cell value as label text through String.valueOf, so a null value appears as "null".
 * One instance is reused across all cells.
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Table;

import java.util.Locale;

public class DefaultTableCellRenderer extends Label implements TableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(Table table, Object value, Locale locale, String rowKey, int row, int column)
	{
		setText(String.valueOf(value));
		return this;
	}
}
