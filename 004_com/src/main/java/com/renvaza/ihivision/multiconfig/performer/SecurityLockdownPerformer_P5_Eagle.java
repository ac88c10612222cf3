/*
 * Reads and writes four lockdown settings on a device over SNMP: restricted management access (RMA
 * rows plus an operation scalar), unused-port disabling (handled by base-class helpers),
 * HiDiscovery, and the HTTP, SNMPv1 and SNMPv2 admin statuses. readDataRow turns raw MIB values
 * into "1"/"0" status strings. writeData applies each requested item and reports progress through
 * the status and result callbacks. configureUnsecureProtocols hands state to writeData through the
 * shared fields unsecureProtocolsVariables, snmpV1Skipped and unsecureProtocolsError. writeData
 * reports that state and then restores or clears it, so each write starts from the full protocol
 * list.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.model.description.ImplDescrValue;
import com.renvaza.multiconfig.model.data.CommonData;
import com.renvaza.multiconfig.model.data.ConfigRequest;
import com.renvaza.multiconfig.model.data.ValueRow;
import com.renvaza.multiconfig.model.data.factory.ResultFactory;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.event.status.ActionType;
import com.renvaza.multiconfig.model.event.status.StatusCode2;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

/**
 * Performer for Eagle devices
 */
public class SecurityLockdownPerformer_P5_Eagle extends SecurityLockdownPerformer {
    /**
     * Names of the scalar MIB variables this performer reads and writes, each at the base class's
     * INSTANCE; the RMA table columns are named inline where the table is fetched.
     */
    private final String MIB_SNMPv1 = "hm2SnmpV1AdminStatus";
    private final String MIB_SNMPv2 = "hm2SnmpV2AdminStatus";
    private final String MIB_HiDiscovery = "hm2NetHiDiscoveryOperation";
    private final String MIB_HTTP = "hm2WebHttpAdminStatus";
    private final String MIB_MANAGEMENT_ACCESS = "hm2RmaOperation";

    /**
     * Protocols that configureUnsecureProtocols switches together. The list is mutable because
     * SNMPv1 is removed during a disable write and appended again by writeData, so after such a
     * round the order becomes HTTP, SNMPv2, SNMPv1.
     */
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<>(Arrays.asList(
            MIB_HTTP,
            MIB_SNMPv1,
            MIB_SNMPv2));

    /**
     * Set by configureUnsecureProtocols when SNMPv1 was left out of a disable write; writeData
     * then reports a warning instead of the result, restores the list and clears the flag.
     */
    private boolean snmpV1Skipped = false;

    /**
     * Last error from configureUnsecureProtocols. writeData reports it and resets it.
     */
    private Exception unsecureProtocolsError = null;

