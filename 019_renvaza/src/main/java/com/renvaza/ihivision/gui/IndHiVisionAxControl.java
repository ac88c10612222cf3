/*
 * Hosts an IndHiVisionPanel inside an ActiveX window and manages its life cycle across worker
 * threads. start runs a loop that shows a splash image, waits for a kernel host, builds the panel
 * on a separate thread through IndHiVisionCommonAx and then blocks in the panel's run; the loop
 * repeats while createNewPanel is true. Commands in processCmdLine set a new host, toggle options,
 * restart or destroy, and each reaches the loop through interruptIndHiVisionPanel.
 * ThreadSemaphores hand control between the start thread, the build thread and command threads.
 * Static methods create and start instances through an LWAppStarter.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.components.activex.ActiveXPanel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
import com.renvaza.common.userauthorization.model.UserCredentials;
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
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.SwingUtilities;

import org.omg.CORBA.COMM_FAILURE;

/**
 * ActiveX control hosting the IndHiVisionPanel
 */
public class IndHiVisionAxControl extends ActiveXPanel implements ReleaserDelegator {
	/**
	 * Create a LOGGER for this class
	 */
	private static Logger LOGGER = Logger.getLogger(IndHiVisionAxControl.class.getName());
	/**
	 * Command line arguments
	 */
	private static final String ARG__ALLOW_EDIT_MODE = "-allowEditMode";
	/**
	 * Both argument names are also read by processCmdLine as boolean values in the matching change
	 * commands.
	 */
	private static final String ARG__ENABLE_MENU_BAR = "-enableMenuBar";
	
	/**
	 * Dummy IndHiVisionPanel created in main
	 */
	private static IndHiVisionPanel dummyPanel;
	/**
	 * Keeps start looping; restarts set it true and stopIndHiVisionPanel sets it false, and start
	 * checks it again after each wake-up, so a stop that arrives while waiting for a host ends the
	 * loop.
	 */
	private boolean createNewPanel;
	/**
	 * Set once by destroy, so later destroy calls and any later command in processCmdLine return
	 * at once.
	 */
	private boolean destroyed;
	/**
	 * Current toggles from processCmdLine; either this flag or the matching flag in the startup
	 * args enables the feature when a panel is built.
	 */
	private boolean allowEditMode;
	private boolean enableMenuBar;
	/**
	 * Resolved kernel address; null means start must wait on kernelHostWaiter, and failed builds
	 * reset it to null so a new host has to arrive before the next attempt.
	 */
	private InetAddress kernelHost;
	private IndHiVisionPanel ihvPanel;
	/**
	 * kernelHostWaiter wakes start when a host is set or an interrupt comes, panelStopWaiter marks
	 * the end of each loop pass, startEndWaiter the end of start, killAppWaiter the end of
	 * destroy, and initIhvPanelWaiter the end of a build attempt.
	 */
	private final ThreadSemaphore kernelHostWaiter = new ThreadSemaphore();
	private final ThreadSemaphore panelStopWaiter = new ThreadSemaphore();
	private final ThreadSemaphore startEndWaiter = new ThreadSemaphore();
	private final ThreadSemaphore killAppWaiter = new ThreadSemaphore();
	private final ThreadSemaphore initIhvPanelWaiter = new ThreadSemaphore();
	/**
	 * Threads that interruptIndHiVisionPanel may interrupt; each is null while not running.
	 */
	private Thread initIhvPanelThread;
	private Thread startThread;
	private final String[] args;
	/**
	 * destroy calls destroyApplication on this object by reflection; it may be null.
	 */
	private final Object lwAppStarter;
	/**
	 * Thread group of the creating thread; every worker thread started here joins it, and the
	 * instance loggers are named after it.
	 */
	private final ThreadGroup threadGroup;
	/**
	 * Registered with parent releasers, released first in destroy, and merged into the credentials
	 * dialog context.
	 */
	private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
	/**
	 * Authorized credentials
	 */
	private UserCredentials authorizedCredentials;
	
