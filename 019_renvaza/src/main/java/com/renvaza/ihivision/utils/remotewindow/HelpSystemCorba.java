/*
 * Runs the help viewer as a client of a remote-window server reached over CORBA. main builds the
 * viewer from defaults supplied by IhvHelpProvider or from the command line, and the constructor
 * then registers a RemoteWindowClientImpl servant through a RemoteWindowClientManager using the
 * -remoteWindowServerIor argument. The server drives the viewer through callbacks: a command can
 * display a help tag or switch the locale, popupWindow raises the viewer, and exitWindow detaches
 * from the server and exits. myExit releases the manager unless the viewer runs in permanent mode.
 */
package com.renvaza.ihivision.utils.remotewindow;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.helpsystem.HelpSystem;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.remotewindow.RemoteWindowClientManager;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientPOA;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.utils.IhvHelpProvider;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import java.util.Locale;

import javax.swing.JOptionPane;

public class HelpSystemCorba extends HelpSystem {

	/**
	 * Main entry point for application
	 * 
	 * @param args String[] <BR>
	 *            <DL>
	 *            <DT>additional arguments for programm:</DT>
	 *            <DL>
	 *            <DD>See help system
	 *            </DL>
	 *            </DL>
	 */
	public static void main(String[] args) {
		HelpSystemCorba appl = null;
		try {
			// Given arguments replace all defaults; the title, icon and index file are filled in
			// only when the command line is empty.
			if (args.length == 0) {
				appl = new HelpSystemCorba(new String[] { "-title", IhvHelpProvider
						.instance().getProductName(), "-icon",
						IhvHelpProvider.instance().getIconResource(),
						"-indexFile", IhvHelpProvider.instance().getIndexFile() });
			} else {
				appl = new HelpSystemCorba(args);
			}
		} catch (Exception ex) {
			// also printed out on console
			ex.printStackTrace();

			IHVOptionPane.showMessageDialog(null, "Could not start HelpSystem:\n"
					+ ExceptionUtilities.getStackTraceBranchString(ex), "Start failed",
					JOptionPane.ERROR_MESSAGE);

			if (appl != null) {
				appl.myExit(-1);
			} else {
				// With no instance to shut down, the JVM is ended directly; if System.exit throws,
				// for example a SecurityException, the error is printed instead.
				try {
					System.exit(-1);
				} catch (Exception e) {
					System.err
							.println("**************************************************");
					System.err.println("System.exit error:");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Set only at the end of the constructor, so it is null if construction failed before that
	 * point, which is why myExit checks it.
	 */
	private RemoteWindowClientManager rwClientManager;

	public HelpSystemCorba(String[] args) throws Exception {
		super(args);

		rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(),
				getClass(),
				ArgumentHelper.getStringArg(args, "-remoteWindowServerIor"), 
				IhvOrbProvider.instance());
	}

	/**
	 * Override exit mehtod in order to do some disposal.
	 */
	@Override
	protected void myExit(int exitCode) {

		// In permanent mode the server registration is kept, and only the inherited exit handling
		// runs.
		if (!permanentMode) {
			System.out.println("HelpSystem will exit now ...");

			// release ocurred services
			if (rwClientManager != null) {
				rwClientManager.release(ReleaseContext.NORMAL);
			}
		}

		// do standard myExit(-function
		super.myExit(exitCode);
	}

	/**
	 * A non-static inner class, so its callbacks reach the outer viewer's methods and its manager
	 * directly.
	 */
	private class RemoteWindowClientImpl extends RemoteWindowClientPOA {
		/**
		 * Callback methods used by the RemoteWindow server
		 */

		@Override
		public void processCmdSynchron(String command) {
			// Synchronous and asynchronous commands take the same path and run on the thread that
			// delivers the call.
			processCmd(command);
		}

		@Override
		public void processCmdAsynchron(String command) {
			processCmd(command);
		}

		@Override
		public void exitWindow() {
			// The server is removed before myExit, which then releases the manager.
			rwClientManager.removeRemoteWindowServer();
			myExit(0);
		}

		@Override
		public void popupWindow() {
			popupSingleton();
		}

		/**
		 * End Callback methods
		 */

		private void processCmd(String command) {
			// Splits on blanks while keeping quoted parts together; both keys are looked up
			// independently, so one command may carry both, and the help display runs before the
			// locale change.
			String[] args = StringUtilities.splitBlanksKeepQuoted(command);

			String helpTag = ArgumentHelper.getStringArg(args, "displaySingletonHelp");
			if (helpTag != null) {
				displaySingletonHelp(helpTag);
			}

			String newLocale = ArgumentHelper.getStringArg(args, "updateLocaleSingleton");
			if (newLocale != null) {
				try {
					// The whole value is taken as a language code, e.g. "de"; failures are printed
					// to stderr and not passed back to the server.
					updateLocaleSingleton(new Locale(newLocale));
				} catch (Exception ex) {
					System.err.println(ExceptionUtilities.getStackTraceString(ex));
				}
			}
		}
	}
}
