package com.renvaza.common.utils.javanetstuff;

import com.renvaza.common.utils.InetAddressUtility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sends the socket connections of a thread group through a SOCKS proxy, e.g. all CORBA
 * connections of the GUI to a kernel on another host. The proxy set for a thread group applies to
 * its threads and to those of its sub-groups, unless they have their own. Once a proxy is set, this
 * manager is the default ProxySelector; connections of threads without a proxy are handed to the
 * selector that was the default before.
 */
public final class ThreadgroupSocksProxyManager extends ProxySelector implements IProxyManager {

    private static final ThreadgroupSocksProxyManager INSTANCE = new ThreadgroupSocksProxyManager();

    private static final Map<ThreadGroup, InetSocketAddress> PROXIES =
            Collections.synchronizedMap(new WeakHashMap<ThreadGroup, InetSocketAddress>());

    private static ProxySelector previous;

    private ThreadgroupSocksProxyManager() {
    }

    /** Sends the connections of the current thread's group through the SOCKS proxy. */
    public static synchronized void setSocksProxy(InetSocketAddress proxyAddress) {
        PROXIES.put(Thread.currentThread().getThreadGroup(), proxyAddress);
        if (ProxySelector.getDefault() != INSTANCE) {
            previous = ProxySelector.getDefault();
            ProxySelector.setDefault(INSTANCE);
        }
    }

    /** The current thread's group connects directly again (or through a proxy of a parent group). */
    public static void removeSocksProxy() {
        PROXIES.remove(Thread.currentThread().getThreadGroup());
    }

    /** The SOCKS proxy address for the current thread, or null. */
    private static InetSocketAddress getSocksProxy() {
        for (ThreadGroup g = Thread.currentThread().getThreadGroup(); g != null; g = g.getParent()) {
            InetSocketAddress address = PROXIES.get(g);
            if (address != null) {
                return address;
            }
        }
        return null;
    }

    /** The host of the SOCKS proxy for the current thread, or null when it connects directly. */
    public static InetAddress getSocksProxyAddress() {
        InetSocketAddress address = getSocksProxy();
        return address == null ? null : address.getAddress();
    }

    /** True if the current thread connects directly or through a proxy on this machine. */
    public static boolean isSocksProxyLocal() {
        InetAddress address = getSocksProxyAddress();
        return address == null || InetAddressUtility.isLocalAddress(address);
    }

    @Override
    public Proxy getProxy() {
        InetSocketAddress address = getSocksProxy();
        return address == null ? null : new Proxy(Proxy.Type.SOCKS, address);
    }

    @Override
    public List<Proxy> select(URI uri) {
        Proxy proxy = "socket".equalsIgnoreCase(uri.getScheme()) ? getProxy() : null;
        if (proxy != null) {
            return Collections.singletonList(proxy);
        }
        ProxySelector before = previous;
        return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        ProxySelector before = previous;
        if (before != null && getProxy() == null) {
            before.connectFailed(uri, sa, ioe);
        }
    }
}
