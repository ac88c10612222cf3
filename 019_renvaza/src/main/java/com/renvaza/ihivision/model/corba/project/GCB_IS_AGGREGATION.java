/*
 * Bit flag 2^21 (2097152); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_AGGREGATION
{
  public static final long value = 2097152L;
}
