/*
 * Serializes discovery requests and their results as indented XML fragments appended to a shared
 * Writer. Each package-level helper opens a level-1 element, writes leaf elements through
 * writeElement, and closes the element in a finally block, so an exception thrown midway still
 * leaves the open tags balanced before it propagates. These helpers are static synchronized, so
 * they share the class lock and entries from concurrent discovery threads cannot interleave. An
 * IOException is printed and swallowed per write, so a failing writer never stops discovery.
 * Nesting depth is passed as level and turned into repeated INDENT strings.
 */
package com.renvaza.ihivision.model.discovery.source;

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
 * Abstract utility class to serialize all parameters of all responses we
 * get from the underlying discovery sources, used by the {@link XmlDumpDiscovery}.
 */
abstract class XmlDumpWriter {

    /**
     * Written once per nesting level: level 2 gives six spaces before the tag.
     */
    private static final String INDENT = "   ";

    /**
     * Element names of the dump format; DUMP matches the root element that XmlDumpDiscovery writes
     * by hand.
     */
    public static final String DUMP = "dump";
    public static final String MIBTABLE = "mibtable";
    public static final String MIBVARLIST = "mibvarlist";
    public static final String MIBNAME = "mibname";
    public static final String IP = "ip";
    public static final String MAC = "mac";
    public static final String PORT = "port";
    public static final String VARIABLE = "variable";
    public static final String NAMED_VARIABLE = "namedvariable";
    public static final String NEXT = "next";
    public static final String OID = "oid";
    public static final String NAME = "name";
    public static final String NEXT_OID = "nextoid";
    public static final String VALUE = "value";
    public static final String INSTANCE = "instance";
    public static final String TABLE = "table";
    public static final String REACHABILITY = "reachability";
    public static final String STATE = "state";
    public static final String PING = "ping";
    public static final String TRACEROUTE = "traceroute";
    public static final String HOP = "hop";
    public static final String ARP_ENTRY = "arpentry";
    public static final String DEVICE = "device";
    public static final String INTERFACES = "interfaces";
    public static final String INTERFACE = "interface";
    public static final String ROUTER_ARP = "routerarp";
    public static final String ROUTER = "router";

    /**
     * Writes the table names, the agent address and port, then one mibvarlist per variable list
     * with one variable element per index. For example, two table names and one list of three
     * variables yield two mibname elements and three variable elements at level 4. ip and port are
     * read before the opening tag, so an exception there writes nothing at all.
     */
    static synchronized void writeMibTable(Writer writer, MibTable table, Agent agent, final String... tableNames) {
        String ip       = agent.getInetAddress().getHostAddress();
        String port     = String.valueOf(agent.getTransportAddress().getTransportDomain());

        writeTag(writer, 1, MIBTABLE, false);
        try {
            for (String tableName : tableNames) {
                writeElement(writer, 2, MIBNAME, tableName);
            }
            writeElement(writer, 2, IP, ip);
            writeElement(writer, 2, PORT, port);
            writeTag(writer, 2, TABLE, false);
            try {
                // Nested finally blocks close tags innermost first, so the output stays
                // well-formed even if a getter throws partway through a list.
                for (MibVariableList varList : table.getMibVarLists()) {
                    writeTag(writer, 3, MIBVARLIST, false);
                    try {
                        for (int i = 0; i < varList.size(); i++) {
                            writeTag(writer, 4, VARIABLE, false);
                            try {
                                writeElement(writer, 5, OID, varList.getOid(i).toString());
                                writeElement(writer, 5, INSTANCE, varList.getInstance(i).toString());
                                // Values are stored as hex strings, so binary contents survive as
                                // plain text.
                                writeElement(writer, 5, VALUE, varList.getHexStrValue(i).toString());
                            } finally {
                                writeTag(writer, 4, VARIABLE, true);
                            }
                        }
                    } finally {
                        writeTag(writer, 3, MIBVARLIST, true);
                    }
                }
            } finally {
                writeTag(writer, 2, TABLE, true);
            }
        } finally {
            writeTag(writer, 1, MIBTABLE, true);
        }
    }

