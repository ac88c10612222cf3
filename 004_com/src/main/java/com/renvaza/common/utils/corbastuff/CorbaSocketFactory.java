package com.renvaza.common.utils.corbastuff;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.javanetstuff.IProxyManager;
import com.sun.corba.se.impl.transport.DefaultSocketFactoryImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Customized Corba Socket Factory that supports the following features:
 * <ul>
 * <li>switch TCP Nagle algorithm off (TCP delay) for improved response times</li>
 * <li>client socket timeout for recv</li>
 * <li>server socket timeout for accept</li>
 * <li>allows customized SSL support and client authorization</li>
 * <ul>
 * <li>SSL client authorization - client has to be authorized to be given access
 * to server</li>
 * <li>SSL server authorization - server has to be authorized to react as server,
 * e.g. call back</li>
 * <li>plain SSL - no authorization in general</li>
 * </ul>
 * <li>supports proxy connections to the CORBA server</li>
 * <li>can cache all local InetAddresses so that connections to them use
 * localhost</li>
 * </ul>
 * NEVER USE THIS CLASS in own source code!! It will be instantiated by the CORBA
 * ORB.
 */
public class CorbaSocketFactory extends DefaultSocketFactoryImpl {

    private static final Logger LOGGER = Logger.getLogger(CorbaSocketFactory.class.getName());

    // ORB Properties
    /**
     * Default timeout for connect calls. Used by the Client before the connect is
     * in established state.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 20 * 1000;
    /**
     * Default timeout for all server business logic.
     */
    public static final int DEFAULT_SERVER_TIMEOUT = 20 * 1000;

    /**
     * Cache which contains all local IP addresses.
     */
    private static final List<InetAddress> CACHED_LOCAL_ADDRESSES = new ArraySet<>();

    // ///////////////////////////
    // configuration
    // ///////////////////////////

    /**
     * Read timeout set on created client sockets.
     */
    private static int theSocketTimeout = DEFAULT_SERVER_TIMEOUT;
    /**
     * Accept timeout set on created server sockets.
     */
    private static int theServerSocketTimeout = DEFAULT_SERVER_TIMEOUT;

    /**
     * Proxy manager that is able to establish connections via proxy. Be aware that a proxy re-establishment is <b>NOT</b>
     * possible.
     */
    private static IProxyManager proxyManager;

    /**
     * The {@link CorbaSSLManager} that supplies the key and trust managers.
     * <p>
     * No SSL is used if it returns <code>null</code> managers.
     */
    private static CorbaSSLManager sslManager;

    static {
        // register this class as the ORB socket factory
        System.setProperty("com.sun.CORBA.transport.ORBSocketFactoryClass", CorbaSocketFactory.class.getName());
        // These properties take effect only if this class is loaded before the ORB reads them.
        System.setProperty("com.sun.CORBA.transport.ORBConnectionSocketType", "Socket");
    }

    /**
     * Overrules the socket timeouts for all subsequent calls. The timeout for
     * clients is the read timeout set on created sockets, the timeout for servers
     * is the accept timeout. Negative values are ignored.
     *
     * @param corbaSocketTimeout       the the socket timeout
     * @param corbaServerSocketTimeout the the server socket timeout
     */
    public static void setCorbaTimeouts(final int corbaSocketTimeout, final int corbaServerSocketTimeout) {
        // Negative values keep the current setting; 0 means no timeout for setSoTimeout.
        if (corbaSocketTimeout >= 0) {
            theSocketTimeout = corbaSocketTimeout;
        }
        if (corbaServerSocketTimeout >= 0) {
            theServerSocketTimeout = corbaServerSocketTimeout;
        }
    }

    /**
     * Sets the proxy manager that enables proxy connections to the CORBA server.
     *
     * @param proxyManager the new proxy manager
     */
    public static void setProxyManager(final IProxyManager proxyManager) {
        CorbaSocketFactory.proxyManager = proxyManager;
    }

    /**
     * Sets the SSL manager.
     *
     * @param sslManager the new SSL manager
     */
    public static void setSSLManager(final CorbaSSLManager sslManager) {
        CorbaSocketFactory.sslManager = sslManager;
    }

    /**
     * Default Client Authorization which is <code>false</code>.
     */
    public static boolean SERVER_NEEDS_CLIENT_AUTH = false;

    @Override
    public ServerSocket createServerSocket(final String type, final InetSocketAddress inetSocketAddress) throws IOException {
        ServerSocket serverSocket = null;

        try {
            // sslManager must be set before the ORB creates sockets. Otherwise the
            // NullPointerException is logged below and null is returned.
            final List<KeyManager> credentialKeyManagers = sslManager.getKeyManagers(type, inetSocketAddress);
            if (credentialKeyManagers == null) { // no SSL: simply use super call
                serverSocket = super.createServerSocket(type, inetSocketAddress);
            } else {
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null trust managers and random source select the JSSE defaults; the server
                // presents only its own key material.
                sslContext.init(credentialKeyManagers.toArray(new KeyManager[credentialKeyManagers.size()]), null, null);
                final SSLServerSocketFactory serverFactory = sslContext.getServerSocketFactory();

                // Created unbound so client-auth is configured before the socket binds and
                // accepts.
                final SSLServerSocket sslServerSocket = SSLServerSocket.class.cast(serverFactory.createServerSocket());
                sslServerSocket.setNeedClientAuth(SERVER_NEEDS_CLIENT_AUTH); //SSL Peer verification!
                sslServerSocket.bind(inetSocketAddress);
                serverSocket = sslServerSocket;
            }
            // Accept timeout, 20000 ms by default; it always holds since setCorbaTimeouts never
            // stores a negative value.
            if (theServerSocketTimeout >= 0) {
                serverSocket.setSoTimeout(theServerSocketTimeout);
            }
            LOGGER.fine("created " + serverSocket);
        } catch (final IOException ioex) {
            // IOExceptions reach the ORB; any other failure is logged and null is returned.
            throw ioex;
        } catch (final Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }

        return serverSocket;

    }

