/*
 * Starts the Web-Interface applet in a frame of its own, optionally controlled by a remote window
 * server over CORBA. main sets up the Iconkit and then runs the constructor, which does all the
 * work. When a server IOR is passed, the constructor links to that server, gets any missing applet
 * parameters from it, signals ready and makes it the master Iconkit. It then shows the frame and
 * creates the applet behind a progress dialog. The server can later close or raise the frame
 * through the inner client class.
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
 * Main-class starting the Web-Interface applet in its own frame.
 */
public class WebIfAppletCorba extends WebIfApplet {

   /**
    * Stays null when no "-remoteWindowServerIor" argument is given; it is then passed as null to
    * the progress dialog.
    */
   private RemoteWindowClientManager rwClientManager;

   /**
    * Set PLAF and company default.
    */
   static {
      // The look-and-feel and the company default are set in separate try blocks, so a failure in
      // the first does not skip the second.
      try {
         LookAndFeelHelper.setLookAndFeel();
      } catch (Throwable e) {
         System.err.println(e);
      }
      try {
         // The installed defaults return null from both get methods for every key, and throw
         // UnsupportedOperationException from put and keySet.
         CompanyDefaults.setCompanyDefault(new Constants() {

            @Override
            public Object get(String key) {
               return null;
            }

            @Override
            public Object get(String key, Locale l) {
               return null;
            }

            @Override
            public Object put(String key, Object value) {
               throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Set<String> keySet() {
               throw new UnsupportedOperationException("Not supported yet.");
            }

         });
      } catch (Throwable e) {
         System.err.println(e);
      }
   }

   /** Main-method of {@link WebIfAppletCorba}. */
   public static void main(String[] args) {
      try {

         // This must run before the constructor, because the constructor calls Iconkit.instance()
         // when a server IOR is given.
         Iconkit.createInstance(new PersistentResourceDataFactory());

         new WebIfAppletCorba(args);
      } catch (CancellationException ce) {
         // Action has been canceled in quiet manner
      } catch (Throwable t) {
         // Any startup failure, including a missing or malformed URL parameter, is printed and
         // shown in a dialog, and then the process exits with status -1.
         System.out.println(ExceptionUtilities.getStackTraceBranchString(t));
         JOptionPane.showMessageDialog(null, "Could not start Web-Interface:\n" + t.toString(), "Start failed", JOptionPane.ERROR_MESSAGE);
         // If System.exit itself throws, the error is reported instead of propagating.
         try {
            System.exit(-1);
         } catch (Exception ex) {
            System.err.println("**************************************************");
            System.err.println("System.exit error:");
            System.out.println(ExceptionUtilities.getStackTraceBranchString(ex));
            JOptionPane.showMessageDialog(null, "Could not exit Web-Interface:\n" + t.toString(), "Exit failed", JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   /** Constructor for {@link WebIfAppletCorba}. */
   private WebIfAppletCorba(String[] args) throws Exception {
      super(args);

      // A null result means the argument is absent, and the whole remote-window block is skipped.
      String rwServerIor = ArgumentHelper.getStringArg(args, "-remoteWindowServerIor");
      if (rwServerIor != null) {
         rwClientManager = new RemoteWindowClientManager(new RemoteWindowClientImpl(),
                                                         getClass(), rwServerIor,
                                                         IhvOrbProvider.instance(), false);
         // This must follow the manager's creation, because it uses rwClientManager. It also comes
         // before ready(), so the parameters are complete before the server is told to go on.
         requestAppletParams();
         rwClientManager.getRemoteWindowServer().ready();

         Iconkit.instance().setMasterIconkit(rwClientManager);
      }

      // Create own frame for holding the applet
      appletFrame = new JFrame();
      // Closing the frame still ends the process, because the listener below calls myExit(0) on
      // windowClosing.
      appletFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      initAppletFrame();
      appletFrame.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent e) {
            myExit(0);
         }
      });

      if (OSHelper.isLinux()) {
         appletFrame.setLocationByPlatform(false);
      }
      appletFrame.setVisible(true);

      // Give a little bit time to popup window
      Thread.sleep(200);
      // Start the applet
      final URL f_url = new URL(appletParams.get(AppletParam.PARAM_URL));
      ProgressWaitDialog.callAndGet((Callable<Void>) () -> {
         this.initAppletStub();
         JApplet applet = appletManager.createApplet(f_url, getTmpDir());
         appletFrame.setContentPane(applet);
         appletFrame.revalidate();
         return null;
      }, f_url.getProtocol() + "://" + f_url.getHost(), WindowHelper.getWindowAncestor(appletFrame), rwClientManager, null);

   }

   /**
    * Called in the constructor: requests all missing applet parameters from the remote window server
    * and decrypts the parameters that are passed encrypted via command line.
    */
   private void requestAppletParams() {
      // Collects the argument names of every parameter that has no value yet. Parameters that are
      // already set and are encrypted on the command line are decrypted in place; a null or empty
      // decryption result keeps the stored value.
      List<String> argList = new ArrayList<>();
      for (AppletParam param : WebIfApplet.AppletParam.values()) {
         if (appletParams.get(param) == null) {
            argList.add(param.getArg());
         } else if (param.isEncryptedViaCli()) {
            String decrParam = PasswordString.decrypt(appletParams.get(param));
            if (decrParam != null && !decrParam.isEmpty()) {
               appletParams.put(param, decrParam);
            }
         }
      }
      // The server is asked only when at least one parameter is missing.
      if (!argList.isEmpty()) {
         // The returned array is parsed like command-line arguments. Then every CLI-encrypted
         // parameter is decrypted again from that array and overwritten only when decryption gives
         // a non-empty value.
         String[] credentials = rwClientManager.getRemoteWindowServer()
                 .callGetStringArrayCommand(argList.toArray(new String[0]));
         parseArgs(credentials);
         for (AppletParam param : WebIfApplet.AppletParam.values()) {
            if (param.isEncryptedViaCli()) {
               String decrParam = PasswordString.decrypt(ArgumentHelper.getStringArg(credentials, param.getArg()));
               if (decrParam != null && !decrParam.isEmpty()) {
                  appletParams.put(param, decrParam);
               }
            }
         }
      }
   }

   /** Method for application exit. */
   private void myExit(int status) {
      System.out.println("device configuration will exit now ...");
      try {
         // An exception thrown by System.exit is swallowed, so the method can return without
         // exiting.
         System.exit(status);
      } catch (Exception e) { /* do nothing */ }
   }

   @Override
   public void popupAppletFrame() {
      // On Linux the frame is hidden, iconified and shown again before the superclass raises it.
      if (OSHelper.isLinux()) {
         // Bring frame to top does not work reliable on all Linux-platforms
         appletFrame.setVisible(false);
         appletFrame.setState(Frame.ICONIFIED);
         appletFrame.setVisible(true);
      }
      super.popupAppletFrame();
   }

   /**
    * {@code RemoteWindowClient}-implementation for CORBA.
    */
   private class RemoteWindowClientImpl extends RemoteWindowClientPOA {

      /**
       * Both command callbacks accept any command and do nothing.
       */
      @Override
      public void processCmdSynchron(String command) {
         // commands are ignored
      }

      @Override
      public void processCmdAsynchron(String command) {
         // commands are ignored
      }

      /** Close Web-Interface application. */
      @Override
      public void exitWindow() {
         // Important: Remove corba-link before exit
         rwClientManager.removeRemoteWindowServer();
         myExit(0);
      }

      /** Get Web-Interface application screen in foreground. */
      @Override
      public void popupWindow() {
         // Lets the remote server raise the frame through the same path as a local popup,
         // including the Linux workaround.
         popupAppletFrame();
      }

   }

}
