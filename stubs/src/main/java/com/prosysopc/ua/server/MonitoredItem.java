/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.stack.builtintypes.NodeId;

/** An item of a subscription that watches one node. */
public abstract class MonitoredItem {

    private final Subscription subscription;
    private final NodeId nodeId;

    protected MonitoredItem(Subscription subscription, NodeId nodeId) {
        this.subscription = subscription;
        this.nodeId = nodeId;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public NodeId getNodeId() {
        return nodeId;
    }
}
