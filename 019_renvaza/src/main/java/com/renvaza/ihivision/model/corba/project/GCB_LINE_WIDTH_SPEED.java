/*
 * Bit flag 2^29 (536870912); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_LINE_WIDTH_SPEED
{
  public static final long value = 536870912L;
}
