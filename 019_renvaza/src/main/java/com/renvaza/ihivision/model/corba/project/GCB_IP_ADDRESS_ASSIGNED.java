/*
 * Bit flag 2^34; above the int range, so masks holding it must be long.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IP_ADDRESS_ASSIGNED
{
  public static final long value = 17179869184L;
}
