/*
 * Handles action-style SNMP settings: every described variable reads back as "0", and writing "1"
 * to a variable sends that variable's configured fixed value to its MIB variable and instance. The
 * write path replaces the base class's change detection, value mapping and result callbacks with
 * direct SNMP writes.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

public class AgentSnmpActionPerformer extends AgentSnmpPerformer {

    /**
     * Property key under which a description entry stores the value to send when its action is
     * triggered.
     */
    private final static String TAG_VALUE = "VALUE";

    @Override
    protected ConfigValueRow readDataRow() {
        this.getAgent();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        for (ImplementDescriptionValue valImplDescr : this.implDescription) {
            // Every identifier reads as "0", so after a read each action appears not triggered and
            // only an explicit "1" will fire it.
            result.setConfigData(new ConfigValue(valImplDescr.identifier, "0"));
        }
        return result;
    }

    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        this.getAgent();
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        try {

            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
            // Each incoming variable is checked against every description entry, so two entries
            // with the same identifier would each trigger a write.
            for (ConfigVariable value : singleData.getElementIterable()) {
                for (ImplementDescriptionValue valImplDescr : this.implDescription) {
                    if (value.varName.equals(valImplDescr.identifier)) {

                        String mibVar = valImplDescr.properties.get("MIBVAR");
                        String instance = getInstance(valImplDescr.properties.get("INSTANCE"));
                        String snmpValue = valImplDescr.properties.get(AgentSnmpActionPerformer.TAG_VALUE);

                        if (this.validMibVarSpecified(mibVar, instance)) {
                            // Only the value "1" triggers a write; any other value, or an entry
                            // with no VALUE property, sends nothing.
                            if (snmpValue != null && value.varValue.equals("1")) {
                                this.writeValue(getAgent(), mibVar, instance, snmpValue);
                            }
                        }
                    }
                }
            }
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
        } catch (Exception ex) {

            // The first exception ends the loop, so the remaining actions are not sent, and
            // listeners get ERROR with the exception instead of OK.
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_ERROR, 100, ex));
        }
    }
}
