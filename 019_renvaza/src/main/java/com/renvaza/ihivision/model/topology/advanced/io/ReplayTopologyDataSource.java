/*
 * Loads an XML file once, in the constructor, into a set of maps, and then answers every
 * TopologyDataSource query by looking up those maps instead of talking to the network. parse walks
 * the top-level elements and hands each one to a small reader that pulls named child elements (ip,
 * port, mac, state and so on) into addresses, MAC values, MIB tables or action results. Most maps
 * are keyed by a plain InetAddress or by an InetSocketAddress (agent IP plus SNMP port), so
 * queries must build the same key to find an entry. Action records are resolved against
 * HiVisionModel while parsing, so the model must already hold the devices before the object is
 * constructed.
 */
package com.renvaza.ihivision.model.topology.advanced.io;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt.Command;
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReplayTopologyDataSource implements TopologyDataSource {

    /**
     * Local ARP entries from top-level arpentry elements, IP to MAC.
     */
    private Map<InetAddress, MacAddress> arpCache = new HashMap<>();
    /**
     * Filled from interface elements under interfaces and handed out as-is by getOwnInterfaces.
     */
    private Map<InetAddress, MacAddress> ownInterfaces = new HashMap<>();
    /**
     * Keyed by the interface IP of each subnet element, not by the subnet base address.
     */
    private Map<InetAddress, Subnet> ownSubnets = new HashMap<>();
    /**
     * Per agent (IP plus port) SNMP reachability flag from reachability elements.
     */
    private Map<InetSocketAddress, Boolean> snmpReachability = new HashMap<>();
    /**
     * Ping outcomes keyed by the address each parsed AsyncPingResult reports.
     */
    private Map<InetAddress, AsyncPingResult> pingReachability = new HashMap<>();
    private Map<InetAddress, InetSocketAddress> routerAgents = new HashMap<>();
    /**
     * Hop lists per target IP; a null value marks a failed traceroute.
     */
    private Map<InetAddress, List<InetAddress>> traceRoute = new HashMap<>();
    /**
     * For each router agent, the IP-to-MAC entries collected from all routerarp elements with that
     * agent's address and port.
     */
    private Map<InetSocketAddress, Map<InetAddress, MacAddress>> routerArpCache = new HashMap<>();
    /**
     * Per agent, MIB tables keyed by the mibname texts concatenated with no separator.
     */
    private Map<InetSocketAddress, Map<String, MibTable>> mibTables = new HashMap<>();
    /**
     * Action results per device, then per command; the Device keys come from HiVisionModel during
     * parsing.
     */
    private Map<Device, Map<Command, ActionRetValsBaseMgmt>> actions = new HashMap<>();

    /**
     * Everything is read here, so any later query sees only what the file held at construction
     * time.
     */
    public ReplayTopologyDataSource(String xmlFile) throws FileNotFoundException, SAXException, IOException, XmlParserException {
        Document document = XmlParser.parse(new FileReader(xmlFile));
        parse(document);
    }

    @Override
    public void finished() {
    }

    @Override
    public MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl, String... mibNames) throws SnmpException {
        return getSnmpTable(agent, mibNames);
    }

    @Override
    public MibTable getSnmpTable(Agent agent, String... mibNames) throws SnmpException {
        // The key is the names joined with no separator, matching readMibNames; for example
        // ("a","b") and ("ab") both look up the key "ab".
        StringBuilder sb = new StringBuilder();
        for (String s : mibNames) {
            sb.append(s);
        }
        String mibName = sb.toString();
        InetSocketAddress sa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
        Map<String, MibTable> mib = mibTables.get(sa);
        // Null when the agent has no tables or the name combination was never recorded.
        return mib == null ? null : mib.get(mibName);
    }

    @Override
    public boolean getConfiguredSnmpVersionReachability(Agent agent, ModelContainer device) {
        // A missing entry makes the unboxing of a null Boolean throw, and the catch turns that
        // into false, so unknown agents count as unreachable.
        try {
            InetSocketAddress sa = new InetSocketAddress(agent.getInetAddress(), agent.getSnmpPortNo());
            return snmpReachability.get(sa);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setConfiguredSnmpVersionReachability(Agent agent, ModelContainer device, boolean state) {
    }

    @Override
    public MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery,
            Agent routerAgent, List<InetAddress> deviceIps) throws SnmpException {
        // The discovery argument is ignored; only the router's address and SNMP port select the
        // recorded entries.
        InetSocketAddress sa = new InetSocketAddress(routerAgent.getInetAddress(), routerAgent.getSnmpPortNo());
        Map<InetAddress, MacAddress> rac = routerArpCache.get(sa);
        if (rac == null) {
            return null;
        }
        // Device IPs are tried in list order and the first one with a recorded MAC wins; null if
        // none matches.
        for (InetAddress ip : deviceIps) {
            MacAddress mac = rac.get(ip);
            if (mac != null) {
                return mac;
            }
        }
        return null;
    }

    @Override
    public AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout,
            int tries) throws SocketException {
        // Timeout, tries and pool are ignored; null when no ping element named this address.
        return pingReachability.get(ip);
    }

    @Override
    public void keepAlive(SyncPingPool spp, InetAddress ip, int timeout, int tries) throws SocketException {
    }

    @Override
    public List<InetAddress> traceRoute(Traceroute traceroute, InetAddress deviceIp) throws Exception {
        // Returns null both for an address with no traceroute element and for one recorded with
        // state false.
        return traceRoute.get(deviceIp);
    }

    @Override
    public MacAddress lookupArpCache(InetAddress ip) {
        return arpCache.get(ip);
    }

    @Override
    public Map<InetAddress, MacAddress> getOwnInterfaces() throws EthernetException {
        // Returns the internal map itself, so changes by the caller alter what later calls see.
        return ownInterfaces;
    }

    @Override
    public Map<InetAddress, Subnet> getOwnSubnets() {
        return ownSubnets;
    }

    @Override
    public ActionRetValsBaseMgmt runAction(Command command, Device device) {
        try {
            // An unknown device makes actions.get return null and the chained get throw; the catch
            // prints it and returns null. A device is found only if it is equal to the one
            // HiVisionModel returned while parsing.
            return actions.get(device).get(command);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void parse(Node node) {
        // The document's first child is taken as the root element; its children are the records.
        node = node.getFirstChild();
        NodeList children = node.getChildNodes();
        // Whitespace text nodes and elements with other names match no branch and are skipped; a
        // later record with the same key overwrites an earlier one.
        for (int n = 0; n < children.getLength(); n++) {
            Node child = children.item(n);
            String name = child.getNodeName();
            if ("arpentry".equals(name)) {
                readMacIp(child, arpCache);
            } else if ("interfaces".equals(name)) {
                NodeList contents = child.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node nd = contents.item(i);
                    if ("interface".equals(nd.getNodeName())) {
                        readMacIp(nd, ownInterfaces);
                    }
                }
            } else if ("subnets".equals(name)) {
                NodeList contents = child.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node nd = contents.item(i);
                    if ("subnet".equals(nd.getNodeName())) {
                        readSubnet(nd, ownSubnets);
                    }
                }
            } else if ("reachability".equals(name)) {
                InetSocketAddress sa = readSocketAddress(child);
                boolean state = readState(child);
                snmpReachability.put(sa, state);
            } else if ("ping".equals(name)) {
                AsyncPingResult pr = readPing(child);
                pingReachability.put(pr.getIpAddress(), pr);
            } else if ("router".equals(name)) {
                InetSocketAddress sa = readSocketAddress(child);
                routerAgents.put(sa.getAddress(), sa);
            } else if ("traceroute".equals(name)) {
                readTraceRoute(child, traceRoute);
            } else if ("action".equals(name)) {
                readAction(child, actions);
            } else if ("routerarp".equals(name)) {
                // The single mac of a routerarp element is stored for every IP listed under its
                // device children, under the router agent's address and port.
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
            } else if ("mibtable".equals(name)) {
                // The table is filed under the agent and the concatenated mibname texts, the same
                // key getSnmpTable builds from its varargs.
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
     * Missing children leave defaults: a null ip becomes a null map key and a missing prefixlength
     * gives prefix length 0.
     */
    protected void readSubnet(Node child, Map<InetAddress, Subnet> map) {
        NodeList contents = child.getChildNodes();
        InetAddress ip = null;
        InetAddress baseIp = null;
        int prefixLength = 0;

        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("ip".equals(nn)) {
                ip = readIp(nd.getFirstChild().getNodeValue());
            }
            if ("baseip".equals(nn)) {
                baseIp = readIp(nd.getFirstChild().getNodeValue());
            }
            if ("prefixlength".equals(nn)) {
                prefixLength = Integer.parseInt(nd.getFirstChild().getNodeValue());
            }
        }
        // The entry is keyed by the interface ip, while the Subnet itself is built from baseip and
        // prefixlength.
        map.put(ip, new Subnet(baseIp, prefixLength));
    }

    /**
     * Any missing ip or mac child leaves null in the key or value; each present child must contain
     * text, or getFirstChild returns null and reading its value throws.
     */
    protected static void readMacIp(Node child, Map<InetAddress, MacAddress> map) {
        NodeList contents = child.getChildNodes();
        InetAddress ip = null;
        MacAddress mac = null;

        for (int i = 0; i < contents.getLength(); i++) {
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

    /**
     * A missing port yields port 0 and a missing ip a null address, which InetSocketAddress treats
     * as the wildcard address; a port outside 0 to 65535 throws IllegalArgumentException.
     */
    protected static InetSocketAddress readSocketAddress(Node child) {
        NodeList contents = child.getChildNodes();
        InetAddress ip = null;
        int port = 0;

        for (int i = 0; i < contents.getLength(); i++) {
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
     * State defaults to false when no state child exists, so a ping element without one records an
     * unreachable host.
     */
    protected static AsyncPingResult readPing(Node child) {
        NodeList contents = child.getChildNodes();
        InetAddress ip = null;
        MacAddress mac = null;
        boolean state = false;

        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("ip".equals(nn)) {
                ip = readIp(nd.getFirstChild().getNodeValue());
            }
            if ("mac".equals(nn)) {
                // A MAC text that the MacAddress constructor rejects is dropped silently, leaving
                // the result without a MAC.
                try {
                    mac = new MacAddress(nd.getFirstChild().getNodeValue());
                } catch (Exception e) {
                }
            }
            if ("state".equals(nn)) {
                state = Boolean.parseBoolean(nd.getFirstChild().getNodeValue());
            }
        }
        return new AsyncPingResult(state, ip, mac, 1, null);
    }

    /**
     * Hops are kept in document order. Once a state child reads false, the list becomes null,
     * later hop children are skipped and the IP is stored with null. For example ip, hop, hop,
     * state false stores null, the same answer as no record at all.
     */
    private void readTraceRoute(Node child, Map<InetAddress, List<InetAddress>> traceRoute) {
        NodeList contents = child.getChildNodes();
        InetAddress ip = null;
        List<InetAddress> hops = new ArrayList<>();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("ip".equals(nn)) {
                ip = readIp(nd.getFirstChild().getNodeValue());
            }
            if ("state".equals(nn)) {
                boolean state = Boolean.parseBoolean(nd.getFirstChild().getNodeValue());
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
     * Only the first state child counts; Boolean.parseBoolean gives true only for "true" in any
     * case, and a missing state gives false.
     */
    protected static boolean readState(Node child) {
        NodeList contents = child.getChildNodes();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("state".equals(nn)) {
                return Boolean.parseBoolean(nd.getFirstChild().getNodeValue());
            }
        }
        return false;
    }

    /**
     * Returns the first child with the given tag as an Oid, or null if there is none.
     */
    protected static Oid readOid(Node child, String tagName) {
        NodeList contents = child.getChildNodes();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if (tagName.equals(nn)) {
                return new Oid(nd.getFirstChild().getNodeValue());
            }
        }
        return null;
    }

    /**
     * Returns the first mac child parsed as a MacAddress, or null if there is none.
     */
    protected static MacAddress readMac(Node child) {
        NodeList contents = child.getChildNodes();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("mac".equals(nn)) {
                return new MacAddress(nd.getFirstChild().getNodeValue());
            }
        }
        return null;
    }

    protected static String readName(Node child) {
        NodeList contents = child.getChildNodes();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("name".equals(nn)) {
                return nd.getFirstChild().getNodeValue();
            }
        }
        return null;
    }

    /**
     * All mibname children are appended in document order, so their order in the file must match
     * the order of the names callers pass to getSnmpTable.
     */
    private String readMibNames(Node child) {
        NodeList contents = child.getChildNodes();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("mibname".equals(nn)) {
                sb.append(nd.getFirstChild().getNodeValue());
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when there is no value child but an empty string when the value child has no
     * text, because the swallowed exception leaves hex empty.
     */
    protected static String readValue(Node child) {
        NodeList contents = child.getChildNodes();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("value".equals(nn)) {
                String hex = "";
                try {
                    hex = nd.getFirstChild().getNodeValue();
                } catch (Exception e) {
                }
                // value is stored as colon-separated hex bytes, one char each
                StringBuilder sb = new StringBuilder();
                StringTokenizer st = new StringTokenizer(hex, ":");
                while (st.hasMoreTokens()) {
                    // Each token is read as a base-16 number and appended as one char, so "41:42"
                    // gives "AB"; a token that is not hex throws NumberFormatException.
                    int ch = Integer.parseInt(st.nextToken(), 16);
                    sb.append((char) ch);
                }
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * Collects the ip children of every device child in order; an address that readIp cannot
     * resolve is added as null.
     */
    private List<InetAddress> readDeviceIps(Node child) {
        NodeList contents = child.getChildNodes();
        List<InetAddress> ips = new ArrayList<>();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("device".equals(nn)) {
                NodeList ipNodes = nd.getChildNodes();
                for (int ii = 0; ii < ipNodes.getLength(); ii++) {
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
     * InetAddress.getByName parses a literal address without a lookup but resolves a host name; on
     * failure the error is printed and null is returned.
     */
    protected static InetAddress readIp(String data) {
        try {
            return InetAddress.getByName(data);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Every mibvarlist under every table child is appended as one row to the same MibTable, in
     * document order.
     */
    private MibTable readMibTable(Node child) {
        NodeList contents = child.getChildNodes();
        MibTable table = new MibTable();
        for (int i = 0; i < contents.getLength(); i++) {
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
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("mibvarlist".equals(nn)) {
                readMibVarList(nd, table);
            }
        }
    }

    private void readMibVarList(Node child, MibTable table) {
        NodeList contents = child.getChildNodes();
        MibVariableList mvl = new MibVariableList();
        for (int i = 0; i < contents.getLength(); i++) {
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
     * A missing oid leaves the Oid null; a missing instance makes readOid return null, and the
     * toString call throws into the empty catch, so no instance is set.
     */
    private MibVariable readMibVar(Node child) {
        Oid oid = readOid(child, "oid");
        Oid instance = null;
        MibVariable mv = new MibVariable();
        try {
            instance = readOid(child, "instance");
            mv.setInstance(instance.toString());
        } catch (Exception e) {
        }
        String val = readValue(child);
        mv.setValue(val);
        mv.setOid(oid);
        return mv;
    }

    private void readVariable(Node child, Map<InetSocketAddress, Map<Oid, MibVariable>> varCache) {
        InetSocketAddress sa = readSocketAddress(child);
        MibVariable mv = readMibVar(child);
        Map<Oid, MibVariable> mib = varCache.get(sa);
        if (mib == null) {
            mib = new HashMap<Oid, MibVariable>();
            varCache.put(sa, mib);
        }
        mib.put(mv.getOid(), mv);
    }

    private void readNamedVariable(Node child, Map<InetSocketAddress, Map<String, MibVariable>> varCache) {
        InetSocketAddress sa = readSocketAddress(child);
        MibVariable mv = readMibVar(child);
        String name = readName(child);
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

    private void readNextVariable(Node child, Map<InetSocketAddress, Map<Oid, MibVariable>> varCache) {
        InetSocketAddress sa = readSocketAddress(child);
        MibVariable mv = readMibVar(child);
        Oid nextOid = readOid(child, "nextoid");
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
     * Only a success or retvals child creates the return values; without either, the device still
     * gets an empty command map but nothing is stored for the command.
     */
    private void readAction(Node child, Map<Device, Map<Command, ActionRetValsBaseMgmt>> actions) {
        NodeList contents = child.getChildNodes();
        ActionRetValsAutoTopologyMgmt retVals = null;
        String deviceIp = null;
        int snmpPort = 0;
        // Command stays Unknown when the element has no command child.
        Command command = Command.Unknown;
        Map<String, String> mcRetVals = new HashMap<>();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if ("success".equals(nn)) {
                boolean success = Boolean.valueOf(nd.getFirstChild().getNodeValue());
                if (retVals == null) {
                    retVals = new ActionRetValsAutoTopologyMgmt();
                }
                retVals.setSuccess(success);
            } else if ("command".equals(nn)) {
                command = Command.valueOf(nd.getFirstChild().getNodeValue());
            } else if ("ip".equals(nn)) {
                // The IP is kept as text because HiVisionModel looks devices up by IP string and
                // port.
                deviceIp = nd.getFirstChild().getNodeValue();
            } else if ("port".equals(nn)) {
                snmpPort = Integer.valueOf(nd.getFirstChild().getNodeValue());
            } else if ("retvals".equals(nn)) {
                if (retVals == null) {
                    retVals = new ActionRetValsAutoTopologyMgmt();
                }
                if (retVals.getDict() == null) {
                    retVals.setDict(new HashMap<>());
                }
                if (retVals.getMcDict() == null) {
                    retVals.setMcDict(new HashMap<>());
                }
                NodeList subContents = nd.getChildNodes();
                for (int j = 0; j < subContents.getLength(); j++) {
                    Node sn = subContents.item(j);
                    String snn = sn.getNodeName();
                    // Plain dictentry pairs go straight into the result dictionary.
                    if ("dictentry".equals(snn)) {
                        String key = readDictParam(sn, "key");
                        String value = readDictParam(sn, "value");
                        retVals.getDict().put(key, value);
                    }
                    // mcdictentry values are description labels; they are held aside because they
                    // can be turned into container IDs only after the device is found below.
                    if ("mcdictentry".equals(snn)) {
                        String key = readDictParam(sn, "key");
                        String value = readDictParam(sn, "value");
                        mcRetVals.put(key, value);
                    }
                }

            }
        }
        // The device must already exist in the HiVisionModel singleton with this IP and port;
        // otherwise the whole action record is dropped.
        Device device = HiVisionModel.instance().getDeviceWithIpAddr(deviceIp, snmpPort);
        if (device != null) {
            Map<Command, ActionRetValsBaseMgmt> actionMap = actions.get(device);
            if (actionMap == null) {
                actionMap = new HashMap<>();
                actions.put(device, actionMap);
            }
            if (retVals != null) {
                // Each stored description is replaced by the McId of the first container under the
                // device whose description label equals it.
                for (String key : mcRetVals.keySet()) {
                    String descr = mcRetVals.get(key);
                    ModelContainer mc = findMcByDescription(device.getDevice(), descr);
                    retVals.getMcDict().put(key, mc.getMcId());
                }
                actionMap.put(command, retVals);
            }
        }
    }

    /**
     * Returns the text of the first child with the given tag, or null if there is none.
     */
    private String readDictParam(Node child, String tagName) {
        NodeList contents = child.getChildNodes();
        for (int i = 0; i < contents.getLength(); i++) {
            Node nd = contents.item(i);
            String nn = nd.getNodeName();
            if (tagName.equals(nn)) {
                return nd.getFirstChild().getNodeValue();
            }
        }
        return null;
    }

    /**
     * Depth-first search in pre-order: the container itself is tested first, then each child
     * subtree in list order, and the first match is returned; null when no container in the tree
     * matches.
     */
    private ModelContainer findMcByDescription(ModelContainer mc, String descr) {
        if (mc.getDescriptionLabel().equals(descr)) {
            return mc;
        }
        if (mc.getChildrenList() != null) {
            for (ModelContainer child : mc.getChildrenList()) {
                ModelContainer ret = findMcByDescription(child, descr);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Builds an instance from a fixed local file and prints any error from reading or parsing it.
     */
    public static void main(String[] args) {
        try {
            new ReplayTopologyDataSource("/home/jdoe/ihp/HMI-Topology-Test.xml");
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (SAXException | IOException | XmlParserException ex) {
            ex.printStackTrace();
        }
    }

}
