/*
 * Bit flag 2^16 (65536); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_DISABLES_WEBIF
{
  public static final long value = 65536L;
}
