/*
 * Reads and writes the lockdown state for unused ports and unsecure protocols on a device where
 * SNMPv1, SNMPv2 and HiDiscovery are each a single on/off scalar at INSTANCE. readDataRow checks
 * the protocol scalars, leaving SNMPv1 out when the device is configured for it. writeData sets
 * all of them to one target value. During a disabling write SNMPv1 is removed from the shared list
 * and a flag is set, and the end of writeData warns, puts SNMPv1 back and clears the flag.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.translation.Translator;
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

public class SecurityLockdownPerformer_Eagle20 extends SecurityLockdownPerformer {

    private final String MIB_SNMPv1 = "hmNetSNMPv1Status";
    private final String MIB_SNMPv2 = "hmNetSNMPv2Status";
    private final String MIB_HiDiscovery = "hmNetHiDiscoveryStatus";

    /**
     * Shared by reads and writes. SNMPv1 is removed only during a disabling write and is appended
     * again at the end of writeData.
     */
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<String>(Arrays.asList(MIB_SNMPv1, MIB_SNMPv2, MIB_HiDiscovery));
    /**
     * Set when SNMPv1 is left on during a write; it is read and cleared at the end of writeData.
     */
    private boolean snmpV1Skipped = false;

    @Override
    protected ValueRow readDataRow() {
        // The returned agent is not kept; each read below calls getAgent again.
        getAgent();
        ValueRow valueRow = ValueFactory.createValueRow();
        for (ImplDescrValue implDescrValue : implDescription) {
            try {
                switch (implDescrValue.id) {
                    case "disableUnusedPorts":

                        valueRow.add(new ConfigValueEntry("disableUnusedPorts", computePortDisableStatus(), "resource name reusable for writing", INSTANCE));

                        break;

                    case "disableUnsecureProtocols":

                        // Copied so that dropping SNMPv1 for this check does not touch the shared
                        // list.
                        ArrayList<String> disableRelatedVariables = new ArrayList(unsecureProtocolsVariables);
                        // Any configured version text containing "1" counts as SNMPv1 being in
                        // use.
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            disableRelatedVariables.remove(MIB_SNMPv1);
                        }
                        valueRow.add(new ConfigValueEntry(implDescrValue.id, computeUnsecureProtocolStatus(disableRelatedVariables),
                                "resource name reusable for writing", INSTANCE));

                        break;

                    default:
                        break;
                }
            } catch (InterruptedException | MibTableEntryException | SnmpException | IllegalArgumentException ex) {
                java.util.logging.Logger.getLogger(SecurityLockdownPerformer_Eagle20.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return valueRow;
    }

    @Override
    public void writeData(ConfigRequest cr, ConfigRequest cr1) {
        getAgent();
        CommonData commonData = cr.getCommonData();
        ValueRow valueRow = ValueFactory.createValueRow();

        // Busy is sent at progress 0, before any item is written.
        performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_BUSY, 0));
        for (ConfigItem configItem : commonData.getItems()) {
            try {
                switch (configItem.id) {
                    case "disableUnusedPorts":

                        configureUnusedPorts(configItem.value);
                        valueRow.add(new ConfigValueEntry(configItem.id, configItem.value, "resource name reusable for writing", INSTANCE));
                        break;

                    case "disableUnsecureProtocols":

                        configureUnsecureProtocols(configItem.value);
                        valueRow.add(new ConfigValueEntry(configItem.id, configItem.value, "resource name reusable for writing", INSTANCE));
                        break;

                    default:
                        break;
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException ex) {
                java.util.logging.Logger.getLogger(SecurityLockdownPerformer_Eagle20.class.getName()).log(Level.SEVERE, null, ex);
                performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 0, ex));
            }
        }
        // When SNMPv1 was kept on, this warning is sent instead of the result row and OK status.
        // The list and flag are reset for the next write.
        if (snmpV1Skipped) {
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 100, Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            unsecureProtocolsVariables.add(MIB_SNMPv1);
            snmpV1Skipped = !snmpV1Skipped;
        } else {
            performerResultCBSupport.fireCBData(new PerformerData(this, valueRow, ActionType.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_OK, 100));
        }
    }

    /**
     * Only "0" enables the protocols, with device value "1"; any other request disables them with
     * "2". For example, "1" on a device using SNMPv1 writes "2" to SNMPv2 and HiDiscovery only.
     */
    private void configureUnsecureProtocols(String desiredStatus) throws InterruptedException, SnmpException, NotConvertableException {
        String targetValue = "2";
        if (desiredStatus.equals("0")) {
            targetValue = "1";
        } else if (getAgent().getConfiguredSnmpVersion().contains("1")) {
            // SNMPv1 stays enabled while the device is configured for it
            unsecureProtocolsVariables.remove(MIB_SNMPv1);
            snmpV1Skipped = true;
        }
        // If a write throws, the remaining scalars in the list are not written.
        for (String curInstance : unsecureProtocolsVariables) {
            writeValue(getAgent(), curInstance, INSTANCE, targetValue);
        }
    }

    /**
     * Reports "0" as soon as one scalar reads "1" (enabled), else "1", so any other value such as
     * "2" counts as off. Read errors propagate to readDataRow.
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> unsecureProtocolsList) throws InterruptedException, SnmpException {
        for (int i = 0; i < unsecureProtocolsList.size(); i++) {
            String currentStatus = readValue(getAgent(), unsecureProtocolsList.get(i), INSTANCE);
            if (currentStatus.equals("1")) {
                return "0";
            }
        }
        return "1";
    }
}
