/*
 * Holds the status (0 to 4) computed for one model container, with the status configuration that
 * governs it and the GUI containers that show it. calcStatus reads the container's value and
 * normalizes it. It then asks the StatusConfiguration for a status and a reason and passes the
 * result to setStatus, which updates the statusChanged flag and fires property change events. The
 * locking methods use the read or write lock of the project that HiVisionModel currently holds,
 * not the project field; plain setters and the DB loading method take no lock. Listener supports
 * are created on first registration. Release is reached from delete or when the last GUI container
 * is removed; it fires release events, detaches from the model container and drops all references.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.ImmutableArrayList;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.translation.Translator;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;

public class ModelStatus extends AbstractPersistable implements CallbackDrivenPersistable, ModelStatusConstants {

    /**
     * Static empty list, no need for reinstantiating for every model. Returned when no GUI containers are set.
     */
    private final static List<GuiContainerImpl> STATIC_EMPTY_LIST = new ImmutableArrayList<>();

    /**
     * DB Persistence id of the model status.
     */
    private  long modelStatusId = 0L;

    /**
     * ModelContainer of this status.
     * Good to know: This is a modified field - it is modified after cloning this ModelStatus.
     */
    private ModelContainer modelContainer = null;
    /**
     * Null until the first addGuiContainer call and again after release; getGuiContainerList hides
     * the null from callers. When addGuiContainer creates it, it is a Vector.
     */
    private List<GuiContainerImpl> guiContainerList = null;

    /**
     * Current status. Do not update directly, use setStatus() method instead.
     */
    public int status = 0;

    /**
     * Flag set, if the status value has changed.
     * For "getter" of this flag see method isStatusChanged().
     */
    public boolean statusChanged = false;

    /**
     * Determine if the status will be calculated.
     */
    private boolean determineStatus = false;

    /**
     * Null when no configuration exists, and calcStatus then yields status 0 with an empty reason.
     * setDefaultStatusConfig (also reached from setDetermineStatus(true)) fills it and
     * removeStatusConfig clears it.
     */
    private StatusConfiguration statusConfiguration = null;
    /**
     * Passed on by clone and returned by getProject; the locking helpers ignore it and use the
     * project current in HiVisionModel instead.
     */
    private Project project = null;

    /**
     * The reason for the current status, as delivered by the status configuration.
     * This value is optional and may be left on its default - empty value.
     */
    public String statusReason = "";

    /**
     * Created on the first addPropertyChangeListener; every fire site checks it for null, so no
     * events are built while no listener has registered.
     */
    private SafePropertyChangeSupport propChangeSupport = null;
    /**
     * Created on the first addContainerListener; it reports GUI container insertion and the
     * release of the configuration and of this status.
     */
    private ContainerListenerSupport contListSupport = null;

    public ModelStatus() {
    }

    /**
     * Does not register this status with the model container; clone performs that step itself
     * through addModelStatus.
     */
    public ModelStatus(Project project, ModelContainer modelContainer) {
        this();
        this.project = project;
        this.modelContainer = modelContainer;
    }

    /**
     * Shortcut method for acquiring the read lock from current project at the time of running the method.
     */
    private Lock readLock() {
        // Nested calls such as setDetermineStatus into setDefaultStatusConfig and calcStatus take
        // a lock again while already holding one, so the project's lock must let the holding
        // thread re-enter.
        Project p = HiVisionModel.instance().getProject();
        if (p != null) {
            return p.getLock().readLock();
        } else {
            // With no open project, every locking method fails here before it touches any state.
            throw new NullPointerException("Project is null!");
        }
    }

    /**
     * Shortcut method for acquiring the write lock from current project at the time of running the method.
     */
    private Lock writeLock() {
        Project p = HiVisionModel.instance().getProject();
        if (p != null) {
            return p.getLock().writeLock();
        } else {
            throw new NullPointerException("Project is null!");
        }
    }

    /**
     * Shortcut method for ending the lock.
     */
    private void unlock(Lock lock) {
        // Accepts null so finally blocks can call it unconditionally.
        if (lock != null) {
            lock.unlock();
        }
    }

    /**
     * Creates and stores a default StatusConfig object for this model status,
     * if none exists and the associated container has a property type that is not a container type.
     */
    public void setDefaultStatusConfig() {
        Lock lock = this.writeLock();
        try {
            // Does nothing when a configuration already exists, when no container is set, or when
            // the property type is null or a container type.
            if (this.statusConfiguration == null) {
                if (this.modelContainer != null) {
                    PropertyType propertyType = this.modelContainer.getPropertyType();
                    if (propertyType != null && !propertyType.isContainerType()) {
                        try {
                            // The new configuration is built and written in one DB transaction;
                            // transactionEnd runs in finally, so the transaction is closed even if
                            // building or writing throws.
                            HiVisionModel.instance().getDbConnection().transactionBegin();
                            this.statusConfiguration = HiVisionModel.instance().newStatusConfiguration(false);
                            statusConfiguration.buildDefaultStatusConfig(propertyType);
                            HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(statusConfiguration);

                            if (this.propChangeSupport != null) {
                                // Listeners hear of the new configuration only after it has been
                                // written.
                                this.propChangeSupport.firePropertyChange("ModelStatus.hasStatusConfig", false, true);
                            }
                        } finally {
                            HiVisionModel.instance().getDbConnection().transactionEnd();
                        }

                    }
                }

            }
        } finally {
            this.unlock(lock);
        }
    }

    public void removeStatusConfig() {
        Lock lock = this.writeLock();
        try {
            if (this.statusConfiguration != null) {
                StatusConfiguration statusConfig = this.statusConfiguration;
                // The field is cleared before any event fires, so listeners that react to the
                // events already see no configuration.
                this.statusConfiguration = null;

                try {
                    // Both events fire inside a DB transaction, so any listener work is enclosed
                    // by the begin and end calls.
                    HiVisionModel.instance().getDbConnection().transactionBegin();
                    if (this.propChangeSupport != null) {
                        this.propChangeSupport.firePropertyChange("ModelStatus.hasStatusConfig", true, false);
                    }
                    if (this.contListSupport != null) {
                        // Container listeners receive the removed configuration object, not this
                        // status.
                        this.contListSupport.fireContainerReleased(statusConfig);
                    }
                } finally {
                    HiVisionModel.instance().getDbConnection().transactionEnd();
                }
            }

        } finally {
            this.unlock(lock);
        }
    }

    /**
     * Adds a ContainerListener that listens on child elements of this ModelStatus (status configuration)
     * @param listener  the ContainerListener to add.
     */
    @Override
    public synchronized void addContainerListener(ContainerListener listener) {
        // Synchronized on this, so two concurrent first registrations cannot create two supports.
        if (this.contListSupport == null) {
            this.contListSupport = new ContainerListenerSupportDb(this);
        }
        this.contListSupport.addContainerListener(listener);

    }

    /**
     * Removes a ContainerListener from this ModelStatus
     * @param listener  the ContainerListener to remove.
     */
    @Override
    public synchronized void removeContainerListener(ContainerListener listener) {
        if (this.contListSupport == null) {
            return;
        }
        this.contListSupport.removeContainerListener(listener);
    }

    @Override
    public Object clone() {
        Lock lock = this.writeLock();

        try {
            // The copy shares the model container and registers itself with it, while the
            // configuration is deep-cloned. The id, reason, GUI containers and listeners are not
            // copied, so the copy starts with id 0, an empty reason and no listeners.
            ModelStatus newObj = new ModelStatus(this.project, null);
            
            newObj.modelContainer = this.modelContainer;
            if (newObj.modelContainer != null) {
                newObj.modelContainer.addModelStatus(newObj);
            }

            newObj.status = this.status;
            newObj.determineStatus = this.determineStatus;
            if (this.statusConfiguration != null) {
                newObj.statusConfiguration = (StatusConfiguration) this.statusConfiguration.clone();
            }
            newObj.statusChanged = this.statusChanged;

            return newObj;
        } finally {
            this.unlock(lock);
        }
    }

    public void calcStatus() {
        // Recalculates and fires change events.
        this.calcStatus(true);
    }

    public void calcStatus(boolean fireChanged) {
        final Lock lock = this.readLock();
        try {
            int newStatus;
            String newReason = "";

            // When determination is off, or there is no container or property type, the result is
            // status 0 with an empty reason; this is how turning determination off resets the
            // status.
            if (!this.getDetermineStatus() || this.modelContainer == null || this.modelContainer.getPropertyType() == null) {
                newStatus = 0;
                newReason = "";
            } else {
                Object value = this.modelContainer.getValue();
                PropertyType modelContainerPropType = this.modelContainer.getPropertyType();

                //Structures do not support status calculation
                if (!modelContainerPropType.isCalculableType()) {
                    // Non-calculable types leave before any assignment, so status and reason keep
                    // their previous values.
                    return;
                }

                if (modelContainerPropType.isNumberType()) {
                    // Numeric values reach the configuration as a double parsed from their text,
                    // with 0.0 given as the fallback.
                    value = ConversionUtils.convertToDouble(value.toString(), 0.0D);
                }

                // A string of the form __TIME__(...) is replaced by its translation before
                // evaluation, so the rules compare against the translated text.
                if (modelContainerPropType.isStringType() && value.toString().startsWith("__TIME__(") && value.toString().endsWith(")")) {
                    value = Translator.instance().getTranslation(value.toString());
                }
                // setDetermineStatus(true) creates a default configuration when none is set. If it
                // has been removed since, status resets to 0 with an empty reason.
                if (this.statusConfiguration == null) {
                    newStatus = 0;
                    newReason = "";
                } else {
                    // The configuration returns status and reason together, and both are taken
                    // from the same result so they stay in step.
                    StatusConfiguration.Status calculatedStatus = this.statusConfiguration.calcStatus(value, modelContainerPropType);
                    newStatus = calculatedStatus.status;
                    newReason = calculatedStatus.statusReason;
                }
            }

            // The reason is stored before setStatus fires, so status listeners already read the
            // matching reason.
            this.statusReason = newReason;
            this.setStatus(newStatus, fireChanged);
        } finally {
            this.unlock(lock);
        }
    }

    public String getStatusReason() {
        return this.statusReason;
    }

    public static int calcWorstCaseStatus(int status1, int status2) {
        // Higher values are worse: calcWorstCaseStatus(2, 4) gives 4, which is ST_ERROR rather
        // than ST_OK in ModelStatusUtils.
        return (status1 > status2) ? status1 : status2;
    }

    public static int calcBestCaseStatus(int status1, int status2) {
        // The best case is the lower value, so calcBestCaseStatus(3, 1) gives 1.
        return (status1 < status2) ? status1 : status2;
    }

    public static int getBestStatus() {
        // 0 and 4 bound the range that ModelStatusUtils labels, from ST_NO_STATUS to ST_ERROR.
        return 0;
    }

    public static int getWorstStatus() {
        return 4;
    }

    public void setModelContainer(ModelContainer mc) {
        // Only assigns the field; unlike clone and release, it neither registers with nor
        // unregisters from the container.
        this.modelContainer = mc;
    }

    public ModelContainer getModelContainer() {
        return this.modelContainer;
    }

    public void setGuiContainerList(List<GuiContainerImpl> guiContainerList) {
        // The list is stored by reference, so later add and remove calls modify the caller's list.
        this.guiContainerList = guiContainerList;
    }

    public List<GuiContainerImpl> getGuiContainerList() {
        // Never returns null; when no list exists, every caller gets the same shared instance.
        return (this.guiContainerList == null) ? ModelStatus.STATIC_EMPTY_LIST : this.guiContainerList;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return this.project;
    }

    /**
     * Returns the current status of this model status instance.
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * This method is a shortcut to calling
     * <code>ModelStatusUtils.getStatusLabel(getStatus())</code>
     *
     * @return A String representation of current status. 
     */
    public String getStatusLabel() {
        return ModelStatusUtils.getStatusLabel(status);
    }

    public void setStatus(int status) {
        this.setStatus(status, true);
    }

    public void setStatus(int status, boolean fireChanged) {
        Lock lock = this.readLock();
        try {
            int oldStatus = this.status;
            this.status = status;

            if (fireChanged && this.propChangeSupport != null) {
                this.propChangeSupport.firePropertyChange("ModelStatus.status", oldStatus, this.status);
            }
            // statusChanged marks a move between two real statuses. It is cleared when the old or
            // new value is 0, set when both are nonzero and differ, and left alone when they are
            // equal. For example, 2 to 3 sets it, 0 to 3 clears it and 3 to 3 keeps it.
            if ((this.status == 0) || (oldStatus == 0)) {
                this.setStatusChanged(false, fireChanged);
            } else if (this.status != oldStatus) {
                this.setStatusChanged(true, fireChanged);
            }
        } finally {
            this.unlock(lock);
        }
    }

    public boolean isStatusChanged() {
        return this.statusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        this.setStatusChanged(statusChanged, true);
    }

    public void setStatusChanged(boolean statusChanged, boolean fireChanged) {
        Lock lock = this.readLock();
        try {
            boolean oldChanged = this.statusChanged;
            this.statusChanged = statusChanged;

            if (fireChanged && this.propChangeSupport != null) {
                this.propChangeSupport.firePropertyChange("ModelStatus.statusChanged", oldChanged, this.statusChanged);
            }

        } finally {
            this.unlock(lock);
        }

    }

    /**
     * Sets the status of current ModelStatus without a status change event raised.
     * @param status - status value to set
     */
    public void setStatusWithNoStatusChange(int status) {
        // Writes both fields directly, with no lock and no events, so listeners are not told of
        // this change.
        this.status = status;
        this.statusChanged = false;
    }

    public boolean getDetermineStatus() {
        return this.determineStatus;
    }

    /**
     * Returns status of determine status flag in a way that takes the model container polling flag into account.
     * If the model container is not set, this method always returns the value of the internal determineStatus flag.
     */
    public boolean isDetermineStatusEnabled() {
        if (this.getModelContainer() != null) {
            // A container whose polling is temporarily disabled masks an enabled flag: a true flag
            // with disabled polling gives false.
            return this.determineStatus && !this.getModelContainer().isPollingTemporarilyDisabled();
        } else {
            return this.determineStatus;
        }
    }

    public void setDetermineStatus(boolean determineStatus) {

        Lock lock = this.writeLock();
        try {
            boolean oldStatusDetermine = this.determineStatus;
            this.determineStatus = determineStatus;

            // Enabling creates a default configuration when none exists, even if the flag was
            // already true, because this runs before the unchanged-value check.
            if (determineStatus && this.getStatusConfiguration() == null) {
                this.setDefaultStatusConfig();
            }

            // An unchanged flag ends here, with no event and no recalculation.
            if (oldStatusDetermine == this.determineStatus) {
                return;
            }

            if (this.propChangeSupport != null) {
                this.propChangeSupport.firePropertyChange("ModelStatus.determineStatus", oldStatusDetermine, this.determineStatus);
            }

            // Recalculation runs after the event and fires the status events itself, so turning
            // determination off drives the status to 0.
            this.calcStatus();
        } finally {
            this.unlock(lock);
        }
    }

    public void addGuiContainer(GuiContainerImpl gc) {

        Lock lock = this.writeLock();
        try {
            if (this.guiContainerList == null) {
                this.guiContainerList = new Vector<>();
            }
            // avoid adding the same container twice
            if (!this.guiContainerList.contains(gc)) {
                this.guiContainerList.add(gc);

                if (this.contListSupport != null) {
                    this.contListSupport.fireContainerInserted(new ContainerEvent(null, this, 0));
                }
            }
        } finally {
            this.unlock(lock);
        }
    }

    public void delete() {
        Lock lock = this.writeLock();
        try {
            if (this.guiContainerList == null || this.guiContainerList.isEmpty()) {
                // Without GUI containers, the status is released at once.
                this.release();
            }

            while (this.guiContainerList != null && this.guiContainerList.size() > 0) {
                // Each pass deletes the first GUI container and reads index 0 again, so the loop
                // ends only when that delete shrinks this list or release sets it to null.
                this.guiContainerList.get(0).delete();
            }

        } finally {
            this.unlock(lock);
        }
    }

    private void release() {

        Lock lock = this.writeLock();
        try {
            // Removing the configuration first lets its release events fire while the listener
            // supports still exist.
            this.removeStatusConfig();

            if (this.contListSupport != null) {
                this.contListSupport.fireContainerReleased(this);
            }

            this.project = null;
            if (this.modelContainer != null) {
                // The status is unregistered from the container before the field is cleared.
                this.modelContainer.removeModelStatus(this);
            }
            this.modelContainer = null;
            this.guiContainerList = null;
            // The supports are dropped last, after both release events, so later fire sites find
            // them null and send nothing.
            this.propChangeSupport = null;
            this.contListSupport = null;
        } finally {
            this.unlock(lock);
        }
    }

    public void removeGuiContainer(GuiContainerImpl gc) {

        Lock lock = this.writeLock();
        try {
            if (this.guiContainerList.contains(gc)) {
                this.guiContainerList.remove(gc);
            } else {
                // A container that is not in the list returns without releasing anything.
                return;
            }

            if (this.guiContainerList.isEmpty()) {
                // Removing the last GUI container releases this status, which also sets the list
                // to null.
                this.release();
            }
        } finally {
            this.unlock(lock);
        }

    }

    public StatusConfiguration getStatusConfiguration() {
        return this.statusConfiguration;
    }

    public void setStatusConfiguration(StatusConfiguration statusConfiguration) {
        // Assigns without a lock, a DB write or a hasStatusConfig event, unlike
        // setDefaultStatusConfig and removeStatusConfig.
        this.statusConfiguration = statusConfiguration;
    }

    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        if (this.propChangeSupport == null) {
            this.propChangeSupport = new PropertyChangeSupportDb(this);
        }
        // do not add a listener that is already registered
        PropertyChangeListener[] listeners = this.propChangeSupport.getPropertyChangeListeners();
        // Registration is checked by identity, not equals, so the same instance is registered at
        // most once.
        for (PropertyChangeListener listener : listeners) {
            if (listener == l) {
                return;
            }
        }
        this.propChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        if (this.propChangeSupport == null) {
            return;
        }
        this.propChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String toString() {
        // The id stays 0 until one is set, so the hash code part is what tells unsaved instances
        // apart.
        return "MS: (" + this.modelStatusId + ") [" + this.hashCode() + "]";
    }

    /**
     * @return the id
     */
    public long getModelStatusId() {
        return modelStatusId;
    }

    /**
     * @param modelStatusId the id to set
     */
    public void setModelStatusId(long modelStatusId) {
        this.modelStatusId = modelStatusId;
    }

    @Override
    public long getDbId() {
        // The generic DB id is the same value as modelStatusId.
        return getModelStatusId();
    }

    @Override
    public void setDbId(long dbId) {
        setModelStatusId(dbId);
    }

    /**
     * Sets all the internal fields from the DB read Model Status object
     */
    public void setAllFromDb(long modelStatusId, int status, boolean statusChanged, boolean determineStatus) {
        // Fields are written directly, with no lock, no statusChanged recalculation and no events,
        // so the stored flags are taken exactly as read.
        this.modelStatusId = modelStatusId;
        this.status = status;
        this.statusChanged = statusChanged;
        this.determineStatus = determineStatus;
    }

    public String toPrintableString() {
        return this.toPrintableString("\n");
    }

    public String toPrintableString(String separator) {
        return toPrintableString(separator, 0);
    }

    public String toPrintableString(String separator, int indentLevel) {
        StringBuilder sb = new StringBuilder();

        String indentStr = new String();
        // Each line gets indentLevel leading spaces, so 2 gives two spaces; the configuration is
        // printed with indentLevel + 1.
        for (int i = 0; i < indentLevel; i++) {
            indentStr += " ";
        }
        sb.append(indentStr).append("--------").append(separator);
        sb.append(indentStr).append("ModelStatus:").append(separator);
        if (modelContainer != null) {
            sb.append(indentStr).append("ModelContainer:").append(modelContainer.toString()).append(separator);
        }
        sb.append(indentStr).append("Status: ").append(this.status).append(separator);
        sb.append(indentStr).append("StatusChanged: ").append(this.statusChanged).append(separator);
        sb.append(indentStr).append("DetermineStatus: ").append(this.determineStatus).append(separator);
        if (this.statusConfiguration != null) {
            sb.append(statusConfiguration.toPrintableString(separator, indentLevel + 1));
        }

        return sb.toString();

    }

}
