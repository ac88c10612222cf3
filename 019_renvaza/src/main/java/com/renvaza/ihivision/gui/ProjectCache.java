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
import java.util.Iterator;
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
 * A client side cache of the server side CORBA project object {@link RemoteProject}. <br/>
 * <br/><br/>
 * Provides following functionality:<br/>
 * <ul><li>
 * Returns the {@link GuiContainerAttributes} of GuiContainers and their children,
 * read from the cache or requested from the server.<br/>
 * </li>
 * <li> Listens to events related to the current opened project and forwards them to
 * registered {@link GuiContainerListener}s and {@link PropertyChangeListener}s. <br/>
 * </li>
 * <li> This class contains a {@link RemoteGuiEventCallbackReceiver} <br/>
 * for server side events bound to the current opened project. <br/>
 * </li></ul>
 * @see RemoteProject
 */
public class ProjectCache implements Releasable {
    /**
     * This is set by createInstance and cleared by release. While it is set, createInstance
     * throws.
     */
    private static ProjectCache instance;

    /**
     * Thread Pool for incoming GUI events.
     * To keep events processed order, too.
     */
    private final ExecutorService guiEventThreadPool;
    /**
     * Property change listener list.
     */
    private List<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();
    /**
     * Container listener list.
     */
    private List<GuiContainerListener> containerListeners = new ArrayList<GuiContainerListener>();
    /**
     * The Root Node GC ID.
     */
    private final int rootNode;
    /**
     * The GuiContainer ID of the new devices folder.
     */
    private final int newDevicesMap;
    /**
     * The global GUI Level Trash Can ID.
     */
    private final int trashMap;
    /**
     * The global GUI Level Rogue Devices section ID.
     * {@link ProjectCache#getRogueDeviceMap()}.
     */
    private final int rogueDeviceMap;

    //should probably be a IntHashMap
    private final Map<Integer, GuiContainerAttributes> infosById =
        Collections.synchronizedMap(new HashMap<Integer, GuiContainerAttributes>());
    private RemoteProject project;

    /**
     * @return The current instance, or null if none has been created.
     */
    public static ProjectCache instance() {
        return instance;
    }

    public static void createInstance(RemoteProject project) {
        if (instance != null) {
            throw new IllegalArgumentException("Another instance is already running");
        }
        instance = new ProjectCache(project);
    }

