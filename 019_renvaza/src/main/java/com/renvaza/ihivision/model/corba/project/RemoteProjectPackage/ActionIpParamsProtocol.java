/*
 * Represents the two protocol choices as singleton instances, each stored by number in a static
 * table so from_int maps a wire integer back to the same object.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public class ActionIpParamsProtocol implements org.omg.CORBA.portable.IDLEntity {
  private int __value;
  private static int __size = 2;
  /**
   * Must come before the constants, because their constructors write into this table during static
   * initialisation.
   */
  private static ActionIpParamsProtocol[] __array = new ActionIpParamsProtocol[__size];
  public static final int _HiDiscovery = 0;
  public static final ActionIpParamsProtocol HiDiscovery = new ActionIpParamsProtocol(
      _HiDiscovery);
  public static final int _SNMP = 1;
  public static final ActionIpParamsProtocol SNMP = new ActionIpParamsProtocol(
      _SNMP);
  public int value() {
    return __value;
  }

  public static ActionIpParamsProtocol from_int(int value) {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM();
  }

  protected ActionIpParamsProtocol(int value) {
    __value = value;
    __array[__value] = this;
  }
}
