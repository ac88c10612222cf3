package com.renvaza.ihivision.model;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntf;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.domain.DomainCommunicationDataPacker;
import com.renvaza.ihivision.service.domain.DomainUtilities;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServer;
import com.renvaza.ihivision.service.kernel.DomainServiceClient;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connector thread for subdomain connection.
 */
public class SubdomainConnector implements Runnable {
    
    private static final Logger LOGGER = Logger.getLogger(SubdomainConnector.class.getName());
    
    //Time to wait for reconnect after disconnect by error, in milliseconds
    final int TIMEOUT_ON_RECONNECT = 15000;
    /**
     * Derived once from TIMEOUT_ON_RECONNECT for log text only, so 15000 ms gives "15"; changing
     * the timeout updates the logged seconds automatically.
     */
    private final String RECONNECT_SECONDS = Integer.toString(TIMEOUT_ON_RECONNECT / 1000);

    final String subdomainIPAddress;
    final MajorMinorBugfixVersion versionInternal;
    final int subdomainPort;
    final DomainServiceClient domainsClient;
    final SubdomainConnectorListener listener; // Connector listener; usually a subdomain instance
    
    /**
     * Read and written only while holding this object's monitor, through shouldRun() and abort(),
     * because abort() runs on a different thread than run().
     */
    private boolean flagRun = true; // run condition for connector thread, false to stop the thread
    /**
     * Stays null until performCorbaInit() runs on the connector thread, so abort() and
     * leaseLicenseNodes() can find it unset if called early.
     */
    private SubdomainIntf subdomainIntf;
    private RemoteKernelServer server;
    private static final String SERVICE_DOWN_MSG = "Domains Service down.";
    
    public static final String SUBDOMAIN_CONNECTOR_ID_STR = "; connector id: ";
    
    // CORBA data
    private final String domainsId;
    /**
     * Built once in the constructor, so management address preferences changed later reach the
     * subdomain only through a new connector.
     */
    private final String localIpAddrsListString;
    private final DomainCommunicationDataPacker packer;
    
    /**
     * Class constructor.
     *
     * @param listener the connection listener (usually belongs to subdomain object)
     * @param domainsClient client to domain service
     */
    public SubdomainConnector(Subdomain listener, DomainServiceClient domainsClient) {
        subdomainIPAddress = listener.getIpAddress();
        // version 5.0.0 is handled as 5.0.1
        versionInternal = listener.getVersionInternal().equals(5, 0, 0)
                ? new MajorMinorBugfixVersion(5, 0, 1)
                : listener.getVersionInternal();
        subdomainPort = listener.getPort();
        this.domainsClient = domainsClient;
        this.listener = listener;
        domainsId = DomainUtilities.getDomainsKernelId();
        packer = new DomainCommunicationDataPacker(listener.getPassPhrase());
        localIpAddrsListString = getLocalIpAddresses();
    }
    
