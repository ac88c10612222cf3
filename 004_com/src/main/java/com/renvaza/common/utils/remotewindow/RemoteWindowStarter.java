/*
 * Acts as the CORBA server side of a remote window. It launches a separate program, passes it the
 * IOR of this object on the command line, and waits until that program connects back through
 * addRemoteWindow and signals ready. Waiting uses a progress dialog when one is enabled; otherwise
 * the launching thread blocks on clientWaiter until ready wakes it. It also serves images and
 * translations to connected clients. On release it asks each registered client to exit and
 * destroys the process when that fails. client tracks the latest connected window, while clients
 * holds every one.
 */
package com.renvaza.common.utils.remotewindow;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.draw.util.Iconkit;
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

public class RemoteWindowStarter extends RemoteWindowServerPOA implements Releasable {

    private boolean redirectOutput = true;
    private boolean enableWaitDialog = true;
    private ProgressWaitDialog waitDialog;
    private Process process;
    private RemoteWindowClient client;
    private List<RemoteWindowClient> clients = new ArrayList<>();
    private OrbProvider orb;
    private TranslationProvider translator;
    private final ThreadSemaphore clientWaiter = new ThreadSemaphore();

    private static final ThreadGroup remoteThreadGroup = new ThreadGroup("RemoteWindowStarterThreadGroup");
    /**
     * A single worker is shared by all instances, so the processCmdSynchron calls from
     * addRemoteWindow run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {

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

    public void setRedirectOutput(boolean redirectOutput) {
        this.redirectOutput = redirectOutput;
    }

    public void setEnableWaitDialog(boolean enableWaitDialog) {
        this.enableWaitDialog = enableWaitDialog;
    }

    /**
     * With no known client, a new process starts unless a visible wait dialog shows a launch is
     * already under way. With a client, it is asked to bring its window up, and a failed call
     * counts as a dead client and triggers a fresh launch. The return value is whatever client has
     * connected by then, which may be null.
     */
    public RemoteWindowClient startRemoteWindow(File appFile, List<String> startparams, String waitDialogTitle, Component suc) throws Exception {
        if (client == null) {
            if (waitDialog == null || !waitDialog.isVisible()) {
                startProcess(appFile, startparams, waitDialogTitle, suc);
            }
        } else {
            try {
                client.popupWindow();
            } catch (Exception ex) {
                System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
                client = null;
                startProcess(appFile, startparams, waitDialogTitle, suc);
            }
        }
        return client;
    }

    public RemoteWindowClient getRemoteWindowClient() {
        return client;
    }

