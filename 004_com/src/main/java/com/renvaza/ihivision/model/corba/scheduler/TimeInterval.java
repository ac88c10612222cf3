/*
 * Pairs an integer amount with a TimeUnit; TimeIntervalHelper marshals the amount first, then the
 * unit.
 */
package com.renvaza.ihivision.model.corba.scheduler;

public final class TimeInterval implements org.omg.CORBA.portable.IDLEntity
{
    public int value = 0;
    /**
     * Null by default, so set it before marshalling.
     */
    public TimeUnit unit = null;

    public TimeInterval()
    {
    }

    public TimeInterval(int value,
                        TimeUnit unit)
    {
        this.value = value;
        this.unit = unit;
    }
}
