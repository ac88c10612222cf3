/*
 * Applies a batch of table edits through the requester in a fixed order: deletions first, then
 * modifications as delete-and-rewrite, then additions, and finally a re-read into the inherited
 * cache. Modified rows are deleted using the cached copy from the last read, so the cache must
 * reflect the current state before writeTable runs.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

public class TargetAddressTableValueHandler extends AbstractTableValueHandler<ImplementDescription>
{
    protected void reloadTable()
    {
        // Refreshes the inherited cache that getConfigValueRow looks rows up in.
        cachedValueTable = tableValueRequester.readValueTable(tables2Join);
    }

    protected void writeTable(ConfigVariableTable addEntries,
                              ConfigValueTable modEntries,
                              ConfigValueTable delEntries,
                              ConfigValueTable unmodEntries)
    {
        tableValueRequester.deleteValueTable(delEntries);

        // handle modEntries as deleteValueTable + writeValueTable
        {
            ConfigValueTable delModEntries = DataContainerFactory.newConfigValueTable();

            // For each modified row, the pre-edit row with the same unique id is taken from the
            // cache, so the delete sees the old values, such as the old user name, rather than the
            // edited ones. A row missing from the cache is not deleted but is still written.
            for (ConfigValueRow configValueRow : modEntries.getRowIterable())
            {
                ConfigValueRow cvr = getConfigValueRow(configValueRow.getUniqueId());

                if (cvr != null)
                {
                    delModEntries.addContainer((RowDataContainer) cvr);
                }
            }
            tableValueRequester.deleteValueTable(delModEntries);
            tableValueRequester.writeValueTable(modEntries);
        }

        {
            ConfigValueTable newEntries = DataContainerFactory.newConfigValueTable();

            // Added rows arrive as variables and are copied value by value into value rows,
            // because the requester writes only value tables.
            for (ConfigVariableRow addEntry : addEntries.getRowIterable())
            {
                ConfigValueRow newEntry = DataContainerFactory.newConfigValueRow();

                for (ConfigVariable configVar : addEntry.getElementIterable())
                {
                    newEntry.setConfigData(new ConfigValue(configVar.varName, configVar.varValue));
                }
                newEntries.addContainer((RowDataContainer) newEntry);
            }
            tableValueRequester.writeValueTable(newEntries);
        }

        // The re-read makes the cache match the new state, so the next writeTable looks up current
        // rows.
        reloadTable();
    }

    private ConfigValueRow getConfigValueRow(String uniqueId)
    {
        return cachedValueTable.getRow(uniqueId);
    }
}
