/*
 * Starts, stops and probes a master service from a Swing client. The service is probed through its
 * CORBA ServiceControl object, and it is controlled by running a native starter program whose exit
 * code carries either a service state or an error code. startLocalMasterService and
 * stopLocalMasterService locate the starter with getMasterServiceFile and run it through
 * executeMasterService. They map the exit code to a StartResult or StopResult and turn failures
 * into translated dialog text through getMasterServiceError. The host-based probe changes
 * CosNamingHelper's static host and ORB, so testMasterServiceCorbaWithSeparateClassLoader runs it
 * inside a fresh copy of this class.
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
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceControl;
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

import javax.swing.JOptionPane;

import org.omg.CORBA.ORB;

public class MasterServiceUtilities {

    /**
     * Exit codes that the starter returns for -scmStart and -scmStop are compared against these
     * values, and getMasterServiceError turns each one into a message key of the same name.
     */
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_ACCESS_DENIED = 5;
    public static final int ERROR_CIRCULAR_DEPENDENCY = 1059;
    public static final int ERROR_DUP_NAME = 52;
    public static final int ERROR_INVALID_HANDLE = 6;
    public static final int ERROR_INVALID_NAME = 123;
    public static final int ERROR_INVALID_PARAMETER = 87;
    public static final int ERROR_INVALID_SERVICE_ACCOUNT = 1057;
    public static final int ERROR_SERVICE_EXISTS = 1073;
    public static final int ERROR_DATABASE_DOES_NOT_EXIST = 1065;
    public static final int ERROR_SERVICE_DOES_NOT_EXIST = 1060;
    public static final int ERROR_SERVICE_MARKED_FOR_DELETE = 1072;
    public static final int ERROR_DEPENDENT_SERVICES_RUNNING = 1051;
    public static final int ERROR_INVALID_SERVICE_CONTROL = 1052;
    public static final int ERROR_SERVICE_CANNOT_ACCEPT_CTRL = 1061;
    public static final int ERROR_SERVICE_NOT_ACTIVE = 1062;
    public static final int ERROR_SERVICE_REQUEST_TIMEOUT = 1053;
    public static final int ERROR_PATH_NOT_FOUND = 3;
    public static final int ERROR_SERVICE_ALREADY_RUNNING = 1056;
    public static final int ERROR_SERVICE_DATABASE_LOCKED = 1055;
    public static final int ERROR_SERVICE_DEPENDENCY_DELETED = 1075;
    public static final int ERROR_SERVICE_DEPENDENCY_FAIL = 1068;
    public static final int ERROR_SERVICE_DISABLED = 1058;
    public static final int ERROR_SERVICE_LOGON_FAILED = 1069;
    public static final int ERROR_SERVICE_NO_THREAD = 1054;
    /**
     * The state codes reported by -scmCurrentState lie strictly between SERVICE_STATE_BASE and
     * SERVICE_STATE_END. For example, 201 and 204 count as an installed service, while 200, 210,
     * -1 or an error code such as 1060 do not.
     */
    public static final int SERVICE_STATE_BASE = 200;
    public static final int SERVICE_STOPPED = 201;
    public static final int SERVICE_START_PENDING = 202;
    public static final int SERVICE_STOP_PENDING = 203;
    public static final int SERVICE_RUNNING = 204;
    public static final int SERVICE_CONTINUE_PENDING = 205;
    public static final int SERVICE_PAUSE_PENDING = 206;
    public static final int SERVICE_PAUSED = 207;
    public static final int SERVICE_STATE_END = 210;
    /**
     * Returned by executeMasterService when the starter cannot be run or waited for, and mapped to
     * UNEXPECTED_ERROR by getMasterServiceError.
     */
    public static final int EC_UNKNOWN_OPTION = -1;

    /**
     * Outcome of startLocalMasterService: IGNORED when nothing was attempted or the service was
     * already running, CANCEL when the user answered no, SUCCESS or ERROR after a start attempt.
     */
    public static enum StartResult {

        IGNORED, CANCEL, STARTNOT, SUCCESS, ERROR;
    }

    /**
     * Outcome of stopLocalMasterService: STOPNOT when the user answered no, CANCEL for cancel or a
     * closed dialog, SUCCESS or ERROR after a stop attempt, and IGNORED when no question was
     * asked.
     */
    public static enum StopResult {

        IGNORED, CANCEL, STOPNOT, SUCCESS, ERROR;
    }

    /**
     * Yields true only if the naming lookup, the narrow and the remote test() call all complete;
     * any exception, including CORBA runtime exceptions, is printed and gives false.
     */
    public static boolean testMasterServiceCorba(ORB orb) {
        boolean connected = false;

        try {
            org.omg.CORBA.Object corbaObject =
                    CosNamingHelper.resolveObject(orb, MasterService.COSNAME_SERVICECONTROL);
            ServiceControl serviceControl = ServiceControlHelper.narrow(corbaObject);
            serviceControl.test();
            connected = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return connected;
    }

    /**
     * Points CosNamingHelper at the given host, builds an ORB, probes it and destroys it again.
     * The result is boxed because the reflective caller casts Method.invoke's result to Boolean.
     */
    public static Boolean testMasterServiceCorba(String host) throws UnknownHostException {
        CosNamingHelper.setORBDHost(host);
        ORB orb = CosNamingHelper.createLocalOrRemoteORBNew(new String[]{});
        Boolean connected = new Boolean(testMasterServiceCorba(orb));
        CosNamingHelper.destroyORB();
        return connected;
    }

    /**
     * Loads a second copy of this class through its own class loader and runs the host test there,
     * so the static host and ORB state that CosNamingHelper sets belongs to that copy and leaves
     * the application's instance alone. The class path is split on the platform path separator. Any failure yields
     * false.
     */
    public static boolean testMasterServiceCorbaWithSeparateClassLoader(String host) {
        boolean connected = false;
        try {
            // Every entry of the running class path becomes one URL, so the separate loader can
            // find this class and its helpers itself.
            StringTokenizer classPathString =
                    new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
            URL[] classPath = new URL[classPathString.countTokens()];
            int i = 0;
            while (classPathString.hasMoreTokens()) {
                classPath[i] = new File(classPathString.nextToken()).toURL();
                i++;
            }
            // Child-first loader: it tries its own findClass before the system loader. Classes on
            // the class path, such as this class and CosNamingHelper, therefore get fresh copies
            // with their own static fields. Classes it cannot find, such as JDK types, come from
            // the system loader. findLoadedClass reuses a copy this loader already defined, so
            // each class is defined at most once per loader.
            ClassLoader testLoader = new URLClassLoader(classPath) {

                protected Class loadClass(String name, boolean resolve)
                        throws ClassNotFoundException {
                    Class c = findLoadedClass(name);
                    if (c == null) {
                        try {
                            c = findClass(name);
                            if (c == null) {
                                c = findSystemClass(name);
                            }
                        } catch (ClassNotFoundException e) {
                            c = findSystemClass(name);
                        }
                    }
                    if (resolve) {
                        resolveClass(c);
                    }
                    return c;
                }
            };
            Class<?> testClass;
            // Initializing the copy runs its static initializers inside the separate loader,
            // independent of the application's copy.
            testClass = Class.forName("com.renvaza.ihivision.service.master.MasterServiceUtilities",
                    true, testLoader);
            // The String parameter selects the host-based overload, and null is the receiver
            // because the method is static. An exception inside it arrives wrapped by invoke, is
            // caught below and leaves false.
            Method testMethod = testClass.getMethod("testMasterServiceCorba", String.class);
            connected = ((Boolean) testMethod.invoke(null, host)).booleanValue();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return connected;
    }

    /**
     * Builds a path under ../services/ from the OEM_MASTERSERVICE_STARTER property, adds .exe on
     * Windows, and lets FileSystemHelper.findFile resolve it. Callers treat a null result as
     * meaning no starter is available.
     */
    public static File getMasterServiceFile() {
        String path = "../services/"
                + IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
                "OEM_MASTERSERVICE_STARTER");
        if (OSHelper.isWindows()) {
            path += ".exe";
        }
        return FileSystemHelper.findFile(path);
    }

    /**
     * Runs the starter with one option plus -noSleepForRead, blocks until it ends and returns its
     * exit code; any exception along the way yields EC_UNKNOWN_OPTION (-1).
     */
    public static int executeMasterService(File masterServiceFile, String arg) {
        try {
            String[] cmd = {"\"" + masterServiceFile.getAbsolutePath() + "\"", arg,
                "-noSleepForRead"};
            Process p = Runtime.getRuntime().exec(cmd);
            // Both output streams are drained on their own threads before waitFor, so the child
            // cannot stall on a full pipe while this thread waits.
            new Thread(new StreamLogger(p.getErrorStream(), null)).start();
            new Thread(new StreamLogger(p.getInputStream(), null)).start();
            p.waitFor();
            return p.exitValue();
        } catch (Exception e) {
            return MasterServiceUtilities.EC_UNKNOWN_OPTION;
        }
    }

    /**
     * Returns whatever ConnectTester's dialog returns; its probe checks the ORB that
     * CosNamingHelper currently holds.
     */
    public static int showConnectingDialog(Component owner) {
        return new ConnectTester(IhvOrbProvider.instance(), Translator.instance()).
                showConnectingDialog(owner, new Testable() {

            public boolean test() {
                return MasterServiceUtilities.testMasterServiceCorba(CosNamingHelper.getORB());
            }

            @Override
            public boolean testObject(Object testObject) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });
    }

    /**
     * Does anything only on Windows, with a local kernel and a starter found; in every other case
     * it returns IGNORED without a dialog.
     */
    public static StartResult startLocalMasterService(final Component parent) {
        Translator tl = Translator.instance();
        File masterService = getMasterServiceFile();
        StartResult result = StartResult.IGNORED;

        if (OSHelper.isWindows() && IndHiVisionCommon.isKernelLocal() && (masterService != null)) {
            // Example: exit code 201 is installed and not running, so the user is asked. Exit code
            // 204 is running, and 1060 falls outside 201..209, so in both cases no question is
            // asked and IGNORED is kept.
            int ret = executeMasterService(masterService, "-scmCurrentState");
            boolean installed = (ret > SERVICE_STATE_BASE) && (ret < SERVICE_STATE_END);
            boolean running = (ret == SERVICE_RUNNING);
            if (installed && !running) {
                int option = IHVOptionPane.showConfirmDialog(parent,
                        tl.getTranslation("${NO_MASTERSERVICE}\n${START_MASTERSERVICE}"),
                        tl.getTranslation("${ATTENTION}"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (option == JOptionPane.YES_OPTION) {
                    ret = executeMasterService(masterService, "-scmStart");
                    if (ret == ERROR_SUCCESS) {
                        result = StartResult.SUCCESS;
                    } else if (ret == ERROR_SERVICE_ALREADY_RUNNING) { // Running in the meantime
                        result = StartResult.IGNORED;
                    } else {
                        // Access denied gets a dedicated message without a code; all other
                        // failures show the key from getMasterServiceError.
                        if (ret == ERROR_ACCESS_DENIED) {
                            IHVOptionPane.showMessageDialog(parent,
                                    tl.getTranslation("${START_MASTERSERVICE_FAILED_ACCESS_DENIED}"),
                                    tl.getTranslation("${ERROR}"),
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            IHVOptionPane.showMessageDialog(parent,
                                    tl.getTranslation(
                                    "${START_MASTERSERVICE_FAILED}\n\n${ERROR}: " + getMasterServiceError(ret)),
                                    tl.getTranslation("${ERROR}"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        result = StartResult.ERROR;
                    }
                } else if (option == JOptionPane.NO_OPTION) {
                    result = StartResult.CANCEL;
                }
            }
        }
        return result;
    }

    /**
     * Asks only on Windows or when no starter was found; on other systems with a starter present
     * it returns IGNORED at once. Without a starter, the kernel is told to exit over CORBA. On
     * Windows with a starter, the starter is run with -scmStop. The releaser always runs between
     * those two steps.
     */
    public static StopResult stopLocalMasterService(final Component owner, final Runnable releaser) {
        Translator tl = Translator.instance();
        File masterService = getMasterServiceFile();

        if (OSHelper.isWindows() || (masterService == null))
        {
            int option = IHVOptionPane.showConfirmDialog(owner,
                    tl.getTranslation("${STOP_MASTERSERVICE}"),
                    tl.getTranslation("${ATTENTION}"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (option == JOptionPane.YES_OPTION) {
                // The raw keys serve as fallback texts, so the dialogs still have titles and
                // labels if translation throws.
                String STOP_MASTERSERVICE_FAILED = "${STOP_MASTERSERVICE_FAILED}";
                String ERROR = "${ERROR}";
                String MENU_QUITSTOPKERNEL = "${MENU_QUITSTOPKERNEL}";
                String MASTERSERVICE_SHUTDOWN_NOW = "${MASTERSERVICE_SHUTDOWN_NOW}";
                try {
                    STOP_MASTERSERVICE_FAILED = tl.getTranslation(STOP_MASTERSERVICE_FAILED);
                    ERROR = tl.getTranslation(ERROR);
                    MENU_QUITSTOPKERNEL = tl.getTranslation(MENU_QUITSTOPKERNEL);
                    MASTERSERVICE_SHUTDOWN_NOW = tl.getTranslation(MASTERSERVICE_SHUTDOWN_NOW);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Closing by the window button is disabled and the cancel button hidden, so the
                // dialog ends only through waitDialog.stop() below.
                final ProgressWaitDialog waitDialog = new ProgressWaitDialog(owner, true);
                waitDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
                waitDialog.setCancelButtonVisible(false);
                waitDialog.setTitle(MENU_QUITSTOPKERNEL);
                waitDialog.setLabel(MASTERSERVICE_SHUTDOWN_NOW);

                // The dialog is started from its own thread so this method can carry on with the
                // shutdown while it is shown.
                new Thread("WaitDialogStart") {

                    @Override
                    public void run() {
                        waitDialog.start();
                    }
                }.start();


                StopResult result = StopResult.IGNORED;

                String extMsg = null;
                // Without a starter, the kernel found through its naming entry is asked to exit
                // with status 0. Any Throwable gives ERROR, and the error message then carries a
                // stack trace excerpt.
                if (masterService == null) {
                    try {
                        // shutdown
                        KernelControlImpl.resolveCosName().exit(0);

                        result = StopResult.SUCCESS;
                    } catch (Throwable th) {
                        result = StopResult.ERROR;
                        extMsg = "\n\n" + ExceptionUtilities.getStackTraceBranchString(th);
                    }
                }

                // let the caller release its resources
                try {
                    // The releaser runs after the kernel exit request and before the service stop.
                    // An exception it throws is only printed and does not change the result.
                    releaser.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A request timeout (1053) gets exactly one retry; any code other than
                // ERROR_SUCCESS after that gives ERROR with a message key appended.
                if (OSHelper.isWindows() && (masterService != null)) {
                    int ret = executeMasterService(masterService, "-scmStop");
                    if (ret == ERROR_SERVICE_REQUEST_TIMEOUT) {
                        ret = executeMasterService(masterService, "-scmStop");
                    }

                    if (ret == ERROR_SUCCESS) {
                        result = StopResult.SUCCESS;
                    } else {
                        result = StopResult.ERROR;
                        extMsg = "\n\n" + ERROR + ": " + getMasterServiceError(ret);
                    }
                }
                // The wait dialog is closed before any error message appears.
                waitDialog.stop();

                // The message is the translated failure text, followed by extMsg when an error
                // detail was collected.
                if (result != StopResult.SUCCESS) {
                    String msg = STOP_MASTERSERVICE_FAILED;
                    if (extMsg != null) {
                        msg += extMsg;
                    }
                    IHVOptionPane.showMessageDialog(owner, msg,
                            ERROR, JOptionPane.ERROR_MESSAGE);
                }
                return result;
            }
            // Any answer other than yes, no, cancel or closed falls through to IGNORED.
            if (option == JOptionPane.NO_OPTION) {
                return StopResult.STOPNOT;
            }
            if ((option == JOptionPane.CANCEL_OPTION) || (option == JOptionPane.CLOSED_OPTION)) {
                return StopResult.CANCEL;
            }
        }
        return StopResult.IGNORED;
    }

    /**
     * Builds a message key for Translator, such as ERROR_ACCESS_DENIED wrapped in ${}. An unlisted
     * code gives the UNKNOWN_ERROR key followed by the number, for example 42 becomes
     * "${UNKNOWN_ERROR} (42)". EC_UNKNOWN_OPTION returns the bare word UNEXPECTED_ERROR, without
     * the ${} markers.
     */
    public static String getMasterServiceError(int errorCode) {
        StringBuilder errBuf = new StringBuilder();
        errBuf.append("${");
        switch (errorCode) {
            case EC_UNKNOWN_OPTION:
                return "UNEXPECTED_ERROR";
            case ERROR_ACCESS_DENIED:
                errBuf.append("ERROR_ACCESS_DENIED");
                break;
            case ERROR_CIRCULAR_DEPENDENCY:
                errBuf.append("ERROR_CIRCULAR_DEPENDENCY");
                break;
            case ERROR_DUP_NAME:
                errBuf.append("ERROR_DUP_NAME");
                break;
            case ERROR_INVALID_HANDLE:
                errBuf.append("ERROR_INVALID_HANDLE");
                break;
            case ERROR_INVALID_NAME:
                errBuf.append("ERROR_INVALID_NAME");
                break;
            case ERROR_INVALID_PARAMETER:
                errBuf.append("ERROR_INVALID_PARAMETER");
                break;
            case ERROR_INVALID_SERVICE_ACCOUNT:
                errBuf.append("ERROR_INVALID_SERVICE_ACCOUNT");
                break;
            case ERROR_SERVICE_EXISTS:
                errBuf.append("ERROR_SERVICE_EXISTS");
                break;
            case ERROR_DATABASE_DOES_NOT_EXIST:
                errBuf.append("ERROR_DATABASE_DOES_NOT_EXIST");
                break;
            case ERROR_SERVICE_DOES_NOT_EXIST:
                errBuf.append("ERROR_SERVICE_DOES_NOT_EXIST");
                break;
            case ERROR_SERVICE_MARKED_FOR_DELETE:
                errBuf.append("ERROR_SERVICE_MARKED_FOR_DELETE");
                break;
            case ERROR_DEPENDENT_SERVICES_RUNNING:
                errBuf.append("ERROR_DEPENDENT_SERVICES_RUNNING");
                break;
            case ERROR_INVALID_SERVICE_CONTROL:
                errBuf.append("ERROR_INVALID_SERVICE_CONTROL");
                break;
            case ERROR_SERVICE_CANNOT_ACCEPT_CTRL:
                errBuf.append("ERROR_SERVICE_CANNOT_ACCEPT_CTRL");
                break;
            case ERROR_SERVICE_NOT_ACTIVE:
                errBuf.append("ERROR_SERVICE_NOT_ACTIVE");
                break;
            case ERROR_SERVICE_REQUEST_TIMEOUT:
                errBuf.append("ERROR_SERVICE_REQUEST_TIMEOUT");
                break;
            case ERROR_PATH_NOT_FOUND:
                errBuf.append("ERROR_PATH_NOT_FOUND");
                break;
            case ERROR_SERVICE_ALREADY_RUNNING:
                errBuf.append("ERROR_SERVICE_ALREADY_RUNNING");
                break;
            case ERROR_SERVICE_DATABASE_LOCKED:
                errBuf.append("ERROR_SERVICE_DATABASE_LOCKED");
                break;
            case ERROR_SERVICE_DEPENDENCY_DELETED:
                errBuf.append("ERROR_SERVICE_DEPENDENCY_DELETED");
                break;
            case ERROR_SERVICE_DEPENDENCY_FAIL:
                errBuf.append("ERROR_SERVICE_DEPENDENCY_FAIL");
                break;
            case ERROR_SERVICE_DISABLED:
                errBuf.append("ERROR_SERVICE_DISABLED");
                break;
            case ERROR_SERVICE_LOGON_FAILED:
                errBuf.append("ERROR_SERVICE_LOGON_FAILED");
                break;
            case ERROR_SERVICE_NO_THREAD:
                errBuf.append("ERROR_SERVICE_NO_THREAD");
                break;
            default:
                // The number follows the closing brace so it stays outside the key, and the early
                // return skips the brace appended after the switch.
                errBuf.append("UNKNOWN_ERROR} (").append(errorCode).append(")");
                return errBuf.toString();
        }
        errBuf.append("}");
        return errBuf.toString();
    }

}
