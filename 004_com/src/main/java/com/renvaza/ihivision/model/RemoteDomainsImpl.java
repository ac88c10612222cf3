/*
 * Exposes the remote domains service. It keeps a map of subdomains keyed by generated ids, mirrors
 * each one into the user prefs slaves table, and locks license nodes from the license manager for
 * every node leased to a subdomain. Add, update and remove events are queued in a callback sender,
 * and clients poll them through receiveDomainsEvents. A domains status and reason are derived from
 * the project status and the worst subdomain status, then pushed to the project's domain map and
 * the shared subdomain interface. Project, license, subdomain and service-client callbacks drive
 * the recalculation. Where both monitors are needed, the subdomains map lock is taken before this.
 * setServiceClient is expected to supply the client before subdomains are added, removed or
 * reconnected.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.DomainsLicensedMode;
import com.renvaza.ihivision.license.LicenseListener;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeListener;
import com.renvaza.ihivision.model.corba.domain.DomainsEvent;
import com.renvaza.ihivision.model.corba.domain.DomainsEventType;
import com.renvaza.ihivision.model.corba.domain.GracePeriodState;
import com.renvaza.ihivision.model.corba.domain.RemoteDomainsPOA;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.domain.DomainUtilities;
import com.renvaza.ihivision.service.kernel.DomainServiceClient;
import com.renvaza.ihivision.service.kernel.IndHiVisionServiceClientListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of RemoteDomains Remote Object
 *
 */
