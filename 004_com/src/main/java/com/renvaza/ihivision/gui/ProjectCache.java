package com.renvaza.ihivision.gui;

import com.renvaza.common.utils.AnyHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.concentrator.EventSeparator;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.GuiContainerListener;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction;
import com.renvaza.ihivision.model.corba.project.RemoteGuiEvent;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.Any;

/**
 * Client-side cache of GuiContainerAttributes keyed by container ID. It is filled on demand from
 * the remote project and from tree queries, and remote GUI events delivered through the callback
 * receiver invalidate it. There is one process-wide instance, set by createInstance and cleared by
 * release.
 */
public class ProjectCache implements Releasable {

    /**
     * Null before createInstance and again after release.
     */
    private static ProjectCache instance;

    /**
     * One worker thread, so event batches and tasks passed to execute run one at a time, in
     * submission order.
     */
    private final ExecutorService guiEventThreadPool;
    private List<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();
    private List<GuiContainerListener> containerListeners = new ArrayList<GuiContainerListener>();
    private final int rootNode;
    private final int newDevicesMap;
    private final int trashMap;
    private final int rogueDeviceMap;
    /**
     * Single get, put and remove calls are atomic. Compound steps lock on the map itself, as in
     * getTreeInfo and getChildAttributes.
     */
    private final Map<Integer, GuiContainerAttributes> infosById =
        Collections.synchronizedMap(new HashMap<Integer, GuiContainerAttributes>());
    private RemoteProject project;
    private CallbackReceiver cbReceiver = new RemoteGuiEventCallbackReceiver();
    private static final Logger LOGGER = LogHelper.getMyLogger(ProjectCache.class);
    private boolean freeMode;
    private PropertyChangeListener licenseChangedListener;

    /**
     * Returns null before createInstance and after release.
     */
    public static ProjectCache instance() {
        return instance;
    }

    /**
     * Creates the single instance of {@link ProjectCache}.
     *
     * @param project
     *            the associated remote project.
     */
    public static void createInstance(final RemoteProject project) {
        // A second call while an instance exists throws. After release, a new instance can be
        // created.
        if (instance == null) {
            instance = new ProjectCache(project);
        } else {
            throw new IllegalArgumentException("Another instance is already running");
        }
    }

    /**
     * Acts on the static instance, not on this object, and does nothing if there is none.
     * Unregister failures are only logged or swallowed, so the pool shutdown and the clearing
     * below are always reached.
     */
    @Override
    public void release(ReleaseContext context) {

        if (instance != null) {
            if (!context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
                try {
                    instance.cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {
                        @Override
                        public void handleThrowable(Throwable throwable) throws Throwable {
                            LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(throwable));
                        }
                    });
                } catch (Throwable th) {
                    // nothing to do here
                }
            }

            try {
                // Interrupts the worker and drops queued batches. Later calls to execute are
                // rejected by the executor.
                instance.guiEventThreadPool.shutdownNow();
            } catch (Throwable th) {
                // nothing to do here
            }

            // The fire methods return early on null lists, so a batch still running after release
            // notifies no one.
            instance.propertyChangeListeners = null;
            instance.containerListeners = null;

