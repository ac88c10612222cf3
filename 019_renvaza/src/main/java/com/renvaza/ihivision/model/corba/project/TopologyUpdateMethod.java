/*
 * Enumeration with three members coded 0, 1 and 2, each a single instance kept in __array.
 * from_int turns a wire code into that instance, so == works for comparison.
 */
package com.renvaza.ihivision.model.corba.project;

public class TopologyUpdateMethod
  implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * Filled by the constructor, which uses each member's code as its index.
   */
  private static TopologyUpdateMethod[] __array = new TopologyUpdateMethod [__size];

  public static final int _TUM_ALL_NEW = 0;
  public static final TopologyUpdateMethod TUM_ALL_NEW = new TopologyUpdateMethod(_TUM_ALL_NEW);
  public static final int _TUM_COMPLETE = 1;
  public static final TopologyUpdateMethod TUM_COMPLETE = new TopologyUpdateMethod(_TUM_COMPLETE);
  public static final int _TUM_CORRECT = 2;
  public static final TopologyUpdateMethod TUM_CORRECT = new TopologyUpdateMethod(_TUM_CORRECT);

  public int value ()
  {
    return __value;
  }

  public static TopologyUpdateMethod from_int (int value)
  {
    // For example, from_int(2) yields TUM_CORRECT; any code below 0 or at or above __size raises
    // BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected TopologyUpdateMethod (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
