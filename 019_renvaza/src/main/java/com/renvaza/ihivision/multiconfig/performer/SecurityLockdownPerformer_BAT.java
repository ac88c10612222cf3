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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the unused-ports and unsecure-protocols settings; all other identifiers are skipped. The
 * access-table switches take 1/0, while HiDiscovery takes 1/2.
 */
public class SecurityLockdownPerformer_BAT extends SecurityLockdownPerformer {

    //Configure MIB variables for each setting
    private final String MIB_SNMP = "hmSetupConfigAccessTableEntrySnmp";
    private final String MIB_HiDiscovery = "hmSetupHidiscoveryServerOperating";
    private final String MIB_Telnet = "hmSetupConfigAccessTableEntryTelnet";
    private final String MIB_HTTP = "hmSetupConfigAccessTableEntryHttp";
    private final String MIB_TFTP = "hmSetupConfigAccessTableEntryTftp";

    //Create an array with the MIB variables which must be set
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<>(Arrays.asList(MIB_SNMP, MIB_Telnet, MIB_HTTP, MIB_TFTP));
    /**
     * Filled by readDataRow through getInstances. Writes go to the instances from the last read,
     * so a write with no prior read touches no access-table rows; after a failed read, a write
     * reads them again.
     */
    private ArrayList<String> instances = new ArrayList<>();
    private boolean instancesReadFailed = false;
    /**
     * Set only while a disabling write leaves SNMP out. writeData reports it and clears it at the
     * end.
     */
    private boolean snmpV1Skipped = false;

    @Override
    protected ConfigValueRow readDataRow() {
        getAgent();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        // Every access-table column shares the same row instances, so one table walk serves all
        // protocol variables.
        instances = getInstances(); //get instances for ALL MIB variables
        //iterate through the implementDescription from the xml file
        for (ImplementDescriptionValue valImplDescr : implDescription) {
            try {
                //read value from the agent depending on which setting it is
                switch (valImplDescr.identifier) {
                    case CFG_UNUSED_PORTS:
                        result.setConfigData(new ConfigValue(CFG_UNUSED_PORTS,
                                computePortDisableStatus(),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case CFG_UNSECURE_PROTOCOLS:
                        //create new array with protocols to check
                        ArrayList<String> unsecureProtocolsMibs = new ArrayList<>(unsecureProtocolsVariables);
                        //remove snmp from protocols to check if snmp is v1 to prevent cutting off the connection if snmp v1 is used
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            unsecureProtocolsMibs.remove(MIB_SNMP);
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier,
                                computeUnsecureProtocolStatus(unsecureProtocolsMibs),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    default:
                }
            } catch (InterruptedException | MibTableEntryException | SnmpException | IllegalArgumentException ex) {
                Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }

    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        getAgent();
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        // Each setting is written on its own. A failure sends a warning status and the loop moves
        // on to the next setting.
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                //write value to the agent depending on which setting is configured
                switch (value.varName) {
                    case CFG_UNUSED_PORTS:
                        configureUnusedPorts(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue,
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case CFG_UNSECURE_PROTOCOLS:
                        configureProtocolStatus(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue,
                                "resource name reusable for writing", INSTANCE));
                        break;
                    default:
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException ex) {
                Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, ex));
            }
        }
        //if SNMP v1 was skipped to prevent cutting off the connection to remote device it addes message to the PerformerStatusCB status
        //and adds "SNMP" back to the protocols list
        if (snmpV1Skipped) {
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 100,
                    Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            unsecureProtocolsVariables.add(MIB_SNMP);
            snmpV1Skipped = !snmpV1Skipped;
        } else {
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
        }
    }

    //method for configuring all Unsecure protocols
    private void configureProtocolStatus(String varValue) throws InterruptedException, SnmpException, NotConvertableException {
        // Defaults apply to any value other than "1": access switches are set to 1 and HiDiscovery
        // to 1.
        String hiDiscoveryStatus = "1";
        String unsecureProtocolStatus = "1";
        //If the MIB value it is checked
        if (varValue.equals("1")) {
            hiDiscoveryStatus = "2";
            unsecureProtocolStatus = "0";
            //If SNMP v1 is used remove from the list to avoid cutting of the connection to the device
            if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                // Removal from the shared list lasts until writeData appends SNMP again at the end
                // of the list.
                unsecureProtocolsVariables.remove(MIB_SNMP);
                snmpV1Skipped = true;
            }
        }
        if (instancesReadFailed) {
            getInstances();
        }
        //for every variable and every instance of this variable set the value of the variable
        for (String unsecureProtocolsVariable : unsecureProtocolsVariables) {
            for (String instance : instances) {
                writeValue(getAgent(), unsecureProtocolsVariable, instance, unsecureProtocolStatus);
            }
        }
        //set hiDiscoveryStatus
        writeValue(getAgent(), MIB_HiDiscovery, INSTANCE, hiDiscoveryStatus);
    }

    //get the instances from the MIB table "hmSetupConfigAccessTableEntryIfc"
    private ArrayList<String> getInstances() {
        instancesReadFailed = false;
        try {
            // Each row is added on top of whatever the list already holds.
            MibTable wlanTable = getAgent().getSnmpTableUncaught(new String[]{"hmSetupConfigAccessTableEntryIfc"});
            for (MibVariableList wlanEntry : wlanTable.getMibVarLists()) {
                instances.add(wlanEntry.getInstance(0));
            }
        } catch (InterruptedException | MibTableEntryException | SnmpException ex) {
            Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
            instancesReadFailed = true;
        }
        return instances;
    }

    //read the values of the MIB variables (if hiDiscoveryStatus=2 than verify if any of the MIB variables is not disabled to get result
    private String computeUnsecureProtocolStatus(ArrayList<String> mibVars) throws InterruptedException {
        if (instancesReadFailed) {
            return UNCHECKED_BOX;
        }
        try {
            String hiDiscoveryStatus = readValue(getAgent(), MIB_HiDiscovery, INSTANCE);
            //if hiDiscoveryStatus = disable(2) the checkbox may be checked
            if (!hiDiscoveryStatus.equals("2")) {
                return UNCHECKED_BOX;
            }
            //for every MIB variable
            for (String mibVar : mibVars) {
                //for every instance
                for (String instance : instances) {
                    String value = readValue(getAgent(), mibVar, instance);
                    //if any value is not disabled (0), the checkbox is unchecked
                    if (value.equals(UNCHECKED_BOX)) {
                        continue;
                    } else {
                        return UNCHECKED_BOX;
                    }
                }
            }
        } catch (SnmpException ex) {
            Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
            return UNCHECKED_BOX;
        }
        return CHECKED_BOX;
    }
}
