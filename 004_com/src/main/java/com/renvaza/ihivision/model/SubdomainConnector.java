/*
 * Runs on its own thread and keeps one subdomain connected. It sets up the remote interface
 * through the DomainServiceClient, opens a connection, then polls the subdomain's status every 3
 * seconds and hands it to the listener. On an exception it raises a disconnect event once,
 * rebuilds the remote interface if the server has lost it, reports status 4 with NOT_CONNECTED,
 * and retries after 15 seconds. abort clears flagRun and wakes any pause on this object's monitor,
 * which ends the loops. The finally block releases the kernel host and calls connectorAborted so
 * the Subdomain can start a new connector. If the domains service stops running, the loop also
 * ends.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntf;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.domain.DomainCommunicationDataPacker;
import com.renvaza.ihivision.service.domain.DomainUtilities;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServer;
import com.renvaza.ihivision.service.kernel.DomainServiceClient;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * A class which handles the logic of the connection to one Subdomain. On
 * abort, it stops the connection to the subdomain.
 */
public class SubdomainConnector implements Runnable {

    public static final int SUPERDOMAIN_HEARTBEAT_INTERVAL = 3000;
    final int TIMEOUT_ON_RECONNECT = 15000;// 15s
    /**
     * "15", used in the reconnect log messages.
     */
    private final String RECONNECT_SECONDS = Integer.toString(TIMEOUT_ON_RECONNECT / 1000);
    final int AFTER_INIT_DELAY = 5000;
    final String subdomainIPAddress;
    final MajorMinorBugfixVersion versionInternal;
    final int subdomainPort;
    final DomainServiceClient domainsClient;
    final SubdomainConnectorListener listener;
    /**
     * Cleared only by abort. It is read through shouldRun under this object's monitor, because
     * abort runs on another thread.
     */
    private boolean flagRun = true;
    /**
     * True while a session is open. It decides whether a failure raises a disconnect event and
     * whether the next pass calls openConnection again.
     */
    private boolean wasConnected = false;
    private SubdomainIntf subdomainIntf;
    private RemoteKernelServer server;
    private static final Logger LOGGER = Logger.getLogger(SubdomainConnector.class.getName());
    private static final String SERVICE_DOWN_MSG = "Domains Service down.";
    private final String domainsId;
    private final String localIpAddrsListString;
    private final DomainCommunicationDataPacker packer;
    private final String subdomainDisplayInfo;
    

    public SubdomainConnector(Subdomain listener, DomainServiceClient domainsClient) {
        this.subdomainIPAddress = listener.getIpAddress();
        // A subdomain version of 5.0.0 is replaced by 5.0.1 for every call to the domains client.
        // Any other version is used as it is.
        this.versionInternal = listener.getVersionInternal().equals(5, 0, 0)
                ? new MajorMinorBugfixVersion(5, 0, 1)
                : listener.getVersionInternal();
        this.subdomainPort = listener.getPort();
        this.domainsClient = domainsClient;
        this.listener = listener;
        this.domainsId = DomainUtilities.getDomainsKernelId();
        packer = new DomainCommunicationDataPacker(listener.getPassPhrase());
        // The local address list is read once, when the connector is built, and sent with each
        // openConnection.
        localIpAddrsListString = getLocalIpAddresses();
        
        if (subdomainPort != 0) {
            subdomainDisplayInfo = subdomainIPAddress + ":" + subdomainPort;
        } else {
            subdomainDisplayInfo = subdomainIPAddress;
        }       
    }

