/*
 * Reads and writes a device's security lockdown settings over SNMP. It turns groups of MIB values
 * into "1"/"0" or option values for display, and turns submitted values back into MIB writes.
 * readDataRow walks the inherited implDescription entries and, per identifier, calls a compute
 * helper or reads a MIB directly to fill one row. writeData walks the submitted variables, hands
 * each to a configure helper or a direct write, and collects the submitted values into a result
 * row. Both use getAgent() and the inherited readValue, writeValue and writeStandardMib helpers.
 * State that lives across calls is the unsecureProtocolsVariables list and snmpV1Skipped, which
 * configureUnsecureProtocols sets and writeData clears at the end of the same write.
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
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Security lockdown Performer that deals with P4 devices
 *
 */
public class SecurityLockdownPerformer_P4 extends SecurityLockdownPerformer {

    //Common MIBs
    private final String MIB_MANAGEMENT_ACCESS = "hmRMAOperation";
    private final String MIB_PORT_SECURITY_ACTION = "hmPortSecAction";
    private final String MIB_MODULE_STATUS = "hmSysModStatus";
    private final String MIB_MODULE_ADMIN_STATUS = "hmSysModAdminState"; 
    private final String MIB_GMRP = "dot1dGmrpStatus";
    private final String MIB_SNMPv1 = "hmNetSNMPv1Status";
    private final String MIB_SNMPv2 = "hmNetSNMPv2Status";
    private final String MIB_HiDiscovery = "hmNetHiDiscoveryStatus";
    private final String MIB_Telnet = "hmSysTelnetEnable";
    private final String MIB_HTTP = "hmSysHTTPEnable";
    private final String MIB_SSHv1_protocol = "hmAgentSSHProtocolLevel";
    private final String MIB_SSH = "hmAgentSSHAdminMode";
    private final String MIB_Sync_V1V3 = "hmNetSNMPSynchronizeV1V3Status";
    private final String MIB_Sync_V3V1 = "hmNetSNMPSynchronizeV3V1Status";

    //Special case
    @SuppressWarnings("CollectionWithoutInitialCapacity")
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<>(Arrays.asList(MIB_SNMPv1, MIB_SNMPv2,MIB_Telnet, MIB_HTTP,MIB_Sync_V1V3, MIB_Sync_V3V1));
    /**
     * Set only by configureUnsecureProtocols, when lockdown is being enabled and the agent's
     * configured SNMP version contains "1". After the loop, writeData reads it to send a warning
     * instead of the OK status, then clears it.
     */
    private boolean snmpV1Skipped = false;

