/*
 * Keeps one remote subdomain connected over CORBA on its own thread and passes its status to a
 * listener. run registers the kernel host, waits until the remote interface and stub exist, opens
 * a session, then polls getSubdomainStatus at a fixed interval and hands each result to the
 * listener. A failure that is not an interrupt reports status 4, switches the shared connState to
 * detached and restarts the wait-and-connect cycle with slower polling. abort, called from another
 * thread, marks the state aborted and interrupts the worker. run then releases the connection and
 * calls connectorAborted.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.UserException;

public class SubdomainConnector implements Runnable
{
  /**
   * Lets callCatched accept lambdas that throw checked exceptions, such as remote calls and
   * listener updates.
   */
  @FunctionalInterface
  private static interface UncheckedRun
  {
    void runUnchecked() throws Exception;
  }
  
  /**
   * Lifecycle: init until the first connect attempt, then connected or detached; aborted is final
   * because setConnected ignores it.
   */
  private enum ConnectState
  {init, connected, detached, aborted};
  
  private static final Logger LOGGER = Logger.getLogger(SubdomainConnector.class.getName());
  
  /**polling delay while waiting for the remote interface in detached state*/
  static final long EXC_WAIT_MIN = 15000;
  
  final String subdomainIPAddress;
  final MajorMinorBugfixVersion versionInternal;
  final int subdomainPort;
  final DomainServiceClient domainsClient;
  final SubdomainConnectorListener listener;
  
  /**
   * Read by the helpers below to pick log levels and poll delays; written by setConnected on the
   * worker thread and by abort from the caller's thread.
   */
  private ConnectState connState = ConnectState.init;
  
  /**
   * Worker thread running run; abort interrupts it, so abort relies on run having started and
   * stored it here.
   */
  private Thread connector;
  /**
   * Set in performCorbaInit and fetched again after each wait, because the first value may not be
   * usable yet.
   */
  private SubdomainIntf subdomainIntf;
  private RemoteKernelServer server;
  
  private static final String SERVICE_DOWN_MSG = "Domains Service down.";
  
  
  public static final String SUBDOMAIN_CONNECTOR_ID_STR = "; connector id: ";
  
  /**identifies the domains side of the communication*/
  private final String domainsId;
  private final String localIpAddrsListString;
  /**
   * Packs every outgoing string argument and unpacks every returned element with the subdomain's
   * pass phrase, so both sides must share that phrase.
   */
  private final DomainCommunicationDataPacker packer;

  public SubdomainConnector(Subdomain entry, DomainServiceClient client)
  {
    subdomainIPAddress = entry.getIpAddress();

    // Version 5.0.0 is replaced by 5.0.1 and any other version is kept; this value goes to
    // addKernelHost, removeKernelHost and the SOCKS port lookup.
    versionInternal = entry.getVersionInternal().equals(5, 0, 0) ? new MajorMinorBugfixVersion(5, 0, 1) : entry.getVersionInternal();

    subdomainPort = entry.getPort();
    domainsClient = client;
    listener = entry;
    this.domainsId = DomainUtilities.getDomainsKernelId();
    this.packer = new DomainCommunicationDataPacker(entry.getPassPhrase());
    
    // Computed once here, so the address list sent with openConnection does not follow later
    // preference changes.
    localIpAddrsListString = getLocalIpAddresses();
  }

  /**
   * Registers the host with the domain service client and takes its subdomain interface, which may
   * still be missing; waitForSubdomainIntfReady polls until it is there.
   */
  private void performCorbaInit()
  {
      LOGGER.log(Level.INFO, "Perform corba init for subdomain {0}", new String[]
      {
        getSubdomainConnectorInfo()
      });
      server = domainsClient.addKernelHost(subdomainIPAddress, subdomainPort, versionInternal);
      subdomainIntf = server.getSubdomainInterface();
  }

  private void waitForSubdomainIntfReady()
  throws Exception
  {
      LOGGER.log(detached() ? Level.FINE : Level.INFO, "Wait for remote interface ready for subdomain {0}", new String[]
      {
        getSubdomainConnectorInfo()
      });
      
      // poll until the kernel server provides the subdomain interface
      do
      {
        // The do-while always sleeps before its first check, 1000 ms normally and 15000 ms while
        // detached; an interrupt here throws InterruptedException and ends run.
        Thread.sleep(detached() ? EXC_WAIT_MIN : 1000);
      }
      while (!kernelServerConnected());
      
      // Taken again now that kernelServerConnected saw it non-null, then a session is opened; a
      // refusal throws into run's retry handling.
      subdomainIntf = server.getSubdomainInterface();
      connectToSubdomain();
      
      LOGGER.log(detached() ? Level.FINE : Level.INFO, "Remote interface ready for subdomain {0}", new String[]
      {
        getSubdomainConnectorInfo()
      });
  }
  
  private boolean kernelServerConnected()
  {
    return server != null && server.getSubdomainInterface() != null && server.getSubdomainStubObject() != null;
  }

  private void performCorbaRelease()
  {
      LOGGER.log(Level.INFO, "Perform corba release for subdomain {0}", new String[]
      {
        getSubdomainConnectorInfo()
      });
      
      // Closing and deregistering are wrapped separately, so a failed close, for example with no
      // interface yet, still removes the kernel host.
      callCatched(() ->
      {
        LOGGER.log(Level.INFO, "Trying to close connection to subdomain {0}", new String[]
        {
          getSubdomainConnectorInfo()
        });

        subdomainIntf.closeConnection(new byte[][]{ packer.pack(domainsId) });
      });
        
      callCatched(() -> domainsClient.removeKernelHost(subdomainIPAddress, versionInternal));
  }

  /**Connect to specified subdomain and get its status periodically, store results to subdomain-entity.
   Wait while communication is not available*/
  @Override
  public void run()
  {
    connector = Thread.currentThread();
    
    // Status 1 with a forced change flag is reported before any attempt, so the listener starts
    // from not connected.
    callCatched(() -> listener.updateStatusData(1, "NOT_CONNECTED", "", true));
    
    try
    {
      performCorbaInit();
      
      // Each pass waits for the interface, connects and polls; the loop ends only on abort, on an
      // interrupt or on the service-down exception.
      while (!aborted())
      {
        try
        {
          waitForSubdomainIntfReady();
          setConnected(true);

          // Left only by abort or by an exception from the remote call, the unpacking or the
          // sleep.
          while (!aborted())
          {
            LOGGER.log(Level.FINE, "Requesting status for subdomain {0}", new String[]
            {
              getSubdomainConnectorInfo()
            });
            byte[][] result = subdomainIntf.getSubdomainStatus(new byte[][]{ packer.pack(domainsId) });
            
            // Reply layout: element 0 is the integer status, 1 the reason, 2 the concatenated
            // slave ids; a non-numeric status throws NumberFormatException, which is handled like
            // a communication failure.
            int status = Integer.parseInt(packer.unpack(result[0]));
            String statusReason = packer.unpack(result[1]);
            String concatSlavesIdsList = packer.unpack(result[2]);
            
            // With only three elements in the reply the flag stays true, so every status counts as
            // changed.
            boolean subdmainStatusChanged = true;
            if (result.length > 3)
            {
              subdmainStatusChanged = Boolean.parseBoolean(packer.unpack(result[3]));
            }
            listener.updateStatusData(status, statusReason, concatSlavesIdsList, subdmainStatusChanged);

            Thread.sleep(DomainsConfigurableParams.GET_SUBDOMAIN_STATUS_INTERVAL);
          }
        }
        catch (InterruptedException | OperationInterruptedException ex)
        //abort/interrupt
        {
          // Rethrown so the outer handler ends the connector instead of reconnecting.
          throw ex;
        }
        catch (Exception ex)
        //protect from communication exceptions
        {
          // While detached the full stack branch is kept but logged only at FINE; otherwise the
          // short exception text is logged as a warning.
          String reason = detached() ? ExceptionUtilities.getStackTraceBranchString(ex) : ex.toString();
          
          if (OperationFailedException.class.isInstance(ex))
          {
            // change reason to message specified in exception
            reason = ex.getClass().getName() + ": " + OperationFailedException.class.cast(ex).reason;
          }
          
          LOGGER.log(detached() ? Level.FINE : Level.WARNING,
                     "SubdomainConnector run exception: {1}. Silently reconnecting to subdomain {0}",
                     new String[]{ getSubdomainConnectorInfo(), reason
                   });

          // Only leaving the connected state raises an event, so repeated failures while detached
          // add no further events.
          if (connected())
          // log events and status only when status changed to detached
          {
            reason = OperationFailedException.class.isInstance(ex) ?
                        // case 1: eg. authentication exception specified directly
                        "${" + OperationFailedException.class.cast(ex).reason + "}":
                        // case 2: communication down due to not reachable subdomain or during restart
                        "${EVENT_DOMAINSERVICE_CONNECTIVITY_ERROR}";
              
            raiseSubdomainDisconnectedEvent(true, reason);
          }
          
          if (!domainsClient.isRunning())
          //on server shutdown connect attempts will have no effect
          {
            // Caught by the outer handler before setConnected(false) runs, so a connector that was
            // connected still counts as connected in the finally block.
            throw new Exception(SERVICE_DOWN_MSG);
          }

          // The change flag is !detached(): the first failure after init or connected forces a
          // change, and later failures while detached do not. Example: connected, fails, flag
          // true; now detached, fails again, flag false.
          listener.updateStatusData(4, "NOT_CONNECTED", "", !detached());
          // Moves to detached unless abort already set aborted; detached also makes the next wait
          // poll every 15000 ms.
          setConnected(false);
        }
      }
    }
    catch (InterruptedException | OperationInterruptedException ex)
    //interrupt by Thread.interrupt
    {
      LOGGER.log(Level.INFO, "Connector for {0} interrupted", new String[]
      {
        getSubdomainConnectorInfo()
      });
    }
    catch (Exception ex)
    //protect from subdomain-side exceptions
    {
      LOGGER.log(Level.WARNING, ex.toString());
    }
    finally
    {
      // reset status to not connected
      callCatched(() -> listener.updateStatusData(4, "NOT_CONNECTED", "", true));
    
      // Error severity only when the state is still connected at exit, as on the service-down
      // path; after abort or from detached the event is informational.
      callCatched(() -> raiseSubdomainDisconnectedEvent(connected(), 
                              "${EVENT_DOMAINSERVICE_SUBDOMAIN_CONNECTOR_EXITS}"));
      
      performCorbaRelease();

      LOGGER.log(Level.INFO, "Connector for {0} finished", new String[]
      {
        getSubdomainConnectorInfo()
      });
      
      // The listener is told last, after the status reset and the connection release.
      callCatched(() -> listener.connectorAborted());
    }
  }

  /**@throws Exception if the connection cannot be opened or the subdomain does not confirm it*/
  private void connectToSubdomain()
  throws Exception
  {
    LOGGER.log(detached() ? Level.FINE : Level.INFO, "Connecting to subdomain {0}", new String[]
    {
      getSubdomainConnectorInfo()
    });
    
    // Sends the domains id and the local management address list; the first reply element must
    // unpack to "Connected", otherwise the OperationFailedException reason becomes the event text
    // in run.
    byte[][] connectionResult = subdomainIntf.openConnection(new byte[][] { packer.pack(domainsId), packer.pack(localIpAddrsListString) });
    
    String result = packer.unpack(connectionResult[0]);
    
    if (!"Connected".equals(result))
    {
      throw new OperationFailedException("Decrypting session id failed, probably passphrase problems");
    }
    
    // The cast to Subdomain holds because the constructor stores the Subdomain entry as listener.
    EventManager.instance().addEvent(Severity.ES_INFO, 
                                     Category.EC_DOMAINS,
                                     System.getProperty("user.name"), 
                                     "EVENT_KERNEL", 
                                     ((Subdomain) listener).getSubdomainInfoDisplayedByKernel(), 
                                     "${EVENT_DOMAINSERVICE_CONNECTED_TO_SUBDOMAIN} " + ((Subdomain) listener).getSubdomainInfoDisplayedByKernel(), "");

    LOGGER.log(Level.INFO, "Connected to {0}", new String[]
    {
      getSubdomainConnectorInfo()
    });
  }
  
  /**
   * Sets aborted first so the loops and setConnected see it, then interrupts the worker so a
   * pending sleep or remote call ends.
   */
  void abort()
  {
    LOGGER.log(Level.INFO, "Abort connector for subdomain {0}", new String[]
    {
      getSubdomainConnectorInfo()
    });
    
    connState = ConnectState.aborted;
    connector.interrupt();
  }
  
  private boolean aborted()
  {
    return connState.equals(ConnectState.aborted);
  }
  
  private boolean connected()
  {
    return connState.equals(ConnectState.connected);
  }
  
  /**
   * true gives connected and false gives detached, but aborted is never left, so a late success or
   * failure cannot undo abort.
   */
  private void setConnected(boolean connected)
  {
    switch (connState)
    {
      case aborted:break;
      default: connState = connected ? ConnectState.connected : ConnectState.detached;
    }
  }
  
  private boolean detached()
  {
    return connState.equals(ConnectState.detached);
  }

  /**
   * Uses the interface from the latest connect and sends the count as text, for example 3 nodes as
   * "3"; remote and packing failures go to the caller.
   */
  public void leaseLicenseNodes(int nodesNo)
  throws UserException, GeneralSecurityException
  {
    LOGGER.log(Level.INFO, "Leasing {0} nodes to subdomain {1}", new String[]
    {
      Integer.toString(nodesNo), getSubdomainConnectorInfo()
    });
    
    subdomainIntf.leaseLicenseNodes(new byte[][]{packer.pack(domainsId), packer.pack(Integer.toString(nodesNo))});
  }

  /**
   * No management address gives a single space, one gives that entry, and several give a
   * comma-joined string such as A,B,C.
   */
  private String getLocalIpAddresses()
  {
    List<StringData> ipList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);

    if (ipList.isEmpty())
    {
      return " ";
    }
    else if (ipList.size() == 1)
    {
      return ipList.get(0).getData();
    }

    // concatenate comma separated list of IP addresses
    StringBuilder sb = new StringBuilder();
    int counter = 0;
    for (StringData str : ipList)
    {
      // A comma goes before every entry except the first.
      if (counter > 0)
      {
        sb.append(",");
      }
      sb.append(str.getData());

      ++counter;
    }
    return sb.toString();
  }
  
  /**
   * Does nothing until the Subdomain reports init completed; a non-empty reason is appended to the
   * event text after a comma.
   */
  private void raiseSubdomainDisconnectedEvent(boolean errorFlag, String reason)
  {
    // only raise events once the initial setup of the subdomain is completed
    if (((Subdomain) listener).isInitCompleted())
    {
      EventManager.instance().addEvent(errorFlag ? Severity.ES_ERROR : Severity.ES_INFO, 
                                       Category.EC_DOMAINS, 
                                       System.getProperty("user.name"), 
                                       "EVENT_KERNEL", 
                                       ((Subdomain) listener).getSubdomainInfoDisplayedByKernel(), 
                                       "${EVENT_DOMAINSERVICE_DISCONNECTED_FROM_SUBDOMAIN} " + ((Subdomain) listener).getSubdomainInfoDisplayedByKernel() +
                                            (reason.isEmpty() ? "" : ", " + reason), "");


        LOGGER.log(Level.INFO, "Disconnected from subdomain {0} ", new String[]
        {
          getSubdomainConnectorInfo()
        });
    }
  }

  public org.omg.CORBA.Object getSubdomainStubObject()
  {
    // Delegates to the server that performCorbaInit registered in run.
    return server.getSubdomainStubObject();
  }

  public String getSubdomainId()
  {
    // A port of 0 is replaced by the SOCKS port for versionInternal, so the id is always
    // address:port.
    return subdomainIPAddress + ":" + (subdomainPort == 0 ? IndHiVisionConstants.PortIndex.SOCKS.getPort(versionInternal) : subdomainPort);
  }
  
  /**describes subdomain and connector for log messages*/
  private String getSubdomainConnectorInfo()
  {
    // hashCode tells apart several connectors for the same subdomain in the logs.
    return ((Subdomain) listener).getSubdomainInfoDisplayedByKernel() + SUBDOMAIN_CONNECTOR_ID_STR + hashCode();
  }

  /**simplifies error handling of code which should work but CANNOT in specific cases*/
  private void callCatched(UncheckedRun code)
  {
    // Swallows every Exception: the class name is logged as a warning, or at FINE while detached,
    // and the stack branch at FINE, so the caller always continues.
    try
    {
      code.runUnchecked();
    }
    catch (Exception ex)
    {
      LOGGER.log(detached() ? Level.FINE : Level.WARNING, ex.getClass().getName());
      LOGGER.log(Level.FINE, ExceptionUtilities.getStackTraceBranchString(ex));
    }
  }
}//SubdomainConnector
