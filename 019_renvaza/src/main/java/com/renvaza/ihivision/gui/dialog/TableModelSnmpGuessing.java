/*
 * Swing table model that shows SNMP user and password guesses in two columns, read from a Vector.
 * The password text comes from each SnmpConfigGuess using the model's hide flag, which
 * setHidePasswords can change after construction. Headers are translated for the locale given to
 * the constructor. There is no isCellEditable override, so no cell is editable.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.SnmpConfigGuess;

import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelSnmpGuessing extends AbstractTableModel {

    private static final int COL_USER        = 0;
    private static final int COL_PASSWORD    = 1;
    private static final int COL_LAST        = COL_PASSWORD;

    private Vector snmpConfigGuessList;
    private int lastColumn = COL_LAST;
    private boolean hidePasswords = false;

    private Locale currentLocale;

    public TableModelSnmpGuessing(Vector snmpConfigGuessList, boolean hidePasswords, Locale currentLocale) {
        this.snmpConfigGuessList = snmpConfigGuessList;
        this.hidePasswords = hidePasswords;
        this.currentLocale = currentLocale;
    }


    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return lastColumn + 1;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column) {
        // Every column index reports String.
        return String.class;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        Translator tl = Translator.instance();
        switch(column) {
            case COL_USER:
                return tl.getTranslation("USER", currentLocale);
            case COL_PASSWORD:
                return tl.getTranslation("PASSWORD", currentLocale);
        }
        return "";
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return snmpConfigGuessList.size();
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column) {
        // Elements are cast to SnmpConfigGuess, and the row index goes directly into the Vector.
        SnmpConfigGuess snmpConfigGuess = (SnmpConfigGuess)snmpConfigGuessList.elementAt(row);
        switch (column) {
            case COL_USER:
                String s = snmpConfigGuess.getUserName();
                // An empty user name shows as a dash so the cell is not blank.
                return (s.length() == 0) ? "-" : s;
            case COL_PASSWORD:
                // SnmpConfigGuess decides whether the password is masked, based on the flag passed
                // here.
                return snmpConfigGuess.getPassword(hidePasswords);
        }
        return "";
    }

    /**
     * @param hidePasswords whether the passwords are shown hidden
     */
    public void setHidePasswords(boolean hidePasswords) {
        // Only stores the flag and fires no table event; cells pick up the new setting the next
        // time the table reads them.
        this.hidePasswords = hidePasswords;
    }
}
