package com.renvaza.ihivision.utils.corbastubdelegation;

import com.renvaza.common.utils.Testable;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.PortableServer.Servant;

/**
 * Abstract base class for encapsulating a corba stub together with a servant
 * that is needed for callbacks.
 * <p>
 * Usage: the servant is provided by subclasses via
 * {@link #delegatorServant() delegatorServant()}, the stub referencing it is
 * retrieved via {@link #delegatorStub() delegatorStub()}.
 * 
 * @param <CORBA_STUB>
 *            the corba stub class to wrap
 */
public abstract class CorbaStubAbstractDelegator<CORBA_STUB> implements
    Testable<org.omg.CORBA.Object>
{
    /**
     * the core stub
     */
    private CORBA_STUB stub;

    /**
     * the corba stub that references the delegator servant
     */
    private CORBA_STUB delegatorStub;

    /**
     * Gets the servant implementing this class. To be implemented by
     * subclasses.
     * 
     * @return Servant
     */
    protected abstract Servant delegatorServant();

    /**
     * Gets the stub that references the delegator servant. It is created
     * lazily on first call.
     * 
     * @return CORBA_STUB local stub, or null if it could not be created
     */
    public CORBA_STUB delegatorStub()
    {
        // The stub is created only once. A failed attempt leaves the field null, so the next call
        // tries again.
        if (delegatorStub == null)
        {
            try
            {
                // The reference comes from the root POA and is narrowed by the subclass. Any
                // exception from either step is logged, and the method returns null.
                delegatorStub = narrow(CosNamingHelper.getRootPOA().
                    servant_to_reference(delegatorServant()));
            }
            catch (Exception ex)
            {
                Logger.getLogger(CorbaStubAbstractDelegator.class.getName()).
                    log(Level.SEVERE, null, ex);
            }
        }
        return delegatorStub;
    }

    /**
     * Tests the already held stub via {@link #testStub(Object) testStub()}.
     * 
     * @return true: everything is fine; false: There is no stub or the stub is
     *         no longer valid.
     */
    @Override
    public boolean test()
    {
        // This method only reads the held stub and never replaces it, unlike testObject().
        CORBA_STUB testStub = getStub();
        if (testStub == null)
        {
            return false;
        }
        try
        {
            // testStub() signals an unusable stub only by throwing, so any Exception counts as a
            // failed test.
            testStub(testStub);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Try whether the specified object works as a stub. The former stub
     * reference is overwritten: on success with the narrowed stub, otherwise
     * with null. Therefore always use the stub that is retrievable via
     * getStub().
     * 
     * @param testObject
     *            the corba object to narrow and test
     * @return true if the stub is usable
     */
    @Override
    public boolean testObject(org.omg.CORBA.Object testObject)
    {
        // narrow() is outside the try, so an exception from it propagates and leaves the held stub
        // unchanged.
        CORBA_STUB testStub = narrow(testObject);
        try
        {
            // If narrow() returns null, testStub() receives null, and anything it throws resets
            // the held stub.
            testStub(testStub);
        }
        catch (Exception e)
        { // any problem leads to a reset stub
            testStub = null;
        }
        setStub(testStub);
        // The result is read back through getStub(), so it reflects what setStub() actually
        // stored.
        return getStub() != null;
    }

    /**
     * Test whether the stub is actually usable. Any exception thrown marks
     * the stub as unusable.
     * 
     * @param stub
     *            CORBA_STUB.
     */
    protected abstract void testStub(CORBA_STUB stub);

    /**
     * Narrow a org.omg.CORBA.Object to CORBA_STUB.
     */
    protected abstract CORBA_STUB narrow(org.omg.CORBA.Object testObject);

    /**
     * Returns the CORBA stub this class is encapsulating.
     */
    public CORBA_STUB getStub()
    {
        return stub;
    }

    /**
     * Sets the CORBA stub this class is encapsulating.
     * 
     * @param mpmuStub
     *            the CORBA stub this class is encapsulating.
     */
    protected void setStub(CORBA_STUB mpmuStub)
    {
        this.stub = mpmuStub;
    }
}
