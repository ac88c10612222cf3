/*
 * Enumerates the get and set commands for IP parameters as two singleton instances indexed by
 * their numeric value, so from_int can turn a decoded integer back into the shared constant.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public class ActionParamsIpParamsCommand implements
    org.omg.CORBA.portable.IDLEntity {
  private int __value;
  private static int __size = 2;
  private static ActionParamsIpParamsCommand[] __array = new ActionParamsIpParamsCommand[__size];
  public static final int _GetIpParams = 0;
  public static final ActionParamsIpParamsCommand GetIpParams = new ActionParamsIpParamsCommand(
      _GetIpParams);
  public static final int _SetIpParams = 1;
  public static final ActionParamsIpParamsCommand SetIpParams = new ActionParamsIpParamsCommand(
      _SetIpParams);
  public int value() {
    return __value;
  }

  /**
   * Accepts only 0 and 1: for example, 1 gives SetIpParams, while 2 or -1 throw BAD_PARAM.
   */
  public static ActionParamsIpParamsCommand from_int(int value) {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM();
  }

  protected ActionParamsIpParamsCommand(int value) {
    __value = value;
    __array[__value] = this;
  }
}
