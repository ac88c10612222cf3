/*
 * Bit flag 2^11 (2048); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_ACTION_TRAP_CONFIG
{
  public static final long value = 2048L;
}
