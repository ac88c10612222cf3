/*
 * Reads and writes SNMP tables for an implementation description. Reading groups the description
 * values by locator group into request rows of identifier and MIB variable, and asks the subclass
 * to read each group. It then merges rows from every other group onto the "" group by matching
 * instance sub-OIDs. Writing hands each row to the subclass, and deleting is not supported.
 * configObj and implDescription must be set first.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.ConfigObject;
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
import java.util.Map.Entry;

public abstract class SnmpTableValueRequester<T_IMPL> implements TableValueRequester<SnmpTableImplDescription> {

    protected ConfigObject configObj;
    protected SnmpTableImplDescription implDescription;

    protected abstract ConfigValueTable readSnmpTableEntry(String tableName, ConfigVariableRow requestRow);

    protected abstract void writeSnmpTableEntry(ConfigValueRow configValueRow);

    public abstract void writeSnmpValue(ConfigValue configValue);

    @Override
    public void setConfigObj(ConfigObject newConfigObj) {
        if (newConfigObj != null) {
            configObj = newConfigObj;
        } else throw new NullPointerException("ConfigObject is null");
    }

    @Override
    public void setImplementDescription(SnmpTableImplDescription newSnmpTableDescription) {
        implDescription = newSnmpTableDescription;
    }

    @Override
    public void deleteValueTable(ConfigValueTable valueTable) {
        throw new UnsupportedOperationException("Not supported for Snmp requests.");
    }

    @Override
    public ConfigValueTable readValueTable(Map<String, ConfigValueTable> tables2Join) {
        Map<String, ConfigVariableRow> requestRowByName = new HashMap<String, ConfigVariableRow>();
        for (ImplementDescriptionValue implvalue : implDescription) {
            // Values with a CREATE_VAL property are left out of the read request.
            if (!isStringSet(implvalue.properties.get("CREATE_VAL"))) {
                String mibVar = implvalue.properties.get("MIBVAR");
                if (isStringSet(mibVar)) {
                    // The locator group picks the request row; the "" group is the table the
                    // others join onto.
                    String joinedTable = implvalue.getLocatorGroup();
                    ConfigVariableRow requestRow = requestRowByName.get(joinedTable);
                    if (requestRow == null) {
                        requestRow = DataContainerFactory.newConfigVariableRow();
                        requestRowByName.put(joinedTable, requestRow);
                    }
                    // Each request cell pairs the value's identifier with its MIB variable name.
                    requestRow.setConfigData(new ConfigVariable(implvalue.identifier, mibVar));
                }

                // A value may also be read from joined tables; those MIB variables go into that
                // table's row under the same identifier.
                for (ImplementDescriptionValue.JoinedTable joinedTable : implvalue.joinedTables) {
                    mibVar = joinedTable.properties.get("MIBVAR");
                    if (isStringSet(mibVar)) {
                        ConfigVariableRow requestRow = requestRowByName.get(joinedTable.name);
                        if (requestRow == null) {
                            requestRow = DataContainerFactory.newConfigVariableRow();
                            requestRowByName.put(joinedTable.name, requestRow);
                        }
                        requestRow.setConfigData(new ConfigVariable(implvalue.identifier, mibVar));
                    }
                }
            }
        }

        // make request
        tables2Join.clear();
        // One subclass read per group; HashMap iteration leaves the order of requests undefined.
        for (Entry<String, ConfigVariableRow> entry : requestRowByName.entrySet()) {
            ConfigValueTable table = readSnmpTableEntry(entry.getKey(), entry.getValue());
            tables2Join.put(entry.getKey(), table);
        }

        // Without a "" group, an empty table is returned even though tables2Join still holds the
        // other reads.
        ConfigValueTable targetTable = tables2Join.get("");
        if (targetTable != null) {
            // join the other tables onto the target table
            SnmpTableDescription targetDescr = null;
            for (Entry<String, ConfigValueTable> sourceEntry : tables2Join.entrySet()) {
                if (sourceEntry.getValue() == targetTable) continue; // don't join onto itself

                // The target descriptor is looked up once. When none is declared, a default
                // SnmpTableDescription with its default index fields is used.
                targetDescr = targetDescr != null ? targetDescr : implDescription.getJoinedTableDescription("");
                targetDescr = targetDescr != null ? targetDescr : new SnmpTableDescription();
                SnmpTableDescription sourceDescr = implDescription.getJoinedTableDescription(sourceEntry.getKey());
                // Every non-target group needs a matching joinedTable description; otherwise the
                // whole read fails.
                if (sourceDescr == null) {
                    throw new IllegalArgumentException("implementation " + implDescription.identifier + " doesn't contain a joinedTable with name: \"" + sourceEntry.getKey() + "\"");
                }

                for (ConfigValueRow targetRow : targetTable.getRowIterable()) {
                    // Both locators are reduced with subOid using each side's begin, end and
                    // offset settings, so tables indexed differently can still be compared.
                    Oid targetInst = new Oid(targetRow.getResourceLocator("")).subOid(
                            targetDescr.joinedTableInstanceBeginIndex,
                            targetDescr.joinedTableInstanceEndIndex,
                            targetDescr.joinedTableInstanceEndOffset);
                    for (ConfigValueRow source : sourceEntry.getValue().getRowIterable()) {
                        Oid sourceInst = new Oid(source.getResourceLocator(sourceEntry.getKey())).subOid(
                                sourceDescr.joinedTableInstanceBeginIndex,
                                sourceDescr.joinedTableInstanceEndIndex,
                                sourceDescr.joinedTableInstanceEndOffset);

                        // Only the first matching source row is merged. Target rows with no match
                        // keep just their own cells, and unmatched source rows are dropped.
                        if (targetInst.equals(sourceInst)) {
                            targetRow.addAllConfigData(source.getElementIterable());
                            break;
                        }
                    }
                }
            }
            // Returns the same object stored under "" in tables2Join, now holding the joined
            // cells.
            return targetTable;
        }
        return DataContainerFactory.newConfigValueTable();
    }

    @Override
    public void writeValueTable(ConfigValueTable valueTable) {
        // Rows are written one at a time in table order; an exception from the subclass stops the
        // remaining rows.
        for (ConfigValueRow currentConfigValueRow : valueTable.getRowIterable()) {
            writeSnmpTableEntry(currentConfigValueRow);
        }
    }

    /**
     * Null and empty strings both count as unset.
     */
    protected boolean isStringSet(String s) {
        return s != null && !s.isEmpty();
    }

    protected void requestDelay() {
        // Zero or negative disables the delay; an interruption ends the sleep early and is
        // otherwise ignored.
        if (implDescription.requestDelayMillis > 0) {
            try {
                Thread.sleep(implDescription.requestDelayMillis);
            } catch (InterruptedException e) {
            }
        }
    }
}
