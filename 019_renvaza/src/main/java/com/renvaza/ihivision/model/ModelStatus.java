package com.renvaza.ihivision.model;

import com.renvaza.common.utils.ImmutableArrayList;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.translation.Translator;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;

/**
 * Contains status of a ModelContainer.
 * Its associated with all GuiContainers having saved the same node
 */

public class ModelStatus extends AbstractPersistable implements ModelStatusConstants, CallbackDrivenPersistable {
    /**
     * Shared empty list returned by getGuiContainerList while no list has been set, so callers get
     * an empty list instead of null.
     */
    private static final List<GuiContainerImpl> STATIC_EMPTY_LIST = new ImmutableArrayList<>();

    /**
     * Database id; stays 0 until setModelStatusId, setDbId or setAllFromDb assigns it.
     */
    private long modelStatusId = 0; // dbId

    /**
     * ModelContainer containing the status
     */
    private ModelContainer modelContainer = null;

    /**
     * List of associated GuiContainers
     */
    private List<GuiContainerImpl> guiContainerList = null; // List with references on GuiContainerImpl

    /**
     * Actual status (so far).
     * One value of '0 .. LAST'
     */
    public int status = 0;

    /**
     * Status changed from last read
     */
    public boolean statusChanged = false;

    /**
     * Flag for including this status to determine status of this node
     */
    private boolean determineStatus = false;

    /**
     * Configuration for status evaluation
     */
    private StatusConfiguration statusConfiguration = null;

    /**
     * project owner of this status
     */
    private Project project = null;

    /**
     * Reason of the current status.
     * String can be displayed in status reason panel if needed.
     */
    public String statusReason = "";

    /**
     * Support for property change listener
     */
    private SafePropertyChangeSupport propChangeSupport = null;

    /**
     * Support for container listener
     */
    private ContainerListenerSupport contListSupport = null;

    /**
     * Default constructor
     */
    public ModelStatus() {
    }

    /**
     * Constructor
     *
     * @param project        current project
     * @param modelContainer ModelContainer
     */
    public ModelStatus(Project project, ModelContainer modelContainer) {
        this();
        this.project = project;
        this.modelContainer = modelContainer;
    }

    /**
     * The lock comes from the project held by HiVisionModel, not from this.project, so every
     * ModelStatus shares one project-wide lock. Throws NullPointerException when no project is
     * loaded. Callers release the lock through unlock in a finally block.
     */
    private Lock readLock() {
        Project p = HiVisionModel.instance().getProject();
        if (p != null) {
            return p.getLock().readLock();
        } else {
            throw new NullPointerException("Project is null!");
        }
    }

