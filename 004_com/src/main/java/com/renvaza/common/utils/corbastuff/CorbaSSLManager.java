package com.renvaza.common.utils.corbastuff;

import java.net.InetSocketAddress;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Supplies the key and trust managers with which {@link CorbaSocketFactory} sets up the SSL
 * sockets of the ORB.
 */
public interface CorbaSSLManager {

    /**
     * Gets the key managers for the given credential alias and bind address.
     */
    List<KeyManager> getKeyManagers(String credentialAlias, InetSocketAddress bindAddress);

    /**
     * Gets the trust managers for the given credential alias and socket address.
     */
    List<TrustManager> getTrustManagers(String credentialAlias, InetSocketAddress socketAddress);
}
