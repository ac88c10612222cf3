package com.renvaza.common.utils.threadstuff;

import com.renvaza.common.utils.StringUtilities;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class Threadtools
{

    /**
     * Checks if the current thread has been interrupted. If so, an
     * {@link InterruptedException} is thrown.
     * @throws InterruptedException
     */
    public static void checkInterrupted() throws InterruptedException
    {
        // Thread.interrupted() clears the status, so after this throws the thread is no longer
        // marked as interrupted.
        if (Thread.interrupted())
            throw new InterruptedException();
    }


    /**
     * Runs the {@link Runnable} directly if this method runs in EDT, otherwise
     * invokes it later (see {@link EventQueue#invokeLater}
     * @param run The Runnable
     */
    public static void invokeLaterOrRun(Runnable run)
    {
        // On the event dispatch thread the Runnable completes before this returns. Otherwise it
        // only runs later.
        if (EventQueue.isDispatchThread())
        {
            run.run();
        }
        else
        {
            EventQueue.invokeLater(run);
        }
    }

    /**
     * Runs the {@link Runnable} directly if this method runs in EDT, otherwise
     * invokes it and waits until run returns (see {@link EventQueue#invokeAndWait}
     * @param run The Runnable
     */
    public static void invokeAndWaitOrRun(Runnable run)
    throws InterruptedException, InvocationTargetException
    {
        // EventQueue.invokeAndWait throws an Error when called on the event dispatch thread, so
        // the Runnable is run directly there.
        if (EventQueue.isDispatchThread())
        {
            try
            {
                run.run();
            }
            catch (Throwable t)
            {
                // Any Throwable is wrapped, just as invokeAndWait reports failures of the
                // Runnable.
                throw new InvocationTargetException(t);
            }
        }
        else
        {
            EventQueue.invokeAndWait(run);
        }
    }


    /**
     * simple method to join a {@link Thread} and on timeout, just interrupt it
     * @param thread the {@link Thread} to be joined
     * @param timeout the join timeout in milliseconds
     * @throws InterruptedException if we get interrupted during the join
     *     operation
     */
    public static void joinOrInterrupt(Thread thread, long timeout)
    throws InterruptedException
    {
        // A timeout of 0 waits without limit. After the interrupt there is no second join, so the
        // thread may still be alive on return.
        thread.join(timeout);
        if (thread.isAlive())
            thread.interrupt();
    }

    /**
     * Gives the current stack trace in one long string for {@link System#out}.
     * In case that the this method's direct caller is present in the stack
     * trace it is removed. In other words this should give the same result as
     * <pre>
     * new Exception().printStackTrace()
     * </pre>
     * @return The stack trace
     */
    public static String getStackTraceString()
    {
        // start with 3rd line since we do not want getStackTracestrings call
        // in and we want Thread.toString
        return StringUtilities.toSeparatedString(getStackTraceStringListPrivate(Thread.currentThread()));
    }

    /**
     * Gives the current stack trace in one long string for {@link System#out}.
     * In case that the this method's direct caller is present in the stack
     * trace it is removed. In other words this should give the same result as
     * <pre>
     * new Exception().printStackTrace()
     * </pre>
     * @param lineSeparator the line separator used to separate the stack trace
     *     lines
     * @return The stack trace
     */
    public static String getStackTraceString(CharSequence lineSeparator)
    {
        // start with 3rd line since we do not want getStackTracestrings call
        // in and we want Thread.toString
        return StringUtilities.toSeparatedString(
                getStackTraceStringListPrivate(Thread.currentThread()), lineSeparator);
    }



    /**
     * Gives the stack trace of the given thread in one long string for
     * {@link System#out}. In case that this method's direct caller is present
     * in the stack trace it is removed. In other words this should give the
     * same result as
     * <pre>
     * new Exception().printStackTrace()
     * </pre>
     * @param thread The thread for witch we want to get the stack trace
     * @return The stack trace
     */
    public static String getStackTraceString(Thread thread)
    {
        return StringUtilities.toSeparatedString(getStackTraceStringListPrivate(thread));
    }

    /**
     * Gives the stack trace of the given thread in one long string for {@link System#out}.
     * In case that the this method's direct caller is present in the stack
     * trace it is removed. In other words this should give the same result as
     * <pre>
     * new Exception().printStackTrace()
     * </pre>
     * @param thread The thread for witch we want to get the stack trace
     * @param lineSeparator the line separator used to separate the stack trace
     *     lines
     * @return The stack trace
     */
    public static String getStackTraceString(Thread thread, CharSequence lineSeparator)
    {
        return StringUtilities.toSeparatedString(getStackTraceStringListPrivate(thread), lineSeparator);
    }

    /**
     * Gives the stack trace of the given thread as List of Strings. In case that the this
     * method's direct caller is present in the stack trace it is removed. In
     * other words this should give the same result as
     * <pre>
     * new Exception().printStackTrace()
     * </pre>
     * @param thread The thread for witch we want to get the stack trace
     * @return The stack trace
     */
    public static List<String> getStackTraceStringList(Thread thread)
    {
        return getStackTraceStringListPrivate(thread);
    }

    /*****************************
     *
     * private helper methods
     *
     ****************************/

    /**
     * creates the stack trace lines of the given thread
     * @param thread the thread to investigate
     * @return the stack trace lines
     */
    private static List<String> getStackTraceStringListPrivate(Thread thread)
    {
        // The first line is always the thread description.
        List<String> lines = new ArrayList<String>();
        // add thread info
        lines.add(thread.toString());

        // we need this to hide this method in trace
        int idx = 0;
        // For the current thread, the first three frames are Thread.getStackTrace, this method and
        // the public method that called it. They are dropped only for the current thread.
        int skip = (thread == Thread.currentThread()) ? 3 : 0;
        for (StackTraceElement stElement : thread.getStackTrace())
        {
            // throw away the helper frames
            if (idx >= skip)
            {
                // Each frame line gets the prefix "->  ".
                lines.add("->  " + stElement.toString()); //$NON-NLS-1$
            }
            idx++;
        }
        return lines;
    }

}
