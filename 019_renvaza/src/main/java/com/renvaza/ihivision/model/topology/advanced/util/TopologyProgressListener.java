/*
 * Callback for overall progress, a detail with its own progress, and the current device.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

public interface TopologyProgressListener {
    
    void progress(final int progress, final String detail, final int detailProgress, final String currentDevice);

}
