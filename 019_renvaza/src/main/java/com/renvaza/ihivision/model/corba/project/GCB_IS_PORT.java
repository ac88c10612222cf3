/*
 * Bit flag 2^20 (1048576); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_PORT
{
  public static final long value = 1048576L;
}
