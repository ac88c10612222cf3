package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.multiconfig.core.descr.ImplementDescription;
import com.renvaza.multiconfig.core.descr.ImplDescrValue;
import com.renvaza.multiconfig.core.ConfigObject;

/**
 * This class implements the ConfigPerformer for the Multiconfig configuration
 * parameters. With this performer, the status of each status config entry that
 * compares against a single reference value is handled. The reference values are
 * taken from the "statusConfigEnumList" property of the config object.
 */
public class HiVisionStatusConfigEnumPerformer extends HiVisionStatusConfigPerformer {

    
    @Override
    public void setConfigObj(ConfigObject configObj) {
        super.setConfigObj(configObj);
        // Expected format is "name/extra,name/extra"; see createDynamicConfigDescr.
        String statusConfigEnumList = configObj.properties.get("statusConfigEnumList");
        // The description is extended in place after super.setConfigObj. Each listed name adds a
        // value named with the "Status_" prefix.
        setImplementDescription(
               createDynamicConfigDescr(implDescription, statusConfigEnumList, STR_STATUS_PREFIX));
    }

    @Override
    protected String readValue(ModelStatus modelStatus, 
                               String subItemRef) {
        // Removes every occurrence of the prefix, so "Status_A" is compared as "A" against the
        // entry reference values.
        subItemRef = subItemRef.replace(STR_STATUS_PREFIX, "");
        String value = "";
        StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();
        // if modelObject does not have a statusConfig, do nothing
        if (statusConfig != null) {
            for (StatusConfigEntry se : statusConfig.getStatusConfigEntryList()) {
                // Only entries with operator 1 are considered. Reading stops at the first match,
                // while writeValue updates every matching entry.
                if (se.getOperator() == 1 && se.getRefValue().equals(subItemRef)) {
                    value = ModelStatusUtils.getStatusLabel(se.getStatus());
                    break;
                }
            }
        }
        return value;
    }

    @Override
    protected void writeValue(ModelStatus modelStatus, String subItemRef, String value) {
        subItemRef = subItemRef.replace(STR_STATUS_PREFIX, "");
        // if modelStatus does not have a statusConfig yet, create from defaults
        StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();
        // if modelObject does not have a statusConfig, create one
        if (statusConfig == null) {
            // A missing configuration is created from defaults first. If that still yields none,
            // nothing is written, and the readback in writeData returns the empty string.
            modelStatus.setDefaultStatusConfig();
            statusConfig = modelStatus.getStatusConfiguration();
            // if the statusConfig still is null, return (default creation did not work)
            if (statusConfig == null) {
                return;
            }
        }
        
        for (StatusConfigEntry se : statusConfig.getStatusConfigEntryList()) {
            if (se.getOperator() == 1 && se.getRefValue().equals(subItemRef)) {
                se.setStatus(ModelStatusUtils.getStatusLabelInt(value));
            }
        }
        // inform agent about new status command
        modelStatus.setDetermineStatus(true);
        modelStatus.calcStatus();
        HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(statusConfig);
    }

    
    /**
     * Creates a dynamic list for configDescription with values created from exteralValues
     * and exteralPrefix.
     * @param description description the values are added to
     * @param exteralValues comma separated list of values
     * @param exteralPrefix prefix for the value names
     */
   private ImplementDescription createDynamicConfigDescr(ImplementDescription description,
                                                         String exteralValues,
                                                         String exteralPrefix) {
       // Only the part before the first '/' names the value. "A/x,B" gives "Status_A" and
       // "Status_B", and an empty list gives one value named "Status_".
       String values[] = exteralValues.split(",");
       for (String value : values) {
           String v[] = value.split("/");
           ImplDescrValue implDescrValue = new ImplDescrValue();
           implDescrValue.name = exteralPrefix + v[0];
           description.addValue(implDescrValue);
       }
       
       return description;
   }
}
