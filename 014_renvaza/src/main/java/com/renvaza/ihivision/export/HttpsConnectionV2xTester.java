package com.renvaza.ihivision.export;

import java.util.Objects;

public class HttpsConnectionV2xTester
    extends HttpConnectionV2xTester
{

    private final InfluxdbSSLManager influxdbSslManager;

    public HttpsConnectionV2xTester(ConnectionProvider connectionProvider,
            InfluxdbSSLManager sslManagerkeystore) {
        super(connectionProvider);
        Objects.requireNonNull(sslManagerkeystore, "sslManagerkeystore cannot be null");
        this.influxdbSslManager = sslManagerkeystore;
    }

    /**
     * Confirms certificates for https requests. In this case it just delegates to the sslManager that
     * receives conformation effectively.
     * 
     * @param confirmValue whether the certificates are confirmed.
     */
    @Override
    public void confirmCertificates(boolean confirmValue) {
        // The confirmation is handed over on a new thread, so this call returns without waiting
        // for the confirmer.
        new Thread(() -> {
            influxdbSslManager.getCertificateConfirmer().certificateConfirmed(confirmValue);
        }).start();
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
        // Set by the test thread when a test starts, and null before the first test.
        return this.urlForTest;
    }
}
