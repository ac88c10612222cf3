/*
 * Defines three port kinds as singleton instances with codes 0 to 2, which from_int looks up from
 * an integer.
 */
package com.renvaza.ihivision.model.corba.project;


public class PortType implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * Filled by the constructor as each constant is created, which is why it is declared before
   * them.
   */
  private static com.renvaza.ihivision.model.corba.project.PortType[] __array = new com.renvaza.ihivision.model.corba.project.PortType [__size];

  public static final int _PT_PORT = 0;
  public static final com.renvaza.ihivision.model.corba.project.PortType PT_PORT = new com.renvaza.ihivision.model.corba.project.PortType(_PT_PORT);
  public static final int _PT_DEVICE = 1;
  public static final com.renvaza.ihivision.model.corba.project.PortType PT_DEVICE = new com.renvaza.ihivision.model.corba.project.PortType(_PT_DEVICE);
  public static final int _PT_OTHER = 2;
  public static final com.renvaza.ihivision.model.corba.project.PortType PT_OTHER = new com.renvaza.ihivision.model.corba.project.PortType(_PT_OTHER);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.model.corba.project.PortType from_int (int value)
  {
    // For instance, 1 yields PT_DEVICE; a code outside 0 to 2 throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected PortType (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class PortType
