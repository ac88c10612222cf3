package com.renvaza.common.utils;

/**
 * Base of the unsigned 32 bit SNMP number types (Gauge, Counter, TimeTicks): a value in the range
 * 0 to FFFFFFFFh.
 */
public abstract class UnsignedNumber extends Number
{
  private static final long serialVersionUID = 1L;

  /** The largest value, 2^32 - 1. */
  public static final long MAX = 4294967295L;

  private final long value;

  protected UnsignedNumber()
  {
    this(0);
  }

  /**
   * @throws IllegalArgumentException if the value is negative or above {@link #MAX}
   */
  protected UnsignedNumber( long value ) throws IllegalArgumentException
  {
    if( value < 0 || value > MAX )
    {
      throw new IllegalArgumentException( "value out of range 0.." + MAX + ": " + value );
    }
    this.value = value;
  }

  public long getValue()
  {
    return value;
  }

  public long longValue()
  {
    return value;
  }

  public int intValue()
  {
    return (int)value;
  }

  public float floatValue()
  {
    return value;
  }

  public double doubleValue()
  {
    return value;
  }

  protected int compareTo( UnsignedNumber other )
  {
    return Long.compare( value, other.value );
  }

  /** Subclasses check the type first; here only the value counts. */
  public boolean equals( Object other )
  {
    return other instanceof UnsignedNumber && ((UnsignedNumber)other).value == value;
  }

  public int hashCode()
  {
    return Long.hashCode( value );
  }

  public String toString()
  {
    return Long.toString( value );
  }
}
