package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.WeakReferenceCache;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.poller.PollInfoPrinter;
import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.poller.PollingExecutor;
import com.renvaza.ihivision.psm.Agent;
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
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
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
import javax.swing.tree.TreeNode;

/**
 * class ModelContainer.<br>
 */
public class ModelContainer extends DefaultMutableTreeNode implements CallbackDrivenPersistable, Pollable, PropertyChangeListener {

    /**
     * Observable property "ModelContainer.instance".<br>
     * Value: [String].<br>
     */
    public static final String PROPERTY_INSTANCE = "ModelContainer.instance";

    /**
     * Observable property "ModelContainer.value".<br>
     * Value: [String].<br>
     */
    public static final String PROPERTY_VALUE = "ModelContainer.value";

    /**
     * Observable property "ModelContainer.valueLabel".<br>
     * Value: [String].<br>
     */
    public static final String PROPERTY_VALUE_LABEL = "ModelContainer.valueLabel";

    /**
     * Observable property "ModelContainer.timestamp".<br>
     * Value: [Timestamp].<br>
     */
    public static final String PROPERTY_TIMESTAMP = "ModelContainer.timestamp";

    /**
     * Observable property "ModelContainer.adjustTrap".<br>
     * Value: [boolean].<br>
     */
    public static final String PROPERTY_ADJUST_TRAP = "ModelContainer.adjustTrap";

    /**
     * Observable property "ModelContainer.polling".<br>
     * Value: [boolean].<br>
     */
    public static final String PROPERTY_POLLING = "ModelContainer.polling";

    /**
     * Observable property "ModelContainer.pollingInterval".<br>
     * Value: [int].<br>
     */
    public static final String PROPERTY_POLLING_INTERVAL = "ModelContainer.pollingInterval";

    /**
     * Observable property "ModelContainer.recordHistoryBufferSize".<br>
     * Value: [int].<br>
     */
    public static final String PROPERTY_RECORDHISTORY_BUFFERSIZE = "ModelContainer.recordHistoryBufferSize";

    /**
     * Observable property "Device.initializing".<br>
     * Value: [int].<br>
     */
    public static final String PROPERTY_INITIALIZING = "Device.initializing";

    /**
     * Observable property: "ModelContainer.bubbleHelpProperties".
     * Value: [int].
     */
    public static final String PROPERTY_BUBBLEHELP_PROPERTIES = "ModelContainer.bubbleHelpProperties";

    /**
     * Observable property: "ModelContainer.descriptionChange".
     */
    public static final String PROPERTY_DESCRIPTIONCHANGE = "ModelContainer.descriptionChange";

    public static final String GENERIC_PORT_TYPE = "Port";
    public static final String WLAN_PORT_TYPE = "WlanPort";
    public static final String PORT_INTERFACE_TYPE = "PortInterface";
    public static final String PORT_REDUNDANCY_TYPE = "PortRedundancy";
    public static final String MODULE_TYPE = "Module";

    /**
     * Attribute: Unique, persistent ID..
     * Features: unique, persistent.
     */
    private long modelContainerId = 0;

    /**
     * Attribute: Type of the model container.
     * Features: persistent.
     */
    private PropertyType propertyType = null;

    /**
     * Attribute: user defined properties.
     * Features: persistent.
     */
    private UserDefPropertyType userDefPropertyType = null;

    /**
     * Attribute: Instance data (index, ip address, ...).
     * Features: persistent.
     */
    private String instance = null;

    /**
     * Attribute: Integer number used for the sort order. Sort order of several ModelContainer instances within a Device object.
     * Features: persistent.
     */
    private long sortNumber = 0;

    /**
     * Attribute: string value of the the model container represents.
     * Corresponds to the mib variable of the corresponding node (if attached to a device).
     * Features: persistent.
     */
    private String value = "";

    /**
     * Attribute: Timestamp (Date/Time) when this model container replication is up to date.
     * Features: persistent.
     */
    private Timestamp timestamp = new Timestamp(0);

    /**
     * Attribute: Flag whether the value represented by this model container is adjusted when received a shnmp trap.
     * Features: persistent.
     */
    private boolean adjustTrap = false;

    /**
     * Attribute: Flag whether poll get is executed or not.
     * Features: persistent.
     */
    private boolean polling = false;

    /**
     * Attribute: Polling interval in seconds.
     * Features: persistent.
     */
    private int pollingInterval = 60 /*one minute*/;

    /**
     * Attribute: Buffer Size for recording values upon value changes.
     */
    private int recordHistoryRingbufferSize = 0;

    /**
     * Attribute: Link to ip-device (shortcut) in order to speed up traversing up the tree to the root object.
     */
    private Device device = null;

    /**
     * Attribute: Status (color) of this object.
     * Object type: Status (no persistence).
     * Features: transient.
     */
    private List<ModelStatus> modelStatusList = null;

    /**
     * Attribute: History of the value attribute value.
     * Object type: HistoryValue (no persistence).
     * Features: transient.
     */
    private List<HistoryValue> historyValueList = null;

    /**
     * Attribute: Reference to the ModelContainer this ModelContainer instance is dependend of.
     * Features: persistent.
     */
    private ModelContainer dependsOnModelContainer = null;
    
    /**
     * Attribute: Levels above this ModelContainer for which the bubblehelp 
     * shall get visible. By default, the information is displayed for
     * exact this ModelContainer for which the bubblehelp is invoked.
     * Positive values cause, that the bubblehelp info is displayed at
     * the ModelContainer's parent/parent's parent node, ...
     * Initially taken from the associated PropertyType.
     * Features: persistent.
     */
    private int bubbleHelpPropagationLevel = 0; 
    
    /**
     * Default format for floating point numbers (min. 1 fractional digit + 3 optional fractional digits).
     */
    private static NumberFormat DEFAULT_NUMBER_FORMAT = 
        new DecimalFormat("######0.0##", new DecimalFormatSymbols(new Locale("en")));

    /**
     * Polling disabled for a limited amount of time. Needed for polling, in current
     * roundtrip disabled.
     * Features: transient.
     */
    private boolean pollingTemporarilyDisabled = false;

    //
    // External relations:
    //
    
    /**
     * Attribute: Change listeners.
     * Object type: Status (no persistence).
     */
    private SafePropertyChangeSupport propChangeSupport = null;
    
    private List childrenList = null;
    
    private ModelContainer parentModelContainer = null;

    /**
     * Attribute: Change listeners.
     * Object type: Status (no persistence).
     */
    private ContainerListenerSupport contListSupport = null;

    /**
     * Attribute: Logger.
     */
    private final static Logger LOGGER = Logger.getLogger(ModelContainer.class.getPackage().getName());

    /**
     * Attribute: List of key-value pairs of values used for substitution in 
     * actions (IncTrap, SetPropByIndex...), ranges (RangeByValue) and in bubble 
     * help texts (values like ".Value").
     * Implementation is done in java.util.Dictionary in order to behave synchronized.
     */
    private Dictionary<String, String> valueDictionary = null;
    
    /**
     * Marks this object as deleted from the database.
     * See ModelContainer.isDbDeleted(), ModelContainer.setDbDeleted().
     */
    private boolean dbDeleted = false;
    
    /**
     * (Recursiv) values which need to be recalculated if value change occures.
     * Maps a descendant ModelContainer to its distance from this node.
     * Features: transient.
     */
    private Map<ModelContainer, Integer> bubbleHelpProperties
        = new HashMap<ModelContainer, Integer>();
    
    /**
     * User defined Oid calculated from MibVariable and Instance and necessary
     * to querry the corresponding value from an agent.
     */
    private Oid userDefOid = null;
    private boolean userDefOidDetermined = false;

    /**
     * Name of an icon to visualize the ModelContainer.
     */
    private String iconName = "";

    /**
     * Cache for quick lookups by id. 
     */
    private static final WeakReferenceCache<Long, ModelContainer> modelContainerIdCache = new WeakReferenceCache<Long, ModelContainer>();

    /**
     * Constructor
     */
    public ModelContainer() {
        super("");
    }

    /**
     * Constructor.
     *
     * @param propertyType Property type the ModelContainer instance is associated to.
     */
    public ModelContainer(PropertyType propertyType) {

        super(propertyType.getLabel());
        this.propertyType = propertyType;

        // A container follows traps only when its property type allows changes by trap.
        if (propertyType.getIsChangableByTrap()) {
            adjustTrap = true;
        }
        bubbleHelpPropagationLevel = propertyType.getBubbleHelpPropagationLevel();  
        
        // A new container polls only when the user preference enables default polling and the
        // property type defines a positive default interval. That interval then replaces the 60
        // second default.
        boolean polling = 
            UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE);
        
