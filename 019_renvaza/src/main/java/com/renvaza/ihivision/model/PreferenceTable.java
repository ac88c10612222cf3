/*
 * Holds one named preference table: a raw list of entries plus the class of those entries, all
 * fixed at construction and returned unchanged by the getters.
 */
package com.renvaza.ihivision.model;

import java.util.List;

/**
 * Preferences entry holding a table of entries of one class
 */
public class PreferenceTable {
    
    private final String propertyName;
    /**
     * Raw List, so nothing here checks that its elements are instances of entryClass.
     */
    private final List table;
    private final Class entryClass;

    public PreferenceTable(String propertyName, List table, Class entryClass) {
        this.propertyName = propertyName;
        this.table = table;
        this.entryClass = entryClass;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public List getTable() {
        return table;
    }

    public Class getEntryClass() {
        return entryClass;
    }
    
}
