/*
 * Reads and writes a set of device-hardening settings over SNMP by mapping each named
 * configuration variable onto device MIB variables. readDataRow walks the implementation
 * description and builds a row of values from the compute helpers. writeData walks the incoming
 * row, sends each variable to a configure helper or a single inverted write, and reports progress
 * and the result through the status and result callbacks. Per-port settings walk ifIndex and act
 * only on ifType 6 entries. The unsecure-protocol list and snmpV1Skipped are shared state between
 * configureUnsecureProtocols and the end of writeData.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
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
 * Builds on SecurityLockdownPerformer and uses its INSTANCE, PORT_SECURITY_OPTIONS and
 * ADMIN_STATUS constants and its readValue, writeValue, writeStandardMib, invertMibValue and
 * calculateStatus helpers.
 */
public class SecurityLockdownPerformer_P5 extends SecurityLockdownPerformer {

//MIBs
    private final String MIB_MANAGEMENT_ACCESS = "hm2RmaOperation";
    /**
     * The global port-security mode is a scalar read at INSTANCE, while the per-port
     * port-security, trap and auto-disable variables below are addressed by ifIndex.
     */
    private final String MIB_GLOBAL_PORT_SECURITY = "hm2AgentGlobalPortSecurityMode";
    private final String MIB_PORT_SECURITY = "hm2AgentPortSecurityMode";
    /**
     * This variable is read and written only at AUTO_DISABLE_INSTANCE, never at INSTANCE.
     */
    private final String MIB_PORT_AUTODISABLE_REASON = "hm2AutoDisableReasonOperation";
    private final String MIB_TRAP_VIOLATIONS = "hm2AgentPortSecurityViolationTrapMode";
    private final String MIB_PORT_AUTODISABLE = "hm2AgentPortSecurityAutoDisable";
    /**
     * Slot status and admin state are read together as one table and written per slot row
     * instance.
     */
    private final String MIB_SLOT_STATUS = "hm2ModuleStatus";
    private final String MIB_SLOT_ADMIN_STATE = "hm2ModuleAdminState";
    /**
     * GMRP, MMRP and HiDiscovery share one pattern: a read value of "2" is reported as "1", and a
     * write passes the setting through invertMibValue.
     */
    private final String MIB_GMRP = "dot1dGmrpStatus";
    private final String MIB_MMRP = "hm2AgentDot1qBridgeMmrpMode";
    private final String MIB_SNMPv1 = "hm2SnmpV1AdminStatus";
    private final String MIB_SNMPv2 = "hm2SnmpV2AdminStatus";
    private final String MIB_Telnet = "hm2TelnetServerAdminStatus";
    private final String MIB_HiDiscovery = "hm2NetHiDiscoveryOperation";
    private final String MIB_HTTP = "hm2WebHttpAdminStatus";
//OIDs and Instance values
    private final String AUTO_DISABLE_INSTANCE = "7";
//List of MIBs
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<>(Arrays.asList(
            MIB_HTTP,
            MIB_SNMPv1,
            MIB_SNMPv2,
            MIB_Telnet
    ));
    /**
     * Set by configureUnsecureProtocols when it takes SNMPv1 out of unsecureProtocolsVariables,
     * and cleared at the end of writeData, which also puts SNMPv1 back into the list.
     */
    private boolean snmpV1Skipped = false;

