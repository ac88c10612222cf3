/*
 * Static helpers that turn the project's GuiContainerImpl tree into the transfer objects of the
 * corba.project package, and that create containers, devices and drawing elements on request. Most
 * read helpers take a Project plus a container or its integer id, convert between the two with
 * project.getGuiContainer and project.getId, and read display state, child lists and
 * model-container port parameters. getAttributes(project, id, gc) is the shared building block
 * that the tree, port-tree and attribute-list methods reuse. getBasePortInfo and the private VLAN,
 * PVID and medium helpers feed getConnectionListInfo and getPortInfo. buildNameSuffix and
 * getGcNameCopyId number same-named entries by ascending dbId.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsSignalMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsSignalMgmt;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.model.corba.project.ConnectionElsewhereInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionEndPointInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionListInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.HistoryValueEntry;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;
import com.renvaza.ihivision.model.corba.project.LineSegment;
import com.renvaza.ihivision.model.corba.project.MediaType;
import com.renvaza.ihivision.model.corba.project.MediumType;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.MonitoredState;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.ObjectInfo;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.PortInfo;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.PropertyValue;
import com.renvaza.ihivision.model.corba.project.SortInfo;
import com.renvaza.ihivision.model.corba.project.TriStateBoolean;
import com.renvaza.ihivision.model.corba.project.VLANCheck;
import com.renvaza.ihivision.model.corba.project.VLANConsistencyCheck;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;

/**
 * Holds only static members; being abstract, it is used through its static methods rather than as
 * an instance.
 */
public abstract class RemoteProjectUtils {
	
	/**
	 * Result strings for the duplex comparison in getConnectionListInfo: TOKEN_OK when both ends
	 * agree, TOKEN_DUPLEX when one end is half and the other full; DUPLEX_HALF and DUPLEX_FULL are
	 * the PortDuplex values compared.
	 */
	private static final String TOKEN_OK = "OK";
	private static final String TOKEN_DUPLEX = "PSM_DUPLEX";
	private static final String DUPLEX_HALF = "Half";
	private static final String DUPLEX_FULL = "Full";
	
	/**
	 * Resolves the ids and hands them to Project.manageConnection. A deviceMapId or targetDeviceId
	 * of -1 means "none" and passes null for that argument, while boxId is always resolved.
	 */
	public static void manageConnection(Project p, int boxId, MonitorConnectionData conData, 
			int deviceMapId, int targetDeviceId, boolean preselected) {
		Lock l = p.getLock().writeLock();
		try {
			GuiContainerImpl devGc = null;
			GuiContainerImpl targetDevice = null;
			if (deviceMapId != -1)
				devGc = p.getGuiContainer(deviceMapId);
			if (targetDeviceId != -1)
				targetDevice = p.getGuiContainer(targetDeviceId);
			
			GuiContainerImpl boxGc = p.getGuiContainer(boxId);
			p.manageConnection(boxGc, conData, devGc, targetDevice, preselected);
			
		} finally { l.unlock(); }
	}
	
	/**
	 * Gathers the display state of gc into one GuiContainerAttributes. The caller's id is stored
	 * as the attribute id and is the fallback for referencedGcId. The monitored field is always
	 * MS_NOT_MONITORED here; only the id-only overload replaces it with the result of
	 * getMonitoredState.
	 */
	public static GuiContainerAttributes getAttributes(Project project, int id, GuiContainerImpl gc) {
		
		int x, y;
		String label, extendedLabel, descriptionLabel, imageName, symbolName, backgroundImageName;
		String rawPropertyTypeName, propertyTypeName, ipAddr, valueLabel;
		PropertyValue[] propertyHelpValues;
		int status, operState;
		ConnectionState conState;
		String statusReason;
		boolean statusChanged;
		long flags;
		SortInfo[] sortInfos;
		int referencedGcId, finalReferencedGcId;
		double speed;
		Device.InitState initState;
		MediaType mediaType;
		LineSegment[] lineSegments;
		int[] pathToRoot;
		int[] children;
		boolean lowerThreshold;
		boolean upperThreshold;
		
		x = gc.getX();
		y = gc.getY();
		label = gc.getDisplayLabel();
		extendedLabel = gc.getExtendedDisplayLabel();
		descriptionLabel = gc.getDescriptionLabel();
		imageName = gc.getImage();
		symbolName = gc.getSymbol();
		backgroundImageName = gc.getBackgroundImage();
		rawPropertyTypeName = gc.getRawPropertyTypeName();
		propertyTypeName = gc.getPropertyTypeName();
		ipAddr = gc.getIpAddr();
		valueLabel = gc.getValueLabel();
		propertyHelpValues = gc.getPropertyHelpValueList();
		// The operational state crosses the interface as the enum ordinal, so reordering that enum
		// changes the numbers clients receive.
		operState = gc.getOperState().ordinal();
		speed = gc.getSpeed();
		lowerThreshold = gc.getLowerThreshold();
		upperThreshold = gc.getUpperThreshold();
		
		// drawing elements carry no status
		if (gc.getDrawingElement()) {
			status = 0;
			statusReason = "";
			statusChanged = false;
			conState = ConnectionState.CS_INVALID;
		} else {
			status = gc.getStatus();
			statusReason = gc.getStatusReason();
			statusChanged = gc.isStatusChanged();
			conState = gc.getConnectionState();
		}
		
		flags = getGuiContainerFlags(project, gc);
		sortInfos = gc.getSortInfo();
		
		// A container that links to nothing reports its own id as referencedGcId, so clients
		// always receive a usable id; finalReferencedGcId is looked up unconditionally from
		// getFinalLinkedGuiContainer.
		GuiContainerImpl referencedGc = gc.getLinkedGuiContainerImpl();
		if (referencedGc != null)
			referencedGcId = project.getId(referencedGc);
		else
			referencedGcId = id;
		finalReferencedGcId = project.getId(gc.getFinalLinkedGuiContainer());

		// Defaults used when gc has no model container and no stored line termination symbol.
		initState = Device.InitState.NORMAL;
		mediaType = MediaType.MT_UNSET;

		// With a model container, the init state and the PortMediaType text (through getMediaType)
		// are used. Without one, the persistent attribute lineTerminationSymbol is read as an
		// integer for MediaType.from_int, and non-numeric text there throws NumberFormatException
		// out of this method.
		if (gc.getModelContainer() != null) {
			ModelContainer modelContainer = gc.getModelContainer();
			initState = modelContainer.getInitializingState();
			mediaType = getMediaType(modelContainer.getPortParameter("PortMediaType",false));
		} else {
			String stateS = gc.getPersistentAttribute("lineTerminationSymbol");
			if (stateS != null && !stateS.isEmpty())
				mediaType = MediaType.from_int(Integer.parseInt(stateS));
		}
		lineSegments = getLineSegments(gc);
		pathToRoot = getPathToRoot(project, gc, true);
		children = getChildren(project, gc);
		
		// The vlan id collection is copied into a list so it can be indexed, then unboxed one by
		// one into the int array the attributes object needs.
		List<Integer> gcVlanIds = new ArrayList<>(gc.getVlanIds());
		int[] vlanIds = new int[gcVlanIds.size()];
		
		for (int i = 0 ; i < vlanIds.length; i++) {
			vlanIds[i] = gcVlanIds.get(i);
		}
		
		// Arguments are positional and must follow the GuiContainerAttributes constructor order
		// exactly.
		GuiContainerAttributes attrs = new GuiContainerAttributes(x, y,
			label, extendedLabel, descriptionLabel,
			imageName, symbolName, backgroundImageName,
			rawPropertyTypeName, propertyTypeName, ipAddr,
			valueLabel, propertyHelpValues, status, statusReason,
			statusChanged, conState, flags,
			sortInfos, referencedGcId, finalReferencedGcId, initState.ordinal(),
			lineSegments, operState, speed, id, mediaType, lowerThreshold,
			upperThreshold, pathToRoot, children, MonitoredState.MS_NOT_MONITORED, vlanIds);

		return attrs;
	}

	/**
	 * Maps the exact, case-sensitive strings Copper, Fiber and Wireless to their media types. Null
	 * or empty gives MT_UNSET, and any other text gives MT_UNKNOWN, so "copper" in lower case
	 * yields MT_UNKNOWN.
	 */
	public static MediaType getMediaType(String mediaTypeS) {
		MediaType mediaType = MediaType.MT_UNSET;

		if (mediaTypeS != null && !mediaTypeS.isEmpty()) {
			if ("Copper".equals(mediaTypeS))
				mediaType = MediaType.MT_COPPER;
			else if ("Fiber".equals(mediaTypeS))
				mediaType = MediaType.MT_FIBER;
			else if ("Wireless".equals(mediaTypeS))
				mediaType = MediaType.MT_WIRELESS;
			else
				mediaType = MediaType.MT_UNKNOWN;
			
		}
		return mediaType;
	}
	
	/**
	 * Builds a tree recursively, and depth is the number of levels still to expand. With depth 2
	 * the result holds gc, its children and grandchildren, and the grandchildren carry expanded
	 * false and no children. With depth 0 a single unexpanded node comes back. Connections expand
	 * through their connection child list instead of the ordinary child list.
	 */
	public static GuiContainerTreeInfo getTreeInfo(Project project, GuiContainerImpl gc, int depth, 
			boolean removeProperties, boolean removeDrawings) {
		
		List<GuiContainerTreeInfo> children = new ArrayList<>();
		boolean expanded = depth > 0;
		if (depth > 0) {
			List<GuiContainerImpl> childList;
			if (gc.isConnection()) {
				childList = gc.getConnectionChildList();
			} else {
				childList = gc.getChildList();
			}
			for (GuiContainerImpl child : childList) {
				boolean isVisibleContainer = project.isVisibleContainer(child);
				// The flag is true when removeProperties is set or the child is not a property, so
				// property children are kept only when removeProperties is true; the drawing flag
				// on the next line follows the same pattern with removeDrawings.
				boolean isProperty = (removeProperties || !child.isProperty());
				boolean isDrawingElem = (removeDrawings  || !child.getDrawingElement());
				if (isVisibleContainer && isProperty && isDrawingElem) {
					children.add(getTreeInfo(project, child, depth - 1, removeProperties, removeDrawings));
				}
			}
		}
		return getSingleTreeInfo(project, gc, children.toArray(new GuiContainerTreeInfo[children.size()]), expanded);
	}
	
