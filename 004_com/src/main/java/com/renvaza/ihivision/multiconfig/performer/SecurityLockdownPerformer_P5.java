/*
 * Reads and writes a device's security-lockdown settings over SNMP, mapping each named setting to
 * one or more MIB variables. readDataRow walks the implementation description keys and turns
 * device state into "0"/"1" flags or a PORT_SECURITY_OPTIONS entry per key. writeData walks the
 * request items, pushes each value to the device and echoes it into a result row, reporting busy,
 * warning and final status through the callback supports. Both paths share the
 * unsecureProtocolsVariables list and the snmpV1Skipped flag: a write that leaves SNMPv1 untouched
 * removes it from the list, and writeData puts it back at the end. Per-port work reads ifType for
 * each interface and acts only on type 6 ports.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.data.DataCell;
import com.renvaza.multiconfig.data.DataItem;
import com.renvaza.multiconfig.data.description.ImplDescriptionKey;
import com.renvaza.multiconfig.data.performer.state.PerformerAction;
import com.renvaza.multiconfig.data.performer.state.PerformerStatus;
import com.renvaza.multiconfig.data.row.CommonData;
import com.renvaza.multiconfig.data.row.DataRequest;
import com.renvaza.multiconfig.data.row.DataRow;
import com.renvaza.multiconfig.data.row.factory.DataRowFactory;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultData;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusData;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relies on the parent for INSTANCE, PORT_SECURITY_OPTIONS, the ADMIN_STATUS_* constants,
 * getManagementStationIp, invertMibValue and the readValue/writeValue/writeStandardMib helpers
 * used throughout.
 */
public class SecurityLockdownPerformer_P5 extends SecurityLockdownPerformer {

    /**
     * MIB variable names passed to readValue and writeValue. For MIB_MANAGEMENT_ACCESS, the code
     * writes "1" to restrict access and "2" to leave it unrestricted, and treats a read of "1" as
     * restricted.
     */
    private final String MIB_MANAGEMENT_ACCESS = "hm2RmaOperation";
    private final String MIB_GLOBAL_PORT_SECURITY = "hm2AgentGlobalPortSecurityMode";
    private final String MIB_PORT_SECURITY = "hm2AgentPortSecurityMode";
    private final String MIB_PORT_AUTODISABLE_REASON = "hm2AutoDisableReasonOperation";
    private final String MIB_TRAP_VIOLATIONS = "hm2AgentPortSecurityViolationTrapMode";
    private final String MIB_PORT_AUTODISABLE = "hm2AgentPortSecurityAutoDisable";
    private final String MIB_SLOT_STATUS = "hm2ModuleStatus";
    private final String MIB_SLOT_ADMIN_STATE = "hm2ModuleAdminState";
    private final String MIB_GMRP = "dot1dGmrpStatus";
    private final String MIB_MMRP = "hm2AgentDot1qBridgeMmrpMode";
    private final String MIB_SNMPv1 = "hm2SnmpV1AdminStatus";
    private final String MIB_SNMPv2 = "hm2SnmpV2AdminStatus";
    private final String MIB_Telnet = "hm2TelnetServerAdminStatus";
    private final String MIB_HiDiscovery = "hm2NetHiDiscoveryOperation";
    private final String MIB_HTTP = "hm2WebHttpAdminStatus";
    /**
     * Instance suffix used when writing hm2AutoDisableReasonOperation. The reads of that variable
     * use the literal "7" directly, so the reads and the writes must be changed together.
     */
    private final String AUTO_DISABLE_INSTANCE = "7";
    /**
     * Mutable list shared by reads and writes. configureUnsecureProtocols can remove SNMPv1 from
     * it during a write, so its contents depend on whether writeData has reached its final restore
     * step.
     */
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<String>(
            Arrays.asList(MIB_HTTP, MIB_SNMPv1, MIB_SNMPv2, MIB_Telnet));
    /**
     * Set during a write that disables insecure protocols while the agent's configured SNMP
     * version contains "1". writeData checks it after all items to choose the final warning, then
     * resets it.
     */
    private boolean snmpV1Skipped = false;

