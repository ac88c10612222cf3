/*
 * Reads a device's IP-to-MAC table over SNMP and maps each MAC address to the topology port it was
 * seen on, for the inherited MAC-table logic. readMacAddressTable tries the device's own SNMP
 * table first. Only when that is empty and the device is the management station does it fall back
 * to the station's local ARP cache, looked up for every port IP of the other devices. Both paths
 * return a fresh map, and a later entry for the same MAC replaces an earlier one.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.topology.advanced.TopologyAbortedException;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.ip.RawSocket;
import com.renvaza.network.ip.Subnet;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyARPTableReader extends TopologyMacTableReader
{
	private static final Logger LOGGER = LogHelper.getMyLogger();
	
	public TopologyARPTableReader(TopologyProgressHandler progressHandler, TopologyMessageHandler messageHandler, Flag abortFlag)
	{
		super(progressHandler, messageHandler, abortFlag);
	}

	/**
	 * The fallback runs for an empty SNMP result of any cause, including an unreachable agent or a
	 * timeout.
	 */
	@Override
	protected Map<MacAddress, TopologyPort> readMacAddressTable(final TopologyDeviceInfo deviceInfo, final Topology topology) throws TopologyAbortedException
	{
		Map<MacAddress, TopologyPort> arpTable = readArpTable(deviceInfo, topology.getPortList());
		if (arpTable.isEmpty() && deviceInfo.isManagementStation())
			arpTable = readLocalArpTable(topology.getDeviceInfoList());
		
		return arpTable;
	}
	
	/**
	 * Queries the IP-to-physical table and, if it returns no rows, the IP-to-media table. Each
	 * row's value is parsed as a MAC, and node 0 of the row's OID is taken as the interface index,
	 * which is matched against the device's ports by PortIfIndex; unmatched indexes map to the
	 * device's default port. Unparsable or null MACs are skipped, and any other exception is
	 * printed, leaving the rows mapped so far.
	 */
	protected Map<MacAddress, TopologyPort> readArpTable(final TopologyDeviceInfo deviceInfo, final List<TopologyPort> portList) throws TopologyAbortedException
	{
		final Map<MacAddress, TopologyPort> macDB = new HashMap<>();
		
		Device device = deviceInfo.device;
		LOGGER.log(Level.FINE, "reading ARP table from device {0}", device.getIpAddr());

		final Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
		if (agent.getConfiguredSnmpVersionReachability(device.getDevice()))	// Avoid waiting for a snmp timeout
		{
			try
			{
				MibTable table = null;
				
				try
				{
					LOGGER.fine("   using ipNetToPhysicalPhysAddress");
					table =	TopologyIO.instance().getDataSource().getSnmpTable(agent, mibTableListener, "ipNetToPhysicalPhysAddress");
					if (table.size() == 0)
					{
						LOGGER.fine("   no response for ipNetToPhysicalPhysAddress, using ipNetToMediaPhysAddress");
						table = TopologyIO.instance().getDataSource().getSnmpTable(agent, mibTableListener, "ipNetToMediaPhysAddress");

						if (table.size() == 0)
						{
							LOGGER.fine("   no response for ipNetToMediaPhysAddress");
						}
					}
				}
				catch (TimeoutPduException tpe)
				{
					// assume that snmp is not active on this device 				
					agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
					// A timeout marks the agent unreachable for this device, so later reads skip
					// the query instead of waiting again.
					return macDB;
				}
							
				Map<Integer, TopologyPort> portsByIndex = getPortsByIndex(device, portList, "PortIfIndex");

				for (MibVariableList mvl : table.getMibVarLists())
				{
					String macString = mvl.getValue(0);
					
					LOGGER.log(Level.FINEST, "   found mac {0}", macString);
					
					final MacAddress mac;
					try
					{
						mac = new MacAddress(macString);
					}
					catch (Exception mex)
					{
						continue;
					}
					
					if (!mac.isNullAddress())
					{
						int ifIndex = (int)mvl.getOid(0).getNodeAt(0);
						LOGGER.log(Level.FINER, "      {0} at ifIndex {1}", new Object[] { mac, ifIndex });
						
						TopologyPort port = portsByIndex.get(ifIndex);
						
						if (port != null)
						{
							LOGGER.log(Level.FINE, "      {0} maps to port {1}", new Object[] { ifIndex, port } );
							macDB.put(mac, port);
						}
						else
						{
							LOGGER.log(Level.FINE, "      {0} does not map to a port, using device instead", ifIndex);
							macDB.put(mac, deviceInfo.getDefaultPort());
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return macDB;
	}

	/**
	 * For each port IP of a non-station device, looks up the local ARP cache and picks the station
	 * port the IP was probably reached through. It takes the first own subnet that contains the
	 * IP, then the first station port whose IP lies in that subnet, and otherwise the station's
	 * default port.
	 */
	private Map<MacAddress, TopologyPort> readLocalArpTable(List<TopologyDeviceInfo> deviceInfoList)
	{
		LOGGER.log(Level.FINE, "reading local ARP table");
		
		Map<MacAddress, TopologyPort> macDB = new HashMap<>();

		// Only the first management station in the list is used.
		TopologyDeviceInfo managementStation = null;
		for (TopologyDeviceInfo device : deviceInfoList)
		{
			if (device.isManagementStation())
			{
				managementStation = device;
				break;
			}
		}
		
		for (TopologyDeviceInfo device : deviceInfoList)
		{
			if (device.isManagementStation())
				continue;
			
			for (TopologyDeviceInfo.PortInfo info : device.getPortInfos())
			{
				InetAddress ip = info.ip;
				if (ip == null)
					continue;
				
				LOGGER.log(Level.FINEST, "   checking ip {0}", ip.getHostAddress());
				
				MacAddress mac = RawSocket.lookupArpCache(ip);
				if (mac != null && !MacAddress.isNullAddress(mac))
				{
					LOGGER.log(Level.FINER, "      found mac {0} for ip {1}", new Object[] { mac, ip.getHostAddress() } );
					
					// Find subnet this IP was probably sent over
					Subnet subnet = null;
					
					for (Subnet sn : TopologyIO.instance().getDataSource().getOwnSubnets().values())
					{
						if (sn.contains(ip))
						{
							LOGGER.log(Level.FINER, "         was sent via subnet {0}", sn);
							subnet = sn;
							break;
						}
					}
					
					TopologyPort port = null;
					
					// If a subnet was found, find a local port in that subnet
					if (subnet != null)
					{
						for (TopologyDeviceInfo.PortInfo portInfo : managementStation.getPortInfos())
						{
							if (portInfo.ip == null)
								continue;
							
							if (subnet.contains(portInfo.ip))
							{
								port = portInfo.port;
								LOGGER.log(Level.FINER, "         local port {0} matches subnet", port);
								break;
							}
						}
					}
					else
						LOGGER.log(Level.FINER, "         no subnet found");
					
					// Reached both when no own subnet matched and when no station port lies in the
					// matched subnet.
					if (port == null)
					{
						port = managementStation.getDefaultPort();
						LOGGER.log(Level.FINER, "         no local port found, using device instead: ", port);
					}
					
					if (port != null)
					{ 
						LOGGER.log(Level.FINER, "            mac {0} maps to {1}", new Object[] { mac, port });
						macDB.put(mac, port);
					}
				}
				else
				{
					LOGGER.log(Level.FINER, "      not found in ARP cache");
				}
			}
		}
		return macDB;
	}
}
