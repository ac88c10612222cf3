package com.renvaza.ihivision.export;

import com.renvaza.ihivision.service.kernel.SchedulerEventListener;

/**
 * @brief provides common operations to all exporter implementing classes
 *
 */
public interface ExportInfrastructure extends Exporter {

    /**
     * In AbstractExportInfrastructure these are static, so every exporter returns the most
     * recently created ones.
     */
    SchedulerEventListener getSchedulerEventListener();

    ScheduleRegistrar getScheduleRegistrar();
}
