/*
 * Reads and writes a device's lockdown state for two settings: whether unused ports are disabled
 * and whether unsecure protocols are off. The protocol setting covers the SNMP, Telnet, HTTP and
 * TFTP access entries, which are written once per interface instance from the config access table.
 * It also covers the HiDiscovery server switch. readDataRow refreshes the interface list that
 * writeData later reuses. When the device is configured for SNMPv1, the SNMP entry is left out of
 * both the check and the write, and the shared protocol list and flag changed for this are
 * restored at the end of writeData.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.core.description.ImplDescrValue;
import com.renvaza.multiconfig.core.data.CommonData;
import com.renvaza.multiconfig.core.data.ConfigRequest;
import com.renvaza.multiconfig.core.data.ValueRow;
import com.renvaza.multiconfig.core.data.factory.ValueFactory;
import com.renvaza.multiconfig.core.ConfigItem;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.core.callback.status.ActionType;
import com.renvaza.multiconfig.core.callback.status.StatusCode2;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Uses the parent's agent access, readValue and writeValue helpers, port handling and status and
 * result callback channels.
 */
public class SecurityLockdownPerformer_BAT extends SecurityLockdownPerformer {

    private final String MIB_SNMP = "hmSetupConfigAccessTableEntrySnmp";
    private final String MIB_HiDiscovery = "hmSetupHidiscoveryServerOperating";
    private final String MIB_Telnet = "hmSetupConfigAccessTableEntryTelnet";
    private final String MIB_HTTP = "hmSetupConfigAccessTableEntryHttp";
    private final String MIB_TFTP = "hmSetupConfigAccessTableEntryTftp";

    /**
     * Entries are written per interface instance. A disabling write may drop the SNMP entry and
     * append it again at the end of writeData, so the order can change while the contents are
     * restored.
     */
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<String>(Arrays.asList(MIB_SNMP, MIB_Telnet, MIB_HTTP, MIB_TFTP));
    /**
     * Filled by readDataRow and reused by writeData, which refreshes it only after a failed read.
     * With no earlier read or an empty table, a write touches only HiDiscovery.
     */
    private ArrayList<String> instances = new ArrayList<String>();
    /**
     * Set by getInstances when the table read fails. It makes the status read report "0" and makes
     * the next protocol write read the table again.
     */
    private boolean instancesReadFailed = false;
    /**
     * Set when a disabling write leaves SNMP out. writeData checks it at the end to warn, restore
     * the SNMP entry and clear it.
     */
    private boolean snmpV1Skipped = false;

    @Override
    protected ValueRow readDataRow() {
        // The returned agent is not kept; each access below calls getAgent again.
        getAgent();
        ValueRow valueRow = ValueFactory.createValueRow();

        // Refreshes the shared instance list on every read, so a later write targets the
        // interfaces found here.
        instances = getInstances();
        for (ImplDescrValue implDescrValue : implDescription) {
            try {
                switch (implDescrValue.id) {
                    case "disableUnusedPorts":

                        valueRow.add(new ConfigValueEntry("disableUnusedPorts", computePortDisableStatus(), "resource name reusable for writing", INSTANCE));

                        break;

                    case "disableUnsecureProtocols":

                        // Works on a copy so that dropping SNMP for this check leaves the shared
                        // list unchanged.
                        ArrayList<String> disableRelatedVariables = new ArrayList(unsecureProtocolsVariables);
                        // Any configured version text containing "1" counts as SNMPv1, and SNMP is
                        // then ignored when judging the lockdown.
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            disableRelatedVariables.remove(MIB_SNMP);
                        }
                        valueRow.add(new ConfigValueEntry(implDescrValue.id, computeUnsecureProtocolStatus(disableRelatedVariables),
                                "resource name reusable for writing", INSTANCE));

                        break;

                    default:
                        break;
                }
            } catch (InterruptedException | MibTableEntryException | SnmpException | IllegalArgumentException ex) {
                java.util.logging.Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return valueRow;
    }

    @Override
    public void writeData(ConfigRequest cr, ConfigRequest cr1) {
        getAgent();
        CommonData commonData = cr.getCommonData();
        ValueRow valueRow = ValueFactory.createValueRow();

        // Busy is sent at progress 0. Each failing item adds a warning, and the write ends with
        // either the SNMPv1 warning or the result row and OK status at 100.
        performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_BUSY, 0));

