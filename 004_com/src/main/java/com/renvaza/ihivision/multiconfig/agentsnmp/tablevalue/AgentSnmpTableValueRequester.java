/*
 * Reads and writes SNMP table values through the Agent obtained from a ConfigObjectHelper. A read
 * sends every OID name of the first table entry in one table request and turns each returned
 * variable list into a row whose entries follow that entry's order. A write sends either one set
 * per entry or one combined set, depending on the description's singleSet flag. Error PDUs become
 * InvalidDataException, timeouts become a RuntimeException wrapping a TimeoutException, and any
 * other failure becomes a plain RuntimeException, so callers can tell rejected data from an
 * unreachable device.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.ihivision.multiconfig.exceptions.InvalidDataException;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.model.data.factory.ResultFactory;
import com.renvaza.multiconfig.model.data.ValueRow;
import com.renvaza.multiconfig.model.data.ValueTable;
import com.renvaza.multiconfig.model.data.ChangeItem;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableRequester;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class AgentSnmpTableValueRequester extends SnmpTableRequester {

    /**
     * Set through setConfigObjHelper, or built on first use from configObj.
     */
    private ConfigObjectHelper configObjHelper;

    @Override
    public void writeSnmpValue(ConfigValueEntry configDataValue) {
        Agent agent = getAgent();

        try {
            // A single value write; unlike the table methods it does not call requestDelay first.
            agent.setSnmpValUncaught(configDataValue.name, configDataValue.instance, configDataValue.value);
        } catch (ErrorPduException e) {
            // An error PDU means the device rejected the value, which is reported as invalid data.
            throw new InvalidDataException(e);
        } catch (TimeoutPduException e) {
            // The timeout is wrapped as the cause, so callers can detect it by checking for a
            // TimeoutException.
            TimeoutException te = new TimeoutException();
            te.initCause(e);
            throw new RuntimeException(te);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected ValueTable readSnmpTableEntry(String tableId, ChangeItem firstTableEntry) {
        Agent agent = getAgent();
        ValueTable tableValues;
        try {
            // prepare list with all oid names
            List<String> l = new ArrayList<String>();
            // In the first table entry, each entry's value holds an OID name, not a data value.
            for (ConfigItem entry : firstTableEntry.getEntries()) {
                l.add(entry.value);
            }

            // request table
            requestDelay();
            MibTable table = agent.getSnmpTableUncaught(l.toArray(new String[l.size()]));

            tableValues = ResultFactory.createValueTable();
            // append each MibVariableList as new row
            for (MibVariableList list : table.getMibVarLists()) {
                // Rows keep the order in which the table returns its variable lists.
                tableValues.addRow(toConfigValueRow(tableId, firstTableEntry, list));
            }

        } catch (TimeoutPduException e) {
            TimeoutException te = new TimeoutException();
            te.initCause(e);
            throw new RuntimeException(te);
        } catch (InterruptedException | MibTableEntryException | SnmpException e) {
            throw new RuntimeException(e);
        }
        return tableValues;
    }

    public void setConfigObjHelper(ConfigObjectHelper configObjectHelper) {
        // The check uses reference identity, so the helper must have been built for this same
        // ConfigObject instance.
        if (this.configObj == configObjectHelper.getConfigObject()) {
            this.configObjHelper = configObjectHelper;
        } else {
            throw new RuntimeException("Unusable ConfigObjectHelper (is configured for different ConfigObject)");
        }
    }

    /**
     * Index i pairs the n-th entry of the first table entry with the n-th variable of the list, so
     * the list must hold its variables in the order the OIDs were requested.
     */
    private ValueRow toConfigValueRow(String tableId, ChangeItem entries, MibVariableList r) {
        ValueRow result = ResultFactory.createValueRow();
        int i = 0;
        for (ConfigItem entry : entries.getEntries()) {
            ConfigValueEntry valueEntry = new ConfigValueEntry(entry.id, r.getDisplayValue(i), r.getName(i), r.getInstance(i), tableId);
            result.add(valueEntry);
            i++;
        }

        return result;
    }

    @Override
    protected void writeSnmpTableEntry(ValueRow table) {

        Agent agent = getAgent();
        try {
            // With singleSet each entry is a separate set request with its own delay; otherwise
            // one request carries every entry.
            if (implDescription.singleSet) {
                // set values SNMP entry by SNMP entry
                for (ConfigValueEntry entry : table.getEntries()) {
                    requestDelay();
                    agent.setSnmpValUncaught(entry.name, entry.instance, entry.value);
                }
            } else {
                // prepare ids, values and instance for one combined set
                List<String> xpaths = new ArrayList<String>();
                List<String> values = new ArrayList<String>();
                String instance = null;
                for (ConfigValueEntry entry : table.getEntries()) {
                    xpaths.add(entry.name);
                    values.add(entry.value);
                    // only the first instance is used
                    if (instance == null) {
                        instance = entry.instance;
                    }
                }
                String[] xp = xpaths.toArray(new String[xpaths.size()]);
                String[] vs = values.toArray(new String[values.size()]);
                // send table
                requestDelay();
                // Names and values are matched by index and share the single instance.
                agent.setSnmpValsUncaught(xp, instance, vs);
            }
        } catch (ErrorPduException e) {
            throw new InvalidDataException(e);
        } catch (TimeoutPduException e) {
            TimeoutException te = new TimeoutException();
            te.initCause(e);
            throw new RuntimeException(te);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolved through the helper on every call, so it follows whichever helper is current.
     */
    protected Agent getAgent() {
        return getConfigObjectHelper().getAgent();
    }

    protected ConfigObjectHelper getConfigObjectHelper() {
        if (configObjHelper == null) {
            configObjHelper = new ConfigObjectHelper(this.configObj);
        }
        return configObjHelper;
    }
}
