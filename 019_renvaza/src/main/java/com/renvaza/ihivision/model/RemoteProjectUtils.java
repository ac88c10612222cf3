package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsSignalMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsSignalMgmt;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.vlancheck.VlanConnectionCheck;
import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck;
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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class RemoteProjectUtils {
    private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectUtils.class);
    private static final String TOKEN_OK = "OK";
    private static final String TOKEN_DUPLEX = "PSM_DUPLEX";
    private static final String DUPLEX_HALF = "Half";
    private static final String DUPLEX_FULL = "Full";
    private static final String EMPTY_STRING = "";

    public static void manageConnection(Project project, int guiContainer,
            MonitorConnectionData monitorData, int element1, int element2,
            boolean bendParallelConnections) {
        // For element1 and element2, -1 means no element, and null is passed on. The lock is
        // released in finally on every path.
        Lock lock = project.getLock().writeLock();
        try {
            GuiContainerImpl e1 = null;
            GuiContainerImpl e2 = null;

            if (element1 != -1) {
                e1 = project.getGuiContainer(element1);
            }

            if (element2 != -1) {
                e2 = project.getGuiContainer(element2);
            }
            project.manageConnection(project.getGuiContainer(guiContainer),
                    monitorData, e1, e2, bendParallelConnections);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Returns the attributes of the specified GuiContainer with given
     * GuiContainerId.
     * 
     * @param project
     *            Project containing GuiContainer
     * @param guiContainer
     *            GuiContainerId
     * @param gci
     *            the GuiContainerImpl
     * @return the attributes
     */
    @SuppressWarnings("javadoc")
    public static GuiContainerAttributes getAttributes(Project project,
            int guiContainer, GuiContainerImpl gci) {
        // Builds the attributes without taking a lock and without computing the monitoring state,
        // so monitored is always MS_NOT_MONITORED. The caller's id is stored as is and is also
        // used as the link target when gci is not a link.
        int x = gci.getX();
        int y = gci.getY();
        String l = gci.getDisplayLabel();
        String el = gci.getExtendedDisplayLabel();
        String d = gci.getDescriptionLabel();
        String i = gci.getImage();
        String s = gci.getSymbol();
        String bi = gci.getBackgroundImage();
        String rp = gci.getRawPropertyTypeName();
        String p = gci.getPropertyTypeName();
        String ip = gci.getIpAddr();
        String v = gci.getValueLabel();
        PropertyValue[] phv = gci.getPropertyHelpValueList();
        int os = gci.getOperState().ordinal();
        double speed = gci.getSpeed();

        boolean upperThreshold = gci.getUpperThreshold();
        boolean lowerThreshold = gci.getLowerThreshold();

        int st = 0;
        String r = "";
        boolean c = false;
        ConnectionState cs = ConnectionState.CS_INVALID;

        // Drawing elements carry no status: they report 0, "", false and CS_INVALID.
        if (!gci.getDrawingElement()) {
            st = gci.getStatus();
            r = gci.getStatusReason();
            c = gci.isStatusChanged();
            cs = gci.getConnectionState();
        }

        long f = getGuiContainerFlags(project, gci);
        SortInfo[] si = gci.getSortInfo();

        GuiContainerImpl linkTarget = gci.getLinkedGuiContainerImpl();
        int lt = guiContainer;
        // lt is the direct link target; flt below is the end of the whole link chain.
        if (linkTarget != null) lt = project.getId(linkTarget);

        int flt = project.getId(gci.getFinalLinkedGuiContainer());

        Device.InitState is = Device.InitState.NORMAL;
        MediaType mt = MediaType.MT_UNSET;

        // With a model container, the media type comes from the port's PortMediaType. Without one,
        // it comes from the persistent lineTerminationSymbol, read as a numeric MediaType value. A
        // non-numeric symbol throws NumberFormatException.
        if (gci.getModelContainer() != null) {
            ModelContainer mc = gci.getModelContainer();
            is = mc.getInitializingState();
            String mts = mc.getPortParameter("PortMediaType", false);
            mt = getMediaType(mts);
        }
        else {
            String lts = gci.getPersistentAttribute("lineTerminationSymbol");
            if (lts != null && !lts.isEmpty())
                mt = MediaType.from_int(Integer.parseInt(lts));
        }

        LineSegment[] segs = getLineSegments(gci);
        int[] path = getPathToRoot(project, gci, true);
        int[] children = getChildren(project, gci);
        // The VLAN ids are copied into a list, then unboxed into an int array of the same order.
        List<Integer> vlanIdsInteger = new ArrayList<>(gci.getVlanIds());
        int[] vlanIds = new int[vlanIdsInteger.size()];
        for (int ii = 0; ii < vlanIds.length; ii++) {
            vlanIds[ii] = vlanIdsInteger.get(ii);
        }

        GuiContainerAttributes attr =
                new GuiContainerAttributes(x, y, l, el, d, i, s, bi, rp, p, ip,
                        v, phv, st, r, c, cs, f, si, lt, flt, is.ordinal(),
                        segs, os, speed, guiContainer, mt, lowerThreshold, upperThreshold,
                        path, children, MonitoredState.MS_NOT_MONITORED,
                        vlanIds);

        return attr;
    }

    /**
     * Convert portMediaType string to corresponding enum value.
     * 
     * @param portMediaType
     *            the string to convert.
     * @return corresponding enum value.
     */
    public static MediaType getMediaType(String portMediaType) {
        // null and "" give MT_UNSET, and any other unmatched text gives MT_UNKNOWN. Matching is
        // exact and case-sensitive, and there is no "Cellular" here, unlike getPortMediumType.
        if (portMediaType == null || portMediaType.isEmpty())
            return MediaType.MT_UNSET;
        if ("Copper".equals(portMediaType))
            return MediaType.MT_COPPER;
        if ("Fiber".equals(portMediaType))
            return MediaType.MT_FIBER;
        if ("Wireless".equals(portMediaType))
            return MediaType.MT_WIRELESS;

        return MediaType.MT_UNKNOWN;

    }

    /**
     * Returns the GuiContainerTreeInfo for the specified GuiContainer
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param gci
     *            the GuiContainer to return the info for
     * @param depth
     *            Depth to enumerate children
     * @param withProperties
     *            include properties
     * @param withDrawingElements
     *            include drawing elements
     * @return the GuiContainerTreeInfo
     */
    public static GuiContainerTreeInfo
            getTreeInfo(Project project, GuiContainerImpl gci, int depth,
                    boolean withProperties, boolean withDrawingElements) {
        // depth counts the levels below gci. Depth 0 returns gci alone with childListValid false.
        // Depth 1 adds its children, each with an empty, invalid child list. Only visible children
        // that pass the property and drawing-element switches are included. A connection lists its
        // connection children instead of its ordinary children.
        List<GuiContainerTreeInfo> childInfos =
                new ArrayList<GuiContainerTreeInfo>();
        boolean valid = depth > 0;
        if (depth > 0) {

            for (GuiContainerImpl gc : gci.isConnection() ? gci
                    .getConnectionChildList() : gci.getChildList()) {

                boolean isVisible = project.isVisibleContainer(gc);
                boolean isPropOk = withProperties || !gc.isProperty();
                boolean isDrawOk =
                        withDrawingElements || !gc.getDrawingElement();

                if (isVisible && isPropOk && isDrawOk) {
                    childInfos.add(getTreeInfo(project, gc, depth - 1,
                            withProperties, withDrawingElements));
                }
            }
        }

        GuiContainerTreeInfo[] childInfo =
                childInfos.toArray(new GuiContainerTreeInfo[childInfos.size()]);
        return getSingleTreeInfo(project, gci, childInfo, valid);
    }

    /**
     * Returns the GuiContainerTreeInfo for the specified GuiContainer and child
     * list
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param gci
     *            the GuiContainer to return the info for
     * @param childInfo
     *            the child info
     * @param childListValid
     *            if true, the specified child list is valid
     * @return the GuiContainerTreeInfo
     */
    public static GuiContainerTreeInfo getSingleTreeInfo(Project project,
            GuiContainerImpl gci, GuiContainerTreeInfo[] childInfo,
            boolean childListValid) {

        // The id is resolved from the project and used both as the node id and as the id inside
        // the attributes.
        int gcId = project.getId(gci);
        GuiContainerAttributes attr = getAttributes(project, gcId, gci);

        GuiContainerTreeInfo info =
                new GuiContainerTreeInfo(gcId, gci.isProperty(),
                        gci.getDrawingElement(), attr, childInfo,
                        gci.getDbId(), gci.getDisplayLabel(),
                        gci.getImage());

        return info;
    }

    /**
     * Appends all ipMacAddress list to the list.
     * 
     * @param list
     *            the list to append
     * @param device
     *            the device to return the ipMacAddr list.
     */
    public static void appendIpMacAddrList(List<IpMacAddrInfo> list,
            Device device) {
        // Adds one entry per address of the device, each also carrying the device's own IP.
        // Entries already in list are kept.
        List<IpMacAddr> ipMacAddrList = device.getIpMacAddrList();
        for (int i = 0; i < ipMacAddrList.size(); i++) {
            IpMacAddr ipMacAddr = ipMacAddrList.get(i);
            String ifLabel = device.getIfLabel(ipMacAddr.getIfIndex());

            IpMacAddrInfo imai =
                    new IpMacAddrInfo(device.getIpAddr(), ipMacAddr
                            .getIpAddr(), ipMacAddr.getMacAddr(), ipMacAddr
                                    .getSnmpPort(), ipMacAddr.getName(),
                            ipMacAddr.getDnsName(), ipMacAddr
                                    .isUserGenerated(), ipMacAddr
                                            .isManagementIpAddr(), ipMacAddr
                                                    .getIfIndex(), ifLabel,
                            ipMacAddr.getNetMask(), ipMacAddr.isRouterEntry());
            list.add(imai);
        }
    }

    /**
     * Return all objects which are relevant for the inventory page.
     * 
     * @param root
     *            root container where the search starts
     * @return List of GuiContainerImpl which are relevant for inventory page.
     */
    public static List<GuiContainerImpl>
            getAllObjectsForInventory(GuiContainerImpl root) {
        List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
        List<Device> devList = new ArrayList<Device>();
        collectObjectsForInventory(root, ret, devList);
        return ret;
    }

    /**
     * Collects, depth first, IP devices and aggregations that are chassis. Links are never added
     * but are descended into. An IP device is added once per Device, and deleted devices are left
     * out. Its subtree is never searched, whether or not it was added.
     */
    private static void
            collectObjectsForInventory(GuiContainerImpl gc,
                    List<GuiContainerImpl> gcList, List<Device> devList) {
        if (!gc.isLink()) {
            if (gc.isIpDevice()) {
                Device dev = gc.getDevice();
                // devList holds the devices already added, so a device reached through two
                // containers appears only once.
                if (!devList.contains(dev) && !dev.isDeleted()) {
                    gcList.add(gc);
                    devList.add(dev);
                }
                return;
            }

            if (gc.isAggregation() && gc.isChassis()) {
                gcList.add(gc);
                return;
            }
        }
        Iterator<GuiContainerImpl> it =
                new ArrayList<GuiContainerImpl>(gc.getChildList()).iterator();
        while (it.hasNext()) {
            GuiContainerImpl child = it.next();
            collectObjectsForInventory(child, gcList, devList);
        }
    }

    /**
     * Retrieves if the specified folder or a child element of it contains
     * user-devices.
     * 
     * @param folder
     *            A {@link GuiContainerImpl} object to be checked recursively
     *            for containing user-devices.
     * @return @code{true} when the specified folder contains user-devices,
     *         otherwise @code{false}.
     */
    @SuppressWarnings("rawtypes")
    public static boolean containsUserDevices(GuiContainerImpl folder) {
        // The folder itself counts, so a user-generated folder returns true at once.
        if (folder.isUserGenerated()) return true;

        for (Enumeration e = folder.children(); e
                .hasMoreElements();) {
            GuiContainerImpl gc = (GuiContainerImpl) e.nextElement();
            if (containsUserDevices(gc)) return true;
        }

        return false;
    }

    /**
     * Collects all connections which are children of the given GuiContainer
     * or of one of its parents
     * 
     * @param gci
     *            GuiContainer from whom we go to the parents and want to find
     *            all connections
     * @return list of the found connections
     */
    private static List<GuiContainerImpl>
            getConnectionsInParents(GuiContainerImpl gci) {
        // Returns the direct connection children of gci, then those of each ancestor up to the
        // root, nearest first. A null argument gives an empty list.
        List<GuiContainerImpl> connections =
                new ArrayList<GuiContainerImpl>();
        if (gci != null) {
            List<GuiContainerImpl> children =
                    new ArrayList<GuiContainerImpl>(
                            gci.getChildList());
            Iterator<GuiContainerImpl> it = children.iterator();
            while (it.hasNext()) {
                GuiContainerImpl gc = it.next();
                if (gc.isConnection()) {
                    connections.add(gc);
                }
            }
            connections.addAll(getConnectionsInParents(gci
                    .getParentGuiContainer()));
        }
        return connections;
    }

    /**
     * Collects all connections outside the parent folder which lead into the
     * specified GuiContainer
     * 
     * @param project
     *            Project to find GuiContainers in
     * @param gci
     *            GuiContainer to retrieve connections for
     * @return info with the GuiContainerIds of the connections and their other
     *         ends
     */
    public static GuiContainerConnectionsElsewhereInfo
            getGuiConnectionsElsewhereInfo(Project project,
                    GuiContainerImpl gci) {
        Lock lock = project.getLock().readLock();
        try {
            GuiContainerImpl folder = gci.getParentGuiContainer();
            List<GuiContainerImpl> connections =
                    new ArrayList<GuiContainerImpl>();
            List<ConnectionElsewhereInfo> connectionInfos =
                    new ArrayList<ConnectionElsewhereInfo>();

            int gcId = project.getId(gci);

            // The search starts at the parent of gci's folder, so connections held in the folder
            // itself are not considered. When gci has no parent, the result has no entries.
            if (folder != null) {
                connections =
                        getConnectionsInParents(folder.getParentGuiContainer());
                Iterator<GuiContainerImpl> it = connections.iterator();
                while (it.hasNext()) {
                    GuiContainerImpl connection = it.next();
                    GuiContainerImpl inside = null;
                    GuiContainerImpl outside = null;
                    Iterator<GuiContainerImpl> eit =
                            new ArrayList<GuiContainerImpl>(
                                    connection.getConnectionChildList())
                                            .iterator();
                    // Each end is resolved through its link. An end that is gci or lies below it
                    // is inside; any other end is outside. If several ends fall on the same side,
                    // the last one wins.
                    while (eit.hasNext()) {
                        GuiContainerImpl endPoint = eit.next();
                        endPoint = endPoint.getLinkedGuiContainerImpl();
                        if (endPoint == gci || endPoint.hasParent(gci)) {
                            inside = endPoint;
                        } else {
                            outside = endPoint;
                        }
                    }
                    // Only connections that cross the boundary are reported, together with the id
                    // of the outside end.
                    if (inside != null && outside != null) {
                        int connectionId = project.getId(connection);
                        int otherEndId = project.getId(outside);
                        connectionInfos.add(new ConnectionElsewhereInfo(
                                connectionId, otherEndId));
                    }
                }
            }
            ConnectionElsewhereInfo[] infos = connectionInfos
                    .toArray(new ConnectionElsewhereInfo[connectionInfos.size()]);
            return new GuiContainerConnectionsElsewhereInfo(gcId, infos);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Returns the GuiContainerConnectionInfo for the specified GuiContainer.
     * 
     * @param project
     *            Project containing both GuiContainer
     * @param parentGci
     *            the connection parent
     * @param connectionGci
     *            the connection to return the info for
     * @return GuiContainerConnectionInfo for the connection
     */
    public static GuiContainerConnectionInfo
            getGuiConnectionInfo(Project project, GuiContainerImpl parentGci,
                    GuiContainerImpl connectionGci) {
        int connection = project.getId(connectionGci);

        List<ConnectionEndPointInfo> endPoints =
                new ArrayList<ConnectionEndPointInfo>();

        // Only ends that resolve to something under parentGci are listed, so the result can hold
        // fewer end points than the connection has.
        Iterator<GuiContainerImpl> it =
                connectionGci.getConnectionChildList().iterator();
        // iterated over all elements of a connection
        while (it.hasNext()) {
            GuiContainerImpl node = it.next();
            GuiContainerImpl nodeOriginal = node.getLinkedGuiContainerImpl();

            GuiContainerImpl rep = null;

            rep = parentGci.getParent(nodeOriginal);

            if (rep == null) {
                continue; // node is not child-of or link-of parentGci
            }

            boolean isRep = node.isLinkTo(rep);
            int nodeId = project.getId(nodeOriginal);
            int repId = project.getId(rep);
            ConnectionEndPointInfo info = new ConnectionEndPointInfo(repId,
                    isRep, nodeId, node.getDisplayLabel(), node
                            .getStatus());
            endPoints.add(info);
        }

        int x = connectionGci.getX();
        int y = connectionGci.getY();
        String label = connectionGci.getDisplayLabel();
        int status = connectionGci.getStatus();
        String statusReason = connectionGci.getStatusReason();
        boolean changed = connectionGci.isStatusChanged();
        ConnectionEndPointInfo[] endPointInfos = endPoints
                .toArray(new ConnectionEndPointInfo[endPoints.size()]);

        int mtbf = connectionGci.getMtbf();
        int mttr = connectionGci.getMttr();
        double speed = connectionGci.getSpeed();

        ConnectionState state = connectionGci.getConnectionState();

        return new GuiContainerConnectionInfo(label, status, statusReason,
                        changed, endPointInfos, connection, state, mtbf,
                        mttr, speed);
    }

    /**
     * Returns the anchor point first: getX and getY with bend offset 0. Stored edges 1, 2 and so
     * on follow, up to the first edge that is null. A failing bend offset for the anchor only sets
     * that offset to 0.
     */
    public static LineSegment[] getLineSegments(GuiContainerImpl connectionGci) {
        List<LineSegment> points = new ArrayList<LineSegment>();
        int bend = 0;
        try {
            bend = connectionGci.getBendOffset(0);
        }
        catch (Exception e) {
            // nothing
        }
        int x = connectionGci.getX();
        int y = connectionGci.getY();
        LineSegment firstPoint = new LineSegment(x, y, bend);
        points.add(firstPoint);

        try {
            Point p = null;
            for (int nr = 1; (p = connectionGci.getEdge(nr)) != null; nr++) {
                int bo = connectionGci.getBendOffset(nr);
                points.add(new LineSegment(p.x, p.y, bo));
            }
        }
        catch (Exception e) {
            // stored edges are not usable, fall back to the first point only
            points.clear();
            points.add(firstPoint);
            // The fallback also removes the persistent connection attributes, so this getter
            // changes the model. Later calls then return only the anchor point.
            connectionGci.removePersistentConnectionAttributes(false);
        }
        return points.toArray(new LineSegment[points.size()]);
    }

    /**
     * Returns the PortInfo for the specified GuiContainer.
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param guiContainer
     *            GuiContainerId to retrieve the PortInfo for
     * @return the PortInfo or null, if the specified GuiContainer is not found
     */
    @SuppressWarnings("javadoc")
    public static PortInfo getPortInfo(Project project, int guiContainer) {
        GuiContainerImpl gci = null;
        try {
            gci = project.getGuiContainer(guiContainer);
        }
        catch (Exception e) {
            // nothing
        }
        if (gci == null) {
            return null;
        }

        // The container must have a model container. The PortVlanIngressFiltering, PortLink and
        // PortAdmin parameters must not be null, because isEmpty and a switch on a null String
        // throw NullPointerException.
        boolean autoneg =
                "On".equals(gci.getModelContainer()
                        .getPortParameter("PortAutoNeg", false));

        String ingressFilterString =
                gci.getModelContainer().getPortParameter(
                        "PortVlanIngressFiltering", false);
        // An empty value means the port does not report the parameter and gives TSB_UNSET. "On"
        // gives TSB_TRUE and any other value TSB_FALSE.
        TriStateBoolean ingressFilter = TriStateBoolean.TSB_UNSET;
        if (!ingressFilterString.isEmpty()) {
            ingressFilter =
                    "On".equals(
                            ingressFilterString) ? TriStateBoolean.TSB_TRUE
                                    : TriStateBoolean.TSB_FALSE;
        }

        String portLinkString =
                gci.getModelContainer().getPortParameter("PortLink", false);
        short linkVal = 0;
        // Link codes are Up 1, Down 2 and Unavailable 3; any other value gives 0.
        switch (portLinkString) {
        case "Up": // i18n NOPMD
            linkVal = 1;
            break;
        case "Down": // i18n NOPMD
            linkVal = 2;
            break;
        case "Unavailable": // i18n NOPMD
            linkVal = 3;
            break;
        default:
            break;
        }

        String portAdminString =
                gci.getModelContainer().getPortParameter("PortAdmin", false);
        short adminVal = 0;

        // Admin codes are On 1, Off 2 and Unavailable 3; any other value gives 0.
        switch (portAdminString) {
        case "On": // i18n NOPMD
            adminVal = 1;
            break;
        case "Off": // i18n NOPMD
            adminVal = 2;
            break;
        case "Unavailable": // i18n NOPMD
            adminVal = 3;
            break;
        default:
            break;
        }

        String vlanMembership = getVlanMembership(gci);
        // Quotes are removed from the membership string for display.
        vlanMembership = vlanMembership.replaceAll("\"", "");

        MediumType portMediumType = getPortMediumType(gci);

        int pvid = getPVID(gci);
        // A pvid of -1, meaning no PortVlanId, makes the consistency check VCC_UNKNOWN.
        VLANConsistencyCheck vcc = getPortVlanConsistencyCheck(gci, pvid);

        // NaN marks a port without SFP power readings.
        double sfpTxPowerdBm = Double.NaN;
        ModelContainer spfTXdBm =
                gci.getModelContainer().getProperty("PortSfpPowerTxdBm");
        if (spfTXdBm != null) {
            sfpTxPowerdBm = spfTXdBm.getDoubleValue();
        }

        double sfpRxPowerdBm = Double.NaN;
        ModelContainer spfRXdBm =
                gci.getModelContainer().getProperty("PortSfpPowerRxdBm");
        if (spfRXdBm != null) {
            sfpRxPowerdBm = spfRXdBm.getDoubleValue();
        }

        PortInfo info =
                new PortInfo(getObjectInfo(project, gci, guiContainer, true),
                        gci.getPortName(), gci.getIpAddr(), gci
                                .getSnmpPort(), autoneg, linkVal, adminVal, gci
                                        .getPortConnectionParameters(), gci
                                                .getPortUserInfo(), gci.getPortInLoad(),
                        gci.getImage(), gci.getSymbol(), pvid, vlanMembership,
                        ingressFilter, portMediumType, vcc,
                        sfpTxPowerdBm, sfpRxPowerdBm);
        // A down link shows "-" instead of the raw connection parameter token.
        if (info.connectionParams.equals("LINK_ADMIN_DOWN")
                || info.connectionParams.equals("LINK_DOWN"))
            info.connectionParams = "-";
        return info;
    }

    /**
     * Returns an array of guiContainerId for the path to the root element
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param gci
     *            GuiContainer to get the path from
     * @param reverse
     *            If true, the element path is in reverse order
     * @return the path to root element
     */
    @SuppressWarnings("javadoc")
    public static int[] getPathToRoot(Project project, GuiContainerImpl gci,
            boolean reverse) {
        List path = gci.getPathToRoot();
        int[] gcPath = new int[path.size()];
        for (int i = 0; i < path.size(); i++) {
            GuiContainerImpl pgc = (GuiContainerImpl) path.get(i);
            // reverse fills the array back to front. For a path of 3 entries, element 0 goes to
            // index 2 and element 2 to index 0.
            int idx = reverse ? (gcPath.length - i - 1) : i;
            gcPath[idx] = project.getId(pgc);
        }

        return gcPath;
    }

    /**
     * Returns an array of guiContainerId for all visible children
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param gci
     *            GuiContainer to get the children from
     * @return the ids of the visible children
     */
    @SuppressWarnings("javadoc")
    public static int[] getChildren(Project project, GuiContainerImpl gci) {
        List<Integer> visibleChildren = new ArrayList<Integer>();

        // Uses the same children as getTreeInfo (connection children for a connection) but keeps
        // only visible ones, in child order.
        for (GuiContainerImpl cgc : gci.isConnection() ? gci
                .getConnectionChildList() : gci.getChildList()) {

            if (project.isVisibleContainer(cgc)) {
                visibleChildren.add(project.getId(cgc));
            }
        }

        int[] gcChildren = new int[visibleChildren.size()];
        int i = 0;
        for (Integer gc : visibleChildren) {
            gcChildren[i++] = gc;
        }

        return gcChildren;
    }

    /**
     * childGcs lists every property anywhere below gci, not only the direct children. useInstance
     * needs a model container.
     */
    public static ObjectInfo getObjectInfo(Project project,
            GuiContainerImpl gci, int guiContainer, boolean useInstance) {
        int[] gcPath = getPathToRoot(project, gci, false);
        Vector<GuiContainerImpl> allChildren = gci.getAllChildrenRecursive();

        List<GuiContainerImpl> allProps = new ArrayList<GuiContainerImpl>();
        for (Iterator<GuiContainerImpl> it = allChildren.iterator(); it.hasNext();) {
            GuiContainerImpl child = it.next();
            if (child.isProperty()) {
                allProps.add(child);
            }
        }

        int[] childGcs = new int[allProps.size()];
        for (int i = 0; i < childGcs.length; i++) {
            GuiContainerImpl child = allProps.get(i);
            childGcs[i] = project.getId(child);
        }

        // never return null as name
        String name =
                useInstance ? gci.getModelContainer().getInstance() : gci
                        .getDisplayLabel();
        if (name == null) name = "";

        return new ObjectInfo(guiContainer, gcPath, gci.getStatus(), gci
                .getStatusReason(), gci.isStatusChanged(), name, childGcs);
    }

    /**
     * Per-end values for getConnectionListInfo. NaN loads and Long.MIN_VALUE for lastLinkChange
     * mean "not found", and getConnectionListInfo tests exactly these values to pick the other
     * end's data. NaN SFP powers mean no reading.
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

    /**
     * Reads the display data for ports.get(index), following a link to its target. Any exception
     * is swallowed, including an index past the end of the list. The fields then keep their
     * defaults: empty strings, NaN loads and powers, and Long.MIN_VALUE for the link change.
     */
    private static BasePortInfo getBasePortInfo(List ports, int index) {
        BasePortInfo bpi = new BasePortInfo();

        try {
            GuiContainerImpl port = (GuiContainerImpl) ports.get(index);
            // container may be real object or link to object
            port = port.getLinkedGuiContainerImpl();

            ModelContainer mc = port.getModelContainer();
            if (mc != null) {
                Device d = mc.getRootContainer().getDevice();

                bpi.device = d.getIpAddr();
                bpi.deviceLabel = d.getDeviceGuiContainer().getLabel();
                bpi.snmpPort = d.getSnmpPort();
            }

            if (port.isPort()) {
                bpi.portInstance = mc.getInstance();
                bpi.portLabel = port.getComponentLabel();

                try {
                    bpi.inLoad = Double.parseDouble(port.getPortInLoad());
                }
                catch (NumberFormatException e) {
                    // keep NaN
                }
                try {
                    bpi.outLoad = Double.parseDouble(port.getPortOutLoad());
                }
                catch (NumberFormatException e) {
                    // keep NaN
                }

                // get last link change
                ModelContainer pl = mc.getProperty("PortLink");
                if (pl != null) {
                    // iterate over history, find value which is not current value
                    String currentValue = pl.getValue();
                    List<HistoryValue> history = pl.getHistoryValueList();
                    // The history is copied while holding its monitor, so the scan below runs on a
                    // snapshot without holding the lock.
                    synchronized (history) {
                        history = new ArrayList<HistoryValue>(history);
                    }
                    int ls = history.size();
                    // Scans from the end of the list for the last entry whose value differs from
                    // the current one. Example: Down@t1, Up@t2, Down@t3, Up@t4 with current value
                    // Up gives t3. If every entry equals the current value, lastLinkChange stays
                    // Long.MIN_VALUE.
                    for (int i = ls - 1; i >= 0; i--) {
                        HistoryValue hv = history.get(i);
                        if (!hv.getValue().equals(currentValue)) {
                            bpi.lastLinkChange = hv.getTimestamp().getTime();
                            break;
                        }
                    }
                }
                ModelContainer pd = mc.getProperty("PortDuplex");
                if (pd != null) {
                    bpi.duplex = pd.getValue();
                }

                ModelContainer spfTXdBm =
                        mc.getProperty("PortSfpPowerTxdBm");
                if (spfTXdBm != null) {
                    bpi.sfpCurrentTxPowerdBm = spfTXdBm.getDoubleValue();
                }

                ModelContainer spfRXdBm =
                        mc.getProperty("PortSfpPowerRxdBm");
                if (spfRXdBm != null) {
                    bpi.sfpCurrentRxPowerdBm = spfRXdBm.getDoubleValue();
                }
            }
        }
        catch (Exception e) {
            // nothing;
        }
        if (bpi.device.length() == 0) bpi.device = "0.0.0.0";

        // never return null - Checked on use
        if (bpi.portInstance == null) bpi.portInstance = "";
        if (bpi.portLabel == null) bpi.portLabel = "";
        if (bpi.device == null) bpi.device = "";
        if (bpi.duplex == null) bpi.duplex = "";
        if (bpi.deviceLabel == null) bpi.deviceLabel = "";

        return bpi;
    }

    /**
     * Returns the ConnectionInfo for the specified GuiContainer.
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param guiContainer
     *            GuiContainerId to retrieve the ConnectionInfo for
     * @return the ConnectionInfo or null, if the specified GuiContainer is not
     *         found
     */
    public static ConnectionListInfo getConnectionListInfo(Project project,
            int guiContainer) {
        GuiContainerImpl gci = null;
        try {
            gci = project.getGuiContainer(guiContainer);
        }
        catch (Exception e) {
            // nothing
        }
        if (gci == null) {
            return null;
        }
        List<GuiContainerImpl> ports = gci.getConnectionChildList();
        // Ends are taken by position: index 0 fills side 1 and index 1 fills side 2. With fewer
        // than two ends, the missing side keeps the BasePortInfo defaults.
        BasePortInfo bpi1 = getBasePortInfo(ports, 0);
        BasePortInfo bpi2 = getBasePortInfo(ports, 1);

        String labelDevice1 = "";
        String labelDevice2 = "";

        if (bpi1.device == null) {
            bpi1.device = "";
            LOGGER.log(Level.WARNING, "bpi1.device is null");
        }
        if (bpi2.device == null) {
            bpi2.device = "";
            LOGGER.log(Level.WARNING, "bpi2.device is null");
        }
        if (bpi1.deviceLabel == null) {
            bpi1.deviceLabel = "";
            LOGGER.log(Level.WARNING, "bpi1.deviceLabel is null");
        }
        if (bpi2.deviceLabel == null) {
            bpi2.deviceLabel = "";
            LOGGER.log(Level.WARNING, "bpi2.deviceLabel is null");
        }
        if (bpi1.portInstance == null) {
            bpi1.portInstance = "";
            LOGGER.log(Level.WARNING, "bpi1.portInstance is null");
        }
        if (bpi2.portInstance == null) {
            bpi2.portInstance = "";
            LOGGER.log(Level.WARNING, "bpi2.portInstance is null");
        }
        if (bpi1.portLabel == null) {
            bpi1.portLabel = "";
            LOGGER.log(Level.WARNING, "bpi1.portLabel is null");
        }
        if (bpi2.portLabel == null) {
            bpi2.portLabel = "";
            LOGGER.log(Level.WARNING, "bpi2.portLabel is null");
        }
        // if device and labelDevice are equal, no label handling needed
        if (!bpi1.device.equals(bpi1.deviceLabel))
            labelDevice1 = bpi1.deviceLabel;
        if (!bpi2.device.equals(bpi2.deviceLabel))
            labelDevice2 = bpi2.deviceLabel;

        // if portInstance and portLabel are equal, no label handling needed
        String labelPort1 = "";
        String labelPort2 = "";
        if (bpi1.portInstance != null
                && !bpi1.portInstance.equals(bpi1.portLabel))
            labelPort1 = bpi1.portLabel;
        if (bpi2.portInstance != null
                && !bpi2.portInstance.equals(bpi2.portLabel))
            labelPort2 = bpi2.portLabel;

        // Uses the first end that has non-empty connection parameters. If none has any, the last
        // value read remains, which may be "". An exception keeps whatever was read before it.
        String connParms = "";
        try {
            for (int i = 0; i < ports.size(); i++) {
                connParms = ports.get(i).getPortConnectionParameters();
                if (connParms.length() == 0) continue;
                break;
            }
        }
        catch (Exception e) {
            // nothing
        }

        // get and correct in/out load
        double inLoadA = bpi1.inLoad;
        // A missing inbound load on side A is taken from side B's outbound load, and the same
        // applies the other way round. Example: bpi1.inLoad NaN and bpi2.outLoad 12.5 give inLoadA
        // 12.5. Both stay NaN only if neither side reports a load.
        if (Double.isNaN(inLoadA)) {
            inLoadA = bpi2.outLoad;
        }
        double inLoadB = bpi2.inLoad;
        if (Double.isNaN(inLoadB)) {
            inLoadB = bpi1.outLoad;
        }

        // get last link change
        long lastLinkChange = bpi1.lastLinkChange;
        // Side 1's link change is used if it found one; side 2's is used only when side 1 has
        // none.
        if (lastLinkChange == Long.MIN_VALUE)
            lastLinkChange = bpi2.lastLinkChange;

        // check duplex mode
        String configError = "";

        // Matching modes give "OK" and Half against Full gives "PSM_DUPLEX". If either side is
        // empty or reports anything else, configError stays "".
        if ((bpi1.duplex.equals(DUPLEX_HALF))
                && (bpi2.duplex.equals(DUPLEX_HALF))

                || (bpi1.duplex.equals(DUPLEX_FULL))
                        && (bpi2.duplex.equals(DUPLEX_FULL))) {

            configError = TOKEN_OK;
        }

        if ((bpi1.duplex.equals(DUPLEX_HALF))
                && (bpi2.duplex.equals(DUPLEX_FULL))

                || (bpi1.duplex.equals(DUPLEX_FULL))

                        && (bpi2.duplex.equals(DUPLEX_HALF))) {
            configError = TOKEN_DUPLEX;
        }

        // The medium type is derived only when there are exactly two ends. With a cloud end, the
        // port at the other end decides; two clouds, or a cloud with a non-port, leave UNKNOWN.
        // For two non-cloud ends, equal types win and an unknown type yields to the known one. Two
        // different known types give UNKNOWN.
        MediumType connMediumType = MediumType.UNKNOWN;
        if (ports.size() == 2) {
            boolean haveCloudEndPoint =
                    ports.get(0).isCloud() || ports.get(1).isCloud();

            if (haveCloudEndPoint) {

                if (ports.get(0).isCloud() && ports.get(1).isPort()) {
                    connMediumType = getPortMediumType(ports.get(1));
                }
                else if (ports.get(0).isPort() && ports.get(1).isCloud()) {
                    connMediumType = getPortMediumType(ports.get(0));
                }
            }
            else {
                MediumType connMT1 = getPortMediumType(ports.get(0));
                MediumType connMT2 = getPortMediumType(ports.get(1));
                // 3 is the value of an unknown medium type
                if (connMT1.value() == connMT2.value()) {
                    connMediumType = connMT1;
                }
                else if (connMT1.value() == 3
                        && connMT2.value() != 3) {
                    connMediumType = connMT2;
                }
                else if (connMT1.value() != 3
                        && connMT2.value() == 3) {
                    connMediumType = connMT1;
                }
            }

            String vlanMembershipEndPoint1 = getVlanMembership(ports.get(0));
            String vlanMembershipEndPoint2 = getVlanMembership(ports.get(1));
            // "-" marks an end without VLAN membership. Quotes are stripped only for display; the
            // check below gets the unstripped strings.
            String egressVLANsA = "-";
            String egressVLANsB = "-";
            if (!vlanMembershipEndPoint1.isEmpty())
                egressVLANsA = vlanMembershipEndPoint1.replaceAll("\"", "");
            if (!vlanMembershipEndPoint2.isEmpty())
                egressVLANsB = vlanMembershipEndPoint2.replaceAll("\"", "");

            VLANCheck vlanCheck = VLANCheck.VC_UNKNOWN;
            // getPVID gives -1 when the port has no PortVlanId. It throws NumberFormatException
            // for a non-numeric value, and that exception is not caught here.
            int pviDPort1 = getPVID(ports.get(0));
            int pviDPort2 = getPVID(ports.get(1));
            // The VLAN check runs only when both ends report a membership. A result other than Ok,
            // Error or Inconsistent leaves VC_UNKNOWN.
            if (!vlanMembershipEndPoint1.isEmpty()
                    && !vlanMembershipEndPoint2.isEmpty()) {
                VlanConnectionCheck.ConnectionCheckResult vlanCheckResult =
                        VlanConsistencyCheck.checkConnection(pviDPort1,
                                vlanMembershipEndPoint1, pviDPort2,
                                vlanMembershipEndPoint2);
                switch (vlanCheckResult.result) {
                case Ok:
                    vlanCheck = VLANCheck.VC_OK;
                    break;
                case Error:
                    vlanCheck = VLANCheck.VC_ERROR;
                    break;
                case Inconsistent:
                    vlanCheck = VLANCheck.VC_INCONSISTENT;
                    break;
                default:
                    break;
                }
            }

            ConnectionListInfo info =
                    new ConnectionListInfo(getObjectInfo(project, gci,
                            guiContainer, false), bpi1.device,
                            labelDevice1, bpi1.snmpPort, bpi1.portInstance,
                            labelPort1, bpi2.device, labelDevice2,
                            bpi2.snmpPort, bpi2.portInstance, labelPort2,
                            inLoadB, inLoadA, connParms, lastLinkChange,
                            gci.getConnectionState(), configError, gci
                                    .getMtbf(), gci.getMttr(), connMediumType,
                            getPVID(ports.get(0)), getPVID(ports.get(1)),
                            egressVLANsA, egressVLANsB, vlanCheck,
                            bpi1.sfpCurrentTxPowerdBm, bpi1.sfpCurrentRxPowerdBm,
                            bpi2.sfpCurrentTxPowerdBm, bpi2.sfpCurrentRxPowerdBm);
            // This runs after construction because it reads the final device strings and the
            // object name from info.
            updateConnectionNameIfNeeded(bpi1, bpi2, info);
            return info;
        }

        // This handles any count other than two ends. Only a single end gets its PVID; the second
        // PVID is always -1, the egress VLANs are "-" and the check is VC_UNKNOWN.
        ConnectionListInfo info =
                new ConnectionListInfo(getObjectInfo(project, gci,
                        guiContainer, false), bpi1.device, labelDevice1,
                        bpi1.snmpPort, bpi1.portInstance, labelPort1,
                        bpi2.device, labelDevice2, bpi2.snmpPort,
                        bpi2.portInstance, labelPort2, inLoadB, inLoadA,
                        connParms, lastLinkChange, gci.getConnectionState(),
                        configError, gci.getMtbf(), gci.getMttr(),
                        connMediumType,
                        getPVID(ports.size() == 1 ? ports.get(0) : null),
                        getPVID(null), "-", "-", VLANCheck.VC_UNKNOWN, bpi1.sfpCurrentTxPowerdBm,
                        bpi1.sfpCurrentRxPowerdBm, bpi2.sfpCurrentTxPowerdBm, bpi2.sfpCurrentRxPowerdBm);
        updateConnectionNameIfNeeded(bpi1, bpi2, info);
        return info;
    }

    /**
     * Counts the occurrences of entryType. For example, ',' in "1,2,3" gives 2, and an empty
     * string gives 0.
     */
    private static int getNoOfEntries(char entryType, String vlanMembership) {
        int entries = 0;
        for (char c : vlanMembership.toCharArray()) {
            if (c == entryType) {
                entries++;
            }
        }

        return entries;
    }

    /**
     * Returns the PropertyInfo for the specified GuiContainer.
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param guiContainer
     *            GuiContainerId to retrieve the PropertyInfo for
     * @return the PropertyInfo or null, if the specified GuiContainer is not
     *         found
     */
    public static PropertyInfo getPropertyInfo(Project project,
            int guiContainer) {
        GuiContainerImpl gci = null;
        try {
            gci = project.getGuiContainer(guiContainer);
        }
        catch (Exception e) {
            // nothing
        }
        if (gci == null) {
            return null;
        }
        String psmLabel = "";
        boolean isFloat = false;
        // Any exception leaves psmLabel as "" and isFloat false, without failing the call. A
        // user-defined property takes its label from its parent PSM.
        try {
            ModelContainer mc = gci.getModelContainer();
            PropertyType pt = mc.getPropertyType();
            Psm psm = pt.getPsm();
            if (mc.isUserDefined()) psm = mc.getParentPsm();
            psmLabel =
                    LabelUtils.getTranslatableLabel(psm.getLabel(), psm);
            // 6 is the float property type
            isFloat = pt.getType() == 6;
        }
        catch (Exception e) {
            // nothing
        }
        return new PropertyInfo(getObjectInfo(project, gci, guiContainer,
                        false), gci.getIpAddr(), gci.getSnmpPort(), gci
                                .getDescriptionLabel(false), psmLabel, gci
                                        .getValueLabel(), isFloat);
    }

    /**
     * Returns if the specified GuiContainer is a port, and is not connected
     * 
     * @param gci
     *            GuiContainer to check
     * @param project
     *            Project which is needed to find links
     * @return true if the specified GuiContainer is a port, that is not
     *         connected
     */
    public static boolean isUnconnectedPort(GuiContainerImpl gci,
            Project project) {
        // Anything that is not a port counts as unconnected. For a port, the first link whose
        // parent is a connection decides. The port is reported unconnected only if that connection
        // sits directly in the undo map. A port without such a link is unconnected.
        if (!gci.isPort()) { return true; }
        Set<GuiContainerImpl> linkSet = gci.getGuiContainerLinkList();
        if (linkSet != null) {
            // The link set is copied, and the copy is iterated.
            List<GuiContainerImpl> links =
                    new ArrayList<GuiContainerImpl>(linkSet);
            Iterator<GuiContainerImpl> it = links.iterator();
            while (it.hasNext()) {
                GuiContainerImpl link = it.next();
                GuiContainerImpl con = link.getParentGuiContainer();
                if (con != null) {
                    if (con.isConnection()) {
                        GuiContainerImpl conParent =
                                con.getParentGuiContainer();
                        return conParent == project.getUndoMap();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only properties inside an IP device are checked; any container outside one returns false.
     */
    private static boolean isNumericProperty(GuiContainerImpl gci) {
        if (gci.isInIpDevice()) {
            // integer and float property types
            switch (gci.getPropertyType()) {
            case 5:
            case 6:
                return true;
            }
        }
        return false;
    }

    private static boolean isContainer(GuiContainerImpl gci) {
        if (gci.isInIpDevice()) {
            // container property type
            switch (gci.getPropertyType()) {
            case 7:
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first parent, which is a port or a WLAN port. If no such
     * container is found, null is returned.
     * 
     * @param project
     *            Project containing specified GuiContainer
     * @param gci
     *            GuiContainer to get parent port for
     * @return the parent port or null
     */
    public static GuiContainerImpl getParentPortContainer(Project project,
            GuiContainerImpl gci) {
        // gci itself is not tested, only its ancestors. The walk stops with null at the first IP
        // device or at the root map, so a port above a device is never returned.
        while (true) {
            GuiContainerImpl parent = gci.getParentGuiContainer();
            if (parent == null) {
                return null;
            }
            else if (parent.isPort() || parent.isWlanPort()) {
                return parent;
            }
            else if (parent.isIpDevice() || parent.equals(project.getRootMap())) {
                break;
            }
            gci = parent;
        }
        return null;
    }

    /**
     * Adds gci, if it passes the filter, and then its subtree below parentInfo, flattening skipped
     * levels into a label prefix. For every filter but 6, properties, links, drawing elements and
     * anything inside the trash map are excluded by the base test.
     */
    private static void
            addPortTreeInfo(Project project, GuiContainerImpl gci,
                    GuiContainerTreeInfo parentInfo, String prefix,
                    GuiContainerImpl connectionPointGc,
                    GCPTI_SearchFilter filter, boolean showSymbols) {
        boolean isInTrash = gci.hasParent(project.getTrashMap());
        boolean isDesired =
                !gci.isProperty() && !gci.isLink()
                        && !gci.getDrawingElement() && !isInTrash;

        boolean isAllowedMap =
                project.getNewDeviceMap() == gci
                        || project.getRogueDeviceMap() == gci;

        // Case 0 adds the unconnected-port test and then falls through, so it also applies the
        // test of case 1. A value without a case, such as 3, keeps only the base test.
        switch (filter.value()) {
        case GCPTI_SearchFilter._GCPTI_Unconnectedports:
            isDesired &= isUnconnectedPort(gci, project);
            // fall through
        case GCPTI_SearchFilter._GCPTI_AllPorts:
            isDesired &=
                    gci.isIpDevice() || gci.isPort() || gci.isChassis()
                            || isAllowedMap;
            break;
        case GCPTI_SearchFilter._GCPTI_UserFolders:
            isDesired &=
                    gci.getModelContainer() == null
                            || project.getNewDeviceMap() == gci;
            isDesired &= !gci.isAggregation();
            isDesired &= !gci.isConnection();
            break;
        case GCPTI_SearchFilter._GCPTI_AllDevices:
            isDesired &= gci.isIpDevice() || gci.getModelContainer() == null
                    || isAllowedMap;
            isDesired &= !gci.isAggregation();
            isDesired &= !gci.isConnection();
            break;
        case GCPTI_SearchFilter._GCPTI_AllConnections:
            isDesired &= gci.isConnection() || gci.getModelContainer() == null
                    || isAllowedMap;
            isDesired &= !gci.isAggregation();
            break;
        case GCPTI_SearchFilter._GCPTI_AllNumericProperties:
            // Filter 6 rebuilds isDesired instead of narrowing it, so properties and items in the
            // trash are not excluded by the base test here. Only numeric and container properties,
            // plain containers and the new or rogue device maps pass.
            isDesired = !gci.isLink() && !gci.getDrawingElement();
            isDesired &= isNumericProperty(gci) || isContainer(gci)
                    || gci.getModelContainer() == null || isAllowedMap;
            isDesired &= !gci.isAggregation();
            isDesired &= !gci.isConnection();
            break;
        }
        // This is applied after the switch, so the connection point is kept whatever the filter
        // decided.
        isDesired |= gci == connectionPointGc; // connectionPoint may no longer
        // be desired

        if (isDesired) {
            // A kept node is appended to parentInfo and becomes the parent of its kept
            // descendants; the prefix starts empty again below it.
            int id = project.getId(gci);
            long dbid = gci.getDbId();
            GuiContainerTreeInfo pti =
                    new GuiContainerTreeInfo(id, gci.isProperty(),
                            gci.getDrawingElement(), getAttributes(project,
                                    id, gci), new GuiContainerTreeInfo[0],
                            dbid, gci.getDisplayLabel(), showSymbols ? gci
                                    .getSymbol() : gci.getImage());
            if (prefix.length() > 0) {
                pti.label = prefix + '/' + pti.label;
            }

            // The children array is replaced by a copy one element longer, so parentInfo.children
            // holds exactly the kept nodes in visiting order.
            GuiContainerTreeInfo[] newList =
                    new GuiContainerTreeInfo[parentInfo.children.length + 1];
            int i;
            for (i = 0; i < parentInfo.children.length; i++) {
                newList[i] = parentInfo.children[i];
            }
            newList[i] = pti;
            parentInfo.children = newList;
            parentInfo = pti;
            prefix = "";
        }
        else {
            // A skipped node adds its label to the prefix. The next kept descendant is then
            // labelled like "Folder/Slot/Port 1" under the nearest kept ancestor.
            if (prefix.length() == 0) {
                prefix = gci.getDisplayLabel();
            }
            else {
                prefix = prefix + '/' + gci.getDisplayLabel();
            }
        }
        // we never have to go down for possible connections,
        // but we have to go down for possible properties
        if (filter.value() != GCPTI_SearchFilter._GCPTI_AllNumericProperties
                && gci.isPort() && connectionPointGc != null
                && !connectionPointGc.hasParent(gci))
            return;
        // if connectionPointGc != null, we have to go down to possibly find
        // children of that
        int cc = gci.getChildCount();
        // Below a port, descent happens only for filter 6, when no connection point is given, or
        // when the connection point lies inside that port. Children reached here are not tested
        // for visibility.
        for (int idx = 0; idx < cc; idx++) {
            GuiContainerImpl gc = (GuiContainerImpl) gci.getChildAt(idx);
            addPortTreeInfo(project, gc, parentInfo, prefix,
                    connectionPointGc, filter, showSymbols);
        }
    }

    public static boolean isPortTreeNodeType(GuiContainerImpl gci,
            GCPTI_SearchFilter filter) {
        // Only filters 1, 4, 5 and 6 have a node type. Filters 0 and 2, and any other value, throw
        // IllegalArgumentException.
        switch (filter.value()) {
        case GCPTI_SearchFilter._GCPTI_AllPorts:
            return gci.isPort();
        case GCPTI_SearchFilter._GCPTI_AllDevices:
            return gci.isIpDevice();
        case GCPTI_SearchFilter._GCPTI_AllConnections:
            return gci.isConnection();
        case GCPTI_SearchFilter._GCPTI_AllNumericProperties:
            return isNumericProperty(gci);
        default:
            throw new IllegalArgumentException("Type not implemented: "
                    + filter);

        }
    }

    /**
     * Returns the PortTreeInfo for the specified GuiContainer and child list
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param gci
     *            the GuiContainer to return the PortTreeInfo for
     * @param connectionPointGc
     *            container which is always included in the tree, may be null
     * @param filter
     *            filter to search for
     * @param showSymbols
     *            if true, symbols are used instead of images
     * @return the PortTreeInfo
     */
    public static GuiContainerTreeInfo getPortTreeInfo(Project project,
            GuiContainerImpl gci, GuiContainerImpl connectionPointGc,
            GCPTI_SearchFilter filter, boolean showSymbols) {
        // The root node is always in the result whatever the filter. Only its direct children are
        // tested with isVisibleContainer; deeper levels rely on the filter in addPortTreeInfo.
        Lock lock = project.getLock().readLock();
        try {
            int id = project.getId(gci);
            long dbid = gci.getDbId();
            GuiContainerTreeInfo pti =
                    new GuiContainerTreeInfo(id, gci.isProperty(),
                            gci.getDrawingElement(), getAttributes(project,
                                    id, gci), new GuiContainerTreeInfo[0],
                            dbid, gci.getDisplayLabel(), showSymbols ? gci
                                    .getSymbol() : gci.getImage());
            int cc = gci.getChildCount();
            for (int idx = 0; idx < cc; idx++) {
                GuiContainerImpl gc = (GuiContainerImpl) gci.getChildAt(idx);
                if (project.isVisibleContainer(gc)) {
                    addPortTreeInfo(project, gc, pti, "", connectionPointGc,
                            filter, showSymbols);
                }
            }
            return pti;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Create a Container on the specified position, and with the specified
     * parent and target.
     * 
     * @param project
     *            Project where the Container is created
     * @param parent
     *            GuiContainerId of the parent for the new Container
     * @param target
     *            target for a linked element, or null if a real container shall
     *            be created.
     * @param x
     *            x coordinate of the new Container
     * @param y
     *            y coordinate of the new Container
     * @param isConnection
     *            true when a connection shall be created, false when a normal
     *            container shall be created
     * @return GuiContainerId of the created container
     * @throws OperationFailedException
     *             If something went wrong
     */
    public static int createContainer(Project project, int parent,
            GuiContainerImpl target, int x, int y, boolean isConnection)
            throws OperationFailedException {
        // The lock is released in finally on every path. A null result and a failed id lookup both
        // end in OperationFailedException with the same message key.
        Lock lock = project.getLock().writeLock();
        try {
            GuiContainerImpl gc =
                    project.createContainer(
                            project.getGuiContainer(parent), target, x, y,
                            isConnection, true, true, false, false);
            if (gc == null) { throw new OperationFailedException(
                    "${COULD_NOT_CREATE_OBJECT}"); }
            try {
                return project.getId(gc);
            }
            catch (Exception e) {
                throw new OperationFailedException(
                        "${COULD_NOT_CREATE_OBJECT}");
            }
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Create a Drawing Element on the specified position,of image size and with
     * the specified parent
     * 
     * @param project
     *            Project where the Container is created
     * @param parent
     *            GuiContainerId of the parent for the new Container
     * @param x
     *            x coordinate of the new Container
     * @param y
     *            y coordinate of the new Container
     * @param isText
     *            true if text drawing element should be created
     * @param useImageSize
     *            true if image size should be used for the image element
     * @return GuiContainerId of the created container
     * @throws OperationFailedException
     *             If something went wrong
     */
    public static int createDrawingElement(Project project, int parent, int x,
            int y, boolean isText, boolean useImageSize)
            throws OperationFailedException {
        Lock lock = project.getLock().writeLock();
        try {
            GuiContainerImpl gc =
                    project.createContainer(
                            project.getGuiContainer(parent), null, x, y,
                            false, false, true, true, isText);
            if (gc == null) { throw new OperationFailedException(
                    "${COULD_NOT_CREATE_OBJECT}"); }
            // Stored after creation; getGuiContainerFlags reports it through useImageSize().
            gc.setPersistentAttribute("useImageSize", useImageSize, false);
            try {
                return project.getId(gc);
            }
            catch (Exception e) {
                throw new OperationFailedException(
                        "${COULD_NOT_CREATE_OBJECT}");
            }
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Converts a List (Vector) of HistoryValue objects into an array of
     * HistoryValueEntry objects needed by remote interface specification.
     * 
     * @param hvl
     *            List of History values of a ModelContainer to create the
     *            HistoryValueEntry for
     * @param mc
     *            ModelContainer holding the array
     * @return An array of HistoryValueEntry objects
     */
    public static HistoryValueEntry[] hvList2hveArray(List hvl,
            ModelContainer mc) {
        // Converts the whole list, starting at index 0.
        return hvList2hveArray(hvl, mc, 0, hvl.size());
    }

    /**
     * Converts a List (Vector) of HistoryValue objects into an array of
     * HistoryValueEntry objects needed by remote interface specification.
     * 
     * @param hvl
     *            List of History values of a ModelContainer to create the
     *            HistoryValueEntry for
     * @param mc
     *            ModelContainer holding the array
     * @param idx
     *            index in hvl to start
     * @param num
     *            to number of entries to return
     * @return An array of HistoryValueEntry objects
     */
    public static HistoryValueEntry[] hvList2hveArray(List hvl,
            ModelContainer mc, int idx, int num) {
        Vector<HistoryValueEntry> hve = new Vector<HistoryValueEntry>();

        try {
            // hvl's monitor is held for the whole copy, so no other code synchronized on hvl can
            // change it part way through.
            synchronized (hvl) {
                // Reading past the end ends the loop by an exception, and the entries read so far
                // are still returned. Example: 5 entries with idx 3 and num 10 give entries 3 and
                // 4. Only ArrayIndexOutOfBoundsException is silent; other exceptions are printed.
                for (int i = idx; i < idx + num; i++) {
                    HistoryValue entry = (HistoryValue) hvl.get(i);
                    HistoryValueEntry newEntry = new HistoryValueEntry();
                    newEntry.value = entry.getValueLabel(mc);
                    newEntry.timestamp = entry.getTimestamp().getTime();
                    hve.add(newEntry);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // nothing
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return hve.toArray(new HistoryValueEntry[hve.size()]);
    }

    /**
     * Create a Device on the specified position and with the specified parent
     * 
     * @param project
     *            Project where the Container is created
     * @param parent
     *            GuiContainerId of the parent for the new device
     * @param x
     *            x coordinate of the new device
     * @param y
     *            y coordinate of the new device
     * @return GuiContainerId of the created device
     * @throws OperationFailedException
     *             If something went wrong
     */
    public static int createDevice(Project project, int parent, int x, int y)
            throws OperationFailedException {
        Lock lock = project.getLock().writeLock();
        try {
            GuiContainerImpl gc =
                    project.createDevice(project.getGuiContainer(parent), x, y);
            if (gc == null) { throw new OperationFailedException(
                    "${COULD_NOT_CREATE_DEVICE}"); }
            try {
                return project.getId(gc);
            }
            catch (Exception e) {
                throw new OperationFailedException(
                        "${COULD_NOT_CREATE_DEVICE}");
            }
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Finds a ModelContainer by database id using specified node as start point,
     * and return the corresponding GuiContainer.
     * 
     * @param node
     *            the starting node for find
     * @param guiContainerIdDb
     *            the database id of GuiContainer
     * @return id if found, -1 otherwise
     */
    public static int findGuiContainerDbId(Project project,
            GuiContainerImpl node, long guiContainerIdDb) {
        Lock lock = project.getLock().readLock();
        try {
            // Matches on getGuiContainerId, depth first and parent before children, and the first
            // match wins. The result is -1 when the subtree has no match. Each recursion level
            // takes and releases the read lock again.
            if (node.getGuiContainerId() == guiContainerIdDb)
                return project.getId(node);
            Iterator it = node.getChildList().iterator();
            while (it.hasNext()) {
                GuiContainerImpl child = (GuiContainerImpl) it.next();
                int id =
                        findGuiContainerDbId(project, child,
                                guiContainerIdDb);
                if (id >= 0) return id;
            }
            return -1;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Calculates GuiContainer flags valid for the specified GuiContainerImpl
     * 
     * @param project
     *            Project the specified GuiContainer is in
     * @param gc
     *            the GuiContainer to calculate the flags for
     * @return the GuiContainer flags
     */
    public static long getGuiContainerFlags(Project project, GuiContainerImpl gc) {

        // Each condition ORs in its own bit. The 0x80000000 bit is set both for a connection with
        // hidden ends and for an invisible device. Bits reach 0x400000000, which needs more than
        // 32 bits, so flags must stay a long.
        long flags = 0;
        // can we delete it?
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

        // Each try block stands alone. An exception, such as no model container, skips only the
        // rest of that block and keeps the bits already set.
        try {
            ModelContainer mc = gc.getModelContainer();
            if (mc.getDependsOnModelContainer() != null) {
                flags |= 0x40000L;
            }
            if (mc.isProperty()) {
                flags |= 0x20L;
            }
            if (hasPollingChild(mc)) {
                flags |= 0x8000000L;
            }
            if (mc.isIpDevice()) {
                flags |= 2L;
                Device dev = mc.getDevice();
                if (dev != null) {
                    if (dev.supportsHiConfig()) {
                        flags |= 0x400000L;
                    }
                    if (dev.supportsConfigRetreival()) {
                        flags |= 0x8000L;
                    }
                    if (!dev.isVisible()) {
                        flags |= 0x80000000L;
                    }
                    if (dev.supportsQRCodeGeneration()) {
                        flags |= 0x200000000L;
                    }
                }
            }
            if (mc.isInIpDevice()) {
                flags |= 4L;
                if (mc.hasIpAddressAssigned()) {
                    flags |= 0x400000000L;

                }
            }
        }
        catch (Exception e) {
            // nothing
        }
        try {
            PropertyType pt = gc.getPropertyTypeObject();
            if (pt.getIsVariable()) {
                flags |= 0x20000L;
            }
            if (pt.getIsChangableByTrap()) {
            	flags |= 0x80000L;
            }

        }
        catch (Exception e) {
            // nothing
        }
        // These bits come from the PSM of the device at the root of the model. A container without
        // such a device gets none of them.
        try {
            ModelContainer mc = gc.getModelContainer();
            ModelContainer rootMc = mc.getRootContainer();
            Device device = rootMc.getDevice();
            Psm psm = device.getPsm();
            if (psm.getSupportsActionIpConfig()) {
                flags |= 0x400L;
            }
            if (psm.getSupportsActionTrapDest()) {
                flags |= 0x800L;
            }
            if (psm.getSupportsActionSaveConfig()) {
                flags |= 0x1000L;
            }
            if (psm.getSupportsActionSignal()) {
                flags |= 0x2000L;
            }
            if (psm.getDisablesWebIf()) {
                flags |= 0x10000L;
            }
            if (psm.getSupportsCli()) {
                flags |= 0x4000L;
            }
            if(psm.getSupportsHiprovision()){
            	flags |= 0x100000000L;
            }

        }
        catch (Exception e) {
            // nothing
        }
        return flags;
    }

    /**
     * Returns the PropertyTypeInfo for the specified GuiContainer.
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param guiContainer
     *            GuiContainerId to retrieve the PropertyInfo for
     * @return the PropertyTypeInfo or null, if there is no psm info for
     *         specified GuiContainer
     */
    public static PropertyTypeInfo getPropertyTypeInfo(Project project,
            int guiContainer) {
        // The lookup of gci is outside the try, so its exception reaches the caller. Any later
        // exception, including a category index outside CATEGORY_LABEL, yields null, and so does
        // an invisible property type.
        GuiContainerImpl gci = project.getGuiContainer(guiContainer);
        try {
            ModelContainer mc = gci.getModelContainer();
            PropertyType pt = mc.getPropertyType();
            if (!pt.getIsVisible()) return null;
            Psm psm = pt.getPsm();
            String name = pt.getName();
            String label = pt.getLabel();
            if (mc.isUserDefined()) {
                name = mc.getUserDefPropertyType().getName();
                label = mc.getUserDefPropertyType().getLabel();
                psm = mc.getParentPsm();
            }
            String parentLabel = "";
            // An explicit parent label takes precedence over the type label of the parent model
            // container.
            if (!pt.getParentLabel().isEmpty()) {
                parentLabel = pt.getParentLabel();
            }
            else {
                ModelContainer parent = mc.getParentModelContainer();
                if (parent != null) {
                    parentLabel = parent.getPropertyType().getLabel();
                }
            }
            return new PropertyTypeInfo(psm.getName(), psm.getLabel(), psm
                            .getModuleIdentifier(), name, label, parentLabel,
                            PropertyTypeConstants.CATEGORY_LABEL[pt
                                    .getCategory()]);
        }
        catch (Exception e) {
            // nothing
        }
        return null;
    }

    /**
     * Returns {ifIndex as text, display name, device IP, "true" or "false" for PoE}, or null for
     * an unknown id. Example: type label "Port", no instance name and PortIfIndex 5 give "5" and
     * "Port 5". Without PortIfIndex the index is "0".
     */
    public static String[] getAdminPortData(Project project, int guiContainer) {
        GuiContainerImpl gci = null;
        try {
            gci = project.getGuiContainer(guiContainer);
        }
        catch (Exception e) {
            // nothing
        }
        if (gci == null) {
            return null;
        }

        ModelContainer mc = gci.getModelContainer();
        String portName = mc.getPropertyType().getLabel();
        ModelContainer portIfIndex = mc.getProperty("PortIfIndex");
        String instance = "0"; // default: 0
        if (portIfIndex != null) {
            instance = Integer.toString(portIfIndex.getIntValue());
        }

        // check if gc has a name set
        String displayedName = "";
        String objName =
                getObjectInfo(project, gci, guiContainer, true).name;
        if (objName != null) {
            displayedName = objName;
        }

        if (!displayedName.isEmpty())
            portName = portName + " " + displayedName;
        else
            portName = portName + " " + instance;

        String deviceIPAddr = mc.getRootDevice().getIpAddr();

        // check if PoE port
        ModelContainer poeContainer = mc.getProperty("PortPoeContainer");
        String supportsPoe = "false";
        if (poeContainer != null) {
            supportsPoe = "true";
        }

        String[] portData =
                {instance, portName, deviceIPAddr, supportsPoe};

        return portData;
    }

    /**
     * Iterates over all children to find out whether one of child has the
     * polling flag set.
     * 
     * @param mc
     *            the ModelContainer to check
     * @return true if one of children has the polling flag set
     */
    public static boolean hasPollingChild(ModelContainer mc) {
        // mc itself is not checked, only its descendants, depth first; the first polling one ends
        // the search.
        List childList = mc.getChildrenList();
        if (childList == null) return false;
        Iterator it = childList.iterator();
        while (it.hasNext()) {
            ModelContainer child = (ModelContainer) it.next();
            if (child.isPolling()) {
                return true;
            }
            if (hasPollingChild(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the device of the specified GuiContainer via a HiDiscovery signal
     * action whether signalling is possible.
     * 
     * @param gc
     *            the {@link GuiContainerImpl} to check signal possibility for
     * @return Returns {@code true}, if writing the "signal" property is
     *         possible.
     */
    public static boolean isSignalPossible(GuiContainerImpl gc) {
        // The signal action runs synchronously while gc's write lock is held. A successful result
        // is cast to ActionRetValsSignalMgmt, so the signal action must return that type.
        Lock lock = gc.writeLock();
        try {

            ModelContainer mc = gc.getModelContainer();
            if (mc == null) return false;

            Device device = mc.getDevice();
            if (device == null) return false;

            ActionParamsSignalMgmt params =
                    new ActionParamsSignalMgmt(
                            ActionProtocolMgmt.HiDiscovery);
            params.setCommand(ActionParamsSignalMgmt.Command.SignalPossible);
            ActionRetValsBaseMgmt retVals =
                    HiVisionModel
                            .instance()
                            .getActionHandler()
                            .runAction(device, device.getPsm(), params);

            if (retVals == null || !retVals.isSuccess()) return false;

            ActionRetValsSignalMgmt rv = (ActionRetValsSignalMgmt) retVals;
            return rv.isWritePossible();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * If the connection still has its default name, update it with the labels
     * of the connected devices and ports
     * 
     * @param bpi1
     *            the bpi1
     * @param bpi2
     *            the bpi2
     * @param info
     *            the ConnectionListInfo connectionInfo object
     */
    private static void updateConnectionNameIfNeeded(BasePortInfo bpi1,
            BasePortInfo bpi2, ConnectionListInfo info) {

        // Only a name containing "NEW_CONNECTION" is replaced, and the "${PSM_PORT}" token is
        // inserted as is. Example: device1 "A" with port instance "3" and device2 "B" without an
        // instance give "A/${PSM_PORT} 3-B".
        StringBuilder newLabel = new StringBuilder(info.device1);

        if (info.objectInfo.name.contains("NEW_CONNECTION")) {
            if (!bpi1.portInstance.isEmpty()) {
                newLabel.append("/");
                newLabel.append("${PSM_PORT}").append(" ");
                newLabel.append(bpi1.portInstance);
            }

            newLabel.append("-");

            newLabel.append(info.device2);
            if (!bpi2.portInstance.isEmpty()) {
                newLabel.append("/");
                newLabel.append("${PSM_PORT}").append(" ");
                newLabel.append(bpi2.portInstance);
            }
            info.objectInfo.name = newLabel.toString();
        }

    }
    
    /**
     * Unlike getMediaType, this maps to MediumType, treats null and "" as UNKNOWN, and knows
     * "Cellular".
     */
    private static MediumType getPortMediumType(GuiContainerImpl gci) {
        MediumType portMediumType;
        ModelContainer gciModelContainer = gci.getModelContainer();
        if(gciModelContainer == null) {
            portMediumType = MediumType.UNKNOWN;
        } else {
            String portMediaType = gciModelContainer.getPortParameter("PortMediaType", false);
            if(portMediaType == null) {
                portMediumType = MediumType.UNKNOWN;
            } else {
                switch (portMediaType) {
                case "Copper":
                    portMediumType = MediumType.COPPER;
                    break;
                case "Fiber":
                    portMediumType = MediumType.FIBER;
                    break;
                case "Wireless":
                    portMediumType = MediumType.WIRELESS;
                    break;
                case "Cellular":
                    portMediumType = MediumType.Cellular;
                    break;
                default:
                    portMediumType = MediumType.UNKNOWN;
                    break;
                }
            }
        }
        return portMediumType;
    }
    
    /**
     * Returns -1 for a null container, no model container, or a missing or empty PortVlanId. A
     * non-numeric value throws NumberFormatException.
     */
    private static int getPVID(GuiContainerImpl gci) throws NumberFormatException {
        int pvid = -1;
        if(gci != null) {
            ModelContainer endPointModelContainer = gci.getModelContainer();
            if(endPointModelContainer != null) {
                String pvidString = endPointModelContainer.getPortParameter("PortVlanId", false);
                if(pvidString != null && !pvidString.isEmpty()) {
                    pvid = Integer.parseInt(pvidString);
                }
            }
        }
        return pvid;
    }

    /**
     * Gives "" only for a null container or a missing model container; otherwise it returns
     * whatever the parameter holds.
     */
    private static String getVlanMembership(GuiContainerImpl gci) {
        String vlanMembership = "";
        if(gci != null) {
            ModelContainer endPointModelContainer = gci.getModelContainer();
            if(endPointModelContainer != null) {
                vlanMembership = endPointModelContainer.getPortParameter("PortVlanMembership", false);
            }
        }
        return vlanMembership;
    }
    
    /**
     * True when the port's ifIndex appears among the entries of the device's first RouteIfIndexes
     * value. The two are compared as decimal text.
     */
    private static boolean isRoutingPort(GuiContainerImpl gci) {
        ModelContainer modelContainer = gci.getModelContainer();
        if (modelContainer != null) {
            Integer portIfIndex = gci.getPortIfIndex();
            if (portIfIndex != null) {
                Device device = modelContainer.getRootDevice();
                if (device != null) {
                    ModelContainer deviceModelContainer = device.getDevice();
                    if (deviceModelContainer != null) {
                        Vector<ModelContainer> routeIfIndexes = deviceModelContainer.getPropertyList("RouteIfIndexes");
                        if (routeIfIndexes != null && routeIfIndexes.size() > 0) {
                            StringList routeIfIndexesList = new StringList(routeIfIndexes.get(0).getValue());
                            for (String ifIndexNextHop : routeIfIndexesList) {
                                if (ifIndexNextHop.equals(String.valueOf(portIfIndex))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * A routing port counts as consistent without looking at its membership. A check result other
     * than Ok or Error leaves VCC_UNKNOWN.
     */
    private static VLANConsistencyCheck getPortVlanConsistencyCheck(GuiContainerImpl gci, int pvid) {
        if (pvid < 0) {
            return VLANConsistencyCheck.VCC_UNKNOWN;
        }

        VLANConsistencyCheck vcc = VLANConsistencyCheck.VCC_UNKNOWN;
        ModelContainer modelContainer = gci.getModelContainer();
        if (modelContainer != null) {
            if (isRoutingPort(gci)) {
                return VLANConsistencyCheck.VCC_OK;
            }

            Vector<ModelContainer> vlansList = modelContainer.getPropertyList("PortVlanMembership");
            if (!vlansList.isEmpty()) {
                String vlanMembership = vlansList.get(0).getValue();
                VlanConsistencyCheck.CheckResult checkResult = VlanConsistencyCheck.checkPort(pvid, vlanMembership);
                if (checkResult == VlanConsistencyCheck.CheckResult.Ok) {
                    vcc = VLANConsistencyCheck.VCC_OK;
                } else if (checkResult == VlanConsistencyCheck.CheckResult.Error) {
                    vcc = VLANConsistencyCheck.VCC_ERROR;
                }
            }
        }

        return vcc;
    }

    /**
     * Returns the GuiContainerAttributes for the specified GuiContainerId
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param guiContainer
     *            the GuiContainerId to return the Attributes for
     * @return the GuiContainerAttributes
     * @throws NoSuchGuiContainerException
     *             if no GuiContainer for guiContainerId is known
     */
    public static GuiContainerAttributes getAttributes(Project project,
            int guiContainer) throws NoSuchGuiContainerException {
        Lock lock = project.getLock().readLock();
        try {
            GuiContainerImpl gci = null;

            // Any lookup failure is reported as NoSuchGuiContainerException for the requested id.
            try {
                gci = project.getGuiContainer(guiContainer);
            }
            catch (Exception e) {
                throw new NoSuchGuiContainerException(
                        "GuiContainer no longer valid", guiContainer);
            }

            GuiContainerAttributes attr =
                    getAttributes(project, guiContainer, gci);

            // The monitoring state is filled in only here; the three-argument getAttributes always
            // leaves MS_NOT_MONITORED.
            attr.monitored = getMonitoredState(project, guiContainer);

            return attr;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Return the MonitoredState for the specified GuiContainer
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param gc
     *            GuiContainerId to calculate MonitoredState for
     * @return MS_STATUS_MONITORED, MS_VALUE_MONITORED ,MS_ALL_MONITORED, or
     *         MS_NOT_MONITORED
     */
    private static MonitoredState getMonitoredState(Project project, int gc) {
        List<MonitoredProperty> monitored =
                project.getMonitoredPropertyList();
        boolean statusMonitored = false;
        boolean valueMonitored = false;

        // Monitored entries are matched by database id, so any entry whose container has the same
        // DB id counts. The read lock covers only the id lookup, and the list is scanned under its
        // own monitor.
        long gcId;
        Lock lock = project.getLock().readLock();
        try {
            gcId = project.getGuiContainer(gc).getDbId();
        }
        finally {
            lock.unlock();
        }
        synchronized (monitored) {
            for (MonitoredProperty currentMonitored : monitored) {
                GuiContainerImpl currentGcImpl =
                        currentMonitored.getGuiContainer();
                // Type 0 marks value monitoring and any other type marks status monitoring; both
                // flags together give MS_ALL_MONITORED.
                if (currentGcImpl != null && gcId == currentGcImpl.getDbId()) {
                    // Container is in the Property List
                    if (currentMonitored.getType() == 0) {
                        // item is in the Monitored Value List
                        valueMonitored = true;
                    }
                    else {
                        // item is in the Monitored State List
                        statusMonitored = true;
                    }
                }
            }
        }
        if (statusMonitored && valueMonitored)
            return MonitoredState.MS_ALL_MONITORED;
        else if (statusMonitored)
            return MonitoredState.MS_STATUS_MONITORED;
        else if (valueMonitored)
            return MonitoredState.MS_VALUE_MONITORED;
        else return MonitoredState.MS_NOT_MONITORED;
    }

    /**
     * Returns a list of the GuiContainerAttributes for all specified
     * GuiContainerIds
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param guiContainers
     *            list of the GuiContainerIds to return the Attributes for
     * @return array of the GuiContainerAttributes
     */
    public static GuiContainerAttributes[] getAttributeList(Project project,
            int[] guiContainers) {
        Lock lock = project.getLock().readLock();
        try {
            List<GuiContainerAttributes> res =
                    new Vector<GuiContainerAttributes>();
            for (int i = 0; i < guiContainers.length; i++) {
                int gc = guiContainers[i];

                // Unknown ids are skipped, so the result can be shorter than guiContainers and
                // positions need not match.
                try {
                    res.add(getAttributes(project, gc));
                }
                catch (Exception e) {
                    // nothing
                }
            }

            return res.toArray(new GuiContainerAttributes[res.size()]);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Returns a list of all GuiContainerConnectionInfos known by specified
     * GuiContainer.
     * 
     * @param project
     *            Project containing the GuiContainer
     * @param guiContainer
     *            the GuiContainerId which children shall be returned
     * @return the list of the GuiContainerConnectionInfos
     * @throws NoSuchGuiContainerException
     *             if no GuiContainer for guiContainerId is known
     */
    public static GuiContainerConnectionInfo[] getChildGuiConnectionInfos(
            Project project, int guiContainer)
            throws NoSuchGuiContainerException {
        Lock lock = project.getLock().readLock();
        try {
            GuiContainerImpl gci =
                    project.getGuiContainer(guiContainer);

            // Follows the link chain to the real container, whose children hold the connections.
            while (gci.isLink())
                gci = gci.getLinkedGuiContainerImpl();

            Iterator<GuiContainerImpl> e = gci.getChildList().iterator();

            Vector<GuiContainerConnectionInfo> infos =
                    new Vector<GuiContainerConnectionInfo>();
            while (e.hasNext()) {
                GuiContainerImpl gc = e.next();
                if (!gc.isConnection()) continue;

                // The original id is passed, not the resolved one; getGuiConnectionInfo resolves
                // it again with getFinalLinkedGuiContainer.
                infos.add(getGuiConnectionInfo(project, guiContainer, project
                        .getId(gc)));
            }

            return infos.toArray(new GuiContainerConnectionInfo[infos.size()]);

        }
        catch (IllegalArgumentException ie) {
            throw new NoSuchGuiContainerException(guiContainer);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Returns the GuiContainerConnectionInfo for the specified GuiContainer.
     * 
     * @param project
     *            Project containing both GuiContainer
     * @param parent
     *            the connection parentId
     * @param connection
     *            the connectionId to return the info for
     * @return the GuiContainerConnectionInfo for the connection
     * @throws NoSuchGuiContainerException
     *             if no GuiContainer for one of guiContainerIds is known
     */
    public static GuiContainerConnectionInfo getGuiConnectionInfo(
            Project project, int parent, int connection)
            throws NoSuchGuiContainerException {
        Lock lock = project.getLock().readLock();
        try {
            GuiContainerImpl parentGci = project.getGuiContainer(parent);

            // End points are checked against the end of the link chain, not against the link
            // itself.
            parentGci = parentGci.getFinalLinkedGuiContainer();

            GuiContainerImpl connectionGci =
                    project.getGuiContainer(connection);

            return getGuiConnectionInfo(project, parentGci, connectionGci);

        }
        catch (IllegalArgumentException ie) {
            throw new NoSuchGuiContainerException(connection);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Returns the string to be used as suffix to increase deviceName to its
     * unique version (if not unique)
     * 
     * @param gcId
     *            id of gc
     * @param idToNameMapping
     *            a mapping of guiContainerIdDb to device name and parent
     *            folder name
     * @return "" if deviceName is unique or the string with which to increase
     *         deviceName
     */
    public static String buildNameSuffix(long gcId,
            Map<Long, String[]> idToNameMapping) {
        // Entries are ranked by id through a TreeMap, and only entries with a smaller id than gcId
        // are counted. The result is "" when gcId is the first of its name. It is the parent
        // folder name when earlier copies exist only in other folders, and otherwise the number of
        // earlier copies in the same folder. Example: ids 1, 2 and 3 are all named "Switch", with
        // 1 and 3 in folder "A" and 2 in "B"; id 1 gets "", id 2 gets "B" and id 3 gets "1". A
        // single-entry map or an unknown id yields "".
        if(idToNameMapping.size() == 1) return EMPTY_STRING;
        if (!idToNameMapping.containsKey(gcId)) { return EMPTY_STRING; }
        idToNameMapping = new TreeMap<Long, String[]>(
                idToNameMapping);
        String name = idToNameMapping.get(gcId)[0];
        String parentFolderName = idToNameMapping.get(gcId)[1];
        int sameNameCopyNo = 0;
        int identicalCopyNo = 0;
        String[] details = null;
        for (Long key : idToNameMapping.keySet()) {
            // key is a Long and gcId a long, so the Long is unboxed and the ids are compared by
            // value.
            if (key == gcId) {
                break;
            }
            details = idToNameMapping.get(key);
            if (name.equals(details[0])) {
                sameNameCopyNo++;
                if (parentFolderName.equals(details[1])) {
                    identicalCopyNo++;
                }
            }

        }

        if (sameNameCopyNo == 0) { return EMPTY_STRING; }

        else return identicalCopyNo == 0 ? parentFolderName : Integer
                .toString(identicalCopyNo);

    }

    /**
     * Calculates numbers of copies with identical name before specified id in
     * the id-to-name mapping sorted by id
     * 
     * @param gcId
     *            the gcId for which to calculate copy no
     * @param idToNameMapping
     *            the id-to-newName mapping
     * @return number of identical copies before specified gcId
     */
    public static int getGcNameCopyId(long gcId,
            Map<Long, String> idToNameMapping) {
        // Counts the entries with a smaller id that carry the same name; gcId itself and all
        // larger ids are not counted. Example: ids 4, 7 and 9 named "X", "Y" and "X" give 0 for 4,
        // 0 for 7 and 1 for 9. A single-entry map or an unknown id yields 0.
        if(idToNameMapping.size() == 1) return 0;
        if (!idToNameMapping.containsKey(gcId)) return 0;
        idToNameMapping = new TreeMap<Long, String>(
                idToNameMapping);

        String name = idToNameMapping.get(gcId);
        int index = 0;

        for (Long key : idToNameMapping.keySet()) {
            if (key == gcId) {
                break;
            }
            if (name.equals(idToNameMapping.get(key)))
                index++;
        }
        return index;

    }

    public static String getFolderNameForParentDeviceOfGc(Project project,
            GuiContainerImpl devGc) {
        Lock lock = project.getLock().readLock();
        try {
            GuiContainerImpl crt = devGc;
            // Walks from devGc up to the root map. Each IP device met overwrites the result, so it
            // ends as the description label of the parent of the topmost IP device. If there is
            // none, it stays the root map's label. devGc must lie under the root map, since the
            // loop ends only there.
            String result = project.getRootMap().getDescriptionLabel();

            while (true) {

                if (crt.isIpDevice())
                    result = crt.getParentGuiContainer()
                            .getDescriptionLabel();

                if (crt.equals(project.getRootMap())) break;

                crt = crt.getParentGuiContainer();
            }

            return result;
        }
        finally {
            lock.unlock();
        }
    }

    public static String getFolderPathForParentDeviceOfGc(Project project,
            GuiContainerImpl devGc) {

        Lock lock = project.getLock().readLock();
        try {
            // Collects the labels of folders above devGc's nearest IP device ancestor, leaving out
            // the root map, and joins them top down. Example: root/A/B/Dev/Port with devGc Port
            // gives "/A/B". devGc Dev itself gives "" unless another IP device lies above it.
            boolean deviceReached = false;

            GuiContainerImpl crt = devGc;

            List<String> names = new ArrayList<String>();

            while (true) {
                GuiContainerImpl parent = crt.getParentGuiContainer();

                if (parent.equals(project.getRootMap())) {
                    if (!names.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        ListIterator<String> li =
                                names.listIterator(names.size());
                        while (li.hasPrevious())
                            sb.append("/").append(li.previous());
                        return sb.toString();
                    }

                    return "";
                }
                if (deviceReached) names.add(parent.getLabel());
                if (parent.isIpDevice()) deviceReached = true;

                crt = parent;
            }
        }
        finally {
            lock.unlock();
        }

    }

    public static String getNameForParentDeviceOfGc(Project project,
            GuiContainerImpl devGc) {
        Lock lock = project.getLock().readLock();
        try {
            // devGc itself counts if it is an IP device. The result is "" when the root map is
            // reached first.
            GuiContainerImpl crt = devGc;

            while (!crt.isIpDevice()) {

                if (crt.equals(project.getRootMap())) return "";

                crt = crt.getParentGuiContainer();
            }

            return crt.getDisplayLabel();
        }
        finally {
            lock.unlock();
        }
    }
}
