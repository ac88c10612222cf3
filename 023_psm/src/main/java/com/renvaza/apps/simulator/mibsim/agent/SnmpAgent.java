/*
 * Loads a dump into an OID-sorted map and answers SNMP requests from it on a daemon thread. Calls
 * go initAgent, then startAgent, then stopAgent, and a stopped agent can be started again with the
 * values it already holds. initAgent fills the map and the serving thread only reads it. Listeners
 * are kept in a copy-on-write list and hear state changes and failures from both the caller's
 * thread and the serving thread.
 */
package com.renvaza.apps.simulator.mibsim.agent;

import com.renvaza.apps.simulator.common.SimulatorEvent;
import com.renvaza.apps.simulator.mibsim.agent.data.SimDataConverter;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simulated device: answers SNMPv1 and SNMPv2c get, get-next and get-bulk requests of any
 * community on a UDP port with the values of a device dump, as the device answered when it was
 * dumped. Set requests are refused (the values are read-only); SNMPv3 requests get no answer.
 */
public class SnmpAgent {

    /**
     * PDU type tags that answer compares with pdu.getType(); TRAP_V2 is used only to build the
     * cold start trap.
     */
    private static final int GET = 0xa0, GET_NEXT = 0xa1, RESPONSE = 0xa2, SET = 0xa3, GET_BULK = 0xa5, TRAP_V2 = 0xa7;
    /**
     * SNMP error-status codes: v1 answers use noSuchName and readOnly, v2c answers use
     * notWritable.
     */
    private static final int NO_SUCH_NAME = 2, READ_ONLY = 4, NOT_WRITABLE = 17;
    /** sysUpTime.0 and snmpTrapOID.0 of a v2 trap, coldStart */
    private static final Oid SYS_UP_TIME = new Oid("1.3.6.1.2.1.1.3.0");
    private static final Oid SNMP_TRAP_OID = new Oid("1.3.6.1.6.3.1.1.4.1.0");
    private static final Oid COLD_START = new Oid("1.3.6.1.6.3.1.1.5.1");

    /**
     * Shared by all agents in the JVM, so ids start at 1 and each new agent gets the next one.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    private final List<AgentListener> listeners = new CopyOnWriteArrayList<AgentListener>();
    /**
     * Kept sorted so get-next and get-bulk can take the following entry with higherEntry.
     */
    private final TreeMap<Oid, Object> values = new TreeMap<Oid, Object>();
    private volatile AgentState state = AgentState.New;
    private SnmpAgentSettings settings;
    private DatagramSocket socket;

    public int getAgentId() {
        return id;
    }

    public AgentState getCurrentState() {
        return state;
    }

    public void addAgentListener(AgentListener listener) {
        listeners.add(listener);
    }

    public void removeAgentListener(AgentListener listener) {
        listeners.remove(listener);
    }

    /** Loads the dump of the settings; a dump that cannot be read is reported as a fatal event. */
    public void initAgent(SnmpAgentSettings settings) {
        this.settings = settings;
        // Cleared first so a second load does not mix two dumps. readDump returns the whole list
        // before anything is put, so a read error leaves the map empty and the state unchanged. An
        // OID listed twice keeps its last value.
        values.clear();
        try {
            for (VarBind var : new SimDataConverter().readDump(settings.getDumpFilepath())) {
                values.put(var.getOid(), var.getValue());
            }
        } catch (IOException e) {
            fire(SimulatorEvent.FATAL, "Cannot read dump " + settings.getDumpFilepath(), e);
            return;
        }
        state = AgentState.Initialised;
        for (AgentListener l : listeners) {
            l.agentInitialised(id);
        }
    }

    /** Opens the port and answers from now on; a port that cannot be opened is reported. */
    public void startAgent() {
        // New has no values yet, and a Started agent already holds its socket.
        if (state != AgentState.Initialised && state != AgentState.Stopped) {
            fire(SimulatorEvent.FATAL, "Agent not initialised", null);
            return;
        }
        try {
            socket = new DatagramSocket(settings.getPort());
        } catch (SocketException e) {
            fire(SimulatorEvent.FATAL, "Cannot open UDP port " + settings.getPort(), e);
            return;
        }
        state = AgentState.Started;
        Thread thread = new Thread(this::serve, "simulated agent " + id + " on port " + settings.getPort());
        thread.setDaemon(true);
        thread.start();
        for (AgentListener l : listeners) {
            l.agentStarted(id);
        }
        // The trap goes out through the agent's own socket, so it leaves from the agent's port.
        if (settings.getTrapSenderSettings() != null && settings.getTrapSenderSettings().isEnabled()) {
            sendColdStartTrap(settings.getTrapSenderSettings());
        }
    }

    /** Closes the port. */
    public void stopAgent() {
        // Closing the socket makes the blocked receive in serve throw, which ends its loop;
        // listeners are told even if the agent never started.
        if (socket != null) {
            socket.close();
        }
        state = AgentState.Stopped;
        for (AgentListener l : listeners) {
            l.agentStopped(id);
        }
    }

    private void fire(int type, String message, Throwable cause) {
        AgentEvent event = new AgentEvent(id, type, message, cause);
        for (AgentListener l : listeners) {
            l.agentEventOccoured(event);
        }
    }

