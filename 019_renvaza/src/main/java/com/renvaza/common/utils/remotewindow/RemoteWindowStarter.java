package com.renvaza.common.utils.remotewindow;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.jar.JarHelper;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowServerPOA;
import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.common.utils.systemexecutor.SystemExecutor;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * RemoteWindowStarter is a helpclass that can be used to encapsulate the start of a new process, including the investigation of the connection-Informations
 * and the refering to this informations. Use setRedirectOutput(...) to define, if the outputstreams of the new process will be redirected. Use setEnableWaitDialog(...)
 * to enable a dialog, if the new process needs too much time to start. RemoteWindowStarter also implements an interface, that can be used inside the new RemoteWindow-vm
 * to exchange informations about the RemoteWindow.
 */
public class RemoteWindowStarter extends RemoteWindowServerPOA implements Releasable {

    /*
     * parameter
     */
    private boolean redirectOutput = true;
    private boolean enableWaitDialog = true;
    private ProgressWaitDialog waitDialog;

    /*
     * locals
     */
    private Process p;
    private RemoteWindowClient client;
    private List<RemoteWindowClient> clients = new ArrayList<RemoteWindowClient>();
    private OrbProvider orb;
    private TranslationProvider translator;
    private final ThreadSemaphore clientWaiter = new ThreadSemaphore();

