/*
 * Keeps a cached copy of a user property table and writes changes through the table value
 * requester. A modified row is written by first deleting the cached row with the same unique id
 * and then writing the new row. Added rows are converted from variable rows to value rows before
 * writing. Every write ends with a reload, so the cache that the next write uses to find old rows
 * matches the stored table.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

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

/**
 * The handler for the user property configuration.
 *
 */
public class UserPropertyTableValueHandler extends AbstractTableValueHandler<ImplementDescription> {

    protected void reloadTable() {
        this.cachedValueTable = this.tableValueRequester.readValueTable(this.tables2Join);
    }

    protected void writeTable(final ConfigVariableTable addEntries, final ConfigValueTable modEntries,
                              final ConfigValueTable delEntries, final ConfigValueTable unmodEntries) {
        this.tableValueRequester.deleteValueTable(delEntries);

        ConfigValueTable delModEntries = DataContainerFactory.newConfigValueTable();
        for (ConfigValueRow configValueRow : modEntries.getRowIterable()) {
            // Looked up in the cache from before this write; a modified row whose id is not cached
            // is written without a prior delete.
            ConfigValueRow cvr = getConfigValueRow(configValueRow.getUniqueId());
            if (cvr != null) {
                delModEntries.addContainer((RowDataContainer) cvr);
            }
        }
        this.tableValueRequester.deleteValueTable(delModEntries);
        this.tableValueRequester.writeValueTable(modEntries);

        ConfigValueTable newEntries = DataContainerFactory.newConfigValueTable();
        for (ConfigVariableRow addEntry : addEntries.getRowIterable()) {
            ConfigValueRow newEntry = DataContainerFactory.newConfigValueRow();
            // Copies each name/value pair of the added row into a fresh value row.
            for (ConfigVariable configVar :  addEntry.getElementIterable()) {
                newEntry.setConfigData(new ConfigValue(configVar.varName, configVar.varValue));
            }
            newEntries.addContainer((RowDataContainer) newEntry);
        }
        this.tableValueRequester.writeValueTable(newEntries);

        // Refreshes the cache so that later modifications find the rows just written.
        reloadTable();
    }
    
    private ConfigValueRow getConfigValueRow(String uniqueId) {
        return this.cachedValueTable.getRow(uniqueId);
    }
}
