package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.kernel.PsmAction;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelPsmManager extends AbstractTableModel {

    /**
     * Constant holding the possible columns the model can show.
     */
    private enum Columns {
        Psm,
        Version,
        Vendor,
        Copyright,
        TermsOfUse,
        Trusted,
        Action,
    }

    /**
     * Widths follow the order of the Columns constants, one value for each of the seven columns.
     */
    public static final int[] DEFAULT_COLUMN_WIDTHS = new int[]{200, 70, 130, 190, 115, 80, 220};

    /**
     * PSM information to show.
     */
    private List<PsmInfo> psmList = new ArrayList<PsmInfo>();

    enum Actions {
        NO_ACTION,
        ACTION_ADDED,
        ACTION_UPDATED,
        ACTION_REMOVED
    }

    /**
     * Returns true at the first row that holds a completed action, and false for an empty list.
     */
    boolean isPsmModelChanged() {
        boolean changed = false;
        for (PsmInfo current : this.psmList) {
            if (current.psmAction == PsmAction.ACTION_ADDED || current.psmAction == PsmAction.ACTION_UPDATED
                    || current.psmAction == PsmAction.ACTION_REMOVED){
                changed = true;
                break;
            }
        }
        return changed;
    }

    /**
     * Same scan as above, but for requested actions that have not been carried out yet.
     */
    boolean isPsmGuiModelChanged() {
        boolean changed = false;
        for (PsmInfo current : this.psmList) {
            if (current.psmAction == PsmAction.ACTION_ADD || current.psmAction == PsmAction.ACTION_UPDATE
                    || current.psmAction == PsmAction.ACTION_REMOVE){
                changed = true;
                break;
            }
        }
        return changed;
    }

    /**
     * Puts a dot before the last two characters, so "123" becomes "1.23" and "1205" becomes
     * "12.05"; strings of two characters or fewer get a "0." prefix, so "5" becomes "0.5" and "12"
     * becomes "0.12".
     */
    private String format(String psmVersion) {
        String formattedPsmVersion = "";
        if (psmVersion.length() > 2) {
            final int idx = psmVersion.length() - 2;
            formattedPsmVersion = psmVersion.substring(0, idx) + "." + psmVersion.substring(idx);
        } else {
            formattedPsmVersion =  "0." + psmVersion;
        }
        return formattedPsmVersion;
    }

    /**
     * Turns the integer value of a PsmAction into a label: 0 is blank, 1 to 3 use the
     * PSM_IMP_ADD/UPDATE/REMOVE keys, 4 to 6 the PSM_IMP_ADDED/UPDATED/REMOVED keys, and any other
     * value gives null.
     */
    private String getActionName(int action) {
        switch (action) {
        case 0:
            return "";
        case 1:
            return Translator.instance().getTranslation("PSM_IMP_ADD");
        case 2:
            return Translator.instance().getTranslation("PSM_IMP_UPDATE");
        case 3:
            return Translator.instance().getTranslation("PSM_IMP_REMOVE");
        case 4:
            return Translator.instance().getTranslation("PSM_IMP_ADDED");
        case 5:
            return Translator.instance().getTranslation("PSM_IMP_UPDATED");
        case 6:
            return Translator.instance().getTranslation("PSM_IMP_REMOVED");
        default:
            return null;
        }
    }

    TableModelPsmManager(PsmInfo[] installedPsmList) {
        // The list is new, but its elements are the same PsmInfo objects as in the array, so
        // setPsmAction also changes what the caller's array sees.
        this.psmList.addAll(Arrays.asList(installedPsmList));
    }

    @Override
    public int getRowCount() {
        return getPsmList().size();
    }

    @Override
    public int getColumnCount() {
        return Columns.values().length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        PsmInfo psmInfo = getPsmList().get(rowIndex);
        // The column index is read as a Columns ordinal, so any index outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        Columns column = Columns.values()[columnIndex];
        switch (column) {
        case Psm:
            return Translator.instance().getTranslation(psmInfo.psmName);
        case Version:
            return format(psmInfo.psmVersion);
        case Vendor:
            return psmInfo.psmVendor;
        case Copyright:
            return psmInfo.psmCopyright;
        case TermsOfUse:
            return psmInfo.psmTermsOfUse;
        case Trusted:
            return psmInfo.isTrusted;
        case Action:
            return getActionName(psmInfo.psmAction.value());
        default:
            return "";
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        Columns column = Columns.values()[columnIndex];
        Translator tl = Translator.instance();
        switch (column) {
        case Psm:
            return tl.getTranslation("PSM");
        case Version:
            return tl.getTranslation("VERSION");
        case Vendor:
            return tl.getTranslation("VENDOR");
        case Copyright:
            return tl.getTranslation("COPYRIGHT");
        case TermsOfUse:
            return tl.getTranslation("TERMS_OF_USE");
        case Trusted:
            return tl.getTranslation("TRUSTED");
        case Action:
            return tl.getTranslation("ACTION");
        default:
            return "";
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    /** {@inheritDoc} */
    @Override
    public Class getColumnClass(int column) {
        // Only Trusted is Boolean; every other column, Version and Action included, is shown as
        // text.
        if (column == Columns.Trusted.ordinal()) {
            return Boolean.class;
        }
        return String.class;
    }

    public void setPsmAction(int rowIndex, PsmAction action) {
        if (getPsmList().get(rowIndex) != null) {
            psmList.get(rowIndex).psmAction = action;
        }
    }

    public List<PsmInfo> getPsmList() {
        return this.psmList;
    }

    public PsmInfo[] getPsmListAsArray() {
        // The array is new, but it holds the same PsmInfo objects as the list.
        return this.psmList.toArray(new PsmInfo[getPsmList().size()]);
    }

    public List<PsmInfo> findPsmList(PsmAction action){
        List<PsmInfo> tempImportedList = new ArrayList<PsmInfo>();
        for (PsmInfo pSMInfo : psmList) {
            // Actions are compared by reference with ==, the same way the change checks above
            // compare them.
            if (pSMInfo.psmAction == action) {
                tempImportedList.add(pSMInfo);
            }
        }
        return tempImportedList;
    }

    public void setPsmList(List<PsmInfo> psmList) {
        // The list is replaced by reference and no event is fired, so the table updates only after
        // the caller notifies it.
        this.psmList = psmList;
    }

    public boolean isRemovablePsm(int row) {
        boolean isRemovable = false;
        PsmInfo psmInfo = getPsmList().get(row);
        // The instanceof test also rejects a null row entry; a row is removable only if it has no
        // pending action and its isRemovable flag is set.
        if (psmInfo instanceof PsmInfo
                && psmInfo.psmAction == PsmAction.NO_ACTION
                && psmInfo.isRemovable) {
            isRemovable = true;
        }
        return isRemovable;
    }

}
