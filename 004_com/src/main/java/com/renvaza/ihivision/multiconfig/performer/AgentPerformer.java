/*
 * Base for configuration performers that work on one agent. It reads and writes a row of named
 * values, maps rows between device form and view form, and reports through two callback supports:
 * one for status messages and one for result rows. readData and writeData wrap the subclass hooks
 * readDataRow and writeDataRow; data passes through mapRow on the way in and remapRow on the way
 * out. setConfigObj and setImplementDescription must run before any read or write, because
 * getAgent, the mappers and the write comparison dereference the helper and the description.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.config.description.ConfigDescription;
import com.renvaza.multiconfig.config.description.ConfigValueDescr;
import com.renvaza.multiconfig.config.description.ImplDescrValue;
import com.renvaza.multiconfig.config.description.ImplementationDescription;
import com.renvaza.multiconfig.config.CommonDataEntry;
import com.renvaza.multiconfig.config.ConfigItem;
import com.renvaza.multiconfig.config.data.ValueTable;
import com.renvaza.multiconfig.config.data.CommonData;
import com.renvaza.multiconfig.config.data.ConfigRequest;
import com.renvaza.multiconfig.config.data.ValueRow;
import com.renvaza.multiconfig.config.data.factory.ResultFactory;
import com.renvaza.multiconfig.config.ConfigObject;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public abstract class AgentPerformer implements ConfigPerformer<ImplementationDescription> {

   private static final Logger LOGGER = Logger.getLogger(AgentPerformer.class.getName());

   /**
    * Starts empty and is replaced each time notifyCachedModelValueTable receives a table.
    */
   protected ValueRow cachedValueRow = ResultFactory.emptyRow();
   /**
    * Null until setConfigObj is called; getAgent, mapRow, remapRow and reloadPropertyAfterWrite
    * all dereference it.
    */
   protected ConfigObjectHelper configObjHelper = null;
   /**
    * Set by setImplementDescription. It is iterated by mapRow and remapRow and supplies the
    * write-always, re-read and delay settings.
    */
   protected ImplementationDescription implDescription;

   /** members to manage our callbacks */
   protected CBDataSupport<PerformerMessage> performerStatusCBSupport = new CBDataSupport<PerformerMessage>();
   protected CBDataSupport<PerformerData> performerResultCBSupport = new CBDataSupport<PerformerData>();

   /**
    * Reads the current device values. It is called once per readData, and once or twice per
    * writeData: before the write, and again when rereadAfterWrite is set.
    */
   protected abstract ValueRow readDataRow();

   protected ValueRow writeDataRow(CommonData cd) {
      return ResultFactory.emptyRow();
   }

   @Override
   public void readData() {
      performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_READ, CBData.StatusCode2.STATUS_BUSY, 0));
      ValueRow readValue = mapRow(readDataRow());
      performerResultCBSupport.fireCBData(new PerformerData(this, readValue, CBData.ActionType.ACTION_READ));
      performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_READ, CBData.StatusCode2.STATUS_OK, 100));
   }

   @Override
   public void writeData(ConfigRequest cr, ConfigRequest cache) {
      ValueRow oldRow = mapRow(readDataRow());
      performerStatusCBSupport
            .fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_BUSY, 0));
      CommonData newRow = ResultFactory.newCommonData();
      for (CommonDataEntry cellEntry : cr.getData().entries()) {
         try {
            // check for changed value
            boolean writeValue = true;
            // Any failure in the comparison, such as no old entry of that name, leaves writeValue
            // true. Values the read did not return are therefore written.
            try {
               writeValue = !cellEntry.value.equals(((ConfigValueEntry) oldRow.get(cellEntry.name)).value);
            } catch (Exception ex) {}
            ConfigValueDescr valDescr = this.implDescription.getDescription().getValueDescr(cellEntry.name);
            if (writeValue || valDescr.writeAlways) {
               newRow.put(cellEntry);
            }
         } catch (Exception ex) {
            Exception exception = new Exception("Exception while writing value: " + cellEntry.name, ex);
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(exception));
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE,
                  CBData.StatusCode2.STATUS_WARNING, 0, exception));

            newRow.put(cellEntry); // save it as it was
         }
      }
      // write the changed value only
      ValueRow modelValue = mapRow(writeDataRow(remapRow(newRow)));

      // The row returned by writeDataRow has been mapped back to view form and is sent as a WRITE
      // result.
      performerResultCBSupport.fireCBData(new PerformerData(this, modelValue, CBData.ActionType.ACTION_WRITE));
      // re-read after write if configured
      if (this.implDescription.getDescription().rereadAfterWrite) {
         modelValue = mapRow(readDataRow());
         // The re-read row follows the WRITE result as a READ result, before the final OK.
         performerResultCBSupport.fireCBData(new PerformerData(this, modelValue, CBData.ActionType.ACTION_READ));
      }
      performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_OK, 100));
   }

   @Override
   public void addPerformerStatusCBListener(CBDataListener<PerformerMessage> cbListener) {
      performerStatusCBSupport.addCBDataListener(cbListener);
   }

   @Override
   public void removePerformerStatusCBListener(CBDataListener<PerformerMessage> cbListener) {
      performerStatusCBSupport.removeCBDataListener(cbListener);
   }

   @Override
   public void addPerformerResultCBListener(CBDataListener<PerformerData> cbListener) {
      performerResultCBSupport.addCBDataListener(cbListener);
   }

   @Override
   public void removePerformerResultCBListener(CBDataListener<PerformerData> cbListener) {
      performerResultCBSupport.removeCBDataListener(cbListener);
   }

   @Override
   public void release(ReleaseContext ctx) {
      // Releases both callback supports with the same context.
      performerStatusCBSupport.release(ctx);
      performerResultCBSupport.release(ctx);
   }

   @Override
   public void setConfigObj(ConfigObject co) {
      configObjHelper = new ConfigObjectHelper(co);
   }
   
   @Override
   public void setImplementDescription(ImplementationDescription impDescr) {
      this.implDescription = impDescr;
   }
   
   @Override
   public void notifyCachedModelValueTable(ValueTable vt) {
      this.cachedValueRow = vt.getValueRow();
   }
   
   //======================================================
   // default impl is NOT changing anything
   //======================================================
   @Override
   public ValueTable prepareModelDataToView(ValueTable vt) {
      return vt;
   }
   
   //======================================================
   // default impl is NOT changing anything
   //======================================================
   @Override
   public ConfigRequest prepareViewDataToModel(ConfigRequest cr) {
      return cr;
   }

   protected Agent getAgent() {
      return configObjHelper.getAgent();
   }

   @Override
   public void reloadPropertyAfterWrite(ConfigDescription configDescription) {
      // reload properties of the listed containers after write
      if (configDescription.containerNames.length() > 0) {
         // containerNames is a comma-separated list, and the names are not trimmed: "a, b" looks
         // up "a" and " b". Every container found for each name has its properties reloaded
         // through the model singleton.
         String[] containerNames = configDescription.containerNames.split(",");
         for (String containerName : containerNames) {
            ModelContainer container;
            List<ModelContainer> list = configObjHelper.getModelContainer().getContainerList(containerName);
            Iterator<ModelContainer> i = list.iterator();
            while (i.hasNext()) {
               container = i.next();
               HiVisionModel.instance().reloadProperties(container);
            }
         }
      }
   }
   
   protected void requestDelay() {
      // Zero or negative means no pause. An interrupt ends the pause early and is not passed on.
      if (implDescription.delayMillis > 0) {
         try {
            Thread.sleep(implDescription.delayMillis);
         } catch (InterruptedException e) {
            // nothing to do here
         }
      }
   }
   
  /**
   * performs modifications on the given row and changes the row accordingly.<br/>
   * NOTE: there is a forward-direction to this mapping (+) and a backward direction (-):<br/>
   * - for splitter: f1/f2 -> value     (+)<br/>
   *                 value -> f1/f2     (-) (done by remapRow)<br/>
   * - for converter: shortV -> (mapped) longV -> defaultView value(normalized)     (+) <br/>
   *                  values from defaultView -> denormalized -> shortV (-) (done by remapRow)<br/>
   */
   private ValueRow mapRow(ValueRow row) {
      
      // A null row passes through as null.
      if (row == null) {
         return row;
      }
      
      // check if any splitters or converters exist
      boolean hasMappings = false;
      // Without any converter or splitter, the same row object is returned rather than a copy.
      for (ImplDescrValue implValue : this.implDescription) {
         if (implValue.valueConverter != null || implValue.splitter != null) {
            hasMappings = true;
            break;
         }
      }
      // no converters or splitters => no mapping
      if (!hasMappings) {
         return row;
      }
      
      // else if mappings exists: work on a copy
      ValueRow newRow = row.copy();
      
      // For each description value, split fields are joined first and then the converter runs. A
      // failure is logged for that value, and the loop goes on with the next one.
      for (ImplDescrValue implValue : this.implDescription) {
         
         try {
            
            ConfigValueEntry old = null;
            
            // Joins only when the joined name is missing from the row and both part entries exist.
            // The result of join is stored under the value's own name, and the part entries stay
            // in the row.
            if (newRow.get(implValue.name) == null && implValue.splitter != null) {
               // f(fk,sk){} -> v
               ConfigValueEntry e1 = newRow.get(implValue.splitter.firstKey());
               ConfigValueEntry e2 = newRow.get(implValue.splitter.secondKey());
               String value;
               // only merge, if both are valid
               if (e1 != null && e2 != null) {
                  value = implValue.splitter.join(e1.value, e2.value);
                  newRow.put(new ConfigValueEntry(implValue.name, value));
               }
            }
            
            if ((old = newRow.get(implValue.name)) == null) {
               // nothing to do here
               continue;
            }
            
            // substitute value by lookup-value or otherwise as is
            if (implValue.valueConverter != null) {
               // Maps with the config-object variables, then normalizes to view form. The
               // assignment is the last step, so on any exception the value keeps its original
               // text. The label check only decides whether the exception is silent (the value is
               // already a valueLabels key) or rethrown to be logged below.
               try {
                  String origValue = old.value;
                  String mappedValue = implValue.valueConverter.mapValue(origValue, configObjHelper.getConfigObject().variables);
                  String normMappedValue = implValue.valueConverter.normalizeValue(mappedValue);
                  old.value = normMappedValue;
               } catch (Exception e) {
                  if (!implValue.valueLabels.containsKey(old.value)) {
                     throw e;
                  }
               }
            }
            
         } catch (Exception e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
         }
      }
      return newRow;
   }
   
   /**
    * applies remap of data-entries, if this data is sent to the device.<br/>
    * <br/>
    * NOTE: there is a forward-direction to this mapping (+) and a backward direction (-):<br/>
    * - for splitter: f1/f2 -> value     (+) (done by mapRow)<br/>
    *                 value -> f1/f2     (-)<br/>
    * - for converter: shortV -> (mapped) longV -> defaultView values (normalized)     (+) (done by mapRow) <br/>
    *                  values from defaultView -> denormalized -> shortV (-)<br/>
    */
   private CommonData remapRow(CommonData original) {
      
      // A null request passes through as null.
      if (original == null) {
         return original;
      }
      
      // check if any splitters or converters exist
      boolean hasMappings = false;
      for (ImplDescrValue implValue : this.implDescription) {
         if (implValue.valueConverter != null || implValue.splitter != null) {
            hasMappings = true;
            break;
         }
      }
      // no converters or splitters => no mapping
      if (!hasMappings) {
         // Without any converter or splitter, the request itself is returned rather than a copy.
         return original;
      }
      
      CommonData newData = original.copy();
      
      // The converter runs before the splitter here, the reverse of mapRow, so each step undoes
      // its counterpart in the opposite order.
      for (ConfigItem entry : newData.entries()) {

         try {
            
            ImplDescrValue implValue = this.implDescription.getValue(entry.name);

            // substitute value by lookup-value or otherwise as is
            if (implValue.valueConverter != null) {
               // Maps with the variables, then denormalizes to device form. Failures follow the
               // same label rule as in mapRow and leave the value unchanged.
               try {
                  String origValue = entry.value;
                  String mappedValue = implValue.valueConverter.mapValue(origValue, configObjHelper.getConfigObject().variables);
                  String denormMappedValue = implValue.valueConverter.denormalizeValue(mappedValue);
                  entry.value = denormMappedValue;
               } catch (Exception e) {
                  if (!implValue.valueLabels.containsKey(entry.value)) {
                     throw e;
                  }
               }
            }

            if (implValue.splitter != null) {
               // v -> f1/f2
               // put opposite pair of entries
               String[] split = implValue.splitter.split(entry.value);
               newData.put(new CommonDataEntry(implValue.splitter.firstKey(), split[0], true));
               newData.put(new CommonDataEntry(implValue.splitter.secondKey(), split[1], true));
            }
            
         } catch (Exception e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
         }
      }
      return newData;
   }
}
