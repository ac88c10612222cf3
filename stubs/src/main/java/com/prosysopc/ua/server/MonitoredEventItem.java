/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.stack.builtintypes.NodeId;

/** A monitored item that watches the events of a node. */
public class MonitoredEventItem extends MonitoredItem {

    public MonitoredEventItem(Subscription subscription, NodeId nodeId) {
        super(subscription, nodeId);
    }
}
