/*
 * Table handler whose write sequence writes additions, resets the entry set, writes modifications,
 * writes additions a second time, writes deletions and then reloads the table. writeSnmpSetTable
 * sends the whole set table through the requester's writeValueTable, so a requester that overrides
 * that method, such as Hm2UserConfigTableRequester, sees every row at once.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.model.data.ValueTable;
import com.renvaza.multiconfig.model.data.ConfigValueSet;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableEntryCreator;

import java.util.logging.Level;

public class Hm2UserConfigTableHandler extends SnmpTableEntryCreator {

    @Override
    protected void writeTable(ConfigValueSet configDataEntrySet,
            ValueTable alterdedTable,
            ValueTable toBeDeletedTable,
            ValueTable oldTable) {
        writeAddEntries(configDataEntrySet);
        configDataEntrySet.reset();
        writeModEntries(configDataEntrySet, alterdedTable, toBeDeletedTable);
        writeAddEntries(configDataEntrySet);
        writeDelEntries(toBeDeletedTable);
        reloadTable();
    }

    @Override
    protected void writeSnmpSetTable(ValueTable snmpSetTable) {
        if (LOGGER.isLoggable(Level.FINE)) {
            // The identity hash lets log lines from different handler instances be told apart.
            LOGGER.fine("@" + Integer.toHexString(hashCode()) + " writing snmpSetTable:\n" + snmpSetTable.toTableString());
        }
        tableValueRequester.writeValueTable(snmpSetTable);
    }
}
