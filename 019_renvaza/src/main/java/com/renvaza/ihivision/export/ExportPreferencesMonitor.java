/*
 * Tracks changes to the InfluxDB export preferences and applies them as one batch. Each single
 * preference event only sets a dirty flag under this object's lock. The update-complete event
 * reads and clears the flags, then starts exporter initialization, schedule registrar
 * re-initialization, or both, on background tasks. initialize must be called to register with
 * UserPrefs before any event arrives.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.UserPrefs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportPreferencesMonitor implements PropertyChangeListener  {

	/**
	 * Dirty flags, read and written only inside synchronized(this); each stays set until the next
	 * update-complete event.
	 */
	private boolean exportEnabledChanged = false;
	private boolean exportIntervalChanged = false;
	private boolean serverUrlChanged = false;
	private boolean serverPasswordChanged = false;
	private boolean serverUserChanged = false;
	private boolean databaseNameChanged = false;

	private final ExportInfrastructure exportInfrastructure;
	
    private static final Logger LOGGER = LogHelper.getMyLogger(ExportPreferencesMonitor.class);
    
    public ExportPreferencesMonitor(ExportInfrastructure exportInfrastructure) {
    	this.exportInfrastructure = exportInfrastructure;
	}

	void initialize() {
	    UserPrefs.instance().addPropertyChangeListener(this);
    }

    @Override
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
    public void propertyChange(PropertyChangeEvent evt) {
        // A null property name, which PropertyChangeEvent allows, is ignored, and unknown names
        // fall through to default.
        String changedProperty = evt.getPropertyName();
        if (null != changedProperty) {
            switch (changedProperty) {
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
                case "UserPrefs.userPrefsUpdateComplete":
                    // The completion event sets no flag of its own; it only triggers processing of
                    // what has been collected so far.
                    fireInfrastructureUpdate();
                break;
                default:
                break;
            }
        }
    }

    private void fireInfrastructureUpdate() {

        boolean exporterInitRequired = false;
        boolean scheduleUpdateRequired = false;
        // Decisions are taken and flags cleared in one locked block, so a change flagged after
        // this block is kept for the next completion event rather than lost. Example: a URL change
        // plus an interval change gives both an exporter init and a schedule update; an interval
        // change alone gives only the schedule update.
        synchronized (this) {
            if (exportEnabledChanged
                || serverUrlChanged
                || serverUserChanged
                || serverPasswordChanged
                || databaseNameChanged) {
                exporterInitRequired = true;
            }
            if (exportEnabledChanged
                || exportIntervalChanged) {
                scheduleUpdateRequired = true;
            }
            // reset changed statuses
            databaseNameChanged = false;
            serverPasswordChanged = false;
            serverUserChanged = false;
            serverUrlChanged = false;
            exportIntervalChanged = false;
            exportEnabledChanged = false;
        }

        if (exporterInitRequired) {
            LOGGER.log(Level.INFO, "Fire InfluxdbExporter Init");
            // runAsync uses the common pool and the future is dropped, so this method returns at
            // once and neither waits for nor reports the result; the exporter task and the
            // schedule task are independent and may run in either order.
            CompletableFuture.runAsync(() -> exportInfrastructure.initExport());
            if (scheduleUpdateRequired) {
                LOGGER.log(Level.INFO, "Fire TimeBasedExportTrigger Init");
                // When connection settings also changed, the registration is reset after init,
                // as in the schedule-only case.
                CompletableFuture.runAsync(() -> {
                    exportInfrastructure.getScheduleRegistrar().init();
                    exportInfrastructure.getScheduleRegistrar().resetRegistration();
                });
            }
        }else if (scheduleUpdateRequired) {
            LOGGER.log(Level.INFO, "Fire TimeBasedExportTrigger Init");
            CompletableFuture.runAsync(() -> {
                exportInfrastructure.getScheduleRegistrar().init();
                exportInfrastructure.getScheduleRegistrar().resetRegistration();
            });
        }
    }
}
