package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.UserPrefs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Monitor the preferences related to influxdb export.
 * It listen to rewevant property chages and fire infrastructure update logic in a seperate thread pool.
 */
public class ExportPreferencesMonitor implements PropertyChangeListener {

    /**
     * Preferences field to monitor
     */
    private boolean exportEnabledChanged = false;

    /**
     * Preferences field to monitor
     */
    private boolean exportIntervalChanged = false;

    /**
     * Preferences field to monitor
     */
    private boolean serverUrlChanged = false;

    /**
     * Preferences field to monitor
     */
    private boolean serverPasswordChanged = false;

    /**
     * Preferences field to monitor
     */
    private boolean serverUserChanged = false;

    /**
     * Preferences field to monitor
     */
    private boolean databaseNameChanged = false;

    /**
     * Exporter instance; used to notiy this instances that need to reconstruct internal infrastructure
     */
    private final IhvDataExporter dataExporter;

    /**
     * Logger instance
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(ExportPreferencesMonitor.class);

    /**
     * One and only constructor
     * @param dataExporter IhvDataExporter instance
     */
    public ExportPreferencesMonitor(IhvDataExporter dataExporter) {
        this.dataExporter = dataExporter;
    }

    /**
     * Initializes the monitor by registering it as a listener on the user preferences.
     */
    void initialize() {
        UserPrefs.instance().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A null property name means the event stands for several changes at once. Such events are
        // ignored here.
        String changedProperty = evt.getPropertyName();
        if (null != changedProperty){
            switch (changedProperty) {
                // Individual preference events only set flags. Nothing is rebuilt until the
                // update-complete event arrives, so a batch of changes triggers at most one
                // rebuild.
                case "UserPrefs.influxdbExportEnabled":
                    synchronized (this) {
                        exportEnabledChanged = true;
                    }
                    break;
                case "UserPrefs.influxdbExportInterval":
                    synchronized (this) {
                        exportIntervalChanged = true;
                    }
                    break;
                case "UserPrefs.influxdbServerUrl":
                    synchronized (this) {
                        serverUrlChanged = true;
                    }
                    break;
                case "UserPrefs.influxdbServerUsername":
                    synchronized (this) {
                        serverUserChanged = true;
                    }
                    break;
                case "UserPrefs.influxdbServerPassword":
                    synchronized (this) {
                        serverPasswordChanged = true;
                    }
                    break;
                case "UserPrefs.influxdbDatabaseName":
                    synchronized (this) {
                        databaseNameChanged = true;
                    }
                    break;
                // Marks the end of a batch of preference changes. The flags collected since the
                // previous batch are evaluated and then cleared.
                case "UserPrefs.userPrefsUpdateComplete":
                    fireInfrastructureUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fires infrastructure update; this function should be called only after it is given the signal
     * that all the preferences changes involved in this change are complete.
     */
    private void fireInfrastructureUpdate() {
        boolean exporterInitRequired = false;
        boolean scheduleUpdateRequired = false;
        // Flags are read and cleared under the same lock the setters use. A change that arrives
        // while the async work runs is kept for the next batch.
        synchronized (this) {
            // A change of the interval alone does not rebuild the exporter, only the schedule.
            if (exportEnabledChanged || serverUrlChanged || serverUserChanged || serverPasswordChanged || databaseNameChanged) {
                exporterInitRequired = true;
            }
            if (exportEnabledChanged || exportIntervalChanged) {
                scheduleUpdateRequired = true;
            }

            databaseNameChanged = false;
            serverPasswordChanged = false;
            serverUserChanged = false;
            serverUrlChanged = false;
            exportIntervalChanged = false;
            exportEnabledChanged = false;
        }
        if (exporterInitRequired) {
            LOGGER.log(Level.INFO, "Fire InfluxdbExporter Init");
            // Runs on the common ForkJoinPool, off the preference-change thread. The exporter init
            // and the schedule update below are separate tasks with no ordering between them.
            CompletableFuture.runAsync(() ->
                    dataExporter.initExport()
            );

            // When the exporter is rebuilt as well, the schedule task reinitializes the registrar
            // and resets its registration.
            if (scheduleUpdateRequired) {
                LOGGER.log(Level.INFO, "Fire TimeBasedExportTrigger Init");
                CompletableFuture.runAsync(() -> {
                            dataExporter.getScheduleRegistrar().init();
                            dataExporter.getScheduleRegistrar().resetRegistration();
                        }
                );
            }
        } else if (scheduleUpdateRequired) {
            // Only the schedule changed, so the registrar is reinitialized and its registration
            // reset, and the exporter is left as it is.
            LOGGER.log(Level.INFO, "Fire TimeBasedExportTrigger Init");
            CompletableFuture.runAsync(() -> {
                dataExporter.getScheduleRegistrar().init();
                dataExporter.getScheduleRegistrar().resetRegistration();
                        }
            );
        }
    }
}
