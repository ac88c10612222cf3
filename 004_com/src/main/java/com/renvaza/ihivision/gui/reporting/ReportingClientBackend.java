package com.renvaza.ihivision.gui.reporting;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * This is the backend for all reporting multithreaded clients.
 * All access to the corba model should be done via this class.
 */
public class ReportingClientBackend implements Releasable {
	/**
	 * Created lazily by instance() and shared by all callers.
	 */
	private static ReportingClientBackend instance;

	/**
	 * The SingletonObject for synchronization.
	 */
	private static final Object syncObject = new Object();

	private final Translator tl = Translator.instance();

	/**
	 * Local cache for monitored properties.
	 */
	private List<MonitoredPropertyInfo> monitoredPropertiesCache = null;

	/**
	 * Local cache for report definitions.
	 */
	private List<ReportDefinitionInfo> reportDefinitionCache = null;

	private static final Logger LOGGER = LogHelper
			.getMyLogger(ReportingClientBackend.class);


	private ReportingClientBackend() {

	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return the singleton instance
	 */
	public static ReportingClientBackend instance() {
		// Checked again under the lock so that concurrent first callers create only one instance.
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new ReportingClientBackend();
				}
			}
		}
		return instance;
	}

	/**
	 * Checks for each of the given monitored property IDs whether the property
	 * is used in a report.
	 * 
	 * @param propertyIDs
	 *            the list of IDs of monitored properties
	 * @return a boolean array. An index with the value 'true' means that the
	 *         monitored property with the ID at the same index of the
	 *         incoming list is used in a report.
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public boolean[] areMonitoredPropertiesUsedInReports(final long[] propertyIDs)
			throws OperationFailedException {
		synchronized (syncObject) {
			return ProjectCache.instance().getRemoteProject().
					areMonitoredPropertiesUsedInReports(propertyIDs);
		}
	}

	/**
	 * Adds the given properties to the monitoring which is responsible for creating
	 * reports. There can also be only one property added.<br>
	 * Although the id of the properties should be unique, that will not be
	 * checked by this method.
	 * 
	 * @param propertyInfos a list of monitored properties to be added
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public void addPropertiesToMonitoring(final MonitoredPropertyInfo[] propertyInfos)
			throws OperationFailedException {
		// The conversion runs before the lock is taken, so the lock covers only the remote call.
		// The array and its elements must not be null.
		final MonitoredPropertyCorba[] propertyCorbas
			= new MonitoredPropertyCorba[propertyInfos.length];
		for (int i = 0; i < propertyInfos.length; i++) {
			propertyCorbas[i] = propertyInfos[i].getMontoredProperty();
		}
		synchronized (syncObject) {
			ProjectCache.instance().getRemoteProject()
					.addPropertiesToMonitoring(propertyCorbas);
		}
	}

	/**
	 * Loads all monitored properties in the project which are available for
	 * reports from the remote project and refreshes the local cache with them.
	 * 
	 * @return a list which contains all monitored properties in the project and
	 *         which are available for reports, or null if loading failed
	 */
	public List<MonitoredPropertyInfo> getMonitoredProperties() {
		List<MonitoredPropertyInfo> monitoredProperties = null;
		try {
			synchronized (syncObject) {
				monitoredProperties = getMonitoredPropertiesInfo(
						ProjectCache.instance().getRemoteProject()
								.getMonitoredProperties());
				// The cache is a separate LinkedList copy, so edits to the returned list do not
				// touch it. On failure the previous cache is kept and null is returned.
				monitoredPropertiesCache = new LinkedList<>(monitoredProperties);
			}
		} catch (final OperationFailedException e) {
			LOGGER.log(Level.SEVERE,
					tl.getTranslation("Exception while get monitored properties"), e);
			// The translated backend reason becomes the dialog title, and the fixed text becomes
			// the message.
			IHVOptionPane.showMessageDialog(null,
					tl.getTranslation("Properties could not be retrieved"),
					tl.getTranslation(e.reason), JOptionPane.ERROR_MESSAGE);
		}
		return monitoredProperties;
	}

	/**
	 * Loads all report definitions in the project from the remote project and
	 * refreshes the local cache with them.
	 * 
	 * @return a list which contains all report definitions in the project, or
	 *         null if loading failed
	 */
	public List<ReportDefinitionInfo> getReportDefinitions() {
		List<ReportDefinitionInfo> reportDefinitions = null;
		try {
			synchronized (syncObject) {
				reportDefinitions = getReportDefinitionsInfo(
					ProjectCache.instance().getRemoteProject().getReportDefinitions());
				// Separate copy, as for monitored properties. On failure the previous cache stays
				// and null is returned.
				reportDefinitionCache = new LinkedList<>(reportDefinitions);
			}
		} catch (final OperationFailedException e) {
			LOGGER.log(Level.SEVERE,
					tl.getTranslation("Exception while get Reports definitions"), e);
			IHVOptionPane.showMessageDialog(null,
					tl.getTranslation("Report definitions could not be retrieved"),
					tl.getTranslation(e.reason), JOptionPane.ERROR_MESSAGE);
		}
		return reportDefinitions;
	}

	/**
	 * Returns an array with the earliest start date and the latest stop date of
	 * the cached monitored properties with the given ids.
	 * @param propertyIds the id's of monitored properties which are used for a report
	 * @return an array with the start date as first element and the end date
	 * as second element
	 */
	public Date[] getReportSchedulingDates(final long[] propertyIds) {
		// The range starts inverted: start is now and end is one year before now. A matching
		// property can only move start earlier or end later, so with no match the result is [now,
		// now minus one year].
		Date start = new Date();
		Date end = new Date();
		end.setYear(end.getYear() - 1);

		// This reads the cache under the lock. A cache not yet loaded by getMonitoredProperties
		// matches nothing. The cost is the number of IDs times the cache size.
		synchronized (syncObject) {
			if (monitoredPropertiesCache != null) {
				for (final long id : propertyIds) {
					for (final MonitoredPropertyInfo mpi : monitoredPropertiesCache) {
						if (mpi.getMonitoredPropertyID() == id) {
							if (start.getTime() > mpi.getStartTime()) {
								start = new Date(mpi.getStartTime());
							}
							if (end.getTime() < mpi.getStopTime()) {
								end = new Date(mpi.getStopTime());
							}
						}
					}
				}
			}
		}
		return new Date[] {start, end};
	}

	/**
	 * Returns the currently scheduled report definitions.
	 * 
	 * @return a list of currently scheduled report definitions
	 */
	public List<ReportScheduleInfo> getReportSchedulingData() {
		List<ReportScheduleInfo> reportScheduler = null;
		try {
			synchronized (syncObject) {
				// Schedules are loaded fresh on each call and are never cached.
				reportScheduler = getReportSchedulingDefinitionInfo(
						ProjectCache.instance().getRemoteProject().getReportSchedules());
			}
		} catch (final OperationFailedException e) {
			LOGGER.log(Level.SEVERE,
					tl.getTranslation("Exception while get Reports scheduling data"), e);
			IHVOptionPane.showMessageDialog(null,
					tl.getTranslation("Scheduled entities could not be retrieved"),
					tl.getTranslation(e.reason), JOptionPane.ERROR_MESSAGE);
		}
		return reportScheduler;
	}

	/**
	 * Updates the list of monitored properties in the report component if the
	 * list has been changed in the GUI.
	 * 
	 * @param monitoredPropertyInfoList
	 *            the list of monitored properties in the GUI which should be
	 *            saved
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public void updateMonitoredProperties(final List<MonitoredPropertyInfo>
			monitoredPropertyInfoList) throws OperationFailedException {
		synchronized (syncObject) {
			// The remote update comes first. If it throws, the local cache is left as it was.
			ProjectCache.instance().getRemoteProject()
				.updateMonitoredProperties(toPropertyArray(monitoredPropertyInfoList));
			// The cache is patched in place rather than reloaded. A cache that is not loaded is
			// left for the next getMonitoredProperties call.
			if (monitoredPropertiesCache != null) {
				updateMonitoredPropertyCache(monitoredPropertyInfoList);
			}
		}
	}

	/**
	 * Updates the list of report definitions in the report component when the list
	 * has been changed in the GUI.
	 * 
	 * @param reportDefinitionList
	 *            the list of report definitions in the GUI which should be saved
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public void updateReportDefinitions(final List<ReportDefinitionInfo> reportDefinitionList)
			throws OperationFailedException {
		synchronized (syncObject) {
			ProjectCache.instance().getRemoteProject()
				.updateReportDefinitions(toDefinitionArray(reportDefinitionList));
			// The definition cache is dropped instead of patched. getReportDefinitionCache returns
			// null until getReportDefinitions runs again.
			releaseReportDefinitionCache();
		}
	}

	/**
	 * Updates the report scheduling data in the report component when the list
	 * has been changed in the GUI.
	 * 
	 * @param reportScheduleList
	 *            the list of scheduled report definitions in the GUI which
	 *            should be saved
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public void updateReportSchedulingData(
			final List<ReportScheduleInfo> reportScheduleList)
			throws OperationFailedException {
		synchronized (syncObject) {
			ProjectCache.instance().getRemoteProject()
				.updateReportSchedules(toScheduledArray(reportScheduleList));
		}
	}

	/**
	 * Gets the available report files.
	 * 
	 * @return an array of {@link ReportFile}-objects
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public ReportFile[] getAvailableReports() throws OperationFailedException {
		synchronized (syncObject) {
			return ProjectCache.instance().getRemoteProject().getAvailableReports();
		}
	}

	/**
	 * Deletes the given report file from the backend.
	 * 
	 * @param reportFileName
	 *            the report file name
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public void deleteReportFile(final String reportFileName)
			throws OperationFailedException {
		synchronized (syncObject) {
			ProjectCache.instance().getRemoteProject().deleteReportFile(reportFileName);
		}
	}

	/**
	 * Gets the designated report file and returns an array of bytes from which
	 * an input stream can be created.
	 * 
	 * @param reportFileName
	 *            the report file name
	 * @return an array of bytes from which an input stream can be created
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public byte[] loadReportFile(
			final String reportFileName) throws OperationFailedException {
		synchronized (syncObject) {
			return ProjectCache.instance().getRemoteProject().loadReportFile(reportFileName);
		}
	}

	/**
	 * Returns the reports folder of the remote project.
	 * 
	 * @return the reports folder
	 */
	public String getReportsFolder() {
		return ProjectCache.instance().getRemoteProject().getReportsFolder();
	}

	/**
	 * Creates a report for the given interval using the default locale.
	 * 
	 * @param reportName
	 *            the name of the report which will be created.
	 * @param reportDataInterval
	 *            interval start and end
	 * @return an array of bytes from which an input stream can be created
	 * @throws OperationFailedException
	 *             a corba exception with a backend reason for the failed
	 *             operation
	 */
	public byte[] createReport(String reportName,
			final ReportDataIntervalInfo reportDataInterval) throws OperationFailedException {
		// The locale is this client's JVM default, and the call is made without holding the lock.
		final Locale designatedLocale = Locale.getDefault();
		return ProjectCache.instance().getRemoteProject().createReport(reportName,
				reportDataInterval.getReportDataInterval(),
				new ReportLocale(designatedLocale.getLanguage(),
						designatedLocale.getCountry(), designatedLocale.getVariant()));
	}

	public List<MonitoredPropertyInfo> getMonitoredPropertyCache() {
		synchronized (syncObject) {
			// Returns the live cache list, not a copy. It is null before the first load and after
			// a release.
			return this.monitoredPropertiesCache;
		}
	}

	public List<ReportDefinitionInfo> getReportDefinitionCache() {
		synchronized (syncObject) {
			return this.reportDefinitionCache;
		}
	}

	public void releaseCaches() {
		synchronized (syncObject) {
			releaseMonitoredProeprtiesCache();
			releaseReportDefinitionCache();
		}
	}

	private void releaseMonitoredProeprtiesCache() {
		// The list is cleared before the reference is dropped, so callers still holding it from
		// the getter see it empty.
		if (monitoredPropertiesCache != null) {
			monitoredPropertiesCache.clear();
			monitoredPropertiesCache = null;
		}
	}

	private void releaseReportDefinitionCache() {
		if (reportDefinitionCache != null) {
			reportDefinitionCache.clear();
			reportDefinitionCache = null;
		}
	}

	private static List<MonitoredPropertyInfo> getMonitoredPropertiesInfo(
			final MonitoredPropertyCorba[] monitoredPropertyCorba) {
		final List<MonitoredPropertyInfo> result = new ArrayList<>();
		for (final MonitoredPropertyCorba tmp : monitoredPropertyCorba) {
			result.add(new MonitoredPropertyInfo(tmp));
		}
		return result;
	}

	private static List<ReportDefinitionInfo> getReportDefinitionsInfo(
			final ReportDefinitionCorba[] reportDefinitionCorba) {
		final List<ReportDefinitionInfo> result = new ArrayList<>();
		for (final ReportDefinitionCorba tmp : reportDefinitionCorba) {
			result.add(new ReportDefinitionInfo(tmp));
		}
		return result;
	}

	private static List<ReportScheduleInfo> getReportSchedulingDefinitionInfo(
			final ReportScheduleCorba[] reportScheduleCorba) {
		final List<ReportScheduleInfo> result = new ArrayList<>();
		for (final ReportScheduleCorba tmp : reportScheduleCorba) {
			result.add(new ReportScheduleInfo(tmp));
		}
		return result;
	}

	private static MonitoredPropertyCorba[] toPropertyArray(
			final List<MonitoredPropertyInfo> infos) {
		final MonitoredPropertyCorba[] result
			= new MonitoredPropertyCorba[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			result[i] = infos.get(i).getMontoredProperty();
		}
		return result;
	}

	private static ReportDefinitionCorba[] toDefinitionArray(
			final List<ReportDefinitionInfo> infos) {
		final ReportDefinitionCorba[] result
			= new ReportDefinitionCorba[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			result[i] = infos.get(i).getReportDefinition();
		}
		return result;
	}

	private static ReportScheduleCorba[] toScheduledArray(
			final List<ReportScheduleInfo> infos) {
		final ReportScheduleCorba[] result
			= new ReportScheduleCorba[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			result[i] = infos.get(i).getReportScheduleCorba();
		}
		return result;
	}

	private void updateMonitoredPropertyCache(
			final List<MonitoredPropertyInfo> infos) {
		final List<MonitoredPropertyInfo> changeInfos
			= new ArrayList<MonitoredPropertyInfo>();
		final List<MonitoredPropertyInfo> removeInfos
			= new ArrayList<MonitoredPropertyInfo>();
		// properties with interval 0 are removed, all others are changed
		for (final MonitoredPropertyInfo mpi : infos) {
			if (mpi.getInterval() == 0) {
				removeInfos.add(mpi);
			} else {
				changeInfos.add(mpi);
			}
		}
		// search changed MonitoredProperties and delete removed Monitored
		final ListIterator<MonitoredPropertyInfo> li = monitoredPropertiesCache.listIterator();
		while (li.hasNext()) {
			final MonitoredPropertyInfo mpi = li.next();
			boolean changedProperty = false;
			if (!changeInfos.isEmpty()) {
				for (final MonitoredPropertyInfo changedMpi : changeInfos) {
					if (mpi.keyEquals(changedMpi)) {
						// update changed properties
						li.set(changedMpi);
						// Each incoming entry replaces at most one cached entry. The break right
						// after stops the for-each from going on over the list it just changed.
						changeInfos.remove(changedMpi);
						changedProperty = true;
						break;
					}
				}
			}
			// delete removed MonitoredProperties
			if (!changedProperty && !removeInfos.isEmpty()) {
				for (final MonitoredPropertyInfo removedMpi : removeInfos) {
					if (mpi.keyEquals(removedMpi)) {
						li.remove();
						removeInfos.remove(removedMpi);
						break;
					}
				}
			}
		}
	}

	@Override
	public void release(ReleaseContext releaseContext) {
		// Releasing drops both caches. A later getMonitoredProperties or getReportDefinitions call
		// loads them again.
		releaseCaches();
	}
}
