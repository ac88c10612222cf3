/*
 * Client for the domain service: it narrows references to DomainService and has no callback
 * servant or client stub of its own. It forwards kernel host registration and removal to the
 * remote service, with the kernel's version converted to its bridge form. isRunning reports
 * whether a service stub is currently held.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.domain.DomainServiceImpl;
import com.renvaza.ihivision.service.domain.corba.domainservice.DomainService;
import com.renvaza.ihivision.service.domain.corba.domainservice.DomainServiceHelper;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServer;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class DomainServiceClient extends IndHiVisionServiceClient<DomainService>
{
   public DomainServiceClient(POA poa, ORB orb, IndHiVisionServiceClientListener<DomainServiceClient> listener)
   {
      // A listener is passed but no model; nothing in this client reads the model.
      super(poa, orb, listener, null);
   }

   @Override
   public void configureAndStartService()
   {
   }

   @Override
   protected String getNameToken()
   {
      return "DOMAINSERVICE_NAME";
   }

   @Override
   protected String getEventToken()
   {
      return "EVENT_DOMAINSERVICE";
   }
   
   @Override
   protected Servant getServiceClientServant()
   {
      // Unlike the alarm client, this client offers no callback servant and no client stub.
      return null;
   }

   @Override
   protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object obj)
   {
      return null;
   }

   @Override
   protected DomainService toIhvServiceStub(org.omg.CORBA.Object obj)
   {
      return DomainServiceHelper.narrow(obj);
   }

   @Override
   protected String getIhvServiceCosname()
   {
      return DomainServiceImpl.COSNAME_DOMAINSERVICE;
   }
   
   public boolean isRunning()
   {
      return ihvServiceStub != null;
   }
   
   /**
    * This needs a held stub, so isRunning() should be true first. The CORBA port always comes from
    * the version's defaults. A socksPortOverwrite of 0 means the version's default SOCKS port is
    * used, and any other value, such as 1080, is sent as given.
    */
   public RemoteKernelServer addKernelHost(String kernelNameIp, int socksPortOverwrite, MajorMinorBugfixVersion version)
   {
      if (socksPortOverwrite == 0)
         return ihvServiceStub.addKernelHost(kernelNameIp, SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version), IndHiVisionConstants.PortIndex.CORBA.getPort(version), IndHiVisionConstants.PortIndex.SOCKS.getPort(version));
      else
         return ihvServiceStub.addKernelHost(kernelNameIp, SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version), IndHiVisionConstants.PortIndex.CORBA.getPort(version), socksPortOverwrite);
   }
   
   public void removeKernelHost(String kernelNameIp, MajorMinorBugfixVersion version)
   {
      // Removal is keyed by kernelNameIp and the version in bridge form; no ports are sent.
      ihvServiceStub.removeKernelHost(kernelNameIp, SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version));
   }
}
