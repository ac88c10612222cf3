/*
 * Represents one remote kernel host as a CORBA object and hands out stubs for that kernel's
 * control, subdomain and event-manager objects. Each getter creates its delegator on the first
 * call and has the proxy host maintain it under a CORBA name converted for this server's version;
 * later calls reuse that delegator. A stub is returned only while the proxy host reports that it
 * is running, otherwise null. Releasing the server releases its proxy host.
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

class RemoteKernelServerImpl extends RemoteKernelServerPOA
        implements Releasable
{
    /**
     * Used to turn each base CORBA name into the name that matches this kernel's version.
     */
    private final MajorMinorBugfixVersion versionInternal;
    private final CorbaProxyHost proxyKernelHost;
    private KernelControlDelegator kernelControl;
    private SubdomainIntfDelegator subdomainIntf;
    private RemoteEventManagerDelegator remoteEventManager;
    
    public RemoteKernelServerImpl(CorbaProxyHost proxyKernelHost, 
            MajorMinorBugfixVersion versionInternal)
    {
        this.proxyKernelHost = proxyKernelHost;
        this.versionInternal = versionInternal;
    }

    @Override
    public void test()
    {
        //ok, dummy
    }
    
    
    @Override
    public KernelControl getKernelControl()
    {
        // maintainObject runs once per delegator, on the first call only.
        if(kernelControl == null)
        {
            kernelControl = 
                    new KernelControlDelegator();
            String corbaName = 
                    IndHiVisionConstants.convertCosNameToVersion(
                            KernelControlImpl.COSNAME_KERNELCONTROL, versionInternal);
            proxyKernelHost.maintainObject(corbaName, kernelControl.getDelegator());
        }
        
        // While the proxy host is not running this returns null even though the delegator exists,
        // so a caller can simply ask again later.
        return proxyKernelHost.isRunning() ? kernelControl.getDelegator().delegatorStub(): null;
        
    }

    @Override
    public SubdomainIntf getSubdomainInterface()
    {
        if(subdomainIntf == null)
        {
            subdomainIntf =
                    new SubdomainIntfDelegator();
            String corbaName = 
                    IndHiVisionConstants.convertCosNameToVersion(
                            SubdomainIntfImpl.COSNAME_SUBDOMAININTF, versionInternal);
            // For version 5.0 the name is adjusted by replacing "50" with "501". String.replace
            // swaps every occurrence in the name, not just the first.
            if(versionInternal.equalsMajorMinor(5, 0))
                corbaName = corbaName.replace("50", "501");
            proxyKernelHost.maintainObject(corbaName, subdomainIntf.getDelegator());
        }
        
        return proxyKernelHost.isRunning() ? subdomainIntf.getDelegator().delegatorStub(): null;
    }

    @Override
    public RemoteEventManager getRemoteEventManager()
    {
        if(remoteEventManager == null)
        {
            remoteEventManager =
                    new RemoteEventManagerDelegator();
            String corbaName = 
                    IndHiVisionConstants.convertCosNameToVersion(
                            EventManager.COSNAME_EVENTMANAGER, versionInternal);
            
            proxyKernelHost.maintainObject(corbaName, remoteEventManager.getDelegator());
        }
        
        return proxyKernelHost.isRunning() ? remoteEventManager.getDelegator().delegatorStub(): null;
    }

    @Override
    public org.omg.CORBA.Object getSubdomainStubObject()
    {
        // This returns the raw stub without checking whether the proxy host is running. It is null
        // until getSubdomainInterface has been called at least once.
        if(subdomainIntf != null)
            return (org.omg.CORBA.Object) subdomainIntf.getDelegator().getStub();
        
        return null;
    }

    @Override
    public void release(ReleaseContext context)
    {
        // Only the proxy host is released; the delegator fields are left unchanged.
        proxyKernelHost.release(context);
    }
}
