/*
 * Holds the settings and live status of one subdomain reached at an IP address, runs a
 * SubdomainConnector on its own thread and keeps a node license lease alive with a fixed-rate
 * timer. Status reports come in through updateStatusData. That method marks initialisation
 * complete on the first connected report, counts failed attempts before then, renews the lease
 * when the reason leaves NOT_CONNECTED, and forwards whichever fields changed to the
 * DomainsEventsListener. Each timer tick confirms the lease, and missed confirmations add up until
 * their total time exceeds LICENSE_GRACE_PERIOD, at which point the grace period is marked
 * expired. A restart waits on a latch that connectorAborted counts down, so the new connector
 * starts only after the old one has cleared itself.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.domain.GracePeriodState;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.service.kernel.DomainServiceClient;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Passes itself to every connector it creates, which is why it implements the listener callbacks
 * updateStatusData and connectorAborted.
 */
public class Subdomain implements Licensable, SubdomainConnectorListener {

    public static final String NOT_CONNECTED_ST_REASON = "NOT_CONNECTED";
    public static final String LOOP_DETECTED_ST_REASON = "DOMAINS_LOOP_DETECTED";
    /**
     * Counts reports of status 4 that arrive before initialisation completes; the third such
     * report aborts the connector.
     */
    public static final int MAX_RETRIES_WHILE_NOT_INIT_COMPLETED = 3;
    private static final Logger LOGGER = Logger.getLogger(Subdomain.class.getName());
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which fits in an int; it is compared against the
     * lease interval multiplied by the number of consecutive failures.
     */
    public static final int LICENSE_GRACE_PERIOD = 2 * 24 * 60 * 60 * 1000; // 2 days
    
    private final String ipAddress; // INPUT
    /**
     * Together with ipAddress, this is the only field used by equals and hashCode.
     */
    private final int id; // INTERN - unmodifiable over the time - set to the firstly used id for this ip
   
    private MajorMinorBugfixVersion versionInternal; // INPUT
    private int port; // INPUT
    private String passPhrase; // INPUT
    private String userLabel; // INPUT
    /**
     * Only the constructor and updateStatusData set this; within this class it only ever moves
     * from false to true.
     */
    private boolean initCompleted; // INTERN
    private int leasedNodesNo; // INPUT
    private int licensedNodesNo; // INTERN
    
    // INTERN
    private SubdomainConnector connector;
    private final DomainsEventsListener updatesForwarder;
    /**
     * Created when a non-zero lease is set and no timer exists yet; cancelled and set to null when
     * the lease goes back to zero.
     */
    private Timer licenseConfirmer;
    /**
     * Counts consecutive failed ticks; a successful tick resets it to zero.
     */
    private int licenseConfirmationFailuresNo;

    private int status;
    private String concatSubdomainsIdsList;
    private String statusReason;
    private boolean subdmainStatusChanged;
    private int retries;
    private GracePeriodState gracePeriodState = GracePeriodState.EG_NA;
    private String subdomainInfoDisplayedByKernel; // DOMAIN SERVICE CLIENT ASSISTANT
    /**
     * Set by restartSubdomainConnector and counted down by connectorAborted; it is never reset to
     * null.
     */
    private CountDownLatch subdomainConnectorRestartLatch = null;
    
    public Subdomain(int id, String ipAddress, String userLabel, String password, MajorMinorBugfixVersion versionInternal, int port, 
            boolean initCompleted, int leasedNodesNo, DomainsEventsListener updatesForwarder) {
        
        this.id = id;
        this.ipAddress = ipAddress;
        this.userLabel = userLabel;
        this.passPhrase = password;
        this.versionInternal = versionInternal;
        this.port = port;
        this.updatesForwarder = updatesForwarder;
        this.initCompleted = initCompleted;
        // With a non-zero lease count, this call already starts the confirmer timer and puts the
        // grace period into EG_ACTIVE.
        this.setLeasedNodesNo(leasedNodesNo);
        
        this.setStatus(1);
        this.setStatusReason(NOT_CONNECTED_ST_REASON);
        // Starting with an empty list rather than null lets updateStatusData call equals on the
        // stored value.
        this.setConcatSubdomainsIdsList("");
        // Built last because it reads userLabel, port, ipAddress and versionInternal.
        this.buildSubdomainInfoDisplayedByKernel();
    }

