package com.renvaza.ihivision.service.syslog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogMessageCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogService;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServiceHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * Job 10: the syslog service, created as the master service creates it, forwards the kernel's
 * messages to a syslog server on this machine over UDP.
 */
class SyslogServiceTest {

    @Test
    void forwardsAMessageToASyslogServerOverUdp() throws Exception {
        ConstantsOnce.init();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] args = { "-ORBInitialPort", "" + port };
        // as the kernel does: its ORB, and the name service in this VM where none answers
        ORB orb = CosNamingHelper.createLocalORBOrGet(args);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(args));
        }
        new SyslogServiceMain(new String[0]);
        SyslogService service = SyslogServiceHelper.narrow(
                CosNamingHelper.resolveObject(orb, SyslogServiceImpl.COSNAME_SYSLOGSERVICE));

        try (DatagramSocket syslogServer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            syslogServer.setSoTimeout(10000);
            service.forwardMessage(new SyslogMessageCorba("link down on port 3", "", 2),
                    new DestinationCorba[] { new DestinationCorba(syslogServer.getLocalPort(), "127.0.0.1", 0) });
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            syslogServer.receive(packet);
            String received = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            // priority 11: facility user (1), severity error (3)
            assertTrue(received.startsWith("<11>") && received.endsWith("link down on port 3"), received);
        }
    }
}
