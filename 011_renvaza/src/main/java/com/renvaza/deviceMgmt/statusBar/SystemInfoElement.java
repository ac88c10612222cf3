/*
 * Reads sysName and sysUpTime during the bar's background refresh and shows them separated by two
 * blanks. A click opens the systemInformation dialog.
 */
package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.MibTableUtilities;

/**
 * The name of the device and the time since it started.
 */
public class SystemInfoElement extends StatusBarElement {

    private OctetString name;
    private TimeTicks upTime;

    public SystemInfoElement() {
        super("systemInformation");
    }

    @Override
    protected void read(final AgentModel agent) throws Exception {
        name = (OctetString) MibTableUtilities.readScalarVariable(agent, "sysName");
        upTime = (TimeTicks) MibTableUtilities.readScalarVariable(agent, "sysUpTime");
    }

    @Override
    protected void showValues() {
        // A value not read yet shows as an empty string. For example, with upTime null only the
        // name and two blanks appear.
        setText((name == null ? "" : name.toString()) + "  " + (upTime == null ? "" : upTime.toString()));
    }
}