    /**
     * Read all the mibs associated with each param.
     */
    @Override
    protected ConfigValueRow readDataRow() {
        getAgent();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        // Each description entry adds at most one value; an identifier with no case adds nothing,
        // and an entry whose read fails with a logged exception is left out of the row while the
        // loop goes on to the next entry.
        for (ImplementDescriptionValue valImplDescr : implDescription) {
            try {
                switch (valImplDescr.identifier) {
                    case "restrictManagementAccess":
                        result.setConfigData(new ConfigValue("restrictManagementAccess", this.computeManagementAccessStatus()));
                        break;
                    case "portSecurity":
                        // Port security is always reported as on without any device read;
                        // writeData likewise echoes "1" without writing anything.
                        result.setConfigData(new ConfigValue("portSecurity", "1", "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurityAction":
                        result.setConfigData(new ConfigValue("portSecurityAction", computePortSecurityActionStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedPorts":
                        result.setConfigData(new ConfigValue("disableUnusedPorts", computePortDisableStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedSlots":
                        result.setConfigData(new ConfigValue("disableUnusedSlots", computeUnusedSlotsStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableGMRP":
                        String gmrpState = "0";
                        // The setting is the inverse of the MIB: "disableGMRP" reads "1" only when
                        // the MIB holds "2", and any other MIB value, e.g. "1", gives "0".
                        if (readValue(getAgent(), MIB_GMRP, INSTANCE).equals("2")) {
                            gmrpState = "1";
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, gmrpState, "resource name reusable for writing", INSTANCE));
                        break;
                    case "hiDiscovery":
                        String mibValue = readValue(getAgent(), MIB_HiDiscovery, INSTANCE);
                        String hiDiscoveryState = "0";
                        // Same inversion as GMRP: MIB value "2" shows as "1", anything else as
                        // "0".
                        if (mibValue.equals("2")) {
                            hiDiscoveryState = "1";
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, hiDiscoveryState, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnsecureProtocols":
                        // A copy is used so that removing SNMPv1 for this read leaves the shared
                        // list unchanged.
                        ArrayList<String> unsecureProtocolsMibs = new ArrayList<>(unsecureProtocolsVariables);
                        // When the agent's configured SNMP version contains "1", SNMPv1 is left
                        // out of the check, so an enabled SNMPv1 alone does not make the setting
                        // read "0"; configureUnsecureProtocols leaves it unwritten in the same
                        // case.
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            unsecureProtocolsMibs.remove(MIB_SNMPv1);
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, computeUnsecureProtocolStatus(unsecureProtocolsMibs), "resource name reusable for writing", INSTANCE));
                        break;
                }
            } catch (TimeoutPduException ex) {
                // A PDU timeout is not swallowed: it is wrapped as the cause of a TimeoutException
                // inside a RuntimeException and aborts the whole read, unlike the exceptions
                // logged below.
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (IllegalArgumentException | InterruptedException | SnmpException | MibTableEntryException | SocketException ex) {
                Logger.getLogger(SecurityLockdownPerformer_P4.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }

    /**
     * Write all the mibs associated with each param.
     *
     * @param valueTable
     * @param deleteTable
     */
    @Override
    public void writeData(final ConfigVarOrigInstTable valueTable, final ConfigVarOrigInstTable deleteTable) {
        getAgent();
        // The table is flattened into one row of variables, and each variable in it is handled
        // once.
        final ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
        final ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        // Busy at progress 0 goes out before any device write; after it come only per-variable
        // warnings and the one closing status at progress 100.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        // Variables are handled in the row's order, not the order of the cases; a name with no
        // case is neither written nor added to the result.
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                switch (value.varName) {
                    case "restrictManagementAccess":
                        configureManagementAccessStatus(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurity":
                        result.setConfigData(new ConfigValue(value.varName, "1", "resource name reusable for writing", INSTANCE));
                        break;    
                    case "portSecurityAction":
                        configurePortSecurityAction(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableGMRP":
                        // Reads show "1" when the MIB holds "2", so the setting goes through
                        // invertMibValue before the write; the result row keeps the value as
                        // submitted.
                        String gmrpState = invertMibValue(value.varValue);
                        writeStandardMib(MIB_GMRP, INSTANCE, gmrpState);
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
                    case "hiDiscovery":
                        String hiDiscoveryState = invertMibValue(value.varValue);
                        writeStandardMib(MIB_HiDiscovery, INSTANCE, hiDiscoveryState);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnsecureProtocols":
                        // This call can set snmpV1Skipped, which decides which closing status is
                        // sent after the loop.
                        configureUnsecureProtocols(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException | SocketException ex) {
                // A failing variable is logged, a WARNING carrying the exception is sent, and the
                // loop moves on. That variable is missing from result, writes already done stay on
                // the device, and the closing status below is still sent, so an OK can follow a
                // warning.
                Logger.getLogger(SecurityLockdownPerformer_P4.class.getName()).log(Level.SEVERE, null, ex);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_WARNING, 0, ex));
            }
        }
        // True only when this write enabled lockdown while the agent's SNMP version contains "1".
        if (snmpV1Skipped) {
            // In both branches the result row is sent before the closing status.
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                    ObjectConfigStatus.Status.STATUS_WARNING, 100, Translator.instance().getTranslation(("CM_SNMP1_SKIPPED"))));
            // Adds SNMPv1 back to the shared list if it is absent, so later reads and writes work
            // from all six protocol MIBs.
            if (!unsecureProtocolsVariables.contains(MIB_SNMPv1)) {
                unsecureProtocolsVariables.add(MIB_SNMPv1);
            }
            // The flag is true in this branch, so the toggle always clears it before the next
            // write.
            snmpV1Skipped = !snmpV1Skipped;
        } else {
            // Reached only when SNMPv1 was not skipped. A run that skipped SNMPv1 sends the result
            // row and ends with the warning at progress 100.
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                    ObjectConfigStatus.Status.STATUS_OK, 100));
        }
    }

    /**
     * Calculates the restrict management access status. Restrict management
     * access is enabled only if onlyManagementStationSelected and
     * managementAccesContainsStationIp are true.
     *
     * @return "1" if enabled. "0" otherwise.
     * @throws SnmpException
     * @throws InterruptedException
     * @throws MibTableEntryException
     * @throws SocketException
     */
    private String computeManagementAccessStatus() throws SnmpException, InterruptedException, MibTableEntryException, SocketException {
        String restrictManagementAccessValue = readValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE);
        // Values in each row follow this name array: index 0 is the address, 1 the mask and 2 the
        // row status. The helpers below index by that order.
        MibTable rmaTable = getAgent().getSnmpTableUncaught(new String[]{"hmRMAIpAddr", "hmRMANetMask", "hmRMARowStatus"});
        String localAddress = getManagementStationIp();
        if (restrictManagementAccessValue.equals("1") && managementAccesContainsStationIp(localAddress, rmaTable) && onlyManagementStationSelected(localAddress, rmaTable)) {
            return "1";
        }
        return "0";
    }

    /**
     * Return true if the device has a rule for the station ip with the netmask 255.255.255.255
     *
     * @param localAddress String
     * @param rmaTable MibTable
     */
    private boolean managementAccesContainsStationIp(String localAddress, MibTable rmaTable) {
        // Only an exact host rule counts: the same address after whitespace is stripped and mask
        // 255.255.255.255. Row status is not checked here, and an empty table gives false.
        for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
            //Get the ip and the netmask and remove any whitespace
            String inetAddr = rmaEntry.getValue(0).replaceAll("\\s", "");
            String netmask = rmaEntry.getValue(1).replaceAll("\\s", "");
            if (localAddress.equals(inetAddr) && netmask.equals("255.255.255.255")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if the only management station selected is the ip station.
     * @param managementStationIp String
     * @param rmaTable MibTable
     */
    private boolean onlyManagementStationSelected(String managementStationIp, MibTable rmaTable) {
        // A row with the station's address but another mask matches neither branch and is ignored.
        // A station host rule with any status other than "2" passes, and an empty table returns
        // true.
        for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
            String rowStatus = rmaEntry.getValue(2);
            //Get the ip and remove any whitespace
            String ipAddress = rmaEntry.getValue(0).replaceAll("\\s", "");
            //If the rule is the rule of the ip station and rule is disabled return false
            if (ipAddress.equals(managementStationIp) && rmaEntry.getValue(1).replaceAll("\\s", "").equals("255.255.255.255") && rowStatus.equals("2")) {
                return false;
            } else if (!ipAddress.equals(managementStationIp) && rowStatus.equals("1")) {
                //If there are any other rule and it is enabled return false
                return false;
            }
        }
        return true;
    }

    /**
     * Enables or disables the management ACL.
     *
     * @param varValue
     * @throws InterruptedException
     * @throws MibTableEntryException
     * @throws SnmpException
     * @throws SocketException
     * @throws NotConvertableException
     */
    private void configureManagementAccessStatus(String varValue) throws InterruptedException, MibTableEntryException, SnmpException, SocketException, NotConvertableException {
        // The table is read once, before any write, so the loops below see the rules as they were
        // and never the rule added here.
        String localAddress = getManagementStationIp();
        MibTable rmaTable = getAgent().getSnmpTableUncaught(new String[]{"hmRMAIpAddr", "hmRMANetMask", "hmRMARowStatus"});
        if (varValue.equals("1")) {
            //If there isn't a rule for this station create one
            if (!managementAccesContainsStationIp(localAddress, rmaTable)) {
                // The new index is the last row's instance plus one: rows at instances 1 and 3
                // give 4, and an empty table gives 1. Instances must parse as integers.
                int ruleIndex = 1;
                int size = rmaTable.getMibVarLists().size();
                if (size > 0) {
                    ruleIndex = Integer.parseInt(rmaTable.getMibVarLists().get(size - 1).getInstance(0)) + 1;
                }
                //Create a new rule
                writeValue(getAgent(), "hmRMARowStatus", Integer.toString(ruleIndex), "4");
                writeValue(getAgent(), "hmRMAIpAddr", Integer.toString(ruleIndex), localAddress);
                writeValue(getAgent(), "hmRMANetMask", Integer.toString(ruleIndex), "255.255.255.255");
                //Disable all the other rules
                for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                    // The snapshot predates the new row, so each existing row gets "2"; the index
                    // test only skips an old row that shares the new index.
                    if (Integer.parseInt(rmaEntry.getInstance(0)) != ruleIndex) {
                        writeValue(getAgent(), "hmRMARowStatus", rmaEntry.getInstance(0), "2");
                    }
                }
            } else {
                //Disable everything except the ip station
                for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                    //Whitespaces need to be removed
                    String ipAddr = rmaEntry.getValue(0).replaceAll("\\s", "");
                    String ipMask = rmaEntry.getValue(1).replaceAll("\\s", "");
                    if (localAddress.equals(ipAddr) && ipMask.equals("255.255.255.255")) {
                        writeValue(getAgent(), "hmRMARowStatus", rmaEntry.getInstance(0), "1");
                    } else {
                        writeValue(getAgent(), "hmRMARowStatus", rmaEntry.getInstance(0), "2");
                    }
                }
            }
            // The rules are arranged before hmRMAOperation is set to "1", so the restriction is
            // switched on only once the station's rule is in place.
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "1");
        } else {
            // Any value other than "1" re-enables every rule and then writes "2" to the operation;
            // computeManagementAccessStatus treats only "1" as on.
            for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                writeValue(getAgent(), "hmRMARowStatus", rmaEntry.getInstance(0), "1");
            }
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "2");
        }
    }

    /**
     * Calculates the secure protocols status. If there exists an unsecure
     * protocol the security lockdown feature is disabled.
     *
     * @param unsecureProtocols
     * @return "1" if enabled. "0" otherwise.
     * @throws InterruptedException
     * @throws MibTableEntryException
     * @throws SnmpException
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> unsecureProtocols) throws InterruptedException, MibTableEntryException, SnmpException {
        // calculateStatus runs over the listed MIBs first. An active SSHv1 then overrides its
        // result with "0", so the setting reads "1" only when both checks pass.
        String partialStatus = calculateStatus(unsecureProtocols);
        if (isSshV1Active()) {
            return "0";
        }
        return partialStatus;
    }

    /**
     * Disables/enables this protocols configuration.
     *
     * @param varValue
     * @throws InterruptedException
     * @throws SnmpException
     * @throws NotConvertableException
     */
    private void configureUnsecureProtocols(String varValue) throws InterruptedException, SnmpException, NotConvertableException {
        // Worked cases: value "0" writes state "1" to SNMPv1, SNMPv2, Telnet and HTTP, skipping
        // both sync MIBs. Value "1" on an SNMPv1 agent writes "0" to SNMPv2, Telnet and HTTP only
        // and sets the flag. Any other case writes "0" to all six MIBs.
        String protocolState = "0";
        ArrayList<String> unsecureProtocolsMibs = new ArrayList<>(unsecureProtocolsVariables);
        if (varValue.equals("0")) {
            protocolState = "1";
            unsecureProtocolsMibs.remove(MIB_Sync_V1V3);
            unsecureProtocolsMibs.remove(MIB_Sync_V3V1);
        } else if (getAgent().getConfiguredSnmpVersion().contains("1")) {
            unsecureProtocolsMibs.remove(MIB_SNMPv1);
            snmpV1Skipped = true;
            unsecureProtocolsMibs.remove(MIB_Sync_V1V3);
            unsecureProtocolsMibs.remove(MIB_Sync_V3V1);
        }
        for (String unsecureProtocolsVariable : unsecureProtocolsMibs) {
            writeStandardMib(unsecureProtocolsVariable, INSTANCE, protocolState);
        }
        // SSH is adjusted after the protocol MIBs, whichever way the setting goes.
        configureSshV1Protocol(varValue);
    }

    /**
     * Reads SSH admin mode and protocol level once, then decides from those values. Value "0"
     * keeps SSH on and allows v1: level "2" becomes "3", and if SSH is off it is turned on at
     * level "1". Any other value removes v1 only when SSH is on: level "1" turns SSH off and level
     * "3" drops to "2". Level "2", or SSH being off, is left as it is.
     */
    private void configureSshV1Protocol(String varValue) throws InterruptedException, SnmpException, NotConvertableException {
        String sshVersionStatus = readValue(getAgent(), MIB_SSHv1_protocol, INSTANCE);
        String sshActive = readValue(getAgent(), MIB_SSH, INSTANCE);
        if (varValue.equals("0")) {
            if (sshActive.equals("1")) {
                //If only SSH version 2 is allowed, allow SSH version 1 and 2
                if (sshVersionStatus.equals("2")) {
                    writeValue(getAgent(), MIB_SSHv1_protocol, INSTANCE, "3");
                }
            } else {
                //If ssh is not active activate it
                writeValue(getAgent(), MIB_SSH, INSTANCE, "1");
                writeValue(getAgent(), MIB_SSHv1_protocol, INSTANCE, "1");
            }
        } else {
            if (sshActive.equals("1")) {
                if (sshVersionStatus.equals("1")) {
                    //Disable ssh if only have SSHv1
                    writeValue(getAgent(), MIB_SSH, INSTANCE, "2");
                } else if (sshVersionStatus.equals("3")) {
                    //If is SSH version 1 and 2 disable SSH version 1
                    writeValue(getAgent(), MIB_SSHv1_protocol, INSTANCE, "2");
                }
            }
        }
    }

    /**
     * Converts the port action to its corresponding mib value and then writes
     * it.
     *
     * @param varValue
     * @throws InterruptedException
     * @throws MibTableEntryException
     * @throws SnmpException
     * @throws NotConvertableException
     */
    private void configurePortSecurityAction(String varValue) throws InterruptedException, MibTableEntryException, SnmpException, NotConvertableException {
        // Options 1 and 3 map to "3", option 2 to "2", and anything else, including option 0, to
        // "1".
        String portSecurityStatus = "1";
        if (varValue.equals(PORT_SECURITY_OPTIONS[1]) || varValue.equals(PORT_SECURITY_OPTIONS[3])) {
            portSecurityStatus = "3";
        } else if (varValue.equals(PORT_SECURITY_OPTIONS[2])) {
            portSecurityStatus = "2";
        }
        // Every instance in the table gets the same action; an empty table writes nothing.
        MibTable portSecurityActionTable = getAgent().getSnmpTableUncaught(new String[]{MIB_PORT_SECURITY_ACTION});
        for (MibVariableList portSecurityActionEntry : portSecurityActionTable.getMibVarLists()) {
            writeValue(getAgent(), MIB_PORT_SECURITY_ACTION, portSecurityActionEntry.getInstance(0), portSecurityStatus);
        }
    }

    /**
     * Reads the port action mibs and select the corresponding port action to
     * show to the user.
     * @throws InterruptedException
     * @throws MibTableEntryException
     * @throws SnmpException
     */
    private String computePortSecurityActionStatus() throws InterruptedException, MibTableEntryException, SnmpException {
        MibTable portSecurityActionTable = getAgent().getSnmpTableUncaught(new String[]{MIB_PORT_SECURITY_ACTION});
        // Example: 8 ports all "2" give option 2, all "3" give option 1, and 7 "3" with 1 "2" give
        // option 0. Option 3 is written as "3", so it reads back as option 1. An empty table
        // leaves both counts equal to 0 and returns option 2.
        int portNumber = portSecurityActionTable.getMibVarLists().size();
        int sendTrapAction = 0;
        int disablePortAction = 0;
        for (MibVariableList portSecurityActionEntry : portSecurityActionTable.getMibVarLists()) {
            switch (portSecurityActionEntry.getValue(0)) {
                case "2":
                    sendTrapAction++;
                    break;
                case "3":
                    disablePortAction++;
                    break;
            }
        }
        if (sendTrapAction == portNumber) {
            return PORT_SECURITY_OPTIONS[2];
        } else if (disablePortAction == portNumber) {
            return PORT_SECURITY_OPTIONS[1];
        }
        return PORT_SECURITY_OPTIONS[0];
    }

    /**
     * Reads the module status and module admin status to see if there are any
     * slots still in use.
     * @throws InterruptedException
     * @throws MibTableEntryException
     * @throws SnmpException
     */
    private String computeUnusedSlotsStatus() throws InterruptedException, MibTableEntryException, SnmpException {
        // Slots are the instances of the hmSysModID table. A slot with status "2", or with status
        // "3" and admin state ADMIN_STATUS_ENABLED, makes the result "0"; an empty table gives
        // "1". The status MIB can be read twice for one slot, as two separate device reads.
        MibTable slotsTable = getAgent().getSnmpTableUncaught(new String[]{"hmSysModID"});
        for (MibVariableList slotEntry : slotsTable.getMibVarLists()) {
            if ((readValue(getAgent(), MIB_MODULE_STATUS, slotEntry.getInstance(0)).equals("2"))
                    || ((readValue(getAgent(), MIB_MODULE_STATUS, slotEntry.getInstance(0)).equals("3"))
                    && readValue(getAgent(), MIB_MODULE_ADMIN_STATUS, slotEntry.getInstance(0)).equals(ADMIN_STATUS_ENABLED))) {
                return "0";
            }
        }
        return "1";
    }
    
    /**
     * Changes the module admin state according to the unused slots state provided.
     * @param varValue
     * @throws InterruptedException
     * @throws NotConvertableException
     * @throws SnmpException
     * @throws MibTableEntryException 
     */
    private void configureUnusedSlots(String varValue) throws InterruptedException, NotConvertableException, SnmpException, MibTableEntryException {
        // "1" disables the admin state of the affected slots; any other value enables it.
        String slotAdminStatus = ADMIN_STATUS_ENABLED;
        if (varValue.equals("1")) {
            slotAdminStatus = ADMIN_STATUS_DISABLED;
        }
        MibTable slotsTable = getAgent().getSnmpTableUncaught(new String[]{"hmSysModID"});
        for (MibVariableList slotEntry : slotsTable.getMibVarLists()) {
            // Only slots with status "3" or "2" are written; other statuses are skipped. When "2"
            // slots are disabled their status also becomes "3", so a later
            // computeUnusedSlotsStatus sees "3" with the admin state disabled and can read "1".
            switch (readValue(getAgent(), MIB_MODULE_STATUS, slotEntry.getInstance(0))) {
                case "3":
                    writeValue(getAgent(), MIB_MODULE_ADMIN_STATUS, slotEntry.getInstance(0), slotAdminStatus);
                    break;
                case "2":
                    writeValue(getAgent(), MIB_MODULE_ADMIN_STATUS, slotEntry.getInstance(0), slotAdminStatus);
                    if (slotAdminStatus.equals(ADMIN_STATUS_DISABLED)) {
                        //If is disabling the slot the module status is changed as well
                        writeValue(getAgent(), MIB_MODULE_STATUS, slotEntry.getInstance(0), "3");
                    }
                    break;
            }
        }
    }

    /**
     * Is true unless SSH is disabled or only SSH version 2 is allowed.
     * Also true if the SSH values cannot be read.
     */
    private boolean isSshV1Active() {
        // When a read fails, the exception is logged and true is returned, so
        // computeUnsecureProtocolStatus reports "0".
        try {
            String sshVersionStatus = readValue(getAgent(), MIB_SSHv1_protocol, INSTANCE);
            String sshActive = readValue(getAgent(), MIB_SSH, INSTANCE);
            // Only admin mode "2" or protocol level "2" returns false; any other pair, e.g. admin
            // "1" with level "3", counts as SSHv1 active.
            if (sshActive.equals("2")) {
                return false;
            }
            //If only SSH version 2 is allowed
            if (sshVersionStatus.equals("2")) {
                return false;
            }
        } catch (SnmpException | InterruptedException ex) {
            Logger.getLogger(SecurityLockdownPerformer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }
}
