package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Point;

/**
 * The global tab of the network dialog: the discovery protocol's operation and the VLAN and IP
 * DSCP priorities of the device's management frames. The dialog hands on its agent and mode;
 * the record gets the agent when the dialog applies it, like every other container.
 */
public class NetworkPanel extends RecordContainer {

    public NetworkPanel(AgentModel agent, WebInterfaceMode mode) {
        super(createLayout());
        setTableName("hm2NetStaticGroup");
        setInstance(new Oid(0));
        setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2NetHiDiscoveryOperation"),
                Dialog2Utilities.createElement("hm2NetVlanPriority"),
                Dialog2Utilities.createElement("hm2NetIpDscpPriority"));
        setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
    }

    private static FrameLayoutManager createLayout() {
        return new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.discovery.title"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(0)),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.management.title"),
                        new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(1), Integer.valueOf(2)) });
    }
}
