/*
 * Records discovery calls in one XML file while DefaultTopologyDiscovery still does the work. Each
 * recording override first calls the inherited method, then passes the arguments and result to a
 * static XmlDumpWriter method, and returns the result unchanged. The constructor writes the XML
 * declaration and opens the dump root element, and close writes the matching end tag, so close
 * must come last for the file to be complete. When the inherited method throws, nothing is
 * recorded for that call.
 */
package com.renvaza.ihivision.model.discovery;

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
 * Implements the {@link TopologyDiscovery}-Interface as a wrapper of another DiscoveryTool
 * and writes each function call and its result into a xml-file.
 * 
 */
public class XmlDumpTopologyDiscovery extends DefaultTopologyDiscovery {

    /**
     * The writer is buffered, so records reach the file as the buffer fills or when close runs.
     */
    private Writer writer;
    /**
     * Set after the first ARP table is recorded; later getArpTable calls return their result but
     * write nothing.
     */
    private boolean arpDumped;
    private boolean subnetsDumped;

    public XmlDumpTopologyDiscovery(String file) {

        try {
            this.writer = new BufferedWriter(new FileWriter(file));
            writer.write("<?xml version=\"1.0\"?>\n");
            writer.write("<"+XmlDumpWriter.TAG_DUMP+">\n");
        } catch (IOException e) {
            e.printStackTrace();
            // The writer is null only when opening the file failed; the null writer then discards
            // every record and the overrides keep working. If only the header write failed, the
            // buffered file writer is kept.
            if (this.writer == null) {
                this.writer = Writer.nullWriter();
            }
        }
    }
        
    @Override
    public synchronized void close() {

        try {
            writer.write("</"+XmlDumpWriter.TAG_DUMP+">\n");
            // Closing the BufferedWriter flushes any pending records before the file is closed.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MibTable walkMibTableWithListener(Agent agent, PropertyChangeListener l, String... mibRoots) throws SnmpException {
        MibTable result = super.walkMibTableWithListener(agent, l, mibRoots);
        XmlDumpWriter.writeMibTable(writer, result, agent, mibRoots);
        return result;
    }

    @Override
    public MibTable walkMibTable(Agent agent, String... mibRoots) throws SnmpException {
        MibTable result = super.walkMibTable(agent, mibRoots);
        XmlDumpWriter.writeMibTable(writer, result, agent, mibRoots);
        return result;
    }

    @Override
    public boolean isReachable(Agent agent, ModelContainer container) {
        boolean reachable = super.isReachable(agent, container);
        XmlDumpWriter.writeReachability(writer, agent, reachable);
        return reachable;
    }
    
    @Override
    public void updateReachability(Agent agent, ModelContainer container, boolean reachable){
        // Passes straight through; reachability updates are not recorded.
        super.updateReachability(agent, container, reachable);
    }

    @Override
    public MacAddress discoverRouterMac(HiVisionDeviceDiscovery hv, Agent agent, List<InetAddress> router) throws SnmpException{
        MacAddress result = super.discoverRouterMac(hv, agent, router);
        // Writes nothing when agent is null, because writeRouterArp returns early in that case.
        XmlDumpWriter.writeRouterArp(writer, agent, router, result);
        return result;
    }

    @Override
    public AsyncPingResult pingHost(SyncPingPool sp, InetAddress address,int timeout, int count) throws SocketException {

        AsyncPingResult result = super.pingHost(sp, address, timeout, count);
        XmlDumpWriter.writePing(writer, result);
        return result;
    }

    @Override
    public void pingHosts(SyncPingPool sp, InetAddress address, int timeout, int count) throws SocketException {
        // Not recorded; only single pingHost calls appear in the file.
        super.pingHosts(sp, address, timeout, count);
    }
    
    @Override
    public List<InetAddress> traceRoute(Traceroute traceroute, InetAddress address) throws Exception {
        List<InetAddress> result = super.traceRoute(traceroute, address);
        XmlDumpWriter.writeTraceroute(writer, address, result);
        return result;
    }
    
    @Override
    public MacAddress getArpEntry(InetAddress ip){
        MacAddress result = super.getArpEntry(ip);
        XmlDumpWriter.writeArpEntry(writer, ip, result);
        return result;
    }
    

    @Override
    public Map<InetAddress, MacAddress> getArpTable() throws EthernetException {
        Map<InetAddress, MacAddress> result = super.getArpTable();
        // Only the first ARP table of the session goes into the file, written as an interfaces
        // element.
        if (!arpDumped) {
            XmlDumpWriter.writeInterfaces(writer, result);
            arpDumped = true;
        }
        return result;
    }

    @Override
    public Map<InetAddress, Subnet> getSubnets(){
        Map<InetAddress, Subnet> result = super.getSubnets();
        if(!subnetsDumped) {
            // The flag is set before writing, so if writing throws partway through, the subnets
            // are not attempted again on later calls.
            subnetsDumped = true;
            XmlDumpWriter.writeSubnets(writer, result);
        }
        return result;
    }

    @Override
    public ActionRetValsBaseMgmt runAutoTopologyAction(cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt.Command cmd, Device device){
        ActionRetValsBaseMgmt result = super.runAutoTopologyAction(cmd, device);
        // The command is recorded by its toString text.
        XmlDumpWriter.writeAction(writer, cmd.toString(), device, result);
        return result;
    }
}
