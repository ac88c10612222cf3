/*
 * Serves the subdomain side of the link between a superdomain kernel and this one, as a single
 * shared CORBA servant. createInstance must run before instance() returns anything but null. A
 * superdomain opens a connection with an encrypted random key, and that key then identifies it on
 * later status, lease and close calls. A 3-second connection timer counts down retriesNo, and each
 * status or lease call refills it, so a superdomain that stops polling is disconnected. Leased
 * license nodes are kept alive by a separate one-minute timer that drains a 48-hour grace period.
 * The static lock guards the singleton and the licensed mode, while connection state is guarded by
 * the instance monitor.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.AbstractLicenseManager;
import com.renvaza.ihivision.license.LicenseManager2;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeListener;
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
 * CORBA business logic interface for the subdomain kernel.
 */
public class SubdomainIntfImpl extends SubdomainIntfPOA implements LicensedModeListener {

    /** {@link org.omg.CosNaming.NameComponent} id of this CORBA object */
    public static final String COSNAME_SUBDOMAININTF = IndHiVisionConstants.COSNAME_PREFIX + "SubdomainIntf";
    /** Guards the singleton instance and the licensed mode */
    private static final Object lock = new Object();
    /**
     * <code>licensedMode</code>
     */
    private LicensedMode licensedMode;
    /**
     * i18n code reported when no subdomain information is available in free mode
     */
    public static final String OPER_FAILED_SUBDOMAIN_NO_INFO = "DOMAINS_OP_FAILED_SUBDOMAIN_NO_INFO_IN_FREE_MODE";
    /** "Decryption failed; Invalid Password." text */
    public static final String INVALID_PASSWORD = "Decryption failed; Invalid Password.";
    /** "Invalid data format" text */
    public static final String INVALID_DATA_FORMAT = "Invalid data format";
    /** "Invalid Identification" text */
    public static final String INVALID_IDENTIFICATION = "Invalid Identification";
    /** "Not Connected" text */
    public static final String NOT_CONNECTED = "Not Connected";
    /** "Connection not allowed" text */
    public static final String CONNECTION_NOT_ALLOWED = "Connection not allowed";
    /** "Encryption error" text */
    public static final String ENCRYPTION_ERROR = "Encryption error";
    /** "Connected" text */
    public static final String CONNECTION_ACCEPTED_MSG = "Connected";
    /**
     * instance.
     */
    private static SubdomainIntfImpl instance;
    /** threshold for retries */
    public static final int MAX_RETRIES_BEFORE_DISCONNECT = 6;
    /** Logger instance */
    private static final Logger LOGGER = Logger.getLogger(SubdomainIntfImpl.class.getName());
    /**
     * Remaining 3-second ticks before the connection timer disconnects. It is refilled to
     * MAX_RETRIES_BEFORE_DISCONNECT by connected, getSubdomainStatus and leaseLicenseNodes, and is
     * read and written only while holding the instance monitor.
     */
    int retriesNo = 0;
    // Connection status stuff:
    private int status = 0;
    /**
     * Stored after processStatusReason has stripped any duplicated status prefix.
     * getSubdomainStatus matches it against "DOMAINS_LOOP_DETECTED".
     */
    private String statusReason = "";
    private boolean subdmainStatusChanged;
    // Connection attributes:
    private String superdomainId = "";
    /**
     * Non-null only while connected. connected replaces it and disconnected cancels it and sets it
     * to null.
     */
    private Timer connectionTimer;
    /**
     * Always ends with this kernel's own domainsId, because the setter appends it. It is reset to
     * just that id on disconnect.
     */
    private String concatSubdomainsIdsList;
    /**
     * Must be true before openConnection is accepted. It is checked first in
     * checkOperationValidity.
     */
    private boolean domainsFunctional;
    /**
     * Built from the configuration property value. It decrypts incoming byte arrays and encrypts
     * replies.
     */
    private final DomainCommunicationDataPacker packer;
    private final String domainsId;
    private final AbstractLicenseManager licenseManager;
    /**
     * Used only for log and event text.
     */
    private String superdomainIpAddressList;
    /**
     * Runs decrementGracePeriod every minute while leased nodes are non-zero. It is null when not
     * running, so leaseLicenseNodes starts at most one at a time.
     */
    private Timer licenseDropper;
    /**
     * Milliseconds left before the leased nodes are dropped. It is set to 172800000 (48 h) on each
     * non-zero lease.
     */
    private int gracePeriodRemained;

