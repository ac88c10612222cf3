/*
 * Carries out the device-replacement actions for one device family over SNMP through getAgent().
 * Saving the configuration sets a file name and an action scalar, then polls the action result
 * once per second. The DHCP setup enables the server, destroys outdated pool rows and creates one
 * row per neighbour using RowStatus values. Auto-save is not performed and only yields a warning.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.core.event.PerformerEvents;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusEvent;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceReplacementPerformerP4 extends DeviceReplacementPerformer {
    
    private static final Logger LOGGER = Logger.getLogger(DeviceReplacementPerformerP4.class.getName());

    private static final String MIB_DHCP_SERVER_MODE = "hmDHCPServerMode";
    private static final String MIB_DHCP_SERVER_ADDR_PROBE = "hmDHCPServerAddrProbe";
    private static final String MIB_DHCP_SERVER_IF_CONFIG_MODE = "hmDHCPServerIfConfigMode";
    private static final String MIB_DHCP_SERVER_MAX_POOL_ENTRIES = "hmDHCPServerMaxPoolEntries";
    private static final String MIB_DHCP_SERVER_POOL_ROW_STATUS = "hmDHCPServerPoolRowStatus";
    private static final String MIB_DHCP_SERVER_POOL_INDEX = "hmDHCPServerPoolIndex";
    private static final String MIB_DHCP_SERVER_POOL_IF_INDEX = "hmDHCPServerPoolIfIndex";
    private static final String MIB_DHCP_SERVER_POOL_START_IP_ADDRESS = "hmDHCPServerPoolStartIpAddress";
    private static final String MIB_DHCP_SERVER_POOL_OPTION_GATEWAY = "hmDHCPServerPoolOptionGateway";
    private static final String MIB_DHCP_SERVER_POOL_OPTION_NETMASK = "hmDHCPServerPoolOptionNetmask";
    private static final String MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME = "hmDHCPServerPoolOptionConfFileName";
    private static final String MIB_FS_CONF_FILE_NAME = "hmFSConfFileName";
    private static final String MIB_FS_ACTION = "hmFSAction";
    private static final String MIB_FS_ACTION_RESULT = "hmFSActionResult";

    @Override
    protected void saveConfigToTftpServer(String tftpUrl, int count) throws InterruptedException, NotConvertableException, SnmpException {
        // The per-device file URL comes from the template and this agent's IP address. The file
        // name is set before the action is triggered.
        String subUrl = NeighbourDetector.calcTftpConfigUrl(tftpUrl, getAgent().getIpAddr());
        getAgent().setSnmpVal(MIB_FS_CONF_FILE_NAME, "0", subUrl);
        getAgent().setSnmpVal(MIB_FS_ACTION, "0", "6"); // save to server
        // Polls at most TIMEOUT_IN_SEC times with a one-second sleep in between. A device that
        // stays at 0 or 2 therefore ends in the timeout error after roughly 60 seconds plus the
        // read times.
        for (int sec = 0; sec < DeviceReplacementPerformer.TIMEOUT_IN_SEC; sec++) {
            int action_result = getAgent().getSnmpVal(MIB_FS_ACTION_RESULT, "0").getIntValue();
            // Result 1 or 4 ends with an error and 3 with OK, each at the caller's progress value;
            // any other value keeps polling.
            switch (action_result) {
                case 1: // error
                case 4: // error
                    performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE,
                            PerformerEvents.StatusType.STATUS_ERROR, count,
                            "Save failed, tftp server: " + tftpUrl));
                    return;
                case 3: // success
                    performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE,
                            PerformerEvents.StatusType.STATUS_OK,
                            count));
                    return;
                case 0:
                case 2:
                default: // no result yet
                {
                    try {
                        Thread.sleep(1000); // wait till success or error
                    }
                    catch (InterruptedException ex) {
                        Logger.getLogger(DeviceReplacementPerformerP4.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        // timeout
        performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE,
                PerformerEvents.StatusType.STATUS_ERROR, count,
                Translator.instance().getTranslation("CM_TIMEOUT")));
    }

    /**
     * Sends only a warning; no SNMP request is made, and the URL and overwrite flag are not used.
     */
    @Override
    protected void autoSaveConfigToTftpServer(String tftpUrl, boolean overwriteAutoSaveConfig, int count) throws InterruptedException, NotConvertableException, SnmpException {
        // auto save not supported by device
        performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE,
                            PerformerEvents.StatusType.STATUS_WARNING, count,
                            "Auto Save not supported by device"));
    }

    @Override
    protected void configureDhcpServerOnDevice(List<NeighbourEntry> entriesToDelete, List<NeighbourEntry> neighbours, int highestPoolIndex, int count) throws InterruptedException, NotConvertableException, SnmpException {
        // A failure enabling server mode propagates, while a failure enabling address probing is
        // swallowed so that the remaining steps still run.
        getAgent().setSnmpVal(MIB_DHCP_SERVER_MODE, "0", "1"); // enable
        try {
            getAgent().setSnmpVal(MIB_DHCP_SERVER_ADDR_PROBE, "0", "1"); // enable
        } catch(SnmpException e) {
            // ignore, always
        }
        // Enables DHCP on each neighbour interface, then destroys (RowStatus 6) each matched old
        // row before any new row is created.
        for (NeighbourEntry entry1 : neighbours) {
            getAgent().setSnmpVal(MIB_DHCP_SERVER_IF_CONFIG_MODE, "" + entry1.ifIndex, "1"); // enable
        }
        for (NeighbourEntry entryToDelete : entriesToDelete) {
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, "" + entryToDelete.poolIndex, "6"); // destroy
        }
        // If the limit cannot be read it is 0, so the first neighbour already exceeds it.
        int maxEntries = getMaxPoolEntriesFromDevice();
        for (NeighbourEntry entry1 : neighbours) {
            // New rows take consecutive indices. Example: with highest 14, limit 16 and three
            // neighbours, rows 15 and 16 are created, then 17 fails with an error and the first
            // two rows stay active.
            highestPoolIndex++;
            if (highestPoolIndex > maxEntries) {
                performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE,
                        PerformerEvents.StatusType.STATUS_ERROR, count, "PoolTable is full! Entries allowed: " + maxEntries));
                return;
            }
            // Each row is created with createAndWait (5), filled column by column, then set active
            // (1), per the SNMP RowStatus convention.
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, "" + highestPoolIndex, "5"); // create and wait
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_IF_INDEX, "" + highestPoolIndex, "" + entry1.ifIndex);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_START_IP_ADDRESS, "" + highestPoolIndex, entry1.ipAddr);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_GATEWAY, "" + highestPoolIndex, entry1.defaultGateway);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_NETMASK, "" + highestPoolIndex, entry1.netMask);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME, "" + highestPoolIndex, entry1.configurationUrl);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, "" + highestPoolIndex, "1"); // activate
        }
        // OK is sent only when every neighbour got a row.
        performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE,
                PerformerEvents.StatusType.STATUS_OK, count));
    }

    @Override
    protected int getMaxPoolEntriesFromDevice() {
        try {
            return getAgent().getSnmpVal(MIB_DHCP_SERVER_MAX_POOL_ENTRIES, "0").getIntValue();
        } catch (SnmpException ex) {
            return 0;
        }
    }

    @Override
    protected List<NeighbourEntry> readPoolEntriesFromDevice() {
        List<NeighbourEntry> currentEntries = new ArrayList<>();
        try {
            // Values are read by position 0 to 5 in this array's order, so reordering the names
            // changes which field gets which value.
            for (MibVariableList entry : getAgent().getSnmpTable(new String[] {
                MIB_DHCP_SERVER_POOL_INDEX,
                MIB_DHCP_SERVER_POOL_IF_INDEX,
                MIB_DHCP_SERVER_POOL_START_IP_ADDRESS,
                MIB_DHCP_SERVER_POOL_OPTION_GATEWAY,
                MIB_DHCP_SERVER_POOL_OPTION_NETMASK,
                MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME
            }).getMibVarLists()) {
                // The entry is built with the interface index and null for the other two
                // arguments; the remaining fields are set afterwards.
                NeighbourEntry ne = new NeighbourEntry(null, entry.getIntValue(1), null);
                ne.poolIndex = entry.getIntValue(0);
                ne.ipAddr = entry.getValue(2);
                ne.defaultGateway = entry.getValue(3);
                ne.netMask = entry.getValue(4);
                ne.configurationUrl = entry.getValue(5);
                currentEntries.add(ne);
            }
        } catch (SnmpException ex) {
            // On SNMP failure the error is logged and the list gathered so far, possibly empty, is
            // returned instead of throwing.
            Logger.getLogger(DeviceReplacementPerformerP5.class.getName()).log(Level.SEVERE, null, ex);
        }
        return currentEntries;
    }
}