    /*
     * static stuff for start client
     */
    private final static ThreadGroup remoteThreadGroup = new ThreadGroup("RemoteWindowStarterThreadGroup");
    /**
     * One thread shared by all starters, so processCmdSynchron calls from every client run one
     * after another.
     */
    private final static ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(remoteThreadGroup, r);
        }
    });

    public RemoteWindowStarter(OrbProvider orb, Releaser releaser, TranslationProvider translator) {
        this.orb = orb;
        this.translator = translator;
        releaser.addReleasable(this);
    }

    /**
     * if the ouputstreams of the new process should be redirected to System.err / System.out
     */
    public void setRedirectOutput(boolean redirectOutput) {
        this.redirectOutput = redirectOutput;
    }

    /**
     * if you want to avoid, that the GUI will be blocked while the new Process starts, a WaitDialog with ProgressBar will be shown if you will call this method with
     * true
     */
    public void setEnableWaitDialog(boolean enableWaitDialog) {
        this.enableWaitDialog = enableWaitDialog;
    }

    /**
     * will be called to start a remotewindow.
     * @param jarName
     *            to load
     * @param additionalVmArgs
     *            on startup
     * @param windowTitleKey
     *            for waitdialog, if enabled
     * @param callerWindow
     *            to show waitdialog, if enabled
     */
    public RemoteWindowClient startRemoteWindow(File jarName, List<String> additionalVmArgs,
            String windowTitleKey, Component callerWindow) throws Exception {
        // An existing client is only brought to the front. If that call fails, the client is
        // treated as gone and a new process is started. While the wait dialog is visible no second
        // start happens.
        if (client == null) {
            if (waitDialog == null || !waitDialog.isVisible()) {
                startProcess(jarName, additionalVmArgs, windowTitleKey, callerWindow);
            }
        } else {
            try {
                client.popupWindow();
            } catch (Exception e) {
                System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
                client = null;
                startProcess(jarName, additionalVmArgs, windowTitleKey, callerWindow);
            }
        }
        // With the wait dialog enabled, startProcess returns before the child registers, so this
        // can still be null. Without the dialog, the caller has waited for ready().
        return client;
    }

    public RemoteWindowClient getRemoteWindowClient() {
        return client;
    }

    synchronized private void startProcess(File jarFile, List<String> additionalVmArgs,
            String windowTitleKey, Component callerWindow) throws Exception {

        // Works on a copy so the caller's list is left unchanged. The child gets the default
        // locale of this VM as its first arguments.
        List<String> cmd = new ArrayList<String>(additionalVmArgs);
        Locale locale = Locale.getDefault();
        cmd.add(0, "-Duser.language=" + locale.getLanguage());
        if (!locale.getCountry().isEmpty()) {
            cmd.add(1, "-Duser.country=" + locale.getCountry());
        }
        if (!locale.getVariant().isEmpty()) {
            cmd.add(2, "-Duser.variant=" + locale.getVariant());
        }

        // The IOR of this servant lets the child call back addRemoteWindow and ready.
        cmd.add("-remoteWindowServerIor");
        cmd.add(orb.getORB().object_to_string(orb.getRootPOA().servant_to_reference(this)));
        String file = jarFile.getCanonicalPath();
        CommandLine commandline = new CommandLine(file, cmd);
        try {
            p = Runtime.getRuntime().exec(commandline.getCommandLineArray(), JarHelper.getReducedStartexeEnv());
        } catch (IOException ex) {
            // On the fallback path p is not assigned, so no output is redirected for that start.
            if (ExceptionUtilities.isCausedByCreateProcessError(ex)) {
                try {
                    SystemExecutor.execFromGui(commandline);
                } catch (IOException ex2) {
                    // Keeps the first failure as the cause of the one rethrown.
                    ex2.initCause(ex);
                    throw ex2;
                }
            } else {
                throw ex;
            }
        }

        if (p != null && redirectOutput) {

            // Both child streams are read on their own threads and copied with the jar name as a
            // line prefix.
            StreamLogger errorLogger = new StreamLogger(p.getErrorStream(), System.err);
            StreamLogger infoLogger = new StreamLogger(
                    p.getInputStream(), System.out);

            errorLogger.setLinePrefix(jarFile.getName() + " (System.err)");
            infoLogger.setLinePrefix(jarFile.getName() + " (System.out)");

            new Thread(errorLogger, jarFile.getName() + " (System.err) StreamLogger Thread").start();
            new Thread(infoLogger, jarFile.getName() + " (System.out) StreamLogger Thread").start();
        } else if (p != null) {
            // The child streams are still read and discarded so the child never blocks on a full pipe.
            discardStream(p.getErrorStream(), jarFile.getName() + " (System.err) Discard Thread");
            discardStream(p.getInputStream(), jarFile.getName() + " (System.out) Discard Thread");
        }

        if (enableWaitDialog) {
            waitDialog = new ProgressWaitDialog(
                    callerWindow, true);
            waitDialog.setTitle(translator.getTranslation(windowTitleKey));
            waitDialog.setCancelButtonLabel(translator.getTranslation("CANCEL"));
            waitDialog.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    waitDialog.stop();
                }
            });
            // start blocks until stop is called by ready() or the cancel button, so it runs off
            // the caller's thread.
            new Thread("WaitDialogStart") {

                @Override
                public void run() {
                    waitDialog.start(); // Achtung blockiert
                }
            }.start();
        } else {
            // Blocks the caller until the child calls ready().
            waitDialog = null;
            clientWaiter.waitForNotify();
        }
    }

    private static void discardStream(final InputStream in, String threadName) {
        new Thread(threadName) {

            @Override
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    while (in.read(buf) != -1) {
                    }
                } catch (IOException e) {
                }
            }
        }.start();
    }

    /**
     * Releasable interface method. Calls exitWindow() on every connected remote window and destroys the process if that fails.
     */
    @Override
    public void release(ReleaseContext releaseContext) {
        // waitDialog is null if no dialog was ever shown, so failures here are ignored.
        try {
            waitDialog.stop();
        } catch (Throwable ex) {
        }
        for (RemoteWindowClient rc : clients) {
            try {
                rc.exitWindow();
            } catch (Throwable e1) {
                try {
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(e1));
                    // Only the most recently started process is destroyed, whichever client
                    // failed.
                    if (p != null) {
                        p.destroy();
                    }
                } catch (Throwable e2) {
                    try {
                        System.err.println(ExceptionUtilities.getStackTraceBranchString(e2));
                    } catch (Throwable e3) {
                    }
                }
            }
        }
        client = null;
    }

    /**
     * inherited RemoteWindowServer methods
     */
    @Override
    public void addRemoteWindow(RemoteWindowClient windowClient, String jarName) {
        // use an executor in order to reuse a thread whenever the client needs it
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    windowClient.processCmdSynchron("");
                } catch (Exception e) {
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
                }
            }
        });
        this.client = windowClient;

        clients.add(windowClient);
    }

    @Override
    public void removeRemoteWindow(RemoteWindowClient  windowClient) {
        client = null;
        clients.remove(windowClient);
    }

    /**
     * Ends either way of waiting in startProcess. When a dialog exists, it is stopped; otherwise
     * blocked callers are woken.
     */
    @Override
    public void ready() {
        if (waitDialog != null) {
            waitDialog.stop();
        } else {
            clientWaiter.notifyAllWaiters();
        }
    }

    /**
     * not implemented yet
     */
    @Override
    public String callGetStringCommand(String[] command) {
        throw new UnsupportedOperationException("callGetStringCommand not implemented");
    }

    /**
     * not implemented yet
     */
    @Override
    public String[] callGetStringArrayCommand(String[] command) {
        throw new UnsupportedOperationException("callGetStringArrayCommand not implemented");
    }

    /**
     * Lets the child VM load images through this VM.
     */
    @Override
    public byte[] getImageAsStream(String resource) {
        return Iconkit.getImageAsStream(Iconkit.instance().getImage(resource));
    }

    @Override
    public String getTranslation(String key, String language) {
        // Lets the child VM get translations for the given language from this VM.
        return translator.getTranslation(key, new Locale(language));
    }
}
