/*
 * Serializes topology data-source results into an indented XML dump through a Writer supplied by
 * the caller. Each record writer opens one element at indent level 1 and fills it with child
 * elements through the two private tag helpers. It closes that element in a finally block, so the
 * record stays balanced when a getter throws partway. Every record writer is static synchronized
 * on the class, so records from different threads are written one at a time. I/O errors are
 * printed and swallowed, while exceptions from the passed objects propagate.
 */
package com.renvaza.ihivision.model.topology.classic.io;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.icmp.AsyncPingResult;

import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract and holding only static members, so it is used purely through its static
 * methods.
 */
abstract class TopologyXmlHelper {

    /**
     * One indent level is three spaces, and level n writes n copies, so level 2 gives six spaces.
     */
    private static final String INDENT = "   ";
    
    /**
     * Root element name. TopologyDataDumper writes its opening tag at construction and its closing
     * tag in finished().
     */
    public static final String TAG_DUMP         = "dump";
    
    /**
     * Element names for records and their children. A record's top element sits at level 1,
     * directly under the root.
     */
    public static final String TAG_MIBTABLE = "mibtable";
    public static final String TAG_MIBVARLIST = "mibvarlist";
    public static final String TAG_MIBNAME = "mibname";
    public static final String TAG_IP = "ip";
    public static final String TAG_MAC = "mac";
    public static final String TAG_PORT = "port";
    public static final String TAG_VARIABLE = "variable";
    public static final String TAG_NAMED_VARIABLE = "namedvariable";
    public static final String TAG_NEXT = "next";
    public static final String TAG_OID = "oid";
    public static final String TAG_NAME = "name";
    public static final String TAG_NEXT_OID = "nextoid";
    public static final String TAG_VALUE = "value";
    public static final String TAG_INSTANCE = "instance";
    public static final String TAG_TABLE = "table";
    public static final String TAG_REACHABILITY = "reachability";
    public static final String TAG_STATE = "state";
    public static final String TAG_PING = "ping";
    public static final String TAG_TRACEROUTE = "traceroute";
    public static final String TAG_HOP = "hop";
    public static final String TAG_ARPENTRY = "arpentry";
    public static final String TAG_DEVICE = "device";

    public static final String TAG_INTERFACES = "interfaces";
    public static final String TAG_INTERFACE = "interface";
    public static final String TAG_ROUTERARP = "routerarp";
    public static final String TAG_ROUTER = "router";
    
