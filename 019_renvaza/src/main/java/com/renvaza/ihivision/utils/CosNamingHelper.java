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
 * This class helps with CORBA NameService Operations like connecting and disconnecting from NamingService, creating Orbs and POAs, provide or
 * resolve objects or starting the NamingService.
 * 
 */
public class CosNamingHelper
{

	public static final int DEFAULT_COSNAMING_PORT = IndHiVisionConstants.CORBA_PORT.getInt();
	public static final int DEFAULT_COSNAMING_PORT_UNSECURE = IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt();
	public static final String DEFAULT_COSNAMING_HOST = "127.0.0.1";
	public static final int COSNAMING_TIMEOUT = 300 * 1000;
	public static final String REMOTE_IOR_OPTION = "-remoteiors";
	public static final String ARG_ORB_INITIAL_PORT = "-ORBInitialPort";

	private static String INTERCEPTOR_ORBINIT_CLASS = AuthenticationInterceptorORBInitializer.class.getName();

	private static final String ORB_SOCKET_FACTORY_CLASS_PROPERTY = "com.sun.CORBA.transport.ORBSocketFactoryClass";
	private static final String ORB_CONNECTION_SOCKET_TYPE_PROPERTY = "com.sun.CORBA.transport.ORBConnectionSocketType";

	private static Map<ThreadGroup, ORB> localOrbsByThreadGroup = new HashMap<ThreadGroup, ORB>();
	/**
	 * Reads the map through the copy of this class that the system class loader defines, so copies
	 * loaded by other class loaders share one ORB per thread group. If that lookup fails for any
	 * reason, the map of this copy is used instead.
	 */
	private static Map<ThreadGroup, ORB> getOrbMapFromSystemClassLoader()
	{
		try
		{
			Class sysClass = ClassLoader.getSystemClassLoader().loadClass(CosNamingHelper.class.getName());
			Field f = sysClass.getDeclaredField("localOrbsByThreadGroup");
			f.setAccessible(true);
			return (Map)f.get(null);
		}
		catch (Exception e)
		{
			return localOrbsByThreadGroup;
		}
	}

	private static ORB localOrb;
	private static ORB remoteOrb;
	private static ORB localOrbUnsecure;

	private static final Logger LOGGER = LogHelper.getMyLogger(CosNamingHelper.class.getName());

	private static int port;
	static
	{
		port = DEFAULT_COSNAMING_PORT;
	}
	private static int portUnsecure;
	static
	{
		portUnsecure = DEFAULT_COSNAMING_PORT_UNSECURE;
	}
	private static String hostAddress;
	static
	{
		hostAddress = DEFAULT_COSNAMING_HOST;
	}
	private static InetAddress hostInetAddress;
	private static InetAddress localhostAddr;
	static
	{
		try
		{
			// Stays null if the lookup fails. For a literal address no name lookup is done.
			hostInetAddress = InetAddress.getByName(DEFAULT_COSNAMING_HOST);
		}
		catch (UnknownHostException ex)
		{
			ex.printStackTrace();
		}
	}
	private static final String FILE_EXTENSION = ".ior";
	private static final String IOR_DIR = "orb.ior"; //$NON-NLS-1$
	private static final boolean USE_IOR_FILES_ON_MISSING_NAMESERVICE = false;

	private static String directory;
	static
	{
		try
		{
			// Afterwards only SEVERE messages from this ORB transport logger get through. A
			// SecurityException leaves its level as it is.
			Logger l = Logger.getLogger("javax.enterprise.resource.corba._DEFAULT_.rpc.transport");
			l.setLevel(Level.SEVERE);
		}
		catch (SecurityException e)
		{
		}

	}

	/**
	 * Returns the orb.ior entry found by FileSystemHelper, else the JVM temp directory, else null
	 * when a SecurityException is raised. It is evaluated once, at class load, into directory.
	 */
	public static String getIorDir()
	{
		try
		{
			File iorDir = FileSystemHelper.findFile(IOR_DIR);
			if (iorDir != null) { return iorDir.getPath(); }
			return System.getProperty("java.io.tmpdir");
		}
		catch (SecurityException e)
		{
			return null;
		}
	}

	static
	{
		directory = getIorDir();
	}

	/**
	 * Get the port for the CORBA nameservice (ORBD).
	 * 
	 * @return the port
	 */
	public static int getORBDPort()
	{
		return port;
	}

	/**
	 * Set the port for the CORBA nameservice (ORBD).
	 * 
	 * @param p the port to set
	 */
	public static void setORBDPort(final int p)
	{
		// Read when ORBs are created or the name service is awaited; existing ORBs keep their
		// port.
		port = p;
	}

	/**
	 * Get the host address for ORBD.
	 * 
	 * @return the host address
	 */
	public static String getORBDHost()
	{
		return hostAddress;
	}

