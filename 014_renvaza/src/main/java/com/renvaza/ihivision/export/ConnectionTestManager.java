/*
 * Process-wide coordinator for InfluxDB connection tests that allows only one test at a time.
 * testConnection picks a tester from the transport type and InfluxDB version, stores it and starts
 * it. While a tester is stored, a second test is refused with an ITOR_OPP_NOT_ALLOWED event, and
 * so is a certificate confirmation that arrives when no test is stored. The status queries forward
 * to the stored tester, and resetConnectionTester clears it so a new test can start. Testers
 * receive this manager as their collaborator, and creating the connections is delegated to an
 * injected ConnectionProvider.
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

public class ConnectionTestManager implements ConnectionProvider, ConnectionTester {

    private static final Logger LOGGER = LogHelper.getMyLogger(ConnectionTestManager.class);
    private static final Object SYNC_OBJ = new Object();
    private static ConnectionTestManager instance;
    
    // internal
    private ConnectionTester connectionTester;
    
    // external services
    private ConnectionProvider connectionProvider;
    private InfluxdbSSLManager sslManagerV18;
    private InfluxdbSSLManager sslManagerV2x;
    
    private ConnectionTestManager() {
    }
    
    /**
     * Lazily created on first call; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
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

    @Override
    public void testConnection(InfluxdbConnectionInfo connectionInfo) {
        
        // The same SYNC_OBJ guards every access to the current tester, so starting, confirming,
        // querying and resetting a test do not interleave.
        synchronized (SYNC_OBJ) {
            
            // A stored tester means a test is still running, so this request gets a not-allowed
            // event instead of being queued.
            if (connectionTester != null) {
                
                LOGGER.info("Connection testing aborted; another testing connection in progress");                
            
                InfluxdbConnectionTestEvent influxDbConnectionTestEvent = 
                        new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[] {""});
                
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(influxDbConnectionTestEvent);
                
            } else {                
                
                // The tester is stored before it starts, so calls arriving during the test see it,
                // and it stays stored until resetConnectionTester is called. The test is started
                // while the lock is held, so every other call on this manager waits until
                // testConnection returns.
                connectionTester = getExportConnectionTester(InfluxdbExporter.getTransportType(connectionInfo), connectionInfo.influxDBVersion);
                connectionTester.testConnection(connectionInfo);
            }
        }
    }

    // version 0 is InfluxDB 1.8, version 1 is InfluxDB 2.x
    ConnectionTester getExportConnectionTester(TrasportType transportType, InfluxDBVersion influxDBVersion) {
      
        // The numeric version value selects the InfluxDB generation and the transport then selects
        // plain or TLS. For example, value 1 with HTTPS yields an HttpsConnectionV2xTester using
        // sslManagerV2x, while any other version value or transport throws
        // IllegalArgumentException.
        switch (influxDBVersion.value()) {
            case 0:
                switch (transportType) {
                    case HTTP:
                        return new HttpConnectionTester(this);
                    case HTTPS:
                        return new HttpsConnectionTester(this, sslManagerV18);
                    default:
                        throw new IllegalArgumentException("Invalid export type provided: " + transportType);
                }
            case 1:
                switch (transportType) {
                    case HTTP:
                        return new HttpConnectionV2xTester(this);
                    case HTTPS:
                        return new HttpsConnectionV2xTester(this, sslManagerV2x);
                    default:
                        throw new IllegalArgumentException("Invalid export type provided: " + transportType);
                }
            default:
                throw new IllegalArgumentException("Invalid influxdb version provided: " + influxDBVersion);
        }                
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        
        LOGGER.log(Level.INFO, "Certificate confirmation result: {0}", confirmed);
        
        synchronized (SYNC_OBJ) {
            
            // A certificate confirmation only has meaning while a test is stored; without one the
            // caller gets the same not-allowed event as a concurrent test request.
            if (connectionTester == null) {
                
                LOGGER.info("Certifcates confirmation aborted; no testing connection in progress");                
                
                InfluxdbConnectionTestEvent influxdbConnectionTestEvent = 
                        new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[] {""});
                
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(influxdbConnectionTestEvent);
                
            } else {
                connectionTester.confirmCertificates(confirmed);
            }
        }
    }

    /**
     * Until this is called, a finished test still blocks new tests and confirmations still reach
     * the old tester.
     */
    public void resetConnectionTester() {
        
        synchronized (SYNC_OBJ) {
            connectionTester = null;
        }
    }

    @Override
    public InfluxDB getInfluxdbV1Connection(InfluxdbConnectionInfo connectionInfo) {
        
        // setConnectionProvider must have been called first; with no provider set, this call
        // throws a NullPointerException.
        return connectionProvider.getInfluxdbV1Connection(connectionInfo);
    }
    
    @Override
    public InfluxDBClient getInfluxdbV2Connection(InfluxdbConnectionInfo connectionInfo) {
        
        return connectionProvider.getInfluxdbV2Connection(connectionInfo);
    }

    
    // external dependencies injection
    public void setConnectionProvider(ConnectionProvider connectionProvider) {
        
        this.connectionProvider = connectionProvider;
    }
    
    public void setSslManagerV18(InfluxdbSSLManager sslManager) {
        
        // Registers this manager back on the SSL manager, so certificate handling reaches the
        // active tester through this class.
        this.sslManagerV18 = sslManager;
        this.sslManagerV18.setConnectionTester(this);
    }

    public void setSslManagerV2x(InfluxdbSSLManager sslManager) {
        
        this.sslManagerV2x = sslManager;
        this.sslManagerV2x.setConnectionTester(this);
    }

    @Override
    public boolean isHttpConnectionTestInProgress() {
        
        synchronized (SYNC_OBJ) {
            
            // With no tester stored, no test of either kind is reported as in progress.
            if (connectionTester == null) {                    
                return false;
            } else {                
                return connectionTester.isHttpConnectionTestInProgress();
            }
        }
    }

    @Override
    public boolean isHttpsConnectionTestInProgress() {
        
        synchronized (SYNC_OBJ) {
            
            if (connectionTester == null) {                    
                return false;
            } else {
                return connectionTester.isHttpsConnectionTestInProgress();
            }
        }
        
    }

    @Override
    public String getHttpsUrlUnderTest() {
        
        synchronized (SYNC_OBJ) {
            
            if (connectionTester == null) {                                    
                // Null signals that no test is stored, so no HTTPS URL is under test.
                return null;
            } else {
                return connectionTester.getHttpsUrlUnderTest();
            }
        }
        
    }    
}
