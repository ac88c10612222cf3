/*
 * Embeds the GUI panel in a native window whose handle comes from the startup arguments, and
 * rebuilds that panel whenever the host asks. start() runs a loop on the caller's thread: show a
 * splash image, wait for a kernel host, build the panel on a worker thread, run it until it ends
 * or is interrupted, release it, and repeat while createNewPanel stays true. Host events reach
 * processCmdLine; they set the kernel host, toggle edit mode or the menu bar, request a restart,
 * or destroy the instance. Each event sets createNewPanel and calls interruptIndHiVisionPanel,
 * which wakes whichever wait the start loop is blocked in. The threads hand off through five
 * ThreadSemaphore fields, and static factories let a launcher create and start instances
 * reflectively.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.components.activex.ActiveXPanel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.RegistryHelper;
import com.renvaza.common.utils.javanetstuff.ThreadgroupSocksProxyManager;
import com.renvaza.common.utils.logging15.LogMBeanHelper;
import com.renvaza.common.utils.lwappstarter.LWAppMethod;
import com.renvaza.common.utils.lwappstarter.LWAppStarter;
import com.renvaza.common.utils.lwappstarter.LWApplication;
import com.renvaza.common.utils.outputstreams.StringReplacer;
import com.renvaza.common.utils.outputstreams.Y_OutputStream;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.model.PersistentResourceDataFactory;
import com.renvaza.ihivision.model.corba.project.InvalidSessionException;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.omg.CORBA.COMM_FAILURE;

/**
 * Also acts as the releaser delegate for its ReleaseSupport, so host-side releasers can register
 * or unregister it.
 */
public class IndHiVisionAxControl extends ActiveXPanel implements ReleaserDelegator
{
	/**
	 * Class-wide logger used by the static entry points, before any instance and its
	 * thread-group-specific loggers exist.
	 */
	private static Logger LOGGER = Logger.getLogger(IndHiVisionAxControl.class.getName());

	/**
	 * The same key is read from the startup arguments and from OnAllowEditModeChanged events.
	 */
	private static final String ARG__ALLOW_EDIT_MODE = "-allowEditMode";
	private static final String ARG__ENABLE_MENU_BAR = "-enableMenuBar";
	/**
	 * Built at most once in main and not read anywhere else in this class.
	 */
	private static IndHiVisionPanel dummyPanel;
	/**
	 * Loop condition of start(): restartNewIndHiVisionPanel sets it true and stopIndHiVisionPanel
	 * sets it false, always before interrupting the loop.
	 */
	private boolean createNewPanel;
	/**
	 * Set once by destroy(); afterwards destroy() and processCmdLine return early.
	 */
	private boolean destroyed;
	private boolean allowEditMode;
	private boolean enableMenuBar;
	/**
	 * Null means no usable kernel yet, so the start loop waits on kernelHostWaiter; it is cleared
	 * on init or run failures to force a fresh wait.
	 */
	private InetAddress kernelHost;
	private IndHiVisionPanel ihvPanel;
	/**
	 * Blocks the start loop until a kernel host arrives or a stop or restart wakes it.
	 */
	private final ThreadSemaphore kernelHostWaiter = new ThreadSemaphore();
	/**
	 * Notified at the end of every start-loop iteration; interruptIndHiVisionPanel waits on it for
	 * up to 10 seconds.
	 */
	private final ThreadSemaphore panelStopWaiter = new ThreadSemaphore();
	/**
	 * Notified when start() returns; the destroy thread waits on it for up to 10 seconds.
	 */
	private final ThreadSemaphore startEndWaiter = new ThreadSemaphore();
	/**
	 * Notified when the destroy thread finishes, even on failure, so an OnDestroy caller can stop
	 * waiting.
	 */
	private final ThreadSemaphore killAppWaiter = new ThreadSemaphore();
	/**
	 * Blocks the start thread until the init worker reports through initComplete or initFailed, or
	 * until interruptIndHiVisionPanel gives up on it.
	 */
	private final ThreadSemaphore initIhvPanelWaiter = new ThreadSemaphore();
	/**
	 * Non-null only while the init worker runs; its own finally clears it, so an interrupt never
	 * targets a finished worker.
	 */
	private Thread initIhvPanelThread;
	private Thread startThread;
	private final String[] args;
	/**
	 * Typed as Object and used only by reflection in destroy, to call destroyApplication.
	 */
	private final Object lwAppStarter;
	/**
	 * Captured from the constructing thread; every thread this class starts joins this group, and
	 * the group name is part of the logger names.
	 */
	private final ThreadGroup threadGroup;
	private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
	/**
	 * Kept across panel restarts, so the credentials dialog appears only until one login has led
	 * to a completed init.
	 */
	private UserCredentials authorizedCredentials;

