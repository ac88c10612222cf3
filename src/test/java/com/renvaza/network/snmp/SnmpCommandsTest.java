/*
 * Runs the SNMP command-line classes against a local agent on port 16161. It covers get in
 * versions 1, 2c and 3 with two user setups, failures for a wrong community and a wrong v3
 * password, set followed by get, walk and bulk. It also sends v1 and v2 traps to a receiver socket
 * of the test and a layer 2 request on lo that gets no reply. Octet strings are compared as hex
 * bytes, the form in which the get result shows them. The BeforeAll probe skips the class outside
 * CI when no agent answers; in CI a missing agent makes the tests fail instead.
 */
package com.renvaza.network.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.MacAddressAndCapDevice;
import com.renvaza.network.snmp.snmpOverL2.L2PacketConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SNMP command-line programs against the snmpd that .ci/run starts on udp 127.0.0.1:16161
 * (communities public and private, SNMPv3 users v3user SHA/AES and v3des MD5/DES, password
 * v3password, sysName netdev).
 */
class SnmpCommandsTest {

    private static final String PORT = "16161";
    private static final String SYS_NAME = "1.3.6.1.2.1.1.5.0";
    /** sysName "netdev" as the answer shows it: its bytes in hex. */
    private static final String NETDEV = toHex("netdev");

    @BeforeAll
    static void agentIsThere() throws Exception {
        // Outside CI the test runs only while such an agent answers.
        if (System.getenv("CI") == null) {
            // A timeout of 5 with one retry keeps the probe short when no agent is listening.
            SnmpGet probe = new SnmpGet(new String[] {"-noPrint", "-v", "2c", "-t", "5", "-r", "1", "-p", PORT, "127.0.0.1", SYS_NAME});
            assumeTrue(probe.getRequestResult().contains(NETDEV), "no snmpd on port " + PORT);
        }
    }

    private static String get(String... options) throws Exception {
        // Appends the port, host and sysName OID after the caller's options; copyOf pads with four
        // nulls that arraycopy then fills, so get("-v", "1", "-c", "public") yields eight
        // arguments.
        String[] args = Arrays.copyOf(options, options.length + 4);
        System.arraycopy(new String[] {"-p", PORT, "127.0.0.1", SYS_NAME}, 0, args, options.length, 4);
        return new SnmpGet(args).getRequestResult();
    }

    @Test
    void getReadsTheAgentInEveryVersion() throws Exception {
        assertTrue(get("-v", "1", "-c", "public").contains(NETDEV));
        assertTrue(get("-v", "2c", "-c", "public").contains(NETDEV));
        // For version 3, -c carries the user's password, used here for both authentication and
        // privacy.
        assertTrue(get("-v", "3", "-u", "v3user", "-c", "v3password", "-a", "SHA", "-x", "AES128").contains(NETDEV));
        assertTrue(get("-v", "3", "-u", "v3des", "-c", "v3password", "-a", "MD5", "-x", "DES").contains(NETDEV));
    }

    @Test
    void wrongCommunityGetsNoReply() throws Exception {
        // The agent gives no reply to an unknown community, so after the timeout and one retry the
        // result is an empty string, not an exception.
        assertEquals("", get("-v", "2c", "-t", "3", "-r", "1", "-c", "nosuchcommunity"));
    }

    @Test
    void wrongPasswordIsReported() {
        SnmpException e = assertThrows(SnmpException.class,
                () -> get("-v", "3", "-u", "v3user", "-c", "wrongpassword", "-a", "SHA", "-x", "AES128"));
        // A wrong v3 password, by contrast, is reported as an SnmpException whose message speaks
        // of wrong digests.
        assertTrue(e.getMessage().contains("wrong digests"), e.getMessage());
    }

    @Test
    void setWritesAValueThatGetReadsBack() throws Exception {
        // nanoTime makes the value unique per run, so a contact left by an earlier run cannot make
        // the check pass.
        String contact = "ops" + System.nanoTime() + "@lab";
        // Writes sysContact.0 with the write community private, as an ASCII octet string.
        new SnmpSet(new String[] {"-c", "private", "-p", PORT, "127.0.0.1", "1.3.6.1.2.1.1.4.0", "octetstringascii", contact});
        String answer = new SnmpGet(new String[] {"-noPrint", "-v", "2c", "-c", "public", "-p", PORT, "127.0.0.1", "1.3.6.1.2.1.1.4.0"})
                .getRequestResult();
        assertTrue(answer.contains(toHex(contact)), answer);
    }

