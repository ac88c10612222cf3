/*
 * Locates, starts and publishes to a CORBA Naming Service, and creates, caches and destroys the
 * ORBs used to reach it. ORBs are held in three places: a per-ThreadGroup map with a fallback
 * local ORB, one remote ORB aimed at the configured host and port, and one unsecure loopback ORB.
 * The name service, host, port and local interface address are static settings read when ORBs and
 * the transient name server are built, so setters such as setORBDHost and setORBDLocalHostAddr
 * must run before the create methods. Objects are bound with rebind and unbound by a shutdown
 * hook; when a caller asks for it, the IOR is instead written to or read from a file.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.corbastuff.CorbaSocketFactory;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptorORBInitializer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

/**
 * <p>Description: Helper for CORBA Naming Service access.</p>
 */
public class CosNamingHelper {

   public final static int DEFAULT_COSNAMING_PORT = IndHiVisionConstants.CORBA_PORT.getInt();
   public final static int DEFAULT_COSNAMING_PORT_UNSECURE = IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt();
   public final static String DEFAULT_COSNAMING_HOST = "127.0.0.1";
   /**
    * Timeout used by startCosNamingService while waiting for the name server: 5*60*1000 = 300000
    * ms, which is five minutes.
    */
   public final static int COSNAMING_TIMEOUT = 5*60*1000;
   public final static String REMOTE_IOR_OPTION = "-remoteiors";
   public final static String ARG_ORB_INITIAL_PORT = "-ORBInitialPort";

   /**
    * Initializer class registered through getORBProperties on every secure ORB; setting it to null
    * makes getORBProperties return null, so ORBs are then created without the interceptor or the
    * ORB class property.
    */
   private static String INTERCEPTOR_ORBINIT_CLASS = AuthenticationInterceptorORBInitializer.class.getName();

   /**
    * Local ORBs keyed by the ThreadGroup that created them, so each group gets its own ORB; always
    * reach it through getOrbMapFromSystemClassLoader rather than directly.
    */
   private static Map<ThreadGroup, ORB> /*<ThreadGroup (== client), ORB>*/ localOrbsByThreadGroup = new HashMap<>();

   /**
    * First local ORB created; getORB(true) falls back to it for thread groups that have no ORB of
    * their own.
    */
   private static ORB localOrb;
   /**
    * Single ORB aimed at hostAddress and port; it stays null until createRemoteORB runs.
    */
   private static ORB remoteOrb;
   /**
    * Single loopback ORB created without interceptor properties and with the socket factory system
    * properties removed; there is one per loaded class, not one per thread group.
    */
   private static ORB localOrbUnsecure;

   /**
    * Returns the map from the copy of this class loaded by the system class loader, so that copies
    * loaded by other class loaders all share one set of ORBs. If that lookup or the reflection
    * fails, this copy's own map is returned; when this class is itself system-loaded, both paths
    * give the same map.
    */
   private static Map<ThreadGroup, ORB> /*<ThreadGroup (== client), ORB>*/ getOrbMapFromSystemClassLoader() {
      try {
         Class sysClass = ClassLoader.getSystemClassLoader().loadClass(CosNamingHelper.class.getName());
         Field f = sysClass.getDeclaredField("localOrbsByThreadGroup");
         f.setAccessible(true);
         return (Map<ThreadGroup, ORB>) f.get(null);
      } catch (Exception e) {
         return localOrbsByThreadGroup;
      }
   }

   private static final Logger LOGGER;

   /**
    * Name service port for secure ORBs; set through setORBDPort. An -ORBInitialPort in the
    * caller's args takes precedence over it in fillInDefaultArgs.
    */
   private static int port;
   private static int portUnsecure;
   private static String hostAddress;
   private static InetAddress hostInetAddress;
   /**
    * Address whose network interface receives the IORs of the remote ORB and of a non-local name
    * server; when it is null, the ORB implementation's own choice of address applies.
    */
   private static InetAddress localhostAddr;

   private final static String FILE_EXTENSION = ".ior";
   private final static String IOR_DIR = "orb.ior";
   /**
    * Default for the overloads without a flag, so by default a name service failure is thrown and
    * no IOR file is read or written.
    */
   private final static boolean USE_IOR_FILES_ON_MISSING_NAMESERVICE = false;

   /**
    * Folder for IOR fallback files, computed once when the class loads; file paths are directory +
    * separator + name + ".ior".
    */
   private static String directory;

   static {

      LOGGER = LogHelper.getMyLogger(CosNamingHelper.class.getName());

      port = DEFAULT_COSNAMING_PORT;
      portUnsecure = DEFAULT_COSNAMING_PORT_UNSECURE;
      hostAddress = DEFAULT_COSNAMING_HOST;

      try {
         hostInetAddress = InetAddress.getByName(DEFAULT_COSNAMING_HOST);
      } catch (UnknownHostException ex) {
         ex.printStackTrace();
      }

      directory = getIorDir();

      try {
         // Raises this transport logger to SEVERE only, to reduce its output; a SecurityException
         // is ignored so class initialization still completes.
         Logger l = Logger.getLogger("javax.enterprise.resource.corba._DEFAULT_.rpc.transport");
         l.setLevel(Level.SEVERE);
      } catch (SecurityException s) {
      }
   }

