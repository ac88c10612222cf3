/*
 * Reads a switch's forwarding database over SNMP and maps each MAC address to the bridge port it
 * was seen on, for the inherited MAC-table logic. readMacAddressTable reads the dot1d table and
 * falls back to the dot1q table only when the first read gives no entries. readFDBTable does both
 * reads; they differ only in their MIB names and in where the address sits in the row index.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.topology.advanced.TopologyAbortedException;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyFDBReader extends TopologyMacTableReader
{
	private static final boolean ALLOW_FDB_MIBS = true;

	private static final Logger LOGGER = LogHelper.getMyLogger();

	public TopologyFDBReader(TopologyProgressHandler progressHandler, TopologyMessageHandler messageHandler, Flag abortFlag)
	{
		super(progressHandler, messageHandler, abortFlag);		
	}

	@Override
	protected Map<MacAddress, TopologyPort> readMacAddressTable(final TopologyDeviceInfo deviceInfo, final Topology topology) throws TopologyAbortedException
	{
		final Map<MacAddress, TopologyPort> macDB = new HashMap<>();
		
		if (ALLOW_FDB_MIBS)
		{
			// If the dot1d read timed out, the agent is already marked unreachable, so the dot1q
			// call returns an empty map at once.
			macDB.putAll(readFDBTable(false, deviceInfo, topology.getPortList()));
			if (macDB.isEmpty())
				macDB.putAll(readFDBTable(true, deviceInfo, topology.getPortList()));
		}
		
		return macDB;
	}
	
	/**
	 * Rows whose status value is not 3 are skipped. The port number is the first variable's value,
	 * matched against the device's ports by PortDot1dPortNumber, and unmatched numbers map to the
	 * device's default port. Any exception other than a timeout is printed, and the rows mapped so
	 * far are returned.
	 */
	private Map<MacAddress, TopologyPort> readFDBTable(final boolean useDot1q, final TopologyDeviceInfo deviceInfo, final List<TopologyPort> portList) throws TopologyAbortedException
	{
		final Map<MacAddress, TopologyPort> fdbMap = new HashMap<MacAddress, TopologyPort>();

		Device device = deviceInfo.device;

		final Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
		if (agent.getConfiguredSnmpVersionReachability(device.getDevice()))		// Avoid waiting for a snmp timeout
		{

			LOGGER.log(Level.FINE, "Reading FDB of device {0}", device.getDescriptionString());
			
			try {
				

				// "d" gives dot1dTpFdbPort and dot1dTpFdbStatus, and "q" gives dot1qTpFdbPort and
				// dot1qTpFdbStatus; variable 0 is the port and variable 1 the status.
				String mibKey = useDot1q ? "q" : "d"; 
				LOGGER.log(Level.FINER, "   using dot1{0} FDB", mibKey);
				
				MibTable fdb;

				try
				{
					String[] mibVars = new String[] {
							"dot1" + mibKey + "TpFdbPort",
							"dot1" + mibKey + "TpFdbStatus" };
					fdb = TopologyIO.instance().getDataSource().getSnmpTable(agent, mibTableListener, mibVars);
				}
				catch (TimeoutPduException tpe)
				{
					// assume that snmp is not active on this device 				
					agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
					return fdbMap;
				}

				// The abort flag is checked once, after the table has been fetched and before any
				// row is processed.
				if(abortFlag.flag)
				{
					LOGGER.log(Level.FINEST, "*** Topology aborted ***");
					throw new TopologyAbortedException();
				}
				
				List<MibVariableList> mibVars = fdb.getMibVarLists();
				if (mibVars.isEmpty())
				{
					LOGGER.log(Level.FINER, "      empty mib table");
					return fdbMap;
				}

				Map<Integer, TopologyPort> portsByIndex = getPortsByIndex(device, portList, "PortDot1dPortNumber");

				for ( final MibVariableList list : mibVars )
				{
					// Check status
					final int status = list.getIntValue(1);
					if ( status != 3 )
						continue; // skip to next entry if status is not valid
	
					// Extract the mac address
					final int startIdx = useDot1q ? 1 : 0;
					final Oid oid = list.getOid(0).subOid( startIdx, startIdx + 6 );
					MacAddress mac = oid.toMACAddress();
					// The MAC is turned into an upper-case formatted string and parsed again; rows
					// whose string does not parse are skipped.
					final String macAddresString = mac.toFormattedString().toUpperCase();
	
					// Extract the port number
					int portNr = list.getIntValue(0);
					
					LOGGER.log(Level.FINEST, "      raw {0} = {1}", new Object[] { macAddresString, portNr } );
					
					final MacAddress macAddress;
					try
					{
						macAddress = new MacAddress(macAddresString);
					}
					catch (Exception e)
					{
						continue; // invalid MAC string
					}
	
					// Add this fdbMap entry if we found the port
					final TopologyPort port = portsByIndex.get(portNr);
					
					LOGGER.log(Level.FINER, "      port {0} sees {1}", new Object[] { portNr, macAddress });
					
					if (port != null)
					{
						LOGGER.log(Level.FINER, "      port {0} maps to {1}", new Object[] { portNr, port } );
						fdbMap.put(macAddress, port);
					}
					else
					{
						LOGGER.log(Level.FINER, "      index {0} does not map to a port, using device {1}", new Object[] { portNr, deviceInfo.device.getDescriptionString() });
						fdbMap.put(macAddress, deviceInfo.getDefaultPort());
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return fdbMap;
	}
}
