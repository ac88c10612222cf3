/*
 * Bit flag 2^8 (256); a single bit, combinable with other GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_CAN_REMOVE_CHILDREN
{
  public static final long value = 256L;
}
