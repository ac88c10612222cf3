/*
 * Sends InfluxDB points to a server once a background handler has connected, and keeps the shared
 * export-active flag in step with that connection. The constructor builds an SSL manager over a
 * keystore in the store root and registers itself and that manager with the connection test
 * manager. initExport, under the shared exporter lock, closes any current client and stops any
 * running handler. If export is enabled in user preferences, it then starts a new
 * ConnectionHandler thread with the stored URL and credentials. The handler connects, marks export
 * active and pings on a timer until a check fails, then connects again. exportData writes points
 * only while the flag is set.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;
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
import org.influxdb.dto.Pong;
import org.influxdb.dto.Query;

/**
 * InfluxdbExporter is responsible to manage the connection with remote endpoint
 *
 */
public class InfluxdbExporter extends AbstractExportInfrastructure implements ExportInfrastructure, ConnectionProvider, Releasable {

    private static final Logger LOGGER = LogHelper.getMyLogger(InfluxdbExporter.class);
    /**
     * Matched case-insensitively against the start of a URL to choose HTTPS transport; the SSL
     * manager also strips its length from the tested URL to get a host:port key.
     */
    public static final String HTTPS_URL_PREFIX = "https://";

    /**
     * Created once per exporter and shared with the connection test manager; every HTTPS client
     * built here takes both its trust and key managers from it.
     */
    private final InfluxdbSSLManager sslManager;
    /**
     * Null until the first successful connect; written by the handler thread in connect, and
     * closed and cleared by resetInfluxdbClient.
     */
    private InfluxDB connection;
    /**
     * Handler from the latest enabled initExport; resetConnector tells it to exit but leaves the
     * field set until a new handler replaces it.
     */
    private ConnectionHandler connectionHandler;
    private ConnectionTestManager connectionTestManager;

    /**
     * Defaults to project data export.
     */
    InfluxdbExporter() {
        this(ExportDataType.PROJECT_DATA);
    }

