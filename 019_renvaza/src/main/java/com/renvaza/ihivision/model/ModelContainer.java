/*
 * Models one node of a device's property tree on top of Swing's DefaultMutableTreeNode. A node is
 * either a container or a typed property holding a string value, an instance string, a timestamp,
 * polling settings, a history ring buffer, status objects and a small string dictionary. Lookups,
 * get-or-create helpers and removals run under the read or write lock of the current project,
 * which readLock and writeLock fetch from HiVisionModel on every call. Value changes pass through
 * setUserValue, which validates against the PropertyType, writes history rows, recalculates
 * statuses, updates ancestors' bubble-help maps and then notifies property-change listeners;
 * structural changes notify container listeners. The node is also a Pollable handed to the Poller,
 * reacts to its device's state events by walking the tree, and converts to and from management
 * DTOs, keeping a static cache keyed by identity hash.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.WeakReferenceCache;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.poller.PollInfoPrinter;
import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.poller.PollingExecutor;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * The tree shape lives in the inherited parent and children fields; getParentModelContainer and
 * getChildrenList just cast them, so every node linked into the tree is expected to be a
 * ModelContainer. Most methods take the project lock for their whole body and call other locked
 * methods while already holding it, and the setters fire their property-change events while that
 * lock is held.
 */
public class ModelContainer extends DefaultMutableTreeNode implements CallbackDrivenPersistable, Pollable, PropertyChangeListener {

    /**
     * Names passed to firePropertyChange by the setters below, so listeners can tell the events
     * apart; PROPERTY_INITIALIZING is fired by initializingChanged when the device's init state
     * changes.
     */
    public final static String PROPERTY_INSTANCE = "ModelContainer.instance";
    public final static String PROPERTY_VALUE = "ModelContainer.value";
    public final static String PROPERTY_VALUE_LABEL = "ModelContainer.valueLabel";
    public final static String PROPERTY_TIMESTAMP = "ModelContainer.timestamp";
    public final static String PROPERTY_ADJUST_TRAP = "ModelContainer.adjustTrap";
    public final static String PROPERTY_POLLING = "ModelContainer.polling";
    public final static String PROPERTY_POLLING_INTERVAL = "ModelContainer.pollingInterval";
    public final static String PROPERTY_RECORDHISTORY_BUFFERSIZE = "ModelContainer.recordHistoryBufferSize";
    public final static String PROPERTY_INITIALIZING = "Device.initializing";
    public final static String PROPERTY_BUBBLEHELP_PROPERTIES = "ModelContainer.bubbleHelpProperties";
    public final static String PROPERTY_DESCRIPTIONCHANGE = "ModelContainer.descriptionChange";
    /**
     * WLAN_PORT_TYPE, PORT_INTERFACE_TYPE, PORT_REDUNDANCY_TYPE and MODULE_TYPE are compared with
     * property type names by isWlanPort, isPortInterface, isPortRedundancy and isModule further
     * down.
     */
    public final static String GENERIC_PORT_TYPE = "Port";
    public static final String WLAN_PORT_TYPE = "WlanPort";
    public static final String PORT_INTERFACE_TYPE = "PortInterface";
    public static final String PORT_REDUNDANCY_TYPE = "PortRedundancy";
    public static final String MODULE_TYPE = "Module";
    /**
     * Database id; 0 means the node has not been written yet, which is what wasSavedOnDb tests.
     * getId and getDbId both return it, so the polling queue and the persistence callbacks share
     * this one number.
     */
    private long modelContainerId = 0;
    /**
     * When userDefPropertyType is set it takes precedence over propertyType in getType,
     * getPropertyType, getPropertyTypeName and the description methods.
     */
    private PropertyType propertyType = null;
    private UserDefPropertyType userDefPropertyType = null;
    // the string representation of the instance (OID) or the name of an object like a VLAN name.
    private String instance = null;
    // for ascending sorting of the instances.
    private long sortNumber = 0;
    /**
     * Starts empty, so getIntValue, getLongValue and getDoubleValue return 0 until a value
     * arrives. setUserValue validates it; setValue and setAllFromDb assign it as given.
     */
    private String value = "";
    /**
     * Epoch zero marks a value that was never set: isValueUnset tests getTime() == 0 and
     * readAllUnreadProperties tests getNanos() == 0 on this same initial value.
     */
    private Timestamp timestamp = new Timestamp(0);
    // adjust the value(s) if a corresponding trap is received.
    private boolean adjustTrap = false;
    private boolean polling = false;
    /**
     * Stays 60 unless the PropertyType constructor or setAllFromDb replaces it; setPollingInterval
     * changes it at run time and asks the poller to re-check.
     */
    private int pollingInterval = 60;										// default, may be overwritten in the constructor
    /**
     * 0 disables history recording in setUserValue; larger values cap historyValueList, and
     * adjustHistory trims the list when the cap shrinks.
     */
    private int recordHistoryRingbufferSize = 0;
    /**
     * Only the root node normally carries a device; getRootDevice reads it from the topmost
     * ancestor, and setUserDevice registers this node as the device's listener.
     */
    private Device device = null;
    /**
     * Both lists are created lazily and are Vectors, so individual calls are synchronized; the
     * history list is additionally locked as a whole while entries are trimmed or reused.
     */
    private List<ModelStatus> modelStatusList = null;
    private List<HistoryValue> historyValueList = null;
    /**
     * A reference to another node of the same tree; delete() clears every such reference that
     * points at the node being deleted and writes the referrer back to the database.
     */
    private ModelContainer dependsOnModelContainer = null;
    /**
     * How many ancestor levels list this node in their bubbleHelpProperties map; 0 means none, and
     * setting it to 0 removes the node from ancestors that listed it.
     */
    private int bubbleHelpPropagationLevel = 0;
    /**
     * English symbols keep the decimal point a dot, with at least one and at most three fraction
     * digits: 2 formats as "2.0", 1.5 as "1.5", and 1.23456 as "1.235".
     */
    private static NumberFormat DEFAULT_NUMBER_FORMAT = new DecimalFormat("######0.0##", new DecimalFormatSymbols(new Locale("en")));
    /**
     * Cleared by every setPolling call; while true, isPollingEnabled is false although polling
     * itself stays true.
     */
    private boolean pollingTemporarilyDisabled = false;
    /**
     * Created on the first addPropertyChangeListener call; null means no listener was ever added,
     * which is why every fire site tests it first.
     */
    private SafePropertyChangeSupport propChangeSupport = null;
    private List childrenList = null;
    private ModelContainer parentModelContainer = null;
    /**
     * Created on the first addContainerListener call; add, remove and release only fire container
     * events when it is non-null.
     */
    private ContainerListenerSupport contListSupport = null;
    private static final Logger LOGGER = Logger.getLogger(ModelContainer.class.getPackage().getName());
    /**
     * Auxiliary per-node key/value strings; null until the first setDictValue, and every getter
     * maps an absent key to "" (or 0).
     */
    private Dictionary<String, String> valueDictionary = null;
    /**
     * Set through the persistence callback; once true, setUserValue refuses all values and isValid
     * reports false.
     */
    private boolean dbDeleted = false;
    /**
     * Keys are descendants that asked to be shown here, values are their generation distance: 0
     * for a direct child, 1 for a grandchild, and so on.
     */
    private Map<ModelContainer, Integer> bubbleHelpProperties = new HashMap<ModelContainer, Integer>();
    /**
     * Computed once by getUserDefOid; the flag stays true afterwards, so a null result is cached
     * as well and not retried.
     */
    private Oid userDefOid = null;
    private boolean userDefOidDetermined = false;
    private String iconName = "";
    /**
     * Static lookup from getMcId values, which are identity hashes rather than database ids, to
     * nodes; filled by setAllFromDb and addModelContainerToCache and read by getById.
     */
    private static final WeakReferenceCache<Long, ModelContainer> modelContainerIdCache = new WeakReferenceCache<Long, ModelContainer>();

    /**
     * Creates an untyped node with an empty label; getType returns "" and getPropertyTypeName
     * returns null for it.
     */
    public ModelContainer() {
        super("");
    }

