/*
 * Reads an SNMP-backed configuration table for one configuration object by building one request
 * row per table name, reading each through the subclass's readSnmpTableEntry, and merging the
 * joined tables into the table keyed by the empty name. It merges rows whose cut-out OID instance
 * parts are equal. Subclasses supply the actual SNMP reads and writes. writeValueTable passes rows
 * one by one to writeSnmpTableEntry. setImplementDescription must be called before readValueTable
 * or requestDelay, since both read implDescription without a null check.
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

public abstract class SnmpTableValueRequester<T_IMPL> implements TableValueRequester<SnmpTableImplDescription>
{
    protected ConfigObject configObj;
    /**
     * Holds the per-table settings: MIB variables, joined-table descriptions and request delay. It
     * is set only through setImplementDescription, which accepts null.
     */
    protected SnmpTableImplDescription implDescription;

    protected abstract ConfigValueTable readSnmpTableEntry(String requestName, ConfigVariable requestVariable);

    protected abstract ConfigValueTable readSnmpTableEntry(String requestName, ConfigVariableRow requestRow);

    protected abstract String readSnmpValue(String objectName, String resourceLocator);

    protected abstract void writeSnmpTableEntry(ConfigValueRow valueRow);

    public abstract void writeSnmpValue(String objectName, String resourceLocator, String value);

    public abstract void writeSnmpValue(ConfigValue value);

    @Override
    public void setConfigObj(ConfigObject configObj)
    {
        // A null object is rejected here, at set time, with a NullPointerException.
        if (configObj != null)
            this.configObj = configObj;
        else
            throw new NullPointerException("ConfigObject is null");
    }

    @Override
    public void setImplementDescription(SnmpTableImplDescription implementDescription)
    {
        this.implDescription = implementDescription;
    }

    @Override
    public void deleteValueTable(ConfigValueTable valueTable)
    {
        // Deleting tables is not possible through this requester; every call throws.
        throw new UnsupportedOperationException("Not supported for Snmp requests.");
    }

    @Override
    public ConfigValueTable readValueTable(Map<String, ConfigValueTable> tables2Join)
    {
        // Maps each table name to the request row of MIB variables to be read from that table.
        Map<String, ConfigVariableRow> requestRowByName = new HashMap<>();

        for (ImplementDescriptionValue implvalue : implDescription)
        {
            String mibVar = implvalue.properties.get("MIBVAR");
            // Values whose MIBVAR property is null or empty add nothing to the request for their
            // own locator group, though their joined tables are still checked below.
            if (isStringSet(mibVar))
            {
                String joinedTable = implvalue.getLocatorGroup();
                ConfigVariableRow requestRow = requestRowByName.get(joinedTable);
                if (requestRow == null)
                {
                    requestRow = DataContainerFactory.newConfigVariableRow();
                    requestRowByName.put(joinedTable, requestRow);
                }
                // The variable is named after the value's identifier, so the read result can be
                // matched back to the configuration value.
                requestRow.setConfigData(new ConfigVariable(implvalue.identifier, mibVar));
            }

            for (ImplementDescriptionValue.JoinedTable joinedTable : implvalue.joinedTables)
            {
                mibVar = joinedTable.properties.get("MIBVAR");
                if (isStringSet(mibVar))
                {
                    ConfigVariableRow requestRow = requestRowByName.get(joinedTable.name);
                    if (requestRow == null)
                    {
                        requestRow = DataContainerFactory.newConfigVariableRow();
                        requestRowByName.put(joinedTable.name, requestRow);
                    }
                    // A joined-table variable also uses the owning value's identifier, so its
                    // result lands under the same name once merged into the target row.
                    requestRow.setConfigData(new ConfigVariable(implvalue.identifier, mibVar));
                }
            }
        }

        // The caller's map is emptied and refilled, so after the call it holds every table read,
        // the target included.
        tables2Join.clear();
        for (Map.Entry<String, ConfigVariableRow> entry : requestRowByName.entrySet())
        {
            ConfigValueTable table = readSnmpTableEntry(entry.getKey(), entry.getValue());
            tables2Join.put(entry.getKey(), table);
        }

        // the table with the empty name is the target, all others are joined into it by instance
        ConfigValueTable targetTable = tables2Join.get("");
        // If no request row was keyed by the empty string, an empty table is returned, yet
        // tables2Join still holds the other tables that were read.
        if (targetTable != null)
        {
            SnmpTableDescription targetDescr = null;

            for (Map.Entry<String, ConfigValueTable> sourceEntry : tables2Join.entrySet())
            {
                // The target is skipped by identity, not by key.
                if (sourceEntry.getValue() == targetTable)
                {
                    continue;
                }

                // The target's description is looked up once, on the first source table; without
                // one, a default SnmpTableDescription supplies the cut indices.
                targetDescr = (targetDescr != null) ? targetDescr : implDescription.getJoinedTableDescription("");
                targetDescr = (targetDescr != null) ? targetDescr : new SnmpTableDescription();

                SnmpTableDescription sourceDescr = implDescription.getJoinedTableDescription(sourceEntry.getKey());
                // A source table with no description aborts the whole read with an
                // IllegalArgumentException naming the implementation and table.
                if (sourceDescr != null)
                {
                    for (ConfigValueRow targetRow : targetTable.getRowIterable())
                    {
                        // Only the instance part of the row's OID, cut by the description's begin
                        // index, end index and end offset, decides which source row belongs to
                        // this target row.
                        Oid targetInst = new Oid(targetRow.getResourceLocator(""))
                                .subOid(targetDescr.joinedTableInstanceBeginIndex,
                                        targetDescr.joinedTableInstanceEndIndex,
                                        targetDescr.joinedTableInstanceEndOffset);

                        for (ConfigValueRow source : sourceEntry.getValue().getRowIterable())
                        {
                            Oid sourceInst = new Oid(source.getResourceLocator(sourceEntry.getKey()))
                                    .subOid(sourceDescr.joinedTableInstanceBeginIndex,
                                            sourceDescr.joinedTableInstanceEndIndex,
                                            sourceDescr.joinedTableInstanceEndOffset);

                            // Only the first source row with an equal instance is merged. A target
                            // row with no match keeps just its own values. Each source table costs
                            // target rows times source rows comparisons.
                            if (targetInst.equals(sourceInst))
                            {
                                targetRow.addAllConfigData(source.getElementIterable());
                                break;
                            }
                        }
                    }
                }
                else
                {
                    throw new IllegalArgumentException("implementation " + implDescription.identifier
                            + " doesn't contain a joinedTable with name: \"" + sourceEntry.getKey() + '"');
                }
            }

            return targetTable;
        }
        return DataContainerFactory.newConfigValueTable();
    }

    @Override
    public void writeValueTable(ConfigValueTable valueTable)
    {
        // Rows are written in the table's iteration order, one writeSnmpTableEntry call each, with
        // no delay added here.
        for (ConfigValueRow currentConfigValueRow : valueTable.getRowIterable())
        {
            writeSnmpTableEntry(currentConfigValueRow);
        }
    }

    protected boolean isStringSet(String s)
    {
        // Both null and the empty string count as not set.
        return (s != null) && !s.isEmpty();
    }

    protected void requestDelay()
    {
        // A zero or negative delay skips sleeping. An interrupt ends the sleep early and is not
        // passed on to the caller.
        if (implDescription.requestDelayMillis > 0)
        {
            try
            {
                Thread.sleep(implDescription.requestDelayMillis);
            }
            catch (InterruptedException ex)
            {
            }
        }
    }
}
