/*
 * Adapts a Vector of Alarm objects to a Swing JTable, one row per alarm, with column headers
 * looked up through the Translator. Which columns appear is fixed at construction from a user
 * preference: either the first four (active, name, language, actions) or all eleven. Cells are
 * read from the shared Vector on each call, so the table shows whatever it holds at repaint time.
 * The active checkbox is the only cell whose edits are written back, by setting the flag on the
 * Alarm itself.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.model.Alarm;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class TableModelAlarm extends AbstractTableModel
{
	private static final int COL_ACTIVE = 0;
	private static final int COL_NAME = 1;
	private static final int COL_LANGUAGE = 2;
	private static final int COL_ACTION = 3;
	private static final int COL_SENDMESSAGE = 4;
	private static final int COL_SEVERITY = 5;
	private static final int COL_CATEGORY = 6;
	private static final int COL_USER = 7;
	private static final int COL_SOURCE = 8;
	private static final int COL_COMPONENT = 9;
	private static final int COL_MESSAGE = 10;
	/**
	 * Index of the final column when all columns are shown; it equals COL_MESSAGE, so
	 * getColumnCount yields 11 in that mode.
	 */
	private static final int COL_LAST = 10;

	private Vector alarms;
	private ImageIcon[] severityIcon;
	private int lastColumn = COL_LAST;

	public TableModelAlarm(Vector alarms)
	{
		this.alarms = alarms;
		severityIcon = EventList.getSeverityImages();
		// Without the show-all preference the table is cut after COL_ACTION, giving 4 columns; the
		// preference is read only here, so a later change takes effect only in a new model.
		if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_TABLES_SHOW_ALL_COLUMNS))
			lastColumn = COL_ACTION;
	}

	public int getColumnCount()
	{
		return lastColumn + 1;
	}

	/**
	 * Reporting Boolean and ImageIcon lets JTable's default renderers draw a checkbox and an icon
	 * instead of text.
	 */
	public Class getColumnClass(int column)
	{
		if (column == COL_ACTIVE)
			return Boolean.class;
		if (column == COL_SEVERITY)
			return ImageIcon.class;
		return String.class;
	}

	public String getColumnName(int column)
	{
    Translator tl = Translator.instance();
		switch (column)
		{
		 case COL_ACTIVE:
			return tl.getTranslation("ALARM_ACTIVE");

		 case COL_NAME:
			return tl.getTranslation("ALARM_NAME");

		 case COL_LANGUAGE:
			return tl.getTranslation("ALARM_LOCALE");

		 case COL_ACTION:
			return tl.getTranslation("ALARM_ACTIONS");

		 case COL_SENDMESSAGE:
       return tl.getTranslation("ALARM_SENDMESSAGE");

		 case COL_SEVERITY:
			return tl.getTranslation("ALARM_SEVERITY");

		 case COL_CATEGORY:
			return tl.getTranslation("ALARM_CATEGORY");

		 case COL_USER:
			return tl.getTranslation("ALARM_USER");

		 case COL_SOURCE:
			return tl.getTranslation("ALARM_SOURCE");

		 case COL_COMPONENT:
			return tl.getTranslation("ALARM_COMPONENT");

		 case COL_MESSAGE:
			return tl.getTranslation("ALARM_MESSAGE");
		}
		return "";
	}

	public int getRowCount()
	{
		return alarms.size();
	}

	public Object getValueAt(int row, int column)
	{
		Alarm alarm = (Alarm) alarms.elementAt(row);
		// The locale is built on every call from the alarm's own language, country and variant; it
		// supplies the language display name and the category strings.
		Locale alarmLocale = new Locale(alarm.getLanguage(), alarm.getCountry(), alarm.getVariant());
		switch (column)
		{
		 case COL_ACTIVE:
			return new Boolean(alarm.isActive());

		 case COL_NAME:
			return alarm.getName();

		 case COL_LANGUAGE:
			return alarmLocale.getDisplayLanguage();

		 case COL_ACTION:
			return alarm.getActionString();

		 case COL_SENDMESSAGE:
			return alarm.getSendMessage();

		 case COL_SEVERITY:
			Integer sev = alarm.getSeverity();
			// An alarm without a severity falls back to the icon at index 3; a set severity is
			// used directly as an array index, so it must lie within the array returned by
			// EventList.
			if (sev == null)
				return severityIcon[3];
			return severityIcon[sev.intValue()];

		 case COL_CATEGORY:
			Integer cat = alarm.getCategory();
			// A missing category falls back to entry 16 of the category strings for the alarm's
			// locale; a set category is likewise used directly as an index.
			if (cat == null)
				return EventList.getCategoryStrings(alarmLocale)[16];
			return EventList.getCategoryStrings(alarmLocale)[cat.intValue()];

		 case COL_USER:
			return alarm.getUser();

		 case COL_SOURCE:
			return alarm.getSource();

		 case COL_COMPONENT:
			return alarm.getComponent();

		 case COL_MESSAGE:
			return alarm.getMessage();
		}
		return "";
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return columnIndex == COL_ACTIVE;
	}

	public void setValueAt(Object value, int row, int column)
	{
		if (column != COL_ACTIVE)
			return;
		Alarm alarm = (Alarm) alarms.elementAt(row);
		// Writes straight into the Alarm held in the shared Vector; no table event is fired here.
		alarm.setActive(((Boolean) value).booleanValue());
	}
}
