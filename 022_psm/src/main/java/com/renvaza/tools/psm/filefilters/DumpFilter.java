package com.renvaza.tools.psm.filefilters;

/**
 * Dumps of a device's SNMP agent, as the dumper writes them (dump.xml).
 */
public class DumpFilter {

    public static final String[] DUMP_EXTENSIONS = {"xml"};

    private DumpFilter() {
    }
}