    public void setUserLabel(String userLabel) {
        // Null is rejected, but an empty label is accepted and makes the displayed info fall back
        // to the address and port.
        if (userLabel == null) {
            throw new IllegalArgumentException("userLabel cannot be null.");
        }
        
        synchronized (this) {
            this.userLabel = userLabel;
        }
        // Runs after the lock is released; the builder takes the monitor again on its own.
        this.buildSubdomainInfoDisplayedByKernel();
    }

    public int getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return the status
     */
    public final synchronized int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public final synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the concatSubdomainsIdsList
     */
    public final synchronized String getConcatSubdomainsIdsList() {
        return concatSubdomainsIdsList;
    }

    /**
     * @param concatSubdomainsIdsList the concatSubdomainsIdsList to set
     */
    public final synchronized void setConcatSubdomainsIdsList(String concatSubdomainsIdsList) {
        this.concatSubdomainsIdsList = concatSubdomainsIdsList;
    }

    /**
     * @return the subdmainStatusChanged
     */
    public final synchronized boolean isSubdmainStatusChanged() {
        return subdmainStatusChanged;
    }

    /**
     * @param subdmainStatusChanged the subdmainStatusChanged to set
     */
    public final synchronized void setSubdmainStatusChanged(boolean subdmainStatusChanged) {
        this.subdmainStatusChanged = subdmainStatusChanged;
    }

    public synchronized boolean isInitCompleted() {
        return initCompleted;
    }
    
    private synchronized void setInitCompleted(boolean initCompleted) {
        this.initCompleted = initCompleted;
    }
    
    public MajorMinorBugfixVersion getVersionInternal() {
        return versionInternal;
    }

    public void setVersionInternal(MajorMinorBugfixVersion versionInternal) {
        this.versionInternal = versionInternal;
        this.buildSubdomainInfoDisplayedByKernel();
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    /**
     * @return the statusReason
     */
    public final synchronized String getStatusReason() {
        return statusReason;
    }

    /**
     * @param statusReason the statusReason to set
     */
    public final synchronized void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }
    
    public synchronized int getLeasedNodesNo() {
        return leasedNodesNo;
    }

    public final synchronized void setLeasedNodesNo(int leasedNodesNo) {
        this.leasedNodesNo = leasedNodesNo;
        
        // At most one timer is ever created, so a later non-zero value only updates the count.
        // Both the first delay and the period equal LEASE_LICENSE_NODES_INTERVAL, so the first
        // confirmation runs one interval after the call.
        if ((leasedNodesNo != 0) && (licenseConfirmer == null)) {
            this.licenseConfirmer = new Timer("License confirmer");
            this.licenseConfirmer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    try {
                        // While disconnected, a tick counts as a failure without contacting the
                        // connector.
                        if (getStatusReason().equals(NOT_CONNECTED_ST_REASON)) {
                            incrementAndEvaluateConfirmationFailures();
                        } else {
                            // Any exception from here counts as a failure, including the
                            // NullPointerException thrown when no connector is set.
                            leaseOrConfirmLicenseNodes();
                            resetConfirmationFailures();
                            // The check-and-set runs under the instance lock, the same lock
                            // incrementAndEvaluateConfirmationFailures uses, so a success can move
                            // an EG_EXPIRED state back to EG_ACTIVE.
                            synchronized (Subdomain.this) {
                                if (getGracePeriodState() != GracePeriodState.EG_ACTIVE) {
                                    setGracePeriodState(GracePeriodState.EG_ACTIVE);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        incrementAndEvaluateConfirmationFailures();
                    }
                }
            }, DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL, DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL);
            
            this.setGracePeriodState(GracePeriodState.EG_ACTIVE);
        }

        // A zero lease cancels any timer and sets the grace state to EG_NA.
        if (leasedNodesNo == 0) {
            this.abortLicenseConfirmer();
        }
    }

    public synchronized int getLicensedNodesNo() {
        return licensedNodesNo;
    }

    public synchronized void setLicensedNodesNo(int licensedNodesNo) {
        this.licensedNodesNo = licensedNodesNo;
    }

