/*
 * Hosts the IndHiVision GUI panel in a Swing applet, which main() can also run inside a frame.
 * start() builds the kernel host from the code base host plus an optional project-data-port
 * parameter, then hands control to an IndHiVisionCommon whose callbacks either build the panel
 * (initComplete, then initPanel) or show an error. initPanel initializes and installs the panel
 * and its menu bar, then runs the panel on its own thread, which calls stop() and then start()
 * when the run ends. stop() interrupts and joins that thread, releases everything held by
 * releaseSupport and empties the content pane. Errors are shown through errorMessage on an opaque
 * glass-pane label.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.jar.JarHelper;
import com.renvaza.common.utils.outputstreams.StringReplacer;
import com.renvaza.common.utils.outputstreams.StringReplacerOutputStream;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.model.PersistentResourceDataFactory;
import com.renvaza.ihivision.model.corba.project.InvalidSessionException;
import com.renvaza.ihivision.utils.IhvHelpProvider;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

import org.omg.CORBA.COMM_FAILURE;

public class IndHiVisionApplet extends JApplet implements ActionListener, ReleaserDelegator {

	private IndHiVisionPanel ihvPanel = null;
	private final JLabel errorLabel;
	/**
	 * Thread running ihvPanel.run(); null while no GUI runs, and reset to null by stop().
	 */
	private Thread guiRunThread;
	/**
	 * Holds the panel, added last in initPanel, and is released in stop(); notifyAddedToParent
	 * links it into a parent releaser.
	 */
	private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

	static {
		// always set the look and feel
		LookAndFeelHelper.setLookAndFeel();
	}

	/**
	 * Redirects System.err and System.out through the IHV string replacer.
	 */
	protected static void postInitConstants() {
		// Each call wraps the streams that are current at that moment, so calling it twice chains
		// two replacers.
		StringReplacer sr = (StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get();
		System.setErr(new PrintStream(new StringReplacerOutputStream(
				System.err, sr)));
		System.setOut(new PrintStream(new StringReplacerOutputStream(
				System.out, sr)));
	}

	public IndHiVisionApplet() {
		RemoteTranslatorImpl.minimizeBundleSearch(true);
		Translator.instance().setLocalTranslator(
				new RemoteTranslatorImpl(HiVisionRemoteTranslator
						.getPropertyFileList(), IndHiVisionConstants.IHV_OEM_RESOURCES
						.getStringArray()));

		Iconkit.createInstance(new PersistentResourceDataFactory());

		getContentPane().setLayout(new java.awt.BorderLayout());
		// The label is the glass pane and is opaque, so when errorMessage shows it, it covers the
		// whole panel.
		setGlassPane(errorLabel = new JLabel());
		errorLabel.setFont(new Font("SansSerif", Font.BOLD, 20));
		errorLabel.setHorizontalAlignment(JLabel.CENTER);
		errorLabel.setVerticalAlignment(JLabel.CENTER);
		errorLabel.setOpaque(true);
	}

	public void start() {
		// An applet parameter for a menu item becomes a system property only when no such property
		// is set yet.
		checkSystemPropertyMenuItem("exitItem");
		checkSystemPropertyMenuItem("hiConfigItem");
		checkSystemPropertyMenuItem("webIfItem");

		// start() also runs after stop() on every restart, so any old content and error text are
		// cleared first.
		getContentPane().removeAll();
		errorMessage(null);
		System.err.println("Applet start");
		System.out.println("Host: " + getCodeBase().getHost());

		try {
			String kernelHost = getCodeBase().getHost();
			String pdPort = null;
			try {
				pdPort = getParameter("project-data-port");
			} catch (NullPointerException e) {
				// no applet stub is set, as in main()
			}
			if (pdPort != null && !pdPort.isEmpty())
				kernelHost += ":" + Integer.valueOf(pdPort);
			IndHiVisionCommon.setKernelHost(kernelHost);
			IndHiVisionCommon ihvCommon = new IndHiVisionCommon() {
				protected void initComplete() {
					try {
						IndHiVisionGuiActions.instance().addActionListener(
								IndHiVisionApplet.this);
						IndHiVisionApplet.this.initPanel(this);
					} catch (Throwable th) {
						// An InterruptedException means stop() interrupted the setup, so it is
						// neither printed nor shown.
						if (!(th instanceof InterruptedException))
							th.printStackTrace();
						// This release runs only when initPanel failed before a panel existed.
						if (IndHiVisionApplet.this.ihvPanel == null)
							release(ReleaseContext.NORMAL);
						IndHiVisionApplet.this.stop();
						if (!(th instanceof InterruptedException))
							IndHiVisionApplet.this.errorMessage(JarHelper.getExceptionString(th));
					}
				}

				protected void initFailed(Throwable th) {
					if (!(th instanceof InterruptedException))
						th.printStackTrace();
					// An IllegalThreadStateException skips the release; any other failure releases
					// it.
					if (!(th instanceof IllegalThreadStateException))
						release(ReleaseContext.NORMAL);
					if (!(th instanceof InterruptedException))
						IndHiVisionApplet.this.errorMessage(Translator.instance().getTranslation(
								"GUICONNECT_ERROR_MSG")
								+ "\n"
								+ JarHelper.getExceptionString(th));
				}

				protected UserCredentials getUserCredentials() {
					String user = null;
					String pw = null;
					try {
						user = IndHiVisionApplet.this.getParameter("user");
						pw = IndHiVisionApplet.this.getParameter("password");
					} catch (NullPointerException e) {
						// no applet stub is set, as in main()
					}
					// These values are only logged, with the password masked; the credentials
					// returned come from the dialog.
					System.out.println("user=" + user + ", password=" + (pw == null ? null : "****"));
					return DialogUserCredentials.openDialog(
							IndHiVisionApplet.this,
							new IhvDialogContext().merge(IndHiVisionApplet.this.releaseSupport), null);
				}

				protected boolean guiAllowsCertAcceptPermantly() {
					return false;
				}
			};
			// The outcome arrives later through initComplete or initFailed.
			ihvCommon.init(this, getCodeBase().getHost());
		} catch (Throwable th) {
			th.printStackTrace();
			errorMessage(JarHelper.getExceptionString(th));
		}

	}

	public void stop() {
		System.err.println("Applet stop");
		// remove myself as listener for the gui actions
		try {
			IndHiVisionGuiActions.instance().removeActionListener(this);
		} catch (Exception e) {
			System.err.println(e);
		}
		// When stop() is called from the run thread itself, on the restart path, joining would
		// wait on itself forever, so it is skipped.
		if (guiRunThread != null
				&& Thread.currentThread() != guiRunThread) {
			guiRunThread.interrupt();
			try {
				guiRunThread.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			// Release comes first, then the fields are cleared, so a following start() begins with
			// no panel, thread or menu bar.
			Threadtools.invokeAndWaitOrRun(new Runnable() {
				public void run() {
					releaseSupport.release(ReleaseContext.NORMAL);
					getContentPane().removeAll();
					ihvPanel = null;
					guiRunThread = null;
					setJMenuBar(null);
					validate();
					repaint();
				}
			});
		} catch (InterruptedException e) {
		} catch (InvocationTargetException ex) {
			ex.getCause().printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
		if (e.getSource() == actions.exitItem) {
			try {
				// If exit is refused, for example by a SecurityException under a security manager,
				// the error is shown and the GUI stops.
				System.exit(0);
			} catch (Throwable th) {
				errorMessage(JarHelper.getExceptionString(th));
				stop();
			}
		}
	}

	private void initPanel(IndHiVisionCommon ihvc)
			throws Throwable {
		String pw;
		try {
			pw = getParameter("password");
		} catch (NullPointerException e) {
			pw = null;
		}
		// An empty password parameter counts as no password.
		if (pw != null && pw.length() == 0)
			pw = null;
		// A restart requested by the panel tears down and rebuilds the whole applet.
		ihvPanel = new IndHiVisionPanel(ihvc, pw) {
			public void restartGui() {
				IndHiVisionApplet.this.stop();
				IndHiVisionApplet.this.start();
			}
		};
		// Registering the panel here is what lets stop() release it.
		releaseSupport.addLastReleasable(ihvPanel);
		ihvPanel.setAppletMode();
		try {
			Threadtools.invokeAndWaitOrRun(new Runnable() {
				public void run() {
					try {
						// If init is interrupted, the exception is swallowed and the panel is
						// still installed below.
						ihvPanel.init();
					} catch (InterruptedException e) {
						// do nothing
					}
				}
			});
		} catch (InvocationTargetException ex) {
			// The cause is rethrown so initComplete's handler sees the original exception.
			throw ex.getCause();
		}
		try {
			Threadtools.invokeAndWaitOrRun(new Runnable() {
				public void run() {
					// frame setup
					getContentPane().setLayout(new BorderLayout());
					getContentPane().add("Center", ihvPanel);

					getRootPane().setBorder(
							BorderFactory.createCompoundBorder(
									new BevelBorder(BevelBorder.LOWERED),
									new BevelBorder(BevelBorder.RAISED)));
					setJMenuBar(ihvPanel.getMenuBar());

					validate();
				}
			});
		} catch (InvocationTargetException ex) {
			throw ex.getCause();
		}
		// An InterruptedException, or a COMM_FAILURE while the interrupt flag is set, means stop()
		// is running, so the thread returns without restarting; every other ending restarts the
		// GUI.
		guiRunThread = new Thread("IHVApplet run") {
			public void run() {
				try {
					ihvPanel.run();
				} catch (InterruptedException ex) {
					return;
				} catch (COMM_FAILURE ex) {
					if (Thread.interrupted())
						return;
				} catch (InvalidSessionException e) {
					// ignore, the gui is restarted below
				} catch (Throwable th) {
					th.printStackTrace();
				}
				IndHiVisionApplet.this.stop();
				IndHiVisionApplet.this.start();
			}
		};
		guiRunThread.start();
		// Only probes and logs whether the English help set can be found; the result is not kept.
		initHelpSetTest();
	}

	private void errorMessage(String message) {
		getGlassPane().setVisible(message != null);
		if (message == null)
			return;
		// For example, "a\nb" becomes "<html>a<br>b</html>"; text that already starts with
		// "<html>" is used as is.
		if (!message.startsWith("<html>")) {
			int idx = 0;
			while ((idx = message.indexOf('\n')) >= 0)
				message = message.substring(0, idx) + "<br>"
						+ message.substring(idx + 1);
			message = "<html>" + message + "</html>";
		}
		errorLabel.setText(message);
	}

	private void checkSystemPropertyMenuItem(String action) {
		String prop = System.getProperty("ihv.gui.menuitem." + action);
		String param = null;
		try {
			param = getParameter(action);
		} catch (NullPointerException e) {
			// ignore, return null
		}
		if (prop == null && param != null)
			System.setProperty("ihv.gui.menuitem." + action, param);
	}

	private void initHelpSetTest() {
		try {
			long start = System.currentTimeMillis();
			long tryMillis = 500;
			ClassLoader classLoader = getClass().getClassLoader();
			String indexFilename = "en/"
					+ IhvHelpProvider.instance().getIndexFile();
			// Tries at least once and retries on null or exception until about 500 ms have passed
			// since start.
			do {
				try {
					if (HelpSet.findHelpSet(classLoader, indexFilename) != null)
						break;
					System.out.println(indexFilename + " is null");
				} catch (Exception e) {
					System.err.println(e + ": " + indexFilename);
				}
			} while ((System.currentTimeMillis() - start) < tryMillis);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Linking releaseSupport lets a parent's release also release the panel.
	 */
	public void notifyAddedToParent(Releaser parent) {
		parent.addReleasable(releaseSupport);
	}

	public void notifyRemovedFromParent(Releaser parent) {
		parent.removeReleasable(releaseSupport);
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 800);
		// With no applet stub, getParameter throws NullPointerException, which the callers catch,
		// and the code base is fixed to a local address.
		IndHiVisionApplet applet = new IndHiVisionApplet() {
			public URL getCodeBase() {
				try {
					return new URL("http://127.0.0.1:11127");
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
					return null;
				}
			}
		};
		frame.getContentPane().add(applet);
		// start() runs before the frame is visible; the panel is installed asynchronously once
		// init completes.
		applet.start();
		frame.setVisible(true);
	}

}
