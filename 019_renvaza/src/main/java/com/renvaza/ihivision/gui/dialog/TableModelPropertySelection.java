/*
 * Shows aggregated property rows as a read-only, three-column Swing table of strings: property
 * label, PSM (device class) labels and configuration string. Each row is an
 * AggregatePsmPropertyInfo built from one PsmPropertyInfo and optionally widened by
 * addPsmPropertyInfo, which adds another PSM label to a comma-separated list. setList swaps in the
 * whole row list and notifies listeners, and every cell is run through the shared Translator when
 * it is read.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the property selection.
 */
public class TableModelPropertySelection extends AbstractTableModel {

    /**
     * The index for the property column.
     */
    public static final int COL_PROPERTY = 0;

    /**
     * The index for the PSM column.
     */
    public static final int COL_PSM = 1;

    /**
     * The index for the configuration column.
     */
    public static final int COL_CONFIG = 2;

    /**
     * The number of columns.
     */
    public static final int COL_LAST = 3;

    /**
     * Groups one property across several PsmPropertyInfo entries: the first entry fixes the
     * property label, name and configuration string, and later entries only extend psmLabel and
     * psmPropertyList.
     */
    public static class AggregatePsmPropertyInfo {
        String propertyLabel = "";
        String propertyName = "";
        String psmLabel = "";
        String statusConfigString = "";
        List<PsmPropertyInfo> psmPropertyList = new Vector<PsmPropertyInfo>();

        public AggregatePsmPropertyInfo(PsmPropertyInfo ppi) {
            propertyLabel = LabelUtils.getTranslatableLabel(ppi.propertyLabel);
            propertyName = ppi.propertyName;
            psmLabel = LabelUtils.getTranslatableLabel(ppi.psmLabel);
            // A non-empty parent label is added in parentheses, so label "Temp" with parent "Fan"
            // becomes "Temp (Fan)" once both are converted; parentPropertyLabel must not be null
            // because length() is called on it.
            if (ppi.parentPropertyLabel.length() > 0) {
                propertyLabel += " (" + LabelUtils.getTranslatableLabel(ppi.parentPropertyLabel) + ")";
            }
            statusConfigString = ppi.statusConfigString;
            psmPropertyList.add(ppi);
        }

        public void addPsmPropertyInfo(PsmPropertyInfo ppi) {
            // Labels pile up in call order, so "A" followed by an entry labelled "B" gives "A, B";
            // nothing checks for duplicates, so adding the same PSM twice lists it twice.
            psmLabel = psmLabel + ", " + LabelUtils.getTranslatableLabel(ppi.psmLabel);
            psmPropertyList.add(ppi);
        }
    }

    /**
     * The list containing the property info structures.
     */
    private List<AggregatePsmPropertyInfo> list = new Vector<AggregatePsmPropertyInfo>();

    /**
     * The translator.
     */
    private static Translator translator = Translator.instance();

    /**
     * Sets the list.
     *
     * @param list
     *            The list.
     */
    public void setList(List<AggregatePsmPropertyInfo> list) {
        // The list is kept by reference, and the event makes an attached JTable re-read the row
        // count and every cell.
        this.list = list;
        this.fireTableDataChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount() {
        // COL_LAST already holds the column count (3) rather than the last index, so no +1 is
        // needed.
        return COL_LAST;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int column) {
        switch (column) {
        case COL_PROPERTY:
            return translator.getTranslation("PROPERTY");
        case COL_PSM:
            return translator.getTranslation("DEVICE_CLASS");
        case COL_CONFIG:
            return translator.getTranslation("CONFIGURATION");
        default:
            return "";
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
        default:
            return String.class;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount() {
        return this.list.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int row, int column) {
        // With a null list every cell reads as an empty string.
        if (list == null) {
            return "";
        }
        AggregatePsmPropertyInfo entry = list.get(row);
        // A null element in the list gives a null cell.
        if (entry == null) {
            return null;
        }
        switch (column) {
        case COL_PROPERTY:
            // propertyLabel may already carry the parent suffix, and the combined string is used
            // as one translation key.
            return translator.getTranslation(entry.propertyLabel);
        case COL_PSM:
            return translator.getTranslation(entry.psmLabel);
        case COL_CONFIG:
            return translator.getTranslation(entry.statusConfigString);
        default:
            return "";
        }
    }
}
