/*
 * Declares the five operations a remote kernel server offers: a no-argument test call and four
 * getters returning kernel control, subdomain, stub object and event-manager references.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;

public interface RemoteKernelServerOperations {
	public abstract void test();

	public abstract com.renvaza.ihivision.model.corba.kernel.KernelControl getKernelControl();

	public abstract com.renvaza.ihivision.model.corba.domain.SubdomainIntf getSubdomainInterface();

	public abstract org.omg.CORBA.Object getSubdomainStubObject();

	public abstract com.renvaza.ihivision.model.corba.events.RemoteEventManager getRemoteEventManager();
}
