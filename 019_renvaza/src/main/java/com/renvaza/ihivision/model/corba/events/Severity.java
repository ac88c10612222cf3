/*
 * IDL enumeration with four fixed Severity instances. The constructor stores each instance in
 * __array at its own int, so from_int maps a wire value back to the same instance and instances
 * can be compared by identity.
 */
package com.renvaza.ihivision.model.corba.events;

public class Severity implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 4;
  /**
   * __size and __array are declared before the constants so they are initialized first. Otherwise
   * the constructor would store into a null array. The size 4 must equal the number of constants.
   */
  private static Severity[] __array = new Severity [__size];

  public static final int _ES_INFO = 0;
  public static final Severity ES_INFO = new Severity(_ES_INFO);
  public static final int _ES_WARNING = 1;
  public static final Severity ES_WARNING = new Severity(_ES_WARNING);
  public static final int _ES_ERROR = 2;
  public static final Severity ES_ERROR = new Severity(_ES_ERROR);
  public static final int _ES_ANY = 3;
  public static final Severity ES_ANY = new Severity(_ES_ANY);

  public int value ()
  {
    return __value;
  }

  public static Severity from_int (int value)
  {
    // For example, from_int(2) returns ES_ERROR, while 4 or -1 throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected Severity (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
