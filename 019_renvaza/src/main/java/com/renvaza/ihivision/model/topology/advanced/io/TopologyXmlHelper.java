/*
 * Serializes recorded topology answers into an indented XML text stream, one element per recorded
 * call, placed directly under the dump root at indent level 1. Each write method opens its
 * element, writes children through the two private tag overloads, and closes the outer element in
 * a finally block. A runtime exception from a getter therefore still leaves that element closed
 * while the exception propagates. The tag overloads catch and print IOException, so no write
 * method throws it. Eight of the ten write methods are static synchronized on this class, so
 * elements they write for concurrent callers do not interleave with each other.
 */
package com.renvaza.ihivision.model.topology.advanced.io;

import cmf.psm.mgmtif.dto.ActionRetValsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.ip.Subnet;

import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * Abstract and made only of static members, so it is used without an instance.
 */
abstract class TopologyXmlHelper {
    /**
     * One INDENT is written per nesting level: level 1 gives three spaces, level 5 gives fifteen.
     */
    private final static String INDENT           = "   ";

    /**
     * Element names of the dump format; changing a string here changes the file format.
     */
    public final static String  TAG_DUMP         = "dump";
    public final static String  TAG_MIBTABLE     = "mibtable";
    public final static String  TAG_MIBVARLIST   = "mibvarlist";
    public final static String  TAG_MIBNAME      = "mibname";
    public final static String  TAG_IP           = "ip";
    public final static String  TAG_BASE_IP      = "baseip";
    public final static String  TAG_PREFIX_LENGTH = "prefixlength";
    public final static String  TAG_MAC          = "mac";
    public final static String  TAG_PORT         = "port";
    public final static String  TAG_VARIABLE     = "variable";
    public final static String  TAG_NAMED_VARIABLE = "namedvariable";
    public final static String  TAG_NEXT         = "next";
    public final static String  TAG_OID          = "oid";
    public final static String  TAG_NAME         = "name";
    public final static String  TAG_NEXT_OID     = "nextoid";
    public final static String  TAG_VALUE        = "value";
    public final static String  TAG_INSTANCE     = "instance";
    public final static String  TAG_TABLE        = "table";
    public final static String  TAG_REACHABILITY = "reachability";
    public final static String  TAG_STATE        = "state";
    public final static String  TAG_PING         = "ping";
    public final static String  TAG_TRACEROUTE   = "traceroute";
    public final static String  TAG_HOP          = "hop";
    public final static String  TAG_ARPENTRY     = "arpentry";
    public final static String  TAG_DEVICE       = "device";
    public final static String  TAG_INTERFACES   = "interfaces";
    public final static String  TAG_SUBNET       = "subnet";
    public final static String  TAG_SUBNETS      = "subnets";
    public final static String  TAG_INTERFACE    = "interface";
    public final static String  TAG_ROUTERARP    = "routerarp";
    public final static String  TAG_ROUTER       = "router";
    public final static String  TAG_ACTION       = "action";
    public final static String  TAG_SUCCESS      = "success";
    public final static String  TAG_RETVALS      = "retvals";
    public final static String  TAG_KEY          = "key";
    public final static String  TAG_COMMAND      = "command";
    public final static String  TAG_DICT_ENTRY   = "dictentry";
    public final static String  TAG_MCDICT_ENTRY = "mcdictentry";

