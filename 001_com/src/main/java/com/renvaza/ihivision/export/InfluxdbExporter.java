/*
 * Exports data points to an InfluxDB server over HTTP or HTTPS and keeps that connection alive in
 * the background. initExport closes any existing client and connection handler. If export is
 * enabled in the user preferences, it then starts a ConnectionHandler thread that connects,
 * creates and selects the database and enables batching. That thread then pings every few seconds
 * and reconnects after a failure. exportData writes only while the export-active flag is set, and
 * that flag and the connection field change under EXPORTER_LOCK_OBJ. Connection tests and
 * certificate confirmations go to the ConnectionTestManager singleton, which gets this exporter
 * and its SSL manager at construction.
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
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;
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
import org.influxdb.dto.Point;
import org.influxdb.dto.Pong;
import org.influxdb.dto.Query;

public class InfluxdbExporter extends AbstractExportInfrastructure implements Releasable, ConnectionProvider, ExportInfrastructure
{

    private static final Logger LOGGER = LogHelper.getMyLogger( InfluxdbExporter.class );
    public static final String HTTPS_URL_PREFIX = "https://";
    /**
     * Holds the keystore behind the HTTPS key and trust managers; it also stores certificates the
     * user accepted, keyed by host:port, which the hostname verifier below compares against.
     */
    private final InfluxdbSSLManager sslManager;
    private InfluxDB connection;
    private ConnectionHandler connectionHandler;
    private ConnectionTestManager connectionTestManager;

    InfluxdbExporter()
    {
        this( ExportDataType.PROJECT_DATA );
    }

    /**
     * Builds the self-signed key store under CORBAS_STORE_ROOT, using the OEM vendor and product
     * names as subject parts. It then registers this exporter as the connection provider, and its
     * SSL manager, with the shared test manager, so later tests use the same keystore.
     */
    InfluxdbExporter( final ExportDataType exportDataType )
    {
        super( exportDataType );
        LOGGER.info( "Creating influxdb certificate keystore" );
        sslManager = new InfluxdbSSLManager( "influx.jks", "<KEYSTORE_PASSWORD>", IndHiVisionConstants.CORBAS_STORE_ROOT.getPath() );
        sslManager.createSelfSignedKeyStore(
            IndHiVisionConstants.CORBAS_STORE_ROOT,
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty( "OEM_VENDOR_NAME_LOWER" ),
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty( "OEM_IHV_PRODUCT_NAME_DISPLAY" ),
            IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty( "OEM_VENDOR_NAME_DISPLAY" ) );

        connectionTestManager = ConnectionTestManager.instance();
        connectionTestManager.setConnectionProvider( this );
        connectionTestManager.setSslManager( sslManager );
        LOGGER.info( "influxdb certificate keystore created" );
    }

    /**
     * Each call first closes the current client and stops the current handler, so calling it again
     * applies changed settings. The handler runs on its own thread, and this call returns before
     * any connection attempt.
     */
    @Override
    public void initExport()
    {
        LOGGER.info( "Influxdb client init started" );
        synchronized( EXPORTER_LOCK_OBJ ) {
            resetInfluxdbClient();
            resetConnector();

            if (UserPrefs.instance().getBoolProperty( UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED )) {
                final String url = UserPrefs.instance().getStringProperty( UserPrefs.PROPERTY_INFLUXDB_SERVER_URL );
                final String username = UserPrefs.instance().getStringProperty( UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME );
                final String password = UserPrefs.instance().getPasswordStringProperty( UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD ).getPassword();
                connectionHandler = new ConnectionHandler( new InfluxdbConnectionInfo( url, username, password ) );
                new Thread( connectionHandler ).start();
            }
        }
    }

    /**
     * While export is inactive it returns null without contacting the server, so a connection
     * check made then counts as passed; otherwise a failed ping throws to the caller.
     */
    private Pong ping()
    {
        synchronized( EXPORTER_LOCK_OBJ ) {
            if (!isExportActive()) {
                return null;
            }
        }
        return connection.ping();
    }

    /**
     * The write happens inside the lock, so a reset, which takes the same lock, cannot close the
     * client between the active check and the write. Points passed while inactive are discarded
     * without notice.
     */
    @Override
    public void exportData( final Point point )
    {
        synchronized( EXPORTER_LOCK_OBJ ) {
            if (!isExportActive()) {
                return;
            }
            connection.write( point );
        }
        if (LOGGER.isLoggable( Level.FINE )) {
            LOGGER.log( Level.FINE, "Exported : {0}", point );
        }
    }

    private void resetInfluxdbClient()
    {
        LOGGER.fine( "Try to reset Influxdb client" );
        synchronized( EXPORTER_LOCK_OBJ ) {
            if (connection != null) {
                LOGGER.info( "Influxdb client reseted" );
                connection.close();
                connection = null;
                setExportActive( false );
            }
        }
    }

    /**
     * Only signals the current handler to stop; the field keeps pointing at the stopped handler
     * until initExport replaces it.
     */
    private void resetConnector()
    {
        LOGGER.fine( "Try to reset Connector" );
        synchronized( EXPORTER_LOCK_OBJ ) {
            if (connectionHandler != null) {
                LOGGER.info( "Connector reseted" );
                connectionHandler.exit();
            }
        }
    }

    @Override
    public void release( final ReleaseContext context )
    {
        resetInfluxdbClient();
        resetConnector();
    }

    @Override
    public InfluxDB getInfluxdbConnection( InfluxdbConnectionInfo conectionInfo )
    {
        final TrasportType trasportType = getTransportType( conectionInfo );
        LOGGER.info( "Getting influxdb connection" );
        switch (trasportType) {
            case HTTP:
                final InfluxDB influxDB = InfluxDBFactory.connect( conectionInfo.url, conectionInfo.username, conectionInfo.password );
                LOGGER.info( "HTTP connection created" );
                return influxDB;
            case HTTPS:
                try {
                    // The context combines the SSL manager's key managers and trust managers. The
                    // first trust manager accepts a certificate that fails the standard check only
                    // through user confirmation during a running HTTPS test.
                    SSLContext sslContext = SSLContext.getInstance( "TLS" );

                    final TrustManager[] trustPermArray = sslManager.getTrustManagers( null, null ).toArray( new TrustManager[0] );
                    sslContext.init( sslManager.getKeyManagers( null, null ).toArray( new KeyManager[0] ), trustPermArray, new SecureRandom() );
                    sslContext.getDefaultSSLParameters().setNeedClientAuth( true );

                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.setHostnameVerifier$okhttp(new HostnameVerifier() {
                        // accept a host name the certificate is issued for, or the certificate the user
                        // confirmed for this host and port in the connection test
                        @Override
                        public boolean verify( String hostname, SSLSession session )
                        {
                            try {
                                // Example: for host db.local on port 8086 the stored entry looked
                                // up is "db.local:8086", and only the leaf certificate at index 0
                                // is compared with it.
                                return OkHostnameVerifier.INSTANCE.verify( hostname, session )
                                        || session.getPeerCertificates()[0].equals( sslManager.getCertificate( hostname + ":" + session.getPeerPort() ) );
                            } catch (SSLPeerUnverifiedException exc) {
                                return false;
                            }
                        }
                    });
                    // OkHttp takes the trust manager together with the socket factory; the cast
                    // relies on the first trust manager being an X509TrustManager.
                    builder.sslSocketFactory( sslContext.getSocketFactory(), (X509TrustManager) trustPermArray[0] );

                    final InfluxDB influxDB2 = InfluxDBFactory.connect( conectionInfo.url, conectionInfo.username, conectionInfo.password, builder );
                    LOGGER.info( "HTTPS connection created" );
                    return influxDB2;
                } catch (KeyManagementException | NoSuchAlgorithmException exc) {
                    LOGGER.log( Level.SEVERE, "Error while connecting via https", exc );
                    throw new RuntimeException( "HTTPS connection could not be created" );
                }
        }
        throw new IllegalArgumentException( "Invalid export type provided: " + trasportType );
    }

    static TrasportType getTransportType( final InfluxdbConnectionInfo info )
    {
        Objects.requireNonNull( info, " info cannot be null" );
        if (info.url.toLowerCase().startsWith( HTTPS_URL_PREFIX )) {
            return TrasportType.HTTPS;
        }
        return TrasportType.HTTP;
    }

    @Override
    public void testConnection( final InfluxdbConnectionInfo conectionInfo )
    {
        connectionTestManager.testConnection(conectionInfo);
    }

    @Override
    public void confirmCertificates( final boolean confirmed )
    {
        connectionTestManager.confirmCertificates(confirmed);
    }

    /**
     * Runs on its own thread: it connects, checks the connection until the check fails or exit is
     * called, then connects again. The three flags are read and written only under
     * CONNECTOR_LOCK_OBJ, which is also the monitor that exit notifies to cut a wait short.
     */
    class ConnectionHandler implements Runnable
    {

        private final Object CONNECTOR_LOCK_OBJ = new Object();

        private static final long RECONNECT_INTERVAL = 10000l;
        private static final long CHECK_CONNECTION_INTERVAL = 3000l;
        private boolean flagWait = true;
        private boolean flagRun = true;
        private boolean flagCheckConnection = true;
        private final InfluxdbConnectionInfo connectionInfo;
        /**
         * Read once when the handler is created, so a changed database name takes effect only with
         * a new handler from initExport.
         */
        private final String database = UserPrefs.instance().getStringProperty( UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME );

        public ConnectionHandler( final InfluxdbConnectionInfo connectionInfo )
        {
            this.connectionInfo = connectionInfo;
        }

        /**
         * An exception from connect waits RECONNECT_INTERVAL (10 s) before the next attempt.
         * checkConnection catches its own failures and returns normally, so after a lost
         * connection the loop goes straight back to connect while flagRun is set.
         */
        @Override
        public void run()
        {
            while (isFlagRun()) {
                try {
                    connect();
                    checkConnection();
                } catch (Exception e) {
                    LOGGER.log( Level.WARNING, "Connection no established; retry in {0} msec", RECONNECT_INTERVAL );
                    waitATimeOrForNotify( RECONNECT_INTERVAL );
                }
            }
        }

        /**
         * Failures here, such as an unreachable server or a rejected CREATE DATABASE query, throw
         * to run, which waits and retries. The final setExportActive(flagRun) leaves export
         * inactive if exit cleared flagRun during the connect.
         */
        private void connect()
        {
            LOGGER.info( "Connecting....." );
            connection = getInfluxdbConnection( connectionInfo );
            connection.query( new Query( "CREATE DATABASE " + database ) );
            connection.setDatabase( database );
            connection.enableBatch( getBatchOptions() );
            synchronized( EXPORTER_LOCK_OBJ ) {
                exportActive = true;
            }
            LOGGER.info( "Influxdb client connected" );

            EventManager.instance().addEvent(
                Severity.ES_INFO,
                Category.EC_INFLUX_DB,
                System.getProperty( "user.name" ),
                "EVENT_KERNEL",
                "",
                "EVENT_CONNECTED_TO_INFLUXDB",
                "" );
            setExportActive( flagRun );
        }

        /**
         * When the batch queue is full, new points are dropped and logged in millisecond line
         * protocol rather than blocking the writer.
         */
        private BatchOptions getBatchOptions()
        {
            return BatchOptions.DEFAULTS
                .dropActionsOnQueueExhaustion( true )
                .exceptionHandler( (points, exception) -> LOGGER.log( Level.WARNING, "Exception while batching export", exception ) )
                .droppedActionHandler(point -> LOGGER.log(Level.WARNING, "Export dropped for point {0}", point.lineProtocol(TimeUnit.MILLISECONDS)));
        }

        /**
         * First sets the check flag to true again, since a previous failed check left it false.
         * Each round pings and then waits CHECK_CONNECTION_INTERVAL (3 s). The first exception or
         * an exit call ends the loop, and then the disconnect event is raised and export is marked
         * inactive.
         */
        private void checkConnection()
        {
            synchronized( CONNECTOR_LOCK_OBJ ) {
                flagCheckConnection = true;
            }
            while (isFlagCheckConnection()) {
                try {
                    performCheck();
                    waitATimeOrForNotify( CHECK_CONNECTION_INTERVAL );
                } catch (Exception e) {
                    synchronized( CONNECTOR_LOCK_OBJ ) {
                        flagCheckConnection = false;
                    }
                }
            }
            LOGGER.warning( "Influxdb client disconnected" );
            EventManager.instance().addEvent(
                Severity.ES_WARNING,
                Category.EC_INFLUX_DB,
                System.getProperty( "user.name" ),
                "EVENT_KERNEL",
                "",
                "EVENT_DISCONNECTED_FROM_INFLUXDB",
                "" );
            setExportActive( false );
        }

        private void performCheck()
        {
            ping();
        }

        /**
         * Waits up to msec on the handler's monitor and ends early when exit notifies; an
         * interrupt is logged and the wait starts again with the full msec.
         */
        private void waitATimeOrForNotify( final long msec )
        {
            synchronized( CONNECTOR_LOCK_OBJ ) {
                flagWait = true;
                while (flagWait) {
                    try {
                        CONNECTOR_LOCK_OBJ.wait( msec );
                        flagWait = false;
                    } catch (InterruptedException ex) {
                        LOGGER.log( Level.SEVERE, "", ex );
                    }
                }
            }
        }

        /**
         * Clears all three flags so the loops in run and checkConnection stop at their next test.
         * It also wakes a pending wait so the thread does not sleep out its interval.
         */
        public void exit()
        {
            synchronized( CONNECTOR_LOCK_OBJ ) {
                flagWait = false;
                flagRun = false;
                flagCheckConnection = false;
                CONNECTOR_LOCK_OBJ.notify();
            }
        }

        private boolean isFlagRun()
        {
            boolean val;
            synchronized( CONNECTOR_LOCK_OBJ ) {
                val = flagRun;
            }
            return val;
        }

        private boolean isFlagCheckConnection()
        {
            boolean val;
            synchronized( CONNECTOR_LOCK_OBJ ) {
                val = flagCheckConnection;
            }
            return val;
        }
    }

}
