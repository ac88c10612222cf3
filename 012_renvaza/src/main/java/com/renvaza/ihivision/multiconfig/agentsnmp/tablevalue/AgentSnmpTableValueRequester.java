/*
 * Carries out the SNMP reads and writes for table-value configuration against the Agent obtained
 * from a ConfigObjectHelper. A table read fetches all requested columns at once and turns each
 * returned variable list into a row of ConfigValues, matching columns by position. Writes send
 * either one set request per value or a single multi-variable set. Failures are turned into
 * unchecked exceptions: an error PDU becomes InacceptableDataException, a timeout becomes a
 * RuntimeException caused by a TimeoutException, and anything else is wrapped in a plain
 * RuntimeException.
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
     * Set by setConfigObjHelper, or otherwise created lazily in getConfigObjectHelper.
     */
    private ConfigObjectHelper configObjHelper;

    @Override
    protected ConfigValueTable readSnmpTableEntry(final String locatorGroup, final ConfigVariable valueInfo) {
        // A single variable is wrapped in a one-column row, so both overloads share the table-read
        // code.
        final ConfigVariableRow tableInfo = DataContainerFactory.newConfigVariableRow();
        tableInfo.setConfigData(valueInfo);
        return readSnmpTableEntry(locatorGroup, tableInfo);
    }

    @Override
    protected ConfigValueTable readSnmpTableEntry(final String locatorGroup, final ConfigVariableRow tableInfo) {
        final Agent agent = getAgent();
        try {

            final List<String> mibNameList = new ArrayList<>();
            // The MIB names are collected in the row's order; toConfigValueRow relies on the same
            // order to match each column by index.
            for (ConfigVariable var : tableInfo.getElementIterable()) {
                mibNameList.add(var.varValue);
            }
            // requestDelay runs before each table read and table write request, but not before
            // readSnmpValue or writeSnmpValue.
            requestDelay();
            final MibTable mibTable = agent.getSnmpTableUncaught(mibNameList.toArray(new String[mibNameList.size()]));
            final ConfigValueTable agentValueTable = DataContainerFactory.newConfigValueTable();
            for (MibVariableList currentMibVariableList : mibTable.getMibVarLists()) {
                ConfigValueRow agentValueRow = toConfigValueRow(locatorGroup, tableInfo, currentMibVariableList);
                agentValueTable.addContainer(agentValueRow);
            }
            return agentValueTable;
        } catch (TimeoutPduException ex) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (InterruptedException | MibTableEntryException | SnmpException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected String readSnmpValue(String mibName, String instance) {
        final Agent agent = getAgent();
        try {
            return agent.getSnmpValUncaught(mibName, instance).getDisplayValue();
        } catch (ErrorPduException ex) {
            throw new InacceptableDataException(ex);
        } catch (TimeoutPduException ex) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setConfigObjHelper(ConfigObjectHelper configObjHelper) {
        // Objects are compared by identity, so a helper for an equal but separate ConfigObject is
        // still rejected.
        if (configObj == configObjHelper.getConfigObject()) {
            this.configObjHelper = configObjHelper;
        } else {
            throw new RuntimeException("Unusable ConfigObjectHelper (is configured for different ConfigObject)");
        }
    }

    private ConfigValueRow toConfigValueRow(String locatorGroup, ConfigVariableRow tableInfo, MibVariableList mibVariableList) {
        final ConfigValueRow agentValueRow = DataContainerFactory.newConfigValueRow();
        int columnIndex = 0;
        for (ConfigVariable currentConfigVariable : tableInfo.getElementIterable()) {
            // Column index i of the variable list fills the i-th ConfigVariable; for example, the
            // second variable takes the display value, name and instance at index 1.
            ConfigValue newConfigValue = new ConfigValue(currentConfigVariable.varName, mibVariableList.getDisplayValue(columnIndex), mibVariableList.getName(columnIndex), mibVariableList.getInstance(columnIndex), locatorGroup);
            agentValueRow.setConfigData(newConfigValue);
            columnIndex++;
        }
        return agentValueRow;
    }

    @Override
    protected void writeSnmpTableEntry(ConfigValueRow currentConfigValueRow) {
        final Agent agent = this.getAgent();
        try {
            // In this mode each value is sent as its own set request, each one preceded by
            // requestDelay.
            if (implDescription.onePduPerValue) {
                for (ConfigValue configValue : currentConfigValueRow.getElementIterable()) {
                    requestDelay();
                    agent.setSnmpValUncaught(configValue.resourceName, configValue.resourceLocator, configValue.varValue);
                }
            } else {
                final List<String> mibNames = new ArrayList<>();
                final List<String> values = new ArrayList<>();
                String instance = null;
                for (ConfigValue configValue : currentConfigValueRow.getElementIterable()) {
                    mibNames.add(configValue.resourceName);
                    values.add(configValue.varValue);
                    if (instance == null) {
                        // All values are sent under the instance of the first value in the row.
                        instance = configValue.resourceLocator;
                    }
                }
                final String[] mibNameArray = mibNames.toArray(new String[mibNames.size()]);
                final String[] valueArray = values.toArray(new String[values.size()]);
                requestDelay();
                agent.setSnmpValsUncaught(mibNameArray, instance, valueArray);
            }
        } catch (ErrorPduException ex) {
            throw new InacceptableDataException(ex);
        } catch (TimeoutPduException ex) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void writeSnmpValue(ConfigValue value) {
        writeSnmpValue(value.resourceName, value.resourceLocator, value.varValue);
    }

    @Override
    public void writeSnmpValue(String mibName, String instance, String value) {
        final Agent agent = getAgent();
        try {
            agent.setSnmpValUncaught(mibName, instance, value);
        } catch (ErrorPduException ex) {
            throw new InacceptableDataException(ex);
        } catch (TimeoutPduException ex) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Resolved through the helper on each call, so a helper set later by setConfigObjHelper takes
     * effect.
     */
    protected Agent getAgent() {
        return getConfigObjectHelper().getAgent();
    }

    protected ConfigObjectHelper getConfigObjectHelper() {
        if (configObjHelper == null) {
            configObjHelper = new ConfigObjectHelper(configObj);
        }
        return configObjHelper;
    }

}
