package com.renvaza.network.snmp.table;

import java.util.EventListener;

/**
 * Told when a table has been initialized, i.e. read from the agent, or when that failed.
 */
public interface InitListener extends EventListener {

    void initOk(InitEvent e);

    void initFailed(InitEvent e);
}
