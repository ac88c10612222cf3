/*
 * Lists the two kernel-host operations a DomainService offers beyond those inherited from
 * IhvServiceCorbaOperations.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public interface DomainServiceOperations extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations
{
  /**
   * Takes a host name, version bytes and two port numbers, and returns a RemoteKernelServer
   * reference that DomainServicePOA writes into the reply.
   */
  RemoteKernelServer addKernelHost (String kernelHost, byte[] versionInternal, int corbaPort, int socksPort);
  /**
   * Takes the same host and version bytes as addKernelHost and returns no value.
   */
  void removeKernelHost (String kernelHost, byte[] versionInternal);
} // interface DomainServiceOperations
