/*
 * Links a thread that needs a certificate decision with a user answer that arrives later.
 * confirmCertificate takes the single pending slot, sends a confirmation-request event when an
 * HTTPS test is running, and blocks on a one-count latch for up to 30 seconds.
 * certificateConfirmed stores the answer and releases the latch. A timeout or an interruption
 * yields false.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Certificate confirmation handling class.
 */
public class DefaultCertificateConfirmer implements CertificateConfirmer {

    protected static final Logger LOGGER = Logger.getLogger(DefaultCertificateConfirmer.class.getName());

    /**
     * Non-null exactly while a confirmation is pending, and always read and written under this
     * object's monitor.
     */
    private CountDownLatch latch;

    /**
     * Written under the lock before countDown, so the waiting thread sees it once await returns.
     */
    boolean confirmed = false;

    private static final ConnectionTestManager CONNECTION_TEST_MANAGER = ConnectionTestManager.instance();

    @Override
    public boolean confirmCertificate(String destination, String fingerprint, String certInfo, boolean securityBreach) {
        synchronized (this) {
            // A second concurrent caller gets an IllegalStateException rather than queuing.
            if (latch != null) {
                throw new IllegalStateException("InfluxdbCertificateConfirmer is not ready to perform its job. It may be involved into another confirmation operation");
            }
            latch = new CountDownLatch(1);
        }

        boolean result;

        try {
            LOGGER.log(Level.INFO, "Confirming fingerprint: {0} for {1}", new Object[]{fingerprint, destination});
            // With no HTTPS test in progress, no event is sent, yet the call still waits for
            // certificateConfirmed or the 30-second timeout.
            if (CONNECTION_TEST_MANAGER.isHttpsConnectionTestInProgress()) {
                LOGGER.log(Level.INFO, "Waiting for certificate confirmation");
                // A breach adds the flag text as the fourth event argument; otherwise that
                // argument is empty.
                String additionalSecurityInfo = securityBreach ? SECURTY_BREACH_FLAG : "";
                KernelControlImpl.instance().sendInfluxdbConnectionEvent(new InfluxdbConnectionTestEvent(InfluxDbTestOperationResult.ITOR_CCERTIFICATE_NEEDS_CONFIRMATION, new String[]{destination, fingerprint, certInfo, additionalSecurityInfo}));
            }

            // If no answer comes within 30 seconds, completed is false and the certificate is
            // rejected.
            boolean completed = latch.await(30, TimeUnit.SECONDS);
            if (!completed) {
                LOGGER.warning("Certificate confirmation not received in estimated time");
                result = false;
            } else {
                LOGGER.log(Level.INFO, "Certificate confirmation: {0}", confirmed);
                result = confirmed;
            }

        } catch (InterruptedException ex) {
            LOGGER.log(Level.SEVERE, "Waiting for certificate confirmation didn't complete.", ex);
            result = false;
        }

        synchronized (this) {
            // Clearing the latch frees the slot for the next call and turns late answers into
            // no-ops.
            latch = null;
        }

        return result;
    }

    @Override
    public void certificateConfirmed(boolean confirmed) {
        synchronized (this) {
            // An answer with no confirmation pending is ignored.
            if (latch != null) {
                this.confirmed = confirmed;
                LOGGER.log(Level.INFO, "Set confirmation flag to {0}", this.confirmed);
                latch.countDown();
            }
        }
    }

}
