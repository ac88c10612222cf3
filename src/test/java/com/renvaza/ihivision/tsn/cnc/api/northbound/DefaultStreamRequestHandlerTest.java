/*
 * Builds a line of TSN devices, talker to S1 to S2 to listener, hands it to the stream request
 * handler through its static schedule list, and checks the scheduling. A stream gets FDB entries
 * and gate slots on both switches and is configured after distribution. A repeated id, too low a
 * latency or an unreachable listener is refused, and a stream refused for latency leaves no slots.
 * A half-cycle stream fits beside a full-cycle one, and a schedule reaches a simulated NETCONF
 * switch tied to a project device. The handler's static lists are reset after each test.
 */
package com.renvaza.ihivision.tsn.cnc.api.northbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.tsn.cnc.api.southbound.unmanaged.TsnDeviceManagerUnmanaged;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponseStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.Listener;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.StreamRequest;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.Talker;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamScheduleStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.DbConnection;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.TsnDeviceManagerNetconf;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.NetconfServiceProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import netconf.device.NetconfDevice;

/**
 * A stream request on a given topology (talker - S1 - S2 - listener): its path is found, its time
 * slot scheduled into the gate control lists and FDBs of the switches on it, and the schedule is
 * distributed to their managers.
 */
class DefaultStreamRequestHandlerTest {

    /**
     * Every device made through device() is added here; lineTopology hands this same list to the
     * handler, so devices added later, like the island, are part of the schedule too.
     */
    private final ArrayList<TsnDevice> topology = new ArrayList<>();

    /**
     * The handler keeps its schedule and stream statuses in static fields; without this reset, a
     * stream id from one test would be refused as already existing in the next.
     */
    @AfterEach
    void clear() {
        DefaultStreamRequestHandler.schedule = new ArrayList<>();
        DefaultStreamRequestHandler.streamStatus = new ArrayList<>();
    }

    /**
     * Gives the device an unmanaged manager and adds it to the topology; the NETCONF test builds
     * S2 without this helper so that it can take a NETCONF manager instead.
     */
    private TsnDevice device(String id, boolean isSwitch) {
        TsnDevice device = new TsnDevice(id, isSwitch);
        device.setManager(new TsnDeviceManagerUnmanaged(device));
        topology.add(device);
        return device;
    }

    private static TsnDevicePort port(TsnDevice device, String id) {
        return port(device, new TsnDevicePort(id, device));
    }

    /**
     * Only a switch's ports are marked as TSN ports. Ports are appended in creation order, so on
     * S1 and S2 index 0 is the port toward the talker and index 1 the egress port toward the
     * listener, which the tests read through get(1).
     */
    private static TsnDevicePort port(TsnDevice device, TsnDevicePort port) {
        port.isTsnPort(device.isSwitch());
        port.setSupportedListMax(8);
        device.getTsnPorts().add(port);
        return port;
    }

    /**
     * Each port records the other as its opponent, so the link is the same when seen from either
     * end.
     */
    private static void link(TsnDevicePort a, TsnDevicePort b) {
        a.setOponent(b);
        b.setOponent(a);
    }

    /**
     * Talker and listener are named by the ids of their end ports, so changing the listener's id
     * sends the request to another end. The talker may send anywhere in the first half of the
     * default cycle, and the same latency bound is set on both talker and listener.
     */
    private StreamRequest request(String id, int maxLatency) {
        StreamRequest request = new StreamRequest(id);
        request.talker = new Talker("talker-p");
        request.talker.cycleTime = Constants.DEFAULT_CYCLE_TIME;
        request.talker.earliestTransmitOffset = 0;
        request.talker.latestTransmitOffset = Constants.DEFAULT_CYCLE_TIME / 2;
        request.talker.maxLatency = maxLatency;
        Listener listener = new Listener("listener-p");
        listener.maxLatency = maxLatency;
        request.listeners.add(listener);
        return request;
    }

    private TsnDevice s1;
    private TsnDevice s2;

    private void lineTopology() {
        TsnDevice talker = device("talker", false);
        s1 = device("S1", true);
        s2 = device("S2", true);
        TsnDevice listener = device("listener", false);
        link(port(talker, "talker-p"), port(s1, "S1-1"));
        link(port(s1, "S1-2"), port(s2, "S2-1"));
        link(port(s2, "S2-2"), port(listener, "listener-p"));
        // The handler schedules on this very list, not on a copy.
        DefaultStreamRequestHandler.schedule = topology;
    }

