/*
 * Bit flag 2^2 (4); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_IN_DEVICE
{
  public static final long value = 4L;
}
