package com.renvaza.common.utils.threadstuff;

/**
 * A synchronized boolean, which can be used to communicate between threads.<br>
 * The idea is to have one thread locked (via waitForNotify), until something signalled via
 * {@link #notifyAllWaiters()}. Before waiting a thread is possible to check the
 * set {@link #notified} status, so a wait will not be needed. After that the
 * status will be reset, so the next waitForNotify call will really wait.
 * <pre>
 * ThreadSemaphore semaphore = new ThreadSemaphore();
 * ...
 * // waiting thread
 * semaphore.waitForNotify();
 * ...
 * // other thread
 * semaphore.notifyAllWaiters();
 * </pre>
 */
public class ThreadSemaphore
{
    /**
     * The notification state
     */
    private boolean notified;

    /**
     * If any one is already waiting on that channel
     */
    private boolean waiting;

    /**
     * Notifies all other threads, which wait on this object via
     * {@link #waitForNotify()}
     */
    public synchronized void notifyAllWaiters()
    {
        // The flag is kept so that a notify arriving before the wait is consumed by the next wait
        // instead of being lost.
        notified = true;
        this.notifyAll();
    }

    /**
     * waits for a notification call
     * @throws InterruptedException
     */
    public synchronized void waitForNotify()
    throws InterruptedException
    {
        // A timeout of 0 means waiting without limit.
        waitForNotify(0);
    }

    /**
     * Waits for a notification call or until the timout is expired.<br>
     * <b>NOTE</b>This method
     * does not take spurious wakeups into account.<p>
     * When a notification already occured before this object will not wait but
     * reset the channel to unnotified.
     *
     * @param timeout the maximum wait time in milliseconds. A timeout of
     *     <i>0</i> means to wait for ever
     * @return <i>true</i>, if notified, <i>false</i> otherwise (timeout)
     * @throws InterruptedException
     */
    public synchronized boolean waitForNotify(long timeout)
    throws InterruptedException
    {
        // in case that we were already signalled,
        // reinitialize and do not really wait
        if (notified)
        {
            // A pending notify is consumed here, so one notify releases exactly one later wait.
            notified = false;
            return true;
        }
        else
        {
            if (!waiting)
            {
                notified = false;
                waiting = true;
            }
        }

        // the real wait
        try
        {
            long now = System.currentTimeMillis();
            long duration = 0;
            // The elapsed time is recomputed after each wake-up so that the total wait stays
            // within the timeout. For example, with a timeout of 5000 ms and a wake-up after 2000
            // ms, the next wait is 3000 ms.
            while (!notified && (timeout == 0 || duration < timeout))
            {
                this.wait(timeout == 0 ? 0 : timeout-duration);
                duration = System.currentTimeMillis() - now;
            }
            return notified;
        }
        finally
        {
            // The flag is cleared on every exit, including an InterruptedException, so the next
            // call waits for a fresh notify.
            notified = false;
            waiting = false;
        }
    }

    /**
     * indicates that someone is already waiting on that object.
     * The information is volatile!
     * @return <i>true</i>, if another thread still waits on that object
     */
    public synchronized boolean isWaiting()
    {
        return waiting;
    }

    /**
     * set the notified state to false, only if no one is waiting.
     */
    public void reset()
    {
        // A pending notify is discarded only while no thread is waiting, so a notify meant for a
        // current waiter is kept.
        if (!waiting)
        {
            notified = false;
            waiting = false;
        }
    }
}