    @Override
    protected DataRow readDataRow() {
        getAgent();

        DataRow dataRow = DataRowFactory.create();

        // Each key yields at most one cell. Keys not named in the switch are skipped without
        // notice, so the row holds cells only for recognised names.
        for (ImplDescriptionKey implDescriptionKey : implDescription) {
            try {
                switch (implDescriptionKey.name) {

                    case "restrictManagementAccess":
                        dataRow.add(new DataCell("restrictManagementAccess", computeManagementAccessStatus()));
                        break;

                    case "portSecurity": {
                        dataRow.add(new DataCell("portSecurity", computePortSecurityStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    }

                    case "portSecurityAction": {
                        dataRow.add(new DataCell("portSecurityAction", computePortSecurityActionStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    }

                    case "disableUnusedPorts":
                        dataRow.add(new DataCell("disableUnusedPorts", computePortDisableStatus(), "resource name reusable for writing", INSTANCE));
                        break;

                    case "disableUnusedSlots":
                        dataRow.add(new DataCell("disableUnusedSlots", computeUnusedSlotsStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableGMRP": {
                        String gmrpStatus = "0";
                        // The device value "2" maps to the cell value "1", because the setting is
                        // phrased as "disable GMRP". Any other device value, including "1", yields
                        // "0". Example: device 2 gives cell "1", and device 1 gives cell "0".
                        if (readValue(getAgent(), MIB_GMRP, INSTANCE).equals("2")) {
                            gmrpStatus = "1";
                        }
                        dataRow.add(new DataCell(implDescriptionKey.name, gmrpStatus, "resource name reusable for writing", INSTANCE));

                        break;
                    }

                    case "disableMMRP": {
                        String mmrpStatus = "0";
                        if (readValue(getAgent(), MIB_MMRP, INSTANCE).equals("2")) {
                            mmrpStatus = "1";
                        }
                        dataRow.add(new DataCell(implDescriptionKey.name, mmrpStatus, "resource name reusable for writing", INSTANCE));

                        break;
                    }

                    case "hiDiscovery": {
                        String hiDiscoveryStatus = "0";
                        if (readValue(getAgent(), MIB_HiDiscovery, INSTANCE).equals("2")) {
                            hiDiscoveryStatus = "1";
                        }
                        dataRow.add(new DataCell(implDescriptionKey.name, hiDiscoveryStatus, "resource name reusable for writing", INSTANCE));

                        break;
                    }

                    case "disableUnsecureProtocols": {
                        // Works on a copy so that removing SNMPv1 for this read leaves the shared
                        // list unchanged. When the agent's configured version contains "1",
                        // SNMPv1's own state is left out of the computed status.
                        ArrayList<String> variables = new ArrayList<>(unsecureProtocolsVariables);
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            variables.remove(MIB_SNMPv1);
                        }
                        dataRow.add(new DataCell(implDescriptionKey.name, computeUnsecureProtocolStatus(variables), "resource name reusable for writing", INSTANCE));
                        break;
                    }
                }

            } catch (TimeoutPduException ex) {
                // A timeout is wrapped as the cause of a TimeoutException inside a
                // RuntimeException and aborts the whole read. The other listed exceptions are only
                // logged, and the loop continues with the next key, leaving that key's cell out.
                // NumberFormatException from the version or instance parsing falls under
                // IllegalArgumentException here.
                TimeoutException timeoutException = new TimeoutException();
                timeoutException.initCause(ex);
                throw new RuntimeException(timeoutException);
            } catch (IllegalArgumentException | InterruptedException | SnmpException | MibTableEntryException | SocketException | UnknownHostException ex) {
                Logger.getLogger(SecurityLockdownPerformer_P5.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return dataRow;
    }

    @Override
    public void writeData(DataRequest request, DataRequest previousRequest) {
        getAgent();
        CommonData data = request.getCommonData();
        DataRow dataRow = DataRowFactory.create();

        // Busy status with progress 0 before any write. Each failing item fires a warning carrying
        // its exception, yet processing continues, and a final status at 100 follows once all
        // items are done.
        performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_WRITE, PerformerStatus.STATUS_BUSY, 0));

        // Items are applied in request order. An item's cell is added only after its configure
        // call returns without an exception, so items that fail are missing from the result row.
        for (DataItem item : data.getItems()) {
            try {
                switch (item.key) {

                    case "restrictManagementAccess":
                        configureManagementAccessStatus(item.value);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;

                    case "portSecurity": {
                        configurePortSecurity(item.value);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    }

                    case "portSecurityAction": {
                        configureSetPortSecurityAction(item.value);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    }

                    case "disableGMRP": {
                        // values for GMRP in intelliVisual are inverted!
                        String gmrpStatus = invertMibValue(item.value);
                        writeStandardMib(MIB_GMRP, INSTANCE, gmrpStatus);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    }

                    case "disableMMRP": {
                        // values for MMRP in intelliVisual are inverted!
                        String mmrpStatus = invertMibValue(item.value);
                        writeStandardMib(MIB_MMRP, INSTANCE, mmrpStatus);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    }

                    case "disableUnusedPorts":
                        configureUnusedPorts(item.value);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;

                    case "disableUnusedSlots":
                        configureUnusedSlots(item.value);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;

                    case "disableUnsecureProtocols": {
                        configureUnsecureProtocols(item.value);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    }

                    case "hiDiscovery": {
                        // values for hiDiscovery in intelliVisual are inverted!
                        String hiDiscoveryStatus = invertMibValue(item.value);
                        writeStandardMib(MIB_HiDiscovery, INSTANCE, hiDiscoveryStatus);
                        dataRow.add(new DataCell(item.key, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    }
                }

            } catch (InterruptedException | SnmpException | NotConvertableException | MibTableEntryException | SocketException | UnknownHostException ex) {
                Logger.getLogger(SecurityLockdownPerformer_P5.class.getName()).log(Level.SEVERE, null, ex);
                performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_WRITE, PerformerStatus.STATUS_WARNING, 0, ex));
            }
        }
        if (snmpV1Skipped) {
            // The result row is fired before the warning status, the same order as the OK path
            // below.
            performerResultCBSupport.fireCBData(new PerformerResultData(this, dataRow, PerformerAction.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_WRITE, PerformerStatus.STATUS_WARNING, 100,Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            // Restores SNMPv1 to the shared list that configureUnsecureProtocols removed it from,
            // and clears the flag. Without this, every later read and write on this instance would
            // leave SNMPv1 out. On this path the result row is fired with the warning as final status.
            unsecureProtocolsVariables.add(MIB_SNMPv1);
            // Only reached when the flag is true, so the flip always leaves it false for the next
            // write.
            snmpV1Skipped = !snmpV1Skipped;
        } else {

            // Normal path: the result row is fired first, then STATUS_OK at progress 100.
            performerResultCBSupport.fireCBData(new PerformerResultData(this, dataRow, PerformerAction.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_WRITE, PerformerStatus.STATUS_OK, 100));
        }
    }

    private String computeManagementAccessStatus() throws SnmpException, InterruptedException, MibTableEntryException,
            SocketException, UnknownHostException {
        String managementAccessOn = readValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE);

        //Determine management station IP address
        String managementStationIP = getManagementStationIp();
        MibTable snmpTable;
        // The column order fixes the indexes used below: getValue(0) is the address, getValue(1)
        // the prefix and getValue(2) the row status.
        String[] oids = {"hm2RmaIpAddr", "hm2RmaPrefixLength", "hm2RmaRowStatus"};
        snmpTable = getAgent().getSnmpTableUncaught(oids);

        if (managementAccessOn.equals("1") && managementAccesContainsStationIp(managementStationIP, snmpTable) 
                && onlyManagementStationSelected(managementStationIP, snmpTable)) {
            return "1";
        }
        return "0";
    }

    private boolean onlyManagementStationSelected(String managementStationIP, MibTable snmpTable)
            throws InterruptedException, MibTableEntryException, SnmpException, UnknownHostException {
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            String rowStatus = mibVarList.getValue(2);
            String ip = mibVarList.getValue(0);
            // Whitespace is stripped from the table's address before comparing, since the agent
            // may return it spaced out.
            ip = ip.replaceAll("\\s", "");

            if (ip.equals(managementStationIP) && mibVarList.getValue(1).equals("255.255.255.255") && rowStatus.equals("2")) {
                return false;
            } else if (!ip.equals(managementStationIP) && rowStatus.equals("1")) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true at the first row whose whitespace-free address equals the station IP with
     * prefix 255.255.255.255. The same address with any other prefix does not count.
     */
    private boolean managementAccesContainsStationIp(String managementStationIP, MibTable snmpTable) {
        for (MibVariableList mibVariableLi : snmpTable.getMibVarLists()) {
            String ip = mibVariableLi.getValue(0);
            ip = ip.replaceAll("\\s", "");
            if (managementStationIP.equals(ip) && mibVariableLi.getValue(1).equals("255.255.255.255")) {
                return true;
            }
        }
        return false;
    }

    /*
        first of all show only management station ip, set rowstatus to active for those and all others to notInService
     */
    private void configureManagementAccessStatus(String on) throws InterruptedException, SnmpException,
            NotConvertableException, UnknownHostException, MibTableEntryException, SocketException {
        String managementStationIP = getManagementStationIp();

        MibTable snmpTable;
        String[] oids = {"hm2RmaIpAddr", "hm2RmaPrefixLength", "hm2RmaRowStatus"};
        snmpTable = getAgent().getSnmpTableUncaught(oids);

        // Any value other than "1" takes the unrestricted branch at the bottom.
        if (on.equals("1")) {
            if (!managementAccesContainsStationIp(managementStationIP, snmpTable)) {
                // The new row index is the last listed row's instance plus one, or 1 for an empty
                // table. Example: a last row at instance 3 gives new row 4. This relies on the
                // last listed row carrying the highest index.
                int tableSize = snmpTable.getMibVarLists().size();
                int row = 1;

                //find table end
                if (tableSize > 0) {
                    MibVariableList mibVarList = (MibVariableList) snmpTable.getMibVarLists().get(tableSize - 1);
                    row = Integer.parseInt(mibVarList.getInstance(0));
                    row++;
                }

                //create station and set IP
                writeValue(getAgent(), "hm2RmaRowStatus", Integer.toString(row), "4");
                InetAddress ia = InetAddress.getByName(managementStationIP);
                String stationAsHex = ipToHex(ia.getHostAddress());
                writeValue(getAgent(), "hm2RmaIpAddr", Integer.toString(row), stationAsHex);
                writeValue(getAgent(), "hm2RmaPrefixLength", Integer.toString(row), "255.255.255.255");
                
                //set all others to notinservice
                for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
                    //Don' t modify the new entry's rowStatus
                    if (Integer.parseInt(mibVarList.getInstance(0)) != row) {
                        // The table was read before the new row was created, so this loop covers
                        // only the earlier rows. The index check also skips any row that shares
                        // the new index.
                        writeValue(getAgent(), "hm2RmaRowStatus", mibVarList.getInstance(0), "2");
                    }
                }

            } else { //management station ip is already in the list
                // The station is already listed: its host entry is set active ("1") and every
                // other row is set notInService ("2"), including any other row with the station
                // address but a wider prefix.
                for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
                    String ip = mibVarList.getValue(0);
                    ip = ip.replaceAll("\\s", "");
                    //set all others to notinservice - check for ip and prefixlength
                    if (managementStationIP.equals(ip) && mibVarList.getValue(1).equals("255.255.255.255")) {
                        writeValue(getAgent(), "hm2RmaRowStatus", mibVarList.getInstance(0), "1");
                    } else {
                        writeValue(getAgent(), "hm2RmaRowStatus", mibVarList.getInstance(0), "2");
                    }
                }
            }
            //activate mangement access
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "1");
        } else {
            //set everything to active
            for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
                // Reactivates every row before switching the mode to unrestricted, undoing the
                // notInService marks set by an earlier restriction.
                writeValue(getAgent(), "hm2RmaRowStatus", mibVarList.getInstance(0), "1");
            }
            //set management mode to unrestricted
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "2");
        }

    }

    /**
     * Formats an int as lowercase hex padded to at least two digits. Example: 10 becomes "0a" and
     * 255 becomes "ff". Values above 255 give longer strings.
     */
    private String integerToHex(int decimal) {
        StringBuilder hex = new StringBuilder();
        hex.append(Integer.toHexString(decimal));
        if (hex.length() < 2) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    /**
     * Expects a dotted IPv4 string. Each part is converted to hex and followed by a space, and the
     * substring drops the final space.
     */
    private String ipToHex(String ip) {
        String[] split = ip.split("\\.");

        StringBuilder hexIP = new StringBuilder();
        for (String s : split) {
            hexIP.append(integerToHex(Integer.parseInt(s)));
            hexIP.append(" ");
        }
        return hexIP.substring(0, hexIP.length() - 1);
    }

    private String computeUnsecureProtocolStatus(ArrayList<String> variables) throws InterruptedException,
            MibTableEntryException, SnmpException {
        return calculateStatus(variables);
    }

    /**
     * A global mode of "2" returns "0" without checking ports. Otherwise the method scans every
     * interface and returns "0" at the first Ethernet port whose mode is "2". It returns "1" if
     * none is found, including when there are no Ethernet ports.
     */
    private String computePortSecurityStatus() throws InterruptedException, SnmpException, MibTableEntryException {
        String globalMibValue = readValue(getAgent(), MIB_GLOBAL_PORT_SECURITY, INSTANCE);

        if (globalMibValue.equals("2")) //false
        {
            return "0"; //false
        }

        MibTable snmpTable;
        String[] oids = {"ifIndex"};

        snmpTable = getAgent().getSnmpTableUncaught(oids);

        //Check each ethernet port for port security being enabled
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            // The interface index is the last component of the row's OID and is used as the
            // instance for the per-port reads.
            int instance = Integer.parseInt(mibVarList.getOidFromEnd(0, 1));
            String portType = readValue(getAgent(), "ifType", String.valueOf(instance));
            if (portType.equals("6")) { //ethernet is type 6
                String localMibValue = readValue(getAgent(), MIB_PORT_SECURITY, String.valueOf(instance));
                if (localMibValue.equals("2")) {
                    return "0";
                }
            }
        }

        return "1";
    }

    /**
     * Reads column 0 (trap mode) of the table built in computePortSecurityActionStatus. After the
     * first Ethernet port with "2", checkPorts stops further ifType reads, but the loop still runs
     * to the end. With no Ethernet ports the result is true.
     */
    private boolean computeTrapViolationStatus(MibTable snmpTable) throws InterruptedException, SnmpException {
        boolean trapViolations;
        boolean checkPorts = true;
        trapViolations = true;
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            if (checkPorts) {
                String portType = readValue(getAgent(), "ifType", mibVarList.getInstance(0));
                if (portType.equals("6")) { //ethernet is type 6
                    String trapViolationsMib = mibVarList.getValue(0);
                    if (trapViolationsMib.equals("2")) {
                        trapViolations = false;
                        checkPorts = false;
                    }
                }
            }
        }
        return trapViolations;
    }

    /**
     * A global reason value of "2" gives false without any port reads. Otherwise column 1
     * (per-port auto-disable) is checked on each Ethernet port until one reads "2".
     */
    private boolean computePortAutoDisableStatus(MibTable snmpTable) throws InterruptedException, SnmpException {
        boolean autoDisable = true;
        boolean checkPorts = true;
        String autoDisableMib = readValue(getAgent(), "hm2AutoDisableReasonOperation", "7");
        if (autoDisableMib.equals("2")) {
            autoDisable = false;
            checkPorts = false;
        }

        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            if (checkPorts) {
                String portType = readValue(getAgent(), "ifType", mibVarList.getInstance(0));
                if (portType.equals("6")) { //ethernet is type 6

                    String autoDisableMibValue = mibVarList.getValue(1);
                    if (autoDisableMibValue.equals("2")) //false
                    {
                        autoDisable = false;
                        checkPorts = false;
                    }
                }
            }
        }
        return autoDisable;
    }

