/*
 * Operations a ping device offers on top of IhvServiceCorbaOperations: starting scans over a list
 * of AddressRange values, stopping, and interrupting the scan under way.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public interface PingDeviceOperations extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations
{
  void startEx (int initialPingWaittime, int pingWaittime, int pingTimeout, int cycleTime, AddressRange[] addressRangeList);
  /**
   * Unlike startEx, takes no ping wait time or timeout, but does take an arpUsed flag.
   */
  void start (int initialPingWaittime, int cycleTime, AddressRange[] addressRangeList, boolean arpUsed);
  void stop ();
  void interruptCurrentScan ();
} // interface PingDeviceOperations
