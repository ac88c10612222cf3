/*
 * Writes user-property table changes through the requester by deleting rows, writing the new ones
 * and then re-reading the table. The cached table read by reloadTable supplies the rows to delete,
 * and reloadTable runs again after writing, so the cache reflects the model.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.table.ChangeItem;
import com.renvaza.multiconfig.model.table.ConfigValueSet;
import com.renvaza.multiconfig.model.table.ValueRow;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;

public class UserPropertyTableValueHandler extends TableHandler<ImplementationDescription> {
   @Override
   protected void reloadTable() {
      this.cachedValueTable = this.tableValueRequester.readValueTable(this.tables2Join);
   }

   @Override
   protected void writeTable(ConfigValueSet cvs, ValueTable value, ValueTable cached,
                             ValueTable leased) {
      // Deletion uses cachedValueTable, so reloadTable must have filled it before the first write.
      tableValueRequester.deleteValueTable(cached);
      ValueTable deleteVT = ResultFactory.createValueTable();
      for (ValueRow vr : value.getRows()) {
         String strr = vr.getKey();
         ValueRow lVR = getConfigValueRow(strr);
         // Incoming rows whose key has no row in the cache are new and need no deletion.
         if (lVR != null) {	
            deleteVT.addRow(lVR);
         }
      }
      tableValueRequester.deleteValueTable(deleteVT);
      tableValueRequester.writeValueTable(value);
      ValueTable reload = ResultFactory.createValueTable();
      // Each change item becomes one row built from its name/value config items; this table is
      // written after the plain value table.
      for (ChangeItem ci : cvs.getChangeItems()) {
         ConfigValueEntry necf = null;
         ValueRow vr = ResultFactory.createValueRow();
         for (ConfigItem configItem : ci.getItems()) {
            necf = new ConfigValueEntry(configItem.name, configItem.value);
            vr.addEntry(necf);
         }
         reload.addRow(vr);
      }
      tableValueRequester.writeValueTable(reload);
      this.reloadTable();
   }

   /**
    * Method returns the valueRow of a cachedvaluetable
    * @param compareStr
    * @return valuerow
    */
   private ValueRow getConfigValueRow(String compareStr) {
      // Looks the key up in the cached table and returns null when no row has that key.
      return cachedValueTable.getRow(compareStr);
   }

}