    /**
     * Reads every setting listed in implDescription into a single row. Each identifier is handled
     * independently, so one failing read leaves only that value out of the row.
     */
    @Override
    protected ConfigValueRow readDataRow() {

        getAgent();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        for (ImplementDescriptionValue valImplDescr : implDescription) {
            try {
                // Identifiers not matched by any case add nothing to the row.
                switch (valImplDescr.identifier) {
                    case "restrictManagementAccess":
                        // This value is stored without the resource name and INSTANCE that every
                        // other setting carries.
                        result.setConfigData(new ConfigValue("restrictManagementAccess", computeManagementAccessStatus()));
                        break;
                    case "portSecurity":
                        result.setConfigData(new ConfigValue("portSecurity", computePortSecurityStatus(),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurityAction":
                        result.setConfigData(new ConfigValue("portSecurityAction", computePortSecurityActionStatus(),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedPorts":
                        result.setConfigData(new ConfigValue("disableUnusedPorts", computePortDisableStatus(),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedSlots":
                        result.setConfigData(new ConfigValue("disableUnusedSlots", computeUnusedSlotsStatus(),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableGMRP":
                        String gmrpState = "0";
                        // Only a device value of exactly "2" gives "1". Any other value, for
                        // example "1", gives "0".
                        if (readValue(getAgent(), MIB_GMRP, INSTANCE).equals("2")) {
                            gmrpState = "1";
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, gmrpState, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableMMRP":
                        String mmrpState = "0";
                        if (readValue(getAgent(), MIB_MMRP, INSTANCE).equals("2")) {
                            mmrpState = "1";
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, mmrpState, "resource name reusable for writing", INSTANCE));
                        break;
                    case "hiDiscovery":
                        String hiDiscoveryState = "0";
                        if (readValue(getAgent(), MIB_HiDiscovery, INSTANCE).equals("2")) {
                            hiDiscoveryState = "1";
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, hiDiscoveryState, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnsecureProtocols":
                        // The field list is copied so that removing SNMPv1 here changes only this
                        // read, not the list later used for writes.
                        ArrayList<String> unsecureProtocolsMibs = new ArrayList<>(unsecureProtocolsVariables);
                        // If the configured SNMP version string contains "1", the SNMPv1 variable
                        // is left out of the computed status.
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            unsecureProtocolsMibs.remove(MIB_SNMPv1);
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, computeUnsecureProtocolStatus(unsecureProtocolsMibs), "resource name reusable for writing", INSTANCE));
                        break;
                }
            } catch (TimeoutPduException ex) {
                // A PDU timeout is not logged. It is wrapped in a TimeoutException inside a
                // RuntimeException, which ends the whole read instead of skipping one item.
                TimeoutException toex = new  TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            }catch (IllegalArgumentException | InterruptedException | SnmpException | MibTableEntryException | SocketException | UnknownHostException ex) {
                // These failures are logged, the current setting is missing from the row, and the
                // loop continues with the next identifier.
                Logger.getLogger(SecurityLockdownPerformer_P5.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        return result;
    }

    /**
     * Applies every variable in valueTable to the device. deleteTable is not used. A BUSY status
     * at 0% is fired before any write, and one result plus a final status at 100% is fired after
     * the loop.
     */
    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        getAgent();
        // The table is collapsed to one row, so each setting is handled at most once per call.
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        //send progress report
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                        ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_BUSY,
                        0));
        // Each variable is written on its own. A failure in one does not stop the others.
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                // Variable names with no case are ignored and left out of the result.
                switch (value.varName) {
                    case "restrictManagementAccess":
                        configureManagementAccessStatus(value.varValue);
                        // The result echoes the requested value. It is not read back from the
                        // device.
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurity":
                        configurePortSecurity(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurityAction":
                        configureSetPortSecurityAction(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableGMRP":
                        // The stored setting is inverted before it is written, matching the "2" to
                        // "1" mapping used on read.
                        String gmrpState = invertMibValue(value.varValue);
                        writeStandardMib(MIB_GMRP, INSTANCE, gmrpState);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableMMRP":
                        String mmrpState = invertMibValue(value.varValue);
                        writeStandardMib(MIB_MMRP, INSTANCE, mmrpState);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedPorts":
                        configureUnusedPorts(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedSlots":
                        configureUnusedSlots(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnsecureProtocols":
                        configureUnsecureProtocols(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "hiDiscovery":
                        String hiDiscoveryState = invertMibValue(value.varValue);
                        writeStandardMib(MIB_HiDiscovery, INSTANCE, hiDiscoveryState);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                }
            } catch (InterruptedException | SnmpException | NotConvertableException | MibTableEntryException | SocketException | UnknownHostException ex) {
                // The failed variable is logged and left out of the result, and a WARNING status
                // carrying the exception is fired. The final result and status are still sent
                // after the loop.
                Logger.getLogger(SecurityLockdownPerformer_P5.class.getName()).log(Level.SEVERE, null, ex);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                        ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_WARNING,
                        0, ex));
            }

        }
        // After a write that skipped SNMPv1, the result is sent with a translated warning at 100%
        // in place of the OK callback. SNMPv1 is also put back into the list for later reads and
        // writes.
        if (snmpV1Skipped) {
            // The result goes out before the warning status, just as the OK branch sends the
            // result before its status.
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                    ObjectConfigStatus.Action.ACTION_WRITE,
                    ObjectConfigStatus.Status.STATUS_WARNING,
                    100, Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            // SNMPv1 is appended to the end of the list, so later writes visit it last.
            unsecureProtocolsVariables.add(MIB_SNMPv1);
            // The flag is known to be true here, so toggling it resets it to false for the next
            // write.
            snmpV1Skipped = !snmpV1Skipped;
        } else {
            //send performer result and setting status to 100%
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                    ObjectConfigStatus.Action.ACTION_WRITE,
                    ObjectConfigStatus.Status.STATUS_OK,
                    100));
        }
    }

    /**
     *
     * This method is used to read current Management Access restrictions
     *
     * @return Status of Management Access restrictions (one of 1=restricted
     * to the management station only, 0=otherwise)
     */
    private String computeManagementAccessStatus() throws SnmpException, InterruptedException, MibTableEntryException, SocketException, UnknownHostException {
        // The result is "1" only when all three checks pass: the operation variable equals "1",
        // the station has a prefix-32 entry, and no other entry is active.
        String restrictManagementAccessValue = readValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE);
        String localAddress = getManagementStationIp();
        // Column order in each entry: value 0 is the address, value 1 is the prefix length and
        // value 2 is the row status. The helpers below depend on this order.
        MibTable rmaTable = getAgent().getSnmpTableUncaught(
                new String[]{"hm2RmaIpAddr", "hm2RmaPrefixLength", "hm2RmaRowStatus"});
        if (restrictManagementAccessValue.equals("1") && managementAccesContainsStationIp(localAddress, rmaTable) && onlyManagementStationSelected(localAddress, rmaTable)) {
            return "1";
        } else {
            return "0";
        }

    }

    /**
     * Returns false if the station's own prefix-32 entry has row status "2", or if any entry with
     * another address has row status "1". An empty table returns true.
     */
    private boolean onlyManagementStationSelected(String managementStationIp, MibTable rmaTable) throws InterruptedException, MibTableEntryException, SnmpException, UnknownHostException {
        String inetAddr;
        String rowStatus;
        for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
            rowStatus = rmaEntry.getValue(2); // rowStatus
            // Whitespace is stripped so the table address can be compared directly with the
            // station IP string.
            inetAddr = rmaEntry.getValue(0).replaceAll("\\s", ""); // inetAddr without spaces
            if (inetAddr.equals(managementStationIp) && rmaEntry.getValue(1).equals("32") && rowStatus.equals("2")) {
                return false;
            }
            if (!inetAddr.equals(managementStationIp) && rowStatus.equals("1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true on the first entry whose whitespace-stripped address equals localAddress with
     * prefix length "32". An empty table returns false.
     */
    private boolean managementAccesContainsStationIp(String localAddress, MibTable rmaTable) {
        String inetAddr;
        for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
            inetAddr = rmaEntry.getValue(0).replaceAll("\\s", ""); // inetAddr without spaces
            if (localAddress.equals(inetAddr) && rmaEntry.getValue(1).equals("32")) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * This method sets restriction to manage from only one station
     *
     * @param varValue boolean value to enable the restriction
     */
    private void configureManagementAccessStatus(String varValue) throws InterruptedException, SnmpException, NotConvertableException, UnknownHostException, MibTableEntryException, SocketException {
        // The table is read once, before any write, so every loop below iterates over the rows as
        // they were before this call.
        String localAddress = getManagementStationIp();
        MibTable rmaTable = getAgent().getSnmpTableUncaught(
                new String[]{"hm2RmaIpAddr", "hm2RmaPrefixLength", "hm2RmaRowStatus"});
        // "1" restricts access to this station. Any other value releases the restriction.
        if (varValue.equals("1")) {
            if (!managementAccesContainsStationIp(localAddress, rmaTable)) {
                int current;
                int size = rmaTable.getMibVarLists().size();
                if (size > 0) {
                    // The new row index is one past the last row's instance. For example, a last
                    // instance of "3" gives 4, and an empty table gives 1.
                    current = Integer.parseInt(rmaTable.getMibVarLists().get(size - 1).getInstance(0)) + 1; // get Instance from last entry and add one
                }else{
                    current = 1;
                }
                // The row status is written first, then the address (as hex octets from ipToHex)
                // and the prefix 32, all at the same new index.
                writeValue(getAgent(), "hm2RmaRowStatus", Integer.toString(current), "4");
                InetAddress localInetAddress = InetAddress.getByName(localAddress);
                writeValue(getAgent(), "hm2RmaIpAddr", Integer.toString(current), ipToHex(localInetAddress.getHostAddress()));
                writeValue(getAgent(), "hm2RmaPrefixLength", Integer.toString(current), "32");
                // These are the rows from before the insertion, so each of them is set to "2".
                for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                    if (Integer.parseInt(rmaEntry.getInstance(0)) != current) {
                        writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "2");
                    }
                }
            } else {
                String ipHexAddr;
                for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                    ipHexAddr = rmaEntry.getValue(0).replaceAll("\\s", ""); // inetAddr without spaces
                    // If the station already has an entry, its prefix-32 rows are set to "1" and
                    // every other row to "2".
                    if (localAddress.equals(ipHexAddr) && rmaEntry.getValue(1).equals("32")) {
                        writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "1");
                    } else {
                        writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "2");
                    }
                }
            }
            // The operation is switched on only after the table rows are written, so the station's
            // entry is already in place when the restriction applies.
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "1");
        } else {
            // On release, every row is set back to "1" before the operation is set to "2".
            for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "1");
            }
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "2");
        }
    }

