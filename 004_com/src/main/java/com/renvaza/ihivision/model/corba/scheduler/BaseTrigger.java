/*
 * Holds one trigger's start and end times, repeat count and repeat interval as public fields,
 * which BaseTriggerHelper reads and writes in the order they are declared here.
 */
package com.renvaza.ihivision.model.corba.scheduler;

public final class BaseTrigger implements org.omg.CORBA.portable.IDLEntity
{
    public long startTime = 0;
    public long endTime = 0;
    public int repeatCount = 0;
    /**
     * Null by default, so set it before calling BaseTriggerHelper.write, which passes it on to
     * TimeIntervalHelper.write.
     */
    public TimeInterval interval = null;

    public BaseTrigger()
    {
    }

    public BaseTrigger(long startTime,
                       long endTime,
                       int repeatCount,
                       TimeInterval interval)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatCount = repeatCount;
        this.interval = interval;
    }
}
