/*
 * Shows a Vector of Alarm objects as a table with up to eleven columns, where only the active flag
 * can be edited and the edit is written straight back to the Alarm. The column count comes from a
 * user preference read once in the constructor; without it only the first four columns are
 * reported. Severity and category cells are looked up in arrays supplied by EventList, using the
 * alarm's numbers as indexes.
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

/**
 * Table model class providing a list of alarms
 */
public class TableModelAlarm extends AbstractTableModel {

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
    private static final int COL_LAST = COL_MESSAGE;
    private Vector alarms;
    /**
     * Fetched once at construction and indexed by the alarm's severity number in getValueAt.
     */
    private ImageIcon[] severityIcon;
    /**
     * Either COL_MESSAGE (eleven columns) or, when the preference is off, COL_ACTION (four
     * columns).
     */
    private int lastColumn = COL_LAST;

    /**Constructor
     * @param alarms Vector with alarms
     */
    public TableModelAlarm(Vector alarms) {
        this.alarms = alarms;
        this.severityIcon = EventList.getSeverityImages();
        UserPrefs userPrefs = UserPrefs.instance();
        if (!userPrefs.getBoolProperty(UserPrefs.PROPERTY_TABLES_SHOW_ALL_COLUMNS)) {
            lastColumn = COL_ACTION;
        }
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return lastColumn + 1;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int col) {
        // Boolean gives the active column a checkbox renderer and editor in JTable, and ImageIcon
        // lets the severity cell be drawn as an icon.
        if (col == COL_ACTIVE) {
            return Boolean.class;
        }
        else if(col == COL_SEVERITY) {
            return ImageIcon.class;
        }
        else {
            return String.class;
        }
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        Translator trans = Translator.instance();
        switch(col) {
        case COL_ACTIVE:
            return trans.getTranslation("ALARM_ACTIVE");
        case COL_NAME:
            return trans.getTranslation("ALARM_NAME");
        case COL_LANGUAGE:
            return trans.getTranslation("ALARM_LOCALE");
        case COL_ACTION:
            return trans.getTranslation("ALARM_ACTIONS");
        case COL_SENDMESSAGE:
            return trans.getTranslation("ALARM_SENDMESSAGE");
        case COL_SEVERITY:
            return trans.getTranslation("ALARM_SEVERITY");
        case COL_CATEGORY:
            return trans.getTranslation("ALARM_CATEGORY");
        case COL_USER:
            return trans.getTranslation("ALARM_USER");
        case COL_SOURCE:
            return trans.getTranslation("ALARM_SOURCE");
        case COL_COMPONENT:
            return trans.getTranslation("ALARM_COMPONENT");
        case COL_MESSAGE:
            return trans.getTranslation("ALARM_MESSAGE");
      default:
        return "";
        }
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return alarms.size();

    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        Alarm alarm = (Alarm) alarms.elementAt(row);
        // The Locale is rebuilt from the alarm's language, country and variant on every call; it
        // supplies the display language and selects the category string set.
        Locale locale = new Locale(alarm.getLanguage(), alarm.getCountry(), alarm.getVariant());
        switch(col) {
          case COL_ACTIVE:
              // Wrapped as a Boolean to match the column class.
              return new Boolean(alarm.isActive());
          case COL_NAME:
              return alarm.getName();
          case COL_LANGUAGE:
              return locale.getDisplayLanguage();
          case COL_ACTION:
              return alarm.getActionString();
          case COL_SENDMESSAGE:
              return alarm.getSendMessage();
          case COL_SEVERITY:
              Integer severity = alarm.getSeverity();
              // A missing severity shows the icon at index 3; a set severity must be a valid index
              // into the icon array, or an ArrayIndexOutOfBoundsException results.
              if (severity == null) {
            	  return severityIcon[3];
              } else {
            	  return severityIcon[severity.intValue()];
              }
          case COL_CATEGORY:
              Integer category = alarm.getCategory();
              // An alarm with no category shows entry 17 of the category strings. A set category
              // must be a valid index into that array.
              if (category == null) {
                  return EventList.getCategoryStrings(locale)[17];
              } else {
                  return EventList.getCategoryStrings(locale)[category.intValue()];
              }
          case COL_USER:
            	  return alarm.getUser();
          case COL_SOURCE:
              return alarm.getSource();
          case COL_COMPONENT:
              return alarm.getComponent();
          case COL_MESSAGE:
              return alarm.getMessage();
          default:
            return "";
        }
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int);
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the active column is editable, and it is also the only column that setValueAt
        // writes.
        return (col == COL_ACTIVE) ? true : false;
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(Object, int, int);
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Edits to any other column are ignored.
        if(column != COL_ACTIVE) {
            return;
        } else {
            Alarm alarm = (Alarm) alarms.elementAt(row);
            // The cast relies on the Boolean column class, so JTable's editor hands in a Boolean.
            // The Alarm object in the caller's Vector is changed directly, and no table event is
            // fired.
            alarm.setActive(((Boolean) value).booleanValue());
        }
    }

}
