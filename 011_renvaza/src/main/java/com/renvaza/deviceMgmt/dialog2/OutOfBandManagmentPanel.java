package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;

/**
 * Out-of-band management: the IP addresses through which the device can be managed, each with
 * its interface and net mask, from the standard IP MIB. The project names no objects of a
 * separate out-of-band interface, so the addresses of all interfaces are listed; they are only
 * read.
 */
public class OutOfBandManagmentPanel extends TableContainer {

    public OutOfBandManagmentPanel() {
        MtTableModel tm = new MtTableModel();
        tm.setTableName("ipAddrEntry");
        tm.setAttributes(Dialog2Utilities.createElement("ipAdEntIfIndex"),
                Dialog2Utilities.createElement("ipAdEntAddr"),
                Dialog2Utilities.createElement("ipAdEntNetMask"));
        setModel(tm);
        setFixedColumns(1);
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
    }
}
