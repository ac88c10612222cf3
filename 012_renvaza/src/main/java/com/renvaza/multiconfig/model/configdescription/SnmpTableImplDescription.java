/*
 * Extends ImplementDescription with a list of SnmpTableDescription entries, a flag and three
 * formula strings. It can also look up one entry by its joinedTable value.
 */
package com.renvaza.multiconfig.model.configdescription;

import java.util.ArrayList;
import java.util.List;

public class SnmpTableImplDescription extends ImplementDescription {
	public static final String TAG_MIBVAR = "MIBVAR";
	
	public final List<SnmpTableDescription> snmpTables = new ArrayList<SnmpTableDescription>();
	
	public boolean onePduPerValue = false;
	
	public String entryFreeFormula = "";
	public String entryInvalidFormula = "";
	public String entryValidFormula = "";

	public SnmpTableImplDescription() {
	}

	/**
	 * Searches snmpTables in list order and returns the first entry whose joinedTable equals the
	 * argument, or null if no entry matches. A null argument also gives null, because equals(null)
	 * is false.
	 */
	public SnmpTableDescription getJoinedTableDescription(String joinedTableName) {
		for (SnmpTableDescription descr : snmpTables) {
			if (descr.joinedTable.equals(joinedTableName)) {
				return descr;
			}
		}
		return null;
	}
	
}
