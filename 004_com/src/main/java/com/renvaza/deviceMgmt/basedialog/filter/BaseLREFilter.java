package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * A {@link Filter} plugin for filtering out LRE interface ports from standard
 * IfTable- based tables. It can be plugged into a table by using.
 * {@link MtTableModel#addFilter}.
 */
public class BaseLREFilter extends Filter {

    /**
     * The MIB tables that contain attributes for lre interface ports.
     */
    private MibTable hm2LreInterfaceConfigEntry =
            new DefaultMibTable(new String[] {"hm2LreInterfaceA",
                    "hm2LreInterfaceB"});
    private MibTable lreInterfaceConfigEntry =
        new DefaultMibTable(new String[] {"lreRowStatus"});

    /* (non-Javadoc)
         * @see com.renvaza.deviceMgmt.basedialog.filter.Filter#load
         *                         (com.renvaza.network.snmp.table.SNMPAgent)
         */
    @Override
    public void load(final SNMPAgent agent) throws Exception {
            // Each table gets the agent before it is refreshed, so the refresh reads from this
            // agent.
            hm2LreInterfaceConfigEntry.setAgent(agent);
            lreInterfaceConfigEntry.setAgent(agent);
            hm2LreInterfaceConfigEntry.refreshTable();
            lreInterfaceConfigEntry.refreshTable();
        super.load(agent);
    }


    /* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.basedialog.filter.Filter
     *                         #include(com.renvaza.network.snmp.table
     *                         .MibTableEntry)
     */
    @Override
    public boolean include(final MibTableEntry entry) {

        // Rows are kept by default. This only flips when the LRE interface is ACTIVE and the
        // ifIndex matches port A or port B.
        boolean toInclude = true;
        //Only exclude the lre ports when the row status is Active
        try {
            // If either table has no rows, getEntryAtIndex(0) ends up in the catch below and every
            // row is kept.
            final Integer i = entry.getIntegerValue("ifIndex");
            // Only the first row of each table is read, so only that one interface's two ports can
            // ever be excluded.
            MibTableEntry lreInterfacePortAttributes = lreInterfaceConfigEntry.
                                                        getEntryAtIndex(0);
            // Any row status other than ACTIVE leaves all ports visible.
            if (lreInterfacePortAttributes.getIntegerValue("lreRowStatus").
                                        equals(SNMPv2_TC.RowStatus.ACTIVE)) {

            final Integer portA = hm2LreInterfaceConfigEntry.
                              getEntryAtIndex(0).getIntegerValue(
                              "hm2LreInterfaceA");
            final Integer portB = hm2LreInterfaceConfigEntry.
                             getEntryAtIndex(0).getIntegerValue(
                             "hm2LreInterfaceB");
            // Either port matching is enough to hide the row. Integer values are compared with
            // equals, not identity.
            if (i.equals(portA) || i.equals(portB)) {
                toInclude = false;
                }
            }
        } catch (IndexOutOfBoundsException e) {
                    //means table is empty, so can show all the ports
                }
            return toInclude;
   }
}
