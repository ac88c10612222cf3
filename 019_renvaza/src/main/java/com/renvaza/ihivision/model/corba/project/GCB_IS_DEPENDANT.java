/*
 * Bit flag 2^18 (262144); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_DEPENDANT
{
  public static final long value = 262144L;
}