    /**
     * Creates the a new Socket, using a proxy for tunneling if {@link CorbaSocketFactory#setProxyManager(IProxyManager)} has
     * being called before.
     */
    public Socket createSocket(final String type, InetSocketAddress inetSocketAddress) throws IOException {
        // The loopback shortcut is skipped when the system property is "true".
        if (!Boolean
                .parseBoolean(System.getProperty("ihv.corba.socket.client.disableLocAddrCache", "false"))) {
            // An address counts as local if it was cached earlier or is local now. It is then
            // replaced by IPv4 loopback with the same port, so the machine's own external address
            // is reached over 127.0.0.1.
            if (CACHED_LOCAL_ADDRESSES.contains(inetSocketAddress.getAddress()) ||
                    InetAddressUtility.isLocalAddress(inetSocketAddress.getAddress())) {
                // local adress
                final InetAddress loopbackInetAddress = InetAddress.getByName("127.0.0.1");
                if (!inetSocketAddress.getAddress().equals(loopbackInetAddress)) {
                    LOGGER.fine("socket address " + inetSocketAddress.getAddress().getHostAddress() + " is or was local, using localhost");
                    inetSocketAddress = new InetSocketAddress(loopbackInetAddress, inetSocketAddress.getPort());
                }
            }
        }

        Socket socket = null;

        // The proxy is looked up per socket, so a changed proxy manager applies to later
        // connections only.
        final Proxy proxy = (proxyManager != null) ? proxyManager.getProxy() : null;

        try {
            final List<TrustManager> trustManagers = sslManager.getTrustManagers(type, inetSocketAddress);
            if (trustManagers == null) { // no SSL
                socket = (proxy != null) ? new Socket(proxy) : new Socket();
            } else {
                final SSLContext clientContext = SSLContext.getInstance("TLS");
                // No key managers: this client presents no certificate of its own.
                clientContext.init(null, trustManagers.toArray(new TrustManager[trustManagers.size()]), null);
                final SSLSocketFactory factory = clientContext.getSocketFactory();
                if (proxy != null) {
                    //establish a connection via proxy to the CORBA Server
                    socket = new Socket(proxy);
                    socket.setTcpNoDelay(true);
                    // Through the proxy, the tunnel is connected to the target first and SSL is
                    // layered on top of it.
                    socket.connect(inetSocketAddress);
                    final InetSocketAddress secureProxyAddress = (InetSocketAddress) proxy.address();
                    final SSLSocket sslSocket = SSLSocket.class.cast(factory.createSocket(socket, secureProxyAddress.getAddress().getHostAddress(), secureProxyAddress.getPort(),
                            true));
                    socket = sslSocket;
                } else {
                    //no proxy available: SSL only
                    final SSLSocket sslSocket = SSLSocket.class.cast(factory.createSocket());
                    socket = sslSocket;
                }
            }
            socket.setTcpNoDelay(true);
            // The proxied SSL socket is already connected through the tunnel; only the other cases
            // connect here.
            if (!socket.isConnected()) {
                socket.connect(inetSocketAddress);
            }
            {
                String msg = "created " + socket + (proxy != null ? (" to proxy " + proxy) : "");
                msg += " for ThreadGroup " + Thread.currentThread().getThreadGroup().getName();
                LOGGER.fine(msg);
            }
            // The read timeout applies after connect; connect itself runs without this limit.
            if (theSocketTimeout >= 0) {
                socket.setSoTimeout(theSocketTimeout);
            }

        } catch (final IOException ioex) {
            throw ioex;
        } catch (final Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }

        return socket;

    }

    /**
     * Finds all local IP addresses and caches them.
     */
    public static void cacheLocalAddresses() {
        // Addresses are only added, never removed, so an address that was once local keeps being
        // redirected to loopback.
        try {
            final Enumeration<NetworkInterface> netInterfacesEnum = NetworkInterface.getNetworkInterfaces();
            while (netInterfacesEnum.hasMoreElements()) {
                final Enumeration<InetAddress> inetAddressEnum = netInterfacesEnum.nextElement().getInetAddresses();
                while (inetAddressEnum.hasMoreElements()) {
                    CACHED_LOCAL_ADDRESSES.add(inetAddressEnum.nextElement());
                }
            }
        } catch (final Exception ignored) {
        }
        // Any failure while enumerating interfaces is ignored; whatever was cached before the
        // failure is kept.
        LOGGER.info("Cache now contains the following local IP addresses: " + CACHED_LOCAL_ADDRESSES);
    }
}
