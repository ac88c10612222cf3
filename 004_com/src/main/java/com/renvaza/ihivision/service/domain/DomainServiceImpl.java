/*
 * Starts a domain service process that publishes a DomainService servant under
 * COSNAME_DOMAINSERVICE. The servant caches one RemoteKernelServerImpl per kernel host and version
 * pair. It creates each one on the first addKernelHost for that pair and also registers it with
 * releaseSupport. removeKernelHost takes an entry out of both the map and releaseSupport and
 * releases it at once. Returned references come from the root POA.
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

public class DomainServiceImpl extends IndHiVisionServiceImpl {

    public static final String COSNAME_DOMAINSERVICE =
            IndHiVisionConstants.COSNAME_PREFIX + "DomainService";

    /**
     * The servant is added to releaseSupport and then registered under its naming-service name
     * through addServant.
     */
    public DomainServiceImpl(String[] args) {
        super(args);
        DomainServiceServant servant = new DomainServiceServant();
        releaseSupport.addReleasable(servant);
        addServant(servant, COSNAME_DOMAINSERVICE);
    }

    private class DomainServiceServant extends DomainServicePOA implements Releasable {

        /**
         * Keyed by value equality of host string and version, so repeated addKernelHost calls for
         * the same pair share one server object.
         */
        private final Map<RemoteKernelServerSpecifics, RemoteKernelServerImpl> remoteServers =
                new HashMap<>();

        @Override
        public void test() {
            testBlocked(false);
        }

        @Override
        public void release(ReleaseContext context) {
            // Only empties the map; each cached server was also added to releaseSupport when
            // created.
            remoteServers.clear();
        }

        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient client) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * The version bytes are turned into a MajorMinorBugfixVersion before lookup. Port and
         * retries only matter when the pair is new; a later call with a different port reuses the
         * existing server. Any failure, including host-name resolution through
         * InetAddress.getByName, is logged as SEVERE and the caller gets null.
         */
        @Override
        public RemoteKernelServer addKernelHost(String kernelHost, byte[] versionInternal, int port, int retries) {
            try {
                RemoteKernelServerSpecifics specification = new RemoteKernelServerSpecifics(
                        kernelHost,
                        SerializableFactory
                        .instance(MajorMinorBugfixVersion.class)
                        .toModelType(versionInternal));
                RemoteKernelServerImpl remoteKernelServer =
                        remoteServers.get(specification);
                if (remoteKernelServer == null) {
                    CorbaProxyHost proxyKernelHost =
                            new CorbaProxyHost(InetAddress.getByName(kernelHost), port, retries);
                    remoteKernelServer = new RemoteKernelServerImpl(proxyKernelHost, specification.versionInternal);
                    remoteServers.put(specification, remoteKernelServer);
                    releaseSupport.addReleasable(remoteKernelServer);
                }
                // Converts the local servant into a CORBA reference through the root POA and
                // narrows it to RemoteKernelServer.
                return RemoteKernelServerHelper.narrow(
                        CosNamingHelper.getRootPOA().servant_to_reference(remoteKernelServer));
            } catch (Exception e) {
                Logger.getLogger(DomainServiceServant.class.getName()).log(
                        Level.SEVERE, null, e);
            }
            return null;
        }

        /**
         * An unknown host and version pair is ignored. Removing the entry from releaseSupport
         * before releasing it keeps it out of any later release pass.
         */
        @Override
        public void removeKernelHost(String kernelHost, byte[] versionInternal) {
            RemoteKernelServerSpecifics specifics = new RemoteKernelServerSpecifics(
                    kernelHost, (SerializableFactory.instance(MajorMinorBugfixVersion.class))
                    .toModelType(versionInternal));
            RemoteKernelServerImpl ikernel = remoteServers.get(specifics);
            if (ikernel != null) {
                remoteServers.remove(specifics);
                releaseSupport.removeReleasable(ikernel);
                ikernel.release(ReleaseContext.NORMAL);
            }
        }

        private class RemoteKernelServerSpecifics {

            String kernelHost;
            MajorMinorBugfixVersion versionInternal;

            public RemoteKernelServerSpecifics(
                    String kernelHost, MajorMinorBugfixVersion versionInternal) {
                this.kernelHost = kernelHost;
                this.versionInternal = versionInternal;
            }

            /**
             * Requires the exact same class, then compares host and version with null-tolerant
             * Objects.equals.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null) {
                    return false;
                }
                if (getClass() != obj.getClass()) {
                    return false;
                }
                final RemoteKernelServerSpecifics other = (RemoteKernelServerSpecifics) obj;
                if (!Objects.equals(this.kernelHost, other.kernelHost)) {
                    return false;
                }
                if (!Objects.equals(this.versionInternal, other.versionInternal)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                // Computes 17 * (17 * 3 + hash(host)) + hash(version); a null field contributes 0,
                // which keeps it consistent with equals.
                int hash = 3;
                hash = 17 * hash + Objects.hashCode(this.kernelHost);
                hash = 17 * hash + Objects.hashCode(this.versionInternal);
                return hash;
            }
        }

    }
}
