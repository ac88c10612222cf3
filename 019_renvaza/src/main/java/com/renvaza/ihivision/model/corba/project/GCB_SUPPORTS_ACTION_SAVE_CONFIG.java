/*
 * Bit flag 2^12 (4096); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_ACTION_SAVE_CONFIG
{
  public static final long value = 4096L;
}
