/*
 * Starts a name service if none answers and starts the SOCKS service in this JVM on a free proxy
 * port. It then sends a text through the proxy to a one-shot echo server on loopback and checks
 * that the same text comes back.
 */
package com.renvaza.ihivision.service.socks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * Job 9: the SOCKS service, started with its proxy port, relays a connection of a client on this
 * machine to a local port.
 */
class SocksServiceTest {

    /**
     * Port 0 asks the system for a free port; the socket closes on return so the caller can hand
     * the number on.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void relaysAConnectionToALocalPort() throws Exception {
        ConstantsOnce.init();
        String[] orbArgs = { "-ORBInitialPort", "" + freePort() };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        int proxyPort = freePort();
        new SocksServiceMain(new String[] { "-ProxyPort", "" + proxyPort });

        // Backlog 5, bound to loopback only; the thread serves a single connection, copying its
        // input back until the client ends its output.
        try (ServerSocket echo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread echoThread = new Thread(() -> {
                try (Socket s = echo.accept()) {
                    s.getInputStream().transferTo(s.getOutputStream());
                } catch (IOException e) {
                    // the test has ended
                }
            });
            echoThread.setDaemon(true);
            echoThread.start();

            Socket socket = null;
            // Up to 50 attempts 100 ms apart, each with a new socket, while the proxy may still be
            // starting.
            for (int i = 0; i < 50 && socket == null; i++) {
                try {
                    socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", proxyPort)));
                    socket.setSoTimeout(10000);
                    socket.connect(new InetSocketAddress("127.0.0.1", echo.getLocalPort()), 10000);
                } catch (IOException e) {
                    // the proxy thread is not listening yet
                    socket = null;
                    Thread.sleep(100);
                }
            }
            try (Socket s = socket) {
                s.getOutputStream().write("status of switch 7".getBytes());
                // Shutting down output sends end of stream, which ends the echo's transferTo and
                // closes its side, so readAllBytes can return.
                s.shutdownOutput();
                assertEquals("status of switch 7", new String(s.getInputStream().readAllBytes()));
            }
        }
    }
}
