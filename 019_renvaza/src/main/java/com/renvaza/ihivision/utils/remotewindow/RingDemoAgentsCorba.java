/*
 * Runs the ring demo agent network as a client of a remote-window server. main supplies default
 * arguments when none are given, optionally opens a console window, and then builds, starts and
 * shows the network with the requested locale. The constructor registers a RemoteWindowClientImpl
 * servant with a RemoteWindowClientManager using the -remoteWindowServerIor argument. myExit
 * releases that manager before the inherited exit runs; server commands are ignored, while exit
 * and popup requests are handled.
 */
package com.renvaza.ihivision.utils.remotewindow;

import com.renvaza.common.components.outputstream.DefaultOutputStreamWindow;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.remotewindow.RemoteWindowClientManager;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientPOA;
import com.renvaza.demoAgent.multiDemoAgent.RingDemoAgents;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

public class RingDemoAgentsCorba extends RingDemoAgents {

	static {
		try {
			LookAndFeelHelper.setLookAndFeel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main entry point for application
	 * 
	 * @param args
	 *            String[] <BR>
	 *            <DL>
	 *            <DT>additional arguments for programm:</DT>
	 *            <DL>
	 *            <DD>See RingDemoAgents
	 *            </DL>
	 *            </DL>
	 */
	public static void main(String[] args, String localeString) {
		// The second parameter means the JVM cannot use this as its entry point; a caller must
		// supply the locale string.
		RingDemoAgentsCorba appl = null;
		try {
			if (args.length == 0) {
				// Passing null yields a new list holding only -extraTrapPorts and the demo ring
				// trap port.
				List<String> argList = RingDemoAgentsIhv.addDefaultArgList(null);

				args = argList.toArray(new String[argList.size()]);
			}

			// Checked after the defaults are filled in; the default list never contains
			// -showConsole, so the console window appears only when it is passed explicitly.
			if (ArgumentHelper.find(args, "-showConsole")) {
				// show console output in a window
				DefaultOutputStreamWindow osw = new DefaultOutputStreamWindow("");
				// The window is not referenced again; it only shows console output once any
				// appears.
				osw.setAutoShow(true);
			}

			// A null locale string makes the Locale constructor throw a NullPointerException,
			// which ends up in the start-failure dialog.
			appl = new RingDemoAgentsCorba(args, new Locale(localeString));
			// start runs before the window is shown; if either call throws, appl is already set
			// and myExit releases the manager.
			appl.start();
			appl.setVisible(true);
		} catch (Exception ex) {
			// also printed out on console
			ex.printStackTrace();

			IHVOptionPane.showMessageDialog(null, "Could not start Demo Network:\n"
					+ ExceptionUtilities.getStackTraceBranchString(ex), "Start failed",
					JOptionPane.ERROR_MESSAGE);
			if (appl != null) {
				appl.myExit(-1);
			} else {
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

	private RemoteWindowClientManager rwClientManager;

	public RingDemoAgentsCorba(String[] argv, Locale locale) throws Exception {
		super(argv, locale);

		rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(),
				getClass(), ArgumentHelper.getStringArg(argv, "-remoteWindowServerIor"), 
				IhvOrbProvider.instance());
	}

	/**
	 * Override exit mehtod in order to do some disposal.
	 */
	@Override
	protected void myExit(int exitCode) {
		// Unlike the help viewer, there is no permanent mode here, so the release always happens
		// when the manager exists.
		System.out.println("Demo Network will exit now ...");

		// release ocurred services
		if (rwClientManager != null) {
			rwClientManager.release(ReleaseContext.NORMAL);
		}

		// do standard myExit(-function
		super.myExit(exitCode);
	}

	private class RemoteWindowClientImpl extends RemoteWindowClientPOA {
		/**
		 * Callback methods used by the RemoteWindow server
		 */

		@Override
		public void processCmdSynchron(String command) {
			processCmd(command);
		}

		@Override
		public void processCmdAsynchron(String command) {
			processCmd(command);
		}

		@Override
		public void exitWindow() {
			// The network is destroyed first, then the server registration is removed, and only
			// then does myExit release the manager and exit.
			destroy();
			rwClientManager.removeRemoteWindowServer();
			myExit(0);
		}

		@Override
		public void popupWindow() {
			// Only raises the window; no command handling is involved.
			popupSingleton();
		}

		/**
		 * End Callback methods
		 */

		// no commands are handled
		private void processCmd(String command) {
		}
	}
}