    @Test
    void schedulesAndDistributesStream() {
        lineTopology();
        DefaultStreamRequestHandler handler = new DefaultStreamRequestHandler();

        SchedulerResponse computed = handler.computeRequests(new ArrayList<>(List.of(request("stream-1", 1_000_000))));

        assertEquals(SchedulerResponseStatus.SUCCESS, computed.status, computed.toString());
        StreamStatus status = DefaultStreamRequestHandler.streamStatus.get(0);
        assertEquals("stream-1", status.id);
        assertEquals(StreamScheduleStatus.COMPUTED, status.scheduleStatus);
        // FDB entries are keyed by the stream's address and VLAN id, joined with a hyphen.
        String fdbKey = status.streamAddress + "-" + status.vlanId;
        // Both switches on the path forward the stream; their egress ports got a time slot.
        assertTrue(s1.getFdb().containsKey(fdbKey), s1.getFdb().toString());
        assertTrue(s2.getFdb().containsKey(fdbKey), s2.getFdb().toString());
        // More than one entry on S1's egress port means its gate control list was split to carry
        // the stream's slot.
        assertTrue(s1.getTsnPorts().get(1).getGateControlList().size() > 1);

        SchedulerResponse distributed = handler.distributeAllConfigurations(true);
        assertEquals(SchedulerResponseStatus.SUCCESS, distributed.status, distributed.toString());
        // The status read before distribution is the same object, now updated in place to
        // CONFIGURED.
        assertEquals(StreamScheduleStatus.CONFIGURED, status.scheduleStatus);

        // The same stream id again is refused.
        assertEquals(SchedulerResponseStatus.STREAM_ALREADY_EXISTS,
                handler.computeRequests(new ArrayList<>(List.of(request("stream-1", 1_000_000)))).childResponse.get(0).status);
    }

    @Test
    void refusesTooLowLatencyAndMissingPath() {
        lineTopology();
        DefaultStreamRequestHandler handler = new DefaultStreamRequestHandler();

        // A latency bound of 10 is refused on this path, while 1_000_000 succeeds.
        assertEquals(SchedulerResponseStatus.LATENCY_EXCEEDED,
                handler.computeRequests(new ArrayList<>(List.of(request("slow", 10)))).childResponse.get(0).status);

        // The island joins the topology list, and so the schedule, but has no link, so no path
        // reaches its port.
        TsnDevice island = device("island", false);
        port(island, "island-p");
        StreamRequest toIsland = request("nowhere", 1_000_000);
        toIsland.listeners.get(0).id = "island-p";
        assertEquals(SchedulerResponseStatus.NO_PATH_FOUND,
                handler.computeRequests(new ArrayList<>(List.of(toIsland))).childResponse.get(0).status);
        // Neither refused request left a stream status behind.
        assertTrue(DefaultStreamRequestHandler.streamStatus.isEmpty());
    }

    @Test
    void releasesTheSlotsOfAStreamRefusedForTheTalkersLatency() {
        lineTopology();
        StreamRequest late = request("late", 1_000_000);
        // Only the talker's bound is lowered; the listener keeps 1_000_000. Afterwards, every gate
        // entry on every port must carry no stream status.
        late.talker.maxLatency = 10;

        assertEquals(SchedulerResponseStatus.LATENCY_EXCEEDED,
                new DefaultStreamRequestHandler().computeRequests(new ArrayList<>(List.of(late))).childResponse.get(0).status);
        for (TsnDevice device : topology) {
            for (TsnDevicePort port : device.getTsnPorts()) {
                for (TimeSlot entry : port.getGateControlList()) {
                    assertNull(entry.getStreamStatus(), port.getId() + ": " + port.getGateControlList());
                }
            }
        }
    }

    /**
     * A stream of half the cycle time next to one of the full cycle time: its slot reaches S2's
     * egress port across the middle of the port's cycle, and is repeated in both halves.
     */
    @Test
    void schedulesAStreamOfHalfTheCycleTime() {
        lineTopology();
        DefaultStreamRequestHandler handler = new DefaultStreamRequestHandler();
        // The full-cycle stream goes in first, so the half-cycle stream has to fit around its
        // slots.
        assertEquals(SchedulerResponseStatus.SUCCESS,
                handler.computeRequests(new ArrayList<>(List.of(request("stream-1", 1_000_000)))).status);

        StreamRequest half = request("stream-2", 1_000_000);
        // Earliest and latest transmit offset are both 475_000, so the talker's sending time is
        // fixed rather than chosen by the scheduler.
        half.talker.cycleTime = Constants.DEFAULT_CYCLE_TIME / 2;
        half.talker.earliestTransmitOffset = 475_000;
        half.talker.latestTransmitOffset = 475_000;

        SchedulerResponse computed = handler.computeRequests(new ArrayList<>(List.of(half)));
        assertEquals(SchedulerResponseStatus.SUCCESS, computed.status, computed.toString());
        // Each switch's egress gate control list must still pass the list check against the port's
        // cycle time; the message prints the list that fails.
        for (TsnDevice device : List.of(s1, s2)) {
            TsnDevicePort egress = device.getTsnPorts().get(1);
            assertTrue(TimeSlot.verfiyGateControlList(egress.getGateControlList(), egress.getCycleTime()),
                    egress.getId() + ":\n" + TimeSlot.printControlList(egress.getGateControlList()));
        }
    }

