/*
 * Wraps the data-retrieval calls of DefaultTopologyDataSource so that each run can be recorded. A
 * recording override first asks the superclass for the live result, then passes that result and
 * its inputs to a TopologyXmlHelper write method, which writes one XML element, and then returns
 * the result unchanged. All elements go to one Writer opened in the constructor, which also writes
 * the XML header and the opening dump tag. For that reason finished() must be the last call: it
 * emits the closing tag and closes the file.
 */
package com.renvaza.ihivision.model.topology.advanced.io;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.Subnet;
import com.renvaza.network.snmp.SnmpException;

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
 * A subclass of {@link DefaultTopologyDataSource} which stores all transactions into a dump file
 * for later offline replay.
 */
public class TopologyDataDumper extends DefaultTopologyDataSource {

    /**
     * Shared by every write. After a failed open it is a writer that discards all output, so later
     * writes need no null check.
     */
    private Writer                 dumpFile;

    /**
     * Set once the own-interface map has been written, so repeated getOwnInterfaces calls add no
     * further interfaces element.
     */
    private boolean                ownIfsDumped;

    /**
     * The same guard for getOwnSubnets, except that here the flag is set before the write rather
     * than after it.
     */
    private boolean                ownSubnetsDumped;

    public TopologyDataDumper(String dumpFileName) {
        super();

        // If the FileWriter constructor throws, dumpFile is still null and falls back to
        // Writer.nullWriter(). If only the header writes fail, the writer already opened is kept.
        try {
            dumpFile = new BufferedWriter(new FileWriter(dumpFileName));
            dumpFile.write("<?xml version=\"1.0\"?>\n");
            dumpFile.write("<dump>\n");
        } catch (IOException ex) {
            ex.printStackTrace();
            if (dumpFile == null) {
                dumpFile = Writer.nullWriter();
            }
        }
    }

    /**
     * Writes the closing dump tag and closes the writer. A failure here is printed, not thrown.
     */
    @Override
    public synchronized void finished() {
        try {
            dumpFile.write("</dump>\n");
            dumpFile.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The write follows the super call, so an SnmpException from the query leaves no element in
     * the dump. The same order holds for every recording override below.
     */
    @Override
    public MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl,
                                 String... mibName) throws SnmpException {
        MibTable table = super.getSnmpTable(agent, pcl, mibName);
        TopologyXmlHelper.writeMibTable(dumpFile, table, agent, mibName);
        return table;
    }

    @Override
    public MibTable getSnmpTable(Agent agent, String... mibNames) throws SnmpException {
        MibTable table = super.getSnmpTable(agent, mibNames);
        TopologyXmlHelper.writeMibTable(dumpFile, table, agent, mibNames);
        return table;
    }

    @Override
    public boolean getConfiguredSnmpVersionReachability(Agent agent, ModelContainer device) {
        boolean reachable = super.getConfiguredSnmpVersionReachability(agent, device);
        TopologyXmlHelper.writeReachability(dumpFile, agent, reachable);
        return reachable;
    }

    /**
     * Passes straight to the superclass without writing anything to the dump. keepAlive below does
     * the same.
     */
    @Override
    public void setConfiguredSnmpVersionReachability(Agent agent, ModelContainer device,
                                                     boolean state) {
        super.setConfiguredSnmpVersionReachability(agent, device, state);
    }

    /**
     * writeRouterArp ignores a null routerAgent, so such a lookup leaves nothing in the dump even
     * though its result is returned.
     */
    @Override
    public MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery,
                                                          Agent routerAgent,
                                                          List<InetAddress> deviceIps) throws SnmpException {
        MacAddress mac = super.requestMacAddressFromRouterArpCache(deviceDiscovery, routerAgent,
                                                                   deviceIps);
        TopologyXmlHelper.writeRouterArp(dumpFile, routerAgent, deviceIps, mac);
        return mac;
    }

    @Override
    public AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout,
                                int tries) throws SocketException {
        AsyncPingResult pr = super.ping(spp, ip, timeout, tries);
        TopologyXmlHelper.writePingResult(dumpFile, pr);
        return pr;
    }

    @Override
    public void keepAlive(SyncPingPool spp, InetAddress ip, int timeout,
                          int tries) throws SocketException {
        super.keepAlive(spp, ip, timeout, tries);
    }

    /**
     * A null route is recorded with state false and no hop elements.
     */
    @Override
    public List<InetAddress> traceRoute(Traceroute traceroute,
                                        InetAddress deviceIp) throws Exception {
        List<InetAddress> route = super.traceRoute(traceroute, deviceIp);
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
        Map<InetAddress, MacAddress> ifs = super.getOwnInterfaces();
        if (!ownIfsDumped) {
            TopologyXmlHelper.writeOwnInterfaces(dumpFile, ifs);
            ownIfsDumped = true;
        }
        return ifs;
    }

    @Override
    public Map<InetAddress, Subnet> getOwnSubnets() {
        Map<InetAddress, Subnet> ownSubnets = super.getOwnSubnets();
        if (!ownSubnetsDumped) {
            ownSubnetsDumped = true;
            TopologyXmlHelper.writeOwnSubnets(dumpFile, ownSubnets);
        }
        return ownSubnets;
    }

    /**
     * The action element stores command.toString() as the command name.
     */
    @Override
    public ActionRetValsBaseMgmt runAction(ActionParamsAutoTopologyMgmt.Command command,
                                           Device device) {
        ActionRetValsBaseMgmt retVals = super.runAction(command, device);
        TopologyXmlHelper.writeActionResult(dumpFile, command.toString(), device, retVals);
        return retVals;
    }
}
