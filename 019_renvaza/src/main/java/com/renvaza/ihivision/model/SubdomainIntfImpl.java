/*
 * Lets a remote superdomain connect to this kernel, poll its status and lease it license nodes,
 * each over packed byte arrays. openConnection, closeConnection, getSubdomainStatus and
 * leaseLicenseNodes unpack element 0 as an identification, check it in checkOperationValidity,
 * then act and pack any reply. superdomainId marks the connection, and retriesNo is a keep-alive
 * counter: RetriesTask decrements it on a timer and disconnects when it runs out, while status and
 * lease calls refill it. A second timer counts down a lease grace period. createInstance must run
 * once before instance() returns anything but null.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.LicenseManager;
import com.renvaza.ihivision.license.LicenseManagerAbstract;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeChangeListener;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntfPOA;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.domain.DomainCommunicationDataPacker;
import com.renvaza.ihivision.service.domain.DomainUtilities;

import java.security.GeneralSecurityException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Defines the CORBA interface for IH Domains.
 */
public class SubdomainIntfImpl extends SubdomainIntfPOA implements LicensedModeChangeListener {    
    public static final String COSNAME_SUBDOMAININTF    = IndHiVisionConstants.COSNAME_PREFIX + "SubdomainIntf";
    /**
     * Guards only instance and licensedMode; other state uses the instance monitor, so
     * synchronized methods calling isLicensedKernel take the instance monitor first, then LOCK.
     */
    private static final Object LOCK = new Object();
    private LicensedMode licensedMode;

    /**
     * Reason sent by getSubdomainStatus when the kernel is unlicensed and no loop was detected.
     */
    public static final String OPER_FAILED_SUBDOMAIN_NO_INFO = "DOMAINS_OP_FAILED_SUBDOMAIN_NO_INFO_IN_FREE_MODE"; 
    
     /**
      * Messages carried by OperationFailedException from checkOperationValidity; INVALID_PASSWORD
      * is used when the unpacked identification is null.
      */
     public static final String INVALID_PASSWORD = "Decryption failed; Invalid Password.";
     public static final String INVALID_DATA_FORMAT = "Invalid data format";
     public static final String INVALID_IDENTIFICATION = "Invalid Identification";
     public static final String NOT_CONNECTED = "Not Connected";
     public static final String CONNECTION_NOT_ALLOWED = "Connection not allowed";
    
      /**
       * Replaces the text of any GeneralSecurityException raised by the packer.
       */
      public static final String ENCRYPTION_ERROR = "Encryption error";
    
    // Reply of openConnection when the connect request was accepted.
    public static final String CONNECTION_ACCEPTED_MSG = "Connected";
    private static SubdomainIntfImpl instance; 
    
    /**
     * Value retriesNo is refilled to; RetriesTask disconnects when it drops below zero, so 6
     * counts down to 0 over six ticks and the seventh tick without a refill disconnects.
     */
    public static final int MAX_RETRIES_BEFORE_DISCONNECT = 6;
    private int status = 0;
    private String statusReason = "";
    private boolean subdmainStatusChanged;
    /**
     * Read and written only under the instance monitor, both in the synchronized methods and in
     * RetriesTask.
     */
    int retriesNo = 0;
    /**
     * Empty means no superdomain is connected; connected sets it and disconnected clears it.
     */
    private String superdomainId = "";
    /**
     * Non-null while connected; connected replaces it and disconnected cancels it.
     */
    private Timer connectionTimer;
    /**
     * Comma-separated ids that always end with this kernel's own domainsId, once the setter has
     * run.
     */
    private String concatSubdomainsIdsList;
    private boolean domainsFunctional;
    
    private final DomainCommunicationDataPacker packer;
    private final String domainsId;  
    private final LicenseManagerAbstract licenseManager;
    private String superdomainIpAddressList;
    
    /**
     * Non-null while a nonzero lease is active and its grace period has not run out.
     */
    private Timer licenseDropper;
    /**
     * Milliseconds; the log divides by 1000 to print seconds.
     */
    private int gracePeriodRemained;
    private static final Logger LOGGER = Logger.getLogger(SubdomainIntfImpl.class.getName());

