package com.renvaza.ihivision.export;

/**
 * Provides methods for testing http/https connections
 *
 */
public interface ConnectionTester extends ConnectionTesterOperations {

    /**
     * ConnectionTestManager asks these of the tester currently running, while holding its lock.
     */
    boolean isHttpConnectionTestInProgress();

    boolean isHttpsConnectionTestInProgress();

    String getHttpsUrlUnderTest();
}
