/*
 * Represents a seven-valued enumeration as a class around a private int code. There is one shared
 * instance per code, so callers can compare constants by identity. Each constant registers itself
 * in a static table as it is built, and from_int maps a code back to that instance.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class PsmAction implements IDLEntity
{
  private        int __value;
  /**
   * __size and __array must come before the constants, because static initialisers run in textual
   * order and every constructor below writes into __array.
   */
  private static int __size = 7;
  private static PsmAction[] __array = new PsmAction [__size];
  
  public static final int _NO_ACTION           = 0;
  public static final PsmAction NO_ACTION           = new PsmAction(_NO_ACTION);
  public static final int _ACTION_ADD          = 1;
  public static final PsmAction ACTION_ADD          = new PsmAction(_ACTION_ADD);
  public static final int _ACTION_UPDATE           = 2;
  public static final PsmAction ACTION_UPDATE          = new PsmAction(_ACTION_UPDATE);
  public static final int _ACTION_REMOVE         = 3;
  public static final PsmAction ACTION_REMOVE         = new PsmAction(_ACTION_REMOVE);
  public static final int _ACTION_ADDED       = 4;
  public static final PsmAction ACTION_ADDED       = new PsmAction(_ACTION_ADDED);
  public static final int _ACTION_UPDATED      = 5;
  public static final PsmAction ACTION_UPDATED      = new PsmAction(_ACTION_UPDATED);
  public static final int _ACTION_REMOVED      = 6;
  public static final PsmAction ACTION_REMOVED      = new PsmAction(_ACTION_REMOVED);
  
  public int value ()
  {
    return __value;
  }
  
  public static PsmAction from_int (int value)
  {
    // A code of 7 or -1 falls outside 0..6 and raises BAD_PARAM instead of returning null.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }
  
  protected PsmAction (int value)
  {
    __value = value;
    // This registration is what makes from_int(2) return the same ACTION_UPDATE object.
    __array[__value] = this;
  }
}
