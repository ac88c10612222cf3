/*
 * Main window of the GUI client, which takes a session from connection to shutdown. It starts with
 * a minimal menu bar, and when the window first opens it connects to a kernel host through an
 * anonymous IndHiVisionCommon subclass. That subclass asks for credentials, builds an
 * IndHiVisionPanel and runs it on a background thread. Whenever that run loop ends other than by
 * interruption, reset tears the panel down and reconnect starts the cycle again. The connection
 * methods share the fields connectedHost, authorizedCredentials, ihvPanel, guiRunThread and
 * releaseSupport. Exit runs on its own thread: it may stop the master service, saves window and
 * dashboard state, interrupts the run thread, releases everything and calls System.exit.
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

import org.ben.macos.OSXApplicationHandler;
import org.omg.CORBA.COMM_FAILURE;

/**
 * Hauptfenster für alle IHV core GUI's
 */
public class IndHiVisionApplication extends JFrame implements ActionListener, OSXApplicationHandler, ReleaserDelegator {

    /**
     * Captured once at class load, before any frame exists; each constructor call resets the
     * default locale to this value, so a locale changed later in the process is undone when a new
     * frame is built.
     */
    private static final Locale orgDefaultLocale = Locale.getDefault();
    /**
     * Set only in actionPerformed: false for the plain exit item, and true for the exit-and-stop
     * item when the kernel is local. stopMasterService reads it later on the shutdown thread.
     */
    private boolean forceMasterServiceStop;
    /**
     * Null when the no-argument constructor is used; options such as -kernelHost, -ignoremaster
     * and -nodbwarning are looked up here each time a connect or panel step needs them.
     */
    private String[] args;
    /**
     * Assigned by initPanel and cleared by reset; several handlers test it for null to tell
     * whether a full session is installed.
     */
    private IndHiVisionPanel ihvPanel;
    /**
     * Host of the current or last connection attempt; once non-null it overrides both the argument
     * and the stored property in getKernelHost, and updateConnectedHost can replace it from
     * outside.
     */
    private String connectedHost;
    private RemoteServersList remoteServerList;
    /**
     * When true, the next successful initComplete records connectedHost in the most-used server
     * list and clears the flag; connect and a hard reconnect set it, while a reconnect after the
     * run loop ends does not.
     */
    private boolean updateUsedServers;
    /**
     * Credentials accepted by the last successful login. While non-null, getUserCredentials
     * returns them without a dialog; prepareConnect and an InvalidSessionException from the run
     * loop clear them, so the next login asks the user again.
     */
    private UserCredentials authorizedCredentials;
    /**
     * Thread executing ihvPanel.run; reset interrupts and joins it unless reset itself runs on
     * this thread.
     */
    private Thread guiRunThread;
    /**
     * Collects releasables owned by the frame, such as the minimal menu bar, dialogs and the help
     * system; initMiniGui and reset release it.
     */
    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
    private final static Logger LOGGER = Logger.getLogger(IndHiVisionApplication.class.getName());

    /**
     * Set by forceHardReconnect and consumed by the next reconnect, which then reruns
     * prepareConnect for connectedHost before initialising.
     */
    private boolean hardReconnect = false;

    static {
        // Runs once at class load, before any frame is constructed, so every component created
        // afterwards uses the chosen look and feel.
        LookAndFeelHelper.setLookAndFeel();
    }

    /**
     * Creates new MainWindow
     */
    public IndHiVisionApplication() {
        this(null);
    }

