/*
 * Drives a device of the P4 family over SNMP for device replacement. A manual save writes a target
 * file name and an action code, then polls the action result until it passes, fails or runs out of
 * time. DHCP setup gives each neighbour a pool row holding its address, gateway, netmask and
 * configuration URL. It uses the pool size limit from getMaxPoolEntriesFromDevice, while the rows
 * to delete and the highest used index come from the caller. Outcomes reach the caller through
 * performerStatusCBSupport callbacks, while SNMP errors from most writes propagate as exceptions.
 * Auto save is not offered and only produces a warning.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation with SNMP for P4 Platform.
 */
public class DeviceReplacementPerformerP4 extends DeviceReplacementPerformer {

	private static final String MIB_DHCP_SERVER_MODE                        = "hmDHCPServerMode";
	private static final String MIB_DHCP_SERVER_ADDR_PROBE                  = "hmDHCPServerAddrProbe";
	private static final String MIB_DHCP_SERVER_IF_CONFIG_MODE              = "hmDHCPServerIfConfigMode";
	private static final String MIB_DHCP_SERVER_MAX_POOL_ENTRIES            = "hmDHCPServerMaxPoolEntries";
	private static final String MIB_DHCP_SERVER_POOL_ROW_STATUS             = "hmDHCPServerPoolRowStatus";
	private static final String MIB_DHCP_SERVER_POOL_INDEX                  = "hmDHCPServerPoolIndex";
	private static final String MIB_DHCP_SERVER_POOL_IF_INDEX               = "hmDHCPServerPoolIfIndex";
	private static final String MIB_DHCP_SERVER_POOL_START_IP_ADDRESS       = "hmDHCPServerPoolStartIpAddress";
	private static final String MIB_DHCP_SERVER_POOL_OPTION_GATEWAY         = "hmDHCPServerPoolOptionGateway";
	private static final String MIB_DHCP_SERVER_POOL_OPTION_NETMASK         = "hmDHCPServerPoolOptionNetmask";
	private static final String MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME  = "hmDHCPServerPoolOptionConfFileName";

	private static final String MIB_FS_CONF_FILE_NAME                       = "hmFSConfFileName";
	private static final String MIB_FS_ACTION                               = "hmFSAction";
	private static final String MIB_FS_ACTION_RESULT                        = "hmFSActionResult";

	private static final Logger LOGGER = Logger.getLogger(DeviceReplacementPerformerP4.class.getName());


