/*
 * Connects the generic SNMP table requester to an Agent. Reads fetch a MIB table or a single
 * value, and each returned variable list is turned into a ConfigValueRow. Writes send rows or
 * single values back as SNMP set requests. Every call reaches the Agent through a
 * ConfigObjectHelper, which is created lazily from the inherited configObj unless one for the same
 * object was injected first. Failures are rethrown unchecked: error PDUs on single reads and on
 * writes become InacceptableDataException, timeouts become a RuntimeException wrapping a
 * TimeoutException, and other failures are wrapped in RuntimeException.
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
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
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
	 * Supplies the Agent; it is either set by setConfigObjHelper or created on first use by
	 * getConfigObjectHelper, and in both cases it is bound to configObj.
	 */
	private ConfigObjectHelper configObjHelper;
	
	
	/**
	 * Single-variable read: wraps the variable as a one-column ConfigVariableRow and delegates, so
	 * single values and rows share one request path and one result shape.
	 */
	protected ConfigValueTable readSnmpTableEntry(String locatorGroup, ConfigVariable valueInfo) {
		// as we creating a new row, we call the readSnmpTableEntry with a ConfigVariableRow.
		
		ConfigVariableRow tableInfo = DataContainerFactory.newConfigVariableRow();
		tableInfo.setConfigData(valueInfo);
		
		return readSnmpTableEntry(locatorGroup, tableInfo);
	} // _readSnmpTableEntry

	/**
	 * 
	 * @param locatorGroup instance
	 * @param tableInfo has to be a fully configured ConfigVariableRow (as much as possible)
	 * @return SNMP response structured as ConfigValueTable
	 */
	protected ConfigValueTable readSnmpTableEntry(String locatorGroup, ConfigVariableRow tableInfo) {

		Agent agent = getAgent();

		try {

			// Each variable's varValue holds the MIB name to query; the list order fixes the
			// column order that toConfigValueRow relies on.
			List<String> mibNameList = new ArrayList<String>();
			for(ConfigVariable var : tableInfo.getElementIterable()) {
				mibNameList.add(var.varValue);
			}

			// Pacing delay before the table request.
			requestDelay();
			MibTable mibTable = agent.getSnmpTableUncaught(mibNameList.toArray(new String[mibNameList.size()]));

			ConfigValueTable agentValueTable = DataContainerFactory.newConfigValueTable( );
			// Each MibVariableList from the agent becomes one row of the result; an empty MIB
			// table yields an empty ConfigValueTable.
			for (MibVariableList currentMibVariableList : mibTable.getMibVarLists()) {
				ConfigValueRow agentValueRow = toConfigValueRow(locatorGroup, tableInfo, currentMibVariableList);
				agentValueTable.addContainer((RowDataContainer)agentValueRow);
			} // _for(currentMibVariableList)


			return agentValueTable;

		}
		catch (TimeoutPduException ex) {
			// The PDU timeout becomes the cause of a standard
			// java.util.concurrent.TimeoutException inside an unchecked exception, so callers can
			// find that type in the cause chain.
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex);
		}
		catch(InterruptedException ex) { 
			throw new RuntimeException(ex);
		}
		catch(MibTableEntryException ex) { 
			throw new RuntimeException(ex);
		}
		catch(SnmpException ex) { 
			throw new RuntimeException(ex);
		}
	} // _readSnmpTableEntry
	
	
	
	/**
	 * Reads one MIB variable at the given instance and returns its display value; an error PDU is
	 * reported as InacceptableDataException rather than a plain RuntimeException.
	 */
	protected String readSnmpValue(String mibName, String instance) {
	
		Agent agent = getAgent();
		try {
			return agent.getSnmpValUncaught(mibName, instance).getDisplayValue();
		}
		catch (ErrorPduException ex) {
			throw new InacceptableDataException(ex);
		}
		catch (TimeoutPduException ex) {
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	} // _readSnmpValue
	
	
	
	/**
	 * Accepts only a helper built for the very same configObj instance, compared by reference;
	 * otherwise it throws and keeps the current helper.
	 */
	public void setConfigObjHelper(ConfigObjectHelper configObjHelper) {
		if(configObj == configObjHelper.getConfigObject()) {
			this.configObjHelper = configObjHelper;
		}
		else {
			throw new RuntimeException("Unusable ConfigObjectHelper (is configured for different ConfigObject)");
		}
	}


	/**
	 * Maps columns by position: the i-th variable of tableInfo takes its value, MIB name and
	 * instance from column i of the variable list. Example: with variables A and B queried as
	 * names 0 and 1, A gets column 0 and B gets column 1, both tagged with locatorGroup.
	 */
	private ConfigValueRow toConfigValueRow(String locatorGroup, ConfigVariableRow tableInfo, MibVariableList mibVariableList) {

		ConfigValueRow agentValueRow = DataContainerFactory.newConfigValueRow();
		int columnIndex = 0;


		for (ConfigVariable currentConfigVariable : tableInfo.getElementIterable()) {
			ConfigValue newConfigValue = new ConfigValue(currentConfigVariable.varName, mibVariableList.getDisplayValue(columnIndex), mibVariableList.getName(columnIndex), mibVariableList.getInstance(columnIndex), locatorGroup);
			agentValueRow.setConfigData(newConfigValue);

			columnIndex++;
		} // _for(currentConfigVariable)
		return agentValueRow;
	} // _toConfigValueRow



	protected void writeSnmpTableEntry(ConfigValueRow currentConfigValueRow) {
		Agent agent = getAgent();
		try {
			// With onePduPerValue, each value goes out as its own set request, and each request is
			// preceded by the pacing delay.
			if(implDescription.onePduPerValue) {
				for (ConfigValue configValue :  currentConfigValueRow.getElementIterable()) {
					requestDelay();
					agent.setSnmpValUncaught(configValue.resourceName, configValue.resourceLocator, configValue.varValue);
				}
			}
			else {
				List<String> mibNames = new ArrayList<String>();
				List<String> values = new ArrayList<String>();
				// Batch mode sends all names in one set at a single instance, taken from the first
				// value with a non-null resourceLocator. For example, values for X and Y at
				// locator 7 become one set of X and Y at instance 7; the locators of later values
				// are not used.
				String instance = null;
				for (ConfigValue configValue :  currentConfigValueRow.getElementIterable()) {
					mibNames.add(configValue.resourceName);
					values.add(configValue.varValue);
					if(instance == null) {
						instance = configValue.resourceLocator;
					}
				}
				String mibNameArray[] = mibNames.toArray(new String[mibNames.size()]);
				String valueArray[] = values.toArray(new String[values.size()]);

				requestDelay();
				agent.setSnmpValsUncaught(mibNameArray, instance, valueArray);
			}
		}
		catch (ErrorPduException ex) {
			throw new InacceptableDataException(ex);
		}
		catch (TimeoutPduException ex) {
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex);
		}
		catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	} // _writeSnmpTableEntry




	public void writeSnmpValue(ConfigValue value) {
		writeSnmpValue(value.resourceName, value.resourceLocator, value.varValue);
	}



	/**
	 * Single set request without the pacing delay used for table writes; exceptions are translated
	 * as in writeSnmpTableEntry.
	 */
	public void writeSnmpValue(String mibName, String instance, String value) {
		Agent agent = getAgent();
		try {
			agent.setSnmpValUncaught(mibName, instance, value);
		}
		catch (ErrorPduException ex) {
			throw new InacceptableDataException(ex);
		}
		catch (TimeoutPduException ex) {
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	} // _writeSnmpValue



	protected Agent getAgent() {
		return getConfigObjectHelper().getAgent();
	} // _getAgent



	/**
	 * Creates the helper from configObj only on first use, so a helper injected earlier through
	 * setConfigObjHelper takes precedence.
	 */
	protected ConfigObjectHelper getConfigObjectHelper() {
		if(configObjHelper == null) {
			configObjHelper = new ConfigObjectHelper(configObj);
		}
		return configObjHelper;
	} // _getConfigObjectHelper
}
