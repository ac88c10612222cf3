package com.renvaza.ihivision;

import com.renvaza.common.utils.corbastuff.CorbaSSLManager;
import com.renvaza.common.utils.corbastuff.CorbaSocketFactory;
import com.renvaza.common.utils.security.TrustAnyManager;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.IntSupplier;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * A client of a kernel that the master started, as the GUI is once it accepted the certificate: plain
 * to the name service, TLS to the objects, any certificate trusted. Set before the client's first ORB.
 */
public final class KernelClientTls {

    private KernelClientTls() {
    }

    /** @param namingPort the name service's port, read when a connection is made */
    public static void install(IntSupplier namingPort) {
        CorbaSocketFactory.setSSLManager(new CorbaSSLManager() {
            @Override
            public List<KeyManager> getKeyManagers(String alias, InetSocketAddress bindAddress) {
                return null;
            }

            @Override
            public List<TrustManager> getTrustManagers(String alias, InetSocketAddress address) {
                return address.getPort() == namingPort.getAsInt() ? null : List.<TrustManager>of(new TrustAnyManager());
            }
        });
    }
}
