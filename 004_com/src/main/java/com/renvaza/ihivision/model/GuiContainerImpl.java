package com.renvaza.ihivision.model;

import com.renvaza.common.utils.CallbackNodeTracer;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.StringListProperties;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.ihivision.model.topology2.TopologyBuilder;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.ihivision.model.corba.project.MonitoredState;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.PropertyValue;
import com.renvaza.ihivision.model.corba.project.SortInfo;
import com.renvaza.ihivision.model.opc.OpcServiceUtils;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreeNode;

/**
 * This class represents an object of the GUI
 */
public class GuiContainerImpl extends AbstractPersistable
        implements CallbackDrivenPersistable,
        GuiContainerConstants,
        StatusComputable,
        PropertyChangeListener,
        TreeNode {

    /**
     * The "#" pattern formats without a decimal point. For example, 100.0 becomes "100".
     */
    private static final DecimalFormat SPEED_FORMAT = new DecimalFormat("#");
    
    // db fields
    private long guiContainerId = 0;
    private ModelStatus modelStatus = null;
    private Project project = null;
    /**
     * -1 in both coordinates marks a container not yet placed. add() computes a position for it.
     */
    private int x = -1;
    private int y = -1;
    private String label = null;
    public String imageName;
    public String symbolName;
    public String backgroundImage;
    public boolean forwardStatus = true;
    private boolean connection = false;
    private boolean aggregation = false;
    private boolean chassis = false;
    private GuiContainerImpl parentGuiContainer = null;
    private List<GuiContainerImpl> childList = new Vector<GuiContainerImpl>();
    /**
     * This set is created on the first addLink and is null until then.
     */
    private Set<GuiContainerImpl> guiContainerLinkList = null; // links from any container to me
    private GuiContainerImpl linkedGuiContainer = null;           // link to another container
    private GuiContainerImpl linkedGuiContainerImpl = null; // link to another container

    private int statusCalculatorMethod = 0;
    /**
     * -1 means no index is assigned yet. Connection ends get 0 or 1.
     */
    private int connectionIndex = -1; // for double connections
    private boolean drawingElement = false;
    private boolean isText = false;
    private String opctagname = "";
    private String persistentAttributes = ""; // just an Java-Properties like list of "name=value" attributes
    private String runtimeAttributes = ""; // just an Java-Properties like list of "name=value" attributes

    // bidirectional connection handling
    private ConnectionState connectionState = ConnectionState.CS_INVALID;

    private String statusReason;
    /**
     * The list is synchronized per call, but iteration and bulk copies must hold its lock
     * explicitly.
     */
    private final List<StatusCalculator.StatusReasonEntry> statusReasonList = Collections.synchronizedList(new ArrayList<StatusCalculator.StatusReasonEntry>());
    private SafePropertyChangeSupport propChangeSupport = null;
    private ContainerListenerSupport contListSupport = null;
    private static final Logger LOGGER = LogHelper.getMyLogger(GuiContainerImpl.class);
    /**
     * This gives at least two digits. For example, 5 becomes "05" and 123 stays "123".
     */
    public static DecimalFormat DF_XX = new DecimalFormat("00");
    // runtime values
    private double speed;
    /** The status per category, between PStatusReasonEntry.S_OK and PStatusReasonEntry.S_ERROR */
    private int[] categoryStatus;
    /**
     * Shared by all instances, so loop detection spans chains of containers.
     */
    static CallbackNodeTracer<PropertyChangeListener> cbTracerPropertyChange = new CallbackNodeTracer<PropertyChangeListener>();

    public GuiContainerImpl() {
        this((ModelStatus) null);
    }

    public GuiContainerImpl(ModelStatus modelStatus) {
        this(modelStatus, false);
    }

    /**
     * Constructor
     *
     * @param modelStatus ModelStatus
     * @param connection is connection
     */
    public GuiContainerImpl(ModelStatus modelStatus, boolean connection) {

        this.connection = connection;
        setModelStatus(modelStatus);
    }

    /**
     * create a linked gui container
     *
     * @param gci the target gui container
     */
    public GuiContainerImpl(GuiContainerImpl gci) {
        // The new container becomes a link and takes its target's appearance as initial values.
        setUserLinkedGuiContainerImpl(gci, true);
    }

    /**
     * Returns null when no project is loaded. unlock() ignores null, so in that case the guarded
     * code runs without any lock.
     */
    public Lock readLock() {
        Project project = HiVisionModel.instance().getProject();
        if (project != null) {
            return project.getLock().readLock();
        }
        LOGGER.fine("Project is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        return null;
    }

    public Lock writeLock() {
        Project project = HiVisionModel.instance().getProject();
        if (project != null) {
            return project.getLock().writeLock();
        }
        LOGGER.fine("Project is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        return null;
    }

    private void unlock(Lock lock) {
        if (lock != null) {
            lock.unlock();
        }
    }

    /**
     * Clones this object except children, parent, status, persistence, status reasons listeners and links
     *
     * @return cloned GuiContainerImpl object
     */
    @Override
    public Object clone() {
        // The write lock keeps the source from changing while it is copied. Without a project no
        // lock is taken.
        Lock lck = writeLock();
        try {
            GuiContainerImpl gci = null;
            // A clone of a link is again a link to the same target and has no model status of its
            // own.
            if (isLink()) {
                gci = new GuiContainerImpl(this.getLinkedGuiContainerImpl());
            } else if (getDrawingElement()) {
                // Drawing elements carry no model status, so their clone gets none.
                gci = new GuiContainerImpl((ModelStatus) null, this.isConnection());
            } else {
                gci = new GuiContainerImpl(HiVisionModel.instance().cloneModelStatus(modelStatus), this.isConnection());
            }

            gci.x = this.x;
            gci.y = this.y;
            gci.label = this.label;
            gci.imageName = this.imageName;
            gci.symbolName = this.symbolName;
            gci.backgroundImage = this.backgroundImage;
            gci.forwardStatus = this.forwardStatus;
            gci.statusReason = this.statusReason;
            // The list is locked because setStatusReasonList iterates it while copying.
            synchronized (statusReasonList) {
                gci.setStatusReasonList(this.statusReasonList);
            }

            gci.connectionIndex = this.connectionIndex;

            gci.aggregation = this.aggregation;
            gci.chassis = this.chassis;
            gci.drawingElement = this.drawingElement;
            gci.isText = this.isText;

            gci.persistentAttributes = this.persistentAttributes;
            gci.runtimeAttributes = this.runtimeAttributes;

            return gci;
        } finally {
            unlock(lck);
        }
    } // clone

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed, boolean fireEvent) {
        // Speed changes on non-connections are ignored.
        if (!isConnection()) {
            return;
        }

        double oldValue = this.speed;
        this.speed = speed;
        if (fireEvent) {
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.speed", oldValue, speed));
        }
    }

    public boolean getLowerThreshold() {
        String pv = getPersistentAttribute("Threshold");
        if (pv == null) {
            return false;
        } else {
            // The attribute has the form "lower;upper". For example, "true;false" makes the lower
            // threshold true and the upper false.
            return Boolean.parseBoolean(pv.split(";")[0]);
        }
    }

    public boolean getUpperThreshold() {
        String pv = getPersistentAttribute("Threshold");
        if (pv == null) {
            return false;
        } else {
            // The value needs at least two ';'-separated parts. "true" alone throws
            // ArrayIndexOutOfBoundsException.
            return Boolean.parseBoolean(pv.split(";")[1]);
        }
    }

    public boolean isTightLink() {
        Lock lck = readLock();

        try {
            // A tight link is a link whose parent is a connection, that is, a connection endpoint
            // referring to a real container.
            return parentGuiContainer != null && isLink() && ((GuiContainerImpl) parentGuiContainer).isConnection();
        } finally {
            unlock(lck);
        }
    }

    public void removePersistentConnectionAttributes(boolean notify) {

        // This drops all bend offsets and bend point coordinates in one step, because
        // removeAttribute matches the key names "bend", "x" and "y" as prefixes.
        persistentAttributes = removeAttribute(persistentAttributes, "bend");
        persistentAttributes = removeAttribute(persistentAttributes, "x");
        persistentAttributes = removeAttribute(persistentAttributes, "y");

        setPersistentAttributes(persistentAttributes, notify);
    }

    /**
     * Gets the offset of the edge of the <code>i</code>th bend point, <code>x</code> and <code>y</code>
     * coordinates are the same
     *
     * @param i index of bend
     * @return offset of the edge
     */
    public int getBendOffset(int i) {
        return getIntPersistentAttribute("bend." + i);
    }

    public boolean useImageSize() {
        return getBoolPersistentAttribute("useImageSize");
    }

    /**
     * Gets the <code>i</code>th bend point.
     *
     * @param i index of bend
     * @return coordinates of the <code>i</code>th bend point of this gui container, <code>null</code> if it was not set
     */
    public Point getEdge(int i) {
        String sx = getPersistentAttribute("x." + i);
        String sy = getPersistentAttribute("y." + i);

        // A point exists only if both coordinates are stored. A non-integer value throws
        // NumberFormatException below.
        if (sx == null || sy == null) {
            return null;
        }

        return new Point(Integer.parseInt(sx), Integer.parseInt(sy));
    }

    public void movePoints(int deltax, int deltay) {
        if (isConnection()) {
            String oldAttributes = getPersistentAttributes();

            try {
                Point p = null;
                // Bend points are numbered from 1, and the loop stops at the first index without
                // both coordinates. For example, with x.1, y.1, x.2 and y.2 set, two points are
                // moved.
                for (int i = 1; (p = getEdge(i)) != null; i++) {
                    p.translate(deltax, deltay);
                    setEdge(i, p, false);
                }
            } catch (Exception e) {
                // A malformed coordinate throws here, and then all bend data is discarded rather
                // than left half moved.
                removePersistentConnectionAttributes(false);
            }

            // A single event covers all the edge updates, which are written without notification.
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.persistentAttributes",
                    oldAttributes, persistentAttributes));
        }
    }

    public int getMtbf() {
        try {
            // A missing attribute makes new Integer(null) throw NumberFormatException, so an unset
            // value reads as 0.
            return getIntPersistentAttribute("mtbf");
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getMttr() {
        try {
            return getIntPersistentAttribute("mttr");
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets the offset of the edge of the <code>i</code>th bend point, <code>x</code> and <code>y</code> coordinates are
     * the same.
     *
     * @param i      index of bend
     * @param offset offset of bend
     */
    public void setBendOffset(int i, int offset, boolean notify) {
        setPersistentAttribute("bend." + i, new Integer(offset), notify);
    }

    /**
     * Sets the edge of the <code>i</code>th bend point.
     *
     * @param i index of bend
     * @param p coordinates of bend, <code>x</code> and <code>y</code> coordinates to set
     */
    public void setEdge(int i, Point p, boolean notify) {
        setPersistentAttribute("x." + i, new Integer(p.x), notify);
        setPersistentAttribute("y." + i, new Integer(p.y), notify);
    }

    public void setMtbf(int time) {
        setPersistentAttribute("mtbf", new Integer(time), true);
    }

    public void setMttr(int time) {
        setPersistentAttribute("mttr", new Integer(time), true);
    }

    public String getPersistentAttributes() {
        return this.persistentAttributes;
    }

    /**
     * Sets the persistent attributes
     *
     * @param persistentAttributes persistent attributes to set
     */
    public void setPersistentAttributes(String persistentAttributes, boolean notify) {
        this.persistentAttributes = persistentAttributes;

        if (notify) {
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.persistentAttributes",
                    "", this.persistentAttributes));
        }
    }

    public String getPersistentAttribute(String key) {
        return getAttribute(this.persistentAttributes, key);
    }

    public int getIntPersistentAttribute(String key) {
        // Throws NumberFormatException if the key is missing or its value is not an integer. Use
        // getMtbf/getMttr for a 0 fallback.
        return (new Integer(getPersistentAttribute(key))).intValue();
    }

    public boolean getBoolPersistentAttribute(String key) {
        // A missing key yields null, which Boolean.valueOf maps to false.
        return Boolean.valueOf(getPersistentAttribute(key));
    }

    public void setPersistentAttribute(String key, Object value, boolean notify) {
        if (isLink()) {
            getFinalLinkedGuiContainer().setPersistentAttribute(key, value, notify);
        }

        String oldAttributes = this.persistentAttributes;
        this.persistentAttributes = setAttribute(this.persistentAttributes, key, value);

        if (notify) {
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.persistentAttributes",
                    oldAttributes, this.persistentAttributes));
        }
    }

    public String getRuntimeAttributes() {
        return this.runtimeAttributes;
    }

    /**
     * Sets the runtime attributes
     *
     * @param runtimeAttributes runtime attributes to set
     */
    public void setRuntimeAttributes(String runtimeAttributes, boolean firePropertyChangeEvent) {
        this.runtimeAttributes = runtimeAttributes;
        if (firePropertyChangeEvent) {
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.runtimeAttributes",
                    "", this.runtimeAttributes));
        }
    }

    public void setRuntimeAttribute(String key, Object value, boolean firePropertyChangeEvent) {
        if (isLink()) {
            getFinalLinkedGuiContainer().setRuntimeAttribute(key, value, firePropertyChangeEvent);
        }
        String oldAttributes = this.runtimeAttributes;
        this.runtimeAttributes = setAttribute(this.runtimeAttributes, key, value);

        if (firePropertyChangeEvent) {
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.runtimeAttributes",
                    oldAttributes, this.runtimeAttributes));
        }
    }

    public String getRuntimeAttribute(String key) {
        return getAttribute(this.runtimeAttributes, key);
    }

    private String getAttribute(String attributes, String key) {
        if (isLink()) {
            return getFinalLinkedGuiContainer().getAttribute(attributes, key);
        }

        StringListProperties props = new StringListProperties(attributes);
        return props.getAttribute(key);
    }

    private String removeAttribute(String attributes, String key) {
        if (isLink()) {
            getFinalLinkedGuiContainer().removeAttribute(attributes, key);
        }

        StringListProperties props = new StringListProperties(attributes);
        for (Iterator i = props.keys(); i.hasNext();) {
            String k = (String) i.next();
            if (k.startsWith(key)) {
                // Keys are matched by prefix. Removing "x" therefore also removes "x.1", "x.2" and
                // every other key that begins with "x".
                i.remove();
            }
        }

        return props.toString();
    }

    private String setAttribute(String attributes, String key, Object value) {
        StringListProperties props = new StringListProperties(attributes);
        props.setAttribute(key, value);
        return props.toString();
    }

    /**
     * this function copies the subtree starting with this container.
     * Links which point to objects which are also copied will be adjusted to the new copies.
     *
     * @return the copy
     */
    public GuiContainerImpl copyTree() {
        Lock lck = writeLock();

        try {
            Hashtable<GuiContainerImpl,GuiContainerImpl> old_gci_to_new_gci = new Hashtable<GuiContainerImpl,GuiContainerImpl>();
            Hashtable<GuiContainerImpl,GuiContainerImpl> hashtable_link_to_working_gci = new Hashtable<GuiContainerImpl,GuiContainerImpl>();

            // Subtree copy runs first. Links can only be retargeted afterwards, because a link may
            // be copied before the container it points to.
            GuiContainerImpl copy = copyTree(this, old_gci_to_new_gci, hashtable_link_to_working_gci);

            adjustLinkCopies(old_gci_to_new_gci, hashtable_link_to_working_gci);

            return copy;
        } finally {
            unlock(lck);
        }
    }

    public void adjustLinkCopies(Hashtable<GuiContainerImpl,GuiContainerImpl> old_gci_to_new_gci,
            Hashtable<GuiContainerImpl,GuiContainerImpl> hashtable_link_to_working_gci) {
        Lock lck = writeLock();

        try {

            Enumeration<GuiContainerImpl> e = hashtable_link_to_working_gci.keys();
            while (e.hasMoreElements()) {
                GuiContainerImpl gci = e.nextElement(); // link copy
                GuiContainerImpl working_gci = hashtable_link_to_working_gci.get(gci); // working gci
                GuiContainerImpl working_gci_copy = old_gci_to_new_gci.get(working_gci);
                // A link copy points to the copy of its target if that target was inside the
                // copied subtree, and otherwise still to the original target.
                gci.setUserLinkedGuiContainerImpl(working_gci_copy != null ? working_gci_copy : working_gci, false);
            }

        } finally {
            unlock(lck);
        }
    }

    public GuiContainerImpl copyTree(GuiContainerImpl guiContainerImpl,
            Hashtable<GuiContainerImpl,GuiContainerImpl> old_gci_to_new_gci,
            Hashtable<GuiContainerImpl,GuiContainerImpl> hashtable_link_to_working_gci) {
        Lock lck = writeLock();

        try {
            return copyTreeInternal(guiContainerImpl, old_gci_to_new_gci, hashtable_link_to_working_gci);
        } finally {
            unlock(lck);
        }
    }

    private GuiContainerImpl copyTreeInternal(GuiContainerImpl guiContainerImpl,
            Hashtable<GuiContainerImpl,GuiContainerImpl> old_gci_to_new_gci,
            Hashtable<GuiContainerImpl,GuiContainerImpl> hashtable_link_to_working_gci) {
        Lock lck = writeLock();

        try {
            GuiContainerImpl clone = null;

            // Three cases: a normal container is cloned and recorded; a link whose target lies
            // inside the copied subtree becomes a new link, retargeted later; a link pointing
            // outside the subtree is cloned as a stand-alone container.
            if (!isLink()) {
                clone = (GuiContainerImpl) HiVisionModel.instance().cloneGuiContainer(this);
                old_gci_to_new_gci.put(this, clone);
            } else if (((GuiContainerImpl) getLinkedGuiContainerImpl()).hasParent(guiContainerImpl)) {
                // copy link
                clone = HiVisionModel.instance().newGuiContainerLink(null);

                // This records the original target so that adjustLinkCopies can swap it for its
                // copy.
                hashtable_link_to_working_gci.put(clone, (GuiContainerImpl) getLinkedGuiContainerImpl());

                clone.setPersistentAttributes(this.getPersistentAttributes(), false);

            } else {
                // link outside of subtree: clone gui container
                clone = (GuiContainerImpl) HiVisionModel.instance().cloneGuiContainer(this);
            }

            for (GuiContainerImpl child : childList) {
                // Children are attached without status calculation or OPC naming, and with
                // calcConn false, so the connection rule does not reject clones.
                clone.add(child.copyTreeInternal(guiContainerImpl, old_gci_to_new_gci, hashtable_link_to_working_gci), false, true, false, true);
            }

            return clone;
        } finally {
            unlock(lck);
        }
    }

    private String getCurrentValueString() {
        Lock lck = readLock();

        try {
            boolean isNumber = false;
            try {
                // Any failure while determining the type counts as non-numeric, so no value is
                // appended.
                isNumber = getModelContainer().getPropertyType().isNumberType();
            } catch (Exception e) {
            }
            if (!isNumber) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            // "${CURRENT_VALUE}" is a placeholder token kept verbatim in the text.
            builder.append(", ${CURRENT_VALUE}:").append(getValueLabel());
            return builder.toString();
        } finally {
            unlock(lck);
        }
    }

    private void updatePropertyStatusReason() {
        Lock lck = readLock();

        try {
            statusReason = null;

            statusReasonList.clear();
            int status = getUserModelStatus().getStatus();
            int category = 0;
            ModelContainer mc = getModelContainer();
            if (mc != null) {
                PropertyType pt = mc.getPropertyType();
                if (pt != null) {
                    category = pt.getCategory();
                }
            }
            String sourceDeviceInfo = getSourceLabel();
            String propertyInfo = getComponentLabel();
            // Only a status of 3 or more produces a reason entry. Lower statuses leave the list
            // empty. The category defaults to 0 when there is no property type.
            if (status >= 3) {
                StringBuilder sb = new StringBuilder();
                sb.append(sourceDeviceInfo).append("/");
                sb.append(propertyInfo).append(getUserModelStatus().getStatusReason());
                sb.append(getCurrentValueString());

                statusReasonList.add(new StatusCalculator.StatusReasonEntry(0, status, sb.toString(), category));
            }
        } finally {
            unlock(lck);
        }
    } // updatePropertyStatusReason

    /**
     * This method recalculates the status reason for the gui container and it's children
     * recursively. The info is retrieved from the ModelStatus, no status calculation
     * is performed.
     */
    public void updateStatusReasonRecursive() {
        Lock lck = readLock();

        try {
            // Property children rebuild their own reasons, other children recurse. This
            // container's compound reason is computed last from the refreshed children.
            for (GuiContainerImpl gci : childList) {
                if (gci.isProperty()) {
                    gci.updatePropertyStatusReason();
                } else {
                    gci.updateStatusReasonRecursive();
                }
            }
            this.calcCompoundStatus(false);
        } finally {
            unlock(lck);
        }
    }

    public void updateStatusReasonRecursiveParallel() {
        Lock lck = readLock();

        try {
            Parallelizer.executeBottomUp(this, new Parallelizer.Runnable<GuiContainerImpl>() {
                @Override
                public void run(GuiContainerImpl gci) {
                    // Same split as updateStatusReasonRecursive, but the traversal is done by
                    // Parallelizer.executeBottomUp.
                    if (gci.isProperty()) {
                        gci.updatePropertyStatusReason();
                    } else {
                        gci.calcCompoundStatus(false);
                    }
                }
            });
        } finally {
            unlock(lck);
        }
    }

    public String getStatusReason() {
        Lock lck = readLock();

        try {
            if (isLink()) {
                return ((GuiContainerImpl) getLinkedGuiContainerImpl()).getStatusReason();
            }
            // statusReason caches the text derived from statusReasonList. Null means it must be
            // rebuilt.
            if (statusReason == null) {
                synchronized (statusReasonList) {
                    statusReason = StatusCalculator.getStatusReason(this.statusReasonList);
                }
            }

            return statusReason;
        } finally {
            unlock(lck);
        }
    }

    @Override
    public void setStatusReasonList(Collection<StatusCalculator.StatusReasonEntry> newStatusList) {
        // The list lock guards the replacement and the derived category array together, so readers
        // never see a half-filled list.
        synchronized (statusReasonList) {
            statusReasonList.clear();
            statusReasonList.addAll(newStatusList);
            // categoryStatus is created lazily with 3 slots. Each calculation resets every
            // category to 2 and raises it to the highest entry status. For example, entries
            // (category 1, status 4) and (category 1, status 3) give [2, 4, 2]. An entry category
            // outside 0..2 throws ArrayIndexOutOfBoundsException.
            if (categoryStatus == null) {
                categoryStatus = new int[3];
            }
            for (int i = 0; i < categoryStatus.length; i++) {
                categoryStatus[i] = 2;
            }
            for (Object o : statusReasonList) {
                StatusCalculator.StatusReasonEntry entry = (StatusCalculator.StatusReasonEntry) o;
                if (entry.status > categoryStatus[entry.category]) {
                    categoryStatus[entry.category] = entry.status;
                }
            }
        }
    }

    @Override
    public List<StatusCalculator.StatusReasonEntry> getStatusReasonList() {
        List<StatusCalculator.StatusReasonEntry> ret;
        Lock lck = readLock();

        try {
            // A link reports its target's reasons. The result is an unmodifiable snapshot, so
            // later changes to the list do not show through.
            List<StatusCalculator.StatusReasonEntry> list = (isLink() ? getLinkedGuiContainerImpl().statusReasonList : statusReasonList);
            // Make a copy of statusreason list. In case of creating a copy of list we need to synchronize here.
            synchronized (list) {
                // Defensive copy: an unmodifiable list is returned
                ret = Collections.unmodifiableList(new ArrayList<StatusCalculator.StatusReasonEntry>(list));
            }
        } finally {
            unlock(lck);
        }
        return ret;
    } // getStatusReasonList

    private Project getAndUpdateProject() {
        // Once found, the project is cached and the parent chain is not searched again.
        if (project != null) {
            return project;
        }
        Lock lck = writeLock();

        try {
            Project t_project = null;
            // The search walks up until some ancestor holds a project. If none does, null is
            // cached, and the next call searches again.
            for (GuiContainerImpl tmp = this; t_project == null && tmp != null; tmp = tmp.getParentGuiContainer()) {
                t_project = tmp.getProject();
            }
            setProject(t_project);
            return t_project;
        } finally {
            unlock(lck);
        }
    }

    /**
     * Absolute image name is returned unchanged. Else ths function returns the built-in icon
     * with icon theme prefix
     */
    public static String getImageName(String image) {
        // Absolute paths and "PSM<"-prefixed names are returned unchanged. Any other name gets the
        // icon theme prefix from the user preferences.
        if (FileSystemHelper.isAbsoluteFilename(image)) {
            return image;
        }

        if (image.startsWith("PSM<")) {
            return image;
        }

        return UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME) + image;
    }

    public void add(GuiContainerImpl gci) {
        add(gci, false);
    }

    public void add(GuiContainerImpl gci, boolean noDbInsert) {
        add(gci, noDbInsert, true, true, true);
    }

    public void add(GuiContainerImpl gci, boolean noDbInsert, boolean calc, boolean calcConn, boolean noUpdateOpcTagNameLink) {
        Lock lck = writeLock();

        try {
            // Adding to a link adds to its target, so the child appears under the real container.
            if (isLink()) {
                getLinkedGuiContainerImpl().add(gci, noDbInsert, calc, calcConn, noUpdateOpcTagNameLink);
                return;
            }

            // do not add non link to a connection
            if (this.isConnection() && !gci.isLink() && calcConn) {
                return;
            }

            // find position:
            if ((gci.x < 0 && gci.y < 0)) {
                // Both coordinates negative means the child was never placed, as with the -1
                // defaults, so an initial position is computed.
                Project.setInitialCoordinates(this, gci);
            }

            // A child already in the list is not added twice, but it is still re-parented and
            // re-registered below.
            if (!childList.contains(gci)) {
                childList.add(gci);
            }

            gci.setParentGuiContainer(this);
            if (isConnection()) {
                // The index is only assigned after the parent is set, because setConnectionIndex
                // reads the parent's child list.
                gci.setConnectionIndex();
            }

            // The project is looked up on the new parent, which may find it through its own
            // ancestors and cache it.
            Project t_project = getAndUpdateProject();
            if (t_project != null) {
                t_project.addGuiContainer(gci);
            }

            if (noDbInsert) {
                // When noDbInsert is true, insert events for the whole new subtree are fired here.
                // Listeners must already be registered, because contListSupport is dereferenced
                // without a null check.
                gci.containerInsertedRecursive();
            }

            // With calc true, the status, connection state and speed of this container are
            // refreshed for the new child.
            if (calc) {
                // recalc status
                calcCompoundStatus();
                calcConnectionState();
                calcSpeed();
            }

            if (noUpdateOpcTagNameLink) {
                // set opc tag name
                gci.setOpcTagName(OpcServiceUtils.getUniqueName(gci));
            }
        } finally {
            unlock(lck);
        }
    } // add

    private void containerInsertedRecursive() {
        Lock lck = readLock();

        try {
            Vector<ContainerEvent> v = new Vector<ContainerEvent>();
            ContainerListenerSupport.collectContainerInsertEvents(this, v);
            ContainerEvent events[] = v.toArray(new ContainerEvent[v.size()]);
            contListSupport.fireContainersInserted(events);
        } finally {
            unlock(lck);
        }
    }

    public void remove(GuiContainerImpl gci, boolean fireEvent) {
        Lock lck = writeLock();

        try {
            // The index is captured before removal so that the removal event carries the child's
            // former position.
            int idx = childList.indexOf(gci);
            if (idx < 0) {
                // Removing a container that is not a child only logs a stack trace. The tree and
                // the status are left unchanged.
                System.err.print("GuiContainerImpl.remove: I don't own this container");
                System.err.println(" this: " + this + ", gci: " + gci);
                (new Throwable()).printStackTrace();
                return;
            }

            // Resolve and cache the child's project while it still has a parent. Once
            // setParentGuiContainer(null) runs, the upward search in getAndUpdateProject can no
            // longer reach an ancestor that holds the project, and release() needs the cached
            // project to unregister the container.
            gci.getAndUpdateProject();

            if (!childList.remove(gci)) {
                System.err.println("GuiContainerImpl.remove: child not removed");
            }
            gci.setParentGuiContainer(null);

            // throw event
            if (fireEvent) {
                ContainerEvent[] ev = new ContainerEvent[1];
                ev[0] = new ContainerEvent(this, gci, idx);
                contListSupport.fireContainersRemoved(ev);
            }

            // recalc status
            calcCompoundStatus();
            calcConnectionState();
            calcSpeed();
        } finally {
            unlock(lck);
        }
    } // remove

    /**
     * delete all links to myself
     */
    public void deleteLinks() {
        Lock lck = writeLock();

        try {
            if (guiContainerLinkList == null) {
                return;
            }
            // The set is copied first, because each link's delete() calls removeLink on this
            // container and would otherwise change the set during iteration.
            ArrayList<GuiContainerImpl> gcList = new ArrayList<GuiContainerImpl>(guiContainerLinkList);
            for (GuiContainerImpl gci : gcList) {
                gci.delete();
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * Delete this GuiContainerImpl and remove from parent
     */
    public void delete() {
        Lock lck = writeLock();

        try {
            // Only a childless container can be deleted. Children must be deleted bottom-up first.
            if (childList != null) {
                if (childList.size() > 0) {
                    throw new IllegalArgumentException("GuiContainerImpl.delete: childList not empty");
                }
            }

            // delete all links to myself
            deleteLinks();

            // delete report references
            HiVisionModel.instance().getProject().clearReportingReferences(this);

            // remove from parent
            GuiContainerImpl parentGC = getParentGuiContainer();
            if (parentGC != null) {
                parentGC.remove(this, true);
            }
            // release() runs last, after the parent has removed this container. Removal still
            // needs the project cached by getAndUpdateProject and fires events through
            // contListSupport.
            release();
        } finally {
            unlock(lck);
        }
    }

    private void release() {
        Lock lck = writeLock();

        try {
            // throw event
            if (contListSupport != null) {
                contListSupport.fireContainerReleased(this);
            }
            if (project != null) {
                project.removeGuiContainer(this);
            }
            project = null;
            setParentGuiContainer(null);
            // The link is unregistered from its target's link set before the pointer is cleared,
            // so the target stops forwarding events to it.
            if (isLink()) {
                linkedGuiContainer.removeLink(this);
                setLinkedGuiContainerImpl(null);
            }
            if (modelStatus != null) {
                ModelContainer mc = modelStatus.getModelContainer();
                // Both listener registrations made in setModelStatusPropertyChangeListener are
                // undone here.
                modelStatus.removePropertyChangeListener(this);
                modelStatus.removeGuiContainer(this);
                if (mc != null) {
                    mc.removePropertyChangeListener(this);
                }
                modelStatus = null;
            }
            // After release, childList is null. Any tree method on this object then throws
            // NullPointerException, so a released container must not be reused.
            childList = null;
            propChangeSupport = null;
            contListSupport = null;
        } finally {
            unlock(lck);
        }
    } // release

    @Override
    public void addContainerListener(ContainerListener l) {
        if (contListSupport == null) {
            contListSupport = new ContainerListenerSupportDb(this);
        }
        contListSupport.addContainerListener(l);
    }

    @Override
    public void removeContainerListener(ContainerListener l) {
        if (contListSupport == null) {
            return;
        }
        contListSupport.removeContainerListener(l);
    }

    /**
     * Set if gui container is a connection
     *
     * @param connection
     */
    public void setConnection(boolean connection) {
        this.connection = connection;
    }

    /**
     * Returns true, if this container is a connection
     *
     * @return <code>true</code> if connection
     */
    public boolean isConnection() {
        return connection;
    }

    /**
     * Returns true, if this container is a cloud
     *
     */
    public boolean isCloud() {
        return getBoolPersistentAttribute("cloud");
    }

    /**
     * Set if gui container is invisible
     *
     */
    public void setInvisibleGuiContainer(boolean b) {
        setPersistentAttribute("invisible", b, true);
    }

    /**
     * Returns true, if this container is invisible
     *
     */
    public boolean isInvisibleGuiContainer() {
        return getBoolPersistentAttribute("invisible");
    }

    public boolean isWlanConnection() {
        if (!connection) {
            return false;
        }

        for (GuiContainerImpl child : childList) {
            if (child.isWlanPort()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true, if this container is an aggregation container
     *
     * @return <code>true</code> if aggregation
     */
    public boolean isAggregation() {
        return aggregation;
    }

    /**
     * Mark container as acting as an aggregation container
     *
     * @param v value for aggregation mark
     */
    public void setAggregation(boolean v) {
        aggregation = v;
    }

    /**
     * Returns true, if this container is a chassis container
     *
     * @return <code>true</code> if chassis
     */
    public boolean isChassis() {
        return chassis;
    }

    /**
     * Mark container as acting as an chassis
     *
     * @param chassis <code>true</code> to mark container as a chassis
     */
    public void setChassis(boolean chassis) {

        this.chassis = chassis;

    }

    /**
     * set Parent guiContainerImpl
     *
     * @param guiContainerImpl parent
     */
    public void setParentGuiContainer(GuiContainerImpl guiContainerImpl) {
        Lock lck = writeLock();

        try {
            GuiContainerImpl old = this.parentGuiContainer;
            this.parentGuiContainer = guiContainerImpl;
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.parent",
                    old, guiContainerImpl));
        } finally {
            unlock(lck);
        }
    }

    /**
     * get Parent guiContainerImpl
     *
     * @return parent
     */
    public GuiContainerImpl getParentGuiContainer() {
        Lock lck = readLock();

        try {
            return parentGuiContainer;
        } finally {
            unlock(lck);
        }
    }

    /**
     * set Children guiContainerImpl
     *
     * @param childList children
     */
    public void setChildList(List<GuiContainerImpl> childList) {
        this.childList = childList;
    }

    /**
     * get Children guiContainerImpl
     *
     * @return children
     */
    @Override
    public List<GuiContainerImpl> getChildList() {
        return childList;
    }

    public List<GuiContainerImpl> getConnectionChildList() {
        Lock lck = readLock();

        try {
            ConnectionIndexComparator connectionIndexComparator = new ConnectionIndexComparator();
            // A released container, whose childList is null, yields an empty list instead of
            // throwing.
            ArrayList<GuiContainerImpl> sortedList = (childList == null ? new ArrayList<GuiContainerImpl>() : new ArrayList<GuiContainerImpl>(childList));

            for (Iterator<GuiContainerImpl> it = sortedList.iterator(); it.hasNext();) {
                GuiContainerImpl gci = it.next();
                if (gci.isInvisibleGuiContainer()) {
                    it.remove();
                }
            }

            // Invisible ends are left out, and the rest are ordered by connection index so the end
            // with 0 comes first.
            Collections.sort(sortedList, connectionIndexComparator);
            return sortedList;
        } finally {
            unlock(lck);
        }
    }

    /**
     * Set the project of this container
     *
     * @param project
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Get the project of this container
     *
     * @return Project of this container
     */
    public Project getProject() {
        return project;
    }

    /**
     * Returns the x coordinate of this icon
     * <p>
     *
     * @return x coordinate of this icon
     */
    public int getX() {
        return (x);
    }

    /**
     * returns the y coordinate of this icon
     * <p>
     *
     * @return y coordinate of this icon
     */
    public int getY() {
        return (y);
    }

    public String getLabel() {
        if (label == null) {
            return "";
        } else {
            return label;
        }
    }

    /**
     * return the label of the container which is set by the user
     *
     * @return label of the container set by user
     */
    public String getUserLabel() {
        Lock lck = readLock();

        try {
            // Tight links show the label of their target. Other links keep their own label.
            if (isTightLink()) {
                return linkedGuiContainer.getUserLabel();
            }

            return getLabel();
        } finally {
            unlock(lck);
        }
    }

    /**
     * Get a hiearchical label of this container
     *
     * @return hierarchical label
     */
    public String getComponentLabel() {
        Lock lck = readLock();

        try {
            StringBuilder result = new StringBuilder();
            GuiContainerImpl gci = this;
            while (gci != null) {
                if (gci.isIpDevice()) {
                    return result.toString();
                }
                // The label is built from this container upward, stopping below the nearest IP
                // device. For example, device > "Module 1" > "Port 2" gives "Module 1/Port 2".
                // Without an IP device ancestor the full description label is used.
                if (result.length() > 0) {
                    result.insert(0, "/");
                }
                result.insert(0, gci.getDisplayLabel());
                gci = (GuiContainerImpl) gci.getParentGuiContainer();
            }

            return getDescriptionLabel("/");
        } finally {
            unlock(lck);
        }
    }

    /**
     * TODO: merge with getSourceDeviceInfo into getSourceDeviceInfo(boolean appendMCExt)
     */
    String getSourceDeviceCopyInfo() {
        Lock lck = readLock();

        try {
            GuiContainerImpl gci = this;

            // Walks up to the nearest IP device and returns "ip : label". Running past the root
            // throws NullPointerException, which is caught below and falls back to the own display
            // label.
            while (true) {
                if (gci.isIpDevice()) {
                    ModelContainer mc = gci.getModelContainer();
                    if (mc != null) {
                        Device device = mc.getRootContainer().getDevice();
                        return device.getIpAddr() + " : " + gci.getDisplayLabel();
                    }
                } else {
                    gci = (GuiContainerImpl) gci.getParentGuiContainer();
                }
            }
        } catch (Exception e) {
            LOGGER.fine("No root device found.");
        } finally {
            unlock(lck);
        }

        return getDisplayLabel();
    }

    /**
     * Get the source device information (short device name + ip address) for this GuiContainer Tries to
     * get the device of the root container of its ModelContainer.
     *
     * @return Device information
     */
    protected String getSourceDeviceInfo() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc != null) {
                return mc.getRootContainer().getDevice().getEventDeviceDescription();
            }
        } catch (Exception ex) {
            LOGGER.fine("No root device found.");
        } finally {
            unlock(lck);
        }

        return getDisplayLabel();
    }

    private String getSourceLabel() {
        Lock lck = readLock();

        try {
            // get display label of closest IP device
            GuiContainerImpl gci1 = this;
            String deviceName = null;

            // Lookup order is the nearest IP device's display label, then the model root's short
            // description, then this container's display label.
            while (gci1 != null) {
                if (gci1.isIpDevice()) {
                    deviceName = gci1.getDisplayLabel();
                    break;
                }
                gci1 = (GuiContainerImpl) gci1.getParentGuiContainer();
            }

            if (deviceName != null) {
                return deviceName;
            }

            ModelContainer mc = getModelContainer();
            if (mc != null) {
                String s = mc.getRootContainer().getShortDescriptionLabel(false, false);
                if (s != null && s.length() > 0) {
                    return s;
                }
            }

            // get text label
            return getDisplayLabel();
        } finally {
            unlock(lck);
        }
    }

    public String getDescriptionLabel(String separator) {
        return getDescriptionLabel(separator, true);
    }

    public String getDescriptionLabel(String separator, boolean withInstanceInfo) {
        Lock lck = readLock();

        try {
            // The project's special maps get fixed placeholder labels instead of model-derived
            // text.
            if (HiVisionModel.instance().getProject().getNewDeviceMap() == this) {
                return "${NEW_DEVICES}";
            }

            if (HiVisionModel.instance().getProject().getTrashMap() == this) {
                return "${UNUSED_DEVICES}";
            }

            if (HiVisionModel.instance().getProject().getRootMap() == this) {
                return "${PROJECT}";
            }

            if (HiVisionModel.instance().getProject().getRogueDeviceMap() == this) {
                return "${ROGUE_DEVICES}";
            }

            ModelContainer mc = getModelContainer();
            String s = null;
            if (mc != null) {
                if (separator == null) {
                    s = mc.getDescriptionLabel(withInstanceInfo);
                } else {
                    s = mc.getDescriptionLabel(separator, withInstanceInfo);
                }
            }
            // An empty or missing model description falls back to the display label.
            if (s == null || s.length() == 0) {
                s = getDisplayLabel();
            }
            return s;
        } finally {
            unlock(lck);
        }
    }

    public String getDescriptionLabel(boolean withInstanceInfo) {
        return getDescriptionLabel(null, withInstanceInfo);
    }

    public String getDescriptionLabel() {
        return getDescriptionLabel(null);
    }

    /**
     * Get the label of this GuiContainer for DISPLAY If a user Label is set this one is returned otherwise it returns
     * the label derived from the ModelContainer
     *
     * @return Label
     */
    public String getDisplayLabel() {
        Lock lck = readLock();

        try {
            String t = getUserLabel();
            if (t.length() > 0) {
                return t;
            }
            return getDisplayLabel_NotUserLabel();
        } finally {
            unlock(lck);
        }
    }

    /**
     * The user label of the container set by the user will create an appendix of the object label set by the system like
     * e.g. "module card"
     *
     * @return Extended displayed label
     */
    public String getExtendedDisplayLabel() {
        Lock lck = readLock();

        try {
            String objectLabel = getDisplayLabel_NotUserLabel();
            String userLabel = getUserLabel();

            // A user label with a non-empty object label becomes "user (object)", for example
            // "Core (Port 3)".
            if (userLabel.length() > 0) {
                if (objectLabel.length() > 0) {
                    return userLabel + " (" + objectLabel + ")";
                } else {
                    return userLabel;
                }
            }

            return objectLabel;
        } finally {
            unlock(lck);
        }
    }

    /**
     * Get the label of this GuiContainer for DISPLAY without regarding the user label. It is derived from the
     * ModelContainer
     *
     * @return Label
     */
    public String getDisplayLabel_NotUserLabel() {
        Lock lck = readLock();

        try {
            // detect special containers, comparing with the final linked container
            if (HiVisionModel.instance().getProject().getNewDeviceMap() == getFinalLinkedGuiContainer()) {
                return "${NEW_DEVICES}";
            }

            if (HiVisionModel.instance().getProject().getTrashMap() == getFinalLinkedGuiContainer()) {
                return "${UNUSED_DEVICES}";
            }

            if (HiVisionModel.instance().getProject().getRootMap() == getFinalLinkedGuiContainer()) {
                return "${PROJECT}";
            }

            // now normal handling
            ModelContainer mc = getModelContainer();

            if (mc == null) {
                return "";
            }

            UserDefPropertyType userDefPropType = mc.getUserDefPropertyType();

            if (userDefPropType != null) {
                return LabelUtils.getTranslatableLabel(userDefPropType.getLabel(), mc.getPropertyType().getPsm());
            }

            PropertyType pt = mc.getPropertyType();
            if (pt == null) {
                return "";
            }

            String label = pt.getLabel();
            if (label == null || label.length() <= 0) {
                return "";
            }
            Psm psm = pt.getPsm();
            StringBuffer result;
            // The label "PSM_DEVICE" contributes no text of its own, so only the instance is
            // shown.
            if (label.equals("PSM_DEVICE")) {
                result = new StringBuffer();
            } else {
                if (psm == null) {
                    result = new StringBuffer(
                            LabelUtils.getTranslatableLabel(label));
                } else {
                    result = new StringBuffer(
                            LabelUtils.getTranslatableLabel(label, psm));
                }
            }
            String instance = mc.getInstance();

            if (instance == null || instance.length() == 0) {
                return result.toString();
            }

            // The instance is appended after a space. For example, a type label translated as
            // "Port" with instance "3" gives "Port 3".
            if (result.length() > 0) {
                result.append(" ");
            }
            result.append(instance);

            return result.toString();
        } finally {
            unlock(lck);
        }
    }

    /**
     * Get the filename of the image associated with this gui container if the gui container is a tight link, the image
     * of the linked object is returned.
     *
     * @return image
     */
    public String getImage() {
        Lock lck = readLock();

        try {
            if (isTightLink()) {
                return linkedGuiContainer.getImage();
            }
            return getImageName();
        } finally {
            unlock(lck);
        }
    }

    /**
     * get the symbol filename associated with this gui container, if not set we take the image name
     */
    public String getSymbol() {
        Lock lck = readLock();

        try {
            if (isTightLink()) {
                return linkedGuiContainer.getSymbol();
            }

            String s = getSymbolName();
            // An unset symbol falls back to the image, which a tight link takes from its target.
            if (s.length() != 0) {
                return s;
            }

            return getImage();
        } finally {
            unlock(lck);
        }
    }

    /**
     * Sets the image of this gui container. The image is only set for this specific container.
     *
     * @param imageName The name of the image associated with this gui container
     */
    public void setImage(String imageName) {
        Lock lck = readLock();

        try {
            String oldImage = getImageName();
            setImageName(imageName);

            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.image", oldImage, getImageName()));

            // fire symbol change in case the symbol was not set separately
            if (getSymbolName().length() == 0) {
                firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.symbol", oldImage, getImageName()));
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * set the symbol filename associated with this gui container, if not set we take the image name
     */
    public void setSymbol(String symbolName) {
        Lock lck = readLock();

        try {
            String t = getSymbolName();
            setSymbolName(symbolName);

            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.symbol", t, getSymbolName()));
        } finally {
            unlock(lck);
        }
    }

    public void setSymbolName(String symbolName) {
        // An empty name is stored as null, so the getter returns "" for both.
        if (symbolName != null && symbolName.length() == 0) {
            this.symbolName = null;
        } else {
            this.symbolName = symbolName;
        }
    }

    /**
     * get the symbol filename associated with this gui container, if not set we return the empty string
     */
    public String getSymbolName() {
        if (symbolName == null) {
            return "";
        } else {
            return symbolName;
        }
    }

    public void setImageName(String imageName) {
        // An empty name is stored as null, so getImageName returns "" for both.
        if (imageName != null && imageName.length() == 0) {
            this.imageName = null;
        } else {
            this.imageName = imageName;
        }
    }

    /**
     * Get the filename of the image associated with this gui container.
     *
     * @return image
     */
    public String getImageName() {
        if (imageName == null) {
            return "";
        } else {
            return imageName;
        }
    }

    /**
     * Set the new x coordinate of this icon.
     *
     * @param x The new x coordinate of this icon
     */
    public void setX(int x) {
        // Negative coordinates are clamped to 0.
        if (x < 0) {
            x = 0;
        }

        Lock lck = readLock();

        try {
            int oldX = this.x;
            this.x = x;

            // read method works after written this.x
            this.movePoints(this.x - oldX, 0);

            // this is a point in 2D
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.position", new Point(oldX, y), new Point(
                    x, y)));
        } finally {
            unlock(lck);
        }
    }

    /**
     * Set the new y coordinate of this icon.
     *
     * @param y The new y coordinate of this icon
     */
    public void setY(int y) {
        if (y < 0) {
            y = 0;
        }

        Lock lck = readLock();

        try {
            int oldY = this.y;
            this.y = y;

            // read method works after written this.y
            this.movePoints(0, this.y - oldY);

            // this is a point in 2D
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.position", new Point(x, oldY), new Point(x,
                    y)));
        } finally {
            unlock(lck);
        }
    }

    /**
     * Set the new x and y coordinate of this icon
     *
     * @param x The new x coordinate of this icon
     * @param y The new y coordinate of this icon
     */
    public void setXY(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        Lock lck = readLock();

        try {
            int oldX = this.x;
            int oldY = this.y;
            this.x = x;
            this.y = y;

            // Unlike setX and setY, this does not move bend points, and it fires only when the
            // position actually changed.
            if (oldX != x || oldY != y) {
                // this is a point in 2D
                firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.position", new Point(oldX, oldY),
                        new Point(x, y)));
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * Set the new column (and x coordinate of this icon)
     *
     * @param column The new column
     */
    public void setColumn(int column) {
        Lock lck = readLock();

        try {
            int oldX = this.x;
            // x lands in the centre of the column. For example, an offset of 100 and column 2 give
            // 250. Integer division applies, so an offset of 75 adds 37.
            int offx = Project.getXOffset();
            // x coordinate is in the middle of its column!
            this.x = offx * column + offx / 2;

            // this is a point in 2D
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.position", new Point(oldX, y), new Point(x,
                    y)));
        } finally {
            unlock(lck);
        }
    }

    /**
     * Set the new row (and y coordinate of this icon)
     *
     * @param row The new row
     */
    public void setRow(int row) {
        Lock lck = readLock();

        try {
            int oldY = this.y;
            // y lands in the centre of the row. For example, an offset of 80 and row 1 give 120.
            int offy = Project.getYOffset();
            // y coordinate is in the middle of its row!
            this.y = offy * row + offy / 2;

            // this is a point in 2D
            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.position", new Point(x, oldY), new Point(x,
                    y)));
        } finally {
            unlock(lck);
        }
    }

    /**
     * Set the new column and row (and x and y coordinate of this icon)
     *
     * @param column The new column
     * @param row    The new row
     */
    public void setColumnAndRow(int column, int row) {
        Lock lck = readLock();

        try {
            int oldX = this.x;
            int oldY = this.y;
            int offx = Project.getXOffset();
            int offy = Project.getYOffset();
            // x coordinate is in the middle of its column!
            this.x = offx * column + offx / 2;
            // For example, an offset of 80 and row 1 give 160 here.
            this.y = offy * row + offy;

            // this is a point in 2D
            if (oldX != x || oldY != y) {
                firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.position", new Point(oldX, oldY),
                        new Point(x, y)));
            }
        } finally {
            unlock(lck);
        }
    }

    private void setConnectionIndex() {
        Lock lck = readLock();

        try {
            // The connection index is assigned only once. A container that already has an index (0
            // or above) keeps it when it is re-added.
            if (connectionIndex >= 0) {
                return;
            }

            GuiContainerImpl parent = getParentGuiContainer();
            if (parent == null || !parent.isConnection()) {
                return;
            }

            List<GuiContainerImpl> connectedList = new ArrayList<GuiContainerImpl>(parent.getChildList());
            // The container itself and invisible siblings do not count when deciding whether it is
            // the first end.
            connectedList.remove(this);

            for (Iterator<GuiContainerImpl> it = connectedList.iterator(); it.hasNext();) {
                GuiContainerImpl gci = it.next();
                if (gci.isInvisibleGuiContainer()) {
                    it.remove();
                }
            }

            // The first visible end of a connection gets index 0. A later end gets 1 minus the
            // index of the parent's first child, so if the first child has 0, the new one gets 1.
            if (connectedList.isEmpty()) {
                connectionIndex = 0;
            } else {
                GuiContainerImpl other = (GuiContainerImpl) parent.getChildAt(0);
                connectionIndex = 1 - other.connectionIndex;
            }
        } finally {
            unlock(lck);
        }
    }

    public int getConnectionIndex() {
        return connectionIndex;
    }

    public void setConnectionIndex(int connectionIndex) {
        this.connectionIndex = connectionIndex;
    }

    /**
     * Get number of containers that are in a connection
     *
     * @return number of containers that are bound to a connection
     */
    public int getNumberIsInConnection() {
        int count = 0;
        if (getGuiContainerLinkList() == null) {
            return count;
        }
        Iterator<GuiContainerImpl> iterator = getGuiContainerLinkList().iterator();

        while (iterator.hasNext()) {
            GuiContainerImpl gui = iterator.next();

            if (gui.getParentGuiContainer() != null && gui.getParentGuiContainer().isConnection()) {
                count++;
            }
        }

        return (count);
    }

    public boolean getDrawingElement() {
        return drawingElement;
    }

    public void setDrawingElement(boolean drawingElement) {
        this.drawingElement = drawingElement;
    }

    public boolean getIsText() {
        return isText;
    }

    public void setIsText(boolean isText) {
        this.isText = isText;
    }

    /**
     * Set the label of this icon
     *
     * @param label The label of this icon
     */
    public void setLabel(String label) {
        Lock lck = readLock();

        try {
            // The identity test covers null equal to null, and equals covers equal text. Either
            // way nothing is fired.
            if (this.label == label) {
                return;
            }

            if (this.label != null && this.label.equals(label)) {
                return;
            }

            // Old and new values are display labels, not the raw field, so the event carries the
            // text that is shown.
            String oldValue = getDisplayLabel();

            // An empty label is stored as null, so the display falls back to the model-derived
            // label.
            if (label != null && label.length() == 0) {
                this.label = null;
            } else {
                this.label = label;
            }

            String newValue = getDisplayLabel();

            // update opc tag name
            setOpcTagName(OpcServiceUtils.getUniqueName(this));

            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.label", oldValue, newValue));
        } finally {
            unlock(lck);
        }
    }

    /**
     * Set the ModelStatus of this Container
     *
     * @param modelStatus The ModelStatus of this Container
     */
    public void setModelStatus(ModelStatus modelStatus) {
        Lock lck = writeLock();

        try {
            // The model status can be set only once. A container still holding null may be given a
            // status later.
            if (this.modelStatus != null) {
                throw new IllegalArgumentException("ModelStatus cannot be changed");
            }

            this.modelStatus = modelStatus;
            if (modelStatus != null) {
                modelStatus.addGuiContainer(this);
            }
            setModelStatusPropertyChangeListener();
        } finally {
            unlock(lck);
        }
    } // setModelStatus

    private void setModelStatusPropertyChangeListener() {
        Lock lck = readLock();

        try {
            if (modelStatus != null) {
                modelStatus.addPropertyChangeListener(this);
                ModelContainer mc = modelStatus.getModelContainer();
                if (mc != null) {
                    mc.addPropertyChangeListener(this);
                    // The user-defined type is applied first. The property type afterwards fills
                    // only names that are still empty or contain "unknown.png", so user-defined
                    // images take precedence over type defaults.
                    UserDefPropertyType udpt = mc.getUserDefPropertyType();
                    // don't overwrite user set image and symbol
                    if (udpt != null) {
                        if (imageName == null || imageName.isEmpty() || imageName.contains("unknown.png")) {
                            setImageName(udpt.getImage());
                        }
                        if (symbolName == null || symbolName.isEmpty() || symbolName.contains("unknown.png")) {
                            setSymbolName(udpt.getSymbol());
                        }
                    }
                    PropertyType pt = mc.getPropertyType();
                    if (pt != null) {
                        // don't overwrite user set image and symbol
                        if (imageName == null || imageName.isEmpty() || imageName.contains("unknown.png")) {
                            setImageName(pt.getImage());
                        }
                        if (symbolName == null || symbolName.isEmpty() || symbolName.contains("unknown.png")) {
                            setSymbolName(pt.getSymbol());
                        }
                    }
                }
            }
        } finally {
            unlock(lck);
        }
    }

    public void setAllModelStatusPropertyChangeListener() {
        Lock lck = readLock();

        try {
            Parallelizer.executeBottomUp(this, new Parallelizer.Runnable<GuiContainerImpl>() {
                @Override
                public void run(GuiContainerImpl gci) {
                    gci.setModelStatusPropertyChangeListener();
                }
            });
        } finally {
            unlock(lck);
        }
    }

    public void setAllGuiContainerPropertyChangeListener() {
        Lock lck = readLock();

        try {
            Parallelizer.executeBottomUp(this, new Parallelizer.Runnable<GuiContainerImpl>() {
                @Override
                public void run(GuiContainerImpl gci) {
                    HiVisionModel.instance().getDbConnection().addDbListener(gci);
                    if (gci.isLink()) {
                        gci.getLinkedGuiContainerImpl().addPropertyChangeListener(gci);
                    }
                    if (gci.isConnection()) {
                        gci.setModelStatusPropertyChangeListener();
                    }
                }
            });
        } finally {
            unlock(lck);
        }
    }

    public void calcAllGuiContainerConnectionProperties() {
        Lock lck = writeLock();

        try {
            calcConnectionState(false);
            calcSpeed(false);

            if (isConnection()) {
                ConnectionManager.updateProtocolLinks(project, this);
            }

            for (int i = 0; i < childList.size(); i++) {
                GuiContainerImpl gci = (GuiContainerImpl) childList.get(i);
                gci.calcAllGuiContainerConnectionProperties();
            }
        } finally {
            unlock(lck);
        }
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * return a default name for this connection. If it is not a connection returns the empty string
     */
    public String getConnectionDefaultName() {
        if (connection) {
            List<GuiContainerImpl> list = getConnectionChildList();
            // A default name is produced only for exactly two visible ends. Any other count gives
            // "".
            if (list.size() == 2) {
                GuiContainerImpl m0 = list.get(0);
                GuiContainerImpl m1 = list.get(1);

                return TopologyBuilder.connectionLabel(m0, m1);
            }
        }

        return "";
    }

    private void calcSpeed() {
        calcSpeed(true);
    }

    private void calcSpeed(boolean fireEvent) {
        // Speed is only meaningful for connections. For other containers the call does nothing.
        if (!isConnection()) {
            return;
        }

        double speed = GuiContainerUtilities.calcSpeed(this);
        setSpeed(speed, fireEvent);
    }

    void calcConnectionState() {
        calcConnectionState(true);
    }

    private void calcConnectionState(boolean fireEvent) {
        Lock lck = readLock();

        try {
            if (!isConnection()) {
                // Non-connections always hold CS_INVALID.
                connectionState = ConnectionState.CS_INVALID;
                return;
            }

            int oldState = connectionState.value();
            int newState = ConnectionStateCalculator.calcConnectionState(this);
            connectionState = ConnectionState.from_int(newState);

            // The event carries integer state values and fires only when the state actually
            // changed.
            if (fireEvent && (oldState != newState)) {
                firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.connectionState", oldState, newState));
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * Get the ModelStatus of this Container
     *
     * @return <code>modelStatus</code> of this container
     */
    public ModelStatus getModelStatus() {
        return (modelStatus); // do not use getUserModelStatus()
    }

    public ModelStatus getUserModelStatus() {
        Lock lck = readLock();

        try {
            // in case of link the information is taken from the linked container
            if (this.isLink()) {
                return linkedGuiContainer.getUserModelStatus();
            } else {
                return modelStatus;
            }
        } finally {
            unlock(lck);
        }
    }

    public ModelContainer getModelContainer() {
        Lock lck = readLock();
        try {
            // in case of link the information is taken from the linked container
            if (this.isLink()) {
                // For a link, the model container comes from the end of the link chain.
                return linkedGuiContainer.getModelContainer();
            } else {
                if (modelStatus == null) {
                    return (null);
                }

                return (modelStatus.getModelContainer());
            }
        } finally {
            unlock(lck);
        }
    } // getModelContainer

    /**
     * Set whether status of children (and their children) is forwarded to this container
     *
     * @param forwardStatus true: status of children (and their children) is forwarded to this container
     */
    public void setForwardStatus(boolean forwardStatus) {
        Lock lck = readLock();

        try {
            boolean oldForwardStatus = this.forwardStatus;

            this.forwardStatus = forwardStatus;

            // The parent is recalculated because this child's contribution to its status changed.
            if (oldForwardStatus != this.forwardStatus) {
                GuiContainerImpl parent = getParentGuiContainer();
                if (parent != null) {
                    parent.calcCompoundStatus();
                }
                firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.forwardStatus", oldForwardStatus,
                        forwardStatus));
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * get Value from forwardStatus
     *
     * @return <code>true</code> if forwardStatus is true
     */
    public boolean getForwardStatus() {
        return (forwardStatus);
    }

    /**
     * Add a link from another gui container to me
     *
     * @param gci other gui container that points to me
     */
    public void addLink(GuiContainerImpl gci) {
        Lock lck = writeLock();

        try {
            if (guiContainerLinkList == null) {
                guiContainerLinkList = new HashSet<GuiContainerImpl>();
            }
            guiContainerLinkList.add(gci);
            // The link is registered as a listener so that it receives the target's changes.
            addPropertyChangeListener(gci);
        } finally {
            unlock(lck);
        }
    }

    /**
     * Remove a link from another gui container to me
     *
     * @param gci other gui container that points to me
     */
    public void removeLink(GuiContainerImpl gci) {
        Lock lck = writeLock();

        try {
            if (guiContainerLinkList == null) {
                return;
            }
            guiContainerLinkList.remove(gci);
            removePropertyChangeListener(gci);
        } finally {
            unlock(lck);
        }
    }

    /**
     * This Method returns true, if this GuiContainer is a Link to another GuiContainer.
     *
     * @return true, if Gui Container is Link
     */
    public boolean isLink() {
        if (linkedGuiContainer != null) {
            return (true);
        }
        return (false);
    }

    public boolean isLinkTo(GuiContainerImpl gci) {
        Lock lck = readLock();

        try {
            GuiContainerImpl tmp = this.linkedGuiContainer;
            // This follows the whole chain, so a link to a link to gci also counts.
            for (; tmp != null; tmp = tmp.linkedGuiContainer) {
                if (tmp == gci) {
                    return true;
                }
            }
            return false;
        } finally {
            unlock(lck);
        }
    }

    /**
     * Returns the container to which this GuiContainer points to.
     *
     * @return linked GuiContainer or null, if this is not a link
     */
    public GuiContainerImpl getLinkedGuiContainerImpl() {
        return linkedGuiContainer;
    }

    /**
     * Returns the final container to which this GuiContainer points to.
     *
     * @return final linked GuiContainer
     */
    public GuiContainerImpl getFinalLinkedGuiContainer() {
        Lock lck = readLock();

        try {
            GuiContainerImpl finalTarget = this;
            // Follows links until a container that is not a link is reached.
            for (; finalTarget.getLinkedGuiContainerImpl() != null; finalTarget = finalTarget.getLinkedGuiContainerImpl()) {
                // nothing
            }
            return finalTarget;
        } finally {
            unlock(lck);
        }
    }

    /**
     * This Method is called to let this GuiContainer point to another
     *
     * @param gci linked gui container
     */
    private void setUserLinkedGuiContainerImpl(GuiContainerImpl gci, boolean onlyOnce) {
        Lock lck = writeLock();

        try {
            // A container can be turned into a link only once. Passing null clears the pointer
            // without unregistering from the old target.
            if (isLink() && gci != null) {
                throw new IllegalArgumentException("GuiContainerImpl.linkedGuiContainer already set");
            }

            linkedGuiContainer = gci;
            if (linkedGuiContainer == null) {
                return;
            }

            // Registering with the target makes this link receive the target's property changes.
            linkedGuiContainer.addLink(this);

            // When onlyOnce is true, position, label, images and forward flag are copied from the
            // target as initial values. The link keeps them independently afterwards.
            if (onlyOnce) {
                this.x = linkedGuiContainer.x;
                this.y = linkedGuiContainer.y;
                this.label = linkedGuiContainer.label;
                this.imageName = linkedGuiContainer.imageName;
                this.symbolName = linkedGuiContainer.symbolName;
                this.backgroundImage = linkedGuiContainer.backgroundImage;
                this.forwardStatus = linkedGuiContainer.forwardStatus;
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * Sets the linked gui container impl
     *
     * @param linkedGuiContainerImpl linked gui container
     */
    public void setLinkedGuiContainerImpl(GuiContainerImpl linkedGuiContainerImpl) {
        // This is a raw setter. Unlike setUserLinkedGuiContainerImpl it neither registers with the
        // target nor checks for an existing link.
        this.linkedGuiContainer = linkedGuiContainerImpl;
    }

    /**
     * This Method returns the List of links to this GuiContainerImpl
     *
     * @return guiContainerLinkList
     */
    public Set<GuiContainerImpl> getGuiContainerLinkList() {
        return (guiContainerLinkList);
    }

    /**
     * This Method sets the content of the linkList
     *
     * @param guiContainerLinkList linked gui containers
     */
    public void setGuiContainerLinkList(Set<GuiContainerImpl> guiContainerLinkList) {
        this.guiContainerLinkList = guiContainerLinkList;
    }

    /**
     * This method is used to get a new list of all links to all containers of this container
     *
     * @param withchildren true, if links to children shall be considered
     * @return list of containers that link to myself or to a children
     */
    public Set<GuiContainerImpl> getAllGuiContainerLinkList(boolean withchildren) {
        Lock lck = readLock();

        try {
            Set<GuiContainerImpl> result = new HashSet<GuiContainerImpl>();

            if (guiContainerLinkList != null && !guiContainerLinkList.isEmpty()) {
                for (GuiContainerImpl gci : guiContainerLinkList) {
                    // Links to links are collected transitively through the recursive call without
                    // children.
                    result.addAll(gci.getAllGuiContainerLinkList(false));
                }

                result.addAll(guiContainerLinkList);
            }

            if (withchildren) {
                for (int i = 0; i < childList.size(); i++) {
                    GuiContainerImpl gci = (GuiContainerImpl) childList.get(i);
                    result.addAll(gci.getAllGuiContainerLinkList(withchildren));
                }
            }

            // remove all connection containers
            for (Iterator<GuiContainerImpl> iterator = result.iterator(); iterator.hasNext();) {
                // Links that serve as connection endpoints are excluded from the result.
                GuiContainerImpl gui = iterator.next();

                if (gui.getParentGuiContainer() != null && gui.getParentGuiContainer().isConnection()) {
                    iterator.remove();
                }
            }

            return (result);
        } finally {
            unlock(lck);
        }
    }

    /**
     * This method is used to get to know, if this container has some links to it
     *
     * @return true, if there are links
     */
    public boolean hasLinks() {
        Lock lck = readLock();

        try {
            if (guiContainerLinkList == null) {
                return false;
            }

            return !guiContainerLinkList.isEmpty();
        } finally {
            unlock(lck);
        }
    }

    /**
     * helper to check recursively if a guicontainerimpl is in the subtree starting here
     *
     * @param gci other gui container
     * @return true, if other container is in subtree of myself
     */
    public boolean isObjectInTree(GuiContainerImpl gci) {
        Lock lck = readLock();

        try {
            GuiContainerImpl o = gci;
            // A link argument is resolved one level, to its direct target, before searching.
            if (o.isLink()) {
                o = (GuiContainerImpl) gci.getLinkedGuiContainerImpl();
            }

            Vector<GuiContainerImpl> alreadyChecked = new Vector<GuiContainerImpl>();
            return isObjectInTree(o, alreadyChecked);
        } finally {
            unlock(lck);
        }
    }

    /**
     * Check if gui container gci is a parent of me
     *
     * @param gci suspected parent container
     * @return true, if gci is parent of me
     */
    public boolean hasParent(GuiContainerImpl gci) {
        Lock lck = readLock();

        try {
            GuiContainerImpl tmp = this;

            do {
                if (tmp == gci) {
                    return true;
                }
                tmp = (GuiContainerImpl) tmp.getParentGuiContainer();
            } while (tmp != null);

            return false;
        } finally {
            unlock(lck);
        }
    }

    /**
     * helper to check recursively if a guicontainerimpl is in the subtree starting here
     *
     * @param gci            other gui container
     * @param alreadyChecked gcis that have been checked already to avoid endless loops
     * @return true, if other container is in subtree of myself
     */
    public boolean isObjectInTree(GuiContainerImpl gci, Vector<GuiContainerImpl> alreadyChecked) {
        Lock lck = readLock();

        try {
            // The visited list stops endless loops when links lead back into already searched
            // parts.
            if (alreadyChecked.indexOf(this) != -1) {
                return false;
            }
            alreadyChecked.add(this);

            // compare
            if (this == gci) {
                return true;
            }

            if (isLink()) {
                return getLinkedGuiContainerImpl().isObjectInTree(gci, alreadyChecked);
            }

            for (GuiContainerImpl child : childList) {
                // Connections are skipped, so their endpoints never count as being inside the
                // tree.
                if (child.isConnection()) {
                    continue;
                }
                if (child.isObjectInTree(gci, alreadyChecked)) {
                    return true;
                }
            }

            return false;
        } finally {
            unlock(lck);
        }
    }

    /**
     * @return a list of all connections in this subtree, not descending into IP devices
     */
    public List<GuiContainerImpl> getAllConnectionsRecursive() {
        Lock lck = readLock();

        try {
            List<GuiContainerImpl> result = new ArrayList<GuiContainerImpl>();

            if (this.isConnection()) {
                result.add(this);
            }

            if (this.isIpDevice()) {
                // don't walk into ip devices
                return result;
            }

            for (GuiContainerImpl child : childList) {
                result.addAll(child.getAllConnectionsRecursive());
            }

            return result;
        } finally {
            unlock(lck);
        }
    }

    /**
     * @return a list of all children recursively
     */
    public Vector<GuiContainerImpl> getAllChildrenRecursive() {
        return getAllChildrenRecursive(false);
    }

    /**
     * @return a list of all children recursively
     */
    public Vector<GuiContainerImpl> getAllChildrenRecursive(boolean withlinks) {
        Lock lck = readLock();

        try {
            // Direct children come first, then each child's subtree. With withlinks set, a link
            // also contributes its target's subtree.
            Vector<GuiContainerImpl> result = new Vector<GuiContainerImpl>(childList);
            if (this.isLink() && withlinks) {
                result.addAll(this.getLinkedGuiContainerImpl().getAllChildrenRecursive(withlinks));
            }

            for (int i = 0; i < childList.size(); i++) {
                GuiContainerImpl gci = (GuiContainerImpl) childList.get(i);
                result.addAll(gci.getAllChildrenRecursive(withlinks));
            }

            return result;
        } finally {
            unlock(lck);
        }
    }

    /**
     * TreeNode implementation
     */
    @Override
    public Enumeration<GuiContainerImpl> children() {
        Lock lck = readLock();

        try {
            return new Vector<GuiContainerImpl>(childList).elements();
        } finally {
            unlock(lck);
        }
    }

    /**
     * get child at specific index
     *
     * @param childIndex
     * @return child
     */
    @Override
    public TreeNode getChildAt(int childIndex) {
        return (TreeNode) childList.get(childIndex);
    }

    /**
     * get number of children
     *
     * @return number of children
     */
    @Override
    public int getChildCount() {
        return childList.size();
    }

    /**
     * get total number of children (and their children recursively)
     *
     * @return total number of children
     */
    public int getTotalChildCount() {
        Lock lck = readLock();

        try {
            int result = childList.size();
            for (int i = 0; i < childList.size(); i++) {
                GuiContainerImpl gci = (GuiContainerImpl) childList.get(i);
                result += gci.getTotalChildCount();
            }

            return result;
        } finally {
            unlock(lck);
        }
    }

    /**
     * @return a list of this model container and the subtree of him
     */
    public HashSet<ModelContainer> getModelContainerRecursive() {
        Lock lck = readLock();

        try {
            HashSet<ModelContainer> result = new HashSet<ModelContainer>();
            if (getModelContainer() != null) {
                result.add(getModelContainer());
            }

            for (int i = 0; i < childList.size(); i++) {
                GuiContainerImpl gci = (GuiContainerImpl) childList.get(i);
                result.addAll(gci.getModelContainerRecursive());
            }

            return result;
        } finally {
            unlock(lck);
        }
    }

    /**
     * @return a list of this model status and the subtree of him
     */
    public HashSet<ModelStatus> getModelStatusRecursive() {
        Lock lck = readLock();

        try {
            HashSet result = new HashSet<ModelStatus>();
            if (getModelStatus() != null) {
                result.add(getModelStatus());
            }

            for (int i = 0; i < childList.size(); i++) {
                GuiContainerImpl gci = (GuiContainerImpl) childList.get(i);
                result.addAll(gci.getModelStatusRecursive());
            }

            return result;
        } finally {
            unlock(lck);
        }
    }

    /**
     * get the index of the specified child
     *
     * @param child child to get index of
     * @return index of child
     */
    @Override
    public int getIndex(TreeNode child) {
        return childList.indexOf(child);
    }

    /**
     * check whether this container may have children
     *
     * @return true if children are allowed
     */
    @Override
    public boolean getAllowsChildren() {
        /*
         * A GuiContainer is allowed to have children if it does not represent a link and
         * it has no model container or its property type is of type 7
         */
        Lock lck = readLock();

        try {
            if (this.isLink()) {
                return false;
            }
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return true;
            }

            return mc.getPropertyType().getType() == 7;

        } finally {
            unlock(lck);
        }

    }

    /**
     * get parent guiContainer
     *
     * @return parent
     */
    @Override
    public TreeNode getParent() {
        return parentGuiContainer;
    }

    /**
     * return the path of guicontainers from the root container to this container
     *
     * @return the path of guicontainers from the root container
     */
    public List<GuiContainerImpl> getPathToNode() {
        List<GuiContainerImpl> list = new ArrayList<GuiContainerImpl>();
        for (Object next : getPathToRoot()) {
            // getPathToRoot is leaf-first. Inserting at index 0 makes this list root-first.
            list.add(0, (GuiContainerImpl) next);
        }

        return list;
    }

    /**
     * return the path of guicontainers to the root container - calls for its parent to give the list
     *
     * @return the path of guicontainers to the root container
     */
    public List<GuiContainerImpl> getPathToRoot() {
        Lock lck = readLock();

        try {
            List<GuiContainerImpl> list = new ArrayList<GuiContainerImpl>();
            list.add(this);
            if (parentGuiContainer != null) {
                list.addAll(parentGuiContainer.getPathToRoot());
            }

            return list;
        } finally {
            unlock(lck);
        }
    }

    /**
     * return the root of this GuiContainerImpl
     *
     * @return root
     */
    public GuiContainerImpl getRootParent() {
        Lock lck = readLock();

        try {
            if (parentGuiContainer == null) {
                return this;
            }

            return ((GuiContainerImpl) parentGuiContainer).getRootParent();
        } finally {
            unlock(lck);
        }
    }

    public boolean isEditable() {
        return !isInIpDevice();
    }

    /**
     * is leaf
     *
     * @return true if leaf
     */
    @Override
    public boolean isLeaf() {
        Lock lck = readLock();

        try {
            return (getChildCount() == 0 || isLink());
        } finally {
            unlock(lck);
        }
    }

    public Device.OperationalState getOperState() {
        Lock lck = readLock();

        try {
            Device device = getDevice();
            if (device == null) {
                // Containers without a device report Operational.
                return Device.OperationalState.Operational;
            }
            return device.getOperationalState();
        } finally {
            unlock(lck);
        }
    }

    public boolean isProperty() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isProperty();
        } finally {
            unlock(lck);
        }
    }

    public boolean isContainer() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isContainer();
        } finally {
            unlock(lck);
        }
    }

    public boolean isPortRedundancy() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isPortRedundancy();
        } finally {
            unlock(lck);
        }
    }

    public boolean isUserDefinedProperty() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isProperty() && mc.isUserDefined();
        } finally {
            unlock(lck);
        }
    }

    public boolean isPort() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isPort();
        } finally {
            unlock(lck);
        }
    }

    public boolean isPortInterface() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isPortInterface();
        } finally {
            unlock(lck);
        }
    }

    public boolean isWlanPort() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isWlanPort();
        } finally {
            unlock(lck);
        }
    }

    public boolean isInIpDevice() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isInIpDevice();
        } finally {
            unlock(lck);
        }
    }

    public boolean isIpDevice() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return false;
            }

            return mc.isIpDevice();
        } finally {
            unlock(lck);
        }
    }

    public Collection<Integer> getVlanIds() {
        if (project != null) {
            return project.getVlanMemberShipCache().getVlanIds(this);
        }
        return new ArrayList<Integer>();
    }

    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // The support object is created lazily. Listeners are deduplicated by identity, not by
        // equals.
        if (propChangeSupport == null) {
            propChangeSupport = new SafePropertyChangeSupport(this);
        }

        PropertyChangeListener[] plist = propChangeSupport.getPropertyChangeListeners();

        // avoid double entries on list
        for (int i = 0; i < plist.length; i++) {
            if (plist[i] == listener) {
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
     * Receive property changes from depending gui containers or model containers, adjust properties if necessary and
     * fire property changes forward
     *
     * @param evt a PropertyChangeEvent object describing the event source and the property that has changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Lock lck = readLock();

        try {
            String propName = evt.getPropertyName();

            // An event is re-fired only if something can consume it: this container has links, the
            // event comes from a model object rather than a GuiContainerImpl, or this container is
            // itself a link.
            boolean isGciEvent = (evt.getSource() instanceof GuiContainerImpl);

            // only forward gci-events when links exist or this is a link
            boolean forwardEvent = hasLinks() || !isGciEvent || isLink();

            Object source = this;

            // For a link, events from anything other than its target keep their original source,
            // while events from the target are re-sourced to this link. Position changes of the
            // target are dropped so that a link keeps its own place on its map.
            if (this.isLink()) {
                if (evt.getSource() != linkedGuiContainer) {
                    source = evt.getSource();
                }
                else if (evt.getPropertyName().equals("GuiContainer.position")) {
                    return;
                }
            }

            if (propName.equals("ModelContainer.value")) {
                if (getUserModelStatus() != null) {
                    if (getUserModelStatus().getStatus() >= 3) {
                        if (isProperty()) {
                            // local property was changed
                            updatePropertyStatusReason();
                        }
                        // calc compound status of parent
                        if (parentGuiContainer != null) {
                            ((GuiContainerImpl) parentGuiContainer).calcCompoundStatus();
                        }
                    }
                } else {
                    LOGGER.warning("getUserModelStatus() returned null!");
                }

                GuiContainerUtilities.updateConnectionState(this, evt);
                GuiContainerUtilities.updateConnectionSpeed(this, evt);

                ModelContainer mc = null;
                try {
                    // The source is either a ModelContainer or a GuiContainerImpl that forwarded
                    // the event. A failed cast selects the second case.
                    mc = (ModelContainer) evt.getSource();
                } catch (ClassCastException cx) {
                    mc = ((GuiContainerImpl) evt.getSource()).getModelContainer();
                }
                if (mc != null) {
                    String name = mc.getPropertyTypeName();
                    // Changes to any of these three property types fire "GuiContainer.vlans" on
                    // this container and every ancestor.
                    if ("Vlans".equals(name)
                            || "PortVlanMembership".equals(name)
                            || "PortVlanId".equals(name)) {
                        fireVlanChangedEvents();
                    }
                }
            } else if (propName.equals("ModelContainer.instance")) {
                firePropertyChange(new PropertyChangeEvent(source, "GuiContainer.label", "...", getDisplayLabel()));
            } else if (propName.equals("ModelStatus.status")) {
                int oldStatus = ((Integer) evt.getOldValue()).intValue();
                int newStatus = ((Integer) evt.getNewValue()).intValue();
                String deviceInfo = this.getSourceDeviceCopyInfo();
                String propertyInfo = getComponentLabel();
                String oldStatusReason = getStatusReason();

                if (isProperty()) {
                    String oldPropertySR = oldStatusReason; // property status changed
                    updatePropertyStatusReason();
                    String currentValue = getCurrentValueString();
                    if (newStatus >= 2) {
                        firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.statusReason",
                                oldPropertySR, getStatusReason()));
                    }

                    String modelStatusSR = "ModelStatus(null)";
                    if (getUserModelStatus() != null) {
                        modelStatusSR = getUserModelStatus().getStatusReason();
                    }
                    // For properties, the reason text used in the event is rebuilt as display
                    // label, model status reason and current value. It replaces the compound
                    // reason read above.
                    oldStatusReason = getDisplayLabel();
                    oldStatusReason += modelStatusSR + currentValue;
                }

                long propertyType = 0;
                if (getModelContainer() != null) {
                    propertyType = getModelContainer().getModelContainerId();
                }
                // Only transitions where both the old and the new status are at least 2 produce
                // events. Transitions involving 0 or 1 are never logged.
                if (oldStatus >= 2 && newStatus >= 2) {
                    if (newStatus < oldStatus) {
                        // status improved
                        String text = "";
                        if (oldStatusReason.length() > 0) {
                            text = " (" + oldStatusReason + ")";
                        }

                        Severity sev = Severity.ES_INFO;
                        // is it a property or not? --> different modes
                        if (!isProperty()) {
                            // status propagation
                            Severity vSeverityLevels[] = {null, Severity.ES_INFO, Severity.ES_INFO};
                            // The user preference is an index from 0 to 2. A value of 0 maps to
                            // null and suppresses the event; 1 and 2 log an improvement as
                            // ES_INFO. Any value outside 0..2 throws
                            // ArrayIndexOutOfBoundsException.
                            sev = vSeverityLevels[UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS)];
                        }

                        // no event if it should not be logged
                        if (sev == null || EventManager.isIPDeviceDeleted(this) || EventManager.isIPDeviceUnManaged(this)) {
                            // ignore event
                        } else if (!isProperty()) {
                            EventManager.instance().addEvent(sev, Category.EC_STATUS_BETTER, System.getProperty("user.name"),
                                    deviceInfo, propertyInfo, "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(newStatus) + "}" + text, guiContainerId, propertyType);
                        } else {
                            // A property logs an improvement only if a status configuration entry
                            // matches the new status. Only the first match is used, and its
                            // reference value and the current value go into the event.
                            for (Object elem : getModelStatus().getStatusConfiguration().getStatusConfigEntryList()) {
                                StatusConfigEntry entry = (StatusConfigEntry) elem;
                                if (evt.getNewValue() instanceof Integer
                                        && entry.getStatus() == ((Integer) evt.getNewValue()).intValue()) {
                                    EventManager.instance().addEvent(sev, Category.EC_STATUS_BETTER, System.getProperty("user.name"), deviceInfo, propertyInfo,
                                            "${EVENT_STATUS_BETTER}: ${" + ModelStatusUtils.getStatusLabel(newStatus) + "}" + text, entry.getRefValue(),
                                            getModelContainer().getValue(), guiContainerId, propertyType);
                                    break;
                                }
                            }
                        }
                    } else if (newStatus > oldStatus && newStatus > 2) {
                        // status deteriorated
                        Severity sev = Severity.ES_WARNING;
                        // A status of 3 logs as ES_WARNING and anything above 3 as ES_ERROR. For
                        // example, a change from 2 to 4 yields ES_ERROR.
                        if (newStatus > 3) {
                            sev = Severity.ES_ERROR;
                        }
                        // is it a property or not? --> different modes
                        if (!isProperty()) {
                            // status propagation
                            Severity vSeverityLevels[] = {null, Severity.ES_INFO, sev};
                            // For non-properties, preference index 1 downgrades a deterioration to
                            // ES_INFO, 2 keeps the severity computed above, and 0 suppresses the
                            // event.
                            sev = vSeverityLevels[UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS)];
                        }

                        // no event if it should not be logged
                        if (sev == null || EventManager.isIPDeviceDeleted(this) || EventManager.isIPDeviceUnManaged(this)) {
                            // ignore event
                        } else if (!isProperty()) {
                            // status propagation
                            EventManager.instance().addEvent(sev, Category.EC_STATUS_WORSE, System.getProperty("user.name"),
                                    deviceInfo, propertyInfo, "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(newStatus) + "} (" + oldStatusReason + ")", guiContainerId, propertyType);
                        } else {
                            for (Object elem : getModelStatus().getStatusConfiguration().getStatusConfigEntryList()) {
                                StatusConfigEntry entry = (StatusConfigEntry) elem;

                                if (evt.getNewValue() instanceof Integer
                                        && entry.getStatus() == ((Integer) evt.getNewValue()).intValue()) {
                                    EventManager.instance().addEvent(sev, Category.EC_STATUS_WORSE, System.getProperty("user.name"), deviceInfo, propertyInfo,
                                            "${EVENT_STATUS_WORSE}: ${" + ModelStatusUtils.getStatusLabel(newStatus) + "} (" + oldStatusReason + ")", entry.getRefValue(),
                                            getModelContainer().getValue(), guiContainerId, propertyType);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The parent only learns of the change through this call, because a child's status
                // change is not otherwise reported upward.
                if (parentGuiContainer != null) {
                    // calc compound status of parent
                    // parent does not know about status change of its children
                    ((GuiContainerImpl) parentGuiContainer).calcCompoundStatus();
                }
            } else if (propName.equals("ModelStatus.statusChanged")) {
                if (parentGuiContainer != null) {
                    ((GuiContainerImpl) parentGuiContainer).calcCompoundStatusChanged();
                }
            }

            if (forwardEvent) {
                firePropertyChange(new PropertyChangeEvent(source, evt.getPropertyName(), evt.getOldValue(),
                        evt.getNewValue()));
            }

            // if in tight link, set the label, the image and the symbol
            if (this.isTightLink()) {
                // In a tight link, label, image and symbol changes of the target are mirrored onto
                // this container.
                if (propName.equals("GuiContainer.label")) {
                    setLabel((String) evt.getNewValue());
                } else if (propName.equals("GuiContainer.image")) {
                    setImage((String) evt.getNewValue());
                } else if (propName.equals("GuiContainer.symbol")) {
                    setSymbol((String) evt.getNewValue());
                }
            }
        } finally {
            unlock(lck);
        }
    } // propertyChange

    private void fireVlanChangedEvents() {
        // Every ancestor, not only this container, fires the VLAN change event.
        GuiContainerImpl parent = this;
        while (parent != null) {
            parent.firePropertyChange(new PropertyChangeEvent(parent, "GuiContainer.vlans", "", "."));
            parent = parent.getParentGuiContainer();
        }
    }

    private void firePropertyChange(PropertyChangeEvent pce) {
        Lock lck = readLock();

        try {
            // The tracer is static and shared by every container. If this container is already
            // firing further up the call stack, the event is dropped, so containers that listen to
            // each other (a link and its target) cannot recurse without end.
            if (cbTracerPropertyChange.beenHereBefore(this)) {
                return; // block loops
            }
            cbTracerPropertyChange.enterNode(this);
            // Events whose old and new values are both null, or equal, are dropped. Callers that
            // pass "" as the old value still fire unless the new value is also "".
            if (pce.getOldValue() == null) {
                if (pce.getNewValue() == null) {
                    return;
                }
            } else if (pce.getOldValue().equals(pce.getNewValue())) {
                return;
            }

            // forward
            if (parentGuiContainer != null) {
                // Chassis and aggregation containers pass bubble help changes from their children
                // up to their parent, re-sourced to themselves, so the parent can rebuild its help
                // list.
                if (isChildHelpValueDisplayer() && pce.getSource() != this) {
                    if (pce.getPropertyName().equals("ModelContainer.bubbleHelpProperties")) {
                        ((GuiContainerImpl) parentGuiContainer).firePropertyChange(new PropertyChangeEvent(this,
                                pce.getPropertyName(), pce.getOldValue(), pce.getNewValue()));
                    }
                }
            }

            if (propChangeSupport == null) {
                return;
            }
            PropertyChangeListener[] plist = propChangeSupport.getPropertyChangeListeners();

            for (int i = 0; i < plist.length; i++) {
                PropertyChangeListener listener = plist[i];

                // db listeners only get events that originate from this container
                if (HiVisionModel.instance().getDbConnection().isDbListener(listener) && pce.getSource() != this) {
                    continue;
                }
                try {
                    listener.propertyChange(pce);
                } catch (Throwable th) { // also catch Errors
                    th.printStackTrace();
                }
            }
        } finally {
            unlock(lck);
            // The tracer node is left in the finally block so that every early return above also
            // releases it.
            cbTracerPropertyChange.leaveNode(this);
        }
    } // firePropertyChange

    /**
     * returns true if this container has a status and forwards it
     */
    @Override
    public boolean hasAndForwardsStatus() {
        Lock lck = readLock();

        try {
            // A container contributes to its parent only if it has a status, forwards it, and does
            // not merely reflect its parent's status.
            return getUserModelStatus() != null && getForwardStatus() && !GuiContainerUtilities.reflectsParentStatus(this);
        } finally {
            unlock(lck);
        }
    }
    /**
     * recalculate the status of this container
     */
    public void calcCompoundStatus() {
        calcCompoundStatus(true);
    }

    /**
     * recalculate the status of this container
     *
     * The recalculation is only done if there is no explicit statusconfig available. If force is true, a status
     * reason change is fired and the parent is recalculated if the status reason changed.
     */
    public void calcCompoundStatus(boolean force) {
        Lock lck = readLock();

        try {
            ModelStatus userModelStatus = getUserModelStatus();

            if (userModelStatus == null) {
                return;
            }

            // A container with both a model container and an explicit status configuration is left
            // to that configuration, and no compound calculation takes place.
            if (getModelContainer() != null && userModelStatus.getStatusConfiguration() != null) {
                return;
            }

            // invalidate status reason now.
            String oldReason = getStatusReason();
            // The old reason must be read before statusReason is cleared. Afterwards
            // getStatusReason would rebuild it from the list, and the comparison below would be
            // meaningless.
            if (oldReason == null) {
                oldReason = "";
            }

            // Clearing the cached reason forces getStatusReason to rebuild it from
            // statusReasonList after the calculation below.
            statusReason = null;

            if (userModelStatus.getDetermineStatus()) {
                if (isLink()) {
                    // use status calculation of the linked container
                    ((GuiContainerImpl) getLinkedGuiContainerImpl()).calcCompoundStatus(force);
                } else {

                    StatusCalculatorFactory.getStatusCalculator(statusCalculatorMethod).calcCompoundState(this, force);
                }
            } else {
                // With status determination disabled, the reasons are emptied and the status is
                // forced to 0, so this container contributes nothing upward.
                statusReasonList.clear();
                // disabled, no need to calculate status
                userModelStatus.setStatus(0, force);
            }

            String newReason = getStatusReason();

            if (force) {
                firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.statusReason", oldReason, newReason));

                // call statusreason update for parent
                if (!newReason.equals(oldReason) && getParentGuiContainer() != null) {
                    getParentGuiContainer().calcCompoundStatus();
                }
            }
        } finally {
            unlock(lck);
        }
    } // calcCompoundStatus

    /**
     * check if status has changed of any child that forwards its status
     */
    public void calcCompoundStatusChanged() {
        Lock lck = readLock();

        try {
            ModelStatus userModelStatus = getUserModelStatus();
            boolean isStatusChanged = false;

            if (userModelStatus == null) {
                return;
            }

            if (!childList.isEmpty()) {
                for (int i = 0; i < childList.size(); i++) {
                    GuiContainerImpl gci = childList.get(i);
                    ModelStatus userModelStatusChild = gci.getUserModelStatus();
                    if (userModelStatusChild != null) {
                        // The flag is set if any forwarding child has an unacknowledged change.
                        // Otherwise it is cleared.
                        if (gci.getForwardStatus() && userModelStatusChild.isStatusChanged()) {
                            isStatusChanged = true;
                            break;
                        }
                    }
                }
            }

            userModelStatus.setStatusChanged(isStatusChanged);
        } finally {
            unlock(lck);
        }
    } // calcCompoundStatusChanged

    public void acknowledgeStatusChange(String user) {
        Lock lck = readLock();

        try {
            Vector<GuiContainerImpl> changed = new Vector<GuiContainerImpl>();
            acknowledgeStatusChange(user, changed);

            String deviceName = getSourceDeviceInfo();
            ModelContainer mc = getModelContainer();
            String propertyName = getSourceLabel();
            String status = "";
            try {
                // A missing status leaves the label empty, but the acknowledgement event is still
                // possible.
                status = ModelStatusUtils.getStatusLabel(getUserModelStatus().getStatus());
            } catch (NullPointerException ex) {
                LOGGER.log(Level.WARNING, "getUserModelStatus() returned null for: {0}", propertyName);
            }
            String logText = "${EVENT_STATUS_CHANGE_ACK}: ${" + status + "}";

            long lPropertyType = 0;
            if (mc != null) {
                lPropertyType = mc.getModelContainerId();
            }

            // An event is logged only if at least one container in the subtree actually had a
            // pending change.
            if (changed.size() > 0 && !EventManager.isIPDeviceDeleted(this)) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ACKNOWLEDGE_DEVICE, user, deviceName, propertyName, logText, guiContainerId, lPropertyType);
            }
        } finally {
            unlock(lck);
        }
    } // acknowledgeStatusChange

    private void acknowledgeStatusChange(String user, Vector<GuiContainerImpl> changed) {
        Lock lck = readLock();

        try {
            // Each container wraps its subtree's acknowledgement in its own transaction. Children
            // are acknowledged before the container itself.
            HiVisionModel.instance().getDbConnection().transactionBegin();
            try {
                Vector<GuiContainerImpl> v = new Vector<GuiContainerImpl>(childList);
                for (Iterator<GuiContainerImpl> it = v.iterator(); it.hasNext();) {
                    GuiContainerImpl o = it.next();
                    o.acknowledgeStatusChange(user, changed);
                }

                // Any exception, including a missing user model status, is swallowed.
                // transactionEnd still runs.
                if (getUserModelStatus().isStatusChanged()) {
                    changed.add(this);
                    getUserModelStatus().setStatusChanged(false);
                }
            } catch (Exception e) {
            } finally {
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }
        } finally {
            unlock(lck);
        }

    } // acknowledgeStatusChange

    /**
     * call acknowledgeStatusChange for each gui container
     *
     * @param v    guicontainers
     * @param user user
     */
    public static void acknowledgeStatusChange(java.util.Vector v, String user) {
        // One outer transaction spans the acknowledgement of all given containers.
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                GuiContainerImpl o = (GuiContainerImpl) e.nextElement();

                o.acknowledgeStatusChange(user);
            }
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    } // acknowledgeStatusChange

    /**
     * get the gui container with a certain instance
     *
     * @param containerType the container type
     * @param instance      the instance
     * @return the first container with has this type and instance
     */
    public GuiContainerImpl getContainerWithInstance(String containerType, String instance) {
        Lock lck = readLock();

        try {
            // Depth-first search. A child is checked before its subtree, and the first match is
            // returned.
            for (int i = 0; i < this.getChildCount(); i++) {
                GuiContainerImpl gci = (GuiContainerImpl) this.getChildAt(i);
                ModelContainer mc = gci.getModelContainer();
                if (mc != null && mc.getType().equals(containerType) && mc.getInstance().equals(instance)) {
                    return gci;
                } else {
                    gci = gci.getContainerWithInstance(containerType, instance);
                    if (gci != null) {
                        return gci;
                    }
                }
            }
            return null;
        } finally {
            unlock(lck);
        }
    } // getContainerWithInstance

    /**
     * get the ancestor of the supplied container (or the container itself) that is a direct child of this
     *
     * @param child is supposed to be in the subtree of this
     * @return the direct child of this on the path to child or null, if it can't be found
     */
    public GuiContainerImpl getParent(GuiContainerImpl child) {
        Lock lck = readLock();

        try {
            GuiContainerImpl tmp = child;
            for (; tmp != null; tmp = tmp.parentGuiContainer) {
                // Returns the node on child's upward path whose parent is this container. That is
                // the child itself when it is a direct child, and null when it is not below this
                // container.
                if (tmp.parentGuiContainer == this) {
                    return tmp;
                }
            }
            return null;
        } finally {
            unlock(lck);
        }
    }

    /**
     * get the closest common ancestor of a list of containers tree must be connected!
     *
     * @param container list of containers
     * @return closest common ancestor
     */
    public static GuiContainerImpl getCommonAncestor(List<GuiContainerImpl> container) {
        List<GuiContainerImpl> current = null;

        for (GuiContainerImpl gci : container) {
            List<GuiContainerImpl> cmp = gci.getPathToNode();
            if (current == null) {
                current = cmp;
                continue;
            }

            List<GuiContainerImpl> result = new ArrayList<GuiContainerImpl>();
            // Root-first paths are compared position by position. In a tree, once the paths
            // diverge no deeper position can match again.
            for (int i = 0; i < current.size() && i < cmp.size(); i++) {
                if (cmp.get(i) == current.get(i)) {
                    result.add(cmp.get(i));
                }
            }
            current = result;
        }

        if (current.isEmpty()) {
            return null;
        }

        // The last shared element is the deepest common ancestor. For example, [R, A, B] and [R,
        // A, C] give A. Containers in different trees give null.
        return current.get(current.size() - 1);
    }

    /**
     * @return Get name of the port housing the specified object or an empty string if this property object is not
     * a port.
     */
    public String getPortName() {
        Lock lck = readLock();

        try {
            if (!isPort()) {
                return "";
            }
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return "";
            }
            return mc.getPortParameter("PortName", false);
        } finally {
            unlock(lck);
        }
    }

    private Integer getPortIdNr(String idName) {
        Lock lck = readLock();

        try {
            if (!isPort()) {
                return null;
            }

            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return null;
            }

            String portNr = mc.getPortParameter(idName, false);
            try {
                // A missing or non-numeric parameter yields null instead of throwing.
                return new Integer(portNr);
            } catch (Exception e) {
            }

            return null;
        } finally {
            unlock(lck);
        }
    } // getPortIdNr

    public Integer getPortNr() {
        return (getPortIdNr("PortNumber"));
    }

    public Integer getPortIfIndex() {
        return (getPortIdNr("PortIfIndex"));
    }

    public Integer getModuleNr() {
        return (getPortIdNr("ModuleNumber"));
    }

    public Integer getBoardNr() {
        return (getPortIdNr("BoardNumber"));
    }

    /**
     * @return Get incoming load of the specified port or an empty string if this object is not a port.
     */
    public String getPortInLoad() {
        Lock lck = readLock();

        try {
            if (!isPort()) {
                return "";
            }

            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return "";
            }

            return mc.getPortParameter("PortInLoad", false);
        } finally {
            unlock(lck);
        }
    }

    /**
     * @return Get outgoing load of the specified port or an empty string if this object is not a port.
     */
    public String getPortOutLoad() {
        Lock lck = readLock();

        try {
            if (!isPort()) {
                return "";
            }

            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return "";
            }

            return mc.getPortParameter("PortOutLoad", false);
        } finally {
            unlock(lck);
        }
    }

    /**
     * This function returns some user info of the specified port. Depending on the configuration, the user information
     * is either the user name or the number of users.
     *
     * @return Some user information that concerns the specified port.
     */
    public String getPortUserInfo() {
        Lock lck = readLock();

        try {
            if (!isPort()) {
                return "";
            }
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return "";
            }

            // if a user name is known, return it
            String userName = mc.getPortParameter("PortUser", false);
            if (userName.length() > 0) {
                return userName;
            }

            // no user name, try to return number of users
            String userNumber = mc.getPortParameter("PortNumberOfUsers", false);
            // A count of "0" or an empty value shows "-". Any other count is shown in parentheses,
            // for example "(4)".
            if (userNumber.equals("0") || userNumber.length() == 0) {
                return "-";
            } else {
                return "(" + userNumber + ")";
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * get a string describing the connection state (admin down, link down or speed and duplex)
     *
     * @return a string describing the connection state
     */
    public String getPortConnectionParameters() {
        Lock lck = readLock();

        try {
            if (!isPort()) {
                return "";
            }
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return "";
            }

            // Administrative "Off" takes precedence over link state and speed.
            if (mc.getPortParameter("PortAdmin", false).equals("Off")) {
                return ("LINK_ADMIN_DOWN"); // admin off overrules everything else -> connection is down
            }

            if (mc.getPortParameter("PortLink", false).equals("Down")) {
                return ("LINK_DOWN");
            }

            // set speed + duplex
            String result = mc.getPortParameter("PortSpeedFloat", true);
            // value is shown in a format without decimal point
            if (result.length() > 0) {
                // The "#" format drops the fractional part. For example, "1000.0" becomes "1000",
                // followed by a space before the duplex text.
                Double value = new Double(result);
                String s = SPEED_FORMAT.format(value);
                result = s + " ";
            }
            result += mc.getPortParameter("PortDuplex", true);
            // With neither speed nor duplex known, the port is reported as down.
            if (result.length() == 0) {
                // no description for the connection, assume LINK_DOWN
                result = "LINK_DOWN";
            }

            return (result);
        } finally {
            unlock(lck);
        }
    }

    /**
     * Queries the associated ModelContainer to get the correct Device.
     *
     * @return A reference to the device containing the specified object or null
     */
    public Device getDevice() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return null;
            }

            return mc.getRootContainer().getDevice();
        } finally {
            unlock(lck);
        }
    }

    public String getIpAddr() {
        Lock lck = readLock();

        try {
            return (getDevice().getIpAddr());
        } catch (Exception e) {
            return ("");
        } finally {
            unlock(lck);
        }
    }

    public boolean isUserGenerated() {
        Lock lck = readLock();

        try {
            Device device = getDevice();
            if (device == null) {
                return false;
            }

            return device.isUserGenerated();
        } finally {
            unlock(lck);
        }
    }

    /**
     * Setzen der IP-Adresse eines IP-Geraets.
     *
     * @param newIpAddress neue IP-Adresse
     */
    public void setIpAddr(String newIpAddress) {
        Lock lck = writeLock();

        try {
            // 1. Device erhalten
            Device device = this.getDevice();
            // 2. Agent aus Liste entfernen
            HiVisionModel.instance().getProject().getAgentList().removeAgent(device);

            // 3. IP-Adresse setzen
            device.setIpAddr(newIpAddress);
            // 4. User Instance (Label) auf die IP-Adresse setzen
            device.getDevice().setUserInstance(newIpAddress);
        } catch (Exception e) {
        } finally {
            unlock(lck);
        }
    }

    public int getSnmpPort() {
        Lock lck = readLock();

        try {
            return (getDevice().getSnmpPort());
        } catch (Exception e) {
            return (-1);
        } finally {
            unlock(lck);
        }
    }

    public String getMacAddr() {
        Lock lck = readLock();

        try {
            return (getDevice().getMacAddr());
        } catch (Exception e) {
            return ("");
        } finally {
            unlock(lck);
        }
    }

    public void setMacAddr(String macAddr) {
        Lock lck = writeLock();

        try {
            getDevice().setMacAddr(macAddr);
        } catch (Exception e) {
        } finally {
            unlock(lck);
        }
    }

    public void setSnmpPort(int snmpPort) {
        Lock lck = writeLock();

        try {
            getDevice().setSnmpPort(snmpPort);
        } catch (Exception e) {
        } finally {
            unlock(lck);
        }
    }

    @Override
    public String toString() {
        // The identity hash code tells apart containers that share a label and an unsaved id.
        return ("GC: " + label + " (" + guiContainerId + ") [" + this.hashCode() + "]");
    }

    /**
     * Get a filled PollingInfo object. If this object does not hold a variable property type it returns null!
     *
     * @return PollingInfo object or null if object does not support polling
     */
    public PollingInfo getPollingInfo() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return null;
            }

            ModelStatus modelStatus = getUserModelStatus();

            PropertyType pt = mc.getPropertyType();
            if (pt == null || !pt.getIsVariable()) {
                return null;
            }

            Device d = getDevice();
            // Polling counts as active only if the device is built, initialised, operational, not
            // deleted, and the model container allows polling.
            boolean polling = !d.isNeedsRebuild() && d.isInitComplete() && d.isOperational() && !d.isDeleted() && mc.isPollingEnabled();

            PollingInfo info = new PollingInfo(hashCode(), project.getId(this),
                    getDescriptionLabel(), getDisplayLabel(), mc.getValueLabel(),
                    mc.getAdjustTrap(), mc.getPolling(), mc.getPollingInterval(),
                    mc.getRecordHistoryRingbufferSize(), modelStatus.getStatus(),
                    modelStatus.getDetermineStatus(), getForwardStatus(), pt.getIsVariable(), pt.getIsChangableByTrap(),
                    polling,
                    pt.getCategory());

            return info;
        } finally {
            unlock(lck);
        }
    } // getPollingInfo

    /**
     * Set polling info data extracted from the PollingInfo object
     *
     * @param info Information about the properties to modify stored in a polling info object
     */
    public void setPollingInfo(PollingInfo info) {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            ModelStatus modelStatus = getUserModelStatus();

            mc.setAdjustTrap(info.adjustTrap);
            mc.setUserPolling(info.polling);
            mc.setPollingInterval(info.pollingInterval);
            mc.setRecordHistoryRingbufferSize(info.recordHistoryRingbufferSize);
            modelStatus.setDetermineStatus(info.determineStatus);
            setForwardStatus(info.forwardStatus);
        } finally {
            unlock(lck);
        }
    }

    public boolean getDetermineStatus() {
        Lock lck = readLock();

        try {
            return (getUserModelStatus().getDetermineStatus());
        } finally {
            unlock(lck);
        }
    }

    public void setDetermineStatus(boolean active) {
        Lock lck = writeLock();

        try {
            // Links do not change status determination. They use their target's status.
            if (this.isLink()) {
                return;
            }

            ModelStatus modelStatus = getUserModelStatus();
            if (modelStatus != null) {
                modelStatus.setDetermineStatus(active);
                if (active) {
                    // Re-enabling recalculates at once. Properties compute their own status, while
                    // other containers aggregate their children.
                    if (isProperty()) {
                        // force calculation of status due to changing the option
                        getModelStatus().calcStatus(true);
                    } else {
                        calcCompoundStatus();
                    }
                }
            }
        } finally {
            unlock(lck);
        }
    }

    public boolean hasStatusConfiguration() {
        Lock lck = readLock();

        try {
            return getUserModelStatus().getStatusConfiguration() != null;
        } finally {
            unlock(lck);
        }
    }

    public boolean isStatusChanged() {
        Lock lck = readLock();

        try {
            return getUserModelStatus().isStatusChanged();
        } finally {
            unlock(lck);
        }
    }

    /**
     * @return 0 if categories are not used or the status of this node for the given category
     */
    public int getCategoryStatus(int category) {

        try {
            // Before the first setStatusReasonList, or for a category outside 0..2, the array
            // access throws, and 0 is returned instead.
            return categoryStatus[category];
        } catch (Exception e) {
        }

        return 0;
    }

    @Override
    public int getStatus() {
        Lock lck = readLock();

        try {
            return (getUserModelStatus().getStatus());
        } finally {
            unlock(lck);
        }
    }

    public void setStatus(int status) {
        setStatus(status, true);
    }

    /**
     * Set the status.
     *
     * @param status Status to set
     * @param notify True to notify about the status change
     */
    @Override
    public void setStatus(int status, boolean notify) {
        Lock lck = readLock();

        try {
            getUserModelStatus().setStatus(status, notify);
        } finally {
            unlock(lck);
        }
    }

    public int getStatusCalculatorMethod() {
        return statusCalculatorMethod;
    }

    public void setStatusCalculatorMethod(int method, boolean calc) {
        Lock lck = readLock();

        try {
            statusCalculatorMethod = method;
            if (calc) {
                calcCompoundStatus();
            }
        } finally {
            unlock(lck);
        }
    }

    /**
     * Get the translated status label of this GuiContainerImpl
     *
     * @return Label for status
     */
    public String getStatusLabel() {
        Lock lck = readLock();

        try {
            return getUserModelStatus().getStatusLabel();
        } finally {
            unlock(lck);
        }
    }

    public String getValue() {
        Lock lck = readLock();

        try {
            try {
                String result = getModelContainer().getValue();
                if (result == null) {
                    return "";
                }
                return result;
            } catch (Exception e) {
                return "";
            }
        } finally {
            unlock(lck);
        }
    }

    public String getValueLabel() {
        Lock lck = readLock();

        try {
            try {
                String result = getModelContainer().getValueLabel();
                if (result == null) {
                    return "";
                }
                return result;
            } catch (Exception e) {
                return "";
            }
        } finally {
            unlock(lck);
        }
    }

    public long getTimestampAsTime() {
        Lock lck = readLock();

        try {
            return getModelContainer().getTimestamp().getTime();
        } finally {
            unlock(lck);
        }
    }

    public int getPollingInterval() {
        Lock lck = readLock();

        try {
            return getModelContainer().getPollingInterval();
        } finally {
            unlock(lck);
        }
    }

    public int getRecordHistoryRingbufferSize() {
        Lock lck = readLock();

        try {
            return getModelContainer().getRecordHistoryRingbufferSize();
        } finally {
            unlock(lck);
        }
    }

    /**
     * return the name of the property type of a modelcontainer
     *
     * @return name of property
     */
    public String getRawPropertyTypeName() {
        Lock lck = readLock();

        try {
            return getModelContainer().getPropertyType().getName();
        } catch (NullPointerException ex) {
            return "";
        } finally {
            unlock(lck);
        }
    }

    /**
     * return the label for the property type name
     *
     * @return label property
     */
    public String getPropertyTypeLabel() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            PropertyType pt = mc.getPropertyType();
            if (mc.isUserDefined()) {
                StringBuilder sb = new StringBuilder(LabelUtils.getTranslatableLabel(mc.getUserDefPropertyType().getLabel(), mc.getPropertyType().getPsm()));
                // Delta and Counter properties append the base type label in parentheses after the
                // user-defined label.
                if (pt.getName().equals("Delta") || pt.getName().equals("Counter")) {
                    sb.append(" (");
                    sb.append(LabelUtils.getTranslatableLabel(pt.getLabel(), pt.getPsm()));
                    sb.append(")");
                }
                return sb.toString();
            } else {
                return (LabelUtils.getTranslatableLabel(pt.getLabel(), pt.getPsm()));
            }
        } finally {
            unlock(lck);
        }
    } // getPropertyTypeLabel

    /**
     * this function finds a property at a port or port interface
     *
     * @param name name of propoerty
     */
    public GuiContainerImpl findPortProperty(String name) {
        Lock lck = readLock();

        try {
            GuiContainerImpl gci = null;
            // Only ports are searched. Every other container yields null.
            if (isPort()) {
                gci = findProperty(name);
                // if not found, go up if on WLAN port
                if (gci == null) {
                    if (isWlanPort()) {
                        // WLAN ports whose property is missing fall back to a parent that is also
                        // a WLAN port.
                        GuiContainerImpl parent = (GuiContainerImpl) getParentGuiContainer();
                        if (parent != null && parent.isWlanPort()) {
                            gci = parent.findProperty(name);
                        }
                    }
                }
            }

            return gci;
        } finally {
            unlock(lck);
        }
    } // findPortProperty

    /**
     * this function finds a property relative to this container
     *
     * @param name path of property type names, separated by ';' or new line
     * @return the property
     */
    public GuiContainerImpl findProperty(String name) {
        Lock lck = readLock();

        try {
            // The name is a path of raw property type names separated by ';' or newline. For
            // example, "A;B" finds the child of type "A", then searches "B" below it.
            StringTokenizer tokens = new StringTokenizer(name, ";\n");
            String prop = tokens.nextToken();

            for (GuiContainerImpl gci : childList) {
                try {
                    if (prop.equals(gci.getRawPropertyTypeName())) {
                        try {
                            // This probes for a further token. If there is none,
                            // NoSuchElementException is thrown and the current match is returned.
                            tokens.nextToken();
                            // Strips the first segment and its separator. For example, "A;B"
                            // becomes "B".
                            name = name.substring(prop.length() + 1);
                            return gci.findProperty(name);
                        } catch (NoSuchElementException ex) {
                        }

                        return gci;
                    }
                } catch (NullPointerException ex) {
                    // no property
                }
            }

            return null;
        } finally {
            unlock(lck);
        }
    } // findProperty

    /**
     * Get the type of a property
     *
     * @return Property type.
     */
    public int getPropertyType() {
        Lock lck = readLock();

        try {
            return getModelContainer().getPropertyType().getType();
        } finally {
            unlock(lck);
        }
    }

    /**
     * Get the PropertyType of the model container
     *
     * @return PropertyType or null if no PropertyType is associated with this object
     */
    public PropertyType getPropertyTypeObject() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return null;
            }

            return mc.getPropertyType();
        } finally {
            unlock(lck);
        }
    }

    public String getPropertyTypeName() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            if (mc == null) {
                return "";
            }

            return mc.getTypeLabel();
        } finally {
            unlock(lck);
        }
    }

    /**
     * Get the filename of the background image associated with this gui container.
     *
     * @return The filename of the background image associated with this gui container
     */
    public String getBackgroundImage() {
        if (backgroundImage == null) {
            return "";
        } else {
            return backgroundImage;
        }
    }

    public void setBackgroundImage(String bgImage) {
        Lock lck = readLock();

        try {
            String t = getBackgroundImage();

            if (bgImage != null && bgImage.length() == 0) {
                backgroundImage = null;
            } else {
                backgroundImage = bgImage;
            }

            firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.backgroundImage", t, getBackgroundImage()));
        } finally {
            unlock(lck);
        }
    }

    public SortInfo[] getSortInfo() {
        Lock lck = readLock();

        try {
            ModelContainer mc = getModelContainer();
            SortInfo[] value = new SortInfo[0];

            if (mc != null) {
                Map sortInfo = mc.getSortInfo();
                value = new SortInfo[sortInfo.size()];
                int i = 0;
                for (Iterator it = sortInfo.keySet().iterator(); it.hasNext();) {
                    value[i] = new SortInfo();
                    value[i].name = (String) it.next();
                    // The map values must be Long, otherwise the cast throws ClassCastException.
                    value[i].value = (Long) sortInfo.get(value[i].name);
                    ++i;
                }
            }

            return value;
        } finally {
            unlock(lck);
        }
    }

    /**
     * just for Testout
     *
     * @param indent offset to indent
     */
    public void printTree(int indent) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            s.append(' ');
        }
        s.append(toString());
        System.err.println(s);
        for (int i = 0; i < childList.size(); i++) {
            childList.get(i).printTree(indent + 1);
        }
    }

    /**
     * Get the id of this persistent object.
     *
     * @return guiContainer id
     */
    public long getGuiContainerImplId() {
        return (getGuiContainerId());
    }

    /**
     * Get the id of this persistent object.
     *
     * @return guiContainer id
     */
    public long getGuiContainerId() {
        return (guiContainerId);
    }

    /**
     * Set the id of this persistent object.
     *
     * @param t_guiContainerId The id of the persistent object
     */
    public void setGuiContainerId(long t_guiContainerId) {
        guiContainerId = t_guiContainerId;
    }

    @Override
    public long getDbId() {
        return getGuiContainerId();
    }

    @Override
    public void setDbId(long t_guiContainerId) {
        setGuiContainerId(t_guiContainerId);
    }

    /**
     * set the opc tag name of this gui container
     *
     * @param t_opctagname opc tag name for this gui container
     */
    public void setOpcTagName(String t_opctagname) {
        String old = opctagname;
        opctagname = t_opctagname;
        firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.opcTagName", old, t_opctagname));
    }

    /**
     * get the opc tag name of this gui container
     *
     * @return the opctagname
     */
    public String getOpcTagName() {
        return opctagname;
    }

    /**
     * Sets all content variables with values read from the database
     *
     * @param t_guiContainerId base parameter for the gui conatiner - identical with gui container id
     * @param x                x coordinate of this icon
     * @param y                y coordinate of this icon
     * @param label            label
     * @param imageName        Filename of the image associated with this gui container
     * @param symbolName       Filename of the symbol associated with this gui container
     * @param forwardStatus    Status of children (and their children) is forwarded to this container
     * @param connection       connection
     * @param chassis          chassis
     */
    public void setAllFromDb(long t_guiContainerId, int x, int y, String label,
            String imageName, String symbolName, String backgroundImage, boolean forwardStatus, boolean connection, boolean aggregation, boolean chassis,
            int statusCalculatorMethod, int connectionIndex, boolean drawingElement, boolean isText, String opctagname, String persistentAttributes) {

        // Plain field assignment while loading. No events fire and no listeners are registered.
        this.guiContainerId = t_guiContainerId;
        this.x = x;
        this.y = y;
        this.label = label;
        this.imageName = imageName;
        this.symbolName = symbolName;
        this.backgroundImage = backgroundImage;
        this.forwardStatus = forwardStatus;
        this.connection = connection;
        this.aggregation = aggregation;
        this.chassis = chassis;
        this.statusCalculatorMethod = statusCalculatorMethod;
        this.connectionIndex = connectionIndex;
        this.drawingElement = drawingElement;
        this.isText = isText;
        this.opctagname = opctagname;
        this.persistentAttributes = persistentAttributes;
    } // setAllFromDb

    /**
     * get a complete list of properties and names to display for this gui container
     */
    @SuppressWarnings("unchecked")
    public PropertyValue[] getPropertyHelpValueList() {
        Lock lck = readLock();

        try {
            Vector<PropertyValue> propValList = new Vector<PropertyValue>();

            try {
                ModelContainer mc = getModelContainer();
                // Get the properties directly from the model container, if exists
                if (mc != null) {
                    // Convert the properties to PropertyValue objects and collect them
                    for (Map.Entry extPropEntry : mc.getBubbleHelpProperties()) {
                        // Each label gets a two-digit level prefix, for example "<03>" for level
                        // 3.
                        int level = (Integer) extPropEntry.getValue();
                        StringBuffer sb = ((ModelContainer) extPropEntry.getKey()).getTypeLabelHierarchically(level, " - ", false);
                        sb.insert(0, "<" + DF_XX.format(level) + ">");
                        propValList.add(new PropertyValue(sb.toString(), ((ModelContainer) extPropEntry.getKey()).getValueLabel()));
                    }

                    // This GuiContainer does not have a ModelContainer with properties, but it is either a chassis or an aggregation:
                } else if (isChildHelpValueDisplayer()) {
                    // The following structure will hold the properties which are common to all children
                    Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> commonProperties = null;
                    // The following structure will hold the list of Maps for all children
                    Vector<Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>> vMaps = new Vector<Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>>();
                    // An identity map is used because two children with equal property maps, for
                    // example two empty maps, would collide as keys in a HashMap and lose their
                    // own container.
                    IdentityHashMap<Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>, ModelContainer> matchingModelContainers = new IdentityHashMap<Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>, ModelContainer>();
                    // A normal Map is used to create the label/value entries
                    Map<String, String> hashmapProperties = new HashMap<String, String>();
                    for (GuiContainerImpl child : childList) {
                        ModelContainer childMC = child.getModelContainer();
                        if (childMC != null) {
                            // Keys are (label, value) entries, so a property counts as common only
                            // if both its label and its value match across all children.
                            Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> commonProps_OnNextToNextLoop = new HashMap<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>();

                            // Process properties of child:
                            for (Map.Entry extPropEntry2 : childMC.getBubbleHelpProperties()) {
                                int level = (Integer) extPropEntry2.getValue();
                                String propStr = ((ModelContainer) extPropEntry2.getKey()).getTypeLabelHierarchically(level, " - ", false).toString();
                                String propValue = ((ModelContainer) extPropEntry2.getKey()).getValueLabel();
                                hashmapProperties.clear();
                                // The scratch map is used only to obtain an entry object as key.
                                // Each put creates a fresh entry, so keys stored earlier are not
                                // affected by clear().
                                hashmapProperties.put(propStr, propValue);
                                // Use the only element as key:
                                commonProps_OnNextToNextLoop.put(hashmapProperties.entrySet().iterator().next(),
                                        (Map.Entry<ModelContainer, Integer>) extPropEntry2);
                            }

                            // The first child's properties are copied into a separate map.
                            // Narrowing that common map does not alter the child's own map. vMaps
                            // starts with the common map, followed by each child's map.
                            if (commonProperties == null) {
                                // Use the common properties from the first child of this chassis
                                commonProperties = new HashMap<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>();
                                commonProperties.putAll(commonProps_OnNextToNextLoop);
                                vMaps.add(commonProperties);
                                matchingModelContainers.put(commonProperties, childMC);
                            } else {
                                // Only keep intersection of properties which are present for all children
                                commonProperties.keySet().retainAll(commonProps_OnNextToNextLoop.keySet());
                            }
                            vMaps.add(commonProps_OnNextToNextLoop);
                            matchingModelContainers.put(commonProps_OnNextToNextLoop, childMC);
                        }
                    } // end for all children

                    // Remove the "common" properties from all other child's properties
                    for (Iterator<Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>> it = vMaps.iterator(); it.hasNext();) {
                        Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> map = it.next();
                        if (map != commonProperties) {
                            // Common entries are removed from each child's map so that they are
                            // shown only once, at the top.
                            map.keySet().removeAll(commonProperties.keySet());
                        }
                    }

                    // First display the common properties, then those of each child:
                    int idxCounter = 0;
                    boolean addFirstVertical = false; // Will add the separator between every child, not for the first
                    for (Iterator<Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>> it = vMaps.iterator(); it.hasNext();) {
                        Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> map = it.next();
                        ModelContainer correspondingMC = matchingModelContainers.get(map);

                        // Every map after the common one gets a separator and a heading with the
                        // child's type and instance, but only if it still has entries.
                        if (addFirstVertical && map.size() > 0) {
                            propValList.add(new PropertyValue("<" + DF_XX.format(idxCounter++) + ">" + "<separator>", ""));
                            propValList.add(new PropertyValue("<" + DF_XX.format(idxCounter++) + ">" + "<devicespecial>"
                                    + correspondingMC.getTypeLabelAndInstance(), ""));
                        }

                        for (Iterator<Map.Entry<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>> it2 = map.entrySet().iterator(); it2.hasNext();) {
                            Map.Entry<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> extPropEntry = it2.next();
                            int level = extPropEntry.getValue().getValue();
                            StringBuffer sb = extPropEntry.getValue().getKey().getTypeLabelHierarchically(level, " - ", false);
                            // The prefix is a two-digit group index followed by a two-digit level.
                            // For example, group 2 at level 1 gives "<0201>".
                            sb.insert(0, "<" + DF_XX.format(idxCounter) + DF_XX.format(level) + ">");
                            propValList.add(new PropertyValue(sb.toString(), extPropEntry.getKey().getValue()));
                        } // end for all properties in a map

                        idxCounter++;
                        addFirstVertical = true;
                    }
                }
            } catch (Exception e) {
                // Any failure leaves the list with whatever was collected so far.
                System.err.println("GuiContainerImpl.getPropertyHelpValueList: " + e);
            }

            return propValList.toArray(new PropertyValue[0]);
        } finally {
            unlock(lck);
        }
    } // getPropertyHelpValueList

    /**
     * Helper to debug current content of Property/String map structures.
     *
     * @param prefix A string which is displayed before the map will be dumped to system.err.
     * @param map    Map<Map.<String, String>, Map.<ModelContainer, Integer>> containing the information
     *               about a property.
     */
    private void debugOutPropMap(String prefix, Map< Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> map) {
        StringBuilder sb = new StringBuilder(prefix + "\n");
        for (Map.Entry<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> extPropEntry : map.entrySet()) {
            int level = extPropEntry.getValue().getValue();
            sb.append("MC-Name: " + extPropEntry.getValue().getKey().getTypeLabel());
            sb.append(", Level: " + level);
            sb.append(", Bubblename: " + extPropEntry.getKey().getKey());
            sb.append(", Value: " + extPropEntry.getKey().getValue());
            sb.append("\n");
        }
        System.err.println(sb.toString());
    } // debugOutPropMap

    /**
     * This method is used to decide if the childrens of this gui container contain values that can be shown inside the
     * bubble help. If so, these values will be shown.
     */
    private boolean isChildHelpValueDisplayer() {
        return isChassis() || isAggregation();
    }

    /**
     * this function informs that the monitored state has changed
     *
     * @param oldState oldState
     * @param newState newState
     */
    public void monitoredStatusChanged(MonitoredState oldState, MonitoredState newState) {
        firePropertyChange(new PropertyChangeEvent(this, "GuiContainer.monitored", oldState.value(), newState.value()));
    }

    class ConnectionStateParam {

        public String parameter;
        // translate a string within the ConnectionParam into an integer value
        public Hashtable<String, Integer> states = new Hashtable<String, Integer>();

        public ConnectionStateParam(String parameter) {
            this.parameter = parameter;
        }

        public ConnectionStateParam add(String key, int value) {
            states.put(key, new Integer(value));
            return this;
        }

        /**
         * Raises s to the highest state whose key equals the port parameter's value. For example,
         * with s = 1 and a matching state of 3 the result is 3, while s = 4 stays 4.
         */
        public int pushState(ModelContainer gc, int s) {
            String value = gc.getPortParameter(parameter, false);
            for (Enumeration<String> e = states.keys(); e.hasMoreElements();) {
                String k = e.nextElement();
                int state = states.get(k).intValue();
                if (k.equals(value)) {
                    s = pushStateTo(s, state);
                }
            }
            return s;
        }

        /**
         * This is the maximum of o and n.
         */
        public int pushStateTo(int o, int n) {
            if (o < n) {
                o = n;
            }
            return o;
        }
    }

    /**
     * return a printable version of this GuiContainerImpl
     *
     * @return a printable version of this GuiContainerImpl
     */
    public String toPrintableString() {
        return toPrintableString("\n");
    }

    public String toPrintableString(String cr) {
        return toPrintableString(cr, 0);
    }

    public String toPrintableString(String cr, int indent) {
        StringBuilder sb = new StringBuilder();

        String start = new String();
        for (int i = 0; i < indent; i++) {
            start += " ";
        }

        sb.append(start).append("--------").append(cr);

        sb.append(start).append("GuiContainer:").append(cr);
        sb.append(start).append("X: ").append(this.x).append(cr);
        sb.append(start).append("Y: ").append(this.y).append(cr);
        sb.append(start).append("Label: ").append(this.label).append(cr);
        if (imageName != null && imageName.length() > 0) {
            sb.append(start).append("ImageName: ").append(this.imageName).append(cr);
        }
        if (symbolName != null && symbolName.length() > 0) {
            sb.append(start).append("SymbolName: ").append(this.symbolName).append(cr);
        }
        if (backgroundImage != null && backgroundImage.length() > 0) {
            sb.append(start).append("BackgroundImage: ").append(this.backgroundImage).append(cr);
        }
        sb.append(start).append("ForwardStatus: ").append(this.forwardStatus).append(cr);
        sb.append(start).append("Connection: ").append(this.connection).append(cr);
        sb.append(start).append("Aggregation: ").append(this.aggregation).append(cr);
        sb.append(start).append("Chassis: ").append(this.chassis).append(cr);
        sb.append(start).append("AttributeList: ").append(this.persistentAttributes).append(cr);
        sb.append(start).append("StatusCalculatorMethod: ").append(this.statusCalculatorMethod).append(cr);
        sb.append(start).append("ConnectionIndex: ").append(this.connectionIndex).append(cr);
        sb.append(start).append("DrawingElement: ").append(this.drawingElement).append(cr);
        sb.append(start).append("IsText: ").append(this.isText).append(cr);
        sb.append(start).append("Opctagname: ").append(this.opctagname).append(cr);
        if (linkedGuiContainer != null) {
            sb.append(start).append("LinkedGuiContainer: ").append(this.linkedGuiContainer.getDescriptionLabel()).append(cr);
        }
        if (parentGuiContainer != null) {
            sb.append(start).append("ParentGuiContainer: ").append(this.parentGuiContainer.getDescriptionLabel()).append(cr);
        }

        if (modelStatus != null) {
            sb.append(start).append(this.modelStatus.toPrintableString(cr, indent)).append(cr);
        }

        for (int i = 0; i < this.getChildCount(); i++) {
            sb.append(((GuiContainerImpl) this.getChildAt(i)).toPrintableString(cr, indent + 1));
        }

        if (guiContainerLinkList != null) {
            ArrayList<GuiContainerImpl> gcArray = new ArrayList<GuiContainerImpl>(guiContainerLinkList);
            for (Iterator<GuiContainerImpl> it = gcArray.iterator(); it.hasNext();) {
                sb.append(start).append("Link: ").append(it.next().getLabel()).append(cr);
            }
        }

        return sb.toString();
    }

    class ConnectionIndexComparator implements Comparator<GuiContainerImpl> {

        @Override
        public int compare(GuiContainerImpl o1, GuiContainerImpl o2) {
            // Sorts ascending by connection index, so the end with 0 comes before the end with 1.
            // The subtraction relies on indices staying small, because large values of opposite
            // sign would overflow.
            return o1.connectionIndex - o2.connectionIndex;
        }
    } // ConnectionIndexComparator
} // GuiContainerImpl
