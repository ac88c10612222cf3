/*
 * Runs reads and writes of one configuration across a set of target objects. It ties a performer
 * that does the work to a table handler that shows and edits the data, and also to a saver, a
 * preset manager, a status view and an optional write-status checker. Callers wire these through
 * setters. setConfigData must come before setObjects, and setPerformer before setStatusView and
 * setPresetManager. readConfigs and writeConfigs fill pendingStatuses, which acts as a busy flag.
 * The performer's status callbacks drain it; once it is empty, an overall result is fired for
 * progressObject and the session may be finished. The table handler pulls data and pushes edits
 * back through tableAccessor, which only covers objects not in error.
 */
package com.renvaza.multiconfig.presenter;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.multiconfig.model.description.ImplementationItem;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ConfigValueDescr;
import com.renvaza.multiconfig.model.data.util.ChangeConverter;
import com.renvaza.multiconfig.model.data.util.ResultFactory;
import com.renvaza.multiconfig.model.data.ValueTable;
import com.renvaza.multiconfig.model.data.ConfigRequest;
import com.renvaza.multiconfig.model.data.CommonDataSet;
import com.renvaza.multiconfig.model.data.CommonDataProperties;
import com.renvaza.multiconfig.model.data.CommonData;
import com.renvaza.multiconfig.model.data.ConfigValueSet;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.CommonDataEntry;
import com.renvaza.multiconfig.model.ConfigEntry;
import com.renvaza.multiconfig.model.change.ConfigChangeEvent;
import com.renvaza.multiconfig.model.change.ConfigChangeListener;
import com.renvaza.multiconfig.model.AccessMode;
import com.renvaza.multiconfig.model.status.CBData;
import com.renvaza.multiconfig.model.status.CBData.ActionType;
import com.renvaza.multiconfig.model.status.CBData.StatusCode2;
import com.renvaza.multiconfig.model.status.CBDataListener2;
import com.renvaza.multiconfig.model.status.CBDataDispatcher;
import com.renvaza.multiconfig.model.status.ConfigStatus;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.preset.Preset;
import com.renvaza.multiconfig.model.preset.DataListener;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.presenter.status.ConfigStatusView;
import com.renvaza.multiconfig.presenter.table.CommonValueProvider;
import com.renvaza.multiconfig.presenter.table.ConfigTableHandler;
import com.renvaza.multiconfig.presenter.save.ConfigSaver;
import com.renvaza.multiconfig.presenter.info.ConfigInfoView;
import com.renvaza.multiconfig.presenter.preset.PresetManager;
import com.renvaza.multiconfig.presenter.preset.PresetStore;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.renvaza.multiconfig.model.status.CBData.ActionType.ACTION_GET;
import static com.renvaza.multiconfig.model.status.CBData.ActionType.ACTION_IDLE;
import static com.renvaza.multiconfig.model.status.CBData.ActionType.ACTION_READ;
import static com.renvaza.multiconfig.model.status.CBData.ActionType.ACTION_WRITE;
import static com.renvaza.multiconfig.model.status.CBData.StatusCode2.STATUS_BUSY;
import static com.renvaza.multiconfig.model.status.CBData.StatusCode2.STATUS_ERROR;
import static com.renvaza.multiconfig.model.status.CBData.StatusCode2.STATUS_NEW;
import static com.renvaza.multiconfig.model.status.CBData.StatusCode2.STATUS_OK;

/**
 Session context for configuration process (single configuration)
 */
public class ConfigSession implements Releasable, ReleaserDelegator
{
    private static final Logger logger = Logger.getLogger(ConfigSession.class.getName());

    private ConfigDescription config;
    private ConfigPerformer2 performer;
    private Map<ConfigObject, ConfigIdentity> objects;
    /**
     * One status per known object, rebuilt by setStatusView from the performer. Entries are merged
     * in place, and pendingStatuses and the filtered maps hold the same CBData instances rather
     * than copies.
     */
    private Map<ConfigIdentity, CBData> objectStatuses = new HashMap<ConfigIdentity, CBData>();
    /**
     * Objects still being read or written in the current run. While this is non-empty, readConfigs
     * and writeObjects return at once, preset handling is ignored and saver change events are
     * cancelled.
     */
    private Map<ConfigIdentity, CBData> pendingStatuses = new HashMap<ConfigIdentity, CBData>();
    private ConfigSaver saver;
    private ConfigStatusView statusView;
    private ConfigTableHandler<CommonDataProperties<? extends ConfigEntry>> tableHandler;
    private PresetManager presetManager;
    private DataListener editModeSource;
    /**
     * Cleared whenever the installed table handler is not ReadWrite. When present, it chooses
     * which objects writeConfigs targets and is told after each run whether any object is in
     * error.
     */
    private ConfigInfoView writeStatusChecker;
    private CBDataDispatcher cbDispatcher = new CBDataDispatcher();
    /**
     * Identity under which every overall progress event of the session is fired, separate from the
     * per-object statuses.
     */
    private ConfigIdentity progressObject = new ConfigIdentity(new ConfigObject("CLMGMT_PROGRESS_ALL_OBJECTS", 0), config);
    /**
     * Collects the dispatcher, performer, saver and preset manager, so releasing the session
     * releases all of them.
     */
    private ReleaseSupport releaseSupport = new ReleaseSupport(this);

