package com.renvaza.apps.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.renvaza.apps.simulator.common.SimulatorEvent;
import com.renvaza.apps.simulator.dumper.Dumper;
import com.renvaza.apps.simulator.dumper.DumperSettings;
import com.renvaza.apps.simulator.mibsim.agent.AgentEvent;
import com.renvaza.apps.simulator.mibsim.agent.AgentListener;
import com.renvaza.apps.simulator.mibsim.agent.AgentState;
import com.renvaza.apps.simulator.mibsim.agent.SnmpAgent;
import com.renvaza.apps.simulator.mibsim.agent.SnmpAgentSettings;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PSM generator's device dump: the system group of the snmpd that .ci/run starts on udp
 * 127.0.0.1:16161 (sysName netdev) is walked and saved, and the simulated agent answers from the
 * saved dump as the device did; a set is refused, and what follows the last value is the end of
 * the MIB.
 */
class DumpAndSimulatedAgentTest {

    /**
     * The sysName instance OID, used both to find the dumped line and to query the simulated
     * agent.
     */
    private static final Oid SYS_NAME = new Oid("1.3.6.1.2.1.1.5.0");

    @TempDir
    Path dir;

    @Test
    void aDumpedDeviceIsAnsweredByTheSimulatedAgent() throws Exception {
        DumperSettings settings = new DumperSettings();
        settings.setPort(16161);
        settings.setStartOid("1.3.6.1.2.1.1");
        settings.setDumpFilePath(dir.resolve("dump.xml").toString());
        Dumper dumper = new Dumper(settings);
        BlockingQueue<SimulatorEvent> events = new ArrayBlockingQueue<SimulatorEvent>(10);
        // The listener only queues events; the test reads the first one as the outcome of the
        // walk.
        dumper.addEventListener(events::add);
        dumper.getDump();
        // Waits up to 30 s for the first event, whose message says how the walk ended.
        SimulatorEvent end = events.poll(30, TimeUnit.SECONDS);
        // A timeout means nothing answered on port 16161: without a CI environment variable the
        // test is skipped, while on CI the assumption holds and the assert below fails on the
        // timeout message.
        if ("Request timeout".equals(end.getMessage())) {
            assumeTrue(System.getenv("CI") != null, "no snmpd on port 16161");
        }
        assertEquals("End of MIB reached", end.getMessage());
        dumper.saveData(dir.toString());
        List<String> text = Files.readAllLines(dir.resolve("data.txt"));
        // Saved lines have the form OID;type;value, with an octet string's value written as hex
        // digits.
        assertTrue(text.contains(SYS_NAME + ";OCTET STRING;" + "6E6574646576"), text.toString());

        SnmpAgentSettings agentSettings = new SnmpAgentSettings();
        agentSettings.setDumpFilepath(settings.getDumpFilePath());
        agentSettings.getTrapSenderSettings().setEnabled(false);
        // Binding port 0 lets the OS pick a free port; the socket closes at once so that the agent
        // can bind that port itself.
        try (DatagramSocket s = new DatagramSocket(0)) {
            agentSettings.setPort(s.getLocalPort());
        }
        SnmpAgent agent = new SnmpAgent();
        BlockingQueue<String> started = new ArrayBlockingQueue<String>(5);
        // Only the start and agent events are recorded, and an agent event's message is queued
        // too, so a failed start shows up as a message other than "started".
        agent.addAgentListener(new AgentListener() {
            public void agentInitialised(int agentId) { }
            public void agentStarted(int agentId) { started.add("started"); }
            public void agentStopped(int agentId) { }
            public void dataSaved(int agentId) { }
            public void trapSent(int agentId) { }
            public void agentEventOccoured(AgentEvent event) { started.add(event.getMessage()); }
        });
        agent.initAgent(agentSettings);
        agent.startAgent();
        assertEquals("started", started.poll(5, TimeUnit.SECONDS));
        try {
            // An SNMPv1 GetRequest for sysName must return the dumped value.
            VarBind name = request(agentSettings.getPort(), 0xa0, SYS_NAME, true).getVarBindList().get(0);
            assertEquals("netdev", ((OctetString) name.getValue()).toDisplayString());

            // An SNMPv2c SetRequest; the dump-backed agent must answer with error status 17,
            // notWritable in SNMPv2.
            NonTrapPDU set = request(agentSettings.getPort(), 0xa3, SYS_NAME, false);
            assertEquals(17, set.getErrorStatus());

            // The OID is the field before the first ';' on the dump's last line.
            Oid last = new Oid(text.get(text.size() - 1).split(";")[0]);
            // GetNext (0xa1) past the last OID: SNMPv1 has no end marker, so the v1 reply carries
            // error status 2, noSuchName, while the v2c reply on the next line returns the
            // endOfMibView value in its varbind.
            assertEquals(2, request(agentSettings.getPort(), 0xa1, last, true).getErrorStatus());
            assertEquals(VarBind.END_OF_MIB_VIEW, request(agentSettings.getPort(), 0xa1, last, false).getVarBindList().get(0).getValue());
        } finally {
            agent.stopAgent();
        }
        assertEquals(AgentState.Stopped, agent.getCurrentState());
    }

    /** A request of the type, sent over UDP to the agent's port; the response's PDU. */
    private static NonTrapPDU request(int port, int type, Oid oid, boolean v1) throws Exception {
        // The fixed request id 7 is checked on the reply; only a set gets a value (the octet
        // string "x"), and every other type sends the OID alone.
        NonTrapPDU pdu = new NonTrapPDU(type);
        pdu.setRequestId(7);
        pdu.addVarBind(type == 0xa3 ? new VarBind(oid, OctetString.valueOf("x")) : new VarBind(oid));
        byte[] data = (v1 ? new MessageV1(pdu, "public") : new MessageV2c(pdu, "public")).toCodedByteBuffer();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
            // A 65535-byte buffer holds any UDP payload, so no reply is cut short.
            DatagramPacket answer = new DatagramPacket(new byte[65535], 65535);
            socket.receive(answer);
            NonTrapPDU response = Message.parseCodedData(answer.getData(), answer.getLength()).getNonTrapPDU();
            assertEquals(7, response.getRequestId());
            return response;
        }
    }
}
