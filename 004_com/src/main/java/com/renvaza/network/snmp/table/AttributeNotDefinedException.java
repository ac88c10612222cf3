package com.renvaza.network.snmp.table;

/**
 * A table has no attribute (column) of the given name, or none for the given OID.
 */
public class AttributeNotDefinedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AttributeNotDefinedException(String message) {
        super(message);
    }
}