	@Override
	protected void saveConfigToTftpServer(String tftpServerTemplate, int progress) throws InterruptedException, NotConvertableException, SnmpException {

		// The template's $IP_ADDRESS is replaced by this device's own address in zero-padded form,
		// so each device saves under its own file name.
		String urlConfigForTftpServer = NeighbourDetector.calcTftpConfigUrl(tftpServerTemplate, getAgent().getIpAddr());

		// The target name is written first and the action code last, so polling only begins once
		// both are set on instance 0.
		getAgent().setSnmpVal(MIB_FS_CONF_FILE_NAME, "0", urlConfigForTftpServer);
		getAgent().setSnmpVal(MIB_FS_ACTION, "0", "6"); // write

		// At most 60 polls with a one-second sleep between them, so the save gets roughly a minute
		// before the timeout report below.
		for (int i = 0; i < 60; i++) {
			int result = getAgent().getSnmpVal(MIB_FS_ACTION_RESULT, "0").getIntValue();

			switch (result) {
				// Result 1 ends the wait with an error just like 4, even on the very first poll,
				// so only values other than 1, 3 and 4 keep the loop waiting.
				case 1: 				// none
				case 4: {				// fail
					performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
							ObjectConfigStatus.Status.STATUS_ERROR, progress, "Save failed, tftp server: " + tftpServerTemplate));
					return;
                }
                case 3: {				// pass
					performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
							ObjectConfigStatus.Status.STATUS_OK, progress));
			        return;
                }
                default: {
					// simply wait here to get error or success
					try {
						// An interrupt during the wait is logged and passed on to the caller.
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						Logger.getLogger(DeviceReplacementPerformerP4.class.getName()).log(Level.SEVERE, null, ex);
						throw ex;
					}
					break;
                }
			}
		}

		// Reached only when none of the 60 polls saw 1, 3 or 4; the message is looked up by
		// translation key rather than given as fixed text.
		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                ObjectConfigStatus.Status.STATUS_ERROR, progress, Translator.instance().getTranslation("CM_TIMEOUT")));
	}


	@Override
	protected void autoSaveConfigToTftpServer(String tftpServerTemplate, boolean forceAutoSaveConfig, int progress) throws InterruptedException, NotConvertableException, SnmpException {
		// The device is not touched: the call only reports a warning, and tftpServerTemplate and
		// forceAutoSaveConfig are not used.
		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
				ObjectConfigStatus.Status.STATUS_WARNING, progress, "Auto Save not supported by device"));
	}
	

	/**
	 * Writes run in a fixed order: server mode, optional address probe, per-interface mode, row
	 * deletions, limit lookup, then new rows. An SnmpException from any write except the probe
	 * ends the method with no status callback and leaves earlier writes on the device. With an
	 * empty neighbours list only the server mode and the deletions are written before OK is
	 * reported.
	 */
	@Override
	protected void configureDhcpServerOnDevice(List<NeighbourEntry> entriesToDelete, List<NeighbourEntry> neighbours, int highestPoolEntry, int progress) throws InterruptedException, NotConvertableException, SnmpException {
		// activate DHCP server
		getAgent().setSnmpVal(MIB_DHCP_SERVER_MODE, "0", "1");

		// may be unsupported
		try {
			// An SnmpException here is swallowed so that a device without the probe variable still
			// gets its DHCP server configured.
			getAgent().setSnmpVal(MIB_DHCP_SERVER_ADDR_PROBE, "0", "1");
        } catch (SnmpException e) {
            // NOP
        }

		// activate DHCP server on interfaces
		for (NeighbourEntry entry : neighbours) {
			// Each neighbour's interface is enabled at its ifIndex instance; two neighbours on the
			// same interface simply write it twice.
			getAgent().setSnmpVal(MIB_DHCP_SERVER_IF_CONFIG_MODE, "" + entry.ifIndex, "1");
		}

		// remove old entries
		for (NeighbourEntry entry : entriesToDelete) {
			// Deletion happens before the limit is read, and the check below compares row indices,
			// not the number of rows in use.
			getAgent().setSnmpVal(MIB_DHCP_SERVER_POOL_ROW_STATUS, "" + entry.poolIndex, "6");
		}

		// retrieve free table space
		int maxPoolEntries = getMaxPoolEntriesFromDevice();

		// add new entries
		for (NeighbourEntry entry : neighbours) {
			// New rows take consecutive indices after highestPoolEntry. Example: with
			// highestPoolEntry 3, a limit of 5 and three neighbours, rows 4 and 5 are written.
			// Index 6 then exceeds the limit, the error is reported and the method returns without
			// the OK report, leaving rows 4 and 5 in place.
			highestPoolEntry++;
			if (highestPoolEntry > maxPoolEntries) {
				performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
						ObjectConfigStatus.Status.STATUS_ERROR, progress, "PoolTable is full! Entries allowed: " + maxPoolEntries));
				return;
            }
			// The row is opened with status 5 and its columns are written, and status 1 is set
			// only as the last write; a failing write in between leaves the row unfinished.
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


	/**
	 * Reads the device's pool size limit; an SnmpException is not passed on but turned into 0.
	 */
	@Override
	protected int getMaxPoolEntriesFromDevice() {
		try {
			return getAgent().getSnmpVal(MIB_DHCP_SERVER_MAX_POOL_ENTRIES, "0").getIntValue();
		} catch (SnmpException ex) {
			return 0;
		}
	}


	@Override
	protected List<NeighbourEntry> readPoolEntriesFromDevice() {
		List<NeighbourEntry> ret = new ArrayList<>();

		try {
			// The column order of this request fixes the positions read below: 0 pool index, 1
			// interface index, 2 start address, 3 gateway, 4 netmask, 5 configuration file name.
			MibTable poolEntries = getAgent().getSnmpTable(new String[]{
					MIB_DHCP_SERVER_POOL_INDEX,
					MIB_DHCP_SERVER_POOL_IF_INDEX,
					MIB_DHCP_SERVER_POOL_START_IP_ADDRESS,
					MIB_DHCP_SERVER_POOL_OPTION_GATEWAY, 
					MIB_DHCP_SERVER_POOL_OPTION_NETMASK,
					MIB_DHCP_SERVER_POOL_OPTION_CONF_FILE_NAME
			});
			for (MibVariableList poolEntry : poolEntries.getMibVarLists()) {
				// The entry carries no devices, only the values of one table row, with the
				// interface index passed in through the constructor.
				NeighbourEntry entry = new NeighbourEntry(null, poolEntry.getIntValue(1), null);
				entry.poolIndex = poolEntry.getIntValue(0);
				entry.ipAddr = poolEntry.getValue(2);
				entry.defaultGateway = poolEntry.getValue(3);
				entry.netMask = poolEntry.getValue(4);
				entry.configurationUrl = poolEntry.getValue(5);
				ret.add(entry);
			}
		} catch (SnmpException ex) {
			// A failure is logged and the list built so far is returned, which is empty when the
			// table read itself failed.
			Logger.getLogger(DeviceReplacementPerformerP5.class.getName()).log(Level.SEVERE, null, ex);
		}

		return ret;
	}
}
