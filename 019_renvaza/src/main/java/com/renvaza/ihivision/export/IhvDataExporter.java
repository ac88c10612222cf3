/*
 * Contract for an exporter: start exporting, report whether it is active, accept single data
 * points, and expose the scheduling hooks used for timed export.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.service.kernel.SchedulerEventListener;

public interface IhvDataExporter extends ConnectionTesterOperations {

    void initExport();

    boolean isExportActive();

    void exportData(ExportableData exportableData);

    SchedulerEventListener getSchedulerEventListener();

    ScheduleRegistrar getScheduleRegistrar();
}
