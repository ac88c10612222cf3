/*
 * Reads and writes four security lockdown settings of a device over SNMP: restricted management
 * access, disabling unused ports, HiDiscovery and disabling unsecure protocols. readDataRow turns
 * MIB values into "1"/"0" config values for each described identifier. writeData maps each
 * incoming variable to MIB writes, sends BUSY first, and ends with a result plus an OK or warning
 * status. The management-access helpers read the hm2Rma table once and decide, row by row, which
 * row status to write. The unsecure-protocol list and the snmpV1Skipped and unsecureProtocolsError
 * fields carry state from configureUnsecureProtocols to the end of the same writeData call, which
 * restores and resets them.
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

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SecurityLockdownPerformer_P5_Eagle extends SecurityLockdownPerformer {

    /**
     * MIB variable names read and written at instance INSTANCE; for the three protocols and
     * hm2RmaOperation the code treats "1" as on and "2" as off.
     */
    private final String MIB_SNMPv1 = "hm2SnmpV1AdminStatus";
    private final String MIB_SNMPv2 = "hm2SnmpV2AdminStatus";
    private final String MIB_HiDiscovery = "hm2NetHiDiscoveryOperation";
    private final String MIB_HTTP = "hm2WebHttpAdminStatus";
    private final String MIB_MANAGEMENT_ACCESS = "hm2RmaOperation";

    /**
     * Protocols that the disableUnsecureProtocols setting switches together.
     * configureUnsecureProtocols may remove SNMPv1 from this field and writeData appends it again,
     * so after such a write SNMPv1 sits last in the list.
     */
    private final ArrayList< String> unsecureProtocolsVariables = new ArrayList<>(Arrays.asList(new String[]{
        MIB_HTTP, MIB_SNMPv1, MIB_SNMPv2
    }));
    
    /**
     * Set when a write left SNMPv1 enabled. writeData then reports a warning instead of the OK status
     * and resets the flag.
     */
    private boolean snmpV1Skipped =  false;

    /**
     * Last error from configureUnsecureProtocols. writeData reports it and resets it.
     */
    private Exception unsecureProtocolsError = null;

    /**
     * Reads the security lockdown settings from the device.
     *
     * @return the read values
     */
    @Override
    protected ConfigValueRow readDataRow() {

        getAgent();

        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        for (ImplementDescriptionValue valImplDescr : implDescription) {

            // Each identifier is read in its own try, so a failed SNMP read is logged and leaves
            // only that value out of the result.
            try {
                switch (valImplDescr.identifier) {

                    case "restrictManagementAccess":
                        // The value is "1" only when computeManagementAccessStatus finds the
                        // restriction fully in place for this station; otherwise it is "0".
                        result.setConfigData(new ConfigValue("restrictManagementAccess", computeManagementAccessStatus()));
                        break;
                    case "disableUnusedPorts":
                        result.setConfigData(new ConfigValue("disableUnusedPorts", computePortDisableStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    case "hiDiscovery": {
                        String hiDiscoveryState = "0";
                        // The device value "2" is reported as lockdown "1"; any other value gives
                        // "0".
                        if (readValue(getAgent(), MIB_HiDiscovery, INSTANCE).equals("2")) {
                            hiDiscoveryState = "1";
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, hiDiscoveryState, "resource name reusable for writing", INSTANCE));
                        break;
                    }
                    case "disableUnsecureProtocols": {
                        // Works on a copy, so dropping SNMPv1 here never changes the shared field.
                        ArrayList<String> unsecureProtocolsMibs =  new ArrayList<>(unsecureProtocolsVariables);
                        // When the agent's configured SNMP version contains "1", SNMPv1 is left
                        // out of the check, so an enabled SNMPv1 does not turn the result to "0".
                        if (getAgent().getConfiguredSnmpVersion().contains("1")){
                            unsecureProtocolsMibs.remove(MIB_SNMPv1);
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier, computeUnsecureProtocolStatus(unsecureProtocolsMibs), "resource name reusable for writing", INSTANCE));
                        break;
                    }
                    default: //do nothing
                        break;
                }
            } catch (InterruptedException | MibTableEntryException | SnmpException | IllegalArgumentException | SocketException | UnknownHostException ex ) {
                Logger.getLogger(SecurityLockdownPerformer_P5_Eagle.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return result;
    }

    /**
     * Writes the values in the snmpTable to the corresponding mib variables.
     *
     * @param valueTable Value-Table
     * @param deleteTable Delete-Table (not needed)
     */
    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {

        getAgent();

        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        // BUSY at 0 percent goes out before any write. The loop never stops on an error: each
        // failure is reported as a WARNING and the remaining variables are still written.
        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                switch (value.varName) {
                    case "restrictManagementAccess":
                        configureManagementAccessStatus(value.varValue);
                        // The result echoes the requested value, not a value read back from the
                        // device.
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "disableUnusedPorts":
                        configureUnusedPorts(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    case "hiDiscovery": {
                        String hiDiscoveryState = invertMibValue(value.varValue);
                        writeStandardMib(MIB_HiDiscovery, INSTANCE, hiDiscoveryState);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    }
                    case "disableUnsecureProtocols":
                        // configureUnsecureProtocols catches its own write errors, so failures
                        // show up only through unsecureProtocolsError. When that field is set, one
                        // WARNING carrying the last error is sent, the field is cleared and the
                        // value stays out of the result.
                        configureUnsecureProtocols(value.varValue);
                        if (unsecureProtocolsError != null) {
                            this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, unsecureProtocolsError));
                            unsecureProtocolsError = null;
                            break;
                        }
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    default: //do nothing
                        break;
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException | SocketException | UnknownHostException ex) {
                Logger.getLogger(SecurityLockdownPerformer_P5_Eagle.class.getName()).log(Level.SEVERE, null, ex);
                this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, ex));
            }
        }
        
        //Give a warning if snmp version 1 was removed from the list of the disabled unsecure protocols configured
        if (this.snmpV1Skipped){
            // When SNMPv1 was skipped, the result is sent with a warning in place of the OK status.
            this.performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 100, Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            //Restore the mib variable for snmp v1: this way for the next configurations where snmp v1 is configured again it will  be disabled 
            this.unsecureProtocolsVariables.add(MIB_SNMPv1);
            // Inside this branch the flag is true, so toggling sets it back to false for the next
            // write.
            this.snmpV1Skipped = !this.snmpV1Skipped;
            
        } else{
            // Without a skipped SNMPv1, OK at 100 percent follows the result even if WARNINGs were
            // sent for single variables in the loop.
            this.performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
        }
        
    }

    /**
     * Returns "1" only when all three hold: hm2RmaOperation reads "1", the hm2Rma table has a /32
     * entry for the management station IP, and onlyManagementStationSelected accepts the table.
     * Any other case gives "0".
     */
    private String computeManagementAccessStatus() throws SnmpException, InterruptedException, MibTableEntryException, SocketException, UnknownHostException {
        String restrictManagementAccessValue = readValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE);
        String localAddress = getManagementStationIp();
        // Columns are read in the order IP address, prefix length, row status, which is why the
        // helpers use value indexes 0, 1 and 2.
        MibTable rmaTable = getAgent().getSnmpTableUncaught(new String[]{"hm2RmaIpAddr", "hm2RmaPrefixLength", "hm2RmaRowStatus"});

        if (restrictManagementAccessValue.equals("1") && managementAccesContainsStationIp(localAddress, rmaTable)
                && onlyManagementStationSelected(localAddress, rmaTable)) {
            return "1";
        }

        return "0";
    }

    /**
     * Returns false when the station's /32 row has status "2", or when a row for another address
     * has status "1"; otherwise it returns true, including for an empty table. Addresses are
     * compared after removing whitespace from the table value. Example: a station /32 row with
     * status "1" plus another row with status "2" gives true.
     */
    private boolean onlyManagementStationSelected(String managementStationIp, MibTable rmaTable) throws InterruptedException, MibTableEntryException, SnmpException, UnknownHostException {

        for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
            String rowStatus = rmaEntry.getValue(2);
            String inetAddr = rmaEntry.getValue(0).replaceAll("\\s", "");
            
            if (inetAddr.equals(managementStationIp) 
                    && rmaEntry.getValue(1).equals("32")
                    && rowStatus.equals("2")) {
                return false;
            }
                
            if (!inetAddr.equals(managementStationIp) && rowStatus.equals("1")) {

                return false;
            }
        }

        return true;
    }
    
    /**
     * Returns true as soon as one row's whitespace-free address equals localAddress with prefix
     * length "32". A matching address with another prefix, or an empty table, gives false.
     */
    private boolean managementAccesContainsStationIp(String localAddress, MibTable rmaTable) {

        for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
            String inetAddr = rmaEntry.getValue(0).replaceAll("\\s", "");
           
            if (localAddress.equals(inetAddr) && rmaEntry.getValue(1).equals("32")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Formats value as lowercase hex with at least two digits: 5 gives "05" and 168 gives "a8";
     * values above 255 give more digits.
     */
    private String integerToHex(int value) {

        StringBuilder sb = new StringBuilder();

        sb.append(Integer.toHexString(value));
        if (sb.length() < 2) {
            sb.insert(0, '0'); // pad with leading zero if needed
        }

        String hex = sb.toString();

        return hex;
    }

    private String ipToHex(String ip) {

        String[] tokens = ip.split("\\.");

        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            sb.append(integerToHex(Integer.parseInt(token)));
            sb.append(" ");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * For "1", the station's /32 row is created or kept, every other row gets status "2", and
     * hm2RmaOperation is set to "1". For any other value, every row gets status "1" and
     * hm2RmaOperation is set to "2".
     */
    private void configureManagementAccessStatus(String varValue) throws InterruptedException, SnmpException, NotConvertableException, UnknownHostException, MibTableEntryException, SocketException {

        String localAddress = getManagementStationIp();
        // The table is read once, before any write, so a row created below is not part of the
        // loops over it.
        MibTable rmaTable = getAgent().getSnmpTableUncaught(new String[]{"hm2RmaIpAddr", "hm2RmaPrefixLength", "hm2RmaRowStatus"});

        if (varValue.equals("1")) {
            if (!managementAccesContainsStationIp(localAddress, rmaTable)) {

                // The new row's index is the last listed row's instance plus one, or 1 for an
                // empty table; with rows 1 and 3, the new row is 4.
                int size = rmaTable.getMibVarLists().size();
                int nextIndex = 1;
                if (size > 0) {
                    nextIndex = Integer.parseInt(rmaTable.getMibVarLists().get(size - 1).getInstance(0)) + 1;
                }

                // The row is created with status "4" before its address and prefix are set at that
                // index.
                writeValue(getAgent(), "hm2RmaRowStatus", Integer.toString(nextIndex), "4");
                InetAddress localInetAddress = InetAddress.getByName(localAddress);
                getAgent().setSnmpIpAddr("hm2RmaIpAddr", "hm2RmaIpAddrType", Integer.toString(nextIndex), localInetAddress.getHostAddress());
                //The prefix must be 32
                writeValue(getAgent(), "hm2RmaPrefixLength", Integer.toString(nextIndex), "32");

                // Every row read earlier is set to "2", which leaves the new station row as the
                // only one not set to "2".
                for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                    if (Integer.parseInt(rmaEntry.getInstance(0)) != nextIndex) {
                        writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "2");
                    }
                }
            } else {
                // The station's existing /32 row is set to "1" and every other row to "2".
                for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                    String ipHexAddr = rmaEntry.getValue(0).replaceAll("\\s", "");
                    if (localAddress.equals(ipHexAddr) && rmaEntry.getValue(1).equals("32")) {
                        writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "1");
                    } else {
                        writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "2");
                    }
                }
            }
            // hm2RmaOperation is written only after all row statuses have been arranged.
            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "1");
        } else {
            //disable
            for (MibVariableList rmaEntry : rmaTable.getMibVarLists()) {
                // Disabling sets every row to "1" and then turns hm2RmaOperation to "2".
                writeValue(getAgent(), "hm2RmaRowStatus", rmaEntry.getInstance(0), "1");
            }

            writeValue(getAgent(), MIB_MANAGEMENT_ACCESS, INSTANCE, "2");
        }
    }
    
    /**
     * A varValue of "0" writes "1" to every listed protocol; anything else writes "2". In that
     * second case, when the agent's configured SNMP version contains "1", SNMPv1 is first removed
     * from the field and snmpV1Skipped is set, so SNMPv1 is not written. A null varValue throws
     * NullPointerException.
     */
    private void configureUnsecureProtocols(String varValue) {
        
        String protocolState = "2";
        if (varValue.equals("0")){
            protocolState = "1";
        } else {
            if (getAgent().getConfiguredSnmpVersion().contains("1")){
                this.unsecureProtocolsVariables.remove(MIB_SNMPv1);
                this.snmpV1Skipped = true;
            }
        }
        
        // Each write has its own try, so one failing protocol does not stop the others; only the
        // last error is kept in unsecureProtocolsError.
        for (String unsecureProtocolsVariable : this.unsecureProtocolsVariables){
            try {
                    writeValue(getAgent(), unsecureProtocolsVariable, INSTANCE, protocolState);
                } catch (InterruptedException | SnmpException | NotConvertableException ex) {
                    Logger.getLogger(SecurityLockdownPerformer_P5_Eagle.class.getName()).log(Level.SEVERE, null, ex);
                    unsecureProtocolsError = ex;
                }
        }
    }
    
    /**
     * Returns "0" as soon as one listed MIB reads "1", otherwise "1"; an empty list gives "1".
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> unsecureProtocolMibs) throws InterruptedException, SnmpException {
        String protocolState = "1";
        for (String unsecureProtocolMib : unsecureProtocolMibs){
            if (readValue(getAgent(), unsecureProtocolMib, INSTANCE).equals("1")){
                protocolState = "0";
                break;
            }
        }
        return protocolState;
    }
}
