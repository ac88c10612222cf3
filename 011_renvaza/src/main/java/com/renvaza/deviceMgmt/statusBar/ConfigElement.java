package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Whether the running configuration of the device is saved (hm2FMNvmState). Listeners are told
 * when the state changes.
 */
public class ConfigElement extends StatusBarElement {

    /** The state of the saved configuration. */
    public enum ConfigurationStatus {
        /** The saved configuration equals the running one. */
        SAVED,
        /** The running configuration has changes that are not saved. */
        CHANGED,
        /** The device is saving. */
        BUSY
    }

    private final List<ConfigurationChangedListener> listeners = new ArrayList<ConfigurationChangedListener>();
    private Object nvmState;
    private ConfigurationStatus status;

    public ConfigElement() {
        super("configuration");
    }

    public void addConfigurationChangedListener(final ConfigurationChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void read(final AgentModel agent) throws Exception {
        nvmState = MibTableUtilities.readScalarVariable(agent, "hm2FMNvmState");
    }

    @Override
    protected void showValues() {
        final ConfigurationStatus newStatus = HM2_FILEMGMT_MIB.HM2_FM_NVM_STATE.OUT_OF_SYNC.equals(nvmState)
                ? ConfigurationStatus.CHANGED
                : HM2_FILEMGMT_MIB.HM2_FM_NVM_STATE.BUSY.equals(nvmState) ? ConfigurationStatus.BUSY : ConfigurationStatus.SAVED;
        setForeground(newStatus == ConfigurationStatus.CHANGED ? Color.RED : Color.BLACK);
        setText("Configuration: " + newStatus.name().toLowerCase());
        if (newStatus != status) {
            status = newStatus;
            for (final ConfigurationChangedListener listener : listeners) {
                listener.statusChanged(newStatus);
            }
        }
    }
}
