/*
 * Keeps a topology map drawing in step with the remote project: it builds device figures and
 * connection lines for the map's root node, then applies later add and remove events and user
 * edits. Remote lookups run on the calling or concentrator thread, and drawing changes are handed
 * to the Swing event thread through invokeLater. Connection lines are rebuilt by one routine
 * (addConnectionFigure down to connectFigures), used for the first build, for added events, for
 * attribute changes and for the refresh after every event batch. User moves, bends and end point
 * changes go back to the remote project, and upward connection marks are refreshed through a timed
 * concentrator.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.figures.PolyLineFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureChangeEvent;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.utils.EventConcentrateListener;
import com.renvaza.common.utils.concentrator.AbstractEventConcentrator;
import com.renvaza.common.utils.concentrator.TimedEventConcentrator;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.connection.EthernetLineDirect;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.StringData;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.ConnectionEndPointInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo;
import com.renvaza.ihivision.model.corba.project.LineSegment;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.SortInfo;
import com.renvaza.ihivision.undo.UndoActionList;
import com.renvaza.ihivision.undo.UndoMoveObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

public class MapPresentationTopology extends MapPresentation {

	/**
	 * Selections waiting for objects the user created; objectCreatedByUser adds to it and
	 * processInsertActions drains it when the matching figure appears. Set to null on release.
	 */
	private List<InsertActionInfo> insertActions = new ArrayList<InsertActionInfo>();
	private final AbstractEventConcentrator updateConnectionConcentrator;
	private final AbstractEventConcentrator updateUpwardConcentrator;

	public MapPresentationTopology(final MapView mapView, IhvDialogContext context) {
		super(mapView, context);
		
		// The listener receives the queued events as an array, each expected to be a line figure.
		// It fetches connection and attribute data for the whole batch off the Swing thread, then
		// rebuilds each line on the event thread. If the root node is gone, the batch is dropped.
		updateConnectionConcentrator = new TimedEventConcentrator(new EventConcentrateListener() {
			public void processConcentratedEvents(Object[] events) {
				try {
					final GuiContainerConnectionInfo[] connectionInfos = ProjectCache.instance()
							.getRemoteProject().getChildGuiConnectionInfos(mapView.getRootNode());
					final GuiContainerAttributes[] gcInfos = ProjectCache.instance()
							.getRemoteProject().getAttributeList(getEventGcs(events));
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							for (Object event : events) {
								EthernetLineDirect line = (EthernetLineDirect) event;
								updateConnection(connectionInfos, gcInfos, line);
							}
						}
					});
				} catch (NoSuchGuiContainerException e) {
				}
			}
		});
		// Recomputes upward connection marks for every device figure now on the map;
		// remoteGuiContainerEvent queues an event here after each batch instead of making the
		// remote call itself.
		updateUpwardConcentrator = new TimedEventConcentrator(new EventConcentrateListener() {
			public void processConcentratedEvents(Object[] events) {
				final GuiContainerConnectionsElsewhereInfo[] infos = ProjectCache
						.instance().getRemoteProject().getGuiConnectionsElsewhereInfos(getAllGcs());
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setUpwardConnections(infos);
					}
				});
			}
		});
	}
	
	@Override
	public void init() {
		// The menu is registered with releaseSupport so that it is released together with this
		// presentation.
		editMenu = new MapEditBaseMenu(mapView, true);
		releaseSupport.addReleasable(editMenu);
		editMenu.addPopupMenuListener(this);
		Translator.instance().localizeComponent(editMenu);
	}

	@Override
	public void release(ReleaseContext context) {
		super.release(context);
		// Any later objectCreatedByUser or processInsertActions call would hit the null list, so
		// release must come last.
		insertActions = null;
		try {
			// Each shutdown has its own catch so that a failure in the first concentrator still
			// lets the second one shut down.
			updateConnectionConcentrator.shutdown();
		} catch (Exception e) {
		}
		try {
			updateUpwardConcentrator.shutdown();
		} catch (Exception e) {
		}
	}

	@Override
	public void buildDrawing() {
		try {
			// The background image is set on the event thread; a missing root node just leaves the
			// image unchanged.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						mapView.setBgImage(ProjectCache.instance().getInfo(mapView.getRootNode()).backgroundImage);
					} catch (NoSuchGuiContainerException e) {
					}
				}
			});
			// Connection nodes are skipped in this loop and drawn later from the connection infos,
			// so that their end figures already exist when lines attach to them.
			Vector nodes = mapView.getChildInfos();
			Vector ipList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
			for (int i = 0; i < nodes.size(); i++) {
				GuiContainerAttributes info = (GuiContainerAttributes) nodes.elementAt(i);
				int container = info.guiContainer;
				boolean isConnection = GuiContainerAttributeHelper.isConnection(info.guiContainer);
				if (!isConnection) {
					if (GuiContainerAttributeHelper.isIpDevice(info.guiContainer)
							&& !UserPrefs.instance().getBoolProperty(
									UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON)) {
						// devices listed as management stations get the management station icon
						boolean isKernelDevice = false;
						for (int j = 0; j < ipList.size(); j++) {
							StringData entry = (StringData) ipList.get(j);
							if (entry.getData().equals(info.ipAddress)) {
								isKernelDevice = true;
								break;
							}
						}
						if (isKernelDevice) {
							// The remote icon is used when the kernel does not run locally.
							if (!IndHiVisionCommon.isKernelLocal()) {
								info.image = "map/mgmtstationremote.png";
							} else {
								info.image = "map/mgmtstation.png";
							}
						}
					}
					// addFigure looks the info up again in ProjectCache, so the image set above
					// only shows if the cache returns this same attributes object.
					addFigure(container);
				}
			}
			// Upward marks can only be set once every device figure is in the drawing, because
			// they are looked up among the current figures.
			setUpwardConnections();
			// With no children there is nothing to connect, so the remote connection query is
			// skipped.
			if (!nodes.isEmpty()) {
				GuiContainerConnectionInfo[] connectionInfo = ProjectCache.instance().getRemoteProject()
						.getChildGuiConnectionInfos(mapView.getRootNode());
				for (int i = 0; i < connectionInfo.length; i++) {
					addConnectionFigure(connectionInfo[i], null, null);
				}
			}
			mapView.setFocus(mapView.hasFocus()); // tell the figures
			mapView.checkMinimumSize();
			// A map whose children cannot be removed is shown in preview mode.
			mapView.setPreviewMode(!mapView.canRemoveChildren());
		} catch (Throwable e) {
			// Any failure, including runtime errors from remote calls, is printed and leaves the
			// drawing partly built.
			e.printStackTrace();
		}
	}

	private void addConnectionFigure(GuiContainerConnectionInfo connectionInfo, GuiContainerAttributes info, EthernetLineDirect line) {
		// Picks the end point infos by count: none, only the start, or start and end. With more
		// than two end points only a console message is printed and no line is drawn.
		switch (connectionInfo.endPoints.length) {
		case 0:
			addConnectionFigure(connectionInfo, info, null, null, line);
			break;
		case 1:
			addConnectionFigure(connectionInfo, info, connectionInfo.endPoints[0], null, line);
			break;
		case 2:
			addConnectionFigure(connectionInfo, info, connectionInfo.endPoints[0], connectionInfo.endPoints[1], line);
			break;
		default:
			System.out.println("addConnectionFigure > 2 TODO!");
			break;
		}
	}

	private void addConnectionFigure(GuiContainerConnectionInfo connectionInfo, GuiContainerAttributes info,
			ConnectionEndPointInfo startInfo, ConnectionEndPointInfo endInfo, EthernetLineDirect line) {
		// An end whose container has no GuiContainerFigure on this map (absent, or a line) stays
		// null.
		GuiContainerFigure figStart = null;
		if (startInfo != null) {
			// try to find the figure for the start point
			figStart = findFigureFor(startInfo.guiContainer);
		}
		GuiContainerFigure figEnd = null;
		if (endInfo != null) {
			// try to find the figure for the end point
			figEnd = findFigureFor(endInfo.guiContainer);
		}
		// When only the end figure is found, the last branch runs with a null start figure and
		// start info.
		if (figStart == null && figEnd == null) {
			// neither end is on the map: add the line unconnected
			connectFigures(connectionInfo, info, null, null, null, null, line);
		} else if (figStart != null && figEnd == null) {
			// the end is not on the map: connect the start only
			connectFigures(connectionInfo, info, figStart, null, startInfo, null, line);
		} else {
			// connect both ends
			connectFigures(connectionInfo, info, figStart, figEnd, startInfo, endInfo, line);
		}
	}

	/**
	 * Linear search by container id; returns null when the connection is not in the list.
	 */
	private GuiContainerConnectionInfo getConnectionInfo(GuiContainerConnectionInfo[] gcis, int connectionGc) {
		for (GuiContainerConnectionInfo cci : gcis) {
			if (cci.guiContainer == connectionGc) {
				return cci;
			}
		}
		return null;
	}

	/**
	 * Linear search by container id; returns null when the container is not in the list.
	 */
	private GuiContainerAttributes getAttributes(GuiContainerAttributes[] gcis, int guiContainer) {
		for (GuiContainerAttributes gci : gcis) {
			if (gci.guiContainer == guiContainer) {
				return gci;
			}
		}
		return null;
	}

	/**
	 * Collects the container ids of device figures only; lines are not included. An empty drawing
	 * gives an empty array.
	 */
	private int[] getAllGcs() {
		List<Integer> gcs = new ArrayList<Integer>();
		FigureEnumeration e = mapView.drawing().figures();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof GuiContainerFigure) {
				GuiContainerFigure f = (GuiContainerFigure) o;
				gcs.add(f.getGuiContainer());
			}
		}
		int[] gcis = new int[gcs.size()];
		for (int i = 0; i < gcs.size(); i++) {
			gcis[i] = gcs.get(i);
		}
		return gcis;
	}

	/**
	 * Synchronous variant making the remote call on the current thread; buildDrawing uses it,
	 * while event batches go through updateUpwardConcentrator.
	 */
	private void setUpwardConnections() {
		GuiContainerConnectionsElsewhereInfo[] infos = ProjectCache.instance()
				.getRemoteProject().getGuiConnectionsElsewhereInfos(getAllGcs());
		setUpwardConnections(infos);
	}

	private void setUpwardConnections(GuiContainerConnectionsElsewhereInfo[] infos) {
		// create a map for faster lookup
		Map<Integer, GuiContainerFigure> figureCache = new HashMap<Integer, GuiContainerFigure>();
		FigureEnumeration e = mapView.drawing().figures();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof GuiContainerFigure) {
				GuiContainerFigure f = (GuiContainerFigure) o;
				// A duplicate container id keeps the figure found last.
				figureCache.put(f.getGuiContainer(), f);
			}
		}

		// set upward connections
		for (int i = 0; i < infos.length; i++) {
			GuiContainerConnectionsElsewhereInfo info = infos[i];
			try {
				// Entries with no figure on this map give a null figure, and the resulting
				// exception falls into the catch below.
				GuiContainerFigure f = figureCache.get(new Integer(info.guiContainer));
				f.setUpwardConnections(info.connections);
			} catch (Exception e1) {
				// figure for another map. Don't do anything here
			}
		}
	}

	/**
	 * Returns null and adds nothing when the container is not in ProjectCache.
	 */
	private GuiContainerFigure addFigure(int container) {
		GuiContainerAttributes info = null;
		try {
			info = ProjectCache.instance().getInfo(container);
		} catch (NoSuchGuiContainerException e) {
		}
		return addFigure(container, info);
	}

	private GuiContainerFigure addFigure(int container, GuiContainerAttributes info) {
		if (info == null) {
			return null;
		}
		GuiContainerFigure figure = new GuiContainerFigure(info, mapView);
		figure.setEditable(mapView.isEditable());
		// The figure is added to the drawing first and then centred on the stored x and y.
		mapView.drawing().add(figure);
		moveFigureTo(figure, info.x, info.y);
		figure.invalidate();
		// mapView is registered as change listener so that moves reach figureChanged through it.
		figure.addFigureChangeListener(mapView);
		mapView.update();
		return figure;
	}

	/**
	 * Returns null both when nothing is found and when the holder found is a line rather than a
	 * device figure.
	 */
	private GuiContainerFigure findFigureFor(int guiContainer) {
		GuiContainerHolder gch = findFigureOrLineFor(guiContainer);
		try {
			return (GuiContainerFigure) gch;
		} catch (ClassCastException e) {
		}
		return null;
	}

	/**
	 * Scans every figure; the first device figure or line with this container id wins.
	 */
	private GuiContainerHolder findFigureOrLineFor(int guiContainer) {
		FigureEnumeration e = mapView.drawing().figures();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof GuiContainerHolder) {
				GuiContainerHolder f = (GuiContainerHolder) o;
				int gc = f.getGuiContainer();
				if (guiContainer == gc) {
					return f;
				}
			}
		}
		return null;
	}

	private void connectFigures(GuiContainerConnectionInfo gccInfo, GuiContainerAttributes info, GuiContainerFigure figStart,
			GuiContainerFigure figEnd, ConnectionEndPointInfo startInfo, ConnectionEndPointInfo endInfo, EthernetLineDirect line) {
		// Without passed attributes the line's info is read from ProjectCache; if that fails no
		// line is added or changed.
		if (info == null) {
			try {
				info = ProjectCache.instance().getInfo(gccInfo.guiContainer);
			} catch (NoSuchGuiContainerException ex) {
				return;
			}
		}

		Connector conStart = null;
		if (figStart != null) {
			conStart = figStart.getConnector();
		}
		Connector conEnd = null;
		if (figEnd != null) {
			conEnd = figEnd.getConnector();
		}
		EthernetLineDirect con = line;
		// A new line is created only when none is passed; an existing one is updated in place.
		if (con == null) {
			boolean lineWidthSpeed = GuiContainerAttributeHelper.hasLineWidthSpeedFlag(info.attributeFlags);
			con = new EthernetLineDirect(mapView, gccInfo.guiContainer, gccInfo.label, gccInfo.status, gccInfo.speed,
					gccInfo.statusReason, gccInfo.statusChanged, gccInfo.connectionState.value(), lineWidthSpeed, info.vlanIds);
		} else {
			// The existing line's listener is detached while it is rebuilt and attached again at
			// the end, so it ends with one registration.
			con.removeFigureChangeListener(mapView);
		}
		String startLabel = null;
		int startPoint = -1;
		// Labels are only computed when both the end point info and its figure are present;
		// otherwise the end gets label null and point -1.
		if (startInfo != null && figStart != null) {
			startPoint = startInfo.endPoint;
			int startGc = figStart.getGuiContainer();
			startLabel = getEndPointDescription(startPoint, startGc);
			// When the end point is the figure's own container and flagged representative, no
			// label or point index is shown for that end.
			if (startInfo.guiContainer == startGc && startInfo.isRepresentative) {
				startLabel = null;
				startPoint = -1;
			}
		}
		String endLabel = null;
		int endPoint = -1;
		if (endInfo != null && figEnd != null) {
			endPoint = endInfo.endPoint;
			int endGc = figEnd.getGuiContainer();
			endLabel = getEndPointDescription(endPoint, endGc);
			if (endInfo.guiContainer == endGc && endInfo.isRepresentative) {
				endLabel = null;
				endPoint = -1;
			}
		}
		try {
			// When startInfo or endInfo is null this call throws, the empty catch skips it and the
			// rest of the rebuild still runs.
			con.setEndPoints(startInfo.endPoint, endInfo.endPoint);
		} catch (Exception ex) {
		}
		con.setEndInfos(startPoint, startLabel, endPoint, endLabel);
		con.connectStart(conStart);
		con.connectEnd(conEnd);
		// The stored segments give the polyline points in order, each with its bend offset copied
		// into the point's SegmentInfo.
		int startX = info.segments[0].x;
		int startY = info.segments[0].y;
		List<PolyLineFigure.PointInfo> pointInfos = new ArrayList<PolyLineFigure.PointInfo>();
		for (int i = 0; i < info.segments.length; i++) {
			LineSegment ls = info.segments[i];
			PolyLineFigure.PointInfo pi = con.newPointInfo(new Point(ls.x, ls.y));
			EthernetLineDirect.SegmentInfo si = (EthernetLineDirect.SegmentInfo) pi.userData;
			si.bendOffset = ls.bendOffset;
			pointInfos.add(pi);
		}
		// trailing point offset from the start; it is not stored as a segment
		pointInfos.add(con.newPointInfo(new Point(startX + 50, startY + 50)));
		con.setPoints(pointInfos);
		try {
			// Failures while recomputing the connection are ignored so that the line is still
			// added to the drawing.
			con.updateConnection();
		} catch (Exception ex) {
		}
		mapView.drawing().add(con);
		con.addFigureChangeListener(mapView);
	}

	// called every time we need the description of the other end of the line
	public static String getEndPointDescription(int realEndPointGc, int endPointOnMapGc) {
		// Uses ProjectCache for all attribute lookups.
		return getEndPointDescription(realEndPointGc, endPointOnMapGc, true /*isProjectCache*/ );
	}
	
	
	// called every time we need the description of the other end of the line
	public static String getEndPointDescription(int realEndPointGc, int endPointOnMapGc, boolean isProjectCache) {
		// Exactly one source is set: ProjectCache when isProjectCache is true, otherwise the
		// model's current project.
		ProjectCache pc = null;
		Project project = null;
		if (isProjectCache) {
			pc = ProjectCache.instance();
		} else {
			project = HiVisionModel.instance().getProject();
		}
		GuiContainerAttributes reGa;
		try {
			if (isProjectCache) {
				reGa = pc.getInfo(realEndPointGc);
			} else {
				reGa = RemoteProjectUtils.getAttributes(project, realEndPointGc);
			}
		} catch (NoSuchGuiContainerException ex) {
			// An unknown real end point gives an empty description.
			return "";
		}

		SortInfo[] reSi = reGa.sortInfos;
		
		// type of the object that represents the end point on the map
		String propertyName = null;
		// A negative map end id leaves propertyName null, which counts as a folder below.
		if (endPointOnMapGc >= 0) {
			try {
				if (isProjectCache) {
					propertyName = pc.getInfo(endPointOnMapGc).rawPropertyTypeName;
				} else {
					propertyName = RemoteProjectUtils.getAttributes(project, endPointOnMapGc).rawPropertyTypeName;
				}
			} catch (NoSuchGuiContainerException e) {
			}
		}


		StringBuilder res = new StringBuilder();
				
		// The map end counts as a folder when its type name is null, empty or "AggregateMap".
		boolean endIsFolder = propertyName == null || propertyName.length() == 0 || propertyName.equals("AggregateMap");
		boolean realIsDevice = reGa.rawPropertyTypeName.equals("Device");
		
		// prefix the device address if the end on the map is a folder
		if (endIsFolder && !realIsDevice) {
			for (int i = 0; i < reSi.length; i++) {
				if (reSi[i].name.equals("Device")) {
					res.append(reGa.ipAddress);
				}
			}
		}

		if (res.length() > 0) {
			res.append("/");
		}
		res.append(reGa.label);
		return res.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		MapEditBaseMenu menu = getPopupMenu();
		if (menu != null) {
			// Only the line-up item is handled here; other actions are left to the superclass call
			// above.
			if (e.getSource() == IndHiVisionGuiActions.instance().lineUpItem) {
				lineUpObjects();
			}
		}
	}

	/**
	 * Records an undoable move for every child of the map before asking the remote project to line
	 * them up, so the compound edit is registered before the positions change.
	 */
	private void lineUpObjects() {
		int[] guiCountainerIdList;
		int mapId = mapView.getRootNode();
		RemoteProject p = ProjectCache.instance().getRemoteProject();
		UndoManager um = IndHiVisionGuiActions.instance().getUndoManager();
		CompoundEdit ce = new UndoActionList();
		try {
			// If the map itself is unknown, nothing is recorded and no line-up is requested.
			guiCountainerIdList = ProjectCache.instance().getChildren(mapId);
		} catch (NoSuchGuiContainerException ex) {
			return;
		}
		for (int i = 0; i < guiCountainerIdList.length; i++) {
			try {
				// Children missing from the cache are skipped and get no undo entry.
				GuiContainerAttributes gca = ProjectCache.instance().getInfo(guiCountainerIdList[i]);
				ce.addEdit(new UndoMoveObject(p, gca.guiContainer));
			} catch (NoSuchGuiContainerException e) {
			}
		}
		// The compound edit is closed before it is handed to the undo manager.
		ce.end();
		um.addEdit(ce);
		ProjectCache.instance().getRemoteProject().lineupObjects(0, mapId);
	}
	
	/**
	 * Device figures are centred on (x, y). For a line, the Point objects returned for its first
	 * two points are set to (x, y) and (x + 30, y + 30); other figure types are left alone.
	 */
	public static void moveFigureTo(Figure f, int x, int y) {
		if (f instanceof GuiContainerFigure) {
			GuiContainerFigure gf = (GuiContainerFigure) f;
			gf.moveCenterTo(x, y);
		} else 	if (f instanceof EthernetLineDirect) {
			EthernetLineDirect el = (EthernetLineDirect) f;
			Point p = el.pointAt(0);
			p.x = x;
			p.y = y;
			p = el.pointAt(1);
			p.x = x + 30;
			p.y = y + 30;
		}

	}

	/**
	 * Stores a container's position in the remote project.
	 */
	private void setPosition(int gc, int cx, int cy) {
		RemoteProject p = ProjectCache.instance().getRemoteProject();
		p.setXY(gc, cx, cy);
	}
	
	@Override
	public void figureChanged(FigureChangeEvent e) {
		Figure f = e.getFigure();
		// Every changed figure is expected to be a device figure or line; each cast below is tried
		// and a ClassCastException just skips that part.
		GuiContainerHolder gh = (GuiContainerHolder) f;
		int gc = gh.getGuiContainer();
		
		try {
			GuiContainerFigure gcf = (GuiContainerFigure) f;
			if (gcf.wasChangedByUser()) {
				Rectangle r = e.getFigure().displayBox();
				// The stored position is the box centre: a box at x 100 with width 40 gives cx
				// 120.
				int cx = r.x + r.width / 2;
				int cy = r.y + r.height / 2;
				setPosition(gc, cx, cy);
			}
		} catch (ClassCastException ex) {
		}
		try {
			EthernetLineDirect el = (EthernetLineDirect) f;
			if (el.wasChangedByUser()) {
				// Segments are only sent when they differ from the cached ones, but the position
				// is sent on every user change.
				LineSegment[] segments = getLineSegments(el);
				if (segmentsChanged(gc, segments)) {
					ProjectCache.instance().getRemoteProject().setLineSegments(gc, segments);
				}
				Point p = el.pointAt(1);
				// A line's position is its second point, or its first point when it has no start
				// figure.
				if (el.startFigure() == null) {
					p = el.pointAt(0);
				}
				setPosition(gc, p.x, p.y);
			}
		} catch (ClassCastException ex) {
		}
		mapView.update();
	}
	
	/**
	 * Returns true when the cached info is missing, the counts differ, any bend offset differs, or
	 * any x or y differs from the second segment on; the first segment's coordinates are not
	 * compared.
	 */
	private boolean segmentsChanged(int gc, LineSegment[] segments) {
		LineSegment[] oldSegments;
		try {
			oldSegments = ProjectCache.instance().getInfo(gc).segments;
		} catch (NoSuchGuiContainerException ex) {
			return true;
		}
		
		if (oldSegments.length != segments.length) {
			return true;
		}
		
		for (int i = 0; i < oldSegments.length; i++) {
			LineSegment o = oldSegments[i];
			LineSegment n = segments[i];
			if (i == 0) {
				if (o.bendOffset != n.bendOffset) {
					return true;
				}
			} else {
				if (o.x != n.x || o.y != n.y || o.bendOffset != n.bendOffset) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only persistent attribute changes are handled; the event source carries the container id
		// as an Integer.
		if (evt.getPropertyName().equals("GuiContainer.persistentAttributes")) {
			try {
				int sourceGc = ((Integer) evt.getSource()).intValue();
				Figure f = (Figure) findFigureOrLineFor(sourceGc);
				// Device figures and unknown ids are ignored; only lines are rebuilt, reusing the
				// existing figure.
				if (!(f instanceof EthernetLineDirect)) {
					return;
				}
				EthernetLineDirect line = (EthernetLineDirect) f;
				GuiContainerConnectionInfo gcci = ProjectCache.instance().getRemoteProject()
						.getGuiConnectionInfo(mapView.getRootNode(), sourceGc);
				if (gcci == null) {
					return;
				}
				GuiContainerAttributes gci = ProjectCache.instance().getInfo(sourceGc);
				if (gci != null) {
					addConnectionFigure(gcci, gci, line);
				}
			} catch (Exception ex) {
				// Any remote or lookup failure is printed and leaves the line as it was.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Every point except the last becomes a segment, so three points give two segments; this drops
	 * the trailing point added in connectFigures.
	 */
	private LineSegment[] getLineSegments(EthernetLineDirect el) {
		List<LineSegment> s = new ArrayList<LineSegment>();
		Enumeration e = el.pointInfos();
		while (e.hasMoreElements()) {
			PolyLineFigure.PointInfo pi = (PolyLineFigure.PointInfo) e.nextElement();
			Point p = pi.point;
			EthernetLineDirect.SegmentInfo si = (EthernetLineDirect.SegmentInfo) pi.userData;
			if (e.hasMoreElements()) {
				s.add(new LineSegment(p.x, p.y, si.bendOffset));
			}
		}
		return s.toArray(new LineSegment[s.size()]);
	}

	/**
	 * Rebuilds one line in place from batch data; a line missing from either array is left
	 * unchanged.
	 */
	private void updateConnection(final GuiContainerConnectionInfo[] connectionInfos, final GuiContainerAttributes[] gcInfos,
			final EthernetLineDirect connection) {
		int gcc = connection.getGuiContainer();
		GuiContainerConnectionInfo gcci = getConnectionInfo(connectionInfos, gcc);
		GuiContainerAttributes gci = getAttributes(gcInfos, gcc);
		if (gcci != null && gci != null) {
			addConnectionFigure(gcci, gci, connection);
		}
	}

	/**
	 * Rebuilds every line in the drawing, so lines whose ends or attributes changed in this batch
	 * pick up the new state.
	 */
	private void checkConnectionsForLink(final GuiContainerConnectionInfo[] connectionInfos, final GuiContainerAttributes[] gcInfos) {
		FigureEnumeration e = mapView.drawing().figures();
		while (e.hasMoreElements()) {
			Figure f = e.nextFigure();
			if (f instanceof EthernetLineDirect) {
				updateConnection(connectionInfos, gcInfos, (EthernetLineDirect) f);
			}
		}
	}

	/**
	 * Accepts both remote events and figures holding a container, so both concentrator batches and
	 * remote event arrays can be turned into id lists; other objects are skipped.
	 */
	private int[] getEventGcs(Object[] events) {
		List<Integer> insertedIds = new ArrayList<Integer>();
		for (Object rawEvent : events) {
			if (rawEvent instanceof RemoteGuiContainerEvent) {
				RemoteGuiContainerEvent event = (RemoteGuiContainerEvent) rawEvent;
				insertedIds.add(new Integer(event.guiContainer));
			}
			if (rawEvent instanceof GuiContainerHolder) {
				GuiContainerHolder event = (GuiContainerHolder) rawEvent;
				insertedIds.add(new Integer(event.getGuiContainer()));
			}
		}
		int[] ids = new int[insertedIds.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = insertedIds.get(i).intValue();
		}
		return ids;
	}

	@Override
	public synchronized void remoteGuiContainerEvent(final RemoteGuiContainerEvent[] events) {
		try {
			// expensive calls
			final GuiContainerConnectionInfo[] connectionInfos = ProjectCache.instance()
					.getRemoteProject().getChildGuiConnectionInfos(mapView.getRootNode());
			final GuiContainerAttributes[] gcInfos = ProjectCache.instance()
					.getRemoteProject().getAttributeList(getEventGcs(events));

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {

					for (RemoteGuiContainerEvent event : events) {

						switch (event.action.value()) {
						case 0: // added
							// Additions are only drawn when their parent is this map's root node
							// or true root and no figure or line for the container exists yet.
							if (event.parent < 0 || (event.parent != mapView.getRootNode() && event.parent != mapView.getTrueRoot())) {
								break;
							}
							
							if (findFigureOrLineFor(event.guiContainer) != null) {
								break;
							}
							try {
								GuiContainerAttributes gcInfo = getAttributes(gcInfos, event.guiContainer);
								// An added container whose attributes were not returned in this
								// batch is skipped.
								if (gcInfo == null) {
									break;
								}
								boolean isConnection = GuiContainerAttributeHelper.isConnectionFlag(gcInfo.attributeFlags);
								if (!isConnection) {
									GuiContainerFigure f = addFigure(event.guiContainer, gcInfo);
									if (f != null) {
										// Pending actions for this container, such as selecting an
										// object the user just created, run only once its figure
										// exists.
										processInsertActions(event.guiContainer);
										f.setFocus(mapView.hasFocus());
									}
								} else {
									// The connection info may be null here if the container is not
									// among the root node's connections; any exception is printed
									// below.
									addConnectionFigure(getConnectionInfo(connectionInfos, event.guiContainer), gcInfo, null);
								}
							} catch (Exception nex) {
								nex.printStackTrace();
							}
							break;
							
						case 1: // removed
							//
							// delete figure if
							// - remove.parent is this.MapView.rootNode or this.MapView.trueRoot
							// - remove.gc is in this.MapView.gc list
							//
							
							if (event.parent != mapView.getRootNode() && event.parent != mapView.getTrueRoot()) {
								break;
							}
							
							boolean found = false;
							
							// Only the first figure or line with the removed container id is taken
							// out, after detaching its listener and clearing it from the
							// selection.
							FigureEnumeration e = mapView.drawing().figures();
							while (e.hasMoreElements()) {
								Figure f = e.nextFigure();
								if (!(f instanceof GuiContainerHolder)) {
									continue;
								}
							
								int gc = ((GuiContainerHolder) f).getGuiContainer();
								if (gc != event.guiContainer) {
									continue;
								}
								found = true;
								f.removeFigureChangeListener(mapView);
								mapView.removeFromSelection(f);
								mapView.drawing().remove(f);
								break;
							}
							// An unknown removal is only reported on the console, with the label
							// if the batch attributes contain it.
							if (!found) {
								GuiContainerAttributes info = getAttributes(gcInfos, event.guiContainer);
								System.out.println("Object not found: "+event.guiContainer + ", "
										+ (info == null ? "null" : info.label));
							}
							break;
						}
					}
					// Runs once per batch after all events, then queues an upward connection
					// refresh through the concentrator instead of querying the project here.
					checkConnectionsForLink(connectionInfos, gcInfos);
					updateUpwardConcentrator.addEvent(true);
					mapView.checkDamage();
					mapView.update();
				}
			});
		} catch (NoSuchGuiContainerException e1) {
		}
	}

	/**
	 * Pairs a container id with the action to run once that container's figure is added.
	 */
	public class InsertActionInfo {

		public int guiContainer;
		public InsertAction action;

		public InsertActionInfo(int guiContainer, InsertAction action) {
			this.guiContainer = guiContainer;
			this.action = action;
		}
	}

	private void processInsertActions(int guiContainer) {
		// Every entry for the container is handled and removed; entries for other containers stay
		// queued.
		Iterator<InsertActionInfo> it = insertActions.iterator();
		while (it.hasNext()) {
			InsertActionInfo action = it.next();
			if (action.guiContainer == guiContainer) {
				switch (action.action) {
				case Select:
					// Selection only happens if the added object is a device figure; for a line
					// the entry is still removed.
					GuiContainerFigure f = findFigureFor(guiContainer);
					if (f != null) {
						mapView.addToSelection(f);
					}
					break;
				}
				it.remove();
			}
		}
	}

	private enum InsertAction {
		Select
	};

	@Override
	public void objectCreatedByUser(int guiContainer) {
		// The object is selected when its add event arrives, through processInsertActions.
		insertActions.add(new InsertActionInfo(guiContainer, InsertAction.Select));
	}
	
	public void inDragAndDrop(boolean dnd) {
	}

	@Override
	public void disablePopupMenu() {
	}
	
	@Override
	public void connectionChanged(EthernetLineDirect connection, int index, int newGuiContainer) {
		// Updates a line's end points in the remote project; a line not among the root node's
		// connections is ignored.
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		int connectionGc = connection.getGuiContainer();
		GuiContainerConnectionInfo ci = null;
		try {
			GuiContainerConnectionInfo[] cis = project.getChildGuiConnectionInfos(mapView.getRootNode());
			ci = getConnectionInfo(cis, connectionGc);
		} catch (NoSuchGuiContainerException e) {
		}
		if (ci == null) {
			return;
		}
		// A negative new container resends the stored end points; an end that is missing stays -1
		// through the catch.
		if (newGuiContainer < 0) {
			int start = -1;
			int end = -1;
			try {
				start = ci.endPoints[0].endPoint;
				end = ci.endPoints[1].endPoint;
			} catch (Exception e) {
			}
			project.setConnectionEndPoints(connectionGc, start, end);
		} else {
			// Both ends start at -1, then take the stored end points, and the end at index is
			// replaced: stored ends 5 and 8 with index 1 and new container 12 give ends 5 and 12.
			int[] endPoints = new int[2];
			for (int i = 0; i < endPoints.length; i++) {
				endPoints[i] = -1;
			}
			for (int i = 0; i < ci.endPoints.length; i++) {
				endPoints[i] = ci.endPoints[i].endPoint;
			}
			endPoints[index] = newGuiContainer;
			project.setConnectionEndPoints(connectionGc, endPoints[0], endPoints[1]);
		}
	}

	@Override
	public void userCreatedConnection(GuiContainerFigure start, GuiContainerFigure end) {
		try {
			RemoteProject project = ProjectCache.instance().getRemoteProject();
			int rootContainer = mapView.getTrueRoot();
			// The label joins the two figure names, for example "Switch1-Switch2"; the connection
			// is created under the true root.
			String label = start.getName() + "-" + end.getName();
			project.createConnectionWithEndpoints(rootContainer, -1, -1, start.getGuiContainer(), end.getGuiContainer(), label);
		} catch (OperationFailedException oe) {
			// A failed creation shows the translated reason in an error dialog over the map's
			// window.
			String message = Translator.instance().getTranslation(oe.reason);
			Component parent = javax.swing.SwingUtilities.getWindowAncestor(mapView);
			IHVOptionPane.showMessageDialog(parent, message, Translator.instance().getTranslation("ERROR"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void setRootNode(int guiContainer) {
		// The root node of this presentation is set through MapView instead.
		throw new IllegalArgumentException("Do not call setRootNode here. Use MapView.setRootNode() instead.");
	}

	/**
	 * Holds a container id with its figure and an x and y position.
	 */
	public class PlacementInfo {

		public int gc;
		public Figure figure;
		public int x;
		public int y;

		public PlacementInfo(int gc, Figure figure, int x, int y) {
			this.gc = gc;
			this.figure = figure;
			this.x = x;
			this.y = y;
		}

	}

	
	
}
