package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.ihivision.model.corba.domain.SubdomainIntf;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntfHelper;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntfPOA;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubAbstractDelegator;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubDelegator;

import org.omg.PortableServer.Servant;

/**
 * Acts as a CORBA servant for SubdomainIntf that forwards each call to a stub supplied by an inner
 * delegator. The connection, status and lease operations take and return byte[][] values, which
 * pass through without being inspected. OperationFailedException from the stub reaches the caller
 * unchanged, and the inner delegator supplies the servant, the narrowing step and the test probe.
 */
public class SubdomainIntfDelegator extends SubdomainIntfPOA  implements CorbaStubDelegator<SubdomainIntf>{


    /**
     * Package-private and non-static, so delegatorServant can return the enclosing
     * SubdomainIntfDelegator.
     */
    class InternalDelegator extends CorbaStubAbstractDelegator<SubdomainIntf> {

        @Override
        public Servant delegatorServant() {
            return SubdomainIntfDelegator.this;
        }

        @Override
        public SubdomainIntf narrow(org.omg.CORBA.Object corbaObj) {
            // Converts the raw reference into a typed SubdomainIntf with the generated helper.
            return SubdomainIntfHelper.narrow(corbaObj);
        }

        @Override
        public void testStub(SubdomainIntf stub) {
            stub.test();
        }
    }

    private final InternalDelegator delegator = new InternalDelegator();

    @Override
    public CorbaStubAbstractDelegator<SubdomainIntf> getDelegator() {
        return delegator;
    }

    @Override
    public void test() {
        delegator.getStub().test();
    }

    @Override
    public byte[][] openConnection(byte[][] info) throws OperationFailedException {
        // The byte[][] argument and the stub's byte[][] result both pass through unchanged, so
        // their layout is defined only by the two ends of the call.
        return delegator.getStub().openConnection(info);
    }

    @Override
    public void closeConnection(byte[][] id) throws OperationFailedException {
        // The byte[][] identifier is passed as given, and any OperationFailedException from the
        // stub is not caught here.
        delegator.getStub().closeConnection(id);
    }

    @Override
    public byte[][] getSubdomainStatus(byte[][] subdomainString) throws OperationFailedException {
        return delegator.getStub().getSubdomainStatus(subdomainString);
    }

    @Override
    public void leaseLicenseNodes(byte[][] subdomainString) throws OperationFailedException {
        // The byte[][] argument is forwarded as is and nothing is returned, so a failure shows
        // only as OperationFailedException from the stub.
        delegator.getStub().leaseLicenseNodes(subdomainString);
    }

}
