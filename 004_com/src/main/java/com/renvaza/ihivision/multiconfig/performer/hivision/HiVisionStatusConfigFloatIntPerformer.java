/*
 * Exposes a three-entry status configuration as two reference values and three status labels,
 * chosen by each entry's list position and operator code. Entry 0 with operator 5 carries
 * RefValue1 and Status1, and entry 1 with operator 5 carries RefValue2 and Status2. Entry 2 with
 * operator 4 carries Status3 and also uses RefValue2. readValue gathers all five and returns the
 * one asked for. writeValue changes only the requested field on the matching entries, then
 * recalculates the status and writes the configuration to the database.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;

/**
 * This class implements the ConfigPerformer for the Multiconfig configuration
 * parameters. With this performer, two reference values and three status values
 * of a status configuration are handled. Depending on the reference values one
 * of the 3 status values is chosen.
 */
public class HiVisionStatusConfigFloatIntPerformer extends HiVisionStatusConfigPerformer {

    
    /**
     * Returns the empty string when there is no status configuration, when the item name is
     * unknown, or when no entry matches the needed position and operator.
     */
    @Override
    protected String readValue(ModelStatus modelStatus, String subItemRef) {
        String value = "";
        StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();
        // if modelObject does not have a statusConfig, do nothing
        if (statusConfig != null) {
            String refValue1 = "";
            String refValue2 = "";
            String status1 = "";
            String status2 = "";
            String status3 = "";
            // Both position and operator must match, so, for example, an entry with operator 5 at
            // index 2 or one with operator 4 at index 0 is ignored.
            for (int i = 0; i < statusConfig.getStatusConfigEntryList().size(); i++) {
                StatusConfigEntry se = statusConfig.getStatusConfigEntryList().get(i);
                if (se.getOperator() == 5 && i == 0) {
                    status1 = ModelStatusUtils.getStatusLabel(se.getStatus());
                    refValue1 = se.getRefValue(); 
                } else if (se.getOperator() == 5 && i == 1) {
                    status2 = ModelStatusUtils.getStatusLabel(se.getStatus());
                    refValue2 = se.getRefValue();
                } else if (se.getOperator() == 4 && i == 2) {
                    status3 = ModelStatusUtils.getStatusLabel(se.getStatus());
                    // Entry 2 is visited after entry 1, so when it matches, RefValue2 reports
                    // entry 2's reference value.
                    refValue2 = se.getRefValue();
                }
            }
            if (subItemRef.equals(STR_REF_VALUE_1)) {
                value = refValue1;
            } else if (subItemRef.equals(STR_REF_VALUE_2)) {
                value = refValue2;
            } else if (subItemRef.equals(STR_STATUS_1)) {
                value = status1;
            } else if (subItemRef.equals(STR_STATUS_2)) {
                value = status2;
            } else if (subItemRef.equals(STR_STATUS_3)) {
                value = status3;
            }
        }
        return value;
    }

    /**
     * Only the field named by subItemRef is set; the other four locals stay null and leave their
     * parts of the entries untouched.
     */
    @Override
    protected void writeValue(ModelStatus modelStatus, String subItemRef, String value) {
        // if modelStatus does not have a statusConfig yet, create from defaults
        StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();
        // if modelObject does not have a statusConfig, create one
        if (statusConfig == null) {
            // A missing configuration is first filled from defaults; if there is still none, the
            // write is dropped without recalculation or database write.
            modelStatus.setDefaultStatusConfig();
            statusConfig = modelStatus.getStatusConfiguration();
            // if the statusConfig still is null, return (default creation did not work)
            if (statusConfig == null) {
                return;
            }
        }
        String refValue1 = null;
        String refValue2 = null;
        String status1 = null;
        String status2 = null;
        String status3 = null;
        if (subItemRef.equals(STR_REF_VALUE_1)) {
            refValue1 = value;
        } else if (subItemRef.equals(STR_REF_VALUE_2)) {
            refValue2 = value;
        } else if (subItemRef.equals(STR_STATUS_1)) {
            status1 = value;
        } else if (subItemRef.equals(STR_STATUS_2)) {
            status2 = value;
        } else if (subItemRef.equals(STR_STATUS_3)) {
            status3 = value;
        }
        // Example: writing RefValue2 as 80 sets the reference value of both entry 1 and entry 2 to
        // 80, keeping them on one threshold, while writing Status3 changes entry 2 only.
        for (int i = 0; i < statusConfig.getStatusConfigEntryList().size(); i++) {
            StatusConfigEntry se = statusConfig.getStatusConfigEntryList().get(i);
            if (se.getOperator() == 5 && i == 0) {
                if (refValue1 != null) {
                    se.setRefValue(refValue1);
                }
                if (status1 != null) {
                    se.setStatus(ModelStatusUtils.getStatusLabelInt(status1));
                }
            } 
            if (se.getOperator() == 5 && i == 1) {
                if (refValue2 != null) {
                    se.setRefValue(refValue2);
                }
                if (status2 != null) {
                    se.setStatus(ModelStatusUtils.getStatusLabelInt(status2));
                }
            }
            if (se.getOperator() == 4 && i == 2) {
                if (refValue2 != null) {
                    se.setRefValue(refValue2);
                }
                if (status3 != null) {
                    se.setStatus(ModelStatusUtils.getStatusLabelInt(status3));
                }
            }
        }
        // inform agent about new status command
        modelStatus.setDetermineStatus(true);
        // Recalculation and the database write run on every call that has a configuration, even
        // when no entry matched the requested item.
        modelStatus.calcStatus();
        HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(statusConfig);
    }
}
