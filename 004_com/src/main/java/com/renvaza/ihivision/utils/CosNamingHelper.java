/*
 * Manages CORBA ORBs and a CosNaming name service: it creates and caches ORBs (one per thread
 * group for local use, one for a remote name service host and one unsecure local ORB), starts a
 * transient name server on a background thread, and binds or resolves objects by name. Local ORBs
 * live in a thread-group map read by reflection from the copy of this class defined by the system
 * class loader, so code from other class loaders gets the same ORBs. Host, ports and local
 * interface are static settings read only when an ORB or name server is created, so the setters
 * must be called before the create or start methods. Several steps reach into internal Sun ORB
 * classes by reflection, notably ORBImpl's static host string that the log messages treat as the
 * host of new IORs. The ORB-related system properties are removed and put back around the creation
 * of the unsecure ORB and of name servers.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptorORBInitializer;
import com.sun.corba.se.impl.protocol.CorbaClientDelegateImpl;
import com.sun.corba.se.impl.transport.CorbaContactInfoListImpl;
import com.sun.corba.se.spi.ior.iiop.IIOPAddress;
import com.sun.corba.se.spi.ior.iiop.IIOPProfileTemplate;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

/**
 * All state is static. createLocalORB, createRemoteORB, createLocalORBUnsecure and
 * startCosNamingService are synchronized on the class; the destroy methods, getters and setters
 * are not.
 */
public class CosNamingHelper {

    /**
     * Default secure and unsecure name service ports, read from the application constants once at
     * class load; setORBDPort and setORBDPortUnsecure change the working copies in port and
     * portUnsecure, not these.
     */
    public static final int DEFAULT_COSNAMING_PORT          = IndHiVisionConstants.CORBA_PORT.getInt();
    public static final int DEFAULT_COSNAMING_PORT_UNSECURE = IndHiVisionConstants.CORBA_PORT_UNSECURE
                                                                    .getInt();
    public static final String DEFAULT_COSNAMING_HOST       = "127.0.0.1";

    /**
     * Five minutes (5 × 60 × 1000 = 300000 ms); startCosNamingService waits this long for its name
     * server to answer.
     */
    public static final int COSNAMING_TIMEOUT               = 5 * 60 * 1000;
    public static final String REMOTE_IOR_OPTION            = "-remoteiors";
    public static final String ARG_ORB_INITIAL_PORT         = "-ORBInitialPort";

    /**
     * Class registered as a portable interceptor initializer on every ORB built with
     * getORBProperties; it is not final so setPortableInterceptorORBInitializerClass can replace
     * it, and null turns the registration off.
     */
    private static String INTERCEPTOR_ORBINIT_CLASS         = AuthenticationInterceptorORBInitializer.class
                                                                    .getName();
    /**
     * Sun ORB system properties that removeORBSystemProperties takes out and
     * restoreORBSystemProperties puts back around unsecure ORB and name server creation.
     */
    private static final String ORB_SOCKET_FACTORY_CLASS_PROPERTY     = "com.sun.CORBA.transport.ORBSocketFactoryClass";
    private static final String ORB_CONNECTION_SOCKET_TYPE_PROPERTY   = "com.sun.CORBA.transport.ORBConnectionSocketType";
    /** set for all later ORBs of the VM by TransientNameServer.main to the name service's port */
    private static final String ORB_PERSISTENT_SERVER_PORT_PROPERTY   = "com.sun.CORBA.POA.ORBPersistentServerPort";
    
    /**
     * Returns the map held by the copy of this class that the system class loader defines, read
     * through its private static field. When this class itself came from the system loader, that
     * is the same map as localOrbsByThreadGroup; if loading the class or reading the field fails,
     * this copy's own map is used instead.
     */
    private static Map<ThreadGroup, ORB> getOrbMapFromSystemClassLoader() {
        Map<ThreadGroup, ORB> systemClassLoaderORBMap = null;
        try {
            Class<?> cls = ClassLoader.getSystemClassLoader().loadClass(CosNamingHelper.class.getName());
            Field field = cls.getDeclaredField("localOrbsByThreadGroup");
            field.setAccessible(true);
            systemClassLoaderORBMap = (Map<ThreadGroup, ORB>) field.get(null);
        } catch (Exception e) {
            systemClassLoaderORBMap = localOrbsByThreadGroup;
        }

        return systemClassLoaderORBMap;
    }

    /**
     * Local ORBs keyed by the thread group that created them, reached only through
     * getOrbMapFromSystemClassLoader. It is a plain HashMap without locking of its own.
     */
    private static Map<ThreadGroup, ORB> localOrbsByThreadGroup = new HashMap<ThreadGroup, ORB>();

    private static final Logger LOGGER = LogHelper.getMyLogger(CosNamingHelper.class
            .getName());

    /**
     * Working secure name service port: default -ORBInitialPort for local and remote ORBs and for
     * the secure name server.
     */
    private static int port = DEFAULT_COSNAMING_PORT;

    /**
     * Working unsecure port: the unsecure ORB always uses it, and the unsecure name server uses it
     * unless it is 0.
     */
    private static int portUnsecure = DEFAULT_COSNAMING_PORT_UNSECURE;

    /**
     * Numeric text of the remote name service host, used as default -ORBInitialHost of the remote
     * ORB; isOrbDefault compares it with 127.0.0.1.
     */
    private static String hostAddress = DEFAULT_COSNAMING_HOST;

