package com.renvaza.common.utils;

/**
 * A counter (SNMP Counter32): an unsigned int value in the range 0h -> FFFFFFFFh that only
 * increases and wraps around at the top.
 */
public class Counter extends UnsignedNumber implements Comparable
{
  private static final long serialVersionUID = 1L;

  public Counter()
  {
    super();
  }

  /**
   * @throws NumberFormatException if the text is no decimal long
   */
  public Counter( String stringValue ) throws NumberFormatException
  {
    super( Long.parseLong( stringValue ) );
  }

  public Counter( long longValue ) throws IllegalArgumentException
  {
    super( longValue );
  }

  public int compareTo( Object other )
  {
    return super.compareTo( (Counter)other );
  }

  public boolean equals( Object other )
  {
    return other instanceof Counter && super.equals( other );
  }
}
