/*
 * Swing table model over an array of status configuration entries, with operator, value and status
 * columns. The array is installed with setStatusConfig, and until then the table has no rows.
 * Edits write the operator or status straight into the entry objects of that array. The stringList
 * flag given with the array decides whether the operator column may be edited, while status is
 * always editable and the value column never is.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import javax.swing.table.AbstractTableModel;

public class TableModelStatusConfigEntry extends AbstractTableModel {

    private StatusConfigEntry[] statusConfig = null;
    // Whether it is a list of strings or class names
    private boolean stringList = false;

    public void setStatusConfig(StatusConfigEntry[] statusConfig, boolean stringList) {
        this.statusConfig = statusConfig;
        this.stringList = stringList;
    }

    /*
     * @see AbstractTableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Three fixed columns: 0 operator, 1 value, 2 status.
        return 3;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return Translator.instance().getTranslation("OPERATOR");
            case 1:
                return Translator.instance().getTranslation("VALUE");
            case 2:
                return Translator.instance().getTranslation("STATUS");
            default:
                return "";
        }
    }

    public Class getColumnClass(int column) {
        // Operator and status are declared Integer; the value column and any other index are
        // String.
        switch (column) {
            case 0:
                return Integer.class;
            case 2:
                return Integer.class;
        }
        return String.class;
    }

    /**
     * @see AbstractTableModel#getRowCount()
     */
    public int getRowCount() {
        return (statusConfig == null) ? 0 : statusConfig.length;
    }

    /**
     * @see AbstractTableModel#getValueAt(int,int)
     */
    public Object getValueAt(int row, int column) {
        if (statusConfig == null) {
            return "";
        }

        StatusConfigEntry entry = statusConfig[row];
        // A null entry in the array shows as empty text in every column.
        if (entry == null) {
            return "";
        }

        switch (column) {
            case 0:
                return new Integer(entry.op);
            case 1:
                // operators 7 and 8 compare against the raw reference value
                if (entry.op != 7 &&
                    entry.op != 8) {
                    return Translator.instance().getTranslation(entry.refValueLabel);
                } else if (entry.refValue.equals("OTHER_VALUE")) {
                    return Translator.instance().getTranslation("${OTHER_VALUE}");
                } else {
                    return entry.refValue;
                }
            case 2:
                return new Integer(entry.status);
        }
        // Returned for column indexes outside 0-2.
        return null;
    }

    /**
     * @see AbstractTableModel#setValueAt(java.lang.Object,int,int)
     */
    public void setValueAt(Object obj, int row, int column) {
        if (statusConfig == null) {
            return;
        }

        StatusConfigEntry entry = statusConfig[row];
        // The value column is never written, and obj must be an Integer for columns 0 and 2.
        switch (column) {
            case 0:
                entry.op = ((Integer)obj).intValue();
                break;
            case 2:
                entry.status = ((Integer)obj).intValue();
                break;
        }
    }

    /**
     * @see AbstractTableModel#isCellEditable(int,int)
     */
    public boolean isCellEditable(int row, int column) {
        switch (column) {
            case 0:
                // Operator edits are allowed only when the array was installed with stringList
                // true.
                return stringList;
            case 2:
                return true;
            default:
                return false;
        }
    }
}
