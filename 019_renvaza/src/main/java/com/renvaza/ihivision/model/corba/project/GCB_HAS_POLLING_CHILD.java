/*
 * Bit flag 2^27 (134217728); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_HAS_POLLING_CHILD
{
  public static final long value = 134217728L;
}
