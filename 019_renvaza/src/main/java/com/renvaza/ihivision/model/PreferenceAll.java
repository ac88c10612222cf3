/*
 * Groups a list of user preferences and a list of table preferences in one object, so both travel
 * together; the fields are final and set only by the constructor.
 */
package com.renvaza.ihivision.model;

import java.util.List;

/**
 * Wrapper for all user and table preferences
 */
public class PreferenceAll {

    private final List<PreferenceUser> userPrefs;
    private final List<PreferenceTable> tablePrefs;

    /**
     * Stores the given list references as they are, with no null check.
     */
    public PreferenceAll(List<PreferenceUser> userPrefs, List<PreferenceTable> tablePrefs) {
        this.userPrefs = userPrefs;
        this.tablePrefs = tablePrefs;
    }

    public List<PreferenceUser> getUserPrefs() {
        return userPrefs;
    }

    public List<PreferenceTable> getTablePrefs() {
        return tablePrefs;
    }
}
