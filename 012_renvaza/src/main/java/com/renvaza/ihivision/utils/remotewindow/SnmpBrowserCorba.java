/*
 * Starts an SNMP browser that a remote window server can steer over CORBA. main fills in default
 * MIB directory and SNMP config arguments when none are given, builds the browser and shows it.
 * The constructor registers an inner servant through RemoteWindowClientManager, using the value
 * after -remoteWindowServerIor. Remote commands can set the target host, popupWindow hides and
 * reshows the singleton window, and exitWindow detaches and exits. exit always releases the
 * manager before the superclass exit runs.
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

/**
 * Starts an SnmpBrowser instance.
 */
public class SnmpBrowserCorba extends SnmpBrowserHiVision {

    static {
        // A look-and-feel failure is only printed, so class loading and startup continue.
        try {
            LookAndFeelHelper.setLookAndFeel();
        } catch(final Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Null until super(theArgv) returns and the constructor assigns it.
     */
    private RemoteWindowClientManager rwClientManager;


    public static void main(final String[] theArgv) {
        
        SnmpBrowserCorba appl = null;
        // Stays the caller's array unless it is empty, in which case it is replaced by the default
        // list.
        String[] argv = theArgv;

        try {
            
            // Use the default arguments if none were given.
            if ( theArgv.length == 0 ) {
                final List<String> argList = addDefaultArgList(null);

                // Example: with a mibs directory found and a non-empty default config, this
                // becomes -mibDir, then the directory's absolute path, then -snmpconfig, then the
                // default config.
                argv = argList.toArray(new String[argList.size()]);
            }

            appl = new SnmpBrowserCorba(argv);

            // Shown only after construction, and with it the manager registration, has succeeded.
            appl.setVisible(true);

        } catch(final Exception runEx) {
            
            System.out.println(runEx);

            IHVOptionPane.showMessageDialog(null, "Could not start SnmpBrowser:\n" +
                ExceptionUtilities.getStackTraceBranchString(runEx), "Start failed", JOptionPane.ERROR_MESSAGE);

            // appl is non-null only when construction succeeded and setVisible threw; exit then
            // also releases the manager.
            if ( appl != null )
                appl.exit(-1);
            else {
                try {
                    // System.exit can throw, for example a SecurityException, so the failure is
                    // printed instead of propagated.
                    System.exit(-1);
                } catch(final Exception exNew) {
                    System.err.println("**************************************************");
                    System.err.println("System.exit error:");
                    System.out.println(exNew);
                }
            }
        }
    }


    /**
     * Adds default arguments to the given list, or to a new list when null is passed, and returns
     * that same list; a passed list is modified in place.
     */
    public static List<String> addDefaultArgList(final List<String> theUpdateList) {

        final List<String> argList = theUpdateList != null ? theUpdateList : new ArrayList<String>();
        final File mibDir = FileSystemHelper.findFile("mibs");

        // A found mibs directory is added only if the list has no -mibDir yet, so a value the
        // caller supplied is kept.
        if ( mibDir != null ) {

            // If no mibs directory is found, every "-mibDir" key is removed one per pass by
            // List.remove(Object), while the entries that followed those keys stay in the list.
            if ( !argList.contains("-mibDir") ) {
                argList.add("-mibDir");
                argList.add(mibDir.getAbsolutePath());
            }
        } else
            while ( argList.contains("-mibDir") )
                argList.remove("-mibDir");

        // The SNMP config default is added only when absent and only when the constant's
        // toString() is non-null and non-empty.
        if ( !argList.contains("-snmpconfig") ) {

            final String snmpConfig = IndHiVisionConstants.SNMP_CONFIG_DEFAULT.toString();

            if ( snmpConfig != null && !snmpConfig.isEmpty() ) {
                argList.add("-snmpconfig");
                argList.add(snmpConfig);
            }
        }

        return argList;
    }


    public SnmpBrowserCorba(final String[] theArgv) throws SocketException, Exception {

        super(theArgv);

        // The servant is an inner instance, so its callbacks reach this browser's exit,
        // setTargetHost and setSingletonVisible.
        rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(), getClass(),
            ArgumentHelper.getStringArg(theArgv, "-remoteWindowServerIor"),
            IhvOrbProvider.instance());
    }


    @Override
    protected void exit(final int theReturnCode) {

        System.out.println("SnmpBrowser will exit now ...");

        // Unlike HelpSystemCorba, this release has no permanent-mode condition; only a manager
        // that is still null is skipped.
        if ( rwClientManager != null )
            rwClientManager.release(ReleaseContext.NORMAL);

        super.exit(theReturnCode);
    }



    // **************************************************
    // ******************** private *********************
    // **************************************************


    private class RemoteWindowClientImpl extends RemoteWindowClientPOA {

        @Override
        public void processCmdSynchron(final String theCmd) {
            processCmd(theCmd);
        }


        @Override
        public void processCmdAsynchron(final String theCmd) {
            processCmd(theCmd);
        }


        @Override
        public void exitWindow() {
            // Removes the server reference first, then exits with code 0 through exit, which also
            // releases the manager.
            rwClientManager.removeRemoteWindowServer();
            exit(0);
        }


        @Override
        public void popupWindow() {
            // Hides the singleton window and then shows it again.
            setSingletonVisible(false);
            setSingletonVisible(true);
        }


        private void processCmd(final String theCmd) {

            final String[] argv = StringUtilities.splitBlanksKeepQuoted(theCmd);

            // Only the setTargetHost key is handled; any other token in the command has no effect.
            final String pSelectedHost = ArgumentHelper.getStringArg(argv, "setTargetHost");
            if ( pSelectedHost != null )
                setTargetHost(pSelectedHost);
        }
    }
}
