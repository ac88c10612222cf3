/*
 * Base exporter that gives each instance its own time-based export handler, schedule registrar and
 * preferences monitor, all built in the constructor, and keeps an active flag. The flag and the
 * registrar are updated together under one lock shared by every exporter, so isExportActive
 * matches what the registrar was last told. Subclasses supply initExport and exportData.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.service.kernel.SchedulerEventListener;

public abstract class AbstractIhvDataExporter implements IhvDataExporter {
    /**
     * Static, so one monitor serves every exporter instance, and toggling any exporter briefly
     * blocks flag reads on all of them.
     */
    protected static final Object EXPORTER_LOCK_OBJ = new Object();

    protected boolean exportActive = false;

    /**
     * Per instance and assigned in the constructor, so each exporter keeps its own registrar and
     * listener.
     */
    private ScheduleRegistrar scheduleRegistrar;
    private SchedulerEventListener schedulerEventListener;
    private ExportPreferencesMonitor exportPreferencesMonitor;

    AbstractIhvDataExporter() {
        // With no argument, the exporter uses PROJECT_DATA.
        this(ExportDataType.PROJECT_DATA);
    }

    AbstractIhvDataExporter(ExportDataType exportDataType) {
        // The handler gets this exporter while construction is still running, so subclass fields
        // are not yet set at this point.
        schedulerEventListener = new TimeBasedExportHandler(this, exportDataType);
        scheduleRegistrar = new ScheduleRegistrar();
        // Runs last, after the listener and registrar are assigned.
        initializeExportPreferencesMonitor();
    }

    private void initializeExportPreferencesMonitor() {
        exportPreferencesMonitor = new ExportPreferencesMonitor(this);
        exportPreferencesMonitor.initialize();
    }


    @Override
    public abstract void initExport();

    protected void setExportActive(boolean active) {
        synchronized (EXPORTER_LOCK_OBJ) {
            this.exportActive = active;
            // The registrar is told inside the same lock, so the flag and the registrar always
            // change together.
            scheduleRegistrar.exportActive(active);
        }
    }

    @Override
    public boolean isExportActive() {
        boolean exportActive;
        // Reading under the same lock shows the latest value written by setExportActive on another
        // thread.
        synchronized (EXPORTER_LOCK_OBJ) {
            exportActive = this.exportActive;
        }
        return exportActive;
    }

    @Override
    public SchedulerEventListener getSchedulerEventListener() {
        return this.schedulerEventListener;
    }

    @Override
    public ScheduleRegistrar getScheduleRegistrar() {
        return this.scheduleRegistrar;
    }
}
