/*
 * Forwards SubdomainIntf operations from this local servant to a remote stub, and sends every
 * call, including the probe, through callCorba. Each call therefore fails with NOT_CONNECTED when
 * no stub is set and waits up to about five seconds for another running call. If that call still
 * holds the busy marker, the call gives up and disconnects. The byte[][] requests and results pass
 * through unchanged.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntf;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntfHelper;
import com.renvaza.ihivision.model.corba.domain.SubdomainIntfPOA;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import org.omg.CORBA.UserException;
import org.omg.PortableServer.Servant;

public class SubdomainIntfDelegator extends SubdomainIntfPOA implements CorbaStubDelegator<SubdomainIntf>
{
   /**
    * Busy marker that callCorba checks and claims for every call on this servant.
    */
   private Thread invokedThread;

    class InternalDelegator extends CorbaStubAbstractDelegator<SubdomainIntf>
    {
        @Override
        public Servant delegatorServant()
        {
            return SubdomainIntfDelegator.this;
        }

        @Override
        public SubdomainIntf narrow(org.omg.CORBA.Object corbaObj)
        {
            return SubdomainIntfHelper.narrow(corbaObj);
        }

        @Override
        public void testStub(SubdomainIntf testStub) throws UserException
        {
            // Passes the probed stub explicitly, so test and testObject probe exactly the stub
            // they hold; a marker still set after the wait makes the probe throw, and the stub is
            // then nulled.
            callCorba( testStub, stub -> {stub.test(); return null;} );
        }

        @Override
        protected Thread invokedThread()
        {
            return SubdomainIntfDelegator.this.invokedThread;
        }

        @Override
        protected void setInvokedThread(Thread th)
        {
            SubdomainIntfDelegator.this.invokedThread = th;
        }
   };
   private final InternalDelegator delegator = new InternalDelegator();

   @Override
   public CorbaStubAbstractDelegator<SubdomainIntf> getDelegator()
   {
        return delegator;
   }

    @Override
    public void test() throws OperationFailedException, OperationInterruptedException
    {
        // The servant's own test runs a remote test under the same guard, so a missing connection
        // surfaces as OperationFailedException.
        delegator.callCorba(stub -> {stub.test(); return null;});
    }

    @Override
    public byte[][] openConnection( byte[][] encrRequest)
                                                         throws OperationFailedException,
                                                                OperationInterruptedException
    {
        // The remote result array is returned as given.
        return delegator.callCorba(stub -> stub.openConnection(encrRequest) );
    }

    @Override
    public void closeConnection( byte[][] encrRequest)
                                                         throws OperationFailedException,
                                                                OperationInterruptedException
    {
        // Void calls return null from the lambda to fit the result type of CorbaFunction.
        delegator.callCorba(stub -> {stub.closeConnection(encrRequest); return null;} );
    }

    @Override
    public byte[][] getSubdomainStatus( byte[][] encrRequest)
                                                                                                          throws OperationFailedException,
                                                                                                                 OperationInterruptedException
    {
        return delegator.callCorba(stub -> stub.getSubdomainStatus(encrRequest));
    }

    @Override
    public void leaseLicenseNodes( byte[][] encrRequest)
            throws OperationFailedException, OperationInterruptedException
    {
        delegator.callCorba(stub -> {stub.leaseLicenseNodes(encrRequest); return null;});
    }
}
