/*
 * Presents the user-defined property children of a model container as a table with a
 * "PropertyName" column, and adds or removes property types when rows are written or deleted.
 * setConfigObj must run before any read, write or delete, because configObjHelper starts as null,
 * and setImplementDescription must run before a read. readValueTable records in mcDict which child
 * container belongs to each row key, and deleteValueTable uses that map to find the container to
 * remove. Writing matches entry values against the parent's possible property type names.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.UserDefPropertyType;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.description.ImplDescrValue;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.table.ChangeItem;
import com.renvaza.multiconfig.model.table.ValueRow;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.model.table.factory.ResultFactory;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableAccessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPropertyTableValueRequester implements ConfigTableAccessor<ImplementationDescription> {

   /**
    * The only column name that readValueTable fills; any other names from the implementation
    * description produce no entries.
    */
   private static final String STR_PROPERTY_NAME = "PropertyName";

   /**
    * Maps the key of each read row to the model container of its user defined property.
    */
   private final HashMap<String, ModelContainer> mcDict = new HashMap<String, ModelContainer>();
   /**
    * The table which is filled with the newest values.
    */
   private ValueTable agentValueTable = ResultFactory.createValueTable();
   /**
    * The ConfigObjectHelper instance of corresponding ConfigObject.
    */
   private ConfigObjectHelper configObjHelper = null;
   /**
    * The implementation Description of the corresponding handler.
    */
   private ImplementationDescription implDescription;

   @Override
   public void setConfigObj(final ConfigObject co) {
      this.configObjHelper = new ConfigObjectHelper(co);
   }

   @Override
   public void setImplementDescription(final ImplementationDescription id) {
      this.implDescription = id;
   }

   @Override
   public ValueTable readValueTable(final Map<String, ValueTable> leaseTables) {
      // A fresh table is built on every read, but mcDict is not cleared, so keys from earlier
      // reads stay mapped.
      agentValueTable = ResultFactory.createValueTable();
      ModelContainer parentMc = configObjHelper.getModelContainer();
      // Without a parent container, the result is an empty table and mcDict is left unchanged.
      if(parentMc == null){
         System.err.println("parentMc: null");
         return agentValueTable;
      }

      List<ModelContainer> pModelList = parentMc.getChildrenList();
      if (pModelList != null) {
         // Collects the value names of the implementation description; if "PropertyName" is not
         // among them, each row is added with no entries.
         ChangeItem validProps = ResultFactory.createChangeItem();
         for (final ImplDescrValue d : this.implDescription) {
            validProps.addItem(new ConfigItem(d.name, ""));
         }
         for (int index = 0; index < pModelList.size(); index++) {
            ModelContainer mcChild = pModelList.get(index);
            // Only user-defined children become rows; all other children are skipped.
            if (mcChild.isUserDefined()) {
               ValueRow vr = ResultFactory.createValueRow();
               for (ConfigItem ci : validProps.getItems()) {
                  if (ci.name.equals(STR_PROPERTY_NAME)) {
                     // write name
                     vr.addEntry(new ConfigValueEntry(STR_PROPERTY_NAME, mcChild.getUserDefPropertyType().getName()));
                  }
               }
               agentValueTable.addRow(vr);
               // If two children produce the same row key, the later one replaces the earlier one
               // in mcDict.
               mcDict.put(vr.getKey(), mcChild);
            }
         }
      }
      return agentValueTable;
   }

   @Override
   public void writeValueTable(final ValueTable rTable) {
      ModelContainer parentMc = configObjHelper.getModelContainer();
      if(parentMc == null){
         System.err.println("parentMc: null");
         return;
      }
      // Every entry value of every row is compared with the names of the parent's possible
      // property types. The first type with a matching name is added and the search for that entry
      // stops. Values that match no type are skipped without an error. A failed add throws, and
      // later rows are then not processed.
      for (final ValueRow vr : rTable.getRows()) {
         for (final ConfigValueEntry cve : vr.getEntries()) {
            for (UserDefPropertyType propType: parentMc.getPossibleUserDefinedPropertyTypeList()){
               if (propType.getName().equals(cve.value)){
                  if (this.configObjHelper.getHiVisionModel().addUserDefPropertyType(parentMc, propType) == null) {
                     throw new RuntimeException("cannot create property");
                  }
                  break;
               }
            }
         }
      }
   }

   @Override
   public void deleteValueTable(final ValueTable rTable) {
      ModelContainer parentMc = configObjHelper.getModelContainer();
      if(parentMc == null){
         System.err.println("parentMc: null");
         return;
      }
      // unregister user defined property
      for (final ValueRow vr : rTable.getRows()) {
         /*
          * get model container by row key
          */
         ModelContainer mc = this.mcDict.get(vr.getKey());
         // Row keys that no earlier read recorded are skipped; a failed removal throws and stops
         // the loop.
         if (mc != null) {
            if (!this.configObjHelper.getHiVisionModel().removeUserDefPropertyType(parentMc, mc)) {
               throw new RuntimeException("cannot delete property");
            }
         }
      }
   }

}