    /**
     * Combines the two flags into an option index: neither gives 0, auto-disable only gives 1,
     * traps only gives 2, and both give 3.
     */
    private String computePortSecurityActionStatus()
            throws InterruptedException, MibTableEntryException, SnmpException {
        boolean autoDisable = false;
        boolean trapViolations = false;

        MibTable snmpTable;
        String[] oids = {"hm2AgentPortSecurityViolationTrapMode", "hm2AgentPortSecurityAutoDisable"};

        snmpTable = getAgent().getSnmpTableUncaught(oids);

        // The software major release number picks the method. Release 5 checks per-port
        // auto-disable together with the global reason. Other releases check per-port trap mode
        // and take auto-disable from the global reason alone, where "1" means true.
        if (Integer.parseInt(readValue(getAgent(), "hm2DevMgmtSwMajorRelNum", "1.1.1")) == 5) { //if P5
            autoDisable = computePortAutoDisableStatus(snmpTable);
            trapViolations = computeTrapViolationStatus(snmpTable);
        } else {
            trapViolations = computeTrapViolationStatus(snmpTable);
            String autoDisableMib = readValue(getAgent(), "hm2AutoDisableReasonOperation", "7");
            if (autoDisableMib.equals("1")) { //true
                autoDisable = true;
            }
        }

        if (trapViolations == false && autoDisable == true) {
            return PORT_SECURITY_OPTIONS[1];
        } else if (trapViolations == true && autoDisable == false) {
            return PORT_SECURITY_OPTIONS[2];
        } else if (trapViolations == true && autoDisable == true) {
            return PORT_SECURITY_OPTIONS[3];
        }

        return PORT_SECURITY_OPTIONS[0];
    }

