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
 * This is an updater for the StatusConfiguration of the status objects
 * ModelStatus.
 * <br><br>
 * Status configurations of enum property types are synchronized with the
 * default StatusConfiguration of the PropertyType, the status is recalculated
 * and both are written to the database.
 */
public class StatusConfigUpdater {

    private final HiVisionModel model;
    
    private static final Logger LOGGER = LogHelper.getMyLogger(StatusConfigUpdater.class);

    public StatusConfigUpdater(HiVisionModel model) {
        this.model = model;
    }

    /**
     * This routine makes all updates on the StatusConfiguration.
     */
    public void updateStatusConfig() {
        updateEnumStatusConfig();
    }
    
    /**
     * Updates the StatusConfiguration if the StatusConfiguration of the PropertyType was changed
     */
    private void updateEnumStatusConfig() {
        // Collects every device container plus all of its children at any depth.
        List<ModelContainer> mcList = new ArrayList<>();
        List<ModelContainer> mcListToCheck = new ArrayList<>();
        int scToUpdate = 0;
        for (Device device : model.getDeviceList()) {
            ModelContainer deviceMc = device.getDevice();
            mcList.add(deviceMc);
            mcList.addAll(deviceMc.getAllChildrenRecursive(false));
        }

        for (ModelContainer mc : mcList) { // all modelcontainer of all devices
            PropertyType pt = mc.getPropertyType();
            // Only containers with an enum property type are synchronized.
            if (pt != null && pt.isEnumType()) {
                mcListToCheck.add(mc);
            }
        }

        for (ModelContainer mc : mcListToCheck) { // all modelcontainer with an enum property type
            PropertyType pt = mc.getPropertyType();
            StatusConfiguration defSc = null;
            if (pt != null) {
                defSc = pt.getDefaultStatusConfiguration(); // get default status-configuration
            }

            for (ModelStatus ms : mc.getModelStatusList()) { // get all status of all modelcontainer

                StatusConfiguration sc = ms.getStatusConfiguration(); // get current status-configuration
                // Statuses without their own or a default configuration are left untouched.
                if (sc != null && defSc != null) {  // status and property-type status aren't null
                    // Writes happen only when something changed. calcStatus runs after the config
                    // update and before the write, so the database gets the recalculated value.
                    if (updateEnumStatusConfig(sc, defSc)) { // update statusConfiguration
                        model.getDbConnection().writeDbStatusConfiguration(sc);  // update statusconfig in database
                        ms.calcStatus();                                        // modelstatus needs the new statusvalue
                        model.getDbConnection().writeDbModelStatus(ms);     // update the value in the database  
                        scToUpdate++;
                    }
                }
            }
        }
        LOGGER.log(Level.INFO, "enum status configs updated: {0}", scToUpdate);
    }
    
    /**
     * This updates the StatusConfiguration
     *
     * @return - true: Something was updated so the value has to update in
     * database.
     */
    private boolean updateEnumStatusConfig(StatusConfiguration sc, StatusConfiguration defSc) {
        boolean changed = false;
        List<StatusConfigEntry> scEntryUpdateList = new ArrayList<>();

        for (StatusConfigEntry scEntry : sc.getStatusConfigEntryList()) { // check if all data of this statusconfig exists in the original version
            boolean found = false;
            for (StatusConfigEntry defScEntry : defSc.getStatusConfigEntryList()) {
                if (scEntry.getRefValue().equals(defScEntry.getRefValue())) {
                    found = true;
                }
            }
            // Removals are collected first and applied after the loop, so the list is not changed
            // while it is being iterated.
            if (!found) {   // save statusEntries which should removed because they doesn't exist in the original list
                scEntryUpdateList.add(scEntry);
            }
        }
        for (StatusConfigEntry scEntry : scEntryUpdateList) {
            LOGGER.log(Level.FINE, "remove entry:{0}", scEntry.getRefValue());
            sc.remove(scEntry); // remove all StatusConfigurations which doesn't exist in the original list
            changed = true;
        }
        // The list is reused for the add pass, so it must be empty first.
        scEntryUpdateList.clear();
        for (StatusConfigEntry defScEntry : defSc.getStatusConfigEntryList()) {  // check if all data of the original version exists in this statusconfig
            boolean found = false;
            for (StatusConfigEntry scEntry : sc.getStatusConfigEntryList()) {
                if (defScEntry.getRefValue().equals(scEntry.getRefValue())) {
                    found = true;
                }
            }
            if (!found) {   // save statusEntries which are missing
                scEntryUpdateList.add(defScEntry);
            }
        }
        for (StatusConfigEntry scEntry : scEntryUpdateList) {
            LOGGER.log(Level.FINE, "add entry:{0}", scEntry.getRefValue());
            // Adds a new entry with the same values, not the default's own entry object.
            sc.add(new StatusConfigEntry(scEntry.getRefValue(), scEntry.getOperator(), scEntry.getStatus())); // add missing StatusConfigurationEntries
            changed = true;
        }
        return changed;
    }

}
