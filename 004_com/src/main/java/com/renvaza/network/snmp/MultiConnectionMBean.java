package com.renvaza.network.snmp;

/**
 * Management interface of the {@link MultiConnection} pool: the number of pooled connections.
 */
public interface MultiConnectionMBean {

    void setConnectionCount(int maxNumberOfConnections);

    int getConnectionCount();
}