	/**
	 * Get the host address for ORBD as InetAddress. This will usually be the loopback address of the system.
	 * 
	 * @return the InetAddress for the ORBD
	 */
	public static InetAddress getORBDInetAddress()
	{
		return hostInetAddress;
	}

	public static void setORBDHost(final String h) throws UnknownHostException
	{
		if (h == null) { return; }
		hostInetAddress = InetAddress.getByName(h);
		hostAddress = hostInetAddress.getHostAddress();
	}

	public static void setORBDLocalHostAddr(final InetAddress addr)
	{
		localhostAddr = addr;
	}

	public static boolean isOrbLocal()
	{
		return InetAddressUtility.isLocalAddress(hostInetAddress);
	}

	public static boolean isOrbDefault()
	{
		return hostAddress.equals(DEFAULT_COSNAMING_HOST);
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService, waiting until it is successfully created
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @param testCode either null if no testing should be used, or a custom code, that tests the Servant before it is returned
	 * @param timeoutMs timeout in ms if servant is not created, 0 means indefinite timeout
	 * @return the Object if the Servant was created
	 * @throws InterruptedException if an error occurred
	 */
	public static org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB orb, final String name, ArgumentRunnable testCode, long timeoutMs)
			throws InterruptedException
	{
		// timeoutMs 0 polls forever; a negative value returns null at once. Each round resolves
		// once and runs testCode if given. A failed test counts as a failed round and is followed
		// by a 1 s sleep, so the call can run about a second past timeoutMs. Returns null on
		// timeout.
		long timedout = System.currentTimeMillis() + timeoutMs;
		while (timeoutMs == 0 || System.currentTimeMillis() < timedout)
		{
			org.omg.CORBA.Object object = resolveObject(orb, name);
			if (object != null)
			{
				LOGGER.fine("Connected to CORBA Servant '" + name + "'");
				if (testCode == null) return object;
				LOGGER.fine("Testing CORBA Servant '" + name + "'");
				try
				{
					testCode.run(object);
					LOGGER.fine("Test for CORBA Servant '" + name + "' successful");
					return object;
				}
				catch (Exception e)
				{
					LOGGER.fine("Test for CORBA Servant '" + name + "' failed: " + e.getClass().getName() + " " + e.getMessage());
				}
			}
			else
				LOGGER.fine("CORBA Servant '" + name + "' not resolved");
			Thread.sleep(1000);
		}
		return null;
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService, waiting until it is successfully created, indefinitely
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @param testCode either null if no testing should be used, or a custom code, that tests the Servant before it is returned
	 * @return the Object if the Servant was created
	 * @throws InterruptedException if an error occurred
	 */
	public static org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB orb, final String name, ArgumentRunnable testCode) throws InterruptedException
	{
		return resolveObjectUntilSuccess(orb, name, testCode, 0);
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService, waiting until it is successfully created
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @param timeoutMs timeout in ms if servant is not created, 0 means indefinite timeout
	 * @return the Object if the Servant was created
	 * @throws InterruptedException if an error occurred
	 */
	public static org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB orb, final String name, long timeoutMs) throws InterruptedException
	{
		return resolveObjectUntilSuccess(orb, name, null, timeoutMs);
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService, waiting until it is successfully created, indefinitely
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @return the Object if the Servant was created
	 * @throws InterruptedException if an error occurred
	 */
	public static org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB orb, final String name) throws InterruptedException
	{
		return resolveObjectUntilSuccess(orb, name, null, 0);
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService, with test code executed (in between)
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @param testCode either null if no testing should be used, or a custom code, that tests the Servant before it is returned
	 * @return the Object if the Servant was created
	 */
	public static org.omg.CORBA.Object resolveObject(final ORB orb, final String name, ArgumentRunnable<org.omg.CORBA.Object> testCode)
	{
		try
		{
			return resolveObjectUncaught(orb, name, testCode);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService, with test code executed (in between), with thrown Exceptions
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @param testCode either null if no testing should be used, or a custom code, that tests the Servant before it is returned
	 * @return the Object if the Servant was correctly resolved
	 * @throws Exception if the Servant could not be correctly resolved
	 */
	public static org.omg.CORBA.Object resolveObjectUncaught(final ORB orb, final String name, ArgumentRunnable<org.omg.CORBA.Object> testCode)
			throws Exception
	{
		org.omg.CORBA.Object object = resolveObjectUncaught(orb, name);
		if (object != null)
		{
			LOGGER.fine("Connected to CORBA Servant '" + name + "'");
			if (testCode != null)
			{
				LOGGER.fine("Testing CORBA Servant '" + name + "'");
				testCode.run(object);
				LOGGER.fine("Test for CORBA Servant '" + name + "' successful");
			}
		}
		else
		{
			LOGGER.fine("CORBA Servant '" + name + "' not resolved");
		}
		return object;
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @return the Object if the Servant was correctly created
	 */
	public static org.omg.CORBA.Object resolveObject(final ORB orb, final String name)
	{
		try
		{
			return resolveObjectUncaught(orb, name);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * resolve CORBA Servant from the name service with thrown exceptions
	 * 
	 * @param orb the orb object
	 * @param name the name under which the servant is registered to the name service
	 * @return the resolved servant object reference
	 * @throws Exception if the object could not be resolved
	 */
	public static org.omg.CORBA.Object resolveObjectUncaught(final ORB orb, final String name) throws Exception
	{
		// USE_IOR_FILES_ON_MISSING_NAMESERVICE is false, so this overload rethrows name service
		// failures.
		return resolveObjectUncaught(orb, name, USE_IOR_FILES_ON_MISSING_NAMESERVICE);
	}

	/**
	 * resolve CORBA Servant from the CORBA NamingService
	 * 
	 * @param orb the ORB object
	 * @param name the name of the CORBA Servant in the NamingService
	 * @param useFileOnMissingNameService whether to use IOR files if no nameservice is running
	 * @return the Object if the Servant was correctly resolved
	 */
	public static org.omg.CORBA.Object resolveObject(final ORB orb, final String name, boolean useFileOnMissingNameService)
	{
		try
		{
			return resolveObjectUncaught(orb, name, useFileOnMissingNameService);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * get an object from the name service or optionally from an ior file if the service has crashed
	 * 
	 * @param name under which the object is registered
	 * @param orb the orb object
	 * @param useFileOnMissingNameService whether to use IOR files if no nameservice is running
	 * @return the object reference, if it could be resolved
	 * @throws Exception if the object could not be resolved
	 */
	public static org.omg.CORBA.Object resolveObjectUncaught(final ORB orb, final String name, boolean useFileOnMissingNameService)
			throws Exception
	{

		org.omg.CORBA.Object obj = null;

		try
		{
			obj = CosNamingHelper.resolveNameService(orb).resolve_str(name);
		}
		catch (Exception e)
		{
			// Only the first line of the file is read, as a stringified IOR. Any failure while
			// reading is swallowed and null is returned instead of an exception.
			if (useFileOnMissingNameService)
			{
				String path = null;
				FileReader fr = null;
				try
				{
					path = directory + System.getProperty("file.separator") + name + FILE_EXTENSION;

					fr = new FileReader(path);
					LineNumberReader lnr = new LineNumberReader(fr);

					obj = orb.string_to_object(lnr.readLine());
					fr.close();
				}
				catch (Exception e2)
				{
					if (fr != null)
					{
						try
						{
							fr.close();
						}
						catch (Exception e1)
						{
						}
					}
				}
			}
			else throw e;
		}
		return obj;
	}

	public static ORB getORB()
	{
		return getORB(isOrbLocal());
	}

	public static ORB getORB(boolean theLocalOne)
	{
		if (theLocalOne)
		{
			// Looks up the ORB of the calling thread group. Groups without one get the first local
			// ORB created, which may still be null.
			ORB orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());
			return orb != null ? orb : localOrb;
		}
		else return remoteOrb;
	}

	public static POA getRootPOA() throws Exception
	{
		return getRootPOA(getORB());
	}

	/**
	 * resolve the Root POA from the ORB
	 * 
	 * @param orb The ORB
	 * @return the resolved RootPOA used as Basic POA
	 */
	public static POA getRootPOA(final ORB orb) throws Exception
	{
		// The POA manager is activated on every call so that servants reached through the returned
		// POA can receive requests.
		POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		rootPOA.the_POAManager().activate();
		return rootPOA;
	}

	/**
	 * Casts through Sun ORB implementation classes. A delegate or profile of another type throws
	 * ClassCastException. Returns the primary address of the effective target IOR.
	 */
	public static InetSocketAddress getObjectsContactAddress(org.omg.CORBA.Object obj) throws Exception
	{
		IIOPAddress addr = ((IIOPProfileTemplate)IIOPProfileTemplate.class.cast(((CorbaContactInfoListImpl)CorbaContactInfoListImpl.class.cast(
				((CorbaClientDelegateImpl)CorbaClientDelegateImpl.class.cast(((ObjectImpl)ObjectImpl.class.cast(obj))._get_delegate()))
						.getContactInfoList()))
				.getEffectiveTargetIOR().getProfile().getTaggedProfileTemplate()))
						.getPrimaryAddress();
		return new InetSocketAddress(addr.getHost(), addr.getPort());
	}

	/**
	 * set the CORBA servant provided by name. Adds shutdown hook to remove the object from name service on shutdown
	 * 
	 * @param servant, the servant to bind
	 * @param name of the object under which it is bound
	 * @param orb the orb object
	 * @throws Exception if the object could not be bound to the nameservice
	 */
	public static void provideObject(final ORB orb, final Servant servant, final String name) throws Exception
	{
		provideObject(orb, getRootPOA(orb).servant_to_reference(servant), name);
	}

	/**
	 * set the CORBA servant provided by name. Adds shutdown hook to remove the object from name service on shutdown.
	 * 
	 * @param obj the object to bind
	 * @param name of the object under which it is bound
	 * @param orb the orb object
	 * @throws Exception if the object could not be bound to the nameservice
	 */
	public static void provideObject(final ORB orb, final org.omg.CORBA.Object obj, final String name) throws Exception
	{
		provideObject(orb, obj, name, USE_IOR_FILES_ON_MISSING_NAMESERVICE);
	}

	/**
	 * set the CORBA servant provided by name. Adds shutdown hook to remove the object from name service on shutdown
	 * 
	 * @param servant, the servant to bind
	 * @param name of the object under which it is bound
	 * @param orb the orb object
	 * @param useFileOnMissingNameService whether to write IOR files if no nameservice is running
	 * @throws Exception if the object could not be bound to the nameservice
	 */
	public static void provideObject(final ORB orb, final Servant servant, final String name, boolean useFileOnMissingNameService) throws Exception
	{
		provideObject(orb, getRootPOA(orb).servant_to_reference(servant), name, useFileOnMissingNameService);
	}

	private static void attachObjectToCosNaming(final ORB orb, final org.omg.CORBA.Object obj, final String name)
			throws InvalidName, org.omg.CosNaming.NamingContextPackage.InvalidName, NotFound, CannotProceed
	{
		// rebind replaces any binding already under name. Each call registers another shutdown
		// hook that unbinds the path at JVM exit. Errors in the hook are ignored because the name
		// service may already be gone.
		final NamingContextExt nameService = resolveNameService(orb);
		final NameComponent[] path = nameService.to_name(name);

		nameService.rebind(path, obj);

		LOGGER.info("Bound servant '" + name + "' to CORBA NamingService");
		LOGGER.info("Servant '" + name + "' IOR: " + orb.object_to_string(obj));

		Runtime.getRuntime().addShutdownHook(new Thread("CosNamingHelper.shutdownHook.unbind." + name)
		{
			@Override
			public void run()
			{
				try
				{
					nameService.unbind(path);
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/**
	 * set the CORBA servant provided by name. Adds shutdown hook to remove the object from name service on shutdown, optionally uses ior files
	 * if no nameservice is running
	 * 
	 * @param obj the object to bind
	 * @param name the name of the object under which it is bound
	 * @param orb the orb object
	 * @param useFileOnMissingNameService whether to write IOR files if no nameservice is running
	 * @throws Exception if the object could not be bound to the nameservice
	 */
	public static void provideObject(final ORB orb, final org.omg.CORBA.Object obj, final String name, boolean useFileOnMissingNameService)
			throws Exception
	{
		try
		{
			attachObjectToCosNaming(orb, obj, name);
		}
		catch (Exception ce)
		{
			LOGGER.log(useFileOnMissingNameService ? Level.INFO : Level.SEVERE,
					"Could not bind servant '" + name + "' to NamingService");
			// The IOR file goes to directory under name + ".ior", the same path
			// resolveObjectUncaught reads. A write failure propagates instead of the bind failure.
			// A shutdown hook deletes the file.
			if (useFileOnMissingNameService)
			{
				String path = directory + System.getProperty("file.separator") + name + FILE_EXTENSION;
				FileWriter fw = new FileWriter(path);
				fw.write(orb.object_to_string(obj));
				fw.flush();
				fw.close();

				LOGGER.info("Wrote IOR of servant '" + name + "' to file '" + path + "'");

				Runtime.getRuntime().addShutdownHook(new Thread("CosNamingHelper.shutdownHook.deleteFile")
				{
					@Override
					public void run()
					{
						try
						{
							new File(path).delete();
						}
						catch (Exception e)
						{
						}
					}
				});
			}
			else throw ce;
		}
	}

	/**
	 * Wait for the CORBA name service on the secure port to be active.
	 * 
	 * @param orb the ORB for which the nameservice shall be resolved
	 * @param waitTimeout the timeout in ms, 0 waits indefinitely, 1 checks only once
	 * @return whether the nameservice came up in the timeout
	 * @throws InterruptedException if interrupted while waiting
	 */
	public static boolean waitForNameService(final ORB orb, final long waitTimeout) throws InterruptedException
	{
		return waitForNameService(orb, waitTimeout, true);
	}

	/**
	 * Wait for the CORBA name service to be active
	 * 
	 * @param orb the ORB for which the nameservice shall be resolved
	 * @param waitTimeout the timeout in ms, 0 waits indefinitely, 1 checks only once
	 * @param secure whether to use the secure port
	 * @return whether the nameservice came up in the timeout
	 * @throws InterruptedException if interrupted while waiting
	 */
	public static boolean waitForNameService(final ORB orb, final long waitTimeout, boolean secure) throws InterruptedException
	{
		// waitTimeout 1 tries once without retry logging. 0 retries forever and logs "Waiting"
		// only on the first pass, since later passes follow a 1 s sleep and miss the 100 ms
		// isFirst window. Only COMM_FAILURE and InvalidName are retried; any other exception
		// returns false at once.
		long start = System.currentTimeMillis();
		long timeout = start + waitTimeout;
		boolean isCheck = waitTimeout == 1;
		boolean isEndless = waitTimeout == 0;
		int orbPort = (secure ? port : portUnsecure);
		while (true)
		{
			long now = System.currentTimeMillis();
			try
			{
				final boolean isFirst = now < start + 100;
				nolog: {
					final boolean nolog = isCheck || (isEndless && !isFirst);
					if (nolog) break nolog;

					LOGGER.info("Waiting for CORBA name service on port " + orbPort + " to come up...");
				}
				resolveNameService(orb);
				if (!isCheck) LOGGER.info("CORBA name service on port " + orbPort + " is up and running");
				return true;
			}
			catch (COMM_FAILURE | InvalidName e)
			{
				final boolean nolog = isCheck || (!isEndless && now >= timeout);
				if (nolog)
				{
					if (isCheck)
						LOGGER.info("Could not contact CORBA name service on port " + orbPort);
					else
					{
						// E.g. 300000 ms prints "300 sec."; integer division truncates 1500 ms to
						// "1 sec.".
						LOGGER.info("Could not contact CORBA name service on port " + orbPort + " after " + waitTimeout / 1000 + " sec.");
					}
					return false;
				}
				if (!isEndless) LOGGER.info("CORBA name service not responding on port " + orbPort + ". Will retry in 1 sec.");
			}
			catch (final Exception gex)
			{
				LOGGER.severe("CORBA name service on port " + orbPort + " could not be resolved");
				LOGGER.severe(gex.getMessage());

				return false;
			}

			Thread.sleep(1000);
		}
	}

	private static NamingContextExt resolveNameService(final ORB orb) throws InvalidName
	{
		return NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
	}

	@SuppressWarnings("deprecation")
	public static synchronized boolean startCosNamingService(final String[] args, final boolean onlyLocal, final boolean secure)
	{
		try
		{
			ORB orb = secure ? createORBOrGet(args, onlyLocal) : createLocalORBUnsecure(args);
			// For the unsecure service the socket properties stay removed until the name service
			// answers or the wait times out, so the name server thread also starts without them.
			// savedProps is null only in the secure case, where it is never restored.
			Properties savedProps = secure ? null : removeORBSystemProperties();
			new Thread("CosNaming-Thread")
			{
				@Override
				public void run()
				{
					try
					{
						// The unsecure port replaces any -ORBInitialPort in args unless
						// portUnsecure is 0. The secure port is used only when args name none.
						final boolean overridePort = !secure && portUnsecure != 0;
						String[] cosArgs = fillInDefaultArgs(args, false, null, secure ? port : portUnsecure, overridePort);

						List<String> cosArgsList = new ArrayList<>(Arrays.asList(cosArgs));
						if (onlyLocal)
						{
							setORBImplLocalHostAddress(DEFAULT_COSNAMING_HOST);
							LOGGER.info("Creating TransientNameServer, binding IORs to " + DEFAULT_COSNAMING_HOST);
						}
						else if (localhostAddr != null)
						{
							try
							{
								LOGGER.info("Using local interface to bind IORs: " + NetworkInterface.getByInetAddress(localhostAddr).getDisplayName());
								final String localHostString = localhostAddr.getHostAddress();
								setORBImplLocalHostAddress(localHostString);
								LOGGER.info("Creating TransientNameServer, binding IORs to " + localHostString);
							}
							catch (CosNamingHelperException ex)
							{
								throw ex;
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
								LOGGER.info("Creating TransientNameServer, binding IORs to first interface found on system");
							}
						}

						cosArgs = cosArgsList.toArray(new String[cosArgsList.size()]);
						LOGGER.info("Creating TransientNameServer, actually binding IORs to " + getORBImplLocalHostAddress());
						LOGGER.info("Creating TransientNameServer with args: " + Arrays.toString(cosArgs));

						Class nameServerClass = Class
							.forName("com.sun.corba.se.impl.naming.cosnaming.TransientNameServer");
						Method mainMethod = nameServerClass.getDeclaredMethod("main", String[].class);
						// TransientNameServer.main is started on its own thread so the caller can
						// go on to poll for it; it is called reflectively because the class is
						// JDK-internal.
						mainMethod.invoke(null, new Object[]{cosArgs});
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
					}
				}
			}.start();

			// Polls for up to COSNAMING_TIMEOUT, 300 * 1000 = 300000 ms (5 min). A false result
			// does not stop the name server thread.
			boolean ready = waitForNameService(orb, COSNAMING_TIMEOUT, secure);
			if (!secure) restoreORBSystemProperties(savedProps);
			return ready;
		}
		catch (Exception ex)
		{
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

	public static ORB createORBOrGet(final String[] args, final boolean onlyLocal)
	{
		return createORB(args, onlyLocal, false);
	}

	public static ORB createORBNew(final String[] args, final boolean onlyLocal)
	{
		return createORB(args, onlyLocal, true);
	}

	public static ORB createLocalOrRemoteORBOrGet(String[] args)
	{
		return createLocalOrRemoteORB(args, false);
	}

	public static ORB createLocalOrRemoteORBNew(String[] args)
	{
		return createLocalOrRemoteORB(args, true);
	}

	/**
	 * Creates a local ORB if the configured ORBD host address is a local address. Otherwise a remote ORB is used.
	 * 
	 * @param args the ORB arguments
	 * @param createNew whether an existing ORB shall be destroyed and a new one created
	 * @return the ORB
	 */
	public static ORB createLocalOrRemoteORB(String[] args, boolean createNew)
	{
		return createORB(args, isOrbLocal(), createNew);
	}

	public static ORB createORB(final String[] args, final boolean onlyLocal, final boolean createNew)
	{
		return onlyLocal ? createLocalORB(args, createNew) : createRemoteORB(args, createNew);
	}

	public static ORB createLocalORBOrGet(final String[] args)
	{
		return createLocalORB(args, false);
	}

	public static ORB createLocalORBNew(final String[] args)
	{
		return createLocalORB(args, true);
	}

	/**
	 * Registers INTERCEPTOR_ORBINIT_CLASS through the standard
	 * org.omg.PortableInterceptor.ORBInitializerClass.<name> property key. A null class name
	 * yields null, so no extra properties are passed.
	 */
	private static java.util.Properties getORBProperties()
	{
		if (INTERCEPTOR_ORBINIT_CLASS == null) { return null; }
		java.util.Properties p = new java.util.Properties();
		p.put("org.omg.PortableInterceptor.ORBInitializerClass." + INTERCEPTOR_ORBINIT_CLASS, "");
		return p;
	}

	/**
	 * Affects only ORBs created afterwards.
	 */
	public static void setPortableInterceptorORBInitializerClass(final String className)
	{
		INTERCEPTOR_ORBINIT_CLASS = className;
	}

	/**
	 * savedProps must not be null. Only properties that were present when removed are put back; an
	 * absent one stays absent.
	 */
	private static void restoreORBSystemProperties(Properties savedProps)
	{
		final String socketFactory = savedProps.getProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY);
		final String socketType = savedProps.getProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY);
		java.util.Properties p = System.getProperties();
		if (socketFactory != null) p.setProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY, socketFactory);
		if (socketType != null) p.setProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY, socketType);
	}
	/**
	 * Takes the socket factory and connection socket type properties out of the system properties
	 * so an ORB initialized meanwhile does not see them. Returns what was removed, for
	 * restoreORBSystemProperties.
	 */
	private static Properties removeORBSystemProperties()
	{
		Properties p = System.getProperties();
		final String socketFactory = p.getProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY);
		final String socketType = p.getProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY);
		p.remove(ORB_SOCKET_FACTORY_CLASS_PROPERTY);
		p.remove(ORB_CONNECTION_SOCKET_TYPE_PROPERTY);
		System.setProperties(p);
		Properties savedProps = new Properties();
		if (socketFactory != null) savedProps.setProperty(ORB_SOCKET_FACTORY_CLASS_PROPERTY, socketFactory);
		if (socketType != null) savedProps.setProperty(ORB_CONNECTION_SOCKET_TYPE_PROPERTY, socketType);
		return savedProps;
	}

	@SuppressWarnings("deprecation")
	public static synchronized ORB createLocalORBUnsecure(String[] args)
	{
		// Created once; if ORB.init fails, the field stays null and the next call tries again. The
		// system properties are restored on both paths because the catch swallows the failure.
		if (localOrbUnsecure == null)
		{
			Properties saved = removeORBSystemProperties();
			try
			{
				final String[] localOrbArgs = fillInDefaultArgs(args, true, DEFAULT_COSNAMING_HOST, portUnsecure, true);
				LOGGER.info("Arguments: " + Arrays.toString(localOrbArgs));

				setORBImplLocalHostAddress(DEFAULT_COSNAMING_HOST);
				LOGGER.info("Creating unsecure ORB, binding IORs to " + DEFAULT_COSNAMING_HOST + " for ThreadGroup "
						+ Thread.currentThread().getThreadGroup().getName());
				// Null properties: no interceptor initializer is registered for this ORB.
				localOrbUnsecure = ORB.init(localOrbArgs, null);
				LOGGER.info("Created unsecure ORB, actually binding IORs to " + getORBImplLocalHostAddress() + " for ThreadGroup "
						+ Thread.currentThread().getThreadGroup().getName());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			restoreORBSystemProperties(saved);
		}
		return localOrbUnsecure;
	}

	@SuppressWarnings("deprecation")
	public static synchronized ORB createLocalORB(final String[] args, final boolean createNew)
	{
		try
		{
			if (createNew)
			{
				destroyLocalORB();
			}
			// Each thread group gets its own ORB. The first one created also becomes the fallback
			// localOrb that getORB returns for groups without one.
			ORB orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());
			if (orb == null)
			{
				final String[] localOrbArgs = fillInDefaultArgs(args, true, DEFAULT_COSNAMING_HOST, port, false);
				LOGGER.log(Level.INFO, "Arguments: {0}", Arrays.toString(localOrbArgs));

				// Set before ORB.init so the new ORB takes the loopback address for its IORs.
				setORBImplLocalHostAddress(DEFAULT_COSNAMING_HOST);

				LOGGER.log(Level.INFO, "Creating ORB, binding IORs to {1} for ThreadGroup {0}",
						new Object[]{Thread.currentThread().getThreadGroup().getName(), DEFAULT_COSNAMING_HOST});

				orb = ORB.init(localOrbArgs, getORBProperties());
				LOGGER.log(Level.INFO, "Created ORB, actually binding IORs to {0} for ThreadGroup {1}",
						new Object[]{getORBImplLocalHostAddress(), Thread.currentThread().getThreadGroup().getName()});
				getOrbMapFromSystemClassLoader().put(Thread.currentThread().getThreadGroup(), orb);
			}
			if (localOrb == null)
			{
				localOrb = orb;
			}
			return orb;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static ORB createRemoteORBOrGet(final String[] args)
	{
		return createRemoteORB(args, false);
	}

	public static ORB createRemoteORBNew(final String[] args)
	{
		return createRemoteORB(args, true);
	}

	@SuppressWarnings("deprecation")
	public static synchronized ORB createRemoteORB(final String[] args, final boolean createNew)
	{
		try
		{
			if (createNew)
			{
				destroyRemoteORB();
			}
			if (remoteOrb == null)
			{
				final String[] remoteOrbArgs = fillInDefaultArgs(args, true, hostAddress, port, false);
				LOGGER.info("Arguments: " + Arrays.toString(remoteOrbArgs));
				java.util.Properties prop = null;
				// A local ORB created before left 127.0.0.1 here; unset, this ORB binds its IORs to
				// the address of this host's name unless a local interface address is set below.
				setORBImplLocalHostAddress(null);
				if (localhostAddr != null)
				{
					try
					{
						LOGGER.info("Using local interface to bind IORs: " + NetworkInterface.getByInetAddress(localhostAddr).getDisplayName());
						final String localHostString = localhostAddr.getHostAddress();
						setORBImplLocalHostAddress(localHostString);
						LOGGER.info("Creating ORB, binding IORs to " + localHostString);
					}
					catch (CosNamingHelperException ex)
					{
						throw ex;
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
						LOGGER.info("Creating ORB, binding IORs to first interface found on system");
					}
				}
				remoteOrb = ORB.init(remoteOrbArgs, getORBProperties());
				LOGGER.info("Created ORB, actually binding IORs to " + getORBImplLocalHostAddress());

			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
		return remoteOrb;
	}

	public static void destroyORB()
	{
		destroyLocalORB();
		destroyRemoteORB();
	}
	/**
	 * Destroys this thread group's ORB if it has one, otherwise the shared fallback localOrb. The
	 * map entry and localOrb are cleared even if destroying throws.
	 */
	public static void destroyLocalORB()
	{
		ORB orb = getOrbMapFromSystemClassLoader().get(Thread.currentThread().getThreadGroup());
		if (orb != null)
		{
			try
			{
				destroyORB(orb);
			}
			finally
			{
				getOrbMapFromSystemClassLoader().remove(Thread.currentThread().getThreadGroup());
				if (localOrb == orb)
				{
					localOrb = null;
				}
			}
		}
		else if (localOrb != null)
		{
			try
			{
				destroyORB(localOrb);
			}
			finally
			{
				getOrbMapFromSystemClassLoader().values().remove(localOrb);
				localOrb = null;
			}
		}
	}
	public static void destroyRemoteORB()
	{
		if (remoteOrb != null)
		{
			try
			{
				destroyORB(remoteOrb);
			}
			finally
			{
				remoteOrb = null;
			}
		}
	}

	/**
	 * Only CORBA SystemException is caught and logged. A failing getORBImplLocalHostAddress only
	 * changes the log text.
	 */
	private static void destroyORB(ORB orb)
	{
		String orbImplLocalHost;
		try
		{
			orbImplLocalHost = getORBImplLocalHostAddress();
		}
		catch (CosNamingHelperException ex)
		{
			orbImplLocalHost = ex.toString();
		}
		LOGGER.info("Destroying ORB, actually binding IORs to " + orbImplLocalHost);
		try
		{
			// shutdown(true) waits for pending requests, so it runs on its own thread and gets at
			// most 5 s. destroy is called whether it finished, timed out or the join was
			// interrupted. A timed-out shutdown thread keeps running.
			Thread shutdown = new Thread(() -> {
				orb.shutdown(true);
				LOGGER.info("finished ORB shutdown");
			});
			shutdown.start();
			try
			{
				shutdown.join(5000);
				if (shutdown.isAlive())
				{
					LOGGER.warning("ORB shutdown timed out, now destroying ...");
				}
				else
					LOGGER.info("ORB has been shutdown, now destroying ...");
			}
			catch (InterruptedException ex)
			{
				LOGGER.info("ORB shutdown interrupted, still must be destroyed ...");
			}
			orb.destroy();
			LOGGER.info("ORB destroyed");
		}
		catch (SystemException ex)
		{
			ex.printStackTrace();
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
		}
	}

	/**
	 * Creates local and remote ORBs, starts the name service on the secure port, and keeps the JVM
	 * alive for 100 s.
	 */
	public static void main(final String[] args)
	{
		try
		{
			createLocalORBNew(args);
			createRemoteORBNew(args);
			startCosNamingService(args, false, true);
			getRootPOA(localOrb);
			getRootPOA(remoteOrb);
			Thread.sleep(100000);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Writes a static field of ORBImpl, so the value applies JVM-wide to every ORB created after
	 * the call, not to one ORB. It must run before ORB.init to affect that ORB. If the name cannot
	 * be resolved or the field is missing, a CosNamingHelperException is thrown and the field is
	 * left unchanged.
	 */
	private static void setORBImplLocalHostAddress(final String localHostAddress) throws CosNamingHelperException
	{
		try
		{
			// make sure this host can be resolved at all
			InetAddress.getByName(localHostAddress);

			Class orbClass = Class.forName("com.sun.corba.se.impl.orb.ORBImpl");
			// this has to be set to correctly bind the IORs to the interface we want in the network
			Field f = orbClass.getDeclaredField("localHostString");
			f.setAccessible(true);
			f.set(null, localHostAddress);
		}
		catch (Exception ex)
		{
			throw new CosNamingHelperException("Can't set localHostAddress to " + localHostAddress, ex);
		}
	}

	private static String getORBImplLocalHostAddress() throws CosNamingHelperException
	{
		try
		{
			Class orbClass = Class.forName("com.sun.corba.se.impl.orb.ORBImpl");
			Field f = orbClass.getDeclaredField("localHostString");
			f.setAccessible(true);
			return f.get(null).toString();
		}
		catch (Exception ex)
		{
			throw new CosNamingHelperException("Can't get localHostAddress", ex);
		}
	}

	/**
	 * Returns null when the flag is absent or has no value after it.
	 */
	private static String getInitialHost(String[] args)
	{
		if (args == null) { return null; }
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-ORBInitialHost"))
			{
				try
				{
					return args[i + 1];
				}
				catch (Exception ex)
				{
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Returns -1 when the flag is absent, has no value, or the value is not an integer.
	 */
	private static int getInitialPort(String[] args)
	{
		if (args == null) { return -1; }
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-ORBInitialPort"))
			{
				try
				{
					return Integer.parseInt(args[i + 1]);
				}
				catch (Exception ex)
				{
					return -1;
				}
			}
		}
		return -1;
	}

	private static String[] fillInDefaultArgs(String[] args, boolean includeHost, String hostAddress, int port, boolean overridePort)
	{
		List<String> argList = new ArrayList<String>();
		if (args != null)
		{
			for (int i = 0; i < args.length; i++)
			{
				// i++ skips the flag's value; a flag in last position just ends the loop.
				if (!args[i].equalsIgnoreCase("-ORBInitialHost") && !args[i].equalsIgnoreCase("-ORBInitialPort"))
				{
					argList.add(args[i]);
				}
				else i++;
			}
		}
		// getInitialPort and getInitialHost match the flags case-sensitively. So "-orbinitialport
		// 2000" is stripped above, yet the default port is used.
		int initialPort = getInitialPort(args);
		if (overridePort || initialPort < 0) initialPort = port;
		argList.add("-ORBInitialPort");
		argList.add("" + initialPort);
		if (includeHost)
		{
			String initialHost = getInitialHost(args);
			if (initialHost == null) initialHost = hostAddress;
			argList.add("-ORBInitialHost");
			argList.add("" + initialHost);
		}
		return argList.toArray(new String[argList.size()]);
	}
}
