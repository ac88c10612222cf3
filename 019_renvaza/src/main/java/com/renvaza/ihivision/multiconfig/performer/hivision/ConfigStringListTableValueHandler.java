package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

/**
 * Table value handler for the status configuration string list.<br>
 * Deleted, modified and added rows are passed to the table value requester,
 * and the cached table is reloaded afterwards.
 *
 */
public class ConfigStringListTableValueHandler extends AbstractTableValueHandler<ImplementDescription> {

  /**
   * Reloads the cached table from the table value requester.
   */
  protected void reloadTable() {
    cachedValueTable = tableValueRequester.readValueTable(tables2Join);
  }

  /**
   * Deletes removed rows, replaces modified rows and adds new rows,
   * then reloads the cached table.
   */
  protected void writeTable(ConfigVariableTable addEntries, ConfigValueTable modEntries, ConfigValueTable delEntries, ConfigValueTable unmodEntries) {

    // delete rows
    tableValueRequester.deleteValueTable(delEntries);

    // write entries which should be changed
    ConfigValueTable delModEntries = DataContainerFactory.newConfigValueTable();
    // Modified rows are replaced, not updated in place. The cached version with the same unique id
    // is deleted before the new version is written. Rows not found in the cache are only written.
    for (final ConfigValueRow configValueRow : modEntries.getRowIterable()) {
      ConfigValueRow cvr = getConfigValueRow(configValueRow.getUniqueId());
      if (cvr != null) {
        delModEntries.addContainer(cvr);
      }
    }
    tableValueRequester.deleteValueTable(delModEntries);
    tableValueRequester.writeValueTable(modEntries);

    // write entries which are added
    ConfigValueTable newEntries = DataContainerFactory.newConfigValueTable();
    // Added rows arrive as variables and are copied name by name into value rows before writing.
    for (final ConfigVariableRow addEntry : addEntries.getRowIterable()) {
      ConfigValueRow newEntry = DataContainerFactory.newConfigValueRow();
      for (final ConfigVariable configVar : addEntry.getElementIterable()) {
        newEntry.setConfigData(new ConfigValue(configVar.varName, configVar.varValue));
      }
      newEntries.addContainer(newEntry);
    }
    tableValueRequester.writeValueTable(newEntries);

    // The cache is reloaded after the writes so that later lookups by unique id see the stored
    // rows.
    reloadTable();
    
  }

  /**
   * Get the ConfigValueRow entries from the cachedValueTable
   * @param uniqueId Is the internal unique id.
   * @return a ConfigValueRow
   */
  private ConfigValueRow getConfigValueRow(String uniqueId) {
    return cachedValueTable.getRow(uniqueId);
  }

}
