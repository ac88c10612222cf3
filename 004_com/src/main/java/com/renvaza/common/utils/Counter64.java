package com.renvaza.common.utils;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A 64 bit counter (SNMP Counter64): an unsigned value in the range 0 to 2^64 - 1.
 */
public class Counter64 implements Comparable, Serializable
{
  private static final long serialVersionUID = 1L;

  private static final BigInteger TWO_POW_64 = BigInteger.ONE.shiftLeft( 64 );

  private final BigInteger value;

  /**
   * A negative value stands for the 64 bits read as unsigned, e.g. -1 is 2^64 - 1.
   */
  public Counter64( long value )
  {
    this( value < 0 ? BigInteger.valueOf( value ).add( TWO_POW_64 ) : BigInteger.valueOf( value ) );
  }

  /**
   * @throws IllegalArgumentException if the value is negative or needs more than 64 bits
   */
  public Counter64( BigInteger value ) throws IllegalArgumentException
  {
    if( value.signum() < 0 || value.bitLength() > 64 )
    {
      throw new IllegalArgumentException( "value out of range for Counter64: " + value );
    }
    this.value = value;
  }

  public BigInteger getValue()
  {
    return value;
  }

  public long longValue()
  {
    return value.longValue();
  }

  public int compareTo( Object other )
  {
    return value.compareTo( ((Counter64)other).value );
  }

  public boolean equals( Object other )
  {
    return other instanceof Counter64 && value.equals( ((Counter64)other).value );
  }

  public int hashCode()
  {
    return value.hashCode();
  }

  public String toString()
  {
    return value.toString();
  }
}