	/**
	 * Wraps one container as a tree node with the given children, reusing getAttributes with the
	 * container's project id.
	 */
	public static GuiContainerTreeInfo getSingleTreeInfo(Project project, GuiContainerImpl gc, 
			GuiContainerTreeInfo[] children, boolean expanded) {
		int id = project.getId(gc);
		GuiContainerAttributes attrs = getAttributes(project, id, gc);
		GuiContainerTreeInfo treeInfo = new GuiContainerTreeInfo(id, gc.isProperty(), gc.getDrawingElement(), attrs, children,
				gc.getDbId(), gc.getDisplayLabel(), gc.getImage());
		
		return treeInfo;
	}

	/**
	 * Appends one IpMacAddrInfo per entry of the device's list, in list order, to the caller's
	 * list. Each entry carries the device's own IP first, and its port label comes from
	 * device.getIfLabel for the entry's ifIndex.
	 */
	public static void appendIpMacAddrList(List<IpMacAddrInfo> ipMacAddrInfos, Device device) {

		List<IpMacAddr> ipMacAddrList = device.getIpMacAddrList();

		for (int i = 0; i < ipMacAddrList.size(); i++) {
			IpMacAddr ipMacAddr = ipMacAddrList.get(i);
			String portLabel = device.getIfLabel(ipMacAddr.getIfIndex());
			IpMacAddrInfo ipMacAddrInfo = new IpMacAddrInfo(device.getIpAddr(),
					ipMacAddr.getIpAddr(),
					ipMacAddr.getMacAddr(),
					ipMacAddr.getSnmpPort(),
					ipMacAddr.getName(),
					ipMacAddr.getDnsName(),
					ipMacAddr.isUserGenerated(),
					ipMacAddr.isManagementIpAddr(),
					ipMacAddr.getIfIndex(),
					portLabel,
					ipMacAddr.getNetMask(),
					ipMacAddr.isRouterEntry());
			ipMacAddrInfos.add(ipMacAddrInfo);
		}
	}

	/**
	 * Returns the IP devices and chassis aggregations found under gc, including gc itself.
	 * allDevices only records which Device objects were already taken, so a device reached through
	 * two containers is listed once.
	 */
	public static List<GuiContainerImpl> getAllObjectsForInventory(GuiContainerImpl gc) {

		//create list of all guiContainers (Devices and modules) which need to be added to the inventory
		List<GuiContainerImpl> allchilds = new ArrayList<>();
		List<Device> allDevices = new ArrayList<>();
		collectObjectsForInventory(gc, allchilds, allDevices);

		return allchilds;
	}

	/**
	 * Recursion stops at IP devices and at chassis aggregations; every other container, links
	 * included, is descended into. Links are never added themselves.
	 */
	private static void collectObjectsForInventory(GuiContainerImpl gc, List<GuiContainerImpl> allchilds, List<Device> allDevices) {

		boolean goDeeper = true;

		//Don't add Objects for links In this step it is only query for IpDevices
		if (!gc.isLink()) {
			if (gc.isIpDevice()) {
				Device d = gc.getDevice();
				goDeeper = false;
				// A device already collected or marked deleted is not added, and since goDeeper is
				// already false its subtree is not searched either.
				if (!allDevices.contains(d) && !d.isDeleted()) {
					allchilds.add(gc);
					allDevices.add(d);
				}
			}
			//Identify Modules
			else if (gc.isAggregation() && gc.isChassis()) {
				goDeeper = false;
				allchilds.add(gc);
			}
		}
		if (goDeeper) {
			// recursively collect all ipDevices and Modules
			List<GuiContainerImpl> children = new ArrayList<>(gc.getChildList());
			for (GuiContainerImpl node : children) {
				collectObjectsForInventory(node, allchilds, allDevices);
			}
		}
	}

