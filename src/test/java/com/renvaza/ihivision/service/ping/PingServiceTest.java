package com.renvaza.ihivision.service.ping;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerPOA;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDevice;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDeviceHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * Job 7: the ping service pings the addresses its client configures (as the command line client's
 * "c" command does) over ICMP (native library rawsocket) and reports an address of this machine
 * reachable to the client's listener.
 */
class PingServiceTest {

    @Test
    void pingsAnAddressOfThisMachine() throws Exception {
        ConstantsOnce.init();
        int port;
        // The socket only picks a free port, which becomes the ORB's initial port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        // Constructing the service registers it; it is then resolved under COSNAME_PINGSERVICE.
        new PingService(new String[0]);
        PingDevice service = PingDeviceHelper.narrow(CosNamingHelper.resolveObject(orb, PingDeviceImpl.COSNAME_PINGSERVICE));

        BlockingQueue<PingInfo> results = new ArrayBlockingQueue<>(100);
        // Ping results are queued for the test thread; the scan start and end callbacks are
        // ignored.
        ListenerPOA listener = new ListenerPOA() {
            public void pingResult(PingInfo pingInfo) {
                results.offer(pingInfo);
            }
            public void scanStart() {
            }
            public void scanEnd() {
            }
        };
        org.omg.CORBA.Object ref = CosNamingHelper.getRootPOA(orb).servant_to_reference(listener);
        // the service keeps the registering call while the client lives
        Thread client = new Thread(() -> service.addIhvServiceClient(ListenerHelper.narrow(ref)));
        // As a daemon, the thread held in the registering call does not keep the JVM alive.
        client.setDaemon(true);
        client.start();
        // Gives the registering thread 500 ms to reach the service before the scan is started.
        Thread.sleep(500);

        // The first argument is the start delay: 0 here, 5000 in the other test, so this scan
        // begins at once.
        service.startEx(0, 100, 1000, 60000, new AddressRange[] { new AddressRange("127.0.0.1", "127.0.0.1", "255.255.255.0") });
        try {
            PingInfo result;
            // Results for other addresses are skipped. Each wait lasts up to 20 s, and a timeout
            // gives null, which fails the test.
            do {
                result = results.poll(20, TimeUnit.SECONDS);
                assertNotNull(result, "no ping result for 127.0.0.1");
            } while (!"127.0.0.1".equals(result.ipAddress));
            assertTrue(result.reachable);
        } finally {
            service.stop();
        }
    }

    @Test
    void interruptsTheScanWhileItWaitsToStart() throws Exception {
        ConstantsOnce.init();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        new PingService(new String[0]);
        PingDevice service = PingDeviceHelper.narrow(CosNamingHelper.resolveObject(orb, PingDeviceImpl.COSNAME_PINGSERVICE));

        // the scan waits 5 s before its first pass; the interruption comes within that wait
        service.startEx(5000, 100, 1000, 60000, new AddressRange[] { new AddressRange("127.0.0.1", "127.0.0.1", "255.255.255.0") });
        try {
            // The interruption runs on another thread and fails after 20 s, so a call stuck in the
            // 5 s start wait cannot hang the test.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> service.interruptCurrentScan());
        } finally {
            service.stop();
        }
    }
}