    /**
     * Performs server side initialization for CORBA connection.
     */
    private void performCorbaInit() {
        LOGGER.log(Level.INFO, "Perform corba init for subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        // Registers the host with the domain service and keeps the returned server;
        // performCorbaRelease() undoes this with removeKernelHost, which run() calls on re-init
        // and on exit.
        server = domainsClient.addKernelHost(subdomainIPAddress, subdomainPort, versionInternal);
        subdomainIntf = server.getSubdomainInterface();
        waitForSubdomainIntfReady();
    }
    
    /**
     * Polls test() up to 25 times, each after a pause of about one second, so it gives up after
     * roughly 25 seconds; on giving up it only logs and returns, so run() still goes on to
     * connectToSubdomain().
     */
    private void waitForSubdomainIntfReady() {
        LOGGER.log(Level.INFO, "Wait for remote interface ready for subdomain {0}",
                new String[]{getSubdomainConnectorInfo()});
        int maxRetries = 25;
        int retries = 1;
        while (true) {
            try {
                // The pause comes before each test() call, including the first, giving the remote
                // interface a second to come up after registration.
                interruptedPause(1000);
                subdomainIntf.test();
                LOGGER.log(Level.INFO, "Remote interface ready for subdomain {0} after {1} retries",
                        new String[]{getSubdomainConnectorInfo(), "" + retries});
                break;
            } catch (Exception exception) {
                retries++;
                if (retries <= maxRetries) {
                    continue;
                }
                // log warning after max retries, Kernel can be down or remote access or subdomain interface can be disabled
                LOGGER.log(Level.WARNING, "Remote interface not ready for subdomain {0}; kernel down, remote access or subdomain interface disabled",
                        new String[]{getSubdomainConnectorInfo()});
                break;
            }
        }
    }
    
    /**
     * Performs server side release processing for CORBA connection.
     */
    private void performCorbaRelease() {
        LOGGER.log(Level.INFO, "Perform corba release for subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        domainsClient.removeKernelHost(subdomainIPAddress, versionInternal);
    }
    
    /**
     * Runs the thread.
     */
    @Override
    public void run() {
        boolean isConnectedToSubdomain = false; // connection state for message logging
        // Forces performCorbaInit() on the first pass; it is set again only when the server's
        // subdomain interface is found null after a failure.
        boolean corbaInitRequired = true;
        // Holds the previous failure so an identical repeat can be logged without its stack trace;
        // cleared after every successful status poll.
        Exception lastException = null;
        try {
            while (shouldRun()) {
                try {
                    if (corbaInitRequired) {
                        performCorbaInit();
                        corbaInitRequired = false;
                    }
                    // The connection is opened once per connected period; status polling repeats
                    // inside the inner loop without reconnecting.
                    if (!isConnectedToSubdomain) {
                        connectToSubdomain();
                    }
                    isConnectedToSubdomain = true;

                    while (shouldRun()) {
                        // The request carries only the packed domains id; the reply must hold at
                        // least three packed entries (code, message, detail), and a missing one or
                        // a non-numeric code throws, which the catch below treats like a lost
                        // connection.
                        byte[][] subdomainStatus = subdomainIntf.getSubdomainStatus(new byte[][]{packer.pack(domainsId)});
                        final int statusCode = Integer.parseInt(packer.unpack(subdomainStatus[0]));
                        final String statusMessage = packer.unpack(subdomainStatus[1]);
                        final String statusDetail = packer.unpack(subdomainStatus[2]);
                        // Defaults to connected when the reply has only the three required
                        // entries.
                        boolean statusConnected = true;
                        if (subdomainStatus.length > 3) {
                            // optional fourth status entry
                            final String stringFromBytes = packer.unpack(subdomainStatus[3]);
                            statusConnected = Boolean.parseBoolean(stringFromBytes);
                        }
                        listener.updateStatusData(statusCode, statusMessage, statusDetail, statusConnected);
                        interruptedPause(DomainsConfigurableParams.GET_SUBDOMAIN_STATUS_INTERVAL);
                        lastException = null;
                    }
                } catch (Exception exception) {
                    if (lastException == null) {
                        LOGGER.log(Level.WARNING, "SubdomainConnector run exception for subdomain " + getSubdomainConnectorInfo(), exception);
                    } else if (Arrays.deepEquals(exception.getStackTrace(), lastException.getStackTrace())) {
                        LOGGER.log(Level.WARNING, "Same SubdomainConnector run exception as before was ommitted for subdomain {0}", getSubdomainConnectorInfo());
                    } else {
                        LOGGER.log(Level.WARNING, "SubdomainConnector run exception for subdomain " + getSubdomainConnectorInfo(), exception);
                    }
                    lastException = exception;
                    // The disconnect event is raised only on the change from connected to
                    // disconnected, not on every failed retry; an OperationFailedException reason
                    // r becomes the text "${r}".
                    if (isConnectedToSubdomain) {
                        isConnectedToSubdomain = false;
                        raiseSubdomainDisconnectedEvent(true,
                                OperationFailedException.class.isInstance(exception)
                                ? "${" + OperationFailedException.class.cast(exception).reason + "}"
                                : "${EVENT_DOMAINSERVICE_CONNECTIVITY_ERROR}");
                    }
                    // Throwing here leaves the inner handler and reaches the outer catch, ending
                    // the loop for good; the finally block then releases the host and tells the
                    // listener.
                    if (!domainsClient.isRunning()) {
                        throw new Exception(SERVICE_DOWN_MSG);
                    }
                    if (shouldRun()) {
                        //check for losing the subdomain interface
                        if (server.getSubdomainInterface() == null) {
                            LOGGER.log(Level.INFO, "Subdomain interface null for {0}. KernelControl will be reinitialized", new String[]{getSubdomainConnectorInfo()});
                            performCorbaRelease();
                            corbaInitRequired = true;
                        }
                        if (exception instanceof OperationFailedException) {
                            LOGGER.log(Level.WARNING, "Operation failed for {0}. {1}. Reconnecting in {2} seconds.",
                                    new String[]{getSubdomainConnectorInfo(), ((OperationFailedException) exception).reason, RECONNECT_SECONDS});
                        } else {
                            LOGGER.log(Level.WARNING, "Connectivity Error for {0}; host unavailable. Reconnecting in {1} seconds.",
                                    new String[]{getSubdomainConnectorInfo(), RECONNECT_SECONDS});
                        }
                        // Reports status code 4 as not connected to the listener before waiting,
                        // so the status shown during the reconnect pause reflects the failure.
                        listener.updateStatusData(4, "NOT_CONNECTED", "", false);
                        // abort() calls notify() on this same monitor, which cuts this 15 second
                        // wait short so the loop can see the cleared run flag.
                        interruptedPause(TIMEOUT_ON_RECONNECT);
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } finally {
            // create "subdomain exits" event - note: this event appears also in case of disconnect
            raiseSubdomainDisconnectedEvent(isConnectedToSubdomain && shouldRun(),
                    "${EVENT_DOMAINSERVICE_SUBDOMAIN_CONNECTOR_EXITS}");
            performCorbaRelease();
            LOGGER.log(Level.INFO, "Connector for {0} exits.", new String[]{getSubdomainConnectorInfo()});
            
            // Called last, after the host is released, so the listener sees the connector as fully
            // ended.
            listener.connectorAborted();
        }
    }
    
    /**
     * Opens the connection to the subdomain.
     *
     * @throws Exception
     */
    private void connectToSubdomain() throws Exception {
        LOGGER.log(Level.INFO, "Connecting to subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        // Sends the packed domains id and the comma separated local management addresses; the
        // first reply entry must unpack to "Connected", otherwise the packer's passphrase did not
        // match the subdomain's.
        byte[][] results = subdomainIntf.openConnection(
                new byte[][]{packer.pack(domainsId), packer.pack(localIpAddrsListString)});
        if (!"Connected".equals(packer.unpack(results[0]))) {
            throw new OperationFailedException("Decrypting session id failed, probably passphrase problems");
        }
        
        // The info event is recorded only after the handshake check succeeds, so a failed
        // handshake leaves no "connected" event.
        EventManager.instance().addEvent(
                Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty("user.name"), "EVENT_KERNEL",
                ((Subdomain)listener).getSubdomainInfoDisplayedByKernel(),
                "${EVENT_DOMAINSERVICE_CONNECTED_TO_SUBDOMAIN} " + ((Subdomain)listener).getSubdomainInfoDisplayedByKernel(), "");
        LOGGER.log(Level.INFO, "Connected to {0}", new String[]{getSubdomainConnectorInfo()});
    }
    
    /**
     * Aborts connector, disconnects fron subdomain and sets the run flag to false
     *
     */
    void abort() {
        // Intended to be called from outside the connector thread; closing is attempted first,
        // then the flag is cleared so run() ends at its next check.
        LOGGER.log(Level.INFO, "Abort connector for subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        try {
            // If init has not run yet subdomainIntf is null, and the resulting exception is caught
            // and logged like any other close failure.
            subdomainIntf.closeConnection(new byte[][]{packer.pack(domainsId)});
        } catch (Exception e) {
            // ignore exception on close, subdomain or domains service can be dead
            LOGGER.log(Level.INFO, "Closing connection to subdomain {0} through {1} ",
                    new String[]{getSubdomainConnectorInfo(), e.getClass().getName()});
        }
        
        LOGGER.log(Level.INFO, "Exiting thread for connector of subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        // Setting the flag and notifying under the monitor wakes a thread blocked in
        // interruptedPause() at once instead of after its full timeout.
        synchronized (this) {
            flagRun = false;
            notify();
        }
    }
    
    /**
     * Reads the flagRun field with synchronization (used every connector loop iteration).
     *
     * @return run flag
     */
    private boolean shouldRun() {
        // The lock makes the change written by abort() on another thread visible to the connector
        // thread.
        synchronized (this) {
            return flagRun;
        }
    }
    
    /**
     * @param millis milliseconds to sleep.
     */
    private void interruptedPause(long millis) {
        synchronized (this) {
            try {
                // wait releases the monitor, so abort() can take it and notify; the pause thus
                // ends after millis, on notify, or on interrupt, and an interrupt is logged and
                // swallowed.
                wait(millis);
            } catch (InterruptedException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * @param licenseNodes number of nodes to lease
     * @throws OperationFailedException
     * @throws GeneralSecurityException
     */
    public void leaseLicenseNodes(int licenseNodes) throws OperationFailedException, GeneralSecurityException {
        LOGGER.log(Level.INFO, "Leasing {0} nodes to subdomain {1}",
                new String[]{Integer.toString(licenseNodes), getSubdomainConnectorInfo()});
        // The node count is sent as a packed decimal string; failures are thrown to the caller and
        // do not affect the connector loop.
        subdomainIntf.leaseLicenseNodes(
                new byte[][]{packer.pack(domainsId), packer.pack(Integer.toString(licenseNodes))});
    }
    
    private String getLocalIpAddresses() {
        // management ip addresses
        List<StringData> ipAddresses = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
        // With no configured entries a single space is returned, so the packed value sent in
        // openConnection is never empty.
        if (ipAddresses.isEmpty()) {
            //at least we need a space character
            return " ";
        } else if (ipAddresses.size() == 1) {
            return ipAddresses.get(0).getData();
        } else {
            // Entries are joined with commas and no spaces, so entries A and B give "A,B".
            StringBuilder ipAddressStringBuilder = new StringBuilder();
            int i = 0;
            for (StringData ipAddress : ipAddresses) {
                if (i > 0) {
                    ipAddressStringBuilder.append(",");
                }
                ipAddressStringBuilder.append(ipAddress.getData());
                ++i;
            }
            return ipAddressStringBuilder.toString();
        }
    }

    /**
     * Creates a subdomain error|info event with the given error text.
     * The event is NOT created when the subdomain initialization is not completed.
     *
     * @param isError true to create error event, false for info events
     * @param event string id of the subdomain error event to be thrown
     */
    private void raiseSubdomainDisconnectedEvent(boolean isError, String event) {
        // create "disconnect" event only if the subdomain initialization is completed
        if (((Subdomain) listener).isInitCompleted()) {
            EventManager.instance().addEvent(
                    isError ? Severity.ES_ERROR : Severity.ES_INFO,
                    Category.EC_DOMAINS, System.getProperty("user.name"), "EVENT_KERNEL",
                    ((Subdomain) listener).getSubdomainInfoDisplayedByKernel(),
                    "${EVENT_DOMAINSERVICE_DISCONNECTED_FROM_SUBDOMAIN} "
                    + ((Subdomain) listener).getSubdomainInfoDisplayedByKernel()
                    + (event.isEmpty() ? "" : ", " + event), "");
            LOGGER.log(Level.INFO, "Disconnected from subdomain {0} ",
                    new String[]{getSubdomainConnectorInfo()});
        }
    }
    
    /**
     * Get the stub object from the RemoteKernelServer object from DomainsSerivice
     *
     * @return Object stub
     */
    public org.omg.CORBA.Object getSubdomainStubObject() {
        // Relies on server, which is only set once performCorbaInit() has run.
        return server.getSubdomainStubObject();
    }
    
    public String getSubdomainId() {
        // A port of 0 is replaced by the SOCKS port that IndHiVisionConstants gives for this
        // version, so the id always names a concrete port.
        return subdomainIPAddress
                + ":" + (subdomainPort == 0 ? IndHiVisionConstants.PortIndex.SOCKS.getPort(versionInternal) : subdomainPort);
    }
    
    private String getSubdomainConnectorInfo() {
        // The hashCode suffix tells apart log lines from several connector instances for the same
        // subdomain.
        return ((Subdomain)listener).getSubdomainInfoDisplayedByKernel()
                + SUBDOMAIN_CONNECTOR_ID_STR + hashCode();
    }
    
}