	/**
	 * Depth-first search that returns true at the first user-generated container, the root
	 * included, and false only after the whole subtree has been checked.
	 */
	public static boolean containsUserDevices(GuiContainerImpl rootGc) {
		if (rootGc.isUserGenerated()) {
			return true;
		}
		Enumeration<?> e = rootGc.children();
		while (e.hasMoreElements()) {
			GuiContainerImpl child = (GuiContainerImpl) e.nextElement();
			if (containsUserDevices(child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the connection children of gc, then those of each ancestor, nearest level first; a
	 * null gc ends the recursion with an empty list.
	 */
	private static List<GuiContainerImpl> getConnectionsInParents(GuiContainerImpl gc) {
		List<GuiContainerImpl> elsewhereList = new ArrayList<>();

		if (gc != null) {
			for (GuiContainerImpl child : new ArrayList<>(gc.getChildList()))
				if (child.isConnection())
					elsewhereList.add(child);
			
			elsewhereList.addAll(getConnectionsInParents(gc.getParentGuiContainer()));
		}
		return elsewhereList;
			
	}
	
	/**
	 * Finds connections stored in the grandparent of connectionGC and every level above it, and
	 * keeps those that have an endpoint at connectionGC or inside it and another endpoint
	 * elsewhere. Each kept connection yields its id and the id of that other endpoint's target. A
	 * container without a parent gets an empty array.
	 */
	public static GuiContainerConnectionsElsewhereInfo getGuiConnectionsElsewhereInfo(Project project, GuiContainerImpl connectionGC) {
		Lock l = project.getLock().readLock();
		try {
			GuiContainerImpl parent = connectionGC.getParentGuiContainer();
			List<ConnectionElsewhereInfo> connectionsElsewhereList = new ArrayList<>();
			List<ConnectionElsewhereInfo> allConnectionList = new ArrayList<>();
			
			int connectionGCId = project.getId(connectionGC);
			if (parent != null)  {
				List<GuiContainerImpl> connections = getConnectionsInParents(parent.getParentGuiContainer());
				
				for (GuiContainerImpl connection : connections) {
					GuiContainerImpl first = null;
					GuiContainerImpl second = null;
					
					// Each endpoint is classified by its linked target. With more than two
					// endpoints, later ones overwrite first or second, so the last endpoint of
					// each kind is the one reported.
					for (GuiContainerImpl endPoint : new ArrayList<>(connection.getConnectionChildList())) {
						GuiContainerImpl connectionDevice = endPoint.getLinkedGuiContainerImpl();
						if (connectionDevice  == connectionGC || connectionDevice.hasParent(connectionGC)) {
							first = connectionDevice;
						} else {
							second = connectionDevice;
						}
					}
					if (first != null && second != null) {
						int connectionId = project.getId(connection);
						int toId = project.getId(second);
						allConnectionList.add(new ConnectionElsewhereInfo(connectionId, toId));
					}
				}
			}
			
			ConnectionElsewhereInfo[] ceis = allConnectionList.toArray(new ConnectionElsewhereInfo[allConnectionList.size()]);
			return new GuiContainerConnectionsElsewhereInfo(connectionGCId, ceis);
		} finally {
			l.unlock();
		}
	}
	
	/**
	 * Describes one connection relative to deviceGc. Each endpoint's linked target is mapped
	 * through deviceGc.getParent, and endpoints for which that returns null are left out of the
	 * endpoint array; the remaining fields come straight from conGc.
	 */
	public static GuiContainerConnectionInfo getGuiConnectionInfo(Project project, GuiContainerImpl deviceGc, GuiContainerImpl conGc) {
		int id = project.getId(conGc);
		List<ConnectionEndPointInfo> endPointInfoList = new ArrayList<>();

		for (GuiContainerImpl con : conGc.getConnectionChildList()) {
			GuiContainerImpl finalTarget = con.getLinkedGuiContainerImpl();
			
			//finalTarget's parent is the device holding it
			GuiContainerImpl targetDevice = deviceGc.getParent(finalTarget);
			if (targetDevice == null) continue;
			
			boolean linkTo = con.isLinkTo(targetDevice);
			
			int finalId = project.getId(finalTarget);
			int targetId = project.getId(targetDevice);
			ConnectionEndPointInfo endPointInfo = new ConnectionEndPointInfo(targetId, linkTo, finalId, con.getDisplayLabel(), con.getStatus());
			endPointInfoList.add(endPointInfo);
		}
		int x = conGc.getX(); int y = conGc.getY();
		String label = conGc.getDisplayLabel();
		int status = conGc.getStatus();
		String statusReason = conGc.getStatusReason();
		boolean statusChanged = conGc.isStatusChanged();
		ConnectionEndPointInfo[] endPointInfos = endPointInfoList.toArray(new ConnectionEndPointInfo[endPointInfoList.size()]);
		int mtbf = conGc.getMtbf();
		int mttr = conGc.getMttr();
		double speed = conGc.getSpeed();
		ConnectionState conState = conGc.getConnectionState();
		GuiContainerConnectionInfo info = new GuiContainerConnectionInfo(label, status, statusReason, statusChanged, endPointInfos, id,
			conState, mtbf, mttr, speed
		);
		return info;
	}
	
	/**
	 * Builds the polyline of a connection. The first segment is the container's own position, with
	 * bend offset 0 when getBendOffset(0) throws. Further points come from getEdge(1), getEdge(2)
	 * and so on until one returns null. The array always holds at least the first segment.
	 */
	public static LineSegment[] getLineSegments(GuiContainerImpl gc) {
		List<LineSegment> lineSegments = new ArrayList<>();
		int bendOffset = 0;
		try {
			bendOffset = gc.getBendOffset(0);
		} catch (Exception ex) {
			// setting bendOffset to Zero in Case of GetBendOffSet throws execption as Invalid Index
		}
		LineSegment ls = new LineSegment(gc.getX(), gc.getY(), bendOffset);
		lineSegments.add(ls);
		try {
			Point p;

			for (int i = 1; (p = gc.getEdge(i)) != null; i++) {
				bendOffset = gc.getBendOffset(i);
				lineSegments.add(new LineSegment(p.x, p.y, bendOffset));
			}
		} catch (Exception ex) {
			// On any failure while reading edges, only the first segment is kept and the stored
			// connection attributes are removed, so the next call sees no edges.
			lineSegments.clear();
			lineSegments.add(ls);
			// Removing persistent attributes in case GetEdge throws an Exception
			gc.removePersistentConnectionAttributes(false);
		}
		LineSegment[] segments = lineSegments.toArray(new LineSegment[lineSegments.size()]);

		return segments;
	}

	/**
	 * Returns null when the id does not resolve; otherwise the port's model container is read for
	 * every parameter below.
	 */
	public static PortInfo getPortInfo(Project project, int portGCID) {
		GuiContainerImpl gc = null;
		try {
			gc = project.getGuiContainer(portGCID);
		} catch (Exception ex) {
			
		}
		if (gc == null) {
			return null;
		}
		// Auto-negotiation counts as on only for the exact text "On".
		boolean autoNeg = "On".equals(gc.getModelContainer().getPortParameter("PortAutoNeg", false));		
		
		String ingressFilteringS = gc.getModelContainer().getPortParameter("PortVlanIngressFiltering", false);
		// Empty text gives TSB_UNSET, "On" gives TSB_TRUE and any other non-empty text gives
		// TSB_FALSE.
		TriStateBoolean ingressFiltering = TriStateBoolean.TSB_UNSET;
		if (!ingressFilteringS.isEmpty()) {
			ingressFiltering = "On".equals(ingressFilteringS) ? TriStateBoolean.TSB_TRUE : TriStateBoolean.TSB_FALSE; 
		}
		
		String linkStateS = gc.getModelContainer().getPortParameter("PortLink", false);
		// Link and admin state are coded as shorts: Up/On 1, Down/Off 2, Unavailable 3, and 0 for
		// any other value.
		int linkState = 0;
		switch (linkStateS) {
		case "Up" : linkState = 1; break;
		case "Down" : linkState = 2; break;
		case "Unavailable" : linkState = 3; break;
		}
		
		String adminState = gc.getModelContainer().getPortParameter("PortAdmin", false);
		int stateOfAdmin = 0;
		switch (adminState) {
		case "On"	: stateOfAdmin = 1; break;
		case "Off"	: stateOfAdmin = 2; break;
		case "Unavailable"	: stateOfAdmin = 3; break;
		}
		
		// Double quotes are removed from the membership text before it is reported.
		String vlanMembership = getVlanMembership(gc).replaceAll("\"", ""); 
		MediumType portMediumType = getPortMediumType(gc);
		int pvid = getPVID(gc);
		VLANConsistencyCheck vlanConsistencyCheck = getVlanConsistencyCheck(gc, pvid);
		
		// Both SFP power readings stay NaN when the port has no such property.
		double sfpCurrentTxPowerdBm = Double.NaN;

		ModelContainer sfpCurrentTxPowerModelContainer = gc.getModelContainer().getProperty("PortSfpPowerTxdBm");

		if (sfpCurrentTxPowerModelContainer != null) {
			sfpCurrentTxPowerdBm = sfpCurrentTxPowerModelContainer.getDoubleValue();
		}

		double sfpCurrentRxPowerdBm = Double.NaN;

		ModelContainer sfpCurrentRxPowerModelContainer = gc.getModelContainer().getProperty("PortSfpPowerRxdBm");

		if (sfpCurrentRxPowerModelContainer != null) {
			sfpCurrentRxPowerdBm = sfpCurrentRxPowerModelContainer.getDoubleValue();
		}

		PortInfo portInfo = new PortInfo(
			getObjectInfo(project, gc, portGCID, true),
			gc.getPortName(),
			gc.getIpAddr(),
			gc.getSnmpPort(),
			autoNeg,
			(short) linkState,
			(short) stateOfAdmin,	
			gc.getPortConnectionParameters(),
			gc.getPortUserInfo(),
			gc.getPortInLoad(),
			gc.getImage(),
			gc.getSymbol(),
			pvid,
			vlanMembership,
			ingressFiltering,
			portMediumType,
			vlanConsistencyCheck,
			sfpCurrentTxPowerdBm,
			sfpCurrentRxPowerdBm
		);

		// The two link-down values are shown as "-" in the connection parameters field.
		if ((portInfo.connectionParams.equals("LINK_ADMIN_DOWN")) || (portInfo.connectionParams.equals("LINK_DOWN")))
			portInfo.connectionParams = "-";

		return portInfo;
	}
		
	/**
	 * Converts gc.getPathToRoot into project ids. With inverse false the list order is kept; with
	 * inverse true it is reversed, so containers with ids 1, 2, 3 give [1,2,3] or [3,2,1].
	 */
	public static int[] getPathToRoot(Project project, GuiContainerImpl gc, boolean inverse) {
		List<GuiContainerImpl> pathToRootList = gc.getPathToRoot();

		int[] pathToRoot = new int[pathToRootList.size()];
		for (int i = 0; i < pathToRootList.size(); i++) {
			GuiContainerImpl parent = pathToRootList.get(i);
			int parentInt = project.getId(parent);
			int id = (!inverse)? i : pathToRoot.length - i - 1;
			pathToRoot[id] = parentInt;
		}
		return pathToRoot; 
	}
	
	/**
	 * Returns the ids of visible children in child-list order, using the connection child list for
	 * connections as getTreeInfo does.
	 */
	public static int[] getChildren(Project project, GuiContainerImpl gc) {
		List<Integer> childrenList = new ArrayList<>();

		List<GuiContainerImpl> children = gc.isConnection() ? gc.getConnectionChildList() : gc.getChildList();
		for (GuiContainerImpl child : children) {
			if (project.isVisibleContainer(child)) {
				childrenList.add(project.getId(child));
			}
		}
		int[] children_ = new int[childrenList.size()];
		int i = 0;
		for (Integer child : childrenList) {
			children_[i++] = child;
		}

		return children_; 
	}
	
	/**
	 * Builds the common ObjectInfo: the path to the root in list order, the ids of every property
	 * anywhere below gcImpl, and a name. With withInstance the name is the model container's
	 * instance, which requires a model container; otherwise it is the display label. A null name
	 * becomes an empty string.
	 */
	public static ObjectInfo getObjectInfo(Project project, GuiContainerImpl gcImpl, int id, boolean withInstance) { 

		int[] pathToRootArray = getPathToRoot(project, gcImpl, false);

		Vector<GuiContainerImpl> allChildrenRecursive = gcImpl.getAllChildrenRecursive();

		List<GuiContainerImpl> propertyContainers = new ArrayList<>();

		//Extract all properties of the devicemap
		for (GuiContainerImpl gci : allChildrenRecursive) {
			if (gci.isProperty()) {
				propertyContainers.add(gci);
			}
		}

		int[] propertyIds = new int[propertyContainers.size()];
		for (int i = 0; i < propertyIds.length; i++) {
			int propertyId = project.getId(propertyContainers.get(i));
			propertyIds[i] = propertyId;
		}
		
		String name = withInstance ? gcImpl.getModelContainer().getInstance() : gcImpl.getDisplayLabel();
		if (name == null) {
			name = "";
		}

		ObjectInfo objectInfo = new ObjectInfo(id, pathToRootArray, gcImpl.getStatus(), gcImpl.getStatusReason(), gcImpl.isStatusChanged(), name, propertyIds);

		return objectInfo;
	}
	
	/**
	 * Per-end values for a connection row. Defaults mark "unknown": empty strings, NaN loads and
	 * powers, snmpPort 0, and Long.MIN_VALUE for no link change found.
	 */
	private static class BasePortInfo {
		
		String portInstance = "";
		String portLabel = "";
		String device = "";
		int snmpPort;
		double inLoad = Double.NaN;
		double outLoad = Double.NaN;
		long lastLinkChange = Long.MIN_VALUE;
		String duplex = "";
		String deviceLabel = "";

		double sfpCurrentTxPowerdBm = Double.NaN;
		double sfpCurrentRxPowerdBm = Double.NaN;
		
	}
	
	private static BasePortInfo getBasePortInfo(List<GuiContainerImpl> gcis, int index) {
		BasePortInfo bpi = new BasePortInfo();

		try {
			GuiContainerImpl linkedGc = gcis.get(index).getLinkedGuiContainerImpl();
			ModelContainer mc = linkedGc.getModelContainer();
			if (mc != null) {
				Device device = mc.getRootContainer().getDevice();
				bpi.device = device.getIpAddr();
				bpi.deviceLabel = device.getDeviceGuiContainer().getLabel();
				bpi.snmpPort = device.getSnmpPort();
			}

			// Instance, labels, loads, history, duplex and SFP values are only read when the
			// linked container is a port.
			if (linkedGc.isPort()) {
				bpi.portInstance = mc.getInstance();
				bpi.portLabel = linkedGc.getComponentLabel();
				try {
					// Load text that does not parse as a number keeps the NaN default.
					bpi.inLoad = Double.parseDouble(linkedGc.getPortInLoad());
				} catch (NumberFormatException e) {
					// Use default value Double.NaN
				}
				try {
					bpi.outLoad = Double.parseDouble(linkedGc.getPortOutLoad());
				} catch (NumberFormatException e) {
					// Use default value Double.NaN
				}
				ModelContainer portLinkMC = mc.getProperty("PortLink");
				if (portLinkMC != null) {
					//Identify the last change in link status
					String state = portLinkMC.getValue();
					List<HistoryValue> valueList = portLinkMC.getHistoryValueList();
					List<HistoryValue> valueList1;
					// The history list is copied while holding its monitor, and the scan then runs
					// on the copy.
					synchronized (valueList) {
						valueList1 = new ArrayList<>(valueList);
					}
					// Scans from the last entry backwards and takes the timestamp of the first
					// entry whose value differs from the current value. With history Up, Down, Up
					// and current Up, the Down entry's time is used. If every entry equals the
					// current value, the field stays Long.MIN_VALUE.
					for (int i = (valueList1.size() - 1); i >= 0; i--) {
						HistoryValue hv = valueList1.get(i);
						if (!hv.getValue().equals(state)) {
							long date = hv.getTimestamp().getTime();
							bpi.lastLinkChange = date;
							break;
						}
					}
				}
				ModelContainer portDuplexMC = mc.getProperty("PortDuplex");
				if (portDuplexMC != null) {
					bpi.duplex = portDuplexMC.getValue();
				}

				ModelContainer sfpCurrentTxPowerModelContainer = mc.getProperty("PortSfpPowerTxdBm");

				if (sfpCurrentTxPowerModelContainer != null) {
					bpi.sfpCurrentTxPowerdBm = sfpCurrentTxPowerModelContainer.getDoubleValue();
				}

				ModelContainer sfpCurrentRxPowerModelContainer = mc.getProperty("PortSfpPowerRxdBm");

				if (sfpCurrentRxPowerModelContainer != null) {
					bpi.sfpCurrentRxPowerdBm = sfpCurrentRxPowerModelContainer.getDoubleValue();
				}

			}
		} catch (Exception e) {
			// Nothing
		}
		if (bpi.device.length() == 0)
			bpi.device = "0.0.0.0";
		return bpi;
	}

	/**
	 * Builds one connection-list row. Endpoint 0 and endpoint 1 of the connection are read into
	 * BasePortInfo objects, and their values are combined into loads, duplex, medium and VLAN
	 * checks. Returns null when the id does not resolve.
	 */
	public static ConnectionListInfo getConnectionListInfo(Project project, int gcId) {
		GuiContainerImpl gc = null;
		try {
			gc = project.getGuiContainer(gcId);
		} catch (Exception ex) {
			
		}
		if (gc == null) {
			return null;
		}
		String cabletest = "";
		List<GuiContainerImpl> gcis = gc.getConnectionChildList();
		BasePortInfo bpi0 = getBasePortInfo(gcis, 0);
		BasePortInfo bpi1 = getBasePortInfo(gcis, 1);

		String ds1 = ""; // ds -> device label to show
		String ds2 = "";

		// A device label is shown only when it differs from the device address, and a port label
		// only when it differs from the port instance; otherwise the display field stays empty.
		if (!bpi0.device.equals(bpi0.deviceLabel))
			ds1 = bpi0.deviceLabel;
		if (!bpi1.device.equals(bpi1.deviceLabel))
			ds2 = bpi1.deviceLabel;

		String ps1 = ""; // ps -> port name to show
		String ps2 = "";

		if ((bpi0.portInstance != null) && (!bpi0.portInstance.equals(bpi0.portLabel)))
			ps1 = bpi0.portLabel;
		if ((bpi1.portInstance != null) && (!bpi1.portInstance.equals(bpi1.portLabel)))
			ps2 = bpi1.portLabel;
		// cabletest becomes the first non-empty connection parameter text among the endpoints; if
		// one throws, the value read before the failure is kept.
		try {
			for (int i = 0; i < gcis.size(); i++) {
				cabletest = gcis.get(i).getPortConnectionParameters();
				if (cabletest.length() != 0) {
					break;
				}
			}
		} catch (Exception ex) {
			
		}
		// Each direction prefers one end's in-load and falls back to the other end's out-load. For
		// example, end 0 in-load NaN with end 1 out-load 12.5 gives inLoad 12.5.
		double inLoad = bpi0.inLoad;
		if (Double.isNaN(inLoad)) {
			inLoad = bpi1.outLoad;
		}
		double outLoad = bpi1.inLoad;
		if (Double.isNaN(outLoad)) {
			outLoad = bpi0.outLoad;
		}

		//Use the first end's last link change, else the second end's
		long lastLinkChange = bpi0.lastLinkChange;
		if (lastLinkChange == Long.MIN_VALUE)
			lastLinkChange = bpi1.lastLinkChange;

		//Check the duplex settings of both ends
		String duplex = "";

		// Half/Half or Full/Full gives TOKEN_OK and Half/Full in either order gives TOKEN_DUPLEX;
		// any other pair, such as one empty duplex value, leaves the text empty.
		if ((bpi0.duplex.equals(DUPLEX_HALF) && bpi1.duplex.equals(DUPLEX_HALF))
				|| (bpi0.duplex.equals(DUPLEX_FULL) && bpi1.duplex.equals(DUPLEX_FULL)))
			duplex = TOKEN_OK;

		if ((bpi0.duplex.equals(DUPLEX_HALF) && bpi1.duplex.equals(DUPLEX_FULL))
				|| (bpi0.duplex.equals(DUPLEX_FULL) && bpi1.duplex.equals(DUPLEX_HALF))) {
			duplex = TOKEN_DUPLEX;
		}
		MediumType cmt = MediumType.UNKNOWN;

		// VLAN and medium checks need exactly two endpoints; other counts go to the else branch
		// below.
		if (gcis.size() == 2) {
			boolean isAnyConnectionCloud = gcis.get(0).isCloud() || gcis.get(1).isCloud();
			if (!isAnyConnectionCloud) {
				MediumType ppmt0 = getPortMediumType(gcis.get(0));
				MediumType ppmt1 = getPortMediumType(gcis.get(1));
				// Equal medium types are taken as they are. When they differ and exactly one side
				// has value 3, the other side's type is used; other mismatches stay UNKNOWN. With
				// a cloud at one end and a port at the other, the port's type is used, and two
				// clouds stay UNKNOWN.
				if (ppmt0.value() == ppmt1.value()) {
					cmt = ppmt0;
				} else {
					if (ppmt0.value() == 3 && ppmt1.value() != 3) {
						cmt = ppmt1;
					} else if (ppmt0.value() != 3 && ppmt1.value() == 3) {
						cmt = ppmt0;
					}
				}
			} else if (gcis.get(0).isCloud() && gcis.get(1).isPort()) {
				cmt = getPortMediumType(gcis.get(1));
			} else if (gcis.get(0).isPort() && gcis.get(1).isCloud()) {
				cmt = getPortMediumType(gcis.get(0));
			}

			String vlanMembershipA = getVlanMembership(gcis.get(0));
			String vlanMembershipB = getVlanMembership(gcis.get(1));

			// "-" is shown for an end whose membership text is empty.
			String vlanA = "-";
			String vlanB = "-";

			if (!vlanMembershipA.isEmpty()) {
				vlanA = vlanMembershipA.replaceAll("\"", "");
			}

			if (!vlanMembershipB.isEmpty()) {
				vlanB = vlanMembershipB.replaceAll("\"", "");
			}

			VLANCheck vlancheck = VLANCheck.VC_UNKNOWN;

			int pvidA = getPVID(gcis.get(0));
			int pvidB = getPVID(gcis.get(1));

			// With both memberships present, the raw texts, U and T markers included, must be
			// identical, or the result is VC_ERROR. After removing U and T, each end's PVID must
			// appear in its own list, or the result is also VC_ERROR. Differing PVIDs then give
			// VC_INCONSISTENT, and otherwise VC_OK. Equal lists containing both PVIDs 1 and 5,
			// with PVIDs 1 and 5, give VC_INCONSISTENT.
			if (!vlanMembershipA.isEmpty() && !vlanMembershipB.isEmpty()) {
				boolean vlanListsEqual = vlanMembershipA.equals(vlanMembershipB);
				boolean didMatch = pvidA == pvidB;

				vlanMembershipA = vlanMembershipA.replaceAll("U", "");
				vlanMembershipB = vlanMembershipB.replaceAll("U", "");

				vlanMembershipA = vlanMembershipA.replaceAll("T", "");
				vlanMembershipB = vlanMembershipB.replaceAll("T", "");

				StringList vlanListA = new StringList(vlanMembershipA);
				StringList vlanListB = new StringList(vlanMembershipB);

				boolean vlanAContainsPor =  vlanListA.contains(String.valueOf(pvidA));
				boolean vlanBContainsPor =  vlanListB.contains(String.valueOf(pvidB));

				if (!vlanListsEqual) {
					vlancheck = VLANCheck.VC_ERROR;
				} else {
					if (!vlanAContainsPor || !vlanBContainsPor) {
						vlancheck = VLANCheck.VC_ERROR;
					} else {
						if (!didMatch) {
							vlancheck = VLANCheck.VC_INCONSISTENT;
						} else {
							vlancheck = VLANCheck.VC_OK;
						}
					}
				}
			} else {
				// With at least one membership empty, the check is VC_OK when either end's
				// quote-stripped membership is exactly its PVID followed by U, for example PVID 1
				// with "1U". An empty end shows "-" and never matches.
				if (!vlanA.isEmpty() && vlanA.equals(String.valueOf(pvidA) + "U")) {
					vlancheck = VLANCheck.VC_OK;
				}

				if (!vlanB.isEmpty() && vlanB.equals(String.valueOf(pvidB) + "U")) {
					vlancheck = VLANCheck.VC_OK;
				}
			}
			
			ConnectionListInfo cli = new ConnectionListInfo(
					getObjectInfo(project, gc, gcId, false),
					bpi0.device,
					ds1,
					bpi0.snmpPort,
					bpi0.portInstance,
					ps1,
					bpi1.device,
					ds2,
					bpi1.snmpPort,
					bpi1.portInstance,
					ps2,
					outLoad,
					inLoad,
					cabletest,
					lastLinkChange,
					gc.getConnectionState(),
					duplex,
					gc.getMtbf(),
					gc.getMttr(),
					cmt,
					getPVID(gcis.get(0)),
					getPVID(gcis.get(1)),
					vlanA,
					vlanB,
					vlancheck,
					bpi0.sfpCurrentTxPowerdBm,
					bpi0.sfpCurrentRxPowerdBm,
					bpi1.sfpCurrentTxPowerdBm,
					bpi1.sfpCurrentRxPowerdBm
			);
			 
			// Replaces a placeholder connection name with one built from both ends before the row
			// is returned.
			updateConnectionNameIfNeeded(bpi0, bpi1, cli);
			return cli;
		} else {
			// For connections without exactly two endpoints, the VLAN fields are "-" and
			// VC_UNKNOWN. The first PVID is read only when there is a single endpoint, and the
			// second is always -1, since getPVID returns -1 for null.
			ConnectionListInfo cli = new ConnectionListInfo(
					getObjectInfo(project, gc, gcId, false),
					bpi0.device,
					ds1,
					bpi0.snmpPort,
					bpi0.portInstance,
					ps1,
					bpi1.device,
					ds2,
					bpi1.snmpPort,
					bpi1.portInstance,
					ps2,
					outLoad,
					inLoad,
					cabletest,
					lastLinkChange,
					gc.getConnectionState(),
					duplex,
					gc.getMtbf(),
					gc.getMttr(),
					cmt,
					getPVID(gcis.size() == 1 ? gcis.get(0) : null),
					getPVID(null),
					"-",
					"-",
					VLANCheck.VC_UNKNOWN,
					bpi0.sfpCurrentTxPowerdBm,
					bpi0.sfpCurrentRxPowerdBm,
					bpi1.sfpCurrentTxPowerdBm,
					bpi1.sfpCurrentRxPowerdBm
			);
			updateConnectionNameIfNeeded(bpi0, bpi1, cli);
			return cli;
		}
	}

	/**
	 * Returns null when the id does not resolve. The category is the translatable label of the
	 * property type's PSM, or of the parent PSM for user-defined properties. Any failure while
	 * reading it leaves the category empty.
	 */
	public static PropertyInfo getPropertyInfo(Project project, int gcId) {

		GuiContainerImpl gc = null;
		try {
			gc = project.getGuiContainer(gcId);
		} catch (Exception ex) {
			
		}
		if (gc == null) {
			return null;
		}
		String category = "";
		try {
			ModelContainer mc = gc.getModelContainer();
			Psm psm = mc.getPropertyType().getPsm();
			if (mc.isUserDefined())
				psm = mc.getParentPsm();
			category = LabelUtils.getTranslatableLabel(psm.getLabel(), psm);
		} catch (Exception ex) {
			
		}

		PropertyInfo info = new PropertyInfo(
			getObjectInfo(project, gc, gcId, false),
			gc.getIpAddr(),
			gc.getSnmpPort(),
			gc.getDescriptionLabel(false),
			category,
			gc.getValueLabel()
		);
		return info;
	}

	/**
	 * Non-ports count as unconnected. For a port, only the first linked container whose parent is
	 * a connection decides: that port counts as unconnected only when the connection sits directly
	 * in the project's undo map. A port with no such link counts as unconnected.
	 */
	private static boolean isUnconnectedPort(GuiContainerImpl gc, Project project) {
		if (!gc.isPort()) {
			return true;
		} else {
			Set<GuiContainerImpl> linkList = gc.getGuiContainerLinkList();
			if (linkList != null) {
				for (GuiContainerImpl node : new ArrayList<>(linkList)) {
					GuiContainerImpl con = node.getParentGuiContainer();
					if (con != null && con.isConnection()) {
						return (con.getParentGuiContainer() == project.getUndoMap());
					}
				}
			}
			return true;
		}
	}

	/**
	 * Only containers inside an IP device can qualify.
	 */
	private static boolean isNumericProperty(GuiContainerImpl gc) {
		if (gc.isInIpDevice()) {
			// property types 5 and 6 are numeric
			switch (gc.getPropertyType()) {
			case 5 :
			case 6 :
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for property type 7 inside an IP device; this lets numeric-property searches keep
	 * the containers that hold such properties.
	 */
	private static boolean isContainer(GuiContainerImpl gc) {
		if ( gc.isInIpDevice()) {
			switch (gc.getPropertyType()) {
			case 7 :
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the ancestors of gc, not gc itself, and returns the nearest port or WLAN port. The
	 * search gives up with null once it reaches an IP device or the root map.
	 */
	public static GuiContainerImpl getParentPortContainer(Project project, GuiContainerImpl gc) {
		while ((gc = gc.getParentGuiContainer()) != null) {
			if (gc.isPort() || gc.isWlanPort()) {
				return gc;
			}
			if (gc.isIpDevice() || gc.equals(project.getRootMap()))
				break;
		}
		return null;
	}

	/**
	 * Recursively adds matching descendants to tree as a flattened tree. A skipped container's
	 * display label is added to parentMap, and that path is prepended to the label of the next
	 * added node. Under skipped containers A and B, an added node p is labelled A/B/p. An added
	 * node becomes the parent for its own descendants, and the prefix starts empty again.
	 */
	private static void addPortTreeInfo(Project project, GuiContainerImpl gc, GuiContainerTreeInfo tree, String parentMap,
		GuiContainerImpl linkedGc, GCPTI_SearchFilter type, boolean useSymbol) {

		// Properties, links, drawing elements and anything under the trash map are excluded by
		// every filter except type 6, which rebuilds useMap from scratch below.
		boolean inTrash = gc.hasParent(project.getTrashMap());
		boolean useMap = !gc.isProperty() && !gc.isLink() && !gc.getDrawingElement() && !inTrash;
		boolean isDeviceMap = (project.getNewDeviceMap() == gc) || (project.getRogueDeviceMap() == gc);
		
		switch(type.value()) {
		case 0:
			useMap &= isUnconnectedPort(gc, project);
			// fall through: unconnected ports are also filtered like all ports
		case 1:
			useMap &= gc.isIpDevice() || gc.isPort() || gc.isChassis() || isDeviceMap;
			break;
		case 2:
			useMap &= ((gc.getModelContainer() == null || project.getNewDeviceMap() == gc)
					&& !gc.isAggregation() && !gc.isConnection());
			break;
		case 4:
			useMap &= (gc.isIpDevice()||//IPDevices are containers, too!
					gc.getModelContainer() == null || isDeviceMap)
					&& !gc.isAggregation() && !gc.isConnection();
			break;
		case 5:
			useMap &= (gc.isConnection() || gc.getModelContainer() == null || isDeviceMap) && !gc.isAggregation();
			break;
		case 6:
			// numeric properties ignore the property and trash checks above
			useMap = (!gc.isLink() && !gc.getDrawingElement()) && (isNumericProperty(gc) || isContainer(gc) ||
				gc.getModelContainer() == null || isDeviceMap) && !gc.isAggregation()
				&& !gc.isConnection();
			break;
		default:
			break;
		}
		// The container named by linkedGc is always added, whatever the filter decided.
		useMap |= (gc == linkedGc);
		if (useMap) {
			int id = project.getId(gc);
			long dbId = gc.getDbId();
			GuiContainerTreeInfo newInfo = new GuiContainerTreeInfo(id, gc.isProperty(), gc.getDrawingElement(),
				getAttributes(project, id, gc), new GuiContainerTreeInfo[0],
				dbId, gc.getDisplayLabel(), (useSymbol ? gc.getSymbol() : gc.getImage()));
			if (parentMap.length() > 0) {
				newInfo.label = parentMap + "/" + newInfo.label;
			}
			// tree.children is replaced by a copy one element longer, with the new node appended
			// last, so sibling order follows traversal order.
			GuiContainerTreeInfo[] children = new GuiContainerTreeInfo[tree.children.length + 1];
			int i;
			for (i = 0; i < tree.children.length; i++) {
				children[i] = tree.children[i];
			}
			children[i] = newInfo;
			tree.children = children;
			tree = newInfo;
			parentMap = "";
		} else {
			if (parentMap.length() == 0) {
				parentMap = gc.getDisplayLabel();
			} else {
				parentMap = parentMap + "/" + gc.getDisplayLabel();
			}
		}
		// Except for type 6, the children of a port are only visited when linkedGc is null or lies
		// under that port.
		if (type.value() != 6 &&
			gc.isPort() && linkedGc != null && !linkedGc.hasParent(gc)
		) 
			return;
		
		int childCount = gc.getChildCount();

		for (int i = 0; i < childCount; i++) {
			addPortTreeInfo(project, (GuiContainerImpl) gc.getChildAt(i), tree, parentMap, linkedGc, type, useSymbol);
		}
	}

	/**
	 * Supports filter values 1, 4, 5 and 6 only; any other value, 0 and 2 included, throws
	 * IllegalArgumentException.
	 */
	public static boolean isPortTreeNodeType(GuiContainerImpl gc, GCPTI_SearchFilter type) {
		switch (type.value()) {
		case 1:
			return gc.isPort();
		case 4:
			return gc.isIpDevice();
		case 5:
			return gc.isConnection();
		case 6:
			return isNumericProperty(gc);
		default:
			throw new IllegalArgumentException("Type not implemented: " + type);
		}
	}

	/**
	 * Starts a filtered tree at gc, which is always the root node, and feeds each visible direct
	 * child to addPortTreeInfo with an empty path prefix. Visibility is only checked for these
	 * direct children, not for deeper levels.
	 */
	public static GuiContainerTreeInfo getPortTreeInfo(Project project, GuiContainerImpl gc, GuiContainerImpl linkedGc,
		GCPTI_SearchFilter type, boolean useSymbol) {

		Lock l = project.getLock().readLock();
		try {
			int id = project.getId(gc);
			long dbId = gc.getDbId();

			GuiContainerTreeInfo tree = new GuiContainerTreeInfo(id, gc.isProperty(), gc.getDrawingElement(),
				getAttributes(project, id, gc), new GuiContainerTreeInfo[0],
				dbId, gc.getDisplayLabel(), (useSymbol ? gc.getSymbol() : gc.getImage()));

			int childCount = gc.getChildCount();

			for (int i = 0; i < childCount; i++) {
				GuiContainerImpl child = (GuiContainerImpl) gc.getChildAt(i);
				if (project.isVisibleContainer(child)) {
					addPortTreeInfo(project, child, tree, "", linkedGc, type, useSymbol);
				}
			}
			return tree;
		} finally { l.unlock(); }
	}

	/**
	 * Creates newGc under the parent and returns its project id. A null result from
	 * Project.createContainer or a failing id lookup is reported as OperationFailedException
	 * carrying the translatable COULD_NOT_CREATE_OBJECT key.
	 */
	public static int createContainer(Project p, int parentId, GuiContainerImpl newGc, int x, int y, boolean preselected)
			throws OperationFailedException {
		
		Lock l = p.getLock().writeLock();
		try {
			GuiContainerImpl parent = p.getGuiContainer(parentId);
			GuiContainerImpl craGc = p.createContainer(parent, newGc, x, y,
					preselected, true, true, false, false);
			if (craGc == null)
				throw new OperationFailedException("${COULD_NOT_CREATE_OBJECT}");
			try {
				return p.getId(craGc);
			} catch (Exception ex) {
				throw new OperationFailedException("${COULD_NOT_CREATE_OBJECT}");
			}
		} finally { l.unlock(); }
	}
	
	/**
	 * Creates a container with no content object under the parent, records useImageSize as a
	 * persistent attribute on it, and returns its id. It fails the same way as createContainer.
	 */
	public static int createDrawingElement(Project p, int parentId, int x, int y,
		boolean preselected, boolean useImageSize) throws OperationFailedException {
		
		Lock l = p.getLock().writeLock();
		try {
			GuiContainerImpl parent = p.getGuiContainer(parentId);
			GuiContainerImpl newGC = p.createContainer(parent, null, x, y, false,
					false, true, true, preselected);
			if (newGC == null)
				throw new OperationFailedException("${COULD_NOT_CREATE_OBJECT}");

			newGC.setPersistentAttribute("useImageSize", useImageSize, false);

			try {
				return p.getId(newGC);
			} catch (Exception ex) {
				throw new OperationFailedException("${COULD_NOT_CREATE_OBJECT}");
			}
		} finally { l.unlock(); }
	}
	
	/**
	 * Converts the whole history list.
	 */
	public static HistoryValueEntry[] hvList2hveArray(List<HistoryValue> hvList, ModelContainer mc) {
		return hvList2hveArray(hvList, mc, 0, hvList.size());
	}

	/**
	 * Copies length entries starting at start while holding the list's monitor, turning each value
	 * into its label for mc and each timestamp into milliseconds. If reading stops early, for
	 * example because start plus length exceeds the size, the entries copied so far are still
	 * returned. Exceptions other than ArrayIndexOutOfBoundsException are also printed.
	 */
	public static HistoryValueEntry[] hvList2hveArray(List<HistoryValue> hvList, ModelContainer mc,
		int start, int length) {

		Vector<HistoryValueEntry> hves = new Vector<>();
		try {
			synchronized (hvList) {
				for (int i = start; i < (start + length); i++) {
					HistoryValue hv = hvList.get(i);
					HistoryValueEntry hve = new HistoryValueEntry();
					hve.value = hv.getValueLabel(mc);
					hve.timestamp = hv.getTimestamp().getTime();
					hves.add(hve);
				}
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			//just return what we have
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hves.toArray(new HistoryValueEntry[hves.size()]);
	}
	
	/**
	 * Creates a device under the parent at the given position and returns its id, raising
	 * OperationFailedException with COULD_NOT_CREATE_DEVICE when creation or the id lookup fails.
	 */
	public static int createDevice(Project p, int parentId, int x, int y) throws OperationFailedException {
		
		Lock l = p.getLock().writeLock();
		try {
			GuiContainerImpl parent = p.getGuiContainer(parentId);	
			GuiContainerImpl device = p.createDevice(parent, x, y);
			if (device == null)
				throw new OperationFailedException("${COULD_NOT_CREATE_DEVICE}");
			try {
				return p.getId(device);
			} catch (Exception ex) {
				throw new OperationFailedException("${COULD_NOT_CREATE_DEVICE}");
			}
		} finally { l.unlock(); }
	}
	
	/**
	 * Depth-first search comparing getGuiContainerId with dbId, starting at gc itself. Returns the
	 * project id of the first match in child-list order, or -1 when none matches.
	 */
	public static int findGuiContainerDbId(Project p, GuiContainerImpl gc, long dbId) {
		Lock l = p.getLock().readLock();
		try {
			if (gc.getGuiContainerId() == dbId)
				return p.getId(gc);
			
			for (GuiContainerImpl node : gc.getChildList()) {
				int id = findGuiContainerDbId(p, node, dbId);
				if (id >= 0)
					return id;
			}			
			return -1;
		} finally { l.unlock(); }
	}
	
	/**
	 * Builds a bitmask in which each condition ORs in its own bit. A deletable connection with no
	 * other traits gives 1 | 0x40 = 0x41. Bit 0x80000000 is shared: hidden connection ends set it,
	 * and so does an invisible device.
	 */
	public static long getGuiContainerFlags(Project project, GuiContainerImpl gc) {
		long flags = 0;
		if (project.isDeletableContainer(gc)) {
			flags |= 1L;
		}
		if (gc.isLink()) {
			flags |= 8L;
		}
		if (gc.isTightLink()) {
			flags |= 0x10L;
		}
		if (gc.isConnection()) {
			flags |= 0x40L;

			if (project.hasHiddenConnectionEnds(gc)) {
				flags |= 0x80000000L;
			}
		}
		if (gc.isPort()) {
			flags |= 0x100000L;
		}
		if (gc.isWlanPort()) {
			flags |= 0x2000000L;
		}
		if (gc.isAggregation()) {
			flags |= 0x200000L;
		}
		if (gc.isChassis()) {
			flags |= 0x4000000L;
		}
		if (gc.getDrawingElement()) {
			flags |= 0x800000L;
		}
		if (gc.getIsText()) {
			flags |= 0x1000000L;	
		}
		if (project.canAddChildren(gc)) {
			flags |= 0x80L;
		}
		if (project.canRemoveChildren(gc)) {
			flags |= 0x100L;
		}
		if (project.canCreateNew(gc)) {
			flags |= 0x200L;
		}
		if (gc.isCloud()) {
			flags |= 0x10000000L;
		}
		if (gc.getBoolPersistentAttribute("lineWidthSpeed")) {
			flags |= 0x20000000L;
		}
		if (gc.useImageSize()) {
			flags |= 0x40000000L;
		}
		ModelContainer gmc;
		// The model-container, property-type and PSM checks each run in their own try block, so a
		// missing model container simply leaves those bits unset. A failure part way through keeps
		// the bits already added.
		try {
			gmc = gc.getModelContainer();
			if (gmc.getDependsOnModelContainer() != null) {
				flags |= 0x40000L;
			}
			if (gmc.isProperty()) {
				flags |= 0x20L;
			}
			if (hasPollingChild(gmc)) {
				flags |= 0x8000000L;
			}
			if (gmc.isIpDevice()) {
				flags |= 2L;
				Device gmcD = gmc.getDevice();
				if (gmcD != null) {
					if (gmcD.supportsHiConfig())
						flags |= 0x400000L;
					if (gmcD.supportsConfigRetreival())
						flags |= 0x8000L;
					
					if (!gmcD.isVisible())
						flags |= 0x80000000L;
					
					if (gmcD.supportsQRCodeGeneration())
						flags |= 0x100000000L;
				}
			}
			if (gmc.isInIpDevice()) {
				flags |= 4L;
			}
		} catch (Exception ex) {
			//use default values
		}
		PropertyType pt;
		try {
			pt = gc.getPropertyTypeObject();
			if (pt.getIsVariable()) flags |= 0x20000L;
			if (pt.getIsChangableByTrap()) flags |= 0x80000L;
		} catch (Exception e) {}
		
		Psm psm;
		try {
			ModelContainer mc = gc.getModelContainer();
			ModelContainer rootMc = mc.getRootContainer();
			Device root = rootMc.getDevice();
			psm = root.getPsm();
			if (psm.getSupportsActionIpConfig()) flags |= 0x400L;
			if (psm.getSupportsActionTrapDest()) flags |= 0x800L;
			if (psm.getSupportsActionSaveConfig()) flags |= 0x1000L;
			if (psm.getSupportsActionSignal()) flags |= 0x2000L;
			if (psm.getDisablesWebIf()) flags |= 0x10000L;
			if (psm.getSupportsCli()) flags |= 0x4000L;
		} catch (Exception ex) {}
		
		return flags;
	}
	
	/**
	 * Returns null when the property type is not visible or any step inside the try fails; a
	 * failure resolving gcId itself is not caught. User-defined properties take name, label and
	 * PSM from their own type and parent PSM.
	 */
	public static PropertyTypeInfo getPropertyTypeInfo(Project project, int gcId) {
		GuiContainerImpl gc = project.getGuiContainer(gcId);
		try {
			ModelContainer mc = gc.getModelContainer();
			PropertyType pt = mc.getPropertyType();
			if (!pt.getIsVisible())
				return null;

			Psm psm = pt.getPsm();
			String pName = pt.getName();
			String pLabel = pt.getLabel();
			
			if (mc.isUserDefined()) {		
				pName = mc.getUserDefPropertyType().getName(); 
				pLabel = mc.getUserDefPropertyType().getLabel(); 
				psm	= mc.getParentPsm();
			}
			String category = "";
			// The category is the property type's parent label when set; otherwise it is the label
			// of the parent model container's property type, and empty when there is no parent.
			if (!pt.getParentLabel().isEmpty()) {
				category = pt.getParentLabel();
			} else {
				ModelContainer parent = mc.getParentModelContainer();
				if (parent != null) category = parent.getPropertyType().getLabel();
			}
			return new PropertyTypeInfo(
				psm.getName(),
				psm.getLabel(),
				psm.getModuleIdentifier(),
				pName,
				pLabel,
				category,
				PropertyTypeConstants.CATEGORY_LABEL[pt.getCategory()]
			);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Returns four strings in this order: interface index (which is "0" when PortIfIndex is
	 * absent), property type label, root device IP, and "true" or "false" for a PortPoeContainer
	 * property. Returns null when the id does not resolve.
	 */
	public static String[] getAdminPortData(Project project, int gcId) {

		GuiContainerImpl gc = null;

		try {
			gc = project.getGuiContainer(gcId);
		} catch (Exception ex) {
			
		}

		if (gc == null) {
			return null;
		}

		ModelContainer mc = gc.getModelContainer();

		String label = mc.getPropertyType().getLabel();
		String portNumber = "0";
		ModelContainer portInfo = mc.getProperty("PortIfIndex");
		if (portInfo != null) {
			portNumber = Integer.toString(portInfo.getIntValue());
		}		
		String ipAddr = mc.getRootDevice().getIpAddr();

		String isPoEpresent = "false";
		// Check if a POE Container is present
		ModelContainer poeContainer = mc.getProperty("PortPoeContainer");
		if (poeContainer != null) {
			isPoEpresent = "true";
		}

		return new String [] {portNumber, label, ipAddr, isPoEpresent};
	}
	
	/**
	 * Depth-first search over the descendants of mc, not mc itself, that returns true at the first
	 * polling child.
	 */
	public static boolean hasPollingChild(ModelContainer mc) {
		List<ModelContainer> cl = mc.getChildrenList();
		if (cl == null) {
			return false;
		}
		for (ModelContainer child : cl) {
			if (child.isPolling())
				return true;
			if (hasPollingChild(child)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs a signal-possible query action against the container's device. It gives false when
	 * there is no model container, no device, or a null or unsuccessful result; otherwise it
	 * reports the write-possible flag of the signal result.
	 */
	public static boolean isSignalPossible(GuiContainerImpl guiContainer) {
		Lock l = guiContainer.writeLock();
		try {
			ModelContainer mc = guiContainer.getModelContainer();
			if (mc == null) 
				return false;
			Device device = mc.getDevice();
			if (device == null)
				return false;
			ActionParamsSignalMgmt params = new ActionParamsSignalMgmt(ActionProtocolMgmt.HiDiscovery);
			params.setCommand(ActionParamsSignalMgmt.Command.SignalPossible);
			ActionRetValsBaseMgmt ret = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), params);
			if (ret == null || !ret.isSuccess())
				return false;
			return ((ActionRetValsSignalMgmt)ret).isWritePossible();
		} finally { l.unlock(); }
	}
	
	/**
	 * Rewrites only names containing NEW_CONNECTION, building device1/${PSM_PORT}
	 * instance-device2/${PSM_PORT} instance. An end whose port instance is empty contributes only
	 * its device, so device1 A with instance 3 and device2 B without one gives "A/${PSM_PORT}
	 * 3-B".
	 */
	private static void updateConnectionNameIfNeeded(BasePortInfo bpi0, BasePortInfo bpi1, ConnectionListInfo cli) {

		StringBuilder tmpConnectionName = new StringBuilder(cli.device1);
		if(cli.objectInfo.name.contains("NEW_CONNECTION")) {
			if (!bpi0.portInstance.isEmpty()) {
				tmpConnectionName.append("/");
				tmpConnectionName.append("${PSM_PORT}").append(" ");
				tmpConnectionName.append(bpi0.portInstance);
			}
			tmpConnectionName.append("-");
			tmpConnectionName.append(cli.device2);
			if (!bpi1.portInstance.isEmpty()) {
				tmpConnectionName.append("/");
				tmpConnectionName.append("${PSM_PORT}").append(" ");
				tmpConnectionName.append(bpi1.portInstance);
			}
			cli.objectInfo.name = tmpConnectionName.toString();
		}
	}
	
	/**
	 * Like getMediaType but with Cellular as an extra case, and UNKNOWN rather than an unset value
	 * for a missing model container, missing text, empty text or any other value.
	 */
	private static MediumType getPortMediumType(GuiContainerImpl gc) {
		ModelContainer gcmc =  gc.getModelContainer();

		MediumType mediumType = MediumType.UNKNOWN;

		if (gcmc == null) return mediumType;

		String mediumTypeS = gcmc.getPortParameter("PortMediaType",false);
		if (mediumTypeS == null) return mediumType;

		switch (mediumTypeS) {
			case "Copper" : mediumType = MediumType.COPPER; break;
			case "Fiber"  : mediumType = MediumType.FIBER; break;
			case "Wireless" : mediumType = MediumType.WIRELESS; break;
			case "Cellular" : mediumType = MediumType.Cellular; break;
			default : mediumType = MediumType.UNKNOWN; break;
		}
		return mediumType;
	}
	
	/**
	 * Returns -1 for a null container, a missing model container or empty PortVlanId text.
	 * Non-numeric text throws NumberFormatException to the caller.
	 */
	private static int getPVID(GuiContainerImpl portGc) throws NumberFormatException{
		int pvid = -1;
		
		if (portGc != null) {
			ModelContainer gcmc = portGc.getModelContainer();

			if (gcmc != null) {
				String pvidS =  gcmc.getPortParameter("PortVlanId",false);
				
				if (pvidS != null && !pvidS.isEmpty())
					pvid = Integer.parseInt(pvidS);
			}
		}
		return pvid;
	}
	
	/**
	 * Returns the raw PortVlanMembership text, or an empty string when there is no container or
	 * model container.
	 */
	private static String getVlanMembership(GuiContainerImpl gc) {
		String vlanMembershipS = "";
		
		if (gc != null) {
			ModelContainer gcmc = gc.getModelContainer();
			if (gcmc != null) {
				vlanMembershipS = gcmc.getPortParameter("PortVlanMembership",false);
			}
		}
		return vlanMembershipS;
	}
	
	/**
	 * The port is VCC_OK at once when its interface index is listed in the first RouteIfIndexes
	 * entry of its device. Otherwise, if the port has membership entries and a PVID of 0 or more,
	 * the result is VCC_ERROR unless some membership item matches the PVID. Without entries or a
	 * valid PVID, the result is VCC_UNKNOWN.
	 */
	private static VLANConsistencyCheck getVlanConsistencyCheck(GuiContainerImpl gc, int pvid) {
		String pvidS = String.valueOf(pvid);
		
		VLANConsistencyCheck vlanConsistencyCheck = VLANConsistencyCheck.VCC_UNKNOWN;
		ModelContainer gcmc = gc.getModelContainer();
		
		if (gcmc != null) {
			Integer ifIndex = gc.getPortIfIndex();
			if (ifIndex != null) {
				Device rootDevice = gcmc.getRootDevice();
				
				if (rootDevice != null) {
					ModelContainer device = rootDevice.getDevice();
					
					if (device != null) {
						Vector<ModelContainer> mcs = device.getPropertyList("RouteIfIndexes");
						if (mcs != null && mcs.size() > 0) {
							StringList sl = new StringList(mcs.get(0).getValue());
							
							for (String item : sl) {
								if (item.equals(String.valueOf(ifIndex)))
								{
									vlanConsistencyCheck = VLANConsistencyCheck.VCC_OK;
									return vlanConsistencyCheck;
								}
							}
						}
					}
				}
			}
			
			Vector<ModelContainer> mcs = gcmc.getPropertyList("PortVlanMembership");
			
			if (mcs != null && mcs.size() > 0 && pvid > -1) {
				vlanConsistencyCheck = VLANConsistencyCheck.VCC_ERROR;
				for (ModelContainer item : mcs) {
					// Once the check's value() is 0, the remaining membership entries are not
					// scanned.
					if (vlanConsistencyCheck.value() == 0) {
						return vlanConsistencyCheck;
					}
					StringList sl = new StringList(item.getValue());
					
					for (String itemSub : sl) {
						if (itemSub == null) continue;
						
						// Trailing non-digit characters are stripped before comparing, so the item
						// "5U" matches PVID 5.
						while (!itemSub.isEmpty()) {
							if (!Character.isDigit(itemSub.charAt(itemSub.length() -1))) {
								itemSub = itemSub.substring(0, itemSub.length() -1);
							} else {
								break;
							}
						}
						if (itemSub.equals(pvidS)) {
							vlanConsistencyCheck = VLANConsistencyCheck.VCC_OK;
							break;
						}
					}
				}
				return vlanConsistencyCheck;
			}
		}
		return vlanConsistencyCheck;
	}
	
	/**
	 * Resolves the id, turning any lookup failure into NoSuchGuiContainerException, then fills in
	 * the monitored state that the three-argument overload leaves unset.
	 */
	public static GuiContainerAttributes getAttributes(Project project, int id) throws NoSuchGuiContainerException {

		GuiContainerAttributes attrs = null;

		Lock l = project.getLock().readLock();
		try {
			GuiContainerImpl gc;
			try {
				gc = project.getGuiContainer(id);
			} catch (Exception ex) {
				throw new NoSuchGuiContainerException("GuiContainer no longer valid", id);
			}
	
			attrs = getAttributes(project, id, gc);
			attrs.monitored = getMonitoredState(project, id);
	
		} finally { l.unlock(); }

		return attrs;
	}

	/**
	 * Matches monitored properties to the container by dbId, scanning the shared list while
	 * holding its monitor. Value and status monitoring are combined into one of four states, so
	 * both together give MS_ALL_MONITORED.
	 */
	private static MonitoredState getMonitoredState(Project project, int id) {
		
		List<MonitoredProperty> monitoredPropertyList = project.getMonitoredPropertyList();
		boolean isStatusMonitored = false;
		boolean isValueMonitored = false;
		
		Lock l = project.getLock().readLock();
		long dbId;
		try {
			GuiContainerImpl gc = project.getGuiContainer(id);
			dbId = gc.getDbId();
		} finally {
			l.unlock();
		}
		
		synchronized (monitoredPropertyList) {
			for (MonitoredProperty monitoredProperty : monitoredPropertyList) {
				GuiContainerImpl guiContainer = monitoredProperty.getGuiContainer();
				
				if (guiContainer == null || dbId != guiContainer.getDbId()) {
					continue;
				}

				// type 0 monitors the value, any other type the status
				if (monitoredProperty.getType() == 0) {
					isValueMonitored = true;
				}
				else {
					isStatusMonitored = true;			
				}		
			}
		}
		
		if (isStatusMonitored && isValueMonitored)
			return MonitoredState.MS_ALL_MONITORED;
		if (isStatusMonitored)
			return MonitoredState.MS_STATUS_MONITORED;
		if (isValueMonitored)
			return MonitoredState.MS_VALUE_MONITORED;
		return MonitoredState.MS_NOT_MONITORED;		
	}
	
	/**
	 * Ids whose attributes cannot be built are skipped, so the result may be shorter than ids and
	 * its positions need not match the input.
	 */
	public static GuiContainerAttributes[] getAttributeList(Project project, int[] ids) {

		GuiContainerAttributes[] a = null;

		Lock l = project.getLock().readLock();
		try {
			List<GuiContainerAttributes> attrsList = new Vector<>();
			for (int i = 0; i < ids.length; i++) {
				int id = ids[i];
	
				try {
					GuiContainerAttributes attrs = getAttributes(project, id);
					attrsList.add(attrs);
				} catch (Exception e) {
					//continue
				}
			}
			a = attrsList.toArray(new GuiContainerAttributes[attrsList.size()]);
		} finally { l.unlock(); }
		return a;
	}

	/**
	 * Follows the link chain from the container to a non-link container, then describes each
	 * connection child of it. The original id is passed as the device id. An
	 * IllegalArgumentException during this is reported as NoSuchGuiContainerException for id.
	 */
	public static GuiContainerConnectionInfo[] getChildGuiConnectionInfos(Project project, int id) throws NoSuchGuiContainerException {

		Lock l = project.getLock().readLock();
		try {
			GuiContainerImpl gc = project.getGuiContainer(id);
	
			GuiContainerImpl needle = gc;
			while (needle.isLink()) {
				needle = needle.getLinkedGuiContainerImpl();
			}
	
			Vector<GuiContainerConnectionInfo> vec = new Vector<>();
	
			for (GuiContainerImpl node : needle.getChildList()) {
				if (!node.isConnection()) {
					continue;
				}
	
				int cid = project.getId(node);
				GuiContainerConnectionInfo con = getGuiConnectionInfo(project, id, cid);
				vec.add(con);
			}
			return vec.toArray(new GuiContainerConnectionInfo[vec.size()]);
		} catch (IllegalArgumentException ex) {
			throw new NoSuchGuiContainerException(id);
		} finally { l.unlock(); }
	}
	
	/**
	 * deviceId is resolved to its final linked container and extId to the connection, and the
	 * three-argument overload does the work. An IllegalArgumentException is reported as
	 * NoSuchGuiContainerException for extId.
	 */
	public static GuiContainerConnectionInfo getGuiConnectionInfo(Project p, int deviceId, int extId) throws NoSuchGuiContainerException {
		Lock l = p.getLock().readLock();
		try {
			GuiContainerImpl gc = p.getGuiContainer(deviceId);
			GuiContainerImpl projGcImpl = gc.getFinalLinkedGuiContainer();
			GuiContainerImpl deviceGcImpl = p.getGuiContainer(extId);
			GuiContainerConnectionInfo info = getGuiConnectionInfo(p, projGcImpl, deviceGcImpl);
			return info;
		} catch (IllegalArgumentException ex) {
			throw new NoSuchGuiContainerException(extId);
		} finally { l.unlock(); }
	}

	/**
	 * Each map value holds a label at index 0 and a unique string at index 1. Entries are ordered
	 * by dbId, and only entries with smaller dbIds and the same label are counted. With entries 1
	 * [X,u], 2 [X,v] and 3 [X,u], dbId 1 gets "", dbId 2 gets "v" (one earlier X, none with v),
	 * and dbId 3 gets "1" (one earlier X with u).
	 */
	public static String buildNameSuffix(long dbId, Map<Long, String[]> nameMap) {
		if (nameMap.size() == 1)
			return "";
		
		if (!nameMap.containsKey(dbId))
			return "";
			
		Map<Long, String[]> treeMap = new TreeMap<>(nameMap);
		// Pseudo label
		String label = treeMap.get(dbId)[0];
		// Pseudo uniquestring
		String unique = treeMap.get(dbId)[1];
		
		int copyId = 0;
		int uniqueId = 0;
		for (Long id : treeMap.keySet()) {
			if ((long)id == dbId)
				break;
			if (label.equals(treeMap.get(id)[0])) {
				copyId++;
				if (unique.equals(treeMap.get(id)[1])) {
					uniqueId++;
				}
			}
		}
		if (copyId == 0)
			return "";
		if (uniqueId == 0)
			return unique;	
		return Integer.toString(uniqueId);
	}
	
	/**
	 * Counts entries with a smaller dbId and an equal label. With 1 "X", 4 "Y" and 7 "X", dbId 7
	 * gives 1 and dbId 1 gives 0; a single-entry map or an absent dbId also gives 0.
	 */
	public static int getGcNameCopyId(long dbId, Map<Long, String> completeLabelMap) {
		if (completeLabelMap.size() == 1)
			return 0;
		
		if (!completeLabelMap.containsKey(dbId))
			return 0;
			
		Map<Long, String> treeMap = new TreeMap<>(completeLabelMap);
		// Pseudo label
		String label = treeMap.get(dbId);
		
		int copyId = 0;
		for (Long id : treeMap.keySet()) {
			if ((long)id == dbId)
				break;
			if (label.equals(treeMap.get(id))) {
				copyId++;
			}
		}
		return copyId;
	}
	
	/**
	 * Walks from gc itself up to the root map. Every IP device met replaces the result with its
	 * parent's description label, so the IP device nearest the root decides. Without any IP
	 * device, the root map's own description label is returned.
	 */
	public static String getFolderNameForParentDeviceOfGc(Project project, GuiContainerImpl gc) {
		Lock l = project.getLock().readLock();
		try {
			GuiContainerImpl node = gc;
			String parentName = project.getRootMap().getDescriptionLabel();
			do {
				if (node.isIpDevice()) {
					parentName = node.getParentGuiContainer().getDescriptionLabel();
				}
				if (node.equals(project.getRootMap())) {
					return parentName;
				}
				node = node.getParentGuiContainer();
			} while (true);
		} finally { l.unlock(); }
	}

	/**
	 * Walks up from gc's parent to just below the root map and records the labels of ancestors
	 * above the first IP device ancestor met. They are joined root-first with leading slashes:
	 * root, F1, F2, dev, gc gives "/F1/F2". An empty string comes back when nothing lies above
	 * that device.
	 */
	public static String getFolderPathForParentDeviceOfGc(Project project, GuiContainerImpl gc) {
		Lock l = project.getLock().readLock();
		try {
			GuiContainerImpl node = gc;
			boolean isParentIpDevice = false;
			List<String> parentNameList = new ArrayList<>();
			do {
				GuiContainerImpl parent = node.getParentGuiContainer();
				if (parent.equals(project.getRootMap())) {
					break;
				}
				if (isParentIpDevice) {
						parentNameList.add(parent.getLabel());
				}
				if (parent.isIpDevice()) {
					isParentIpDevice = true;
				}
				node = parent;
			} while (true);

			if (parentNameList.isEmpty()) {	
				return "";
			} else {
				StringBuilder parentName = new StringBuilder();
				for (ListIterator<String> iter = parentNameList.listIterator(parentNameList.size()); iter.hasPrevious();) {
					parentName.append("/").append((String) iter.previous());
				}
				return parentName.toString();
			}
		} finally { l.unlock(); }
	}

	/**
	 * Returns the display label of the nearest IP device, checking gc itself first, or an empty
	 * string once the root map is reached.
	 */
	public static String getNameForParentDeviceOfGc(Project project, GuiContainerImpl gc) {
		Lock l = project.getLock().readLock();
		try {
			GuiContainerImpl node = gc;
			do {
				if (node.isIpDevice()) {
					return node.getDisplayLabel();
				}
				if (node.equals(project.getRootMap())) {
					return "";
				}
				node = node.getParentGuiContainer();
			} while (true);
		} finally { l.unlock(); }
	}

}
