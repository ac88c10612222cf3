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
 * Some helper methods for creating the main method of a remote controllable program
 * developed for IHiVision
 */
public class IhvRemoteControllable {

  /** remote window client manager */
  private final RemoteWindowClientManager rwClientManager;
  private final RemoteControllable remoteControllable;

  static {
    // we need the settings of LookAndFeelHelper before opening any gui
    try {
      // A failure is only printed, so startup goes on without these settings.
      LookAndFeelHelper.setLookAndFeel();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Helper method for creating the main method of a remote controllable program
   *
   * @param args      the arguments
   * @param remoteControllable the implementation of the RemoteControllable interface
   */
  protected static void main( String[] args, RemoteControllable remoteControllable) {

    try {
      // The instance is not stored. The client servant given to the manager is what keeps it
      // reachable for remote calls.
      new IhvRemoteControllable( args, remoteControllable);
    } catch (Exception ex) {
      ex.printStackTrace();

      IHVOptionPane.showMessageDialog(null,
              "Could not start application:\n" + ExceptionUtilities.getStackTraceBranchString(ex),
              "Start failed", JOptionPane.ERROR_MESSAGE);
      try {
        // System.exit can throw a SecurityException. That is shown to the user instead of being
        // rethrown.
        System.exit(-1);
      } catch (Exception ex1) {
        IHVOptionPane.showMessageDialog(null,
                "Could not exit application:\n" + ExceptionUtilities.getStackTraceBranchString(ex1),
                "Exit failed", JOptionPane.ERROR_MESSAGE);
      }
    }

  }

  /**
   * Create a new IhvRemoteControllable.
   */
  protected IhvRemoteControllable() {
    // Both fields stay null here, so popupWindow returns early and no remote client is registered.
    this.remoteControllable = null;
    this.rwClientManager = null;
  }

  /**
   * Create a new IhvRemoteControllable.
   *
   * @param args           the program arguments
   * @param remoteControllable the implementation of the RemoteControllable interface
   * @throws Exception
   */
  private IhvRemoteControllable( String[] args, RemoteControllable remoteControllable) throws Exception {
    this.remoteControllable = remoteControllable;
    // The server IOR comes from -remoteWindowServerIor.
    this.rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(),
            getClass(),
            ArgumentHelper.getStringArg(args, "-remoteWindowServerIor"),
            IhvOrbProvider.instance());
  }

  /**
   * remote window client implementation for a remote controllable application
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
      try {
        // Ends the JVM directly, without releasing rwClientManager.
        System.exit(0);
      } catch (Exception ex) {
        IHVOptionPane.showMessageDialog(null,
                "Could not exit application:\n" + ExceptionUtilities.getStackTraceBranchString(ex),
                "Exit failed", JOptionPane.ERROR_MESSAGE);
      }
    }

    @Override
    public void popupWindow() {
      // Brings the window in front even if the window is currently invisible
      if (remoteControllable == null) {
        return;
      }

      final Frame frame = remoteControllable.getFrame();
      // On Linux, hiding, iconifying and showing again forces the window manager to map the frame
      // anew. Setting NORMAL afterwards restores it from the iconified state.
      if (OSHelper.isLinux()) {
        frame.setVisible(false);
        frame.setState( Frame.ICONIFIED);
        frame.setVisible(true);
      }
      frame.setState(Frame.NORMAL);
      // bring the window to top on Native Window Managers (Window, Gnome, KDE, ...)
      EventQueue.invokeLater(new Runnable() {

        @Override
        public void run() {
          frame.toFront();
        }
      });
    }
    

    /**
     * Commands are accepted and ignored.
     */
    private void processCmd(String cmd) {
    }
  }

}