    public synchronized GracePeriodState getGracePeriodState() {
        return gracePeriodState;
    }
    
    public synchronized void setGracePeriodState(GracePeriodState gracePeriodState) {
        this.gracePeriodState = gracePeriodState;
    }
    
    public int getPort() {
        return port;
    }

    public synchronized void setPort(int port) {
        this.port = port;
        this.buildSubdomainInfoDisplayedByKernel();
    }
    

    @Override
    public String toString() {
        return "Subdomain{"
                + "ipAddress=" + ipAddress
                + ", id=" + id
                + ", versionInternal=" + versionInternal
                + ", port=" + port
                + ", passPhrase=" + "********" // password
                + ", userLabel=" + userLabel
                + ", statusReason=" + statusReason
                + ", leasedNodesNo=" + leasedNodesNo
                + ", status=" + this.getStatus()
                + ", concatSlavesIdsList=" + this.concatSubdomainsIdsList
                + '}';
    }

    public synchronized String getSubdomainInfoDisplayedByKernel() {
        return subdomainInfoDisplayedByKernel;
    }

    public final synchronized void buildSubdomainInfoDisplayedByKernel() {
        // The order of choice is: a non-empty label, then address:port, then address with the
        // SOCKS port for this version when port is 0.
        if ((this.userLabel != null) && (!this.userLabel.isEmpty())) {
            this.subdomainInfoDisplayedByKernel = this.userLabel;
        } else if (this.port != 0) {
            this.subdomainInfoDisplayedByKernel = this.ipAddress + ":" + this.port;
        } else {
            this.subdomainInfoDisplayedByKernel = this.ipAddress + ":" + IndHiVisionConstants.PortIndex.SOCKS.getPort(this.versionInternal);
        }
    }
    
    /**
     * Follows the same order as the instance builder for CORBA data, but returns an empty string
     * for null input or a null address. The version is decoded from its bridge form only when the
     * port is 0.
     */
    public static String buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(SubdomainInfoCorba subdomainCorba) {
        if (subdomainCorba == null) {
            return "";
        }
        
        if ((subdomainCorba.userLabel != null) && (!subdomainCorba.userLabel.isEmpty())) {
            return subdomainCorba.userLabel;
        } else if (subdomainCorba.address == null) {
            return "";
        } else if (subdomainCorba.port != 0) {
            return subdomainCorba.address + ":" + subdomainCorba.port;
        } else {
            MajorMinorBugfixVersion vers = (MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).
                        toModelType(subdomainCorba.versionInternal);
            return subdomainCorba.address + ":" + IndHiVisionConstants.PortIndex.SOCKS.getPort(vers);
        }
    }
    
    public SubdomainPersistentData getSubdomainPersistentData() {
        // The version is stored as an int and the password is wrapped in PasswordString; status
        // and grace state are not included.
        return new SubdomainPersistentData(this.ipAddress, this.userLabel, new PasswordString(this.passPhrase), this.versionInternal.toInt(),
                this.port, this.isInitCompleted(), this.leasedNodesNo);
    }

    public SubdomainInfoCorba getInfoCorba() {
        return new SubdomainInfoCorba(this.id, this.ipAddress, this.userLabel, this.passPhrase, 
                SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(this.versionInternal),
                this.port, this.getStatus(), this.isSubdmainStatusChanged(), this.statusReason, this.isInitCompleted(),
                this.leasedNodesNo, this.getGracePeriodState());
    }

    public void startSubdomainConnector(DomainServiceClient subdomainConnectionHandler) {
        boolean createConnector = false;
        
        // Throws if a connector is still set, so a restart must wait for connectorAborted to null
        // it first. The retry count starts again from zero for each new connector.
        synchronized (this) {
            if (this.connector != null) {
                // assert check
                throw new IllegalStateException("A connector already exists");
            }
            
            // create connector
            this.connector = new SubdomainConnector(this, subdomainConnectionHandler);
            this.retries = 0;
            createConnector = true;
        }
        
        if (createConnector) {
            // The thread is started outside the lock.
            LOGGER.log(Level.INFO, "Start connector {0} for subdomain {1}", new String[]{"" + this.connector.hashCode(), this.subdomainInfoDisplayedByKernel});
            (new Thread(this.connector)).start();
        }
    }

