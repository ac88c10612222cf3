/*
 * A process-wide singleton that runs at most one InfluxDB connection test at a time.
 * testConnection picks an HTTP or HTTPS tester from the transport type of the info and keeps it
 * until resetConnectionTester clears it. While a tester is held, new tests are refused with a
 * not-allowed event sent through KernelControlImpl, and certificate confirmations and status
 * queries go to that tester. SYNC_OBJ guards creation of the instance and every access to the
 * current tester. The connection provider and SSL manager arrive through setters.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.influxdb.InfluxDB;

/**
 * Manages the http and https connections testing processes.
 * Acts like an event dispatcher by sending connection test events through the kernel control.
 * Also provides influx db connection objects for the provided connection info.
 * 
 */
public class ConnectionTestManager implements ConnectionTester, ConnectionProvider {
    
    private static final Logger LOGGER = LogHelper.getMyLogger(ConnectionTestManager.class);

    /**
     * Static lock used both for the lazy instance and for the current tester.
     */
    private static final Object SYNC_OBJ = new Object();
    private static ConnectionTestManager instance;

    private ConnectionTester connectionTester;
    private ConnectionProvider connectionProvider;
    private InfluxdbSSLManager sslManager;

    private ConnectionTestManager() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, keeps racing callers from creating two instances.
     */
    public static ConnectionTestManager instance() {
        if (instance == null) {
            synchronized (SYNC_OBJ) {
                if (instance == null) {
                    instance = new ConnectionTestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initiates the connection test process.
     * 
     * @param info - connection info
     */
    @Override
    public void testConnection(InfluxdbConnectionInfo info) {
        // instantiate the test connection class based on the transport type
        synchronized (SYNC_OBJ) {
            // A held tester means the previous test has not been reset yet.
            if (connectionTester != null) {
                LOGGER.info("Connection testing aborted; another testing connection in progress");
                // The event carries a single empty string as its argument list.
                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[]{""});
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
            } else {
                // If the transport type is rejected, the exception leaves connectionTester null,
                // so a later test can still start. The lock is held through the whole test call,
                // so status queries wait until it returns.
                connectionTester = getExportConnectionTester(InfluxdbExporter.getTransportType(info));
                connectionTester.testConnection(info);
            }
        }
    }

    /**
     * Switching on a null type throws a NullPointerException before any case is tried.
     */
    ConnectionTester getExportConnectionTester(TrasportType type) {
        switch (type) {
            case HTTP:
                return new HttpConnectionTester(this);
            case HTTPS:
                // The tester receives the SSL manager held at this moment, which is null if
                // setSslManager has not run.
                return new HttpsConnectionTester(this, sslManager);
            default:
                throw new IllegalArgumentException("Invalid export type provided: " + type);
        }
    }

    /**
     * Confirms / un-confirms connection test confirmations
     * @param confirmed 
     */
    @Override
    public void confirmCertificates(boolean confirmed) {
        LOGGER.log(Level.INFO, "Certificate confirmation result: {0}", confirmed);
        synchronized (SYNC_OBJ) {
            // A confirmation with no test pending is answered with a not-allowed event rather than
            // dropped without notice.
            if (connectionTester == null) {
                LOGGER.info("Certifcates confirmation aborted; no testing connection in progress");
                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[]{""});
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);                
            } else {
                connectionTester.confirmCertificates(confirmed);
            }
        }
    }

    /**
     * Resets the connection tester object
     */
    public void resetConnectionTester() {
        synchronized (SYNC_OBJ) {
            // Until this runs, every new testConnection call is refused.
            connectionTester = null;
        }
    }

    @Override
    public InfluxDB getInfluxdbConnection(InfluxdbConnectionInfo info) {
        // Throws a NullPointerException if setConnectionProvider has not been called.
        return connectionProvider.getInfluxdbConnection(info);
    }

    /**
     * Sets the influx db connection object provider
     * Note: injected dependency setter
     * 
     * @param connectionProvider - influx db connection object provider
     */
    public void setConnectionProvider(ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    /**
     * Sets the ssl manager
     * Note: injected dependency setter
     * 
     * @param sslManager 
     */
    public void setSslManager(InfluxdbSSLManager sslManager) {
        this.sslManager = sslManager;
        // Registers this manager back on the SSL manager; a null argument throws a
        // NullPointerException here.
        this.sslManager.setConnectionTester(this);
    }

    @Override
    public boolean isHttpConnectionTestInProgress() {
        synchronized (SYNC_OBJ) {
            // With no test held, each status query reports false, and the URL query reports null,
            // instead of failing.
            if (connectionTester == null) {
                return false;
            }
            return connectionTester.isHttpConnectionTestInProgress();
        }
    }

    @Override
    public boolean isHttpsConnectionTestInProgress() {
        synchronized (SYNC_OBJ) {
            if (connectionTester == null) {
                return false;
            }
            return connectionTester.isHttpsConnectionTestInProgress();
        }
    }

    @Override
    public String getHttpsUrlUnderTest() {
        synchronized (SYNC_OBJ) {
            if (connectionTester == null) {
                return null;
            }
            return connectionTester.getHttpsUrlUnderTest();
        }
    }
}
