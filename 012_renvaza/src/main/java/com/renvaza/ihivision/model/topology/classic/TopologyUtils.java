package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.Geometry;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.topology.classic.transformation.GraphTransformer;
import com.renvaza.ihivision.model.topology.classic.transformation.GraphTransformerGem;

import java.awt.Point;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TopologyUtils {

  // ===========================================================================
  // Constants
  // ===========================================================================

  private static final int CLOUD_CONNECTION_TRUST_LEVEL = 1;

  // ===========================================================================
  // Fields
  // ===========================================================================

  private static final GraphTransformer transformer = new GraphTransformerGem();

  private static final Logger LOGGER = LogHelper.getMyLogger(TopologyUtils.class);

  private static final int CONNECTION_OFFSET = 20;

  // ===========================================================================
  // Constructors
  // ===========================================================================

  /**
   * Hidden Constructor.
   */
  private TopologyUtils() {
  }

  // ===========================================================================
  // Operations
  // ===========================================================================

  /**
   * Collects all ports in the model tree.
   * @param gc
   *          Root gui container.
   * @param portList
   *          Filled port list.
   * @param deviceList
   *          Filled device list.
   */
  public static void collectPorts(GuiContainerImpl gc, List<TopologyPort> portList, List<Device> deviceList) {
    // readLock() hands back a lock that is held. It is only released in the finally block, also
    // when the recursion throws.
    Lock lock = gc.readLock();
    try {
      for (GuiContainerImpl child : gc.getChildList()) {
        ModelContainer mc = child.getModelContainer();
        if (!child.isLink() && !child.isProperty() && (null != mc) && (child.isIpDevice() || child.isPort())) {
          Device device = mc.getRootContainer().getDevice();
          if (!device.isOperational()) {
            continue;
          }
          if (!deviceList.contains(device)) {
            deviceList.add(device);
          }
          TopologyPort tp = new TopologyPort(device, mc);
          // indexOf relies on TopologyPort equality. One TopologyPort therefore gathers every GUI
          // container showing the same port, and the fresh instance is dropped when an equal one
          // already exists.
          int idx = portList.indexOf(tp);
          if (idx < 0) {
            portList.add(tp);
          } else {
            tp = portList.get(idx);
          }
          tp.addGc(child);
        }
        // The recursion is skipped together with the port for non-operational devices, because the
        // continue above also bypasses this call. Their whole subtree is never visited.
        collectPorts(child, portList, deviceList);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Combines single-ended connections into full connections.
   * @param validConnections
   *          Connection list (will be modified).
   * @return Connection list (same as input).
   */
  public static List<TopologyConnectionInfo> combineConnections(List<TopologyConnectionInfo> validConnections) {
    // Each entry is paired only with later entries. The removed partner always lies after index i,
    // so the removal never shifts the current entry.
    for (int i = 0; i < validConnections.size(); i++) {
      TopologyConnectionInfo connectionInfo = validConnections.get(i);
      TopologyConnectionInfo sameDevicesCi = null;
      for (int j = i + 1; j < validConnections.size(); j++) {
        TopologyConnectionInfo ci = validConnections.get(j);
        // If more than one later connection joins the same devices, the pairing is ambiguous and
        // nothing is merged.
        if (connectionInfo.isBetweenSameDevices(ci)) {
          if (sameDevicesCi != null) {
            // we have already found one connection, but there is another one -> don't use it
            sameDevicesCi = null;
            break;
          }
          sameDevicesCi = ci;
        }
      }
      // there is exactly one connection between same devices as connectionInfo
      // and the given one has only a single end connected
      if ((sameDevicesCi != null) && connectionInfo.isIncompleteComplement(sameDevicesCi)) {
        // combine sameDevicesCi and connectionInfo
        validConnections.remove(sameDevicesCi);
        boolean otherSidePort1 = (sameDevicesCi.port1.mc != null) && sameDevicesCi.port1.mc.isPort();
        // The end of connectionInfo that is a port is kept. The other end is replaced by the
        // partner's port end, which is port1 if that is a port and port2 otherwise.
        if ((connectionInfo.port1.mc != null) && connectionInfo.port1.mc.isPort()) {
          connectionInfo.port2 = otherSidePort1 ? sameDevicesCi.port1 : sameDevicesCi.port2;
        } else {
          connectionInfo.port1 = otherSidePort1 ? sameDevicesCi.port1 : sameDevicesCi.port2;
        }
      }
    }
    return validConnections;
  }

  /**
   * Cleans up the connection list.
   * @param connectionList
   *          Unfiltered connection list.
   * @return Filtered connection list.
   */
  public static List<TopologyConnectionInfo> cleanupConnections(Collection<TopologyConnectionInfo> connectionList) {
    List<TopologyConnectionInfo> validConnectionList = new ArrayList<>(connectionList);

    List<TopologyConnectionInfo> noPortConnections = new ArrayList<>();
    List<TopologyConnectionInfo> onePortConnections = new ArrayList<>();
    List<TopologyConnectionInfo> twoPortConnections = new ArrayList<>();
    for (TopologyConnectionInfo connectionInfo : validConnectionList) {
      int ports = 0;
      // Both ends must have a non-null model container here, unlike in combineConnections, which
      // checks for null.
      if (connectionInfo.port1.mc.isPort()) {
        ports++;
      }
      if (connectionInfo.port2.mc.isPort()) {
        ports++;
      }
      switch (ports) {
        case 1:
          onePortConnections.add(connectionInfo);
          break;
        case 2:
          twoPortConnections.add(connectionInfo);
          break;
        default:
          noPortConnections.add(connectionInfo);
      }
    }
    LOGGER.log(Level.FINE, "Connections: no ports={0}, 1 port={1}, 2 ports={2}",
        new Object[] { noPortConnections.size(), onePortConnections.size(), twoPortConnections.size() });

    List<TopologyConnectionInfo> atLeastOnePortConnections = new ArrayList<>();
    atLeastOnePortConnections.addAll(onePortConnections);
    atLeastOnePortConnections.addAll(twoPortConnections);
    // A connection without any port ends is dropped when a connection with ports joins the same
    // two devices in either orientation. Its trust level is carried over if higher. The loops run
    // over the separate bucket lists, so removing from validConnectionList is safe during
    // iteration.
    for (TopologyConnectionInfo ci : noPortConnections) {
      for (TopologyConnectionInfo tci : atLeastOnePortConnections) {
        if (((ci.port1.device == tci.port1.device)
            && (ci.port2.device == tci.port2.device))
            || ((ci.port1.device == tci.port2.device)
            && (ci.port2.device == tci.port1.device))) {
          LOGGER.log(Level.FINE, "  Remove connection {0} (replace with {1})", new Object[] { ci, tci });
          validConnectionList.remove(ci);
          if (ci.getTrustLevel() > tci.getTrustLevel()) {
            tci.setTrustLevel(ci.getTrustLevel());
          }
        }
      }
    }

    for (TopologyConnectionInfo ci : onePortConnections) {
      for (TopologyConnectionInfo tci : twoPortConnections) {
        // A one-port connection is dropped only if it shares an endpoint object (compared by
        // identity) with a two-port connection between the same devices. Trust may be raised on
        // several matching two-port connections.
        if (((ci.port1 == tci.port1) || (ci.port2 == tci.port1) || (ci.port1 == tci.port2)
            || (ci.port2 == tci.port2))
            && (((ci.port1.device == tci.port1.device) && (ci.port2.device == tci.port2.device))
            || ((ci.port1.device == tci.port2.device) && (ci.port2.device == tci.port1.device)))) {
          LOGGER.log(Level.FINE, "  Remove connection {0} (replace with {1})", new Object[] { ci, tci });
          validConnectionList.remove(ci);
          if (ci.getTrustLevel() > tci.getTrustLevel()) {
            tci.setTrustLevel(ci.getTrustLevel());
          }
        }
      }
    }

    return validConnectionList;
  }

  /**
   * Searches a port if endpoint has a single port.
   * @param endPoint
   *          Endpoint.
   * @param portsByDevice
   *          Dictionary with devices.
   * @return Single port or the original endpoint.
   */
  private static TopologyPort findSinglePort(TopologyPort endPoint, Map<Device, List<TopologyPort>> portsByDevice) {
    LOGGER.log(Level.FINE, "   connectSinglePort {0}", endPoint);
    // Only endpoints that stand for a whole IP device are resolved. A device with exactly one
    // known port is replaced by that port; zero or several ports leave the endpoint unchanged.
    if (!endPoint.mc.isIpDevice()) {
      return endPoint;
    }
    List<TopologyPort> ports = portsByDevice.get(endPoint.device);
    LOGGER.log(Level.FINE, "   Ports {0}", ports == null ? "null" : ports.size());
    if ((ports != null) && (ports.size() == 1)) {
      return ports.get(0);
    }
    return endPoint;
  }

  /**
   * Connect devices with single ports.
   * @param connections
   *          Connections to check.
   * @param portList
   *          List of all devices with ports.
   */
  public static void connectSinglePorts(Collection<TopologyConnectionInfo> connections, List<TopologyPort> portList) {
    LOGGER.fine("connectSinglePorts");
    Map<Device, List<TopologyPort>> portsByDevice = new HashMap<>();
    // The index holds only real ports, each at most once per device, so the size checks in the
    // helpers count distinct ports.
    for (TopologyPort tp : portList) {
      if (!tp.mc.isPort()) {
        continue;
      }
      List<TopologyPort> ports = portsByDevice.get(tp.device);
      if (ports == null) {
        ports = new ArrayList<>();
        portsByDevice.put(tp.device, ports);
      }
      if (!ports.contains(tp)) {
        ports.add(tp);
      }
    }
    for (TopologyConnectionInfo ci : connections) {
      ci.port1 = findSinglePort(ci.port1, portsByDevice);
      ci.port2 = findSinglePort(ci.port2, portsByDevice);
    }

    // This pass runs after the single-port pass so that ends resolved there already count as
    // ports. It resolves the other end only when exactly one port of the matching WLAN kind
    // exists.
    for (TopologyConnectionInfo ci : connections) {
      if (ci.port1.mc.isPort() && !ci.port2.mc.isPort()) {
        ci.port2 = findSinglePortOfType(ci.port2, portsByDevice, ci.port1.mc.isWlanPort());
      }
      if (ci.port2.mc.isPort() && !ci.port1.mc.isPort()) {
        ci.port1 = findSinglePortOfType(ci.port1, portsByDevice, ci.port2.mc.isWlanPort());
      }
    }

  }

  /**
   * Searches a port with the same type of the given wlan property on the given unspecific port which has multiple
   * ports. If there is only one possible port, it is returned. Otherwise the original port reference is returned.
   * @param unspecificPort
   *          The port for which the other port is searched.
   * @param portsByDevice
   *          {@link Map} mapping the {@link Device}s with an {@link Iterable} containing their {@link TopologyPort}
   *          {@link TopologyPort}s.
   * @param wlanPort
   *          {@code true} if the other port is a wlan-Port, {@code false} otherwise.
   * @return The other port or the original port in case of multiple possible ports.
   */
  private static TopologyPort findSinglePortOfType(TopologyPort unspecificPort,
      Map<Device, List<TopologyPort>> portsByDevice, boolean wlanPort) {
    List<TopologyPort> portsOfDevice = portsByDevice.get(unspecificPort.device);
    if (portsOfDevice != null) {
      TopologyPort thePort = null;
      for (TopologyPort port : portsOfDevice) {
        // With wlanPort false, only non-WLAN ports match. A second match makes the choice
        // ambiguous, and the endpoint is kept.
        boolean match = wlanPort ? port.mc.isWlanPort() : !port.mc.isWlanPort();
        if (match) {
          if (thePort != null) {
            // we have already found a matching port, but there is an other one -> don't use it
            return unspecificPort;
          }
          thePort = port;
        }
      }
      if (thePort != null) {
        return thePort;
      }
    }
    return unspecificPort;
  }

  /**
   * Create connections in target node.
   * @param root
   *          Root node to create connections.
   * @param connectionList
   *          Original Connection list.
   * @param clouds
   *          List of all topology clouds.
   * @param defaultMonitorData
   *          Default monitoring data for new connections.
   * @param autoLayout
   *          Create auto layout.
   * @param updateMethod
   *          Update method.
   * @param recursive
   *          Directly create connections in subfolders.
   */
  public static void createConnections(GuiContainerImpl root, List<TopologyConnectionInfo> connectionList,
      List<TopologyCloud> clouds, MonitorConnectionData defaultMonitorData, boolean autoLayout,
      TopologyUpdateMethod updateMethod, boolean recursive) {
    // The private overload takes root's write lock again while this one still holds it, so the
    // lock must be reentrant.
    Lock lock = root.writeLock();
    try {
      Project project = root.getProject();

      LOGGER.log(Level.FINE, "createConnections {0}", root.getDisplayLabel());

      createConnections(root, connectionList, clouds, defaultMonitorData, autoLayout, updateMethod);

      if (recursive) {
        // Iterates over a copy so tree changes made by the recursive calls do not disturb the
        // loop. Only folder-like children are descended; devices, aggregations, connections,
        // clouds and drawing elements are skipped.
        for (GuiContainerImpl gc : new ArrayList<>(root.getChildList())) {
          if (project.getTrashMap() == gc) {
            LOGGER.finer("   skipping trash");
            continue;
          }
          LOGGER.log(Level.FINER, "   proceeding into {0}", gc.getDisplayLabel());
          if (gc.getDrawingElement()
              || gc.isIpDevice()
              || gc.isAggregation()
              || gc.isConnection()
              || gc.getBoolPersistentAttribute("cloud")) {
            LOGGER.log(Level.FINER, "   skipping {0}", gc.getDisplayLabel());
            continue;
          }
          createConnections(gc, connectionList, clouds, defaultMonitorData, autoLayout, updateMethod, recursive);
        }
      }

    } finally {
      lock.unlock();
    }
  }

  private static TopologyGuiConnection createGuiConnection(GuiContainerImpl folder, GuiContainerImpl connGc) {
    try {
      GuiContainerImpl start = connGc.getConnectionChildList().get(0).getLinkedGuiContainerImpl();
      GuiContainerImpl end = connGc.getConnectionChildList().get(1).getLinkedGuiContainerImpl();
      GuiContainerImpl startOnMap = folder.getParent(start);
      GuiContainerImpl endOnMap = folder.getParent(end);
      return new TopologyGuiConnection(start, end, startOnMap, endOnMap);
    } catch (Exception ex) {
      LOGGER.log(Level.WARNING, "Error creating GUI connection", ex);
    }
    return null;
  }

  /**
   * Create GUI connections for the given original connection.
   * @param root
   *          Target node.
   * @param connectionInfo
   *          Original connection.
   * @return GUI connection list.
   */
  private static List<TopologyGuiConnection> createGuiConnections(GuiContainerImpl root,
      TopologyConnectionInfo connectionInfo) {
    List<TopologyGuiConnection> guiConnections = new ArrayList<>();

    LOGGER.log(Level.FINE, "target folder {0}", new Object[] { root.getDisplayLabel() });
    LOGGER.log(Level.FINE, "connection {0}", connectionInfo);
    for (GuiContainerImpl port1 : connectionInfo.port1.guiContainers) {
      LOGGER.log(Level.FINE, "   searching target folder {0}", port1.getDisplayLabel());
      // Null when port1 has no representation below root; such containers are skipped.
      GuiContainerImpl port1OnMap = root.getParent(port1);
      LOGGER.log(Level.FINE, "   from {0}", port1OnMap);
      if (port1OnMap == null) {
        continue;
      }
      // For a single-ended connection, an existing child linked to the same model container is
      // used as the far end. Otherwise a link to port1 is created at (100,100) and shown with the
      // connection's icon.
      if (connectionInfo.isSingleEnded()) {
        // as this is single ended, there is no port2 list
        // add connection to endpoint
        if ((port1.getParent() == root) || (root.getChildList() == null)) {
          // port1 is a direct sub node of root or root has no children
          continue;
        }
        boolean foundEndPoint = false;
        // seek endpoint
        for (GuiContainerImpl port1Link : root.getChildList()) {
          if (port1Link.getModelContainer() == connectionInfo.port1.mc) {
            guiConnections.add(new TopologyGuiConnection(port1, port1Link, port1OnMap, port1Link));
            foundEndPoint = true;
          }
        }
        if (!foundEndPoint) {
          Project project = root.getProject();
          GuiContainerImpl port1Link = project.createContainer(root, port1, 100, 100, false, true);
          port1Link.setImage(connectionInfo.getIconName());
          guiConnections.add(new TopologyGuiConnection(port1, port1Link, port1OnMap, port1Link));
        }
      } else {
        for (GuiContainerImpl port2 : connectionInfo.port2.guiContainers) {
          GuiContainerImpl port2OnMap = root.getParent(port2);
          LOGGER.log(Level.FINE, "      to {0}", port2OnMap);
          if (port2OnMap == null) {
            continue;
          }
          // Ends that map to the same element on this map would give a line from an element to
          // itself, so none is made.
          if (port1OnMap != port2OnMap) {
            LOGGER.log(Level.FINE, "  save {0} - {1}", new Object[] { port1OnMap, port2OnMap });
            guiConnections.add(new TopologyGuiConnection(port1, port2, port1OnMap, port2OnMap));
          }
        }
      }
    }

    return guiConnections;
  }

  /**
   * Create connections in target node.
   * @param root
   *          Root node to create connections.
   * @param connectionList
   *          Original Connection list.
   * @param clouds
   *          List of all topology clouds.
   * @param defaultMonitorData
   *          Default monitoring data for new connections.
   * @param autoLayout
   *          Create auto layout.
   * @param updateMethod
   *          Update method.
   */
  private static void createConnections(GuiContainerImpl root, List<TopologyConnectionInfo> connectionList,
      List<TopologyCloud> clouds, MonitorConnectionData defaultMonitorData, boolean autoLayout,
      TopologyUpdateMethod updateMethod) {
    Lock lock = root.writeLock();
    try {
      Project project = root.getProject();

      List<GuiContainerImpl> existingCloudsToDelete = new ArrayList<>();
      // TUM_ALL_NEW deletes every connection and every cloud in the folder. All other methods
      // first try to match existing clouds to the computed ones, and matched clouds get their
      // container assigned.
      if (updateMethod == TopologyUpdateMethod.TUM_ALL_NEW) {
        List<GuiContainerImpl> children = new ArrayList<>(root.getChildList());
        for (GuiContainerImpl child : children) {
          if (child.isConnection()) {
            project.deleteContainer(child, true);
          }
        }

        for (GuiContainerImpl child : children) {
          if (child.getBoolPersistentAttribute("cloud")) {
            project.deleteContainer(child, true);
          }
        }
      } else {
        existingCloudsToDelete = examineClouds(root, getCloudsForFolder(root, clouds));
      }

      // Must run after examineClouds: clouds already matched to an existing container are skipped,
      // and only the rest get a new cloud container.
      List<TopologyCloud> createdClouds = createClouds(root, clouds);

      List<TopologyGuiConnection> guiConnections = new ArrayList<>();
      Map<TopologyGuiConnection, TopologyConnectionInfo> connInfoByGuiConn = new HashMap<>();
      for (TopologyConnectionInfo connectionInfo : connectionList) {
        List<TopologyGuiConnection> cons = createGuiConnections(root, connectionInfo);
        for (TopologyGuiConnection tgc : cons) {
          connInfoByGuiConn.put(tgc, connectionInfo);
        }
        guiConnections.addAll(cons);
      }

      // Only TUM_CORRECT removes connections that are missing from the computed list and deletes
      // existing clouds that could not be matched. Other non-new methods keep both.
      if (updateMethod == TopologyUpdateMethod.TUM_CORRECT) {
        List<GuiContainerImpl> children = new ArrayList<>(root.getChildList());
        for (GuiContainerImpl child : children) {
          if (child.isConnection()) {
            removeConflictingConnections(child, guiConnections);
          }
        }

        for (GuiContainerImpl cloudGc : existingCloudsToDelete) {
          deleteGuiCloud(cloudGc);
        }
      }

      Map<TopologyGuiConnection, GuiContainerImpl> createdConnections = new HashMap<>();
      for (TopologyGuiConnection gcon : guiConnections) {
        // An existing connection between the same two ends, in either orientation, is reused
        // rather than duplicated.
        GuiContainerImpl connectionGui = findConnection(root, gcon.port1, gcon.port2);
        if (connectionGui == null) {
          TopologyConnectionInfo tci = connInfoByGuiConn.get(gcon);
          connectionGui = createConnection(root, gcon.port1, gcon.port2, defaultMonitorData, tci);
        }
        createdConnections.put(gcon, connectionGui);
      }

      // Auto layout repositions everything. Otherwise only new clouds are placed, at the centre of
      // their neighbours, and parallel lines are fanned out.
      if (autoLayout) {
        createLayout(root);
      } else {
        placeNewClouds(root, createdClouds);
        fanOutConnections(root);
      }
    } finally {
      lock.unlock();
    }
  }

  private static void placeNewClouds(GuiContainerImpl folder, List<TopologyCloud> createdClouds) {
    for (TopologyCloud cloud : createdClouds) {
      Collection<GuiContainerImpl> gcs = getConnectedGuiObjectsInFolder(folder, cloud.getGuiContainer());
      int count = 0;
      int x = 0;
      int y = 0;
      for (GuiContainerImpl gc : gcs) {
        x += gc.getX();
        y += gc.getY();
        count++;
      }
      // Centroid with integer division. For neighbours at (100,200) and (300,400) the cloud goes
      // to (200,300).
      cloud.getGuiContainer().setXY(x / count, y / count);
    }
  }

  private static void fanOutConnections(GuiContainerImpl folder) {
    List<GuiContainerImpl> connections = new ArrayList<>();
    for (GuiContainerImpl gc : folder.getChildList()) {
      // Connections that already carry an edge at index 1 are left out. The WLAN branch below sets
      // exactly that edge, so lines fanned out before are not fanned again.
      if (gc.isConnection() && (gc.getChildCount() > 1) && (gc.getEdge(1) == null)) {
        connections.add(gc);
      }
    }

    List<Map<TopologyGuiConnection, GuiContainerImpl>> connectionListToSplit = new ArrayList<>();
    List<GuiContainerImpl> guiConnections = new ArrayList<>(connections);
    Map<GuiContainerImpl, Integer> directionByConnection = new HashMap<>();

    while (!guiConnections.isEmpty()) {
      Map<TopologyGuiConnection, GuiContainerImpl> connectionsToSplit = new HashMap<>();
      // Die erste Verbindung kann ihre Richtung im Verhältnis zu sich selber nicht verändern.
      GuiContainerImpl refConnGc = guiConnections.remove(0);
      TopologyGuiConnection refGuiCon = createGuiConnection(folder, refConnGc);
      connectionsToSplit.put(refGuiCon, refConnGc);
      directionByConnection.put(refConnGc, 1);
      LOGGER.log(Level.FINE, "Parallel: {0}", new Object[] { refConnGc });
      Iterator<GuiContainerImpl> it = guiConnections.iterator();

      while (it.hasNext()) {
        GuiContainerImpl connGc = it.next();
        TopologyGuiConnection guiCon = createGuiConnection(folder, connGc);
        if (guiCon.isParallelTo(refGuiCon)) {
          connectionsToSplit.put(guiCon, connGc);
          it.remove();
          int dir = 1;
          // A connection whose first end sits on a different map element than the reference's
          // first end runs the other way, so it gets direction -1.
          if (guiCon.port1OnMap != refGuiCon.port1OnMap) {
            dir = -1;
          }
          directionByConnection.put(connGc, dir);
          LOGGER.log(Level.FINE, "      {0}, dir={1}", new Object[] { connGc, dir });
        }
      }
      connectionListToSplit.add(connectionsToSplit);
    }
    LOGGER.finer("Setting bend offsets:");
    for (Map<TopologyGuiConnection, GuiContainerImpl> connectionsToSplit : connectionListToSplit) {
      double num = connectionsToSplit.size();
      // Parallel lines are spread symmetrically around the straight line, CONNECTION_OFFSET apart.
      // For 3 lines startOffset is (3-1)/2*20 = 20, giving offsets 20, 0 and -20. For 2 lines it
      // is 10, giving 10 and -10. A single line gets 0 and stays straight.
      double startOffset = ((num - 1) / 2) * CONNECTION_OFFSET;
      LOGGER.log(Level.FINER, "Start offset={0}", startOffset);
      for (TopologyGuiConnection guiCon : connectionsToSplit.keySet()) {
        GuiContainerImpl con = connectionsToSplit.get(guiCon);
        con.removePersistentConnectionAttributes(true);
        int dir = directionByConnection.get(con);
        // The cast applies to startOffset before multiplying by dir. dir flips the sign for
        // connections drawn in the opposite direction to the group's reference, so every offset
        // counts from the same side.
        int offset = (int) startOffset * dir;
        LOGGER.log(Level.FINER, "Line startOffset={0}, dir={1}, offset={2}",
            new Object[] { startOffset, dir, offset });
        if (con.isWlanConnection()) {
          // WLAN lines get an explicit edge point instead of a bend offset, and only when the
          // directed offset is nonzero. The middle line of an odd-sized group therefore stays
          // straight.
          if (offset != 0) {
            Point lineStart = new Point(guiCon.port1OnMap.getX(), guiCon.port1OnMap.getY());
            Point lineEnd = new Point(guiCon.port2OnMap.getX(), guiCon.port2OnMap.getY());
            Point edge = Geometry.calcOffsetPoint(lineStart, lineEnd, (int) startOffset);
            con.setEdge(1, edge, true);
            con.setBendOffset(1, 0, true);
          }
        } else {
          con.setBendOffset(0, offset, true);
        }
        startOffset -= CONNECTION_OFFSET;
      }
    }
  }

  /**
   * Creates a connection from port1 to port2, simply appending the connection at connectionFolder and letting
   * Project.createContainer() do the work. It also assigns default polling information and returns the GuiContainer of
   * the created connection object. If a connection between port1 and port2 already exists
   * (TopologyUtils.findConnection != null), no connection is created and the existing one is returned.
   * @param parent
   *          GUIContainer where to place the connection object, this should be the current folder.
   * @param port1
   *          GUIContainer representing the first end of the connection.
   * @param port2
   *          GUIContainer representing the second end of the connection.
   * @return GUIContainer of newly created connection object.
   */
  private static GuiContainerImpl createConnection(GuiContainerImpl parent, GuiContainerImpl port1,
      GuiContainerImpl port2, MonitorConnectionData monitorData, TopologyConnectionInfo tci) {
    Lock lock = parent.writeLock();
    try {
      LOGGER.log(Level.FINE, "createConnection {0} - {1}", new Object[] { port1, port2 });
      GuiContainerImpl con;
      if ((con = findConnection(parent, port1, port2)) != null) {
        LOGGER.fine("   exists");
        return con;
      }
      Project project = parent.getProject();
      con = project.createContainer(parent, null, 0, 0, true, true, true, false, false);
      // When the debug property is set, the label shows discovery method and trust level, and
      // polling is never configured.
      String debugConnections = System.getProperty("ihv.topology.debugConnections");
      if ((debugConnections != null) && (tci != null)) {
        con.setLabel(tci.getDiscoveryMethod() + " (" + tci.getTrustLevel() + ")");
      } else {
        con.setLabel(getConnectionName(port1, port2));
      }
      // port1 is linked first and port2 second. findConnection and removeConflictingConnections
      // read the ends at indices 0 and 1.
      project.createContainer(con, port1, 100, 100, false, true);
      project.createContainer(con, port2, 100, 100, false, true);

      boolean defaultPollingConnection =
          UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION);
      // Polling is set up only with monitor data, outside debug mode, and when the user preference
      // for new connections is on.
      if ((monitorData != null) && (debugConnections == null) && defaultPollingConnection) {
        project.manageConnection(con, monitorData, port1, port2, true);
      }

      return con;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Get the String which should be used to get a readable name for the connection between port1 and port2.
   * @param port1
   *          GuiContainerImpl of port 1
   * @param port2
   *          GuiContainerImpl of port 2
   * @return String which shall represent the denoted connection in a human readable way.
   */
  public static String getConnectionName(GuiContainerImpl port1, GuiContainerImpl port2) {
    // For device labels A and B and port labels 1 and 2 this gives "A/1-B/2".
    return getPortInConnectionName(port1) + "-" + getPortInConnectionName(port2);
  }

  private static String getPortInConnectionName(GuiContainerImpl port) {
    return getDeviceName(port) + port.getDisplayLabel();
  }

  /**
   * Searches the closest device parent. Return either the container itself or the first parent that is a device. If
   * none was found, null is returned.
   * @param port
   *          GuiContainerImpl to search the closest device parent.
   * @return Closest device parent or null, if none.
   */
  private static GuiContainerImpl getDeviceGuiContainer(GuiContainerImpl port) {
    for (; (port != null); port = port.getParentGuiContainer()) {
      if (port.isIpDevice()) {
        return port;
      }
    }
    return null;
  }

  private static String getDeviceName(GuiContainerImpl port) {
    try {
      ModelContainer mc = port.getModelContainer();
      String s = getDeviceGuiContainer(port).getDisplayLabel();
      Device d = mc.getRootContainer().getDevice();
      // An empty device label falls back to the IP address. A non-default SNMP port (other than
      // 161) is appended only when the label is that IP.
      if (s.isEmpty()) {
        s = d.getIpAddr();
      }
      if (d.getIpAddr().equals(s) && (d.getSnmpPort() != 161)) {
        s += ":" + d.getSnmpPort();
      }
      if (s.length() > 0) {
        s += "/";
      }
      return s;
    } catch (Exception e) {
      return "";
    }
  }

  private static void deleteGuiCloud(GuiContainerImpl cloudGc) {
    Project project = cloudGc.getProject();
    Collection<GuiContainerImpl> cloudCons = getConnectionGcsForCloud(cloudGc);

    // The cloud's connections are deleted before the cloud itself.
    for (GuiContainerImpl conGc : cloudCons) {
      project.deleteContainer(conGc, true);
    }

    project.deleteContainer(cloudGc, true);
  }

  private static boolean isCheckableEndpoint(GuiContainerImpl gc) {
    return gc.isPort() || gc.getBoolPersistentAttribute("cloud");
  }

  /**
   * Removes the given connection if it does not appear in the given list.
   * @param parent
   *          Connection container.
   * @param guiConnnections
   *          List of valid connections.
   */
  private static void removeConflictingConnections(GuiContainerImpl parent, List<TopologyGuiConnection> guiConnnections) {
    Lock lock = parent.writeLock();
    try {
      GuiContainerImpl start = null;
      GuiContainerImpl end = null;

      boolean found = false;
      boolean checked = false;
      // If the two ends cannot be read, the connection is not checked and stays.
      try {
        start = parent.getConnectionChildList().get(0);
        end = parent.getConnectionChildList().get(1);
      } catch (Exception e) {
      }

      // Remove connection if it is not found in the collection of connections.
      if ((start != null) && (end != null)) {
        start = start.getLinkedGuiContainerImpl();
        end = end.getLinkedGuiContainerImpl();

        // Only connections touching a port or cloud, or joining two IP devices, are compared. Any
        // other connection stays. Orientation does not matter.
        if (isCheckableEndpoint(start) || isCheckableEndpoint(end) || start.isIpDevice() && end.isIpDevice()) {
          checked = true;
          for (TopologyGuiConnection con : guiConnnections) {
            GuiContainerImpl port1 = con.port1;
            GuiContainerImpl port2 = con.port2;
            if (((start == port1) && (end == port2)) || ((start == port2) && (end == port1))) {
              found = true;
              break;
            }
          }
        }
      }

      if (checked && !found) {
        Project project = parent.getProject();
        project.deleteContainer(parent, false);
      }

    } catch (Exception ex) {
      LOGGER.log(Level.WARNING, "Error removing conflicting connections", ex);
    } finally {
      lock.unlock();
    }
  }

  private static GuiContainerImpl findConnection(GuiContainerImpl parent, GuiContainerImpl port1,
      GuiContainerImpl port2) {
    Lock lock = parent.readLock();
    try {
      for (GuiContainerImpl child : parent.getChildList()) {
        if (child.isConnection()) {

          try {
            GuiContainerImpl start = child.getConnectionChildList().get(0);
            GuiContainerImpl end = child.getConnectionChildList().get(1);

            start = start.getLinkedGuiContainerImpl();
            end = end.getLinkedGuiContainerImpl();

            if (((start == port1) && (end == port2)) || ((start == port2) && (end == port1))) {
              return child;
            }
          } catch (Exception e) {
          }
        }
      }
      return null;
    } finally {
      lock.unlock();
    }
  }

  public static void createLayout(GuiContainerImpl rootNode) {
    Lock lock = rootNode.writeLock();
    try {
      // Fan-out must follow the layout, because WLAN edge points are computed from the final
      // element positions.
      transformer.createLayout(rootNode);
      fanOutConnections(rootNode);
    } finally {
      lock.unlock();
    }
  }

  // ---------------------------------------------------------------------------
  // Cloud Logic

  private static Map<TopologyPort, List<TopologyConnectionInfo>> findMultiConnectionPorts(
      List<TopologyConnectionInfo> connections) {
    Map<TopologyPort, List<TopologyConnectionInfo>> connectionsByPort = new HashMap<>();
    // Every connection is indexed under both of its ends. A port with two or more connections
    // becomes the common port of a cloud; WLAN ports never do.
    for (TopologyConnectionInfo con : connections) {
      List<TopologyConnectionInfo> conList = connectionsByPort.get(con.port1);
      if (conList == null) {
        conList = new ArrayList<>();
        connectionsByPort.put(con.port1, conList);
      }
      conList.add(con);

      conList = connectionsByPort.get(con.port2);
      if (conList == null) {
        conList = new ArrayList<>();
        connectionsByPort.put(con.port2, conList);
      }
      conList.add(con);
    }

    // Remove WLAN ports and single connections
    Iterator<TopologyPort> it = connectionsByPort.keySet().iterator();
    while (it.hasNext()) {
      TopologyPort port = it.next();
      if (port.mc.isWlanPort()) {
        it.remove();
        continue;
      }
      List<TopologyConnectionInfo> conList = connectionsByPort.get(port);
      LOGGER.log(Level.FINE, "findMultiConnectionPorts: {0} = {1}", new Object[] { port, conList.size() });
      if (conList.size() <= 1) {
        it.remove();
      }
    }

    return connectionsByPort;
  }

  /**
   * Calculate folder for clouds.
   * @param clouds
   *          List of clouds (clouds will be modified).
   */
  public static void calculateCloudFolders(List<TopologyCloud> clouds) {
    for (TopologyCloud c : clouds) {
      c.findFolderForCloud();
    }
  }

  /**
   * Calculate clouds in connection list.
   * @param connections
   *          Connection list.
   * @return list of clouds.
   */
  public static List<TopologyCloud> calculateClouds(List<TopologyConnectionInfo> connections) {
    Map<TopologyPort, List<TopologyConnectionInfo>> multiConnectionPorts = findMultiConnectionPorts(connections);
    List<TopologyCloud> clouds = new ArrayList<>();
    for (TopologyPort commonPort : multiConnectionPorts.keySet()) {
      List<TopologyConnectionInfo> conList = multiConnectionPorts.get(commonPort);
      TopologyCloud cloud = new TopologyCloud(commonPort, conList);
      clouds.add(cloud);
      LOGGER.log(Level.FINE, "calculateClouds: {0}", cloud);
    }

    // combine overlapping clouds
    // if after combining, there are overlapping clouds again, they are combined again and so on
    int i = 0;
    // After any merge the scan restarts at index 0. The grown cloud may now overlap earlier ones,
    // and removals can shift the current cloud's index. Each merge shrinks the list, so the loop
    // ends.
    while (i < clouds.size()) {
      TopologyCloud cloud = clouds.get(i);
      boolean modified = false;
      Iterator<TopologyCloud> it = clouds.iterator();
      while (it.hasNext()) {
        TopologyCloud c = it.next();
        if ((cloud != c) && cloud.isConnectedTo(c)) {
          // cloud and c have an intersection
          it.remove();
          cloud.swallow(c);
          modified = true;
        }
      }
      if (modified) {
        // restart with first cloud
        i = 0;
      } else {
        // continue with next cloud
        i++;
      }
    }

    return clouds;
  }

  /**
   * Remove internal cloud connections from the list and connect the common ports to the clouds.
   * @param clouds
   *          List of all clouds.
   * @param connections
   *          All connections from discovery.
   * @return List of connections with internal cloud connections replaced by connections to the clouds.
   */
  public static List<TopologyConnectionInfo> modifyConnectionsForClouds(List<TopologyCloud> clouds,
      List<TopologyConnectionInfo> connections) {
    List<TopologyConnectionInfo> newCons = new ArrayList<>(connections);
    for (TopologyCloud cloud : clouds) {
      // Remove internal connections
      newCons.removeAll(cloud.getInternalConnections());

      Iterator<TopologyConnectionInfo> cit = cloud.outboundConnections();
      while (cit.hasNext()) {
        TopologyConnectionInfo con = cit.next();
        if (cloud.isCommonPort(con.port1)) {
          con.port1 = cloud.getCloudPort();
        }
        if (cloud.isCommonPort(con.port2)) {
          con.port2 = cloud.getCloudPort();
        }
      }

      Iterator<TopologyPort> pit = cloud.commonPorts();
      while (pit.hasNext()) {
        TopologyPort port = pit.next();
        // Each common port gets one new connection to the cloud port, marked "CloudAnalyzer" with
        // trust level 1.
        TopologyConnectionInfo cloudConnection =
            new TopologyConnectionInfo(port, cloud.getCloudPort(), "CloudAnalyzer", CLOUD_CONNECTION_TRUST_LEVEL);
        newCons.add(cloudConnection);
        cloud.addCommonPortConnection(cloudConnection);
      }
    }
    return newCons;
  }

  /**
   * Create clouds in gui.
   * @param folder
   *          Target node.
   * @param clouds
   *          Cloud list.
   * @return list of created clouds.
   */
  private static List<TopologyCloud> createClouds(GuiContainerImpl folder, List<TopologyCloud> clouds) {
    List<TopologyCloud> createdClouds = new ArrayList<>();
    for (TopologyCloud cloud : getCloudsForFolder(folder, clouds)) {
      if (cloud.getGuiContainer() == null) {
        // The full list is passed so the label is unique across all clouds, not just this
        // folder's. The container is assigned at once so the next label lookup sees it.
        GuiContainerImpl cloudGc = createCloud(folder, clouds);
        cloud.setGuiContainer(cloudGc);
        createdClouds.add(cloud);
      }
    }
    return createdClouds;
  }

  /**
   * Get all clouds for a certain folder.
   * @param folder
   *          Folder node.
   * @param clouds
   *          All found clouds.
   * @return clouds, which are assigned to this folder
   */
  private static List<TopologyCloud> getCloudsForFolder(GuiContainerImpl folder, List<TopologyCloud> clouds) {
    List<TopologyCloud> cloudsInFolder = new ArrayList<>();
    for (TopologyCloud cloud : clouds) {
      if (cloud.getFolder() == folder) {
        cloudsInFolder.add(cloud);
      }
    }
    return cloudsInFolder;
  }

  /**
   * Create physical cloud.
   * @param folder
   *          Target node.
   * @param clouds
   *          Cloud list.
   * @return cloud from folder.
   */
  private static GuiContainerImpl createCloud(GuiContainerImpl folder, List<TopologyCloud> clouds) {
    HiVisionModel model = HiVisionModel.instance();
    Project project = model.getProject();
    GuiContainerImpl cloudGc = project.createContainer(folder, null, 0, 0, false, true, false, false, false);

    String cloudImg = "map/cloud.png";
    cloudGc.setImage(cloudImg);
    cloudGc.setSymbol(cloudImg);

    String label = findUniqueLabel(clouds);
    cloudGc.setLabel(label);

    // This persistent attribute is how clouds are recognised in the tree elsewhere in this class.
    cloudGc.setPersistentAttribute("cloud", true, true);

    Project.setInitialCoordinates(folder, cloudGc);
    folder.add(cloudGc, true);
    return cloudGc;
  }

  /**
   * Find unique cloud name.
   * @param clouds
   *          Cloud list.
   * @return Unique label for new cloud.
   */
  private static String findUniqueLabel(List<TopologyCloud> clouds) {
    // Returns the lowest number not yet used by any cloud's label. With numbers 1 and 3 taken it
    // returns 2. Clouds without a container are not counted.
    int nr = 1;
    while (true) {
      String label = "${TOPOLOGY_NETWORK} " + nr;
      boolean found = false;
      for (TopologyCloud cloud : clouds) {
        GuiContainerImpl cloudGc = cloud.getGuiContainer();
        if ((cloudGc != null) && cloudGc.getLabel().equals(label)) {
          found = true;
          break;
        }
      }
      if (!found) {
        return label;
      }
      nr++;
    }
  }

  /**
   * Assign existing clouds in gui to the matching calculated clouds.
   * @param folder
   *          Target folder.
   * @param cloudsForFolder
   *          Calculated clouds of the folder (matched clouds are removed).
   * @return existing cloud containers which could not be assigned.
   */
  private static List<GuiContainerImpl> examineClouds(GuiContainerImpl folder, List<TopologyCloud> cloudsForFolder) {
    List<GuiContainerImpl> cloudGcs = new ArrayList<>();
    for (GuiContainerImpl child : folder.getChildList()) {
      if (child.getBoolPersistentAttribute("cloud")) {
        cloudGcs.add(child);
      }
    }

    Map<GuiContainerImpl, Collection<TopologyPort>> connectedPortsByCloudGc = new HashMap<>();
    for (GuiContainerImpl cloudGc : cloudGcs) {
      Collection<TopologyPort> cloudCons = getExistingConnectedObjectsForGuiCloud(cloudGc);
      connectedPortsByCloudGc.put(cloudGc, cloudCons);
    }

    Iterator<TopologyCloud> it = cloudsForFolder.iterator();
    while (it.hasNext()) {
      TopologyCloud cloud = it.next();
      Collection<TopologyPort> connectedPorts = cloud.getConnectedPorts();
      // Matching is greedy in list order. A matched container is removed from the map, so it is
      // assigned to at most one computed cloud.
      GuiContainerImpl cloudGc = findBestMatch(connectedPorts, connectedPortsByCloudGc);

      if (cloudGc != null) {
        cloud.setGuiContainer(cloudGc);
        it.remove();
        connectedPortsByCloudGc.remove(cloudGc);
      }
    }

    // The containers left over are the existing clouds no computed cloud claimed.
    return new ArrayList<>(connectedPortsByCloudGc.keySet());
  }

  private static Collection<GuiContainerImpl> getConnectionGcsForCloud(GuiContainerImpl cloudGc) {
    List<GuiContainerImpl> connectionGcs = new ArrayList<>();
    Set<GuiContainerImpl> cloudLinks = cloudGc.getGuiContainerLinkList();
    if (cloudLinks != null) {
      for (GuiContainerImpl gc : cloudLinks) {
        // A cloud link whose parent is a connection identifies one of the cloud's connections.
        GuiContainerImpl parent = gc.getParentGuiContainer();
        if ((parent != null) && parent.isConnection()) {
          connectionGcs.add(parent);
        }
      }
    }
    return connectionGcs;
  }

  private static Collection<GuiContainerImpl> getConnectedGuiObjectsInFolder(GuiContainerImpl folder,
      GuiContainerImpl cloudGc) {
    List<GuiContainerImpl> connectedObjects = new ArrayList<>();
    Collection<GuiContainerImpl> connectionGcs = getConnectionGcsForCloud(cloudGc);
    for (GuiContainerImpl connGc : connectionGcs) {
      List<GuiContainerImpl> childList = connGc.getConnectionChildList();
      if ((childList != null) && (childList.size() >= 2)) {
        GuiContainerImpl p = childList.get(0);
        // The end of the connection that is not the cloud is taken, mapped to its element in the
        // folder, and recorded once.
        if (p.getFinalLinkedGuiContainer() == cloudGc) {
          p = childList.get(1);
        }
        p = folder.getParent(p.getFinalLinkedGuiContainer());

        if ((p != null) && !connectedObjects.contains(p)) {
          connectedObjects.add(p);
        }
      }
    }
    return connectedObjects;
  }

  private static Collection<TopologyPort> getExistingConnectedObjectsForGuiCloud(GuiContainerImpl cloudGc) {
    List<TopologyPort> connectedObjects = new ArrayList<>();
    Collection<GuiContainerImpl> connectionGcs = getConnectionGcsForCloud(cloudGc);
    for (GuiContainerImpl connGc : connectionGcs) {
      List<GuiContainerImpl> childList = connGc.getConnectionChildList();
      if ((childList != null) && (childList.size() >= 2)) {
        GuiContainerImpl p = childList.get(0);
        if (p.getFinalLinkedGuiContainer() == cloudGc) {
          p = childList.get(1);
        }
        Device d = p.getDevice();
        ModelContainer mc = p.getModelContainer();
        // Built from the far end so it can be compared by equality with the computed cloud's
        // ports.
        TopologyPort tp = new TopologyPort(d, mc);
        connectedObjects.add(tp);
      }
    }
    return connectedObjects;
  }

  /**
   * Find the cloud container which matches best the given set of connected ports. If there are no desired ports or
   * no clouds, the method returns null.
   * @param desiredConnectedPorts
   *          Connected ports to search for.
   * @param connectedPortsByCloudGc
   *          Map of existing clouds with their corresponding ports.
   * @return best matching cloud, if none than null.
   */
  private static GuiContainerImpl findBestMatch(Collection<TopologyPort> desiredConnectedPorts,
      Map<GuiContainerImpl, Collection<TopologyPort>> connectedPortsByCloudGc) {
    if (desiredConnectedPorts.isEmpty()) {
      return null;
    }
    GuiContainerImpl bestMatchCloud = null;
    double bestMatchQuota = 0.0;
    LOGGER.fine("findBestMatch:");
    for (GuiContainerImpl cloudGc : connectedPortsByCloudGc.keySet()) {
      Collection<TopologyPort> connectedPorts = connectedPortsByCloudGc.get(cloudGc);
      int matchingConnections = 0;
      for (TopologyPort p : desiredConnectedPorts) {
        if (connectedPorts.contains(p)) {
          matchingConnections++;
        }
      }

      // Share of the desired ports attached to this cloud; 3 of 4 gives 0.75.
      double matchQuota = (double) matchingConnections / desiredConnectedPorts.size();

      LOGGER.log(Level.FINE, "   {0} = {1}", new Object[] { cloudGc, matchQuota });
      // The first cloud examined is taken even at 0, so null comes back only for no desired ports
      // or no clouds. Ties keep the earlier cloud, and HashMap iteration order decides which cloud
      // is earlier.
      if (bestMatchCloud == null || matchQuota > bestMatchQuota) {
        bestMatchCloud = cloudGc;
        bestMatchQuota = matchQuota;
      }
    }
    return bestMatchCloud;
  }

  public static Map<InetAddress, MacAddress> getIpMacAddresses() throws SocketException {
    List<NetworkInterface> nifaces = new ArrayList<>();
    // Walks the interface tree recursively so sub-interfaces are included, not just top-level
    // interfaces.
    new Consumer<Enumeration<NetworkInterface>>() {
      @Override
      public void accept(Enumeration<NetworkInterface> enifaces) {
        while (enifaces.hasMoreElements()) {
          NetworkInterface niface = enifaces.nextElement();
          nifaces.add(niface);
          this.accept(niface.getSubInterfaces());
        }
      }
    }.accept(NetworkInterface.getNetworkInterfaces());

    Map<InetAddress, MacAddress> ipMacAddress = new HashMap<>();
    for (NetworkInterface niface : nifaces) {
      byte[] haddr = niface.getHardwareAddress();
      // Only 6-byte hardware addresses that are not all zero are used. Interfaces without one are
      // skipped.
      if ((haddr == null) || (haddr.length != 6)) {
        continue;
      }
      MacAddress mac = new MacAddress(haddr);
      if (mac.isNullAddress()) {
        continue;
      }
      // Every address of the interface maps to its MAC. An address found on several interfaces
      // keeps the MAC of the last one.
      niface.getInterfaceAddresses().forEach(ifAddress -> ipMacAddress.put(ifAddress.getAddress(), mac));
    }
    return ipMacAddress;
  }

}
