/*
 * Coordinates config performers for config identities, where an identity is an object paired with
 * a description. Each identity gets an Operation2, created lazily, that holds its performer, last
 * value table, write table, status and a pooled executor. readObjsData and writeObjsData mark an
 * operation busy and submit the performer's read or write to that executor. Results and status
 * messages return through performerResultListener and performerStatusListener, which update the
 * operation under its lock and refire to the manager's own listeners. Query methods feed the
 * cached tables to one DataCalculator per description type, and a timer task drops idle operations
 * and unused executors while no status listener is registered.
 */
package com.renvaza.multiconfig.performer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.model.ConfigurationSupport;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.description.ImplementationItem;
import com.renvaza.multiconfig.model.values.CommonData;
import com.renvaza.multiconfig.model.values.ConfigRequest;
import com.renvaza.multiconfig.model.values.ValueFactory;
import com.renvaza.multiconfig.model.values.ValueRow;
import com.renvaza.multiconfig.model.values.ValueTable;
import com.renvaza.multiconfig.model.status.CBData;
import com.renvaza.multiconfig.model.status.CBDataDispatcher;
import com.renvaza.multiconfig.model.status.ConfigException;
import com.renvaza.multiconfig.model.status.ConfigStatus;
import com.renvaza.multiconfig.model.preset.Preset;
import com.renvaza.multiconfig.controller.IntersectionCalculatorFactory;
import com.renvaza.multiconfig.controller.calculation.DataCalculator;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer2;
import com.renvaza.multiconfig.controller.configperformer.PerformerBinding;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.multiconfig.controller.preset.PresetManager;
import com.renvaza.multiconfig.exceptions.ImplDescriptionNotFound;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages the config performers of config objects and runs their read and write operations
 * on executor services.
 */
public class ConfigPerformerManager implements ConfigPerformer2 {

    private static final Logger LOGGER = Logger.getLogger(ConfigPerformerManager.class.getName());

    /** Provides configuration descriptions for config objects */
    private ConfigDescriptionManager configDescriptionRegistry2;

    /** Presets management */
    private PresetManager presetStore;

    /**
     * Registry of live operations, reached from caller threads, executor worker threads, performer
     * callbacks and the timer thread; its own monitor is also the lock taken by synchronized
     * (operations) in createOperation and ExpiryCheckTask.
     */
    private final OperationRegistry operations = new OperationRegistry();

    /**
     * Runs the expiry tasks on its single background thread; after release cancels it, any further
     * schedule call throws IllegalStateException, which the listener removal methods catch.
     */
    private final Timer expiryTimer = new Timer("ConfigPerformerManager.OperationExpiredCheckTimer");

    /**
     * Periodic instance scheduled by the constructor; one-off checks use fresh ExpiryCheckTask
     * objects because a TimerTask cannot be scheduled twice.
     */
    private final ExpiryCheckTask expiryCheckTask = new ExpiryCheckTask();

    /** Period of the expiry check in milliseconds */
    private final int EXPIRY_PERIOD = 10 * 60 * 1000;

    /**
     * One DataCalculator per description type, created on first query and reused, so two
     * descriptions of the same type share a calculator; release clears it.
     */
    private final Map<ConfigDescription.ConfigDescriptionType, DataCalculator> resultCache = new HashMap<ConfigDescription.ConfigDescriptionType, DataCalculator>();

    /**
     * Maps a key to the first equal key registered, which owns the ExecutorService; later equal
     * keys are looked up here and discarded, so operations with matching executor settings share
     * one pool.
     */
    private final Map<ExecutorKey, ExecutorKey> executorPools = new HashMap<ExecutorKey, ExecutorKey>();

    /** Dispatchers for status and performer result callbacks */
    private final CBDataDispatcher statusSupport = new CBDataDispatcher();
    /**
     * Carries PerformerBinding events that pair a performer with its write table and the outcome
     * of a write.
     */
    private final CBDataSupport<PerformerBinding> performerResultSupport = new CBDataSupport<PerformerBinding>();

