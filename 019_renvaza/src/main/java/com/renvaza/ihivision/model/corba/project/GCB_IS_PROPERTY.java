/*
 * Bit flag 2^5 (32); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_PROPERTY
{
  public static final long value = 32L;
}
