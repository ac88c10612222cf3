/*
 * Runs the main Swing frame of the client: it starts with a small menu bar, connects to a kernel
 * host once the window opens, builds the full panel when the connection's init completes, and
 * keeps the panel running on a background thread. When that thread ends for any reason other than
 * interruption, the frame is reset and reconnect() runs again, so the connect, init, run and reset
 * steps form a loop. State is shared across the EDT, the run thread and the shutdown thread:
 * connectedHost, authorizedCredentials, ihvPanel, guiRunThread and several flags. reset() must
 * stop the run thread and release the panel before a new connection is built, and exit runs on its
 * own thread so it can stop the master service, save state and call System.exit.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.helpsystem.HelpSystemHelper;
import com.renvaza.common.utils.logging15.LogMBeanHelper;
import com.renvaza.common.utils.outputstreams.RotatingFilesetHandler;
import com.renvaza.common.utils.outputstreams.StringReplacer;
import com.renvaza.common.utils.outputstreams.Y_OutputStream;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.common.RemoteServersList;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IndHiVisionMenuBar;
import com.renvaza.ihivision.gui.dialog.DialogAboutBox;
import com.renvaza.ihivision.gui.dialog.DialogDashboardWindow;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.model.PersistentResourceDataFactory;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.InvalidSessionException;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.service.master.MasterServiceUtilities;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.IhvHelpProvider;

import hmi.dashboard.config.DashboardWindowData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.ben.macos.OSXApplicationHandler;
import org.omg.CORBA.COMM_FAILURE;

/**
 * This is main part of Industrial HiVision program. It creates mini GUI and connects to the kernel,
 * when all is done it creates and starts
 * {@link com.renvaza.ihivision.gui.IndHiVisionPanel IndHiVisionPanel}
 *
 * @see com.renvaza.ihivision.gui.IndHiVisionPanel
 *
 */
public class IndHiVisionApplication extends JFrame implements ActionListener, OSXApplicationHandler, ReleaserDelegator {

    /**
     * Captured when the class is loaded, before the static block below sets the look and feel,
     * because static initializers run in textual order; the constructor puts this locale back as
     * the default.
     */
    private final static Locale orgDefaultLocale = Locale.getDefault();

    /**
     * Set only by the two exit menu items, and true only for the "exit and stop kernel" item when
     * the kernel is local; reset() and a CANCEL from the stop dialog clear it again.
     */
    private boolean shouldStopMasterService;
    /**
     * Command-line arguments, or null when the no-argument constructor is used; every option such
     * as -kernelHost or -ignoremaster is looked up here with ArgumentHelper.
     */
    private String[] args;
    /**
     * The full application panel, or null while only the mini GUI is shown; actionPerformed, reset
     * and the shutdown steps branch on this.
     */
    private IndHiVisionPanel ihvPanel;
    /**
     * Host of the current or last connection attempt; once set, getKernelHost prefers it over
     * arguments and stored properties, and reconnect always uses it.
     */
    private String connectedHost;
    private RemoteServersList remoteServerList;
    /**
     * Set by connect() and by a hard reconnect so that the next successful init adds the host to
     * the most-used server list once; reconnects after the run thread ends leave the list
     * unchanged.
     */
    private boolean updateUsedServers;
    /**
     * Credentials that have been accepted by a completed init; while null, every init attempt
     * opens the login dialog. It is cleared by prepareConnect and when the run thread sees an
     * InvalidSessionException.
     */
    private UserCredentials authorizedCredentials;
    /**
     * Thread that runs ihvPanel.run(); reset() interrupts and joins it, and exit interrupts it so
     * that its loop ends without reconnecting.
     */
    private Thread guiRunThread;
    /**
     * Collects releasables owned by the mini GUI, such as the menu bar, dialogs and help windows,
     * so that one release() call disposes of all of them.
     */
    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

    private static final Logger LOGGER = Logger.getLogger(IndHiVisionApplication.class.getName());

    static {
        // Sets the look and feel once per class load, before any frame or component of this class
        // exists.
        LookAndFeelHelper.setLookAndFeel();
    }

    public IndHiVisionApplication() {
        // Delegates with a null argument array, so every option lookup runs against null.
        this(null);
    }

