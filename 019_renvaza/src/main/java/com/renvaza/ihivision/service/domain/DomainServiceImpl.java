/*
 * Runs a CORBA domain service that hands out one remote kernel server object per pair of kernel
 * host and internal version. The servant maps each pair to a RemoteKernelServerImpl. addKernelHost
 * creates and caches the server on first request and reuses it afterwards. removeKernelHost drops
 * the entry and releases that server. Each created server is also registered with releaseSupport
 * alongside the servant.
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.domain.corba.domainservice.DomainServicePOA;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServer;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServerHelper;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.utils.CorbaProxyHost;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainServiceImpl extends IndHiVisionServiceImpl
{
    public static final String COSNAME_DOMAINSERVICE = 
            IndHiVisionConstants.COSNAME_PREFIX + "DomainService"; //NOI18N
    
    public DomainServiceImpl(String[] args)
    {
        super(args);
                
        DomainServiceServant domainServiceServant = new DomainServiceServant();
        // The servant is registered for release before it is published under its CORBA name.
        releaseSupport.addReleasable(domainServiceServant);
        addServant(domainServiceServant, COSNAME_DOMAINSERVICE);
    }
    
    private class DomainServiceServant extends DomainServicePOA 
            implements Releasable
    {
        /**
         * Keyed on host name plus decoded version, so the same host with a different version gets
         * its own server.
         */
        private final Map<RemoteKernelServerSpecifics, RemoteKernelServerImpl> remoteServers;
        
        public DomainServiceServant()
        {
            remoteServers = new HashMap<>();
        }
        @Override
        public void test()
        {
            testBlocked(false);
        }

        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient serviceClient)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public RemoteKernelServer addKernelHost(String kernelHost, 
                byte[] versionInternal, int corbaPort, int socksPort)
        {
            try
            {
                // The version bytes from the remote caller are decoded into a
                // MajorMinorBugfixVersion so they can take part in the key's equality.
                RemoteKernelServerSpecifics specifics = 
                        new RemoteKernelServerSpecifics(kernelHost, (MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class)
                    .toModelType(versionInternal));
                RemoteKernelServerImpl server = remoteServers.get(specifics);
                
                // The proxy host and its ports are set up only on the first request for a pair.
                // Later calls with other corbaPort or socksPort values get the existing server
                // unchanged.
                if (server == null)
                {
                    // InetAddress.getByName resolves the host name here, and an
                    // UnknownHostException ends up in the catch below.
                    CorbaProxyHost proxyKernelHost = new CorbaProxyHost(
                            InetAddress.getByName(kernelHost), corbaPort, socksPort);
                    server = 
                            new RemoteKernelServerImpl(proxyKernelHost, specifics.versionInternal);
                    remoteServers.put(specifics, server);
                    // Registering the server with releaseSupport ties its lifetime to the service
                    // even if removeKernelHost is never called.
                    releaseSupport.addReleasable(server);
                }
                // The servant is turned into an object reference through the root POA and narrowed
                // to the RemoteKernelServer interface for the caller.
                return RemoteKernelServerHelper.narrow(
                        CosNamingHelper.getRootPOA().servant_to_reference(server));
            }
            catch(Exception ex)
            {
                // Any failure, whether decoding, name resolution or reference creation, is logged
                // as SEVERE and reported to the caller only as a null result.
                Logger.getLogger(
                    DomainServiceServant.class.getName()).log(
                        Level.SEVERE, null, ex);
                return null;
            }
        }
        
        @Override
        public void removeKernelHost(String kernelHost, byte[] versionInternal)
        {
            RemoteKernelServerSpecifics specifics = 
                    new RemoteKernelServerSpecifics(kernelHost, (MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class)
                    .toModelType(versionInternal));
            RemoteKernelServerImpl server = remoteServers.get(specifics);
            // Removing a pair that was never added, or was already removed, does nothing.
            if (server != null)
            {
                remoteServers.remove(specifics);
                // Taking the server out of releaseSupport first means it is released here only,
                // not a second time when the service shuts down.
                releaseSupport.removeReleasable(server);
                server.release(ReleaseContext.NORMAL);
            }
        }
        
        @Override
        public void release(ReleaseContext context)
        {
            // Only the map is emptied. The servers themselves are not released here, since each
            // was registered with releaseSupport when it was created.
            remoteServers.clear();
        }
        
        /**
         * Value key for the server map. equals and hashCode both cover exactly the host name and
         * the version.
         */
        private class RemoteKernelServerSpecifics
        {
            String kernelHost;
            MajorMinorBugfixVersion versionInternal;
            
            public RemoteKernelServerSpecifics(String kernelHost, MajorMinorBugfixVersion versionInternal)
            {
                this.kernelHost = kernelHost;
                this.versionInternal = versionInternal;
            }

            @Override
            public boolean equals(Object obj)
            {
                if (this == obj)
                {
                    return true;
                }
                if (obj == null)
                {
                    return false;
                }
                if (getClass() != obj.getClass())
                {
                    return false;
                }
                final RemoteKernelServerSpecifics other = (RemoteKernelServerSpecifics) obj;
                if (!Objects.equals(this.kernelHost, other.kernelHost))
                {
                    return false;
                }
                if (!Objects.equals(this.versionInternal, other.versionInternal))
                {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode()
            {
                // For example, with both fields null the result is 17 * (17 * 3 + 0) + 0 = 867.
                int hash = 3;
                hash = 17 * hash + Objects.hashCode(this.kernelHost);
                hash = 17 * hash + Objects.hashCode(this.versionInternal);
                return hash;
            }
            
            
        }
    }
}
