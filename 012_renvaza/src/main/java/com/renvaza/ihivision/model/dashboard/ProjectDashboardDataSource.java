/*
 * Runs periodic dashboard updates for subscribed clients. Subscribe schedules one timer task per
 * client id that fires at once and then every second, and each run resolves the requested keys
 * through the resolver registered for their key type, then hands a copy of the values to every
 * registered listener. Clients that subscribe with updateOnChange keep a snapshot of their last
 * response in previousValues, so later runs notify only when a value changed, appeared or
 * vanished; the other clients are notified on every run. The resolver map is built once in the
 * constructor and shared by all tasks, and unsubscribe cancels a client's task and drops its
 * snapshot.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetCB;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardDataSource;
import hmi.dashboard.model.DashboardDataSourceListener;
import hmi.dashboard.model.DashboardValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

public class ProjectDashboardDataSource implements DashboardDataSource {
    
    /**
     * CB-data listeners
     */
    private final Set<DashboardDataSourceListener> listeners = Collections
            .synchronizedSet(new ArraySet<DashboardDataSourceListener>());
    
    /**
     * Timer running the notification tasks and synchronized map of
     * active clients mapped to their timer task
     */
    private Timer timer = new Timer();
    /**
     * Client id to its currently scheduled task; subscribe walks it to rebuild every task on a
     * fresh Timer, and unsubscribe removes from it to find the task to cancel.
     */
    private final Map<String, DataSourceTimerTask> tasksById = Collections
            .synchronizedMap(new HashMap<String, DataSourceTimerTask>());
    /**
     * Client id to a copy of its last key-value response; run writes it only for updateOnChange
     * clients and compares against it, and unsubscribe drops the entry.
     */
    private final Map<String, DashboardDataSet> previousValues = new HashMap<String, DashboardDataSet>();
    
    /**
     * Resolvers for data keys
     */
    @SuppressWarnings("rawtypes")
    private final Map<DashboardDataKey.KeyType, AbstractProjectDashboardDataKeyResolver> resolvers = new HashMap<DashboardDataKey.KeyType, AbstractProjectDashboardDataKeyResolver>();

    /**
     * Registers one resolver per key type; run looks resolvers up by key.type, so a key type left
     * out here simply produces no value rather than an error.
     */
    @SuppressWarnings("rawtypes")
    public ProjectDashboardDataSource() {
        // initialize data key resolvers
        this.resolvers.put(DashboardDataKey.KeyType.ConfSigChangeCount,
                           new ConfSigChangeCountResolver());
        this.resolvers.put(DashboardDataKey.KeyType.ConfSigUnconfiguredCount,
                           new ConfSigUnconfiguredResolver());
        this.resolvers.put(DashboardDataKey.KeyType.ConfiguredPollingOperationsPerMinute,
                           new ConfiguredPollingOperationsPerMinuteResolver());
        // ConnectionEndLabel and ConnectionStartLabel both use ConnectionStartEndLabelResolver,
        // each with its own instance; resolveValue receives the whole key, type included.
        this.resolvers.put(DashboardDataKey.KeyType.ConnectionEndLabel,
                           new ConnectionStartEndLabelResolver());
        this.resolvers.put(DashboardDataKey.KeyType.ConnectionLabel,
                           new ConnectionLabelResolver());
        this.resolvers.put(DashboardDataKey.KeyType.ConnectionStartLabel,
                           new ConnectionStartEndLabelResolver());
        this.resolvers.put(DashboardDataKey.KeyType.ConnectionStatus,
                           new ConnectionStatusResolver());
        this.resolvers.put(DashboardDataKey.KeyType.ConnectionStatusCount,
                           new ConnectionStatusCountResolver());
        this.resolvers.put(DashboardDataKey.KeyType.DeviceStatusCount,
                           new DeviceStatusCountResolver());
        this.resolvers.put(DashboardDataKey.KeyType.GuiContainerDescription,
                           new GuiContainerDescriptionResolver());
        // InLoad and OutLoad likewise get separate InOutLoadResolver instances of one class.
        this.resolvers.put(DashboardDataKey.KeyType.InLoad, new InOutLoadResolver());
        this.resolvers.put(DashboardDataKey.KeyType.KernelUptime, new KernelUptimeResolver());
        this.resolvers.put(DashboardDataKey.KeyType.LinkStatus, new LinkStatusResolver());
        this.resolvers.put(DashboardDataKey.KeyType.MemoryUsage, new MemoryUsageResolver());
        this.resolvers.put(DashboardDataKey.KeyType.MovingAveragePingResponseTime,
                           new MovingAverageResponseTimeResolver());
        this.resolvers.put(DashboardDataKey.KeyType.NumberOfDevices, new NumberOfDevicesResolver());
        this.resolvers.put(DashboardDataKey.KeyType.NumberOfUnacknowledgedErrors,
                           new NumberOfUnacknowledgedErrorsResolver());
        this.resolvers.put(DashboardDataKey.KeyType.NumberOfUnacknowledgedWarnings,
                           new NumberOfUnacknowledgedWarningsResolver());
        this.resolvers.put(DashboardDataKey.KeyType.NumberOfUnmanagedDevices,
                           new NumberOfUnmanagedDevicesResolver());
        this.resolvers.put(DashboardDataKey.KeyType.NumericPropertyValue,
                           new NumericPropertyValueResolver());
        this.resolvers.put(DashboardDataKey.KeyType.OutLoad, new InOutLoadResolver());
        this.resolvers.put(DashboardDataKey.KeyType.PollingOperationsDropped,
                           new PollingOperationsDroppedResolver());
        this.resolvers.put(DashboardDataKey.KeyType.PollingOperationsLastMinute,
                           new PollingOperationsLastMinuteResolver());
        this.resolvers
                .put(DashboardDataKey.KeyType.RogueDeviceCount, new RogueDeviceCountResolver());
        this.resolvers.put(DashboardDataKey.KeyType.RogueDeviceDetectionActive,
                           new RogueDeviceDetectionActiveResolver());
        this.resolvers.put(DashboardDataKey.KeyType.SecurityIssuesDeviceCount,
                           new SecurityIssuesDeviceCountResolver());
        this.resolvers.put(DashboardDataKey.KeyType.Top10ResponseTime,
                           new Top10MovingAverageResponseTimeResolver());
        // The two class 0 counts use the same resolver class and differ only in the constructor
        // flag, false or true.
        this.resolvers.put(DashboardDataKey.KeyType.PoeClass0DetectedCount,
                           new PoeClass0DetectionResolver(false));
        this.resolvers.put(DashboardDataKey.KeyType.PoeClass0DetectionOffCount,
                           new PoeClass0DetectionResolver(true));
        this.resolvers.put(DashboardDataKey.KeyType.PoeThresholdExceededDeviceCount,
                           new PoeThresholdExceededResolver(
                                   PoeThresholdExceededResolver.Level.Device, false));
        this.resolvers.put(DashboardDataKey.KeyType.PoeThresholdExceededModuleCount,
                           new PoeThresholdExceededResolver(
                                   PoeThresholdExceededResolver.Level.Module, false));
        this.resolvers.put(DashboardDataKey.KeyType.PoeThresholdExceededPortCount,
                           new PoeThresholdExceededResolver(
                                   PoeThresholdExceededResolver.Level.Port, false));
        // The three Off counts reuse the device, module and port levels of the counts above, with
        // the second argument set to true.
        this.resolvers.put(DashboardDataKey.KeyType.PoeThresholdExceededDeviceOffCount,
                           new PoeThresholdExceededResolver(
                                   PoeThresholdExceededResolver.Level.Device, true));
        this.resolvers.put(DashboardDataKey.KeyType.PoeThresholdExceededModuleOffCount,
                           new PoeThresholdExceededResolver(
                                   PoeThresholdExceededResolver.Level.Module, true));
        this.resolvers.put(DashboardDataKey.KeyType.PoeThresholdExceededPortOffCount,
                           new PoeThresholdExceededResolver(
                                   PoeThresholdExceededResolver.Level.Port, true));
        this.resolvers.put(DashboardDataKey.KeyType.TsnData,
                           new TsnConfigurationResolver());
        this.resolvers.put(DashboardDataKey.KeyType.ObjectLabel, new ObjectLabelResolver());
    }

    /**
     * Synchronized with unsubscribe so the timer swap and the tasksById updates do not interleave.
     * The new task is put into tasksById only after scheduling, so the rebuild loop in the catch
     * never schedules it a second time.
     */
    @Override
    public synchronized void subscribe(String id, DashboardDataSet request, boolean updateOnChange) {
        DataSourceTimerTask task = new DataSourceTimerTask(request, id, updateOnChange);
        try {
            // Delay 0 and period 1000 ms: the first update runs at once, and later ones follow
            // every second with fixed delay.
            this.timer.schedule(task, 0, 1000); // run every second
        }
        catch( IllegalStateException ex ) {
            // timer was cancelled: recreate it and reschedule all tasks
            this.timer = new Timer();
            // Timer.schedule throws IllegalStateException once the Timer is cancelled or its
            // thread has ended, and a TimerTask cannot be scheduled twice. So each existing task
            // is replaced by a fresh copy with the same request, id and flag, and the map entry is
            // overwritten in place; previousValues is left alone, so change detection carries
            // over.
            for( Map.Entry<String, DataSourceTimerTask> entry : this.tasksById.entrySet() ) {
                final DataSourceTimerTask old = entry.getValue();
                final DataSourceTimerTask renewed = new DataSourceTimerTask(old.request, old.id,
                        old.updateOnChange);
                entry.setValue(renewed);
                this.timer.schedule(renewed, 0, 1000);
            }
            this.timer.schedule(task, 0, 1000); // run every second
        }
        this.tasksById.put(id, task);
    }

    @Override
    public synchronized void unsubscribe(String id) {
        // An unknown id is harmless: remove returns null and nothing is cancelled. Dropping the
        // snapshot means a later subscribe with the same id starts with a full first notification.
        final DataSourceTimerTask task = this.tasksById.remove(id);
        this.previousValues.remove(id);
        if( task != null ) {
            // Cancel stops future runs of this task only; the shared Timer keeps serving the other
            // clients.
            task.cancel();
        }
    }

    @Override
    public void addCBDataListener(CBDataListener<DashboardDataSetCB> listener) {
        // Class.cast throws ClassCastException when the listener is not a
        // DashboardDataSourceListener, so only that subtype can be registered.
        this.listeners.add(DashboardDataSourceListener.class.cast(listener));
    }

    @Override
    public void removeCBDataListener(CBDataListener<DashboardDataSetCB> listener) {
        // Uses the same cast, so removing a listener of another type throws rather than returning
        // quietly.
        this.listeners.remove(DashboardDataSourceListener.class.cast(listener));
    }

    @Override
    public void release(ReleaseContext context) {
        // Only the listeners are dropped; subscribed tasks stay scheduled and keep resolving every
        // second, with no one to notify, until unsubscribe cancels them.
        this.listeners.clear();
    }

    /**
     * Notification task for single client request.
     */
    private class DataSourceTimerTask extends TimerTask {

        /**
         * These are kept as fields because subscribe reads them to build an identical replacement
         * task on a new Timer.
         */
        final DashboardDataSet request;
        final String id;
        final boolean updateOnChange;

        /**
         * Constructor
         * 
         * @param request the request being handled
         * @param id the ID of the client that sent the request
         * @param updateOnChange if true, notifies the client <b>only</b> when the resolved data changes,
         *        otherwise, it notifies the client every second
         */
        DataSourceTimerTask(final DashboardDataSet request, final String id,
            final boolean updateOnChange) {
            this.request = request;
            this.id = id;
            this.updateOnChange = updateOnChange;
        }

        public String getId() {
            return this.id;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            // A null request gives a task that stays scheduled but does nothing each second.
            if( this.request == null ) {
                // no update
                return;
            }
            // The request object doubles as the response container, so the last run's values are
            // cleared before refilling; a key whose resolver now yields null thus drops out of the
            // response.
            request.clearResponseData();
            boolean updateRequired = false;
            DashboardDataSet previousDataSet = null;

            // prepare resolvers
            for( final AbstractProjectDashboardDataKeyResolver resolver : resolvers.values() ) {
                // Every registered resolver is prepared, not only those this request uses; the
                // resolvers are shared by all tasks, which the single Timer thread runs one after
                // another.
                resolver.prepareForRequest();
            }

            // key-value format request?
            if( DashboardDataSetKeyValue.class.isInstance(this.request) ) {
                // This branch is the only place where values are resolved and updateRequired can
                // turn true; for any other DashboardDataSet nothing is sent, and an updateOnChange
                // client gets a null snapshot.
                final DashboardDataSetKeyValue response = (DashboardDataSetKeyValue) this.request;

                // fill the response
                for( final DashboardDataKey key : this.request.getRequestKeys() ) {
                    // Keys with no registered resolver are skipped silently and stay absent from
                    // the response.
                    final AbstractProjectDashboardDataKeyResolver resolver = resolvers.get(key.type);
                    if( resolver != null ) {
                        final Lock lock = HiVisionModel.instance().getProject().getLock().readLock();
                        try {
                            // A null result leaves the key out; a throw is printed to standard
                            // error and the loop moves on, so one failing key does not stop the
                            // others.
                            final DashboardValue value = resolver.resolveValue(key);
                            if( value != null ) {
                                response.addResponseValue(key, value);
                            }
                        }
                        catch( final Throwable t ) {
                            t.printStackTrace(System.err);
                        }
                        finally {
                            // The unlock runs in finally whether the resolver returned or threw.
                            lock.unlock();
                        }
                    }
                }
                // Without updateOnChange no snapshot is ever stored, so this lookup gives null and
                // every run notifies, once a second.
                DashboardDataSetKeyValue previousResponse = (DashboardDataSetKeyValue) previousValues
                        .get(this.id);
                // For example, with updateOnChange the first run has no snapshot and notifies; a
                // later run whose values all equal the snapshot and that lost no key sends
                // nothing.
                if( previousResponse != null ) {
                    // check for any changes
                    for( final DashboardDataKey key : response.getResponseDataKeys() ) {
                        final DashboardValue currentValue = response.getResponseValue(key);
                        final DashboardValue previousValue = previousResponse.getResponseValue(key);
                        // A key that is new since the last run has no previous value to match, and
                        // any key whose DashboardValue is not equal to the stored one counts as a
                        // change.
                        if( !currentValue.equals(previousValue) ) {
                            // data changed
                            updateRequired = true;
                            break;
                        }
                    }
                    if( !updateRequired ) {
                        // The first loop cannot see keys that vanished, e.g. a resolver returning
                        // null this run, so the previous keys are checked for a missing current
                        // value.
                        for( final DashboardDataKey key : previousResponse.getResponseDataKeys() ) {
                            if( response.getResponseValue(key) == null ) {
                                // value disappeared
                                updateRequired = true;
                                break;
                            }
                        }
                    }
                } else {
                    // no previous data
                    updateRequired = true;
                }
                // The snapshot is built as a separate set because the request itself is cleared
                // and refilled on the next run; it holds the same value objects under the same
                // keys.
                previousResponse = new DashboardDataSetKeyValue(response.getConfigData());
                for( final DashboardDataKey key : response.getResponseDataKeys() ) {
                    final DashboardValue currentValue = response.getResponseValue(key);
                    previousResponse.addResponseValue(key, currentValue);
                }
                previousDataSet = previousResponse;
            }

            // send notification
            if( updateRequired ) {
                // Listeners get the result of cloneValues() rather than the request object itself,
                // which the next run clears and refills.
                final DashboardDataSetCB cbData = new DashboardDataSetCB(this.id,
                        this.request.cloneValues());
                // Iterating a Collections.synchronizedSet needs a lock on the set itself;
                // listeners are called on the Timer thread while the lock is held, so one that
                // blocks delays every later dashboard update.
                synchronized( listeners ) {
                    for( final DashboardDataSourceListener listener : listeners ) {
                        listener.processCBData(cbData);
                    }
                }
            }

            // if the client wishes *updates only on change*, 
            // we need to backup previous value
            if( this.updateOnChange ) {
                // Only updateOnChange clients keep a snapshot; for a request that is not
                // key-value, previousDataSet is still null here.
                previousValues.put(this.id, previousDataSet);
            }
        }
    }
}
