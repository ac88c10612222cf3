package com.renvaza.ihivision.utils.remotewindow;

import com.renvaza.apps.snmpbrowser.SnmpBrowserHiVision;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.remotewindow.RemoteWindowClientManager;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientPOA;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * SnmpBrowser
 */
public class SnmpBrowserCorba extends SnmpBrowserHiVision {

	static {
		try {
			LookAndFeelHelper.setLookAndFeel();
		} catch (Exception e) {
			System.out.println(e);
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
	 *            <DD>See SnmpBrowser
	 *            </DL>
	 *            </DL>
	 */
	public static void main(String[] args) {

		SnmpBrowserCorba appl = null;
		try {

			// append addtional default arguments
			if (args.length == 0) {
				List<String> argList = addDefaultArgList(null);

				// we need a commandline String Array
				args = argList.toArray(new String[argList.size()]);
			}

			appl = new SnmpBrowserCorba(args);
			appl.setVisible(true);
		} catch (Exception ex) {
			// also printed out on console
			System.out.println(ex);

			IHVOptionPane.showMessageDialog(null,
					"Could not start SnmpBrowser:\n"
							+ ExceptionUtilities.getStackTraceBranchString(ex),
					"Start failed", JOptionPane.ERROR_MESSAGE);

			if (appl != null) {
				// Reached only when construction succeeded and setVisible failed, so exit can
				// release the remote window services.
				appl.exit(-1);
			} else {
				try {
					// System.exit may throw a SecurityException when a security manager forbids
					// it.
					System.exit(-1);
				} catch (Exception e) {
					System.err
							.println("**************************************************");
					System.err.println("System.exit error:");
					System.out.println(e);
				}
			}
		}
	}

	/**
	 * Expand/create argument list by local definitions
	 * 
	 * @return List<String>
	 */
	public static List<String> addDefaultArgList(List<String> updateList) {

		List<String> argList = (updateList != null) ? updateList : new ArrayList<String>();

		// add mibs directory if directory exist
		File mibDir = FileSystemHelper.findFile("mibs");
		// An existing "-mibDir" entry is kept as is, even if it points to a different directory.
		if (mibDir != null) {
			if (!argList.contains("-mibDir")) {
				argList.add("-mibDir");
				argList.add(mibDir.getAbsolutePath());
			}
		} else {
			// make sure that -mibDir is not in argList
			while (argList.contains("-mibDir")) {
				argList.remove("-mibDir");
			}
		}

		// An explicitly given "-snmpconfig" wins. The default is added only when it is non-empty.
		if (!argList.contains("-snmpconfig")) {
			String snmpConfig = IndHiVisionConstants.SNMP_CONFIG_DEFAULT.toString();

			if (snmpConfig != null && !snmpConfig.isEmpty()) {
				argList.add("-snmpconfig");
				argList.add(snmpConfig);
			}
		}

		return argList;
	}

	private RemoteWindowClientManager rwClientManager;

	public SnmpBrowserCorba(String[] argv) throws SocketException, Exception {
		super(argv);

		// Registers after super, so the browser exists before the server can call back.
		rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(),
				getClass(), ArgumentHelper.getStringArg(argv, "-remoteWindowServerIor"), 
				IhvOrbProvider.instance());
	}

	/**
	 * Override exit method in order to do some disposal.
	 */
	@Override
	protected void exit(int exitCode) {
		System.out.println("SnmpBrowser will exit now ...");

		// release occurred services
		if (rwClientManager != null) {
			rwClientManager.release(ReleaseContext.NORMAL);
		}

		// do standard exit() function
		super.exit(exitCode);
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
			// The server requested the exit, so it is removed before exit releases the manager.
			rwClientManager.removeRemoteWindowServer();
			exit(0);
		}

		@Override
		public void popupWindow() {
			// hide and show again to bring the browser to front
			SnmpBrowserHiVision.setSingletonVisible(false);

			SnmpBrowserHiVision.setSingletonVisible(true);
		}

		/**
		 * End Callback methods
		 */

		private void processCmd(String command) {
			String str;

			// Only "setTargetHost" is handled. The value that follows it becomes the target host,
			// and a quoted value stays one token.
			str = ArgumentHelper.getStringArg(StringUtilities.splitBlanksKeepQuoted(command),
					"setTargetHost");
			if (str != null) {
				setTargetHost(str);
			}
		}
	}
}
