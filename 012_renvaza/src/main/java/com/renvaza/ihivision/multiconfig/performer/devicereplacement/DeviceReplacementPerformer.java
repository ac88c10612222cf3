/*
 * Runs device-replacement actions over SNMP for the selected device: saving its configuration to a
 * TFTP server, enabling automatic saving there, and setting up its DHCP server with entries for
 * neighbour devices. readDataRow offers the actions as empty values plus a TFTP URL template built
 * from user preferences. writeData decides from the written row which actions to run, checks the
 * URL, runs them in a fixed order with rising progress, and on success re-reads the row and
 * reports OK. Subclasses supply the device-specific SNMP work and the reading of the existing DHCP
 * pool entries.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.multiconfig.performer.AgentSnmpPerformer;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public abstract class DeviceReplacementPerformer extends AgentSnmpPerformer {

    /**
     * These names are both the keys of the row built by readDataRow and the identifiers writeData
     * matches against implDescription, so they must equal the identifiers there for writeData to
     * act on them.
     */
    protected static final String STR_SAVE_CONFIG_TO_TFTP_SERVER = "SaveConfigToTftpServer";

    protected static final String STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER =
        "AutoSaveConfigToTftpServer";

    protected static final String STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER =
        "OverwriteAutoSaveConfigToTftpServer";

    protected static final String STR_CONFIGURE_DHCP_SERVER = "ConfigureDhcpServer";

    protected static final String STR_CONFIG_TFTP_URL = "ConfigTftpUrl";

    private static final Logger LOGGER = Logger
        .getLogger(DeviceReplacementPerformer.class.getName());

    protected static final int TIMEOUT_IN_SEC = 60;

    /**
     * Builds one Device per selected config object, in selection order, for the neighbour
     * detection in configureDhcpServer.
     */
    private List<Device> getSelectedDeviceList() {
        List<Device> ret = new ArrayList<Device>();
        for (ConfigObject selectedObject : getSelectedObjList()) {
            Device d = new ConfigObjectHelper(selectedObject).getDevice();
            ret.add(d);
        }
        return ret;
    }

    @Override
    protected ConfigValueRow readDataRow() {

        // The four action entries carry empty values because writeData reacts to their presence,
        // not their value; only the overwrite flag is read for its value.
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        result.setConfigData(new ConfigValue(STR_CONFIGURE_DHCP_SERVER, "", "", ""));
        result.setConfigData(new ConfigValue(STR_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
        result.setConfigData(new ConfigValue(STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
        result.setConfigData(new ConfigValue(
            STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));


        // The URL template comes from the stored device-replacement URL preference and the TFTP
        // server address, so each read shows the current preferences rather than anything read
        // from the device.
        String tftpUrl = NeighbourDetector.calcTftpConfigUrlTemplate(
            UserPrefs.instance().getStringProperty(
                UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_DEVICE_REPLACEMENT_URL),
            UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR));


        result.setConfigData(new ConfigValue(STR_CONFIG_TFTP_URL, tftpUrl, "", ""));


        return result;
    }

    /**
     * Writing data to Device.
     */
    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        try {
            // A busy status at 0% is sent before any written value is examined.
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));

            // An action runs only if its variable is present in the written row and also named in
            // implDescription; whatever value an action variable holds is ignored.
            boolean saveConfig = false;
            boolean autoSaveConfig = false;
            boolean forceAutoSaveConfig = false;
            boolean configureDhcp = false;

            // numSteps counts only the three runnable actions; the overwrite flag and the URL only
            // modify them, so they never add a step.
            int numSteps = 0;

            String tftpServerUrlTemplate = "";

            for (ConfigVariable value : singleData.getElementIterable()) {
                for (ImplementDescriptionValue valImplDescr : implDescription) {
                    if (value.varName.equals(valImplDescr.identifier)) {
                        if (valImplDescr.identifier.equals(STR_SAVE_CONFIG_TO_TFTP_SERVER)) {
                            saveConfig = true;
                            ++numSteps;
                        } else if (valImplDescr.identifier
                            .equals(STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER)) {
                            autoSaveConfig = true;
                            ++numSteps;
                        } else if (valImplDescr.identifier
                            .equals(STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER)) {
                            // Only the exact string "1" turns forced overwrite on; any other
                            // value, including "true", leaves it off.
                            forceAutoSaveConfig = value.varValue.equals("1");
                        } else if (valImplDescr.identifier.equals(STR_CONFIGURE_DHCP_SERVER)) {
                            configureDhcp = true;
                            ++numSteps;
                        }

                        else if (valImplDescr.identifier.equals(STR_CONFIG_TFTP_URL)) {
                            tftpServerUrlTemplate = value.varValue;
                        }
                    }
                }
            }

            // With no action selected, the URL checks and device work are skipped and the method
            // goes straight to the re-read and the OK report.
            if (numSteps > 0) {
                if (tftpServerUrlTemplate.isEmpty()) {
                    performerStatusCBSupport
                        .fireCBData(new PerformerStatusCB(
                            this,
                            com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action.ACTION_WRITE,
                            com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status.STATUS_ERROR,
                            100, "URL is empty!"
                        ));
                    return;
                } else if (tftpServerUrlTemplate.contains("0.0.0.0")) {
                    performerStatusCBSupport
                        .fireCBData(new PerformerStatusCB(
                            this,
                            com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action.ACTION_WRITE,
                            com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status.STATUS_ERROR,
                            100, "tftp server is not set!"
                        ));
                    return;
                }

                try {
                    // Each action reports its position over numSteps with integer division: with
                    // all three actions the values are 100*1/3 = 33, 200/3 = 66 and 300/3 = 100;
                    // with save plus DHCP they are 50 and 100. The order save, auto-save, DHCP is
                    // fixed, and a failure stops the later ones.
                    int step = 0;
                    if (saveConfig) {
                        ++step;
                        saveConfigToTftpServer(tftpServerUrlTemplate, 100 * step / numSteps);
                    }
                    if (autoSaveConfig) {
                        ++step;
                        autoSaveConfigToTftpServer(
                            tftpServerUrlTemplate, forceAutoSaveConfig, 100 * step / numSteps
                        );
                    }
                    if (configureDhcp) {
                        ++step;
                        configureDhcpServer(tftpServerUrlTemplate, 100 * step / numSteps);
                    }
                } catch (TimeoutPduException ex) {
                    // A PDU timeout becomes a java.util.concurrent.TimeoutException with the
                    // original as cause; the outer catch then wraps it in a RuntimeException, so
                    // timeouts leave this method as exceptions instead of status callbacks.
                    TimeoutException toex = new TimeoutException();
                    toex.initCause(ex);
                    throw toex;
                } catch (SnmpException ex) {
                    SnmpException snmpEx = ex;
                    // Error code 6 is reported as a credentials problem. Any other SNMP failure is
                    // logged and sent as a warning. In both cases the remaining steps are skipped,
                    // and the write ends without re-reading or reporting OK.
                    if (ex instanceof ErrorPduException
                        && ((ErrorPduException) ex).getErrorCode() == 6) {
                        performerStatusCBSupport
                            .fireCBData(new PerformerStatusCB(
                                this,
                                com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action.ACTION_WRITE,
                                com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status.STATUS_ERROR,
                                100, "No access. Please check device credentials."
                            ));
                    } else {
                        Exception valImplEx = new Exception(
                            "Error while writing value.", snmpEx
                        );
                        LOGGER.severe(ExceptionUtilities
                            .getStackTraceBranchString(valImplEx));
                        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                            ObjectConfigStatus.Action.ACTION_WRITE,
                            ObjectConfigStatus.Status.STATUS_WARNING, 100, valImplEx));

                    }
                    return;
                }
            }

            // The result row is rebuilt from preferences, not from the device, and the result
            // callback is sent before the OK status.
            ConfigValueRow result = readDataRow();

            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result,
                ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
            return;
        } catch (Exception snmpEx) {
            // Anything not handled above, including the converted timeout and an
            // InterruptedException from the steps, leaves the method wrapped in a
            // RuntimeException.
            throw new RuntimeException(snmpEx);
        }
    }

    /**
     * progress is the cumulative percentage computed in writeData for this step.
     */
    protected abstract void saveConfigToTftpServer(String tftpServerTemplate,
        int progress)
        throws InterruptedException,
        NotConvertableException,
        SnmpException;

    /**
     * forceOverwrite is true only when the written overwrite flag was "1".
     */
    protected abstract void autoSaveConfigToTftpServer(String tftpServerTemplate,
        boolean forceOverwrite,
        int progress)
        throws InterruptedException,
        NotConvertableException,
        SnmpException;

    /**
     * Reads the device's existing pool entries and its neighbours, splits the existing entries
     * into those to replace and those to keep, drops neighbours without a known port, and hands
     * the result to the subclass. The warnings are only reported: the device configuration is
     * attempted in every case, even with no neighbours left.
     */
    private void configureDhcpServer(String tftpServerTemplate,
        int progress)
        throws InterruptedException,
        NotConvertableException,
        SnmpException {

        /* read pool entries */
        List<NeighbourEntry> configuredEntries = readPoolEntriesFromDevice();

        GuiContainerImpl deviceGc = configObjHelper.getGuiContainer();


        /* read neighbour */
        List<NeighbourEntry> neighbours =
            NeighbourDetector.getNeighbourList(tftpServerTemplate, deviceGc,
                getSelectedDeviceList());

        // This call also removes the matched entries from configuredEntries, so the highest pool
        // index below is taken only from the kept entries. It runs before port-less neighbours are
        // dropped, so a configured entry with ifIndex 0 matches a port-less neighbour and is
        // deleted as well.
        List<NeighbourEntry> entriesToDelete = calcEntriesToDelete(configuredEntries, neighbours);

        // removeNonPortEntries shrinks neighbours in place, so the list from getNeighbourList must
        // be modifiable. Because of the else-if, the "no connections" warning appears only when no
        // port-less neighbour was dropped.
        if (!removeNonPortEntries(neighbours).isEmpty()) {
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(
                this,
                ObjectConfigStatus.Action.ACTION_WRITE,
                ObjectConfigStatus.Status.STATUS_WARNING,
                progress,
                "Some connections have no port configured!"
            ));
        } else if (neighbours.isEmpty()) {
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(
                this,
                ObjectConfigStatus.Action.ACTION_WRITE,
                ObjectConfigStatus.Status.STATUS_WARNING,
                progress,
                "No connections to other devices!"
            ));
        }

        // Example: kept entries with pool indexes 2 and 5 give 5; with none kept the value is 0.
        int highestPoolEntry = getHighestPoolEntry(configuredEntries);

        configureDhcpServerOnDevice(entriesToDelete, neighbours, highestPoolEntry, progress);
    }


    protected abstract void configureDhcpServerOnDevice(List<NeighbourEntry> entriesToDelete,
        List<NeighbourEntry> neighbours,
        int highestPoolEntry,
        int progress)
        throws InterruptedException,
        NotConvertableException,
        SnmpException;

    protected abstract int getMaxPoolEntriesFromDevice();

    /**
     * The returned list must be modifiable, because calcEntriesToDelete removes entries from it.
     */
    protected abstract List<NeighbourEntry> readPoolEntriesFromDevice();

    /**
     * A configured entry is selected when any neighbour has the same interface index. Example:
     * configured ports 3 and 4 with neighbours on 4 and 9 return the port-4 entry and leave only
     * the port-3 entry in configuredEntries.
     */
    private List<NeighbourEntry> calcEntriesToDelete(List<NeighbourEntry> configuredEntries,
        List<NeighbourEntry> neighbours) {
        List<NeighbourEntry> ret = new ArrayList<>();

        for (NeighbourEntry configuredEntry : configuredEntries) {
            for (NeighbourEntry neighbour : neighbours) {
                if (configuredEntry.ifIndex == neighbour.ifIndex) {
                    /*
                     * for same port, if same port is still available delete it, even if ip address
                     * is change by user
                     */
                    ret.add(configuredEntry);
                    break;
                }
            }
        }
        configuredEntries.removeAll(ret);
        return ret;
    }

    /**
     * Removes neighbours with ifIndex 0 from the passed list in place and returns them, so the
     * caller holds both the kept and the dropped sets.
     */
    private List<NeighbourEntry> removeNonPortEntries(List<NeighbourEntry> neighbours) {
        List<NeighbourEntry> ret = new ArrayList<>();
        for (NeighbourEntry neighbour : neighbours) {
            if (neighbour.ifIndex == 0) {
                ret.add(neighbour);
            }
        }
        neighbours.removeAll(ret);
        return ret;
    }

    /**
     * Returns the largest poolIndex, or 0 for an empty list; since the start value is 0, a
     * negative index never wins.
     */
    protected int getHighestPoolEntry(List<NeighbourEntry> configuredEntries) {
        int ret = 0;
        for (NeighbourEntry entry : configuredEntries) {
            ret = Integer.max(ret, entry.poolIndex);
        }
        return ret;
    }

}
