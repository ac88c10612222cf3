/*
 * Runs a device-replacement write. The user may pick any of three actions: save the configuration
 * to a TFTP server, auto-save it, or set up the DHCP server. They run in a fixed order, and the
 * progress is split evenly between them. Subclasses supply the device-specific SNMP work, while
 * this class owns the shared flow and the error mapping. For the DHCP action it compares the
 * device's pool table with the neighbour list, marks matching rows for deletion and drops
 * neighbours without a port. The subclass then writes new rows after the highest remaining pool
 * index.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.multiconfig.performer.AgentSnmpPerformer;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.core.ConfigObject;
import com.renvaza.multiconfig.core.Device2;
import com.renvaza.multiconfig.core.Parameter;
import com.renvaza.multiconfig.core.impl.ImplValue;
import com.renvaza.multiconfig.core.event.PerformerEvents;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultEvent;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusEvent;
import com.renvaza.multiconfig.datarow.DataRow;
import com.renvaza.multiconfig.datarow.ValueSection;
import com.renvaza.multiconfig.datarow.ValueSectionList;
import com.renvaza.multiconfig.node.convert.NodeFactory;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public abstract class DeviceReplacementPerformer extends AgentSnmpPerformer {

    private static final Logger LOGGER = Logger.getLogger(DeviceReplacementPerformer.class.getName());
    protected static final int TIMEOUT_IN_SEC = 60; // Timeout for setting the TFTP-File
    /**
     * Parameter names shared by readDataRow, which creates them, and writeData, which matches
     * incoming entries against them by exact string.
     */
    protected static final String STR_SAVE_CONFIG_TO_TFTP_SERVER = "SaveConfigToTftpServer";
    protected static final String STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER = "AutoSaveConfigToTftpServer";
    protected static final String STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER = "OverwriteAutoSaveConfigToTftpServer";
    protected static final String STR_CONFIGURE_DHCP_SERVER = "ConfigureDhcpServer";
    protected static final String STR_CONFIG_TFTP_URL = "ConfigTftpUrl";

    @Override
    protected DataRow readDataRow() {
        // Only the URL parameter gets a value, and the four action parameters start empty. The
        // same row is rebuilt after a write and sent as the result.
        DataRow dr = NodeFactory.create();
        dr.add(new Parameter(STR_CONFIGURE_DHCP_SERVER, "", "", ""));
        dr.add(new Parameter(STR_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
        dr.add(new Parameter(STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
        dr.add(new Parameter(STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
        // The URL template is derived from two user preferences, the device-replacement URL and
        // the TFTP server address, read at call time.
        String url = NeighbourDetector.calcTftpConfigUrlTemplate(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_DEVICE_REPLACEMENT_URL),
                UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR));
        dr.add(new Parameter(STR_CONFIG_TFTP_URL, url, "", ""));
        return dr;
    }

    @Override
    public void writeData(ValueSectionList vsl, ValueSectionList inputVal) {
        ValueSection vsValues = vsl.getFirstSection();

        try {
            // Busy at progress 0 is sent before parsing. Each later path of this method ends in an
            // error, warning or OK status at 100, or in a thrown exception.
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_BUSY, 0));

            boolean saveConfigToTftpServer = false;
            boolean autoSaveConfigToTftpServer = false;
            boolean overwriteAutoSaveConfig = false;
            boolean configureDhcpServer = false;
            // Only the three actions are counted; the overwrite flag and the URL modify actions
            // but take no share of the progress.
            int actionsCount = 0;
            String tftpUrl = "";
            for (Device2 dev : vsValues.getEntries()) {
                // An entry is only used if its name also appears in implDescription. The three
                // action flags turn on whenever their entry is present, whatever its value, while
                // the overwrite flag is true only for exactly "1".
                for (ImplValue ivalue : implDescription) {
                    if (dev.name.equals(ivalue.name)) {
                        if (ivalue.name.equals(STR_SAVE_CONFIG_TO_TFTP_SERVER)) {
                            saveConfigToTftpServer = true;
                            actionsCount++;
                        }
                        else if (ivalue.name.equals(STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER)) {
                            autoSaveConfigToTftpServer = true;
                            actionsCount++;
                        }
                        else if (ivalue.name.equals(STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER)) {
                            overwriteAutoSaveConfig = dev.value.equals("1");
                        }
                        else if (ivalue.name.equals(STR_CONFIGURE_DHCP_SERVER)) {
                            configureDhcpServer = true;
                            actionsCount++;
                        }
                        else if (ivalue.name.equals(STR_CONFIG_TFTP_URL)) {
                            tftpUrl = dev.value;
                        }
                    }
                }
            }
            // With no action chosen, the URL is not checked and the method goes straight to the
            // result row and OK.
            if (actionsCount > 0) {
                if (tftpUrl.isEmpty()) {
                    performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_ERROR, 100,
                            "URL is empty!"));
                    return;
                }
                if (tftpUrl.contains("0.0.0.0")) {
                    performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_ERROR, 100,
                            "tftp server is not set!"));
                    return;
                }
                try {
                    // Each action gets the cumulative progress 100 * count / actionsCount in
                    // integer math. With all three chosen they receive 33, 66 and 100; with two
                    // they receive 50 and 100.
                    int count = 0;
                    if (saveConfigToTftpServer) {
                        count++;
                        saveConfigToTftpServer(tftpUrl, 100 * count / actionsCount);
                    }
                    if (autoSaveConfigToTftpServer) {
                        count++;
                        autoSaveConfigToTftpServer(tftpUrl, overwriteAutoSaveConfig, 100 * count / actionsCount);
                    }
                    if (configureDhcpServer) {
                        count++;
                        configureDhcpServer(tftpUrl, 100 * count / actionsCount);
                    }
                }
                catch (TimeoutPduException ex) {
                    // Timeouts leave as a TimeoutException, which the outer catch wraps in a
                    // RuntimeException, so no result event is fired for them.
                    TimeoutException tex = new TimeoutException();
                    tex.initCause(ex);
                    throw tex;
                }
                catch (SnmpException ex) {
                    // SNMP error status 6 is noAccess. Any SnmpException skips the remaining
                    // actions, and no result or OK events are fired.
                    if (ex instanceof ErrorPduException && ((ErrorPduException) ex).getErrorCode() == 6) {
                        performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_ERROR, 100,
                                "No access. Please check device credentials."));
                    }
                    else {
                        // Other SNMP failures are logged and reported as a warning, not an error,
                        // carrying the wrapped exception.
                        Exception current_ex = new Exception("Error while writing value.", ex);
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(current_ex));
                        performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_WARNING, 100, current_ex));
                    }
                    return;
                }
            }
            DataRow ret = readDataRow();
            performerResultCBSupport.fireCBData(new PerformerResultEvent(this, ret, PerformerEvents.ActionType.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_OK, 100));
        }
        catch (Exception e) {
            // Any other checked failure from the subclasses, such as NotConvertableException,
            // reaches the caller unchecked, with no status event from this method.
            throw new RuntimeException(e);
        }
    }

    protected abstract void saveConfigToTftpServer(String tftpUrl, int count) throws InterruptedException, NotConvertableException, SnmpException;

    protected abstract void autoSaveConfigToTftpServer(String tftpUrl, boolean overwriteAutoSaveConfig, int count) throws InterruptedException, NotConvertableException, SnmpException;

    private void configureDhcpServer(String tftpUrl, int count) throws InterruptedException, NotConvertableException, SnmpException {
        // Order matters here. calcEntriesToDelete shrinks currentEntries, so getHighestPoolEntry
        // sees only the surviving rows. Port-less neighbours are removed after matching, so a
        // neighbour with ifIndex 0 still marks pool rows on ifIndex 0 for deletion.
        List<NeighbourEntry> currentEntries = readPoolEntriesFromDevice();
        List<NeighbourEntry> neighbours = NeighbourDetector.getNeighbourList(tftpUrl, configObjHelper.getGuiContainer(), getSelectedDeviceList());
        List<NeighbourEntry> entriesToDelete = calcEntriesToDelete(currentEntries, neighbours);
        List<NeighbourEntry> nonPortsList = removeNonPortEntries(neighbours);
        // The port warning takes precedence over the empty warning. Either way the device is still
        // configured with the neighbours that remain.
        if (!nonPortsList.isEmpty()) {
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_WARNING, count,
                    "Some connections have no port configured!"));
        } else if (neighbours.isEmpty()) {
            performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerEvents.ActionType.ACTION_WRITE, PerformerEvents.StatusType.STATUS_WARNING, count,
                    "No connections to other devices!"));
        }
        int highestPoolIndex = getHighestPoolEntry(currentEntries);

        configureDhcpServerOnDevice(entriesToDelete, neighbours, highestPoolIndex, count);
    }

    protected abstract void configureDhcpServerOnDevice(List<NeighbourEntry> entriesToDelete, List<NeighbourEntry> neighbours, int highestPoolIndex, int count) throws InterruptedException, NotConvertableException, SnmpException;

    protected abstract int getMaxPoolEntriesFromDevice();

    protected abstract List<NeighbourEntry> readPoolEntriesFromDevice();

    /**
     * Returns each current pool row whose interface index equals any neighbour's, once per row,
     * and removes those rows from the caller's list. Example: rows on interfaces 3 and 5 with a
     * neighbour on 5 return the row on 5, leaving only the row on 3.
     */
    private List<NeighbourEntry> calcEntriesToDelete(List<NeighbourEntry> currentEntries, List<NeighbourEntry> neighbours) {
        List<NeighbourEntry> entriesToDelete = new ArrayList<>();
        for (NeighbourEntry entry2 : currentEntries) {
            for (NeighbourEntry entry1 : neighbours) {
                if (entry2.ifIndex == entry1.ifIndex) {
                    entriesToDelete.add(entry2);
                    break;
                }
            }
        }
        currentEntries.removeAll(entriesToDelete);
        return entriesToDelete;
    }

    /**
     * Moves neighbours with ifIndex 0 out of the given list in place and returns them.
     */
    private List<NeighbourEntry> removeNonPortEntries(List<NeighbourEntry> neighbours) {
        List<NeighbourEntry> entriesToDelete = new ArrayList<>();
        for (NeighbourEntry entry : neighbours) {
            if (entry.ifIndex == 0) {
                entriesToDelete.add(entry);
            }
        }
        neighbours.removeAll(entriesToDelete);
        return entriesToDelete;
    }

    /**
     * One Device per selected config object, in selection order, for the neighbour lookup.
     */
    private List<Device> getSelectedDeviceList() {
        List<Device> result = new ArrayList<>();
        for (ConfigObject obj : getSelectedObjList()) {
            ConfigObjectHelper helper = new ConfigObjectHelper(obj);
            Device dev = helper.getDevice();
            result.add(dev);
        }
        return result;
    }

    /**
     * An empty list yields 0, so the first new pool row is then 1.
     */
    protected int getHighestPoolEntry(List<NeighbourEntry> currentEntries) {
        int highestPoolIndex = 0;
        for (NeighbourEntry entry1 : currentEntries) {
            highestPoolIndex = Integer.max(highestPoolIndex, entry1.poolIndex);
        }
        return highestPoolIndex;
    }
}