    public ConfigSession()
    {
        // The dispatcher is the only child registered here; every other collaborator is registered
        // by its setter.
        releaseSupport.addReleasable(cbDispatcher);
    }

    @Override
    public void release(ReleaseContext releaseContext)
    {
        // The status listener is removed before the children are released, so performer callbacks
        // stop reaching the session. performer is used without a null check, so setPerformer must
        // have run before release.
        performer.removeCBDataListener(statusListener);
        releaseSupport.release(releaseContext);
    }

    @Override
    public void notifyAddedToParent(Releaser parentReleaser)
    {
        releaseSupport.setParentReleaser(parentReleaser);
    }

    @Override
    public void notifyRemovedFromParent(Releaser parentReleaser)
    {
        releaseSupport.setParentReleaser(null);
    }

    public void addStatusListener(CBDataListener2 listener)
    {
        // Listeners added here receive only the overall events the session fires for
        // progressObject, not the raw per-object performer callbacks.
        cbDispatcher.addCBDataListener(listener);
    }

    public void setConfigData(ConfigDescription configDescr)
    {
        // Must be called before setObjects, because each ConfigIdentity built there captures the
        // description held at that moment.
        this.config = configDescr;
    }

    /**
     * Set performer
     * @param performer
     */
    public void setPerformer(ConfigPerformer2 performer)
    {
        this.performer = performer;
        releaseSupport.addReleasable(performer);
        // All per-object status callbacks from the performer go to statusListener, which drives
        // progress and the end of each run.
        performer.addCBDataListener(statusListener);
    }

    /**
     *  Set all objects
     * @param objects
     */
    public void setObjects(Collection<ConfigObject> objects)
    {
        // A fresh map is built on each call, so earlier objects are dropped, and equal objects
        // collapse into one key. These identities are the keys used by objectStatuses,
        // pendingStatuses and the performer calls.
        this.objects = new HashMap<ConfigObject, ConfigIdentity>();
        for (ConfigObject object : objects)
        {
            this.objects.put(object, new ConfigIdentity(object, config));
        }
    }

    /**
     * Set save listener
     * @param saver
     */
    public void setSaver(final ConfigSaver saver)
    {
        this.saver = saver;
        releaseSupport.addReleasable(saver);
        // Change events from the saver are routed to configChangeListener, which either cancels
        // the save or selects the changed object in the table.
        saver.addCBDataListener(configChangeListener);
        if (tableHandler != null)
        {
            switch (tableHandler.getAccessMode())
            {
            // The ReadOnly case falls through to the break in default, so only a ReadOnly handler
            // disables the saver. setTableHandler makes the same check, so the outcome does not
            // depend on which of the two setters runs first.
            case ReadOnly:
                saver.setEnabled(false);
            default:
                break;
            }
        }
    }

    /**
     * Set status view
     * @param statusView
     */
    public void setStatusView(ConfigStatusView statusView)
    {
        this.statusView = statusView;
        // The view is first reset to idle/new for the whole configuration, and only then
        // registered to receive later overall events.
        statusView.processCBData(new ConfigStatus(progressObject, ACTION_IDLE, STATUS_NEW));
        cbDispatcher.addCBDataListener(statusView);

        objectStatuses.clear();
        try
        {
            // Needs performer and objects to be set. Each returned status is keyed by its own
            // identity, so the statuses it returns must use the same identities as the objects
            // map.
            Collection<CBData> configStatuses = performer.getObjsConfigStatus(objects.values());
            for (CBData mConfigStatus : configStatuses)
            {
                objectStatuses.put(mConfigStatus.getIdentity(), mConfigStatus);
            }
            // This local shadows the field and is only a container handed to the view; the CBData
            // inside are the same ones later merged in place.
            Collection<CBData> objectStatuses = new ArraySet<CBData>();
            objectStatuses.addAll(this.objectStatuses.values());
            statusView.setStatuses(objectStatuses);
        }
        catch (Exception e)
        {
            // A failure is only logged. objectStatuses then stays empty, and statusListener later
            // ignores every callback because it finds no matching status.
            logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
        }
    }

    public ConfigStatusView getStatusView()
    {
        return statusView;
    }

