/*
 * Presents one level of a topology map: it builds figures for the child gui-containers of the map
 * view's root node, draws connection lines between them and keeps the drawing in step with the
 * remote project. buildDrawing adds device figures first and lines afterwards, because each line
 * looks up its end figures in the drawing. Remote add and remove events are fetched on the calling
 * thread and applied on the Swing event thread. Lines named in the batch are then rebuilt, and a
 * timed concentrator refreshes the upward-connection markers. User edits flow the other way:
 * figureChanged, connectionChanged and userCreatedConnection write positions, segments and end
 * points back to the remote project.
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

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

public class MapPresentationTopology extends MapPresentation {

	/********************************* InsertActionInfo *********************************/
	private enum InsertAction {
		/**
		 * Select is the only action defined; processInsertActions adds the figure to the map
		 * selection for it.
		 */
		Select
	};

	/**
	 * A pending request to act on a gui-container once its figure appears on the map. Entries are
	 * queued by objectCreatedByUser and consumed by processInsertActions.
	 */
	public class InsertActionInfo {
		public int guiContainer;
		public InsertAction action;

		public InsertActionInfo(int guiContainer, InsertAction action) {
			this.guiContainer = guiContainer;
			this.action = action;
		}
	}

	/********************************* PlacementInfo *********************************/
	public class PlacementInfo {
		public int gc;
		public Figure figure;
		public int x;
		public int y;

		public PlacementInfo(int _gc, Figure _figure, int _x, int _y) {
			gc = _gc;
			figure = _figure;
			x = _x;
			y = _y;
		}
	}


	
	/**
	 * Consumed entry by entry as matching add events arrive; set to null in release, so nothing
	 * may queue actions after that.
	 */
	private List<InsertActionInfo> insertActions = new ArrayList<InsertActionInfo>();
	
	
	/**
	 * Batches line-update events, each an EthernetLineDirect, and rebuilds those lines from fresh
	 * connection and attribute data.
	 */
	private final AbstractEventConcentrator updateConnectionConcentrator;
	/**
	 * Triggers a refresh of the upward-connection markers of every device figure; the values added
	 * to it are not read, only their arrival counts.
	 */
	private final AbstractEventConcentrator updateUpwardConcentrator;

	public MapPresentationTopology(final MapView _mapView, IhvDialogContext _dialogContext) {
		super(_mapView, _dialogContext);
		
		
		// The listener runs off the Swing thread, so both remote lookups happen here and only the
		// figure updates are queued with invokeLater. If the root node no longer exists, the whole
		// batch is dropped.
		updateConnectionConcentrator = new TimedEventConcentrator(new EventConcentrateListener() {
			@Override
			public void processConcentratedEvents(Object[] _events) {
				try {
					final GuiContainerConnectionInfo[] infos = ProjectCache.instance().getRemoteProject().getChildGuiConnectionInfos(mapView.getRootNode());
					// Attributes are fetched only for the ids carried by the batched events, so
					// updateConnection can only rebuild lines whose own id is in this batch.
					final GuiContainerAttributes[] gcInfos = ProjectCache.instance().getRemoteProject().getAttributeList(getEventGcs(_events));
					
					// The batch is copied into a final local so the Runnable can reach it after
					// this method returns.
					final Object[] finalEvents = _events;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							for (Object event : finalEvents)
								updateConnection(infos, gcInfos, (EthernetLineDirect)event);
						}
					});
				} catch (NoSuchGuiContainerException _ex) {
					// do nothing ...
				}
			}
		});
		
		updateUpwardConcentrator = new TimedEventConcentrator(new EventConcentrateListener() {
			@Override
			public void processConcentratedEvents(Object[] _events) {
				// first get the connections from the remote call in the worker thread
				final GuiContainerConnectionsElsewhereInfo[] infos =
					ProjectCache.instance().getRemoteProject().getGuiConnectionsElsewhereInfos(getAllGcs());
				
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setUpwardConnections(infos);
					}
				});
			}
		});
	}

	/**
	 * Create popup menu.
	 */
	@Override
	public void init() {
		editMenu = new MapEditBaseMenu(mapView, true);
		releaseSupport.addReleasable(editMenu);
		// Localization runs after the menu is registered for release, so the menu is released even
		// if localization throws.
		Translator.instance().localizeComponent(editMenu);
	}

	@Override
	public void release(ReleaseContext _releaseContext) {
		super.release(_releaseContext);
		insertActions = null;
		// Each shutdown is wrapped on its own so a failure in the first still lets the second
		// concentrator be shut down.
		try { updateConnectionConcentrator.shutdown(); } catch (Exception _ex) { }
		try { updateUpwardConcentrator.shutdown(); } catch (Exception _ex) { }
	}

	@Override
	public void buildDrawing() {
		try {
			// The background image is set later on the event thread; a root node missing from the
			// cache just leaves the image unchanged.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						mapView.setBgImage(ProjectCache.instance().getInfo(mapView.getRootNode()).backgroundImage);
					} catch (NoSuchGuiContainerException _ex) {
						// do nothing ...
					} 
				}
			});
			
			// get gui-containers and add them all as a figure
			Vector gcs = mapView.getChildInfos();

			// When this preference is true, management-station icons are never swapped in.
			boolean changeManagementStationIcon = UserPrefs
					.instance()
					.getBoolProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON);
			Vector vec = UserPrefs.getTable(
					UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE,
					StringData.class);

			// This loop adds only device figures; connection gui-containers are skipped here and
			// drawn afterwards from connection infos once every end figure exists.
			for (int n = 0; n < gcs.size(); ++n) {
				GuiContainerAttributes gc = (GuiContainerAttributes) gcs.elementAt(n);
				int guiContainer = gc.guiContainer;
				if(!GuiContainerAttributeHelper.isConnection(gc.guiContainer)) {
					if (changeManagementStationIcon == false) {
						boolean isMyIPAddr = false;
	
						for (int m = 0; m < vec.size(); ++m) {
							StringData data = (StringData) vec.get(m);
							// A device counts as this management station when its ipAddress equals
							// any entry of the preference table; the first match ends the search.
							if (data.getData().equals(gc.ipAddress)) {
								isMyIPAddr = true;
								break;
							}
						}
	
						if (isMyIPAddr) {
							// not logged on to local management
							if (!IndHiVisionCommon.isKernelLocal())
								gc.image = "map/mgmtstationremote.png";
							else
								gc.image = "map/mgmtstation.png";
						}
					}
					addFigure(guiContainer);
				}
			}
			// This is a blocking remote call on the current thread, unlike the concentrator path
			// used for later events.
			setUpwardConnections();
			
			// only connect figures if there are any to connect
			if (!gcs.isEmpty()) {
				// get connection info for all lines
				final GuiContainerConnectionInfo[] infos =
					ProjectCache.instance().getRemoteProject().getChildGuiConnectionInfos(mapView.getRootNode());
				// finally connect
				for (int n = 0; n < infos.length; n++)
					addConnectionFigure(infos[n], null, null);
			}
			
			// enable the figures
			mapView.setFocus(mapView.hasFocus());
			mapView.checkMinimumSize();
			
			// if we cannot modify ...
			mapView.setPreviewMode(!mapView.canRemoveChildren());
		} catch (Throwable ex) {
			// Any failure while building is printed and swallowed, so a partly built drawing is
			// left as it is.
			ex.printStackTrace();
		}
	}
	
	private void addConnectionFigure(GuiContainerConnectionInfo info, GuiContainerAttributes ethernetLineInfo, EthernetLineDirect reuseCachedLine) {
		// The number of end points picks the overload. With 0 the line is drawn unattached, with 1
		// only the source is looked up, and with 2 both are. More than 2 end points draw nothing.
		switch (info.endPoints.length) {
		case 0:
			addConnectionFigure(info, ethernetLineInfo, null, null, reuseCachedLine);
			break;
		case 1:
			addConnectionFigure(info, ethernetLineInfo, info.endPoints[0], null, reuseCachedLine);
			break;
		case 2:
			addConnectionFigure(info, ethernetLineInfo, info.endPoints[0], info.endPoints[1], reuseCachedLine);
			break;
		default:
			System.out.println("addConnectionFigure > 2 TODO!");
			break;
		}
	}
	
	private void addConnectionFigure(
			GuiContainerConnectionInfo info,
			GuiContainerAttributes ethernetLineInfo,
			ConnectionEndPointInfo point0, ConnectionEndPointInfo point1, EthernetLineDirect reuseCachedLine) {
		GuiContainerFigure sourceFigure = null;
		if(point0 != null)
			sourceFigure = findFigureFor(point0.guiContainer);
				
		GuiContainerFigure targetFigure = null;
		if (point1 != null)
			targetFigure = findFigureFor(point1.guiContainer);
		
		// A found target with a missing source falls through to the last branch, which passes both
		// figures and end points as they are.
		if (sourceFigure == null && targetFigure == null) {
			connectFigures(info, ethernetLineInfo, null, null,
					null, null,
					reuseCachedLine);
		} else if (sourceFigure != null && targetFigure == null) {
			connectFigures(info, ethernetLineInfo,
					sourceFigure, null,
					point0, null,
					reuseCachedLine);
		} else {
			connectFigures(info, ethernetLineInfo,
					sourceFigure, targetFigure,
					point0, point1,
					reuseCachedLine);
		}
	}

	/**
	 * Linear search that returns the first info with the given id, or null if none matches.
	 */
	private GuiContainerConnectionInfo getConnectionInfo(GuiContainerConnectionInfo[] infos, int guiContainer) {
		for (GuiContainerConnectionInfo info : infos)
			if(info.guiContainer == guiContainer)
				return info;
		return null;
	}
	
	private GuiContainerAttributes getAttributes(GuiContainerAttributes[] attribs, int guiContainer) {
		for (GuiContainerAttributes info : attribs)
			if(info.guiContainer == guiContainer)
				return info;
		return null;
	}

	/**
	 * Get all gcs that belong to the GuiContainerFigures on the map.
	 */
	private int[] getAllGcs() {
		// Only device figures (GuiContainerFigure) are collected; connection lines are left out.
		// Ids come in drawing order.
		List<Integer> ids = new ArrayList<Integer>();
		FigureEnumeration figureEnum = mapView.drawing().figures();
		while (figureEnum.hasMoreElements()) {
			Object figure = figureEnum.nextElement();
			if (figure instanceof GuiContainerFigure)
				ids.add(((GuiContainerFigure)figure).getGuiContainer());
		}
		
		int[] array = new int[ids.size()];
		for (int n = 0; n < ids.size(); n++)
			array[n] = (Integer)ids.get(n);
		return array;
	}
	
	private void setUpwardConnections() {
		// send a request and set the connections for all children
		setUpwardConnections(ProjectCache.instance().getRemoteProject().getGuiConnectionsElsewhereInfos(getAllGcs()));
	}
	
	private void setUpwardConnections(GuiContainerConnectionsElsewhereInfo[] infos) {
		// internal map of all gc/figures for this level
		Map<Integer, GuiContainerFigure> allFigures = new HashMap<Integer, GuiContainerFigure>();
		
		FigureEnumeration figureEnum = mapView.drawing().figures();
		while (figureEnum.hasMoreElements()) {
			Object figure = figureEnum.nextElement();
			if (!(figure instanceof GuiContainerFigure)) continue;
			
			GuiContainerFigure guiContainer = (GuiContainerFigure)figure;
			allFigures.put(guiContainer.getGuiContainer(), guiContainer);
		}
		
		// A returned info whose gc has no figure on this level yields null from the map. The call
		// on it then throws and is swallowed, so that info is skipped.
		for (int n = 0; n < infos.length; n++) {
			GuiContainerConnectionsElsewhereInfo info = infos[n];
			try {
				GuiContainerFigure fig = allFigures.get(new Integer(info.guiContainer));
				fig.setUpwardConnections(info.connections);
			} catch(Exception _ex) {
				// do nothing ...
			}
		}
	}
	
	private GuiContainerFigure addFigure(int guiContainer) {
		GuiContainerAttributes gc = null;
		// A cache miss leaves gc null, and the second overload then returns null without drawing
		// anything.
		try { gc = ProjectCache.instance().getInfo(guiContainer); } catch (NoSuchGuiContainerException _ex) { }
			
		return addFigure(guiContainer, gc);
	}

	private GuiContainerFigure addFigure(int guiContainer, GuiContainerAttributes _gc) {
		if(_gc == null)
			return null;
		GuiContainerFigure figure = new GuiContainerFigure(_gc, mapView);
		figure.setEditable(mapView.isEditable());
		// The figure is added to the drawing before it is centred on the stored x/y. The map view
		// listener is attached only after that placement, so no change notification from the
		// initial move reaches the map view.
		mapView.drawing().add(figure);
		moveFigureTo(figure, _gc.x, _gc.y);
		figure.invalidate();
		figure.addFigureChangeListener(mapView);
		mapView.update();
		return figure;
	}
	
	private GuiContainerFigure findFigureFor(int guiContainer) {
		// A null holder casts to null; a holder that is a line throws ClassCastException and is
		// also mapped to null, so only device figures are returned.
		GuiContainerHolder holder = findFigureOrLineFor(guiContainer);
		try {
			return (GuiContainerFigure) holder;
		} catch(ClassCastException _ex) {
			return null;
		}
	}
	
	/**
	 * Returns the first figure or line in the drawing whose id matches, or null if none does.
	 */
	private GuiContainerHolder findFigureOrLineFor(int guiContainer) {
		FigureEnumeration figureEnum = mapView.drawing().figures();
		while (figureEnum.hasMoreElements()) {
			Object figure = figureEnum.nextElement();
			if (!(figure instanceof GuiContainerHolder))
				continue;
			GuiContainerHolder holder = (GuiContainerHolder) figure;
			if (guiContainer == holder.getGuiContainer())
				return holder;
		}
		return null;
	}

	/**
	 * Connect two devices with a line. Ensures that the line is created for the specified gui-container. Uses the line with the same gui-container id if already existent.
	 */
	private void connectFigures(
			GuiContainerConnectionInfo info,
			GuiContainerAttributes ethernetLineInfo,
			GuiContainerFigure sourceFigure,
			GuiContainerFigure targetFigure,
			ConnectionEndPointInfo sourceEndPointInfo,
			ConnectionEndPointInfo targetEndPointInfo,
			EthernetLineDirect reuseCachedLine) {
		
		// Without explicit attributes the cache is asked, and an unknown gui-container means no
		// line is drawn at all.
		if(ethernetLineInfo == null) {
			try {
				ethernetLineInfo = ProjectCache.instance().getInfo(info.guiContainer);
			} catch(NoSuchGuiContainerException _ex) {
				return;
			}
		}
		
		// create line
		Connector c1 = null;
		Connector c2 = null;
		EthernetLineDirect connection = null;
		if(sourceFigure != null) {
			c1 = sourceFigure.getConnector();
		}
		if(targetFigure != null)
			c2 = targetFigure.getConnector();
		
		// A reused line keeps its identity in the drawing and is only reconfigured. Its map view
		// listener is detached so that setting end points and points does not run figureChanged,
		// which would write them back to the remote project. The listener is attached again at the
		// end.
		connection = reuseCachedLine;
		if(connection == null) {
			// create a new one
			boolean applyLocalLineProps =
				GuiContainerAttributeHelper.hasLineWidthSpeedFlag(ethernetLineInfo.attributeFlags);
			connection = new EthernetLineDirect(mapView, info.guiContainer, info.label, info.status,
					info.speed, info.statusReason, info.statusChanged, info.connectionState.value(), applyLocalLineProps,
					ethernetLineInfo.vlanIds);
		} else {
			// do not receive the update caused by the set points for re-usages
			connection.removeFigureChangeListener(mapView);
		}
		
		String sourceEndPointText = null;
		int sourceEndPointId = -1;
		// A label is shown only when both the end point info and its figure exist. It is
		// suppressed again when the end point is the figure's own representative, where id -1
		// means no label.
		if(sourceEndPointInfo != null && sourceFigure != null) {
			sourceEndPointId = sourceEndPointInfo.endPoint;
			int currentGc = sourceFigure.getGuiContainer();
			sourceEndPointText = getEndPointDescription(sourceEndPointId, currentGc);
			if(sourceEndPointInfo.guiContainer == currentGc && sourceEndPointInfo.isRepresentative) {
				sourceEndPointText = null;
				sourceEndPointId = -1;
			}
		}
		
		String targetEndPointText = null;
		int targetEndPointId = -1;
		if(targetEndPointInfo != null && targetFigure != null) {
			targetEndPointId = targetEndPointInfo.endPoint;
			int currentGc = targetFigure.getGuiContainer();
			targetEndPointText = getEndPointDescription(targetEndPointId, currentGc);
			if(targetEndPointInfo.guiContainer == currentGc && targetEndPointInfo.isRepresentative) {
				targetEndPointText = null;
				targetEndPointId = -1;
			}
		}
		
		try {
			connection.setEndPoints(sourceEndPointInfo.endPoint, targetEndPointInfo.endPoint);
		} catch(Exception _ex) {
			// end point infos may be missing
		}
		connection.setEndInfos(sourceEndPointId, sourceEndPointText, targetEndPointId, targetEndPointText);
				
		connection.connectStart(c1);
		connection.connectEnd(c2);

		// setup lines
		int x = ethernetLineInfo.segments[0].x;
		int y = ethernetLineInfo.segments[0].y;
		List lines = new ArrayList();

		for (int n = 0; n < ethernetLineInfo.segments.length; n++) {
			LineSegment lineSegment = ethernetLineInfo.segments[n];
			PolyLineFigure.PointInfo pi = connection.newPointInfo(new Point(lineSegment.x, lineSegment.y));
			((EthernetLineDirect.SegmentInfo)pi.userData).bendOffset = lineSegment.bendOffset;
			lines.add(pi);
		}
		
		// This trailing point has no stored segment of its own; getLineSegments drops the last
		// point when reading segments back, so n stored segments become n + 1 points and then n
		// segments again.
		PolyLineFigure.PointInfo pi = connection.newPointInfo(new Point(x + 50, y + 50));
		lines.add(pi);
		connection.setPoints(lines);

		try {
			// Failures while routing the line are ignored so the line is still added to the
			// drawing.
			connection.updateConnection();
		} catch(Exception _ex) { }
		
		mapView.drawing().add(connection);
		connection.addFigureChangeListener(mapView);
	}

	/**
	 * Uses the project cache; the three-argument form with preferCache false asks the remote model
	 * instead.
	 */
	public static String getEndPointDescription(int guiContainer, int otherEnd) {
		return getEndPointDescription(guiContainer, otherEnd, true);
	}
	
	public static String getEndPointDescription(int guiContainer, int otherEnd, boolean preferCache) {
		Project model = null;
		ProjectCache cache = null;
		if(preferCache) {
			cache = ProjectCache.instance();
		} else {
			model = HiVisionModel.instance().getProject();
		}
		
		/*
		The text is <ip-address> + "/" + <label> if the other end has no type (or is an AggregateMap),
		this gui-container is no "Device" and one of its sort infos is named "Device";
		otherwise just <label>.
		*/
		
		GuiContainerAttributes info;
		try {
			info = preferCache ? cache.getInfo(guiContainer) : RemoteProjectUtils.getAttributes(model, guiContainer); 
		} catch(NoSuchGuiContainerException _ex) {
			// An unknown gui-container yields an empty text instead of an exception.
			return "";
		}
		
		SortInfo[] sortInfos = info.sortInfos;
		
		// detect the type of the other end
		String otherRawPropName = null;
		// A negative otherEnd means no other end, which counts as an untyped one below.
		if(otherEnd >= 0) {
			try {
				otherRawPropName = preferCache ? cache.getInfo(otherEnd).rawPropertyTypeName
						: RemoteProjectUtils.getAttributes(model, otherEnd).rawPropertyTypeName;
			} catch(NoSuchGuiContainerException _ex) {
				// treat as unknown
			}
		}
		
		StringBuilder sb = new StringBuilder();
				
		// Example: the other end's type is empty or "AggregateMap", this end's type is not
		// "Device", and one sort info is named "Device". The result is then "<ipAddress>/<label>";
		// in every other case it is just "<label>". The address is appended once for each sort
		// info named "Device".
		boolean connectedToObject = otherRawPropName == null || otherRawPropName.length() == 0 || otherRawPropName.equals("AggregateMap");
		
		boolean deviceFrontpanelConnected = info.rawPropertyTypeName.equals("Device");
			
		if (connectedToObject && !deviceFrontpanelConnected) {
			for (int n = 0; n < sortInfos.length; ++n) {
				SortInfo sortInfo = sortInfos[n];
				if (sortInfo.name.equals("Device")) {
					sb.append(info.ipAddress);
				}
			}
		}
		if (sb.length() > 0)
			sb.append("/");
		sb.append(info.label);

		return sb.toString();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		if (getPopupMenu() != null) {
			// The line-up command is handled only while a popup menu exists; every action is first
			// passed to the superclass.
			if (e.getSource() == IndHiVisionGuiActions.instance().lineUpItem) {
				lineUpObjects();
			}
		}
	}
	
	private void lineUpObjects() {
		int parent = mapView.getRootNode(), gc = 0;
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		UndoManager um = IndHiVisionGuiActions.instance().getUndoManager();
		// One UndoMoveObject per child is collected in a single compound edit and handed to the
		// undo manager before the remote line-up request is sent. Children missing from the cache
		// get no undo entry.
		CompoundEdit edit = new UndoActionList();
		
		int[] childIds;
		try {
			childIds = ProjectCache.instance().getChildren(parent);
		} catch (NoSuchGuiContainerException _ex) {
			return;
		}
		
		for (int i = 0; i < childIds.length; i++) {
			gc = childIds[i];
			try {
				GuiContainerAttributes object = ProjectCache.instance().getInfo(gc);
				edit.addEdit(new UndoMoveObject(project, object.guiContainer));
			} catch (NoSuchGuiContainerException _ex) {
				// do nothing
			}
		}
		
		edit.end();
		um.addEdit(edit);
		ProjectCache.instance().getRemoteProject().lineupObjects(0, parent);
	}

	/**
	 * Reposition a figure to a new position.
	 * (nothing to do with dnd move just initial set position ...)
	 */
	public static void moveFigureTo(Figure figure, int x, int y) {
		if (figure instanceof GuiContainerFigure) {
			((GuiContainerFigure) figure).moveCenterTo(x, y);
		} else if (figure instanceof EthernetLineDirect) {
			EthernetLineDirect line = (EthernetLineDirect) figure;
			// The line's first point is set to (x, y) and its second to (x + 30, y + 30) through
			// the Point objects returned by pointAt.
			Point p1 = line.pointAt(0);
			p1.x = x;
			p1.y = y;

			Point p2 = line.pointAt(1);
			p2.x = x + 30;
			p2.y = y + 30;
		}
	}
	
	private void setPosition(int guiContainer, int x, int y) {
		ProjectCache.instance().getRemoteProject().setXY(guiContainer, x, y);
	}

	@Override
	public void figureChanged(FigureChangeEvent e) {
		Figure figure = e.getFigure();
		// Every changed figure is assumed to be a GuiContainerHolder. The two casts below then
		// pick either the device handling or the line handling, and the other cast's
		// ClassCastException is ignored.
		int guiContainer = ((GuiContainerHolder) figure).getGuiContainer();

		try {
			if (((GuiContainerFigure) figure).wasChangedByUser()) {
				Rectangle rect = e.getFigure().displayBox();
				// Positions are stored as centre points: a display box at x 100 with width 40
				// stores x 120.
				setPosition(guiContainer, rect.x + rect.width / 2, rect.y + rect.height / 2);
			}
		} catch (ClassCastException _ex) {
			// do nothing ...
		}

		try {
			EthernetLineDirect ethernetLine = (EthernetLineDirect) figure;
			if (ethernetLine.wasChangedByUser()) {
				// check whether segments have changed
				LineSegment[] segments = getLineSegments(ethernetLine);

				if(segmentsChanged(guiContainer, segments)) {
					
					ProjectCache.instance().getRemoteProject().setLineSegments(guiContainer, segments);		
				}
				// The stored line position is its second point, or its first point when the line
				// has no start figure.
				Point p = ethernetLine.pointAt(1);
				if (ethernetLine.startFigure() == null)
					p = ethernetLine.pointAt(0);
				setPosition(guiContainer, p.x , p.y );
			}
		} catch (ClassCastException _e) {
			// do nothing
		}
		mapView.update();
	}
	
	private boolean segmentsChanged(int guiContainer, LineSegment[] _segments) {
		// if there are not the same number of segments -> send them
		LineSegment[] segments;
		try {
			// A gui-container missing from the cache counts as changed, so the segments are sent.
			segments = ProjectCache.instance().getInfo(guiContainer).segments;
		} catch (NoSuchGuiContainerException _ex) {
			return true;
		}
		
		if(segments.length != _segments.length) {
			return true;
		}
		
		// for segment 0 only the bendOffset is compared
		for (int i = 0; i < segments.length; ++i) {
			LineSegment ls = segments[i];
			LineSegment nslis = _segments[i];
			
			if (i == 0) {
				if (ls.bendOffset != nslis.bendOffset) {
					return true;
				}
			} else {
				if (ls.x != nslis.x || ls.y != nslis.y || ls.bendOffset != nslis.bendOffset) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent _evt) {
		if (_evt.getPropertyName()
				.equals("GuiContainer.persistentAttributes")) {
			// get changed guicontainer
			try {
				// The event source carries the gui-container id as an Integer. Only lines react;
				// devices and unknown ids return here.
				Integer integer = (Integer) _evt.getSource();
				int guiContainer = integer.intValue();
				Figure figure = (Figure) findFigureOrLineFor(guiContainer);
				if (!(figure instanceof EthernetLineDirect))
					return; // only treat the events the lines are interested in
				EthernetLineDirect line = (EthernetLineDirect) figure;
				
				GuiContainerConnectionInfo info =
					ProjectCache.instance().getRemoteProject().getGuiConnectionInfo(mapView.getRootNode(), guiContainer);
				
				if(info == null)
					return;
				
				// The line is rebuilt in place through the reuse path of connectFigures, picking
				// up the new attributes.
				GuiContainerAttributes ethernetLineInfo = ProjectCache.instance().getInfo(guiContainer);
				if(ethernetLineInfo != null)
					addConnectionFigure(info, ethernetLineInfo, line);

			} catch(Exception _ex) {
				_ex.printStackTrace();
			}
		}
	}

	private LineSegment[] getLineSegments(EthernetLineDirect ethernetLine) {
		List segments = new ArrayList();
		Enumeration pointInfos = ethernetLine.pointInfos();
		while (pointInfos.hasMoreElements()) {
			PolyLineFigure.PointInfo pointInfo = (PolyLineFigure.PointInfo) pointInfos.nextElement();
			Point point = pointInfo.point;
			EthernetLineDirect.SegmentInfo segmentInfo = 
				(EthernetLineDirect.SegmentInfo)pointInfo.userData;

			// The final point is not stored as a segment; it is the trailing point that
			// connectFigures appends.
			if(pointInfos.hasMoreElements()) // skip the last point
				segments.add(new LineSegment(point.x, point.y, segmentInfo.bendOffset));
		}

		return (LineSegment[]) segments.toArray(new LineSegment[segments.size()]);
	}
	
	private void updateConnection(GuiContainerConnectionInfo[] connectionInfos, GuiContainerAttributes[] gcInfos, EthernetLineDirect line) {
		int gc = line.getGuiContainer();
		GuiContainerConnectionInfo connectionInfo = getConnectionInfo(connectionInfos, gc);
		GuiContainerAttributes gcInfo = getAttributes(gcInfos, gc);
		// Lines with no matching connection info or attributes are left untouched.
		if(connectionInfo != null && gcInfo != null) {
			addConnectionFigure(connectionInfo, gcInfo, line);
		}
	}
	
	private void checkConnectionsForLink(GuiContainerConnectionInfo[] connectionInfos, GuiContainerAttributes[] gcInfos) {
		// Every line in the drawing is offered to updateConnection, but only those whose
		// attributes were fetched for the current event batch are rebuilt.
		FigureEnumeration lines = mapView.drawing().figures();
		while(lines.hasMoreElements()) {
			Figure fig = lines.nextFigure();
			if(!(fig instanceof EthernetLineDirect)) {
				continue;
			}
			
			updateConnection(connectionInfos, gcInfos, (EthernetLineDirect) fig);
		}
	}
	
	private int[] getEventGcs(Object[] _events) {
		List<Integer> ids = new ArrayList<Integer>();
		// Each event contributes the id of whichever kind it is, remote event or holder;
		// duplicates are kept.
		for (Object event : _events) {
			if(event instanceof RemoteGuiContainerEvent)
				ids.add(((RemoteGuiContainerEvent)event).guiContainer);
			if(event instanceof GuiContainerHolder)
				ids.add(((GuiContainerHolder)event).getGuiContainer());
		}
		int[] array = new int[ids.size()];
		for (int n = 0; n < array.length; n++)
			array[n] = (Integer)ids.get(n);
		return array;
	}

	@Override
	synchronized public void remoteGuiContainerEvent(final RemoteGuiContainerEvent[] events) {
		try {
			// Both remote fetches happen on the calling thread; all drawing changes run later on
			// the Swing event thread with these snapshots. If the root node is missing, the whole
			// batch is ignored.
			final GuiContainerConnectionInfo[] connectionInfos = ProjectCache.instance().getRemoteProject().getChildGuiConnectionInfos(mapView.getRootNode());
			final GuiContainerAttributes[] gcInfos = ProjectCache.instance().getRemoteProject().getAttributeList(getEventGcs(events));
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					for (RemoteGuiContainerEvent event : events) {
						switch (event.action.value()) {
							case 0: // added
								
								// Added objects count only when their parent is this level's root
								// or the true root, and they are skipped if a figure or line with
								// that id is already drawn.
								if (event.parent >= 0
									&& (event.parent == mapView.getRootNode()
									|| event.parent == mapView.getTrueRoot())) {
									try {
										if (findFigureOrLineFor(event.guiContainer) == null) {
											GuiContainerAttributes info = getAttributes(gcInfos, event.guiContainer);
											if(info == null)
												break;
											if(!GuiContainerAttributeHelper
													.isConnectionFlag(info.attributeFlags)) {
												// A new device figure is checked against pending
												// insert actions so a user-created object is
												// selected once it appears.
												GuiContainerFigure fig = addFigure(event.guiContainer, info);
												if(fig != null) {
													// check whether it has appeared in the insert actions
													processInsertActions(event.guiContainer);
													
													fig.setFocus(mapView.hasFocus());
												}
											} else {
												// Connections are drawn with the connection info
												// fetched before the batch; a connection id added in
												// this batch that is missing from that list is
												// looked up as null.
												GuiContainerConnectionInfo connectionInfo =
													getConnectionInfo(connectionInfos, event.guiContainer);
												addConnectionFigure(connectionInfo, info, null);
											}
										}
									} catch (Exception _ex) { _ex.printStackTrace(); }
								}
								
								break;
	
							case 1: // removed
								
								// Only the first drawn figure or line with the event's id is
								// removed; its listener and selection entry are cleared before
								// removal from the drawing.
								if (event.parent == mapView.getRootNode()
									|| event.parent == mapView.getTrueRoot()) {
									
									boolean found = false;
				
									FigureEnumeration figureEnum = mapView.drawing().figures();
									while (figureEnum.hasMoreElements()) {
										Figure figure = figureEnum.nextFigure();
										if (!(figure instanceof GuiContainerHolder))
											continue;
										GuiContainerHolder holder = (GuiContainerHolder) figure;
										if (event.guiContainer == holder.getGuiContainer()) {
											figure.removeFigureChangeListener(mapView);
											mapView.removeFromSelection(figure);
											mapView.drawing().remove(figure);
				
											found = true;
											break;
										}
	
									}
									if (!found) {
										GuiContainerAttributes info = getAttributes(gcInfos, event.guiContainer);
										System.out.println("Object not found: "
												+ event.guiContainer + ", "
												+ (info == null ? "null" : info.label));
									}
								}
									break;
							}
					}
					

					// check interconnections
					checkConnectionsForLink(connectionInfos, gcInfos);
					 
					// A marker value is queued so the concentrator refreshes the upward
					// connections of all figures after this batch.
					updateUpwardConcentrator.addEvent(true);
					
					mapView.checkDamage();
					mapView.update();
				}
			});
		} catch (NoSuchGuiContainerException _ex) {
			// do nothing
		}
	}
	
	private void processInsertActions(int guiContainer) {
		Iterator<InsertActionInfo> it = insertActions.iterator();
		while (it.hasNext()) {
			InsertActionInfo info = (InsertActionInfo) it.next();
			if (info.guiContainer == guiContainer) {

				switch (info.action) {
					case Select:
						GuiContainerFigure figure = findFigureFor(guiContainer);
						if (figure != null) {
							mapView.addToSelection(figure);
						}
						break;
	
					default:
						break;
				}
				// Each matching entry is removed after it is handled, so a request acts at most
				// once; entries for other ids stay queued.
				it.remove();
			}
		}
	}
	
	/**
	 * Marks the object to be selected once its figure is added.
	 */
	@Override
	public void objectCreatedByUser(int guiContainer) {
		// Queued before the object's add event arrives; processInsertActions applies it when the
		// figure is created.
		insertActions.add(new InsertActionInfo(guiContainer, InsertAction.Select));
	}

	public void inDragAndDrop(boolean _inDrag) {
		// do nothing atm
	}
	
	@Override
	public void disablePopupMenu() { }

	@Override
	public void connectionChanged(EthernetLineDirect _cl, int _oldIdx, int _newEndPoint) {
		// _oldIdx is the end (0 or 1) being replaced, and a negative _newEndPoint means the
		// current end points are stored again unchanged.
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		
		int guiContainer = _cl.getGuiContainer();
		GuiContainerConnectionInfo info = null;
		try {
			info = getConnectionInfo(project.getChildGuiConnectionInfos(mapView.getRootNode()), guiContainer);
		} catch(NoSuchGuiContainerException _ex) { }
		if(info == null)
			return;
		
		// calculate the endpoint id that has not changed		
		if(_newEndPoint < 0) {
			// keep the current endpoints
			int gc0 = -1;
			int gc1 = -1;
			// With fewer than two end points, the missing ones stay -1 because the index error is
			// swallowed.
			try {
				gc0 = info.endPoints[0].endPoint;
				gc1 = info.endPoints[1].endPoint;
			} catch(Exception _ex) { }
			
			project.setConnectionEndPoints(guiContainer, gc0, gc1);
			return;
		}
		
		int endPoints [] = new int[2];
		// no real object yet
		for (int n = 0; n < endPoints.length; n++)
			endPoints[n] = -1;
		
		// Example: current end points [5, 9], _oldIdx 1 and _newEndPoint 12 send (5, 12). With a
		// single end point [5], the same call also sends (5, 12).
		for(int n = 0; n < info.endPoints.length; n++) {
			endPoints[n] = info.endPoints[n].endPoint;
		}

		// set the specified changed endpoint into the array
		endPoints[_oldIdx] = _newEndPoint;
		
		project.setConnectionEndPoints(guiContainer, endPoints[0], endPoints[1]);
	}
	
	@Override
	public void userCreatedConnection(GuiContainerFigure _source, GuiContainerFigure _target) {
		try {
			RemoteProject project = ProjectCache.instance().getRemoteProject();
			// The new connection is created under the true root, not the level being shown, with
			// both end point ids -1 and the name "<source>-<target>".
			int parentGc = mapView.getTrueRoot();
			int srcEndpoint = -1;
			int dstEndpoint = -1;
			String name = _source.getName() + "-" + _target.getName();
			project.createConnectionWithEndpoints(parentGc, srcEndpoint, dstEndpoint,
					_source.getGuiContainer(), _target.getGuiContainer(), name);
		} catch (OperationFailedException _ex) {
			// A failed creation is reported in a translated error dialog placed over the map
			// view's window.
			String msg = Translator.instance().getTranslation(_ex.reason);
			IHVOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(mapView), msg, Translator.instance().getTranslation("ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void setRootNode(int _rootNode) {
		// This presentation rejects direct root changes; the root is taken from the map view.
		throw new IllegalArgumentException("Do not call setRootNode here. Use MapView.setRootNode() instead.");
	}
}
