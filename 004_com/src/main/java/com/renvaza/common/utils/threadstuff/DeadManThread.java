package com.renvaza.common.utils.threadstuff;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;

import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

/**
 * Implements a dead man thread: a thread, which activates after a timeout
 * without a heartbeat notification.
 *
 */
public class DeadManThread extends Thread
{
    /**
     * the class logger
     */
    private static final Logger LOGGER =
        LogHelper.getMyLogger(DeadManThread.class);

    /**
     * gives the timeout (how long the thread will wait) and implements what
     * thread will do when the timeout is triggered.
     */
    public interface TriggerAdapter
    {
        /**
         * Shall give the timeout in milliseconds before the dead man thread
         * is triggered
         *
         * @return the timeout
         */
        long getTimeout();

        /**
         * executed by the dead man thread, when the timeout is triggered.
         */
        void runOnTimeout();
    }

    /**
     * notified by {@link #heartBeat()}
     */
    private final ThreadSemaphore heartBeartTrigger = new ThreadSemaphore();

    /**
     * gives timeout and activity
     */
    private final TriggerAdapter adapter;


    /**
     * The adapter is consulted only after start(), in run().
     */
    public DeadManThread(TriggerAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    public DeadManThread(String threadName, TriggerAdapter adapter)
    {
        super(threadName);
        this.adapter = adapter;
    }

    public DeadManThread(ThreadGroup threadGroup, String threadName, TriggerAdapter adapter)
    {
        super(threadGroup,threadName);
        this.adapter = adapter;
    }

    /**
     * this method tickles the waiting method to heart beat. if you keep this method
     * from being called, this thread will run the adapter's runOnTimeout after the timeout
     */
    public void heartBeat()
    {
        // The semaphore keeps the notified flag, so a beat sent before the checker starts waiting
        // is not lost.
        heartBeartTrigger.notifyAllWaiters();
    }

    @Override
    public void run()
    {
        try
        {
            // Each heartbeat ends one activity cycle. Because every cycle then sleeps out the rest
            // of one second, a timeout of one second or less expires even with regular beats.
            new ThreadActivityChecker()
            {
                @Override
                public long getTimeout()
                {
                    // The timeout is read again for every wait, so the adapter may change it while
                    // running.
                    return adapter.getTimeout();
                }

                @Override
                public void runActivity() throws Exception
                {
                    // we wait infinitely till another thread calls heartBeat for that thread
                    heartBeartTrigger.waitForNotify();
                }

                /**
                 * When we are interrupted, it is a normal termination of this
                 * thread, otherwise it is logged; the exception is thrown in both cases
                 */
                @Override
                public void handleError(Exception ex) throws Exception
                {
                    // This runs on the checker thread for activity errors and on this thread for
                    // the timeout. A timeout is therefore logged as a warning before it reaches
                    // the catch below.
                    if(ex instanceof InterruptedException)
                    {
                        LOGGER.info("DeadManTriggerThread " + //$NON-NLS-1$
                                "ThreadActivityChecker.checkActivity interrupted, thread ends normally"); //$NON-NLS-1$
                    }
                    else
                    {
                        LOGGER.warning(
                                ExceptionUtilities.getStackTraceBranchString(ex));
                    }

                    // Rethrowing is what ends checkActivity, and only a TimeoutException that
                    // reaches run() leads to runOnTimeout.
                    throw ex;
                }

            }.checkActivity();
        }
        catch (final InterruptedException ex)
        {
            LOGGER.info("DeadManTriggerThread " + getName() + " interrupted, thread ends normally"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (final TimeoutException ex)
        {
            // This runs once on the dead man thread, and the thread then ends without watching
            // again.
            adapter.runOnTimeout();
        }
        catch (final Exception ex)
        {
            LOGGER.severe(
                    ExceptionUtilities.getStackTraceBranchString(ex));
        }
    }
}
