/*
 * Progress sink; the MAC table reader reports each device, then running entry counts as text.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.ihivision.model.Device;

public interface TopologyProgressHandler {
    
    public void setProgress(String field, Device device);
    
    public void setProgress(String field, String deviceDescription, boolean c, String text);

}
