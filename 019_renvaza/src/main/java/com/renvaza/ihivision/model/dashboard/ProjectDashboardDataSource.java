/*
 * Each subscription id gets a repeating timer task that resolves the requested keys, compares the
 * result with the last stored response and notifies registered listeners when something differs.
 * The task picks a resolver for each key by the key's type, from a table built in the constructor.
 * subscribe schedules the task and unsubscribe cancels it and drops its stored snapshot. All tasks
 * share the same resolver instances, and each run resets every resolver first.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataKey.KeyType;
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
	 * Iteration in the task's run holds this set's monitor, which the synchronizedSet wrapper
	 * requires for traversal.
	 */
	private final Set<DashboardDataSourceListener> listeners = Collections.synchronizedSet(new ArraySet<DashboardDataSourceListener>());

	/**
	 * Not final because subscribe swaps in a new Timer when the current one rejects tasks.
	 */
	private Timer timer = new Timer();

	/**
	 * Holds the latest task per id, so unsubscribe can cancel it and subscribe can rebuild every
	 * task on a new timer.
	 */
	private final Map<String, DataSourceTimerTask> tasksById = Collections.synchronizedMap(new HashMap<String, DataSourceTimerTask>());

	/**
	 * Last response snapshot per id, written only by tasks subscribed with updateOnChange and
	 * removed by unsubscribe.
	 */
	private final Map<String, DashboardDataSet> previousValues = new HashMap<String, DashboardDataSet>();

	/**
	 * Filled once in the constructor and only read afterwards, so every task shares one resolver
	 * per key type.
	 */
	private final Map<KeyType, AbstractProjectDashboardDataKeyResolver> resolvers = new HashMap<KeyType, AbstractProjectDashboardDataKeyResolver>();

	/**
	 * Some resolver classes serve several key types, each with its own instance, for example
	 * InOutLoadResolver for both InLoad and OutLoad; key types left out of this table are skipped
	 * when a task runs.
	 */
	public ProjectDashboardDataSource() {
		resolvers.put(KeyType.ConfSigChangeCount,
				new ConfSigChangeCountResolver());
		resolvers.put(KeyType.ConfSigUnconfiguredCount,
				new ConfSigUnconfiguredResolver());
		resolvers.put(KeyType.ConfiguredPollingOperationsPerMinute,
				new ConfiguredPollingOperationsPerMinuteResolver());
		resolvers.put(KeyType.ConnectionEndLabel,
				new ConnectionStartEndLabelResolver());
		resolvers.put(KeyType.ConnectionLabel, new ConnectionLabelResolver());
		resolvers.put(KeyType.ConnectionStartLabel,
				new ConnectionStartEndLabelResolver());
		resolvers.put(KeyType.ConnectionStatus, new ConnectionStatusResolver());
		resolvers.put(KeyType.ConnectionStatusCount,
				new ConnectionStatusCountResolver());
		resolvers.put(KeyType.DeviceStatusCount,
				new DeviceStatusCountResolver());
		resolvers.put(KeyType.GuiContainerDescription,
				new GuiContainerDescriptionResolver());
		resolvers.put(KeyType.InLoad, new InOutLoadResolver());
		resolvers.put(KeyType.KernelUptime, new KernelUptimeResolver());
		resolvers.put(KeyType.LinkStatus, new LinkStatusResolver());
		resolvers.put(KeyType.MemoryUsage, new MemoryUsageResolver());
		resolvers.put(KeyType.MovingAveragePingResponseTime,
				new MovingAverageResponseTimeResolver());
		resolvers.put(KeyType.NumberOfDevices, new NumberOfDevicesResolver());
		resolvers.put(KeyType.NumberOfUnacknowledgedErrors,
				new NumberOfUnacknowledgedErrorsResolver());
		resolvers.put(KeyType.NumberOfUnacknowledgedWarnings,
				new NumberOfUnacknowledgedWarningsResolver());
		resolvers.put(KeyType.NumberOfUnmanagedDevices,
				new NumberOfUnmanagedDevicesResolver());
		resolvers.put(KeyType.NumericPropertyValue,
				new NumericPropertyValueResolver());
		resolvers.put(KeyType.OutLoad, new InOutLoadResolver());
		resolvers.put(KeyType.PollingOperationsDropped,
				new PollingOperationsDroppedResolver());
		resolvers.put(KeyType.PollingOperationsLastMinute,
				new PollingOperationsLastMinuteResolver());
		resolvers.put(KeyType.RogueDeviceCount,
				new RogueDeviceCountResolver());
		resolvers.put(KeyType.RogueDeviceDetectionActive,
				new RogueDeviceDetectionActiveResolver());
		resolvers.put(KeyType.SecurityIssuesDeviceCount,
				new SecurityIssuesDeviceCountResolver());
		resolvers.put(KeyType.Top10ResponseTime,
				new Top10MovingAverageResponseTimeResolver());
		// The boolean argument selects the "Off" variant: false for the detected count, true for
		// the detection-off count.
		resolvers.put(KeyType.PoeClass0DetectedCount,
				new PoeClass0DetectionResolver(false));
		resolvers.put(KeyType.PoeClass0DetectionOffCount,
				new PoeClass0DetectionResolver(true));
		// Three levels times the off flag give six threshold entries, each keyed by its own type.
		resolvers.put(
				KeyType.PoeThresholdExceededDeviceCount,
				new PoeThresholdExceededResolver(
						PoeThresholdExceededResolver.Level.Device, false));
		resolvers.put(
				KeyType.PoeThresholdExceededModuleCount,
				new PoeThresholdExceededResolver(
						PoeThresholdExceededResolver.Level.Module, false));
		resolvers.put(
				KeyType.PoeThresholdExceededPortCount,
				new PoeThresholdExceededResolver(
						PoeThresholdExceededResolver.Level.Port, false));
		resolvers.put(
				KeyType.PoeThresholdExceededDeviceOffCount,
				new PoeThresholdExceededResolver(
						PoeThresholdExceededResolver.Level.Device, true));
		resolvers.put(
				KeyType.PoeThresholdExceededModuleOffCount,
				new PoeThresholdExceededResolver(
						PoeThresholdExceededResolver.Level.Module, true));
		resolvers.put(
				KeyType.PoeThresholdExceededPortOffCount,
				new PoeThresholdExceededResolver(
						PoeThresholdExceededResolver.Level.Port, true));
		resolvers.put(KeyType.TsnData, new TsnConfigurationResolver());
		resolvers.put(KeyType.ObjectLabel, new ObjectLabelResolver());
	}

	/**
	 * A delay of 0 and a period of 1000 ms make the first evaluation immediate and then repeat it
	 * every second.
	 */
	@Override
	public synchronized void subscribe(final String id,
			final DashboardDataSet request, final boolean updateOnChange) {
		final DataSourceTimerTask task = new DataSourceTimerTask(request, id,
				updateOnChange);
		try {
			timer.schedule(task, 0, 1000);
		} catch (final IllegalStateException ex) {
			// A cancelled Timer rejects new tasks with IllegalStateException, so a fresh timer is
			// created and fresh copies of the known tasks are scheduled on it before the new one.
			timer = new Timer();
			for (final String taskId : tasksById.keySet()) {
				final DataSourceTimerTask known = tasksById.get(taskId);
				// A TimerTask that was ever scheduled cannot be scheduled again, so each known
				// subscription is rebuilt from its stored request, id and flag.
				final DataSourceTimerTask renewed = new DataSourceTimerTask(
						known.request, known.id, known.updateOnChange);
				tasksById.put(taskId, renewed);
				timer.schedule(renewed, 0, 1000);
			}
			timer.schedule(task, 0, 1000);
		}
		tasksById.put(id, task);
	}

	/**
	 * Dropping the snapshot means a later subscribe with the same id notifies on its first run; an
	 * unknown id changes nothing.
	 */
	@Override
	public synchronized void unsubscribe(final String id) {
		final DataSourceTimerTask task = tasksById.remove(id);
		previousValues.remove(id);
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * The listener must also be a DashboardDataSourceListener, otherwise the cast throws
	 * ClassCastException.
	 */
	@Override
	public void addCBDataListener(final CBDataListener<DashboardDataSetCB> listener) {
		listeners.add(DashboardDataSourceListener.class.cast(listener));
	}

	@Override
	public void removeCBDataListener(final CBDataListener<DashboardDataSetCB> listener) {
		listeners.remove(DashboardDataSourceListener.class.cast(listener));
	}

	/**
	 * Only the listener set is emptied; scheduled tasks keep running but then have no one to
	 * notify.
	 */
	@Override
	public void release(final ReleaseContext context) {
		listeners.clear();
	}

	/**
	 * Its three fields are all that subscribe needs to rebuild an equal task on a new timer.
	 */
	private class DataSourceTimerTask extends TimerTask {

		final DashboardDataSet request;
		final String id;
		final boolean updateOnChange;

		DataSourceTimerTask(final DashboardDataSet request, final String id,
				final boolean updateOnChange) {
			super();
			this.request = request;
			this.id = id;
			this.updateOnChange = updateOnChange;
		}

		public String getId() {
			return id;
		}

		@Override
		public void run() {
			if (request == null) {
				return;
			}
			// The same request object is reused on every tick, so earlier response data is cleared
			// before new values are added.
			request.clearResponseData();
			boolean updateRequired = false;
			DashboardDataSetKeyValue value = null;

			// Every resolver is reset, not only those the requested keys use.
			for (final AbstractProjectDashboardDataKeyResolver resolver : resolvers
					.values()) {
				resolver.prepareForRequest();
			}
			// Only key-value data sets are resolved; for any other type updateRequired stays false
			// and no listener is called.
			if (DashboardDataSetKeyValue.class.isInstance(request)) {
				final DashboardDataSetKeyValue response = DashboardDataSetKeyValue.class
						.cast(request);

				//process all requested data keys
				for (final DashboardDataKey key : request.getRequestKeys()) {
					final AbstractProjectDashboardDataKeyResolver resolver = resolvers
							.get(key.type);
					// Keys without a resolver are skipped, null values are not added, and a
					// throwing resolver is printed and skipped so the remaining keys still
					// resolve.
					if (resolver != null) {
						final Lock lock = HiVisionModel.instance().getProject()
								.getLock().readLock();
						try {
							final DashboardValue resolvedValue = resolver
									.resolveValue(key);
							if (resolvedValue != null) {
								response.addResponseValue(key, resolvedValue);
							}
						} catch (final Throwable t) {
							t.printStackTrace(System.err);
						} finally {
							lock.unlock();
						}
					}
				}

				//deep compare with previous values
				DashboardDataSetKeyValue previousResponse = DashboardDataSetKeyValue.class
						.cast(previousValues
								.get(id));
				// Only keys in the current response are compared, and a key missing before gives a
				// null previous value, which counts as a change. Example: previous {A=5} and
				// current {A=5, B=1} notifies; previous {A=5, B=1} and current {A=5} does not.
				if(previousResponse != null){
					for(final DashboardDataKey key : response
							.getResponseDataKeys()){
						final DashboardValue currentValue = response.getResponseValue(key);
						final DashboardValue previousValue = previousResponse.getResponseValue(key);
						if(!currentValue.equals(previousValue)){
							updateRequired = true;
							break;
						}
					}
				} else {
					updateRequired = true;
				}
				//clone response
				previousResponse = new DashboardDataSetKeyValue(response.getConfigData());
				for(final DashboardDataKey key : response
						.getResponseDataKeys()){
					final DashboardValue currentValue = response.getResponseValue(key);
					previousResponse.addResponseValue(key, currentValue);
				}
				value = previousResponse;
			}
			if (updateRequired) {
				final DashboardDataSetCB cbData = new DashboardDataSetCB(id,
						request.cloneValues());
				synchronized (listeners) {
					for (final DashboardDataSourceListener l : listeners) {
						l.processCBData(cbData);
					}
				}
			}
			// Without updateOnChange nothing is stored, so the previous response is null on every
			// tick and listeners are notified once per second.
			if (updateOnChange) {
				previousValues.put(id, value);
			}
		}
	}

}