    /**
     * Resolved form of hostAddress, set in the static block and by setORBDHost; isOrbLocal tests
     * it to choose between local and remote ORBs.
     */
    private static InetAddress hostInetAddress;

    /**
     * Optional local interface address; when set, the remote ORB and a non-local name server bind
     * their IORs to its numeric address.
     */
    private static InetAddress localhostAddr;

    /**
     * The single remote ORB, the first local ORB created in any thread group (the fallback of
     * getORB(true)) and the single unsecure local ORB.
     */
    private static ORB remoteOrb;
    private static ORB localOrb;
    private static ORB localOrbUnsecure;

    /**
     * IOR files are named directory + file separator + cosNamingName + this extension, e.g.
     * directory /tmp and name Foo give /tmp/Foo.ior where the separator is /.
     */
    private static final String FILE_EXTENSION = ".ior";

    private static final String IOR_DIR = "orb.ior";

    /**
     * Default for the overloads without a useIORFiles flag: resolve and bind go through the name
     * service only, and failures propagate.
     */
    private static final boolean USE_IOR_FILES_ON_MISSING_NAMESERVICE = false;

    /**
     * Directory for IOR files, fixed once during class initialization by getIorDir.
     */
    private static String directory = getIorDir();
    static
    {
        try {
            hostInetAddress = InetAddress.getByName(DEFAULT_COSNAMING_HOST);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // only let severe messages of the CORBA transport through
        try {
            Logger.getLogger("javax.enterprise.resource.corba._DEFAULT_.rpc.transport").setLevel(Level.SEVERE);
        } catch (SecurityException securityException) {
        }
    }

    /**
     * Uses the path FileSystemHelper finds for orb.ior, otherwise the JVM temp directory; a
     * SecurityException yields null.
     */
    public static String getIorDir() {
        String selectedTempDirectory;
        try {
            File iorFile = FileSystemHelper.findFile(IOR_DIR);
            if (iorFile != null) {
                selectedTempDirectory = iorFile.getPath();
            } else {
                selectedTempDirectory = System.getProperty("java.io.tmpdir");
            }
        } catch (SecurityException e1) {
            selectedTempDirectory = null;
        }
        return selectedTempDirectory;
    }

    /**
     * Returns the current port number of the COS Naming Service.
     * 
     * @return The port number of the COS Naming Service.
     */
    public static int getORBDPort() {

        return port;
    }

    /**
     * Affects only ORBs and name servers created afterwards; existing ORBs keep the port they were
     * initialized with.
     */
    public static void setORBDPort(int port) {
        CosNamingHelper.port = port;

    }

    /**
     * The port of the unsecure name service; affects only ORBs and name servers created afterwards.
     */
    public static void setORBDPortUnsecure(int port) {
        CosNamingHelper.portUnsecure = port;
    }

    /**
     * Returns the host address of the OMG ORBD Naming Service.
     * 
     * @return The host address of the ORBD host as a string.
     */
    public static String getORBDHost() {

        return hostAddress;
    }
    
    public static InetAddress getORBDInetAddress() {

        return hostInetAddress;
    }

    /**
     * A null host is ignored. The name is resolved before either field is written, so an
     * UnknownHostException leaves both unchanged; on success hostAddress holds the numeric form,
     * so isOrbDefault is true only when the host resolves to exactly 127.0.0.1.
     */
    public static void setORBDHost(String host) throws UnknownHostException {
        if (host == null) {
            return;
        }
        hostInetAddress = InetAddress.getByName(host);
        hostAddress = hostInetAddress.getHostAddress();

    }

    /**
     * Takes effect for ORBs and name servers created afterwards; null means no specific interface.
     */
    public static void setORBDLocalHostAddr(InetAddress localhostAddr){
        CosNamingHelper.localhostAddr = localhostAddr;
    }

    
    
    /**
     * Decides which ORB getORB() and createLocalOrRemoteORB pick: a local address selects the
     * thread-group local ORB, anything else the remote ORB.
     */
    public static boolean isOrbLocal() {

        return InetAddressUtility.isLocalAddress(hostInetAddress);
    }

    public static boolean isOrbDefault() {

        return hostAddress.equals(DEFAULT_COSNAMING_HOST);
    }
    
    
    /**
     * Polls once per second until the name resolves and, when a tester is given, the tester runs
     * without throwing; a failed test counts as a failed try. timeoutMs 0 waits forever. The
     * deadline is checked only before each try, so with 3000 and instant failures it tries at
     * about 0, 1 and 2 s and returns null near 3 s; a try begun before the deadline may end after
     * it.
     */
    public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String cosNamingName,
            ArgumentRunnable connectionTester
            , long timeoutMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (timeoutMs == 0 || System.currentTimeMillis() < start + timeoutMs) {
            // Name service exceptions become null here, and IOR files are not consulted.
            org.omg.CORBA.Object obj = resolveObject(orb, cosNamingName);

            if (obj != null) {
                LOGGER.fine("Connected to CORBA Servant '" + cosNamingName + "'");

                if (connectionTester == null) {
                    return obj;
                }

                LOGGER.fine("Testing CORBA Servant '" + cosNamingName + "'");

                try {
                    connectionTester.run(obj);

                    LOGGER.fine("Test for CORBA Servant '" + cosNamingName + "' successful");

                    return obj;
                } catch (Exception e) {
                    LOGGER.fine("Test for CORBA Servant '" + cosNamingName + "' failed: " + e.getClass()
                            .getName() + " " + e.getMessage());
                }
            } else {
                LOGGER.fine("CORBA Servant '" + cosNamingName + "' not resolved");
            }

            // An interrupt during the pause ends the polling with InterruptedException to the
            // caller.
            Thread.sleep(1000);
        }

        return null;

    }

