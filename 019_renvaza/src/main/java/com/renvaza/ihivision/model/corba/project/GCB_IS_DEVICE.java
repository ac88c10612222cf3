/*
 * Bit flag 2^1 (2); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_DEVICE
{
  public static final long value = 2L;
}
