/*
 * Bit flag 2^25 (33554432); a single bit among the GCB flags.
 */
package com.renvaza.ihivision.model.corba.project;

public interface GCB_IS_WLAN_PORT
{
  public static final long value = 33554432L;
}
