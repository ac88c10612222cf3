/*
 * Converts scheduler TimeInterval values, whose unit codes run from 0 (seconds) to 6 (years), into
 * seconds or into shifted calendar instants, and maps plain integer codes back to TimeUnit
 * constants. getSecondsFromTimeInterval uses fixed factors, while computeBeforeTime and
 * computeAfterTime let Calendar apply real calendar lengths, so their results differ for months
 * and years.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;

import java.util.Calendar;

public class TimeIntervalUtils
{
    
    // unit values: 0 seconds, 1 minutes, 2 hours, 3 days, 4 weeks, 5 months, 6 years
    public static long getSecondsFromTimeInterval(TimeInterval timeInterval)
    {
        long value = timeInterval.value;
        // The factor stays 0 for a unit code outside 0 to 6, so such an interval yields 0 seconds.
        long factor = 0;
        TimeUnit unit = timeInterval.unit;
        switch( unit.value() )
        {
        case 0:
            factor = 1;
            break;
        case 1:
            factor = 60;
            break;
        case 2:
            factor = 60 * 60;
            break;
        case 3:
            factor = 60 * 60 * 24;
            break;
        case 4:
            factor = 60 * 60 * 24 * 7;
            break;
        // Months count as 30 days and years as 365 days. For example, 2 months gives 2 * 2,592,000
        // = 5,184,000 seconds whatever the actual month lengths.
        case 5:
            factor = 60 * 60 * 24 * 30;
            break;
        case 6:
            factor = 60 * 60 * 24 * 365;
            break;
        }
        return value * factor;
    }
    
    public static long computeBeforeTime( TimeInterval duration, Calendar time )
    {
        // Moves the passed Calendar back in place, so the caller's object is changed, then returns
        // its new time in milliseconds. An unknown unit code leaves the time unchanged. One month
        // before 31 March lands on the last day of February, because Calendar.add clamps the day.
        if( duration.unit.value() == 0 )
            time.add( Calendar.SECOND, -duration.value );
        else if( duration.unit.value() == 1 )
            time.add( Calendar.MINUTE, -duration.value );
        else if( duration.unit.value() == 2 )
            time.add( Calendar.HOUR_OF_DAY, -duration.value );
        else if( duration.unit.value() == 3 )
            time.add( Calendar.DAY_OF_YEAR, -duration.value   );
        else if( duration.unit.value() == 4 )
            time.add( Calendar.WEEK_OF_YEAR, -duration.value );
        else if( duration.unit.value() == 5 )
            time.add( Calendar.MONTH, -duration.value );
        else if( duration.unit.value() == 6 )
            time.add( Calendar.YEAR, -duration.value );
        return time.getTimeInMillis();
    }
    
    /**
     * Same as computeBeforeTime but moves forward; the passed Calendar is modified here as well.
     */
    public static long computeAfterTime( TimeInterval duration, Calendar time )
    {
        if( duration.unit.value() == 0 )
            time.add( Calendar.SECOND, duration.value );
        else if( duration.unit.value() == 1 )
            time.add( Calendar.MINUTE, duration.value );
        else if( duration.unit.value() == 2 )
            time.add( Calendar.HOUR_OF_DAY, duration.value );
        else if( duration.unit.value() == 3 )
            time.add( Calendar.DAY_OF_YEAR, duration.value   );
        else if( duration.unit.value() == 4 )
            time.add( Calendar.WEEK_OF_YEAR, duration.value );
        else if( duration.unit.value() == 5 )
            time.add( Calendar.MONTH, duration.value );
        else if( duration.unit.value() == 6 )
            time.add( Calendar.YEAR, duration.value );
        return time.getTimeInMillis();
    }
    
    /**
     * Maps codes 0 to 6 to the matching TimeUnit; any other code, including a negative one, falls
     * back to TU_SECONDS.
     */
    public static TimeUnit getTimeUnit( int timeUnit )
    {
        if( timeUnit == 6 )
        {
            return TimeUnit.TU_YEARS;
        }
        else if( timeUnit == 5 )
        {
            return TimeUnit.TU_MONTHS;
        }
        else if( timeUnit == 4 )
        {
            return TimeUnit.TU_WEEKS;
        }
        else if( timeUnit == 3 )
        {
            return TimeUnit.TU_DAYS;
        }
        else if( timeUnit == 2 )
        {
            return TimeUnit.TU_HOURS;
        }
        else if( timeUnit == 1 )
        {
            return TimeUnit.TU_MINUTES;
        }
        else if( timeUnit == 0 )
        {
            return TimeUnit.TU_SECONDS;
        }
        else
        {
            return TimeUnit.TU_SECONDS;
        }
    }
    
}