   /**
    * Uses the "orb.ior" entry found by FileSystemHelper when there is one, otherwise the JVM
    * temporary directory; returns null when a SecurityException blocks either step.
    */
   public static String getIorDir() {
      try {
         File iorDir = FileSystemHelper.findFile(IOR_DIR);
         if (iorDir != null)
            return iorDir.getPath();
         return System.getProperty("java.io.tmpdir");
      } catch (SecurityException s) {
         return null;
      }
   }

   public static int getORBDPort() {
      return port;
   }

   public static void setORBDPort(int p) {
      port = p;
   }

   public static String getORBDHost() {
      return hostAddress;
   }

   public static InetAddress getORBDInetAddress() {
      return hostInetAddress;
   }

   /**
    * A null host leaves the settings unchanged. Otherwise the name is resolved first, so an
    * unknown host throws before anything is changed, and hostAddress stores the numeric form,
    * which is what isOrbDefault compares.
    */
   public static void setORBDHost(String h) throws UnknownHostException{
      if (h == null)
         return;
      hostInetAddress = InetAddress.getByName(h);
      hostAddress = hostInetAddress.getHostAddress();
   }

   public static void setORBDLocalHostAddr(InetAddress addr) {
      CosNamingHelper.localhostAddr = addr;
   }
   
   /**
    * Decides whether getORB and createLocalOrRemoteORB use the local ORB or the remote one.
    */
   public static boolean isOrbLocal() {
      return InetAddressUtility.isLocalAddress(hostInetAddress);
   }

   public static boolean isOrbDefault() {
      return hostAddress.equals(DEFAULT_COSNAMING_HOST);
   }

