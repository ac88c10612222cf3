/*
 * Builds four devices on a fresh map of the in-memory project, runs the project's auto topology
 * over that map and checks the connections, positions or kept user links it leaves. All devices
 * share one Psm, built on first use with the property types and LLDP MIBs the device trees need.
 * device() gives every device a chassis id, but only the first, at the snmpd port, a
 * ProtocolReachability of Yes. connections() reduces the map's connection containers to sorted "ip
 * - ip" strings, so results compare regardless of end order. The advanced-reader property and
 * TopologyIO's offline settings are process-wide, so the tests that change them reset them in
 * finally blocks.
 */
package com.renvaza.ihivision.model.topology.classic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.streamstuff.ResourceStreamer;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The auto topology of a map as the kernel runs it for the GUI (Project.autoTopology): the LLDP
 * neighbours of a switch, read over SNMP from the snmpd of .ci/run (its lldpRemTable: port 1 sees
 * chassis 02:00:00:00:00:0b, port 2 chassis 02:00:00:00:00:0c), become connections between the
 * switch and the devices on the map whose chassis ids they name; a device no neighbour names stays
 * unconnected.
 */
class TopologyDiscoveryLLDPTest {

    /**
     * Shared by every device the tests create; stays null until the first call to psm() builds it.
     */
    private static Psm psm;

    /**
     * Builds the Psm only on the first call and returns the cached one afterwards, so the MIBs are
     * loaded once per JVM.
     */
    private static Psm psm() {
        if (psm == null) {
            psm = new Psm();
            psm.setModuleIdentifier("topology.test.lldp");
            psm.setSupportsSnmp(true);
            // Types that child() looks up by these names: Agent holding LldpChassisId, and
            // Protocols holding Protocol holding ProtocolReachability.
            psm.addType("Agent", "", "", "CONTAINER", 0, false, true, 0);
            psm.addType("LldpChassisId", "", "", "STRING", 0, false, true, 0);
            psm.addType("Protocols", "", "", "CONTAINER", 0, false, true, 0);
            psm.addType("Protocol", "", "", "CONTAINER", 0, false, true, 0);
            psm.addType("ProtocolReachability", "", "", "STRING", 0, false, true, 0);
            // The LLDP MIB comes last, after the RFC modules it refers to.
            for (String mib : new String[] {"rfc2578.mib", "rfc1903.mib", "rfc3411.mib", "lldp.mib"}) {
                psm.addMib(mib);
            }
            psm.loadMibs(new ResourceStreamer() {
                public InputStream getResourceAsStream(String name) {
                    // Expects names that start with "mib/": that prefix is cut off and the rest is
                    // read from the test classpath, so "mib/lldp.mib" becomes
                    // "/data/mibdata/lldp.mib".
                    return TopologyDiscoveryLLDPTest.class.getResourceAsStream("/data/mibdata/" + name.substring("mib/".length()));
                }

                // Only stream lookup is served; URL and location lookups answer null.
                public URL getResource(String name) {
                    return null;
                }

                public String locateResource(String name) {
                    return null;
                }
            }, new ArrayList<>(), new ArrayList<>());
        }
        return psm;
    }

    /**
     * Creates a container of the named Psm property type, sets its value and appends it to parent;
     * returning the child lets calls nest, as in child(child(mc, "Agent", ""), "LldpChassisId",
     * id).
     */
    private static ModelContainer child(ModelContainer parent, String type, String value) {
        ModelContainer mc = HiVisionModel.instance().newModelContainer(psm().getPropertyType(type));
        mc.setValue(value);
        parent.add(mc);
        return mc;
    }

