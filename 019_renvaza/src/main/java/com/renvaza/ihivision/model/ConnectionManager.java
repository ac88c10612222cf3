/*
 * Static helpers that rewire, monitor and inspect connection containers in the project model.
 * setEndPoints detaches a connection from its parent and swaps its endpoint links through
 * processEndPoint. It then rebuilds the invisible protocol-link children, re-adds the connection
 * and can fan out parallel connections, calling unlock on the project's write lock in a finally
 * block. monitorConnection pushes polling, interval and history settings onto the two endpoint
 * ports' properties. getConnectionInfo reads those settings back and merges them with the calc
 * helpers into one ConnectionInfo, flagging values that disagree. Delayed property reloads run on
 * one static thread pool, which is rebuilt when the configured size changes and is guarded by a
 * single mutex.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.PortPropertyType;
import com.renvaza.ihivision.model.corba.project.PortRedundancyType;
import com.renvaza.ihivision.model.corba.project.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains some helper functions to manage and edit connections/links.
 */
public class ConnectionManager {
  /**
   * Read once when the class loads, so changing the system property later has no effect. When
   * true, updateProtocolLinks only deletes protocol-link children and never creates new ones.
   */
  private static final boolean SUPPRESS_PROTOCOL_STATUS = SystemPropertyHelper.isSystemPropertySet("ihv.connection.suppressProtocolStatus",
      true,
      false);
  /**
   * Property type names used with findPortProperty or compared with a raw property type name.
   * PORT_REDUNDANCY is also the prefix of the per-protocol names in getRedundancyType.
   */
  private static final String DEVICE = "Device";
  private static final String PORT_LINK = "PortLink";
  public static final String PORT_DUPLEX = "PortDuplex";
  private static final String PORT_SPEED_FLOAT = "PortSpeedFloat";
  private static final String PORT_IN_LOAD = "PortInLoad";
  private static final String PORT_OUT_LOAD = "PortOutLoad";
  private static final String PORT_REDUNDANCY = "PortRedundancy";
  private static final String WLAN_PORT_STATIONS = "WlanPortStations";
  private static final String WLAN_PORT_ACCESS_POINTS = "WlanPortAccessPoints";
  private static final String WLAN_PORT_SNR = "WlanPortSignalNoiseRatio";
  /**
   * Default speed and duplex text in getConnectionInfo, kept when neither endpoint port has a
   * speed or duplex property.
   */
  private static final String UNAVAILABLE = "Unavailable";
  /**
   * Spacing between neighbouring parallel connections in bendParallelConnections. For three
   * parallel connections the offsets are 20, 0 and -20.
   */
  private static final int CONNECTION_OFFSET = 20;

  private static final Logger LOGGER = LogHelper.getMyLogger();

