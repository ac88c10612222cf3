package com.renvaza.ihivision.export;

import com.renvaza.ihivision.service.kernel.SchedulerEventListener;

/**
 * @brief provides common operations to all exporter implementing classes
 *
 */
public interface ExportInfrastructure extends Exporter {

    SchedulerEventListener getSchedulerEventListener();

    ScheduleRegistrar getScheduleRegistrar();
}
