/*
 * Exports data points to an InfluxDB server, using the org.influxdb client for a 1.8 server and
 * the com.influxdb client for a 2.x server, chosen by the version stored in user preferences.
 * initExport closes any earlier client, stops any earlier handler, and starts a ConnectionHandler
 * thread. That thread builds the client, prepares the database or bucket and marks export active,
 * then pings every three seconds until a check fails, after which it reconnects. exportData and
 * ping share the client fields and the exportActive flag with that thread, check the flag under
 * EXPORTER_LOCK_OBJ, and do nothing while export is inactive. HTTPS clients take their key and
 * trust managers from two keystores prepared at construction, which are also handed to the
 * connection test manager.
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
import com.influxdb.client.domain.Bucket;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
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
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;

/**
 * Acts both as the exporter and as the ConnectionProvider that ConnectionTestManager uses to build
 * clients when a connection is tested, so tests and real exports go through the same
 * client-building code.
 */
public class InfluxdbExporter extends AbstractIhvDataExporter
        implements IhvDataExporter, ConnectionProvider, Releasable {

    private static final Logger LOGGER = LogHelper.getMyLogger(InfluxdbExporter.class);
    public static final String HTTPS_URL_PREFIX = "https://";
    /**
     * One keystore per server generation; each HTTPS client and its hostname check use only the
     * manager for its own version.
     */
    private final InfluxdbSSLManager sslManagerV18;
    private final InfluxdbSSLManager sslManagerV2x;
    /**
     * After a successful connect only the client for the configured version is set;
     * resetInfluxdbClient closes and nulls both.
     */
    private InfluxDB clientV18;
    private InfluxDBClient clientV2x;
    /**
     * Created from clientV2x once the bucket exists; exportData writes 2.x points through it.
     */
    private WriteApi clientV2writeApi;
    /**
     * Stays -1 until initExport runs with export enabled; ping and exportData compare it with
     * IDBV_V18.value() and take the 2.x branch for any other value.
     */
    private int influxDBVersionValue = -1;
    /**
     * Runnable of the current connection thread; a later initExport calls exit() on it before
     * replacing it.
     */
    private ConnectionHandler connectionHandler;
    private final ConnectionTestManager connectionTestManager;

    /**
     * Package-private; asks each SSL manager to create its keystore under CORBAS_STORE_ROOT,
     * passing three OEM property values, before the test manager is wired up.
     */
    InfluxdbExporter(ExportDataType exportDataType) {
        super(exportDataType);

        LOGGER.info("Creating influxdb certificate keystores...");
        sslManagerV18 = new InfluxdbSSLManager("influx.jks", "<influx-v18-keystore-password>", IndHiVisionConstants.CORBAS_STORE_ROOT.getPath());
        sslManagerV18.createSelfSignedKeyStore(IndHiVisionConstants.CORBAS_STORE_ROOT,
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_LOWER"), IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_DISPLAY"),
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_DISPLAY"));

        sslManagerV2x = new InfluxdbSSLManager("influx2x.jks", "<influx-v2x-keystore-password>", IndHiVisionConstants.CORBAS_STORE_ROOT.getPath());
        sslManagerV2x.createSelfSignedKeyStore(IndHiVisionConstants.CORBAS_STORE_ROOT,
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_LOWER"), IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_DISPLAY"),
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_DISPLAY"));

        // Gives the test manager this provider and both SSL managers, so testConnection and
        // confirmCertificates, which only delegate, work against the keystores the export clients
        // use.
        connectionTestManager = ConnectionTestManager.instance();
        connectionTestManager.setConnectionProvider(this);
        connectionTestManager.setSslManagerV18(sslManagerV18);
        connectionTestManager.setSslManagerV2x(sslManagerV2x);

        LOGGER.info("Influxdb certificate keystores created.");
    }



    /**
     * Init export works in asynchronous mode. A connection handler thread takes the influxDB
     * connection parameters and tries to establish the connection, retrying every 10s.
     * Once connected, the same thread watches the connection:
     *      1. Sets property exportActive according to the connection state.
     *      2. Checks the connection every three seconds.
     *      3. In case the connection drops, sets property exportActive false and reconnects.
     */
    @Override
    public void initExport()    {
        LOGGER.info("Influxdb client init started");

        // Both resets run first, so turning export off or changing URL, version or credentials
        // never leaves an old client or handler thread in use; resetInfluxdbClient also clears
        // exportActive.
        synchronized (EXPORTER_LOCK_OBJ)    {
            resetInfluxdbClient();
            resetConnector();
            boolean enabled = UserPrefs.instance().getBoolProperty(
                        UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED);

            String serverUrl = UserPrefs.instance().getStringProperty(
                    UserPrefs.PROPERTY_INFLUXDB_SERVER_URL);

            // When disabled, nothing more happens: clients stay null and export stays inactive
            // until a later initExport.
            if(enabled) {
                influxDBVersionValue = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION);

                // A 1.8 server authenticates with user name and password, so organization and
                // token are passed empty; the 2.x branch does the reverse.
                if (InfluxDBVersion.IDBV_V18.value() == influxDBVersionValue) {
                    String user = UserPrefs.instance().getStringProperty(
                            UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME);
                    String password = UserPrefs.instance().getPasswordStringProperty(
                            UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD).getPassword();

                    connectionHandler = new ConnectionHandler(new InfluxdbConnectionInfo(InfluxDBVersion.IDBV_V18, serverUrl, user, password,"",""));
                }
                else {
                    String organization = UserPrefs.instance().getStringProperty(
                            UserPrefs.PROPERTY_INFLUXDB_ORGANIZATION);
                    String apiToken = UserPrefs.instance().getPasswordStringProperty(
                            UserPrefs.PROPERTY_INFLUXDB_API_TOKEN).getPassword();

                    connectionHandler = new ConnectionHandler(new InfluxdbConnectionInfo(
                            InfluxDBVersion.IDBV_V2X, serverUrl, "", "", organization, apiToken));
                }

                // Connecting runs on its own thread so initExport returns at once; exportData
                // drops data until connect() succeeds.
                new Thread(connectionHandler).start();
            }
        }
    }

    /**
     * When export is inactive it returns without contacting the server, so checkConnection counts
     * that as a passed check. Any exception from the server call propagates and ends the check
     * loop as a lost connection.
     */
    private void ping() {
        synchronized (EXPORTER_LOCK_OBJ)    {
            if(!isExportActive())   {
                return;
            }
        }

        // A 1.8 server is probed with ping(); a 2.x server with a version() request.
        if(InfluxDBVersion.IDBV_V18.value() == influxDBVersionValue) {
            clientV18.ping();
        }
        else {
            clientV2x.version();
        }
    }

    /**
     * Data arriving while export is inactive is silently discarded. The 1.8 write goes into the
     * batch set up in checkOrCreateDatabaseAndConfigureWriting, and the 2.x point into the write
     * API that flushes at least every 5000 ms.
     */
    @Override
    public void exportData(ExportableData exportableData) {
        
        synchronized (EXPORTER_LOCK_OBJ)    {
            if(!isExportActive())   {
                return;
            }
        }

        if(InfluxDBVersion.IDBV_V18.value() == influxDBVersionValue) {
            clientV18.write(ExportUtils.buildInfluxDb1XData(exportableData));
        }
        else {
            clientV2writeApi.writePoint(ExportUtils.buildInfluxDb2XData(exportableData));
        }

        // The guard skips building the log record when FINE logging is off, since every exported
        // item passes here.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Exported : {0}", exportableData);
        }
    }

    /**
     * Closes whichever clients exist and clears exportActive; with no clients, only the flag is
     * cleared.
     */
    private void resetInfluxdbClient()   {
        LOGGER.fine("Try to reset Influxdb client");

        synchronized (EXPORTER_LOCK_OBJ)    {
            if(null != clientV18)    {
                clientV18.close();
                clientV18 = null;
                LOGGER.info("Influxdb V1.8 client reseted");
            }
            if(null != clientV2x)    {
                clientV2x.close();
                clientV2x = null;
                LOGGER.info("Influxdb V2x client reseted");
            }

            setExportActive(false);
        }
    }

    /**
     * exit() only sets the handler's flags and wakes it; it does not wait for the thread to end.
     * The field keeps its value, so a second call simply calls exit() again.
     */
    private void resetConnector()   {
        LOGGER.fine("Try to reset Connector");

        synchronized (EXPORTER_LOCK_OBJ)    {
            if(null != connectionHandler)    {
                LOGGER.info("Connector reseted");
                connectionHandler.exit();
            }
        }
    }

    @Override
    public void release(ReleaseContext context) {
        /*
        Connection has to be closed in all cases !
         */
        resetInfluxdbClient();
        // The handler is stopped after the clients are closed.
        resetConnector();
    }

    /**
     * Picks the transport from the URL prefix. Plain HTTP connects with user name and password.
     * HTTPS builds a TLS OkHttp client from the 1.8 keystore. Key-management or algorithm failures
     * surface as a RuntimeException.
     */
    @Override
    public InfluxDB getInfluxdbV1Connection(InfluxdbConnectionInfo info) {

        TrasportType type = getTransportType(info);
        LOGGER.info("Getting influxdb v1.8 connection");

        switch (type) {
            case HTTP: {

                InfluxDB result = InfluxDBFactory.connect(info.url, info.username, info.password);
                LOGGER.info("HTTP influx v1.8 client created");
                return result;
            }
            case HTTPS:

                try {
                    // The TLS context combines the 1.8 keystore's key managers (client
                    // certificate) and trust managers (accepted server certificates).
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    TrustManager trustManagers[] = sslManagerV18.getTrustManagers(null,null).toArray(new TrustManager[0]);
                    KeyManager keyMangers[] = sslManagerV18.getKeyManagers(null,null).toArray(new KeyManager[0]);
                    sslContext.init(keyMangers, trustManagers, new SecureRandom());
                    sslContext.getDefaultSSLParameters().setNeedClientAuth(true);
                    OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();

                    okhttpClientBuilder.setHostnameVerifier$okhttp(new HostnameVerifier() {
                        // accept a host name the certificate is issued for, or the certificate the user
                        // confirmed for this host and port in the connection test
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            try {
                                // The lookup key joins host and peer port: host name h on port
                                // 8086 looks up "h:8086". Index 0 is the server's own certificate
                                // in the presented chain, and it must equal the stored one.
                                return OkHostnameVerifier.INSTANCE.verify(hostname, session)
                                        || session.getPeerCertificates()[0].equals(sslManagerV18.getCertificate(hostname + ":" + session.getPeerPort()));
                            } catch (SSLPeerUnverifiedException e) {
                                // Without a verified peer there is no certificate to compare, so
                                // the host is rejected.
                                return false;
                            }
                        }
                    });

                    // OkHttp needs the X509TrustManager behind the socket factory, so the first
                    // trust manager is cast. A list that does not start with one fails with
                    // ClassCastException, and an empty list fails with
                    // ArrayIndexOutOfBoundsException.
                    okhttpClientBuilder.sslSocketFactory(
                                sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);

                    InfluxDB result =
                        InfluxDBFactory.connect(info.url, info.username, info.password, okhttpClientBuilder);
                    LOGGER.info("HTTPS influx v1.8 client created");
                    return result;
                } catch (KeyManagementException | NoSuchAlgorithmException e) {
                    LOGGER.log(Level.SEVERE, "Error while connecting via https", e);
                    // Only the message is thrown; the cause goes to the log. On the handler
                    // thread, run() catches it and retries after RECONNECT_INTERVAL.
                    throw new RuntimeException("HTTPS connection could not be created");
                }

            default:
                throw new IllegalArgumentException("Invalid export type provided: " + type);
        }
    }

    /**
     * Mirrors the 1.8 method for a 2.x server: token and organization replace user and password,
     * and the database-name preference serves as the bucket. HTTPS uses the 2.x keystore and
     * passes the OkHttp builder through InfluxDBClientOptions.
     */
    @Override
    public InfluxDBClient getInfluxdbV2Connection(InfluxdbConnectionInfo info)   {
        TrasportType type = getTransportType(info);
        LOGGER.info("Getting influxdb v2.x connection");

        switch (type) {
            case HTTP: {

                // The database-name preference is passed as the default bucket, the same name the
                // handler creates if it is missing.
                InfluxDBClient influxDBClient = InfluxDBClientFactory.create(
                        info.url,
                        info.apiToken.toCharArray(),
                        info.organization,
                        UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME)
                        ).setLogLevel(LogLevel.NONE);

                LOGGER.info("HTTP influx v2.x client created");
                return influxDBClient;
            }

            case HTTPS:

                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Same TLS setup as the 1.8 method, but with the 2.x keystore's managers.
                    TrustManager trustManagers[] = sslManagerV2x.getTrustManagers(null,null).toArray(new TrustManager[0]);
                    KeyManager keyMangers[] = sslManagerV2x.getKeyManagers(null,null).toArray(new KeyManager[0]);
                    sslContext.init(keyMangers, trustManagers, new SecureRandom());
                    sslContext.getDefaultSSLParameters().setNeedClientAuth(true);
                    OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();

                    okhttpClientBuilder.setHostnameVerifier$okhttp(new HostnameVerifier() {
                        // accept a host name the certificate is issued for, or the certificate the user
                        // confirmed for this host and port in the connection test
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            try {
                                // Same rule as the 1.8 verifier, checked against certificates held
                                // by the 2.x manager.
                                return OkHostnameVerifier.INSTANCE.verify(hostname, session)
                                        || session.getPeerCertificates()[0].equals(sslManagerV2x.getCertificate(hostname + ":" + session.getPeerPort()));
                            } catch (SSLPeerUnverifiedException e) {
                                return false;
                            }
                        }
                    });

                    okhttpClientBuilder.sslSocketFactory(
                            sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);

                    // The options builder is needed here because the simple factory overload used
                    // for HTTP cannot take a custom OkHttp client.
                    InfluxDBClientOptions.Builder influxOptionsBuilder = new InfluxDBClientOptions.Builder();
                    influxOptionsBuilder.clientType("java");
                    influxOptionsBuilder.url(info.url);
                    influxOptionsBuilder.bucket(
                            UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME));
                    influxOptionsBuilder.org(info.organization);
                    influxOptionsBuilder.authenticateToken(info.apiToken.toCharArray());
                    influxOptionsBuilder.logLevel(LogLevel.BASIC);

                    influxOptionsBuilder.okHttpClient(okhttpClientBuilder);

                    InfluxDBClientOptions clientOptions = influxOptionsBuilder.build();
                    InfluxDBClient influxDBClient = InfluxDBClientFactory.create(clientOptions).setLogLevel(LogLevel.NONE);

                    LOGGER.info("HTTPS influx v2.x client created");
                    return influxDBClient;
                } catch (KeyManagementException | NoSuchAlgorithmException e) {
                    LOGGER.log(Level.SEVERE, "Error while connecting via https", e);
                    throw new RuntimeException("HTTPS connection could not be created");
                }

            default:
                throw new IllegalArgumentException("Invalid export type provided: " + type);
        }
    }

    static TrasportType getTransportType(InfluxdbConnectionInfo info) {
        Objects.requireNonNull(info, " info cannot be null");

        if (info.url.toLowerCase().startsWith(HTTPS_URL_PREFIX)) {
            return TrasportType.HTTPS;
        } else {
            return TrasportType.HTTP;
        }
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo info) {
        connectionTestManager.testConnection(info);
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        connectionTestManager.confirmCertificates(confirmed);
    }

    /**
     * Inner class, so it reads and sets the exporter's clients, version and exportActive flag. The
     * outer loop alternates connect and checkConnection until exit(). All three flags are read and
     * written under CONNECTOR_LOCK_OBJ.
     */
    class ConnectionHandler implements Runnable {

        /**
         * Also the monitor for wait and notify, so exit() can cut a pending wait short.
         */
        private final Object CONNECTOR_LOCK_OBJ = new Object();
        /**
         * Milliseconds: 10 s between failed connection attempts.
         */
        private static final long RECONNECT_INTERVAL = 10000;
        /**
         * Milliseconds: 3 s between liveness checks.
         */
        private static final long CHECK_CONNECTION_INTERVAL = 3000;

        /**
         * Makes the wait repeat after an interrupt; cleared once a wait returns or when exit()
         * runs.
         */
        private boolean flagWait = true;
        private boolean flagRun = true;
        private boolean flagCheckConnection = true;

        private final InfluxdbConnectionInfo connectionInfo;
        /**
         * Read once when the handler is created; a changed preference takes effect only on the
         * next initExport, which creates a new handler.
         */
        private final String database = UserPrefs.instance()
                .getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);

        public ConnectionHandler(InfluxdbConnectionInfo info) {
            connectionInfo = info;
        }

        @Override
        public void run() {
            // After checkConnection returns because the connection dropped, the loop reconnects at
            // once. Only a failed connect waits the ten seconds.
            while (isFlagRun()) {

                try {
                    connect();
                    checkConnection();
                } catch (Exception e) {
                    // Exceptions reach here from connect(); checkConnection handles its own
                    // failures.
                    LOGGER.log(Level.WARNING, "Connection no established; retry in {0} msec", RECONNECT_INTERVAL);
                    waitATimeOrForNotify(RECONNECT_INTERVAL);
                }
            }
        }

        /**
         * Builds the client for the stored version (0 selects 1.8) and prepares storage. Only if
         * both succeed does it mark export active and post the connected event. Any failure
         * propagates to run().
         */
        private void connect() {

            LOGGER.info("Connecting... ");

            if(0 == influxDBVersionValue)  {
                clientV18 = getInfluxdbV1Connection(connectionInfo);
                checkOrCreateDatabaseAndConfigureWriting();
            }
            else    {
                clientV2x = getInfluxdbV2Connection(connectionInfo);
                checkOrCreateBucketAndConfigureWriting();
            }

            // Written under the exporter lock so exportData and ping see the new client state
            // together with the flag.
            synchronized (EXPORTER_LOCK_OBJ)    {
                exportActive = true;
            }

            LOGGER.info("Influxdb client connected");

            // The event carries the operating-system user from the user.name property and message
            // keys rather than text.
            EventManager.instance()
                    .addEvent(
                            Severity.ES_INFO,
                            Category.EC_INFLUX_DB,
                            System.getProperty("user.name"),
                            "EVENT_KERNEL",
                            "",
                            "EVENT_CONNECTED_TO_INFLUXDB",
                            "");

            // Copies flagRun into the flag, so a handler told to exit while connecting leaves
            // export inactive.
            setExportActive(flagRun);
        }

        private void checkOrCreateDatabaseAndConfigureWriting() {
            // CREATE DATABASE on an existing 1.x database succeeds without change, so this runs on
            // every connect. The client then targets that database and batches writes.
            clientV18.query(new Query("CREATE DATABASE " + database));
            clientV18.setDatabase(database);
            clientV18.enableBatch(getBatchOptionsForV1());
        }

        /**
         * BatchOptions methods return a modified copy, which is why each result is reassigned.
         */
        private BatchOptions getBatchOptionsForV1() {

            BatchOptions batchOptions = BatchOptions.DEFAULTS;
            // drop updates on queue is full
            batchOptions = batchOptions.dropActionsOnQueueExhaustion(true);

            // Batch write failures are only logged; the points are not retried here.
            BiConsumer<Iterable<Point>, Throwable> consumer =
                    (iter, throwable) -> LOGGER.log(Level.WARNING, "Exception while batching export", throwable);

            batchOptions = batchOptions.exceptionHandler(consumer);

            // Dropped points are logged in line protocol with millisecond timestamps.
            Consumer<Point> droppedConsumer =
                    (point) -> LOGGER.log(Level.WARNING, "Export dropped for point {0}",
                            point.lineProtocol(TimeUnit.MILLISECONDS));

            batchOptions = batchOptions.droppedActionHandler(droppedConsumer);

            return batchOptions;
        }

        /**
         * version() is called first, so an unreachable server fails before the organization
         * lookup. A missing organization, or a bucket that can be neither found nor created,
         * throws, and run() retries after ten seconds.
         */
        private void checkOrCreateBucketAndConfigureWriting() {

            LOGGER.info("check or create bucket ");
            clientV2x.version();
            Optional<String> organizationIdOptional = ConnectionV2xUtils.getOrganizationId(clientV2x,
                    connectionInfo.organization);

            if(organizationIdOptional.isPresent())  {

                String bucketName = database;
                Optional<Bucket> bucketOptional =
                        ConnectionV2xUtils.getOrCreateBucket(clientV2x, organizationIdOptional.get(), bucketName);

                if(!bucketOptional.isPresent()) {
                    LOGGER.log(Level.WARNING, "Could not get or create required bucket");
                    throw new RuntimeException("Could not get or create required bucket");
                }
                // Buffered points are flushed at least every 5000 ms.
                clientV2writeApi = clientV2x.makeWriteApi(WriteOptions.builder().flushInterval(5000).build());
            }
            else {
                LOGGER.log(Level.WARNING, "Could not get or create required bucket");
                throw new RuntimeException("Could not get or create required bucket");
            }
        }

        /**
         * The flag is set again on each entry because the previous check loop, or a failure, left
         * it false. The loop pings and waits until a check throws or exit() clears the flag.
         * Either way the disconnected event is posted and export is switched off before returning
         * to run().
         */
        private void checkConnection() {

            synchronized (CONNECTOR_LOCK_OBJ) {
                flagCheckConnection = true;
            }
            
            while (isFlagCheckConnection()) {

                try {
                    performCheck();
                    waitATimeOrForNotify(CHECK_CONNECTION_INTERVAL);
                } catch (Exception e) {
                    // The first failed check ends the loop; no retries are made here.
                    synchronized (CONNECTOR_LOCK_OBJ) {
                        flagCheckConnection = false;
                    }
                }
            }
            
            LOGGER.warning("Influxdb client disconnected");
            
            EventManager.instance()
                    .addEvent(
                            Severity.ES_WARNING,
                            Category.EC_INFLUX_DB,
                            System.getProperty("user.name"),
                            "EVENT_KERNEL",
                            "",
                            "EVENT_DISCONNECTED_FROM_INFLUXDB",
                            "");
            
            setExportActive(false);
        }

        private void performCheck() {
            ping();
        }

        /**
         * Waits up to waitInterval or until exit() notifies. An interrupt is logged and the full
         * wait starts again, so interrupts cannot end it. A notify sent while nobody waits is not
         * remembered, so a stop requested between checks takes effect at most one interval later.
         */
        private void waitATimeOrForNotify(long waitInterval) {
            synchronized (CONNECTOR_LOCK_OBJ) {
                for (flagWait = true; flagWait;)
                    try {
                        CONNECTOR_LOCK_OBJ.wait(waitInterval);
                        flagWait = false;
                    } catch (InterruptedException ex) {
                        LOGGER.log(Level.SEVERE, "", ex);
                    }
            }
        }

        /**
         * Clears all three flags and wakes the waiting handler thread; the wait in
         * waitATimeOrForNotify is the only use of this monitor.
         */
        public void exit() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                flagWait = false;
                flagRun = false;
                flagCheckConnection = false;
                CONNECTOR_LOCK_OBJ.notify();
            }
        }

        /**
         * Read under the lock so the handler thread sees writes made by exit() on another thread.
         */
        private boolean isFlagRun() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                return flagRun;
            }
        }

        /**
         * Locked for the same reason as isFlagRun.
         */
        private boolean isFlagCheckConnection() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                return flagCheckConnection;
            }
        }
    }
}
