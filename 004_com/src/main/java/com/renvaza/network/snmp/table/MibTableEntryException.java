package com.renvaza.network.snmp.table;

/**
 * A table entry that was looked for does not exist.
 */
public class MibTableEntryException extends Exception {

    private static final long serialVersionUID = 1L;

    public MibTableEntryException(String message) {
        super(message);
    }
}
