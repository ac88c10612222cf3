/*
 * Helpers a client uses to check, start and stop the MasterService. CORBA checks resolve the
 * service-control object through CosNamingHelper and call test(); one variant repeats that check
 * inside a fresh class loader. Start and stop run the platform starter executable with -scm
 * options. They read its exit code as either a Windows error code or a service state offset by
 * SERVICE_STATE_BASE, and turn the outcome into a StartResult or StopResult plus dialogs.
 * getMasterServiceError maps an exit code to a translation placeholder shown in those dialogs.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.utils.ConnectTester;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.Testable;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceControlHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.omg.CORBA.ORB;

public class MasterServiceUtilities
{
   // Windows system error codes
   public final static int ERROR_SUCCESS = 0;
   /**
    * Starter exit codes are compared against these in startLocalMasterService and
    * stopLocalMasterService, and mapped to placeholders by getMasterServiceError.
    */
   public final static int ERROR_ACCESS_DENIED = 5;
   public final static int ERROR_CIRCULAR_DEPENDENCY = 1059;
   public final static int ERROR_DUP_NAME = 52;
   public final static int ERROR_INVALID_HANDLE = 6;
   public final static int ERROR_INVALID_NAME = 123;
   public final static int ERROR_INVALID_PARAMETER = 87;
   public final static int ERROR_INVALID_SERVICE_ACCOUNT = 1057;
   public final static int ERROR_SERVICE_EXISTS = 1073;
   public final static int ERROR_DATABASE_DOES_NOT_EXIST = 1065;
   public final static int ERROR_SERVICE_DOES_NOT_EXIST = 1060;
   public final static int ERROR_SERVICE_MARKED_FOR_DELETE = 1072;
   public final static int ERROR_DEPENDENT_SERVICES_RUNNING = 1051;
   public final static int ERROR_INVALID_SERVICE_CONTROL = 1052;
   public final static int ERROR_SERVICE_CANNOT_ACCEPT_CTRL = 1061;
   public final static int ERROR_SERVICE_NOT_ACTIVE = 1062;
   public final static int ERROR_SERVICE_REQUEST_TIMEOUT = 1053;
   public final static int ERROR_PATH_NOT_FOUND = 3;
   public final static int ERROR_SERVICE_ALREADY_RUNNING = 1056;
   public final static int ERROR_SERVICE_DATABASE_LOCKED = 1055;
   public final static int ERROR_SERVICE_DEPENDENCY_DELETED = 1075;
   public final static int ERROR_SERVICE_DEPENDENCY_FAIL = 1068;
   public final static int ERROR_SERVICE_DISABLED = 1058;
   public final static int ERROR_SERVICE_LOGON_FAILED = 1069;
   public final static int ERROR_SERVICE_NO_THREAD = 1054;

   /**
    * State replies are this base plus an offset, 201 to 207; startLocalMasterService reads any
    * code strictly between 200 and SERVICE_STATE_END (210) as a state rather than an error.
    */
   public final static int SERVICE_STATE_BASE = 200;
   public final static int SERVICE_STOPPED = SERVICE_STATE_BASE + 1;
   public final static int SERVICE_START_PENDING = SERVICE_STATE_BASE + 2;
   public final static int SERVICE_STOP_PENDING = SERVICE_STATE_BASE + 3;
   public final static int SERVICE_RUNNING = SERVICE_STATE_BASE + 4;
   public final static int SERVICE_CONTINUE_PENDING = SERVICE_STATE_BASE + 5;
   public final static int SERVICE_PAUSE_PENDING = SERVICE_STATE_BASE + 6;
   public final static int SERVICE_PAUSED = SERVICE_STATE_BASE + 7;
   public final static int SERVICE_STATE_END = SERVICE_STATE_BASE + 10;

   /**
    * Returned by executeMasterService when launching or waiting fails; getMasterServiceError turns
    * it into UNEXPECTED_ERROR.
    */
   public final static int EC_UNKNOWN_OPTION = -1;

   /**
    * Tests, if MasterService CORBA interface is available. Returns
    * true if connection is ok and false otherwise.
    * 
    * @return true, if connected successfully to MasterService, otherwise
    * false
    */
   public static boolean testMasterServiceCorba(ORB orb)
   {
      // Any exception, whether from name resolution, narrowing or the remote call, gives false
      // after its stack trace is printed.
      try
      {
         // resolve service control object and call test() to check the connection
         ServiceControlHelper.narrow(CosNamingHelper.resolveObject(orb, MasterService.COSNAME_SERVICECONTROL)).test();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return false;
      }

      // if call is successful (no exception), result is true
      return true;
   }
   
   /**
    * The host is stored in CosNamingHelper before the ORB is created, because the ORB itself gets
    * an empty argument array; the ORB is destroyed once the result is taken.
    */
   public static Boolean testMasterServiceCorba(String serverName) throws UnknownHostException
   {
      CosNamingHelper.setORBDHost(serverName);
      ORB orb = CosNamingHelper.createLocalOrRemoteORBNew(new String[0]);
      Boolean rVal = new Boolean(testMasterServiceCorba(orb));
      CosNamingHelper.destroyORB();
      return rVal;
   }

   public static boolean testMasterServiceCorbaWithSeparateClassLoader(String serverName)
   {
      try
      {
         // The class path is split on ';' into one URL per entry.
         StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), ";");
         URL[] urls = new URL[st.countTokens()];
         int index = 0;
         while (st.hasMoreTokens())
         {
            File f = new File(st.nextToken());
            urls[index++] = f.toURL();
         }
         
         // The loader looks in its own URLs first and falls back to the system loader only when
         // that lookup throws. MasterServiceUtilities, and the classes it loads from those URLs,
         // therefore get fresh copies with their own static state, apart from the copies already
         // loaded.
         Class<?> newcl = Class.forName("com.renvaza.ihivision.service.master.MasterServiceUtilities", true, 
            new URLClassLoader(urls)
            {
               @Override
               protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
               {
                  Class<?> clazz = findLoadedClass(name);
                  if (clazz == null) {
                     try {
                        clazz = findClass(name);
                        if (clazz == null) {
                           clazz = findSystemClass(name);
                        }
                     } catch (ClassNotFoundException e) {
                        clazz = findSystemClass(name);
                     }
                  }
                  if (resolve) resolveClass(clazz);
                  return clazz;
               }
            });
         
         // Reflection is needed because the fresh class is a different class from this one;
         // exceptions thrown by the call arrive wrapped and also end in false.
         Method method = newcl.getMethod("testMasterServiceCorba", String.class);
         Object result = method.invoke(null, serverName);
         
         return (Boolean)result;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return false;
      }
   }

   /** Finds the executable file for MasterService */
   public static File getMasterServiceFile()
   {
      // The starter name comes from the OEM properties, placed under ../services/, with .exe added
      // on Windows; callers branch on a null result.
      String exeName = "../services/" + IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_MASTERSERVICE_STARTER");
      if (OSHelper.isWindows())
         exeName += ".exe";
      return FileSystemHelper.findFile(exeName);
   }

   public static int executeMasterService(File file, String param)
   {
      int ec = -1;
      try
      {
         // The absolute path is wrapped in quotes, and -noSleepForRead always follows the caller's
         // option.
         String[] command = new String[]{"\"" + file.getAbsolutePath() + "\"", param, "-noSleepForRead"};
         Runtime runtime = Runtime.getRuntime();
         Process p = runtime.exec(command);
         (new Thread(new StreamLogger(p.getErrorStream(), null))).start();
         (new Thread(new StreamLogger(p.getInputStream(), null))).start();
         // Both output streams are drained on their own threads so the child cannot stall on a
         // full pipe while waitFor blocks.
         p.waitFor();
         ec = p.exitValue();
      }
      catch (Exception e)
      {
         // Any failure to launch or wait, including an interrupt, yields EC_UNKNOWN_OPTION (-1).
         ec = EC_UNKNOWN_OPTION;
      }
      return ec;
   }

   public static int showConnectingDialog(Component parent)
   {
      // ConnectTester shows the dialog and calls test(), which checks MasterService through the
      // ORB currently held by CosNamingHelper; its return value is passed through unchanged.
      return new ConnectTester(IhvOrbProvider.instance(), Translator.instance()).showConnectingDialog(parent, new Testable()
         {
            @Override
            public boolean testObject(Object o)
            {
               throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public boolean test()
            {
               return MasterServiceUtilities.testMasterServiceCorba(CosNamingHelper.getORB());
            }
         });
   }

   public static StartResult startLocalMasterService(Component parent)
   {
      Translator trans = Translator.instance();
      File exe = MasterServiceUtilities.getMasterServiceFile();
      // Stays IGNORED unless Windows, a local kernel and a found starter all hold and the user
      // answers the prompt.
      StartResult result = StartResult.IGNORED;
      // check service state
      if (OSHelper.isWindows() && IndHiVisionCommon.isKernelLocal() && exe != null)
      {
         int ec;
         {
            ec = MasterServiceUtilities.executeMasterService(exe, "-scmCurrentState");
         }
         // Trace: 201 gives true and false, so the user is asked; 204 (SERVICE_RUNNING) gives true
         // and true, so nothing happens; an error code such as 5 gives false, so the result stays
         // IGNORED.
         boolean isServiceNotRunning = ec > MasterServiceUtilities.SERVICE_STATE_BASE && ec < MasterServiceUtilities.SERVICE_STATE_END;
         boolean masterServiceIsRunning = ec == MasterServiceUtilities.SERVICE_RUNNING;
         if (isServiceNotRunning && !masterServiceIsRunning)
         {
            // ask the user to start the masterservice
            int startMS = IHVOptionPane.showConfirmDialog(parent, trans.getTranslation("${NO_MASTERSERVICE}\n${START_MASTERSERVICE}"), trans.getTranslation("${ATTENTION}"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // YES runs -scmStart: 0 gives SUCCESS, 1056 gives IGNORED, and any other code gives
            // ERROR with a dialog. NO gives CANCEL, and closing the prompt leaves IGNORED.
            if (startMS == JOptionPane.YES_OPTION)
            {
               {
                  ec = MasterServiceUtilities.executeMasterService(exe, "-scmStart");
               }
               switch (ec)
               {
                  case MasterServiceUtilities.ERROR_SUCCESS:
                     result = StartResult.SUCCESS;
                     break;
                  case MasterServiceUtilities.ERROR_SERVICE_ALREADY_RUNNING:
                     result = StartResult.IGNORED;
                     break;
                  default:
                     result = StartResult.ERROR;
                     // Access denied has its own message. Other codes show the placeholder from
                     // getMasterServiceError, which sits inside the text passed to getTranslation
                     // and so is translated with it.
                     if (ec == MasterServiceUtilities.ERROR_ACCESS_DENIED)
                     {
                        IHVOptionPane.showMessageDialog(parent, trans.getTranslation("${START_MASTERSERVICE_FAILED_ACCESS_DENIED}"), trans.getTranslation("${ERROR}"), JOptionPane.ERROR_MESSAGE);
                     }
                     else
                     {
                        IHVOptionPane.showMessageDialog(parent, trans.getTranslation("${START_MASTERSERVICE_FAILED}\n\n${ERROR}: " + MasterServiceUtilities.getMasterServiceError(ec)), trans.getTranslation("${ERROR}"), JOptionPane.ERROR_MESSAGE);
                     }
                     break;
               }
            }
            //cancelled
            else if (startMS == JOptionPane.NO_OPTION)
            {
               result = StartResult.CANCEL;
            }
         }
      }
      return result;
   }

   public static StopResult stopLocalMasterService(Component parent, Runnable wd)
   {
      StopResult result = StopResult.IGNORED;
      Translator trans = Translator.instance();
      File exe = MasterServiceUtilities.getMasterServiceFile();
      // Prompts only on Windows or when no starter exists; otherwise the result stays IGNORED with
      // no prompt.
      if (OSHelper.isWindows() || exe == null)
      {
         int quit2 = IHVOptionPane.showConfirmDialog(parent, trans.getTranslation("${STOP_MASTERSERVICE}"), trans.getTranslation("${ATTENTION}"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
         // Inside YES the result always ends as SUCCESS or ERROR: via CORBA when there is no
         // starter, otherwise (which here implies Windows) via -scmStop.
         if (quit2 == JOptionPane.YES_OPTION)
         {
            int ec;
            // DON'T CHANGE THIS DEFAULTTEXTS. THIS IS ONLY IN CASE THAT THE TRANSLATIONS DOESN'T WORK (BUT THEY SHOULD WORK).
            String sStopFailed = "${STOP_MASTERSERVICE_FAILED}";
            String sError = "${ERROR}";
            String sTitle = "${MENU_QUITSTOPKERNEL}";
            String sMessage = "${MASTERSERVICE_SHUTDOWN_NOW}";
            // If translation throws, the untranslated placeholders above are kept and still shown.
            try
            {
               sStopFailed = trans.getTranslation(sStopFailed);
               sError = trans.getTranslation(sError);
               sTitle = trans.getTranslation(sTitle);
               sMessage = trans.getTranslation(sMessage);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }

            // Show the wait screen here
            final ProgressWaitDialog wds = new ProgressWaitDialog(parent, true);
            wds.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            wds.setCancelButtonVisible(false);
            wds.setTitle(sTitle);
            wds.setLabel(sMessage);
            //use a new Thread for the wait dialog 
            Thread wdt = new Thread("WaitDialogStart")
            {
               @Override
               public void run()
               {
                  wds.start();
               }
            };
            // wds.start runs on its own thread so this method carries on with the stop steps while
            // the dialog shows; wds.stop below ends it.
            wdt.start();

            String sErrorDetails = null;
            // With no starter, the kernel is asked over CORBA to exit with code 0; any Throwable
            // becomes ERROR, and its stack-trace branch is added to the message.
            if (exe == null)
            {
               try
               {
                  KernelControlImpl.resolveCosName().exit(0);
                  result = StopResult.SUCCESS;
               }
               catch (Throwable t)
               {
                  result = StopResult.ERROR;
                  sErrorDetails = "\n\n" + ExceptionUtilities.getStackTraceBranchString(t);
               }
            }
            // The caller's Runnable runs in every YES case, after a CORBA exit and before
            // -scmStop; its exceptions are only printed.
            try
            {
               wd.run();
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
            if (OSHelper.isWindows() && exe != null)
            {
               {
                  ec = MasterServiceUtilities.executeMasterService(exe, "-scmStop");
               }
               // A request timeout (1053) is retried once: 1053 then 0 gives SUCCESS, while 1053
               // twice gives ERROR with ${ERROR_SERVICE_REQUEST_TIMEOUT}.
               if (ec == MasterServiceUtilities.ERROR_SERVICE_REQUEST_TIMEOUT)
               {
                  ec = MasterServiceUtilities.executeMasterService(exe, "-scmStop");
               }
               if (ec == MasterServiceUtilities.ERROR_SUCCESS)
               {
                  result = StopResult.SUCCESS;
               }
               else
               {
                  result = StopResult.ERROR;
                  sErrorDetails = "\n\n" + sError + ": " + MasterServiceUtilities.getMasterServiceError(ec);
               }
            }
            // The wait dialog closes before any error dialog appears.
            wds.stop();
            // misslungener Versuch
            if (result != StopResult.SUCCESS)
            {
               // Details are appended only when a cause was recorded.
               String sMessageFull = sStopFailed;
               if (sErrorDetails != null)
                  sMessageFull += sErrorDetails;
               IHVOptionPane.showMessageDialog(parent, sMessageFull, sError, JOptionPane.ERROR_MESSAGE);
            }
         }
         else if (quit2 == JOptionPane.NO_OPTION)
         {
            // NO gives STOPNOT, while CANCEL or closing the prompt gives CANCEL.
            result = StopResult.STOPNOT;
         }
         else if (quit2 == JOptionPane.CANCEL_OPTION || quit2 == JOptionPane.CLOSED_OPTION)
         {
            result = StopResult.CANCEL;
         }
      }
      return result;
   }

   public static String getMasterServiceError(int error)
   {
      // Example: 5 gives ${ERROR_ACCESS_DENIED}, 9999 gives ${UNKNOWN_ERROR} (9999), and -1 gives
      // plain UNEXPECTED_ERROR with no placeholder. State codes such as 204 also fall to the
      // default branch.
      StringBuilder r = new StringBuilder();
      r.append("${");
      switch (error)
      {
         case MasterServiceUtilities.ERROR_PATH_NOT_FOUND:
            r.append("ERROR_PATH_NOT_FOUND");
            break;
         case MasterServiceUtilities.ERROR_ACCESS_DENIED:
            r.append("ERROR_ACCESS_DENIED");
            break;
         case MasterServiceUtilities.ERROR_CIRCULAR_DEPENDENCY:
            r.append("ERROR_CIRCULAR_DEPENDENCY");
            break;
         case MasterServiceUtilities.ERROR_DUP_NAME:
            r.append("ERROR_DUP_NAME");
            break;
         case MasterServiceUtilities.ERROR_INVALID_NAME:
            r.append("ERROR_INVALID_NAME");
            break;
         case MasterServiceUtilities.ERROR_INVALID_PARAMETER:
            r.append("ERROR_INVALID_PARAMETER");
            break;
         case MasterServiceUtilities.ERROR_INVALID_SERVICE_ACCOUNT:
            r.append("ERROR_INVALID_SERVICE_ACCOUNT");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_EXISTS:
            r.append("ERROR_SERVICE_EXISTS");
            break;
         case MasterServiceUtilities.ERROR_DATABASE_DOES_NOT_EXIST:
            r.append("ERROR_DATABASE_DOES_NOT_EXIST");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_DOES_NOT_EXIST:
            r.append("ERROR_SERVICE_DOES_NOT_EXIST");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_MARKED_FOR_DELETE:
            r.append("ERROR_SERVICE_MARKED_FOR_DELETE");
            break;
         case MasterServiceUtilities.ERROR_INVALID_HANDLE:
            r.append("ERROR_INVALID_HANDLE");
            break;
         case MasterServiceUtilities.ERROR_DEPENDENT_SERVICES_RUNNING:
            r.append("ERROR_DEPENDENT_SERVICES_RUNNING");
            break;
         case MasterServiceUtilities.ERROR_INVALID_SERVICE_CONTROL:
            r.append("ERROR_INVALID_SERVICE_CONTROL");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_CANNOT_ACCEPT_CTRL:
            r.append("ERROR_SERVICE_CANNOT_ACCEPT_CTRL");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_NOT_ACTIVE:
            r.append("ERROR_SERVICE_NOT_ACTIVE");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_REQUEST_TIMEOUT:
            r.append("ERROR_SERVICE_REQUEST_TIMEOUT");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_DATABASE_LOCKED:
            r.append("ERROR_SERVICE_DATABASE_LOCKED");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_NO_THREAD:
            r.append("ERROR_SERVICE_NO_THREAD");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_ALREADY_RUNNING:
            r.append("ERROR_SERVICE_ALREADY_RUNNING");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_DEPENDENCY_DELETED:
            r.append("ERROR_SERVICE_DEPENDENCY_DELETED");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_DEPENDENCY_FAIL:
            r.append("ERROR_SERVICE_DEPENDENCY_FAIL");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_DISABLED:
            r.append("ERROR_SERVICE_DISABLED");
            break;
         case MasterServiceUtilities.ERROR_SERVICE_LOGON_FAILED:
            r.append("ERROR_SERVICE_LOGON_FAILED");
            break;
         case EC_UNKNOWN_OPTION:
            return "UNEXPECTED_ERROR";
         default:
            // The default branch closes the placeholder itself, appends the raw code in
            // parentheses and returns early.
            r.append("UNKNOWN_ERROR} (").append(error).append(")");
            return r.toString();
      }
      r.append("}");
      return r.toString();
   }

   /**
    * IGNORED means no prompt was shown; STOPNOT records a NO, and CANCEL a cancelled or closed
    * prompt.
    */
   public static enum StopResult
   {
      IGNORED,
      CANCEL,
      STOPNOT,
      SUCCESS,
      ERROR
   }

   /**
    * Set by startLocalMasterService, where IGNORED covers both the no-prompt case and a service
    * that was already running.
    */
   public static enum StartResult
   {
      IGNORED,
      CANCEL,
      STARTNOT,
      SUCCESS,
      ERROR
   }
}
