/*
 * Enumeration with two shared instances, RGC_INSERT with code 0 and RGC_REMOVE with code 1. Each
 * constructor registers its instance in __array at its own code, so from_int maps a code back to
 * the same object and values can be compared by identity.
 */
package com.renvaza.ihivision.model.corba.project;

public class RemoteGuiContainerEventAction
  implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 2;
  /**
   * __size and __array are declared before the constants, so the array already exists when each
   * constant's constructor stores itself into it; moving them below the constants would break
   * class initialization.
   */
  private static com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction[] __array = new com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction [__size];

  public static final int _RGC_INSERT = 0;
  public static final com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction RGC_INSERT = new com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction (_RGC_INSERT);
  public static final int _RGC_REMOVE = 1;
  public static final com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction RGC_REMOVE = new com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction (_RGC_REMOVE);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction from_int (int value)
  {
    // Only codes 0 and 1 are accepted; for example, from_int(1) returns RGC_REMOVE and from_int(2)
    // throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected RemoteGuiContainerEventAction (int value)
  {
    __value = value;
    // The code is used directly as the array slot, so it must lie in 0 to __size minus 1.
    __array[__value] = this;
  }

}
