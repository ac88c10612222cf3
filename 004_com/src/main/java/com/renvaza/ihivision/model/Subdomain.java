/*
 * Models one subdomain: its connection settings, the status its connector reports, and the lease
 * of license nodes to it. startSubdomainConnector runs a SubdomainConnector on its own thread.
 * That connector calls updateStatusData on every poll and connectorAborted when it exits, and
 * restartSubdomainConnector waits on this object's monitor for that second call. A nonzero leased
 * count starts a timer that confirms the licensed node count through the connector every minute.
 * Failed confirmations are counted, and past the 48 hour grace period the forwarder is told once.
 * Status, reason, counts and grace state are read and written under this object's monitor.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.model.corba.domain.GracePeriodState;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.service.kernel.DomainServiceClient;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Subdomain implements Licensable, SubdomainConnectorListener {

    public static final String NOT_CONNECTED_ST_REASON = "NOT_CONNECTED";
    public static final String LOOP_DETECTED_ST_REASON = "DOMAINS_LOOP_DETECTED";
    
    /**
     * Number of status 4 reports, seen before init has completed, after which updateStatusData
     * aborts the connector.
     */
    public static final int MAX_RETRIES_WHILE_NOT_INIT_COMPLETED = 3;

    public static final int LICENSE_CONFIRMATION_PERIOD = 60 * 1000; // 1min in [ms];
    /**
     * 48 * 60 * 60000 = 172,800,000 ms, so the grace period is exceeded on the 2881st failed
     * confirmation in a row.
     */
    public static final int LICENSE_GRACE_PERIOD = 48 * 60 * LICENSE_CONFIRMATION_PERIOD; // 48h in [ms]

    private final String ipAddress;
    private final int id;
    private MajorMinorBugfixVersion versionInternal;
    private int port;
    private String passPhrase;
    private String userLabel;
   
    /**
     * Becomes true on the first status reason other than NOT_CONNECTED. Until then, status 4
     * reports count toward retries and disconnect events are not raised.
     */
    private boolean initCompleted;
        
    private int leasedNodesNo;
    private int licensedNodesNo;
    
    private SubdomainConnector connector;
    private final DomainsEventsListener updatesForwarder;
    private Timer licenseConfirmer;
    /**
     * Consecutive failures of the timer task, reset by each successful confirmation.
     */
    private int licenseConfirmationFailuresNo;
    
    private int status; 
    private String concatSubdomainsIdsList;
    private String statusReason; 
    /**
     * Last status-changed flag reported by the remote side. It is forwarded in the info snapshot
     * and compared on every update.
     */
    private boolean subdmainStatusChanged;    

    private static final Logger LOGGER = Logger.getLogger(Subdomain.class.getName());
    
    /**
     * Status 4 reports received while init is not completed, reset to zero each time a connector
     * starts.
     */
    private int retries;
   
    private GracePeriodState gracePeriodState = GracePeriodState.EG_NA;
    private String subdomainDisplayInfo;
    
      
    
    
    /**
     * Starts out as status 1 with reason NOT_CONNECTED. A nonzero leasedNodes starts the license
     * confirmer at once.
     */
    public Subdomain(int id, String ipAddress, String userLabel, String passPhrase, 
                           MajorMinorBugfixVersion versionInternal, int port, 
                           boolean initCompleted, int leasedNodes,DomainsEventsListener updatesForwarder) {
        
        this.id = id;
        this.ipAddress = ipAddress;
        this.userLabel = userLabel;
        this.passPhrase = passPhrase;
        this.versionInternal = versionInternal;
        this.port = port;
        this.updatesForwarder = updatesForwarder;
        this.initCompleted = initCompleted;
        
        setLeasedNodesNo(leasedNodes);
      
        setStatus(1);
        setStatusReason(NOT_CONNECTED_ST_REASON);
        // Starting from an empty string lets updateStatusData compare it with equals without a
        // null check.
        setConcatSubdomainsIdsList("");
        
        // The display string is ipAddress followed by a colon and the port, or ipAddress alone
        // when port is 0. setPort rebuilds it the same way.
        if (this.port != 0) {
            subdomainDisplayInfo = this.ipAddress + ":" + this.port;
        } else {
            subdomainDisplayInfo = this.ipAddress;
        }
    }
    
    
    public void setUserLabel(String userLabel) {
        if (userLabel == null) {
            throw new IllegalArgumentException("userLabel cannot be null.");
        }

        synchronized (this) {
            this.userLabel = userLabel;
        }
    }

    public int getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }
    
     public final synchronized int getStatus() {
        return status;
    }

    public final synchronized void setStatus(int status) {
            this.status = status;      
    }

    public final synchronized String getConcatSubdomainsIdsList() {
        return concatSubdomainsIdsList;
    }

    public final synchronized void setConcatSubdomainsIdsList(String concatSubdomainsIdsList) {
                this.concatSubdomainsIdsList = concatSubdomainsIdsList; 
    }
    
    public final synchronized boolean isSubdmainStatusChanged() {
        return subdmainStatusChanged;
    }

    public final synchronized void setSubdmainStatusChanged(boolean subdmainStatusChanged) {
        this.subdmainStatusChanged = subdmainStatusChanged;
    }
    
    public boolean isInitCompleted() {
        return initCompleted;
    }

    public void setInitCompleted(boolean initCompleted) {
        this.initCompleted = initCompleted;
    }

    public MajorMinorBugfixVersion getVersionInternal() {
        return versionInternal;
    }

    public void setVersionInternal(MajorMinorBugfixVersion versionInternal) {
        this.versionInternal = versionInternal;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public final synchronized String getStatusReason() {
        return statusReason;
    }

    public final synchronized void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public synchronized int getLeasedNodesNo() {
        return leasedNodesNo;
    }

    /**
     * Creates the confirmer only when the count is nonzero and no timer exists, so repeated
     * nonzero calls keep one timer. A zero count cancels it. The method runs under this object's
     * monitor, which also covers the unsynchronized abortLicenseConfirmer call.
     */
    public final synchronized void setLeasedNodesNo(int leasedNodesNo) {
        this.leasedNodesNo = leasedNodesNo;

        if (leasedNodesNo != 0 && licenseConfirmer == null) {
            
            licenseConfirmer = new Timer("License confirmer");
            
            // The first run comes one period after scheduling and then repeats every minute on the
            // timer's own thread. While the reason is NOT_CONNECTED, a run only counts a failure.
            // Otherwise it confirms the licensed count, resets the counter and marks the grace
            // period ACTIVE. Any exception thrown by the confirmation counts as a failure.
            licenseConfirmer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    try {
                        if (getStatusReason().equals(NOT_CONNECTED_ST_REASON)) {
                            incrementAndEvaluateConfirmationFailures();
                        } else {
                            leaseOrConfirmLicenseNodes();
                            resetConfirmationFailures();
                            
                            synchronized(this) {
                                if (getGracePeriodState()!= GracePeriodState.EG_ACTIVE) {
                                   setGracePeriodState(GracePeriodState.EG_ACTIVE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        incrementAndEvaluateConfirmationFailures();
                    }
                }
            }, LICENSE_CONFIRMATION_PERIOD, LICENSE_CONFIRMATION_PERIOD);     
            // The grace state is ACTIVE from the moment leasing starts, before the first
            // confirmation.
            setGracePeriodState(GracePeriodState.EG_ACTIVE);
        }
        
               
        if (leasedNodesNo == 0) {
            abortLicenseConfirmer();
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
        if (this.port != 0) {
            subdomainDisplayInfo = this.ipAddress + ":" + this.port;
        } else {
            subdomainDisplayInfo = this.ipAddress;
        }
    }
    
    public synchronized String getSubdomainDisplayInfo() {
        return subdomainDisplayInfo;
    }
    
    @Override
    public String toString() {
        // The passphrase is masked, so the output can be logged.
        return "Subdomain{"
                + "ipAddress=" + ipAddress + ", id=" + id
                + ", versionInternal=" + versionInternal
                + ", port=" + port
                + ", passPhrase=********"
                + ", userLabel=" + userLabel
                + ", statusReason=" + statusReason              
                + ", leasedNodesNo=" + leasedNodesNo
                + ", status=" + getStatus()
                + ", concatSlavesIdsList=" + concatSubdomainsIdsList
                + '}';
    }

    public SubdomainPersistentData getSubdomainPersistentData() {
        // The passphrase is wrapped in PasswordString and the version is stored as its int form.
        return new SubdomainPersistentData(ipAddress, userLabel, new PasswordString(passPhrase), versionInternal.toInt(), port, initCompleted, leasedNodesNo);
    }

    public SubdomainInfoCorba getInfoCorba() {
        // Snapshot sent to the forwarder. Status, status-changed flag and grace state are read
        // through their synchronized getters.
        return new SubdomainInfoCorba(id, ipAddress, userLabel, passPhrase,
                SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(versionInternal),
                port, getStatus(),isSubdmainStatusChanged(), statusReason, initCompleted, leasedNodesNo, getGracePeriodState());
        
    }
    
    /**
     * Start subdomain connector thread.
     */
    public synchronized void startSubdomainConnector(DomainServiceClient client) {
        // Only one connector may exist at a time. It is cleared in connectorAborted, and starting
        // again before that throws. Resetting retries gives each new connector a fresh count of
        // status 4 reports before init.
        if (connector == null) {            
            connector = new SubdomainConnector(this, client);
            retries = 0;

            LOGGER.log(Level.INFO, "Start connector for subdomain {0}", new String[]{subdomainDisplayInfo});
            new Thread(connector).start();
        } else {
            throw new IllegalStateException("A connector already exists");
        }
    }

    /**
     * Instruct the connector to abort
     */
    public synchronized void abortSubdomainConnector() {
        if (connector != null) {
            LOGGER.log(Level.INFO, "Abort connector for subdomain {0}", new String[]{subdomainDisplayInfo});
            // This only requests the stop. The connector thread finishes its current step, and
            // connector stays non-null until connectorAborted runs.
            connector.abort();
            // connector will call connectorAborted, which clears it when the thread exits
        }
    }

    /**
     * Abort connector and then start it again.
     */
    public void restartSubdomainConnector(final DomainServiceClient client) {
        LOGGER.log(Level.INFO, "Restart connector for subdomain {0}", new String[]{subdomainDisplayInfo});
        abortSubdomainConnector();
        Thread connectorWaiter = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Subdomain.this) {
                        while (connector != null) {
                            try {
                                Subdomain.this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
         });
        connectorWaiter.start();
        try {
            connectorWaiter.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startSubdomainConnector(client);
    }
    
    /**
     * Cancels the timer and puts the grace state back to NA. The next nonzero setLeasedNodesNo
     * then creates a new timer.
     */
    public void abortLicenseConfirmer() {
        if (licenseConfirmer!=null) {       
            LOGGER.log(Level.INFO, "Abort license confirmer for subdomain {0}", new String[]{subdomainDisplayInfo});
            licenseConfirmer.cancel();
            licenseConfirmer = null;
            setGracePeriodState(GracePeriodState.EG_NA);
        }
    }
  
    /**
     * Called by connector to update status.
     */
    @Override
    public void updateStatusData(int newStatus, String newStatusReason, String newConcatIds, boolean newStatusChanged){
        boolean[] changed = {false, false, false, false};

        if (getStatus() != newStatus) {
            // Before init has completed, status 4 is never stored. Each report only raises
            // retries. Starting from 0, the third report (retries 3) aborts the connector, and
            // connectorAborted follows when its thread exits.
            if (newStatus == 4 && !initCompleted) {                
                retries++;  
                if (retries == MAX_RETRIES_WHILE_NOT_INIT_COMPLETED) {
                    abortSubdomainConnector(); //connector will die and do connectorAborted() call.                
                }
            } else {
                setStatus(newStatus);
                changed[0] = true;
            }
        }

        // The first reason other than NOT_CONNECTED marks init as completed and notifies the
        // forwarder once. Later reports find initCompleted already true.
        if ((!newStatusReason.equals(NOT_CONNECTED_ST_REASON)) && !initCompleted) {
            setInitCompleted(true);
            changed[1] = true;
            updatesForwarder.initCompleted(id);
        }

        // A reason change away from NOT_CONNECTED, with nodes licensed, confirms the license at
        // once instead of waiting for the next timer run. A failure here is only logged and does
        // not add to the failure counter.
        if (!getStatusReason().equals(newStatusReason)) {
            // previously not connected, check license                      
            if (getStatusReason().equals(NOT_CONNECTED_ST_REASON)
                    && licensedNodesNo!=0) {               
                try {
                    leaseOrConfirmLicenseNodes();
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "License confirmation failed for subdomain {0}", new String[]{subdomainDisplayInfo});
                }
            }
            setStatusReason(newStatusReason);
            changed[1] = true;
        }

        if (!getConcatSubdomainsIdsList().equals(newConcatIds)) {
            setConcatSubdomainsIdsList(newConcatIds);
            changed[2] = true;
        }
        if (isSubdmainStatusChanged() != newStatusChanged) {
            setSubdmainStatusChanged(newStatusChanged);
            changed[3] = true;
        }
        
        // The new concat ids are passed along with the snapshot and the change flags.
        if (changed[0] || changed[1] || changed[2] || changed[3]) {
            updatesForwarder.statusUpdated(getInfoCorba(), newConcatIds, changed);
        }

    }

    @Override
    public synchronized void connectorAborted() {
        statusReason = NOT_CONNECTED_ST_REASON; 

        connector = null;

        // Wake up a thread waiting for the connector thread to abort
        notify();
    }

    @Override
    public int hashCode() {
        // Mixes ipAddress, id and versionInternal with the multiplier 23, starting from 3.
        int hash = 3;
        hash = 23 * hash + Objects.hashCode(this.ipAddress);
        hash = 23 * hash + this.id;
        hash = 23 * hash + Objects.hashCode(this.versionInternal);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Two subdomains are equal when their classes, ipAddress and id match.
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
     * Leases a number of nodes for the subdomain.
     * @param nodesNo may be zero in order to disable leasing
     */
    public void leaseLicenseNodes(int nodesNo) throws Exception {
        leaseOrConfirmLicenseNodes(nodesNo);
        setLeasedNodesNo(nodesNo);
        setLicensedNodesNo(nodesNo); //whole nodesNo is licensed
    }
    
    /**
     * Instructs the linked kernel to stop license leasing.
     */
    public void stopLicenseLeasing() throws Exception {
        leaseLicenseNodes(0);
    }
    
    /**
     * Confirms nodes license with subdomain.
     */
    public void leaseOrConfirmLicenseNodes() throws Exception {
        // Resends the currently licensed count. Both the timer task and updateStatusData use this
        // as the periodic confirmation.
        leaseOrConfirmLicenseNodes(getLicensedNodesNo());
    }
    
    private void leaseOrConfirmLicenseNodes(int nodesNo) throws Exception {
        // Passes the call through to the current connector.
        connector.leaseLicenseNodes(nodesNo);
    }

    private void resetConfirmationFailures() {
        licenseConfirmationFailuresNo=0;
    }
    
    /**
     * Increments license confirmation failures counter, which is checked against the grace period,
     * and notifies the listener if the grace period has expired.
     */
    private void incrementAndEvaluateConfirmationFailures() {
        licenseConfirmationFailuresNo++;
        LOGGER.log(Level.WARNING, "License confirmation failed for subdomain {0}", new String[]{subdomainDisplayInfo});
        if ((licenseConfirmationFailuresNo * LICENSE_CONFIRMATION_PERIOD) > LICENSE_GRACE_PERIOD) {
                        
            synchronized(this) {
                if (getGracePeriodState()== GracePeriodState.EG_EXPIRED) {
                    return;
                }
                setGracePeriodState(GracePeriodState.EG_EXPIRED);
            }
            
            updatesForwarder.gracePeriodExpired(id);
        }
    }
    
    /**
     * Subdomain is always free mode compatible.
     */
    @Override
    public boolean isFreeModeCompatible() {
        return true;
    }
    
}