    public IndHiVisionApplication(final String[] args) {
        this.args = args;
        // Registers this frame as the handler for the platform's quit, about, open-file and
        // preferences callbacks implemented at the end of this class.
        LookAndFeelHelper.macOSXRegistration(this);

        // Restore the default locale that was active when the class was loaded
        Locale.setDefault(orgDefaultLocale);

        // Iconkit must exist before the getImage call below and before any menu bar asks for
        // icons.
        Iconkit.createInstance(new PersistentResourceDataFactory());
        remoteServerList = new RemoteServersList();

        String lineSep = System.getProperty("line.separator");
        String sep = "=====================================================================================" + lineSep;
        String osVersion = System.getProperty("os.name") + " (" + System.getProperty("os.version") + ", " 
                + System.getProperty("os.arch") + ", " + System.getProperty("sun.os.patch.level") + ")";
        String javaVersion = System.getProperty("java.vm.name") + ", " + System.getProperty("java.version");
        // Startup banner with version, OS name, version, architecture and patch level, and JVM
        // name and version, written to the log so that each session in the log file can be told
        // apart.
        String guiInfo = lineSep + sep + "GUI started " + lineSep
                + sep + "Version: " + IndHiVisionConstants.IHV_PROGRAM_DETAILED + lineSep
                + "OS: " + osVersion + lineSep
                + "Java: " + javaVersion + lineSep
                + sep;
        LOGGER.info(guiInfo);

        setName("IHIVISION");
        // With -1 and no panel yet, the title ends up as the translated program name only, because
        // the later parts read the panel and any exception there is swallowed.
        setWindowTitle(-1);
        final Image icon = Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString());

        // A missing icon leaves the platform default icon in place.
        if (icon != null) {
            setIconImage(icon);
        }

