/*
 * Bit flag 2^28 (268435456); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_CLOUD
{
  public static final long value = 268435456L;
}
