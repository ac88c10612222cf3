/*
 * Server-side object that exposes one remote kernel host's kernel control, subdomain interface and
 * event manager. On its first call, each getter creates a delegator, builds that object's
 * naming-service name for the kernel's version and asks the CorbaProxyHost to maintain it. Each
 * getter then returns the delegator's stub only while the proxy host reports it is running,
 * otherwise null. release hands the release on to the proxy host.
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.SubdomainIntfImpl;
import com.renvaza.ihivision.model.corba.delegators.KernelControlDelegator;
import com.renvaza.ihivision.model.corba.delegators.RemoteEventManagerDelegator;
import com.renvaza.ihivision.model.corba.delegators.SubdomainIntfDelegator;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntf;
import com.renvaza.ihivision.model.corba.events.RemoteEventManager;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServerPOA;
import com.renvaza.ihivision.utils.CorbaProxyHost;

class RemoteKernelServerImpl extends RemoteKernelServerPOA implements Releasable {
    /**
     * Version of the remote kernel, used to derive the versioned names of its objects.
     */
    private final MajorMinorBugfixVersion versionInternal;
    private final CorbaProxyHost proxyKernelHost;
    private KernelControlDelegator kernelControl;
    private SubdomainIntfDelegator subdomainIntf;
    private RemoteEventManagerDelegator remoteEventManager;

    public RemoteKernelServerImpl(CorbaProxyHost proxyKernelHost, MajorMinorBugfixVersion versionInternal) {
        this.proxyKernelHost = proxyKernelHost;
        this.versionInternal = versionInternal;
    }

    @Override
    public void test() {
    }

    @Override
    public KernelControl getKernelControl() {
        // The delegator and its registration with the proxy host happen only on the first call;
        // later calls reuse them.
        if (kernelControl == null) {
            kernelControl = new KernelControlDelegator();
            String name = IndHiVisionConstants.convertCosNameToVersion(KernelControlImpl.COSNAME_KERNELCONTROL, versionInternal);
            proxyKernelHost.maintainObject(name, kernelControl.getDelegator());
        }
        // A null result means the host is not running yet. A later call returns the stub without
        // registering the object again.
        return proxyKernelHost.isRunning() ? (KernelControl) kernelControl.getDelegator().delegatorStub() : null;
    }

    @Override
    public SubdomainIntf getSubdomainInterface() {
        if (subdomainIntf == null) {
            subdomainIntf = new SubdomainIntfDelegator();
            String name = IndHiVisionConstants.convertCosNameToVersion(SubdomainIntfImpl.COSNAME_SUBDOMAININTF, versionInternal);

            // For any 5.0.x version, use the 5.0.1 object name
            if (versionInternal.equalsMajorMinor(5, 0)) {
                // replace changes every occurrence of "50" in the whole name, not only in the
                // version part.
                name = name.replace("50", "501");
            }
            proxyKernelHost.maintainObject(name, subdomainIntf.getDelegator());
        }
        return proxyKernelHost.isRunning() ? (SubdomainIntf) subdomainIntf.getDelegator().delegatorStub() : null;
    }

    @Override
    public RemoteEventManager getRemoteEventManager() {
        if (remoteEventManager == null) {
            remoteEventManager = new RemoteEventManagerDelegator();
            String name = IndHiVisionConstants.convertCosNameToVersion(EventManager.COSNAME_EVENTMANAGER, versionInternal);
            proxyKernelHost.maintainObject(name, remoteEventManager.getDelegator());
        }
        return proxyKernelHost.isRunning() ? (RemoteEventManager) remoteEventManager.getDelegator().delegatorStub() : null;
    }

    @Override
    public void release(ReleaseContext context) {
        proxyKernelHost.release(context);
    }
}
