/*
 * Handles device replacement over SNMP for one device family, using the agent from getAgent for
 * every read and write. Before a data row is read, it warns if configuration encryption is on. It
 * saves the configuration to a TFTP destination through file-management action objects and polls
 * them for completion, and it can turn on remote auto-save. It also programs DHCP server pool rows
 * for neighbour ports and reads that pool table back. Outcomes go out through
 * performerStatusCBSupport, and each write method fires one status event unless an SnmpException
 * escapes. URLs are built with NeighbourDetector.calcTftpConfigUrl.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.datarow.DataRow;
import com.renvaza.multiconfig.core.events.PerformerEvents;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusEvent;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceReplacementPerformerP5 extends DeviceReplacementPerformer {

    /**
     * Scalars below are read and written at instance "0"; pool columns use the pool row number as
     * instance, and the interface config mode uses the port's interface index.
     */
    private static final String MIB_DHCP_SERVER_MODE = "hm2DHCPServerMode";

    private static final String MIB_DHCP_SERVER_ADDR_PROBE = "hm2DHCPServerAddrProbe";

    private static final String MIB_DHCP_SERVER_IF_CONFIG_MODE = "hm2DHCPServerIfConfigMode";

    private static final String MIB_DHCP_SERVER_MAX_POOL_ENTRIES = "hm2DHCPServerMaxPoolEntries";

    private static final String MIB_DHCP_SERVER_POOL_ROW_STATUS = "hm2DHCPServerPoolRowStatus";

    private static final String MIB_DHCP_SERVER_POOL_INDEX = "hm2DHCPServerPoolIndex";

    private static final String MIB_DHCP_SERVER_POOL_IF_INDEX = "hm2DHCPServerPoolIfIndex";

    private static final String MIB_DHCP_SERVER_POOL_START_IP_ADDRESS = "hm2DHCPServerPoolStartIpAddress";

    private static final String MIB_DHCP_SERVER_POOL_OPTION_GATEWAY = "hm2DHCPServerPoolOptionGateway";

    private static final String MIB_DHCP_SERVER_POOL_OPTION_NETMASK = "hm2DHCPServerPoolOptionNetmask";

    private static final String MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME = "hm2DHCPServerPoolOptionConfFileName";

    /**
     * Used in sequence by saveConfigToTftpServer: write the destination, read the key, write it to
     * the activate object, then poll status and read the result.
     */
    private static final String MIB_FM_ACTION_DESTINATION_DATA = "hm2FMActionDestinationData";

    private static final String MIB_FM_ACTION_ACTIVATE_KEY = "hm2FMActionActivateKey";

    private static final String MIB_FM_ACTION_ACTIVATE = "hm2FMActionActivate";

    private static final String MIB_FM_ACTION_ACTIVATE_RESULT = "hm2FMActionActivateResult";

    private static final String MIB_FM_ACTION_STATUS = "hm2FMActionStatus";

    private static final String MIB_FM_ACTION_RESULT = "hm2FMActionResult";

    private static final String MIB_FM_ACTION_RESULT_TEXT = "hm2FMActionResultText";

    /**
     * Read only by readDataRow, where value 1 causes the encryption warning.
     */
    private static final String MIB_FM_CONFIG_PASSWORD_STATUS = "hm2FileMgmtConfigPasswordStatus";

    private static final Logger LOGGER = Logger.getLogger(DeviceReplacementPerformerP5.class.getName());

    public DeviceReplacementPerformerP5() {
    }

    /**
     * The warning uses request id 10 rather than a caller's id. An SnmpException from the check is
     * only logged, so the superclass still reads the row either way.
     */
    @Override
    protected DataRow readDataRow() {
        try {
            if (getAgent().getSnmpVal(MIB_FM_CONFIG_PASSWORD_STATUS, "0")
                    .getIntValue() == 1) {
                performerStatusCBSupport.fireCBData(
                        new PerformerStatusEvent(
                                this,
                                PerformerEvents.ActionType.ACTION_WRITE,
                                PerformerEvents.StatusType.STATUS_WARNING,
                                10,
                                "Configuration encryption is used on this device!")
                );
            }
        } catch (SnmpException ex) {
            Logger.getLogger(DeviceReplacementPerformerP5.class.getName())
                    .log(Level.SEVERE, null, ex);
        }
        return super.readDataRow();
    }

    @Override
    protected void saveConfigToTftpServer(String configUrlTemplate, int requestID) throws InterruptedException, NotConvertableException, SnmpException {
        // The $IP_ADDRESS placeholder gets the agent's own address in padded form, so parts 10, 1,
        // 2, 3 become 010_001_002_003.
        String destinationUrl = NeighbourDetector.calcTftpConfigUrl(configUrlTemplate, getAgent().getIpAddr());
        // clear destination
        getAgent().setSnmpVal(MIB_FM_ACTION_DESTINATION_DATA, "0", "");
        // Set destination
        getAgent().setSnmpVal(MIB_FM_ACTION_DESTINATION_DATA, "0", destinationUrl);

        // The current activate key is read and written back as the value of the activate object at
        // the fixed instance 2.10.10.20.
        String key = getAgent().getSnmpVal(MIB_FM_ACTION_ACTIVATE_KEY, "0").getValue();
        // Activate switch saving action
        getAgent().setSnmpVal(MIB_FM_ACTION_ACTIVATE, "2.10.10.20", key);

        // Activation results 2 and 3 end the method after one error event; any other value goes on
        // to polling.
        int activateResult = getAgent().getSnmpVal(MIB_FM_ACTION_ACTIVATE_RESULT, "0").getIntValue();
        if (activateResult == 2) {
            // Check activation result and abort here
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this,
                    PerformerEvents.ActionType.ACTION_WRITE,
                    PerformerEvents.StatusType.STATUS_ERROR,
                    requestID,
                    "Wrong parameters"));
            return;
        } else if (activateResult == 3) {
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this,
                    PerformerEvents.ActionType.ACTION_WRITE,
                    PerformerEvents.StatusType.STATUS_ERROR,
                    requestID,
                    "Device busy"));
            return;
        }

        // Wait until FM action activation is finished, polling once a second for at most MAX_COUNT times.
        final int MAX_COUNT = 60;
        int waitCount = 0;
        // Polling stops when the status reaches 1 or after 60 rounds of about one second, so this
        // waits at most about a minute. The status is checked again below before the result is read.
        while ((waitCount < MAX_COUNT)
                && getAgent().getSnmpVal(MIB_FM_ACTION_STATUS, "0").getIntValue() != 1) {
            try {
                Thread.sleep(1000); // 1000 = 1 sec
            } catch (InterruptedException ex) {
                Logger.getLogger(DeviceReplacementPerformerP4.class.getName())
                        .log(Level.SEVERE, null, ex);
            }
            waitCount++;
        }

        // An unfinished action is reported as a timeout error. Otherwise only result 2 is reported
        // as an error, using the device's own text. Every other value is reported as OK.
        if (getAgent().getSnmpVal(MIB_FM_ACTION_STATUS, "0").getIntValue() != 1) {
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this,
                    PerformerEvents.ActionType.ACTION_WRITE,
                    PerformerEvents.StatusType.STATUS_ERROR,
                    requestID,
                    "Timeout while saving configuration"));
        } else if (getAgent().getSnmpVal(MIB_FM_ACTION_RESULT, "0").getIntValue() == 2) {
            // The device's result text is fetched only on this failure path and becomes the event
            // message.
            String error_info = getAgent().getSnmpVal(MIB_FM_ACTION_RESULT_TEXT, "0").getValue();
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this,
                    PerformerEvents.ActionType.ACTION_WRITE,
                    PerformerEvents.StatusType.STATUS_ERROR,
                    requestID,
                    error_info));
        } else {
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE,
                    PerformerEvents.StatusType.STATUS_OK, requestID));
        }
        // Reached after all three outcomes above, but not after the early returns for activation
        // results 2 and 3.
        getAgent().setSnmpVal(MIB_FM_ACTION_DESTINATION_DATA, "0", "");
    }

    /**
     * Without overwriteExisting, the method fires an error and writes nothing when remote save is
     * enabled with a non-empty destination that differs from the new one. A disabled remote save,
     * an empty destination or an equal one falls through to the writes.
     */
    @Override
    protected void autoSaveConfigToTftpServer(String configUrlTemplate, boolean overwriteExisting, int requestID) throws InterruptedException, NotConvertableException, SnmpException{
        String newDestination = NeighbourDetector.calcTftpConfigUrl(configUrlTemplate, getAgent().getIpAddr());
        if (!overwriteExisting) {
            if (getAgent().getSnmpVal("hm2FMConfigRemoteSaveAdminStatus", "0").getIntValue() == 1) {
                String oldDestination = getAgent().getSnmpVal("hm2FMConfigRemoteSaveDestination", "0").getValue();
                if (!oldDestination.isEmpty() && !oldDestination.equals(newDestination)) {
                    performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this,
                        PerformerEvents.ActionType.ACTION_WRITE,
                        PerformerEvents.StatusType.STATUS_ERROR,
                        requestID,
                        "Auto Save already configured differently!"));
                    return;
                }
            }
        }
        
        // The admin status is set before the destination, and both are written even when they
        // already match.
        getAgent().setSnmpVal("hm2FMConfigRemoteSaveAdminStatus", "0", "1");
        getAgent().setSnmpVal("hm2FMConfigRemoteSaveDestination", "0", newDestination);
        performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this,
                PerformerEvents.ActionType.ACTION_WRITE,
                PerformerEvents.StatusType.STATUS_OK,
                requestID));
    }
    
    /**
     * Order: enable the server, enable interface config on each port to set, delete the stale
     * rows, then create new rows numbered from poolEntryIndexOffset + 1. Steps done before an
     * error or an SnmpException stay applied on the device.
     */
    @Override
    protected void configureDhcpServerOnDevice(List<NeighbourEntry> poolEntriesToRemove, List<NeighbourEntry> poolEntriesToSet, int poolEntryIndexOffset, int requestID) throws InterruptedException, NotConvertableException, SnmpException {
        getAgent().setSnmpVal(MIB_DHCP_SERVER_MODE, "0", "1");

        try {
            // Some devices may reject address probing; the SnmpException is swallowed so the rest
            // of the setup still runs.
            getAgent().setSnmpVal(MIB_DHCP_SERVER_ADDR_PROBE, "0", "1");
        } catch (SnmpException ex) {
            // ignored
        }

        // enable auto configuration on the neighbour ports
        for (NeighbourEntry poolEntry : poolEntriesToSet) {
            getAgent().setSnmpVal(MIB_DHCP_SERVER_IF_CONFIG_MODE, poolEntry.ifIndex + "", "1");
        }

        // remove stale entries
        for (NeighbourEntry poolEntry : poolEntriesToRemove) {
            // Under the SNMP RowStatus convention, 6 is destroy; each stale entry is removed by
            // the pool index it was read with.
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, poolEntry.poolIndex + "", "6");
        }

        // If the maximum cannot be read it is 0, so the first new entry already fails the capacity
        // check.
        int maxEntries = getMaxPoolEntriesFromDevice();
        // add new entries
        for (NeighbourEntry poolEntry : poolEntriesToSet) {
            poolEntryIndexOffset++;
            // Example: offset 3, maximum 4 and three entries. The first entry gets row 4, the
            // second computes 5 > 4 and triggers the error, and row 4 stays created.
            if (poolEntryIndexOffset > maxEntries) {
                // max pool entries reached
                performerStatusCBSupport.fireCBData(
                        new PerformerStatusEvent(this,
                        PerformerEvents.ActionType.ACTION_WRITE,
                        PerformerEvents.StatusType.STATUS_ERROR,
                        requestID,
                        "PoolTable is full! Entries allowed: " + maxEntries));
                return;
            }
            // Under RowStatus, 5 is createAndWait: the row is created inactive, filled column by
            // column, and set to 1 (active) only after every option is written.
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, poolEntryIndexOffset + "", "5");
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_IF_INDEX, poolEntryIndexOffset + "", poolEntry.ifIndex + "");
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_START_IP_ADDRESS, poolEntryIndexOffset + "", poolEntry.ipAddr);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_GATEWAY, poolEntryIndexOffset + "", poolEntry.defaultGateway);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_NETMASK, poolEntryIndexOffset + "", poolEntry.netMask);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME, poolEntryIndexOffset + "", poolEntry.configurationUrl);
            getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, poolEntryIndexOffset + "", "1"); // set active
        }

        performerStatusCBSupport.fireCBData(
                new PerformerStatusEvent(this,
                PerformerEvents.ActionType.ACTION_WRITE,
                PerformerEvents.StatusType.STATUS_OK,
                requestID));
    }

    @Override
    protected int getMaxPoolEntriesFromDevice() {
        try {
            // An SnmpException gives 0 instead of propagating, and callers then treat the pool as
            // having no room.
            return getAgent().getSnmpVal(MIB_DHCP_SERVER_MAX_POOL_ENTRIES, "0").getIntValue();
        } catch (SnmpException e) {
            return 0;
        }
    }

    @Override
    protected List<NeighbourEntry> readPoolEntriesFromDevice() {
        List<NeighbourEntry> entries = new ArrayList<NeighbourEntry>();

        MibVariableList poolTable;

        try {
            // The order of columns in this request fixes the positions read below: 0 pool index, 1
            // interface index, 2 start IP, 3 gateway, 4 netmask, 5 config file name.
            poolTable
                    = getAgent().getSnmpTable(
                            new String[]{
                                MIB_DHCP_SERVER_POOL_INDEX,
                                MIB_DHCP_SERVER_POOL_IF_INDEX,
                                MIB_DHCP_SERVER_POOL_START_IP_ADDRESS,
                                MIB_DHCP_SERVER_POOL_OPTION_GATEWAY,
                                MIB_DHCP_SERVER_POOL_OPTION_NETMASK,
                                MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME
                            }
            );

            for (MibVariableList poolLine : poolTable.getMibVarLists()) {
                // Entries read back carry no own or neighbour device, only the interface index and
                // the pool columns.
                NeighbourEntry curEntry = new NeighbourEntry(null, poolLine.getIntValue(1), null);
                curEntry.poolIndex = poolLine.getIntValue(0);
                curEntry.ipAddr = poolLine.getValue(2);
                curEntry.defaultGateway = poolLine.getValue(3);
                curEntry.netMask = poolLine.getValue(4);
                curEntry.configurationUrl = poolLine.getValue(5);
                entries.add(curEntry);
            }
        } catch (SnmpException e) {
            // On failure the error is logged and the entries gathered so far, possibly none, are
            // returned.
            Logger.getLogger(DeviceReplacementPerformerP5.class.getName())
                    .log(Level.SEVERE, null, e);
        }

        return entries;
    }
}
