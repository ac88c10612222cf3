/*
 * Runs on its own thread and periodically round-trips the string "test" through a client's
 * TestCallback, sleeping testInterval ms after each success. This runs under a
 * ThreadActivityChecker whose timeout is the interval plus ten percent. ServiceControlImpl creates
 * the thread in servicecontrol_testCallback, waits on the semaphore it releases at startup, and
 * watches it with a dead-man trigger. A failed test, a timeout or an interruption ends the thread,
 * and the control object then detects this through isAlive.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.ThreadActivityChecker;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.threadstuff.ThreadWithInterruptFlag;
import com.renvaza.ihivision.service.master.corba.servicecontrol.TestCallback;

import java.util.concurrent.TimeoutException;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.SystemException;

/**
 * Thread with activity loop which periodically tests the {@link TestCallback} which may be interrupted by interruption of object.
 */
class TestCallbackThread extends ThreadWithInterruptFlag {
    /**
     * Time in millis between {@link TestCallback#test(String)} method executions.
     */
    final long testInterval;

    /**
     * Used to signal thread startup done.
     */
    final ThreadSemaphore cbThreadStarted;

    /**
     * The CORBA callback to test.
     */
    final TestCallback cb;

    /**
     * Lets the thread clear the control object's testCallbackThread field when it is interrupted.
     */
    final ServiceControlImpl serviceControl;
    
    TestCallbackThread(ServiceControlImpl serviceControl, String name, long testInterval, ThreadSemaphore cbThreadStarted, TestCallback cb) {
        super(name);
        this.serviceControl= serviceControl;
        this.testInterval= testInterval;
        this.cbThreadStarted= cbThreadStarted;
        this.cb= cb;
    }

    @Override
    public void run() {
        // Integer division: an interval of 1500 ms is logged as 1 s.
        ServiceControlImpl.LOGGER.info("Thread "+getName()+" started, now testing TestCallback periodically with interval "+(testInterval/1000)+" s");

        // Released before the first test, so the caller blocked in servicecontrol_testCallback
        // returns without waiting for a round trip.
        cbThreadStarted.notifyAllWaiters();
        
        try {
            new ThreadActivityChecker() {
                @Override
                public long getTimeout() {
                    // Interval plus ten percent
                    return testInterval+testInterval/10;
                }

                @Override
                public void runActivity() throws Exception {
                    String s = "test"; //$NON-NLS-1$
                    // A reply that differs from the string sent is treated as a broken connection,
                    // the same as a CORBA failure.
                    if (!s.equals(cb.test(s))) {
                        throw new COMM_FAILURE();
                    }

                    // Abort if interrupted
                    TestCallbackThread.this.checkInterrupted();
                    
                    // Sleep for the configured test interval
                    Thread.sleep(testInterval);
                }
            }.checkActivity();
        }
        catch(InterruptedException ex) {
            ServiceControlImpl.LOGGER.info("Thread "+getName()+" interrupted, thread ends normally");
            // Clearing the field makes the next servicecontrol_testCallback call create a new test
            // thread instead of throwing.
            serviceControl.testCallbackThread= null;
        }
        catch(SystemException | TimeoutException ex) {
            // Communication failures and activity timeouts are logged without a stack trace. In
            // both cases the thread ends.
            ServiceControlImpl.LOGGER.severe(ex+" (while testing ORB)");
        }
        catch(Exception ex) {
            ServiceControlImpl.LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
        }          
    }

}