    /**
     * Synchronized so that two launches on the same starter do not interleave.
     */
    private synchronized void startProcess(File appFile, List<String> startparams, String waitDialogTitle, Component suc) throws Exception {
        List<String> cmdparams = new ArrayList<>(startparams);
        Locale locale = Locale.getDefault();

        // Locale properties go to the front in a fixed order, and the app path is inserted last at
        // index 0. For example, params ["-x"] under en_US become [app path, -Duser.language=en,
        // -Duser.country=US, -x, -remoteWindowServerIor, IOR].
        cmdparams.add(0, "-Duser.language=" + locale.getLanguage());
        if (!locale.getCountry().isEmpty()) {
            cmdparams.add(1, "-Duser.country=" + locale.getCountry());
        }
        if (!locale.getVariant().isEmpty()) {
            cmdparams.add(2, "-Duser.variant=" + locale.getVariant());
        }

        cmdparams.add("-remoteWindowServerIor");
        cmdparams.add(orb.getORB().object_to_string(orb.getRootPOA().servant_to_reference(this)));
        cmdparams.add(0, appFile.getCanonicalPath());

        process = SystemExecutor.invokeRuntimeExec(cmdparams, JarHelper.getReducedStartexeEnv());

        if (redirectOutput) {
            // Each child stream is copied on its own thread to the matching stream of this JVM,
            // with every line prefixed by the app file name.
            StreamLogger errStreamLogger = new StreamLogger(process.getErrorStream(), System.err);
            StreamLogger outStreamLogger = new StreamLogger(process.getInputStream(), System.out);

            errStreamLogger.setLinePrefix(appFile.getName() + " (System.err)");
            outStreamLogger.setLinePrefix(appFile.getName() + " (System.out)");

            new Thread(errStreamLogger, appFile.getName() + " (System.err) StreamLogger Thread").start();
            new Thread(outStreamLogger, appFile.getName() + " (System.out) StreamLogger Thread").start();
        } else {
            // The child streams are still read and discarded so the child never blocks on a full pipe.
            discardStream(process.getErrorStream(), appFile.getName() + " (System.err) Discard Thread");
            discardStream(process.getInputStream(), appFile.getName() + " (System.out) Discard Thread");
        }

        if (enableWaitDialog) {
            waitDialog = new ProgressWaitDialog(suc, true);

            waitDialog.setTitle(translator.getTranslation(waitDialogTitle));
            waitDialog.setCancelButtonLabel(translator.getTranslation("CANCEL"));
            // Cancel only stops the dialog, and the child process keeps running.
            waitDialog.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    waitDialog.stop();
                }
            });
            // start runs on a separate thread, so startProcess returns without waiting on the
            // dialog.
            new Thread("WaitDialogStart") {

                @Override
                public void run() {
                    waitDialog.start();
                }
            }.start();
        } else {
            waitDialog = null;
            // With no dialog, this thread waits here until ready calls notifyAllWaiters.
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

    @Override
    public void release(ReleaseContext ctx) {
        try {
            // The catch also covers a null waitDialog, which occurs when dialogs are disabled or
            // nothing was launched.
            waitDialog.stop();
        } catch (Throwable t) {
        }

        for (RemoteWindowClient rwc : clients) {
            try {
                // A client that cannot be told to exit leads to the child being destroyed. process
                // refers only to the most recent launch.
                rwc.exitWindow();
            } catch (Throwable t) {
                try {
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(t));
                    process.destroy();
                } catch (Throwable t1) {
                    try {
                        System.err.println(ExceptionUtilities.getStackTraceBranchString(t1));
                    } catch (Throwable t2) {
                    }
                }
            }
        }
        // clients is left as it is, and only the current client reference is reset.
        client = null;
    }

    @Override
    public void addRemoteWindow(final RemoteWindowClient remoteWindowClient, String remoteWindowInfo) {
        // The client's processCmdSynchron call is handed to the executor, so this incoming call
        // returns without waiting for it.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    remoteWindowClient.processCmdSynchron("");
                } catch (Exception ex) {
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        });
        // The newest connection becomes the current client, and each one is also kept in clients
        // so release can reach it.
        client = remoteWindowClient;
        clients.add(remoteWindowClient);
    }

    @Override
    public void removeRemoteWindow(RemoteWindowClient remoteWindowClient) {
        client = null;
        clients.remove(remoteWindowClient);
    }

    @Override
    public void ready() {
        // Pairs with startProcess: stopping the dialog ends the dialog wait, and without a dialog
        // the blocked launching thread is woken.
        if (waitDialog != null) {
            waitDialog.stop();
        } else {
            clientWaiter.notifyAllWaiters();
        }
    }

    @Override
    public String callGetStringCommand(String[] command) {
        throw new UnsupportedOperationException("callGetStringCommand not implemented");
    }

    @Override
    public String[] callGetStringArrayCommand(String[] command) {
        throw new UnsupportedOperationException("callGetStringArrayCommand not implemented");
    }

    @Override
    public byte[] getImageAsStream(String imagename) {
        return Iconkit.getImageAsStream(Iconkit.instance().getImage(imagename));
    }

    @Override
    public String getTranslation(String key, String lang) {
        // Builds a Locale from the language code alone, matching the client side, which sends only
        // the language.
        return translator.getTranslation(key, new Locale(lang));
    }
}
