/*
 * Call forwarder that adds logging on/off control and stopping the OPC service.
 */
package com.renvaza.ihivision.service.kernel;

public interface OPCServiceCallsForwarder extends CallsForwarder {
    public void setLoggingState(boolean state);
    public void stopOpcService();
}
