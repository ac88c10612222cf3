package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.Geometry;
import com.renvaza.common.utils.LogHelper;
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
 * This is a utility class for topology discovery.
 */
public final class TopologyUtils {
	
	// trust level of the virtual connections to a cloud
	private static final int CLOUD_CONNECTION_TRUST_LEVEL = 1;
	
	// global graph transformer
	private static GraphTransformer transformer = new GraphTransformerGem();

	private static final Logger LOGGER = LogHelper.getMyLogger(TopologyUtils.class);

	// distance between parallel connections
	private static final int CONNECTION_OFFSET = 20;
    
	/**
	 * private constructor, shall not instantiate this class
	 */
	private TopologyUtils() {}

	/**
	 * collect all ports in a folder
	 **/
	public static void collectPorts(GuiContainerImpl gc, List<TopologyPort> portList, List<Device> deviceList) {
		
		// The read lock of each container is held while its children are walked, so the locks nest
		// down the tree.
		Lock lock = gc.readLock();
		try {
	    	for (GuiContainerImpl child : gc.getChildList()) {
	    		ModelContainer mc = child.getModelContainer();
	    		// Links and properties are not recorded themselves, but their children are still
	    		// walked.
	    		if (!(child.isLink() || child.isProperty())) {
		    		if (mc != null && (child.isIpDevice() || child.isPort())) {
		    			Device device = mc.getRootContainer().getDevice();
		    			// The continue also skips the recursive call at the end of the loop, so
		    			// nothing below a container of a non-operational device is walked.
		    			if (!device.isOperational()) {
		    				// current device is not available
		    				continue; // ignore
		    			}
		    			if (!deviceList.contains(device)) {
		    				deviceList.add(device);
		    			}
		    			TopologyPort tp = new TopologyPort(device, mc);
		    			// TopologyPort equality merges the same port found under several
		    			// containers into one entry. addGc then collects every container that
		    			// shows it.
		    			int idx = portList.indexOf(tp);
		    			if (idx < 0) {
		    				portList.add(tp);
		    			} else {
		    				tp = portList.get(idx);
		    			}
		    			tp.addGc(child);
		    		}
	    		}
				collectPorts(child, portList, deviceList);
	    	}
		} finally {
			lock.unlock();
		}
	}
	
    /**
     * take a copy of all connections found and eliminate the redundant ones
     */
    public static List<TopologyConnectionInfo> cleanupConnections(Collection<TopologyConnectionInfo> connectionList) {
		// Only the list is new. Trust levels are changed on the connection objects shared with the
		// caller.
		List<TopologyConnectionInfo> validConnectionList = new ArrayList<TopologyConnectionInfo>(connectionList);
		List<TopologyConnectionInfo> noPortConnections = new ArrayList<TopologyConnectionInfo>();
		List<TopologyConnectionInfo> onePortConnections = new ArrayList<TopologyConnectionInfo>();
		List<TopologyConnectionInfo> twoPortConnections = new ArrayList<TopologyConnectionInfo>();
		
		for (Iterator<TopologyConnectionInfo> it = validConnectionList.iterator(); it.hasNext(); ) {
			TopologyConnectionInfo connectionInfo = it.next();
			int ports = 0;
			if (connectionInfo.port1.mc.isPort()) {
				ports++;
			} 
			if (connectionInfo.port2.mc.isPort()) {
				ports++;
			} 
			if (ports == 1) {
				onePortConnections.add(connectionInfo);
			} else if (ports == 2) {
				twoPortConnections.add(connectionInfo);
			} else {
				noPortConnections.add(connectionInfo);
			}
		}
		
		LOGGER.log(Level.FINE, "Connections: no ports={0}, 1 port={1}, 2 ports={2}",
				new Object[]{noPortConnections.size(), onePortConnections.size(), twoPortConnections.size()});
		
		// merge ports yes/no connections
		List<TopologyConnectionInfo> atLeastOnePortConnections = new ArrayList<TopologyConnectionInfo>();
		atLeastOnePortConnections.addAll(onePortConnections);
		atLeastOnePortConnections.addAll(twoPortConnections);
		
		// replace connection with no port by higher level connections with at least one port
		for (TopologyConnectionInfo ci : noPortConnections) {
			for (Iterator<TopologyConnectionInfo> cit = atLeastOnePortConnections.iterator(); cit.hasNext(); ) {
				TopologyConnectionInfo tci = cit.next();
				// Devices are compared by identity, in either direction.
				if ((ci.port1.device == tci.port1.device && ci.port2.device == tci.port2.device)
				 || (ci.port1.device == tci.port2.device && ci.port2.device == tci.port1.device))
				{
					LOGGER.log(Level.FINE, "  Remove connection {0} (replace with {1})",
							new Object[]{ci, tci});
					validConnectionList.remove(ci);
					// A larger trust value counts as better. Every matching replacement inherits
					// it, not only the first one.
					if (ci.getTrustLevel() > tci.getTrustLevel()) {
						// propagate better trust level to higher level connection
						tci.setTrustLevel(ci.getTrustLevel());
					}
				}
			}
		}
		
		// replace one-port connections by more complete two-ports connections
		for (TopologyConnectionInfo ci : onePortConnections) {
			// This phase runs after the no-port phase, so a one-port connection may already carry
			// trust taken from a removed device-only connection and can pass it on to a two-port
			// connection.
			for (Iterator<TopologyConnectionInfo> cit = twoPortConnections.iterator(); cit.hasNext(); ) {
				TopologyConnectionInfo tci = cit.next();
				// The one-port connection must share a TopologyPort object with the two-port one
				// and join the same two devices, in either order.
				if ((ci.port1 == tci.port1 || ci.port2 == tci.port1 || ci.port1 == tci.port2 || ci.port2 == tci.port2) &&
				    ((ci.port1.device == tci.port1.device && ci.port2.device == tci.port2.device)
				  || (ci.port1.device == tci.port2.device && ci.port2.device == tci.port1.device)) 
				)
				{
					LOGGER.log(Level.FINE, "  Remove connection {0} (replace with {1})",
							new Object[]{ci, tci});
					// erase simple connections if full-qualified connections exist
					validConnectionList.remove(ci);
					if (ci.getTrustLevel() > tci.getTrustLevel()) {
						// propagate better trust level to higher level connection
						tci.setTrustLevel(ci.getTrustLevel());
					}
				}
			}
		}
		
		return validConnectionList;
	}
    