    /**
     * Constructor.
     */
    private SubdomainIntfImpl(ApplicationProperty pass) {
        super();
        packer = new DomainCommunicationDataPacker(pass.getValue());
        domainsId = DomainUtilities.getDomainsKernelId();
        this.licenseManager = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager();
        // Must come after domainsId is assigned, since the setter appends it; seeds the list with
        // just this kernel's id.
        this.setConcatSubdomainsIdsList("");
        synchronized(LOCK) {
            licensedMode = licenseManager.getLicensedMode();
        }
    }
    
    public static SubdomainIntfImpl instance() {
        synchronized(LOCK) {
            return instance;
        }
    }
    /**
     * Calling it a second time throws IllegalStateException rather than replacing the singleton.
     */
    public static void createInstance(ApplicationProperty pass) { 
        synchronized(LOCK) {
            if (instance != null) {
                throw new IllegalStateException("Another instance is already running");
            }
            instance = new SubdomainIntfImpl(pass);
        }
    }
    
    public boolean isConnected() {
        return !superdomainId.isEmpty();
    }
    
    public synchronized String getConcatSubdomainsIdsList()  {
        return concatSubdomainsIdsList;
    }
    
    /**
     * Appends this kernel's id: "A,B" with domainsId "K" gives "A,B,K", and "" gives "K"; a null
     * argument throws NullPointerException from isEmpty.
     */
    public final synchronized void setConcatSubdomainsIdsList(String concatSubdomainsIdsList) {    
        this.concatSubdomainsIdsList = concatSubdomainsIdsList.isEmpty() ? domainsId : concatSubdomainsIdsList + "," + domainsId;        
    }

    public synchronized boolean isDomainsFunctional() {
        return domainsFunctional;
}

    public synchronized void setDomainsFunctional(boolean domainsFunctional) {
        this.domainsFunctional = domainsFunctional;
    }
    
    public synchronized void setStatus(int status) {
        this.status = status;
    }
    
    public  synchronized void setStatusReason(String statusReason) {
         // Strips a duplicated leading status prefix before storing.
         String temp = processStatusReason(statusReason);
         this.statusReason = temp;
    }
    
    public synchronized void setSubdmainStatusChanged(boolean subdmainStatusChanged) {
        this.subdmainStatusChanged = subdmainStatusChanged;
    }
   
    
    @Override
    public void test() {
        // nothing to do
    }

    @Override
    public synchronized byte [][] openConnection(byte [][] encryptedRequest) throws OperationFailedException {
        try {
            
            String identification = packer.unpack(encryptedRequest[0]);
            checkOperationValidity(identification, true);
            String ipAddrList = packer.unpack(encryptedRequest[1]);
            connected(identification, ipAddrList);
            byte[][] result = { packer.pack(CONNECTION_ACCEPTED_MSG) };
            return result;
        } catch (GeneralSecurityException ex) {
            throw new OperationFailedException(ENCRYPTION_ERROR);
        } catch (OperationFailedException ex) {
            // Rethrown as is so its specific message survives the generic catch below.
            throw ex;
        } catch (Exception ex) {
            // Any other failure, such as a missing array element, is reported with the exception's
            // text.
            throw new OperationFailedException(ex.toString());
        }
    }

