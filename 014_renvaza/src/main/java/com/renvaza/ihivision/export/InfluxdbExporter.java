/*
 * Exports data to an InfluxDB server, using either a 1.8 client or a 2.x client depending on a
 * user preference. initExport takes EXPORTER_LOCK_OBJ, closes any existing client and stops the
 * previous ConnectionHandler. If export is enabled, it then starts a new handler thread. That
 * thread builds the client, prepares the database or bucket, marks export active and pings every 3
 * seconds, reconnecting after a failure. exportData writes only while export is active. The
 * constructor registers this exporter, as a ConnectionProvider, with the shared
 * ConnectionTestManager along with both SSL managers.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.influxdb.LogLevel;
import com.influxdb.client.InfluxDBClient;
import com.influxdb.client.InfluxDBClientFactory;
import com.influxdb.client.InfluxDBClientOptions;
import com.influxdb.client.WriteApi;
import com.influxdb.client.WriteOptions;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.influxdb.BatchOptions;
import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.influxdb.dto.Query;

/**
 * Holds the live client state shared by the caller's thread and the handler thread;
 * EXPORTER_LOCK_OBJ from the base class guards the active flag and the resets.
 */
public class InfluxdbExporter extends AbstractIhvDataExporter implements Releasable, ConnectionProvider, IhvDataExporter {

    private static final Logger LOGGER = LogHelper.getMyLogger(InfluxdbExporter.class);

    /**
     * Matched against the lower-cased URL in getTransportType, so the scheme's case does not
     * matter.
     */
    public static final String HTTPS_URL_PREFIX = "https://";

    /**
     * One SSL manager per server version, each with its own keystore file. Each supplies key and
     * trust managers and the certificate a user confirmed for a host:port key.
     */
    private final InfluxdbSSLManager sslManagerV18;
    private final InfluxdbSSLManager sslManagerV2x;

    /**
     * connect fills only the client that matches influxDBVersionValue; the other one stays null.
     */
    private InfluxDB clientV18;
    private InfluxDBClient clientV2x;
    /**
     * Built from clientV2x once the bucket exists; exportData uses it for every 2.x write.
     */
    private WriteApi clientV2writeApi;

    /**
     * Stays -1 until initExport reads the preference. Any value other than the 1.8 version's value
     * selects the 2.x path in ping and exportData.
     */
    private int influxDBVersionValue = -1;

    /**
     * The handler of the latest initExport; resetConnector stops it before a new one is made.
     */
    private ConnectionHandler connectionHandler;

    private final ConnectionTestManager connectionTestManager;

    /**
     * Constructor
     *
     * @param exportDataType Export data type
     */
    InfluxdbExporter(ExportDataType exportDataType) {
        // Both keystores are created here, under CORBAS_STORE_ROOT, with names taken from the OEM
        // properties. HTTPS clients can therefore be built as soon as the object exists.
        super(exportDataType);
        LOGGER.info("Creating influxdb certificate keystores...");
        sslManagerV18 = new InfluxdbSSLManager("influx.jks", "<KEYSTORE_PASSWORD_V18>", IndHiVisionConstants.CORBAS_STORE_ROOT.getPath());
        sslManagerV18.createSelfSignedKeyStore(
            IndHiVisionConstants.CORBAS_STORE_ROOT,
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_LOWER"),
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_DISPLAY"),
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_DISPLAY")
        );
        sslManagerV2x = new InfluxdbSSLManager("influx2x.jks", "<KEYSTORE_PASSWORD_V2X>", IndHiVisionConstants.CORBAS_STORE_ROOT.getPath());
        sslManagerV2x.createSelfSignedKeyStore(
            IndHiVisionConstants.CORBAS_STORE_ROOT,
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_LOWER"),
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_DISPLAY"),
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_DISPLAY")
        );
        // The test manager is a shared instance, so the last exporter constructed becomes its
        // connection provider.
        connectionTestManager = ConnectionTestManager.instance();
        connectionTestManager.setConnectionProvider(this);
        connectionTestManager.setSslManagerV18(sslManagerV18);
        connectionTestManager.setSslManagerV2x(sslManagerV2x);
        LOGGER.info("Influxdb certificate keystores created.");
    }

