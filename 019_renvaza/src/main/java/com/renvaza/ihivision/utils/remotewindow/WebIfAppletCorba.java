/*
 * Runs the web applet as a standalone windowed program instead of inside a browser sandbox. The
 * static block sets the look and feel and a company default when the class loads, before main
 * runs. main creates the shared Iconkit and then the instance. If a "-remoteWindowServerIor"
 * argument is given, the constructor connects to a remote window server over CORBA, fetches any
 * missing applet parameters from it, signals ready and uses its images. The constructor then shows
 * a JFrame and loads the applet from the URL parameter through ProgressWaitDialog.callAndGet. The
 * inner client class lets the server close the frame or pop it up.
 */
package com.renvaza.ihivision.utils.remotewindow;

import com.renvaza.apps.appletStarter.WebIfApplet;
import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.remotewindow.RemoteWindowClientManager;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientPOA;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.Constants;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.PersistentResourceDataFactory;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Applet Main.
 *
 * CORBA Variante zur Verwendung in einem Fenster wie die Vollversion (ohne
 * Applet-Sandbox)
 *
 */
public class WebIfAppletCorba extends WebIfApplet {
  /** to communicate with a RemoteWindowServer on the remote-indicator side */
  private RemoteWindowClientManager rwClientManager;

  static {
    // Each step has its own catch that only prints the throwable, so a failure here cannot stop
    // the class from loading.
    try {
      LookAndFeelHelper.setLookAndFeel();
    } catch (Throwable t) {
      System.err.println(t);
    }

    // set company default for Java
    try {
      // The installed Constants answers every get with null and throws on put and keySet.
      CompanyDefaults.setCompanyDefault(new Constants() {

        public Object put(String key, Object value) {
          throw new UnsupportedOperationException("Not supported yet.");
        }

        public Object get(String key) {
          return null;
        }

        public Object get(String key, Locale l) {
          return null;
        }

        public Set<String> keySet() {
          throw new UnsupportedOperationException("Not supported yet.");
        }

      });
    } catch (Throwable t) {
      System.err.println(t);
    }
  }

