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
 * Implementation of {@link ConnectionTester} interface that tests
 * http connections against influxdb server.
 */
public class HttpConnectionTester implements ConnectionTester {
    /**
     * The statement used for testing user authentication against
     * influxdb server.
     */
    private static final String AUTH_STATEMENT = "SHOW DATABASES";
    /**
     * The statement used for testing database writing permission
     * for influxdb server.
     */
    private static final String CHECK_WRITE_PERM_STATEMENT = "CREATE DATABASE ";
    /**
     * The constant that defines the messages that is returned by influxdb
     * server if one is trying to connect to an TLS influxdb server with
     * a non-TLS client connection.
     */
    private static final String WRONG_PROTOCOL_MSG
        = "Client sent an HTTP request to an HTTPS server";
    /**
     * The database name to be tested .
     */
    protected static final String DB_NAME
        = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);

    /**
     * Local reference to logger 
     */
    private static final Logger LOGGER
        = LogHelper.getMyLogger(HttpConnectionTester.class);

    /**
     * The connection provider associated with this instance.
     */
    protected final ConnectionProvider connectionProvider;
    /**
     * The storage for connection instance.
     */
    protected InfluxDB connection;
    /**
     * The connection url associated with the test.
     */
    protected String urlForTest;

    /**
     * Create an instance with given parameters.
     *
     * @param connectionProvider The not null {@link ConnectionProvider}
     *     instance.
     */
    public HttpConnectionTester(ConnectionProvider connectionProvider) {
        // Fails fast here, because the test thread casts and calls the provider later.
        Objects.requireNonNull(connectionProvider, "connectionProvider cannot be null");
        this.connectionProvider = connectionProvider;
    }

    /**
     * Performs the connection test in a separate thread.<br/>
     * The result of the test is sent as an influxdb connection event
     * and the tester is released afterwards.
     *
     * @param connectionInfo Details about the connection metadata that
     *     will be tested.
     */
    @Override
    public void testConnection(final InfluxdbConnectionInfo connectionInfo) {
        // Each call starts a new thread, and the outcome is reported only through
        // sendInfluxdbConnectionEvent. On every path, connection is then cleared and the provider
        // releases this tester, so the provider must be a ConnectionTestManager.
        new Thread(() -> {
            LOGGER.log(
                Level.INFO,
                "Testing {0} connection",
                InfluxdbExporter.getTransportType(connectionInfo));
            try {
                connection = connectionProvider.getInfluxdbConnection(connectionInfo);
                urlForTest = connectionInfo.url;
                InfluxDbTestOperationResult connectResult = connectAndAuthenticate();
                // Write permission is checked only after connection and authentication succeed.
                if (InfluxDbTestOperationResult.ITOR_OK == connectResult) {
                    // test write permissions
                    if (haveWritePermision()) {
                        InfluxdbConnectionTestEvent event =
                            new InfluxdbConnectionTestEvent(
                                InfluxDbTestOperationResult.ITOR_OK,
                            new String[] {""});
                        KernelControlImpl.instance()
                            .sendInfluxdbConnectionEvent(event);
                    } else {
                        InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(
                            InfluxDbTestOperationResult.ITOR_NO_WRITE_PERMISSION,
                            new String[] {""});
                        KernelControlImpl.instance()
                            .sendInfluxdbConnectionEvent(event);
                    }
                } else {
                    InfluxdbConnectionTestEvent event
                        = new InfluxdbConnectionTestEvent(
                            connectResult, new String[] {""});
                    KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
                }
            } catch (Exception e) {
                // Any other failure, including failure to obtain the connection, is reported as
                // ITOR_CONNECTION_NOT_ESTABLISHED.
                LOGGER.log(
                    Level.SEVERE,
                    "Exeception while connecting to influxdb server",
                    e);
                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(
                    InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED,
                    new String[] {""});
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
            }
            // clean connection
            connection = null;
            // release tester 
            ((ConnectionTestManager)connectionProvider).resetConnectionTester();
        }).start();
    }

    /**
     * Used for testing connection and authentication with influxdb server.
     *
     * @return connection and authentication operation result.
     * @throws InfluxDBException In case of some unexpected errors.
     */
    protected final InfluxDbTestOperationResult performConnectAndAuth()
            throws InfluxDBException {
        // Requires connection to be set by testConnection first. Any non-null result counts as
        // success.
        LOGGER.info("Connect and authenticate");
        QueryResult queryResult = connection.query(new Query(AUTH_STATEMENT));
        //now we must have received a correct query result which wil be also tested.
        if (queryResult != null) {
            LOGGER.info("Authentication succeeded");
            return InfluxDbTestOperationResult.ITOR_OK;
        }
        LOGGER.info("Authentication failed");
        return InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
    }

    /**
     * Tests connection and authentication against influxdb server.
     *
     * @return The result of connecting and authenticating user.
     */
    protected InfluxDbTestOperationResult connectAndAuthenticate() {
        try {
            return performConnectAndAuth();
        } catch (InfluxDBException e) {
            // Causes are checked in order: a refused connection, then rejected credentials, then
            // the HTTPS-only message. Anything else is ITOR_OPP_ERROR.
            LOGGER.log(
                Level.SEVERE,
                "Authentication failed; exception while authenticating user: {0}",
                e.getMessage());
            // check for exception cause. Connection issue
            if (e.getCause() instanceof ConnectException) {
                return InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED;
            }
            // check for unauthorized exception
            if (e instanceof InfluxDBException.AuthorizationFailedException) {
                return InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED;
            }
            // check for a wrong protocol connection(this issue
            // will expcted when one try to connect using http with a
            // https endpoiint.
            if (e.getMessage() != null
                && e.getMessage().startsWith(WRONG_PROTOCOL_MSG)) {
                // Matched by message prefix, so a change in the server's wording falls through to
                // ITOR_OPP_ERROR.
                return InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL;
            }
            // any other errors
            return InfluxDbTestOperationResult.ITOR_OPP_ERROR;
        }
    }

    /**
     * Tests if the authenticated connection has the permission to create
     * database inside influxdb sever.
     *
     * @return {@code true} if write permission are available or
     *     {@code false} otherwise.
     */
    protected boolean haveWritePermision() {
        // The test creates the configured database, so a successful test leaves it on the server.
        // DB_NAME is read once when the class loads, so a later change to the database-name
        // preference is not seen here.
        LOGGER.info("Testing write permisions");
        try {
            QueryResult queryResult =
                connection.query(new Query(CHECK_WRITE_PERM_STATEMENT + DB_NAME));
            //now we must have received a correct query result which wil be also tested.
            if (queryResult != null) {
                LOGGER.info("Authenticated connection has write permisions");
                return true;
            }
        } catch (InfluxDBException e) {
            LOGGER.log(
                Level.SEVERE, 
                "Exception while testing write permisions: {0}",
                e.getMessage());
        }
        // Reached both on an exception and on a null result.
        LOGGER.info("Authenticated connection doesn't have write permisions");
        return false;
    }


    /**
     * {@inheritDoc}<br/>
     * Implementation does not accept any user interaction with certificates.
     */
    @Override
    public void confirmCertificates(final boolean confirm) {
        // not needed
    }

    /**
     * {@inheritDoc}<br/>
     * For this implementation this will always be returned {@code true}.
     */
    @Override
    public boolean isHttpConnectionTestInProgress() {
        // Always true, so callers cannot use it to detect whether a test is actually running.
        return true;
    }

    /**
     * {@inheritDoc}
     * For this implementation this will always be returned {@code false}.
     */
    @Override
    public boolean isHttpsConnectionTestInProgress() {
        return false;
    }
    @Override
    public String getHttpsUrlUnderTest() {
        // This tester never tests HTTPS, so there is no URL to report.
        return null;
    }
}
