/*
 * Static helpers keep a connection container's two endpoint children, its hidden protocol links,
 * the offsets of parallel connections and the polling settings of the linked ports in step.
 * setEndPoints detaches the connection from its parent, replaces each endpoint through
 * processEndPoint, rebuilds the protocol links through updateProtocolLinks, reattaches the
 * connection and, if asked, spreads parallel connections apart. Reload requests run on one static
 * thread pool, guarded by a single mutex, which is replaced when the configured pool size changes.
 * monitorConnection writes polling and history settings into the port properties, and
 * getConnectionInfo reads them back, merging the per-port values through
 * calcRecordHistoryRingbufferSize with a mutable Bool that records any disagreement.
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
 * Utility class managing functionality related to connections between {@code GuiContainerImpl} objects.
 *
 */
public class ConnectionManager {

    /** When set, no protocol links are created as children of connections. */
    private static final boolean SUPPRESS_PROTOCOL_STATUS =
            (Boolean) SystemPropertyHelper.isSystemPropertySet("ihv.connection.suppressProtocolStatus", true, false);

    /**
     * Property type names handed to findPortProperty on linked ports; DEVICE is instead compared
     * with getRawPropertyTypeName, and PORT_REDUNDANCY also prefixes the status names looked up in
     * getRedundancyType.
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
     * Reported as duplex and speed by getConnectionInfo when no port supplies a value.
     */
    private static final String UNAVAILABLE = "Unavailable";
    /**
     * Spacing between neighbouring parallel connections, in the units setBendOffset takes;
     * bendParallelConnections multiplies it to centre the group.
     */
    private static final int CONNECTION_OFFSET = 20;
    private static final Logger LOGGER = LogHelper.getMyLogger();
    /**
     * Size the current pool was built with; getExecutorService compares it with getThreadPoolSize
     * to detect a changed setting, and overwrites it whenever a new pool is built.
     */
    private static int maxThreadPoolSize = 20;
    /**
     * Created lazily by getExecutorService and set to null by shutdownExecutor; it is read and
     * written only inside the mutex below.
     */
    private static ExecutorService threadPoolExecutor = null;
    /**
     * Guards threadPoolExecutor and maxThreadPoolSize; the synchronized blocks nest through
     * getExecutorService and shutdownExecutor, which Java's reentrant monitors allow.
     */
    private static final Object reloadConnectionThreadPoolExecutorMutex = new Object();

