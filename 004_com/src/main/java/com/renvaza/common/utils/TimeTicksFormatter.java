package com.renvaza.common.utils;

import java.util.ResourceBundle;

import javax.swing.JPanel;

public class TimeTicksFormatter
{

  /**
   * Ticks count hundredths of a second. A day is 8,640,000 ticks, which fits an int.
   */
  private static final int HUNDREDTH_SEC_PER_SECOND = 100;
  private static final int HUNDREDTH_SEC_PER_MINUTE = 60 * HUNDREDTH_SEC_PER_SECOND;
  private static final int HUNDREDTH_SEC_PER_HOUR = 60 * HUNDREDTH_SEC_PER_MINUTE;
  private static final int HUNDREDTH_SEC_PER_DAY = 24 * HUNDREDTH_SEC_PER_HOUR;

  
  
  /**
   * Example: 1234567890 ticks is 142 days (1,226,880,000), then 21 h (7,560,000), 21 min
   * (126,000), 18 s and 90 left over. That gives "142 <DAYS>, 21:21:18", or "142 <DAYS>,
   * 21:21:18.90" with withMSec. Days are always shown; hours are not padded.
   */
  public static String interpreteAs10msecString (final TimeTicks timeTicks, final boolean withMSec)
  {
    StringBuilder sb = new StringBuilder(16);

    long timeTicksValue = timeTicks.longValue ( );
    
    // get number of days
    long numDays = timeTicksValue / HUNDREDTH_SEC_PER_DAY;
    timeTicksValue = timeTicksValue % HUNDREDTH_SEC_PER_DAY;
    
    sb.append (numDays);
    sb.append (" ");
    // The DAYS label comes only from properties files, for the default Swing locale. A missing key
    // throws MissingResourceException.
    sb.append(ResourceBundle.getBundle ("com.renvaza.common.utils.Resources", JPanel.getDefaultLocale ( ),
                                        ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES))
                            .getString("DAYS"));
    
    // get number of hours
    sb.append (", ");
    long numHours = timeTicksValue / HUNDREDTH_SEC_PER_HOUR;
    timeTicksValue = timeTicksValue % HUNDREDTH_SEC_PER_HOUR;
    sb.append (numHours);
    
    
    sb.append (":");
    long numMinutes = timeTicksValue / HUNDREDTH_SEC_PER_MINUTE;
    timeTicksValue = timeTicksValue % HUNDREDTH_SEC_PER_MINUTE;
    if (numMinutes < 10)
    {
      sb.append ("0");
    }
    sb.append (numMinutes);
    
    sb.append (":");
    long numSeconds = timeTicksValue / HUNDREDTH_SEC_PER_SECOND;
    long remainingHundreths = timeTicksValue % HUNDREDTH_SEC_PER_SECOND;
    if (numSeconds < 10)
    {
      sb.append ("0");
    }
    sb.append (numSeconds);
    if (withMSec) {
      sb.append (".");
      if (remainingHundreths < 10)
      {
        sb.append ("0");
      }
      sb.append (remainingHundreths);
    }
    
    
    
    return sb.toString ( );
  }

  public static String interpreteAs10msecString (final TimeTicks timeTicks)
  {
    return interpreteAs10msecString (timeTicks, false);
  }


  /**
   * Creates a humanreadable description of the timeticks value. The returned string describes the time related parts
   * to differential values (e.g. days, hours minutes etc).
   * <p>Example:<br/>timeTicks.toString() = "1234567890"<br/>interpreteWithoutMSec(timeTicks) = "142d 21h 21m 18s "
   * 
   * @param timeTicks the value, which should become interpreted
   * @return the humanreadable version of the timeTicks. Does not consider miliseconds.
   */
  
  public static String interpreteWithoutMSec(final TimeTicks timeTicks) {
    return interprete(timeTicks, false);
  }
  
  
  /**
   * Creates a humanreadable description of the timeticks value. The returned string describes the time related parts
   * to differential values (e.g. days, hours minutes etc). Days, hours and minutes are left out when they are zero.
   * <p>Example:<br/>timeTicks.toString() = "1234567890"<br/>interprete(timeTicks, false) = "142d 21h 21m 18s "<br></br>
   * 
   * @param timeTicks the value, which should become interpreted
   * @param withMsec: appends the remaining hundredths of a second (if not zero) as milliseconds when true; if false, they are dropped
   * @return the humanreadable version of the timeTicks
   */
  public static String interprete(final TimeTicks timeTicks, final boolean withMSec)
  {
    // Days, hours and minutes are left out when zero, but seconds are always written. So 0 ticks
    // gives "00s " and 30100 ticks gives "05m 01s ". Every unit is followed by a blank.
    StringBuilder sb = new StringBuilder ( );

    long timeTicksValue = timeTicks.longValue ( );
    
    // get number of days
    long numDays = timeTicksValue / HUNDREDTH_SEC_PER_DAY;
    timeTicksValue = timeTicksValue % HUNDREDTH_SEC_PER_DAY;
    if (numDays != 0)
    {
      sb.append (numDays);
      sb.append ("d ");
    }

    // get number of hours
    long numHours = timeTicksValue / HUNDREDTH_SEC_PER_HOUR;
    timeTicksValue = timeTicksValue % HUNDREDTH_SEC_PER_HOUR;
    if (numHours != 0)
    {
      sb.append (numHours);
      sb.append ("h ");
    }

    // get number of minutes
    long numMinutes = timeTicksValue / HUNDREDTH_SEC_PER_MINUTE;
    timeTicksValue = timeTicksValue % HUNDREDTH_SEC_PER_MINUTE;
    if (numMinutes != 0)
    {
      if (numMinutes < 10) {
        sb.append("0"); // add a zero before a single digit minute-value
      }
      sb.append (numMinutes);
      sb.append ("m ");
    }

    // get number of seconds
    long numSeconds = timeTicksValue / HUNDREDTH_SEC_PER_SECOND;
    long remainingHundreths = timeTicksValue % HUNDREDTH_SEC_PER_SECOND;
    
    if (numSeconds < 10) {
      sb.append("0"); // add a zero before a single digit second-value
    }
    sb.append (numSeconds);
    
      sb.append ("s ");
    // The remainder is appended only when withMSec is set and the remainder is non-zero, as
    // milliseconds: ten for each hundredth.
    if ( (remainingHundreths > 0) && (withMSec) )
    {
      sb.append (remainingHundreths * 10);
      sb.append ("ms");
    }

    return sb.toString ( );
  }
}
