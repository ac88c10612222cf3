/*
 * Runs the help system as a client of a remote window server. main builds the instance from the
 * given arguments, or from product defaults when none are passed, and the constructor registers an
 * inner servant with a RemoteWindowClientManager using -remoteWindowServerIor. Commands from the
 * server are split into tokens and can show a help page or switch the locale. An exit request
 * detaches from the server and then goes through myExit, which releases the manager unless the
 * help system is in permanent mode.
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

    /** remote window client manager */
    private RemoteWindowClientManager rwClientManager;

    /**
     * Main
     *
     * @param args
     *             same args as HelpSystem
     */
    public static void main(String[] args) {
        HelpSystemCorba helpSystem = null;
        try {
            // With no arguments, the title, icon and index file come from IhvHelpProvider, so a
            // plain launch still gives HelpSystem the settings it reads.
            if (args.length==0){
                helpSystem = new HelpSystemCorba(new String[]{"-title",IhvHelpProvider.instance().getProductName(),
                    "-icon",IhvHelpProvider.instance().getIconResource(),
                    "-indexFile",IhvHelpProvider.instance().getIndexFile()});
            }
            else{
                helpSystem = new HelpSystemCorba(args);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            IHVOptionPane.showMessageDialog(null,
                    "Could not start HelpSystem:\n" + ExceptionUtilities.getStackTraceBranchString(ex),
                    "Start failed", JOptionPane.ERROR_MESSAGE);
            // If construction threw, helpSystem was never assigned, so the process exits directly
            // with -1.
            if (helpSystem != null) {
                helpSystem.myExit(-1);
            } else {
                try {
                    System.exit(-1);
                } catch (Exception ex1) {
                    System.err.println("**************************************************");
                    System.err.println("System.exit error:");
                    ex1.printStackTrace();
                }
            }
        }
    }

    /**
     * Create a new HelpSystemCorba.
     * 
     * @param args
     *            see HelpSystem
     * @throws Exception
     */
    public HelpSystemCorba(String[] args) throws Exception {
        super(args);

        // The server IOR is read from the same argument array that was passed to HelpSystem, and
        // the ORB comes from IhvOrbProvider.
        rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(), getClass(), ArgumentHelper.getStringArg(args, "-remoteWindowServerIor"), IhvOrbProvider.instance());
    }

    @Override
    protected void myExit(int retValue) {
        // In permanent mode the manager is not released before the superclass exit logic runs.
        if (!permanentMode) {
            System.out.println("HelpSystem will exit now ...");
            if (rwClientManager != null) {
                rwClientManager.release(ReleaseContext.NORMAL);
            }
        }
        super.myExit(retValue);
    }

    /**
     * remote window client implementation for the help system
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
            // The server reference is removed first; myExit then releases the manager with
            // ReleaseContext.NORMAL, unless the help system is in permanent mode.
            rwClientManager.removeRemoteWindowServer();
            myExit(0);
        }

        @Override
        public void popupWindow() {
            popupSingleton();
        }

        private void processCmd(String cmd) {
            // Tokens are split on blanks, with quoted parts kept together. Each option is looked
            // up separately, so one command may both show help and change the locale.
            String[] args = StringUtilities.splitBlanksKeepQuoted(cmd);
            String arg;
            
            arg = ArgumentHelper.getStringArg(args,"displaySingletonHelp");
            if (arg != null) {
                HelpSystem.displaySingletonHelp(arg);
            }
            
            arg = ArgumentHelper.getStringArg(args,"updateLocaleSingleton");
            if (arg != null) {
              // A bad locale or a failed update is only printed to stderr, so the remote call
              // itself still returns normally.
              try {
                  updateLocaleSingleton(new Locale(arg));
              } catch (Exception ex) {
                  System.err.println(ExceptionUtilities.getStackTraceString(ex));
              }
            }
            
        }
    }

}
