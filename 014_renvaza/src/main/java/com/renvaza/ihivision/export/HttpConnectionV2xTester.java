/*
 * Runs an InfluxDB 2.x connection check on a background thread and reports the outcome to the
 * kernel as a test event. The thread gets a client from the connection provider and then checks,
 * in order, the server version and readiness, the API token's rights and the organization. Last,
 * it finds or creates the bucket named by the database-name preference. The first failing check
 * sends its own result code and stops, and exceptions are mapped by type and message to a result
 * code. Every path ends in terminateConnectionTest, which closes the client and asks the provider,
 * cast to ConnectionTestManager, to reset its tester.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;
import com.influxdb.client.InfluxDBClient;
import com.influxdb.client.domain.Ready;
import com.influxdb.exceptions.InfluxException;
import com.influxdb.exceptions.UnauthorizedException;

import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpConnectionV2xTester implements ConnectionTester {

    /**
     * A version that does not start with this prefix, such as "1.8.10", is reported as
     * ITOR_UNSUPPORTED_DB_VERSION with the version string as its detail.
     */
    private static final String SUPPORTED_VERSION_PREFIX = "v2.";
    /**
     * When the version equals this string and readiness is null, the server is taken to have
     * answered in another protocol.
     */
    private static final String VERSION_RESULT_FOR_NO_CONNECTION = "unknown";
    private static final String SSL_UNRECOGNIZED = "Unsupported or unrecognized SSL message";
    private static final String FAILS_TO_CONNECT_PREFIX = "Failed to connect to";
    /**
     * The logger is named after HttpConnectionTester, so records from this class and from the v1
     * tester go to the same logger.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(HttpConnectionTester.class);

    protected final ConnectionProvider connectionProvider;

    /**
     * Set by the background thread at the start of each test; terminateConnectionTest closes it
     * but does not clear it.
     */
    protected InfluxDBClient connection;

    /**
     * Assigned before the try, so the HTTPS subclass can report the URL under test even when
     * getting the client throws.
     */
    protected String urlForTest;

    public HttpConnectionV2xTester(ConnectionProvider connectionProvider) {
        Objects.requireNonNull(connectionProvider, "connectionProvider cannot be null");
        this.connectionProvider = connectionProvider;
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo influxdbConnectionInfo) {
        new Thread(() -> {
            LOGGER.log(Level.INFO, "Testing {0} connection",
                    InfluxdbExporter.getTransportType(influxdbConnectionInfo));
            urlForTest = influxdbConnectionInfo.url;
            try {

                connection = connectionProvider.getInfluxdbV2Connection(influxdbConnectionInfo);
                String version = connection.version();
                LOGGER.log(Level.INFO, "version :{0}", version);
                Ready ready = connection.ready();
                LOGGER.log(Level.INFO, "ready :{0}", ready);
                // Both conditions must hold. An "unknown" version with a non-null readiness falls
                // through to the prefix check, fails it and is reported as an unsupported version.
                if (VERSION_RESULT_FOR_NO_CONNECTION.equals(version) && ready == null) {
                    LOGGER.log(Level.SEVERE, "Wrong protocol: {0}",
                            InfluxdbExporter.getTransportType(influxdbConnectionInfo));
                    sendEvent(
                            InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL,
                            new String[] { InfluxdbExporter.getTransportType(influxdbConnectionInfo).name() });
                    // The return skips the closing call after the catch, so each early exit closes
                    // the client and resets the tester itself.
                    terminateConnectionTest(connection);
                    return;
                }
                if (!version.startsWith(SUPPORTED_VERSION_PREFIX)) {
                    LOGGER.log(Level.SEVERE, "Unsupported version: {0}", version);
                    sendEvent(
                            InfluxDbTestOperationResult.ITOR_UNSUPPORTED_DB_VERSION,
                            new String[] { version });
                    terminateConnectionTest(connection);
                    return;
                }
                if (!ConnectionV2xUtils.tokenHasRequiredRights(connection)) {
                    LOGGER.log(Level.SEVERE, "Api token has't required rights ");
                    sendEvent(
                            InfluxDbTestOperationResult.ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS,
                            new String[] { "" });
                    terminateConnectionTest(connection);
                    return;
                }
                Optional<String> organizationIdOpt =
                        ConnectionV2xUtils.getOrganizationId(connection, influxdbConnectionInfo.organization);
                if (!organizationIdOpt.isPresent()) {
                    LOGGER.log(Level.SEVERE, "Organization not found: {0}",
                            influxdbConnectionInfo.organization);
                    sendEvent(
                            InfluxDbTestOperationResult.ITOR_ORGANIZATION_NOT_FOUND,
                            new String[] { influxdbConnectionInfo.organization });
                    terminateConnectionTest(connection);
                    return;
                }

                // Read when the test runs, so a changed preference applies to the next test.
                String bucketName = UserPrefs.instance()
                        .getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);
                Optional<?> bucket =
                        ConnectionV2xUtils.getOrCreateBucket(
                                connection,
                                organizationIdOpt.get(),
                                bucketName);
                if (!bucket.isPresent()) {
                    LOGGER.log(Level.SEVERE, "Could not create bucket: {0}", bucketName);
                    sendEvent(
                            InfluxDbTestOperationResult.ITOR_COULD_NOT_CREATE_BUCKET,
                            new String[] { "" });
                    terminateConnectionTest(connection);
                    return;
                }
                // everything is fine
                sendEvent(InfluxDbTestOperationResult.ITOR_OK, new String[] { "" });
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while connecting to influxdb 2x server", e);
                // Order matters: UnauthorizedException is a subclass of InfluxException in this
                // client library, so it reaches its own branch only when its message matches
                // neither earlier test.
                if (e instanceof InfluxException && e.getMessage().startsWith(FAILS_TO_CONNECT_PREFIX)) {
                    sendEvent(InfluxDbTestOperationResult.ITOR_CONNECTION_NOT_ESTABLISHED, new String[] { "" });
                } else if (e instanceof  InfluxException &&  SSL_UNRECOGNIZED.equals(e.getMessage())) {
                    sendEvent(InfluxDbTestOperationResult.ITOR_WRONG_PROTOCOL, new String[] { "" });
                } else if (e instanceof UnauthorizedException && e.getMessage().contains("unauthorized access")) {
                    sendEvent(InfluxDbTestOperationResult.ITOR_AUTHENTICATION_FAILED, new String[] { "" });
                } else {
                    sendEvent(InfluxDbTestOperationResult.ITOR_OPP_ERROR, new String[] { "" });
                }
            }
            // Reached after the OK event or after a caught exception, so every path without an
            // early return closes the client and resets the tester here.
            terminateConnectionTest(connection);
        }).start();
    }

    @Override
    public void confirmCertificates(boolean confirmValue) {
        // InfluxDB 2x and http requires no certificates confirmation. to be empty now
    }

    @Override
    public boolean isHttpConnectionTestInProgress() {
        // This tester handles only plain HTTP, so the flag is constant; HttpsConnectionV2xTester
        // overrides both flags.
        return true;
    }

    @Override
    public boolean isHttpsConnectionTestInProgress() {
        // cannot be https
        return false;
    }

    @Override
    public String getHttpsUrlUnderTest() {
        // cannot be https
        return null;
    }

    /**
     * Wraps the result code and its details in a test event and hands it to the kernel singleton.
     */
    private void sendEvent(InfluxDbTestOperationResult testResult, String[] details) {
        InfluxdbConnectionTestEvent influxdbConnectionTestEvent = new InfluxdbConnectionTestEvent(testResult,
                details);
        KernelControlImpl.instance().sendInfluxdbConnectionEvent(influxdbConnectionTestEvent);
    }

    /**
     * Closes the client only if one was obtained, then has the provider, which must also be a
     * ConnectionTestManager, reset its tester.
     */
    private void terminateConnectionTest(InfluxDBClient coontection) {
        LOGGER.log(Level.INFO, "Terminate connection testing");
        if (coontection != null) {
            coontection.close();
        }
        ((ConnectionTestManager) connectionProvider).resetConnectionTester();
    }
}
