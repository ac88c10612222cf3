/*
 * Bit flag 2^10 (1024); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_ACTION_IP_CONFIG
{
  public static final long value = 1024L;
}
