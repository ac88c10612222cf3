package com.renvaza.common.utils;

/** holds mehtods to transform a number of seconds to a format of uptime i.e. 90 to 00:01:30 */
public class UptimeFormatter
{
  private final static String TOKEN_DAYS = "${DAYS}";
  private final static String TOKEN_HOURS = "${HOURS}";
  
  /**
   * Formats the uptime in seconds to a String of the form [D ]HH:MM:SS
   * @param uptime uptime to be formated
   * @param useWordsForTimeunits if true, append markers for days and hours
   * @return uptime as string; "" if value is less than 0
   */
  public static String formatUptime( final long uptime, final boolean useWordsForTimeunits )
  {
    // Uses the ${DAYS} and ${HOURS} tokens when words are requested.
    return formatUptime( uptime, useWordsForTimeunits, false );
  }

  /**
   * Formats the uptime in seconds to a String of the form [D ]HH:MM:SS
   * @param uptimeValue uptime to be formated
   * @param useWordsForTimeunits if true, append markers for days and hours
   * @param shortenText if markers are used, true marks the days with "d" and appends no hours marker; false uses the
   *          ${DAYS} and ${HOURS} tokens
   * @return uptime as string; "" if value is less than 0
   */
  public static String formatUptime( final long uptimeValue, final boolean useWordsForTimeunits, final boolean shortenText )
  {
    if( uptimeValue < 0 )
    {
      return "";
    }
    
    // Example: 90061 seconds gives "1 01:01:01". With words it gives "1 ${DAYS} 01:01:01
    // ${HOURS}", shortened "1 d 01:01:01". Days are left out when zero, so 90 gives "00:01:30".
    long uptime = uptimeValue;
    // secondes
    long secs = uptime % 60;
    uptime /= 60;
    
    // minutes
    long minutes = uptime % 60;
    uptime /= 60;
    
    // hours
    long hours = uptime % 24;
    uptime /= 24;
    
    // days
    long days = uptime;
    
    StringBuilder builder = new StringBuilder();
    
    // append them to the StringBuilder
    if( days > 0 )
    {
      builder.append( days ).append( ' ' );
      if( useWordsForTimeunits )
      {
        // The tokens are written literally.
        builder.append( shortenText ? "d" : TOKEN_DAYS ).append( ' ' );
      }
    }
    
    // Hours, minutes and seconds are padded to two digits; days are not.
    if( hours < 10 )
    {
      builder.append( '0' );
    }
    builder.append( hours ).append( ':' );
    
    if( minutes < 10 )
    {
      builder.append( '0' );
    }
    builder.append( minutes ).append( ':' );
    
    if( secs < 10 )
    {
      builder.append( '0' );
    }
    builder.append( secs );
    
    if( useWordsForTimeunits && ! shortenText )
    {
      builder.append( ' ' ).append( TOKEN_HOURS );
    }
    
    return builder.toString();
  }
}
