package com.renvaza.common.utils.corbastuff;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.javanetstuff.IProxyManager;
import com.renvaza.common.utils.security.SSLManager;
import com.renvaza.common.utils.security.TLSContext;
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

public  class CorbaSocketFactory extends DefaultSocketFactoryImpl
{
    static {
        // These properties only take effect for an ORB that reads them after this class has been
        // initialized, so the class must be loaded first.
        System.setProperty("com.sun.CORBA.transport.ORBSocketFactoryClass", CorbaSocketFactory.class.getName());
        System.setProperty("com.sun.CORBA.transport.ORBConnectionSocketType", "Socket");
    }

    private static final Logger LOGGER = Logger.getLogger(CorbaSocketFactory.class.getName());

    /**
     * Per default the socket timeout is <code>{@value} ms</code>.<br>
     * For more details see {@link #setCorbaTimeouts(int, int)}.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 1 * 60 * 1000;

    /**
     * Per default the server timeout is <code>{@value} ms</code>.<br>
     * For more details see {@link #setCorbaTimeouts(int, int)}.
     */
    public static final int DEFAULT_SERVER_TIMEOUT = 1 * 60 * 1000;

    /**
     * CorbaSocketFactory caches the local addresses and resolves connections that goes to these addresses to
     * <code>127.0.0.1</code>, this will make the connection also work in case of some special network settings.
     */
    private static final List<InetAddress> CACHED_LOCAL_ADDRESSES = new ArraySet<InetAddress>();

    /**
     * Values are in milliseconds and are applied only when zero or greater, so a negative value
     * leaves the socket's own timeout untouched.
     */
    private static int theSocketTimeout = DEFAULT_CONNECT_TIMEOUT;
    private static int theServerSocketTimeout = DEFAULT_SERVER_TIMEOUT;

    private static IProxyManager proxyManager;
    private static SSLManager sslManager;

    /**
     * Read each time a TLS server socket is created, so changing it affects only later server
     * sockets.
     */
    public static boolean SERVER_NEEDS_CLIENT_AUTH = false;

    // timeouts given as JVM properties override the defaults
    static
    {
        try
        {
            // A value that does not parse as an integer, such as "abc", is ignored and the 60000
            // ms default stays in place.
            String to = System.getProperty("ihv.corba.socket.timeout");
            if (to != null)
            {
                theSocketTimeout = Integer.parseInt(to);
            }
        }
        catch (NumberFormatException ignored)
        {
        }
        try
        {
            String sto = System.getProperty("ihv.corba.serversocket.timeout");
            if (sto != null)
            {
                theServerSocketTimeout = Integer.parseInt(sto);
            }
        }
        catch (NumberFormatException ignored)
        {
        }
    }

    /**
     * Set the client timeouts of the socket and serverSocket.<br>
     * If the "ihv.corba.socket.timeout" or "ihv.corba.serversocket.timeout" JVM property has been set,
     * this method will not apply the specific timeout.
     */
    public static void setCorbaTimeouts(final int socketTimeout, final int serverSocketTimeout)
    {
        // A timeout set as a JVM property always wins over this call, and a negative argument
        // keeps the current value, so passing -1 changes nothing.
        if (System.getProperty("ihv.corba.socket.timeout") == null)
        {
            if (socketTimeout >= 0)
            {
                CorbaSocketFactory.theSocketTimeout = socketTimeout;
            }
        }

        if (System.getProperty("ihv.corba.serversocket.timeout") == null)
        {
            if (serverSocketTimeout >= 0)
            {
                CorbaSocketFactory.theServerSocketTimeout = serverSocketTimeout;
            }
        }
    }

    public static void setProxyManager(IProxyManager proxyManager)
    {
        CorbaSocketFactory.proxyManager = proxyManager;
    }

    public static void setSSLManager(SSLManager sslManager)
    {
        CorbaSocketFactory.sslManager = sslManager;
    }

