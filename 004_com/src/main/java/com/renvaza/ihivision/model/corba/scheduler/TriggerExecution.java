/*
 * Records one trigger run: the trigger and module names, plus the execution and schedule
 * timestamps as 64-bit values. TriggerExecutionHelper marshals these fields in the order they are
 * declared here.
 */
package com.renvaza.ihivision.model.corba.scheduler;

public final class TriggerExecution implements org.omg.CORBA.portable.IDLEntity
{
    public String triggerName = null;
    public String moduleName = null;
    public long executionTimestamp = 0;
    public long scheduleTimestamp = 0;

    public TriggerExecution()
    {
    }

    public TriggerExecution(String triggerName,
                            String moduleName,
                            long executionTimestamp,
                            long scheduleTimestamp)
    {
        this.triggerName = triggerName;
        this.moduleName = moduleName;
        this.executionTimestamp = executionTimestamp;
        this.scheduleTimestamp = scheduleTimestamp;
    }
}
