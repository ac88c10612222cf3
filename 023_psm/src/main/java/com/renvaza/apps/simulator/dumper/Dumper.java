package com.renvaza.apps.simulator.dumper;

import com.renvaza.apps.simulator.common.SimulatorEvent;
import com.renvaza.apps.simulator.common.SimulatorEventListener;
import com.renvaza.apps.simulator.common.SnmpAuth;
import com.renvaza.apps.simulator.common.SnmpCredentials;
import com.renvaza.apps.simulator.common.SnmpEncr;
import com.renvaza.apps.simulator.mibsim.agent.data.SimDataConverter;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads all values of a device below a start OID by get-next requests (a walk), in the
 * background, and saves them as a dump. Its listeners hear of the progress (information events
 * every so many values), of the end ("End of MIB reached", "Walk canceled"), of an abnormal end
 * (error events: a value that does not follow the one before, "no such object or instance") and
 * of failures (fatal events such as "Request timeout").
 */
public class Dumper {

    private static final int GET_NEXT = 0xa1;

    private final DumperSettings settings;
    private final List<SimulatorEventListener> listeners = new CopyOnWriteArrayList<SimulatorEventListener>();
    private final List<VarBind> received = new ArrayList<VarBind>();
    private volatile boolean canceled;

    public Dumper(DumperSettings settings) {
        this.settings = settings;
    }

    public void addEventListener(SimulatorEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(SimulatorEventListener listener) {
        listeners.remove(listener);
    }

    /** Starts the walk in the background. */
    public void getDump() {
        canceled = false;
        synchronized (this) {
            received.clear();
        }
        Thread thread = new Thread(this::walk, "dump of " + settings.getHostAddress());
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the walk after the request that is running. */
    public void cancelDump() {
        canceled = true;
    }

    /** The values received so far. */
    public synchronized List<VarBind> getReceived() {
        return new ArrayList<VarBind>(received);
    }

    /**
     * Saves the received values as the dump file of the settings (location/dump.xml where none
     * is set) and as the text the PSM generator reads, location/data.txt.
     */
    public void saveData(String location) throws IOException {
        String dump = settings.getDumpFilePath() != null ? settings.getDumpFilePath() : location + File.separator + "dump.xml";
        SimDataConverter converter = new SimDataConverter();
        converter.writeDump(getReceived(), dump);
        converter.convertDumpToTxt(dump, location + File.separator + "data.txt");
    }

    void walk() {
        Oid start = new Oid(settings.getStartOid().startsWith(".") ? settings.getStartOid().substring(1) : settings.getStartOid());
        Oid oid = start;
        try {
            SNMPAgent agent = createAgent();
            while (!canceled) {
                NonTrapPDU pdu = new NonTrapPDU(GET_NEXT);
                pdu.addVarBind(new VarBind(oid));
                Message response = agent.performRequest(createMessage(pdu));
                if (response == null) {
                    fire(SimulatorEvent.FATAL, "Request timeout", null);
                    return;
                }
                NonTrapPDU answer = response.getNonTrapPDU();
                if (answer.getErrorStatus() == 2) {
                    // noSuchName of SNMPv1: nothing follows
                    fire(SimulatorEvent.INFO, "End of MIB reached", null);
                    return;
                }
                if (answer.getErrorStatus() != 0) {
                    fire(SimulatorEvent.FATAL, "Error received: " + answer.getErrorStatusText(), null);
                    return;
                }
                VarBind var = answer.getVarBindList().get(0);
                if (var.getValue() == VarBind.END_OF_MIB_VIEW || !var.getOid().beginsWith(start)) {
                    fire(SimulatorEvent.INFO, "End of MIB reached", null);
                    return;
                }
                if (var.getValue() == VarBind.NO_SUCH_OBJECT || var.getValue() == VarBind.NO_SUCH_INSTANCE) {
                    fire(SimulatorEvent.ERROR, "No such object or instance received: " + var.getOid(), null);
                    return;
                }
                if (var.getOid().compareTo(oid) <= 0) {
                    fire(SimulatorEvent.ERROR, "Abnormal end of MIB reached; duplicate OID received: " + var.getOid(), null);
                    return;
                }
                int count;
                synchronized (this) {
                    received.add(var);
                    count = received.size();
                }
                if (settings.getOidsReceivedNotification() > 0 && count % settings.getOidsReceivedNotification() == 0) {
                    fire(SimulatorEvent.INFO, count + " OIDs received", null);
                }
                oid = var.getOid();
            }
            fire(SimulatorEvent.INFO, "Walk canceled", null);
        } catch (TimeoutPduException e) {
            fire(SimulatorEvent.FATAL, "Request timeout", e);
        } catch (Exception e) {
            fire(SimulatorEvent.FATAL, String.valueOf(e.getMessage()), e);
        }
    }

    private SNMPAgent createAgent() throws IOException {
        SNMPAgent agent = new SNMPAgent(InetAddress.getByName(settings.getHostAddress()));
        agent.setSnmpPortNo(settings.getPort());
        agent.setRetries(settings.getRetriesNo());
        agent.setTimeout(settings.getTimeout());
        SnmpCredentials credentials = settings.getSnmpCredentials();
        agent.setCommunity(credentials.getReadCommunity());
        if (settings.getVersion() == 3) {
            SnmpConfigurationEntry config = agent.getSnmpConfig();
            config.setUsername(credentials.getUsername());
            config.setAuthentication(credentials.getAuthentication() == SnmpAuth.MD5 ? SnmpConfigurationEntry.SnmpV3Authentication.MD5
                    : credentials.getAuthentication() == SnmpAuth.SHA ? SnmpConfigurationEntry.SnmpV3Authentication.SHA
                    : SnmpConfigurationEntry.SnmpV3Authentication.None);
            config.setPrivacy(credentials.getEncryption() == SnmpEncr.DES ? SnmpConfigurationEntry.SnmpV3Privacy.DES
                    : credentials.getEncryption() == SnmpEncr.AES128 ? SnmpConfigurationEntry.SnmpV3Privacy.AES128
                    : SnmpConfigurationEntry.SnmpV3Privacy.None);
            config.setAuthenticationPassword(credentials.getPassword());
            config.setPrivacyPassword(credentials.getEncryptionPassword());
        }
        return agent;
    }

    private Message createMessage(NonTrapPDU pdu) {
        return settings.getVersion() == 3 ? new MessageV3(pdu) : new MessageV1(pdu);
    }

    private void fire(int type, String message, Throwable cause) {
        DumperEvent event;
        synchronized (this) {
            event = new DumperEvent(type, message, cause, new DumperEvent.Stat(received.size()));
        }
        for (SimulatorEventListener l : listeners) {
            l.eventReceived(event);
        }
    }
}
