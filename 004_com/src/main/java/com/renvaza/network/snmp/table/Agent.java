package com.renvaza.network.snmp.table;

/**
 * The device that a {@link DefaultMibTable} is read from and written to. It hands each table the
 * {@link DataModel} that transfers the table's data.
 */
public interface Agent {

    DataModel newDataModelInstance();
}