    /**
     * An action of "0" writes "1" to every listed protocol. Any other action writes "0". When it
     * writes "0" and the agent's configured version contains "1", SNMPv1 is first removed from the
     * list.
     */
    private void configureUnsecureProtocols(String action) throws InterruptedException, SnmpException,
            NotConvertableException {
        String mibAction = "0";
        if (action.equals("0")) {
            mibAction = "1";
        } else if (getAgent().getConfiguredSnmpVersion().contains("1")) {
            // Removes SNMPv1 from the shared field rather than from a copy, so the loop below
            // skips it. writeData later restores it and raises the skipped warning.
            unsecureProtocolsVariables.remove(MIB_SNMPv1);
            snmpV1Skipped = true;
        }

        for (String oid : unsecureProtocolsVariables) {
            writeStandardMib(oid, INSTANCE, mibAction);
        }
    }

    private void configurePortSecurity(String action) throws InterruptedException, SnmpException,
            MibTableEntryException, NotConvertableException {
        // The value is written unchanged to the global mode first, then to the per-port mode of
        // each Ethernet interface.
        String mibAction = action;

        writeStandardMib(MIB_GLOBAL_PORT_SECURITY, INSTANCE, mibAction);

        MibTable snmpTable;
        String[] oids = {"ifIndex"};

        snmpTable = getAgent().getSnmpTableUncaught(oids);
        //Set the port security mode on each ethernet port
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            int instance = Integer.parseInt(mibVarList.getOidFromEnd(0, 1));
            String portType = readValue(getAgent(), "ifType", String.valueOf(instance));
            if (portType.equals("6")) { //ethernet is type 6
                writeStandardMib(MIB_PORT_SECURITY, String.valueOf(instance), mibAction);
            }
        }
    }

    /**
     * On major release 5, each option sets per-port trap mode, per-port auto-disable and the
     * global reason. Other releases set per-port trap mode and the global reason only. An action
     * that matches no option writes nothing.
     */
    private void configureSetPortSecurityAction(String action) throws InterruptedException, MibTableEntryException,
            SnmpException, NotConvertableException {
        int majorVersion = Integer.parseInt(readValue(getAgent(), "hm2DevMgmtSwMajorRelNum", "1.1.1"));
        MibTable snmpTable;
        String[] oids = {"ifIndex"};

        // Only the row instances of this table are used, to address each interface in the set
        // helpers.
        snmpTable = getAgent().getSnmpTableUncaught(oids);

        if (majorVersion == 5) {
            if (action.equals(PORT_SECURITY_OPTIONS[0])) {
                setAllAutoDisableStatuses(snmpTable, "2"); //false
                setAllTrapViolationsStatuses(snmpTable, "2"); //false
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "2");
            } else if (action.equals(PORT_SECURITY_OPTIONS[1])) {
                setAllTrapViolationsStatuses(snmpTable, "2"); //false
                setAllAutoDisableStatuses(snmpTable, "1"); //true
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "1");
            } else if (action.equals(PORT_SECURITY_OPTIONS[2])) {
                setAllTrapViolationsStatuses(snmpTable, "1"); //true
                setAllAutoDisableStatuses(snmpTable, "2"); //false
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "2");
            } else if (action.equals(PORT_SECURITY_OPTIONS[3])) {
                setAllTrapViolationsStatuses(snmpTable, "1");
                setAllAutoDisableStatuses(snmpTable, "1");
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "1");
            }
        } else {
            if (action.equals(PORT_SECURITY_OPTIONS[0])) {
                setAllTrapViolationsStatuses(snmpTable, "2");
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "2"); //false
            } else if (action.equals(PORT_SECURITY_OPTIONS[1])) {
                setAllTrapViolationsStatuses(snmpTable, "2");
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "1"); //true
            } else if (action.equals(PORT_SECURITY_OPTIONS[2])) {
                setAllTrapViolationsStatuses(snmpTable, "1");
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "2"); //false
            } else if (action.equals(PORT_SECURITY_OPTIONS[3])) {
                setAllTrapViolationsStatuses(snmpTable, "1");
                writeValue(getAgent(), "hm2AutoDisableReasonOperation", AUTO_DISABLE_INSTANCE, "1"); //true
            }

        }
    }

    /**
     * Returns "0" if any slot is configurable, or is removed while its admin state is enabled.
     * Otherwise it returns "1", including for an empty table. The loop stops at the first slot
     * that makes the result "0".
     */
    private String computeUnusedSlotsStatus() throws InterruptedException, MibTableEntryException, SnmpException {
        boolean disableSlots = true;

        MibTable snmpTable;
        String[] oids = {MIB_SLOT_STATUS, MIB_SLOT_ADMIN_STATE};

        snmpTable = getAgent().getSnmpTableUncaught(oids);
        
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            if (mibVarList.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.CONFIGURABLE.getValue().toString()) || 
                (mibVarList.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue().toString()) && mibVarList.getValue(1).equals(ADMIN_STATUS_ENABLED))) {
                disableSlots = false;
                break;
            }
        }

        if (disableSlots == true) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * An action of "0" enables the admin state, and any other action disables it.
     */
    private void configureUnusedSlots(String action) throws InterruptedException, SnmpException, NotConvertableException,
            MibTableEntryException {
        String mibAction = ADMIN_STATUS_DISABLED;
        if (action.equals("0")) {
            mibAction = ADMIN_STATUS_ENABLED;
        }

        MibTable snmpTable;
        String[] oids = {MIB_SLOT_STATUS};

        //set every slot to that state
        snmpTable = getAgent().getSnmpTableUncaught(oids);
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
        // first set slot admin state and then slot status
            if (mibVarList.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue().toString())){
                // Removed slots get only their admin state changed.
                writeValue(getAgent(), MIB_SLOT_ADMIN_STATE, mibVarList.getInstance(0), mibAction);
            }
            if (mibVarList.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.CONFIGURABLE.getValue().toString())) {
                // Configurable slots get their admin state first. When disabling, their status is
                // then set to removed, which is the state computeUnusedSlotsStatus later reads
                // back as "1".
                writeValue(getAgent(), MIB_SLOT_ADMIN_STATE, mibVarList.getInstance(0), mibAction);
                // if mibAction is disable also set slot status to removed
                if(mibAction.equals(ADMIN_STATUS_DISABLED)) {
                    writeValue(getAgent(), MIB_SLOT_STATUS, mibVarList.getInstance(0), HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue().toString());
                }
            }
        }
    }

    /**
     * Both set helpers ignore the table's column values and use only each row's OID suffix as the
     * interface index. They do one ifType read per row and write only to type 6 ports.
     */
    private void setAllTrapViolationsStatuses(MibTable snmpTable, String action) throws InterruptedException,
            SnmpException, NotConvertableException {
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            int instance = Integer.parseInt(mibVarList.getOidFromEnd(0, 1));
            String portType = readValue(getAgent(), "ifType", String.valueOf(instance));
            if (portType.equals("6")) { //ethernet is type 6
                writeValue(getAgent(), MIB_TRAP_VIOLATIONS, String.valueOf(instance), action);
            }
        }
    }

    private void setAllAutoDisableStatuses(MibTable snmpTable, String action) throws InterruptedException,
            SnmpException, NotConvertableException {
        for (MibVariableList mibVarList : snmpTable.getMibVarLists()) {
            int instance = Integer.parseInt(mibVarList.getOidFromEnd(0, 1));
            String portType = readValue(getAgent(), "ifType", String.valueOf(instance));
            if (portType.equals("6")) { //ethernet is type 6
                writeValue(getAgent(), MIB_PORT_AUTODISABLE, String.valueOf(instance), action);
            }
        }
    }
    
}
