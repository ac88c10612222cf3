/*
 * Starts a reduced kernel for testing PSMs, paired with a small Swing window. The constructor
 * fixes the license settings; run sets the test system properties, starts the kernel through
 * super.run, connects a remote window client and builds the frame. initAndRun loads preferences
 * and the project, adds the translator's property files, caches locales in the background and
 * starts polling last. Closing the frame, or an exitWindow call from the remote window server,
 * halts the JVM with status 0 and skips shutdown hooks.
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
import com.renvaza.ihivision.license.AbstractLicenseManager;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.service.kernel.ui.PsmTestPanel;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class IndHiVisionKernelPsmTest extends IndHiVisionKernel {
    private JFrame kernelTestGui;
    private final int DEFAULT_FRAME_WIDTH = 700;
    private final int DEFAULT_FRAME_HEIGHT = 600;

    /**
     * Null until run has passed super.run; exit releases it only if it is set.
     */
    private RemoteWindowClientManager rwClientManager;


    /**
     * Sets static license fields before anything starts: a fixed count of one license and no free
     * mode.
     */
    public IndHiVisionKernelPsmTest() {
        AbstractLicenseManager.fixedLicenseCount = 1;
        AbstractLicenseManager.freeModeAllowed = false;
    }

    @Override
    protected void run(final String[] args) throws Exception {
        // The properties are set before super.run so the kernel startup sees them.
        System.setProperty("ihv.kernel.ignorePsmSignatures", "true");
        System.setProperty("ihv.kernel.isTestPsmKernel", "true");
        parseOptions(args);
        super.run(args);
        // The client connects using the -remoteWindowServerIor argument and the ORB from
        // IhvOrbProvider.
        rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(), getClass(), ArgumentHelper.getStringArg(args, "-remoteWindowServerIor"), IhvOrbProvider.instance());
        openGui(args);
    }

    /**
     * Copies the -testpsm argument into the ihv.kernel.testpsm system property. Without that
     * argument, nothing is set.
     */
    private void parseOptions(final String[] args) {
        String psmParamString = ArgumentHelper.getStringArg(args, "-testpsm");
        if (psmParamString != null) {
            System.setProperty("ihv.kernel.testpsm", psmParamString);
        }
    }


    protected void initAndRun(String[] args) throws Exception {
        /*
         *  t i n y   v e r s i o n
         */
        init(args);

        // Preferences laden oder erzeugen:
        loadFromDbOrGenerateUserPrefs();

        // Project laden oder erzeugen:
        loadFromDbOrGenerateProject();

        // Servants erzeugen
        try {
            // Failure here logs the stack trace branch and ends the process with status -1.
            rt.addDefaultPropertyFiles();
        } catch(Exception ex) {
            LOGGER.severe("Could not initialize servants");
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            System.exit(-1);
        }

        // Locales im Hintergrund cachen
        new Thread("caching Locale.getAvailableLocales()") {
            public void run() {
                LOGGER.fine("start caching supported locales");
                rt.getSupportedLocales();
                LOGGER.fine("finished caching supported locales");
            }
        }.start();

        // nun erst starten:
        Poller.startPolling();
    }


    /**
     * halt(0) ends the JVM immediately without running shutdown hooks, so the remote window client
     * has to be released before it.
     */
    protected void exit() {
        if (rwClientManager != null) {
            rwClientManager.release(ReleaseContext.NORMAL);
        }
        Runtime.getRuntime().halt(0);
    }

    private void openGui(final String[] args) {
        LookAndFeelHelper.setLookAndFeel();

        // dispose is replaced by an immediate halt. Together with DISPOSE_ON_CLOSE set below,
        // closing the window ends the process.
        kernelTestGui = new JFrame("Kernel") {
            public void dispose() {
                Runtime.getRuntime().halt(0);
            }
        };

        final String ip = ArgumentHelper.getStringArg(args, "-ip");
        final String port = ArgumentHelper.getStringArg(args, "-port");

        // -serverEchoPort must be present and numeric; otherwise Integer.parseInt throws
        // NumberFormatException and openGui fails.
        final PsmTestPanel panel = new PsmTestPanel(Integer.parseInt(ArgumentHelper.getStringArg(args, "-serverEchoPort")));
        Translator.instance().localizeComponent(panel);
        kernelTestGui.setIconImage(new ImageIcon(getClass().getResource("/com/renvaza/ihivision/service/kernel/ui/PsmTestPanel.png")).getImage());
        kernelTestGui.setSize(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT);
        kernelTestGui.setContentPane(panel);
        kernelTestGui.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The frame is sized, filled and centred here but not made visible; popupWindow does that.
        WindowHelper.center(kernelTestGui);


        // The scan is posted to the Swing event thread and runs only when -ip was given; port may
        // still be null.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if(ip != null) {
                    panel.scan(ip, port);
                }
            }
        });
    }


    // main - Methode
    public static void main(final String[] args) throws Exception {
        EventManager.createInstance();
        new IndHiVisionKernelPsmTest().run(args);
    }

    /**
     * Receives calls from the remote window server. exitWindow ends the process through exit, and
     * popupWindow hides and then shows the frame, so even an already visible frame is shown anew.
     */
    private class RemoteWindowClientImpl extends RemoteWindowClientPOA {
        @Override
        public void processCmdSynchron(final String cmd) {
            processCmd(cmd);
        }
        @Override
        public void processCmdAsynchron(final String cmd) {
            processCmd(cmd);
        }
        @Override
        public void exitWindow() {
            IndHiVisionKernelPsmTest.this.exit();
        }
        @Override
        public void popupWindow() {
            kernelTestGui.setVisible(false);
            kernelTestGui.setVisible(true);
        }

        private void processCmd(final String cmd) {

        }
    }
}
