/*
 * Reads and writes only the disableUnusedPorts setting, delegating to computePortDisableStatus and
 * configureUnusedPorts from the base class. readDataRow builds one row from the matching
 * description entries. writeData applies matching request items, firing busy at 0, a warning for
 * each failed item, then the result row and OK at 100. Other names are ignored on both paths.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.model.description.ImplDescrValue;
import com.renvaza.multiconfig.model.data.CommonData;
import com.renvaza.multiconfig.model.data.ConfigRequest;
import com.renvaza.multiconfig.model.data.ValueRow;
import com.renvaza.multiconfig.model.data.factory.ResultFactory;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.event.status.ActionType;
import com.renvaza.multiconfig.model.event.status.StatusCode2;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Performer for RX10 devices.
 */
public class SecurityLockdownPerformer_RX10 extends SecurityLockdownPerformer {

	/**
	 * Reads resource values from device.
	 */
	@Override
	@SuppressWarnings("CallToPrintStackTrace")
	protected ValueRow readDataRow() {

		getAgent();
		
		ValueRow result = ResultFactory.createValueRow();

		// An exception is logged and leaves only that entry out; the loop continues with the next
		// one.
		for (ImplDescrValue implDescr : implDescription) {

			try {
				switch (implDescr.name) {
				case "disableUnusedPorts":
					result.add(new ConfigValueEntry("disableUnusedPorts", computePortDisableStatus(),
							"resource name reusable for writing", INSTANCE));
					break;
				}

			} catch (InterruptedException | MibTableEntryException | SnmpException ex) {
				Logger.getLogger(SecurityLockdownPerformer_RX10.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return result;
	}

	/**
	 * Writes resource values to device.
	 */
	@Override
	public void writeData(ConfigRequest newData, ConfigRequest oldData) {
		
		getAgent();
		
		CommonData commonData = newData.getCommonData();
		ValueRow result = ResultFactory.createValueRow();

		// Busy at progress 0 precedes any write, so listeners see the operation start even when no
		// item matches.
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_BUSY, 0));

		for (ConfigItem configItem : commonData.getItems()) {

			try {
				switch (configItem.name) {

				case "disableUnusedPorts":
					configureUnusedPorts(configItem.value);
					result.add(new ConfigValueEntry(configItem.name, configItem.value, "resource name reusable for writing", INSTANCE));
					break;
					
				}

			} catch (InterruptedException | SnmpException | MibTableEntryException | NotConvertableException ex) {
				Logger.getLogger(SecurityLockdownPerformer_RX10.class.getName()).log(Level.SEVERE, null, ex);
				performerStatusCBSupport.fireCBData(new PerformerMessage(
										   this, ActionType.ACTION_WRITE, StatusCode2.STATUS_WARNING, 0, ex));
			}

		}
		// Result and OK are always fired after the loop, even when some items raised warnings; the
		// row then holds only the successful items.
		performerResultCBSupport.fireCBData(new PerformerData(this, result, ActionType.ACTION_WRITE));
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_OK, 100));
	}
}
