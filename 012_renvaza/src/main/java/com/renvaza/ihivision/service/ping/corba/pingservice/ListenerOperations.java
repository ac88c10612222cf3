/*
 * Callbacks a listener offers: scanStart and scanEnd carry no data, and pingResult carries one
 * PingInfo per call; _ListenerStub forwards each one to the remote listener.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public interface ListenerOperations extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations
{
  void pingResult (PingInfo pingInfo);
  void scanStart ();
  void scanEnd ();
} // interface ListenerOperations
