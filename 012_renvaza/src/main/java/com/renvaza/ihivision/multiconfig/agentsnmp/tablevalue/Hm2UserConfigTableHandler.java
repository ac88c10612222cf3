/*
 * Table handler whose write order handles the rows to add before the modified rows, then the
 * deleted rows, and reloads the table afterwards. Set tables are written in one call to the
 * requester, with FINE logging of their contents.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerColInstance;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;

import java.util.logging.Level;

public class Hm2UserConfigTableHandler extends SnmpTableValueHandlerColInstance {

    @Override
    protected void writeTable(ConfigVariableTable addEntries, ConfigValueTable modEntries, ConfigValueTable delEntries, ConfigValueTable unmodEntries) {
        writeAddEntries(addEntries);
        // The add table is cleared after its first write. Anything it holds when written again
        // below was put there during the modify step.
        addEntries.clear();
        writeModEntries(addEntries, modEntries, delEntries);
        writeAddEntries(addEntries);
        writeDelEntries(delEntries);
        // The table is re-read after all writes.
        reloadTable();
    }

    @Override
    protected void writeSnmpSetTable(ConfigValueTable snmpSetTable) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("@" + Integer.toHexString(this.hashCode()) + " writing snmpSetTable:\n" + snmpSetTable.toDebugString());
        }
        tableValueRequester.writeValueTable(snmpSetTable);
    }

}