    /**
     * Sets table hanlder.
     * If table handler supports data listener, this is used for preset propagation
     * @param tableHandler
     */
    public void setTableHandler(ConfigTableHandler<CommonDataProperties<? extends ConfigEntry>> tableHandler)
    {
        this.tableHandler = tableHandler;
        tableHandler.setAccessor(tableAccessor);
        // editModeSource is set only for a handler that is also a DataListener and whose mode is
        // neither ReadOnly nor NoTableSizeModify. Without it, setPresetManager installs nothing
        // and presets are not applied.
        if (tableHandler instanceof DataListener)
        {
            switch (tableHandler.getAccessMode())
            {
            case ReadOnly:
            case NoTableSizeModify:
                break;
            default:
                this.editModeSource = (DataListener)tableHandler;
                break;
            }
        }
        // Re-run here so a checker set before the table handler is still dropped for a
        // non-ReadWrite mode.
        clearWriteCheckerIfReadOnly();
        if (saver != null)
        {
            switch (tableHandler.getAccessMode())
            {
            case ReadOnly:
                saver.setEnabled(false);
            default:
                break;
            }
        }
    }

    public ConfigTableHandler getTableHandler()
    {
        return tableHandler;
    }

    public DataListener getEditModeSource()
    {
        return editModeSource;
    }

    /**
     * Set preset manager
     * Requires already installed table handler (with data listener support).
     * @param presetManager
     */
    public void setPresetManager(PresetManager presetManager)
    {
        if (this.presetManager != null)
        {
            // A previous manager is unregistered and released before any replacement, so passing
            // null simply removes the current one.
            releaseSupport.removeReleasable(this.presetManager);
            this.presetManager.release(ReleaseContext.NORMAL);
        }
        this.presetManager = null;
        try
        {
            // Silently keeps no manager when editModeSource is missing, which is why the table
            // handler must be set first.
            if (presetManager != null && editModeSource != null)
            {
                this.presetManager = presetManager;
                releaseSupport.addReleasable(this.presetManager);
                // Loads presets by the configuration's name, so config and performer must already
                // be set.
                this.presetManager.setPresets(performer.getPresets(this.config.name));
                // The store reads config, performer and tableHandler at call time, so later
                // changes to those fields are seen by the manager.
                this.presetManager.setStore(new PresetStore()
                {
                    @Override
                    public String getName()
                    {
                        return config.name;
                    }

                    @Override
                    public Set<Preset> getPresets()
                    {
                        return performer.getPresets(config.name);
                    }

                    @Override
                    public ConfigValueSet getSelectedValues()
                    {
                        ConfigValueSet configVarSet = ResultFactory.createSet();
                        ConfigValueSet selectedVarSet = ResultFactory.createSet();

                        for (CommonDataSet.ConfigIntersectionEntry dataEntry : tableHandler.getTableData().getEntries())
                        {
                            // Missing isSelected or isRemoved properties count as false. The key
                            // of each entry is the row that is converted, and its value carries
                            // the flags.
                            Boolean isSelected = (Boolean) ((CommonDataProperties) dataEntry.getValue()).getProperty("isSelected");
                            isSelected = isSelected != null ? isSelected : false;
                            Boolean isRemoved = (Boolean) ((CommonDataProperties) dataEntry.getValue()).getProperty("isRemoved");
                            isRemoved = isRemoved != null ? isRemoved : false;
                            if (!isRemoved)
                            {
                                configVarSet.add(ChangeConverter.toConfigValue((CommonDataProperties) dataEntry.getKey()));
                            }
                            // Removed rows are left out of both sets. Example: with three rows
                            // where one is removed and one other is selected, only the selected
                            // row is returned; with none selected, the two rows that are not
                            // removed are returned.
                            if (isSelected && !isRemoved)
                            {
                                selectedVarSet.add(ChangeConverter.toConfigValue((CommonDataProperties) dataEntry.getKey()));
                            }
                        }

                        // If any row selected, return selected
                        // If nothing selected, return all
                        return selectedVarSet.isEmpty() ? configVarSet : selectedVarSet;
                    }

                    @Override
                    public void writePreset(Preset preset)
                    {
                        performer.writePreset(preset);
                    }

                    @Override
                    public void deletePreset(Preset preset)
                    {
                        performer.deletePreset(preset);
                    }
                });

                // Presets chosen in the manager reach editModeListener, which forwards them to the
                // table handler. The edit-mode info listener is taken from editModeSource through
                // the same listener.
                this.presetManager.addCBDataListener(editModeListener);
                this.presetManager.setEditModeInfoListener(editModeListener.getEditModeInfoListener());
            }
        }
        catch (Exception e)
        {
            logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
            // Besides logging, the table handler is reset and shown the error.
            handleError(e);
        }
    }

    public PresetManager getPresetManager()
    {
        return presetManager;
    }