	/**
	 * Only IP-device endpoints are redirected, and only when exactly one port is known for that
	 * device. Any other endpoint is returned unchanged.
	 */
	private static TopologyPort findSinglePort(TopologyPort endPoint, Map<Device, List<TopologyPort>> portsByDevice) {
		
		LOGGER.log(Level.FINE, "   connectSinglePort {0}", endPoint);
		if (!endPoint.mc.isIpDevice()) {
			return endPoint;
		}

		List<TopologyPort> ports = portsByDevice.get(endPoint.device);
		LOGGER.log(Level.FINE, "   Ports {0}", ((ports == null) ? "null" : ports.size()));

		// no or multiple ports for this device - nothing to do
		if ((ports == null) || (ports.size() != 1)) {
			return endPoint;
		}

		// only one port available - use it instead
		return ports.get(0);
	}

	/**
	 * fix those connections to end at single port instead of at devices
	 * 
	 * @param connections - details of the connections to be altered
	 * @param portList - complete list of ports, needed for the correlation of each IP-Device to its ports
	 */
    public static void connectSinglePorts(Collection<TopologyConnectionInfo> connections, List<TopologyPort> portList) {
		LOGGER.fine("connectSinglePorts");
		Map<Device, List<TopologyPort>> portsByDevice = new HashMap<Device, List<TopologyPort>>();
		for (Iterator<TopologyPort> it = portList.iterator(); it.hasNext(); ) {
			TopologyPort tp = it.next();
			if (!tp.mc.isPort()) {
				continue;
			}
			List<TopologyPort> ports = portsByDevice.get(tp.device);
			if (ports == null) {
				ports = new ArrayList<TopologyPort>();
				portsByDevice.put(tp.device, ports);
			}
			// A port listed twice by equality counts once, so a device with one real port still
			// qualifies.
			if (!ports.contains(tp)) {
				ports.add(tp);
			}
		}

		for (Iterator<TopologyConnectionInfo> it = connections.iterator(); it.hasNext(); ) {
			TopologyConnectionInfo ci = it.next();
			// The endpoints are replaced in place on the caller's connection objects.
			ci.port1 = findSinglePort(ci.port1, portsByDevice);
			ci.port2 = findSinglePort(ci.port2, portsByDevice);
		}
	}
    
