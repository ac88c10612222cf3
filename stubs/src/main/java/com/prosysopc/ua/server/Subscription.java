/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

/** A client's subscription, which publishes the changes of its monitored items. */
public class Subscription {

    private final double publishingInterval;

    public Subscription(double publishingInterval) {
        this.publishingInterval = publishingInterval;
    }

    public double getPublishingInterval() {
        return publishingInterval;
    }
}