        // Closing is handled by exitForm, so the window stays open until the shutdown thread calls
        // System.exit; a CANCEL from the master-service dialog keeps the application running.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent evt) {
                exitForm();
            }

            @Override
            public void windowOpened(final WindowEvent evt) {
                // Connecting starts only after the window is shown, so host errors, master-service
                // prompts and the login dialog have a visible parent.
                connect(getKernelHost());
            }
        });

        initMiniGui();

        // Geometry is restored after the mini GUI is scheduled, so the frame has its stored size
        // and position before setVisible.
        restoreFrameStateFromProperties();
    }

    /**
     * Rebuilds the minimal menu bar on the EDT. It is called from the constructor, from initFailed
     * and from reset, so it first releases whatever the previous round registered in
     * releaseSupport, including the old menu bar. It then registers this frame for menu actions
     * again.
     */
    private void initMiniGui() {

        Threadtools.invokeLaterOrRun(new Runnable() {

            @Override
            public void run() {
                // Releasing first prevents menu bars and dialogs from earlier rounds from piling
                // up in releaseSupport.
                releaseSupport.release(ReleaseContext.NORMAL);

                IndHiVisionMenuBar menuBar = new IndHiVisionMenuBar(releaseSupport, false);
                menuBar.makeApplicationMenu();
                // The tutorial entry is shown only if a tutorial file exists for the current
                // language or for English (see findDoc).
                menuBar.tutorialItem.setVisible(findDoc("tutorial.html") != null);
                Translator.instance().localizeComponent(menuBar);
                setJMenuBar(menuBar);
                // reset() removes this listener, so each rebuild has to add it again for the exit,
                // connect and about items to work.
                IndHiVisionGuiActions.instance().addActionListener(IndHiVisionApplication.this);
                validate();
            }
        });
    }

    /**
     * Chooses the host in this order: the host already connected, then a non-empty -kernelHost
     * argument, then the LastKernelHost property, then "localhost". For example, with no argument,
     * no earlier connection and an empty property, it returns "localhost".
     */
    protected String getKernelHost() {

        String argKernelhost = ArgumentHelper.getStringArg(args, "-kernelHost");
        final boolean forceKernelHost = argKernelhost != null && !argKernelhost.isEmpty();
        String kernelHost = argKernelhost;

        if (!forceKernelHost) {
            kernelHost = PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastKernelHost");
        }

        if (kernelHost == null || kernelHost.isEmpty()) {
            kernelHost = "localhost";
        }

        return connectedHost != null ? connectedHost : kernelHost;
    }

    /**
     * Records the host and drops the accepted credentials before resolving the name, so switching
     * hosts always asks for a login again. On an unknown host it shows an error dialog and returns
     * false, and connectedHost keeps the unresolved name.
     */
    private boolean prepareConnect(final String kernelHost) {

        connectedHost = kernelHost;
        authorizedCredentials = null;

        try {
            // Throws UnknownHostException when the host name cannot be resolved.
            IndHiVisionCommon.setKernelHost(kernelHost);
        } catch (UnknownHostException ex) {
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(IndHiVisionApplication.this, tl.getTranslation("${UNKNOWNHOST_ERROR}: ") + kernelHost, tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * prepares the connection to the given kernel host, starts the local master service
     * if needed and connects
     */
    private void connect(final String kernelHost) {

        final boolean prepareSucceeded = prepareConnect(kernelHost);

        if (!prepareSucceeded) {
            return;
        }

        // The local master service is started only for a local kernel and only when -ignoremaster
        // is absent; CANCEL aborts the connection, and every other result continues.
        if (IndHiVisionCommon.isKernelLocal() && !ArgumentHelper.find(args, "-ignoremaster")) {

            switch (MasterServiceUtilities.startLocalMasterService(this)) {
                case CANCEL:
                    return;
                default:
                    break;
            }
        }

        // Marks this as a user-initiated connection so that initComplete records the host in the
        // server list.
        updateUsedServers = true;

        reconnect();
    }

    /**
     * Builds an IndHiVisionCommon subclass whose callbacks drive the rest of the startup.
     * initComplete installs the panel, initFailed restores the mini GUI, and getUserCredentials
     * supplies the login. It is called by connect, by the panel's restartGui and at the end of the
     * run thread, and it always uses connectedHost.
     */
    private void reconnect() {

        // A hard reconnect, requested through forceHardReconnect, re-runs prepareConnect on the
        // same host, which clears the credentials so the user logs in again. The flag is consumed
        // here, so it affects only one reconnect.
        if (hardReconnect) {

            LOGGER.info("Hard reconnect forced.");

            prepareConnect(connectedHost);

            hardReconnect = false;

            updateUsedServers = true;
        }

        try {
            // Wait cursor while init runs; the finally block restores the default cursor even when
            // init throws.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            final IndHiVisionCommon ihvc = new IndHiVisionCommon() {

                // Credentials typed into the dialog that have not yet been confirmed by a
                // completed init; they become authorizedCredentials only in initComplete.
                private UserCredentials unknownCredentials;

                @Override
                protected void initComplete() {

                    try {

                        IndHiVisionGuiActions.instance().addActionListener(IndHiVisionApplication.this);

                        // Reaching initComplete means the typed credentials were accepted, so they
                        // are kept for later reconnects and the user name becomes the default in
                        // the next login dialog.
                        if (unknownCredentials != null) {
                            authorizedCredentials = unknownCredentials;
                            PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastUserLoggedIn", authorizedCredentials.getName());
                        }

                        initPanel(this);

                        if (updateUsedServers) {
                            // An empty host is never added to the most-used server list.
                            if (!connectedHost.equals("")) {
                                remoteServerList.updateMostUsedServerAddresses(connectedHost);
                            }
                            updateUsedServers = false;
                        }

                    } catch (Throwable th) {
                        // An InterruptedException is treated as a normal stop: there is no stack
                        // trace and no error dialog.
                        if (!(th instanceof InterruptedException)) {
                            th.printStackTrace();
                        }
                        // Without a panel, reset() has nothing of the panel's to release, so the
                        // mini GUI's releasables are released here instead.
                        if (ihvPanel == null) {
                            release(ReleaseContext.NORMAL);
                        }
                        try {
                            // false means the backend is not assumed to work, so reset releases
                            // with the SaveNotPossible context.
                            IndHiVisionApplication.this.reset(false);
                        } catch (InterruptedException ex) {
                            // cannot do anything
                            return;
                        }
                        if (!(th instanceof InterruptedException)) {
                            IndHiVisionApplication.this.errorMessageDialog(th);
                        }
                    }
                }

                @Override
                protected void initFailed(Throwable th) {

                    // Restores the menu bar first so the user can pick another host or exit after
                    // a failed connection.
                    initMiniGui();

                    if (!(th instanceof InterruptedException)) {
                        th.printStackTrace();
                    }
                    // An IllegalThreadStateException skips the release of releaseSupport; every
                    // other failure releases it.
                    if (!(th instanceof IllegalThreadStateException)) {
                        release(ReleaseContext.NORMAL);
                    }
                    if (!(th instanceof InterruptedException)) {
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(th));

                        IndHiVisionApplication.this.errorMessageDialog(Translator.instance().getTranslation("GUICONNECT_ERROR_MSG"));
                    }
                }

                @Override
                protected UserCredentials getUserCredentials() {

                    // After a successful login the same credentials are reused without asking.
                    // Otherwise a dialog opens for each attempt, prefilled with the name from the
                    // previous attempt.
                    if (authorizedCredentials == null) {
                        return unknownCredentials = dialogUserCredentials(unknownCredentials);
                    } else {
                        return authorizedCredentials;
                    }
                }
            };

            ihvc.init(this, connectedHost);

            // When no -skipLastKernelHostUpdate value is found, the host is stored as
            // LastKernelHost, which getKernelHost reads at the next start.
            String argSkipLastKernelHostUpdate = ArgumentHelper.getStringArg(args, "-skipLastKernelHostUpdate");

            boolean updateLastKernelHost = argSkipLastKernelHostUpdate == null;

            if (updateLastKernelHost) {
                PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastKernelHost", connectedHost);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            errorMessageDialog(th);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Picks the default user name in this order: the name from the previous attempt, then
     * LastUserLoggedIn, then the OS user name. For example, after a rejected attempt as "admin",
     * the next dialog shows "admin" again.
     */
    private UserCredentials dialogUserCredentials(UserCredentials unknownCredentials) {

        String lastUser = PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastUserLoggedIn");
        if (unknownCredentials != null) {
            lastUser = unknownCredentials.getName();
        }

        if (lastUser == null || lastUser.isEmpty()) {
            lastUser = System.getProperty("user.name");
        }

        // The dialog context is merged with releaseSupport, so an open login dialog is released
        // together with the mini GUI.
        unknownCredentials = DialogUserCredentials.openDialog(this, new IhvDialogContext().merge(releaseSupport), lastUser);
        return unknownCredentials;
    }

    /**
     * Creates the panel, runs its init on the EDT, installs it and its menu bar in the frame on
     * the EDT, and only then starts the run thread. Exceptions thrown inside the EDT runnables
     * arrive wrapped in InvocationTargetException and are unwrapped, so the catch block in
     * initComplete sees the original exception type.
     */
    private void initPanel(final IndHiVisionCommon ihvc) throws Throwable {

        ihvPanel = new IndHiVisionPanel(ihvc) {

            @Override
            protected void setTitle(final int rootNode) {
                // Title changes requested by the panel go through setWindowTitle, so host, VLAN
                // and mode stay part of the frame title.
                IndHiVisionApplication.this.setWindowTitle(rootNode);
            }

            @Override
            public void restartGui() {
                try {
                    // reset(true) assumes the backend still works, so the panel may save its state
                    // while it is released before the reconnect.
                    IndHiVisionApplication.this.reset(true);
                } catch (InterruptedException ex) {
                    // cannot do anything
                    return;
                }
                IndHiVisionApplication.this.reconnect();
            }
        };

        // The -nodbwarning flag is passed to the panel before its init runs.
        boolean nodbwarning = ArgumentHelper.find(args, "-nodbwarning");
        ihvPanel.setNoDbWarning(nodbwarning);

        try {
            // Do this in the AWT thread.
            Threadtools.invokeAndWaitOrRun(new Runnable() {

                @Override
                public void run() {
                    try {
                        // An interruption during init is swallowed here, and the installation step
                        // below still runs.
                        ihvPanel.init();
                    } catch (InterruptedException e) {
                        // cannot do anything
                    }
                }

            });

        } catch (InvocationTargetException ex) {
            // re-throw original application exception to the callers catch block
            throw ex.getCause();
        }

        try {
            // Do this in the AWT thread.
            Threadtools.invokeAndWaitOrRun(new Runnable() {

                @Override
                public void run() {
                    getContentPane().setLayout(new BorderLayout());
                    getContentPane().add("Center", ihvPanel);

                    // The panel's own menu bar replaces the mini GUI's menu bar on the top-level
                    // frame that holds the panel.
                    Container frame = ihvPanel.getTopLevelAncestor();
                    if (frame instanceof JFrame) {
                        ((JFrame) frame).setJMenuBar(ihvPanel.getMenuBar());
                    }
                    validate();

                    // Reopens the dashboard if it was open when its state was last saved; this has
                    // to happen after the panel is installed, because the panel handles the
                    // action.
                    restoreDashboardWindow();
                }
            });

        } catch (InvocationTargetException ex) {
            // re-throw original application exception to the callers catch block
            throw ex.getCause();
        }

        // When run() returns or throws, the loop resets the frame and reconnects. An interruption
        // ends the thread without reconnecting. A COMM_FAILURE destroys the ORB before the
        // reconnect. An InvalidSessionException clears the credentials, so the reconnect asks for
        // a login.
        guiRunThread = new Thread("IHVApp run") {

            @Override
            public void run() {

                try {
                    ihvPanel.run();
                } catch (InterruptedException ex) {
                    // cannot do anything
                    return;
                } catch (COMM_FAILURE ex) {
                    CosNamingHelper.destroyORB();
                    // Thread.interrupted() also clears the flag; an interrupt that arrived during
                    // the comm failure stops the loop here.
                    if (Thread.interrupted()) {
                        return;
                    }
                } catch (InvalidSessionException ex) {
                    authorizedCredentials = null;
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                try {
                    // reset sees that it is running on guiRunThread and skips interrupting and
                    // joining itself, which would never return.
                    IndHiVisionApplication.this.reset(false);
                } catch (InterruptedException ex) {
                    // cannot do anything
                    return;
                }

                // The reconnect runs on this same thread, so a lost connection keeps retrying
                // until an interrupt stops the loop.
                IndHiVisionApplication.this.reconnect();
            }
        };

        guiRunThread.start();
    }

    /**
     * Shuts down on a new thread, off the event thread that delivered the close or menu action.
     * Each step has its own try block, so a failure in stopping the master service or in saving
     * state never prevents System.exit. Only a CANCEL from the stop dialog aborts the exit.
     */
    private void exitForm() {

        new Thread("IHVShutDown") {

            @Override
            public void run() {

                try {

                    switch (stopMasterService()) {
                        case CANCEL:
                            // Cleared so that a later plain window close does not try to stop the
                            // master service again.
                            shouldStopMasterService = false;
                            return;
                        default:
                            break;
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    performPreKernelStopActions();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    System.exit(0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * saves the GUI state, reports the GUI stop event, stops the GUI thread
     * and releases the panel
     */
    private void performPreKernelStopActions() {

        // Save GUI state first
        saveFrameState();
        // Window and dashboard state are saved before the panel is released, while the frame still
        // has its final geometry.
        saveDashboardWindowState();

        try {
            // The GUI stop event is only reported when both an event manager and a panel exist; it
            // carries the logged-in user name and the panel's readable GUI id.
            if (EventManager.instance() != null && ihvPanel != null) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                        ihvPanel.getAuthorizedSession().getAuthorizedUser().getUserName(), "EVENT_GUI", "",
                        "${EVENT_GUI_STOP}: " + ihvPanel.getReadableGuiId());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (ihvPanel != null) {
                ihvPanel.saveGuiSettings();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Now interrupt the GUI thread.
        try {
            if (guiRunThread != null) {
                // Interrupting before the release lets the run thread end through its
                // InterruptedException path instead of resetting and reconnecting.
                guiRunThread.interrupt();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (ihvPanel != null) {
                ihvPanel.release(ReleaseContext.NORMAL);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns IGNORED unless a stop was requested and the panel is in edit mode. Otherwise the
     * stop dialog is given performPreKernelStopActions as a callback, so that state can be saved
     * before the kernel goes down.
     */
    private MasterServiceUtilities.StopResult stopMasterService() {

        if (!shouldStopMasterService || !ihvPanel.isEditMode()) {
            return MasterServiceUtilities.StopResult.IGNORED;
        }

        return MasterServiceUtilities.stopLocalMasterService(this,
                () -> performPreKernelStopActions()
        );
    }

    /**
     * Clamps the stored rectangle with WindowHelper.calcMaxRectangle. If the result is empty, the
     * window is sized to three quarters of the screen and centered, so on a 1920x1080 screen it
     * becomes 1440x810. A negative extState, which is the "not stored" default, leaves the
     * extended state unchanged.
     */
    private void restoreFrameState(int x, int y, int w, int h, int extState) {

        Rectangle windowRect = WindowHelper.calcMaxRectangle(new Rectangle(x, y, w, h));

        if (!windowRect.isEmpty()) {
            setLocation(windowRect.x, windowRect.y);
            setSize(new Dimension(windowRect.width, windowRect.height));
        } else {
            // Use three quarters of the screen size if no usable values are stored
            Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
            w = ss.width * 3 / 4;
            h = ss.height * 3 / 4;
            setSize(new Dimension(w, h));

            WindowHelper.center(this);
            setLocation(x, y);
        }
        if (extState >= 0) {
            setExtendedState(extState);
        }
    }

    /**
     * Missing keys read as -1, and any exception leaves the frame at its default geometry.
     */
    private void restoreFrameStateFromProperties() {

        try {
            int x = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.x", -1);
            int y = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.y", -1);
            int w = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.width", -1);
            int h = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.height", -1);
            int extState = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.maximized", -1);
            restoreFrameState(x, y, w, h, extState);
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    /**
     * Used by the home action: keeps the current location but applies the width, height and
     * maximized state saved in UserPrefs.
     */
    private void restoreFrameStateForDefaultView() {

        try {
            UserPrefs up = UserPrefs.instance();
            Point point = getLocation();
            int w = up.getIntProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH);
            int h = up.getIntProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT);
            int extState = up.getIntProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED);
            restoreFrameState(point.x, point.y, w, h, extState);
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    /**
     * Writes geometry to two places: the GUI property file, which is read at startup, and
     * UserPrefs, which the home action reads. A failure in the property file step still lets
     * UserPrefs be updated.
     */
    private void saveFrameState() {

        try {
            Dimension d = getSize();
            Point p = getLocation();
            int state = getExtendedState();

            try {
                Properties props = PropertyFileHelper.readProperties(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString());
                props.put("Window.x", "" + p.x);
                props.put("Window.y", "" + p.y);
                props.put("Window.width", "" + d.width);
                props.put("Window.height", "" + d.height);
                props.put("Window.maximized", "" + state);
                PropertyFileHelper.writeProperties(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), props);
            } catch (Exception e) {
                // DO NOTHING
            }

            UserPrefs up = UserPrefs.instance();
            up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, new Integer(d.width));
            up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, new Integer(d.height));
            up.setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, new Integer(state));
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    public void saveDashboardWindowState() {
        DialogDashboardWindow.saveDashboardWindowState(DialogDashboardWindow.getDashboardDialogWindow());
    }

    /**
     * Loads the saved dashboard state from its own property file; if the dashboard was open, the
     * panel receives a dashboard action as if the menu item had been chosen.
     */
    private void restoreDashboardWindow() {

        DashboardWindowData data = new DashboardWindowData();
        data.loadDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());

        if (data.isOpen()) {
            ihvPanel.actionPerformed(new ActionEvent(IndHiVisionGuiActions.instance().dashboardItem, 0, ""));
        }
    }

    /**
     * Exit, exit-and-stop, connect, logout and home are always handled here. About, online help
     * and tutorial are handled here only while no panel exists, because the panel handles those
     * items once it is installed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();

        if (e.getSource() == actions.exitItem) {
            shouldStopMasterService = false;
            exitForm();
        } else if (e.getSource() == actions.exitStopKernelItem) {
            // Stopping the kernel is only requested when the kernel runs locally.
            shouldStopMasterService = IndHiVisionCommon.isKernelLocal();
            exitForm();
        } else if (e.getSource() == actions.connectItem) {
            connectDialog();
        } else if (e.getSource() == actions.logoutItem) {
            try {
                // Logout tears down the panel and returns to the mini GUI without reconnecting;
                // the user then connects through the menu.
                reset(true);
            } catch (InterruptedException ex) {
                Logger.getLogger(IndHiVisionApplication.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (e.getSource() == actions.homeItem) {
            restoreFrameStateForDefaultView();
        } else if (ihvPanel == null) {
            if (e.getSource() == actions.aboutItem) {
                DialogAboutBox.openDialog(WindowHelper.getWindowAncestor(this), new IhvDialogContext().merge(releaseSupport));
            } else if (e.getSource() == actions.onlineHelpItem) {
                HelpSystemHelper help = HelpSystemHelper.createInstance(IhvHelpProvider.instance(),
                        Translator.instance());
                // The help window is registered with releaseSupport, so it is closed along with
                // the mini GUI.
                releaseSupport.addReleasable(help);
                help.setPermanentMode(true);
                help.displayHelp("", this);
            } else if (e.getSource() == actions.tutorialItem) {
                File file = findDoc("tutorial.html");
                if (file != null) {
                    try {
                        // Builds a file URL from the absolute path and opens it in the system
                        // browser; a failure to open it is ignored.
                        BrowserUtilities.displayURL(new URL("file://" + file.getAbsolutePath()));
                    } catch (IOException | InterruptedException e1) {
                    }
                }
            }
        }
    }

    /**
     * Returns the documentation file found with the given name or NULL.
     */
    private File findDoc(final String fileName) {
        // Looks under the current language first and falls back to English. With a German locale,
        // for example, it tries /doc/de/tutorial.html and then /doc/en/tutorial.html.
        File file = FileSystemHelper.findFile("/doc/" + Locale.getDefault().getLanguage() + "/" + fileName);
        if (file == null) {
            file = FileSystemHelper.findFile("/doc/en/" + fileName);
        }
        return file;
    }

    /**
     * Shows and handles the connect dialog.
     */
    private void connectDialog() {

        final String title = Translator.instance().getTranslation("${MASTERSERVICE_CHOOSE_HOST_HL}");
        final String msg = Translator.instance().getTranslation("${MASTERSERVICE_CHOOSE_HOST}\n ");
        // Offers the most-used server addresses; a null result leaves the current connection
        // untouched.
        final String newHost = (String) IHVOptionPane.showComboBoxInputDialog(IndHiVisionApplication.this, msg, title,
                JOptionPane.QUESTION_MESSAGE, null, remoteServerList.getRemoteServerComboBoxValues(), "", true);

        if (newHost != null) {
            try {
                // The release may save state only when a panel exists; without one, reset uses the
                // SaveNotPossible context.
                reset(ihvPanel != null);
            } catch (InterruptedException ex) {
                // cannot do anything
                return;
            }
            connect(newHost);
        }
    }

    /**
     * Runs in this order: detach from the menu actions, clear the stop request, stop the run
     * thread, then release everything on the EDT and rebuild the mini GUI. An interrupt while
     * waiting for the run thread propagates before anything is released.
     */
    private void reset(final boolean backendFunctional) throws InterruptedException {

        if (IndHiVisionGuiActions.instance() != null) {
            IndHiVisionGuiActions.instance().removeActionListener(this);
        }

        shouldStopMasterService = false;

        if (guiRunThread != null && Thread.currentThread() != guiRunThread) {
            guiRunThread.interrupt();
            // Waits for the run thread to finish, so it cannot reconnect while the panel is being
            // torn down.
            guiRunThread.join();
        }
        try {

            Threadtools.invokeAndWaitOrRun(() -> {
                // NORMAL when the backend is usable; otherwise SaveNotPossible, so released
                // components do not try to save.
                ReleaseContext releaseContext = backendFunctional ? ReleaseContext.NORMAL
                        : new ReleaseContext(ReleaseContext.InfrastructureState.SaveNotPossible);

                releaseSupport.release(releaseContext);
                if (ihvPanel != null) {
                    ihvPanel.release(releaseContext);
                    ihvPanel = null;
                }
                getContentPane().removeAll();
                setJMenuBar(null);
                validate();

                initMiniGui();
            });
        } catch (InvocationTargetException ex) {
            LOGGER.log(Level.WARNING, ex.toString(), ex);
            errorMessageDialog(ex);
        }
    }

    /**
     * sets the title of the main window
     */
    public void setWindowTitle(final int rootNode) {

        Translator tl = Translator.instance();
        StringBuilder title = new StringBuilder(tl.getTranslation(IndHiVisionConstants.IHV_PROGRAM_TITLE.getString()));

        try {

            if (!"".equals(ihvPanel.getTitleLicensePart())) {
                title.append(" - ").append(tl.getTranslation(ihvPanel.getTitleLicensePart()));
            }

            if (!IndHiVisionCommon.isKernelLocal()) {
                title.append(" (").append(IndHiVisionCommon.getKernelAddress().getHostName()).append(")");
            }

            if (rootNode >= 0) {
                try {
                    String l = ProjectCache.instance().getInfo(rootNode).label;
                    title.append(" - ").append(tl.getTranslation(l));
                } catch (NoSuchGuiContainerException e) {
                    // DO NOTHING
                }
            }

            int vlanId = ihvPanel.getSelectedVlanId();

            if (vlanId != -1) {
                title.append(" - ").append(tl.getTranslation("VLAN_ID")).append(" ").append(vlanId);
            }

            if (ihvPanel.isStaticMode()) {
                title.append(" - ").append("** STATIC MODE **");
            } else {
                title.append(" - ").append(tl.getTranslation(ihvPanel.isEditMode() ? "TITLE_EDITMODE" : "TITLE_RUNMODE"));
            }

        } catch (Exception e) {
        }
        setTitle(title.toString());
    }

    protected void errorMessageDialog(final Throwable th) {
        // Only the simple class name is shown, for example "NullPointerException"; the stack trace
        // is printed by the callers.
        errorMessageDialog(th.getClass().getSimpleName());
    }

    protected void errorMessageDialog(final String message) {
        s_errorMessageDialog(this, message);
    }

    protected static void s_errorMessageDialog(final Throwable th) {
        s_errorMessageDialog(null, th.getClass().getSimpleName());
    }

    /**
     * Shown through invokeLaterOrRun so the dialog is built on the EDT even when the caller is on
     * another thread; a null parent centers it without an owner.
     */
    private static void s_errorMessageDialog(final Component parent, final Object message) {

        Threadtools.invokeLaterOrRun(new Runnable() {

            @Override
            public void run() {
                IHVOptionPane.showMessageDialog(parent, message, Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        try {

            // -version prints the program version and returns before any logging or GUI setup.
            if (ArgumentHelper.find(args, "-version")) {
                System.out.println(IndHiVisionConstants.IHV_PROGRAM_DETAILED);
                return;
            }

            File pathInfo = FileSystemHelper.findFile("../log/services");

            // Output is redirected to rotating files unless ihv.gui.suppressFileLog is true or the
            // ../log/services directory cannot be found.
            if (!Boolean.parseBoolean(System.getProperty("ihv.gui.suppressFileLog", "false")) &&
                    pathInfo != null) {

                try {
                    String logBaseName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");
                    StringReplacer sr = (StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get();

                    // The file name contains a %g placeholder, which is passed to
                    // RotatingFilesetHandler as part of the path.
                    File errorLogFile = new File(pathInfo.getAbsolutePath() + "/" + logBaseName + ".%g.stderr.log");
                    final RotatingFilesetHandler foErrorLog = new RotatingFilesetHandler(errorLogFile.getAbsolutePath());

                    foErrorLog.setStringReplacer(sr);
                    foErrorLog.setUseParent(false);
                    // System.err is replaced by a stream built from the previous System.err, a
                    // print stream over the rotating handler, and the string replacer.
                    System.setErr(new PrintStream(new Y_OutputStream(System.err, new PrintStream(foErrorLog, true), true,
                            sr)));

                    File outLogFile = new File(pathInfo.getAbsolutePath() + "/" + logBaseName + ".%g.stdout.log");
                    final RotatingFilesetHandler foOutLog = new RotatingFilesetHandler(outLogFile.getAbsolutePath());

                    foOutLog
                            .setStringReplacer(sr);
                    foOutLog.setUseParent(false);
                    System.setOut(new PrintStream(new Y_OutputStream(System.out, new PrintStream(foOutLog, true), true,
                            sr)));

                    // The shutdown hook closes both file handlers when the JVM exits, including
                    // the exit through System.exit in exitForm.
                    Runtime.getRuntime().addShutdownHook(new Thread() {

                        @Override
                        public void run() {
                            try {
                                foErrorLog.close();
                                foOutLog.close();
                            } catch (IOException ex) {
                                // nothing to do here
                            }
                        }
                    });
                } catch (FileNotFoundException ex) {
                    // don't use file handler but stream handling
                }

            }

            try {
                // The ORB host and port arguments are optional; if they cannot be set, startup
                // continues.
                CosNamingHelper.setORBDHost(ArgumentHelper.getStringArg(args, "-ORBInitialHost"));
            } // Not beeing able to set the following parameters does not constitute an error
            catch (Exception ex) { /*not important*/ }

            try {
                // Only a NullPointerException is tolerated when reading the port argument.
                CosNamingHelper.setORBDPort(ArgumentHelper.getIntArg(args, "-ORBInitialPort"));
            } catch (NullPointerException ex) { /*not important*/ }

            LogMBeanHelper.registerLogBean();

            // Initialize the translator with a remote translator.

            Translator.instance().setLocalTranslator(new RemoteTranslatorImpl(
                    HiVisionRemoteTranslator.getPropertyFileList(),
                    IndHiVisionConstants.IHV_OEM_RESOURCES.getStringArray()));

            // The constructor builds the frame, and setVisible triggers windowOpened, which starts
            // the first connection.
            final IndHiVisionApplication theGUI = new IndHiVisionApplication(args);
            theGUI.setVisible(true);

        } catch (Throwable th) {
            th.printStackTrace();
            // No frame may exist at this point, so the error dialog has no parent.
            s_errorMessageDialog(th);
        }
    }

    // BEGIN// OSXApplicationHandler implementation
    public void quit() {
        // The platform quit callback takes the same path as closing the window.
        exitForm();
    }

    public void about() {

        // Delegates to the panel's about box.
        ihvPanel.showAboutBox();
    }

    public void openFile(String filenamee) {

        // The file name is not used; the panel's own load is invoked.
        ihvPanel.load();
    }

    public void preferences() {

        ihvPanel.openPrefsDialog(null);
    }
    // END// OSXApplicationHandler implementation

    // BEGIN// ReleaserDelegator Implementation
    @Override
    public void notifyAddedToParent(Releaser parent) {
        // Adding this frame to a parent releaser registers its releaseSupport there, so releasing
        // the parent also releases the mini GUI's resources.
        parent.addReleasable(releaseSupport);
    }

    @Override
    public void notifyRemovedFromParent(Releaser parent) {
        parent.removeReleasable(releaseSupport);
    }

    // END// ReleaserDelegator Implementation
    public void updateConnectedHost(final String value) {

        // The next getKernelHost and reconnect use this host.
        connectedHost = value;
    }

    /**
     * Consumed by the next reconnect(), which re-prepares the connection once and clears the flag.
     */
    private boolean hardReconnect = false;

    public void forceHardReconnect() {
        hardReconnect = true;
    }
}
