/*
 * Bit flag 2^32; above the int range, so masks holding it must be long.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_HIPROVISION
{
  public static final long value = 4294967296L;
}
