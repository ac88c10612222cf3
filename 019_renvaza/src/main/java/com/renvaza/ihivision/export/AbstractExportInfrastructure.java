/*
 * Base for exporters that connects each instance to a time-based scheduler listener, a schedule
 * registrar and a preferences monitor when it is constructed. Subclasses supply initExport and
 * exportData. The active flag is read and written under a lock shared by all exporter instances,
 * and each change is forwarded to the registrar inside that same lock.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.service.kernel.SchedulerEventListener;

import org.influxdb.dto.Point;

public abstract class AbstractExportInfrastructure implements ExportInfrastructure {
    /**
     * Static, so every exporter of every subclass contends on this one monitor.
     */
    protected static final Object EXPORTER_LOCK_OBJ = new Object();
    protected boolean exportActive;
    private ScheduleRegistrar scheduleRegistrar;
    private SchedulerEventListener schedulerEventListener;
    private ExportPreferencesMonitor exportPreferencesMonitor;


    AbstractExportInfrastructure() {
        // Without an argument, an exporter works on project data.
        this(ExportDataType.PROJECT_DATA);
    }

    AbstractExportInfrastructure(ExportDataType exportDataType) {
        schedulerEventListener = new TimeBasedExportHandler(this, exportDataType);
        scheduleRegistrar = new ScheduleRegistrar();
        // The monitor is given this object and initialized only after the listener and registrar
        // fields are assigned.
        initializeExportPreferencesMonitor();
    }

    private void initializeExportPreferencesMonitor() {
        exportPreferencesMonitor = new ExportPreferencesMonitor(this);
        exportPreferencesMonitor.initialize();
    }

    @Override
    abstract public void initExport();

    @Override
    abstract public void exportData(Point point);

    protected void setExportActive(boolean active) {
        synchronized (EXPORTER_LOCK_OBJ) {
            this.exportActive = active;
            // The registrar is told inside the lock, so no other lock holder sees the flag and the
            // registrar disagree.
            scheduleRegistrar.exportActive(active);
        }
    }

    @Override
    public boolean isExportActive() {
        synchronized (EXPORTER_LOCK_OBJ) {
            return exportActive;
        }
    }

    @Override
    public SchedulerEventListener getSchedulerEventListener() {
        return schedulerEventListener;
    }

    @Override
    public ScheduleRegistrar getScheduleRegistrar() {
        return scheduleRegistrar;
    }
}
