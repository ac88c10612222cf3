/*
 * Records live discovery results into an XML file while handing them back unchanged. Each
 * overridden query first calls the live implementation, then passes the result and the request
 * parameters to XmlDumpWriter, which appends one element under the dump root opened by the
 * constructor. An exception from the live call propagates before anything is written, so a failed
 * query leaves no entry. close() must run once after the last query, or the file has no closing
 * root tag and buffered entries may never reach disk.
 */
package com.renvaza.ihivision.model.discovery.source;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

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
 * A specialized {@link DiscoveryProvider} for capturing the responses of the
 * underlying {@link LiveDiscoverySource} and writing them in an xml file for
 * later replay.
 */
public class XmlDumpDiscovery extends LiveDiscoverySource {
    /**
     * Buffered, so entries can stay in memory until close() flushes them; XmlDumpWriter's
     * synchronized methods serialize writes to it.
     */
    private Writer writer;
    /**
     * Set after the first getArpTable() call so the interface list appears only once in the file.
     */
    private boolean interfacesWritten;

    /**
     * The argument is a file path; FileWriter creates the file or overwrites an existing one.
     */
    public XmlDumpDiscovery(String dir) {
        try {
            writer = new BufferedWriter(new FileWriter(dir));
            writer.write("<?xml version=\"1.0\"?>\n");
            writer.write("<dump>\n");
        } catch (IOException e) {
            e.printStackTrace();
            // Without a dump file the live results are still returned, and nothing is recorded.
            if (writer == null) {
                writer = Writer.nullWriter();
            }
        }
    }

    /**
     * Writes the root end tag and closes the writer, which flushes the buffer; errors are printed,
     * not thrown.
     */
    @Override
    public synchronized void close() {
        try {
            writer.write("</dump>\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MibTable getTable(final Agent agent, PropertyChangeListener pcl, final String... tableNames) throws SnmpException {
        // The table is recorded only after the live call returns, together with the requested
        // names and the agent's address.
        MibTable table = super.getTable(agent, pcl, tableNames);
        XmlDumpWriter.writeMibTable(writer, table, agent, tableNames);
        return table;
    }

    @Override
    public MibTable getTableByName(final Agent agent, final String... tableNames) throws SnmpException {
        MibTable table = super.getTableByName(agent, tableNames);
        XmlDumpWriter.writeMibTable(writer, table, agent, tableNames);
        return table;
    }

    @Override
    public MibVariable getVariable(final Agent agent, final Oid oid) throws TimeoutPduException {
        MibVariable var = super.getVariable(agent, oid);
        // The requested oid is stored rather than the OID inside the result, so a lookup by
        // request finds this entry.
        XmlDumpWriter.writeVariable(writer, XmlDumpWriter.VARIABLE, var, agent, oid);
        return var;
    }

    @Override
    public MibVariable getNextVariable(final Agent agent, final Oid oid) throws TimeoutPduException {
        MibVariable var = super.getNextVariable(agent, oid);
        // NEXT makes the writer also store the OID of the returned variable, linking the requested
        // OID to the one that follows it.
        XmlDumpWriter.writeVariable(writer, XmlDumpWriter.NEXT, var, agent, oid);
        return var;
    }

    @Override
    public MibVariable getNamedVariable(final Agent agent, String name, String instance) throws SnmpException {
        MibVariable var = super.getNamedVariable(agent, name, instance);
        XmlDumpWriter.writeNamedVariable(writer, var, agent, name, instance);
        return var;
    }

    @Override
    public boolean isReachable(final Agent agent, ModelContainer topo) {
        // The state is stored per agent address, so each call adds another entry even for the same
        // agent.
        boolean isReachable = super.isReachable(agent, topo);
        XmlDumpWriter.writeReachability(writer, agent, isReachable);
        return isReachable;
    }

    @Override
    public void setReachable(final Agent agent, ModelContainer topo, boolean isReachable) {
        // Only forwards the new state; no entry is written.
        super.setReachable(agent, topo, isReachable);
    }

    @Override
    public Agent discoverAgent(HiVisionDeviceDiscovery disc, InetAddress ip) {
        Agent agent = super.discoverAgent(disc, ip);
        // Only the agent's address and port are stored, not its other properties.
        XmlDumpWriter.writeRouter(writer, agent);
        return agent;
    }

    @Override
    public MacAddress resolveRouterMac(HiVisionDeviceDiscovery disc, Agent router, List<InetAddress> route) throws SnmpException {
        MacAddress mac = super.resolveRouterMac(disc, router, route);
        // The writer skips the entry entirely when the router is null, but the MAC is still
        // returned.
        XmlDumpWriter.writeRouterArp(writer, router, route, mac);
        return mac;
    }

    @Override
    public AsyncPingResult ping(SyncPingPool pingPool, InetAddress address, int ttl, int timeout) throws SocketException {
        AsyncPingResult ping = super.ping(pingPool, address, ttl, timeout);
        // The entry takes its address from the ping result, not from the address argument.
        XmlDumpWriter.writePing(writer, ping);
        return ping;
    }

    @Override
    public void startPing(SyncPingPool pingPool, InetAddress address, int ttl, int timeout) throws SocketException {
        // Nothing is recorded here.
        super.startPing(pingPool, address, ttl, timeout);
    }

    @Override
    public List<InetAddress> traceroute(Traceroute trace, InetAddress ip) throws Exception {
        List<InetAddress> route = super.traceroute(trace, ip);
        // A null route is still recorded, as state false with no hops, so a failed traceroute is
        // kept as well.
        XmlDumpWriter.writeTraceroute(writer, ip, route);
        return route;
    }

    @Override
    public MacAddress getArpEntry(InetAddress addr) {
        MacAddress mac = super.getArpEntry(addr);
        // A null MAC is written as the text null.
        XmlDumpWriter.writeArpEntry(writer, addr, mac);
        return mac;
    }

    @Override
    public Map<InetAddress, MacAddress> getArpTable() throws EthernetException {
        Map<InetAddress, MacAddress> table = super.getArpTable();
        // The first call writes all entries as interfaces; e.g. with three entries, three
        // interface elements appear, and every later call returns the live table without writing
        // anything.
        if (!interfacesWritten) {
            XmlDumpWriter.writeInterfaces(writer, table);
            interfacesWritten = true;
        }
        return table;
    }

}
