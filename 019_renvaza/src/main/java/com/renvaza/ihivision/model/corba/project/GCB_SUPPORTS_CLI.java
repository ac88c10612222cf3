/*
 * Bit flag 2^14 (16384); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_CLI
{
  public static final long value = 16384L;
}
