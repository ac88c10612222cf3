/*
 * Attaches an existing RemoteControllable application to a remote-window server so that the server
 * can raise its frame or end the process. The static block sets the look-and-feel when the class
 * is initialized, before any dialog is shown, and only prints errors. The main helper builds an
 * instance from the arguments; on failure it shows the stack trace in a dialog and exits with -1.
 * Commands from the server are accepted but ignored.
 */
package com.renvaza.ihivision.utils.remotewindow;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.remotewindow.RemoteControllable;
import com.renvaza.common.utils.remotewindow.RemoteWindowClientManager;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientPOA;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class IhvRemoteControllable {

	static {
		try {
			LookAndFeelHelper.setLookAndFeel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Protected, so it is reachable only from this package or from subclasses.
	 */
	protected static void main(String[] args, RemoteControllable appl) {
		try {

			// The instance is discarded; construction registers the servant with the manager.
			new IhvRemoteControllable(args, appl);

		} catch (Exception runEx) {

			runEx.printStackTrace();

			IHVOptionPane.showMessageDialog(null,
					"Could not start application:\n"
							+ ExceptionUtilities.getStackTraceBranchString(runEx),
					"Start failed", JOptionPane.ERROR_MESSAGE);
			// A failing System.exit is reported in a second dialog instead of being thrown.
			try {
				System.exit(-1);
			} catch (Exception exitEx) {
				IHVOptionPane.showMessageDialog(null,
						"Could not exit application:\n"
								+ ExceptionUtilities.getStackTraceBranchString(exitEx),
						"Exit failed", JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	private final RemoteWindowClientManager rwClientManager;
	private final RemoteControllable remoteControllable;

	/**
	 * Leaves both fields null, and popupWindow then returns without doing anything.
	 */
	protected IhvRemoteControllable() {
		remoteControllable = null;
		rwClientManager = null;
	}

	private IhvRemoteControllable(String[] args, RemoteControllable remoteControllable)
			throws Exception {

		this.remoteControllable = remoteControllable;

		rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(),
				getClass(),
				ArgumentHelper.getStringArg(args, "-remoteWindowServerIor"), 
				IhvOrbProvider.instance());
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
			try {
				// Ends the JVM immediately with code 0; a failure is shown as a dialog instead of
				// being thrown back to the server.
				System.exit(0);
			} catch (Exception ex) {
				IHVOptionPane.showMessageDialog(null,
						"Could not exit application:\n"
								+ ExceptionUtilities
										.getStackTraceBranchString(ex),
						"Exit failed", JOptionPane.ERROR_MESSAGE);
			}
		}

		@Override
		public void popupWindow() {
			if (remoteControllable == null) {
				return;
			}

			final Frame frame = remoteControllable.getFrame();

			// On Linux the frame is hidden, iconified and shown again before being restored; on
			// other systems only the state change and toFront are applied.
			if (OSHelper.isLinux()) {
				frame.setVisible(false);
				frame.setState(Frame.ICONIFIED);
				frame.setVisible(true);
			}

			frame.setState(Frame.NORMAL);

			// toFront is queued on the event dispatch thread, so it runs after the events already
			// queued by the state and visibility changes.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					frame.toFront();
				}
			});
		}

		// no commands are handled
		private void processCmd(String command) {
		}

		/**
		 * End Callback methods
		 */
	}

}