    /**
     * Will be notified on any data returned by a {@code ConfigPerformer} as a result of any e.g. read or
     * write operation.
     */
    private final CBDataListener<PerformerData> performerResultListener = new CBDataListener() {
        // Handles a performer's result by locating the operation through the context identity the
        // performer reports, storing or merging the table, then letting the performer see the
        // model table and convert it for the view.
        public void onPerformerData(final PerformerData performerData) {
            // A result without a table is ignored, so the previously cached table stays in place.
            if (performerData.valueTable == null) {
                return;
            }

            try {
                Operation2 operation = operations.findByIdentity(performerData.context);

                // Locks the operation so that getObjValueEntries and getObjsConfigStatus, which
                // take the same lock, never see a half-merged table or status.
                synchronized (operation) {
                    try {
                        // basic type is single value and there is already a non-empty old table
                        // -> merge the new first row into the old first row
                        if (operation.identity.configDescription.type.equals(ConfigDescription.ConfigDescriptionType.SingleValue) &&
                            operation.valueTable != null && !operation.valueTable.isEmpty() &&
                            performerData.valueTable.getRowCount() > 0) {


                            // Only the first row of each table takes part in this merge, so any
                            // further rows in the new table are dropped and the other rows of the
                            // old table are left as they were.
                            ValueRow oldRow = operation.valueTable.getFirstRow();
                            ValueRow newRow = performerData.valueTable.getFirstRow();

                            // replace config value entries
                            oldRow.put(newRow.getValueEntries());

                            // replace the single entries
                            for (ConfigValueEntry cve : newRow.getEntries()) {
                                oldRow.put(cve);
                            }

                        } else {
                            // In every other case, such as a first result or a multi-row
                            // description type, the new table replaces the cached one outright.
                            operation.valueTable = performerData.valueTable;
                        }

                        // The guard keeps toDebugString from being built when FINE logging is off.
                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.fine("opInfo.result:\n" + operation.valueTable.toDebugString());
                        }

                        // notify performer in case it is interested
                        operation.performer.notifyCachedModelValueTable(operation.valueTable);

                        // convert the model data for the view
                        operation.valueTable = operation.performer.prepareModelDataToView(operation.valueTable);

                    } catch (Throwable t) {
                        // A failure while merging or converting becomes an error status that keeps
                        // the previous action and index; the cached table may still hold the
                        // unconverted model data at that point.
                        operation.status = new ConfigStatus(operation.identity, operation.status.getAction(),
                                CBData.StatusCode2.STATUS_ERROR, operation.status.getIndex(), t);

                        statusSupport.fireCBData(operation.status);
                    }
                }
            } catch (Exception ex) {
                // Errors outside the lock are only logged, so they never propagate back into the
                // performer that delivered the data.
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        @Override
        public void processCBData(Object data) {
            // The listener is declared with a raw type, so the dispatcher calls processCBData and
            // the cast here routes the data to onPerformerData; a non-PerformerData argument
            // throws ClassCastException to the caller.
            onPerformerData((PerformerData) data);
        }

    };

    /**
     * Listens to all {@code ConfigPerformer} generated status messages.
     */
    private final CBDataListener<PerformerMessage> performerStatusListener = new CBDataListener() {

        // Builds a new status in which each message field overrides the old value only when set:
        // for example, old status READ, BUSY, index 40 plus a message with null type, null code
        // and index 70 yields READ, BUSY, 70 with the message texts.
        public void onPerformerMessage(final PerformerMessage message) {
            try {
                Operation2 operation = operations.findByIdentity(message.context);

                synchronized (operation) {

                    operation.status = new ConfigStatus(operation.identity,
                            message.valueType != null ? message.valueType : operation.status.getAction(),
                            message.configStatus != null ? message.configStatus : operation.status.getStatusCode(),
                            message.index >= 0 ? message.index : operation.status.getIndex(), message.messages);

                    // Firing inside the operation lock serialises the status events of one
                    // operation, because concurrent messages for it must wait here.
                    statusSupport.fireCBData(operation.status);

                    // Write messages also produce a PerformerBinding with the write table that
                    // writeObjsData stored, and this is the path by which a successful write
                    // reaches result listeners.
                    if (message.valueType == CBData.ActionType.ACTION_WRITE) {
                        performerResultSupport.fireCBData(new PerformerBinding(operation.performer,
                                operation.writeTable, operation.status.getAction(), operation.status));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        @Override
        public void processCBData(Object data) {
            // Same raw-type dispatch as the result listener: the cast selects onPerformerMessage.
            onPerformerMessage((PerformerMessage) data);
        }
    };

    /**
     * The first expiry check runs after EXPIRY_PERIOD, ten minutes, and then every ten minutes;
     * the Timer thread is not a daemon, so it stays alive until release cancels it.
     */
    public ConfigPerformerManager() {
        // check for expired operations
        expiryTimer.schedule(expiryCheckTask, EXPIRY_PERIOD, EXPIRY_PERIOD);
    }

    /**
     * Releases all listeners, operations and executor services.
     */
    public void release(ReleaseContext ctx) {
        // Listeners are released first so that no further events reach callers, then the
        // performers, the timer, the calculator cache and finally the executors.
        LOGGER.fine("Releasing all resources");

        statusSupport.release(ctx);
        performerResultSupport.release(ctx);

        // releases all ConfigPerformer objects
        operations.release(ctx);

        // stop the expiry check
        expiryTimer.cancel();

        synchronized (resultCache) {
            resultCache.clear();
        }

        synchronized (executorPools) {
            // Each key is removed before its executor is shut down, with executorPools locked, so
            // createOperation cannot pick up a pool that is being stopped.
            for (Iterator<ExecutorKey> iterator = executorPools.values().iterator(); iterator.hasNext();) {
                ExecutorKey key = iterator.next();
                iterator.remove();
                try {
                    // shutdown lets tasks already submitted finish but rejects new ones, and it
                    // returns without waiting for them.
                    key.executor.shutdown();
                } catch (Exception ex) {
                    // ignore any error, there is nothing we can do except ignoring it
                }
            }
        }
    }

    /**
     * Registered status listeners also control expiry: while at least one is registered,
     * ExpiryCheckTask removes nothing.
     */
    public void addCBDataListener(CBDataListener<CBData> listener) {
        statusSupport.addCBDataListener(listener);
    }

    public void removeCBDataListener(CBDataListener<CBData> listener) {
        // Removal and the size check happen under the dispatcher's monitor, so the count tested is
        // the one left by this removal.
        synchronized (statusSupport) {
            statusSupport.removeCBDataListener(listener);

            if (statusSupport.listenerSize() == 0) {
                LOGGER.fine("No more listeners registered");
                try {
                    // When the last status listener leaves, a one-off check runs after 100 ms
                    // instead of waiting up to ten minutes for the periodic one.
                    expiryTimer.schedule(new ExpiryCheckTask(), 100l);
                } catch (IllegalStateException ex) {
                    // the timer has already been cancelled by release
                }
            }
        }
    }

    public void addPerformerResultListener(CBDataListener<PerformerBinding> listener) {
        performerResultSupport.addCBDataListener(listener);
    }

    public void removePerformerResultListener(CBDataListener<PerformerBinding> listener) {
        synchronized (performerResultSupport) {
            performerResultSupport.removeCBDataListener(listener);

            // ExpiryCheckTask only tests the status listener count, so this early check removes
            // operations only if no status listener is registered either.
            if (performerResultSupport.listenerSize() == 0) {
                LOGGER.fine("No more listeners registered");
                try {
                    expiryTimer.schedule(new ExpiryCheckTask(), 100l);
                } catch (IllegalStateException ex) {
                    // the timer has already been cancelled by release
                }
            }
        }
    }

    /**
     * Sets the {@code ConfigDescriptionManager} instance to be used for later provisioning of
     * supported matching configurations for objects and common matching configurations for a set
     * of objects.
     */
    public void setConfigDescriptionManager(final ConfigDescriptionManager manager) {
        // Must be set before any lookup, read, write or query, since every use dereferences it
        // without a null check.
        this.configDescriptionRegistry2 = manager;
    }

    /**
     * Sets the {@code PresetManager} instance to be used for later provisioning of
     * available presets.
     */
    public void setPresetStore(final PresetManager store) {
        // Must be set before any of the preset methods is called, since they dereference it
        // without a null check.
        this.presetStore = store;
    }

    /**
     * Looks up the {@code ConfigDescription} for the given name.
     */
    public ConfigDescription getConfigDescription(String gsd) {
        return configDescriptionRegistry2.findDescription(gsd);
    }

    public Set<ConfigurationSupport> getSupportedConfigurations(Collection<ConfigObject> objects) {
        return configDescriptionRegistry2.groupByConfigObject(objects);
    }

    public Set<ConfigDescription> getCommonSupportedConfigDescriptions(Collection<ConfigObject> parentObjs) {
        return configDescriptionRegistry2.findMatchingDescriptions(parentObjs);
    }

    /**
     * For each identity, reads its own description first and then each distinct sub-description
     * named by its implementation items; a failure for one identity becomes an error status with
     * index 100 and the loop goes on with the next.
     */
    public void readObjsData(Collection<ConfigIdentity> objs) {
        for (final ConfigIdentity identity : objs) {
            try {
                // If this throws, the sub-description reads for the same identity are skipped,
                // because the catch below covers the whole loop body.
                startRead(identity);

                // read all additional information, this may trigger reading from other config objects (subelements)
                for (ImplementationItem implItem : identity.configDescription.getImplementationItems()) {
                    ConfigDescription subDescr = getConfigDescription(implItem.configName);

                    // Unknown sub-descriptions (null) and the identity's own description are
                    // skipped, so the main description is never read twice.
                    if (subDescr != null && !subDescr.equals(identity.configDescription)) {
                        startRead(new ConfigIdentity(identity.configObject, subDescr));
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(t));

                ConfigStatus status = new ConfigStatus(identity, CBData.ActionType.ACTION_READ,
                        CBData.StatusCode2.STATUS_ERROR, 100, t);

                statusSupport.fireCBData(status);
            }
        }
    }

    /**
     * Returns as soon as the read is queued; its results and any success status arrive later
     * through the two performer listeners, and only failures are reported from here.
     */
    private void startRead(final ConfigIdentity identity) throws Exception {
        Operation2 operation = operations.findByIdentity(identity);

        if (operation == null) {
            operation = createOperation(identity);
        }

        // The refusal depends on the BUSY status code reported by the performer, not on the busy
        // flag; the current status is refired so callers still get an answer.
        if (operation.status != null && operation.status.getStatusCode() == CBData.StatusCode2.STATUS_BUSY) {
            statusSupport.fireCBData(operation.status);
            return;
        }

        final ConfigPerformer performer = operation.performer;
        // final copy of the operation for use in the Runnable
        final Operation2 finalOperation = operation;
        // The busy flag keeps ExpiryCheckTask from removing the operation while the task is queued
        // or running; the worker clears it in its finally block.
        operation.busy = true;
        operation.startTime = System.currentTimeMillis();

        operation.executorKey.executor.execute(new Runnable() {
            public void run() {
                try {
                    // Locking the performer serialises its reads and writes even when the executor
                    // runs several threads.
                    synchronized (performer) {
                        try {
                            performer.readData();

                        } catch (Throwable t) {
                            // A timeout anywhere in the cause chain becomes a fixed message token
                            // and skips the stack trace logging below.
                            if (ExceptionUtilities.isCausedBy(t, TimeoutException.class)) {
                                finalOperation.status = new ConfigStatus(identity,
                                        CBData.ActionType.ACTION_READ, CBData.StatusCode2.STATUS_ERROR, 100,
                                        "${CLMGMT_DEVICE_TIMEOUT}");

                            } else {
                                t.printStackTrace();
                                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(t));

                                // The code defaults to error but takes a ConfigException's own
                                // code if one is in the cause chain; the text is the first
                                // MessageTokenable's token, else the throwable itself, e.g. a
                                // wrapper around a ConfigException with code NOTE yields a NOTE
                                // status.
                                CBData.StatusCode2 stateType = CBData.StatusCode2.STATUS_ERROR;

                                Throwable confEx;
                                if ((confEx = ExceptionUtilities.findCause(t, ConfigException.class)) != null) {
                                    stateType = ConfigException.class.cast(confEx).getStatusCode();
                                }

                                Throwable msgEx;
                                if ((msgEx = ExceptionUtilities.findCause(t, MessageTokenable.class)) != null) {
                                    finalOperation.status = new ConfigStatus(identity,
                                        CBData.ActionType.ACTION_READ, stateType, 100,
                                        MessageTokenable.class.cast(msgEx).getMessageToken());
                                } else {
                                    finalOperation.status = new ConfigStatus(identity,
                                            CBData.ActionType.ACTION_READ, stateType, 100, t);
                                }
                            }

                            // Only failures are fired from here; a successful read reports its
                            // status through performer messages.
                            statusSupport.fireCBData(finalOperation.status);
                        }
                    }
                } finally {
                    // Clears busy even if the catch branch itself throws, for example from a
                    // listener during fireCBData.
                    finalOperation.busy = false;
                }
            }
        });
    }

    /**
     * Builds one write table from oldValues and shares it between every identity, then queues, per
     * identity, a conversion of both requests into model data, the write and a reload of the
     * written description.
     */
    public void writeObjsData(Collection<ConfigIdentity> objs, final ConfigRequest oldValues,
            final ConfigRequest newValues) {
        final ValueTable vt = buildValueTable(oldValues);

        for (final ConfigIdentity identity : objs) {
            try {
                Operation2 operation = operations.findByIdentity(identity);

                if (operation == null) {
                    operation = createOperation(identity);
                }

                // The write table is stored before the busy check, so even a refused write
                // replaces the table that later PerformerBinding events carry.
                operation.writeTable = vt;

                if (operation.status != null && operation.status.getStatusCode() == CBData.StatusCode2.STATUS_BUSY) {
                    statusSupport.fireCBData(operation.status);
                    // A busy identity is skipped with its current status refired, while the
                    // remaining identities are still written.
                    continue;
                }

                final ConfigPerformer performer = operation.performer;
                // final copy of the operation for use in the Runnable
                final Operation2 finalOperation = operation;
                operation.busy = true;
                operation.startTime = System.currentTimeMillis();

                operation.executorKey.executor.execute(new Runnable() {
                    public void run() {
                        try {
                            synchronized (performer) {
                                try {
                                    // Both requests go through this performer's own view-to-model
                                    // conversion, so each object may receive differently shaped
                                    // data.
                                    performer.writeData(performer.prepareViewDataToModel(oldValues),
                                            performer.prepareViewDataToModel(newValues));
                                    // Runs only if writeData returned normally; a failed write is
                                    // not followed by a reload.
                                    performer.reloadPropertyAfterWrite(identity.configDescription);
                                } catch (Throwable t) {
                                    if (ExceptionUtilities.isCausedBy(t, TimeoutException.class)) {
                                        finalOperation.status = new ConfigStatus(identity,
                                                CBData.ActionType.ACTION_WRITE,
                                                CBData.StatusCode2.STATUS_ERROR, 100, "${CLMGMT_DEVICE_TIMEOUT}");
                                    } else {
                                        Throwable ex;
                                        // A FileNotFoundException anywhere in the cause chain is
                                        // reported with its localized message and no stack trace
                                        // logging.
                                        if ((ex = ExceptionUtilities.findCause(t, FileNotFoundException.class)) != null) {
                                            finalOperation.status = new ConfigStatus(identity,
                                                    CBData.ActionType.ACTION_WRITE,
                                                    CBData.StatusCode2.STATUS_ERROR, 100, ex.getLocalizedMessage());
                                        } else {

                                            t.printStackTrace();
                                            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(t));

                                            CBData.StatusCode2 stateType = CBData.StatusCode2.STATUS_ERROR;

                                            Throwable confEx;
                                            if ((confEx = ExceptionUtilities.findCause(t, ConfigException.class)) != null) {
                                                stateType = ConfigException.class.cast(confEx).getStatusCode();
                                            }

                                            Throwable msgEx;
                                            if ((msgEx = ExceptionUtilities.findCause(t, MessageTokenable.class)) != null) {
                                                finalOperation.status = new ConfigStatus(identity,
                                                    CBData.ActionType.ACTION_WRITE, stateType, 100,
                                                    MessageTokenable.class.cast(msgEx).getMessageToken());
                                            } else {
                                                finalOperation.status = new ConfigStatus(identity,
                                                        CBData.ActionType.ACTION_WRITE, stateType, 100, t);
                                            }
                                        }
                                    }

                                    // On failure both the status and a PerformerBinding are fired
                                    // here; on success the binding comes from
                                    // performerStatusListener when the performer sends an
                                    // ACTION_WRITE message.
                                    statusSupport.fireCBData(finalOperation.status);

                                    performerResultSupport.fireCBData(
                                        new PerformerBinding(finalOperation.performer,
                                            finalOperation.writeTable,
                                            finalOperation.status.getAction(),
                                            finalOperation.status));
                                }
                            }

                        } finally {
                            finalOperation.busy = false;
                        }
                    }
                });

            } catch (Throwable t) {
                // Catches failures before submission, such as a missing implementation description
                // in createOperation, and reports them as write errors with index 100.
                t.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(t));

                ConfigStatus status = new ConfigStatus(identity, CBData.ActionType.ACTION_WRITE,
                        CBData.StatusCode2.STATUS_ERROR, 100, t);

                statusSupport.fireCBData(status);
            }
        }    // for objs
    }

    /**
     * @return the current value table instance for a given {@code ConfigIdentity}.
     */
    public ValueTable getObjValueTable(final ConfigIdentity identity) {
        // Wraps the identity in a one-element collection and reuses getObjValueEntries; the result
        // is null when the identity has no operation or no table yet.
        Collection<ConfigIdentity> objs = new ArrayList<ConfigIdentity>();
        objs.add(identity);

        // The loop returns on its first pass, so at most one table is taken.
        for (ObjectValues cfTuple : getObjValueEntries(objs)) {
            return cfTuple.valueTable;
        }

        return null;
    }

    /**
     * Identities without an operation or without a cached table are skipped, so the returned set
     * can hold fewer entries than the input; each table is read under its operation's lock.
     */
    public ArraySet<ObjectValues> getObjValueEntries(Collection<ConfigIdentity> objs) {
        ArraySet<ObjectValues> values = new ArraySet<ObjectValues>();

        for (ConfigIdentity indentity : objs) {
            Operation2 operation = operations.findByIdentity(indentity);

            if (operation == null) {
                continue;
            }

            synchronized (operation) {
                try {
                    ValueTable vt = operation.valueTable;

                    if (vt != null) {
                        values.add(new ObjectValues(indentity, vt));
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                    LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(t));

                    // A failure while collecting is stored as the operation's read error status
                    // and fired, and the loop continues with the next identity.
                    ConfigStatus status = new ConfigStatus(indentity, CBData.ActionType.ACTION_READ,
                            CBData.StatusCode2.STATUS_ERROR, 100, t);

                    operation.status = status;

                    statusSupport.fireCBData(status);
                }
            }
        }

        return values;
    }

    /**
     * Computes the ordered intersection of the cached tables and then marks every object that has
     * rows outside it.
     */
    public ConfigRequest getOrderedIntersectionData(ConfigDescription configDescr,
            Collection<ConfigObject> parentObjs) {
        // The calculator is keyed by description type, so all descriptions of one type share it.
        DataCalculator config = resultCache.get(configDescr.type);

        if (config == null) {
            synchronized (resultCache) {
                config = IntersectionCalculatorFactory.create(configDescr);
                resultCache.put(configDescr.type, config);
            }
        }

        Collection<ConfigIdentity> ids = new ArrayList<ConfigIdentity>();

        for (ConfigObject parentObj : parentObjs) {
            ids.add(new ConfigIdentity(parentObj, configDescr));
        }

        // Only tables already cached by earlier reads take part; objects that were never read
        // contribute nothing.
        Set<ObjectValues> objValuesSet = getObjValueEntries(ids);
        ConfigRequest intersectionSet = config.calculateOrderedIntersection(objValuesSet);

        // objects with rows outside the intersection get a note status and are dropped from the set
        for (Iterator<ObjectValues> it = objValuesSet.iterator(); it.hasNext();) {
            ObjectValues objValue = it.next();

            // For example, an object with rows r1 and r2 against an intersection holding only r1
            // gets one NOTE status with action GET and index 0; the break stops after the first
            // missing row so each object is flagged once.
            for (ValueRow row : objValue.valueTable.getRows()) {
                if (!intersectionSet.containsRow(row)) {
                    Operation2 intersectionOperation = operations.findByIdentity(objValue.identity);

                    ConfigStatus intersectionStatus = new ConfigStatus(objValue.identity,
                            CBData.ActionType.ACTION_GET, CBData.StatusCode2.STATUS_NOTE, 0,
                            "${CLMGMT_FIXTABLE_OBJ_HAS_MORE_ENTRIES}");

                    intersectionOperation.status = intersectionStatus;
                    statusSupport.fireCBData(intersectionStatus);

                    // Removal only changes this local set, which is not returned; the intersection
                    // was computed before it.
                    it.remove();

                    break;
                }
            }
        }

        return intersectionSet;
    }

    /**
     * Same as the ordered variant but through calculateIntersection, and it sets no notes for
     * objects with extra rows.
     */
    public ConfigRequest getIntersectionData(ConfigDescription configDescr, Collection<ConfigObject> parentObjs) {
        DataCalculator config = resultCache.get(configDescr.type);

        if (config == null) {
            synchronized (resultCache) {
                config = IntersectionCalculatorFactory.create(configDescr);
                resultCache.put(configDescr.type, config);
            }
        }

        Collection<ConfigIdentity> ids = new ArrayList<ConfigIdentity>();

        for (ConfigObject parentObj : parentObjs) {
            ids.add(new ConfigIdentity(parentObj, configDescr));
        }

        return config.calculateIntersection(getObjValueEntries(ids));
    }

    /**
     * Calculates the union of the values of all given {@code ConfigObject} entries for the given
     * {@code ConfigDescription}.
     */
    public ConfigRequest getUnionData(ConfigDescription configDescr, Collection<ConfigObject> parentObjs) {
        // Uses the same lazily created calculator per type and the same cached tables as the
        // intersection queries, combined through calculateUnion.
        DataCalculator config = resultCache.get(configDescr.type);

        if (config == null) {
            synchronized (resultCache) {
                config = IntersectionCalculatorFactory.create(configDescr);
                resultCache.put(configDescr.type, config);
            }
        }

        Collection<ConfigIdentity> ids = new ArrayList<ConfigIdentity>();

        for (ConfigObject parentObj : parentObjs) {
            ids.add(new ConfigIdentity(parentObj, configDescr));
        }

        return config.calculateUnion(getObjValueEntries(ids));
    }

    /**
     * Calculates the intersection of the given objects' values together with the value table of
     * {@code targetObj}.
     */
    public ConfigRequest getObjDataWithIntersectionInstances(ConfigDescription configDescr,
            Collection<ConfigObject> parentObjs, ConfigObject targetObj) {
        DataCalculator config = resultCache.get(configDescr.type);

        if (config == null) {
            synchronized (resultCache) {
                config = IntersectionCalculatorFactory.create(configDescr);
                resultCache.put(configDescr.type, config);
            }
        }

        Collection<ConfigIdentity> ids = new ArrayList<ConfigIdentity>();

        for (ConfigObject parentObj : parentObjs) {
            ids.add(new ConfigIdentity(parentObj, configDescr));
        }

        // The target's table comes from getObjValueTable and is null when the target has no
        // operation or no cached table.
        return config.calculateIntersectionWithInstances(getObjValueEntries(ids),
                getObjValueTable(new ConfigIdentity(targetObj, configDescr)));
    }

    /**
     * Calculates the ordered intersection of the given objects' values together with the value table of
     * {@code targetObj}.
     */
    public ConfigRequest getObjDataWithOrderedIntersectionInstances(ConfigDescription configDescr,
            Collection<ConfigObject> parentObjs, ConfigObject targetObj) {
        DataCalculator config = resultCache.get(configDescr.type);

        if (config == null) {
            synchronized (resultCache) {
                config = IntersectionCalculatorFactory.create(configDescr);
                resultCache.put(configDescr.type, config);
            }
        }

        Collection<ConfigIdentity> ids = new ArrayList<ConfigIdentity>();

        for (ConfigObject parentObj : parentObjs) {
            ids.add(new ConfigIdentity(parentObj, configDescr));
        }

        // As in the unordered variant, the target table may be null if the target was never read.
        return config.calculateOrderedIntersectionWithInstances(getObjValueEntries(ids),
                getObjValueTable(new ConfigIdentity(targetObj, configDescr)));
    }

    /**
     * Collects the current status of each identity; identities without an operation get a NEW/IDLE
     * placeholder and no operation is created for them.
     */
    public Set<? extends CBData> getObjsConfigStatus(Collection<ConfigIdentity> objs) {
        Set<CBData> statuses = new ArraySet<CBData>();

        for (final ConfigIdentity identity : objs) {
            Operation2 operation = operations.findByIdentity(identity);

            if (operation != null) {
                synchronized (operation) {
                    // Read under the operation lock, so the listeners' status replacement is never
                    // seen half done.
                    statuses.add(operation.status);
                }
            } else {
                statuses.add(new ConfigStatus(identity,
                        CBData.ActionType.ACTION_IDLE, CBData.StatusCode2.STATUS_NEW, 0, "no config status available"));
            }
        }

        return statuses;
    }

    /**
     * @return the presets provided by the {@code PresetManager} for the given pattern
     */
    public Set<Preset> getPresets(String pattern) {
        // Delegates to the preset store set through setPresetStore.
        return presetStore.getPresetsOfType(pattern);
    }

    /**
     * Deletes a presets based on the information given by the {@code Preset} instance.
     */
    public void deletePreset(Preset template) {
        presetStore.deletePreset(template);
    }

    /**
     * Write presets based on the information given by the {@code Preset} instance.
     */
    public void writePreset(Preset template) {
        presetStore.savePreset(template);
    }

    /**
     * Internal operation to create an instance of an operation.
     */
    private Operation2 createOperation(ConfigIdentity identity) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, ImplDescriptionNotFound {
        // Looks up again before creating: a performer is built from the implementation
        // description, bound to the object, given both listeners and a shared executor,
        // registered, and finally given a NEW/IDLE status.
        Operation2 operation = operations.findByIdentity(identity);

        if (operation == null) {
            ImplementationDescription implDecr = configDescriptionRegistry2.findImplementDescription(identity);

            if (implDecr != null) {
                ConfigPerformer performer = PerformerFactory.create(implDecr);
                performer.setConfigObj(identity.configObject);

                // these are the listeners, which will finally update the status
                performer.addPerformerStatusCBListener(performerStatusListener);
                // Both listeners are attached before the operation is registered; a callback that
                // arrives in between finds no operation for its context.
                performer.addPerformerResultCBListener(performerResultListener);

                // check for any available excutor services
                ExecutorKey executorKey = new ExecutorKey(implDecr.executorType, implDecr.threadCount);
                // Choosing the executor and registering the operation happen under the registry
                // lock that ExpiryCheckTask also holds, in the same order operations then
                // executorPools, so the task can never see a freshly chosen pool as unused.
                synchronized (operations) {
                    ExecutorKey inUseKey;
                    synchronized (executorPools) {
                        inUseKey = executorPools.get(executorKey);

                        if (inUseKey == null) {
                            // The executor is created only for a key not yet registered; an equal
                            // key found in the map is reused and this new key is dropped without
                            // an executor.
                            executorKey.getExecutor();

                            executorPools.put(executorKey, executorKey);

                            inUseKey = executorKey;
                        }
                    }

                    operation = new Operation2(identity, performer, inUseKey);

                    operations.add(operation);
                }

                // Set after registration and outside the lock; until then the status is null,
                // which the busy checks in startRead and writeObjsData allow for.
                operation.status = new ConfigStatus(identity, CBData.ActionType.ACTION_IDLE,
                        CBData.StatusCode2.STATUS_NEW, 0, "no config status available");

            } else {
                // Thrown to startRead or writeObjsData, whose loops turn it into an error status
                // for this identity.
                throw new ImplDescriptionNotFound("no ImplementDescription found for object "
                        + identity.configObject.name + " with configuration " + identity.configDescription.name);
            }
        }

        return operation;
    }

    /**
     * Internal helper to create the {@code ValueTable} instance from a given {@code ConfigRequest} instance.
     */
    private ValueTable buildValueTable(ConfigRequest req) {
        // Makes one row per item across all common data, each holding a single entry with empty
        // strings for its last two fields; two CommonData with 2 and 1 items give 3 rows.
        ValueTable vt = ValueFactory.ResultFactory.createValueTable();

        for (CommonData data : req.getCommonData()) {
            for (ConfigItem item : data.getItems()) {
                ValueRow row = ValueFactory.ResultFactory.createValueRow();
                vt.addRow(row);
                row.put(new ConfigValueEntry(item.name, item.value, item.type, "", ""));
            }
        }

        return vt;
    }

    @Override
    public Set getObjsValues(Collection objects) {
        // The raw collection is passed on unchecked to getObjValueEntries, so its elements must be
        // ConfigIdentity instances.
        return getObjValueEntries(objects);
    }

    /**
     * Acts only while no status listener is registered: it removes every operation that is not
     * busy, releasing its performer, and then shuts down each executor that no remaining operation
     * uses; startTime is not consulted.
     */
    class ExpiryCheckTask extends TimerTask {

        public void run() {
            try {
                if (statusSupport.listenerSize() == 0) {
                    synchronized (operations) {

                        LOGGER.fine("Checking for expired resources");

                        // values returns a copy, so removing operations while looping over it is
                        // allowed.
                        for (Operation2 operation : operations.values()) {
                            try {
                                // Busy operations stay registered and keep their executor in use.
                                if (operation.busy) {
                                    continue;
                                }

                                if (LOGGER.isLoggable(Level.FINE)) {
                                    LOGGER.fine("Operation " + operation.identity + " expired, removing it");
                                }

                                operations.remove(operation);
                            } catch (Exception ex) {
                                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                            }
                        }

                        synchronized (executorPools) {
                        for (Iterator<ExecutorKey> it = executorPools.keySet().iterator(); it.hasNext();) {
                            try {
                                ExecutorKey key = it.next();

                                boolean isInUse = false;

                                // The registry's iterator is live, which is allowed here because
                                // the registry lock is already held from the synchronized
                                // (operations) block above.
                                for (Iterator<Operation2> opsIt = operations.iterator(); opsIt.hasNext();) {
                                    Operation2 operation = opsIt.next();
                                    // Keys in operations are the same instances stored in
                                    // executorPools, and the comparison uses ExecutorKey.equals.
                                    if (operation.executorKey.equals(key)) {
                                        isInUse = true;
                                    }
                                }

                                if (!isInUse) {
                                    if (LOGGER.isLoggable(Level.FINE)) {
                                        LOGGER.fine("ExecutorServiceType " + key.getExecutorDescription() +
                                                " expired, removing it");
                                    }

                                    it.remove();
                                    // Removed from the map before shutdown so that no later
                                    // operation can be given a stopped pool.
                                    key.executor.shutdown();
                                }

                            } catch (Exception ex) {
                                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                            }
                        }
                        }
                    }
                }

            } catch (Exception ex) {
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

    }

    /**
     * Per-identity state; listeners and readers change status and the tables under the object's
     * own monitor, while busy is set by the submitting thread and cleared by the worker.
     */
    class Operation2 {

        final ConfigIdentity identity;
        final ConfigPerformer performer;

        CBData status;
        ValueTable valueTable;
        ValueTable writeTable;
        final ExecutorKey executorKey;

        boolean busy = false;
        /**
         * Stays -1 until the first read or write is submitted.
         */
        long startTime = -1;

        Operation2(ConfigIdentity entity, ConfigPerformer performer, ExecutorKey executorKey) {
            this.identity = entity;
            this.performer = performer;
            this.executorKey = executorKey;

            // The checks run after the final fields are assigned, but an argument that fails them
            // still makes construction fail.
            if (this.identity == null) {
                throw new IllegalArgumentException("ConfigIdentity must not be null");
            }

            if (this.performer == null) {
                throw new IllegalArgumentException("ConfigPerformer must not be null");
            }

            if (this.executorKey == null) {
                throw new IllegalArgumentException("ExecutorService must not be null");
            }
        }
    }

    /**
     * Keeps two maps in step, by identity and by performer; every method is synchronized on the
     * registry, the same monitor that other code takes with synchronized (operations).
     */
    class OperationRegistry implements Releasable, Iterable<Operation2>  {

        private final Map<ConfigIdentity, Operation2> operationsByIdentity = new HashMap<ConfigIdentity, Operation2>();
        private final Map<ConfigPerformer, Operation2> operationsByPerformer = new HashMap<ConfigPerformer, Operation2>();

        synchronized Operation2 findByIdentity(final ConfigIdentity identity) {
            return operationsByIdentity.get(identity);
        }

        synchronized Operation2 findByPerformer(final ConfigPerformer performer) {
            return operationsByPerformer.get(performer);
        }

        synchronized void add(final Operation2 operation) {
            operationsByIdentity.put(operation.identity, operation);
            operationsByPerformer.put(operation.performer, operation);
        }

        /**
         * Releases the performer found through the performer map and then removes the operation
         * from both maps; it returns null and releases nothing when the performer is not
         * registered.
         */
        synchronized Operation2 remove(final Operation2 operation) {
            final Operation2 found = findByPerformer(operation.performer);

            if (found != null) {
                found.performer.release(ReleaseContext.NORMAL);
            }

            operationsByIdentity.remove(operation.identity);
            operationsByPerformer.remove(operation.performer);

            return found;
        }

        /**
         * Returns a snapshot copy, so callers may remove operations while iterating it.
         */
        public synchronized Collection<Operation2> values() {
            return new ArrayList<Operation2>(operationsByIdentity.values());
        }

   /**
    * Releases every registered performer with the given context before both maps are cleared.
    */
   public synchronized void release(final ReleaseContext ctx) {
            for (ConfigPerformer performer : operationsByPerformer.keySet()) {
                performer.release(ctx);
            }

            operationsByIdentity.clear();
            operationsByPerformer.clear();
        }

   /**
    * Returns a live iterator over the identity map, so the caller must hold the registry lock
    * while iterating.
    */
   public synchronized Iterator<Operation2> iterator() {
        return operationsByIdentity.values().iterator();
    }
    }

    /**
     * Identifies executor settings and owns the lazily created ExecutorService; the same instance
     * serves as map key and map value in executorPools.
     */
    class ExecutorKey {

            ImplementationDescription.ExecutorType implementationType;
            /**
             * Kept when the description's thread count string cannot be parsed.
             */
            int threadCount = 10; // default number

            private ExecutorService executor;
            private String executorDescription;

            public ExecutorKey(ImplementationDescription.ExecutorType executorType, String threadCount) {
                this.implementationType = executorType;

                try {
                    // For example "8" gives 8, while "" and "x8" keep 10; only a non-empty bad
                    // string is logged.
                    this.threadCount = Integer.parseInt(threadCount);
                } catch (NumberFormatException ex) {
                    // do nothing, we can handle this
                    if (threadCount.length() > 0) {
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            }

            /**
             * Creates the executor once and returns the same one afterwards; the named fixed types
             * use their own sizes, and the default branch, which includes FixedThreaded, uses
             * threadCount, e.g. "8" gives newFixedThreadPool(8), while 0 or less makes
             * newFixedThreadPool throw IllegalArgumentException.
             */
            ExecutorService getExecutor() {
                if (executor == null) {
                    switch (implementationType) {
                        case FixedLowThreaded:
                            LOGGER.fine("Creating newFixedThreadPool(5) using max. 5 threads");
                            executorDescription = "newFixedThreadPool(5)";
                            executor = Executors.newFixedThreadPool(5);
                            break;
                        case FixedMedThreaded:
                            LOGGER.fine("Creating newFixedThreadPool(50) using max. 50 threads");
                            executorDescription = "newFixedThreadPool(50)";
                            executor = Executors.newFixedThreadPool(50);
                            break;
                        case FixedHighThreaded:
                            LOGGER.fine("Creating newFixedThreadPool(500) using max. 500 threads");
                            executorDescription = "newFixedThreadPool(500)";
                            executor = Executors.newFixedThreadPool(500);
                            break;
                        case SequentialThreaded:
                        case SequentialLowThreaded:
                        case SequentialMedThreaded:
                        case SequentialHighThreaded:
                        // All sequential types and MultiThreaded share the cached-pool mapping,
                        // which has no thread limit.
                        case MultiThreaded:
                            LOGGER.fine("Creating newCachedThreadPool using unlimited number of threads");
                            executorDescription = "newCachedThreadPool";
                            executor = Executors.newCachedThreadPool();
                            break;
                        case SingleThreaded:
                            LOGGER.fine("Creating newSingleThreadExecutor using 1 thread");
                            executorDescription = "newSingleThreadExecutor";
                            executor = Executors.newSingleThreadExecutor();
                            break;
                        default:
                            LOGGER.fine("Creating newFixedThreadPool(" + threadCount + ") using max. " + threadCount +
                                    " threads");
                            executorDescription = "newFixedThreadPool(" + threadCount + ")";
                            executor = Executors.newFixedThreadPool(threadCount);
                            break;
                    }
                }

                return executor;
            }

            String getExecutorDescription() {
                // Forces executor creation so the description string is set.
                getExecutor();

                return executorDescription;
            }

            /**
             * Keys match on executor type alone except for FixedThreaded, where the thread count
             * must also match, in step with hashCode; two FixedLowThreaded keys with "5" and "20"
             * share a pool, two FixedThreaded keys with them do not.
             */
            public boolean equals(Object obj) {
                if (obj == null) {
                    return false;
                }

                if (getClass() != obj.getClass()) {
                    return false;
                }

                final ExecutorKey other = (ExecutorKey) obj;

                if (!this.implementationType.equals(other.implementationType)) {
                    return false;
                }

                if (this.implementationType.equals(ImplementationDescription.ExecutorType.FixedThreaded)) {
                    if (this.threadCount != other.threadCount) {
                        return false;
                    }
                }

                return true;
            }

            public int hashCode() {
                // For FixedThreaded the value is 23 * (23 * 3 + typeHash) + threadCount, which is
                // 1587 + 23 * typeHash + threadCount; for example, typeHash 100 and threadCount 10
                // give 1587 + 2300 + 10 = 3897. Other types leave out threadCount, as equals does.
                int hash = 3;
                hash = 23 * hash + (this.implementationType != null ? this.implementationType.hashCode() : 0);
                if (ImplementationDescription.ExecutorType.FixedThreaded.equals(this.implementationType)) {
                    hash = 23 * hash + this.threadCount;
                }
                return hash;
            }
    }

}