    /**
     * Each byte becomes two lowercase hex digits, with single spaces between bytes: "ab" gives 61
     * 62.
     */
    private static String toHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            if (hex.length() > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    void walkPrintsTheSubtree() throws Exception {
        // snmpwalk prints to System.out, so the output goes to a buffer and finally restores the
        // real stream even if the walk throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            new snmpwalk(new String[] {"-c", "public", "-p", PORT, "127.0.0.1", "1.3.6.1.2.1.1"});
        } finally {
            System.setOut(out);
        }
        String walked = buffer.toString();
        assertTrue(walked.contains("1.3.6.1.2.1.1.1.0"), walked);
        assertTrue(walked.contains("1.3.6.1.2.1.1.5.0"), walked);
        // Nothing from the interfaces subtree 1.3.6.1.2.1.2 may appear, so the walk must stop at
        // the end of the system subtree.
        assertTrue(!walked.contains("1.3.6.1.2.1.2."), walked);
    }

    @Test
    void bulkReadsSeveralValuesInOneRequest() throws Exception {
        // snmpbulk ends with System.exit, so it runs in a process of its own.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "com.renvaza.network.snmp.snmpbulk",
                "-c", "public", "-p", PORT, "-maxRepetitions", "3", "127.0.0.1", "1.3.6.1.2.1.1")
                .redirectErrorStream(true).start();
        // Waits up to 60 seconds; stdout and stderr are merged above, so the assertion message
        // shows everything the process printed.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        String output = new String(p.getInputStream().readAllBytes());
        // The first three successors of 1.3.6.1.2.1.1 are .1.0, .2.0 and .3.0, so one bulk answer
        // with three repetitions holds both.
        assertTrue(output.contains("1.3.6.1.2.1.1.1.0") && output.contains("1.3.6.1.2.1.1.3.0"), output);
    }

    @Test
    void trapReachesAReceiver() throws Exception {
        // The receiver binds a free loopback port; its 20 second socket timeout makes receive
        // throw instead of hanging when no trap arrives.
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(20000);
            // The trap is sent from its own thread while this one blocks in receive; generic trap
            // 6 is enterpriseSpecific, which is what gives the specific code 42 its meaning.
            Thread sender = new Thread(() -> new snmptrap(new String[] {"-v", "1", "-t", "127.0.0.1",
                    "-p", Integer.toString(receiver.getLocalPort()), "-g", "6", "-s", "42",
                    "-e", "1.3.6.1.4.1.8072", "-ts", "12345", "-varBind", "1.3.2", "t1", "-noOutput"}));
            sender.start();
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            receiver.receive(packet);
            sender.join(30000);

            // Only the first getLength bytes of the 4096-byte buffer belong to the datagram.
            Message message = Message.parseCodedData(packet.getData(), packet.getLength());
            TrapPDU trap = assertInstanceOf(TrapPDU.class, message.getPDU());
            assertEquals(6, trap.getGeneric());
            assertEquals(42, trap.getSpecific());
            assertEquals(new Oid("1.3.6.1.4.1.8072"), trap.getEnterprise());
            // the -varBind text goes out as an OCTET STRING
            assertEquals(new OctetString("t1"), trap.getVarBindList().get(0).getValue());
        }
    }

    @Test
    void v2TrapBeginsWithTheUptimeAsTimeTicks() throws Exception {
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(20000);
            Thread sender = new Thread(() -> new snmptrap(new String[] {"-v", "2", "-t", "127.0.0.1",
                    "-p", Integer.toString(receiver.getLocalPort()), "-trapOid", "1.3.6.1.4.1.8072.2.3.0.1", "-noOutput"}));
            sender.start();
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            receiver.receive(packet);
            sender.join(30000);

            // In an SNMPv2 trap the first variable binding is sysUpTime.0, so its OID and
            // TimeTicks value are checked.
            VarBind upTime = Message.parseCodedData(packet.getData(), packet.getLength()).getPDU().getVarBindList().get(0);
            assertEquals(new Oid("1.3.6.1.2.1.1.3.0"), upTime.getOid());
            assertInstanceOf(TimeTicks.class, upTime.getValue());
        }
    }

    @Test
    void layer2RequestWithoutReplyEndsAfterItsTimeout() throws Exception {
        // The native capture library of .ci/run; no device answers on lo.
        assumeTrue(System.getenv("CI") != null || EthernetCapture.canCapture, "no capture library");
        // findFirst().get() throws NoSuchElementException when no capture device is named lo.
        CaptureDevice lo = Arrays.stream(EthernetCapture.getCaptureDevices()).filter(d -> d.getName().equals("lo")).findFirst().get();
        // 0xa0 is the BER tag of a GetRequest PDU.
        MessageV2c request = new MessageV2c(new NonTrapPDU(0xa0));
        request.setCommunity("public");
        long start = System.currentTimeMillis();
        // one trial of 5 tenths of a second
        assertNull(new L2PacketConnection().performRequest(request, new MacAddressAndCapDevice(MacAddress.create("02:00:00:00:00:0d"), lo), 1, 5));
        long waited = System.currentTimeMillis() - start;
        // With one trial of half a second, the call must return well within 5000 ms.
        assertTrue(waited < 5000, waited + " ms");
    }
}
