/*
 * Plain data holder for one ping result sent to listeners; PingInfoHelper moves its eight fields
 * in declaration order. Strings start as null, flags as false and numbers as zero.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;


public final class PingInfo implements org.omg.CORBA.portable.IDLEntity
{
  public String ipAddress = null;
  public String macAddress = null;
  public boolean reachable = false;
  public boolean arpOnly = false;
  /**
   * Read and written as a 64-bit long long on the wire, like replyDelay.
   */
  public long timestamp = (long)0;
  public long replyDelay = (long)0;
  public double percentDone = (double)0;
  public String interfaceIpAddress = null;

  public PingInfo ()
  {
  } // ctor

  public PingInfo (String _ipAddress, String _macAddress, boolean _reachable, boolean _arpOnly, long _timestamp, long _replyDelay, double _percentDone, String _interfaceIpAddress)
  {
    ipAddress = _ipAddress;
    macAddress = _macAddress;
    reachable = _reachable;
    arpOnly = _arpOnly;
    timestamp = _timestamp;
    replyDelay = _replyDelay;
    percentDone = _percentDone;
    interfaceIpAddress = _interfaceIpAddress;
  } // ctor

} // class PingInfo
