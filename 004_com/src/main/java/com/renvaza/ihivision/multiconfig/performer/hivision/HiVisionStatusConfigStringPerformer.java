package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;

/**
 * Same as HiVisionStatusConfigPerformer, but reads and writes the values as strings.
 * For "SetValue" the value of the model container is stored to the refValues.
 */
public class HiVisionStatusConfigStringPerformer extends HiVisionStatusConfigPerformer {

   /**
    * {@inheritDoc}<br>
    * retrieves the value from corresponding statusConfiguration object:
    * - "RefValue1" returns the refValue property of the last config entry
    * - "Status1" returns the status label of the config entry with operator 1
    * - "Status2" returns the status label of the config entry with operator 2
    * - "SetValue" returns "0"
    */
   @Override
   protected String readValue(ModelStatus status, String key) {
      String value = "";
      StatusConfiguration statusConfig = status.getStatusConfiguration();
      if (statusConfig != null) {
         String retRefValue = "";
         String retStatus1 = "";
         String retStatus2 = "";
         // refValue is taken from the last entry. If several entries share an operator, the last
         // one wins. An empty entry list leaves all three as "".
         for (int i = 0; i < statusConfig.getStatusConfigEntryList().size(); i++) {
            StatusConfigEntry entry = statusConfig.getStatusConfigEntryList().get(i);
            retRefValue = entry.getRefValue();
            if (entry.getOperator() == 1) {
               retStatus1 = ModelStatusUtils.getStatusLabel(entry.getStatus());
            } else if (entry.getOperator() == 2) {
               retStatus2 = ModelStatusUtils.getStatusLabel(entry.getStatus());
            }
         }
         // Unknown keys, and a missing configuration, return "".
         if (key.equals("RefValue1")) {
            return retRefValue;
         } else if (key.equals("Status1")) {
            return retStatus1;
         } else if (key.equals("Status2")) {
            return retStatus2;
         } else if (key.equals("SetValue")) {
            return "0";
         }
      }
      return value;
   }

   /**
    * {@inheritDoc}<br/>
    * writes value to corresponding statusConfiguration object:
    * - "RefValue1" writes the refValue property of all config entries
    * - "Status1" writes the status of the config entry with operator 1
    * - "Status2" writes the status of the config entry with operator 2
    * - "SetValue" writes the value of the model container to the refValue of all config entries
    */
   @Override
   protected void writeValue(ModelStatus status, String propertyName, String value) {
      StatusConfiguration statusConfig = status.getStatusConfiguration();
      // if no statusConfiguration object exist so create it.
      if (statusConfig == null) {
         // If creating the default configuration still leaves none, nothing is written or
         // recalculated.
         status.setDefaultStatusConfig();
         statusConfig = status.getStatusConfiguration();
         // if no statusConfiguration object exist so return
         if (statusConfig == null) {
            return;
         }
      }
      String newRefValue = null;
      String newStatus1 = null;
      String newStatus2 = null;
      String newSetValue = null;
      if (propertyName.equals("RefValue1")) {
         newRefValue = value;
      } else if (propertyName.equals("Status1")) {
         newStatus1 = value;
      } else if (propertyName.equals("Status2")) {
         newStatus2 = value;
      } else if (propertyName.equals("SetValue")) {
         // SetValue ignores the passed value and takes the model container's current value
         // instead.
         newSetValue = status.getModelContainer().getValue();
         // time expressions are translated before they are stored
         if (newSetValue.startsWith("__TIME__(") && newSetValue.endsWith(")")) {
            newSetValue = Translator.instance().getTranslation(newSetValue);
         }
      }
      // Each call changes exactly one property. RefValue1 and SetValue both overwrite the refValue
      // of every entry. An unknown property name changes no entry, but the status is still
      // recalculated and saved.
      for (int i = 0; i < statusConfig.getStatusConfigEntryList().size(); i++) {
         StatusConfigEntry entry = statusConfig.getStatusConfigEntryList().get(i);
         if (newRefValue != null) {
            entry.setRefValue(newRefValue);
         }
         if (newSetValue != null) {
            entry.setRefValue(newSetValue);
         }
         if (entry.getOperator() == 1 && newStatus1 != null) {
            entry.setStatus(ModelStatusUtils.getStatusLabelInt(newStatus1));
         }
         if (entry.getOperator() == 2 && newStatus2 != null) {
            entry.setStatus(ModelStatusUtils.getStatusLabelInt(newStatus2));
         }
      }
      // The status is recalculated from the changed entries before the configuration is written to
      // the database.
      status.setDetermineStatus(true);
      status.calcStatus();
      HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(statusConfig);
   }
}
