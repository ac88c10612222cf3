/*
 * Reads and writes SNMP table rows and single values for one config object through the Agent that
 * a ConfigObjectHelper supplies. Reads collect the MIB names of a variable row, fetch the whole
 * table in one request and turn each table instance into a ConfigValueRow by column position.
 * Writes send a row either one value per request or all values in one PDU, as the implementation
 * description chooses. Each request is preceded by requestDelay(). An error PDU becomes
 * InacceptableDataException, a timeout becomes a RuntimeException around a TimeoutException, and
 * other failures become a plain RuntimeException.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.ihivision.multiconfig.exceptions.InacceptableDataException;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueRequester;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class AgentSnmpTableValueRequester extends SnmpTableValueRequester {

	/**
	 * Source of the Agent; either injected after an identity check or created lazily by
	 * getConfigObjectHelper().
	 */
	private ConfigObjectHelper configObjHelper;

	
	@Override
	public void writeSnmpValue(ConfigValue value) {
		Agent agent = getAgent();
		try {
			// The name comes from resourceName and the instance from resourceLocator; the timeout
			// case keeps the PDU exception as the cause of the TimeoutException, so callers can
			// find it in the cause chain.
			agent.setSnmpValUncaught(
					value.resourceName,
					value.resourceLocator,
					value.varValue );
		} catch (ErrorPduException ex) {
			throw new InacceptableDataException(ex);
		} catch (TimeoutPduException ex) {
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex); // Dont't throw checked exceptions!
		} catch ( Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected ConfigValueTable readSnmpTableEntry(
			String locatorGroup,
			ConfigVariableRow tableInfo) {
		Agent agent = getAgent();
		try {
			// build parameter
			List<String> mibNameList = new ArrayList<>();
			// The order of names here sets the column order of the fetched table, which
			// toConfigValueRow relies on when it matches columns to variables by index.
			for ( ConfigVariable var : tableInfo.getElementIterable()) {
				mibNameList.add(var.varValue);
			}

			// get from SNMP
			requestDelay();
			MibTable mibTable = agent.getSnmpTableUncaught(
					mibNameList.toArray( new String[mibNameList.size()]) );
			
			// generate result
			ConfigValueTable agentValueTable =
					DataContainerFactory.newConfigValueTable();
			// Each MibVariableList is one table instance and yields one row of values.
			for ( MibVariableList currentMibVariableList :
					mibTable.getMibVarLists() ) {
				ConfigValueRow agentValueRow = toConfigValueRow(
						locatorGroup, tableInfo, currentMibVariableList);
				agentValueTable.addContainer(agentValueRow);
			}
			return agentValueTable;
		} catch (TimeoutPduException ex) {
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex); // Dont't throw checked exceptions!
		} catch (InterruptedException | MibTableEntryException | SnmpException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Injects the {@link ConfigObjectHelper} which gives access to the
	 * {@link Agent}. It must be configured for the same config object.
	 * @param configObjHelper The helper for this config object.
	 */
	public void setConfigObjHelper(ConfigObjectHelper configObjHelper) {
		// Compared by reference, not equals(); a helper for any other object throws and leaves the
		// field unchanged.
		if ( configObj == configObjHelper.getConfigObject() ) {
			this.configObjHelper = configObjHelper;
		} else {
			throw new RuntimeException("Unusable ConfigObjectHelper (is configured for different ConfigObject)");
		}
	}

	private ConfigValueRow toConfigValueRow(
			String locatorGroup,
			ConfigVariableRow tableInfo,
			MibVariableList mibVariableList) {
		ConfigValueRow agentValueRow = DataContainerFactory.newConfigValueRow();
		// Column n of the SNMP row belongs to the n-th variable of tableInfo, for example
		// variables A (x) and B (y) give A the value, name and instance of column 0 (x) and B
		// those of column 1 (y).
		int columnIndex = 0;
		// get agentValues from their SnmpTable columns
		for ( ConfigVariable currentConfigVariable :
				tableInfo.getElementIterable() ) {
			// remember instance ID for all values
			ConfigValue newConfigValue = new ConfigValue(
					currentConfigVariable.varName,
					mibVariableList.getDisplayValue(columnIndex),
					mibVariableList.getName(columnIndex),
					mibVariableList.getInstance(columnIndex),
					locatorGroup );
			agentValueRow.setConfigData(newConfigValue);
			columnIndex++;
		}
		return agentValueRow;
	}

	@Override
	protected void writeSnmpTableEntry(ConfigValueRow currentConfigValueRow) {
		Agent agent = getAgent();
		try {
			// A row is written either value by value, with a delay before each set, or as one
			// multi-variable set.
			if ( implDescription.onePduPerValue ) {
					// send values one-by-one
				for ( ConfigValue configValue : currentConfigValueRow.getElementIterable() ) {
					requestDelay();
					agent.setSnmpValUncaught(
							configValue.resourceName,
							configValue.resourceLocator,
							configValue.varValue );
				}
			} else {
					// send all values in one PDU
				List<String> mibNames = new ArrayList<>();
				List<String> values = new ArrayList<>();
				// Only the first value's locator is used, so every value in the PDU is written
				// under that one instance.
				String instance = null;
				for ( ConfigValue configValue : currentConfigValueRow.getElementIterable() ) {
					mibNames.add(configValue.resourceName);
					values.add(configValue.varValue);
					if ( instance == null ) {
						instance = configValue.resourceLocator;
					}
				}
				String[] mibNameArray = mibNames.toArray( new String[mibNames.size()] );
				String[] valueArray = values.toArray( new String[values.size()] );
				
				requestDelay();
				agent.setSnmpValsUncaught( mibNameArray, instance, valueArray);
			}
		} catch (ErrorPduException ex) {
			throw new InacceptableDataException(ex);
		} catch (TimeoutPduException ex) {
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex); // Dont't throw checked exceptions!
		} catch ( Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Goes through getConfigObjectHelper(), so an Agent is available even when no helper was
	 * injected.
	 */
	protected Agent getAgent() {
		return getConfigObjectHelper().getAgent();
	}

	/**
	 * @return A {@link ConfigObjectHelper} which is able to return
	 * the {@link Agent} for the config object, created on first use.
	 */
	protected ConfigObjectHelper getConfigObjectHelper() {
		if ( configObjHelper == null ) {
			configObjHelper = new ConfigObjectHelper(configObj);
		}
		return configObjHelper;
	}

}
