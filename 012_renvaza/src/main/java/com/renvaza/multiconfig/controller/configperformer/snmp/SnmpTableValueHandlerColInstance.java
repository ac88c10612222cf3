package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.SnmpTableDescription;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation for creating new entries in snmp tables, where the instance of the new table row
 * is taken from the create instance, or from the value of the create variable in the new table row.
 */
public class SnmpTableValueHandlerColInstance extends SnmpTableValueHandler<SnmpTableImplDescription> {

    /**
     * Creates the row in each table in turn and returns the instance of each new row, keyed by
     * joined table name. A table whose instance stays unresolved gets no entry.
     */
    @Override
    protected Map<String,Oid> createNewTableEntry(ConfigVariableRow addRow) {
        Map<String,Oid> joinedTableInstances = new HashMap<>();

        for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
            String instance = null;
            // create base table entry
            boolean createVarSet = isStringSet(snmpTable.createVar);
            if (!createVarSet) {
                throw new UnsupportedOperationException(String.format("Error creating new entry: No create variable specified"));
            }
            ConfigValue createValue;
            try {
                // Throws ImplDescrValueNotFound when createVar is no implementation value; the
                // catch branch then treats it as a raw MIB variable.
                ImplementDescriptionValue createDescrVal = implDescription.getImplementDescriptionValue(snmpTable.createVar);

                // check for create instance
                if (isStringSet(snmpTable.createInstance)) {
                    instance = replaceColumnReferencesFromAddRowInCreateInstance(snmpTable.createInstance, addRow);
                }

                // check for create value
                String value = null;
                if (isStringSet(snmpTable.createValue)) {
                    value = snmpTable.createValue;
                }

                ConfigVariable var = addRow.getConfigData(snmpTable.createVar);
                // An explicit createInstance or createValue takes precedence. Only what is missing
                // is taken from the add row's value for the create variable.
                if (var != null) {
                    // set create instance and createValue to the create variable's value
                    // if no expicit instance or value is specified
                    if (instance == null) {
                        instance = createOidFromString(var.varValue).toString();
                    }
                    if (value == null) {
                        value = var.varValue;
                    }

                } else {
                    // Without the create variable in the add row, both createInstance and
                    // createValue must be configured.
                    if (instance == null || value == null) {
                        // add row does not contain value for table entry
                        throw new UnsupportedOperationException(String.format(
                                "Error creating new entry: New table entry does not contain a value for %s",
                                snmpTable.createVar
                        ));
                    }
                }

                // The first argument is a fixed placeholder name; the write is addressed by the
                // MIB variable, instance and joined table.
                createValue = new ConfigValue(
                        "dummy",
                        value,
                        true,
                        createDescrVal.properties.get("MIBVAR"),
                        instance,
                        snmpTable.joinedTable
                );
            } catch (ImplDescrValueNotFound ex) {
                // the create variable is no implementation value, so it is used directly as mib variable
                if (!isStringSet(snmpTable.createInstance)) {
                    throw new UnsupportedOperationException(String.format("Error creating new entry: No create instance set for %s", snmpTable.createVar));
                }
                instance = replaceColumnReferencesFromAddRowInCreateInstance(snmpTable.createInstance, addRow);
                if (!isStringSet(snmpTable.createValue)) {
                    throw new UnsupportedOperationException(String.format("Error creating new entry: No create value set for %s", snmpTable.createVar));
                }
                createValue = new ConfigValue(
                        "dummy",
                        snmpTable.createValue,
                        true,
                        snmpTable.createVar,
                        instance,
                        snmpTable.joinedTable
                );
            }

            // create add entry value table
            ConfigValueRow createValRow  = DataContainerFactory.newConfigValueRow();
            createValRow.setConfigData(createValue);
            ConfigValueTable createValTable  = DataContainerFactory.newConfigValueTable();
            createValTable.addContainer(createValRow);

            // The create value is written on its own, before any reload, so the device holds the
            // new row when the table is read back.
            writeSnmpSetTable(createValTable);

            if (isStringSet(snmpTable.reloadInstanceColumn)) {
                // reload the table and read the index token column from the new table row
                // which will be used by the secondary table as index key for the new entry
                this.reloadTable();
                // The first row whose reload column equals the written create value, ignoring
                // case, supplies the instance. With no match, the instance resolved above is kept.
                for(ConfigValueRow cachedRow : origValueTable.getRowIterable()) {
                    ConfigValue value = cachedRow.getConfigData(snmpTable.reloadInstanceColumn);
                    if(value.varValue.equalsIgnoreCase(createValue.varValue)) {
                        instance = cachedRow.getResourceLocator();
                        break;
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
