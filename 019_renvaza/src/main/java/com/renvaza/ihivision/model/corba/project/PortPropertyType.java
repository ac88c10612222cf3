/*
 * Holds the three port property kinds as fixed singleton instances, each carrying its integer
 * code; from_int maps a code back to its instance through a static table.
 */
package com.renvaza.ihivision.model.corba.project;


public class PortPropertyType implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * Must be declared before the constants: each constant's constructor stores itself here, so the
   * table has to exist first.
   */
  private static com.renvaza.ihivision.model.corba.project.PortPropertyType[] __array = new com.renvaza.ihivision.model.corba.project.PortPropertyType [__size];

  public static final int _PT_LINK = 0;
  public static final com.renvaza.ihivision.model.corba.project.PortPropertyType PT_LINK = new com.renvaza.ihivision.model.corba.project.PortPropertyType(_PT_LINK);
  public static final int _PT_IN_LOAD = 1;
  public static final com.renvaza.ihivision.model.corba.project.PortPropertyType PT_IN_LOAD = new com.renvaza.ihivision.model.corba.project.PortPropertyType(_PT_IN_LOAD);
  public static final int _PT_OUT_LOAD = 2;
  public static final com.renvaza.ihivision.model.corba.project.PortPropertyType PT_OUT_LOAD = new com.renvaza.ihivision.model.corba.project.PortPropertyType(_PT_OUT_LOAD);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.model.corba.project.PortPropertyType from_int (int value)
  {
    // Returns the shared instance, so == comparison works. For example, 2 gives PT_OUT_LOAD, while
    // 3 or -1 throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected PortPropertyType (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class PortPropertyType
