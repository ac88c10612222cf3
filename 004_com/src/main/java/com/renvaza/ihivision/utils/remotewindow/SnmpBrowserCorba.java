/*
 * Starts the SNMP browser as a client of a remote window server. main fills in default arguments
 * when none are given, then builds the browser and shows it. The constructor registers an inner
 * servant with a RemoteWindowClientManager built from the -remoteWindowServerIor argument. Through
 * that servant the server can set the target host, bring the window forward, or close it; closing
 * detaches from the server and runs exit, which releases the manager before the superclass exit
 * logic.
 */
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

public class SnmpBrowserCorba extends SnmpBrowserHiVision {

    /** remote window client manager */
    private RemoteWindowClientManager rwClientManager;

    static {
        // we need the settings of LookAndFeelHelper before opening the frame of the snmpBrowser
        try {
            // Runs once at class load, before main can open the browser frame. A failure is
            // printed and startup continues with whatever look and feel is active.
            LookAndFeelHelper.setLookAndFeel();
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Main
     *
     * @param args
     *             snmpbrowser args, see SnmpBrowserHiVision for details
     */
    public static void main(String[] args) {
        SnmpBrowserCorba snmpBrowserCorba = null;
        try {
            // Only an empty argument array gets defaults. Any arguments that are given are used as
            // they are, with no mibs directory or snmpconfig added.
            if (args.length == 0) {
                List<String> defaultList = addDefaultArgList(null);
                args = defaultList.toArray(new String[defaultList.size()]);
            }
            snmpBrowserCorba = new SnmpBrowserCorba( args);

            snmpBrowserCorba.setVisible(true);
        } catch (Exception ex) {
            System.out.println(ex);
            IHVOptionPane.showMessageDialog(null,
                    "Could not start SnmpBrowser:\n" + ExceptionUtilities.getStackTraceBranchString(ex),
                    "Start failed", JOptionPane.ERROR_MESSAGE);
            // snmpBrowserCorba is assigned only after construction succeeds, so a failure in
            // setVisible goes through exit, which also releases the manager.
            if (snmpBrowserCorba != null) {
                snmpBrowserCorba.exit(-1);
            } else {
                try {
                    System.exit(-1);
                } catch (Exception ex1) {
                    System.err.println("**************************************************");
                    System.err.println("System.exit error:");
                    System.out.println(ex1);
                }
            }
        }
    }

    /**
     * Adds -mibDir and -snmpconfig to the given list, changing it in place and returning it, or to
     * a new list when null is passed. For example, null with a mibs directory found and a
     * non-empty default config gives [-mibDir, absolute path, -snmpconfig, config name].
     */
    public static List<String> addDefaultArgList(List<String> args) {
        List<String> resultArgs;

        // create a new array when the given one is null.
        if (args != null) {
            resultArgs = args;
        }
        else {
            resultArgs = new ArrayList<String>();
        }

        // try to find the "mibs" directory to use with SnmpBrowser.
        File mibDir = FileSystemHelper.findFile("mibs");
        // add path to mibs for the Snmpbrowser as argument
        if (mibDir != null) {
            // Only the flag is looked for, so an existing -mibDir keeps its own value.
            if (!resultArgs.contains("-mibDir")) {
                resultArgs.add("-mibDir");
                resultArgs.add(mibDir.getAbsolutePath());
            }
        } else {
            // When no mibs directory is found, every -mibDir flag is removed from the list.
            while (resultArgs.contains("-mibDir")) {
                resultArgs.remove("-mibDir");
            }
        }

        // add snmpconfig, if not already set.
        if (!resultArgs.contains("-snmpconfig")) {

            // fetch the default config filename
            String configFileName = IndHiVisionConstants.SNMP_CONFIG_DEFAULT.toString();

            // add the config
            if (configFileName != null && !configFileName.isEmpty()) {
                // The flag is added only together with a non-empty default name, so flag and value
                // always come as a pair.
                resultArgs.add("-snmpconfig");
                resultArgs.add(configFileName);
            }
        }
        return resultArgs;
    }

    /**
     * Create a new snmp browser.
     *
     * @param args the arguments (see SnmpBrowserHiVision for details)
     * @throws SocketException
     * @throws Exception
     */
    public SnmpBrowserCorba(String[] args) throws SocketException, Exception {
        super(args);

        // The IOR comes from the same arguments given to the superclass, and the ORB comes from
        // IhvOrbProvider.
        rwClientManager = new RemoteWindowClientManager( new RemoteWindowClientImpl(), getClass(),
                ArgumentHelper.getStringArg(args, "-remoteWindowServerIor"), IhvOrbProvider.instance());
    }

    @Override
    protected void exit(int retValue) {
        System.out.println("SnmpBrowser will exit now ...");
        // A null manager is skipped, so exit still works if the constructor never got as far as
        // creating it.
        if (rwClientManager != null) {
            rwClientManager.release(ReleaseContext.NORMAL);
        }
        super.exit(retValue);
    }

    /**
     * remote window client implementation for the snmp browser
     */
    private class RemoteWindowClientImpl extends RemoteWindowClientPOA {

        @Override
        public void processCmdSynchron(String cmd) {
            processCmd(cmd);
        }

        @Override
        public void processCmdAsynchron(String cmd) {
            processCmd(cmd);
        }

        @Override
        public void exitWindow() {
            // The server reference is removed first; exit(0) then releases the manager and ends
            // the browser.
            rwClientManager.removeRemoteWindowServer();
            exit(0);
        }

        @Override
        public void popupWindow() {
            // Hiding the singleton window and then showing it again is how the window is brought
            // forward.
            SnmpBrowserHiVision.setSingletonVisible(false);
            SnmpBrowserHiVision.setSingletonVisible(true);
        }

        private void processCmd(String cmd) {
            // Only setTargetHost is handled. Other tokens are ignored, and a command without it
            // does nothing.
            String[] args = StringUtilities.splitBlanksKeepQuoted(cmd);
            String arg;
            arg = ArgumentHelper.getStringArg(args, "setTargetHost");
            if (arg != null) {
                setTargetHost(arg);
            }
        }
    }
}