    @Override
    public void release(final ReleaseContext context) {
        // This always releases the static instance, whatever object it is called on. Unregistering
        // is skipped when the context reports SaveNotPossible. Failures are swallowed so that pool
        // shutdown and clearing still happen.
        if (instance != null) {
            if (!context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
                try {
                    instance.cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {
                        public void handleThrowable(Throwable th) throws Throwable {
                            LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(th));
                        }
                    });
                } catch (Throwable thr) {
                    //try to release everything else, although release failed...
                }
            }
            try {
                // shutdownNow drops queued event batches and interrupts the one running.
                instance.guiEventThreadPool.shutdownNow();
            } catch (Throwable thr) {
                //silence
            }
            // The fire methods check for null, so a batch still running stops delivering events.
            // Adding or removing a listener after this throws NullPointerException.
            instance.propertyChangeListeners = null;
            instance.containerListeners = null;
            instance = null;
        }
    }

    public RemoteProject getRemoteProject() {
        return project;
    }

    /**
     * @param project The {@link RemoteProject} which represents
     * currently opened project.
     */
    private ProjectCache(RemoteProject project) {
        this.project = project;

        ThreadFactory threadFactory = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, ProjectCache.class.getSimpleName());
            }
        };
        // A single worker thread runs every batch from processCB one after another, in arrival
        // order. Tasks passed to execute() share this queue, so a long task delays event handling.
        guiEventThreadPool = Executors.newFixedThreadPool(1, threadFactory);

        // FREE Mode
        LicenseManagerStatusData lmStatus = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(
            CosNamingHelper.getORB()).getStatusData();
        // oem is "ConneXiumNetMgr" AND licensingType is "LT_Unlicensed" -> activate free mode
        setFreeMode(IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance()
            == IndHiVisionConstants.OemInstance.ConneXiumNetMgr
            && lmStatus.licensingType == LicensingType.LT_Unlicensed);

        // The handler rethrows every failure, so a failed registration escapes the constructor.
        // createInstance then leaves instance null. An aged-out receiver prints its message to
        // stderr before the rethrow.
        cbReceiver.register(new com.renvaza.common.utils.callback.CallbackReceiver.ExceptionHandler() {
            public void handleThrowable(Throwable th) throws Throwable {
                if (th instanceof CbReceiverAgedOutCorbaException) {
                    System.err.println(((CbReceiverAgedOutCorbaException) th).message);
                }
                throw th;
            }
        });
        // These ids are read once at construction. Later server-side changes to them are not
        // picked up.
        this.rootNode = project.getRootNode();
        this.trashMap = project.getUnusedDevicesMap();
        this.newDevicesMap = project.getNewDevicesMap();
        this.rogueDeviceMap = project.getRogueDeviceMap();
    }

    /**
     * Allows to execute threaded tasks onto internal thread pool.
     * @param task The Task which should be executed parallel.
     */
    public void execute(Runnable task) {
        // The task shares the single event thread, so it runs after any queued event batches.
        guiEventThreadPool.execute(task);
    }

    /**
     * @param guiContainer A GuiContainer id.
     * @return The operational state of the device represented by the GuiContainer with an id paramter <code>guiContainer</code>.
     * @throws NoSuchGuiContainerException If the specified GuiContainer id is unknown to the server.
     * @see Device.OperationalState
     */
    public Device.OperationalState getOperState(int guiContainer) throws NoSuchGuiContainerException {
        // operState is used as an index into the enum constants. A value outside their range
        // throws ArrayIndexOutOfBoundsException.
        return Device.OperationalState.values()[getInfo(guiContainer).operState];
    }

    /**
     * put returns the previous value. Only ids new to the cache are logged, and a replaced entry
     * is overwritten silently.
     */
    private void cacheAttributes(Integer key, GuiContainerAttributes value) {
        if (infosById.put(key, value) == null) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, "Cache Attributes {0}, {1}", new Object[] {value.guiContainer, value.label});
            }
        }
    }

    /**
     * @return The GuiContainer ID which represents the root node element
     */
    public int getRootNode() {
        return rootNode;
    }

    /**
     * @return The GuiContainer ID of the subfolder for newly discovered devices.
     */
    public int getNewDevicesMap() {
        return newDevicesMap;
    }

    /**
     * @return The GuiContainer ID of the GUI Level Trash Can
     */
    public int getTrashMap() {
        return trashMap;
    }
    /** Get the GUI ID for the RogueDevices subfolder node.
     * @return The ID of the subnode RogueDevices.
     */
    public int getRogueDeviceMap() {
        return rogueDeviceMap;
    }

    /**
     * @param guiContainer A GuiContainer Id.
     * @return The route of folders, beginning from root node to provided GuiContainer Id
     * {@link ProjectCache#getRootNode()}.
     * @throws NoSuchGuiContainerException If the specified GuiContainer id is unknown to the server.
     */
    public List<Integer> getPathToGuiContainer(int guiContainer) throws NoSuchGuiContainerException {
        GuiContainerAttributes info = getCachedInfo(guiContainer);

        if (info == null) {
            LOGGER.log(Level.FINER, "Cache miss for GuiContainer {0}", guiContainer);
            info = project.getAttributes(guiContainer);
            cacheAttributes(guiContainer, info);
        } else {
            LOGGER.log(Level.FINER, "Cache hit for GuiContainer {0}", guiContainer);
        }
        // The path is root first and the container last, for example {1, 7, 42}.
        int[] path = info.path;

        List<Integer> resPath = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.length; i++) {
            resPath.add(path[i]);
            sb.append(path[i]);
        }
        // The ids are appended with no separator, so {1, 7, 42} logs as "1742".
        LOGGER.log(Level.FINE, "Path for GuiContainer {0}: {1}", new Object[] {guiContainer, sb.toString()});
        return resPath;
    }

    /**
     * @param guiContainer
     * @return The final link target of the GuiContainer.
     * @throws NoSuchGuiContainerException
     */
    public int getFinalLinkedGuiContainer(int guiContainer) throws NoSuchGuiContainerException {
        return getInfo(guiContainer).finalLinkTarget;
    }

    /**
     * The parent is taken from the path of the GuiContainer.
     * @param guiContainer
     * @return The parent GC. -1 if none.
     */
    public int getParentGuiContainer(int guiContainer) throws NoSuchGuiContainerException {
        GuiContainerAttributes info = getInfo(guiContainer);
        // The path runs from the root to the container itself, so the element before last is the
        // parent. For example, path {1, 7, 42} gives 7. A path of length 0 or 1 gives -1.
        if ((info.path != null) && (info.path.length > 1)) {
            return info.path[info.path.length - 2];
        }
        return -1;
    }

    /**
     *
     * @param guiContainer
     * @return The ID of the GuiContainer itself or of its nearest ancestor with the rawPropertyTypeName
     * "Device", or -1 if there is none.
     */
    public int getParentDeviceGuiContainer(int guiContainer) {
        // This walks up the path recursively. Above the root, getParentGuiContainer gives -1,
        // getInfo(-1) throws, and the result is -1.
        try {
            GuiContainerAttributes info = getInfo(guiContainer);

            if (info.rawPropertyTypeName.equals(Device.class.getSimpleName())) {
                return guiContainer;
            }
            return getParentDeviceGuiContainer(getParentGuiContainer(guiContainer));
        } catch (NoSuchGuiContainerException ex) {
            return -1;
        }
    }

    /**
     * @param guiContainer A GuiContaier Id.
     * @return An int Array which contains all children connected to the provided GuiContaier Id.
     * @throws NoSuchGuiContainerException If the specified GuiContainer id is unknown to the server.
     */
    public int[] getChildren(int guiContainer) throws NoSuchGuiContainerException {
        GuiContainerAttributes info = getInfo(guiContainer);
        return info.children;
    }

    /**
     * @param guiContainers A collection of GuiContainer id's.
     * @return Informations of certain device groups bound to these containers
     * (how many deletable, IP devices, in-band devices, operationale devices, unlicenced, unmanaged, chassis,
     * connections, folders, trash map, rogue devices map, ...).
     */
    public SelectionCapabilities getSelectionCapabilities(List<Integer> guiContainers) {
        List<GuiContainerAttributes> infos = getInfos(guiContainers);
        return GuiContainerAttributeHelper.getSelectionCapabilities(infos, this.getTrashMap(), this.getRogueDeviceMap());
    }

    /**
     * @param guiContainer A GuiContainer id.
     * @param withProperties True will get additional properties (from {@link GuiContainerTreeInfo})
     * of the provided GuiContainer id.
     * @param withDrawingElements True to include drawing elements.
     * @param depth Specifies the tree info depth.
     * @return A subtree info corresponding to the GuiContainer id with given information resolution.
     * @throws NoSuchGuiContainerException Occurs if GuiContainer is unknown.
     */
    public GuiContainerTreeInfo getTreeInfo(int guiContainer, boolean withProperties, boolean withDrawingElements,
        int depth) throws NoSuchGuiContainerException {
        if (depth < 1) {
            throw new IllegalArgumentException("Depth must be 1 or greater");
        }
        // Depth is checked above, so the server is never asked for a depth below 1.
        GuiContainerTreeInfo node = project.getTreeInfo(guiContainer, depth, withProperties, withDrawingElements);
        // A synchronizedMap locks on itself. Holding that lock makes the whole subtree insert one
        // step to other map users, including evictions on the event thread.
        synchronized (infosById) {
            addSubtreeNodesToChache(node);
        }

        return node;
    }

    /**
     * A node whose children are null is a leaf or lies at the depth limit. Recursion stops there.
     */
    private void addSubtreeNodesToChache(GuiContainerTreeInfo node) {
        cacheAttributes(new Integer(node.guiContainer), node.attributes);
        if (node.children != null) {
            for (GuiContainerTreeInfo child: node.children) {
                addSubtreeNodesToChache(child);
            }
        }
    }

    /**
     * Gets the children information of the provided GuiContainer id.
     * @param guiContainer A GuiContainer id.
     * @param withDrawingElements Filter option, true if you want to get drawing elements information too.
     * @param propertyTypeNameFilter Filter option, ignored if null or empty.
     * @return An array of {@link GuiContainerAttributes}. Its Guicontainer's are filter depending on the parameters.
     * @throws NoSuchGuiContainerException Occurs if GuiContainer is unknown.
     */
    public GuiContainerAttributes[] getChildAttributes(int guiContainer, boolean withDrawingElements,
        String propertyTypeNameFilter) throws NoSuchGuiContainerException {
        // A null or empty filter accepts every property type.
        boolean any = (propertyTypeNameFilter == null || propertyTypeNameFilter.length() == 0);
        // The lock is held across any server call made by getInfo and getInfos. Cache eviction for
        // incoming events waits until this method returns.
        synchronized (infosById) {
            // get node from cache or from server
            GuiContainerAttributes info = getInfo(guiContainer);
            List<Integer> children = new ArrayList<Integer>();
            for (int child : info.children) {
                children.add(child);
            }
            // get all children. if they are not in the cache, get them from the server
            List<GuiContainerAttributes> infos = getInfos(children);
            // filter the children
            List<GuiContainerAttributes> res = new ArrayList<GuiContainerAttributes>();
            for (Iterator<GuiContainerAttributes> it = infos.iterator(); it.hasNext();) {
                GuiContainerAttributes attr = it.next();
                // The filter is matched against propertyTypeName, not rawPropertyTypeName.
                boolean isPtOk = any || attr.propertyTypeName.equals(propertyTypeNameFilter);
                boolean isFlagsOk = withDrawingElements
                    || !GuiContainerAttributeHelper.isDrawingElementFlag(attr.attributeFlags);
                if (isPtOk && isFlagsOk) {
                    res.add(attr);
                }
            }
            return res.toArray(new GuiContainerAttributes[res.size()]);
        }
    }

    /**
     * Adds a PropertyChange listener.
     * Property changes are triggered by some events processed through
     * method {@link RemoteGuiEventCallbackReceiver#processCB(RemoteGuiEvent[])}
     * @param listener The listener which wants to obtain PropertyChange events.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Duplicates are ignored. The list is not synchronized; only firing iterates over a copy.
        if (!propertyChangeListeners.contains(listener)) {
            propertyChangeListeners.add(listener);
        }
    }

    /**
     * Removes a PropertyChange listener.
     * @param listener The listener which does not want to obtain PropertyChange events anymore.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.remove(listener);
    }

    /**
     * Adds a GuiContainer listener.
     * Container events are triggered by some events processed through
     * method {@link RemoteGuiEventCallbackReceiver#processCB(RemoteGuiEvent[])}
     * @param listener The listener which wants to obtain GuiContainer events.
     */
    public void addGuiContainerListener(GuiContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
        }
    }

    /**
     * Removes a GuiContainer listener.
     * @param listener The listener which does not want to obtain GuiContainer events anymore.
     */
    public void removeGuiContainerListener(GuiContainerListener listener) {
        containerListeners.remove(listener);
    }

    /**
     * @param guiContainer
     * @return The cached GuiContainerAttributes referenced by a GuiContainer id,
     * if they have been cached before.
     */
    public GuiContainerAttributes getCachedInfo(int guiContainer) {
        return infosById.get(guiContainer);
    }

    /**
     * @param guiContainer
     * @return The GuiContainerAttributes referenced by a GuiContainer id
     * @throws NoSuchGuiContainerException If guiContainer is less 0 or unknown.
     */
    public GuiContainerAttributes getInfo(int guiContainer) throws NoSuchGuiContainerException {
        // Negative ids are rejected without a server call. getParentDeviceGuiContainer relies on
        // this to end at the root.
        if (guiContainer < 0) {
            LOGGER.fine("Invalid GuiContainer ID");
            throw new NoSuchGuiContainerException("Invalid GuiContainer ID", guiContainer);
        }

        GuiContainerAttributes info = getCachedInfo(guiContainer);

        if (info == null) {
            LOGGER.log(Level.FINER, "Cache miss for GuiContainer {0}", guiContainer);
            // Two threads missing the same id may both fetch it. The later put wins.
            info = project.getAttributes(guiContainer);
            cacheAttributes(guiContainer, info);
        } else {
            LOGGER.log(Level.FINER, "Cache hit for GuiContainer {0}", guiContainer);
        }

        return info;
    }

    /**
     * @param guiContainers A collection of GuiContainers
     * @return A list containing all GuiContainerAttributes of the provided guiContainers parameter.
     * All that are in the cache are readed from the cache and all others are readed from the server.
     */
    public List<GuiContainerAttributes> getInfos(List<Integer> guiContainers) {
        // Cache hits come first, then fetched entries in the order the server returns them, so the
        // result does not follow the input order. Empty input makes no server call and returns an
        // empty list.
        List<GuiContainerAttributes> res = new ArrayList<GuiContainerAttributes>();
        List<Integer> toRequest = new ArrayList<Integer>();

        Iterator<Integer> it = guiContainers.iterator();
        while (it.hasNext()) {
            Integer gc = it.next();
            GuiContainerAttributes info = getCachedInfo(gc);
            if (info != null) {
                res.add(info);
            } else {
                toRequest.add(gc);
            }
        }
        if (!toRequest.isEmpty()) {
            // A duplicate uncached id is requested once for each occurrence.
            int[] request = new int[toRequest.size()];
            for (int i = 0; i < request.length; i++) {
                request[i] = toRequest.get(i).intValue();
            }

            GuiContainerAttributes[] infos = project.getAttributeList(request);
            StringBuilder ids = new StringBuilder("CORBA request for attributes. GuiContainers =");
            for (int i = 0; i < infos.length; i++) {
                cacheAttributes(new Integer(infos[i].guiContainer), infos[i]);
                res.add(infos[i]);
                ids.append(" ").append(infos[i].guiContainer);
            }
            if (infos.length > 0) {
                LOGGER.fine(ids.toString());
            }
        }
        return res;
    }

    /**
     * Does the same like <code>{@link #getInfos(List)}</code>.
     * @param events A list of {@link RemoteGuiContainerEvent}s.
     * @return A mapping from GuiContainer ids to its GuiContainerAttributes
     * (obtained by the <code>events</code> guiContainer attribute).
     */
    public Map<Integer, GuiContainerAttributes> getInfos(RemoteGuiContainerEvent[] events) {
        List<Integer> gcs = new ArrayList<Integer>();
        for (RemoteGuiContainerEvent event : events) {
            gcs.add(event.guiContainer);
        }
        List<GuiContainerAttributes> attributes = getInfos(gcs);
        // The map is keyed by container id, so several events for one container share a single
        // entry.
        Map<Integer, GuiContainerAttributes> attributeCache = new HashMap<Integer, GuiContainerAttributes>();
        for (GuiContainerAttributes gca : attributes) {
            attributeCache.put(gca.guiContainer, gca);
        }
        return attributeCache;
    }

    /**
     * Connections and drawing elements can not be pasted as link.
     * @param gcs List of GuiContainer ids.
     * @return True if <code>gcs</code> is not empty and contains no connection and no drawing element.
     */
    public boolean canBePastedAsLink(List<Integer> gcs) {
        List<GuiContainerAttributes> infos = getInfos(gcs);

        for (GuiContainerAttributes info : infos) {
            if (GuiContainerAttributeHelper.isConnection(info.guiContainer)
                || GuiContainerAttributeHelper.isDrawingElement(info.guiContainer)) {
                return false;
            }
        }
        // An empty list, whether from empty input or from no attributes found, cannot be pasted.
        if (infos.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param guiContainer
     * @return True if a property can be created (property type != "", device operational).
     */
    public boolean canCreateProperty(int guiContainer) {
        try {
            GuiContainerAttributes info = getInfo(guiContainer);
            String ptn = info.rawPropertyTypeName;
            boolean isOperational = getOperState(guiContainer) == Device.OperationalState.Operational;
            // getOperState reads the same entry, usually from the cache filled by getInfo just
            // above.
            return !ptn.isEmpty() && isOperational;
        } catch (NoSuchGuiContainerException nex) {
            nex.printStackTrace();
        }
        return false;
    }

    /**
     * Fires the <code>{@link GuiContainerListener#remoteGuiContainerEvent(RemoteGuiContainerEvent[])}</code> method
     * of all registered {@link ProjectCache#containerListeners}.
     * @param events
     */
    private void fireContainerEvents(RemoteGuiContainerEvent[] events) {
        if (containerListeners == null) {
            return;
        }

        // Iterating a copy lets a listener add or remove listeners during the callback. Catching
        // per listener keeps one failure from stopping the rest.
        for (GuiContainerListener l : new ArrayList<GuiContainerListener>(this.containerListeners)) {
            try {
                l.remoteGuiContainerEvent(events);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fires the {@link PropertyChangeListener#propertyChange(PropertyChangeEvent)} method
     * of all registered {@link ProjectCache#propertyChangeListeners}.
     * @param events
     */
    private void firePropertyChangeEvents(RemotePropertyChangeEvent[] events) {
        if (propertyChangeListeners == null) {
            return;
        }
        for (RemotePropertyChangeEvent event : events) {
            // FREE_MODE is not forwarded to property listeners. It goes only through setFreeMode
            // to the license listener. A value that is not a Boolean throws ClassCastException,
            // which ends the rest of this sequence.
            if (event.propertyName.equals("FREE_MODE")) {
                this.setFreeMode((Boolean) AnyHelper.getAny(event.newValue));
            } else {
                PropertyChangeEvent ev =
                    new PropertyChangeEvent(new Integer(event.source), event.propertyName,
                        AnyHelper.getAny(event.oldValue), AnyHelper.getAny(event.newValue));

                // Iterating a copy lets a listener change the listener list during the callback.
                // Catching per listener keeps one failure from stopping the rest.
                for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(propertyChangeListeners)) {
                    try {
                        l.propertyChange(ev);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** True if the application runs in free mode (unlicensed). */
    private boolean freeMode;
    /** Is notified when the free mode is set. */
    private PropertyChangeListener licenseChangedListener;

    /**
     * @see #freeMode.
     * @return True if the free mode is active.
     */
    public synchronized boolean isFreeMode() {
        return freeMode;
    }

    /**
     * @see #freeMode.
     * Fires a <code>{@link PropertyChangeEvent}</code> with some new free mode changes.
     * @param freeMode
     */
    public final synchronized void setFreeMode(boolean freeMode) {
        // The listener runs on the caller's thread while the monitor is held. That thread is the
        // event thread for server changes.
        this.freeMode = freeMode;
        if (licenseChangedListener != null) {
            licenseChangedListener.propertyChange(new PropertyChangeEvent(this, "FREE_MODE",
                "true", this.freeMode));
        }
    }

    /** Sets the listener which is notified on free mode changes.
     * @param listener
     */
    public void registerLicenseChangedListener(PropertyChangeListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops notification.
        licenseChangedListener = listener;
    }

    /**
     * Sets the <code>action</code> and its related <code>params</code>
     * using the CORBA {@link RemoteProject#addUsageLogEntry(String, String[])} method
     * @param action An String identifier that is related to an action.
     * @param params A String Array of additional informations.
     */
    public static void safeAddUsageLog(String action, String... params) {
        try {
            // A null varargs array is replaced so the server always gets an array. When no
            // instance exists, the resulting exception is caught and printed.
            if (params == null) {
                params = new String[0];
            }
            instance().getRemoteProject().addUsageLogEntry(action, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final Logger LOGGER = LogHelper.getMyLogger(ProjectCache.class);

    /**
     * This initializer runs before the constructor body, so the receiver already exists when the
     * constructor registers it. Its methods read project, which the constructor sets before
     * registering.
     */
    private CallbackReceiver<RemoteGuiEvent> cbReceiver = new RemoteGuiEventCallbackReceiver();

    /**
     * Receives the server side events bound to the current opened project
     * from the server object {@link RemoteProject}.
     */
    class RemoteGuiEventCallbackReceiver extends CallbackReceiver<RemoteGuiEvent> {

        /**
         * @param registrationId
         * @return The pending {@link RemoteGuiEvent}s of the registration.
         * @see RemoteProject#receiveGuiEvents(String)
         */
        @Override
        protected RemoteGuiEvent[] receiveCBImpl(String registrationId) throws Exception {
            return project.receiveGuiEvents(registrationId);
        }

        /**
         * Processes events delivered trough a callback.
         *
         * First all given events are bundled to one eventList
         * and the cache is invalidated for the affected nodes.
         * The eventList is then fired to all Listeners.
         *
         * @param events events from callback
         */
        @Override
        protected void processCB(final RemoteGuiEvent[] events) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, "Received events: {0}", events.length);
            }

            // processCB returns at once; the batch is handled later on the single event thread.
            guiEventThreadPool.execute(new Runnable() {
                public void run() {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "Processing events: {0}", events.length);
                    }

                    // contains all events which have to be fired
                    List eventList = new ArrayList();

                    // collect alle deleted nodes to they can ignored later on (see below)
                    Set<Integer> deletedNodes = new HashSet<Integer>();
                    // This first pass collects the ids removed anywhere in the batch. A property
                    // event is then dropped even when its RGC_REMOVE comes later in the same
                    // batch. For an event of another kind, the union accessor throws, and that is
                    // skipped on purpose.
                    for (int i = 0; i < events.length; i++) {
                        RemoteGuiEvent event = events[i];
                        try {
                            RemoteGuiContainerEvent e = event.containerEvent();
                            if (e.action == RemoteGuiContainerEventAction.RGC_REMOVE) {
                                deletedNodes.add(e.guiContainer);
                            }
                        } catch (Exception ex) {
                            // If the type of the event is not a RemoteGuiContainerEvent
                            // this exception will be thrown. That's not an error
                            // but a normal situation.
                        }
                    }

                    // first invalidate the cache
                    for (int i = 0; i < events.length; i++) {
                        RemoteGuiEvent event = events[i];
                        LOGGER.log(Level.FINE, "   Event type {0}", event.discriminator());

                        try {
                            LOGGER.finer("   processing RemoteGuiContainerEvent");
                            // Events are appended in batch order, so listeners get them in the
                            // order the server sent them. The parent's entry is evicted because
                            // its children array may have changed.
                            RemoteGuiContainerEvent e = event.containerEvent();

                            // no processing here
                            eventList.add(e);

                            // due to the probably changed children of the node
                            // associated to parent
                            infosById.remove(e.parent);
                            // if the node associated to guiContainer has been removed,
                            // clean the cache
                            if (e.action == RemoteGuiContainerEventAction.RGC_REMOVE) {
                                infosById.remove(e.guiContainer);
                            }

                            LOGGER.finer("   processed");
                        } catch (Exception ex) {
                            // If the type of the event is not a RemoteGuiContainerEvent
                            // this exception will be thrown. That's not an error
                            // but a normal situation.
                        }

                        try {
                            LOGGER.finer("   processing PropertyChangeEvent");
                            RemotePropertyChangeEvent e = event.propertyChangeEvent();

                            // This code ignores the RemotePropertyChangeEvent
                            // if there exists a corresponding RemoteGuiContainerEvent
                            // with the remove flag.
                            if (!deletedNodes.contains(e.source)) {
                                // The cache entry is evicted even when the event itself is
                                // dropped.
                                eventList.add(e);
                            }

                            // refresh the cache for the changed node
                            infosById.remove(e.source);

                            // A VLAN change clears the whole cache. It also queues one synthetic
                            // property event for every container that was cached, after the real
                            // event.
                            if (e.propertyName.equals("GuiContainer.vlans")) {
                                clearCacheAfterVlanChange(eventList, e.propertyName, e.oldValue, e.newValue);
                            }

                            LOGGER.finer("   processed");
                        } catch (Exception ex) {
                            // If the type of the event is not a RemotePropertyChangeEvent
                            // this exception will be thrown. That's not an error
                            // but a normal situation.
                        }
                    }

                    // fire the event to all registered listeners
                    LOGGER.finer("Fire events");
                    // Events fire only after all invalidation is done, so a listener that reads
                    // the cache gets fresh data from the server.
                    fireEvents(eventList);
                    LOGGER.finer("Finished");
                }
            });
        }

        /**
         * Generates a PropertyChange event for each cached gui container with the given
         * property values, in order to refresh the view afterwards within {@link #fireEvents(List)},
         * and clears the whole cache.
         *
         * @param eventList All events which have to be fired to all registered listeners
         * @param propertyName Name of the property
         * @param oldValue Old vlan settings (before the change was performed)
         * @param newValue New vlan settings (after the change was performed)
         */
        private void clearCacheAfterVlanChange(List eventList, String propertyName, Any oldValue, Any newValue) {
            // Copying the values goes through the synchronized collection's toArray, so the
            // snapshot is taken under the map's lock.
            for (GuiContainerAttributes ga : new ArrayList<GuiContainerAttributes>(infosById.values())) {
                RemotePropertyChangeEvent e =
                    new RemotePropertyChangeEvent(ga.guiContainer, propertyName, oldValue, newValue);
                eventList.add(e);
            }

            infosById.clear();
        }

        /**
         * Fires the events, separated into sequences of the same event type.
         * @param eventList
         */
        private void fireEvents(List eventList) {
            // Each same-type sequence is tried as both array types. toArray into the wrong element
            // type throws ArrayStoreException, and that picks which fire method gets the sequence.
            EventSeparator eSep = new EventSeparator(eventList);
            List l = null;

            while ((l = eSep.getNextSequence()) != null) {
                try {
                    //try to convert the elements to generic RemoteGuiContainerEvents.
                    RemoteGuiContainerEvent[] containerEvents =
                        (RemoteGuiContainerEvent[]) l.toArray(new RemoteGuiContainerEvent[l.size()]);
                    //fires the container event
                    //if the conversion from List to RemoteGuiContainerEvent[] is not possible...
                    //throw an ArrayStorException.
                    fireContainerEvents(containerEvents);
                } catch (ArrayStoreException ase) {
                    // the sequence holds the other event type
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                try {
                    //try to convert the elements to generic RemotePropertyChangeEvent's.
                    RemotePropertyChangeEvent[] propChangeEvents =
                        (RemotePropertyChangeEvent[]) l.toArray(new RemotePropertyChangeEvent[l.size()]);
                    //fires the property change event
                    //if the conversion from List to RemotePropertyChangeEvent[] is not possible...
                    //throw an ArrayStorException.
                    firePropertyChangeEvents(propChangeEvents);
                } catch (ArrayStoreException ase) {
                    // the sequence holds the other event type
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Stops the GUI events of the registration on the server.
         * @param registrationId
         * @throws Exception
         */
        protected void unregisterImpl(String registrationId) throws Exception {
            project.stopGuiEvents(registrationId);
        }
    }
}