    private SubdomainIntfImpl(ApplicationProperty confProperty) {
        // The property value is the secret the packer uses, so both kernels must share the same
        // configuration for unpack to succeed.
        this.packer = new DomainCommunicationDataPacker(confProperty.getValue());
        this.domainsId = DomainUtilities.getDomainsKernelId();
        this.licenseManager = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager();
        setConcatSubdomainsIdsList("");
        // licensedMode is always accessed under the static lock, because licensedModeChange can
        // replace it from another thread.
        synchronized (lock) {
            licensedMode = licenseManager.getLicensedMode();
        }
    }

    /**
     * Get the Singleton instance
     *
     * @return Singleton instance
     */
    public static SubdomainIntfImpl instance() {
        // Returns null until createInstance has run.
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Create the Singleton instance
     *
     * @param confProperty configuration property containing the password
     */
    public static void createInstance(ApplicationProperty confProperty) {
        synchronized (lock) {
            // Makes creation one-shot: a second call throws instead of replacing the servant that
            // CORBA clients are bound to.
            if (instance != null) {
                throw new IllegalStateException("Another instance is already running");
            }
            instance = new SubdomainIntfImpl(confProperty);
        }
    }

    public boolean isConnected() {
        // Connection state is derived only from the stored superdomain key. An empty string means
        // no superdomain is attached.
        return !(superdomainId.isEmpty());
    }

    public synchronized String getConcatSubdomainsIdsList() {
        return concatSubdomainsIdsList;
    }

    public final synchronized void setConcatSubdomainsIdsList(String subdomainsIdsList) {
        // The local id is always appended last. For example, "A,B" becomes "A,B,<domainsId>" and
        // "" becomes just domainsId.
        concatSubdomainsIdsList = subdomainsIdsList.isEmpty() ? domainsId : subdomainsIdsList + "," + domainsId;
    }

    public synchronized boolean isDomainsFunctional() {
        return domainsFunctional;
    }

    public synchronized void setDomainsFunctional(boolean domainsFunctional) {
        this.domainsFunctional = domainsFunctional;
    }

    /**
     * Set the connection status
     *
     * @param status connection status
     */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set the connection status reason
     *
     * @param statusReason connection status reason
     */
    public synchronized void setStatusReason(String statusReason) {
        this.statusReason = processStatusReason(statusReason);
    }

    /**
     * Set whether the subdomain status changed
     *
     * @param subdmainStatusChanged whether the subdomain status changed
     */
    public synchronized void setSubdmainStatusChanged(boolean subdmainStatusChanged) {
        this.subdmainStatusChanged = subdmainStatusChanged;
    }

    @Override
    public void test() {
    }

    /** Method is exported. */
    @Override
    public synchronized byte[][] openConnection(byte[][] encryptedData) throws OperationFailedException {
        try {
            // Element 0 is always the encrypted random key. A shorter array raises an exception
            // that the generic catch turns into an OperationFailedException.
            final String randkey = packer.unpack(encryptedData[0]);
            // mayConnect is true, so a new key is accepted when not connected, but if already
            // connected, only the same key may reopen the connection.
            checkOperationValidity(randkey, true);
            final String ipAddressList = packer.unpack(encryptedData[1]);
            // Records the key as the superdomain identity and (re)starts the connection timer.
            connected(randkey, ipAddressList);
            return new byte[][] { packer.pack(CONNECTION_ACCEPTED_MSG) };
        } catch (GeneralSecurityException ex) {
            // GeneralSecurityException from unpack or pack is reported only as ENCRYPTION_ERROR.
            // OperationFailedException passes through unchanged, and anything else is wrapped with
            // its toString.
            throw new OperationFailedException(SubdomainIntfImpl.ENCRYPTION_ERROR);
        } catch (OperationFailedException oex) {
            throw oex;
        } catch (Exception ex) {
            throw new OperationFailedException(ex.toString());
        }
    }

    /** Method is exported. */
    @Override
    public synchronized void closeConnection(byte[][] encryptedData) throws OperationFailedException {
        try {
            final String randkey = packer.unpack(encryptedData[0]);
            // Requires an existing connection and the same key that opened it. Otherwise this
            // throws NOT_CONNECTED or INVALID_IDENTIFICATION.
            checkOperationValidity(randkey, false);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Disconnected initiated by kernel by calling close connection.");
            }
            disconnected();
        } catch (GeneralSecurityException ex) {
            throw new OperationFailedException(SubdomainIntfImpl.ENCRYPTION_ERROR);
        } catch (OperationFailedException oex) {
            throw oex;
        } catch (Exception ex) {
            throw new OperationFailedException(ex.toString());
        }
    }

