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
 * This class is responsible for testing connection to an InfluxDB 1x database via HTTP.
 */
public class HttpConnectionTester implements ConnectionTester {

    /**
     * A non-null result of this read-only statement is taken as proof that the credentials were
     * accepted.
     */
    private static final String AUTH_STATEMENT = "SHOW DATABASES";
    /**
     * The trailing space is needed because the database name is appended directly, giving for
     * example "CREATE DATABASE " + DB_NAME.
     */
    private static final String CHECK_WRITE_PERM_STATEMENT = "CREATE DATABASE ";
    /**
     * Matched only as a prefix of the exception message, which maps the failure to
     * ITOR_WRONG_PROTOCOL.
     */
    private static final String WRONG_PROTOCOL_MSG = "Client sent an HTTP request to an HTTPS server";
    /**
     * Read once when the class is initialised, so a later change of this preference is not seen by
     * this tester.
     */
    protected static final String DB_NAME = UserPrefs.instance()
            .getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);

    private static final Logger LOGGER = LogHelper.getMyLogger(HttpConnectionTester.class);

    protected final ConnectionProvider connectionProvider;

    protected InfluxDB connection;

    protected String urlForTest;

    /**
     * Constructs an HttpConnectionTester instance.
     *
     * @param connectionProvider the ConnectionProvider for managing connections.
     * @throws NullPointerException if connectionProvider is null.
     */
    public HttpConnectionTester(ConnectionProvider connectionProvider) {
        Objects.requireNonNull(
                connectionProvider,
                "connectionProvider cannot be null");
        this.connectionProvider = connectionProvider;
    }

    /**
     * Tests the connection to the InfluxDB 1x database using the provided InfluxdbConnectionInfo.
     *
     * @param influxdbConnectionInfo the connection information.
     */
    @Override
    public void testConnection(InfluxdbConnectionInfo influxdbConnectionInfo) {
        // The test runs on its own thread and its result reaches callers only as an event. Each
        // path, including the exception path, sends exactly one event.
        new Thread(() -> {
            LOGGER.log(Level.INFO, "Testing {0} connection",
                    InfluxdbExporter.getTransportType(influxdbConnectionInfo));
            try {
                // These fields are written from the worker thread and stay set until cleared after
                // the test.
                urlForTest = influxdbConnectionInfo.url;
                connection = connectionProvider.getInfluxdbV1Connection(influxdbConnectionInfo);
                InfluxDbTestOperationResult result = connectAndAuthenticate();
                if (InfluxDbTestOperationResult.ITOR_OK == result) {
                    // Write permission is probed only after authentication returned ITOR_OK, which
                    // haveWritePermision requires.
                    if (haveWritePermision()) {
                        InfluxdbConnectionTestEvent influxdbConnectionTestEvent = new InfluxdbConnectionTestEvent(
                                InfluxDbTestOperationResult.ITOR_OK, new String[]{""});
                        KernelControlImpl.instance().sendInfluxdbConnectionEvent(influxdbConnectionTestEvent);
                    } else {
                        InfluxdbConnectionTestEvent influxdbConnectionTestEvent = new InfluxdbConnectionTestEvent(
                                InfluxDbTestOperationResult.ITOR_NO_WRITE_PERMISSION, new String[]{""});
                        KernelControlImpl.instance().sendInfluxdbConnectionEvent(influxdbConnectionTestEvent);
                    }
                } else {
                    InfluxdbConnectionTestEvent influxdbConnectionTestEvent = new InfluxdbConnectionTestEvent(
                            result, new String[]{""});
                    KernelControlImpl.instance().sendInfluxdbConnectionEvent(influxdbConnectionTestEvent);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exeception while connecting to influxdb 1x server", e);
                InfluxdbConnectionTestEvent influxdbConnectionTestEvent = new InfluxdbConnectionTestEvent(
                        InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED, new String[]{""});
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(influxdbConnectionTestEvent);
            }
            // Reached after every outcome, so the manager is reset even when the test threw. The
            // provider must be a ConnectionTestManager, or this cast fails.
            connection = null;
            ((ConnectionTestManager) connectionProvider).resetConnectionTester();
        }).start();
    }

    /**
     * Confirms certificates for https requests. In this case it is noop.
     *
     * @param confirmValue whether to confirm certificates.
     */
    @Override
    public void confirmCertificates(boolean confirmValue) {
        // InfluxDB 1x requires no certificates confirmation. to be empty now.
    }

    /**
     * Checks if an HTTP connection test is currently in progress.
     *
     * @return true if an HTTP connection test is in progress; false otherwise.
     */
    @Override
    public boolean isHttpConnectionTestInProgress() {
        // This class handles plain HTTP only, so it always answers true here and false for HTTPS.
        return true;
    }

    /**
     * Checks if an HTTPS connection test is currently in progress.
     *
     * @return true if an HTTPS connection test is in progress; false otherwise.
     */
    @Override
    public boolean isHttpsConnectionTestInProgress() {
        // cannot be https
        return false;
    }

    /**
     * Retrieves the HTTPS URL being tested.
     *
     * @return the HTTPS URL under test.
     */
    @Override
    public String getHttpsUrlUnderTest() {
        // cannot be https
        return null;
    }

    /**
     * Connects to the InfluxDB server and authenticates the connection.
     *
     * @return an InfluxDbTestOperationResult representing the result of the authentication.
     */
    protected final InfluxDbTestOperationResult performConnectAndAuth() throws InfluxDBException {
        LOGGER.info("Connect and authenticate");
        Query query = new Query(AUTH_STATEMENT);
        // An InfluxDBException thrown here propagates to connectAndAuthenticate, which maps it to
        // a result code.
        QueryResult queryResult = connection.query(query);
        if (queryResult != null) {
            LOGGER.info("Authentication succeeded");
            return InfluxDbTestOperationResult.ITOR_OK;
        }
        LOGGER.info("Authentication failed");
        return InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
    }

    /**
     * Connects to the InfluxDB server and authenticates the connection.
     *
     * @return result of the operation.
     */
    protected InfluxDbTestOperationResult connectAndAuthenticate() {
        InfluxDbTestOperationResult result;
        try {
            result = performConnectAndAuth();
        } catch (InfluxDBException e) {
            LOGGER.log(Level.SEVERE, "Authentication failed; exception while authenticating user: {0}",
                    e.getMessage());
            // The checks run in this order and the first match wins. The message is null-checked
            // before the prefix test, and anything unmatched becomes ITOR_OPP_ERROR.
            if (e.getCause() instanceof ConnectException) {
                result = InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED;
            } else if (e instanceof InfluxDBException.AuthorizationFailedException) {
                result = InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
            } else if (e.getMessage() != null && e.getMessage().startsWith(WRONG_PROTOCOL_MSG)) {
                result = InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL;
            } else {
                result = InfluxDbTestOperationResult.ITOR_OPP_ERROR;
            }
        }
        return result;
    }

    /**
     * Checks if the authenticated connection has permission to create an InfluxDB database.
     * The authentication must be performed before calling that method
     *
     * @return true if the connection has write permissions; false otherwise.
     */
    protected boolean haveWritePermision() {
        // Returns true only when the create query returns a non-null result. A null result and an
        // exception both yield false.
        boolean res = true;
        LOGGER.info("Testing write permisions");
        try {
            // This probe creates the database if it does not exist yet.
            Query query = new Query(CHECK_WRITE_PERM_STATEMENT + DB_NAME);
            QueryResult str = connection.query(query);
            if (str == null) {
                res = false;
            } else {
                LOGGER.info("Authenticated connection has write permisions");
                return res;
            }
        } catch (InfluxDBException e) {
            res = false;
            LOGGER.log(Level.SEVERE, "Exception while testing write permisions: {0}",
                    e.getMessage());
        }
        LOGGER.info("Authenticated connection doesn't have write permisions");
        return res;
    }
}
