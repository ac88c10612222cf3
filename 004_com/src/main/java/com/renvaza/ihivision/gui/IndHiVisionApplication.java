/*
 * Main Swing frame of the client GUI: it starts with a menu-only "mini GUI", and once the window
 * is first shown it connects to a kernel host. Connecting may first start a local master service,
 * then runs an anonymous IndHiVisionCommon whose callbacks ask for credentials, build the
 * IndHiVisionPanel and start a background thread running it. When that thread ends or fails,
 * reset() tears the panel down on the Swing thread, restores the mini GUI and reconnect() starts
 * over. connectedHost, authorizedCredentials, ihvPanel and guiRunThread are shared between the
 * Swing thread, the init callbacks and the run thread. Exiting runs on its own thread, which may
 * stop the master service, saves window and dashboard state, releases the panel and calls
 * System.exit.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
import com.renvaza.common.utils.ArgumentHelper;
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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.ben.macos.OSXApplicationHandler;
import org.omg.CORBA.COMM_FAILURE;

public class IndHiVisionApplication extends javax.swing.JFrame implements ReleaserDelegator,
    ActionListener, OSXApplicationHandler {

  /**
   * Static initializers run in textual order, so this captures the default locale before the
   * static block below runs; the constructor sets it back as the default, undoing any change made
   * during that setup.
   */
  private static final Locale orgDefaultLocale = Locale.getDefault();

  static {
    // Runs once when the class is loaded, before any frame or component of this class is created.
    LookAndFeelHelper.setLookAndFeel();
  }

  /**
   * Set by actionPerformed: false for the plain exit item, and for the exit-and-stop-kernel item
   * true only when the kernel is local; stopMasterService reads it.
   */
  private boolean forceMasterServiceStop;

  private String[] args; // the command line arguments given to the main method
  private IndHiVisionPanel ihvPanel;

  /**
   * Once set, getKernelHost returns this instead of the argument or stored property; written by
   * prepareConnect and updateConnectedHost, and an empty value skips the most-used server update.
   */
  private String connectedHost;
  private RemoteServersList remoteServerList;
  /**
   * Set by connect and by a hard reconnect, and cleared in initComplete after one update, so
   * automatic reconnects from the run thread don't touch the most-used server list.
   */
  private boolean updateUsedServers;

  /**
   * Credentials confirmed by the last successful init; null makes getUserCredentials open the
   * login dialog. Cleared by prepareConnect and when the run thread gets an
   * InvalidSessionException.
   */
  private UserCredentials authorizedCredentials;
  /**
   * Thread executing ihvPanel.run(); reset interrupts and joins it unless reset is running on this
   * very thread.
   */
  private Thread guiRunThread;

  /**
   * Holds the releasables of the mini GUI, such as the menu bar context, dialogs and the help
   * system; released by initMiniGui, reset and a failed init.
   */
  private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

  private static final Logger LOGGER = Logger.getLogger(IndHiVisionApplication.class.getName());

  /**
   * If this value is set to true the next reconnect prepares the connection to the host again.
   */
  private boolean hardReconnect = false;

  /** Creates a new instance of IndHiVisionApplication */
  public IndHiVisionApplication() {
    this(null);
  }

  public IndHiVisionApplication(String[] args) {
    this.args = args;
    LookAndFeelHelper.macOSXRegistration(this);

    // Restore the original default locale
    Locale.setDefault(orgDefaultLocale);

    // Iconkit has to exist before the program icon is fetched from it below.
    Iconkit.createInstance(new PersistentResourceDataFactory());
    this.remoteServerList = new RemoteServersList();
    String LS = System.getProperty("line.separator");
    String sep =
        "=====================================================================================" + LS;
    String osData =
        System.getProperty("os.name") + " (" + System.getProperty("os.version") + ", "
            + System.getProperty("os.arch") + ", " + System.getProperty("sun.os.patch.level") + ")";
    String javaData =
        System.getProperty("java.vm.name") + ", " + System.getProperty("java.version");
    // Startup banner with version, OS and Java details, written once per frame construction.
    String message =
        LS + sep + "GUI started " + LS + sep + "Version: "
            + IndHiVisionConstants.IHV_PROGRAM_DETAILED + LS + "OS: " + osData + LS + "Java: "
            + javaData + LS + sep;
    LOGGER.info(message);

    setName("IHIVISION");
    // With -1 no GUI container label is added; ihvPanel is still null here, so setWindowTitle's
    // try block stops at the first panel call and the title is only the translated program title.
    setWindowTitle(-1);

    BufferedImage img = Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString());
    // The icon is only set when the image was found; otherwise the platform default remains.
    if (img != null) {
      setIconImage(img);
    }

    // The close button itself does nothing; windowClosing routes it to exitForm, whose
    // master-service step may cancel the exit.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(java.awt.event.WindowEvent evt) {
        exitForm();
      }

      @Override
      public void windowOpened(WindowEvent e) {
        // The first connection starts only when the frame is opened, not in the constructor, so
        // main's setVisible(true) is what triggers it.
        connect(getKernelHost());
      }
    });
    initMiniGui();
    // Runs after initMiniGui; saved bounds and maximized state from the GUI properties file are
    // applied to the frame.
    restoreFrameStateFromProperties();
  }

  /**
   * Releases whatever the previous mini GUI or dialogs registered, then installs a fresh
   * application menu bar; called from the constructor, from reset and after a failed init.
   */
  private void initMiniGui() {
    Threadtools.invokeLaterOrRun(new Runnable() {

      @Override
      public void run() {
        // Releasing first keeps resources from an earlier call from accumulating across repeated
        // rebuilds.
        releaseSupport.release(ReleaseContext.NORMAL);
        final IndHiVisionMenuBar menuBar = new IndHiVisionMenuBar(releaseSupport, false);
        menuBar.makeApplicationMenu();
        Translator.instance().localizeComponent(menuBar);
        setJMenuBar(menuBar);
        // Makes the global menu actions (exit, connect, logout, about, help) reach
        // actionPerformed.
        IndHiVisionGuiActions.instance().addActionListener(IndHiVisionApplication.this);
        validate();
      }
    });
  }

  /**
   * Precedence: connectedHost, then a non-empty -kernelHost argument, then the LastKernelHost
   * property, then "localhost". Example: no argument, no stored property and nothing connected yet
   * gives "localhost".
   */
  protected String getKernelHost() {
    String hostArg = ArgumentHelper.getStringArg(args, "-kernelHost");
    boolean kernelHostGivenAsArgument = (hostArg != null) && !hostArg.isEmpty();
    String host =
        kernelHostGivenAsArgument ? hostArg : PropertyFileHelper.readProperty(
            IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastKernelHost");
    if ((host == null) || host.isEmpty()) {
      host = "localhost";
    }

    return (connectedHost != null) ? connectedHost : host;
  }

  /**
   * Records the host and drops the credentials so a new login is required; on an unresolvable host
   * it shows an error and returns false, with connectedHost already set to that host.
   */
  private boolean prepareConnect(String host) {
    connectedHost = host;
    authorizedCredentials = null;

    try {
      IndHiVisionCommon.setKernelHost(host);
      return true;
    } catch (UnknownHostException ex) {
      Translator translator = Translator.instance();
      IHVOptionPane.showMessageDialog(this, translator.getTranslation("${UNKNOWNHOST_ERROR}: ")
          + host, translator.getTranslation("ERROR"), 0);
      return false;
    }
  }

  private void connect(final String host) {
    if (!prepareConnect(host)) {
      return;
    }
    // Only for a local kernel, unless -ignoremaster is given, is the local master service started
    // first; the user cancelling that start aborts the whole connect.
    if (IndHiVisionCommon.isKernelLocal() && !ArgumentHelper.find(args, "-ignoremaster")) {
      switch (MasterServiceUtilities.startLocalMasterService(this)) {
        case CANCEL:
          return;
        default:
      }
    }
    // Marks this as a user-chosen connection so initComplete records the host in the most-used
    // server list.
    updateUsedServers = true;
    reconnect();
  }

  /**
   * Runs the connection for connectedHost; called from connect, from the run thread after the
   * panel stops, and from the panel's restartGui.
   */
  private void reconnect() {
    // A hard reconnect repeats prepareConnect on the same host, which also clears the credentials,
    // so the user logs in again; its result is not checked.
    if (hardReconnect) {
      LOGGER.info("Hard reconnect forced.");
      prepareConnect(connectedHost);
      hardReconnect = false;
      updateUsedServers = true;
    }
    try {
      // Wait cursor for the whole init; the finally block restores it even when init throws.
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      new IndHiVisionCommon() {
        // Credentials typed into the dialog but not yet confirmed; they become
        // authorizedCredentials only when initComplete is reached.
        private UserCredentials unknownCredentials;

        @Override
        protected void initComplete() {
          try {
            IndHiVisionGuiActions.instance().addActionListener(IndHiVisionApplication.this);
            // After a login through the dialog the user name is stored so the next dialog can
            // suggest it.
            if (unknownCredentials != null) {
              authorizedCredentials = unknownCredentials;
              PropertyFileHelper.writeProperty(
                  IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "LastUserLoggedIn",
                  authorizedCredentials.getUserName());
            }
            // Builds the panel, swaps it into the frame and starts the run thread.
            initPanel(this);
            if (updateUsedServers) {
              if (!connectedHost.equals("")) {
                remoteServerList.updateMostUsedServerAddresses(connectedHost);
              }
              updateUsedServers = false;
            }
          } catch (Throwable exception) {
            // An interrupt means shutdown or reset is in progress, so it is handled quietly: no
            // stack trace and no error dialog.
            if (!(exception instanceof InterruptedException)) {
              exception.printStackTrace();
            }
            // Without a panel nothing else owns the partial state, so the mini GUI resources are
            // released here; reset(false) then uses the SaveNotPossible release context.
            if (ihvPanel == null) {
              release(ReleaseContext.NORMAL);
            }
            try {
              reset(false);
            } catch (InterruptedException ie) {
              return;
            }
            if (!(exception instanceof InterruptedException)) {
              errorMessageDialog(exception);
            }
          }
        }

        @Override
        protected void initFailed(Throwable exception) {
          // initMiniGui itself releases releaseSupport first, then rebuilds the menu so the user
          // can choose another host.
          initMiniGui();
          if (!(exception instanceof InterruptedException)) {
            exception.printStackTrace();
          }
          // For an IllegalThreadStateException the extra NORMAL release is skipped; every other
          // failure releases releaseSupport once more.
          if (!(exception instanceof IllegalThreadStateException)) {
            release(ReleaseContext.NORMAL);
          }
          if (!(exception instanceof InterruptedException)) {
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(exception));
            errorMessageDialog(Translator.instance().getTranslation("GUICONNECT_ERROR_MSG"));
          }
        }

        @Override
        protected UserCredentials getUserCredentials() {
          // The dialog is shown only while nothing is authorized; it is prefilled with the
          // previous attempt, and the assignment both keeps and returns the result.
          if (authorizedCredentials == null) {
            return unknownCredentials =
                dialogUserCredentials(unknownCredentials);
          }
          return authorizedCredentials;
        }
      }.init(this, connectedHost);
      // Store the last kernel IP address:
      boolean writeLastKernelHost =
          ArgumentHelper.getStringArg(args, "-skipLastKernelHostUpdate") == null;
      if (writeLastKernelHost) {
        PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
            "LastKernelHost", connectedHost);
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
      errorMessageDialog(ex);
    } finally {
      this.setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * User name suggestion order: the previous attempt in this session, then the stored
   * LastUserLoggedIn, then the OS user.name.
   */
  private UserCredentials dialogUserCredentials(UserCredentials prevCredentials) {
    String lastUserLoggedIn =
        PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
            "LastUserLoggedIn");
    if (prevCredentials != null) {
      lastUserLoggedIn = prevCredentials.getUserName();
    }
    if ((lastUserLoggedIn == null) || lastUserLoggedIn.isEmpty()) {
      lastUserLoggedIn = System.getProperty("user.name");
    }
    return DialogUserCredentials.openDialog(this,
        new IhvDialogContext().merge(releaseSupport), lastUserLoggedIn);
  }

  /**
   * Creates the panel, initialises and installs it on the Swing thread, and starts the run thread;
   * exceptions from the Swing-thread work are unwrapped and rethrown to initComplete's handler.
   */
  private void initPanel(IndHiVisionCommon common) throws Throwable {
    ihvPanel = new IndHiVisionPanel(common) {
      @Override
      protected void setTitle(int guiContainerId) {
        // Panel title changes are routed to the frame title so it shows the current GUI container.
        setWindowTitle(guiContainerId);
      }

      @Override
      public void restartGui() {
        // Perform a real reset:
        try {
          // true: the backend still works, so the NORMAL release context is used and settings can
          // be saved before reconnecting.
          reset(true);
        } catch (InterruptedException ie) {
          return;
        }

        // and reconnect:
        reconnect();
      }
    };
    boolean noDbWarning = ArgumentHelper.find(args, "-nodbwarning");
    ihvPanel.setNoDbWarning(noDbWarning);

    try {
      Threadtools.invokeAndWaitOrRun(new Runnable() {
        @Override
        public void run() {
          // An interrupt is swallowed here; as the comment says, the calling thread notices it.
          try {
            ihvPanel.init();
          } catch (InterruptedException ie) {
            // will be discovered by calling thread
          }
        }
      });
    } catch (InvocationTargetException ex) {
      // The cause is rethrown so initComplete sees the original exception rather than the wrapper.
      throw ex.getCause();
    }

    try {
      Threadtools.invokeAndWaitOrRun(new Runnable() {
        @Override
        public void run() {
          // The layout is set every time because reset removed all content and the menu bar.
          getContentPane().setLayout(new BorderLayout());
          getContentPane().add("Center", ihvPanel);
          Container topLevelWindow = ihvPanel.getTopLevelAncestor();
          // The panel's menu bar replaces the mini GUI menu bar in the enclosing frame.
          if (topLevelWindow instanceof JFrame) {
            ((JFrame) topLevelWindow).setJMenuBar(ihvPanel.getMenuBar());
          }
          validate();
          // Runs after validate on the Swing thread, so the dashboard is reopened only once the
          // panel is in place.
          restoreDashboardWindow();
        }

      });
    } catch (InvocationTargetException ex) {
      throw ex.getCause();
    }

    // When ihvPanel.run() ends, normally or with most errors, the thread resets to the mini GUI
    // and reconnects, which gives an automatic reconnect loop; only interrupts end it silently.
    guiRunThread = new Thread("IHVApp run") {
      @Override
      public void run() {
        try {
          ihvPanel.run();
        } catch (InterruptedException ie) {
          // will be discovered by calling thread
          return;
        } catch (COMM_FAILURE ex) {
          // Thread.interrupted() also clears the flag; an interrupted thread returns, otherwise it
          // falls through to reset and reconnect.
          if (Thread.interrupted()) {
            return; // being shut down
          }
          // let regular exception handler
        } catch (InvalidSessionException ex) {
          // An invalid session forgets the credentials, so the reconnect below asks for a new
          // login.
          authorizedCredentials = null;
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
        try {
          // reset sees that it runs on guiRunThread and skips joining itself, which would
          // otherwise wait forever.
          reset(false);
        } catch (InterruptedException ie) {
          return;
        }
        // The reconnect runs on this thread; a successful init starts a new run thread and stores
        // it in guiRunThread.
        reconnect();
      }
    };
    guiRunThread.start();

  }

  /** Exit the Application */
  private void exitForm() {
    // Shutdown runs on its own thread so the Swing thread stays free for dialogs raised by
    // stopping the master service and by the release steps.
    new Thread("IHVShutDown") {
      @Override
      public void run() {
        // keep order of actions (each step catches its own exceptions
        // so that subsequent actions are still called);
        // see performPreKernelStopActions() for correct order:

        try {
          // Only CANCEL keeps the application running; IGNORED and any other result continue with
          // shutdown.
          switch (stopMasterService()) {
            case CANCEL:
              return; // do not shut down application in cancel case
            default:
          }
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
        try {
          performPreKernelStopActions();
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
        try {
          // System.exit also runs the shutdown hook from main, which closes the rotating log
          // files.
          System.exit(0);
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Each step has its own try block, so a failure in one still lets the later ones run.
   */
  private void performPreKernelStopActions() {
    // keep order of actions: the frame and dashboard state are saved first,
    // then the stop event is created and the panel is released
    saveFrameState();
    saveDashboardWindowState();
    try {
      // The GUI stop event carries the logged-in user and readable GUI id; in the mini GUI (no
      // panel) it is skipped.
      if (EventManager.instance() != null && ihvPanel != null) {
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
            ihvPanel.getAuthorizedSession().getAuthorizedUser().getName(), "EVENT_GUI", "",
            "${EVENT_GUI_STOP}: " + ihvPanel.getReadableGuiId());
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    try {
      if (ihvPanel != null) {
        ihvPanel.saveGuiSettings();
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    try {
      if (guiRunThread != null) {
        // The run thread is interrupted before the panel is released; its COMM_FAILURE handler
        // sees the interrupt flag and returns instead of reconnecting.
        guiRunThread.interrupt();
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    try {
      if (ihvPanel != null) {
        ihvPanel.release(ReleaseContext.NORMAL);
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The local master service is stopped only for the exit-and-stop-kernel action with a local
   * kernel and a panel in edit mode; the pre-stop actions are passed along for the stop routine to
   * run.
   */
  private MasterServiceUtilities.StopResult stopMasterService() {
    if (forceMasterServiceStop && ihvPanel.isEditMode()) {
      return MasterServiceUtilities.stopLocalMasterService(this, new Runnable() {
        @Override
        public void run() {
          performPreKernelStopActions();
        }
      });
    } else {
      return MasterServiceUtilities.StopResult.IGNORED;
    }
  }

  /**
   * Applies the given bounds and extended state to the frame; falls back to a centered frame of
   * 3/4 of the screen size if the bounds are not usable.
   */
  private void restoreFrameState(int x, int y, int w, int h, int maximized) {
    // WindowHelper.calcMaxRectangle adjusts the requested bounds; an empty result selects the
    // fallback branch.
    final Rectangle bounds = new Rectangle(x, y, w, h);
    Rectangle newrect = WindowHelper.calcMaxRectangle(bounds);
    if (!newrect.isEmpty()) {
      setLocation(newrect.x, newrect.y);
      setSize(new Dimension(newrect.width, newrect.height));
    } else {
      // Set an optimal size (if no default values are assigned via the <code>.properties</code>
      // files): 3/4 of the screen size
      Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
      // Example: a 1920x1080 screen gives a 1440x810 frame.
      int width = screenDim.width * 3 / 4;
      int height = screenDim.height * 3 / 4;
      setSize(new Dimension(width, height));
      WindowHelper.center(this);

      // Set the given position:
      setLocation(x, y);
    }
    // A negative value (for example the -1 default when nothing was saved) leaves the extended
    // state unchanged; otherwise the value saved from getExtendedState is applied.
    if (maximized >= 0) {
      setExtendedState(maximized);
    }
  }

  /** Set the window properties from the properties file */
  private void restoreFrameStateFromProperties() {
    // Each missing key defaults to -1; any exception from reading the file is ignored and the
    // frame keeps its current bounds.
    try {
      restoreFrameState(
          PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
          "Window.x", -1),
          PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
          "Window.y", -1),
          PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
          "Window.width", -1),
          PropertyFileHelper.readIntProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
          "Window.height", -1), PropertyFileHelper.readIntProperty(
          IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "Window.maximized", -1));
    } catch (Exception ex) {
      // an unreadable properties file is ignored
    }
  }

  /** Set the window properties from the user preferences */
  private void restoreFrameStateForDefaultView() {
    // The "home" view keeps the current position and takes width, height and maximized state from
    // UserPrefs.
    try {
      UserPrefs prefs = UserPrefs.instance();
      Point pos = getLocation();
      int width = prefs.getIntProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH);
      int height = prefs.getIntProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT);
      int maximized = prefs.getIntProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED);
      restoreFrameState(pos.x, pos.y, width, height, maximized);
    } catch (Exception ex) {
      // unreadable preferences are ignored
    }
  }

  /** Save the current window properties to file */
  private void saveFrameState() {
    // The state goes both to the GUI properties file, which is read at startup, and to UserPrefs,
    // which the home action uses.
    try {
      Dimension dim = getSize();
      Point pos = getLocation();
      int maximized = getExtendedState();

      // A failure reading or writing the properties file is ignored, so UserPrefs are still
      // updated.
      try {
        Properties properties =
            PropertyFileHelper.readProperties(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString());
        // Values are stored as strings, the form readIntProperty reads back at startup.
        properties.put("Window.x", "" + pos.x);
        properties.put("Window.y", "" + pos.y);
        properties.put("Window.width", "" + dim.width);
        properties.put("Window.height", "" + dim.height);
        properties.put("Window.maximized", "" + maximized);
        PropertyFileHelper.writeProperties(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
            properties);
      } catch (Exception ex3) {
      }

      UserPrefs prefs = UserPrefs.instance();
      prefs.setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, Integer.valueOf(dim.width));
      prefs.setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, Integer.valueOf(dim.height));
      prefs.setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, Integer.valueOf(maximized));
    } catch (Exception ex2) {
      // if the properties didn't work, well just ignore
    }
  }

  /**
   * Saves the state of the current dashboard dialog window; called during shutdown before the
   * panel is released.
   */
  public void saveDashboardWindowState() {
    DialogDashboardWindow.saveDashboardWindowState(DialogDashboardWindow.getDashboardDialogWindow());
  }

  /**
   * If the dashboard was open when its state was last saved, it is reopened by sending the
   * dashboard menu action to the panel.
   */
  private void restoreDashboardWindow() {
    DashboardWindowData data = new DashboardWindowData();
    data.loadDashboardWindowState(
        IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());
    if (data.isOpen()) {
      ihvPanel.actionPerformed(new ActionEvent(IndHiVisionGuiActions.instance().dashboardItem, 0,
          ""));
    }
  }

  @Override
  public void actionPerformed(java.awt.event.ActionEvent evt) {
    IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();

    // Both exit items set forceMasterServiceStop before calling exitForm, since stopMasterService
    // reads it on the shutdown thread.
    if (evt.getSource() == actions.exitItem) {
      forceMasterServiceStop = false;
      exitForm();
    } else if (evt.getSource() == actions.exitStopKernelItem) {
      forceMasterServiceStop = IndHiVisionCommon.isKernelLocal();
      exitForm();
    } else if (evt.getSource() == actions.connectItem) {
      connectDialog();
    } else if (evt.getSource() == actions.logoutItem) {
      try {
        // Logout drops the panel and shows the mini GUI without reconnecting; an interrupt while
        // waiting for the run thread is only logged.
        reset(true);
      } catch (InterruptedException ex) {
        Logger.getLogger(IndHiVisionApplication.class.getName()).log(Level.SEVERE, null, ex);
      }
    } else if (evt.getSource() == actions.homeItem) {
      // Reapplies the size and maximized state from UserPrefs at the current position.
      restoreFrameStateForDefaultView();
    } else
    // if no project is selected only the minimum stuff is loaded:
    if (ihvPanel == null) {
      // About and online help are handled here only while no panel exists.
      if (evt.getSource() == actions.aboutItem) {
        DialogAboutBox
            .openDialog(WindowHelper.getWindowAncestor(this),
                new IhvDialogContext().merge(releaseSupport));
      } else if (evt.getSource() == actions.onlineHelpItem) {
        final HelpSystemHelper helpSystemHelper =
            HelpSystemHelper.createInstance(IhvHelpProvider.instance(), Translator.instance());
        // Registered with releaseSupport so the next reset or mini GUI rebuild releases the help
        // system.
        releaseSupport.addReleasable(helpSystemHelper);
        helpSystemHelper.setPermanentMode(true);
        helpSystemHelper.displayHelp("", this);
      }
    }
  }

  private void connectDialog() {
    String title =
        Translator.instance().getTranslation("${MASTERSERVICE_CHOOSE_HOST_HL}");
    String message =
        Translator.instance().getTranslation("${MASTERSERVICE_CHOOSE_HOST}\n ");
    String host =
        (String) IHVOptionPane.showComboBoxInputDialog(this, message, title,
            3, null,
            remoteServerList.getRemoteServerComboBoxValues(), "", true);
    // A null result means the dialog was cancelled; the current connection is then kept.
    if (host != null) {
      try {
        // A NORMAL release is used only when a panel is running; with the mini GUI the
        // SaveNotPossible context is used.
        reset(ihvPanel != null);
      } catch (InterruptedException ie) {
        return;
      }
      connect(host);
    }
  }

  /**
   * Release the panel and all resources and fall back to the minimal GUI.
   */
  private void reset(final boolean backendFunctional) throws InterruptedException {
    if (IndHiVisionGuiActions.instance() != null) {
      IndHiVisionGuiActions.instance().removeActionListener(this);
    }
    // Skipping the join when called from the run thread itself avoids waiting for its own end.
    if (guiRunThread != null && Thread.currentThread() != guiRunThread) {
      guiRunThread.interrupt();
      guiRunThread.join();
    }
    try {
      Threadtools.invokeAndWaitOrRun(new Runnable() {

        @Override
        public void run() {
          // If the backend is not functional, the SaveNotPossible state lets releasables skip
          // saving.
          final ReleaseContext releaseContext =
              backendFunctional ? ReleaseContext.NORMAL : new ReleaseContext(
                  ReleaseContext.InfrastructureState.SaveNotPossible);
          releaseSupport.release(releaseContext);
          if (ihvPanel != null) {
            ihvPanel.release(releaseContext);
            // Clearing the field marks the mini GUI state that actionPerformed and
            // performPreKernelStopActions check.
            ihvPanel = null;
          }
          getContentPane().removeAll();
          setJMenuBar(null);
          validate();
          initMiniGui();
        }
      });
    } catch (InvocationTargetException ex) {
      ex.printStackTrace();
      errorMessageDialog(ex);
    }
  }

  /**
   * Builds "title - license part (host) - container - VLAN n - mode"; the host only for a remote
   * kernel. Any exception, such as a missing panel, stops further parts but keeps what was built
   * so far.
   */
  public void setWindowTitle(int guiContainerId) {
    Translator translator = Translator.instance();
    StringBuilder title =
        new StringBuilder(translator.getTranslation(IndHiVisionConstants.IHV_PROGRAM_TITLE
            .getString()));
    try {
      if (!"".equals(ihvPanel.getTitleLicensePart())) {
        title.append(" - ").append(translator.getTranslation(ihvPanel.getTitleLicensePart()));
      }
      if (!IndHiVisionCommon.isKernelLocal()) {
        title.append(" (").append(IndHiVisionCommon.getKernelAddress().getHostName()).append(")");
      }
      // A negative id skips the container label; a container that no longer exists is skipped too.
      if (guiContainerId >= 0) {
        try {
          String icName = ProjectCache.instance().getInfo(guiContainerId).label;
          icName = translator.getTranslation(icName);
          title.append(" - ").append(icName);
        } catch (NoSuchGuiContainerException nce) {
          // may happen when loading another project
          // and the old GUI is already invalid
        }
      }
      int vlanId = ihvPanel.getSelectedVlanId();
      // -1 means no VLAN is selected and nothing is added.
      if (vlanId != -1) {
        title.append(" - ").append(translator.getTranslation("VLAN_ID")).append(" ").append(vlanId);
      }

      // Static mode overrides the edit/run mode text.
      if (ihvPanel.isStaticMode()) {
        title.append(" - ").append("** STATIC MODE **");
      } else {
        title.append(" - ").append(
            translator.getTranslation(ihvPanel.isEditMode() ? "TITLE_EDITMODE" : "TITLE_RUNMODE"));
      }
    } catch (Exception ex) {
      // nothing to do here
    }
    setTitle(title.toString());

  }

  /**
   * Display an ERROR-Dialog
   *
   * @param ex the exception whose stack trace is shown
   */
  protected void errorMessageDialog(Throwable ex) {
    // Shows only the stack trace text built by ExceptionUtilities, not the exception object.
    errorMessageDialog(ExceptionUtilities.getStackTraceBranchString(ex));
  }

  /**
   * Display an ERROR-Dialog
   *
   * @param msg the message to show
   */
  protected void errorMessageDialog(String msg) {
    s_errorMessageDialog(this, msg);
  }

  /**
   * Display an ERROR-Dialog as a static method
   *
   * @param ex the exception whose stack trace is shown
   */
  protected static void s_errorMessageDialog(Throwable ex) {
    // Static variant without a parent window, used by main before or without a frame.
    s_errorMessageDialog(null, ExceptionUtilities.getStackTraceBranchString(ex));
  }

  /**
   * Display an ERROR-Dialog as a static method
   *
   * @param msg the message to show
   */
  private static void s_errorMessageDialog(final Component parent, final Object msg) {
    // The dialog is passed through Threadtools.invokeLaterOrRun instead of being opened directly
    // by the caller.
    Threadtools.invokeLaterOrRun(new Runnable() {
      @Override
      public void run() {
        IHVOptionPane.showMessageDialog(parent, msg, Translator.instance().getTranslation("ERROR"),
            0);
      }
    });
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    try {
      // With -version only the version is printed; no logging, translator or frame is set up.
      if (ArgumentHelper.find(args, "-version")) {
        System.out.println(IndHiVisionConstants.IHV_PROGRAM_DETAILED);
        return;
      }
      File logDir = FileSystemHelper.findFile("../log/services");
      // File logging happens only when ../log/services exists and ihv.gui.suppressFileLog is not
      // "true".
      if (!Boolean.parseBoolean(System.getProperty("ihv.gui.suppressFileLog", "false"))
          && (logDir != null)) {
        try {
          // Writing to log file
          String productname =
              IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
                  "OEM_IHV_PRODUCT_NAME_COMPACT");

          final StringReplacer replacer =
              (StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get();

          File log1 =
              new File(logDir.getAbsolutePath() + "/" + productname + ".%g.stderr.log");
          final RotatingFilesetHandler foErrorLog =
              new RotatingFilesetHandler(log1.getAbsolutePath());
          foErrorLog.setStringReplacer(replacer);
          foErrorLog.setUseParent(false);
          // System.err is replaced by a stream built from the original System.err and a print
          // stream on the rotating file handler, both using the same string replacer.
          System.setErr(new PrintStream(new Y_OutputStream(System.err, new PrintStream(foErrorLog,
              true), true, replacer)));

          File log2 =
              new File(logDir.getAbsolutePath() + "/" + productname + ".%g.stdout.log");
          final RotatingFilesetHandler foOutLog =
              new RotatingFilesetHandler(log2.getAbsolutePath());
          foOutLog.setStringReplacer(replacer);
          foOutLog.setUseParent(false);

          System.setOut(new PrintStream(new Y_OutputStream(System.out,
              new PrintStream(foOutLog, true), true, replacer)));

          // The hook closes both log handlers on JVM exit, including the System.exit in exitForm.
          Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
              try {
                foErrorLog.close();
                foOutLog.close();
              } catch (IOException ex) {/* ignore */
              }
            }
          });

        } catch (FileNotFoundException ex) {/* ignore */
        }
      }
      /*
       * CosNamingHelper class (Helper for the CORBA connection) would be initialized by specification
       * of the arguments "-ORBInitialHost" and "-ORBInitialPort"
       */
      try {
        // Any exception from a missing or bad -ORBInitialHost is ignored and the naming helper
        // keeps its default.
        CosNamingHelper.setORBDHost(ArgumentHelper.getStringArg(args, "-ORBInitialHost"));
      } catch (Exception e) {
        // "-ORBInitialHost" does not exist
      }
      try {
        // Only a NullPointerException is caught here, which the helper throws when -ORBInitialPort
        // is absent.
        CosNamingHelper.setORBDPort(ArgumentHelper.getIntArg(args, "-ORBInitialPort"));
      } catch (NullPointerException e) {
        // "-ORBInitialPort" does not exist
      }

      // activate MBean
      LogMBeanHelper.registerLogBean();

      // The translator must be configured before the constructor, since the menu bar and messages
      // are translated there.
      Translator.instance().setLocalTranslator(
          new RemoteTranslatorImpl(HiVisionRemoteTranslator.getPropertyFileList(),
          IndHiVisionConstants.IHV_OEM_RESOURCES.getStringArray()));

      IndHiVisionApplication application = new IndHiVisionApplication(args);
      // Showing the frame fires windowOpened, which makes the first connection.
      application.setVisible(true);
    } catch (Throwable t) {
      t.printStackTrace();
      s_errorMessageDialog(t);
    }
  }

  public void quit() {
    // The platform quit request takes the same exit path as closing the window.
    exitForm();
  }

  public void about() {
    ihvPanel.showAboutBox();
  }

  public void openFile(String fileName) {
    ihvPanel.load();
  }

  public void preferences() {
    ihvPanel.openPrefsDialog(null);
  }

  @Override
  public void notifyAddedToParent(Releaser parent) {
    // This frame's releasables are attached to the parent releaser so releasing the parent also
    // releases them.
    parent.addReleasable(this.releaseSupport);
  }

  @Override
  public void notifyRemovedFromParent(Releaser parent) {
    parent.removeReleasable(this.releaseSupport);
  }

  /**
   * Update the connected host address
   *
   * @param host the new host address
   */
  public void updateConnectedHost(String host) {
    // Only updates the field; the next getKernelHost or hard reconnect uses the new host.
    connectedHost = host;
  }

  /**
   * Forces a hard reconnect for the next reconnection, see {@link #hardReconnect}
   */
  public void forceHardReconnect() {
    // The flag is consumed by the next reconnect, which redoes prepareConnect and a fresh login.
    hardReconnect = true;
  }
}
