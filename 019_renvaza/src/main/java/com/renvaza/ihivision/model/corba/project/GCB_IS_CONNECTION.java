/*
 * Bit flag 2^6 (64); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_CONNECTION
{
  public static final long value = 64L;
}
