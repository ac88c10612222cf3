/*
 * Watches user preference changes relevant to the InfluxDB export and batches them. Each relevant
 * property name only sets a dirty flag. The update-complete notification then evaluates the flags,
 * clears them and starts reinitialisation asynchronously. Connection-related or enable changes
 * rebuild the exporter, and enable or interval changes reset the schedule registration, so one
 * save with several edits starts each task at most once.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.UserPrefs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportPreferencesMonitor implements PropertyChangeListener {
    
    // exporter configuration
    private boolean exportEnabledChanged = false;
    private boolean exportIntervalChanged = false;
    private boolean serverUrlChanged = false;
    private boolean serverPasswordChanged = false;
    private boolean serverUserChanged = false;
    private boolean databaseNameChanged = false;
    
    private final IhvDataExporter dataExporter;    
    private static final Logger LOGGER  = LogHelper.getMyLogger(ExportPreferencesMonitor.class);

    public ExportPreferencesMonitor(IhvDataExporter dataExporter) {
        
        this.dataExporter = dataExporter;        
    }
    
    /**
     * Must be called once to register with UserPrefs; AbstractIhvDataExporter calls it right after
     * creating the monitor.
     */
    void initialize() {
        
        UserPrefs.instance().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        
        String property = event.getPropertyName();
        // Events with a null property name are ignored, and unknown names fall through to the
        // empty default.
        if (null != property) {
            switch (property) {
                case "UserPrefs.influxdbExportEnabled":                    
                    // Flags are written under this monitor, so they cannot change while
                    // fireInfrastructureUpdate reads and clears them.
                    synchronized (this) {                        
                        exportEnabledChanged = true;
                    }   break;                    
                case "UserPrefs.influxdbExportInterval":                    
                    synchronized (this) {                        
                        exportIntervalChanged = true;
                    }   break; 
                case "UserPrefs.influxdbServerUrl":                    
                    synchronized (this) {                        
                        serverUrlChanged = true;
                    }   break; 
                case "UserPrefs.influxdbServerUsername":                    
                    synchronized (this) {                        
                        serverUserChanged = true;
                    }   break; 
                case "UserPrefs.influxdbServerPassword":                    
                    synchronized (this) {                                                
                        serverPasswordChanged = true;
                    }   break; 
                case "UserPrefs.influxdbDatabaseName":                    
                    synchronized (this) {                        
                        databaseNameChanged = true;
                    }   break; 
                // The batch is evaluated on the thread that delivers this notification; only the
                // resulting work moves to other threads.
                case "UserPrefs.userPrefsUpdateComplete":
                    fireInfrastructureUpdate();
                    break;
                default: 
                    // nothing to do
            }
        }        
    }
    
    private void fireInfrastructureUpdate() {        
        
        boolean initExporter = false;
        boolean initTrigger = false;
        
        // collect necessary task info
        synchronized (this) {
            
            // Example: if only the interval changed, initExporter stays false and initTrigger
            // becomes true, so only the schedule is reset. If only the URL changed, only the
            // exporter is reinitialised.
            if (exportEnabledChanged
                || serverUrlChanged
                || serverUserChanged
                || serverPasswordChanged
                || databaseNameChanged) {
                initExporter = true;
            }
            if (exportEnabledChanged || exportIntervalChanged) {
                initTrigger = true;
            }
            
            // reset flags
            databaseNameChanged = false;
            // The flags are cleared inside the same lock, so a change that arrives after this
            // point counts toward the next batch rather than being lost.
            serverPasswordChanged = false;
            serverUserChanged = false;
            serverUrlChanged = false;
            exportIntervalChanged = false;
            exportEnabledChanged = false;
        }
        
        // trigger services update
        if (initExporter) {
            
            LOGGER.log(Level.INFO, "Fire InfluxdbExporter Init");            
            
            // prepare exporter
            CompletableFuture.runAsync(() -> {
                // runAsync uses the common ForkJoinPool, so the exporter init and the registrar
                // reset below run as separate tasks with no ordering between them.
                dataExporter.initExport();
            });

            // prepare trigger if necessary
            if (initTrigger) {

                LOGGER.log(Level.INFO, "Fire TimeBasedExportTrigger Init");

                CompletableFuture.runAsync(()-> {

                    // With the exporter being reinitialized, registration is reset after init,
                    // as in the trigger-only case.
                    dataExporter.getScheduleRegistrar().init();
                    // resetRegistration follows init within the same task, so the registration is
                    // reset on a freshly initialised registrar.
                    dataExporter.getScheduleRegistrar().resetRegistration();
                });
            }
        } else {            
            // just re-trigger
            if (initTrigger) {
                
                LOGGER.log(Level.INFO, "Fire TimeBasedExportTrigger Init");
                
                CompletableFuture.runAsync(() -> {
                    dataExporter.getScheduleRegistrar().init();
                    dataExporter.getScheduleRegistrar().resetRegistration();
                });                
            }
        }
    }
}
