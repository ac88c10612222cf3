/*
 * Bit flag 2^33; above the int range, so masks holding it must be long.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_SUPPORTS_QRCODE
{
  public static final long value = 8589934592L;
}
