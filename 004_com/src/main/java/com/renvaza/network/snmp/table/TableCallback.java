package com.renvaza.network.snmp.table;

/**
 * Told when an asynchronous table operation (refresh, write, reload) has ended.
 */
public interface TableCallback {

    void onSuccess();

    void onFailure(Throwable caught);
}