        for (ConfigItem configItem : commonData.getItems()) {
            try {
                switch (configItem.id) {
                    case "disableUnusedPorts":

                        configureUnusedPorts(configItem.value);
                        valueRow.add(new ConfigValueEntry(configItem.id, configItem.value, "resource name reusable for writing", INSTANCE));

                        break;

                    case "disableUnsecureProtocols":

                        configureProtocolStatus(configItem.value);
                        valueRow.add(new ConfigValueEntry(configItem.id, configItem.value, "resource name reusable for writing", INSTANCE));

                        break;

                    default:
                        break;
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException ex) {
                java.util.logging.Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
                performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 0, ex));
            }
        }
        // When SNMP was skipped, this warning replaces the result row and the OK status. The SNMP
        // entry is appended back and the flag cleared, so the next write starts with the full
        // list.
        if (snmpV1Skipped) {
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 100, Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            unsecureProtocolsVariables.add(MIB_SNMP);
            snmpV1Skipped = !snmpV1Skipped;
        } else {
            performerResultCBSupport.fireCBData(new PerformerData(this, valueRow, ActionType.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_OK, 100));
        }
    }

    /**
     * Maps the requested value to device values: "1" writes "0" to each access entry on each
     * instance and "2" to HiDiscovery, while any other value writes "1" to both. For example, "0"
     * with three instances gives twelve entry writes of "1" and one HiDiscovery write of "1".
     */
    private void configureProtocolStatus(String desiredStatus) throws InterruptedException, SnmpException, NotConvertableException {
        String hiDiscoveryStatus = "1";
        String otherProtocols_status = "1";
        if (desiredStatus.equals("1")) {
            hiDiscoveryStatus = "2";
            otherProtocols_status = "0";
            // SNMP stays enabled while the device is configured for SNMPv1
            if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                unsecureProtocolsVariables.remove(MIB_SNMP);
                snmpV1Skipped = true;
            }
        }
        // A failed earlier table read is retried here; getInstances refills the same list object
        // the loops below iterate.
        if (instancesReadFailed) {
            getInstances();
        }
        // Each entry is written on each instance. If a write throws, the loops stop and
        // HiDiscovery is not written.
        for (String curInstance : unsecureProtocolsVariables) {
            for (String oid : instances) {
                writeValue(getAgent(), curInstance, oid, otherProtocols_status);
            }
        }
        // HiDiscovery is a single scalar at INSTANCE, written once after the per-interface
        // entries.
        writeValue(getAgent(), MIB_HiDiscovery, INSTANCE, hiDiscoveryStatus);
    }

    /**
     * Clears and refills the shared list in place and returns that same list. After a failure it
     * may hold only the rows read so far, with the flag set.
     */
    private ArrayList<String> getInstances() {
        instances.clear();
        instancesReadFailed = false;
        try {
            // Each row's first instance component becomes one entry in the list.
            for (MibVariableList mibVariableList : getAgent().getSnmpTableUncaught(new String[]{"hmSetupConfigAccessTableEntryIfc"}).getMibVarLists()) {
                instances.add(mibVariableList.getInstance(0));
            }
        } catch (InterruptedException | MibTableEntryException | SnmpException ex) {
            java.util.logging.Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
            instancesReadFailed = true;
        }
        return instances;
    }

    /**
     * Reports "1" only when HiDiscovery reads "2" and every listed entry reads "0" on every
     * instance. With no instances, HiDiscovery alone decides. A read failure, including one of
     * the instance table, is logged and reported as "0".
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> unsecureProtocolsList) throws InterruptedException {
        if (instancesReadFailed) {
            return "0";
        }
        try {
            // HiDiscovery is checked first, so a value other than "2" returns before any access
            // entry is read.
            String currentStatus = readValue(getAgent(), MIB_HiDiscovery, INSTANCE);
            if (!currentStatus.equals("2")) {
                return "0";
            }
            for (String curInstance : unsecureProtocolsList) {
                for (String oid : instances) {
                    currentStatus = readValue(getAgent(), curInstance, oid);
                    if (!currentStatus.equals("0")) {
                        return "0";
                    }
                }
            }
            return "1";
        } catch (InterruptedException | SnmpException ex) {
            java.util.logging.Logger.getLogger(SecurityLockdownPerformer_BAT.class.getName()).log(Level.SEVERE, null, ex);
            return "0";
        }
    }
}