    /** A device of the map with its LLDP chassis id; only the one at the snmpd is reachable by SNMP. */
    private static GuiContainerImpl device(Project project, GuiContainerImpl map, String ip, int port, String chassisId, boolean reachable) {
        HiVisionModel model = HiVisionModel.instance();
        Device device = model.newDevice();
        ModelContainer mc = model.newModelContainer();
        // The GUI container wraps a model status of the same mc, so the map entry, the Device and
        // its property tree all refer to one model container.
        GuiContainerImpl gc = model.newGuiContainer(model.newModelStatus(project, mc), false);
        device.setProject(project);
        device.setIpAddr(ip);
        device.setSnmpPort(port);
        device.setDevice(mc);
        device.setPsm(psm());
        mc.setUserDevice(device);
        // Every device gets Agent/LldpChassisId; this is the value the switch's LLDP neighbour
        // entries are matched against.
        child(child(mc, "Agent", ""), "LldpChassisId", chassisId);
        // Only reachable=true adds Protocols/Protocol/ProtocolReachability = Yes; network() passes
        // true for the first device alone.
        if (reachable) {
            ModelContainer protocol = child(child(mc, "Protocols", ""), "Protocol", "");
            protocol.setInstance("");
            child(protocol, "ProtocolReachability", "Yes");
        }
        // Registered both as a node of the map and in the project's device list.
        map.add(gc, true);
        project.addDevice(device);
        return gc;
    }

    private static Set<String> connections(GuiContainerImpl map) {
        Set<String> connections = new TreeSet<>();
        for (GuiContainerImpl gc : map.getChildList()) {
            if (gc.isConnection()) {
                List<String> ends = new ArrayList<>();
                for (GuiContainerImpl end : gc.getConnectionChildList()) {
                    ends.add(end.getLinkedGuiContainerImpl().getModelContainer().getRootContainer().getDevice().getIpAddr());
                }
                ends.sort(null);
                connections.add(String.join(" - ", ends));
            }
        }
        return connections;
    }

    /** The switch, its two neighbours and a device no neighbour names, on a new map of the project. */
    private static GuiContainerImpl[] network(Project project, GuiContainerImpl map) {
        // Array order matters: index 0 is the switch at the snmpd with chassis 0a, indexes 1 and 2
        // carry the ids its ports report, and index 3 (0d) is named by no neighbour; the tests use
        // devices[3] as the unconnected one.
        return new GuiContainerImpl[] {
            device(project, map, "127.0.0.1", MultiConfigKernelFixture.SNMPD_PORT, "02 00 00 00 00 0a", true),
            device(project, map, "127.0.0.2", 161, "02 00 00 00 00 0b", false),
            device(project, map, "127.0.0.3", 161, "02 00 00 00 00 0c", false),
            device(project, map, "127.0.0.4", 161, "02 00 00 00 00 0d", false)};
    }

    /** The classic reader, and the advanced one that ihv.topology.advanced selects. */
    @ParameterizedTest
    @ValueSource(strings = {"false", "true"})
    void lldpNeighboursOfTheSwitchBecomeConnectionsOnTheMap(String advanced) throws Exception {
        // Each test makes its own map under the root map, so connections(map) sees only the
        // devices added here.
        Project project = MultiConfigKernelFixture.project();
        GuiContainerImpl map = project.createContainer(project.getRootMap(), null, 0, 0, false);
        network(project, map);

        // Set only around the autoTopology call and cleared in finally; "false" runs the classic
        // reader, "true" the advanced one.
        System.setProperty("ihv.topology.advanced", advanced);
        try {
            // TUM_ALL_NEW with every flag false; the seventh argument, layout, is switched on in
            // the next test.
            project.autoTopology(map, null, null, TopologyUpdateMethod.TUM_ALL_NEW, false, false, false, false);
        } finally {
            System.clearProperty("ihv.topology.advanced");
        }

        assertEquals(Set.of("127.0.0.1 - 127.0.0.2", "127.0.0.1 - 127.0.0.3"), connections(map));
    }

    /** With auto layout the connected devices are spread over the map, the others lined up below them. */
    @Test
    void autoLayoutSpreadsTheConnectedDevicesAndLinesUpTheRestBelow() throws Exception {
        Project project = MultiConfigKernelFixture.project();
        GuiContainerImpl map = project.createContainer(project.getRootMap(), null, 0, 0, false);
        GuiContainerImpl[] devices = network(project, map);

        // The seventh argument true turns on auto layout; everything else matches the plain run.
        project.autoTopology(map, null, null, TopologyUpdateMethod.TUM_ALL_NEW, false, false, true, false);

        // Layout leaves the discovered links as they are: still two.
        assertEquals(2, connections(map).size());
        Set<String> positions = new TreeSet<>();
        for (GuiContainerImpl gc : devices) {
            positions.add(gc.getX() + "," + gc.getY());
        }
        // Four distinct "x,y" strings means no two devices share a position.
        assertEquals(4, positions.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(devices[3].getY() > devices[i].getY());
        }
    }

