/*
 * Connects an application, given as a RemoteControllable, to a remote window server over CORBA.
 * Loading the class sets the look and feel once. The protected static main is called with the
 * application. It builds an instance whose constructor registers an inner servant through
 * RemoteWindowClientManager, using the value after -remoteWindowServerIor. The servant exits the
 * JVM on exitWindow and restores and raises the application's frame on popupWindow.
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

/**
 * Makes a RemoteControllable application controllable by a remote window server.
 */
public class IhvRemoteControllable {

    static {
        try {
            // Runs once when the class loads, before any dialog is shown; a failure is only
            // printed, so startup continues with the current look and feel.
            LookAndFeelHelper.setLookAndFeel();
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
    }

    private final RemoteWindowClientManager rwClientManager;
    private final RemoteControllable    remoteControllable;


    protected static void main(final String[] theArgv, final RemoteControllable theRemoteControllable) {

        try {
            
            // The instance is not stored in any variable; only an exception from the constructor
            // changes the flow here.
            new IhvRemoteControllable(theArgv, theRemoteControllable);

        } catch(final Exception runEx) {
            
            runEx.printStackTrace();

            IHVOptionPane.showMessageDialog(null, "Could not start application:\n" +
                ExceptionUtilities.getStackTraceBranchString(runEx), "Start failed", JOptionPane.ERROR_MESSAGE);

            try {
                // If System.exit itself throws, for example under a security manager, a dialog
                // reports it and main returns.
                System.exit(-1);
            } catch(final Exception ex) {
                IHVOptionPane.showMessageDialog(null, "Could not exit application:\n" +
                    ExceptionUtilities.getStackTraceBranchString(ex), "Exit failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Leaves both fields null and registers no servant, so this form of the object answers no
     * remote calls.
     */
    protected IhvRemoteControllable() {
        this.remoteControllable = null;
        this.rwClientManager = null;
    }


    private IhvRemoteControllable(final String[] theArgv, final RemoteControllable theRemoteControllable) throws Exception {
        
        this.remoteControllable = theRemoteControllable;
        
        // remoteControllable is assigned before the servant is created, so popupWindow sees the
        // given application.
        rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(), getClass(),
            ArgumentHelper.getStringArg(theArgv, "-remoteWindowServerIor"), IhvOrbProvider.instance());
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
            
            try {
                // Ends the whole JVM directly; unlike the other remote-window clients, no manager
                // release or removal runs first.
                System.exit(0); 
            } catch(final Exception ex) {
                IHVOptionPane.showMessageDialog(null, "Could not exit application:\n" +
                    ExceptionUtilities.getStackTraceBranchString(ex), "Exit failed", JOptionPane.ERROR_MESSAGE);
            }
        }


        @Override
        public void popupWindow() {
            
            // Returns early when the application passed in was null.
            if ( remoteControllable == null )
                return;
            
            final Frame frame = remoteControllable.getFrame();

            // On Linux the frame is hidden, iconified and shown again before it is set to NORMAL;
            // the other platforms go straight to NORMAL.
            if ( OSHelper.isLinux() ) {
                frame.setVisible(false);
                frame.setState(Frame.ICONIFIED);
                frame.setVisible(true);
            }

            frame.setState(Frame.NORMAL);

            // invokeLater queues toFront on the event dispatch thread, so it runs after events
            // that are already queued, including those from the state changes above.
            EventQueue.invokeLater( new Runnable() { @Override public void run() {
                frame.toFront();
            } });
        }


        private void processCmd(final String theCmd) {
        }
    }
}
