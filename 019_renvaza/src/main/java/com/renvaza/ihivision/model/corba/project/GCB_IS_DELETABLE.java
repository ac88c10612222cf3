/*
 * Bit flag 2^0 (1), the lowest bit of the GCB flag set.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_DELETABLE
{
  public static final long value = 1L;
}
