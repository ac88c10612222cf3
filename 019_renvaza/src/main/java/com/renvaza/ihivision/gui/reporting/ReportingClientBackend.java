/*
 * Client-side facade over the remote project's reporting calls. It converts between the CORBA
 * structs and the GUI's Info wrappers, and runs most remote calls while holding the static
 * syncObject lock. Monitored properties and report definitions are cached as lists that only
 * getMonitoredProperties and getReportDefinitions fill. getReportSchedulingDates and
 * updateMonitoredProperties read or patch the property cache, so that fetch has to run first.
 * Updating definitions drops their cache, while updating properties edits the cached list in
 * place. Fetch failures are logged, shown in an error dialog and turned into a null result,
 * whereas update and file calls pass OperationFailedException to the caller.
 */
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

public class ReportingClientBackend implements Releasable {

    /**
     * Translates the log and dialog texts, and is also applied to the server's failure reason
     * before that reason is shown.
     */
    private final Translator tl = Translator.instance();

    private static ReportingClientBackend instance = null;
    /**
     * Guards creation of the lazily built singleton, and also serialises the remote calls and
     * cache access of this class.
     */
    private static final Object syncObject = new Object();

    /**
     * Filled by getMonitoredProperties with its own list, separate from the one handed to the
     * caller, so caller edits to that returned list don't reach the cache; null until then and
     * after releaseCaches.
     */
    private List<MonitoredPropertyInfo> monitoredPropertiesCache = null;
    /**
     * Filled by getReportDefinitions with its own copy; null until then, after a definition update
     * and after releaseCaches.
     */
    private List<ReportDefinitionInfo> reportDefinitionCache = null;

    private static final Logger LOGGER = LogHelper.getMyLogger(ReportingClientBackend.class);

    private ReportingClientBackend() {
    }

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ReportingClientBackend instance() {
        if (instance == null) {
            synchronized (syncObject) {
                if (instance == null) {
                    instance = new ReportingClientBackend();
                }
            }
        }
        return instance;
    }

    /////////////////////////////////
    //  Wrappers for corba services
    /////////////////////////////////

    public boolean[] areMonitoredPropertiesUsedInReports(long[] ids) throws OperationFailedException {
        // Passed straight to the server under the shared lock; the local property cache is not
        // consulted.
        synchronized (syncObject) {
            return ProjectCache.instance().getRemoteProject().areMonitoredPropertiesUsedInReports(ids);
        }
    }

