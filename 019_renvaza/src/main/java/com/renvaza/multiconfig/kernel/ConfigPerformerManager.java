package com.renvaza.multiconfig.kernel;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.common.utils.translation.MessageTokensAble;
import com.renvaza.multiconfig.controller.ControllerFactory;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformerService;
import com.renvaza.multiconfig.controller.configperformer.PerformerOperationInfo;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.controller.configvalueuniter.ConfigValueUniter;
import com.renvaza.multiconfig.controller.presetvalue.PresetValueSetManager;
import com.renvaza.multiconfig.exceptions.ImplDescriptionNotFound;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.ObjectConfigIds;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigRefTableDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.MessageStatusProvider;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusSupport;
import com.renvaza.multiconfig.model.objconfstatus.ProcedureCBData;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the manager for all running ConfigPerformers. Used by
 * an implementation of the Facade design pattern;
 * ConfigPerformerService.
 * <p>
 * To use this class for performing operation use this scheme:
 * <ul>
 * <li>create an instance
 * <li>register a listener for change events using
 * {@link #addCBDataListener(CBDataListener) addCBDataListener}
 * <li>call an operation for reading object data using 
 * {@link #readObjsData(Collection) readObjData}; optional
 * <li>call an operation for writing object data using 
 * {@link #writeObjsData(Collection, in, in) writeObjsData}; optional
 * <li>call an operation for receiving read object data
 * using {@link #getObjValueTable(in) getObjValueTables}; optional
 * </ul>
 * Note:<br>
 * ObjProcedure events (object config status) can be received by registered
 * CBDataListener of this class in an unknown thread context
 */
public class ConfigPerformerManager implements ConfigPerformerService {

    // the logger
    private static final Logger LOGGER = Logger.getLogger(
            ConfigPerformerManager.class.getName());
    // this manager for getting configuration descriptions
    private ConfigDescriptionManager cdManager;
    // the manager for preset values
    private PresetValueSetManager presetManager;
    // lists of all running config performer
    private final ConfigOperationList operationInfos = new ConfigOperationList();
    // this timer is for checking expired resources
    private final Timer scheduleTimer = new Timer("ConfigPerformerManager.OperationExpiredCheckTimer");
    // the task for checking expired resources
    private final OperationExpiredCheckTask operationExpiredCheckTask = new OperationExpiredCheckTask();
    //the expired time for removing resources
    private final int operationExpiredCheckPeriod = 600000;
    // all executed ConfigValueUniters for a configuration
    private final Map<ConfigDescription.ConfigType, ConfigValueUniter> configValueUniters =
            new HashMap<ConfigDescription.ConfigType, ConfigValueUniter>();
    // all ExecuterServices required for managing running operation
    private final Map<ExecutorServiceType, ExecutorServiceType> executorServices =
            new HashMap<ExecutorServiceType, ExecutorServiceType>();
    // all listener for change events of the status of running operation
    private final ObjectConfigStatusSupport procedureCBDataSupport =
            new ObjectConfigStatusSupport();
    // all listener for change events of values of a running operation that
    // changed the values of a device
    private final CBDataSupport<PerformerOperationInfo> performerResultCBSupport =
            new CBDataSupport<PerformerOperationInfo>();

    /**
     * Creates an instance and starts timer task for expired
     * operation resources.
     */
    public ConfigPerformerManager() {
        // The first expiry check runs 600000 ms (ten minutes) after construction and then every
        // ten minutes.
        scheduleTimer.schedule(operationExpiredCheckTask, operationExpiredCheckPeriod,
                operationExpiredCheckPeriod);
    }
    // The CBDataListener for the result of an operation

    private final CBDataListener<PerformerResultCB> performerResultCBListener =
            new CBDataListener<PerformerResultCB>() {

                /**
                 * Updates the stored values of the ConfigPerformer that notified
                 * this call by adding the new values.
                 * <p>
                 * Informs all {@link #procedureCBDataSupport listener} if the
                 * values could not be processed.
                 * @param cbData
                 * [out] the new table of values of a ConfigPerformer
                 */
                public void processCBData(PerformerResultCB cbData) {
                    // ignore if result is empty
                    if (cbData.result == null) {
                        // A callback without a table leaves the stored result and status untouched
                        // and fires nothing.
                        return;
                    }
                    // Failures outside the per-operation handling, such as a performer that is no
                    // longer listed, are only logged. No status is fired for them.
                    try {
                        // check for previously created resources (values)
                        ConfigOperationInfo opInfo =
                                operationInfos.get(cbData.performer);
                        // synchronize access to result to avoid corruptions
                        synchronized (opInfo) {
                            // Any failure in merging, caching or view preparation becomes an error
                            // status. It keeps the previous action and progress and is fired to
                            // the status listeners; the result may stay partly updated.
                            try {
                                // check for a further result of a single value
                                // configuration that already has values
                                if (opInfo.identity.configDescription.type.equals(ConfigDescription.ConfigType.SingleValue)
                                        && opInfo.result != null && !opInfo.result.isEmpty()
                                        && cbData.result.numOfRows() > 0) {
                                    // merge the new values into the existing
                                    // row
                                    ConfigValueRow opInfoRow = opInfo.result.toConfigSingleDataContainer();
                                    // For SingleValue configurations a later result is merged into
                                    // the existing single row rather than replacing the table.
                                    // Values from earlier callbacks that the new result lacks are
                                    // kept, and the unique id is taken from the newest row. The
                                    // existing row already holds the output of
                                    // prepareModelDataToView from the previous callback.
                                    ConfigValueRow cbDataRow = cbData.result.toConfigSingleDataContainer();
                                    opInfoRow.setUniqueId(cbDataRow.getUniqueId());
                                    for (ConfigValue configValue : cbDataRow.getElementIterable()) {
                                        opInfoRow.setConfigData(
                                                configValue);
                                    }
                                } else {
                                    // default case
                                    opInfo.result = cbData.result;
                                }
                                // After the log, the model form of the result is passed to
                                // notifyCachedModelValueTable first, and only then replaced by its
                                // view form. Readers such as getObjsValues and the uniters
                                // therefore see the view form.
                                if (LOGGER.isLoggable(Level.FINE)) {
                                    LOGGER.fine("opInfo.result:\n" + opInfo.result.toDebugString());
                                }
                                // call notification, cache each new value
                                opInfo.performer.notifyCachedModelValueTable(
                                        opInfo.result);
                                // call next stage for reformatting the values
                                // for visual representation
                                opInfo.result = opInfo.performer.prepareModelDataToView(
                                        opInfo.result);
                            } catch (Throwable th) {
                                // create status encapsulating the exception
                                opInfo.objConfigStatus =
                                        new ProcedureCBData(opInfo.identity,
                                        opInfo.objConfigStatus.getObjAction(),
                                        ObjectConfigStatus.Status.STATUS_ERROR,
                                        opInfo.objConfigStatus.getObjProgress(),
                                        th);
                                // notify status
                                procedureCBDataSupport.fireCBData(
                                        opInfo.objConfigStatus);
                            }
                        }
                    } catch (Exception ex) {
                        // The callback never throws back into the performer that notified it.
                        ex.printStackTrace();
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            };
    // The CBDataListener for the status change event of a running operation
    private final CBDataListener<PerformerStatusCB> performerStatusCBListener =
            new CBDataListener<PerformerStatusCB>() {

                /**
                 * Handles the status change event of a running operation.
                 * <p>
                 * Informs all {@link #procedureCBDataSupport listener} and
                 * {@link #performerResultCBSupport listener
                 * } for status change events.
                 * @param cbData
                 * [out] the new status of a ConfigPerformer
                 */
                public void processCBData(PerformerStatusCB cbData) {
                    try {
                        // check for previously created resources (values)
                        ConfigOperationInfo opInfo =
                                operationInfos.get(cbData.performer);
                        // A null action or status and a negative progress mean "unchanged", so the
                        // previous value is kept. For example, progress -1 keeps an earlier 40.
                        // Messages are never kept: cbData.messages always replaces them, even when
                        // it is null.
                        synchronized (opInfo) {
                            // create new immutable object ProcedureCBData
                            // representing new status
                            opInfo.objConfigStatus = new ProcedureCBData(
                                    opInfo.identity,
                                    cbData.action != null ? cbData.action : opInfo.objConfigStatus.getObjAction(),
                                    cbData.status != null ? cbData.status : opInfo.objConfigStatus.getObjStatus(),
                                    cbData.progress >= 0 ? cbData.progress : opInfo.objConfigStatus.getObjProgress(),
                                    cbData.messages);
                            // notify status
                            procedureCBDataSupport.fireCBData(
                                    opInfo.objConfigStatus);
                            // for ACTION_WRITE notify also any listener for
                            // values to be updated
                            if (cbData.action == ObjectConfigStatus.Action.ACTION_WRITE) {
                                // The test is on cbData.action, not on the merged action. A write
                                // callback that leaves the action null therefore does not reach
                                // the result listeners. The table sent is the one stored by the
                                // last writeObjsData call.
                                performerResultCBSupport.fireCBData(new PerformerOperationInfo(opInfo.performer,
                                        opInfo.valueTable,
                                        opInfo.objConfigStatus.getObjAction(),
                                        opInfo.objConfigStatus));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            };

    /**
     * Releases all used resources.<br>
     * Informs first all {@link #procedureCBDataSupport listener} and
     * {@link #performerResultCBSupport listener} for releasing.
     * @param context
     * [out] the release context description the cause of releasing
     * @see Releasable
     */
    public void release(ReleaseContext context) {
        LOGGER.fine("Releasing all resources");
        // release all registered listener
        procedureCBDataSupport.release(context);
        performerResultCBSupport.release(context);
        // release all operations
        operationInfos.release(context);
        // cancel any program loop for removing resources, and stop the timer's thread
        scheduleTimer.cancel();
        // clear all association created during prepareing for running operation
        // configvalue uniters
        synchronized (configValueUniters) {
            configValueUniters.clear();
        }
        // executor services
        synchronized (executorServices) {
            // Entries are removed through the iterator while looping. shutdown lets already
            // submitted tasks finish, and an exception from one executor is ignored so the others
            // are still shut down.
            for (Iterator<ExecutorServiceType> it =
                    executorServices.values().iterator(); it.hasNext();) {
                ExecutorServiceType executorType = it.next();
                it.remove();
                try {
                    executorType.executor.shutdown();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Registers listener for receiving status of running operations.
     * @param listener
     * [in] the listener to be registered
     */
    public void addCBDataListener(CBDataListener<ObjectConfigStatus> listener) {
        // While at least one status listener is registered, the periodic expiry check removes
        // nothing.
        procedureCBDataSupport.addCBDataListener(
                listener);
    }

    /**
     * Removes a listener.
     * @param listener
     * [in] the listener to be removed
     */
    public void removeCBDataListener(
            CBDataListener<ObjectConfigStatus> listener) {
        // When the last status listener goes, a one-off check runs 100 ms later, so idle
        // operations and executors are freed without waiting for the ten-minute period.
        synchronized (procedureCBDataSupport) {
            // remove listener
            procedureCBDataSupport.removeCBDataListener(
                    listener);
            // call this task for checking expired resources if there is no
            // further listener
            if (procedureCBDataSupport.listenerSize() == 0) {
                LOGGER.fine("No more listeners registered");
                try {
                    scheduleTimer.schedule(new OperationExpiredCheckTask(), 100);
                } catch (IllegalStateException e) {
                    // the timer has already been cancelled by release
                }
            }
        }
    }

    /**
     * Registers listener for receiving values updated by any ConfigPerformer.
     * @param listener
     * [in] the listener to be registered
     */
    public void addResultCBDataListener(
            CBDataListener<PerformerOperationInfo> listener) {
        performerResultCBSupport.addCBDataListener(
                listener);
    }

    /**
     * Removes a listener of read and written values of a device.
     * @param listener
     * [in] the listener to be removed
     */
    public void removeResultCBDataListener(CBDataListener<PerformerOperationInfo> listener) {
        // The check scheduled here removes anything only if no status listeners remain either,
        // because it counts status listeners, not result listeners.
        synchronized (performerResultCBSupport) {
            performerResultCBSupport.removeCBDataListener(
                    listener);
            // call this task for checking expired resources if there is no
            // further listener
            if (performerResultCBSupport.listenerSize() == 0) {
                LOGGER.fine("No more listeners registered");
                try {
                    scheduleTimer.schedule(new OperationExpiredCheckTask(), 100);
                } catch (IllegalStateException e) {
                    // the timer has already been cancelled by release
                }
            }
        }
    }

    /**
     * Sets the configuration description manager
     * @param cdManager
     * [in] the configuration description manager
     */
    public void setConfigDescriptionManager(ConfigDescriptionManager cdManager) {
        // Must be set before any lookup, read or write; the delegating methods dereference it
        // without a null check.
        this.cdManager = cdManager;
    }

    /**
     * Sets the preset manager
     * @param presetManager
     * [in] the preset manager
     */
    public void setPresetValueSetManager(
            PresetValueSetManager presetManager) {
        // Must be set before the preset methods are used; they dereference it without a null
        // check.
        this.presetManager = presetManager;
    }

    /**
     * Returns the use configuration description identified by the specified
     * configuration identifier.
     * @param configIdentifier
     * [in] the symbolic configuration identifier or name to which the
     * configuration description is associated to
     * @return the configuration description for the specified symbolic
     * identifier
     * @see ConfigDescription.identifier
     */
    public ConfigDescription getConfigDescription(String configIdentifier) {
        return cdManager.getConfigDescription(configIdentifier);
    }

    /**
     * Returns all configuration identities for the specified ConfigObjects.
     * @param configObjs
     * [in] all ConfigObject for which the configuration identities must be
     * searched
     * @return all configuration identities iterable core value
     */
    public Set<ObjectConfigIds> getSupportedConfigurations(
            Collection<ConfigObject> configObjs) {
        return cdManager.getSupportedConfigurations(configObjs);
    }

    /**
     * Returns all configuration description that are supported by all specified
     * ConfigObjects.
     * @param configObjs
     * [in] all ConfigObject for which the configuration description are
     * requested
     * @return all ConfigDescription objects iterable the given
     * ConfigObject objects supports and binds
     * @see ConfigObject
     */
    public Set<ConfigDescription> getCommonSupportedConfigDescriptions(
            Collection<ConfigObject> configObjs) {
        return cdManager.getCommonSupportedConfigDescriptions(configObjs);
    }

    /**
     * Read the specified objects.<br>
     * Starts worker threads for each specified object identity for reading all
     * object values requested. Additionally, the tables referenced by each
     * configuration are read too.
     * @param configIdentities
     * [in] the set of ConfigIdentity objects representing the objects with
     * value tables to be read
     */
    public void readObjsData(Collection<ConfigIdentity> configIdentities) {
        // read object values for all requests
        for (ConfigIdentity configIdentity : configIdentities) {
            // Each identity has its own try, so one failing identity gets an error status with
            // progress 100 and the loop continues. Exceptions from the read itself arrive later as
            // status, not here. A synchronous failure of the main read skips that identity's
            // referenced tables.
            try {
                // read values of object
                readObjData(configIdentity);
                // read value of referenced objects
                for (ConfigRefTableDescription refTable :
                        configIdentity.configDescription.getRefTablesIterable()) {
                    // read value of the next referenced table
                    ConfigDescription refConfig =
                            getConfigDescription(refTable.configuration);
                    // read referenced value if configuration exists and if it
                    // is not the current configuration
                    if (refConfig != null && !refConfig.equals(
                            configIdentity.configDescription)) {
                        // References are followed one level only, because readObjData does not
                        // look at the referenced configuration's own references. Unknown
                        // configuration names and self references are skipped.
                        readObjData(new ConfigIdentity(configIdentity.configObj,
                                refConfig));
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(th));
                // notify exception
                ObjectConfigStatus status = new ProcedureCBData(
                        configIdentity,
                        ObjectConfigStatus.Action.ACTION_READ,
                        ObjectConfigStatus.Status.STATUS_ERROR, 100,
                        th);
                procedureCBDataSupport.fireCBData(status);
            }
        }
    }

    /**
     * Reads all values of the specified object.
     * The read is performed by the executor service of the corresponding
     * operation.
     * @param configIdentity
     * [in] ConfigIdentity objects representing the objects with value tables
     * to be read
     * @throws java.lang.Exception
     * thrown in case of exceptions depending on whether the corresponding
     * {link ImplementDescription} can be found
     */
    private void readObjData(final ConfigIdentity configIdentity) throws
            Exception {
        ConfigOperationInfo opInfo = operationInfos.get(configIdentity);
        if (opInfo == null) {
            opInfo = createConfigOperationInfo(configIdentity);
        }
        // Checking if device is busy. If so notify last status to listener
        if (opInfo.objConfigStatus != null && opInfo.objConfigStatus.getObjStatus() == ObjectConfigStatus.Status.STATUS_BUSY) {
            // While the last known status is BUSY no new read is queued. The stored status is
            // fired again so the caller still gets an event.
            procedureCBDataSupport.fireCBData(opInfo.objConfigStatus);
            return;
        }
        // store ConfigPerformer for read
        final ConfigPerformer performer = opInfo.performer;
        final ConfigOperationInfo fopInfo = opInfo;
        // read specified data
        opInfo.sceduled = true;
        opInfo.sceduleTime = System.currentTimeMillis();
        // The executor is shared by every performer with an equal ExecutorServiceType. With
        // SingleThreaded, all their reads and writes run one after another on one worker.
        opInfo.executorType.executor.execute(new Runnable() {

            public void run() {
                try {
                    // serialize operations on the same performer
                    synchronized (performer) {
                        try {
                            // call operation; operation will notify operation
                            // status via handler
                            performer.readData();
                        } catch (Throwable th) {
                            // A timeout is reported with a message token instead of the exception
                            // and is not logged. Progress is set to 100.
                            if (ExceptionUtilities.isCausedByTimeout(th)) {
                                // exception caused by timeout
                                fopInfo.objConfigStatus =
                                        new ProcedureCBData(
                                        configIdentity,
                                        ObjectConfigStatus.Action.ACTION_READ,
                                        ObjectConfigStatus.Status.STATUS_ERROR,
                                        100,
                                        "${CLMGMT_DEVICE_TIMEOUT}");
                            } else {
                                // any other exceptions
                                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(th));
                                // take over the status if the exception
                                // provides one
                                ObjectConfigStatus.Status configStatus =
                                        ObjectConfigStatus.Status.STATUS_ERROR;
                                Throwable cause;
                                // The status comes from a MessageStatusProvider anywhere in the
                                // cause chain and defaults to STATUS_ERROR. The message is taken
                                // from a MessageTokenable first, then from a MessageTokensAble,
                                // and otherwise from the throwable itself. On success nothing is
                                // fired here; status arrives through the performer's status
                                // callback.
                                if ((cause = ExceptionUtilities.findCause(th, MessageStatusProvider.class
                                )) != null) {
                                    configStatus =
                                            MessageStatusProvider.class.cast(
                                            cause).getMessageStatus();
                                }
                                // store message ID if exception contains
                                // associated message ID
                                if ((cause = ExceptionUtilities.findCause(th, MessageTokenable
                                        .class)) != null) {
                                    // exception describes an error message ID
                                    fopInfo.objConfigStatus =
                                            new ProcedureCBData(
                                            configIdentity,
                                            ObjectConfigStatus.Action.ACTION_READ,
                                            configStatus,
                                            100,
                                            MessageTokenable.class.cast(
                                            cause).getMessageToken());
                                } else if ((cause =
                                        ExceptionUtilities.findCause(th, MessageTokensAble.class)) != null) {
                                    // exception describes an error message ID
                                    // with tokens
                                    fopInfo.objConfigStatus =
                                            new ProcedureCBData(
                                            configIdentity,
                                            ObjectConfigStatus.Action.ACTION_READ,
                                            configStatus,
                                            100,
                                            MessageTokensAble.class.cast(
                                            cause).getMessageTokens());
                                } else // exception does not describe an error message ID
                                {
                                    fopInfo.objConfigStatus =
                                            new ProcedureCBData(
                                            configIdentity,
                                            ObjectConfigStatus.Action.ACTION_READ,
                                            configStatus,
                                            100,
                                            th);
                                }
                            }
                            // notify status
                            procedureCBDataSupport.fireCBData(fopInfo.objConfigStatus);
                        }
                    }
                } finally {
                    // Cleared in finally, even on an Error, so the info becomes eligible for
                    // expiry removal once the task ends.
                    fopInfo.sceduled = false;
                }
            }
        });
    }

    /**
     * Write values of the specified objects.
     * Starts worker threads for each specified object identity for writing all
     * values of the specified value table and deleting all values
     * of the specified delete table.
     * @param configIdentities
     * [in] the set of ConfigIdentity objects representing the objects with
     * value tables to be written
     * @param valueTable
     * [in] the all values to be written
     * @param deleteTable
     * [in] the all values to be deleted
     */
    public void writeObjsData(Collection<ConfigIdentity> configIdentities,
            final ConfigVarOrigInstTable valueTable,
            final ConfigVarOrigInstTable deleteTable) {
        // The user table is converted once, and the same internal table becomes valueTable of
        // every identity in this call.
        final ConfigValueTable operationValueTable = getValueTable(valueTable);
        // every performer of this write gets the objects written together
        final List<ConfigObject> selectedObjs = new ArrayList<ConfigObject>();
        for (ConfigIdentity configIdentity : configIdentities) {
            selectedObjs.add(configIdentity.configObj);
        }
        // write values of all objects
        for (ConfigIdentity configIdentity : configIdentities) {
            try {
                // write values of object
                ConfigOperationInfo opInfo = operationInfos.get(
                        configIdentity);
                if (opInfo == null) {
                    opInfo = createConfigOperationInfo(configIdentity);
                }
                // valueTable is replaced before the busy check, so even a skipped busy identity
                // reports this call's table in later write results.
                opInfo.valueTable =
                        operationValueTable;
                // Checking if device is busy. If so notify last status to
                // listener
                if (opInfo.objConfigStatus != null && opInfo.objConfigStatus.getObjStatus() == ObjectConfigStatus.Status.STATUS_BUSY) {
                    procedureCBDataSupport.fireCBData(opInfo.objConfigStatus);
                    // A busy identity is skipped, but the remaining identities are still written.
                    continue;
                }
                // store ConfigPerformer for write
                final ConfigPerformer performer = opInfo.performer;
                performer.setSelectedObjList(selectedObjs);
                final ConfigOperationInfo fopInfo = opInfo;
                opInfo.sceduled = true;
                opInfo.sceduleTime = System.currentTimeMillis();
                opInfo.executorType.executor.execute(new Runnable() {

                    public void run() {
                        try {
                            synchronized (performer) {
                                // The performer receives the original view tables and converts
                                // both itself; the converted internal table is only used for
                                // result notifications. The reload runs only if writeData returned
                                // normally.
                                try {
                                    // call operation; operation will notify
                                    // operation status via handler
                                    performer.writeData(
                                            performer.
                                            prepareViewDataToModel(valueTable),
                                            performer.
                                            prepareViewDataToModel(deleteTable));
                                    // trigger reload after writing is done
                                    performer.reloadPropertyAfterWrite(
                                            configIdentity.configDescription);
                                } catch (Throwable th) {
                                    if (ExceptionUtilities.isCausedByTimeout(th)) {
                                        // exception caused by timeout
                                        fopInfo.objConfigStatus =
                                                new ProcedureCBData(configIdentity,
                                                ObjectConfigStatus.Action.ACTION_WRITE,
                                                ObjectConfigStatus.Status.STATUS_ERROR,
                                                100,
                                                "${CLMGMT_DEVICE_TIMEOUT}");
                                    } else {
                                        // A FileNotFoundException anywhere in the chain is checked
                                        // before any message provider. It always yields
                                        // STATUS_ERROR with its localized message and is not
                                        // logged.
                                        Throwable cause;
                                        // exception caused by an io exception
                                        // of a file not found
                                        if ((cause =
                                                ExceptionUtilities.findCause(th, FileNotFoundException.class)) != null) {
                                            fopInfo.objConfigStatus =
                                                    new ProcedureCBData(configIdentity,
                                                    ObjectConfigStatus.Action.ACTION_WRITE,
                                                    ObjectConfigStatus.Status.STATUS_ERROR,
                                                    100,
                                                    cause.getLocalizedMessage());
                                        } else // any other exceptions
                                        {
                                            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(th));
                                            // take over the status if the
                                            // exception provides one
                                            ObjectConfigStatus.Status configStatus =
                                                    ObjectConfigStatus.Status.STATUS_ERROR;
                                            if ((cause =
                                                    ExceptionUtilities.findCause(th, MessageStatusProvider.class)) != null) {
                                                configStatus =
                                                        MessageStatusProvider.class.cast(
                                                        cause).getMessageStatus();
                                            }
                                            if ((cause =
                                                    ExceptionUtilities.findCause(th, MessageTokenable.class)) != null) {
                                                // exception describes an error
                                                // message ID
                                                fopInfo.objConfigStatus =
                                                        new ProcedureCBData(configIdentity,
                                                        ObjectConfigStatus.Action.ACTION_WRITE,
                                                        configStatus,
                                                        100,
                                                        MessageTokenable.class.cast(
                                                        cause).getMessageToken());
                                            } else if ((cause =
                                                    ExceptionUtilities.findCause(th, MessageTokensAble.class)) != null) {
                                                fopInfo.objConfigStatus =
                                                        new ProcedureCBData(configIdentity,
                                                        ObjectConfigStatus.Action.ACTION_WRITE,
                                                        configStatus,
                                                        100,
                                                        MessageTokensAble.class.cast(
                                                        cause).getMessageTokens());
                                            } else {
                                                fopInfo.objConfigStatus =
                                                        new ProcedureCBData(configIdentity,
                                                        ObjectConfigStatus.Action.ACTION_WRITE,
                                                        configStatus,
                                                        100,
                                                        th);
                                            }
                                        }
                                    }
                                    // notify status
                                    procedureCBDataSupport.fireCBData(fopInfo.objConfigStatus);
                                    // On failure the result listeners are told as well, with the
                                    // shared value table and the error status. On success they are
                                    // told through the status callback for ACTION_WRITE.
                                    performerResultCBSupport.fireCBData(new PerformerOperationInfo(fopInfo.performer,
                                            fopInfo.valueTable,
                                            fopInfo.objConfigStatus.getObjAction(),
                                            fopInfo.objConfigStatus));
                                }
                            }
                        } finally {
                            fopInfo.sceduled = false;
                        }
                    }
                });
            } catch (Throwable th) {
                // Only synchronous failures land here, such as a missing implement description or
                // a task rejected by an executor that has already been shut down.
                th.printStackTrace();
                LOGGER.severe(
                        ExceptionUtilities.getStackTraceBranchString(th));
                // notify exception
                ObjectConfigStatus status = new ProcedureCBData(
                        configIdentity,
                        ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_ERROR, 100,
                        th);
                procedureCBDataSupport.fireCBData(status);
            }
        }
    }

    /**
     * Returns the table of all values of the specified object.
     * <p>
     * All values must have previously been read by calling
     * {@link #readObjsData(in) readObjData} with the specified object
     * identity.
     * @param configIdentity
     * [out] values of which identities must be returned
     * @return the table of all values of the formerly read object
     * @see #readObjData(in)
     */
    public ConfigValueTable getObjValueTable(ConfigIdentity configIdentity) {
        // Returns the first and only table found, or null when the identity has no info or no
        // result yet.
        List<ConfigIdentity> configIdentities =
                new ArrayList<ConfigIdentity>();
        configIdentities.add(configIdentity);
        Collection<ObjectValues> objValues = getObjsValues(configIdentities);
        for (Iterator it = objValues.iterator();
                it.hasNext();) {
            ObjectValues objValue = (ObjectValues) it.next();
            return objValue.valueTable;
        }
        return null;
    }

    /**
     * Returns all table of values of all specified objects.
     * <p>
     * All values must have previously been read by calling
     * {@link #readObjsData(in) readObjData} with the specified object
     * identity.
     * @param configIdentities
     * [out] values of which identities must be returned
     * @return the set of all table values of all formerly read objects
     * @see #readObjsData(in)
     */
    public ArraySet<ObjectValues> getObjsValues(
            Collection<ConfigIdentity> configIdentities) {
        // Identities without an operation info or without a result are skipped silently. The
        // returned set may therefore be smaller than the request, and it is empty for empty input.
        ArraySet<ObjectValues> objectsValues =
                new ArraySet<ObjectValues>();
        for (ConfigIdentity configIdentity : configIdentities) {
            ConfigOperationInfo opInfo = operationInfos.get(
                    configIdentity);
            if (opInfo == null) {
                continue;
            }
            // Locking the info keeps this read of result from interleaving with the result
            // callback that replaces it.
            synchronized (opInfo) {
                try {
                    ConfigValueTable objData = opInfo.result;
                    if (objData != null) {
                        objectsValues.add(new ObjectValues(
                                configIdentity,
                                objData));
                    }
                } catch (Throwable th) {
                    // A failure while collecting values is stored on the info as a READ error
                    // status and fired, and the loop goes on with the next identity.
                    th.printStackTrace();
                    LOGGER.severe(
                            ExceptionUtilities.getStackTraceBranchString(th));
                    // notify exception
                    ObjectConfigStatus status = new ProcedureCBData(
                            configIdentity,
                            ObjectConfigStatus.Action.ACTION_READ,
                            ObjectConfigStatus.Status.STATUS_ERROR, 100,
                            th);
                    opInfo.objConfigStatus =
                            status;
                    procedureCBDataSupport.fireCBData(
                            status);
                }
            }
        }
        return objectsValues;
    }

    /**
     * Returns the ordered intersection ConfigVarOrigInstTable of all
     * specified object values iterable a specified ConfigDescription.
     * <p>
     * The values are getting from internal table containing all values of a
     * object. Therefore, the values must have previously been read by calling
     * {@link #readObjsData(in) readObjData} with the specified object
     * identities.
     * <p>
     * For each object that has table entries not contained in the ordered
     * intersection a note status is fired.
     * @param configDescription
     * [in] the ConfigDescription for which the ordered intersection
     * values of a table values of all objects will be returned
     * @param configObjs
     * [in] the object identities of which table values will be iterable
     * the order intersection
     * @return the ordered intersection data of all specified objects
     * @see #readObjsData(in)
     * @see #getIntersectionData(in)
     * @see #getUnionData(in)
     * @see #getObjDataWithIntersectionInstances(in)
     * @see #getObjDataWithOrderedIntersectionInstances(in)
     */
    public ConfigVarOrigInstTable getOrderedIntersectionData(
            ConfigDescription configDescription,
            Collection<ConfigObject> configObjs) {
        // The uniter is cached per configuration type, not per description, so the first
        // description of a type decides which uniter all later descriptions of that type use. The
        // same cache is used by the other union and intersection methods below.
        ConfigValueUniter uniter =
                configValueUniters.get(
                configDescription.type);
        if (uniter == null) {
            synchronized (configValueUniters) {
                uniter = ControllerFactory.createConfigValueUniter(configDescription);
                configValueUniters.put(
                        configDescription.type, uniter);
            }
        }
        List<ConfigIdentity> configIdentities =
                new ArrayList<ConfigIdentity>();
        for (Iterator it = configObjs.iterator();
                it.hasNext();) {
            ConfigObject obj = (ConfigObject) it.next();
            configIdentities.add(new ConfigIdentity(
                    obj,
                    configDescription));
        }
        // Objects whose values were never read are missing from this set and take no part in the
        // intersection.
        Set<ObjectValues> objsValues =
                getObjsValues(configIdentities);
        ConfigVarOrigInstTable orderedTable =
                uniter.getOrderedIntersectionData(
                objsValues);
        // notify objects having entries outside of the ordered intersection
        for (Iterator<ObjectValues> it = objsValues.iterator();
                it.hasNext();) {
            // Each object gets at most one NOTE status, thanks to the break after its first row
            // outside the table. That status overwrites whatever status its operation had before.
            // Removing it from objsValues touches only this local set, not the stored result.
            ObjectValues objectValues = it.next();
            for (ConfigValueRow valueRow :
                    objectValues.valueTable.getRowIterable()) {
                if (!orderedTable.contains(
                        valueRow)) {
                    ConfigOperationInfo opInfo =
                            operationInfos.get(
                            objectValues.configIdentity);
                    // The info was found by getObjsValues just before, which lists only identities
                    // that have one.
                    opInfo.objConfigStatus =
                            new ProcedureCBData(objectValues.configIdentity,
                            ObjectConfigStatus.Action.ACTION_GET,
                            ObjectConfigStatus.Status.STATUS_NOTE, 0,
                            "${CLMGMT_FIXTABLE_OBJ_HAS_MORE_ENTRIES}");
                    procedureCBDataSupport.fireCBData(
                            opInfo.objConfigStatus);
                    it.remove();
                    break;
                }
            }
        }
        return orderedTable;
    }

    /**
     * Returns the intersection ConfigVarOrigInstTable of all
     * specified object values iterable a specified ConfigDescription.
     * <p>
     * The values are getting from internal table containing all values of a
     * object. Therefore, the values must have previously been read by calling
     * {@link #readObjsData(in) readObjData} with the specified object
     * identities.
     * @param configDescription
     * [in] the ConfigDescription for which the intersection
     * values of a table values of all objects will be returned
     * @param configObjs
     * [in] the object identities of which table values will be iterable
     * the order intersection
     * @return the intersection data of all specified objects
     * @see #getOrderedIntersectionData(in)
     */
    public ConfigVarOrigInstTable getIntersectionData(
            ConfigDescription configDescription,
            Collection<ConfigObject> configObjs) {
        ConfigValueUniter uniter =
                configValueUniters.get(
                configDescription.type);
        if (uniter == null) {
            synchronized (configValueUniters) {
                uniter = ControllerFactory.createConfigValueUniter(configDescription);
                configValueUniters.put(
                        configDescription.type, uniter);
            }
        }
        List<ConfigIdentity> configIdentities =
                new ArrayList<ConfigIdentity>();
        for (Iterator it = configObjs.iterator();
                it.hasNext();) {
            ConfigObject obj = (ConfigObject) it.next();
            configIdentities.add(new ConfigIdentity(
                    obj,
                    configDescription));
        }
        return uniter.getObjsIntersectionData(
                getObjsValues(
                configIdentities));
    }

    /**
     * Returns the union ConfigVarOrigInstTable of all
     * specified object values iterable a specified ConfigDescription.
     * <p>
     * The values are getting from internal table containing all values of a
     * object. Therefore, the values must have previously been read by calling
     * {@link #readObjsData(in) readObjData} with the specified object
     * identities.
     * @param configDescription
     * [in] the ConfigDescription for which the union values of
     * tables of all objects will be returned
     * @param configObjs
     * [in] the object identities of which table values will be iterable
     * the order union
     * @return the union data of all specified object values
     * @see #getOrderedIntersectionData(in)
     */
    public ConfigVarOrigInstTable getUnionData(
            ConfigDescription configDescription,
            Collection<ConfigObject> configObjs) {
        ConfigValueUniter uniter =
                configValueUniters.get(
                configDescription.type);
        if (uniter == null) {
            synchronized (configValueUniters) {
                uniter = ControllerFactory.createConfigValueUniter(configDescription);
                configValueUniters.put(
                        configDescription.type, uniter);
            }
        }
        List<ConfigIdentity> configIdentities =
                new ArrayList<ConfigIdentity>();
        for (Iterator it = configObjs.iterator();
                it.hasNext();) {
            ConfigObject obj = (ConfigObject) it.next();
            configIdentities.add(new ConfigIdentity(
                    obj,
                    configDescription));
        }
        return uniter.getObjsUnionData(
                getObjsValues(
                configIdentities));
    }

    /**
     * Returns union ConfigVarOrigInstTable of all table values
     * iterable a specified ConfigDescription where only the value of the
     * specified object corresponding to the specified ConfigDescription is
     * returned if not all objects contain an entry in their ID.
     * <p>
     * The intersection will be defined by the table values of the reference
     * object.
     * @param configDescription
     * [in] the ConfigDescription for which the union values of
     * tables of all objects will be returned
     * @param configObjs
     * [in] the object identities of which table values will be iterable
     * the order union
     * @param refObj
     * [in] the identity of the object which contains the reference instances
     * for the intersection.
     * @return the table values of all instances (configuration area names,
     * signal index etc.) but only for the value of the specified reference
     * ConfigObject
     * @see #getOrderedIntersectionData(in)
     * @see #getUnionData(in)
     * @see #getObjDataWithOrderedIntersectionInstances(in)
     */
    public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(
            ConfigDescription configDescription,
            Collection<ConfigObject> configObjs,
            ConfigObject refObj) {
        ConfigValueUniter uniter =
                configValueUniters.get(
                configDescription.type);
        if (uniter == null) {
            synchronized (configValueUniters) {
                uniter = ControllerFactory.createConfigValueUniter(configDescription);
                configValueUniters.put(
                        configDescription.type, uniter);
            }
        }
        List<ConfigIdentity> configIdentities =
                new ArrayList<ConfigIdentity>();
        for (Iterator it = configObjs.iterator();
                it.hasNext();) {
            ConfigObject obj = (ConfigObject) it.next();
            configIdentities.add(new ConfigIdentity(
                    obj,
                    configDescription));
        }
        // The reference table is null when refObj has not been read, and it is passed on as is.
        // The reference object's values are among objsValues only if refObj is also in configObjs.
        return uniter.getObjDataWithIntersectionInstances(
                getObjsValues(
                configIdentities),
                getObjValueTable(
                new ConfigIdentity(
                refObj,
                configDescription)));
    }

    /**
     * Returns union ConfigVarOrigInstTable of all table values
     * iterable a specified ConfigDescription where only the value of the
     * specified object corresponding to the specified ConfigDescription is
     * returned if not all objects contain an entry in their ID.
     * <p>
     * The ordered intersection will be defined by the table values of the
     * reference object.
     * @param configDescription
     * [in] the ConfigDescription for which the union values of
     * tables of all objects will be returned
     * @param configObjs
     * [in] the object identities of which table values will be iterable
     * the order union
     * @param refObj
     * [in] the identity of object which contains the reference instances
     * for the intersection.
     * @return the table values of all instances (configuration area names,
     * signal index etc.) but only for the value of the specified reference
     * ConfigObject
     * @see #getOrderedIntersectionData(in)
     * @see #getUnionData(in)
     * @see #getObjDataWithIntersectionInstances(in)
     */
    public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(
            ConfigDescription configDescription,
            Collection<ConfigObject> configObjs,
            ConfigObject refObj) {
        ConfigValueUniter uniter =
                configValueUniters.get(
                configDescription.type);
        if (uniter == null) {
            synchronized (configValueUniters) {
                uniter = ControllerFactory.createConfigValueUniter(configDescription);
                configValueUniters.put(
                        configDescription.type, uniter);
            }
        }
        List<ConfigIdentity> configIdentities =
                new ArrayList<ConfigIdentity>();
        for (Iterator it = configObjs.iterator();
                it.hasNext();) {
            ConfigObject obj = (ConfigObject) it.next();
            configIdentities.add(new ConfigIdentity(
                    obj,
                    configDescription));
        }
        // Same as getObjDataWithIntersectionInstances: a null reference table is passed through
        // when refObj has no read result.
        return uniter.getObjDataWithOrderedIntersectionInstances(
                getObjsValues(
                configIdentities),
                getObjValueTable(
                new ConfigIdentity(
                refObj,
                configDescription)));
    }

    /**
     * Returns the set of config status of the specified objects.
     * <p>
     * The status describes the current status even if no operation on the
     * specified objects is performed. In that case the
     * ObjectConfigStatus.Status.STATUS_NEW status will be returned.
     * @param configIdentities
     * [in] the object ids of which status is to be returned
     * @return the set of status of the specified objects
     */
    public Set<? extends ObjectConfigStatus> getObjsConfigStatus(
            Collection<ConfigIdentity> configIdentities) {
        // Unknown identities get a fresh STATUS_NEW status that is not stored, and no operation is
        // created for them.
        Set<ObjectConfigStatus> objsConfigStatus =
                new ArraySet<ObjectConfigStatus>();
        for (Iterator it = configIdentities.iterator();
                it.hasNext();) {
            ConfigIdentity configIdentity = (ConfigIdentity) it.next();
            ConfigOperationInfo opInfo = operationInfos.get(
                    configIdentity);
            if (opInfo != null) {
                synchronized (opInfo) {
                    objsConfigStatus.add(opInfo.objConfigStatus);
                }
            } else {
                objsConfigStatus.add(new ProcedureCBData(
                        configIdentity,
                        ObjectConfigStatus.Action.ACTION_IDLE,
                        ObjectConfigStatus.Status.STATUS_NEW, 0,
                        "no config status available"));
            }
        }
        return objsConfigStatus;
    }

    /**
     * Returns the preset value sets of the specified configuration name.
     * @param presetType
     * [in] the configuration name for which the preset value sets should be
     * returned
     * @return the preset values sets of the specified configuration name
     */
    public Set<PresetValueSet> getPresets(String presetType) {
        return presetManager.getPresetTypes(presetType);
    }

    /**
     * Deletes the specified preset.
     * @param preset
     * [in] the preset to be deleted
     */
    public void deletePreset(PresetValueSet preset) {
        presetManager.deletePreset(preset);
    }

    /**
     * Writes the specified preset.
     * @param preset
     * [in] the preset value set to be written
     */
    public void writePreset(PresetValueSet preset) {
        presetManager.writePreset(preset);
    }

    /**
     * Sets up an operation info for the specified config identity and returns
     * it or returns the previously created info; the operation info describes
     * the the performer performing the specified config identity.
     * @param configIdentity
     * [in] config identity for which the config operation info is returned
     * @return the config operation info of the corresponding performer for the
     * specified config identity
     * @throws java.lang.ClassNotFoundException
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws ImplDescriptionNotFound
     */
    private ConfigOperationInfo createConfigOperationInfo(
            ConfigIdentity configIdentity) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException,
            ImplDescriptionNotFound {
        ConfigOperationInfo opInfo = operationInfos.get(configIdentity);
        if (opInfo == null) {
            // if no performer found newly create one
            // create performer
            ImplementDescription implDescription =
                    cdManager.getImplementDescription(
                    configIdentity);
            // Without an implement description no performer can be built. The exception names the
            // object and configuration, and the public read and write methods turn it into an
            // error status.
            if (implDescription == null) {
                throw new ImplDescriptionNotFound(
                        "no ImplementDescription found for object "
                        + configIdentity.configObj.objName
                        + " with configuration " + configIdentity.configDescription.identifier);
            }
            ConfigPerformer<?> performer =
                    ConfigPerformerFactory.createConfigPerformer(implDescription);
            performer.setConfigObj(configIdentity.configObj);
            performer.addPerformerStatusCBListener(
                    performerStatusCBListener);
            performer.addPerformerResultCBListener(
                    performerResultCBListener);
            // create executor service for new created performer
            ExecutorServiceType refExeType =
                    new ExecutorServiceType(
                    implDescription.threadMode,
                    implDescription.threadPoolMax);
            // The expiry check holds operationInfos while it shuts down unused executors, so the
            // lookup and the registration of the new info run under the same lock.
            synchronized (operationInfos) {
                ExecutorServiceType executorType;
                synchronized (executorServices) {
                    // check for already existing required executor service
                    executorType = executorServices.get(refExeType);
                    // Equal ExecutorServiceType keys share one executor. For FixedThreaded the
                    // pool size is part of equality, so "4" and "8" get separate pools. For the
                    // other modes it is not, so SingleThreaded with "4" and with "8" share one
                    // executor.
                    if (executorType == null) {
                        // newly create executor service
                        refExeType.getExecutorService();
                        // Key and value are the same instance, and the executor was created just
                        // before this put. Every registered entry therefore has a non-null
                        // executor field, which readObjData and writeObjsData use directly.
                        executorServices.put(refExeType, refExeType);
                        executorType = refExeType;
                    }
                }
                // associate performer and executor service
                opInfo = new ConfigOperationInfo(configIdentity, performer, executorType);
                // store performer and executor service
                operationInfos.put(opInfo);
            }
            // update status for ObjectConfigStatus.STATUS_NEW
            opInfo.objConfigStatus = new ProcedureCBData(configIdentity,
                    ObjectConfigStatus.Action.ACTION_IDLE,
                    ObjectConfigStatus.Status.STATUS_NEW, 0,
                    "no config status available");
        }
        // Existing infos are returned unchanged. A new one starts with ACTION_IDLE, STATUS_NEW and
        // progress 0, the same as getObjsConfigStatus reports for unknown identities.
        return opInfo;
    }

    /**
     * Returns an internal value table of the specified external user value
     * table of a {@link ConfigVarOrigInstTable ConfigVarOrigInstTable}.
     * @param valueTable
     * [in] the external user value table of the user interface
     * @return an internal value table
     */
    private ConfigValueTable getValueTable(
            ConfigVarOrigInstTable valueTable) {
        // copy each value of the user table into a row of a new internal table
        ConfigValueTable operationValueTable = DataContainerFactory.newConfigValueTable();
        // Every variable gets a row of its own. Two input rows with three variables each give six
        // rows of one value. Empty input gives an empty table.
        for (ConfigVarOrigInstRow valueRow : valueTable.getRowIterable()) {
            for (ConfigVariable value : valueRow.getElementIterable()) {
                ConfigValueRow resultEntry = DataContainerFactory.newConfigValueRow();
                operationValueTable.addContainer(resultEntry);
                // The dirty flag is carried over from the user value.
                resultEntry.setConfigData(new ConfigValue(value.varName, value.varValue, value.isDirty, "",
                                                          ""));
            }
        }
        return operationValueTable;
    }

    /**
     * Stores the ConfigOperationInfos of all operations, accessible by their
     * ConfigIdentity and by their ConfigPerformer.
     */
    class ConfigOperationList implements Iterable<ConfigOperationInfo>,
            Releasable {

        // all ConfigOperationInfo associated with their config identity as key
        private final Map<ConfigIdentity, ConfigOperationInfo> identityInfo =
                new HashMap<ConfigIdentity, ConfigOperationInfo>();
        // all ConfigOperationInfo associated with their config performer as key
        private final Map<ConfigPerformer, ConfigOperationInfo> performerInfo =
                new HashMap<ConfigPerformer, ConfigOperationInfo>();

        /**
         * Returns the ConfigOperationInfo associated with the specified
         * ConfigIdentity.
         * @param identity
         * [in] the config identity of which ConfigOperationInfo must be
         * returned
         * @return the ConfigOperationInfo associated with the specified
         * ConfigIdentity
         */
        synchronized ConfigOperationInfo get(
                ConfigIdentity identity) {
            return identityInfo.get(identity);
        }

        /**
         * Returns the ConfigOperationInfo associated with the specified
         * ConfigPerformer.
         * @param performer
         * [in] the ConfigPerformer of which ConfigOperationInfo must be
         * returned
         * @return the ConfigOperationInfo associated with the specified
         * ConfigPerformer
         */
        synchronized ConfigOperationInfo get(
                ConfigPerformer performer) {
            return performerInfo.get(
                    performer);
        }

        /**
         * Add a ConfigOperationInfo.
         * @param info
         * [in] the ConfigOperationInfo to be added
         */
        synchronized void put(ConfigOperationInfo info) {
            // Both maps must stay in step, so that every info can be found by its identity and by
            // its performer.
            identityInfo.put(
                    info.identity, info);
            performerInfo.put(
                    info.performer, info);
        }

        /**
         * Remove a ConfigOperationInfo and release its performer.
         * @param info
         * [in] the ConfigOperationInfo to be removed
         */
        synchronized ConfigOperationInfo remove(ConfigOperationInfo info) {
            // The performer is released only if it is still listed. Both map entries of the given
            // info are removed either way, and get is reentrant on this monitor.
            ConfigOperationInfo _info = get(
                    info.performer);
            if (_info != null) {
                _info.performer.release(
                        ReleaseContext.NORMAL);
            }
            identityInfo.remove(
                    info.identity);
            performerInfo.remove(
                    info.performer);
            return _info;
        }

        /**
         * Get a copy of the all managed ConfigOperationInfos.
         * @return a copy of the all managed ConfigOperationInfos.
         */
        public synchronized Collection<ConfigOperationInfo>
                getCopy() {
            // Callers get a copy, so they can iterate and call remove without a
            // ConcurrentModificationException.
            return new ArrayList<ConfigOperationInfo>(
                    identityInfo.values());
        }

        /**
         * Releases all performers and clears the lists.
         * @param context
         * [in] the release context
         */
        public synchronized void release(
                ReleaseContext context) {
            for (Iterator<ConfigPerformer> it = performerInfo.keySet().
                    iterator(); it.hasNext();) {
                ConfigPerformer performer = it.next();
                // Every performer is released with the caller's context, whereas remove always
                // uses NORMAL.
                performer.release(context);
            }
            identityInfo.clear();
            performerInfo.clear();
        }

        /**
         * {@link Iterator Iterator} of all {@link ConfigOperationInfo ConfigOperationInfos}
         * @return all {@link ConfigOperationInfo ConfigOperationInfos}
         */
        public Iterator<ConfigOperationInfo> iterator() {
            // The lock covers only creating the iterator. Callers that need a stable view must
            // hold this list's monitor while iterating, as the expiry task does.
            synchronized (ConfigOperationList.this) {
                return identityInfo.values().iterator();
            }
        }
    }

    /**
     * Helper class for summarizing information of a config performer operation.
     */
    class ConfigOperationInfo {

        // the config identity of an operation
        final ConfigIdentity identity;
        // the corresponding config performer performing the operation for
        // the above ConfigIdentity
        final ConfigPerformer performer;
        // the status of an operation
        ObjectConfigStatus objConfigStatus;
        // the value table read by an operation
        ConfigValueTable result;
        // the value table for the operation
        ConfigValueTable valueTable;
        // the executor service performing the operation
        final ExecutorServiceType executorType;
        // flag indicating if an operation is currently scheduled
        boolean sceduled = false;
        // the time when the last operation was scheduled
        long sceduleTime = -1;

        /**
         * Fields are assigned first; any null argument then makes the constructor throw
         * IllegalArgumentException.
         */
        ConfigOperationInfo(ConfigIdentity identity, ConfigPerformer performer,
                ExecutorServiceType executorType) {
            this.identity = identity;
            this.performer = performer;
            this.executorType = executorType;
            if (identity == null) {
                throw new IllegalArgumentException(
                        "ConfigIdentity must not be null");
            }
            if (performer == null) {
                throw new IllegalArgumentException(
                        "ConfigPerformer must not be null");
            }
            if (executorType == null) {
                throw new IllegalArgumentException(
                        "ExecutorService must not be null");
            }
        }
    }

    /**
     * Helper class for handling comparision between different ExecutorService.
     * Class is needed as comparision done only by reference.
     */
    class ExecutorServiceType {

        ImplementDescription.ThreadMode type;
        int threadPoolMax = 10;
        private ExecutorService executor;
        private String executorName;

        public ExecutorServiceType(ImplementDescription.ThreadMode type,
                String threadPoolMax) {
            this.type = type;
            try {
                // A value that does not parse keeps the default of 10, and an empty string does so
                // without a log entry. For example, "8" gives 8, while "" and "x" give 10 and only
                // "x" is logged. Only the default branch of getExecutorService uses this value,
                // and newFixedThreadPool rejects values below 1 with IllegalArgumentException.
                this.threadPoolMax = Integer.parseInt(threadPoolMax);
            } catch (NumberFormatException ex) {
                if (threadPoolMax.length() > 0) {
                    LOGGER.severe(
                            ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }

        ExecutorService getExecutorService() {
            // The executor is created lazily, at most once per instance. The three fixed modes use
            // 5, 50 and 500 threads regardless of threadPoolMax.
            if (executor == null) {
                switch (type) {
                    case FixedLowThreaded:
                        LOGGER.fine("Creating newFixedThreadPool(5) using max. 5 threads");
                        executorName = "newFixedThreadPool(5)";
                        executor = Executors.newFixedThreadPool(5);
                        break;
                    case FixedMedThreaded:
                        LOGGER.fine("Creating newFixedThreadPool(50) using max. 50 threads");
                        executorName = "newFixedThreadPool(50)";
                        executor = Executors.newFixedThreadPool(50);
                        break;
                    case FixedHighThreaded:
                        LOGGER.fine("Creating newFixedThreadPool(500) using max. 500 threads");
                        executorName = "newFixedThreadPool(500)";
                        executor = Executors.newFixedThreadPool(500);
                        break;
                    // The sequential modes and MultiThreaded get an unbounded cached pool, which
                    // does not order tasks. Mutual exclusion per performer comes only from
                    // synchronized(performer) in the submitted tasks.
                    case SequentialThreaded:
                    case SequentialLowThreaded:
                    case SequentialMedThreaded:
                    case SequentialHighThreaded:
                    case MultiThreaded:
                        LOGGER.fine("Creating newCachedThreadPool using unlimited number of threads");
                        executorName = "newCachedThreadPool";
                        executor = Executors.newCachedThreadPool();
                        break;
                    case SingleThreaded:
                        LOGGER.fine("Creating newSingleThreadExecutor using 1 thread");
                        executorName = "newSingleThreadExecutor";
                        executor = Executors.newSingleThreadExecutor();
                        break;
                    // default case is mapped on ThreadMode.FixedThreaded
                    default:
                        LOGGER.fine("Creating newFixedThreadPool(" + threadPoolMax + ") using max. " + threadPoolMax +
                                        " threads");
                        executorName = "newFixedThreadPool(" + threadPoolMax + ")";
                        executor =
                                Executors.newFixedThreadPool(threadPoolMax);
                }
            }
            return executor;
        }

        /**
         * Forces creation so that executorName is set before it is returned.
         */
        String getExecutorName() {
            getExecutorService();
            return executorName;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ExecutorServiceType other = (ExecutorServiceType) obj;
            // Instances are equal when they have the same class and mode; the pool size is
            // compared only for FixedThreaded.
            if (!this.type.equals(other.type)) {
                return false;
            }
            if (this.type.equals(ImplementDescription.ThreadMode.FixedThreaded) &&
                    this.threadPoolMax != other.threadPoolMax) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 23 * hash + (type != null ? type.hashCode() : 0);
            // the pool size counts only for FixedThreaded, as in equals
            if (ImplementDescription.ThreadMode.FixedThreaded.equals(type)) {
                hash = 23 * hash + this.threadPoolMax;
            }
            return hash;
        }
    }

    /**
     * Task for checking expired ConfigOperationInfos and ExecutorServices.<br>
     * The check is only done if there are no more listeners registered for
     * status changes; removed resources will be newly created in case of
     * further operation requests.
     * @see #addCBDataListener(in)
     * @see #removeCBDataListener(in)
     */
    class OperationExpiredCheckTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Only status listeners count here; registered result listeners do not keep
                // operations alive.
                if (procedureCBDataSupport.listenerSize() == 0) {
                    // The list's monitor is held for the whole check, so get, put and remove on
                    // operationInfos wait until it ends. The second loop depends on this for a
                    // stable iteration over operationInfos.
                    synchronized (operationInfos) {
                        LOGGER.fine("Checking for expired resources");
                        // remove all operations that are not scheduled,
                        // iterating over a copy of the list
                        for (Iterator<ConfigOperationInfo> it =
                                operationInfos.getCopy().iterator();
                                it.hasNext();) {
                            try {
                                ConfigOperationInfo opInfo =
                                        it.next();
                                // Every operation that is not scheduled is removed, however
                                // recently it finished, because sceduleTime is not consulted.
                                // Removal releases its performer and drops its cached result, so
                                // getObjsValues returns nothing for it until it is read again. A
                                // later read or write creates a fresh info and performer, starting
                                // at STATUS_NEW.
                                if (!opInfo.sceduled) {
                                    if (LOGGER.isLoggable(Level.FINE)) {
                                        LOGGER.fine("Operation " +
                                                opInfo.identity +
                                                " expired, removing it");
                                    }
                                    operationInfos.remove(
                                            opInfo);
                                }
                            } catch (Exception ex) {
                                LOGGER.severe(ExceptionUtilities.
                                        getStackTraceBranchString(ex));
                            }
                        }
                        // check for not used executor services
                        synchronized (executorServices) {
                        for (Iterator<ExecutorServiceType> it =
                                executorServices.keySet().iterator();
                                it.hasNext();) {
                            try {
                                ExecutorServiceType executor =
                                        it.next();
                                boolean found = false;
                                for (Iterator it2 =
                                        operationInfos.iterator();
                                        it2.hasNext();) {
                                    ConfigOperationInfo opInfo =
                                            (ConfigOperationInfo) it2.next();
                                    // Compared with equals, not by reference, matching how
                                    // executors are looked up when they are created.
                                    if (opInfo.executorType.equals(
                                            executor)) {
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    if (LOGGER.isLoggable(Level.FINE)) {
                                        LOGGER.fine(
                                                "ExecutorServiceType " +
                                                executor.
                                                getExecutorName() +
                                                " expired, removing it");
                                    }
                                    it.remove();
                                    executor.executor.shutdown();
                                }
                            } catch (Exception ex) {
                                LOGGER.severe(
                                        ExceptionUtilities.getStackTraceBranchString(
                                        ex));
                            }
                        }
                        }
                    }
                }
            } catch (Exception ex) {
                LOGGER.severe(
                        ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
    }
}
