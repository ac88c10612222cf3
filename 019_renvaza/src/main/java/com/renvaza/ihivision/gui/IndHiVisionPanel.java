/*
 * Builds and drives the main client view: a tool bar above a vertical split pane whose top holds
 * an event summary and the explorer and whose bottom holds the event list, all backed by the
 * remote kernel, project and model reached through ihvCommon. The constructors only store
 * collaborators and install a security manager; init must be called once afterwards to apply
 * permissions, build menus and components, pick the starting edit or run mode and register
 * listeners. Actions from the shared actions singleton reach actionPerformed, which forwards each
 * one to the explorer and then dispatches on the source to dialogs, project file operations,
 * external tools, backup and restore. Edit mode lives in editModeSupport as an EditModeInfo that
 * is replaced and then broadcast, and entering it depends on a kernel session check plus an
 * authentication step. release tears things down in a fixed order, mostly catching each step's
 * failure so later steps still run.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.apps.snmpbrowser.SnmpBrowserHiVision;
import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.TableColumnVisibility;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserPassword;
import com.renvaza.common.userauthorization.kernel.IAuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.MemoryHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.UptimeFormatter;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSupport;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.helpsystem.HelpSystemRemoteWindowHelper;
import com.renvaza.common.utils.jar.JarHelper;
import com.renvaza.common.utils.lwappstarter.LWAppMethod;
import com.renvaza.common.utils.lwappstarter.LWAppStarter;
import com.renvaza.common.utils.lwappstarter.LWApplication;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.remotewindow.RemoteWindowStarter;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient;
import com.renvaza.common.utils.threadstuff.ThreadActivityChecker;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.comparator.GuiSortInfoSortableComparatorFactory;
import com.renvaza.ihivision.gui.component.ActionMenuBuilder;
import com.renvaza.ihivision.gui.component.AdditionalHelpFileHandler;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.gui.component.EventSummary;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IndHiVisionExplorer;
import com.renvaza.ihivision.gui.component.IndHiVisionMenuBar;
import com.renvaza.ihivision.gui.component.IndHiVisionToolBar;
import com.renvaza.ihivision.gui.component.LicenseSplashNotifier;
import com.renvaza.ihivision.gui.component.MapEditBaseMenu;
import com.renvaza.ihivision.gui.component.SelectionChangeListener;
import com.renvaza.ihivision.gui.component.TreeViewTreeModel;
import com.renvaza.ihivision.gui.component.TreeViewTreeNode;
import com.renvaza.ihivision.gui.dialog.DialogAboutBox;
import com.renvaza.ihivision.gui.dialog.DialogDashboardWindow;
import com.renvaza.ihivision.gui.dialog.DialogExportToExternalDB;
import com.renvaza.ihivision.gui.dialog.DialogFind;
import com.renvaza.ihivision.gui.dialog.DialogHiVisionPassword;
import com.renvaza.ihivision.gui.dialog.DialogIpMacAddress;
import com.renvaza.ihivision.gui.dialog.DialogMonitorAll;
import com.renvaza.ihivision.gui.dialog.DialogPrefsAll;
import com.renvaza.ihivision.gui.dialog.DialogPropertySelection;
import com.renvaza.ihivision.gui.dialog.DialogProtocolStatistics;
import com.renvaza.ihivision.gui.dialog.DialogPsmManager;
import com.renvaza.ihivision.gui.dialog.DialogReporting;
import com.renvaza.ihivision.gui.dialog.DialogScheduler;
import com.renvaza.ihivision.gui.dialog.EventMessageBox;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.dialog.UserActivityMonitor;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.gui.scheduler.SchedulerClientBackend;
import com.renvaza.ihivision.gui.wizard.WizardGUIBackEnd;
import com.renvaza.ihivision.model.EventListAdapter;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.kernel.ActionStatus;
import com.renvaza.ihivision.model.corba.kernel.BackupOperationResult;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelOsInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelStatus;
import com.renvaza.ihivision.model.corba.kernel.LoadStatus;
import com.renvaza.ihivision.model.corba.kernel.RemoteFile;
import com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManager;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.model.PollingInfo;
import com.renvaza.ihivision.model.corba.model.ProjectInfo;
import com.renvaza.ihivision.model.corba.model.TrapInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionListInfo;
import com.renvaza.ihivision.model.corba.project.InvalidSessionException;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.PropertyValue;
import com.renvaza.ihivision.undo.ExtendedUndoManager;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.IhvHelpProvider;
import com.renvaza.ihivision.utils.IhvOrbProvider;
import com.renvaza.ihivision.utils.PrintHelper;
import com.renvaza.ihivision.utils.remotewindow.RingDemoAgentsIhv;
import com.renvaza.ihivision.utils.remotewindow.SnmpBrowserCorba;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.omg.CORBA.COMM_FAILURE;

/**
 * The main class for the panel used for both the application, the applet
 */
