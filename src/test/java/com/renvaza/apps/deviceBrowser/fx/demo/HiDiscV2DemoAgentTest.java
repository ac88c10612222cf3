/*
 * Starts the discovery demo agent on a daemon thread, bound to an address of a broadcast-capable
 * interface of this machine, then drives it over UDP as a device browser would. First comes a get
 * of one enterprise scalar with the discovery community, then the same get again, which must go
 * unanswered, then a set that the agent echoes back. The exchange helper sends one datagram and
 * waits 500 ms for a reply, returning null on timeout, so the test retries it in bounded loops
 * while the agent thread is still starting. The order matters, because the agent answers the first
 * scan and then stays silent until the set.
 */
package com.renvaza.apps.deviceBrowser.fx.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class HiDiscV2DemoAgentTest {

    @Test
    void answersOneScanOfThisMachineThenOnlyTheSet() throws Exception {
        // The loop keeps the last matching address, not the first; address holds the text that the
        // agent's main receives: host address, " / ", prefix length, ": " and the interface
        // display name.
        InetAddress ip = null;
        String address = null;
        for (final NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (n.isUp() && !n.isLoopback() && !n.isVirtual() && !n.isPointToPoint()) {
                for (final InterfaceAddress a : n.getInterfaceAddresses()) {
                    // Only addresses that have a broadcast address pass, which in Java means IPv4
                    // ones, because IPv6 entries report null here.
                    if (a.getBroadcast() != null) {
                        ip = a.getAddress();
                        address = ip.getHostAddress() + " / " + a.getNetworkPrefixLength() + ": " + n.getDisplayName();
                    }
                }
            }
        }
        // The test is skipped, not failed, on machines without such an interface.
        assumeTrue(address != null, "no IPv4 network interface with broadcast");
        final String agentAddress = address;
        // The agent runs on its own thread so the test thread is free to send requests; as a
        // daemon, that thread does not keep the JVM alive after the test.
        final Thread agent = new Thread(() -> {
            try {
                HiDiscV2DemoAgent.main(agentAddress);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        agent.setDaemon(true);
        agent.start();

        // 0xa0 is the SNMP GetRequest type; its single varbind carries only the OID.
        final NonTrapPDU pdu = new NonTrapPDU(0xa0);
        pdu.addVarBind(new Oid("1.3.6.1.4.1.248.16.1.1.2.0"));
        final MessageV2c request = new MessageV2c(pdu);
        request.setCommunity("@discover@");
        final byte[] bytes = request.toCodedByteBuffer();

        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(500);
            Message response = null;
            // Forty tries of 500 ms give the agent about 20 s to start listening before the
            // response must be non-null.
            for (int i = 0; i < 40 && response == null; i++) {
                response = exchange(socket, bytes, ip);
            }
            assertNotNull(response);
            // 0xa2 is the SNMP Response type.
            assertEquals(0xa2, response.getNonTrapPDU().getType());
            String swVersion = null;
            // The software version is found by the agent's own scalar OID rather than by its
            // position in the response.
            for (final VarBind vb : response.getNonTrapPDU().getVarBindList()) {
                if (vb.getOid().equals(HiDiscV2DemoAgent.getScalarOid("hmMgmtDiscSwVersion"))) {
                    swVersion = vb.getValue().toString();
                }
            }
            assertEquals("demo Agent V1", swVersion);

            // the device browser repeats its scan: no answer, the agent waits for the set
            assertNull(exchange(socket, bytes, ip));

            // 0xa3 is an SNMP SetRequest; it writes an octet string, and the checks below expect
            // the same value back in the first varbind of the response.
            final NonTrapPDU set = new NonTrapPDU(0xa3);
            set.addVarBind(new VarBind(new Oid("1.3.6.1.4.1.248.16.1.1.10.1.0"), OctetString.valueOf("uuid")));
            final MessageV2c setRequest = new MessageV2c(set);
            setRequest.setCommunity("@discover@");
            Message setResponse = null;
            // Fewer tries are needed here because the agent is already known to be listening.
            for (int i = 0; i < 10 && setResponse == null; i++) {
                setResponse = exchange(socket, setRequest.toCodedByteBuffer(), ip);
            }
            assertNotNull(setResponse);
            assertEquals(0xa2, setResponse.getNonTrapPDU().getType());
            assertEquals(OctetString.valueOf("uuid"), setResponse.getNonTrapPDU().getVarBindList().get(0).getValue());
        }
    }

    /**
     * Sends to the given address on the agent's UDP port and reads at most one datagram into an
     * 8000-byte buffer; the socket's timeout decides how long it waits.
     */
    private static Message exchange(DatagramSocket socket, byte[] bytes, InetAddress ip) throws Exception {
        socket.send(new DatagramPacket(bytes, bytes.length, ip, 51973));
        final byte[] buffer = new byte[8000];
        final DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(answer);
            return Message.parseCodedData(answer.getData(), answer.getLength());
        } catch (SocketTimeoutException e) {
            // no answer (the agent is not listening yet, or ignores the request)
            return null;
        }
    }
}