    /**
     * Reads resource values from device.
     */
    @Override
    @SuppressWarnings("CallToPrintStackTrace")
    protected ValueRow readDataRow() {
        getAgent();

        ValueRow result = ResultFactory.createValueRow();

        // Each description entry yields at most one value; names not in the switch add nothing,
        // and an exception in one case is logged and only that entry is missing from the row.
        for (ImplDescrValue implDescr : this.implDescription) {
            try {
                switch (implDescr.name) {
                    case "restrictManagementAccess":
                        result.add(new ConfigValueEntry(
                                "restrictManagementAccess",
                                computeManagementAccessStatus()));
                        break;

                    case "disableUnusedPorts":
                        result.add(new ConfigValueEntry(
                                "disableUnusedPorts", computePortDisableStatus(),
                                "resource name reusable for writing",
                                INSTANCE));
                        break;

                    case "hiDiscovery":
                        // Raw value "2" maps to status "1"; any other raw value gives "0".
                        String hiDiscoveryStatus = "0";
                        String hiDicoveryActivatedMibValue = "2";
                        String hiDiscoveryRawValue = readValue(getAgent(), MIB_HiDiscovery, INSTANCE);
                        if (hiDiscoveryRawValue.equals(hiDicoveryActivatedMibValue)) {
                            hiDiscoveryStatus = "1";
                        }
                        result.add(new ConfigValueEntry(implDescr.name, hiDiscoveryStatus,
                                "resource name reusable for writing",
                                INSTANCE));
                        break;

                    case "disableUnsecureProtocols":
                        // Works on a copy so the shared field keeps all three protocols. SNMPv1 is
                        // left out of the check when the agent's configured SNMP version contains
                        // "1", matching configureUnsecureProtocols, which skips it on a disable
                        // write.
                        ArrayList<String> cloneUnsecProtocolsVariables = new ArrayList<>(unsecureProtocolsVariables);
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            cloneUnsecProtocolsVariables.remove(MIB_SNMPv1);
                        }
                        result.add(new ConfigValueEntry(implDescr.name,
                                computeUnsecureProtocolStatus(cloneUnsecProtocolsVariables),
                                "resource name reusable for writing",
                                INSTANCE));
                        break;
                }
            } catch (InterruptedException | MibTableEntryException | SnmpException | IllegalArgumentException | SocketException | UnknownHostException ex) {
                Logger.getLogger(SecurityLockdownPerformer_P5_Eagle.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return result;
    }

    /**
     * Writes resource values to device.
     */
    @Override
    @SuppressWarnings({"CallToPrintStackTrace", "SleepWhileInLoop"})
    public void writeData(ConfigRequest newData, ConfigRequest oldData) {
        getAgent();

        CommonData commonData = newData.getCommonData();
        ValueRow result = ResultFactory.createValueRow();

        // Busy at progress 0 is sent before any item is written; the closing OK or warning at 100
        // follows the loop.
        performerStatusCBSupport.fireCBData(new PerformerMessage(this,
                ActionType.ACTION_WRITE, StatusCode2.STATUS_BUSY, 0));

        // Items are applied in request order; a thrown exception fires a warning for that item and
        // leaves it out of the result, and the loop goes on.
        for (ConfigItem configItem : commonData.getItems()) {
            try {
                switch (configItem.name) {
                    case "restrictManagementAccess":
                        configureManagementAccessStatus(configItem.value);
                        result.add(new ConfigValueEntry(configItem.name, configItem.value, "resource name reusable for writing", INSTANCE));
                        break;

                    case "disableUnusedPorts":
                        configureUnusedPorts(configItem.value);
                        result.add(new ConfigValueEntry(configItem.name, configItem.value, "resource name reusable for writing", INSTANCE));
                        break;

                    case "hiDiscovery":
                        // The status value is passed through invertMibValue before it is written,
                        // while the result row still records the requested status value.
                        String hiDiscoveryDiabledMibValNifValue = invertMibValue(configItem.value);
                        writeStandardMib(MIB_HiDiscovery, INSTANCE, hiDiscoveryDiabledMibValNifValue);
                        result.add(new ConfigValueEntry(configItem.name, configItem.value, "resource name reusable for writing", INSTANCE));
                        break;

                    case "disableUnsecureProtocols":
                        // configureUnsecureProtocols catches its own write errors, so failures
                        // arrive through unsecureProtocolsError. The field is cleared here so a
                        // later write does not report it again, and the item is left out of the
                        // result.
                        configureUnsecureProtocols(configItem.value);
                        if (unsecureProtocolsError != null) {
                            this.performerStatusCBSupport.fireCBData(new PerformerMessage(this,
                                    ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 0, unsecureProtocolsError));
                            unsecureProtocolsError = null;
                            break;
                        }
                        result.add(new ConfigValueEntry(configItem.name, configItem.value, "resource name reusable for writing", INSTANCE));
                        break;
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException | SocketException | UnknownHostException ex) {
                Logger.getLogger(SecurityLockdownPerformer_P5_Eagle.class.getName()).log(Level.SEVERE, null, ex);
                this.performerStatusCBSupport.fireCBData(new PerformerMessage(this,
                        ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 0, ex));
            }
        }

        // After a disable that skipped SNMPv1, only a warning at 100 is fired: neither the result
        // callback nor the OK status is sent for this write. SNMPv1 is appended back so the next
        // write covers it again.
        if (snmpV1Skipped) {
            this.performerStatusCBSupport.fireCBData(new PerformerMessage(this,
                    ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 100, Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            unsecureProtocolsVariables.add(MIB_SNMPv1);
            this.snmpV1Skipped = !this.snmpV1Skipped;
        } else {
            // The result row holds only the items that were written without error.
            this.performerResultCBSupport.fireCBData(new PerformerData(this, result, ActionType.ACTION_WRITE));
            this.performerStatusCBSupport.fireCBData(new PerformerMessage(this,
                    ActionType.ACTION_WRITE, StatusCode2.STATUS_OK, 100));
        }
    }

    /**
     * Returns whether management access is restricted or not. The management
     * access is set up with a list of IPs which are allowed for accessing the
     * devices. Either it is switched off or only the IP address used by
     * iHiVision is allowed for accessing the device.
     *
     * @return whether management access is restricted or not
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws java.lang.InterruptedException
     * @throws com.renvaza.network.snmp.table.MibTableEntryException
     * @throws java.net.SocketException
     * @throws UnknownHostException
     */
    private String computeManagementAccessStatus() throws SnmpException, InterruptedException, MibTableEntryException, SocketException, UnknownHostException {
        String managementAccessOperationStatus = readValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE);
        String localIp = this.getManagementStationIp();
        // Columns come back in this order, so value index 0 is the address, 1 the prefix length
        // and 2 the row status in the helpers below.
        MibTable table = this.getAgent().getSnmpTableUncaught(new String[]{
                "hm2RmaIpAddr",
                "hm2RmaPrefixLength",
                "hm2RmaRowStatus"});
        // Restricted ("1") only when the RMA operation reads "1", a /32 row for the station IP
        // exists, and onlyManagementStationSelected finds no blocking row; every other combination
        // yields "0".
        if (managementAccessOperationStatus.equals("1")) {
            if (this.managementAccesContainsStationIp(localIp, table)) {
                if (this.onlyManagementStationSelected(localIp, table)) {
                    return "1";
                }
            }
        }
        return "0";
    }

    /**
     * Returns false when the station's own /32 row has row status "2", or when any row for a
     * different address has status "1"; otherwise true, including for an empty table. Rows for the
     * station IP with another prefix length pass whatever their status.
     */
    private boolean onlyManagementStationSelected(String localManagementIp, MibTable table) throws InterruptedException, MibTableEntryException, SnmpException, UnknownHostException {
        for (MibVariableList var : table.getMibVarLists()) {
            String rowStatus = var.getValue(2);
            byte[] startIpBytes = DatatypeConverter.parseHexBinary(var.getValue(0).replaceAll("\\s", ""));//get bytes of IP from hex
            InetAddress startIp = InetAddress.getByAddress(startIpBytes);//get IP from bytes
            if (startIp.getHostAddress().equals(localManagementIp) && var.getValue(1).equals("32") && rowStatus.equals("2")) {// own entry exists but is disabled
                return false;
            }
            if (!startIp.getHostAddress().equals(localManagementIp) && rowStatus.equals("1")) {// another entry is enabled
                return false;
            }
        }
        return true;
    }

    /**
     * True when any row holds the station IP with prefix length "32", regardless of row status. An
     * address that cannot be converted ends the scan; it is logged and false is returned.
     */
    private boolean managementAccesContainsStationIp(String localManagementIp, MibTable table) {
        try {
            for (MibVariableList var : table.getMibVarLists()) {
                byte[] startIpBytes = DatatypeConverter.parseHexBinary(var.getValue(0).replaceAll("\\s", ""));//get bytes of IP from hex
                InetAddress startIp = InetAddress.getByAddress(startIpBytes);//get IP from bytes
                if (localManagementIp.equals(startIp.getHostAddress()) && var.getValue(1).equals("32")) {
                    return true;
                }
            }
        } catch (UnknownHostException ex) {
            Logger.getLogger(SecurityLockdownPerformer_P5.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Formats one byte value as lowercase hex padded to two digits: 5 gives "05", 200 gives "c8".
     */
    private String integerToHex(int value) {
        StringBuilder hexString = new StringBuilder();
        hexString.append(Integer.toHexString(value));
        if (hexString.length() < 2) {
            hexString.insert(0, '0');
        }
        return hexString.toString();
    }

    // converts a dotted IPv4 address into space separated hex bytes
    private String ipToHex(String ip) {

        String[] ipByte = ip.split("\\.");
        StringBuilder hex = new StringBuilder();
        for (String group : ipByte) {
            int groupInt = Integer.parseInt(group);
            hex.append(integerToHex(groupInt));
            hex.append(" ");
        }
        return hex.substring(0, hex.length() - 1);
    }

    /**
     * Switches management access off or enables managment access for the
     * station IP.
     *
     * @param value value to be written
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws com.renvaza.network.mib.NotConvertableException
     * @throws java.net.UnknownHostException
     * @throws com.renvaza.network.snmp.table.MibTableEntryException
     * @throws java.net.SocketException
     */
    private void configureManagementAccessStatus(String value) throws InterruptedException, SnmpException, NotConvertableException, UnknownHostException, MibTableEntryException, SocketException {
        String stationIp = this.getManagementStationIp();
        MibTable table = this.getAgent().getSnmpTableUncaught(new String[]{
                "hm2RmaIpAddr",
                "hm2RmaPrefixLength",
                "hm2RmaRowStatus"});
        // For "1" the station gets an enabled /32 row, every other row is disabled, and then the
        // RMA operation is set to "1". Any other value re-enables all rows and sets the operation
        // to "2".
        if (value.equals("1")) {
            if (!this.managementAccesContainsStationIp(stationIp, table)) {//if you cant find your ip, create it
                // The new row index is one past the last row's instance: with rows 1, 2 and 5 it
                // is 6, and an empty table gives 1.
                int numItems = table.getMibVarLists().size();
                int position = 1;
                if (numItems > 0) {
                    position = Integer.parseInt(table.getMibVarLists().get(numItems - 1).getInstance(0)) + 1;
                }
                // The row is created with status "4" before its address and prefix are set at the
                // same instance.
                writeValue(getAgent(), "hm2RmaRowStatus", Integer.toString(position), "4");//create
                InetAddress ip = InetAddress.getByName(stationIp);
                writeValue(getAgent(), "hm2RmaIpAddr", Integer.toString(position), ipToHex(ip.getHostAddress()));
                // Prefix 32 is what the read side compares against.
                writeValue(getAgent(), "hm2RmaPrefixLength", Integer.toString(position), "32");
                // The table was read before the new row existed, so this loop disables only the
                // old rows.
                for (MibVariableList var : table.getMibVarLists()) {
                    if (Integer.parseInt(var.getInstance(0)) != position) {
                        writeValue(getAgent(), "hm2RmaRowStatus", var.getInstance(0), "2");//disable all others
                    }
                }
            } else {//you can find your ip, enable it and disable others
                // Every row is rewritten: the station's /32 rows are enabled and all others
                // disabled, which is the state onlyManagementStationSelected accepts.
                for (MibVariableList var : table.getMibVarLists()) {
                    byte[] startIpBytes = DatatypeConverter.parseHexBinary(var.getValue(0).replaceAll("\\s", ""));//get bytes of IP from hex
                    InetAddress startIp = InetAddress.getByAddress(startIpBytes);//get IP from bytes
                    if (stationIp.equals(startIp.getHostAddress()) && var.getValue(1).equals("32")) {
                        writeValue(getAgent(), "hm2RmaRowStatus", var.getInstance(0), "1");//enable
                    } else {
                        writeValue(getAgent(), "hm2RmaRowStatus", var.getInstance(0), "2");//disable all others
                    }
                }
            }
            // The operation is turned on only after the rows are in place.
            writeValue(getAgent(), "hm2RmaOperation", INSTANCE, "1");
        } else {
            for (MibVariableList var : table.getMibVarLists()) {
                writeValue(getAgent(), "hm2RmaRowStatus", var.getInstance(0), "1");//enable all rows
            }
            writeValue(getAgent(), "hm2RmaOperation", INSTANCE, "2");//disable RMA
        }
    }

    /**
     * "0" writes "1" to every listed protocol. Any other value writes "2", except SNMPv1 when the
     * agent uses it. Errors are logged per protocol; the last one is kept for writeData, which
     * fires a warning for it.
     */
    private void configureUnsecureProtocols(String itemValue) {
        String mibVal = "2";
        if (itemValue.equals("0")) { //enable unsecure protocols
            mibVal = "1";
        } else if (getAgent().getConfiguredSnmpVersion().contains("1")) {
            unsecureProtocolsVariables.remove(MIB_SNMPv1);
            snmpV1Skipped = true;
        }

        // A failing protocol does not stop the others; when several fail, only the last exception
        // remains in unsecureProtocolsError.
        for (String var : unsecureProtocolsVariables) {
            try {
                writeValue(getAgent(), var, INSTANCE, mibVal);
            } catch (InterruptedException | SnmpException | NotConvertableException ex) {
                Logger.getLogger(SecurityLockdownPerformer_P5_Eagle.class.getName()).log(Level.SEVERE, null, ex);
                unsecureProtocolsError = ex;
            }
        }
    }

    /**
     * Returns "0" as soon as any listed protocol reads "1", and "1" when none does or the list is
     * empty. For example, HTTP "2" then SNMPv1 "1" gives "0" without reading SNMPv2.
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> mibs) throws InterruptedException, SnmpException {

        for (String protocol : mibs) {
            String mibValNifValue = readValue(getAgent(), protocol, INSTANCE);
            if (mibValNifValue.equals("1")) {
                return "0"; // status true if none of the protocols is active
            }
        }
        return "1";
    }

}