   /**
    * Polls resolveObject once per second until an object resolves and, if testCode is given,
    * testCode.run succeeds on it. A timeout of 0 means retry forever. A failing test is logged and
    * retried, not thrown. Returns null once the deadline passes; for example, with timeout 3000
    * the loop makes about three attempts.
    */
   public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, ArgumentRunnable testCode, long timeout) throws InterruptedException {
      long timedout = System.currentTimeMillis() + timeout;
      // When timeout is 0 the deadline equals the start time, so only the timeout == 0 check keeps
      // the loop running.
      while(timeout == 0 || System.currentTimeMillis() < timedout) {
         org.omg.CORBA.Object object = resolveObject(orb, name);
         if (object != null) {
            LOGGER.fine("Connected to CORBA Servant '" + name + "'");
            if(testCode == null) {
               return object;
            }
            //test that an actual servant is available:
            LOGGER.fine("Testing CORBA Servant '" + name + "'");
            try {
               testCode.run(object);
               LOGGER.fine("Test for CORBA Servant '" + name + "' successful");
               return object;
            } catch (Exception e) {
               LOGGER.fine("Test for CORBA Servant '" + name + "' failed: " + e.getClass().getName() + " " + e.getMessage());
            }
         }
         else {
            LOGGER.fine("CORBA Servant '" + name + "' not resolved");
         }
         Thread.sleep(1000);
      }
      return null;
   }

   public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, ArgumentRunnable testCode) throws InterruptedException {
      return resolveObjectUntilSuccess(orb, name, testCode, 0);
   }

   public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, long timeout) throws InterruptedException {
      return resolveObjectUntilSuccess(orb, name, null, timeout);
   }

   public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name) throws InterruptedException {
      return resolveObjectUntilSuccess(orb, name, null, 0);
   }

   /**
    * Same as resolveObjectUncaught, except that any exception, including a failing testCode,
    * yields null.
    */
   public static org.omg.CORBA.Object resolveObject(ORB orb,
                                                    String name,
                                                    ArgumentRunnable<org.omg.CORBA.Object> testCode)
   {
      try {
         return resolveObjectUncaught(orb, name, testCode);
      }
      catch (Exception e) {

      }
      return null;
   }

   /**
    * Resolves through the name service only, with no file fallback, then runs testCode if an
    * object was found; a test failure propagates to the caller.
    */
   public static org.omg.CORBA.Object resolveObjectUncaught(ORB orb,
                                                            String name,
                                                            ArgumentRunnable<org.omg.CORBA.Object> testCode) throws Exception
   {
      org.omg.CORBA.Object object = resolveObjectUncaught(orb, name);
      if(object != null) {
         LOGGER.fine("Connected to CORBA Servant '" + name + "'");
         if(testCode != null) {
            LOGGER.fine("Testing CORBA Servant '" + name + "'");
            testCode.run(object);
            LOGGER.fine("Test for CORBA Servant '" + name + "' successful");
         }
      }
      else {
         LOGGER.fine("CORBA Servant '" + name + "' not resolved");
      }
      return object;
   }

   public static org.omg.CORBA.Object resolveObject(ORB orb,
                                                    String name)
   {
      try {
         return resolveObjectUncaught(orb, name);
      }
      catch (Exception e) {

      }
      return null;
   }

   public static org.omg.CORBA.Object resolveObjectUncaught(ORB orb,
                                                            String name) throws Exception
   {
      return resolveObjectUncaught(orb, name, USE_IOR_FILES_ON_MISSING_NAMESERVICE);
   }

   public static org.omg.CORBA.Object resolveObject(ORB orb,
           String name, boolean useFileOnMissingNameService)
   {
      try {
         return resolveObjectUncaught(orb, name, useFileOnMissingNameService);
      }
      catch (Exception e) {

      }
      return null;
   }

   /**
    * Looks the stringified name up in the name service. Any failure, including NotFound, either
    * propagates or, when useFileOnMissingNameService is true, leads to reading the IOR file that
    * provideObject writes in the same case.
    */
   public static org.omg.CORBA.Object resolveObjectUncaught(ORB orb,
           String name, boolean useFileOnMissingNameService) throws Exception {
      org.omg.CORBA.Object obj = null;
      try {
         obj = resolveNameService(orb).resolve_str(name);
      }

      //If CosNaming is down, try to resolve using IOR files, if requested
      catch (Exception e) {
         if (!useFileOnMissingNameService)
            throw e;

         FileReader fr = null;
         try {
            // Example: with directory "/tmp" and name "Svc" the file read is "/tmp/Svc.ior", and
            // only its first line is taken as the IOR.
            String path = directory + System.getProperty("file.separator") + name + FILE_EXTENSION;
            fr = new FileReader(path);
            LineNumberReader lnr = new LineNumberReader(fr);
            obj = orb.string_to_object(lnr.readLine());
            fr.close();
         } catch (Exception e2) {
            if (fr != null) {
               try {
                  fr.close();
               } catch (Exception e1) {

               }
            }
         }

      }
      return obj;
   }

   public static ORB getORB() {
      return getORB(isOrbLocal());
   }

   /**
    * The local case prefers the current thread group's ORB over the shared fallback; either ORB
    * may be null if the matching create method has not run.
    */
   public static ORB getORB(boolean theLocalOne) {
      if (theLocalOne) {
         ORB orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());
         return (orb != null) ? orb : localOrb;
      } else {
         return remoteOrb;
      }
   }

   public static POA getRootPOA() throws Exception {
      return getRootPOA(getORB());
   }

   /**
    * Activates the root POA's manager before returning, so servants turned into references through
    * it can take requests.
    */
   public static POA getRootPOA(ORB orb) throws Exception {
      POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
      rootPOA.the_POAManager().activate();
      return rootPOA;
   }

   public static InetSocketAddress getObjectsContactAddress(org.omg.CORBA.Object obj) throws Exception {
      return CorbaSocketFactory.getObjectsContactAddress(obj);
   }

   /**
    * Turns the servant into a reference through the activated root POA and then binds that
    * reference under name.
    */
   public static void provideObject(ORB orb, Servant servant, String name) throws Exception {
      provideObject(orb, getRootPOA(orb).servant_to_reference(servant), name);
   }

   public static void provideObject(ORB orb, org.omg.CORBA.Object obj, String name) throws Exception {
      provideObject(orb, obj, name, USE_IOR_FILES_ON_MISSING_NAMESERVICE);
   }

   public static void provideObject(ORB orb, Servant servant, String name, boolean useFileOnMissingNameService) throws Exception {
      provideObject(orb, getRootPOA(orb).servant_to_reference(servant), name, useFileOnMissingNameService);
   }

   /**
    * Binds with rebind, so an existing binding under the same name is replaced rather than causing
    * an error. Intermediate naming contexts in the name must already exist.
    */
   private static void attachObjectToCosNaming(ORB orb, org.omg.CORBA.Object obj, String name) throws InvalidName, org.omg.CosNaming.NamingContextPackage.InvalidName, NotFound, CannotProceed
   {
      final NamingContextExt nameService = resolveNameService(orb);
      final NameComponent[] path = nameService.to_name(name);
      nameService.rebind(path, obj);
      LOGGER.log(Level.FINE, "Bound servant ''{0}'' to CORBA NamingService", name);
      LOGGER.log(Level.FINE, "Servant ''{0}'' IOR: {1}", new Object[]{name, orb.object_to_string(obj)});

      //unbind the servant again on JVM shutdown:
      Runtime.getRuntime().addShutdownHook(new Thread("CosNamingHelper.shutdownHook.unbind." + name) {
         public void run() {
            try {
               // Unbind errors are ignored because the name service may already be gone when the
               // JVM exits; each successful bind adds one more hook.
               nameService.unbind(path);
            } catch (final Exception e1) {
            }
         }
      });
   }

   /**
    * When binding fails and the flag is false, the error is logged as SEVERE and rethrown. When
    * the flag is true, it is logged at INFO, and the stringified IOR is written to the file that
    * resolveObjectUncaught reads under the same name.
    */
   public static void provideObject(ORB orb, org.omg.CORBA.Object obj, String name, boolean useFileOnMissingNameService) throws Exception {
      try
      {
         attachObjectToCosNaming(orb, obj, name);
      }

      //If CosNaming is down, write the IOR to a file, if requested
      catch (Exception ce)
      {
         LOGGER.log(useFileOnMissingNameService ? Level.INFO : Level.SEVERE, "Could not bind servant '" + name + "' to NamingService");
         if (!useFileOnMissingNameService)
            throw ce;

         final String path = directory + System.getProperty("file.separator") + name + FILE_EXTENSION;
         FileWriter fw = new FileWriter(path);
         fw.write(orb.object_to_string(obj));
         fw.flush();
         fw.close();
         LOGGER.info("Wrote IOR of servant '" + name + "' to file '" + path + "'");

         //delete the IOR file again on JVM shutdown:
         Runtime.getRuntime().addShutdownHook(new Thread("CosNamingHelper.shutdownHook.deleteFile") {
            public void run() {
               try {
                  // Removes the IOR file at JVM exit so later lookups do not pick up a reference
                  // to an ORB that has stopped.
                  new File(path).delete();
               } catch (final Exception e1) {
               }
            }
         });
      }
   }

   public static boolean waitForNameService(ORB orb, long waitTimeout) throws InterruptedException {
      return waitForNameService(orb, waitTimeout, true);
   }
   /**
    * waitTimeout selects a mode: 1 makes a single check, 0 retries forever, and any other value
    * retries once per second until start + waitTimeout. COMM_FAILURE and InvalidName mean the
    * service is not up yet and are retried; any other exception ends the wait with false. secure
    * only chooses which port number is logged.
    */
   public static boolean waitForNameService(ORB orb, long waitTimeout, boolean secure) throws InterruptedException {

      final long start = System.currentTimeMillis();
      final long timeout = start + waitTimeout;

      // Example: waitTimeout 5000 is neither mode, so attempts repeat until five seconds have
      // passed, and the failure message then reports "after 5 sec.".
      final boolean isCheck = waitTimeout == 1;
      final boolean isEndless = waitTimeout == 0;

      final int orbPort = secure ? port : portUnsecure;
      for (;;) {
         long now = System.currentTimeMillis();
         try {
            //In the beginning on trying to contact name service, we use this wait level. Of course, this will
            //always give an exception if name service is not yet up and running, but then the initial exception
            //will not be logged:
            final boolean isFirst = now < (start + 100);
            // In endless mode only attempts within the first 100 ms log the waiting message, so a
            // long wait does not log it once per second.
            final boolean nolog = isCheck || (isEndless && !isFirst);
            if (!nolog) {
               LOGGER.info("Waiting for CORBA name service on port " + orbPort + " to come up...");
            }
            // Success means the initial reference resolved and narrowed to NamingContextExt; a
            // service that is not running surfaces here as one of the caught exceptions.
            final NamingContextExt nameService = resolveNameService(orb);
            if (!isCheck)
            {
               LOGGER.info("CORBA name service on port " + orbPort + " is up and running");
            }
            return true;
         } catch (COMM_FAILURE | InvalidName e) {
            // name service not reachable (yet)
            if (isCheck || (!isEndless && now >= timeout)) {
               // A single check fails at once; a timed wait fails only after its deadline. An
               // endless wait never reaches this branch.
               if (isCheck)
               {
                 LOGGER.info("Could not contact CORBA name service on port " + orbPort);
               }
               else
               {
                 LOGGER.info("Could not contact CORBA name service on port " + orbPort + " after " + (waitTimeout/1000) + " sec.");
               }
               return false;
            }

            if (!isEndless) {
                LOGGER.info("CORBA name service not responding on port " + orbPort + ". Will retry in 1 sec.");
            }

            Thread.sleep(1000);
         } catch (Exception gex) {
            // all other problems are not ok => quit
           LOGGER.severe("CORBA name service on port " + orbPort + " could not be resolved");
           LOGGER.severe(gex.getMessage());
           return false;
         }
      }
   }

   /**
    * Uses the "NameService" initial reference, so the host and port come from the -ORBInitialHost
    * and -ORBInitialPort args the ORB was created with.
    */
   private static NamingContextExt resolveNameService(ORB orb) throws InvalidName {
      return NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
   }

   /**
    * Helper method to start CosNaming Service in an extra thread
    * and wait for it to come up.
    * @param args Args passed to the extra thread
    * @return true, if service is up and running, false on other error
    */
   public synchronized static boolean startCosNamingService(final String[] args, final boolean onlyLocal, final boolean secure)  {

      // Holds the socket factory system properties removed for an unsecure start, so they can be
      // put back after the wait.
      final Properties savedProps;

      try {
         // Secure starts reuse the cached local or remote ORB, depending on onlyLocal; unsecure
         // starts use the loopback unsecure ORB. This ORB is only used to wait for the server, not
         // to run it.
         final ORB orb = secure ? createORBOrGet(args, onlyLocal) : createLocalORBUnsecure(args);
         //Remove the socket factory system properties while starting an unsecure name service:
         if (!secure) {
            // Removed before the server thread starts, so that thread builds the name server
            // without the socket factory settings.
            savedProps = removeORBSystemProperties();
         } else {
            savedProps = null;
         }
         Thread t = new Thread("CosNaming-Thread") {
               @Override
               public void run() {
                  try {
                     // For a secure server an -ORBInitialPort in args wins; for an unsecure server
                     // the unsecure port replaces it unless that port is 0.
                     boolean overridePort = !secure && portUnsecure != 0;
                     // Passes no host argument, because the server listens rather than connecting
                     // to a host.
                     String[] cosArgs = fillInDefaultArgs(args, false, null, secure ? port : portUnsecure, overridePort);
                     List<String> cosArgsList = new ArrayList<>(Arrays.asList(cosArgs));

                     // Sets the address written into the name server's IORs: loopback for a
                     // local-only server, or the address of localhostAddr when one is set.
                     if (onlyLocal)
                     {
                        //IORs from this name server are bound to the 127.0.0.1 address.
                        setORBImplLocalHostAddress("127.0.0.1");
                        LOGGER.info("Creating TransientNameServer, binding IORs to 127.0.0.1");
                     }
                     else if(localhostAddr!=null)
                     {
                        try
                        {
                           NetworkInterface intf = NetworkInterface.getByInetAddress(localhostAddr);
                           LOGGER.info("Using local interface to bind IORs: "+intf.getDisplayName());
                           String localHostString = localhostAddr.getHostAddress();
                           setORBImplLocalHostAddress(localHostString);
                           LOGGER.info("Creating TransientNameServer, binding IORs to " + localHostString);
                        }
                        catch (CosNamingHelperException ex)
                        {
                           // A failure to set the ORB address is passed on to the outer catch,
                           // which logs it and ends the thread; other interface errors only log,
                           // and startup continues.
                           throw ex;
                        }
                        catch(Exception ex)
                        {
                           ex.printStackTrace();
                           LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                           
                           //we do not call setORBImplLocalHostAddress for the remote arrangement,
                           //thus the CosNaming service will bind IORs to the first interface
                           //found in the system.
                           LOGGER.info("Creating TransientNameServer, binding IORs to first interface found on system");
                        }                        
                     } 
                     
                     cosArgs = cosArgsList.toArray(new String[cosArgsList.size()]);
                     LOGGER.info("Creating TransientNameServer, actually binding IORs to " + getORBImplLocalHostAddress());

                     LOGGER.info("Creating TransientNameServer with args: " + Arrays.toString(cosArgs));
                     // Runs the transient name server on this thread; its failures are only logged
                     // here, so the caller learns of them only when waitForNameService returns
                     // false.
                     CorbaSocketFactory.startTransientNameServer(cosArgs);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                  }
               }
         };
         t.start();
         // Blocks for up to five minutes; the returned flag is the method's result.
         boolean ready = waitForNameService(orb, COSNAMING_TIMEOUT, secure);
         // Socket factory properties are put back only after the wait, so an ORB created by
         // another thread during that wait also sees them removed.
         if(!secure) {
            restoreORBSystemProperties(savedProps);
         }
         return ready;
      }
      catch (Exception ex)
      {
         // ORB creation and interruption errors reach the caller unchecked, as RuntimeException.
         throw new RuntimeException(ex);
      }
   }
   
   public static boolean startCosNamingServiceLocal(final String[] args)
   {
      return startCosNamingService(args, true, true);
   }
   
   public static boolean startCosNamingServiceLocalUnsecure(final String[] args)
   {
      return startCosNamingService(args, true, false);
   }

   public static ORB createORBOrGet(String[] args, boolean onlyLocal) {
      return createORB(args, onlyLocal, false);
   }

   public static ORB createORBNew(String[] args, boolean onlyLocal) {
      return createORB(args, onlyLocal, true);
   }

   public static ORB createLocalOrRemoteORBOrGet(String[] args) {
      return createLocalOrRemoteORB(args, false);
   }

   public static ORB createLocalOrRemoteORBNew(String[] args) {
      return createLocalOrRemoteORB(args, true);
   }

   /**
    * Chooses local or remote with isOrbLocal, which compares the configured name service host with
    * this machine's addresses.
    */
   public static ORB createLocalOrRemoteORB(String[] args, boolean createNew) {
      return createORB(args, isOrbLocal(), createNew);
   }

   public static ORB createORB(String[] args, boolean onlyLocal, boolean createNew) {
      return onlyLocal ? createLocalORB(args, createNew) : createRemoteORB(args, createNew);
   }

   public static ORB createLocalORBOrGet(String[] args) {
      return createLocalORB(args, false);
   }

   public static ORB createLocalORBNew(String[] args) {
      return createLocalORB(args, true);
   }

   /**
    * Builds the init properties for secure ORBs: the interceptor initializer key, whose value is
    * empty, and the ORB implementation class from CorbaSocketFactory.
    */
   private static Properties getORBProperties() {
      if (INTERCEPTOR_ORBINIT_CLASS == null)
         return null;

      Properties p = new Properties();
      
      p.put("org.omg.PortableInterceptor.ORBInitializerClass." + INTERCEPTOR_ORBINIT_CLASS, "");
      p.put("org.omg.CORBA.ORBClass", CorbaSocketFactory.ORB_IMPL_CLASS.getName());
      return p;
   }

   public static void setPortableInterceptorORBInitializerClass(String className) {
      INTERCEPTOR_ORBINIT_CLASS = className;
   }

   /**
    * Puts back only the properties that were present when removeORBSystemProperties ran; ones that
    * were absent stay absent.
    */
   private static void restoreORBSystemProperties(Properties savedProps) {
      String socketFactory = savedProps.getProperty("com.sun.corba.ee.transport.ORBSocketFactoryClass");
      String socketType = savedProps.getProperty("com.sun.corba.ee.transport.ORBConnectionSocketType");
      System.getProperties();
      if (socketFactory != null) {
         System.setProperty("com.sun.corba.ee.transport.ORBSocketFactoryClass", socketFactory);
      }
      if (socketType != null) {
         System.setProperty("com.sun.corba.ee.transport.ORBConnectionSocketType", socketType);
      }
   }

   /**
    * Removes the socket factory class and socket type from the system properties and returns a
    * copy holding whichever of the two were set, for restoreORBSystemProperties.
    */
   private static Properties removeORBSystemProperties()
   {
      Properties p = System.getProperties();
      String socketFactory = p.getProperty("com.sun.corba.ee.transport.ORBSocketFactoryClass");
      String socketType = p.getProperty("com.sun.corba.ee.transport.ORBConnectionSocketType");
      p.remove("com.sun.corba.ee.transport.ORBSocketFactoryClass");
      p.remove("com.sun.corba.ee.transport.ORBConnectionSocketType");
      System.setProperties(p);
      Properties savedProps = new Properties();
      if (socketFactory != null) {
         savedProps.setProperty("com.sun.corba.ee.transport.ORBSocketFactoryClass", socketFactory);
      }
      if (socketType != null) {
         savedProps.setProperty("com.sun.corba.ee.transport.ORBConnectionSocketType", socketType);
      }
      return savedProps;
   }
   
   /**
    * Creates the unsecure ORB once and then returns the cached one. On failure the error is logged
    * and null is returned, so the next call tries again.
    */
   public static synchronized ORB createLocalORBUnsecure(String[] args)  {

      if (localOrbUnsecure == null) {
         Properties savedProps = removeORBSystemProperties();
         try {
            // Always uses the unsecure port, even when args carry their own -ORBInitialPort; an
            // -ORBInitialHost in args still wins over 127.0.0.1.
            String[] localOrbArgs = fillInDefaultArgs(args, true, "127.0.0.1", portUnsecure, true);
            LOGGER.log(Level.FINE, "Arguments: {0}", Arrays.toString(localOrbArgs));
            setORBImplLocalHostAddress("127.0.0.1");
            LOGGER.log(Level.FINE, "Creating unsecure ORB, binding IORs to 127.0.0.1 for ThreadGroup {0}", Thread.currentThread().getThreadGroup().getName());
            // Created without properties, so neither the interceptor nor the custom ORB class is
            // set on this ORB.
            localOrbUnsecure = ORB.init(localOrbArgs, null);
            LOGGER.log(Level.FINE, "Created unsecure ORB, actually binding IORs to {0} for ThreadGroup {1}", new Object[]{getORBImplLocalHostAddress(), Thread.currentThread().getThreadGroup().getName()});
         } catch (Exception ex) {
            LOGGER.log(Level.WARNING, ex.toString(), ex);
         }
         // Runs after the catch, so the properties come back even when creation fails.
         restoreORBSystemProperties(savedProps);
      }
      return localOrbUnsecure;
   }

   public static synchronized ORB createLocalORB(String[] args, boolean createNew)  {
      try {
         if (createNew) {
            destroyLocalORB();
         }
         ORB orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());
         if (orb == null) {

            // Args take precedence here: an -ORBInitialPort or -ORBInitialHost passed in replaces
            // the port and 127.0.0.1.
            String[] localOrbArgs = fillInDefaultArgs(args, true, "127.0.0.1", port, false);
            LOGGER.log(Level.FINE, "Arguments: {0}", Arrays.toString(localOrbArgs));
            setORBImplLocalHostAddress("127.0.0.1");
            LOGGER.log(Level.FINE, "Creating ORB, binding IORs to 127.0.0.1 for ThreadGroup {0}", Thread.currentThread().getThreadGroup().getName());
            orb = ORB.init(localOrbArgs, getORBProperties());
            LOGGER.log(Level.FINE, "Created ORB, actually binding IORs to {0} for ThreadGroup {1}", new Object[]{getORBImplLocalHostAddress(), Thread.currentThread().getThreadGroup().getName()});

            getOrbMapFromSystemClassLoader().put(Thread.currentThread().getThreadGroup(), orb);
         }
         // Only the first local ORB becomes the fallback; later thread groups do not replace it.
         if (localOrb == null) {
            localOrb = orb;
         }
         return orb;
      } catch (Exception ex) {
         throw new RuntimeException(ex);
      }
   }

   public static ORB createRemoteORBOrGet(String[] args) {
      return createRemoteORB(args, false);
   }

   public static ORB createRemoteORBNew(String[] args) {
      return createRemoteORB(args, true);
   }

   /**
    * Returns the cached remote ORB unless createNew destroys it first. The new ORB uses
    * hostAddress and port unless args override them, and its IORs use the address of localhostAddr
    * when that address is set.
    */
   public static synchronized ORB createRemoteORB(String[] args, boolean createNew)  {
      try {
         if (createNew) {
            destroyRemoteORB();
         }
         if (remoteOrb == null) {
            String[] remoteOrbArgs = fillInDefaultArgs(args, true, hostAddress, port, false);
            LOGGER.info("Arguments: " + Arrays.toString(remoteOrbArgs));

            //If a local interface address is set, IORs of this ORB are bound to it.
            Properties prop = null;
            // A local ORB created before left 127.0.0.1 here; unset, this ORB binds its IORs to
            // the address of this host's name unless a local interface address is set below.
            setORBImplLocalHostAddress(null);
            if (localhostAddr != null) {
               try {
                  NetworkInterface intf = NetworkInterface.getByInetAddress(localhostAddr);
                  LOGGER.info("Using local interface to bind IORs: " + intf.getDisplayName());
                  String localHostString = localhostAddr.getHostAddress();
                  setORBImplLocalHostAddress(localHostString);
                  LOGGER.info("Creating ORB, binding IORs to " + localHostString);
               } catch (CosNamingHelperException ex) {
                  // A failure to set the ORB address aborts creation through the outer catch;
                  // other interface lookup errors only log, and the ORB is still created.
                  throw ex;
               } catch (Exception ex) {
                  ex.printStackTrace();
                  LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));

                  //we do not call setORBImplLocalHostAddress for the remote arrangement,
                  //thus the CosNaming service will bind IORs to the first interface
                  //found in the system.
                  LOGGER.info("Creating ORB, binding IORs to first interface found on system");
               }
            }

            remoteOrb = ORB.init(remoteOrbArgs, getORBProperties());
            LOGGER.info("Created ORB, actually binding IORs to " + getORBImplLocalHostAddress());
         }
      } catch (Exception ex) {
         throw new RuntimeException(ex);
      }

      return remoteOrb;
   }

   public static void destroyORB() {
      destroyLocalORB();
      destroyRemoteORB();
   }

   /**
    * If the current thread group has an ORB, that ORB is destroyed and its entry removed, and the
    * fallback is cleared when it is the same ORB. Otherwise the fallback is destroyed, and one map
    * entry holding it is dropped. The finally blocks clear the references even if destruction
    * fails.
    */
   public static void destroyLocalORB() {
      ORB orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());
      if (orb != null) {
         try {
            destroyORB(orb);
         } finally {
            getOrbMapFromSystemClassLoader().remove(Thread.currentThread().getThreadGroup());
            if (localOrb == orb) {
               localOrb = null;
            }
         }
      } else if (localOrb != null) {
         try {
            destroyORB(localOrb);
         } finally {
            getOrbMapFromSystemClassLoader().values().remove(localOrb);
            localOrb = null;
         }
      }
   }

   public static void destroyRemoteORB() {
      if (remoteOrb != null) {
         try {
            destroyORB(remoteOrb);
         } finally {
            remoteOrb = null;
         }
      }
   }

   /**
    * Shuts the ORB down on its own thread, waiting for pending work to finish, then destroys it.
    * The caller waits at most 5000 ms; after that it logs a timeout and returns while shutdown
    * goes on in the background.
    */
   private static void destroyORB(final ORB orb) {
      String orbImplLocalHost;
      try {
         // Logging must not stop destruction, so a failure to read the address is logged as the
         // exception's text instead.
         orbImplLocalHost = getORBImplLocalHostAddress();
      } catch (CosNamingHelperException ex) {
         orbImplLocalHost = ex.toString();
      }
      LOGGER.info("Destroying ORB, actually binding IORs to " + orbImplLocalHost);
      try {
         Thread shutdown = new Thread(() -> {
            orb.shutdown(true);
            LOGGER.info("ORB has been shutdown, now destroying ...");
            orb.destroy();
            LOGGER.info("ORB destroyed");
         });
         shutdown.start();
         try {
            shutdown.join(5000);
            if (shutdown.isAlive()) {
               LOGGER.warning("Destroying ORB timed out");
            }
         } catch (InterruptedException ex) {
            LOGGER.info("ORB shutdown interrupted");
         }
      } catch (SystemException ex) {
         ex.printStackTrace();
         LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
      }
   }

   /**
    * Test main method. It creates remote and local ORB, starts the CosNaming Service and activates the root POAs,
    * then waits 100 seconds.
    * @param args passed to CosNaming Service starter.
    */
   public static void main(String args[]) {
      try {
         createLocalORBNew(args);
         createRemoteORBNew(args);
         startCosNamingService(args, false, true);
         getRootPOA(localOrb);
         getRootPOA(remoteOrb);
         Thread.sleep(100000);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Checks first that the address resolves, then stores it in the static localHostString field of
    * the ORB implementation class. Because that field is static, every caller shares it, which is
    * why each create method sets it just before ORB.init. Any failure becomes
    * CosNamingHelperException.
    */
   private static void setORBImplLocalHostAddress(String localHostAddress) throws CosNamingHelperException {
      try {
         InetAddress.getByName(localHostAddress);
         Field f = CorbaSocketFactory.ORB_IMPL_CLASS.getDeclaredField("localHostString");
         f.setAccessible(true);
         f.set(null, localHostAddress);
      } catch (Exception ex) {
         throw new CosNamingHelperException("Can't set localHostAddress to " + localHostAddress, ex);
      }
   }

   /**
    * Reads the same static field; a null value fails on toString and is reported as
    * CosNamingHelperException.
    */
   private static String getORBImplLocalHostAddress() throws CosNamingHelperException {
      try {
         Field f = CorbaSocketFactory.ORB_IMPL_CLASS.getDeclaredField("localHostString");
         f.setAccessible(true);
         return f.get(null).toString();
      } catch (Exception ex) {
         throw new CosNamingHelperException("Can't get localHostAddress", ex);
      }
   }

   /**
    * Returns the value after the first exact "-ORBInitialHost" flag, or null when there is no flag
    * or it is the last argument.
    */
   private static String getInitialHost(String[] args) {
      if (args == null)
        return null;
      for (int i = 0; i < args.length; i++)
         if (args[i].equals("-ORBInitialHost")) {
            try
            {
               return args[i + 1];
            }
            catch(Exception ex)
            {
               return null;
            }
         }
      return null;
   }

   /**
    * Returns the number after the first exact -ORBInitialPort flag, or -1 when the flag is
    * missing, is the last argument, or is followed by something that is not a number, such as
    * "abc".
    */
   private static int getInitialPort(String[] args) {
      if (args == null)
        return -1;
      for (int i = 0; i < args.length; i++)
         if (args[i].equals(ARG_ORB_INITIAL_PORT)) {
            try
            {
               return Integer.parseInt(args[i + 1]);
            }
            catch(Exception ex)
            {
               return -1;
            }
         }
      return -1;
   }

   private static String[] fillInDefaultArgs(final String[] args, final boolean includeHost, final String hostAddress, final int port, boolean overridePort) {
      List<String> argList = new ArrayList<>();

      if (args != null) {
         for(int i=0; i<args.length; i++)
         {
            // Removal ignores case, but getInitialPort and getInitialHost read only exact-case
            // flags, so a flag in other case is dropped and the default value is used instead.
            if(args[i].equalsIgnoreCase(CosNamingHelper.ARG_ORB_INITIAL_PORT) == false &&
               args[i].equalsIgnoreCase("-ORBInitialHost") == false)
            {
               argList.add(args[i]);
            }
            else
            {
               // Skips the value after a removed flag together with the flag.
               i++;
            }
         }
      }

      int initialPort = getInitialPort(args);
      // The default port is used when overridePort is set or when args carry no valid port;
      // otherwise the caller's port is kept.
      if (overridePort || initialPort < 0)
      {
         initialPort = port;
      }
      argList.add(CosNamingHelper.ARG_ORB_INITIAL_PORT);
      argList.add("" + initialPort);

      if (includeHost) {
         String initialHost = getInitialHost(args);
         if (initialHost == null)
            initialHost = hostAddress;
         argList.add("-ORBInitialHost");
         argList.add("" + initialHost);
      }

      return argList.toArray(new String[argList.size()]);
   }
}
