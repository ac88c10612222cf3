/*
 * Bit flag 2^4 (16); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_TIGHT_LINK
{
  public static final long value = 16L;
}