    /**
     * A switch of the project managed over NETCONF (the default port, on this machine): its
     * interfaces are matched to the project's ports by label, and the computed schedule is
     * written into it.
     */
    @Test
    void distributesToANetconfSwitchOfTheProject() throws Exception {
        // Same guarded initialisation of constants and singletons as in the other tests; the model
        // here is always new, with a fresh project.
        try {
            IndHiVisionConstants.LICENSE_MANAGER.get();
        } catch (IllegalStateException notYet) {
            IndustrialHiVisionInitializer.initConstants();
        }
        if (EventManager.instance() == null) {
            EventManager.createInstance();
        }
        HiVisionModel model = new HiVisionModel(new DbConnection());
        if (UserPrefs.instance() == null) {
            UserPrefs.createInstance();
        }
        Project project = model.createProject();
        Device switch2 = model.newDevice();
        ModelContainer deviceMc = model.newModelContainer();
        GuiContainerImpl deviceGc = model.newGuiContainer(model.newModelStatus(project, deviceMc), false);
        switch2.setProject(project);
        switch2.setIpAddr("127.0.0.1");
        switch2.setDevice(deviceMc);
        deviceMc.setUserDevice(switch2);
        project.getRootMap().add(deviceGc, true);
        project.addDevice(switch2);
        // Two port containers with database ids 101 and 102, labelled sw0p1 and sw0p2 like the
        // simulated device's interfaces.
        for (int i = 1; i <= 2; i++) {
            ModelContainer portMc = model.newModelContainer();
            portMc.setDbId(100 + i);
            deviceMc.add(portMc);
            portMc.setParentModelContainer(deviceMc);
            GuiContainerImpl portGc = model.newGuiContainer(model.newModelStatus(project, portMc), false);
            portGc.setLabel("sw0p" + i);
            deviceGc.add(portGc, true);
        }

        TsnDevice talker = device("talker", false);
        s1 = device("S1", true);
        // S2 is built without device(), so it gets no unmanaged manager, and it is added to the
        // topology by hand.
        s2 = new TsnDevice("S2", true);
        topology.add(s2);
        TsnDevice listener = device("listener", false);
        link(port(talker, "talker-p"), port(s1, "S1-1"));
        // its ports are the project's ports, by their ids
        TsnDevicePort in = port(s2, new TsnDevicePort("S2-1", "101", s2));
        TsnDevicePort out = port(s2, new TsnDevicePort("S2-2", "102", s2));
        link(port(s1, "S1-2"), in);
        link(out, port(listener, "listener-p"));
        DefaultStreamRequestHandler.schedule = topology;

        ByteArrayOutputStream edits = new ByteArrayOutputStream();
        // A simulated NETCONF device on the provider's default port with these credentials,
        // printing the edits it receives into the buffer. It names bridge br0 with component c0 of
        // id 1, and interfaces sw0p1 as port 1 and sw0p2 as port 2.
        NetconfDevice device = new NetconfDevice(NetconfServiceProvider.DEFAULT_PORT, "admin", "secret",
                new PrintStream(edits, true, "UTF-8"), "br0:c0:1", "sw0p1=1", "sw0p2=2");
        try {
            // as the topology handler sets a switch up that has a web user name in its credentials
            s2.setManager(new TsnDeviceManagerNetconf(s2, "127.0.0.1", "admin", "secret"));
            // Fetching must succeed against the simulated device before any stream is computed.
            assertTrue(s2.getManager().fetchConfiguration(true));

            DefaultStreamRequestHandler handler = new DefaultStreamRequestHandler();
            assertEquals(SchedulerResponseStatus.SUCCESS,
                    handler.computeRequests(new ArrayList<>(List.of(request("stream-1", 1_000_000)))).status);
            assertEquals(SchedulerResponseStatus.SUCCESS, handler.distributeAllConfigurations(true).status);
        } finally {
            // The device is stopped even when an assertion fails, which frees the default port for
            // other tests.
            device.stop();
        }
        String config = edits.toString("UTF-8");
        StreamStatus status = DefaultStreamRequestHandler.streamStatus.get(0);
        // the stream's FDB entry forwards to port 2 (sw0p2), whose gates got the stream's slot
        assertTrue(config.contains("<vids>" + status.vlanId + "</vids>"), config);
        assertTrue(config.contains("<interface><name>sw0p2</name><gate-parameters"), config);
    }
}
