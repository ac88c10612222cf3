package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;

/**
 * whenever a schedule of the listener's module is triggered or it is misfired the scheduler notifies the listener
 */
public interface SchedulerEventListener {
    public void scheduleTriggered(TriggerExecution event);
    public void scheduleMisfired(TriggerExecution event);
    /**
     * The returned name must equal the trigger group used when scheduling this module's triggers;
     * otherwise no events reach this listener.
     */
    public String getModuleName();
}
