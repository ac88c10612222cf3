/*
 * Keeps one remote subdomain connected on its own thread, polling its status and reconnecting
 * after failures until aborted. run() sets up the remote interface through the domains service
 * client, opens a session, then repeatedly fetches packed status data and passes it to the owning
 * Subdomain. Any failure raises a disconnect event, reports a NOT_CONNECTED status and waits
 * before retrying. abort() clears the shared run flags and wakes the paused thread. Once the loop
 * ends, the connector raises an exit event, releases the host and tells the listener it has
 * aborted.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SubdomainConnector implements Runnable
{
    /**
     * Both run flags are read and written only while holding this object's monitor, the same
     * monitor used by interruptedPause, so a change made by abort() is seen by the polling thread.
     */
    private static final Logger       LOGGER                          = Logger.getLogger(SubdomainConnector.class.getName());
    final DomainServiceClient         domainsClient;
    final SubdomainConnectorListener  listener;

    private boolean                   flagRun                         = true;
    private boolean                   flagWaitForIntfReady            = true;
    private SubdomainIntf             subdomainIntf;
    private RemoteKernelServer        server;
    private static final String       SERVICE_DOWN_MSG                = "Domains Service down.";
    public static final String        SUBDOMAIN_CONNECTOR_ID_STR      = "; connector id: ";                                 //$NON-NLS-1$

    final String                      subdomainIPAddress;
    final int                         subdomainPort;
    final MajorMinorBugfixVersion     versionInternal;
    /**
     * Reconnect wait in milliseconds; RECONNECT_SECONDS holds the same 15 as text for log
     * messages, so the two must be changed together.
     */
    final int                         TIMEOUT_ON_RECONNECT            = 15000;
    private final String              RECONNECT_SECONDS               = Integer.toString(15);

    private final String              domainsId;
    private final DomainCommunicationDataPacker packer;
    private final String              localIpAddrsListString;

    public SubdomainConnector ( Subdomain listener, DomainServiceClient domainsClient )
    {
        subdomainIPAddress = listener.getIpAddress();
        // An internal version equal to 5.0.0 is replaced by 5.0.1 before it is used for host
        // registration, removal and port lookup.
        versionInternal = listener.getVersionInternal().equals ( 5, 0, 0 ) ? new MajorMinorBugfixVersion ( 5, 0, 1 ) : listener.getVersionInternal();
        subdomainPort = listener.getPort();
        this.domainsClient = domainsClient;
        this.listener = listener;
        domainsId = DomainUtilities.getDomainsKernelId();
        packer = new DomainCommunicationDataPacker ( listener.getPassPhrase() );
        // The address list is built once here, so later edits to the preference table do not reach
        // this connector's openConnection call.
        localIpAddrsListString = getLocalIpAddresses();
    }

    private void performCorbaInit()
    {
        LOGGER.log ( Level.INFO, "Perform corba init for subdomain {0}", new String[]
        { getSubdomainConnectorInfo() } );
        // Registers the host with the client and stores the server handle that
        // getSubdomainStubObject and the null-interface check in run() depend on.
        server = domainsClient.addKernelHost ( subdomainIPAddress, subdomainPort, versionInternal );
        subdomainIntf = server.getSubdomainInterface();
        waitForSubdomainIntfReady();
    }

    private void waitForSubdomainIntfReady()
    {
        LOGGER.log ( Level.INFO, "Wait for remote interface ready for subdomain {0}", new String[]
        { getSubdomainConnectorInfo() } );
        // retry starts at 1 and each failure increments it before the check, so test() is
        // attempted at most 25 times, each after a one-second pause (about 25 s in all). A success
        // log reports the attempt number.
        final int MAX_RETRY_INTERFACE_READY = 25;
        int retry = 1;
        while ( shouldWaitForIntfReady() )
        {
            try
            {
                interruptedPause ( 1000L );
                subdomainIntf.test();
                LOGGER.log ( Level.INFO, "Remote interface ready for subdomain {0} after {1} retries", new String[]
                { getSubdomainConnectorInfo(), "" + retry } );
                break;
            } catch ( Exception e )
            {
                if ( ++retry <= MAX_RETRY_INTERFACE_READY )
                {
                    continue;
                } else
                {
                    LOGGER.log ( Level.WARNING, "Remote interface not ready for subdomain {0}; kernel down, remote access or subdomain interface disabled", new String[]
                    {getSubdomainConnectorInfo() });
                    // After the last attempt the loop ends without throwing, so run() still goes
                    // on to connectToSubdomain, whose own failure drives the reconnect path.
                    break;
                }
            }
        }
        // The flag is false only after abort(), so this exception is what stops an init that is
        // still waiting once the connector has been aborted.
        if ( !shouldWaitForIntfReady() )
        {
            throw new RuntimeException ( "premature subdomain connector abort because certificate not accepted" );
        }
    }

    private void performCorbaRelease()
    {
        LOGGER.log ( Level.INFO, "Perform corba release for subdomain {0}", new String[]
        { getSubdomainConnectorInfo() } );
        domainsClient.removeKernelHost ( subdomainIPAddress, versionInternal );
    }

    public void run()
    {
        // connectedToSubdomain records whether a session was opened and decides whether a failure
        // raises a disconnect event. performCorbaInit is set again when the remote interface is
        // lost. lastEx lets a failure that repeats be logged briefly.
        boolean connectedToSubdomain = false;
        boolean performCorbaInit = true;
        Exception lastEx = null;
        try
        {
            while ( shouldRun() )
            {
                try
                {
                    if ( performCorbaInit )
                    {
                        performCorbaInit();
                        LOGGER.log ( Level.INFO, "Corba init completed for subdomain {0}", new String[]
                        { getSubdomainConnectorInfo() } );
                        performCorbaInit = false;
                    }
                    if ( !connectedToSubdomain )
                    {
                        connectToSubdomain();
                    }
                    // The inner loop polls until abort() or an exception; every exception drops
                    // back to the outer loop's handler below.
                    connectedToSubdomain = true;
                    while ( shouldRun() )
                    {
                        byte [] [] subDomainStatusData = subdomainIntf.getSubdomainStatus ( new byte [] []
                        { packer.pack ( domainsId ) } );
                        // The reply is positional: element 0 is a decimal status code, 1 the text,
                        // 2 the usernames. A non-numeric code throws and is treated like any other
                        // connectivity failure.
                        int statusCode = Integer.parseInt ( packer.unpack ( subDomainStatusData [0] ) );
                        String statusText = packer.unpack ( subDomainStatusData [1] );
                        String usernames = packer.unpack ( subDomainStatusData [2] );
                        // Defaults to true when the peer returns only three elements, so the
                        // listener treats host or time as changed.
                        boolean hostOrTimeChanged = true;
                        if(subDomainStatusData.length > 3)
                        {   
                            hostOrTimeChanged = Boolean.parseBoolean(packer.unpack ( subDomainStatusData [3] ));
                        }
                        listener.updateStatusData ( statusCode, statusText, usernames, hostOrTimeChanged );
                        interruptedPause ( DomainsConfigurableParams.GET_SUBDOMAIN_STATUS_INTERVAL );
                        // Cleared after each good poll, so the first failure after a recovery is
                        // again logged with its full stack trace.
                        lastEx = null;
                    }
                } catch ( Exception e )
                {
                    if ( lastEx == null )
                    {
                        LOGGER.log ( Level.WARNING, "SubdomainConnector run exception for subdomain " + getSubdomainConnectorInfo(), e );
                    } else if ( Arrays.deepEquals ( e.getStackTrace(), lastEx.getStackTrace() ) )
                    {
                        LOGGER.log ( Level.WARNING, "Same SubdomainConnector run exception as before was ommitted for subdomain {0}", getSubdomainConnectorInfo() );
                    } else
                    {
                        LOGGER.log ( Level.WARNING, "SubdomainConnector run exception for subdomain " + getSubdomainConnectorInfo(), e );
                    }
                    lastEx = e;
                    if ( connectedToSubdomain )
                    {
                        connectedToSubdomain = false;
                        // An OperationFailedException's reason is wrapped as a ${...} key. Any
                        // other exception uses the generic connectivity-error key.
                        raiseSubdomainDisconnectedEvent ( true, OperationFailedException.class.isInstance ( e ) ? "${" + ( ( OperationFailedException ) ( OperationFailedException.class.cast ( e ) ) ).reason + "}" : "${EVENT_DOMAINSERVICE_CONNECTIVITY_ERROR}" );
                    }
                    // Throwing here leaves the outer loop, so a stopped domains service ends the
                    // connector instead of retrying.
                    if ( !domainsClient.isRunning() )
                    {
                        throw new Exception ( SERVICE_DOWN_MSG );
                    }
                    if ( shouldRun() )
                    {
                        // A server that no longer has a subdomain interface is released and
                        // registered again on the next pass; otherwise the same interface is
                        // reused.
                        if ( server != null && server.getSubdomainInterface() == null)
                        {
                            LOGGER.log ( Level.INFO, "Subdomain interface null for {0}. KernelControl will be reinitialized", new String[] { getSubdomainConnectorInfo() });
                            performCorbaRelease();
                            performCorbaInit = true;
                        }
                        if ( e instanceof OperationFailedException )
                        {
                            LOGGER.log ( Level.WARNING, "Operation failed for {0}. {1}. Reconnecting in {2} seconds.", new String[]
                                { getSubdomainConnectorInfo(), ( ( OperationFailedException ) e ).reason, RECONNECT_SECONDS } );
                        } else
                        {
                            LOGGER.log ( Level.WARNING, "Connectivity Error for {0}; host unavailable. Reconnecting in {1} seconds.", new String[]
                                {getSubdomainConnectorInfo(), RECONNECT_SECONDS });
                        }
                        // Status code 4 with NOT_CONNECTED and no usernames tells the listener the
                        // link is down during the 15 s wait.
                        listener.updateStatusData ( 4, "NOT_CONNECTED", "", false );
                        interruptedPause ( TIMEOUT_ON_RECONNECT );
                    }
                }
            }
        } catch ( Exception e )
        {
            LOGGER.log ( Level.SEVERE, e.getMessage() );
        } finally
        {
            // Error severity only when the connector exits still marked connected while not
            // aborted; a normal abort after a good poll leaves connectedToSubdomain true but
            // shouldRun false, giving an info event.
            boolean netErrorLater = connectedToSubdomain && shouldRun();
            String msgKey = "${EVENT_DOMAINSERVICE_SUBDOMAIN_CONNECTOR_EXITS}";
            raiseSubdomainDisconnectedEvent ( netErrorLater, msgKey );
            performCorbaRelease();
            LOGGER.log ( Level.INFO, "Connector for {0} finished", new String[]
            { getSubdomainConnectorInfo() } );
            // Last step of the thread, after the host has already been released.
            listener.connectorAborted();
        }
    }

    private void connectToSubdomain() throws Exception
    {
        LOGGER.log ( Level.INFO, "Connecting to subdomain {0}", new String[]
        { getSubdomainConnectorInfo() } );
        // Sends the packed kernel id and the comma-separated local address list. The first reply
        // element must unpack to exactly "Connected"; anything else becomes an
        // OperationFailedException, which run() handles like other failures and retries.
        byte [] [] data = subdomainIntf.openConnection ( new byte [][] { packer.pack ( domainsId ), packer.pack ( localIpAddrsListString ) });
        String answer = packer.unpack ( data [ 0 ] );
        if ( !"Connected".equals ( answer ) )
        {
            throw new OperationFailedException ( "Decrypting session id failed, probably passphrase problems" );
        }
        EventManager.instance().addEvent ( Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty ( "user.name" ), "EVENT_KERNEL", ( (Subdomain)listener ).getSubdomainInfoDisplayedByKernel(),
                "${EVENT_DOMAINSERVICE_CONNECTED_TO_SUBDOMAIN} " + ( (Subdomain)listener ).getSubdomainInfoDisplayedByKernel(), "" );
        LOGGER.log ( Level.INFO, "Connected to {0}", new String[]
        { getSubdomainConnectorInfo() } );
    }

    void abort ( boolean closeSubdomainConnection )
    {
        LOGGER.log ( Level.INFO, "Abort connector for subdomain {0}", new String[]
        { getSubdomainConnectorInfo() } );
        if ( closeSubdomainConnection )
        {
            // A failure to close only logs the exception class at INFO, so the flags below are
            // always cleared.
            try
            {
                subdomainIntf.closeConnection ( new byte [][] { packer.pack ( domainsId ) } );
            } catch ( Exception e )
            {
                LOGGER.log ( Level.INFO, "Closing connection to subdomain {0} through {1} ", new String[]
                { getSubdomainConnectorInfo(), e.getClass().getName() } );
            }
        }
        LOGGER.log ( Level.INFO, "Exiting thread for connector of subdomain {0}", new String[]
        { getSubdomainConnectorInfo() } );
        synchronized ( this )
        {
            flagRun = false;
            flagWaitForIntfReady = false;
            // Wakes the connector thread from interruptedPause, so an abort cuts short a status
            // interval or reconnect wait instead of waiting it out.
            notify();
        }
    }

    /**
     * 
     * @return TRUE if the thread should continue, FALSE otherwise
     */
    private boolean shouldRun()
    {
        synchronized ( this )
        {
            return flagRun;
        }
    }

    /**
     * 
     * @return TRUE if the thread should wait for subdomain interface to be ready, FALSE otherwise
     */
    private boolean shouldWaitForIntfReady()
    {
        synchronized ( this )
        {
            return flagWaitForIntfReady;
        }
    }

    /**
     * Waits on this object's monitor so abort()'s notify can end the pause early. An interrupt is
     * logged and the method simply returns, letting the caller's loop go on.
     */
    private void interruptedPause ( long pauseInterval )
    {
        synchronized ( this )
        {
            try
            {
                wait ( pauseInterval );
            } catch ( InterruptedException e )
            {
                LOGGER.log ( Level.SEVERE, null, e );
            }
        }
    }

    /**
     * Sends the kernel id and the node count as a decimal string. It uses the interface that
     * performCorbaInit stored.
     */
    public void leaseLicenseNodes ( final int iLeaseLicenseNodes ) throws OperationFailedException, GeneralSecurityException
    {
        LOGGER.log ( Level.INFO, "Leasing {0} nodes to subdomain {1}", new String[]
        { Integer.toString ( iLeaseLicenseNodes ), getSubdomainConnectorInfo() } );
        subdomainIntf.leaseLicenseNodes ( new byte [][] { packer.pack ( domainsId ), packer.pack ( Integer.toString ( iLeaseLicenseNodes ) ) } );
    }

    /**
     * 
     * @return The local IP addresses list string of local hosts
     */
    private String getLocalIpAddresses()
    {
        // IP ADDRS
        @SuppressWarnings ( "unchecked" )
        List < StringData > ipAddresses = UserPrefs.getTable ( UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class );

        // An empty table yields a single space. One entry yields its data unchanged. Several are
        // joined with commas, e.g. entries A, B and C give "A,B,C".
        if ( ipAddresses.isEmpty() )
        {
            return " "; //$NON-NLS-1$
        }
        else if ( ipAddresses.size() == 1 )
        {
            return ipAddresses.get ( 0 ).getData();
        }
        else
        {
            StringBuilder ipAddressesSb = new StringBuilder();
            StringData ipAddressesEntry;
            int i = 0;
            for ( Iterator < StringData > it = ipAddresses.iterator(); it.hasNext(); ++i )
            {
                ipAddressesEntry = it.next();
                if ( i > 0 )
                {
                    ipAddressesSb.append ( "," ); //$NON-NLS-1$
                }
                ipAddressesSb.append ( ipAddressesEntry.getData() );
            }
            return ipAddressesSb.toString();
        }
    }

    private void raiseSubdomainDisconnectedEvent ( boolean isNetFault, String optionalReason )
    {
        // Nothing is raised or logged until the listener reports init completed. Once it does,
        // isNetFault selects error or info severity, and a non-empty reason is appended after ",
        // ".
        if ( ( (Subdomain)listener ).isInitCompleted() )
        {
            EventManager.instance().addEvent ( isNetFault ? Severity.ES_ERROR : Severity.ES_INFO, Category.EC_DOMAINS, System.getProperty ( "user.name" ), "EVENT_KERNEL",
                    ( (Subdomain)listener ).getSubdomainInfoDisplayedByKernel(), "${EVENT_DOMAINSERVICE_DISCONNECTED_FROM_SUBDOMAIN} " + ( (Subdomain)listener ).getSubdomainInfoDisplayedByKernel() +
                            ( optionalReason.isEmpty() ? "" : ", " + optionalReason ), "" );
        LOGGER.log ( Level.INFO, "Disconnected from subdomain {0} ", new String[]
        { getSubdomainConnectorInfo() } );
        }
    }

    /**
     * 
     * @return The <code>org.omg.CORBA.Object</code> typed subdomain stub object.
     */
    public org.omg.CORBA.Object getSubdomainStubObject()
    {
        // server is assigned only in performCorbaInit, so this needs the connector thread to have
        // run its init first.
        return server.getSubdomainStubObject();
    }

    /**
     * 
     * @return Subdomian Id composed of IP address and port
     */
    public String getSubdomainId()
    {
        // A configured port of 0 is replaced by the SOCKS port defined for this connector's
        // internal version.
        int port = subdomainPort == 0 ? IndHiVisionConstants.PortIndex.SOCKS.getPort ( versionInternal ) : subdomainPort;
        return subdomainIPAddress + ":" + port; //$NON-NLS-1$
    }

    /**
     * 
     * @return Diagnostic info of the subdomain and this connector
     */
    private String getSubdomainConnectorInfo()
    {
        // The hash code is appended so log lines from different connectors for the same subdomain
        // can be told apart.
        return ( (Subdomain)listener ).getSubdomainInfoDisplayedByKernel() + SUBDOMAIN_CONNECTOR_ID_STR + hashCode();
    }

    }
