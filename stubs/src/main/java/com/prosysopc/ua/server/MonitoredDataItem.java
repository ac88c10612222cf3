/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.core.MonitoringMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A monitored item that watches the value of a node. A negative sampling interval means the
 * subscription's publishing interval. The changes it is told of wait here until they are taken.
 */
public class MonitoredDataItem extends MonitoredItem {

    private final double samplingInterval;
    private final MonitoringMode monitoringMode;
    private final List<DataValue> notifications = new ArrayList<>();

    public MonitoredDataItem(Subscription subscription, NodeId nodeId, double samplingInterval,
            MonitoringMode monitoringMode) {
        super(subscription, nodeId);
        this.samplingInterval = samplingInterval;
        this.monitoringMode = monitoringMode;
    }

    public double getSamplingInterval() {
        return samplingInterval;
    }

    public MonitoringMode getMonitoringMode() {
        return monitoringMode;
    }

    public synchronized void notifyDataChange(DataValue dataValue) {
        if (monitoringMode == MonitoringMode.Reporting) {
            notifications.add(dataValue);
        }
    }

    /** The changes notified since the last call, oldest first. */
    public synchronized List<DataValue> takeNotifications() {
        List<DataValue> taken = new ArrayList<>(notifications);
        notifications.clear();
        return taken;
    }
}
