/*
 * Three-valued flag whose members TSB_UNSET, TSB_FALSE and TSB_TRUE carry codes 0, 1 and 2;
 * from_int maps a code back to the shared instance.
 */
package com.renvaza.ihivision.model.corba.project;

public class TriStateBoolean
  implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  private static TriStateBoolean[] __array = new TriStateBoolean [__size];

  public static final int _TSB_UNSET = 0;
  public static final TriStateBoolean TSB_UNSET = new TriStateBoolean(_TSB_UNSET);
  public static final int _TSB_FALSE = 1;
  public static final TriStateBoolean TSB_FALSE = new TriStateBoolean(_TSB_FALSE);
  public static final int _TSB_TRUE = 2;
  public static final TriStateBoolean TSB_TRUE = new TriStateBoolean(_TSB_TRUE);

  public int value ()
  {
    return __value;
  }

  public static TriStateBoolean from_int (int value)
  {
    // Out-of-range codes such as 3 throw BAD_PARAM; there is no default member.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  /**
   * Registers the new instance in __array at its own code, which is what from_int later returns.
   */
  protected TriStateBoolean (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
