package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Creates and removes the entries of a MIB table on the agent.
 */
public interface SNMPEntryModel {

    /**
     * @return the name of the attribute used to create and remove entries
     */
    String getAttributeName();

    /**
     * Creates an entry.
     *
     * @param agent the agent
     * @param oid index of the new entry; null lets the model choose a free one
     * @return the index of the new entry
     */
    Oid create(SNMPAgent agent, Oid oid) throws InterruptedException, SnmpException, NoMoreEntriesAllowedException;

    void remove(SNMPAgent agent, Oid entryOid) throws InterruptedException, SnmpException;

    void remove(MibTableEntry entry) throws InterruptedException, SnmpException;

    String getMaxEntryAttributeName();

    void setMaxEntryAttributeName(String maxEntryAttributeName);

    Integer getMaxEntryCount();

    void setMaxEntryCount(Integer maxEntryCount);
}
