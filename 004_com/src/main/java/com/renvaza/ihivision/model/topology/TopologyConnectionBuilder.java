/*
 * Turns abstract links between device containers into connection containers and cloud containers
 * in the GUI container tree. buildClouds groups links at shared endpoints into clusters,
 * redirectConnectionsToClouds rewires the links so that they meet at each cluster's root, and
 * refreshClouds recomputes each cluster's common ancestor. updateConnections then runs
 * applyConnectionUpdate on a container and, if asked, on its sub-folders. applyConnectionUpdate
 * matches clusters to existing cloud containers or creates new ones, turns links into edges, and
 * adds a connection for each edge that has none. Clusters are assigned to folders by comparing
 * getCommonAncestor with the folder, so the ancestors must be current before the update runs.
 */
package com.renvaza.ihivision.model.topology;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.topology.layout.cluster.Cluster;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.GuiEdge;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;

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
 * Builds connection objects (and clouds) in the GUI from abstract links.
 */
public final class TopologyConnectionBuilder {
    /**
     * Logger shared by all static methods; most trace output is at FINE or FINER.
     */
    private static final Logger logger = LogHelper.getMyLogger(TopologyConnectionBuilder.class);
    /**
     * Weight passed to every Link2 that redirectConnectionsToClouds creates from a cloud node to
     * the cloud's root.
     */
    private static final int BASE_VALUE = 1;

    /**
     * Only static methods exist, so no instance is ever created.
     */
    private TopologyConnectionBuilder() {}

    /**
     * Updates all connections below the specified container
     *
     * @param updateContainer the {@link GuiContainerImpl} to check for updates
     * @param connections the list of connections
     * @param clouds the list of clouds
     * @param connectionState the connection state
     * @param isStaticConnection finishes the update without centering new clouds, if TRUE
     * @param updateMethod the update method
     * @param doRecursive Iterates into subfolders, if TRUE
     */
    public static void updateConnections(GuiContainerImpl updateContainer,
            List<Link2> connections, List<Cluster> clouds,
            MonitorConnectionData connectionState,
            boolean isStaticConnection,
            TopologyUpdateMethod updateMethod,
            boolean doRecursive) {

        // Released in the finally block, so it is given back even if an update below throws.
        final Lock rl = updateContainer.writeLock();
        try {

            final Project project = updateContainer.getProject();

            logger.log(Level.FINE, "createConnections {0}", updateContainer.getDisplayLabel());
            // Updates this container before its children, so the recursion runs top-down through
            // the folder tree.
            applyConnectionUpdate(
                    updateContainer, connections, clouds,
                    connectionState,
                    isStaticConnection,
                    updateMethod);

            if (doRecursive) {
                // Iterates over a copy so that changes to the child list during the recursive
                // updates cannot disturb this loop.
                for (final GuiContainerImpl child : new ArrayList<GuiContainerImpl>(updateContainer.getChildList())) {
                    // Compared by identity: the project's trash folder and everything in it get no
                    // connections.
                    if (project.getTrashMap() == child) {
                        logger.finer("   skipping trash");
                        continue;
                    }

                    logger.log(Level.FINER, "   proceeding into {0}", child.getDisplayLabel());

                    // Descends only into plain folders; drawing elements, IP devices,
                    // aggregations, connections and clouds are leaves for this walk.
                    if (  child.getDrawingElement()
                       || child.isIpDevice()
                       || child.isAggregation()
                       || child.isConnection()
                       || child.getBoolPersistentAttribute("cloud")) {
                        logger.log(Level.FINER, "   skipping {0}", child.getDisplayLabel());
                        continue;
                    }

                    updateConnections(
                            child, connections, clouds,
                            connectionState,
                            isStaticConnection,
                            updateMethod,
                            doRecursive);
                }
            }

        } finally {
            rl.unlock();
        }
    }


