package com.renvaza.common.utils.threadstuff;

import java.util.concurrent.TimeoutException;

/**
 * Runs an activity repeatedly on its own thread and fails when a new cycle has not started within
 * getTimeout().
 */
public abstract class ThreadActivityChecker
{
    /**
     * This is written by the checker thread before its final notify and read by the caller after a
     * notify. The synchronized semaphore orders the two.
     */
    private Exception checkerEx;

    /**
     * Shall return the timeout in milliseconds for the running activity. When the activity will
     * not notify within this time, a {@link TimeoutException} will be thrown by
     * {@link #checkActivity()}
     */
    public abstract long getTimeout();

    /**
     * Performs one cycle of the activity. It is called repeatedly by the checker thread.
     */
    public abstract void runActivity() throws Exception;

    /**
    * Handles an error of the activity or a timeout. By default the error is rethrown.
    * @param ex the error
    */
   protected void handleError(Exception ex) throws Exception
   {
       throw ex;
   }

    /**
     * This method starts and performs a checker activity. A checker thread calls
     * {@link #runActivity()} repeatedly (at most once per second) and signals the start of
     * each cycle. When no new cycle is signalled within the time returned by
     * {@link #getTimeout()}, the checker thread is interrupted and a TimeoutException is
     * passed to {@link #handleError(Exception)}.
     *
     * @throws TimeoutException
     */
    public void checkActivity()
    throws TimeoutException, Exception
    {
        // Each cycle start notifies this semaphore. A missing notify within the timeout means the
        // activity is hanging.
        final ThreadSemaphore whatchDogMutex = new ThreadSemaphore();

        final Thread watchDogThread = new ThreadWithInterruptFlag()
        {
            @Override
            public void run()
            {
                checkerEx = null;
                try
                {
                    while (true)
                    {
                        // signal the waiting parent thread that a new cycle starts
                        whatchDogMutex.notifyAllWaiters();

                        // remember the start time of this cycle
                        long now = System.currentTimeMillis();
                        try
                        {
                            runActivity();
                        }
                        catch (final Exception ex)
                        {
                            // If handleError rethrows, the loop ends and the error is handed to
                            // the caller. If it returns, the loop goes on with the next cycle.
                            handleError(ex);
                        }

                        // stop now if interrupted
                        checkInterrupted();


                        // then sleep for the rest of a second
                        long duration = System.currentTimeMillis() - now;
                        // This keeps cycles at least one second apart. For example, an activity of
                        // 300 ms is followed by a sleep of 700 ms.
                        if (duration < 1000)
                        {
                            Thread.sleep(1000 - duration);
                        }
                    }
                }
                catch (final Exception ex)
                {
                    // Any exception, including an interrupt during the sleep, ends the checker
                    // thread and is kept for the caller.
                    checkerEx = ex;
                }
                finally
                {
                    // The final notify wakes the caller at once, so it sees checkerEx instead of
                    // waiting for a timeout.
                    whatchDogMutex.notifyAllWaiters();
                }
            }
        };
        watchDogThread.start();

        // wait until the timeout is expired (notification call), or we are interrupted
        while(true)
        {
            try
            {
                // getTimeout() is evaluated on each wait. A value of 0 means waiting forever, so
                // no timeout is ever detected.
                if (!whatchDogMutex.waitForNotify(getTimeout()))
                {
                    // not signalled, interrupt and throw exception
                    watchDogThread.interrupt();
                    // With the default handleError this throws and ends the loop. An override that
                    // returns lets the loop continue after the checker has already been
                    // interrupted.
                    handleError(new TimeoutException());
                }
            }
            catch(InterruptedException ex)
            {
                // we should be signalled from outside that we shall exit
                watchDogThread.interrupt();
                // An interrupt of the calling thread also stops the checker thread before
                // propagating.
                throw ex;
            }

            // not timeout, nor interrupted: check for errors
            if (checkerEx != null)
            {
                // Errors of the checker thread, including its InterruptedException, are thrown on
                // the calling thread.
                throw checkerEx;
            }

            // not timeout and not error: reset that channel
            whatchDogMutex.reset();
        }
    }

}
