package com.renvaza.common.utils.threadstuff;

/**
 * This is a thread which holds an own flag to be interrupted or not. The flag is used in
 * calls of {@link #checkInterrupted()} of time consuming methods to throw an
 * {@link InterruptedException}. When that happens, the caller of such methods should either
 * handle the exception internal or react with a reset of the interrupted state by calling
 * {@link #interrupt}.
 * <p>
 * The reason for this class is the sharing of interrupted state between several threads
 * and the missing link, which should recognize when there is possibly the task to reset.
 */
public class ThreadWithInterruptFlag extends Thread
{
    /**
     * Unlike the thread's interrupt status, this flag is never cleared once set.
     */
    private boolean interrupted = false;
    
    public ThreadWithInterruptFlag()
    {
        super();
    }

    public ThreadWithInterruptFlag(Runnable target)
    {
        super(target);
    }

    public ThreadWithInterruptFlag(ThreadGroup group, Runnable target)
    {
        super(group, target);
    }

    public ThreadWithInterruptFlag(String name)
    {
        super(name);
    }

    public ThreadWithInterruptFlag(ThreadGroup group, String name)
    {
        super(group, name);
    }

    public ThreadWithInterruptFlag(Runnable target, String name)
    {
        super(target, name);
    }

    public ThreadWithInterruptFlag(ThreadGroup group, Runnable target, 
            String name)
    {
        super(group, target, name);
    }

    public ThreadWithInterruptFlag(ThreadGroup group, Runnable target, 
            String name, long stackSize)
    {
        super(group, target, name, stackSize);
    }

    @Override
    public void interrupt()
    {
        // The flag is set before interrupting, so code woken by the interrupt already sees it.
        interrupted = true;
        super.interrupt();
    }

    public void checkInterrupted()
    throws InterruptedException
    {
        // This checks and clears the interrupt status of the calling thread. The flag of this
        // object is checked afterwards.
        Threadtools.checkInterrupted();
        if (interrupted)
            throw new InterruptedException();
    }

}