    private Lock writeLock() {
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
    private void unlock(Lock l) {
        if (l != null) {
            l.unlock();
        }
    }

    /**
     * Set Default Status Config with no Status Values
     */
    public void setDefaultStatusConfig() {
        // Does nothing if a configuration already exists, there is no model container, its
        // property type is null, or the type is a container type. The early return still releases
        // the write lock through the outer finally.
        Lock lock = writeLock();

        try {
            if (statusConfiguration == null && modelContainer != null) {
                PropertyType pt = modelContainer.getPropertyType();
                if (pt == null) {
                    return;
                }
                if (pt.isContainerType() == false) {
                    try {
                        // The configuration is built and written inside one DB transaction.
                        // transactionEnd runs even if building or writing throws. The listener
                        // event fires before the transaction ends.
                        HiVisionModel.instance().getDbConnection().transactionBegin();
                        statusConfiguration = HiVisionModel.instance().newStatusConfiguration(false);
                        statusConfiguration.buildDefaultStatusConfig(pt);
                        HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(statusConfiguration);
                        if (propChangeSupport != null) {
                            propChangeSupport.firePropertyChange(PROPERTY_HAS_STATUSCONFIG,
                                    false, true);
                        }
                    } finally {
                        HiVisionModel.instance().getDbConnection().transactionEnd();
                    }
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Removes the associated status configuration entry
     */
    public void removeStatusConfig() {
        Lock lock = writeLock();

        try {
            // The field is cleared before any event fires, so listeners already see no
            // configuration. The released event carries the old configuration object.
            if (statusConfiguration != null) {
                // release configuration
                StatusConfiguration oldStatusConfig = statusConfiguration;
                statusConfiguration = null;

                try {
                    HiVisionModel.instance().getDbConnection().transactionBegin();
                    if (propChangeSupport != null) {
                        propChangeSupport.firePropertyChange(PROPERTY_HAS_STATUSCONFIG,
                                true, false);
                    }
                    if (contListSupport != null) {
                        contListSupport.fireContainerReleased(oldStatusConfig);
                    }
                } finally {
                    HiVisionModel.instance().getDbConnection().transactionEnd();
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Adds a ContainerListener to ModelStatus.
     * Message fired if released , changed values, ...
     *
     * @param listener ContainerListener
     */
    @Override
    public synchronized void addContainerListener(ContainerListener listener) {
        // Created on the first listener. Guarded by this object's monitor, not by the project
        // lock.
        if (contListSupport == null) {
            contListSupport = new ContainerListenerSupportDb(this);
        }
        contListSupport.addContainerListener(listener);
    }

    /**
     * Removes a ContainerListener from ModelStatus.
     *
     * @param listener ContainerListener
     */
    @Override
    public synchronized void removeContainerListener(ContainerListener listener) {
        if (contListSupport == null) {
            return;
        }
        contListSupport.removeContainerListener(listener);
    }

    /**
     * Clones this object
     *
     * @return clone
     */
    @Override
    public Object clone() {
        // The copy shares the model container and registers itself with it, and it gets a cloned
        // status configuration. GUI container list, listeners, status reason and db id are not
        // copied.
        Lock lock = writeLock();

        try {
            ModelStatus ms = new ModelStatus(project, null);
            ms.modelContainer = modelContainer;
            if (ms.modelContainer != null) {
                ms.modelContainer.addModelStatus(ms);
            }
            ms.status = status;
            ms.determineStatus = determineStatus;
            if (statusConfiguration != null) {
                ms.statusConfiguration = (StatusConfiguration) statusConfiguration.clone();
            }
            ms.statusChanged = statusChanged;
            return (ms);
        } finally {
            unlock(lock);
        }
    }

    /**
     * Computes the actual status
     */
    public void calcStatus() {
        calcStatus(true); // Fire event by default
    }

    /**
     * Computes the actual status
     *
     * @param fireEvent if true, an appropriate event will be fired
     */
    public void calcStatus(boolean fireEvent) {
        // Runs under the read lock. Leaves the status untouched when the property type is not
        // calculable.
        Lock lock = readLock();

        try {
            int newStatus;

            // setDetermineStatus(true) creates a default statusConfiguration. If it has been
            // removed since, there is no status.
            if (getDetermineStatus() && (modelContainer != null) && (modelContainer.getPropertyType() != null)
                    && (statusConfiguration != null)) {
                Object value = modelContainer.getValue();
                PropertyType pt = modelContainer.getPropertyType();

                if (pt.isCalculableType() == false) {
                    return;
                }
                // Convert value for numbers
                if (pt.isNumberType()) {
                    // value must not be null here. Numbers are compared as doubles, with 0.0
                    // passed as the default, e.g. "12.5" becomes 12.5.
                    value = ConversionUtils.convertToDouble(value.toString(), 0.0);
                }

                if (pt.isStringType()) {
                    // value could be time => translate
                    // only if time
                    if (value.toString().startsWith("__TIME__(") &&
                            value.toString().endsWith(")")) {
                        value = Translator.instance().getTranslation(value.toString());
                    }
                }
                StatusConfiguration.Status s = statusConfiguration.calcStatus(value, pt);
                newStatus = s.status;
                // The reason is stored before setStatus fires, so status listeners already see the
                // new reason.
                statusReason = s.statusReason;
            } else {
                // not determine status => set no status
                newStatus = MS_NO_STATUS;
                statusReason = "";
            }

            setStatus(newStatus, fireEvent);
        } finally {
            unlock(lock);
        }
    }

    public String getStatusReason() {
        return (statusReason);
    }

    /**
     * Method for calculating the 'worst-case' status of two status values
     *
     * @param s1 status
     * @param s2 status
     * @return worst status
     */
    public static int calcWorstCaseStatus(int s1, int s2) {
        // Higher value is worse, because the constants rise from MS_NO_STATUS (0) to MS_ERROR (4).
        // E.g. MS_OK (2) and MS_WARNING (3) give 3. MS_UNAVAILABLE (1) ranks below MS_OK.
        return ((s1) > (s2) ? (s1) : (s2));
    }

    /**
     * Method for calculating the 'best-case' status of two status values
     *
     * @param s1 status
     * @param s2 status
     * @return best status
     */
    public static int calcBestCaseStatus(int s1, int s2) {
        // Lower value wins, so MS_NO_STATUS (0) beats everything, e.g. MS_OK and MS_NO_STATUS give
        // 0.
        return ((s1) < (s2) ? (s1) : (s2));
    }

    /**
     * Lowest value in the ordering used by calcBestCaseStatus.
     */
    public static int getBestStatus() {
        return MS_NO_STATUS;
    }

    /**
     * Highest value in the ordering used by calcWorstCaseStatus.
     */
    public static int getWorstStatus() {
        return MS_ERROR;
    }

    /**
     * Sets a ModelContainer
     *
     * @param modelContainer ModelContainer
     */
    public void setModelContainer(ModelContainer modelContainer) {
        // Does not register this status with the container, unlike clone.
        this.modelContainer = modelContainer;
    }

    /**
     * Returns the assigned ModelContainer
     *
     * @return ModelContainer
     */
    public ModelContainer getModelContainer() {
        return modelContainer;
    }

    /**
     * Set the List of associated GuiContainers
     *
     * @param guiContainerList List guiContainerList
     */
    public void setGuiContainerList(List<GuiContainerImpl> guiContainerList) {
        this.guiContainerList = guiContainerList;
    }

    /**
     * Get the List of associated GuiContainers
     *
     * @return List
     */
    public List<GuiContainerImpl> getGuiContainerList() {
        // Never returns null.
        return guiContainerList == null ? STATIC_EMPTY_LIST : guiContainerList;
    }

    /**
     * Sets the current project
     *
     * @param project
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Gets the current project
     *
     * @return the current project
     */
    public Project getProject() {
        return (project);
    }

    /**
     * Method getStatus()
     *
     * @return actual status
     */
    public int getStatus() {
        return (status);
    }

    /**
     * Get a readable status label
     *
     * @return label
     */
    public String getStatusLabel() {
        return ModelStatusUtils.getStatusLabel(status);
    }

    /**
     * Method setStatus()
     *
     * @param status actual status
     */
    public void setStatus(int status) {
        setStatus(status, true);
    }

    /**
     * Sets the current Status
     *
     * @param status    Status
     * @param fireEvent if true, an appropriate event will be fired
     */
    public void setStatus(int status, boolean fireEvent) {
        // Takes only the read lock, although it writes fields.
        Lock lock = readLock();
        int oldStatus;

        try {
            oldStatus = this.status;    // Store old status for later review, if changed
            this.status = status;       // Update status

            if (fireEvent && (propChangeSupport != null)) {
                propChangeSupport.firePropertyChange(PROPERTY_STATUS, oldStatus, this.status);
            }

            // A move to or from MS_NO_STATUS clears the changed flag, and a change between two
            // real statuses sets it. An unchanged real status leaves the flag as it was. E.g. OK
            // to WARNING sets true, NO_STATUS to OK clears, WARNING to WARNING keeps.
            if ((this.status == MS_NO_STATUS) || (oldStatus == MS_NO_STATUS)) {
                // Initially no status ?, Finally no status ?
                setStatusChanged(false, fireEvent);
            } else if (this.status != oldStatus) {
                // status is set and is changed => setStatusChanged
                setStatusChanged(true, fireEvent);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Get status changed
     *
     * @return true, if status has changed since previous read
     */
    public boolean isStatusChanged() {
        return (statusChanged);
    }

    /**
     * Sets the statusChanged flag
     *
     * @param statusChanged true if changed, false if not
     */
    public void setStatusChanged(boolean statusChanged) {
        setStatusChanged(statusChanged, true);
    }

    /**
     * Sets the statusChanged flag
     *
     * @param statusChanged true if changed, false if not
     * @param fireEvent     if true, an appropriate event will be fired
     */
    public void setStatusChanged(boolean statusChanged, boolean fireEvent) {
        Lock lock = readLock();
        boolean oldChanged;

        try {
            oldChanged = this.statusChanged;
            this.statusChanged = statusChanged;

            if (fireEvent && (propChangeSupport != null)) {
                propChangeSupport.firePropertyChange(PROPERTY_STATUSCHANGED, oldChanged,
                        this.statusChanged);
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Method setStatusWithNoStatusChange()
     *
     * @param status actual status
     */
    public void setStatusWithNoStatusChange(int status) {
        // No lock and no events.
        this.status = status;
        statusChanged = false;
    }

    /**
     * Gets the calculation active of the status
     *
     * @return the assignment
     */
    public boolean getDetermineStatus() {
        return (determineStatus);
    }

    /**
     * Gets the calculation active of the status
     *
     * @return the assignment
     */
    public boolean isDetermineStatusEnabled() {
        // Also reports false while polling of the model container is temporarily disabled.
        if (getModelContainer() != null) {
            return (determineStatus && !getModelContainer().isPollingTemporarilyDisabled());
        } else {
            return (determineStatus);
        }
    }

    /**
     * Sets the calculation active of the status
     * and sets on status configuration only if null
     *
     * @param determineStatus true if assigned
     */
    public void setDetermineStatus(boolean determineStatus) {
        // Order: the flag is set first, then a default configuration is created when enabling
        // without one, then the event fires. Recalculation happens only on an actual change.
        // Disabling keeps an existing configuration.
        Lock lock = writeLock();

        try {
            boolean oldDetermineStatus;

            oldDetermineStatus = this.determineStatus;
            this.determineStatus = determineStatus;

            // if determine status and statusConfiguration is null
            if (determineStatus && getStatusConfiguration() == null) {
                setDefaultStatusConfig();
            }

            // Fire event
            if (oldDetermineStatus != this.determineStatus) {
                if (propChangeSupport != null) {
                    propChangeSupport.firePropertyChange(PROPERTY_DETERMINE_STATUS,
                            oldDetermineStatus, this.determineStatus);
                }
            }

            // Maybe status has to be recalculated
            if (oldDetermineStatus != this.determineStatus) {
                calcStatus();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Method addGuiContainer()
     *
     * @param guiContainer GuiContainerImpl
     */
    public void addGuiContainer(GuiContainerImpl guiContainer) {
        // Duplicates per contains/equals are ignored. The list is created lazily, and the inserted
        // event fires only when something was really added.
        Lock lock = writeLock();

        try {
            if (guiContainerList == null) {
                guiContainerList = new Vector<>();
            }
            // try to add GuiContainer to list
            if (guiContainerList.contains(guiContainer) == false) {
                guiContainerList.add(guiContainer);
                if (contListSupport != null) {
                    contListSupport.fireContainerInserted(new ContainerEvent(null, this, 0));
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Delete
     */
    public void delete() {
        // With no GUI containers this status is released directly. Otherwise each GUI container is
        // deleted from index 0 onwards.
        Lock lock = writeLock();

        try {
            // If no GuiContainer in list or GuiContainer has been released in this session
            if (guiContainerList == null || guiContainerList.isEmpty()) {
                release();
            }

            // The loop ends only when each GuiContainerImpl.delete() removes itself from this
            // list, or the list becomes null through release.
            while ((guiContainerList != null) && (guiContainerList.size() > 0)) {
                guiContainerList.get(0).delete();
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * release this ModelStatus
     */
    private void release() {
        // Order matters: the configuration is removed and the released event fires while listeners
        // are still attached. After that the status detaches from its model container and drops
        // every reference, listener supports included.
        Lock lock = writeLock();

        try {
            removeStatusConfig();
            if (contListSupport != null) {
                contListSupport.fireContainerReleased(this);
            }
            project = null;
            if (modelContainer != null) {
                modelContainer.removeModelStatus(this);
            }
            modelContainer = null;
            guiContainerList = null;
            propChangeSupport = null;
            contListSupport = null;
        } finally {
            unlock(lock);
        }
    }

    /**
     * Method removeGuiContainer()
     *
     * @param guiContainer GuiContainerImpl
     */
    public void removeGuiContainer(GuiContainerImpl guiContainer) {
        // Removing a container that is not in the list does nothing. Removing the last one
        // releases this status.
        Lock lock = writeLock();

        try {
            // try to remove GuiContainer from list
            if (guiContainerList != null && guiContainerList.contains(guiContainer)) {
                guiContainerList.remove(guiContainer);
                if (guiContainerList.isEmpty()) {
                    release();
                }
            }
        } finally {
            unlock(lock);
        }
    }

    /**
     * Gets a StatusConfiguration
     *
     * @return StatusConfiguration
     */
    public StatusConfiguration getStatusConfiguration() {
        return statusConfiguration;
    }

    /**
     * Set the StatusConfiguration
     *
     * @param statusConfiguration
     */
    public void setStatusConfiguration(StatusConfiguration statusConfiguration) {
        // No lock, no events, no DB write.
        this.statusConfiguration = statusConfiguration;
    }

    /**
     * Add PropertyChange Listener
     *
     * @param listener PropertyChangeListener
     */
    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // Created on the first listener. The same listener object, compared with ==, is registered
        // only once.
        if (propChangeSupport == null) {
            propChangeSupport = new PropertyChangeSupportDb(this);
        }

        // Add listener only if not yet registered
        PropertyChangeListener[] pcl = propChangeSupport.getPropertyChangeListeners();
        for (PropertyChangeListener pcl1 : pcl) {
            if (pcl1 == listener) {
                return;
            }
        }
        propChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove PropertyChange Listener
     *
     * @param listener PropertyChangeListener
     */
    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propChangeSupport == null) {
            return;
        }
        propChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns a representation of the object
     */
    @Override
    public String toString() {
        return "MS: (" + this.modelStatusId + ") [" + hashCode() + "]";
    }

    /**
     * Returns the model status id
     *
     * @return the model status id
     */
    public long getModelStatusId() {
        return modelStatusId;
    }

    /**
     * Sets the model status id
     *
     * @param modelStatusId the model status id
     */
    public void setModelStatusId(long modelStatusId) {
        this.modelStatusId = modelStatusId;
    }

    /**
     * Maps the model status id to the database id
     *
     * @return the model status id
     */
    @Override
    public long getDbId() {
        return getModelStatusId();
    }

    /**
     * Maps the model status id to the database id
     *
     * @param dbId the db id
     */
    @Override
    public void setDbId(long dbId) {
        setModelStatusId(dbId);
    }

    /**
     * Sets all members of this model status object.
     */
    public void setAllFromDb(long modelStatusId, int status, boolean statusChanged, boolean determineStatus) {
        // No lock, no events and no recalculation. The status configuration is not touched.
        this.modelStatusId = modelStatusId;
        this.status = status;
        this.statusChanged = statusChanged;
        this.determineStatus = determineStatus;
    }

    /**
     * Prints this objects to a string
     *
     * @return String representation
     */
    public String toPrintableString() {
        return (toPrintableString("\n"));
    }

    /**
     * Prints this objects to a string
     *
     * @param newLine string used for line break
     * @return String representation
     */
    public String toPrintableString(String newLine) {
        return (toPrintableString(newLine, 0));
    }

    /**
     * Prints this objects to a string
     *
     * @param newLine string used for line break
     * @param indent  number of leading spaces
     * @return String representation
     */
    public String toPrintableString(String newLine, int indent) {
        StringBuilder ret = new StringBuilder();
        String start = new String();
        int i;

        // Prefix of indent spaces, e.g. indent 2 gives "  ". The configuration below is printed
        // with indent + 1.
        for (i = 0; i < indent; i++) {
            start += " ";
        }
        ret.append(start).append("--------").append(newLine);
        // print model status
        ret.append(start).append("ModelStatus:").append(newLine);
        if (modelContainer != null) {
            ret.append(start).append("ModelContainer:").append(modelContainer.toString()).append(newLine);
        }
        ret.append(start).append("Status: ").append(status).append(newLine);
        ret.append(start).append("StatusChanged: ").append(statusChanged).append(newLine);
        ret.append(start).append("DetermineStatus: ").append(determineStatus).append(newLine);
        if (statusConfiguration != null) {
            ret.append(statusConfiguration.toPrintableString(newLine, indent + 1));
        }

        return (ret.toString());
    }
}
