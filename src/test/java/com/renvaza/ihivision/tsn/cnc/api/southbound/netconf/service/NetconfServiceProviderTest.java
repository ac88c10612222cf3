/*
 * Starts one simulated NETCONF device for the whole class and sends its received edits into a
 * shared buffer. One test fetches the bridge and interfaces, then sends a schedule with an FDB
 * entry, a VLAN registration and a two-slot gate control list, and checks the edit text. The other
 * test logs in with a wrong password and checks that fetch gives null, send gives false and the
 * buffer does not grow.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.InterfaceConfiguration;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.NetconfAgent;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.StaticFdbEntry;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.TsnNetconfDevice;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.VlanRegistrationEntry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import netconf.device.NetconfDevice;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The TSN deployment over NETCONF: the bridge and its ports are read from a device, and the FDB,
 * VLAN and gate control list of the computed schedule are written into it; a device that refuses
 * the login gets nothing.
 */
class NetconfServiceProviderTest {

    /**
     * Shared by both tests and never cleared, so the refused-login test compares sizes rather than
     * contents.
     */
    private static final ByteArrayOutputStream edits = new ByteArrayOutputStream();
    private static NetconfDevice device;

    @BeforeAll
    static void startDevice() throws Exception {
        // Port 18830 is fixed; the device names bridge br0 with component c0 of id 1, and
        // interface sw0p1 as port 1 and sw0p2 as port 2.
        device = new NetconfDevice(18830, "admin", "secret", new PrintStream(edits, true, "UTF-8"), "br0:c0:1",
                "sw0p1=1", "sw0p2=2");
    }

    @AfterAll
    static void stopDevice() throws Exception {
        device.stop();
    }

    /**
     * Only the password differs between a device the simulation accepts and one it refuses.
     */
    private static TsnNetconfDevice device(String password) {
        return new TsnNetconfDevice().setNetconfAgent(new NetconfAgent().setIpAddress("127.0.0.1")
                .setPort(device.getPort()).setUser("admin").setPassword(password));
    }

    @Test
    void fetchThenSendSchedule() throws Exception {
        TsnNetconfDevice fetched = NetconfServiceProvider.fetchDetails(device("secret"));
        assertEquals("br0", fetched.getBridgeName());
        assertEquals(2, fetched.getInterfaceConfiguration().size());
        assertEquals("sw0p2", fetched.getInterfaceConfiguration().get(1).getInterfaceName());
        assertEquals(2, fetched.getInterfaceConfiguration().get(1).getPortNumber().intValue());

        TsnNetconfDevice schedule = device("secret").setBridgeName("br0");
        // VLAN 10 forwards the address to port 2 and is registered on ports 1 and 2.
        schedule.getFdb().add(new StaticFdbEntry(10, "01-00-5E-00-00-01", Arrays.asList(2)));
        schedule.getVlan().add(new VlanRegistrationEntry(10, Arrays.asList(1, 2)));
        // Cycle time is in nanoseconds: it is written as 1000000 over 1000000000, one millisecond.
        // The base time 5.250 is written as 5 seconds with fractional part 250.
        InterfaceConfiguration port = new InterfaceConfiguration().setInterfaceName("sw0p2").setPortNumber(2)
                .setCycleTime(1_000_000).setAdminBaseTime("5.250");
        // The two intervals, 100_000 and 900_000, add up to the cycle time of 1_000_000. The first
        // opens only the gate of bit 5, written as value 32; the second opens every other gate.
        port.getGateControlList().add(new TimeSlot(100_000, 0b00100000));
        port.getGateControlList().add(new TimeSlot(900_000, 0b11011111));
        schedule.getInterfaceConfiguration().add(port);
        assertTrue(NetconfServiceProvider.sendDetails(schedule));

        String config = edits.toString("UTF-8");
        // the component the device names, the stream's VLAN on its FDB entry and the registration
        assertTrue(config.contains("<component><name>c0</name><id>1</id><filtering-database><filtering-entry>"
                + "<database-id>1</database-id><vids>10</vids><address>01-00-5E-00-00-01</address>"), config);
        assertTrue(config.contains("<vlan-registration-entry><database-id>1</database-id><vids>10</vids>"), config);
        assertTrue(config.contains("<interface><name>sw0p2</name><gate-parameters"), config);
        // Entries are written in order from index 0, and the list length is the number of slots.
        assertTrue(config.contains("<admin-control-list-length>2</admin-control-list-length><admin-control-list><index>0"
                + "</index><operation-name>set-gate-states</operation-name><sgs-params><gate-states-value>32"
                + "</gate-states-value><time-interval-value>100000</time-interval-value>"), config);
        assertTrue(config.contains("<admin-cycle-time><numerator>1000000</numerator><denominator>1000000000</denominator>"
                + "</admin-cycle-time><admin-cycle-time-extension>0</admin-cycle-time-extension><admin-base-time>"
                + "<seconds>5</seconds><fractional-seconds>250</fractional-seconds></admin-base-time>"), config);
    }

    @Test
    void refusedLoginGetsNothing() throws Exception {
        int before = edits.size();
        assertNull(NetconfServiceProvider.fetchDetails(device("wrong")));
        assertFalse(NetconfServiceProvider.sendDetails(device("wrong").setBridgeName("br0")));
        assertEquals(before, edits.size());
    }
}