	/**
	 * Takes the native window handle from -AXWindowHandle, or 0 when that argument is absent, and
	 * installs the translator and icon kit before any panel is built.
	 */
	public IndHiVisionAxControl(String[] args, Object lwAppStarter)
	{
		super(ArgumentHelper.find(args, "-AXWindowHandle") ? ArgumentHelper.getLongArg(args, "-AXWindowHandle")
				.longValue() : 0);
		this.args = args;
		this.lwAppStarter = lwAppStarter;
		threadGroup = Thread.currentThread().getThreadGroup();
		myLogger = Logger.getLogger(this.getClass().getName() + ":" + threadGroup.getName());
		myThreadLogger = Logger.getLogger(this.getClass().getName() + ":" + threadGroup.getName() + ":Threads");
		myTraceLogger = Logger.getLogger(this.getClass().getName() + ":" + threadGroup.getName() + ":Trace");
		// Closing the frame follows the same path as an OnDestroy command.
		getFrame().addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				destroy();
			}
		});
		Translator.instance().setLocalTranslator(
				new RemoteTranslatorImpl(HiVisionRemoteTranslator.getPropertyFileList(),
						IndHiVisionConstants.IHV_OEM_RESOURCES.getStringArray()));
		Iconkit.createInstance(new PersistentResourceDataFactory());

		myLogger
				.info("New instance of " + this.getClass().getName() + " created for ThreadGroup " + threadGroup.getName());
	}

	/**
	 * Runs on the init worker thread; with no kernel host it does nothing, otherwise it starts
	 * IndHiVisionCommonAx against the host name, which reports back through the callbacks below.
	 */
	private void initIndHiVisionPanel()
	{
		myTraceLogger.fine("Entering initIndHiVisionPanel()");
		try {
			if (kernelHost != null) {
				new IndHiVisionCommonAx().init(getFrame(), kernelHost.getHostName());
			}
		} catch (Throwable t) {
			String msg = getExceptionString(t);
			myLogger.warning(msg);
			errorMessageDialog(msg);
		}
		myTraceLogger.finer("Leaving initIndHiVisionPanel()");
	}

	/**
	 * Binds the init callbacks to this control: success swaps the panel in, failure resets state,
	 * and both wake the start thread.
	 */
	private class IndHiVisionCommonAx extends IndHiVisionCommon
	{
		/**
		 * Credentials entered in the dialog; they become authorizedCredentials only once
		 * initComplete is reached.
		 */
		private UserCredentials unknownCredentials;

		protected void initComplete()
		{
			try {
				myTraceLogger.fine("Entering IndHiVisionCommonAx.initComplete()");
				IndHiVisionGuiActions.instance().connectItem.setEnabled(false);
				if (unknownCredentials != null) {
					authorizedCredentials = unknownCredentials;
				}
				myLogger.fine("Creating new IndHiVisionPanel");
				// A restart requested by the panel goes through the same restart thread as a host
				// OnRestartGui event.
				ihvPanel = new IndHiVisionPanel(this) {
					public void restartGui()
					{
						startRestartNewIndHiVisionPanelThread();
					}
				};
				ihvPanel.setNoDbWarning(ArgumentHelper.find(args, "-nodbwarning"));
				ihvPanel.setAppletMode();
				// Run-only mode applies unless edit mode was enabled by an event or by a startup
				// argument, so a startup -allowEditMode keeps edit mode whatever later events say.
				if (!allowEditMode && !ArgumentHelper.find(args, ARG__ALLOW_EDIT_MODE)) {
					ihvPanel.setRunOnlyMode();
				}
				try {
					// ihvPanel.init runs through invokeAndWaitOrRun; an InterruptedException
					// inside it is swallowed as a shutdown, and any other cause is unwrapped so
					// the outer catch sees the real error.
					Threadtools.invokeAndWaitOrRun(new Runnable() {
						public void run()
						{
							try {
								ihvPanel.init();
							} catch (InterruptedException ex) {
								// shutdown
							}
						}
					});
				} catch (InvocationTargetException ex) {
					throw ex.getCause();
				}
				try {
					// Replaces the splash with the panel, adding the panel's menu bar only when it
					// is enabled by an event or a startup argument.
					Threadtools.invokeAndWaitOrRun(new Runnable() {
						public void run()
						{
							removeContents();
							if (enableMenuBar || ArgumentHelper.find(args, ARG__ENABLE_MENU_BAR)) {
								setJMenuBar(ihvPanel.getMenuBar());
							}
							setJComponent(ihvPanel);
							invalidateFrame();
						}
					});
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			} catch (Throwable t) {
				String msg = getExceptionString(t);
				if (t instanceof InterruptedException) {
					myThreadLogger.fine("Creating new IndHiVisionPanel was interrupted");
				} else {
					myLogger.warning(msg);
				}
				if (ihvPanel == null) {
					release(ReleaseContext.NORMAL);
				}
				if (ihvPanel != null) {
					ihvPanel.release(ReleaseContext.NORMAL);
				}
				ihvPanel = null;
				kernelHost = null;
				if (!(t instanceof InterruptedException)) {
					errorMessageDialog(msg);
				}
			} finally {
				// Always notified, so the start thread blocked in
				// startInitIndHiVisionPanelThreadAndWait wakes on success and failure alike.
				myThreadLogger.fine("Notifying initIhvPanelWaiter");
				initIhvPanelWaiter.notifyAllWaiters();
				myTraceLogger.finer("Leaving IndHiVisionCommonAx.initComplete()");
			}
		}

		/**
		 * An IllegalThreadStateException skips the release call, and an interrupt shows no dialog;
		 * other failures show a translated connect error rather than the raw exception text.
		 */
		protected void initFailed(Throwable t)
		{
			try {
				myTraceLogger.fine("Entering IndHiVisionCommonAx.initFailed()");
				String msg = getExceptionString(t);
				if (!(t instanceof IllegalThreadStateException)) {
					release(ReleaseContext.NORMAL);
				}
				if (t instanceof InterruptedException) {
					myThreadLogger.info("IndHiVisionCommon init was interrupted");
				} else {
					myLogger.warning(msg);
				}
				if (!(t instanceof InterruptedException)) {
					errorMessageDialog(Translator.instance().getTranslation("GUICONNECT_ERROR_MSG"));
				}
			} finally {
				// Clearing both fields sends the start loop back to waiting for a kernel host.
				ihvPanel = null;
				kernelHost = null;
				myThreadLogger.fine("Notifying initIhvPanelWaiter");
				initIhvPanelWaiter.notifyAllWaiters();
				myTraceLogger.finer("Leaving IndHiVisionCommonAx.initFailed()");
			}
		}

		/**
		 * Opens the credentials dialog only while nothing has been authorized; its result, which
		 * may be null, is returned as is and stored until initComplete.
		 */
		protected UserCredentials getUserCredentials()
		{
			UserCredentials credentials;
			if (authorizedCredentials == null) {
				credentials = DialogUserCredentials.openDialog(IndHiVisionAxControl.this.getFrame(), new IhvDialogContext()
						.merge(releaseSupport), null);
				unknownCredentials = credentials;
			} else {
				credentials = authorizedCredentials;
			}
			return credentials;
		}
	}

	/**
	 * Reads the image path from the OEM_IHV_PRODUCT_PACKAGE_RELPATH property; if loading fails,
	 * the bordered label is shown without an icon.
	 */
	private void initSplashScreenPanel()
	{
		myTraceLogger.fine("Entering initSplashScreenPanel()");
		JLabel splash = new JLabel();
		splash.setHorizontalAlignment(SwingConstants.CENTER);
		splash.setVerticalAlignment(SwingConstants.CENTER);
		splash.setOpaque(true);
		splash.setBorder(BorderFactory.createLineBorder(Color.black));
		try {
			BufferedImage img = DataLoader.loadImage(this.getClass().getResourceAsStream(
					"/"
							+ IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
									"OEM_IHV_PRODUCT_PACKAGE_RELPATH")
							+ "/data/icons/splash/splash.png"));
			splash.setIcon(new ImageIcon(img));
		} catch (Throwable t) {
			myLogger.warning(getExceptionString(t));
		}
		removeContents();
		setJComponent(splash);
		invalidateFrame();
		myTraceLogger.finer("Leaving initSplashScreenPanel()");
	}

	/**
	 * Starts the init worker in the control's thread group and blocks until initIhvPanelWaiter is
	 * notified by a callback or by interruptIndHiVisionPanel.
	 */
	private void startInitIndHiVisionPanelThreadAndWait() throws InterruptedException
	{
		myTraceLogger.fine("Entering startInitIndHiVisionPanelThreadAndWait()");
		initIhvPanelThread = new Thread(threadGroup, new Runnable() {
			public void run()
			{
				try {
					initIndHiVisionPanel();
				} finally {
					initIhvPanelThread = null;
				}
			}
		});
		initIhvPanelThread.start();
		myThreadLogger.fine("Waiting for initIhvPanelWaiter");
		initIhvPanelWaiter.waitForNotify();
		myThreadLogger.fine("initIhvPanelWaiter was notified");
		myTraceLogger.finer("Leaving startInitIndHiVisionPanelThreadAndWait()");
	}

	/**
	 * Blocks the calling thread until createNewPanel is false at the top of the loop; startThread
	 * lets other threads interrupt it meanwhile.
	 */
	public void start(Object registryInstance)
	{
		myTraceLogger.fine("Entering start()");
		try {
			startThread = Thread.currentThread();
			// register ourselves to the specified registry
			RegistryHelper.setInstance(registryInstance);
			// start panel
			createNewPanel = true;
			// For example: on the first pass kernelHost is null, so the loop waits.
			// OnKernelHostChanged then sets the host and wakes it, the panel is built and runs,
			// and a later restart interrupts run so the loop builds a new panel with the same
			// host.
			while (createNewPanel) {
				myLogger.fine("Showing splash image");
				initSplashScreenPanel();
				try {
					if (kernelHost == null) {
						myThreadLogger.fine("Waiting for kernelHostWaiter");
						kernelHostWaiter.waitForNotify();
						myThreadLogger.fine("kernelHostWaiter was notified");
						// Woken without a host or by a stop request, so the loop re-checks
						// createNewPanel instead of building a panel.
						if (kernelHost == null || !createNewPanel) {
							continue;
						}
					}
					myLogger.fine("Starting thread to create new IndHiVisionPanel");
					startInitIndHiVisionPanelThreadAndWait();
					// Init failed or was cut short; the loop starts over at the splash.
					if (ihvPanel == null || !createNewPanel) {
						continue;
					}
					String msg = "Panel up and running, waiting for kernel shutdown or interrupt";
					if (myThreadLogger.isLoggable(Level.FINE)) {
						myThreadLogger.fine(msg);
					} else {
						myLogger.fine(msg);
					}
					try {
						if (myLogger.isLoggable(Level.FINEST)) {
							myLogger.finest("Running panel");
						}
						// Blocks until the kernel shuts down or the thread is interrupted; a comm
						// failure, an interrupt or an invalid session all count as a normal end,
						// and any other error is only logged.
						ihvPanel.run();
					} catch (COMM_FAILURE ignore) {
						// ignore
					} catch (InterruptedException ignore) {
						// shutdown
						myThreadLogger.fine("Running panel was interrupted");
					} catch (InvalidSessionException ignore) {
						// session expired, ignore
					} catch (Throwable t) {
						myLogger.warning(getExceptionString(t));
					}
					ihvPanel.release(ReleaseContext.NORMAL);
				} catch (InterruptedException ignore) {
					// shutdown
					myThreadLogger.fine("Start thread was interrupted");
					if (ihvPanel != null) {
						ihvPanel.release(ReleaseContext.NORMAL);
					}
				} catch (Throwable t) {
					String msg = getExceptionString(t);
					myLogger.warning(msg);
					if (ihvPanel != null) {
						ihvPanel.release(ReleaseContext.NORMAL);
					}
					kernelHost = null;
					errorMessageDialog(msg);
				} finally {
					// Notified once per iteration, however it ended, which is what lets
					// interruptIndHiVisionPanel return promptly.
					myThreadLogger.fine("Notifying panelStopWaiter");
					panelStopWaiter.notifyAllWaiters();
				}
			}
		} catch (Throwable t) {
			myLogger.warning(getExceptionString(t));
		} finally {
			// Cleared before startEndWaiter is notified, so a late interrupt does not target a
			// thread that has left the loop.
			startThread = null;
			myLogger.fine("Not creating a new panel, notifying startEndWaiter");
			startEndWaiter.notifyAllWaiters();
		}
		myTraceLogger.finer("Leaving start()");
	}

	/**
	 * Synchronized so host changes and stop or restart requests are handled one at a time; it
	 * picks the first case that matches the loop's current wait and returns early for the two wait
	 * states.
	 */
	synchronized public void interruptIndHiVisionPanel() throws InterruptedException
	{
		myTraceLogger.fine("Entering interruptIndHiVisionPanel()");
		// The loop is idle waiting for a host; waking it is enough, because it re-reads kernelHost
		// and createNewPanel.
		if (kernelHostWaiter.isWaiting()) {
			myThreadLogger.fine("Notifying kernelHostWaiter");
			kernelHostWaiter.notifyAllWaiters();
			return;
		}
		// interrupt thread for initialisation of IndHiVisionPanel
		if (initIhvPanelThread != null) {
			myThreadLogger.fine("Interrupting initIhvPanelThread");
			initIhvPanelThread.interrupt();
		}
		// check if thread is waiting to notify initialisation of IndHiVisionPanel
		if (initIhvPanelWaiter.isWaiting()) {
			// Nulling the panel makes the woken loop continue instead of running a half-built
			// panel.
			ihvPanel = null;
			myThreadLogger.fine("Notifying initIhvPanelWaiter");
			initIhvPanelWaiter.notifyAllWaiters();
			return;
		}
		// The panel is running (or nothing is): interrupt the start thread, then wait up to 10 000
		// ms for the iteration to end.
		if (startThread != null) {
			myThreadLogger.fine("Interrupting startThread");
			startThread.interrupt();
		} else {
			myLogger.info("startThread is null");
		}
		// wait for IndHiVisionPanel stop event
		myThreadLogger.fine("startThread was interrupted, waiting for panelStopWaiter");
		if (panelStopWaiter.waitForNotify(10 * 1000)) {
			myThreadLogger.fine("panelStopWaiter was notified");
		} else {
			myLogger.info("panelStopWaiter timed out, could not stop panel via startThread interrupt -> giving up");
		}
		myTraceLogger.finer("Leaving interruptIndHiVisionPanel()");
	}

	/**
	 * Runs the restart on its own thread, so the caller is not held for up to 10 seconds inside
	 * interruptIndHiVisionPanel.
	 */
	private void startRestartNewIndHiVisionPanelThread()
	{
		Thread t = new Thread(threadGroup, "IndHiVisionAxControl.restartNewIndHiVisionPanel") {
			public void run()
			{
				try {
					restartNewIndHiVisionPanel();
				} catch (InterruptedException ignore) {
					// shutdown
				}
			}
		};
		t.start();
	}

	private void restartNewIndHiVisionPanel() throws InterruptedException
	{
		// Set before the interrupt, so the woken loop builds a new panel instead of exiting.
		createNewPanel = true;
		interruptIndHiVisionPanel();
	}

	private void stopIndHiVisionPanel() throws InterruptedException
	{
		// Set before the interrupt, so the woken loop ends and start() returns.
		createNewPanel = false;
		interruptIndHiVisionPanel();
	}

	/**
	 * Runs at most once; the teardown goes to a separate thread in this order: release resources,
	 * stop the loop, wait up to 10 seconds for start() to return, destroy the ORB, remove the
	 * SOCKS proxy, then ask the launcher to destroy the application.
	 */
	private void destroy()
	{
		myTraceLogger.fine("Entering destroy()");
		if (destroyed) {
			myLogger.info("This instance is already destroyed, now just returning");
			return;
		}
		destroyed = true;
		Thread t = new Thread(threadGroup, "IndHiVisionAxControl.destroy.panelStopAndApplDestroy") {
			public void run()
			{
				try {
					releaseSupport.release(ReleaseContext.NORMAL);
					stopIndHiVisionPanel();
					// A timeout is only logged; teardown continues even if start() has not
					// returned.
					if (startEndWaiter.waitForNotify(10 * 1000)) {
						myThreadLogger.fine("startEndWaiter was notified");
					} else {
						myLogger.info("startEndWaiter timed out");
					}
					// cleanup CosNaming
					CosNamingHelper.destroyORB();
					// clean up
					ThreadgroupSocksProxyManager.removeSocksProxy();
					// Called by reflection because the starter is passed around as a plain Object.
					if (lwAppStarter != null) {
						Method m = lwAppStarter.getClass().getMethod("destroyApplication");
						myLogger.fine("destroying Application");
						m.invoke(lwAppStarter);
						myLogger.fine("destroyApplication successfully performed");
					}
				} catch (InterruptedException ex) {
					// Returning from inside try still runs the finally, so killAppWaiter is
					// notified on every path.
					myLogger.warning("interrupted during stopIndHiVisionPanel, not proceeding with destroy");
					return;
				} catch (Throwable t) {
					myLogger.warning(getExceptionString(t));
					return;
				} finally {
					myThreadLogger.fine("Notifying killAppWaiter");
					killAppWaiter.notifyAllWaiters();
				}
			}
		};
		t.start();
		myTraceLogger.finer("Leaving destroy()");
	}

	/**
	 * Resolves the host off the calling thread; a missing or empty -kernelHost is ignored, and an
	 * unresolvable name shows a translated error followed by the name.
	 */
	private void onKernelHostChanged(final String[] args)
	{
		Thread t = new Thread(threadGroup, "IndHiVisionAxControl.onKernelHostChanged.testingKernelControl") {
			public void run()
			{
				String kernelHostname = ArgumentHelper.getStringArg(args, "-kernelHost");
				myLogger.fine("kernelHost:" + kernelHostname);
				try {
					if (kernelHostname != null && kernelHostname.length() > 0) {
						// Holding the monitor makes setting the host and calling the synchronized
						// restart one step relative to other interrupt requests; the lock is
						// reentrant, so the nested call does not block.
						synchronized (IndHiVisionAxControl.this) {
							IndHiVisionCommon.setKernelHost(kernelHostname);
							kernelHost = IndHiVisionCommon.getKernelAddress();
							myLogger.fine("InetAddress kernelHost: " + kernelHost.getHostAddress() + " Hostname: "
									+ kernelHost.getHostName());
							restartNewIndHiVisionPanel();
						}
					}
				} catch (UnknownHostException e) {
					myLogger.info("Unknown host: " + kernelHostname);
					errorMessageDialog(Translator.instance().getTranslation("${UNKNOWNHOST_ERROR}: ")
							+ kernelHostname);
				} catch (Throwable t) {
					String msg = getExceptionString(t);
					myLogger.warning(msg);
					errorMessageDialog(msg);
				}
			}
		};
		t.start();
	}

	/**
	 * The first event keyword found wins, in the order shown; whatever matched, the whole argument
	 * array is still passed to the superclass afterwards.
	 */
	public void processCmdLine(final String[] args)
	{
		myTraceLogger.fine("Entering processCmdLine(String[] args)");
		if (myLogger.isLoggable(Level.FINER)) {
			StringBuffer sb = new StringBuffer("processCmdLine(String[] args):");
			for (int i = 0; i < args.length; ++i) {
				sb.append('\n').append(args[i]);
			}
			myLogger.finer(sb.toString());
		}
		if (destroyed) {
			myLogger.info("This instance is already destroyed, now just returning");
			return;
		}
		// handle specific arguments
		if (ArgumentHelper.find(args, "OnKernelHostChanged")) {
			onKernelHostChanged(args);
		} else if (ArgumentHelper.find(args, "OnDestroy")) {
			// stop threads
			destroy();
			// wait for the destroy thread to finish
			myThreadLogger.fine("Waiting for killAppWaiter");
			try {
				// OnDestroy blocks this caller until the destroy thread finishes; an interrupt
				// returns at once without passing the arguments to the superclass.
				killAppWaiter.waitForNotify();
			} catch (InterruptedException e) {
				// ignore
				return;
			}
			myThreadLogger.fine("killAppWaiter was notified");
		} else if (ArgumentHelper.find(args, "OnRestartGui")) {
			startRestartNewIndHiVisionPanelThread();
		} else if (ArgumentHelper.find(args, "OnAllowEditModeChanged")) {
			// The two toggle events restart the panel only when the value actually changes: a
			// repeated OnAllowEditModeChanged with the same value does nothing.
			boolean allowEditModeNew = ArgumentHelper.getBoolArg(args, ARG__ALLOW_EDIT_MODE);
			if (allowEditModeNew != allowEditMode) {
				allowEditMode = allowEditModeNew;
				startRestartNewIndHiVisionPanelThread();
			}
		} else if (ArgumentHelper.find(args, "OnEnableMenuBarChanged")) {
			boolean enableMenuBarNew = ArgumentHelper.getBoolArg(args, ARG__ENABLE_MENU_BAR);
			if (enableMenuBarNew != enableMenuBar) {
				enableMenuBar = enableMenuBarNew;
				startRestartNewIndHiVisionPanelThread();
			}
		}
		// pass arg line to super
		super.processCmdLine(args);
		myTraceLogger.finer("Leaving processCmdLine()");
	}

	/**
	 * Runs the task directly when already on the event dispatch thread; otherwise it is queued and
	 * the caller does not wait.
	 */
	private void invokeLater(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * The dialog is shown asynchronously from any thread, so callers on worker threads continue
	 * without waiting for the user.
	 */
	private void errorMessageDialog(final String msg)
	{
		invokeLater(new Runnable() {
			public void run()
			{
				IHVOptionPane.showMessageDialog(getFrame(), msg, Translator.instance().getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	public void notifyAddedToParent(Releaser parent)
	{
		// Lets a host-side releaser release this control's resources along with its own.
		parent.addReleasable(releaseSupport);
	}

	public void notifyRemovedFromParent(Releaser parent)
	{
		parent.removeReleasable(releaseSupport);
	}

	/**
	 * Sets the look and feel before building the control; when a JMX remote port property is set,
	 * it waits 15 000 ms before returning, and an interrupt just ends that wait early.
	 */
	public static IndHiVisionAxControl createInstance(String[] args, Object lwAppStarter)
	{
		LOGGER.finest("createInstance(String[] args, Object lwAppStarter)");
		LookAndFeelHelper.setLookAndFeel();
		IndHiVisionAxControl gui = new IndHiVisionAxControl(args, lwAppStarter);
		// delay the return when JMX remote is enabled
        try {
            if( System.getProperty( "com.sun.management.jmxremote.port") != null) {
                Thread.sleep( 15000);
            }
        } catch( InterruptedException e) {}
		return gui;
	}

	/**
	 * Describes createInstance and start as reflective calls for LWAppStarter, which loads the
	 * class named by OEM_IHV_AXCONTROL_CLASS. It returns the main class, the instance and the
	 * starter, or an empty array if interrupted.
	 */
	public static Object[] createApplication(String[] args)
	{
		LOGGER.finest("createApplication(String[] args)");
		try {
			LWAppStarter starter = new LWAppStarter();
			LWAppMethod createMethod = new LWAppMethod("createInstance", new Class[] { String[].class, Object.class },
					new Object[] { args, starter });
			// The registry instance is read now and later passed to start(Object).
			LWAppMethod startMethod = new LWAppMethod("start", new Class[] { Object.class }, new Object[] { RegistryHelper
					.getInstance() });

			LWApplication application = starter.createApplication(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties()
					.getProperty("OEM_IHV_AXCONTROL_CLASS"), createMethod, startMethod,
					new LWAppStarter.StarterListener() {
						public void startFailed(final LWAppStarter.StarterEvent event)
						{
							LOGGER.severe(getExceptionString(event.throwable));
						}
					});
			return new Object[] { application.mainClass, application.mainClassInstance, starter };
		} catch (InterruptedException e) {
			return new Object[0];
		}
	}

	/**
	 * With -log, output and error streams are also copied to HiVisionAxControl.log in the log
	 * directory, passing through the string replacer; a missing directory or unopenable file
	 * leaves the streams unchanged.
	 */
	public static void main(String[] args)
	{
		if (ArgumentHelper.find(args, "-log")) {
			File logPath = FileSystemHelper.findFile("../log/services");
			if (logPath != null) {
				try {
					FileOutputStream fos = new FileOutputStream(logPath.getAbsolutePath() + "/HiVisionAxControl.log");
					StringReplacer sr = (StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get();
					System.setErr(new PrintStream(new Y_OutputStream(System.err, fos, sr)));
					System.setOut(new PrintStream(new Y_OutputStream(System.out, fos, sr)));
				} catch (FileNotFoundException ex) {
					// ignore
				}
			}
		}
		LookAndFeelHelper.setLookAndFeel();
		LogMBeanHelper.registerLogBean();
		LOGGER.finest("Function main called");
		// Builds a no-op IndHiVisionCommon and a panel only on the first call.
		if (dummyPanel == null) {
			new IndHiVisionCommon() {
				protected void initComplete()
				{}

				protected void initFailed(Throwable t)
				{}

				protected UserCredentials getUserCredentials()
				{
					return null;
				}
			};
			dummyPanel = new IndHiVisionPanel(true);
		}
		if (ArgumentHelper.find(args, "-createTestInstance")) {
			// Test mode: three applications created 10 seconds apart, then the main thread sleeps
			// 1 000 000 ms, about 16.7 minutes.
			for (int i = 0; i < 3; ++i) {
				createApplication(args);
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					// ignore
				}
			}
			try {
				Thread.sleep(1000 * 1000);
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}

	/**
	 * Lets callers without an instance log through the class-wide logger.
	 */
	public static void s_logLogger(String prefix, String message)
	{
		s_logLogger(LOGGER, prefix, message);
	}

}
