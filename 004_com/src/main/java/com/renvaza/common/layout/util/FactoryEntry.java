package com.renvaza.common.layout.util;

/**
 * A class that a Factory can create by its logical name.
 */
public interface FactoryEntry {

    /**
     * @return the logical name of the entry.
     */
    String getName();

    /**
     * @return the names of the entries this one needs, separated by ':' or ';', or null.
     */
    String dependentEntries();
}
