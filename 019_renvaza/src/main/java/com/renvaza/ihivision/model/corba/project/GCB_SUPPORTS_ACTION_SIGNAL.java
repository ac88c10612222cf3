/*
 * Bit flag 2^13 (8192); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_ACTION_SIGNAL
{
  public static final long value = 8192L;
}
