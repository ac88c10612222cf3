/*
 * Starts a name service if none answers and a trap daemon on a free UDP port, then registers an
 * anonymous listener from a daemon thread. It sends an SNMPv1 trap to that port with the snmptrap
 * class and checks the fields the listener receives. The daemon is destroyed in finally, so its
 * port is freed even when an assertion fails.
 */
package com.renvaza.ihivision.service.trap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;
import com.renvaza.ihivision.service.trap.corba.trapservice.ListenerHelper;
import com.renvaza.ihivision.service.trap.corba.trapservice.ListenerPOA;
import com.renvaza.ihivision.service.trap.corba.trapservice.TrapService;
import com.renvaza.ihivision.service.trap.corba.trapservice.TrapServiceHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.network.snmp.snmptrap;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * Job 12: the trap service, started on a port of this machine, receives an SNMP trap and hands it
 * to its registered client (the kernel; here a listener as the command line client registers it).
 */
class TrapServiceTest {

    @Test
    void receivesATrapAndHandsItToItsClient() throws Exception {
        ConstantsOnce.init();
        // Two free ports, TCP for the name service and UDP for traps, each found by binding to 0
        // and closing.
        int corbaPort;
        try (ServerSocket s = new ServerSocket(0)) {
            corbaPort = s.getLocalPort();
        }
        int trapPort;
        try (DatagramSocket s = new DatagramSocket(0)) {
            trapPort = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + corbaPort };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        // The trap port is passed with -p; the receivePort assertion below expects it back.
        TrapDaemon daemon = new TrapDaemon(new String[] { "-p", "" + trapPort });

        // Traps are added on the ORB's thread and polled by the test; the other listener calls are
        // ignored.
        BlockingQueue<IDL_MessagePacket> traps = new ArrayBlockingQueue<>(10);
        ListenerPOA listener = new ListenerPOA() {
            public void connected() {
            }
            public void addTrap(IDL_MessagePacket trap) {
                traps.add(trap);
            }
            public void setIsTrapSourceSocket(boolean enable, int port) {
            }
            public void setIsTrapSourceService(boolean enable) {
            }
        };
        TrapService service = TrapServiceHelper.narrow(
                CosNamingHelper.resolveObject(orb, TrapServiceImpl.COSNAME_TRAPSERVICE));
        // the service keeps the registering call while the client lives
        Thread client = new Thread(() -> service.addIhvServiceClient(ListenerHelper.narrow(
                uncheckedReference(orb, listener))));
        // Daemon, because the registering call blocks while the listener lives; the 1 s sleep lets
        // it register before the trap is sent.
        client.setDaemon(true);
        client.start();
        Thread.sleep(1000);
        try {
            // Version 1 trap to loopback on the daemon's port with generic 6 and specific 42, the
            // values the assertions expect back.
            new snmptrap(new String[] { "-v", "1", "-t", "127.0.0.1", "-p", "" + trapPort, "-g", "6", "-s", "42",
                    "-e", "1.3.6.1.4.1.8072", "-ts", "12345" });
            IDL_MessagePacket trap = traps.poll(20, TimeUnit.SECONDS);
            assertNotNull(trap);
            assertEquals(6, trap.genericId);
            assertEquals(42, trap.specificId);
            assertEquals("127.0.0.1", trap.packetSenderAddress);
            // The packet records the port it was received on, which must equal the port given with
            // -p.
            assertEquals(trapPort, trap.receivePort);
        } finally {
            daemon.destroy();
        }
    }

    /**
     * Wraps the checked exceptions of servant_to_reference so it can be called inside the Runnable
     * lambda, which cannot throw them.
     */
    private static org.omg.CORBA.Object uncheckedReference(ORB orb, ListenerPOA servant) {
        try {
            return CosNamingHelper.getRootPOA(orb).servant_to_reference(servant);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
