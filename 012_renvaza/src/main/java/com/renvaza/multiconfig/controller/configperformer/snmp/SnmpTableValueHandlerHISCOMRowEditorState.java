package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.SnmpTableDescription;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The dedicated HISCOM strategy for creating table entries via the rowEditorState.
 * The rowEditorState (create variable) is reserved by writing an own manager id to it,
 * then all values with a rowEditor mib variable are written to their rowEditor mib variables,
 * and finally the rowEditorState is set to the value 2 to create the new table row.
 * Afterwards the instance of the new table row is looked up in the joined table.
 */
public class SnmpTableValueHandlerHISCOMRowEditorState extends SnmpTableValueHandler<SnmpTableImplDescription> {

    /**
     * Per table: read the rowEditorState, reserve it, write the row editor values, switch to
     * create, then look up the new row's instance.
     */
    @Override
    protected Map<String,Oid> createNewTableEntry(ConfigVariableRow addRow) {
        Map<String,Oid> joinedTableInstances = new HashMap<>();

        for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
            // read back instance
            String instance = null;

            String resMibVar = snmpTable.createVar;
            String resInstance;
            if (!isStringSet(resMibVar)) {
                throw new UnsupportedOperationException(String.format("Error creating new entry: No create variable specified"));
            }

            if (!isStringSet(snmpTable.createInstance)) {
                // Without createInstance the rowEditorState is addressed at instance "0".
                resInstance = "0";
            } else {
                resInstance = snmpTable.createInstance;
            }

            // is the rowEditorState already reserved by another manager?
            int res = Integer.valueOf(snmpTableValueRequester.readSnmpValue(resMibVar, resInstance));
            if (res != 0) {
                throw new UnsupportedOperationException(String.format("Error creating new entry: RowEditorState %s already reserved by MANAGER-ID %s", resMibVar, res));
            }

            // own work id for rowEditorState, range from [256 .. (2^31 - 1) - 1]
            final int MANAGER_ID = 256 + (new Random()).nextInt((int) (Math.pow(2, 31) - 1) - 256);

            // reserve the rowEditorState
            snmpTableValueRequester.writeSnmpValue(resMibVar, resInstance, Integer.toString(MANAGER_ID));
            // paranoid check rowEditorState
            res = Integer.valueOf(snmpTableValueRequester.readSnmpValue(resMibVar, resInstance));
            if (res != MANAGER_ID) {
                throw new UnsupportedOperationException(String.format("Error creating new entry: RowEditorState%s expected to be set to MANAGER-ID %s, but found MANAGER-ID %s", resMibVar, MANAGER_ID, res));
            }

            try {
                // prepare rowEditorState write mib vars
                for (ImplementDescriptionValue implvalue : implDescription) {
                    String rowEditorSetMibVar = implvalue.properties.get("MIBVAR_ROWEDITOR");
                    if(isStringSet(rowEditorSetMibVar)) {
                        snmpTableValueRequester.writeSnmpValue(rowEditorSetMibVar, resInstance, addRow.getConfigData(implvalue.identifier).varValue);
                    }
                }

                // switch the rowEditorState to "create"
                snmpTableValueRequester.writeSnmpValue(resMibVar, resInstance, "2");
            } catch (RuntimeException e) {
                // release the own reservation of the rowEditorState
                try {
                    snmpTableValueRequester.writeSnmpValue(resMibVar, resInstance, "0");
                } catch (RuntimeException resetException) {
                    e.addSuppressed(resetException);
                }
                throw e;
            }

            // lookup the secondary table instances if there are any
            for (ImplementDescriptionValue implvalue : implDescription) {
                String rowEditorSetMibVar = implvalue.properties.get("MIBVAR_ROWEDITOR");
                if(isColFromInstance(implvalue) && isStringSet(rowEditorSetMibVar)) {
                    ConfigVariable newInstanceInfo = new ConfigVariable(implvalue.identifier, implvalue.properties.get("MIBVAR"));

                    ConfigValueTable result = snmpTableValueRequester.readSnmpTableEntry(snmpTable.joinedTable, newInstanceInfo);

                    ConfigVariable newVar = addRow.getConfigData(implvalue.identifier);
                    for(ConfigValueRow row : result.getRowIterable()) {
                        ConfigValue newVal = row.getConfigData(implvalue.identifier);
                        if (newVal.varValue.equals(newVar.varValue)) {
                            instance = newVal.resourceLocator;
                            break;
                        }
                    }
                }
            }

            if (instance != null) {
                // memorize the index token of the new table row for creation of secondary tables
                joinedTableInstances.put(snmpTable.joinedTable, new Oid(instance));
            }
        }

        return joinedTableInstances;
    }
}
