/*
 * A lazily created singleton that runs at most one InfluxDB connection test at a time and forwards
 * connection creation to an injected provider. testConnection picks an HTTP or HTTPS tester from
 * the transport type and the InfluxDB version, and keeps it as the current tester. Certificate
 * confirmations and progress queries are then routed to that tester. SYNC_OBJ guards both
 * singleton creation and the current tester, and resetConnectionTester clears the tester so a new
 * test can start. The provider and both SSL managers come in through setters before use.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;
import com.influxdb.client.InfluxDBClient;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.influxdb.InfluxDB;

public class ConnectionTestManager implements ConnectionTester, ConnectionProvider {

    private static final Logger LOGGER = LogHelper.getMyLogger(ConnectionTestManager.class);
    private static final Object SYNC_OBJ = new Object();
    private static ConnectionTestManager instance;

    /**
     * Non-null while a test is in progress; within this class only resetConnectionTester sets it
     * back to null.
     */
    private ConnectionTester connectionTester;
    /**
     * The getInfluxdb methods use this without a null check, so setConnectionProvider has to be
     * called before them.
     */
    private ConnectionProvider connectionProvider;
    /**
     * Passed to the version-0 HTTPS tester, and null until setSslManagerV18 is called.
     */
    private InfluxdbSSLManager sslManagerV18;
    private InfluxdbSSLManager sslManagerV2x;

    private ConnectionTestManager() {
    }

    public static ConnectionTestManager instance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized(SYNC_OBJ) {
                if (instance == null) {
                    instance = new ConnectionTestManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo conInfo) {
        synchronized(SYNC_OBJ) {
            // A second request while a test runs is refused with an ITOR_OPP_NOT_ALLOWED event
            // rather than replacing the running tester.
            if (connectionTester != null) {
                LOGGER.info("Connection testing aborted; another testing connection in progress");
                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[] {""});
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
            } else {
                // The tester is stored before it starts, so the progress queries can see it. If
                // the lookup throws, the field stays null and later tests are not blocked.
                connectionTester = getExportConnectionTester(InfluxdbExporter.getTransportType(conInfo), conInfo.influxDBVersion);
                connectionTester.testConnection(conInfo);
            }
        }
    }

    /**
     * Version value 0 selects the V18-named testers and value 1 the V2x ones, and the transport
     * type chooses between HTTP and HTTPS. For example, version 1 with HTTPS gives an
     * HttpsConnectionV2xTester holding sslManagerV2x. Any other version or type throws
     * IllegalArgumentException.
     */
    ConnectionTester getExportConnectionTester(TrasportType type, InfluxDBVersion version) {
        switch (version.value()) {
            case 0 :
                switch (type) {
                    case HTTP:
                        return new HttpConnectionTester(this);
                    case HTTPS:
                        return new HttpsConnectionTester(this, sslManagerV18);
                    default:
                        throw new IllegalArgumentException("Invalid export type provided: "+ type);
                }
            case 1 :
                switch (type) {
                    case HTTP:
                        return new HttpConnectionV2xTester(this);
                    case HTTPS:
                        return new HttpsConnectionV2xTester(this, sslManagerV2x);
                    default:
                        throw new IllegalArgumentException("Invalid export type provided: "+ type);
                }
            default:
                throw new IllegalArgumentException("Invalid influxdb version provided: " + version);
        }

    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        LOGGER.log(Level.INFO, "Certificate confirmation result: {0}", confirmed);
        synchronized(SYNC_OBJ) {
            // A confirmation that arrives with no test running gets the same not-allowed event as
            // a second test request.
            if (connectionTester == null) {
                LOGGER.info("Certifcates confirmation aborted; no testing connection in progress");
                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[] {""});
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
            } else {
                connectionTester.confirmCertificates(confirmed);
            }
        }
    }

    /**
     * Until this is called, every later testConnection is refused as another test in progress.
     */
    public void resetConnectionTester() {
        synchronized(SYNC_OBJ) {
            connectionTester = null;
        }
    }

    @Override
    public InfluxDB getInfluxdbV1Connection(InfluxdbConnectionInfo connectionInfo) {
        return connectionProvider.getInfluxdbV1Connection(connectionInfo);
    }

    @Override
    public InfluxDBClient getInfluxdbV2Connection(InfluxdbConnectionInfo connectionInfo) {
        return connectionProvider.getInfluxdbV2Connection(connectionInfo);
    }

    public void setConnectionProvider(ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    public void setSslManagerV18(InfluxdbSSLManager sslManagerV18) {
        this.sslManagerV18 = sslManagerV18;
        // Registers this manager with the SSL manager so the SSL manager can reach the current
        // test.
        this.sslManagerV18.setConnectionTester(this);
    }

    public void setSslManagerV2x(InfluxdbSSLManager sslManagerV2x) {
        this.sslManagerV2x = sslManagerV2x;
        this.sslManagerV2x.setConnectionTester(this);
    }

    @Override
    public boolean isHttpConnectionTestInProgress() {
        // With no test running, both progress queries answer false and the URL query answers null.
        synchronized(SYNC_OBJ) {
            if (connectionTester == null) {
                return false;
            }
            return connectionTester.isHttpConnectionTestInProgress();
        }
    }

    @Override
    public boolean isHttpsConnectionTestInProgress() {
        synchronized(SYNC_OBJ) {
            if (connectionTester == null) {
                return false;
            }
            return connectionTester.isHttpsConnectionTestInProgress();
        }
    }

    @Override
    public String getHttpsUrlUnderTest() {
        synchronized(SYNC_OBJ) {
            if (connectionTester == null) {
                return null;
            }
            return connectionTester.getHttpsUrlUnderTest();
        }
    }

}
