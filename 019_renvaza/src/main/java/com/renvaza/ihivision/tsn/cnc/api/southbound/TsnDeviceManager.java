/*
 * Defines what a southbound device manager must offer: upload configuration derived from streams,
 * fetch the device's configuration, and report whether that configuration has changed.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;

import java.util.ArrayList;

public interface TsnDeviceManager {

    public boolean sendConfiguration(ArrayList<StreamStatus> streams, boolean streamOnly);

    public boolean fetchConfiguration(boolean current);

    /*
     * Checks if config has changed since last fetch
     */
    public boolean configChange();

}
