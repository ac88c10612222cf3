/*
 * Drives a device of the P5 family over SNMP for device replacement, first warning when the device
 * encrypts its configuration. A manual save writes the TFTP destination, then reads an activation
 * key from the device and writes it back to start the action. It then polls the action status and
 * reads the result and result text. Auto save instead switches on the device's remote save with
 * the same destination, unless a different one is already set. DHCP pool setup and reading use the
 * same six pool columns, with outcomes reported through performerStatusCBSupport callbacks.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation with SNMP for P5 Platform.
 */
public class DeviceReplacementPerformerP5 extends DeviceReplacementPerformer {

	private static final String MIB_DHCP_SERVER_MODE                        = "hm2DHCPServerMode";
	private static final String MIB_DHCP_SERVER_ADDR_PROBE                  = "hm2DHCPServerAddrProbe";
	private static final String MIB_DHCP_SERVER_IF_CONFIG_MODE              = "hm2DHCPServerIfConfigMode";
	private static final String MIB_DHCP_SERVER_MAX_POOL_ENTRIES            = "hm2DHCPServerMaxPoolEntries";
	private static final String MIB_DHCP_SERVER_POOL_ROW_STATUS             = "hm2DHCPServerPoolRowStatus";
	private static final String MIB_DHCP_SERVER_POOL_INDEX                  = "hm2DHCPServerPoolIndex";
	private static final String MIB_DHCP_SERVER_POOL_IF_INDEX               = "hm2DHCPServerPoolIfIndex";
	private static final String MIB_DHCP_SERVER_POOL_START_IP_ADDRESS       = "hm2DHCPServerPoolStartIpAddress";
	private static final String MIB_DHCP_SERVER_POOL_OPTION_GATEWAY         = "hm2DHCPServerPoolOptionGateway";
	private static final String MIB_DHCP_SERVER_POOL_OPTION_NETMASK         = "hm2DHCPServerPoolOptionNetmask";
	private static final String MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME  = "hm2DHCPServerPoolOptionConfFileName";

	private static final String MIB_FM_ACTION_DESTINATION_DATA              = "hm2FMActionDestinationData";
	private static final String MIB_FM_ACTION_ACTIVATE_KEY                  = "hm2FMActionActivateKey";
	private static final String MIB_FM_ACTION_ACTIVATE                      = "hm2FMActionActivate";
	private static final String MIB_FM_ACTION_ACTIVATE_RESULT               = "hm2FMActionActivateResult";
	private static final String MIB_FM_ACTION_STATUS                        = "hm2FMActionStatus";
	private static final String MIB_FM_ACTION_RESULT                        = "hm2FMActionResult";
	private static final String MIB_FM_ACTION_RESULT_TEXT                   = "hm2FMActionResultText";
	private static final String MIB_FM_CONFIG_PASSWORD_STATUS               = "hm2FileMgmtConfigPasswordStatus";

	private static final Logger LOGGER = Logger.getLogger(DeviceReplacementPerformerP5.class.getName());


