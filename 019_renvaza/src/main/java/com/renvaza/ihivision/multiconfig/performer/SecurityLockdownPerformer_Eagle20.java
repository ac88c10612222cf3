/*
 * Reads and writes two lockdown settings, unused ports and unsecure protocols, on the agent over
 * SNMP. Reading builds one ConfigValue per description entry. Writing fires a busy status, applies
 * each variable, then sends the result with an OK or warning status. The protocol variable list
 * and snmpV1Skipped are shared state: configureUnsecureProtocols may drop the SNMPv1 variable, and
 * only the end of writeData puts it back, so a write has to finish before the list is used again.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.translation.Translator;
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

public class SecurityLockdownPerformer_Eagle20 extends SecurityLockdownPerformer {

    /**
     * Device status variables written at INSTANCE, with 1 for enable and 2 for disable.
     */
    private final String MIB_SNMPv1 = "hmNetSNMPv1Status";
    private final String MIB_SNMPv2 = "hmNetSNMPv2Status";
    private final String MIB_HiDiscovery = "hmNetHiDiscoveryStatus";
    /**
     * This list is mutable: configureUnsecureProtocols removes MIB_SNMPv1 and writeData appends it
     * again, so after a skip the variable sits at the end of the list.
     */
    private final ArrayList<String> unsecureProtocolsVariables = new ArrayList<>(Arrays.asList(MIB_SNMPv1, MIB_SNMPv2, MIB_HiDiscovery));
    /**
     * Set when a write left SNMPv1 untouched; cleared at the end of the same writeData.
     */
    private boolean snmpV1Skipped = false;

    /**
     * A failure on one entry is logged and leaves that entry out of the row; the remaining entries
     * are still read.
     */
    @Override
    protected ConfigValueRow readDataRow() {
        getAgent();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        for (ImplementDescriptionValue valImplDescr : implDescription) {
            try {
                switch (valImplDescr.identifier) {

                    case CFG_UNUSED_PORTS:
                        result.setConfigData(new ConfigValue(CFG_UNUSED_PORTS,
                                computePortDisableStatus(),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case CFG_UNSECURE_PROTOCOLS:
                        // This is a copy, so dropping SNMPv1 here leaves the shared list intact.
                        // SNMPv1 is not checked while the configured version contains "1", because
                        // a write would not disable it in that case either.
                        ArrayList<String> unsecureProtocolsMibs = new ArrayList<>(unsecureProtocolsVariables);
                        if (getAgent().getConfiguredSnmpVersion().contains("1")) {
                            unsecureProtocolsMibs.remove(MIB_SNMPv1);
                        }
                        result.setConfigData(new ConfigValue(valImplDescr.identifier,
                                computeUnsecureProtocolStatus(unsecureProtocolsMibs),
                                "resource name reusable for writing", INSTANCE));
                        break;
                    default:
                }
            } catch (InterruptedException | MibTableEntryException | SnmpException | IllegalArgumentException ex) {
                Logger.getLogger(SecurityLockdownPerformer_Eagle20.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return result;
    }

    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        getAgent();
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        // Reports a busy status at progress 0 before any write; the final status below reports
        // 100.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {

                switch (value.varName) {

                    case CFG_UNUSED_PORTS:
                        configureUnusedPorts(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue,
                                "resource name reusable for writing", INSTANCE));
                        break;
                    case CFG_UNSECURE_PROTOCOLS:
                        configureUnsecureProtocols(value.varValue);
                        result.setConfigData(new ConfigValue(value.varName, value.varValue,
                                "resource name reusable for writing", INSTANCE));
                        break;
                    default:
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException ex) {
                // A failed variable is reported as a warning carrying its exception and is left
                // out of the result. The loop then goes on with the next variable.
                Logger.getLogger(SecurityLockdownPerformer_Eagle20.class.getName()).log(Level.SEVERE, null, ex);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, ex));
            }
        }
        // A skipped SNMPv1 write sends the result and a warning in place of the OK status. The
        // variable is put back for the next write and the flag is reset.
        if (snmpV1Skipped) {
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 100,
                    Translator.instance().getTranslation("CM_SNMP1_SKIPPED")));
            unsecureProtocolsVariables.add(MIB_SNMPv1);
            snmpV1Skipped = !snmpV1Skipped;
        } else {
            performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
        }
    }

    /**
     * Box "0" writes 1 (enable); any other value writes 2 (disable) to every listed variable,
     * HiDiscovery included. Example: box "1" with a configured SNMP version containing "1" writes
     * 2 to the SNMPv2 and HiDiscovery variables only and leaves SNMPv1 as it is. A failed write
     * stops the loop, so later variables stay unchanged.
     */
    private void configureUnsecureProtocols(String varValue) throws InterruptedException, SnmpException, NotConvertableException {
        String protocolState = "2";
        
        // Value of the check box 
        if (varValue.equals("0")) {
            protocolState = "1";
        } else if (getAgent().getConfiguredSnmpVersion().contains("1")) {
            unsecureProtocolsVariables.remove(MIB_SNMPv1);
            snmpV1Skipped=true;
        }

        // setting the enum values 
        for (String unsecureProtocolsVariable : unsecureProtocolsVariables) {
            writeValue(getAgent(), unsecureProtocolsVariable, INSTANCE, protocolState);
        }
    }

    /**
     * Returns "0" at the first variable that reads "1", and "1" otherwise, also for an empty list.
     * Example: SNMPv1 "2" and SNMPv2 "1" give "0". A read error propagates to readDataRow, which
     * logs it and omits the entry.
     */
    private String computeUnsecureProtocolStatus(ArrayList<String> unsecureProtocolsMibs) throws InterruptedException, SnmpException {
        //If any of the MIB variables is enabled (1), the checkbox is unchecked

        for (int i = 0; i < unsecureProtocolsMibs.size(); i++) {

            String value = readValue(getAgent(), unsecureProtocolsMibs.get(i), INSTANCE);

            if (value.equals("1")) {
                return UNCHECKED_BOX;
            }
        }

        return CHECKED_BOX;
    }

}