    /**
     * Creates all edges below the specified container based on the abstract link.
     *
     * @param targetContainer the {@link GuiContainerImpl} to check for updates
     * @param link the abstract link to represent by edges
     * @return the list of edges that was created
     */
    private static List<GuiEdge> createEdges(
            GuiContainerImpl targetContainer,
            Link2 link) {

        // Each source container of the link is paired with each target container, so a link with 2
        // source and 3 target containers yields at most 6 edges. Both ends are first mapped
        // through targetContainer.getParent.
        final List<GuiEdge> edges = new ArrayList<GuiEdge>();

        logger.log(Level.FINE, "target folder {0}", targetContainer.getDisplayLabel());
        // A connection connects two lists of containers - every pair is checked.
        logger.log(Level.FINE, "connection {0}", link);

        for (final GuiContainerImpl from : link.source.guiContainers) {
            logger.log(Level.FINE, "   searching target folder {0}", from.getDisplayLabel());
            final GuiContainerImpl edgeStart = targetContainer.getParent(from);
            logger.log(Level.FINE, "   from {0}", edgeStart);
            // A null mapping means no edge is drawn from this source container in this folder.
            if (edgeStart == null) {
                continue;
            }

            for (final GuiContainerImpl to : link.target.guiContainers) {
                final GuiContainerImpl edgeEnd = targetContainer.getParent(to);
                logger.log(Level.FINE, "      to {0}", edgeEnd);
                // A pair whose ends map to the same container is skipped, so no connection ever
                // joins a container to itself.
                if (edgeEnd == null ||
                    edgeStart == edgeEnd) {
                    continue;
                }

                logger.log(Level.FINE, "  save {0} - {1}", new Object[] { edgeStart, edgeEnd});
                // The edge keeps both the original containers and the mapped ones.
                edges.add(new GuiEdge(from, to, edgeStart, edgeEnd));
            }
        }

        return edges;
    }

