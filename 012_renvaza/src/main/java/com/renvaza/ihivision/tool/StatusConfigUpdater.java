package com.renvaza.ihivision.tool;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Update status configurations.
 *
 */
public class StatusConfigUpdater {
    
    private final HiVisionModel model;
    
    private final static Logger LOGGER = LogHelper.getMyLogger(StatusConfigUpdater.class);
    
    /**
     * Constructor 
     * @param model {@link HiVisionModel} instance
     */
    public StatusConfigUpdater(HiVisionModel model) {
        this.model = model;
    }
    
    /**
     * Check status configurations and update them if necessary.
     */
    public void updateStatusConfig() {
        updateEnumStatusConfig();
    }
    
    /**
     * Checks every container in each device tree whose property type is an enum against that
     * type's default status configuration. A model status whose configuration changed is saved,
     * recalculated and saved again. The count of changed configurations is logged at INFO.
     */
    private void updateEnumStatusConfig() {
        List<ModelContainer> mcList = new ArrayList<ModelContainer>();
        List<ModelContainer> mcListToCheck = new ArrayList<ModelContainer>();
        int scToUpdate = 0;
        
        for(Device device : model.getDeviceList()) {
            ModelContainer deviceMc = device.getDevice();
            mcList.add(deviceMc);
            // Each device container is followed by all of its descendants, so the check covers
            // whole device trees and not just the top level.
            mcList.addAll(deviceMc.getAllChildrenRecursive(false));
        }
        
        //get all enum types
        for(ModelContainer mc : mcList) {
            PropertyType pt = mc.getPropertyType();
            if(pt != null && pt.isEnumType()) {
                mcListToCheck.add(mc);
            }
        }
        //check all status configurations
        for(ModelContainer mc : mcListToCheck) {
            PropertyType pt = mc.getPropertyType();
            StatusConfiguration defSc = null;
            if(pt != null) {
                defSc = pt.getDefaultStatusConfiguration();
            }
            for(ModelStatus ms : mc.getModelStatusList()) {
                StatusConfiguration sc = ms.getStatusConfiguration();
                //if default status configuration is found and it was updated, the model status has to be updated
                if(sc != null && defSc != null && updateEnumStatusConfig(sc, defSc)) {
                    // The configuration is written again here because the helper writes it only on
                    // removals, and entries it added would otherwise not be saved. The status is
                    // recalculated after this write and stored after the recalculation, so the
                    // saved status matches the saved entries.
                    model.getDbConnection().writeDbStatusConfiguration(sc);
                    ms.calcStatus();
                    model.getDbConnection().writeDbModelStatus(ms);
                    scToUpdate++;
                }
            }
            
        }
        
        LOGGER.log(Level.INFO, "enum status configs updated: {0}", scToUpdate); 
    }
    
    /**
     * Update status config entries and write status configuration to DB, if an entry has to be removed.
     * @param sc status configuration to update 
     * @param defSc default status configuration with expected entries
     * @return true if a status configuration entry was updated otherwise false
     */
    private boolean updateEnumStatusConfig(StatusConfiguration sc, StatusConfiguration defSc) {
        boolean changed = false;
        List<StatusConfigEntry> scEntryUpdateList = new ArrayList<StatusConfigEntry>();
        //check if status config entries are used
        for(StatusConfigEntry scEntry : sc.getStatusConfigEntryList()) {
            boolean found = false;
            for(StatusConfigEntry defScEntry : defSc.getStatusConfigEntryList()) {
                if(scEntry.getRefValue().equals(defScEntry.getRefValue()) && 
                        scEntry.getOperator() == defScEntry.getOperator()) {
                    //is used so don't remove it
                    found = true;
                }
            }
            // Entries are collected first and removed after the loop, so sc's list is not changed
            // while it is being iterated.
            if(!found) {
                //not used so add to remove list
                scEntryUpdateList.add(scEntry);
            }
        }
        //remove status config entries from model status
        for(StatusConfigEntry scEntry : scEntryUpdateList) {
            LOGGER.log(Level.FINE, "remove entry:{0}", scEntry.getRefValue());
            sc.remove(scEntry);
            model.getDbConnection().deleteDbStatusConfigEntry(scEntry);
            // The configuration is written once per removed entry, not once per call.
            model.getDbConnection().writeDbStatusConfiguration(sc);
            changed = true;
        }
        // The list is reused to collect the default entries that are missing.
        scEntryUpdateList.clear();
        //check if there are default entries missing in the status configuration
        for(StatusConfigEntry defScEntry : defSc.getStatusConfigEntryList()) {
            boolean found = false;
            for(StatusConfigEntry scEntry : sc.getStatusConfigEntryList()) {
                if(defScEntry.getRefValue().equals(scEntry.getRefValue())) {
                    //is used so don't add it to add list again
                    found = true;
                }
            }
            if(!found) {
                //not used add to add list
                scEntryUpdateList.add(defScEntry);
            }
        }
        //add status config entries to model status
        for(StatusConfigEntry scEntry : scEntryUpdateList) {
            LOGGER.log(Level.FINE, "add entry:{0}", scEntry.getRefValue());
            // A new entry is built from the default's values, so sc never holds the default
            // configuration's own entry objects.
            sc.add(new StatusConfigEntry(scEntry.getRefValue(), scEntry.getOperator(), scEntry.getStatus()));
            changed = true;
        }
        return changed;
    }
}
