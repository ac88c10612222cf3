/*
 * Runs a staged check against an InfluxDB 2.x server on a new thread. The stages are connect, read
 * the version and readiness, check the token's rights, resolve the organization, then find or
 * create the bucket named in user preferences. The first stage that fails sends its result code as
 * a connection test event and ends the test; getting through every stage sends ITOR_OK. Exceptions
 * are mapped to result codes by type and message text. Every ending closes the client and asks the
 * provider, which must be a ConnectionTestManager, to reset its tester.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;
import com.influxdb.client.InfluxDBClient;
import com.influxdb.client.domain.Bucket;
import com.influxdb.client.domain.Ready;
import com.influxdb.exceptions.InfluxException;
import com.influxdb.exceptions.UnauthorizedException;

import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for testing http and https connections
 */
public class HttpConnectionV2xTester implements ConnectionTester {

    /**
     * The version string must start with this, e.g. "v2.7.1" is accepted and "1.8.10" is rejected.
     */
    private static final String SUPPORTED_VERSION_PREFIX = "v2.";
    /**
     * Only treated as the wrong protocol when ready() also returned null.
     */
    private static final String VERSION_RESULT_FOR_NO_CONNECTION = "unknown";
    private static final String SSL_UNRECOGNIZED = "Unsupported or unrecognized SSL message";
    private static final String FAILS_TO_CONNECT_PREFIX = "Failed to connect to";
    private static final Logger LOGGER = LogHelper.getMyLogger(HttpConnectionTester.class);

    protected final ConnectionProvider connectionProvider;
    /**
     * These are written by the test thread; a second testConnection call overwrites them. The
     * HTTPS subclass reads urlForTest back.
     */
    protected InfluxDBClient connection;
    protected String urlForTest;

