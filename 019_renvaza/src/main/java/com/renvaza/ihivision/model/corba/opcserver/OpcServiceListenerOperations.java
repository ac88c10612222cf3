/*
 * Declares the three calls a listener receives: a batch of events tagged with a request id, a
 * logging switch, and termination.
 */
package com.renvaza.ihivision.model.corba.opcserver;

public interface OpcServiceListenerOperations {
    void processOpcEvents( OpcEvent[] events, int requestID );
    void setLoggingState( boolean activate );
    void terminate();
} // interface OpcServiceListenerOperations
