package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.kernel.PsmAction;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelPsmManager extends AbstractTableModel
{
    /**
     * The ordinals are the column indexes, and there are seven of them to match the seven
     * DEFAULT_COLUMN_WIDTHS entries.
     */
    private enum Columns
    {
        Psm,
        Version,
        Vendor,
        Copyright,
        TermsOfUse,
        Trusted,
        Action
    }

    /** Initial column widths
     *
     *  MUST be in sync with Columns enum
     */
    public static final int[] DEFAULT_COLUMN_WIDTHS = {200,  // PSM
                                                        70,   // VERSION
                                                        130,  // VENDOR
                                                        190,  // COPYRIGHT
                                                        115,  // TERMS_OF_USE
                                                        80,   // TRUSTED
                                                        220   // ACTION
                                                       };

// ================================== Fields

    private List<PsmInfo> psmList = new ArrayList<PsmInfo>();

    enum Actions
    {
        NO_ACTION,
        ACTION_ADDED,
        ACTION_UPDATED,
        ACTION_REMOVED

    }

    /**
     * Returns true as soon as any entry carries a finished action (ADDED, UPDATED or REMOVED),
     * comparing against the PsmAction constants by reference. An empty list gives false.
     */
    boolean isPsmModelChanged()
    {
        Iterator<PsmInfo> iterator = psmList.iterator();
        while(iterator.hasNext())
        {
            PsmInfo psm = iterator.next();
            if( (psm.psmAction == PsmAction.ACTION_ADDED)   ||
                (psm.psmAction == PsmAction.ACTION_UPDATED) ||
                (psm.psmAction == PsmAction.ACTION_REMOVED))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isPsmModelChanged, but for the pending actions ADD, UPDATE and REMOVE.
     */
    boolean isPsmGuiModelChanged()
    {
        Iterator<PsmInfo> iterator = psmList.iterator();
        while(iterator.hasNext())
        {
            PsmInfo psm = iterator.next();
            if( (psm.psmAction == PsmAction.ACTION_ADD)   ||
                (psm.psmAction == PsmAction.ACTION_UPDATE) ||
                (psm.psmAction == PsmAction.ACTION_REMOVE))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a dot before the last two digits of the version string. Example: "105" has idx 1,
     * giving "1" and "05", so the result is "1.05". "12" gives "0.12" and "5" gives "0.5".
     */
    private String format(String version)
    {
        if(version.length() > 2)
        {
            int idx = version.length() - 2;
            String major = version.substring(0, idx);
            String minor = version.substring(idx);

            return major + "." + minor;
        }
        // Strings of length two or less get a "0." prefix, so an empty version becomes "0.".
        return "0." + version;
    }

    /**
     * The cases are PsmAction values. Code 0 gives an empty cell and any other unknown code gives
     * null.
     */
    private String getActionName(int psmAction)
    {
        switch(psmAction)
        {
            case PsmAction._NO_ACTION:
                return "";
            case PsmAction._ACTION_ADD:
                return Translator.instance().getTranslation("PSM_IMP_ADD");
            case PsmAction._ACTION_UPDATE:
                return Translator.instance().getTranslation("PSM_IMP_UPDATE");
            case PsmAction._ACTION_REMOVE:
                return Translator.instance().getTranslation("PSM_IMP_REMOVE");
            case PsmAction._ACTION_ADDED:
                return Translator.instance().getTranslation("PSM_IMP_ADDED");
            case PsmAction._ACTION_UPDATED:
                return Translator.instance().getTranslation("PSM_IMP_UPDATED");
            case PsmAction._ACTION_REMOVED:
                return Translator.instance().getTranslation("PSM_IMP_REMOVED");
        }
        // Codes that match no case fall out of the switch and reach this return.
        return null;
    }

// ================================== Tables model API

    TableModelPsmManager(PsmInfo[] psmListIn)
    {
        // The array's elements are copied into this model's own ArrayList, so changing the array
        // later does not change the rows, although the PsmInfo objects themselves are shared.
        psmList.addAll(Arrays.asList(psmListIn));
    }

    public int getRowCount()
    {
        return getPsmList().size();
    }

    public int getColumnCount()
    {
        return Columns.values().length;
    }

    public Object getValueAt(int rowIndex, int colIndex)
    {
        PsmInfo psm = getPsmList().get(rowIndex);
        // A column index of seven or more throws here, because it indexes the enum's values array
        // directly.
        Columns col = Columns.values()[colIndex];

        switch(col)
        {
        case Psm:
            return Translator.instance().getTranslation(psm.psmName);
        case Version:
            return format(psm.psmVersion);
        case Vendor:
            return psm.psmVendor;
        case Copyright:
            return psm.psmCopyright;
        case TermsOfUse:
            return psm.psmTermsOfUse;
        case Trusted:
            // The value is autoboxed to Boolean, which matches the class reported for this column.
            return psm.isTrusted;
        case Action:
            return getActionName(psm.psmAction.value());
        }

        return "";
    }

    public String getColumnName(int column)
    {
        Columns col = Columns.values()[column];
        Translator translator = Translator.instance();

        switch(col)
        {
            case Psm:
                return translator.getTranslation("PSM");
            case Version:
                return translator.getTranslation("VERSION");
            case Vendor:
                return translator.getTranslation("VENDOR");
            case Copyright:
                return translator.getTranslation("COPYRIGHT");
            case TermsOfUse:
                return translator.getTranslation("TERMS_OF_USE");
            case Trusted:
                return translator.getTranslation("TRUSTED");
            case Action:
                return translator.getTranslation("ACTION");
            default:
                return "";
        }
    }

    public Class getColumnClass(int column)
    {
        if(column == Columns.Trusted.ordinal())
        {
            return Boolean.class;
        }
        return String.class;
    }

    public void setPsmAction(int rowIndex, PsmAction action)
    {
        PsmInfo psm = getPsmList().get(rowIndex);
        if(psm != null)
        {
            // Changes the shared PsmInfo in place; no table event is fired.
            psmList.get(rowIndex).psmAction = action;
        }
    }

    public List<PsmInfo> getPsmList()
    {
        // Returns the live list, not a copy, so callers that change it change the table's rows.
        return psmList;
    }

    public PsmInfo[] getPsmListAsArray()
    {
        // Returns a new array holding the current entries in row order.
        return psmList.toArray(new PsmInfo[getPsmList().size()]);
    }
    public List<PsmInfo> findPsmList(PsmAction action)
    {
        // Builds a new list of the entries whose action is the given constant, in row order. No
        // match gives an empty list.
        List<PsmInfo> list = new ArrayList<PsmInfo>();
        Iterator<PsmInfo> iterator = psmList.iterator();
        while(iterator.hasNext())
        {
            PsmInfo psm = iterator.next();
            if(psm.psmAction == action)
            {
                list.add(psm);
            }
        }
        return list;
    }

    public void setPsmList(List<PsmInfo> psmList)
    {
        // Replaces the row list without firing a table event.
        this.psmList = psmList;
    }

    public boolean isRemovablePsm(int index)
    {
        boolean removable = false;
        PsmInfo info = getPsmList().get(index);
        // The instanceof check is false for a null element, so a null row is reported as not
        // removable.
        if (info instanceof PsmInfo) {
            // Only entries with no pending or finished action that are also flagged isRemovable
            // can be removed.
            if (info.psmAction == PsmAction.NO_ACTION && info.isRemovable) {
                removable = true;
            }
        }
        return removable;
    }
}
