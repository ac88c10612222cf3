/*
 * Starts an RS2Demo with the trap flood program's arguments on a free port, with a fresh Mib and
 * an extra trap port pointed at a local socket. Raw BER-coded requests are sent from a second
 * socket, and the answers and traps are parsed with Message. The agent and sockets are static and
 * shared, then destroyed and closed after all tests.
 */
package com.renvaza.demoAgent.rs2Agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The demo agent of the trap flood test, started as that program starts it: "-v2 disabled -v3
 * disabled", an extra trap port, its system values changed; it answers SNMPv1 from its tables
 * and sends its traps to the extra port.
 */
class RS2DemoTest {

    /**
     * This is the standard MIB-2 instance OID of sysName.0.
     */
    private static final Oid SYS_NAME = new Oid("1.3.6.1.2.1.1.5.0");

    private static Mib previous;
    private static DatagramSocket traps;
    private static DatagramSocket client;
    private static RS2Demo agent;

    @BeforeAll
    static void start() throws Exception {
        previous = Mib.isInitialized() ? Mib.getMib() : null;
        Mib.setMib(new Mib());
        InetAddress localhost = InetAddress.getByName("127.0.0.1");
        traps = new DatagramSocket(0, localhost);
        traps.setSoTimeout(5000);
        client = new DatagramSocket(0, localhost);
        int port = freePort();
        // SNMPv2 and v3 are disabled, so the agent answers only SNMPv1.
        agent = new RS2Demo(new String[] { "-portNo", String.valueOf(port), "-v2", "disabled", "-v3", "disabled" },
                localhost);
        // The trap port is added before start, so the cold start trap is caught as well.
        agent.setExtraSenderPorts(new int[] { traps.getLocalPort() });
        // Changing sysName in the first system table row before start makes the "flood" answer
        // prove that replies come from the tables.
        agent.getMib2SystemTable().getEntryAt(0).setValue("sysName", "flood");
        agent.start();
        // Generic trap 0 is the SNMPv1 coldStart.
        assertEquals(0, receiveTrap().getGeneric()); // cold start
    }

    @AfterAll
    static void stop() {
        agent.destroy();
        traps.close();
        client.close();
        Mib.setMib(previous);
    }

    /** A free UDP port whose trap sender port (port + 1000) is free as well. */
    private static int freePort() throws Exception {
        while (true) {
            try (DatagramSocket s = new DatagramSocket(0)) {
                int port = s.getLocalPort();
                if (port < 64000) {
                    try (DatagramSocket t = new DatagramSocket(port + 1000)) {
                        return port;
                    } catch (java.net.SocketException e) {
                        // taken: try another
                    }
                }
            }
        }
    }

    /**
     * This blocks for at most the 5-second timeout set on the trap socket, then decodes the
     * datagram as a trap PDU.
     */
    private static TrapPDU receiveTrap() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        traps.receive(packet);
        return Message.parseCodedData(packet.getData(), packet.getLength()).getTrapPDU();
    }

    /** The sysName the agent answers to a GetRequest of SNMPv1 or SNMPv2c. */
    private static Object getSysName(boolean v2c) throws Exception {
        NonTrapPDU pdu = new NonTrapPDU(160);
        pdu.addVarBind(new VarBind(SYS_NAME));
        Message request = v2c ? new MessageV2c(pdu, "public") : new MessageV1(pdu, "public");
        byte[] bytes = request.toCodedByteBuffer();
        client.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), agent.getPortNo()));
        // The 2-second timeout turns a missing answer into a SocketTimeoutException, which the
        // disabled-version test expects.
        client.setSoTimeout(2000);
        DatagramPacket answer = new DatagramPacket(new byte[1500], 1500);
        client.receive(answer);
        // Only the first varbind's value is returned, since the request holds just sysName.0.
        return Message.parseCodedData(answer.getData(), answer.getLength()).getPDU().getVarBindList().get(0).getValue();
    }

    @Test
    void answersFromItsTablesAndSendsItsTraps() throws Exception {
        assertEquals("flood", ((OctetString) getSysName(false)).toDisplayString());

        agent.sendAuthenticationFailureTrap();
        // Generic trap 4 is the SNMPv1 authenticationFailure.
        assertEquals(4, receiveTrap().getGeneric());

        // The state is set first, so the trap sent for supply 2 carries that value.
        agent.setPowerSupplyState(2, 2);
        agent.sendPowerSupplyStateChangeTrap(2);
        TrapPDU trap = receiveTrap();
        // Generic 6 means enterprise-specific, and specific code 2 identifies this trap.
        assertEquals(6, trap.getGeneric());
        assertEquals(2, trap.getSpecific());
        VarBind state = trap.getVarBindList().get(0);
        // The varbind's OID is hmPSState's OID followed by 1.2.
        assertEquals(Mib.getMib().getObjectType("hmPSState").getObjectId().concat(new Oid("1.2")), state.getOid());
        assertEquals(Integer.valueOf(2), state.getIntegerValue());
    }

    @Test
    void anSnmpVersionItsArgumentsTurnOffGetsNoAnswer() {
        // A v2c request is dropped by the agent, so the receive times out.
        assertThrows(SocketTimeoutException.class, () -> getSysName(true));
    }
}
