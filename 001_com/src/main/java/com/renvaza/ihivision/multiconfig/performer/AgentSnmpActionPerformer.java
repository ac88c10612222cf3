/*
 * Treats SNMP description values as triggers rather than readable settings. Reads report every
 * described value as "0". A write sends each value's preset VALUE attribute to its MIB variable
 * and instance whenever the matching data entry is "1". Writes report progress through the status
 * callbacks as busy, then ok or error.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.model.description.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.data.factory.ConfigDataFactory;
import com.renvaza.multiconfig.model.data.ConfigData;
import com.renvaza.multiconfig.model.data.ConfigDataSet;
import com.renvaza.multiconfig.model.data.ConfigDataEntry;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.performer.status.PerformerAction;
import com.renvaza.multiconfig.model.performer.status.PerformerStatus;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusEvent;

public class AgentSnmpActionPerformer extends AgentSnmpPerformer {
	/**
	 * Attribute key holding the fixed value sent to the agent; the entry's own value only decides
	 * whether to send it.
	 */
	private static final String TAG_VALUE = "VALUE";

	@Override
	protected ConfigData readDataRow() {
		getAgent();
		ConfigData result = ConfigDataFactory.createData();
		// No agent read happens here: each described name is returned as "0", so every action
		// appears idle.
		for (ImplementDescriptionValue implValue : implDescription) {
			result.add(new ConfigValueEntry(implValue.name, "0"));
		}
		return result;
	}

	@Override
	public void writeData(ConfigDataEntry entry, ConfigDataEntry ignore) {
		getAgent();
		ConfigDataSet dataSet = entry.getDataSet();
		try {
			// Busy at 0% comes first; any exception below skips the remaining writes and ends in
			// the error event instead of OK.
			performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerAction.ACTION_WRITE,
					PerformerStatus.STATUS_BUSY, 0));

			for (ConfigValue dataEntry : dataSet.getEntries()) {
				for (ImplementDescriptionValue implementDescriptionValue : implDescription) {
					// Entries are matched by name against every description, so two descriptions
					// sharing a name are each written.
					if (dataEntry.name.equals(implementDescriptionValue.name)) {
						String mibVar = implementDescriptionValue.attributes.get("MIBVAR");
						String instance = getInstance(implementDescriptionValue.attributes.get("INSTANCE"));
						String value = implementDescriptionValue.attributes.get(TAG_VALUE);
						if (validMibVarSpecified(mibVar, instance) && value != null && dataEntry.value.equals("1")) {
							writeValue(getAgent(), mibVar, instance, value);
						}
					}
				}
			}
			performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerAction.ACTION_WRITE,
					PerformerStatus.STATUS_OK, 100));
		} catch (Exception e) {
			performerStatusCBSupport.fireCBData(new PerformerStatusEvent(this, PerformerAction.ACTION_WRITE,
					PerformerStatus.STATUS_ERROR, 100, e));
		}

	}

}