    static synchronized void writeMibTable(Writer w, MibTable table, Agent agent,
            String...mibName) {
        // Address and port are read before the opening tag, so a failing agent getter leaves no
        // partial record. The port element holds the agent's transport domain as text.
        String ip = agent.getInetAddress().getHostAddress();
        String port = String.valueOf(agent.getTransportAddress().getTransportDomain());

        tag(w, 1, TAG_MIBTABLE, false);
        try {
            // One mibname element is written per requested name, in the given order, and an empty
            // varargs array writes none.
            for (String mn : mibName) {
                tag(w, 2, TAG_MIBNAME, mn);
            }

            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);

            tag(w, 2, TAG_TABLE, false);
            try {
                // Rows nest as table, mibvarlist and variable at levels 2 to 4, with oid, instance
                // and value at level 5. Each closing tag sits in its own finally so every level
                // closes on an error.
                for (MibVariableList mvl : table.getMibVarLists()) {
                    tag(w, 3, TAG_MIBVARLIST, false);
                    try {
                        for (int i = 0; i < mvl.size(); i++) {
                            tag(w, 4, TAG_VARIABLE, false);
                            try {
                                tag(w, 5, TAG_OID, mvl.getOid(i).toString());
                                tag(w, 5, TAG_INSTANCE, mvl.getInstance(i).toString());
                                tag(w, 5, TAG_VALUE, mvl.getHexStrValue(i).toString());
                            } finally {
                                tag(w, 4, TAG_VARIABLE, true);
                            }
                        }
                    } finally {
                        tag(w, 3, TAG_MIBVARLIST, true);
                    }
                }
            } finally {
                tag(w, 2, TAG_TABLE, true);
            }
        } finally {
            tag(w, 1, TAG_MIBTABLE, true);
        }
    }

    static synchronized void writeMibVariable(Writer w, String tagName, MibVariable variable,
            Agent agent, Oid oid) {
        tag(w, 1, tagName, false);
        try {
            String ip = agent.getInetAddress().getHostAddress();
            String port = String.valueOf(agent.getTransportAddress().getTransportDomain());
            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);
            tag(w, 2, TAG_OID, oid.toString());
            // Only get-next records carry nextoid, because the OID returned there can differ from
            // the one requested. Plain gets store only the requested OID.
            if (tagName.equals(TAG_NEXT)) {
                tag(w, 2, TAG_NEXT_OID, variable.getOidString());
            }
            tag(w, 2, TAG_VALUE, variable.getHexStrValue());
        } finally {
            tag(w, 1, tagName, true);
        }
    }

    static synchronized void writeNamedMibVariable(Writer w, MibVariable variable, Agent agent,
            String varName, String instance) {
        tag(w, 1, TAG_NAMED_VARIABLE, false);
        try {
            String ip = agent.getInetAddress().getHostAddress();
            String port = String.valueOf(agent.getTransportAddress().getTransportDomain());
            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);
            // Name and instance are joined with no separator, and a null instance adds nothing. So
            // sysName with instance 0 gives sysName0, and with null it gives sysName.
            tag(w, 2, TAG_NAME, varName + (instance == null ? "" : instance));
            // This OID comes from the returned variable, not from the lookup input.
            tag(w, 2, TAG_OID, variable.getOidString());
            tag(w, 2, TAG_VALUE, variable.getHexStrValue());
        } finally {
            tag(w, 1, TAG_NAMED_VARIABLE, true);
        }
    }

    static synchronized void writeReachability(Writer w, Agent agent, boolean state) {
        tag(w, 1, TAG_REACHABILITY, false);
        try {
            String ip = agent.getInetAddress().getHostAddress();
            String port = String.valueOf(agent.getTransportAddress().getTransportDomain());
            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);
            tag(w, 2, TAG_STATE, String.valueOf(state));
        } finally {
            tag(w, 1, TAG_REACHABILITY, true);
        }
    }
    
    static synchronized void writePingResult(Writer w, AsyncPingResult pr) {
        tag(w, 1, TAG_PING, false);
        try {
            tag(w, 2, TAG_IP, pr.getIpAddress().getHostAddress());
            tag(w, 2, TAG_STATE, String.valueOf(pr.isAlive()));
            // The MAC goes through writeMac, so a ping result without a MAC gets the text null.
            writeMac(w, 2, pr.getMacAddress());
        } finally {
            tag(w, 1, TAG_PING, true);
        }
    }

    static synchronized void writeTraceRoute(Writer w, InetAddress deviceIp, List<InetAddress> route) {
        tag(w, 1, TAG_TRACEROUTE, false);
        try {
            tag(w, 2, TAG_IP, deviceIp.getHostAddress());
            // The state is true exactly when a route exists. Hops follow at the same level in
            // route order, so a three-hop route writes three hop elements after the state.
            tag(w, 2, TAG_STATE, String.valueOf(route != null));
            if (route != null) {
                for (InetAddress ip : route) {
                    tag(w, 2, TAG_HOP, ip.getHostAddress());
                }
            }
        } finally {
            tag(w, 1, TAG_TRACEROUTE, true);
        }
    }
    
    static synchronized void writeArpEntry(Writer w, InetAddress ip, MacAddress mac) {
        tag(w, 1, TAG_ARPENTRY, false);
        try {
            tag(w, 2, TAG_IP, ip.getHostAddress());
            writeMac(w, 2, mac);
        } finally {
            tag(w, 1, TAG_ARPENTRY, true);
        }
    }

    static synchronized void writeRouterAgent(Writer w, Agent agent) {
        tag(w, 1, TAG_ROUTER, false);
        try {
            String ip = agent.getInetAddress().getHostAddress();
            String port = String.valueOf(agent.getTransportAddress().getTransportDomain());
            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);
        } finally {
            tag(w, 1, TAG_ROUTER, true);
        }
    }

    static synchronized void writeRouterArp(Writer w, Agent routerAgent,
            List<InetAddress> deviceIps, MacAddress mac) {
        // A null router agent writes nothing at all, not even an empty record.
        if (routerAgent == null) {
            return;
        }
        tag(w, 1, TAG_ROUTERARP, false);
        try {
            String ip = routerAgent.getInetAddress().getHostAddress();
            String port = String.valueOf(routerAgent.getTransportAddress().getTransportDomain());
            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);
            // The searched IPs are grouped in one device element, at level 3 in list order, and
            // the resulting MAC follows at level 2.
            tag(w, 2, TAG_DEVICE, false);
            try {
                for (InetAddress dip : deviceIps) {
                    tag(w, 3, TAG_IP, dip.getHostAddress());
                }
            } finally {
                tag(w, 2, TAG_DEVICE, true);
            }
            writeMac(w, 2, mac);
        } finally {
            tag(w, 1, TAG_ROUTERARP, true);
        }
    }

    static synchronized void writeOwnInterfaces(Writer w, Map<InetAddress, MacAddress> ownInterfaces) {
        tag(w, 1, TAG_INTERFACES, false);
        try {
            // Interfaces are written in the map's key iteration order, each as an interface
            // element with ip and mac at level 3.
            for (InetAddress ip : ownInterfaces.keySet()) {
                tag(w, 2, TAG_INTERFACE, false);
                try {
                    tag(w, 3, TAG_IP, ip.getHostAddress());
                    writeMac(w, 3, ownInterfaces.get(ip));
                } finally {
                    tag(w, 2, TAG_INTERFACE, true);
                }
            }
        } finally {
            tag(w, 1, TAG_INTERFACES, true);
        }
    }

    /**
     * Catching every exception, including the NullPointerException a null mac raises, keeps one
     * bad MAC from aborting the enclosing record.
     */
    private static void writeMac(Writer w, int indent, MacAddress mac) {
        try {
            tag(w, indent, TAG_MAC, mac.toFormattedString());
        } catch (Exception e) {
            // missing or unformattable MAC address
            tag(w, indent, TAG_MAC, "null");
        }
    }

    /**
     * Writes a whole element on one line, with the data unchanged between the tags. For example,
     * level 2 with tag ip writes six spaces, <ip>, the data, </ip> and a newline. An IOException
     * stops the line where it failed, is printed and not rethrown, so later elements are still
     * attempted.
     */
    private static void tag(Writer w, int indent, String tag, String data) {
        try {
            for (int i = 0; i < indent; i++) {
                w.write(INDENT);
            }
            w.write("<");
            w.write(tag);
            w.write(">");
            w.write(data);
            w.write("</");
            w.write(tag);
            w.write(">");
            w.write("\n");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Writes a lone opening tag, or a closing tag when close is true, on its own line with no
     * content. It is used for elements that hold children.
     */
    private static void tag(Writer w, int indent, String tag, boolean close) {
        try {
            for (int i = 0; i < indent; i++) {
                w.write(INDENT);
            }
            w.write("<");
            if (close) {
                w.write("/");
            }
            w.write(tag);
            w.write(">");
            w.write("\n");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


}