    /**
     * Set write status checker
     * It is cleared if the installed table handler is not read-write.
     * @param writeStatusChecker
     */
    public void setWriteStatusChecker(ConfigInfoView writeStatusChecker)
    {
        this.writeStatusChecker = writeStatusChecker;
        clearWriteCheckerIfReadOnly();
    }

    private void clearWriteCheckerIfReadOnly()
    {
        // Does nothing while no table handler is installed, so the check only takes effect once
        // setTableHandler runs.
        if (tableHandler != null && !tableHandler.getAccessMode().equals(AccessMode.ReadWrite))
        {
            writeStatusChecker = null;
        }
    }

    public ConfigInfoView getWriteStatusChecker()
    {
        return writeStatusChecker;
    }

    /**
     * Fetch variable values of all objects; the result is not used
     */
    private void loadObjectValues()
    {
        try
        {
            Collection<ObjectValues> objValues = performer.getObjsValues(objects.values());
            if (objValues != null && objValues.size() > 0)
            {
            }
        }
        catch (Exception e)
        {
            logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
            handleError(e);
            applyStatusToAll(new ConfigStatus(null, ACTION_GET, STATUS_ERROR));
            cbDispatcher.fireCBData(new ConfigStatus(progressObject, ACTION_GET, STATUS_ERROR, 100, e));
        }

    }

    /**
     * Finish working with current config: cancel saving, clear preset selection
     * and finish the table handler
     */
    private void finishSession()
    {
        try
        {
            // The saver and preset manager are optional, but tableHandler.finish() is not guarded,
            // so a table handler must be set.
            if (saver != null)
            {
                saver.cancel();
            }
            if (presetManager != null)
            {
                presetManager.clearSelection();
            }
            tableHandler.finish();
        }
        catch (Exception e)
        {
            logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
            handleError(e);
            // Any failure marks every object and the overall status as an error at 100 percent,
            // tagged ACTION_GET whatever action was running.
            applyStatusToAll(new ConfigStatus(null, ACTION_GET, STATUS_ERROR));
            cbDispatcher.fireCBData(new ConfigStatus(progressObject, ACTION_GET, STATUS_ERROR, 100, e));
        }
    }

    /**
     * Stop processing
     */
    public void stop()
    {
        finishSession();
    }

    /**
     * Read table data from all objects
     */
    public void readConfigs()
    {
        // Returns without feedback while a run is pending, so a read cannot overlap another read
        // or a write.
        if (!pendingStatuses.isEmpty())
        {
            return;
        }
        try
        {
            // The pending save is cancelled and the preset selection cleared before the data is
            // read again.
            if (saver != null)
            {
                saver.cancel();
            }
            if (presetManager != null)
            {
                presetManager.clearSelection();
            }

            // Every known object becomes pending; statusListener removes each one as its
            // completion callback arrives.
            pendingStatuses.putAll(objectStatuses);
            // All objects and the overall status are reset to READ/NEW before the performer is
            // called, so the callbacks that follow merge onto fresh statuses.
            applyStatusToAll(new ConfigStatus(null, ACTION_READ, STATUS_NEW));
            cbDispatcher.fireCBData(new ConfigStatus(progressObject, ACTION_READ, STATUS_NEW));
            performer.readObjsData(new ArraySet<ConfigIdentity>(pendingStatuses.keySet()));
        }
        catch (Exception e)
        {
            // Clearing the pending set on failure keeps the next readConfigs or writeConfigs from
            // being blocked.
            pendingStatuses.clear();
            logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
            handleError(e);
            applyStatusToAll(new ConfigStatus(null, ACTION_READ, STATUS_ERROR));
            cbDispatcher.fireCBData(new ConfigStatus(progressObject, ACTION_READ, STATUS_ERROR, 100, e));
        }
    }

    /**
     * Write table data to objects
     */
    public void writeConfigs()
    {
        if (writeStatusChecker != null)
        {
            // WRITE_ERR retries only objects now in error, WRITE_NOT_ERR writes only the others,
            // and any other value writes all of them. Example: with A OK and B ERROR, WRITE_ERR
            // writes to B only and WRITE_NOT_ERR to A only.
            switch (writeStatusChecker.getWriteStatus())
            {
            case WRITE_ERR:
                writeObjects(collectErrorStatuses());
                break;
            case WRITE_NOT_ERR:
                writeObjects(collectNonErrorStatuses());
                break;
            default:
                writeObjects(objectStatuses);
                break;
            }
        }
        else
        {
            writeObjects(objectStatuses);
        }
    }

