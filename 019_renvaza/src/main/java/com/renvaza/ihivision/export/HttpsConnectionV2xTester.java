/*
 * Runs the same staged test as the HTTP tester, adding an SSL manager whose certificate confirmer
 * receives the user's decision. Its flags report an HTTPS test, and it exposes the URL under test.
 */
package com.renvaza.ihivision.export;

import java.util.Objects;

public class HttpsConnectionV2xTester extends HttpConnectionV2xTester {
    private final InfluxdbSSLManager influxdbSSLManager;

    public HttpsConnectionV2xTester(ConnectionProvider connectionProvider, InfluxdbSSLManager sslMgrKeyStore) {
        super(connectionProvider);
        Objects.requireNonNull(sslMgrKeyStore, "sslManagerkeystore cannot be null");
        influxdbSSLManager = sslMgrKeyStore;
    }

    @Override
    public void confirmCertificates(boolean confirmOperation) {
        // Runs on a new thread, so the caller is not blocked while certificateConfirmed runs.
        new Thread(() ->
                influxdbSSLManager
                        .getCertificateConfirmer()
                        .certificateConfirmed(confirmOperation)
        ).start();
    }

    @Override
    public boolean isHttpConnectionTestInProgress() {
        return false;
    }

    @Override
    public boolean isHttpsConnectionTestInProgress() {
        return true;
    }

    @Override
    public String getHttpsUrlUnderTest() {
        // Null until the test thread sets it in testConnection.
        return urlForTest;
    }
}
