package com.renvaza.common.utils.javanetstuff;

import java.net.Proxy;

/**
 * Tells which proxy the sockets opened now should go through.
 */
public interface IProxyManager {

    /** The proxy for the current thread, or null for a direct connection. */
    Proxy getProxy();
}
