/*
 * Turns discovery results into indented XML records for the dump file, each written at depth 1
 * under the dump root. Records are built from writeTag for opening and closing lines and
 * writeElement for one-line leaf elements, with three spaces per depth level. Each record method
 * closes its outer tags in finally blocks, so nesting stays balanced when a getter throws and the
 * exception propagates. IOExceptions are printed and swallowed per write, so the dump may be
 * incomplete while discovery continues. Methods declared synchronized lock the class, so their
 * records do not interleave.
 */
package com.renvaza.ihivision.model.discovery;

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
 * supplies static methods to write discovery records as xml elements
 * into a {@link Writer}
 * 
 */
abstract class XmlDumpWriter {
    
    /**
     * One indent unit per depth level; depth 2 gives six spaces.
     */
    private static final String INDENT = "   ";

    //Basic structure-tags 
    public static final String TAG_DUMP = "dump";
    /**
     * The source indentation of these constants sketches the element nesting. For example,
     * mibtable holds mibname, ip, port and table, and table holds mibvarlist, which holds
     * variable.
     */
    public static final String TAG_MIB_TABLE    = "mibtable";
        public static final String TAG_MIB_VAR_LIST = "mibvarlist";
        public static final String TAG_MIB_NAME    = "mibname";

        public static final String TAG_IP     = "ip";
        public static final String TAG_BASE_IP     = "baseip";
        public static final String TAG_PREFIX_LENGTH = "prefixlength";

        public static final String TAG_MAC    = "mac";
        public static final String TAG_PORT   = "port";
    public static final String TAG_VARIABLE = "variable";
        public static final String TAG_NAMED_VARIABLE = "namedvariable";
        public static final String TAG_NEXT = "next";
            public static final String TAG_OID = "oid";
            public static final String TAG_NAME = "name";
            public static final String TAG_NEXT_OID = "nextoid";
        public static final String TAG_VALUE = "value";
        public static final String TAG_INSTANCE = "instance";
        public static final String TAG_TABLE    = "table";

    public static final String TAG_REACHABILITY = "reachability";
        public static final String TAG_STATE = "state";

    public static final String TAG_PING = "ping";
    public static final String TAG_TRACEROUTE = "traceroute";
        public static final String TAG_HOP = "hop";
    public static final String TAG_ARP_ENTRY = "arpentry";
    public static final String TAG_DEVICE = "device";
    public static final String TAG_INTERFACES = "interfaces";
    public static final String TAG_SUBNET = "subnet";
    public static final String TAG_SUBNETS = "subnets";
    public static final String TAG_INTERFACE = "interface";
    public static final String TAG_ROUTER_ARP = "routerarp";
    public static final String TAG_ROUTER = "router";
    public static final String TAG_ACTION = "action";
        public static final String TAG_SUCCESS = "success";
        public static final String TAG_RETVALS = "retvals";
            public static final String TAG_KEY = "key";
        public static final String TAG_COMMAND = "command";
        public static final String TAG_DICT_ENTRY = "dictentry";
        public static final String TAG_MC_DICT_ENTRY = "mcdictentry";

	/**
	 * Writes one mibname per walked root, then the agent address, then a table with one mibvarlist
	 * per list in the MibTable. Each variable row carries oid, instance and the hex string form of
	 * the value. Walking two roots therefore gives two mibname elements but a single table.
	 */
	synchronized static void writeMibTable(Writer writer, MibTable mib, Agent agent, String... oids) {

	    String ip = agent.getInetAddress().getHostAddress();
        // The port element holds the agent's transport domain as text, filled the same way in
        // writeReachability, writeRouter and writeRouterArp.
        String port = String.valueOf(agent.getTransportAddress().getTransportDomain());

        writeTag(writer, 1, TAG_MIB_TABLE, false);
        try
        {
            for(String oid : oids)
                writeElement(writer, 2, TAG_MIB_NAME, oid);
            writeElement(writer, 2, TAG_IP, ip);
            writeElement(writer, 2, TAG_PORT, port);
            writeTag(writer, 2, TAG_TABLE, false);
            try
            {
                for (MibVariableList mvl : mib.getMibVarLists()) {

                    writeTag(writer, 3, TAG_MIB_VAR_LIST, false);
                    try
                    {
                        for(int i = 0; i < mvl.size(); i++)
                        {
                            writeTag(writer, 4, TAG_VARIABLE, false);
                            try
                            {
                                writeElement(writer, 5, TAG_OID, mvl.getOid(i).toString());
                                writeElement(writer, 5, TAG_INSTANCE, mvl.getInstance(i).toString());
                                writeElement(writer, 5, TAG_VALUE, mvl.getHexStrValue(i).toString());
                            }
                            finally
                            {
                                writeTag(writer, 4, TAG_VARIABLE, true);
                            }
                        }
                    }
                    finally
                    {
                        writeTag(writer, 3, TAG_MIB_VAR_LIST, true);
                    }
                }
            }
            finally
            {
                writeTag(writer, 2, TAG_TABLE, true);
            }
        }
        finally
        {
            writeTag(writer, 1, TAG_MIB_TABLE, true);
        }
	}

