/*
 * Starts a kernel in test mode from the command line and adds a small Swing window for testing one
 * device. run sets system properties, reads options and runs the base kernel. It then connects to
 * the remote window server named by -remoteWindowServerIor and builds the frame, while the
 * constructor has already capped the license to a single node. The remote window callback can
 * raise the frame or end the process. Both exit and closing the frame halt the JVM without running
 * shutdown hooks.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.remotewindow.RemoteWindowClientManager;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientPOA;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.license.LicenseManagerAbstract;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.service.kernel.ui.PsmTestPanel;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This class used for calling the PSM Test GUI and Server via commandline.  
 */
public class IndHiVisionKernelPsmTest extends IndHiVisionKernel {
	private JFrame kernelTestGui;
	private final int DEFAULT_FRAME_WIDTH = 700;
	private final int DEFAULT_FRAME_HEIGHT = 600;
	private RemoteWindowClientManager rwClientManager;
	
	/**
	 * The license fields are static, so these values apply to the whole process and are already
	 * set when main calls run.
	 */
	public IndHiVisionKernelPsmTest() {
		// set maximum reachable node count to one
		LicenseManagerAbstract.FIXED_MAX_NODES = 1;		
		LicenseManagerAbstract.ALLOW_UNLICENSED_MODE = false;
	}
	
	@Override
	protected void run(String[] args) throws Exception {
 		// FIXME use Parameter instead of system property
 		System.setProperty("ihv.kernel.ignorePsmSignatures","true");
 		// These properties are set before parseOptions and super.run, so code that reads them
 		// during kernel startup already sees test mode.
 		System.setProperty("ihv.kernel.isTestPsmKernel","true"); 		
 		parseOptions(args);

		super.run(args);
		
		// Created only after the base kernel run returns; until then rwClientManager stays null,
		// which is why exit checks it.
		rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(), getClass(),ArgumentHelper.getStringArg(args, "-remoteWindowServerIor"),IhvOrbProvider.instance());
		openGui(args);
	}

	private void parseOptions(String[] args) {
		String testPsm = ArgumentHelper.getStringArg(args, "-testpsm");
		if (testPsm != null) {
			System.setProperty("ihv.kernel.testpsm", testPsm);
		}
	}

	/**
	 * Startup order is init, then user preferences and project (each loaded from the database or
	 * generated), then default property files, then polling. A failure while adding the property
	 * files ends the process with status -1 before polling starts.
	 */
	protected void initAndRun(String[] args) throws Exception {
		init(args);

		loadFromDbOrGenerateUserPrefs();

		loadFromDbOrGenerateProject();
		
		try {
			rt.addDefaultPropertyFiles();
		} catch (Exception e) {
			LOGGER.severe("Could not initialize servants");
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
			System.exit(-1);
		}

		// HINT init supported locales in the background so that later lookups are cached
		new Thread("caching Locale.getAvailableLocales()") {
			public void run() {
				LOGGER.fine("start caching supported locales");
				rt.getSupportedLocales();
				LOGGER.fine("finished caching supported locales");
			}
		}.start();
		
		// Polling starts while the locale caching thread may still be running; nothing here waits
		// for it.
		Poller.startPolling();

	}

	/**
	 * Releases the remote window connection if one was made, then halts with status 0, so shutdown
	 * hooks and finalizers do not run.
	 */
	protected void exit() {
		if (rwClientManager != null) {
			rwClientManager.release(ReleaseContext.NORMAL);
		}
		Runtime.getRuntime().halt(0);
	}

	private void openGui(String[] args) {
		LookAndFeelHelper.setLookAndFeel();
		
		// dispose is overridden so that closing the window (DISPOSE_ON_CLOSE below) halts the
		// process instead of only freeing the frame.
		kernelTestGui = new JFrame("Kernel") {
			
			public void dispose() {
				Runtime.getRuntime().halt(0);
			}
		};
		
		final String ip =ArgumentHelper.getStringArg(args, "-ip");
		final String port =ArgumentHelper.getStringArg(args, "-port");
		// Unlike -ip and -port, -serverEchoPort must be present and numeric: if getStringArg
		// returns null or non-numeric text, Integer.parseInt throws NumberFormatException and no
		// frame is built.
		int echoServerPort=Integer.parseInt(ArgumentHelper.getStringArg(args, "-serverEchoPort"));
		final PsmTestPanel panel= new PsmTestPanel(echoServerPort);
		
		
		
		Translator.instance().localizeComponent(panel);
			
		kernelTestGui.setIconImage(new ImageIcon(getClass().getResource("/com/renvaza/ihivision/service/kernel/ui/PsmTestPanel.png")).getImage());
		
		kernelTestGui.setSize(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT);
		kernelTestGui.setContentPane(panel);
		kernelTestGui.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		WindowHelper.center(kernelTestGui);
		
		
		
		// HINT start scanning the given ip on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
	
			public void run() {
				// Without -ip no scan runs; port is passed on as given, even when it is null.
				if (ip!=null){
					panel.scan(ip, port);
				}
			}
		});
			
		}
	
	public static void main(String[] args) throws Exception {
		EventManager.createInstance();
		new IndHiVisionKernelPsmTest().run(args);
	}

	/**
	 * CORBA servant handed to RemoteWindowClientManager so the remote window server can drive this
	 * kernel; the synchronous and asynchronous command calls share processCmd.
	 */
	private class RemoteWindowClientImpl extends RemoteWindowClientPOA {
		public void processCmdSynchron(String command) {
			processCmd(command);
		}			
		
		public void processCmdAsynchron(String command) {
			processCmd(command);
		}
		
		public void exitWindow() {
		    IndHiVisionKernelPsmTest.this.exit();
		}
		
		public void popupWindow() {
			// HINT hide and show again to bring the frame to the front
			kernelTestGui.setVisible(false);
			// Toggling visibility also shows the frame if it has not been made visible yet.
			kernelTestGui.setVisible(true);
		}
		
		private void processCmd(String command) {
		}
	}
}
