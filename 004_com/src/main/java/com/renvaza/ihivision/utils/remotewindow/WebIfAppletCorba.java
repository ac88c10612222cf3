/*
 * Runs the device web-interface applet in its own JFrame, optionally steered by a remote window
 * server. Static setup sets the look and feel and installs company defaults whose lookups all
 * return null. When -remoteWindowServerIor is given, the constructor creates the manager, fetches
 * missing applet parameters from the server, decrypts the encrypted ones, reports ready and routes
 * icons through the manager. It then shows the frame and loads the applet from the URL parameter
 * behind a progress dialog. The server can bring the frame forward or close it, which ends the
 * process.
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

import java.awt.Frame;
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
import javax.swing.WindowConstants;

/**
 * Starts the device web interface applet in its own frame,
 * controlled via a remote window server.
 */
public class WebIfAppletCorba extends WebIfApplet {

    /** the remote window client manager */
    private RemoteWindowClientManager rwClientManager;

    static {
      // we need the settings below before opening any gui
      try {
        // Each Throwable is caught and printed, so a failed setup does not stop the class from
        // loading.
        LookAndFeelHelper.setLookAndFeel();
      } catch (Throwable ex) {
        System.err.println(ex);
      }
      try {
        // get returns null for every key and locale, while put and keySet throw
        // UnsupportedOperationException.
        CompanyDefaults.setCompanyDefault(new Constants() {

          @Override
          public Object get(String key) {
            return null;
          }

          @Override
          public Object get(String key, Locale locale) {
            return null;
          }

          @Override
          public Object put(String string, Object object) {
            throw new UnsupportedOperationException("Not supported yet.");
          }

          @Override
          public Set<String> keySet() {
            throw new UnsupportedOperationException("Not supported yet.");
          }
        });
      } catch (Throwable ex) {
        System.err.println(ex);
      }
    }

    /**
     * Starts the Applet in a JFrame.
     */
    public static void main(String[] args) {

      try {
        // The Iconkit instance is created before the constructor runs, because the constructor
        // uses Iconkit.instance() when a server IOR is given.
        Iconkit.createInstance(new PersistentResourceDataFactory());
        new WebIfAppletCorba(args);

    } catch (CancellationException ex) {
        // start was cancelled, nothing to report
    } catch (Throwable ex) {
            // Any other Throwable, errors included, is reported on stdout and in a dialog, and
            // then the process exits with -1.
            System.out.println(ExceptionUtilities.getStackTraceBranchString(ex));
            JOptionPane.showMessageDialog(null,
                    "Could not start Web-Interface:\n" + ex.toString(),
                    "Start failed", JOptionPane.ERROR_MESSAGE);
            try {
                System.exit( -1);
            } catch (Exception ex1) {
                System.err.println("**************************************************");
                System.err.println("System.exit error:");
                System.out.println(ExceptionUtilities.getStackTraceBranchString(ex1));
                JOptionPane.showMessageDialog(null,
                        "Could not exit Web-Interface:\n" + ex1.toString(),
                        "Exit failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Create a new WebIfAppletCorba without an AppletContainer
     *
     * @param args the arguments parameters
     * @throws Exception
     */
    private WebIfAppletCorba( String[] args) throws Exception {

        super( args);

        String remoteWindowServerIor = ArgumentHelper.getStringArg(args, "-remoteWindowServerIor");
        // Without an IOR no manager is created, and parameters come only from the command line.
        if (remoteWindowServerIor != null) {
            rwClientManager = new RemoteWindowClientManager(
                    new WebIfAppletCorba.RemoteWindowClientImpl(),
                    getClass(),
                    remoteWindowServerIor,
                    IhvOrbProvider.instance(),
                    false);
            // Missing parameters must be filled in from the server before the URL parameter is
            // read further down.
            requestAppletParams();
            rwClientManager.getRemoteWindowServer().ready(); // tell the remote window server we are ready
            // set a new master iconkit backed by the remote window client
            Iconkit.instance().setMasterIconkit(rwClientManager);
        }
        // The frame uses DISPOSE_ON_CLOSE, but the closing listener below calls myExit, so closing
        // the window ends the whole process.
        appletFrame = new JFrame();
        appletFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        initAppletFrame();

        appletFrame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing( WindowEvent we) {
                myExit(0);
            }
        });
        // let the frame keep its own location on linux systems
        if (OSHelper.isLinux()) {
            appletFrame.setLocationByPlatform( false);
        }
        appletFrame.setVisible(true);
        // short pause after showing the frame
        Thread.sleep(200);
        // The URL parameter must be present by now. A missing or malformed value makes the URL
        // constructor throw, and startup fails in main.
        final URL f_url = new URL( appletParams.get( AppletParam.PARAM_URL));

        ProgressWaitDialog.callAndGet(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                initAppletStub();
                JApplet applet = appletManager.createApplet( f_url, getTmpDir());
                appletFrame.setContentPane( applet);
                appletFrame.revalidate();
                return null;
            }
        },
                f_url.getProtocol() + "://" + f_url.getHost(),
                WindowHelper.getWindowAncestor( appletFrame),
                rwClientManager, null);
    }

