/*
 * Defines three trap-destination commands as singleton instances indexed 0 to 2 in a static table,
 * so decoded integers map back to shared objects that compare by identity.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public class ActionParamsTrapDestCommand implements
    org.omg.CORBA.portable.IDLEntity {
  private int __value;
  private static int __size = 3;
  /**
   * Declared ahead of the constants because each constant's constructor stores itself here during
   * static initialisation.
   */
  private static ActionParamsTrapDestCommand[] __array = new ActionParamsTrapDestCommand[__size];
  public static final int _IsTrapDest = 0;
  public static final ActionParamsTrapDestCommand IsTrapDest = new ActionParamsTrapDestCommand(
      _IsTrapDest);
  public static final int _SetTrapDest = 1;
  public static final ActionParamsTrapDestCommand SetTrapDest = new ActionParamsTrapDestCommand(
      _SetTrapDest);
  public static final int _RemoveTrapDest = 2;
  public static final ActionParamsTrapDestCommand RemoveTrapDest = new ActionParamsTrapDestCommand(
      _RemoveTrapDest);
  public int value() {
    return __value;
  }

  /**
   * For example, 2 yields RemoveTrapDest, and 3 throws BAD_PARAM.
   */
  public static ActionParamsTrapDestCommand from_int(int value) {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM();
  }

  protected ActionParamsTrapDestCommand(int value) {
    __value = value;
    __array[__value] = this;
  }
}
