package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The software files of the device, one row per file. The rows of the software version table
 * are indexed by location, file type (firmware, applet, logic) and file index; this model joins
 * the types of one location and index into one row: location, index, file name, and the
 * firmware, applet and logic versions (major.minor.bugfix, empty where the file has none).
 */
public class FileSystemTableModel extends MtTableModel {

    private static final String NAME = "hm2DevMgmtSwFileName";
    private static final String MAJOR = "hm2DevMgmtSwMajorRelNum";
    private static final String MINOR = "hm2DevMgmtSwMinorRelNum";
    private static final String BUGFIX = "hm2DevMgmtSwBugfixRelNum";

    private static final Integer[] TYPES = { HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_TYPE.FIRMWARE,
            HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_TYPE.APPLET, HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_TYPE.LOGIC };

    @Override
    protected Collection<String> getAttributeNames() {
        Collection<String> names = super.getAttributeNames();
        names.addAll(Arrays.asList(NAME, MAJOR, MINOR, BUGFIX));
        return names;
    }

    /** Location and file index of every file, in the order of the table's rows. */
    private List<Oid> getFiles() {
        List<Oid> files = new ArrayList<Oid>();
        for (int row = 0; row < super.getRowCount(); row++) {
            Oid index = getEntryAtIndex(row).getIndex();
            Oid file = new Oid(new long[] { index.getNodeAt(0), index.getNodeAt(2) });
            if (!files.contains(file)) {
                files.add(file);
            }
        }
        return files;
    }

    /** The row of the given file and type, or null. */
    private MibTableEntry getEntry(Oid file, Integer type) {
        for (int row = 0; row < super.getRowCount(); row++) {
            MibTableEntry entry = getEntryAtIndex(row);
            Oid index = entry.getIndex();
            if (index.getNodeAt(0) == file.getNodeAt(0) && index.getNodeAt(1) == type.longValue()
                    && index.getNodeAt(2) == file.getNodeAt(1)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return super.getRowCount() == 0 ? 0 : getFiles().size();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return getOriginalValueAt(row, column);
    }

    @Override
    public Object getOriginalValueAt(int row, int column) {
        Oid file = getFiles().get(row);
        switch (column) {
            case 0:
                return Integer.valueOf((int) file.getNodeAt(0));
            case 1:
                return Integer.valueOf((int) file.getNodeAt(1));
            case 2:
                for (Integer type : TYPES) {
                    MibTableEntry entry = getEntry(file, type);
                    if (entry != null && entry.getOctetStringValue(NAME) != null) {
                        return entry.getOctetStringValue(NAME).toString();
                    }
                }
                return "";
            default:
                MibTableEntry entry = getEntry(file, TYPES[column - 3]);
                if (entry == null || entry.getIntegerValue(MAJOR) == null) {
                    return "";
                }
                return entry.getIntegerValue(MAJOR) + "." + entry.getIntegerValue(MINOR) + "." + entry.getIntegerValue(BUGFIX);
        }
    }
}