    /**
     * The tree label is the type's label. Trap adjustment and bubble-help level are copied from
     * the type. Polling is switched on only when the type has a default interval above 0 and the
     * matching user preference is true; for a type with category 1 that is the security-status
     * preference, otherwise the new-device preference. Example: default interval 300 with the
     * preference true gives polling true and interval 300; default interval 0 leaves polling false
     * and interval 60.
     */
    public ModelContainer(PropertyType propertyType) {
        super(propertyType.getLabel());
        this.propertyType = propertyType;
        if (propertyType.getIsChangableByTrap()) {
            this.adjustTrap = true;
        }
        this.bubbleHelpPropagationLevel = propertyType.getBubbleHelpPropagationLevel();
        if (propertyType.hasCategory(1)) {
            boolean defaultPollingDeviceSecurityStatus;
            try {
                defaultPollingDeviceSecurityStatus = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE_SECURITY_STATUS);
            } catch (NullPointerException e) {
                defaultPollingDeviceSecurityStatus = true;
            }
            if (propertyType.getDefaultPollingInterval() > 0 && defaultPollingDeviceSecurityStatus) {
                this.pollingInterval = propertyType.getDefaultPollingInterval();
                this.polling = true;
            }
        } else {
            boolean defaultPollingDevice = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE);
            if (propertyType.getDefaultPollingInterval() > 0 && defaultPollingDevice) {
                this.pollingInterval = propertyType.getDefaultPollingInterval();
                this.polling = true;
            }
        }
    }

    /**
     * A user-defined node gets no trap adjustment, polling defaults or bubble-help level from its
     * type; these stay at their field defaults.
     */
    public ModelContainer(UserDefPropertyType userDefPropertyType) {
        super(userDefPropertyType.getLabel());
        this.userDefPropertyType = userDefPropertyType;
    }

    /**
     * Every lock comes from the project currently held by HiVisionModel; with no project loaded
     * this throws, so all locked methods of this class fail until a project exists.
     */
    public Lock readLock() {
        Project p = HiVisionModel.instance().getProject();
        if (p != null) {
            return p.getLock().readLock();
        } else {
            throw new NullPointerException("Project is null!");
        }
    }

    /**
     * Same project lock as readLock, exclusive side; used for structural changes such as add,
     * remove, delete and the get-or-create helpers.
     */
    public Lock writeLock() {
        Project p = HiVisionModel.instance().getProject();
        if (p != null) {
            return p.getLock().writeLock();
        } else {
            throw new NullPointerException("Project is null!");
        }
    }

    /**
     * Accepts null so finally blocks can call it unconditionally.
     */
    public void unlock(Lock l) {
        if (l != null) {
            l.unlock();
        }
    }

    /**
     * The inserted event is fired after super.add, so getIndex(child) already finds the child at
     * its new position, e.g. index 2 for a node that had two children before.
     */
    @Override
    public void add(MutableTreeNode child) {
        Lock lock = writeLock();
        try {
            super.add(child);
            if (contListSupport != null) {
                contListSupport.fireContainerInserted(new ContainerEvent(this, child, getIndex(child)));
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * The child is fetched before super.remove because afterwards the index no longer refers to
     * it; the event carries the old index.
     */
    @Override
    public void remove(int index) {
        Lock lock = writeLock();
        try {
            Object child = getChildAt(index);
            super.remove(index);
            if (contListSupport != null) {
                contListSupport.fireContainerRemoved(new ContainerEvent(this, child, index));
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Recurses into children first because each descendant may own GUI objects through its
     * statuses. Statuses are deleted but the node itself stays in the tree, unlike delete().
     */
    public void deleteGui() {
        Lock lock = writeLock();
        try {
            // call deleteGui from child ModelContainers because each child may have a GUI.
            if (children != null) {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    ((ModelContainer) it.next()).deleteGui();
                }
            }
            // Always takes element 0 and only ends when the list shrinks, so each
            // ModelStatus.delete call has to remove its entry from this list.
            while (modelStatusList != null && modelStatusList.size() > 0) {
                modelStatusList.get(0).delete();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Public entry point: passes null so the private overload gathers the whole tree once and
     * shares that list with all recursive calls.
     */
    public void delete() {
        delete(null);
    }

    /**
     * On the first call the list holds every descendant of the root, on recursive calls each node
     * removes itself from it so it is no longer scanned. Every node that depends on this one loses
     * that reference and is written back immediately. Children are deleted depth-first, then
     * statuses, then release() unlinks this node.
     */
    private void delete(List allModelContainerList) {
        Lock lock = writeLock();
        try {
            if (allModelContainerList == null) {
                allModelContainerList = getRootContainer().getAllChildrenRecursive(false);
            } else {
                allModelContainerList.remove(this);
            }
            for (Object object : allModelContainerList) {
                ModelContainer mc = (ModelContainer) object;
                if (mc.getDependsOnModelContainer() == this) {
                    // remove the reference and write it to the database immediately.
                    mc.setDependsOnModelContainer(null);
                    HiVisionModel.instance().getDbConnection().writeDbModelContainerOnly(mc);
                }
            }
            // Always takes child 0; release() in the child removes it from this node, which is
            // what lets the loop finish.
            while (children != null && !children.isEmpty()) {
                ((ModelContainer) children.get(0)).delete(allModelContainerList);
            }
            while (modelStatusList != null && modelStatusList.size() > 0) {
                modelStatusList.get(0).delete();
            }
            release();
        } finally {
            unlock(lock);
        }
    }

    /**
     * Drops the oldest entries, and their database rows, until the list fits the current buffer
     * size. Example: 5 entries and a new size of 3 delete entries 0 and 1; a size of 0 empties the
     * list but keeps the list object.
     */
    private void adjustHistory() {
        Lock lock = readLock();
        try {
            if (historyValueList != null) {
                synchronized (historyValueList) {
                    while (historyValueList.size() > getRecordHistoryRingbufferSize()) {
                        HistoryValue hv = historyValueList.remove(0);
                        HiVisionModel.instance().getDbConnection().deleteDbHistoryValue(hv);
                    }
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Deletes every stored history row, oldest first, then sets the list to null so
     * getHistoryValueList or setUserValue will create a fresh one.
     */
    public void deleteHistory() {
        Lock lock = readLock();
        try {
            if (historyValueList != null) {
                synchronized (historyValueList) {
                    while (historyValueList.size() > 0) {
                        HistoryValue hv = historyValueList.remove(0);
                        HiVisionModel.instance().getDbConnection().deleteDbHistoryValue(hv);
                    }
                    // all entries are deleted, so drop the list as well:
                    historyValueList = null;
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * The order matters: the bubble-help level is reset to 0 while the parent link still exists,
     * so ancestors can remove this node from their maps; only then is the node removed from its
     * parent. The released event is fired before the listener supports are nulled, so registered
     * container listeners still receive it.
     */
    private void release() {
        Lock lock = writeLock();
        try {
            if (device != null) {
                device.removePropertyChangeListener(this);
            }
            setBubbleHelpPropagationLevel(0);
            if (getParent() != null) {
                getParentModelContainer().remove(this);
            }
            // Covers a root node, which has no parent to detach it through remove.
            setParent(null);
            deleteHistory();
            if (this.contListSupport != null) {
                this.contListSupport.fireContainerReleased(this);
            }

            modelStatusList = null;
            children = null;
            contListSupport = null;
            propChangeSupport = null;
            userDefPropertyType = null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Relies on the database assigning ids other than 0.
     */
    @Override
    public boolean wasSavedOnDb() {
        // modelContainerId == 0 ==> not saved
        return (modelContainerId != 0);
    }

    /**
     * Get-or-create under the write lock: only the first direct child with that type name is
     * looked for. A new child's PropertyType is resolved through this node's own PSM, so this node
     * needs a propertyType.
     */
    public ModelContainer addProperty(String type) {
        Lock lock = writeLock();
        try {
            ModelContainer element = getProperty(type);
            if (element == null) {
                PropertyType pt = getPsm().getPropertyType(type);
                element = HiVisionModel.instance().newModelContainer(pt);
                add(element);
            }
            return element;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Only sets the value of an existing direct child; returns null and creates nothing when no
     * child has that type.
     */
    public ModelContainer setPropertyWithValue(String type, String value) {
        return setPropertyWithValueSync(type, value);
    }

    /**
     * Needs only the read lock because no child is added. The element is returned even if
     * setUserValue rejected the value, so a non-null result does not mean the value was stored.
     */
    public ModelContainer setPropertyWithValueSync(String type, String value) {
        Lock lock = readLock();
        try {
            ModelContainer element = getProperty(type);
            if (element == null) {
                return null;
            }
            element.setUserValue(value);
            return element;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Formats with DEFAULT_NUMBER_FORMAT first, so 3 is stored as "3.0" and 0.12345 as "0.123".
     */
    public ModelContainer setPropertyWithValue(String type, double value) {
        return setPropertyWithValueSync(type, DEFAULT_NUMBER_FORMAT.format(value));
    }

    /**
     * Tries the cheap read-locked update first; only when no child exists does it take the write
     * lock and look again before creating, so a child added meanwhile by another thread is reused.
     */
    public ModelContainer addPropertyWithValue(String type, String value) {
        ModelContainer ret = setPropertyWithValueSync(type, value);
        if (ret != null) {
            return ret;
        }
        Lock lock = writeLock();
        try {
            ModelContainer element = getProperty(type);
            if (element == null) {
                PropertyType pt = getPsm().getPropertyType(type);
                element = HiVisionModel.instance().newModelContainer(pt);
                add(element);
            }
            element.setUserValue(value);
            return element;
        } finally {
            unlock(lock);
        }
    }

    public ModelContainer addPropertyWithValue(String type, double value) {
        return addPropertyWithValue(type, DEFAULT_NUMBER_FORMAT.format(value));
    }

    public ModelContainer addPropertyWithValue(String type, int value) {
        return addPropertyWithValue(type, Integer.toString(value));
    }

    /**
     * Collections.sort reorders the caller's list in place before it is joined, so ["b","a"] and
     * ["a","b"] produce the same stored value.
     */
    public ModelContainer addPropertyWithValueList(String type, List<String> valueList) {
        Collections.sort(valueList);
        String newValue = new StringList(valueList).toString();
        return addPropertyWithValue(type, newValue);
    }

    /**
     * The read lock is released before the write lock is taken; the second getProperty call covers
     * a child created by another thread in between. addValue only appends when the child's type is
     * a list type.
     */
    public ModelContainer addPropertyAndAddValue(String type, String value) {
        Lock lock = readLock();
        try {
            ModelContainer element = getProperty(type);
            if (element != null) {
                element.addValue(value);
                return element;
            }
        } finally {
            unlock(lock);
        }

        lock = writeLock();
        try {
            // in case if another thread created it while we were waiting for the
            // lock
            ModelContainer element = getProperty(type);
            if (element == null) {
                PropertyType pt = getPsm().getPropertyType(type);
                element = HiVisionModel.instance().newModelContainer(pt);
                add(element);
            }
            element.addValue(value);
            return element;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Uses setInstance, so the instance is stored without recomputing sortNumber and without a
     * PROPERTY_INSTANCE event, unlike addContainerWithInstance.
     */
    public ModelContainer addPropertyWithInstanceAndValue(String type, String instance, String value) {
        Lock lock = writeLock();
        try {
            ModelContainer element = getProperty(type);
            if (element == null) {
                PropertyType pt = getPsm().getPropertyType(type);
                element = HiVisionModel.instance().newModelContainer(pt);
                add(element);
            }
            element.setInstance(instance);
            element.setUserValue(value);
            return element;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Matches on type name only, exactly like addProperty; for several children of one type use
     * addContainerWithInstance.
     */
    public ModelContainer addContainer(String type) {
        Lock lock = writeLock();
        try {
            ModelContainer element = getProperty(type);
            if (element == null) {
                PropertyType pt = getPsm().getPropertyType(type);
                element = HiVisionModel.instance().newModelContainer(pt);
                add(element);
            }
            return element;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Matches on type and instance. setUserInstance runs for found and new children alike; it
     * recomputes the sort number and fires PROPERTY_INSTANCE only when the instance really
     * changed.
     */
    public ModelContainer addContainerWithInstance(String type, String instance) {
        Lock lock = writeLock();
        try {
            ModelContainer element = getContainerWithInstance(type, instance);
            if (element == null) {
                PropertyType pt = getPsm().getPropertyType(type);
                element = HiVisionModel.instance().newModelContainer(pt);
                add(element);
            }
            element.setUserInstance(instance);
            return element;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Unlocked read: user-defined type name first, then the PSM type name, "" for an untyped node.
     */
    public String getType() {
        if (this.userDefPropertyType != null) {
            return this.userDefPropertyType.getName();
        } else {
            return this.propertyType == null ? "" : this.propertyType.getName();
        }
    }

    /**
     * Uses the translatable PSM label when the type belongs to a PSM and falls back to the bare
     * type name otherwise; user-defined types return their label untranslated.
     */
    public String getTypeLabel() {
        Lock lock = readLock();
        try {
            if (this.userDefPropertyType != null) {
                return this.userDefPropertyType.getLabel();
            } else {
                if (this.propertyType == null) {
                    return "";
                } else {
                    if (propertyType.getPsm() == null) {
                        return propertyType.getName();
                    } else {
                        return LabelUtils.getTranslatableLabel(propertyType.getLabel(), propertyType.getPsm());
                    }
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Example: label "Port" and instance "3" give "Port 3"; a null instance leaves just "Port".
     */
    public StringBuffer getTypeLabelAndInstance() {
        Lock lock = readLock();
        try {
            StringBuffer b = new StringBuffer();
            b.append(getTypeLabel());
            appendInstance(b);
            return b;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Each level inserts the delimiter and then the ancestor's label at the same end. Example with
     * delimiter "/", this node "Port 3", parent "Module 1", grandparent "Chassis" and
     * upToParentLevel 2: ascending false gives "Chassis/Module 1/Port 3", ascending true gives
     * "Port 3/Module 1/Chassis".
     */
    public StringBuffer getTypeLabelHierarchically(int upToParentLevel, String delimiter, boolean ascending) {
        Lock lock = readLock();
        try {
            StringBuffer b = new StringBuffer();
            // append first the type and the instance of this one
            b.append(getTypeLabelAndInstance());
            ModelContainer c = this;
            for (int i = 0; i < upToParentLevel; ++i) {
                c = c.getParentModelContainer();
                if (c != null) {
                    b.insert(ascending ? b.length() : 0, delimiter);
                    b.insert(ascending ? b.length() : 0, c.getTypeLabelAndInstance());
                }
            }
            return b;
        } finally {
            unlock(lock);
        }
    }

    public String getInstance() {
        return instance;
    }

    /**
     * Raw setter: no sort-number update and no event, only the tree node's display object is
     * rebuilt.
     */
    public void setInstance(String instance) {
        this.instance = instance;
        buildUserDefObject();
    }

    /**
     * Unlike setInstance this recomputes sortNumber and notifies listeners, but only when the new
     * instance differs from the old one.
     */
    public void setUserInstance(String instance) {
        Lock lock = readLock();
        try {
            String oldInstance = this.instance;
            this.instance = instance;
            calcSortNumber();
            buildUserDefObject();
            // Achtung: Es wird hier die Callback-Funktion aufgerufen!
            if (!this.instance.equals(oldInstance) && this.propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_INSTANCE, oldInstance, this.instance);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Converts the instance into a sort number
     * <p>
     * using running index: (index*256+val1)*256+val2 ...
     * MAC addresses are parsed as hex digits; for IPv4 addresses the default
     * SNMP port 161 is appended if no port is given.
     */
    private void calcSortNumber() {
        // calculate the sort number from the instance
        sortNumber = 0;
        // A null instance keeps sortNumber at 0, so such nodes sort first.
        if (instance == null) {
            return;
        }
        {
            String tmpInstance = instance;
            // count the separators
            int numDots = countChars(tmpInstance, '.');
            int numColons = countChars(tmpInstance, ':');
            // Exactly five colons and no dots is read as six hex bytes. Example:
            // "00:00:00:00:01:02" gives 1*256 + 2 = 258; a token that is not hex counts as 0.
            if (numColons == 5 && numDots == 0) {
                // e.g. 00:0e:5d:4b:a4:0b
                StringTokenizer st = new StringTokenizer(tmpInstance, ":");
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    int number;
                    try {
                        number = Integer.parseInt(token, 16);
                    } catch (NumberFormatException e) {
                        number = 0;
                    }
                    this.sortNumber = 256 * this.sortNumber + number;
                }
            } else if (numDots == 3) {
                // might be IPv4 address w/o port (SNMP)
                if (numColons == 0) {
                    tmpInstance += ":161";
                }
                int pos = 0;
                StringTokenizer st = new StringTokenizer(tmpInstance, ".:");
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    int number;
                    try {
                        number = (new Integer(token)).intValue();
                    } catch (NumberFormatException e) {
                        number = 0;
                    }
                    if (pos == 3) {
                        this.sortNumber = 16384 * this.sortNumber + number;
                    } else {
                        this.sortNumber = 256 * this.sortNumber + number;
                    }
                    pos++;
                }
            } else {
                // Any other shape splits on dots and colons with a factor of 256 per token,
                // non-numeric tokens counting as 0. Example: "1.5" gives 1*256 + 5 = 261, and a
                // name such as "vlan" gives 0.
                StringTokenizer st = new StringTokenizer(tmpInstance, ".:");
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    int number;
                    try {
                        number = (new Integer(token)).intValue();
                    } catch (NumberFormatException e) {
                        number = 0;
                    }
                    this.sortNumber = 256 * this.sortNumber + number;
                }
            }
        }
    }

    /**
     * Plain character count used to classify the instance shape in calcSortNumber.
     */
    private static int countChars(String str, char c) {
        int ret = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c) {
                ++ret;
            }
        }
        return ret;
    }

    /**
     * Overrides the computed value; the next setUserInstance call recalculates it from the
     * instance.
     */
    public void setSortNumber(long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public long getSortNumber() {
        return sortNumber;
    }

    @Override
    public boolean isPolling() {
        return this.polling;
    }

    /**
     * Only stores the flag and notifies listeners; it does not tell the poller. setUserPolling
     * wraps it and triggers Poller.check when needed. Any temporary disable is lifted as a side
     * effect.
     */
    public void setPolling(boolean polling) {
        Lock lock = readLock();
        try {
            // Achtung: Es wird hier die Callback-Funktion aufgerufen!
            pollingTemporarilyDisabled = false;
            boolean oldPolling = this.polling;
            this.polling = polling;
            if (this.propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_POLLING, oldPolling, polling);
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isPollingTemporarilyDisabled() {
        return pollingTemporarilyDisabled;
    }

    public void setPollingTemporarilyDisabled(boolean pollingTemporarilyDisabled) {
        this.pollingTemporarilyDisabled = pollingTemporarilyDisabled;
    }

    /**
     * Polling must be switched on and not be temporarily suspended.
     */
    @Override
    public boolean isPollingEnabled() {
        return this.polling && !this.pollingTemporarilyDisabled;
    }

    /**
     * Requires a parent, so a root node is never valid, and requires a device at the root of the
     * tree.
     */
    @Override
    public boolean isValid() {
        return !dbDeleted && getParentModelContainer() != null && getRootDevice() != null;
    }

    /**
     * id for polling queue
     */
    @Override
    public long getId() {
        return getModelContainerId();
    }

    /**
     * A ProtocolReachability property under a protocol whose instance does not start with "SNMP"
     * is not an SNMP request; every other node reports true.
     */
    @Override
    public boolean isSnmpRequest() {
        if (getPropertyTypeName().equals("ProtocolReachability") && !getParentModelContainer().getInstance().startsWith("SNMP")) {
            // no SNMP protocol selected => no polling !
            return false;
        }
        return true;
    }

    /**
     * Records history even when the value is unchanged, as long as the ring buffer size is above
     * 0.
     */
    public boolean setUserValue(String value) {
        return setUserValue(value, true);
    }

    /**
     * Only the timestamp changes. The event carries the distinct placeholders "1" and "" rather
     * than the real value, so old and new never look equal to listeners.
     */
    public void setTimeStampNow() {
        Lock lock = readLock();
        try {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            this.timestamp = new java.sql.Timestamp(cal.getTime().getTime());
            if (this.propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_VALUE, "1", "");
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns false when the node is deleted, has no type, or the type rejects the value; true
     * otherwise, even when the value did not change. On success the timestamp is always refreshed,
     * history may be recorded, and statuses, bubble help and listeners are updated only on a real
     * change.
     */
    public boolean setUserValue(String value, boolean logHistory) {
        if (isDbDeleted()) {
            return false;
        }
        Lock lock = readLock();
        try {
            String oldValue = this.value;
            boolean changed = !value.equals(oldValue);
            // Captured before this.value is overwritten, so the label event can report the before
            // and after labels.
            String oldValueLabel = getValueLabel();
            PropertyType pt = getPropertyType();
            // Without a PropertyType nothing can be validated, so the call is logged with a stack
            // trace and refused.
            if (pt == null) {
                LOGGER.log(Level.SEVERE, "Property NULL! Set value ({0}) not possible! Value: {1}, Instance: {2}, Name: {3}", new Object[]{value, oldValue, getInstance(), getDescriptionLabel()});
                new Exception().printStackTrace();
                return false;
            }
            // For property types with type code 5 a trailing "L" is removed first, so "1234L" is
            // validated and stored as "1234".
            if (pt.getType() == 5) {
                if (value.endsWith("L")) {
                    value = value.substring(0, value.length() - 1);
                }
            }
            // A rejected empty string is refused silently; any other rejected value is logged at
            // SEVERE.
            if (!pt.isAllowedValue(value)) {
                if (!"".equals(value)) {
                    LOGGER.log(Level.SEVERE, "Value ({0}) not allowed for property ({1})!", new Object[]{value, this.getType()});
                }
                return false;
            }
            if (changed) {
                // this value will be set only if the property type can have it!
                this.value = value;
            }
            // The timestamp moves even for an unchanged value, so a poll that reads the same value
            // again still marks the property as fresh.
            this.timestamp = new java.sql.Timestamp(System.currentTimeMillis());
            if (changed) {
                calcStati();
            }
            // History is written when the caller asked for it or the value changed, and only when
            // the buffer size is positive; addValue passes false, so list appends are recorded
            // only when they change the list text.
            if ((logHistory || changed) && getRecordHistoryRingbufferSize() > 0) {
                if (historyValueList == null) {
                    synchronized (this) {
                        historyValueList = new Vector<HistoryValue>();
                    }
                }
                synchronized (historyValueList) {
                    // reduce ringbuffer if bigger than recordHistorySize.
                    while (historyValueList.size() > getRecordHistoryRingbufferSize()) {
                        HistoryValue hv = historyValueList.remove(0);
                        HiVisionModel.instance().getDbConnection().deleteDbHistoryValue(hv);
                    }
                    HistoryValue historyValue;
                    // if the maximum size is reached, the oldest history entry is reused...
                    if (historyValueList.size() == getRecordHistoryRingbufferSize()) {
                        historyValue = historyValueList.remove(0);
                        historyValue.setValueFromModelContainer(this);
                    } else {
                        historyValue = HiVisionModel.instance().newHistoryValue(this);
                    }
                    historyValueList.add(historyValue);
                    // Each recorded entry, new or reused, is written to the database right away.
                    HiVisionModel.instance().getDbConnection().writeDbHistoryValueOnly(historyValue);
                }
            }
            // Bubble-help propagation happens on every change, even without listeners on this
            // node, because ancestors may list it.
            if (changed) {
                fireBubbleHelpInfoChange();
                if (propChangeSupport != null) {
                    // The read lock is given up and the write lock taken before listeners run; the
                    // finally block then releases the write lock held in the same variable. The
                    // value event is fired before the label event.
                    unlock(lock);
                    lock = writeLock();
                    propChangeSupport.firePropertyChange(PROPERTY_VALUE, oldValue, value);
                    // Achtung: Es wird hier die Callback-Funktion aufgerufen!
                    propChangeSupport.firePropertyChange(PROPERTY_VALUE_LABEL, oldValueLabel, getValueLabel());
                }
            }
        } finally {
            unlock(lock);
        }
        return true;
    }

    /**
     * Index loop over the live list; null entries are skipped.
     */
    public void calcStati() {
        Lock lock = readLock();
        try {
            if (modelStatusList != null) {
                for (int i = 0; i < modelStatusList.size(); ++i) {
                    ModelStatus ms = modelStatusList.get(i);
                    if (ms != null) {
                        ms.calcStatus();
                    }
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Raw setter: no validation, no timestamp, no history, no events; only the tree node's display
     * text is rebuilt.
     */
    public void setValue(String value) {
        this.value = value;
        buildUserDefObject();
    }

    public String getValue() {
        return value;
    }

    /**
     * retrieve the label according to the current value, e.g.<br>
     * value==1, label is "enabled" <br>
     * the value is going to be retrieved from variable value of the underlying
     * ModelContainer
     */
    public String getValueLabel() {
        return getValueLabel(this.value);
    }

    /**
     * Non-enum and untyped properties return the value itself. Enum properties map it through the
     * type's enum labels, translated when the type belongs to a PSM, e.g. "1" may become
     * "enabled".
     */
    public String getValueLabel(String value) {
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return value;
            }
            if (!propertyType.isEnumType()) {
                return value;
            } else {
                if (propertyType.getPsm() == null) {
                    return propertyType.getEnumLabel(value);
                } else {
                    return LabelUtils.getTranslatableLabel(propertyType.getEnumLabel(value), propertyType.getPsm());
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * retrieve the value as an Integer
     * 
     * @return the value as an Integer, 0 if the value is empty
     */
    public int getIntValue() {
        if (this.value.length() == 0) {
            return 0;
        }
        // Wenn die Wandlung schief geht, gibts ne Exception!
        return (new Integer(this.value)).intValue();
    }

    /**
     * retrieve the value as a Long
     * 
     * @return the value as a Long, 0 if the value is empty
     */
    public long getLongValue() {
        if (this.value.length() == 0) {
            return 0;
        }
        // Wenn die Wandlung schief geht, gibts ne Exception!
        return (new Long(this.value)).longValue();
    }

    /**
     * Example: "1.5" gives 1.5 and "" gives 0.0; text that is not a number throws
     * NumberFormatException.
     */
    public double getDoubleValue() {
        if (this.value.length() == 0) {
            return 0;
        }
        return (new Double(this.value)).doubleValue();
    }

    /**
     * Adds an element to the list value of the ModelContainer.
     * 
     * @param element
     *            This parameter specifies the element that should be added.
     */
    public void addValue(String element) {
        Lock lock = readLock();
        try {
            if (getPropertyType() != null && getPropertyType().isList()) {
                StringList l = new StringList(this.value);
                l.add(element);
                setUserValue(l.toString(), false);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Replaces the timestamp directly and notifies listeners with old and new values; no value or
     * history changes.
     */
    public void setTimestamp(java.sql.Timestamp timestamp) {
        Lock lock = readLock();
        try {
            // Achtung: Es wird hier die Callback-Funktion aufgerufen!
            java.sql.Timestamp oldValue = this.timestamp;
            this.timestamp = timestamp;
            if (this.propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_TIMESTAMP, oldValue, timestamp);
            }
        } finally {
            unlock(lock);
        }
    }

    public java.sql.Timestamp getTimestamp() {
        return this.timestamp;
    }

    /**
     * Stores the flag and notifies listeners with the old and new values.
     */
    public void setAdjustTrap(boolean adjustTrap) {
        Lock lock = readLock();
        try {
            // Achtung: Es wird hier die Callback-Funktion aufgerufen!
            boolean oldValue = this.adjustTrap;
            this.adjustTrap = adjustTrap;
            if (this.propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_ADJUST_TRAP, oldValue, this.adjustTrap);
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean getAdjustTrap() {
        return this.adjustTrap;
    }

    /**
     * Both conditions are read before setPolling, because setPolling changes the flag and clears
     * the temporary disable. Example: polling already true but temporarily disabled, called with
     * true: changed is false, changed2 is true, so the poller still re-checks this node.
     */
    public void setUserPolling(boolean polling) {
        boolean changed = this.polling != polling;
        boolean changed2 = pollingTemporarilyDisabled;
        setPolling(polling);
        if (changed || changed2) {
            checkPolling();
        }
    }

    /**
     * State first, then interval; setPollingInterval asks the poller to check again only if the
     * interval really changed.
     */
    public void setUserPollingStateAndInterval(boolean polling, int pollingInterval) {
        setUserPolling(polling);
        setPollingInterval(pollingInterval);
    }

    /**
     * Hands this node to the poller, which decides whether it is scheduled.
     */
    public void checkPolling() {
        Poller.getPoller().check(this);
    }

    public boolean getPolling() {
        return isPolling();
    }

    /**
     * Synchronized on this as well as read-locked. The poller is asked to re-check only on a real
     * change and only if one exists; listeners are notified on every call, even with an unchanged
     * interval.
     */
    public void setPollingInterval(int pollingInterval) {
        Lock lock = readLock();
        try {
            synchronized (this) {
                boolean changed = this.pollingInterval != pollingInterval;
                int oldValue = this.pollingInterval;
                this.pollingInterval = pollingInterval;
                if (changed && Poller.getPoller() != null) {
                    // wenn der Polling Intervall geändert wird, dann sollte
                    // auch die check Funktion aufgerufen werden.
                    Poller.getPoller().check(this);
                }
                if (this.propChangeSupport != null) {
                    // Achtung: Es wird hier die Callback-Funktion aufgerufen!
                    propChangeSupport.firePropertyChange(PROPERTY_POLLING_INTERVAL, oldValue, this.pollingInterval);
                }
            }
        } finally {
            unlock(lock);
        }
    }

    @Override
    public int getPollingInterval() {
        return this.pollingInterval;
    }

    /**
     * Notifies listeners, then trims the history to the new size under the same monitor. Raising
     * the size adds nothing; it only lets later setUserValue calls keep more entries.
     */
    public void setRecordHistoryRingbufferSize(int recordHistoryRingbufferSize) {
        Lock lock = readLock();
        try {
            synchronized (this) {
                int oldRecordHistoryRingbufferSize = this.recordHistoryRingbufferSize;
                this.recordHistoryRingbufferSize = recordHistoryRingbufferSize;
                if (this.propChangeSupport != null) {
                    // Achtung: Es wird hier die Callback-Funktion aufgerufen!
                    propChangeSupport.firePropertyChange(PROPERTY_RECORDHISTORY_BUFFERSIZE, oldRecordHistoryRingbufferSize, recordHistoryRingbufferSize);
                }
                adjustHistory();
            }
        } finally {
            unlock(lock);
        }
    }

    @Override
    public int getRecordHistoryRingbufferSize() {
        return this.recordHistoryRingbufferSize;
    }

    /**
     * True only for a root node that carries a device.
     */
    public boolean isIpDevice() {
        Lock lock = readLock();
        try {
            if (getParentModelContainer() != null) {
                return false;
            }
            if (this.getDevice() != null) {
                return true;
            }
            return false;
        } finally {
            unlock(lock);
        }
    }

    /**
     * True when the root of this node's tree carries a device.
     */
    public boolean isInIpDevice() {
        return getRootDevice() != null;
    }

    public boolean hasIpAddressAssigned() {
        Lock lock = readLock();
        try {
            Device dev = getRootDevice();
            if (dev == null) {
                return false;
            }
            String ipAddress = dev.getIpAddr();
            return (ipAddress != null && !ipAddress.isEmpty() && !ipAddress.equals("0.0.0.0"));
        } finally {
            unlock(lock);
        }
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Moves this node's listener registration from the old device to the new one, so
     * propertyChange receives OperState and InitState events; passing the current device again
     * does nothing.
     */
    public void setUserDevice(Device device) {
        if (this.device == device) {
            return;
        }
        if (this.device != null) {
            this.device.removePropertyChangeListener(this);
        }
        if (device != null) {
            device.addPropertyChangeListener(this);
        }
        setDevice(device);
    }

    /**
     * Raw setter: no listener registration, unlike setUserDevice.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Walks to the topmost ancestor and returns its device, so every node of a device tree reports
     * the same device.
     */
    @Override
    public Device getRootDevice() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getRootContainer();
            return mc.getDevice();
        } finally {
            unlock(lock);
        }
    }

    /**
     * Uses the propertyType field only, so a user-defined node without its own propertyType yields
     * null.
     */
    private Psm getPsm() {
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return null;
            }
            return propertyType.getPsm();
        } finally {
            unlock(lock);
        }
    }

    /**
     * Null for a root node; otherwise the PSM of the parent's property type.
     */
    public Psm getParentPsm() {
        Lock lock = readLock();
        try {
            ModelContainer p = getParentModelContainer();
            if (p == null) {
                return null;
            }
            return p.getPropertyType().getPsm();
        } finally {
            unlock(lock);
        }
    }

    /**
     * A user-defined type delegates to the PropertyType it wraps.
     */
    public PropertyType getPropertyType() {
        if (userDefPropertyType != null) {
            return userDefPropertyType.getPropertyType();
        }
        return propertyType;
    }

    /**
     * Unlike getType this returns null, not "", for an untyped node.
     */
    public String getPropertyTypeName() {
        Lock lock = readLock();
        try {
            if (userDefPropertyType != null) {
                return userDefPropertyType.getName();
            } else {
                if (propertyType == null) {
                    return null;
                } else {
                    return propertyType.getName();
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Raw setter: the polling and trap defaults of the PropertyType constructor are not reapplied.
     */
    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
        buildUserDefObject();
    }

    /**
     * Gives the first child ModelContainer having the given type.
     * 
     * @param type
     *            is the property type name for which to search.
     * @return child ModelContainer found or null
     */
    public ModelContainer getProperty(String type) {
        // Only direct children are checked, in child order; type names are compared through
        // getType, so user-defined names match too.
        Lock lock = readLock();
        try {
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer container = (ModelContainer) getChildAt(i);
                if (container.getType().equals(type)) {
                    return container;
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Recursive search of ModelContainer parts for specific property type.
     * 
     * @param type
     *            Property type name for which to search.
     * @return The ModelContainer found or null if not.
     */
    public ModelContainer getPropertySearchAll(String type) {
        // Depth-first: each child is tested and then searched into before the next sibling.
        // Example: if child 0 has a matching grandchild and child 1 matches directly, the
        // grandchild is returned.
        Lock lock = readLock();
        try {
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer container = (ModelContainer) getChildAt(i);
                if (container.getType().equals(type)) {
                    return container;
                } else {
                    ModelContainer mc = container.getPropertySearchAll(type);
                    if (mc != null) {
                        return mc;
                    }
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Gives all descendant ModelContainers having the given type.
     * 
     * @param type
     *            is the property type name for which to search.
     * @return List of found ModelContainers
     */
    public Vector<ModelContainer> getPropertyList(String type) {
        // Excludes this node and lists matches in pre-order: a child, then its matching
        // descendants, then the next child.
        Lock lock = readLock();
        try {
            Vector<ModelContainer> ret = new Vector<ModelContainer>();
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer container = (ModelContainer) getChildAt(i);
                if (container.getType().equals(type)) {
                    ret.add(container);
                }
                if (container.getChildCount() > 0) {
                    Vector<ModelContainer> list = container.getPropertyList(type);
                    for (int j = 0; j < list.size(); ++j) {
                        ret.add(list.get(j));
                    }
                }
            }
            return ret;
        } finally {
            unlock(lock);
        }
    }

    public void setUserDefPropertyType(UserDefPropertyType userDefPropertyType) {
        this.userDefPropertyType = userDefPropertyType;
        buildUserDefObject();
    }

    public UserDefPropertyType getUserDefPropertyType() {
        return userDefPropertyType;
    }

    /**
     * Replaces the child vector wholesale; the children's parent links are not set and no
     * container events are fired.
     */
    public void setChildrenList(List<ModelContainer> childrenList) {
        children = new Vector<>();
        if (childrenList != null) {
            children.addAll(childrenList);
        }
    }

    /**
     * Returns the children of the tree-node
     * 
     * @return the children of the tree-node
     */
    public List<ModelContainer> getChildrenList() {
        return (List<ModelContainer>) (List<?>) children;
    }

    /**
     * Returns the children of the treed-node but only those which are user
     * defined
     * 
     * @return the user defined children of the tree-node
     */
    public List<ModelContainer> getUserDefinedChildrenList() {
        List<ModelContainer> ret = new ArrayList<ModelContainer>();
        for (ModelContainer modelContainer : getChildrenList()) {
            if (modelContainer.isUserDefined()) {
                ret.add(modelContainer);
            }
        }
        return ret;
    }

    /**
     * Returns all descendants of the tree-node, optionally only those which
     * are user defined
     * 
     * @return the descendants of the tree-node
     */
    public List<ModelContainer> getAllChildrenRecursive(boolean onlyUserDefProprties) {
        // Direct children come first, then each child's descendants in turn. Example: A with
        // children B and C, and B with child D, gives [B, C, D]. With onlyUserDefProprties true,
        // only user-defined nodes are added, but the recursion still walks through every child, so
        // user-defined grandchildren below ordinary children are found.
        Lock lock = readLock();
        try {
            List<ModelContainer> ret = new ArrayList<ModelContainer>();
            if (getChildrenList() != null) {
                if (onlyUserDefProprties) {
                    ret.addAll(getUserDefinedChildrenList());
                } else {
                    ret.addAll(getChildrenList());
                }
                for (int i = 0; i < getChildrenList().size(); i++) {
                    ret.addAll(getChildrenList().get(i).getAllChildrenRecursive(onlyUserDefProprties));
                }
            }
            return ret;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns the ModelContainer parent of the tree-node
     * 
     * @return the parent of the tree-node
     */
    public ModelContainer getParentModelContainer() {
        return (ModelContainer) this.parent;
    }

    /**
     * Sets only this node's parent link; the parent's child list is not updated.
     */
    public void setParentModelContainer(ModelContainer parentModelContainer) {
        this.parent = parentModelContainer;
    }

    /**
     * Gives the child ModelContainer with the property type name from the parameter.
     * For more instances use getContainerWithInstance(String, String).
     * 
     * @param type
     *            is the property type name for which to search.
     * @return child ModelContainer found
     */
    public ModelContainer getContainer(String type) {
        // Same first-match lookup as getProperty, but null children and null type names are
        // skipped instead of failing.
        Lock lock = readLock();
        try {
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer container = (ModelContainer) getChildAt(i);
                if (container != null && container.getType() != null && container.getType().equals(type)) {
                    return container;
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Gives the child ModelContainer with the property type name from the
     * parameter and with the defined instance.
     * 
     * @param type
     *            is the property type name for which to search
     * @param instance
     *            is the instance for which to search
     * @return child ModelContainer found
     */
    public ModelContainer getContainerWithInstance(String type, String instance) {
        // Matches type and instance exactly; children without an instance are skipped, so a null
        // instance argument never finds anything.
        Lock lock = readLock();
        try {
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer container = (ModelContainer) getChildAt(i);
                if (container != null && container.getType() != null && container.getInstance() != null && container.getType().equals(type) && container.getInstance().equals(instance)) {
                    return container;
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

	/**
	 * Gives this or a descendant ModelContainer with the property type name
	 * from the parameter and the referred value.
	 * 
	 * @param type
	 *            property type of the searched ModelContainer
	 * @param value
	 *            is the value for which to search
	 * @return ModelContainer found in recursive call depth
	 */
	public ModelContainer getContainerWithValue(String type, String value) {
		// Tests this node first, then searches the children depth-first, returning the first
		// match.
		Lock lock = readLock();
		try {
			if (this.getType().equals(type)) {
				if (this.getValue().equals(value)) {
					return this;
				}
			}
			for (int i = 0; i < getChildCount(); ++i) {
				ModelContainer child = (ModelContainer) getChildAt(i);
				ModelContainer ret = child.getContainerWithValue(type, value);
				if (ret != null) {
					return ret;
				}
			}
			return null;
		} finally {
			unlock(lock);
		}
	}

	/**
	 * Gives this and all descendant ModelContainers with the property type
	 * name from the parameter.
	 * 
	 * @param type
	 *            is the property type for which to search
	 * @return ModelContainers found in recursive call depth
	 */
	public List<ModelContainer> getContainerList(String type) {
		// Includes this node when its type matches, followed by matches from each child's subtree
		// in child order.
		Lock lock = readLock();
		try {
			List<ModelContainer> ret = new Vector<ModelContainer>();
			if (this.getType().equals(type)) {
				ret.add(this);
			}
			for (int i = 0; i < getChildCount(); ++i) {
				ModelContainer child = (ModelContainer) getChildAt(i);
				List<ModelContainer> l = child.getContainerList(type);
				ret.addAll(l);
			}
			return ret;
		} finally {
			unlock(lock);
		}
	}

    /**
     * A node without a parent is its own root.
     */
    public ModelContainer getRootContainer() {
        Lock lock = readLock();
        try {
            ModelContainer ret = this;
            ModelContainer parentMc;
            while ((parentMc = ret.getParentModelContainer()) != null) {
                ret = parentMc;
            }
            return ret;
        } finally {
            unlock(lock);
        }
    }

    /**
     * search for the model container with modelContainerId - starting at this recursively down
     * @param modelContainerId of the searched model container
     * @return model container corresponding to the modelContainerId or null if not found
     */
    public ModelContainer getContainerWithId(int modelContainerId) {
        // Compares the database id, so an unsaved node with id 0 matches a request for 0.
        // Pre-order search starting with this node.
        Lock lock = readLock();
        try {
            if (this.modelContainerId == modelContainerId) {
                return this;
            }
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer child = (ModelContainer) getChildAt(i);
                ModelContainer ret = child.getContainerWithId(modelContainerId);
                if (ret != null) {
                    return ret;
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * @param mcId
     *            Hash value of ModelContainer instance (see getMcId).
     * @return The matching instance or null.
     */
    public ModelContainer getContainerWithMcId(long mcId) {
        // Compares identity hashes, which are only meaningful within the running process.
        Lock lock = readLock();
        try {
            if (getMcId() == mcId) {
                return this;
            }
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer child = (ModelContainer) getChildAt(i);
                ModelContainer ret = child.getContainerWithMcId(mcId);
                if (ret != null) {
                    return ret;
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Raw setter; nothing is written to the database here.
     */
    public void setDependsOnModelContainer(ModelContainer dependsOnModelContainer) {
        this.dependsOnModelContainer = dependsOnModelContainer;
    }

    public ModelContainer getDependsOnModelContainer() {
        return dependsOnModelContainer;
    }

    /**
     * Reads a property value along a path of property type names separated
     * by ";" or "\n". Methode ist rekursiv, falls eines der Properties in einem
     * untergeordneten Container sitzt.
     * 
     * @param propertyTypeName
     *            path of property type names
     * @param asLabel
     *            Yes/No
     * @return value or value label, empty if not found
     */
    public String getPortParameter(String propertyTypeName, boolean asLabel) {
        // Only the first child with the first name is followed: a further name continues in that
        // child with the path after the first separator, a last name returns that child's value or
        // label. Example: "PortLink;Speed" finds child PortLink and asks it for "Speed";
        // "PortLink" alone returns its value. Returns "" when nothing matches or the node has no
        // children.
        Lock lock = readLock();
        try {
            if (children == null) {
                return "";
            }
            StringTokenizer st = new StringTokenizer(propertyTypeName, ";\n");
            String name = st.nextToken();
            Iterator it = children.iterator();
            while (it.hasNext()) {
                ModelContainer mc = (ModelContainer) it.next();
                // A NullPointerException while inspecting one child just skips that child.
                try {
                    String pn = mc.getPropertyTypeName();
                    if (name.equals(pn)) {
                        try {
                            st.nextToken();
                            return mc.getPortParameter(propertyTypeName.substring(name.length() + 1), asLabel);
                        } catch (NoSuchElementException nse) {
                            if (asLabel) {
                                return mc.getValueLabel();
                            } else {
                                return mc.getValue();
                            }
                        }
                    }
                } catch (java.lang.NullPointerException e) {
                }
            }
            return "";
        } finally {
            unlock(lock);
        }
    }

    /**
     * for tree view
     * 
     * @return "UPLINK", "TERMINAL" or an empty string
     */
    public String getPortFunctionLabel() {
        // Decision order: not a port, no PortLink child or link value "Down", then no or zero
        // PortNumberOfUsers all give "". Example: link "Up" and 1 user gives "TERMINAL", 3 users
        // gives "UPLINK".
        Lock lock = readLock();
        try {
            PropertyType pt = getPropertyType();
            if (pt == null) {
                return "";
            }
            if (!isPort()) {
                return "";
            }
            ModelContainer link = getProperty("PortLink");
            if (link == null || link.getValue().equals("Down")) {
                return "";
            }
            ModelContainer numberOfUsers = getProperty("PortNumberOfUsers");
            if (numberOfUsers == null || numberOfUsers.getIntValue() == 0) {
                return "";
            }
            if (numberOfUsers.getIntValue() != 1) {
                return "UPLINK";
            } else {
                return "TERMINAL";
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * used for debugging
     */
    public String stringOutput() {
        // One line per node, indented one space per level, as "type.instance [id]: value" with the
        // optional parts left out when empty or 0.
        return stringOutput(0);
    }

    private String stringOutput(int depth) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < depth; ++i) {
            ret.append(' ');
        }
        ret.append(new String());
        ret.append(getType());
        if (this.instance != null && this.instance.length() != 0) {
            ret.append(".").append(this.instance);
        }

        if (modelContainerId > 0) {
            ret.append(" [").append(modelContainerId).append("]");
        }
        if (this.value.length() > 0) {
            ret.append(": ").append(this.value);
        }

        for (int i = 0; i < getChildCount(); i++) {
            ModelContainer container = (ModelContainer) getChildAt(i);
            ret.append("\n").append(container.stringOutput(depth + 1));
        }
        return ret.toString();
    }

    public void addModelStatus(ModelStatus modelStatus) {
        // Creates the list on first use and keeps one entry per status; the duplicate test uses
        // the list's contains.
        Lock lock = writeLock();
        try {
            synchronized (this) {
                if (this.modelStatusList == null) {
                    this.modelStatusList = new Vector<ModelStatus>();
                }
            }
            if (!this.modelStatusList.contains(modelStatus)) {
                this.modelStatusList.add(modelStatus);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Does nothing when no status was ever added.
     */
    public void removeModelStatus(ModelStatus modelStatus) {
        Lock lock = writeLock();
        try {
            if (this.modelStatusList == null) {
                return;
            }
            this.modelStatusList.remove(modelStatus);
        } finally {
            unlock(lock);
        }
    }

    /**
     * Flattens the GUI containers of all statuses in status order; getModelStatusList creates an
     * empty status list if none exists.
     */
    public List<GuiContainerImpl> getGuiContainerList() {
        Lock lock = readLock();
        try {
            List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
            for (ModelStatus modelStatus : getModelStatusList()) {
                ret.addAll(modelStatus.getGuiContainerList());
            }
            return ret;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Raw setter; replaces the list without copying.
     */
    public void setModelStatusList(List<ModelStatus> modelStatusList) {
        this.modelStatusList = modelStatusList;
    }

    /**
     * Never returns null; the empty list created here stays on the node.
     */
    public synchronized List<ModelStatus> getModelStatusList() {
        if (this.modelStatusList == null) {
            this.modelStatusList = new Vector<ModelStatus>();
        }
        return this.modelStatusList;
    }

    public synchronized void setHistoryValueList(List<HistoryValue> historyValueList) {
        this.historyValueList = historyValueList;
    }

    /**
     * Never returns null; creates and keeps an empty Vector on first access.
     */
    public List<HistoryValue> getHistoryValueList() {
        if (this.historyValueList == null) {
            synchronized (this) {
                this.historyValueList = new Vector<HistoryValue>();
            }
        }
        return historyValueList;
    }

    /**
     * Uses " - " as separator.
     */
    public String getDescriptionLabel(boolean includeToplevel) {
        return getDescriptionLabel(" - ", includeToplevel);
    }

    @Override
    public String getDescriptionLabel() {
        return getDescriptionLabel(true);
    }

    public String getDescriptionLabel(String separator) {
        return getDescriptionLabel(separator, true);
    }

    /**
     * Walks from this node up to the root and prepends the description of every node that is not a
     * property, so plain properties add nothing of their own. Example: root "Net", container
     * "Module 2", container "Port 5", and this property below the port give "Net - Module 2 - Port
     * 5"; with includeToplevel false the root is left out. Any exception is swallowed and the text
     * built so far is returned.
     */
    public String getDescriptionLabel(String separator, boolean includeToplevel) {
        StringBuffer ret = new StringBuffer();
        try {
            ModelContainer root = getRootContainer();
            ModelContainer mc = this;
            while (mc != null && (includeToplevel || mc != root)) {
                if (!mc.isProperty()) {
                    StringBuffer s = new StringBuffer(mc.getShortDescriptionLabel(false, false));
                    if (ret.length() > 0) {
                        StringBuffer s1 = new StringBuffer(s.toString());
                        s1.append(separator);
                        s1.append(ret);
                        ret = s1;
                    } else {
                        ret = s;
                    }
                }
                if (mc == root) {
                    break;
                }
                mc = mc.getModelContainerParent();
            }
        } catch (Exception e) {
        }
        return ret.toString();
    }

    /**
     * The Component Label represents the path of descriptions below the root.
     * 
     * @return path + "/" + child up to root, e.g. <br>
     *         "network/device 203.0.113.1/SNMP Agent Entity"
     */
    public String getComponentLabel() {
        // The loop stops at the node without a parent, so the root itself is never part of the
        // path. Example: this node "Port 5" under "Module 2" under the root gives "Module 2/Port
        // 5".
        StringBuilder sb = new StringBuilder();
        for (ModelContainer node = this; node.parent != null; node = (ModelContainer) node.parent) {
            String descr = node.getDescription(false);
            if (sb.length() > 0) {
                descr += "/";
            }
            sb.insert(0, descr);
        }
        return sb.toString();
    }

    /**
     * Includes every ancestor, joined top-down with " - ".
     */
    public String getShortDescriptionLabel() {
        return getShortDescriptionLabel(true, false);
    }

    /**
     * With withParent the parent's full chain is prepended recursively, e.g. "Net - Module 2 -
     * Port 5"; without it only this node's description is returned.
     */
    public String getShortDescriptionLabel(boolean withParent, boolean name) {
        Lock lock = readLock();
        try {
            StringBuffer ret = new StringBuffer(getDescription(name));
            if (parent != null && withParent) {
                StringBuffer s = new StringBuffer(((ModelContainer) parent).getShortDescriptionLabel(true, name));
                s.append(" - ");
                s.append(ret);
                ret = s;
            }
            return ret.toString();
        } finally {
            unlock(lock);
        }
    }

    /**
     * name true uses internal type names, false uses translated labels. A type labelled
     * "PSM_DEVICE" contributes no text, so a device node is described by its instance alone. The
     * instance is appended in every case.
     */
    private String getDescription(boolean name) {
        StringBuffer ret;
        if (userDefPropertyType != null) {
            if (name) {
                ret = new StringBuffer(userDefPropertyType.getName());
            } else {
                ret = new StringBuffer(LabelUtils.getTranslatableLabel(userDefPropertyType.getLabel()));
            }
        } else if (getPropertyType() != null) {
            // it is a device -> no description
            if (getPropertyType().getLabel().equals("PSM_DEVICE")) {
                ret = new StringBuffer();
            } else if (name) {
                ret = new StringBuffer(getPropertyType().getName());
            } else {
                ret = new StringBuffer(LabelUtils.getTranslatableLabel(getPropertyType().getLabel(), getPropertyType().getPsm()));
            }
        } else {
            ret = new StringBuffer(getType());
        }
        appendInstance(ret);
        return ret.toString();
    }

    /**
     * Adds a separating space only when the body already has text; a null instance leaves the body
     * unchanged.
     */
    public StringBuffer appendInstance(StringBuffer body) {
        if (getInstance() != null) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(getInstance());
        }
        return body;
    }

    public ModelContainer getModelContainerParent() {
        Lock lock = readLock();
        try {
            // Returns null instead of failing when the parent is missing or not a ModelContainer.
            Object o = this.getParent();
            // Objekt von vorgeschriebener Klasse ?
            if (!(o instanceof ModelContainer)) {
                return null;
            }
            return (ModelContainer) o;
        } finally {
            unlock(lock);
        }
    }

    /**
     * False for untyped nodes and for type code 7, which isContainer treats as a container; so an
     * untyped node is neither a property nor a container.
     */
    public boolean isProperty() {
        Lock lock = readLock();
        try {
            PropertyType pt = getPropertyType();
            if (pt == null) {
                return false;
            }
            if (pt.getType() == 7) {
                return false;
            }
            return true;
        } finally {
            unlock(lock);
        }
    }

    public boolean isContainer() {
        Lock lock = readLock();
        try {
            PropertyType pt = getPropertyType();
            if (pt == null) {
                return false;
            }
            if (pt.getType() == 7) {
                return true;
            }
            return false;
        } finally {
            unlock(lock);
        }
    }

    /**
     * @return True if the PSM propertypType is "PortRedundancy"
     */
    public boolean isPortRedundancy() {
        // Uses getPropertyType, so a user-defined node is judged by its wrapped type.
        Lock lock = readLock();
        try {
            PropertyType pt = getPropertyType();
            if (pt == null) {
                return false;
            }
            return pt.getName().equals(PORT_REDUNDANCY_TYPE);
        } finally {
            unlock(lock);
        }
    }

    /**
     * @return True if the PSM propertypType is "Module"
     */
    public boolean isModule() {
        // Requires both a container type and the name "Module".
        Lock lock = readLock();
        try {
            PropertyType pt = getPropertyType();
            if (pt == null) {
                return false;
            }
            return pt.isContainerType() && pt.getName().equals(MODULE_TYPE);
        } finally {
            unlock(lock);
        }
    }

    /**
     * @return True if the PSM propertypType is a port
     */
    public boolean isPort() {
        // Reads the propertyType field directly, so a user-defined node whose field is null is
        // never a port, unlike the checks based on getPropertyType.
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return false;
            }
            return propertyType.isPort();
        } finally {
            unlock(lock);
        }
    }

    /**
     * @return True if the PSM propertypType is "WlanPort"
     */
    public boolean isWlanPort() {
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return false;
            }
            return propertyType.getName().equals(WLAN_PORT_TYPE);
        } finally {
            unlock(lock);
        }
    }

    /**
     * @return True if the PSM propertypType is "PortInterface"
     */
    public boolean isPortInterface() {
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return false;
            }
            return propertyType.getName().equals(PORT_INTERFACE_TYPE);
        } finally {
            unlock(lock);
        }
    }

    public boolean isUserDefined() {
        return userDefPropertyType != null;
    }

    /**
     * Lazily creates the change support with this node as event source; a listener already
     * registered, by identity, is not added twice.
     */
    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propChangeSupport == null) {
            propChangeSupport = new PropertyChangeSupportDb(this);
        }
        PropertyChangeListener[] pcl = propChangeSupport.getPropertyChangeListeners();
        for (int i = 0; i < pcl.length; ++i) {
            if (pcl[i] == listener) {
                // already registered
                return;
            }
        }
        propChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propChangeSupport == null) {
            return;
        }
        propChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * No duplicate check here: adding the same listener twice makes it receive each event twice.
     */
    @Override
    public synchronized void addContainerListener(ContainerListener listener) {
        if (this.contListSupport == null) {
            contListSupport = new ContainerListenerSupportDb(this);
        }
        contListSupport.addContainerListener(listener);
    }

    @Override
    public synchronized void removeContainerListener(ContainerListener listener) {
        if (contListSupport == null) {
            return;
        }
        contListSupport.removeContainerListener(listener);
    }

    /**
     * Builds the tree node's user object as "type.instance (value)", leaving out empty parts; e.g.
     * type "PortLink", instance "3", value "Up" give "PortLink.3 (Up)".
     */
    private void buildUserDefObject() {
        String str = getType();
        if (instance != null && instance.length() > 0) {
            str += "." + instance;
        }
        if (value != null && value.length() > 0) {
            str += " (" + value + ")";
        }
        setUserObject(str);
    }

    /**
     * checks if two ModelContainers are equal. Two ModelContainers are equal, when
     * all child-ModelContainers are identical (or not existing) in both containers, also each instance is
     * identical.
     * 
     * @param otherContainer
     *            is the ModelContainer to compare with
     * @return true if identical, else false
     */
    public boolean areEqual(ModelContainer otherContainer) {
        // Runs the one-sided check in both directions, so each tree must contain every child
        // type/instance path of the other. Only structure is compared; values, ids and polling
        // settings are not.
        return areEqualInternal(otherContainer, "1") && otherContainer.areEqualInternal(this, "2");
    }

    private boolean areEqualInternal(ModelContainer newContainer, String side) {
        Lock lock = readLock();
        try {
            // Every child of the other tree must have a counterpart here: by type alone when its
            // instance is null, otherwise by type and instance, and the comparison then continues
            // below both.
            for (int i = 0; i < newContainer.getChildCount(); ++i) {
                ModelContainer newChild = (ModelContainer) newContainer.getChildAt(i);
                String type = newChild.getType();
                String inst = newChild.getInstance();
                ModelContainer oldChild;
                if (inst == null) {
                    oldChild = this.getContainer(type);
                } else {
                    oldChild = this.getContainerWithInstance(type, inst);
                }
                if (oldChild == null) {
                    return false;
                }
                boolean areEqual = oldChild.areEqualInternal(newChild, side);
                if (!areEqual) {
                    return false;
                }
            }
            return true;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Sets the Status fort every StatusConfiguration which contains the given statusName. So
     * this ModelContainer receives an external (overriden) model status.
     */
    public void setStatusConfig(String statusName, String status) {
        // Every status is recalculated with calcStatus(true) even when none of its configuration
        // entries matched statusName.
        Lock lock = readLock();
        try {
            if (this.modelStatusList != null) {
                for (int i = 0; i < this.modelStatusList.size(); ++i) {
                    ModelStatus ms = this.modelStatusList.get(i);
                    StatusConfiguration sc = ms.getStatusConfiguration();
                    if (sc != null) {
                        List list = sc.getStatusConfigEntryList();
                        for (int j = 0; j < list.size(); j++) {
                            StatusConfigEntry sce = (StatusConfigEntry) list.get(j);
                            if (sce.getRefValue().equals(statusName)) {
                                sce.setStatus(ModelStatusUtils.getStatusLabelInt(status));
                            }
                        }
                    }
                    ms.calcStatus(true);
                }
            }
        } finally {
            unlock(lock);
        }
    }

    public Map getSortInfo() {
        Lock lock = readLock();
        try {
            // Collects type name to sort number for this node and all ancestors. Ancestors are
            // merged last, so on a shared type name the ancestor's number wins. Example: a Port
            // with sort number 5 under a Module with 2 gives {Port=5, Module=2}.
            Map m = new HashMap();
            PropertyType p = getPropertyType();
            if (p != null) {
                m.put(p.getName(), new Long(getSortNumber()));
            } else {
                m.put("SortNumber", new Long(getSortNumber()));
            }
            if (getParentModelContainer() != null) {
                m.putAll(getParentModelContainer().getSortInfo());
            }
            return m;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Integer value for tree presentation.
     * 
     * @return number of all children + grandchildren + ...
     */
    public int getNumberOfChildren() {
        // Counts all descendants, not this node: A with child B, and B with child C, gives 2.
        Lock lock = readLock();
        try {
            int ret = 0;
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer child = (ModelContainer) getChildAt(i);
                ret += 1 + child.getNumberOfChildren();
            }
            return ret;
        } finally {
            unlock(lock);
        }
    }

    public String getPortIpAddr() {
        // "" for untyped nodes, non-ports or ports without PortIfIndex; otherwise the root device
        // is asked for the address belonging to that interface index.
        Lock lock = readLock();
        try {
            PropertyType pt = getPropertyType();
            if (pt == null) {
                return "";
            }
            if (!isPort()) {
                return "";
            }
            ModelContainer ifIndex = getProperty("PortIfIndex");
            if (ifIndex == null) {
                return "";
            }
            Device d = getRootContainer().getDevice();
            return d.getIpAddr(ifIndex.getIntValue());
        } finally {
            unlock(lock);
        }
    }

    /**
     * Fixed upper limit of 100 history entries offered by this class.
     */
    static public int getMaxHistoryCount() {
        return 100;
    }

    /**
     * This function adds all the existing containers which need polling to the list of containers.
     * The condition is, that the propertyTyoe must be set and the propertyType asks for variable.
     * 
     * @param pollingMcs
     *            The list where the polling containers will be added to.
     */
    public void addAllPollingModelContainers(List<ModelContainer> pollingMcs) {
        // Pre-order: this node before its descendants; only typed nodes whose type is variable are
        // added.
        Lock lock = readLock();
        try {
            if (getPropertyType() != null && getPropertyType().getIsVariable()) {
                pollingMcs.add(this);
            }
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer child = (ModelContainer) getChildAt(i);
                child.addAllPollingModelContainers(pollingMcs);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Asks the poller to re-check every variable node of this subtree, this node first.
     */
    public void checkAllModelContainerPolling() {
        Lock lock = readLock();
        try {
            if (getPropertyType() != null && getPropertyType().getIsVariable()) {
                checkPolling();
            }
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer child = (ModelContainer) getChildAt(i);
                child.checkAllModelContainerPolling();
            }
        } finally {
            unlock(lock);
        }
    }

    // only for reachability polling
    public void checkAllModelContainerReachabilityPolling() {
        Lock lock = readLock();
        try {
            if (getPropertyType() != null && getPropertyType().getName().equals("ProtocolReachability") && getPropertyType().getIsVariable()) {
                checkPolling();
            }
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer child = (ModelContainer) getChildAt(i);
                child.checkAllModelContainerReachabilityPolling();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Each variable node whose timestamp has a nanos part of 0, which includes the initial epoch
     * timestamp, is polled once; the result is how many polls were requested in this subtree. An
     * untyped node aborts the walk with an exception.
     */
    public int readAllUnreadProperties() {
        Lock lock = readLock();
        try {
            int ret = 0;
            if (getPropertyType() == null) {
                throw new UnsupportedOperationException("ModelContainer.readAllUnreadProperties: database corrupt because getPropertyType() == null !!!");
            }
            if (getPropertyType().getIsVariable() && getTimestamp().getNanos() == 0) {
                LOGGER.log(Level.FINE, "request property: {0}", this);
                PollInfoPrinter.printStatus("readAllUnreadProperties(): modelContainerID: " + getModelContainerId() + " ->");
                Poller.getPoller().pollOnce(this, false);
                ++ret;
            }
            for (int i = 0; i < getChildCount(); ++i) {
                ModelContainer child = (ModelContainer) getChildAt(i);
                ret += child.readAllUnreadProperties();
            }
            return ret;
        } finally {
            unlock(lock);
        }
    }

    @Override
    public String toString() {
        // Shows the database id and the identity hash, e.g. "MC: (17) [12345]".
        return "MC: (" + this.modelContainerId + ") [" + this.hashCode() + "]";
    }

    public long getModelContainerId() {
        return this.modelContainerId;
    }

    /**
     * The identity hash widened to long; it is not stored and differs between runs.
     */
    public long getMcId() {
        return hashCode();
    }

    public void setModelContainerId(long modelContainerId) {
        this.modelContainerId = modelContainerId;
    }

    /**
     * used by callback mechanism for persistence handling
     */
    @Override
    public long getDbId() {
        return getModelContainerId();
    }

    /**
     * used by callback mechanism for persistence handling
     */
    @Override
    public void setDbId(long dbId) {
        setModelContainerId(dbId);
    }

    /**
     * Restores persisted fields without validation, events, sort-number recalculation or
     * display-text rebuild, then registers the node in the static cache under its identity hash.
     */
    public void setAllFromDb(long modelContainerId, String instance, long sortNumber, String value, Timestamp timestamp, boolean adjustTrap, boolean polling, int pollingInterval,
            int recordHistoryRingbufferSize, int bubbleHelpPropagationLevel) {
        this.modelContainerId = modelContainerId;
        this.instance = instance;
        this.sortNumber = sortNumber;
        this.value = value;
        this.timestamp = timestamp;
        this.adjustTrap = adjustTrap;
        this.polling = polling;
        this.pollingInterval = pollingInterval;
        this.recordHistoryRingbufferSize = recordHistoryRingbufferSize;
        this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
        modelContainerIdCache.put(getMcId(), this);
    }

    /**
     * Synchronized so two threads cannot both create the table; Hashtable rejects null keys and
     * values with a NullPointerException.
     */
    public synchronized void setDictValue(String key, String value) {
        if (this.valueDictionary == null) {
            this.valueDictionary = new Hashtable<String, String>();
        }
        this.valueDictionary.put(key, value);
    }

    /**
     * Stores the decimal text of the number, so 42 is stored as "42".
     */
    public void setDictValue(String key, long value) {
        String strValue = String.valueOf(value);
        // strip a trailing "L" (Java-Kennung für long).
        if (strValue.endsWith("L")) {
            strValue = strValue.substring(0, strValue.length() - 1);
        }
        setDictValue(key, strValue);
    }

    /**
     * Stores the decimal text from BigInteger.toString, e.g. "18446744073709551615" for 2^64 - 1.
     */
    public void setDictValue(String key, java.math.BigInteger value) {
        String strValue = value.toString();
        // strip a trailing "L" (Java-Kennung für long).
        if (strValue.endsWith("L")) {
            strValue = strValue.substring(0, strValue.length() - 1);
        }
        setDictValue(key, strValue);
    }

    public String getDictValue(String key) {
        // Wenn nicht vorhanden, dann wirds zurueck auf "" gemappt.
        if (this.valueDictionary == null) {
            return "";
        }
        String ret = valueDictionary.get(key);
        return ret == null ? "" : ret;
    }

    /**
     * True only when the key is present; getDictValue alone cannot tell an absent key from a
     * stored "".
     */
    public boolean hasDictValue(String key) {
        if (this.valueDictionary == null) {
            return false;
        }
        return valueDictionary.get(key) != null;
    }

    /**
     * "" and absent keys give 0; other non-numeric text throws NumberFormatException.
     */
    public long getDictValueAsLong(String key) {
        // Wenn nicht vorhanden, dann wirds zurueck auf "" gemappt.
        String val = getDictValue(key);
        // Wandlung
        if (val.length() == 0) {
            return 0;
        }
        // Wenn die Wandlung schief geht, gibts ne Exception!
        return (new Long(val)).longValue();
    }

    /**
     * "" and absent keys give zero; other non-numeric text throws NumberFormatException.
     */
    public BigInteger getDictValueAsBigInteger(String key) {
        // Wenn nicht vorhanden, dann wird zurückgemappt auf "0".
        String val = getDictValue(key);
        // Wandlung
        if (val.length() == 0) {
            return new java.math.BigInteger("0");
        }
        // Wenn die Wandlung schief geht, gibts ne Exception!
        return (new java.math.BigInteger(val));
    }

    /**
     * Clears this node's dictionary under the object monitor only; with recursive set, each child
     * clears its own while this node holds the read lock.
     */
    public void removeAllDictValues(boolean recursive) {
        // Ganz einfach wird
        // das valueDictionary auf den Ausgangswert null geschaltet.
        synchronized (this) {
            this.valueDictionary = null;
        }
        // Wenn der Rekursivparameter nicht gesetzt ist, ist bereits alles
        // ausgeführt.
        if (!recursive) {
            return;
        }
        // Nun ist noch alles unter diesem Knoten zu erledigen:
        Lock lock = readLock();
        try {
            List list = getChildrenList();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    ModelContainer child = (ModelContainer) list.get(i);
                    child.removeAllDictValues(true);
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * With a device the device's state is returned; an untyped-device node named "Device" without
     * a device counts as initializing; everything else is normal.
     */
    public Device.InitState getInitializingState() {
        Lock lock = readLock();
        try {
            if (device != null) {
                return device.getInitializingState();
            } else if (getPropertyType() != null && getPropertyTypeName().equals("Device")) {
                return Device.InitState.INITIALISING;
            } else {
                return Device.InitState.NORMAL;
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Old and new are the ordinals minus one and the ordinal, so they always differ; the real
     * previous state is not carried.
     */
    private void initializingChanged() {
        Lock lock = readLock();
        try {
            if (propChangeSupport != null) {
                Device.InitState newState = getInitializingState();
                propChangeSupport.firePropertyChange(PROPERTY_INITIALIZING, newState.ordinal() - 1, newState.ordinal());
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Notifies listeners of this node, zeroes every status when the device is not operational,
     * then recurses into a copy of the child list so child changes during the walk do not disturb
     * iteration. Statuses are recalculated only for the operational state and only after all
     * children are done.
     */
    private void operStateChanged(Device.OperationalState operState) {
        Lock lock = readLock();
        boolean isOperational = (operState == Device.OperationalState.Operational);
        int operStateInt = operState.ordinal();
        try {
            if (propChangeSupport != null) {
                propChangeSupport.firePropertyChange("Device.OperState", operStateInt - 1, operStateInt);
            }
            if (!isOperational) {
                if (modelStatusList != null) {
                    for (int i = 0; i < modelStatusList.size(); ++i) {
                        ModelStatus ms = modelStatusList.get(i);
                        if (ms != null) {
                            ms.setStatus(0);
                        }
                    }
                }
            }
            List<ModelContainer> c = getChildrenList();
            if (c != null) {
                Iterator<ModelContainer> it = new ArrayList<ModelContainer>(c).iterator();
                while (it.hasNext()) {
                    ModelContainer mc = it.next();
                    mc.operStateChanged(operState);
                }
            }
            if (isOperational) {
                calcStati();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Set through the persistence callback; checked by setUserValue and isValid.
     */
    @Override
    public boolean isDbDeleted() {
        return dbDeleted;
    }

    @Override
    public void setDbDeleted(boolean dbDeleted) {
        this.dbDeleted = dbDeleted;
    }

    /**
     * add an UserDefPropertyType to the Container
     * 
     * @param userDefPropertyType
     *            the type to add
     * @return the new Modelcontainer or null if the udpt was already
     *         added or this is a property
     */
    public ModelContainer addUserDefPropertyType(UserDefPropertyType userDefPropertyType) {
        // Returns null for a null type, when this node is a property, or when a direct child
        // already has that type name; otherwise creates and attaches the new user-defined child
        // under the write lock.
        Lock lock = writeLock();
        try {
            if (userDefPropertyType == null) {
                return null;
            }
            if (this.isProperty()) {
                // not possible to add a UserDefPropertyType to a property
                // only to a container, so return null...
                return null;
            } else {
                if (getProperty(userDefPropertyType.getName()) != null) {
                    return null;
                    // property already added, return null
                } else {
                    ModelContainer mc = HiVisionModel.instance().newModelContainer(userDefPropertyType);
                    add(mc);
                    return mc;
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * calculate the list of possible UserDefPropertyTypes from the current
     * propertyType-type and propertyType-name
     * 
     * @return the possibel UserDefinedPropertyTypes
     */
    public List<UserDefPropertyType> getPossibleUserDefinedPropertyTypeList() {
        // Offers the user-defined types of this node's PSM plus those of the kernel PSM when that
        // is a different PSM, each kept only if it accepts this container's type name as its
        // parent. Non-container nodes get an empty list.
        Lock lock = readLock();
        try {
            List<UserDefPropertyType> ret = new Vector<UserDefPropertyType>();
            // only containers are possible parents -> only container property
            // types are allowed for UserDefPropertyType
            if (getPropertyType().isContainerType()) {
                String propertyTypeName = getPropertyType().getName();
                List<UserDefPropertyType> udptList = new Vector<UserDefPropertyType>();
                udptList.addAll(getPsm().getUserDefPropertyTypeList());
                // the types of the kernel PSM are allowed as well.
                Psm kernelPsm = HiVisionModel.instance().getProject().getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);
                if (getPsm() != kernelPsm) {
                    udptList.addAll(kernelPsm.getUserDefPropertyTypeList());
                }
                for (int i = 0; i < udptList.size(); i++) {
                    UserDefPropertyType udpt = udptList.get(i);
                    if (udpt.isGoodForParentProperty(propertyTypeName)) {
                        ret.add(udpt);
                    }
                }
            }
            return ret;
        } finally {
            unlock(lock);
        }
    }

    /**
     * for user defined ModelContainers the UserDefPropertyType decides whether
     * the value is writable
     */
    public boolean getIsWritable() {
        // User-defined nodes are writable when their type expects a user-entered value; other
        // nodes use the writable flag of their PSM type.
        if (userDefPropertyType != null) {
            return userDefPropertyType.getUserEnteredValue();
        } else {
            return propertyType.getIsWritable();
        }
    }

    /**
     * User-defined nodes use the visibility of the PropertyType they wrap.
     */
    public boolean isVisible() {
        if (userDefPropertyType != null) {
            return userDefPropertyType.getPropertyType().getIsVisible();
        } else {
            return propertyType.getIsVisible();
        }
    }

    /**
     * Splits the template on dots; purely numeric parts are kept, other parts are replaced by the
     * value of the direct child of that type. Example: "PortIfIndex.1" with child PortIfIndex
     * valued "7" gives "7.1". An unresolved part yields "", except PortRmonEtherStatsIndex, whose
     * lookup result replaces the whole string.
     */
    public String calcInstance(String instanceString, Agent agent) {
        Lock lock = readLock();
        try {
            String[] array = instanceString.split("\\.");
            StringBuilder ret = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                String inst = array[i];
                if (ret.length() > 0) {
                    ret.append(".");
                }
                if (inst.matches("[0-9]+")) { // matches decimal digit
                    ret.append(inst);
                } else {
                    ModelContainer mc = getProperty(inst);
                    if (mc == null) {
                        // Sonderfälle
                        if (inst.equals("PortRmonEtherStatsIndex")) {
                            return requestPortRmonEtherStatsIndex(agent);
                        } else {
                            return "";
                        }
                    }
                    ret.append(mc.getValue());
                }
            }
            return ret.toString();
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns the cached dictionary value when present. Otherwise it reads the agent's
     * etherStatsDataSource table and compares, for each row, the part of the row's OID value given
     * by getOidFromEnd(1) with this port's PortIfIndex value; the first match's index text is
     * cached and returned. SNMP errors and no match give "" without caching, so later calls query
     * again.
     */
    public String requestPortRmonEtherStatsIndex(Agent agent) {
        if (getPropertyType() != null && isPort()) {
            String ret = getDictValue("PortRmonEtherStatsIndex");
            if (ret != null && ret.length() > 0) {
                return ret;
            }
            ModelContainer ifMc = getProperty("PortIfIndex");
            if (ifMc == null) {
                return "";
            }
            String searchIfIndex = ifMc.getValue();
            try {
                MibTable t = agent.getSnmpTable("etherStatsDataSource");
                List l = t.getMibVarLists();
                for (int i = 0; i < l.size(); ++i) {
                    MibVariableList mvl = (MibVariableList) l.get(i);
                    String etherStatsIndex = mvl.getOidFromStart(0, 1);
                    Oid ifIndexOid = mvl.getOidValue(0);
                    if (ifIndexOid.getOidFromEnd(1).toString().equals(searchIfIndex)) {
                        setDictValue("PortRmonEtherStatsIndex", etherStatsIndex);
                        return etherStatsIndex;
                    }
                }
                return "";
            } catch (TimeoutPduException e) {
                return "";
            } catch (SnmpException e) {
                // not critical
                return "";
            }
        }
        return "";
    }

    public int getBubbleHelpPropagationLevel() {
        return bubbleHelpPropagationLevel;
    }

    /**
     * The new level is stored before propagation, so ancestors within the new range add this node
     * and ancestors beyond it remove it; a level of 0 removes it everywhere.
     */
    public void setBubbleHelpPropagationLevel(int bubbleHelpPropagationLevel) {
        Lock lock = readLock();
        try {
            int old = this.bubbleHelpPropagationLevel;
            this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
            fireBubbleHelpInfoChange();
            if (propChangeSupport != null) {
                // Achtung: Es wird hier die Callback-Funktion aufgerufen!
                propChangeSupport.firePropertyChange(PROPERTY_BUBBLEHELP_PROPERTIES, old, bubbleHelpPropagationLevel);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * this entry-list contains all properties to be shown in the bubble help
     * windows, the key is the property as modelContainer, the value is an
     * Integer resembling a number which design the "levels above" are between
     * property and bubblehelp
     * 
     * @return the list (as Map.EntrySet)
     */
    public Collection<Map.Entry<ModelContainer, Integer>> getBubbleHelpProperties() {
        return bubbleHelpProperties.entrySet();
    }

    /**
     * fire the info change for this model container to the parent modelcontainer
     * which will update it's registered properties
     */
    private void fireBubbleHelpInfoChange() {
        fireBubbleHelpInfoChange(true);
    }

    /**
     * Starts at the parent with generation 0; a root node has no ancestors to update.
     */
    private void fireBubbleHelpInfoChange(boolean firePropertyChange) {
        Lock lock = readLock();
        try {
            ModelContainer pmc = getParentModelContainer();
            if (pmc != null) {
                pmc.bubbleHelpInfoChanged(this, bubbleHelpPropagationLevel, 0, firePropertyChange);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * recursively fire the info change to the parents
     * 
     * @param mc
     *            the changed model container (to be added/removed)
     * @param propagationLevel
     *            the remaining depth of propagation
     * @param childGeneration
     *            the relative position to the source node
     * @param firePropertyChange
     *            should a property change be issued
     */
    private void bubbleHelpInfoChanged(ModelContainer mc, int propagationLevel, int childGeneration, boolean firePropertyChange) {
        // Each step up uses one level less and one generation more. Example with level 2: the
        // parent stores the node with 0, the grandparent with 1, and every node above receives a
        // level of 0 or less and drops the entry if present. The walk always continues to the
        // root, so stale entries higher up are removed too. Because the recursion happens before
        // this node fires, the topmost ancestor notifies its listeners first.
        Lock lock = readLock();
        try {
            boolean dirty = false;
            boolean found = bubbleHelpProperties.containsKey(mc);
            if (propagationLevel > 0) {
                if (!found) {
                    bubbleHelpProperties.put(mc, Integer.valueOf(childGeneration));
                    dirty = true;
                }
            } else {
                if (found) {
                    bubbleHelpProperties.remove(mc);
                    dirty = true;
                }
            }
            ModelContainer pmc = getParentModelContainer();
            if (pmc != null) {
                pmc.bubbleHelpInfoChanged(mc, propagationLevel - 1, childGeneration + 1, firePropertyChange);
            }
            // Fires also when the entry was already present and unchanged, so ancestors that show
            // the node hear about its value changes.
            if (firePropertyChange && (dirty || found) && propChangeSupport != null) {
                // Achtung: Es wird hier die Callback-Funktion aufgerufen!
                propChangeSupport.firePropertyChange(PROPERTY_BUBBLEHELP_PROPERTIES, -1, bubbleHelpPropagationLevel);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * fires the info change for all children (recursive) and this model
     * container
     */
    public void fireBubbleHelpInfoChangeForChildren() {
        fireBubbleHelpInfoChangeForChildren(true);
    }

    /**
     * Children first, deepest levels before their parents, then this node.
     */
    public void fireBubbleHelpInfoChangeForChildren(boolean firePropertyChange) {
        Lock lock = readLock();
        try {
            // first fire the info change for children
            List list = getChildrenList();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    ModelContainer child = (ModelContainer) list.get(i);
                    child.fireBubbleHelpInfoChangeForChildren(firePropertyChange);
                }
            }
            // now fire the info change for this model container
            fireBubbleHelpInfoChange(firePropertyChange);
        } finally {
            unlock(lock);
        }
    }

    @SuppressWarnings("unchecked")
    public void fireDescriptionChangeRecursiv() {
        Lock lock = readLock();
        try {
            List<ModelContainer> list = getChildrenList();
            if (list != null) {
                for (Iterator<ModelContainer> iter = list.iterator(); iter.hasNext();) {
                    ModelContainer mc = iter.next();
                    mc.fireDescriptionChangeRecursiv();

                }
            }

            if (propChangeSupport != null) {
                // Achtung: Es wird hier die Callback-Funktion aufgerufen!
                propChangeSupport.firePropertyChange(PROPERTY_DESCRIPTIONCHANGE, "", getDescriptionLabel());
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * output the whole object-tree as a string
     * 
     * @return the output of this ModelContainer and all of it's children in a
     *         readable format
     */
    public String toPrintableString() {
        return toPrintableString("\n");
    }

    /**
     * output the whole object-tree as a string
     * 
     * @param separator
     *            the line separator used in the output (e.g. "\n" or
     *            "<br />" ...)
     * @return the output of this ModelContainer and all of it's children in a
     *         readable format
     */
    public String toPrintableString(String separator) {
        return toPrintableString(separator, 0);
    }

    /**
     * Indents by one space per level, prints this node's fields, then its history entries and its
     * children one level deeper. The "ModelContainer:" line uses the inherited toString, which
     * shows the display text built by buildUserDefObject.
     */
    public String toPrintableString(String separator, int level) {
        StringBuilder ret = new StringBuilder();
        String start = new String();
        for (int i = 0; i < level; i++) {
            start += " ";
        }
        ret.append(start).append("--------").append(separator);
        ret.append(start).append("ModelContainer:").append(super.toString()).append(separator);
        if (propertyType != null) {
            ret.append(start).append("PropertyType: ").append(propertyType.getName()).append(separator);
        }
        if (userDefPropertyType != null) {
            ret.append(start).append("UserDefPropertyType: ").append(userDefPropertyType.getName()).append(separator);
        }
        if (dependsOnModelContainer != null) {
            ret.append(start).append("DependsOnModelContainer: ").append(dependsOnModelContainer.toString()).append(separator);
        }
        ret.append(start).append("Instance: ").append(instance).append(separator);
        ret.append(start).append("SortNumber: ").append(sortNumber).append(separator);
        ret.append(start).append("Value: ").append(value).append(separator);
        ret.append(start).append("Timestamp: ").append(timestamp).append(separator);
        ret.append(start).append("AdjustTrap: ").append(adjustTrap).append(separator);
        ret.append(start).append("Polling: ").append(polling).append(separator);
        ret.append(start).append("PollingInterval: ").append(pollingInterval).append(separator);
        ret.append(start).append("RecordHistoryRingbufferSize: ").append(recordHistoryRingbufferSize).append(separator);
        ret.append(start).append("BubbleHelpPropagationLevel: ").append(bubbleHelpPropagationLevel).append(separator);
        if (device != null) {
            ret.append(start).append("Device: ").append(device.getIpAddr()).append(separator);
        }
        if (historyValueList != null) {
            synchronized (historyValueList) {
                for (HistoryValue historyValue : historyValueList) {
                    ret.append(historyValue.toPrintableString(separator, level + 1));
                }
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            ModelContainer child = (ModelContainer) getChildAt(i);
            ret.append(child.toPrintableString(separator, level + 1));
        }
        return ret.toString();
    }

    /**
     * GuiContainer to the Modelcontainer
     * 
     * @return GuiContainer ID for synchronizing the identification with the
     *         graphical object support.
     */
    public long getFirstGuiContainerId() {
        // 0 when the node has no GUI container.
        GuiContainerImpl gc = getFirstGuiContainer();
        return (gc == null ? 0 : gc.getGuiContainerId());
    }

    /**
     * The first GUI container of the first status that has one, or null.
     */
    public GuiContainerImpl getFirstGuiContainer() {
        Lock lock = readLock();
        try {
            List<GuiContainerImpl> list = this.getGuiContainerList();
            if ((list == null) || (list.size() <= 0)) {
                return null;
            }
            return list.get(0);
        } finally {
            unlock(lock);
        }
    }

    /**
     * @return true if no value has been set for this property (timestamp 0)
     */
    public boolean isValueUnset() {
        return (timestamp.getTime() == 0);
    }

    @Override
    public PollingExecutor getExecutor() {
        return PollingExecutorModelContainer.instance();
    }

    /**
     * reacts on the property change from device
     * 
     * @param evt
     *            the property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("Device.OperState")) {
            Device.OperationalState newVal = (Device.OperationalState) evt.getNewValue();
            operStateChanged(newVal);
        } else if (evt.getPropertyName().equals("Device.InitState")) {
            initializingChanged();
        }
    }

    /**
     * Built once: the parent expands the type's instance template via calcInstance and the result
     * is appended to the type's MIB variable OID. Non-user-defined nodes keep null, and an empty
     * expansion is cached like any other result.
     */
    public Oid getUserDefOid(Agent agent) {
        if (!userDefOidDetermined) {
            UserDefPropertyType udpt = getUserDefPropertyType();
            if (udpt != null) {
                Oid instanceOid = new Oid(getParentModelContainer().calcInstance(udpt.getInstance(), agent));
                userDefOid = new Oid(udpt.getMibVariable()).concat(instanceOid);
            }
            userDefOidDetermined = true;
        }
        return userDefOid;
    }

    /**
     * get the modelcontainer with the property "protocol" from the
     * "Reachability" -container from deviceOrSubModelContainer
     * 
     * @param deviceMc
     *            the ModelContainer which contains the protocol reachabilities
     * @param protocol
     *            the name of the protocol to be searched for (e.g. "SNMP")
     * @return the ModelContainer found
     */
    public static ModelContainer getProtocolProperty(ModelContainer deviceMc, String protocol) {
        // Follows Protocols, then the Protocol child with that instance, then its
        // ProtocolReachability child; null as soon as one step is absent.
        ModelContainer reachabilityMc = deviceMc.getContainer("Protocols");
        if (reachabilityMc != null) {
            reachabilityMc = reachabilityMc.getContainerWithInstance("Protocol", protocol);
            if (reachabilityMc != null) {
                return reachabilityMc.getContainer("ProtocolReachability");
            }
        }
        return null;
    }

    /**
     * 
     * @return number of properties (recursively) with timestamp == 0 beneath
     *         this container
     */
    int countUnsetProperties() {
        // Containers sum their children's counts; a property counts 1 when its value was never set
        // and is logged at INFO.
        int count = 0;
        if (getPropertyType().isContainerType()) {
            List<ModelContainer> cl = this.getChildrenList();
            if (cl == null) {
                return 0;
            }
            for (ModelContainer mc : cl) {
                int mcc = mc.countUnsetProperties();
                count += mcc;
            }
        } else {
            if (isValueUnset()) {
                LOGGER.log(Level.INFO, "{0} {1}", new Object[]{getDescriptionLabel(), getPropertyType()});
                ++count;
            }
        }
        return count;
    }

    /**
     * Flat DTO for this node only: type name, identity hash, instance, value and a copy of the
     * dictionary. Children and the depends-on link are not included.
     */
    public ModelContainerMgmt buildModelContainerMgmt() {
        ModelContainerMgmt ret = new ModelContainerMgmt(getPropertyTypeName());
        ret.getModelContainerContents().setModelContainerId(this.getMcId());
        ret.getModelContainerContents().setInstance(this.getInstance());
        ret.getModelContainerContents().setValue(getValue());
        HashMap<String, String> valueDict = new HashMap<String, String>();
        if (valueDictionary != null) {
            Enumeration<String> e = valueDictionary.keys();
            while (e.hasMoreElements()) {
                String key = e.nextElement();
                valueDict.put(key, valueDictionary.get(key));
            }
        }
        ret.getModelContainerContents().setValueDictionary(valueDict);
        return ret;
    }

    /**
     * Two passes: the first builds the whole tree and records which DTO depends on which, the
     * second links the nodes, because a dependency target can be built after the node that refers
     * to it.
     */
    public static ModelContainer buildFromModelContainerMgmtTree(ModelContainerMgmt mc, Psm psm) {
        HashMap<ModelContainer, ModelContainerMgmt> mcMcmMap = new HashMap<ModelContainer, ModelContainerMgmt>();
        HashMap<ModelContainerMgmt, ModelContainer> mcmMcMap = new HashMap<ModelContainerMgmt, ModelContainer>();
        HashMap<ModelContainerMgmt, ModelContainerMgmt> dependsOnMap = new HashMap<ModelContainerMgmt, ModelContainerMgmt>();
        ModelContainer ret = buildFromModelContainerMgmtTree(mc, psm, mcMcmMap, mcmMcMap, dependsOnMap);
        if (ret != null) {
            setDependsOnMcInMcTree(ret, mcMcmMap, mcmMcMap, dependsOnMap);
        }
        return ret;
    }

    /**
     * Values pass through setUserValue, so the PSM may reject them, while the instance is assigned
     * directly without sort number or event. An unknown property type anywhere in the subtree
     * makes the whole call return null.
     */
    private static ModelContainer buildFromModelContainerMgmtTree(ModelContainerMgmt mc, Psm psm, HashMap<ModelContainer, ModelContainerMgmt> mcMcmMap,
            HashMap<ModelContainerMgmt, ModelContainer> mcmMcMap, HashMap<ModelContainerMgmt, ModelContainerMgmt> dependsOnMap) {
        ModelContainerContentsMgmt mcc = mc.getModelContainerContents();
        PropertyType propertyType = psm.getPropertyType(mcc.getPropertyType());
        ModelContainer ret;
        if (propertyType != null) {
            ret = HiVisionModel.instance().newModelContainer(propertyType);
            if (mcc.getValue() != null) {
                ret.setUserValue(mcc.getValue());
            }
            if (mcc.getInstance() != null) {
                ret.instance = mcc.getInstance();
            }
            if (!mcc.getIconName().isEmpty()) {
                ret.iconName = mcc.getIconName();
            }
            mcMcmMap.put(ret, mc);
            mcmMcMap.put(mc, ret);
            ModelContainerMgmt dependsOnMc = mc.getDependsOnModelContainer();
            if (dependsOnMc != null) {
                dependsOnMap.put(mc, dependsOnMc);
            }
            // now recursively add all sub trees:
            if (mc.getChildren() != null) {
                for (ModelContainerMgmt modelContainerMgmt : mc.getChildren()) {
                    ModelContainer subTree = ModelContainer.buildFromModelContainerMgmtTree(modelContainerMgmt, psm, mcMcmMap, mcmMcMap, dependsOnMap);
                    if (subTree == null) {
                        return null;
                    }
                    ret.add(subTree);
                }
            }
        } else {
            ret = HiVisionModel.instance().newModelContainer();
            LOGGER.severe("property type not found: " + mcc.getPropertyType());
            return null;
        }
        return ret;
    }

    /**
     * Resolves each node's DTO dependency to the node built from that DTO; a target that was not
     * part of this tree resolves to null.
     */
    private static void setDependsOnMcInMcTree(ModelContainer mc, HashMap<ModelContainer, ModelContainerMgmt> mcMcmMap, HashMap<ModelContainerMgmt, ModelContainer> mcmMcMap,
            HashMap<ModelContainerMgmt, ModelContainerMgmt> dependsOnMap) {
        ModelContainerMgmt mcm = mcMcmMap.get(mc);
        if (mcm == null) {
            LOGGER.severe("mcm is null!!!");
            return;
        }
        ModelContainerMgmt mcmDepends = dependsOnMap.get(mcm);
        if (mcmDepends != null) {
            ModelContainer mcDepends = mcmMcMap.get(mcmDepends);
            mc.setDependsOnModelContainer(mcDepends);
        }
        if (mc.getChildrenList() != null) {
            for (ModelContainer child : mc.getChildrenList()) {
                setDependsOnMcInMcTree(child, mcMcmMap, mcmMcMap, dependsOnMap);
            }
        }
    }

    /**
     * Registers under the identity hash so getById can find the node later.
     */
    public void addModelContainerToCache() {
        modelContainerIdCache.put(getMcId(), this);
    }

    /**
     * The argument is a getMcId value, not a database id.
     */
    public static ModelContainer getById(long mcId) {
        return modelContainerIdCache.get(Long.valueOf(mcId));
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Returns the nearest port among this node and its ancestors; the loop stops before the root,
     * so the root itself is never returned. Example: a property under Port 5 returns Port 5.
     */
    public ModelContainer getPortContainer() {
        Lock lock = readLock();
        try {
            ModelContainer ret = this;
            ModelContainer parentMc;
            while ((parentMc = ret.getParentModelContainer()) != null) {
                if (ret.isPort()) {
                    return ret;
                }
                ret = parentMc;
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Same walk as getPortContainer, looking for the nearest module instead.
     */
    public ModelContainer getModuleContainer() {
        Lock lock = readLock();
        try {
            ModelContainer ret = this;
            ModelContainer parentMc;
            while ((parentMc = ret.getParentModelContainer()) != null) {
                if (ret.isModule()) {
                    return ret;
                }
                ret = parentMc;
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Orders nodes by instance text; null counts as "", and an instance without a dot is prefixed
     * with "0." before the alphanumeric comparison, so "5" is compared as "0.5" against "1.2".
     */
    public static class Comparetor implements Comparator<ModelContainer> {

        @Override
        public int compare(ModelContainer o1, ModelContainer o2) {
            String instance1 = o1.getInstance();
            String instance2 = o2.getInstance();
            instance1 = (instance1 == null) ? "" : instance1;
            instance2 = (instance2 == null) ? "" : instance2;

            if (!instance1.isEmpty() && !instance1.contains(".")) {
                instance1 = "0." + instance1;
            }
            if (!instance2.isEmpty() && !instance2.contains(".")) {
                instance2 = "0." + instance2;
            }

            return (new AlphaNumericComparator()).compare(new AlphaNumericCompareData(instance1), new AlphaNumericCompareData(instance2));
        }
    }
}