public class RemoteDomainsImpl extends RemoteDomainsPOA
        implements LicenseListener, LicensedModeListener, DomainsEventsListener,
        ProjectNodeChangeListener,
        IndHiVisionServiceClientListener<DomainServiceClient> {

    public static final String COSNAME_DOMAINS = IndHiVisionConstants.COSNAME_PREFIX + "Domains";
    /**
     * Error keys carried in OperationFailedException, so the client can show the specific reason
     * an operation was refused.
     */
    public static final String OPER_FAILED_DUPLICATE_IP = "DOMAINS_OP_FAILED_DUPLICATE_IP_ADDRESS";
    public static final String OPER_FAILED_CONNECT_TO_LOCALHOST = "DOMAINS_OP_FAILED_CONNECT_TO_LOCALHOST";
    public static final String OPER_FAILED_SLAVE_PERSISTENCE = "DOMAINS_OP_FAILED_SLAVE_PERSISTENCE_ERROR";
    public static final String OPER_FAILED_UNKNOWN_SLAVE = "DOMAINS_OP_FAILED_UNKNOWN_SLAVE_ID";
    public static final String OPER_FAILED_RELOADING_SLAVE = "DOMAINS_OP_FAILED_RELOADING_SLAVE";
    public static final String OPER_FAILED_SHARING_UNABLE_TO_LOCK = "DOMAINS_OP_FAILED_UNABLE_TO_LOCK_NODES_FOR_SHARING";
    public static final String OPER_FAILED_UNABLE_TO_SHARE = "DOMAINS_OP_FAILED_UNABLE_TO_SHARE_NODES";
    public static final String OPER_FAILED_DROP_FORBIDDEN = "DOMAINS_OP_FAILED_DROP_FORBIDDEN";
    public static final String OPER_FAILED_LEASING_FORBIDDEN = "DOMAINS_OP_FAILED_LEASING_FORBIDDEN";
    public static final String OPER_FAILED_DELETE_FORBIDDEN = "DOMAINS_OP_FAILED_DELETE_FORBIDDEN";
    public static final String OPER_FAILED_RELOAD_SLAVE_INIT = "DOMAINS_OP_FAILED_SLAVE_INIT";
    public static final String OPER_FAILED_ADD_SUBDOMAIN_FORBIDDEN = "DOMAINS_OP_FAILED_ADD_SUBDOMAIN_FORBIDDEN_IN_FREE_MODE";
    public static final String OPER_FAILED = "DOMAINS_OP_FAILED";
    /**
     * Subdomains keyed by ids from getNewSubdomainId. The map object is also the monitor guarding
     * iteration and licensedMode.
     */
    private final Map<Integer, Subdomain> subdomains;
    /**
     * Status values are combined with ModelStatus.calcWorstCaseStatus. While a loop is detected,
     * domainsStatus is forced to 4 instead.
     */
    private int domainsStatus = 0;
    private int subdomainsStatus = 0;
    private int projectStatus = 0;
    private String projectStatusReason = "";
    /**
     * projectStatusChangedAck follows project callbacks and subdmainStatusChangedAck follows
     * subdomain flags. domainsStatusChangedAck is their OR, computed in calculateStatusChangedAck.
     */
    private boolean projectStatusChangedAck = false, subdmainStatusChangedAck = false;
    private boolean domainsStatusChangedAck = false;
    /**
     * Queues DomainsEvent objects per callback receiver until receiveDomainsEvents drains them.
     */
    private final CallbackSender<DomainsEvent> domainsEventSender;
    /**
     * Static and shared by every instance, starting at 2. Each loaded or added subdomain takes the
     * next value, and removed ids are never handed out again.
     */
    private static int nextSubdomainId = 2;
    /**
     * Stays null until setServiceClient runs.
     */
    private DomainServiceClient domainsSrvClient = null;
    /**
     * This kernel's id. Finding it inside a subdomain's concatenated id list means the hierarchy
     * loops back here.
     */
    private final String domainsId;
    private SubdomainIntfImpl subdomainIntf;
    private final RemoteProjectImpl rpInstance;
    private final Project project;
    private String overallDomainStatusReason = "";
    /**
     * Status/reason entries from which StatusCalculator derives the overall reason. Callers clear
     * it before rebuilding.
     */
    private final Vector<StatusCalculator.StatusReasonEntry> overallDomainStatusReasonList = new Vector<>();
    /**
     * Guarded by this. Set and cleared only in updateSubdomainsIdsList, and it blocks leasing
     * while true.
     */
    private boolean loopDetected;
    /**
     * Read and written under the subdomains monitor.
     */
    private LicensedMode licensedMode;
    private static final Logger LOGGER = Logger.getLogger(RemoteDomainsImpl.class.getName());

    /**
     * Order matters here: project status is read first, the subdomain interface is seeded,
     * persisted subdomains are loaded and their license nodes locked, then listeners are
     * registered and status is calculated.
     */
    public RemoteDomainsImpl(RemoteProjectImpl inst, Project project) {
        this.project = project;
        this.rpInstance = inst;
        this.domainsId = DomainUtilities.getDomainsKernelId();
        try {
            // Seeds projectStatus and projectStatusReason from the root node. If the root is
            // missing, they keep 0 and "".
            GuiContainerAttributes attributes = rpInstance.getAttributes(rpInstance.getRootNode());
            projectStatus = attributes.status;
            projectStatusReason = attributes.statusReason;
            if (project.getDomainMap() != null) {
                project.getDomainMap().setStatus(projectStatus);
                // subdomainIntf is still null at this point, so only the project receives this
                // reason.
                setOverallDomainStatusReason(projectStatusReason);
                project.getDomainMap().getModelStatus().setStatusChanged(attributes.statusChanged);
            }
        } catch (NoSuchGuiContainerException e) {
            LOGGER.log(Level.SEVERE, null, e);
        }
        // Uses the projectStatus and reason just read from the root node.
        initSubdomainInterface();
        domainsEventSender = new CallbackSender<>();
        subdomains = new HashMap<>();
        // Needs the map created on the previous line. Each persisted subdomain is re-locked here
        // against the license manager.
        loadSubdomains();
        // Listeners are added only after loading, so their callbacks always find the persisted
        // subdomains in the map.
        rpInstance.addProjectNodesChangedListener(this);
        IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().addListener((LicenseListener) this);
        // loopDetected is still false here, so the first status is the worst case of
        // subdomainsStatus 0 and projectStatus.
        calculateStatus();
        synchronized (subdomains) {
            // Taken under the same monitor that licensedModeChange and isLicensedKernel use.
            licensedMode = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getLicensedMode();
        }
    }

    /**
     * Takes the shared SubdomainIntfImpl instance. When it is null, every later update to it is
     * skipped by the null checks elsewhere.
     */
    private void initSubdomainInterface() {
        subdomainIntf = SubdomainIntfImpl.instance();
        if (subdomainIntf != null) {
            subdomainIntf.setDomainsFunctional(true);
            subdomainIntf.setStatus(projectStatus);
            subdomainIntf.setStatusReason(projectStatusReason);
        }
    }

    @Override
    public void test() {
    }

    /**
     * Copies each subdomain's CORBA info under the lock into a fresh array. An empty map yields an
     * empty array.
     */
    @Override
    public SubdomainInfoCorba[] getSubdomains() {
        List<SubdomainInfoCorba> list = new LinkedList<>();

        synchronized (subdomains) {
            for (int id : subdomains.keySet()) {
                list.add(subdomains.get(id).getInfoCorba());
            }
        }
        return list.toArray(new SubdomainInfoCorba[0]);
    }

    /**
     * Validates the address, creates and persists the subdomain, notifies clients, and only then
     * starts its connector.
     */
    @Override
    public void addSubdomain(String ipAddress,
            String userLabel,
            String passPhrase,
            byte[] versionBytes,
            int port) throws OperationFailedException {
        // Only addresses of subdomains already in the map count as duplicates.
        if (ipAddressExists(ipAddress)) {
            LOGGER.log(Level.SEVERE, "Adding subdomain failed. Duplicate IP Address");
            logAuditTrailMessage("Adding subdomain failed. Duplicate IP Address" + " \"" + ipAddress + "\""); //NOI18N
            throw new OperationFailedException(OPER_FAILED_DUPLICATE_IP);
        }

        // Check if attempt to add localhost as subdomain of its own domain takes place
        // to return a specific error to GUI
        List<StringData> localhostIps = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
        // Exact string comparison against each configured management address of this host.
        for (StringData localhostIpStringData : localhostIps) {
            if (localhostIpStringData.getData().equals(ipAddress)) {
                LOGGER.log(Level.SEVERE, "Attempt to add localhost as subdomain of its own domain.");
                logAuditTrailMessage("Attempt to add localhost as subdomain of its own domain failed, IP: " + "\"" + ipAddress + "\""); //NOI18N
                throw new OperationFailedException(OPER_FAILED_CONNECT_TO_LOCALHOST);
            }
        }

        int id;
        Subdomain subdomain;
        // Drawing the id and inserting under one lock keeps two concurrent adds from getting the
        // same id.
        synchronized (subdomains) {
            id = getNewSubdomainId();
            subdomain = new Subdomain(id,
                    ipAddress,
                    userLabel,
                    passPhrase,
                    ((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class)
                    .toModelType(versionBytes)),
                    port,
                    false, // init Complete would be set to 'true' after slave startup when we get a callback from the slave
                    0,
                    this);
            subdomains.put(id, subdomain);
        }



        //If adding to persistency fails remove from local list.
        try {
            // If this throws, the map entry is removed again, but the id stays consumed. For
            // example, with the counter at 5, id 5 is lost and the next add gets 6.
            addSubdomainToPrefs(subdomain.getSubdomainPersistentData());
        } catch (Exception ex) {

            synchronized (subdomains) {
                subdomains.remove(id);
            }
            LOGGER.log(Level.SEVERE, "Adding subdomain failed. Persistence error"); //NOI18N
            logAuditTrailMessage("Adding subdomain failed. Persistence error, IP: " + ipAddress); //NOI18N
            throw new OperationFailedException(OPER_FAILED_SLAVE_PERSISTENCE);
        }

        // Clients are notified before the connector starts, so the event carries the
        // not-yet-initialised state.
        subdomainAdded(subdomain.getInfoCorba());
        subdomain.startSubdomainConnector(domainsSrvClient);
        logAuditTrailMessage("Successfully added subdomain with IP: " + "\"" + ipAddress + "\""); //NOI18N
    }

    /**
     * Leased nodes must be released first. When that is refused, the call fails before persistence
     * or the map is touched.
     */
    @Override
    public void removeSubdomain(int id) throws OperationFailedException {
        checkSubdomain(id);

        //TODO: How to ensure that the subdomain removed correctly and there are no locked nodes anymore?

        Subdomain subdomain;
        // Read after checkSubdomain confirmed the id is present.
        subdomain = subdomains.get(id);

        // With no leased nodes, the leasing checks are skipped and removal goes straight to
        // persistence.
        if (0 != subdomain.getLeasedNodesNo()) {
            if (!subdomain.getStatusReason().equals(
                    "NOT_CONNECTED")) {
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                        LOGGER.log(Level.SEVERE, "Removing subdomain not allowed. Attempt to remove not connected subdomain" + " having leased nodes within grace period"); //NOI18N
                        logAuditTrailMessage("Removing subdomain not allowed. Attempt to remove not connected "
                                + "subdomain " + subdomain.getSubdomainDisplayInfo() + " having leased nodes within grace period"); //NOI18N
                        throw new OperationFailedException(OPER_FAILED_DELETE_FORBIDDEN);
                    } else {
                        LOGGER.log(Level.SEVERE, "Internal leasing error");
                        logAuditTrailMessage("Internal leasing error while attempt to remove not connected" + " subdomain " + subdomain.getSubdomainDisplayInfo());
                        throw new OperationFailedException(OPER_FAILED);
                    }
                }
            } else {// Slave not connected
                // A disconnected subdomain inside its grace period cannot be removed. Outside it,
                // the locks are released without contacting it.
                if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                    LOGGER.log(Level.SEVERE, "Removing subdomain not allowed. Attempt to remove not connected subdomain" + " having leased nodes within grace period"); //NOI18N
                    logAuditTrailMessage("Removing subdomain not allowed. Attempt to remove not connected "
                            + "subdomain " + subdomain.getSubdomainDisplayInfo() + " having leased nodes within grace period"); //NOI18N
                    throw new OperationFailedException(OPER_FAILED_DELETE_FORBIDDEN);
                }
            }
            // At this point the subdomains disconnect grace period probably expired
            unlockAllNodesForSubdomain(subdomain);
        }


        try {
            // On failure the subdomain stays in the map and its connector keeps running.
            removeSubdomainFromPrefs(subdomain.getSubdomainPersistentData());
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Removing subdomain failed. Persistence error");
            logAuditTrailMessage("Removing subdomain " + subdomain.getSubdomainDisplayInfo() + " failed. Persistence error");
            throw new OperationFailedException(OPER_FAILED_SLAVE_PERSISTENCE);
        }

        subdomain.abortSubdomainConnector();
        subdomain.abortLicenseConfirmer();

        // Dereferences the service client set by setServiceClient.
        domainsSrvClient.removeKernelHost(subdomain.getIpAddress(), subdomain.getVersionInternal());

        synchronized (subdomains) {
            subdomains.remove(id);
        }

        // Recomputed after the map removal, so the removed subdomain's ids no longer count toward
        // loop detection.
        updateSubdomainsIdsList();

        // immediately recalculate the domains status after removing a slave
        domainsStatusChanged();
        
        // The removed object is still held here, so its info can be sent in the event.
        subdomainRemoved(subdomain.getInfoCorba());
        logAuditTrailMessage("Removed subdomain " + subdomain.getSubdomainDisplayInfo() + " successfully.");
    }

    /**
     * The IP address cannot change here. Label, passphrase, version and port are replaced and
     * persisted.
     */
    @Override
    public void updateSubdomain(int id,
            String userLabel,
            String passPhrase,
            byte[] versionBytes,
            int port) throws OperationFailedException {

        checkSubdomain(id);
        boolean credentialsChanged = false;
        Subdomain subdomain = subdomains.get(id);

        MajorMinorBugfixVersion version =
                (MajorMinorBugfixVersion) SerializableFactory
                .instance(MajorMinorBugfixVersion.class)
                .toModelType(versionBytes);

        //check if credentials or version changed and connection must be reseted again
        if (!subdomain.getPassPhrase().equals(passPhrase)) {
            credentialsChanged = true;
        }
        if (!subdomain.getVersionInternal().equals(version)) {
            credentialsChanged = true;
        }
        if (subdomain.getPort() != port) {
            credentialsChanged = true;
        }

        subdomain.setUserLabel(userLabel);
        subdomain.setPassPhrase(passPhrase);
        subdomain.setVersionInternal(version);
        subdomain.setPort(port);

        // Logged after the in-memory fields are set, so the new values are shown.
        LOGGER.log(Level.INFO, "Updating subdomain to {0}", new String[]{subdomain.getSubdomainDisplayInfo()}); //NOI18N
        try {
            updateSubdomainIntoPrefs(subdomain.getSubdomainPersistentData());
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Updating subdomain {0} failed. Persistence error", new String[]{subdomain.getSubdomainDisplayInfo()}); //NOI18N
            logAuditTrailMessage("Updating subdomain " + subdomain.getSubdomainDisplayInfo() + " failed. Persistence error");
            throw new OperationFailedException(OPER_FAILED_SLAVE_PERSISTENCE);
        }

        if (credentialsChanged) {
            // The restart runs on its own thread, so this call returns, and its event goes out,
            // without waiting for reconnection.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    subdomain.restartSubdomainConnector(domainsSrvClient);
                }
            }).start();
        }
        subdomainUpdated(subdomain.getInfoCorba());
        logAuditTrailMessage("Updating subdomain " + subdomain.getSubdomainDisplayInfo() + " successful.");
    }

    /**
     * Drains the queued events for one receiver. Interruption and NullPointerException both give
     * an empty array, while aged-out and unregistered receivers are turned into their CORBA
     * exceptions.
     */
    @Override
    public DomainsEvent[] receiveDomainsEvents(final String callbackReceiverId)
            throws CbReceiverAgedOutCorbaException,
            CbReceiverUnregisteredCorbaException {
        try {
            return domainsEventSender.receiveCB(callbackReceiverId).toArray(new DomainsEvent[0]);
        } catch (InterruptedException ex) {
            return new DomainsEvent[0];
        } catch (NullPointerException ex) {
            return new DomainsEvent[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }

    /**
     * After this, the receiver id gets no further events.
     */
    @Override
    public void stopDomainsEvents(String callbackReceiverId) {
        domainsEventSender.unregisterCallbackReceiver(callbackReceiverId);
    }

    /**
     * Leasing is refused while a domains loop is detected. Otherwise exactly noOfNodes license
     * nodes must be locked before the subdomain is told to lease them.
     */
    @Override
    public void leaseLicenseNodes(int subdomainId, int noOfNodes)
            throws OperationFailedException {
        synchronized (this) {
            if (loopDetected) {
                LOGGER.log(Level.SEVERE, "License nodes leasing forbidden while domain loop detected");
                logAuditTrailMessage("Lease to SubDomain " + subdomains.get(subdomainId).getSubdomainDisplayInfo() + " failed as License nodes leasing forbidden while domain loop detected"); //NOI18N
                throw new OperationFailedException(OPER_FAILED_LEASING_FORBIDDEN);
            }
        }
        checkSubdomain(subdomainId);
        Subdomain subdomain = subdomains.get(subdomainId);
        try {
            int lockedNodesNo = lockNodesForSubdomain(subdomain, noOfNodes);
            // Partial locking counts as failure. For example, asking for 5 when only 3 lock throws
            // here, and the catch below releases them.
            if (lockedNodesNo != noOfNodes) {
                LOGGER.log(Level.WARNING, "Unable to lock the requested nodes: {0}", new String[]{Integer.toString(noOfNodes)});
                logAuditTrailMessage("Unable to lock the requested nodes to lease to SubDomain " + subdomain.getSubdomainDisplayInfo());
                throw new OperationFailedException(OPER_FAILED_SHARING_UNABLE_TO_LOCK);
            }
            subdomain.leaseLicenseNodes(noOfNodes);
            updateSubdomainIntoPrefs(subdomain.getSubdomainPersistentData());
            subdomainUpdated(subdomain.getInfoCorba());
        } catch (Exception ex) {
            // Releases every lock held for this subdomain, including nodes leased before this
            // call.
            unlockAllNodesForSubdomain(subdomain);
            logAuditTrailMessage("Unable to lease nodes to the subdomain " + subdomain.getSubdomainDisplayInfo() + "as error occured: " + ex.getMessage());
            // Refusals raised above keep their key, and any other exception becomes
            // OPER_FAILED_UNABLE_TO_SHARE.
            if (ex instanceof OperationFailedException) {
                throw (OperationFailedException) ex;
            } else {
                LOGGER.log(Level.SEVERE, "Unable to lease nodes to the subdomain {0}", new String[]{subdomain.getSubdomainDisplayInfo()});
                throw new OperationFailedException(OPER_FAILED_UNABLE_TO_SHARE);
            }
        }
        LOGGER.log(Level.INFO, "Successfully Leased {0} License Nodes to Subdomain with IP {1}", new Object[]{noOfNodes, subdomain.getSubdomainDisplayInfo()});
        logAuditTrailMessage("Successfully Leased " + noOfNodes + " License Nodes to Subdomain with IP " + subdomain.getSubdomainDisplayInfo());
    }

    /**
     * Same gating as removeSubdomain. When allowed, both counts go to 0, the locks are released,
     * and the change is persisted and announced. With no leased nodes, nothing happens.
     */
    @Override
    public void stopLicenseLeasing(int id) throws OperationFailedException {
        checkSubdomain(id);
        Subdomain subdomain = subdomains.get(id);
        if (0 != subdomain.getLeasedNodesNo()) {
            // Check if the subdomain is not connected and is not within the grace period
            if (!subdomain.getStatusReason().equals(
                    "NOT_CONNECTED")) {
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                        LOGGER.log(Level.WARNING, "Stopping leasing to subdomain not allowed. "
                                + "Attempt to stop leasing to a not connected subdomain within grace period");
                        logAuditTrailMessage("Stopping leasing to subdomain not allowed. "
                                + "Attempt to stop leasing to a not connected subdomain " + subdomain.getSubdomainDisplayInfo() + "  within grace period"); //NOI18N
                        throw new OperationFailedException(OPER_FAILED_DROP_FORBIDDEN);
                    } else {
                        LOGGER.log(Level.SEVERE, "Leasing cannot be stopped.", ex);
                        logAuditTrailMessage("Leasing cannot be stopped" + subdomain.getIpAddress() + '.'); //NOI18N
                        throw new OperationFailedException(OPER_FAILED);
                    }
                }
            } else { // Slave not connected
                // A disconnected subdomain still in its grace period keeps its lease.
                if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                    LOGGER.log(Level.WARNING, "Stopping leasing to subdomain not allowed. "
                            + "Attempt to stop leasing to a not connected subdomain within grace period");
                    logAuditTrailMessage("Stopping leasing to subdomain not allowed. "
                            + "Attempt to stop leasing to a not connected subdomain " + subdomain.getSubdomainDisplayInfo() + "  within grace period"); //NOI18N
                    throw new OperationFailedException(OPER_FAILED_DROP_FORBIDDEN);
                }
            }
            // At this point the subdomains disconnect grace period probably expired
            subdomain.setLeasedNodesNo(0);
            subdomain.setLicensedNodesNo(0);
            unlockAllNodesForSubdomain(subdomain);

            updateSubdomainIntoPrefs(subdomain.getSubdomainPersistentData());
            subdomainUpdated(subdomain.getInfoCorba());
            LOGGER.log(Level.INFO, "Successfully Unleased License Nodes to Subdomain with IP {0}", subdomain.getSubdomainDisplayInfo());
            logAuditTrailMessage("Successfully Unleased License Nodes to Subdomain with IP " + subdomain.getSubdomainDisplayInfo());
        }
    }

    /**
     * Only subdomains whose initialisation has not completed may be reloaded. Unlike
     * updateSubdomain, the restart runs on the calling thread.
     */
    @Override
    public void reloadSubdomain(int id) throws OperationFailedException {
        checkSubdomain(id);
        final Subdomain subdomain = subdomains.get(id);
        if (subdomain.isInitCompleted()) {
            LOGGER.log(Level.WARNING, "Subdomain {0} is already initialised.", new String[]{subdomain.getSubdomainDisplayInfo()}); //NOI18N
            throw new OperationFailedException(OPER_FAILED_RELOAD_SLAVE_INIT);
        }
        try {
            subdomain.restartSubdomainConnector(domainsSrvClient);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "DOMAINS_OP_FAILED_RELOADING_SLAVE {0}. {1}", new String[]{subdomain.getSubdomainDisplayInfo(), ex.getMessage()});
            throw new OperationFailedException(OPER_FAILED_RELOADING_SLAVE);
        }
    }

    /**
     * Linear scan comparing addresses as exact strings.
     */
    private boolean ipAddressExists(String ipAddress) {
        synchronized (subdomains) {
            for (Map.Entry<Integer, Subdomain> entry : subdomains.entrySet()) {
                if (entry.getValue().getIpAddress().equals(ipAddress)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Guard used before each operation taking a subdomain id. It throws OPER_FAILED_UNKNOWN_SLAVE
     * for absent ids.
     */
    private void checkSubdomain(int id) throws OperationFailedException {
        if (!subdomainIdExists(id)) {
            LOGGER.log(Level.SEVERE, "Operation failed. Unknown subdomain id: ", new String[]{Integer.toString(id)});
            throw new OperationFailedException(OPER_FAILED_UNKNOWN_SLAVE);
        }
    }

    private boolean subdomainIdExists(int id) {
        synchronized (subdomains) {
            return subdomains.containsKey(id);
        }
    }

    /**
     * Not synchronized itself. addSubdomain calls it under the subdomains lock, and loadSubdomains
     * runs in the constructor.
     */
    private int getNewSubdomainId() {
        return nextSubdomainId++;
    }

    /**
     * Each persisted row gets a fresh id, so ids differ between runs. Locks are requested for the
     * persisted leased count, and the licensed count records how many were actually granted.
     */
    private void loadSubdomains() {
        List<SubdomainPersistentData> list = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        for (SubdomainPersistentData data : list) {
            int id = getNewSubdomainId();
            Subdomain subdomain = new Subdomain(id,
                    data.getIpAddress(),
                    data.getUserLabel(),
                    data.getPassword().getPassword(),
                    new MajorMinorBugfixVersion(data.getVersionInternal()),
                    data.getPort(),
                    data.isInitCompleted(),
                    data.getLeasedNodesNo(),
                    this);
            subdomains.put(id, subdomain);
            // For example, 10 persisted leased nodes with only 7 grantable gives licensed 7 and
            // leased 10. licensesGained later tries for the other 3.
            int lockedNodesNo = lockNodesForSubdomain(subdomain,
                    subdomain.getLeasedNodesNo());
            subdomain.setLicensedNodesNo(lockedNodesNo);
        }
    }

    /**
     * Each prefs helper reads the whole slaves table, changes it, and writes the whole table back.
     */
    private void addSubdomainToPrefs(SubdomainPersistentData data) {
        List<SubdomainPersistentData> list = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        list.add(data);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, list, SubdomainPersistentData.class);
    }

    private void updateSubdomainIntoPrefs(SubdomainPersistentData data) {
        List<SubdomainPersistentData> list = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        // List.remove uses equals to find the old row. The new row is appended at the end, or
        // simply added if no row matched.
        list.remove(data);
        list.add(data);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, list, SubdomainPersistentData.class);
    }

    private void removeSubdomainFromPrefs(SubdomainPersistentData data) {
        List<SubdomainPersistentData> list = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        list.remove(data);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, list, SubdomainPersistentData.class);
    }

    /**
     * Under this, a detected loop forces status 4 and leaves reasons alone. Otherwise the worst
     * case of subdomain and project status is published, and the reason list is rebuilt from
     * whichever side produced it.
     */
    private void calculateStatus() {
        synchronized (this) {
            if (loopDetected) {
                if (subdomainIntf != null) {
                    subdomainIntf.setStatus(4);
                }

                domainsStatus = 4;
                if (project.getDomainMap() != null) {
                    project.getDomainMap().setStatus(domainsStatus);
                }
            } else {
                int status = ModelStatus.calcWorstCaseStatus(subdomainsStatus, projectStatus);
                if (subdomainIntf != null) {
                    subdomainIntf.setStatus(status);
                }
                domainsStatus = status;
                if (project.getDomainMap() != null) {
                    project.getDomainMap().setStatus(status);
                }
                // Equal statuses: subdomain reasons plus the project reason. Only project equals
                // the result: the list is cleared and only the project reason is kept. Only
                // subdomains equal it: only subdomain reasons are kept.
                if (subdomainsStatus == projectStatus) {
                    updateSubdomainsReasonsList();
                    updatePropertyStatusReason(projectStatus, project.getStatusReason());

                } else if (projectStatus == status) {
                    overallDomainStatusReasonList.clear();
                    updatePropertyStatusReason(projectStatus, project.getStatusReason());
                } else if (subdomainsStatus == status) {
                    updateSubdomainsReasonsList();
                }
            }
        }
    }

    /**
     * Joins each subdomain's non-empty concatenated id list with commas, then strips the leading
     * comma. For example, lists "a", "" and "b,c" give ",a,b,c", which becomes "a,b,c". An empty
     * map gives "".
     */
    private String buildSubdomainsIdsListString() {
        synchronized (subdomains) {
            Iterator<Subdomain> it = subdomains.values().iterator();
            StringBuilder sb = new StringBuilder();
            String idsList;

            while (it.hasNext()) {
                idsList = it.next().getConcatSubdomainsIdsList();
                if (!idsList.isEmpty()) {
                    sb.append(",").append(idsList);
                }
            }
            if (sb.indexOf(",") == 0) {
                return sb.substring(1);
            }
            return sb.toString();
        }
    }

    /**
     * Plain substring test of this kernel's id against the joined list.
     */
    private boolean isLoopDetected(String idsList) {
        return idsList.contains(domainsId);
    }

    /**
     * Deduplicates the ids, keeping first-seen order, and drops empty entries and this kernel's
     * own id. For example, "x,y,x,,<own id>" becomes "x,y".
     */
    private String clearLoopGarbageIds(String idsList) {

        // remove the duplicates
        List<String> ids = Arrays.asList(idsList.split(","));
        List<String> stringsList = new ArrayList<>(new LinkedHashSet<>(ids));
        stringsList.remove("");
        stringsList.remove(domainsId);

        StringBuilder sb = new StringBuilder();
        // Set after the first element so every later element gets a leading comma.
        boolean preandappend = false;      // We do not need separator for a first element

        for (String id : stringsList) {
            if (preandappend) {
                sb.append(",");
            }
            sb.append(id);
            preandappend = true;
        }
        return sb.toString();
    }

    /**
     * Root attributes are read before locking, so a missing root only leaves reasons untouched.
     * Locks are taken subdomains first, then this.
     */
    private void updateSubdomainsIdsList() {
        GuiContainerAttributes attributes = null;
        try {
            attributes = rpInstance.getAttributes(rpInstance.getRootNode());
        } catch (NoSuchGuiContainerException ex) {
            LOGGER.log(Level.SEVERE, "Project root guicontainer not found", ex);
        }
        synchronized (subdomains) {
        synchronized (this) {
            String idsList = buildSubdomainsIdsListString();
            if (isLoopDetected(idsList)) {
                if (subdomainIntf != null) {
                    // The project reason is changed only when subdomainIntf exists, because that
                    // call is nested inside the same check.
                    subdomainIntf.setStatusReason("DOMAINS_LOOP_DETECTED"); //NOI18N
                    if (project.getDomainMap() != null) {
                        project.updateDomainStatusReason("DOMAINS_LOOP_DETECTED", true);
                    }
                    // Subdomains receive the cleaned list, without duplicates or this kernel's id.
                    subdomainIntf.setConcatSubdomainsIdsList(clearLoopGarbageIds(idsList));
                }
                // The error event and log are raised only on the transition into a loop, not on
                // every recomputation.
                if (!loopDetected) {
                    EventManager.instance().addEvent(Severity.ES_ERROR,
                            Category.EC_DOMAINS,
                            System.getProperty("user.name"),
                            "EVENT_KERNEL",
                            "",
                            "EVENT_DOMAINSERVICE_LOOP_DETECTED",
                            "");
                    LOGGER.log(Level.SEVERE, "Domains loop detected"); //NOI18N
                    loopDetected = true;
                }
            } else {
                // The resolved event is raised only when a previously detected loop disappears.
                if (loopDetected) {
                    EventManager.instance().addEvent(Severity.ES_INFO,
                            Category.EC_DOMAINS,
                            System.getProperty("user.name"),
                            "EVENT_KERNEL",
                            "",
                            "EVENT_DOMAINSERVICE_LOOP_REMOVED",
                            "");
                    LOGGER.log(Level.INFO, "Domains loop resolved"); //NOI18N
                }
                loopDetected = false;
                if (subdomainIntf != null) {
                    subdomainIntf.setConcatSubdomainsIdsList(idsList);
                }
                // Without root attributes, the reason set during a loop stays in place.
                if (attributes != null) {
                    if (subdomainIntf != null) {
                        subdomainIntf.setStatusReason(attributes.statusReason);
                    }
                    if (project.getDomainMap() != null) {
                        project.updateDomainStatusReason(attributes.statusReason, true);
                    }
                }
            }
            // Runs with both locks held, so status reflects the loopDetected value just decided.
            calculateStatus();
        }
        }
    }

    /**
     * Recomputes the worst-case status over all subdomains, starting from 0. It rebuilds the
     * reason list with one entry per subdomain and notes whether any subdomain flags a status
     * change. An empty map gives status 0 and an empty list.
     */
    public void domainsStatusChanged() {
        int status = 0;
        boolean domainsStatusChangedAckFlag = false;

        synchronized (subdomains) {
            overallDomainStatusReasonList.clear();
            for (Subdomain subdomain : subdomains.values()) {
                status = ModelStatus.calcWorstCaseStatus(status, subdomain.getStatus());
                // Entries here use '/' between address and label, while
                // updateSubdomainsReasonsList uses a newline.
                String item = subdomain.getIpAddress() + '/' + LabelUtils.getTranslatableLabel(subdomain.getStatusReason());
                updatePropertyStatusReason(subdomain.getStatus(), item);
                if (subdomain.isSubdmainStatusChanged()) {
                    domainsStatusChangedAckFlag = true;
                }
            }
        }

        boolean checkEverything = false;
        synchronized (this) {
            // Only a change in the aggregate triggers full calculateStatus, which may rebuild the
            // reason list just filled.
            if (status != subdomainsStatus) {
                checkEverything = true;
                subdomainsStatus = status;
            }
        }

        if (checkEverything) {
            calculateStatus();
        } else if (subdomainsStatus == projectStatus) {
            updatePropertyStatusReason(projectStatus, project.getStatusReason());
        }

        // The ack flag is pushed out only when the subdomain side of it changes.
        if (subdmainStatusChangedAck != domainsStatusChangedAckFlag) {
            subdmainStatusChangedAck = domainsStatusChangedAckFlag;
            calculateStatusChangedAck();
        }
    }

    /**
     * Combines the project and subdomain flags by OR. The result is pushed to the domain map and
     * subdomainIntf on every call.
     */
    private void calculateStatusChangedAck() {
        synchronized (this) {
            boolean newState = false;
            if (projectStatusChangedAck
                    || subdmainStatusChangedAck) {
                newState = true;
            }
            if (newState != domainsStatusChangedAck) {
                domainsStatusChangedAck = newState;
            }
        }

        if (project.getDomainMap() != null) {
            project.getDomainMap().getModelStatus().setStatusChanged(domainsStatusChangedAck);
        }
        if (subdomainIntf != null) {
            subdomainIntf.setSubdmainStatusChanged(domainsStatusChangedAck);
        }
    }

    /**
     * Appends an entry, then recomputes the reason from the whole list while holding the list's
     * monitor. Each call grows the list until a caller clears it.
     */
    private void updatePropertyStatusReason(int status, String reason) {

        overallDomainStatusReasonList.add(new StatusCalculator.StatusReasonEntry(0, status, reason, 0));

        String newReason;
        synchronized (overallDomainStatusReasonList) {
            newReason = StatusCalculator.getStatusReason(overallDomainStatusReasonList);
        }
        // Sends the new reason to the project and the subdomain interface.
        setOverallDomainStatusReason(newReason);
    }

    /**
     * Clears the list, then adds one entry per subdomain as address, newline and translatable
     * label.
     */
    private void updateSubdomainsReasonsList() {
        overallDomainStatusReasonList.clear();
        for (Subdomain subdomain : subdomains.values()) {

            String item = subdomain.getIpAddress() + '\n' + LabelUtils.getTranslatableLabel(subdomain.getStatusReason());
            updatePropertyStatusReason(subdomain.getStatus(), item);
        }
    }

    /**
     * Queues an update event for every registered callback receiver.
     */
    @Override
    public void subdomainUpdated(SubdomainInfoCorba slave) {
        DomainsEvent dEvent = new DomainsEvent(DomainsEventType.DET_SUBDOMAIN_UPDATED, slave, "");
        domainsEventSender.sendCB(dEvent);
    }

    /**
     * Records a system event whose text combines the placeholder key and the address, then queues
     * an add event for clients.
     */
    @Override
    public void subdomainAdded(SubdomainInfoCorba slave) {
        EventManager.instance().addEvent(Severity.ES_INFO,
                Category.EC_DOMAINS,
                System.getProperty("user.name"),
                "EVENT_KERNEL",
                "",
                "${EVENT_DOMAINSERVICE_SUBDOMAIN_ADDED} " + getDisplayInfoFromCorbaInfo(slave),
                "");

        LOGGER.log(Level.INFO, "Subdomain added: {0}", new String[]{getDisplayInfoFromCorbaInfo(slave)});
        DomainsEvent dEvent = new DomainsEvent(DomainsEventType.DET_SUBDOMAIN_ADDED, slave, "");
        domainsEventSender.sendCB(dEvent);
    }

    /**
     * Mirrors subdomainAdded for removals.
     */
    @Override
    public void subdomainRemoved(SubdomainInfoCorba slave) {
        EventManager.instance().addEvent(Severity.ES_INFO,
                Category.EC_DOMAINS,
                System.getProperty("user.name"),
                "EVENT_KERNEL",
                "",
                "${EVENT_DOMAINSERVICE_SUBDOMAIN_REMOVED} " + getDisplayInfoFromCorbaInfo(slave),
                "");

        LOGGER.log(Level.INFO, "Subdomain removed: {0}", new String[]{getDisplayInfoFromCorbaInfo(slave)});
        DomainsEvent dEvent = new DomainsEvent(DomainsEventType.DET_SUBDOMAIN_REMOVED, slave, "");
        domainsEventSender.sendCB(dEvent);
    }

    /**
     * Gives address:port when the port is non-zero, otherwise just the address.
     */
    private String getDisplayInfoFromCorbaInfo(SubdomainInfoCorba corbaInfo) {
        String dispInfoStr;
        if (0 != corbaInfo.port) {
            dispInfoStr = corbaInfo.address + ':' + corbaInfo.port;
        } else {
            dispInfoStr = corbaInfo.address;
        }
        return dispInfoStr;
    }

    /**
     * Takes a changes array of at least four flags. Index 1 alone only forwards the update. Index
     * 2 recomputes the id list and loop state, and any of indices 0, 1 or 3 recomputes status. In
     * every case exactly one update event is sent.
     */
    @Override
    public void statusUpdated(SubdomainInfoCorba slave, String slaveStatusReason, boolean[] changes) {
        if (changes[1] && !changes[0] && !changes[2] && !changes[3]) {
            subdomainUpdated(slave);
            return;
        }
        if (changes[2]) {
            updateSubdomainsIdsList();
        }
        if (changes[0] || changes[1] || changes[3]) {
            domainsStatusChanged();
        }
        subdomainUpdated(slave);
    }

    /**
     * Unknown ids are ignored, and otherwise clients are only told of the changed state.
     */
    @Override
    public void gracePeriodExpired(int id) {
        if (!subdomainIdExists(id)) {
            return;
        }
        Subdomain subdomain = subdomains.get(id);
        LOGGER.log(Level.INFO, "Grace period expired for leased license to {0}", new String[]{subdomain.getSubdomainDisplayInfo()});
        subdomainUpdated(subdomain.getInfoCorba());
    }

    /**
     * Rewrites the subdomain's prefs row using the same remove-then-add as
     * updateSubdomainIntoPrefs. Unknown ids are ignored.
     */
    @Override
    public void initCompleted(int id) {
        if (!subdomainIdExists(id)) {
            return;
        }
        SubdomainPersistentData data = subdomains.get(id).getSubdomainPersistentData();
        List<SubdomainPersistentData> list = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        list.remove(data);
        list.add(data);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, list, SubdomainPersistentData.class);
    }

    @Override
    public void clientConnected(boolean connected) {
        // On connect, the calling thread waits 5 s, then starts every subdomain's connector while
        // holding the map lock. An interruption during the wait abandons the starts.
        if (connected) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                return;
            }
            synchronized (subdomains) {
                for (Subdomain subdomain : subdomains.values()) {
                    //If a subdomain starts a new connector, it will abort any existing previous connector.
                    subdomain.startSubdomainConnector(domainsSrvClient);
                }
            }
        } else {
            // On disconnect, every connector is aborted.
            synchronized (subdomains) {
                for (Subdomain subdomain : subdomains.values()) {
                    subdomain.abortSubdomainConnector();
                }
            }
        }
    }

    @Override
    public void setServiceClient(DomainServiceClient domainsClient) {
        this.domainsSrvClient = domainsClient;
    }

    /**
     * Stores the new status under this, then recalculates outside that monitor.
     */
    @Override
    public void projectStatusChanged(int oldStatus, int newStatus) {
        synchronized (this) {
            projectStatus = newStatus;
        }
        calculateStatus();
    }

    /**
     * The new reason is not stored here, because calculateStatus reads it from the project itself.
     */
    @Override
    public void projectStatusReasonChanged(String oldStatusReason, String newStatusReason) {
        calculateStatus();
    }

    /**
     * Both parameters are booleans, and only the new flag is kept before recomputing the combined
     * ack.
     */
    @Override
    public void projectStatusChangedFlagChanged(boolean oldStatusReason, boolean newStatusReason) {
        projectStatusChangedAck = newStatusReason;
        calculateStatusChangedAck();
    }

    @Override
    public void projectLabelChanged(String oldLabel, String newLabel) {
    }

    /**
     * Each licensable in the list stands for one lost node. For example, [A, B, A] lowers A's
     * licensed count by 2 and B's by 1, and each affected subdomain then re-leases or confirms. A
     * failure is logged and the loop continues.
     */
    @Override
    public void licensesLost(List<Licensable> licensables) {
        Map<Subdomain, Integer> lostNodesCount = new HashMap<>();

        for (Licensable licensable : licensables) {
            if (licensable instanceof Subdomain) {
                if (lostNodesCount.containsKey((Subdomain) licensable)) {
                    lostNodesCount.put((Subdomain) licensable, lostNodesCount.get((Subdomain) licensable) + 1);
                } else {
                    lostNodesCount.put((Subdomain) licensable, 1);
                }
            }
        }
        for (Map.Entry<Subdomain, Integer> entry : lostNodesCount.entrySet()) {
            int actualLockedNodesCount = entry.getKey().getLicensedNodesNo();
            entry.getKey().setLicensedNodesNo(actualLockedNodesCount - entry.getValue());
            try {
                entry.getKey().leaseOrConfirmLicenseNodes();
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while confirm license nodes changes", e);
            }
        }
    }

    /**
     * For each subdomain whose leased count exceeds its licensed count, locks the difference.
     * Iteration stops at the first subdomain that gets fewer than asked, and HashMap order decides
     * which subdomains are served first.
     */
    @Override
    public void licensesGained() {
        synchronized (subdomains) {
            for (Subdomain subdomain : subdomains.values()) {
                int lockedNodesCount = subdomain.getLeasedNodesNo() - subdomain.getLicensedNodesNo();
                if (lockedNodesCount <= 0) {
                    continue;
                }
                int lockedNodes = lockNodesForSubdomain(subdomain, lockedNodesCount);
                subdomain.setLicensedNodesNo(subdomain.getLicensedNodesNo() + lockedNodes);
                try {
                    subdomain.leaseOrConfirmLicenseNodes();
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Exception while confirm license nodes changes", e);
                }
                if (lockedNodes < lockedNodesCount) {
                    break;
                }
            }
        }
    }

    /**
     * Requests one lock per node and stops at the first refusal, returning how many succeeded. A
     * noOfNodes of 0 or less returns 0.
     */
    private int lockNodesForSubdomain(Subdomain subdomain, int noOfNodes) {
        int nodesLocked = 0;
        for (int i = 1; i <= noOfNodes; i++) {
            boolean lockSuccess = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(subdomain);
            if (lockSuccess) {
                nodesLocked++;
            } else {
                break;
            }
        }
        return nodesLocked;
    }

    /**
     * Calls unlockLicense until it returns false, so every lock held for the subdomain is
     * released.
     */
    private void unlockAllNodesForSubdomain(Subdomain subdomain) {
        while (IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().unlockLicense(subdomain)) {
        }
    }

    /**
     * Reads the current licensed mode under the subdomains monitor.
     */
    public boolean isLicensedKernel() {
        synchronized (subdomains) {
            return licensedMode.isLicensed();
        }
    }

    /**
     * With domains leasing enabled, the mode is cast to DomainsLicensedMode. Losing the license or
     * leasing permission drops every lease but keeps the subdomains. With leasing disabled, losing
     * the license removes every subdomain.
     */
    @Override
    public void licensedModeChange(LicensedMode newLicensedMode) {
        synchronized (subdomains) {
            licensedMode = newLicensedMode;
            if (IndHiVisionConstants.DOMAINS_LICENSE_LEASING_ENABLED.getBoolean()) {
                DomainsLicensedMode domainsLicensedMode = (DomainsLicensedMode) licensedMode;
                if (!domainsLicensedMode.isLicensed() || !domainsLicensedMode.isLeasingAllowed()) {
                    dropEntireLeasing(); // all leasings dropped
                }
            } else {
                if (!licensedMode.isLicensed()) {
                    clearAllSubdomains(); // all leasings dropped, slaves removed
                }
            }
        }
    }

    /**
     * Each subdomain is told to stop leasing. If that throws, its counts are forced to 0 locally.
     * In every case its locks are released, its row persisted and an update sent.
     */
    private void dropEntireLeasing() {
        synchronized (subdomains) {
            for (Subdomain subdomain : subdomains.values()) {
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    LOGGER.log(Level.INFO, "Subdomain {0} not connected but force stop license leasing because switching to free mode", new String[]{subdomain.getSubdomainDisplayInfo()});
                    subdomain.setLeasedNodesNo(0);
                    subdomain.setLicensedNodesNo(0);
                }
                unlockAllNodesForSubdomain(subdomain);
                updateSubdomainIntoPrefs(subdomain.getSubdomainPersistentData());
                subdomainUpdated(subdomain.getInfoCorba());
            }
        }
    }

    /**
     * Removes every subdomain without the grace-period checks of removeSubdomain. Persistence and
     * stop-leasing failures are only logged.
     */
    private void clearAllSubdomains() {
        synchronized (subdomains) {
            Iterator<Subdomain> iterator = subdomains.values().iterator();

            while (iterator.hasNext()) {
                Subdomain subdomain = iterator.next();
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    LOGGER.log(Level.INFO, "Subdomain {0} not connected but force stop license leasing because switching to free mode", new String[]{subdomain.getSubdomainDisplayInfo()});
                }
                unlockAllNodesForSubdomain(subdomain);
                try {
                    removeSubdomainFromPrefs(subdomain.getSubdomainPersistentData());
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Removing subdomain failed {0}. Persistence error", new String[]{subdomain.getSubdomainDisplayInfo()}); //NOI18N
                }

                subdomain.abortSubdomainConnector();
                subdomain.abortLicenseConfirmer();
                domainsSrvClient.removeKernelHost(subdomain.getIpAddress(), subdomain.getVersionInternal());
                subdomainRemoved(subdomain.getInfoCorba());
                // Removing through the iterator keeps the loop valid while the map shrinks.
                iterator.remove();
                // Id list and status are recomputed after each single removal. The monitors are
                // reentrant, so the nested locking here does not block.
                updateSubdomainsIdsList();
                domainsStatusChanged();
            }
        }
    }

    @Override
    public int getDomainsStatus() {
        synchronized (this) {
            return domainsStatus;
        }
    }

    @Override
    public String getDomainsStatusReason() {
        // Read without a lock.
        return overallDomainStatusReason;
    }

    /**
     * Stores the reason and pushes it to the project and subdomain interface. Being final, the
     * constructor's call cannot reach an override.
     */
    public final void setOverallDomainStatusReason(String domainsStatusReason) {
        overallDomainStatusReason = domainsStatusReason;
        project.updateDomainStatusReason(overallDomainStatusReason, true);
        if (subdomainIntf != null) {
            subdomainIntf.setStatusReason(overallDomainStatusReason);
        }
    }

    /**
     * Returns the combined project/subdomain status-changed flag under this.
     */
    @Override
    public boolean getDomainsStatusChange() {
        synchronized (this) {
            return domainsStatusChangedAck;
        }
    }

    /**
     * Audit entries carry the user.name of this JVM process.
     */
    private void logAuditTrailMessage(String message) {
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                Category.EC_DOMAINS,
                System.getProperty("user.name"), //NOI18N
                "",
                "",
                message);
    }
}
