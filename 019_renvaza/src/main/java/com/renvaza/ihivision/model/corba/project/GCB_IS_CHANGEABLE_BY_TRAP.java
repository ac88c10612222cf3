/*
 * Bit flag 2^19 (524288); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_CHANGEABLE_BY_TRAP
{
  public static final long value = 524288L;
}