	public IndHiVisionAxControl(String[] args, Object lwAppStarter) {
		// The native window handle comes from -AXWindowHandle, or 0 when the argument is absent.
		super(ArgumentHelper.find(args, "-AXWindowHandle") ? ArgumentHelper.getLongArg(args, "-AXWindowHandle").longValue() : 0);
		this.args = args;
		this.lwAppStarter = lwAppStarter;
		
		threadGroup = Thread.currentThread().getThreadGroup();
		// Logger names carry the thread group name, so lines from several instances in one process
		// can be told apart.
		myLogger = Logger.getLogger(getClass().getName() + ":" + threadGroup.getName());
		myThreadLogger = Logger.getLogger(getClass().getName() + ":" + threadGroup.getName() + ":Threads");
		myTraceLogger = Logger.getLogger(getClass().getName() + ":" + threadGroup.getName() + ":Trace");
		// Closing the frame starts the same asynchronous teardown as an OnDestroy command, but
		// nothing waits for it.
		getFrame().addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				destroy();
			}
		});
		// Translation and icon resources are set up before any panel or dialog is built.
		Translator.instance().setLocalTranslator(new RemoteTranslatorImpl(HiVisionRemoteTranslator.getPropertyFileList(), IndHiVisionConstants.IHV_OEM_RESOURCES.getStringArray()));
		Iconkit.createInstance(new PersistentResourceDataFactory());
		myLogger.info("New instance of " + getClass().getName() + " created for ThreadGroup " + threadGroup.getName());
	}
	
	/**
	 * Get the kernel IP address and create a new IndHiVisionPanel
	 */
	private void initIndHiVisionPanel() {
		// Runs on initIhvPanelThread and does nothing without a kernel host. The start thread
		// waiting on initIhvPanelWaiter is woken by initComplete, initFailed or
		// interruptIndHiVisionPanel, not by this method.
		myTraceLogger.fine("Entering initIndHiVisionPanel()");
		try {
			if (kernelHost != null) {
				IndHiVisionCommon ihvc = new IndHiVisionCommonAx();
				ihvc.init(getFrame(), kernelHost.getHostName());
			}
		}
		catch (Throwable th) {
			String message = getExceptionString(th);
			myLogger.warning(message);
			errorMessageDialog(message);
		}
		myTraceLogger.finer("Leaving initIndHiVisionPanel()");
	}
	
	/**
	 * Whole AX specific IHV configuration
	 */
	private class IndHiVisionCommonAx extends IndHiVisionCommon {
		private UserCredentials unknownCredentials;
		
		/**
		 * Builds the panel after a successful connect. Credentials typed into the dialog become
		 * authorized only here, so after a failed connect the dialog asks again.
		 */
		protected void initComplete() {
			try {
				myTraceLogger.fine("Entering IndHiVisionCommonAx.initComplete()");
				IndHiVisionGuiActions.instance().connectItem.setEnabled(false);
				if (unknownCredentials != null) {
					authorizedCredentials = unknownCredentials;
				}
				myLogger.fine("Creating new IndHiVisionPanel");
				// restartGui is routed to a new thread, so the caller returns at once instead of
				// waiting in interruptIndHiVisionPanel.
				ihvPanel = new IndHiVisionPanel(this) {
					public void restartGui() {
						startRestartNewIndHiVisionPanelThread();
					}
				};
				ihvPanel.setNoDbWarning(ArgumentHelper.find(args, "-nodbwarning"));
				ihvPanel.setAppletMode();
				// Run-only unless edit mode is enabled by the current toggle or by -allowEditMode
				// in the startup args.
				if (!allowEditMode && !ArgumentHelper.find(args, ARG__ALLOW_EDIT_MODE)) {
					ihvPanel.setRunOnlyMode();
				}
				try {
					// init runs on the event dispatch thread; an interrupt there is swallowed and
					// the build goes on.
					Threadtools.invokeAndWaitOrRun(new Runnable() {
						public void run() {
							try {
								ihvPanel.init();
							}
							catch (InterruptedException ex) {
							}
						}
					});
				}
				catch (InvocationTargetException ex) {
					// Rethrows the real cause so the catch below logs and reports it instead of
					// the wrapper.
					throw ex.getCause();
				}
				try {
					Threadtools.invokeAndWaitOrRun(new Runnable() {
						public void run() {
							// Replaces the splash label with the panel, plus its menu bar when
							// enabled.
							removeContents();
							if (enableMenuBar || ArgumentHelper.find(args, ARG__ENABLE_MENU_BAR)) {
								setJMenuBar(ihvPanel.getMenuBar());
							}
							setJComponent(ihvPanel);
							invalidateFrame();
						}
					});
				}
				catch (InvocationTargetException ex) {
					throw ex.getCause();
				}
			}
			catch (Throwable th) {
				String message = getExceptionString(th);
				if (th instanceof InterruptedException) {
					myThreadLogger.fine("Creating new IndHiVisionPanel was interrupted");
				}
				else {
					myLogger.warning(message);
				}
				// If the panel was never created, the IndHiVisionCommonAx itself is released;
				// otherwise the panel is.
				if (ihvPanel == null) { // this IndHiVisionCommonAx
					release(ReleaseContext.NORMAL);
				}
				if (ihvPanel != null) {
					ihvPanel.release(ReleaseContext.NORMAL);
				}
				// Clearing kernelHost makes start wait for a new host instead of retrying the same
				// one at once.
				ihvPanel = null;
				kernelHost = null;
				if (!(th instanceof InterruptedException)) {
					errorMessageDialog(message);
				}
			}
			finally {
				myThreadLogger.fine("Notifying initIhvPanelWaiter");
				// Wakes the start thread waiting in startInitIndHiVisionPanelThreadAndWait whether
				// or not the build worked.
				initIhvPanelWaiter.notifyAllWaiters();
				myTraceLogger.finer("Leaving IndHiVisionCommonAx.initComplete()");
			}
		}
		
		/**
		 * Reports a failed connect. An IllegalThreadStateException skips the release; interrupts
		 * are logged quietly with no dialog, other errors show a generic translated message rather
		 * than the exception text.
		 */
		protected void initFailed(Throwable th) {
			try {
				myTraceLogger.fine("Entering IndHiVisionCommonAx.initFailed()");
				String message = getExceptionString(th);
				if (!(th instanceof IllegalThreadStateException)) {
					release(ReleaseContext.NORMAL);
				}
				if (th instanceof InterruptedException) {
					myThreadLogger.info("IndHiVisionCommon init was interrupted");
				}
				else {
					myLogger.warning(message);
				}
				if (!(th instanceof InterruptedException)) {
					errorMessageDialog(Translator.instance().getTranslation("GUICONNECT_ERROR_MSG"));
				}
			}
			finally {
				// As in initComplete, state is reset and the start thread woken in every case.
				ihvPanel = null;
				kernelHost = null;
				myThreadLogger.fine("Notifying initIhvPanelWaiter");
				initIhvPanelWaiter.notifyAllWaiters();
				myTraceLogger.finer("Leaving IndHiVisionCommonAx.initFailed()");
			}
		}
		
		/**
		 * Opens the credentials dialog until a build has completed; the entered value is kept in
		 * unknownCredentials for initComplete to promote.
		 */
		protected UserCredentials getUserCredentials() {
			if (authorizedCredentials == null) {
				return unknownCredentials = DialogUserCredentials.openDialog(IndHiVisionAxControl.this.getFrame(), new IhvDialogContext().merge(releaseSupport), null);
			}
			else {
				return authorizedCredentials;
			}
		}
	}
	
	/**
	 * Creates a panel to hold an Image in the background
	 */
	private void initSplashScreenPanel() {
		// Shown at the start of every loop pass. The image path is built from the OEM property
		// OEM_IHV_PRODUCT_PACKAGE_RELPATH; if loading fails, the warning is logged and the
		// bordered label shows no icon.
		myTraceLogger.fine("Entering initSplashScreenPanel()");
		JLabel l = new JLabel();
		l.setHorizontalAlignment(JLabel.CENTER);
		l.setVerticalAlignment(JLabel.CENTER);
		l.setOpaque(true);
		l.setBorder(BorderFactory.createLineBorder(Color.black));
		try {
			Image img = DataLoader.loadImage(getClass().getResourceAsStream("/" + IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_PACKAGE_RELPATH") + "/data/icons/splash/splash.png"));
			l.setIcon(new ImageIcon(img));
		}
		catch (Throwable th) {
			myLogger.warning(getExceptionString(th));
		}
		removeContents();
		setJComponent(l);
		invalidateFrame();
		myTraceLogger.finer("Leaving initSplashScreenPanel()");
	}
	
	/**
	 * Starts initIndHiVisionPanel in a different thread
	 * @throws InterruptedException
	 */
	private void startInitIndHiVisionPanelThreadAndWait() throws InterruptedException {
		myTraceLogger.fine("Entering startInitIndHiVisionPanelThreadAndWait()");
		// The build runs in its own thread of the same group so interruptIndHiVisionPanel can
		// interrupt it apart from start.
		initIhvPanelThread = new Thread(threadGroup, new Runnable() {
			public void run() {
				try {
					initIndHiVisionPanel();
				}
				finally {
					// Cleared on exit so a later interrupt does not reach a finished thread.
					initIhvPanelThread = null;
				}
			}
		});
		initIhvPanelThread.start();
		myThreadLogger.fine("Waiting for initIhvPanelWaiter");
		// Blocks until initComplete, initFailed or interruptIndHiVisionPanel notifies the waiter.
		initIhvPanelWaiter.waitForNotify();
		myThreadLogger.fine("initIhvPanelWaiter was notified");
		myTraceLogger.finer("Leaving startInitIndHiVisionPanelThreadAndWait()");
	}
	
	public void start(Object registryHelperSuperSingleton) {
		// Runs on the calling thread and returns only after a pass ends with createNewPanel false;
		// the registry object is installed first.
		myTraceLogger.fine("Entering start()");
		try {
			startThread = Thread.currentThread();
			RegistryHelper.setInstance(registryHelperSuperSingleton);
			createNewPanel = true;
			// Each pass: splash, wait for a host if none, build, run, release, then notify
			// panelStopWaiter.
			while (createNewPanel) {
				myLogger.fine("Showing splash image");
				initSplashScreenPanel();
				try {
					if (kernelHost == null) {
						myThreadLogger.fine("Waiting for kernelHostWaiter");
						kernelHostWaiter.waitForNotify();
						myThreadLogger.fine("kernelHostWaiter was notified");
						// continue still passes through the finally, so panelStopWaiter is
						// notified and the loop condition decides whether to go on.
						if (kernelHost == null || !createNewPanel) {
							continue;
						}
					}
					myLogger.fine("Starting thread to create new IndHiVisionPanel");
					startInitIndHiVisionPanelThreadAndWait();
					// ihvPanel is null when the build failed or was dropped by an interrupt while
					// start was waiting.
					if (ihvPanel != null && createNewPanel) {
						String up = "Panel up and running, waiting for kernel shutdown or interrupt";
						if (myThreadLogger.isLoggable(Level.FINE)) {
							myThreadLogger.fine(up);
						}
						else {
							myLogger.fine(up);
						}
						try {
							if (myLogger.isLoggable(Level.FINEST)) {
								myLogger.finest("Running panel");
							}
							// Blocks while the panel runs; the catches below treat communication
							// failure, interrupt and invalid session as normal ends and log only
							// other errors as warnings.
							ihvPanel.run();
						}
						catch (COMM_FAILURE ex) {
							// Kernel shutdown, not logged
						}
						catch (InterruptedException ex) {
							myThreadLogger.fine("Running panel was interrupted");
						}
						catch (InvalidSessionException ex) {
							// Session timed out, not logged
						}
						catch (Throwable th) {
							myLogger.warning(getExceptionString(th));
						}
						// The panel is released after every run, so the next pass builds a fresh
						// one.
						ihvPanel.release(ReleaseContext.NORMAL);
					}
				}
				catch (InterruptedException ex) {
					myThreadLogger.fine("Start thread was interrupted");
					if (ihvPanel != null) {
						ihvPanel.release(ReleaseContext.NORMAL);
					}
				}
				catch (Throwable th) {
					String message = getExceptionString(th);
					myLogger.warning(message);
					if (ihvPanel != null) {
						ihvPanel.release(ReleaseContext.NORMAL);
					}
					// Unlike an interrupt, an unexpected error clears the host, so the next pass
					// waits for a new one.
					kernelHost = null;
					errorMessageDialog(message);
				}
				finally {
					myThreadLogger.fine("Notifying panelStopWaiter");
					// Lets interruptIndHiVisionPanel know this pass has ended.
					panelStopWaiter.notifyAllWaiters();
				}
			}
		}
		catch (Throwable th) {
			myLogger.warning(getExceptionString(th));
		}
		finally {
			startThread = null;
			myLogger.fine("Not creating a new panel, notifying startEndWaiter");
			// destroy waits up to 10 s for this signal before tearing down the ORB.
			startEndWaiter.notifyAllWaiters();
		}
		myTraceLogger.finer("Leaving start()");
	}
	
	/**
	 * Interrupts the panel
	 * @throws InterruptedException
	 */
	public synchronized void interruptIndHiVisionPanel() throws InterruptedException {
		// Acts on where start is blocked: waiting for a host, waiting for a build, or running the
		// panel. Being synchronized, concurrent restarts and host changes are handled one at a
		// time.
		myTraceLogger.fine("Entering interruptIndHiVisionPanel()");
		// start is waiting for a host: wake it so it rechecks kernelHost and createNewPanel.
		if (kernelHostWaiter.isWaiting()) {
			myThreadLogger.fine("Notifying kernelHostWaiter");
			kernelHostWaiter.notifyAllWaiters();
			return;
		}
		else {
			// A build is in progress: interrupt the build thread and, if start is waiting on it,
			// drop the panel reference and wake start so it runs no panel.
			if (initIhvPanelThread != null) {
				myThreadLogger.fine("Interrupting initIhvPanelThread");
				initIhvPanelThread.interrupt();
			}
			if (initIhvPanelWaiter.isWaiting()) {
				ihvPanel = null;
				myThreadLogger.fine("Notifying initIhvPanelWaiter");
				initIhvPanelWaiter.notifyAllWaiters();
				return;
			}
			else {
				// The panel is running: interrupt start so its run ends, then wait up to 10 * 1000
				// = 10000 ms for the pass to end.
				if (startThread != null) {
					myThreadLogger.fine("Interrupting startThread");
					startThread.interrupt();
				}
				else {
					myLogger.info("startThread is null");
				}
				myThreadLogger.fine("startThread was interrupted, waiting for panelStopWaiter");
				// On time-out this method just logs and returns.
				if (panelStopWaiter.waitForNotify(10 * 1000)) {
					myThreadLogger.fine("panelStopWaiter was notified");
				}
				else {
					myLogger.info("panelStopWaiter timed out, could not stop panel via startThread interrupt -> giving up");
				}
			}
		}
		myTraceLogger.finer("Leaving interruptIndHiVisionPanel()");
	}
	
	private void startRestartNewIndHiVisionPanelThread() {
		// Runs on a new thread so the caller returns before the up to 10 s wait in
		// interruptIndHiVisionPanel.
		new Thread(threadGroup, "IndHiVisionAxControl.restartNewIndHiVisionPanel") {
			public void run() {
				try {
					restartNewIndHiVisionPanel();
				}
				catch (InterruptedException ex) {
				}
			}
		}.start();
	}
	
	private void restartNewIndHiVisionPanel() throws InterruptedException {
		// Setting the flag first makes start loop again instead of leaving after the interrupt.
		createNewPanel = true;
		interruptIndHiVisionPanel();
	}
	
	/**
	 * Stops the whole IndHiVisionPanel
	 * @throws InterruptedException
	 */
	private void stopIndHiVisionPanel() throws InterruptedException {
		// Clearing the flag first makes start leave its loop after the interrupt.
		createNewPanel = false;
		interruptIndHiVisionPanel();
	}
	
	/**
	 * Destroy this IndHiVisionPanel
	 */
	private void destroy() {
		// Runs at most once; teardown happens on a separate thread. Order: release, stop the loop,
		// wait up to 10 s for start to end, then destroy the ORB, drop the SOCKS proxy and destroy
		// the application.
		myTraceLogger.fine("Entering destroy()");
		if (destroyed) {
			myLogger.info("This instance is already destroyed, now just returning");
			return;
		}
		else {
			destroyed = true;
			new Thread(threadGroup, "IndHiVisionAxControl.destroy.panelStopAndApplDestroy") {
				public void run() {
					try {
						releaseSupport.release(ReleaseContext.NORMAL);
						stopIndHiVisionPanel();
						if (startEndWaiter.waitForNotify(10 * 1000)) {
							myThreadLogger.fine("startEndWaiter was notified");
						}
						else {
							myLogger.info("startEndWaiter timed out");
						}
						CosNamingHelper.destroyORB();
						ThreadgroupSocksProxyManager.removeSocksProxy();
						if (lwAppStarter != null) {
							// The starter is held as a plain Object, so destroyApplication is
							// looked up by reflection.
							Method destroyApplication = lwAppStarter.getClass().getMethod("destroyApplication", new Class[] {});
							myLogger.fine("destroying Application");
							destroyApplication.invoke(lwAppStarter, new Object[] {});
							myLogger.fine("destroyApplication successfully performed");
						}
					}
					catch (InterruptedException ex) {
						// An interrupt during the stop skips the rest of the teardown.
						myLogger.warning("interrupted during stopIndHiVisionPanel, not proceeding with destroy");
					}
					catch (Throwable th) {
						myLogger.warning(getExceptionString(th));
					}
					finally {
						myThreadLogger.fine("Notifying killAppWaiter");
						// Wakes a processCmdLine call waiting on an OnDestroy command, even after
						// failures.
						killAppWaiter.notifyAllWaiters();
					}
				}
			}.start();
		}
		myTraceLogger.finer("Leaving destroy()");
	}
	
	/**
	 * Reads the new kernel host from the argument "-kernelHost" and restarts the panel
	 * @param args new command line
	 */
	private void onKernelHostChanged(final String[] args) {
		// Host lookup runs on its own thread; a missing or empty -kernelHost is ignored.
		new Thread(threadGroup, "IndHiVisionAxControl.onKernelHostChanged.testingKernelControl") {
			public void run() {
				String newHost = ArgumentHelper.getStringArg(args, "-kernelHost");
				myLogger.fine("kernelHost:" + newHost);
				try {
					if (newHost != null && newHost.length() > 0) {
						// Locking the instance makes setting the host and restarting atomic with
						// respect to interruptIndHiVisionPanel, which holds the same lock.
						synchronized (IndHiVisionAxControl.this) {
							IndHiVisionCommon.setKernelHost(newHost);
							kernelHost = IndHiVisionCommon.getKernelAddress();
							myLogger.fine("InetAddress kernelHost: " + kernelHost.getHostAddress() + " Hostname: " + kernelHost.getHostName());
							restartNewIndHiVisionPanel();
						}
					}
				}
				catch (UnknownHostException ex) {
					myLogger.info("Unknown host: " + newHost);
					// An unresolvable host keeps the previous kernelHost and shows a translated
					// error with the host name.
					errorMessageDialog(Translator.instance().getTranslation("${UNKNOWNHOST_ERROR}: ") + newHost);
				}
				catch (Throwable th) {
					String message = getExceptionString(th);
					myLogger.warning(message);
					errorMessageDialog(message);
				}
			}
		}.start();
	}
	
	public void processCmdLine(String[] args) {
		// Keywords are checked in order and only the first one found is handled; the arguments
		// then go to the superclass unless a wait for OnDestroy is interrupted.
		myTraceLogger.fine("Entering processCmdLine(String[] args)");
		if (myLogger.isLoggable(Level.FINER)) {
			StringBuffer arguments = new StringBuffer("processCmdLine(String[] args):");
			for (int i = 0; i < args.length; i += 1) {
				arguments.append('\n').append(args[i]);
			}
			myLogger.finer(arguments.toString());
		}
		if (destroyed) {
			myLogger.info("This instance is already destroyed, now just returning");
			return;
		}
		else {
			if (ArgumentHelper.find(args, "OnKernelHostChanged")) {
				onKernelHostChanged(args);
			}
			else if (ArgumentHelper.find(args, "OnDestroy")) {
				// OnDestroy blocks the caller until the teardown thread signals killAppWaiter.
				destroy();
				myThreadLogger.fine("Waiting for killAppWaiter");
				try {
					killAppWaiter.waitForNotify();
					myThreadLogger.fine("killAppWaiter was notified");
				}
				catch (InterruptedException ex) {
					return;
				}
			}
			else if (ArgumentHelper.find(args, "OnRestartGui")) {
				startRestartNewIndHiVisionPanelThread();
			}
			else if (ArgumentHelper.find(args, "OnAllowEditModeChanged")) {
				// Restarts only on a change; for example a repeated true while allowEditMode is
				// already true does nothing.
				boolean allowEditModeChanged = ArgumentHelper.getBoolArg(args, ARG__ALLOW_EDIT_MODE);
				if (allowEditModeChanged != allowEditMode) {
					allowEditMode = allowEditModeChanged;
					startRestartNewIndHiVisionPanelThread();
				}
			}
			else if (ArgumentHelper.find(args, "OnEnableMenuBarChanged")) {
				boolean enableMenuBarChanged = ArgumentHelper.getBoolArg(args, ARG__ENABLE_MENU_BAR);
				if (enableMenuBarChanged != enableMenuBar) {
					enableMenuBar = enableMenuBarChanged;
					startRestartNewIndHiVisionPanelThread();
				}
			}
			super.processCmdLine(args);
		}
		myTraceLogger.finer("Leaving processCmdLine()");
	}
	
	/**
	 * Runs r directly on the event dispatch thread, otherwise queues it there.
	 * @param r the task to run
	 */
	private void invokeLater(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		}
		else {
			SwingUtilities.invokeLater(r);
		}
	}
	
	private void errorMessageDialog(final String message) {
		// The dialog is shown on the event dispatch thread, so worker threads can call this
		// method.
		invokeLater(new Runnable() {
			public void run() {
				IHVOptionPane.showMessageDialog(getFrame(), message, Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
		});
	}
	
	public void notifyAddedToParent(Releaser parent) {
		// Ties this control's releasables to the parent's release.
		parent.addReleasable(releaseSupport);
	}
	
	public void notifyRemovedFromParent(Releaser parent) {
		parent.removeReleasable(releaseSupport);
	}
	
	// static stuff for loading with a lwAppStarter
	
	public static IndHiVisionAxControl createInstance(String[] args, Object lwAppStarter) {
		// Called by method name through LWAppStarter from createApplication; when the JMX remote
		// port property is set it waits 15 s, and an interrupt just ends the wait.
		LOGGER.finest("createInstance(String[] args, Object lwAppStarter)");
		LookAndFeelHelper.setLookAndFeel();
		IndHiVisionAxControl theGui = new IndHiVisionAxControl(args, lwAppStarter);
		try {
			if (System.getProperty("com.sun.management.jmxremote.port") != null) {
				Thread.sleep(15000);
			}
		}
		catch (InterruptedException ex) {
		}
		return theGui;
	}
	
	public static Object[] createApplication(String[] args) {
		LOGGER.finest("createApplication(String[] args)");
		try {
			// The starter is passed to createInstance as lwAppStarter, so destroy can later call
			// its destroyApplication; start receives the current registry instance, and the class
			// comes from OEM_IHV_AXCONTROL_CLASS.
			LWAppStarter starter = new LWAppStarter();
			LWAppMethod createParams = new LWAppMethod("createInstance", new Class[] { String[].class, Object.class }, new Object[] { args, starter });
			LWAppMethod startParams = new LWAppMethod("start", new Class[] { Object.class }, new Object[] { RegistryHelper.getInstance() });
			LWApplication app = starter.createApplication(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_AXCONTROL_CLASS"), createParams, startParams,
					new LWAppStarter.StarterListener() {
						public void startFailed(LWAppStarter.StarterEvent se) {
							LOGGER.severe(getExceptionString(se.throwable));
						}
					});
			// Returns class, instance and starter, or an empty array when interrupted.
			return new Object[] { app.mainClass, app.mainClassInstance, starter };
		}
		catch (InterruptedException ex) {
			return new Object[] {};
		}
	}
	
	/**
	 * Starts three test applications when called with -createTestInstance
	 */
	public static void main(String[] args) {
		// -log copies stdout and stderr into HiVisionAxControl.log under ../log/services through a
		// string replacer; if the folder is not found or the file cannot be opened, output is left
		// unchanged.
		if(ArgumentHelper.find(args, "-log")) {
	        File pathInfo = FileSystemHelper.findFile("../log/services");
	        if(pathInfo!=null) {
	            try {
					FileOutputStream fileout = new FileOutputStream(pathInfo.getAbsolutePath() + "/HiVisionAxControl.log");
					StringReplacer sr = (StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get();
					System.setErr(new PrintStream(new Y_OutputStream(System.err, fileout, sr)));
					System.setOut(new PrintStream(new Y_OutputStream(System.out, fileout, sr)));
				}
				catch (FileNotFoundException ex) {
				}
	        }
		}
		LookAndFeelHelper.setLookAndFeel();
		LogMBeanHelper.registerLogBean();
		LOGGER.finest("Function main called");
		// A throwaway IndHiVisionCommon and panel are created once per process before any
		// instance.
		if (dummyPanel == null) {
			new IndHiVisionCommon() {
				@Override
				protected void initComplete() {}
				
				@Override
				protected void initFailed(Throwable th) {}
				
				@Override
				protected UserCredentials getUserCredentials() {
					return null;
				}
			};
			dummyPanel = new IndHiVisionPanel(true);
		}
		if (ArgumentHelper.find(args, "-createTestInstance")) {
			// Test mode creates three applications 10 s apart, then sleeps 1000 s to keep main
			// alive.
			for (int i = 0; i < 3; i += 1) {
				createApplication(args);
				try {
					Thread.sleep(10*1000);
				}
				catch (InterruptedException ex) {
				}
			}
			try {
				Thread.sleep(1000 * 1000);
			}
			catch (InterruptedException ex) {
			}
		}
	}
	
	public static void s_logLogger(String level, String msg) {
		// Forwards to the three-argument overload with this class's logger.
		s_logLogger(LOGGER, level, msg);
	}
	
}