    public HttpConnectionV2xTester(ConnectionProvider connectionProvider) {
        Objects.requireNonNull(connectionProvider, "connectionProvider cannot be null");
        this.connectionProvider = connectionProvider;
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo influxdbConnectionInfo) {
        // Returns at once; the caller learns the result only through the event sent from this
        // thread.
        new Thread(() -> {
            LOGGER.log(Level.INFO, "Testing {0} connection",
                    InfluxdbExporter.getTransportType(influxdbConnectionInfo));
            // Stored before connecting, so the URL under test is known even if connecting fails.
            this.urlForTest = influxdbConnectionInfo.url;
            try {
                connection = connectionProvider.getInfluxdbV2Connection(influxdbConnectionInfo);
                String version = connection.version();
                LOGGER.log(Level.INFO, "version :{0}", version);
                Ready ready = connection.ready();
                LOGGER.log(Level.INFO, "ready :{0}", ready);

                // Both conditions must hold; the transport type name is sent as extra info.
                if (VERSION_RESULT_FOR_NO_CONNECTION.equals(version) && ready == null) {
                    LOGGER.log(Level.SEVERE, "Wrong protocol: {0}",
                            InfluxdbExporter.getTransportType(influxdbConnectionInfo));
                    sendEvent(InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL,
                              new String[] {InfluxdbExporter.getTransportType(influxdbConnectionInfo).name()});
                    terminateConnectionTest(connection);
                    return;
                }
                // A rejected version string is sent back as the extra info, e.g. "1.8.10".
                if (!version.startsWith(SUPPORTED_VERSION_PREFIX)) {
                    LOGGER.log(Level.SEVERE, "Unsupported version: {0}", version);
                    sendEvent(InfluxDbTestOperationResult.ITOR_UNSUPPORTED_DB_VERSION, new String[] {version});
                    terminateConnectionTest(connection);
                    return;
                }

                // An empty organization list from the server ends the test here, before any
                // organization lookup.
                if (!ConnectionV2xUtils.tokenHasRequiredRights(connection)) {
                    LOGGER.log(Level.SEVERE, "Api token has't required rights ");
                    sendEvent(InfluxDbTestOperationResult.ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS, new String[] {""});
                    terminateConnectionTest(connection);
                    return;
                }

                Optional<String> organizationIdOptional = ConnectionV2xUtils
                        .getOrganizationId(connection, influxdbConnectionInfo.organization);
                if (!organizationIdOptional.isPresent()) {
                    LOGGER.log(Level.SEVERE, "Organization not found: {0}", influxdbConnectionInfo.organization);
                    sendEvent(InfluxDbTestOperationResult.ITOR_ORGANIZATION_NOT_FOUND,
                            new String[] {influxdbConnectionInfo.organization});
                    terminateConnectionTest(connection);
                    return;
                }

                // The bucket name comes from the database-name user preference, not from the
                // connection info.
                String bucketName = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);
                // This may create the bucket, so a test that passes can leave a new bucket on the
                // server.
                Optional<Bucket> bucket = ConnectionV2xUtils
                        .getOrCreateBucket(connection, organizationIdOptional.get(), bucketName);
                if (!bucket.isPresent()) {
                    LOGGER.log(Level.SEVERE, "Could not create bucket: {0}", bucketName);
                    sendEvent(InfluxDbTestOperationResult.ITOR_COULD_NOT_CREATE_BUCKET, new String[]{""});
                    terminateConnectionTest(connection);
                    return;
                }
                // After this the code falls through to the terminate call below the catch.
                sendEvent(InfluxDbTestOperationResult.ITOR_OK, new String[] {""});
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while connecting to influxdb 2x server", e);
                // The branches are tried in order: a prefix match for connection failures, exact
                // equality for the SSL message, and a substring match for unauthorized access.
                if (e instanceof InfluxException
                        && e.getMessage().startsWith(FAILS_TO_CONNECT_PREFIX)) {
                    sendEvent(InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED, new String[] {""});
                } else if (e instanceof InfluxException
                        && SSL_UNRECOGNIZED.equals(e.getMessage())) {
                    sendEvent(InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL, new String[] {""});
                } else if (e instanceof UnauthorizedException
                        && e.getMessage().contains("unauthorized access")) {
                    // HTTP status code 401 Unauthorized
                    sendEvent(InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED, new String[] {""});
                } else {
                    // Any other failure, including exceptions that are not InfluxException, gets
                    // the generic ITOR_OPP_ERROR.
                    sendEvent(InfluxDbTestOperationResult.ITOR_OPP_ERROR, new String[] {""});
                }
            }
            // Reached after success and after the catch; the early returns call terminate
            // themselves, so each path closes the client once.
            terminateConnectionTest(connection);
        }).start();
    }

    /**
     * Does nothing for plain HTTP; the HTTPS subclass overrides it.
     */
    @Override
    public void confirmCertificates(boolean confirmOperation) {
    }

    @Override
    public boolean isHttpConnectionTestInProgress() {
        // These are fixed values that identify the kind of tester. They do not follow a running
        // test, so this stays true before, during and after testConnection.
        return true;
    }

    @Override
    public boolean isHttpsConnectionTestInProgress() {
        return false;
    }

    @Override
    public String getHttpsUrlUnderTest() {
        return null;
    }

    /**
     * Wraps the result code and extra strings into an event and hands it to the KernelControlImpl
     * singleton.
     */
    private void sendEvent(InfluxDbTestOperationResult influxDbTestOperationResult, String[] additionalInfo) {
        InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(influxDbTestOperationResult,
                additionalInfo);
        KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
    }

    /**
     * The client is null when getting the connection threw, so it is checked before closing. The
     * provider must be a ConnectionTestManager, or the cast throws ClassCastException.
     */
    private void terminateConnectionTest(InfluxDBClient influxDBClient) {
        LOGGER.log(Level.INFO, "Terminate connection testing");
        if (influxDBClient != null) {
            influxDBClient.close();
        }
        ((ConnectionTestManager) connectionProvider).resetConnectionTester();
    }
}
