/*
 * Reduces a list of discovered topology connections to the ones that form the outbound tree seen
 * from the management station, using each device's management port as the boundary.
 * findOutboundConnections works on a copy and refreshes connection states. It then repeatedly
 * scans the undecided connections: those starting at the management station, or at a device whose
 * management port is known, are decided, and the rest wait. While some wait, guessManagementPorts
 * infers more management ports and writes them into the shared TopologySubnetInfo, which lets the
 * next scan decide more. Connections back to a management station are held aside and merged at the
 * end, unless the tree already reaches their start port.
 */
package com.renvaza.ihivision.model.topology.advanced.discovery.fdb;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.ConnectionStateCalculator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyConnectionLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyOutboundTreeAnalyzer
{
  private final static Logger LOGGER = LogHelper.getMyLogger ();

  /**
   * Returns a new list and leaves the input list unchanged, but the connection objects are shared
   * with the caller, so their states are overwritten.
   */
  public static List<TopologyConnectionInfo> findOutboundConnections (List<TopologyConnectionInfo> connections, TopologySubnetInfo subnetInfo)
  {
    Collection<TopologyDeviceInfo> deviceInfoList = subnetInfo.getDeviceInfoKeys ();
    
    // working copy to be analyzed
    List<TopologyConnectionInfo>   localConnections = new ArrayList<TopologyConnectionInfo> (connections);

    // calculate connection states
    calcConnectionStates (localConnections);
    
    // initialize connection and port info structures
    Map<TopologyPort, Device>           mgmtPorts = new HashMap<TopologyPort, Device> (); // known management ports, used as boundary for outbound
    // Each known management port maps to the device whose subnet info named it; ports guessed
    // later are added with a null value.
    Map<Device, TopologyDeviceInfo>     devInfoByDevice = new HashMap<Device, TopologyDeviceInfo> ();
    for (TopologyDeviceInfo devInfo : deviceInfoList)
    {
      devInfoByDevice.put (devInfo.device, devInfo);
      TopologyDeviceSubnetInfo dsi = subnetInfo.getDeviceInfo (devInfo);
      if (dsi.isManagementPortKnown ())
        mgmtPorts.put (dsi.getManagementPort (), devInfo.device);
    }
    
    // split list into connections that are part of the outbound tree and other unprocessed 
    List<TopologyConnectionInfo> outboundConnections = new ArrayList<TopologyConnectionInfo> ();
    List<TopologyConnectionInfo> mgmtStationConnections = new ArrayList<TopologyConnectionInfo> ();
    
    // step through the remaining connections that may become part of the tree
    //    keep connection to management station as second choice
    boolean changed = true;
    // Repeats until a pass neither decides a connection nor guesses a new management port.
    while (changed)
    {
      LOGGER.fine ("Validating connections --------------------------------------");
      TopologyConnectionLogger.logConnections (localConnections, "unknown",        "   ");
      TopologyConnectionLogger.logConnections (outboundConnections,  "outbound",   "   ");
      TopologyConnectionLogger.logConnections (mgmtStationConnections,    "to mgmt-station", "   ");
      LOGGER.fine ("Devices -----------------------------------------------------");
      for (TopologyDeviceInfo devInfo : deviceInfoList)
      {
        LOGGER.log (Level.FINE, "   {0}", devInfo.toString ());
      }
      LOGGER.fine ("-------------------------------------------------------------");

      int numUnknownMgmtPorts = 0;
      
      changed = false;
      Iterator<TopologyConnectionInfo> it = localConnections.iterator ();
      while (it.hasNext ())
      {
        TopologyConnectionInfo connection = it.next ();
        TopologyDeviceInfo startDevInfo   = devInfoByDevice.get (connection.port1.device);
        // A connection that starts at a device carrying the management station MAC is outbound
        // without needing any management port.
        if (startDevInfo.hasMacAddress (subnetInfo.mgmtStationMac))
        {
          outboundConnections.add (connection);
          changed = true;
          it.remove ();
          LOGGER.log (Level.FINE, "      starts at management station or router: {0}", connection);          
          continue;
        }

        // Without the start device's management port the direction cannot be judged yet, so the
        // connection stays in the working list for a later pass.
        TopologyDeviceSubnetInfo sdsi = subnetInfo.getDeviceInfo (startDevInfo);
        if (!sdsi.isManagementPortKnown ())
        {
          numUnknownMgmtPorts ++;
          LOGGER.log (Level.FINE, "      management port unknown: {0}", connection);          
          continue;
        }
        // From here on the connection is decided, so it leaves the working list and the pass
        // counts as progress.
        changed = true;
        it.remove ();

        // A guessed port is stored with a null value but still counts, which is why membership is
        // tested on the key set rather than on the returned value.
        Device mgmtStationDevice = mgmtPorts.get (connection.port1);
        if (mgmtPorts.keySet ().contains (connection.port1))
        {
          // The connection is kept aside only when the device stored for this port is the
          // connection's far-end device; any other connection leaving through a management port is
          // discarded.
          if (mgmtStationDevice == connection.port2.device)
          {
            LOGGER.log (Level.FINE, "      backwards to mgmt-station: {0}", connection);
            mgmtStationConnections.add (connection);
          }
          else
          {
            LOGGER.log (Level.FINE, "      backwards, will be removed: {0}", connection);
          }
          continue;
        }
        LOGGER.log (Level.FINE, "      outbound: {0}", connection);
        outboundConnections.add (connection);
      }

      // Guessing runs only when some connection was left undecided; new ports force another pass
      // because they may decide connections that waited.
      if (numUnknownMgmtPorts > 0)
        try
        {
          LOGGER.fine ("      guessing management ports");
          List<TopologyPort> newMgmtPorts = guessManagementPorts (localConnections, devInfoByDevice, subnetInfo);
          LOGGER.log (Level.FINE, "         found {0} management ports", newMgmtPorts.size ());
          if (newMgmtPorts.size () > 0)
          {
            for (TopologyPort mp : newMgmtPorts)
              mgmtPorts.put (mp, null);
            changed = true;
          }
        }
        catch (Exception ex)
        {
          // A failure while guessing is printed and ignored, so the loop ends unless the scan
          // itself made progress.
          ex.printStackTrace ();
        }
    }

    // drop connections to management stations whose start port is already reached by the outbound tree,
    //    the remaining ones are appended to the outbound tree
    removeManagementStationConnections (outboundConnections, mgmtStationConnections);
    // Surviving management station connections are placed after all tree connections in the
    // result.
    outboundConnections.addAll (mgmtStationConnections);

    return outboundConnections;
  }
  
  /**
   * Overwrites the state of every connection in place through the shared connection objects.
   */
  static void calcConnectionStates (List<TopologyConnectionInfo> connections)
  {
    // (re-)calculate connection states
    for (TopologyConnectionInfo connection : connections)
    {
      ConnectionState state = calcConnectionState (connection); 
      connection.setConnectionState (state);
    }
  }

  /**
   * Passes the two endpoint model containers, port1 first, to ConnectionStateCalculator and
   * converts its integer result into a ConnectionState.
   */
  private static ConnectionState calcConnectionState (TopologyConnectionInfo connection)
  {
    List<ModelContainer> endPoints = new ArrayList<ModelContainer> ();
    endPoints.add (connection.port1.mc);
    endPoints.add (connection.port2.mc);
    return ConnectionState.from_int (ConnectionStateCalculator.calcConnectionState (endPoints));
  }
  
  /**
   * Drops each held-aside management connection whose start port is, by identity, the end port of
   * any outbound connection. Example: with outbound A to port P and held P to M, the P to M
   * connection is removed.
   */
  private static void removeManagementStationConnections (Collection<TopologyConnectionInfo> validConnections, Collection<TopologyConnectionInfo> managementStationConnections)
  {
    LOGGER.fine ("Checking management connections:");
    Iterator<TopologyConnectionInfo> it = managementStationConnections.iterator ();
    while (it.hasNext ())
    {
      TopologyConnectionInfo mgmtCon = it.next ();
      LOGGER.log (Level.FINE, "   checking {0}", mgmtCon);
      for (TopologyConnectionInfo tci : validConnections)
      {
        LOGGER.log (Level.FINE, "      comparing to {0}", tci);
        if (mgmtCon.port1 == tci.port2)
        {
          LOGGER.fine ("         removed");
          it.remove ();
          break;
        }
      }
    }
  }
  
  /**
   * Resolves management ports from the remaining connections for devices that are neither
   * management stations nor resolved yet, writing into the subnet info. Returns the ports set by
   * all steps.
   */
  private static List<TopologyPort> guessManagementPorts (List<TopologyConnectionInfo> connections, Map<Device, TopologyDeviceInfo> devInfoByDevice, TopologySubnetInfo subnetInfo)
  {
    // Collects the ports set by every step below; the caller registers them as management ports
    // and rescans.
    List<TopologyPort> mgmtPorts       = new ArrayList<TopologyPort> ();
    // Every port that still appears at either end of an undecided connection.
    Set<TopologyPort> connectedPorts = new HashSet<TopologyPort> ();
    for (TopologyConnectionInfo connection : connections)
    {
      connectedPorts.add (connection.port1);
      connectedPorts.add (connection.port2);
    }
    
    // use the only connected port as management port of devices without a known management port
    for (TopologyDeviceInfo devInfo : devInfoByDevice.values ())
    {
      // In every step, devices whose management port is known or that are management stations are
      // skipped.
      TopologyDeviceSubnetInfo dsi = subnetInfo.getDeviceInfo (devInfo);
      if (dsi.isManagementPortKnown () || devInfo.isManagementStation ())
        continue;
      
      TopologyPort theOnlyConnectedPort = null; 
      // A second connected port ends the search with no choice. Example: unspecified ports A and
      // B, both connected, gives none.
      for (TopologyPort port : new ArrayList<TopologyPort> (dsi.getUnspecifiedPorts ()))
        if (connectedPorts.contains (port))
        {
          if (theOnlyConnectedPort != null) // more than one connected port
          {
            theOnlyConnectedPort = null;
            break;
          }
          theOnlyConnectedPort = port;
        }
      if (theOnlyConnectedPort != null)
      {
        dsi.setManagementPort (theOnlyConnectedPort);
        mgmtPorts.add (theOnlyConnectedPort);
      }
    }

    // mark non-connected ports as non-management ports
    for (TopologyDeviceInfo devInfo : devInfoByDevice.values ())
    {
      TopologyDeviceSubnetInfo dsi = subnetInfo.getDeviceInfo (devInfo);
      if (dsi.isManagementPortKnown () || devInfo.isManagementStation ())
        continue;
      // Iterates over a copy because setNonManagementPort changes the same device's ports during
      // the loop.
      for (TopologyPort port : new ArrayList<TopologyPort> (dsi.getUnspecifiedPorts ()))
        if (!connectedPorts.contains (port))
          dsi.setNonManagementPort (port);
    }
    
    // the last remaining unspecified port is the management port
    for (TopologyDeviceInfo devInfo : devInfoByDevice.values ())
    {
      TopologyDeviceSubnetInfo dsi = subnetInfo.getDeviceInfo (devInfo);
      // After unconnected ports were excluded, a device left with exactly one unspecified port
      // takes it as its management port; with zero or several, nothing is set.
      if (!dsi.isManagementPortKnown () && (!devInfo.isManagementStation ())) 
        if (dsi.getNumUnspecifiedPorts () == 1)
        {
          TopologyPort lastMohican = dsi.getUnspecifiedPorts ().get (0);
          dsi.setManagementPort (lastMohican);
          mgmtPorts.add (lastMohican);
        }
    }
    
    // The final step infers the start port from the far end, and only when the end device already
    // knows its management port; otherwise the connection is skipped.
    for (TopologyConnectionInfo connection : connections)
    {
      TopologyDeviceInfo startDevInfo = devInfoByDevice.get (connection.port1.device);
      TopologyDeviceInfo endDevInfo   = devInfoByDevice.get (connection.port2.device);
      TopologyDeviceSubnetInfo sdsi   = subnetInfo.getDeviceInfo (startDevInfo);
      TopologyDeviceSubnetInfo edsi   = subnetInfo.getDeviceInfo (endDevInfo);
      if (sdsi.isManagementPortKnown () || startDevInfo.isManagementStation ())
        continue;

      LOGGER.log (Level.FINE, "         checking {0}", connection);
      boolean endPointKnowsMgmtPorts = edsi.isManagementPortKnown ();
      boolean endPointIsMgmtPort     = edsi.getManagementPort () == connection.port2;
      LOGGER.log (Level.FINE, "            endpoint has known management port: {0}", endPointKnowsMgmtPorts);
      LOGGER.log (Level.FINE, "            endpoint is management port: {0}", endPointIsMgmtPort);
      int connectionState = connection.getConnectionState ().value ();
      LOGGER.log (Level.FINE, "            connection state: {0}", connectionState);
      boolean connValid = true;
      if (endPointKnowsMgmtPorts)
      {
        // Example: A port 3 links to B port 7 while B's management port is 1, so A port 3 becomes
        // A's management port.
        if (!endPointIsMgmtPort)
        {
          if (connValid)
          {
            LOGGER.log (Level.FINE, "            port {0} must be a management port", connection.port1);
            mgmtPorts.add (connection.port1);
            sdsi.setManagementPort (connection.port1);
            continue;
          }
          sdsi.setNonManagementPort (connection.port1);
          edsi.setNonManagementPort (connection.port2);
          LOGGER.log (Level.FINE, "            port {0} and {1} are not management ports", new Object[]{connection.port1, connection.port2});
          continue;
        }
        // Example: A port 3 links to B port 7 and port 7 is B's management port, so A port 3 is
        // marked as not a management port.
        if (connValid)
        {
          LOGGER.log (Level.FINE, "            port {0} cannot be a management port", connection.port1);
          sdsi.setNonManagementPort (connection.port1);
        }
      }
    }
    return mgmtPorts;
  }
  
}
