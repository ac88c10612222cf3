/*
 * Plays back a recorded discovery from an XML dump, so discovery can run without network traffic.
 * The constructor parses the file once into lookup maps. Entries for SNMP agents are keyed by IP
 * and port, and entries for hosts are keyed by IP. Each provider method then answers with a map
 * lookup, so a query that was not recorded gets null back. Agent queries rebuild the key from the
 * agent's address and SNMP port, so a dump entry must carry the same ip and port to be found.
 * setReachable, startPing and close keep no data.
 */
package com.renvaza.ihivision.model.discovery.source;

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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReplayDiscovery implements DiscoveryProvider {

	/**
	 * Filled from the interface elements inside an interfaces element, and returned whole by
	 * getArpTable.
	 */
	private Map<InetAddress, MacAddress> interfaces;
	/**
	 * Filled from top-level arpentry elements, and read one address at a time by getArpEntry.
	 */
	private Map<InetAddress, MacAddress> arpCache;
	private Map<InetSocketAddress, Boolean> reachability;
	/**
	 * Maps the IP that discoverAgent is asked about to a recorded agent address and port. The key
	 * is the router element's own ip, so only requests for that exact address are found.
	 */
	private Map<InetAddress, InetSocketAddress> routers;
	private Map<InetAddress, AsyncPingResult> pings;
	private Map<InetSocketAddress, Map<Oid, MibVariable>> variables;
	/**
	 * Key is the name text from the dump, which getNamedVariable matches against name plus
	 * instance.
	 */
	private Map<InetSocketAddress, Map<String, MibVariable>> namedVariables;
	/**
	 * Keyed by the OID that was requested, while each value holds the OID that followed it.
	 */
	private Map<InetSocketAddress, Map<Oid, MibVariable>> nextVariables;
	private Map<InetAddress, List<InetAddress>> traceroutes;
	private Map<InetSocketAddress, Map<InetAddress, MacAddress>> routerArp;
	/**
	 * Inner key is the text of all mibname children joined without separators, the same way
	 * getTableByName joins its names.
	 */
	private Map<InetSocketAddress, Map<String, MibTable>> mibTables;

	/**
	 * Every map is created before parseDump runs, because parseDump only adds to them.
	 */
	public ReplayDiscovery(String xmlFile) throws FileNotFoundException,
			SAXException, IOException, XmlParserException {
		arpCache = new HashMap<InetAddress, MacAddress>();
		interfaces = new HashMap<InetAddress, MacAddress>();
		reachability = new HashMap<InetSocketAddress, Boolean>();
		pings = new HashMap<InetAddress, AsyncPingResult>();
		routers = new HashMap<InetAddress, InetSocketAddress>();
		variables = new HashMap<InetSocketAddress, Map<Oid,MibVariable>>();
		namedVariables = new HashMap<InetSocketAddress, Map<String,MibVariable>>();
		nextVariables = new HashMap<InetSocketAddress, Map<Oid,MibVariable>>();
		traceroutes = new HashMap<InetAddress, List<InetAddress>>();
		routerArp = new HashMap<InetSocketAddress, Map<InetAddress,MacAddress>>();
		mibTables = new HashMap<InetSocketAddress, Map<String,MibTable>>();
		Node rootNode = XmlParser.parse(new FileReader(xmlFile));
		parseDump(rootNode);
	}

	@Override
	public void close() {
	}

	@Override
	public MibTable getTable(Agent agent, PropertyChangeListener listener, String... names) throws SnmpException {
		return getTableByName(agent, names);
	}

	@Override
	public MibTable getTableByName(Agent agent, String... names)
			throws SnmpException {
		// Names are joined with no separator, so {"a","b"} looks up "ab". A dump table must
		// therefore store its mibname parts so that they concatenate to the same string.
		StringBuilder builder = new StringBuilder();
		for (String name : names) {
			builder.append(name);
		}
		String tableName = builder.toString();

		InetSocketAddress isa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
		Map<String, MibTable> tables = mibTables.get(isa);
		// Returns null for a table name that was not recorded for this agent.
		return tables.get(tableName);
	}

	@Override
	public MibVariable getVariable(Agent agent, Oid oid)
			throws TimeoutPduException {
		InetSocketAddress isa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
		Map<Oid, MibVariable> oidMap = variables.get(isa);
		return oidMap.get(oid);
	}

	@Override
	public MibVariable getNamedVariable(Agent agent, String name,
			String instance) throws SnmpException {
		InetSocketAddress isa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
		Map<String, MibVariable> nameMap = namedVariables.get(isa);
		// Builds the key as name + instance, so name "x" with instance "1" gives "x1", and a null
		// instance uses the name alone.
		String itemName = name + (instance != null ? instance : "");
		return nameMap.get(itemName);
	}

	@Override
	public MibVariable getNextVariable(Agent agent, Oid oid)
			throws TimeoutPduException {
		InetSocketAddress isa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
		Map<Oid, MibVariable> nextMap = nextVariables.get(isa);
		return nextMap.get(oid);
	}

	@Override
	public boolean isReachable(Agent agent, ModelContainer container) {
		try {
			InetSocketAddress isa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
			// For an agent with no recorded entry, get returns null, and unboxing it throws a
			// NullPointerException. That exception is caught below, so the agent reads as
			// unreachable.
			return reachability.get(isa);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void setReachable(Agent agent, ModelContainer container,
			boolean reachable) {
	}

	@Override
	public Agent discoverAgent(HiVisionDeviceDiscovery discovery,
			InetAddress address) {
		InetSocketAddress isa = routers.get(address);
		// Builds a new Agent on each call from the global MIB and the recorded address and port,
		// without any SNMP exchange.
		Agent agent = new Agent(com.renvaza.network.mib.Mib.getMib());
		agent.setIpAddr(isa.getAddress().getHostAddress(), isa.getPort());
		return agent;
	}

	@Override
	public MacAddress resolveRouterMac(HiVisionDeviceDiscovery discovery,
			Agent agent, List<InetAddress> addresses) throws SnmpException {
		InetSocketAddress isa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
		Map<InetAddress, MacAddress> arpMap = routerArp.get(isa);
		// Tries the addresses in list order, and the first one with a recorded MAC decides the
		// result. If none has one, the method returns null.
		for(InetAddress address : addresses) {
			MacAddress mac = arpMap.get(address);
			if(mac != null) {
				return mac;
			}
		}
		return null;
	}

	@Override
	public AsyncPingResult ping(SyncPingPool pool, InetAddress address,
			int retries, int delay) throws SocketException {
		// Ignores retries and delay and returns the recorded result, or null for a target that was
		// not pinged in the dump.
		return pings.get(address);
	}

	@Override
	public void startPing(SyncPingPool pool, InetAddress address, int retries,
			int delay) throws SocketException {
	}

	@Override
	public List<InetAddress> traceroute(Traceroute traceroute,
			InetAddress address) throws Exception {
		// Returns null both for a target that was never traced and for one recorded with a false
		// state.
		return traceroutes.get(address);
	}

	@Override
	public MacAddress getArpEntry(InetAddress address) {
		return arpCache.get(address);
	}

	@Override
	public Map<InetAddress, MacAddress> getArpTable() throws EthernetException {
		// Returns the interface map, not the arpentry map that getArpEntry reads.
		return interfaces;
	}

	private void parseDump(Node rootNode) {
		// Only the children of the root's first child are examined. Elements with other names, or
		// nested deeper, are skipped.
		Node node = rootNode.getFirstChild();
		NodeList children = node.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();

			if("arpentry".equals(nodeName)) {
				parseArpEntry(child, arpCache);
			} else if("interfaces".equals(nodeName)) {
				NodeList interfaceList = child.getChildNodes();
				for(int j = 0; j < interfaceList.getLength(); j++) {
					Node interfaceObj = interfaceList.item(j);
					if("interface".equals(interfaceObj.getNodeName())) {
						parseArpEntry(interfaceObj, interfaces);
					}
				}
			} else if ("reachability".equals(nodeName)) {
				InetSocketAddress address = parseSocketAddress(child);
				boolean value = parseReachability(child);
				reachability.put(address, value);
			}  else if ("ping".equals(nodeName)) {
				AsyncPingResult result = parsePing(child);
				// Keyed by the ip that parsePing read, so a second ping element for the same
				// address replaces the first.
				pings.put(result.getIpAddress(), result);
			} else if ("router".equals(nodeName)) {
				InetSocketAddress isa = parseSocketAddress(child);
				routers.put(isa.getAddress(), isa);
			} else if ("variable".equals(nodeName)) {
				storeVariable(child, variables);
			} else if ("namedvariable".equals(nodeName)) {
				storeNamedVariable(child, namedVariables);
			} else if ("next".equals(nodeName)) {
				storeNextVariable(child, nextVariables);
			} else if ("traceroute".equals(nodeName)) {
				parseTraceroute(child, traceroutes);
			} else if ("routerarp".equals(nodeName)) {
				// One routerarp element assigns one MAC to every device IP it lists. Elements for
				// the same router and port merge into one map, and a device that appears again is
				// overwritten.
				InetSocketAddress isa = parseSocketAddress(child);
				MacAddress mac = parseMac(child);
				List<InetAddress> devices = parseRouterArpDevices(child);
				Map<InetAddress, MacAddress> arpMap = routerArp.get(isa);
				if(arpMap == null) {
					arpMap = new HashMap<InetAddress, MacAddress>();
					routerArp.put(isa, arpMap);
				}
				for(InetAddress address : devices) {
					arpMap.put(address, mac);
				}
			} else if("mibtable".equals(nodeName)) {
				InetSocketAddress isa = parseSocketAddress(child);
				String tableName = parseMibName(child);
				MibTable table = parseMibTable(child);
				// Several mibtable elements for one agent collect in one map, and a repeated table
				// name keeps the last table.
				Map<String, MibTable> tables = mibTables.get(isa);
				if(tables == null) {
					tables = new HashMap<String, MibTable>();
					mibTables.put(isa, tables);
				}
				tables.put(tableName, table);
			}
		}
	}

	/**
	 * Reads the ip and mac children, and the last of each wins. A missing child leaves a null key
	 * or a null value in the map.
	 */
	protected static void parseArpEntry(Node node, Map<InetAddress, MacAddress> map) {
		NodeList addrList = node.getChildNodes();
		InetAddress address = null;
		MacAddress mac = null;
		for(int i = 0; i < addrList.getLength(); i++) {
			Node child = addrList.item(i);
			String name = child.getNodeName();
			if("ip".equals(name)) {
				address = parseAddress(child.getFirstChild().getNodeValue());
			}
			if("mac".equals(name)) {
				mac = new MacAddress(child.getFirstChild().getNodeValue());
			}
		}
		map.put(address, mac);
	}

	/**
	 * Port defaults to 0 when there is no port child, and a missing ip gives the wildcard address,
	 * so such entries will not match an agent's key.
	 */
	protected static InetSocketAddress parseSocketAddress(Node node) {
		NodeList list = node.getChildNodes();
		InetAddress inetAddress = null;
		int port = 0;
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			String name = child.getNodeName();
			if("ip".equals(name)) {
				inetAddress = parseAddress(child.getFirstChild().getNodeValue());
			}
			if("port".equals(name)) {
				port = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
		}
		return new InetSocketAddress(inetAddress, port);
	}

	/**
	 * A mac that cannot be parsed is silently left null, and state defaults to false. The
	 * remaining AsyncPingResult arguments are fixed rather than read from the dump.
	 */
	protected static AsyncPingResult parsePing(Node node) {
		NodeList list = node.getChildNodes();
		InetAddress inetAddress = null;
		MacAddress macAddress = null;
		boolean state = false;

		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			String name = child.getNodeName();
			if("ip".equals(name)) {
				inetAddress = parseAddress(child.getFirstChild().getNodeValue());
			}
			if("mac".equals(name)) {
				try {
					macAddress = new MacAddress(child.getFirstChild().getNodeValue());
				} catch(Exception e) {
				}
			}
			if("state".equals(name)) {
				state = Boolean.parseBoolean(child.getFirstChild().getNodeValue());
			}
		}
		return new AsyncPingResult(state, inetAddress, macAddress, 1, null);
	}

	/**
	 * Collects hop addresses in document order. A false state sets the list to null, which drops
	 * any hops already read and skips every later hop, so the stored route is null.
	 */
	private void parseTraceroute(Node node, Map<InetAddress, List<InetAddress>> map) {
		NodeList list = node.getChildNodes();
		InetAddress inetAddress = null;
		List<InetAddress> hops = new ArrayList<InetAddress>();

		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			String name = child.getNodeName();
			if("ip".equals(name)) {
				inetAddress = parseAddress(child.getFirstChild().getNodeValue());
			}
			if("state".equals(name)) {
				boolean state = Boolean.parseBoolean(child.getFirstChild().getNodeValue());
				if(!state) {
					hops = null;
				}
			}
			if("hop".equals(name) && hops != null) {
				hops.add(parseAddress(child.getFirstChild().getNodeValue()));
			}
		}
		map.put(inetAddress, hops);
	}

	/**
	 * The first state child decides the result, and an element without one reads as false.
	 */
	protected static boolean parseReachability(Node node) {
		NodeList addrList = node.getChildNodes();
		for(int i = 0; i < addrList.getLength(); i++) {
			Node child = addrList.item(i);
			if("state".equals(child.getNodeName())) {
				return Boolean.parseBoolean(child.getFirstChild().getNodeValue());
			}

		}
		return false;
	}

	/**
	 * Returns an Oid from the first child with the given element name, or null when there is none.
	 */
	protected static Oid getOid(Node node, String oidName) {
		NodeList list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if(oidName.equals(child.getNodeName())){
				return new Oid(child.getFirstChild().getNodeValue());
			}
		}
		return null;
	}

	protected static MacAddress parseMac(Node node) {
		NodeList list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("mac".equals(child.getNodeName())){
				return new MacAddress(child.getFirstChild().getNodeValue());
			}
		}
		return null;
	}

	protected static String parseName(Node node) {
		NodeList list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("name".equals(child.getNodeName())){
				return child.getFirstChild().getNodeValue();
			}
		}
		return null;
	}

	/**
	 * Joins the text of every mibname child in order, so two children "a" and "b" give "ab",
	 * matching how getTableByName joins its names.
	 */
	private String parseMibName(Node node) {
		NodeList list = node.getChildNodes();
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("mibname".equals(child.getNodeName())){
				builder.append(child.getFirstChild().getNodeValue());
			}
		}
		return builder.toString();
	}

	/**
	 * Each colon-separated token is read as hex and becomes one char, so "41:42" gives "AB". A
	 * value element with no text leaves hexData empty and yields "", while a missing value element
	 * yields null.
	 */
	protected static String parseValue(Node node) {
		NodeList list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("value".equals(child.getNodeName())){
				String hexData = "";
				try {
					hexData = child.getFirstChild().getNodeValue();
				} catch (Exception e) {
				}
				// the value is stored as colon-separated hex bytes
				StringTokenizer tokenizer = new StringTokenizer(hexData, ":");
				StringBuilder builder = new StringBuilder();
				while(tokenizer.hasMoreTokens()) {
					builder.append((char)Integer.parseInt(tokenizer.nextToken(), 16));
				}
				return builder.toString();
			}
		}
		return null;
	}

	/**
	 * Collects the ip of each device child in order. A device without an ip adds nothing.
	 */
	private List<InetAddress> parseRouterArpDevices(Node node) {
		NodeList list = node.getChildNodes();
		List<InetAddress> children = new ArrayList<InetAddress>();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("device".equals(child.getNodeName())) {
				NodeList devChildren = child.getChildNodes();
				for(int j = 0; j < devChildren.getLength(); j++) {
					Node devChild = devChildren.item(j);
					if("ip".equals(devChild.getNodeName())) {
						children.add(parseAddress(devChild.getFirstChild().getNodeValue()));
					}
				}
			}
		}
		return children;
	}

	/**
	 * An address that cannot be resolved prints a stack trace and returns null instead of failing
	 * the whole parse.
	 */
	protected static InetAddress parseAddress(String hostName) {
		try {
			return InetAddress.getByName(hostName);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the nesting mibtable, then table, then mibvarlist, then variable. Each mibvarlist
	 * becomes one MibVariableList added to the table in document order.
	 */
	private MibTable parseMibTable(Node node) {
		NodeList list = node.getChildNodes();
		MibTable table = new MibTable();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("table".equals(child.getNodeName())){
				parseTable(child, table);
			}
		}
		return table;
	}

	private void parseTable(Node node, MibTable table) {
		NodeList list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("mibvarlist".equals(child.getNodeName())) {
				parseMibVarList(child, table);
			}
		}
	}

	private void parseMibVarList(Node node, MibTable table) {
		NodeList list = node.getChildNodes();
		MibVariableList variableList = new MibVariableList();
		for(int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if("variable".equals(child.getNodeName())) {
				MibVariable variable = parseVariable(child);
				variableList.add(variable);
			}
		}
		table.add(variableList);
	}

	/**
	 * The instance is optional. When it is missing, getOid returns null, and the toString call
	 * throws inside the try, so the variable keeps no instance. A missing oid child leaves the OID
	 * null.
	 */
	private MibVariable parseVariable(Node node) {
		Oid oid = getOid(node, "oid");
		Oid instance = null;
		MibVariable variable = new MibVariable();
		try {
			instance = getOid(node, "instance");
			variable.setInstance(instance.toString());
		} catch(Exception e) {
		}
		String value = parseValue(node);
		variable.setValue(value);
		variable.setOid(oid);
		return variable;
	}

	private void storeVariable(
			Node node, Map<InetSocketAddress, Map<Oid, MibVariable>> map) {
		InetSocketAddress isa = parseSocketAddress(node);
		MibVariable variable = parseVariable(node);
		Map<Oid, MibVariable> oidMap = map.get(isa);
		if(oidMap == null) {
			oidMap = new HashMap<Oid, MibVariable>();
			map.put(isa, oidMap);
		}
		// Keyed by the variable's own OID, so a repeated OID for the same agent keeps the last
		// entry.
		oidMap.put(variable.getOid(), variable);
	}

	private void storeNamedVariable(Node node,
			Map<InetSocketAddress, Map<String, MibVariable>> map) {
		InetSocketAddress isa = parseSocketAddress(node);
		MibVariable variable = parseVariable(node);
		String varName = parseName(node);

		// An element without a name is parsed and then dropped, because it could never be looked
		// up.
		if(varName == null) {
			return;
		}

		Map<String, MibVariable> nameMap = map.get(isa);
		if(nameMap == null) {
			nameMap = new HashMap<String, MibVariable>();
			map.put(isa, nameMap);
		}
		nameMap.put(varName, variable);
	}

	private void storeNextVariable(Node node,
			Map<InetSocketAddress, Map<Oid, MibVariable>> source) {
		InetSocketAddress isa = parseSocketAddress(node);
		MibVariable variable = parseVariable(node);
		Oid nextOid = getOid(node, "nextoid");
		Oid originalOid = variable.getOid();
		// stored under the requested OID, the variable itself carries the next OID
		variable.setOid(nextOid);
		Map<Oid, MibVariable> oidMap = source.get(isa);
		if(oidMap == null) {
			oidMap = new HashMap<Oid, MibVariable>();
			source.put(isa, oidMap);
		}
		oidMap.put(originalOid, variable);
	}

	/**
	 * Loads one dump from a fixed path and discards the result, so running it only exercises
	 * parsing and prints any failure.
	 */
	public static void main(String[] args) {
		try {
			new ReplayDiscovery("/home/user/ihp/HMI-Topology-Test.xml");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException | IOException | XmlParserException e) {
			e.printStackTrace();
		}
	}
}
