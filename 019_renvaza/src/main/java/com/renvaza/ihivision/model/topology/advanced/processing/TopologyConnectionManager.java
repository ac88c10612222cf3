package com.renvaza.ihivision.model.topology.advanced.processing;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyCloud;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyGuiConnection;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class <code>TopologyConnectionManager</code> is used to create connections
 * on a GuiContainer hierarchy based on a list of connections provided from the core.
 * An already existing connection between the same ports is reused instead of
 * creating a new one.
 *
 */
public final class TopologyConnectionManager {
    /**
     * The trust level given to the connections between a common port and its cloud port.
     */
    private static final int CLOUD_CONNECTION_TRUST_LEVEL = 1;

    /**
     * The logger
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(TopologyConnectionManager.class);

    /**
     * This class has only static methods and is never instantiated.
     */
    private TopologyConnectionManager() {

    }

    /**
     * Creates connections on a GuiContainer hierarchy based on a list of connections
     * provided from the core.
     * An already existing connection between the same ports is reused instead of
     * creating a new one.
     * <p/>
     * The folder is write locked while it is processed; subfolders are locked
     * after their parent.
     *
     * @param root               the folder in which the connection must be created.
     *                           This is the real folder that was targeted by the topology run.
     * @param connectionList     the list with connections discovered by the core.
     * @param clouds             the list of calculated clouds
     * @param defaultMonitorData the connection monitor settings provided to newly created connections.
     * @param autoLayout         flag to whether layout folder contents
     * @param updateMethod       the preselected update method
     * @param recursive          flag to whether process subfolders too
     */
    public static void createConnections(
            final GuiContainerImpl root, final List<TopologyConnectionInfo> connectionList,
            final List<TopologyCloud> clouds, final MonitorConnectionData defaultMonitorData,
            final boolean autoLayout, final TopologyUpdateMethod updateMethod, boolean recursive
    ) {
        // Every writeLock or readLock call in this class is paired with one unlock in a finally
        // block. Subfolders are locked while the parent's lock is still held.
        final Lock lock = root.writeLock();
        try {
            final Project project = root.getProject();
            LOGGER.log(Level.FINE, "createConnections {0}", root.getDisplayLabel());
            createConnections(root, connectionList, clouds, defaultMonitorData, autoLayout, updateMethod);
            if (recursive) {
                // The loop iterates over a copy of the child list, so containers added or deleted
                // while processing don't disturb it.
                for (final GuiContainerImpl gc : new ArrayList<GuiContainerImpl>(root.getChildList())) {
                    // The trash folder is recognised by identity and never gets connections.
                    if (project.getTrashMap() == gc) {
                        LOGGER.finer("   skipping trash");
                        continue;
                    }

                    LOGGER.log(Level.FINER, "   proceeding into {0}", gc.getDisplayLabel());
                    // Only plain folders are descended into. Drawing elements, IP devices,
                    // aggregations, connections and clouds are left alone.
                    if (!gc.getDrawingElement()
                            && !gc.isIpDevice()
                            && !gc.isAggregation()
                            && !gc.isConnection()
                            && !gc.getBoolPersistentAttribute("cloud")) {
                        createConnections(gc, connectionList, clouds, defaultMonitorData, autoLayout, updateMethod, recursive);

                    } else {
                        LOGGER.log(Level.FINER, "   skipping {0}", gc.getDisplayLabel());
                    }
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Called internally from createConnections in order to place
     * a connection into a folder that must exist on the target GuiContainer tree.
     *
     * @param root           the root GuiContainer in whose subtree the connection must be placed
     * @param connectionInfo the TopologyConnectionInfo to map
     * @return the List of newly created gui connections
     */
    private static List<TopologyGuiConnection> createGuiConnections(
            GuiContainerImpl root, TopologyConnectionInfo connectionInfo) {
        final List<TopologyGuiConnection> guiConnections = new ArrayList<TopologyGuiConnection>();
        LOGGER.log(Level.FINE, "target folder {0}", root.getDisplayLabel());
        LOGGER.log(Level.FINE, "connection {0}", connectionInfo);
        // A port can be shown by several gui containers. Every pair of representations that
        // resolves under root yields one candidate, so 2 by 3 representations give up to 6
        // candidates.
        for (final GuiContainerImpl port1 : connectionInfo.port1.guiContainers) {
            LOGGER.log(Level.FINE, "   searching target folder {0}", port1.getDisplayLabel());
            final GuiContainerImpl port1OnMap = root.getParent(port1);
            LOGGER.log(Level.FINE, "   from {0}", port1OnMap);
            // A null result means this representation does not resolve under root, so it is
            // skipped.
            if (port1OnMap == null) {
                continue;
            }

            for (final GuiContainerImpl port2 : connectionInfo.port2.guiContainers) {
                final GuiContainerImpl port2OnMap = root.getParent(port2);
                LOGGER.log(Level.FINE, "      to {0}", port2OnMap);

                if (port2OnMap == null) {
                    continue;
                }

                // both ends mapped onto the same object would make a connection to itself
                if (port1OnMap != port2OnMap) {
                    LOGGER.log(Level.FINE, "  save {0} - {1}", new Object[]{port1OnMap, port2OnMap});
                    guiConnections.add(new TopologyGuiConnection(port1, port2, port1OnMap, port2OnMap));
                }
            }
        }

        return guiConnections;
    }

    /**
     * Creates the connections and clouds in the given folder.
     *
     * @param root               the folder in which the connection must be created.
     *                           This is the real folder that was targeted by the topology run.
     * @param connectionList     the list with connections discovered by the core.
     * @param clouds             the list of calculated clouds
     * @param defaultMonitorData the connection monitor settings provided to newly created connections.
     * @param autoLayout         flag to whether layout folder contents
     * @param updateMethod       the preselected update method
     */
    private static void createConnections(
            final GuiContainerImpl root, final List<TopologyConnectionInfo> connectionList,
            final List<TopologyCloud> clouds, final MonitorConnectionData defaultMonitorData,
            final boolean autoLayout, final TopologyUpdateMethod updateMethod) {
        final Lock lock = root.writeLock();
        try {
            final Project project = root.getProject();
            List<GuiContainerImpl> existingCloudsToDelete = new ArrayList<GuiContainerImpl>();
            if (updateMethod == TopologyUpdateMethod.TUM_ALL_NEW) {
                // delete all connections and cloud before processing...
                final List<GuiContainerImpl> children = new ArrayList<GuiContainerImpl>(root.getChildList());
                // Connections are deleted before clouds. Both loops work on one snapshot of the
                // children, so the deletions don't disturb the iteration.
                for (final GuiContainerImpl child : children) {
                    if (child.isConnection()) {
                        project.deleteContainer(child, true);
                    }
                }
                for (final GuiContainerImpl child : children) {
                    if (child.getBoolPersistentAttribute("cloud")) {
                        project.deleteContainer(child, true);
                    }
                }

            } else {
                // since we aren't wiping anything, match the existing clouds before creating connections;
                // existing clouds without a match are collected for deletion
                List<TopologyCloud> cloudsForFolder = getCloudsForFolder(root, clouds);
                // Matched clouds get the existing cloud gc attached here, so createClouds below
                // only creates containers for clouds still without one. The unmatched cloud gcs
                // are only deleted under TUM_CORRECT.
                existingCloudsToDelete = examineClouds(root, cloudsForFolder);
            }

            // create missing clouds
            final List<TopologyCloud> createdClouds = createClouds(root, clouds);


            // find new guiconnections in this folder according to mapped connectioninfos
            // and make a map that can return the corresponding connection. (for debugging)
            final List<TopologyGuiConnection> guiConnections = new ArrayList<TopologyGuiConnection>();
            final Map<TopologyGuiConnection, TopologyConnectionInfo> connInfoByGuiConn = new HashMap<TopologyGuiConnection, TopologyConnectionInfo>();
            for (final TopologyConnectionInfo connectionInfo : connectionList) {
                final List<TopologyGuiConnection> cons = createGuiConnections(root, connectionInfo);
                for (TopologyGuiConnection tgc: cons) {
                    // If two infos produce equal gui connections, the later info overwrites the
                    // earlier one for that key.
                    connInfoByGuiConn.put(tgc, connectionInfo);
                }
                guiConnections.addAll(cons);
            }

            // for correct only: delete conflicting connections
            if (updateMethod == TopologyUpdateMethod.TUM_CORRECT) {
                final List<GuiContainerImpl> children = new ArrayList<GuiContainerImpl>(root.getChildList());
                for (final GuiContainerImpl child : children) {
                    if (child.isConnection()) {
                        // Each existing connection that matches no candidate found for this folder
                        // is deleted.
                        removeConflictingConnections(child, guiConnections);
                    }
                }
                // Under TUM_ALL_NEW this list is empty, because all clouds were already deleted
                // above.
                for (GuiContainerImpl cloudGc: existingCloudsToDelete) {
                    deleteGuiCloud(cloudGc);
                }
            }

            // create connections. keep acquired ones in map.
            final Map<TopologyGuiConnection, GuiContainerImpl> createdConnections = new HashMap<TopologyGuiConnection, GuiContainerImpl>();
            for (final TopologyGuiConnection gcon : guiConnections) {
                // Looking the connection up again in every iteration means a pair already created
                // earlier in this loop is reused, so duplicate candidates yield one connection.
                GuiContainerImpl connectionGui = findConnection(root, gcon.port1, gcon.port2);
                if (connectionGui == null) {
                    final TopologyConnectionInfo tci = connInfoByGuiConn.get(gcon);
                    connectionGui = createConnection(root, gcon.port1, gcon.port2, defaultMonitorData, tci);
                }
                createdConnections.put(gcon, connectionGui);
            }


            // layout if autoLayout is set, or locate only new clouds
            if (autoLayout) {
                // Full layout places all containers. Otherwise only new clouds are positioned, and
                // connections are fanned out.
                TopologyLayout.createLayout(root);

            } else {
                placeNewClouds(root, createdClouds);
                TopologyLayout.fanOutConnections(root);
            }



        } finally {
            lock.unlock();
        }
    }

    /**
     * places the new clouds in the centre of the topology-Elements
     *
     * @param folder       the folder to place the clouds in
     * @param createdClouds the list of clouds to place
     */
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
            // The cloud is placed at the integer average of its connected objects. For example,
            // (100,50) and (300,150) give (200,100).
            cloud.getGuiContainer().setXY(x / count, y / count);
        }
    }

    /**
     * Creates a single connection between two ports in the specified folder.
     *
     * @param parent      the folder in which the connection must be created. This must already be a folder on the target map.
     * @param port1       one of the ports of the device. This is a GuiContainer!
     * @param port2       the other port of the device. This is a GuiContainer!
     * @param monitorData the monitoring settings to use for connection monitoring
     * @param tci         the connection info the connection is created for, used for debug labels
     * @return the new created connection
     */
    private static GuiContainerImpl createConnection(
            final GuiContainerImpl parent, final GuiContainerImpl port1, final GuiContainerImpl port2,
            final MonitorConnectionData monitorData, TopologyConnectionInfo tci) {
        final Lock lock = parent.writeLock();
        try {
            LOGGER.log(Level.FINE, "createConnection {0} - {1}", new Object[]{port1, port2});
            GuiContainerImpl con;

            // Checking again under this folder's write lock keeps a second call for the same pair
            // from creating a duplicate.
            if ((con = findConnection(parent, port1, port2)) != null) {
                LOGGER.fine("   exists");
                return con;
            }

            Project project = parent.getProject();

            // create connection into parent, at 0, 0
            con = project.createContainer(parent, null, 0, 0, true, true, true, false, false);

            // When this system property is set, the label shows the discovery method and trust
            // level, and monitoring is skipped below.
            String debugConnections = System.getProperty("ihv.topology.debugConnections");
            if (debugConnections != null && tci != null) {
                con.setLabel(tci.getDiscoveryMethod() + " ("+tci.getTrustLevel() +")");

            } else {
                // get IP addresses of port's parents. format should be
                // - ipadr/portname whenever port has a parent device
                // - nothing if port's parent is a folder (i.e. port is no ip device)
                con.setLabel(getDeviceName(port1) + port1.getDisplayLabel() + "-" + getDeviceName(port2) + port2.getDisplayLabel());
            }

            // connect ports...
            project.createContainer(con, port1, 100, 100, false, true);
            project.createContainer(con, port2, 100, 100, false, true);

            // manage for monitoring, using default settings
            if (monitorData != null && debugConnections == null) {
                project.manageConnection(con, monitorData, port1, port2, true);
            }

            return con;

        } finally {
            lock.unlock();
        }
    }

    /**
     * Provides the device name to be displayed in connections as ip/port, or nothing if no ip device.
     *
     * @param port the modelcontainer's port to retrieve the device's name from
     * @return the name, or empty string if no ip device
     */
    private static String getDeviceName(GuiContainerImpl port) {

        try {
            ModelContainer mc = port.getModelContainer();

            // the port's IP address
            String s = mc.getPortIpAddr();

            Device d = mc.getRootContainer().getDevice();
            // The standard SNMP port 161 is not shown. If the device uses port 1161 and the port
            // address equals the device address, ":1161" is appended.
            if (d.getIpAddr().equals(s) && d.getSnmpPort() != 161) { // append snmp port, if != 161
                s += ":" + d.getSnmpPort();
            }

            // An empty address gets no slash, so the label starts with the port name.
            if (s.length() > 0) {
                s += "/";
            }

            return s;

        } catch (Exception e) {
            // Any failure along the model chain gives an empty prefix instead of breaking label
            // creation.
            return "";
        }
    }

    /**
     * Deletes a single gui cloud with its according connections from the gui
     *
     * @param cloudGc the cloud guicontainer to delete
     */
    private static void deleteGuiCloud(GuiContainerImpl cloudGc) {
        Project project = cloudGc.getProject();
        Collection<GuiContainerImpl> cloudCons = getConnectionGcsForCloud(cloudGc);
        for (GuiContainerImpl conGc : cloudCons) {
            // The cloud's connections are deleted before the cloud itself.
            project.deleteContainer(conGc, true);
        }
        project.deleteContainer(cloudGc, true);
    }

    /**
     * Tests whether a connection endpoint is a port or a cloud.
     *
     * @param gc the container to test. can be anything...
     * @return true if the container is a port or a cloud
     */
    private static boolean isCheckableEndpoint(GuiContainerImpl gc) {
        return gc.isPort() || gc.getBoolPersistentAttribute("cloud");
    }

    /**
     * Removes a connection from the map, if the container representing that connection
     * is not part of the created TopologyConnections on a folder.
     *
     * @param parent        the connection's GuiContainerImpl whose connectionChildren must be analyzed
     * @param guiConnnections  the gui connections found for the folder
     */
    private static void removeConflictingConnections(
            final GuiContainerImpl parent, final List<TopologyGuiConnection> guiConnnections) {
        final Lock lock = parent.writeLock();
        try {
            GuiContainerImpl start = null;
            GuiContainerImpl end = null;
            boolean found = false;

            try {
                // If fewer than two connection children exist, start or end stays null, found
                // stays false, and the connection is deleted below.
                start = parent.getConnectionChildList().get(0);
                end = parent.getConnectionChildList().get(1);

            } catch (Exception e) {
                // users might manipulate the file like hell...
            }

            if (start != null && end != null) {
                // Endpoints are compared through their linked containers, matching the identity
                // comparison in findConnection.
                start = start.getLinkedGuiContainerImpl();
                end = end.getLinkedGuiContainerImpl();

                // only connections to ports or clouds, or between two IP devices, can be kept
                if (isCheckableEndpoint(start)
                        || isCheckableEndpoint(end)
                        || (start.isIpDevice() && end.isIpDevice())) {

                    // Test, if these the found connections matches with the items to be connected:
                    for (TopologyGuiConnection con : guiConnnections) {
                        GuiContainerImpl port1 = con.port1;
                        GuiContainerImpl port2 = con.port2;

                        // Matching is by identity and does not depend on direction.
                        if ((start == port1 && end == port2) || (start == port2 && end == port1)) {
                            found = true;
                            break;
                        }
                    }
                }
            }

            if (!found) {
                // connection not found -> delete
                final Project project = parent.getProject();
                project.deleteContainer(parent, false);
            }

        } catch (Exception ex) {
            System.err.println("Exception abgefangen. Zur Info:");
            ex.printStackTrace();

        } finally {
            lock.unlock();
        }
    }

    /**
     * Tries to find an already existing connection between two given ports.
     *
     * @param parent folder to search a connection in
     * @param port1  the first endpoint to find a connection for
     * @param port2  the second endpoint to find a connection for.
     * @return the connection container found, or null if not found.
     */
    private static GuiContainerImpl findConnection(final GuiContainerImpl parent, GuiContainerImpl port1, GuiContainerImpl port2) {
        // This is a read lock only, and the first matching connection is returned. Connections
        // with malformed children are skipped instead of aborting the search.
        final Lock lock = parent.readLock();
        try {
            for (GuiContainerImpl child : parent.getChildList()) {
                if (child.isConnection()) {
                    try {
                        GuiContainerImpl start = child.getConnectionChildList().get(0);
                        GuiContainerImpl end = child.getConnectionChildList().get(1);
                        start = start.getLinkedGuiContainerImpl();
                        end = end.getLinkedGuiContainerImpl();

                        // Direction is ignored, so a connection from A to B also matches a request
                        // for B to A.
                        if ((start == port1 && end == port2) || (start == port2 && end == port1)) {
                            return child;
                        }

                    } catch (Exception e) {
                        // users might manipulate the file like hell...
                    }
                }
            }
            return null;

        } finally {
            lock.unlock();
        }
    }

    /**
     * Groups all connections with at least one hop by their <b>port1</b>.
     *
     * @param connections the list of connection infos to process
     * @return a map that maps each TopologyPort (node) to its connection infos
     */
    private static Map<TopologyPort, List<TopologyConnectionInfo>> findIndirectConnections(List<TopologyConnectionInfo> connections) {
        final Map<TopologyPort, List<TopologyConnectionInfo>> indirectConnections = new HashMap<TopologyPort, List<TopologyConnectionInfo>>();
        for (final TopologyConnectionInfo c : connections) {
            // Only connections with at least one hop are grouped, and they are keyed by their
            // port1 end only.
            if (c.getHops() > 0) {
                List<TopologyConnectionInfo> cons = indirectConnections.get(c.port1);
                if (cons == null) {
                    cons = new ArrayList<TopologyConnectionInfo>();
                    indirectConnections.put(c.port1, cons);
                }

                cons.add(c);
            }
        }
        return indirectConnections;
    }


    /**
     * Finds out, which TopologyPorts have more than one connection.
     * This is done by iterating through the list of connections first, and adding all mentioned ports to a map.
     * The map is then iterated, and wlan ports, ip devices and all nodes with only one connection are taken out of the map.
     *
     * @param connections the list of connection infos to process
     * @return a map that maps each TopologyPort (node) to a list of TopologyConnectionInfos
     */
    private static Map<TopologyPort, List<TopologyConnectionInfo>> findMultiConnectionPorts(List<TopologyConnectionInfo> connections) {
        final Map<TopologyPort, List<TopologyConnectionInfo>> connectionsByPort = new HashMap<TopologyPort, List<TopologyConnectionInfo>>();
        for (final TopologyConnectionInfo con : connections) {
            // Each connection is counted under both of its ends, so a port reached by two
            // connections ends up with a list of size 2.
            List<TopologyConnectionInfo> conList = connectionsByPort.get(con.port1);
            if (conList == null) {
                conList = new ArrayList<TopologyConnectionInfo>();
                connectionsByPort.put(con.port1, conList);
            }
            conList.add(con);
            conList = connectionsByPort.get(con.port2);
            if (conList == null) {
                conList = new ArrayList<TopologyConnectionInfo>();
                connectionsByPort.put(con.port2, conList);
            }
            conList.add(con);
        }

        // remove wlan ports and ip devices, then everything having only one entry in the map
        for (Iterator<TopologyPort> it = connectionsByPort.keySet().iterator(); it.hasNext(); ) {
            TopologyPort port = it.next();
            // WLAN ports and IP devices never become common ports, whatever their connection
            // count.
            if (port.mc.isWlanPort() || port.mc.isIpDevice()) {
                it.remove();
            } else {
                List<TopologyConnectionInfo> conList = connectionsByPort.get(port);
                LOGGER.log(Level.FINE, "findMultiConnectionPorts: {0} = {1}", new Object[]{port, conList.size()});
                if (conList.size() <= 1) {
                    it.remove();
                }
            }
        }

        return connectionsByPort;
    }

    /**
     * Retrieves the folder for each given cloud
     *
     * @param clouds the list of clouds
     */
    public static void calculateCloudFolders(List<TopologyCloud> clouds) {
        for (TopologyCloud c : clouds) {
            c.findFolderForCloud();
        }
    }

    /**
     * Calculates a list of clouds from all available connections.
     * 1st step: If more than one connection to the same port exists,
     *			the port is called a common port.
     * 2nd step: Connected clouds are merged into one cloud.
     *
     * @param connections the list of connectioninfos from the topology component
     * @return the list of clouds
     */
    public static List<TopologyCloud> calculateClouds(List<TopologyConnectionInfo> connections) {

        // first: find common ports and group by port
        Map<TopologyPort, List<TopologyConnectionInfo>> multiConnectionPorts = findMultiConnectionPorts(connections);

        // second: add all indirect connections too
        multiConnectionPorts.putAll(findIndirectConnections(connections));

        // third: Construct cloud objects for all those ports
        List<TopologyCloud> clouds = new ArrayList<TopologyCloud>();
        for (Iterator<TopologyPort> it = multiConnectionPorts.keySet().iterator(); it.hasNext(); ) {
            TopologyPort commonPort = it.next();
            List<TopologyConnectionInfo> conList = multiConnectionPorts.get(commonPort);
            TopologyCloud cloud = new TopologyCloud(commonPort, conList);
            clouds.add(cloud);
            LOGGER.log(Level.FINE, "calculateClouds: {0}", cloud);
        }

        // fourth: Now check whether clouds might be connected.
        for (int i = 0; i < clouds.size(); i++) {
            TopologyCloud cloud = clouds.get(i);
            boolean modified = false;
            for (Iterator<TopologyCloud> it = clouds.iterator(); it.hasNext(); ) {
                TopologyCloud c = it.next();
                if (cloud == c) {
                    continue;
                }
                if (cloud.isConnectedTo(c)) {
                    it.remove();
                    cloud.swallow(c);
                    modified = true;
                }
            }

            // if something modified, restart at the first cloud (after the increment) - check for further
            // clouds getting swallowed
            if (modified) {
                // Setting i to -1 restarts the scan at index 0 after the loop increment. This is
                // needed because removing swallowed clouds shifts the indexes of the remaining
                // ones. The loop ends because every merge shrinks the list by one.
                i = -1;
            }
        }

        return clouds;
    }

    /**
     * Traverses the given list of clouds, and adds the set of new connections needed, as well
     * as switching the current connections to the cloud port.
     * in fact, it replaces all connections in common ports with a connection to its corresponding cloud port.
     *
     * @param clouds      the list of all clouds on this folder
     * @param connections the list of current connections in a folder
     * @return the modified connection list
     */
    public static List<TopologyConnectionInfo> modifyConnectionsForClouds(List<TopologyCloud> clouds, List<TopologyConnectionInfo> connections) {
        // This is a shallow copy, so the TopologyConnectionInfo objects rewritten below are the
        // same objects as in the caller's list. Their port1 and port2 change there too.
        List<TopologyConnectionInfo> newCons = new ArrayList<TopologyConnectionInfo>(connections);

        for (TopologyCloud cloud : clouds) {

            // remove all internal connections from the connection list
            newCons.removeAll(cloud.getInternalConnections());

            // mutate all outbound connections to cloud port
            Iterator<TopologyConnectionInfo> cit = cloud.outboundConnections();
            while (cit.hasNext()) {
                TopologyConnectionInfo con = cit.next();

                // Only the end that is a common port is redirected to the cloud port. The other
                // end stays unchanged.
                if (cloud.isCommonPort(con.port1)) {
                    con.port1 = cloud.getCloudPort();
                }

                if (cloud.isCommonPort(con.port2)) {
                    con.port2 = cloud.getCloudPort();
                }
            }

            // add all common ports too
            Iterator<TopologyPort> pit = cloud.commonPorts();
            while (pit.hasNext()) {
                TopologyPort port = pit.next();
                // These new connections carry trust level 1 and are recorded on the cloud, which
                // allows its connection set to be rebuilt later.
                TopologyConnectionInfo cloudConnection = new TopologyConnectionInfo(port, cloud.getCloudPort(), "CloudAnalyzer", CLOUD_CONNECTION_TRUST_LEVEL);
                newCons.add(cloudConnection);
                cloud.addCommonPortConnection(cloudConnection);
            }
        }

        return newCons;

    }

    /**
     * Creates gui containers in the given folder for those of its clouds
     * that don't have one yet.
     *
     * @param folder the folder to place clouds into
     * @param clouds the list of ALL clouds to detect
     * @return the list of created clouds
     */
    private static List<TopologyCloud> createClouds(GuiContainerImpl folder, List<TopologyCloud> clouds) {
        List<TopologyCloud> createdClouds = new ArrayList<TopologyCloud>();
        for (Iterator<TopologyCloud> it = getCloudsForFolder(folder, clouds).iterator(); it.hasNext(); ) {
            TopologyCloud cloud = it.next();
            if (cloud.getGuiContainer() == null) {
                // The label search uses all clouds, not only this folder's, so labels are unique
                // across every cloud that already has a gui container.
                GuiContainerImpl cloudGc = createCloud(folder, clouds);
                cloud.setGuiContainer(cloudGc);
                createdClouds.add(cloud);
            }
        }

        return createdClouds;
    }

    /**
     * Performs a linear search through the given list of clouds, and returns
     * all clouds for the given folder.
     *
     * @param folder the folder to search for
     * @param clouds the list of clouds
     * @return the list of clouds created in this folder
     */
    private static List<TopologyCloud> getCloudsForFolder(GuiContainerImpl folder, List<TopologyCloud> clouds) {
        List<TopologyCloud> cloudsInFolder = new ArrayList<TopologyCloud>();
        for (TopologyCloud cloud : clouds) {
            if (cloud.getFolder() == folder) {
                cloudsInFolder.add(cloud);
            }
        }

        return cloudsInFolder;
    }

    /**
     * Creates and places a single cloud into the given folder.
     *
     * @param folder the folder to create the cloud in
     * @param clouds the list of clouds to search for unique label
     * @return the newly created cloud GuiContainer
     */
    private static GuiContainerImpl createCloud(GuiContainerImpl folder, List<TopologyCloud> clouds) {
        final HiVisionModel model = HiVisionModel.instance();
        Project project = model.getProject();
        GuiContainerImpl cloudGc = project.createContainer(folder, null, 0, 0, false, true, false, false, false);

        final String cloudImg = "map/cloud.png";
        cloudGc.setImage(cloudImg);
        cloudGc.setSymbol(cloudImg);
        String label = findUniqueLabel(clouds);
        cloudGc.setLabel(label);
        // Other methods recognise cloud containers by this persistent "cloud" attribute.
        cloudGc.setPersistentAttribute("cloud", true, true);

        // place at initial coordinates, even if wrong (they will be changed afterwards)
        Project.setInitialCoordinates(folder, cloudGc);
        folder.add(cloudGc, true);

        return cloudGc;
    }

    /**
     * Tries to find a cloud label not used by any of the given clouds.
     *
     * @param clouds the list of clouds to search
     * @return The unique cloud label
     */
    private static String findUniqueLabel(List<TopologyCloud> clouds) {
        boolean found;
        String label;
        int nr = 1;
        do {
            found = false;
            // Numbering starts at 1 and counts up. If clouds with labels ending 1 and 2 already
            // have containers, the result ends with 3. Clouds without a gui container are ignored.
            label = "${TOPOLOGY_NETWORK} " + nr++;
            for (Iterator<TopologyCloud> it = clouds.iterator(); it.hasNext(); ) {
                TopologyCloud cloud = it.next();
                final GuiContainerImpl cloudGc = cloud.getGuiContainer();
                if (cloudGc != null) {
                    if (cloudGc.getLabel().equals(label)) {
                        found = true;
                        break;
                    }
                }
            }

        } while (found);

        return label;
    }

    /**
     * Examines existing clouds and connections, and searches for the best matching clouds
     * to detected ones. It attaches the detected clouds to the existing gcs, which will
     * result that nothing will gets removed or added on the map.
     *
     * @param folder          the folder to match items in
     * @param cloudsForFolder the list of clouds to match items of
     * @return a List of unused (unmatched) GuiContainers of cloud type
     */
    private static List<GuiContainerImpl> examineClouds(GuiContainerImpl folder, List<TopologyCloud> cloudsForFolder) {
        // collect all cloud gcs
        List<GuiContainerImpl> cloudGcs = new ArrayList<GuiContainerImpl>();
        for (GuiContainerImpl child : folder.getChildList()) {
            if (child.getBoolPersistentAttribute("cloud")) {
                cloudGcs.add(child);
            }
        }

        // collect connected items for each cloud gc - put in lookup map
        Map<GuiContainerImpl, Collection<TopologyPort>> connectedPortsByCloudGc = new HashMap<GuiContainerImpl, Collection<TopologyPort>>();
        for (GuiContainerImpl cloudGc : cloudGcs) {
            Collection<TopologyPort> cloudCons = getExistingConnectedObjectsForGuiCloud(cloudGc);
            connectedPortsByCloudGc.put(cloudGc, cloudCons);
        }

        // search best matching lists of ConnectedPorts for each cloud
        for (Iterator<TopologyCloud> it = cloudsForFolder.iterator(); it.hasNext(); ) {
            TopologyCloud cloud = it.next();
            Collection<TopologyPort> connectedPorts = cloud.getConnectedPorts();
            GuiContainerImpl cloudGc = findBestMatch(connectedPorts, connectedPortsByCloudGc);
            if (cloudGc != null) {
                cloud.setGuiContainer(cloudGc);

                // matched ones take no further part in matching
                it.remove();
                connectedPortsByCloudGc.remove(cloudGc);
            }
        }

        // The cloud gcs left over are those no detected cloud matched.
        return new ArrayList<GuiContainerImpl>(connectedPortsByCloudGc.keySet());
    }

    /**
     * Retrieves all processed connection gcs linked to this cloudGc
     *
     * @param cloudGc the gc to search connections on
     * @return a collection of all connection gcs
     */
    private static Collection<GuiContainerImpl> getConnectionGcsForCloud(GuiContainerImpl cloudGc) {
        List<GuiContainerImpl> connectionGcs = new ArrayList<GuiContainerImpl>();

        // cloud connections are those gcs, having a link to the cloud gc.
        // links whose parent is no connection are skipped
        Set<GuiContainerImpl> cloudLinks = cloudGc.getGuiContainerLinkList();
        // The link set can be null when nothing links to the cloud.
        if (cloudLinks != null) {
            for (GuiContainerImpl gc : cloudLinks) {
                GuiContainerImpl parent = gc.getParentGuiContainer();
                // Only links whose parent is a connection count. Other links to the cloud are
                // ignored.
                if (parent != null && parent.isConnection()) {
                    connectionGcs.add(parent);
                }
            }
        }

        return connectionGcs;
    }

    /**
     * Retrieves all objects on a folder connected to the given cloud.
     *
     * @param folder  the folder to find connections in
     * @param cloudGc the cloud gc to retrieve connected objects for
     * @return a collection of GuiContainer objects
     */
    private static Collection<GuiContainerImpl> getConnectedGuiObjectsInFolder(GuiContainerImpl folder, GuiContainerImpl cloudGc) {
        List<GuiContainerImpl> connectedObjects = new ArrayList<GuiContainerImpl>();

        // for each connection gc get the other linked item - thats our goal device
        Collection<GuiContainerImpl> connectionGcs = getConnectionGcsForCloud(cloudGc);
        for (GuiContainerImpl connGc : connectionGcs) {
            List<GuiContainerImpl> childList = connGc.getConnectionChildList();
            if (childList != null && childList.size() >= 2) {
                GuiContainerImpl p = childList.get(0);
                // The far end is whichever child is not linked to the cloud. Each object is
                // recorded once, even if several connections lead to it.
                if (p.getFinalLinkedGuiContainer() == cloudGc) {
                    p = childList.get(1);
                }

                // The far end is mapped to the object representing it in this folder. Ends that
                // don't resolve there are left out.
                p = folder.getParent(p.getFinalLinkedGuiContainer());
                if (p != null && !connectedObjects.contains(p)) {
                    connectedObjects.add(p);
                }
            }
        }

        return connectedObjects;
    }

    /**
     * retrieves all objects, connected to the given cloud container.
     * This is the set of really connected ports.
     *
     * @param cloudGc the cloud gcs
     * @return the list of TopologyPorts for all existing connections
     */
    private static Collection<TopologyPort> getExistingConnectedObjectsForGuiCloud(GuiContainerImpl cloudGc) {
        List<TopologyPort> connectedObjects = new ArrayList<TopologyPort>();

        // for each connection gc get the other linked item - thats our goal device
        Collection<GuiContainerImpl> connectionGcs = getConnectionGcsForCloud(cloudGc);
        for (GuiContainerImpl connGc : connectionGcs) {
            List<GuiContainerImpl> childList = connGc.getConnectionChildList();
            if (childList != null && childList.size() >= 2) {
                GuiContainerImpl p = childList.get(0);
                if (p.getFinalLinkedGuiContainer() == cloudGc) {
                    p = childList.get(1);
                }

                final Device d = p.getDevice();
                final ModelContainer mc = p.getModelContainer();
                // A new TopologyPort is built from the far end's device and model container, so it
                // can be compared with the detected ports.
                final TopologyPort tp = new TopologyPort(d, mc);
                connectedObjects.add(tp);
            }
        }

        return connectedObjects;
    }

    /**
     * Tries to find the best matching cloud to the given list of ports on a specific folder.
     * Assumes that not all connections exist, so no change must be applied on the cloud.
     *
     * @param desiredConnectedPorts our detected desired connections
     * @param connectedPortsByCloudGc all available connections. Keys provide direct access to clouds.
     * @return the detected cloudgc representing our desired ports, or null
     */
    private static GuiContainerImpl findBestMatch(Collection<TopologyPort> desiredConnectedPorts,
                                                  Map<GuiContainerImpl, Collection<TopologyPort>> connectedPortsByCloudGc) {

        // no connections always result in no match...
        if (desiredConnectedPorts.isEmpty()) {
            return null;
        }

        GuiContainerImpl bestMatchCloud = null;
        double bestMatchQuota = 0;

        LOGGER.fine("findBestMatch:");
        for (Iterator<GuiContainerImpl> it = connectedPortsByCloudGc.keySet().iterator(); it.hasNext(); ) {
            GuiContainerImpl cloudGc = it.next();
            Collection<TopologyPort> connectedPorts = connectedPortsByCloudGc.get(cloudGc);

            int matchingConnections = 0;
            for (Iterator<TopologyPort> cit = desiredConnectedPorts.iterator(); cit.hasNext(); ) {
                TopologyPort p = cit.next();
                // The ports compared here are freshly built TopologyPort objects, so contains only
                // finds them through TopologyPort equality, not identity.
                if (connectedPorts.contains(p)) {
                    matchingConnections++;
                }
            }

            double matchQuota = (double) matchingConnections / desiredConnectedPorts.size();
            LOGGER.log(Level.FINE, "   {0} = {1}", new Object[]{cloudGc, matchQuota});
            // The first cloud gc is taken even with a quota of 0, so a match is returned whenever
            // any candidate is left. Because of the strict comparison, ties keep the earlier
            // candidate, and HashMap iteration order decides which one that is. For example, if 3
            // of 4 desired ports are already connected, the quota is 0.75.
            if (bestMatchCloud == null || matchQuota > bestMatchQuota) {
                bestMatchCloud = cloudGc;
                bestMatchQuota = matchQuota;
            }
        }

        return bestMatchCloud;
    }

}
