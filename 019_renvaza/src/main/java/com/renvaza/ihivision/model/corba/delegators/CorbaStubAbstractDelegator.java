/*
 * Holds a stub to a remote CORBA object and runs calls on it one at a time. test and testObject
 * let a maintenance loop check the current stub or adopt a freshly resolved object, clearing the
 * stub whenever testStub throws. callCorba is the gate for remote calls. It needs a stub, waits
 * briefly for a busy marker kept by the subclass to clear, claims that marker, runs the given
 * function and always releases the marker.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.Testable;
import com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.UserException;
import org.omg.PortableServer.Servant;

public abstract class CorbaStubAbstractDelegator<STUB> implements Testable<org.omg.CORBA.Object> {

    protected static final Logger LOGGER = Logger.getLogger(CorbaStubAbstractDelegator.class.getName());

    private STUB stub;
    private STUB delegatorStub;
    private final LogHelper.RecurrentFlag recurrentFlag = new LogHelper.RecurrentFlag();

    public STUB getStub() {
        return stub;
    }

    /**
     * Created lazily from the subclass servant through the root POA. On failure it stays null, and
     * the next call tries again.
     */
    public STUB delegatorStub() {
        if (delegatorStub == null) {
            try {
                delegatorStub = narrow(CosNamingHelper.getRootPOA().servant_to_reference(delegatorServant()));
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, ex.toString(), ex);
            }
        }
        return delegatorStub;
    }

    @Override
    public boolean test() {
        if (stub == null) {
            return false;
        }
        try {
            testStub(stub);
            return true;
        } catch (Exception ex) {
            // Dropping the stub makes later callCorba calls fail as not connected until testObject
            // installs a working one.
            stub = null;
            LOGGER.log(recurrentFlag.dirtyLevelUpdate(false, Level.WARNING), ex.toString(), ex);
            return false;
        }
    }

    @Override
    public boolean testObject(org.omg.CORBA.Object testObject) {
        // The narrowed object is kept only if testStub succeeds; the return value reports whether
        // a stub is now set.
        stub = narrow(testObject);
        try {
            testStub(stub);
        } catch (Exception ex) {
            stub = null;
            LOGGER.log(recurrentFlag.dirtyLevelUpdate(false, Level.WARNING), ex.toString(), ex);
        }
        return stub != null;
    }

    protected abstract Servant delegatorServant();

    protected abstract STUB narrow(org.omg.CORBA.Object object);

    protected abstract void testStub(STUB stub) throws UserException;

    /**
     * The busy marker lives in the subclass; callCorba reads it and sets or clears it through
     * these two methods.
     */
    protected abstract Thread invokedThread();

    protected abstract void setInvokedThread(Thread t);

    @FunctionalInterface
    interface CorbaFunction<R, STUB> {

        R runCorba(STUB stub) throws OperationFailedException, OperationInterruptedException;

    }

    <R> R callCorba(CorbaFunction<R, STUB> code) throws OperationFailedException, OperationInterruptedException {
        return callCorba(stub, code);
    }

    <R> R callCorba(STUB stub, CorbaFunction<R, STUB> code) throws OperationFailedException, OperationInterruptedException {
        {
            if (stub == null) {
                throw new OperationFailedException("Delegator's stub = null -> not connected", "NOT_CONNECTED");
            }
            try {
                long start = System.currentTimeMillis();
                long elapsed = 0;
                // wait up to 5 seconds for a concurrent corba call to finish
                while (invokedThread() != null && elapsed < 5000) {
                    Thread.sleep(1000);
                    elapsed = System.currentTimeMillis() - start;
                }
            } catch (java.lang.InterruptedException e) {
                // Frame 3 names the method that called the wrapper. Frame 0 is getStackTrace, 1 is
                // this method, 2 is callCorba(code), and 3 is its caller when the call came
                // through the one-argument form.
                String msg = (Thread.currentThread().getStackTrace()[3].toString()) + " was interrupted";
                throw new OperationInterruptedException(msg, msg);
            }

            // The class-level lock makes the final check and the claim one step across all
            // delegator instances, so two threads cannot both pass. A marker still set after the
            // wait drops the stub, forcing a reconnect through testObject.
            synchronized (CorbaStubAbstractDelegator.class) {
                if (invokedThread() != null) {
                    this.stub = null;

                    throw new OperationFailedException("Concurrent corba thread \"" + invokedThread().getName() + "\" is blocking -> giving up", "DOMAINS_OP_FAILED");
                }
                setInvokedThread(Thread.currentThread());
            }

            Exception cachedEx = null;
            try {
                // The calling thread is renamed after the caller's frame, traced above, so the log
                // lines name the operation.
                invokedThread().setName(invokedThread().getStackTrace()[3].toString());

                LOGGER.log(recurrentFlag.dirtyLevel(Level.INFO), "runCorba: {0}", invokedThread().getName());
                return code.runCorba(stub);
            } catch (RuntimeException | UserException ex) {
                // Kept only so the finally block can tell success from failure; the exception
                // itself is rethrown unchanged.
                cachedEx = ex;
                throw ex;
            } finally {
                if (cachedEx == null) {
                    LOGGER.log(recurrentFlag.dirtyLevelUpdate(true, Level.INFO, Level.FINER),
                            "runCorba successfully: {0}", invokedThread().getName());
                } else {
                    LOGGER.log(recurrentFlag.dirtyLevelUpdate(false, Level.WARNING, Level.FINER),
                            "runCorba exception: " + invokedThread().getName() + ": " + (recurrentFlag.isDirty() ? cachedEx.toString() : ""), (recurrentFlag.isDirty() ? null : cachedEx));
                }
                LOGGER.log(recurrentFlag.dirtyLevel(Level.FINER, Level.FINEST),
                        "runCorba finished and nulling invokedThread: {0}", invokedThread().getName());
                // Cleared on every path; otherwise each later call would wait five seconds and
                // then fail as blocked.
                setInvokedThread(null);
            }
        }
    }
}
