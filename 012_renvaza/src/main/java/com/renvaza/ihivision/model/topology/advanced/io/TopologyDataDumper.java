/*
 * Wraps the default topology data source and records each answer it returns to an XML dump file
 * before handing it back unchanged. Each data method calls the superclass first, then passes the
 * result to TopologyXmlHelper, then returns it, so callers see the same values as without the
 * dumper. The constructor opens the file and writes the root element, the query methods append
 * entries as discovery asks for data, and finished() closes the root and the file.
 */
package com.renvaza.ihivision.model.topology.advanced.io;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.Subnet;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Map;

/**
 * TopologyDataSource to dump all received data before being processed.
 * 
 */
public class TopologyDataDumper extends DefaultTopologyDataSource {

	/**
	 * Never null: a writer that discards everything if the file cannot be opened.
	 */
	private Writer			dumpFile;
	/**
	 * Set on the first getOwnInterfaces call, so the local interface list is written once however
	 * often discovery asks for it.
	 */
	private boolean			ownIfsDumped;

	/**
	 * Same once-only guard as ownIfsDumped, for the local subnets returned by getOwnSubnets.
	 */
	private boolean			ownSubnetsDumped;

	/**
	 * @param dumpFileName
	 *        The filename the collected data should be dumped to.
	 */
	public TopologyDataDumper(String dumpFileName) {
		super();

		try {
			// If the FileWriter constructor throws, dumpFile is still null and the catch puts in a
			// writer that discards everything; if a header write throws instead, the opened writer
			// is kept.
			dumpFile = new BufferedWriter(new FileWriter(dumpFileName));

			// Open the XML object
			dumpFile.write("<?xml version=\"1.0\"?>\n");
			// This root element is closed only in finished(), so the file is well-formed XML only
			// after finished() has run.
			dumpFile.write("<dump>\n");
		} catch (IOException ex) {
			ex.printStackTrace();
			if (dumpFile == null) {
				dumpFile = Writer.nullWriter();
			}
		}
	}

	/**
	 * Must come after all other calls: it writes the closing tag and closes the writer that every
	 * other method writes to.
	 */
	@Override
	synchronized public void finished() {
		try {
			// Close the XML object
			dumpFile.write("</dump>\n");
			dumpFile.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl, String... mibNames) throws SnmpException {
		MibTable table = super.getSnmpTable(agent, pcl, mibNames);
		// Written only after the superclass returns; if it throws SnmpException, nothing is
		// recorded for this request.
		TopologyXmlHelper.writeMibTable(dumpFile, table, agent, mibNames);
		return table;
	}

	@Override
	public MibTable getSnmpTable(Agent agent, String... mibNames) throws SnmpException {
		MibTable table = super.getSnmpTable(agent, mibNames);
		TopologyXmlHelper.writeMibTable(dumpFile, table, agent, mibNames);
		return table;
	}

	@Override
	public boolean getConfiguredSnmpVersionReachability(Agent agent, ModelContainer device) {
		boolean b = super.getConfiguredSnmpVersionReachability(agent, device);
		// Records the agent with the boolean outcome, for both true and false.
		TopologyXmlHelper.writeReachability(dumpFile, agent, b);
		return b;
	}

	@Override
	public void setConfiguredSnmpVersionReachability(Agent agent, ModelContainer device, boolean state) {
		// Only passed on; setting reachability leaves no trace in the dump.
		super.setConfiguredSnmpVersionReachability(agent, device, state);
	}

	@Override
	public MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery, Agent routerAgent, List<InetAddress> deviceIps) throws SnmpException {
		MacAddress mac = super.requestMacAddressFromRouterArpCache(deviceDiscovery, routerAgent, deviceIps);
		// The device IPs are written together with the MAC found, so the dump shows which
		// addresses were asked for.
		TopologyXmlHelper.writeRouterArp(dumpFile, routerAgent, deviceIps, mac);
		return mac;
	}

	@Override
	public AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout, int tries) throws SocketException {
		AsyncPingResult pr = super.ping(spp, ip, timeout, tries);
		TopologyXmlHelper.writePingResult(dumpFile, pr);
		return pr;
	}

	@Override
	public void keepAlive(SyncPingPool spp, InetAddress ip, int timeout, int tries) throws SocketException {
		// Only passed on; keep-alive pings give no result to record.
		super.keepAlive(spp, ip, timeout, tries);
	}

	@Override
	public List<InetAddress> traceRoute(Traceroute traceroute, InetAddress deviceIp) throws Exception {
		List<InetAddress> route = super.traceRoute(traceroute, deviceIp);
		// The target IP is written with the hop list, since the route alone does not name the
		// requested device.
		TopologyXmlHelper.writeTraceRoute(dumpFile, deviceIp, route);
		return route;
	}

	@Override
	public MacAddress lookupArpCache(InetAddress ip) {
		MacAddress mac = super.lookupArpCache(ip);
		TopologyXmlHelper.writeArpEntry(dumpFile, ip, mac);
		return mac;
	}

	@Override
	public Map<InetAddress, MacAddress> getOwnInterfaces() throws SocketException {
		Map<InetAddress, MacAddress> ifs = super.getOwnInterfaces();

		// Write own interfaces, if not already done
		if (!ownIfsDumped) {
			TopologyXmlHelper.writeOwnInterfaces(dumpFile, ifs);
			ownIfsDumped = true;
		}

		return ifs;
	}

	@Override
	public Map<InetAddress, Subnet> getOwnSubnets() {
		Map<InetAddress, Subnet> ownSubnets = super.getOwnSubnets();

		// Write own subnets, if not already done
		if (!ownSubnetsDumped) {
			// Here the flag is set before writing, while getOwnInterfaces sets it after.
			ownSubnetsDumped = true;
			TopologyXmlHelper.writeOwnSubnets(dumpFile, ownSubnets);
		}

		return ownSubnets;
	}

	@Override
	public ActionRetValsBaseMgmt runAction(ActionParamsAutoTopologyMgmt.Command command, Device device) {
		ActionRetValsBaseMgmt retVals = super.runAction(command, device);
		// The command is written by its toString() form, together with the device and the returned
		// values.
		TopologyXmlHelper.writeActionResult(dumpFile, command.toString(), device, retVals);
		return retVals;
	}
}
