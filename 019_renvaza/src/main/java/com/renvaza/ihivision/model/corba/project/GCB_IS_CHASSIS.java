/*
 * Bit flag 2^26 (67108864); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_CHASSIS
{
  public static final long value = 67108864L;
}
