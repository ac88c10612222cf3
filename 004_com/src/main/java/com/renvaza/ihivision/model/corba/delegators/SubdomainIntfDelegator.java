/*
 * Forwards the subdomain-interface requests it receives as a CORBA servant to the SubdomainIntf
 * stub kept by an inner delegator. The byte-array arguments and results are handed through
 * untouched. The inner delegator reports this object as the servant, narrows references with
 * SubdomainIntfHelper and tests a stub through its test operation.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.ihivision.model.corba.domain.SubdomainIntf;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntfHelper;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntfPOA;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubAbstractDelegator;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubDelegator;

import org.omg.PortableServer.Servant;

public class SubdomainIntfDelegator extends SubdomainIntfPOA implements CorbaStubDelegator<SubdomainIntf> {
	
	class InternalDelegator extends CorbaStubAbstractDelegator<SubdomainIntf> {

		@Override
		public Servant delegatorServant() {
			return SubdomainIntfDelegator.this; 
		}
	
		@Override
		public SubdomainIntf narrow(org.omg.CORBA.Object obj) {
			return SubdomainIntfHelper.narrow(obj);
		}
		
		@Override
		public void testStub(SubdomainIntf stub) {
			((SubdomainIntf)stub).test();
		}
	
	}
	
	/**
	 * Created once together with the object; getDelegator returns this same instance on every
	 * call.
	 */
	private final InternalDelegator delegator = new InternalDelegator();
	
	@Override
	public CorbaStubAbstractDelegator<SubdomainIntf> getDelegator() {
		return delegator;
	}

	@Override
	public void test() {
		SubdomainIntf _subdomainIntf = (SubdomainIntf)getDelegator().getStub();
		_subdomainIntf.test();
	}

	@Override
	public byte[][] openConnection(byte[][] subdomainMaps)
			throws OperationFailedException {
		SubdomainIntf _subdomainIntf = (SubdomainIntf)getDelegator().getStub();
		// The nested byte arrays are neither read nor copied here, and the stub's result array is
		// returned as received.
		return _subdomainIntf.openConnection(subdomainMaps);
	}

	@Override
	public void closeConnection(byte[][] subdomainMaps)
			throws OperationFailedException {
		SubdomainIntf _subdomainIntf = (SubdomainIntf)getDelegator().getStub();
		// An OperationFailedException thrown by the stub propagates unchanged, as the signature
		// declares.
		_subdomainIntf.closeConnection(subdomainMaps);
	}

	@Override
	public byte[][] getSubdomainStatus(byte[][] subdomainMaps)
			throws OperationFailedException {
		SubdomainIntf _subdomainIntf = (SubdomainIntf)getDelegator().getStub();
		return _subdomainIntf.getSubdomainStatus(subdomainMaps);
	}

	@Override
	public void leaseLicenseNodes(final byte[][] request) throws OperationFailedException {
		final SubdomainIntf subDomainIntf = (SubdomainIntf) getDelegator().getStub();
		// Like the other methods, this fetches the stub fresh and forwards the request array
		// unchanged, and any OperationFailedException reaches the caller.
		subDomainIntf.leaseLicenseNodes(request);
	}
}
