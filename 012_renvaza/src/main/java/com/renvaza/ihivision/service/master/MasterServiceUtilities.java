/*
 * Checks, starts and stops a master service, both over CORBA and through an external starter
 * executable. The connection tests resolve a service-control object through the naming service and
 * call its test method; one variant builds and destroys its own ORB for a given host, and another
 * runs that variant inside a fresh class loader so the loaded classes keep their own static state.
 * On Windows, start and stop run the starter with "-scm" options and read its exit code, which is
 * either a service state code (201 to 207) or an error code. The exit code is mapped to a
 * StartResult or StopResult, and failures are shown as translated dialogs. getMasterServiceError
 * turns a code into a "${...}" key for Translator.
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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;

/**
 * Utilities related to the master service.
 */
public class MasterServiceUtilities {

    /**
     * Result of a start action.
     *
     */
    public static enum StartResult {

        /**
         * startLocalMasterService returns IGNORED when it does nothing or the service was already
         * running, CANCEL when the user answers No, SUCCESS when "-scmStart" exits with 0, and
         * ERROR for any other exit code.
         */
        IGNORED,
        CANCEL,
        STARTNOT,
        SUCCESS,
        ERROR
    }

    /**
     * Result of a stop action.
     *
     */
    public static enum StopResult {

        /**
         * stopLocalMasterService returns STOPNOT for a No answer, CANCEL for Cancel or a closed
         * dialog, SUCCESS or ERROR after an attempted stop, and IGNORED when no dialog is shown or
         * the answer matches none of these.
         */
        IGNORED,
        CANCEL,
        STOPNOT,
        SUCCESS,
        ERROR
    }
    /**
     * Exit codes of the starter executable. Start and stop compare against these, and
     * getMasterServiceError maps each one to a translation key of the same name. ERROR_SUCCESS (0)
     * means the requested action succeeded.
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
     * State codes returned for "-scmCurrentState". Any value strictly between SERVICE_STATE_BASE
     * and SERVICE_STATE_END counts as installed, which is 201 to 209.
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
     * executeMasterService returns this when launching or waiting for the starter throws, and
     * getMasterServiceError maps it to "UNEXPECTED_ERROR".
     */
    public static final int EC_UNKNOWN_OPTION = -1;
    private static final Logger LOGGER = Logger.getLogger(MasterServiceUtilities.class.getName());

    /**
     * Tests the connection to the master service.
     *
     * @param orb ORB instance.
     *
     * @return True if the connection was successful, else false.
     */
    public static boolean testMasterServiceCorba(org.omg.CORBA.ORB orb) {
        try {
            // Resolving, narrowing and the remote test() round trip can each fail. Every exception
            // is logged and reported as false, so this overload never throws.
            org.omg.CORBA.Object corbaObject = CosNamingHelper.resolveObject(orb, MasterService.COSNAME_SERVICECONTROL);
            ServiceControl serviceControl = ServiceControlHelper.narrow(corbaObject);
            serviceControl.test();
            return true;
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Error resolving master service", ex);
            return false;
        }
    }

    /**
     * Tests the connection to the master service.
     *
     * @param host IP / host name of the ORB server.
     *
     * @return True if the connection was successful, else false.
     */
    public static Boolean testMasterServiceCorba(String host) throws UnknownHostException {
        // The host is set before the ORB is created so the new ORB targets it. The ORB is
        // destroyed once the test returns, and the result is boxed because the reflective caller
        // casts it to Boolean.
        CosNamingHelper.setORBDHost(host);
        ORB orb = CosNamingHelper.createLocalOrRemoteORBNew(new String[0]);
        Boolean connected = testMasterServiceCorba(orb);
        CosNamingHelper.destroyORB();
        return connected;
    }

