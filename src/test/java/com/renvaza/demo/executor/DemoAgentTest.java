/*
 * Starts one DemoAgent from its configuration file on a free local UDP port, with a fresh Mib and
 * a loopback socket that catches its traps. The tests query it through an SNMPAgent client, a raw
 * v2c GetBulk and HTTP posts. All tests share the static agent and client, so a test that changes
 * the agent's state changes it back.
 */
package com.renvaza.demo.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NetSyncConnection;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A demo agent of the demo network, started as the demo network starts it: from its
 * configuration file, answering SNMP on a local port, its link toggle changing the port and
 * sending the trap, and a switched-off agent answering nothing.
 */
class DemoAgentTest {

    /**
     * This holds the Mib that was active before the class ran, or null, so it can be restored
     * afterwards.
     */
    private static Mib previous;
    private static DatagramSocket traps;
    private static DemoAgent agent;
    private static SNMPAgent client;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        // It is read only if initialized, so that a missing Mib is stored as null rather than
        // created.
        previous = Mib.isInitialized() ? Mib.getMib() : null;
        Mib.setMib(new Mib());
        traps = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // A 5-second timeout makes a missing trap fail the test instead of blocking forever.
        traps.setSoTimeout(5000);
        // This must be set before the agent is constructed, so that its traps, the cold start
        // included, reach this socket.
        DemoNetworkGUI.TRAP_PORT = traps.getLocalPort();
        port = freePort();
        agent = new DemoAgent("configDemoAgent_10.115.51.10_MSP30.xml", port, new Oid("1.3.6.1.4.1.248.11.2.1.4"), true);
        client = new SNMPAgent(InetAddress.getByName("127.0.0.1"));
        client.setSnmpPortNo(port);
        client.setCommunity("public");
        // The short timeout and single retry keep the unreachable-agent test from waiting long.
        client.setTimeout(2);
        client.setRetries(1);
        // the cold start trap of the agent's start
        traps.receive(new DatagramPacket(new byte[1500], 1500));
    }

    @AfterAll
    static void stop() {
        traps.close();
        Mib.setMib(previous);
    }

    /** A free UDP port whose trap port (port + 1000) is free as well. */
    private static int freePort() throws Exception {
        // Each loop iteration binds an ephemeral port and also needs port + 1000 to be free; for
        // example, 50123 is kept only if 51123 binds too.
        while (true) {
            try (DatagramSocket s = new DatagramSocket(0)) {
                int port = s.getLocalPort();
                // Ports below 64000 keep port + 1000 within the 65535 limit.
                if (port < 64000) {
                    try (DatagramSocket t = new DatagramSocket(port + 1000)) {
                        // Returning closes both probe sockets, which frees the port for the agent
                        // to bind.
                        return port;
                    } catch (java.net.SocketException e) {
                        // taken: try another
                    }
                }
            }
        }
    }

    @Test
    void answersFromItsConfigurationAndTheLinkToggleSendsATrap() throws Exception {
        assertEquals("MSP30", ((OctetString) MibTableUtilities.getScalarVariable(client, "sysName")).toDisplayString());
        // Interface 2 starts with admin status 1 as loaded from the configuration.
        assertEquals(Integer.valueOf(1), MibTableUtilities.getInstanceVariable(client, new Oid(2), "ifAdminStatus"));

        // The toggle sets both admin and oper status of interface 2 to 2 and sends a trap, and the
        // second toggle below sets admin status back to 1.
        agent.changeLinkState(2);

        assertEquals(Integer.valueOf(2), MibTableUtilities.getInstanceVariable(client, new Oid(2), "ifAdminStatus"));
        assertEquals(Integer.valueOf(2), MibTableUtilities.getInstanceVariable(client, new Oid(2), "ifOperStatus"));
        DatagramPacket trap = new DatagramPacket(new byte[1500], 1500);
        traps.receive(trap);
        // Only the trap's arrival is checked; its content is not decoded.
        assertTrue(trap.getLength() > 0);

        agent.changeLinkState(2);
        assertEquals(Integer.valueOf(1), MibTableUtilities.getInstanceVariable(client, new Oid(2), "ifAdminStatus"));
    }

    @Test
    void anAgentThatIsNotReachableAnswersNothing() throws Exception {
        // The finally block restores reachability, because the shared agent would otherwise fail
        // later tests.
        agent.setReachable(false);
        try {
            assertThrows(SnmpException.class, () -> MibTableUtilities.getScalarVariable(client, "sysName"));
        } finally {
            agent.setReachable(true);
        }
        assertEquals("MSP30", ((OctetString) MibTableUtilities.getScalarVariable(client, "sysName")).toDisplayString());
    }

    @Test
    void answersAV2cGetBulkWithItsValues() throws Exception {
        NonTrapPDU request = new NonTrapPDU(PDU.GETBULK_REQUEST);
        // With three repetitions from the system group prefix, the reply holds the next three
        // objects, the first being sysDescr.0.
        request.setMaxRepetitions(3);
        request.addVarBind(new Oid("1.3.6.1.2.1.1"));

        Message reply = NetSyncConnection.getConnection().performRequest(new MessageV2c(request, "public"),
                new TAddress(InetAddress.getByName("127.0.0.1"), port), 2, 20);

        assertEquals(PDU.GET_RESPONSE, reply.getPDU().getType());
        Vector<VarBind> values = reply.getPDU().getVarBindList();
        assertEquals(3, values.size());
        assertEquals(new Oid("1.3.6.1.2.1.1.1.0"), values.get(0).getOid());
        // The bulk value must equal the one the plain get path returns.
        assertEquals(MibTableUtilities.getScalarVariable(client, "sysDescr"), values.get(0).getValue());
    }

    @Test
    void refusesAnHttpLoginAndRequestsWithCredentialsItDoesNotHold() throws Exception {
        int httpPort;
        // The server socket only reserves a free port; it is closed before the agent listens on
        // that port.
        try (ServerSocket free = new ServerSocket(0)) {
            httpPort = free.getLocalPort();
        }
        agent.listen(httpPort, ConnectionType.SNMP_OVER_HTTP);

        assertEquals(401, post(httpPort, "/base/hmlogin_snmp.html", "username=admin&password=anything"));
        // Credentials in the query string are refused like the login form.
        assertEquals(401, post(httpPort, "/x-mops?username=admin&password=anything", "<request/>"));
        // without access control, as over UDP, any community is answered
        assertNotEquals(401, post(httpPort, "/x-mops?community=public", "<request/>"));
    }

    /** Posts the body on a connection of its own and returns the answer's status code. */
    private static int post(int httpPort, String uri, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + uri).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        // Closing after each request keeps one post from reusing the connection of another.
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try {
            // HttpURLConnection returns a 401 as a status code here instead of throwing, so
            // refusals can be compared.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