    static synchronized void writeVariable(Writer writer, String elName, MibVariable var, Agent agent, Oid oid) {
        writeTag(writer, 1, elName, false);
        try {
            // Read after the opening tag, so an exception here still leaves an element closed by
            // the finally block.
            String ip = agent.getInetAddress().getHostAddress();
            String port = String.valueOf(agent.getTransportAddress().getTransportDomain());
            writeElement(writer, 2, IP, ip);
            writeElement(writer, 2, PORT, port);
            writeElement(writer, 2, OID, oid.toString());
            // Only NEXT entries need the returned OID, since for a plain get it matches the
            // requested one.
            if (elName.equals(NEXT)) {
                writeElement(writer, 2, NEXT_OID, var.getOidString());
            }
            writeElement(writer, 2, VALUE, var.getHexStrValue());
        } finally {
            writeTag(writer, 1, elName, true);
        }
    }

    static synchronized void writeNamedVariable(Writer writer, MibVariable var, Agent agent, String name, String instance) {
        writeTag(writer, 1, NAMED_VARIABLE, false);
        try {
            String ip       = agent.getInetAddress().getHostAddress();
            String port     = String.valueOf(agent.getTransportAddress().getTransportDomain());
            writeElement(writer, 2, IP, ip);
            writeElement(writer, 2, PORT, port);

            // The instance is appended with no separator: name abc and instance 1 give abc1; a
            // null instance leaves the name alone.
            writeElement(writer, 2, NAME, name + (instance == null ? "" : instance));

            // The OID comes from the result because the request gave only a name.
            writeElement(writer, 2, OID, var.getOidString());
            writeElement(writer, 2, VALUE, var.getHexStrValue());
        } finally {
            writeTag(writer, 1, NAMED_VARIABLE, true);
        }
    }

    static synchronized void writeReachability(Writer writer, Agent agent, boolean isReachable) {
        writeTag(writer, 1, REACHABILITY, false);
        try {
            String ip       = agent.getInetAddress().getHostAddress();
            String port     = String.valueOf(agent.getTransportAddress().getTransportDomain());
            writeElement(writer, 2, IP, ip);
            writeElement(writer, 2, PORT, port);
            writeElement(writer, 2, STATE, String.valueOf(isReachable));
        } finally {
            writeTag(writer, 1, REACHABILITY, true);
        }
    }

    static synchronized void writePing(Writer writer, AsyncPingResult ping) {
        writeTag(writer, 1, PING, false);
        try {
            writeElement(writer, 2, IP, ping.getIpAddress().getHostAddress());
            writeElement(writer, 2, STATE, String.valueOf(ping.isAlive()));
            writeMac(writer, 2, ping.getMacAddress());
        } finally {
            writeTag(writer, 1, PING, true);
        }
    }

    static synchronized void writeTraceroute(Writer writer, InetAddress ip, List<InetAddress> route) {
        writeTag(writer, 1, TRACEROUTE, false);
        try {
            writeElement(writer, 2, IP, ip.getHostAddress());
            // true whenever a route came back, even an empty one; false for null, with no hop
            // elements following.
            writeElement(writer, 2, STATE, String.valueOf(route != null));
            if (route != null) {
                for (InetAddress hop : route) {
                    writeElement(writer, 2, HOP , hop.getHostAddress());
                }
            }
        } finally {
            writeTag(writer, 1, TRACEROUTE, true);
        }
    }

    static synchronized void writeArpEntry(Writer writer, InetAddress addr, MacAddress mac) {
        writeTag(writer, 1, ARP_ENTRY, false);
        try {
            writeElement(writer, 2, IP, addr.getHostAddress());
            writeMac(writer, 2, mac);
        } finally {
            writeTag(writer, 1, ARP_ENTRY, true);
        }
    }