    /**
     * Records the agent ip, the transport domain under port, and the reachability result as true
     * or false text.
     */
    synchronized static void writeReachability(Writer writer, Agent agent, boolean reachable) {

        writeTag(writer, 1, TAG_REACHABILITY, false);
        try
        {
            String ip   = agent.getInetAddress().getHostAddress();
            String port = String.valueOf(agent.getTransportAddress().getTransportDomain());

            writeElement(writer, 2, TAG_IP, ip);
            writeElement(writer, 2, TAG_PORT, port);
            writeElement(writer, 2, TAG_STATE, String.valueOf(reachable));
        }
        finally
        {
            writeTag(writer, 1, TAG_REACHABILITY, true);
        }
    }

    /**
     * Through writeMac, the mac element falls back to the text null when the result has no MAC.
     */
    synchronized static void writePing(Writer writer, AsyncPingResult result) {

        writeTag(writer, 1, TAG_PING, false);
        try
        {
            writeElement(writer, 2, TAG_IP, result.getIpAddress().getHostAddress());
            writeElement(writer, 2, TAG_STATE, String.valueOf(result.isAlive()));
            writeMac(writer, 2, result.getMacAddress());
        }
        finally
        {
            writeTag(writer, 1, TAG_PING, true);
        }
    }

    synchronized static void writeTraceroute(Writer writer, InetAddress ip, List<InetAddress> hops) {

        writeTag(writer, 1, TAG_TRACEROUTE, false);
        try
        {
            writeElement(writer, 2, TAG_IP, ip.getHostAddress());
            // state is true when a hop list came back and false when it is null. For example,
            // three addresses give state true and three hop elements in list order, and an empty
            // list gives true with no hops.
            writeElement(writer, 2, TAG_STATE, String.valueOf(hops != null));

            if (hops != null)
            {
                for (InetAddress hop : hops)
                    writeElement(writer, 2, TAG_HOP, hop.getHostAddress());
            }
        }
        finally
        {
            writeTag(writer, 1, TAG_TRACEROUTE, true);
        }
    }

    /**
     * Records a single ARP lookup; a missing MAC is written as null text.
     */
    synchronized static void writeArpEntry(Writer writer, InetAddress ip, MacAddress mac) {

        writeTag(writer, 1, TAG_ARP_ENTRY, false);
        try
        {
            writeElement(writer, 2, TAG_IP, ip.getHostAddress());
            writeMac(writer, 2, mac);
        }
        finally
        {
            writeTag(writer, 1, TAG_ARP_ENTRY, true);
        }
    }

    /**
     * Records only a router agent's ip and transport domain, with no result data.
     */
    synchronized static void writeRouter(Writer writer, Agent routerAgent) {

        writeTag(writer, 1, TAG_ROUTER, false);
        try
        {
            String ip   = routerAgent.getInetAddress().getHostAddress();
            String port = String.valueOf(routerAgent.getTransportAddress().getTransportDomain());

            writeElement(writer, 2, TAG_IP, ip);
            writeElement(writer, 2, TAG_PORT, port);
        }
        finally
        {
            writeTag(writer, 1, TAG_ROUTER, true);
        }
    }

    /**
     * Skips the record entirely when no agent is given. Otherwise it writes the agent address,
     * then a device element listing each candidate router IP in list order, then the MAC found, or
     * null text.
     */
    synchronized static void writeRouterArp(Writer writer, Agent routerAgent, List<InetAddress> router, MacAddress mac) {

        if(routerAgent == null)
            return;

        writeTag(writer, 1, TAG_ROUTER_ARP, false);
        try
        {
            String ip   = routerAgent.getInetAddress().getHostAddress();
            String port = String.valueOf(routerAgent.getTransportAddress().getTransportDomain());

            writeElement(writer, 2, TAG_IP, ip);
            writeElement(writer, 2, TAG_PORT, port);
            writeTag(writer, 2, TAG_DEVICE, false);
            try
            {
                for(InetAddress routerAddress: router)
                    writeElement(writer, 3, TAG_IP, routerAddress.getHostAddress());

            }
            finally
            {
                writeTag(writer, 2, TAG_DEVICE, true);
            }
            writeMac(writer, 2, mac);
      
        }
        finally
        {
            writeTag(writer, 1, TAG_ROUTER_ARP, true);
        }
    }