    /**
     * Creates new MainWindow
     */
    public IndHiVisionApplication(String[] args) {
        this.args = args;
        LookAndFeelHelper.macOSXRegistration(this);

        Locale.setDefault(orgDefaultLocale);

        // Iconkit must exist before the program icon is looked up below and before initMiniGui
        // builds the menu bar.
        Iconkit.createInstance(new PersistentResourceDataFactory());
        remoteServerList = new RemoteServersList();
        String lineSep = System.getProperty("line.separator");
        String sep = "=====================================================================================" + lineSep;
        String osVersion = System.getProperty("os.name") + " (" + System.getProperty("os.version") + ", " + System.getProperty("os.arch") + ", " + System.getProperty("sun.os.patch.level") + ")";
        String javaVersion = System.getProperty("java.vm.name") + ", " + System.getProperty("java.version");
        // Banner of separator lines, version, OS as name plus (version, arch, patch level) and the
        // Java VM name and version; a missing system property appears as the text null through
        // string concatenation.
        String guiInfo = lineSep + sep + "GUI started " + lineSep + sep + "Version: " + IndHiVisionConstants.IHV_PROGRAM_DETAILED + lineSep + "OS: " + osVersion + lineSep + "Java: " + javaVersion + lineSep + sep;
        LOGGER.info(guiInfo);

        setName("IHIVISION");
        // -1 means no root node. No panel exists yet, so the first ihvPanel access inside
        // setWindowTitle throws, the exception is swallowed, and the title is only the translated
        // program name.
        setWindowTitle(-1);

        Image icon = Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString());
        if (icon != null) {
            setIconImage(icon);
        }