    static synchronized void writeRouter(Writer writer, Agent agent) {
        writeTag(writer, 1, ROUTER, false);
        try {
            String ip       = agent.getInetAddress().getHostAddress();
            String port     = String.valueOf(agent.getTransportAddress().getTransportDomain());
            writeElement(writer, 2, IP, ip);
            writeElement(writer, 2, PORT, port);
        } finally {
            writeTag(writer, 1, ROUTER, true);
        }
    }

    static synchronized void writeRouterArp(Writer writer, Agent routerAgent, List<InetAddress> deviceIps, MacAddress mac) {
        // A null router writes nothing, not even an empty element.
        if (routerAgent == null) {
            return;
        }
        writeTag(writer, 1, ROUTER_ARP, false);
        try {
            String ip       = routerAgent.getInetAddress().getHostAddress();
            String port     = String.valueOf(routerAgent.getTransportAddress().getTransportDomain());
            writeElement(writer, 2, IP, ip);
            writeElement(writer, 2, PORT, port);
            writeTag(writer, 2, DEVICE, false);
            try {
                // Each address of the route the router was asked about becomes one ip element
                // inside device.
                for (InetAddress deviceIp : deviceIps) {
                    writeElement(writer, 3, IP, deviceIp.getHostAddress());
                }
            } finally {
                writeTag(writer, 2, DEVICE, true);
            }
            writeMac(writer, 2, mac);
        } finally {
            writeTag(writer, 1, ROUTER_ARP, true);
        }
    }


    static synchronized void writeInterfaces(Writer writer, Map<InetAddress, MacAddress> ifEntries) {
        writeTag(writer, 1, INTERFACES, false);
        try {
            // Entries follow the map's iteration order; each local address is paired with its MAC,
            // and a null MAC is written as null by writeMac.
            for (InetAddress localIp : ifEntries.keySet()) {
                writeTag(writer, 2, INTERFACE, false);
                try {
                    writeElement(writer, 3, IP, localIp.getHostAddress());
                    writeMac(writer, 3, ifEntries.get(localIp));
                } finally {
                    writeTag(writer, 2, INTERFACE, true);
                }
            }
        } finally {
            writeTag(writer, 1, INTERFACES, true);
        }
    }

    /**
     * Any exception from formatting, not only a null MAC, results in the literal null.
     */
    private static void writeMac(Writer writer, int level, MacAddress mac) {
        try {
            writeElement(writer, level, MAC, mac.toFormattedString());
        } catch (Exception e) {
            // toFormattedString will fail for null
            writeElement(writer, level, MAC, "null");
        }
    }

    /**
     * Writes one complete leaf on its own line, value written verbatim. For level 2, el ip and
     * value x the line is six spaces, then <ip>x</ip>. A null value throws NullPointerException
     * from Writer.write, which is not caught here and reaches the caller's finally.
     */
    private static void writeElement(Writer writer, int level, String el, String value) {
        try {
            for (int i = 0; i < level; i++) {
                writer.write(INDENT);
            }
            writer.write("<");
            writer.write(el);
            writer.write(">");
            writer.write(value);
            writer.write("</");
            writer.write(el);
            writer.write(">");
            writer.write("\n");
        } catch (IOException e) {
            // The rest of the line is skipped after a failed write, so a partial line can remain
            // in the file.
            e.printStackTrace();
        }
    }

    /**
     * Writes a lone opening tag, or a closing one when close is true, always followed by a newline
     * so nested content starts on the next line.
     */
    private static void writeTag(Writer writer, int level, String el, boolean close) {
        try {
            for (int i = 0; i < level; i++) {
                writer.write(INDENT);
            }
            writer.write("<");
            if (close) {
                writer.write("/");
            }
            writer.write(el);
            writer.write(">");
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