    private void serve() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                Message request = Message.parseCodedData(packet.getData(), packet.getLength());
                if (!(request instanceof MessageV1)) {
                    continue;
                }
                byte[] answer = answer((MessageV1) request).toCodedByteBuffer();
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (SocketException e) {
                // closed by stopAgent
            } catch (Exception e) {
                // Any other exception is reported and the loop goes on; a SocketException from
                // stopAgent stays silent because isClosed then ends the loop.
                fire(SimulatorEvent.ERROR, "Cannot answer a request", e);
            }
        }
    }

    /** The response to a request, of the request's version and community. */
    Message answer(MessageV1 request) {
        // Anything that is not a MessageV2c counts as v1: on a miss, v1 fails the whole request
        // while v2c marks only that varbind.
        boolean v1 = !(request instanceof MessageV2c);
        NonTrapPDU pdu = request.getNonTrapPDU();
        NonTrapPDU response = new NonTrapPDU(RESPONSE);
        response.setRequestId(pdu.getRequestId());
        List<VarBind> vars = pdu.getVarBindList();
        int error = 0;
        int errorIndex = 0;
        switch (pdu.getType()) {
            case GET:
            case GET_NEXT:
                for (int i = 0; i < vars.size(); i++) {
                    Oid oid = vars.get(i).getOid();
                    // GET_NEXT takes the first stored OID after the requested one in the map's
                    // order, whether or not the requested OID is stored itself.
                    Map.Entry<Oid, Object> found = pdu.getType() == GET ? exact(oid) : values.higherEntry(oid);
                    // errorIndex is 1-based, so a miss on the second varbind stops the loop with
                    // index 2.
                    if (found == null && v1) {
                        error = NO_SUCH_NAME;
                        errorIndex = i + 1;
                        break;
                    }
                    response.addVarBind(found != null ? new VarBind(found.getKey(), found.getValue())
                            : new VarBind(oid, pdu.getType() == GET ? VarBind.NO_SUCH_OBJECT : VarBind.END_OF_MIB_VIEW));
                }
                break;
            case GET_BULK:
                // Clamped to 0..vars.size() so a negative or oversized count cannot overrun the
                // list.
                int nonRepeaters = Math.min(Math.max(pdu.getNonRepeaters(), 0), vars.size());
                for (int i = 0; i < nonRepeaters; i++) {
                    response.addVarBind(next(vars.get(i).getOid()));
                }
                // Each repeating varbind has a cursor that moves to the OID just returned. For
                // example, 3 varbinds with non-repeaters 1 and max-repetitions 3 give 1 + 3 × 2 =
                // 7 varbinds, added row by row.
                List<Oid> cursor = new ArrayList<Oid>();
                for (int i = nonRepeaters; i < vars.size(); i++) {
                    cursor.add(vars.get(i).getOid());
                }
                // A negative max-repetitions counts as 0. Past the end, next returns the cursor's
                // own OID with endOfMibView, so the cursor stays put and later rows repeat that
                // value.
                for (int r = 0; r < Math.max(pdu.getMaxRepetitions(), 0) && !cursor.isEmpty(); r++) {
                    for (int i = 0; i < cursor.size(); i++) {
                        VarBind next = next(cursor.get(i));
                        response.addVarBind(next);
                        cursor.set(i, next.getOid());
                    }
                }
                break;
            case SET:
            default:
                // Set and any unknown PDU type fail on the first varbind; no value is changed.
                error = v1 ? READ_ONLY : NOT_WRITABLE;
                errorIndex = 1;
                break;
        }
        if (error != 0) {
            // On error the request's varbinds go back unchanged, with no partial results.
            response.clearVarBindList();
            for (VarBind var : vars) {
                response.addVarBind(var);
            }
            response.setErrorStatus(error);
            response.setErrorIndex(errorIndex);
        }
        MessageV1 message = v1 ? new MessageV1(response) : new MessageV2c(response);
        message.setCommunity(request.getCommunity().toString());
        return message;
    }

    private Map.Entry<Oid, Object> exact(Oid oid) {
        // containsKey checks for the exact OID, and floorEntry then returns that same entry with
        // its key and value.
        return values.containsKey(oid) ? values.floorEntry(oid) : null;
    }

    private VarBind next(Oid oid) {
        Map.Entry<Oid, Object> found = values.higherEntry(oid);
        return found != null ? new VarBind(found.getKey(), found.getValue()) : new VarBind(oid, VarBind.END_OF_MIB_VIEW);
    }

    private void sendColdStartTrap(TrapSenderSettings trap) {
        NonTrapPDU pdu = new NonTrapPDU(TRAP_V2);
        pdu.addVarBind(new VarBind(SYS_UP_TIME, new TimeTicks(0L)));
        pdu.addVarBind(new VarBind(SNMP_TRAP_OID, COLD_START));
        try {
            byte[] data = new MessageV2c(pdu, trap.getCommunity()).toCodedByteBuffer();
            // trapSent fires only after the datagram is handed to the socket; any failure becomes
            // an error event instead.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(trap.getTargetAddress()), trap.getTargetPort()));
            for (AgentListener l : listeners) {
                l.trapSent(id);
            }
        } catch (Exception e) {
            fire(SimulatorEvent.ERROR, "Cannot send the cold start trap", e);
        }
    }
}