    /**
     * Collects the command-line names of all parameters that have no value and asks the server for
     * them in one call. Parameters that are already set and marked as encrypted via the CLI are
     * decrypted in place. A null or empty result keeps the original value.
     */
    private void requestAppletParams() {
        List<String> stringArray = new ArrayList<String>();

        // search for missing params and remember them
        for (AppletParam appletParam : AppletParam.values()) {
            if (appletParams.get(appletParam) == null) {
                stringArray.add(appletParam.getArg());
            }
            else
            // decrypt encrypted Params
            if (appletParam.isEncryptedViaCli()) {
                String decryptedParam = PasswordString.decrypt(
                        appletParams.get(appletParam));
                // transfer the decrypted values to the applet params
                if (decryptedParam != null && !decryptedParam.isEmpty()) {
                    appletParams.put(appletParam,decryptedParam);
                }
            }
        }

        // The server is called only when something is missing. Its answer is an argument array
        // that is handed to parseArgs.
        if (!stringArray.isEmpty()) {
            String[] result = rwClientManager.getRemoteWindowServer().callGetStringArrayCommand(stringArray.toArray(new String[stringArray.size()]));
            parseArgs(result);

            // Encrypted parameters are decrypted again from the server's answer and stored
            // whenever decrypt gives a non-empty value.
            for (AppletParam appletParam : AppletParam.values()) {
                // decrypt encrypted Params
                if (appletParam.isEncryptedViaCli()) {
                    // decrypt either param
                    String decryptedParam = PasswordString.decrypt(ArgumentHelper.getStringArg(result, appletParam.getArg()));
                    // transfer the decrypted values to the applet params
                    if (decryptedParam != null && !decryptedParam.isEmpty()) {
                        appletParams.put(appletParam,decryptedParam);
                    }
                }

            }
        }
    }

    /**
     * Any exception from System.exit is ignored, so a refused exit leaves the process running.
     */
    private void myExit( int retValue) {
        System.out.println("device configuration will exit now ...");
        try {
            System.exit(retValue);
        } catch (Exception ex) {
        }
    }

    @Override
    public void popupAppletFrame() {
        // On Linux the frame is hidden, iconified and shown again before the superclass popup
        // runs.
        if (OSHelper.isLinux()) {
            appletFrame.setVisible(false);
            appletFrame.setState( Frame.ICONIFIED);
            appletFrame.setVisible(true);
        }
        super.popupAppletFrame();

    }

    /**
     * remote window client manager  implementation
     */
    private class RemoteWindowClientImpl extends RemoteWindowClientPOA {

        /**
         * Commands from the server are accepted and ignored.
         */
        @Override
        public void processCmdSynchron( String cmd) {
        }

        @Override
        public void processCmdAsynchron( String cmd) {
        }

        @Override
        public void exitWindow() {
            // The server reference is removed before the process exits with status 0.
            rwClientManager.removeRemoteWindowServer();
            myExit(0);
        }

        @Override
        public void popupWindow() {
            popupAppletFrame();
        }
    }
}
