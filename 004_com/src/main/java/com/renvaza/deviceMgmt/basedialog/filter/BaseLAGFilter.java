package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * A {@link Filter} plugin for filtering out LAG ports from standard IfTable-
 * based tables. It can be plugged into a table by using
 * {@link MtTableModel#addFilter}.
 */
public class BaseLAGFilter extends Filter {
    /**
     * Attribute for determining if an ifIndex belongs to a LAG port
     */
    private static final String MATTR_LAG_PORT_SPEED =
            "hm2AgentLagDetailedPortSpeed";

    /**
     * The LAG or copper status table attribute containing the ifIndex values.
     */
    private static final String MATTR_LAG_IF_INDEX =
            "hm2AgentLagDetailedIfIndex";

    /**
     * The ifTable attribute for row indexes, which can conveniently be used as
     * ifIndexes.
     */
    private static final String MATTR_IF_INDEX = "ifIndex";

    /**
     * The MIB table for LAG ports.
     */
    private MibTable lagTable = null;

    /**
     * Instantiates a new base LAG filter.
     */
    public BaseLAGFilter() {
        // The table is built with only the port speed attribute. If that attribute is unknown,
        // this throws IllegalArgumentException, lagTable stays null, and the filter passes every
        // row.
        try {
            lagTable = new DefaultMibTable(
                    new String[] {MATTR_LAG_PORT_SPEED });
        } catch (IllegalArgumentException e) {
            // If this attribute isn't available, ignore it
        }
    }


    /* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.basedialog.filter.Filter#load
     *          (com.renvaza.network.snmp.table.SNMPAgent)
     */
    @Override
    public void load(final SNMPAgent agent) throws Exception {
        // Without a LAG table there is nothing to fetch, and include() keeps every row.
        if (lagTable != null) {
            lagTable.setAgent(agent);
            lagTable.refreshTable();
        }
    }


    /* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.basedialog.filter.Filter#include
     *                       (com.renvaza.network.snmp.table.MibTableEntry)
     */
    @Override
    public boolean include(final MibTableEntry entry) {
        if (this.lagTable == null) {
            return true;
        } else {
            try {
                // The ifTable row's ifIndex is the key looked up in the LAG table.
                final Integer i = entry.getIntegerValue(MATTR_IF_INDEX);
                // A matching LAG entry means this is a LAG port
                lagTable.getEntry(MATTR_LAG_IF_INDEX, i);
                // Reaching this point means the lookup found a LAG row for this ifIndex. The
                // returned entry itself is not needed.
                return false;
            } catch (MibTableEntryException e) {
                // A failed lookup means the ifIndex is no LAG port, so the row stays.
                return true;
            }
        }
    }
}
