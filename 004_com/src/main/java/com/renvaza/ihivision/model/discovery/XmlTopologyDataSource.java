/*
 * Serves topology-discovery answers from an XML recording instead of querying the network, so
 * discovery code can run against a fixed data set. The constructor parses the file once and fills
 * a set of lookup maps, keyed mostly by IP address or by SNMP endpoint (address plus port). Each
 * interface method then answers with a plain lookup in one of those maps; methods that would
 * change state or send traffic do nothing. Action records are matched to devices through the
 * HiVisionModel singleton while parsing, so that model must already hold those devices before
 * construction.
 */
package com.renvaza.ihivision.model.discovery;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.Subnet;
import com.renvaza.network.snmp.SnmpException;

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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlTopologyDataSource implements TopologyDiscovery {
	/**
	 * Filled from top-level arpentry elements and read back one address at a time by getArpEntry.
	 */
	private Map<InetAddress, MacAddress> arpEntries;
	/**
	 * Filled from the interface elements inside interfaces, and returned whole by getArpTable.
	 */
	private Map<InetAddress, MacAddress> interfaceMacs;
	private Map<InetAddress, Subnet> subnets;
	/**
	 * Keyed by SNMP endpoint, so the same address with two different ports holds two separate
	 * states.
	 */
	private Map<InetSocketAddress, Boolean> reachability;
	private Map<InetAddress, AsyncPingResult> pingResults;
	private Map<InetAddress, InetSocketAddress> routers;
	private Map<InetAddress, List<InetAddress>> traceroutes;
	/**
	 * Each router endpoint maps device addresses to the MAC recorded in their routerarp element;
	 * several routerarp elements for one endpoint merge into a single table.
	 */
	private Map<InetSocketAddress, Map<InetAddress, MacAddress>> routerArpTables;
	/**
	 * Inner key is the concatenated mibname text, which must equal the concatenated oids that
	 * walkMibTable is later given.
	 */
	private Map<InetSocketAddress, Map<String, MibTable>> mibTables;
	/**
	 * Per device, the recorded return values for each command; a later action element with the
	 * same device and command replaces the earlier one.
	 */
	private Map<Device, Map<ActionParamsAutoTopologyMgmt.Command, ActionRetValsBaseMgmt>> actionResults;

	/**
	 * All maps are created before parsing starts, because the parse helpers write straight into
	 * them.
	 */
	public XmlTopologyDataSource(String filename) throws FileNotFoundException, SAXException, IOException, XmlParserException {
		this.arpEntries = new HashMap<InetAddress, MacAddress>();
		this.interfaceMacs = new HashMap<InetAddress, MacAddress>();
		this.subnets = new HashMap<InetAddress, Subnet>();
		this.reachability = new HashMap<InetSocketAddress, Boolean>();
		this.pingResults = new HashMap<InetAddress, AsyncPingResult>();
		this.routers = new HashMap<InetAddress, InetSocketAddress>();
		this.traceroutes = new HashMap<InetAddress, List<InetAddress>>();
		this.routerArpTables = new HashMap<InetSocketAddress, Map<InetAddress, MacAddress>>();
		this.mibTables = new HashMap<InetSocketAddress, Map<String, MibTable>>();
		this.actionResults = new HashMap<Device, Map<ActionParamsAutoTopologyMgmt.Command, ActionRetValsBaseMgmt>>();
		parseTopology(XmlParser.parse(new FileReader(filename)));
	}

	@Override
	public void close() {
	}

	@Override
	public MibTable walkMibTableWithListener(Agent agent, PropertyChangeListener l, String... oids) throws SnmpException {
		// The listener is ignored; the recorded table comes back in a single step.
		return walkMibTable(agent, oids);
	}

	@Override
	public MibTable walkMibTable(Agent agent, String... oids) throws SnmpException {
		StringBuilder sb = new StringBuilder();
		for (String s : oids) {
			sb.append(s);
		}
		String name = sb.toString();
		
		InetSocketAddress destination = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
		Map<String, MibTable> tables = mibTables.get(destination);

		return tables.get(name);
	}

	@Override
	public boolean isReachable(Agent hivAgent, ModelContainer c) {
		// A missing entry makes booleanValue throw on null; that exception and any other are
		// caught and reported as unreachable.
		try {
			InetSocketAddress destination = new InetSocketAddress(hivAgent.getInetAddress(), hivAgent.getSnmpPortNo());
			return reachability.get(destination).booleanValue();
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void updateReachability(Agent hivAgent, ModelContainer c, boolean state) {
	}

	@Override
	public MacAddress discoverRouterMac(HiVisionDeviceDiscovery discovery, Agent hivAgent, List<InetAddress> routers) throws SnmpException {
		// Looks up the ARP table recorded for this agent's endpoint, then returns the MAC of the
		// first address in routers that has an entry, in list order; returns null if none of them
		// matches.
		InetSocketAddress destination = new InetSocketAddress(hivAgent.getInetAddress(), hivAgent.getSnmpPortNo());
		Map<InetAddress, MacAddress> arpTable = routerArpTables.get(destination);
		for (InetAddress ip : routers) {
			MacAddress mac = arpTable.get(ip);
			if (mac != null) {
				return mac;
			}
		}
		return null;
	}

	@Override
	public AsyncPingResult pingHost(SyncPingPool pingPool, InetAddress destination, int timeout, int retries) throws SocketException {
		// The pool, timeout and retries are ignored; the result is the recorded one for this
		// address, or null if none was recorded.
		return pingResults.get(destination);
	}

	@Override
	public void pingHosts(SyncPingPool pingPool, InetAddress cidrStartAddress, int prefixLength, int timeout) throws SocketException {
	}

	@Override
	public List<InetAddress> traceRoute(Traceroute traceroute, InetAddress destination) throws Exception {
		// Null both when no traceroute was recorded and when a recorded one had a false state (see
		// parseTraceroute).
		return traceroutes.get(destination);
	}

	@Override
	public MacAddress getArpEntry(InetAddress ip) {
		return arpEntries.get(ip);
	}

	@Override
	public Map<InetAddress, MacAddress> getArpTable() throws EthernetException {
		// Returns the interface map rather than arpEntries, and hands back the field itself, so
		// changes the caller makes show up in later calls.
		return interfaceMacs;
	}

	@Override
	public Map<InetAddress, Subnet> getSubnets() {
		return subnets;
	}

	@Override
	public ActionRetValsBaseMgmt runAutoTopologyAction(ActionParamsAutoTopologyMgmt.Command cmd, Device d) {
		try {
			// Null when the device has actions but not this command; if the device has none, the
			// null map throws, and the stack trace is printed before null is returned.
			return actionResults.get(d).get(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void parseTopology(Node rootNode) {
		// The first child of the document root is taken as the topology element, and its direct
		// children are dispatched by tag name. Text nodes such as whitespace have DOM names like
		// "#text", match no branch, and are skipped.
		Node topoNode = rootNode.getFirstChild();
		NodeList children = topoNode.getChildNodes();
		
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tag = child.getNodeName();
			
			if ("arpentry".equals(tag)) {
				parseArpEntry(child, arpEntries);
			} else if ("interfaces".equals(tag)) {
				NodeList interfaces = child.getChildNodes();
				for (int j = 0; j < interfaces.getLength(); ++j) {
					Node interfaceNode = interfaces.item(j);
					if ("interface".equals(interfaceNode.getNodeName())) {
						parseArpEntry(interfaceNode, interfaceMacs);
					}
				}
			} else if ("subnets".equals(tag)) {
				NodeList subnetsNode = child.getChildNodes();
				for (int j = 0; j < subnetsNode.getLength(); ++j) {
					Node subnetNode = subnetsNode.item(j);
					if ("subnet".equals(subnetNode.getNodeName())) {
						parseSubnet(subnetNode, subnets);
					}
				}
			} else if ("reachability".equals(tag)) {
				// Both helpers scan the same element: parseEndpoint reads ip and port, and
				// parseReachability reads state.
				InetSocketAddress destination = parseEndpoint(child);
				boolean state = parseReachability(child);
				reachability.put(destination, state);
			} else if ("ping".equals(tag)) {
				AsyncPingResult res = parsePingResult(child);
				pingResults.put(res.getIpAddress(), res);
			} else if ("router".equals(tag)) {
				InetSocketAddress destination = parseEndpoint(child);
				// Keyed by the bare address, so a second router element with the same address but
				// another port replaces the first.
				routers.put(destination.getAddress(), destination);
			} else if ("traceroute".equals(tag)) {
				parseTraceroute(child, traceroutes);
			} else if ("action".equals(tag)) {
				parseAction(child, actionResults);
			} else if ("routerarp".equals(tag)) {
				InetSocketAddress destination = parseEndpoint(child);
				// One routerarp element names a single MAC plus a list of device addresses, and
				// every listed address is mapped to that same MAC in the endpoint's table.
				MacAddress routerMac = parseMac(child);
				List<InetAddress> entries = parseRouterArp(child);
				
				Map<InetAddress, MacAddress> table = routerArpTables.get(destination);
				if (table == null) {
					table = new HashMap<InetAddress, MacAddress>();
					routerArpTables.put(destination, table);
				}
				
				for (InetAddress ip : entries) {
					table.put(ip, routerMac);
				}
			} else if ("mibtable".equals(tag)) {
				InetSocketAddress destination = parseEndpoint(child);
				String name = parseMibName(child);
				MibTable table = parseMibTable(child);
				
				Map<String, MibTable> tables = mibTables.get(destination);
				if (tables == null) {
					tables = new HashMap<String, MibTable>();
					mibTables.put(destination, tables);
				}
				tables.put(name, table);
			}
		}
	}
	
	/**
	 * Stores the subnet described by baseip and prefixlength under the address given in ip. A
	 * missing prefixlength stays 0, and a missing ip or baseip stays null; if a tag repeats, the
	 * last one wins.
	 */
	protected void parseSubnet(Node node, Map<InetAddress, Subnet> map) {
		NodeList children = node.getChildNodes();
		InetAddress ip = null;
		InetAddress baseip = null;
		int prefixlength = 0;
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tag = child.getNodeName();
			if ("ip".equals(tag)) {
				ip = parseAddress(child.getFirstChild().getNodeValue());
			}
			if ("baseip".equals(tag)) {
				baseip = parseAddress(child.getFirstChild().getNodeValue());
			}
			if ("prefixlength".equals(tag)) {
				prefixlength = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
		}
		map.put(ip, new Subnet(baseip, prefixlength));
	}

	/**
	 * Static so it can fill any address-to-MAC map; a missing ip or mac element puts a null key or
	 * value into the map.
	 */
	protected static void parseArpEntry(Node node, Map<InetAddress, MacAddress> map) {
		NodeList children = node.getChildNodes();
		InetAddress ip = null;
		MacAddress mac = null;
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tag = child.getNodeName();
			if ("ip".equals(tag)) {
				ip = parseAddress(child.getFirstChild().getNodeValue());
			}
			if ("mac".equals(tag)) {
				mac = new MacAddress(child.getFirstChild().getNodeValue());
			}
		}
		
		map.put(ip, mac);
	}

	/**
	 * A missing port element leaves port 0, so the endpoint will only match lookups made with port
	 * 0.
	 */
	protected static InetSocketAddress parseEndpoint(Node node) {
		NodeList children = node.getChildNodes();
		InetAddress ip = null;
		int port = 0;
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tag = child.getNodeName();
			if ("ip".equals(tag)) {
				ip = parseAddress(child.getFirstChild().getNodeValue());
			}
			if ("port".equals(tag)) {
				port = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
		}
		
		return new InetSocketAddress(ip, port);
	}

	/**
	 * A mac that fails to parse is dropped silently and stays null, while ip and state are still
	 * used.
	 */
	protected static AsyncPingResult parsePingResult(Node node) {
		NodeList children = node.getChildNodes();
		InetAddress ip = null;
		MacAddress mac = null;
		boolean state = false;
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tag = child.getNodeName();
			if ("ip".equals(tag)) {
				ip = parseAddress(child.getFirstChild().getNodeValue());
			}
			if ("mac".equals(tag)) {
				try {
					mac = new MacAddress(child.getFirstChild().getNodeValue());
				} catch (Exception e) {
				}
			}
			if ("state".equals(tag)) {
				state = Boolean.parseBoolean(child.getFirstChild().getNodeValue());
			}
		}
		
		return new AsyncPingResult(state, ip, mac, 1, null);
	}

	/**
	 * Any state element holding false replaces the hop list with null, throwing away hops already
	 * added and ignoring all later ones, so the whole traceroute is recorded as failed.
	 */
	private void parseTraceroute(Node node, Map<InetAddress, List<InetAddress>> map) {
		NodeList children = node.getChildNodes();
		InetAddress destination = null;
		List<InetAddress> hops = new ArrayList<InetAddress>();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tag = child.getNodeName();
			if ("ip".equals(tag)) {
				destination = parseAddress(child.getFirstChild().getNodeValue());
			}
			if ("state".equals(tag)) {
				if (!Boolean.parseBoolean(child.getFirstChild().getNodeValue())) {
					hops = null;
				}
			}
			if ("hop".equals(tag)) {
				InetAddress hop = parseAddress(child.getFirstChild().getNodeValue());
				if (hops != null) {
					hops.add(hop);
				}
			}
		}

		map.put(destination, hops);
	}

	/**
	 * Uses the first state child only and reports false when there is none.
	 */
	protected static boolean parseReachability(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tag = child.getNodeName();
			if ("state".equals(tag)) {
				return Boolean.parseBoolean(child.getFirstChild().getNodeValue());
			}
		}
		return false;
	}

	/**
	 * Returns the first child with the given tag, or null, which lets callers treat the element as
	 * optional.
	 */
	protected static Oid findOid(Node node, String tag) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if (tag.equals(child.getNodeName())) {
				return new Oid(child.getFirstChild().getNodeValue());
			}
		}
		return null;
	}

	protected static MacAddress parseMac(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("mac".equals(child.getNodeName())) {
				return new MacAddress(child.getFirstChild().getNodeValue());
			}
		}
		return null;
	}

	/**
	 * Returns the raw text of the first name child, or null if there is none.
	 */
	protected static String parseName(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("name".equals(child.getNodeName())) {
				return child.getFirstChild().getNodeValue();
			}
		}
		return null;
	}
	
	/**
	 * Joins the text of every mibname child in document order, the same way walkMibTable joins its
	 * oids; with no mibname it returns the empty string.
	 */
	private String parseMibName(Node node) {
		NodeList children = node.getChildNodes();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("mibname".equals(child.getNodeName())) {
				sb.append(child.getFirstChild().getNodeValue());
			}
		}
		return sb.toString();
	}

	// The value is stored as colon-separated hex character codes
	protected static String parseValue(Node node) {
		// Decodes the first value child only; each token is read as a base-16 number and turned
		// into one char, e.g. "30:31" gives "01".
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("value".equals(child.getNodeName())) {
				// Starts empty so that a value element with no text gives an empty string, not
				// null, after the failed getFirstChild call is caught.
				String text = "";
				try {
					text = child.getFirstChild().getNodeValue();
				} catch (Exception e) {
				}
				
				StringBuilder sb = new StringBuilder();
				StringTokenizer st = new StringTokenizer(text, ":");
				while (st.hasMoreTokens()) {
					sb.append((char) Integer.parseInt(st.nextToken(), 16));
				}
				return sb.toString();
			}
		}
		// Null only when the element has no value child at all.
		return null;
	}

	/**
	 * Collects the ip of each device child in document order; a device with several ip children
	 * adds all of them.
	 */
	private List<InetAddress> parseRouterArp(Node node) {
		NodeList children = node.getChildNodes();
		List<InetAddress> list = new ArrayList<InetAddress>();

		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("device".equals(child.getNodeName())) {
				NodeList deviceChildren = child.getChildNodes();
				for (int j = 0; j < deviceChildren.getLength(); ++j) {
					Node deviceChild = deviceChildren.item(j);
					if ("ip".equals(deviceChild.getNodeName())) {
						InetAddress ip = parseAddress(deviceChild.getFirstChild().getNodeValue());
						list.add(ip);
					}
				}
			}
		}
		
		return list;
	}

	/**
	 * A name that cannot be resolved is logged and turns into null rather than an exception, so
	 * callers go on with a null address.
	 */
	protected static InetAddress parseAddress(String address) {
		try {
			return InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each table child can hold several mibvarlist elements, and each of them becomes one row
	 * appended to the same MibTable.
	 */
	private MibTable parseMibTable(Node node) {
		NodeList children = node.getChildNodes();
		MibTable table = new MibTable();

		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("table".equals(child.getNodeName())) {
				parseTable(child, table);
			}
		}

		return table;
	}

	private void parseTable(Node node, MibTable table) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("mibvarlist".equals(child.getNodeName())) {
				parseVarList(child, table);
			}
		}
	}

	private void parseVarList(Node node, MibTable table) {
		NodeList children = node.getChildNodes();
		// One variable list per mibvarlist, filled in document order and added to the table once
		// every variable has been read.
		MibVariableList list = new MibVariableList();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if ("variable".equals(child.getNodeName())) {
				MibVariable var = parseVariable(child);
				list.add(var);
			}
		}
		table.add(list);
	}

	private MibVariable parseVariable(Node node) {
		// oid is optional here: findOid returns null when it is absent.
		Oid oid = findOid(node, "oid");
		Object instance = null;
		MibVariable var = new MibVariable();
		try {
			// With no instance child, findOid returns null and toString throws; the catch leaves
			// the instance unset.
			var.setInstance(findOid(node, "instance").toString());
		} catch (Exception e) {
		}
		var.setValue(parseValue(node));
		var.setOid(oid);
		return var;
	}
	
	/**
	 * Groups variables by endpoint and then by their own oid; a repeated oid for the same endpoint
	 * replaces the earlier variable.
	 */
	private void parseVariableByOid(Node node, Map<InetSocketAddress, Map<Oid, MibVariable>> map) {
		InetSocketAddress destination = parseEndpoint(node);

		MibVariable var = parseVariable(node);
		Map<Oid, MibVariable> segment = map.get(destination);
		if (segment == null) {
			segment = new HashMap<Oid, MibVariable>();
			map.put(destination, segment);
		}
		segment.put(var.getOid(), var);
	}

	private void parseVariableByName(Node node, Map<InetSocketAddress, Map<String, MibVariable>> map) {
		InetSocketAddress destination = parseEndpoint(node);
		MibVariable var = parseVariable(node);
		String name = parseName(node);
		// Variables without a name child are dropped, after the endpoint and variable have already
		// been parsed.
		if (name == null) {
			return;
		}

		Map<String, MibVariable> segment = map.get(destination);
		if (segment == null) {
			segment = new HashMap<String, MibVariable>();
			map.put(destination, segment);
		}
		segment.put(name, var);
	}

	/**
	 * The variable is stored under the value of its oid element, while its own oid is replaced by
	 * the nextoid value, so a lookup by one oid returns a variable carrying the other.
	 */
	private void parseVariableNextOid(Node node, Map<InetSocketAddress, Map<Oid, MibVariable>> map) {
		InetSocketAddress destination = parseEndpoint(node);

		MibVariable var = parseVariable(node);
		Oid curOid = findOid(node, "nextoid");
		Oid nextOid = var.getOid();
		var.setOid(curOid);

		Map<Oid, MibVariable> segment = map.get(destination);
		if (segment == null) {
			segment = new HashMap<Oid, MibVariable>();
			map.put(destination, segment);
		}
		segment.put(nextOid, var);
	}

	private void parseAction(Node node, Map<Device, Map<ActionParamsAutoTopologyMgmt.Command, ActionRetValsBaseMgmt>> actionVals) {
		NodeList children = node.getChildNodes();
		ActionRetValsAutoTopologyMgmt ret = null;
		String deviceIp = null;
		int port = 0;
		// Stays Unknown if the element has no command child.
		ActionParamsAutoTopologyMgmt.Command command = ActionParamsAutoTopologyMgmt.Command.Unknown;

		// Maps return-value keys to description labels; they can only be turned into container ids
		// after the device is known, so resolving them waits until the loop ends.
		Map<String, String> connectorFs = new HashMap<String, String>();

		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String tagname = child.getNodeName();
			
			// ret is created lazily by either success or retvals, so an action with neither leaves
			// ret null and stores no result.
			if ("success".equals(tagname)) {
				boolean success = Boolean.valueOf((child.getFirstChild().getNodeValue()));
				if (ret == null) {
					ret = new ActionRetValsAutoTopologyMgmt();
				}
				ret.setSuccess(success);
			} else if ("command".equals(tagname)) {
				command = ActionParamsAutoTopologyMgmt.Command.valueOf(child.getFirstChild().getNodeValue());
			} else if ("ip".equals(tagname)) {
				deviceIp = child.getFirstChild().getNodeValue();
			} else if ("port".equals(tagname)) {
				port = Integer.valueOf(child.getFirstChild().getNodeValue());
			} else if ("retvals".equals(tagname)) {
				if (ret == null) {
					ret = new ActionRetValsAutoTopologyMgmt();
				}
				if (ret.getDict() == null) {
					// Both dictionaries are created only when missing, so several retvals elements
					// add to the same maps.
					ret.setDict(new HashMap<>());
				}
				if (ret.getMcDict() == null) {
					ret.setMcDict(new HashMap<>());
				}

				NodeList retvals = child.getChildNodes();
				for (int j = 0; j < retvals.getLength(); ++j) {
					Node retval = retvals.item(j);
					String retvalTagname = retval.getNodeName();

					if ("dictentry".equals(retvalTagname)) {
						String key = findChildValue(retval, "key");
						String value = findChildValue(retval, "value");
						// findChildValue gives null for a missing key or value, and that null goes
						// into the map as it is.
						ret.getDict().put(key, value);
					}
					if ("mcdictentry".equals(retvalTagname)) {
						String key = findChildValue(retval, "key");
						String value = findChildValue(retval, "value");
						connectorFs.put(key, value);
					}
				}
			}
		}

		HiVisionModel model = HiVisionModel.instance();
		// The device is found through the shared model by the address text and port; if it is not
		// there, the whole action is dropped.
		Device device = model.getDeviceWithIpAddr(deviceIp, port);
		if (device == null) {
			return;
		}

		Map<ActionParamsAutoTopologyMgmt.Command, ActionRetValsBaseMgmt> vals = actionVals.get(device);
		// The per-device map is created even when ret is null, so the device can end up with an
		// empty command map.
		if (vals == null) {
			vals = new HashMap<ActionParamsAutoTopologyMgmt.Command, ActionRetValsBaseMgmt>();
			actionVals.put(device, vals);
		}
		
		if (ret != null) {
			// Each recorded label is searched depth-first in the device's container tree, and the
			// id of the first match is stored under the same key in the mc dictionary.
			for (String key : connectorFs.keySet()) {
				String descriptionLabel = connectorFs.get(key);
				ModelContainer c = findContainer(device.getDevice(), descriptionLabel);
				ret.getMcDict().put(key, c.getMcId());
			}
			// Overwrites any earlier result for the same device and command.
			vals.put(command, ret);
		}
	}

	/**
	 * Returns the text of the first child with the given tag, or null when there is none.
	 */
	private String findChildValue(Node node, String key) {
		NodeList children = node.getChildNodes();

		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			if (key.equals(child.getNodeName())) {
				return child.getFirstChild().getNodeValue();
			}
		}
		
		return null;
	}

	/**
	 * Checks this container first and then each child in list order, recursing, so the first match
	 * in pre-order wins; returns null when no container in the subtree carries the label.
	 */
	private ModelContainer findContainer(ModelContainer container, String descriptionLabel) {
		if (container.getDescriptionLabel().equals(descriptionLabel)) {
			return container;
		}
		if (container.getChildrenList() != null) {
			for (ModelContainer child : container.getChildrenList()) {
				ModelContainer result = findContainer(child, descriptionLabel);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Loads a fixed recording file only to try out the parser; every failure is printed and no
	 * result is kept.
	 */
	public static void main(String[] args) {
		try {
			new XmlTopologyDataSource("/home/jdoe/ihp/HMI-Topology-Test.xml");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlParserException e) {
			e.printStackTrace();
		}
	}
}