        // Closing is routed through exitForm, so the window only goes away if the shutdown
        // sequence reaches System.exit; a cancel from the master service dialog leaves it open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm();
            }

            @Override
            public void windowOpened(WindowEvent evt) {
                // windowOpened fires the first time the frame becomes visible, so the first
                // connection starts only after main calls setVisible(true).
                connect(getKernelHost());
            }
        });

        initMiniGui();
        restoreFrameStateFromProperties();
    }

    /**
     * Builds the fallback menu bar used whenever no panel is installed; the work is handed to
     * Threadtools.invokeLaterOrRun, so callers off the event thread do not build Swing components
     * themselves.
     */
    private void initMiniGui() {
        Threadtools.invokeLaterOrRun(new Runnable() {
            @Override
            public void run() {
                // Releasing first disposes whatever an earlier menu bar or dialog registered, so
                // the repeated calls from reset and initFailed do not pile up releasables.
                releaseSupport.release(ReleaseContext.NORMAL);
                IndHiVisionMenuBar menuBar = new IndHiVisionMenuBar(releaseSupport, false);
                menuBar.makeApplicationMenu();
                // The tutorial item is visible only when findDoc locates tutorial.html for the
                // current language or for English.
                menuBar.tutorialItem.setVisible(findDoc("tutorial.html") != null);
                Translator.instance().localizeComponent(menuBar);
                setJMenuBar(menuBar);
                // Re-registers the frame with the global GUI actions, because reset removes it as
                // a listener.
                IndHiVisionGuiActions.instance().addActionListener(IndHiVisionApplication.this);
                validate();
            }
        });
    }

    // ------------------------------------------------------------------------
    // connect methods
    // ------------------------------------------------------------------------
    protected String getKernelHost() {
        // Host priority is a non-empty -kernelHost argument, then the LastKernelHost property,
        // then localhost, and connectedHost beats all of them. Example: no argument, property
        // hostA, connectedHost null gives hostA; after connecting to hostB it gives hostB.
        String argKernelhost = ArgumentHelper.getStringArg(args, "-kernelHost");
        boolean forceKernelHost = (argKernelhost != null && !argKernelhost.isEmpty());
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
     *
     * @param kernelHost
     * @return true, if no error occured
     */
    private boolean prepareConnect(String kernelHost) {
        // The host is stored and credentials dropped before the host is resolved, so even a failed
        // lookup leaves connectedHost on the new host and forces a new login on the next attempt.
        connectedHost = kernelHost;
        authorizedCredentials = null;
        try {
            IndHiVisionCommon.setKernelHost(kernelHost);
            return true;
        } catch (UnknownHostException ex) {
            Translator tl = Translator.instance();
            // An unresolvable host shows an error dialog, and connect then stops without trying to
            // initialise.
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("${UNKNOWNHOST_ERROR}: ") + kernelHost, tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * startet Prozess der eigentliche Initialisierung und des Application Login
     *
     * @param kernelHost
     */
    private void connect(String kernelHost) {
        boolean prepareSucceeded = prepareConnect(kernelHost);
        if (!prepareSucceeded) {
            return;
        }

        // Start master service if Kernel is running locally
        if (IndHiVisionCommon.isKernelLocal() && !ArgumentHelper.find(args, "-ignoremaster")) {
            switch (MasterServiceUtilities.startLocalMasterService(IndHiVisionApplication.this)) {
                case CANCEL:
                    return;
                default:
                    break;
            }
        }
        // A fresh connect always records the host in the most-used list once login succeeds.
        updateUsedServers = true;
        reconnect();
    }

    private void reconnect() {
        // A hard reconnect repeats host resolution and credential reset for the same host and
        // makes the used-server list update again.
        if (hardReconnect) {
            LOGGER.info("Hard reconnect forced.");
            prepareConnect(connectedHost);
            hardReconnect = false;
            updateUsedServers = true;
        }

        try {
            // Wait cursor for the whole initialisation; the finally block restores it even when
            // init throws.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // am ende ruft es die Unterklasse für die Initialisierung auf
            IndHiVisionCommon ihvc = new IndHiVisionCommon() {
                // Credentials from the dialog that are not yet confirmed. They become
                // authorizedCredentials only in initComplete and are handed back to the dialog so
                // a retry pre-fills the last name entered.
                private UserCredentials unknownCredentials;

                @Override
                protected void initComplete() {
                    try {
                        IndHiVisionGuiActions.instance().addActionListener(IndHiVisionApplication.this);

                        if (unknownCredentials != null) {
                            authorizedCredentials = unknownCredentials;
                            // Only a name confirmed by a completed login is stored as
                            // LastUserLoggedIn; a failed attempt never overwrites it.
                            PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastUserLoggedIn", authorizedCredentials.getName());
                        }
                        initPanel(this);

                        if (updateUsedServers) {
                            // An empty host string is never added to the most-used server list.
                            if (!connectedHost.equals("")) {
                                remoteServerList.updateMostUsedServerAddresses(connectedHost);
                            }
                            updateUsedServers = false;
                        }
                    } // InterruptedException is not printed or shown here
                    catch (Throwable th) {
                        // InterruptedException marks a controlled stop: it is neither printed nor
                        // shown as a dialog.
                        if (!(th instanceof InterruptedException)) {
                            th.printStackTrace();
                        }
                        // ihvPanel is still null when the panel constructor failed, so the
                        // frame-level releasables are released here because no panel will release
                        // anything.
                        if (ihvPanel == null) {
                            // everything must be released because nothing else was initialized
                            release(ReleaseContext.NORMAL);
                        }
                        try {
                            // reset(false) releases with the SaveNotPossible context; if the reset
                            // is interrupted, the handler returns without showing a dialog.
                            reset(false);
                        } catch (InterruptedException ex) {
                            return;
                        }
                        if (!(th instanceof InterruptedException)) {
                            errorMessageDialog(th);
                        }
                    }

                }

                @Override
                protected void initFailed(Throwable th) {
                    //wenn Exception initMiniGui
                    initMiniGui();

                    if (!(th instanceof InterruptedException)) {
                        th.printStackTrace();
                    }

                    // Releasing is skipped for IllegalThreadStateException; every other failure
                    // releases the frame's releasables.
                    if (!(th instanceof IllegalThreadStateException)) {
                        release(ReleaseContext.NORMAL);
                    }                    
                    if (!(th instanceof InterruptedException)) {
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(th));
                        errorMessageDialog(Translator.instance().getTranslation("GUICONNECT_ERROR_MSG"));
                    }
                }

                @Override
                protected UserCredentials getUserCredentials() {
                    // Assigning unknownCredentials inside the return keeps the dialog result for
                    // initComplete; a null dialog result is stored and returned as it is.
                    if (authorizedCredentials == null) {
                        return unknownCredentials = dialogUserCredentials(unknownCredentials);
                    } else {
                        return authorizedCredentials;
                    }
                }
            };
            // Kontakt zur Kernel Schnittstelle CORBA
            ihvc.init(this, connectedHost);
            String argSkipLastKernelHostUpdate = ArgumentHelper.getStringArg(args, "-skipLastKernelHostUpdate");
            // Any non-null value of -skipLastKernelHostUpdate suppresses the write; otherwise the
            // host is stored only after ihvc.init returns without throwing.
            boolean updateLastKernelHost = (argSkipLastKernelHostUpdate == null);
            if (updateLastKernelHost) {
                PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastKernelHost", connectedHost);
            }
        } catch (Throwable th) {
            // Trace for unhandled exceptions
            th.printStackTrace();
            errorMessageDialog(th);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }

    }

    private UserCredentials dialogUserCredentials(UserCredentials unknownCredentials) {
        // Name priority for the login dialog: the name from the previous failed attempt, then
        // LastUserLoggedIn, then the OS user.name. Example: no earlier attempt and no property
        // gives the login name of the process owner.
        String lastUser = PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastUserLoggedIn");
        if (unknownCredentials != null) {
            lastUser = unknownCredentials.getName();
        }
        if (lastUser == null || lastUser.isEmpty()) {
            lastUser = System.getProperty("user.name");
        }
        return DialogUserCredentials.openDialog(IndHiVisionApplication.this, new IhvDialogContext().merge(releaseSupport), lastUser);
    }

    private void initPanel(IndHiVisionCommon ihvc) throws Throwable {
        // The panel subclass sends title changes to setWindowTitle and implements restartGui as
        // reset(true) followed by reconnect on the calling thread.
        ihvPanel = new IndHiVisionPanel(ihvc) {
            @Override
            protected void setTitle(int rootNode) {
                setWindowTitle(rootNode);
            }

            @Override
            public void restartGui() {
                try {
                    reset(true);
                } catch (InterruptedException ex) {
                    return;
                }
                reconnect();
            }
        };

        // The -nodbwarning flag must reach the panel before init runs.
        boolean nodbwarning = ArgumentHelper.find(args, "-nodbwarning");
        ihvPanel.setNoDbWarning(nodbwarning);

        try {
            // GUI Startup muss im AWT Thread gemacht werden
            Threadtools.invokeAndWaitOrRun(new Runnable() {

                @Override
                public void run() {
                    try {
                        // An interrupted init just returns; the installation step below still
                        // runs.
                        ihvPanel.init();
                    } catch (InterruptedException e) {
                        //wenn InterruptedException ignorieren
                    }
                }
            });
        } catch (InvocationTargetException ex) {
            // normally the action cannot throw any checked exception
            throw ex.getCause();
        }

        // change gui in awt thread
        try {
            Threadtools.invokeAndWaitOrRun(new Runnable() {

                @Override
                public void run() {
                    getContentPane().setLayout(new BorderLayout());
                    getContentPane().add(BorderLayout.CENTER, ihvPanel);

                    // After the add, the panel's top-level ancestor is this frame, so the panel's
                    // menu bar replaces the minimal one.
                    Container frame = ihvPanel.getTopLevelAncestor();
                    if (frame instanceof JFrame) {
                        ((JFrame) frame).setJMenuBar(ihvPanel.getMenuBar());
                    }

                    validate();

                    // Must come after the panel is installed, because it dispatches an action to
                    // ihvPanel.
                    restoreDashboardWindow();
                }
            });
        } catch (InvocationTargetException ex) {
            throw ex.getCause();
        }

        // start run in other thread
        guiRunThread = new Thread("IHVApp run") {

            @Override
            public void run() {
                try {
                    ihvPanel.run();
                } // InterruptedException: controlled stop, so don't print the exception
                catch (InterruptedException ex) {
                    return;
                } // If the thread is still interrupted, the COMM_FAILURE is ignored
                catch (COMM_FAILURE ex) {
                    // Thread.interrupted also clears the flag; a COMM_FAILURE without an interrupt
                    // is treated as a lost connection and falls through to reconnect.
                    if (Thread.interrupted()) {
                        return;
                    }
                } // session timeout
                catch (InvalidSessionException ex) {
                    // Dropping the credentials on a session timeout makes the following reconnect
                    // open the login dialog.
                    authorizedCredentials = null;
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                try {
                    // reset skips the interrupt and join when it runs on guiRunThread itself, so
                    // this call cannot wait on its own thread.
                    reset(false);
                } catch (InterruptedException ex) {
                    return;
                }
                // On success, reconnect reaches initPanel again, which replaces guiRunThread with
                // a new thread; this thread then ends.
                reconnect();
            }
        };
        guiRunThread.start();

    }

    /**
     * Schließen
     */
    private void exitForm() {

        // Shutdown runs on a separate thread so the master service dialog and the saving steps do
        // not block the event thread; each step catches its own errors so the next one still runs.
        new Thread("IHVShutDown") {
            @Override
            public void run() {
                // Stop master service if GUI is started locally
                try {
                    switch (stopMasterService()) {
                        // CANCEL from the master service stop aborts the exit and leaves the
                        // application running.
                        case CANCEL:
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
     * Order matters: window and dashboard state are saved while the windows still exist, then the
     * stop event is logged and GUI settings saved, and only then is the run thread interrupted and
     * the panel released. Every step has its own try so one failure does not skip the rest.
     */
    private void performPreKernelStopActions() {
        // alle sachen die vor dem Speichern der ActiveGuiInformation
        // noch was zu erledigen haben

        saveFrameState();
        saveDashboardWindowState();

        try {
            if (EventManager.instance() != null && ihvPanel != null) {
                // The stop event is logged under the authorised user's name and the panel's
                // readable GUI id, and only when both the event manager and a panel exist.
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, ihvPanel.getAuthorizedSession().getAuthorizedUser().getUserName(), "EVENT_GUI", "", "${EVENT_GUI_STOP}: " + ihvPanel.getReadableGuiId());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Speichern der ActiveGuiInformation
        try {
            if (ihvPanel != null) {
                ihvPanel.saveGuiSettings();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // interrupt the run thread
            if (guiRunThread != null) {
                guiRunThread.interrupt();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // release everything
            if (ihvPanel != null) {
                ihvPanel.release(ReleaseContext.NORMAL);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private MasterServiceUtilities.StopResult stopMasterService() {
        // The local master service is stopped only when the exit-and-stop item was chosen and the
        // panel is in edit mode; otherwise IGNORED lets the exit continue. The pre-stop actions
        // are passed along as a callback.
        if (forceMasterServiceStop && ihvPanel.isEditMode()) {
            return MasterServiceUtilities.stopLocalMasterService(IndHiVisionApplication.this, new Runnable() {
                @Override
                public void run() {
                    performPreKernelStopActions();
                }
            });
        } else {
            return MasterServiceUtilities.StopResult.IGNORED;
        }
    }

    private void restoreFrameState(int x, int y, int w, int h, int extState) {
        // The stored rectangle is used as adjusted by WindowHelper.calcMaxRectangle; only an empty
        // result leads to the fallback size below.
        Rectangle windowRect = WindowHelper.calcMaxRectangle(new Rectangle(x, y, w, h));
        if (!windowRect.isEmpty()) {
            setLocation(windowRect.x, windowRect.y);
            setSize(new Dimension(windowRect.width, windowRect.height));
        } else {
            //falls kein passender default gefunden wurde, wird 3/4 bildschirmgröße als default angenommen
            Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
            // The fallback is three quarters of the screen in integer arithmetic, for example
            // 1920x1080 gives 1440x810; after centring, setLocation moves the frame to the passed
            // x and y.
            w = ss.width * 3 / 4;
            h = ss.height * 3 / 4;
            setSize(new Dimension(w, h));
            WindowHelper.center(this);
            setLocation(x, y);
        }
        // A negative value, such as the -1 default for a missing property, leaves the extended
        // state unchanged.
        if (extState >= 0) {
            setExtendedState(extState);
        }
    }

    private void restoreFrameStateFromProperties() {
        try {
            // Each missing window property reads as -1; any exception is swallowed and the frame
            // keeps its current size and position.
            int x = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.x", -1);
            int y = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.y", -1);
            int w = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.width", -1);
            int h = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.height", -1);
            int extState = PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.maximized", -1);

            restoreFrameState(x, y, w, h, extState);
        } catch (Exception e) {
            // wenn laden der fensterdaten schief geht, dann selber behandeln
        }
    }

    /**
     * The home action keeps the current location and restores the size and maximized state that
     * saveFrameState last wrote to UserPrefs.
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
            // wenn laden der fensterdaten schief geht, dann selber behandeln
        }
    }

    private void saveFrameState() {
        // The state is written to two places: the GUI property file, read at the next start, and
        // UserPrefs, read by the home action. A failure in the file step does not stop the
        // UserPrefs update. The extended state is the AWT frame state value, for example 6 for
        // MAXIMIZED_BOTH and 0 for NORMAL.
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
                //kann nichts machen bitte weitermachen
            }

            // und jetzt auch in die UserPrefs schreiben
            UserPrefs up = UserPrefs.instance();
            up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, new Integer(d.width));
            up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, new Integer(d.height));
            up.setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, new Integer(state));
        } catch (Exception e) {
            //kann nichts machen bitte weitermachen
        }
    }

    public void saveDashboardWindowState() {
        DialogDashboardWindow.saveDashboardWindowState(DialogDashboardWindow.getDashboardDialogWindow());
    }

    private void restoreDashboardWindow() {
        // If the dashboard was open at the last save, it is reopened by sending the panel a
        // synthetic action event whose source is the dashboard menu item.
        DashboardWindowData data = new DashboardWindowData();
        data.loadDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());
        if (data.isOpen()) {
            ihvPanel.actionPerformed(new ActionEvent(IndHiVisionGuiActions.instance().dashboardItem, 0, ""));
        }
    }

    // ------------------------------------------------------------------------
    // Action listener
    // ------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {
        // Exit, connect, logout and home are handled in every state; about, online help and
        // tutorial are handled here only while no panel is installed.
        IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
        if (e.getSource() == actions.exitItem) {
            forceMasterServiceStop = false;
            exitForm();
        } else if (e.getSource() == actions.exitStopKernelItem) {
            // Requesting the kernel stop has effect only when the kernel runs locally.
            forceMasterServiceStop = IndHiVisionCommon.isKernelLocal();
            exitForm();
        } else if (e.getSource() == actions.connectItem) {
            connectDialog();
        } else if (e.getSource() == actions.logoutItem) {
            try {
                // Logout releases with the normal context and leaves the minimal GUI without
                // reconnecting.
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
                HelpSystemHelper help = HelpSystemHelper.createInstance(IhvHelpProvider.instance(), Translator.instance());
                // Registering the help system with releaseSupport lets the next reset or
                // initMiniGui dispose of it.
                releaseSupport.addReleasable(help);
                help.setPermanentMode(true);
                help.displayHelp("", this);
            } else if (e.getSource() == actions.tutorialItem) {
                File file = findDoc("tutorial.html");
                if (file != null) {
                    try {
                        BrowserUtilities.displayURL(new URL("file://" + file.getAbsolutePath()));
                    } catch (IOException | InterruptedException e1) {
                    }
                }
            }
        }
    }

    private File findDoc(String fileName) {
        // The document is searched under the default locale's language first, then under English,
        // and null means neither exists. Example: with a German locale it tries
        // /doc/de/tutorial.html, then /doc/en/tutorial.html.
        File file = FileSystemHelper.findFile("/doc/" + Locale.getDefault().getLanguage() + "/" + fileName);
        if (file == null) {
            file = FileSystemHelper.findFile("/doc/en/" + fileName);
        }
        return file;
    }

    private void connectDialog() {

        String title = Translator.instance().getTranslation("${MASTERSERVICE_CHOOSE_HOST_HL}");
        String msg = Translator.instance().getTranslation("${MASTERSERVICE_CHOOSE_HOST}\n ");
        // A null result means the dialog was cancelled and nothing changes.
        String newHost = (String) IHVOptionPane.showComboBoxInputDialog(this, msg, title, JOptionPane.QUESTION_MESSAGE, null, remoteServerList.getRemoteServerComboBoxValues(), "", true);
        if (newHost != null) {
            // disconnect and reconnect with new host if selected
            try {
                // The old session is released with the normal context only when a panel exists;
                // otherwise it is released as SaveNotPossible.
                reset(ihvPanel != null);
            } catch (InterruptedException ex) {
                return;
            }
            connect(newHost);
        }
    }

    private void reset(final boolean backendFunctional) throws InterruptedException {
        // Removing the listener first stops global actions from reaching the frame while it is
        // being torn down; initMiniGui adds it again.
        if (IndHiVisionGuiActions.instance() != null) {
            IndHiVisionGuiActions.instance().removeActionListener(IndHiVisionApplication.this);
        }

        // den run thread von corba sauber abkoppeln
        if (guiRunThread != null && Thread.currentThread() != guiRunThread) {
            guiRunThread.interrupt();
            guiRunThread.join();
        }

        // release everything
        try {
            Threadtools.invokeAndWaitOrRun(new Runnable() {
                @Override
                public void run() {
                    // With a non-functional backend the release context says saving is not
                    // possible, so releasables can skip writing state back.
                    ReleaseContext releaseContext = backendFunctional ? ReleaseContext.NORMAL : new ReleaseContext(new ReleaseContext.InfrastructureState[]{ReleaseContext.InfrastructureState.SaveNotPossible});

                    releaseSupport.release(releaseContext);

                    if (ihvPanel != null) {
                        ihvPanel.release(releaseContext);
                        ihvPanel = null;
                    }

                    getContentPane().removeAll();
                    setJMenuBar(null);
                    validate();
                    // The minimal menu is rebuilt inside the same event-thread task, so the frame
                    // never stays without a menu bar.
                    initMiniGui();
                }
            });
        } catch (InvocationTargetException ex) {
            // normally the action cannot throw any checked exception
            ex.printStackTrace();

            errorMessageDialog(ex);
        }
    }

    /**
     * sets new application title depending on kernel environment
     *
     */
    public void setWindowTitle(int rootNode) {
        Translator tl = Translator.instance();
        // The title is built as program name, then license part, the remote host in parentheses,
        // the root node label, the VLAN and the mode. Example: a remote kernel in run mode gives
        // name - license (host) - TITLE_RUNMODE, each part translated. Any exception stops the
        // appending but keeps what was built.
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

    protected void errorMessageDialog(Throwable th) {
        // The dialog shows the branch of the stack trace returned by ExceptionUtilities rather
        // than only the message.
        errorMessageDialog(ExceptionUtilities.getStackTraceBranchString(th));
    }

    protected void errorMessageDialog(String message) {
        s_errorMessageDialog(IndHiVisionApplication.this, message);
    }

    /**
     * gibt Fehlermeldung der Exception aus in einem Messagedialog
     */
    protected static void s_errorMessageDialog(Throwable th) {
        s_errorMessageDialog(null, ExceptionUtilities.getStackTraceBranchString(th));
    }

    private static void s_errorMessageDialog(final Component parent, final Object message) {
        // The dialog is queued through Threadtools, so any thread, including the run and shutdown
        // threads, can report an error; a null parent centres it on no window.
        Threadtools.invokeLaterOrRun(new Runnable() {
            @Override
            public void run() {
                IHVOptionPane.showMessageDialog(parent, message, Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Main
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
            if (ArgumentHelper.find(args, "-version")) {
                System.out.println(IndHiVisionConstants.IHV_PROGRAM_DETAILED);
                return;
            }
            // Logs go to ../log/services when that folder is found and the system property
            // ihv.gui.suppressFileLog is not true; otherwise stdout and stderr are left unchanged.
            File pathInfo = FileSystemHelper.findFile("../log/services");
            
            if (!Boolean.parseBoolean(System.getProperty("ihv.gui.suppressFileLog", "false")) && pathInfo != null) {
                try {
                    String logBaseName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");
                    StringReplacer sr = (StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get();
                    File errorLogFile = new File(pathInfo.getAbsolutePath() + "/" + logBaseName + ".%g.stderr.log");
                    final RotatingFilesetHandler foErrorLog = new RotatingFilesetHandler(errorLogFile.getAbsolutePath());
                    foErrorLog.setStringReplacer(sr);                                        
                    foErrorLog.setUseParent(false);                    
                                                
                    // The replaced stream writes through Y_OutputStream, which is given both the
                    // original System.err and a PrintStream on the rotating file set.
                    System.setErr(new PrintStream(new Y_OutputStream(System.err, new PrintStream(foErrorLog,true), true,sr)));                                        
                    
                    File outLogFile = new File(pathInfo.getAbsolutePath() + "/" + logBaseName + ".%g.stdout.log");
                    final RotatingFilesetHandler foOutLog = new RotatingFilesetHandler(outLogFile.getAbsolutePath());
                    foOutLog.setStringReplacer(sr);
                    foOutLog.setUseParent(false);
                    System.setOut(new PrintStream(new Y_OutputStream(System.out, new PrintStream(foOutLog,true), true,sr)));
                    
                    // The hook closes both file handlers at JVM exit, including the exit from
                    // System.exit in the shutdown thread.
                    Runtime.getRuntime().addShutdownHook(new Thread() {                        
                        public void run() {
                                try {
                                    foErrorLog.close();
                                    foOutLog.close();
                                } catch (IOException e) {
                                    
                                }                            
                        }
                    });
                } catch (FileNotFoundException e) {
                    // if the file cannot be opened, just don't replace the streams and write to no log file.
                }
            }

            try {
                // ORB host and port are optional; a failed lookup is ignored and the naming
                // settings keep their defaults.
                CosNamingHelper.setORBDHost(ArgumentHelper.getStringArg(args, "-ORBInitialHost"));
            } catch (Exception e) {
            }
            try {
                CosNamingHelper.setORBDPort(ArgumentHelper.getIntArg(args, "-ORBInitialPort"));
            } catch (NullPointerException e) {
            }
            LogMBeanHelper.registerLogBean();
            
            // The translator is installed before the frame is built because the constructor and
            // initMiniGui already translate texts.
            Translator.instance().setLocalTranslator(new RemoteTranslatorImpl(HiVisionRemoteTranslator.getPropertyFileList(), IndHiVisionConstants.IHV_OEM_RESOURCES.getStringArray()));

            IndHiVisionApplication theGUI = new IndHiVisionApplication(args);
            theGUI.setVisible(true);
        } catch (Throwable th) {
            th.printStackTrace();
            // A failure during startup is shown without a parent, because the frame may not exist
            // yet.
            s_errorMessageDialog(th);
        }
    }

    @Override
    public void quit() {
        // The platform quit request uses the same shutdown path as closing the window.
        exitForm();
    }

    @Override
    public void about() {
        ihvPanel.showAboutBox();
    }

    @Override
    public void openFile(String filenamee) {
        // The file name passed in is not used; only the panel's own load is called.
        ihvPanel.load();
    }

    @Override
    public void preferences() {
        ihvPanel.openPrefsDialog(null);
    }

    @Override
    public void notifyAddedToParent(Releaser parent) {
        // Attaching releaseSupport lets a parent releaser release everything this frame
        // registered.
        parent.addReleasable(releaseSupport);
    }

    @Override
    public void notifyRemovedFromParent(Releaser parent) {
        parent.removeReleasable(releaseSupport);
    }

    /**
     * Replaces the host that getKernelHost and a later hard reconnect use.
     */
    public void updateConnectedHost(String value) {
        this.connectedHost = value;
    }

    public void forceHardReconnect() {
        this.hardReconnect = true;
    }

}
