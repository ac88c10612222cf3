/*
 * Shows a Vector of Alarm objects in a JTable, one alarm per row, with an editable active check
 * box, text columns, a severity icon and a category label. The constructor loads the severity
 * icons once and, unless the show-all-columns preference is set, limits the table to the first
 * four columns. For each cell, getValueAt builds a Locale from the alarm's language, country and
 * variant, which names the language column and selects the category strings. The active flag is
 * the only value written back, through setValueAt, directly into the Alarm object.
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
     * Indexed by severity value; loaded once so every repaint reuses the same icons.
     */
    private ImageIcon[] severityIcon;

    /**
     * Starts at the message column; the constructor lowers it to the action column when not all
     * columns are shown.
     */
    private int lastColumn = COL_LAST;

    public TableModelAlarm(Vector alarms) {
        this.alarms = alarms;
        severityIcon = EventList.getSeverityImages();

        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_TABLES_SHOW_ALL_COLUMNS)) {
            // Active, name, language and actions then remain; higher columns are neither counted
            // nor requested by the table.
            lastColumn = COL_ACTION;
        }
    }

    public int getColumnCount() {
        return lastColumn + 1;
    }

    public Class getColumnClass(final int column) {
        // Boolean and ImageIcon classes make JTable's default renderers draw a check box and the
        // icon rather than their toString text.
        if (column == COL_ACTIVE) {
            return Boolean.class;
        } else if (column == COL_SEVERITY) {
            return ImageIcon.class;
        } else {
            return String.class;
        }
    }

    public String getColumnName(final int column) {
        final Translator tl = Translator.instance();

        switch (column) {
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
            default:
                return "";
        }
    }

    public int getRowCount() {
        return alarms.size();
    }

    public Object getValueAt(int row, int column) {
        Alarm alarm = (Alarm) alarms.elementAt(row);

        // Built on every call, even for columns that do not use it; getDisplayLanguage without an
        // argument names the language in the JVM's default display locale.
        Locale alarmLocale = new Locale(alarm.getLanguage(), alarm.getCountry(), alarm.getVariant());

        switch (column) {
            case COL_ACTIVE:
                // Boxed to match the Boolean class of this column.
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
                // An alarm without a severity shows the icon at fixed index 3; otherwise the
                // severity value is used directly as the array index, so it must lie within the
                // icon array.
                if (sev == null) {
                    return severityIcon[3];
                } else {
                    return severityIcon[sev.intValue()];
                }
            case COL_CATEGORY:
                Integer cat = alarm.getCategory();

                // Likewise, a missing category falls back to entry 17 of the category strings for
                // the alarm's locale, while a set category is used directly as the index.
                if (cat == null) {
                    return EventList.getCategoryStrings(alarmLocale)[17];
                } else {
                    return EventList.getCategoryStrings(alarmLocale)[cat.intValue()];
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

    // =================================================
    // Implementation of Cell Editable Table
    // =================================================

    /**
     * Only the active column is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // All other cells are read-only, so the table's editor only ever hands setValueAt values
        // for the active column.
        return columnIndex == COL_ACTIVE;
    }

    /**
     * All the modifications done in the table are also modifications in the
     * model.
     */
    public void setValueAt(Object value, int row, int column) {
        // Other columns are ignored. The value is cast to Boolean, as the check box editor
        // supplies, and stored in the shared Alarm object, so any holder of the Vector sees the
        // change.
        switch (column) {
            case COL_ACTIVE:
                Alarm alarm = (Alarm) alarms.elementAt(row);
                alarm.setActive((Boolean) value);
                break;
        }
    }
    // =================================================
    // Implementation of EditableTable END
    // =================================================

}
