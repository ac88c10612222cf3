package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;

import java.awt.Point;

/**
 * The voice VLAN dialog's content: the global voice VLAN mode above the voice VLAN settings of
 * every port (mode and VLAN ID), both loaded and written with the dialog's buttons.
 */
public class VlanVoicePanel extends MultiDataManager {

    public VlanVoicePanel() {
        RecordContainer global = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal),
                        Integer.valueOf(0))));
        global.setTableName("hm2AgentSwitchVoiceVlanGroup");
        // a scalar group, so instance 0
        global.setInstance(new Oid(0));
        global.setAttributeName(Dialog2Utilities.createElement("hm2AgentSwitchVoiceVlanAdminMode"));
        add(global, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("ifEntry");
        // the port number and the port's voice VLAN settings are joined to ifEntry on masterIndex
        tm.addClientTable("dot1dBasePortEntry", "masterIndex");
        tm.addClientTable("hm2AgentSwitchVoiceVlanIntfEntry", "masterIndex");
        tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
        tm.setAttributes(
                Dialog2Utilities.createElement("dot1dBasePort"),
                Dialog2Utilities.createElement("hm2AgentSwitchVoiceVlanIntfMode"),
                Dialog2Utilities.createElement("hm2AgentSwitchVoiceVlanIntfVlanId"));
        TableContainer tc = new TableContainer(tm);
        tc.addOptionalTable("hm2AgentSwitchVoiceVlanIntfEntry");
        add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both));
    }
}
