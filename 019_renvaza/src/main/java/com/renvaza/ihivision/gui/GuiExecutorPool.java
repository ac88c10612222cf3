/*
 * Runs background work for the GUI on a shared fixed pool of ten threads. The pool is created on
 * first use and shut down by release, and the next execute after release builds a fresh pool.
 */
package com.renvaza.ihivision.gui;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GuiExecutorPool {

    private static ExecutorService threadPoolExecutor;

    public static void execute(Runnable runnable) {
        executor().execute(runnable);
    }

    /**
     * The returned adapter forwards each task to execute, so it keeps working across release and
     * re-creation of the pool.
     */
    public static Executor getExecutor() {
        return executor;
    }


    public static void release() {
       if (threadPoolExecutor != null){
         threadPoolExecutor.shutdownNow();
       }
       threadPoolExecutor = null;
    }


    private static final Executor executor = new Executor() {
      public void execute(Runnable command) {
        GuiExecutorPool.execute(command);
      }
    };

    private static ExecutorService executor() {
        if (threadPoolExecutor == null) {
            threadPoolExecutor = Executors.newFixedThreadPool(10, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    return new Thread(r, "GuiExecutorPool ThreadPool");
                }
            });
        }

        return threadPoolExecutor;
    }

}