    /**
     * @return If the system is unable to create a server socket an <code>null</code> is returned
     *
     * @throws IOException
     */
    @Override
    public ServerSocket createServerSocket(String type, InetSocketAddress addr) throws IOException
    {
        ServerSocket serverSocket = null;
        try
        {
            // A null list means no TLS for this type and address; otherwise the context gets only
            // key material, with default trust managers and randomness.
            List<KeyManager> keyManagers = sslManager.getKeyManagers(type, addr);
            if (null == keyManagers)
            {
                serverSocket = super.createServerSocket(type, addr);
            }
            else
            {
                SSLContext sslContext = TLSContext.getSSLContext();
                sslContext.init(keyManagers.toArray(new KeyManager[keyManagers.size()]), null, null);

                SSLServerSocketFactory f = sslContext.getServerSocketFactory();
                SSLServerSocket sslServerSocket = SSLServerSocket.class.cast(f.createServerSocket());
                sslServerSocket.setNeedClientAuth(SERVER_NEEDS_CLIENT_AUTH);
                sslServerSocket.bind(addr);
                serverSocket = sslServerSocket;
            }
            // This is the accept timeout of the server socket.
            if (theServerSocketTimeout >= 0)
            {
                serverSocket.setSoTimeout(theServerSocketTimeout);
            }

            LOGGER.fine("created server socket " + serverSocket);
        }
        catch (IOException e)
        {
            // IOExceptions reach the caller; any other exception is logged and the current value
            // of serverSocket is returned, which is null if the failure came before it was
            // assigned.
            throw e;
        }
        catch (Exception e)
        {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
        }

        return serverSocket;
    }

    @Override
    public Socket createSocket(String type, InetSocketAddress addr) throws IOException
    {
        if (!Boolean.parseBoolean(System.getProperty("ihv.corba.socket.client.disableLocAddrCache", "false")))
        {
            if (CACHED_LOCAL_ADDRESSES.contains(addr.getAddress()) || InetAddressUtility.isLocalAddress(addr.getAddress()))
            {
                final InetAddress loc = InetAddress.getByName("127.0.0.1");
                if (!addr.getAddress().equals(loc))
                {
                    LOGGER.fine("socket address " + addr.getAddress().getHostAddress() + " is or was local, using localhost");
                    addr = new InetSocketAddress(loc, addr.getPort());
                }
            }
        }

        Socket socket = null;
        // The proxy is read once per call, so the same proxy is used for both the TCP connect and
        // the TLS layering below.
        final Proxy proxy = proxyManager != null ? proxyManager.getProxy() : null;
        try
        {
            List<TrustManager> trustManagers = sslManager.getTrustManagers(type, addr);
            if (trustManagers == null)
            {
                socket = proxy != null ? new Socket(proxy) : new Socket();
            }
            else
            {
                SSLContext sslContext = TLSContext.getSSLContext();
                sslContext.init(null, trustManagers.toArray(new TrustManager[trustManagers.size()]),
                                null);

                SSLSocketFactory f = sslContext.getSocketFactory();
                SSLSocket sslsocket;
                if (proxy != null)
                {
                    // Through a proxy, a plain socket connects to the target first and TLS is then
                    // layered over it with autoClose true, using the proxy's host and port as the
                    // peer.
                    socket = new Socket(proxy);
                    socket.setTcpNoDelay(true);
                    socket.connect(addr);

                    InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
                    sslsocket = SSLSocket.class
                            .cast(f.createSocket(socket, proxyAddress.getAddress().getHostAddress(), proxyAddress.getPort(), true));
                }
                else
                {
                    // Without a proxy the TLS socket is created unconnected and gets connected by
                    // the step below.
                    sslsocket = SSLSocket.class.cast(f.createSocket());
                }
                socket = sslsocket;
            }
            socket.setTcpNoDelay(true);
            // The proxy path has already connected, and connecting a second time would fail, so
            // only unconnected sockets are connected here.
            if (!socket.isConnected())
            {
                socket.connect(addr);
            }

            String debugString = "created " + socket + (proxy != null ? " to proxy " + proxy : "");
            LOGGER.fine(debugString + " for ThreadGroup " + Thread.currentThread().getThreadGroup().getName());

            // The read timeout is set after connect, so it does not bound the connect itself.
            if (theSocketTimeout >= 0)
            {
                socket.setSoTimeout(theSocketTimeout);
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // As with server sockets, only IOExceptions propagate; other failures are logged and
            // the socket built so far, possibly null, is returned.
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
        }

        return socket;
    }

    /**
     * Try to detect and cache the local addresses of the PC that is running this program
     */
    public static void cacheLocalAddresses()
    {
        try
        {
            // Adds every address of every interface; the cache only ever grows, so an address that
            // stops being local is still redirected.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface iface = interfaces.nextElement();
                Enumeration<InetAddress> addrs = iface.getInetAddresses();
                while (addrs.hasMoreElements())
                {
                    CACHED_LOCAL_ADDRESSES.add(addrs.nextElement());
                }
            }
        }
        catch (Exception e)
        {
        }

        // Any exception during enumeration is swallowed, so the cache may hold only the addresses
        // collected before the failure.
        LOGGER.info("Cache now contains the following local IP addresses: " + CACHED_LOCAL_ADDRESSES);
    }
}