    /**
     * recursively walk a folder and its sub-folders and 
     * create a connection for each of the connections detected
     */
    public static void createConnections(GuiContainerImpl root, List<TopologyConnectionInfo> connectionList, 
    		List<TopologyCloud> clouds, MonitorConnectionData defaultMonitorData, boolean autoLayout, TopologyUpdateMethod updateMethod,
    		boolean recursive) {
		// The write lock of the start folder is held for the whole recursive walk. The current
		// folder is handled before its subfolders.
		Lock lock = root.writeLock();
		try {
			Project project = root.getProject();
			LOGGER.log(Level.FINE, "createConnections {0}", root.getDisplayLabel());

			createConnections(root, connectionList, clouds, defaultMonitorData, autoLayout, updateMethod);
			if (recursive) {
				// A copy is iterated because the per-folder step creates and deletes children.
				for (GuiContainerImpl gc : new ArrayList<GuiContainerImpl>(root.getChildList())) {
					if (project.getTrashMap() == gc) {
						LOGGER.finer("   skipping trash");
					} else {
						LOGGER.log(Level.FINER, "   proceeding into {0}", gc.getDisplayLabel());
						// Trash, drawing elements, devices, aggregations, connections and clouds
						// are not descended into.
						if (gc.getDrawingElement() || gc.isIpDevice() || gc.isAggregation() || gc.isConnection() || gc.getBoolPersistentAttribute("cloud")) {
							// don't proceed in folders with a device - they represent a device
		    				LOGGER.log(Level.FINER, "   skipping {0}", gc.getDisplayLabel());
		    			} else {
		    				createConnections(gc, connectionList, clouds, defaultMonitorData, autoLayout, updateMethod, recursive);
						}
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}
    
	/**
	 * build the GUI connection description for an existing connection container in a folder
	 */
    private static TopologyGuiConnection createGuiConnection(GuiContainerImpl folder, GuiContainerImpl connGc) {
    	try {
	    	// The first two connection children are the ends. Any failure yields null.
	    	GuiContainerImpl start = connGc.getConnectionChildList().get(0).getLinkedGuiContainerImpl();
	    	GuiContainerImpl end = connGc.getConnectionChildList().get(1).getLinkedGuiContainerImpl();
	    	GuiContainerImpl startOnMap = folder.getParent(start);
	    	GuiContainerImpl endOnMap = folder.getParent(end);
	
	    	return new TopologyGuiConnection(start, end, startOnMap, endOnMap);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		return null;
    	}
    }
    
    /**
     * create one or multiple GUI connections, depending upon the target links
     * 
     * @param root container from which to start
     * @param connectionInfo connection to be created or updated
     */
    private static List<TopologyGuiConnection> createGuiConnections(GuiContainerImpl root, TopologyConnectionInfo connectionInfo) {
    	List<TopologyGuiConnection> guiConnections = new ArrayList<TopologyGuiConnection>();
		LOGGER.log(Level.FINE, "target folder {0}", root.getDisplayLabel());
    	LOGGER.log(Level.FINE, "connection {0}", connectionInfo);
    	// whenever we have two or more GCs representing the source and destination parts of the connection within the folder
    	// we add an additional connection between them, i.e. across multiple links
	    for (Iterator<GuiContainerImpl> it1 = connectionInfo.port1.guiContainers.iterator(); it1.hasNext();) {
	    	GuiContainerImpl port1 = it1.next();
			LOGGER.log(Level.FINE, "   searching target folder {0}", port1.getDisplayLabel());
	    	// This yields the object in root that contains the port, or null when the port is not
	    	// below root.
	    	GuiContainerImpl port1OnMap = root.getParent(port1);
			LOGGER.log(Level.FINE, "   from {0}", port1OnMap);
	    	if (port1OnMap == null) {
	    		// port was moved away by user
	    		continue;
	    	}
	    	
	    	if (connectionInfo.isSingleEnded()) {
	    		// nothing to draw when the port lies directly in this folder or the folder has no children
	    		if ((port1.getParent() == root) || (root.getChildList() == null)) {
	    			continue;
	    		}
	    		
	    		// draw a single-ended line from each link to the cloud
	    		boolean foundEndPoint = false;
	    		for (GuiContainerImpl port1Link : root.getChildList()) {
	    			if (port1Link.getModelContainer() == connectionInfo.port1.mc) {
	    				// the endpoint refers to a link on the map
	    				guiConnections.add(new TopologyGuiConnection(port1, port1Link, port1OnMap, port1Link));
	    				foundEndPoint = true;
	    			}
	    		}
	    		if (!foundEndPoint) {
	    			// the endpoint doesn't refer to a link on the map - we must create one
	    			Project project = root.getProject();
					// With no such link, a new link is created in root and given the connection's
					// icon.
					GuiContainerImpl port1Link = project.createContainer(root, port1, 100, 100, false, true);
					port1Link.setImage(connectionInfo.getIconName());
					
					guiConnections.add(new TopologyGuiConnection(port1, port1Link, port1OnMap, port1Link));
	    		}
	    	} else {
		    	// Every visible container of port1 is paired with every visible container of
		    	// port2.
		    	for (Iterator<GuiContainerImpl> it2 = connectionInfo.port2.guiContainers.iterator(); it2.hasNext();) {
		    		GuiContainerImpl port2 = it2.next();
		    		GuiContainerImpl port2OnMap = root.getParent(port2);
					LOGGER.log(Level.FINE, "      to {0}", port2OnMap);
		    		if (port2OnMap == null) {
		    			// port was moved away by user
		    			continue;
		    		}
		
		    		// Ports that map to the same object in root would form a line from that object
		    		// to itself, so they are skipped.
		    		if (port1OnMap != port2OnMap) {
						LOGGER.log(Level.FINE, "  save {0} - {1}", new Object[]{port1OnMap, port2OnMap});
		    			guiConnections.add(new TopologyGuiConnection(port1, port2, port1OnMap, port2OnMap));
		    		}
		    	}
	    	}
	    }
	    return guiConnections;
    }
    
    
    private static void createConnections(GuiContainerImpl root, List<TopologyConnectionInfo> connectionList, 
    		List<TopologyCloud> clouds, MonitorConnectionData defaultMonitorData, boolean autoLayout, TopologyUpdateMethod updateMethod) {
		Lock lock = root.writeLock();
		try {
			Project project = root.getProject();
			List<GuiContainerImpl> existingCloudsToDelete = new ArrayList<GuiContainerImpl>();
			
			// Both passes work on one snapshot taken before any deletion. Connections are deleted
			// before clouds.
			if (updateMethod == TopologyUpdateMethod.TUM_ALL_NEW) {
				// we have to first cleanup everything before creating new items
				List<GuiContainerImpl> children = new ArrayList<GuiContainerImpl>(root.getChildList());
				for (GuiContainerImpl child : children) {
			    	// delete anything that looks like one of our connections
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
				// This must run before createClouds. Clouds matched here receive the existing
				// container, so createClouds creates containers only for the rest. The returned
				// containers are the existing clouds that no new cloud claimed.
				existingCloudsToDelete = examineClouds(root, getCloudsForFolder(root, clouds));
			}
			
			// create GUI entries for the upcoming connections
			List<TopologyCloud> createdClouds = createClouds(root, clouds);
	    	List<TopologyGuiConnection> guiConnections = new ArrayList<TopologyGuiConnection>();
	    	Map<TopologyGuiConnection, TopologyConnectionInfo> connInfoByGuiConn = new HashMap<TopologyGuiConnection, TopologyConnectionInfo>();
	    	for (Iterator<TopologyConnectionInfo> it = connectionList.iterator(); it.hasNext(); ) {
	    		TopologyConnectionInfo connectionInfo = it.next();
	    		// remember which connection info each GUI connection stems from
		    	List<TopologyGuiConnection> cons = createGuiConnections(root, connectionInfo);
	    		for (TopologyGuiConnection tgc : cons) {
	    			// If two connection infos yield equal GUI connections, the later info wins
	    			// here.
	    			connInfoByGuiConn.put(tgc, connectionInfo);
	    		}
	    		guiConnections.addAll(cons);
	    	}
	    	
	    	// Removing connections that are no longer found happens only for TUM_CORRECT. Other
	    	// update modes keep them.
	    	if (updateMethod == TopologyUpdateMethod.TUM_CORRECT) {
	    		// first remove any existing connections which are not in the new connection list
	    		// this is only possible under "update" circumstances
				List<GuiContainerImpl> children = new ArrayList<GuiContainerImpl>(root.getChildList());
	    		for (GuiContainerImpl child : children) {
			    	// try to slim down connections in this folder by searching for conflicts
					if (child.isConnection()) {
						// is this connection in our new connection map?
						removeConflictingConnections(child, guiConnections);
					}
	    		}
	    		
	    		// Existing clouds that no new cloud claimed are removed together with their
	    		// connections, and only in this mode.
	    		for (GuiContainerImpl cloudGc : existingCloudsToDelete) {
	    			// this cloud's connections aren't recomputed => delete them
	    			deleteGuiCloud(cloudGc);
	    		}
	    	}
	    	
	    	Map<TopologyGuiConnection, GuiContainerImpl> createdConnections = new HashMap<TopologyGuiConnection, GuiContainerImpl>();
	    	// find and create connections between devices on this level
	    	for (Iterator<TopologyGuiConnection> it1 = guiConnections.iterator(); it1.hasNext(); ) {
	    		TopologyGuiConnection gcon = it1.next();
	    		// An existing connection between the two containers is reused, so repeated
	    		// discovery does not duplicate lines.
	    		GuiContainerImpl connectionGui = findConnection(root, gcon.port1, gcon.port2);
	    		if (connectionGui == null) {
	    			TopologyConnectionInfo tci = connInfoByGuiConn.get(gcon);
	    			connectionGui = createConnection(root, gcon.port1, gcon.port2, defaultMonitorData, tci);
	    		}
	    		createdConnections.put(gcon, connectionGui);
	    	}
	    	
	    	if (autoLayout) {
	    		createLayout(root);
	    	} else {
	    		// spread any new clouds evenly between their GCs
	    		placeNewClouds(root, createdClouds);
		    	// shift all parallel connections so that they don't lie on top of each other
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
			// The cloud goes to the mean position of its connected objects. For example, (100,40)
			// and (300,80) give (200,60). Each created cloud needs at least one connected object
			// in the folder, otherwise count is 0 and the integer division throws
			// ArithmeticException.
			cloud.getGuiContainer().setXY(x / count, y / count);
		}		
	}

	private static void fanOutConnections(GuiContainerImpl folder) {
    	// find all connections in this folder
    	List<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
    	for (GuiContainerImpl gc : folder.getChildList()) {
    		// Only connection containers with at least two children and no edge point at index 1
    		// are fanned out. Connections that already carry an edge at index 1, such as WLAN
    		// lines set below, keep their geometry.
    		if (gc.isConnection() && (gc.getChildCount() > 1) && (gc.getEdge(1) == null)) {
    			// this is indeed a connection container - add it to the list
    			connections.add(gc);
    		}
    	}
    	
    	List<Map<TopologyGuiConnection, GuiContainerImpl>> connectionListToSplit = new ArrayList<Map<TopologyGuiConnection, GuiContainerImpl>>();
    	List<GuiContainerImpl> guiConnections = new ArrayList<GuiContainerImpl>(connections);
    	// each of these (parallel) lines needs to be modified
    	Map<GuiContainerImpl, Integer> directionByConnection = new HashMap<GuiContainerImpl, Integer>();
    	// Each pass takes the first remaining connection as the reference and moves every
    	// connection parallel to it into the same group. Every connection therefore ends up in
    	// exactly one group, and the reference always has dir = 1.
    	while (guiConnections.size() > 0) {
    		Map<TopologyGuiConnection, GuiContainerImpl> connectionsToSplit = new HashMap<TopologyGuiConnection, GuiContainerImpl>();
	    	// search for parallel connections and remove them
    		GuiContainerImpl refConnGc = guiConnections.remove(0);
	    	TopologyGuiConnection refGuiCon = createGuiConnection(folder, refConnGc);
	    	connectionsToSplit.put(refGuiCon, refConnGc);
    		directionByConnection.put(refConnGc, new Integer(1));
	    	LOGGER.log(Level.FINE, "Parallel: {0}", refConnGc);
	    	for (Iterator<GuiContainerImpl> it1 = guiConnections.iterator(); it1.hasNext(); ) {
	    		GuiContainerImpl connGc = it1.next();
	    		TopologyGuiConnection guiCon = createGuiConnection(folder, connGc);
	    		if (guiCon.isParallelTo(refGuiCon)) {
		    		connectionsToSplit.put(guiCon, connGc);
	    			it1.remove();
		    		int dir = 1;
		    		// A parallel connection drawn from the other end of the reference line gets
		    		// dir = -1. Its bend offset is measured against its own direction, so the sign
		    		// flip keeps it on the same side as its place in the sequence.
		    		if (guiCon.port1OnMap != refGuiCon.port1OnMap) {
		    			dir = -1;
		    		}
		    		directionByConnection.put(connGc, new Integer(dir));
			    	LOGGER.log(Level.FINE, "      {0}, dir={1}", new Object[]{connGc, dir});
	    		}
	    	}
    		connectionListToSplit.add(connectionsToSplit);
    	}
    	
    	LOGGER.finer("Setting bend offsets:");
    	for (Map<TopologyGuiConnection, GuiContainerImpl> connectionsToSplit : connectionListToSplit) {
    		double num = connectionsToSplit.size();
    		// Lines in a group are spread symmetrically around the straight line,
    		// CONNECTION_OFFSET apart. With 3 parallel lines startOffset is (3 - 1) / 2 * 20 = 20,
    		// giving offsets 20, 0 and -20. With 2 lines it is 10, giving 10 and -10.
    		double startOffset = (num - 1) / 2 * CONNECTION_OFFSET;
    		LOGGER.log(Level.FINER, "Start offset={0}", startOffset);	
    		// Offsets are handed out in HashMap key order, so which line of a group gets which
    		// offset is not fixed from run to run.
    		for (TopologyGuiConnection guiCon : connectionsToSplit.keySet()) {
    			// calculate new bend point of connection
    			GuiContainerImpl con = connectionsToSplit.get(guiCon);
    			// Persisted bend and edge data is cleared first, so the new offset replaces
    			// earlier geometry instead of adding to it.
    			con.removePersistentConnectionAttributes(true);
	    		int dir = directionByConnection.get(con).intValue();
    			// The cast applies to startOffset before the multiplication, so a fractional start
    			// offset is truncated first.
    			int offset = (int) startOffset * dir;
    			LOGGER.log(Level.FINER, "Line startOffset={0}, dir={1}, offset={2}",
    					new Object[]{startOffset, dir, offset});
    			// For WLAN lines the edge point at index 1 is placed startOffset away from the
    			// straight line between the two map objects, and the bend offset is reset to 0.
    			// The line with offset 0 is left unchanged.
    			if (con.isWlanConnection()) {
    				// set a fixed edge offset for WLAN connections regardless of position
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


	private static GuiContainerImpl createConnection(GuiContainerImpl parent, GuiContainerImpl port1, GuiContainerImpl port2, 
    		MonitorConnectionData monitorData, TopologyConnectionInfo tci)
    {
		Lock lock = parent.writeLock();
		try {
			// two links exist in the same parent folder - link them together
			GuiContainerImpl con = null;
			LOGGER.log(Level.FINE, "createConnection {0} - {1}", new Object[]{port1, port2});
			// first check if a connection already exists between these two ports
			if ((con = findConnection(parent, port1, port2)) != null) {
				LOGGER.fine("   exists");
				return con;
			}
			
			// save this _new_ connection
			Project project = parent.getProject();
			con = project.createContainer(parent, null,
					0, 0, true, true, true, false, false);
			
			// for regression tests, set a special label providing additional details
			String debugConnections = System.getProperty("ihv.topology.debugConnections");
			
			// If the property is set to any value, the label shows discovery method and trust
			// level and no monitoring is set up. Without connection info the normal name is used.
			if ((debugConnections != null) && (tci != null)) {
				con.setLabel(tci.getDiscoveryMethod() + " (" + tci.getTrustLevel() + ")");
				
			} else {				
				con.setLabel(getConnectionName(port1, port2));
			}
			 
			project.createContainer(con, port1,
					100, 100, false, true);
			project.createContainer(con, port2,
					100, 100, false, true);

			boolean defaultPollingConnection = UserPrefs.instance().getBoolProperty(
					UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION);
			// Monitoring is added only with monitor data, without the debug property, and when the
			// user preference for polling new connections is on.
			if (monitorData != null && debugConnections == null && defaultPollingConnection) {
				project.manageConnection(con, monitorData, port1, port2, true);
			}
			
			return con;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * calculate the name of a connection, based upon the names of the two devices at its ends 
	 * @param port1
	 * @param port2
	 * @return name for the connection
	 */
	public static String getConnectionName(GuiContainerImpl port1, GuiContainerImpl port2) {
		return getPortInConnectionName(port1) + "-" + getPortInConnectionName(port2);
	}

	private static String getPortInConnectionName(GuiContainerImpl port) {
		return getDeviceName(port) + port.getDisplayLabel();
	}
	
	/**
	 * return the name of the device to which a port belongs
	 * @param port
	 * @return the name of this device
	 */
	private static String getDeviceName(GuiContainerImpl port) {
		try {
			ModelContainer mc = port.getModelContainer();
			String s = mc.getPortIpAddr();
			Device d = mc.getRootContainer().getDevice();
			if (s.isEmpty()) {
				s = d.getIpAddr();
			} 
			// The SNMP port is appended only when the device address is the one used and the port
			// is not 161. For example, address a with SNMP port 1161 gives "a:1161/".
			if (d.getIpAddr().equals(s) && (d.getSnmpPort() != 161)) {
				// append SNMP port if it is not the well-known 161
				s = s + ":" + d.getSnmpPort();
			}
			// A non-empty address is separated from the display label by "/". An empty one leaves
			// only the label.
			if (s.length() > 0) {
				s = s + "/";
			}
			return s;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * delete all connections between this cloud and devices, including the cloud itself
	 * @param cloudGc - GUI container representing the cloud
	 */
	private static void deleteGuiCloud(GuiContainerImpl cloudGc) {
		Project project = cloudGc.getProject();
		
		Collection<GuiContainerImpl> cloudCons = getConnectionGcsForCloud(cloudGc);
		for (Iterator<GuiContainerImpl> it = cloudCons.iterator(); it.hasNext(); ) {
			GuiContainerImpl conGc = it.next();
			// The cloud's connections are deleted before the cloud itself.
			project.deleteContainer(conGc, true);
		}

		// delete the cloud itself
		project.deleteContainer(cloudGc, true);
	}

	/**
	 * Ports and clouds are endpoints whose connections can be matched against the new list.
	 */
	private static boolean isCheckableEndpoint(GuiContainerImpl gc) {
		return gc.isPort() || gc.getBoolPersistentAttribute("cloud");
	}

	/**
	 * try to remove existing connections which aren't in our new list of connections 
	 * @param parent - the folder in which the items reside
	 */
	private static void removeConflictingConnections(GuiContainerImpl parent, List<TopologyGuiConnection> guiConnnections) {
		Lock lock = parent.writeLock();
		try {
	    	GuiContainerImpl start = null;
	    	GuiContainerImpl end = null;
	    	boolean found = false;
	    	boolean checked = false;
	    	try {
	    		// This is called with a connection container. Its first two connection children
	    		// are its ends.
	    		start = parent.getConnectionChildList().get(0);
	    		end = parent.getConnectionChildList().get(1);
	    	} catch (Exception ex) {
	    		// missing ends leave start and end unset
	    	}
	    	if ((start != null) && (end != null)) {
		 		// resolve the linked containers at both ends
	    		start = start.getLinkedGuiContainerImpl();
	    		end = end.getLinkedGuiContainerImpl();
	
				if (isCheckableEndpoint(start) || isCheckableEndpoint(end)
						|| (start.isIpDevice() && end.isIpDevice())) {
					// we can only detect auto-discovered links with endpoints that are both devices,
					// ports on devices and clouds
					checked = true;
					for (TopologyGuiConnection con : guiConnnections) {
			    		GuiContainerImpl port1 = con.port1;
			    		GuiContainerImpl port2 = con.port2;
			    		// Ends are compared by identity, in either direction.
			    		if ((start == port1) && (end == port2) || (start == port2) && (end == port1)) {
			    			found = true;
			    			break;
			    		}
					}
				}
	    	}
			if (checked && !found) {
				// connection isn't in our list of created connections => delete it
	    		Project project = parent.getProject();
				project.deleteContainer(parent, false);
			}
		} catch (Exception ex) {
			// Any failure is printed and swallowed, and the lock is still released.
			System.err.println("Exception abgefangen. Zur Info:");
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * find a connection between two given ports in a given folder
	 * @param parent the folder in which to search
	 * @param port1 one end of the searched connection
	 * @param port2 the other end of the searched connection
	 * @return the connection GUI container if found, <code>null</code> otherwise
	 */
	private static GuiContainerImpl findConnection(GuiContainerImpl parent, GuiContainerImpl port1, GuiContainerImpl port2) 
	{
		Lock lock = parent.readLock();
		try {
	    	for (Iterator<GuiContainerImpl> it = parent.getChildList().iterator(); it.hasNext(); ) {
	    		GuiContainerImpl child = it.next();
	    		if (child.isConnection()) {
	    			// A connection with fewer than two ends throws here and is skipped.
	    			try {
	    				// safety check
	       	    		GuiContainerImpl start = child.getConnectionChildList().get(0);
		       	    	GuiContainerImpl end = child.getConnectionChildList().get(1);
		    	    	start = start.getLinkedGuiContainerImpl();
		    	    	end = end.getLinkedGuiContainerImpl();
		    		    if ((start == port1) && (end == port2) || (start == port2) && (end == port1)) {
		    		    	return child;
		    		    }
	    			} catch (Exception e) {
	    				
	    			}
	    		}
	    	}
	    	return null; // not found
		} finally {
			lock.unlock();
		}
	}


	/**
     * re-arrange the topology objects in a compact way
     */
	public static void createLayout(GuiContainerImpl rootNode) {
		Lock lock = rootNode.writeLock();
		try {
			// The shared transformer instance serves every folder.
			transformer.createLayout(rootNode);
			// Fan out the newly added connections as they might lie on top of each other
			fanOutConnections(rootNode);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * find out which ports are in more than one connection and are therefore candidates for aggregation into a cloud
	 * @param connections - full list of connections
	 * @return a map of connection lists sorted by their common port
	 */
	private static Map<TopologyPort, List<TopologyConnectionInfo>> findMultiConnectionPorts(List<TopologyConnectionInfo> connections) {

		// find out which ports are in more than one connection
		Map<TopologyPort, List<TopologyConnectionInfo>> connectionsByPort = new HashMap<TopologyPort, List<TopologyConnectionInfo>>();
		for (Iterator<TopologyConnectionInfo> it = connections.iterator(); it.hasNext(); ) {
			TopologyConnectionInfo con = it.next();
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
		
		// only ports that are used in more than one connection are candidates for a cloud
		// WLAN ports are never candidates
		for (Iterator<TopologyPort> it = connectionsByPort.keySet().iterator(); it.hasNext(); ) {
			TopologyPort port = it.next();
			// WLAN ports are dropped before the count check.
			if (port.mc.isWlanPort()) {
				it.remove();
				continue;
			}
			
			List<TopologyConnectionInfo> conList = connectionsByPort.get(port);
			LOGGER.log(Level.FINE, "findMultiConnectionPorts: {0} = {1}", 
					new Object[]{port, conList.size()});
			// A port becomes a cloud candidate only when it appears in at least two connections.
			if (conList.size() <= 1) {
				it.remove();
			}
		}
		
		return connectionsByPort;
	}
	
	/**
	 * calculate the folder for each cloud
	 * @param clouds - list of clouds
	 */
	public static void calculateCloudFolders(List<TopologyCloud> clouds) {
		// getCloudsForFolder compares against the folder found here, so this must run before
		// connections are created.
		for (Iterator<TopologyCloud> it = clouds.iterator(); it.hasNext(); ) {
			TopologyCloud c = it.next();
			c.findFolderForCloud();
		}
	}

	/**
	 * calculate which connections should be aggregated into cloud objects
	 * @param connections full list of connections
	 * @return a list of clouds
	 */
	public static List<TopologyCloud> calculateClouds(List<TopologyConnectionInfo> connections) {
		Map<TopologyPort, List<TopologyConnectionInfo>> multiConnectionPorts = findMultiConnectionPorts(connections);

		List<TopologyCloud> clouds = new ArrayList<TopologyCloud>();
		for (Iterator<TopologyPort> it = multiConnectionPorts.keySet().iterator(); it.hasNext(); ) {
			TopologyPort commonPort = it.next();
			List<TopologyConnectionInfo> conList = multiConnectionPorts.get(commonPort);
			TopologyCloud cloud = new TopologyCloud(commonPort, conList);
    		clouds.add(cloud);
    		LOGGER.log(Level.FINE, "calculateClouds: {0}", cloud);
		}
		
		// check if any of the already calculated clouds is connected to anyone else. 
		// Example Port1,2,3 -> Port6
		//         Port4,5,3 -> Port6
		for (int i = 0; i < clouds.size(); ) {
			TopologyCloud cloud = clouds.get(i);
			boolean modified = false;
			// Removing through the iterator keeps the iteration over the same list valid. The
			// cloud != c check stops a cloud from swallowing itself.
			for (Iterator<TopologyCloud> it = clouds.iterator(); it.hasNext(); ) {
				TopologyCloud c = it.next();
				if ((cloud != c) && cloud.isConnectedTo(c)) {
					it.remove();
					cloud.swallow(c);
					modified = true;
				}
			}
			// After a merge the list has shrunk and the current cloud has grown, so it may now
			// connect to clouds already passed. Scanning restarts from index 0. Each merge removes
			// at least one cloud, so the loop ends.
			if (modified) {
				// we changed the list of clouds - let's start from scratch
				i = 0;
			} else {
				// proceed with the next element as the current one didn't change
				i++;
			}
		}
		
		return clouds;
	}

	/**
	 * complement the connection list with virtual connections to the cloud objects
	 * @param clouds
	 * @param connections
	 * @return the new connection list with all cloud connections
	 */
	public static List<TopologyConnectionInfo> modifyConnectionsForClouds(List<TopologyCloud> clouds, List<TopologyConnectionInfo> connections) {
		// The list is new, but outbound connections are changed in place. Internal connections are
		// removed before endpoints are rewritten.
		List<TopologyConnectionInfo> newCons = new ArrayList<TopologyConnectionInfo>(connections);

		for (Iterator<TopologyCloud> it = clouds.iterator(); it.hasNext(); ) {
			TopologyCloud cloud = it.next();
			
			// remove connections that are completely bundled on this cloud
			newCons.removeAll(cloud.getInternalConnections());
			
			// the cloud _replaces_ any inbound common port
			for (Iterator<TopologyConnectionInfo> cit = cloud.outboundConnections(); cit.hasNext(); ) {
	    		TopologyConnectionInfo con = cit.next();
				// An endpoint on a common port is moved onto the cloud port.
				if (cloud.isCommonPort(con.port1)) {
					con.port1 = cloud.getCloudPort();
				}
				if (cloud.isCommonPort(con.port2)) {
					con.port2 = cloud.getCloudPort();
				}
			}
			
			// connect each removed common port to the cloud
			for (Iterator<TopologyPort> pit = cloud.commonPorts(); pit.hasNext(); ) {
				TopologyPort port = pit.next();
				// Each common port gets a virtual connection to the cloud with the fixed cloud
				// trust level. The cloud also records it.
				TopologyConnectionInfo cloudConnection = new TopologyConnectionInfo(port, cloud.getCloudPort(),
						"CloudAnalyzer", CLOUD_CONNECTION_TRUST_LEVEL);
				newCons.add(cloudConnection);
				cloud.addCommonPortConnection(cloudConnection);
			}
		}

		return newCons;
	}

	/**
	 * create all clouds on a given map
	 * @param folder the folder in which to create the clouds
	 * @param clouds list of clouds to be created
	 * @return list of new, empty clouds created (these need to be correctly positioned)
	 */
	private static List<TopologyCloud> createClouds(GuiContainerImpl folder, List<TopologyCloud> clouds) {
		List<TopologyCloud> createdClouds = new ArrayList<TopologyCloud>();
		for (Iterator<TopologyCloud> it = getCloudsForFolder(folder, clouds).iterator(); it.hasNext(); ) {
			TopologyCloud cloud = it.next();
			
			// only create the GC and link it to the cloud if it doesn't exist yet
			if (cloud.getGuiContainer() == null) {
				GuiContainerImpl cloudGc = createCloud(folder, clouds);
				// The container is set before the next label search, so clouds created in the same
				// call get distinct numbers.
				cloud.setGuiContainer(cloudGc);
				createdClouds.add(cloud);
			}
		}
		
		return createdClouds;
	}

	private static List<TopologyCloud> getCloudsForFolder(GuiContainerImpl folder, List<TopologyCloud> clouds) {
		List<TopologyCloud> cloudsInFolder = new ArrayList<TopologyCloud>();
		for (TopologyCloud cloud : clouds) {
			if (cloud.getFolder() == folder) {
				cloudsInFolder.add(cloud);
			}
		}
		return cloudsInFolder;
	}
	
	private static GuiContainerImpl createCloud(GuiContainerImpl folder, List<TopologyCloud> clouds) {
		HiVisionModel model = HiVisionModel.instance();
		Project project = model.getProject();
		GuiContainerImpl cloudGc = project.createContainer(folder, null, 
				0, 0, false, true, false, false, false);
		String cloudImg = "map/cloud.png";
		cloudGc.setImage(cloudImg);
		cloudGc.setSymbol(cloudImg);
		String label = findUniqueLabel(clouds);
		cloudGc.setLabel(label);
		// This attribute is how every other step recognizes a cloud container.
		cloudGc.setPersistentAttribute("cloud", true, true);
		// This is only a start position. placeNewClouds or the layout moves the cloud later.
		Project.setInitialCoordinates(folder, cloudGc);
		folder.add(cloudGc, true);
		
		return cloudGc;
	}

	private static String findUniqueLabel(List<TopologyCloud> clouds) {
		String label;
		// find a unique label
		for (int nr = 1; ; nr++) {
			// This picks the smallest number not used by a cloud that already has a container.
			// With 1 and 3 taken it picks 2. Labels of other containers in the folder are not
			// checked.
			label = "${TOPOLOGY_NETWORK} " + nr;
			boolean found = false;
			for (TopologyCloud cloud : clouds) {
				GuiContainerImpl cloudGc = cloud.getGuiContainer();
				if (cloudGc != null) {
					if (cloudGc.getLabel().equals(label)) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				break;
			}
		}
		return label;
	}

	/**
	 * find out if for a given folder there are any clouds and in the case remember them
	 * @param folder folder to be surveyed
	 * @param cloudsForFolder list of clouds belonging to this folder (will be pruned)
	 * @return list of clouds to be deleted
	 */
	private static List<GuiContainerImpl> examineClouds(GuiContainerImpl folder, List<TopologyCloud> cloudsForFolder) {
		List<GuiContainerImpl> cloudGcs = new ArrayList<GuiContainerImpl>();
		for (Iterator<GuiContainerImpl> it = folder.getChildList().iterator(); it.hasNext(); ) {
			GuiContainerImpl child = it.next();
			if (child.getBoolPersistentAttribute("cloud")) {
				cloudGcs.add(child);
			}
		}

		// find out which ports are already connected to which clouds
		Map<GuiContainerImpl, Collection<TopologyPort>> connectedPortsByCloudGc = new HashMap<GuiContainerImpl, Collection<TopologyPort>>();
		for (Iterator<GuiContainerImpl> it = cloudGcs.iterator(); it.hasNext(); ) {
			GuiContainerImpl cloudGc = it.next();
			Collection<TopologyPort> cloudCons = getExistingConnectedObjectsForGuiCloud(cloudGc);
			connectedPortsByCloudGc.put(cloudGc, cloudCons);
		}
		
		// find out which new clouds match existing cloud GUI containers and remove them from the created cloud list
		for (Iterator<TopologyCloud> it = cloudsForFolder.iterator(); it.hasNext(); ) {
			TopologyCloud cloud = it.next();
			Collection<TopologyPort> connectedPorts = cloud.getConnectedPorts();
			// Matching is greedy in list order. A matched container is removed so it serves at
			// most one cloud.
			GuiContainerImpl cloudGc = findBestMatch(connectedPorts, connectedPortsByCloudGc);
			if (cloudGc != null) {
				cloud.setGuiContainer(cloudGc);
				it.remove();
				connectedPortsByCloudGc.remove(cloudGc);
			}
		}
		
		return new ArrayList<GuiContainerImpl>(connectedPortsByCloudGc.keySet());
	}


	/**
	 * return all connection GCs belonging to a given cloud
	 * @param cloudGc - the GC of the cloud on the GUI
	 * @return - the list of connection GCs
	 */
	private static Collection<GuiContainerImpl> getConnectionGcsForCloud(GuiContainerImpl cloudGc) {
		List<GuiContainerImpl> connectionGcs = new ArrayList<GuiContainerImpl>();
		// Only links whose parent is a connection count as cloud connections.
		Set<GuiContainerImpl> cloudLinks = cloudGc.getGuiContainerLinkList();
		if (cloudLinks != null) {
			for (Iterator<GuiContainerImpl> it = cloudLinks.iterator(); it.hasNext(); ) {
				GuiContainerImpl gc = it.next();
				GuiContainerImpl parent = gc.getParentGuiContainer();
				if ((parent != null) && parent.isConnection()) {
					connectionGcs.add(parent);
				}
			}
		}
		return connectionGcs;
	}


	/**
	 * find the ports (or <b>other</b> clouds) connected to a given cloud
	 * @param folder - folder to limit the search to
	 * @param cloudGc - the GC of the cloud on the GUI
	 * @return - the list of connected ports
	 */
	private static Collection<GuiContainerImpl> getConnectedGuiObjectsInFolder(GuiContainerImpl folder, GuiContainerImpl cloudGc) {
		List<GuiContainerImpl> connectedObjects = new ArrayList<GuiContainerImpl>();
		Collection<GuiContainerImpl> connectionGcs = getConnectionGcsForCloud(cloudGc);
		for (Iterator<GuiContainerImpl> it = connectionGcs.iterator(); it.hasNext(); ) {
			GuiContainerImpl connGc = it.next();
			List<GuiContainerImpl> childList = connGc.getConnectionChildList();
			if ((childList != null) && (childList.size() >= 2)) {
				GuiContainerImpl p = childList.get(0);
				// The other end is used: child 1 when child 0 leads to the cloud.
				if (p.getFinalLinkedGuiContainer() == cloudGc) {
					p = childList.get(1);
				}
				// The end is mapped to its object in the folder. Ends outside the folder and
				// duplicates are dropped.
				p = folder.getParent(p.getFinalLinkedGuiContainer());
				if ((p != null) && !connectedObjects.contains(p)) {
					connectedObjects.add(p);
				}
			}
		}
		return connectedObjects;
	}


	/**
	 * find the ports (or <b>other</b> clouds) connected to a given cloud
	 * @param cloudGc - the GC of the cloud on the GUI
	 * @return - the list of connected TopologyPort pairs
	 */
	private static Collection<TopologyPort> getExistingConnectedObjectsForGuiCloud(GuiContainerImpl cloudGc) {
		List<TopologyPort> connectedObjects = new ArrayList<TopologyPort>();
		Collection<GuiContainerImpl> connectionGcs = getConnectionGcsForCloud(cloudGc);
		for (Iterator<GuiContainerImpl> it = connectionGcs.iterator(); it.hasNext(); ) {
			GuiContainerImpl connGc = it.next();
			List<GuiContainerImpl> childList = connGc.getConnectionChildList();
			if ((childList != null) && (childList.size() >= 2)) {
				GuiContainerImpl p = childList.get(0);
				if (p.getFinalLinkedGuiContainer() == cloudGc) {
					p = childList.get(1);
				}

				Device d = p.getDevice();
				ModelContainer mc = p.getModelContainer();
				// findBestMatch compares these by TopologyPort equality against the newly
				// calculated ports.
				TopologyPort tp = new TopologyPort(d, mc);
				connectedObjects.add(tp);
			}
		}
		return connectedObjects;
	}

	/**
	 * calculate the closest existing GUI cloud container to a given set of connected objects
	 * @param desiredConnectedPorts the set of connected ports that we search a cloud for
	 * @param connectedPortsByCloudGc existing map of clouds, their associated GUI container and their connected ports
	 * @return the GUI container of the best matching cloud (if one already existed before) or <code>null</code>
	 */
	private static GuiContainerImpl findBestMatch(Collection<TopologyPort> desiredConnectedPorts, Map<GuiContainerImpl, Collection<TopologyPort>> connectedPortsByCloudGc) {
		if (desiredConnectedPorts.isEmpty()) {
			// no cloud to find here
			return null;
		}
		
		// we are looking for the cloud with the max. number of connections
		GuiContainerImpl bestMatchCloud = null;
		double bestMatchQuota = 0;
		LOGGER.fine("findBestMatch:");
		for (Iterator<GuiContainerImpl> it = connectedPortsByCloudGc.keySet().iterator(); it.hasNext(); ) {
			GuiContainerImpl cloudGc = it.next();
			Collection<TopologyPort> connectedPorts = connectedPortsByCloudGc.get(cloudGc);
			int matchingConnections = 0;
			for (Iterator<TopologyPort> cit = desiredConnectedPorts.iterator(); cit.hasNext(); ) {
				TopologyPort p = cit.next();
				if (connectedPorts.contains(p)) {
					matchingConnections++;
				}
			}
			// This is the share of desired ports already attached to this cloud. For example, 3 of
			// 4 gives 0.75.
			double matchQuota = (double)matchingConnections / desiredConnectedPorts.size();
			LOGGER.log(Level.FINE, "   {0} = {1}", new Object[]{cloudGc, matchQuota});
			// The first cloud is always taken, even with a quota of 0, so any existing cloud
			// container is reused if one exists. Ties keep the earlier one because the comparison
			// is strict.
			if ((bestMatchCloud == null) || (matchQuota > bestMatchQuota)) {
				bestMatchCloud = cloudGc;
				bestMatchQuota = matchQuota;
			}
		}
		
		return bestMatchCloud;
	}

}
