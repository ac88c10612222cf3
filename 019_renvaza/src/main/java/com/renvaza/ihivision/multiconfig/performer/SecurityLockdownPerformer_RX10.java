/*
 * Handles a device whose lockdown covers only disabling unused ports. readDataRow fills its value
 * from computePortDisableStatus, and writeData passes the requested value to configureUnusedPorts;
 * both are inherited from SecurityLockdownPerformer. Any other identifier or variable name is
 * ignored. A write sends BUSY at 0 percent and a WARNING for each failure, then the result and an
 * OK status at 100 percent.
 */
package com.renvaza.ihivision.multiconfig.performer;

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

import java.util.logging.Level;
import java.util.logging.Logger;

public class SecurityLockdownPerformer_RX10 extends SecurityLockdownPerformer {

    /**
     * Reads the security lockdown settings from the device.
     *
     * @return the read values
     */
    @Override
    protected ConfigValueRow readDataRow() {

        getAgent();

        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        // Identifiers other than disableUnusedPorts add nothing, so only disableUnusedPorts can
        // appear in the result.
        for (ImplementDescriptionValue valImplDescr : implDescription) {

            try {
                switch (valImplDescr.identifier) {

                    case "disableUnusedPorts":
                        result.setConfigData(new ConfigValue("disableUnusedPorts", computePortDisableStatus(), "resource name reusable for writing", INSTANCE));
                        break;
                    default: //do nothing
                        break;
                }
            } catch (InterruptedException | MibTableEntryException | SnmpException ex) {
                Logger.getLogger(SecurityLockdownPerformer_RX10.class.getName()).log(Level.SEVERE, null, ex);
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

        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                switch (value.varName) {
                    case "disableUnusedPorts":
                        configureUnusedPorts(value.varValue);
                        // The result echoes the requested value rather than a value read back from
                        // the device.
                        result.setConfigData(new ConfigValue(value.varName, value.varValue, "resource name reusable for writing", INSTANCE));
                        break;
                    default: //do nothing
                        break;
                }
            } catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException ex) {
                Logger.getLogger(SecurityLockdownPerformer_RX10.class.getName()).log(Level.SEVERE, null, ex);
                this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, ex));
            }
        }

        // The result and OK at 100 percent are sent even after a WARNING from the loop, so
        // listeners receive the WARNING before the OK.
        this.performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
    }
}