    /**
     * Tests the connection to the master service using a separate class loader.
     *
     * @param host IP / host name of the ORB server.
     *
     * @return True if the connection was successful, else false.
     */
    public static boolean testMasterServiceCorbaWithSeparateClassLoader(String host) {
        // Loads this class again through a class loader that looks in the class path first. The
        // copy of the class, and any helper classes it loads from the class path, get their own
        // static fields, such as the ORB host and instance, apart from the caller's.
        try {
            // The class path is split on the platform path separator, and each entry becomes one
            // URL of the test loader.
            StringTokenizer classPathString = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
            // Each path-separator entry becomes one URL. For example, "a.jar:b.jar" on Unix gives
            // two tokens, so the array has two slots that are filled in order.
            URL[] classPath = new URL[classPathString.countTokens()];
            int i = 0;
            while (classPathString.hasMoreTokens()) {
                classPath[i] = new File(classPathString.nextToken()).toURL();
                ++i;
            }
            // Loading is child-first. An already loaded class is reused, otherwise the class path
            // URLs are searched, and the system loader is used only when findClass fails. Classes
            // not found on the URLs, such as the JDK's, therefore stay shared with the caller.
            ClassLoader testLoader = new URLClassLoader(classPath) {

                @Override
                protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    Class c = findLoadedClass(name);
                    // if not loaded, search in URLs first, next in the system classes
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
                    // Links the class when the caller asked for resolution, as the ClassLoader
                    // contract requires.
                    if (resolve) {
                        resolveClass(c);
                    }
                    return c;
                }
            };
            // The class is initialized in testLoader, and its static String overload is called
            // with a null receiver. An exception thrown inside the call, such as
            // UnknownHostException, arrives wrapped by invoke and is logged as a failure.
            Class<?> testClass = Class.forName("com.renvaza.ihivision.service.master.MasterServiceUtilities", true, testLoader);
            Method testMethod = testClass.getMethod("testMasterServiceCorba", String.class);
            return (Boolean) testMethod.invoke(null, host);
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Error resolving master service", ex);
            return false;
        }
    }

    /**
     * Gets the master service starter executable as File instance.
     *
     * @return The master service executable as File.
     */
    public static File getMasterServiceFile() {
        // The path is relative and built from an OEM property. For example, the value "starter"
        // gives "../services/starter.exe" on Windows and "../services/starter" elsewhere. The
        // result may be null, and callers check for that.
        String path = "../services/" + IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_MASTERSERVICE_STARTER");
        if (OSHelper.isWindows()) {
            path = path + ".exe";
        }
        return FileSystemHelper.findFile(path);
    }

    /**
     * Executes the master service with a parameter.
     *
     * @param masterServiceFile The executable file of the master service.
     * @param arg The argument to give to the executable.
     *
     * @return The execution result.
     */
    public static int executeMasterService(File masterServiceFile, String arg) {
        try {
            // The executable path is quoted, and "-noSleepForRead" always follows the action
            // argument. Standard error and standard output are each drained on their own thread
            // while waitFor blocks for the child to end. The exit value is compared against the
            // constants above.
            String[] cmd = {"\"" + masterServiceFile.getAbsolutePath() + "\"", arg, "-noSleepForRead"};
            Process p = Runtime.getRuntime().exec(cmd);
            new Thread(new StreamLogger(p.getErrorStream(), null)).start();
            new Thread(new StreamLogger(p.getInputStream(), null)).start();
            p.waitFor();
            return p.exitValue();
        } catch (Exception e) {
            // Any failure, including an I/O error at launch or an interrupted wait, becomes
            // EC_UNKNOWN_OPTION (-1).
            return EC_UNKNOWN_OPTION;
        }
    }

    /**
     * Displays a connection progress dialog while trying to connect
     * to the master service.
     *
     * @return The result of the connecting dialog.
     */
    public static int showConnectingDialog(Component owner) {
        // ConnectTester runs the dialog, and its test callback checks the ORB currently held by
        // CosNamingHelper. testObject is not supported and throws.
        return new ConnectTester(IhvOrbProvider.instance(), Translator.instance()).showConnectingDialog(owner, new Testable() {

            @Override
            public boolean test() {
                return testMasterServiceCorba(CosNamingHelper.getORB());
            }

            @Override
            public boolean testObject(Object testObject) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });
    }

    /**
     * Asks the user and starts the local master service if it is installed
     * but not running.
     */
    public static StartResult startLocalMasterService(Component parent) {
        Translator tl = Translator.instance();
        File masterService = getMasterServiceFile();
        StartResult result = StartResult.IGNORED;
        // Acts only on Windows, with a local kernel and a starter that was found. In every other
        // case the result stays IGNORED with no dialog.
        if (OSHelper.isWindows() && IndHiVisionCommon.isKernelLocal() && (masterService != null)) {
            int ret = executeMasterService(masterService, "-scmCurrentState");
            // For example, 201 means installed and not running, so the user is asked. 204 means
            // running, and 0 or -1 means not installed; both return IGNORED.
            boolean installed = ret > MasterServiceUtilities.SERVICE_STATE_BASE && ret < MasterServiceUtilities.SERVICE_STATE_END;
            boolean running = ret == MasterServiceUtilities.SERVICE_RUNNING;
            if (installed && !running) {
                int option = IHVOptionPane.showConfirmDialog(parent,
                        tl.getTranslation("${NO_MASTERSERVICE}\n${START_MASTERSERVICE}"),
                        tl.getTranslation("${ATTENTION}"),
                        IHVOptionPane.YES_NO_OPTION,
                        IHVOptionPane.QUESTION_MESSAGE);
                if (option == IHVOptionPane.YES_OPTION) {
                    ret = executeMasterService(masterService, "-scmStart");
                    // After a Yes answer the exit code of "-scmStart" decides the result. 1056
                    // (already running) is treated as nothing to do.
                    switch (ret) {
                        case ERROR_SUCCESS:
                            result = StartResult.SUCCESS;
                            break;
                        case ERROR_SERVICE_ALREADY_RUNNING:
                            // already running, so don't do anything
                            result = StartResult.IGNORED;
                            break;
                        default:
                            // Access denied gets its own message. Any other code appends the key
                            // from getMasterServiceError to the text, so the same getTranslation
                            // call translates it.
                            if (ret == ERROR_ACCESS_DENIED) {
                                IHVOptionPane.showMessageDialog(parent,
                                        tl.getTranslation("${START_MASTERSERVICE_FAILED_ACCESS_DENIED}"),
                                        tl.getTranslation("${ERROR}"),
                                        IHVOptionPane.ERROR_MESSAGE);
                            } else {
                                IHVOptionPane.showMessageDialog(parent,
                                        tl.getTranslation("${START_MASTERSERVICE_FAILED}\n\n${ERROR}: " + MasterServiceUtilities.getMasterServiceError(ret)),
                                        tl.getTranslation("${ERROR}"), IHVOptionPane.ERROR_MESSAGE);
                            }
                            result = StartResult.ERROR;
                            break;
                    }
                } else if (option == IHVOptionPane.NO_OPTION) {
                    result = StartResult.CANCEL;
                }
            }
        }
        return result;
    }

    /**
     * Stops the kernel after displaying a warning to the user and after an
     * option was given to prevent it.
     *
     * @param releaser Releaser for the kernel.
     */
    public static StopResult stopLocalMasterService(Component owner, Runnable releaser) {
        Translator tl = Translator.instance();
        File masterService = getMasterServiceFile();
        // The question is asked on Windows, or on any OS when no starter was found. On other
        // systems, with a starter present, the method returns IGNORED without asking.
        if (OSHelper.isWindows() || (masterService == null)) {
            int option = IHVOptionPane.showConfirmDialog(owner,
                    tl.getTranslation("${STOP_MASTERSERVICE}"),
                    tl.getTranslation("${ATTENTION}"),
                    IHVOptionPane.YES_NO_CANCEL_OPTION,
                    IHVOptionPane.QUESTION_MESSAGE);
            if (option == IHVOptionPane.OK_OPTION) {
                // The raw keys serve as defaults. If a translation throws, that key and the later
                // ones stay untranslated and the dialogs still show text.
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
                    LOGGER.log(Level.WARNING, "Error stopping local master service", ex);
                }
                // A modal wait dialog that cannot be closed or cancelled. start() runs on its own
                // thread so the stop steps below go on in this thread, and stop() ends the dialog
                // once they finish.
                final ProgressWaitDialog waitDialog = new ProgressWaitDialog(owner, true);
                waitDialog.setDefaultCloseOperation(ProgressWaitDialog.DO_NOTHING_ON_CLOSE);
                waitDialog.setCancelButtonVisible(false);
                waitDialog.setTitle(MENU_QUITSTOPKERNEL);
                waitDialog.setLabel(MASTERSERVICE_SHUTDOWN_NOW);
                new Thread("WaitDialogStart") {

                    @Override
                    public void run() {
                        waitDialog.start();
                    }
                }.start();
                StopResult result = StopResult.IGNORED;
                String extMsg = null;
                // With no starter, the kernel is asked to exit over CORBA. Throwable is caught so
                // that any failure becomes ERROR, with a stack trace excerpt in the message.
                if (masterService == null) {
                    try {
                        KernelControlImpl.resolveCosName().exit(0);
                        result = StopResult.SUCCESS;
                    } catch (Throwable th) {
                        result = StopResult.ERROR;
                        extMsg = "\n\n" + ExceptionUtilities.getStackTraceBranchString(th);
                    }
                }
                // The releaser runs after the exit request and before "-scmStop". Its failures are
                // only logged and never change the result.
                try {
                    releaser.run();
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Error releasing KernelControl", e);
                }
                // On Windows with a starter, the "-scmStop" exit code sets the result. A timeout
                // (1053) is retried once: 1053 then 0 gives SUCCESS, while 1053 twice gives ERROR
                // with "${ERROR_SERVICE_REQUEST_TIMEOUT}" in the message.
                if (OSHelper.isWindows() && masterService != null) {
                    int ret = executeMasterService(masterService, "-scmStop");
                    if (ret == ERROR_SERVICE_REQUEST_TIMEOUT) {
                        // retry once after a timeout
                        ret = executeMasterService(masterService, "-scmStop");
                    }
                    if (ret == ERROR_SUCCESS) {
                        result = StopResult.SUCCESS;
                    } else {
                        result = StopResult.ERROR;
                        extMsg = "\n\n" + ERROR + ": " + MasterServiceUtilities.getMasterServiceError(ret);
                    }
                }
                waitDialog.stop();
                // Any result other than SUCCESS shows the failure text, followed by the extra
                // detail when there is one.
                if (result != StopResult.SUCCESS) {
                    String msg = STOP_MASTERSERVICE_FAILED;
                    if (extMsg != null) {
                        msg += extMsg;
                    }
                    IHVOptionPane.showMessageDialog(owner, msg, ERROR, IHVOptionPane.ERROR_MESSAGE);
                }
                return result;
            } else if (option == IHVOptionPane.NO_OPTION) {
                return StopResult.STOPNOT;
            } else if (option == IHVOptionPane.CANCEL_OPTION || option == IHVOptionPane.CLOSED_OPTION) {
                return StopResult.CANCEL;
            }
        }
        return StopResult.IGNORED;
    }

    /**
     * Gets an error message for a given error code, which is usually returned
     * when the master service starter is launched.
     *
     * @param errorCode Error code.
     *
     * @return The corresponding error as String.
     */
    public static String getMasterServiceError(int errorCode) {
        // Known codes give "${KEY}", for example 1053 gives "${ERROR_SERVICE_REQUEST_TIMEOUT}". -1
        // returns "UNEXPECTED_ERROR" without braces, because that case returns before anything
        // else is appended.
        StringBuilder errBuf = new StringBuilder();
        errBuf.append("${");
        switch (errorCode) {
            case EC_UNKNOWN_OPTION:
                return "UNEXPECTED_ERROR";
            case ERROR_PATH_NOT_FOUND:
                errBuf.append("ERROR_PATH_NOT_FOUND");
                break;
            case ERROR_ACCESS_DENIED:
                errBuf.append("ERROR_ACCESS_DENIED");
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
            case ERROR_SERVICE_MARKED_FOR_DELETE:
                errBuf.append("ERROR_SERVICE_MARKED_FOR_DELETE");
                break;
            case ERROR_CIRCULAR_DEPENDENCY:
                errBuf.append("ERROR_CIRCULAR_DEPENDENCY");
                break;
            case ERROR_SERVICE_DOES_NOT_EXIST:
                errBuf.append("ERROR_SERVICE_DOES_NOT_EXIST");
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
            // An unknown code, such as 42, gives "${UNKNOWN_ERROR} (42)". The early return keeps
            // the closing brace from being added a second time.
            default:
                errBuf.append("UNKNOWN_ERROR} ");
                errBuf.append("(").append(errorCode).append(")");
                return errBuf.toString();
        }
        errBuf.append("}");
        return errBuf.toString();
    }
}
