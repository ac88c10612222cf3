/*
 * Keeps one process-wide coordinator that allows only a single InfluxDB connection test at a time.
 * testConnection picks an HTTP or HTTPS tester from the connection info and stores it in
 * connectionTester. While it is set, new tests are refused with an ITOR_OPP_NOT_ALLOWED event, and
 * certificate confirmations and progress queries are sent to it. resetConnectionTester must be
 * called to free the slot for the next test. Every access to the tester goes through the SYNC_OBJ
 * lock, which also guards creation of the singleton.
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

public class ConnectionTestManager implements ConnectionProvider, ConnectionTester {

    private static final Logger LOGGER = LogHelper.getMyLogger(ConnectionTestManager.class);

    /**
     * One lock for both the singleton and the current tester, so a check-then-act on
     * connectionTester cannot interleave with another thread.
     */
    private static final Object SYNC_OBJ = new Object();
    private static ConnectionTestManager instance;
    
    /**
     * Null means no test is running. A non-null value marks a test as in progress until
     * resetConnectionTester clears it.
     */
    private ConnectionTester connectionTester;
    
    private ConnectionProvider connectionProvider;
    private InfluxdbSSLManager sslManager;
    
    private ConnectionTestManager() {}
    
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
     * The tester's own testConnection runs while the lock is held, so confirmations, resets and
     * progress queries from other threads wait until it returns.
     */
    @Override
    public void testConnection(InfluxdbConnectionInfo connectionInfo) { 
        synchronized(SYNC_OBJ) {
            
            if (connectionTester != null) {

                LOGGER.info("Connection testing aborted; another testing connection in progress");
                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[] { "" });
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
            
            } else {
                
                // The tester stays in place after its testConnection returns, blocking further
                // tests until resetConnectionTester is called.
                connectionTester = getExportConnectionTester(InfluxdbExporter.getTransportType(connectionInfo));
                connectionTester.testConnection(connectionInfo);
            }
        }
    }
    
    /**
     * Each tester is given this manager, and the HTTPS tester also gets the SSL manager, which is
     * null unless setSslManager was called first. A transport type other than HTTP or HTTPS throws
     * IllegalArgumentException.
     */
    ConnectionTester getExportConnectionTester(TrasportType trasportType) {
        switch (trasportType) {
            case HTTP:
                return new HttpConnectionTester(this);
            case HTTPS:
            	return new HttpsConnectionTester(this, sslManager);
            default:
                throw new IllegalArgumentException("Invalid export type provided: " + trasportType);
        }
    }

    /**
     * Confirmation is accepted only during a test; without a tester, the same not-allowed event is
     * sent as for a second concurrent test.
     */
    @Override
    public void confirmCertificates(boolean confirm) { 
        
        LOGGER.log(Level.INFO, "Certificate confirmation result: {0}", confirm);
        
        synchronized(SYNC_OBJ) {
            if (connectionTester == null) {

                LOGGER.info("Certifcates confirmation aborted; no testing connection in progress");
                InfluxdbConnectionTestEvent event = new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_OPP_NOT_ALLOWED, new String[] { "" });
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(event);
            
            } else {

                connectionTester.confirmCertificates(confirm);
            }
        }
    }
    
    public void resetConnectionTester() {
        synchronized(SYNC_OBJ) {
            connectionTester = null;
        }
    }

    /**
     * Delegates to the provider given to setConnectionProvider, so that setter must run before the
     * first call.
     */
    @Override
    public InfluxDB getInfluxdbConnection(InfluxdbConnectionInfo connectionInfo) {
        return connectionProvider.getInfluxdbConnection(connectionInfo);
    }

    public void setConnectionProvider(ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }
    
    /**
     * Links both ways: the SSL manager receives this manager as its connection tester. A null
     * argument throws NullPointerException, since the method calls into it.
     */
    public void setSslManager(InfluxdbSSLManager sslManager) {
    	this.sslManager = sslManager;
    	this.sslManager.setConnectionTester(this);
    }
    
	/**
	 * Each progress query answers false, or null for the URL, when no tester is set, and otherwise
	 * asks the current tester while holding the lock.
	 */
	@Override
	public boolean isHttpConnectionTestInProgress() {
		synchronized (SYNC_OBJ) {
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
