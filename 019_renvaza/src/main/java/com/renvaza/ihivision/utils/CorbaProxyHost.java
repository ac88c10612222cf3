/*
 * Hosts a CORBA ORB whose work all runs on a three-thread scheduler inside a dedicated thread
 * group, with a SOCKS proxy registered from within that group. The constructor creates the ORB on
 * a pool thread and waits for it. After that, resolveObject and maintainObject route name lookups
 * through the same pool. release shuts the pool down, after which isRunning reports false.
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

public class CorbaProxyHost implements Releasable
{
   private final ORB proxyOrb;

   private final ScheduledExecutorService scheduler;

   private final ThreadGroup proxyThreadGroup;

   private static final Logger LOGGER = Logger.getLogger(CorbaProxyHost.class.getName());

   public CorbaProxyHost(final InetAddress hostAddress, final int corbaPort, final int socksPort) throws Exception
   {
      // The factory reads proxyThreadGroup only when a thread is first created, which happens at
      // the submit below, after the group has been assigned. Submitting any task before that
      // assignment would pass a null group.
      scheduler = Executors.newScheduledThreadPool(3, new ThreadFactory()
      {
         @Override
         public Thread newThread(final Runnable r)
         {
            return new Thread(proxyThreadGroup, r);
         }
      });

      // The new group is a sibling of the caller's group and is named after the host address and
      // the SOCKS port.
      proxyThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(), "CorbaProxyHostThreadGroup-" + hostAddress.getHostAddress() + ":" + socksPort);

      proxyOrb = scheduler.submit(new Callable<ORB>()
      {
         @Override
         public ORB call()
         {
            // Runs on a pool thread, so the proxy is registered from inside proxyThreadGroup. The
            // get() below blocks the constructor and rethrows any failure wrapped in
            // ExecutionException.
            ThreadgroupSocksProxyManager.setSocksProxy(new InetSocketAddress(hostAddress, socksPort));

            return CosNamingHelper.createLocalORBOrGet(new String[] {"-ORBInitialPort", String.valueOf(corbaPort)});
         }
      }).get();
   }

   @Override
   public void release(final ReleaseContext context)
   {
      scheduler.shutdownNow();
   }

   public boolean isRunning()
   {
      return !scheduler.isShutdown();
   }

   public org.omg.CORBA.Object resolveObject(final String corbaName) throws Exception
   {
      return resolveObject(corbaName, null);
   }

   public org.omg.CORBA.Object resolveObject(final String corbaName, final ArgumentRunnable<org.omg.CORBA.Object> testCode) throws Exception
   {
      Callable<org.omg.CORBA.Object> tester = new Callable<org.omg.CORBA.Object>()
      {
         @Override
         public org.omg.CORBA.Object call() throws Exception
         {
            return CosNamingHelper.resolveObjectUncaught(proxyOrb, corbaName, testCode);
         }
      };

      LOGGER.log(Level.INFO, "{0}: resolving {1}", new Object[] {proxyThreadGroup.getName(), corbaName});

      // A caller already on a pool thread, such as the maintenance task, runs the lookup directly.
      // Queueing it would leave a pool thread blocked waiting on its own pool.
      if (Thread.currentThread().getThreadGroup() == proxyThreadGroup)
      {
         return tester.call();
      }

      return scheduler.submit(tester).get();
   }

   public ScheduledFuture<?> maintainObject(final String corbaName, final Testable<org.omg.CORBA.Object> testable)
   {
      // The first run is immediate, and each later run starts 10 seconds after the previous one
      // ends. The object is re-resolved only when test() returns false.
      return scheduler.scheduleWithFixedDelay(new Runnable()
      {
         @Override
         public void run()
         {
            boolean ok = testable.test();

            if (!ok)
            {
               try
               {
                  org.omg.CORBA.Object testedObject = resolveObject(corbaName);

                  testable.testObject(testedObject);
               }
               catch (final Exception ex)
               {
                  // plain socket failures are expected while the host is unreachable
                  if (ExceptionUtilities.isCausedBy(ex, BindException.class)
                        || !ExceptionUtilities.isCausedBy(ex, SocketException.class))
                  {
                     // BindException is a SocketException but is still logged, other socket
                     // failures stay quiet, and any other exception is logged. Catching here keeps
                     // the fixed-delay schedule alive, since a thrown exception would end it.
                     LOGGER.info(ex.toString());
                  }
               }
            }
         }
      }, 0, 10, TimeUnit.SECONDS);
   }
}
