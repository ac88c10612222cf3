package com.renvaza.ihivision.utils.corbastubdelegation;

import com.renvaza.common.utils.Testable;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.PortableServer.Servant;

/**
 * Holds a corba stub that can be tested and replaced by a newly handed over
 * object, together with a lazily created delegator stub that is obtained from
 * the root POA for the servant returned by {@link #delegatorServant()}.
 *
 * Subclasses define how an object reference is narrowed to the stub type
 * ({@link #narrow}) and how a stub is tested for validity ({@link #testStub}).
 */
public abstract class CorbaStubAbstractDelegator<STUB> implements Testable<org.omg.CORBA.Object> {

    private STUB stub;
    private STUB delegatorStub;

    public STUB delegatorStub() {
        // The delegator stub is created once and cached. If creation fails, the error is logged,
        // the field stays null and the next call tries again.
        if (delegatorStub == null) {
            try {
                delegatorStub = narrow(CosNamingHelper.getRootPOA().servant_to_reference(delegatorServant()));
            } catch (Exception ex) {
                Logger.getLogger(CorbaStubAbstractDelegator.class.getName()).log(Level.SEVERE,
                        null, ex);
            }
        }
        return delegatorStub;
    }

    /**
     * Calls {@link #testStub} on the current stub and returns whether the
     * call succeeded.
     *
     * @return true if the stub is set and its test succeeded, false otherwise
     */
    @Override
    public boolean test() {
        // Without a stub there is nothing to test, so testStub is never called with null.
        if (stub == null) {
            return false;
        }
        // Any exception thrown by testStub counts as a failed test.
        try {
            testStub(stub);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the delegator's stub
     *
     * @param testObject A (foreign) object to test and use as stub if no
     * exceptions happen
     * @return whether the test was successful and thus this delegator now
     * <i>owns</i> a new stub or not.
     */
    @Override
    public boolean testObject(org.omg.CORBA.Object testObject) {
        // The new stub replaces the old one before it is tested. If the test fails, the previous
        // stub is gone as well and the delegator holds none.
        stub = narrow(testObject);
        try {
            testStub(stub);
        } catch (Exception e) {
            stub = null;//Make sure we're not have stub in an indectermanant state
        }
        return stub != null;
    }

    /**
     * Used to narrow the generic object reference that comes in (i.e.
     * testObject of {@link #testObject})
     */
    protected abstract STUB narrow(org.omg.CORBA.Object objectToNarrow);

    /**
     * Used to implement a test for the stub to determine it's validity
     */
    protected abstract void testStub(STUB stubToTest);

    /**
     * Returns the servant to use when creating the delegator stub.
     *
     * @return the servant the delegator stub is created for
     */
    protected abstract Servant delegatorServant();

    public STUB getStub() {
        return stub;
    }
}
