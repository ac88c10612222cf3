package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.BaseElementInterface;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;

/**
 * LLDP topology discovery: the neighbours the device has learned through LLDP, one row each
 * with the local port and what the neighbour announced. With the LLDP-MED feature a second tab
 * lists the inventory the MED neighbours announced. Both tables are only read.
 */
public class LLDPPanel extends TabbedPaneManager {

    public LLDPPanel(boolean withMed) {
        addTab(createRemoteTable(), Dialog2Utilities.getString("dialog.lldp.tab.neighbours.title"), null, null);
        if (withMed) {
            addTab(createMedInventoryTable(), Dialog2Utilities.getString("dialog.lldp.tab.med.title"), null, null);
        }
    }

    /**
     * A table over an LLDP remote table whose first column is the local port, taken from the
     * row index (time mark, local port number, remote index).
     */
    private static TableContainer createTable(String entryName, String... attributes) {
        MtTableModel tm = new MtTableModel() {
            @Override
            protected Object getExtraValueAt(int row, int column) {
                return Integer.valueOf((int) getEntryAtIndex(row).getIndex().getNodeAt(1));
            }
        };
        tm.setTableName(entryName);
        BaseElementInterface[] elements = new BaseElementInterface[attributes.length + 1];
        elements[0] = new MtTableModel.Element(Dialog2Utilities.getString("mibVar.lldpRemLocalPortNum"), Integer.class);
        for (int i = 0; i < attributes.length; i++) {
            elements[i + 1] = Dialog2Utilities.createElement(attributes[i]);
        }
        tm.setAttributes(elements);
        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        return tc;
    }

    private static TableContainer createRemoteTable() {
        return createTable("lldpRemEntry", "lldpRemChassisId", "lldpRemPortId", "lldpRemPortIdSubtype",
                "lldpRemSysName", "lldpRemPortDesc", "lldpRemSysDesc");
    }

    private static TableContainer createMedInventoryTable() {
        return createTable("lldpXMedRemInventoryEntry", "lldpXMedRemHardwareRev", "lldpXMedRemFirmwareRev",
                "lldpXMedRemSoftwareRev", "lldpXMedRemSerialNum", "lldpXMedRemMfgName", "lldpXMedRemModelName",
                "lldpXMedRemAssetID");
    }
}
