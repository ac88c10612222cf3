/*
 * Wire struct pairing an int count with a TimeUnit, such as 15 with TU_MINUTES. The no-arg
 * constructor leaves unit null.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDuration
    implements IDLEntity
{

    public ReportDuration()
    {
        value = 0;
        unit = null;
    }

    public ReportDuration(int _value, TimeUnit _unit)
    {
        value = 0;
        unit = null;
        value = _value;
        unit = _unit;
    }

    public int value;
    public TimeUnit unit;
}