    /** Correcting the topology keeps a connection the user drew to a sub map, which discovery cannot check. */
    @Test
    void correctingKeepsAConnectionDrawnToASubMap() throws Exception {
        Project project = MultiConfigKernelFixture.project();
        GuiContainerImpl map = project.createContainer(project.getRootMap(), null, 0, 0, false);
        GuiContainerImpl[] devices = network(project, map);
        // A sub map plus a connection container (last argument true), whose two ends are then
        // added: one linked to the unconnected device, one to the sub map.
        GuiContainerImpl subMap = project.createContainer(map, null, 0, 0, false);
        GuiContainerImpl drawn = project.createContainer(map, null, 0, 0, true);
        project.createContainer(drawn, devices[3], 100, 100, false, true);
        project.createContainer(drawn, subMap, 100, 100, false, true);

        // The correcting run starts from a map that already holds the drawn link, which discovery
        // finds no LLDP evidence for.
        project.autoTopology(map, null, null, TopologyUpdateMethod.TUM_CORRECT, false, false, false, false);

        // The same drawn container object must still be a child of the map.
        assertTrue(map.getChildList().contains(drawn));
    }

    /**
     * Builds an ApplicationProperty carrying only a name and a value, in the form TopologyIO's
     * offline settings take.
     */
    private static ApplicationProperty setting(String name, String value) {
        return new ApplicationProperty(name, null, "", value, false, true);
    }

    /**
     * The kernel's offline settings: a discovery captured to a file (TopologyDataDumper) replays
     * from it (ReplayTopologyDataSource), here with the neighbour of port 1 changed in the file.
     */
    @Test
    void capturedDiscoveryReplaysFromItsFile(@TempDir Path dir) throws Exception {
        Project project = MultiConfigKernelFixture.project();
        // The dump sits in a JUnit temporary directory, deleted after the test.
        Path dump = dir.resolve("topology.xml");
        // These settings are static fields of TopologyIO, so they are reset to null in finally;
        // otherwise later tests would capture or replay too.
        TopologyIO.topologyOfflineFile = setting("TopologyOfflineFile", dump.toString());
        try {
            // Capture: discovery runs against the snmpd as usual and writes what it read to the
            // dump file.
            TopologyIO.topologyOfflineAction = setting("TopologyOfflineAction", "Capture");
            GuiContainerImpl map = project.createContainer(project.getRootMap(), null, 0, 0, false);
            network(project, map);
            project.autoTopology(map, null, null, TopologyUpdateMethod.TUM_ALL_NEW, false, false, false, false);
            // Same result as the live test, so capturing does not change discovery.
            assertEquals(Set.of("127.0.0.1 - 127.0.0.2", "127.0.0.1 - 127.0.0.3"), connections(map));

            // the chassis id "02 00 00 00 00 0b" as the dump holds it, made "... 0d"
            String captured = Files.readString(dump);
            Files.writeString(dump, captured.replace("30:30:20:30:62<", "30:30:20:30:64<"));
            // Replay: neighbours come from the edited file rather than the snmpd, so the change
            // shows up in the result.
            TopologyIO.topologyOfflineAction = setting("TopologyOfflineAction", "Replay");
            // A new map with new devices, so the links from the capture run do not count.
            map = project.createContainer(project.getRootMap(), null, 0, 0, false);
            network(project, map);
            project.autoTopology(map, null, null, TopologyUpdateMethod.TUM_ALL_NEW, false, false, false, false);
            assertEquals(Set.of("127.0.0.1 - 127.0.0.4", "127.0.0.1 - 127.0.0.3"), connections(map));
        } finally {
            TopologyIO.topologyOfflineFile = null;
            TopologyIO.topologyOfflineAction = null;
        }
    }
}