  /**
   * Set new endpoints of connection to given new endpoints. If bendParallelConnections is true, parallel connections between the same endpoints will be displayed bent outward.
   *
   * @param project            project model
   * @param connection         the connection
   * @param newPoint1          new endpoint 1
   * @param newPoint2          new endpoint 2
   * @param bendParallelConnections should the connections be bend outward in parallel cases
   */
  public static void setEndPoints(Project project,
                                  GuiContainerImpl connection,
                                  GuiContainerImpl newPoint1,
                                  GuiContainerImpl newPoint2,
                                  boolean bendParallelConnections) {
    // unlock is called on this lock in the finally block below, whichever way the body exits.
    Lock lock = project.getLock().writeLock();

    // Captured before removal so the connection can be re-added to the same parent once its
    // endpoints are rewired.
    GuiContainerImpl parent = connection.getParentGuiContainer();
    try {
      if (parent != null) {
        // remove connection from all lists of project
        parent.remove(connection, true);
      }

      // Each endpoint link child is put in the slot given by its connection index, so the index
      // must be 0 or 1 or the array store throws. A slot with no link stays null, which
      // processEndPoint treats as no old endpoint. If two links share an index, the later one
      // wins.
      List<GuiContainerImpl> childrenList = connection.getConnectionChildList();
      GuiContainerImpl[] endPoints = new GuiContainerImpl[2];
      for (GuiContainerImpl gc : childrenList) {
        endPoints[gc.getConnectionIndex()] = gc;
      }

      // Each slot is compared with its new endpoint on its own, so an endpoint that is unchanged
      // keeps its existing link.
      processEndPoint(project, connection, endPoints[0], newPoint1);
      processEndPoint(project, connection, endPoints[1], newPoint2);

      // remove redundant ports and create new protoLink ports
      updateProtocolLinks(project, connection);

      // Logged at FINE only, which helps show whether the link children and the total children
      // match after rewiring.
      LOGGER.log(Level.FINE,
          "Connection {0} has {1} endpoints, {2} children",
          new Object[] {connection, childrenList.size(), connection.getChildCount()});

      // Re-added only after the endpoint and protocol-link children have been rebuilt, so the
      // parent sees the finished connection.
      if (parent != null) {
        parent.add(connection, true);
      }

      // bendParallelConnections finds its siblings through the connection's parent, so it runs
      // after the connection is back in that parent.
      if (bendParallelConnections) {
        bendParallelConnections(project, connection);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Removes the existing protocol-links and creates a new protocol-link for every endpoint inside an IP device.
   *
   * @param project    project model
   * @param connection the connection for which protocol-links should be added
   */
  public static void updateProtocolLinks(Project project, GuiContainerImpl connection) {
    // Any child that is not an endpoint link counts as a protocol link. These are all deleted
    // before new ones are built, so calling this method again does not pile up duplicates.
    List<GuiContainerImpl> childrenList = connection.getConnectionChildList();
    List<GuiContainerImpl> nonConnectionChildList = new ArrayList<>(connection.getChildList());
    // find and remove the protoLink ports (non endpoints)
    nonConnectionChildList.removeAll(childrenList);
    for (GuiContainerImpl gc : nonConnectionChildList) {
      project.deleteContainer(gc, true);
    }
    // With suppression on, the connection keeps no protocol links at all.
    if (SUPPRESS_PROTOCOL_STATUS) {
      return;
    }

    // The child list is fetched again, rather than reusing childrenList, after the deletions
    // above.
    for (GuiContainerImpl gc : connection.getConnectionChildList()) {
      if (gc == null) {
        continue;
      }
      // The link child points at the real endpoint container. Only endpoints that sit somewhere
      // inside an IP device get a protocol link.
      gc = gc.getLinkedGuiContainerImpl();
      if (gc != null && gc.isInIpDevice()) {

        // find ip device
        while (gc != null && !gc.isIpDevice()) {
          gc = gc.getParentGuiContainer();
        }
        if (gc != null && gc.isIpDevice()) {
          // find Protocols ModelName
          GuiContainerImpl protocols = gc.findProperty("Protocols");
          if (protocols != null) {
            // The new container is a child of the connection and refers to the device's Protocols
            // property. It is hidden, so it stays in the model but is not drawn.
            GuiContainerImpl protoLink = project.createContainer(connection, protocols, -1, -1, false, true, false, false, false);
            protoLink.setInvisibleGuiContainer(true);
            connection.add(protoLink, true);
          }
        }
      }
    }
  }

  /**
   * Swaps one endpoint slot. Endpoints are compared by identity, so giving the same endpoint again
   * changes nothing. For example, if the old link points to port A and newPoint is port B, then
   * A's properties lose their exported status and A's polling is reset. The old link is deleted,
   * and a new link to B takes over the old slot index. A null newPoint only removes the endpoint.
   * With no old link, the new link keeps whatever index createContainer gives it.
   */
  private static void processEndPoint(Project project,
                                      GuiContainerImpl connection,
                                      GuiContainerImpl oldPointLink,
                                      GuiContainerImpl newPoint) {
    GuiContainerImpl oldPoint = null;
    if (oldPointLink != null) {
      oldPoint = oldPointLink.getLinkedGuiContainerImpl();
    }
    if (newPoint != oldPoint) {
      // remove an valid old end point
      if (oldPoint != null) {
        setExportingOnPortProperties(project, oldPoint, false);
        removePoint(project, oldPoint, oldPointLink);
      }
      // set new valid end point
      if (newPoint != null) {
        // update exporting status of new end point properties (only direct
        // children)
        setExportingOnPortProperties(project, newPoint, true);
        // A new endpoint link is created under the connection and points at the new endpoint.
        GuiContainerImpl gci = project.createContainer(connection, newPoint, -1, -1, false, true);
        if (oldPointLink != null) {
          gci.setConnectionIndex(oldPointLink.getConnectionIndex());
        }
      }
    }
  }

  /**
   * Sets the property exporting status for the given gui container.
   *
   * @param project          project model
   * @param portGc           the gui container where all direct children should get the new exporting status
   * @param isInConnection true if this container is part of a connection
   */
  private static void setExportingOnPortProperties(final Project project,
                                                   final GuiContainerImpl portGc,
                                                   final boolean isInConnection) {
    // Uses the same lock pattern as setEndPoints, with unlock called in finally.
    Lock lock = project.getLock().writeLock();
    try {
      // Endpoints that are not ports, such as whole devices, are left unchanged. For ports, only
      // direct children are updated, not deeper descendants.
      if (!portGc.isPort()) {
        return;
      }

      portGc.getChildList().forEach(child -> project.updateExportingForGuiContainer(child, isInConnection));
    } finally {
      lock.unlock();
    }
  }

  private static void bendParallelConnections(final Project project, final GuiContainerImpl connection) {
    // If the given connection should be bend out in case of parallel connection,
    // search for other parallel connections and bend all in parallel direction
    // out; if not, do nothing.
    GuiContainerImpl parent = connection.getParentGuiContainer();
    // These endpoints are the reference that every sibling connection is compared against.
    GuiContainerConnectionInfo refConnInfo = RemoteProjectUtils.getGuiConnectionInfo(project, parent, connection);
    Map<GuiContainerImpl, Integer> direction = new HashMap<GuiContainerImpl, Integer>();

    // Only siblings under the same parent are checked, and WLAN connections are never bent.
    for (GuiContainerImpl node : parent.getChildList()) {
      if (node.isConnection() && !node.isWlanConnection()) {
        GuiContainerConnectionInfo connInfo = RemoteProjectUtils.getGuiConnectionInfo(project, parent, node);
        // Endpoints are compared by identity, and only two-endpoint connections count. Same order
        // gives direction 1 and reversed order gives -1. The reference connection matches itself
        // in the same order, so it is always in the map.
        if (connInfo.endPoints.length == 2 && refConnInfo.endPoints.length == 2) {
          if ((connInfo.endPoints[0].guiContainer == refConnInfo.endPoints[0].guiContainer)
              && (connInfo.endPoints[1].guiContainer == refConnInfo.endPoints[1].guiContainer)) {
            direction.put(node, 1);
          }
          if ((connInfo.endPoints[0].guiContainer == refConnInfo.endPoints[1].guiContainer)
              && (connInfo.endPoints[1].guiContainer == refConnInfo.endPoints[0].guiContainer)) {
            direction.put(node, -1);
          }
        }
      }
    }

    // A count below 2 means the connection has no parallel partner, so nothing is bent.
    double num = direction.size();
    if (num < 2) {
      return;
    }
    // Offsets are spread around zero. For num = 4 the start is 30, and the connections get 30, 10,
    // -10 and -30, each multiplied by its direction. Because startOffset is cast to int before the
    // multiply, an odd gap like 1.5 * 20 = 30 stays whole, but fractions would be cut off.
    double startOffset = ((num - 1d) / 2d) * (double) CONNECTION_OFFSET;

    // HashMap order is unspecified, so which connection gets which offset can change from call to
    // call.
    for (GuiContainerImpl con : direction.keySet()) {
      // Stored connection attributes are cleared before the new bend offset is written.
      con.removePersistentConnectionAttributes(true);

      int dir = direction.get(con);
      // Reversed connections get the negated offset, because their endpoints are stored in the
      // opposite order.
      int offset = ((int) startOffset * dir);
      con.setBendOffset(0, offset, true);
      startOffset -= (double) CONNECTION_OFFSET;
    }

  }

  /**
   * Queues a delayed reload of one property on both endpoints. The wrapper checks, when it finally
   * runs, whether the pool it was queued on is still the current one. If the pool has been
   * replaced in the meantime, the old pool still drains its queue after shutdown, so the wrapper
   * hands the work to the new pool instead of running it there.
   */
  public static void triggerReloadPropertyTask(final GuiContainerImpl connection,
                                               final String propertyTypeName) {
    synchronized (reloadConnectionThreadPoolExecutorMutex) {
      final ExecutorService executorService = getExecutorService();
      final Runnable task = new Runnable() {
        @Override
        public void run() {
          ConnectionManager.reloadPortProperty(connection, propertyTypeName, true);
        }
      };
      executorService.execute(new Runnable() {
        @Override
        public void run() {
          if (executorService != getExecutorService()) {
            triggerReloadPropertyTask(connection, propertyTypeName);
          } else {
            task.run();
          }
        }

      });
    }

  }

  /**
   * Pool state shared by all callers and guarded by reloadConnectionThreadPoolExecutorMutex.
   * threadPoolExecutor is null before first use and after a shutdown. The size of 20 is only a
   * starting value, replaced when the pool is first created.
   */
  private static ExecutorService threadPoolExecutor;
  private static int maxThreadPoolSize = 20;
  private static final Object reloadConnectionThreadPoolExecutorMutex = new Object();

  private static ExecutorService getExecutorService() {
    synchronized (reloadConnectionThreadPoolExecutorMutex) {
      // A change in the configured size makes the old pool shut down. ThreadPoolExecutor.shutdown
      // still runs the tasks already queued there, and their wrappers move them to the new pool.
      if (threadPoolExecutor != null && maxThreadPoolSize != getThreadPoolSize()) {
        shutdownExecutor();
      }
      if (threadPoolExecutor == null) {
        final ThreadGroup threadGroup = new ThreadGroup("ReloadConnectionsQueue");
        ThreadFactory threadFatory = new ThreadFactory() {
          @Override
          public Thread newThread(Runnable r) {
            return new Thread(threadGroup, r);
          }
        };
        maxThreadPoolSize = getThreadPoolSize();
        LOGGER.info("Creating new ReloadConnectionThreadPool with max. threads: " + maxThreadPoolSize);

        // The core size equals the max size, and the LinkedBlockingQueue is unbounded. Submissions
        // therefore queue instead of being rejected while the pool runs. Core timeout lets idle
        // threads end after 60 seconds.
        ThreadPoolExecutor tp = new ThreadPoolExecutor(maxThreadPoolSize, maxThreadPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        tp.allowCoreThreadTimeOut(true);
        threadPoolExecutor = tp;

        LOGGER.info("Scheduling reloadConnectionPoolTask");

      }
      return threadPoolExecutor;
    }
  }

  /**
   * Starts from the discovery queue's default size and replaces it with the configured value when
   * that parses as an int. Any parse or lookup exception keeps the default. It is read on every
   * getExecutorService call, so a new value applies at the next submission.
   */
  private static int getThreadPoolSize() {
    int _maxThreadPoolSize = HiVisionDeviceDiscoveryQueue.getDefaultThreadPoolSize();
    try {
      _maxThreadPoolSize = Integer.parseInt(HiVisionDeviceDiscoveryQueue.MAX_THREADPOOL_SIZE.getValue());
    } catch (Exception e) {
      ;
    }
    return _maxThreadPoolSize;
  }

  /**
   * Expects threadPoolExecutor to be non-null; the only caller checks this first. Clearing the
   * field makes the next getExecutorService build a new pool.
   */
  private static void shutdownExecutor() {
    synchronized (reloadConnectionThreadPoolExecutorMutex) {
      LOGGER.info("Shutting down connection reload threadpool (all scheduled tasks will be executed normally)");
      threadPoolExecutor.shutdown();

      threadPoolExecutor = null;
      LOGGER.info("Stopping threadpool refresh connections task");
    }
  }

  /**
   * The first two connection children are taken as the endpoint links. Fewer than two children
   * raises an exception, which is caught, and an unlinked endpoint returns early. Either way,
   * nothing is reloaded unless both endpoints resolve. Only port endpoints that have the named
   * property are reloaded. A failure on one port is ignored, so the other port is still tried.
   */
  public static void reloadPortProperty(GuiContainerImpl connection, String propertyTypeName, boolean delayed) {
    if (connection == null || !connection.isConnection()) {
      return;
    }

    List<GuiContainerImpl> children = connection.getConnectionChildList();
    GuiContainerImpl ports[] = new GuiContainerImpl[2];

    try {
      // Find end points
      for (int i = 0; i < ports.length; i++) {
        ports[i] = children.get(i);
        ports[i] = ports[i].getLinkedGuiContainerImpl();
        if (ports[i] == null) {
          return;
        }
      }
      for (int i = 0; i < ports.length; i++) {
        if (ports[i].isPort()) {
          ModelContainer mc = ports[i].getModelContainer();
          ModelContainer portVar = mc.getProperty(propertyTypeName);
          if (portVar != null) {
            try {
              HiVisionModel.instance().runGetValue(portVar, null, delayed);
            } catch (Exception ex) {
              ; // ignore
            }
          }
        }
      }
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Reloads link and redundancy values with delayed false, and only then recomputes the connection
   * state from them.
   */
  public static void reloadConnectionState(GuiContainerImpl connection) {
    reloadPortProperty(connection, PORT_LINK, false);
    reloadPortProperty(connection, PORT_REDUNDANCY, false);
    connection.calcConnectionState();
  }

  /**
   * With null monitorData every kind of polling is off, the interval is 30 and no history is kept.
   * The same call therefore also turns monitoring off.
   */
  public static void monitorConnection(GuiContainerImpl connection, MonitorConnectionData monitorData) {
    boolean pollingPortLink = false;
    boolean pollingPortLoad = false;
    boolean pollingPortRedundancy = false;
    boolean pollingPortWlan = false;
    boolean pollingPortWlanSnr = false;
    int recordLinkHistory = 0;
    int recordLoadHistory = 0;
    int recordSnrHistory = 0;
    int pollingInterval = 30;
    boolean isWlanConnection = false;

    if (monitorData != null) {
      pollingPortLink = monitorData.pollingPortLink;
      pollingPortLoad = monitorData.pollingPortLoad;
      pollingPortRedundancy = monitorData.pollingPortRedundancy;
      pollingPortWlan = monitorData.pollingPortWlan;
      pollingPortWlanSnr = monitorData.pollingPortWlanSnr;
      recordLinkHistory = monitorData.recordLinkHistoryBufferSize;
      recordLoadHistory = monitorData.recordLoadHistoryBufferSize;
      recordSnrHistory = monitorData.recordSnrHistoryBufferSize;
      pollingInterval = monitorData.pollingInterval;
    }

    // True when any kind of polling is requested. It decides whether the endpoint link children
    // forward status.
    boolean monitorConnection = pollingPortLink | pollingPortLoad | pollingPortRedundancy | pollingPortWlan | pollingPortWlanSnr;

    if (connection == null || !connection.isConnection()) {
      return;
    }
    List<GuiContainerImpl> children = connection.getConnectionChildList();
    GuiContainerImpl ports[] = new GuiContainerImpl[2];

    try {
      // Find end points
      for (int i = 0; i < ports.length; i++) {
        ports[i] = children.get(i);
        // The forward flag goes on the link child, while the endpoint port itself is set to not
        // forward below. If a later step fails, links handled earlier keep the new flag.
        ports[i].setForwardStatus(monitorConnection);
        ports[i] = ports[i].getLinkedGuiContainerImpl();
        if (ports[i] == null) {
          return;
        }
        // The whole connection counts as WLAN if either endpoint is a WLAN port.
        if (ports[i].isWlanPort()) {
          isWlanConnection = true;
        }
      }
      for (int i = 0; i < ports.length; i++) {
        if (ports[i].isPort()) {
          ports[i].setForwardStatus(false);
        }
      }
    } catch (Exception e) {
      return;
    }

    GuiContainerImpl inLoads[] = new GuiContainerImpl[ports.length];
    GuiContainerImpl outLoads[] = new GuiContainerImpl[ports.length];
    GuiContainerImpl snrs[] = new GuiContainerImpl[ports.length];

    for (int i = 0; i < ports.length; i++) {
      // Endpoints without a property type object are skipped, so their load and SNR slots stay
      // null.
      if (ports[i].getPropertyTypeObject() == null) {
        continue;
      }
      if (ports[i].isPort()) {
        inLoads[i] = ports[i].findPortProperty(PORT_IN_LOAD);
        outLoads[i] = ports[i].findPortProperty(PORT_OUT_LOAD);
        snrs[i] = null;
        if (isWlanConnection) {
          pollProperty(ports[i], WLAN_PORT_STATIONS, pollingPortWlan, pollingInterval, false, 0);
          pollProperty(ports[i], WLAN_PORT_ACCESS_POINTS, pollingPortWlan, pollingInterval, false, 0);
          pollProperty(ports[i], WLAN_PORT_SNR, pollingPortWlanSnr, pollingInterval, false, 0);
          snrs[i] = ports[i].findPortProperty(WLAN_PORT_SNR);
        }

        // Link polling always records history with the link buffer size. Redundancy polling is
        // only set up when at least one redundancy protocol property is present.
        pollProperty(ports[i], PORT_LINK, pollingPortLink, pollingInterval, true, recordLinkHistory);
        GuiContainerImpl portRed = ports[i].findPortProperty(PORT_REDUNDANCY);
        if (portRed != null && getRedundancyType(ports[i]) != 0) {
          pollProperty(ports[i], PORT_REDUNDANCY, pollingPortRedundancy, pollingInterval, false, 0);
        }
      } else if (ports[i].getRawPropertyTypeName().equals(DEVICE)) {
        ;
      }
    }

    // Load is polled crosswise: endpoint 0's in-load, or, if it has none, endpoint 1's out-load. A
    // WLAN SNR property on that side replaces the load polling and uses the SNR history size.
    if (snrs[0] != null) {
      pollLoadProperty(snrs[0], null, pollingPortWlanSnr, pollingInterval, true, recordSnrHistory);
    } else {
      pollLoadProperty(inLoads[0], outLoads[1], pollingPortLoad, pollingInterval, true, recordLoadHistory);
    }

    if (snrs[1] != null) {
      pollLoadProperty(snrs[1], null, pollingPortWlanSnr, pollingInterval, true, recordSnrHistory);
    } else {
      pollLoadProperty(inLoads[1], outLoads[0], pollingPortLoad, pollingInterval, true, recordLoadHistory);
    }
  }

  /**
   * Returns the endpoint container for slot 0 or 1, following its link. Any other slot number, a
   * missing child or any exception gives null.
   */
  static GuiContainerImpl getPort(GuiContainerImpl connection, int portNo) {
    if (connection == null || !connection.isConnection()) {
      return null;
    }

    if (portNo < 0 || portNo > 1) {
      return null;
    }

    try {
      GuiContainerImpl port = connection.getConnectionChildList().get(portNo);
      if (port == null) {
        return null;
      }

      return port.getLinkedGuiContainerImpl();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Every field starts at the value for no connection: no polling, a 30-second interval and no
   * history. Invalid or half-linked connections return these values unchanged.
   */
  public static ConnectionInfo getConnectionInfo(GuiContainerImpl connection) {
    ConnectionInfo ret = new ConnectionInfo();

    ret.isConnection = false;
    ret.portTypePort1 = PortType.PT_OTHER;
    ret.portTypePort2 = PortType.PT_OTHER;
    ret.propertiesPort1 = 0;
    ret.propertiesPort2 = 0;
    ret.redundancyType = 0;
    ret.duplex = UNAVAILABLE;
    ret.speed = UNAVAILABLE;
    ret.pollingPortLink = false;
    ret.pollingPortLoad = false;
    ret.pollingPortRedundancy = false;
    ret.pollingPortWlan = false;
    ret.pollingPortWlanSnr = false;
    ret.pollingInterval = 30;
    ret.recordLinkHistoryRingbufferSize = 0;
    ret.recordLoadHistoryRingbufferSize = 0;
    ret.recordSnrHistoryRingbufferSize = 0;

    if (connection == null || !connection.isConnection()) {
      return ret;
    }
    List<GuiContainerImpl> children = connection.getConnectionChildList();
    GuiContainerImpl port1;
    GuiContainerImpl port2;

    // Fewer than two children throw here and return the defaults.
    try {
      port1 = children.get(0);
      port2 = children.get(1);
      port1 = port1.getLinkedGuiContainerImpl();
      port2 = port2.getLinkedGuiContainerImpl();
      if (port1 == null || port2 == null) {
        return ret;
      }
    } catch (Exception e) {
      return ret;
    }

    // Polling flags are three-state while they are merged: -1 means not seen yet, 1 means on
    // everywhere, and 0 means off or mixed.
    ret.isConnection = true;
    int pollingPortLink = -1;
    int pollingPortLoad = -1;
    int pollingPortRedundancy = -1;
    int pollingPortWlan = -1;
    int pollingPortWlanSnr = -1;
    ret.recordLinkHistoryRingbufferSize = -1;
    ret.recordLoadHistoryRingbufferSize = -1;
    ret.recordSnrHistoryRingbufferSize = -1;
    ret.pollingInterval = -1;
    GuiContainerImpl inLoad1 = null;
    GuiContainerImpl outLoad1 = null;
    GuiContainerImpl inLoad2 = null;
    GuiContainerImpl outLoad2 = null;
    GuiContainerImpl snr1 = null;
    GuiContainerImpl snr2 = null;
    boolean isWlanConnection = false;

    // Bool is a mutable holder, so the calc helpers can clear a flag the caller still reads.
    // monitorValuesAreEqual is shared by the interval and history merges.
    Bool monitorValuesAreEqual = new Bool(true);
    Bool pollingPortLinkValuesAreEqual = new Bool(true);
    Bool pollingPortLoadValuesAreEqual = new Bool(true);
    Bool pollingPortRedundancyValuesAreEqual = new Bool(true);
    Bool pollingPortWlanValuesAreEqual = new Bool(true);
    Bool pollingPortWlanSnrValuesAreEqual = new Bool(true);

    // Either endpoint being a WLAN port makes the WLAN properties of both ports count.
    if (port1 != null && port1.getPropertyTypeObject() != null && port1.isWlanPort()) {
      isWlanConnection = true;
    }
    if (port2 != null && port2.getPropertyTypeObject() != null && port2.isWlanPort()) {
      isWlanConnection = true;
    }

    if (port1 != null && port1.getPropertyTypeObject() != null) {
      if (port1.isPort()) {
        ret.portTypePort1 = PortType.PT_PORT;
        GuiContainerImpl speed, duplex;

        // Speed and duplex are taken from port 1 and then overwritten by port 2 when port 2 has
        // them.
        if ((speed = port1.findPortProperty(PORT_SPEED_FLOAT)) != null) {
          ret.speed = speed.getValue();
        }
        if ((duplex = port1.findPortProperty(PORT_DUPLEX)) != null) {
          ret.duplex = duplex.getValue();
        }
        if ((inLoad1 = port1.findPortProperty(PORT_IN_LOAD)) != null) {
          // Each present property sets the bit at its PortPropertyType position in the endpoint's
          // property mask.
          ret.propertiesPort1 |= 1 << PortPropertyType.PT_IN_LOAD.value();
        }
        if ((outLoad1 = port1.findPortProperty(PORT_OUT_LOAD)) != null) {
          ret.propertiesPort1 |= 1 << PortPropertyType.PT_OUT_LOAD.value();
        }

        GuiContainerImpl link1;
        if ((link1 = port1.findPortProperty(PORT_LINK)) != null) {
          ret.propertiesPort1 |= 1 << PortPropertyType.PT_LINK.value();
          ModelContainer mc = link1.getModelContainer();
          pollingPortLink = calcPolling(pollingPortLink, mc.isPolling(), pollingPortLinkValuesAreEqual);
          ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          ret.recordLinkHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordLoadHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
        }
        GuiContainerImpl portRed;
        if ((portRed = port1.findPortProperty(PORT_REDUNDANCY)) != null) {
          // When both ports have redundancy, port 2's redundancy type replaces port 1's.
          ret.redundancyType = getRedundancyType(port1);
          if (ret.redundancyType != 0) {
            ModelContainer mc = portRed.getModelContainer();
            pollingPortRedundancy = calcPolling(pollingPortRedundancy, mc.isPolling(), pollingPortRedundancyValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
        }
        if (isWlanConnection) {
          GuiContainerImpl stations;
          if ((stations = port1.findPortProperty(WLAN_PORT_STATIONS)) != null) {
            ModelContainer mc = stations.getModelContainer();
            pollingPortWlan = calcPolling(pollingPortWlan, mc.isPolling(), pollingPortWlanValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
          GuiContainerImpl accessPoints;
          if ((accessPoints = port1.findPortProperty(WLAN_PORT_ACCESS_POINTS)) != null) {
            ModelContainer mc = accessPoints.getModelContainer();
            pollingPortWlan = calcPolling(pollingPortWlan, mc.isPolling(), pollingPortWlanValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
          if ((snr1 = port1.findPortProperty(WLAN_PORT_SNR)) != null) {
            ModelContainer mc = snr1.getModelContainer();
            pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, mc.isPolling(), pollingPortWlanSnrValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
        }
      } else if (port1.getRawPropertyTypeName().equals(DEVICE)) {
        // A device endpoint only records its type and adds no properties.
        ret.portTypePort1 = PortType.PT_DEVICE;
      }
    }
    if (port2 != null && port2.getPropertyTypeObject() != null) {
      if (port2.isPort()) {
        ret.portTypePort2 = PortType.PT_PORT;
        GuiContainerImpl speed, duplex;
        if ((speed = port2.findPortProperty(PORT_SPEED_FLOAT)) != null) {
          ret.speed = speed.getValue();
        }
        if ((duplex = port2.findPortProperty(PORT_DUPLEX)) != null) {
          ret.duplex = duplex.getValue();
        }
        if ((inLoad2 = port2.findPortProperty(PORT_IN_LOAD)) != null) {
          ret.propertiesPort2 |= 1 << PortPropertyType.PT_IN_LOAD.value();
        }
        if ((outLoad2 = port2.findPortProperty(PORT_OUT_LOAD)) != null) {
          ret.propertiesPort2 |= 1 << PortPropertyType.PT_OUT_LOAD.value();
        }
        GuiContainerImpl link2;
        if ((link2 = port2.findPortProperty(PORT_LINK)) != null) {
          ret.propertiesPort2 |= 1 << PortPropertyType.PT_LINK.value();
          ModelContainer mc = link2.getModelContainer();
          pollingPortLink = calcPolling(pollingPortLink, mc.isPolling(), pollingPortLinkValuesAreEqual);
          ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          if (ret.recordLinkHistoryRingbufferSize <= 0) {
            ret.recordLinkHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordLoadHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
          }
        }
        GuiContainerImpl portRed;
        if ((portRed = port2.findPortProperty(PORT_REDUNDANCY)) != null) {
          ret.redundancyType = getRedundancyType(port2);
          if (ret.redundancyType != 0) {
            ModelContainer mc = portRed.getModelContainer();
            pollingPortRedundancy = calcPolling(pollingPortRedundancy, mc.isPolling(), pollingPortRedundancyValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
        }
        if (isWlanConnection) {
          GuiContainerImpl stations;
          if ((stations = port2.findPortProperty(WLAN_PORT_STATIONS)) != null) {
            ModelContainer mc = stations.getModelContainer();
            pollingPortWlan = calcPolling(pollingPortWlan, mc.isPolling(), pollingPortWlanValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
          GuiContainerImpl accessPoints;
          if ((accessPoints = port2.findPortProperty(WLAN_PORT_ACCESS_POINTS)) != null) {
            ModelContainer mc = accessPoints.getModelContainer();
            pollingPortWlan = calcPolling(pollingPortWlan, mc.isPolling(), pollingPortWlanValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
          if ((snr2 = port2.findPortProperty(WLAN_PORT_SNR)) != null) {
            ModelContainer mc = snr2.getModelContainer();
            pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, mc.isPolling(), pollingPortWlanSnrValuesAreEqual);
            ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
          }
        }
      } else if (port2.getRawPropertyTypeName().equals(DEVICE)) {
        ret.portTypePort2 = PortType.PT_DEVICE;
      }
    }

    // Load for each direction is taken from one property only: port 1's in-load or, if missing,
    // port 2's out-load. This is the same crosswise choice that monitorConnection makes.
    if (inLoad1 != null) {
      ModelContainer mc = inLoad1.getModelContainer();
      pollingPortLoad = calcPolling(pollingPortLoad, mc.isPolling(), pollingPortLoadValuesAreEqual);
      ret.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordLoadHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
      ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
    } else if (outLoad2 != null) {
      ModelContainer mc = outLoad2.getModelContainer();
      pollingPortLoad = calcPolling(pollingPortLoad, mc.isPolling(), pollingPortLoadValuesAreEqual);
      ret.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordLoadHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
      ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
    }
    if (inLoad2 != null) {
      ModelContainer mc = inLoad2.getModelContainer();
      pollingPortLoad = calcPolling(pollingPortLoad, mc.isPolling(), pollingPortLoadValuesAreEqual);
      ret.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordLoadHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
      ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
    } else if (outLoad1 != null) {
      ModelContainer mc = outLoad1.getModelContainer();
      pollingPortLoad = calcPolling(pollingPortLoad, mc.isPolling(), pollingPortLoadValuesAreEqual);
      ret.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordLoadHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
      ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
    }
    // SNR history and interval are merged from both ports, separately from load.
    if (snr1 != null) {
      ModelContainer mc = snr1.getModelContainer();
      pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, mc.isPolling(), pollingPortWlanSnrValuesAreEqual);
      ret.recordSnrHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordSnrHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
      ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
    }
    if (snr2 != null) {
      ModelContainer mc = snr2.getModelContainer();
      pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, mc.isPolling(), pollingPortWlanSnrValuesAreEqual);
      ret.recordSnrHistoryRingbufferSize = calcRecordHistoryRingbufferSize(ret.recordSnrHistoryRingbufferSize, mc.isPolling(), mc.getRecordHistoryRingbufferSize(), monitorValuesAreEqual);
      ret.pollingInterval = calcPollingInterval(ret.pollingInterval, mc.isPolling(), mc.getPollingInterval(), monitorValuesAreEqual);
    }

    // Only polling that is on for every property seen counts as true; mixed or unseen gives false.
    ret.pollingPortLink = pollingPortLink == 1;
    ret.pollingPortLoad = pollingPortLoad == 1;
    ret.pollingPortRedundancy = pollingPortRedundancy == 1;
    ret.pollingPortWlan = pollingPortWlan == 1;
    ret.pollingPortWlanSnr = pollingPortWlanSnr == 1;
    // A -1 left over means no polling property was seen, which is reported as 0.
    if (ret.recordLinkHistoryRingbufferSize < 0) {
      ret.recordLinkHistoryRingbufferSize = 0;
    }
    if (ret.recordLoadHistoryRingbufferSize < 0) {
      ret.recordLoadHistoryRingbufferSize = 0;
    }
    if (ret.recordSnrHistoryRingbufferSize < 0) {
      ret.recordSnrHistoryRingbufferSize = 0;
    }
    if (ret.pollingInterval < 0) {
      ret.pollingInterval = 0;
    }
    // With nothing polled, the interval goes back to the same 30-second default used for
    // non-connections.
    if (pollingPortLink != 1 && pollingPortLoad != 1 && pollingPortRedundancy != 1 && pollingPortWlan != 1 && pollingPortWlanSnr != 1) {
      ret.pollingInterval = 30;
    }

    ret.monitorValuesAreEqual = monitorValuesAreEqual.val;

    return ret;
  }

  /**
   * Merge rule shared by all three calc helpers. Properties that are not polling are ignored. The
   * first value seen is taken over from -1. A value that differs collapses the result to 0 and
   * clears the equality flag. For example, intervals 30 then 30 give 30, while 30 then 60 give 0
   * with the flag false.
   */
  private static int calcRecordHistoryRingbufferSize(int oldValue, boolean isPolling, int propertyValue, Bool monitorValuesAreEqual) {
    if (!isPolling) {
      return oldValue;
    }
    if (oldValue == -1) {
      return propertyValue;
    }
    if (oldValue != propertyValue) {
      monitorValuesAreEqual.val = false;
    }
    return oldValue == propertyValue ? oldValue : 0;
  }

  /**
   * Intervals follow the same rule as history sizes, and conflicts feed the same equality flag.
   */
  private static int calcPollingInterval(int oldValue, boolean isPolling, int propertyValue, Bool monitorValuesAreEqual) {
    return calcRecordHistoryRingbufferSize(oldValue, isPolling, propertyValue, monitorValuesAreEqual);
  }

  /**
   * Every property counts here, polling or not, with true as 1 and false as 0. For example, on and
   * then off gives 0.
   */
  private static int calcPolling(int oldValue, boolean propertyValue, Bool monitorValuesAreEqual) {
    return calcRecordHistoryRingbufferSize(oldValue, true, propertyValue ? 1 : 0, monitorValuesAreEqual);
  }

  /**
   * The released endpoint forwards status again and gets its polling reset before its link is
   * deleted.
   */
  private static void removePoint(Project project, GuiContainerImpl point, GuiContainerImpl pointLink) {
    if (point != null) {
      point.setForwardStatus(true);
      resetPollProperties(point);
    }
    if (pointLink != null) {
      project.deleteContainer(pointLink, false);
    }
  }

  /**
   * Each redundancy protocol sub-property that is present adds 1 shifted by its PortRedundancyType
   * value, giving a mask of the protocols present. A result of 0 means none were found, and
   * callers then skip redundancy polling.
   */
  private static int getRedundancyType(GuiContainerImpl portRed) {
    int ret = 0;
    ret += getRedundancyType(portRed, PORT_REDUNDANCY + ";HiperRingStatus", PortRedundancyType.RT_HIPER_RING.value());
    ret += getRedundancyType(portRed, PORT_REDUNDANCY + ";SpanningTreeStatus", PortRedundancyType.RT_SPANNING_TREE.value());
    ret += getRedundancyType(portRed, PORT_REDUNDANCY + ";RapidSpanningTreeStatus", PortRedundancyType.RT_RAPID_SPANNING_TREE.value());
    ret += getRedundancyType(portRed, PORT_REDUNDANCY + ";RingCouplingStatus", PortRedundancyType.RT_RING_COUPLING.value());
    ret += getRedundancyType(portRed, PORT_REDUNDANCY + ";DualHomingPortStatus", PortRedundancyType.RT_DUAL_HOMING.value());
    ret += getRedundancyType(portRed, PORT_REDUNDANCY + ";LinkBackupStatus", PortRedundancyType.RT_LINK_BACKUP.value());
    return ret;
  }

  /**
   * The protocol argument is the combined "PortRedundancy;..." name, passed unchanged to
   * findPortProperty.
   */
  private static int getRedundancyType(GuiContainerImpl portRed, String protocol, int bitNumber) {
    GuiContainerImpl gc = portRed.findPortProperty(protocol);
    if (gc != null) {
      return (1 << bitNumber);
    }
    return 0;
  }

  /**
   * Does nothing when the port lacks the property. Otherwise it forces the property to work out
   * its own status, and plain properties also forward status to match their parent.
   */
  private static void pollProperty(GuiContainerImpl guiContainer, String property, boolean pollProperties, int pollingInterval, boolean setHistory, int recordHistoryRingbufferSize) {
    GuiContainerImpl gc = guiContainer.findPortProperty(property);
    if (gc != null) {
      ModelStatus ms = gc.getModelStatus();
      if (ms != null) {
        ms.setDetermineStatus(true); // force calculation of status
      }
      ModelContainer mc = gc.getModelContainer();
      if (mc != null) {
        if (mc.isProperty()) {
          gc.setForwardStatus(true); // property status is always same as parent
          // container status
        }
        pollProperty(mc, pollProperties, pollingInterval, setHistory, recordHistoryRingbufferSize);
      }
    }
  }

  /**
   * User polling is always set. Interval and re-enabling happen only when polling is turned on, so
   * turning it off keeps the old interval. History is written only when setHistory is true.
   */
  private static void pollProperty(ModelContainer property, boolean pollProperties, int pollingInterval, boolean setHistory, int recordHistoryRingbufferSize) {
    property.setUserPolling(pollProperties);
    if (pollProperties) {
      for (ModelContainer child : property.getAllChildrenRecursive(false)) {
        child.setPollingTemporarilyDisabled(false);
      }
      property.setPollingInterval(pollingInterval);
      property.setPollingTemporarilyDisabled(false);
    }
    if (setHistory) {
      property.setRecordHistoryRingbufferSize(recordHistoryRingbufferSize);
    }
  }

  /**
   * The second container is used only when the first is null. Its model status is dereferenced
   * without a null check, unlike pollProperty.
   */
  private static void pollLoadProperty(GuiContainerImpl inLoad, GuiContainerImpl otherOutLoad, boolean pollProperties, int pollingInterval, boolean setHistory, int recordLoadHistory) {
    if (inLoad != null) {
      pollProperty(inLoad.getModelContainer(), pollProperties, pollingInterval, true, recordLoadHistory);
      inLoad.getModelStatus().setDetermineStatus(true); // force calculation of
      // status
      inLoad.setForwardStatus(true); // property status is always same as parent
      // container status
    } else if (otherOutLoad != null) {
      pollProperty(otherOutLoad.getModelContainer(), pollProperties, pollingInterval, true, recordLoadHistory);
      otherOutLoad.getModelStatus().setDetermineStatus(true);
      otherOutLoad.setForwardStatus(true);
    }
  }

  /**
   * The first call passes an empty name, which resolveses in resetPollProperty to the endpoint
   * container itself rather than one of its properties.
   */
  public static void resetPollProperties(GuiContainerImpl point) {
    resetPollProperty(point, "");
    resetPollProperty(point, PORT_LINK);
    resetPollProperty(point, PORT_IN_LOAD);
    resetPollProperty(point, PORT_OUT_LOAD);
    resetPollProperty(point, PORT_REDUNDANCY);
    resetPollProperty(point, WLAN_PORT_STATIONS);
    resetPollProperty(point, WLAN_PORT_ACCESS_POINTS);
    resetPollProperty(point, WLAN_PORT_SNR);
  }

  /**
   * Resets to the baseline: user polling off, a 60-second interval and no history. Containers go
   * back to working out their own status, while properties rely on their parent's status. Nothing
   * changes when the status or model container is missing.
   */
  private static void resetPollProperty(GuiContainerImpl guiContainer, String property) {
    if (guiContainer == null) {
      return;
    }
    GuiContainerImpl gc = property.length() == 0 ? guiContainer : guiContainer.findPortProperty(property);
    if (gc != null) {
      ModelStatus ms = gc.getModelStatus();
      ModelContainer mc = gc.getModelContainer();
      if (ms != null && mc != null) {
        boolean isContainer = !mc.isProperty();
        ms.setDetermineStatus(isContainer); // Property status is always calculated with parent container status
        gc.setForwardStatus(true);

        mc.setUserPolling(false);
        mc.setPollingInterval(60);
        mc.setRecordHistoryRingbufferSize(0);
      }
    }
  }

  /**
   * Mutable boolean holder, so the calc helpers can report a mismatch back to getConnectionInfo
   * through a parameter.
   */
  private static class Bool {
    boolean val;

    Bool(boolean val) {
      this.val = val;
    }

  }
}
