/*
 * Base for exporters that wires each instance into scheduling and preference tracking when it is
 * constructed. It creates a TimeBasedExportHandler for the given data type as the scheduler
 * listener, a new ScheduleRegistrar, and an ExportPreferencesMonitor that starts listening to user
 * preferences at once. Subclasses supply initExport and switch the active state through
 * setExportActive, which keeps the flag and the registrar in step under one lock.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.service.kernel.SchedulerEventListener;

public abstract class AbstractIhvDataExporter implements IhvDataExporter {
       
	private ScheduleRegistrar scheduleRegistrar;
	private SchedulerEventListener schedulerEventListener;   
    private ExportPreferencesMonitor exportPreferencesMonitor;

	/**
	 * Static, so this one lock is shared by every exporter instance, not only by this one.
	 */
	protected static final Object EXPORTER_LOCK_OBJ = new Object();
	protected boolean exportActive;

    AbstractIhvDataExporter() {

        this(ExportDataType.PROJECT_DATA);
    }

    AbstractIhvDataExporter(ExportDataType exportDataType) {

        schedulerEventListener = new TimeBasedExportHandler(this, exportDataType);
        scheduleRegistrar = new ScheduleRegistrar();
        initializeExportPreferencesMonitor();
    }

    private void initializeExportPreferencesMonitor() {
        
        exportPreferencesMonitor = new ExportPreferencesMonitor(this);
        exportPreferencesMonitor.initialize();        
    }
    
    @Override
    public abstract void initExport();

    protected void setExportActive(boolean exportActive) {
        synchronized (EXPORTER_LOCK_OBJ) {
            this.exportActive = exportActive;
            scheduleRegistrar.exportActive(exportActive);
        }
    }

    @Override
    public boolean isExportActive() {
        synchronized (EXPORTER_LOCK_OBJ) {
            return this.exportActive;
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
