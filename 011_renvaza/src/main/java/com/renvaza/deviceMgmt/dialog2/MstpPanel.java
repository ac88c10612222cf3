package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;

/**
 * MSTP: the spanning tree instances of the bridge from the standard MSTP MIB, each with its
 * bridge priority, bridge ID, root, root path cost and root port. Instances are created and
 * removed through their row status. The first column is the instance ID of the row's index
 * (component, instance).
 */
public class MstpPanel extends TableContainer {

    public MstpPanel() {
        MtTableModel tm = new MtTableModel() {
            @Override
            protected Object getExtraValueAt(int row, int column) {
                return Integer.valueOf((int) getEntryAtIndex(row).getIndex().getLastNode());
            }
        };
        tm.setTableName("ieee8021MstpEntry");
        tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("mibVar.ieee8021MstpId"), Integer.class),
                Dialog2Utilities.createElement("ieee8021MstpBridgePriority"),
                Dialog2Utilities.createElement("ieee8021MstpBridgeId"),
                Dialog2Utilities.createElement("ieee8021MstpDesignatedRoot"),
                Dialog2Utilities.createElement("ieee8021MstpRootPathCost"),
                Dialog2Utilities.createElement("ieee8021MstpRootPort"),
                Dialog2Utilities.createElement("ieee8021MstpRowStatus"));
        tm.setEntryModel(new RowStatusModel("ieee8021MstpRowStatus"), new MtTableModel.RowBasedWrite());
        setModel(tm);
        setFixedColumns(1);
    }
}
