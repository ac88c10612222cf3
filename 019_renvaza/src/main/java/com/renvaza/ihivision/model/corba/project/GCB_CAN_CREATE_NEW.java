/*
 * Bit flag 2^9 (512); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_CAN_CREATE_NEW
{
  public static final long value = 512L;
}
