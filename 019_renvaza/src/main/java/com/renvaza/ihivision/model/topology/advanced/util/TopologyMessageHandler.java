/*
 * Callback for messages tied to a device; the MAC table reader posts a warning here when a
 * device's FDB discovery is off.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;

public interface TopologyMessageHandler {

    public void addMessage(Device device, RemoteMessageSeverity severity, String name, String text);
    
}
