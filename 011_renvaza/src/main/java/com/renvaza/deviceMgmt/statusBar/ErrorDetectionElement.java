/*
 * Reads the security check state during the bar's background refresh. It shows OK in black only
 * when the state equals NO_ERROR, and error in red otherwise. A click opens the
 * deviceSecurityIndication dialog.
 */
package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HM2_DIAGNOSTIC_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Color;

/**
 * Whether the security check of the device detected an error (hm2DevSecOperState).
 */
public class ErrorDetectionElement extends StatusBarElement {

    private Object operState;

    public ErrorDetectionElement() {
        super("deviceSecurityIndication");
    }

    @Override
    protected void read(final AgentModel agent) throws Exception {
        operState = MibTableUtilities.readScalarVariable(agent, "hm2DevSecOperState");
    }

    @Override
    protected void showValues() {
        // Before the first successful read the state is null, which shows as an error.
        final boolean ok = HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_OPER_STATE.NO_ERROR.equals(operState);
        setForeground(ok ? Color.BLACK : Color.RED);
        setText(ok ? "Security status: OK" : "Security status: error");
    }
}
