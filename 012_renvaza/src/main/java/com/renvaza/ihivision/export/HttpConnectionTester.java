/*
 * Tests an InfluxDB 1.x server over HTTP on a new background thread and reports a single
 * InfluxdbConnectionTestEvent through KernelControlImpl. The worker gets a connection from the
 * provider and checks reachability and authentication with SHOW DATABASES. It then checks write
 * permission with CREATE DATABASE on the configured database name. The connection and urlForTest
 * fields are shared between that thread and the helper methods, and the worker ends by clearing
 * the connection and telling the provider, cast to ConnectionTestManager, to reset its tester.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;

import java.net.ConnectException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBException;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;

/**
 * Helper class performing a connection test for influxdb
 */
public class HttpConnectionTester implements ConnectionTester {

    /**
     * Statement to test authN
     */
    private static final String AUTH_STATEMENT = "SHOW DATABASES";

    /**
     * Statement to test write permision
     */
    private static final String CHECK_WRITE_PERM_STATEMENT = "CREATE DATABASE ";

    /**
     * Server message returned when trying to used HTTP protocol while the server has enabled HTTPS
     */
    private static final String WRONG_PROTOCOL_MSG = "Client sent an HTTP request to an HTTPS server";

    /**
     * Influxdb database name taken from the user preferences
     */
    protected static final String DB_NAME = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);

    /**
     * Logger instance
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(HttpConnectionTester.class);

    /**
     * ConnectionProvider instance
     */
    protected final ConnectionProvider connectionProvider;

    /**
     * Set by the worker thread before the helpers run and set back to null at the end;
     * performConnectAndAuth and haveWritePermision dereference it, so they need it set.
     */
    protected InfluxDB connection;

    /**
     * URL of the test in progress; it is recorded when a test starts and not cleared afterwards.
     */
    protected String urlForTest;

    /**
     * One and only constructor
     * @param connectionProvider ConnectionProvider instance
     */
    public HttpConnectionTester(ConnectionProvider connectionProvider) {
        Objects.requireNonNull(connectionProvider, "connectionProvider cannot be null");
        this.connectionProvider = connectionProvider;

    }

    @Override
    public void testConnection(InfluxdbConnectionInfo info) {
        // Returns at once; the outcome reaches callers only through the event sent from this
        // thread.
        new Thread(
                () -> {
                    LOGGER.log(Level.INFO, "Testing {0} connection", InfluxdbExporter.getTransportType(info));
                    try {
                        urlForTest = info.url;
                        connection = connectionProvider.getInfluxdbV1Connection(info);
                        InfluxDbTestOperationResult connectResult = connectAndAuthenticate();
                        // The write check runs only after a successful authentication; any other
                        // connect result is forwarded unchanged.
                        if (InfluxDbTestOperationResult.ITOR_OK == connectResult) {
                            if (haveWritePermision()) {
                                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OK, new String[]{""});
                                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
                            } else {
                                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_NO_WRITE_PERMISSION, new String[]{""});
                                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
                            }
                        } else {
                            InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(connectResult, new String[]{""});
                            KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
                        }
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exeception while connecting to influxdb 1x server", e);
                        InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED, new String[]{""});
                        KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
                    }
                    // Runs after both success and failure, so the next test starts without a
                    // leftover connection.
                    connection = null;
                    ((ConnectionTestManager)connectionProvider).resetConnectionTester();
                }
        ).start();
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        // no certificates to confirm for http connections
    }

    /**
     * A non-null query result counts as success and null as an authentication failure;
     * InfluxDBException is left for connectAndAuthenticate to classify.
     */
    protected final InfluxDbTestOperationResult performConnectAndAuth() throws InfluxDBException {
        LOGGER.info("Connect and authenticate");
        QueryResult queryResult = connection.query(new Query(AUTH_STATEMENT));
        if (queryResult != null) {
            LOGGER.info("Authentication succeeded");
            return InfluxDbTestOperationResult.ITOR_OK;
        }
        LOGGER.info("Authentication failed");
        return InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
    }

    /**
     * Maps exceptions in a fixed order: a ConnectException cause gives
     * ITOR_CONNECTION_NOT_ESTABLISHED, AuthorizationFailedException gives
     * ITOR_AUTHENTICATION_FAILED, a message starting with WRONG_PROTOCOL_MSG gives
     * ITOR_WRONG_PROTOCOL, and anything else gives ITOR_OPP_ERROR.
     */
    protected InfluxDbTestOperationResult connectAndAuthenticate() {
        try {
            InfluxDbTestOperationResult result = performConnectAndAuth();
            return result;
        } catch (InfluxDBException e) {
            LOGGER.log(Level.SEVERE, "Authentication failed; exception while authenticating user: {0}", e.getMessage());
            if (e.getCause() instanceof ConnectException) {
                return InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED;
            }
            if (e instanceof InfluxDBException.AuthorizationFailedException) {
                return InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
            }
            if (e.getMessage() != null && e.getMessage().startsWith(WRONG_PROTOCOL_MSG)) {
                return InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL;
            }
            return InfluxDbTestOperationResult.ITOR_OPP_ERROR;
        }
    }

    /**
     * Uses DB_NAME, which is read once when the class loads, so later preference changes are not
     * reflected. A null result or an InfluxDBException both yield false.
     */
    protected boolean haveWritePermision() {
        LOGGER.info("Testing write permisions");
        try {
            QueryResult queryResult = connection.query(
                    new Query(CHECK_WRITE_PERM_STATEMENT + DB_NAME)
            );
            if (queryResult != null) {
                LOGGER.info("Authenticated connection has write permisions");
                return true;
            }
        } catch (InfluxDBException e) {
            LOGGER.log(Level.SEVERE, "Exception while testing write permisions: {0}", e.getMessage());
        }
        LOGGER.info("Authenticated connection doesn't have write permisions");
        return false;
    }

    /**
     * Always true, because this tester handles only plain HTTP.
     */
    @Override
    public boolean isHttpConnectionTestInProgress() {
        return true;
    }

    /**
     * Always false, because no HTTPS test is ever run here.
     */
    @Override
    public boolean isHttpsConnectionTestInProgress() {
        return false;
    }

    /**
     * Always null, because there is no HTTPS URL under test.
     */
    @Override
    public String getHttpsUrlUnderTest() {
        return null;
    }
}
