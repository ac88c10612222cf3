/*
 * Bit flag 2^17 (131072); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_VARIABLE
{
  public static final long value = 131072L;
}