    /**
     * Writes the ARP map as interfaces, one interface element with ip and mac per entry, in the
     * map's iteration order. An empty map gives only the opening and closing interfaces lines.
     */
    synchronized static void writeInterfaces(Writer writer, Map<InetAddress, MacAddress> arpMap) {

        writeTag(writer, 1, TAG_INTERFACES, false);
        try
        {
            for(InetAddress ip : arpMap.keySet())
            {
                writeTag(writer, 2, TAG_INTERFACE, false);
                try
                {
                    writeElement(writer, 3, TAG_IP, ip.getHostAddress());
                    writeMac(writer, 3, arpMap.get(ip));
                }
                finally
                {
                    writeTag(writer, 2, TAG_INTERFACE, true);
                }
            }
        }
        finally
        {
            writeTag(writer, 1, TAG_INTERFACES, true);
        }
    }

    static void writeSubnets(Writer writer, Map<InetAddress, Subnet> ipMap) {

        writeTag(writer, 1, TAG_SUBNETS, false);
        try
        {
            for(InetAddress ip : ipMap.keySet())
            {
                Subnet subnet = ipMap.get(ip);
                writeTag(writer, 2, TAG_SUBNET, false);
                try
                {
                    writeElement(writer, 3, TAG_IP, ip.getHostAddress());
                    writeElement(writer, 3, TAG_BASE_IP, subnet.getBaseIp().getHostAddress());
                    writeElement(writer, 3, TAG_PREFIX_LENGTH, String.valueOf(subnet.getPrefix()));
                }
                finally
                {
                    writeTag(writer, 2, TAG_SUBNET, true);
                }
            }
        }
        finally
        {
            writeTag(writer, 1, TAG_SUBNETS, true);
        }
    }

    /**
     * Records the command text and the device's IP and SNMP port. Only when a result exists does
     * it add the success flag and the return values.
     */
    static void writeAction(Writer writer, String command, Device device, ActionRetValsBaseMgmt result) {

        writeTag(writer, 1, TAG_ACTION, false);
        try
        {
            writeElement(writer, 2, TAG_COMMAND, command);
            writeElement(writer, 2, TAG_IP, device.getIpAddr());
            writeElement(writer, 2, TAG_PORT, String.valueOf(device.getSnmpPort()));
            if(result != null)
            {
                writeElement(writer, 2, TAG_SUCCESS, String.valueOf(result.isSuccess()));
                writeTag(writer, 2, TAG_RETVALS, false);
                {
                    // Plain dictionary entries are written as key and value text. Each
                    // multi-container entry holds a numeric id, which is resolved through
                    // ModelContainer.getById and written as that container's description label.
                    ActionRetValsAutoTopologyMgmt retvals = (ActionRetValsAutoTopologyMgmt) result;
                    for(Object key : retvals.getDict().keySet())
                    {
                        writeTag(writer, 3, TAG_DICT_ENTRY, false);
                        writeElement(writer, 4, TAG_KEY, String.valueOf(key));
                        writeElement(writer, 4, TAG_VALUE, String.valueOf((Object) retvals.getDict().get(key)));
                        writeTag(writer, 3, TAG_DICT_ENTRY, true);
                    }
                    for(Object key : retvals.getMcDict().keySet())
                    {
                        writeTag(writer, 3, TAG_MC_DICT_ENTRY, false);
                        writeElement(writer, 4, TAG_KEY, String.valueOf(key));
                        writeElement(writer, 4, TAG_VALUE, ModelContainer.getById(retvals.getMcDict().get(key).longValue()).getDescriptionLabel());
                        writeTag(writer, 3, TAG_MC_DICT_ENTRY, true);
                    }
                }
                writeTag(writer, 2, TAG_RETVALS, true);
            }
        }
        finally
        {
            writeTag(writer, 1, TAG_ACTION, true);
        }
    }

    /**
     * Any exception from formatting, a null mac included, becomes the literal text null, so each
     * calling record still gets its mac element.
     */
    private static void writeMac(Writer writer, int depth, MacAddress mac){
        try {
            writeElement(writer, depth, TAG_MAC, mac.toFormattedString());
        }
        catch (Exception e) {
            writeElement(writer, depth, TAG_MAC, "null");
        }
    }

    private static void writeElement(Writer writer, int depth, String key, String value) {

        try {
            for (int i = 0; i < depth; i++)
                writer.write(INDENT);
            writer.write("<");
            writer.write(key);
            writer.write(">");
            writer.write(value);
            writer.write("</");
            writer.write(key);
            writer.write(">");
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an opening tag, or a closing tag when end is true, on its own line at the given
     * depth. Callers pair each opening call with a closing call that uses the same depth and key.
     */
    private static void writeTag(Writer writer, int depth, String key, boolean end) {

        try {
            for (int i = 0; i < depth; i++)
                writer.write(INDENT);
            writer.write("<");
            if (end)
                writer.write("/");
            writer.write(key);
            writer.write(">");
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
