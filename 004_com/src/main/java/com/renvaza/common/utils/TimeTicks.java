package com.renvaza.common.utils;

public class TimeTicks extends UnsignedNumber implements Comparable
{
  public TimeTicks( )
  {}

  /**
   * @throws NumberFormatException  wenn eine Exception beim Umwandeln des übergebenen Strings auftritt (Anmk.: ident mit Long.parseLong())
   */
  public TimeTicks( String str ) throws IllegalArgumentException, NumberFormatException
  {
    this( Long.parseLong( str ) );
  }

  public TimeTicks( long arg )
  {
    super( arg );
  }

  public int compareTo( Object otherValue )
  {
    // Any argument other than a TimeTicks throws ClassCastException.
    return super.compareTo( (TimeTicks)otherValue );
  }

  public boolean equals( Object otherValue )
  {
    // An UnsignedNumber of another type is never equal, even with the same value.
    if( otherValue instanceof TimeTicks )
    {
      return super.equals( otherValue );
    }
    return false;
  }
}
