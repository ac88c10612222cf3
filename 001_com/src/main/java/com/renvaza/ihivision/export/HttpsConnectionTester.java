/*
 * Tests an HTTPS connection to an InfluxDB server by reusing the parent tester's
 * connect-and-authenticate step and turning any InfluxDBException it throws into a specific test
 * result code. The user's certificate answer is passed to the SSL manager's confirmer. The URL
 * under test is exposed so that the SSL manager's trust check can tell the tested connection from
 * any other.
 */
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

public class HttpsConnectionTester extends HttpConnectionTester
{

    private static final Logger LOGGER = LogHelper.getMyLogger( HttpsConnectionTester.class );
    private static final String WRONG_PROTOCOL_MSG = "Unsupported or unrecognized SSL message";
    private final InfluxdbSSLManager influxdbSslManager;

    public HttpsConnectionTester( final ConnectionProvider provider, final InfluxdbSSLManager influxdbSslManager )
    {
        super( provider );
        Objects.requireNonNull( influxdbSslManager, "sslManagerkeystore cannot be null" );
        this.influxdbSslManager = influxdbSslManager;
    }

    /**
     * Checks run in a fixed order: a ConnectException cause means no connection, then an
     * SSLHandshakeException cause means an SSL error, then an authorization failure, then an
     * SSLException whose message equals WRONG_PROTOCOL_MSG; anything else gives ITOR_OPP_ERROR.
     * The handshake test must come before the SSLException test because SSLHandshakeException is a
     * subclass of SSLException.
     */
    @Override
    protected InfluxDbTestOperationResult connectAndAuthenticate()
    {
        InfluxDbTestOperationResult itor;
        try {
            itor = performConnectAndAuth();
        } catch (InfluxDBException exc) {
            LOGGER.log( Level.SEVERE, "Authentication failed; exception while authenticating user: {0}",
                        exc.getMessage() );

            if (exc.getCause() instanceof ConnectException) {
                itor = InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED;
            } else if (exc.getCause() instanceof SSLHandshakeException) {
                itor = InfluxDbTestOperationResult.ITOR_SSL_ERROR;
            } else if (exc instanceof InfluxDBException.AuthorizationFailedException) {
                itor = InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
            } else if (exc.getCause() instanceof SSLException && WRONG_PROTOCOL_MSG
                .equals( exc.getCause().getMessage() )) {
                itor = InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL;
            } else {
                itor = InfluxDbTestOperationResult.ITOR_OPP_ERROR;
            }
        }
        return itor;
    }

    /**
     * Hands the answer to the confirmer on a new thread, so this call returns without waiting for
     * the confirmer.
     */
    @Override
    public void confirmCertificates( final boolean confirmed )
    {
        new Thread( () -> influxdbSslManager.getCertificateConfirmer().certificateConfirmed( confirmed ) ).start();
    }

    @Override
    public boolean isHttpConnectionTestInProgress()
    {
        return false;
    }

    @Override
    public boolean isHttpsConnectionTestInProgress()
    {
        return true;
    }

    @Override
    public String getHttpsUrlUnderTest()
    {
        return urlForTest;
    }

}