    /**
     * Replace the end points of a connection with new endpoints. If the new end points are a null
     * then the current endpoints will be removed.
     *
     * @param project The project owning the connection.
     * @param connection The connection {@code GuiContainerImpl}.
     * @param endPoint1  (Optional) The first endpoint.
     * @param endPoint2  (Optional) The second endpoint.
     * @param bend Offset parallel connections if true.
     */
    public static void setEndPoints(Project project, GuiContainerImpl connection,
                                    GuiContainerImpl endPoint1, GuiContainerImpl endPoint2, boolean bend) {
        Lock lock = project.getLock().writeLock();
        // The parent is captured before the removal so the same parent can receive the connection
        // again once its endpoints are rebuilt.
        GuiContainerImpl parentGuiContainer = connection.getParentGuiContainer();
        try {
            if (parentGuiContainer != null) {
                // The connection is taken out of its parent for the rebuild and put back at the
                // add below; with no parent, both steps are skipped.
                parentGuiContainer.remove(connection, true);
            }

            List<GuiContainerImpl> connectionChildList = connection.getConnectionChildList();
            //The connection index is used to identify the end points models
            GuiContainerImpl[] endPoints = new GuiContainerImpl[2];
            //Index the current end points.
            for (GuiContainerImpl endPoint : connectionChildList) {
                // The connection index picks the slot, so it must be 0 or 1, or the array store
                // throws; two children with the same index leave only the later one in the slot.
                endPoints[endPoint.getConnectionIndex()] = endPoint;
            }

            // Slot 0 is paired with endPoint1 and slot 1 with endPoint2; an empty slot passes
            // null, which processEndPoint treats as no current endpoint.
            processEndPoint(project, connection, endPoints[0], endPoint1);
            processEndPoint(project, connection, endPoints[1], endPoint2);
            // Protocol links depend on what the endpoints are linked to, so they are rebuilt only
            // after both endpoints are replaced.
            updateProtocolLinks(project, connection);

            LOGGER.log(Level.FINE, "Connection {0} has {1} endpoints, {2} children",
                    new Object[] {connection, connectionChildList.size(), connection.getChildCount()});

            if (parentGuiContainer != null) {
                parentGuiContainer.add(connection, true);
            }

            // Bending reads the connection's parent and iterates its children, so it runs after
            // the connection has been added back.
            if (bend) {
                bendParallelConnections(project, connection);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Updates the children of the connection to represent the endpoints between the connected devices.
     *
     * @param project The project owning the connection.
     * @param connection The connection {@code GuiContainerImpl}.
     */
    public static void updateProtocolLinks(Project project, GuiContainerImpl connection) {
        // remove not existing links

        List<GuiContainerImpl> connectionChildList = connection.getConnectionChildList();
        // Every child that is not an endpoint is treated as a protocol link from an earlier run; a
        // copy is taken so that removeAll does not change the connection's own child list.
        List<GuiContainerImpl> guiContainers = new ArrayList<GuiContainerImpl>(connection.getChildList());
        guiContainers.removeAll(connectionChildList);
        for (GuiContainerImpl guiContainer : guiContainers) {
            // Old links are deleted before any new one is created, so repeated calls do not pile
            // up duplicate links.
            project.deleteContainer(guiContainer, true);
        }

        // With the suppress switch set, the old links are still removed above but none are
        // created.
        if (SUPPRESS_PROTOCOL_STATUS) {
            return;
        }

        // create new links
        for (GuiContainerImpl guiContainer : connection.getConnectionChildList()) {
            if (guiContainer == null) {
                continue;
            }

            // get the GuiContainer in the physical structure the connection end point is linked to
            GuiContainerImpl linkedGuiContainer = guiContainer.getLinkedGuiContainerImpl();
            // Endpoints that are unlinked or whose target lies outside an IP device get no
            // protocol link.
            if (linkedGuiContainer == null || !linkedGuiContainer.isInIpDevice()) {
                continue;
            }

            // find the IP Device the linked GuiContainer is in
            while (linkedGuiContainer != null && !linkedGuiContainer.isIpDevice()) {
                // Walks up the parent chain until it reaches the enclosing IP device; the loop
                // ends with null if the chain runs out first.
                linkedGuiContainer = linkedGuiContainer.getParentGuiContainer();
            }

            // if IP Device found, add Protocols link as child of the connection
            if (linkedGuiContainer != null && linkedGuiContainer.isIpDevice()) {
                // The link points at the device's "Protocols" property; a device without it gets
                // no link.
                GuiContainerImpl protocols = linkedGuiContainer.findProperty("Protocols");
                if (protocols != null) {
                    // A new container is created under the connection that refers to the Protocols
                    // property; two endpoints in the same device each create a link of their own.
                    GuiContainerImpl link = project.createContainer(connection, protocols, -1, -1 , false, true, false, false, false);
                    // Hidden so that the link does not show up as a visible child of the
                    // connection.
                    link.setInvisibleGuiContainer(true);
                    connection.add(link, true);
                }
            }
        }
    }

    /**
     * Replaces one endpoint: it compares what the current endpoint links to with the requested
     * target, by reference. Example: current endpoint linked to port A and new target port B, so
     * A's polling is reset, the old endpoint child is deleted, and a new child linked to B is
     * created.
     */
    private static void processEndPoint(Project project, GuiContainerImpl connection, GuiContainerImpl endPoint, GuiContainerImpl newEndPoints) {
        //The end point linked a physical property.
        GuiContainerImpl endPointLink = null;
        if (endPoint != null) {
            endPointLink = endPoint.getLinkedGuiContainerImpl();
        }
        //This is the same end point and do nothing.
        if (newEndPoints == endPointLink) {
            return;
        }

        //The old physical link
        if (endPointLink != null) {
            // The old port is reset first, so it stops polling for this connection before the new
            // endpoint is made.
            removePoint(project, endPointLink, endPoint);
        }
        //The new physical link
        if (newEndPoints != null) {
            // The new endpoint becomes a child of the connection that is linked to the requested
            // physical container.
            GuiContainerImpl linkContainer = project.createContainer(connection, newEndPoints, -1, -1, false, true);
            //Add the end point name
            if (endPoint != null) {
                // Keeps the slot of the replaced endpoint; when there was none, the index is
                // whatever createContainer gave the new child.
                linkContainer.setConnectionIndex(endPoint.getConnectionIndex());
            }
        }
    }

    /**
     * Collects the connections under the same parent that join the same two endpoints, and gives
     * each a different bend offset so they do not draw on top of each other.
     */
    private static void bendParallelConnections(Project project, GuiContainerImpl connection) {
        GuiContainerImpl parentDevice = connection.getParentGuiContainer();
        // The endpoint info of the connection being bent, compared by reference with that of each
        // sibling.
        GuiContainerConnectionInfo gci = RemoteProjectUtils.getGuiConnectionInfo(project, parentDevice, connection);
        //Map connections to orientation.
        Map<GuiContainerImpl, Integer> parallel = new HashMap<GuiContainerImpl, Integer>();

        //find parallel connections
        for (GuiContainerImpl connection2 : parentDevice.getChildList()) {
            // WLAN connections are excluded; the connection itself is not excluded and matches its
            // own endpoints, so it is always counted in the map.
            if (connection2.isConnection() && !connection2.isWlanConnection()) {
                GuiContainerConnectionInfo gci2 = RemoteProjectUtils.getGuiConnectionInfo(project, parentDevice, connection2);
                // Only siblings with exactly two endpoints are compared, and only when this
                // connection also has two.
                if (gci2.endPoints.length == 2 && gci.endPoints.length == 2) {
                    if (gci2.endPoints[0].guiContainer == gci.endPoints[0].guiContainer
                         && gci2.endPoints[1].guiContainer == gci.endPoints[1].guiContainer) {
                        parallel.put(connection2, 1); // add connection2 if start- and endports are the same - orient in one direction
                    }
                    // A reversed pair gets direction -1, so its offset is mirrored and lands on
                    // the same side as the others; a loop with both ends on one container matches
                    // both tests and ends with -1.
                    if (gci2.endPoints[0].guiContainer == gci.endPoints[1].guiContainer
                         && gci2.endPoints[1].guiContainer == gci.endPoints[0].guiContainer) {
                        parallel.put(connection2, -1); // add connection2 if start- and endports are the contrary - orient in the other direction
                    }
                }
            }
        }
        //no parallel connections
        double count = parallel.size();
        // Fewer than two entries means the connection has no parallel sibling, since it always
        // counts itself.
        if (count < 2) {
            return;
        }

        //initial offset
        double offset = ((count - 1.0) / 2.0) * CONNECTION_OFFSET;
        // Iteration follows HashMap order, so which connection gets which offset does not depend
        // on the order of the children.
        for (GuiContainerImpl parallelConnection : parallel.keySet()) {
            // Stored connection attributes are cleared before the new offset is set.
            parallelConnection.removePersistentConnectionAttributes(true);
            // The cast binds to offset before the multiplication; the offsets are multiples of 10,
            // so truncation changes nothing.
            parallelConnection.setBendOffset(0, (int) offset * parallel.get(parallelConnection), true);
            offset -= CONNECTION_OFFSET;
        }
    }

    /**
     * Starts a new task in ThreadPool to reload PortProperty
     * @param connection The connection GuiContainer.
     * @param propertyTypeName The PortPropertyType to reload
     */
    public static void triggerReloadPropertyTask(final GuiContainerImpl connection, final String propertyTypeName) {
        // Queues an asynchronous reload of one port property at both ends of the connection, with
        // polling requested.
        synchronized (reloadConnectionThreadPoolExecutorMutex) {
            // The executor is captured so the queued wrapper can later tell whether the pool was
            // replaced while the task waited.
            final ExecutorService executorService = getExecutorService();
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    reloadPortProperty(connection, propertyTypeName, true);
                }
            };

            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // If the pool size changed while the task waited, the old pool is shutting
                    // down, so the task is passed to the current pool instead of running here.
                    if (executorService == getExecutorService()) {
                        task.run();
                    } else {
                        triggerReloadPropertyTask(connection, propertyTypeName);
                    }
                }
            });
        }
    }

    /**
     * Returns the shared pool, creating it on first use and replacing it when the configured size
     * no longer matches the size it was built with.
     */
    private static ExecutorService getExecutorService() {
        synchronized (reloadConnectionThreadPoolExecutorMutex) {
            // replace the ThreadPool Executor if the system property max threads size has changed
            if (threadPoolExecutor != null && maxThreadPoolSize != getThreadPoolSize() ) {
                // shutdown the Thread Pool with maxThreadPoolSize
                shutdownExecutor();
            }

            // ReloadConnectionsExecutorService is used for reloading connection Port Properties in threads
            if (threadPoolExecutor == null) {
                // All pool threads go into a group of their own, created by the factory below.
                final ThreadGroup threadGroup = new ThreadGroup("ReloadConnectionsQueue");
                ThreadFactory thread = new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(threadGroup, r);
                    }
                };
                maxThreadPoolSize = getThreadPoolSize();
                LOGGER.info("Creating new ReloadConnectionThreadPool with max. threads: " + maxThreadPoolSize);
                // Core and maximum size are equal and the queue is unbounded, so the pool never
                // grows past that size and extra tasks wait in the queue.
                ThreadPoolExecutor threadPool = new ThreadPoolExecutor(maxThreadPoolSize, maxThreadPoolSize,
                        60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                // Lets even core threads exit after 60 idle seconds, so an idle pool holds no
                // threads.
                threadPool.allowCoreThreadTimeOut(true);
                threadPoolExecutor = threadPool;
                LOGGER.info("Scheduling reloadConnectionPoolTask");
            }

            return threadPoolExecutor;
        }
    }

    /**
     * Reads the configured pool size and falls back to the discovery queue's default on any
     * failure. Example: "8" gives 8, while a null or non-numeric value keeps the default.
     */
    private static int getThreadPoolSize() {
        int threadPoolSize = HiVisionDeviceDiscoveryQueue.getDefaultThreadPoolSize();
        try {
            String maxThreadpoolSizeString = HiVisionDeviceDiscoveryQueue.MAX_THREADPOOL_SIZE.getValue();
            threadPoolSize = Integer.parseInt(maxThreadpoolSizeString);
        } catch (Exception e) {
            // keep the default size
        }
        return threadPoolSize;
    }

    /**
     * Called from getExecutorService only when a pool exists; clearing the field makes the next
     * call build a fresh pool.
     */
    private static void shutdownExecutor() {
        synchronized (reloadConnectionThreadPoolExecutorMutex) {
            // shutdown the task queue
            LOGGER.info("Shutting down connection reload threadpool (all scheduled tasks will be executed normally)");
            // shutdown lets tasks already queued finish, and their wrappers then resubmit to the
            // new pool.
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;

            LOGGER.info("Stopping threadpool refresh connections task");
        }
    }

    /** Reload port property values of both connection end points.
     *
     * @param poll passed on to the model's value request
     */
    public static void reloadPortProperty(GuiContainerImpl connection, String propertyTypeName, boolean poll) {
        // Non-connections are ignored, so a queued reload for a container that is no longer a
        // connection does nothing.
        if (connection == null || !connection.isConnection()) {
            return;
        }

        List<GuiContainerImpl> connectionChildList = connection.getConnectionChildList();
        GuiContainerImpl[] endPoints = new GuiContainerImpl[2];
        try {
            for (int i = 0; i < endPoints.length; i++) {
                // A connection with fewer than two endpoint children throws here, and the outer
                // catch ends the reload without touching either side.
                endPoints[i] = connectionChildList.get(i);
                endPoints[i] = endPoints[i].getLinkedGuiContainerImpl();
                if (endPoints[i] == null) {
                    // Both ends are resolved before any reload starts, so one unlinked end stops
                    // the reload of both.
                    return;
                }
            }

            for (int i = 0; i < endPoints.length; i++) {
                // Only port ends are reloaded; device ends are skipped.
                if (endPoints[i].isPort()) {
                    ModelContainer modelContainer = endPoints[i].getModelContainer();
                    ModelContainer containerProperty = modelContainer.getProperty(propertyTypeName);
                    if (containerProperty != null) {
                        try {
                            // Each property request is wrapped on its own, so a failure on the
                            // first end still lets the second end reload.
                            HiVisionModel.instance().runGetValue(containerProperty, null, poll);
                        } catch (Exception e) {
                            // ignore failed reload of a single property
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore incomplete connections
        }
    }

    /**
     * Reload connection state
     * @param connection = GuiContainerImpl connection
     */
    public static void reloadConnectionState(GuiContainerImpl connection) {
        // Link and redundancy values are requested without polling, and the connection state is
        // calculated after both requests have been made.
        reloadPortProperty(connection, PORT_LINK, false);
        reloadPortProperty(connection, PORT_REDUNDANCY, false);
        connection.calcConnectionState();
    }

    /**
     * Applies the monitoring settings to the ports at both ends: it turns polling on or off for
     * link, load, redundancy and WLAN properties, and sets the history buffer sizes and the
     * interval.
     */
    public static void monitorConnection(GuiContainerImpl connection, MonitorConnectionData monitoringData) {
        boolean pollingPortLink = false;
        boolean pollingPortLoad = false;
        boolean pollingPortRedundancy = false;
        boolean pollingPortWlan = false;
        boolean pollingPortWlanSnr = false;
        int recordPortLoadHistory = 0;
        int recordPortWlanSnrHistory = 0;
        int pollingInterval = 30;
        boolean isWlan = false;

        // Null monitoring data leaves every flag false, the history sizes 0 and the interval 30,
        // which turns monitoring off.
        if (monitoringData != null) {
            pollingPortLink = monitoringData.pollingPortLink;
            pollingPortLoad = monitoringData.pollingPortLoad;
            pollingPortRedundancy = monitoringData.pollingPortRedundancy;
            pollingPortWlan = monitoringData.pollingPortWlan;
            pollingPortWlanSnr = monitoringData.pollingPortWlanSnr;
            recordPortLoadHistory = monitoringData.recordLoadHistoryBufferSize;
            recordPortWlanSnrHistory = monitoringData.recordSnrHistoryBufferSize;
            pollingInterval = monitoringData.pollingInterval;
        }
        // True if any kind of polling is on; it decides whether the endpoint children forward
        // status.
        boolean pollingPort = (pollingPortLink | pollingPortLoad | pollingPortRedundancy | pollingPortWlan | pollingPortWlanSnr);

        if (connection == null || !connection.isConnection()) {
            return;
        }

        List<GuiContainerImpl> connectionChildList = connection.getConnectionChildList();
        GuiContainerImpl[] endPoints = new GuiContainerImpl[2];
        try {
            for (int i = 0; i < endPoints.length; i++) {
                endPoints[i] = connectionChildList.get(i);
                // The endpoint child forwards status only while something is polled; this is set
                // before the link check, so the first child is already updated if the second end
                // turns out to be unlinked.
                endPoints[i].setForwardStatus(pollingPort);
                endPoints[i] = endPoints[i].getLinkedGuiContainerImpl();
                if (endPoints[i] == null) {
                    return;
                }
                // One WLAN port at either end is enough to treat both ends as WLAN below.
                if (endPoints[i].isWlanPort()) {
                    isWlan = true;
                }
            }

            for (int i = 0; i < endPoints.length; i++) {
                if (endPoints[i].isPort()) {
                    // Port ends stop forwarding their own status; only the polled properties
                    // configured below forward it.
                    endPoints[i].setForwardStatus(false);
                }
            }
        } catch (Exception exception) {
            // Incomplete connections, with too few children, end the call after any forward status
            // already set.
            return;
        }

        // Per-end slots for the in-load, out-load and WLAN SNR properties, used to choose which
        // load property each end polls.
        GuiContainerImpl[] portLoadPropertyColl = new GuiContainerImpl[endPoints.length];
        GuiContainerImpl[] portLoadPropertySnrColl = new GuiContainerImpl[endPoints.length];
        GuiContainerImpl[] portWlanSnrPropertySnrColl = new GuiContainerImpl[endPoints.length];
        for (int i = 0; i < endPoints.length; i++) {
            // Ends without a property type object are skipped and leave null in every slot.
            if (endPoints[i].getPropertyTypeObject() == null) {
                continue;
            }

            if (endPoints[i].isPort()) {
                portLoadPropertyColl[i] = endPoints[i].findPortProperty(PORT_IN_LOAD);
                portLoadPropertySnrColl[i] = endPoints[i].findPortProperty(PORT_OUT_LOAD);
                portWlanSnrPropertySnrColl[i] = null;

                if (isWlan) {
                    // WLAN station and access point counts follow the WLAN flag and keep no
                    // history.
                    pollProperty(endPoints[i], WLAN_PORT_STATIONS, pollingPortWlan, pollingInterval, false, 0);
                    pollProperty(endPoints[i], WLAN_PORT_ACCESS_POINTS, pollingPortWlan, pollingInterval, false, 0);
                    pollProperty(endPoints[i], WLAN_PORT_SNR, pollingPortWlanSnr, pollingInterval, false, 0);
                    portWlanSnrPropertySnrColl[i] = endPoints[i].findPortProperty(WLAN_PORT_SNR);
                }

                // The link state is always given a history buffer of 50, whether or not it is
                // polled.
                pollProperty(endPoints[i], PORT_LINK, pollingPortLink, pollingInterval, true, 50);

                GuiContainerImpl modelRedundancyType = endPoints[i].findPortProperty(PORT_REDUNDANCY);
                // Redundancy is polled only when the port has the redundancy property and at least
                // one redundancy protocol status is found.
                if (modelRedundancyType != null && getRedundancyType(endPoints[i]) != 0) {
                    pollProperty(endPoints[i], PORT_REDUNDANCY, pollingPortRedundancy, pollingInterval, false, 0);
                }
            } else if (endPoints[i].getRawPropertyTypeName().equals(DEVICE)) {
            }
        }

        // The first end polls its WLAN SNR if it has one; otherwise it polls its own in-load,
        // falling back to the second end's out-load.
        if (portWlanSnrPropertySnrColl[0] != null) {
            pollLoadProperty(portWlanSnrPropertySnrColl[0], null, pollingPortWlanSnr, pollingInterval, true, recordPortWlanSnrHistory);
        } else {
            pollLoadProperty(portLoadPropertyColl[0], portLoadPropertySnrColl[1], pollingPortLoad, pollingInterval, true, recordPortLoadHistory);
        }
        // The mirror of the case above for the second end, falling back to the first end's
        // out-load.
        if (portWlanSnrPropertySnrColl[1] != null) {
            pollLoadProperty(portWlanSnrPropertySnrColl[1], null, pollingPortWlanSnr, pollingInterval, true, recordPortWlanSnrHistory);
        } else {
            pollLoadProperty(portLoadPropertyColl[1], portLoadPropertySnrColl[0], pollingPortLoad, pollingInterval, true, recordPortLoadHistory);
        }
    }

    /**
     * Returns the physical port connected to the connection end point index.
     * @param connection {@code GuiContainerImpl} connection end points.
     * @param index The 0 or 1 indexed endpoint.
     * @return The physical port.
     */
    static GuiContainerImpl getPort(GuiContainerImpl connection, int index) {
        // Only indexes 0 and 1 are valid; any other value and any non-connection return null.
        if (connection == null || !connection.isConnection() || index < 0 || index > 1) {
            return null;
        }

        // Too few endpoint children make get throw, and the catch turns that into null.
        try {
            List<GuiContainerImpl> channelList = connection.getConnectionChildList();
            GuiContainerImpl guiContainer = channelList.get(index);
            if (guiContainer == null) {
                return null;
            }
            return guiContainer.getLinkedGuiContainerImpl();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Collections connections properties of the connections.
     *
     * @param connection The {@code GuiContainerImpl} connection.
     * @return Connection properties.
     */
    public static ConnectionInfo getConnectionInfo(GuiContainerImpl connection) {
        // The defaults are returned unchanged for non-connections and for connections whose two
        // ends are not both linked.
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.isConnection = false;
        connectionInfo.portTypePort1 = PortType.PT_OTHER;
        connectionInfo.portTypePort2 = PortType.PT_OTHER;
        connectionInfo.propertiesPort1 = 0;
        connectionInfo.propertiesPort2 = 0;
        connectionInfo.redundancyType = 0;
        connectionInfo.duplex = UNAVAILABLE;
        connectionInfo.speed = UNAVAILABLE;
        connectionInfo.pollingPortLink = false;
        connectionInfo.pollingPortLoad = false;
        connectionInfo.pollingPortRedundancy = false;
        connectionInfo.pollingPortWlan = false;
        connectionInfo.pollingPortWlanSnr = false;
        connectionInfo.pollingInterval = 30;
        connectionInfo.recordLoadHistoryRingbufferSize = 0;
        connectionInfo.recordSnrHistoryRingbufferSize = 0;

        if (connection == null || !connection.isConnection()) {
            return connectionInfo;
        }

        List<GuiContainerImpl> connectionChildList = connection.getConnectionChildList();
        GuiContainerImpl modelPort1 = null;
        GuiContainerImpl modelPort2 = null;
        try {
            GuiContainerImpl guiContainer1 = connectionChildList.get(0);
            GuiContainerImpl guiContainer2 = connectionChildList.get(1);
            modelPort1 = guiContainer1.getLinkedGuiContainerImpl();
            modelPort2 = guiContainer2.getLinkedGuiContainerImpl();
            if (modelPort1 == null || modelPort2 == null) {
                return connectionInfo;
            }
        } catch (Exception exception) {
            return connectionInfo;
        }

        // From here on, each polling value is -1 until the first property is seen, then 1 or 0; a
        // disagreement forces 0.
        connectionInfo.isConnection = true;
        int pollingPortLink = -1;
        int pollingPortLoad = -1;
        int pollingPortRedundancy = -1;
        int pollingPortWlan = -1;
        int pollingPortWlanSnr = -1;

        // -1 marks "no polling property seen yet" so that the first value found is taken as it is.
        connectionInfo.recordLoadHistoryRingbufferSize = -1;
        connectionInfo.recordSnrHistoryRingbufferSize = -1;
        connectionInfo.pollingInterval = -1;

        GuiContainerImpl modelPortInLoadPort1 = null;
        GuiContainerImpl modelPortOutLoadPort1 = null;
        GuiContainerImpl modelPortInLoadPort2 = null;
        GuiContainerImpl modelPortOutLoadPort2 = null;
        GuiContainerImpl modelWlanPortSNRPort1 = null;
        GuiContainerImpl modelWlanPortSNRPort2 = null;
        boolean isWlan = false;

        // Mutable holders let the merge helpers report a disagreement; history sizes and intervals
        // share the same holder, which becomes monitorValuesAreEqual.
        Bool recordPortParametersEqual = new Bool(true);
        Bool pollingPortLinkEqual = new Bool(true);
        Bool pollingPortLoadEqual = new Bool(true);
        Bool pollingPortRedundancyEqual = new Bool(true);
        Bool pollingPortWlanEqual = new Bool(true);
        Bool pollingPortWlanSnrEqual = new Bool(true);

        // WLAN is decided from both ports before either block runs, so WLAN properties are read on
        // both ports when only one is a WLAN port.
        if (modelPort1 != null && modelPort1.getPropertyTypeObject() != null && modelPort1.isWlanPort()) {
            isWlan = true;
        }
        if (modelPort2 != null && modelPort2.getPropertyTypeObject() != null && modelPort2.isWlanPort()) {
            isWlan = true;
        }

        if (modelPort1 != null && modelPort1.getPropertyTypeObject() != null) {
            if (modelPort1.isPort()) {
                connectionInfo.portTypePort1 = PortType.PT_PORT;
                GuiContainerImpl modelPortSpeedPort1 = modelPort1.findPortProperty(PORT_SPEED_FLOAT);
                if (modelPortSpeedPort1 != null) {
                    // The second port's block runs later, so its speed and duplex overwrite the
                    // first port's when both ports have them.
                    connectionInfo.speed = modelPortSpeedPort1.getValue();
                }
                GuiContainerImpl modelPortDuplexPort1 = modelPort1.findPortProperty(PORT_DUPLEX);
                if (modelPortDuplexPort1 != null) {
                    connectionInfo.duplex = modelPortDuplexPort1.getValue();
                }

                modelPortInLoadPort1 = modelPort1.findPortProperty(PORT_IN_LOAD);
                if (modelPortInLoadPort1 != null) {
                    // Each found property sets bit 1 << value(). Example: a PortPropertyType whose
                    // value() is 2 sets bit 4.
                    connectionInfo.propertiesPort1 |= (1 << PortPropertyType.PT_IN_LOAD.value());
                }

                modelPortOutLoadPort1 = modelPort1.findPortProperty(PORT_OUT_LOAD);
                if (modelPortOutLoadPort1 != null) {
                    connectionInfo.propertiesPort1 |= (1 << PortPropertyType.PT_OUT_LOAD.value());
                }

                GuiContainerImpl modelPortLinkPort1 = modelPort1.findPortProperty(PORT_LINK);
                if (modelPortLinkPort1 != null) {
                    connectionInfo.propertiesPort1 |= (1 << PortPropertyType.PT_LINK.value());
                    ModelContainer modelContainer = modelPortLinkPort1.getModelContainer();
                    // Link polling is merged across ports, and the interval is merged only from
                    // properties that are polling.
                    pollingPortLink = calcPolling(pollingPortLink, modelContainer.isPolling(), pollingPortLinkEqual);
                    connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                }

                GuiContainerImpl modelPortRedundancyPort1 = modelPort1.findPortProperty(PORT_REDUNDANCY);
                if (modelPortRedundancyPort1 != null) {
                    // Set only when the port has a redundancy property; the second port overwrites
                    // the first port's value.
                    connectionInfo.redundancyType = getRedundancyType(modelPort1);
                    // Redundancy polling counts only when a redundancy protocol status exists,
                    // matching the condition monitorConnection uses.
                    if (connectionInfo.redundancyType != 0) {
                        ModelContainer modelContainer = modelPortRedundancyPort1.getModelContainer();
                        pollingPortRedundancy = calcPolling(pollingPortRedundancy, modelContainer.isPolling(), pollingPortRedundancyEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }
                }

                if (isWlan) {
                    GuiContainerImpl modelWlanPortStationsPort1 = modelPort1.findPortProperty(WLAN_PORT_STATIONS);
                    if (modelWlanPortStationsPort1 != null) {
                        ModelContainer modelContainer = modelWlanPortStationsPort1.getModelContainer();
                        pollingPortWlan = calcPolling(pollingPortWlan, modelContainer.isPolling(), pollingPortWlanEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }

                    GuiContainerImpl modelWlanPortAccessPointsPort1 = modelPort1.findPortProperty(WLAN_PORT_ACCESS_POINTS);
                    if (modelWlanPortAccessPointsPort1 != null) {
                        ModelContainer modelContainer = modelWlanPortAccessPointsPort1.getModelContainer();
                        pollingPortWlan = calcPolling(pollingPortWlan, modelContainer.isPolling(), pollingPortWlanEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }

                    modelWlanPortSNRPort1 = modelPort1.findPortProperty(WLAN_PORT_SNR);
                    if (modelWlanPortSNRPort1 != null) {
                        ModelContainer modelContainer = modelWlanPortSNRPort1.getModelContainer();
                        pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, modelContainer.isPolling(), pollingPortWlanSnrEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }
                }
            } else if (modelPort1.getRawPropertyTypeName().equals(DEVICE)) {
                // Non-port ends whose raw type is DEVICE are reported as devices; other ends stay
                // PT_OTHER.
                connectionInfo.portTypePort1 = PortType.PT_DEVICE;
            }
        }

        if (modelPort2 != null && modelPort2.getPropertyTypeObject() != null) {
            if (modelPort2.isPort()) {
                connectionInfo.portTypePort2 = PortType.PT_PORT;
                GuiContainerImpl modelPortSpeedPort2 = modelPort2.findPortProperty(PORT_SPEED_FLOAT);
                if (modelPortSpeedPort2 != null) {
                    connectionInfo.speed = modelPortSpeedPort2.getValue();
                }
                GuiContainerImpl modelPortDuplexPort2 = modelPort2.findPortProperty(PORT_DUPLEX);
                if (modelPortDuplexPort2 != null) {
                    connectionInfo.duplex = modelPortDuplexPort2.getValue();
                }

                modelPortInLoadPort2 = modelPort2.findPortProperty(PORT_IN_LOAD);
                if (modelPortInLoadPort2 != null) {
                    connectionInfo.propertiesPort2 |= (1 << PortPropertyType.PT_IN_LOAD.value());
                }

                modelPortOutLoadPort2 = modelPort2.findPortProperty(PORT_OUT_LOAD);
                if (modelPortOutLoadPort2 != null) {
                    connectionInfo.propertiesPort2 |= (1 << PortPropertyType.PT_OUT_LOAD.value());
                }

                GuiContainerImpl modelPortLinkPort2 = modelPort2.findPortProperty(PORT_LINK);
                if (modelPortLinkPort2 != null) {
                    connectionInfo.propertiesPort2 |= (1 << PortPropertyType.PT_LINK.value());
                    ModelContainer modelContainer = modelPortLinkPort2.getModelContainer();
                    pollingPortLink = calcPolling(pollingPortLink, modelContainer.isPolling(), pollingPortLinkEqual);
                    connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                }

                GuiContainerImpl modelPortRedundancyPort2 = modelPort2.findPortProperty(PORT_REDUNDANCY);
                if (modelPortRedundancyPort2 != null) {
                    connectionInfo.redundancyType = getRedundancyType(modelPort2);
                    if (connectionInfo.redundancyType != 0) {
                        ModelContainer modelContainer = modelPortRedundancyPort2.getModelContainer();
                        pollingPortRedundancy = calcPolling(pollingPortRedundancy, modelContainer.isPolling(), pollingPortRedundancyEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }
                }

                if (isWlan) {
                    GuiContainerImpl modelWlanPortStationsPort2 = modelPort2.findPortProperty(WLAN_PORT_STATIONS);
                    if (modelWlanPortStationsPort2 != null) {
                        ModelContainer modelContainer = modelWlanPortStationsPort2.getModelContainer();
                        pollingPortWlan = calcPolling(pollingPortWlan, modelContainer.isPolling(), pollingPortWlanEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }

                    GuiContainerImpl modelWlanPortAccessPointsPort2 = modelPort2.findPortProperty(WLAN_PORT_ACCESS_POINTS);
                    if (modelWlanPortAccessPointsPort2 != null) {
                        ModelContainer modelContainer = modelWlanPortAccessPointsPort2.getModelContainer();
                        pollingPortWlan = calcPolling(pollingPortWlan, modelContainer.isPolling(), pollingPortWlanEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }

                    modelWlanPortSNRPort2 = modelPort2.findPortProperty(WLAN_PORT_SNR);
                    if (modelWlanPortSNRPort2 != null) {
                        ModelContainer modelContainer = modelWlanPortSNRPort2.getModelContainer();
                        pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, modelContainer.isPolling(), pollingPortWlanSnrEqual);
                        connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
                    }
                }
            } else if (modelPort2.getRawPropertyTypeName().equals(DEVICE)) {
                connectionInfo.portTypePort2 = PortType.PT_DEVICE;
            }
        }

        // The load pairing matches monitorConnection: the first end's in-load, or else the second
        // end's out-load, so the same properties that were configured are read back.
        if (modelPortInLoadPort1 != null) {
            ModelContainer modelContainer = modelPortInLoadPort1.getModelContainer();
            pollingPortLoad = calcPolling(pollingPortLoad, modelContainer.isPolling(), pollingPortLoadEqual);
            connectionInfo.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(connectionInfo.recordLoadHistoryRingbufferSize, modelContainer.isPolling(), modelContainer.getRecordHistoryRingbufferSize(), recordPortParametersEqual);
            connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
        } else if (modelPortOutLoadPort2 != null) {
            ModelContainer modelContainer = modelPortOutLoadPort2.getModelContainer();
            pollingPortLoad = calcPolling(pollingPortLoad, modelContainer.isPolling(), pollingPortLoadEqual);
            connectionInfo.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(connectionInfo.recordLoadHistoryRingbufferSize, modelContainer.isPolling(), modelContainer.getRecordHistoryRingbufferSize(), recordPortParametersEqual);
            connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
        }

        // The second end's load is read the same way, falling back to the first end's out-load.
        if (modelPortInLoadPort2 != null) {
            ModelContainer modelContainer = modelPortInLoadPort2.getModelContainer();
            pollingPortLoad = calcPolling(pollingPortLoad, modelContainer.isPolling(), pollingPortLoadEqual);
            connectionInfo.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(connectionInfo.recordLoadHistoryRingbufferSize, modelContainer.isPolling(), modelContainer.getRecordHistoryRingbufferSize(), recordPortParametersEqual);
            connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
        } else if (modelPortOutLoadPort1 != null) {
            ModelContainer modelContainer = modelPortOutLoadPort1.getModelContainer();
            pollingPortLoad = calcPolling(pollingPortLoad, modelContainer.isPolling(), pollingPortLoadEqual);
            connectionInfo.recordLoadHistoryRingbufferSize = calcRecordHistoryRingbufferSize(connectionInfo.recordLoadHistoryRingbufferSize, modelContainer.isPolling(), modelContainer.getRecordHistoryRingbufferSize(), recordPortParametersEqual);
            connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
        }

        // The WLAN SNR history is merged from both ends into a value separate from the load
        // history.
        if (modelWlanPortSNRPort1 != null) {
            ModelContainer modelContainer = modelWlanPortSNRPort1.getModelContainer();
            pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, modelContainer.isPolling(), pollingPortWlanSnrEqual);
            connectionInfo.recordSnrHistoryRingbufferSize = calcRecordHistoryRingbufferSize(connectionInfo.recordSnrHistoryRingbufferSize, modelContainer.isPolling(), modelContainer.getRecordHistoryRingbufferSize(), recordPortParametersEqual);
            connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
        }

        if (modelWlanPortSNRPort2 != null) {
            ModelContainer modelContainer = modelWlanPortSNRPort2.getModelContainer();
            pollingPortWlanSnr = calcPolling(pollingPortWlanSnr, modelContainer.isPolling(), pollingPortWlanSnrEqual);
            connectionInfo.recordSnrHistoryRingbufferSize = calcRecordHistoryRingbufferSize(connectionInfo.recordSnrHistoryRingbufferSize, modelContainer.isPolling(), modelContainer.getRecordHistoryRingbufferSize(), recordPortParametersEqual);
            connectionInfo.pollingInterval = calcPollingInterval(connectionInfo.pollingInterval, modelContainer.isPolling(), modelContainer.getPollingInterval(), recordPortParametersEqual);
        }

        // Only 1 counts as polling; -1 (no property found) and 0 (off, or ports that disagree)
        // both become false.
        connectionInfo.pollingPortLink = pollingPortLink == 1;
        connectionInfo.pollingPortLoad = pollingPortLoad == 1;
        connectionInfo.pollingPortRedundancy = pollingPortRedundancy == 1;
        connectionInfo.pollingPortWlan = pollingPortWlan == 1;
        connectionInfo.pollingPortWlanSnr = pollingPortWlanSnr == 1;

        // A size still at -1 means no polling property contributed, so 0 is reported.
        if (connectionInfo.recordLoadHistoryRingbufferSize < 0) {
            connectionInfo.recordLoadHistoryRingbufferSize = 0;
        }

        if (connectionInfo.recordSnrHistoryRingbufferSize < 0) {
            connectionInfo.recordSnrHistoryRingbufferSize = 0;
        }

        if (connectionInfo.pollingInterval < 0) {
            connectionInfo.pollingInterval = 0;
        }

        // With nothing polled, the interval is reported as 30, the same default monitorConnection
        // uses for null data.
        if (pollingPortLink != 1 && pollingPortLoad != 1 && pollingPortRedundancy != 1 && pollingPortWlan != 1 && pollingPortWlanSnr != 1) {
            connectionInfo.pollingInterval = 30;
        }

        connectionInfo.monitorValuesAreEqual = recordPortParametersEqual.val;
        return connectionInfo;
    }

    /**
     * Merges one more property value into a running result. Non-polling properties leave it
     * unchanged; -1 takes the first value; equal values keep it; a different value clears the flag
     * and gives 0. Example: 100, then 100, then 50 gives 100, 100, 0, and the flag becomes false.
     */
    private static int calcRecordHistoryRingbufferSize(int recordHistoryRingbufferSize, boolean isPolling, int modelRecordHistoryRingbufferSize, Bool recordPortParametersEqual) {
        if (!isPolling) {
            return recordHistoryRingbufferSize;
        }
        if (recordHistoryRingbufferSize == -1) {
            return modelRecordHistoryRingbufferSize;
        }
        if (recordHistoryRingbufferSize != modelRecordHistoryRingbufferSize) {
            recordPortParametersEqual.val = false;
        }
        if (recordHistoryRingbufferSize == modelRecordHistoryRingbufferSize) {
            return recordHistoryRingbufferSize;
        }
        // Once 0 is returned after a mismatch, a later nonzero value differs again and keeps the
        // result at 0.
        return 0;
    }

    private static int calcPollingInterval(int recordPortLoadInterval, boolean isPolling, int modelPollingInterval, Bool recordPortLoadEqual) {
        // Intervals follow the same merge rule as history sizes and share the same equality flag.
        return calcRecordHistoryRingbufferSize(recordPortLoadInterval, isPolling, modelPollingInterval, recordPortLoadEqual);
    }

    private static int calcPolling(int pollingPortValue, boolean isPolling, Bool pollingPortValueEqual) {
        // Every property counts here, since isPolling is passed as true and the polling state
        // itself becomes 1 or 0. Example: link polled on the first port but not on the second
        // gives 1, then 0.
        return calcRecordHistoryRingbufferSize(pollingPortValue, true, isPolling ? 1 : 0, pollingPortValueEqual);
    }

    /** Delete unneeded container and tree nodes */
    private static void removePoint(Project project, GuiContainerImpl point, GuiContainerImpl guiContainer) {
        // The physical container that the removed endpoint pointed at forwards its status again,
        // and its polling settings are reset.
        if (point != null) {
            point.setForwardStatus(true);
            resetPollProperties(point);
        }
        if (guiContainer != null) {
            project.deleteContainer(guiContainer, false);
        }
    }

    /**
     * Returns a bit field from {@link PortRedundancyType} as an int that is the redundancy type currently
     * active on the port represented by {@code guiContainer}.
     *
     * @param guiContainer The port represented a by a GUI Hierarchie.
     * @return The redundancy currently active on this port.
     * @see PortRedundancyType
     */
    private static int getRedundancyType(GuiContainerImpl guiContainer) {
        // Adds one bit for each redundancy protocol status found under the port's redundancy
        // property; adding works like OR only while the enum values differ. A result of 0 means no
        // status was found, which makes callers skip redundancy polling.
        int redundancyType = 0;
        redundancyType += getRedundancyType(guiContainer, PORT_REDUNDANCY + ";HiperRingStatus", PortRedundancyType.RT_HIPER_RING.value());
        redundancyType += getRedundancyType(guiContainer, PORT_REDUNDANCY + ";SpanningTreeStatus", PortRedundancyType.RT_SPANNING_TREE.value());
        redundancyType += getRedundancyType(guiContainer,
                PORT_REDUNDANCY + ";RapidSpanningTreeStatus",
                PortRedundancyType.RT_RAPID_SPANNING_TREE.value());
        redundancyType += getRedundancyType(guiContainer, PORT_REDUNDANCY + ";RingCouplingStatus", PortRedundancyType.RT_RING_COUPLING.value());
        redundancyType += getRedundancyType(guiContainer,
                PORT_REDUNDANCY + ";DualHomingPortStatus",
                PortRedundancyType.RT_DUAL_HOMING.value());
        return redundancyType;
    }

    /**
     * Returns for the given redundancy type, named as {@code redundancyName} in the GUI tree
     * and is bit field, represented as {@code redundancyValue}, in {@link PortRedundancyType}.
     */
    private static int getRedundancyType(GuiContainerImpl guiContainer, String redundancyName, int redundancyValue) {
        // The name is the redundancy property name and the status name joined by ';', passed to
        // findPortProperty as it is.
        GuiContainerImpl protocol = guiContainer.findPortProperty(redundancyName);
        if (protocol != null) {
            return 1 << redundancyValue;
        }
        return 0;
    }

    /**
     * Does nothing for ports without the named property. Otherwise it turns on status
     * determination, lets model properties forward status, and then configures polling on the
     * model.
     */
    private static void pollProperty(GuiContainerImpl guiContainer, String propertyName, boolean doPolling, int pollingInterval, boolean recordHistory, int recordHistoryRingbufferSize) {
        GuiContainerImpl property = guiContainer.findPortProperty(propertyName);

        if (property == null) {
            return;
        }

        ModelStatus modelStatus = property.getModelStatus();
        if (modelStatus != null) {
            // Status determination is turned on even when polling is being switched off.
            modelStatus.setDetermineStatus(true);
        }

        ModelContainer modelContainer = property.getModelContainer();

        if (modelContainer == null) {
            return;
        }

        if (modelContainer.isProperty()) {
            property.setForwardStatus(true);
        }

        pollProperty(modelContainer, doPolling, pollingInterval, recordHistory, recordHistoryRingbufferSize);
    }

    private static void pollProperty(ModelContainer modelContainer, boolean doPolling, int pollingInterval, boolean recordHistory, int recordHistoryRingbufferSize) {
        // The user polling flag is always written; the interval and the temporary-disable flags
        // change only when polling is turned on.
        modelContainer.setUserPolling(doPolling);
        if (doPolling) {
            // Turning polling on clears the temporary disable on every descendant and on the
            // container itself, so nothing below stays paused.
            List<ModelContainer> childList = modelContainer.getAllChildrenRecursive(false);
            for (ModelContainer children : childList) {
                children.setPollingTemporarilyDisabled(false);
            }
            modelContainer.setPollingInterval(pollingInterval);
            modelContainer.setPollingTemporarilyDisabled(false);
        }

        if (recordHistory) {
            // The history size is written only when requested, so WLAN station and access point
            // calls leave it as it was.
            modelContainer.setRecordHistoryRingbufferSize(recordHistoryRingbufferSize);
        }
    }

    /**
     * Configures exactly one load property: the current end's if it exists, otherwise the fallback
     * from the other end; with neither, nothing changes.
     */
    private static void pollLoadProperty(GuiContainerImpl currentPort, GuiContainerImpl backupPort, boolean doPolling, int pollingInterval, boolean recordHistory, int recordHistoryRingbufferSize) {
        if (currentPort != null) {
            pollProperty(currentPort.getModelContainer(), doPolling, pollingInterval, true, recordHistoryRingbufferSize);
            currentPort.getModelStatus().setDetermineStatus(true);
            currentPort.setForwardStatus(true);
        } else if (backupPort != null) {
            pollProperty(backupPort.getModelContainer(), doPolling, pollingInterval, true, recordHistoryRingbufferSize);
            backupPort.getModelStatus().setDetermineStatus(true);
            backupPort.setForwardStatus(true);
        }
    }

    /**
     * Removes polling and record history from node and ports.
     *
     * @param guiContainer Container to remove settings from.
     */
    public static void resetPollProperties(GuiContainerImpl guiContainer) {
        // The first call, with no property name, resets the container itself; the others reset
        // each monitored port property that is found.
        resetPollProperty(guiContainer, "");
        resetPollProperty(guiContainer, PORT_LINK);
        resetPollProperty(guiContainer, PORT_IN_LOAD);
        resetPollProperty(guiContainer, PORT_OUT_LOAD);
        resetPollProperty(guiContainer, PORT_REDUNDANCY);
        resetPollProperty(guiContainer, WLAN_PORT_STATIONS);
        resetPollProperty(guiContainer, WLAN_PORT_ACCESS_POINTS);
        resetPollProperty(guiContainer, WLAN_PORT_SNR);
    }

    private static void resetPollProperty(GuiContainerImpl parentGuiContainer, String propertyName) {
        if (parentGuiContainer == null) {
            return;
        }

        // An empty name means the container itself; otherwise the port property is looked up and
        // skipped if it is absent.
        GuiContainerImpl guiContainer = (propertyName.length() == 0) ? parentGuiContainer : parentGuiContainer.findPortProperty(propertyName);
        if (guiContainer == null) {
            return;
        }

        ModelStatus modelStatus = guiContainer.getModelStatus();
        ModelContainer modelContainer = guiContainer.getModelContainer();

        // Containers without a status or model are left untouched.
        if (modelStatus == null || modelContainer == null) {
            return;
        }

        // Status determination stays on only for containers that are not model properties, and
        // forwarding is turned back on.
        modelStatus.setDetermineStatus(!modelContainer.isProperty());
        guiContainer.setForwardStatus(true);

        modelContainer.setUserPolling(false);
        // Polling is switched off, the interval goes back to 60 and history recording is disabled.
        modelContainer.setPollingInterval(60);
        modelContainer.setRecordHistoryRingbufferSize(0);
    }

    /**
     * Mutable boolean holder, so the merge helpers can clear a flag that the caller then reads.
     */
    private static class Bool {
        boolean val;

        Bool(boolean value) {
            val = value;
        }
    }
}
