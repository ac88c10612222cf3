/*
 * Holds a remote CORBA stub of type STUB for a local servant that forwards to it, and serializes
 * the calls made through it. testObject narrows a candidate, keeps it and probes it; test probes
 * it again, and a failed probe sets it back to null. callCorba waits up to about five seconds for
 * the busy marker kept by the subclass to clear, claims the marker under a class-wide lock, runs
 * the function and clears the marker in finally. delegatorStub turns the subclass's servant into a
 * reference of the same type.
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

public abstract class CorbaStubAbstractDelegator<STUB>  implements Testable<org.omg.CORBA.Object>
{
    protected static final Logger LOGGER = Logger.getLogger(CorbaStubAbstractDelegator.class.getName());

    /**
     * Null means not connected; test, testObject and a blocked callCorba all reset it to null.
     */
    private STUB     stub;
    private STUB     delegatorStub;

    /**
     * Shared by every log call below to choose the level; successes pass true and failures pass
     * false to dirtyLevelUpdate.
     */
    private final LogHelper.RecurrentFlag recurrentFlag = new LogHelper.RecurrentFlag();

    public STUB getStub()
    {
        return stub;
    }

    public STUB delegatorStub()
    {
        if ( delegatorStub == null)
        {
            try
            {
                // Built on first use from the servant's root-POA reference; a failure only logs,
                // so null is returned and the next call tries again.
                delegatorStub = narrow(CosNamingHelper.getRootPOA().servant_to_reference(delegatorServant()));
            }
            catch (Exception ex)
            {
                LOGGER.log(Level.WARNING, ex.toString(), ex);
            }
        }
        return delegatorStub;
    }

    @Override
    public boolean test()
    {
        if ( stub == null)
            return false;

        try
        {
            testStub(stub);
            return true;
        }
        catch (Exception ex)
        {
            stub = null;
            LOGGER.log(recurrentFlag.dirtyLevelUpdate(false, Level.WARNING), ex.toString(), ex);
            return false;
        }
    }
    
    @Override
    public boolean testObject(org.omg.CORBA.Object testObject)
    {
        // Stored before the probe so that testStub sees it; if narrow itself throws, the old stub
        // stays and the exception propagates.
        stub = narrow(testObject);
        try
        {
            testStub(stub);
        }
        catch (Exception ex)
        {
            stub = null;
            LOGGER.log(recurrentFlag.dirtyLevelUpdate(false, Level.WARNING), ex.toString(), ex);
        }
        return stub != null;
    }


    // -------------------------------- specific interface ---------------------

    protected abstract Servant delegatorServant();

    protected abstract STUB   narrow( org.omg.CORBA.Object o);

    protected abstract void   testStub( STUB testStub) throws UserException;

    protected abstract Thread invokedThread();
    protected abstract void   setInvokedThread(Thread th);

    // -------------------------------------------------------------------------
    /**
     *  Allows calls to CORBA controller that are protected against deadlocking.
     *  Avoids, that CORBA functions which lasting very long block further corba calls.
     */
    @FunctionalInterface
    interface CorbaFunction<R, STUB>
    {
        public R runCorba(STUB stub) throws OperationFailedException, OperationInterruptedException;
    }

    <R> R callCorba( CorbaFunction<R, STUB> code) throws OperationFailedException, OperationInterruptedException
    {
        return callCorba(stub, code);
    }

    <R> R callCorba( STUB stub, CorbaFunction<R, STUB> code) throws OperationFailedException, OperationInterruptedException
    {
        if ( stub == null)
            throw new OperationFailedException("Delegator's stub = null -> not connected", "NOT_CONNECTED");

        try
        {
            long start      = System.currentTimeMillis();
                 long elapsed    = 0L;
            // Polls once a second while another call holds the marker: elapsed reaches about 1000,
            // 2000 ... 5000 ms, so a caller waits at most about five sleeps before the check
            // below.
            while ( invokedThread() != null && elapsed < 5000L)
            {
                Thread.sleep(1000L);
                elapsed = (System.currentTimeMillis() - start);
            }
        }
        catch (InterruptedException ex)
        {
            // Frame 3 is the method that asked for the call when it came through the one-argument
            // overload (frame 0 is getStackTrace, 1 is this method, 2 is the overload).
            String msg = Thread.currentThread().getStackTrace()[3].toString() +" was interrupted";
            throw new OperationInterruptedException(msg, msg);
        }
        // Locking the class rather than the instance serializes the final check and the claim
        // across all delegators, while each one keeps its own marker.
        synchronized (CorbaStubAbstractDelegator.class)
        {
            if ( invokedThread() != null)
            {
                // Clears the field, not the parameter, so this delegator stays disconnected until
                // testObject runs again.
                this.stub = null;
                throw new OperationFailedException("Concurrent corba thread \""+ invokedThread().getName() +"\" is blocking -> giving up", "DOMAINS_OP_FAILED");
            }
            setInvokedThread(Thread.currentThread());
        }

        Exception ex = null;
        try
        {
            // The thread is renamed after its caller's frame, and that name appears in the log
            // lines and in the blocking message that other callers get.
            invokedThread().setName(invokedThread().getStackTrace()[3].toString());
            LOGGER.log(recurrentFlag.dirtyLevel(Level.INFO), "runCorba: {0}", invokedThread().getName());
            return code.runCorba(stub);
        }
        catch (RuntimeException | UserException e)
        {
            ex = e;
            throw e;
        }
        finally
        {
            // When the flag reports dirty, the message carries ex.toString() without a throwable;
            // otherwise the throwable is attached with its stack.
            if ( ex == null)
                LOGGER.log(recurrentFlag.dirtyLevelUpdate(true, Level.INFO, Level.FINER),
                           "runCorba successfully: {0}",
                           invokedThread().getName());
            else
                LOGGER.log(recurrentFlag.dirtyLevelUpdate(false, Level.WARNING, Level.FINER),
                           "runCorba exception: "+ invokedThread().getName() +": "+
                           (recurrentFlag.isDirty()?ex.toString():""),
                           recurrentFlag.isDirty()?null:ex);

            LOGGER.log(recurrentFlag.dirtyLevel(Level.FINER, Level.FINEST),
                       "runCorba finished and nulling invokedThread: {0}",
                       invokedThread().getName());
            // Runs after the last log, which still reads the marker's name; if the marker stayed
            // set, every later call would wait five seconds and then fail as blocked.
            setInvokedThread(null);
        }
    }
}
