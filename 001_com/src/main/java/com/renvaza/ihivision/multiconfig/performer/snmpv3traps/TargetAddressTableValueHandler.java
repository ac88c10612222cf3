/*
 * Brings an agent's trap target-address table in line with configuration rows through the
 * requester set on this handler, caching the agent's last read table in cachedValueTable.
 * writeTable removes the oldTable rows and the cached copies of rows in newTable, writes newTable,
 * writes the row-set rows that pass the check below, and then rereads the agent.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import com.renvaza.multiconfig.config.ConfigValue;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.data.ConfigData;
import com.renvaza.multiconfig.config.data.ConfigDataSet;
import com.renvaza.multiconfig.config.data.ConfigRow;
import com.renvaza.multiconfig.config.data.ConfigRowSet;
import com.renvaza.multiconfig.config.data.factory.ConfigDataFactory;
import com.renvaza.multiconfig.config.description.ImplementDescription;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableHandler;

public class TargetAddressTableValueHandler extends ConfigTableHandler<ImplementDescription>{
  @Override
  protected void reloadTable()
  {
    this.cachedValueTable = this.tableValueRequester.readValueTable(this.tables2Join);
  }

  @Override
  protected void writeTable(ConfigRowSet rowSet, ConfigDataSet newTable, ConfigDataSet oldTable, ConfigDataSet spareTable)
  {
    // oldTable rows go first, before cached copies of new rows are gathered against a cache that
    // is not yet refreshed.
    this.tableValueRequester.deleteValueTable(oldTable);

    ConfigDataSet toBeDeleted = ConfigDataFactory.newConfigDataSet();
    // A new row whose key is already cached is deleted so that writing newTable recreates it.
    for (ConfigData newRow : newTable.getAllData()) {
      ConfigData oldRow = getConfigValueRow(newRow.getKey());
      if (oldRow != null) {
        toBeDeleted.addData(oldRow);
      }
    }
    this.tableValueRequester.deleteValueTable(toBeDeleted);

    this.tableValueRequester.writeValueTable(newTable);

    ConfigDataSet newValue = ConfigDataFactory.newConfigDataSet();
    for (ConfigRow row : rowSet.getRows()) {
      ConfigData toWrite = ConfigDataFactory.newConfigData();
      for (ConfigValue cellDescr : row.getValues())
      {
        toWrite.addEntry(new ConfigValueEntry(cellDescr.name, cellDescr.value));
      }
      // A cached key is written again only when its row was deleted above.
      if ((getConfigValueRow(toWrite.getKey()) == null || oldTable.findData(toWrite.getKey()) != null)
          && newTable.findData(toWrite.getKey()) == null) {
        newValue.addData(toWrite);
      }
    }

    this.tableValueRequester.writeValueTable(newValue);

    // Rereading replaces the cache, so later getConfigValueRow calls see what was just written.
    reloadTable();
  }

  /**
   * Finds a row by key in the table from the last reloadTable, or returns null when the key is
   * absent.
   */
  private ConfigData getConfigValueRow(String rowRef)
  {
    return this.cachedValueTable.findData(rowRef);
  }
}
