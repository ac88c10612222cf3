package com.renvaza.ihivision.model;
import com.renvaza.common.utils.AnyHelper;
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.ihivision.export.ExportDataType;
import com.renvaza.ihivision.export.ExportListener;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction;
import com.renvaza.ihivision.model.corba.project.RemoteGuiEvent;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent;
import com.renvaza.ihivision.poller.Poller;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.Lock;
import org.omg.CORBA.Any;

/**
 * CORBA servant for one project. It also listens to container and property changes and forwards
 * them to remote GUIs as RemoteGuiEvents.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements
		RemoteProjectConstants, ContainerListener, PropertyChangeListener {

	/** The project served by this object */
	private final Project project;
	/** Send callback events when something changes */
	private final CallbackSender<RemoteGuiEvent> guiEventSender;
	/** Listener for changes of the project root node */
	private ProjectNodeChangeListener prjNodeChListener;

	/** Listener for export project changes */
	private final ExportListener exportListener = new ExportListener(
			ExportDataType.PROJECT_DATA);

	@Override
	public void setPollingInterval(int guiContainer, int pollingInterval) {
		// directly modify value and return immediately
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			mc.setPollingInterval(pollingInterval);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setRecordHistoryRingbufferSize(int guiContainer,
			int recordHistoryRingbufferSize) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			mc.setRecordHistoryRingbufferSize(recordHistoryRingbufferSize);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void deleteHistory(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			mc.deleteHistory();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int reloadValue(int guiContainer) {
		return project.reloadValue(guiContainer);
	}

	@Override
	public void reloadValues(int[] guiContainerIds) {
		// A failing id is skipped so the remaining ids are still polled. pollOnce is forced with
		// true.
		for (int id : guiContainerIds) {
			try {
				GuiContainerImpl gci = project.getGuiContainer(id);
				ModelContainer mc = gci.getModelContainer();
				Poller.getPoller().pollOnce(mc, true);
			} catch (Exception ex) {
				// skip this id
			}
		}
	}

	@Override
	public int setValue(int guiContainer, String value) {
		return project.setValue(guiContainer, value);
	}

	@Override
	public boolean needsReload(int guiContainer, int interval) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			Calendar cal = Calendar.getInstance();
			// True only when the last value is older than the interval in seconds. For example,
			// interval 30 means older than now - 30000 ms. A missing container or a non-property
			// gives false.
			return gci.getModelContainer().getTimestamp().getTime() < cal
					.getTime().getTime()
					- interval * 1000;
		} catch (Exception e) {
			// no such container or not a property
		} finally {
			lock.unlock();
		}
		return false;
	}

	@Override
	public void reloadMapIfNeeded(int guiContainer, int interval) {
		List<ModelContainer> mcsToReload = new ArrayList<ModelContainer>();
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			Calendar cal = Calendar.getInstance();
			// The interval is in seconds. For example, interval 60 gives refTime = now - 60000 ms,
			// and only variable properties last stamped before that are queued.
			long refTime = cal.getTime().getTime() - interval * 1000;

			for (GuiContainerImpl child : gci.getChildList()) {
				ModelContainer mc = child.getModelContainer();
				if (mc.isProperty() && mc.getPropertyType().getIsVariable()
						&& mc.getTimestamp().getTime() < refTime) {
					mcsToReload.add(mc);
				}
			}
		} catch (Exception e) {
			// no such container or not a map
		} finally {
			lock.unlock();
		}

		// Reload in an extra thread, stop at the first failed reload
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (ModelContainer mc : mcsToReload) {
					if (mc == null)
						continue;
					if (HiVisionModel.instance().reloadProperties(mc) == false)
						break;
				}
			}
		});
		thread.start();
	}

	/**
	 * Returns whether the specific node has a property type object
	 * 
	 * @param guiContainer
	 *            the gui container id
	 */
	@Override
	public boolean isProperty(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyTypeObject() != null;
		} catch (Exception ex) {
			return false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns whether the specific node is a special container of the project
	 * 
	 * @param guiContainer
	 *            the gui container id
	 */
	@Override
	public boolean isSpecialContainer(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return project.isSpecialContainer(gci);
		} catch (Exception ex) {
			// assume no
			return false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Reloads the properties below the specific node. Returns true if the node
	 * has no model container.
	 * 
	 * @param guiContainer
	 *            the gui container id
	 */
	@Override
	public boolean reloadTreeValues(int guiContainer) {
		// The lock covers only the lookup. The reload itself runs without the project lock.
		ModelContainer modelContainer = null;
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			modelContainer = gci.getModelContainer();
		} finally {
			lock.unlock();
		}

		if (modelContainer == null) {
			return true;
		}

		HiVisionModel model = HiVisionModel.instance();
		return model.reloadProperties(modelContainer);
	}

	/**
	 * reloadConnection
	 * 
	 * Start a task that checks and refreshes the connection property value
	 * 
	 * @param guiContainer
	 */
	@Override
	public void reloadConnection(int guiContainer) {
		GuiContainerImpl gci;
		Lock lock = getProjectReadLock();
		try {
			gci = project.getGuiContainer(guiContainer);
		} finally {
			lock.unlock();
		}

		// Only connections are reloaded, and this is done outside the lock.
		if (gci == null) {
			return;
		}

		if (gci.isConnection()) {
			// reload connection input port value in separate task
			ConnectionManager.triggerReloadPropertyTask(gci, "PortDuplex");
		}
	}

	@Override
	public void reloadDevicesOfChassis(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			for (GuiContainerImpl child : gci.getChildList()) {
				ModelContainer mc = child.getModelContainer();
				// Children without a model container or device are skipped.
				if (mc != null) {
					Device device = mc.getDevice();
					if (device != null) {
						HiVisionModel.instance().runReloadStructure(device,
								false);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Initiate a reloadStructure of the device of the gui container
	 * 
	 * @param guiContainer
	 */
	@Override
	public void reloadDevice(int guiContainer) {
		// Runs without the project lock. Any failure, such as an unknown id or a missing device,
		// is ignored.
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			Device device = mc.getDevice();
			HiVisionModel model = HiVisionModel.instance();
			model.runReloadStructure(device, false);
		} catch (Exception ex) {
			// do nothing
		}
	}

	/**
	 * set the default icon for a device
	 * 
	 * @param guiContainer
	 */
	@Override
	public void setDefaultDeviceSymbols(int guiContainer) {
		String[] symbols = getDefaultDeviceSymbols(guiContainer);
		HiVisionModel.instance();
		GuiContainerImpl gci = project.getGuiContainer(guiContainer);
		// Make sure to keep the apply device symbols in the same order
		// as below.
		if (symbols != null) {
			// Index 0 is the image and index 1 is the symbol, as produced by
			// getDefaultDeviceSymbols.
			if (symbols.length > 0) {
				gci.setImage(symbols[0]);
				if (symbols.length > 1)
					gci.setSymbol(symbols[1]);
			}
		}
	}

	/**
	 * Calculate the default icon for a device
	 * 
	 * @param guiContainer
	 * @return An array with the image name and the symbol name
	 */
	@Override
	public String[] getDefaultDeviceSymbols(int guiContainer) {

		// Returns [image, symbol], [image] when there is no symbol, or an empty array on any
		// failure or empty image. A symbol is never returned without an image.
		try {
			HiVisionModel model = HiVisionModel.instance();
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);

			ModelContainer mc = gci.getModelContainer();
			HiVisionModel.GuiInfo gi = model.getDefaultDeviceIcon(mc);

			String image = gi.getImageName();
			String symbol = gi.getSymbolName();
			if (image != null && image.length() > 0) {
				if (symbol != null && symbol.length() > 0)
					return new String[] { image, symbol };
				else
					return new String[] { image };
			}
		} catch (Exception e) {
			// do nothing
		}
		return new String[0];
	}

	@Override
	public void generateDevice(int guiContainer, int numPorts, int numModules,
			int numPortsPerModule) {
		try {
			HiVisionModel model = HiVisionModel.instance();

			GuiContainerImpl gc = project.getGuiContainer(guiContainer);
			Device device = gc.getDevice();

			model.getDeviceDiscovery().runReloadStructureQueued(device, false,
					true, numPorts, numModules, numPortsPerModule, false);
		} catch (Exception ex) {
			// do nothing
		}
	}

	@Override
	public void setStatusConfigEntries(int guiContainer,
			com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] statusConfigEntryList,
			String username, String sessionId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			// Synchronizes on the container in addition to the project read lock, so concurrent
			// edits of the same status configuration are serialized.
			synchronized (gci) {
				boolean diff = false;
				ModelStatus ms = gci.getUserModelStatus();
				// A container without a user model status or status configuration is left
				// unchanged.
				if (ms == null) {
					return;
				}
				StatusConfiguration sc = ms.getStatusConfiguration();
				if (sc == null) {
					return;
				}
				List<com.renvaza.ihivision.model.StatusConfigEntry> scel = sc
						.getStatusConfigEntryList();
				// With equal lengths, entries are compared by position and only changed fields are
				// set. Any change sets diff.
				if (scel.size() == statusConfigEntryList.length) {
					for (int i = 0; i < scel.size(); i++) {
						com.renvaza.ihivision.model.StatusConfigEntry entry = scel
								.get(i);
						com.renvaza.ihivision.model.corba.project.StatusConfigEntry newEntry = statusConfigEntryList[i];
						if (!entry.getRefValue().equals(newEntry.refValue)) {
							entry.setRefValue(newEntry.refValue);
							diff = true;
						}
						if (entry.getOperator() != newEntry.op) {
							entry.setOperator(newEntry.op);
							diff = true;
						}
						if (entry.getStatus() != newEntry.status) {
							entry.setStatus(newEntry.status);
							diff = true;
						}
					}
				} else {
					// Delete the old entries and create the new ones
					for (com.renvaza.ihivision.model.StatusConfigEntry sce : sc
							.getStatusConfigEntryList()) {
						HiVisionModel.instance().getDbConnection()
								.deleteDbStatusConfigEntry(sce);
					}
					sc.clearStatusConfigList();
					// Write empty status configuration list into the database
					HiVisionModel.instance().getDbConnection()
							.writeDbStatusConfiguration(sc);

					for (com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce : statusConfigEntryList) {
						sc.add(HiVisionModel.instance().newStatusConfigEntry(
								sce.refValue, sce.op, sce.status));
					}
					diff = true;
				}
				// Order: persist first, then log the event, then recalculate the status from the
				// updated entries.
				if (diff) {
					// If there is a difference in user StatusConfiguration
					// write it into the database
					HiVisionModel.instance().getDbConnection()
							.writeDbStatusConfiguration(sc);
					// Add an EventLog entry on changes unless the IP device
					// was deleted
					String sourceLabel = gci.getSourceDeviceCopyInfo();
					if (!EventManager.isIPDeviceDeleted(gci)) {
						EventManager.instance().addEvent(Severity.ES_INFO,
								Category.EC_USER_ACTIVITY, username,
								sourceLabel, sessionId,
								"${EVENT_STATUSCONFIG_CHANGED}");
					}
					// recalculate status
					ms.calcStatus();
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setSymbol(int guiContainer, String symbolPath) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci.setSymbol(symbolPath);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setUserLabel(int guiContainer, String label) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci.setLabel(label);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setXY(int guiContainer, int x, int y) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci.setXY(x, y);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void lineupObjects(int yOffset, int guiContainer) {
		// This is the one method here that takes the write lock.
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			project.lineUpObjects(yOffset, gci);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void moveObjects(int[] objects, int dx, int dy) {
		Lock lock = getProjectReadLock();
		try {
			try {
				// Avoid multiple commits of change actions in the database.
				HiVisionModel.instance().getDbConnection().transactionBegin();
				List<GuiContainerImpl> nodeList = new ArrayList<GuiContainerImpl>();
				List<GuiContainerImpl> connectionList = new ArrayList<GuiContainerImpl>();
				for (int gc : objects) {
					try {
						GuiContainerImpl gci = project.getGuiContainer(gc);
						if (gci.isConnection()) {
							connectionList.add(gci);
						} else {
							nodeList.add(gci);
						}
					} catch (Throwable ex) {
						// ignore this object
					}
				}
				// Nodes are moved before connections are looked at, because wasMoved checks
				// against the finished nodeList.
				for (GuiContainerImpl node : nodeList) {
					try {
						int x = node.getX();
						int y = node.getY();
						node.setXY(x + dx, y + dy);
					} catch (Throwable ex) {
						// ignore this point
					}
				}
				// A connection's points shift only when one of its end points, or an ancestor of
				// one, was moved with it. Otherwise both of its ends stay where they are.
				for (GuiContainerImpl connection : connectionList) {
					try {
						GuiContainerImpl start = getConnectionEndPoint(
								connection, 0);
						GuiContainerImpl end = getConnectionEndPoint(connection,
								1);
						if (wasMoved(nodeList, start) || wasMoved(nodeList, end)) {
							connection.movePoints(dx, dy);
						}
					} catch (Throwable ex) {
						// ignore this point
						ex.printStackTrace(System.err);
					}
				}
			} finally {
				// Commit all changes in the database
				HiVisionModel.instance().getDbConnection().transactionEnd();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Compares by identity. An end point inside the subtree of any moved node counts as moved too.
	 */
	private static boolean wasMoved(List<GuiContainerImpl> nodeList,
			GuiContainerImpl endPoint) {
		for (GuiContainerImpl gc : nodeList) {
			// return true if the end point was moved
			if (gc == endPoint) {
				return true;
			}
			// return true if the end is in a sub tree of the moved node
			if (endPoint.hasParent(gc)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * idx 0 is the start and 1 is the end. The linked container is returned, not the connection
	 * child itself. Any lookup failure, such as too few children, gives null.
	 */
	private GuiContainerImpl getConnectionEndPoint(
			GuiContainerImpl connection, int idx) {
		// NB: the caller must hold the read lock
		try {
			GuiContainerImpl link = (GuiContainerImpl) connection
					.getConnectionChildList().get(idx);
			if (link == null) {
				return null;
			}
			link = link.getLinkedGuiContainerImpl();
			return link;
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public GuiContainerTreeInfo getPortTreeInfo(int guiContainer,
			int connectionPointGc, GCPTI_SearchFilter filter,
			boolean showSymbols) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			if (gci == null) {
				return null;
			}
			GuiContainerImpl connGc = null;
			// A negative id means there is no connection point. An unknown id also leaves connGc
			// null.
			if (connectionPointGc >= 0) {
				try {
					connGc = project.getGuiContainer(connectionPointGc);
				} catch (Exception ex) {
					// don't log error here
				}
			}
			return RemoteProjectUtils.getPortTreeInfo(project, gci, connGc,
					filter, showSymbols);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns true if the tree node is a port tree node
	 * 
	 * @param guiContainerDbId
	 *            The database id of the gui container to proceed.
	 * @param filter
	 *            The search filter.
	 * @return True if port tree node.
	 */
	@Override
	public boolean isPortTreeNodeType(long guiContainerDbId,
			GCPTI_SearchFilter filter) {
		Lock lock = getProjectReadLock();
		try {
			// The database id is first resolved to a container id by searching from the root map.
			GuiContainerImpl gci = project.getGuiContainer(RemoteProjectUtils
					.findGuiContainerDbId(project, project.getRootMap(),
							guiContainerDbId));
			if (gci == null) {
				return false;
			}
			return RemoteProjectUtils.isPortTreeNodeType(gci, filter);
		} finally {
			lock.unlock();
		}
	}

	public void processContainerEvents(ContainerEvent[] events, boolean inserted) {
		// This takes the project's read lock directly.
		Lock lock = project.getLock().readLock();

		GuiContainerImpl undoMap = project.getUndoMap();
		try {
			RemoteGuiContainerEventAction action = inserted ? RemoteGuiContainerEventAction.RGC_INSERT
					: RemoteGuiContainerEventAction.RGC_REMOVE;
			for (ContainerEvent event : events) {
				GuiContainerImpl guiContainer = (GuiContainerImpl) event
						.getContainer();
				// Invisible containers are never reported to remote clients.
				if (guiContainer.isInvisibleGuiContainer()) {
					continue;
				}

				GuiContainerImpl parent = (GuiContainerImpl) event.getParent();
				int parentId = project.getId(parent);
				int id = project.getId(guiContainer);

				String propertyTypeName = guiContainer.getRawPropertyTypeName();

				// Stays empty for containers that have no property type.
				String psmName = "";
				try {
					psmName = guiContainer.getModelContainer()
							.getPropertyType().getPsm().getName();
				} catch (Exception e) {
					// container is not a property
				}

				// skip containers moved into or below the undo map
				if ((inserted && guiContainer.hasParent(undoMap))
						|| (!inserted && parent == undoMap)
						|| parent.hasParent(undoMap)) {
					continue;
				}

				int[] orgPath = RemoteProjectUtils.getPathToRoot(project,
						parent, false);
				// The container's own id comes first, then the parent's path. For example, an
				// orgPath of length 3 gives a path of length 4 with path[0] = id.
				int[] path = new int[orgPath.length + 1];
				path[0] = id;
				System.arraycopy(orgPath, 0, path, 1, orgPath.length);

				boolean isProperty = guiContainer.isProperty();
				boolean isDrawingElement = guiContainer.getDrawingElement();

				RemoteGuiContainerEvent re = new RemoteGuiContainerEvent(
						action, parentId, id, isProperty, isDrawingElement,
						event.getIndex(), path, propertyTypeName, psmName);
				RemoteGuiEvent remEvt = new RemoteGuiEvent();
				remEvt.containerEvent(re);
				guiEventSender.sendCB(remEvt);
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void containersReleased(ContainerEvent[] evts) {
		// not interesting
	}

	@Override
	public void containersInserted(ContainerEvent[] events) {
		processContainerEvents(events, true);
	}

	@Override
	public void containersRemoved(ContainerEvent[] events) {
		processContainerEvents(events, false);
	}

	/**
	 * Returns -1 for null and for containers outside the project tree. Callers treat a negative
	 * value as "not reportable".
	 */
	private int simpleGetId(GuiContainerImpl gc) {
		if (gc == null) {
			// no container, no id
			return -1;
		}
		int source = -1;
		try {
			source = project.getId(gc);
		} catch (IllegalArgumentException iae) {
			// ignore GuiContainer which is not part of project GC tree
		}
		return source;
	}

	private void sendFreeMode(PropertyChangeEvent propertyChangeEvent) {
		try {
			Any anyOld = _orb().create_any();
			Any anyNew = _orb().create_any();
			Object oldVal = propertyChangeEvent.getOldValue();
			Object newVal = propertyChangeEvent.getNewValue();

			AnyHelper.setAny(anyOld, oldVal);
			AnyHelper.setAny(anyNew, newVal);
			RemotePropertyChangeEvent event = new RemotePropertyChangeEvent(
					-100, propertyChangeEvent.getPropertyName(), anyOld, anyNew);
			RemoteGuiEvent remEvt = new RemoteGuiEvent();
			remEvt.propertyChangeEvent(event);
			guiEventSender.sendCB(remEvt);

		} catch (Exception ex) {

		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

		// FREE_MODE is handled before the source check, so it is forwarded whatever the event
		// source is.
		if (propertyChangeEvent.getPropertyName().equals("FREE_MODE")) {
			sendFreeMode(propertyChangeEvent);
			return;
		}

		if (propertyChangeEvent.getSource() instanceof GuiContainerImpl == false) {
			return;
		}

		GuiContainerImpl sourceGC = (GuiContainerImpl) propertyChangeEvent
				.getSource();

		int source = simpleGetId(sourceGC);
		if (source < 0) {
			// ignore GuiContainer which is not part of project GC tree
			return;
		}

		// Changes on the root node are also passed to the project node listener before the remote
		// event is sent.
		int rootNodeId = getRootNode();
		if (source == rootNodeId && prjNodeChListener != null) {
			switch (propertyChangeEvent.getPropertyName()) {
			case "ModelStatus.status":
				prjNodeChListener.projectStatusChanged(
						(Integer) propertyChangeEvent.getOldValue(),
						(Integer) propertyChangeEvent.getNewValue());
				break;
			case "GuiContainer.statusReason":
				prjNodeChListener.projectStatusReasonChanged(
						(String) propertyChangeEvent.getOldValue(),
						(String) propertyChangeEvent.getNewValue());
				break;
			case "ModelStatus.statusChanged":
				prjNodeChListener.projectStatusChangedFlagChanged(
						(Boolean) propertyChangeEvent.getOldValue(),
						(Boolean) propertyChangeEvent.getNewValue());
				break;
			case "GuiContainer.label":
				prjNodeChListener.projectLabelChanged(
						(String) propertyChangeEvent.getOldValue(),
						(String) propertyChangeEvent.getNewValue());
				break;
			default:
				break;
			}
		}

		try {
			Any anyOld = _orb().create_any();
			Any anyNew = _orb().create_any();
			Object oldVal = propertyChangeEvent.getOldValue();
			Object newVal = propertyChangeEvent.getNewValue();

			// parent containers are sent as their ids
			if (propertyChangeEvent.getPropertyName().equals(
					"GuiContainer.parent")) {
				oldVal = simpleGetId((GuiContainerImpl) oldVal);
				newVal = simpleGetId((GuiContainerImpl) newVal);
			}

			AnyHelper.setAny(anyOld, oldVal);
			AnyHelper.setAny(anyNew, newVal);

			// The export listener gets the original event, with container objects. If it throws,
			// the remote event is not sent.
			this.exportListener.propertyChange(propertyChangeEvent);

			RemotePropertyChangeEvent event = new RemotePropertyChangeEvent(
					source, propertyChangeEvent.getPropertyName(), anyOld,
					anyNew);
			RemoteGuiEvent remEvt = new RemoteGuiEvent();
			remEvt.propertyChangeEvent(event);
			guiEventSender.sendCB(remEvt);

		} catch (Exception ex) {
		}
	}
}
