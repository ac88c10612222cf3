/*
 * Enumeration of three shared instances with codes 0 to 2; from_int returns the same instance for
 * a code, so members compare with ==.
 */
package com.renvaza.ihivision.model.corba.project;

public class TabPresets
  implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * Declared before the constants, so the array already exists when each constructor stores itself
   * into it.
   */
  private static TabPresets[] __array = new TabPresets [__size];

  public static final int _TAB_PRESET_SAVED = 0;
  public static final TabPresets TAB_PRESET_SAVED = new TabPresets(_TAB_PRESET_SAVED);
  public static final int _TAB_PRESET_DEFAULT = 1;
  public static final TabPresets TAB_PRESET_DEFAULT = new TabPresets(_TAB_PRESET_DEFAULT);
  public static final int _TAB_PRESET_NONE = 2;
  public static final TabPresets TAB_PRESET_NONE = new TabPresets(_TAB_PRESET_NONE);

  public int value ()
  {
    return __value;
  }

  public static TabPresets from_int (int value)
  {
    // For example, from_int(1) gives TAB_PRESET_DEFAULT, while 3 or -1 throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected TabPresets (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
