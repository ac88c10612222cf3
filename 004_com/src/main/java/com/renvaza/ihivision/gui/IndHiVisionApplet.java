package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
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
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.omg.CORBA.COMM_FAILURE;

/**
 * Hauptklasse der Industrial HiVision Applet-Anwendung Hier wird festgelegt,
 * welche Elemente in dieser Applikation verwendet werden
 */
public class IndHiVisionApplet extends JApplet implements ReleaserDelegator,
		ActionListener {
	/**
	 * Runs the applet in a 1000x800 frame without a browser. getCodeBase is overridden because
	 * start() reads the kernel host from it, and only the host part of this address is used.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 800);
		IndHiVisionApplet applet = new IndHiVisionApplet() {
			public URL getCodeBase() {
				try {
					return new URL("http://127.0.0.1:11127");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		frame.getContentPane().add(applet);
		// Only start() is called here, not init(). So the constructor and start() must be enough
		// to build the whole GUI.
		applet.start();
		frame.setVisible(true);
	}

	/**
	 * Das Hauptpanel
	 */
	private IndHiVisionPanel ihvPanel = null;

	private final JLabel errorLabel;

	/**
	 * Thread in dem der Run-Zyklus von ihvPenel durchlaufen wird
	 */
	private Thread guiRunThread;

	/**
	 * Implementierter Delegator-Support
	 */
	private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

	static {
		// Runs once when the class loads, so the look and feel is set before any component of this
		// class is created.
		LookAndFeelHelper.setLookAndFeel();
	}

	/**
	 * Wraps System.err and System.out so that everything printed afterwards passes through the
	 * replacer. It reads IHV_STRING_REPLACER, so that constant must be set first. Each call adds
	 * another wrapping layer.
	 */
	protected static void postInitConstants() {
		final StringReplacer replacer = (StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER
				.get();
		System.setErr(new PrintStream(new StringReplacerOutputStream(
				System.err, replacer)));
		System.setOut(new PrintStream(new StringReplacerOutputStream(System.out,
				replacer)));
	}

	/**
	 * Translator and Iconkit are set up here, before start() builds anything that needs
	 * translations or icons.
	 */
	public IndHiVisionApplet() {
		RemoteTranslatorImpl.minimizeBundleSearch(true);
		Translator.instance().setLocalTranslator(
				new RemoteTranslatorImpl(HiVisionRemoteTranslator
						.getPropertyFileList(),
						IndHiVisionConstants.IHV_OEM_RESOURCES
								.getStringArray()));

		Iconkit.createInstance(new PersistentResourceDataFactory());

		this.getContentPane().setLayout(new BorderLayout());

		errorLabel = new JLabel();
		// The error label is the glass pane, so showing a message covers the whole applet.
		setGlassPane(errorLabel);
		errorLabel.setFont(new Font("SansSerif", Font.BOLD, 20));
		errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		errorLabel.setVerticalAlignment(SwingConstants.CENTER);
		// Opaque, so the GUI underneath is hidden while a message is shown.
		errorLabel.setOpaque(true);
	}

	/**
	 * Applet starten: Login, und Hauptcomponenten zusammenbauen
	 * aber noch nicht starten!
	 */
	public void start() {
		// System-property auslesen
		checkSystemPropertyMenuItem("exitItem");
		// The menu item flags are settled before the panel and its menus are built.
		checkSystemPropertyMenuItem("hiConfigItem");
		checkSystemPropertyMenuItem("webIfItem");

		// evtl. alte Instanz der GUI entfernen ==> alles von vorne
		this.getContentPane().removeAll();
		// Hides a message left over from an earlier failed start.
		errorMessage(null);
		System.err.println("Applet start");

		System.out.println("Host: " + getCodeBase().getHost());

		// Every failure here ends up as a message in the glass pane. start() itself does not
		// throw.
		try {
			IndHiVisionCommon.setKernelHost(getCodeBase().getHost());

			IndHiVisionCommon ihvCommon = new IndHiVisionCommon() {
				// Returning false means the applet never accepts a certificate permanently.
				protected boolean guiAllowsCertAcceptPermantly() {
					return false;
				}

				// On failure the applet is released here only if the panel was never created. Once
				// the panel exists, stop() releases it through releaseSupport. An
				// InterruptedException counts as a normal stop: no trace and no message.
				protected void initComplete() {
					try {
						IndHiVisionGuiActions.instance().addActionListener(
								IndHiVisionApplet.this);

						initPanel(this);
					} catch (Throwable t) {
						if (!(t instanceof InterruptedException)) {
							t.printStackTrace();
						}
						if (ihvPanel == null) {
							release(ReleaseContext.NORMAL);
						}
						IndHiVisionApplet.this.stop();
						if (!(t instanceof InterruptedException)) {
							errorMessage(JarHelper.getExceptionString(t));
						}
					}
				}

				protected void initFailed(final Throwable t) {
					if (!(t instanceof InterruptedException)) {
						t.printStackTrace();
					}
					// An IllegalThreadStateException skips the release but still shows the
					// message.
					if (!(t instanceof IllegalThreadStateException)) {
						release(ReleaseContext.NORMAL);
					}
					if (!(t instanceof InterruptedException)) {
						errorMessage(Translator
								.instance()
								.getTranslation("GUICONNECT_ERROR_MSG")
								+ "\n" + JarHelper.getExceptionString(t));
					}
				}

				/**
				 * Die Methode aus der Basisklasse wird ueberschrieben.
				 *
				 * @return UserCredentials
				 */
				protected UserCredentials getUserCredentials() {
					// The password value is never printed, only whether it is set. The credentials
					// returned are always those from the dialog.
					final String username = getParameter("user");    // $NON-NLS-1$
					final String password = getParameter("password");    // $NON-NLS-1$
					System.out.println("user=" + username + ", password="    //$NON-NLS-1$ //$NON-NLS-2$
							+ (password != null ? "***" : null));
					// The dialog context is merged with this applet's releaseSupport.
					return DialogUserCredentials.openDialog(
							IndHiVisionApplet.this,
							new IhvDialogContext()
									.merge(IndHiVisionApplet.this.releaseSupport),
							null);
				}
			};
			ihvCommon.init(this, getCodeBase().getHost());
		} catch (Throwable e) {
			e.printStackTrace();
			errorMessage(JarHelper.getExceptionString(e));
		}
	}

	/**
	 * Applet beenden.
	 * / {@inheritDoc}
	 */
	public void stop() {
		// May be called repeatedly and from guiRunThread itself, for example by restartGui or the
		// run thread's restart.
		System.err.println("Applet stop");

		// Listener der GUI-Actions entfernen
		try {
			IndHiVisionGuiActions.instance().removeActionListener(this);
		} catch (Exception exc) {
			System.err.println(exc);
		}

		// A thread joining itself would wait forever. So the interrupt and join happen only when
		// another thread calls stop().
		if (guiRunThread != null && Thread.currentThread() != guiRunThread) {
			guiRunThread.interrupt();
			try {
				/**
				 * auf Beendigung des run-Zyklus warten
				 */
				guiRunThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		try {
			// Runs after the run cycle has ended, so no other thread still uses the panel while it
			// is released.
			Threadtools.invokeAndWaitOrRun(new Runnable() {

				public void run() {
					/**
					 * Nun da der run-Zyklus beendet wurde alle Komponenten
					 * freigeben.
					 */
					releaseSupport.release(ReleaseContext.NORMAL);

					getContentPane().removeAll();

					/**
					 * Referenzen freigeben da diese Instanz von
					 * IHVApplet nun nicht mehr gueltig ist und fuer
					 * einen neuen Aufruf von start() eine neue
					 * Instanz von IndHiVisionPanel erzeugt werden
					 * muss.
					 */
					ihvPanel = null;
					// Once this is null, a second stop() skips the interrupt and join.
					guiRunThread = null;

					setJMenuBar(null);

					validate();
					repaint();
				}

			});
		} catch (InterruptedException ie) {
			// eigentlich ok
		} catch (InvocationTargetException e) {
			// client hat run geworfen
			e.getCause().printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Reagiert auf ActionEvents der Actions aus IHVActions siehe
	 * <code>IndHiVisionPanel.createActions(IndHiVisionGuiActions)</code>
	 *
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the exit item is handled. If System.exit throws, for example a SecurityException in
		// a browser, the message is shown and the applet stops instead.
		IndHiVisionGuiActions guiActions = IndHiVisionGuiActions
				.instance();
		if (e.getSource() == guiActions.exitItem) {
			try {
				System.exit(0);
			} catch (Throwable e1) {
				errorMessage(JarHelper.getExceptionString(e1));
				stop();
			}
		}
	}

	/**
	 * Hauptpanel (IndHiVisionPanel) erzeugen,
	 * initialisieren und zusammenbauen.
	 *
	 * @param ihvCommon IndHiVisionCommon
	 * @throws Throwable Exception
	 */
	private void initPanel(IndHiVisionCommon ihvCommon) throws Throwable {

		// restartGui is stop() followed by start(), which builds a new panel.
		ihvPanel = new IndHiVisionPanel(ihvCommon) {

			public void restartGui() {
				IndHiVisionApplet.this.stop();
				IndHiVisionApplet.this.start();
			}
		};

		// Dem Delegator-Support das Hauptpanel als zu verwaltendes
		// IReleasable hinzufuegen. Das Release wird zum Beenden des Appletts
		// dadurch indirekt das IndHiVisionPanel freigeben.
		releaseSupport.addLastReleasable(ihvPanel);

		/**
		 * Applet Mode auf IndHiVisionPanel anwenden
		 */
		ihvPanel.setAppletMode();

		// Komponenten initialisieren
		// Muss im Event Dispatch Thread ausgefuehrt werden!
		try {
			Threadtools.invokeAndWaitOrRun(new Runnable() {
				public void run() {
					try {
						ihvPanel.init();
					} catch (InterruptedException ie) {
						// egal
					}
				}
			});
		} catch (InvocationTargetException e) {
			// The original cause is rethrown so that initComplete reports the real error, not the
			// wrapper.
			throw e.getCause();
		}

		try {
			Threadtools.invokeAndWaitOrRun(new Runnable() {
				public void run() {
					// Fenster/Applet konfigurieren
					getContentPane().setLayout(new BorderLayout());
					getContentPane().add("Center", ihvPanel);    //$NON-NLS-1$
					getRootPane().setBorder(
							BorderFactory.createCompoundBorder(
									new BevelBorder(BevelBorder.LOWERED),
									new BevelBorder(BevelBorder.RAISED)));
					setJMenuBar(ihvPanel.getMenuBar());

					validate();
				}
			});
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}

		// den run-Zyklus in einem separaten Thread ausfuehren
		guiRunThread = new Thread("IHVApplet run") {
			// Being interrupted, or a COMM_FAILURE while interrupted, means stop() is in progress,
			// so the thread ends quietly. Any other end of run(), including an expired session,
			// restarts the GUI with stop() then start().
			public void run() {
				try {
					ihvPanel.run();
				} catch (InterruptedException e) {
					// Keine Exception, alles OK
					return;
				} catch (COMM_FAILURE e) {
					// check if thread has been interrupted. If yes this could
					// have caused the
					// COMM_FAILURE exception
					if (Thread.interrupted()) {
						return;
					}
				} catch (InvalidSessionException ise) {
					// session abgelaufen
				} catch (Throwable t) {
					t.printStackTrace();
				}
				IndHiVisionApplet.this.stop();
				IndHiVisionApplet.this.start();
			}
		};
		guiRunThread.start();

		initHelpSetTest();
	}

	/**
	 * Zeigt die Fehlermeldung an.
	 */
	private void errorMessage(String errMsg) {
		// null hides the overlay. Plain text becomes HTML with newlines as <br>, so "a\nb" becomes
		// "<html>a<br>b</html>". Text that already starts with "<html>" is used as it is.
		getGlassPane().setVisible(errMsg != null);
		if (errMsg == null) return;
		if (!errMsg.startsWith("<html>")) {
			int i = 0;
			// Each pass replaces the first remaining newline.
			while ((i = errMsg.indexOf('\n')) >= 0) {
				errMsg = errMsg.substring(0, i) + "<br>"
						+ errMsg.substring(i + 1);
			}
			errMsg = "<html>" + errMsg + "</html>";
		}
		errorLabel.setText(errMsg);
	}

	/**
	 * Prueft ob System-property fuer Menueintrag existiert
	 * falls nicht, wird der Wert der applet-param ausgelesen
	 * und in property eingesetzt
	 */
	private void checkSystemPropertyMenuItem(String param) {
		// A set system property always wins. The applet parameter only fills it in when it is
		// unset; for example "exitItem" sets "ihv.gui.menuitem.exitItem". getParameter throws a
		// NullPointerException when there is no applet stub, as in main().
		String paramOfSystemProperty = System.getProperty(
				"ihv.gui.menuitem." + param);    // $NON-NLS-1$
		String paramOfApplet = null;
		try {
			paramOfApplet = getParameter(param);
		} catch (NullPointerException npe) {
			// keines der Usual Suspect
		}
		if ((paramOfSystemProperty == null) && (paramOfApplet != null)) {
			System.setProperty("ihv.gui.menuitem." + param, paramOfApplet);    // $NON-NLS-1$
		}
	}

	/**
	 * Versucht innerhalb einer kurzen Suchzeit, das HelpSet zu laden.
	 */
	private void initHelpSetTest() {

		// Tries for up to 500 ms to find the English help set. The loop runs at least once. The
		// result is only logged and then discarded.
		try {
			java.net.URL hs;
			long startTime = System.currentTimeMillis();
			long suchZeit = 500;

			// Classloader zum laden der .hs
			ClassLoader cl = this.getClass().getClassLoader();
			String language = "en";

			String hsName = language + "/"
					+ IhvHelpProvider.instance().getIndexFile();    //$NON-NLS-1$

			do {
				try {
					hs = HelpSet.findHelpSet(cl, hsName);
					if (hs != null) {
						break;
					}
					System.out.println(hsName + " is null");
				} catch (Exception ee) {
					System.err.println(ee + ": " + hsName);
				}
			} while (System.currentTimeMillis() - startTime < suchZeit);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers releaseSupport with the parent, so releasing the parent also releases this
	 * applet's components.
	 */
	public void notifyAddedToParent(final Releaser releaser)
			throws IllegalStateException {
		releaser.addReleasable(releaseSupport);
	}

	public void notifyRemovedFromParent(final Releaser releaser)
			throws IllegalStateException {
		releaser.removeReleasable(releaseSupport);
	}

}
