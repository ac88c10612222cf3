/*
 * Bit flag 2^3 (8); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_LINK
{
  public static final long value = 8L;
}
