/*
 * Brings an agent's SNMPv3 trap-user table in line with configuration rows through the requester
 * set on this handler, caching the agent's last read table. writeTable deletes the oldTable rows
 * and the cached copies of rows in newTable, writes newTable, writes the remaining row-set rows
 * and rereads the agent. Unlike the target-address handler, a row-set row whose key is in the
 * cache is never rewritten here, even when that row was in oldTable.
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

public class TrapUserTableValueHandler extends ConfigTableHandler<ImplementDescription>
{
  @Override
  protected void reloadTable()
  {
    this.cachedValueTable = this.tableValueRequester.readValueTable(this.tables2Join);
  }

  @Override
  protected void writeTable(ConfigRowSet rowSet, ConfigDataSet newTable, ConfigDataSet oldTable, ConfigDataSet spareTable)
  {
    // This runs against the cache from before the write; the cache changes only when reloadTable
    // runs at the end.
    this.tableValueRequester.deleteValueTable(oldTable);

    ConfigDataSet toBeDeleted = ConfigDataFactory.newConfigDataSet();
    // A cached row that shares a key with a new row is removed so that writing newTable recreates
    // it.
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
      // Rows already on the agent or already written from the new table are not written again.
      if (getConfigValueRow(toWrite.getKey()) == null && newTable.findData(toWrite.getKey()) == null) {
        newValue.addData(toWrite);
      }
    }
    this.tableValueRequester.writeValueTable(newValue);

    // Refreshes the cache so the next getConfigValueRow reflects the users just written.
    reloadTable();
  }

  /**
   * Returns the cached row with this key, or null when the key is absent.
   */
  private ConfigData getConfigValueRow(String rowRef)
  {
    return this.cachedValueTable.findData(rowRef);
  }
}
