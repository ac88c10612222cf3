package com.renvaza.ihivision.service.syslog;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.KernelClientTls;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.SyslogServerConfiguration;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.RemoteEventManager;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsHelper;
import com.renvaza.ihivision.service.kernel.IndustrialHiVisionKernelTest;
import com.renvaza.ihivision.service.kernel.KernelMaster;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 10: the syslog service, started by the master beside the kernel, forwards the kernel's events
 * to the syslog servers that a client enters in the kernel's settings (UDP, on this machine); a
 * disabled server gets none. Started again on these settings, the kernel's events that come before
 * the syslog service is there are refused, and those after it are forwarded, with their texts.
 */
class SyslogServiceTest {

    @TempDir
    Path install;

    /**
     * The GUI's part: enters the syslog servers (port, enabled, ...) and one of its own, forwards the kernel's events,
     * raises one and waits for it at its own server: the service sends to the servers in turn, its own the last.
     */
    public static class Client {
        public static void main(String[] args) throws Exception {
            DatagramSocket own = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            own.setSoTimeout(60000);
            KernelClientTls.install(IndHiVisionConstants.CORBA_PORT::getInt);
            ORB orb = IndustrialHiVisionKernelTest.login();
            UserPrefs.createInstance();
            UserPrefs.instance().setSlave(RemoteUserPrefsHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, UserPrefs.COSNAME_USERPREFS, 30000)), "admin");
            Vector<SyslogServerConfiguration> servers = new Vector<>();
            for (int i = 0; i < args.length; i += 2) {
                servers.add(new SyslogServerConfiguration(Boolean.parseBoolean(args[i + 1]), Integer.parseInt(args[i]),
                        "127.0.0.1", "server " + i, SyslogServerConfiguration.TRANSPORT_TYPE_UDP,
                        SyslogServerConfiguration.FORMAT_TYPE_STANDARD));
            }
            servers.add(new SyslogServerConfiguration(true, own.getLocalPort(), "127.0.0.1", "client",
                    SyslogServerConfiguration.TRANSPORT_TYPE_UDP, SyslogServerConfiguration.FORMAT_TYPE_STANDARD));
            UserPrefs.instance().setTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, servers, SyslogServerConfiguration.class);
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS, true);
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG, true);
            RemoteEventManager events = RemoteEventManagerHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, EventManager.COSNAME_EVENTMANAGER, 30000));
            // the kernel reports the syslog service once it is attached to it
            for (int i = 0; i < 60 && Arrays.stream(events.getAllEvents()).noneMatch(e -> e.message.equals("EVENT_SYSLOGSERVICE_READY")); i++) {
                Thread.sleep(1000);
            }
            events.addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, "tester", "EVENT_KERNEL", "", "link down on port 3");
            System.out.println("event raised");
            receive(own, "link down on port 3");
            System.exit(0);
        }
    }

    /** @return the first message that reaches the server within its time and contains the text, or null */
    private static String receive(DatagramSocket server, String text) {
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                server.receive(packet);
                String received = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (received.contains(text)) {
                    return received;
                }
            }
        } catch (Exception timeout) {
            return null;
        }
    }

    @Test
    @Timeout(600)
    void kernelEventsReachTheEnabledSyslogServersOverUdp() throws Exception {
        KernelMaster master = new KernelMaster(install, "Syslog");
        InetAddress local = InetAddress.getLoopbackAddress();
        try (DatagramSocket first = new DatagramSocket(0, local); DatagramSocket second = new DatagramSocket(0, local);
                DatagramSocket disabled = new DatagramSocket(0, local)) {
            for (DatagramSocket server : new DatagramSocket[] { first, second, disabled }) {
                server.setSoTimeout(60000);
            }
            String[] servers = { "" + first.getLocalPort(), "true", "" + second.getLocalPort(), "true",
                    "" + disabled.getLocalPort(), "false" };
            String out = master.run(Client.class, servers);
            assertTrue(out.contains("event raised"), out);
            // priority 11: facility user (1), severity error (3)
            String received = receive(first, "link down on port 3");
            assertTrue(received != null && received.startsWith("<11>"), received);
            assertTrue(receive(second, "link down on port 3") != null);
            // started again: its own events come before the syslog service is there, then the service's
            first.setSoTimeout(2000);
            receive(first, "nothing but what the first start left");
            first.setSoTimeout(60000);
            master.run(Client.class, servers);
            // the service's event arrives as its text, not as its key
            assertTrue(receive(first, "Event syslogservice ready") != null, Files.readString(install.resolve("kernel.log")));
            disabled.setSoTimeout(1000);
            assertNull(receive(disabled, ""));
        }
    }
}
