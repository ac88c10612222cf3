/*
 * Bit flag 2^24 (16777216); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_TEXT
{
  public static final long value = 16777216L;
}
