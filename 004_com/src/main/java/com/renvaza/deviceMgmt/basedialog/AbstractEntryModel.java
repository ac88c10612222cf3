package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.text.MessageFormat;

/**
 * Provides a module of handling creating, removing, adding and editing tableEntries.
 */
public abstract class AbstractEntryModel implements SNMPEntryModel {

	private String maxEntryAttributeName = null;
	private Integer maxEntryCount = null;

	/**
	 * Gets the name of the attribute giving the maximum supported entries for a mib table
	 *
	 * @return attributeName
	 */
	@Override
	public String getMaxEntryAttributeName() {
		return maxEntryAttributeName;
	}

	/**
	 * Sets the name of the attribute giving the maximum supported entries for a mib table
	 *
	 * @param maxEntryAttributeName attributeName
	 */
	@Override
	public void setMaxEntryAttributeName(final String maxEntryAttributeName) {
		this.maxEntryAttributeName = maxEntryAttributeName;
	}

	/**
	 * Reads the maximum entries for a mib table
	 *
	 * @return maxEntry
	 * @param agent source to collect dynamic information
	 * @throws SnmpException if unable to access agent
	 * @throws InterruptedException if thread is interrupted
	 */
	private Number getMaxEntryValue(final SNMPAgent agent)
				throws SnmpException, InterruptedException {
		Number maxEntry = null;
		// A fixed maxEntryCount takes precedence over reading the attribute from the agent. If
		// both are null there is no limit, and checkMaxEntryValue does nothing.
		if (maxEntryCount != null) {
			maxEntry = maxEntryCount;
		} else if (maxEntryAttributeName != null) {
			// The cast assumes the scalar is numeric; any other type throws ClassCastException.
			maxEntry = (Number) MibTableUtilities.readScalarVariable(agent, maxEntryAttributeName);
		}
		return maxEntry;
	}

	/**
	 * Get the maximum number of entries
	 *
	 * @return maxEntryCount
	 */
	@Override
	public Integer getMaxEntryCount() {
		return maxEntryCount;
	}

	/**
	 * Sets the maximum number of entries
	 *
	 * @param maxEntryCount new value
	 */
	@Override
	public void setMaxEntryCount(final Integer maxEntryCount) {
		this.maxEntryCount = maxEntryCount;
	}

	/**
	 * Checks the max entry value by the agent.
	 *
	 * @param agent source to collect dynamic information
	 * @param table MIB table
	 * @throws SnmpException if there was something wrong
	 * @throws InterruptedException if there was something wrong
	 */
	public void checkMaxEntryValue(final SNMPAgent agent, final MibTable table)
				throws SnmpException, InterruptedException {
		Number maxEntryValue = getMaxEntryValue(agent);
		if (maxEntryValue != null) {
			// The table is refreshed first so the count reflects the agent's current rows.
			table.refreshTable();
			// A table already at the limit blocks adding. With a limit of 16, 16 existing entries
			// throw and 15 pass. A non-integer limit is truncated by intValue.
			if (table.getNoOfEntries() >= maxEntryValue.intValue()) {
				throw new NoMoreEntriesAllowedException(getErrorText(maxEntryValue));
			}
		}
	}

	/**
	 * Returns the error text.
	 *
	 * @param maxEntryValue max entry value
	 * @return error text
	 */
	protected String getErrorText(final Number maxEntryValue) {
		final String msgFormat = BaseDialogUtilities.getString("infoDialog.noMoreEntriesAllowed.text");
		// The limit becomes argument {0} of the message pattern.
		final Object[] arguments = { maxEntryValue };
		final MessageFormat formatter = new MessageFormat(msgFormat);
		return formatter.format(arguments);
	}

	/**
	 * Convenience method to remove a {@link MibTableEntry}.
	 * @param entry reference to MibTableEntry which must be removed, if has index
	 * @throws InterruptedException if thread is interrupted
	 * @throws SnmpException if unable to access agent
	 */
	@Override
	public void remove(final MibTableEntry entry)
				throws InterruptedException, SnmpException {
		// Uses the agent and index of the entry's own table.
		remove(entry.getMibTable().getAgent(), entry.getIndex());
	}
}
