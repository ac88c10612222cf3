/*
 * Bit flag 2^23 (8388608); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_DRAWING_ELEMENT
{
  public static final long value = 8388608L;
}
