/*
 * Converts between an interface index and its name by looking them up in the table given at
 * construction. toDisplayString maps an index to its ifName, and toAsn1String maps a name back to
 * its row index. A failed lookup in either direction becomes an unchecked exception without the
 * original cause.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.Converter;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntryException;

public class IfNameConverter extends Converter.AbstractConverter {

	private final MibTable ifXTable;

	public IfNameConverter(MibTable ifXTable) {
		this.ifXTable = ifXTable;
	}

	@Override
	public String toDisplayString(String value, Syntax syntax) {
		try {
			// parseInt throws NumberFormatException if value is not a decimal integer, so such
			// input never reaches the table.
			return ifXTable.getEntry("ifIndex", Integer.valueOf(Integer.parseInt(value))).getOctetStringValue("ifName")
					.toDisplayString();
		} catch (AttributeNotDefinedException e) {
			throw new RuntimeException();
		} catch (MibTableEntryException e) {
			throw new RuntimeException();
		}
	}

	@Override
	public String toAsn1String(String value, Syntax syntax) {
		try {
			return ifXTable.getEntry("ifName", OctetString.valueOf(value)).getIndex().toString();
		} catch (AttributeNotDefinedException e) {
			throw new RuntimeException();
		} catch (MibTableEntryException e) {
			throw new RuntimeException();
		}
	}

	@Override
	public String getName() {
		return "ifname";
	}
}
