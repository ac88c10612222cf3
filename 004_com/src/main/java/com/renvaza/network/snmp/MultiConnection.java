/*
 * MultiConnection keeps a pool of SNMPSyncConnection objects in static state that every instance
 * shares, filled by the first constructor call with `connections` entries (50 unless changed) from
 * the factory. performRequestIntern borrows a connection through lockConnection, which blocks
 * while the stack is empty, runs the request on it and returns it through releaseConnection. All
 * pool access is synchronized on the stack, and releaseConnection notifies waiters.
 * setConnections, also reachable as an MBean attribute, resizes the free stack and sets the target
 * size that releases are checked against.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.TransportAddress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiConnection extends LoggableConnection implements MultiConnectionMBean {
    private static final Logger LOGGER = Logger.getLogger(MultiConnection.class.getName());
    private static Stack<SNMPSyncConnection> freeConnections;
    /**
     * Maps the address a connection last served to that connection; releaseConnection drops a
     * connection's older keys before putting the new one, so each connection appears under one key
     * at most.
     */
    private static final Map<TransportAddress, SNMPSyncConnection> freeConnectionsByAddress = new HashMap<TransportAddress, SNMPSyncConnection>();
    private static int connections = 50;

    public MultiConnection() {
        // Only the first instance creates and fills the pool; later instances reuse it.
        if (freeConnections == null) {
            freeConnections = new Stack<SNMPSyncConnection>();
            addNewConnection(connections);
        }
    }

    public static void setConnections(int maxConnections) {
        LOGGER.log(Level.FINEST, "CurrentSize is <{0}>, NewSize is <{1}>", new Object[]{connections, maxConnections});
        // Resize the pool only once it has been created
        if (freeConnections != null) {
            // Example: with 50 and a new value of 60, ten new connections are pushed; with 40, the
            // free stack is cut to 40 if it holds more. Borrowed connections are not counted here.
            if (maxConnections >= connections) {
                addNewConnection(maxConnections - connections);
            } else if (maxConnections < connections) {
                reduceFreeConnectionStackSize(maxConnections);
            }
        }
        connections = maxConnections;
    }

    static class Factory {
        SNMPSyncConnection createConnection() {
            return new NetSyncConnection();
        }
    }
    private static Factory factory = new Factory();

    static void setFactory(Factory aFactory) {
        factory = aFactory;
    }
    //Helperfunktions

    private static void addNewConnection(int number) {
        synchronized (freeConnections) {
            for (int i = 0; i < number; i++) {
                freeConnections.push(factory.createConnection());
            }
        }
    }

    private static void reduceFreeConnectionStackSize(int size) {
        LOGGER.log(Level.FINEST, "reduce size, currentsize is <{0}>", freeConnections.size());
        synchronized (freeConnections) {
            if (freeConnections.size() > size) {
                // Stack's top is the end of the vector, so truncation discards the most recently
                // pushed free connections.
                freeConnections.setSize(size);
                freeConnections.trimToSize();
            }
        }
        LOGGER.log(Level.FINEST, "reduce size, newsize is <{0}>", freeConnections.size());
    }

    @Override
    public Message performRequestIntern(Message requestMessage, TransportAddress tAddr, int numberOfTrials, int timeout) throws SnmpException, InterruptedException {
        LOGGER.log(Level.FINEST, "Address <{0}>, Port <{1}>",
                new Object[]{((TAddress) tAddr).getTransportAddress().getHostAddress(),
                            ((TAddress) tAddr).getTransportDomain()});
        Message message;
        SNMPSyncConnection localConn;
        localConn = lockConnection(tAddr);
        // A null result means the wait in lockConnection was interrupted.
        if (localConn == null) {
            throw new InterruptedException();
        }
        try {
            message = localConn.performRequest(requestMessage, tAddr, numberOfTrials, timeout);
        } finally {
            // Returning in finally puts the connection back even when performRequest throws.
            releaseConnection(localConn, tAddr);
        }
        LOGGER.log(Level.FINEST, "return {0}", message == null ? "NULL" : "message");
        return message;
    }

    private SNMPSyncConnection lockConnection(TransportAddress tAddr) {
        LOGGER.log(Level.FINEST, "available connections <{0}>", freeConnections.size());
        synchronized (freeConnections) {
            // The loop re-checks after each wake-up, because notifyAll wakes every waiter and
            // another thread may take the freed connection first.
            while (freeConnections.empty()) {
                try {
                    LOGGER.finest("wait, no connection available");
                    freeConnections.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            LOGGER.finest("got connection");
            // Keys are not compared with tAddr; the first map entry, in HashMap order, whose
            // connection is still free is taken, otherwise the stack top is popped.
            Iterator<TransportAddress> iterator = freeConnectionsByAddress.keySet().iterator();
            while (iterator.hasNext()) {
                TransportAddress tAddressInMap = iterator.next();
                SNMPSyncConnection conn = freeConnectionsByAddress.get(tAddressInMap);
                if (freeConnections.contains(conn)) {
                    freeConnections.remove(conn);
                    return conn;
                }
            }
            return freeConnections.pop();
        }
    }

    public int getFreeConnections() {
        return freeConnections.size();
    }

    private void releaseConnection(SNMPSyncConnection localConn, TransportAddress tAddr) {
        LOGGER.finest("");
        synchronized (freeConnections) {
            // When the stack already holds more than the target, its top entry is dropped and
            // localConn is not pushed; when it holds exactly the target, localConn is not pushed
            // either.
            if (freeConnections.size() > connections) {
                reduceFreeConnectionStackSize(freeConnections.size() - 1);
            } else if (freeConnections.size() < connections) {
                freeConnections.push(localConn);
                Iterator<TransportAddress> iterator = freeConnectionsByAddress.keySet().iterator();
                while (iterator.hasNext()) {
                    if (freeConnectionsByAddress.get(iterator.next()) == localConn) {
                        iterator.remove();
                    }
                }
                freeConnectionsByAddress.put(tAddr, localConn);
            }
            LOGGER.finest("notifyAll");
            // Wakes threads blocked in lockConnection.
            freeConnections.notifyAll();
        }
    }

    @Override
    public void setConnectionCount(int maxNumberOfConnections) {
        // The resize is static, so it changes the pool of every instance.
        MultiConnection.setConnections(maxNumberOfConnections);
    }

    @Override
    public int getConnectionCount() {
        return MultiConnection.connections;
    }
}
