/*
 * Loads and writes MIB table data, each operation offered in two forms. The blocking form takes
 * tableStretch and itemsPerWorker and throws on SNMP failure or interruption, and most blocking
 * forms also declare timeout and error-PDU exceptions. The other form reports through a
 * TableCallback instead. refresh covers a whole table, writeValue sends a list of fields with a
 * list of values, reload rereads an entry, and reloadValue2 rereads one field.
 */
package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.network.snmp.SnmpException;

import java.util.List;

public interface DataModel {

    @a
    public void refresh(DefaultMibTable defaultMibTable, Integer tableStretch, Integer itemsPerWorker) throws InterruptedException, SnmpException;

    public void refresh(DefaultMibTable defaultMibTable, TableCallback callback);

    @a
    public void writeValue(DefaultMibTableEntry mibTableEntry, List<String> fields, List<Object> values, Integer tableStretch, Integer itemsPerWorker) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException;

    public void writeValue(DefaultMibTableEntry mibTableEntry, List<String> fields, List<Object> values, TableCallback callback);

    @a
    public void reload(DefaultMibTableEntry mibTableEntry) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException;

    public void reload(DefaultMibTableEntry mibTableEntry, TableCallback callback);

    @a
    public void reloadValue2(DefaultMibTableEntry mibTableEntry, String field) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException;

    public void reloadValue2(DefaultMibTableEntry mibTableEntry, String field, TableCallback callback);
}
