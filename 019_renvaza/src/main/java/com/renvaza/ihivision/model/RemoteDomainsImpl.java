/*
 * Runs the remote domains service of a kernel. It keeps a map of Subdomain objects keyed by
 * runtime id, loaded from and saved to the UserPrefs slaves table. Remote calls add, update,
 * remove and reload subdomains and lease license nodes to them, and every change is queued as a
 * DomainsEvent for polling callback receivers. Status arrives from project listener calls and from
 * subdomain callbacks (statusUpdated). It is folded into a worst-case domains status and reason,
 * then mirrored to the project's domain map and the SubdomainIntfImpl singleton. The subdomains
 * map's monitor guards the map and licensedMode, while `this` guards the status fields and
 * loopDetected.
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
import com.renvaza.ihivision.license.LeasingEnabledLicensedMode;
import com.renvaza.ihivision.license.LicenseListener;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeChangeListener;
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
 * Acts as the CORBA servant for RemoteDomains and as the listener for subdomain callbacks, the
 * domain service client, project node changes, license loss and gain, and licensed-mode switches.
 * removeSubdomain, clearAllSubdomains and the connector starts all use domainsSrvClient, so
 * setServiceClient has to be called before these paths run.
 */
public class RemoteDomainsImpl extends RemoteDomainsPOA implements DomainsEventsListener,
        IndHiVisionServiceClientListener<DomainServiceClient>, ProjectNodeChangeListener,
        LicenseListener, LicensedModeChangeListener {

    public static final String COSNAME_DOMAINS = IndHiVisionConstants.COSNAME_PREFIX + "Domains";

    // Exception reason strings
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

    private static final Logger LOGGER = Logger.getLogger(RemoteDomainsImpl.class.getName());
    /**
     * Keys are the ids handed out by getNewSubdomainId. Code that iterates the map or reads or
     * changes it together with licensedMode synchronizes on this map object.
     */
    private final Map<Integer, Subdomain> subdomains;
    /**
     * Aggregate status reported by getDomainsStatus. calculateStatus sets it to the worst of
     * subdomainsStatus and projectStatus, or to 4 while a domains loop is detected.
     */
    private int domainsStatus = 0;
    /**
     * Worst status over all subdomains, as computed in domainsStatusChanged; 0 when there are no
     * subdomains.
     */
    private int subdomainsStatus = 0;
    private int projectStatus = 0;
    private String projectStatusReason = "";
    /**
     * The three flags form an OR: domainsStatusChangedAck becomes true when either the project
     * flag or the aggregated subdomain flag is true (see calculateStatusChangedAck).
     */
    private boolean projectStatusChangedAck = false;
    private boolean subdmainStatusChangedAck = false;
    private boolean domainsStatusChangedAck = false;
    /**
     * Events queued here are not pushed to receivers; receivers fetch them through
     * receiveDomainsEvents and leave through stopDomainsEvents.
     */
    private final CallbackSender<DomainsEvent> domainsEventSender;
    /**
     * Static, so every instance in the process shares one counter. Ids start at 2 and increase on
     * each subdomain created, including ones rolled back after a persistence failure, so ids are
     * never reused within a run.
     */
    private static int nextSubdomainId = 2;
    private DomainServiceClient domainsSrvClient = null;
    /**
     * This kernel's own id. Finding it inside the joined id lists reported by subdomains is what
     * marks a domains loop.
     */
    private final String domainsId;
    private SubdomainIntfImpl subdomainIntf;
    private final RemoteProjectImpl rpInstance;
    private final Project project;
    /**
     * Reason text derived from overallDomainStatusReasonList through
     * StatusCalculator.getStatusReason and pushed out by setOverallDomainStatusReason.
     */
    private String overallDomainStatusReason = "";
    /**
     * Each updatePropertyStatusReason call appends one entry. The list is cleared and rebuilt by
     * domainsStatusChanged, updateSubdomainsReasonsList and one calculateStatus branch, so it
     * grows only between those rebuilds.
     */
    private final Vector<StatusCalculator.StatusReasonEntry> overallDomainStatusReasonList = new Vector<>();

    /**
     * Read and written only while holding `this`. While it is true, calculateStatus forces status
     * 4 and leaseLicenseNodes refuses to lease.
     */
    private boolean loopDetected;
    /**
     * Read and written only while holding the subdomains monitor. Replaced by licensedModeChange.
     */
    private LicensedMode licensedMode;

    /**
     * Construction order matters. Project status is read first, because initSubdomainInterface
     * copies it. The map must exist before loadSubdomains fills it. Loading re-locks persisted
     * leases in the license manager before calculateStatus computes the first domains status. At
     * that point subdomainsStatus is still 0, so the first status is the worst of 0 and the
     * project status.
     */
    public RemoteDomainsImpl(RemoteProjectImpl rpInstance, Project projectModel) {
        super();
        this.project = projectModel;
        this.rpInstance = rpInstance;
        domainsId = DomainUtilities.getDomainsKernelId();
        try {
            // The project root container's attributes seed the initial project status, reason and
            // changed flag.
            GuiContainerAttributes projectAttr = this.rpInstance.getAttributes(this.rpInstance.getRootNode());
            projectStatus = projectAttr.status;
            projectStatusReason = projectAttr.statusReason;
            if (projectModel.getDomainMap() != null) {
                projectModel.getDomainMap().setStatus(projectStatus);
                // subdomainIntf is not set yet at this point, so only the project receives this
                // reason. initSubdomainInterface copies projectStatusReason to the interface just
                // afterwards.
                setOverallDomainStatusReason(projectStatusReason);
                projectModel.getDomainMap().getModelStatus().setStatusChanged(projectAttr.statusChanged);
            }
        } catch (NoSuchGuiContainerException ex) {
            // On a missing root container, status stays 0 and the reason stays empty. Construction
            // still continues.
            LOGGER.log(Level.SEVERE, null, ex);
        }

        // loads all configurable params
        DomainsConfigurableParams.init();
        initSubdomainInterface();
        this.domainsEventSender = new CallbackSender<>();
        this.subdomains = new HashMap<>();
        loadSubdomains();
        this.rpInstance.addProjectNodesChangedListener(this);
        IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().addLicenseListener(this);
        calculateStatus();
        synchronized (subdomains) {
            licensedMode = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getLicensedMode();
        }
    }

    /**
     * Gets the SubdomainIntfImpl singleton and marks domains as functional on it. If instance()
     * returns null, every later write to the interface in this class is skipped by its null check.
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
        // does nothing
    }

    @Override
    public SubdomainInfoCorba[] getSubdomains() {
        List<SubdomainInfoCorba> result = new LinkedList<>();
        synchronized (subdomains) {
            subdomains.values().forEach((subdomain) -> {
                result.add(subdomain.getInfoCorba());
            });
        }
        return result.toArray(new SubdomainInfoCorba[0]);
    }

    @Override
    public void addSubdomain(String ipAddress, String userLabel, String password, byte[] kernelVersion, int port) throws OperationFailedException {
        if (ipAddressExists(ipAddress)) {
            LOGGER.log(Level.SEVERE, "Adding subdomain failed. Duplicate IP Address");
            logAuditTrailMessage("Adding subdomain failed. Duplicate IP Address \"" + ipAddress + "\"");
            throw new OperationFailedException(OPER_FAILED_DUPLICATE_IP);
        }
        // Entries are compared by exact string equality with ipAddress, so the same host written
        // in another form is not caught.
        List<StringData> ipList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
        for (StringData ip : ipList) {
            if (ip.getData().equals(ipAddress)) {
                LOGGER.log(Level.SEVERE, "Attempt to add localhost as subdomain of its own domain.");
                logAuditTrailMessage("Attempt to add localhost as subdomain of its own domain failed, IP: \"" + ipAddress + "\"");
                throw new OperationFailedException(OPER_FAILED_CONNECT_TO_LOCALHOST);
            }
        }

        Subdomain newSubdomain;
        int id;
        synchronized (subdomains) {
            id = getNewSubdomainId();
            // kernelVersion arrives as serialized bytes and is turned back into a
            // MajorMinorBugfixVersion through the SerializableFactory converter.
            newSubdomain = new Subdomain(id, ipAddress, userLabel, password, SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(kernelVersion), port, false, 0, this);
            subdomains.put(id, newSubdomain);
        }
        try {
            addSubdomainToPrefs(newSubdomain.getSubdomainPersistentData());
        } catch (Exception ex) {
            synchronized (subdomains) {
                subdomains.remove(id);
            }
            LOGGER.log(Level.SEVERE, "Adding subdomain failed. Persistence error");
            logAuditTrailMessage("Adding subdomain failed. Persistence error, IP: " + ipAddress);
            throw new OperationFailedException(OPER_FAILED_SLAVE_PERSISTENCE);
        }
        // Runs only after the prefs write succeeded, so receivers never see an added event for a
        // subdomain that was rolled back.
        subdomainAdded(newSubdomain.getInfoCorba());

        // starting Subdomain object for connecting to the target subdomain
        newSubdomain.startSubdomainConnector(domainsSrvClient);

        logAuditTrailMessage("Successfully added subdomain with IP: \"" + ipAddress + "\"");
    }

    @Override
    public void removeSubdomain(int id) throws OperationFailedException {
        checkSubdomain(id);
        Subdomain subdomain = subdomains.get(id);
        if (subdomain.getLeasedNodesNo() != 0) {
            // The status reason string "NOT_CONNECTED" is what this class uses to tell a
            // disconnected subdomain. Only a connected one is asked to stop leasing.
            if (!subdomain.getStatusReason().equals("NOT_CONNECTED")) {
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                        LOGGER.log(Level.SEVERE, "Removing subdomain not allowed. Attempt to remove not connected subdomain having leased nodes within grace period");
                        logAuditTrailMessage("Removing subdomain not allowed. Attempt to remove not connected subdomain " + subdomain.getSubdomainInfoDisplayedByKernel() + " having leased nodes within grace period");
                        throw new OperationFailedException(OPER_FAILED_DELETE_FORBIDDEN);
                    } else {
                        LOGGER.log(Level.SEVERE, "Internal leasing error");
                        logAuditTrailMessage("Internal leasing error while attempt to remove not connected subdomain " + subdomain.getSubdomainInfoDisplayedByKernel());
                        throw new OperationFailedException(OPER_FAILED);
                    }
                }
            } else {
                if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                    LOGGER.log(Level.SEVERE, "Removing subdomain not allowed. Attempt to remove not connected subdomain having leased nodes within grace period");
                    logAuditTrailMessage("Removing subdomain not allowed. Attempt to remove not connected subdomain " + subdomain.getSubdomainInfoDisplayedByKernel() + " having leased nodes within grace period");
                    throw new OperationFailedException(OPER_FAILED_DELETE_FORBIDDEN);
                }
            }
            // Releases every license lock held for this subdomain, so its nodes return to the
            // local pool before the entry goes away.
            unlockAllNodesForSubdomain(subdomain);
        }

        try {
            // If this write fails, the method throws before any connector is aborted or the map is
            // touched, so the subdomain stays fully in place.
            removeSubdomainFromPrefs(subdomain.getSubdomainPersistentData());
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Removing subdomain failed. Persistence error");
            logAuditTrailMessage("Removing subdomain " + subdomain.getSubdomainInfoDisplayedByKernel() + " failed. Persistence error");
            throw new OperationFailedException(OPER_FAILED_SLAVE_PERSISTENCE);
        }
        subdomain.abortSubdomainConnector();
        subdomain.abortLicenseConfirmer();
        domainsSrvClient.removeKernelHost(subdomain.getIpAddress(), subdomain.getVersionInternal());
        synchronized (subdomains) {
            subdomains.remove(id);
        }
        // Recomputed after the map removal, so a loop that ran through this subdomain can clear
        // and its status stops counting.
        updateSubdomainsIdsList();
        domainsStatusChanged();
        subdomainRemoved(subdomain.getInfoCorba());

        logAuditTrailMessage("Removed subdomain " + subdomain.getSubdomainInfoDisplayedByKernel() + " successfully.");
    }

    @Override
    public void updateSubdomain(int id, String userLabel, String password, byte[] kernelVersion, int port) throws OperationFailedException {
        checkSubdomain(id);
        boolean restartRetriever = false;
        Subdomain updatingSubdomain = subdomains.get(id);

        MajorMinorBugfixVersion mmbVersionInternal = SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(kernelVersion);
        if (!updatingSubdomain.getPassPhrase().equals(password)) {
            restartRetriever = true;
        }
        if (!(updatingSubdomain.getVersionInternal().equals(mmbVersionInternal))) {
            restartRetriever = true;
        }
        if (updatingSubdomain.getPort() != port) {
            restartRetriever = true;
        }

        // update the subdomain object
        updatingSubdomain.setUserLabel(userLabel);
        updatingSubdomain.setPassPhrase(password);
        updatingSubdomain.setVersionInternal(mmbVersionInternal);
        updatingSubdomain.setPort(port);
        LOGGER.log(Level.INFO, "Updating subdomain to {0}", new Object[]{updatingSubdomain.getSubdomainInfoDisplayedByKernel()});
        try {
            updateSubdomainIntoPrefs(updatingSubdomain.getSubdomainPersistentData());
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Updating subdomain {0} failed. Persistence error", new Object[]{updatingSubdomain.getSubdomainInfoDisplayedByKernel()});
            logAuditTrailMessage("Updating subdomain " + updatingSubdomain.getSubdomainInfoDisplayedByKernel() + " failed. Persistence error");
            throw new OperationFailedException(OPER_FAILED_SLAVE_PERSISTENCE);
        }

        if (restartRetriever) {
            // The restart runs on a new thread, so the remote call returns without waiting for the
            // reconnect.
            new Thread(() -> {
                updatingSubdomain.restartSubdomainConnector(domainsSrvClient);
            }).start();
        }
        subdomainUpdated(updatingSubdomain.getInfoCorba());
        logAuditTrailMessage("Updating subdomain " + updatingSubdomain.getSubdomainInfoDisplayedByKernel() + " successful.");
    }

    @Override
    public DomainsEvent[] receiveDomainsEvents(final String callbackReceiverId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        DomainsEvent[] result;
        try {
            result = domainsEventSender.receiveCB(callbackReceiverId).toArray(new DomainsEvent[0]);
        } catch (InterruptedException | NullPointerException e) {
            result = new DomainsEvent[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
        return result;
    }

    @Override
    public void stopDomainsEvents(final String callbackReceiverId) {
        domainsEventSender.unregisterCallbackReceiver(callbackReceiverId);
    }

    @Override
    public void leaseLicenseNodes(int id, int number) throws OperationFailedException {
        synchronized (this) {
            if (loopDetected) {
                LOGGER.log(Level.SEVERE, "License nodes leasing forbidden while domain loop detected");
                logAuditTrailMessage("Lease to SubDomain " + subdomains.get(id).getSubdomainInfoDisplayedByKernel() + " failed as License nodes leasing forbidden while domain loop detected");
                throw new OperationFailedException(OPER_FAILED_LEASING_FORBIDDEN);
            }
        }
        checkSubdomain(id);
        Subdomain subdomain = subdomains.get(id);
        try {
            // The locks are taken before subdomain.leaseLicenseNodes is called, so nodes are
            // reserved locally before the subdomain is told about them.
            int locked = lockNodesForSubdomain(subdomain, number);
            if (locked != number) {
                LOGGER.log(Level.WARNING, "Unable to lock the requested nodes: {0}", new String[]{Integer.toString(number)});
                logAuditTrailMessage("Unable to lock the requested nodes to lease to SubDomain " + subdomain.getSubdomainInfoDisplayedByKernel());
                throw new OperationFailedException(OPER_FAILED_SHARING_UNABLE_TO_LOCK);
            }
            subdomain.leaseLicenseNodes(number);
            updateSubdomainIntoPrefs(subdomain.getSubdomainPersistentData());
            subdomainUpdated(subdomain.getInfoCorba());
        } catch (Exception e) {
            unlockAllNodesForSubdomain(subdomain);
            logAuditTrailMessage("Unable to lease nodes to the subdomain " + subdomain.getSubdomainInfoDisplayedByKernel() + "as error occured: " + e.getMessage());
            if (e instanceof OperationFailedException) {
                throw (OperationFailedException) e;
            } else {
                LOGGER.log(Level.SEVERE, "Unable to lease nodes to the subdomain {0}", new String[]{subdomain.getSubdomainInfoDisplayedByKernel()});
                throw new OperationFailedException(OPER_FAILED_UNABLE_TO_SHARE);
            }
        }
        LOGGER.log(Level.INFO, "Successfully Leased {0} License Nodes to Subdomain {1}", new Object[]{number, subdomain.getSubdomainInfoDisplayedByKernel()});
        logAuditTrailMessage("Successfully Leased " + number + " License Nodes to Subdomain " + subdomain.getSubdomainInfoDisplayedByKernel());
    }

    @Override
    public void stopLicenseLeasing(int id) throws OperationFailedException {
        checkSubdomain(id);
        Subdomain subdomain = subdomains.get(id);
        if (subdomain.getLeasedNodesNo() != 0) {
            if (!subdomain.getStatusReason().equals("NOT_CONNECTED")) {
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                        LOGGER.log(Level.WARNING, "Stopping leasing to subdomain not allowed. Attempt to stop leasing to a not connected subdomain within grace period");
                        logAuditTrailMessage("Stopping leasing to subdomain not allowed. Attempt to stop leasing to a not connected subdomain " + subdomain.getSubdomainInfoDisplayedByKernel() + "  within grace period");
                        throw new OperationFailedException(OPER_FAILED_DROP_FORBIDDEN);
                    } else {
                        LOGGER.log(Level.SEVERE, "Leasing cannot be stopped.", ex);
                        logAuditTrailMessage("Leasing cannot be stopped" + subdomain.getIpAddress() + ".");
                        throw new OperationFailedException(OPER_FAILED);
                    }
                }
            } else {
                if (subdomain.getGracePeriodState() == GracePeriodState.EG_ACTIVE) {
                    LOGGER.log(Level.WARNING, "Stopping leasing to subdomain not allowed. Attempt to stop leasing to a not connected subdomain within grace period");
                    logAuditTrailMessage("Stopping leasing to subdomain not allowed. Attempt to stop leasing to a not connected subdomain " + subdomain.getSubdomainInfoDisplayedByKernel() + "  within grace period");
                    throw new OperationFailedException(OPER_FAILED_DROP_FORBIDDEN);
                }
            }
            subdomain.setLeasedNodesNo(0);
            subdomain.setLicensedNodesNo(0);
            unlockAllNodesForSubdomain(subdomain);
            updateSubdomainIntoPrefs(subdomain.getSubdomainPersistentData());
            subdomainUpdated(subdomain.getInfoCorba());
            LOGGER.log(Level.INFO, "Successfully Unleased License Nodes to Subdomain {0}", subdomain.getSubdomainInfoDisplayedByKernel());
            logAuditTrailMessage("Successfully Unleased License Nodes to Subdomain " + subdomain.getSubdomainInfoDisplayedByKernel());
        }
    }

    @Override
    public void reloadSubdomain(int id) throws OperationFailedException {
        checkSubdomain(id);
        Subdomain subdomain = subdomains.get(id);
        if (subdomain.isInitCompleted()) {
            LOGGER.log(Level.WARNING, "Subdomain {0} is already initialised.", new String[]{subdomain.getSubdomainInfoDisplayedByKernel()});
            throw new OperationFailedException(OPER_FAILED_RELOAD_SLAVE_INIT);
        }

        new Thread(() -> {
            try {
                subdomain.restartSubdomainConnector(domainsSrvClient);
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Reload operation for subdomain {0} failed. {1}", new String[]{subdomain.getSubdomainInfoDisplayedByKernel(), ex.getMessage()});
            }
        }).start();
    }

    /**
     * Linear scan under the map lock with exact string comparison. It returns at the first match.
     */
    private boolean ipAddressExists(String ipAddress) {
        boolean result = false;
        synchronized (subdomains) {
            Iterator<Map.Entry<Integer, Subdomain>> allSubdomainsIterator = subdomains.entrySet().iterator();
            while (allSubdomainsIterator.hasNext()) {
                Map.Entry<Integer, Subdomain> entry = allSubdomainsIterator.next();
                if (entry.getValue().getIpAddress().equals(ipAddress)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Checks if an id refers to an existing subdomain.
     *
     * @param id the subdomain id.
     *
     * @throws OperationFailedException if the id doesn't refer to an existing
     * subdomain.
     */
    private void checkSubdomain(int id) throws OperationFailedException {
        if (!subdomainIdExists(id)) {
            LOGGER.log(Level.SEVERE, "Operation failed. Unknown subdomain id: {0}", new String[]{Integer.toString(id)});
            throw new OperationFailedException(OPER_FAILED_UNKNOWN_SLAVE);
        }
    }

    private boolean subdomainIdExists(int id) {
        synchronized (subdomains) {
            return subdomains.containsKey(id);
        }
    }

    /**
     * Post-increment returns the current value and then advances, so the first id is 2 and the
     * next is 3. The method takes no lock itself. In this file it is called from loadSubdomains
     * during construction and from addSubdomain inside the subdomains lock.
     */
    private int getNewSubdomainId() {
        return (nextSubdomainId++);
    }

    /**
     * Loads the persistent data of subdomains, assigns unique ids to them and
     * puts them in the subdomains hash.
     */
    private void loadSubdomains() {
        int id;
        List<SubdomainPersistentData> persistedSubdomains
                = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        for (SubdomainPersistentData subdomainData : persistedSubdomains) {
            id = getNewSubdomainId();
            Subdomain newSubdomain = new Subdomain(id, subdomainData.getIpAddress(), subdomainData.getUserLabel(), subdomainData.getPassword().getPassword(), new MajorMinorBugfixVersion(subdomainData.getVersionInternal()), subdomainData.getPort(), subdomainData.isInitCompleted(), subdomainData.getLeasedNodesNo(), this);
            subdomains.put(id, newSubdomain);

            int licensed = lockNodesForSubdomain(newSubdomain, newSubdomain.getLeasedNodesNo());

            newSubdomain.setLicensedNodesNo(licensed);
        }
    }

    /**
     * Read, append, write back the whole table. There is no duplicate check, so callers must avoid
     * adding a subdomain twice.
     */
    private void addSubdomainToPrefs(final SubdomainPersistentData sData) {
        List<SubdomainPersistentData> persistedSubdomains
                = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        persistedSubdomains.add(sData);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, persistedSubdomains, SubdomainPersistentData.class);
    }

    /**
     * The old row is found with SubdomainPersistentData.equals and the new data is appended, so
     * the updated row moves to the end of the table. If nothing matches, the remove does nothing
     * and the row is simply added.
     */
    private void updateSubdomainIntoPrefs(final SubdomainPersistentData sData) {
        List<SubdomainPersistentData> persistedSubdomains
                = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        persistedSubdomains.remove(sData);
        persistedSubdomains.add(sData);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, persistedSubdomains, SubdomainPersistentData.class);
    }

    /**
     * If no stored row equals sData, the table is written back unchanged.
     */
    private void removeSubdomainFromPrefs(final SubdomainPersistentData sData) {
        List<SubdomainPersistentData> persistedSubdomains
                = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        persistedSubdomains.remove(sData);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, persistedSubdomains, SubdomainPersistentData.class);
    }

    /**
     * While a loop is detected, status 4 is forced everywhere and the reason list is left alone.
     * Otherwise the worst of the subdomain and project statuses is published. The reason list then
     * matches the side that caused it. With equal statuses, subdomain reasons plus the project
     * reason are kept. If only the project is worst, only its reason is kept. If only the
     * subdomains are worst, only theirs are kept. If the worst value equals neither input, the
     * list is not touched.
     */
    private void calculateStatus() {
        synchronized (this) {
            if (loopDetected) {
                if (subdomainIntf != null) {
                    subdomainIntf.setStatus(4);
                }
                domainsStatus = 4;
                if (project.getDomainMap() != null) {
                    project.getDomainMap().setStatus(4);
                }
            } else {
                int worstStatus = ModelStatus.calcWorstCaseStatus(subdomainsStatus, projectStatus);
                if (subdomainIntf != null) {
                    subdomainIntf.setStatus(worstStatus);
                }
                domainsStatus = worstStatus;
                if (project.getDomainMap() != null) {
                    project.getDomainMap().setStatus(worstStatus);
                }
                if (subdomainsStatus == projectStatus) {
                    updateSubdomainsReasonsList();
                    updatePropertyStatusReason(projectStatus, project.getStatusReason());
                } else if (projectStatus == worstStatus) {
                    overallDomainStatusReasonList.clear();
                    updatePropertyStatusReason(projectStatus, project.getStatusReason());
                } else if (subdomainsStatus == worstStatus) {
                    updateSubdomainsReasonsList();
                }
            }

        }
    }

    /**
     * Joins each subdomain's non-empty id list with commas, then drops the leading comma. Example:
     * lists "k2,k3", "" and "k4" build ",k2,k3,k4" and return "k2,k3,k4". With no subdomains, or
     * only empty lists, the result is "".
     */
    private String buildSubdomainsIdsListString() {
        StringBuilder sb = new StringBuilder();
        synchronized (subdomains) {
            for (Subdomain subdomain : subdomains.values()) {
                String ids = subdomain.getConcatSubdomainsIdsList();
                if (!ids.isEmpty()) {
                    sb.append(",").append(ids);
                }
            }
        }
        if (sb.indexOf(",") == 0) {
            return sb.substring(1);
        } else {
            return sb.toString();
        }
    }

    /**
     * Uses String.contains on the whole joined text. domainsId therefore matches anywhere as a
     * substring, not only as a complete comma-separated entry.
     */
    private boolean isLoopDetected(String idsListString) {
        boolean result = false;
        if (idsListString.contains(domainsId)) {
            result = true;
        }
        return result;
    }

    /**
     * Splits on commas, removes duplicates while keeping first-seen order, drops empty entries and
     * this kernel's own id, and joins the rest again. Example: with own id "k1", "k2,k1,k2,,k3"
     * becomes "k2,k3". Because the LinkedHashSet has already removed duplicates, the single remove
     * calls are enough.
     */
    private String clearLoopGarbageIds(String idsListString) {
        String[] idsArr = idsListString.split(",");
        List<String> ids = Arrays.asList(idsArr);
        List<String> cleared = new ArrayList<>(new LinkedHashSet<>(ids));
        cleared.remove("");
        cleared.remove(domainsId);
        StringBuilder sb = new StringBuilder();
        boolean firstWasGone = false;
        for (String str : cleared) {
            if (firstWasGone) {
                sb.append(",");
            }
            sb.append(str);
            firstWasGone = true;
        }
        return sb.toString();
    }

    /**
     * The root attributes are read before any lock is taken. Then the subdomains monitor is taken,
     * then `this`. Any other code nesting both locks should keep this order. Events are raised
     * only on transitions: once when a loop appears and once when it clears. Repeated calls in the
     * same state only refresh the id list and the reason. calculateStatus runs last, so the new
     * loopDetected value decides the published status.
     */
    private void updateSubdomainsIdsList() {
        GuiContainerAttributes rootGuiContainerAttr = null;
        try {
            rootGuiContainerAttr = rpInstance.getAttributes(rpInstance.getRootNode());
        } catch (NoSuchGuiContainerException ex) {
            LOGGER.log(Level.SEVERE, "Project root guicontainer not found", ex);
        }
        synchronized (subdomains) {
        synchronized (this) {
            String subdomainsIdsList = buildSubdomainsIdsListString();
            if (isLoopDetected(subdomainsIdsList)) {
                if (subdomainIntf != null) {
                    subdomainIntf.setStatusReason("DOMAINS_LOOP_DETECTED");
                    if (project.getDomainMap() != null) {
                        project.updateDomainStatusReason("DOMAINS_LOOP_DETECTED", true);
                    }
                    // During a loop, the id list passed up is cleaned of this kernel's own id and
                    // of duplicates, so the loop is not reported further up as well.
                    subdomainIntf.setConcatSubdomainsIdsList(clearLoopGarbageIds(subdomainsIdsList));
                }
                if (!loopDetected) {
                    EventManager.instance()
                            .addEvent(Severity.ES_ERROR, Category.EC_DOMAINS, System.getProperty("user.name"),
                                    "EVENT_KERNEL", "", "EVENT_DOMAINSERVICE_LOOP_DETECTED", "");
                    LOGGER.log(Level.SEVERE, "Domains loop detected");
                }
                loopDetected = true;
            } else {
                if (loopDetected) {
                    EventManager.instance()
                            .addEvent(Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty("user.name"),
                                    "EVENT_KERNEL", "", "EVENT_DOMAINSERVICE_LOOP_REMOVED", "");
                    LOGGER.log(Level.INFO, "Domains loop resolved");
                }
                loopDetected = false;
                if (subdomainIntf != null) {
                    subdomainIntf.setConcatSubdomainsIdsList(subdomainsIdsList);
                }
                if (rootGuiContainerAttr != null) {
                    if (subdomainIntf != null) {
                        // When the loop clears, the loop reason is replaced with the project
                        // root's own reason. If the root attributes could not be read, the old
                        // reason stays.
                        subdomainIntf.setStatusReason(rootGuiContainerAttr.statusReason);
                    }
                    if (project.getDomainMap() != null) {
                        project.updateDomainStatusReason(rootGuiContainerAttr.statusReason, true);
                    }
                }

            }
            calculateStatus();
        }
        }
    }

    /**
     * Folds the subdomain statuses into one worst value, starting from 0. For example, statuses 1
     * and 3 give calcWorstCaseStatus(calcWorstCaseStatus(0,1),3). It also rebuilds the reason list
     * with "ip/label" entries and ORs the per-subdomain changed flags. If the aggregate changed,
     * calculateStatus may rebuild the list again through updateSubdomainsReasonsList, whose
     * entries use a newline instead of '/'. Which format is shown depends on that path.
     */
    public void domainsStatusChanged() {
        int crtVal = 0;
        boolean statusChangeAck = false;
        synchronized (subdomains) {
            overallDomainStatusReasonList.clear();

            Iterator<Subdomain> sbdIter = subdomains.values().iterator();
            while (sbdIter.hasNext()) {
                Subdomain sbd = sbdIter.next();
                crtVal = ModelStatus.calcWorstCaseStatus(crtVal, sbd.getStatus());

                String ipAddress = sbd.getIpAddress();
                String crtReason = ipAddress + '/' + LabelUtils.getTranslatableLabel(sbd.getStatusReason());
                updatePropertyStatusReason(sbd.getStatus(), crtReason);

                boolean crtAck = sbd.isSubdmainStatusChanged();
                if (crtAck) {
                    statusChangeAck = true;
                }
            }
        }
        boolean changesForStatus = false;
        synchronized (this) {
            if (crtVal != subdomainsStatus) {
                subdomainsStatus = crtVal;
                changesForStatus = true;
            }
        }
        if (changesForStatus) {
            calculateStatus();
        } else {
            // The subdomain entries are already in the list here, so adding the project reason as
            // well gives the combined reason for the equal-status case.
            if (subdomainsStatus == projectStatus) { //when status is the same in project and subdomains, it is also the overall domain status
                updatePropertyStatusReason(projectStatus, project.getStatusReason());
            }
        }

        // The changed flag is pushed out only when the aggregated subdomain flag actually flips.
        if (subdmainStatusChangedAck != statusChangeAck) {
            subdmainStatusChangedAck = statusChangeAck;
            calculateStatusChangedAck();
        }
    }

    /**
     * Recomputes the OR under `this`, then pushes the current value to the domain map and the
     * subdomain interface on every call, even when the value did not change.
     */
    private void calculateStatusChangedAck() {
        synchronized (this) {
            boolean newStatusChangeAckVal = false;
            if (projectStatusChangedAck || subdmainStatusChangedAck) {
                newStatusChangeAckVal = true;
            }
            if (newStatusChangeAckVal != domainsStatusChangedAck) {
                domainsStatusChangedAck = newStatusChangeAckVal;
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
     * The entry is appended and then the overall reason is recomputed from the whole list.
     * Vector.add locks the vector itself, so the append and the read below synchronize on the same
     * monitor.
     */
    private void updatePropertyStatusReason(int newStatus, String reason) {
        overallDomainStatusReasonList.add(new StatusCalculator.StatusReasonEntry(0, newStatus, reason, 0));
        String overallReason;
        synchronized (overallDomainStatusReasonList) {
            overallReason = StatusCalculator.getStatusReason(overallDomainStatusReasonList);
        }
        setOverallDomainStatusReason(overallReason);
    }

    /**
     * Rebuilds the list with one "ip", newline, "translated reason" entry per subdomain. It is
     * called from calculateStatus while holding `this` but not the subdomains monitor.
     */
    private void updateSubdomainsReasonsList() {
        overallDomainStatusReasonList.clear();

        Iterator<Subdomain> sbdIter = subdomains.values().iterator();
        while (sbdIter.hasNext()) {
            Subdomain sbd = sbdIter.next();
            String ipAddress = sbd.getIpAddress();
            String crtReason = ipAddress + '\n' + LabelUtils.getTranslatableLabel(sbd.getStatusReason());
            updatePropertyStatusReason(sbd.getStatus(), crtReason);
        }
    }

    @Override
    public void subdomainUpdated(SubdomainInfoCorba info) {
        DomainsEvent event = new DomainsEvent(DomainsEventType.DET_SUBDOMAIN_UPDATED, info, "");
        domainsEventSender.sendCB(event);
    }

    @Override
    public void subdomainAdded(SubdomainInfoCorba info) {
        EventManager.instance()
                .addEvent(Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty("user.name"),
                        "EVENT_KERNEL", Subdomain.buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(info), "${EVENT_DOMAINSERVICE_SUBDOMAIN_ADDED} "
                        + Subdomain.buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(info), "");
        LOGGER.log(Level.INFO, "Subdomain added: {0}", new String[]{Subdomain.buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(info)});

        DomainsEvent event = new DomainsEvent(DomainsEventType.DET_SUBDOMAIN_ADDED, info, "");
        domainsEventSender.sendCB(event);
    }

    @Override
    public void subdomainRemoved(SubdomainInfoCorba info) {
        EventManager.instance()
                .addEvent(Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty("user.name"),
                        "EVENT_KERNEL", Subdomain.buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(info), "${EVENT_DOMAINSERVICE_SUBDOMAIN_REMOVED} "
                        + Subdomain.buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(info), "");
        LOGGER.log(Level.INFO, "Subdomain removed: {0}", new String[]{Subdomain.buildSubdomainInfoDisplayedByKernelFromSubdomainInfoCorba(info)});

        DomainsEvent event = new DomainsEvent(DomainsEventType.DET_SUBDOMAIN_REMOVED, info, "");
        domainsEventSender.sendCB(event);
    }

    @Override
    public void statusUpdated(SubdomainInfoCorba info, String changeBitsString, final boolean[] changedFields) {

        if (changedFields[1] && !changedFields[0] && !changedFields[2] && !changedFields[3]) {
            subdomainUpdated(info);
            return;
        }
        if (changedFields[2]) {
            updateSubdomainsIdsList();
        }
        if (changedFields[0] || changedFields[1] || changedFields[3]) {
            domainsStatusChanged();
        }
        subdomainUpdated(info);
    }

    @Override
    public void gracePeriodExpired(int subdomainId) {
        if (!subdomainIdExists(subdomainId)) {
            return;
        }
        Subdomain subdomain = subdomains.get(subdomainId);
        LOGGER.log(Level.INFO, "Grace period expired for leased license to {0}", new String[]{subdomain.getSubdomainInfoDisplayedByKernel()});
        subdomainUpdated(subdomain.getInfoCorba());
    }

    @Override
    public void initCompleted(int subdomainId) {
        if (!subdomainIdExists(subdomainId)) {
            return;
        }
        SubdomainPersistentData sData = subdomains.get(subdomainId).getSubdomainPersistentData();
        List<SubdomainPersistentData> persistedSubdomains
                = UserPrefs.getTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, SubdomainPersistentData.class);
        persistedSubdomains.remove(sData);
        persistedSubdomains.add(sData);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, persistedSubdomains, SubdomainPersistentData.class);
    }

    /**
     * Called by domain service client when connected/disconnected state is
     * changed. When connected try to connect also to the members of the domain
     * mentioned in persistent data, after a short wait.
     *
     * @param state if the state is connected or disconnected.
     */
    @Override
    public void clientConnected(boolean state) {
        if (state) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                return;
            }
            synchronized (subdomains) {
                subdomains.values().forEach((subdomain) -> {
                    subdomain.startSubdomainConnector(domainsSrvClient);
                });
            }
        } else {
            // stop retry
            synchronized (subdomains) {
                subdomains.values().forEach((subdomain) -> {
                    subdomain.abortSubdomainConnector();
                });
            }
        }
    }

    @Override
    public void setServiceClient(DomainServiceClient serviceClient) {
        this.domainsSrvClient = serviceClient;
    }

    @Override
    public void projectStatusChanged(int oldVal, int newVal) {
        synchronized (this) {
            projectStatus = newVal;
        }
        calculateStatus();
    }

    @Override
    public void projectStatusReasonChanged(String oldVal, String newVal) {
        calculateStatus();
    }

    @Override
    public void projectStatusChangedFlagChanged(boolean oldVal, boolean newVal) {
        projectStatusChangedAck = newVal;
        calculateStatusChangedAck();
    }

    @Override
    public void projectLabelChanged(String oldValue, String newValue) {
        //no implementation necessary
    }

    @Override
    public void licensesLost(List<Licensable> licensees) {
        Map<Subdomain, Integer> leasedNodesLost = new HashMap<>();
        for (Licensable licensable : licensees) {
            if (licensable instanceof Subdomain) {
                if (leasedNodesLost.containsKey((Subdomain) licensable)) {
                    leasedNodesLost.put((Subdomain) licensable, leasedNodesLost.get((Subdomain) licensable) + 1);
                } else {
                    leasedNodesLost.put((Subdomain) licensable, 1);
                }
            }
        }
        Iterator<Map.Entry<Subdomain, Integer>> sbdIter = leasedNodesLost.entrySet().iterator();
        while (sbdIter.hasNext()) {
            Map.Entry crtEntry = sbdIter.next();

            int oldLicenseNodes = ((Subdomain) crtEntry.getKey()).getLicensedNodesNo();
            ((Subdomain) crtEntry.getKey()).setLicensedNodesNo(oldLicenseNodes
                    - (Integer) crtEntry.getValue());
            try {
                ((Subdomain) crtEntry.getKey()).leaseOrConfirmLicenseNodes();
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception while confirm license nodes changes", ex);
            }
        }
    }

    @Override
    public void licensesGained() {
        synchronized (subdomains) {
            Iterator<Subdomain> allSubdomainsIterator = subdomains.values().iterator();
            while (allSubdomainsIterator.hasNext()) {
                Subdomain subdomain = allSubdomainsIterator.next();
                int diff = subdomain.getLeasedNodesNo() - subdomain.getLicensedNodesNo();
                if (diff > 0) {
                    int locked = lockNodesForSubdomain(subdomain, diff);

                    subdomain.setLicensedNodesNo(subdomain.getLicensedNodesNo() + locked);
                    try {
                        subdomain.leaseOrConfirmLicenseNodes();
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, "Exception while confirm license nodes changes", ex);
                    }
                    if (locked < diff) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Takes one lockLicense per node and returns how many succeeded before the first refusal.
     * Example: nr 3 with the second lock refused returns 1, and the one lock already taken stays
     * held. For an nr of 0 or less, the loop does not run and nr comes back unchanged.
     */
    private int lockNodesForSubdomain(Subdomain subdomain, int nr) {
        for (int i = 1; i <= nr; i++) {
            boolean result = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(subdomain);
            if (!result) {
                return i - 1;
            }
        }
        return nr;
    }

    /**
     * Calls unlockLicense until it returns false. This releases every lock the license manager
     * holds for the subdomain, not a fixed count.
     */
    private void unlockAllNodesForSubdomain(Subdomain subdomain) {
        boolean result;
        do {
            result = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().unlockLicense(subdomain);
        } while (result);
    }

    /**
     * Reads licensedMode under the subdomains monitor, the lock licensedModeChange writes it
     * under.
     */
    public boolean isLicensedKernel() {
        synchronized (subdomains) {
            return licensedMode.isLicensed();
        }
    }

    @Override
    public void licensedModeChange(LicensedMode licensedMode) {
        synchronized (subdomains) {
            this.licensedMode = licensedMode;
            if (IndHiVisionConstants.DOMAINS_LICENSE_LEASING_ENABLED.getBoolean()) {
                LeasingEnabledLicensedMode specificLicensedMode = (LeasingEnabledLicensedMode) this.licensedMode;
                if (!specificLicensedMode.isLicensed() || !specificLicensedMode.canLeaseNodes()) {
                    dropEntireLeasing();
                }
            } else {
                if (!this.licensedMode.isLicensed()) {
                    clearAllSubdomains();
                }
            }
        }
    }

    /**
     * A subdomain that refuses or fails to stop leasing has its counts forced to 0 anyway. Then
     * its locks are released, the row persisted and an update event queued. Every subdomain stays
     * in the map.
     */
    private void dropEntireLeasing() {
        synchronized (subdomains) {
            Iterator<Subdomain> allSubdomainsIterator = subdomains.values().iterator();
            while (allSubdomainsIterator.hasNext()) {
                Subdomain subdomain = allSubdomainsIterator.next();
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    LOGGER.log(Level.INFO, "Subdomain {0} not connected but force stop license leasing because"
                            + " switching to free mode", new String[]{subdomain.getSubdomainInfoDisplayedByKernel()});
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
     * Removes every subdomain with the same steps as removeSubdomain, but each failure is only
     * logged and never stops the loop. iterator.remove is the only safe way to delete during this
     * iteration. The nested calls take the subdomains monitor again on the same thread, which
     * Java's reentrant monitors allow. Loop detection and status are recomputed after each
     * removal.
     */
    private void clearAllSubdomains() {
        synchronized (subdomains) {
            Iterator<Subdomain> allSubdomainsIterator = subdomains.values().iterator();
            while (allSubdomainsIterator.hasNext()) {
                Subdomain subdomain = allSubdomainsIterator.next();
                try {
                    subdomain.stopLicenseLeasing();
                } catch (Exception ex) {
                    LOGGER.log(Level.INFO, "Subdomain {0} not connected but force stop license leasing because"
                            + " switching to free mode", new String[]{subdomain.getSubdomainInfoDisplayedByKernel()});
                }
                unlockAllNodesForSubdomain(subdomain);
                try {
                    removeSubdomainFromPrefs(subdomain.getSubdomainPersistentData());
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Removing subdomain failed {0}. Persistence error", new String[]{subdomain.getSubdomainInfoDisplayedByKernel()});
                }
                subdomain.abortSubdomainConnector();
                subdomain.abortLicenseConfirmer();
                domainsSrvClient.removeKernelHost(subdomain.getIpAddress(), subdomain.getVersionInternal());
                subdomainRemoved(subdomain.getInfoCorba());

                allSubdomainsIterator.remove();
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
        return overallDomainStatusReason;
    }

    /**
     * Final, so a subclass cannot override it while the constructor is calling it. It stores the
     * reason and pushes it to the project and, when present, the subdomain interface.
     */
    public final void setOverallDomainStatusReason(String domainsStatusReason) {
        this.overallDomainStatusReason = domainsStatusReason;
        project.updateDomainStatusReason(this.overallDomainStatusReason, true);
        if (subdomainIntf != null) {
            subdomainIntf.setStatusReason(this.overallDomainStatusReason);
        }
    }

    @Override
    public boolean getDomainsStatusChange() {
        synchronized (this) {
            return domainsStatusChangedAck;
        }
    }

    /**
     * Audit entries carry the JVM's user.name system property as the user and empty source fields.
     */
    private void logAuditTrailMessage(String message) {
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty("user.name"), "", "", message);
    }

    /**
     * Returns a new list, built under the map lock, holding only the subdomains that currently
     * have a connector.
     */
    public Iterable<SubdomainConnector> getSubdomainConnectors() {
        List<SubdomainConnector> res = new ArrayList<>();
        synchronized (subdomains) {
            subdomains.values().stream()
                    .map(subdomain -> subdomain.getSubdomainConnector())
                    .filter(con -> con != null)
                    .forEachOrdered(con -> res.add(con));
        }
        return res;
    }

    /**
     * The identification is parsed into an address and matched against the subdomains. The
     * matching subdomain's connector is then aborted, so the identification must name a known
     * subdomain that has a connector.
     */
    public void certificateConfirmationFailure(String subdomainIdentification) {
        Subdomain subdomain = getSubdomainByAddress(getSubdomainAddressFromSocketId(subdomainIdentification));
        subdomain.getSubdomainConnector().abort();
    }

    public static String getSubdomainAddressFromSocketId(String socketId) {
        if (socketId == null || socketId.isEmpty()) {
            throw new IllegalArgumentException("Invalid socketId: " + socketId);
        }
        String[] split = socketId.split(":");
        return split[0];
    }

    /**
     * Linear search under the map lock that returns the first subdomain whose IP equals the
     * address. A null address or no match gives null.
     */
    public Subdomain getSubdomainByAddress(String address) {
        if (address == null) {
            return null;
        }
        synchronized (subdomains) {
            for (Subdomain subdomain : subdomains.values()) {
                if (address.equals(subdomain.getIpAddress())) {
                    return subdomain;
                }
            }
        }
        return null;
    }
}
