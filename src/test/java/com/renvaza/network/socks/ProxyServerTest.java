/*
 * Runs a ProxyServer on a free loopback port next to an echo server and connects through it with
 * the JDK's own SOCKS client via java.net.Proxy. Each test gets a fresh proxy and echo server from
 * the BeforeEach method, and both are stopped afterwards. Static proxy settings limit targets to
 * local addresses and to ports of at least 1024. The authenticator answers from the shared
 * acceptClients flag, so a test denies clients by clearing it before connecting.
 */
package com.renvaza.network.socks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.network.socks.server.SourceAddressNullAuthenticator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The SOCKS5 proxy of the SOCKS service, with the source address check, and Java's SOCKS client. */
class ProxyServerTest {

    /**
     * Read by the authenticator on the proxy's thread while tests write it, hence atomic; true
     * admits clients and false denies them.
     */
    private final AtomicBoolean acceptClients = new AtomicBoolean(true);
    private ProxyServer proxy;
    private ServerSocket echo;

    @BeforeEach
    void startProxyAndEchoServer() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Port 0 picks a free port; backlog 5, bound to loopback only.
        echo = new ServerSocket(0, 5, loopback);
        Thread echoThread = new Thread(() -> {
            try {
                // Serves one connection at a time, copying its input back until the client shuts
                // its output, then closing it; the loop ends when echo.close() in stop() makes
                // accept throw.
                while (true) {
                    try (Socket s = echo.accept()) {
                        s.getInputStream().transferTo(s.getOutputStream());
                    }
                }
            } catch (IOException e) {
                // closed at the end of the test
            }
        });
        echoThread.setDaemon(true);
        echoThread.start();

        // Static settings, so they apply to every ProxyServer in the JVM; they are set before this
        // proxy starts.
        ProxyServer.setOnlyLocalAddresses(true);
        ProxyServer.setLowerTargetPortLimit(1024);
        proxy = new ProxyServer(new SourceAddressNullAuthenticator(source -> acceptClients.get()));
        // Started on a daemon thread so the test thread can continue and a leftover thread cannot
        // keep the JVM alive.
        Thread proxyThread = new Thread(() -> proxy.start(0, 5, loopback));
        proxyThread.setDaemon(true);
        proxyThread.start();
        // Polls every 20 ms for up to about 2 s until getPort stops being negative; if it never
        // does, the tests fail when they connect.
        for (int i = 0; i < 100 && proxy.getPort() < 0; i++) {
            Thread.sleep(20);
        }
    }

    @AfterEach
    void stop() throws Exception {
        proxy.stop();
        echo.close();
    }

    private Socket connectThroughProxy(int targetPort) throws IOException {
        // The Proxy makes the JDK socket perform the SOCKS handshake with this proxy during
        // connect; the 10 s read and connect timeouts keep a stuck proxy from hanging the test.
        Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", proxy.getPort())));
        socket.setSoTimeout(10000);
        socket.connect(new InetSocketAddress("127.0.0.1", targetPort), 10000);
        return socket;
    }

    @Test
    void relaysAConnectionToALocalPort() throws Exception {
        try (Socket socket = connectThroughProxy(echo.getLocalPort())) {
            OutputStream out = socket.getOutputStream();
            out.write("hello through socks".getBytes());
            // Shutting down output sends end of stream, which ends the echo server's transferTo,
            // so the echo side closes and readAllBytes can return.
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            assertEquals("hello through socks", new String(in.readAllBytes()));
        }
    }

    @Test
    void endsTheClientsConnectionWhenTheTargetEndsItsResponse() throws Exception {
        try (ServerSocket target = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread targetThread = new Thread(() -> {
                try (Socket s = target.accept()) {
                    s.getOutputStream().write("response".getBytes());
                } catch (IOException e) {
                    // the client sees no response
                }
            });
            targetThread.setDaemon(true);
            targetThread.start();
            // the client keeps its own side open until the response has ended
            try (Socket socket = connectThroughProxy(target.getLocalPort())) {
                // readAllBytes only returns at end of stream, so passing shows that the proxy
                // closed the client's side after the target closed its own.
                assertEquals("response", new String(socket.getInputStream().readAllBytes()));
            }
        }
    }

    @Test
    void refusesPortsBelowTheLimit() {
        // The echo port itself is allowed, so the refusal below can only come from target port
        // 1000 being under the limit of 1024 set in setup; the refusal surfaces as an IOException
        // from connect.
        assertTrue(echo.getLocalPort() >= 1024);
        assertThrows(IOException.class, () -> connectThroughProxy(1000).close());
    }

    @Test
    void refusesAClientWhoseSourceAddressIsDenied() {
        acceptClients.set(false);
        assertThrows(IOException.class, () -> connectThroughProxy(echo.getLocalPort()).close());
    }
}