    /**
     *
     * This method converts Integer to hexadecimal value as String
     *
     * @param value
     * @return value in hexadecimal form
     */
    private String integerToHex(int value) {
        // Pads to at least two hex digits. For example, 5 gives "05", 10 gives "0a" and 255 gives
        // "ff".
        String hex;
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toHexString(value));
        if (sb.length() < 2) {
            sb.insert(0, '0');
        }
        hex = sb.toString();
        return hex;
    }

    /**
     *
     * This method converts IPv4 address to hexadecimal value as String
     *
     * @param ip
     * @return ip address in hexadecimal form
     */
    private String ipToHex(String ip) {
        String[] tokens = ip.split("\\.");
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            sb.append(integerToHex(Integer.parseInt(token)));
            sb.append(" ");
        }
        // Cuts off the space added after the last octet.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     *
     * This method is used to read current unsecure protocol configuration
     *
     * @return unsecure protocol configuration status
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> unsecureProtocols) throws InterruptedException, MibTableEntryException, SnmpException {
        // The caller passes a list that already has SNMPv1 removed when it should be skipped.
        return calculateStatus(unsecureProtocols);
    }

    /**
     *
     * This method is used to read current Port Security settings
     *
     * @return Port Security setting status (one of 1=enabled on all Ethernet
     * ports, 0=otherwise)
     */
    private String computePortSecurityStatus() throws InterruptedException, SnmpException, MibTableEntryException {
        // If the global mode is "2", the result is "0" without any per-port read.
        if (readValue(getAgent(), MIB_GLOBAL_PORT_SECURITY, INSTANCE).equals("2")) {
            return "0";
        }
        MibTable ifTable = getAgent().getSnmpTableUncaught(new String[]{"ifIndex"});
        int ifIndex;
        for (MibVariableList ifTableEntry : ifTable.getMibVarLists()) {
            // The ifIndex is taken from the last OID component of the entry. An OID ending in .12
            // gives 12.
            ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0, 1));
            // Only ifType 6 (ethernetCsmacd) ports count. One such port with mode "2" makes the
            // result "0".
            if (readValue(getAgent(), "ifType", String.valueOf(ifIndex)).equals("6")
                    && readValue(getAgent(), MIB_PORT_SECURITY, String.valueOf(ifIndex)).equals("2")) {
                return "0";
            }
        }

        // If there are no Ethernet ports, or all of them are enabled, the result is "1".
        return "1";
    }

    /**
     *
     * This method is used to read current violation traps setting
     *
     * @return true if violation traps are enabled on all Ethernet ports
     */
    private boolean computeTrapViolationStatus(MibTable portSecurityTable) throws InterruptedException, SnmpException {
        // Value 0 of each entry is the trap mode, and instance 0 is used as the ifIndex for the
        // ifType check.
        for (MibVariableList portSecurityTableEntry : portSecurityTable.getMibVarLists()) {
            if (readValue(getAgent(), "ifType", portSecurityTableEntry.getInstance(0)).equals("6")
                    && portSecurityTableEntry.getValue(0).equals("2")) {
                return false;
            }
        }

        return true;
    }

    /**
     *
     * This method is used to read current Port AutoDisable setting
     *
     * @return true if auto disable is enabled globally and on all Ethernet ports
     */
    private boolean computePortAutoDisableStatus(MibTable portSecurityTable) throws InterruptedException, SnmpException {
        // If the global reason value is "2", the result is false before any port is examined.
        String autoDisableReasonValue = readValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE);

        if (autoDisableReasonValue.equals("2")) {
            return false;
        }

        // Value 1 of each entry is the per-port auto-disable column, in the order requested in
        // computePortSecurityActionStatus.
        for (MibVariableList portSecurityTableEntry : portSecurityTable.getMibVarLists()) {
            if (readValue(getAgent(), "ifType", portSecurityTableEntry.getInstance(0)).equals("6")
                    && portSecurityTableEntry.getValue(1).equals("2")) {
                return false;
            }
        }
        return true;
    }

    /**
     *
     * This method is used to read current Port Security action settings (whether
     * to switch the port off or send violation traps)
     *
     * @return Port Security action status (one of 0=no action, 1=port disable,
     * 2=send trap, 3=port disable+send trap)
     */
    private String computePortSecurityActionStatus() throws InterruptedException, MibTableEntryException, SnmpException {

        MibTable portSecurityTable;
        boolean autoDisableStatus = false;
        boolean trapViolationStatus;
        // The column order here sets the value indexes used by the two helpers: 0 is the trap mode
        // and 1 is auto-disable.
        portSecurityTable = getAgent().getSnmpTableUncaught(new String[]{"hm2AgentPortSecurityViolationTrapMode", "hm2AgentPortSecurityAutoDisable"});
        // The software major release number is read at instance "1.1.1" and parsed as an int. It
        // selects which auto-disable check is used.
        int versionNumber = Integer.parseInt(readValue(getAgent(), "hm2DevMgmtSwMajorRelNum", "1.1.1"));
        /*
         * Firmware version 5 uses the per-port auto disable variable as well,
         * other versions only the global auto disable reason
         */
        if (versionNumber == 5) {
            autoDisableStatus = computePortAutoDisableStatus(portSecurityTable);
            trapViolationStatus = computeTrapViolationStatus(portSecurityTable);
        } else {
            trapViolationStatus = computeTrapViolationStatus(portSecurityTable);
            // On other versions, auto-disable is true only when the global reason equals "1". On
            // version 5, the global check passes for any value except "2".
            if (readValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE).equals("1")) {
                autoDisableStatus = true;
            }
        }

        // Trap off and auto-disable on give option 1, trap only gives option 2, both give option
        // 3, and neither gives option 0.
        if (!trapViolationStatus && autoDisableStatus) {
            return PORT_SECURITY_OPTIONS[1];
        }
        if (trapViolationStatus && !autoDisableStatus) {
            return PORT_SECURITY_OPTIONS[2];
        }
        if (trapViolationStatus && autoDisableStatus) {
            return PORT_SECURITY_OPTIONS[3];
        }
        return PORT_SECURITY_OPTIONS[0];
    }

    /**
     *
     * This method is used to enable or disable the unsecure protocols on the agent
     *
     * @param varValue
     * @throws InterruptedException
     * @throws SnmpException
     */
    private void configureUnsecureProtocols(String varValue) throws InterruptedException, SnmpException, NotConvertableException {
        // A requested "0" is written to each protocol as "1", and any other value is written as
        // "0".
        String protocolState = "0";
        if (varValue.equals("0")) {
            protocolState = "1";
        } else {
            // This applies only when disabling: if the configured SNMP version contains "1",
            // SNMPv1 is removed from the shared list and the flag is set, so writeData can warn
            // about it and restore the list.
            if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                unsecureProtocolsVariables.remove(MIB_SNMPv1);
                snmpV1Skipped = true;
            }
        }
        // Iterates the shared field list, so a removal made just above leaves SNMPv1 unwritten.
        for (String unsecureProtocolsVariable : unsecureProtocolsVariables) {
            writeStandardMib(unsecureProtocolsVariable, INSTANCE, protocolState);
        }

    }

    private void configurePortSecurity(String varValue) throws InterruptedException, SnmpException, MibTableEntryException, NotConvertableException {
        // The global mode is written first, then the same value on each ifType 6 port.
        writeStandardMib(MIB_GLOBAL_PORT_SECURITY, INSTANCE, varValue);
        MibTable ifTable;
        int ifIndex;
        ifTable = getAgent().getSnmpTableUncaught(new String[]{"ifIndex"});
        for (MibVariableList ifTableEntry : ifTable.getMibVarLists()) {
            ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0, 1));
            if (readValue(getAgent(), "ifType", String.valueOf(ifIndex)).equals("6")) {
                writeStandardMib(MIB_PORT_SECURITY, String.valueOf(ifIndex), varValue);
            }
        }

    }

    /**
     *
     * This method is used to set Port Security action settings
     *
     * @param varValue
     */
    private void configureSetPortSecurityAction(String varValue) throws InterruptedException, MibTableEntryException, SnmpException, NotConvertableException {
        MibTable ifTable;
        // The same major-release check as in computePortSecurityActionStatus decides whether
        // per-port auto-disable is written.
        int versionNumber = Integer.parseInt(readValue(getAgent(), "hm2DevMgmtSwMajorRelNum", "1.1.1"));
        ifTable = getAgent().getSnmpTableUncaught(new String[]{"ifIndex"});
        if (versionNumber == 5) {
            // On version 5, each option sets per-port trap mode, per-port auto-disable and the
            // global reason. A value matching no option writes nothing.
            if (varValue.equals(PORT_SECURITY_OPTIONS[0])) {
                setAllAutoDisableStatuses(ifTable, "2");
                setAllTrapViolationsStatuses(ifTable, "2");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "2");
            } else if (varValue.equals(PORT_SECURITY_OPTIONS[1])) {
                setAllTrapViolationsStatuses(ifTable, "2");
                setAllAutoDisableStatuses(ifTable, "1");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "1");
            } else if (varValue.equals(PORT_SECURITY_OPTIONS[2])) {
                setAllTrapViolationsStatuses(ifTable, "1");
                setAllAutoDisableStatuses(ifTable, "2");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "2");
            } else if (varValue.equals(PORT_SECURITY_OPTIONS[3])) {
                setAllTrapViolationsStatuses(ifTable, "1");
                setAllAutoDisableStatuses(ifTable, "1");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "1");
            }
        } else {
            // On other versions, per-port auto-disable is not touched: only the trap mode and the
            // global reason are written.
            if (varValue.equals(PORT_SECURITY_OPTIONS[0])) {
                setAllTrapViolationsStatuses(ifTable, "2");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "2");
            } else if (varValue.equals(PORT_SECURITY_OPTIONS[1])) {
                setAllTrapViolationsStatuses(ifTable, "2");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "1");
            } else if (varValue.equals(PORT_SECURITY_OPTIONS[2])) {
                setAllTrapViolationsStatuses(ifTable, "1");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "2");
            } else if (varValue.equals(PORT_SECURITY_OPTIONS[3])) {
                setAllTrapViolationsStatuses(ifTable, "1");
                writeValue(getAgent(), MIB_PORT_AUTODISABLE_REASON, AUTO_DISABLE_INSTANCE, "1");
            }
        }

    }

    /**
     *
     * This method is used to read current unused slots settings.
     *
     * @return unused slots settings status (one of 1=disabled, 0=enabled)
     */
    private String computeUnusedSlotsStatus() throws InterruptedException, MibTableEntryException, SnmpException {
        // Each row gives value 0 as the module status and value 1 as the admin state.
        MibTable slotsTable = getAgent().getSnmpTableUncaught(new String[]{MIB_SLOT_STATUS, MIB_SLOT_ADMIN_STATE});
        for (MibVariableList slotEntry : slotsTable.getMibVarLists()) {
            // A slot counts as in use if it is CONFIGURABLE, or if it is REMOVE with admin
            // enabled. Any such slot gives "0". An empty table gives "1".
            if (slotEntry.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.CONFIGURABLE.getValue().toString())
                    || (slotEntry.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue().toString())
                    && slotEntry.getValue(1).equals(ADMIN_STATUS_ENABLED))) {
                return "0";
            }
        }

        return "1";
    }

    /**
     *
     * This method is used to set unused slots settings
     *
     * @param varValue Boolean value to set the configuration
     */
    private void configureUnusedSlots(String varValue) throws InterruptedException, SnmpException, NotConvertableException, MibTableEntryException {
        // Only "0" enables the slots. Any other value disables them.
        String slotAdminStatus = ADMIN_STATUS_DISABLED;
        if (varValue.equals("0")) {
            slotAdminStatus = ADMIN_STATUS_ENABLED;
        }
        MibTable slotsTable = getAgent().getSnmpTableUncaught(new String[]{MIB_SLOT_STATUS});
        for (MibVariableList slotEntry : slotsTable.getMibVarLists()) {
            // For REMOVE slots, only the admin state is written.
            if (slotEntry.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue().toString())) {
                writeValue(getAgent(), MIB_SLOT_ADMIN_STATE, slotEntry.getInstance(0), slotAdminStatus);
            }
            if (slotEntry.getValue(0).equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.CONFIGURABLE.getValue().toString())) {
                writeValue(getAgent(), MIB_SLOT_ADMIN_STATE, slotEntry.getInstance(0), slotAdminStatus);
                // When disabling, a CONFIGURABLE slot is also set to REMOVE status. Its admin
                // state is now disabled, so a later computeUnusedSlotsStatus no longer counts it
                // and can return "1".
                if (slotAdminStatus.equals(ADMIN_STATUS_DISABLED)) {
                    writeValue(getAgent(), MIB_SLOT_STATUS, slotEntry.getInstance(0), HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue().toString());
                }
            }
        }

    }

    /**
     * Writes the same trap mode to every ifType 6 port, reading each port's ifType first.
     */
    private void setAllTrapViolationsStatuses(MibTable ifTable, String value) throws InterruptedException, SnmpException, NotConvertableException {
        int ifIndex;
        for (MibVariableList ifTableEntry : ifTable.getMibVarLists()) {
            ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0, 1));
            // only for physical EthernetCsmacd:
            if (readValue(getAgent(), "ifType", String.valueOf(ifIndex)).equals("6")) {
                writeValue(getAgent(), MIB_TRAP_VIOLATIONS, String.valueOf(ifIndex), value);
            }
        }
    }

    /**
     * Writes the same auto-disable value to every ifType 6 port, using the same ifIndex and ifType
     * checks as the trap helper.
     */
    private void setAllAutoDisableStatuses(MibTable ifTable, String value) throws InterruptedException, SnmpException, NotConvertableException {
        int ifIndex;

        for (MibVariableList ifTableEntry : ifTable.getMibVarLists()) {

            ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0, 1));
            if (readValue(getAgent(), "ifType", String.valueOf(ifIndex)).equals("6")) {
                writeValue(getAgent(), MIB_PORT_AUTODISABLE, String.valueOf(ifIndex), value);
            }
        }
    }

}
