/*
 * Builds the icon-configuration table in a UserPrefs object under the key
 * UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE. setIconConfigurationV31 resets that table to a
 * fresh empty list. The protected helpers create empty lists and append entries to the existing
 * table before writing the combined list back.
 */
package com.renvaza.ihivision.model;

import java.util.List;
import java.util.Vector;

public class UserPrefsSetter {

    public UserPrefsSetter() {
    }

    /**
     * Replaces rather than merges: whatever the table held before is dropped.
     */
    public void setIconConfigurationV31(UserPrefs newUserPrefs, String userName) {
        this.setEmptyIconConfiguration(newUserPrefs);
    }
    
    public void addIconConfigurationV41(UserPrefs newUserPrefs, String userName) {
    }

    public void addIconConfigurationV44(UserPrefs newUserPrefs, String userName) {
    }

    public void addIconConfigurationV51(UserPrefs newUserPrefs, String userName) {
    }
    
    public void addIconConfigurationV60(UserPrefs newUserPrefs, String userName) {
    }

    public void addIconConfigurationV80(UserPrefs newUserPrefs, String userName) {
    }
        
    protected void setEmptyIconConfiguration(UserPrefs newUserPrefs) {
        newUserPrefs.setTable(
                UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE,
                this.getEmptyIconConfigurationList(),
                IconConfiguration.class);
    }
    
    protected void addIconConfigurationList(UserPrefs newUserPrefs,
            List<IconConfiguration> newIconConfigurationList) {

        // The current entries are read through the static UserPrefs.getTable; the new ones are
        // appended after them without removing duplicates, and the combined list is then stored in
        // newUserPrefs.
        List currentIconConfigurationList = UserPrefs.getTable(
                UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE,
                IconConfiguration.class);
        
        currentIconConfigurationList.addAll(
                newIconConfigurationList);
        
        newUserPrefs.setTable(
                UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE,
                currentIconConfigurationList,
                IconConfiguration.class);
    }
    
    /**
     * Returns a new Vector on each call, so no two callers share the same list instance.
     */
    protected List<IconConfiguration> getEmptyIconConfigurationList() {
        List<IconConfiguration> newIconConfigurationList = 
            new Vector<IconConfiguration>();

        return newIconConfigurationList;
    }
}
