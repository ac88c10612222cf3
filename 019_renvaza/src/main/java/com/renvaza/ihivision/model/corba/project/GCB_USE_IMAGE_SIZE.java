/*
 * Bit flag 2^30 (1073741824); the highest single bit that still fits in a positive int.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_USE_IMAGE_SIZE
{
  public static final long value = 1073741824L;
}
