/*
 * Bit flag 2^15 (32768); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_CONFIG_RETRIEVAL
{
  public static final long value = 32768L;
}
