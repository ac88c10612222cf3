/*
 * Reads and writes a device's security lock-down settings over SNMP, with one switch case per
 * setting name. readDataRow turns each described setting into a value by reading MIB variables and
 * tables through the agent. writeData applies each requested item by writing those variables and
 * collects the applied values into a write-back row. Status callbacks frame a write: busy at the
 * start, a warning for each failed item, then either OK with the row or a warning alone when
 * SNMPv1 had to stay on. The snmpV1Skipped flag carries that last case from
 * configureUnsecureProtocols to the end of writeData, where it is reported and cleared.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.config.ConfigItem;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.description.ImplDescrValue;
import com.renvaza.multiconfig.config.values.CommonData;
import com.renvaza.multiconfig.config.values.ConfigRequest;
import com.renvaza.multiconfig.config.values.ValueRow;
import com.renvaza.multiconfig.config.values.factory.ResultFactory;
import com.renvaza.multiconfig.config.callback.CBData.ActionType;
import com.renvaza.multiconfig.config.callback.CBData.StatusCode;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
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

public class SecurityLockdownPerformer_P4 extends SecurityLockdownPerformer {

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

    /**
     * Protocol variables that the lock-down switches as a group. Readers and writers remove
     * entries only from copies, so this list keeps its contents, and writeData adds SNMPv1 back if
     * it is ever absent.
     */
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<String>(Arrays.asList(new String[] {MIB_SNMPv1, MIB_SNMPv2, MIB_Telnet, MIB_HTTP, MIB_Sync_V1V3, MIB_Sync_V3V1}));
    
    /**
     * Set by configureUnsecureProtocols when SNMPv1 is configured and so left on. It is read and
     * reset at the end of writeData to choose the final status message.
     */
    private boolean snmpV1Skipped = false;

    @Override
    protected ValueRow readDataRow() {
        String value;
        getAgent();
        ValueRow row = ResultFactory.create();
        // Each descriptor yields at most one entry. A failing read drops only that entry, because
        // the add runs after the value is computed. Names with no matching case are skipped.
        for (ImplDescrValue implDescr : implDescription) {
            try {
                switch (implDescr.name) {
                    case "restrictManagementAccess":
                        row.add(new ConfigValueEntry("restrictManagementAccess", computeManagementAccessStatus()));
                        break;
                    case "portSecurity":
                        // Port security is always reported as on; nothing is read from the device
                        // for it.
                        row.add(new ConfigValueEntry("portSecurity", "1", "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurityAction":
                        row.add(new ConfigValueEntry("portSecurityAction", computePortSecurityActionStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedPorts":
                        row.add(new ConfigValueEntry("disableUnusedPorts", computePortDisableStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedSlots":
                        row.add(new ConfigValueEntry("disableUnusedSlots", computeUnusedSlotsStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableGMRP":
                        value = "0";
                        // A GMRP status of "2" reads as disableGMRP "1"; any other value gives
                        // "0".
                        if (readValue(getAgent(), MIB_GMRP, INSTANCE).equals("2")) {
                            value = "1";
                        }
                        row.add(new ConfigValueEntry(implDescr.name, value, "resource name reusable for writing", INSTANCE));
                        break;
                    case "hiDiscovery":
                        value = readValue(getAgent(), MIB_HiDiscovery, INSTANCE);
                        String mibValueHiDiscovery = "0";
                        // HiDiscovery uses the same mapping: device "2" becomes "1", anything else
                        // "0".
                        if (value.equals("2")) {
                            mibValueHiDiscovery = "1";
                        }
                        row.add(new ConfigValueEntry(implDescr.name, mibValueHiDiscovery, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnsecureProtocols":
                        // A copy, so the removal below does not shrink the shared list used by
                        // later reads and writes.
                        ArrayList<String> temp = new ArrayList<String>(unsecureProtocolsVariables);
                        //If SNMPv1 is configured on the device, it is not counted as an unsecure protocol
                        if(getAgent().getConfiguredSnmpVersion().contains("1")){
                            temp.remove(MIB_SNMPv1);
                        }
                        row.add(new ConfigValueEntry(implDescr.name, computeUnsecureProtocolStatus(temp), "resource name reusable for writing", INSTANCE));
                        break;
                }
            } catch (TimeoutPduException e) {
                TimeoutException exceptionTemp = new TimeoutException();
                exceptionTemp.initCause(e);
                throw new RuntimeException(exceptionTemp);
            } catch (IllegalArgumentException | InterruptedException | SnmpException | MibTableEntryException | SocketException iae) {
                // Other failures are logged, and the loop continues with the next descriptor.
                Logger.getLogger(SecurityLockdownPerformer_P4.class.getName()).log(Level.SEVERE, null, iae);
            }
        }

        return row;
    }

    @Override
    public void writeData(ConfigRequest data, ConfigRequest oldData) {        
        getAgent();        
        final CommonData commonData = data.getCommonData();
        final ValueRow rowWriteBack = ResultFactory.create();
        
        // Busy is sent at progress 0 before any write; the closing message at progress 100 comes
        // only after all items.
        performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_BUSY, 0));
        
        for (final ConfigItem item : commonData.getItems()) {
            try {              
                switch (item.name) {
                    case "restrictManagementAccess":                        
                        configureManagementAccessStatus(item.value);
                        rowWriteBack.add(new ConfigValueEntry(item.name, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurity":
                        // The portSecurity value is echoed as "1" whatever was requested, and
                        // nothing is written to the device.
                        rowWriteBack.add(new ConfigValueEntry(item.name, "1", "resource name reusable for writing", INSTANCE));
                        break;
                    case "portSecurityAction":                                            
                        configurePortSecurityAction(item.value);
                        rowWriteBack.add(new ConfigValueEntry(item.name, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableGMRP":
                        // The device receives the invertMibValue result, while the write-back row
                        // keeps the value as requested.
                        final String mibValueGMRP = invertMibValue(item.value);                                                    
                        writeStandardMib(MIB_GMRP, INSTANCE, mibValueGMRP);                                                    
                        rowWriteBack.add(new ConfigValueEntry(item.name, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedPorts":
                        configureUnusedPorts(item.value);                        
                        rowWriteBack.add(new ConfigValueEntry(item.name, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedSlots":
                        configureUnusedSlots(item.value);                        
                        rowWriteBack.add(new ConfigValueEntry(item.name, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    case "hiDiscovery":
                        final String mibValueHiDiscovery = invertMibValue(item.value);
                        writeStandardMib(MIB_HiDiscovery, INSTANCE, mibValueHiDiscovery);                                                    
                        rowWriteBack.add(new ConfigValueEntry(item.name, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnsecureProtocols":                        
                        configureUnsecureProtocols(item.value);
                        rowWriteBack.add(new ConfigValueEntry(item.name, item.value, "resource name reusable for writing", INSTANCE));
                        break;
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException | SocketException iae) {
                Logger.getLogger(SecurityLockdownPerformer_P4.class.getName()).log(Level.SEVERE, null, iae);
                performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING, 0, iae));
            }
        }
        
        // When SNMPv1 was kept on, only the warning is sent and rowWriteBack is not delivered.
        // Otherwise the row goes to the result listeners, followed by an OK status.
        if(snmpV1Skipped){
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING, 100, Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            if (!unsecureProtocolsVariables.contains(MIB_SNMPv1)) {
                unsecureProtocolsVariables.add(MIB_SNMPv1);
            }
            // Flips true to false, so the next write starts with the flag cleared.
            snmpV1Skipped = !snmpV1Skipped;
        }
        else{
            performerResultCBSupport.fireCBData(new PerformerData(this, rowWriteBack, ActionType.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_OK, 100));
        }
    }

    private String computeManagementAccessStatus() throws SnmpException, InterruptedException, MibTableEntryException, SocketException {
        final String managementAccesActive = readValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE);
        // The columns are requested in this order, so getValue(0), getValue(1) and getValue(2) in
        // the helpers are address, mask and row status.
        final MibTable table = getAgent().getSnmpTableUncaught(new String[] {"hmRMAIpAddr", "hmRMANetMask", "hmRMARowStatus"});
        final String managementStationIP = getManagementStationIp();

        if (managementAccesActive.equals("1") && managementAccesContainsStationIp(managementStationIP, table) && onlyManagementStationSelected(managementStationIP, table)) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * True when any row's address, with whitespace removed, equals the station IP and its mask is
     * exactly 255.255.255.255. An empty table gives false.
     */
    private boolean managementAccesContainsStationIp(String managementStationIp, MibTable rma) {
        for (MibVariableList entry : rma.getMibVarLists()) {
            String ip = entry.getValue(0).replaceAll("\\s", "");
            String mask = entry.getValue(1).replaceAll("\\s", "");
            if (managementStationIp.equals(ip) && mask.equals("255.255.255.255")) {
                return true;
            }
        }
        return false;
    }

    private boolean onlyManagementStationSelected(String managementStationIp, MibTable rma) {
        for (MibVariableList entry : rma.getMibVarLists()) {
            final String rowStatus = entry.getValue(2);
            String ip = entry.getValue(0).replaceAll("\\s", "");
            if (ip.equals(managementStationIp) && entry.getValue(1).equals("255.255.255.255") && rowStatus.equals("2")) {
                return false;
            }
            if (!ip.equals(managementStationIp) && rowStatus.equals("1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * For "1", makes the station's host row the only active entry and then writes "1" to
     * hmRMAOperation. For any other value, activates every listed row and writes "2" to it. The
     * entry table is read once, before any write, so the loops below see the rows as they were
     * then.
     */
    private void configureManagementAccessStatus(final String mibValue) throws InterruptedException, MibTableEntryException, SnmpException, SocketException, NotConvertableException {
        final String replaceIp = getManagementStationIp();
        final MibTable table = getAgent().getSnmpTableUncaught(new String[] {"hmRMAIpAddr", "hmRMANetMask", "hmRMARowStatus"});
        int instanceNumber;

        if (mibValue.equals("1")) {
            // A host row for the station already exists: matching rows are set to "1", every other
            // row to "2".
            if (managementAccesContainsStationIp(replaceIp, table)) {
                for (MibVariableList entry : table.getMibVarLists()) {
                    final String ipTemp = entry.getValue(0).replaceAll("\\s", "");
                    final String maskTemp = entry.getValue(1).replaceAll("\\s", "");
                    if (replaceIp.equals(ipTemp) && maskTemp.equals("255.255.255.255")) {
                        writeValue(getAgent(), "hmRMARowStatus", entry.getInstance(0), "1");
                    } else {
                        writeValue(getAgent(), "hmRMARowStatus", entry.getInstance(0), "2");
                    }
                }
            } else {
                // The new row takes the instance after the last listed row, or 1 on an empty
                // table. Example: rows at instances 1, 2 and 5 give 6.
                int rowNumber = 1;
                if (table.getMibVarLists().size() > 0) {
                    rowNumber = Integer.parseInt(table.getMibVarLists().get(table.getMibVarLists().size() - 1).getInstance(0)) + 1;
                }
                instanceNumber = rowNumber;

                // The row is created by writing "4" to its status column before its address and
                // mask are written.
                writeValue(getAgent(), "hmRMARowStatus", Integer.toString(instanceNumber), "4");
                writeValue(getAgent(), "hmRMAIpAddr", Integer.toString(instanceNumber), replaceIp);
                writeValue(getAgent(), "hmRMANetMask", Integer.toString(instanceNumber), "255.255.255.255");

                // The table was read before the new row existed, so this loop sets every old row
                // to "2". The instance check would also skip the new row if it were listed.
                for (MibVariableList entry : table.getMibVarLists()) {
                    final String entryInstance = entry.getInstance(0);
                    if (Integer.parseInt(entryInstance) != instanceNumber) {
                        writeValue(getAgent(), "hmRMARowStatus", entryInstance, "2");
                    }
                }
            }
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "1");
        } else {
            // Switching the restriction off leaves every listed row active.
            for (MibVariableList entry : table.getMibVarLists()) {
                writeValue(getAgent(), "hmRMARowStatus", entry.getInstance(0), "1");
            }
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "2");
        }
    }

    /**
     * Overrides the calculateStatus result for the given list with "0" whenever SSH version 1
     * counts as active, including when that check itself fails to read.
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> protocolList) throws InterruptedException, MibTableEntryException, SnmpException {
        final String mibValue = calculateStatus(protocolList);

        if (isSshV1Active()) {
            return "0";
        } else {
            return mibValue;
        }
    }

    /**
     * Status "0" writes "1" to the protocol variables except the two sync ones. Any other status
     * writes "0" to all of them, unless SNMPv1 is configured: then SNMPv1 and both sync variables
     * are left out and snmpV1Skipped is raised. The SSH step runs only if none of the protocol
     * writes threw.
     */
    private void configureUnsecureProtocols(final String protocolStatus) throws InterruptedException, SnmpException, NotConvertableException {        
        
        final String mibValue;
        final ArrayList<String> temp = new ArrayList<String>(unsecureProtocolsVariables);
        if (protocolStatus.equals("0")) {
            mibValue = "1";//enable unsecure protocols
            temp.remove(MIB_Sync_V1V3);
            temp.remove(MIB_Sync_V3V1);
        } else {
            mibValue = "0";
            //If SNMPv1 is configured on the device, it is left enabled and the user is warned
            if(getAgent().getConfiguredSnmpVersion().contains("1")){
                temp.remove(MIB_SNMPv1);
                snmpV1Skipped = true;
                temp.remove(MIB_Sync_V1V3);
                temp.remove(MIB_Sync_V3V1);
            }
        }
        
        for (String mibName : temp) {
            writeStandardMib(mibName, INSTANCE, mibValue);
        }
        configureSshV1Protocol(protocolStatus);
    }

    /**
     * Moves SSH toward the state isSshV1Active expects, where a level or admin mode of "2" means
     * no version 1. Enabling ("0"): running SSH at level "2" is moved to "3", and stopped SSH is
     * started at level "1". Locking down: running SSH at level "1" is switched off with admin "2",
     * and at level "3" it is moved to "2". Stopped SSH is left alone.
     */
    private void configureSshV1Protocol(final String protocolStatus) throws InterruptedException, SnmpException, NotConvertableException {
        final String protocolLevel = readValue(getAgent(), MIB_SSHv1_protocol, INSTANCE);
        final String sshAdminValue = readValue(getAgent(), MIB_SSH, INSTANCE);

        if (protocolStatus.equals("0")) {
            if (sshAdminValue.equals("1")) {
                if (protocolLevel.equals("2")) {
                    writeValue(getAgent(), MIB_SSHv1_protocol, INSTANCE, "3");
                }
            } else {
                writeValue(getAgent(), MIB_SSH, INSTANCE, "1");
                writeValue(getAgent(), MIB_SSHv1_protocol, INSTANCE, "1");
            }
        } else {
            if (sshAdminValue.equals("1")) {
                if (protocolLevel.equals("1")) {
                    writeValue(getAgent(), MIB_SSH, INSTANCE, "2");
                } else if (protocolLevel.equals("3")) {
                    writeValue(getAgent(), MIB_SSHv1_protocol, INSTANCE, "2");
                }
            }
        }
    }

    /**
     * Requested options [1] and [3] map to "3", [2] maps to "2", and anything else to "1". The
     * value is written to every row of the port security action table, so option [3] later reads
     * back as [1].
     */
    private void configurePortSecurityAction(String portActionString) throws InterruptedException, MibTableEntryException, SnmpException, NotConvertableException {
        final MibTable portSecActionTable;
        String mibValue = "1";
        if (portActionString.equals(PORT_SECURITY_OPTIONS[1]) || portActionString.equals(PORT_SECURITY_OPTIONS[3])) {
            mibValue = "3";
        } else if (portActionString.equals(PORT_SECURITY_OPTIONS[2])) {
            mibValue = "2";
        }
        portSecActionTable = getAgent().getSnmpTableUncaught(new String[] {MIB_PORT_SECURITY_ACTION});

        for (MibVariableList entry : portSecActionTable.getMibVarLists()) {
            writeValue(getAgent(), MIB_PORT_SECURITY_ACTION, entry.getInstance(0), mibValue);
        }
    }

    /**
     * Reports option [2] when every row is "2", option [1] when every row is "3", and option [0]
     * otherwise. An empty table gives option [2], because a count of zero equals a size of zero.
     * Example: rows 2, 2, 3 give option [0].
     */
    private String computePortSecurityActionStatus() throws InterruptedException, MibTableEntryException, SnmpException {
        final MibTable portSecActionTable = getAgent().getSnmpTableUncaught(new String[] {MIB_PORT_SECURITY_ACTION});
        final int tableSize = portSecActionTable.getMibVarLists().size();
        int sendTraps = 0;
        int shutDownPorts = 0;

        for (MibVariableList entry : portSecActionTable.getMibVarLists()) {
            switch (entry.getValue(0)) {
                case "2":
                    sendTraps++;
                    break;
                case "3":
                    shutDownPorts++;
                    break;
            }
        }

        if (sendTraps == tableSize) {
            return PORT_SECURITY_OPTIONS[2];
        } else if (shutDownPorts == tableSize) {
            return PORT_SECURITY_OPTIONS[1];
        } else {
            return PORT_SECURITY_OPTIONS[0];
        }
    }

    /**
     * Returns "0" as soon as any module has status "2", or status "3" with admin state enabled.
     * Otherwise it returns "1", including for an empty module table. The module table supplies
     * only the instances; status and admin state are read separately for each module.
     */
    private String computeUnusedSlotsStatus() throws InterruptedException, MibTableEntryException, SnmpException {
        final MibTable table = getAgent().getSnmpTableUncaught(new String[] {"hmSysModID"});

        for (MibVariableList entry : table.getMibVarLists()) {
            if (readValue(getAgent(), MIB_MODULE_STATUS, entry.getInstance(0)).equals("2")
                    || (readValue(getAgent(), MIB_MODULE_STATUS, entry.getInstance(0)).equals("3")
                    && readValue(getAgent(), MIB_MODULE_ADMIN_STATUS, entry.getInstance(0)).equals(ADMIN_STATUS_ENABLED))) {
                return "0";
            }
        }
        return "1";
    }

    /**
     * Modules with status "3" only get the admin state. Modules with status "2" also get status
     * "3" when disabling. Modules with any other status are untouched. These are the same states
     * that computeUnusedSlotsStatus checks.
     */
    private void configureUnusedSlots(final String mibValue) throws InterruptedException, NotConvertableException, SnmpException, MibTableEntryException {
        String value = ADMIN_STATUS_ENABLED;

        if (mibValue.equals("1")) {
            value = ADMIN_STATUS_DISABLED;
        }

        final MibTable table = getAgent().getSnmpTableUncaught(new String[] {"hmSysModID"});
        for (MibVariableList entry : table.getMibVarLists()) {
            switch (readValue(getAgent(), MIB_MODULE_STATUS, entry.getInstance(0))) {
                case "3":
                    writeValue(getAgent(), MIB_MODULE_ADMIN_STATUS, entry.getInstance(0), value);
                    break;
                case "2":
                    writeValue(getAgent(), MIB_MODULE_ADMIN_STATUS, entry.getInstance(0), value);
                    if (value.equals(ADMIN_STATUS_DISABLED)) {
                        writeValue(getAgent(), MIB_MODULE_STATUS, entry.getInstance(0), "3");
                    }
                    break;
            }
        }
    }

    /**
     * Version 1 counts as active unless the SSH admin mode is "2" or the protocol level is "2". A
     * failed read is logged and also treated as active.
     */
    private boolean isSshV1Active(){
        try {
            final String protocolLevel = readValue(getAgent(), MIB_SSHv1_protocol, INSTANCE);
            final String sshAdminValue = readValue(getAgent(), MIB_SSH, INSTANCE);

            if (sshAdminValue.equals("2")) {
                return false;
            }
            if (protocolLevel.equals("2")) {
                return false;
            }
            return true;
        } catch (SnmpException | InterruptedException ex) {
            Logger.getLogger(SecurityLockdownPerformer.class.getName()).log(Level.SEVERE, null, ex);
            return true;
        }
    }
}
