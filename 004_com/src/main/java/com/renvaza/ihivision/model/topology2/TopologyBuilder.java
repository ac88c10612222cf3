package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.Geometry;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.containerlayout.ContainerArranger;
import com.renvaza.ihivision.model.containerlayout.GemContainerArranger;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;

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
 * This class creates the neighbor topology based on the content of the 
 * Folder map and will also keep it updated.
 */
public final class TopologyBuilder {
	private static final int UNIT_VALUE = 1;
	private static ContainerArranger connectionCleaner = new GemContainerArranger();
	private static final Logger logger = LogHelper.getMyLogger(TopologyBuilder.class);

	// Gap in Pixel zwischen Verbindungen zwischen zwei Geräten
	private static final int BEND_SPACING = 20;
	
	/**
	 * Static helpers only; never instantiated.
	 */
	private TopologyBuilder(){
	}

	public static void collectPortsByDevice(GuiContainerImpl guiContainerImpl, List<DevicePort> deviceList, List<Device> allDevices){
		Lock lock = guiContainerImpl.readLock();
		try {
			// Sammle alle Ports auf allen Geräten
			for (GuiContainerImpl container : guiContainerImpl.getChildList()) {
				ModelContainer mc = container.getModelContainer();
				if (!container.isLink() && !container.isProperty()){
					// Ignoriere Connections und Properties
					if (mc != null) {
						if (container.isIpDevice() || container.isPort()){
							// Ports and IP devices of a non-operational device are skipped. The
							// continue also skips the recursion below, so that container's subtree
							// is not visited either.
							Device device = mc.getRootContainer().getDevice();
							if (!device.isOperational()){
								continue;
							}
							if (!allDevices.contains(device)){
								allDevices.add(device);
							}
							DevicePort port = new DevicePort(device, mc);
							// An equal DevicePort already in the list is reused, so one DevicePort
							// gathers every GUI container that shows the same port.
							int index = deviceList.indexOf(port);
							if (index < 0) {
								deviceList.add(port);
							}
							else {
								port = deviceList.get(index);
							}
							port.addGuiContainer(container);
						}
					}
				}
				// Recursion runs for links, properties and containers without a model container
				// too. Only their own entry is skipped.
				collectPortsByDevice(container, deviceList, allDevices);
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Fasst die Liste der Verbindungen zusammen, indem alle Verbindungen
	 * zwischen denselben Geräten zusammengefasst werden. Verbindungen zwischen
	 * bestimmten Ports sind zu bevorzugen.
	 * 
	 * @param list alle Verbindungen
	 * @return die verbleibenden Verbindungen
	 */
	public static List<TopologyLink> filterRedundantConnections(Collection<TopologyLink> list) {
		// Links are classed by how many of their two endpoints are ports: 0, 1 or 2. Links with
		// two ports are never removed. Removal works on a copy, so the caller's collection is
		// unchanged. The surviving TopologyLink objects can still have their weight raised.
		List<TopologyLink> allConnections = new ArrayList<TopologyLink>(list);
		List<TopologyLink> allConnections0 = new ArrayList<TopologyLink>();
		List<TopologyLink> allConnections1 = new ArrayList<TopologyLink>();
		List<TopologyLink> allConnections2 = new ArrayList<TopologyLink>();
		for (TopologyLink connection : allConnections){
			int count = 0;
			if (connection.from.container.isPort()){
				count++;
			}
			if (connection.to.container.isPort()){
				count++;
			}
			if (count == 1){
				allConnections1.add(connection);
			}
			else if (count == 2){
				allConnections2.add(connection);
			}
			else {
				allConnections0.add(connection);
			}
		}
		
		logger.log(Level.FINE,
				"Connections: no ports={0}, 1 port={1}, 2 ports={2}",
				new Object[] {
						allConnections0.size(),
						allConnections1.size(),
						allConnections2.size()
						});

		List<TopologyLink> allConnections1und2 = new ArrayList<TopologyLink>();
		allConnections1und2.addAll(allConnections1);
		allConnections1und2.addAll(allConnections2);
		// Verbindung ohne Ports: Suche Verbindungen mit Geräten
		for (TopologyLink connection0 : allConnections0) {
			for (TopologyLink connection12 : allConnections1und2) {
				if ((connection0.from.device == connection12.from.device && connection0.to.device == connection12.to.device)
					||	(connection0.from.device == connection12.to.device && connection0.to.device == connection12.from.device)) {
					logger.log(
							Level.FINE,
							"  Remove connection {0} (replace with {1})",
							new Object[] { connection0, connection12 });
					// remove() drops one matching element per call. A link that matches several
					// replacements is removed once and then simply not found again.
					allConnections.remove(connection0);
					if (connection0.getWeight() > connection12.getWeight()){
						connection12.setWeight(connection0.getWeight());
					}
				}
			}
		}
		// Verbindung mit einem Port: Suche Verbindungen mit Port und Geräte
		for (TopologyLink connection1 : allConnections1) {
			for (TopologyLink connection2 : allConnections2) {
				if ((connection1.from == connection2.from
						|| connection1.to == connection2.from
						|| connection1.from == connection2.to
						|| connection1.to == connection2.to)
						// gehen zum gleichen gerät
						&& (connection1.from.device == connection2.from.device
								&& connection1.to.device == connection2.to.device || connection1.from.device == connection2.to.device
								&& connection1.to.device == connection2.from.device)){
							logger.log(
								Level.FINE,
								"  Remove connection {0} (replace with {1})",
								new Object[] { connection1, connection2 });
							allConnections.remove(connection1);
							if (connection1.getWeight() > connection2.getWeight()){
								connection2.setWeight(connection1.getWeight());
							}
						}
			}
		}
		return allConnections;
	}

	private static DevicePort connectSinglePort(DevicePort devPort, Map<Device, List<DevicePort>> devicePorts){
	    logger.log(Level.FINE, "   connectSinglePort {0}",devPort);
		if (!devPort.container.isIpDevice()){
			return devPort;
		}
		List<DevicePort> portsOfDevice = devicePorts.get(devPort.device);
		logger.log(Level.FINE, "   Ports {0}",portsOfDevice == null ? "null" : Integer.valueOf(portsOfDevice.size()));
		// Only IP-device endpoints are redirected, and only when the device has exactly one known
		// port. Otherwise the endpoint stays as it is.
		if (portsOfDevice != null && portsOfDevice.size() == 1){
			return portsOfDevice.get(0);
		}
		return devPort;
	}

	public static void connectSinglePorts(Collection<TopologyLink> connections, List<DevicePort> devices) {
		logger.fine("connectSinglePorts");
		// The map holds only port-type DevicePorts, without duplicates, keyed by device.
		Map<Device, List<DevicePort>> devicePorts = new HashMap<Device, List<DevicePort>>();
		for (DevicePort devPort : devices){
			if (!devPort.container.isPort()){
				continue;
			}
			
			List<DevicePort> portsOfDevice = devicePorts.get(devPort.device);
			if (portsOfDevice == null){
				portsOfDevice = new ArrayList<DevicePort>();
				devicePorts.put(devPort.device, portsOfDevice);
			}
			if (!portsOfDevice.contains(devPort)){
				portsOfDevice.add(devPort);
			}
		}
		for (TopologyLink connection : connections){
			// Endpoints are replaced in place on the passed links.
			connection.from = connectSinglePort(connection.from,devicePorts);
			connection.to = connectSinglePort(connection.to,devicePorts);
		}
	}

	public static void createConnections(GuiContainerImpl parentNode, List<TopologyLink> allDirectConnections, List<Cloud> clouds, MonitorConnectionData mcd, boolean updateForLinkChange, TopologyUpdateMethod updateMethod, boolean  recurse){
		Lock lock = parentNode.writeLock();
		try {
			Project project = parentNode.getProject();
			logger.log(Level.FINE,"createConnections {0}",parentNode.getDisplayLabel());
			applyTopologyUpdate(parentNode, allDirectConnections, clouds, mcd, updateForLinkChange, updateMethod);
			if (recurse) {
				// The child list is copied because updating a folder can add or delete children.
				for (GuiContainerImpl subFolder :new ArrayList<GuiContainerImpl>(parentNode.getChildList())){
					if (project.getTrashMap() == subFolder){
						logger.finer("   skipping trash");
						continue;
					}
					logger.log(Level.FINER,"   proceeding into {0}",subFolder.getDisplayLabel());
					// Recursion stops at drawing elements, IP devices, aggregations, connections
					// and cloud nodes. Only plain folders are descended into.
					if (subFolder.getDrawingElement() ||
							// Routing Matrix enthält Geräte. Übergehe eine Routing Matrix
							subFolder.isIpDevice() ||
							// Aggregation, trunk ist ein Spezialfall von aggregation
							subFolder.isAggregation() ||
							// Connection enthält Ports. Wir iterieren nicht in eine Verbindung
							subFolder.isConnection() ||
							subFolder.getBoolPersistentAttribute("cloud")){
						logger.log(Level.FINER,"   skipping {0}",subFolder.getDisplayLabel());
						continue;
					}
					// rekursiv in alle Unterordner
					createConnections(subFolder,allDirectConnections, clouds, mcd, updateForLinkChange, updateMethod, recurse);
				}
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Expects a connection with at least two children. On any failure the trace is printed and
	 * null is returned.
	 */
	private static Connection2 buildEndpointPair(GuiContainerImpl parentNode, GuiContainerImpl connection) {
		try {
			// Die Endpunkte der Verbindung
			GuiContainerImpl child1 = connection.getConnectionChildList().get(0);
			GuiContainerImpl child2 = connection.getConnectionChildList().get(1);
			// Die verknüpften Container
			GuiContainerImpl lastChild1 = child1.getLinkedGuiContainerImpl();
			GuiContainerImpl lastChild2 = child2.getLinkedGuiContainerImpl();
			// Vorfahren in diesem Ordner
			GuiContainerImpl container1 = parentNode.getParent(lastChild1);
			GuiContainerImpl container2 = parentNode.getParent(lastChild2);
			return new Connection2(lastChild1, lastChild2, container1, container2);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<Connection2> collectConnectionPairs(GuiContainerImpl parentNode, TopologyLink connection) {
		List<Connection2> definedConnections = new ArrayList<Connection2>();
		
		logger.log(Level.FINE, "target folder {0}",parentNode.getDisplayLabel());
		logger.log(Level.FINE, "connection {0}",connection);
		// Only representations of the from endpoint that lie inside parentNode count. getParent
		// yields their ancestor that sits directly in this folder, or null.
		for (GuiContainerImpl from : connection.from.guiContainers){
			logger.log(Level.FINE, "   searching target folder {0}",from.getDisplayLabel());
			GuiContainerImpl hierFrom = parentNode.getParent(from);
			logger.log(Level.FINE, "   from {0}",hierFrom);
			if (hierFrom == null){
				continue;
			}
			// Cloud links pair each outside representation of from with the folder's direct child
			// for connection.from's model container. If no such child exists, one is created
			// linked to from.
			if (connection.isCloud()){
				// alle teilnehmer an einem Netzwerk über den Port werden mit dem Port verbunden
				if (from.getParent() != parentNode){
					if (parentNode.getChildList() != null)
					{
						boolean found = false;
						for (GuiContainerImpl toInFolder : parentNode.getChildList())
						{
							if (toInFolder.getModelContainer() == connection.from.container)
							{
								found = true;
								Connection2 neu = new Connection2(from, toInFolder, hierFrom, toInFolder);
								definedConnections.add(neu);
							}
						}
						if (!found)
						{
							// Erzeuge einen mit dem Port verknüpften Container in diesem Ordner
							GuiContainerImpl toInFolder = parentNode.getProject().createContainer(parentNode, from, 100, 100,
									false, true);
							toInFolder.setImage(connection.getImage());
							Connection2 neu = new Connection2(from, toInFolder, hierFrom, toInFolder);
							definedConnections.add(neu);
						}
					}
				}
				continue;
			}
			for (GuiContainerImpl to : connection.to.guiContainers){
				GuiContainerImpl hierTo = parentNode.getParent(to);
				logger.log(Level.FINE, "      to {0}",hierTo);
				// Two ends under the same folder ancestor would collapse into one node, so no line
				// is drawn between them. Every other pairing is kept: 2 from nodes and 3 to nodes
				// give up to 6 pairs.
				if (hierTo == null || hierFrom == hierTo){
					continue;
				}
				logger.log(Level.FINE, "  save {0} - {1}",new Object[]{hierFrom, hierTo});
				Connection2 neu = new Connection2(from, to, hierFrom, hierTo);
				definedConnections.add(neu);
			}
		}
		return definedConnections;
	}

	private static void applyTopologyUpdate(GuiContainerImpl parentNode, List<TopologyLink> allDirectConnections, List<Cloud> clouds,
			MonitorConnectionData mcd, boolean updateForLinkChange, TopologyUpdateMethod updateMethod) {
		Lock lock = parentNode.writeLock();
		try {
			Project project = parentNode.getProject();

			List<GuiContainerImpl> cloudContainersToDelete = new ArrayList<GuiContainerImpl>();
			
			// Ermittle für alle Clouds die vorhandenen Container unterhalb der zentralen Netzwerktopologie.
			// Diese bleiben bestehen, auch wenn ein Topologie Update gesetzt ist. 
			// Die Berechnung der Cloud Knotenpositionen findet unter Berücksichtigung der letzten Positionen
			// der Cloud Knoten statt.
			if (updateMethod != TopologyUpdateMethod.TUM_ALL_NEW) {
				List<Cloud> cloudsFiltered = filterCloudsByOwner(parentNode, clouds);
				cloudContainersToDelete = matchExistingClouds(parentNode, cloudsFiltered);
			} else {
				// Andernfalls löschen wir sie alle
				List<GuiContainerImpl> toDelete = new ArrayList<GuiContainerImpl>(parentNode.getChildList());

				for (GuiContainerImpl guiContainer : toDelete) {
					if (guiContainer.isConnection()) {
						project.deleteContainer(guiContainer, true);
					}
				}
				for (GuiContainerImpl guiContainer : toDelete) {
					if (guiContainer.getBoolPersistentAttribute("cloud")) {
						project.deleteContainer(guiContainer, true);
					}
				}
			}

			// Sicherstellen, dass jede Cloud ein Container erhalten hat. Sowohl für Bestands Cloud Container
			// als auch für neu entdeckte.
			List<Cloud> cloudsFiltered = assignCloudContainers(parentNode, clouds);
			
			// Berechne alle erwünschten Connections
			List<Connection2> newConnections = new ArrayList<Connection2>();
			// Each wanted pair maps back to the TopologyLink it came from, for debug labels. An
			// equal pair from a later link overwrites the earlier entry.
			Map<Connection2, TopologyLink> connectionModel = new HashMap<Connection2, TopologyLink>();
			for (TopologyLink connection : allDirectConnections){
				List<Connection2> links = collectConnectionPairs(parentNode, connection);
				for (Connection2 c2 : links){
					connectionModel.put(c2, connection);
				}
				newConnections.addAll(links);
			}

			// Unwanted connections are removed before new ones are added, so a connection that is
			// still wanted is found and reused rather than rebuilt.
			if (updateMethod == TopologyUpdateMethod.TUM_CORRECT) {
				// Löschen überflüssige connections. Dabei
				// Iteriere durch alle bestehenden connections
				List<GuiContainerImpl> toDelete = new ArrayList<GuiContainerImpl>(parentNode.getChildList());

				for (GuiContainerImpl guiContainer : toDelete) {
					if (guiContainer.isConnection()) {
						removeUnusedConnection(guiContainer, newConnections);
					}
				}

				//Entfernen von alten Clouds und ihren verknüpften Containern
				for (GuiContainerImpl guiContainer : cloudContainersToDelete)
				{
					removeConnectionTree(guiContainer);
				}
			}

			// Iteriere durch alle bestehenden connections
			// Füge Verbindungen hinzu
			Map<Connection2, GuiContainerImpl> containerMap = new HashMap<Connection2, GuiContainerImpl>();
			for (Connection2 connection : newConnections){
				GuiContainerImpl conn = findExistingConnection(parentNode, connection.source, connection.target);
				if (conn == null) {
					TopologyLink t = connectionModel.get(connection);
					conn = getOrCreateConnection(parentNode, connection.source, connection.target, mcd, t);
				}
				containerMap.put(connection, conn);
			}
			// On a link change only the existing layout is re-arranged. Otherwise new clouds are
			// placed and bend offsets recomputed.
			if (updateForLinkChange) {
				refreshConnections(parentNode);
			}
			else {
				// Berechne Knotenpositionen und Geometrie
				positionClouds(parentNode, cloudsFiltered);
				applyBendOffsets(parentNode);
			}
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Berechnet die Position der Cloud Knoten so, daß die Netzwerk Verbindungslinien so kurz wie möglich sind.
	 * Den Container der Cloud verschieben
	 * 
	 * @param guiContainer
	 * @param _cloudsFiltered
	 * 			Liste von Clouds, deren Knotenpositionen berechnet werden sollen.
	 */
	private static void positionClouds(GuiContainerImpl guiContainer, List<Cloud> _cloudsFiltered)
	{
		for (Cloud cloud : _cloudsFiltered)
		{
			Collection<GuiContainerImpl> neighbors = collectNeighbourParents(guiContainer, cloud.getContainer());
			
			int nrAggregators = 0, newX = 0, newY = 0;
			
			for (GuiContainerImpl neighbor : neighbors)
			{
				newX += neighbor.getX();
				newY += neighbor.getY();
				nrAggregators++;
			}
			
			// The cloud is placed at the integer mean of its neighbours' positions. Neighbours at
			// (100,40) and (200,80) give (150,60).
			cloud.getContainer().setXY(newX / nrAggregators, newY / nrAggregators);
		}
	}
	
	/**
	 * Connection GUI kooridinaten und den Abstand parallerl Verbindungslinien einstellen 
	 * 
	 * @param guiContainer Quell Knoten ( evtl Vater-Knoten)
	 */
	private static void applyBendOffsets(GuiContainerImpl guiContainer) {
		// Ermittle Liste aller parallelen Verbindungslinien für eine Verbindung zwischen
		// zwei Geräten
		
		// Sammle alle Connection-Knoten in der Liste "allPhyLinks"
		List<GuiContainerImpl> allPhyLinks = new ArrayList<GuiContainerImpl>();
		for (GuiContainerImpl connection : guiContainer.getChildList()) {
			if (connection.isConnection() 
					&& connection.getChildCount() > 1
					// andernfalls "verirrter" Pfeil
					&&	connection.getEdge(1) == null) {
				allPhyLinks.add(connection);
			}
		}

		// Suche jeweils eine Gruppe paralleler Connectionpaare in der Liste "groups" 
		// Solange noch Verbindungen ungruppiert sind
		List<Map<Connection2, GuiContainerImpl>> groups	= new ArrayList<Map<Connection2, GuiContainerImpl>>();
		List<GuiContainerImpl> ungrouped = new ArrayList<GuiContainerImpl>(allPhyLinks);
		Map<GuiContainerImpl, Integer> direction = new HashMap<GuiContainerImpl, Integer>();
		while (ungrouped.size() > 0) {
			// Erzeuge Gruppe an Verbindungslinien, die zwischen den gleichen Geräten verlaufen.
			Map<Connection2, GuiContainerImpl> lines = new HashMap<Connection2, GuiContainerImpl>();
			groups.add(lines);
			GuiContainerImpl currentConnection = ungrouped.remove(0);
			Connection2 currentPair = buildEndpointPair(guiContainer, currentConnection);
			lines.put(currentPair, currentConnection);
			direction.put(currentConnection, Integer.valueOf(1));
			logger.log(Level.FINE,"Parallel: {0}",currentConnection);
			
			for (Iterator<GuiContainerImpl> i = ungrouped.iterator(); i.hasNext(); ) {
				GuiContainerImpl link = i.next();
				Connection2 cpMap = buildEndpointPair(guiContainer, link);
				if (cpMap.sharesPorts(currentPair)){
					lines.put(cpMap, link);
					i.remove();
					// A line stored in the opposite direction to the group's first line gets dir
					// -1. Its offset is negated so it lands on the same side once its own
					// direction is taken into account.
					int dir = cpMap.sourcePort == currentPair.sourcePort ? 1 : -1;
					direction.put(link, Integer.valueOf(dir));
					logger.log(Level.FINE,"      {0}, dir={1}",new Object[]{link,dir});
				}
			}
		}
		
		// Jetzt haben wir eine Liste von Paaren
		logger.finer("Setting bend offsets:");
		for (Map<Connection2, GuiContainerImpl> parallel : groups) {
			// Offset von untersten zentrierten Linie
			double startOffset = (parallel.size() - 1.0) / 2.0 * BEND_SPACING;
			logger.log(Level.FINER,"Start offset={0}", startOffset);
			for (Connection2 conns : parallel.keySet()) {
				GuiContainerImpl link = parallel.get(conns);
								
				// Stored connection geometry is cleared first so the offsets below replace it
				// rather than adding to it.
				link.removePersistentConnectionAttributes(true);
				int dir = direction.get(link).intValue();
				// The offset is truncated to int before the sign is applied, so 10.0 becomes 10 or
				// -10.
				int gap = (int)startOffset * dir;
				logger.log(Level.FINER,"Line startOffset={0}, dir={1}, offset={2}",
						new Object[]{Double.valueOf(startOffset), Integer.valueOf(dir),Integer.valueOf(gap)});
				// WLAN lines get no bend offset. Instead edge 1 is set to a point beside the
				// straight source-target line, using startOffset without the direction sign, and
				// the bend is reset to 0. The centre line, with gap 0, is left untouched.
				if (link.isWlanConnection())
				{
					if (gap!=0)
					{
						link.setEdge(1,Geometry.calcOffsetPoint(new Point(conns.sourcePort.getX(), conns.sourcePort.getY()),
																new Point(conns.targetPort.getX(), conns.targetPort.getY()),
																(int)startOffset), true);
						link.setBendOffset(1, 0, true);
					}
				}
				else
				{
					link.setBendOffset(0, gap, true);
				}
				startOffset -= BEND_SPACING;
			}
		}
	}

	/**
	 * Erzeugt eine Verbindung zwischen zwei Geräten, falls eine solche noch nicht exisitiert.
	 * 
	 * @param folderForConnection
	 * @param lastChild1
	 * @param lastChild2
	 * @param mcd
	 * @param t das passende Element des Typen <class>TopologyLink</class>
	 * @return ein <class>GuiContainer</class>
	 * 			der Container der Verbindung 
	 */
	private static GuiContainerImpl getOrCreateConnection(
			GuiContainerImpl folderForConnection,
			GuiContainerImpl lastChild1,
			GuiContainerImpl lastChild2,
			MonitorConnectionData mcd,
			TopologyLink t) {

		Lock lock = folderForConnection.writeLock();
		try {
			GuiContainerImpl newConnection = null;
			logger.log(Level.FINE,"createConnection {0} - {1}",new Object[]{lastChild1, lastChild2});
			// Checked again under this folder's write lock before creating.
			if ((newConnection = findExistingConnection(folderForConnection,
					lastChild1, lastChild2)) != null) {
				// bereits eine connection vorhanden
				logger.fine("   exists");
				return newConnection;
			}
			else {
				// keine connection vorhanden ==> neu erzeugen
				Project project = folderForConnection.getProject();
				newConnection = project.createContainer(
						folderForConnection,					// Vaterknoten
						null, 									// kein Vorgänger
						0, 										// X-Koordinate
						0, 										// Y-Koordinate
						true,
						true,
						true,
						false,
						false);
				UserPrefs userPrefs = UserPrefs.instance();
				String tdebug = System.getProperty("ihv.topology.debugConnections");
				// With the ihv.topology.debugConnections system property set, the label shows the
				// link label and weight, and no polling is set up.
				if (tdebug !=null && t!= null)
				{
					newConnection.setLabel(t.getLabel()+" ("+t.getWeight()+")");
				}
				else
				{
					newConnection.setLabel(connectionLabel(lastChild1, lastChild2));
				}
				
				// connection spannt sich von lastChild1
				// bis zum lastChild2
				project.createContainer(newConnection,					// Vaterknoten
						lastChild1, 									// Vorgänger
						100, 									// X-Koordinate
						100, 									// Y-Koordinate
						false,
						true);
				project.createContainer(newConnection,					// Vaterknoten
						lastChild2, 									// Vorgänger
						100, 									// X-Koordinate
						100, 									// Y-Koordinate
						false,
						true);
				boolean enablePollingForNewConnection = userPrefs.getBoolProperty(
						UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION);
				// Polling needs monitor data, debug mode off and the user preference for new
				// connections.
				if (mcd != null && tdebug==null && enablePollingForNewConnection){
					project.manageConnection(newConnection, mcd, lastChild1, lastChild2, true);
				}
				return newConnection;
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	public static String connectionLabel(GuiContainerImpl connection1,GuiContainerImpl  connection2) {
		return endpointLabel(connection1) + "-" + endpointLabel(connection2);
	}
	
	private static String endpointLabel(GuiContainerImpl guiContainerImpl) {
		return endpointAddress(guiContainerImpl) + guiContainerImpl.getDisplayLabel();		
	}
	
	private static String endpointAddress(GuiContainerImpl guiContainerImpl) {
		try {
			ModelContainer mc = guiContainerImpl.getModelContainer();
			String portIp = mc.getPortIpAddr();
			Device device = mc.getRootContainer().getDevice();
			if (portIp.isEmpty()) {
				portIp = device.getIpAddr();
			}
			if (device.getIpAddr().equals(portIp) && device.getSnmpPort() != 161){
				portIp = portIp +":" + device.getSnmpPort();
			}
			if (portIp.length() > 0) {
				portIp += "/";
			}
			return portIp;
		}
		catch (Exception e) {
		}
		return "";
	}

	private static void removeConnectionTree(GuiContainerImpl tree){
		Project project = tree.getProject();
		// Attached connections are deleted before the node itself.
		for (GuiContainerImpl container : getConnectionContainers(tree)) {
			project.deleteContainer(container, true);
		}
		project.deleteContainer(tree, true);
	}
	
	private static boolean isPortOrCloud(GuiContainerImpl guiContainer) {
		return guiContainer.isPort() || guiContainer.getBoolPersistentAttribute("cloud");
	}


	
	/**
	 * Löscht die Verbindung, falls nicht erwünscht.
	 * 
	 * @param guiContainer
	 * @param newConnections
	 */
	private static void removeUnusedConnection(GuiContainerImpl guiContainer, List<Connection2> newConnections) {
		Lock lock = guiContainer.writeLock();
		try {
			boolean contains = false;
			GuiContainerImpl child1 = null;
			GuiContainerImpl child2 = null;
			try {
				child1 = guiContainer.getConnectionChildList().get(0);
				child2 = guiContainer.getConnectionChildList().get(1);
			} catch (Exception e) {}
			
			if (child1 != null && child2 != null) {
				
				GuiContainerImpl lastChild1 = child1.getLinkedGuiContainerImpl();
				GuiContainerImpl lastChild2 = child2.getLinkedGuiContainerImpl();
				
				// Verbindungen an Ports, Clouds oder zwischen zwei Geräten bleiben
				// nur erhalten, wenn sie erwünscht sind
				if (isPortOrCloud(lastChild1) || isPortOrCloud(lastChild2) 
						|| (lastChild1.isIpDevice() && lastChild2.isIpDevice())) {
					
					
					for (Connection2 ct : newConnections) {

						GuiContainerImpl then1 = ct.source;
						GuiContainerImpl then2 = ct.target;
						if (lastChild1 == then1 
								&& lastChild2 == then2
								|| lastChild1 == then2 
								&& lastChild2 == then1) {
							contains = true;
							break;
						} 
					}
				}
			}
			if (!contains) {
				guiContainer.getProject().deleteContainer(guiContainer, false);
			}
		} catch (Exception e) {
			System.err.println("Exception abgefangen. Zur Info:");
			e.printStackTrace();
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Sucht nach vorhandener Verbindung zwischen beiden GuiContainerImpls.
	 * @param container
	 * @param from
	 * @param to
	 * @return connection GuiContainerImpl or null (connection does not exist)
	 */
	private static GuiContainerImpl findExistingConnection(GuiContainerImpl container,
			GuiContainerImpl from, GuiContainerImpl to) {
		// Suche auf der "gleichen" Ebene im Baum
		Lock lock = container.readLock();
		try {
			// Only direct children are searched. The match ignores direction, and malformed
			// connections are skipped.
			for (GuiContainerImpl guiContainer : container.getChildList()) {
				if (guiContainer.isConnection()) {
					try {
						GuiContainerImpl child1 = guiContainer
								.getConnectionChildList().get(0);
						GuiContainerImpl child2 = guiContainer
								.getConnectionChildList().get(1);
						GuiContainerImpl lastChild1 = child1.getLinkedGuiContainerImpl();
						GuiContainerImpl lastChild2 = child2.getLinkedGuiContainerImpl();
						if ((lastChild1 == from && lastChild2 == to)
								|| (lastChild1 == to && lastChild2 == from)) {
							return guiContainer;
						}
					} catch (Exception modelContainer_e) {
					}
				}
			}
			return null;			
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * 
	 * Connections per Link Layout anpassen: d.h. zentrieren zwischen allen Endpunkten
	 * und versetzte Linien bei mehrfach Verbindungen
	 */
	public static void refreshConnections(GuiContainerImpl parentNode) {
		Lock lock = parentNode.writeLock();
		try {
			// Arrangement runs first so the bend offsets are computed on the arranged layout.
			connectionCleaner.arrange(parentNode);
			applyBendOffsets(parentNode);
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Ermittelt die Gruppen ungerichteter Links, die an jeweils denselben Geräten und Port
	 * enden
	 * 
	 * @param connections
	 * @return die Ports mit mehr als einer Verbindung und ihre Verbindungen
	 */
	private static Map<DevicePort, List<TopologyLink>> groupConnectionsByPort(
			List<TopologyLink> connections) {
		// Finde jeweils die Gruppen von Geräten, die mehr als eine
		// Verbindung haben.
		Map<DevicePort, List<TopologyLink>> multiConnectionPortMap = new HashMap<DevicePort, List<TopologyLink>>();
		// Every link is filed under both of its endpoints. A port therefore collects all links
		// touching it, for example P to [A-P, P-B].
		for (TopologyLink connection : connections) {
			List<TopologyLink> list;
			list = multiConnectionPortMap.get(connection.from);
			if (list == null) {
				list = new ArrayList<TopologyLink>();
				multiConnectionPortMap.put(connection.from, list);
			}
			list.add(connection);

			list = multiConnectionPortMap.get(connection.to);
			if (list == null) {
				list = new ArrayList<TopologyLink>();
				multiConnectionPortMap.put(connection.to, list);
			}
			list.add(connection);
		}
		// WLAN ports are always dropped, as are ports with at most one link. Only ports with two
		// or more links remain.
		for (Iterator<DevicePort> i = multiConnectionPortMap.keySet()
				.iterator(); i.hasNext();) {
			DevicePort devicePort = i.next();
			// Alle wlan-Ports werden hier nicht berücksichtigt.
			if (devicePort.container.isWlanPort())
			{
				i.remove();
			}
			else
			{
				List<TopologyLink> list = multiConnectionPortMap.get(devicePort);
				logger.log(Level.FINE,"findMultiConnectionPorts: {0} = {1}",new Object[]{devicePort, Integer.valueOf(list.size())});
				if (list.size() <= 1) {
					i.remove();
				}
			}
		}
		return multiConnectionPortMap; 
	}

	/**
	 * Führt die Berechnung innerhalb der Clouds aus.
	 */
	public static void finishClouds(List<Cloud> clouds){
		for (Cloud cloud : clouds) {
			cloud.finish();
		}
	}
	
	/**
	 * Gruppiert alle Verbindungen auf einem vorgegebenen Gerät in Cloud-
	 * Verbindungen, die an nur einem Port angebunden werden. 
	 * 
	 * Auf einem Port dürfen mehr als eine Verbindung anliegen.
	 * 
	 * @param connections
	 * @return die zusammengefassten Clouds
	 */
	public static List<Cloud> buildClouds(List<TopologyLink> connections) {
		Map<DevicePort, List<TopologyLink>> groups = groupConnectionsByPort(connections);

		// Für alle Container, die zuviele Verbindungen haben, eine Cloud
		List<Cloud> clouds = new ArrayList<Cloud>();
		for (DevicePort port : groups.keySet()) {
			List<TopologyLink> connectionsForPort = groups.get(port);
			Cloud cloud = new Cloud(port, connectionsForPort);
			clouds.add(cloud);
			// The first stage gives one cloud per port with two or more links. The loop below then
			// merges overlapping clouds until no two overlap.
			logger.log(Level.FINE, "calculateClouds: {0}",cloud);
		}
		
		// die Gruppen werden nun zusammengefaßt
		int i = 0;
		while (i < clouds.size())
		{
			Cloud cloud = clouds.get(i);
			boolean found = false;
			for (Iterator<Cloud> j = clouds.iterator(); j.hasNext();) {
				Cloud other = j.next();
				if (cloud != other && cloud.overlaps(other)){
					j.remove();
					found = true;
					cloud.absorb(other);
				}
			}
			if (found){
				// After any merge the scan restarts at the first cloud, because the absorbed links
				// can create new overlaps with clouds already checked. Each merge removes one
				// cloud, so the loop ends.
				i = 0;
			}
			else {
				i++;
			}
		}
		return clouds;
	}

	/**
	 * Tausche alle Verbindungen gegen Cloud-Verbindungen aus, die mit Clouds überkreuzen.
	 * 
	 * @param clouds Cloud-Definitionen
	 * @param connections Verbindungsmodell
	 * @return Verändertes Verbingunsmodell 
	 */
	public static List<TopologyLink> applyClouds(List<Cloud> clouds, List<TopologyLink> connections) {
		// The result starts as a copy, so the caller's list is unchanged. The TopologyLink objects
		// themselves are rerouted in place.
		List<TopologyLink> result = new ArrayList<TopologyLink>(connections);
		for (Cloud cloud : clouds) {
			// Alle Verbindungen aus dem Bestand entfernen
			result.removeAll(cloud.getLinks());
			
			// Re-routen von Verbindungen durch die Cloud
			for (Iterator<TopologyLink> i = cloud.linkIterator(); i.hasNext(); ){
				TopologyLink con = i.next();
				if (cloud.contains(con.from)){
					con.from = cloud.getPort();
				}
				if (cloud.contains(con.to)){
					con.to = cloud.getPort();
				}
			}
			
			// Erzeugen von Verbindungen in die Cloud
			for (Iterator<DevicePort> i = cloud.portIterator(); i.hasNext(); ){
				DevicePort port = i.next();
				// One link of weight 1 per member port. It is added to both the result and the
				// cloud.
				TopologyLink cloudLink = new TopologyLink(port, cloud.getPort(), "CloudAnalyzer",1);
				result.add(cloudLink);
				cloud.addLink(cloudLink);
			}
		}
		return result;
	}

	/**
	 * Erzeugt für die Clouds des übergebenen Knotens, denen noch kein Knoten zugeordnet ist,
	 * einen neuen Cloud Knoten als Kind des übergebenen Knotens.
	 * 
	 * @param guiContainer Datei-Knoten mit den Geräte, die mit der Cloud verbunden sind 
	 * @param clouds alle umzuwandelnen Verbindungen in Clouds
	 * 
	 * @return Liste der Cloud, die einen neuen GUI-Knoten erhalten hat.
	 */
	private static List<Cloud> assignCloudContainers(GuiContainerImpl guiContainer, List<Cloud> clouds) {
		// Wir laufen alle Clouds durch. 

		// neue Cloud Knoten. Die wollen wir dann gleich berechnen
		List<Cloud>	cloudsWithNewContainer	= new ArrayList<Cloud>();

		for (Cloud cloud : filterCloudsByOwner(guiContainer, clouds)) {
			// Only clouds owned by this folder without a container get one. Label uniqueness is
			// checked against all clouds.
			if (cloud.getContainer() == null) {
				// für Cloud kein Container vorhanden: erzeugen einen neuen. Alle Knotenpositionen der neuen 
				// Cloud Knoten werden später nach Aufruf dieser Funktion berechnet.
				cloud.setContainer(createCloudContainer(guiContainer, clouds));
				cloudsWithNewContainer.add(cloud);
			}
		}
		return cloudsWithNewContainer;
	}

	/**
	 * Wählt aus allen Clouds nur die aus, deren Owner dem gewünschten entspricht
	 * 
	 * @param owner
	 * @param clouds
	 * @return die Clouds des Owners
	 */
	private static List<Cloud> filterCloudsByOwner(GuiContainerImpl owner, List<Cloud> clouds) {

		// Wir wählen nun nur Clouds aus, deren Owner dem gewünschten entspricht
		List<Cloud> filtered = new ArrayList<Cloud>();
		for (Cloud cloud : clouds)
		{
			// Owner is compared by identity.
			if (cloud.getOwner()==owner)
			{
				filtered.add(cloud);
			}
		}
		return filtered;
	}
	
	/**
	 * Erzeugt aus einer gegeben Cloud einen Knoten
	 * 
	 * @param guiContainer Knoten
	 * @param clouds Liste vorhandener Clouds (zur Namensfindung)
	 * 
	 * @return erzeugter Cloud Knoten
	 */
	private static GuiContainerImpl createCloudContainer(GuiContainerImpl guiContainer, List<Cloud> clouds)
	{
		// Erzeuge einen Cloud Knoten
		GuiContainerImpl container = HiVisionModel.instance().getProject().createContainer(guiContainer, null, 0, 0,
				false, true, false, false, false);
		String symbol = "map/cloud.png";
		container.setImage(symbol);
		container.setSymbol(symbol);
		container.setLabel(uniqueCloudLabel(clouds));
		// The "cloud" attribute is the marker every other method tests to recognise cloud nodes.
		container.setPersistentAttribute("cloud", true, true);
		Project.setInitialCoordinates(guiContainer, container);
		guiContainer.add(container, true);
		
		return	container;
	}
	
	/**
	 * Erzeugt einen freien Namen für einen Cloud Knoten
	 * 
	 * @param clouds Liste vorhandener Clouds
	 * 
	 * @return eindeutiger Name
	 */
	private static String uniqueCloudLabel(List<Cloud> clouds)
	{
		int nr = 0;
		
		while (true)
		{
			// Numbering starts at 1 and takes the first free number, so labels 1 and 3 yield 2.
			// Only clouds that already have a container are compared.
			String name = "${TOPOLOGY_NETWORK} " + ++nr;
			
			boolean found = false;
			
			for (Cloud cl : clouds)
			{
				GuiContainerImpl existingContainer = cl.getContainer();
				
				if (existingContainer != null && existingContainer.getLabel().equals(name))
				{
					found = true;
					break;
				}
			}
			
			if (!found)
			{
				return name;
			}
		}
	}
	
	/**
	 * Ordnet existierende Cloud Knoten unter dem übergebenen GuiContainer neuen Clouds zu, 
	 * falls dies möglich ist. Gewählt wird jeweils der Cloud Knoten, dessen Nachbarports
	 * den größten Anteil der Ports der neuen Cloud enthalten.
	 * 
	 * @param guiContainer Anker für topologische Suche
	 * @param clouds neu berechnete Clouds
	 * @return die nicht zugeordneten bestehenden Cloud Knoten
	 */
	private static List<GuiContainerImpl> matchExistingClouds(GuiContainerImpl guiContainer, List<Cloud> clouds) {
		// alle bestehenden cloud knoten dieses containers
		List<GuiContainerImpl> existingClouds = new ArrayList<GuiContainerImpl>();
		
		for (GuiContainerImpl container : guiContainer.getChildList()){
			if (container.getBoolPersistentAttribute("cloud"))
			{
				existingClouds.add(container);
			}
		}
		
		Map<GuiContainerImpl, Collection<DevicePort>> neighborsMap = new HashMap<GuiContainerImpl, Collection<DevicePort>>();
		
		for (GuiContainerImpl cloudContainer : existingClouds)
		{
			neighborsMap.put(cloudContainer, collectEndpoints(cloudContainer));
		}
		
		// wir iterieren durch alle clouds
		for (Iterator<Cloud> it = clouds.iterator(); it.hasNext();) {
			Cloud cloudNew = it.next();
			// finde das am besten passende bestehende Cloud das den Port "port"
			// des cloudNew-Knotens enthält...
			GuiContainerImpl cloudExisting = findBestMatch(cloudNew.getPorts(),neighborsMap);
			if (cloudExisting != null){
				// wenn wir etwas gefunden haben, dann können wir den Knoten verwenden
				cloudNew.setContainer(cloudExisting);
				// außerdem merken wir, dass wir uns gekümmert haben :-)
				it.remove();
				neighborsMap.remove(cloudExisting);
			}
		}
		
		// die restlichen alten clouds müssen wir killen!
		return new ArrayList<GuiContainerImpl>(neighborsMap.keySet());
	}

	
	/**
	 * Liefert alle Verbindungsknoten zurück, die mit dem übergebenen Knoten verknüpft sind.
	 * 
	 * @param container Knoten
	 * 
	 * @return Verbindungsknoten
	 */
	private static Collection<GuiContainerImpl> getConnectionContainers(GuiContainerImpl container)
	{
		List<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
		
		Set<?> linkList = container.getGuiContainerLinkList();
		if (linkList != null) {
			for (Object o : linkList){
				// Each entry links to this container. Its parent is the connection node, when it
				// is one.
				GuiContainerImpl cnet = ((GuiContainerImpl)o).getParentGuiContainer();
				if (cnet != null && cnet.isConnection())
				{
					connections.add(cnet);
				}
			}
		}
		return connections;
	}
	
	/**
	 * Liefert die Nachbarn unterhalb dem gegebenen übergeordneten Knoten zurück
	 * 
	 * @param parent übergeordneter Knoten 
	 * @param child Knoten, dessen Nachbarn gesucht werden
	 * 
	 * @return Liste von Nachbarknoten
	 */
	private static Collection<GuiContainerImpl> collectNeighbourParents(GuiContainerImpl parent, GuiContainerImpl child)
	{
		List<GuiContainerImpl> neighbors = new ArrayList<GuiContainerImpl>();
		
		// Finde alle Connections an diesem Container
		Collection<GuiContainerImpl> connections = getConnectionContainers(child);
		
		// Iteriere durch alle Connections
		for (GuiContainerImpl connection : connections) {
			List<GuiContainerImpl> childs = connection.getConnectionChildList();
			
			if (childs != null && childs.size() >= 2) {
				GuiContainerImpl neighbor = childs.get(0);
				// The other end is child 0 unless child 0 resolves to this node itself, in which
				// case it is child 1.
				if (neighbor.getFinalLinkedGuiContainer() == child)
				{
					neighbor = childs.get(1);
				}
				
				// Port des Nachbarn 
				neighbor = neighbor.getFinalLinkedGuiContainer();
				
				// Besitzer des Geräts
				neighbor = parent.getParent(neighbor);
				if (neighbor != null && !neighbors.contains(neighbor))
				{
					neighbors.add(neighbor);
				}
			}
		}
		
		return neighbors;
	}
	
	/**
	 * Sammle alle Ports in der näheren Umgebung der übergebenen Ports
	 * @param endpoint
	 * @return die Ports der Nachbarn
	 */
	private static Collection<DevicePort> collectEndpoints(GuiContainerImpl endpoint){
		List<DevicePort> result = new ArrayList<DevicePort>();
		// Finde alle Connections an diesem Container
		for (GuiContainerImpl container : getConnectionContainers(endpoint)) {
			List<GuiContainerImpl> childs = container.getConnectionChildList();
			
			if (childs != null && childs.size() >= 2) {
				GuiContainerImpl neighbor = childs.get(0);
				if (neighbor.getFinalLinkedGuiContainer() == endpoint)
				{
					neighbor = childs.get(1);
				}
				
				// Port des Nachbarn 
				Device device = neighbor.getDevice();
				ModelContainer mc = neighbor.getModelContainer();
				result.add(new DevicePort(device, mc));
			}
		}
		return result;
	}
	
	/**
	 * Findet den besten Nachbarknoten des vorgegebenen Knotens. Je höher der Anteil der Nachbars-
	 * knoten, die übereinstimmen, desto eher wird der Knoten ausgewählt.
	 * 
	 * @param neighbors Liste von Nachbarknoten
	 * @param neighborsMap Gebundene Knoten mit Portnummern
	 * @return der zu verwendene Knoten
	 */
	private static GuiContainerImpl findBestMatch(Collection<DevicePort> neighbors, Map<GuiContainerImpl, Collection<DevicePort>> neighborsMap){
		// A cloud without ports never reuses an existing node.
		if (neighbors.isEmpty()) {
			return null;
		}
		GuiContainerImpl bestMatch = null;
		double bestScore = 0.0;
		logger.fine("findBestMatch:");
		for (GuiContainerImpl cand : neighborsMap.keySet()) {
			int countNei = 0;
			Collection<DevicePort> cloudNeighbors = neighborsMap.get(cand);
			for (DevicePort dp : neighbors)
			{
				if (cloudNeighbors.contains(dp))
				{
					countNei++;
				}
			}
			// The score is the share of the new cloud's ports found next to the candidate; 3 of 4
			// gives 0.75. Ties keep the first candidate met in HashMap order, and a candidate with
			// score 0 can still be chosen when none scores higher.
			double currScore = (double) countNei / neighbors.size();
			logger.log(Level.FINE,"   {0} = {1}",new Object[]{cand,currScore});
			// find the match of max score
			if (bestMatch == null || currScore > bestScore) {
				bestMatch = cand;
				bestScore = currScore;
			}
		}
		return	bestMatch;
	}
}
