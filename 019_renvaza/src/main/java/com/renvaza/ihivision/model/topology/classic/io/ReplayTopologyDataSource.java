/*
 * Replays recorded topology-discovery results from an XML file instead of querying the network.
 * The constructor parses the whole document once into hash maps keyed by IP address or by address
 * plus SNMP port. Each TopologyDataSource method then answers with a lookup in the matching map,
 * and most lookups give null when the file holds no entry. The methods that would change state or
 * send traffic do nothing, so the maps stay as parsed. The static read helpers each scan the
 * direct children of one element for a tag name and take the text of that child's first child.
 */
package com.renvaza.ihivision.model.topology.classic.io;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The purpose of this data source is the replay of saved topology information.
 *
 * The format is xml and comes with it's own parser.
 */
public class ReplayTopologyDataSource implements TopologyDataSource {

	/**
	 * IP-to-MAC pairs from top-level arpentry elements, answered by lookupArpCache.
	 */
	private Map<InetAddress, MacAddress> arpCache;
	private Map<InetAddress, MacAddress> ownInterfaces;
	/**
	 * Keyed by agent address plus SNMP port, filled from reachability elements.
	 */
	private Map<InetSocketAddress, Boolean> snmpReachability;
	private Map<InetAddress, AsyncPingResult> pingReachability;
	/**
	 * Router IP to its recorded socket address; the key is the address part of that same socket
	 * address, so a router listed twice keeps the last port.
	 */
	private Map<InetAddress, InetSocketAddress> routerAgents;
	/**
	 * Per agent, variables keyed by their own OID for exact gets.
	 */
	private Map<InetSocketAddress, Map<Oid, MibVariable>> mibVars;
	/**
	 * Per agent, variables keyed by the name from the element's name tag; getSnmpVal must build
	 * the same string from name plus instance.
	 */
	private Map<InetSocketAddress, Map<String, MibVariable>> namedMibVars;
	/**
	 * Per agent, keyed by the OID that was requested, while the stored variable carries the OID
	 * that came next.
	 */
	private Map<InetSocketAddress, Map<Oid, MibVariable>> nextMibVars;
	/**
	 * A null list is stored when the recorded traceroute had a false state.
	 */
	private Map<InetAddress, List<InetAddress>> traceRoute;
	/**
	 * Per router agent, device IP to the MAC recorded for it.
	 */
	private Map<InetSocketAddress, Map<InetAddress, MacAddress>> routerArpCache;
	/**
	 * Per agent, tables keyed by all mibname texts joined without separator.
	 */
	private Map<InetSocketAddress, Map<String, MibTable>> mibTables;

	/**
	 * Every map must exist before parse runs, because parse only adds to them; a missing file or
	 * malformed XML throws and no instance is made.
	 */
	public ReplayTopologyDataSource(String xmlFile)
			throws FileNotFoundException, SAXException, IOException,
			XmlParserException {
		arpCache = new HashMap<>();
		ownInterfaces = new HashMap<>();
		snmpReachability = new HashMap<>();
		pingReachability = new HashMap<>();
		routerAgents = new HashMap<>();
		mibVars = new HashMap<>();
		namedMibVars = new HashMap<>();
		nextMibVars = new HashMap<>();
		traceRoute = new HashMap<>();
		routerArpCache = new HashMap<>();
		mibTables = new HashMap<>();
		Document document = XmlParser.parse(new FileReader(xmlFile));
		parse(document);
	}