    /**
     * mibName may hold several names, each written as its own mibname element before ip, port and
     * table. The nesting is mibtable, table, mibvarlist, variable, with oid, instance and value at
     * level 5.
     */
    static synchronized void writeMibTable(Writer w, MibTable table, Agent agent, String... mibName) {
        String ip = agent.getInetAddress().getHostAddress();
        // The port element holds the agent's transport domain rendered by String.valueOf. The
        // reachability, router and routerarp writers use the same pair of lines.
        String port = String.valueOf(agent.getTransportAddress().getTransportDomain());

        tag(w, 1, TAG_MIBTABLE, false);
        try {
            for (String mn : mibName) {
                tag(w, 2, TAG_MIBNAME, mn);
            }
            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);
            tag(w, 2, TAG_TABLE, false);
            try {
                for (MibVariableList mvl : table.getMibVarLists()) {
                    tag(w, 3, TAG_MIBVARLIST, false);
                    try {

                        // Index i runs from 0 to size()-1, reading oid, instance and value at the
                        // same index of the list.
                        for (int i = 0; i < mvl.size(); i++) {
                            tag(w, 4, TAG_VARIABLE, false);
                            try {
                                tag(w, 5, TAG_OID, mvl.getOid(i).toString());
                                tag(w, 5, TAG_INSTANCE, mvl.getInstance(i).toString());
                                // Values come from getHexStrValue, so the dump stores every value
                                // in that hex string form.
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

    /**
     * state is the boolean returned by the superclass call, written as true or false.
     */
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
            // A ping result without a MAC still gets a mac element; writeMac turns that case into
            // the text null.
            writeMac(w, 2, pr.getMacAddress());
        } finally {
            tag(w, 1, TAG_PING, true);
        }
    }

    static synchronized void writeTraceRoute(Writer w, InetAddress deviceIp,
                                             List<InetAddress> route) {
        tag(w, 1, TAG_TRACEROUTE, false);
        try {
            tag(w, 2, TAG_IP, deviceIp.getHostAddress());
            // state records whether a route came back at all. A null route gives false and no
            // hops, while an empty list gives true and no hops. Hops follow in list order.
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

        // Returns before writing anything, so a lookup without a router agent leaves no routerarp
        // element.
        if (routerAgent == null) {
            return;
        }

        tag(w, 1, TAG_ROUTERARP, false);
        try {
            String ip = routerAgent.getInetAddress().getHostAddress();
            String port = String.valueOf(routerAgent.getTransportAddress().getTransportDomain());

            tag(w, 2, TAG_IP, ip);
            tag(w, 2, TAG_PORT, port);
            // All queried device addresses are grouped at level 3 inside one device element, which
            // is written before the resulting mac.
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

    static synchronized void writeOwnInterfaces(Writer w,
                                                Map<InetAddress, MacAddress> ownInterfaces) {
        tag(w, 1, TAG_INTERFACES, false);
        try {
            // One interface element is written per map entry, in the map's key iteration order,
            // and each mac is fetched again by key.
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
     * Each subnet element stores the own address, the subnet base address and the prefix length as
     * a decimal number.
     */
    static void writeOwnSubnets(Writer w, Map<InetAddress, Subnet> ownSubnets) {
        tag(w, 1, TAG_SUBNETS, false);
        try {
            for (InetAddress ip : ownSubnets.keySet()) {
                Subnet subnet = ownSubnets.get(ip);
                tag(w, 2, TAG_SUBNET, false);
                try {
                    tag(w, 3, TAG_IP, ip.getHostAddress());
                    tag(w, 3, TAG_BASE_IP, subnet.getBaseIp().getHostAddress());
                    tag(w, 3, TAG_PREFIX_LENGTH, String.valueOf(subnet.getPrefix()));
                } finally {
                    tag(w, 2, TAG_SUBNET, true);
                }
            }
        } finally {
            tag(w, 1, TAG_SUBNETS, true);
        }
    }

    static void writeActionResult(Writer w, String command, Device device,
                                  ActionRetValsBaseMgmt retVals) {
        tag(w, 1, TAG_ACTION, false);
        try {
            tag(w, 2, TAG_COMMAND, command);
            tag(w, 2, TAG_IP, device.getIpAddr());
            tag(w, 2, TAG_PORT, String.valueOf(device.getSnmpPort()));
            // With null retVals only command, ip and port are written, and no success or retvals
            // element appears.
            if (retVals != null) {
                tag(w, 2, TAG_SUCCESS, String.valueOf(retVals.isSuccess()));
                tag(w, 2, TAG_RETVALS, false);

                // The cast requires retVals to be an ActionRetValsAutoTopologyMgmt. Any other type
                // throws ClassCastException, after which the finally still closes the action
                // element.
                ActionRetValsAutoTopologyMgmt rv = (ActionRetValsAutoTopologyMgmt) retVals;

                // Each dict key and value is converted by String.valueOf, so a null value becomes
                // the text null.
                for (Object key : rv.getDict().keySet()) {
                    tag(w, 3, TAG_DICT_ENTRY, false);
                    tag(w, 4, TAG_KEY, String.valueOf(key));
                    tag(w, 4, TAG_VALUE, String.valueOf((Object) rv.getDict().get(key)));
                    tag(w, 3, TAG_DICT_ENTRY, true);
                }

                for (Object key : rv.getMcDict().keySet()) {
                    tag(w, 3, TAG_MCDICT_ENTRY, false);
                    tag(w, 4, TAG_KEY, String.valueOf(key));
                    long mcId = rv.getMcDict().get(key);
                    // mcDict maps keys to model container ids. The dump stores the description
                    // label of the container found by that id, not the id itself.
                    ModelContainer mc = ModelContainer.getById(mcId);
                    tag(w, 4, TAG_VALUE, mc.getDescriptionLabel());
                    tag(w, 3, TAG_MCDICT_ENTRY, true);
                }

                tag(w, 2, TAG_RETVALS, true);
            }
        } finally {
            tag(w, 1, TAG_ACTION, true);
        }

    }

    /**
     * Any exception from formatting, including the NullPointerException from a null mac, is
     * replaced by a mac element containing the text null.
     */
    private static void writeMac(Writer w, int indent, MacAddress mac) {
        try {
            tag(w, indent, TAG_MAC, mac.toFormattedString());
        } catch (Exception e) {
            tag(w, indent, TAG_MAC, "null");
        }
    }

    /**
     * Writes one leaf element on a single line, with data written verbatim between the tags. For
     * example, indent 2, tag state and data true give six spaces, then <state>true</state>, then a
     * newline.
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
            // The exception is printed, not thrown, and the caller continues with its next tag.
            ex.printStackTrace();
        }
    }

    /**
     * Writes an opening tag on its own line, or a closing tag when close is true. Callers pair a
     * false call with a true call at the same indent.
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
