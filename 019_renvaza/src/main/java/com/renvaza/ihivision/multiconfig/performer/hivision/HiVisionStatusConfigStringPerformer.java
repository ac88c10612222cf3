/*
 * Maps string identifiers onto the entries of a ModelStatus's StatusConfiguration, where entries
 * with operator 1 hold the first status and entries with operator 2 hold the second. A write
 * updates the matching entries, recalculates the model status and stores the configuration in the
 * database.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;

/**
 * This class is used to read and write status configuration string values.
 */
public class HiVisionStatusConfigStringPerformer extends HiVisionStatusConfigPerformer {

  @Override
  protected String readValue(final ModelStatus ms, String identifier) {
    String ret = "";
    StatusConfiguration sc = ms.getStatusConfiguration();
    if (sc != null) {
      String refValue1 = "";
      String status1 = "";
      String status2 = "";
      // Each entry overwrites the locals, so the last entry supplies the reference value and the
      // last entry of each operator supplies its status label; with entries [op1 'A', op2 'B'],
      // Status1 reads A and Status2 reads B.
      for (int i = 0; i < sc.getStatusConfigEntryList().size(); i++) {
        StatusConfigEntry sce = sc.getStatusConfigEntryList().get(i);
        refValue1 = sce.getRefValue();
        if (sce.getOperator() == 1) {
          status1 = ModelStatusUtils.getStatusLabel(sce.getStatus());
        }
        else if (sce.getOperator() == 2) {
          status2 = ModelStatusUtils.getStatusLabel(sce.getStatus());
        }
      }
      if (identifier.equals(STR_REF_VALUE_1)) {
        return refValue1;
      }
      else if (identifier.equals(STR_STATUS_1)) {
        return status1;
      }
      else if (identifier.equals(STR_STATUS_2)) {
        return status2;
      }
      else if (identifier.equals(SET_VALUE_STR)) {
        return "0";
      }
    }
    // A missing configuration, or an unhandled identifier such as RefValue2 or Status3, yields the
    // empty string.
    return ret;
  }

  @Override
  protected void writeValue(ModelStatus ms, String identifier, final String value) {
    StatusConfiguration sc = ms.getStatusConfiguration();
    // Without a configuration, a default is created first; if that still leaves none, the write is
    // dropped silently.
    if (sc == null) {
       ms.setDefaultStatusConfig();
       sc = ms.getStatusConfiguration();
        if (sc == null) {
            return;
        }
    }

    String refValue1 = null;
    String status1 = null;
    String status2 = null;
    String cloneCurrentValue = null;

    if (identifier.equals(STR_REF_VALUE_1)) {
      refValue1 = value;
    }
    else if (identifier.equals(STR_STATUS_1)) {
      status1 = value;
    }
    else if (identifier.equals(STR_STATUS_2)) {
      status2 = value;
    }
    else if (identifier.equals(SET_VALUE_STR)) {
      // Takes the container's current value as the new reference value; values of the form
      // __TIME__(...) are passed through the Translator first.
      cloneCurrentValue = ms.getModelContainer().getValue();
      if (cloneCurrentValue.startsWith("__TIME__(") && cloneCurrentValue.endsWith(")")) {
        cloneCurrentValue = Translator.instance().getTranslation(cloneCurrentValue);
      }
    }
    // At most one local is non-null per call, so only the matching field changes: reference values
    // go to every entry, and statuses go only to entries whose operator matches.
    for (int i = 0; i < sc.getStatusConfigEntryList().size(); i++) {
      StatusConfigEntry sce = sc.getStatusConfigEntryList().get(i);
      if (refValue1 != null) {
        sce.setRefValue(refValue1);
      }
      if (cloneCurrentValue != null) {
        sce.setRefValue(cloneCurrentValue);
      }
      if (sce.getOperator() == 1 && status1 != null) {
        sce.setStatus(ModelStatusUtils.getStatusLabelInt(status1));
      }
      if (sce.getOperator() == 2 && status2 != null) {
        sce.setStatus(ModelStatusUtils.getStatusLabelInt(status2));
      }
    }
    // immediately put result to modelStatus
    ms.setDetermineStatus(true);
    ms.calcStatus();
    // set status configuration in database
    HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(sc);
  }
}
