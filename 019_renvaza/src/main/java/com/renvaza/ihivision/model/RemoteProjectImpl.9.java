package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.project.MonitoredState;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.service.monitoring.MonitoringCallsForwarder;
import com.renvaza.ihivision.service.reporting.ReportingCallsForwarder;
import com.renvaza.ihivision.service.taskexecutor.TaskExecutorCallsForwarder;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * CORBA servant for a project. It keeps the kernel DB, held through the project, and the
 * monitoring, reporting and task executor services in step. getCallsForwarder() is cast to
 * MonitoringCallsForwarder, ReportingCallsForwarder and TaskExecutorCallsForwarder here, so the
 * forwarder has to implement all three, or these calls throw ClassCastException.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements
		RemoteProjectConstants, ContainerListener, PropertyChangeListener {
	// kernel corba project de model decorator
	private final Project project;
	// listener notified about project node changes
	private ProjectNodeChangeListener prjNodeChListener;

	@Override
	public void addPropertiesToMonitoring(MonitoredPropertyCorba[] properties)
			throws OperationFailedException {
		MonitoredProperty[] mp = Model2CorbaTranslator
				.monitoredPropertyCorba2Model(project, properties);
		// check that elements are not allready added to monitoring
		List<MonitoredProperty> alreadyMonitored = project
				.getMonitoredPropertyList();
		// The project list is shared, so it is iterated under the project lock.
		synchronized (project) {
			for (MonitoredProperty monProp : alreadyMonitored) {
				// Properties without a container cannot collide and are skipped.
				if (monProp.getGuiContainer() == null) {
					continue;
				}
				for (MonitoredProperty toBeAdded : mp) {
					// A container may be monitored once per type. Only the same container id with
					// the same type counts as a duplicate.
					if (monProp.getGuiContainer().getDbId() == toBeAdded
							.getGuiContainer().getDbId()
							&& monProp.getType() == toBeAdded.getType()) {
						int guiId = getGuiContainerId(monProp.getGuiContainer()
								.getDbId());
						throw new OperationFailedException("GuiContainer with ID = "
								+ guiId + " already added to monitoring");
					}
				}
			}
		}
		project.addPropertiesToMonitoring(mp);
		List<MonitoredProperty> allMonitored = project
				.getMonitoredPropertyList();

		// The translated inputs are matched back to the entries the project now stores, by
		// container id and type. The stored entries are the ones sent to the service, rolled back
		// and notified.
		List<long[]> addedInfo = new ArrayList<long[]>();
		for (MonitoredProperty current : mp) {
			addedInfo.add(new long[] { current.getGuiContainer().getDbId(),
					current.getType() });
		}
		List<MonitoredProperty> addedList = new ArrayList<MonitoredProperty>();
		synchronized (project) {
			for (MonitoredProperty current : allMonitored) {
				for (long[] info : addedInfo) {
					GuiContainerImpl currentGuiCont = current.getGuiContainer();
					int currentType = current.getType();
					if (currentGuiCont == null) {
						continue;
					}
					if (currentGuiCont.getDbId() == info[0]
							&& currentType == info[1]) {
						addedList.add(current);
						// Removing from addedInfo while it is being iterated is only allowed
						// because the break follows at once. Each info entry is used once, so
						// every added property is matched to exactly one stored entry.
						addedInfo.remove(info);
						break;
					}
				}
			}
		}

		// add on kernel
		MonitoredProperty[] added = addedList
				.toArray(new MonitoredProperty[addedList.size()]);
		MonitoredPropertyCorba[] mpc = Model2CorbaTranslator
				.monitoredPropertyModel2Corba(project, added);
		// add to monitoring service
		try {
			((MonitoringCallsForwarder) getCallsForwarder()).addPropertiesToMonitoring(mpc);
		} catch (OperationFailedException ofe) {
			// The service refused the properties, so they are taken out of the project again. This
			// keeps the DB and the monitoring service in step.
			project.deleteMonitoredProperties(added);
			throw new OperationFailedException(
					"Failed while adding to monitoring. Exception while pushing monitored proeprties to Monitoring Service. "
							+ ofe.getMessage());
		}
		// update all other gui components that can be affected
		notifyGuiAboutNewAddedContainersMonitoredStateChanged(addedList);

		// check polling
		for (MonitoredPropertyCorba property : properties) {
			// The long container id is narrowed to int for the polling calls.
			int gc = (int)property.guiContainer;
			try {
				if (isPollingEnabled(gc)) {
					int currentPolling = getPollingInterval(gc);
					// Polling must cover the fastest property on the container, so the smaller
					// interval wins. For example, current 30 and requested 10 gives 10.
					setPollingInterval(gc,
							Math.min(currentPolling, property.interval));
				} else {
					setPolling(gc, true);
					setPollingInterval(gc, property.interval);
				}
			} catch (Exception e) {
				// an exception was catched. this means the polling could not
				// be set. aggregator will be notified using event registration
				// try to find the property that generated the exception
				MonitoredProperty[] translated = Model2CorbaTranslator
						.monitoredPropertyCorba2Model(project,
								new MonitoredPropertyCorba[] { property });
				// A polling failure does not fail the whole call. The property is translated again
				// only to raise the event for it.
				project.raiseReportingKernelEvent(translated[0],
						KernelReportingEventSelector.MonitoringEventType.PollingCouldNotBeSet, null);
			}
		}
	}

	/**
	 * method that returns an array holding, for each entry of the list, the
	 * number of monitored properties of its container, and the list of
	 * indices of entries without a container. this is a helper method to be
	 * used for notifications(monitored state events)
	 * 
	 * @param monitoredList the properties to count for
	 * @return the counts array at index 0 and the ignored indices at index 1
	 */
	private Object[] howManyTimesMonitored(List<MonitoredProperty> monitoredList) {
		// For add, the count includes the property itself, so 1 means only this property and 2
		// means the other type is monitored too. For delete, the property is already gone, so 0
		// means nothing is left and 1 means the other type remains.
		int[] newStateInfo = new int[monitoredList.size()];
		List<Integer> ignoreNotification = new ArrayList<Integer>();
		for (int i = 0; i < monitoredList.size(); i++) {
			GuiContainerImpl currentAddedGuiCont = monitoredList.get(i)
					.getGuiContainer();
			if (currentAddedGuiCont == null) {
				// Entries without a container get no notification. Their indices are returned so
				// the callers skip them.
				ignoreNotification.add(i);
			} else {
				long addedId = currentAddedGuiCont.getDbId();
				List<MonitoredProperty> allMonitored = project
						.getMonitoredPropertyList();
				synchronized (project) {
					for (MonitoredProperty currentMonitored : allMonitored) {
						GuiContainerImpl currentMonitoredGuiCont = currentMonitored
								.getGuiContainer();
						if (currentMonitoredGuiCont == null) {
							continue;
						}
						long monitoredId = currentMonitoredGuiCont.getDbId();
						if (addedId == monitoredId) {
							newStateInfo[i]++;
						}
					}
				}
			}
		}
		Object[] ret = new Object[2];
		ret[0] = newStateInfo;
		ret[1] = ignoreNotification;
		return ret;
	}

	private void notifyGuiAboutNewAddedContainersMonitoredStateChanged(
			List<MonitoredProperty> addedList) {
		// perform notification to every affected gc
		Object[] temp = howManyTimesMonitored(addedList);
		int[] newStateInfo = (int[]) temp[0];
		@SuppressWarnings("unchecked")
		List<Integer> ignoreNotification = (List<Integer>) temp[1];
		// old state
		MonitoredState[] oldState = new MonitoredState[addedList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 1:
					oldState[i] = MonitoredState.MS_NOT_MONITORED;
					break;
				case 2:
					// Type 0 is handled as value monitoring and other types as status monitoring.
					// So with a count of 2, the container was previously monitored for the other
					// type.
					if (addedList.get(i).getType() == 0) {
						oldState[i] = MonitoredState.MS_STATUS_MONITORED;
					} else {
						oldState[i] = MonitoredState.MS_VALUE_MONITORED;
					}
				default:
					break;
				}
			}
		}
		// new state
		MonitoredState[] newState = new MonitoredState[addedList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 1:
					// 1 - newly added property, so old was not monitored for
					// this value type
					if (addedList.get(i).getType() == 0) {
						newState[i] = MonitoredState.MS_VALUE_MONITORED;
					} else {
						newState[i] = MonitoredState.MS_STATUS_MONITORED;
					}
					break;
				case 2:
					// 2 - newly added property, so old was monitored for the
					// other value type
					newState[i] = MonitoredState.MS_ALL_MONITORED;
				default:
					break;
				}
			}
		}
		// notify about new state
		for (int i = 0; i < newState.length; i++) {
			if (!ignoreNotification.contains(i)) {
				GuiContainerImpl gc = addedList.get(i).getGuiContainer();
				if (gc != null) {
					gc.monitoredStatusChanged(oldState[i], newState[i]);
				}
			}
		}

	}

	private void notifyGuiAboutDeletedContainersMonitoredStateChanged(
			List<MonitoredProperty> deleteddList) {
		// perform notification to every affected gc
		Object[] temp = howManyTimesMonitored(deleteddList);
		int[] newStateInfo = (int[]) temp[0];
		@SuppressWarnings("unchecked")
		List<Integer> ignoreNotification = (List<Integer>) temp[1];
		// old state
		MonitoredState[] oldState = new MonitoredState[deleteddList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 0:
					// A count of 0 means this was the last property, so the old state was only the
					// deleted type. Type 1 maps to status and other types map to value.
					if (deleteddList.get(i).getType() == 1) {
						oldState[i] = MonitoredState.MS_STATUS_MONITORED;
					} else {
						oldState[i] = MonitoredState.MS_VALUE_MONITORED;
					}
					break;
				case 1:
					// 1 - one deleted property, so old whas in all monitored
					oldState[i] = MonitoredState.MS_ALL_MONITORED;
				default:
					break;
				}
			}
		}
		// new state
		MonitoredState[] newState = new MonitoredState[deleteddList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 0:
					// 0 - deleted property, so now is not monitored for
					// this value type
					newState[i] = MonitoredState.MS_NOT_MONITORED;
					break;
				case 1:
					// 1 - one deleted state, so now only other state is on
					// monitoring
					if (deleteddList.get(i).getType() == 1) {
						newState[i] = MonitoredState.MS_VALUE_MONITORED;
					} else {
						newState[i] = MonitoredState.MS_STATUS_MONITORED;
					}
				default:
					break;
				}
			}
		}
		// notify about new state
		for (int i = 0; i < newState.length; i++) {
			if (!ignoreNotification.contains(i)) {
				GuiContainerImpl gc = deleteddList.get(i).getGuiContainer();
				if (gc != null) {
					gc.monitoredStatusChanged(oldState[i], newState[i]);
				}
			}
		}
	}

	@Override
	public boolean[] areMonitoredPropertiesUsedInReports(long[] ids)
			throws OperationFailedException {
		int retLength = ids.length;
		boolean[] ret = new boolean[retLength];
		project.getPropertyList(ids);
		List<ReportDefinition> defs = project.getReportDefinitionList();
		int counter = 0;
		for (ReportDefinition def : defs) {
			List<MonitoredProperty> currentProp = def.getPropertyList();
			for (MonitoredProperty monProp : currentProp) {
				for (int i = 0; i < retLength; i++) {
					// Each index is counted once, even if several definitions use the same
					// property. Once every id has been found, the method returns early.
					if (ids[i] == monProp.getDbId() && ret[i] != true) {
						ret[i] = true;
						counter++;
						// every id was found, no need to look further
						if (counter == retLength) {
							return ret;
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public MonitoredPropertyCorba[] getMonitoredProperties() {
		return Model2CorbaTranslator.monitoredPropertyModel2Corba(
				project, project.getMonitoredPropertyArray());
	}

	@Override
	public void updateMonitoredProperties(MonitoredPropertyCorba[] properties)
			throws OperationFailedException {
		// first keep track of possible ids that are not valid anymore on
		// kernel
		Object[] temp = Model2CorbaTranslator
				.monitoredPropertyCorba2ModelNoException(project, properties);
		MonitoredProperty[] mp = (MonitoredProperty[]) temp[0];

		@SuppressWarnings("unchecked")
		List<long[]> ids = (List<long[]>) temp[1];
		//filter modified ids(modified with interval != 0)
		List<long[]> changedOnly = new ArrayList<long[]>();
		// Properties with interval 0 are deletions, so they may refer to ids that are no longer
		// valid. Only changes to invalid ids are rejected.
		for (MonitoredProperty currentProp : mp) {
			if (currentProp.getInterval() != 0) {
				for (long[] entry : ids) {
					if (currentProp.getDbId() == entry[0]) {
						changedOnly.add(entry);
					}
				}
			}
		}
		if (!changedOnly.isEmpty()) {
			throw new OperationFailedException(
					"Changes could not be applied on properties that became not valid:  ids should be included here");
		}
		// update to monitoring service
		try {
			((MonitoringCallsForwarder) getCallsForwarder()).setMonitoredProperties(properties);
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while performing changes to monitoring. Exception while pushing changes to Monitoring Service. "
							+ ofe.getMessage());
		}
		// backup database state for current project
		// backup list is the list that includes delete list and updated
		// list
		List<MonitoredProperty> currentList = project
				.getMonitoredPropertyList();
		// The state before the changes is taken under the lock. If persisting fails, it is pushed
		// back to the monitoring service.
		MonitoredProperty[] current;
		synchronized (project) {
			current = currentList
					.toArray(new MonitoredProperty[currentList.size()]);
		}
		// perform the corresponding operations to project
		List<MonitoredProperty> modifiedList;
		List<MonitoredProperty> deletedList;
		try {
			modifiedList = new ArrayList<MonitoredProperty>();
			deletedList = new ArrayList<MonitoredProperty>();
			// divide properties in a list that stores the deleted and
			// changed entries
			for (MonitoredProperty currentProp : mp) {
				// Interval 0 marks a property for deletion; any other interval is an update.
				if (currentProp.getInterval() == 0) {
					deletedList.add(currentProp);
				} else {
					modifiedList.add(currentProp);
				}
			}
			if (!modifiedList.isEmpty()) {
				MonitoredProperty[] modified = modifiedList
						.toArray(new MonitoredProperty[modifiedList
								.size()]);
				project.updateMonitoredProperties(modified);
			}
			if (!deletedList.isEmpty()) {
				MonitoredProperty[] deleted = deletedList
						.toArray(new MonitoredProperty[deletedList.size()]);
				project.deleteMonitoredProperties(deleted);
			}

		} catch (OperationFailedException ofe) {
			// in case of failure revert changes in monitoring service
			try {
				((MonitoringCallsForwarder) getCallsForwarder()).setMonitoredProperties(Model2CorbaTranslator
						.monitoredPropertyModel2Corba(project, current));
			} catch (OperationFailedException e) {
				// ignore
			}
			throw new OperationFailedException(
					"Failed while performing changes to monitoring. Exception while persisting changes to internal Kernel DB. "
							+ ofe.getMessage());
		}
		// arrived here only if db operations were ok
		if(!deletedList.isEmpty()) {
			notifyGuiAboutDeletedContainersMonitoredStateChanged(deletedList);
		}
		// Polling is only raised for modified properties. Deleted ones leave the polling as it is.
		if (!modifiedList.isEmpty()) {
			// check polling
			for (MonitoredPropertyCorba corbaProperty : properties) {
				for (MonitoredProperty property : modifiedList) {
					// Corba entries are paired with the modified model entries by property id to
					// get the container.
					if (corbaProperty.monitoredPropertyID == property
							.getDbId()) {
						int gc = (int)corbaProperty.guiContainer;
						try {
							if (isPollingEnabled(gc)) {
								int currentPolling = getPollingInterval(gc);
									setPollingInterval(
											gc,
											Math.min(currentPolling,
													corbaProperty.interval));
							} else {
								setPolling(gc, true);
								setPollingInterval(gc,
										corbaProperty.interval);
							}
						} catch (Exception e) {
							// an exception was catched. this means the polling could not
							// be set. aggregator will be notified using event 
							// registration
							project.raiseReportingKernelEvent(property,
									KernelReportingEventSelector.MonitoringEventType.PollingCouldNotBeSet, null);
						}
					}
				}
			}
		}

	}

	@Override
	public ReportDefinitionCorba[] getReportDefinitions()
			throws OperationFailedException {
			List<ReportDefinition> reportDefinitionList = project
					.getReportDefinitionList();
			return Model2CorbaTranslator
					.reportDefinitionModel2Corba(reportDefinitionList);
	}

	@Override
	public void updateReportDefinitions(ReportDefinitionCorba[] definitions)
			throws OperationFailedException {
		// before update, get db state
		ReportDefinitionCorba[] beforeUpdateReports = getReportDefinitions();
		// update on db
		try {
			updateReportDefinitionsDB(definitions);
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while updating report definitions. Exception while persisting changes to internal Kernel DB. "
			+ ofe.getMessage());
		}
		// at this point if there where insertions
		// in db, set remote proxies ids
		List<ReportDefinition> updatedReportDefinitionList = project
				.getReportDefinitionList();
		for (ReportDefinitionCorba def : definitions) {
			// New definitions arrive with id 0. After the insert they get their DB id by matching
			// the name, so report names need to be unique. The ids are written into the caller's
			// array before it is pushed to the service.
			if (def.reportID == 0) {
				for (ReportDefinition updated : updatedReportDefinitionList) {
					if (updated.getName().equals(def.reportName)) {
						def.reportID = updated.getDbId();
					}
				}
			}
		}
		// update to reporting service
		try {
			((ReportingCallsForwarder) getCallsForwarder()).updateReportDefinitions(definitions);
		} catch (OperationFailedException ofe) {
			// restore db
			try {
				// Restoring clears all definitions and writes the snapshot back. Its errors are
				// ignored, so the service error is the one reported.
				clearReportDefinitionsDB();
				updateReportDefinitionsDB(beforeUpdateReports);
			} catch (OperationFailedException e) {
				// ignore
			}
			throw new OperationFailedException(
					"Failed while updating report definitions. Exception while pushing changes to Reporting Service. "
							+ ofe.getMessage());
		}
	}

	/**
	 * use this with care because it does not perform database backup.
	 * 
	 * @param corbaDefs
	 * @throws OperationFailedException
	 */
	private void updateReportDefinitionsDB(
			ReportDefinitionCorba[] corbaDefs)
			throws OperationFailedException {
		ReportDefinition[] defs = Model2CorbaTranslator
				.reportDefinitionCorba2Model(corbaDefs, project);
		List<ReportDefinition> current = project.getReportDefinitionList();
		for (ReportDefinition reportDefinition : defs) {
			// Id 0 means insert, and an empty property list means delete. Otherwise the definition
			// is updated only if its id exists in the project; unknown ids are ignored.
			if (reportDefinition.getDbId() == 0) {
				project.addReportDefinition(reportDefinition);
			} else if (reportDefinition.getPropertyList().isEmpty()) {
				project.deleteReportDefinition(reportDefinition);
			} else {
				for (ReportDefinition rd : current) {
					if (rd.getDbId() == reportDefinition.getDbId()) {
						project.updateReportDefinition(reportDefinition);
					}
				}
			}
		}
	}

	/**
	 * delete all report definitions from DB
	 * 
	 * @throws OperationFailedException
	 */
	private void clearReportDefinitionsDB() throws OperationFailedException {
		// remove all
		List<ReportDefinition> reportDefinitionList = project
				.getReportDefinitionList();
		ReportDefinition[] definitions = reportDefinitionList
				.toArray(new ReportDefinition[reportDefinitionList.size()]);
		for (ReportDefinition def : definitions) {
			project.deleteReportDefinition(def);
		}
	}

	@Override
	public ReportScheduleCorba[] getReportSchedules() throws OperationFailedException {
		List<ReportSchedulingData> rsdList = project
				.getReportSchedulingDataList();
		return Model2CorbaTranslator.reportSchedulingModel2Corba(rsdList);
	}

	@Override
	public void updateReportSchedules(ReportScheduleCorba[] schedules)
			throws OperationFailedException {
		// update in db
		boolean changesPersisted = false;
		try {
			ReportSchedulingData[] schedulesData = Model2CorbaTranslator
					.reportSchedulingCorba2Model(schedules, project);
			List<ReportSchedulingData> current = project
					.getReportSchedulingDataList();
			for (ReportSchedulingData schedule : schedulesData) {
				if (schedule.getDbId() == 0) {
					project.addReportScheduling(schedule);
				} else if (schedule.getReportTrigger().getStartTime().getTime() == 0) {
					project.deleteReportSchedulingData(schedule);
				} else if (!current.isEmpty()) {
					for (ReportSchedulingData rsd : current) {
						if (rsd.getDbId() == schedule.getDbId()) {
							project.updateReportScheduling(schedule);
						}
					}
				}
			} 
					// The whole schedule list from the project is pushed, not just the changed
					// entries.
					changesPersisted = true;
					((ReportingCallsForwarder) getCallsForwarder()).updateReportSchedules(Model2CorbaTranslator
							.reportSchedulingModel2Corba(project
									.getReportSchedulingDataList()));
		} catch (OperationFailedException ofe) {
			if(changesPersisted) {
				throw new OperationFailedException(
						"Report Schedules changes was persisted but could not be pushed to the service because: "
								+ ofe.reason + ". Please restart kernel for assuring service and database consistence");
			} else {
				throw new OperationFailedException(
						"Failed while updating schedule definitions. Exception while persisting changes to internal Kernel DB. "
								+ ofe.reason);
			}
		}
	}

	@Override
	public String getReportsFolder() {
		return ((ReportingCallsForwarder) getCallsForwarder()).getReportsFolder();
	}

	@Override
	public byte[] createReport(String reportName, ReportDataInterval interval,
			ReportLocale locale) throws OperationFailedException {
		return ((ReportingCallsForwarder) getCallsForwarder()).createReport(reportName, interval, locale);
	}

	@Override
	public void deleteReportFile(String path) throws OperationFailedException {
		((ReportingCallsForwarder) getCallsForwarder()).deleteReportFile(path);
	}

	@Override
	public byte[] loadReportFile(String path) throws OperationFailedException {
		return ((ReportingCallsForwarder) getCallsForwarder()).loadReportFile(path);
	}

	@Override
	public ReportFile[] getAvailableReports() throws OperationFailedException {
		return ((ReportingCallsForwarder) getCallsForwarder()).getAvailableReports();
	}

	/**
	 * register a project node changed listener, replacing the current one
	 * 
	 * @param listener the listener to register
	 */
	public void addProjectNodesChangedListener(ProjectNodeChangeListener listener) {
		this.prjNodeChListener = listener;
	}

	/**
	 * clears the current <b>ProjectNodeChangeListener</b>
	 */
	public void removeProjectNodeChangedListener() {
		this.prjNodeChListener = null;
	}

	@Override
	public ScriptCorba[] getScripts() throws OperationFailedException {
		return Model2CorbaTranslator.scriptModel2Corba(project.getScripts());
	}

	@Override
	public void updateScripts(ScriptCorba[] scripts)
			throws OperationFailedException {
		try {
			// save them on db
			Script[] scriptData = Model2CorbaTranslator
					.scriptsCorba2Model(scripts);
			List<Script> current = project.getScriptList();
			for (Script script : scriptData) {
				// Id 0 means insert, empty content means delete, and other entries are updated
				// only if their id exists. Scripts are stored in the DB only and not pushed to any
				// service.
				if (script.getDbId() == 0)
					project.addScript(script);
				else if (script.getContent().isEmpty())
					project.deleteScript(script);
				else {
					for (Script sd : current) {
						if (sd.getDbId() == script.getDbId()) {
							project.updateScript(script);
						}
					}
				}
			}
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while updating scripts. Exception while persisting changes to internal Kernel DB. "
							+ ofe.getMessage());
		}
	}

	@Override
	public String getTaskResultsFolder() {
		return ((TaskExecutorCallsForwarder) getCallsForwarder()).getResultsFolderPath();
	}

	@Override
	public TaskDefinitionCorba[] getTaskDefinitions()
			throws OperationFailedException {
		return Model2CorbaTranslator.taskDefinitionModel2Corba(project.getTaskDefinitions());
	}

	@Override
	public void updateTaskDefinitions(TaskDefinitionCorba[] tasks)
			throws OperationFailedException {
		try {
			// save them on db
			TaskDefinition[] taskData = Model2CorbaTranslator
					.taskDefinitionCorba2Model(tasks);
			List<TaskDefinition> current = project.getTaskDefinitionList();
			for (TaskDefinition task : taskData) {
				// Id 0 means insert, and device id 0 means delete. Other entries are updated only
				// if their id exists. Nothing is pushed to the task executor service.
				if (task.getDbId() == 0)
					project.addTaskDefinition(task);
				else if (task.getDeviceId() == 0)
					project.deleteTaskDefinition(task);
				else {
					for (TaskDefinition td : current) {
						if (td.getDbId() == task.getDbId()) {
							project.updateTaskDefinition(task);
						}
					}
				}
			}
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while updating task definitions. Exception while persisting changes to internal Kernel DB. "
							+ ofe.getMessage());
		}
	}

	@Override
	public TaskScheduleCorba[] getTaskSchedules()
			throws OperationFailedException {
		return Model2CorbaTranslator.taskScheduleModel2Corba(project.getTaskSchedules());
	}
}
