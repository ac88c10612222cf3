/*
 * Bit flag 2^7 (128); each GCB value is a different single bit.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_CAN_ADD_CHILDREN
{
  public static final long value = 128L;
}
