/*
 * Drives one-shot SNMP actions. Reading never contacts the device and reports "0" for every
 * described value, while writing sends a fixed value for each request entry set to "1". Writes go
 * straight to writeValue, without comparing against a prior read and without any value mapping.
 * Only status messages are fired, no result row.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.config.description.ImplDescrValue;
import com.renvaza.multiconfig.config.data.factory.ResultFactory;
import com.renvaza.multiconfig.config.data.ValueRow;
import com.renvaza.multiconfig.config.data.CommonData;
import com.renvaza.multiconfig.config.data.ConfigRequest;
import com.renvaza.multiconfig.config.ConfigItem;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;

public class AgentSnmpActionPerformer extends AgentSnmpPerformer {
   private static final String TAG_VALUE = "VALUE";

    @Override
    protected ValueRow readDataRow() {
        getAgent();
        
        ValueRow vr = ResultFactory.emptyRow();
        for (ImplDescrValue impValue : implDescription) {
            ConfigValueEntry ce = new ConfigValueEntry(impValue.name, "0");
            vr.put(ce);
        }
        return vr;
    }

    @Override
    public void writeData(ConfigRequest cr, ConfigRequest cache) {
        getAgent();
        CommonData inListData = cr.getData();

        try {
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_BUSY, 0));
            for (ConfigItem listEntry : inListData.entries()) {
                for (ImplDescrValue impValue : implDescription) {
                    if (listEntry.name.equals(impValue.name)) {
                        String mibVar = impValue.attributes.get("MIBVAR");
                        String instance = impValue.attributes.get("INSTANCE");
                        // An absent INSTANCE attribute falls back to the inherited INSTANCE
                        // constant.
                        if (instance == null) {
                            instance = INSTANCE;
                        }
                        String val = impValue.attributes.get(TAG_VALUE);
                        if (mibVar != null && instance != null && val != null) {
                            // Only "1" triggers a write, and what is written is the VALUE
                            // attribute, not the request value. For example, reset=1 with VALUE
                            // "2" writes "2" to the MIB variable, while reset=0 writes nothing.
                            if (listEntry.value.equals("1")) {
                                writeValue(getAgent(), mibVar, instance, val);
                            }
                        }
                    }
                }
            }
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_OK, 100));
        } catch (Exception ex) {
            // The first exception stops all remaining writes and is reported as STATUS_ERROR at
            // 100.
            performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_ERROR, 100, ex));
        }
    }

}