    private void performCorbaInit() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Perform corba init for subdomain {0}", new String[]{subdomainDisplayInfo});
        }

        // Registers the host with the domains client and takes its subdomain interface. If this
        // throws, needsInit stays true and the next pass tries again.
        server = domainsClient.addKernelHost(subdomainIPAddress, subdomainPort, versionInternal);
        subdomainIntf = server.getSubdomainInterface();

        // The pause after init ends early if abort calls notify.
        interruptedPause(AFTER_INIT_DELAY);
    }

    private void performCorbaRelease() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.INFO, "Perform corba release for subdomain {0}", new String[]{subdomainDisplayInfo});
        }

        domainsClient.removeKernelHost(subdomainIPAddress, versionInternal);
    }

    @Override
    public void run() {
        boolean needsInit = true;
        String exMsg = "";

        try {
            while (shouldRun()) {
                try {
                    if (needsInit) {
                        performCorbaInit();
                        needsInit = false;
                    }

                    if (!wasConnected) {
                        connectToSubdomain();
                    }
                    // Set after a successful connect, or kept true if the session already existed.
                    wasConnected = true;

                    while (shouldRun()) {
                        // The request carries the packed domainsId. The reply holds status, reason
                        // and concat ids, and may hold a fourth status-changed flag, which is
                        // treated as true when absent. A reply that fails to unpack or parse is
                        // handled like any other failure.
                        byte[][] ret = subdomainIntf.getSubdomainStatus(new byte[][]{packer.pack(domainsId)});

                        int status = Integer.parseInt(packer.unpack(ret[0]));
                        String statusReason = packer.unpack(ret[1]);
                        String concatIds = packer.unpack(ret[2]);
                        boolean statusChange = true;
                        
                        if (ret.length > 3) {
                            statusChange = Boolean.parseBoolean(packer.unpack(ret[3]));
                        }
                        
                        listener.updateStatusData(status, statusReason, concatIds, statusChange);

                        interruptedPause(SUPERDOMAIN_HEARTBEAT_INTERVAL);
                    }
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, "Exception in connector for {0}; see trace for it by enabling FINE log level ", new String[]{subdomainDisplayInfo});
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "SubdomainConnector.run() exception", ex);
                    }
                    if (ex instanceof OperationFailedException) {
                        LOGGER.log(Level.WARNING, "OperationFailedException: reason {0}", ((OperationFailedException) ex).reason);
                    }

                    // Only the move from connected to disconnected raises the event. Later failed
                    // retries are not reported again.
                    if (wasConnected) {
                        wasConnected = false;
                        raiseSubdomainDisconnectedEvent(true, OperationFailedException.class.isInstance(ex)
                                ? "${" + OperationFailedException.class.cast(ex).reason + "}"
                                : "${EVENT_DOMAINSERVICE_CONNECTIVITY_ERROR}");
                    }

                    // Check that the domains service is still running
                    if (!domainsClient.isRunning()) {
                        exMsg = SERVICE_DOWN_MSG;
                        throw new Exception(exMsg);
                    }

                    if (shouldRun()) {
                        // When the server no longer has a subdomain interface, the host is
                        // released and the next pass runs init again.
                        if (server != null && server.getSubdomainInterface() == null) {
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.log(Level.FINE, "Subdomain interface null for subdomain {0}. KernelControl will be reinitialized", new String[]{subdomainDisplayInfo});
                            }

                            performCorbaRelease();
                            needsInit = true;
                        }
                        
                        if (ex instanceof OperationFailedException) {
                            LOGGER.log(Level.WARNING, "Operation failed with host {0}.{1}. Reconnecting in {2} seconds.",
                            new String[]{subdomainDisplayInfo, ((OperationFailedException) ex).reason, RECONNECT_SECONDS});
                        } else {
                            LOGGER.log(Level.WARNING, "Connectivity Error; Host {0} unavailable. Reconnecting in {1} seconds.",
                            new String[]{subdomainDisplayInfo, RECONNECT_SECONDS});
                        }

                        // Status 4 is reported after each failed pass. Before init has completed,
                        // Subdomain counts these reports and aborts the connector on the third.
                        listener.updateStatusData(4, Subdomain.NOT_CONNECTED_ST_REASON, "", false);
                        interruptedPause(TIMEOUT_ON_RECONNECT);
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage()); //Unexpected Error
            ex.printStackTrace();
        } finally {
            performCorbaRelease();
            LOGGER.log(Level.INFO, "Connector for subdomain {0} exits.", new String[]{subdomainDisplayInfo});
            listener.connectorAborted();
            // The event's severity is ERROR only if a session was still open and the exit was not
            // requested by abort. Otherwise it is INFO.
            raiseSubdomainDisconnectedEvent(wasConnected && flagRun, "${EVENT_DOMAINSERVICE_SUBDOMAIN_CONNECTOR_EXITS}");
        }
    }

    private void connectToSubdomain() throws Exception {
        LOGGER.log(Level.INFO, "Connecting to subdomain {0}", new String[]{subdomainDisplayInfo});
        // The session request sends the packed domainsId and local address list. The first reply
        // element must unpack to "Connected", otherwise an OperationFailedException is thrown, and
        // its reason is later shown in the disconnect event.
        byte[][] data = subdomainIntf.openConnection(new byte[][] {
                packer.pack(domainsId),
                packer.pack(localIpAddrsListString)
        });

        if (!"Connected".equals(packer.unpack(data[0]))) {
            throw new OperationFailedException("Decrypting session id failed, probably passphrase problems");
        }

        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DOMAINS,
                    System.getProperty("user.name"),
                    "EVENT_KERNEL", "",
                    "${EVENT_DOMAINSERVICE_CONNECTED_TO_SUBDOMAIN} " + subdomainDisplayInfo,
                    "");

        LOGGER.log(Level.INFO, "Connected to subdomain {0}", new String[]{subdomainDisplayInfo});
    }

    /**
     * Closing the session first makes the remote call in progress fail. Errors from the close are
     * ignored, so flagRun is still cleared. notify wakes interruptedPause, so the run loop checks
     * flagRun again without waiting out the pause.
     */
    void abort() {
        LOGGER.log(Level.INFO, "Abort called for {0} subdomain's connector", new String[]{subdomainDisplayInfo});
        try {
            subdomainIntf.closeConnection(new byte[][]{packer.pack(domainsId)});
        } catch (Exception ex) {
            // If another thread already went down, this will give an exception.
            // Additionally, we should still flagRun = false. Just continue.
        }

        synchronized (this) {
            flagRun = false;
            notify();
        }        
    }

    private boolean shouldRun() {
        synchronized (this) {    
            return flagRun;
        }
    }

    /**
     * Waits on this object's monitor for up to millis ms, or less if abort calls notify. An
     * interrupt is printed and the wait simply ends.
     */
    private void interruptedPause(long millis) {
        synchronized (this) {
            try {
                wait(millis);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }
    
    /**
     * Sends the packed domainsId and node count. Subdomain calls this from its timer thread and
     * other callers, while run polls on the connector thread.
     */
    public void leaseLicenseNodes(int nodesNo) throws OperationFailedException, GeneralSecurityException {
        LOGGER.log(Level.INFO, "Leasing {0} nodes to subdomain {1}", new String[]{Integer.toString(nodesNo), subdomainDisplayInfo});
        subdomainIntf.leaseLicenseNodes(new byte[][] {
                packer.pack(domainsId),
                packer.pack(Integer.toString(nodesNo))
        });
    }

    /**
     * An empty address table gives a single space, one entry gives its data, and more entries are
     * joined with commas, e.g. "a", "b", "c" gives "a,b,c".
     */
    private String getLocalIpAddresses() {
        List< StringData> tbl= UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);

       if (tbl.isEmpty())  {
           return " ";
       }
       else if (tbl.size()==1) {
           return tbl.get(0).getData();
       } else {
            //iterate over the list and build a string:
            StringBuilder resultBuilder=new StringBuilder();
            int idx=0;
            
            for (StringData nextStrData: tbl) {
                if (idx>0) {
                  resultBuilder.append(",");
                }
                resultBuilder.append(nextStrData.getData());
                idx++;
             }
             return resultBuilder.toString();
        }
    }    
    
    private void raiseSubdomainDisconnectedEvent(boolean wasError, String disconnReason) {
        // Events are raised only once the subdomain has completed init. The cast holds because the
        // constructor only accepts a Subdomain. A non-empty reason is added after a comma.
        if (((Subdomain) listener).isInitCompleted()) {
            EventManager.instance().addEvent(
                    wasError ? Severity.ES_ERROR : Severity.ES_INFO,
                    Category.EC_DOMAINS,
                    System.getProperty("user.name"),
                    "EVENT_KERNEL", "",
                    "${EVENT_DOMAINSERVICE_DISCONNECTED_FROM_SUBDOMAIN} " + subdomainDisplayInfo + (disconnReason.isEmpty() ? "" : ", " + disconnReason),
                    "");
            LOGGER.log(Level.INFO, "Disconnected from subdomain {0} ", new String[]{subdomainDisplayInfo});
        }
    }
}
