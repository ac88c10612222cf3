/*
 * Contract for producing the component that displays one table cell, given its value, locale, row
 * key and position.
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Table;

import java.util.Locale;

public interface TableCellRenderer
{
	public Component getTableCellRendererComponent(Table table, Object value, Locale locale, String rowKey, int row, int column);
}
