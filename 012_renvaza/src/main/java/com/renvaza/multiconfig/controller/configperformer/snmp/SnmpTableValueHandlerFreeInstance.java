package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.configdescription.SnmpTableDescription;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.Map;

/**
 * Implements the creation of new entries in a snmp table, where the instance of the new table row
 * is not explicitly specified but instead is determined by reloading the table and searching
 * the first free entry in the table.
 *
 * BEWARE: because this variant reads the whole table and searches an unused free index token,
 * in large tables the process of adding new entries to the table can be very slow!
 */
public class SnmpTableValueHandlerFreeInstance extends SnmpTableValueHandler<SnmpTableImplDescription> {

    /**
     * Writes the create value for every table, then reloads and returns the first free instance.
     * For large tables this reads the entire table.
     */
    @Override
    protected Map<String,Oid> createNewTableEntry(ConfigVariableRow addRow) {
        for (SnmpTableDescription snmpTable : implDescription.snmpTables) {
            // create base table entry
            boolean createVarSet = isStringSet(snmpTable.createVar)
                    && isStringSet(snmpTable.createValue)
                    && isStringSet(snmpTable.createInstance);

            // Returns null at the first table lacking createVar, createValue or createInstance.
            // Rows already written for earlier tables remain, and no reload happens.
            if (!createVarSet) {
                // no create variable, create value or create instance specified
                return null;
            } else {
                String instance = replaceColumnReferencesFromAddRowInCreateInstance(snmpTable.createInstance, addRow);

                // create add entry value table
                ConfigValueTable createValTable  = DataContainerFactory.newConfigValueTable();

                ConfigValueRow createValRow = DataContainerFactory.newConfigValueRow();
                createValTable.addContainer(createValRow);

                ConfigValue createVal = new ConfigValue(
                        "dummy",
                        snmpTable.createValue,
                        true,
                        snmpTable.createVar,
                        instance,
                        snmpTable.joinedTable
                );
                createValRow.setConfigData(createVal);

                writeSnmpSetTable(createValTable);
            }
        }

        // The reload follows all writes, so the free-entry search sees the rows just created.
        this.reloadTable();

        // now find index of first free entry in the table
        return findFreeTableEntryInstance();
    }
}
