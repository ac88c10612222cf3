package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;

import java.net.ConnectException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.influxdb.InfluxDBException;

/**
 * HttpConnectionTester extension for /Https/ connection to influxdb server.
 */
public class HttpsConnectionTester extends HttpConnectionTester {

    private static final Logger LOGGER = LogHelper.getMyLogger(HttpsConnectionTester.class);

    private static final String WRONG_PROTOCOL_MSG = "Unsupported or unrecognized SSL message";

    private final InfluxdbSSLManager influxdbSslManager;

    /**
     * Create an HttpsConnectionTester.
     *
     * @param connectionProvider the connetion provider that wil used for perform
     * effective connection test
     * @param sslMgrKeyStore the keystore that will be used to perform https
     * certificates storage check.
     */
    public HttpsConnectionTester(ConnectionProvider connectionProvider, InfluxdbSSLManager sslMgrKeyStore) {
        super(connectionProvider);
        Objects.requireNonNull(sslMgrKeyStore, "sslManagerkeystore cannot be null");
        this.influxdbSslManager = sslMgrKeyStore;
    }

    @Override
    /**
     * Performs the HTTPS connection and authentication (if info provided)
     * and maps failures to a test operation result.
     *
     */
    protected InfluxDbTestOperationResult connectAndAuthenticate() {
        try {
            return performConnectAndAuth();
        } catch (InfluxDBException e) {
            LOGGER.log(Level.SEVERE, "Authentication failed; exception while authenticating user: {0}", e.getMessage());
            if (e.getCause() instanceof ConnectException) {
                return InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED;
            } else if (e.getCause() instanceof SSLHandshakeException) {
                return InfluxDbTestOperationResult.ITOR_SSL_ERROR;
            } else if (e instanceof InfluxDBException.AuthorizationFailedException) {
                return InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
            } else if (e.getCause() instanceof SSLException) {
                if (WRONG_PROTOCOL_MSG.equals(e.getCause().getMessage())) {
                    return InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL;
                }
            }
        }
        return InfluxDbTestOperationResult.ITOR_OPP_ERROR;
    }

    @Override
    /**
     * 
     * Sets the certification confirmation
     * @param confirmed 
     */
    public void confirmCertificates(boolean confirmed) {
        new Thread(() -> influxdbSslManager.getCertificateConfirmer().certificateConfirmed(confirmed)).start();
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
        return urlForTest;
    }
}
