/*
 * Runs MBReadIdentity against a ModbusTcpDevice started on a local thread before the test and
 * closed after it. One test reads the basic identification, the regular identification and the
 * Ethernet statistics in sequence. The statistics counters depend on exactly how many requests
 * came before them.
 */
package modbus.identity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;

import modbus.device.ModbusTcpDevice;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MBClientTest's reads against a Modbus/TCP device on this machine: the basic and the regular
 * identification, the latter in two parts since its objects do not fit one answer, and the
 * Ethernet statistics.
 */
class MBReadIdentityTest {

    /**
     * Each value is 120 characters, which is what makes the regular identification need two
     * request and answer rounds.
     */
    private static final String LONG_NAME = "N".repeat(120);
    private static final String LONG_MODEL = "M".repeat(120);

    private static ModbusTcpDevice device;

    @BeforeAll
    static void start() throws Exception {
        // Objects are given as id=value, on port 502. Object 3 is left out, so the vendor URL
        // reads as null. The value 0x002b0008 of object 0x0b must come back as the function codes
        // 0x2b and 0x08.
        device = new ModbusTcpDevice(502, "0=Acme", "1=PX-100", "2=V1.2", "4=" + LONG_NAME, "5=" + LONG_MODEL, "0x0b=0x002b0008");
        // The device runs on its own thread so that the test thread can act as client.
        new Thread(device).start();
    }

    @AfterAll
    static void stop() throws Exception {
        device.close();
    }

    @Test
    void readsIdentityAndEthernetStatistics() throws Exception {
        MBReadIdentity read = new MBReadIdentity("127.0.0.1");
        try {
            MBBasicDeviceIdentityInterface basic = read.readIdentification((byte) 1, MBReadIdentity.INFO_TYPE.READ_BASIC);
            assertEquals("Acme", basic.getVendorName());
            assertEquals("PX-100", basic.getProductCode());
            assertEquals("V1.2", basic.getMajorMinorRevision());

            MBRegularDeviceIdentityInterface regular = (MBRegularDeviceIdentityInterface) read
                    .readIdentification((byte) 1, MBReadIdentity.INFO_TYPE.READ_REGULAR);
            assertEquals("Acme", ((MBBasicDeviceIdentityInterface) regular).getVendorName());
            assertEquals(LONG_NAME, regular.getProductName());
            assertEquals(LONG_MODEL, regular.getModelName());
            assertArrayEquals(new short[] { 0x2b, 0x08 }, regular.getSupportedFunctionCodes());
            assertNull(regular.getVendorUrl());

            MBEthernetStatisticsInterface statistics = read.readEthernetStatistics((byte) 1);
            assertEquals(InetAddress.getByName("127.0.0.1"), statistics.getIPAddress());
            // The basic and the regular identification (two parts), then this request.
            assertEquals(4L, statistics.getReceiveInterrupts());
            // Three answers had been sent before this request, and the answer to this request is
            // not counted yet.
            assertEquals(3L, statistics.getTransmitInterrupts());
            assertTrue(statistics.getCRCErrors() == 0L);
        } finally {
            // Closing in finally releases the connection even when an assertion fails.
            read.close();
        }
    }
}