    /**
     * Write table data to the objects of the given status map
     * @param objectStatuses
     */
    private void writeObjects(Map<ConfigIdentity, CBData> objectStatuses)
    {
        if (!pendingStatuses.isEmpty())
        {
            return;
        }
        // An empty selection does nothing, for example WRITE_ERR when no object is in error.
        if (objectStatuses != null && !objectStatuses.isEmpty())
        {
            // Skips the write only when the handler reports it is not writable and there is no
            // saver with entries. A non-writable handler with unsaved saver entries still goes
            // ahead.
            if (!tableHandler.isWritable() && (saver == null || saver.getData().entries.isEmpty()))
            {
                return;
            }
            if (!tableHandler.isWriteAllowed())
            {
                return;
            }
            try
            {
                if (saver != null)
                {
                    saver.cancel();
                }
                if (presetManager != null)
                {
                    presetManager.clearSelection();
                }

                // Only the selected objects become pending. updateTable and writeValueRow send
                // their data to exactly these keys, so this must happen before commit.
                pendingStatuses.putAll(objectStatuses);
                // Unlike readConfigs, only the targeted objects are reset to WRITE/NEW; the others
                // keep their last status.
                applyStatus(pendingStatuses.values(), new ConfigStatus(null, ACTION_WRITE, STATUS_NEW));
                cbDispatcher.fireCBData(new ConfigStatus(progressObject, ACTION_WRITE, STATUS_NEW));
                // commit runs after pendingStatuses is filled because the accessor's updateTable
                // and writeValueRow address their writes to pendingStatuses' keys.
                tableHandler.commit();
            }
            catch (Exception e)
            {
                pendingStatuses.clear();
                logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
                handleError(e);
                applyStatusToAll(new ConfigStatus(null, ACTION_WRITE, STATUS_ERROR));
                cbDispatcher.fireCBData(new ConfigStatus(progressObject, ACTION_WRITE, STATUS_ERROR, 100, e));
            }
        }
    }

    private boolean hasErrorStatus()
    {
        // Checks all known objects, not just those of the last run; the result is passed to the
        // write-status checker.
        for (Map.Entry<ConfigIdentity, CBData> statusEntry : objectStatuses.entrySet())
        {
            if (statusEntry.getValue().getStatusCode().equals(STATUS_ERROR))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Filter error statuses
     * @return Error statuses
     */
    private Map<ConfigIdentity, CBData> collectErrorStatuses()
    {
        // The new map holds the same CBData instances, so merges on them show through
        // objectStatuses.
        Map<ConfigIdentity, CBData> filteredStatuses = new HashMap<ConfigIdentity, CBData>();
        for (Map.Entry<ConfigIdentity, CBData> statusEntry : objectStatuses.entrySet())
        {
            if (statusEntry.getValue().getStatusCode().equals(STATUS_ERROR))
            {
                filteredStatuses.put(statusEntry.getKey(), statusEntry.getValue());
            }
        }
        return filteredStatuses;
    }

    /**
     * Filter non-error statuses
     * @return Non-error statuses
     */
    private Map<ConfigIdentity, CBData> collectNonErrorStatuses()
    {
        // The accessor calls this on every query, so an object in error is left out of reads and
        // table data until its status changes.
        Map<ConfigIdentity, CBData> filteredStatuses = new HashMap<ConfigIdentity, CBData>();
        for (Map.Entry<ConfigIdentity, CBData> statusEntry : objectStatuses.entrySet())
        {
            if (!statusEntry.getValue().getStatusCode().equals(STATUS_ERROR))
            {
                filteredStatuses.put(statusEntry.getKey(), statusEntry.getValue());
            }
        }
        return filteredStatuses;
    }

    private void applyStatusToAll(CBData configStatus)
    {
        // Merges into every object's status, including those that were not part of the current
        // run.
        applyStatus(objectStatuses.values(), configStatus);
    }

    /**
     * Apply status to statuses provided as arguments
     * @param objectStatuses Statues to apply new status
     * @param mConfigStatus Status to apply
     */
    private void applyStatus(Collection<CBData> objectStatuses, CBData mConfigStatus)
    {
        for (CBData mStatus : objectStatuses)
        {
            // Each status is merged in place; the view is refreshed once, after the whole loop.
            mStatus.merge(mConfigStatus);
        }
        statusView.refresh();
    }

    /**
     * Extract object IDs from status map
     * @param objectStatuses
     * @return Object IDs
     */
    private List<ConfigObject> extractObjIds(Map<ConfigIdentity, CBData> objectStatuses)
    {
        // A null map yields an empty list rather than an error.
        List<ConfigObject> objIds = new ArraySet<ConfigObject>();
        if (objectStatuses != null)
        {
            for (ConfigIdentity objId : objectStatuses.keySet())
            {
                objIds.add(objId.object);
            }
        }
        return objIds;
    }

    private void handleError(Throwable error)
    {
        // Exceptions raised here are only logged, so calling this from a catch block never throws.
        // It does nothing without a table handler.
        try
        {
            if (tableHandler != null)
            {
                tableHandler.reset();
                tableHandler.setError(error);
            }
        }
        catch (Exception e)
        {
            logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
        }
    }

    /**
     * Data source for the table handler. Every query goes to the performer with this configuration
     * and the objects not in error, worked out again at each call.
     */
    private final CommonValueProvider tableAccessor = new CommonValueProvider()
    {

        @Override
        public ValueTable getValueTable(ConfigObject objId)
        {
            // Returns the performer's result for a null identity when objId was not among the
            // objects given to setObjects.
            return performer.getObjValueTable(objects.get(objId));
        }

        @Override
        public Set<ObjectValues> getObjectsValues()
        {
            return performer.getObjsValues(collectNonErrorStatuses().keySet());
        }

        @Override
        public ConfigRequest getOrderedIntersectionData()
        {
            ConfigRequest configTable = performer.getOrderedIntersectionData(config, extractObjIds(collectNonErrorStatuses()));
            // The debug string is only built when FINE logging is enabled.
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("ConfigVarOrigInstTable returned from performerService.getOrderedIntersectionData:\n" + configTable.toDebugString());
            }
            return configTable;
        }

        @Override
        public ConfigRequest getIntersectionData()
        {
            ConfigRequest configTable = performer.getIntersectionData(config, extractObjIds(collectNonErrorStatuses()));
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("ConfigVarOrigInstTable returned from performerService.getIntersectionData:\n" + configTable.toDebugString());
            }
            return configTable;
        }

        @Override
        public ConfigRequest getUnionData()
        {
            ConfigRequest configTable = performer.getUnionData(config, extractObjIds(collectNonErrorStatuses()));
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("ConfigVarOrigInstTable returned from performerService.getUnionData:\n" + configTable.toDebugString());
            }
            return configTable;
        }

