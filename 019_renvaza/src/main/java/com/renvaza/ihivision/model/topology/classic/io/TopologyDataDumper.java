/*
 * Wraps the default network data source so each overridden query's result is also appended as an
 * XML record to a file. Each recording method first calls the superclass to do the real network or
 * SNMP work, then passes the result and its inputs to TopologyXmlHelper, and returns the result
 * unchanged. The constructor writes the XML prolog and opens the root element, and finished()
 * closes that element and the writer. Any write after finished() fails on the closed writer and
 * only prints a stack trace, so finished() must come last.
 */
package com.renvaza.ihivision.model.topology.classic.io;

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
 * This class is used to dump the data, which comes from the network, to a file.
 */
public class TopologyDataDumper extends DefaultTopologyDataSource {

    /**
     * All overridden methods share this writer. Each record goes through TopologyXmlHelper's
     * static synchronized writers, so records from concurrent calls do not interleave.
     */
    private Writer dumpFile;

    /**
     * Set by the first getOwnInterfaces call that reaches the check, so the interface map normally
     * appears once in the dump however often it is queried.
     */
    private boolean ownIfsDumped;

    /**
     * Creates a new instance with the given dump file name.
     * 
     * @param dumpFile
     *            - the file name where to write the dump data into
     */
    public TopologyDataDumper(String dumpFile) {
        super();
        try {
            // FileWriter opened this way truncates any existing file. The root tag opened here is
            // closed in finished().
            this.dumpFile = new BufferedWriter(new FileWriter(dumpFile));
            this.dumpFile.write("<?xml version=\"1.0\"?>\n");
            this.dumpFile.write("<" + TopologyXmlHelper.TAG_DUMP + ">\n");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Only a failure to open leaves the field null, and output is then discarded. If the
            // header write fails after opening, the already open writer is kept.
            if (this.dumpFile == null) {
                this.dumpFile = Writer.nullWriter();
            }
        }
    }
    
    @Override
    public synchronized void finished() {
        try {
            // The root element must be closed before the writer, or the file ends without its
            // closing dump tag.
            dumpFile.write("</" + TopologyXmlHelper.TAG_DUMP + ">\n");
            dumpFile.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public MibTable getSnmpTable(final Agent agent,
            final PropertyChangeListener listener, final String... mibs)
            throws SnmpException {
        // The query runs before the record is written, so if the superclass throws, nothing is
        // written and the exception reaches the caller.
        MibTable table = super.getSnmpTable(agent, listener, mibs);
        TopologyXmlHelper.writeMibTable(dumpFile, table, agent, mibs);
        return table;
    }

    @Override
    public MibTable getSnmpTable(final Agent agent, final String... mibs)
            throws SnmpException {
        MibTable table = super.getSnmpTable(agent, mibs);
        TopologyXmlHelper.writeMibTable(dumpFile, table, agent, mibs);
        return table;
    }

    @Override
    public MibVariable getSnmpValWithOid(final Agent agent, final Oid oid)
            throws TimeoutPduException {
        MibVariable v = super.getSnmpValWithOid(agent, oid);
        // Plain gets and get-next share one writer and are told apart by the tag name. For
        // TAG_NEXT the helper also stores the OID actually returned.
        TopologyXmlHelper.writeMibVariable(dumpFile, TopologyXmlHelper.TAG_VARIABLE, v, agent, oid);
        return v;
    }

    @Override
    public MibVariable getNextSnmpValWithOid(final Agent agent, final Oid oid)
            throws TimeoutPduException {
        MibVariable v = super.getNextSnmpValWithOid(agent, oid);
        TopologyXmlHelper.writeMibVariable(dumpFile, TopologyXmlHelper.TAG_NEXT, v, agent, oid);
        return v;
    }

    @Override
    public MibVariable getSnmpVal(final Agent agent, final String mibVarName,
            final String instance) throws SnmpException {
        MibVariable v = super.getSnmpVal(agent, mibVarName, instance);
        TopologyXmlHelper.writeNamedMibVariable(dumpFile, v, agent, mibVarName, instance);
        return v;
    }

    @Override
    public boolean getConfiguredSnmpVersionReachability(final Agent agent, final ModelContainer device) {
        // The outcome is recorded with the agent's address and port, but nothing about the device.
        boolean b = super.getConfiguredSnmpVersionReachability(agent, device);
        TopologyXmlHelper.writeReachability(dumpFile, agent, b);
        return b;
    }

    @Override
    public void setConfiguredSnmpVersionReachability(final Agent agent, final ModelContainer device, final boolean state) {
        // Storing a reachability state is only passed through and leaves no record in the dump.
        super.setConfiguredSnmpVersionReachability(agent, device, state);
    }

    @Override
    public Agent getRouterAgent(HiVisionDeviceDiscovery deviceDiscovery, InetAddress router) {
        Agent agent = super.getRouterAgent(deviceDiscovery, router);
        TopologyXmlHelper.writeRouterAgent(dumpFile, agent);
        return agent;
    }

    @Override
    public MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery,
            Agent routerAgent, List<InetAddress> deviceIps) throws SnmpException {
        MacAddress mac = super.requestMacAddressFromRouterArpCache(deviceDiscovery, routerAgent, deviceIps);
        // The helper writes nothing when routerAgent is null.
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
    public void keepAlive(SyncPingPool spp, InetAddress ip, int retryTimeout, int retryCount) throws SocketException {
        // keep-alive requests are not written to the dump
        super.keepAlive(spp, ip, retryTimeout, retryCount);
    }

    @Override
    public List<InetAddress> traceRoute(Traceroute traceroute, InetAddress deviceIp) throws Exception {
        List<InetAddress> route = super.traceRoute(traceroute, deviceIp);
        // A null route is still recorded, with state false and no hops.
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
    public Map<InetAddress, MacAddress> getOwnInterfaces() throws EthernetException {
        // The map is fetched from the superclass on every call; only the write is skipped after
        // the first time.
        Map<InetAddress, MacAddress> ifs = super.getOwnInterfaces();
        if (!ownIfsDumped) {
            TopologyXmlHelper.writeOwnInterfaces(dumpFile, ifs);
            ownIfsDumped = true;
        }
        return ifs;
    }

}