    /**
     * Brings the direct children of one folder into line with the calculated links and clouds. The
     * update method decides how old state is handled: TUM_ALL_NEW wipes every connection and cloud
     * first, and TUM_CORRECT reuses matching clouds and deletes what no longer fits. New
     * connections are then added for each edge, and the folder is finished or refreshed.
     */
    private static void applyConnectionUpdate(
            GuiContainerImpl rootContainer,
            List<Link2> links,
            List<Cluster> clouds,
            MonitorConnectionData connState,
            boolean staticConnection,
            TopologyUpdateMethod updateMethod) {

        final Lock writeLock = rootContainer.writeLock();
        try {

            final Project project = rootContainer.getProject();

            // Collect existing clouds that match no calculated cloud, to remove them when correcting.
            List<GuiContainerImpl> oldClouds = new ArrayList<GuiContainerImpl>();
            // Works on a snapshot because deleteContainer changes the child list. All connections
            // are deleted first, then all clouds, and oldClouds stays empty in this branch.
            if (updateMethod == TopologyUpdateMethod.TUM_ALL_NEW) {
                List<GuiContainerImpl> children = new ArrayList<GuiContainerImpl>(rootContainer.getChildList());
                for (GuiContainerImpl item : children) {
                    if (item.isConnection()) {
                        project.deleteContainer(item, true);
                    }
                }

                for (GuiContainerImpl item : children) {
                    if (item.getBoolPersistentAttribute("cloud")) {
                        project.deleteContainer(item, true);
                    }
                }
            } else {
                // Must run before collectNewClouds. It gives each cluster of this folder its
                // best-matching existing cloud container, so collectNewClouds only creates
                // containers for clusters still without one.
                oldClouds = getUnmatchedCloudContainers(rootContainer, findCloudsIn(rootContainer, clouds));
            }

            // Only these freshly created clouds are centred at the end; reused cloud containers
            // keep their position.
            final List<Cluster> newClouds = collectNewClouds(rootContainer, clouds);

            final List<GuiEdge> edgeList = new ArrayList<GuiEdge>();

            // Remembers which link produced each edge so that a debug label can name that link. If
            // two links give equal edges, the later link replaces the earlier one.
            final Map<GuiEdge,Link2> specificLinks = new HashMap<GuiEdge,Link2>();

            for (final Link2 link : links) {
                List<GuiEdge> newEdges = createEdges(rootContainer, link);
                for (GuiEdge newEdge : newEdges) {
                    specificLinks.put(newEdge, link);
                }
                edgeList.addAll(newEdges);
            }

            // Pruning runs only for TUM_CORRECT; for other methods besides TUM_ALL_NEW the
            // unmatched clouds found above are left in place.
            if (updateMethod == TopologyUpdateMethod.TUM_CORRECT) {
                for (final GuiContainerImpl item : new ArrayList<GuiContainerImpl>(rootContainer.getChildList())) {
                    if (item.isConnection()) {
                        removeUnmatchedConnection(item, edgeList);
                    }
                }

                for (final GuiContainerImpl item : oldClouds) {
                    // Also deletes the connections attached to the cloud, so no connection is left
                    // with a missing end.
                    deleteContainerTree(item);
                }
            }

            // actually create the connections for the filtered list of edges
            // a map from an edge to the connection container that represents it in the GUI; it is not read afterwards.
            final Map<GuiEdge,GuiContainerImpl> edgeMap = new HashMap<GuiEdge, GuiContainerImpl>();
            // Looking for an existing connection first keeps the ones that survived pruning. It
            // also makes an edge that repeats an earlier one reuse the connection just created.
            for (GuiEdge edge : edgeList) {
                GuiContainerImpl connectionCon = null;

                // check whether we already have a suitable connector
                if ((connectionCon = findExistingConnection(rootContainer, edge.first, edge.second)) == null) {
                    // create new connection
                    final Link2 link = specificLinks.get(edge);
                    connectionCon = createConnection(rootContainer, edge.first, edge.second, connState, link);
                }

                edgeMap.put(edge, connectionCon);
            }

            // finish the update; otherwise center the new clouds and refresh
            if (staticConnection) {
                // Static mode finishes without moving anything; otherwise new clouds are placed
                // between their neighbours before the topology is refreshed.
                TopologyUpdater.finishUpdate(rootContainer);
            } else {
                centerClouds(rootContainer, newClouds);
                TopologyUpdater.refreshTopology(rootContainer);
            }

        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Places each cloud at the integer mean of the positions of the containers it connects to. For
     * example, neighbours at (100,40) and (201,60) give (150,50), since 301/2 truncates. A cloud
     * with no connected neighbours keeps its initial coordinates.
     */
    private static void centerClouds(GuiContainerImpl rootContainer, List<Cluster> clusters) {
        for (Cluster cloud : clusters) {
            final Collection<GuiContainerImpl> parents = getConnectedParents(rootContainer, cloud.getContainer());

            int aggrX = 0;
            int aggrY = 0;
            int counter = 0;
            for (final GuiContainerImpl parent : parents) {
                aggrX += parent.getX();
                aggrY += parent.getY();
                counter++;
            }
            if (counter > 0) {
                cloud.getContainer().setXY(aggrX/counter, aggrY/counter);
            }
        }
    }

    /**
     * Returns an existing connection between c1 and c2 in either direction, or else creates one
     * under rootContainer. The new connection gets one child container for each end, and its label
     * is made from both ends or, in debug mode, from the link.
     */
    private static GuiContainerImpl createConnection(GuiContainerImpl rootContainer, GuiContainerImpl c1, GuiContainerImpl c2, MonitorConnectionData connectionState, Link2 link) {
        final Lock l = rootContainer.writeLock();
        try {
            logger.log(Level.FINE, "createConnection {0} - {1}", new Object[] { c1, c2 });

            GuiContainerImpl connection;
            if ((connection = findExistingConnection(rootContainer, c1, c2)) != null) {
                logger.fine("   exists");
                return connection;
            }

            final Project p = rootContainer.getProject();
            connection = p.createContainer(rootContainer, null, 0, 0, true, true, true, false, false);

            // in debug mode the label shows the link's label and trust
            final String debugProperty = System.getProperty("ihv.topology.debugConnections");
            if (debugProperty != null &&
                link != null) {
                // Label is the link's label followed by its trust in parentheses. With no link for
                // the edge, the normal label is used even in debug mode.
                connection.setLabel(link.getLabel() + " (" + link.getTrust() + ")");
            } else {
                // Normal label: the prefix of c1 and its display label, a dash, then the same for
                // c2.
                connection.setLabel(getConnectionPrefix(c1) + c1.getDisplayLabel() + "-" + getConnectionPrefix(c2) + c2.getDisplayLabel());
            }

            // Each end child is created at (100,100) inside the connection, for c1 and then c2.
            // findExistingConnection and removeUnmatchedConnection read the ends back by index 0
            // and 1.
            p.createContainer(connection, c1, 100, 100, false, true);
            p.createContainer(connection, c2, 100, 100, false, true);
            // The connection state is handed to the project only outside debug mode, so debug
            // connections are drawn but not monitored.
            if (   connectionState != null
                && debugProperty == null) {
                // hand the connection state over to the project
                p.manageConnection(connection, connectionState, c1, c2, true);
            }
            return connection;

        } finally {
            l.unlock();
        }
    }

    /**
     * Builds the address part of a connection label from the port's IP address. The root device's
     * SNMP port is appended when the address is the device's own and the port is not 161, and a
     * slash is added after any non-empty result. For example, SNMP port 1161 gives the address,
     * ":1161", then "/". Any exception on the way, such as a missing model container or device,
     * gives an empty prefix, so the label then shows only display labels.
     */
    private static String getConnectionPrefix(GuiContainerImpl c) {
        try {
            final ModelContainer mc = c.getModelContainer();
            String ipAddr = mc.getPortIpAddr();
            final Device mgrDevice = mc.getRootContainer().getDevice();

            // append the SNMP port unless it is the default (161)
            if (   mgrDevice.getIpAddr().equals(ipAddr)
                && mgrDevice.getSnmpPort() != 161) {

                ipAddr += ":" + mgrDevice.getSnmpPort();
            }

            if (ipAddr.length() > 0) {
                ipAddr += "/";
            }

            return ipAddr;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Deletes every connection attached to the item before the item itself.
     */
    private static void deleteContainerTree(GuiContainerImpl item) {
        final Project project = item.getProject();
        for (final GuiContainerImpl linked : getLinkedConnections(item)) {
            project.deleteContainer(linked, true);
        }

        project.deleteContainer(item, true);
    }

    /**
     * Cloud containers are recognised only by their persistent "cloud" attribute, which
     * createCloudContainer sets.
     */
    private static boolean isPortOrCloud(GuiContainerImpl container) {
        return container.isPort() ||
                container.getBoolPersistentAttribute("cloud");
    }

    /**
     * Deletes this connection unless some edge joins the containers its two ends link to, in
     * either direction. A connection with fewer than two ends, or with a null end, is deleted. A
     * connection that neither touches a port or cloud nor joins two IP devices never sets
     * needsCreation, so it is deleted as well. An exception after the ends are read skips the
     * deletion and leaves the connection in place.
     */
    private static void removeUnmatchedConnection(GuiContainerImpl updateContainer, List<GuiEdge> edges) {

        final Lock wlc = updateContainer.writeLock();
        try {

            GuiContainerImpl pa1 = null, pa2 = null;
            final GuiContainerImpl lpa1, lpa2;
            boolean needsCreation = false;
            // check whether the connection is actually needed
            check:
            {
                // An end list that is too short, or null, throws here; the exception is swallowed,
                // and at least one end stays null.
                try {
                    pa1 = updateContainer.getConnectionChildList().get(0);
                    pa2 = updateContainer.getConnectionChildList().get(1);
                } catch (final Exception ex) {
                    // an incomplete connection is removed below
                }

                if (pa1 == null || pa2 == null) {
                    break check;
                }

                lpa1 = pa1.getLinkedGuiContainerImpl();
                lpa2 = pa2.getLinkedGuiContainerImpl();
                /**
                 * Only check connections to ports or clouds and between IP Devices.
                 */
                if (   isPortOrCloud(lpa1)
                    || isPortOrCloud(lpa2)
                    || (   lpa1.isIpDevice()
                        && lpa2.isIpDevice())) {

                    // keep the connection if an edge joins the same containers in either direction
                    edgeLoop:
                    for (final GuiEdge edge : edges) {
                        // Compared by identity, so only the same container objects count as a
                        // match.
                        if ((  lpa1 == edge.first
                            && lpa2 == edge.second)
                         || (  lpa1 == edge.second
                            && lpa2 == edge.first)) {
                            needsCreation = true;
                            break edgeLoop;
                        }
                    }
                }
            }

            // Reached when the check block is left early or finishes without a match.
            if (!needsCreation) {
                updateContainer.getProject().deleteContainer(updateContainer, false);
            }

        } catch (Exception ex) {

            // Exceptions are printed to standard error rather than logged, and the lock is still
            // released in finally.
            System.err.println("Exception abgefangen. Zur Info:");
            ex.printStackTrace();

        } finally {
            wlc.unlock();
        }
    }

    /**
     * Returns the first connection child of p whose ends link to c1 and c2 in either order, or
     * null if there is none. Ends are compared by identity. A connection whose ends cannot be read
     * is skipped instead of ending the search.
     */
    private static GuiContainerImpl findExistingConnection(GuiContainerImpl p, GuiContainerImpl c1, GuiContainerImpl c2) {
        final Lock rl = p.readLock();
        try {
            for (final GuiContainerImpl item : p.getChildList()) {
                if (!item.isConnection()) {
                    continue;
                }
                try {
                    final GuiContainerImpl pa1 = item.getConnectionChildList().get(0);
                    final GuiContainerImpl pa2 = item.getConnectionChildList().get(1);

                    final GuiContainerImpl lpa1 = pa1.getLinkedGuiContainerImpl();
                    final GuiContainerImpl lpa2 = pa2.getLinkedGuiContainerImpl();

                    if (   (  lpa1 == c1
                           && lpa2 == c2)
                        || (  lpa1 == c2
                           && lpa2 == c1)) {
                        return item;
                    }
                } catch (Exception ex) {
                    // might be an incomplete connection.
                    continue;
                }
            }

            return null;

        } finally {
            rl.unlock();
        }
    }

    /**
     * Groups only links with a positive hop count, keyed by their source endpoint. There is no
     * minimum group size, so a single link with hops still forms its own group and later its own
     * cluster.
     */
    private static Map<Endpoint, List<Link2>> groupConnectionsByFirstPort(final List<Link2> links) {
        final Map<Endpoint, List<Link2>> multiPorts = new HashMap<Endpoint, List<Link2>>();

        for (final Link2 link : links) {
            if (link.getHops() > 0) {
                List<Link2> set = multiPorts.get(link.source);
                if (set == null) {
                    set = new ArrayList<Link2>();
                    multiPorts.put(link.source, set);
                }
                set.add(link);
            }
        }

        return multiPorts;
    }

    /**
     * Files each link under both its source and its target endpoint, then keeps only endpoints
     * that carry at least two links. For example, a port with links A and B keeps the list [A, B],
     * while a port with one link is dropped. WLAN ports and IP devices are always dropped,
     * whatever their count.
     */
    private static Map<Endpoint, List<Link2>> groupConnectionsByEndpoints(final List<Link2> links) {
        final Map<Endpoint, List<Link2>> multiPorts = new HashMap<Endpoint, List<Link2>>();

        for (final Link2 link : links) {
            {
                List<Link2> set = multiPorts.get(link.source);
                if (set == null) {
                    set = new ArrayList<Link2>();
                    multiPorts.put(link.source, set);
                }
                set.add(link);
            }
            {
                List<Link2> set = multiPorts.get(link.target);
                if (set == null) {
                    set = new ArrayList<Link2>();
                    multiPorts.put(link.target, set);
                }
                set.add(link);
            }
        }

        // remove single references, WLAN ports and IP devices
        final Iterator<Endpoint> it = multiPorts.keySet().iterator();
        // Iterator removal is needed here; removing through the map while looping over its key set
        // would break the iteration.
        while (it.hasNext()) {
            final Endpoint port = it.next();
            if (!port.container.isWlanPort() &&
                !port.container.isIpDevice()) {
                final List<Link2> set = multiPorts.get(port);
                logger.log(Level.FINE, "findMultiConnectionPorts: {0} = {1}", new Object[] { port, set.size() });
                if (set.size() <= 1) {
                    it.remove();
                }
            } else {
                it.remove();
            }
        }

        return multiPorts;
    }

    /**
     * Recomputes each cluster's common ancestor, which findCloudsIn later compares with the folder
     * being updated.
     */
    public static void refreshClouds(List<Cluster> clouds) {
        for (final Cluster cloud : clouds) {
            cloud.computeCommonAncestor();
        }
    }

    /**
     * Calculates clouds from ports with several links and from sources of links with hops,
     * merging clouds that share links.
     *
     * @param links
     * @return a list of clouds
     */
    public static List<Cluster> buildClouds(final List<Link2> links) {
        // Endpoint groups come first. putAll then lets the hop-based group replace the multi-link
        // group when an endpoint is a key in both maps.
        final Map<Endpoint, List<Link2>> multiPorts = groupConnectionsByEndpoints(links);
        multiPorts.putAll(groupConnectionsByFirstPort(links));

        final List<Cluster> clouds = new ArrayList<Cluster>();

        // find initial clouds
        for (final Endpoint port : multiPorts.keySet()) {
            final List<Link2> set = multiPorts.get(port);
            // Each remaining endpoint becomes one initial cluster holding its links.
            final Cluster cloud = new Cluster(port, set);
            clouds.add(cloud);
            logger.log(Level.FINE, "calculateClouds: {0}", cloud);
        }

        // merge clouds while recognizing shared connections
        for (int i=0; i < clouds.size(); i++) {
            final Cluster cloud1 = clouds.get(i);
            boolean merged = false;
            for (final Iterator<Cluster> it = clouds.iterator(); it.hasNext();) {
                final Cluster cloud2 = it.next();
                if (cloud1 == cloud2) {
                    continue;
                }
                if (cloud1.sharesLinkWith(cloud2)) {
                    // Removing cloud2 may shift cloud1's index if cloud2 came before it, which is
                    // one reason the scan restarts after a merge.
                    it.remove();
                    cloud1.absorb(cloud2);
                    merged = true;
                }
            }

            // After any merge the scan starts again from index 0, since the grown cluster may now
            // share links with clusters that were already passed. For example, if clusters A and B
            // share a link, B is removed and absorbed into A, and then every cluster is checked
            // again.
            if (merged) {
                // start over at the first cloud (the loop increment brings i to 0)
                i = -1;
                continue;
            }
        }

        return clouds;
    }

    /**
     * Replaces the links inside each cloud by links from the cloud's nodes to the cloud's root.
     * Endpoints of the cloud's outbound links that lie in the cloud are moved to the cloud's root;
     * this modifies the given links.
     *
     * @param clouds
     * @param links
     * @return the modified list of links
     */
    public static List<Link2> redirectConnectionsToClouds(List<Cluster> clouds, List<Link2> links) {
        // Only the list is copied: the Link2 objects are shared with the caller, so the source and
        // target changes below also change the caller's links.
        final List<Link2> modLinks = new ArrayList<Link2>(links);

        for (final Cluster cloud : clouds) {
            // delete all links internal to the cloud
            modLinks.removeAll(cloud.getInternalLinks());

            final Iterator<Link2> it = cloud.outboundLinkIterator();
            while (it.hasNext()) {
                final Link2 outbound = it.next();

                // move endpoints inside the cloud to the cloud's root
                if (cloud.containsNode(outbound.source)) {
                    outbound.source = cloud.getRoot();
                }
                if (cloud.containsNode(outbound.target)) {
                    outbound.target = cloud.getRoot();
                }
            }

            final Iterator<Endpoint> nit = cloud.nodeIterator();
            while (nit.hasNext()) {
                final Endpoint port = nit.next();
                // One new link per cloud node, pointing to the root. It is also registered with
                // the cluster as pending.
                final Link2 newLink = new Link2(port, cloud.getRoot(), "CloudAnalyzer", BASE_VALUE);
                modLinks.add(newLink);
                cloud.addPendingLink(newLink);
            }
        }

        return modLinks;
    }

    /**
     * Creates a cloud container for each cluster of this folder that still has none, and returns
     * only those clusters, so that centerClouds moves just the new clouds. The full cluster list
     * is passed on so that the new label is unique among all clusters.
     */
    private static List<Cluster> collectNewClouds(GuiContainerImpl rootContainer, final List<Cluster> clouds) {
        // create clouds as real containers
        final List<Cluster> changed = new ArrayList<Cluster>();
        for (final Cluster cloud : findCloudsIn(rootContainer, clouds)) {
            if (cloud.getContainer() == null) {
                cloud.setContainer(createCloudContainer(rootContainer, clouds));
                changed.add(cloud);
            }
        }
        return changed;
    }

    /**
     * Selects the clusters whose common ancestor is exactly this folder, compared by identity.
     */
    private static List<Cluster> findCloudsIn(GuiContainerImpl folder, final List<Cluster> clouds) {
        final List<Cluster> contained = new ArrayList<Cluster>();
        for (final Cluster cloud : clouds) {
            if (cloud.getCommonAncestor() == folder) {
                contained.add(cloud);
            }
        }
        return contained;
    }

    /**
     * Creates an image-bearing cloud container in rootContainer, gives it the next free network
     * label and marks it with the persistent "cloud" attribute. Other methods use this attribute
     * to find and delete clouds. The container is made through the project of the HiVisionModel
     * instance, not through rootContainer.getProject().
     */
    private static GuiContainerImpl createCloudContainer(GuiContainerImpl rootContainer, List<Cluster> clouds) {
        final Project p = HiVisionModel.instance().getProject();
        final GuiContainerImpl cloud = p.createContainer(rootContainer, null, 0, 0, false, true, false, false, false);
        final String pathImg = "map/cloud.png";
        cloud.setImage(pathImg);
        cloud.setSymbol(pathImg);
        cloud.setLabel(nextCloudLabel(clouds));
        cloud.setPersistentAttribute("cloud", true, true);
        // Initial coordinates are set first; centerClouds may later replace them with the mean of
        // the neighbours.
        Project.setInitialCoordinates(rootContainer, cloud);
        rootContainer.add(cloud, true);
        return cloud;
    }

    /**
     * Returns the first numbered network label that no cloud container uses yet.
     *
     * @param clouds
     */
    private static String nextCloudLabel(List<Cluster> clouds) {
        int index = 1;
        while (true) {
            final String label = "${TOPOLOGY_NETWORK} " + index++;
            boolean duplicate = false;
            for (final Cluster cloud : clouds) {
                final GuiContainerImpl container = cloud.getContainer();
                if (container != null &&
                        container.getLabel().equals(label)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                return label;
            }
        }
    }

    /**
     * Matches the cloud children of parent to the given clusters by their connected endpoints. A
     * matched container is assigned to its cluster and taken out of the candidate map, so no
     * container serves two clusters. The matched cluster is also removed from the given list,
     * which the caller must therefore not need afterwards. Matching is greedy in list order, so
     * earlier clusters win contested containers. The containers left over are returned as
     * unmatched.
     */
    private static List<GuiContainerImpl> getUnmatchedCloudContainers(GuiContainerImpl parent, List<Cluster> clouds) {
        final List<GuiContainerImpl> oldClouds = new ArrayList<GuiContainerImpl>();
        for (final GuiContainerImpl child : parent.getChildList()) {
            if (child.getBoolPersistentAttribute("cloud")) {
                oldClouds.add(child);
            }
        }

        final Map<GuiContainerImpl, Collection<Endpoint>> existing = new HashMap<GuiContainerImpl, Collection<Endpoint>>();
        // collect the connected endpoints of each old cloud
        for (final GuiContainerImpl cloud : oldClouds) {
            existing.put(cloud, getConnectedEndpoints(cloud));
        }

        // get best match for each cloud to reuse its container
        for (final Iterator<Cluster> it = clouds.iterator(); it.hasNext();) {
            final Cluster cloud = it.next();
            final GuiContainerImpl bestMatch = findBestMatchingCloud(cloud.collectNodes(), existing);
            if (bestMatch != null) {
                cloud.setContainer(bestMatch);
                it.remove();
                existing.remove(bestMatch);
            }
        }

        // the rest of the cloud containers are unmatched
        return new ArrayList<GuiContainerImpl>(existing.keySet());
    }

    /**
     * Scores each candidate by the share of the cluster's nodes found among its connected
     * endpoints. For example, 3 of 4 nodes gives 0.75. The first candidate is taken even with a
     * score of 0, so a non-empty cluster gets a match whenever any candidate remains. On a tie the
     * candidate seen first wins, because only a strictly higher score replaces it, and HashMap
     * iteration order decides which one is seen first. An empty cluster or an empty candidate map
     * gives null.
     */
    private static GuiContainerImpl findBestMatchingCloud(Collection<Endpoint> set, Map<GuiContainerImpl, Collection<Endpoint>> existing) {
        if (set.isEmpty()) {
            return null;
        }

        GuiContainerImpl best = null;
        double min = 0;
        logger.fine("findBestMatch:");
        for (final GuiContainerImpl item : existing.keySet()) {
            final Collection<Endpoint> existingPorts = existing.get(item);
            // absolute number of same values
            int same = 0;
            for (final Endpoint port : set) {
                if (existingPorts.contains(port)) {
                    same++;
                }
            }

            final double normalizedValue = (double)same / set.size();
            logger.log(Level.FINE, "   {0} = {1}", new Object[] { item, normalizedValue });
            if (best == null ||
                normalizedValue > min) {
                min = normalizedValue;
                best = item;
            }
        }

        return best;
    }

    /**
     * Collects the connections that have an end linked to item, found as the parent of each linked
     * container. A connection with both ends linked to item appears twice. A null link set gives
     * an empty result.
     */
    private static Collection<GuiContainerImpl> getLinkedConnections(GuiContainerImpl item) {
        final List<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
        final Set<GuiContainerImpl> links = item.getGuiContainerLinkList();
        if (links != null) {
            for (final GuiContainerImpl link : links) {
                final GuiContainerImpl parent = link.getParentGuiContainer();
                if (parent != null && parent.isConnection()) {
                    connections.add(parent);
                }
            }
        }

        return connections;
    }

    /**
     * Finds, for each connection of the cloud, the folder child holding its far end: whichever end
     * does not finally link to the cloud, mapped through rootContainer.getParent. Duplicates and
     * null results are left out. Connections with fewer than two ends are skipped.
     */
    private static Collection<GuiContainerImpl> getConnectedParents(GuiContainerImpl rootContainer, GuiContainerImpl cloud) {
        final List<GuiContainerImpl> parents = new ArrayList<GuiContainerImpl>();
        for (final GuiContainerImpl connection : getLinkedConnections(cloud)) {
            final List<GuiContainerImpl> conChildren = connection.getConnectionChildList();
            if (conChildren == null) {
                continue;
            }
            if (conChildren.size() < 2) {
                continue;
            }
            GuiContainerImpl child = conChildren.get(0);
            // take the end of the connection that is not the cloud
            if (child.getFinalLinkedGuiContainer() == cloud) {
                child = conChildren.get(1);
            }

            final GuiContainerImpl parent = rootContainer.getParent(child.getFinalLinkedGuiContainer());
            if (parent != null &&
                    !parents.contains(parent)) {
                parents.add(parent);
            }
        }

        return parents;
    }

    /**
     * Builds an Endpoint from the device and model container of the far end of each of the item's
     * connections. Duplicates are kept. findBestMatchingCloud compares these with cluster nodes
     * through contains, so the match depends on Endpoint equality.
     */
    private static Collection<Endpoint> getConnectedEndpoints(GuiContainerImpl item) {
        final List<Endpoint> endpoints = new ArrayList<Endpoint>();
        for (final GuiContainerImpl connection : getLinkedConnections(item)) {
            final List<GuiContainerImpl> conChildren = connection.getConnectionChildList();
            if (conChildren == null) {
                continue;
            }
            if (conChildren.size() < 2) {
                continue;
            }
            GuiContainerImpl child = conChildren.get(0);
            // take the end of the connection that is not the item itself
            if (child.getFinalLinkedGuiContainer() == item) {
                child = conChildren.get(1);
            }

            final Device dev = child.getDevice();
            final ModelContainer mc = child.getModelContainer();
            endpoints.add(new Endpoint(dev, mc));
        }

        return endpoints;
    }
}