            // Set instance to null, so the next call of instance() returns null.
            instance = null;
        }
    }

    /**
     * Returns the remote project for which this cache was created.
     *
     * @return the remote project for which this cache was created.
     */
    public RemoteProject getRemoteProject() {
        return project;
    }

    /**
     * Creates an instance.
     *
     * @param project
     *            the associated remote project.
     */
    private ProjectCache(final RemoteProject project) {
        this.project = project;
        // The pool must exist before register below, because the receiver hands every event batch
        // to it.
        this.guiEventThreadPool = Executors.newFixedThreadPool(1, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ProjectCache");
            }
        });
        LicenseManagerStatusData licenseManagerStatusData =
            IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().a(CosNamingHelper.getORB()).getStatusData();
        // Free mode applies only to the OEM instance checked here when it is unlicensed. No
        // license listener can be registered yet, so no event is fired.
        setFreeMode(IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr
            && licenseManagerStatusData.licensingType == LicensingType.LT_Unlicensed);

        // The handler rethrows every throwable and leaves its handling to CallbackReceiver. An
        // aged-out receiver's message is also printed to stderr.
        cbReceiver.register(new CallbackReceiver.ExceptionHandler() {
            @Override
            public void handleThrowable(Throwable throwable) throws Throwable {
                if (throwable instanceof CbReceiverAgedOutCorbaException) {
                    System.err.println(((CbReceiverAgedOutCorbaException) throwable).message);
                }
                throw throwable;
            }
        });

        // The special container IDs are read once and stay fixed for the life of this cache.
        this.rootNode = project.getRootNode();
        this.trashMap = project.getUnusedDevicesMap();
        this.newDevicesMap = project.getNewDevicesMap();
        this.rogueDeviceMap = project.getRogueDeviceMap();
    }

    /**
     * Executes a tasks in the worker thread used internally by this cache.
     *
     * @param task
     *            the task to perform.
     */
    public void execute(Runnable task) {
        // Runs on the same thread as event processing, so the task is ordered with event batches.
        guiEventThreadPool.execute(task);
    }

    /**
     * Returns the operational state of the given device.
     *
     * @param containerId
     *            ID of a container.
     * @return The operational state.
     * @throws NoSuchGuiContainerException
     */
    public Device.OperationalState getOperState(int containerId) throws NoSuchGuiContainerException {
        // operState is used as an index into values(). A value outside that range throws
        // ArrayIndexOutOfBoundsException.
        return Device.OperationalState.values()[getInfo(containerId).operState];
    }

    /**
     * Replaces any existing entry. Only a new entry is logged.
     */
    private void cacheAttributes(Integer id, GuiContainerAttributes attributes) {
        GuiContainerAttributes a = infosById.put(id, attributes);
        if (a == null) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, "Cache Attributes {0}, {1}", new Object[] {attributes.guiContainer, attributes.label});
            }
        }
    }

    /**
     * @return The root node of the project.
     */
    public int getRootNode() {
        return rootNode;
    }

    /**
     * @return The GuiContainer which contains all recently added items.
     */
    public int getNewDevicesMap() {
        return newDevicesMap;
    }

    /**
     * @return The trash GuiContainer.
     */
    public int getTrashMap() {
        return trashMap;
    }

    /**
     * @return The GuiContainer which contains all rogue devices.
     */
    public int getRogueDeviceMap() {
        return rogueDeviceMap;
    }

    /**
     * Returns the path to the GuiContainer represented by the given ID.
     *
     * @param containerId
     *            ID of a container.
     * @return A list of all IDs on the path.
     * @throws NoSuchGuiContainerException
     */
    public List<Integer> getPathToGuiContainer(int containerId) throws NoSuchGuiContainerException {
        // Same lookup as getInfo, but negative IDs are not rejected here.
        GuiContainerAttributes a = getCachedInfo(containerId);

        if (a == null) {
            LOGGER.log(Level.FINER, "Cache miss for GuiContainer {0}", containerId);
            a = project.getAttributes(containerId);
            cacheAttributes(containerId, a);
        } else {
            LOGGER.log(Level.FINER, "Cache hit for GuiContainer {0}", containerId);
        }
        int[] path = a.path;
        List<Integer> p = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.length; i++) {
            p.add(path[i]);
            sb.append(path[i]);
        }
        LOGGER.log(Level.FINE, "Path for GuiContainer {0}: {1}", new Object[] {containerId, sb.toString()});
        return p;
    }

    /**
     * Returns the final connection target of a (multi) connection.
     *
     * @param connSrc
     *            ID of the connection source container.
     * @return the ID of the final link target.
     * @throws NoSuchGuiContainerException
     */
    public int getFinalLinkedGuiContainer(int connSrc) throws NoSuchGuiContainerException {
        return getInfo(connSrc).finalLinkTarget;
    }

    /**
     * The second-to-last path element is taken as the parent, so the path ends with the container
     * itself. For example, path {5, 12, 40} gives 12. A null path or one of length 0 or 1 gives
     * -1.
     */
    public int getParentGuiContainer(int containerId) throws NoSuchGuiContainerException {
        GuiContainerAttributes info = getInfo(containerId);

        if (info.path == null || info.path.length <= 1) {
            return -1;
        }
        return info.path[info.path.length - 2];
    }

    /**
     * Walks up until a container whose raw property type is "Device". At the top, the parent is
     * -1, getInfo(-1) throws, and the catch turns that into -1.
     */
    public int getParentDeviceGuiContainer(int containerId) {
        try {
            GuiContainerAttributes info = getInfo(containerId);
            if (info.rawPropertyTypeName.equals("Device")) {
                return containerId;
            }
            return getParentDeviceGuiContainer(getParentGuiContainer(containerId));
        } catch (NoSuchGuiContainerException e) {
            return -1;
        }
    }

    /**
     * Returns the array held by the cached attributes, so changing it changes the cache entry.
     */
    public int[] getChildren(int containerId) throws NoSuchGuiContainerException {
        GuiContainerAttributes info = getInfo(containerId);
        return info.children;
    }

    public SelectionCapabilities getSelectionCapabilities(List<Integer> containerIds) {
        return GuiContainerAttributeHelper.getSelectionCapabilities(getInfos(containerIds), getTrashMap(), getRogueDeviceMap());
    }

    /**
     * Returns the tree below the GuiContainer represented by the given ID.
     *
     * @param containerId
     *            ID of a container.
     * @param noConnTargets
     *            If a connection is part of the tree, no further targets are added to the tree.
     * @param noDrawingElems
     *            No drawing elements are considered.
     * @param maxDepth
     *            Specifies the maximum length of a path in the tree.
     * @return The GuiContainerTreeInfo describing the tree.
     * @throws NoSuchGuiContainerException
     */
    public GuiContainerTreeInfo getTreeInfo(int containerId, boolean noConnTargets, boolean noDrawingElems, int maxDepth)
        throws NoSuchGuiContainerException {
        // The whole subtree is cached under the map lock, so getChildAttributes, which also locks
        // the map, never sees a partly cached tree.
        if (maxDepth < 1) {
            throw new IllegalArgumentException("Depth must be 1 or greater");
        }
        GuiContainerTreeInfo treeInfo = project.getTreeInfo(containerId, maxDepth, noConnTargets, noDrawingElems);
        synchronized (infosById) {
            addSubtreeNodesToChache(treeInfo);
        }
        return treeInfo;
    }

    /**
     * Adds all Attributes of the containers referenced by a GuiContainerTreeInfo tree structure to the cache.
     */
    private void addSubtreeNodesToChache(GuiContainerTreeInfo treeInfo) {
        // Recursion ends at nodes whose children are null.
        cacheAttributes(treeInfo.guiContainer, treeInfo.attributes);
        if (treeInfo.children != null) {
            for (GuiContainerTreeInfo ti : treeInfo.children) {
                addSubtreeNodesToChache(ti);
            }
        }
    }

    /**
     * Gets the attributes of the children of the given container.
     *
     * @param containerId
     *            ID of a container.
     * @param withDrawingElements
     *            False to filter drawing elements.
     * @param propertyType
     *            filter for property type. If null or empty, no property types are filtered.
     * @return The attributes of the children of the given container filtered by the specified criteria.
     * @throws NoSuchGuiContainerException
     */
    public GuiContainerAttributes[] getChildAttributes(
        int containerId, boolean withDrawingElements, String propertyType)
        throws NoSuchGuiContainerException {

        // Filters on propertyTypeName, not rawPropertyTypeName. Invalid child IDs are dropped by
        // getInfos, so the result can be shorter than the child list.
        boolean noPropertyTypeFilter = propertyType == null || propertyType.length() == 0;
        synchronized (infosById) {
            GuiContainerAttributes ca = getInfo(containerId);

            List<Integer> ids = new ArrayList<Integer>();

            for (int id : ca.children) {
                ids.add(id);
            }

            List<GuiContainerAttributes> attributes = getInfos(ids);
            List<GuiContainerAttributes> ret = new ArrayList<GuiContainerAttributes>();

            for (GuiContainerAttributes a : attributes) {

                boolean matchesPropertyType = noPropertyTypeFilter ? true : a.propertyTypeName.equals(propertyType);

                boolean showDrawingElements = withDrawingElements ? true : !GuiContainerAttributeHelper.isDrawingElementFlag(a
                    .attributeFlags);
                if (matchesPropertyType && showDrawingElements) {
                    ret.add(a);
                }
            }
            return ret.toArray(new GuiContainerAttributes[ret.size()]);
        }
    }

    /**
     * Duplicates are detected by equals. The fire methods iterate over a copy, so a listener may
     * add or remove itself during notification.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!propertyChangeListeners.contains(listener)) {
            propertyChangeListeners.add(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.remove(listener);
    }

    public void addGuiContainerListener(GuiContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
        }
    }

    public void removeGuiContainerListener(GuiContainerListener listener) {
        containerListeners.remove(listener);
    }

    /**
     * Returns null on a miss and never calls the remote project.
     */
    public GuiContainerAttributes getCachedInfo(int containerId) {
        return infosById.get(containerId);
    }

    /**
     * Gets the attributes of the given container.
     *
     * @param containerId
     *            ID of a container.
     * @return The attributes of the given container.
     * @throws NoSuchGuiContainerException
     */
    public GuiContainerAttributes getInfo(int containerId) throws NoSuchGuiContainerException {
        // Negative IDs are rejected before any cache or remote access. -1 is the value the parent
        // lookups return for "none". Two threads missing the same ID may both fetch it, and the
        // later put wins.
        if (containerId < 0) {
            LOGGER.fine("Invalid GuiContainer ID");
            throw new NoSuchGuiContainerException("Invalid GuiContainer ID", containerId);
        }
        GuiContainerAttributes a = getCachedInfo(containerId);
        if (a == null) {
            LOGGER.log(Level.FINER, "Cache miss for GuiContainer {0}", containerId);
            a = project.getAttributes(containerId);
            cacheAttributes(containerId, a);
        } else {
            LOGGER.log(Level.FINER, "Cache hit for GuiContainer {0}", containerId);
        }
        return a;
    }

    /**
     * Gets the attributes of the given containers.
     *
     * @param containerIds
     *            a list of container IDs.
     * @return The attributes of the given container. If one or more of the container IDs were invalid, the list contains fewer
     *         elements.
     */
    public List<GuiContainerAttributes> getInfos(List<Integer> containerIds) {
        // The result is not in input order. Cache hits come first, in input order, followed by
        // remote results in the order returned. Fetched entries are cached under the ID they
        // carry, not the requested one.
        List<GuiContainerAttributes> out = new ArrayList<GuiContainerAttributes>();
        List<Integer> idsToQuery = new ArrayList<Integer>();
        for (Integer id : containerIds) {
            GuiContainerAttributes attr = getCachedInfo(id);
            if (attr != null) {
                out.add(attr);
            } else {
                idsToQuery.add(id);
            }
        }
        if (!idsToQuery.isEmpty()) {
            int[] ids = new int[idsToQuery.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = idsToQuery.get(i);
            }
            GuiContainerAttributes[] attrs = project.getAttributeList(ids);
            StringBuilder sb = new StringBuilder("CORBA request for attributes. GuiContainers =");
            for (int i = 0; i < attrs.length; i++) {
                cacheAttributes(new Integer(attrs[i].guiContainer), attrs[i]);
                out.add(attrs[i]);
                sb.append(" ").append(attrs[i].guiContainer);
            }
            if (attrs.length > 0) {
                LOGGER.fine(sb.toString());
            }
        }
        return out;
    }

    /**
     * Retrieves GuiContainerAttributes for all GuiContainers that are referenced within a RemoteGuiEvent structure.
     *
     * @param events
     *            to find GuiContainerAttributes For.
     * @return a Map which maps all GuiContainer IDs to their respective GuiContainerAttributes.
     */
    public Map<Integer, GuiContainerAttributes> getInfos(RemoteGuiContainerEvent[] events) {
        // Duplicate container IDs collapse to one map entry. IDs with no attributes are absent
        // from the map.
        List<Integer> ids = new ArrayList<Integer>();
        for (RemoteGuiContainerEvent event : events) {
            ids.add(event.guiContainer);
        }

        List<GuiContainerAttributes> allGuiContainersInEvent = getInfos(ids);
        Map<Integer, GuiContainerAttributes> idAttrMappings =
            new HashMap<Integer, GuiContainerAttributes>();

        for (GuiContainerAttributes guiContainerAttrs : allGuiContainersInEvent) {
            idAttrMappings.put(guiContainerAttrs.guiContainer, guiContainerAttrs);
        }

        return idAttrMappings;

    }

    /**
     * Checks if the given selection of containers can be pasted as a link.
     *
     * @param containerIds
     *            A list of container IDs.
     * @return <code>True</code> if all containers can be pasted as a link.
     */
    public boolean canBePastedAsLink(List<Integer> containerIds) {
        List<GuiContainerAttributes> infos = getInfos(containerIds);

        for (GuiContainerAttributes ca : infos) {
            if (GuiContainerAttributeHelper.isConnection(ca.guiContainer)
                || GuiContainerAttributeHelper.isDrawingElement(ca.guiContainer)) {
                return false; // do not allow linking of connections and drawing elements
            }
        }

        // An empty selection, or one whose IDs are all unknown, cannot be pasted.
        if(infos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if we can create a property to the selected container
     * @return true if property creation can be done, false otherwise.
     */
    public boolean canCreateProperty(int containerId) {
        // Requires a non-empty raw property type and the Operational state. An unknown container
        // gives false after printing the stack trace.
        try {
            String propertyTypeString = getInfo(containerId).rawPropertyTypeName;
            boolean isOperational = (getOperState(containerId) == Device.OperationalState.Operational);
            return (propertyTypeString.length() > 0 && isOperational);    
        } catch (NoSuchGuiContainerException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void fireContainerEvents(RemoteGuiContainerEvent[] events) {
        if (containerListeners == null) {
            return;
        }

        // Works on a copy of the listener list. One listener's exception does not stop the others.
        for (GuiContainerListener listener : new ArrayList<GuiContainerListener>(containerListeners)) {
            try {
                listener.remoteGuiContainerEvent(events);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void firePropertyChangeEvents(RemotePropertyChangeEvent[] events) {

        if (propertyChangeListeners == null) {
            return;
        }

        for (RemotePropertyChangeEvent event : events) {
            // FREE_MODE events only update free mode and are never forwarded to listeners. Their
            // new value must hold a Boolean.
            if (event.propertyName.equals("FREE_MODE")) {
                setFreeMode((Boolean) AnyHelper.getAny(event.newValue));
            } else {
                PropertyChangeEvent ev =
                    new PropertyChangeEvent(new Integer(event.source), event.propertyName, AnyHelper.getAny(event.oldValue),
                        AnyHelper.getAny(event.newValue));

                for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(propertyChangeListeners)) {
                    try {
                        listener.propertyChange(ev);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public synchronized boolean isFreeMode() {
        return freeMode;
    }

    /**
     * Final, because the constructor calls it. The listener is notified on every call, even
     * without a change, while the lock on this is held. The old value is always the string "true",
     * so only the new value carries information.
     */
    public final synchronized void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
        if (licenseChangedListener != null) {
            licenseChangedListener.propertyChange(new PropertyChangeEvent(this, "FREE_MODE", "true",
                this.freeMode));
        }
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null disables
     * notification.
     */
    public void registerLicenseChangedListener(PropertyChangeListener listener) {
        this.licenseChangedListener = listener;
    }

    /**
     * Tries to add a log message to the remote project, but swallows any errors resulting from it.
     *
     * @param mainKey
     *            key of the usage log entry.
     * @param params
     *            any parameters of the entry.
     */
    public static void safeAddUsageLog(String mainKey, String... params) {
        // With no instance, the resulting exception is caught and printed like any other. A null
        // params array becomes an empty one.
        try {
            if (params == null) {
                params = new String[0];
            }
            instance().getRemoteProject().addUsageLogEntry(mainKey, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches event batches by callback ID and processes them on the single worker thread.
     */
    class RemoteGuiEventCallbackReceiver extends CallbackReceiver<RemoteGuiEvent> {

        @Override
        protected RemoteGuiEvent[] receiveCBImpl(String cbID) throws Exception {
            return project.receiveGuiEvents(cbID);
        }

        @Override
        protected void processCB(final RemoteGuiEvent[] events) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, "Received events: {0}", events.length);
            }

            // The batch is handed to the worker and this method returns, so batches are processed
            // in arrival order.
            guiEventThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "Processing events: {0}", events.length);
                    }
                    List<Object> eventList = new ArrayList<Object>();
                    Set<Integer> removedContainers = new HashSet<Integer>();

                    /**
                     * Find all removed GuiContainers in received event(s)
                     */
                    for (int i = 0; i < events.length; i++) {
                        RemoteGuiEvent eventToProcess = events[i];
                        // The union accessor throws when the event holds the other kind, and the
                        // empty catch skips it.
                        try {
                            RemoteGuiContainerEvent containerEvent = eventToProcess.containerEvent();
                            if (containerEvent.action == RemoteGuiContainerEventAction.RGC_REMOVE) {
                                removedContainers.add(containerEvent.guiContainer);
                            }
                        } catch (Exception e) {
                        }
                    }

                    /**
                     * Process all events; property changes of removed GuiContainers are not forwarded
                     */
                    for (int i = 0; i < events.length; i++) {
                        RemoteGuiEvent event = events[i];
                        LOGGER.log(Level.FINE, "   Event type {0}", event.discriminator());
                        try {
                            LOGGER.finer("   processing RemoteGuiContainerEvent");
                            RemoteGuiContainerEvent containerEvent = event.containerEvent();
                            eventList.add(containerEvent);
                            // The parent's entry is dropped because its children changed. For a
                            // removal, the container's own entry is dropped too.
                            infosById.remove(Integer.valueOf(containerEvent.parent));

                            if (containerEvent.action == RemoteGuiContainerEventAction.RGC_REMOVE) {
                                infosById.remove(Integer.valueOf(containerEvent.guiContainer));
                            }
                            LOGGER.finer("   processed");
                        } catch (Exception e) {
                        }

                        try {
                            LOGGER.finer("   processing PropertyChangeEvent");
                            RemotePropertyChangeEvent propertyChangeEvent = event.propertyChangeEvent();

                            if (!removedContainers.contains(propertyChangeEvent.source)) {
                                eventList.add(propertyChangeEvent);
                            }

                            // The source's entry is invalidated even when its event is not
                            // forwarded.
                            infosById.remove(Integer.valueOf(propertyChangeEvent.source));

                            // A VLAN change clears the whole cache. One synthetic change event is
                            // added for each container cached at that moment.
                            if (propertyChangeEvent.propertyName.equals("GuiContainer.vlans")) {
                                clearCacheAfterVlanChange(eventList, propertyChangeEvent.propertyName,
                                    propertyChangeEvent.oldValue, propertyChangeEvent.newValue);
                            }
                            LOGGER.finer("   processed");
                        } catch (Exception e) {
                        }

                    }
                    LOGGER.finer("Fire events");
                    fireEvents(eventList);
                    LOGGER.finer("Finished");

                }
            });
        }

        private void clearCacheAfterVlanChange(List<Object> events, String propertyName, Any oldValue, Any newValue) {
            for(GuiContainerAttributes attrs : new ArrayList<GuiContainerAttributes>(infosById.values())) {
                // one property change event for every cached container
                events.add(new RemotePropertyChangeEvent(attrs.guiContainer, propertyName, oldValue, newValue));
            }
            infosById.clear();
        }

        private void fireEvents(List<Object> events) {
            // toArray into a typed array throws ArrayStoreException when an element has the other
            // type. That is how a sequence's kind is detected, so each sequence must hold a single
            // event type. An empty sequence reaches both kinds of listener as an empty array.
            EventSeparator es = new EventSeparator(events);
            List<?> eventsAsList;
            while ((eventsAsList = es.getNextSequence()) != null) {
                try {
                    RemoteGuiContainerEvent[] gce =
                        eventsAsList.toArray(new RemoteGuiContainerEvent[eventsAsList.size()]);
                    fireContainerEvents(gce);
                } catch (ArrayStoreException e) {
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                try {
                    RemotePropertyChangeEvent[] rce =
                        eventsAsList.toArray(new RemotePropertyChangeEvent[eventsAsList.size()]);
                    firePropertyChangeEvents(rce);
                } catch (ArrayStoreException e) {
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        @Override
        protected void unregisterImpl(String cbID) throws Exception {
            // Stops event delivery for this callback ID on the remote project.
            project.stopGuiEvents(cbID);
        }
    }
}