  /**
   * A CancellationException ends silently with no dialog. Any other throwable prints its stack,
   * shows an error dialog and exits the VM with status -1.
   */
  public static void main(String[] args) {
    try {
      // create the one and only Iconkit instance for use in this VM
      Iconkit.createInstance(new PersistentResourceDataFactory());
      new WebIfAppletCorba(args);
    } catch (CancellationException e) {
      // Do not show MessageDialog
    } catch (Throwable t) {
      System.out.println(ExceptionUtilities.getStackTraceBranchString(t));
      JOptionPane.showMessageDialog(null,
                                    "Could not start Web-Interface:\n" + t.toString(),
                                    "Start failed",
                                    JOptionPane.ERROR_MESSAGE);
      try {
        // If System.exit itself throws, that failure is printed and shown in a dialog instead of
        // propagating out of main.
        System.exit(-1);
      } catch(Exception ex) {
        System.err.println("**************************************************");
        System.err.println("System.exit error:");
        System.out.println(ExceptionUtilities.getStackTraceBranchString(ex));
        JOptionPane.showMessageDialog(null,
                                    "Could not exit Web-Interface:\n" + t.toString(),
                                    "Exit failed",
                                    JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private WebIfAppletCorba(String[] args) throws Exception {
    super(args);
    // Without this argument rwServerIor is null and rwClientManager stays null. The null is then
    // passed on to callAndGet.
    String rwServerIor = ArgumentHelper.getStringArg(args, "-remoteWindowServerIor");

    if (rwServerIor != null) {
      rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(), getClass(), rwServerIor, IhvOrbProvider.instance(), false);
      // The order matters: requestAppletParams needs rwClientManager to be assigned, and ready()
      // is sent only once the parameters are complete.
      requestAppletParams();
      rwClientManager.getRemoteWindowServer().ready();
      // Set master IconKit to use server side CachedImages of RemoteWindowServer
      Iconkit.instance().setMasterIconkit(rwClientManager);
    }

    appletFrame = new JFrame();
    appletFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    initAppletFrame();

    // create window listeners to listen if user wants to close the applet window
    appletFrame.addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        // Closing the window ends the whole VM with status 0, not just the frame.
        myExit(0);
      }
      
    });

    if (OSHelper.isLinux()) {
        // WORKAROUND for linux JRE -> JFrame loads sometimes
        // right of a main screen if main screen != screen(0) and screen(0) is not left screen
        appletFrame.setLocationByPlatform(false);
    }
    
    appletFrame.setVisible(true);
    Thread.sleep(200);

    // PARAM_URL must be set by now, either from the command line or from the server reply. A null
    // value makes new URL throw MalformedURLException.
    final URL appletUrl = new URL((String) appletParams.get(AppletParam.PARAM_URL));
    ProgressWaitDialog.callAndGet(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        initAppletStub();
        JApplet applet = appletManager.createApplet(appletUrl, getTmpDir());
        appletFrame.setContentPane(applet);
        appletFrame.revalidate();
        return null;
      }

    }, appletUrl.getProtocol() + "://" + appletUrl.getHost(), WindowHelper.getWindowAncestor(appletFrame), rwClientManager, null);
  }

  /**
   * The first pass collects the CLI argument names of parameters that have no value. It also
   * decrypts encrypted parameters that are already present, and keeps the stored value when
   * decryption gives null or "". The server is asked only if something is missing. Its reply is
   * parsed like command-line arguments, and the encrypted entries are then decrypted from that
   * reply.
   */
  private void requestAppletParams() {
    List<String> argList = new ArrayList<>();
    for (AppletParam param : AppletParam.values()) {
      if (appletParams.get(param) == null) {
        argList.add(param.getArg());
      } else if (param.isEncryptedViaCli()) {
        String decrParam = PasswordString.decrypt((String) appletParams.get(param));
        if (decrParam != null && !decrParam.isEmpty()) {
          appletParams.put(param, decrParam);
        }
      }
    }
    if (!argList.isEmpty()) {
      String[] credentials = rwClientManager.getRemoteWindowServer().callGetStringArrayCommand(argList.toArray(new String[argList.size()]));
      parseArgs(credentials);
      for (AppletParam param : AppletParam.values()) {
        if (param.isEncryptedViaCli()) {
          String decrParam = PasswordString.decrypt(ArgumentHelper.getStringArg(credentials, param.getArg()));
          if (decrParam != null && !decrParam.isEmpty()) {
            appletParams.put(param, decrParam);
          }
        }
      }
    }
  }

  /**
   * Any exception thrown by System.exit is swallowed, so callers simply return if the exit is
   * refused.
   */
  private void myExit(int status) {
    System.out.println("device configuration will exit now ...");
    try {
      System.exit(status);
    } catch(Exception ex) {}
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void popupAppletFrame() {
    // On Linux the frame is hidden, iconified and shown again before the superclass brings it to
    // the front.
    if (OSHelper.isLinux()) {
      appletFrame.setVisible(false);
      // workaround for linux - iconify frame before showing it again
      appletFrame.setState(JFrame.ICONIFIED);
      appletFrame.setVisible(true);
    }
    super.popupAppletFrame();
  }

  /**
   * Remote Window Client Implementation, lets the remote window server close
   * or pop up the applet frame.
   */
  private class RemoteWindowClientImpl extends RemoteWindowClientPOA {

    /**
     * Commands from the server, whether synchronous or asynchronous, are ignored. Only exitWindow
     * and popupWindow act.
     */
    @Override
    public void processCmdSynchron(String command) {
      // nothing to do
    }

    @Override
    public void processCmdAsynchron(String command) {
      // nothing to do
    }

    @Override
    public void exitWindow() {
      // The server is detached from the manager before the VM exits.
      rwClientManager.removeRemoteWindowServer();
      myExit(0);
    }

    /* (non-Javadoc)
     * @see com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientOperations#popupWindow()
     */
    @Override
    public void popupWindow() {
      // Goes through the overridden popupAppletFrame, so the Linux iconify step also applies to
      // popups requested by the server.
      popupAppletFrame();
    }

  }
}
