/*
 * Bit flag 2^22 (4194304); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_HICONFIG
{
  public static final long value = 4194304L;
}
