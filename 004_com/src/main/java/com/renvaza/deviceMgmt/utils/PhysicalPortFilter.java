/*
 * Filters table entries by their ifIndex column, keeping only those that the converter reports as
 * physical ports.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Includes the entries of physical ports, found by their ifIndex.
 */
public class PhysicalPortFilter extends Filter {

    private final IfXConverter converter;

    public PhysicalPortFilter(final IfXConverter converter) {
        this.converter = converter;
    }

    @Override
    public boolean include(final MibTableEntry entry) {
        // Reads the entry's ifIndex as an integer; the converter alone decides what counts as a
        // physical port.
        return converter.isPhysicalPort(entry.getIntegerValue("ifIndex"));
    }
}