	/**
	 * Only adds a warning when the password status reads 1; a failed read is logged and ignored,
	 * and the parent's readDataRow always runs and supplies the result. The warning uses a fixed
	 * progress of 10, not a caller value.
	 */
	@Override
	protected ConfigValueRow readDataRow() {

		try {
			int configPasswordStatus = getAgent().getSnmpVal(MIB_FM_CONFIG_PASSWORD_STATUS, "0").getIntValue();
			if (configPasswordStatus == 1) {
				performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
						ObjectConfigStatus.Status.STATUS_WARNING, 10, "Configuration encryption is used on this device!"));
			}
		} catch (SnmpException e) {
			Logger.getLogger(DeviceReplacementPerformerP5.class.getName()).log(Level.SEVERE, null, e);
		}

		return super.readDataRow();
	}


	@Override
	protected void saveConfigToTftpServer(String tftpServerTemplate, int progress) throws InterruptedException, NotConvertableException, SnmpException {

		String urlConfigForTftpServer = NeighbourDetector.calcTftpConfigUrl(tftpServerTemplate, getAgent().getIpAddr());

		getAgent().setSnmpVal(MIB_FM_ACTION_DESTINATION_DATA, "0", "");
		getAgent().setSnmpVal(MIB_FM_ACTION_DESTINATION_DATA, "0", urlConfigForTftpServer);

		// read the key to start action
		String activateKey = getAgent().getSnmpVal(MIB_FM_ACTION_ACTIVATE_KEY, "0").getValue();
		// 2.10.10.20 = "Save Configuration to Tftp Server"
		getAgent().setSnmpVal(MIB_FM_ACTION_ACTIVATE, "2.10.10.20", activateKey);

		// The activation result is read once, right after the start. Values 2 and 3 end the call
		// at once with an error and skip the cleanup at the end, so the destination written above
		// stays set on the device; any other value goes on to the polling loop.
		int activateResult = getAgent().getSnmpVal(MIB_FM_ACTION_ACTIVATE_RESULT, "0").getIntValue();
		if (activateResult == 2) {
			performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
					ObjectConfigStatus.Status.STATUS_ERROR, progress, "Wrong parameters"));
			return;
		}
		if (activateResult == 3) {
			performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
					ObjectConfigStatus.Status.STATUS_ERROR, progress, "Device busy"));
			return;
		}

		// Waits up to 60 seconds, one poll per second, for the action status to return to 1. When
		// all 60 polls run out without status 1, a timeout is reported; else the outcome comes from
		// the result variable read after the loop.
		for (int i = 0; i < 60; i++) {
			// Status 1 ends the wait; any other value costs one second before the next poll.
			int result = getAgent().getSnmpVal(MIB_FM_ACTION_STATUS, "0").getIntValue();

			if (result == 1) {				// none
				break;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Logger.getLogger(DeviceReplacementPerformerP4.class.getName()).log(Level.SEVERE, null, ex);
				throw ex;
			}
		}

		// The result is read before the status is checked again below, so the timeout branch does
		// not use it.
		int result = getAgent().getSnmpVal(MIB_FM_ACTION_RESULT, "0").getIntValue();
		// An unfinished action is reported as a timeout error. Otherwise only result 2 is reported
		// as an error, with the device's own result text as the message. Every other value is
		// reported as OK.
		if (getAgent().getSnmpVal(MIB_FM_ACTION_STATUS, "0").getIntValue() != 1) {
			performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
					ObjectConfigStatus.Status.STATUS_ERROR, progress, "Timeout while saving configuration"));
		} else if (result == 2) {
			// The error message is the device's own text, with no fixed prefix added.
			String resultText = getAgent().getSnmpVal(MIB_FM_ACTION_RESULT_TEXT, "0").getValue();

			performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
					ObjectConfigStatus.Status.STATUS_ERROR, progress, resultText));
		} else {
			performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
				ObjectConfigStatus.Status.STATUS_OK, progress));
		}

		// cleanup, should not interfere with further operations
		getAgent().setSnmpVal(MIB_FM_ACTION_DESTINATION_DATA, "0", "");
	}


	/**
	 * Sets up the device's remote save instead of saving once. Without forceAutoSaveConfig, an
	 * enabled remote save with a non-empty, different destination is left untouched and reported
	 * as an error. Example: admin status 1 and a stored destination equal to the computed URL pass
	 * the check, and both values are written again. With force set, the stored destination is
	 * never read and is overwritten.
	 */
	@Override
	protected void autoSaveConfigToTftpServer(String tftpServerTemplate, boolean forceAutoSaveConfig, int progress) throws InterruptedException, NotConvertableException, SnmpException {

		String urlConfigForTftpServer = NeighbourDetector.calcTftpConfigUrl(tftpServerTemplate, getAgent().getIpAddr());

		if (!forceAutoSaveConfig &&
				getAgent().getSnmpVal("hm2FMConfigRemoteSaveAdminStatus", "0").getIntValue() == 1) {			// enable
			String setUrl = getAgent().getSnmpVal("hm2FMConfigRemoteSaveDestination", "0").getValue();
			// An enabled remote save with an empty destination counts as unconfigured and is taken
			// over.
			if (!setUrl.isEmpty() && !setUrl.equals(urlConfigForTftpServer)) {
				performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
						ObjectConfigStatus.Status.STATUS_ERROR, progress, "Auto Save already configured differently!"));
				return;
			}
		}

		// Enabling comes before the destination write, so if that second write throws, the device
		// stays enabled with its old destination and no callback is fired.
		getAgent().setSnmpVal("hm2FMConfigRemoteSaveAdminStatus", "0", "1"); 					// enable
		getAgent().setSnmpVal("hm2FMConfigRemoteSaveDestination", "0", urlConfigForTftpServer);		// url

		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
				ObjectConfigStatus.Status.STATUS_OK, progress));
	}


	/**
	 * Writes run in a fixed order: server mode, optional address probe, per-interface mode, row
	 * deletions, limit lookup, then new rows. Any SnmpException apart from the probe's propagates
	 * without a status callback and leaves earlier writes in place; an empty neighbours list still
	 * ends with OK.
	 */
	@Override
	protected void configureDhcpServerOnDevice(List<NeighbourEntry> entriesToDelete, List<NeighbourEntry> neighbours, int highestPoolEntry, int progress) throws InterruptedException, NotConvertableException, SnmpException {
		// activate DHCP server
		getAgent().setSnmpVal(MIB_DHCP_SERVER_MODE, "0", "1");

		// may be unsupported
		try {
			// A device lacking the probe variable throws here, which is ignored so that
			// configuration carries on.
			getAgent().setSnmpVal(MIB_DHCP_SERVER_ADDR_PROBE, "0", "1");
		} catch (SnmpException e) {
			// NOP
		}

		// activate DHCP server on interfaces
		for (NeighbourEntry entry : neighbours) {
			getAgent().setSnmpVal(MIB_DHCP_SERVER_IF_CONFIG_MODE, "" + entry.ifIndex, "1");
		}

		// remove old entries
		for (NeighbourEntry entry : entriesToDelete) {
			// Deletions run before the limit is read, and the check below compares row indices,
			// not how many rows are in use.
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, "" + entry.poolIndex, "6");
		}

		// retrieve free table space
		int maxPoolEntries = getMaxPoolEntriesFromDevice();

		// add new entries
		for (NeighbourEntry entry : neighbours) {
			// Rows are numbered on from highestPoolEntry. Example: highestPoolEntry 2, limit 3 and
			// two neighbours write row 3; index 4 then exceeds 3, the error fires and the method
			// returns without OK, leaving row 3 in place. A limit of 0 from a failed lookup stops
			// at the first neighbour.
			highestPoolEntry++;
			if (highestPoolEntry > maxPoolEntries) {
				performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
						ObjectConfigStatus.Status.STATUS_ERROR, progress, "PoolTable is full! Entries allowed: " + maxPoolEntries));
				return;
			}
			// Status 5 opens the row, the columns follow, and status 1 is written last, once every
			// column is set.
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, "" + highestPoolEntry, "5");
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_IF_INDEX, "" + highestPoolEntry, "" + entry.ifIndex);
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_START_IP_ADDRESS, "" + highestPoolEntry, entry.ipAddr);
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_GATEWAY, "" + highestPoolEntry, entry.defaultGateway);
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_NETMASK, "" + highestPoolEntry, entry.netMask);
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME, "" + highestPoolEntry, entry.configurationUrl);
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, "" + highestPoolEntry, "1");
		}

		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
				ObjectConfigStatus.Status.STATUS_OK, progress));
	}


	@Override
	protected int getMaxPoolEntriesFromDevice() {
		try {
			// An SnmpException becomes a limit of 0 instead of reaching the caller.
			return getAgent().getSnmpVal(MIB_DHCP_SERVER_MAX_POOL_ENTRIES, "0").getIntValue();
		} catch (SnmpException ex) {
			return 0;
		}
	}


	@Override
	protected List<NeighbourEntry> readPoolEntriesFromDevice() {
		List<NeighbourEntry> ret = new ArrayList<>();

		try {
			// Columns are requested in the order the loop reads them: 0 pool index, 1 interface
			// index, 2 start address, 3 gateway, 4 netmask, 5 configuration file name.
			MibTable poolEntries = getAgent().getSnmpTable(new String[]{
					MIB_DHCP_SERVER_POOL_INDEX,
					MIB_DHCP_SERVER_POOL_IF_INDEX,
					MIB_DHCP_SERVER_POOL_START_IP_ADDRESS,
					MIB_DHCP_SERVER_POOL_OPTION_GATEWAY,
					MIB_DHCP_SERVER_POOL_OPTION_NETMASK,
					MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME
			});
			for (MibVariableList poolEntry : poolEntries.getMibVarLists()) {
				// Entries built here carry no devices; only the row values are set.
				NeighbourEntry entry = new NeighbourEntry(null, poolEntry.getIntValue(1), null);
				entry.poolIndex = poolEntry.getIntValue(0);
				entry.ipAddr = poolEntry.getValue(2);
				entry.defaultGateway = poolEntry.getValue(3);
				entry.netMask = poolEntry.getValue(4);
				entry.configurationUrl = poolEntry.getValue(5);
				ret.add(entry);
			}
		} catch (SnmpException ex) {
			// On failure the exception is logged and the entries collected so far are returned,
			// none if the table read itself failed.
			Logger.getLogger(DeviceReplacementPerformerP5.class.getName()).log(Level.SEVERE, null, ex);
		}

		return ret;
	}
}