    public void abortSubdomainConnector() {
        boolean abort = false;
        
        // Only the presence check runs under the lock; the abort call and the status report happen
        // after it is released.
        synchronized (this) {
            if (this.connector != null) {
                abort = true;
            } else {
                LOGGER.log(Level.WARNING, "Abort connector for subdomain {0}"
                        + " failed due to conditions", new String[]{this.subdomainInfoDisplayedByKernel});
            }
        }
        
        if (abort) {
            this.connector.abort();
            // When this is reached from updateStatusData on the third retry, this nested status-4
            // report raises retries to 4 if the stored status is not already 4, so the equality
            // test there does not fire a second time.
            this.updateStatusData(4, NOT_CONNECTED_ST_REASON, 
                    "", false);
        }
    }

    public void restartSubdomainConnector(DomainServiceClient subdomainConnectionHandler) {
        LOGGER.log(Level.INFO, "Restart connector for subdomain {0}", new String[]{this.subdomainInfoDisplayedByKernel});
        
        // The latch is created before aborting so that the countdown from connectorAborted is not
        // missed.
        this.subdomainConnectorRestartLatch = new CountDownLatch(1);
        this.abortSubdomainConnector();
        try {
            if (!this.subdomainConnectorRestartLatch.await(20, TimeUnit.SECONDS)) {
                LOGGER.log(Level.WARNING, "Old connector for subdomain {0}"
                        + " didn't go down in estimated time", new String[]{this.subdomainInfoDisplayedByKernel});
            }
            
            // Runs even after a timeout; if the old connector has not cleared itself by then, this
            // call throws IllegalStateException.
            this.startSubdomainConnector(subdomainConnectionHandler);
        } catch (InterruptedException e) {
            LOGGER.log(Level.SEVERE, "InterruptedException while waiting for old connector for subdomain {0} to go down ", 
                    new String[]{this.subdomainInfoDisplayedByKernel});
            // Restores the interrupt flag, and no new connector is started.
            Thread.currentThread().interrupt();
        }
    }

    public void abortLicenseConfirmer() {
        if (this.licenseConfirmer != null) {
            LOGGER.log(Level.INFO, "Abort license confirmer for subdomain {0}", 
                    new String[]{this.subdomainInfoDisplayedByKernel});
            
            // Cancelling stops future ticks, and the grace state returns to EG_NA.
            this.licenseConfirmer.cancel();
            this.licenseConfirmer = null;
            this.setGracePeriodState(GracePeriodState.EG_NA);
        }
    }

    @Override
    public void updateStatusData(int status, String statusReason, String concatSubdomainsIdsList, 
            boolean subdomainStatusChanged) {
        // Index 0 is status, 1 is reason or init completion, 2 is the id list and 3 is the changed
        // flag. The array is passed to the listener so it can tell which fields moved.
        boolean[] statusElemUpdated  = new boolean[]{false, false, false, false};
        
        // first connected status report completes the initialization
        if (!(statusReason.equals(NOT_CONNECTED_ST_REASON)) && (!this.isInitCompleted())) {
            setInitCompleted(true);
            statusElemUpdated[1] = true;
            this.updatesForwarder.initCompleted(this.id);
        }
        
        if (this.getStatus() != status) {
            // allow us more retries for connections before
            // rejecting this connection
            if ((status == 4) && (!this.isInitCompleted())) {
                this.retries++;
                if (this.retries == MAX_RETRIES_WHILE_NOT_INIT_COMPLETED) {
                    this.abortSubdomainConnector();
                }
            } else { // good status reported
                this.setStatus(status);
                statusElemUpdated[0] = true;
            }
        }
        
        if (!(this.getStatusReason().equals(statusReason))) {
            // not_connected reason has changed into something else -> the connection has been enabled again
            if ((this.getStatusReason().equals(NOT_CONNECTED_ST_REASON)) && (this.licensedNodesNo != 0)) {
                try {
                    this.leaseOrConfirmLicenseNodes();
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, "License confirmation failed for subdomain {0}", 
                            new String[]{this.subdomainInfoDisplayedByKernel});
                }
            }
            this.setStatusReason(statusReason);
            statusElemUpdated[1] = true;
        }
        
