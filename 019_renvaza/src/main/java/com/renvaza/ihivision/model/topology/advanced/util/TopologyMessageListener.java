/*
 * Callback for a message identified by a device's description text, severity, message id and
 * message text.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;

public interface TopologyMessageListener {

    void message(String deviceDescription, RemoteMessageSeverity severity, 
            String messageId, String messageText);
    
}