	@Override
	public void finished() {}
	@Override
	public MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl,
			String... mibNames) throws SnmpException {
		// The listener is ignored because the recorded table is returned whole.
		return getSnmpTable(agent, mibNames);
	}
	@Override
	public MibTable getSnmpTable(Agent agent, String... mibNames)
			throws SnmpException {
		// Names are joined with no separator to match readMibNames, so "a","b" gives key "ab";
		// "ab","c" and "a","bc" both give "abc".
		StringBuilder sb = new StringBuilder();
		for (String s : mibNames) {
			sb.append(s);
		}
		String mibName = sb.toString();
		// Lookup needs both address and SNMP port to match the recording; the same host under
		// another port is not found.
		InetSocketAddress sa = new InetSocketAddress(
				agent.getInetAddress(),
				agent.getSnmpPortNo());
		Map<String, MibTable> mib = mibTables.get(sa);
		return (mib == null) ? null : mib.get(mibName);
	}
	@Override
	public MibVariable getSnmpValWithOid(Agent agent, Oid oid)
			throws TimeoutPduException {
		InetSocketAddress sa = new InetSocketAddress(
				agent.getInetAddress(),
				agent.getSnmpPortNo());
		Map<Oid, MibVariable> mib = mibVars.get(sa);
		return (mib == null) ? null : mib.get(oid);
	}
	@Override
	public MibVariable getSnmpVal(Agent agent, String mibVarName, String instance)
			throws SnmpException {
		InetSocketAddress sa = new InetSocketAddress(
				agent.getInetAddress(),
				agent.getSnmpPortNo());
		// The instance is appended directly, so name "x" with instance "1" looks up "x1"; a null
		// instance leaves the name alone.
		mibVarName += (instance == null) ? "" : instance;
		Map<String, MibVariable> mib = namedMibVars.get(sa);
		return (mib == null) ? null : mib.get(mibVarName);
	}
	@Override
	public MibVariable getNextSnmpValWithOid(Agent agent, Oid oid)
			throws TimeoutPduException {
		InetSocketAddress sa = new InetSocketAddress(
				agent.getInetAddress(),
				agent.getSnmpPortNo());
		// Answers a get-next: the map key is the requested OID and the result carries the
		// following OID.
		Map<Oid, MibVariable> mib = nextMibVars.get(sa);
		return (mib == null) ? null : mib.get(oid);
	}
	@Override
	public boolean getConfiguredSnmpVersionReachability(Agent agent,
			ModelContainer device) {
		try {
			InetSocketAddress sa = new InetSocketAddress(
					agent.getInetAddress(),
					agent.getSnmpPortNo());
			// An agent with no recorded entry makes get return null, whose unboxing throws
			// NullPointerException; the catch turns that into false.
			return snmpReachability.get(sa);
		}
		catch (Exception e) {
			return false;
		}
	}
	@Override
	public void setConfiguredSnmpVersionReachability(Agent agent,
			ModelContainer device, boolean state) {
	}
	@Override
	public Agent getRouterAgent(HiVisionDeviceDiscovery deviceDiscovery,
			InetAddress router) {
		InetSocketAddress sa = routerAgents.get(router);
		if (sa == null) {
			return null;
		}
		// A fresh Agent is built on each call from the recorded address and port.
		Agent agent = new Agent(Mib.getMib());
		agent.setIpAddr(sa.getAddress().getHostAddress(), sa.getPort());
		return agent;
	}
	@Override
	public MacAddress requestMacAddressFromRouterArpCache(
			HiVisionDeviceDiscovery deviceDiscovery, Agent routerAgent,
			List<InetAddress> deviceIps) throws SnmpException {
		InetSocketAddress sa = new InetSocketAddress(
				routerAgent.getInetAddress(),
				routerAgent.getSnmpPortNo());
		Map<InetAddress, MacAddress> rac = routerArpCache.get(sa);
		// Device IPs are tried in list order and the first one with a recorded MAC wins; null when
		// none match.
		for (InetAddress ip : deviceIps) {
			MacAddress mac = rac.get(ip);
			if (mac != null) {
				return mac;
			}
		}
		return null;
	}
	@Override
	public AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout, int tries)
			throws SocketException {
		// Timeout and tries play no part; the recorded result for the IP is returned as is.
		return pingReachability.get(ip);
	}
	@Override
	public void keepAlive(SyncPingPool spp, InetAddress ip, int timeout, int tries)
			throws SocketException {
	}
	@Override
	public List<InetAddress> traceRoute(Traceroute traceroute, InetAddress deviceIp)
			throws Exception {
		// Null means either no recording for this IP or a recorded failed traceroute.
		return traceRoute.get(deviceIp);
	}
	@Override
	public MacAddress lookupArpCache(InetAddress ip) {
		return arpCache.get(ip);
	}
	@Override
	public Map<InetAddress, MacAddress> getOwnInterfaces()
			throws EthernetException {
		// The field itself is returned, not a copy, so changes by a caller alter the replay state.
		return ownInterfaces;
	}

	/**
	 * Only the direct children of the document's first child are dispatched by tag name; other
	 * names, such as whitespace text nodes, fall through and are skipped. A later element with the
	 * same key replaces an earlier one.
	 */
	private void parse(Node node) {
		node = node.getFirstChild();
		NodeList children = node.getChildNodes();
		for (int n = 0; n < children.getLength(); ++n) {
			Node child = children.item(n);
			String name = child.getNodeName();
			if ("arpentry".equals(name)) {
				readMacIp(child, arpCache);
			}
			else if ("interfaces".equals(name)) {
				// Only interface elements nested in interfaces are read; other children are passed
				// over.
				NodeList contents = child.getChildNodes();
				for (int i = 0; i < contents.getLength(); ++i) {
					Node nd = contents.item(i);
					if ("interface".equals(nd.getNodeName())) {
						readMacIp(nd, ownInterfaces);
					}
				}
			}
			else if ("reachability".equals(name)) {
				InetSocketAddress sa = readSocketAddress(child);
				boolean state = readState(child);
				snmpReachability.put(sa, state);
			}
			else if ("ping".equals(name)) {
				AsyncPingResult pr = readPing(child);
				// The map key comes from the ip tag inside the ping element, so a ping with no ip
				// is stored under null.
				pingReachability.put(pr.getIpAddress(), pr);
			}
			else if ("router".equals(name)) {
				InetSocketAddress sa = readSocketAddress(child);
				routerAgents.put(sa.getAddress(), sa);
			}
			else if ("variable".equals(name)) {
				readVariable(child, mibVars);
			}
			else if ("namedvariable".equals(name)) {
				readNamedVariable(child, namedMibVars);
			}
			else if ("next".equals(name)) {
				readNextVariable(child, nextMibVars);
			}
			else if ("traceroute".equals(name)) {
				readTraceRoute(child, traceRoute);
			}
			else if ("routerarp".equals(name)) {
				// One MAC is stored under every device IP listed, in the router's map, which is
				// created on first use.
				InetSocketAddress sa = readSocketAddress(child);
				MacAddress mac = readMac(child);
				List<InetAddress> ips = readDeviceIps(child);
				Map<InetAddress, MacAddress> rac = routerArpCache.get(sa);
				if (rac == null) {
					rac = new HashMap<>();
					routerArpCache.put(sa, rac);
				}
				for (InetAddress ip : ips) {
					rac.put(ip, mac);
				}
			}
			else if ("mibtable".equals(name)) {
				// The table is stored under the joined mibname texts, the same key getSnmpTable
				// builds.
				InetSocketAddress sa = readSocketAddress(child);
				String mibNames = readMibNames(child);
				MibTable table = readMibTable(child);
				Map<String, MibTable> mib = mibTables.get(sa);
				if (mib == null) {
					mib = new HashMap<>();
					mibTables.put(sa, mib);
				}
				mib.put(mibNames, table);
			}
		}
	}

	/**
	 * When ip or mac repeats, the last one wins; when one is absent the map receives a null key or
	 * value.
	 */
	protected static void readMacIp(Node child, Map<InetAddress, MacAddress> map) {
		NodeList contents = child.getChildNodes();
		InetAddress ip = null;
		MacAddress mac = null;
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("ip".equals(nn)) {
				ip = readIp(nd.getFirstChild().getNodeValue());
			}
			if ("mac".equals(nn)) {
				mac = new MacAddress(nd.getFirstChild().getNodeValue());
			}
		}
		map.put(ip, mac);
	}
	protected static InetSocketAddress readSocketAddress(Node child) {
		NodeList contents = child.getChildNodes();
		InetAddress ip = null;
		// Port stays 0 when the element has no port tag.
		int port = 0;
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("ip".equals(nn)) {
				ip = readIp(nd.getFirstChild().getNodeValue());
			}
			if ("port".equals(nn)) {
				port = Integer.parseInt(nd.getFirstChild().getNodeValue());
			}
		}
		return new InetSocketAddress(ip, port);
	}
	/**
	 * The mac tag is optional; a missing or unparsable MAC leaves null while ip and state are
	 * still used. State defaults to false.
	 */
	protected static AsyncPingResult readPing(Node child) {
		NodeList contents = child.getChildNodes();
		InetAddress ip = null;
		MacAddress mac = null;
		boolean state = false;
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("ip".equals(nn)) {
				ip = readIp(nd.getFirstChild().getNodeValue());
			}
			if ("mac".equals(nn)) {
				try {
					mac = new MacAddress(nd.getFirstChild().getNodeValue());
				}
				catch (Exception e) {
					// no mac address
				}
			}
			if ("state".equals(nn)) {
				state = Boolean.parseBoolean(
						nd.getFirstChild().getNodeValue());
			}
		}
		return new AsyncPingResult(state, ip, mac, 1, null);
	}
	/**
	 * Hops are collected in document order. A false state drops the list to null and later hop
	 * tags are then skipped, so a failed trace is stored as null rather than as an empty list.
	 */
	private void readTraceRoute(Node child,
			Map<InetAddress, List<InetAddress>> traceRoute) {
		NodeList contents = child.getChildNodes();
		InetAddress ip = null;
		List<InetAddress> hops = new ArrayList<>();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("ip".equals(nn)) {
				ip = readIp(nd.getFirstChild().getNodeValue());
			}
			if ("state".equals(nn)) {
				boolean state = Boolean.parseBoolean(
						nd.getFirstChild().getNodeValue());
				if (!state) {
					hops = null;
				}
			}
			if ("hop".equals(nn) && hops != null) {
				InetAddress hop = readIp(nd.getFirstChild().getNodeValue());
				hops.add(hop);
			}
		}
		traceRoute.put(ip, hops);
	}
	/**
	 * The first state child decides; with no state tag the result is false.
	 */
	protected static boolean readState(Node child) {
		NodeList contents = child.getChildNodes();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("state".equals(nn)) {
				return Boolean.parseBoolean(
						nd.getFirstChild().getNodeValue());
			}
		}
		return false;
	}
	/**
	 * The first child with the given tag is parsed as an Oid; null when there is none.
	 */
	protected static Oid readOid(Node child, String tagName) {
		NodeList contents = child.getChildNodes();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if (tagName.equals(nn)) {
				return new Oid(nd.getFirstChild().getNodeValue());
			}
		}
		return null;
	}
	protected static MacAddress readMac(Node child) {
		NodeList contents = child.getChildNodes();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("mac".equals(nn)) {
				return new MacAddress(nd.getFirstChild().getNodeValue());
			}
		}
		return null;
	}
	/**
	 * Null when the element has no name tag, which makes readNamedVariable drop the entry.
	 */
	protected static String readName(Node child) {
		NodeList contents = child.getChildNodes();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("name".equals(nn)) {
				return nd.getFirstChild().getNodeValue();
			}
		}
		return null;
	}
	/**
	 * All mibname texts are joined in document order, e.g. "a" then "b" gives "ab".
	 */
	private String readMibNames(Node child) {
		NodeList contents = child.getChildNodes();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("mibname".equals(nn)) {
				sb.append(nd.getFirstChild().getNodeValue());
			}
		}
		return sb.toString();
	}
	/**
	 * Returns null only when there is no value tag; an empty value tag leaves hex as "" and yields
	 * an empty string.
	 */
	protected static String readValue(Node child) {
		NodeList contents = child.getChildNodes();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("value".equals(nn)) {
				String hex = "";
				try {
					hex = nd.getFirstChild().getNodeValue();
				}
				catch (Exception e) {
					// empty
				}
				// the value is stored as colon separated hex characters
				StringBuilder sb = new StringBuilder();
				// Each colon-separated token is read as hex and becomes one char, so "41:42" gives
				// the codes 65 and 66; a token that is not hex throws NumberFormatException.
				StringTokenizer st = new StringTokenizer(hex, ":");
				while (st.hasMoreTokens()) {
					int ch = Integer.parseInt(st.nextToken(), 16);
					sb.append((char) ch);
				}
				return sb.toString();
			}
		}
		return null;
	}
	/**
	 * IPs are gathered from the ip tags of every device child, across all device elements, in
	 * document order.
	 */
	private List<InetAddress> readDeviceIps(Node child) {
		NodeList contents = child.getChildNodes();
		List<InetAddress> ips = new ArrayList<InetAddress>();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("device".equals(nn)) {
				NodeList ipNodes = nd.getChildNodes();
				for (int ii = 0; ii < ipNodes.getLength(); ++ii) {
					Node ind = ipNodes.item(ii);
					if ("ip".equals(ind.getNodeName())) {
						InetAddress ip = readIp(ind.getFirstChild().getNodeValue());
						ips.add(ip);
					}
				}
			}
		}
		return ips;
	}
	/**
	 * A literal address is parsed without a lookup, while a host name goes through name
	 * resolution; a failure prints the trace and returns null.
	 */
	protected static InetAddress readIp(String data) {
		try {
			return InetAddress.getByName(data);
		}
		catch (UnknownHostException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Rows come from mibvarlist elements under any table child; with no table tag the result is an
	 * empty table.
	 */
	private MibTable readMibTable(Node child) {
		NodeList contents = child.getChildNodes();
		MibTable table = new MibTable();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("table".equals(nn)) {
				readMibVarLists(nd, table);
			}
		}
		return table;
	}
	private void readMibVarLists(Node child, MibTable table) {
		NodeList contents = child.getChildNodes();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("mibvarlist".equals(nn)) {
				readMibVarList(nd, table);
			}
		}
	}
	/**
	 * Each mibvarlist becomes one table row, with its variables in document order.
	 */
	private void readMibVarList(Node child, MibTable table) {
		NodeList contents = child.getChildNodes();
		MibVariableList mvl = new MibVariableList();
		for (int i = 0; i < contents.getLength(); ++i) {
			Node nd = contents.item(i);
			String nn = nd.getNodeName();
			if ("variable".equals(nn)) {
				MibVariable mv = readMibVar(nd);
				mvl.add(mv);
			}
		}
		table.add(mvl);
	}
	/**
	 * The instance tag is optional: when absent readOid gives null, toString throws, and the catch
	 * leaves the instance unset. The OID and the hex-decoded value are set either way, possibly
	 * null.
	 */
	private MibVariable readMibVar(Node child) {
		Oid oid = readOid(child, "oid");
		Oid instance = null;
		MibVariable mv = new MibVariable();
		try {
			instance = readOid(child, "instance");
			mv.setInstance(instance.toString());
		}
		catch (Exception e) {
			// ignore
		}
		String val = readValue(child);
		mv.setValue(val);
		mv.setOid(oid);
		return mv;
	}
	/**
	 * A second variable with the same OID for the same agent replaces the first.
	 */
	private void readVariable(Node child,
			Map<InetSocketAddress, Map<Oid, MibVariable>> varCache) {
		InetSocketAddress sa = readSocketAddress(child);
		MibVariable mv = readMibVar(child);
		Map<Oid, MibVariable> mib = varCache.get(sa);
		if (mib == null) {
			mib = new HashMap<>();
			varCache.put(sa, mib);
		}
		mib.put(mv.getOid(), mv);
	}
	private void readNamedVariable(Node child,
			Map<InetSocketAddress, Map<String, MibVariable>> varCache) {
		InetSocketAddress sa = readSocketAddress(child);
		MibVariable mv = readMibVar(child);
		String name = readName(child);
		// Entries without a name are dropped before a per-agent map is created.
		if (name == null) {
			return;
		}
		Map<String, MibVariable> mib = varCache.get(sa);
		if (mib == null) {
			mib = new HashMap<>();
			varCache.put(sa, mib);
		}
		mib.put(name, mv);
	}
	private void readNextVariable(Node child,
			Map<InetSocketAddress, Map<Oid, MibVariable>> varCache) {
		InetSocketAddress sa = readSocketAddress(child);
		MibVariable mv = readMibVar(child);
		Oid nextOid = readOid(child, "nextoid");
		// The element's oid is the requested one and becomes the key, while nextoid overwrites the
		// variable's own OID so the caller sees what followed.
		Oid reqOid = mv.getOid();
		mv.setOid(nextOid);
		Map<Oid, MibVariable> mib = varCache.get(sa);
		if (mib == null) {
			mib = new HashMap<>();
			varCache.put(sa, mib);
		}
		mib.put(reqOid, mv);
	}
	/**
	 * Only parses a fixed file and prints any exception; the built data source is not used
	 * further.
	 */
	public static void main(String[] args) {
		try {
			new ReplayTopologyDataSource("/home/user/ihp/HMI-Topology-Test.xml");
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (SAXException | IOException | XmlParserException ex) {
			ex.printStackTrace();
		}
	}
}
