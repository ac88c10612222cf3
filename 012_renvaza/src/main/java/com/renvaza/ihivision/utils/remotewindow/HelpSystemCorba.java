/*
 * Runs the help system as a process that a remote window server can steer over CORBA. main starts
 * it, with default product arguments when none are given. The constructor registers an inner
 * servant through a RemoteWindowClientManager, using the value after -remoteWindowServerIor.
 * Remote commands are split into argument tokens that can show a help tag or change the locale.
 * exitWindow detaches from the server and exits, and myExit releases the manager first unless the
 * help system runs in permanent mode.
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
     * Assigned at the end of the constructor, after super(theArgv) has finished, so any code that
     * runs earlier sees it as null.
     */
    private RemoteWindowClientManager rwClientManager;


    public static void main(final String[] theArgv) {
        
        HelpSystemCorba appl = null;

        try {

            // With an empty argument array the help system gets a title, an icon and the
            // MainHelp.hs index file from IhvHelpProvider, and no -remoteWindowServerIor argument.
            if ( theArgv.length == 0 )
                appl = new HelpSystemCorba(new String[] {
                    "-title",     IhvHelpProvider.instance().getProductName(),
                    "-icon",      IhvHelpProvider.instance().getIconResource(),
                    "-indexFile", IhvHelpProvider.instance().getIndexFile() });
            else
                appl = new HelpSystemCorba(theArgv);

        } catch(final Exception ex) {
            
            ex.printStackTrace();

            IHVOptionPane.showMessageDialog(null, "Could not start HelpSystem:\n" +
                ExceptionUtilities.getStackTraceBranchString(ex), "Start failed", JOptionPane.ERROR_MESSAGE);

            if ( appl != null )
                appl.myExit(-1);
            else {
                try {
                    // System.exit can throw, for example a SecurityException when it is not
                    // permitted, so the failure is printed instead of propagated.
                    System.exit(-1);
                } catch(final Exception exNew) {
                    System.err.println("**************************************************");
                    System.err.println("System.exit error:");
                    exNew.printStackTrace();
                }
            }
        }
    }


    public HelpSystemCorba(final String[] theArgv) throws Exception {

        super(theArgv);

        // The servant is an inner instance, so its callbacks reach this object's myExit.
        // getClass() passes the runtime class to the manager.
        rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(), getClass(),
            ArgumentHelper.getStringArg(theArgv, "-remoteWindowServerIor"),
            IhvOrbProvider.instance());
    }


    @Override
    protected void myExit(final int theReturnCode) {

        // In permanent mode the manager is not released, but super.myExit still runs with the same
        // return code.
        if ( !permanentMode ) {

            System.out.println("HelpSystem will exit now ...");

            // The null check covers an exit that happens before the constructor has assigned the
            // manager.
            if ( rwClientManager != null )
                rwClientManager.release(ReleaseContext.NORMAL);
        }

        super.myExit(theReturnCode);
    }



    // **************************************************
    // ******************** private *********************
    // **************************************************


    private class RemoteWindowClientImpl extends RemoteWindowClientPOA {

        /**
         * The synchronous and asynchronous entry points run the same handling on the thread that
         * calls them.
         */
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
            // Removes the server reference first, then goes through myExit with code 0, so the
            // usual release still applies outside permanent mode.
            rwClientManager.removeRemoteWindowServer();
            myExit(0);
        }


        @Override
        public void popupWindow() {
            HelpSystem.popupSingleton();
        }


        private void processCmd(final String theCmd) {

            final String[] argv = StringUtilities.splitBlanksKeepQuoted(theCmd);

            // Each key is checked on its own, so one command can both show a help tag and change
            // the locale; an absent key yields null and is skipped.
            final String pHelpTag = ArgumentHelper.getStringArg(argv, "displaySingletonHelp");
            if ( pHelpTag != null )
                HelpSystem.displaySingletonHelp(pHelpTag);

            final String newLocale = ArgumentHelper.getStringArg(argv, "updateLocaleSingleton");
            if ( newLocale != null ) {
                try {
                    // The single-argument Locale constructor treats the whole string as the
                    // language code; any failure is printed and not passed back to the remote
                    // caller.
                    HelpSystem.updateLocaleSingleton(new Locale(newLocale));
                } catch(final Exception ex) {
                    System.err.println(ExceptionUtilities.getStackTraceString(ex));
                }
            }
        }
    }
}
