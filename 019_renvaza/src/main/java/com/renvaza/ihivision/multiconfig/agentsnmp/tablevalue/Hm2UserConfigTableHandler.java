/*
 * Writes user table changes in a fixed order: additions, modifications, a second round of
 * additions, then deletions, followed by reloadTable. Each SNMP set table is handed whole to the
 * requester's writeValueTable.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerColInstance;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;

import java.util.logging.Level;

public class Hm2UserConfigTableHandler extends SnmpTableValueHandlerColInstance {



	/*
	 * writes the given tables to the agent and reloads the table afterwards.
	 */
	protected void writeTable(ConfigVariableTable addEntries, ConfigValueTable modEntries, ConfigValueTable delEntries, ConfigValueTable unmodEntries) {
		writeAddEntries(addEntries);
		// Clearing the additions already written means the second writeAddEntries call sends only
		// the rows that writeModEntries puts into the emptied table.
		addEntries.clear();
		
		writeModEntries(addEntries, modEntries, delEntries);
		
		writeAddEntries(addEntries);
		
		writeDelEntries(delEntries);
		
		reloadTable();
	}
	
	
	
	protected void writeSnmpSetTable(ConfigValueTable snmpSetTable) {
		if(LOGGER.isLoggable(Level.FINE)){
			LOGGER.fine("@" +Integer.toHexString(hashCode()) + " writing snmpSetTable:\n" + snmpSetTable.toDebugString());
		}
		tableValueRequester.writeValueTable(snmpSetTable);
	}
}
