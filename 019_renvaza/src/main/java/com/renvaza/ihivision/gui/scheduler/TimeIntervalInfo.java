/*
 * Holds an interval as an amount plus a TimeUnit, and converts it to and from the CORBA
 * TimeInterval structure. Equality and hashing go through the unit's integer value. toString
 * renders the amount followed by a placeholder token chosen from that value.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;

public class TimeIntervalInfo

{
  private int value;
  private TimeUnit unit;

  /**
   * Zero seconds, unlike the no-argument constructor below, which gives one second.
   */
  public static final TimeIntervalInfo defaultTimeInterval =
      new TimeIntervalInfo (new TimeInterval (0, TimeUnit.TU_SECONDS));

  public TimeIntervalInfo ()
  {
    value = 1;
    unit = TimeUnit.TU_SECONDS;
  }

  public TimeIntervalInfo (TimeInterval timeInterval)
  {
    value = timeInterval.value;
    unit  = timeInterval.unit;
  }

  public int getValue ()
  {
    return value;
  }

  public void setValue (int value)
  {
    this.value = value;
  }

  public TimeUnit getUnit ()
  {
    return unit;
  }

  public void setUnit (TimeUnit unit)
  {
    this.unit = unit;
  }

  public TimeIntervalInfo clone ()
  {
    // Starts from the one-second default and then overwrites both fields.
    TimeIntervalInfo result = new TimeIntervalInfo ();

    result.unit = unit;
    result.value = value;

    return result;
  }

  public TimeInterval getTimeInterval ()
  {
    return new TimeInterval (value, unit);
  }

  @Override
  public int hashCode ()
  {
    final int prime = 31;
    int result = 1;
    // Uses the unit's integer value instead of its object hash, matching equals. For example, a
    // unit value of 1 and an amount of 5 give 31 * (31 * 1 + 1) + 5 = 997.
    result =
      prime * result + ((unit == null) ? 0 : unit.value ());
    result = prime * result + value;
    return result;
  }

  @Override
  public boolean equals (Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass () != obj.getClass ())
    {
      return false;
    }
    TimeIntervalInfo other = (TimeIntervalInfo) obj;
    if (unit == null)
    {
      if (other.unit != null)
      {
        return false;
      }
    }
    else if (unit.value() != other.unit.value ())
    {
      return false;
    }
    if (value != other.value)
    {
      return false;
    }
    return true;
  }

  public String toString ()
  {
    String result = getValue () + " ";
    // Unit values 0 to 6 each append one placeholder token. Any other value appends nothing,
    // leaving just the amount and a trailing space.
    switch (getUnit ().value ())
    {
      case 0:
        result += "${SECONDS}"; break;
      case 1:
        result += "${MINUTES}"; break;
      case 2:
        result += "${HOURS}"; break;
      case 3:
        result += "${DAYS}"; break;
      case 4:
        result += "${WEEKS}"; break;
      case 5:
        result += "${MONTHS}"; break;
      case 6:
        result += "${YEARS}"; break;
    }

    return result;
  }
}