        @Override
        public ConfigRequest getUnionData(String configId)
        {
            // Same object scope as the other queries, but for the configuration the performer
            // finds under configId.
            ConfigDescription otherConfig = performer.getConfigDescription(configId);
            ConfigRequest configTable = performer.getUnionData(otherConfig, extractObjIds(collectNonErrorStatuses()));
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("ConfigVarOrigInstTable returned from performerService.getUnionData:\n" + configTable.toDebugString());
            }
            return configTable;
        }

        @Override
        public ConfigRequest getObjDataWithIntersection(ConfigObject objId)
        {
            ConfigRequest table = performer.getObjDataWithIntersectionInstances(config, extractObjIds(collectNonErrorStatuses()), objId);
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("ConfigVarOrigInstTable returned from performerService.getObjDataWithIntersectionInstances:\n" + table.toDebugString());
            }
            return table;
        }

        @Override
        public ConfigRequest getObjDataWithOrderedIntersection(ConfigObject objId)
        {
            ConfigRequest table = performer.getObjDataWithOrderedIntersectionInstances(config, extractObjIds(collectNonErrorStatuses()), objId);
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("ConfigVarOrigInstTable returned from performerService.getObjDataWithOrderedIntersectionInstances:\n" + table.toDebugString());
            }
            return table;
        }

        @Override
        public ConfigRequest getValueTableByName(String name)
        {
            // An empty name means this configuration's own union data. Otherwise the name is
            // matched against implementation item keys, and the first match's value is used as the
            // configuration id for getUnionData(String). With no match, null is returned.
            if (name.isEmpty())
            {
                return getUnionData();
            }
            else
            {
                for (ImplementationItem item : config.getImplementationItems())
                {
                    if (item.key.equals(name))
                    {
                        return getUnionData(item.value);
                    }
                }
            }

            return null;
        }

        @Override
        public List<String> getValueStrings(String tableName, String varName)
        {
            // Collects the named variable's value from each active row only. A table name that
            // resolves to nothing makes getRows() fail on the null table.
            List<String> values = new ArraySet<String>();
            ConfigRequest valueTable = getValueTableByName(tableName);
            for (CommonData row : valueTable.getRows())
            {
                if (row.isActive())
                {
                    values.add(((CommonDataEntry) row.getEntry(varName)).value);
                }
            }
            return values;
        }

        @Override
        public void updateTable(ConfigRequest newTable, ConfigRequest cachedTable)
        {
            // deleteTable holds the cached rows that are missing from the new table.
            ConfigRequest deleteTable = ResultFactory.createRequest();
            // deleteTable starts as a copy of the cached rows; rows present in the new table are
            // then removed by equality.
            deleteTable.addAll(cachedTable.getRows());
            for (CommonData row : newTable.getRows())
            {
                deleteTable.getRows().remove(row);
            }
            // Inactive rows that the handler's table still contains are kept out of deletion.
            // Example: cached {r1, r2, r3} and new {r2} leave {r1, r3}; if r3 is inactive and
            // still in the table, only r1 is deleted.
            for (Iterator<CommonData> iter = deleteTable.getRows().iterator(); iter.hasNext();)
            {
                CommonData row = iter.next();
                if (!row.isActive())
                {
                    if (tableHandler.getTableData().containsRow(row))
                    {
                        iter.remove();
                    }
                }
            }

            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("cached ConfigVarOrigInstTable:\n" + cachedTable.toDebugString());
                logger.fine("newConfigTable:\n" + newTable.toDebugString());
                logger.fine("deleteTable:\n" + deleteTable.toDebugString());
            }

            // Both tables go only to the objects pending in the current write run, so this has
            // effect only after writeObjects has filled pendingStatuses.
            performer.writeObjsData(new ArraySet<ConfigIdentity>(pendingStatuses.keySet()), newTable, deleteTable);
        }

        @Override
        public void writeValueRow(CommonData valueRow)
        {
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("valueRow:\n" + valueRow.toDebugString());
            }
            // A single edited row becomes its own change request, paired with an empty delete
            // request.
            ConfigRequest changeTable = ChangeConverter.toRequest(valueRow);
            performer.writeObjsData(new ArraySet<ConfigIdentity>(pendingStatuses.keySet()), changeTable, ResultFactory.createRequest());
        }
    };

    // Configuration change events
    private ConfigChangeListener configChangeListener = new ConfigChangeListener()
    {
        public void onConfigChanged(ConfigChangeEvent event)
        {
            // saver is used unguarded because this listener is only registered by setSaver. During
            // a run, every change event is cancelled.
            if (!pendingStatuses.isEmpty())
            {
                saver.cancel();
                return;
            }
            try
            {
                // With an empty table nothing is selected; the save is cancelled only when the
                // event names changed objects.
                if (tableHandler.isTableEmpty())
                {
                    if (event.changedObjects.size() > 0)
                    {
                        saver.cancel();
                    }
                    return;
                }
                // Only the first changed object is checked. If it is in error, the save is dropped
                // and the session finished. An object unknown to objects or objectStatuses throws
                // here, and handleError deals with it.
                if (event.changedObjects.size() > 0 && objectStatuses.get(objects.get(event.changedObjects.get(0))).getStatusCode() == CBData.StatusCode2.STATUS_ERROR)
                {
                    saver.cancel();
                    finishSession();
                    return;
                }
                // Otherwise the first changed object is selected in the table; an event with no
                // changed objects finishes the session.
                if (event.changedObjects.size() > 0)
                {
                    tableHandler.setSelectedObject(event.changedObjects.get(0));
                }
                else
                {
                    finishSession();
                }
            }
            catch (Exception e)
            {
                logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
                handleError(e);
            }
        }

        @Override
        public void processCBData(Object data)
        {
            onConfigChanged((ConfigChangeEvent)data);
        }
    };

    // Preset propagation between table handler and preset manager
    private DataListener editModeListener = new DataListener()
    {
        // Implemented to propagate EditModeInfoListener t PresetManager
        @Override
        public EditModeInfoListener getEditModeInfoListener()
        {
            // Returns null when no edit-mode source is installed, and the manager then receives
            // null from setPresetManager.
            if (editModeSource != null)
            {
                return editModeSource.getEditModeInfoListener();
            }
            else
            {
                return null;
            }
        }

        // Propagate preset from preset manager to table handler
        public void handlePreset(Preset preset)
        {
            // Presets are ignored while a run is pending or when the table handler cannot take
            // them.
            if (!pendingStatuses.isEmpty())
            {
                return;
            }
            if (editModeSource == null)
            {
                return;
            }
            try
            {
                // A null preset finishes the session. A real preset first cancels any pending save
                // and is then handed to the table handler as CBData.
                if (preset != null)
                {
                    if (saver != null)
                    {
                        saver.cancel();
                    }

                    editModeSource.processCBData(preset);
                }
                else
                {
                    finishSession();
                }
            }
            catch (Exception e)
            {
                logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
                handleError(e);
            }
        }

        @Override
        public void processCBData(Object data)
        {
            handlePreset((Preset)data);
        }
    };

    // Config status change events
    private CBDataListener2 statusListener = new CBDataListener2()
    {
        // Objects that finished with an error during the current run. It is cleared together with
        // pendingStatuses at the end of each run and decides whether the session is finished.
        private Map<ConfigIdentity, CBData> errorStatuses = new HashMap<ConfigIdentity, CBData>();

        public void applyStatus(CBData configStatus)
        {
            try
            {
              // Null callbacks and identities that are not in objectStatuses are ignored.
              if (configStatus == null)
              {
                return;
              }
              CBData mineStatus = objectStatuses.get(configStatus.getIdentity());
              if (mineStatus == null)
              {
                  return;
              }
              // Only a callback whose merge returns true advances the run. Repeated callbacks that
              // change nothing neither update progress nor end the run.
              if (mineStatus.merge(configStatus))
              {
                  statusView.refresh();
                  // A BUSY callback at progress 0 adds the object to pendingStatuses, even if it
                  // was not in the run started by this session.
                  if (configStatus.getProgress() == 0 && configStatus.getStatusCode().equals(STATUS_BUSY))
                  {
                      // Object started processing, keep it pending
                      pendingStatuses.put(configStatus.getIdentity(), mineStatus);
                  }
                  else if (configStatus.getProgress() == 100 ||
                           configStatus.getStatusCode().equals(STATUS_OK) ||
                           configStatus.getStatusCode().equals(STATUS_ERROR))
                  {
                      // Remove objects with 100 progress because they are done
                      // Remove objects with final results OK and ERROR because they are done
                      pendingStatuses.remove(configStatus.getIdentity());
                      // An object leaves pending at progress 100 or with an OK or ERROR code; only
                      // ERROR ones are also recorded in errorStatuses.
                      if (configStatus.getStatusCode().equals(STATUS_ERROR))
                      {
                          errorStatuses.put(configStatus.getIdentity(), mineStatus);
                      }
                  }
                  boolean hasErrors = errorStatuses.size() > 0;
                  // The run ends when no object is pending. Without errors the session is finished
                  // unless the action was GET; with errors it is finished only after a READ, so a
                  // failed WRITE leaves the table handler unfinished.
                  if (pendingStatuses.isEmpty())
                  {
                      //there are no more objects to process, process done
                      try
                      {
                          if (!hasErrors)
                          {
                              if (!configStatus.getAction().equals(ActionType.ACTION_GET))
                              {
                                  finishSession();
                              }
                          }
                          else if (configStatus.getAction().equals(ActionType.ACTION_READ))
                          {
                              finishSession();
                          }
                          // The overall result is the highest-ranked status among all objects,
                          // sent at 100 percent.
                          cbDispatcher.fireCBData(new ConfigStatus(progressObject, configStatus.getAction(), getOverallStatus(), 100));
                      }
                      catch (Exception e)
                      {
                          // If finishing throws, an overall error is reported instead, and the
                          // clean-up below still runs.
                          cbDispatcher.fireCBData(new ConfigStatus(progressObject, configStatus.getAction(), STATUS_ERROR, 100, e));
                      }
                      // Both maps are reset so the next run starts clean, and the checker then
                      // learns whether any object at all is in error.
                      pendingStatuses.clear();
                      errorStatuses.clear();
                      if (writeStatusChecker != null)
                      {
                          writeStatusChecker.setHasErrors(hasErrorStatus());
                      }
                  }
                  else
                  {
                      // Still waiting. Set progress
                      int progress = 100 * (objects.size() - pendingStatuses.size()) / objects.size();
                      // Progress is the share of known objects no longer pending, using integer
                      // division. Example: with 4 objects and 1 pending, 100*3/4 gives 75; with 3
                      // objects and 2 pending, 100/3 gives 33.
                      cbDispatcher.fireCBData(new ConfigStatus(progressObject, configStatus.getAction(), STATUS_BUSY, progress));
                  }
              }
            }
            catch (Exception e)
            {
                logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
                handleError(e);
                // An unexpected failure is reported as an overall IDLE error at 100 percent.
                cbDispatcher.fireCBData(new ConfigStatus(progressObject, ActionType.ACTION_IDLE, STATUS_ERROR, 100, e));
            }
        }

        StatusCode2 getOverallStatus()
           {
             // Starts at NEW and keeps the status whose StatusCode2 constant has the largest
             // ordinal, so the ranking follows the enum's declaration order. With no objects the
             // result is NEW.
             StatusCode2 code = StatusCode2.STATUS_NEW;
           for (CBData stat: objectStatuses.values())
           {
             if (stat.getStatusCode().ordinal() > code.ordinal())
             {
               code = stat.getStatusCode();
             }
           }
           return code;
          }

        @Override
        public void processCBData(Object data)
        {
            applyStatus((CBData)data);
        }
    };

    // Utilitiy method for various actions
    public boolean hasPasswordAccess()
    {
        // Iterates the description's value descriptors and returns true at the first one with
        // Password access right; config must be set.
        for (ConfigValueDescr varDef : config)
        {
            if (varDef.accessRight.equals(ConfigValueDescr.AccessRight.Password))
            {
                return true;
            }
        }

        return false;
    }

    public String getDescription()
    {
        // This getter and the two below read fields of the description given to setConfigData, so
        // they need it to be set first.
        return config.description;
    }

    public String getVersion()
    {
        return config.version;
    }

    public String getNote()
    {
        return config.note;
    }
}
