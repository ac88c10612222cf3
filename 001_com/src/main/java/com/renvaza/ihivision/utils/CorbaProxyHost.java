/*
 * Runs a CORBA ORB and all of its name lookups on threads of a dedicated thread group, and sets a
 * SOCKS proxy on one of those threads before the ORB is created. The constructor builds the group
 * and a three-thread scheduler whose threads join it, then creates the ORB on a scheduler thread
 * and waits for the result. resolveObject runs lookups on that group, directly when the caller is
 * already on it. maintainObject schedules a repeating check that re-resolves an object when its
 * test fails. release shuts the scheduler down, after which isRunning reports false.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.Testable;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.javanetstuff.ThreadgroupSocksProxyManager;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;

public class CorbaProxyHost implements Releasable {

    private final static Logger LOGGER = Logger.getLogger(CorbaProxyHost.class.getName());

    private final ThreadGroup proxyThreadGroup;
    private final ORB proxyOrb;
    /**
     * Every thread the factory creates joins proxyThreadGroup. That field is assigned in the
     * constructor before the first task is submitted, so the factory always sees it set.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(proxyThreadGroup, r);
        }
    });




    public CorbaProxyHost(final InetAddress hostAddress, final int corbaPort, final int socksPort) throws Exception {

        // The group sits under the parent of the caller's group rather than the caller's own
        // group. Its name carries the host address and SOCKS port, which also label the log lines
        // from resolveObject.
        proxyThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(), "CorbaProxyHostThreadGroup-" + hostAddress.getHostAddress() + ":" + socksPort);


        // Blocks until the ORB exists. A failure inside the task reaches the caller wrapped in an
        // ExecutionException from get().
        proxyOrb = scheduler.submit(new Callable<ORB>() {
            @Override
            public ORB call() {
                // This runs on a scheduler thread, so the proxy is set on a thread of
                // proxyThreadGroup before the ORB is created there.
                ThreadgroupSocksProxyManager.setSocksProxy(new InetSocketAddress(hostAddress, socksPort));
                return CosNamingHelper.createLocalORBOrGet(new String[] { "-ORBInitialPort", String.valueOf(corbaPort) });
            }}).get();
    }

    @Override
    public void release(ReleaseContext releaseContext) {
        // Interrupts running tasks and cancels scheduled ones, including every maintainObject
        // loop. After this, resolveObject calls from other threads are rejected by the shut-down
        // executor.
        scheduler.shutdownNow();
    }

    public boolean isRunning() {
        return !scheduler.isShutdown();
    }

    public org.omg.CORBA.Object resolveObject(String name) throws Exception {
        return resolveObject(name, null);
    }

    public org.omg.CORBA.Object resolveObject(final String corbaName, final ArgumentRunnable<org.omg.CORBA.Object> testCode) throws Exception {
        Callable<org.omg.CORBA.Object> resolveCode = new Callable<org.omg.CORBA.Object>() {
            @Override
            public org.omg.CORBA.Object call() throws Exception {
                return CosNamingHelper.resolveObjectUncaught(proxyOrb, corbaName, testCode);
            }
        };
        LOGGER.log(Level.INFO, "{0}: resolving {1}", new Object[] {proxyThreadGroup.getName(), corbaName});
        // maintainObject's task calls resolveObject on a scheduler thread. Running the lookup
        // inline there keeps that task from submitting to, and then blocking on, its own pool.
        if (Thread.currentThread().getThreadGroup() == proxyThreadGroup) {
            return resolveCode.call();
        }
        else {
            return scheduler.submit(resolveCode).get();
        }
    }

    /**
     * Runs at once and then 10 seconds after each run ends. When testable.test() is false, it
     * resolves a fresh stub and passes it to testObject. Cancelling the returned future stops the
     * loop.
     */
    public ScheduledFuture<?> maintainObject(final String corbaName, final Testable<org.omg.CORBA.Object> testable) {
        return scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (!testable.test()) {
                    try {
                        org.omg.CORBA.Object newStub = resolveObject(corbaName);
                        testable.testObject(newStub);
                    }
                    catch (Exception ex) {
                        // BindException is itself a SocketException, so the first test is needed
                        // to log it. Other socket failures stay silent, and the next run simply
                        // tries again.
                        if (ExceptionUtilities.isCausedBy(ex, BindException.class)
                        || !ExceptionUtilities.isCausedBy(ex, SocketException.class)) {
                            LOGGER.info(ex.toString());
                        }
                    }
                }
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

}
