/*
 * Presents a Vector of EventAction objects as a table of name, what the action runs or targets,
 * timeout and retry count. The timeout and retry columns appear only when the show-all-columns
 * user preference is set; otherwise the constructor trims the model to the first two columns. Each
 * row is cast from the Vector on demand, so the Vector must hold only EventAction elements.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.EventAction;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelAction extends AbstractTableModel {

    private static final int COL_NAME = 0;
    private static final int COL_EXECUTABLE = 1;
    private static final int COL_TIMEOUT = 2;
    private static final int COL_RETRIES = 3;
    private static final int COL_LAST = COL_RETRIES;

    /**
     * Columns above this index are hidden; getColumnCount is derived from it.
     */
    private int lastColumn = COL_LAST;
    private Vector actions;

    public TableModelAction(Vector actions) {
        this.actions = actions;

        // Read once at construction, so a later change to the preference takes effect only in a
        // newly built model.
        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_TABLES_SHOW_ALL_COLUMNS)) {
            lastColumn = COL_EXECUTABLE;
        }
    }

    public int getColumnCount() {
        return lastColumn + 1;
    }

    public Class getColumnClass(final int column) {
        // Integer lets JTable's default number renderer right-align the retry count.
        if (column == COL_RETRIES) {
            return Integer.class;
        } else {
            return String.class;
        }
    }

    public String getColumnName(final int column) {
        final Translator tl = Translator.instance();

        switch (column) {
            case COL_NAME:
                return tl.getTranslation("ACTION_NAME");
            case COL_EXECUTABLE:
                return tl.getTranslation("ACTION_EXECUTABLE");
            case COL_TIMEOUT:
                return tl.getTranslation("ACTION_TIMEOUT");
            case COL_RETRIES:
                return tl.getTranslation("ACTION_RETRIES");
            default:
                return "";
        }
    }

    public int getRowCount() {
        return actions.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final Translator tl = Translator.instance();
        EventAction ac = (EventAction) actions.elementAt(rowIndex);

        switch (columnIndex) {
            case COL_NAME:
                return ac.getName();
            case COL_EXECUTABLE:
                // action types: 2 = syslog, 3 = execute program, 4 = play sound
                int at = ac.getActionType();
                // For program actions the cell is the executable, a space and its parameters, e.g.
                // backup.sh with -q gives "backup.sh -q"; with no parameters only the executable
                // shows.
                if (at == 3) {
                    return ac.getParameters().isEmpty() ? ac.getExecutable() : ac.getExecutable() + " " + ac.getParameters();
                } else {
                    // Every other type starts from its translated short type name and then adds a
                    // detail: nothing for syslog, the translated sound file for sounds, and the
                    // recipient for all remaining types.
                    String sd = Translator.instance().getTranslation(EventAction.getShortActionTypeName(at));

                    if (at == 2) {
                        return sd;
                    } else if (at == 4) {
                        return sd + " " + Translator.instance().getTranslation(ac.getSoundFile());
                    } else {
                        return sd + " " + ac.getRecipient();
                    }
                }
            case COL_TIMEOUT:
                // The timeout is first mapped to an interval label key, and that key is then
                // translated.
                String str = BeanTimeIntervalEditor.getPollingIntervalLabel(ac.getTimeout());
                return tl.getTranslation(str);
            case COL_RETRIES:
                return new Integer(ac.getRetries());
            default:
                return "";
        }
    }
}
