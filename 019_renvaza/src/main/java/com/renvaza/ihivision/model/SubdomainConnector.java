/*
 * Keeps one subdomain connection alive on its own thread, from setup to shutdown. run() registers
 * a kernel host with the domain service client and waits until the remote interface answers. It
 * then opens a session with the packed domain id and local IP list and polls the subdomain status
 * at a fixed interval, passing the unpacked fields to the listener. On any failure it reports the
 * subdomain as not connected, re-initializes the host if its interface is gone, and retries after
 * 15 s. It ends when abort() clears the run flag or the domain service stops; abort(), shouldRun()
 * and interruptedPause() share this object's monitor, so abort() also cuts a running pause short.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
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
 * Works as thread. Periodically makes the calls to domain service to synchronize
 * subdomain status data. In case of any connectivity error disconnects from CORBA
 * service and waits for some time for CORBA service to set up connection again,
 * then tries to reconnect. Stopped by flag through abort().
 */
public class SubdomainConnector implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(SubdomainConnector.class.getName());

    /**
     * Timeout in ms between attempts to reconect to subdomain in case of any error
     */
    final int TIMEOUT_ON_RECONNECT = 15000; // 15s
    /**
     * Text form of the reconnect delay used in log messages: 15000 / 1000 gives "15".
     */
    private final String RECONNECT_SECONDS = Integer.toString(TIMEOUT_ON_RECONNECT / 1000);

    /**
     * Subdomain machine IP address.
     */
    final String subdomainIPAddress;

    /**
     * Internal version of the subdomain kernel.
     */
    final MajorMinorBugfixVersion versionInternal;

    /**
     * TCP port of service offered from computer serving subdomain.
     */
    final int subdomainPort;

    /**
     * Supplies the remote kernel server for this subdomain, and its isRunning() decides whether a
     * failure ends the thread instead of leading to a retry.
     */
    final DomainServiceClient domainsClient;

    /**
     * Indicates that Connector thread execution should stop.
     */
    private boolean flagRun = true;
    /**
     * Both are assigned on each corba init, the interface also on each connect, by the connector
     * thread only. abort(), leaseLicenseNodes() and getSubdomainStubObject() read them from other
     * threads without taking the lock.
     */
    private SubdomainIntf subdomainIntf;
    /**
     * Stays null until the first corba init in run().
     */
    private RemoteKernelServer server;

    private static final String SERVICE_DOWN_MSG = "Domains Service down.";

    public static final String SUBDOMAIN_CONNECTOR_ID_STR = "; connector id: ";

    /**
     * Packed as the first element of every remote call so the subdomain can identify this domain
     * kernel.
     */
    private final String domainsId;

    /**
     * Packs and unpacks data exchanged with the subdomain using its pass phrase.
     */
    private final DomainCommunicationDataPacker packer;

    /**
     * Listener to update about any changes status of connected domain.
     */
    final SubdomainConnectorListener listener;

    
    /**
     * Computed once at construction and sent with every openConnection, so later edits to the
     * preference table reach the subdomain only through a new connector.
     */
    private final String localIpAddrsListString;

    public SubdomainConnector(Subdomain entry, DomainServiceClient client) {

        subdomainIPAddress = entry.getIpAddress();
        // A reported 5.0.0 is replaced by 5.0.1; any other version is kept. The result is used for
        // adding and removing the kernel host and for the SOCKS port lookup.
        versionInternal = entry.getVersionInternal().equals(5, 0, 0) ? new MajorMinorBugfixVersion(5,0,1) : entry.getVersionInternal();
        subdomainPort = entry.getPort();
        domainsClient = client;
        listener = entry;
        domainsId = DomainUtilities.getDomainsKernelId();
        packer = new DomainCommunicationDataPacker(entry.getPassPhrase());
        localIpAddrsListString = getLocalIpAddresses();
    }

    /**
     * Perform CORBA initial actions before calling remote methods.
     */
    private void performCorbaInit() {
        LOGGER.log(Level.INFO, "Perform corba init for subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        server = domainsClient.addKernelHost(subdomainIPAddress, subdomainPort, versionInternal);
        subdomainIntf = server.getSubdomainInterface();
        // The order matters: the host must be added before its interface can be fetched and
        // probed.
        waitForSubdomainIntfReady();
    }

    private void waitForSubdomainIntfReady() {
        LOGGER.log(Level.INFO, "Wait for remote interface ready for subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        // Gives up after 25 failed tests. Counter starts at 1 and is raised after each failure, so
        // the 25th failure makes it 26 and ends the loop. The method never throws, so an interface
        // that is still not ready shows up as a failure of the next remote call.
        int tryNo = 25;
        int counter = 1;

        while (true) {
            try {
                // The pause comes before every test, including the first, so a ready interface
                // still costs one second.
                interruptedPause(1000);
                subdomainIntf.test();
                // The logged count is the attempt number, so success on the first test logs 1.
                LOGGER.log(Level.INFO, "Remote interface ready for subdomain {0} after {1} retries", new String[]{getSubdomainConnectorInfo(), counter + ""});
                break;
            } catch (Exception e) {
                if (++counter <= tryNo) {
                    continue;
                }

                LOGGER.log(Level.WARNING, "Remote interface not ready for subdomain {0}; kernel down, remote access or subdomain interface disabled", new String[]{getSubdomainConnectorInfo()});
                break;
            }
        }
    }

    /**
     * Perform release of CORBA client externally referenced inside this class.
     */
    private void performCorbaRelease() {
        LOGGER.log(Level.INFO, "Perform corba release for subdomain {0}", new String[]{getSubdomainConnectorInfo()});
        domainsClient.removeKernelHost(subdomainIPAddress, versionInternal);
    }

    @Override
    public void run() {

        // wasConnected makes sure a disconnection is reported once per connected period,
        // corbaInitNeeded forces re-registration of the host, and lastException lets a repeated
        // failure be logged without its stack trace.
        boolean wasConnected = false;
        boolean corbaInitNeeded = true;
        Exception lastException = null;
        try //execute while should run
        {
            while (shouldRun()) {
                try {
                    if (corbaInitNeeded) {
                        performCorbaInit();
                        corbaInitNeeded = false;
                    }
                    // A session is opened only at start or after a failure; successful polls reuse
                    // it.
                    if (wasConnected == false) {
                        connectToSubdomain();
                    }

                    wasConnected = true;
                    //inner while should run: pause, gather data from subdomaiin, update
                    while (shouldRun()) {

                        // The reply holds the status number, its reason and the concatenated slave
                        // ids, with an optional fourth changed flag. A reply with only three
                        // elements counts as changed. A status that is not a number throws here
                        // and is handled like a connectivity error.
                        byte[][] result = subdomainIntf.getSubdomainStatus(new byte[][]{packer.pack(domainsId)});
                        int status = Integer.parseInt(packer.unpack(result[0]));
                        String statusReason = packer.unpack(result[1]);
                        String concatSlavesIdsList = packer.unpack(result[2]);
                        boolean subdmainStatusChanged = true;
                        if (result.length > 3) {
                            subdmainStatusChanged = Boolean.parseBoolean(packer.unpack(result[3]));
                        }
                        listener.updateStatusData(status, statusReason, concatSlavesIdsList, subdmainStatusChanged);

                        interruptedPause(DomainsConfigurableParams.GET_SUBDOMAIN_STATUS_INTERVAL);
                        // Cleared after each successful poll so the next failure is logged with
                        // its full trace.
                        lastException = null;
                    }

                } catch (Exception ex) //disconnected from subdomani, try reconnect after some time
                {
                    if (lastException == null) {
                        LOGGER.log(Level.WARNING, "SubdomainConnector run exception for subdomain " + getSubdomainConnectorInfo(), ex);
                    } else {
                        // Equal stack traces are treated as the same failure and logged in one
                        // line without the trace.
                        if (Arrays.deepEquals(ex.getStackTrace(), lastException.getStackTrace())) {
                            LOGGER.log(Level.WARNING, "Same SubdomainConnector run exception as before was ommitted for subdomain {0}", getSubdomainConnectorInfo());
                        } else {
                            LOGGER.log(Level.WARNING, "SubdomainConnector run exception for subdomain " + getSubdomainConnectorInfo(), ex);
                        }
                    }
                    lastException = ex;
                    // For an OperationFailedException its reason becomes the event text as
                    // "${reason}", otherwise a generic connectivity placeholder is used.
                    if (wasConnected) {
                        wasConnected = false;
                        String reason = (OperationFailedException.class.isInstance(ex))
                                ? ("${" + OperationFailedException.class.cast(ex).reason + "}")
                                : ("${EVENT_DOMAINSERVICE_CONNECTIVITY_ERROR}");
                        raiseSubdomainDisconnectedEvent(true, reason);
                    }
                    // Thrown to the outer catch, which logs the message and lets finally end the
                    // connector.
                    if (!domainsClient.isRunning()) {
                        throw new Exception(SERVICE_DOWN_MSG);
                    } else {
                        if (shouldRun()) {
                            // A server that has lost its interface is released and registered
                            // again on the next loop pass, not just reconnected.
                            if (server != null && server.getSubdomainInterface() == null) {
                                LOGGER.log(Level.INFO, "Subdomain interface null for {0}. KernelControl will be reinitialized",
                                        new String[]{getSubdomainConnectorInfo()});
                                performCorbaRelease();
                                corbaInitNeeded = true;
                            }
                            if (ex instanceof OperationFailedException) {
                                LOGGER.log(Level.WARNING, "Operation failed for {0}. {1}. Reconnecting in {2} seconds.",
                                        new String[]{
                                            getSubdomainConnectorInfo(),
                                            ((OperationFailedException) ex).reason,
                                            RECONNECT_SECONDS
                                        });
                            } else {
                                LOGGER.log(Level.WARNING, "Connectivity Error for {0}; host unavailable. Reconnecting in {1} seconds.",
                                        new String[]{
                                            getSubdomainConnectorInfo(),
                                            RECONNECT_SECONDS
                                        });
                            }

                            // Status 4 with "NOT_CONNECTED" is reported on every failed pass,
                            // always with the changed flag false.
                            listener.updateStatusData(4, "NOT_CONNECTED", "", false); // update status as not connected

                            // abort() notifies the monitor, ending this wait early, and the outer
                            // loop then sees the cleared flag and stops.
                            interruptedPause(TIMEOUT_ON_RECONNECT); // wait before reconnecting

                        }
                    }
                }
            }   //while running gets to false
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } finally {
            // The event is logged as an error only if the connector exits while connected and not
            // aborted; otherwise it is informational.
            raiseSubdomainDisconnectedEvent(wasConnected && shouldRun(), "${EVENT_DOMAINSERVICE_SUBDOMAIN_CONNECTOR_EXITS}");
            // With the domain service down there is no kernel host to release; the listener must
            // still hear of the exit, or no connector can be started for this subdomain again.
            try {
                performCorbaRelease();
            } catch (Exception ex) {
                LOGGER.log(Level.INFO, "No corba release for {0}: {1}", new String[]{getSubdomainConnectorInfo(), ex.toString()});
            }
            LOGGER.log(Level.INFO, "Connector for {0} exits.", new String[]{getSubdomainConnectorInfo()});
            // Called last on every exit path, after the host release has been attempted.
            listener.connectorAborted();
        }
    }

    /**
     * Perform connection to subdomain. It is needed to enable
     * calling other remote methods in subdomain.
     *
     * @throws Exception exception thrown on communication error
     */
    private void connectToSubdomain() throws Exception {
        LOGGER.log(Level.INFO, "Connecting to subdomain {0}", new String[]{getSubdomainConnectorInfo()});

        // Fetched again because a re-initialized server may hold a new interface.
        subdomainIntf = server.getSubdomainInterface();
        byte[][] connectionResult;
        connectionResult = subdomainIntf.openConnection(new byte[][]{
            packer.pack(domainsId),
            packer.pack(localIpAddrsListString)
        });
        // Any reply other than "Connected" throws, and its reason text becomes the disconnection
        // reason in run(); a failure of unpack itself ends up in the same catch.
        String s = packer.unpack(connectionResult[0]);// decrypt response from remote api

        if (!"Connected".equals(s)) {
            throw new OperationFailedException("Decrypting session id failed, probably passphrase problems");
        }

        // The event is recorded under the operating-system user name of this process.
        EventManager.instance().addEvent(
                Severity.ES_INFO,
                Category.EC_DOMAINS,
                System.getProperty("user.name"),
                "EVENT_KERNEL",
                ((Subdomain) listener).getSubdomainInfoDisplayedByKernel(),
                "${EVENT_DOMAINSERVICE_CONNECTED_TO_SUBDOMAIN} " + ((Subdomain) listener).getSubdomainInfoDisplayedByKernel(),
                "");

        LOGGER.log(Level.INFO, "Connected to {0}", new String[]{getSubdomainConnectorInfo()});
    }

    /**
     * Stop execution of Connector thread for given subdomain.
     */
    void abort() {
        LOGGER.log(Level.INFO, "Abort connector for subdomain {0}", new String[]{getSubdomainConnectorInfo()});

        try {
            // Failure here, including a null interface before the first init, is only logged so
            // that the run flag is still cleared below.
            subdomainIntf.closeConnection(new byte[][]{packer.pack(domainsId)});
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "Closing connection to subdomain {0} through {1} ",
                    new String[]{
                        getSubdomainConnectorInfo(),
                        ex.getClass().getName()
                    });
        }

        LOGGER.log(Level.INFO, "Exiting thread for connector of subdomain {0}", new String[]{getSubdomainConnectorInfo()});

        // Setting the flag under the monitor that interruptedPause() waits on wakes the sleeping
        // connector at once instead of after its full pause.
        synchronized (this) {
            flagRun = false;
            notify();
        }
    }

    /**
     * Read under the monitor so a flag cleared by abort() on another thread is seen here.
     */
    private boolean shouldRun() {
        boolean flagRun;
        synchronized (this) {
            flagRun = this.flagRun;
        }
        return flagRun;
    }

    /**
     * wait() releases the monitor, unlike sleep(), so abort() can enter and notify. An interrupt
     * is logged and ends the pause early, and the thread's interrupt status is cleared.
     */
    private void interruptedPause(long pause) {
        synchronized (this) {
            try {
                wait(pause);
            } catch (InterruptedException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Send information to subdomain about needed nodes licenses.
     *
     * @param nodesNo number of nodes to lease
     * @throws OperationFailedException
     * @throws OperationInterruptedException
     * @throws GeneralSecurityException
     */
    public void leaseLicenseNodes(int nodesNo) throws OperationFailedException, OperationInterruptedException, GeneralSecurityException {

        LOGGER.log(Level.INFO, "Leasing {0} nodes to subdomain {1}", new String[]{Integer.toString(nodesNo), getSubdomainConnectorInfo()});
        // Runs on the caller's thread against whichever interface the connector last stored. The
        // count is sent as decimal text.
        subdomainIntf.leaseLicenseNodes(new byte[][]{
            packer.pack(domainsId),
            packer.pack(Integer.toString(nodesNo))
        });
    }

    private String getLocalIpAddresses() {
        List<StringData> ipList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
        // An empty table gives a single space, one entry is returned as is, and several are
        // comma-joined, e.g. entries a and b give "a,b".
        if (ipList.isEmpty()) {
            return " ";
        } else if (ipList.size() == 1) {
            return ipList.get(0).getData();
        } else {
            StringBuilder sb = new StringBuilder();
            int counter = 0;
            for (StringData str : ipList) {
                if (counter > 0) {
                    sb.append(",");
                }
                sb.append(str.getData());
                counter++;
            }
            return sb.toString();
        }
    }

    private void raiseSubdomainDisconnectedEvent(boolean flag, String reason) {

        // No event is raised before the Subdomain finished its init. A non-empty reason is
        // appended after a comma.
        if (((Subdomain) listener).isInitCompleted()) {
            EventManager.instance().addEvent(
                    flag ? Severity.ES_ERROR : Severity.ES_INFO,
                    Category.EC_DOMAINS,
                    System.getProperty("user.name"),
                    "EVENT_KERNEL",
                    ((Subdomain) listener).getSubdomainInfoDisplayedByKernel(),
                    "${EVENT_DOMAINSERVICE_DISCONNECTED_FROM_SUBDOMAIN} " 
                    + ((Subdomain) listener).getSubdomainInfoDisplayedByKernel() 
                    + (reason.isEmpty() ? "" : ", " + reason),
                    "");
            LOGGER.log(Level.INFO, "Disconnected from subdomain {0} ", new String[]{getSubdomainConnectorInfo()});
        }
    }

    public org.omg.CORBA.Object getSubdomainStubObject() {

        return server.getSubdomainStubObject();

    }

    public String getSubdomainId() {

        // A port of 0 is replaced by the SOCKS port for the subdomain version, giving an id of the
        // form "address:port".
        return subdomainIPAddress + ":" + 
                (subdomainPort == 0? 
                    IndHiVisionConstants.PortIndex.SOCKS.getPort(versionInternal) :
                    subdomainPort);
    }

    private String getSubdomainConnectorInfo() {
        // The hash code tells apart successive connectors for the same subdomain in the logs.
        return ((Subdomain) listener).getSubdomainInfoDisplayedByKernel() + SUBDOMAIN_CONNECTOR_ID_STR + hashCode(); 
    }
}
