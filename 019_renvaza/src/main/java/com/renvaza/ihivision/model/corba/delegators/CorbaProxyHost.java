/*
 * Runs CORBA work for one remote host on a private three-thread scheduler whose threads all belong
 * to a dedicated thread group. The constructor uses one of those threads to register a SOCKS proxy
 * and obtain an ORB, and blocks until that is done. resolveObject and the periodic maintainObject
 * task then reuse the same threads. release shuts the scheduler down, after which isRunning
 * returns false and scheduled maintenance stops.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.Testable;
import com.renvaza.common.utils.javanetstuff.ThreadgroupSocksProxyManager;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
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

    private static final Logger LOGGER = Logger.getLogger(CorbaProxyHost.class.getName());

    private final ORB proxyOrb;

    private final ThreadGroup proxyThreadGroup;
    /**
     * The factory reads proxyThreadGroup only when the first task is submitted. That happens after
     * the constructor has assigned the group, so every pool thread lands in it.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(proxyThreadGroup, r);
        }
    });

    public CorbaProxyHost(InetAddress hostAddress, final int corbaPort, final int socksPort) throws Exception {
        // Created under the parent of the caller's group. Its name carries the host address and
        // SOCKS port, which appear in every log line below.
        proxyThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(),
                "CorbaProxyHostThreadGroup-" + hostAddress.getHostAddress() + ":" + socksPort);
        // Blocks until the pool thread finishes. A failure there comes back from get() wrapped in
        // an ExecutionException and aborts construction.
        proxyOrb = scheduler.submit(() -> {
            // we are now running inside of proxyThreadGroup
            ThreadgroupSocksProxyManager.setSocksProxy(new InetSocketAddress(hostAddress, socksPort));
            ORB proxyOrb = CosNamingHelper.createLocalORBOrGet(new String[]{"-ORBInitialPort", String.valueOf(corbaPort)});
            return proxyOrb;
        }).get();
    }

    @Override
    public void release(ReleaseContext rc) {
        LOGGER.log(Level.FINE, "{0}: releasing scheduler", new Object[]{proxyThreadGroup.getName()});
        // shutdownNow interrupts running tasks and drops queued ones, including every
        // maintainObject loop.
        scheduler.shutdownNow();
    }

    public boolean isRunning() {
        return !scheduler.isShutdown();
    }

    private org.omg.CORBA.Object resolveObject(String corbaName) throws Exception {
        Callable<org.omg.CORBA.Object> tester = () -> {
            // must run within Executor Thread!
            return CosNamingHelper.resolveObjectUncaught(proxyOrb, corbaName, null);
        };
        // Code already on a pool thread, such as the maintainObject task, calls directly rather
        // than submitting to its own pool and waiting.
        if (Thread.currentThread().getThreadGroup() == proxyThreadGroup) {
            return tester.call();
        } else {
            return scheduler.submit(tester).get();
        }
    }

    public ScheduledFuture<?> maintainObject(String corbaName, Testable<org.omg.CORBA.Object> testable) {
        final LogHelper.RecurrentFlag recurrentFlag = new LogHelper.RecurrentFlag();
        // Runs at once and then 10 seconds after each run ends. The current stub is tested first.
        // Only on failure is the name resolved again and the new object handed to testObject.
        // Every exception is caught so one failure does not cancel the repeating task. The flag,
        // shared by all runs, takes each outcome into account when the log level is chosen.
        return scheduler.scheduleWithFixedDelay(() -> {
            try {
                LOGGER.log(recurrentFlag.dirtyLevel(Level.INFO), "{0}: testing {1}",
                        new Object[]{proxyThreadGroup.getName(),
                            corbaName});
                boolean ok = testable.test();
                LOGGER.log(recurrentFlag.dirtyLevelUpdate(ok, (ok ? Level.INFO : Level.WARNING)), "{0}: {1}.test()={2}",
                        new Object[]{proxyThreadGroup.getName(),
                            corbaName, ok});
                if (!ok) {
                    LOGGER.log(recurrentFlag.dirtyLevel(Level.INFO), "{0}: resolving {1}",
                            new Object[]{proxyThreadGroup.getName(), corbaName});
                    org.omg.CORBA.Object resolvedObject = resolveObject(corbaName);
                    ok = testable.testObject(resolvedObject);
                    LOGGER.log(recurrentFlag.dirtyLevelUpdate(ok, (ok ? Level.INFO : Level.WARNING)), "{0}: {1}.testObject(resolvedObject)={2}",
                            new Object[]{proxyThreadGroup.getName(),
                                corbaName, ok});
                }
            } catch (Exception ex) {
                LOGGER.log(recurrentFlag.dirtyLevelUpdate(false, Level.INFO), "{0}: {1}", new Object[]{proxyThreadGroup.getName(), ex.toString()});
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

}