    InfluxdbExporter(ExportDataType exportDataType) {
        super(exportDataType);
        LOGGER.info("Creating influxdb certificate keystore");
        // The keystore file influx.jks is kept under the store root path.
        sslManager = new InfluxdbSSLManager("influx.jks", "%influx@DB_18#", IndHiVisionConstants.CORBAS_STORE_ROOT.getPath());
        // Called with the store root and three OEM vendor and product properties read from the OEM
        // properties.
        sslManager.createSelfSignedKeyStore(IndHiVisionConstants.CORBAS_STORE_ROOT,
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_LOWER"),
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_DISPLAY"),
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_DISPLAY"));
        // This exporter becomes the test manager's connection provider, so connection tests build
        // clients through getInfluxdbConnection with the same SSL manager.
        connectionTestManager = ConnectionTestManager.instance();
        connectionTestManager.setConnectionProvider(this);
        connectionTestManager.setSslManager(sslManager);
        LOGGER.info("influxdb certificate keystore created");
    }

    @Override
    public void initExport() {
        LOGGER.info("Influxdb client init started");
        // exportData and ping take the same lock, so neither can run between closing the old
        // client and starting the new handler.
        synchronized (EXPORTER_LOCK_OBJ) {
            // The old client is closed before its handler is stopped; exit wakes the handler so
            // its loops end instead of reconnecting.
            resetInfluxdbClient();
            resetConnector();

            // With export disabled, the exporter stays inactive and no handler runs until the next
            // initExport.
            boolean enabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED);
            if (enabled) {
                String serverUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL);
                String user = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME);
                String password = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD).getPassword();
                connectionHandler = new ConnectionHandler(new InfluxdbConnectionInfo(serverUrl, user, password));
                // Connecting runs on its own thread, so initExport returns without waiting for the
                // server.
                new Thread(connectionHandler).start();
            }
        }
    }

    /**
     * Returns null without contacting the server while export is inactive; the ping itself runs
     * after the lock is released, so a slow server does not hold up writers.
     */
    private Pong ping() {
        // performed in a synchronize block... don't wait for another synchronization
        synchronized (EXPORTER_LOCK_OBJ) {
            if (!isExportActive()) {
                return null;
            }
        }
        return connection.ping();
    }

    @Override
    public void exportData(Point point) {
        // performed in a synchronize block... don't wait for another synchronization
        synchronized (EXPORTER_LOCK_OBJ) {
            // Points passed while inactive are dropped silently; the write stays inside the lock
            // so resetInfluxdbClient cannot close and clear the client in the middle of it.
            if (!isExportActive()) {
                return;
            }
            // perform export
            connection.write(point);
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Exported : {0}", point);
        }
    }

    /**
     * Resets the influxdb client; this reference cannot be used after this
     * method
     */
    private void resetInfluxdbClient() {
        // Does nothing when there is no client; otherwise it closes the client, clears the field
        // and marks export inactive, so later exportData calls return early.
        LOGGER.fine("Try to reset Influxdb client");
        synchronized (EXPORTER_LOCK_OBJ) {
            if (connection != null) {
                LOGGER.info("Influxdb client reseted");
                connection.close();
                connection = null;
                setExportActive(false);
            }
        }
    }

    private void resetConnector() {
        LOGGER.fine("Try to reset Connector");
        synchronized (EXPORTER_LOCK_OBJ) {
            if (connectionHandler != null) {
                LOGGER.info("Connector reseted");
                connectionHandler.exit();
            }
        }
    }

    @Override
    public void release(ReleaseContext context) {
        // Runs the same teardown as the start of initExport but starts no new handler.
        resetInfluxdbClient();
        resetConnector();
    }

    /**
     * Runs connect-then-monitor cycles until exit is called. A connection lost during monitoring
     * leads straight to a new connect; only an exception from connect or monitoring waits
     * RECONNECT_INTERVAL first.
     */
    class ConnectionHandler implements Runnable {

        /**
         * Guards the three flags and is the monitor the handler waits on, so exit can wake it
         * before a wait ends.
         */
        private final Object CONNECTOR_LOCK_OBJ = new Object();
        /**
         * Both intervals are in milliseconds: 10 seconds between failed connect attempts and 3
         * seconds between pings.
         */
        private static final long RECONNECT_INTERVAL = 10000;
        private static final long CHECK_CONNECTION_INTERVAL = 3000;
        /**
         * Keeps waitATimeOrForNotify waiting after an interrupt; cleared when a timed wait returns
         * or exit is called.
         */
        private boolean flagWait = true;
        /**
         * Cleared only by exit; it ends the outer loop of run.
         */
        private boolean flagRun = true;
        /**
         * Set from flagRun at the start of each monitoring phase; a failed ping or exit clears it.
         */
        private boolean flagCheckConnection = true;
        private final InfluxdbConnectionInfo connectionInfo;
        /**
         * Read once when the handler is created, so a changed database preference applies only
         * after the next initExport.
         */
        private final String database = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME);

        /**
         * Creates a Connection Handler
         *
         * @param info the connection infos
         */
        public ConnectionHandler(InfluxdbConnectionInfo info) {
            connectionInfo = info;
        }

        @Override
        public void run() {
            while (isFlagRun()) {
                try {
                    connect();
                    checkConnection();
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Connection no established; retry in {0} msec", RECONNECT_INTERVAL);
                    waitATimeOrForNotify(RECONNECT_INTERVAL);
                }
            }
        }

        /**
         * Replaces the client: it closes the old one, builds a new one from the stored info,
         * creates and selects the database and turns on batching before marking export active.
         */
        private void connect() {
            LOGGER.info("Connecting.....");
            resetInfluxdbClient();
            connection = getInfluxdbConnection(connectionInfo);
            // establish database if not present
            connection.query(new Query("CREATE DATABASE " + database));
            // The database is created before it is selected, so batched writes go to a database
            // that exists.
            connection.setDatabase(database);
            connection.enableBatch(getBatchOptions());
            synchronized (AbstractExportInfrastructure.EXPORTER_LOCK_OBJ) {
                // Set under the shared lock so exportData sees the active state only after the new
                // client is assigned.
                exportActive = true;
            }
            LOGGER.info("Influxdb client connected");
            EventManager.instance().addEvent(Severity.ES_INFO, com.renvaza.ihivision.model.corba.events.Category.EC_INFLUX_DB
                    , System.getProperty("user.name"), "EVENT_KERNEL", "", "EVENT_CONNECTED_TO_INFLUXDB", "");
            // Re-applies the state from flagRun, so if exit ran during connect, export ends up
            // inactive.
            setExportActive(flagRun);
        }

        @SuppressWarnings("Convert2MethodRef")
        private BatchOptions getBatchOptions() {
            // Each builder call returns a BatchOptions that is assigned back, so DEFAULTS itself
            // is not changed.
            BatchOptions batchOptions = BatchOptions.DEFAULTS;
            // When the batch queue is full, points are dropped and passed to the dropped handler
            // instead of blocking the caller.
            batchOptions = batchOptions.dropActionsOnQueueExhaustion(true);
            BiConsumer<Iterable<Point>, Throwable> consumer = (x, y) -> InfluxdbExporter.LOGGER.log(Level.WARNING, "Exception while batching export", y);
            batchOptions = batchOptions.exceptionHandler(consumer);
            // Each dropped point is logged in line protocol with millisecond precision.
            Consumer<Point> droppedConsumer = (x) -> InfluxdbExporter.LOGGER.log(Level.WARNING, "Export dropped for point {0}", x.lineProtocol(TimeUnit.MILLISECONDS));
            batchOptions = batchOptions.droppedActionHandler(droppedConsumer);
            return batchOptions;
        }

        /**
         * Pings every CHECK_CONNECTION_INTERVAL ms until a ping throws or exit clears the flag,
         * then logs, raises a disconnect event and marks export inactive. Starting from flagRun
         * keeps a handler that was told to exit during connect out of the loop.
         */
        private void checkConnection() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                flagCheckConnection = flagRun;
            }
            while (isFlagCheckConnection()) {
                try {
                    performCheck();
                    waitATimeOrForNotify(CHECK_CONNECTION_INTERVAL);
                } catch (Exception e) {
                    synchronized (CONNECTOR_LOCK_OBJ) {
                        flagCheckConnection = false;
                    }
                }
            }
            LOGGER.warning("Influxdb client disconnected");
            EventManager.instance().addEvent(Severity.ES_WARNING, com.renvaza.ihivision.model.corba.events.Category.EC_INFLUX_DB,
                    System.getProperty("user.name"), "EVENT_KERNEL", "", "EVENT_DISCONNECTED_FROM_INFLUXDB", "");
            InfluxdbExporter.this.setExportActive(false);
        }

        private void performCheck() {
            // a failing ping throws, which ends the connection check
            ping();
        }

        /**
         * Waits up to waitInterval ms, or less if exit notifies the lock. After an interrupt,
         * flagWait is still set, so the interrupt is logged and the wait starts again with the
         * full interval.
         */
        private void waitATimeOrForNotify(long waitInterval) {
            synchronized (CONNECTOR_LOCK_OBJ) {
                flagWait = true;
                while (flagWait) {
                    try {
                        CONNECTOR_LOCK_OBJ.wait(waitInterval);
                        flagWait = false;
                    } catch (InterruptedException ex) {
                        LOGGER.log(Level.SEVERE, "", ex);
                    }
                }
            }
        }

        /**
         * Clears all three flags and wakes a waiting handler, so run ends after its current step;
         * only the handler thread waits on this lock, so notify reaches it.
         */
        public void exit() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                flagWait = false;
                flagRun = false;
                flagCheckConnection = false;
                CONNECTOR_LOCK_OBJ.notify();
            }
        }

        private boolean isFlagRun() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                return flagRun;
            }
        }

        private boolean isFlagCheckConnection() {
            synchronized (CONNECTOR_LOCK_OBJ) {
                return flagCheckConnection;
            }
        }
    }

    /**
     * Returns an InfluxDB connection connects to the specified URL.
     *
     * @param info a InfluxdbConnectionInfo with the information about the
     * target host
     * @return an {@link InfluxDB} instance to be used.
     */
    @Override
    public InfluxDB getInfluxdbConnection(InfluxdbConnectionInfo info) {

        TrasportType type = getTransportType(info);

        LOGGER.info("Getting influxdb connection");
        switch (type) {
            case HTTP:
                // Plain HTTP uses the library's default client.
                InfluxDB result = InfluxDBFactory.connect(info.url, info.username, info.password);
                LOGGER.info("HTTP connection created");
                return result;
            case HTTPS:
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // The trust manager is the confirming wrapper built by the SSL manager; both
                    // manager lists are requested with no socket type or address.
                    TrustManager[] trustManagers = sslManager.getTrustManagers(null, null).toArray(new TrustManager[0]);
                    KeyManager[] keyMangers = sslManager.getKeyManagers(null, null).toArray(new KeyManager[0]);
                    sslContext.init(keyMangers, trustManagers, new SecureRandom());
                    sslContext.getDefaultSSLParameters().setNeedClientAuth(true);
                    OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
                    okhttpClientBuilder.setHostnameVerifier$okhttp(new HostnameVerifier() {
                        // accept a host name the certificate is issued for, or the certificate the
                        // user confirmed for this host and port in the connection test
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            try {
                                // The lookup key is host:port, the same form under which the SSL
                                // manager's trust check stores a confirmed certificate.
                                return OkHostnameVerifier.INSTANCE.verify(hostname, session)
                                        || session.getPeerCertificates()[0].equals(sslManager.getCertificate(hostname + ":" + session.getPeerPort()));
                            } catch (SSLPeerUnverifiedException e) {
                                return false;
                            }
                        }
                    });
                    // The first trust manager is also given to OkHttp, which needs the
                    // X509TrustManager that matches a custom socket factory.
                    okhttpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
                    result = InfluxDBFactory.connect(info.url, info.username, info.password, okhttpClientBuilder);
                    LOGGER.info("HTTPS connection created");
                    return result;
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
        // Both test operations go to the shared test manager.
        connectionTestManager.testConnection(info);
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        connectionTestManager.confirmCertificates(confirmed);
    }
}