public class IndHiVisionPanel extends JPanel
        implements SelectionChangeListener,
        PropertyChangeListener,
        ActionListener,
        UndoableEditListener,
        Releasable, ReleaserDelegator {

    /**
     * Project file extension without the dot; saveAs appends "." plus this value when the chosen
     * path lacks it, and getIHVFileFilter uses it as the only accepted extension.
     */
    private static final String IND_HIVISION_PROJECT_FILE_SUFFIX = IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();
    /**
     * Height in pixels given to the event list when initComponents first places the split pane
     * divider: the outer panel's preferred height of 700 minus this value puts the divider at 480.
     */
    private static final int EVENTLIST_MIN_HEIGHT = 220;

    /**
     * Cached chooser filter shared by getIHVFileFilter and getBackupFileFilter; whichever getter
     * runs may replace the instance the other one built, so neither can rely on finding its own
     * filter here.
     */
    private CustomFileFilter fileFilter;
    /**
     * Constant false, so startSnmpBrowser always takes the out-of-process path; the in-process
     * starter is reached only when startSnmpBrowserOutProc finds no starter executable.
     */
    private static final boolean IN_PROC_TOOLS = false;
    /**
     * Share of the split pane height given to the explorer when showDefaultView runs with events
     * shown; with events hidden the divider goes to 1.0, the very bottom.
     */
    private static final double DEFAULT_HORIZONTAL_SLIDER_POS = 0.67;
    /**
     * Explorer tab selected by showDefaultView after switching to the default node.
     */
    private static final int TAB_INDEX_MAP = 0;
    /**
     * Bundle of release support, edit mode source, session and remote stubs handed to every
     * dialog; it is null only in the constructor that just installs the security manager.
     */
    private final IhvDialogContext dialogContext;
    /**
     * Collects every child releasable registered by this panel; release passes the context on to
     * it after the panel's own cleanup steps.
     */
    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
    /**
     * Session whose id is the GUI id sent with every kernel session check and whose user name
     * labels events and audit entries.
     */
    private final IAuthorizedSession authorizedSession;
    /**
     * Lazily built "user/host" label cached by getReadableGuiId and used in event texts and
     * session checks.
     */
    private String readableGuiId;

    /**
     * Vertical split with the explorer panel as top component and the event panel as bottom
     * component; saveGuiSettings and checkEventDisplay store and restore its divider.
     */
    private JSplitPane bottomSplitter;
    private EventList eventList;
    private JPanel eventPanel;
    private EventSummary eventSummary;
    private JPanel explorerPanel;
    private IndHiVisionExplorer indHiVisionExplorer;
    private IndHiVisionMenuBar menuBar;
    private ActionMenuBuilder menuBuilder;
    private JPanel outerPanel;
    private IndHiVisionToolBar toolBar;
    private JSeparator toolBarSeparator;   
    /**
     * Holds the current EditModeInfo and its listeners; every mode change assigns a new
     * EditModeInfo to its field and then calls fireCBData, and isEditMode reads the field
     * directly.
     */
    private final EditMode editModeSupport = new EditMode(releaseSupport);
    /**
     * Network scan progress poller; the field is set and cleared only while holding
     * scanProgressMutex, so a start request and a finishing thread cannot both see or leave a
     * stale reference.
     */
    private ScanProgressThread scanProgressThread;
    /**
     * Lock for scanProgressThread only; the identification poller uses the panel's own monitor
     * instead.
     */
    private final Object scanProgressMutex = new Object();
    /**
     * Device identification progress poller; set in startIdentificationProgressBar and cleared by
     * the thread itself, both under the panel monitor.
     */
    private IdentificationProgressThread identificationProgressThread;
    /**
     * Cached result of the remote isStatic query; stays null until a query succeeds.
     */
    private Boolean staticMode;
    private final IndHiVisionCommon ihvCommon;
    /**
     * In-process SNMP browser starter; cleared by release, by a failed start, or by the security
     * manager when the browser's threads try to exit the VM.
     */
    private LWAppStarter snmpBrowserAppStarter;
    /**
     * In-process browser application whose main class exposes static methods that this panel
     * invokes reflectively to check, show, retarget and dispose the browser.
     */
    private LWApplication snmpBrowserAppl;

   /**
    * Switches the explorer to the node saved as default view, falling back to the project root
    * when nothing is saved, the saved value is -1, the saved database id maps to no GUI container
    * (-1), or that container has been deleted. Tab, divider, orientation and zoom are then set in
    * a runnable queued on the event thread, so they apply after the node switch has been handled.
    */
   private void showDefaultView(){
       UserPrefs upInstance = UserPrefs.instance();
       Object savedDefaultNode = upInstance.getProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE);
       int projectFolderGUIid = ProjectCache.instance().getRootNode();
       if (savedDefaultNode == null || ((Long)savedDefaultNode).longValue() == -1) {
           indHiVisionExplorer.setCurrentNode(projectFolderGUIid);
       } else {
           // The preference holds a database id as Long; the remote project translates it to the
           // GUI container id the explorer works with.
           int defaultFolderGUIid = ProjectCache.instance().getRemoteProject()
                   .getGuiContainerId((Long)savedDefaultNode);
          
           if (defaultFolderGUIid == -1
                   || ProjectCache.instance().getRemoteProject().isNodeDeleted(defaultFolderGUIid)) {
               indHiVisionExplorer.setCurrentNode(projectFolderGUIid);
           } else{
            indHiVisionExplorer.setCurrentNode(defaultFolderGUIid);
           }
       }
       
       SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               IndHiVisionPanel.this.indHiVisionExplorer.setSelectedTab(TAB_INDEX_MAP);
               boolean isEventListShown = UserPrefs.instance()
                       .getBoolProperty(UserPrefs.PROPERTY_SHOWEVENTS);
               // The split pane is created by initComponents, so the divider step is skipped if it
               // does not exist yet.
               if (IndHiVisionPanel.this.bottomSplitter != null) {
                   if (isEventListShown) {
                       // With events shown the explorer gets 67 percent of the height, e.g. 670 of
                       // a 1000-pixel split.
                       IndHiVisionPanel.this.bottomSplitter
                               .setDividerLocation(DEFAULT_HORIZONTAL_SLIDER_POS);
                   } else {
                       IndHiVisionPanel.this.bottomSplitter.setDividerLocation(1.0D);
                   }
                   IndHiVisionPanel.this.bottomSplitter.updateUI();
               }               
               // Orientation follows the default locale, so right-to-left locales get a mirrored
               // default view.
               IndHiVisionPanel.this.indHiVisionExplorer
                       .setDefaultViewComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
               IndHiVisionPanel.this.indHiVisionExplorer.setZoomForDefaultView();
           }
       });
   }

    /**
     * Edit mode source used by this panel: it registers itself with the given releaser at
     * construction and broadcasts the current EditModeInfo to listeners. Callers assign a new
     * editModeInfo and then call fireCBData; listeners see nothing until that call.
     */
    class EditMode extends EditModeInfoSupport {

        EditMode(Releaser r) {
            r.addReleasable(this);
        }
        /**
         * Default info until setEditMode or setEditModeInternal assign a new one.
         */
        EditModeInfo editModeInfo = new EditModeInfo();

        public EditModeInfo getCurrentCBData() {
            return editModeInfo;
        }

        void fireCBData() {
            fireCBData(editModeInfo);
        }
    }
    /**
     * Starts the SNMP browser as a separate process connected through a remote window; it is built
     * with releaseSupport, so it takes part in the panel's release.
     */
    private final RemoteWindowStarter snmpBrowserStarter
            = new RemoteWindowStarter(IhvOrbProvider.instance(), releaseSupport, Translator.instance());
    private LWApplication demoRingAppl;
    /**
     * Same kind of starter for the demo ring process, also tied to releaseSupport.
     */
    private final RemoteWindowStarter demoRingStarter
            = new RemoteWindowStarter(IhvOrbProvider.instance(), releaseSupport, Translator.instance());
   
    /**
     * Manager installed by initSecurityManager; while this field is non-null the manager refuses
     * any attempt to replace it, and releaseSecurityManager clears it.
     */
    private SecurityManager theIndHiVisionSecurityManager;
    /**
     * Set once by release; a second release returns at once and init throws InterruptedException
     * afterwards.
     */
    private boolean isReleased = false;

    private boolean isAppletMode;
    private boolean isRunOnlyMode;
    private boolean isHiDiscoveryScanning = false;
    /**
     * When true, init skips the warning about a non-persistent model; setAppletMode sets it.
     */
    private boolean nodbwarning = false;
    /**
     * Password that lets setEditModeInternal skip the password dialog when it equals the stored
     * edit mode password.
     */
    private String defaultEditModePassword = null;
    /**
     * Event manager subscription created by registerEventListener and removed again in release.
     */
    private EventListAdapter eventListListener;
    private UserActivityMonitor actCheck;
    /**
     * License text part of the title; read and written through the synchronized accessors below.
     */
    private String titleLicensePart = "";
    
    static {
        // Runs once when the class is loaded and turns translation off for every JTreeBook.
        JTreeBook.translate = false;
    }

   /**
    * Stores the common object, session and dialog context, installs the security manager and sets
    * up the layout, but creates no child components; init has to be called afterwards. It also
    * registers the panel with the project cache as license change listener.
    */
   public IndHiVisionPanel(IndHiVisionCommon ihvCommon) {
        this.ihvCommon = ihvCommon;
        this.authorizedSession = ihvCommon.getAuthorizedSession();
        dialogContext = new IhvDialogContext(
                releaseSupport,
                editModeSupport,
                authorizedSession,
                ihvCommon.getKernelControl(),
                ihvCommon.getRemoteProject(),
                ihvCommon.getRemoteModel());
        initSecurityManager();

        setLayout(new BorderLayout());
        // Sets the global sort behaviour for sortable tables before any table is created by this
        // panel.
        JSortableTable.setSortBehaviour(false, false, false);
        // Starts the memory dump thread named for the GUI side.
        MemoryHelper.startMemoryDumpThread("MemoryDump-GUI");
        ProjectCache.instance().registerLicenseChangedListener(this);
        setName("IND_HIVISION_PANEL");
       

    }

    /**
     * Main constructor plus a password that unlocks edit mode without a dialog when it matches the
     * stored edit mode password.
     */
    public IndHiVisionPanel(IndHiVisionCommon ihvCommon, String defaultEditModePassword) {
        this(ihvCommon);
        this.defaultEditModePassword = defaultEditModePassword;
    }

    /**
     * Leaves common object, session and dialog context null and only installs the security
     * manager; an instance built this way has no session, so init and the GUI methods must not be
     * called on it.
     */
    public IndHiVisionPanel(boolean onlyInitSecurityManager) {
        ihvCommon = null;
        authorizedSession = null;
        dialogContext = null;
        initSecurityManager();
        setName("IND_HIVISION_PANEL");
    }

    public IAuthorizedSession getAuthorizedSession() {
        return authorizedSession;
    }

    public void setNoDbWarning(boolean nodbwarning) {
        this.nodbwarning = nodbwarning;
    }

    /**
     * Idempotent teardown under the panel monitor: the first call marks the panel released, ends
     * edit mode with an optional project save, clears the CORBA session id, disposes the
     * in-process tools, detaches listeners, stores GUI settings only if saving is possible, and
     * finally releases children and the reporting and scheduler backends. Most steps sit in their
     * own try block so one failure does not skip the rest.
     */
    public synchronized void release(ReleaseContext context) {
        if (isReleased) {
            return;
        }
        isReleased = true;
        // The save-on-end check runs first, while the session id is still set and all listeners
        // are attached.
        if (editModeSupport.editModeInfo.editMode) {
            handleEditModeSwitchForProjectSave(false);
        }

        // Clears the session id the authentication interceptor attaches to outgoing calls.
        AuthenticationInterceptor.setSessionId(null);

        // GUI settings are written later only when the context does not report SaveNotPossible.
        boolean connected = !context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible);

        try {
            releaseSecurityManager();
        } catch (Throwable t) {
        }
        try {
            // The in-process tools expose a static disposeSingleton, looked up by reflection and
            // invoked with a null target.
            if (demoRingAppl != null) {
                Method disposeMethod = demoRingAppl.mainClass.getMethod("disposeSingleton");
                disposeMethod.invoke(null);
            }
        } catch (Throwable t) {
        }
        demoRingAppl = null;
        try {
            try {
                if (snmpBrowserAppl != null) {
                    Method disposeMethod = snmpBrowserAppl.mainClass.getMethod("disposeSingleton");
                    disposeMethod.invoke(null);
                }
            } catch (Throwable t) {
            }
            // The browser's starter is destroyed after its singleton is disposed, and both
            // references are dropped even if either step threw.
            if (snmpBrowserAppStarter != null) {
                snmpBrowserAppStarter.destroyApplication();
            }
        } catch (Throwable t) {
        }
        snmpBrowserAppStarter = null;
        snmpBrowserAppl = null;

        try {
            DialogPrefsAll.reset();
        } catch (Throwable t) {
        }
        try {
            UserPrefs.instance().removePropertyChangeListener(this);
        } catch (Throwable t) {
        }
        try {
            ihvCommon.removePropertyChangeListener(this);
        } catch (Throwable t) {
        }

        try {
            // saveGuiSettings also talks to the remote project, so it is skipped when the context
            // reports that saving is not possible.
            if (connected) {
                saveGuiSettings();
            }
        } catch (Throwable t) {
        }
        try {
            IndHiVisionGuiActions.instance().removeActionListener(this);
        } catch (Throwable t) {
        }
        try {
            indHiVisionExplorer.removeSelectionChangeListener(this);
        } catch (Throwable t) {
        }
        try {
            indHiVisionExplorer.removePropertyChangeListener(this);
        } catch (Throwable t) {
        }
        try {
            EventManager.instance().removeEventListListener(eventListListener);
        } catch (Throwable t) {
        }
        eventListListener = null;
        // Removes the HierarchyListenerImpl added by init along with any other hierarchy listener.
        for (HierarchyListener hl : getHierarchyListeners()) {
            removeHierarchyListener(hl);
        }

        // Releases the registered children, among them the explorer, event list, activity monitor,
        // help helper and ihvCommon, which init registered through addLastReleasable.
        releaseSupport.release(context);
        // The explorer reference is dropped only after releaseSupport has released it.
        indHiVisionExplorer = null;
        // The reporting and scheduler backends are singletons, released with the same context as
        // the panel.
        ReportingClientBackend.instance().release(context);
        SchedulerClientBackend.instance().release(context);
    }

    /**
     * Hooks this panel's release support into the parent chain so a parent release reaches it.
     */
    public void notifyAddedToParent(Releaser parent) {
        releaseSupport.setParentReleaser(parent);
    }

    public void notifyRemovedFromParent(Releaser parent) {
        releaseSupport.setParentReleaser(null);
    }

    /**
     * The session id serves as GUI id in every kernel session check.
     */
    private String getGuiId() {
        return authorizedSession.getSessionId();
    }

    private String getAuthorizedUserName() {
        return authorizedSession.getAuthorizedUser().getUserName();
    }

    /**
     * Builds and caches "user/host", e.g. "admin/ws01"; when the local host name cannot be
     * resolved the stack trace is printed and the token ${UNKNOWN} stands in for the host. Later
     * calls return the cached value without resolving again.
     */
    public String getReadableGuiId() {
        if (readableGuiId == null) {
            String localHostName = "${UNKNOWN}";
            try {
                InetAddress localAddress = InetAddress.getLocalHost();
                localHostName = localAddress.getHostName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            readableGuiId = getAuthorizedUserName() + "/" + localHostName;
        }
        return readableGuiId;
    }

    /**
     * Writes the layout and view state to user preferences and the remote project, refreshes the
     * kernel session with the edit flag false, and fires one update-complete notification at the
     * end. Any exception ends the method silently, leaving the remaining values unsaved.
     */
    public void saveGuiSettings() {
        try {
            UserPrefs up = UserPrefs.instance();
            int sp = bottomSplitter.getDividerLocation();
            int msp = bottomSplitter.getMaximumDividerLocation();
            int ep = indHiVisionExplorer.getDividerLocation();
            double zoom = indHiVisionExplorer.getZoomFactor();
            int tab = indHiVisionExplorer.getSelectedTabIndex();
            int currentGc = indHiVisionExplorer.getCurrentNode();

            up.setProperty(UserPrefs.PROPERTY_EDIT_MODE, isEditMode());
            // The bottom divider is stored only while it is above its maximum, i.e. the event list
            // is not collapsed, and 4 is added: a divider at 476 with maximum 600 is saved as 480.
            if (sp < msp) {
                up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER, new Integer(sp + 4));
            }
            up.setProperty(UserPrefs.PROPERTY_EXPLORER_SPLITTER, new Integer(ep));

            // set the last treeview selection
            if (currentGc >= 0) {
                // The tree selection is stored as the database id translated from the current GUI
                // container, and zoom and tab are stored per node on the remote project; all three
                // are skipped when no node is current (negative id).
                long id = ihvCommon.getRemoteProject().getGuiContainerDBId(currentGc);
                up.setProperty(UserPrefs.PROPERTY_LAST_TREESELECTION, new Long(id));
            // tabbed pane settings
             ProjectCache.instance().getRemoteProject().setDefaultZoom(currentGc, zoom);
             ProjectCache.instance().getRemoteProject().setDefaultTab(currentGc, tab);
            }

            try {
                // Any failure of this session refresh is ignored so the window state below is
                // still saved.
                ihvCommon.getRemoteProject().checkSession(false, getGuiId(), getReadableGuiId());
            } catch (Exception ex) {
            }

            try {
                // The cast fails inside a container that is not a Frame, in which case the window
                // size and state are not saved.
                Frame f = (Frame) getTopLevelAncestor();
                Dimension d = f.getSize();
                f.getLocation();
                up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, new Integer(d.width));
                up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, new Integer(d.height));
                up.setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, new Integer(f.getExtendedState()));
            } catch (ClassCastException e) {
                System.out.println("Cannot save window state: not a Frame");
            }
            // One notification after all properties are set, so listeners react once.
            up.fireUpdateComplete();
        } catch (Exception e) {
        }
    }

    /**
     * Subscribes to inserted events and reacts to special message prefixes: alarm events can open
     * a message box or play a sound, app-info events from user "db" whose severity value is not 2
     * open a database error box, scan and identification start messages launch the progress
     * pollers, and category value 10 refreshes the license title text. For prefixed messages the
     * text after the trigger plus one separator character is used.
     */
    public void registerEventListener() {
        eventListListener = new EventListAdapter() {
            @Override
            public void eventsInserted(Event[] events) {
                String msgBoxTrigger = "${EVENT_OPEN_MSGBOX}";
                String playSoundTrigger = "${EVENT_PLAY_SOUND}";
                String progressBarTrigger = "${EVENT_PINGSERVICE_START}";
                String identificationProgressBarTrigger = "${EVENT_DEVICE_RELOAD_START}";
                for (int i = 0; i < events.length; i++) {
                    if (events[i].category.value() == Category._EC_ALARM) {
                        if (events[i].message.startsWith(msgBoxTrigger)) {
                            // Example: "${EVENT_OPEN_MSGBOX} Door open" drops the trigger and one
                            // following character, leaving "Door open" for the box.
                            String msg = events[i].message.substring(msgBoxTrigger.length() + 1);
                            showMsgBox(events[i].severity.value(),
                                    "ALARM",
                                    msg);
                        } else if (events[i].message.startsWith(playSoundTrigger)) {
                            String soundFile = events[i].message
                                    .substring(playSoundTrigger.length() + 1);

                            // The file name is the text between the first pair of double quotes,
                            // e.g. " \"alarm.wav\" " yields alarm.wav after trimming.
                            soundFile = soundFile.split("\"")[1];
                            SoundKit.instance().playSound(soundFile.trim());
                        }
                    }
                    if (events[i].category.value() == Category._EC_APP_INFO
                            && events[i].severity.value() != 2
                            && events[i].userName.equals("db")) {
                        showMsgBox(events[i].severity.value(),
                                "ERROR",
                                Translator.instance().getTranslation("DB_ERROR_POPUP_TEXT"));
                    }
                    if (events[i].category.value() == Category._EC_APP_INFO
                            && events[i].message.startsWith(progressBarTrigger)) {
                        // The poller start is a no-op while a poller already runs, so repeated
                        // start events cause no extra threads.
                        startScanProgressBar();

                    }
                    if (events[i].category.value() == Category._EC_APP_INFO
                            && events[i].message.startsWith(identificationProgressBarTrigger)) {
                        startIdentificationProgressBar();

                    }

                    // Events with category value 10 recompute the license text and title; the
                    // free-mode switch message additionally shows a timed warning, its delay
                    // constant divided by 1000 before being passed as the dialog's duration.
                    if (events[i].category.value() == 10) {

                        calculateLicenseString();
                        setTitle(ihvCommon.getRemoteProject().getRootNode());
                        if (events[i].message.equals("EVENT_SWITCH_TO_FREEMODE_FORCES_RESTART")) {
                            IHVOptionPane.showTemporarMessageDialog(
                                    IndHiVisionPanel.this,
                                    Translator.instance().getTranslation("QUIT_REQUEST_SWITCH_TO_FREEMODE"),
                                    Translator.instance().getTranslation("ATTENTION"),
                                    JOptionPane.WARNING_MESSAGE,
                                    IndHiVisionConstants.DELAY_BEFORE_RESTARTING_KERNEL_WHEN_FALLING_IN_FREE_VERSION.getInt() / 1000);

                        }

                    }
                }
            }
        };
        EventManager.instance().addEventListListener(eventListListener);
    }

    /**
     * Pushes a license mode change to the explorer and menu bar, then recomputes the title license
     * text and refreshes the title for the project root.
     */
    private void licensedModeChanged() {
        indHiVisionExplorer.licensedModeChanged();
        menuBar.licensedModeChanged();
        calculateLicenseString();
        setTitle(ihvCommon.getRemoteProject().getRootNode());
    }

    /**
     * Queries the license manager over CORBA and maps the licensing type to a title token: demo
     * appends the days left, evaluation and employee use fixed tokens, unlicensed gets a token
     * only for one specific OEM instance, and any other case clears the text. A permanent license
     * counts as unlicensed when all key nodes are leased, demo days remain and the user forced
     * unlicensed mode.
     */
    private void calculateLicenseString() {
        LicenseManagerStatusData lmStatus = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()).getStatusData();
        String tempTitle = "";
        LicensingType licensingType = lmStatus.licensingType;
        int allNodes = lmStatus.keyNodes;
        int leasedNodes = lmStatus.leasedNodes;
        int demoDaysLeft = lmStatus.demoDaysLeft;

        boolean forcedUnlicensed = (Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE);
        // Example: permanent license, 50 key nodes, 50 leased, 3 demo days left, forced mode on:
        // treated as unlicensed; with 49 leased it stays permanent and the text is empty.
        if (licensingType == LicensingType.LT_Permanent && allNodes == leasedNodes && demoDaysLeft > 0 && forcedUnlicensed) {
            licensingType = LicensingType.LT_Unlicensed;
        }

        if (licensingType == LicensingType.LT_Demo) {
            // Example: 12 demo days left gives "${TITLE_LICENSE_DEMO} 12", translated when the
            // title is shown.
            tempTitle = "${TITLE_LICENSE_DEMO} "
                    + lmStatus.demoDaysLeft;
        } else if (licensingType == LicensingType.LT_Evaluation) {
            tempTitle = "${TITLE_LICENSE_EVAL}";
        } else if (licensingType == LicensingType.LT_Employee) {
            tempTitle = "${TITLE_LICENSE_EMPLOYEE}";
        } else if (licensingType == LicensingType.LT_Unlicensed && IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
            tempTitle = "${TITLE_LICENSE_UNLICENSED}";
        }
        setTitleLicensePart(tempTitle);
    }

    /**
     * Synchronized because event callbacks and the GUI both touch the license text.
     */
    public synchronized String getTitleLicensePart() {
        return titleLicensePart;
    }

    public synchronized void setTitleLicensePart(String titleLicensePart) {
        this.titleLicensePart = titleLicensePart;
    }

    /**
     * Shows an event popup as a separate lightweight application started with severity, translated
     * title, translated message and icon as arguments. If the start fails because the starter
     * class is missing, the popup runs in-process through EventMessageBox.main; any other start
     * failure, and any failure of that fallback, is shown as a stack trace dialog on the event
     * queue.
     */
    private void showMsgBox(final int severity, final String title, final String message) {
        final LWAppStarter msgBoxStarter = new LWAppStarter();
        try {
            final String[] args = {
                "" + severity,
                Translator.instance().getTranslation(title),
                Translator.instance().getTranslation(message),
                IndHiVisionConstants.IHV_PRG_ICON.getString()
            };
            LWAppMethod main = LWAppStarter.getDefaultMainMethod(args);
            msgBoxStarter.createApplication(
                    IndHiVisionConstants.IHV_EVENT_MESSAGE_BOX_STARTER.getString(),
                    null,
                    main,
                    new LWAppStarter.StarterListener() {
                @Override
                public void startFailed(final LWAppStarter.StarterEvent se) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The failed application is destroyed before falling back, so no
                                // half-started instance remains.
                                msgBoxStarter.destroyApplication();
                                if (se.throwable instanceof ClassNotFoundException) {
                                    System.out.println(se.throwable);
                                    EventMessageBox.main(args);
                                } else {
                                    throw se.throwable;
                                }
                            } catch (Throwable ex) {
                                LookAndFeelHelper.setLookAndFeel();
                                IHVOptionPane.showMessageDialog(
                                        IndHiVisionPanel.this,
                                        ExceptionUtilities.getStackTraceBranchString(ex),
                                        Translator.instance().getTranslation("ERROR"),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                }
            });

        } catch (Exception ex) {
            // Errors while setting up the start are shown immediately on the calling thread.
            IHVOptionPane.showMessageDialog(
                    this,
                    ExceptionUtilities.getStackTraceBranchString(ex),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public IndHiVisionMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * One-time setup under the panel monitor: users without edit permission are put into run-only
     * mode, a non-persistent model is warned about unless suppressed, then menus, components and
     * model are built in a fixed order, the GUI start is logged and event handling begins. Throws
     * InterruptedException if the panel was already released.
     */
    public void init() throws InterruptedException {

        if (isReleased) {
            throw new InterruptedException("This instance is no longer alive");
        }
        synchronized (this) {
            if (!authorizedSession.getAuthorizedUser().isAuthorized(HiVisionAuthorizationPermissions.EditMode)) {
                setRunOnlyMode();
            }
            Translator tl = Translator.instance();

            boolean isPersistent = ihvCommon.getRemoteModel().isPersistent();

            if (!isPersistent && !nodbwarning) {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("MODEL_NOT_PERSISTENT"),
                        tl.getTranslation("WARNING"), JOptionPane.WARNING_MESSAGE);
            }

            // Both the license splash and the setup wizard are also disabled whenever the model is
            // not persistent; the system properties can turn them off as well.
            boolean disableLicenseSplash =
                    "true".equals(System.getProperty("ihv.gui.disableLicenseSplashScreen"))
                    || !isPersistent;

            boolean disableSetupWizard =
                    "true".equals(System.getProperty("ihv.gui.disableSetupWizard"))
                    || !isPersistent;

            // The splash and wizard wait until the panel receives a parent, which the hierarchy
            // listener detects.
            addHierarchyListener(new HierarchyListenerImpl(disableLicenseSplash, disableSetupWizard));
            UserPrefs.instance().addPropertyChangeListener(this);
            // The activity monitor must listen for edit mode before setupModel fires the first
            // change; createMenuBar must precede createGui, which adjusts the menu bar for applet
            // and run-only modes; setupModel comes last because it publishes the starting mode to
            // every listener added before.
            setupUserActivityMonitor();
            createMenuBar();
            createGui();
            setupGui();
            setupModel();
            // Local password change is offered only when user management is active and the user
            // logged in with the local protocol.
            IndHiVisionGuiActions.instance().localUserPasswordItem.setEnabled(
                    authorizedSession.getAuthorizationService().isUserMgmtActive()
                    && authorizedSession.getAuthorizedUser().getProtocol() == AuthorizationProtocols.LOCAL);
            menuBar.startListeningFileMenu();
            // The event list starts using the event manager only after the whole GUI exists.
            eventList.eventManagerReady();
            // Logs whether the kernel fingerprint was accepted without a check, either permanently
            // or once; the permanent case takes precedence.
            if (ihvCommon.isFingerprintAcceptedPermanentlyWithoutCheck()) {
                EventManager.instance().addEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(),
                        "EVENT_GUI", "",
                        "${EVENT_FINGERPRINT_ACCEPTED_PERMANENTLY_WITHOUT_CHECK}: "
                        + getReadableGuiId());
            } else if (ihvCommon.isFingerprintAcceptedWithoutCheck()) {
                EventManager.instance().addEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(),
                        "EVENT_GUI", "",
                        "${EVENT_FINGERPRINT_ACCEPTED_WITHOUT_CHECK}: "
                        + getReadableGuiId());
            }
            EventManager.instance().addEvent(
                    Severity.ES_INFO,
                    Category.EC_APP_INFO,
                    getAuthorizedUserName(),
                    "EVENT_GUI",
                    "",
                    "${EVENT_GUI_START}: " + getReadableGuiId());

            // The event listener is registered only now because its callbacks start pollers that
            // update the explorer.
            registerEventListener();
            // Applies the stored explorer divider again after setupModel has loaded the root node.
            restoreDivider();
            releaseSupport.addReleasable(HelpSystemRemoteWindowHelper.createInstance(
                    IhvHelpProvider.instance(),
                    IhvOrbProvider.instance(),
                    Translator.instance()));
            // ihvCommon is registered with addLastReleasable, unlike the other children.
            releaseSupport.addLastReleasable(ihvCommon);
            Threadtools.checkInterrupted();
        }
    }

    /**
     * Resets the stored table column visibility to an empty list.
     */
    public void clearHiddenColumns() {
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE,
                new ArrayList(), TableColumnVisibility.class);
    }

    /**
     * Asks the remote project for the tab stored for the current node, given the explorer's tab
     * presets; a negative answer keeps the current tab.
     */
    public void restoreSelectedTab() {
        int tab = ihvCommon.getRemoteProject().getDefaultTab(indHiVisionExplorer.getCurrentNode(), indHiVisionExplorer.getTabPresets());

        if (tab >= 0) {
            indHiVisionExplorer.setSelectedTab(tab);
        }
    }

    /**
     * Builds the menu bar with the model's persistence flag and localizes it; the kernel-stop exit
     * item and the demo ring item are shown only when the kernel runs locally.
     */
    private void createMenuBar() {
        menuBar = new IndHiVisionMenuBar(
                releaseSupport,
                ihvCommon.getRemoteModel().isPersistent());
        Translator.instance().localizeComponent(menuBar);
        menuBar.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
        menuBar.exitStopKernelItem.setVisible(IndHiVisionCommon.isKernelLocal());
        menuBar.demoRingItem.setVisible(IndHiVisionCommon.isKernelLocal());
        // Binds the shared action instances to the new menu bar.
        menuBuilder = new ActionMenuBuilder(IndHiVisionGuiActions.instance(), menuBar);
    }

    /**
     * Chooses the starting mode: edit mode only if it was the last mode, the user is not run-only,
     * and either no edit mode password is set or user management is active; the kernel must also
     * accept the session check. Then it loads the project tree into the explorer and sorts the
     * root's children. Example: last mode edit, password set, user management off: the panel
     * starts in run mode.
     */
    private void setupModel() {
        String editModePassword = "";
        boolean lastEditMode = true;

        // If a preference cannot be read the defaults remain: empty password and last mode edit.
        try {
            editModePassword = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_EDITMODE_PASSWORD).getPassword();
            lastEditMode = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_EDIT_MODE);
        } catch (Exception e) {
        }

        boolean setEditMode = lastEditMode && !isRunOnlyMode
                && (editModePassword.isEmpty() || authorizedSession.getAuthorizationService().isUserMgmtActive());

        // requestEditMode returns null only when edit mode is granted; asked with false it returns
        // an empty string, so the flag stays false.
        setEditMode = requestEditMode(setEditMode) == null;
        setEditMode(setEditMode);
        if (setEditMode) {
            // At startup the save-on-start wait dialog is queued on the event thread instead of
            // running inside init.
            handleEditModeSwitchForProjectSave(true, true);
        }

        int root = ihvCommon.getRemoteProject().getRootNode();
        indHiVisionExplorer.setRemoteHiVisionModel(ihvCommon.getRemoteModel());
        indHiVisionExplorer.setRootNode(root);

        TreeViewTreeModel tModel = (TreeViewTreeModel) indHiVisionExplorer.getTreeView().getModel();
        // The domains view's model is told about project status changes of the tree model.
        tModel.addProjectStatusChangeListener((SubdomainViewTreeModel) indHiVisionExplorer.getDomainsView().getModel());
        TreeViewTreeNode rootNode = (TreeViewTreeNode) tModel.getRoot();

        // Children are sorted in place, then the model is told the structure changed so views
        // reload the root's children.
        rootNode.sortChildren(GuiSortInfoSortableComparatorFactory.getComparator());
        tModel.nodeStructureChanged(rootNode);
    }

    /**
     * Creates the components, applies the locale orientation and translations, sets the zoom
     * stored for the root node and strips menus for applet or run-only mode. Exceptions are caught
     * for the whole block, so a failed zoom lookup also skips the mode-specific menu changes.
     */
    private void createGui() {
        initComponents();
        ComponentOrientation orientation = ComponentOrientation.getOrientation(Locale.getDefault());
        applyComponentOrientation(orientation);
        // The tool bar separator is visible only on Windows.
        toolBarSeparator.setVisible(OSHelper.isWindows());
        Translator.instance().localizeComponent(this);

        try {
            double zoom = ProjectCache.instance().getRemoteProject().getDefaultZoom(ihvCommon.getRemoteProject().getRootNode());

            indHiVisionExplorer.setZoomFactor(zoom);

            if (isAppletMode) {
                menuBar.makeAppletMenu();
                toolBar.makeAppletMenu();
                MapEditBaseMenu.makeAppletMenu();
                indHiVisionExplorer.setAppletMode(isAppletMode);

            }
            if (isRunOnlyMode) {
                menuBar.makeRunOnlyMenu();
                toolBar.makeRunOnlyMenu();
                // Run-only mode publishes run mode right away; setupModel also refuses edit mode
                // for run-only users.
                setEditMode(false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The activity monitor is released with the panel and receives every edit mode change.
     */
    private void setupUserActivityMonitor() {
        actCheck = UserActivityMonitor.createInstance(this);
        releaseSupport.addReleasable(actCheck);
        editModeSupport.addCBDataListener(actCheck);
    }

    /**
     * Translates each edit mode change into the shared actions' state, adding the model's database
     * error flag and whether a discovery hello is running. The panel then takes the explorer's
     * place as action listener, because actionPerformed forwards every action to the explorer
     * itself, so each action reaches the explorer once.
     */
    private void setupGui() {
        editModeSupport.addCBDataListener(new EditModeInfoListener() {
            public void processCBData(EditModeInfo cbData) {
                IndHiVisionGuiActions.EditModeInfoGuiActions data
                        = new IndHiVisionGuiActions.EditModeInfoGuiActions(cbData.editMode, cbData.editModeChanged, cbData.runModeAnnouncement,
                                ihvCommon.getRemoteModel().hasDbError(), isHiDiscoveryScanning);
                IndHiVisionGuiActions.instance().processCBData(data);
            }
        });

        IndHiVisionGuiActions.instance().addActionListener(this);
        IndHiVisionGuiActions.instance().removeActionListener(indHiVisionExplorer);
        indHiVisionExplorer.addPropertyChangeListener(this);
        indHiVisionExplorer.addSelectionChangeListener(this);

        // Installs the shared actions, e.g. their key bindings, on the outer panel.
        IndHiVisionGuiActions.instance().setActions(outerPanel);

        // Tool bar text position value 2 makes the tool bar adjust its buttons.
        if (UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION) == 2) {
            toolBar.adjustButtons();
        }

        restoreGui();
        // Shows or hides the event list per preference without storing the current divider.
        checkEventDisplay(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWEVENTS), false);
        Translator.instance().localizeComponent(this);
    }

    /**
     * A negative stored location means none was saved, so the explorer keeps its own divider.
     */
    public void restoreDivider() {
        int ep = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EXPLORER_SPLITTER);
        if (ep >= 0) {
            indHiVisionExplorer.setDividerLocation(ep);
        }
    }

    /**
     * Starting both pollers here picks up a scan or identification already running in the kernel
     * when the GUI opens; each poller ends on its own once scan progress reaches 100 or the
     * identification maximum is 0.
     */
    protected void restoreGui() {
        restoreDivider();
        startScanProgressBar();
        startIdentificationProgressBar();
    }

    /**
     * Returns null when edit mode is granted, an empty string when run mode is requested, or an
     * error text when the kernel refuses the session check. Entering edit mode also clears the
     * remote undo map, and the local undo history is discarded in every case, so undo never
     * crosses a mode change.
     */
    private String requestEditMode(boolean editMode) {
        String errorText = (editMode ? null : "");
        try {
            if (editMode) {
                ihvCommon.getRemoteProject().checkSession(editMode, getGuiId(), getReadableGuiId());
                ihvCommon.getRemoteProject().deleteUndoMapContents();
            }
        } catch (InvalidSessionException ex) {
            errorText = "invalid session: " + getGuiId();
        } catch (OperationFailedException oe) {
            errorText = oe.reason;
        }

        IndHiVisionGuiActions.instance().getUndoManager().discardAllEdits();
        return errorText;
    }

    /**
     * Publishes a new EditModeInfo with the changed flag set, syncs the edit mode toggle's
     * selected state and refreshes the title.
     */
    private void setEditMode(boolean editMode) {
        editModeSupport.editModeInfo = new EditModeInfo(editMode, true, false);
        editModeSupport.fireCBData();
        IndHiVisionGuiActions.instance().editModeItem.putValue(Action.SELECTED_KEY, editMode);

        // Passing this panel as source makes selectionChanged skip its explorer branch and only
        // recompute action states.
        selectionChanged(IndHiVisionPanel.this, indHiVisionExplorer.getSelection());
        setTitle(ihvCommon.getRemoteProject().getRootNode());
    }

    /**
     * Saves the project through the kernel when the preference for this transition is set:
     * save-on-start when entering edit mode, save-on-end when leaving it. A preference that cannot
     * be read counts as not set. With displayAsyncDialog the wait dialog is queued on the event
     * thread; otherwise it runs right away.
     */
    void handleEditModeSwitchForProjectSave(boolean startEditMode, boolean displayAsyncDialog) {
        boolean saveOnStart = false;
        boolean saveOnEnd = false;
        boolean trigger = false;

        if (startEditMode) {
            try {
                saveOnStart = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_START);
            } catch (Exception ex) {
            }
            if (saveOnStart) {
                trigger = true;
            }
        } else {
            try {
                saveOnEnd = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_END);
            } catch (Exception ex) {
            }
            if (saveOnEnd) {
                trigger = true;
            }
        }

        if (trigger) {
            if (displayAsyncDialog) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        displaySavingWaitDialog();
                    }
                });
            } else {
                displaySavingWaitDialog();
            }
        }
    }

    /**
     * Runs the save immediately rather than queued.
     */
    void handleEditModeSwitchForProjectSave(boolean startEditMode) {
        handleEditModeSwitchForProjectSave(startEditMode, false);
    }

    /**
     * Runs the kernel save on the GUI executor behind a wait dialog and pads the call to at least
     * 1500 ms, so the dialog stays up for that long: a save of 400 ms sleeps another 1100 ms, one
     * of 2000 ms does not sleep. Interruption or failure is only logged.
     */
    void displaySavingWaitDialog() {
        try {
            ProgressWaitDialog.<Object>callAndGet(new Callable<Object>() {
                public Object call() throws Exception {
                    long forcedDelay = 1500;
                    long start = System.currentTimeMillis();
                    IndHiVisionPanel.this.ihvCommon.getKernelControl().saveProjectByEditMode();
                    long end = System.currentTimeMillis();
                    long period = end - start;
                    if (period < forcedDelay) {
                        Thread.sleep(forcedDelay - period);
                    }
                    return null;
                }
            }, "SAVING_PROJECT",
                    WindowHelper.getWindowAncestor(this),
                    Translator.instance(),
                    GuiExecutorPool.getExecutor(),
                    false,
                    Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString()));
        } catch (InterruptedException | ExecutionException ex) {
            Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Leaves edit mode with the optional save-on-end first; triggeredByUser only decides whether a
     * user switch or a time-out is logged.
     */
    public void setRunMode(boolean triggeredByUser) {

        handleEditModeSwitchForProjectSave(false);
        setEditModeInternal(false, triggeredByUser);
    }

    /**
     * When leaving edit mode, listeners first receive an announcement (mode unchanged, changed
     * flag false, run mode announced) and the save-on-end runs before the kernel is asked to
     * switch.
     */
    private void toggleEditMode() {
        boolean currentEditMode = editModeSupport.editModeInfo.editMode;

        if (currentEditMode) {
            editModeSupport.editModeInfo = new EditModeInfo(currentEditMode, false, true);
            editModeSupport.fireCBData();
            handleEditModeSwitchForProjectSave(false);
        }
        setEditModeInternal(!currentEditMode, true);
    }

    protected String getDefaultEditmodePassword() {
        return defaultEditModePassword;
    }

    /**
     * Asks the kernel and applies its answer. If edit mode was off and stays off, the error text
     * is shown and run mode is published. On success it authenticates: with user management the
     * credentials dialog repeats until a user with edit permission is returned or the dialog is
     * cancelled; otherwise a stored edit password must match the default password or be confirmed
     * in the password dialog; with no stored password entry is free. Failed authentication falls
     * back to run mode, and every outcome is logged.
     */
    private void setEditModeInternal(boolean newEditMode, boolean triggeredByUser) {
        boolean wasEditMode = editModeSupport.editModeInfo.editMode;
        String errorString = requestEditMode(newEditMode);

        // A null error means the kernel granted edit mode; an empty string or reason means run
        // mode.
        editModeSupport.editModeInfo = new EditModeInfo(errorString == null, true, false);

        // Example: in run mode the kernel refuses with a reason text; that text is translated and
        // shown, and run mode is published again.
        if (!wasEditMode && !editModeSupport.editModeInfo.editMode) {
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(this, tl.getTranslation(errorString),
                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            setEditMode(false);
            return;
        }

        // Edit mode is published before authentication, so listeners see edit mode briefly even
        // when authentication then fails.
        setEditMode(editModeSupport.editModeInfo.editMode);

        String userName = getAuthorizedUserName();

        if (editModeSupport.editModeInfo.editMode) {
            boolean authenticated = false;
            String editModePwd = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_EDITMODE_PASSWORD).getPassword();
            if (authorizedSession.getAuthorizationService().isUserMgmtActive()) {
                try {
                    IAuthorizationManager authManager = authorizedSession.getAuthorizationService().getAuthorizationManager();
                    // The loop ends when the dialog returns null, or when the returned user is not
                    // the null user and holds edit permission; an exception counts as failure.
                    do {
                        UserCredentials credentials = DialogUserCredentials.openDialog(this, dialogContext, getAuthorizedUserName(), true);
                        if (credentials == null) {
                            authenticated = false;
                            break;
                        }

                        AuthorizationUser result = authManager.authorizeUser(credentials);
                        authenticated = !result.isNullUser() && result.isAuthorized(HiVisionAuthorizationPermissions.EditMode);
                    } while (!authenticated);

                } catch (Exception ex) {
                    authenticated = false;
                }
            } else if (editModePwd != null && editModePwd.length() > 0) {

                if (!authenticated) {
                    // A default password equal to the stored one skips the password dialog.
                    authenticated = editModePwd.equals(getDefaultEditmodePassword());
                }

                // show pwd dialog
                if (!authenticated) {
                    authenticated = DialogHiVisionPassword.openDialog(this, dialogContext);
                }
            } else {
                authenticated = true;

            }
            if (!authenticated) {
                // After a failed authentication the check below sees run mode, so neither the save
                // nor the edit mode events happen.
                setEditMode(false);
            }
            if (editModeSupport.editModeInfo.editMode) {
                handleEditModeSwitchForProjectSave(true);
                EventManager.instance().addEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        userName,
                        "EVENT_GUI", "",
                        "${EVENT_SWITCH_TO_EDITMODE}: " + getReadableGuiId());
                EventManager.instance().addAuditTrailEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        userName,
                        "",
                        "",
                        "Kernel is switched to Edit Mode ");
            }
        } else {
            // A user switch is logged as user activity; other switches are logged as an edit mode
            // time-out under app info.
            if (triggeredByUser) {
                EventManager.instance().addEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        userName,
                        "EVENT_GUI", "",
                        "${EVENT_SWITCH_TO_RUNMODE}: " + getReadableGuiId());
            } else {
                EventManager.instance().addEvent(
                        Severity.ES_INFO,
                        Category.EC_APP_INFO,
                        userName,
                        "EVENT_GUI", "",
                        "${EDIT_MODE_TIMED_OUT}: " + getReadableGuiId());
            }
        }
    }

    /**
     * Explorer selections set the title from the first selected id, so an explorer selection must
     * not be empty; any other source only recomputes action states.
     */
    public void selectionChanged(Object source, Vector<Integer> selection) {
        if (source.equals(indHiVisionExplorer)) {
            setTitle(selection.get(0).intValue());
            return;
        }
        IndHiVisionGuiActions.instance().calcActionStates();
    }

    /**
     * Lays out the tool bar above a vertical split whose top holds the event summary (row 1), the
     * explorer (row 2, taking all extra space) and a separator, and whose bottom holds the event
     * list. The explorer and event list are registered for release and the explorer for edit mode
     * changes; the panel listens to the shared undo manager so undo state changes recompute action
     * states.
     */
    private void initComponents() {

        outerPanel = new JPanel();
        toolBar = new IndHiVisionToolBar();

        bottomSplitter = new JSplitPane();
        explorerPanel = new JPanel();
        eventSummary = new EventSummary(getAuthorizedSession());
        indHiVisionExplorer = new IndHiVisionExplorer(dialogContext);
        releaseSupport.addReleasable(indHiVisionExplorer);
        editModeSupport.addCBDataListener(indHiVisionExplorer);
        toolBarSeparator = new JSeparator();
        eventPanel = new JPanel();
        eventList = new EventList(dialogContext);
        releaseSupport.addReleasable(eventList);
        // Find results and event list double clicks come back to this panel through
        // actionPerformed.
        eventList.setActionListener(this);

        outerPanel.setLayout(new BorderLayout());

        outerPanel.setPreferredSize(new Dimension(1000, 700));

        outerPanel.add(toolBar, BorderLayout.NORTH);

        bottomSplitter.setBorder(null);
        bottomSplitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Resize weight 1.0 gives all extra height to the top, so the event list keeps its height
        // when the window grows.
        bottomSplitter.setResizeWeight(1.0);
        bottomSplitter.setContinuousLayout(true);
        bottomSplitter.setPreferredSize(new Dimension(1100, 700));
        explorerPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        explorerPanel.add(eventSummary, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        explorerPanel.add(indHiVisionExplorer, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        explorerPanel.add(toolBarSeparator, gridBagConstraints);

        bottomSplitter.setLeftComponent(explorerPanel);

        eventPanel.setLayout(new BorderLayout());

        eventPanel.add(eventList, BorderLayout.CENTER);

        bottomSplitter.setRightComponent(eventPanel);

        outerPanel.add(bottomSplitter, BorderLayout.CENTER);

        add(outerPanel, BorderLayout.CENTER);
        // Initial divider at 700 - 220 = 480 pixels from the top.
        bottomSplitter.setDividerLocation(outerPanel.getPreferredSize().height - EVENTLIST_MIN_HEIGHT);
        IndHiVisionGuiActions ga = IndHiVisionGuiActions.instance();
        // The undo manager is cast to ExtendedUndoManager to get its undoable edit listener
        // support.
        ExtendedUndoManager um = (ExtendedUndoManager) ga.getUndoManager();
        um.addUndoableEditListener(this);

        // Validation is queued so it runs after the current event has finished.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                validate();
            }
        });
    }

    private void openProtocolStatistics() {
        DialogProtocolStatistics.openDialog(
                WindowHelper.getWindowAncestor(this),
                dialogContext,
                ihvCommon.getRemoteModel());
    }

    /**
     * The first selected node, or -1 without a selection, seeds the find dialog; a result comes
     * back through actionPerformed with the node id as event id.
     */
    private void openSearchDialog() {
        Vector v = indHiVisionExplorer.getSelection();
        int sel = -1;
        if (v.size() > 0) {
            sel = ((Integer) v.elementAt(0)).intValue();
        }
        DialogFind.openDialog(WindowHelper.getWindowAncestor(this), this, sel, dialogContext);
    }

    /**
     * Shows or hides the event list and summary on the event thread. Showing restores the saved
     * divider or, without one, places it 150 pixels above the panel's bottom; hiding can first
     * store the current divider and then moves it fully down.
     */
    private void checkEventDisplay(final boolean show, final boolean save) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                eventList.setVisible(show);
                eventSummary.setVisible(show);
                bottomSplitter.setEnabled(show);
                if (show) {
                    int sp = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER);
                    if (sp >= 0) {
                        bottomSplitter.setDividerLocation(sp);
                    } else {
                        int h = getHeight();
                        // Before the first layout the height is 0, so the preferred height is
                        // used: a preferred height of 700 puts the divider at 550.
                        if (h == 0) {
                            h = getPreferredSize().height;
                        }
                        bottomSplitter.setDividerLocation(h - 150);
                    }
                } else {
                    if (save) {
                        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER, new Integer(bottomSplitter.getDividerLocation()));
                    }
                    bottomSplitter.setDividerLocation(1.0);
                }
            }
        });
    }

    /**
     * Enables back, forward and up from the explorer's history and hierarchy state.
     */
    private void checkToolButtons() {
        IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
        actions.backItem.setEnabled(indHiVisionExplorer.canGoBack());
        actions.forwardItem.setEnabled(indHiVisionExplorer.canGoForward());
        actions.upItem.setEnabled(indHiVisionExplorer.canGoUp());
    }

    /**
     * Refreshes the kernel session with a 10 second time-out. An OperationFailedException from the
     * kernel drops the GUI to run mode instead of propagating; other errors are rethrown, and a
     * time-out is reported as a CORBA COMM_FAILURE.
     */
    public void run() throws Exception {
        try {
            new ThreadActivityChecker() {
                public void handleError(Exception ex) throws Exception {
                    if (OperationFailedException.class.isInstance(ex)) {
                        IndHiVisionPanel.this.setRunMode(true);
                        return;
                    }
                    throw ex;
                }

                public void runActivity() throws Exception {
                    IndHiVisionPanel.this.ihvCommon.getRemoteProject()
                            .checkSession(IndHiVisionPanel.this.isEditMode(),
                                    IndHiVisionPanel.this.getGuiId(),
                                    IndHiVisionPanel.this.getReadableGuiId());
                }

                public long getTimeout() {
                    return 10000;
                }
            }.checkActivity();
        } catch (TimeoutException ex) {
            throw new COMM_FAILURE("CORBA call to remote project timed out");
        }

    }

    /**
     * Handle changed properties
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Handles three names: currentNode from the explorer updates title and navigation buttons,
        // the show-events preference shows or hides the event list and stores the divider before
        // hiding, and FREE_MODE reapplies the license mode; other names are ignored.
        if (evt.getPropertyName().equals("currentNode")) {
            setTitle(((Integer) evt.getNewValue()).intValue());
            checkToolButtons();
        } else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_SHOWEVENTS)) {
            boolean b = ((Boolean) evt.getNewValue()).booleanValue();
            checkEventDisplay(b, true);
        } else if (evt.getPropertyName().equals("FREE_MODE")) {
            licensedModeChanged();
        }
    }

    /**
     * Uses the SNMP configuration of the first selected IP device that has a non-empty entry, else
     * the default configuration, and starts the browser out of process.
     */
    private void startSnmpBrowser() {
        String snmpConfig = null;
        List<Integer> selection = indHiVisionExplorer.getSelection();
        if (selection != null && selection.size() > 0) {
            for (Integer gc : selection) {
                if (GuiContainerAttributeHelper.isIpDevice(gc.intValue())) {
                    snmpConfig = ihvCommon.getRemoteProject().getSnmpConfigEntry(gc.intValue());
                    if (snmpConfig != null && !snmpConfig.isEmpty()) {
                        break;
                    }
                }
            }
        }

        if (snmpConfig == null || snmpConfig.isEmpty()) {
            snmpConfig = IndHiVisionConstants.SNMP_CONFIG_DEFAULT.toString();
        }

        if (IN_PROC_TOOLS) {
            startSnmpBrowserInProc(snmpConfig);
        } else {
            startSnmpBrowserOutProc(snmpConfig);
        }
    }

    /**
     * Reuses a running in-process browser while its static isSingletonSet reports true, showing it
     * and setting its target host; otherwise starts a new one through LWAppStarter. If the starter
     * cannot find the class, the browser's main is called directly in this process and a plain
     * LWApplication records it. Failures go to snmpBrowserError.
     */
    private void startSnmpBrowserInProc(String snmpConfig) {
        // A browser whose singleton is gone, or whose check throws, is forgotten so a new one is
        // started below.
        if (snmpBrowserAppl != null) {
            try {
                Method isSingletonSetMethod = snmpBrowserAppl.mainClass.getMethod("isSingletonSet");
                Boolean b = (Boolean) isSingletonSetMethod.invoke(null);
                if (!b.booleanValue()) {
                    snmpBrowserAppl = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                snmpBrowserAppl = null;
            }
        }

        try {
            if (snmpBrowserAppl == null) {
                List<String> argList = getSnmpBrowserArgList();
                snmpBrowserAppStarter = new LWAppStarter();
                {
                    final String[] args = argList.toArray(new String[argList.size()]);
                    LWAppMethod main = LWAppStarter.getDefaultMainMethod(args);
                    snmpBrowserAppl = snmpBrowserAppStarter.createApplication(
                            SnmpBrowserHiVision.class.getName(),
                            null,
                            main,
                            new LWAppStarter.StarterListener() {
                        public void startFailed(final LWAppStarter.StarterEvent se) {
                            EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    try {
                                        snmpBrowserAppStarter.destroyApplication();
                                        snmpBrowserAppStarter = null;
                                        if (se.throwable instanceof ClassNotFoundException) {
                                            System.out.println(se.throwable);
                                            SnmpBrowserHiVision.main(args);
                                            snmpBrowserAppl = new LWApplication(SnmpBrowserHiVision.class, null);
                                        } else {
                                            snmpBrowserError(se.throwable);
                                        }
                                    } catch (Exception ex) {
                                        snmpBrowserError(ex);
                                    }
                                }
                            });
                        }
                    });
                }
                // Written once the start has been requested; a failure reported later through the
                // listener writes its own entry in snmpBrowserError.
                EventManager.instance().addAuditTrailEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(),
                        "",
                        "",
                        "SNMP Browser started successfully.");

            } else {
                Method visibleMethod = snmpBrowserAppl.mainClass.getMethod("setSingletonVisible", Boolean.class);
                visibleMethod.invoke(null, Boolean.TRUE);
                if (snmpConfig != null && !snmpConfig.isEmpty()) {
                    Method ipMethod = snmpBrowserAppl.mainClass.getMethod("setTargetHost", String.class);
                    ipMethod.invoke(null, snmpConfig);
                }

                EventManager.instance().addAuditTrailEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(),
                        "",
                        "",
                        "SNMP Browser started successfully.");
            }
        } catch (Exception ex) {
            snmpBrowserError(ex);
        }
    }

    /**
     * Prints the stack trace, shows a translated failure dialog with the exception text and writes
     * an audit entry with the exception message.
     */
    private void snmpBrowserError(Throwable ex) {
        ex.printStackTrace();
        String title = Translator.instance().getTranslation("START_SNMP_BROWSER");
        String message = Translator.instance().getTranslation("START_SNMP_BROWSER_FAILED");
        IHVOptionPane.showMessageDialog(this,
                message + "\n" + JarHelper.getExceptionString(ex), title, JOptionPane.ERROR_MESSAGE);
        EventManager.instance().addAuditTrailEvent(
                Severity.ES_INFO,
                Category.EC_USER_ACTIVITY,
                getAuthorizedUserName(), "", "",
                "SNMP Browser could not be started "
                + ex.getMessage());
    }

    /**
     * Builds the browser arguments: -snmpconfig with the selected or default configuration, -lang
     * with the default locale's language, -icon with the program icon, then the remote window
     * defaults. Example: no IP device selected and a German locale give -snmpconfig <default>
     * -lang de -icon <icon> followed by the defaults.
     */
    private List<String> getSnmpBrowserArgList() {
        List<String> argList = new ArrayList<>();
        String snmpConfig = null;
        List<Integer> selection = indHiVisionExplorer.getSelection();
        if (selection != null && selection.size() > 0) {
            for (Integer gc : selection) {
                if (GuiContainerAttributeHelper.isIpDevice(gc.intValue())) {
                    snmpConfig = ihvCommon.getRemoteProject().getSnmpConfigEntry(gc.intValue());
                    if (snmpConfig != null && !snmpConfig.isEmpty()) {
                        break;
                    }
                }
            }
        }

        if (snmpConfig == null || snmpConfig.isEmpty()) {
            snmpConfig = IndHiVisionConstants.SNMP_CONFIG_DEFAULT.toString();
        }

        // After the fallback this holds unless the default configuration is empty.
        if (snmpConfig != null && !snmpConfig.isEmpty()) {
            argList.add("-snmpconfig");
            argList.add(snmpConfig);
        }

        String lang = Locale.getDefault().getLanguage();
        argList.add("-lang");
        argList.add(lang);
        argList.add("-icon");
        argList.add(IndHiVisionConstants.IHV_PRG_ICON.getString());
        SnmpBrowserCorba.addDefaultArgList(argList);
        return argList;
    }

    /**
     * Looks for the OEM-named starter executable in ../bin; if it is not there, tries the
     * distribution tree for this OS family and, when found, puts -useJreHomeDir and the bundled
     * JRE home at the front of the arguments. If neither exists, the in-process browser is started
     * instead. After the start the remote window is asked asynchronously to target the
     * configuration.
     */
    private void startSnmpBrowserOutProc(String snmpConfig) {

        String starter = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_SNMPBROWSER_STARTER");
        String starterExe = starter + OSHelper.getExecutableSuffix();
        String rootMount = "..";
        String binDir = "bin";
        String exePath = rootMount + '/' + binDir + '/' + starterExe;

        List<String> argList = getSnmpBrowserArgList();

        File exe = FileSystemHelper.findFile(exePath);
        if (exe == null) {
            rootMount = "../dist/directoryTree_" + OSHelper.getOsFamily().getOsFamily();
            // On Windows the directory gets the architecture appended, e.g. bin_amd64/, giving
            // ../dist/directoryTree_<family>/bin_amd64//<starter>.exe once joined.
            binDir = OSHelper.isWindows() ? (binDir + '_' + System.getProperty("os.arch") + '/') : binDir;
            exePath = rootMount + '/' + binDir + '/' + starterExe;
            exe = FileSystemHelper.findFile(exePath);
            if (exe == null) {
                startSnmpBrowserInProc(snmpConfig);
                return;
            }
            argList.add(0, "-useJreHomeDir");
            // The JRE home is found relative to the same root, e.g.
            // ../dist/directoryTree_<family>/lib_jre_amd64/java_amd64.
            String jreHomeRel = rootMount + '/' + "lib_jre_" + System.getProperty("os.arch") + "/java_" + System.getProperty("os.arch");
            String jreHome = FileSystemHelper.findFile(jreHomeRel).getAbsolutePath();
            argList.add(1, jreHome);
        }

        String title = Translator.instance().getTranslation("START_SNMP_BROWSER");
        try {
            RemoteWindowClient snmpBrowserRemoteWindow
                    = snmpBrowserStarter.startRemoteWindow(exe, argList, title, this);
            if (snmpBrowserRemoteWindow != null && snmpConfig != null && !snmpConfig.isEmpty()) {
                snmpBrowserRemoteWindow.processCmdAsynchron("setTargetHost " + snmpConfig);
            }
            EventManager.instance().addAuditTrailEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    getAuthorizedUserName(),
                    "",
                    "",
                    "SNMP Browser started successfully.");

        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = Translator.instance().getTranslation("START_SNMP_BROWSER_FAILED");
            IHVOptionPane.showMessageDialog(this,
                    msg + "\n" + JarHelper.getExceptionString(ex), title, JOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    getAuthorizedUserName(),
                    "",
                    "",
                    "SNMP Browser could not be started "
                    + ex.getMessage());
        }
    }

    /**
     * The demo ring always runs as a separate process.
     */
    private void startDemoRing() {
        startDemoRingOutProc();
    }

    /**
     * Shows the translated demo ring failure text followed by the given detail.
     */
    private void demoRingError(String msg) {
        String title = Translator.instance().getTranslation("START_DEMO_RING");
        String message = Translator.instance().getTranslation("START_DEMO_RING_FAILED");
        IHVOptionPane.showMessageDialog(this,
                message + "\n" + msg, title, JOptionPane.ERROR_MESSAGE);
    }

    private void demoRingError(Throwable ex) {
        ex.printStackTrace();
        demoRingError(JarHelper.getExceptionString(ex));
    }

    /**
     * Same lookup as the SNMP browser but under services; when the distribution tree is used,
     * -showConsole is also appended. There is no in-process fallback: a missing executable shows
     * an error naming the first path tried.
     */
    private void startDemoRingOutProc() {
        String starter = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_DEMONETWORK_STARTER");
        String starterExe = starter + OSHelper.getExecutableSuffix();
        String rootMount = "..";
        String binDir = "services";
        String exePath = rootMount + '/' + binDir + '/' + starterExe;

        List<String> argList = RingDemoAgentsIhv.addDefaultArgList(null);
        File exe = FileSystemHelper.findFile(exePath);
        if (exe == null) {
            rootMount = "../dist/directoryTree_" + OSHelper.getOsFamily().getOsFamily();
            binDir = OSHelper.isWindows() ? (binDir + '_' + System.getProperty("os.arch") + '/') : binDir;
            String distexePath = rootMount + '/' + binDir + '/' + starterExe;
            exe = FileSystemHelper.findFile(distexePath);
            if (exe == null) {
                demoRingError("File not found: " + exePath);
                return;
            }
            argList.add(0, "-useJreHomeDir");
            String jreHomeRel = rootMount + '/' + "lib_jre_" + System.getProperty("os.arch") + "/java_" + System.getProperty("os.arch");
            String jreHome = FileSystemHelper.findFile(jreHomeRel).getAbsolutePath();
            argList.add(1, jreHome);
            argList.add("-showConsole");
        }

        String title = Translator.instance().getTranslation("START_DEMO_RING");
        try {
            demoRingStarter.startRemoteWindow(exe, argList, title, this);
        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = Translator.instance().getTranslation("START_DEMO_RING_FAILED");
            IHVOptionPane.showMessageDialog(this,
                    msg + "\n" + JarHelper.getExceptionString(ex),
                    title,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Brings up an open dialog and loads the selected project
     */
    public void load() {
        // Discards remote and local undo history first, even if the user then cancels. The file is
        // chosen locally or through the kernel's file system, and loading needs edit mode both
        // before and after the confirmation, since it can be lost while the dialog is open. Status
        // 2 reports an unsupported database version, status 4 lists the missing psms and offers a
        // load with the second argument true, and any other non-zero status shows a generic error.
        ihvCommon.getRemoteProject().deleteUndoMapContents();
        IndHiVisionGuiActions.instance().getUndoManager().discardAllEdits();
        String dir = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);

        String path = null;
        // A local kernel can use the local file system; otherwise the chooser browses the kernel's
        // file system.
        if (IndHiVisionCommon.isKernelLocal()) {
            JFileChooser fc = new JFileChooser(dir);
            fc.setFileFilter(getIHVFileFilter());
            fc.applyComponentOrientation(getComponentOrientation());
            int rc = fc.showOpenDialog(SwingUtilities.getWindowAncestor(this));
            if (rc == JFileChooser.APPROVE_OPTION) {
                path = fc.getSelectedFile().getAbsolutePath();
            }
        } else {
            FileChooserRemote fc = new FileChooserRemote(ihvCommon.getKernelControl());
            fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            path = fc.openFileChooser(this, FileChooser.OpenMode.Open, new String[]{""});
        }

        Translator tl = Translator.instance();

        if (path != null && isEditMode()) {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, path);
            int rez = IHVOptionPane.showConfirmDialog(
                    this,
                    tl.getTranslation("CONFIRM_LOAD_PROJECT"),
                    tl.getTranslation("ATTENTION"),
                    JOptionPane.YES_NO_OPTION);
            if (rez == JOptionPane.YES_OPTION && isEditMode()) {
                LoadStatus status = ihvCommon.getKernelControl().load(path, false);
                switch (status.actionStatus.value()) {
                    case 0:
                        break;
                    case 2:
                        IHVOptionPane.showMessageDialog(this,
                                tl.getTranslation("DB_VERSION_NOT_SUPPORTED"),
                                tl.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                        break;
                    case 4: {
                        StringBuilder sb = new StringBuilder();
                        // Each missing psm goes on its own line after the message text.
                        for (String psm : status.psms) {
                            sb.append(psm).append("\n");
                        }
                        int res = IHVOptionPane.showConfirmDialog(
                                this,
                                tl.getTranslation("DB_REQUIRES_MISSING_PSMS") + sb,
                                tl.getTranslation("ERROR"),
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.ERROR_MESSAGE);
                        if (res == JOptionPane.OK_OPTION) {
                            ihvCommon.getKernelControl().load(path, true);
                        }
                        break;
                    }
                    default:
                        IHVOptionPane.showMessageDialog(
                                this,
                                tl.getTranslation(
                                "${LOAD_FILE_ERROR}${LOAD_FILE_ERROR_HINTS}"),
                                tl.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                        break;
                }
            } else if (rez == JOptionPane.YES_OPTION && !isEditMode()) {
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (path != null && !isEditMode()) {
            IHVOptionPane.showMessageDialog(
                    this,
                    tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                    tl.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Saves to the current project file when it exists, checked locally or through the kernel's
     * remote file info; a new project or a missing file goes through saveAs instead. An existing
     * file is saved with force true, so no overwrite question is asked.
     */
    private void save() {
        String fileName = ihvCommon.getKernelControl().getProjectFileName();

        if (fileName == null || fileName.length() == 0) {
            // if it is a new project, get a file name from user
            saveAs();
        } else if (IndHiVisionCommon.isKernelLocal()) {
            // It's local, so we can check for existence easily
            File f = new File(fileName);
            if (!f.exists()) {
                // File does not yet exist, so get a name from user
                saveAs();
            } else {
                // save the file
                performSaveAction(fileName, true);
            }
        } else {
            // It's remote, so we need to go through the kernel to find out
            RemoteFile remoteProjectFile = ihvCommon.getKernelControl().getFile(fileName);
            if (!remoteProjectFile.exists) {
                // File does not yet exist, so get a name from user
                saveAs();
            } else {
                // save the file
                performSaveAction(fileName, true);
            }
        }
    }

    /**
     * Rebuilds the filter when none exists or the cached description does not start with the
     * translated name, for example after the backup getter replaced it or the translation changed.
     */
    private CustomFileFilter getIHVFileFilter() {
        String filterName = Translator.instance().getTranslation("${IND_HIVISION_PROJECT_FILE}");
        if (fileFilter == null || !fileFilter.getDescription().startsWith(filterName)) {
            fileFilter = new CustomFileFilter(new String[]{IND_HIVISION_PROJECT_FILE_SUFFIX},
                    filterName);
        }
        return fileFilter;
    }

    /**
     * Zip filter for the backup and restore choosers; kept only when the cached description starts
     * with the GUI id, otherwise rebuilt.
     */
    private CustomFileFilter getBackupFileFilter() {
        String filterName = Translator.instance().getTranslation("${IND_HIVISION_BACKUP_FILE}");
        if (fileFilter == null || !fileFilter.getDescription().startsWith(getGuiId())) {
            fileFilter = new CustomFileFilter(new String[]{"zip"},
                    filterName);
        }
        return fileFilter;
    }

    /**
     * Starts the chooser in the current project's directory, or for a new project in the last
     * examined directory or the user's home with the translated default file name. A chosen path
     * lacking the suffix gets it, e.g. "plant" becomes "plant.<suffix>", and it is saved without
     * force, so an existing file raises the overwrite question.
     */
    private void saveAs() {
        String fileName = ihvCommon.getKernelControl().getProjectFileName();
        File dir = null;
        File file = null;
        if (fileName != null && fileName.length() > 0) {
            file = new File(fileName);
            dir = file.getParentFile();
        }
        if (dir == null) {
            fileName = Translator.instance().getTranslation("${DEFAULT_FILENAME}");
            String dirName = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);

            if (dirName != null) {
                dir = new File(dirName);
            } else {
                dir = new File(System.getProperty("user.home"));
            }
            file = new File(dir + File.separator + fileName);
        }

        String path = null;

        if (IndHiVisionCommon.isKernelLocal()) {
            JFileChooser fc = new JFileChooser(dir);
            fc.setSelectedFile(file);
            fc.setFileFilter(getIHVFileFilter());
            fc.applyComponentOrientation(getComponentOrientation());
            int rc = fc.showSaveDialog(this);
            if (rc == JFileChooser.APPROVE_OPTION) {
                path = fc.getSelectedFile().getAbsolutePath();
            }
        } else {
            FileChooserRemote fc = new FileChooserRemote(ihvCommon.getKernelControl());
            fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            path = fc.openFileChooser(this, FileChooser.OpenMode.Save, new String[]{""});
        }

        if (path != null) {
            if (!path.endsWith("." + IND_HIVISION_PROJECT_FILE_SUFFIX)) {
                path = path + "." + IND_HIVISION_PROJECT_FILE_SUFFIX;
            }
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, path);
            performSaveAction(path, false);
        }
    }

    /**
     * Requires edit mode. A status of 1 from the first save means remoteSave asked about
     * overwriting and the user agreed, so the save is repeated with force after checking edit mode
     * again; remoteSave returns SS_OK when the user declines, which ends here.
     */
    private void performSaveAction(String path, boolean force) {
        if (!isEditMode()) {
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        switch (remoteSave(path, force).value()) {
            case 1: {
                if (!isEditMode()) {
                    Translator tl = Translator.instance();
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                            tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Force overwrite
                remoteSave(path, true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows the file error dialog and returns SS_FILE_ERROR when the call throws. Returns SS_OK
     * when the user declines to overwrite, so the caller does not retry. The cursor is reset in
     * finally.
     */
    private ActionStatus remoteSave(String path, boolean force) {
        Translator tl = Translator.instance();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ActionStatus ss = null;
        try {
            // An exception leaves ss null, which is reported as a file error below.
            ss = ihvCommon.getKernelControl().saveAs(path, force);
        } catch (Exception e) {
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
        if (ss == null) {
            IHVOptionPane.showMessageDialog(this,
                    tl.getTranslation("SAVE_FILE_ERROR"),
                    tl.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return ActionStatus.SS_FILE_ERROR;
        }
        // Status 3 shows the error but is still returned, so performSaveAction takes its default
        // branch.
        switch (ss.value()) {
            case 1: {
                int res = IHVOptionPane.showConfirmDialog(this,
                        tl.getTranslation("SAVE_OVERWRITE_FILE"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.YES_NO_OPTION);
                if (res != JOptionPane.YES_OPTION) {
                    return ActionStatus.SS_OK;
                }
            }
            break;
            case 3:
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("SAVE_FILE_ERROR"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
        }
        return ss;
    }

    /**
     * This is called when actions are triggered.
     */
    public void actionPerformed(ActionEvent e) {
        // Find dialog and event list sources carry a node id as event id and only highlight that
        // node. Every other action is first passed to the explorer and then dispatched by identity
        // against the shared action instances under a wait cursor, which the finally block resets
        // except after confirming a new project, whose queued work leaves the cursor as it is.
        IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();

        if (e.getSource() instanceof DialogFind
                || e.getSource() instanceof EventList) {
            indHiVisionExplorer.showAndHighlightNode(e.getID());
            return;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The explorer is null after release; its exceptions are only printed so the panel's
            // own handling still runs.
            if (indHiVisionExplorer != null) {
                indHiVisionExplorer.actionPerformed(e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        boolean restoreCursor = true;
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (e.getSource() == actions.undoItem) {
                IndHiVisionGuiActions.instance().getUndoManager().undo();
                IndHiVisionGuiActions.instance().calcActionStates();

            } else if (e.getSource() == actions.runWizardItem) {
                openWizardDialog();
            } else if (e.getSource() == actions.redoItem) {
                IndHiVisionGuiActions.instance().getUndoManager().redo();
                IndHiVisionGuiActions.instance().calcActionStates();

            } else if (e.getSource() == actions.preferencesItem) {
                openPrefsDialog(null);

            } else if (e.getSource() == actions.localUserPasswordItem) {
                // The password dialog reopens until it is cancelled or the session accepts the
                // change.
                UserModifiedPassword modifiedPassword;
                do {
                    modifiedPassword = DialogUserPassword.openDialog(
                            WindowHelper.getWindowAncestor(this),
                            dialogContext, getAuthorizedUserName());
                } while (modifiedPassword != null && !authorizedSession.modifyPassword(modifiedPassword));

            } else if (e.getSource() == actions.statusConfigItem) {
                DialogPropertySelection.openDialog(WindowHelper.getWindowAncestor(this), dialogContext);

            } else if (e.getSource() == actions.hidiscoveryItem) {
                hidiscoveryHello();

            } else if (e.getSource() == actions.scanNetworkItem) {
                toggleScanNetwork();

            } else if (e.getSource() == actions.findItem) {
                openSearchDialog();

            } else if (e.getSource() == actions.monitorItem) {
                DialogMonitorAll.openDialog(WindowHelper.getWindowAncestor(this), ProjectCache.instance().getRootNode(), dialogContext);

            } else if (e.getSource() == actions.psmManagerItem) {
                DialogPsmManager.openDialog(WindowHelper.getWindowAncestor(this), dialogContext);

            } else if (e.getSource() == actions.aboutItem) {
                showAboutBox();

            } else if (e.getSource() == actions.kernelInfoItem) {
                showKernelInfoBox();

            } else if (e.getSource() == actions.editModeItem) {
                toggleEditMode();
            } else if (e.getSource() == actions.onlineRenvazaItem) {
                openUrl(Translator.instance().getTranslation("${OEM_IHV_PRODUCT_WEB_COMPANY_URL}"));

            } else if (e.getSource() == actions.onlineRenvazaCCItem) {
                openUrl(getLocalizedUrl(
                        "http://www.vendor.example/product-support-${LANG}",
                        new String[]{"en", "de"}));
            } else if (e.getSource() == actions.onlineIndHiVisionItem) {
                openUrl(getLocalizedUrl(
                        "http://www.vendor.example/product-info-${LANG}",
                        new String[]{"en", "de"}));
            } else if (e.getSource() == actions.onlineLicenseItem) {
                // The registration page gets the hardware key as query parameter when getHwKey
                // returns text; that text is the exception message when the lookup failed, and no
                // parameter is added for null.
                String param = "";
                try {
                    String hwKey = getHwKey();
                    if (hwKey != null) {
                        param = "?hwkey=" + hwKey;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                openUrl(getLocalizedUrl(
                        "http://www.vendor.example/product-registration-${LANG}",
                        new String[]{"en", "de"})
                        + param);
            } else if (e.getSource() == actions.tutorialItem) {
                openLocalizedFile("tutorial.html");
            } else if (IndHiVisionGuiActions.additionalActionsList.contains(e.getSource())) {
                openAdditionalHelpFile(AdditionalHelpFileHandler.getFullFileName(e.getActionCommand()));

            } else if (e.getSource() == actions.saveItem) {
                save();
            } else if (e.getSource() == actions.saveAsItem) {
                saveAs();
            } else if (e.getSource() == actions.loadItem) {
                load();
            } else if (e.getSource() == actions.newProjectItem) {
                Translator tl = Translator.instance();
                int rez = IHVOptionPane.showConfirmDialog(
                        WindowHelper.getWindowAncestor(this),
                        tl.getTranslation("CONFIRM_NEW_PROJECT"),
                        tl.getTranslation("ATTENTION"),
                        JOptionPane.YES_NO_OPTION);
                // Edit mode is checked after the confirmation; the emptying work is queued on the
                // event thread and sets the new-project flag that the hierarchy listener later
                // reads to open the setup wizard.
                if (rez == JOptionPane.YES_OPTION && isEditMode()) {
                    restoreCursor = false;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            DialogDashboardWindow.closeDialog();
                            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_NEW_PROJECT, true);
                            UserPrefs.instance().fireUpdateComplete();
                            ihvCommon.getRemoteProject().deleteUndoMapContents();
                            ihvCommon.getRemoteProject().emptyProject();
                            indHiVisionExplorer.reset();
                            IndHiVisionGuiActions.instance().getUndoManager().discardAllEdits();
                        }
                    });
                } else if (rez == JOptionPane.YES_OPTION && !isEditMode()) {
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                            tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            } else if (e.getSource() == actions.snmpBrowserItem) {
                startSnmpBrowser();
            } else if (e.getSource() == actions.demoRingItem) {
                startDemoRing();
            } else if (e.getSource() == actions.onlineHelpItem) {
                HelpSystemRemoteWindowHelper.instance().displayHelp("Start", this);
            } else if (e.getSource() == actions.filterObjectEventsItem) {
                filterObjectEvents();
            } else if (e.getSource() == actions.exportEventsItem) {
                ExportHelper.export(this, eventList);
            } else if (e.getSource() == actions.exportItem) {
                Exporter exporter = indHiVisionExplorer.getActiveTabPage();
                ExportHelper.export(this, exporter);
            } else if (e.getSource() == actions.printItem) {
                Exporter exporter = indHiVisionExplorer.getActiveTabPage();
                print(exporter);
            } else if (e.getSource() == actions.printEventsItem) {
                print(eventList);

            } else if (e.getSource() == IndHiVisionGuiActions.instance().reportingItem) {
                openReportingDialog(null);

            } else if (e.getSource() == IndHiVisionGuiActions.instance().exportToExternalDbItem) {
                DialogExportToExternalDB.openDialog(WindowHelper.getWindowAncestor(this), dialogContext);

            } else if (e.getSource() == IndHiVisionGuiActions.instance().taskSchedulerItem) {
                // The wait cursor is set again after this method's finally block resets it, so it
                // shows while the scheduler dialog opens.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }
                });
                DialogScheduler.openDialog(SwingUtilities.getWindowAncestor(this), dialogContext);
            } else if (e.getSource() == IndHiVisionGuiActions.instance().protocolStatisticsItem) {
                openProtocolStatistics();
            } else if (e.getSource() == IndHiVisionGuiActions.instance().unlicensedMode) {
                // A missing preference counts as false before it is toggled.
                Boolean b = (Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE);
                if (b == null) {
                    b = false;
                }
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE, !b);
                UserPrefs.instance().fireUpdateComplete();
            } else if (e.getSource() == IndHiVisionGuiActions.instance().homeItem) {
                // Home also clears the VLAN filter and the event list filter.
                showDefaultView();
                indHiVisionExplorer.resetVlanFilter();
                eventList.resetFilter();
            } else if (e.getSource() == IndHiVisionGuiActions.instance().showIpMacAddrsItem) {
                // The scheduler opens afterwards only when the IP/MAC dialog reports that it is
                // required.
                boolean startSchedulerRequired = DialogIpMacAddress.openDialog(SwingUtilities.getWindowAncestor(this), dialogContext, true);
                if (startSchedulerRequired) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        }
                    });
                    DialogScheduler.openDialog(SwingUtilities.getWindowAncestor(this), dialogContext, 2, null, true);
                }
            } else if (e.getSource() == IndHiVisionGuiActions.instance().backupIhvItem) {
                backupIhv();
            } else if (e.getSource() == IndHiVisionGuiActions.instance().restoreIhvItem) {
                restoreIhv();
            }
        } finally {
            if (restoreCursor) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Prints through PrintHelper; an IOException is printed and shown as a translated launch
     * failure.
     */
    private void print(Exporter exporter) {
        try {
            PrintHelper.print(exporter);
        } catch (IOException ex) {
            ex.printStackTrace();
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("LAUNCH_ACROBAT_FAILED"),
                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds an event list filter from the explorer selection: a source part of device labels and
     * IP addresses and a component part of label and port patterns, each joined with '|' in sorted
     * order. Folders are expanded by appending their non-connection children to the selection
     * list, which the loop then visits; components inside an IP device are mapped up to that
     * device, and connections contribute both end devices and port patterns.
     */
    private void filterObjectEvents() {
        Set<String> filterDevicesIp = new HashSet<>();
        Set<String> devicesNotPartOfConnection = new HashSet<>();
        Set<String> componentFilterParts = new HashSet<>();
        List<Integer> selection = indHiVisionExplorer.getSelection();
        try {
            boolean hasConnection = false;
            int size = selection.size();
            for (int i = 0; i < size; i++) {
                int gc = selection.get(i);
                int deviceGc = gc;
                // Drawing elements add nothing to the filter.
                if (!GuiContainerAttributeHelper.isDrawingElement(deviceGc)) {
                    long attributes = ProjectCache.instance().getCachedInfo(deviceGc).attributeFlags;
                    boolean isFolder = !GuiContainerAttributeHelper.isInIpDeviceFlag(attributes)
                            && !GuiContainerAttributeHelper.isAggregation(deviceGc)
                            && !GuiContainerAttributeHelper.isConnection(deviceGc);

                    if (isFolder) {
                        int[] childrens = ProjectCache.instance().getInfo(deviceGc).children;
                        for (int j = 0; j < childrens.length; j++) {
                            if (!GuiContainerAttributeHelper.isConnection(childrens[j])) {
                                selection.add(childrens[j]);
                            }
                        }
                        // The size is read again so the appended children are visited in later
                        // iterations.
                        size = selection.size();
                    } else {
                        if (GuiContainerAttributeHelper.isInIpDevice(deviceGc)) {
                            // Walks up the parents until an IP device; reaching -1 first falls
                            // back to the original node.
                            do {
                                deviceGc = ProjectCache.instance().getParentGuiContainer(deviceGc);
                                if (deviceGc == -1) {
                                    deviceGc = gc;
                                    break;
                                }
                            } while (!GuiContainerAttributeHelper.isIpDevice(deviceGc));
                        }

                        boolean isConnection = GuiContainerAttributeHelper.isConnection(deviceGc);
                        String source = "";
                        String ip = ProjectCache.instance().getRemoteProject().getIpAddr(gc);
                        if (isConnection) {
                            addDevicesFromConnection(deviceGc, filterDevicesIp);
                            hasConnection = true;
                        } else {
                            source = ProjectCache.instance().getInfo(deviceGc).label;
                            devicesNotPartOfConnection.add(source);
                            devicesNotPartOfConnection.add(ip);
                        }
                        boolean includeDeviceLocation = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE);

                        if (!source.equals(ip)) {
                            if (includeDeviceLocation) {
                                String location = findDeviceLocation(deviceGc);
                                if (location != null) {
                                    source = source + " / " + location + "|" + ip + " / " + location;
                                    filterDevicesIp.add(source);
                                }
                            } else {
                                filterDevicesIp.add(Translator.instance().getTranslation(source));
                                if (!ip.isEmpty()) {
                                    filterDevicesIp.add(ip);
                                }
                            }
                        } else {
                            if (includeDeviceLocation) {
                                String location = findDeviceLocation(deviceGc);
                                if (location != null) {
                                    filterDevicesIp.add(location);
                                }

                            }
                        }
                        //Translation
                        if (source != null) {
                            // Translation happens after the source entries were added, so only the
                            // component pattern below uses the translated label.
                            source = Translator.instance().getTranslation(source);
                        }

                        String comp = null;
                        boolean isPort = GuiContainerAttributeHelper.isPort(gc);
                        if (!isConnection) {
                            boolean hasLabel = false;
                            String guiComp = ProjectCache.instance().getRemoteProject().getGuiComponentLabel(gc);
                            String portNumber = null;
                            if (isPort) {
                                portNumber = ProjectCache.instance().getRemoteProject().getPropertyInfo(gc).descriptionLabel;
                                // A description like "1 - 3" becomes "1/3"; a separate label part
                                // is added only when the component label does not already contain
                                // it.
                                portNumber = portNumber.replaceAll(" - ", "/");
                                if (!guiComp.contains(portNumber)) {
                                    hasLabel = true;
                                }
                            }
                            //symbol(*) should be attached when no children for a folder
                            String separator;
                            if (ProjectCache.instance().getInfo(gc).children.length != 0) {
                                separator = "/*";
                            } else {
                                separator = "*";
                            }
                            if (hasLabel) {
                                comp = guiComp + separator + "|" + portNumber + separator;
                            } else {
                                comp = guiComp + separator;
                            }
                            filterDevicesIp.add(source);
                        } else {
                            if (isConnection) {
                                HashMap<String, String> connectionMap = createConnectionMap(deviceGc);
                                // Builds the connection pattern from both ends, each end tried
                                // with device name and device label combined with port instance
                                // and port label; parts with a null device come out empty.
                                comp = createStringComponent(connectionMap.get("device1"), connectionMap.get("portInstance1"), true)
                                        + createStringComponent(connectionMap.get("labelDevice1"), connectionMap.get("portInstance1"), true)
                                        + createStringComponent(connectionMap.get("device1"), connectionMap.get("labelPort1"), false)
                                        + createStringComponent(connectionMap.get("labelDevice1"), connectionMap.get("labelPort1"), false)
                                        + createStringComponent(connectionMap.get("device2"), connectionMap.get("portInstance2"), true)
                                        + createStringComponent(connectionMap.get("labelDevice2"), connectionMap.get("portInstance2"), true)
                                        + createStringComponent(connectionMap.get("device2"), connectionMap.get("labelPort2"), false)
                                        + createStringComponent(connectionMap.get("labelDevice2"), connectionMap.get("labelPort2"), false);
                            }
                        }

                        // Bare wildcards without a name are dropped; the translated pattern is
                        // split at '|' into separate parts.
                        if (comp != null && !"/*".equals(comp) && !"*".equals(comp)) {
                            //translation
                            comp = Translator.instance().getTranslation(comp);
                            //Created a hashset to append the ip's and labels(folder/port)
                            componentFilterParts.addAll(Arrays.asList(comp.split("\\|")));
                        }
                    }
                }
            }

            // just replace all devicswithout connections but contains port with
            // devicename/*

            Set<String> finalComponents = componentFilterParts.stream().map(source -> {
                if (devicesNotPartOfConnection.stream()
                        .noneMatch(sourceDevice -> source.contains(sourceDevice))) {
                    return source;
                }

                return source.split("\\*")[0] + "/*";
            }) // remove dublicates containing the '/*' when other elements in the list starts with the same prefix:
                    .filter(firstPart -> componentFilterParts.stream()
                    .noneMatch(secondPart -> firstPart.startsWith(secondPart) && !firstPart.equals(secondPart)))
                    .collect(Collectors.toSet());

            // When a connection is selected, each standalone device and its IP are added as
            // device-wide patterns.
            if (hasConnection) {
                devicesNotPartOfConnection.forEach(source -> finalComponents.add(source + "/*"));
            }

            // sort to always ensure the same order
            String compForFilter = finalComponents.stream().sorted().filter(t -> !t.isEmpty()).reduce((t, u) -> t + '|' + u)
                    .orElse("");
            // Sorting makes the joined strings stable, e.g. {"b", "a", ""} gives "a|b"; an empty
            // set gives "".
            String sourceForFilter = filterDevicesIp.stream().sorted()
                    .filter(t -> !t.isEmpty()).reduce((t, u) -> t + '|' + u)
                    .orElse("");
            eventList.setFilterHasConnection(hasConnection);
            eventList.setComponentFilter(sourceForFilter, compForFilter);
        } catch (NoSuchGuiContainerException ex) {
            Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private String createStringComponent(String device, String port, boolean portIsInstance) {
        String portSeparator = portIsInstance ? "*" + Translator.instance().getTranslation("PSM_PORT") + " " : "*";
        StringBuilder component = new StringBuilder();
        if (device != null) {
            component.append(device);
            if (port != null) {
                component.append(portSeparator).append(port);
            }
        }
        if (!component.toString().isEmpty()) {
            component.append("/*|");
        }
        return component.toString();
    }

    /**
     * Collects the non-empty labels and port instances of both connection ends; a device name is
     * included only when that end's SNMP port value is non-zero. Callers read absent keys as null.
     */
    private HashMap<String, String> createConnectionMap(int deviceGc) {
        ConnectionListInfo connectionListInfo = ProjectCache.instance().getRemoteProject().getConnectionListInfo(deviceGc);
        HashMap<String, String> connectionMap = new HashMap<>();

        String firstDeviceLabel = connectionListInfo.labelDevice1;
        String secondDeviceLabel = connectionListInfo.labelDevice2;
        if (firstDeviceLabel != null && !"".equals(firstDeviceLabel)) {
            connectionMap.put("labelDevice1", firstDeviceLabel);
        }
        if (secondDeviceLabel != null && !"".equals(secondDeviceLabel)) {
            connectionMap.put("labelDevice2", secondDeviceLabel);
        }

        String firstPortInstance = connectionListInfo.portInstance1;
        String secondPortInstance = connectionListInfo.portInstance2;
        if (!firstPortInstance.isEmpty()) {
            connectionMap.put("portInstance1", firstPortInstance);
        }
        if (!secondPortInstance.isEmpty()) {
            connectionMap.put("portInstance2", secondPortInstance);
        }

        String firstPortLabel = connectionListInfo.labelPort1;
        String secondPortLabel = connectionListInfo.labelPort2;
        if (firstPortLabel != null && !"".equals(firstPortLabel)) {
            connectionMap.put("labelPort1", firstPortLabel);
        }
        if (secondPortLabel != null && !"".equals(secondPortLabel)) {
            connectionMap.put("labelPort2", secondPortLabel);
        }

        if (connectionListInfo.snmpPort1 != 0) {
            connectionMap.put("device1", connectionListInfo.device1);
        }
        if (connectionListInfo.snmpPort2 != 0) {
            connectionMap.put("device2", connectionListInfo.device2);
        }
        return connectionMap;
    }

    /**
     * Adds every value whose key does not contain "port", i.e. the device names and device labels
     * of both ends.
     */
    private void addDevicesFromConnection(int deviceGc, Set<String> filterDevicesIp) {
        HashMap<String, String> connectionMap = createConnectionMap(deviceGc);
        connectionMap.forEach((key, value) -> {
            if (!key.toLowerCase().contains("port")) {
                filterDevicesIp.add(value);
            }
        });
    }

    /**
     * Returns the value of the first property whose type label contains the system location token
     * ending, or null when there is none.
     */
    private String findDeviceLocation(int deviceGc) throws NoSuchGuiContainerException {
        final String sysLocationSysName = "PSM_SYSTEM_LOCATION}";
        PropertyValue[] propertyHelpValueList = ProjectCache.instance().getInfo(deviceGc).propertyHelpValueList;
        for (PropertyValue propertyHelpItem : propertyHelpValueList) {
            if (propertyHelpItem.typeLabel.contains(sysLocationSysName)) {
                return propertyHelpItem.valueLabel;
            }
        }
        return null;
    }

    /**
     * Opens the preferences dialog
     */
    public void openPrefsDialog(String activeDialogName) {
        // not allowed in run mode
        if (!isEditMode()) {
            return;
        }

        // Works on a copy of the dialog context created with true; when the dialog returns true,
        // restartGui is called.
        if (DialogPrefsAll.openDialog(SwingUtilities.getWindowAncestor(this),
                new IhvDialogContext(dialogContext, true), activeDialogName)) {
            restartGui();
        }
    }

    /**
     * Open the Wizard
     */
    private void openWizardDialog() {
        // The backend object is not kept; its restartGui override routes to this panel's
        // restartGui.
        new WizardGUIBackEnd(
                WindowHelper.getWindowAncestor(this), new IhvDialogContext(dialogContext, true), ihvCommon) {
                    public void restartGui() {
                        IndHiVisionPanel.this.restartGui();
                    }
                };

    }

    /** Opens the reporting dialog */
    public void openReportingDialog(String activeDialogName) {
        // not allowed in run mode
        if (!isEditMode()) {
            return;
        }

        // Opens reporting with the shared context and false as last argument, only in edit mode.
        DialogReporting.openDialog(
                SwingUtilities.getWindowAncestor(this), dialogContext,
                activeDialogName, false);
    }

    public void restartGui() {
        // With this panel's security manager installed, an exit from the main thread group or an
        // ancestor first releases the panel; exits from other groups are refused.
        System.exit(0);
    }

    /**
     * Uses the language codes themselves as replacements.
     */
    private String getLocalizedUrl(String url, String[] langs) {
        return getLocalizedUrl(url, langs, null);
    }

    /**
     * Builds a language-to-replacement map; languages beyond the replacements array map to null,
     * meaning the code itself is used.
     */
    private String getLocalizedUrl(String url, String[] langs, String[] replacements) {
        Map<String, String> supLang = null;
        for (int i = 0; i < langs.length; i++) {
            if (supLang == null) {
                supLang = new HashMap<String, String>();
            }
            String replace = null;
            if (replacements != null) {
                if (i < replacements.length) {
                    replace = replacements[i];
                }
            }
            supLang.put(langs[i], replace);
        }
        return getLocalizedUrl(url, supLang);
    }

    /**
     * Replaces ${LANG} with the default locale's language when it is supported, else with "en"; a
     * non-null mapped replacement is used instead of the code. Example: locale fr with en and de
     * supported gives "...-en", locale de gives "...-de".
     */
    private String getLocalizedUrl(String url, Map<String, String> supportedLanguages) {
        String currentLanguage = Locale.getDefault().getLanguage();
        String langSuffix = null;
        if (supportedLanguages != null) {
            for (String elem : supportedLanguages.keySet()) {
                if (currentLanguage.equals(elem)) {
                    langSuffix = elem;
                    break;
                }
            }
        }
        if (langSuffix == null) {
            langSuffix = "en";
        }
        String replace = null;
        if (supportedLanguages != null) {
            replace = supportedLanguages.get(langSuffix);
        }
        return url.replace("${LANG}", replace != null ? replace : langSuffix);
    }

    private void openLocalizedFile(String baseFileName) {
        String localizedBaseName = "/doc" + '/'
                + Locale.getDefault().getLanguage() + '/'
                + baseFileName;
        File fullFileName = FileSystemHelper.findFile(localizedBaseName);
        if (fullFileName == null) {
            localizedBaseName = "/doc" + '/'
                    + "en" + '/'
                    + baseFileName;
            fullFileName = FileSystemHelper.findFile(localizedBaseName);
        }
        if (fullFileName == null) {
            String startBrowser = Translator.instance().getTranslation("ERROR");
            String message = Translator.instance().getTranslation("${CANNOT_OPEN_FILE}: " + baseFileName);
            IHVOptionPane.showMessageDialog(this,
                    message,
                    startBrowser,
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        String fileName = fullFileName.getAbsolutePath();

        openUrl("file://" + fileName);
    }

    /**
     * Asks the explorer for the help file matching the name and opens it; an IOException is only
     * logged.
     */
    public void openAdditionalHelpFile(String fileName) {
        File f = indHiVisionExplorer.getSelectedAdditionalHelpFile(fileName);
        try {
            PrintHelper.openAcrobat(f);
        } catch (IOException ex) {
            Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, "Could not open {0}", fileName);
        }
    }

    /**
     * Opens the URL with the helper browser command from preferences; a malformed URL or a launch
     * failure shows a translated error.
     */
    private void openUrl(String urlString) {
        try {
            BrowserUtilities.displayURL(
                    new URL(urlString),
                    new CommandLine(
                    UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_BROWSER)),
                    true);
        } catch (Exception e) {
            String startBrowser = Translator.instance().getTranslation("START_WEB_BROWSER");
            String message = Translator.instance().getTranslation("START_WEB_BROWSER_FAILED");
            IHVOptionPane.showMessageDialog(this,
                    message, startBrowser, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Takes the running state from the progress poller, sets the toggle to that state for now, and
     * runs the start or cancel on the project cache's executor. Cancelling logs the request as an
     * event and as an English audit entry, sets a wait cursor and interrupts the scan; the poller
     * later sets the toggle and resets the cursor once progress reaches 100.
     */
    private void toggleScanNetwork() {
        final boolean isScanning = isScanning();
        IndHiVisionGuiActions.instance().scanNetworkItem.putValue(Action.SELECTED_KEY, isScanning);
        ProjectCache.instance().execute(() -> {
            if (!isScanning) {
                scanNetwork();
            } else {
                String msg = "${EVENT_PINGSERVICE_SCAN_REQCANCEL}: " + getReadableGuiId();
                EventManager.instance().addEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(),
                        "EVENT_GUI", "", msg);
                EventManager.instance().addAuditTrailEvent(
                        Severity.ES_INFO,
                        Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(),
                        "EVENT_GUI", "", Translator.instance().getTranslation(msg, Locale.ENGLISH));

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ihvCommon.getRemoteModel().interruptCurrentScan();
            }

        });
    }

    /**
     * Starts a kernel scan when at least one scan range is active, reporting a kernel that does
     * not support it or a failure to start. Without active ranges it offers to open the discovery
     * preferences, which needs edit mode after the question.
     */
    private void scanNetwork() {
        Translator tl = Translator.instance();
        boolean hasActiveScanRange = false;
        for (ScanRange scanRange : UserPrefs.<ScanRange>getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE,
                ScanRange.class)) {
            if (scanRange.isActive()) {
                hasActiveScanRange = true;
                break;
            }
        }
        if (hasActiveScanRange) {
            EventManager.instance().addEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    getAuthorizedUserName(),
                    "EVENT_GUI", "",
                    "${EVENT_PINGSERVICE_SCAN_REQSTART}: " + getReadableGuiId());

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                if (!ihvCommon.getRemoteModel().startNetworkScan()) {
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("KERNEL_NETSCAN_UNSUPPORTED"),
                            tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);

                }
            } catch (Exception e) {
                e.printStackTrace();
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("ERROR_STARTING_NETSCAN"),
                        tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            int ret = IHVOptionPane.showConfirmDialog(this,
                    tl.getTranslation("NO_ACTIVE_SCANRANGES")
                    + "\n\n"
                    + tl.getTranslation("MESSAGE_SNMP_CONIG"),
                    tl.getTranslation("ATTENTION"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);

            // edit mode may have been lost while the dialog was open
            if (!isEditMode()) {
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                        tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (ret == JOptionPane.YES_OPTION) {
                openPrefsDialog("DISCOVER_DEVICES");
            }
        }
    }

    /**
     * Starts a progress bar thread, but only if no thread is running
     */
    private void startScanProgressBar() {
        synchronized (scanProgressMutex) {
            // The thread clears this field under the same mutex when it ends, so the next call
            // starts a fresh one.
            if (scanProgressThread == null) {
                scanProgressThread = new ScanProgressThread();
                scanProgressThread.start();
            }
        }
    }

    /**
     * True only while a poller thread exists and is still running.
     */
    private boolean isScanning() {
        synchronized (scanProgressMutex) {
            return scanProgressThread != null && scanProgressThread.isAlive();
        }
    }

    public void startIdentificationProgressBar() {
        // Uses the panel monitor, matching the lock the thread takes to clear the field.
        synchronized (this) {
            if (identificationProgressThread == null) {
                identificationProgressThread = new IdentificationProgressThread();
                identificationProgressThread.start();
            }
        }
    }

    /**
     * Starts a new HiDiscovery scan
     */
    private void hidiscoveryHello() {
        // Ignores the call while a hello is in flight; otherwise sets a wait cursor, disables the
        // action and sends the hello on a new thread. Send errors are swallowed, and afterwards
        // the action is re-enabled only if the panel is still in edit mode.
        if (isHiDiscoveryScanning) {
            return;
        }
        SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
        isHiDiscoveryScanning = true;
        IndHiVisionGuiActions.instance().hidiscoveryItem.setEnabled(false);
        Thread hidiscoveryThread = new Thread() {

            public void run() {
                try {
                    ihvCommon.getRemoteModel().hidiscoverySendHello();
                } catch (Exception ex) {
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        IndHiVisionGuiActions.instance().hidiscoveryItem.setEnabled(isEditMode());
                        setCursor(Cursor.getDefaultCursor());
                    }
                });
                isHiDiscoveryScanning = false;
            }
        };
        hidiscoveryThread.start();
    }

    /**
     * Narrows the license manager stub and returns its hardware key; null when narrowing yields
     * null, or the exception message when a call fails.
     */
    private String getHwKey() {
        String ret = null;
        try {
            LicenseManager lm = LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()));
            if (lm != null) {
                ret = lm.getHardwareKey();
            }
        } catch (Exception e) {
            ret = e.getMessage();
            e.printStackTrace();
        }
        return ret;
    }

    public void showAboutBox() {
        DialogAboutBox.openDialog(WindowHelper.getWindowAncestor(this), dialogContext);
    }

    private static String getTra(String token) {
        return Translator.instance().getTranslation(token);
    }

    /**
     * Fetches kernel, OS, polling, project and trap statistics and shows them as an HTML table.
     * Choosing the second option, Reload, queries everything again and rebuilds the dialog; any
     * other choice ends the loop.
     */
    private void showKernelInfoBox() {

        while (true) {
            KernelControl kernelControl = ihvCommon.getKernelControl();
            Model model = ihvCommon.getRemoteModel();
            boolean persistent = model.isPersistent();
            boolean dbError = model.hasDbError();
            KernelStatus ks = kernelControl.getKernelStatus();
            KernelInfo ki = kernelControl.getKernelInfo();
            KernelOsInfo kos = kernelControl.getOsInfo();
            PollingInfo pollInfo = model.getPollingInfo();
            ProjectInfo projectInfo = model.getProjectInfo();
            TrapInfo trapInfo = model.getTrapInfo();

            int queueSize = pollInfo.numDevicesInDiscoveryQueue;
            int poolSize = pollInfo.deviceDiscoveryQueueThreadPoolSize;

            int numPollingProperties = pollInfo.numPollingProperties;
            int numHistoryProducingProperties = pollInfo.numHistoryProducingProperties;
            long numPollingPropertiesPerDay = pollInfo.numPollingPropertiesPerDay;
            // The daily count is turned into a per-minute rate: 2,880,000 per day divided by 1440
            // gives 2000.
            long numPollingPropertiesPerMin = numPollingPropertiesPerDay / (24 * 60);
            int numPollingPropertiesLastMin = pollInfo.numPollingPropertiesLastMin;
            int numDroppedPollingPropertiesLastMin = pollInfo.numDroppedPollingPropertiesLastMin;
            long numHistoryEntriesConfigured = pollInfo.numHistoryEntriesConfigured;
            long numHistoryEntriesSystem = pollInfo.numHistoryEntriesSystem;
            long pollsNormal = pollInfo.completedPollTasksNormal;
            long pollsUrgent = pollInfo.completedPollTasksUrgent;
            long pollsReachability = pollInfo.completedPollTasksReachability;

            int tasksThreadPoolNormal = pollInfo.tasksThreadPoolNormal;
            int tasksThreadPoolUrgent = pollInfo.tasksThreadPoolUrgent;
            int tasksThreadPoolReachability = pollInfo.tasksThreadPoolReachability;

            int numPollingQueueActiveNormal = pollInfo.numPollingQueueActiveNormal;
            int numPollingQueueActiveUrgent = pollInfo.numPollingQueueActiveUrgent;
            int numPollingQueueActiveReachability = pollInfo.numPollingQueueActiveReachability;

            int numPollingQueueSleepingNormal = pollInfo.numPollingQueueSleepingNormal;
            int numPollingQueueSleepingUrgent = pollInfo.numPollingQueueSleepingUrgent;
            int numPollingQueueSleepingReachability = pollInfo.numPollingQueueSleepingReachability;

            int trapSourceSocketPort = trapInfo.trapSourceSocketPort;
            boolean isTrapSourceSocket = trapInfo.isTrapSourceSocket;
            boolean isTrapSourceTrapService = trapInfo.isTrapSourceService;

            int devicesTotal = projectInfo.devicesTotal;
            int devicesUnmanaged = projectInfo.devicesUnmanaged;
            int devicesOK = projectInfo.devicesOK;
            int devicesWarning = projectInfo.devicesWarning;
            int devicesError = projectInfo.devicesError;
            int devicesNoStatus = projectInfo.devicesNoStatus;

            int numMaps = projectInfo.numFolders;
            int numConnections = projectInfo.numConnections;
            int numImages = projectInfo.numImages;
            int numBGImages = projectInfo.numBGImages;
            int numHistoryValues = projectInfo.numHistoryValues;
            int devicesSupportPing = projectInfo.devicesSupportPing;
            int devicesSupportSnmpV1 = projectInfo.devicesSupportSnmpV1;
            int devicesSupportSnmpV3 = projectInfo.devicesSupportSnmpV3;
            int devicesSupportHiDiscovery = projectInfo.devicesSupportHiDiscovery;
            int devicesSupportEthernetIp = projectInfo.devicesSupportEthernetIp;

            int devicesReachablePing = projectInfo.devicesReachablePing;
            int devicesReachableSnmpV1 = projectInfo.devicesReachableSnmpV1;
            int devicesReachableSnmpV3 = projectInfo.devicesReachableSnmpV3;
            int devicesReachableHiDiscovery = projectInfo.devicesReachableHiDiscovery;
            int devicesReachableEthernetIp = projectInfo.devicesReachableEthernetIp;

            int numEventsAll = projectInfo.numEventsAll;
            int numEventsAcknowledged = projectInfo.numEventsAcknowledged;
            int numEventsPossible = projectInfo.numEventsPossible;

            String boldBegin = "<span style=\"font-weight:bold\">";
            String boldRedBegin = "<span style=\"font-weight:bold;color:red\">";
            String boldWarnTag = "<span style=\"font-weight:bold;color:#FF8C00\">";
            String boldEnd = "</span>";

            String portLabels = getTra("KERNEL_INFO_CORBA");
            String portNumbers = "" + ki.ihvPortCorba;
            // The demo network trap port is listed only when the demo ring action is not
            // blacklisted by the menu builder.
            if (!((MenuBuilder) IndHiVisionConstants.IHV_MENU_BUILDER.get()).actionIsInBlacklist(
                    IndHiVisionGuiActions.instance().demoRingItem)) {
                portLabels += (" / " + getTra("KERNEL_INFO_TRAPSERVER_DEMONETWORK"));
                portNumbers += (" / " + ki.ihvPortTrapDemoNet);
            }
            portLabels += (" / " + getTra("KERNEL_INFO_WEB_SERVER"));
            portNumbers += (" / " + ki.ihvPortHttpServer);
            portLabels += (" / " + getTra("KERNEL_INFO_PROXY_SERVER"));
            portNumbers += (" / " + ki.ihvPortSocksProxy);
            // OPC UA ports are listed only when non-zero.
            if (ki.ihvPortOpcUaHttp != 0) {
                portLabels += (" / " + getTra("KERNEL_INFO_OPCUA_SERVER_HTTP"));
                portNumbers += (" / " + ki.ihvPortOpcUaHttp);
            }
            if (ki.ihvPortOpcUaHttps != 0) {
                portLabels += (" / " + getTra("KERNEL_INFO_OPCUA_SERVER_HTTPS"));
                portNumbers += (" / " + ki.ihvPortOpcUaHttps);
            }
            portLabels += " / " + getTra("KERNEL_INFO_CORBA_UNSECURE");
            portNumbers += " / " + ki.ihvPortCorbaUnsecure;

            MajorMinorBugfixVersion kernelVersionNum
                    = SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(ki.ihvVersionNum);

            String trapSourceValue = "";

            // The trap service takes precedence over a socket; a socket source is shown in bold
            // orange on Windows, and no source is shown as a bold "no".
            if (isTrapSourceTrapService) {
                trapSourceValue = getTra("TRAP_SERVICE");
            } else if (isTrapSourceSocket) {
                if (OSHelper.isWindows()) {
                    trapSourceValue += boldWarnTag;
                }
                trapSourceValue += (getTra("PORT") + " " + trapSourceSocketPort);
                if (OSHelper.isWindows()) {
                    trapSourceValue += boldEnd;
                }
            } else {
                trapSourceValue = boldBegin + getTra("NO") + boldEnd;
            }

            String strPersistent
                    = persistent
                    ? getTra("YES")
                    : boldRedBegin + getTra("NO") + boldEnd;
            // Deadlocked threads are shown in bold red when non-zero.
            String strDeadlocks
                    = (ks.deadlockedThreads == 0 ? "0" : (boldRedBegin + ks.deadlockedThreads + boldEnd));

            String dbErrorStr = dbError ? (boldRedBegin + " (DB Error)" + boldEnd) : "";

            // The current time is passed as a __TIME__ token with milliseconds for the translator
            // to format.
            String currentTime = getTra("__TIME__(" + (new Date().getTime()) + ")");
            String kernelUptime = getTra(UptimeFormatter.formatUptime(ks.kernelUptime, true));

            String msg = "<html>" + boldBegin + getTra("CURRENT_KERNEL_STATUS") + boldEnd
                    + " (" + currentTime + ")<br><br>";

            msg += "<table>";

            // The patch level is appended unless empty or "unknown", e.g. ", patch 5".
            String sunOsPatchLevel =
                    (kos.sunOsPatchLevel.length() > 0 && !kos.sunOsPatchLevel.equalsIgnoreCase("unknown")) ?
                    (", " + kos.sunOsPatchLevel) : "";

            msg += "<tr><td>" + getTra("K_SYSTEM") + ":</td><td>" + getTra("OPERATING_SYSTEM") + ":</td><td>"
                    + kos.osName + " (" + kos.osVersion + ", " + kos.osArch + sunOsPatchLevel + ")"
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + kos.javaVmName + ":</td><td>"
                    + kos.javaVersion + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("RELEASE") + ":</td><td>"
                    + ki.ihvVersion + ki.ihvVersionSuffix
                    + " - " + IndHiVisionConstants.formatCompilationTimeMillis(ki.ihvVersionBuildDate)
                    + "</td></tr>";
            if (ki.ihvVersionPatchLevel.length() > 0) {
                msg += "<tr><td></td><td></td><td>"
                        + ki.ihvVersionPatchLevel
                        + "</td></tr>";
            }
            // The persistence row appears only for a problem: a non-persistent model or a database
            // error.
            if (!persistent || dbError) {
                msg += "<tr><td></td><td>" + getTra("MODEL_PERSISTENT") + ":</td><td>"
                        + strPersistent + dbErrorStr
                        + "</td></tr>";
            }

            msg += "<tr><td></td><td>" + getTra("TRAP_SOURCE") + ":</td><td>"
                    + trapSourceValue
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("CAPTURE_LIBRARY") + ":</td><td>"
                    + kos.captureLibName
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("KERNEL_UPTIME") + ":</td><td>"
                    + kernelUptime
                    + "</td></tr>";

            msg += "<tr><td>" + getTra("${USED_PORTS}") + ":</td><td>"
                    + portLabels + ":</td><td>"
                    + portNumbers
                    + "</td></tr>";
            // Memory is shown in megabytes using a divisor of 1,000,000: 524,288,000 bytes show as
            // 524.
            msg += "<tr><td>" + getTra("MEMORY") + ":</td><td>" + getTra("MEMORY_USAGE") + ":</td><td>"
                    + (ks.totalMemory / 1000000) + " " + getTra("ABBREV_MEGABYTES")
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("MAX_MEMORY_USAGE") + ":</td><td>"
                    + (ks.maxMemory / 1000000) + " " + getTra("ABBREV_MEGABYTES")
                    + "</td></tr>";
            msg += "<tr><td>" + getTra("THREADS") + ":</td><td>" + getTra("LIVE_THREADS") + ":</td><td>"
                    + ks.liveThreads
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DEADLOCKED_THREADS") + ":</td><td>"
                    + strDeadlocks
                    + "</td></tr>";
            msg += "<tr><td>" + getTra("DISCOVERY") + ":</td><td>" + getTra("NUM_DEVICES_IN_DISCOVERY_QUEUE") + ":</td><td>"
                    + queueSize
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DISCOVERY_QUEUE_THREADPOOL_SIZE") + ":</td><td>"
                    + poolSize
                    + "</td></tr>";
            msg += "<tr><td>" + getTra("PROJECT") + ":</td><td>" + getTra("NUMBER_MAPS_CONNECTIONS_IMAGES_HISTORY") + ":</td><td>"
                    + numMaps + " / " + numConnections + " / " + numImages + " / " + numHistoryValues
                    + "</td></tr>";
            msg += "<tr><td></td><td>UUID:</td><td>" + ihvCommon.getRemoteProject().getUUID()
                    + "</td></tr>";
            // Events are shown as unacknowledged / acknowledged / all / possible, e.g. 120 events
            // with 20 acknowledged give 100 / 20 / 120 / <possible>.
            msg += "<tr><td>" + getTra("EVENTS") + ":</td><td>" + getTra("EVENTS_DISPLAY") + ":</td><td>"
                    + (numEventsAll - numEventsAcknowledged) + " / "
                    + numEventsAcknowledged + " / "
                    + numEventsAll + " / "
                    + numEventsPossible
                    + "</td></tr>";
            msg += "<tr><td>" + getTra("DEVICES") + ":</td><td>" + getTra("TOTAL_DEVICES") + ":</td><td>" + devicesTotal
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DEVICES_UNMANAGED") + ":</td><td>" + devicesUnmanaged
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DEVICES_OK_WARNING_ERROR_NOSTATUS") + ":</td><td>"
                    + devicesOK + " / " + devicesWarning + " / " + devicesError + " / " + devicesNoStatus
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${DEVICES_SUPPORT}: ${DEVICES_PROTOCOLS}") + ":</td><td>"
                    + devicesSupportPing + " / " + devicesSupportSnmpV1 + " / " + devicesSupportSnmpV3 + " / " + devicesSupportHiDiscovery + " / " + devicesSupportEthernetIp
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${DEVICESE_REACHABLE}: ${DEVICES_PROTOCOLS}") + ":</td><td>"
                    + devicesReachablePing + " / " + devicesReachableSnmpV1 + " / " + devicesReachableSnmpV3 + " / "
                    + devicesReachableHiDiscovery + " / " + devicesReachableEthernetIp
                    + "</td></tr>";

            msg += "<tr><td>" + getTra("POLLING") + ":</td><td>" + getTra("POLLING_HISTORY_PROPERTIES") + ":</td><td>"
                    + numPollingProperties + " / "
                    + numHistoryProducingProperties
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${POLLING_OPERATIONS_PER_MIN} / ${POLLING_LAST_MIN} / ${POLLING_DROPPED}") + ":</td><td>"
                    + numPollingPropertiesPerMin + " / " + numPollingPropertiesLastMin + " / ";
            {
                // Dropped polls are shown in bold red when there are any.
                boolean dropped = numDroppedPollingPropertiesLastMin > 0;
                if (dropped) {
                    msg += boldRedBegin;
                }
                msg += numDroppedPollingPropertiesLastMin;
                if (dropped) {
                    msg += boldEnd;
                }
            }
            msg += "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("POLLING_HISTORY_ENTRIES") + ":</td><td>"
                    + numHistoryEntriesConfigured + " / "
                    + numHistoryEntriesSystem
                    + "</td></tr>";

            msg += "<tr><td></td><td>" + getTra("${POLLING_QUEUE_1}: ${POLLING_QUEUE_INFO}") + ":</td><td>"
                    + tasksThreadPoolNormal + " / " + numPollingQueueActiveNormal + " / " + numPollingQueueSleepingNormal + " / " + pollsNormal
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${POLLING_QUEUE_2}: ${POLLING_QUEUE_INFO}") + ":</td><td>"
                    + tasksThreadPoolUrgent + " / " + numPollingQueueActiveUrgent + " / " + numPollingQueueSleepingUrgent + " / " + pollsUrgent
                    + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${POLLING_QUEUE_3}: ${POLLING_QUEUE_INFO}") + ":</td><td>"
                    + tasksThreadPoolReachability + " / " + numPollingQueueActiveReachability + " / " + numPollingQueueSleepingReachability + " / " + pollsReachability
                    + "</td></tr>";

            msg += "</table>";
            msg += "</html>";
            Object[] options = new Object[]{
                getTra("OK"),
                getTra("RELOAD")
            };

            int sel = IHVOptionPane.showOptionDialog(
                    this, msg, getTra("KERNEL_INFO"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);
            // Only index 1, Reload, repeats the loop.
            if (sel != 1) {
                break;
            }
        }
    }

    /**
     * Returns a backup path chosen locally with an open or save chooser starting in the last
     * examined directory or the user's home, or through the kernel's file chooser; null when
     * cancelled.
     */
    private String handleBackupAndRestoreSelection(boolean openMode) {
        String dirName = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
        File dir;
        if (dirName != null) {
            dir = new File(dirName);
        } else {
            dir = new File(System.getProperty("user.home"));
        }
        String path = null;

        if (IndHiVisionCommon.isKernelLocal()) {
            JFileChooser fc = new JFileChooser(dir);
            fc.setFileFilter(getBackupFileFilter());
            fc.applyComponentOrientation(getComponentOrientation());
            int rc;
            if (openMode) {
                rc = fc.showOpenDialog(this);
            } else {
                rc = fc.showSaveDialog(this);
            }
            if (rc == JFileChooser.APPROVE_OPTION) {
                path = fc.getSelectedFile().getAbsolutePath();
            }
        } else {
            FileChooserRemote fc = new FileChooserRemote(ihvCommon.getKernelControl());
            fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            path = fc.openFileChooser(this, openMode ? FileChooser.OpenMode.Open : FileChooser.OpenMode.Save,
                    new String[]{""});
        }

        return path;
    }

    private void backupIhv() {
        // Requires edit mode; appends .zip if missing, stores the parent directory and runs the
        // kernel backup behind a wait dialog. Logging output is switched off for the call and
        // switched on again in finally. Result 0 is reported as success, 1 to 5 map to specific
        // error tokens, and other values show an empty error message.
        final String path = handleBackupAndRestoreSelection(false);

        Translator tl = Translator.instance();

        if (path != null && isEditMode()) {
            String finPath;
            if (!path.endsWith(".zip")) {
                finPath = path + ".zip";
            } else {
                finPath = path;
            }
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, new File(finPath).getParentFile().getAbsolutePath());

            Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.WARNING, "HiVision Logger goes down during backup.");
            LogHelper.setAllOutState(false);
            try {
                BackupOperationResult result = ProgressWaitDialog.callAndGet(new Callable<BackupOperationResult>() {
                    public BackupOperationResult call() throws Exception {
                        return IndHiVisionPanel.this.ihvCommon.getKernelControl().backupIhv(finPath);
                    }
                }, "BACKUP_OPERATION_IN_PROGRESS",
                        WindowHelper.getWindowAncestor(this),
                        Translator.instance(),
                        GuiExecutorPool.getExecutor(),
                        false);
                String msgToken;
                String titleToken = "BACKUP_OPERATION_ERROR";
                int dialogType = JOptionPane.ERROR_MESSAGE;
                switch (result.value()) {
                    case 0:
                        msgToken = "BACKUP_SUCESSFULLY_SAVED";
                        titleToken = "BACKUP_OPERATION_INFO";
                        dialogType = JOptionPane.INFORMATION_MESSAGE;
                        break;
                    case 1:
                        msgToken = "BACKUP_OP_NOT_ALLOWED";
                        break;
                    case 2:
                        msgToken = "BACKUP_IO_EXCEPTION_OCCURED";
                        break;
                    case 3:
                        msgToken = "BACKUP_OPERATION_FAILURE";
                        break;
                    case 4:
                        msgToken = "BACKUP_REASON_UNKNOWN";
                        break;
                    case 5:
                        msgToken = "PSM_NOT_READY";
                        break;
                    default:
                        msgToken = "";
                        dialogType = JOptionPane.ERROR_MESSAGE;
                        break;
                }
                IHVOptionPane.showMessageDialog(this, tl.getTranslation(msgToken), tl.getTranslation(titleToken), dialogType);
            } catch (InterruptedException | ExecutionException ex) {
                Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("BACKUP_REASON_UNKNOWN"),
                        tl.getTranslation("BACKUP_OPERATION_ERROR"), JOptionPane.ERROR_MESSAGE);
            } finally {
                LogHelper.setAllOutState(true);
                Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.INFO, "HiVision Logger wakes up after backup.");
            }
        } else if (path != null && !isEditMode()) {
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void restoreIhv() {
        // Requires edit mode before and after the confirmation. The kernel prepares a restore from
        // the chosen file; success is shown as a temporary dialog with 5 as its duration argument
        // announcing the kernel restart, other results as error dialogs.
        final String path = handleBackupAndRestoreSelection(true);

        Translator tl = Translator.instance();

        if (path != null && isEditMode()) {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, path);
            int rez = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("CONFIRM_APPLY_BAKUP"),
                    tl.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION);
            if (rez == JOptionPane.YES_OPTION && isEditMode()) {
                final String finPath = path;
                try {
                    RestorePrepOperationResult result = ProgressWaitDialog.callAndGet(new Callable<RestorePrepOperationResult>() {
                        public RestorePrepOperationResult call() throws Exception {
                            return IndHiVisionPanel.this.ihvCommon.getKernelControl().prepareRestoreIhv(finPath);
                        }
                    }, "RESTORE_PREPARATION_IN_PROGRESS",
                            WindowHelper.getWindowAncestor(this),
                            Translator.instance(),
                            GuiExecutorPool.getExecutor(),
                            false);
                    String msgToken;
                    String titleToken = "RESTORE_PREPARATION_ERROR";
                    int dialogType = JOptionPane.ERROR_MESSAGE;
                    switch (result.value()) {
                        case 0:
                            msgToken = "KERNEL_WILL_RESTART_SHORTLY";
                            titleToken = "RESTORE_PREPARATION_INFO";
                            dialogType = JOptionPane.INFORMATION_MESSAGE;
                            break;
                        case 1:
                            msgToken = "RESTORE_PREPARATION_OP_NOT_ALLOWED";
                            break;
                        case 2:
                            msgToken = "RESTORE_PREPARATION_IO_EXCEPTION_OCCURED";
                            break;
                        case 3:
                            msgToken = "RESTORE_NOT_SUPPORTED";
                            break;
                        case 4:
                            msgToken = "RESTORE_PREPARATION_REASON_UNKNOWN";
                            break;
                        case 5:
                            msgToken = "PSM_NOT_READY";
                            break;
                        default:
                            msgToken = "";
                            break;
                    }
                    if (dialogType == JOptionPane.INFORMATION_MESSAGE) {
                        IHVOptionPane.showTemporarMessageDialog(this, tl.getTranslation(msgToken),
                                tl.getTranslation(titleToken), dialogType, 5);
                    } else {
                        IHVOptionPane.showMessageDialog(this, tl.getTranslation(msgToken), tl.getTranslation(titleToken),
                                dialogType);
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("RESTORE_PREPARATION_REASON_UNKNOWN"),
                            tl.getTranslation("RESTORE_PREPARATION_ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (path != null && !isEditMode()) {
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("EDIT_MODE_LOST_ERROR"),
                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Queries the remote model once and caches the answer; a failed query returns false without
     * caching, so the next call tries again.
     */
    public boolean isStaticMode() {
        if (staticMode == null) {
            try {
                staticMode = ihvCommon.getRemoteModel().isStatic();
            } catch (Exception e) {
                return false;
            }
        } else {
            return staticMode;
        }
        return staticMode;
    }

    protected void setTitle(int rootNode) {
        // intentionally empty; subclasses may display a title
    }

    /**
     * Reads the last published state, which is already true while setEditModeInternal is still
     * authenticating.
     */
    public boolean isEditMode() {
        return editModeSupport.editModeInfo.editMode;
    }

    /**
     * Any new undoable edit recomputes action states, e.g. to enable undo.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        IndHiVisionGuiActions.instance().calcActionStates();
    }

    /**
     * Must be called before init, because createGui reads the flag; it also suppresses the
     * non-persistent warning.
     */
    public void setAppletMode() {
        isAppletMode = true;
        setNoDbWarning(true);
    }

    /**
     * init also calls this for users without edit permission; createGui and setupModel read the
     * flag.
     */
    public void setRunOnlyMode() {
        isRunOnlyMode = true;
    }

    /**
     * Installs this panel's security manager once. If installation throws SecurityException, as
     * the manager of another panel does while its own field is set, this panel's manager is added
     * as a child of the installed one, directly when it is this class or reflectively when the
     * same class was loaded by another class loader.
     */
    private void initSecurityManager() {
        try {
            if (theIndHiVisionSecurityManager == null) {
                theIndHiVisionSecurityManager = new IndHiVisionSecurityManager();
                System.setSecurityManager(theIndHiVisionSecurityManager);
            }
        } catch (SecurityException ex) {
            SecurityManager sm = System.getSecurityManager();
            try {
                IndHiVisionSecurityManager m = (IndHiVisionSecurityManager) sm;
                m.add(theIndHiVisionSecurityManager);
            } catch (ClassCastException ex2) {
                try {
                    Class<?> smClass = sm.getClass().getClassLoader().loadClass(IndHiVisionSecurityManager.class.getName());
                    Method add = smClass.getMethod("add", Object.class);
                    add.invoke(sm, theIndHiVisionSecurityManager);
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the field lifts this manager's refusal to be replaced; the installed manager itself
     * stays in place.
     */
    private void releaseSecurityManager() {
        theIndHiVisionSecurityManager = null;
    }

    /**
     * Returns the VLAN id selected in the explorer.
     */
    public int getSelectedVlanId() {
        return indHiVisionExplorer.getVlanId();
    }

    /**
     * Daemon poller that reads remote scan progress once per second, pushes it to the explorer and
     * the scan toggle on the event thread, and stops when progress reaches 100 or the thread is
     * interrupted, then clears its field under the mutex.
     */
    class ScanProgressThread extends Thread {

        ScanProgressThread() {
            setDaemon(true);
        }

        public void run() {
            while (true) {
                final double res = ihvCommon.getRemoteModel().getNetworkScanProgress();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        IndHiVisionPanel.this.indHiVisionExplorer.setScanProgress((int) res);
                        Object selected = IndHiVisionGuiActions.instance().scanNetworkItem.getValue(Action.SELECTED_KEY);
                        // The cursor is reset when the scanning state differs from the toggle,
                        // e.g. when progress reaches 100 after a cancel set the wait cursor.
                        Boolean scanning = res < 100.0;
                        IndHiVisionGuiActions.instance().scanNetworkItem.putValue(Action.SELECTED_KEY, scanning);
                        if (!scanning.equals(selected)) {
                            IndHiVisionPanel.this.setCursor(Cursor.getDefaultCursor());
                        }
                    }
                });

                if (res >= 100.0) {
                    break;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            synchronized (scanProgressMutex) {
                scanProgressThread = null;
            }
        }
    }

    /**
     * Daemon poller for device identification that publishes progress and maximum once per second;
     * a maximum of 0 ends the loop after those values were published once, and the field is
     * cleared under the panel monitor.
     */
    class IdentificationProgressThread extends Thread {

        IdentificationProgressThread() {
            setDaemon(true);
        }

        public void run() {
            while (true) {
                final int res = ihvCommon.getRemoteModel().getDeviceIdentificationProgress();
                final int max = ihvCommon.getRemoteModel().getDeviceIdentificationMaximum();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        IndHiVisionPanel.this.indHiVisionExplorer.setIdentificationProgress(res);
                        IndHiVisionPanel.this.indHiVisionExplorer.setIdentificationMaximumSize(max);
                    }
                });

                if (max == 0) {
                    break;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            synchronized (IndHiVisionPanel.this) {
                identificationProgressThread = null;
            }
        }
    }

    /**
     * Allows every permission except VM exit and, while the panel's manager field is set,
     * replacing the security manager. An exit from the main thread group or an ancestor releases
     * the panel and is allowed; an exit from the in-process SNMP browser's threads destroys that
     * browser and is refused; any other exit is first passed to live child managers and then
     * refused.
     */
    public class IndHiVisionSecurityManager extends SecurityManager {

        /**
         * Thread group of the thread that created the manager, compared against the exiting
         * thread's group.
         */
        private final ThreadGroup mainThreadGroup;
        /**
         * Weakly held managers of panels that could not install their own; entries whose referent
         * is gone are skipped.
         */
        private List<WeakReference<Object>> childManagers;

        public IndHiVisionSecurityManager() {
            mainThreadGroup = Thread.currentThread().getThreadGroup();
            childManagers = new Vector<WeakReference<Object>>();
        }

        public void checkPermission(Permission perm) throws AccessControlException {
            if (perm instanceof RuntimePermission) {
                RuntimePermission rtPerm = (RuntimePermission) perm;
                if (rtPerm.getName().startsWith("exitVM")) {

                    if (Thread.currentThread().getThreadGroup().parentOf(mainThreadGroup)) {
                        try {
                            IndHiVisionPanel.this.release(ReleaseContext.NORMAL);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return;
                    }

                    if (snmpBrowserAppStarter != null
                            && snmpBrowserAppStarter.isParentOfCurrentThread()) {
                        snmpBrowserAppStarter.destroyApplication();
                        snmpBrowserAppStarter = null;
                        snmpBrowserAppl = null;
                        throw new AccessControlException("Access refused for permission " + rtPerm.getName());
                    }

                    // Iterates over a snapshot, so add calls during the loop do not disturb it.
                    Iterator<WeakReference<Object>> it = new Vector<WeakReference<Object>>(childManagers).iterator();
                    while (it.hasNext()) {
                        Object o = it.next().get();
                        if (o == null) {
                            it.remove();
                            continue;
                        }
                        // Child managers get the check so they can release their own panel; the
                        // exit is refused below whatever they do.
                        try {
                            IndHiVisionSecurityManager m = (IndHiVisionSecurityManager) o;
                            m.checkPermission(perm);
                        } catch (ClassCastException ex) {
                            try {
                                // A manager from a different class loader cannot be cast, so
                                // checkPermission is called reflectively.
                                Class<?> smClass = o.getClass().getClassLoader().loadClass(SecurityManager.class.getName());
                                Method checkPermission = smClass.getMethod("checkPermission", Permission.class);
                                checkPermission.invoke(o, perm);
                            } catch (InvocationTargetException ex2) {
                                ex2.getCause().printStackTrace();
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    throw new AccessControlException("Access refused for permission " + rtPerm.getName());
                } else if (rtPerm.getName().equals("setSecurityManager")
                        && theIndHiVisionSecurityManager != null) {
                    throw new SecurityException("A security manager is already set by class IndHiVisionPanel");
                }
            }
        }

        public void add(Object childManager) {
            try {
                childManagers.add(new WeakReference<Object>(childManager));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs startup tasks on each parent change: decides whether the setup wizard is due (not
     * disabled, new-project flag set, edit mode) and clears the flag, shows the license splash for
     * licenses other than permanent or unlicensed unless disabled, and opens the wizard right away
     * only when no splash is shown. As window listener of the splash it may warn about an expiring
     * demo license and opens a due wizard when the splash closes.
     */
    private class HierarchyListenerImpl extends WindowAdapter
            implements HierarchyListener {

        private boolean disableLicenseSplash;
        private boolean disableSetupWizard;
        private boolean runSetupWizard;
        private LicenseManagerStatusData lmStatus;

        public HierarchyListenerImpl(boolean disableLicenseSplash, boolean disableSetupWizard) {
            this.disableLicenseSplash = disableLicenseSplash;
            this.disableSetupWizard = disableSetupWizard;
        }

        public void hierarchyChanged(HierarchyEvent e) {
            // Only parent changes count; other hierarchy changes such as showing are ignored.
            if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
                runSetupWizard = !disableSetupWizard
                        && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_NEW_PROJECT)
                        && isEditMode();
                if (runSetupWizard) {
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_NEW_PROJECT, false);
                    UserPrefs.instance().fireUpdateComplete();
                }

                // The status is kept for windowClosed, which checks the demo days left.
                lmStatus = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()).getStatusData();
                if (lmStatus.licensingType != LicensingType.LT_Permanent
                        && lmStatus.licensingType != LicensingType.LT_Unlicensed
                        && !disableLicenseSplash) {
                    LicenseSplashNotifier licenseSplashNotifier
                            = new LicenseSplashNotifier(WindowHelper.getWindowAncestor(IndHiVisionPanel.this), lmStatus);
                    licenseSplashNotifier.addWindowListener(this);
                    licenseSplashNotifier.defaultShow();
                } else if (runSetupWizard) {
                    openWizardDialog();
                }

                licensedModeChanged();
                setTitle(ihvCommon.getRemoteProject().getRootNode());
            }
        }

        public void windowClosed(WindowEvent e) {
            // Warns only for one specific OEM instance and demo licenses with 7 or fewer days
            // left, e.g. 5 days give "${LICENSE_WARNING_DAYS_LEFT} 5".
            if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance()
                    == IndHiVisionConstants.OemInstance.ConneXiumNetMgr
                    && lmStatus.demoDaysLeft <= 7
                    && lmStatus.licensingType == LicensingType.LT_Demo) {
                showUnlicensedConfirmDialog(
                        "${LICENSE_WARNING_DAYS_LEFT} " + lmStatus.demoDaysLeft);
            }
            if (runSetupWizard) {
                openWizardDialog();
            }
        }

        /**
         * Queued on the event thread; answering yes saves the project through save.
         */
        private void showUnlicensedConfirmDialog(final String message) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Translator tl = Translator.instance();
                    int opt = IHVOptionPane.showConfirmDialog(IndHiVisionPanel.this,
                            tl.getTranslation(message),
                            tl.getTranslation("WARNING"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (opt == JOptionPane.YES_OPTION) {
                        save();
                    }
                }
            });
        }
    }
}