        if (propertyType.getDefaultPollingInterval() > 0 && polling) {
            pollingInterval = propertyType.getDefaultPollingInterval();
            this.polling = true; // should be accessed ONLY during load of properties or object generation !!!
        }
    }

    /**
     * Constructor for ModelContainer instance based upon a PropertyType and available UserDefPropertyType.
     *
     * @param userDefPropertyType UserDefPropertyType instance this ModelContainer instance is associated to.
     */
    public ModelContainer(UserDefPropertyType userDefPropertyType) {
        super(userDefPropertyType.getLabel());
        this.userDefPropertyType = userDefPropertyType;
    }

    /**
     * Returns the read lock of the current project. Callers release it through unlock() in a
     * finally block. Without a loaded project it throws NullPointerException, so every locked
     * method here fails.
     */
    public Lock readLock() {
        Project project = HiVisionModel.instance().getProject();
        if (project != null) {
            return project.getLock().readLock();
        } else {
            throw new NullPointerException("Project is null!");
        }
    }

    /**
     * Returns the write lock of the current project. Callers release it through unlock() in a
     * finally block. Without a loaded project it throws NullPointerException.
     */
    public Lock writeLock() {
        Project project = HiVisionModel.instance().getProject();
        if (project != null) {
            return project.getLock().writeLock();
        } else {
            throw new NullPointerException("Project is null!");
        } 
    }

    /**
     * Accepts null so finally blocks can call it without checking.
     */
    public void unlock(Lock lock) {
        if (lock != null) {
            lock.unlock();
        }
    }

    /**
     * Adds a child to this node.
     *
     * @param newChild The new child node.
     */
    public void add(MutableTreeNode newChild) {
        
        Lock lock = writeLock();
        
        try {
            super.add(newChild);
            if (contListSupport != null) {
                // The event index is the child's position after insertion.
                contListSupport.fireContainerInserted(new ContainerEvent(this, newChild, getIndex(newChild)));
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Removes a child from this node.
     *
     * @param childIndex Index of the child that shall be removed.
     */
    public void remove(int childIndex) {
        
        Lock lock = writeLock();

        try {
            // The child is read before removal, so the event carries the removed node and its
            // former index.
            TreeNode childToBeRemoved = getChildAt(childIndex);
            super.remove(childIndex);

            if (contListSupport != null) {
                contListSupport.fireContainerRemoved(
                                new ContainerEvent(this, childToBeRemoved, childIndex));
            }
        } finally {
            unlock(lock);
        }
    }


    /**
     * The function deletes the GUI associated to this object.
     * In addition the GUI of all child objects gets deleted,
     * but this objects and its child objects are not yet released.
     */
    public void deleteGui() {
        
        Lock lock = writeLock();
        
        try {
            // Children are handled first, then this node's statuses. The containers themselves
            // stay in the tree.
            if (children != null) {
                for (ModelContainer modelContainer : (Vector<ModelContainer>) children) {
                    modelContainer.deleteGui();
                }
            }

            // This loop ends only if modelStatus.delete() takes the status out of modelStatusList.
            while (modelStatusList != null && modelStatusList.size() > 0) {
                ModelStatus modelStatus = modelStatusList.get(0);
                modelStatus.delete();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * The function deletes resources associated to this object.
     * In addition all resources of all child objects are deleted,
     * then this object releases resources.
     * While releasing this object it is removed from its parent.
     */
    public void delete() {
        delete(null);
    }

    /**
     * The function deletes resources associated to this object.
     * In addition all resources of all child objects are deleted,
     * then this object releases resources.
     * While releasing this object it is removed from its parent.
     *
     * @param allChilds all containers of a device.
     */
    private void delete(List allChilds) {
        
        // Deletes this subtree. allChilds is null only in the outermost call. It is then filled
        // once with every container below the root, and that list is shared by the whole
        // recursion.
        Lock lock = writeLock();

        try {
            if (allChilds == null) {
                allChilds = getRootContainer().getAllChildrenRecursive(false);
            } else {
                // Each nested call takes itself out of the shared list, so later scans no longer
                // see containers already being deleted.
                allChilds.remove(this);
            }

            // Every other container that depends on this one loses that dependency and is written
            // back to the database, so no stored reference points to a deleted container.
            for (ModelContainer modelContainer : (List<ModelContainer>)allChilds) {
                if (modelContainer.getDependsOnModelContainer() == this) {
                    modelContainer.setDependsOnModelContainer(null);
                    HiVisionModel.instance().getDbConnection().writeDbModelContainerOnly(modelContainer);
                }
            }

            // The loop always takes the first child, because the child's delete removes it from
            // this node through release(), which shrinks children. The loop ends only because of
            // that removal.
            while (children != null && !children.isEmpty()) {
                ModelContainer modelContainer = (ModelContainer) children.get(0);
                modelContainer.delete(allChilds);
            }

            // This loop ends only if modelStatus.delete() takes the status out of modelStatusList.
            while (modelStatusList != null && modelStatusList.size() > 0) {
                ModelStatus modelStatus = modelStatusList.get(0);
                modelStatus.delete();
            }

            // release() comes last, after all children and statuses are gone.
            release();
        } finally {
            unlock(lock);
        }
    }

    /**
     * Reduces the number of entries in the history list of the value.
     */
    private void adjustHistory() {

        Lock lock = readLock();

        try {
            if (historyValueList == null) {
                return;
            }
            synchronized (historyValueList) {
                // Removes the oldest entries until the size fits. A size of 0 deletes every entry
                // but keeps the empty list.
                while (historyValueList.size() > getRecordHistoryRingbufferSize()) {
                    HistoryValue historyValue = historyValueList.remove(0);
                    HiVisionModel.instance().getDbConnection().deleteDbHistoryValue(historyValue);
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Deletes all history values of this property including the history list.
     */
    public void deleteHistory() {
        
        Lock lock = readLock();

        try {
            if (historyValueList == null) {
                return;
            }

            synchronized (historyValueList) {
                while (historyValueList.size() > 0) {
                    HistoryValue historyValue = historyValueList.remove(0);
                    HiVisionModel.instance().getDbConnection().deleteDbHistoryValue(historyValue);
                }
                // The list itself is dropped. The next recorded value creates a new one.
                historyValueList = null;
            }
        } finally {
            unlock(lock);
        }
    }


    /**
     * Releases the ModelContainer object: removes it from its parent,
     * deletes its history and drops its status list, children, listeners
     * and user defined property type.
     */
    private void release() {

        Lock lock = writeLock();

        try {
            // The device listener is removed so that device state events no longer reach a
            // released container.
            if (device != null) {
                device.removePropertyChangeListener(this);
            }

            // Setting the level to 0 while still attached propagates up the tree and removes this
            // container from every ancestor's bubbleHelpProperties. After setParent(null) below,
            // the ancestors can no longer be reached.
            setBubbleHelpPropagationLevel(0);
            
            if (getParent() != null) {
                // This goes through remove(int), which fires the container removed event at the
                // parent.
                getParentModelContainer().remove(this);
            }
            setParent(null);

            deleteHistory();

            // deregister all callback listeners from map
            if (contListSupport != null) {
                // Listeners are told of the release before the support objects are dropped below.
                contListSupport.fireContainerReleased(this);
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
     * {@inheritDoc}
     */
    public boolean wasSavedOnDb() {

        // An id of 0 means the object was never stored.
        return modelContainerId != 0;
    }


    /**
     * Adds a child property with a certain name to this ModelContainer.
     * Used externally in order to add a property without a value.
     *
     * @param propertyName Name of the property type which instance shall be added.
     * @return
     */
    public ModelContainer addProperty(String propertyName) {

        Lock lock = writeLock();

        try {
            ModelContainer modelContainer = getProperty(propertyName);

            if (modelContainer == null) {
                Psm psm = getPsm();
                PropertyType propertyType = psm.getPropertyType(propertyName);
                modelContainer = HiVisionModel.instance().newModelContainer(propertyType);
                this.add(modelContainer);
            }
            return modelContainer;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Assigns a string value to an existing child property with a certain name.
     *
     * @param propertyName  Name of the property type.
     * @param valueStr      String value to be associated to the child property.
     * @return the ModelContainer object found, null if no such child property exists.
     */
    public ModelContainer setPropertyWithValue(String propertyName, String valueStr) {
        
        return setPropertyWithValueSync(propertyName, valueStr);
    }

    /**
     * Assigns a string value to an existing child property with a certain name.
     *
     * @param propertyName  Name of the property type.
     * @param valueStr      String value to be associated to the child property.
     * @return the ModelContainer object found, null if no such child property exists.
     */
    public ModelContainer setPropertyWithValueSync(String propertyName, String valueStr) {

        Lock lock = readLock();

        ModelContainer modelContainer;
        try {
            modelContainer = getProperty(propertyName);

            if (modelContainer == null) {
                return null;
            }

            modelContainer.setUserValue(valueStr);
        } finally {
            unlock(lock);
        }

        return modelContainer;
    }

    public ModelContainer setPropertyWithValue(String propertyName, double value) {

        // DEFAULT_NUMBER_FORMAT gives at least one and at most three fraction digits, with '.' as
        // separator and no grouping. 2 becomes "2.0", 3.14159 becomes "3.142" and 1234.5 becomes
        // "1234.5".
        String valueStr = DEFAULT_NUMBER_FORMAT.format(value);
        return setPropertyWithValueSync(propertyName, valueStr);
    }

    /**
     * Adds the container with the given name if not already existing and
     * assigns the given value to it.
     *
     * @param type name of the used property.
     * @param value to be assigned.
     * @return the found oder new created ModelContainer.
     */
    public ModelContainer addPropertyWithValue(String type, String value) {

        ModelContainer newModelContainer = setPropertyWithValueSync(type, value);
        if (newModelContainer != null) {// already existing, value assigned
            return newModelContainer;
        }

        // The property is looked up again under the write lock, since it may have been added after
        // the read locked attempt above.
        Lock lock = writeLock();

        try {
            ModelContainer modelContainer = getProperty(type);

            if (modelContainer == null) {
                Psm psm = getPsm();
                PropertyType propertyType = psm.getPropertyType(type);
                modelContainer = HiVisionModel.instance().newModelContainer(propertyType);
                this.add(modelContainer);
            }

            // assign value
            modelContainer.setUserValue(value);

            return modelContainer;
        } finally {
            unlock(lock);
        }
    }

    public ModelContainer addPropertyWithValue(String type, double value) {
        // Formatted with DEFAULT_NUMBER_FORMAT, so 2 becomes "2.0".
        return addPropertyWithValue(type, DEFAULT_NUMBER_FORMAT.format(value));
    }

    public ModelContainer addPropertyWithValue(String type, int value) {

        return addPropertyWithValue(type, Integer.toString(value));
    }

    public ModelContainer addPropertyWithValueList(String type, List<String> values) {

        // Sorts the caller's list in place, so the stored string does not depend on the input
        // order.
        Collections.sort(values);
        StringList sl = new StringList(values);
        return addPropertyWithValue(type, sl.toString());
    }

    /**
     * Adds the container with the given name if not already existing and adds
     * the given value to the list of existing values (if list property).
     * @param type name of the used property.
     * @param value to be added.
     * @return the found oder new created ModelContainer.
     */
    public ModelContainer addPropertyAndAddValue(String type, String value) {
        ModelContainer modelContainer;
        Lock lock = readLock();
        try {
            modelContainer = getProperty(type);
            if (modelContainer != null) {
                modelContainer.addValue(value);
                return modelContainer;
            }
        } finally {
            unlock(lock);
        }
        // After the read lock is released, another thread may have added the child. It is
        // therefore looked up again under the write lock before a new one is created.
        lock = writeLock();
        try {
            modelContainer = getProperty(type);
            if (modelContainer == null) {
                Psm psm = getPsm();
                PropertyType propertyType = psm.getPropertyType(type);
                modelContainer = HiVisionModel.instance().newModelContainer(propertyType);
                this.add(modelContainer);
            }

            modelContainer.addValue(value);

            return modelContainer;
        } finally {
            unlock(lock);
        }
    }

    public ModelContainer addPropertyWithInstanceAndValue(String type, String instance, String value) {

        Lock lock = writeLock();

        try {
            ModelContainer modelContainer = getProperty(type);

            if (modelContainer == null) {
                Psm psm = getPsm();
                PropertyType propertyType = psm.getPropertyType(type);
                modelContainer = HiVisionModel.instance().newModelContainer(propertyType);
                this.add(modelContainer);
            }

            // assign instance
            modelContainer.setInstance(instance);

            // assign value
            modelContainer.setUserValue(value);

            return modelContainer;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Finds or adds a child container of type name.
     *
     * @param type type name of the child container.
     * @return the new added / found container.
     */
    public ModelContainer addContainer(String type) {

        Lock lock = writeLock();

        try {
            ModelContainer modelContainer = getProperty(type);

            if (modelContainer == null) {
                Psm psm = getPsm();
                PropertyType propertyType = psm.getPropertyType(type);
                modelContainer = HiVisionModel.instance().newModelContainer(propertyType);
                this.add(modelContainer);
            }

            return modelContainer;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Finds or adds a child container of type name and with a specific instance.
     *
     * @param type name of the new container type.
     * @param instance instance of the new container.
     * @return the new added / found container.
     */
    public ModelContainer addContainerWithInstance(String type, String instance) {

        Lock lock = writeLock();

        try {
            ModelContainer modelContainer = getContainerWithInstance(type, instance);

            if (modelContainer == null) {
                Psm psm = getPsm();
                PropertyType propertyType = psm.getPropertyType(type);
                modelContainer = HiVisionModel.instance().newModelContainer(propertyType);
                this.add(modelContainer);
            }

            modelContainer.setUserInstance(instance);

            return modelContainer;
        } finally {
            unlock(lock);
        }
    }

    public String getType() {
        // The user defined name takes precedence. A node without any type gives "".
        if (userDefPropertyType != null) {
            return userDefPropertyType.getName(); 
        } else {
            return (propertyType == null) ?  "" : propertyType.getName();
        }
    }

    public String getTypeLabel() {

        Lock lock = readLock();

        try {
            if (userDefPropertyType != null) {
                return userDefPropertyType.getLabel();
            } else if (propertyType == null) {
                return "";
            } else if (propertyType.getPsm() == null) {
                return propertyType.getName();
            } else {
                return LabelUtils.getTranslatableLabel(propertyType.getLabel(), propertyType.getPsm());
            }
        } finally {
            unlock(lock);
        }
    }

    public StringBuffer getTypeLabelAndInstance() {

        Lock lock = readLock();

        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(getTypeLabel());
            appendInstance(buffer);
            return buffer;
        } finally {
            unlock(lock);
        }
    }

    public StringBuffer getTypeLabelHierarchically(int maxLevel, String sep, boolean bottomup) {

        Lock lock = readLock();

        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(getTypeLabelAndInstance());

            // Adds up to maxLevel ancestor labels. For "Port 3" below "Module 1" below "Device",
            // with maxLevel 2 and sep "/", the result is "Device/Module 1/Port 3". With bottomup
            // it is "Port 3/Module 1/Device".
            ModelContainer parent = this;
            for (int i = 0; i < maxLevel; ++i) {
                parent = parent.getParentModelContainer();
                if (parent != null) {
                    buffer.insert(bottomup ? buffer.length() : 0, sep);
                    buffer.insert(bottomup ? buffer.length() : 0, parent.getTypeLabelAndInstance());
                }
            }
            return buffer;
        } finally {
            unlock(lock);
        }
    }

    public String getInstance() {
        return instance;
    }

    /**
     * Explicit call in order to set the instance attribute (without calling through GUI, typically from application logic).
     * See also ModelObjectDb.
     * @param instance
     */
    public void setInstance(String instance) {
        // Unlike setUserInstance(), this does not recalculate the sort number and fires no event.
        this.instance = instance;
        buildUserDefObject();
    }

    public void setUserInstance(String instance) {

        Lock lock = readLock();

        try {
            // The new instance must not be null, because this.instance.equals() is called on it
            // below. The sort number and user object are recalculated, and an event is fired only
            // on change.
            String oldVal = this.instance;
            this.instance = instance;
            calcSortNumber();
            buildUserDefObject();

            if (!this.instance.equals(oldVal) && propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_INSTANCE, oldVal, this.instance);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Derives sortNumber from the instance string so instances sort by number instead of by text.
     * A null instance gives 0, and a token that does not parse counts as 0. Separator counts
     * decide which of three formats applies.
     */
    private void calcSortNumber() {

        sortNumber = 0;

        if (instance == null) {
            return;
        }

        String instanceCpy = instance;
        int n1 = countChars(instanceCpy, '.');
        int n2 = countChars(instanceCpy, ':');

        // Exactly five colons and no dot is read as a MAC address. Its six hex tokens are packed
        // base 256, so "00:00:00:00:01:02" gives 0x0102 = 258.
        if (n2 == 5 && n1 == 0) {
            // This indeed is a Mac address
            StringTokenizer st2 =
                            new StringTokenizer(instanceCpy, ":");
            while (st2.hasMoreTokens()) {
                String token = st2.nextToken();
                int tokenNumber;
                try {
                    tokenNumber = Integer.parseInt(token, 16);
                } catch (NumberFormatException ex) {
                    tokenNumber = 0;
                }
                sortNumber = 0x100 * sortNumber + tokenNumber;
            }
        } else if (n1 == 3) { /* it's an IP-Address */
            // Exactly three dots is read as an IPv4 address, optionally followed by ":port".
            int i = 0;
            if (n2 == 0) {
                // Without a port, 161 is appended, so "a.b.c.d" and "a.b.c.d:161" get the same
                // sort number.
                instanceCpy += ":161";
            }
            StringTokenizer st1 =
                            new StringTokenizer(instanceCpy, ".:");
            while (st1.hasMoreTokens()) {
                String token = st1.nextToken();
                int tokenAsPosInt;
                try {
                    tokenAsPosInt = new Integer(token).intValue();
                } catch (NumberFormatException ex) {
                    tokenAsPosInt = 0;
                }
                if (i == 3) {
                    sortNumber = 0x4000 * sortNumber + tokenAsPosInt;
                } else {
                    sortNumber = 0x100 * sortNumber + tokenAsPosInt;
                }
                i++;
            }
        } else {
            // Any other instance is split on dots and colons and packed base 256 as decimal
            // tokens, so "1.2" gives 1*256+2 = 258. With values up to 255, a ninth token shifts
            // the first one out of the long.
            StringTokenizer st2 =
                            new StringTokenizer(instanceCpy, ".:");
            while (st2.hasMoreTokens()) {
                String token = st2.nextToken();
                int tokenAsPosInt;
                try {
                    tokenAsPosInt = new Integer(token).intValue();
                } catch (NumberFormatException ex) {
                    tokenAsPosInt = 0;
                }
                sortNumber = 0x100 * sortNumber + tokenAsPosInt;
            }
        }
    }


    private static int countChars(String instanceCpy, char ch) {
        int n = 0;
        for (int i = 0; i < instanceCpy.length(); ++i) {
            if (instanceCpy.charAt(i) == ch) {
                n++;
            }
        }

        return n;
    }

    public void setSortNumber(long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public long getSortNumber() {
        return sortNumber;
    }



    public boolean isPolling() {
        return polling;
    }

    public void setPolling(boolean polling) {
        Lock lock = readLock();

        try {
            // Any explicit set ends a temporary disable.
            pollingTemporarilyDisabled = false;
            boolean oldVal = this.polling;
            this.polling = polling;

            if (propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_POLLING, oldVal, polling);
            }
        } finally {
            unlock(lock);
        }

    }

    public boolean isPollingTemporarilyDisabled() {
        return pollingTemporarilyDisabled;
    }

    public void setPollingTemporarilyDisabled(boolean pollingDisabled) {
        this.pollingTemporarilyDisabled = pollingDisabled;
    }

    /**
     * Polling runs only when it is switched on and not temporarily disabled.
     */
    public boolean isPollingEnabled() {
        return polling && !pollingTemporarilyDisabled;
    }

    /**
     * Requires the object not to be marked deleted, to have a parent, and to have a device at its
     * root. A root container is therefore never valid.
     */
    public boolean isValid() {
        return !dbDeleted && getParentModelContainer() != null && getRootDevice() != null;
    }

    public long getId() {
        return getModelContainerId();
    }


    public boolean isSnmpRequest() {
        // Only a ProtocolReachability below a protocol whose instance does not start with "SNMP"
        // is excluded. Every other container counts as an SNMP request.
        if (this.getPropertyTypeName().equals("ProtocolReachability"))
        {
            ModelContainer protocolContainer = this.getParentModelContainer();
            if (!protocolContainer.getInstance().startsWith("SNMP"))
            {
                return false;
            }
        }
        return true;
    }

    public boolean setUserValue(String valueStr) {
        return setUserValue(valueStr, true);
    }

    /**
     * Marks the value as fresh without changing it. The event carries "1" and "" as old and new,
     * so the two differ and the event is delivered. PROPERTY_VALUE listeners must not take these
     * strings as the value.
     */
    public void setTimeStampNow() {
        Lock lock = readLock();

        try {
            Calendar now = Calendar.getInstance();
            timestamp = new Timestamp(now.getTime().getTime());
            if (propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_VALUE, "1", "");
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Sets the value as given by the GUI or by polling. It returns false and changes nothing when
     * the object is marked deleted, has no property type, or the value is not allowed. An empty
     * value that is not allowed is rejected without a log entry. The timestamp is renewed on every
     * accepted call, even when the value is the same. Status recalculation and change events
     * happen only when the value differs.
     */
    public boolean setUserValue(String valueStr, boolean addHistory) {
        if (isDbDeleted()) {
            return false; //Still used property should not be modified any more !!!
        }

        Lock lock = readLock();

        try {
            String oldVal = value;
            boolean changed = !valueStr.equals(oldVal);
            String oldValLabel = getValueLabel();
            PropertyType pt = getPropertyType();

            if (pt == null) {
                LOGGER.log(Level.SEVERE, "Property NULL! Set value ({0}) not possible! Value: {1}, Instance: {2}, Name: {3}", new Object[]{valueStr, oldVal, getInstance(), getDescriptionLabel()});
                Exception ex = new Exception();
                ex.printStackTrace();
                return false;
            }

            // For property type code 5, one trailing "L" is removed before validation, so "42L" is
            // stored as "42".
            if (pt.getType() == 5 && valueStr.endsWith("L")) {
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            }

            if (!pt.isAllowedValue(valueStr)) {
                if (!("".equals(valueStr))) {
                    LOGGER.log(Level.SEVERE, "Value ({0}) not allowed for property ({1})!", new Object[]{valueStr, getType()});
                }
                return false;
            }

            if (changed) {
                value = valueStr;
            }

            timestamp = new Timestamp(System.currentTimeMillis());

            // Statuses are recalculated only after the new value is stored, so they see it.
            if (changed) {
                calcStati();
            }

            //Add value to history if changed or add request is with force parameter.
            if ((addHistory || changed) && getRecordHistoryRingbufferSize() > 0) {
                // A history entry is recorded when the value changed or addHistory forces it, and
                // only while the ring buffer size is above 0.
                if (historyValueList == null) {
                    synchronized (this) {
                        historyValueList = new Vector<HistoryValue>();
                    }
                }
                // Entries beyond a buffer that has shrunk since the last call are removed first,
                // oldest first, from both the list and the database.
                synchronized (historyValueList) {
                    // First clean up all unneccessary entries:
                    while (historyValueList.size() > getRecordHistoryRingbufferSize()) {
                        HistoryValue historyValue = historyValueList.remove(0);
                        HiVisionModel.instance().getDbConnection().deleteDbHistoryValue(historyValue);
                    }

                    // Re-use oldest object if history list is already full:
                    HistoryValue newHistoryValue;
                    // Ring buffer: when the list is full, the oldest entry is taken off the front,
                    // refilled from this container and appended. The size stays fixed. With size 3
                    // and entries A, B, C, A is reused and the list becomes B, C, A'. Only this
                    // entry is written to the database.
                    if (historyValueList.size() == getRecordHistoryRingbufferSize()) {
                        newHistoryValue = historyValueList.remove(0);
                        newHistoryValue.setValueFromModelContainer(this);
                    } else {
                        newHistoryValue = HiVisionModel.instance().newHistoryValue(this);
                    }
                    historyValueList.add(newHistoryValue);

                    // Write latest history list element to database (other buffer elements were
                    // written there earlier):
                    HiVisionModel.instance().getDbConnection().writeDbHistoryValueOnly(newHistoryValue);
                }
            }
            if (changed) {
                // Every value change walks the ancestors again, so nodes showing this value in
                // their bubble help are notified.
                fireBubbleHelpInfoChange();

                // Before the change events go out, the read lock is given up and the write lock is
                // taken, so listeners run under the write lock. The finally block then releases
                // the write lock, because lock now refers to it. For a moment between the two
                // calls no lock is held.
                if (propChangeSupport != null) {
                    unlock(lock);
                    lock = writeLock();
                    propChangeSupport.firePropertyChange(PROPERTY_VALUE, oldVal, value);
                    propChangeSupport.firePropertyChange(PROPERTY_VALUE_LABEL, oldValLabel, getValueLabel());
                }
            }
        } finally {
            unlock(lock);
        }

        return true;
    }


    public void calcStati() {

        Lock lock = readLock();

        try {
            if (modelStatusList != null) {
                for (int i=0; i<modelStatusList.size(); i++) {
                    ModelStatus modelStatus = modelStatusList.get(i);

                    if (modelStatus != null) {
                        modelStatus.calcStatus();
                    }
                }
            }
        } finally {
            unlock(lock);
        }
    }


    /**
     * Convenience method to set the value attribute directly from within application logic.
     * Since this method does not call using some GUI field,
     * the value is not substituted (e.g. with enum values).
     * The value of this ModelContainer is not submitted to GUI change observers.
     *
     * @param value new value to be assigned.
     */
    public void setValue(String value) {
        // No validation, timestamp, status recalculation, history or event.
        this.value = value;
        buildUserDefObject();
    }

    public String getValue() {
        return value;
    }
    
    public String getValueLabel() {
        return getValueLabel(value);
    }
    
    public String getValueLabel(String origValue) {

        Lock lock = readLock();

        try {
            // Values of non-enum types are returned unchanged.
            if (propertyType == null || !propertyType.isEnumType()) {
                return origValue;
            } else {
                Psm s = propertyType.getPsm();
                if (s == null) {
                    return propertyType.getEnumLabel(origValue);
                } else {
                    return LabelUtils.getTranslatableLabel(propertyType.getEnumLabel(origValue), propertyType.getPsm());
                }
            }
        } finally {
            unlock(lock);
        }
    }


    public int getIntValue() {
        // An empty value reads as 0. Any other text that is not an integer throws
        // NumberFormatException.
        if (value.length() == 0) {
            return 0;
        } else {
            return new Integer(value).intValue();
        }
    }

    public long getLongValue() {
        // An empty value reads as 0. Any other text that is not a long throws
        // NumberFormatException.
        if (value.length() == 0) {
            return 0;
        } else {
            return new Long(value).longValue();
        }
    }

    public double getDoubleValue() {
        // An empty value reads as 0. Any other text that is not a number throws
        // NumberFormatException.
        if (value.length() == 0) {
            return 0;
        } else {
            return new Double(value).doubleValue();
        }
    }

    public void addValue(String val) {
        Lock lock = readLock();
        try {
            if (getPropertyType() == null) {
                return;
            }
            // Only list types take an added value; for other types the call does nothing. The
            // value is appended through StringList and set without forcing a history entry.
            if (getPropertyType().isList()) {
                StringList sl = new StringList(value);
                sl.add(val);
                setUserValue(sl.toString(), false);
            }
        } finally {
            unlock(lock);
        }
    }


    public void setTimestamp(Timestamp timestamp) {

        Lock lock = readLock();

        try {
            Timestamp oldVal = this.timestamp;
            this.timestamp = timestamp;

            if (propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_TIMESTAMP, oldVal, this.timestamp);
            }
        } finally {
            unlock(lock);
        }

    }

    public Timestamp getTimestamp() {
        return timestamp;
    }


    public void setAdjustTrap(boolean adjustTrap) {

        Lock lock = readLock();

        try {
            boolean oldVal = this.adjustTrap;
            this.adjustTrap = adjustTrap;

            if (propChangeSupport != null) {
                propChangeSupport.firePropertyChange(PROPERTY_ADJUST_TRAP, oldVal, this.adjustTrap);
            }
        } finally {
            unlock(lock);
        }

    }

    public boolean getAdjustTrap() {
        return adjustTrap;
    }


    /**
     * Sets the polling flag by GUI interaction.
     * The poller is checked if the flag changed or polling was temporarily disabled.
     *
     * @param polling
     */
    public void setUserPolling(boolean polling) {
        // Both flags are read before setPolling(), which overwrites polling and clears the
        // temporary disable. The poller is asked only when polling changed or a temporary disable
        // was lifted.
        boolean pollingChanged = this.polling != polling;
        boolean oldValTempDisabled = pollingTemporarilyDisabled;
        this.setPolling(polling);
        if (pollingChanged || oldValTempDisabled) {
            checkPolling();
        }
    }

    public void setUserPollingStateAndInterval(boolean polling, int interval) {
        setUserPolling(polling);
        setPollingInterval(interval);
    }

    public void checkPolling() {
        Poller.getPoller().check(this);
    }

    public boolean getPolling() {
        return isPolling();
    }


    public void setPollingInterval(int pollingInterval) {

        Lock lock = readLock();

        try {
            synchronized (this) {
                boolean pollingIntervalChanged = this.pollingInterval != pollingInterval;

                int oldTimeout = this.pollingInterval;
                this.pollingInterval = pollingInterval;

                // The poller is checked again only when the interval changed and a poller exists.
                // The event is fired either way.
                if (pollingIntervalChanged && Poller.getPoller() != null) {
                    Poller.getPoller().check(this);
                }
                if (propChangeSupport != null) {
                    propChangeSupport.firePropertyChange(PROPERTY_POLLING_INTERVAL, oldTimeout, this.pollingInterval);
                }
            }
        } finally {
            unlock(lock);
        }

    }

    public int getPollingInterval() {
        return pollingInterval;
    }


    public void setRecordHistoryRingbufferSize(int recordHistoryRingbufferSize) {

        Lock lock = readLock();

        try {
            synchronized (this) {
                int oldSize = this.recordHistoryRingbufferSize;
                this.recordHistoryRingbufferSize = recordHistoryRingbufferSize;

                if (propChangeSupport != null) {
                    propChangeSupport.firePropertyChange(
                                    PROPERTY_RECORDHISTORY_BUFFERSIZE, oldSize, recordHistoryRingbufferSize);
                }
                // A smaller buffer is trimmed at once, and the entries dropped are deleted from
                // the database.
                adjustHistory();
            }
        } finally {
            unlock(lock);
        }
    }

    public int getRecordHistoryRingbufferSize() {
        return recordHistoryRingbufferSize;
    }

    public boolean isIpDevice() {

        Lock lock = readLock();

        try {
            // Only a root node with an attached device counts as a device.
            if (getParentModelContainer() != null) {
                return false;
            }

            if (getDevice() != null) {
                return true;
            } else {
                return false;
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Asks the root, so this holds for every node in a device tree.
     */
    public boolean isInIpDevice() {
        // This method uses getRootDevice() instead of getDevice()!!!
        return getRootDevice() != null;
    }

    public Device getDevice() {
        return device;
    }

    public void setUserDevice(Device device) {
        // Setting the same device again does nothing. Otherwise the listener moves from the old
        // device to the new one.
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

    public void setDevice(Device device) {
        // Only sets the field; the device listener is not registered here.
        this.device = device;
    }


    /**
     * Finds the device model container related to this object.
     * @return Parent Device object, null if no parent device object is found.
     */
    public Device getRootDevice() {

        Lock lock = readLock();

        try {
            return getRootContainer().getDevice();
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns the Psm instance containing the property type.
     */
    private Psm getPsm() {

        Lock lock = readLock();

        try {
            if (propertyType == null) {
                return null;
            } else {
                Psm s = propertyType.getPsm();
                return s;
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns the parent Psm instance containing the property type.
     */
    public Psm getParentPsm() {

        Lock lock = readLock();

        try {
            ModelContainer parent = getParentModelContainer();
            if (parent == null) {
                return null;
            } else {
                return parent.getPropertyType().getPsm();
            }
        } finally {
            unlock(lock);
        }
    }


    public PropertyType getPropertyType() {
        // A user defined type hands back its underlying property type.
        if (userDefPropertyType != null) {
            return userDefPropertyType.getPropertyType();
        } else {
            return propertyType;
        }
    }
    public String getPropertyTypeName() {
        Lock lock = readLock();
        try {
            if (userDefPropertyType != null) {
                return userDefPropertyType.getName();
            } else if (propertyType == null) {
                // Unlike getType(), this gives null when there is no type.
                return null;
            } else {
                return propertyType.getName();
            }
        } finally {
            unlock(lock);
        }
    }

    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
        buildUserDefObject();
    }

    /**
     * Returns the (first) child node with a specific property type.
     *
     * @prop Name of the property type looking for.
     * @return Child node with the specific name, null otherwise.
     */
    public ModelContainer getProperty(String prop) {
        Lock lock = readLock();
        try {
            // Returns the first child of that type. getType() prefers the user defined name.
            for (int i = 0; i < getChildCount(); i++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(i);
                if (modelContainer.getType().equals(prop)) {
                    return modelContainer;
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Searches recursively by deep first search for a property type.
     * @param prop the searched property like "PortMacTable".
     * @return the founded property or null, also if prop is equal to container type.
     */
    public ModelContainer getPropertySearchAll(String prop) {
        
        Lock lock = readLock();

        try {
            for (int i = 0; i < getChildCount(); i++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(i);
                // This node itself is not compared. The first match in depth-first order is
                // returned.
                if (modelContainer.getType().equals(prop)) {
                    return modelContainer;
                }
                else {
                    ModelContainer searchResult =
                                    modelContainer.getPropertySearchAll(prop);
                    if (searchResult != null) {
                        return searchResult;
                    }
                }
            }
            return null;
        } finally {
            unlock(lock);
        }
    }


    /**
     * Returns all descendant nodes with a specific property type.
     *
     * @prop Name of the property type looking for.
     * @return List of all matching descendant nodes.
     */
    public Vector<ModelContainer> getPropertyList(String prop) {

        Lock lock = readLock();

        try {
            Vector<ModelContainer> list = new Vector<ModelContainer>();
            for (int i = 0; i < getChildCount(); i++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(i);
                if (modelContainer.getType().equals(prop)) {
                    list.add(modelContainer);
                }
                // The result is in pre-order: a child comes before its own matching descendants.
                if (modelContainer.getChildCount() > 0) {
                    Vector<ModelContainer> modelContainerList = modelContainer.getPropertyList(prop);
                    for (int j = 0; j < modelContainerList.size(); j++) {
                        list.add(modelContainerList.get(j));
                    }
                }
            }
            return list;
        } finally {
            unlock(lock);
        }
    }


    public void setUserDefPropertyType(UserDefPropertyType userDefPropType) {
        this.userDefPropertyType = userDefPropType;
        buildUserDefObject();
    }

    public UserDefPropertyType getUserDefPropertyType() {
        return userDefPropertyType;
    }

    public void setChildrenList(List<ModelContainer> childrenList) {
        // Copies into a new Vector; null gives an empty list. The children's parent links are not
        // changed here.
        children = new Vector<ModelContainer>();
        if (childrenList != null) {
            children.addAll(childrenList);
        }
    }

    public List<ModelContainer> getChildrenList() {
        // Returns the live children vector, which is null before the first child is added.
        return children;
    }

    public List<ModelContainer> getUserDefinedChildrenList() {
        List<ModelContainer> list = new ArrayList<ModelContainer>();
        List<ModelContainer> allChildren = getChildrenList();
        for (ModelContainer child : allChildren) {
            if (child.isUserDefined()) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Returns a list of all ModelContainer objects contained within this container.
     * The order of the objects within the list is not specified.
     *
     * @return
     */
    public List<ModelContainer> getAllChildrenRecursive(boolean onlyUserDefined) {
        
        Lock lock = readLock();

        try {
            List<ModelContainer> list = new ArrayList<ModelContainer>();
            if (getChildrenList() != null) {
                if (onlyUserDefined) {
                    list.addAll(getUserDefinedChildrenList());
                } else {
                    list.addAll(getChildrenList());
                    
                }
                // Descends into every child, including ones that are not user defined, so user
                // defined containers below ordinary ones are returned too. This node itself is
                // never in the list.
                for (int i = 0; i < getChildrenList().size(); ++i) {
                    list.addAll(getChildrenList().get(i).getAllChildrenRecursive(onlyUserDefined));
                }
            }
            return list;
        } finally {
            unlock(lock);
        }
   }

    public ModelContainer getParentModelContainer() {
        return (ModelContainer) parent;
    }

    public void setParentModelContainer(ModelContainer parentModelContainer) {
        parent = parentModelContainer;
    }

    public ModelContainer getContainer(String containerType) {
        
        Lock lock = readLock();
        
        try {
            for (int i = 0; i < getChildCount(); i++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(i);
                if (modelContainer != null) {
                    if (modelContainer.getType() != null) {
                        if (modelContainer.getType().equals(containerType)) {
                            return modelContainer;
                        }
                    }
                }
            }
     
            return null;
        } finally {
            unlock(lock);
        }
    }


    public ModelContainer getContainerWithInstance(String containerType, String instance) {

        Lock lock = readLock();

        try {
            for (int i = 0; i < getChildCount(); i++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(i);
                if (modelContainer != null) {
                    if (modelContainer.getType() != null) {
                        if (modelContainer.getInstance() != null) {
                            if (modelContainer.getType().equals(containerType) &&
                                modelContainer.getInstance().equals(instance)) {
                                return modelContainer;
                            }
                        }
                    }
                }
            }

            return null;
        } finally {
            unlock(lock);
        }
    }


    public ModelContainer getContainerWithValue(String propType, String value) {
        
        Lock lock = readLock();

        try {
            // This node itself is tested first.
            if (getType().equals(propType) && getValue().equals(value)) {
                return this;
            }

            for (int idx = 0; idx < getChildCount(); idx++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(idx);
                ModelContainer mc2 = modelContainer.getContainerWithValue(propType, value);
                if (mc2 != null) {
                    return mc2;
                }
            }

            return null;
        } finally {
            unlock(lock);
        }
    }


    public List<ModelContainer> getContainerList(String containerType) {

        Lock lock = readLock();

        try {
            List<ModelContainer> containerList = new Vector<ModelContainer>();
            // This node itself is included when its type matches.
            if (getType().equals(containerType)) {
                containerList.add(this);
            }
            for (int i = 0; i < getChildCount(); i++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(i);
                List<ModelContainer> list = modelContainer.getContainerList(containerType);
                containerList.addAll(list);
            }
            return containerList;
        } finally {
            unlock(lock);
        }
    }

    public ModelContainer getRootContainer() {

        Lock lock = readLock();

        try {
            ModelContainer node = this;
            ModelContainer lastNode = node;
    
            while (node != null) {
                lastNode = node;
                node = node.getParentModelContainer();
            }
            return lastNode;
        } finally {
            unlock(lock);
        }
    }


    /**
     * Tries to find a child node with a specific Id.
     *
     * @param idNum   Unique Id the search is performed for.
     * @return ModelContainer object with the specific ID, if found, null otherwise.
     */
    public ModelContainer getContainerWithId(int idNum) {

        Lock lock = readLock();

        try {
            if (modelContainerId == idNum) {
                return this;
            }
    
            for (int idx=0; idx < getChildCount(); idx++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(idx);
                ModelContainer modelContainer2 = modelContainer.getContainerWithId(idNum);
                if (modelContainer2 != null) {
                    return modelContainer2;
                }
            }
    
            return null;
        } finally {
            unlock(lock);
        }
    }


    /**
     * Tries to find a child node with a specific Id.
     *
     * @param mcId Unique Id the search is performed for.
     * @return ModelContainer object with the specific ID, if found, null otherwise.
     */
    public ModelContainer getContainerWithMcId(long mcId) {

        Lock lock = readLock();

        try {
            if (getMcId() == mcId) {
                return this;
            }

            for (int idx = 0; idx < getChildCount(); idx++) {
                ModelContainer modelContainer = (ModelContainer) getChildAt(idx);
                ModelContainer modelContainer2 = modelContainer.getContainerWithMcId(mcId);
                if (modelContainer2 != null) {
                    return modelContainer2;
                }
            }

            return null;
        } finally {
            unlock(lock);
        }
    }

    public void setDependsOnModelContainer(ModelContainer dependsOnModelContainer) {
        this.dependsOnModelContainer = dependsOnModelContainer;
    }

    public ModelContainer getDependsOnModelContainer() {
        return dependsOnModelContainer;
    }



    /**
     * Returns the value (or value label) of a descendant container addressed
     * by a path of property type names.
     *
     * @param containers object path coded through PropertyTypes like: "Port;PortMac;PortAttributes;Status"
     * @param label if true the valueLabel is returned elsewhere the value
     */

    public String getPortParameter(String containers, boolean label) {
        
        Lock lock = readLock();

        try {
            if (children == null) {
                return "";
            }
    
            // containers is a path of property type names separated by ';' or a newline, such as
            // "Port;PortMac;Status". The first name selects a child by its property type name. If
            // another name follows, the rest of the path after the first name and one separator is
            // resolved in that child. Otherwise the child's value, or its value label, is
            // returned. An empty path throws NoSuchElementException here.
            StringTokenizer st = new StringTokenizer(containers, ";\n");
            String type = st.nextToken();
            Iterator iter = children.iterator();
    
            while (iter.hasNext()) {
                // A NullPointerException while checking one child skips that child and the search
                // goes on.
                try {
                    ModelContainer modelContainer = (ModelContainer) iter.next();
                    if (type.equals(modelContainer.getPropertyTypeName())) {
                        try {
                            // This only tests whether more path follows; the token itself is not
                            // used.
                            st.nextToken();
                            return modelContainer.getPortParameter(
                                            containers.substring(type.length() + 1),
                                            label);
                        }
                        catch (NoSuchElementException exp) {
                            /* substring gone due to end of string */
                            if (label) {
                                return modelContainer.getValueLabel();
                            }
                            else {
                                return modelContainer.getValue();
                            }
                        }
                    }
                }
                catch (NullPointerException exp) {
                    /* skip and go ahead */
                }
            }
        } finally {
            unlock(lock);
        }
        // Returns "" when there are no children or no child matches the first name.
        return "";
    }

    public String getPortFunctionLabel() {

        Lock lock = readLock();

        try {
            if (getPropertyType() == null) return "";
            if (!isPort()) return "";
    
            // Empty for non-ports, for a missing link or a link "Down", and for a missing or zero
            // user count. One user gives "TERMINAL"; more give "UPLINK".
            ModelContainer modelContainer = getProperty("PortLink");
            if (modelContainer == null
                || modelContainer.getValue().equals("Down")) {
                return "";
            } else {
                modelContainer = getProperty("PortNumberOfUsers");
                if (modelContainer == null || modelContainer.getIntValue() == 0) {
                    return "";
                } else {
                    if (modelContainer.getIntValue() == 1) {
                        return "TERMINAL";
                    }
                    else {
                        return "UPLINK";
                    }
                }
            }
        } finally {
            unlock(lock);
        }
    }

    public String stringOutput() {
        return stringOutput(0);
    }

    /**
     * One line per node, indented by depth. The id is shown only for stored objects and the value
     * only when it is not empty.
     */
    private String stringOutput(int ind) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ind; ++i) {
            sb.append(' ');
        }

        sb.append(new String());

        sb.append(getType());
        if (instance != null &&  instance.length() != 0) {
            sb.append(".").append(instance);
        }

        if (modelContainerId > 0) {
            sb.append(" [").append(modelContainerId).append("]");
        }
        if (value.length() > 0) {
            sb.append(": ").append(value);
        }
        for (int i = 0; i < getChildCount(); ++i) {
            ModelContainer modelContainer = (ModelContainer)getChildAt(i);

            sb.append("\n").append(modelContainer.stringOutput(ind + 1));
        }
        return sb.toString();
    }
    

    public void addModelStatus(ModelStatus modelStatus) {

        Lock lock = writeLock();
        
        try {
            synchronized (this) {
                if (modelStatusList == null) {
                    modelStatusList = new Vector<ModelStatus>();
                }
            }
            if (!modelStatusList.contains(modelStatus)) {
                modelStatusList.add(modelStatus);
            }
        } finally {
            unlock(lock);
        }
    }

    public void removeModelStatus(ModelStatus modelStatus) {

        Lock lock = writeLock();
        
        try {
            if (modelStatusList == null) {
                return;
            }
            modelStatusList.remove(modelStatus);
        } finally {
            unlock(lock);
        }
    }


    /**
     * Returns the set of GuiContainer objects associated with this ModelContainer
     * (only GuiContainer' of this ModelContainer objects, no GuiContainer' of child objects).
     * The set is determined from the list of associated ModelStatus objects.
     *
     * @return
     */
    public List<GuiContainerImpl> getGuiContainerList() {

        Lock lock = readLock();

        List<GuiContainerImpl> list = new ArrayList<GuiContainerImpl>();
        try {
            // Covers only the statuses of this container, not those of its children.
            for (ModelStatus modelStatus : getModelStatusList()) {
                list.addAll(modelStatus.getGuiContainerList());
            }
            return list;
        } finally {
            unlock(lock);
        }
    }

    public void setModelStatusList(List<ModelStatus> modelStatusList) {
        this.modelStatusList = modelStatusList;
    }

    public synchronized List<ModelStatus> getModelStatusList() {
        // Never returns null; an empty list is created on demand.
        if (modelStatusList == null) {
            modelStatusList = new Vector<ModelStatus>();
        }
        return modelStatusList;
    }


    public synchronized void setHistoryValueList(List<HistoryValue> historyValueList) {
        this.historyValueList = historyValueList;
    }

    public List<HistoryValue> getHistoryValueList() {

        if (historyValueList == null) {
            synchronized (this) {
                historyValueList = new Vector<HistoryValue>();
            }
        }
        return historyValueList;
    }

    public String getDescriptionLabel(boolean includeRoot) {
        return getDescriptionLabel(" - ", includeRoot);
    }

    public String getDescriptionLabel() {
        return getDescriptionLabel(true);
    }

    public String getDescriptionLabel(String sep) {
        return getDescriptionLabel(sep, true);
    }

    /**
     * Returns the complete description line for the ModelContainer.
     * The description is composed of the label of the associated property
     * including the instance and the (short) description labels of parent nodes.
     * Note that leaf properties are not included in the description.
     *
     * @param sep
     * @param includeRoot
     * @return the complete description line for the ModelContainer.
     */
    public String getDescriptionLabel(String sep, boolean includeRoot) {
        ModelContainer p;
        StringBuffer label;
        StringBuffer ret = new StringBuffer();

        // Any exception ends the walk and returns what was built so far.
        try {
            // Walks from this node up to the root. Property nodes are skipped, and so is the root
            // unless includeRoot is set. Each label is placed in front, so the text reads from top
            // to bottom, such as "Device - Module 1 - Port 3".
            ModelContainer root = getRootContainer();
            p = this;
            while (p != null) {
                if (includeRoot || p != root) {
                    if (!p.isProperty()) {
                        label = new StringBuffer(p.getShortDescriptionLabel(false, false));

                        if (ret.length() > 0)  {
                            StringBuffer newLabel = new StringBuffer(label.toString());
                            newLabel.append(sep);
                            newLabel.append(ret);
                            ret = newLabel;
                        } else {
                            ret = label;
                        }
                    }
                }
                if (p == root) {
                    break;
                }

                // go up for one level
                p = p.getModelContainerParent();
            }
        } catch (Exception ex) {
            /* should never happen - only mapped for safety */
        }

        return ret.toString();
    }
    
    public String getComponentLabel() {
        StringBuilder componentLabel = new StringBuilder();
        ModelContainer mc = this;
        // Walks up until the root, which is left out. For C below B below root A, "C" comes first,
        // then "B/" is put in front, giving "B/C".
        while (mc.parent != null) {
            String label = mc.getDescription(false);
            if (componentLabel.length() > 0) {
                label += "/";
            }
            componentLabel.insert(0, label);
            mc = (ModelContainer) mc.parent;
        }
        return componentLabel.toString();
    }
    
    
    /**
     * Returns the translated description line including the labels of the parent nodes.
     *
     * @return
     */
    public String getShortDescriptionLabel() {
        return getShortDescriptionLabel(true, false);
    }

    /**
     * Returns the complete description line for the ModelContainer.
     *
     * @param getParentLabel   create also label of parent node, get only label of this property if argument is set false.
     * @return the complete description line for the ModelContainer
     */
    public String getShortDescriptionLabel(boolean getParentLabel, boolean onlyDeviceSpecificNamesInsteadOfTranslated) {

        Lock lock = readLock();

        try {
            StringBuffer label = new StringBuffer(getDescription(onlyDeviceSpecificNamesInsteadOfTranslated));
            // With getParentLabel, every ancestor up to and including the root is put in front,
            // joined by " - ".
            if (parent != null && getParentLabel) {
                StringBuffer newLabel = new StringBuffer(((ModelContainer) parent).getShortDescriptionLabel(true,
                    onlyDeviceSpecificNamesInsteadOfTranslated));
                newLabel.append(" - ");
                newLabel.append(label);
                label = newLabel;
            }
            return label.toString();
        } finally {
            unlock(lock);
        }
    }

    private String getDescription(boolean onlyDeviceSpecificNamesInsteadOfTranslated) {

        StringBuffer label;
        if (userDefPropertyType != null) {
            if (onlyDeviceSpecificNamesInsteadOfTranslated) {
                label = new StringBuffer(userDefPropertyType.getName());
            } else {
                label = new StringBuffer(LabelUtils.getTranslatableLabel(userDefPropertyType.getLabel()));
            }
        } else if (getPropertyType() != null) {
            // A type labelled "PSM_DEVICE" contributes no text, so such a node shows only its
            // instance.
            if (getPropertyType().getLabel().equals("PSM_DEVICE")) {
                label = new StringBuffer();
            } else if (onlyDeviceSpecificNamesInsteadOfTranslated) {
                label = new StringBuffer(getPropertyType().getName());
            } else {
                label = new StringBuffer(
                LabelUtils.getTranslatableLabel(getPropertyType().getLabel(),
                getPropertyType().getPsm()));
            }
        } else {
            label = new StringBuffer(getType());
        }

        appendInstance(label);
        return label.toString();
    }

    /**
     * Add the GUI presentation for the instance value to the StringBuffer parameter.
     *
     * @param label
     */
    public StringBuffer appendInstance(StringBuffer label) {
        if (getInstance() != null) {
            // A space is added only between a non-empty label and the instance. A null instance
            // adds nothing.
            if (label.length() > 0) {
                label.append(' ');
            }
            label.append(getInstance());
        }
        return label;
    }

    /**
     * Returns the parent node if it is a ModelContainer, null otherwise.
     */
    public ModelContainer getModelContainerParent() {

        Lock lock = readLock();

        try {
            TreeNode p = getParent();
            if (!(p instanceof ModelContainer)) {
                return null;
            } else {
                return (ModelContainer) p;
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isProperty() {
        Lock lock = readLock();
        try {
            PropertyType propertyType = getPropertyType();
            if (propertyType == null) {
                return false;
            } else {
                // Type code 7 marks a container; every other code is a property. A node without a
                // type is neither.
                return propertyType.getType() != 7;
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isContainer() {
        Lock lock = readLock();
        try {
            PropertyType propertyType = getPropertyType();
            if (propertyType == null) {
                return false;
            } else {
                return propertyType.getType() == 7;
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isPortRedundancy() {
        Lock lock = readLock();
        try {
            if (getPropertyType() == null) {
                return false;
            } else {
                return getPropertyType().getName().equals(PORT_REDUNDANCY_TYPE);
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isModule() {
        Lock lock = readLock();
        try {
            if (getPropertyType() == null) {
                return false;
            } else {
                return getPropertyType().isContainerType() && getPropertyType().getName().equals(MODULE_TYPE);
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isPort() {
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return false;
            } else {
                return propertyType.isPort();
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isWlanPort() {
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return false;
            } else {
                return propertyType.getName().equals(WLAN_PORT_TYPE);
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isPortInterface() {
        Lock lock = readLock();
        try {
            if (propertyType == null) {
                return false;
            } else {
                return propertyType.getName().equals(PORT_INTERFACE_TYPE);
            }
        } finally {
            unlock(lock);
        }
    }

    public boolean isUserDefined() {
        return userDefPropertyType != null;
    }
    
    public synchronized void addPropertyChangeListener(PropertyChangeListener pcl) {

        if (propChangeSupport == null) {
            propChangeSupport = new PropertyChangeSupportDb(this);
        }

        // The same listener instance added twice is ignored (checked by identity).
        PropertyChangeListener[]  listeners = propChangeSupport.getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] == pcl) {
                return;
            }
        }

        propChangeSupport.addPropertyChangeListener(pcl);
    }


    public synchronized void removePropertyChangeListener(PropertyChangeListener pcl) {
        if (propChangeSupport == null) {
            return;
        }
        propChangeSupport.removePropertyChangeListener(pcl);
    }


    public synchronized void addContainerListener(ContainerListener contl) {

        // Unlike property change listeners, container listeners are not checked for duplicates.
        if (contListSupport == null) {
            contListSupport = new ContainerListenerSupportDb(this);
        }
        contListSupport.addContainerListener(contl);
    }


    public synchronized void removeContainerListener(ContainerListener contl) {
        if (contListSupport == null) {
            return;
        }
        contListSupport.removeContainerListener(contl);
    }

    /**
     * Rebuilds the user object of this tree node from type, instance and value.
     */
    private void buildUserDefObject() {
        // Updating the userObject is necessary to display the updated object
        // description in the JTree directly.

        String buildObjBuffer = getType();

        // The user object text is the type, then ".instance" if any, then " (value)" if any, such
        // as "Port.3 (up)".
        if (instance != null && instance.length() > 0) {
            buildObjBuffer += "." + instance;
        }
        if (value != null && value.length() > 0) {
            buildObjBuffer += " (" + value + ")";
        }
        
        setUserObject(buildObjBuffer);
    }

    /**
     * Returns if all child containers of this object have a counterpart in the object
     * of the parameter passed and vice versa (matched by type and instance).
     * @param modelContainer2
     * @return true if all equal.
     */
    public boolean areEqual(ModelContainer modelContainer2) {

        // Checked in both directions, so an extra child on either side makes the result false.
        // Only structure, by type and instance, is compared; values are not.
        if (!areEqualInternal(modelContainer2, "1")) {
            return false;
        }

        if (!modelContainer2.areEqualInternal(this, "2")) {
            return false;
        }

        return true;
    }


    /**
     * Auxiliary function for "areEqual().
     * @param modelContainer2
     * @return true if all equal.
     */
    private boolean areEqualInternal(ModelContainer modelContainer2, String listNo) {
        
        Lock lock = readLock();

        try {
            for (int i = 0; i < modelContainer2.getChildCount(); i++) {
                ModelContainer sub1 = (ModelContainer) modelContainer2.getChildAt(i);
                String type = sub1.getType();
                ModelContainer modelContainer1 = null;
                // A child without an instance matches the first child of the same type. A child
                // with an instance needs both type and instance to match.
                if (sub1.getInstance() == null) {
                    modelContainer1 = getContainer(type);
                }
                else {
                    modelContainer1 = getContainerWithInstance(
                                    type, sub1.getInstance());
                }
                if (modelContainer1 == null) {
                    return false;
                }
    
                // equality of all sub properties
                if (!modelContainer1.areEqualInternal(sub1, listNo)) {
                    return false;
                }
            }
    
            return true;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Assings a new status to the config entries with the given refValue
     * and recalculcates all ModelStatus objects.
     * @param refValue
     * @param statusConfigEntry
     */
    public void setStatusConfig(String refValue, String statusConfigEntry) {

        Lock lock = readLock();

        try {
            if (modelStatusList != null) {
                for (int iModelStatus=0; iModelStatus<modelStatusList.size(); iModelStatus++) {

                    ModelStatus modelStatus = modelStatusList.get(iModelStatus);

                    StatusConfiguration statusConfiguration = modelStatus.getStatusConfiguration();

                    if (statusConfiguration != null) {

                        List statusConfigEntryList = statusConfiguration.getStatusConfigEntryList();

                        for (int iEntry=0; iEntry<statusConfigEntryList.size(); iEntry++) {
                            StatusConfigEntry entry = (StatusConfigEntry) statusConfigEntryList.get(iEntry);

                            // Each config entry whose refValue matches gets the new status. Every
                            // status is then recalculated with true, even when nothing matched.
                            if (entry.getRefValue().equals(refValue)) {
                                entry.setStatus(ModelStatusUtils.getStatusLabelInt(statusConfigEntry));
                            }
                        }
                    }
                    modelStatus.calcStatus(true);
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns the map with sort numbers of this and the parents up to the root.
     * @return the new created map.
     */
    public Map getSortInfo() {
        Lock lock = readLock();
        try {
            Map map = new HashMap();
            PropertyType propertyType = getPropertyType();
            String name = propertyType != null ? 
                            propertyType.getName() : "SortNumber";
            Long sortNumber = new Long(getSortNumber());
            map.put(name, sortNumber);
            ModelContainer parent = this.getParentModelContainer();
            if (parent != null) {
                // Parent entries are added after this node's entry, so when an ancestor has the
                // same type name, the ancestor's sort number wins. Containers without a property
                // type use the key "SortNumber".
                Map parentMap = parent.getSortInfo();
                map.putAll(parentMap);
            }
            return map;
        } finally {
            unlock(lock);
        }
    }

    public int getNumberOfChildren() {
        Lock lock = readLock();

        try {
            int n = 0;
    
            // Counts all descendants but not this node. Two children with one child each give 4.
            for (int i = 0; i < getChildCount(); ++i) {
                n++;
                n += ((ModelContainer) getChildAt(i)).getNumberOfChildren();
            }
    
            return n;
        } finally {
            unlock(lock);
        }
    }


    /**
     * This method needs ifIndex. It is used to filter for the needed values.
     */
    public String getPortIpAddr() {

        Lock lock = readLock();

        try {
            if (getPropertyType() == null) return "";
            if (!isPort()) return "";
    
            ModelContainer modelContainer = getProperty("PortIfIndex");
            if (modelContainer == null) return "";
    
            // The port's PortIfIndex value selects the address from the device at the root.
            int ifIndex = modelContainer.getIntValue();
            return getRootContainer().getDevice().getIpAddr(ifIndex);
        } finally {
            unlock(lock);
        }
    }

    public static int getMaxHistoryCount() {
        return 100;
    }

    /**
     * Checks polling for this and all descendant variable properties.
     */
    public void checkAllModelContainerPolling() {

        Lock lock = readLock();
        try {
            // Only variable properties are handed to the poller; the walk covers the whole
            // subtree.
            if (getPropertyType() != null && getPropertyType().getIsVariable()) {
                checkPolling();
            }
    
            for (int i = 0; i < getChildCount(); ++i) {
                ((ModelContainer) getChildAt(i)).checkAllModelContainerPolling();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Checks polling for this and all descendant variable reachability properties.
     */
    public void checkAllModelContainerReachabilityPolling() {
        Lock lock = readLock();
        try {
            if (getPropertyType() != null && 
                getPropertyType().getName().equals(
                    "ProtocolReachability") && 
                getPropertyType().getIsVariable()) {
                    checkPolling();
            }
    
            for (int i = 0; i < getChildCount(); ++i) {
                ((ModelContainer) getChildAt(i)).checkAllModelContainerReachabilityPolling();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Polls once all variable properties of this subtree that were not read yet.
     * @return number of properties requested.
     */
    public int readAllUnreadProperties() {
        Lock lock = readLock();
        try {
            int result = 0;

            if (getPropertyType() == null) { 
                throw new UnsupportedOperationException("ModelContainer."
                    + "readAllUnreadProperties: database corrupt "
                    + "because getPropertyType() == null !!!"); 
            }
            // A variable property counts as unread when its timestamp has zero nanoseconds. Such a
            // property gets one manual poll. The result is the number of polls started in the
            // subtree. A missing property type anywhere throws.
            if (getPropertyType().getIsVariable() && getTimestamp().getNanos() == 0) {
                LOGGER.log(Level.FINE, "request property: {0}", this);
                PollInfoPrinter.printStatus(
                    "readAllUnreadProperties(): modelContainerID: " + this.getModelContainerId() + " ->" );
                /* start polling manually */
                Poller.getPoller().pollOnce(this, false);
                result = 1;
            }
    
            for (int i = 0; i < getChildCount(); ++i) {
                result += ((ModelContainer) getChildAt(i)).readAllUnreadProperties();
            }
    
            return result;
        } finally {
            unlock(lock);
        }
    }

    public String toString() {
        return "MC: (" + modelContainerId + ") [" + hashCode() + "]";
    }

    public long getModelContainerId() {
        return modelContainerId;
    }

    /**
     * This is hashCode(), not the database id. It is the key of modelContainerIdCache and the id
     * sent in buildModelContainerMgmt. Hash codes need not differ between objects.
     */
    public long getMcId() {
        return hashCode();
    }

    public void setModelContainerId(long modelContainerId) {
        this.modelContainerId = modelContainerId;
    }

    /**
     * This method is a part of CallbackDrivenPersistable.
     * @return
     */
    public long getDbId() {
        return getModelContainerId();
    }

    /**
     * This method is a part of CallbackDrivenPersistable.
     * @param dbId
     */
    public void setDbId(long dbId) {
        setModelContainerId(dbId);
    }


    public void setAllFromDb(long modelContainerId, String instance, long sortNumber, String value, Timestamp timestamp, boolean adjustTrap,
                    boolean polling, int pollingInterval, int recordHistoryRingbufferSize, int bubbleHelpPropagationLevel) {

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
        
        // Fields are loaded directly, without events, sort number calculation or a rebuild of the
        // user object. Only then is the object put into the id cache.
        modelContainerIdCache.put(getMcId(), this);
    }

    /**
     * This method fills the value dictionary from without locking.
     * @param key in dictionary.
     * @param value the string value to store.
     */
    public synchronized void setDictValue(String key, String value) {
        
        // The dictionary is a Hashtable, so a null key or value throws NullPointerException.
        if (valueDictionary == null) {
            valueDictionary = new Hashtable<String, String>();
        }
        valueDictionary.put(key, value);
    }

    public void setDictValue(String key, long val) {
        String valueStr = String.valueOf(val);
        if (valueStr.endsWith("L")) {
            valueStr = valueStr.substring(0, valueStr.length() - 1);
        }
        setDictValue(key, valueStr);
    }

    public void setDictValue(String key, BigInteger val) {
        String valueStr = val.toString();
        if (valueStr.endsWith("L")) {
            valueStr = valueStr.substring(0, valueStr.length() - 1);
        }
        setDictValue(key, valueStr);
    }


    public String getDictValue(String key) {
        // A missing dictionary and a missing key both give "". hasDictValue() tells them apart
        // from a stored value.
        if (valueDictionary == null) {
            return "";
        }
        String value = valueDictionary.get(key);
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }


    public boolean hasDictValue(String key) {
        if (valueDictionary == null) {
            return false;
        }
        return valueDictionary.get(key) != null;
    }
    
    
    /**
     * Returns a value from the dictionary as long value.
     * @param key
     * @return the long value.
     */
    public long getDictValueAsLong(String key) {
        String valueStr = getDictValue(key);
        
        // A missing or empty entry reads as 0. Text that is not a number throws
        // NumberFormatException.
        if (valueStr.length() == 0) {
            return 0;
        }
        
        return new Long(valueStr).longValue();
    }

    /**
     * Returns a value from the dictionary as BigInteger value.
     * @param key
     * @return the BigInteger value.
     */
    public BigInteger getDictValueAsBigInteger(String key) { 
        String valueStr = getDictValue(key);
        
        if (valueStr.length() == 0) {
            return new BigInteger("0");
        }
        
        return new BigInteger(valueStr);
    }

    
    /**
     * Clears all references to entries to the valueDictionary.
     * @param deep if true all children also cleared
     */
    public void removeAllDictValues(boolean deep) {

        // The dictionary is dropped under this object's monitor. Children are cleared under the
        // read lock only when deep is true.
        synchronized (this) {
            valueDictionary = null;
        }

        if (deep) {
            Lock lock = readLock();
            try {
                List childrenList = getChildrenList();
                if (childrenList != null) {
                    for (int i = 0; i < childrenList.size(); ++i) {
                        ModelContainer childMc = (ModelContainer) childrenList.get(i);
                        childMc.removeAllDictValues(deep);
                    }
                }
            } finally {
                unlock(lock);
            }
        }
    }


    /**
     * Returns the initializing state of the attached device, or a state
     * derived from the property type if no device is attached.
     */
    public Device.InitState getInitializingState() {

        Lock lock = readLock();

        try {
            if (device != null) {
                return device.getInitializingState();
            }
            else {
                // Without a device, a container of type "Device" reports INITIALISING and any
                // other container reports NORMAL.
                if (getPropertyType() != null && 
                    getPropertyTypeName().equals("Device")) {
                    return Device.InitState.INITIALISING;
                }
                else {
                    return Device.InitState.NORMAL;
                }
            }
        } finally {
            unlock(lock);
        }
    }


    /**
     * Fires a change of the initializing state presented in the GUI.
     */
    private void initializingChanged() {

        Lock lock = readLock();

        try {
            if (propChangeSupport != null) {
                Device.InitState
                state = getInitializingState();
                // The old value is the new ordinal minus 1, so old and new always differ.
                propChangeSupport.firePropertyChange(
                    PROPERTY_INITIALIZING, 
                    state.ordinal() - 1,
                    state.ordinal());
            }
        } finally {
            unlock(lock);
        }
    }


    /** 
     * Propagates a change of the device's operational state to this
     * container and all its children, then recalculates the status if operational.
     * @param operationalState
     */
    private void operStateChanged(Device.OperationalState operationalState) {

        Lock lock = readLock();

        boolean operational =
            operationalState == Device.OperationalState.Operational;
        int        ordinal = operationalState.ordinal();

        try {
            if (propChangeSupport != null) {
                // The old value is the new ordinal minus 1, so old and new always differ.
                propChangeSupport.firePropertyChange(
                    "Device.OperState",
                    ordinal - 1,
                    ordinal);
            }

            // When the device is not operational, all of this node's statuses are set to 0 before
            // the children are visited.
            if (!operational) {

                if (modelStatusList != null) {
                    for (int i=0; i<modelStatusList.size(); i++) {

                        ModelStatus modelStatus = modelStatusList.get(i);

                        if (modelStatus != null) {
                            modelStatus.setStatus(0);
                        }
                    }
                }
            }

            java.util.List childrenList = getChildrenList();
            if (childrenList != null){
                // Children are visited over a copy, so a change to the children list during
                // propagation does not disturb the iteration.
                java.util.List oldChildrenList = new java.util.ArrayList(childrenList); 
                for (Iterator iter = oldChildrenList.iterator(); 
                     iter.hasNext(); ) {
                    ModelContainer mc = (ModelContainer) iter.next();
                    mc.operStateChanged(operationalState);
                }
            }
            // When the device is operational, statuses are recalculated after all children have
            // been updated.
            if (operational) {
                calcStati();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Returns whether this object was deleted from the database.
     * @return
     */
    public boolean isDbDeleted() {
        return dbDeleted;
    }
    
    public void setDbDeleted(boolean dbDeleted) {
        this.dbDeleted = dbDeleted;
    }

    public ModelContainer addUserDefPropertyType(UserDefPropertyType selectedUserDefPropertyType) {
        Lock lock = writeLock();
        try {
            // Returns null for a null type, for a property node, or when a child with that name
            // already exists.
            if (selectedUserDefPropertyType == null) {
                return null;
            }
            if (isProperty()) {
                return null;
            }
            if (getProperty(selectedUserDefPropertyType.getName()) != null) {
                return null;
            }
            ModelContainer newMC = HiVisionModel.instance().newModelContainer(selectedUserDefPropertyType);
            add(newMC);
            return newMC;
        } finally {
            unlock(lock);
        }
    }

    public List<UserDefPropertyType> getPossibleUserDefinedPropertyTypeList() {

        Lock lock = readLock();

        try {
            List<UserDefPropertyType> retList = new Vector<UserDefPropertyType>();
            if (getPropertyType().isContainerType()) {
                String parentPropertyTypeName = getPropertyType().getName();

                List<UserDefPropertyType> useForList = new Vector<UserDefPropertyType>();

                Psm userPsm = getPsm();
                useForList.addAll(userPsm.getUserDefPropertyTypeList());

                Project project = HiVisionModel.instance().getProject();

                Psm kernelPsm = project.getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);

                // Kernel types are added unless this container's own PSM is the kernel PSM, so no
                // list is added twice. Only container types yield any entries.
                if (!(getPsm() == kernelPsm)) {
                    useForList.addAll(kernelPsm.getUserDefPropertyTypeList());
                }

                for (int i=0; i<useForList.size(); i++) {
                    UserDefPropertyType userDefPropertyType = useForList.get(i);

                    if (userDefPropertyType.isGoodForParentProperty(parentPropertyTypeName)) {
                        retList.add(userDefPropertyType);
                    }
                }
            }

            return retList;
        } finally {
            unlock(lock);
        }
    }

    public boolean getIsWritable() {
        if (userDefPropertyType != null) {
            return userDefPropertyType.getUserEnteredValue();
        } else {
            return propertyType.getIsWritable();
        }
    }

    public boolean isVisible() {
        if (userDefPropertyType != null) {
            return userDefPropertyType.getPropertyType().getIsVisible();
        } else {
            return propertyType.getIsVisible();
        }
    }

    public String calcInstance(String instance, Agent agent) {

        Lock lock = readLock();

        try {
            // Resolves an instance template made of dot-separated parts. Numeric parts stay as
            // they are. Any other part is replaced by the value of the child property with that
            // name, so "PortIfIndex.1" with a PortIfIndex value of "5" gives "5.1". An unknown
            // name makes the whole result "", except PortRmonEtherStatsIndex. Its resolved index
            // is returned alone, and the other parts are dropped.
            String[] instanceSplit = instance.split("\\.");
            StringBuilder instanceSb = new StringBuilder();
            for (int i = 0; i < instanceSplit.length; ++i) {
                String instancePart = instanceSplit[i];
                if (instanceSb.length() > 0) {
                    instanceSb.append(".");
                }

                if (instancePart.matches("[0-9]+")) {
                    instanceSb.append(instancePart);
                } else {
                    ModelContainer mc = getProperty(instancePart);
                    if (mc == null) {
                        if (instancePart.equals("PortRmonEtherStatsIndex")) {
                            return requestPortRmonEtherStatsIndex(agent);
                        } else {
                            return "";
                        }
                    } else {
                        instanceSb.append(mc.getValue());
                    }
                }
            }
            String instanceNew = instanceSb.toString();
            return instanceNew;
        } finally {
            unlock(lock);
        }
    }


    /**
     * Determines the RMON etherStats index of this port, caching it in the value dictionary.
     * @param agent used for requesting the device.
     * @return Instance for getting the rmon values.
     */
    public String requestPortRmonEtherStatsIndex(Agent agent) {
        // Request the rmon ethernet table to determine the correct index:
        if (getPropertyType() != null && isPort()) {
            // The index is cached in the value dictionary under "PortRmonEtherStatsIndex", so the
            // agent is asked only until a match has been stored. Containers that are not ports get
            // "".
            String oldInstance = getDictValue("PortRmonEtherStatsIndex");
            if (oldInstance != null && oldInstance.length() > 0) {
                return oldInstance;
            }
            ModelContainer modelContainerParent = getProperty("PortIfIndex");
            if (modelContainerParent == null) {
                return "";
            }
            String instanceParent = modelContainerParent.getValue();

            // Timeouts and other SNMP errors are swallowed. The result is then "" and nothing is
            // cached, so the next call asks the agent again.
            try {
                List mibVarLists = agent.getSnmpTable("etherStatsDataSource").getMibVarLists();

                for (int idx=0; idx<mibVarLists.size(); idx++) {

                    MibVariableList mibVarList = (MibVariableList) mibVarLists.get(idx);

                    String etherStatsIndexOid = mibVarList.getOidFromStart(0, 1);

                    String varVal = mibVarList.getOidValue(0).getOidFromEnd(1).toString();

                    // A row matches when getOidFromEnd(1) of its first value equals this port's
                    // PortIfIndex value. The value from getOidFromStart(0, 1) of that row is
                    // cached and returned.
                    if (varVal.equals(instanceParent)) {
                        setDictValue("PortRmonEtherStatsIndex", etherStatsIndexOid);
                        return etherStatsIndexOid;
                    }
                }
            } catch (TimeoutPduException ex) {
            } catch (SnmpException ex) {
            }

        }

        return "";
    }

    public int getBubbleHelpPropagationLevel() {
        return bubbleHelpPropagationLevel;
    }

    /**
     * Sets the level for the bubblehelp information propagation.
     * 0 means, just show it at ModelContainer instance, where the property change occured.
     * 1 means, that the information is displayed at the properties parent node, ...
     * 
     * @param bubbleHelpPropagationLevel how far up the damage will have effect.
     */
    public void setBubbleHelpPropagationLevel(int bubbleHelpPropagationLevel) {

        Lock lock = readLock();

        try {
            int oldVal = this.bubbleHelpPropagationLevel;
            this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
            fireBubbleHelpInfoChange();
            if (propChangeSupport != null) {
                propChangeSupport.firePropertyChange(
                                PROPERTY_BUBBLEHELP_PROPERTIES, 
                                oldVal, bubbleHelpPropagationLevel);
            }
        } finally {
            unlock(lock);
        }
    }
    
    /**
     * Returns a reference to collection of bubble help configurations. 
     * A pair has the form: descendant ModelContainer, distance to this node.
     * Needed to e.g. update gui container elements.
     * @return 
     */
    public Collection<Map.Entry<ModelContainer, Integer>> getBubbleHelpProperties() {
        return bubbleHelpProperties.entrySet();
    }
    
    
    /**
     * Propagates the bubble help configuration information of this object
     * to its parent ModelContainer objects and notifies listeners.
     */
    private void fireBubbleHelpInfoChange() {
        fireBubbleHelpInfoChange(true);
    }

    
    /**
     * Propagates the bubble help configuration information of this object
     * to its parent ModelContainer objects.
     * 
     * @param sendNotify whether listeners are notified.
     */
    private void fireBubbleHelpInfoChange(boolean sendNotify) {

        Lock lock = readLock();

        try {
            // Propagation starts at the parent with distance 0 and the full level. A node never
            // stores itself.
            ModelContainer parent = getParentModelContainer();
            if (parent != null) {
                parent.bubbleHelpInfoChanged(this, 
                    bubbleHelpPropagationLevel, 0, sendNotify);
            }
        } finally {
            unlock(lock);
        }
    }
    

    /**
     * Update a ModelContainer parent node, which has to display bubblehelp
     * information about modelContainer. 
     * Recursively call for superordinate nodes.
     * @param mc the ModelContainer whose value changed.
     * @param remainingLevels levels still to propagate.
     * @param parentLevel distance to heir ModelContainer which has value change.
     * @param sendNotify whether listeners are notified.
     */
    private void bubbleHelpInfoChanged(ModelContainer mc, 
        int remainingLevels, int parentLevel, boolean sendNotify) {

        // Keeps the bubbleHelpProperties of every ancestor in step with mc's propagation level. An
        // ancestor holds mc while remainingLevels is above 0 and drops it otherwise. With level 2
        // on a leaf, the parent stores (mc, 0) with 2 remaining and the grandparent stores (mc, 1)
        // with 1 remaining. The great-grandparent gets 0 and drops any old entry. The walk always
        // goes on to the root, so lowering the level removes the entries above the new limit.
        Lock lock = readLock();
        
        try {
            boolean change         = false;
            boolean propertyExists = bubbleHelpProperties.containsKey(mc);

            if (remainingLevels > 0) {
                // An existing entry is not overwritten, so its stored distance stays as first
                // recorded.
                if (!propertyExists) {
                    bubbleHelpProperties.put(mc, new Integer(parentLevel));
                    change = true;
                }
            } else {
                if (propertyExists) {
                    bubbleHelpProperties.remove(mc);
                    change = true;
                }
            }

            ModelContainer parent = getParentModelContainer();
            if (parent != null) {
                parent.bubbleHelpInfoChanged(mc, 
                    remainingLevels - 1, parentLevel + 1, sendNotify);
            }

            if (sendNotify) {
                // Listeners are notified where the entry changed or is still present, so a node
                // showing mc's information refreshes on each change of mc.
                if ((change || propertyExists) && propChangeSupport != null) {
                    propChangeSupport.firePropertyChange(
                                    PROPERTY_BUBBLEHELP_PROPERTIES, 
                                    -1, bubbleHelpPropagationLevel);
                }
            }
        } finally {
            unlock(lock);
        }
    }

    
    public void fireBubbleHelpInfoChangeForChildren() {
        fireBubbleHelpInfoChangeForChildren(true);
    }

    
    public void fireBubbleHelpInfoChangeForChildren(boolean sendNotify) {
        Lock lock = readLock();
        try {
            List list = getChildrenList();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    ModelContainer childModelContainer = 
                        (ModelContainer) list.get(i);
                    // Children are handled before this node.
                    childModelContainer.fireBubbleHelpInfoChangeForChildren(sendNotify);
                }
            }
            fireBubbleHelpInfoChange(sendNotify);
        } finally {
            unlock(lock);
        }
    }
    
    
    /**
     * Sends change notify to calculate label and corresponding gui nodes.
     */
    public void fireDescriptionChangeRecursiv() {
        Lock lock = readLock();
        try {
            // Description change for all children.
            List list = getChildrenList();
            if (list != null) {
                for (Iterator it = list.iterator(); it.hasNext();) {
                    ModelContainer child = (ModelContainer) it.next();
                    child.fireDescriptionChangeRecursiv();
                }
            }
            
            // Description change for this.
            if (propChangeSupport != null) {
                propChangeSupport.firePropertyChange(
                                PROPERTY_DESCRIPTIONCHANGE, 
                                "", getDescriptionLabel());
            }
        } finally {
            unlock(lock);
        }
    }
    
    
    public String toPrintableString() {
        return toPrintableString("\n");
    }
    
    public String toPrintableString(String newLine) {
        return toPrintableString(newLine, 0);
    }


    public String toPrintableString(String newLine, int level) {

        StringBuilder buf = new StringBuilder();
        String indent = new String();
        for (int i = 0; i < level; i++) {
            indent += " ";
        }

        buf.append(indent).append("--------").append(newLine);
        buf.append(indent).append("ModelContainer:").append(super.toString()).append(newLine);
        if (propertyType != null) {
            buf.append(indent).append("PropertyType: ").append(propertyType.getName()).append(newLine);
        }
        if (userDefPropertyType != null) {
            buf.append(indent).append("UserDefPropertyType: ")
                .append(userDefPropertyType.getName()).append(newLine);
        }
        if (dependsOnModelContainer != null) {
            buf.append(indent).append("DependsOnModelContainer: ")
                .append(dependsOnModelContainer.toString()).append(newLine);
        }
        buf.append(indent).append("Instance: ").append(instance).append(newLine);
        buf.append(indent).append("SortNumber: ").append(sortNumber).append(newLine);
        buf.append(indent).append("Value: ").append(value).append(newLine);
        buf.append(indent).append("Timestamp: ").append(timestamp).append(newLine);
        buf.append(indent).append("AdjustTrap: ").append(adjustTrap).append(newLine);
        buf.append(indent).append("Polling: ").append(polling).append(newLine);
        buf.append(indent).append("PollingInterval: ").append(pollingInterval).append(newLine);
        buf.append(indent).append("RecordHistoryRingbufferSize: ")
            .append(recordHistoryRingbufferSize).append(newLine);
        buf.append(indent).append("BubbleHelpPropagationLevel: ")
            .append(bubbleHelpPropagationLevel).append(newLine);
        if (device != null) {
            buf.append(indent).append("Device: ")
                .append(device.getIpAddr()).append(newLine);
        }
        
        if (historyValueList != null) {
            synchronized (historyValueList) {
                Iterator iter = historyValueList.iterator();

                while (iter.hasNext()) {
                    HistoryValue historyValue = (HistoryValue) iter.next();
                    buf.append(historyValue.toPrintableString(newLine, level + 1));
                }
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            ModelContainer child = (ModelContainer) getChildAt(i);

            buf.append(child.toPrintableString(newLine, level + 1));
        }

        return buf.toString();
    }


    /** 
     * Returns the id of the first GuiContainer associated with this object.
     * @return the id, 0 if there is none.
     */
    public long getFirstGuiContainerId() {

        GuiContainerImpl guiContainer = getFirstGuiContainer();
        // Gives 0 when there is no GUI container.
        return guiContainer == null ? 0L : guiContainer.getGuiContainerId();
    }

    /**
     * Returns the fist guiContainer from guiContainer list.
     * @return
     */
    public GuiContainerImpl getFirstGuiContainer() {

        Lock lock = readLock();

        try {
            List list = getGuiContainerList();
            if (list == null || list.size() <= 0) {
                return null;
            }
        
            GuiContainerImpl guic = (GuiContainerImpl) list.get(0);
      
            return guic;
        } finally {
            unlock(lock);
        }
    }


    /**
     * Checks whether the value was never set (timestamp is zero).
     * @return true if unset.
     */
    public boolean isValueUnset() {
        // The initial timestamp is 0. setUserValue() replaces it, so 0 means no value has been set
        // yet.
        return timestamp.getTime() == 0L;
    }


    /**
     * Required to implement Pollable. Returns the containers poll executor. 
     * 
     * @return
     */
    public PollingExecutor getExecutor() {
        return PollingExecutorModelContainer.instance();
    }

    
    /**
     * Reacts on operational and initializing state changes of the attached device.
     * 
     * @param event
     */    
    public void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        // Only the device's operational and initializing state changes are handled; other events
        // are ignored.
        if (name.equals("Device.OperState")) {
            operStateChanged((Device.OperationalState) event.getNewValue());
        } else if (name.equals("Device.InitState")) {
            initializingChanged();
        }
    }

    public Oid getUserDefOid(Agent agent) {
        // Computed on the first call only, even when there is no user defined type, in which case
        // the result stays null. Later changes of the instance or of parent values do not change
        // the cached OID. The OID is the type's MIB variable followed by the parent's calcInstance
        // result for the type's instance template.
        if (!userDefOidDetermined) {
            UserDefPropertyType userDefType = getUserDefPropertyType();
            if (userDefType != null) {
                String userDefInstance = userDefType.getInstance();
                ModelContainer parent = getParentModelContainer();
                String calcInstance = parent.calcInstance(userDefInstance, agent);
                Oid oidSuffix = new Oid(calcInstance);
                userDefOid = new Oid(userDefType.getMibVariable()).concat(oidSuffix);
            }
            userDefOidDetermined = true;
        }
        return userDefOid;
    }

    /**
     * Returns the reachability property of the protocol with the given instance.
     * 
     * @param superContainer container holding the "Protocols" container
     * @param instance instance of the protocol
     * @return the reachability property, null if not found.
     */
    public static ModelContainer getProtocolProperty(ModelContainer superContainer, String instance) {
        // Path: superContainer, then "Protocols", then "Protocol" with the given instance, then
        // "ProtocolReachability". A missing step gives null.
        ModelContainer protocols = superContainer.getContainer("Protocols");
        if (protocols != null) {
            ModelContainer protocolContainer = protocols.getContainerWithInstance("Protocol", instance);
            if (protocolContainer != null) {
                return protocolContainer.getContainer("ProtocolReachability");
            }
        }
        return null;
    }

    /**
     * Counts the unset leaf properties of this subtree.
     * @return number of unset variables.
     */
    int countUnsetProperties() {
        int result = 0;

        // Containers only recurse. Leaves count when their value is unset, and each one is logged.
        if (getPropertyType().isContainerType()) {
            List list = getChildrenList();
            if (list == null) {
                return 0;
            }
            for (Iterator it = list.iterator(); it.hasNext();) {
                ModelContainer child = (ModelContainer) it.next();
                result += child.countUnsetProperties();
            }
        } else {
            if (isValueUnset()) {
                LOGGER.log(Level.INFO, "{0} {1}", new Object[]{getDescriptionLabel(), getPropertyType()});
                result++;
            }
        }
        return result;
    }


    /**
     * @return new object sized for transfer in device package.
     */
    public ModelContainerMgmt buildModelContainerMgmt() {
        ModelContainerMgmt mcm = new ModelContainerMgmt(
                        this.getPropertyTypeName());
        // The id sent is getMcId(), not the database id.
        mcm.getModelContainerContents().setModelContainerId(getMcId());
        mcm.getModelContainerContents().setInstance(getInstance());
        mcm.getModelContainerContents().setValue(getValue());

        // The dictionary is copied into a plain HashMap at this moment.
        HashMap hashMap = new HashMap();
        if (valueDictionary != null) {
            Enumeration enumeration = valueDictionary.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                hashMap.put(key, valueDictionary.get(key));
            }
        }
        
        mcm.getModelContainerContents().setValueDictionary(hashMap);
        return mcm;
    }

    /**
     * Builds MC tree from MCM tree. Rebuilds even all inter MC relations.
     */
    public static ModelContainer buildFromModelContainerMgmtTree(
                    ModelContainerMgmt mcm, Psm psm) {

        // Works in two passes. The first builds the tree and records rel1 (container to mgmt),
        // rel2 (mgmt to container) and rel3 (mgmt to its depends-on mgmt). The second sets the
        // dependencies, because a target may be built after the container that depends on it. The
        // result is null if any node's property type is unknown in psm.
        HashMap rel1 = new HashMap();
        HashMap rel2 = new HashMap();
        HashMap rel3 = new HashMap();
        ModelContainer result = buildFromModelContainerMgmtTree(mcm, psm, rel1, rel2, rel3);
        if (result != null) {
            setDependsOnMcInMcTree(result, rel1, rel2, rel3);
        }
        return result;
    }

    /**
     * @param psm Psm
     * @param rel1 McToMcm relation.
     * @param rel2 McmToMc relation.
     * @param rel3 McmToDodmcm relation.
     * @return built model container.
     */
    private static ModelContainer buildFromModelContainerMgmtTree(
                    ModelContainerMgmt mcm, 
                    Psm psm, HashMap rel1, HashMap rel2, HashMap rel3) {

        ModelContainerContentsMgmt mccm = mcm.getModelContainerContents();
        PropertyType pt = psm.getPropertyType(mccm.getPropertyType());
        ModelContainer mc;
        if (pt != null) {
            mc = HiVisionModel.instance().newModelContainer(pt);
        } else {
            HiVisionModel.instance().newModelContainer();
            LOGGER.severe("property type not found: " + mccm.getPropertyType());
            return null;
        }

        if (mccm.getValue() != null) {
            // setUserValue validates the value and takes the project lock, so a value not allowed
            // by the property type is dropped here. Instance and icon name are set directly on the
            // fields, without sort number, user object or events.
            mc.setUserValue(mccm.getValue());
        }
        if (mccm.getInstance() != null) {
            mc.instance = mccm.getInstance();
        }
        if (!mccm.getIconName().isEmpty()) {
            mc.iconName = mccm.getIconName();
        }

        rel1.put(mc, mcm);
        rel2.put(mcm, mc);
        ModelContainerMgmt dependsMcm = mcm.getDependsOnModelContainer();
        if (dependsMcm != null) {
            rel3.put(mcm, dependsMcm);
        }

        if (mcm.getChildren() != null) {
            Iterator iter = mcm.getChildren().iterator();
            while (iter.hasNext()) {
                ModelContainerMgmt modelContainerMgmt = (ModelContainerMgmt) iter.next();
                ModelContainer child = buildFromModelContainerMgmtTree(modelContainerMgmt,
                                psm, rel1, rel2, rel3);
                if (child != null) {
                    mc.add(child);
                } else {
                    // One failing child makes the whole build return null.
                    return null;
                }
            }
        }
        return mc;
    }

    /**
     * Sets dependsOn relation of MC tree structure recursiv.
     * @param mc to start with rebuilt dependOn relation.
     * @param rel1 McToMcm relation.
     * @param rel2 McmToMc relation.
     * @param rel3 McmToDodmcm relation.
     */
    private static void setDependsOnMcInMcTree(ModelContainer mc,
                    HashMap rel1, HashMap rel2, HashMap rel3) {

        ModelContainerMgmt mcm = (ModelContainerMgmt) rel1.get(mc);
        if (mcm == null) {
            LOGGER.severe("mcm is null!!!");
            return;
        }
        ModelContainerMgmt dependsMcm = (ModelContainerMgmt) rel3.get(mcm);
        if (dependsMcm != null) {
            // A target outside this tree is not found in rel2, so the dependency becomes null.
            ModelContainer dependsMc = (ModelContainer) rel2.get(dependsMcm);
            mc.setDependsOnModelContainer(dependsMc);
        }

        if (mc.getChildrenList() != null) {
            Iterator iter = mc.getChildrenList().iterator();
            while (iter.hasNext()) {
                ModelContainer child = (ModelContainer) iter.next();
                setDependsOnMcInMcTree(child, rel1, rel2, rel3);
            }
        }
    }
    
    /**
     * Adds this object to the weak-reference cache.
     */
    public void addModelContainerToCache() {
        modelContainerIdCache.put(getMcId(), this);
    }
    
    /**
     * Finds a ModelContainer instance by its ID.
     * 
     * @param id
     * @return cached ModelContainer object (or null possible)
     */
    public static ModelContainer getById(long id) {
        // Keyed by getMcId(), not by getModelContainerId(). An entry exists only after
        // setAllFromDb() or addModelContainerToCache(), and the result may be null.
        return modelContainerIdCache.get(id);
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public ModelContainer getPortContainer() {

        Lock lock = readLock();

        try {
            ModelContainer portContainer = this;
            // The loop stops before the root, so the root is never returned, even when it is a
            // port. This node is returned when it is a port and has a parent.
            for (ModelContainer parent; (parent = portContainer.getParentModelContainer()) != null;) {
                if (portContainer.isPort()) {
                    return portContainer;
                }
                portContainer = parent;
            }
            return null;
        } finally {
            unlock(lock);
        }
    }

    public ModelContainer getModuleContainer() {

        Lock lock = readLock();

        try {
            ModelContainer moduleMc = this;
            // The loop stops before the root, so the root is never returned, even when it is a
            // module.
            for (ModelContainer parent; (parent = moduleMc.getParentModelContainer()) != null;) {
                if (moduleMc.isModule()) {
                    return moduleMc;
                }
                moduleMc = parent;
            }
            return null;
        } finally {
            unlock(lock);
        }
    }
}
