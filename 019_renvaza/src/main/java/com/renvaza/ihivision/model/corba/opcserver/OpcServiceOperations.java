/*
 * Declares the service calls: registering and unregistering a listener, listing the children of a
 * path, resolving nodes, subscribing or changing a subscription with an update interval,
 * requesting or setting values under a request id, and reading the current time.
 */
package com.renvaza.ihivision.model.corba.opcserver;

public interface OpcServiceOperations {
    OpcNode registerCallback( OpcServiceListener listenerRef );
    void unregisterCallback( OpcServiceListener listenerRef );
    OpcNode[] getChildren( String path );
    OpcNode[] resolveNodes( String[] paths );
    OpcNode[] subscribe( String[] paths, long updateInterval );
    OpcNode[] changeSubscription( String[] paths, long updateInterval );
    OpcNode[] unsubscribe( String[] paths );
    OpcNode[] requestValues( String[] paths, int requestID );
    OpcNode[] setValues( String[] paths, OpcValue[] values, int requestID );
    long getCurrentTime();
} // interface OpcServiceOperations
