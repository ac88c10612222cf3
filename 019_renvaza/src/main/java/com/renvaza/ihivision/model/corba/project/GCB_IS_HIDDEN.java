/*
 * Bit flag 2^31; just above the int maximum, so it needs long.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_HIDDEN
{
  public static final long value = 2147483648L;
}
