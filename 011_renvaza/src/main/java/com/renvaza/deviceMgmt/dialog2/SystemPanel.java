package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;

import java.awt.Point;

/**
 * The system dialog: the device's system data (name, location and contact, which are written
 * with the dialog's write button; description, object ID and up time, which are shown) beside
 * the status panels the caller hands in (device status, security status, relay status), with
 * the device view and device information below. A panel that is null is left out.
 */
public class SystemPanel extends MultiDataManager {

    public SystemPanel(AbstractContainer deviceStatusPanel, AbstractContainer securityStatusPanel,
            AbstractContainer relayStatusPanel, AbstractContainer deviceViewPanel, AbstractContainer deviceInfoPanel) {
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal),
                        Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
                        new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal),
                        Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5)) }));
        rc.setTableName("system");
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("sysName"),
                Dialog2Utilities.createElement("sysLocation"),
                Dialog2Utilities.createElement("sysContact"),
                Dialog2Utilities.createElement("sysDescr"),
                Dialog2Utilities.createElement("sysObjectID"),
                Dialog2Utilities.createElement("sysUpTime"));
        add(rc, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal));
        AbstractContainer[] status = { deviceStatusPanel, securityStatusPanel, relayStatusPanel };
        int column = 1;
        for (AbstractContainer panel : status) {
            if (panel != null) {
                add(panel, new GridBagConstraintsExt(new Point(column++, 0), GridBagConstraintsExt.Fill.both));
            }
        }
        int row = 1;
        for (AbstractContainer panel : new AbstractContainer[] { deviceViewPanel, deviceInfoPanel }) {
            if (panel != null) {
                add(panel, new GridBagConstraintsExt(new Point(0, row++), new java.awt.Dimension(Math.max(column, 1), 1),
                        GridBagConstraintsExt.Fill.both));
            }
        }
    }
}