    /** Method is exported. */
    @Override
    public synchronized byte[][] getSubdomainStatus(byte[][] encryptedData) throws OperationFailedException {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "getSubdomainStatus called");
        }
        try {
            final String randkey = packer.unpack(encryptedData[0]);
            checkOperationValidity(randkey, false);
            // A successful status poll acts as the keep-alive and refills the retry counter.
            retriesNo = SubdomainIntfImpl.MAX_RETRIES_BEFORE_DISCONNECT;
            // A loop-detected error (status 4) is passed through even when unlicensed, so that
            // condition is still visible in free mode.
            final boolean noInfoInDemoLoopStatus = (status == 4)
                    && "DOMAINS_LOOP_DETECTED".equals(statusReason);
            final int currentStatus;
            final String currentStatusReason;
            final boolean currentStatusChanged;
            // Unlicensed kernels hide the real status and report status 4 with the no-info reason
            // and changed=false, unless the loop case applies.
            if (isLicensedKernel()||noInfoInDemoLoopStatus) {
                currentStatus = status;
                currentStatusReason = statusReason;
                currentStatusChanged = subdmainStatusChanged;
            } else {
                currentStatus = 4;
                currentStatusReason = OPER_FAILED_SUBDOMAIN_NO_INFO;
                currentStatusChanged = false;
            }

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "status reported: status: {0}; reason: {1}; subdomains: {2}; statchanged: {3}", new Object[] {
                    currentStatus, currentStatusReason, concatSubdomainsIdsList, currentStatusChanged });
            }

            // The reply is always four packed strings in this order: status, reason, subdomain id
            // list, changed flag.
            return new byte[][] {
                    packer.pack(Integer.toString(currentStatus)),
                    packer.pack(currentStatusReason),
                    packer.pack(concatSubdomainsIdsList),
                    packer.pack(Boolean.toString(currentStatusChanged))
                    };
        } catch (GeneralSecurityException ex) {
            LOGGER.log(Level.WARNING, "Security exception; stacktrace suppressed");
            throw new OperationFailedException(SubdomainIntfImpl.ENCRYPTION_ERROR);
        } catch (OperationFailedException oex) {
            LOGGER.log(Level.WARNING, "OperationFailedException");
            oex.printStackTrace();
            throw oex;
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Generic exception");
            ex.printStackTrace();
            throw new OperationFailedException(ex.toString());
        }
    }

    /**
     * Checks data and sets subdomain leased nodes number
     * @param encryptedData
     * @throws OperationFailedException
     */
    @Override
    public synchronized void leaseLicenseNodes(byte[][] encryptedData) throws OperationFailedException {
        try {
            String randkey = packer.unpack(encryptedData[0]);
            checkOperationValidity(randkey, false);
            retriesNo = MAX_RETRIES_BEFORE_DISCONNECT;
            final String numStatus = packer.unpack(encryptedData[1]);
            // A non-numeric value throws NumberFormatException, which the generic catch wraps as
            // an OperationFailedException.
            int nodesNum = Integer.parseInt(numStatus);
            LOGGER.log(Level.INFO, "{0} nodes were leased by superdomain to this domain", nodesNum);
            // we are going to drop this value every minute.
            ((LicenseManager2)licenseManager).setLeasedNodes(nodesNum);
            
            // if nodesNum is not zero then got two days grace period
            if (nodesNum != 0){
                // Each non-zero lease restarts the full 48-hour grace period, even if the dropper
                // is already running.
                resetGracePeriod();
                if (licenseDropper==null){
                    licenseDropper = new Timer("License dropper");
                    // The first tick comes one minute after the start, then one every minute. Each
                    // tick removes 60000 ms, so about 2880 ticks without a new lease exhaust the
                    // period.
                    licenseDropper.scheduleAtFixedRate(new TimerTask() {

                        @Override
                        public void run() {
                            SubdomainIntfImpl.this.decrementGracePeriod();
                        }
                    }, 60000,60000);
                    LOGGER.log(Level.INFO, "Starting License dropper");

                }
            } else {
                // A zero lease stops the countdown, because setLeasedNodes(0) has already been
                // applied.
                abortLicenseDropper();
            }
        } catch (GeneralSecurityException ex) {
            throw new OperationFailedException(SubdomainIntfImpl.ENCRYPTION_ERROR);
        } catch (OperationFailedException oex) {
            throw oex;
        } catch (Exception ex) {
            throw new OperationFailedException(ex.toString());
        }
    }

    /**
     * Abortes License dropper Timer
     */
    public void abortLicenseDropper() {
        if (licenseDropper != null) {
            LOGGER.log(Level.INFO, "Aborting License dropper");
            // Cancel stops future ticks. Setting the field to null lets the next non-zero lease
            // create a new timer.
            licenseDropper.cancel();
            licenseDropper = null;
        }
    }

    /**
     * Sets 2 days of grace period in milliseconds
     */
    public void resetGracePeriod() {
        this.gracePeriodRemained = 172800000;
    }

    /**
     * Decrements grace period by 1 minute in milliseconds. 
     * It runs in separate thread
     */
    private synchronized void decrementGracePeriod() {
        // Runs on the "License dropper" timer thread. Being synchronized keeps it from
        // interleaving with leaseLicenseNodes.
        this.gracePeriodRemained -= 60000;
        LOGGER.log(Level.INFO, "grace period remained {0} seconds ", new String[]{Integer.toString(gracePeriodRemained / 1000)});
        // When the period reaches zero, the leased nodes are cleared and the timer stops itself.
        // For example, 172800000 reaches 0 on the 2880th tick.
        if (gracePeriodRemained <= 0) {
            ((LicenseManager2) licenseManager).setLeasedNodes(0);
            abortLicenseDropper();
        }
    }

    /**
     * The checks run in this order: for connect, domains must be functional and any existing
     * connection must carry the same key; for all other operations, a connection must exist. A
     * null key is rejected next, and finally non-connect operations must match the stored key. For
     * example, with a connection open, a null key on open fails as CONNECTION_NOT_ALLOWED before
     * the null check is reached.
     */
    private void checkOperationValidity(final String randomKey, final boolean mayConnect) throws OperationFailedException {
        // If operation may connect then domains must be functional.
        if (mayConnect && !isDomainsFunctional()) {
            throw new OperationFailedException(CONNECTION_NOT_ALLOWED);
        }
        // If already connected and operation may connect then check for connected random key.
        if (mayConnect && isConnected()) {
            if (!superdomainId.equals(randomKey)) {
                throw new OperationFailedException(CONNECTION_NOT_ALLOWED);
            }
        }
        // If not connected and operation may not connect.
        if (!isConnected() && !mayConnect) {
            throw new OperationFailedException(NOT_CONNECTED);
        }
        // If null.
        if (randomKey == null) {
            throw new OperationFailedException(INVALID_PASSWORD);
        }
        // If not equals.
        if (!mayConnect && !superdomainId.equals(randomKey)) {
            throw new OperationFailedException(INVALID_IDENTIFICATION);
        }
    }

    private void connected(final String superdomainId, final String superdomainIpAddressList) {
        // Set the connection state.
        this.superdomainId = superdomainId;
        this.superdomainIpAddressList = superdomainIpAddressList;
        LOGGER.log(Level.INFO, "{0} connected to local kernel as superdomain.", new String[] { this.superdomainIpAddressList });
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty("user.name"), "EVENT_KERNEL", "",
                "${EVENT_DOMAINSERVICE_CONNECTED_TO_LOCAL} " + this.superdomainIpAddressList, "");
        // Start the connection timer.
        retriesNo = SubdomainIntfImpl.MAX_RETRIES_BEFORE_DISCONNECT;
        // Cancels any previous timer so that a reconnect with the same key does not leave two
        // countdowns running.
        if (connectionTimer != null) {
            connectionTimer.cancel();
        }
        connectionTimer = new Timer("Connection timer");
        // With 6 retries and a 3 s period, about 21 s without a status or lease call leads to a
        // timer-driven disconnect.
        connectionTimer.scheduleAtFixedRate(new RetriesTask(), 3000L, 3000L);
    }

    private void disconnected() {
        // Report the disconnection.
        LOGGER.log(Level.INFO, "Superdomain {0} disconnected from local kernel.", new String[] { superdomainIpAddressList });
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty("user.name"), "EVENT_KERNEL", "",
                "${EVENT_DOMAINSERVICE_DISCONNECTED_FROM_LOCAL} " + superdomainIpAddressList, "");
        // Set the disconnection state.
        superdomainId = "";
        superdomainIpAddressList = "";
        // Resetting the list drops the subdomain ids reported earlier and leaves only the local
        // id.
        setConcatSubdomainsIdsList("");
        connectionTimer.cancel();
        connectionTimer = null;
    }

    /**
     * Strips a leading status prefix only when that prefix appears more than once. For example,
     * "${ST_OK}:${ST_OK}:x" becomes "${ST_OK}:x", while "${ST_OK}:x" is kept as is. At most one
     * prefix is removed.
     */
    private static String processStatusReason(String statusReason) {
        final String[] stStringItems = { "${ST_OK}:",
                "${ST_WARNING}:", "${ST_ERROR}:" };

        for (String stStringItemItem : stStringItems) {
            if (statusReason.startsWith(stStringItemItem)) {
                if (!(statusReason.indexOf(stStringItemItem) == statusReason.lastIndexOf(stStringItemItem))) {
                    statusReason = statusReason.substring(stStringItemItem.length());
                    break;
                }
            }
        }
        return statusReason;
    }

    /**
     * Returns true is kernel is licensed
     *
     * @return true is kernel is licensed
     */
    public boolean isLicensedKernel() {
        synchronized (lock) {
            return licensedMode.isLicensed();
        }
    }

    @Override
    public void licensedModeChange(LicensedMode newLicensedMode) {
        // Called by the license manager when the mode changes. getSubdomainStatus reads the new
        // mode through isLicensedKernel.
        synchronized (lock) {
            this.licensedMode = newLicensedMode;
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "licensed mode changed to {0}", new Object[]{licensedMode});
        }
    }

    /**
     * Fires every 3 s while connected. It locks the outer instance, so ticks never overlap with
     * the synchronized CORBA methods that refill or read retriesNo.
     */
    class RetriesTask extends TimerTask {

        @Override
        public void run() {
            synchronized (SubdomainIntfImpl.this) {
                retriesNo--;
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "retries value: {0}", new String[] { Integer.toString(retriesNo) });
                }

                // The counter goes below zero only after the seventh tick without a refill,
                // starting from 6.
                if (retriesNo < 0) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "Disconnected called from timer.");
                    }
                    disconnected();
                }
            }
        }
    }

}
