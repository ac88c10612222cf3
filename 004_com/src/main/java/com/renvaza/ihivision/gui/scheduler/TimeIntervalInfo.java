/*
 * Holds a time interval as an integer amount plus a CORBA TimeUnit for the scheduler GUI. The
 * constructor reads both values from a CORBA TimeInterval struct, and getTimeInterval writes them
 * back as a new struct. equals and hashCode compare units by their integer value() code. toString
 * renders the amount followed by a placeholder token for the unit.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;

/**
 * this is a wrapper class for a corba time-interval
 *
 */
public class TimeIntervalInfo
{

    /**
     * @uml.property  name="defaultTimeInterval"
     * @uml.associationEnd multiplicity="(1 1)"
     */
    public static final TimeIntervalInfo defaultTimeInterval =
        new TimeIntervalInfo(new TimeInterval(0, TimeUnit.TU_SECONDS));

    /**
     * @uml.property  name="value"
     */
    private int value = 1;
    /**
     * @uml.property  name="unit"
     * @uml.associationEnd multiplicity="(1 1)"
     */
    private TimeUnit unit = TimeUnit.TU_SECONDS;


    /**
     * Starts at 1 second, unlike the static defaultTimeInterval, whose amount is 0 seconds.
     */
    public TimeIntervalInfo()
    {
    }


    public TimeIntervalInfo(final TimeInterval interval)
    {
        this.value = interval.value;
        this.unit = interval.unit;
    }

    /**
     * @return  the value
     * @uml.property  name="value"
     */
    public int getValue()
    {
        return value;
    }

    /**
     * @param value  the value to set
     * @uml.property  name="value"
     */
    public void setValue(final int value)
    {
        this.value = value;
    }

    /**
     * @return  the unit
     * @uml.property  name="unit"
     */
    public TimeUnit getUnit()
    {
        return unit;
    }

    /**
     * @param unit  the unit to set
     * @uml.property  name="unit"
     */
    public void setUnit(final TimeUnit unit)
    {
        this.unit = unit;
    }


    @Override
    public TimeIntervalInfo clone()
    {
        // Copying the two fields is enough: the amount is an int, and this class changes the unit
        // only by replacing it through setUnit, never in place.
        final TimeIntervalInfo tii = new TimeIntervalInfo();

        tii.unit = this.unit;
        tii.value = this.value;

        return tii;
    }


    public TimeInterval getTimeInterval()
    {
        // Builds a new struct on each call, so later setter calls do not affect an interval
        // already handed out.
        return new TimeInterval(value, unit);
    }


    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The unit contributes its integer code, matching equals, which also compares codes rather
        // than object identity; for example 5 minutes hashes to 31 * (31 + code of TU_MINUTES) +
        // 5.
        result = (prime * result) + ((unit == null) ? 0 : unit.value());
        result = (prime * result) + value;
        return result;
    }


    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TimeIntervalInfo other = (TimeIntervalInfo)obj;
        if (unit == null) {
            if (other.unit != null) {
                return false;
            }
        } else if (unit.value() != other.unit.value()) {
            return false;
        }
        if (value != other.value) {
            return false;
        }
        return true;
    }


    @Override
    public String toString()
    {
        // For an amount of 5 in minutes the result is "5 ${MINUTES}"; the ${...} token is kept in
        // the string exactly as written.
        String ret = getValue() + " ";
        // Switches on the unit's integer code; a unit that matches none of the cases leaves only
        // the amount and a trailing space, such as "5 ".
        switch (getUnit().value()) {
            case TimeUnit._TU_SECONDS:
                ret += "${SECONDS}";
                break;
            case TimeUnit._TU_MINUTES:
                ret += "${MINUTES}";
                break;
            case TimeUnit._TU_HOURS:
                ret += "${HOURS}";
                break;
            case TimeUnit._TU_DAYS:
                ret += "${DAYS}";
                break;
            case TimeUnit._TU_WEEKS:
                ret += "${WEEKS}";
                break;
            case TimeUnit._TU_MONTHS:
                ret += "${MONTHS}";
                break;
            case TimeUnit._TU_YEARS:
                ret += "${YEARS}";
                break;
        }
        return ret;
    }

}
