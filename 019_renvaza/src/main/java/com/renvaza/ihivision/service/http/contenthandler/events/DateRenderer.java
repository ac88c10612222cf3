/*
 * Renders a Date table cell as text with EventList's date format for the given locale. The value
 * is cast to Date, so another type throws ClassCastException.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Table;
import com.renvaza.htmlgui.components.table.DefaultTableCellRenderer;
import com.renvaza.ihivision.gui.component.EventList;

import java.util.Date;
import java.util.Locale;

public class DateRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(Table table, Object value, Locale locale, String rowKey, int row, int column)
	{
		setText(EventList.getDateFormat(locale).format((Date) value));
		return this;
	}
}