    /**
     * Initialise the export
     */
    @Override
    public void initExport() {
        LOGGER.info("Influxdb client init started");
        // Closing the old client and stopping the old handler come first, so a stale thread cannot
        // keep exporting with outdated settings.
        synchronized (EXPORTER_LOCK_OBJ) {
            resetInfluxdbClient();
            resetConnector();
            boolean exportEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED);
            final String url = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL);
            // When export is disabled, the method ends with export inactive and no handler
            // running.
            if (exportEnabled) {
                influxDBVersionValue = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION);
                if (InfluxDBVersion.IDBV_V18.value() == influxDBVersionValue) {
                    String username = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME);
                    String password = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD).getPassword();
                    // The 2.x fields organization and token are left empty for a 1.8 connection;
                    // the 2.x branch below does the reverse with username and password.
                    connectionHandler = new ConnectionHandler(new InfluxdbConnectionInfo(InfluxDBVersion.IDBV_V18, url, username, password, "", ""));
                } else {
                    String organization = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_ORGANIZATION);
                    String apiToken = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_API_TOKEN).getPassword();
                    connectionHandler = new ConnectionHandler(new InfluxdbConnectionInfo(InfluxDBVersion.IDBV_V2X, url, "", "", organization, apiToken));
                }
                // A fresh thread per initExport runs the handler until exit clears its run flag.
                Thread connectionHandlerThread = new Thread(connectionHandler);
                connectionHandlerThread.start();
            }
        }
    }

    /**
     * Check connection to influxdb server
     */
    private void ping() {
        // Only the active check is done under the lock. The network call itself runs outside it,
        // so a slow server does not block other threads waiting on the lock.
        synchronized (EXPORTER_LOCK_OBJ) {
            if (!this.isExportActive()) {
                return;
            }
        }
        // Any exception thrown by ping or version() here reaches performCheck, and checkConnection
        // then treats the connection as lost.
        if (InfluxDBVersion.IDBV_V18.value() == influxDBVersionValue) {
            clientV18.ping();
        } else {
            clientV2x.version();
        }
    }

    /**
     * Export data to influxdb server
     *
     * @param exportableData The exportable data to export
     */
    @Override
    public void exportData(ExportableData exportableData) {
        // Data arriving while no connection is up is silently skipped.
        synchronized (EXPORTER_LOCK_OBJ) {
            if (!this.isExportActive()) {
                return;
            }
        }
        if (InfluxDBVersion.IDBV_V18.value() == influxDBVersionValue) {
            // The 1.8 write goes into the batch enabled at connect; the 2.x point is buffered by
            // the write API and flushed every 5 seconds.
            clientV18.write(ExportUtils.buildInfluxDb1XData(exportableData));
        } else {
            clientV2writeApi.writePoint(ExportUtils.buildInfluxDb2XData(exportableData));
        }

        // The guard avoids building the log record when FINE is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Exported : {0}", exportableData);
        }
    }

    /**
     * Close client
     */
    private void resetInfluxdbClient() {
        // Closes and nulls whichever clients exist, then clears the active flag. A repeat call
        // therefore only clears the flag again.
        LOGGER.fine("Try to reset Influxdb client");
        synchronized (EXPORTER_LOCK_OBJ) {
            if (clientV18 != null) {
                clientV18.close();
                clientV18 = null;
                LOGGER.info("Influxdb V1.8 client reseted");
            }
            if (clientV2x != null) {
                clientV2x.close();
                clientV2x = null;
                LOGGER.info("Influxdb V2x client reseted");
            }
            setExportActive(false);
        }
    }

    /**
     * Reset connectionHandler
     */
    private void resetConnector() {
        LOGGER.fine("Try to reset Connector");
        synchronized (EXPORTER_LOCK_OBJ) {
            // The field is not nulled; calling exit on an already stopped handler just sets its
            // flags again.
            if (connectionHandler != null) {
                LOGGER.info("Connector reseted");
                connectionHandler.exit();
            }
        }
    }

    /**
     * Release method
     *
     * @param context The context
     */
    @Override
    public void release(ReleaseContext context) {
        // Performs the same teardown as the start of initExport, without starting a new handler.
        resetInfluxdbClient();
        resetConnector();
    }

    @Override
    public InfluxDB getInfluxdbV1Connection(InfluxdbConnectionInfo connInfo) {
        // The URL scheme alone decides between a plain client and one built with the 1.8 SSL
        // manager.
        final TrasportType transport = getTransportType(connInfo);
        LOGGER.info("Getting influxdb v1.8 connection");
        //depending on export transport (http | https) create influxdb client
        switch (transport) {
            case HTTP: {
                // Plain HTTP client with username and password authentication.
                InfluxDB influxDB = InfluxDBFactory.connect(connInfo.url, connInfo.username, connInfo.password);
                LOGGER.info("HTTP influx v1.8 client created");
                return influxDB;
            }
            case HTTPS: {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // The trust managers are kept in a local array because the first entry is
                    // reused below as the X509TrustManager for OkHttp.
                    TrustManager[] trustManagers = sslManagerV18.getTrustManagers(null, null).toArray(new TrustManager[0]);

                    //init the sslContext
                    sslContext.init(sslManagerV18.getKeyManagers(null, null).toArray(new KeyManager[0]), trustManagers, new SecureRandom());
                    sslContext.getDefaultSSLParameters().setNeedClientAuth(true);
                    //create a client builder
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    //add a hostnameverifier to the the builder, accepting a host name the certificate is issued for,
                    //or the certificate the user confirmed for this host and port in the connection test
                    builder.setHostnameVerifier$okhttp(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            try {
                                // Example: for hostname "myhost" and peer port 8086, the confirmed
                                // certificate is looked up under "myhost:8086". The host passes
                                // when it equals the server's leaf certificate, even if the
                                // standard name check failed.
                                return OkHostnameVerifier.INSTANCE.verify(hostname, session)
                                        || session.getPeerCertificates()[0].equals(sslManagerV18.getCertificate(hostname + ":" + session.getPeerPort()));
                            } catch (SSLPeerUnverifiedException ex) {
                                // A session without verified peer certificates is rejected.
                                return false;
                            }
                        }
                    });
                    //set the sslContext to the builder
                    builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
                    //create the client
                    InfluxDB influxDB = InfluxDBFactory.connect(connInfo.url, connInfo.username, connInfo.password, builder);
                    LOGGER.info("HTTPS influx v1.8 client created");
                    return influxDB;
                } catch (KeyManagementException | NoSuchAlgorithmException ex) {
                    LOGGER.log(Level.SEVERE, "Error while connecting via https", ex);
                }
                // Reached only after the catch, so an SSL setup failure surfaces as an unchecked
                // exception that the handler's run loop catches.
                throw new RuntimeException("HTTPS connection could not be created");
            }

            default:
                // Any transport other than HTTP or HTTPS is rejected here.
                throw new IllegalArgumentException("Invalid export type provided: " + transport);
        }
    }

    static TrasportType getTransportType(InfluxdbConnectionInfo connInfo) {
        Objects.requireNonNull(connInfo, " info cannot be null");
        if (connInfo.url.toLowerCase().startsWith(HTTPS_URL_PREFIX)) {
            return TrasportType.HTTPS;
        }
        return TrasportType.HTTP;
    }

    @Override
    public InfluxDBClient getInfluxdbV2Connection(InfluxdbConnectionInfo connInfo) {
        final TrasportType transport = getTransportType(connInfo);
        LOGGER.info("Getting influxdb v2.x connection");
        //depending on export transport (http | https) create influxdb client
        switch (transport) {
            case HTTP: {

                // The database-name preference serves as the bucket. The token is passed as a char
                // array.
                InfluxDBClient influxDBClient = InfluxDBClientFactory.create(connInfo.url, connInfo.apiToken.toCharArray(),
                    connInfo.organization, UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME)).setLogLevel(LogLevel.NONE);
                LOGGER.info("HTTP influx v2.x client created");
                return influxDBClient;
            }
            case HTTPS: {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    TrustManager[] trustManagers = sslManagerV2x.getTrustManagers(null, null).toArray(new TrustManager[0]);

                    //init the sslContext
                    sslContext.init(sslManagerV2x.getKeyManagers(null, null).toArray(new KeyManager[0]), trustManagers, new SecureRandom());
                    sslContext.getDefaultSSLParameters().setNeedClientAuth(true);
                    // The builder carries the SSL socket factory and hostname verifier into the
                    // 2.x client through okHttpClient below.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    //add a hostnameverifier to the the builder, accepting a host name the certificate is issued for,
                    //or the certificate the user confirmed for this host and port in the connection test
                    builder.setHostnameVerifier$okhttp(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            try {
                                return OkHostnameVerifier.INSTANCE.verify(hostname, session)
                                        || session.getPeerCertificates()[0].equals(sslManagerV2x.getCertificate(hostname + ":" + session.getPeerPort()));
                            } catch (SSLPeerUnverifiedException ex) {
                                return false;
                            }
                        }
                    });

                    //set the sslContext to the builder
                    builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);

                    // The options repeat the URL, bucket, organization and token that the HTTP
                    // branch passes directly to the factory.
                    InfluxDBClientOptions.Builder infClientBuilder = new InfluxDBClientOptions.Builder();
                    infClientBuilder.clientType("java");
                    infClientBuilder.url(connInfo.url);
                    infClientBuilder.bucket(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME));
                    infClientBuilder.org(connInfo.organization);
                    infClientBuilder.authenticateToken(connInfo.apiToken.toCharArray());
                    infClientBuilder.logLevel(LogLevel.BASIC);

                    infClientBuilder.okHttpClient(builder);
                    // Whatever level the options set, the created client ends up with log level
                    // NONE.
                    InfluxDBClient client = InfluxDBClientFactory.create(infClientBuilder.build()).setLogLevel(LogLevel.NONE);

                    LOGGER.info("HTTPS influx v2.x client created");
                    return client;
                } catch (KeyManagementException | NoSuchAlgorithmException ex) {
                    LOGGER.log(Level.SEVERE, "Error while connecting via https", ex);
                }
                // As in the 1.8 path, a failed SSL setup becomes an unchecked exception for the
                // caller.
                throw new RuntimeException("HTTPS connection could not be created");
            }
            default:
                throw new IllegalArgumentException("Invalid export type provided: " + transport);
        }
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo connInfo) {
        // Testing is delegated; the test manager builds its own connections through this provider.
        connectionTestManager.testConnection(connInfo);
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        // Delegates the user's answer about the certificates shown during the connection test.
        connectionTestManager.confirmCertificates(confirmed);
    }

    /**
     * Runs on its own thread to connect, watch the connection and reconnect. All three flags are
     * read and written under CONNECTOR_LOCK_OBJ, because exit is called from another thread.
     */
    class ConnectionHandler implements Runnable {

        private final Object CONNECTOR_LOCK_OBJ = new Object();
        private static final long RECONNECT_INTERVAL = 10000; // milliseconds
        private static final long CHECK_CONNECTION_INTERVAL = 3000; // milliseconds

        /**
         * flagWait keeps a wait going, flagRun keeps the outer loop going, and flagCheckConnection
         * keeps the ping loop going.
         */
        private boolean flagWait = true;
        private boolean flagRun = true;
        private boolean flagCheckConnection = true;

        private final InfluxdbConnectionInfo connectionInfo;
        /**
         * Read once when the handler is created, so a later change to the preference takes effect
         * only after the next initExport.
         */
        private final String database = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);

        public ConnectionHandler(InfluxdbConnectionInfo connectionInfo) {
            this.connectionInfo = connectionInfo;
        }

        /**
         * Try to connect every 10 seconds until connected Check the connection
         * every 3 seconds and if interrupted try to reconnect
         *
         */
        @Override
        public void run() {
            // After a normal return from checkConnection (connection lost), the loop reconnects at
            // once. Only an exception causes the 10-second wait.
            while (isFlagRun()) {
                try {
                    connect();
                    checkConnection();
                } catch (Exception ex) {
                    // Failures in connect, such as no server, bad credentials, SSL setup or a
                    // missing bucket, end up here.
                    LOGGER.log(Level.WARNING, "Connection no established; retry in {0} msec", RECONNECT_INTERVAL);
                    waitATimeOrForNotify(RECONNECT_INTERVAL);
                }
            }
        }

        /**
         * Connect to influxdb server
         */
        private void connect() {
            LOGGER.info("Connecting... ");
            // 0 is the value of the InfluxDB 1.8 version
            if (0 == influxDBVersionValue) {
                // The client is stored in the exporter's field, where ping and exportData read it.
                clientV18 = getInfluxdbV1Connection(connectionInfo);
                checkOrCreateDatabaseAndConfigureWriting();
            } else {
                clientV2x = getInfluxdbV2Connection(connectionInfo);
                checkOrCreateBucketAndConfigureWriting();
            }
            synchronized (EXPORTER_LOCK_OBJ) {
                // setExportActive(flagRun) below turns export back off if exit was called while
                // connecting.
                exportActive = true;
            }
            LOGGER.info("Influxdb client connected");
            EventManager.instance().addEvent(
                Severity.ES_INFO, // Severity
                Category.EC_INFLUX_DB,
                System.getProperty("user.name"), // User
                "EVENT_KERNEL", // Kernel
                "", // Device
                "EVENT_CONNECTED_TO_INFLUXDB", // Event text key
                ""     // Parameters
            );
            setExportActive(flagRun);
        }

        private void checkOrCreateDatabaseAndConfigureWriting() {
            // The create statement is sent on every connect before the database is selected and
            // batching is enabled.
            clientV18.query(new Query("CREATE DATABASE " + quoteIdentifier(this.database)));
            clientV18.setDatabase(this.database);
            clientV18.enableBatch(this.getBatchOptionsForV1());
        }

        /**
         * Quote an InfluxQL identifier so it cannot alter the statement
         */
        private String quoteIdentifier(String identifier) {
            // Example: the name my"db becomes "my\"db", with enclosing quotes. A null name becomes
            // "null".
            return "\"" + String.valueOf(identifier).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        private BatchOptions getBatchOptionsForV1() {
            // Per BatchOptions, once the batch queue is full new points are dropped and logged
            // instead of blocking the caller. Write failures are logged as well.
            return BatchOptions.DEFAULTS.dropActionsOnQueueExhaustion(true)
                .exceptionHandler((failedPoints, throwable) -> LOGGER.log(Level.WARNING, "Exception while batching export", throwable))
                .droppedActionHandler(point -> LOGGER.log(Level.WARNING, "Export dropped for point {0}", point.lineProtocol(TimeUnit.MILLISECONDS)));
        }

        private void checkOrCreateBucketAndConfigureWriting() {
            LOGGER.info("check or create bucket ");
            // The version call comes first, so an unreachable server fails before the organization
            // lookup.
            clientV2x.version();
            Optional<String> orgId = ConnectionV2xUtils.getOrganizationId(clientV2x, this.connectionInfo.organization);
            // Both the organization ID and the bucket are required. Without them the exception
            // sends run into its 10-second retry.
            if (orgId.isPresent() && ConnectionV2xUtils.getOrCreateBucket(clientV2x, orgId.get(), this.database).isPresent()) {
                // Points are flushed to the server at most 5000 ms apart.
                clientV2writeApi = clientV2x.makeWriteApi(
                    WriteOptions.builder()
                        .flushInterval(5000)
                        .build()
                );
            } else {
                LOGGER.log(Level.WARNING, "Could not get or create required bucket");
                throw new RuntimeException("Could not get or create required bucket");
            }

        }

        /**
         * Check the connection every 3 seconds until it is lost or stopped
         */
        private void checkConnection() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                // Copying flagRun means an exit that arrives before this point skips the ping loop
                // entirely.
                this.flagCheckConnection = this.flagRun;
            }
            while (isFlagCheckConnection()) {
                try {
                    // The first failed ping ends the loop. A disconnect event is then raised and
                    // export is marked inactive.
                    performCheck();
                    waitATimeOrForNotify(CHECK_CONNECTION_INTERVAL);
                } catch (Exception ex) {
                    synchronized (CONNECTOR_LOCK_OBJ) {
                        this.flagCheckConnection = false;
                    }
                }
            }
            LOGGER.warning("Influxdb client disconnected");
            EventManager.instance().addEvent(
                Severity.ES_WARNING, // Severity
                Category.EC_INFLUX_DB,
                System.getProperty("user.name"), // User
                "EVENT_KERNEL", // Kernel
                "", // Device
                "EVENT_DISCONNECTED_FROM_INFLUXDB", // Event text key
                ""     // Parameters
            );
            // Export stays inactive until the next successful connect in run.
            setExportActive(false);
        }

        private void performCheck() {
            ping();
        }

        /**
         * Returns after mSek milliseconds, on exit's notify, or on a spurious wakeup. An interrupt
         * is logged and the wait restarts with the full time.
         */
        private void waitATimeOrForNotify(long mSek) {
            synchronized (CONNECTOR_LOCK_OBJ) {
                this.flagWait = true;
                while (this.flagWait) {
                    try {
                        CONNECTOR_LOCK_OBJ.wait(mSek);
                        this.flagWait = false;
                    } catch (InterruptedException ex) {
                        LOGGER.log(Level.SEVERE, "", ex);
                    }
                }
            }
        }

        /**
         * Clears all flags and wakes the waiting thread. A connect already in progress is not cut
         * short; the loops end at their next flag check.
         */
        public void exit() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                this.flagWait = false;
                this.flagRun = false;
                this.flagCheckConnection = false;
                CONNECTOR_LOCK_OBJ.notify();
            }
        }

        /**
         * Reading under the lock makes exit's change visible to the handler thread.
         */
        private boolean isFlagRun() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                return this.flagRun;
            }
        }

        /**
         * Same lock as exit, so the ping loop sees the cleared flag on its next pass.
         */
        private boolean isFlagCheckConnection() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                return this.flagCheckConnection;
            }
        }

    }

}
