/*
 * Backs a three-column Swing table with one row per AggregatePsmPropertyInfo, showing a property
 * label, a comma-joined list of PSM labels and a status configuration string. Each aggregate is
 * built from one PsmPropertyInfo and can take in more infos later, adding their PSM labels to its
 * text and keeping every info in its list. setList replaces the row list and fires a data-changed
 * event. getValueAt passes each stored string through the shared Translator when a cell is drawn.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelPropertySelection extends AbstractTableModel
{
    /**
     * Groups one or more PsmPropertyInfo entries into a single row. The property label, name and
     * status config come from the first info only; later infos change only the PSM label text and
     * the list.
     */
    public static class AggregatePsmPropertyInfo
    {
        String propertyLabel = "";
        String propertyName = "";
        String psmLabel = "";
        String statusConfigString = "";

        /**
         * Holds every info merged into this row, in the order added, starting with the one given
         * to the constructor.
         */
        List<PsmPropertyInfo> psmPropertyList = new Vector<PsmPropertyInfo>();

        public AggregatePsmPropertyInfo(PsmPropertyInfo info)
        {
            this.propertyLabel = LabelUtils.getTranslatableLabel(info.propertyLabel);
            this.propertyName = info.propertyName;
            this.psmLabel = LabelUtils.getTranslatableLabel(info.psmLabel);
            // A non-empty parent label is appended in parentheses. For example, label "Speed" with
            // parent "Fan" becomes "Speed (Fan)" after each part goes through
            // getTranslatableLabel.
            if(info.parentPropertyLabel.length() > 0)
            {
                this.propertyLabel += " (" + LabelUtils.getTranslatableLabel(info.parentPropertyLabel) + ")";
            }
            this.statusConfigString = info.statusConfigString;
            this.psmPropertyList.add(info);
        }

        public void addPsmPropertyInfo(PsmPropertyInfo info)
        {
            // Appends with a comma separator, so seeding with "A" and then adding "B" and "C"
            // gives "A, B, C". No duplicate check is made, so adding the same info twice repeats
            // its label.
            this.psmLabel   += ", " + LabelUtils.getTranslatableLabel(info.psmLabel);
            this.psmPropertyList.add(info);
        }
    }

    private List<AggregatePsmPropertyInfo> list = new Vector<AggregatePsmPropertyInfo>();
    private static Translator translator = Translator.instance();

    public static final int COL_PROPERTY = 0;
    public static final int COL_PSM = 1;
    public static final int COL_CONFIG = 2;
    public static final int COL_LAST = 3;

    public void setList(List<AggregatePsmPropertyInfo> list)
    {
        // The given list is stored as is, not copied, so the caller's later changes to it show up
        // in the table.
        this.list = list;
        fireTableDataChanged();
    }

    public int getColumnCount()
    {
        // The visible column count ends at COL_CONFIG, giving columns 0 to 2; COL_LAST is not
        // counted.
        return COL_CONFIG + 1;
    }

    public String getColumnName(int column)
    {
        String columnName = "";
        switch(column)
        {
        case COL_PROPERTY:
            columnName = translator.getTranslation("PROPERTY");
            break;
        case COL_PSM:
            columnName = translator.getTranslation("DEVICE_CLASS");
            break;
        case COL_CONFIG:
            columnName = translator.getTranslation("CONFIGURATION");
            break;
        default:
            break;
        }
        return columnName;
    }

    public Class getColumnClass(int column)
    {
        Class columnClass = null;
        switch(column)
        {
        case COL_PROPERTY:
        case COL_PSM:
        case COL_CONFIG:
        default:
            // Every column, including any unknown index, reports String.
            columnClass = String.class;
            break;
        }
        return columnClass;
    }

    public int getRowCount()
    {
        return list.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object result = "";
        // A null list gives an empty string here.
        if(list == null)
        {
            return "";
        }

        AggregatePsmPropertyInfo info = list.get(rowIndex);

        // A null element in the list gives a null cell rather than an empty string.
        if(info == null)
        {
            return null;
        }

        switch(columnIndex)
        {
        case COL_PROPERTY:
            // The label was already wrapped by getTranslatableLabel when the aggregate was built;
            // the Translator now turns it into display text.
            result = translator.getTranslation(info.propertyLabel);
            break;
        case COL_PSM:
            result = translator.getTranslation(info.psmLabel);
            break;
        case COL_CONFIG:
            result = translator.getTranslation(info.statusConfigString);
            break;
        }
        return result;
    }
}
