/*
 * Presents a Vector of EventAction objects as a table of name, action description, timeout and
 * retries. The constructor reads a user preference once: unless all columns are requested, only
 * the first two columns are reported, although getValueAt still answers for every column index.
 * Rows are read from the caller's Vector on each call, so every element must be an EventAction.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.EventAction;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model class providing a list of actions
 */
public class TableModelAction extends AbstractTableModel {

    private static final int COL_NAME = 0;
    private static final int COL_EXECUTABLE = 1;
    private static final int COL_TIMEOUT = 2;
    private static final int COL_RETRIES = 3;
    private static final int COL_LAST = COL_RETRIES;
    /**
     * Starts at the retries column (four columns); the constructor may lower it to the executable
     * column, giving two columns, and it does not change after that.
     */
    private int lastColumn = COL_LAST;

    private Vector actions;

    /**Constructor
     * @param actions Vector with actions (EventAction instances)
     */
    public TableModelAction(Vector actions) {
        super();
        this.actions = actions;
        UserPrefs userPrefs = UserPrefs.instance();
        // The preference is read only here, so changing it later does not affect a model that
        // already exists.
        if (!userPrefs.getBoolProperty(UserPrefs.PROPERTY_TABLES_SHOW_ALL_COLUMNS)) {
            lastColumn = COL_EXECUTABLE;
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
        // Retries is the only non-String column, which matches the Integer that getValueAt returns
        // for it.
        if (col == COL_RETRIES) {
            return Integer.class;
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
        case COL_NAME:
            return trans.getTranslation("ACTION_NAME");
        case COL_EXECUTABLE:
            return trans.getTranslation("ACTION_EXECUTABLE");
        case COL_TIMEOUT:
            return trans.getTranslation("ACTION_TIMEOUT");
        case COL_RETRIES:
            return trans.getTranslation("ACTION_RETRIES");
      default:
        return "";
        }
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return actions.size();

    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        Translator trans = Translator.instance();
        // The cast throws ClassCastException if the element at this row is not an EventAction.
        EventAction action = (EventAction) actions.elementAt(row);
        int actionType;
        switch(col) {
          case COL_NAME:
              return action.getName();
          case COL_EXECUTABLE:
                actionType = action.getActionType();
                if (actionType == 3) {
                    // return the executable file name and parameters string
                    return action.getParameters().isEmpty() ? action.getExecutable() : action.getExecutable() + " " +action.getParameters();
                }
                else {
                    // Every type other than 3 starts from its translated short type name; type 2
                    // shows only that name, type 4 appends the translated sound file, and all
                    // remaining types append the recipient after a space.
                    String actionString = Translator.instance().getTranslation(EventAction.getShortActionTypeName(actionType));
                    if (actionType == 2) {
                        return actionString;
                    }
                    else if(actionType == 4) {
                        return actionString + " " + Translator.instance().getTranslation(action.getSoundFile());
                    }
                    else {
                        return actionString + " " + action.getRecipient();
                    }
                }
          case COL_TIMEOUT:
              // The timeout number is first turned into a label by the interval editor, and that
              // label is then translated.
              return trans.getTranslation(BeanTimeIntervalEditor.getPollingIntervalLabel(action.getTimeout()));
          case COL_RETRIES:
              return new Integer(action.getRetries());
          default:
              return "";
        }
    }

}