    @Override
    public synchronized void closeConnection(byte [][] encryptedRequest) throws OperationFailedException {
        try {
            
            String identification = packer.unpack(encryptedRequest[0]);
            // Requires an existing connection from the same identification; otherwise
            // NOT_CONNECTED or INVALID_IDENTIFICATION is thrown.
            checkOperationValidity(identification, false);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Disconnected initiated by kernel by calling close connection.");
            }
            disconnected();
        } catch (GeneralSecurityException ex) {
            throw new OperationFailedException(ENCRYPTION_ERROR);
        } catch (OperationFailedException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new OperationFailedException(ex.toString());
        }
    }

    @Override
    public synchronized byte [][] getSubdomainStatus(byte [][] encryptedRequest) throws OperationFailedException {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "getSubdomainStatus called");
        }
        try {
            String identification = packer.unpack(encryptedRequest[0]);
            checkOperationValidity(identification, false);
            retriesNo = MAX_RETRIES_BEFORE_DISCONNECT;
            // The only case in which an unlicensed kernel still reports its real status and
            // reason.
            boolean loopDetected = (status == 4 && "DOMAINS_LOOP_DETECTED".equals(statusReason));

            // An unlicensed kernel reports no status info, unless a loop was detected.
            int statusVal;
            String statusReasonVal;
            boolean statChangedVal;
            if (isLicensedKernel() || loopDetected) {                
                statusVal = status;
                statusReasonVal = statusReason;
                statChangedVal = subdmainStatusChanged;
            }
            else {
                statusVal = 4;
                statusReasonVal = OPER_FAILED_SUBDOMAIN_NO_INFO; 
                statChangedVal = false;
            }
            
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "status reported: status: {0}; reason: {1}; subdomains: {2}; statchanged: {3}", 
                    new Object[]{statusVal, statusReasonVal, concatSubdomainsIdsList, statChangedVal});
            }
            
            byte[] encrStatus = packer.pack(Integer.toString(statusVal));
            byte[] encrStatusReason = packer.pack(statusReasonVal);
            byte[] encrSlavesIdsList = packer.pack(concatSubdomainsIdsList);
            byte[] encrProjectStatusChange = packer.pack(Boolean.toString(statChangedVal));
            // Reply order is fixed: status, reason, subdomain id list, status-changed flag; the
            // caller reads them by position.
            byte[][] result = { encrStatus, encrStatusReason, encrSlavesIdsList, encrProjectStatusChange};
                        
            return result;
        } catch (GeneralSecurityException ex) {
            LOGGER.log(Level.WARNING, "Security exception ", ex);            
            throw new OperationFailedException(ENCRYPTION_ERROR);
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.WARNING, "", ex);
            throw ex;
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, " ", ex);
            throw new OperationFailedException(ex.toString());
        }
    }
       
    @Override
    public synchronized void leaseLicenseNodes(byte[][] encryptedRequest) throws OperationFailedException {
        try { 
            String identification = packer.unpack(encryptedRequest[0]);
            checkOperationValidity(identification, false);
            retriesNo = MAX_RETRIES_BEFORE_DISCONNECT;
            // A non-numeric count raises NumberFormatException, which the generic catch turns into
            // OperationFailedException.
            int leasedNodesNo = Integer.parseInt(packer.unpack(encryptedRequest[1]));   
            LOGGER.log(Level.INFO, "{0} nodes were leased by superdomain to this domain", leasedNodesNo);       
            ((LicenseManager) licenseManager).setLeasedNodes(leasedNodesNo);           
            if (leasedNodesNo != 0) {
                // Each nonzero lease refills the grace period, so the leased nodes are dropped
                // only if leases stop arriving.
                resetGracePeriod();
                if (licenseDropper == null) {
                    licenseDropper = new Timer("License dropper");
                    licenseDropper.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            decrementGracePeriod();
                        }
                        
                    }, DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL, DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL);
                    LOGGER.log(Level.INFO, "Starting License dropper");
                }
            }
            else {
                abortLicenseDropper();
            }
        } catch (GeneralSecurityException ex) {
            throw new OperationFailedException(ENCRYPTION_ERROR);
        } catch (OperationFailedException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new OperationFailedException(ex.toString());
        }

    }
    
    /**
     * Calling it when no dropper runs does nothing.
     */
    public void abortLicenseDropper() {
        if (licenseDropper != null) { 
            LOGGER.log(Level.INFO, "Aborting License dropper");
            licenseDropper.cancel();
            licenseDropper = null;
        }
    }
    
    public void resetGracePeriod() {                
        // 172800000 ms is 48 hours.
        gracePeriodRemained = 172800000;
    }
    
    private synchronized void decrementGracePeriod() {        
        gracePeriodRemained -= DomainsConfigurableParams.LEASE_LICENSE_NODES_INTERVAL;
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.INFO, "Grace period remained {0} seconds ", new String[]{Integer.toString(gracePeriodRemained/1000)});
        }
        // On expiry the lease is zeroed and the timer cancels itself.
        if (gracePeriodRemained <= 0) {
            ((LicenseManager)licenseManager).setLeasedNodes(0);
            LOGGER.log(Level.WARNING, "Grace period expired; No leased nodes available anymore");
            abortLicenseDropper();
        }
    }

    /**
     * Connect requests need a functional domain and, if already connected, the same
     * identification; other requests need an existing connection and a matching, non-null
     * identification. A null identification while connected fails the connect check first with
     * CONNECTION_NOT_ALLOWED.
     */
    private void checkOperationValidity(String identification, boolean connectionRequest) throws OperationFailedException {
        
        if (connectionRequest && !isDomainsFunctional()) {
            throw new OperationFailedException(CONNECTION_NOT_ALLOWED);
        }
        
        if (connectionRequest && isConnected() && !superdomainId.equals(identification)) {
            throw new OperationFailedException(CONNECTION_NOT_ALLOWED);
        }      
          
        if (!isConnected() && !connectionRequest) {
            throw new OperationFailedException(NOT_CONNECTED);
        }
        
        if (identification == null) {
            throw new OperationFailedException(INVALID_PASSWORD);
        }        
        
        if (!connectionRequest && !superdomainId.equals(identification)) {
            throw new OperationFailedException(INVALID_IDENTIFICATION);
        }
    }    
    
    
    /**
     * Runs only after validation in openConnection; it refills retriesNo and restarts the retry
     * timer.
     */
    private void connected(String identification, String ipAddrList) {
        superdomainId = identification;
        superdomainIpAddressList = ipAddrList;
        LOGGER.log(Level.INFO, "{0} connected to local kernel as superdomain.", new String[] {superdomainIpAddressList});
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DOMAINS, 
            System.getProperty("user.name"), 
            "EVENT_KERNEL", 
            "", 
            "${EVENT_DOMAINSERVICE_CONNECTED_TO_LOCAL} " 
            + superdomainIpAddressList,
            "");
        retriesNo = MAX_RETRIES_BEFORE_DISCONNECT;
        // Cancelling first keeps a reconnect from leaving two RetriesTasks decrementing the same
        // counter.
        if (connectionTimer != null) {
            connectionTimer.cancel();
        }
        connectionTimer = new Timer("Connection timer"); 

        connectionTimer.scheduleAtFixedRate(new RetriesTask(), DomainsConfigurableParams.GET_SUBDOMAIN_STATUS_INTERVAL,
                DomainsConfigurableParams.GET_SUBDOMAIN_STATUS_INTERVAL);
    }

    // Called on close connection or when the retries for status requests run out.
    private void disconnected() {
        
        LOGGER.log(Level.INFO, "Superdomain {0} disconnected from local kernel.", new String[] {superdomainIpAddressList});
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DOMAINS, 
            System.getProperty("user.name"), 
            "EVENT_KERNEL", 
            "",             
            "${EVENT_DOMAINSERVICE_DISCONNECTED_FROM_LOCAL} " 
            + superdomainIpAddressList,
            "");
        superdomainId = "";
        superdomainIpAddressList = "";
        setConcatSubdomainsIdsList("");       
        connectionTimer.cancel();
        connectionTimer = null;
    }
    
    /**
     * Removes one leading prefix only when that prefix occurs more than once: "${ST_OK}:${ST_OK}:
     * fine" becomes "${ST_OK}: fine", while "${ST_OK}: fine" is unchanged. Only the first matching
     * choice is stripped; a null reason throws NullPointerException.
     */
    private static String processStatusReason(String statusReason) {
        String[] statusChoices = { "${ST_OK}:", "${ST_WARNING}:", "${ST_ERROR}:" };
        for (String choice : statusChoices) {
            if (statusReason.startsWith(choice) && statusReason.indexOf(choice) != statusReason.lastIndexOf(choice)) {
                statusReason = statusReason.substring(choice.length());
                break;
            }
        }
        
        return statusReason;
    }

    public boolean isLicensedKernel() {
        synchronized(LOCK) {
            return licensedMode.isLicensed();
        }
    }

    @Override
    public void licensedModeChange(LicensedMode mode) {
        synchronized(LOCK) {
            licensedMode = mode;
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "licensed mode changed to {0}", new Object[] { licensedMode });
        }
    }
    
    /**
     * Locks the outer instance so its decrement and disconnect cannot interleave with the calls
     * that refill retriesNo.
     */
    class RetriesTask extends TimerTask {
        @Override
        public void run() {
            synchronized(SubdomainIntfImpl.this) {
                SubdomainIntfImpl.this.retriesNo--;
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "retries value: {0}",  new String[]{Integer.toString(SubdomainIntfImpl.this.retriesNo)});
                }
                if (retriesNo < 0) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "Disconnected called from timer.");
                    }
                    disconnected();
                }
            } // end of synchronized block
        }

    }  

}
