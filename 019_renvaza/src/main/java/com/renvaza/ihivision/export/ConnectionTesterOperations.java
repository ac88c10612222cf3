package com.renvaza.ihivision.export;

import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;

/**
 * Both calls are forwarded by ConnectionTestManager to the per-transport tester it created for the
 * running test.
 */
public interface ConnectionTesterOperations {
    /**
     * Initiates the process for testing http/https connections. 
     * @param info 
     */
    void testConnection(InfluxdbConnectionInfo info);

    /**
     * Certificate confirmation handling method.
     * After the user responses, this method will confirm/un-confirm the latest pending certificate or
     * it will do nothing if none is pending.
     * 
     * @param confirmed 
     */
    void confirmCertificates(boolean confirmed);
}
