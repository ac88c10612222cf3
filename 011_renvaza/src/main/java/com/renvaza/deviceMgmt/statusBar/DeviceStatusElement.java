/*
 * Reads the device monitoring state during the bar's background refresh. It shows the state in
 * black when it equals NO_ERROR and in red otherwise. A click opens the deviceState dialog.
 */
package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HM2_DIAGNOSTIC_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Color;

/**
 * Whether the device monitoring reports an error (hm2DevMonOperState of the common entry 1).
 */
public class DeviceStatusElement extends StatusBarElement {

    private Object operState;

    public DeviceStatusElement() {
        super("deviceState");
    }

    @Override
    protected void read(final AgentModel agent) throws Exception {
        operState = MibTableUtilities.getInstanceVariable(agent, new Oid(1), "hm2DevMonOperState");
    }

    @Override
    protected void showValues() {
        // A state that is still null because no read has succeeded yet shows as an error.
        final boolean ok = HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_OPER_STATE.NO_ERROR.equals(operState);
        setForeground(ok ? Color.BLACK : Color.RED);
        setText(ok ? "Device status: OK" : "Device status: error");
    }
}
