/*
 * Renders a boolean cell as a checkbox. The same instance is reused for every cell, so each call
 * overwrites its state, and the returned component must be rendered before the next call. Editable
 * cells get the table's per-cell id; other cells are disabled and report the id "none".
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.CheckBox;
import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Table;

import java.util.Locale;

public class BooleanTableCellRenderer extends CheckBox implements TableCellRenderer
{
	private String referenceId;

	public BooleanTableCellRenderer(boolean autoCommit)
	{
		setAutoSubmit(autoCommit);
	}

	@Override
	protected String getJavaScriptReferenceClass()
	{
		return getJavaScriptReferenceClass(Table.class);
	}

	@Override
	public Component getTableCellRendererComponent(Table table, Object value, Locale locale, String rowKey, int row, int column)
	{
		Boolean b = (Boolean)value;
		setSelected(b);

		if (table.getTableModel().isCellEditable(row, column))
		{
			referenceId = table.getCellRendererId(row, column, rowKey);
			setEnabled(true);
		}
		else
		{
			referenceId = "none";
			setEnabled(false);
		}

		return this;
	}

	@Override
	public String getId()
	{
		return referenceId;
	}

}
