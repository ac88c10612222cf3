package com.renvaza.ihivision.gui;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Provides a ThreadPool so that we can execute commands out of the AWT event queue
 * 
 */
public class GuiExecutorPool
{
    /**
     * Created on first use and discarded by release(); the next task creates a fresh pool.
     */
    private static ExecutorService threadPoolExecutor = null;

    public static void execute(Runnable runable)
    {
        executor().execute(runable);
    }

    /**
     * Create, if necessary, and return the instance of the singleton executor pool.
     * 
     * @return The ExecutorService to enqueue the work to.
     */
    private static ExecutorService executor()
    {
        if (null == threadPoolExecutor)
        {
            // At most 10 tasks run at once, and further tasks wait in the queue. All threads share
            // one name.
            threadPoolExecutor = Executors.newFixedThreadPool(10, new ThreadFactory()
            {
                public Thread newThread(Runnable r)
                {
                    return new Thread(r, "GuiExecutorPool ThreadPool");
                }
            });
        }
        return threadPoolExecutor;
    }

    public static Executor getExecutor()
    {
        // The returned executor forwards each task to the current pool, so it keeps working across
        // release().
        return executor;
    }

    public static void release()
    {
        if (null != threadPoolExecutor)
        {
            // shutdownNow interrupts running tasks and discards queued ones.
            threadPoolExecutor.shutdownNow();
        }
        threadPoolExecutor = null;
    }

    /*
     * Single executor instance that forwards all work to the pool.
     */
    private static final Executor executor = new Executor()
    {
        public void execute(Runnable r)
        {
            GuiExecutorPool.execute(r);
        }
    };
}
