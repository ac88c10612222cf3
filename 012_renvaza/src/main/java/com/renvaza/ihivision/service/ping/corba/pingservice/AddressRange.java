/*
 * Plain data holder for one address range, with start address, end address and netmask as strings
 * that stay null until set; AddressRangeHelper moves it between ORB peers.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;


public final class AddressRange implements org.omg.CORBA.portable.IDLEntity
{
  public String startAddress = null;
  public String endAddress = null;
  public String netmask = null;

  public AddressRange ()
  {
  } // ctor

  public AddressRange (String _startAddress, String _endAddress, String _netmask)
  {
    startAddress = _startAddress;
    endAddress = _endAddress;
    netmask = _netmask;
  } // ctor

} // class AddressRange