    /**
     * Unwraps each Info into its CORBA struct before sending. The monitored-property cache is left
     * untouched, so the additions only appear there after the next getMonitoredProperties.
     */
    public void addPropertiesToMonitoring(MonitoredPropertyInfo[] propInfo) throws OperationFailedException {
        MonitoredPropertyCorba props[] = new MonitoredPropertyCorba[propInfo.length];
        for (int i = 0; i < propInfo.length; i++) {
            props[i] = propInfo[i].getMontoredProperty();
        }
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().addPropertiesToMonitoring(props);
        }
    }

    /**
     * Always goes to the server, never to the cache, and then replaces monitoredPropertiesCache
     * with a copy of the fetched list. On OperationFailedException the error is logged and shown
     * in a dialog with no parent, the cache keeps its previous value and null is returned.
     */
    public List<MonitoredPropertyInfo> getMonitoredProperties() {
        List<MonitoredPropertyInfo> result = null;
        try {
            synchronized (syncObject) {
                result = getMonitoredPropertiesInfo(ProjectCache.instance().getRemoteProject().getMonitoredProperties());
                monitoredPropertiesCache = new LinkedList<MonitoredPropertyInfo>(result);
            }
        } catch (OperationFailedException ofe) {
            LOGGER.log(Level.SEVERE, tl.getTranslation("Exception while get monitored properties"), ofe);
            IHVOptionPane.showMessageDialog(null, tl.getTranslation("Properties could not be retrieved"), tl.getTranslation(ofe.reason), JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * Same flow as getMonitoredProperties: refetch, replace the definition cache with a copy, or
     * on failure log, show the error and return null.
     */
    public List<ReportDefinitionInfo> getReportDefinitions() {
        List<ReportDefinitionInfo> result = null;
        try {
            synchronized (syncObject) {
                result = getReportDefinitionsInfo(ProjectCache.instance().getRemoteProject().getReportDefinitions());
                reportDefinitionCache = new LinkedList<ReportDefinitionInfo>(result);
            }
        } catch (OperationFailedException ofe) {
            LOGGER.log(Level.SEVERE, tl.getTranslation("Exception while get Reports definitions"), ofe);
            IHVOptionPane.showMessageDialog(null, tl.getTranslation("Report definitions could not be retrieved"), tl.getTranslation(ofe.reason), JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * Finds the span covered by the cached monitored properties whose ID is in ids: the earliest
     * start time and the latest stop time, returned as {min, max}. minDate starts at now and
     * maxDate at one year before now, so a start only counts if it is earlier than now and a stop
     * only if it is later than a year ago. With no matching IDs the result is {now, now minus one
     * year}. Example: one match that started two days ago and stopped yesterday gives {two days
     * ago, yesterday}. Reads the cache without the lock and expects it loaded.
     */
    public Date[] getReportSchedulingDates(long[] ids) {
        Date minDate = new Date();
        Date maxDate = new Date();
        maxDate.setYear(maxDate.getYear() - 1);
        for (long aux : ids) {
            for (MonitoredPropertyInfo monAux : monitoredPropertiesCache) {
                if (monAux.getMonitoredPropertyID() == aux) {
                    if (minDate.getTime() > monAux.getStartTime()) {
                        minDate = new Date(monAux.getStartTime());
                    }
                    if (maxDate.getTime() < monAux.getStopTime()) {
                        maxDate = new Date(monAux.getStopTime());
                    }
                }
            }
        }
        return new Date[]{minDate, maxDate};
    }

    /**
     * Schedules are fetched fresh on each call and not cached; failures are handled as in
     * getMonitoredProperties, returning null.
     */
    public List<ReportScheduleInfo> getReportSchedulingData() {
        List<ReportScheduleInfo> result = null;
        try {
            synchronized (syncObject) {
                result = getReportSchedulingDefinitionInfo(ProjectCache.instance().getRemoteProject().getReportSchedules());
            }
        } catch (OperationFailedException ofe) {
            LOGGER.log(Level.SEVERE, tl.getTranslation("Exception while get Reports scheduling data"), ofe);
            IHVOptionPane.showMessageDialog(null, tl.getTranslation("Scheduled entities could not be retrieved"), tl.getTranslation(ofe.reason), JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * The server update runs first and the local cache is patched only after it returns, both
     * under one lock; the cache must already be loaded.
     */
    public void updateMonitoredProperties(List<MonitoredPropertyInfo> properties) throws OperationFailedException {
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().updateMonitoredProperties(toPropertyArray(properties));
            //if updateMonitoredProperties throws an exception the cache is not updated
            updateMonitoredPropertyCache(properties);
        }
    }

    /**
     * Instead of patching, the definition cache is dropped after a successful server update, so
     * getReportDefinitionCache returns null until getReportDefinitions runs again.
     */
    public void updateReportDefinitions(List<ReportDefinitionInfo> definitions) throws OperationFailedException {
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().updateReportDefinitions(toDefinitionArray(definitions));
            releaseReportDefinitionCache();
        }
    }

    /**
     * There is no schedule cache, so nothing local changes here.
     */
    public void updateReportSchedulingData(List<ReportScheduleInfo> schedule) throws OperationFailedException {
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().updateReportSchedules(toScheduledArray(schedule));
        }
    }

    public ReportFile[] getAvailableReports() throws OperationFailedException {
        synchronized (syncObject) {
            return ProjectCache.instance().getRemoteProject().getAvailableReports();
        }
    }

    public void deleteReportFile(String path) throws OperationFailedException {
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().deleteReportFile(path);
        }
    }

    public byte[] loadReportFile(String path) throws OperationFailedException {
        synchronized (syncObject) {
            return ProjectCache.instance().getRemoteProject().loadReportFile(path);
        }
    }

    /**
     * Unlike most wrappers here, this call is not made under syncObject.
     */
    public String getReportsFolder() {
        return ProjectCache.instance().getRemoteProject().getReportsFolder();
    }

    /**
     * Sends the JVM's default locale as language, country and variant, and returns the server's
     * report as bytes; this call is also not made under syncObject.
     */
    public byte[] createReport(String reportName, ReportDataIntervalInfo interval) throws OperationFailedException {
        Locale locale = Locale.getDefault();
        return ProjectCache.instance().getRemoteProject().createReport(reportName, interval.getReportDataInterval(), new ReportLocale(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
    }

    ////////////////////////////////
    //Caching methods
    ///////////////////////////////
    public List<MonitoredPropertyInfo> getMonitoredPropertyCache() {
        // Returns the live cached list, not a copy, or null when it is not loaded. releaseCaches
        // clears this same list, so a caller still holding it sees it empty afterwards.
        synchronized (syncObject) {
            return monitoredPropertiesCache;
        }
    }

    /**
     * Like the property cache: the live list or null, emptied in place when released.
     */
    public List<ReportDefinitionInfo> getReportDefinitionCache() {
        synchronized (syncObject) {
            return reportDefinitionCache;
        }
    }

    /**
     * Clears and nulls both caches under the lock; release also routes here.
     */
    public void releaseCaches() {
        synchronized (syncObject) {
            releaseMonitoredProeprtiesCache();
            releaseReportDefinitionCache();
        }
    }

    /**
     * Clearing before dropping the reference empties the list for anyone still holding it from
     * getMonitoredPropertyCache.
     */
    private void releaseMonitoredProeprtiesCache() {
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

    ////////////////////////////////////////////////
    // Class cast tables methods
    ///////////////////////////////////////////////
    private static List<MonitoredPropertyInfo> getMonitoredPropertiesInfo(MonitoredPropertyCorba table[]) {
        // Wraps each CORBA struct in array order; an empty array gives an empty list.
        List<MonitoredPropertyInfo> result = new ArrayList<MonitoredPropertyInfo>();
        for (MonitoredPropertyCorba property : table) {
            result.add(new MonitoredPropertyInfo(property));
        }
        return result;
    }

    private static List<ReportDefinitionInfo> getReportDefinitionsInfo(ReportDefinitionCorba table[]) {
        List<ReportDefinitionInfo> result = new ArrayList<ReportDefinitionInfo>();
        for (ReportDefinitionCorba definition : table) {
            result.add(new ReportDefinitionInfo(definition));
        }
        return result;
    }

    private static List<ReportScheduleInfo> getReportSchedulingDefinitionInfo(ReportScheduleCorba table[]) {
        List<ReportScheduleInfo> result = new ArrayList<ReportScheduleInfo>();
        for (ReportScheduleCorba schedule : table) {
            result.add(new ReportScheduleInfo(schedule));
        }
        return result;
    }

    /////////////////////////////////////////////
    // Cast to corba table methods
    ////////////////////////////////////////////
    private static MonitoredPropertyCorba[] toPropertyArray(List<MonitoredPropertyInfo> updated) {
        // Unwraps in list order into an array of exactly the list's size.
        MonitoredPropertyCorba[] result = new MonitoredPropertyCorba[updated.size()];
        for (int i = 0; i < updated.size(); i++) {
            result[i] = updated.get(i).getMontoredProperty();
        }
        return result;
    }

    private static ReportDefinitionCorba[] toDefinitionArray(List<ReportDefinitionInfo> updated) {
        ReportDefinitionCorba[] result = new ReportDefinitionCorba[updated.size()];
        for (int i = 0; i < updated.size(); i++) {
            result[i] = updated.get(i).getReportDefinition();
        }
        return result;
    }

    private static ReportScheduleCorba[] toScheduledArray(List<ReportScheduleInfo> updated) {
        ReportScheduleCorba[] result = new ReportScheduleCorba[updated.size()];
        for (int i = 0; i < updated.size(); i++) {
            result[i] = updated.get(i).getReportScheduleCorba();
        }
        return result;
    }

    /**
     * Merges an update batch into the cached list. Entries with interval 0 are removed from the
     * cache, and all others replace the cache entry with an equal key, in place. Each batch item
     * matches at most one cache entry, and batch items with no cache match are not added. Example:
     * cache [A, B, C] with batch [B' interval 5, C' interval 0] leaves [A, B'].
     */
    private void updateMonitoredPropertyCache(List<MonitoredPropertyInfo> properties) {
        List<MonitoredPropertyInfo> modified = new ArrayList<MonitoredPropertyInfo>();
        List<MonitoredPropertyInfo> deleted = new ArrayList<MonitoredPropertyInfo>();
        // an interval of 0 marks a property as removed from monitoring
        for (MonitoredPropertyInfo currentProp : properties) {
            if (currentProp.getInterval() == 0) {
                deleted.add(currentProp);
            } else {
                modified.add(currentProp);
            }
        }
        // Walks the cache once. Each matched batch item is removed from its list so that later
        // entries can't match it again, and the break right after each removal keeps the for-each
        // from continuing over the changed list.
        ListIterator<MonitoredPropertyInfo> listIterator = monitoredPropertiesCache.listIterator();
        while (listIterator.hasNext()) {
            MonitoredPropertyInfo currentCacheEntry = listIterator.next();
            boolean find = false;
            if (!modified.isEmpty()) {
                for (MonitoredPropertyInfo modif : modified) {
                    if (currentCacheEntry.keyEquals(modif)) {
                        listIterator.set(modif);
                        modified.remove(modif);
                        find = true;
                        break;
                    }
                }
            }
            // An entry that was just replaced is not checked against the deletions.
            if (!find && !deleted.isEmpty()) {
                for (MonitoredPropertyInfo del : deleted) {
                    if (currentCacheEntry.keyEquals(del)) {
                        listIterator.remove();
                        deleted.remove(del);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Invoked through Releasable; only the caches are dropped, and the singleton stays.
     */
    @Override
    public void release(ReleaseContext context) {
        releaseCaches();
    }
}