        if (!(this.getConcatSubdomainsIdsList().equals(concatSubdomainsIdsList))) {
            this.setConcatSubdomainsIdsList(concatSubdomainsIdsList);
            statusElemUpdated[2] = true;
        }
        
        if (this.isSubdmainStatusChanged() != subdomainStatusChanged) {
            this.setSubdmainStatusChanged(subdomainStatusChanged);
            statusElemUpdated[3] = true;
        }
        
        if (statusElemUpdated[0] || statusElemUpdated[1] || statusElemUpdated[2] || statusElemUpdated[3]) {
            // One event carries a full snapshot from getInfoCorba together with the flags, and it
            // is sent only when at least one flag is set.
            this.updatesForwarder.statusUpdated(this.getInfoCorba(), concatSubdomainsIdsList, statusElemUpdated);
        }
    }

    @Override
    public synchronized void connectorAborted() {
        // Sets the field directly, so no flag or listener event results from it. Clearing the
        // connector lets startSubdomainConnector run again.
        this.statusReason = NOT_CONNECTED_ST_REASON;
        this.connector = null;
        
        if (this.subdomainConnectorRestartLatch != null) {
            this.subdomainConnectorRestartLatch.countDown();
        }
    }
    
    @Override
    public int hashCode() {
        // Uses the same fields as equals: hash = 23 * (23 * 3 + ipAddress hash) + id.
        int hash = 3;
        hash = 23 * hash + Objects.hashCode(this.ipAddress);
        hash = 23 * hash + this.id;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Subdomain other = (Subdomain) obj;
        if (!Objects.equals(this.ipAddress, other.ipAddress)) {
            return false;
        }
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    /**
     * The remote lease runs first; if it throws, neither count changes. After it, setLeasedNodesNo
     * starts or stops the timer before licensedNodesNo is updated.
     */
    public void leaseLicenseNodes(int candidateLicensedNodesNo) throws Exception {
        this.leaseOrConfirmLicenseNodes(candidateLicensedNodesNo);
        this.setLeasedNodesNo(candidateLicensedNodesNo);
        this.setLicensedNodesNo(candidateLicensedNodesNo);
    }

    public void stopLicenseLeasing() throws Exception {
        // A zero lease cancels the timer through setLeasedNodesNo(0) and sets the licensed count
        // to zero.
        this.leaseLicenseNodes(0);
    }

    public void leaseOrConfirmLicenseNodes() throws Exception {
        // Confirms using the current licensed count.
        this.leaseOrConfirmLicenseNodes(this.getLicensedNodesNo());
    }
    
    private void leaseOrConfirmLicenseNodes(int candidateLicensedNodesNo) throws Exception {
        // Delegates to the current connector.
        this.connector.leaseLicenseNodes(candidateLicensedNodesNo);
    }
    
    private void resetConfirmationFailures() {
        this.licenseConfirmationFailuresNo = 0;
    }
    
    private void incrementAndEvaluateConfirmationFailures() {
        // Example: with an interval of 3,600,000 ms, 48 failures give exactly 172,800,000, which
        // is not greater, so the 49th failure expires the grace period.
        this.licenseConfirmationFailuresNo++;
        LOGGER.log(Level.WARNING, "License confirmation failed for subdomain {0}", 
                new String[]{this.subdomainInfoDisplayedByKernel});
        
        if (DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL * this.licenseConfirmationFailuresNo > LICENSE_GRACE_PERIOD) {
            synchronized (this) {
                // The counter is not reset after expiry, so later failures pass the test but
                // return here. The listener is told again only after a success has moved the state
                // back to EG_ACTIVE.
                if (this.getGracePeriodState() == GracePeriodState.EG_EXPIRED) {
                    return;
                }
                this.setGracePeriodState(GracePeriodState.EG_EXPIRED);
            }
            this.updatesForwarder.gracePeriodExpired(this.id);
        }
    }

    @Override
    public boolean isFreeModeCompatible() {
        // Always returns true.
        return true;
    }

    public SubdomainConnector getSubdomainConnector() {
        // Null when no connector is running.
        return connector;
    }
    
}
