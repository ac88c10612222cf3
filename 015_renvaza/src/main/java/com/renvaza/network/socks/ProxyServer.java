package com.renvaza.network.socks;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.socks.server.ServerAuthenticator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A SOCKS5 proxy server (RFC 1928) for CONNECT requests: each accepted client is authenticated by
 * the {@link ServerAuthenticator}, then its connection to the requested target is relayed in
 * both directions. BIND and UDP ASSOCIATE are answered with "command not supported".
 * <p>
 * The two static settings apply to every server of this JVM: with {@link #setOnlyLocalAddresses}
 * only addresses of this machine may be targets, and targets below the
 * {@link #setLowerTargetPortLimit lower port limit} are refused.
 */
public class ProxyServer {

    private static final Logger LOGGER = Logger.getLogger(ProxyServer.class.getName());

    private static final int CMD_CONNECT = 1;
    private static final int ATYP_IPV4 = 1;
    private static final int ATYP_DOMAINNAME = 3;
    private static final int ATYP_IPV6 = 4;

    private static final int REP_SUCCEEDED = 0;
    private static final int REP_GENERAL_FAILURE = 1;
    private static final int REP_NOT_ALLOWED = 2;
    private static final int REP_HOST_UNREACHABLE = 4;
    private static final int REP_COMMAND_NOT_SUPPORTED = 7;
    private static final int REP_ADDRESS_TYPE_NOT_SUPPORTED = 8;

    private static volatile boolean onlyLocalAddresses = false;
    private static volatile int lowerTargetPortLimit = 0;

    private final ServerAuthenticator authenticator;
    private volatile ServerSocket serverSocket;

    public ProxyServer(ServerAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * @param onlyLocal whether only addresses of this machine may be targets
     */
    public static void setOnlyLocalAddresses(boolean onlyLocal) {
        onlyLocalAddresses = onlyLocal;
    }

    /**
     * @param limit the lowest target port that is allowed
     */
    public static void setLowerTargetPortLimit(int limit) {
        lowerTargetPortLimit = limit;
    }

    /**
     * Listens and serves clients until {@link #stop()}; each client on a thread of its own. A port
     * that cannot be bound is logged and ends the call.
     *
     * @param port the port to listen on (0 for any free port)
     * @param backlog the length of the queue of waiting clients
     * @param localAddress the address to listen on, or null for all addresses
     */
    public void start(int port, int backlog, InetAddress localAddress) {
        try (ServerSocket server = new ServerSocket(port, backlog, localAddress)) {
            serverSocket = server;
            LOGGER.info("SOCKS proxy listening on " + server.getLocalSocketAddress());
            while (!server.isClosed()) {
                Socket client = server.accept();
                Thread session = new Thread(() -> serve(client), "Socks Session " + client.getRemoteSocketAddress());
                session.setDaemon(true);
                session.start();
            }
        } catch (IOException e) {
            if (serverSocket == null || !serverSocket.isClosed()) {
                LOGGER.log(Level.WARNING, "SOCKS proxy on port " + port + " ends", e);
            }
        }
    }

    /**
     * @return the port this server listens on, or -1 before it listens
     */
    public int getPort() {
        ServerSocket server = serverSocket;
        return server == null ? -1 : server.getLocalPort();
    }

    /** Stops listening; sessions that run go on until their connections end. */
    public void stop() {
        ServerSocket server = serverSocket;
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                LOGGER.log(Level.FINE, "close", e);
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            ServerAuthenticator session = authenticator.startSession(c);
            if (session == null) {
                LOGGER.info("SOCKS client " + c.getRemoteSocketAddress() + " refused");
                return;
            }
            DataInputStream in = new DataInputStream(session.getInputStream());
            OutputStream out = session.getOutputStream();
            if (in.readUnsignedByte() != 5) {
                return;
            }
            int command = in.readUnsignedByte();
            in.readUnsignedByte(); // reserved
            InetAddress target;
            int addressType = in.readUnsignedByte();
            if (addressType == ATYP_IPV4 || addressType == ATYP_IPV6) {
                byte[] address = new byte[addressType == ATYP_IPV4 ? 4 : 16];
                in.readFully(address);
                target = InetAddress.getByAddress(address);
            } else if (addressType == ATYP_DOMAINNAME) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                try {
                    target = InetAddress.getByName(new String(name, "US-ASCII"));
                } catch (IOException e) {
                    in.readUnsignedShort();
                    reply(out, REP_HOST_UNREACHABLE, null);
                    return;
                }
            } else {
                reply(out, REP_ADDRESS_TYPE_NOT_SUPPORTED, null);
                return;
            }
            int port = in.readUnsignedShort();
            if (command != CMD_CONNECT) {
                reply(out, REP_COMMAND_NOT_SUPPORTED, null);
                return;
            }
            if (port < lowerTargetPortLimit || (onlyLocalAddresses && !InetAddressUtility.isLocalAddress(target))) {
                LOGGER.info("SOCKS target " + target.getHostAddress() + ":" + port + " not allowed");
                reply(out, REP_NOT_ALLOWED, null);
                return;
            }
            try (Socket remote = new Socket()) {
                try {
                    remote.connect(new InetSocketAddress(target, port));
                } catch (IOException e) {
                    reply(out, REP_HOST_UNREACHABLE, null);
                    return;
                }
                reply(out, REP_SUCCEEDED, remote);
                Thread upstream = new Thread(() -> relay(in, remote), "Socks Relay " + target.getHostAddress() + ":" + port);
                upstream.setDaemon(true);
                upstream.start();
                relay(remote.getInputStream(), out);
                c.shutdownOutput();
                upstream.join();
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "SOCKS session ends", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void reply(OutputStream out, int code, Socket bound) throws IOException {
        byte[] address = bound == null ? new byte[4] : bound.getLocalAddress().getAddress();
        int port = bound == null ? 0 : bound.getLocalPort();
        byte[] message = new byte[6 + address.length];
        message[0] = 5;
        message[1] = (byte) (code < 0 ? REP_GENERAL_FAILURE : code);
        message[3] = (byte) (address.length == 4 ? ATYP_IPV4 : ATYP_IPV6);
        System.arraycopy(address, 0, message, 4, address.length);
        message[4 + address.length] = (byte) (port >> 8);
        message[5 + address.length] = (byte) port;
        out.write(message);
        out.flush();
    }

    /** Copies the stream to the socket until either ends, then ends the socket's output. */
    private static void relay(InputStream from, Socket to) {
        try {
            relay(from, to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "relay ends", e);
        }
    }

    private static void relay(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = from.read(buffer)) >= 0) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "relay ends", e);
        }
    }
}