    /**
     * Convenience overloads: a missing tester is null and a missing timeout is 0, meaning no
     * limit.
     */
    public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String cosNamingName,
            ArgumentRunnable connectionTester) throws InterruptedException {

        return resolveObjectUntilSuccess(orb, cosNamingName, connectionTester, 0);
    }

    public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String cosNamingName,
            long timeoutMs) throws InterruptedException {

        return resolveObjectUntilSuccess(orb, cosNamingName, null, timeoutMs);
    }

    public static org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String cosNamingName)
            throws InterruptedException {

        return resolveObjectUntilSuccess(orb, cosNamingName, null, 0);
    }

    /**
     * Returns null when resolution or the tester throws, so a failed test looks the same as a
     * missing name.
     */
    public static org.omg.CORBA.Object resolveObject(ORB orb, String cosNamingName,
            ArgumentRunnable<org.omg.CORBA.Object> connectionTester) {

        try {
            return resolveObjectUncaught(orb, cosNamingName, connectionTester);

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Unlike resolveObject, lets exceptions from the name service and from the tester propagate; a
     * null result skips the tester.
     */
    public static org.omg.CORBA.Object resolveObjectUncaught(ORB orb, String cosNamingName,
            ArgumentRunnable<org.omg.CORBA.Object> connectionTester) throws Exception {

        org.omg.CORBA.Object obj = resolveObjectUncaught(orb, cosNamingName);

        if (obj != null) {
            LOGGER.fine("Connected to CORBA Servant '" + cosNamingName + "'");

            if (connectionTester != null) {

                LOGGER.fine("Testing CORBA Servant '" + cosNamingName + "'");

                connectionTester.run(obj);

                LOGGER.fine("Test for CORBA Servant '" + cosNamingName + "' successful");
            }
        } else {
            LOGGER.fine("CORBA Servant '" + cosNamingName + "' not resolved");
        }

        return obj;
    }

    /**
     * Swallows all exceptions; with the default flag, a missing name and an unreachable name
     * service both yield null.
     */
    public static org.omg.CORBA.Object resolveObject(ORB orb, String cosNamingName) {
        try {
            return resolveObjectUncaught(orb, cosNamingName);
        } catch (Exception e) {
        }
        return null;
    }

    public static org.omg.CORBA.Object resolveObjectUncaught(ORB orb, String cosNamingName)
            throws Exception {

        return resolveObjectUncaught(orb, cosNamingName, USE_IOR_FILES_ON_MISSING_NAMESERVICE);
    }
    
    public static org.omg.CORBA.Object resolveObject(ORB orb, String cosNamingName, boolean useIORFiles) {
        try {
            return resolveObjectUncaught(orb, cosNamingName, useIORFiles);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Resolves a stringified name such as a/b through the ORB's NameService initial reference. If
     * that throws and useIORFiles is false the exception is rethrown; if true, the first line of
     * the matching IOR file is converted with string_to_object, and any failure while reading
     * leaves the result null instead of throwing.
     */
    public static org.omg.CORBA.Object resolveObjectUncaught(ORB orb, String cosNamingName, boolean useIORFiles)
            throws Exception {

        org.omg.CORBA.Object obj = null;

        try {
            obj = resolveNameService(orb).resolve_str(cosNamingName);
        } catch (Exception e) {

            // there was an exception resolving using the name service - lets
            // use the IOR file if wanted

            if (useIORFiles) {

                FileReader fr = null;

                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(directory);
                    builder.append(System.getProperty("file.separator"));
                    builder.append(cosNamingName);
                    builder.append(FILE_EXTENSION);
                    String fileName = builder.toString();
                    fr = new FileReader(fileName);
                    LineNumberReader reader = new LineNumberReader(fr);
                    String ior = reader.readLine();
                    obj = orb.string_to_object(ior);
                    // Closes the file on success; the catch below closes it when reading or
                    // conversion fails, so it is closed on both paths.
                    fr.close();
                } catch (Exception fe) {
                    if (fr != null) {
                        try {
                            fr.close();
                        } catch (Exception e2) {
                        }
                    }
                }
            } else {
                throw e;
            }
        }

        return obj;
    }

    /**
     * Evaluates isOrbLocal at call time, so changing the ORBD host later changes which ORB is
     * returned.
     */
    public static ORB getORB() {

        return getORB(isOrbLocal());
    }

    /**
     * Returns an already created ORB either for 'remote' or 'local' purpose.
     * A local ORB is looked up for the current thread group first and falls
     * back to the first local ORB created.
     * 
     * @param local whether the local or the remote ORB is wanted
     * @return the ORB instance, or null if none was created
     */
    public static ORB getORB(boolean local) {

        ORB orb;
        if (local) {
            orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());
            if (orb == null) {
                orb = localOrb;
            }
        } else {
            orb = remoteOrb;
        }
        return orb;
    }

    /**
     * Root POA of getORB(); if no matching ORB was created, the call on the null ORB throws
     * NullPointerException.
     */
    public static POA getRootPOA() throws Exception {
        return getRootPOA(getORB());
    }

    /**
     * Activates the POA manager on every call so servants activated through the returned POA can
     * receive requests; provideObject relies on this before servant_to_reference.
     */
    public static POA getRootPOA(ORB orb) throws Exception {
        POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        rootpoa.the_POAManager().activate();
        return rootpoa;
    }

    /**
     * Works only with the Sun ORB: the delegate, contact list and profile are cast to its internal
     * classes, so an object of another ORB implementation raises ClassCastException. The result is
     * the primary IIOP address of the effective target IOR.
     */
    public static InetSocketAddress getObjectsContactAddress(org.omg.CORBA.Object obj)
            throws Exception {

        CorbaContactInfoListImpl infoList;
        IIOPProfileTemplate profileTemplate;

        CorbaClientDelegateImpl delegateImpl = (CorbaClientDelegateImpl) ((ObjectImpl) obj)
                ._get_delegate();
        infoList = (CorbaContactInfoListImpl) delegateImpl.getContactInfoList();
        profileTemplate = (IIOPProfileTemplate) infoList.getEffectiveTargetIOR().getProfile()
                .getTaggedProfileTemplate();
        IIOPAddress address = profileTemplate.getPrimaryAddress();

        return new InetSocketAddress(address.getHost(), address.getPort());
    }

    /**
     * Activates the servant on the ORB's root POA, which creates its reference, and binds that
     * reference under cosNamingName.
     */
    public static void provideObject(ORB orb, Servant servant, String cosNamingName)
            throws Exception {

        org.omg.CORBA.Object obj = getRootPOA(orb).servant_to_reference(servant);
        provideObject(orb, obj, cosNamingName);
    }

    public static void provideObject(ORB orb, org.omg.CORBA.Object obj, String cosNamingName)
            throws Exception {

        provideObject(orb, obj, cosNamingName, USE_IOR_FILES_ON_MISSING_NAMESERVICE);
    }

    public static void provideObject(ORB orb, Servant servant, String cosNamingName,
            boolean useIORFiles) throws Exception {

        org.omg.CORBA.Object obj = getRootPOA(orb).servant_to_reference(servant);
        provideObject(orb, obj, cosNamingName, useIORFiles);
    }

    /**
     * rebind replaces any existing binding under the name instead of failing. Each call registers
     * its own shutdown hook, so binding the same name twice leaves two hooks that both try to
     * unbind it; unbind errors at exit, such as a name service that already stopped, are ignored.
     */
    private static void attachObjectToCosNaming(ORB orb, org.omg.CORBA.Object obj,
            String cosNamingName) throws InvalidName, org.omg.CosNaming.NamingContextPackage.InvalidName,
            NotFound, CannotProceed {

        final NamingContextExt nameService = resolveNameService(orb);

        final NameComponent[] path_obj = nameService.to_name(cosNamingName);
        nameService.rebind(path_obj, obj);

        LOGGER.info("Bound servant '" + cosNamingName + "' to CORBA NamingService");
        LOGGER.info("Servant '" + cosNamingName + "' IOR: " + orb.object_to_string(obj));

        //gracefully unbind the servant on shutdown
        java.lang.Runtime.getRuntime().addShutdownHook(new Thread("CosNamingHelper.shutdownHook.unbind." + cosNamingName) {

            @Override
            public void run() {

                try {
                    nameService.unbind(path_obj);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Tries the name service first. On failure with useIORFiles, the IOR string is written to the
     * name's IOR file, overwriting an older one, and a shutdown hook deletes it at normal JVM
     * exit; without the flag the failure is logged as SEVERE and rethrown.
     */
    public static void provideObject(ORB orb, org.omg.CORBA.Object obj, String cosNamingName,
            boolean useIORFiles) throws Exception {

        try {

            attachObjectToCosNaming(orb, obj, cosNamingName);
        } catch (Exception e) {

            LOGGER.log(useIORFiles ? Level.INFO : Level.SEVERE, "Could not bind servant '"
                    + cosNamingName + "' to NamingService");

            // Create a new IOR file if wanted with the same name as the
            // CosNamingName.

            if (useIORFiles) {

                StringBuilder builder = new StringBuilder();
                builder.append(directory);
                builder.append(System.getProperty("file.separator"));
                builder.append(cosNamingName);
                builder.append(FILE_EXTENSION);
                String name = builder.toString();

                // Exceptions from creating or writing the file propagate out of provideObject,
                // since they occur inside the catch block.
                FileWriter fw = new FileWriter(name);
                String stringy = orb.object_to_string(obj);

                fw.write(stringy);
                fw.flush();
                fw.close();

                LOGGER.info("Wrote IOR of servant '" + cosNamingName + "' to file '" + name + "'");

                // Delete file at graceful shutdown

                java.lang.Runtime.getRuntime().addShutdownHook(new Thread("CosNamingHelper.shutdownHook.deleteFile") {

                    @Override
                    public void run() {

                        try {
                            new File(name).delete();
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                throw e;
            }
        }
    }

    /**
     * Uses the secure port in its messages; see the three-argument form.
     */
    public static boolean waitForNameService(ORB orb, long timeout) throws InterruptedException {

        return waitForNameService(orb, timeout, true);
    }

    /**
     * Probes the NameService initial reference until it resolves. timeout 0 waits forever, 1 makes
     * a single try that logs only its failure, and any other value retries once per second until
     * the deadline: 3000 gives tries at about 0, 1, 2 and 3 s before false. The local port only
     * feeds the log messages; which service is contacted depends on the ORB's own initial
     * references.
     */
    public static boolean waitForNameService(ORB orb, long timeout, boolean secure) throws InterruptedException {

        long now = System.currentTimeMillis();
        long stop = now + timeout;
        boolean singleShot = timeout == 1;
        boolean forever = (timeout == 0);
        int port;
        if (secure) {
            port = CosNamingHelper.port;
        } else {
            port = portUnsecure;
        }

        while (true) {

            long current = System.currentTimeMillis();

            try {
                // announce on every try, or only during the first 100ms when waiting forever
                if (!singleShot && (!forever || current < now + 100)) {
                    LOGGER.info("Waiting for CORBA name service on port " + port + " to come up...");
                }

                resolveNameService(orb);

                if (!singleShot) {
                    LOGGER.info("CORBA name service on port " + port + " is up and running");
                }

                return true;
            } catch (COMM_FAILURE | InvalidName e) {
                if (!singleShot && (forever || current < stop)) {
                    if (!forever) {
                        LOGGER.info("CORBA name service not responding on port " + port
                                + ". Will retry in 1 sec.");
                    }

                    Thread.sleep(1000);
                    continue;
                }

                if (singleShot) {
                    LOGGER.info("Could not contact CORBA name service on port " + port);
                } else {
                    LOGGER.info("Could not contact CORBA name service on port " + port + " after "
                            + (timeout / 1000) + " sec.");
                }

                return false;
            } catch (Exception e) {
                LOGGER.severe("CORBA name service on port " + port + " could not be resolved");
                LOGGER.severe(e.getMessage());
                return false;
            }
        }
    }

    /**
     * Narrows the ORB's NameService initial reference, which depends on the initial host and port
     * the ORB was initialized with.
     */
    private static NamingContextExt resolveNameService(ORB orb) throws InvalidName {
        return NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
    }

    /**
     * Starts TransientNameServer.main on a background thread and blocks until waitForNameService
     * reports it up or COSNAMING_TIMEOUT passes. The secure path gets a local or remote ORB with
     * interceptors; the unsecure path uses the cached unsecure ORB. Failures inside the server
     * thread are only logged, so the caller sees them as false after the wait. Being synchronized,
     * a second start waits until the first returns.
     */
    public static synchronized boolean startCosNamingService(final String[] args,
            final boolean onlyLocal, final boolean secure) {
        
        try {
        
            final ORB orb;
            if (secure) {
                orb = createORBOrGet(args, onlyLocal);
            } else {
                orb = createLocalORBUnsecure(args);
            }

            Properties properties = new Properties();
            // The socket factory properties are kept out of the system properties while the name
            // server's own ORB starts. They are restored only after waitForNameService returns,
            // with the persistent server port, which the name server sets to its own port.
            if (!secure) {

                properties = removeORBSystemProperties();
            } else if (System.getProperty(ORB_PERSISTENT_SERVER_PORT_PROPERTY) != null) {
                properties.setProperty(ORB_PERSISTENT_SERVER_PORT_PROPERTY,
                        System.getProperty(ORB_PERSISTENT_SERVER_PORT_PROPERTY));
            }
    
            final Thread namingServiceThread = new Thread("CosNaming-Thread") {
    
                @Override
                public void run() {
    
                    Class<?> cls = null;

                    try {
                        // Only the unsecure server overrides a port given in args; for the secure
                        // server an -ORBInitialPort in args wins over port. With portUnsecure 0
                        // the port from args is used, or 0 when args give none.
                        boolean forcePort = (!secure) && (portUnsecure != 0);
                        int localport;
                        if (secure)
                            localport = port;
                        else
                            localport = portUnsecure;
    
                        // No -ORBInitialHost is added, and any given in args is stripped.
                        String[] serverArgs = fillInDefaultArgs(args, false, null, localport, forcePort);
    
                        List<String> list = new ArrayList<String>(Arrays.asList(serverArgs));
                        if (onlyLocal) {
    
                            setORBImplLocalHostAddress(DEFAULT_COSNAMING_HOST);
                            LOGGER.info("Creating TransientNameServer, binding IORs to "
                                    + DEFAULT_COSNAMING_HOST);
    
                        } else if (localhostAddr != null) {
    
    
                            try {   
                                LOGGER.info("Using local interface to bind IORs: "
                                        + NetworkInterface.getByInetAddress(localhostAddr).getDisplayName());
                                String hostname = localhostAddr.getHostAddress();
                                setORBImplLocalHostAddress(hostname);
                                LOGGER.info("Creating TransientNameServer, binding IORs to " + hostname);
                            } catch (CosNamingHelperException cnhe) {
                                throw cnhe;
                            } catch (Exception e) {
                                e.printStackTrace();
                                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
                                LOGGER.info("Creating TransientNameServer, binding IORs to first interface found on system");
                            }
                        }
    
                        serverArgs = list.toArray(new String[list.size()]);
    
                        LOGGER.info("Creating TransientNameServer, actually binding IORs to "
                                + getORBImplLocalHostAddress());
    
                        LOGGER.info("Creating TransientNameServer with args: " + Arrays.toString(serverArgs));
                        // The server class is looked up by name at run time; the cast to Object
                        // makes invoke pass the array as main's single argument instead of
                        // spreading it as varargs.
                        cls = Class
                                .forName("com.sun.corba.se.impl.naming.cosnaming.TransientNameServer");
                        Method method = cls.getDeclaredMethod("main", String[].class);
                        method.invoke(null, (Object) serverArgs);
    
                    } catch (Exception e) {
    
                        e.printStackTrace();
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
                    }
                }
    
            };
    
            // Must start before the wait below, which polls the name service this thread brings
            // up.
            namingServiceThread.start();
    
            boolean retVal = waitForNameService(orb, COSNAMING_TIMEOUT, secure);
            
            // Restored only after the wait, so the server's ORB has been initialized without the
            // removed properties; a persistent server port set meanwhile is replaced by the saved
            // value or removed.
            restoreORBSystemProperties(properties);
    
            return retVal;
        } catch (Exception e) {
            // Checked exceptions, including an interrupted wait, surface as RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Local secure name server: interceptors, port, IORs bound to 127.0.0.1.
     */
    public static boolean startCosNamingServiceLocal(final String[] args) {
        return startCosNamingService(args, true, true);
    }

    
    /**
     * Local name server on the unsecure ORB and portUnsecure, started without the socket factory
     * properties.
     */
    public static boolean startCosNamingServiceLocalUnsecure(final String[] args) {
        return startCosNamingService(args, true, false);
    }

    /**
     * OrGet variants return an existing ORB when there is one; New variants destroy the existing
     * one first and create another.
     */
    public static ORB createORBOrGet(final String[] args, boolean onlyLocal) {
        return createORB(args, onlyLocal, false);
    }

    public static ORB createORBNew(final String[] args, boolean onlyLocal) {
        return createORB(args, onlyLocal, true);
    }

    public static ORB createLocalOrRemoteORBOrGet(final String[] args) {
        return createLocalOrRemoteORB(args, false);
    }

    public static ORB createLocalOrRemoteORBNew(final String[] args) {
        return createLocalOrRemoteORB(args, true);
    }

    /**
     * Chooses local or remote from the current ORBD host through isOrbLocal.
     */
    public static ORB createLocalOrRemoteORB(final String[] args, boolean replaceExisting) {
        return createORB(args, isOrbLocal(), replaceExisting);
    }

    public static ORB createORB(final String[] args, boolean onlyLocal,
            boolean replaceExisting) {
        return onlyLocal ? createLocalORB(args, replaceExisting) : createRemoteORB(args, replaceExisting);
    }

    public static ORB createLocalORBOrGet(final String[] args) {
        return createLocalORB(args, false);
    }

    /**
     * Create new local ORB no maters of old ORB's instance generation.
     * Old ORB will be shutted down
     * @param args
     * @return newly created ORB
     */
    public static ORB createLocalORBNew(final String[] args) {
        return createLocalORB(args, true);
    }

    /**
     * Builds the Portable Interceptor registration property, named
     * org.omg.PortableInterceptor.ORBInitializerClass followed by a dot and the class name, with
     * an ignored empty value; ORB.init then runs that initializer. Returns null when no class is
     * set, which gives an ORB without it.
     */
    private static Properties getORBProperties() {
        if (INTERCEPTOR_ORBINIT_CLASS == null) {
            return null;
        }

        Properties props = new Properties();

        props.put(
                "org.omg.PortableInterceptor.ORBInitializerClass."
                        + INTERCEPTOR_ORBINIT_CLASS, "");

        return props;
    }
    /**
     * Only ORBs created afterwards pick up the new class; null turns the registration off.
     */
    public static void setPortableInterceptorORBInitializerClass(String className) {
        INTERCEPTOR_ORBINIT_CLASS =  className;
    }

    /**
     * Only values present in props are set again. The persistent server port is put back as it was,
     * also when it was absent.
     */
    private static void restoreORBSystemProperties(Properties props) {
        
        // props is never null here, since both callers pass a Properties object.
        String socketFactory = 
                props.getProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY);
        String socketType = 
                props.getProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY);
        String persistentServerPort = props.getProperty(ORB_PERSISTENT_SERVER_PORT_PROPERTY);

        Properties systemProps = System.getProperties();
        // the port a name server started meanwhile put there is not kept
        systemProps.remove(ORB_PERSISTENT_SERVER_PORT_PROPERTY);
        if (persistentServerPort != null) {
            systemProps.setProperty(ORB_PERSISTENT_SERVER_PORT_PROPERTY, persistentServerPort);
        }

        if (socketFactory != null) {
            systemProps.setProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY,
                    socketFactory);
        }

        if (socketType != null) {
            systemProps.setProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY,
                    socketType);
        }
    }
    
    /**
     * Removes the socket factory class, socket type and persistent server port from the system
     * properties and returns those that were present. Example: with only a socket factory set, the
     * result holds that one entry, and restoring puts it back and clears any persistent server
     * port set in between.
     */
    private static Properties removeORBSystemProperties() {
        Properties props = new Properties();
        Properties systemProps = System.getProperties();


        String socketFactoryClassName = systemProps.getProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY);
        String connectionSocketType = systemProps.getProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY);
        String persistentServerPort = systemProps.getProperty(ORB_PERSISTENT_SERVER_PORT_PROPERTY);

        systemProps.remove(ORB_SOCKET_FACTORY_CLASS_PROPERTY);
        systemProps.remove(ORB_CONNECTION_SOCKET_TYPE_PROPERTY);
        systemProps.remove(ORB_PERSISTENT_SERVER_PORT_PROPERTY);

        // System.getProperties returns the live object, so the removals above already took effect;
        // this reinstalls the same object.
        System.setProperties(systemProps);

        if (socketFactoryClassName != null) {
            props.setProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY, socketFactoryClassName);
        }
        if (connectionSocketType != null) {
            props.setProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY, connectionSocketType);
        }
        if (persistentServerPort != null) {
            props.setProperty(ORB_PERSISTENT_SERVER_PORT_PROPERTY, persistentServerPort);
        }
        return props;
    }
    
    public static synchronized ORB createLocalORBUnsecure(String[] args) {
        if (localOrbUnsecure == null) {

            Properties systemProperties = removeORBSystemProperties();
            try {
                
                String[] finalArgs = fillInDefaultArgs(args, true, DEFAULT_COSNAMING_HOST, portUnsecure, true);

                LOGGER.info("Arguments: " + Arrays.toString(finalArgs));

                setORBImplLocalHostAddress(DEFAULT_COSNAMING_HOST);

                LOGGER.info("Creating unsecure ORB, binding IORs to "
                        + DEFAULT_COSNAMING_HOST + " for ThreadGroup "
                        + Thread.currentThread().getThreadGroup().getName());

                localOrbUnsecure = ORB.init(finalArgs, null);
                
                LOGGER.info("Created unsecure ORB, actually binding IORs to "
                        + getORBImplLocalHostAddress() + " for ThreadGroup "
                        + Thread.currentThread().getThreadGroup().getName());

            } catch (Exception e) {

                e.printStackTrace();
            }
            // Runs after the try, so the properties come back even when ORB.init fails.
            restoreORBSystemProperties(systemProperties);
        }
        return localOrbUnsecure;
    }

    /**
     * Returns the current thread group's ORB, creating it on first use with interceptors, the
     * initial port and host from args or else port and 127.0.0.1. The first local ORB seen becomes
     * localOrb, which getORB(true) returns for thread groups without their own. Checked failures
     * surface as RuntimeException.
     */
    public static synchronized ORB createLocalORB(String[] args, boolean replaceExisting) {
        try {
            if (replaceExisting) {
                destroyLocalORB();
            }
            ORB retVal = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());

            if (retVal == null) {
                String[] finalArgs = fillInDefaultArgs(args, true, DEFAULT_COSNAMING_HOST, port, false);

                LOGGER.log(Level.INFO, "Arguments: {0}", Arrays.toString(finalArgs));

                setORBImplLocalHostAddress(DEFAULT_COSNAMING_HOST);

                LOGGER.log(Level.INFO, "Creating ORB, binding IORs to "
                        + DEFAULT_COSNAMING_HOST + " for ThreadGroup {0}",
                        Thread.currentThread().getThreadGroup().getName());
                
                retVal = ORB.init(finalArgs, getORBProperties());

                LOGGER.log(Level.INFO, "Created ORB, actually binding IORs to {0} for ThreadGroup {1}", 
                        new Object[] {getORBImplLocalHostAddress(), 
                        Thread.currentThread().getThreadGroup().getName()});
                // Stored by thread group so each group gets its own ORB; destroyLocalORB removes
                // the entry.
                getOrbMapFromSystemClassLoader().put(Thread.currentThread().getThreadGroup(), retVal);
            }

            if (localOrb == null) {
                localOrb = retVal;
            }
            return retVal;
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
    }

    public static ORB createRemoteORBOrGet(final String[] args) {
        return createRemoteORB(args, false);
    }

    public static ORB createRemoteORBNew(final String[] args) {
        return createRemoteORB(args, true);
    }

    /**
     * Keeps one remote ORB for the whole JVM; the initial host and port come from args when given,
     * otherwise from hostAddress and port. replaceExisting destroys the current one first.
     */
    public static synchronized ORB createRemoteORB(final String[] args, boolean replaceExisting) {
        try {
            if (replaceExisting) {
                destroyRemoteORB();
            }
            if (remoteOrb == null) {
                String[] finalArgs = fillInDefaultArgs(args, true, hostAddress, port, false);

                LOGGER.info("Arguments: " + Arrays.toString(finalArgs));

                String hostname = null;

                // A local ORB created before left 127.0.0.1 here; unset, this ORB binds its IORs to
                // the address of this host's name unless a local interface address is set below.
                setORBImplLocalHostAddress(null);
                if (localhostAddr != null) {

                    try {
                        LOGGER.info("Using local interface to bind IORs: "
                                + NetworkInterface.getByInetAddress(localhostAddr)
                                .getDisplayName());
                        hostname = localhostAddr.getHostAddress();
                        setORBImplLocalHostAddress(hostname);
                        LOGGER.info("Creating ORB, binding IORs to " + hostname);

                    } catch (CosNamingHelperException cnhe) {
                        // Wrapped below as RuntimeException; other failures, such as no interface
                        // owning localhostAddr, are logged and leave the host string unset.
                        throw cnhe;
                    } catch (Exception e) {

                        e.printStackTrace();
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
                        LOGGER.info("Creating ORB, binding IORs to first interface found on system");
                    }
                }
                remoteOrb = ORB.init(finalArgs, getORBProperties());

                LOGGER.info("Created ORB, actually binding IORs to " + getORBImplLocalHostAddress());

            }
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
        return remoteOrb;
    }
    
    /**
     * Destroys the current thread group's local ORB (or localOrb) and the remote ORB; the unsecure
     * ORB is left running.
     */
    public static void destroyORB() {
        destroyLocalORB();
        destroyRemoteORB();
    }


    /**
     * Destroys the current thread group's ORB and clears localOrb if it was that ORB. When the
     * group has none, localOrb itself is destroyed and its first map entry removed. The cleanup
     * runs in finally, so it happens even when destruction throws.
     */
    public static void destroyLocalORB() {
        ORB orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());

        if (orb != null) {
            try {
                destroyORB(orb);
            } finally {
                getOrbMapFromSystemClassLoader().remove(Thread.currentThread().getThreadGroup());
                if (localOrb == orb) {
                    localOrb =  null;
                }
            }
        } else if (localOrb != null){
            try {
                destroyORB(localOrb);
            } finally {
                getOrbMapFromSystemClassLoader().values().remove(localOrb);
                localOrb = null;
            }
            
        }
    }

    /**
     * remoteOrb is cleared even when destruction throws, so the next createRemoteORB builds a new
     * one.
     */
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
     * Runs shutdown(true), which waits for in-flight requests, on a separate thread and waits at
     * most 5 s, then calls destroy whatever the outcome, so the caller is held up at most that
     * long by the shutdown. Only CORBA SystemExceptions are caught; after a timeout the shutdown
     * thread may still be running when destroy is called.
     */
    private static void destroyORB(final ORB orb) {
        String hostname = null;
        try {
            hostname = getORBImplLocalHostAddress();
        } catch (CosNamingHelperException e) {

            // The host string is only logged, so a failure to read it is shown as the exception's
            // text.
            hostname = e.toString();
        }
        LOGGER.info("Destroying ORB, actually binding IORs to " + hostname);
        try {
            
            Thread thread = new Thread(() -> {

                orb.shutdown(true);
                LOGGER.info("finished ORB shutdown");

            });

            thread.start();
            try {
                thread.join(5000);

                if (thread.isAlive()) {
                    LOGGER.warning("ORB shutdown timed out, now destroying ...");
                } else {
                    LOGGER.info("ORB has been shutdown, now destroying ...");
                }
                
            } catch (InterruptedException ie) {
                LOGGER.info("ORB shutdown interrupted, still must be destroyed ...");
            }
            
            orb.destroy();
            LOGGER.info("ORB destroyed");

        } catch (SystemException e) {
            e.printStackTrace();
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
        }

    }

    /**
     * Manual run: creates fresh local and remote ORBs, starts a secure non-local name server on
     * the existing remote ORB, activates both root POAs and keeps the JVM alive for 100 s (1000 ×
     * 100 ms).
     */
    public static void main(String[] args) {

        try {

            createLocalORBNew(args);
            createRemoteORBNew(args);
            startCosNamingService(args, false, true);
            getRootPOA(localOrb);
            getRootPOA(remoteOrb);

            java.lang.Thread.sleep(1000 * 100);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Writes the static localHostString field of ORBImpl by reflection. The name is resolved first
     * only as a check: an unknown name throws and leaves the field unchanged, while null passes
     * the check and clears the field.
     */
    private static void setORBImplLocalHostAddress(String hostname) throws CosNamingHelperException {
        try {
            InetAddress address = InetAddress.getByName(hostname);
            Class<?> cls = Class.forName("com.sun.corba.se.impl.orb.ORBImpl");
            Field field = cls.getDeclaredField("localHostString");
            field.setAccessible(true);
            field.set(null, hostname);
        } catch (Exception e) {
            throw new CosNamingHelperException("Can't set localHostAddress to " + hostname, e);
        }
    }

    /**
     * A null field value makes toString throw, which is caught and reported as
     * CosNamingHelperException.
     */
    private static String getORBImplLocalHostAddress() throws CosNamingHelperException {
        try {
            Class<?> cls = Class.forName("com.sun.corba.se.impl.orb.ORBImpl");
            Field field = cls.getDeclaredField("localHostString");
            field.setAccessible(true);
            return field.get(null).toString();
        } catch (Exception e) {
            throw new CosNamingHelperException("Can't get localHostAddress", e);
        }
    }

    /**
     * Returns the value after the first -ORBInitialHost in exact case, or null for null args, no
     * flag or a flag in last position.
     */
    private static String getInitialHost(String[] args) {
        if (args == null) {
            return null;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-ORBInitialHost")) {
                try {
                    return args[i + 1];
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the number after the first -ORBInitialPort in exact case, or -1 for null args, no
     * flag, a missing value or a non-numeric value; -1 makes fillInDefaultArgs fall back to its
     * default port.
     */
    private static int getInitialPort(String[] args) {
        if (args == null) {
            return -1;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-ORBInitialPort")) {
                try {
                    String str = args[i + 1];
                    return Integer.parseInt(str);
                } catch (Exception e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    private static String[] fillInDefaultArgs(String[] args, boolean addHost, String host,
            int port, boolean force) {
        List<String> listArgs = new ArrayList<String>();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // Stripping ignores case but getInitialPort and getInitialHost match exact case,
                // so a lower-case -orbinitialport pair is dropped and the default port is used
                // instead.
                if (args[i].equalsIgnoreCase("-ORBInitialHost")
                        || args[i].equalsIgnoreCase("-ORBInitialPort")) {
                    i++;
                } else {
                    listArgs.add(args[i]);
                }
            }
        }

        int portnumber = getInitialPort(args);

        if (force || portnumber < 0) {
            portnumber = port;
        }

        listArgs.add("-ORBInitialPort");
        listArgs.add("" + portnumber);

        if (addHost) {
            String hostname = getInitialHost(args);
            if (hostname == null) {
                hostname = host;
            }

            listArgs.add("-ORBInitialHost");
            listArgs.add("" + hostname);

        }

        return listArgs.toArray(new String[listArgs.size()]);
    }

}
