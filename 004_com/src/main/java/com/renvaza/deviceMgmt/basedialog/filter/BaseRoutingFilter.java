package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * A {@link Filter} plugin for keeping only switch ports which are
 * routing-enabled in standard IfTable-based tables. It can be plugged into
 * a table by using {@link MtTableModel#addFilter}.
 */
public class BaseRoutingFilter extends Filter {

    /**
     * The MIB table that contains routing attributes for ports (i.e.
     * routing interfaces).
     */
    private final MibTable hm2AgentSwitchIpInterfaceEntry =
        new DefaultMibTable(new String[] {
            "hm2AgentSwitchIpInterfaceRoutingMode",
        });

    /**
     * The agent must be set before the refresh. A refresh failure propagates to the caller, and
     * there is no fallback table.
     */
    @Override
    public void load(final SNMPAgent agent) throws Exception {
        hm2AgentSwitchIpInterfaceEntry.setAgent(agent);
        hm2AgentSwitchIpInterfaceEntry.refreshTable();
    }

    @Override
    public boolean include(final MibTableEntry entry) {
        boolean result;

        // Unlike the LAG filter, a missing lookup here drops the row, so only known IP interfaces
        // remain.
        try {
            // Include this ifIndex only if routing is enabled on it.
            final Integer i = entry.getIntegerValue("ifIndex");
            // The row is kept only for TruthValue TRUE. Every other routing mode value yields
            // false.
            result = hm2AgentSwitchIpInterfaceEntry.getEntry("hm2AgentSwitchIpInterfaceIfIndex", i)
                .getIntegerValue("hm2AgentSwitchIpInterfaceRoutingMode")
                    .equals(SNMPv2_TC.TruthValue.TRUE);
        } catch (MibTableEntryException e) {
            // No IP interface entry for this ifIndex. Don't include.
            result = false;
        }

        return result;
    }
}
