/*
 * Four readers of a recorded topology dump are each built on the same file and asked about
 * addresses recorded in it: the advanced and classic ReplayTopologyDataSource,
 * XmlTopologyDataSource and ReplayDiscovery. The expected MACs, prefix, ping results and routes
 * are the values stored in that file, and lookups for things the dump lacks give null. The last
 * test points TopologyIO's static offline-file and offline-action properties at a capture target
 * inside a folder that does not exist. It checks that a lookup and finished() run without
 * throwing, then resets the file property and disposes the singleton.
 */
package com.renvaza.ihivision.model.topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.ihivision.model.discovery.XmlTopologyDataSource;
import com.renvaza.ihivision.model.discovery.source.ReplayDiscovery;
import com.renvaza.ihivision.model.topology.advanced.io.ReplayTopologyDataSource;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.network.mib.Mib;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The replay sources of the topology discovery read a recorded dump (the format TopologyDataDumper
 * writes) and answer from it: own interfaces and subnets, ARP entries, pings, traceroutes.
 */
class TopologyDumpReplayTest {

    /**
     * The dump is a resource next to this class. getPath turns its URL into a file path, which
     * only works when the resource lies in a directory rather than inside a jar.
     */
    private static final String DUMP = TopologyDumpReplayTest.class.getResource("HMI-Topology-Test.xml").getPath();

    /**
     * The addresses are IP literals, so InetAddress.getByName parses them without a name lookup.
     */
    private static InetAddress ip(String address) throws Exception {
        return InetAddress.getByName(address);
    }

    @Test
    void advancedReplayAnswersFromTheDump() throws Exception {
        ReplayTopologyDataSource source = new ReplayTopologyDataSource(DUMP);
        assertEquals(new MacAddress("00:80:63:00:00:01"), source.getOwnInterfaces().get(ip("192.0.2.1")));
        assertEquals(24, source.getOwnSubnets().get(ip("192.0.2.1")).getPrefix());
        assertEquals(new MacAddress("00:80:63:00:00:0a"), source.lookupArpCache(ip("192.0.2.10")));
        assertTrue(source.ping(null, ip("192.0.2.10"), 0, 0).isAlive());
        // an empty mac is taken as none, a false state as unreachable
        assertFalse(source.ping(null, ip("192.0.2.11"), 0, 0).isAlive());
        assertEquals(Arrays.asList(ip("192.0.2.254"), ip("198.51.100.7")), source.traceRoute(null, ip("198.51.100.7")));
        // a failed traceroute is recorded as no route
        assertNull(source.traceRoute(null, ip("198.51.100.8")));
    }

    /** An agent with no recorded tables or router ARP entries gets no answer, as a live source would. */
    @Test
    void advancedReplayAnswersNothingForAnAgentWithoutRecords() throws Exception {
        ReplayTopologyDataSource source = new ReplayTopologyDataSource(DUMP);
        Agent agent = new Agent(new Mib());
        agent.setInetAddress(ip("192.0.2.11"));
        agent.setSnmpPortNo(161);
        assertNull(source.getSnmpTable(agent, "lldpRemTable"));
        assertNull(source.requestMacAddressFromRouterArpCache(null, agent, Arrays.asList(ip("198.51.100.7"))));
    }

    @Test
    void classicReplayAnswersFromTheDump() throws Exception {
        // Fully qualified because the classic reader has the same simple name as the advanced one
        // imported above.
        com.renvaza.ihivision.model.topology.classic.io.ReplayTopologyDataSource source =
                new com.renvaza.ihivision.model.topology.classic.io.ReplayTopologyDataSource(DUMP);
        assertEquals(new MacAddress("00:80:63:00:00:0a"), source.lookupArpCache(ip("192.0.2.10")));
        assertEquals(Arrays.asList(ip("192.0.2.254"), ip("198.51.100.7")), source.traceRoute(null, ip("198.51.100.7")));
        assertNull(source.traceRoute(null, ip("198.51.100.8")));
    }

    /** A router recorded without tables answers no table; an address without a router entry has no router agent. */
    @Test
    void classicReplayAnswersNothingForWhatTheDumpLacks() throws Exception {
        com.renvaza.ihivision.model.topology.classic.io.ReplayTopologyDataSource source =
                new com.renvaza.ihivision.model.topology.classic.io.ReplayTopologyDataSource(DUMP);
        // The gateway has a router entry in the dump, but no recorded tables, so asking it for
        // ifPhysAddress gives null.
        Agent router = source.getRouterAgent(null, ip("192.0.2.254"));
        assertNull(source.getSnmpTable(router, "ifPhysAddress"));
        assertNull(source.getRouterAgent(null, ip("198.51.100.7")));
    }

    @Test
    void xmlTopologyDataSourceAnswersFromTheDump() throws Exception {
        XmlTopologyDataSource source = new XmlTopologyDataSource(DUMP);
        // The ARP table this reader builds also holds the host's own interface address.
        assertEquals(new MacAddress("00:80:63:00:00:01"), source.getArpTable().get(ip("192.0.2.1")));
        assertEquals(new MacAddress("00:80:63:00:00:0a"), source.getArpEntry(ip("192.0.2.10")));
        assertTrue(source.pingHost(null, ip("192.0.2.10"), 0, 0).isAlive());
        assertNull(source.traceRoute(null, ip("198.51.100.8")));
    }

    @Test
    void replayDiscoveryAnswersFromTheDump() throws Exception {
        ReplayDiscovery source = new ReplayDiscovery(DUMP);
        assertEquals(new MacAddress("00:80:63:00:00:0a"), source.getArpEntry(ip("192.0.2.10")));
        assertTrue(source.ping(null, ip("192.0.2.10"), 0, 0).isAlive());
        // ReplayDiscovery answers the same traceroute, under the method name traceroute.
        assertEquals(Arrays.asList(ip("192.0.2.254"), ip("198.51.100.7")), source.traceroute(null, ip("198.51.100.7")));
    }

    /** A capture file in a folder that does not exist: the topology still gets its answers and finishes. */
    @Test
    void captureIntoAMissingFolderStillAnswersAndFinishes(@TempDir Path dir) throws Exception {
        // The file lies in "missing", a subfolder of the temporary directory that is never
        // created. The action "Capture" makes TopologyIO record to that file.
        TopologyIO.topologyOfflineFile = new ApplicationProperty("TopologyOfflineFile", ApplicationPropertyValidatorFactory.getStringValidator(),
                "TOPOLOGY_OFFLINE_FILE", dir.resolve("missing").resolve("dump.xml").toString(), false, true);
        TopologyIO.topologyOfflineAction = new ApplicationProperty("TopologyOfflineAction", ApplicationPropertyValidatorFactory.getStringValidator(),
                "TOPOLOGY_OFFLINE_ACTION", "Capture", false, true);
        // Disposing drops any earlier singleton, so instance() builds a new one from the
        // properties just set.
        TopologyIO.dispose();
        try {
            // The lookup goes through the capturing source, and finished() ends the capture; the
            // test passes if neither throws although the target folder is missing.
            TopologyIO.instance().getDataSource().getOwnSubnets();
            TopologyIO.instance().finished();
        } finally {
            // Only the file property is reset. Disposing again makes later users of instance()
            // build a fresh TopologyIO.
            TopologyIO.topologyOfflineFile = null;
            TopologyIO.dispose();
        }
    }
}
