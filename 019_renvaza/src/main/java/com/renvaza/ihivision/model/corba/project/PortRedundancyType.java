/*
 * Represents the six port redundancy kinds as fixed singleton instances numbered 0 to 5. The
 * protected constructor registers each instance in a static table indexed by its code, and
 * from_int looks codes up in that table.
 */
package com.renvaza.ihivision.model.corba.project;


public class PortRedundancyType implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  /**
   * Must equal the number of constants; a constant with code 6 would overflow the table inside its
   * constructor.
   */
  private static int __size = 6;
  /**
   * Declared ahead of the constants so that it exists when their constructors fill it in during
   * class initialisation.
   */
  private static com.renvaza.ihivision.model.corba.project.PortRedundancyType[] __array = new com.renvaza.ihivision.model.corba.project.PortRedundancyType [__size];

  public static final int _RT_HIPER_RING = 0;
  public static final com.renvaza.ihivision.model.corba.project.PortRedundancyType RT_HIPER_RING = new com.renvaza.ihivision.model.corba.project.PortRedundancyType(_RT_HIPER_RING);
  public static final int _RT_SPANNING_TREE = 1;
  public static final com.renvaza.ihivision.model.corba.project.PortRedundancyType RT_SPANNING_TREE = new com.renvaza.ihivision.model.corba.project.PortRedundancyType(_RT_SPANNING_TREE);
  public static final int _RT_RAPID_SPANNING_TREE = 2;
  public static final com.renvaza.ihivision.model.corba.project.PortRedundancyType RT_RAPID_SPANNING_TREE = new com.renvaza.ihivision.model.corba.project.PortRedundancyType(_RT_RAPID_SPANNING_TREE);
  public static final int _RT_DUAL_HOMING = 3;
  public static final com.renvaza.ihivision.model.corba.project.PortRedundancyType RT_DUAL_HOMING = new com.renvaza.ihivision.model.corba.project.PortRedundancyType(_RT_DUAL_HOMING);
  public static final int _RT_LINK_BACKUP = 4;
  public static final com.renvaza.ihivision.model.corba.project.PortRedundancyType RT_LINK_BACKUP = new com.renvaza.ihivision.model.corba.project.PortRedundancyType(_RT_LINK_BACKUP);
  public static final int _RT_RING_COUPLING = 5;
  public static final com.renvaza.ihivision.model.corba.project.PortRedundancyType RT_RING_COUPLING = new com.renvaza.ihivision.model.corba.project.PortRedundancyType(_RT_RING_COUPLING);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.model.corba.project.PortRedundancyType from_int (int value)
  {
    // Range check against the table size: 5 returns RT_RING_COUPLING, while 6 or any negative code
    // throws BAD_PARAM instead of an array index error.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected PortRedundancyType (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class PortRedundancyType
