package com.renvaza.deviceMgmt.statusBar;

import java.util.EventListener;

/**
 * Told when the state of the stored configuration of the device changes.
 */
public interface ConfigurationChangedListener extends EventListener {

    void statusChanged(ConfigElement.ConfigurationStatus status);
}
