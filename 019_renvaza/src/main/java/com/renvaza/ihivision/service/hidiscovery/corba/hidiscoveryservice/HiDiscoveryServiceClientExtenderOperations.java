/*
 * Lists the operations that the client-extender stub and any local implementation share: one call
 * with no arguments that returns a string, and two calls with neither arguments nor results, which
 * the stub sends as remote requests under their own names.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public interface HiDiscoveryServiceClientExtenderOperations
{
  String determineManagementNetworkCard ();
  void scanStarted ();
  void scanFinished ();
} // interface HiDiscoveryServiceClientExtenderOperations
