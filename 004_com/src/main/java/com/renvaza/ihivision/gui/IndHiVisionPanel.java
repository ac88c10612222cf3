/*
 * Builds and runs the main panel of a network management client: a toolbar on top, then a vertical
 * splitter with an event summary and explorer above an event list. Menu and toolbar actions arrive
 * in actionPerformed, which passes them to the explorer first and then opens dialogs, calls the
 * remote project, model or kernel, or starts helper programs. The constructor installs the
 * security manager; init() then builds menus, components, listeners and the model in a fixed
 * order, and release() tears everything down once. Edit mode lives in the inner EditMode support
 * and is pushed to listeners, and project-changing actions check isEditMode() again after each
 * user dialog. Two daemon threads poll the remote model for scan and identification progress, and
 * a custom SecurityManager handles System.exit requests by thread group.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.apps.snmpbrowser.SnmpBrowserHiVision;
import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.TableColumnVisibility;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.common.userauthorization.policy.AuthPolicy;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserPassword;
import com.renvaza.common.utils.BrowserUtilities;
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
import com.renvaza.ihivision.gui.dialog.DialogFind;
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
import com.renvaza.ihivision.userauthorization.rights.UserPermission;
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
 * This class acts as the main application panel
 */
public class IndHiVisionPanel extends JPanel implements Releasable, ReleaserDelegator, SelectionChangeListener, ActionListener, PropertyChangeListener, UndoableEditListener {

    /** the file suffix of IHV project files */
    private static final String IND_HIVISION_PROJECT_FILE_SUFFIX = IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();
    /**
     * Height in pixels kept for the event list when the splitter is first laid out: with the outer
     * panel's preferred height of 700 the divider starts at 700 - 220 = 480.
     */
    private static final int EVENTLIST_MIN_HEIGHT = 220;
    /**
     * One cached filter shared by getIHVFileFilter and getBackupFileFilter; each replaces it with
     * its own kind when the cached one does not pass its check.
     */
    private CustomFileFilter fileFilter;
    /** use in-process tools where possible */
    private static final boolean IN_PROC_TOOLS = false;
    /**
     * Proportional divider position used by showDefaultView when events are shown: the explorer
     * gets about two thirds of the splitter height and the event list the rest.
     */
    private static final double DEFAULT_HORIZONTAL_SLIDER_POS = 0.67;
    /**
     * Index of the explorer tab that showDefaultView selects.
     */
    private static final int TAB_INDEX_MAP = 0;

    /** The context for launching dialogs */
    private final IhvDialogContext dialogContext;

    /** The ReleaseSupport */
    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
    /** The authorized user session */
    private final AuthorizedSession authorizedSession;
    /**
     * Lazily built "user/host" label; getReadableGuiId computes it on first use and returns the
     * cached string afterwards.
     */
    private String readableGuiId;
    /**
     * Vertical splitter with the explorer area on top and the event list below; a divider location
     * of 1.0 pushes the event list out of view.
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
     * The edit mode support, registered with the release support.
     */
    private final EditMode editModeSupport = new EditMode(releaseSupport);
    /**
     * Running scan poller, or null; every read and write of this field is done under
     * scanProgressMutex, and the poller sets it back to null itself when it ends.
     */
    private ScanProgressThread scanProgressThread;
    /**
     * Lock for scanProgressThread only, kept apart from the panel's own monitor, which release()
     * and init() hold.
     */
    private final Object scanProgressMutex = new Object();
    /**
     * Running identification poller, or null; set and cleared while holding the panel's monitor.
     */
    private IdentificationProgressThread identificationProgressThread;
    /** Cache for isStatic property */
    private Boolean staticMode;
    /**
     * Holder of the remote project, model and kernel references; null when the panel was built
     * with the constructor that takes no remote references.
     */
    private final IndHiVisionCommon ihvCommon;
    /**
     * Starter and handle of the in-process SNMP browser; both are cleared on release, on a failed
     * start and when the security manager stops an exit coming from the browser's threads.
     */
    private LWAppStarter snmpBrowserAppStarter;
    private LWApplication snmpBrowserAppl;

    /**
     * Show the default view
     */
    private void showDefaultView() {

        // The stored default view is read as a Long database id; a missing value or -1 means no
        // default view is configured.
        Object defaultViewId = UserPrefs.instance().getProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE);

        // Root container id, used whenever the stored view cannot be resolved.
        int rootNodeGuiId = ProjectCache.instance().getRootNode();
        if (defaultViewId == null || ((Long) defaultViewId).longValue() == -1) {

            // no default view configured: select the root node
            indHiVisionExplorer.setCurrentNode(rootNodeGuiId);
        } else {
            // Translates the stored database id into the GUI container id the explorer works with;
            // -1 comes back for an unknown id.
            int nodeGuiId = ProjectCache.instance().getRemoteProject().getGuiContainerId(((Long) defaultViewId).longValue());

            // A node that is known but deleted counts as missing too, so the root is selected
            // instead of a dead view.
            if (nodeGuiId != -1 && !ProjectCache.instance().getRemoteProject().isNodeDeleted(nodeGuiId)) {
                indHiVisionExplorer.setCurrentNode(nodeGuiId);
            } else {
                indHiVisionExplorer.setCurrentNode(rootNodeGuiId);
            }
        }

        // Tab, divider, orientation and zoom are queued on the Swing event thread, so they run
        // after the current event has finished and the node change above is in place.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                indHiVisionExplorer.setSelectedTab(TAB_INDEX_MAP);

                // The show-events preference decides where the divider goes.
                final boolean showEvents = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWEVENTS);
                if (bottomSplitter != null) {
                    // With events shown the divider goes to 0.67 of the splitter height; otherwise
                    // to 1.0, which hides the event list.
                    if (showEvents) {
                        bottomSplitter.setDividerLocation(DEFAULT_HORIZONTAL_SLIDER_POS);
                    } else {
                        bottomSplitter.setDividerLocation(1.0);
                    }
                    // Re-applies the look-and-feel delegate of the splitter after the divider was
                    // moved.
                    bottomSplitter.updateUI();
                }

                // The default view follows the orientation of the default locale, so right-to-left
                // locales get a mirrored layout.
                indHiVisionExplorer.setDefaultViewComponentOrientation(
                        ComponentOrientation.getOrientation(Locale.getDefault()));

                // Applies the zoom stored for the default view after the orientation is set.
                indHiVisionExplorer.setZoomForDefaultView();
            }
        });
    }

    /**
     * The EditMode class encapsulates the edit mode aspect of this panel
     */
    class EditMode extends EditModeInfoSupport {

        /**
         * Registers itself with the given releaser, so the panel's releaseSupport releases it
         * together with the other releasables.
         */
        EditMode(Releaser releaser) {
            releaser.addReleasable(this);
        }

        /**
         * Current edit mode state; setEditMode, toggleEditMode and setEditModeInternal replace
         * this object with a new one rather than changing it, then push it out with fireCBData.
         */
        EditModeInfo editModeInfo = new EditModeInfo();

        /**
         * Gives the base support the state it reports as current.
         */
        @Override
        public EditModeInfo getCurrentCBData() {
            return editModeInfo;
        }

        /**
         * Pushes the current editModeInfo to the registered listeners, which include the activity
         * monitor, the explorer and the action updater added in setupGui.
         */
        void fireCBData() {
            fireCBData(editModeInfo);
        }
    }
    /**
     * Starts the SNMP browser as a separate process with a remote window; it is built with the
     * panel's releaseSupport and the shared ORB provider.
     */
    private final RemoteWindowStarter snmpBrowserStarter = new RemoteWindowStarter(IhvOrbProvider.instance(),
            releaseSupport, Translator.instance());
    /**
     * Handle of an in-process ring demo; release() calls its static disposeSingleton when the
     * handle is not null.
     */
    private LWApplication demoRingAppl;
    /**
     * Starts the ring demo as a separate process, in the same way as snmpBrowserStarter.
     */
    private final RemoteWindowStarter demoRingStarter = new RemoteWindowStarter(IhvOrbProvider.instance(),
            releaseSupport, Translator.instance());
    /**
     * Manager installed by initSecurityManager; release sets it to null, after which
     * IndHiVisionSecurityManager no longer refuses a setSecurityManager request.
     */
    private SecurityManager theIndHiVisionSecurityManager;
    /**
     * Set once by release(); makes later release calls return at once and makes init() refuse to
     * run.
     */
    private boolean isReleased = false;
    /**
     * applet mode flag, set via setAppletMode().
     */
    private boolean isAppletMode;
    /**
     * run only mode flag, set via setRunOnlyMode().
     */
    private boolean isRunOnlyMode;
    /** to indicate a running HiDiscovery scan */
    private boolean isHiDiscoveryScanning = false;
    /** true to suppress the warning that the model is not persistent */
    private boolean nodbwarning = false;
    /**
     * Adapter used to relay events from ths eventManager class to this
     * instance.
     */
    private EventListAdapter eventListListener;
    /** The central ActionListener/Util to store/close edit mode */
    private UserActivityMonitor actCheck;

    // license part of the window title
    private String titleLicensePart = "";

    static {
        // Switches translation off in the tree book component once, when this class is loaded and
        // before any panel is built; the field is static and shared.
        JTreeBook.translate = false;
    }

    /**
     * Creates a new instance of IndHiVisionPanel
     *
     * @param ihvCommon the container of corba references
     */
    public IndHiVisionPanel(IndHiVisionCommon ihvCommon) {
        // The full constructor needs a complete holder: the session, dialog context and remote
        // references are all taken from it.
        this.ihvCommon = ihvCommon;

        this.authorizedSession = ihvCommon.getAuthorizedSession();

        // Bundles releasing, edit mode and the remote references for dialogs opened from this
        // panel; its edit mode source is editModeSupport, so dialogs see the same state as the
        // panel.
        dialogContext = new IhvDialogContext(
                releaseSupport,
                editModeSupport,
                authorizedSession,
                ihvCommon.getKernelControl(),
                ihvCommon.getRemoteProject(),
                ihvCommon.getRemoteModel());

        // Installed inside the constructor, so the manager records the thread group of the thread
        // that builds the panel.
        initSecurityManager();

        setLayout(new BorderLayout());
        // Sets the global sort behaviour of sortable tables before any table of this panel is
        // created.
        JSortableTable.setSortBehaviour(false, false, false);

        // Starts a background memory dump thread with a name that marks it as belonging to the
        // GUI.
        MemoryHelper.startMemoryDumpThread("MemoryDump-GUI");

        // Registers the panel as license-change listener with the shared project cache.
        ProjectCache.instance().registerLicenseChangedListener(this);

        setName("IND_HIVISION_PANEL");
    }

    /**
     * Creates a new instance of IndHiVisionPanel without remote references
     */
    public IndHiVisionPanel(boolean attention) {
        // Without remote references the session, dialog context and holder stay null and no layout
        // is set; methods that reach them cannot be used on such an instance.
        this.ihvCommon = null;
        this.authorizedSession = null;
        this.dialogContext = null;

        // The security manager is installed here as well, so exit handling works for this variant
        // too.
        initSecurityManager();

        setName("IND_HIVISION_PANEL");
    }

    /**
     * @return the AuthorizedSession
     */
    public AuthorizedSession getAuthorizedSession() {
        return authorizedSession;
    }

    /**
     * Set to true to suppress the warning that the model is not persistent
     * @param nodbwarning
     */
    public void setNoDbWarning(boolean nodbwarning) {
        this.nodbwarning = nodbwarning;
    }

    @Override
    public synchronized void release(ReleaseContext context) {
        // Later calls return at once; the method is synchronized, so a second caller, such as the
        // security manager's exit path, waits and then sees the flag.
        if (isReleased) {
            return;
        }
        isReleased = true;

        // Clears the session id held by the authentication interceptor before anything else is
        // torn down.
        AuthenticationInterceptor.setSessionId(null);

        // GUI settings are saved only when the release context does not report that saving is
        // impossible.
        boolean storeState = !context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible);

        // Each teardown step has its own try block, so one failing step does not stop the ones
        // after it.
        try {
            releaseSecurityManager();
        } catch (Throwable e) {
            // ignore
        }

        // close the demo ring
        try {
            // mainClass is only known as a Class, so its static disposeSingleton is found and
            // invoked by reflection with a null receiver.
            if (demoRingAppl != null) {
                // invoke static method disposeSingleton()
                demoRingAppl.mainClass.getMethod("disposeSingleton").invoke(null);
            }
        } catch (Throwable e) {
            // ignore
        }
        // The handle is cleared even when disposal failed.
        demoRingAppl = null;

        // close the SNMP browser dialog
        try {
            // The browser singleton is disposed first, then its starter destroyed; both steps are
            // attempted independently.
            try {
                if (snmpBrowserAppl != null) {
                    // invoke static method disposeSingleton()
                    snmpBrowserAppl.mainClass.getMethod("disposeSingleton").invoke(null);
                }
            } catch (Throwable e) {
                // ignore
            }

            if (snmpBrowserAppStarter != null) {
                snmpBrowserAppStarter.destroyApplication();
            }
        } catch (Throwable e) {
            // ignore
        }
        // Both references are cleared whatever happened above.
        snmpBrowserAppStarter = null;
        snmpBrowserAppl = null;

        // reset the preferences dialog
        try {
            // Resets the shared state of the preferences dialog.
            DialogPrefsAll.reset();
        } catch (Throwable e) {
            //silently ignore problem
        }
        // Prevent new events from coming in
        try {
            // Stops preference and holder notifications before the components they would update
            // are released.
            UserPrefs.instance().removePropertyChangeListener(this);
        } catch (Throwable e) {
            //silently ignore problem
        }

        // Stops property notifications from the remote reference holder.
        try {
            ihvCommon.removePropertyChangeListener(this);
        } catch (Throwable e) {
            //silently ignore problem
        }

        // Save the gui settings unless saving is not possible
        try {
            // saveGuiSettings reads the splitters and the explorer, so it has to run before
            // releaseSupport releases the explorer further down.
            if (storeState) {
                // the following may need access to the remote project to get the current edit mode
                saveGuiSettings();
            }
        } catch (Throwable e) {
            //silently ignore problem, we want the rest to happen
        }

        try {
            // Stops receiving menu and toolbar actions.
            IndHiVisionGuiActions.instance().removeActionListener(this);
        } catch (Throwable e) {
            //silently ignore problem
        }

        try {
            // Detaches the panel from the explorer's selection and property events before the
            // explorer is released.
            indHiVisionExplorer.removeSelectionChangeListener(this);
        } catch (Throwable e) {
            //silently ignore problem
        }

        try {
            indHiVisionExplorer.removePropertyChangeListener(this);
        } catch (Throwable e) {
            //silently ignore problem
        }

        // Unregister the listener from the EventManager
        try {
            // Unregisters the relay created by registerEventListener, so incoming events no longer
            // open boxes or start pollers.
            EventManager.instance().removeEventListListener(eventListListener);
        } catch (Throwable e) {
            //silently ignore problem
        }
        // Dropped so a later registerEventListener call starts from a fresh adapter.
        eventListListener = null;

        // remove all hierarchy listeners
        HierarchyListener[] listeners = getHierarchyListeners();
        // Removing the hierarchy listeners keeps HierarchyListenerImpl from running license and
        // wizard checks if the panel is reparented after release.
        for (HierarchyListener listener : listeners) {
            removeHierarchyListener(listener);
        }

        // release all registered releasables
        releaseSupport.release(context);

        // The explorer reference is cleared only after releaseSupport has released it; the
        // Reporting and Scheduler back ends are released after that.
        indHiVisionExplorer = null;

        // release Reporting GUI
        ReportingClientBackend.instance().release(context);

        // release Scheduler GUI
        SchedulerClientBackend.instance().release(context);
    }

    /**
     * @param releaser Notify the instance that it has been connected to a parent releaser.
     */
    @Override
    public void notifyAddedToParent(Releaser releaser) {
        releaseSupport.setParentReleaser(releaser);
    }

    /**
     * @param releaser Notify the instance that it has been disconnected from a parent releaser.
     */
    @Override
    public void notifyRemovedFromParent(Releaser releaser) {
        releaseSupport.setParentReleaser(null);
    }

    /**
     * @return the guiId
     */
    private String getGuiId() {
        // The GUI id is the session id of the authorized session; session checks on the remote
        // project use it together with the readable id.
        return authorizedSession.getSessionId();
    }

    private String getAuthorizedUserName() {
        return authorizedSession.getAuthorizedUser().getUserName();
    }

    /**
     * @return the readable GUI id (user + host name)
     */
    public String getReadableGuiId() {
        // Built on first use and cached for the life of the panel.
        if (readableGuiId == null) {
            // Placeholder kept if the local host name cannot be resolved; for user "admin" the
            // result is then "admin/${UNKNOWN}".
            String host = "${UNKNOWN}";
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            // Format is user name, slash, host name, for example "admin/station7".
            readableGuiId = getAuthorizedUserName() + "/" + host;
        }
        return readableGuiId;
    }

    /**
     * Save the current Gui settings to the preferences
     */
    @SuppressWarnings({"ValueOfIncrementOrDecrementUsed"})
    public void saveGuiSettings() {
        // Any exception aborts the remaining steps silently, so a failure early on leaves the
        // later preferences unsaved.
        try {
            UserPrefs prefs = UserPrefs.instance();
            // The bottom divider and its maximum are read to tell whether the event list is
            // currently visible.
            int splitter1 = bottomSplitter.getDividerLocation();
            int maxSplitter1Loc = bottomSplitter.getMaximumDividerLocation();

            int splitter3 = indHiVisionExplorer.getDividerLocation();
            double zoom = indHiVisionExplorer.getZoomFactor();
            int tabIndex = indHiVisionExplorer.getSelectedTabIndex();
            int currentNodeId = indHiVisionExplorer.getCurrentNode();

            // Stores whether the panel is in edit mode, so setupModel can request the same mode on
            // the next start.
            prefs.setProperty(UserPrefs.PROPERTY_EDIT_MODE, isEditMode());

            // A divider at its maximum means the event list is hidden; that position is not
            // stored, so the last visible one survives. The stored value adds 4 pixels, so 476 is
            // saved as 480.
            if (splitter1 < maxSplitter1Loc) {
                prefs.setProperty(UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER, new Integer(splitter1 + 4));
            }

            prefs.setProperty(UserPrefs.PROPERTY_EXPLORER_SPLITTER, new Integer(splitter3));

            // A negative id means no current node; then no tree selection, zoom or tab is stored.
            if (currentNodeId >= 0) {
                // The tree selection is stored by database id, not by the GUI id used during this
                // session.
                long currentNodeDBId = ihvCommon.getRemoteProject().getGuiContainerDBId(currentNodeId);
                prefs.setProperty(UserPrefs.PROPERTY_LAST_TREESELECTION, new Long(currentNodeDBId));
                // Remember Zoom factor for view:
                ProjectCache.instance().getRemoteProject().setDefaultZoom(currentNodeId, zoom);
                // Zoom and selected tab are stored on the remote project for the current node.
                ProjectCache.instance().getRemoteProject().setDefaultTab(currentNodeId, tabIndex);
            }

            // Failures of the session keep-alive are swallowed, so the window size below is still
            // saved.
            try {
                // keep the gui session alive
                ihvCommon.getRemoteProject().checkSession(false, getGuiId(), getReadableGuiId());
            } catch (Exception e) {
                // silently ignore remote problems, there is nothing we can do about them
            }

            try {
                // The top-level ancestor is cast to Frame; in a host that is not a Frame the
                // ClassCastException skips only the window size and state.
                Frame frame = (Frame) this.getTopLevelAncestor();
                Dimension size = frame.getSize();
                frame.getLocation();

                prefs.setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, new Integer(size.width));
                prefs.setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, new Integer(size.height));
                // The extended state records whether the frame is maximized.
                prefs.setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, new Integer(frame.getExtendedState()));
            } catch (ClassCastException ex) {
                System.out.println("Cannot save window state: not a Frame");
            }

            // Tells preference listeners that the batch of changes above is complete.
            prefs.fireUpdateComplete();
        } catch (Exception e) {
            // silently ignore, we can't do anything here about it.
        }
    }

    /**
     * Register the event Listener
     */
    public void registerEventListener() {
        // Create an adapter used to relay notifications from this
        // eventManager class to the panel.
        eventListListener = new EventListAdapter() {

            // Runs for each batch of new events delivered by the event manager.
            @Override
            public void eventsInserted(Event[] eventArray) {
                // Marker prefixes; the text after a marker starts one character later, hence the
                // +1 in the substrings below. For "${EVENT_OPEN_MSGBOX} Disk full" the box shows
                // "Disk full".
                String openMsgBoxString = "${EVENT_OPEN_MSGBOX}";
                String playSoundString = "${EVENT_PLAY_SOUND}";
                String pingStartProgressString = "${EVENT_PINGSERVICE_START}";
                String deviceReloadString = "${EVENT_DEVICE_RELOAD_START}";

                // Each event is tested against every rule below, so one event can trigger more
                // than one reaction.
                for (int i = 0; i < eventArray.length; i++) {

                    // Events with category value 8 are checked for the message box and sound
                    // markers.
                    if (eventArray[i].category.value() == 8) {
                        if (eventArray[i].message.startsWith(openMsgBoxString)) {
                            String eventText = eventArray[i].message.substring(openMsgBoxString.length() + 1);
                            showMsgBox(eventArray[i].severity.value(), "ALARM", eventText);
                        } else if (eventArray[i].message.startsWith(playSoundString)) {
                            String soundString = eventArray[i].message.substring(playSoundString.length() + 1);
                            // The sound name is the text between the first pair of double quotes:
                            // 'x "alarm.wav" y' splits into ["x ", "alarm.wav", " y"] and element
                            // 1 is played. A message with no double quote has no element 1 and the
                            // access throws.
                            String[] playSounds = soundString.split("\"");
                            String playSound = playSounds[1].trim();
                            SoundKit.instance().playSound(playSound);
                        }
                    }

                    // Category 7 events from user "db" with a severity value other than 2 open an
                    // error box with a fixed translated text, not the event's own message.
                    if (eventArray[i].category.value() == 7
                            && eventArray[i].severity.value() != 2
                            && eventArray[i].userName.equals("db")) {
                        // show database errors as alert box
                        showMsgBox(eventArray[i].severity.value(), "ERROR", Translator.instance().getTranslation("DB_ERROR_POPUP_TEXT"));
                    }

                    // A category 7 event with the ping-service start marker starts the scan
                    // poller; startScanProgressBar does nothing while one is running.
                    if (eventArray[i].category.value() == 7
                            && eventArray[i].message.startsWith(pingStartProgressString)) {
                        startScanProgressBar();
                    }

                    // A category 7 event with the device reload marker starts the identification
                    // poller in the same way.
                    if (eventArray[i].category.value() == 7
                            && eventArray[i].message.startsWith(deviceReloadString)) {
                        startIdentificationProgressBar();
                    }

                    // Category 10 events rebuild the license part of the title and refresh the
                    // title for the root node.
                    if (eventArray[i].category.value() == 10) {
                        calculateLicenseString();
                        setTitle(ihvCommon.getRemoteProject().getRootNode());

                        // This message opens a warning that closes itself; the configured delay is
                        // divided by 1000 before it is passed, so 30000 gives 30.
                        if (eventArray[i].message.equals("EVENT_SWITCH_TO_FREEMODE_FORCES_RESTART")) {
                            IHVOptionPane.showTemporarMessageDialog(IndHiVisionPanel.this,
                                    Translator.instance().getTranslation("QUIT_REQUEST_SWITCH_TO_FREEMODE"),
                                    Translator.instance().getTranslation("ATTENTION"),
                                    JOptionPane.WARNING_MESSAGE,
                                    IndHiVisionConstants.DELAY_BEFORE_RESTARTING_KERNEL_WHEN_FALLING_IN_FREE_VERSION.getInt() / 1000);
                        }
                    }
                }
            }
        };

        // Register the listener with the eventManager
        EventManager.instance().addEventListListener(eventListListener);
    }

    /**
     * Passes a license change to the explorer and menu bar, then rebuilds the license title part
     * and the title; called from propertyChange on FREE_MODE and from HierarchyListenerImpl.
     */
    private void licensedModeChanged() {
        indHiVisionExplorer.licensedModeChanged();
        menuBar.licensedModeChanged();

        calculateLicenseString();
        setTitle(ihvCommon.getRemoteProject().getRootNode());
    }

    private void calculateLicenseString() {
        // The license manager is resolved through the naming service on each call; no status is
        // cached here.
        LicenseManagerStatusData status = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().resolve(
                CosNamingHelper.getORB()).getStatusData();

        String licString = "";
        LicensingType licenseType = status.licensingType;
        int keyNodes = status.keyNodes;
        int leasedNodes = status.leasedNodes;
        int days = status.demoDaysLeft;

        // The force-unlicensed preference is unboxed directly, so it must hold a Boolean when this
        // runs.
        boolean unlicensed = ((Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE)).booleanValue();

        // A permanent key whose key nodes equal its leased nodes, with demo days left and the
        // force-unlicensed preference on, is titled as unlicensed. For example 50 key nodes, 50
        // leased, 12 days and the preference true give LT_Unlicensed.
        if (licenseType == LicensingType.LT_Permanent
                && keyNodes == leasedNodes
                && days > 0
                && unlicensed) {
            // show unlicensed-title if permanent key but evaluation period
            licenseType = LicensingType.LT_Unlicensed;
        }

        // Demo titles carry the remaining day count, for example "${TITLE_LICENSE_DEMO} 12".
        if (licenseType == LicensingType.LT_Demo) {
            licString = "${TITLE_LICENSE_DEMO} " + status.demoDaysLeft;
        } else if (licenseType == LicensingType.LT_Evaluation) {
            licString = "${TITLE_LICENSE_EVAL}";
        } else if (licenseType == LicensingType.LT_Employee) {
            licString = "${TITLE_LICENSE_EMPLOYEE}";
        } else if (licenseType == LicensingType.LT_Unlicensed
                && IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
            // The unlicensed title part applies to one configured OEM instance only; for other
            // instances, and for permanent licenses, the part stays empty.
            licString = "${TITLE_LICENSE_UNLICENSED}";
        }

        // Stored through the synchronized setter; setTitle reads it when the title is built.
        setTitleLicensePart(licString);
    }

    /**
     * Gets the license part of the title.
     *
     * @return the titleLicensePart
     */
    public synchronized String getTitleLicensePart() {
        // Synchronized on the panel, like the setter, so a value set from the event thread is seen
        // by other threads.
        return titleLicensePart;
    }

    /**
     * Sets/changes the license part of the title.
     *
     * @param titleLicensePart the titleLicensePart to set
     */
    public synchronized void setTitleLicensePart(String titleLicensePart) {
        // Written from calculateLicenseString, which runs both from event callbacks and from the
        // hierarchy listener.
        this.titleLicensePart = titleLicensePart;
    }

    private void showMsgBox(int severity, String title, String messageString) {
        // A new starter per message box; the box runs as a separate lightweight application whose
        // class is named by a constant.
        final LWAppStarter msgBoxStarter = new LWAppStarter();

        try {
            // severity, title, message, icon path
            final String[] args = {"" + severity,
                Translator.instance().getTranslation(title),
                Translator.instance().getTranslation(messageString),
                IndHiVisionConstants.IHV_PRG_ICON.getString()};

            // Arguments for the default main method: severity as text, translated title,
            // translated message and program icon path.
            LWAppMethod appMethod = LWAppStarter.getDefaultMainMethod(args);

            // create the MsgBox
            msgBoxStarter.createApplication(IndHiVisionConstants.IHV_EVENT_MESSAGE_BOX_STARTER.getString(), null, appMethod,
                    new LWAppStarter.StarterListener() {
                        @Override
                        public void startFailed(final LWAppStarter.StarterEvent se) {
                            // Failure handling is queued on the event thread, because it may open
                            // Swing dialogs.
                            EventQueue.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        msgBoxStarter.destroyApplication();

                                        // If the starter class is not found the box runs in this
                                        // process through EventMessageBox.main; any other failure
                                        // is rethrown into the catch below and shown as a
                                        // stack-trace dialog.
                                        if (se.throwable instanceof ClassNotFoundException) {
                                            System.out.println(se.throwable);
                                            EventMessageBox.main(args);
                                        } else {
                                            throw se.throwable;
                                        }
                                    } catch (Throwable e) {
                                        // The look and feel is set again before the error dialog
                                        // is shown.
                                        LookAndFeelHelper.setLookAndFeel();
                                        IHVOptionPane.showMessageDialog(
                                                IndHiVisionPanel.this,
                                                ExceptionUtilities.getStackTraceBranchString(e),
                                                Translator.instance().getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while creating the application are shown at once as a stack-trace
            // dialog.
            IHVOptionPane.showMessageDialog(
                    this,
                    ExceptionUtilities.getStackTraceBranchString(e),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public IndHiVisionMenuBar getMenuBar() {
        return menuBar;
    }

    public void init() throws InterruptedException {
        // A released panel cannot be initialised again; callers get an InterruptedException
        // instead.
        if (isReleased) {
            throw new InterruptedException("This instance is no longer alive");
        }

        // The whole setup runs under the panel monitor, which release() also takes, so release
        // cannot run in the middle of init.
        synchronized (this) {
            // Users without the edit-mode permission get run-only mode before the GUI is built,
            // because createGui and setupModel read isRunOnlyMode.
            if (!authorizedSession.getAuthorizedUser().hasPermission(UserPermission.EditMode)) {
                setRunOnlyMode();
            }

            // show model not persistent warning if this is the case:
            Translator trans = Translator.instance();
            // The persistence flag is asked once and reused for the warning, the splash and the
            // wizard decisions.
            boolean modelPersistent = ihvCommon.getRemoteModel().isPersistent();
            // The warning is skipped when it was suppressed through setNoDbWarning or
            // setAppletMode.
            if (!modelPersistent && !nodbwarning) {
                IHVOptionPane.showMessageDialog(
                        this,
                        trans.getTranslation("MODEL_NOT_PERSISTENT"),
                        trans.getTranslation("WARNING"),
                        JOptionPane.WARNING_MESSAGE);
            }

            // Setting either system property to "true", or a model that is not persistent,
            // disables the license splash; the setup wizard follows the same rule below.
            boolean disableLicenseSplash =
                    "true".equals(System.getProperty("ihv.gui.disableLicenseSplashScreen"))
                    || !modelPersistent;

            boolean disableSetupWizard =
                    "true".equals(System.getProperty("ihv.gui.disableSetupWizard"))
                    || !modelPersistent;

            // The listener reacts when the panel gets a parent, that is once the panel is placed
            // in a window after init.
            HierarchyListenerImpl impl = new HierarchyListenerImpl(disableLicenseSplash, disableSetupWizard);
            this.addHierarchyListener(impl);

            // Preference changes, such as the show-events flag, reach propertyChange from here on.
            UserPrefs.instance().addPropertyChangeListener(this);

            // Order matters: the activity monitor listens before setupModel first fires edit mode,
            // createMenuBar precedes createGui which uses menuBar, setupGui needs the explorer
            // from createGui, and setupModel sets the edit mode and the root node last.
            setupUserActivityMonitor();
            // create menu bar
            createMenuBar();
            // create components in main application GUI
            createGui();
            // provide data model for components in main application GUI
            setupGui();
            // setup model
            setupModel();

            // un-/mask menu Item for local user password dialog
            IndHiVisionGuiActions.instance().localUserPasswordItem.setEnabled(
                    authorizedSession.getAuthorizationService().isUserMgmtActive()
                    && authorizedSession.getAuthorizedUser().getAuthPolicy() == AuthPolicy.LOCAL);

            // Menu listening starts only after the menus and model exist.
            menuBar.startListeningFileMenu();

            // Setup the eventlist
            eventList.eventManagerReady();

            // Logs how the fingerprint was accepted when it was accepted without a check; the
            // permanent case is tested first and only one of the two entries is written.
            if (ihvCommon.isFingerprintAcceptedPermanentlyWithoutCheck()) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, getAuthorizedUserName(), "EVENT_GUI", "", "${EVENT_FINGERPRINT_ACCEPTED_PERMANENTLY_WITHOUT_CHECK}: " + getReadableGuiId());
            } else if (ihvCommon.isFingerprintAcceptedWithoutCheck()) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, getAuthorizedUserName(), "EVENT_GUI", "", "${EVENT_FINGERPRINT_ACCEPTED_WITHOUT_CHECK}: " + getReadableGuiId());
            }
            // Logs the start of this GUI with its readable id.
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, getAuthorizedUserName(), "EVENT_GUI", "", "${EVENT_GUI_START}: " + getReadableGuiId());

            // The event relay is registered only now, after the GUI exists, because its callbacks
            // start pollers and set the title.
            registerEventListener();
            // The explorer divider is restored a second time here, after the model and root node
            // are in place.
            restoreDivider();

            // The help window helper is registered so it is released with the panel.
            releaseSupport.addReleasable(HelpSystemRemoteWindowHelper.createInstance(
                    IhvHelpProvider.instance(),
                    IhvOrbProvider.instance(),
                    Translator.instance()));

            // The holder is registered through addLastReleasable, to be released after the other
            // releasables that may still use its references.
            releaseSupport.addLastReleasable(ihvCommon);

            // Ends setup with a check of the current thread's interrupt state.
            Threadtools.checkInterrupted();
        }
    }

    /**
     * Set Graph-Table-Column visibility to zero hidden columns.
     */
    public void clearHiddenColumns() {
        // Stores an empty visibility table, which leaves no column hidden.
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE,
                new ArrayList<TableColumnVisibility>(), TableColumnVisibility.class);
    }

    /**
     * Restores the selected tab according to the saved layout from the model
     */
    public void restoreSelectedTab() {
        // restore selected tab
        int tabIndex = ihvCommon.getRemoteProject().getDefaultTab(indHiVisionExplorer.getCurrentNode(),
                indHiVisionExplorer.getTabPresets());
        // A negative tab index from the project means no saved tab; the current tab then stays
        // selected.
        if (tabIndex >= 0) {
            indHiVisionExplorer.setSelectedTab(tabIndex);
        }
    }

    /**
     * Create the File menu
     */
    private void createMenuBar() {
        // Create main menu bar
        menuBar = new IndHiVisionMenuBar(releaseSupport, ihvCommon.getRemoteModel().isPersistent());
        // The menu bar is localized and mirrored for the default locale before the builder uses
        // it.
        Translator.instance().localizeComponent(menuBar);
        menuBar.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
        // Stopping the kernel on exit and the demo ring are offered only when the kernel runs on
        // this machine.
        menuBar.exitStopKernelItem.setVisible(IndHiVisionCommon.isKernelLocal());
        menuBar.demoRingItem.setVisible(IndHiVisionCommon.isKernelLocal());

        // Fills the menu bar from the shared GUI actions.
        menuBuilder = new ActionMenuBuilder(IndHiVisionGuiActions.instance(), menuBar);
    }

    /**
     * This method initializes gui safely with data from the model
     */
    private void setupModel() {
        // A missing edit-mode preference counts as true.
        Object prop = UserPrefs.instance().getProperty(UserPrefs.PROPERTY_EDIT_MODE);
        boolean editMode = true;
        if (prop != null) {
            editMode = ((Boolean) prop).booleanValue();
        }

        // Switch to the stored edit mode.
        String errorMsg = requestEditMode(editMode && !isRunOnlyMode);
        // requestEditMode returns null only when edit mode was asked for and granted; run mode
        // yields "" and so false. With the preference true, run-only off and the session check
        // passing, the panel starts in edit mode.
        setEditMode(errorMsg == null);
        // The root node id is fetched only after the edit mode has been settled.
        int rootNodeId = ihvCommon.getRemoteProject().getRootNode();
        indHiVisionExplorer.setRemoteHiVisionModel(ihvCommon.getRemoteModel());
        indHiVisionExplorer.setRootNode(rootNodeId);

        // Links the tree model to the domains model so project status changes reach both views;
        // the casts expect the explorer's views to use these model classes.
        TreeViewTreeModel treeViewTreeModel = (TreeViewTreeModel) indHiVisionExplorer.getTreeView().getModel();
        treeViewTreeModel.addProjectStatusChangeListener((SubdomainViewTreeModel) indHiVisionExplorer.getDomainsView().getModel());

        // initialize model
        TreeViewTreeNode rootTreeNode = (TreeViewTreeNode) treeViewTreeModel.getRoot();
        // Root children are sorted once with the shared comparator, then the tree is told its
        // structure changed so it redraws.
        rootTreeNode.sortChildren(GuiSortInfoSortableComparatorFactory.getComparator());
        treeViewTreeModel.nodeStructureChanged(rootTreeNode);
    }

    /**
     * This method makes all components gui ready
     */
    private void createGui() {
        // Builds the component tree before orientation, translation, zoom and mode-specific menus
        // are applied to it.
        this.initComponents();

        this.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
        // The separator under the toolbar is shown only on Windows.
        this.toolBarSeparator.setVisible(OSHelper.isWindows());
        // translate the gui
        Translator.instance().localizeComponent(this);

        // A remote failure in this block skips all the steps after it, including the applet and
        // run-only menu changes.
        try {
            // The zoom stored on the project for the root node is applied to the explorer.
            double zoom = ProjectCache.instance().getRemoteProject().getDefaultZoom(ihvCommon.getRemoteProject().getRootNode());
            indHiVisionExplorer.setZoomFactor(zoom);

            // Applet mode, set earlier through setAppletMode, trims menus, toolbar and map edit
            // menu.
            if (isAppletMode) {
                menuBar.makeAppletMenu();
                toolBar.makeAppletMenu();
                MapEditBaseMenu.makeAppletMenu();
                indHiVisionExplorer.setAppletMode(isAppletMode);
            }

            // Run-only mode strips editing from menus and toolbar and forces run mode.
            if (isRunOnlyMode) {
                menuBar.makeRunOnlyMenu();
                toolBar.makeRunOnlyMenu();
                setEditMode(false);
            }
        } catch (Exception e) {
            // silently ignore remote problems, there is nothing we can do about them
        }
    }

    /**
     * Setup the user activity monitoring
     */
    private void setupUserActivityMonitor() {
        // The monitor is released with the panel and is told of each edit-mode change.
        actCheck = UserActivityMonitor.createInstance(this);
        releaseSupport.addReleasable(actCheck);
        editModeSupport.addCBDataListener(actCheck);
    }

    /**
     * Setup dynamic model data to gui
     */
    private void setupGui() {
        // Turns each edit mode change into action enablement, adding the model's database error
        // state and whether a discovery hello is running.
        editModeSupport.addCBDataListener(new EditModeInfoListener() {

            @Override
            public void processCBData(EditModeInfo info) {
                IndHiVisionGuiActions.EditModeInfoGuiActions actionInfo = new IndHiVisionGuiActions.EditModeInfoGuiActions(info.editMode,
                        info.editModeChanged, info.runModeAnnouncement, ihvCommon.getRemoteModel().hasDbError(), isHiDiscoveryScanning);
                IndHiVisionGuiActions.instance().processCBData(actionInfo);
            }
        });

        // The panel takes over action handling: it is added as listener and the explorer is
        // removed, because actionPerformed passes events to the explorer itself.
        IndHiVisionGuiActions.instance().addActionListener(this);
        IndHiVisionGuiActions.instance().removeActionListener(indHiVisionExplorer); // we handle them on our own
        indHiVisionExplorer.addPropertyChangeListener(this);
        indHiVisionExplorer.addSelectionChangeListener(this);
        // The shared actions are set up on the outer panel.
        IndHiVisionGuiActions.instance().setActions(outerPanel);

        // -- set text position
        int textPos = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION);

        // Toolbar text position value 2 makes the toolbar adjust its buttons.
        if (textPos == 2) {
            toolBar.adjustButtons();
        }

        // Restores dividers and starts both progress pollers.
        restoreGui();

        // isSave is false at startup, so the hidden divider position cannot overwrite the stored
        // one.
        checkEventDisplay(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWEVENTS), false);
        // translate the gui
        Translator.instance().localizeComponent(this);
    }

    /**
     * Method to restore the divider setting
     */
    public void restoreDivider() {
        // A negative stored position means none was saved; the explorer keeps its own divider.
        int dividerIt1 = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EXPLORER_SPLITTER);
        if (dividerIt1 >= 0) {
            indHiVisionExplorer.setDividerLocation(dividerIt1);
        }
    }

    /**
     * This method makes dynamic gui ready
     */
    protected void restoreGui() {
        restoreDivider();
        // Both pollers start here without a check; each stops by itself once the remote model
        // reports nothing in progress (scan at 100, identification maximum 0).
        startScanProgressBar();
        startIdentificationProgressBar();
    }

    /**
     * Request an edit mode switch
     */
    private String requestEditMode(boolean editMode) {
        // Result: null when edit mode was asked for and granted, "" when run mode was asked for,
        // otherwise the failure text. Run mode needs no remote call.
        String errorMsg = (editMode) ? null : "";
        try {
            if (editMode) {
                // Asking for edit mode goes through the session check; on success the remote undo
                // store is emptied.
                ihvCommon.getRemoteProject().checkSession(editMode, getGuiId(), getReadableGuiId());
                ihvCommon.getRemoteProject().deleteUndoMapContents();
            }
        } catch (InvalidSessionException err) {
            // The session is unknown to the remote project; the message names this GUI's id.
            errorMsg = "invalid session: " + getGuiId();
        } catch (OperationFailedException err) {
            errorMsg = err.reason;
        }
        // The local undo history is discarded on success and on failure alike.
        IndHiVisionGuiActions.instance().getUndoManager().discardAllEdits();
        return errorMsg;
    }

    /**
     * Switch to edit mode
     */
    private void setEditMode(boolean editmode) {
        // Replaces the state with a new EditModeInfo for the given mode and pushes it to the
        // listeners.
        editModeSupport.editModeInfo = new EditModeInfo(editmode, true, false);
        editModeSupport.fireCBData();
        // Keeps the edit-mode menu check mark in step with the state.
        IndHiVisionGuiActions.instance().editModeItem.putValue(Action.SELECTED_KEY, editmode);
        // Calling selectionChanged with the panel as source makes it recalculate action states for
        // the current selection.
        selectionChanged(this, indHiVisionExplorer.getSelection());
        // Refreshes the title for the root node.
        setTitle(ihvCommon.getRemoteProject().getRootNode());
    }

    /**
     * Sets the Run Mode announcement.
     *
     * @param announce the new value for the run Mode Announcement.
     */
    public void setRunMode(boolean announce) {
        // Switches to run mode; announce true logs a user switch, false logs an edit-mode timeout.
        // run() calls it with true when the session check fails.
        setEditModeInternal(false, announce);
    }

    /**
     * Toggle edit mode
     */
    private void toggleEditMode() {
        // When leaving edit mode, a state for the old mode with different flags is fired first,
        // before the remote switch is requested.
        boolean originalEditMode = editModeSupport.editModeInfo.editMode;
        if (originalEditMode) {
            editModeSupport.editModeInfo = new EditModeInfo(originalEditMode, false, true);
            editModeSupport.fireCBData();
        }
        // The toggle always announces the change as a user action.
        setEditModeInternal(!originalEditMode, true);
    }

    private void setEditModeInternal(boolean editMode, boolean announce) {
        // The previous mode is kept to tell a failed entry into edit mode apart from a normal
        // switch.
        boolean originalEditMode = editModeSupport.editModeInfo.editMode;
        // The mode is recomputed from the request result: asking for run mode gives "" and so
        // false, asking for edit mode gives true only if the session check passed.
        String errorMessage = requestEditMode(editMode);
        editModeSupport.editModeInfo = new EditModeInfo(errorMessage == null, true, false);

        // Only a failed request from run mode to edit mode shows the translated error; the panel
        // then stays in run mode and nothing is logged.
        if (!originalEditMode && !editModeSupport.editModeInfo.editMode) {
            Translator T = Translator.instance();
            IHVOptionPane.showMessageDialog(
                    this,
                    T.getTranslation(errorMessage),
                    T.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            setEditMode(editModeSupport.editModeInfo.editMode);
            return;
        }

        setEditMode(editModeSupport.editModeInfo.editMode);
        String authUser = getAuthorizedUserName();
        // Entering edit mode writes a user event and an audit trail entry.
        if (editModeSupport.editModeInfo.editMode) {
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, authUser,
                    "EVENT_GUI", "", "${EVENT_SWITCH_TO_EDITMODE}: " + getReadableGuiId());
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, authUser,
                    "", "", "Kernel is switched to Edit Mode ");
        } else {
            // announce tells a user switch to run mode apart from a timed-out edit mode in the
            // event log.
            if (announce) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, authUser,
                        "EVENT_GUI", "", "${EVENT_SWITCH_TO_RUNMODE}: " + getReadableGuiId());
            } else {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, authUser,
                        "EVENT_GUI", "", "${EDIT_MODE_TIMED_OUT}: " + getReadableGuiId());
            }
        }
    }

    /**
     * Callback for indhivision explorer & toolbar to notify about selection
     * changes of the objects in the indhivision explorer
     */
    @Override
    public void selectionChanged(Object source, Vector<Integer> selection) {
        // From the explorer, the first selected id sets the title, so the selection must hold at
        // least one id; any other source only recalculates action states.
        if (source.equals(indHiVisionExplorer)) {
            final int selectedGuiId = selection.get(0).intValue();
            setTitle(selectedGuiId);
        } else {
            IndHiVisionGuiActions.instance().calcActionStates();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings({"unchecked", "PMD", "all"})
    private void initComponents() {
        // Builds the layout: toolbar north, and in the centre a splitter with event summary and
        // explorer on top and the event list below.
        outerPanel = new JPanel();
        toolBar = new IndHiVisionToolBar();
        bottomSplitter = new JSplitPane();
        explorerPanel = new JPanel();
        // The event summary gets the session from getAuthorizedSession.
        eventSummary = new EventSummary(getAuthorizedSession());
        // The explorer is released with the panel and follows edit mode changes.
        indHiVisionExplorer = new IndHiVisionExplorer(dialogContext);
        releaseSupport.addReleasable(indHiVisionExplorer);
        editModeSupport.addCBDataListener(indHiVisionExplorer);
        toolBarSeparator = new JSeparator();
        eventPanel = new JPanel();
        // The event list shares the dialog context and is released with the panel.
        eventList = new EventList(dialogContext);
        releaseSupport.addReleasable(eventList);
        // Actions from the event list arrive in actionPerformed, which treats their event id as
        // the node to show and highlight.
        eventList.setActionListener(this);
        outerPanel.setLayout(new BorderLayout());
        // Preferred size of the outer panel; its height of 700 sets the first divider position
        // below.
        outerPanel.setPreferredSize(new Dimension(1000, 700));
        outerPanel.add(toolBar, BorderLayout.NORTH);
        bottomSplitter.setBorder(null);
        bottomSplitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Resize weight 1.0 gives extra height to the explorer; the event list keeps its size when
        // the window grows.
        bottomSplitter.setResizeWeight(1.0);
        bottomSplitter.setContinuousLayout(true);
        bottomSplitter.setPreferredSize(new Dimension(1100, 700));
        explorerPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        // Row 1 holds the event summary stretched across, row 2 the explorer taking all spare
        // width and height.
        gridBagConstraints = new GridBagConstraints();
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
        // The separator keeps the default relative grid position.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        explorerPanel.add(toolBarSeparator, gridBagConstraints);
        // In a vertical split the left component is the top one and the right component the bottom
        // one.
        bottomSplitter.setLeftComponent(explorerPanel);
        eventPanel.setLayout(new BorderLayout());
        eventPanel.add(eventList, BorderLayout.CENTER);
        bottomSplitter.setRightComponent(eventPanel);
        outerPanel.add(bottomSplitter, BorderLayout.CENTER);
        add(outerPanel, BorderLayout.CENTER);
        // First divider position: 700 - 220 = 480 pixels from the top.
        bottomSplitter.setDividerLocation(outerPanel.getPreferredSize().height - EVENTLIST_MIN_HEIGHT);

        ((ExtendedUndoManager) IndHiVisionGuiActions.instance().getUndoManager()).addUndoableEditListener(this);

        // validate the panel once the setup is done
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Validation is queued so it runs once the remaining setup in init has finished on
                // this thread.
                IndHiVisionPanel.this.validate();
            }
        });
    }

    private void openProtocolStatistics() {
        // Opens the protocol statistics dialog for the remote model.
        DialogProtocolStatistics.openDialog(WindowHelper.getWindowAncestor(this), dialogContext, ihvCommon.getRemoteModel());
    }

    /**
     * show Find Dialog
     */
    private void openSearchDialog() {
        Vector<Integer> selection = indHiVisionExplorer.getSelection();
        // -1 when nothing is selected; otherwise the first selected id seeds the find dialog.
        int guiId = -1;
        if (selection.size() > 0) {
            guiId = ((Integer) selection.elementAt(0)).intValue();
        }
        DialogFind.openDialog(WindowHelper.getWindowAncestor(this), this, guiId, dialogContext);
    }

    private void checkEventDisplay(final boolean isShowEvents, final boolean isSave) {
        // Runs later on the event thread, when the panel usually has a real size; a height of 0
        // falls back to the preferred height.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                eventList.setVisible(isShowEvents);
                eventSummary.setVisible(isShowEvents);
                // The splitter is disabled while events are hidden.
                bottomSplitter.setEnabled(isShowEvents);
                if (isShowEvents) {
                    // A stored position is used as is; without one the event list gets 150 pixels,
                    // so a panel height of 800 gives a divider at 650.
                    int dividerPos = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER);
                    if (dividerPos >= 0) {
                        bottomSplitter.setDividerLocation(dividerPos);
                    } else {
                        int effectiveHeight = IndHiVisionPanel.this.getHeight();
                        if (effectiveHeight == 0) {
                            effectiveHeight = IndHiVisionPanel.this.getPreferredSize().height;
                        }
                        bottomSplitter.setDividerLocation(effectiveHeight - 150);
                    }
                } else {
                    // isSave records the current position before hiding, so showing the events
                    // again restores it.
                    if (isSave) {
                        int dividerLocation = bottomSplitter.getDividerLocation();
                        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER, new Integer(dividerLocation));
                    }
                    bottomSplitter.setDividerLocation(1.0);
                }
            }
        });
    }

    private void checkToolButtons() {
        // Back, forward and up follow the explorer's navigation history.
        IndHiVisionGuiActions guiactions = IndHiVisionGuiActions.instance();
        guiactions.backItem.setEnabled(indHiVisionExplorer.canGoBack());
        guiactions.forwardItem.setEnabled(indHiVisionExplorer.canGoForward());
        guiactions.upItem.setEnabled(indHiVisionExplorer.canGoUp());
    }

    public void run() throws Exception {
        // Checks the remote session with a timeout of 10000 ms; an OperationFailedException drops
        // the GUI to run mode with announcement, other errors are rethrown.
        try {
            new ThreadActivityChecker() {

                @Override
                public void handleError(Exception exception) throws Exception {
                    // Only this exception type is handled; any other is passed on to the caller.
                    if (OperationFailedException.class.isInstance(exception)) {
                        setRunMode(true);
                    } else {
                        throw exception;
                    }
                }

                @Override
                public void runActivity() throws Exception {
                    // The check reports the current edit mode together with both GUI ids.
                    ihvCommon.getRemoteProject().checkSession(isEditMode(), getGuiId(), getReadableGuiId());
                }

                @Override
                public long getTimeout() {
                    return 10000;
                }
            }.checkActivity();
        } catch (TimeoutException exception) {
            // A timeout is turned into a CORBA COMM_FAILURE for the caller.
            throw new COMM_FAILURE("CORBA call to remote project timed out");
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Handles the explorer's currentNode, the show-events preference and the FREE_MODE flag;
        // other property names are ignored.
        if (event.getPropertyName().equals("currentNode")) {
            setTitle(((Integer) event.getNewValue()).intValue());
            checkToolButtons();
        } else if (event.getPropertyName().equals(UserPrefs.PROPERTY_SHOWEVENTS)) {
            // isSave is true here, so a user toggle stores the divider before hiding the events.
            checkEventDisplay(((Boolean) event.getNewValue()).booleanValue(), true);
        } else if (event.getPropertyName().equals("FREE_MODE")) {
            licensedModeChanged();
        }
    }

    /**
     * Starts the SNMP browser with the SNMP configuration of the first
     * selected IP device that has one, else with the default configuration.
     */
    private void startSnmpBrowser() {
        // Takes the first IP device in the selection with a non-empty config entry: for a
        // selection [router, port, switch] where the router's entry is empty, the switch's entry
        // is used.
        String selectedSnmpConfigEntry = null;
        List<Integer> explorerSelection = indHiVisionExplorer.getSelection();
        if (explorerSelection != null && explorerSelection.size() > 0) {
            for (Integer guiContainerId : explorerSelection) {
                if (GuiContainerAttributeHelper.isIpDevice(guiContainerId)) {
                    selectedSnmpConfigEntry = ihvCommon.getRemoteProject().getSnmpConfigEntry(guiContainerId);

                    if (selectedSnmpConfigEntry != null && !selectedSnmpConfigEntry.isEmpty()) {
                        break;
                    }
                }
            }
        }
        // With no usable entry the default configuration is used.
        if (selectedSnmpConfigEntry == null || selectedSnmpConfigEntry.isEmpty()) {
            selectedSnmpConfigEntry = IndHiVisionConstants.SNMP_CONFIG_DEFAULT.toString();
        }

        // Starts the browser as a separate process; that path falls back to an in-process start
        // when no starter executable is found.
        startSnmpBrowserOutProc(selectedSnmpConfigEntry);
    }

    private void startSnmpBrowserInProc(String selectedSnmpConfigEntry) {

        // An existing handle is kept only if its class still reports a singleton; otherwise, or on
        // a reflection error, the handle is dropped and a new browser is started.
        if (snmpBrowserAppl != null) {
            try {
                if ((Boolean) snmpBrowserAppl.mainClass.getMethod("isSingletonSet").invoke(null)) {
                } else {
                    snmpBrowserAppl = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                snmpBrowserAppl = null;
            }
        }

        // Either starts a new browser or brings the running one to front.
        try {
            if (snmpBrowserAppl == null) {
                List<String> argList = getSnmpBrowserArgList();

                snmpBrowserAppStarter = new LWAppStarter();
                final String[] args = argList.toArray(new String[argList.size()]);
                LWAppMethod appMethod = LWAppStarter.getDefaultMainMethod(args);
                // createApplication returns a handle right away; failures reported to the listener
                // are handled on the event queue.
                snmpBrowserAppl = snmpBrowserAppStarter.createApplication(SnmpBrowserHiVision.class.getName(), null, appMethod, new LWAppStarter.StarterListener() {

                    @Override
                    public void startFailed(final LWAppStarter.StarterEvent se) {
                        EventQueue.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    snmpBrowserAppStarter.destroyApplication();
                                    snmpBrowserAppStarter = null;
                                    // A missing class falls back to the browser's main in this
                                    // class loader and wraps its class in a new handle; other
                                    // failures are reported.
                                    if (se.throwable instanceof ClassNotFoundException) {
                                        System.out.println(se.throwable);
                                        SnmpBrowserHiVision.main(args);
                                        snmpBrowserAppl = new LWApplication(SnmpBrowserHiVision.class, null);
                                    } else {
                                        snmpBrowserError(se.throwable);
                                    }
                                } catch (Exception e) {
                                    snmpBrowserError(e);
                                }
                            }
                        });
                    }
                });

                // The success entry is logged right after the start call, before any failure
                // callback has run.
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(), "", "", "SNMP Browser started successfully.");
            } else {
                // invoke static method setSingletonVisible(true)
                snmpBrowserAppl.mainClass.getMethod("setSingletonVisible", Boolean.class).invoke(null, true);
                // A running browser is brought to front and retargeted when a config entry is
                // given.
                if (selectedSnmpConfigEntry != null && !selectedSnmpConfigEntry.isEmpty()) {
                    // invoke static method setTargetHost(host)
                    snmpBrowserAppl.mainClass.getMethod("setTargetHost", String.class).invoke(null, selectedSnmpConfigEntry);
                }

                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                        getAuthorizedUserName(), "", "", "SNMP Browser started successfully.");
            }
        } catch (Exception e) {
            snmpBrowserError(e);
        }
    }

    private void snmpBrowserError(Throwable e) {
        // Prints the trace, shows the translated failure with the exception text and logs an audit
        // entry.
        e.printStackTrace();
        String title = Translator.instance().getTranslation("START_SNMP_BROWSER");
        String msg = Translator.instance().getTranslation("START_SNMP_BROWSER_FAILED");

        IHVOptionPane.showMessageDialog(this, msg + "\n" + JarHelper.getExceptionString(e), title, JOptionPane.ERROR_MESSAGE);

        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                getAuthorizedUserName(), "", "", "SNMP Browser could not be started " + e.getMessage());
    }

    private List<String> getSnmpBrowserArgList() {
        // Repeats the selection walk of startSnmpBrowser to pick the config entry.
        List<String> argList = new ArrayList<String>();
        String selectedSnmpConfigEntry = null;
        List<Integer> explorerSelection = indHiVisionExplorer.getSelection();
        if (explorerSelection != null && explorerSelection.size() > 0) {
            for (Integer guiContainerId : explorerSelection) {
                if (GuiContainerAttributeHelper.isIpDevice(guiContainerId)) {
                    selectedSnmpConfigEntry = ihvCommon.getRemoteProject().getSnmpConfigEntry(guiContainerId);

                    if (selectedSnmpConfigEntry != null && !selectedSnmpConfigEntry.isEmpty()) {
                        break;
                    }
                }
            }
        }
        if (selectedSnmpConfigEntry == null || selectedSnmpConfigEntry.isEmpty()) {
            selectedSnmpConfigEntry = IndHiVisionConstants.SNMP_CONFIG_DEFAULT.toString();
        }

        // Adds the config entry as "-snmpconfig" argument when one is set.
        if (selectedSnmpConfigEntry != null && !selectedSnmpConfigEntry.isEmpty()) {
            argList.add("-snmpconfig");
            argList.add(selectedSnmpConfigEntry);
        }

        // The browser gets the default locale's language, for example "de".
        String lang = Locale.getDefault().getLanguage();

        argList.add("-lang");
        argList.add(lang);
        argList.add("-icon");
        argList.add(IndHiVisionConstants.IHV_PRG_ICON.getString());

        // Default arguments from SnmpBrowserCorba are appended, so the list reads, for example,
        // [-snmpconfig, entry, -lang, de, -icon, icon path, ...defaults].
        SnmpBrowserCorba.addDefaultArgList(argList);

        return argList;
    }

    private void startSnmpBrowserOutProc(String selectedSnmpConfigEntry) {

        // The executable name comes from the OEM properties plus the suffix OSHelper gives for
        // this platform.
        String baseExeName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_SNMPBROWSER_STARTER");
        String exeName = baseExeName + OSHelper.getExecutableSuffix();

        // First place looked at: the bin folder next to the working directory.
        String startFilePath = ".." + "/" + "bin" + "/" + exeName;

        List<String> argList = getSnmpBrowserArgList();

        // If the starter is not in ../bin, the dist tree of this OS family is searched; on Windows
        // an architecture folder is added, as in ../dist/directoryTree_<family>/bin_<arch>/<exe>.
        File startFile = FileSystemHelper.findFile(startFilePath);
        if (startFile == null) {
            // look in the dist directory tree and use the JRE found there
            String rootDir = "../dist/directoryTree_" + OSHelper.getOsFamily().getOsFamily();
            // Only Windows uses a bin folder per architecture.
            String binName = "bin" + (OSHelper.isWindows() ? "_" + System.getProperty("os.arch") + "/" : "");
            startFilePath = rootDir + "/" + binName + "/" + exeName;
            startFile = FileSystemHelper.findFile(startFilePath);
            // No starter executable anywhere: the browser is started inside this process instead.
            if (startFile == null) {

                // fall back to starting the SNMP browser in process
                startSnmpBrowserInProc(selectedSnmpConfigEntry);
                return;
            }

            // A starter from the dist tree is told to use the JRE found there; the two arguments
            // go to the front. The JRE folder lookup is used without a null check, so that folder
            // must exist.
            argList.add(0, "-useJreHomeDir");
            argList.add(1, FileSystemHelper.findFile(rootDir + "/lib_jre_" + System.getProperty("os.arch") + "/java_" + System.getProperty("os.arch")).getAbsolutePath());
        }

        String title = Translator.instance().getTranslation("START_SNMP_BROWSER");

        try {
            // The started window may return a client; a non-null client gets "setTargetHost
            // <entry>" sent asynchronously.
            RemoteWindowClient client = snmpBrowserStarter.startRemoteWindow(startFile, argList, title, this);
            if (client != null) {
                if (selectedSnmpConfigEntry != null && !selectedSnmpConfigEntry.isEmpty()) {
                    client.processCmdAsynchron("setTargetHost" + " " + selectedSnmpConfigEntry);
                }
            }

            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    getAuthorizedUserName(), "", "", "SNMP Browser started successfully.");
        } catch (Exception e) {
            e.printStackTrace();
            String msg = Translator.instance().getTranslation("START_SNMP_BROWSER_FAILED");
            IHVOptionPane.showMessageDialog(
                    this,
                    msg + "\n" + JarHelper.getExceptionString(e),
                    title,
                    JOptionPane.ERROR_MESSAGE);

            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    getAuthorizedUserName(), "", "", "SNMP Browser could not be started " + e.getMessage());
        }
    }

    /**
     * @return the selected vlan id from the explorer
     */
    public int getSelectedVlanId() {
        return indHiVisionExplorer.getVlanId();
    }

    /**
     * This method starts the ring demo in a separate process.
     */
    private void startDemoRing() {
        // The ring demo is started only as a separate process.
        startDemoRingOutProc();
    }

    private void demoRingError(String msg) {
        String title = Translator.instance().getTranslation("START_DEMO_RING");
        String transMsg = Translator.instance().getTranslation("START_DEMO_RING_FAILED");
        IHVOptionPane.showMessageDialog(
                this,
                transMsg + "\n" + msg,
                title,
                JOptionPane.ERROR_MESSAGE);
    }

    private void demoRingError(Throwable e) {
        e.printStackTrace();
        demoRingError(JarHelper.getExceptionString(e));
    }

    private void startDemoRingOutProc() {
        // Locates the ring demo starter like the SNMP browser starter, but in the services folder.
        String baseExeName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_DEMONETWORK_STARTER");
        String exeName = baseExeName + OSHelper.getExecutableSuffix();

        // First place looked at: ../services.
        String startFilePath = ".." + "/" + "services" + "/" + exeName;

        List<String> argList = RingDemoAgentsIhv.addDefaultArgList(null);

        // Not found there, the dist tree of this OS family is searched, with an architecture
        // folder on Windows.
        File startFile = FileSystemHelper.findFile(startFilePath);
        if (startFile == null) {
            // look in the dist directory tree and use the JRE found there
            String rootDir = "../dist/directoryTree_" + OSHelper.getOsFamily().getOsFamily();
            String binName = "services" + (OSHelper.isWindows() ? "_" + System.getProperty("os.arch") + "/" : "");
            startFilePath = rootDir + "/" + binName + "/" + exeName;
            startFile = FileSystemHelper.findFile(startFilePath);
            // No in-process fallback here: a missing executable is reported with the first path
            // that was tried.
            if (startFile == null) {
                demoRingError("File not found: " + ".." + "/" + "services" + "/" + exeName);
                return;
            }

            // A starter from the dist tree uses the bundled JRE and, through the argument added
            // next, shows its console.
            argList.add(0, "-useJreHomeDir");
            argList.add(1, FileSystemHelper.findFile(rootDir + "/lib_jre_" + System.getProperty("os.arch") + "/java_" + System.getProperty("os.arch")).getAbsolutePath());

            // show the console for demo ring
            argList.add("-showConsole");
        }

        String title = Translator.instance().getTranslation("START_DEMO_RING");
        try {
            // Failures while starting are shown with the exception text.
            demoRingStarter.startRemoteWindow(startFile, argList, title, this);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = Translator.instance().getTranslation("START_DEMO_RING_FAILED");
            IHVOptionPane.showMessageDialog(
                    this,
                    msg + "\n" + JarHelper.getExceptionString(e),
                    title,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Load dialog is shown
     */
    public void load() {
        // Undo history is cleared on both sides before the file is chosen, so it is gone even if
        // the load is then cancelled.
        ihvCommon.getRemoteProject().deleteUndoMapContents();
        IndHiVisionGuiActions.instance().getUndoManager().discardAllEdits();

        // The last examined path opens the chooser; when it names a file, JFileChooser starts in
        // that file's parent folder.
        String latestPath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);

        String fileName = null;
        // A local kernel uses the Swing file chooser; a remote kernel browses the kernel's file
        // system through FileChooserRemote.
        if (IndHiVisionCommon.isKernelLocal()) {
            JFileChooser fileChooser = new JFileChooser(latestPath);
            fileChooser.setFileFilter(getIHVFileFilter());
            fileChooser.applyComponentOrientation(this.getComponentOrientation());
            if (fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(this)) == JFileChooser.APPROVE_OPTION) {
                fileName = fileChooser.getSelectedFile().getAbsolutePath();
            }
        } else {
            // The remote chooser starts from the kernel control and a translated title key.
            FileChooserRemote fcr = new FileChooserRemote(ihvCommon.getKernelControl());
            fcr.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            fileName = fcr.openFileChooser(this, FileChooser.OpenMode.Open, new String[]{""});
        }
        Translator T = Translator.instance();

        // Edit mode is checked after the file choice and again after the confirm, because it can
        // be lost while the dialogs are open, for example when it times out.
        if ((fileName != null) && isEditMode()) {
            // The full file path is stored as last examined path.
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, fileName);
            int value = IHVOptionPane.showConfirmDialog(
                    this,
                    T.getTranslation("CONFIRM_LOAD_PROJECT"),
                    T.getTranslation("ATTENTION"),
                    JOptionPane.YES_NO_OPTION);

            // The kernel loads the file itself; its status decides the follow-up dialog.
            if (value == JOptionPane.OK_OPTION && isEditMode()) {
                LoadStatus status = ihvCommon.getKernelControl().load(fileName, false);

                // Status values handled here: 0 shows nothing, 2 a version error, 4 the PSM names
                // from status.psms with an offer to load anyway, any other value a generic load
                // error.
                switch (status.actionStatus.value()) {
                    case 0:
                        break;
                    case 2:
                        IHVOptionPane.showMessageDialog(
                                this,
                                T.getTranslation("DB_VERSION_NOT_SUPPORTED"),
                                T.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                        break;
                    // Each missing PSM name goes on its own line after the translated text.
                    case 4:
                        StringBuilder missingPsms = new StringBuilder();
                        for (String psm : status.psms) {
                            missingPsms.append(psm).append("\n");
                        }
                        value = IHVOptionPane.showConfirmDialog(
                                this,
                                T.getTranslation("DB_REQUIRES_MISSING_PSMS") + missingPsms,
                                T.getTranslation("ERROR"),
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.ERROR_MESSAGE);

                        if (value == JOptionPane.OK_OPTION) {
                            // The load is repeated with the flag set to true once the user
                            // confirms.
                            ihvCommon.getKernelControl().load(fileName, true);
                        }
                        break;
                    // Any other status shows the generic load error with hints.
                    default:
                        IHVOptionPane.showMessageDialog(
                                this,
                                T.getTranslation("${LOAD_FILE_ERROR}${LOAD_FILE_ERROR_HINTS}"),
                                T.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                }
            } else if (value == JOptionPane.OK_OPTION && !isEditMode()) {
                IHVOptionPane.showMessageDialog(
                        this,
                        T.getTranslation("EDIT_MODE_LOST_ERROR"),
                        T.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);

            }
        } else if ((fileName != null) && !isEditMode()) {
            IHVOptionPane.showMessageDialog(
                    this,
                    T.getTranslation("EDIT_MODE_LOST_ERROR"),
                    T.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Save or save as is shown
     */
    private void save() {
        // No file name, or a name whose file no longer exists, falls back to saveAs; otherwise the
        // file is overwritten in place.
        String fileName = ihvCommon.getKernelControl().getProjectFileName();
        if ((fileName == null) || (fileName.length() == 0)) {
            saveAs();
        } else {

            // If the file-name is specified, but the file does not exist
            // any more, ask for a new file name
            if (!new File(fileName).exists()) {
                // The named file has disappeared, so the user is asked for a new name.
                saveAs();
            } else {
                // The project already has a file, so it is saved with overwrite on and no further
                // question.
                performSaveAction(fileName, true);
            }
        }
    }

    /**
     *
     * @return CustomFileFilter for project files
     */
    private CustomFileFilter getIHVFileFilter() {
        // The project file description is translated on each call.
        String ihvFileDescription = getTra("${IND_HIVISION_PROJECT_FILE}");
        // Rebuilt when missing or when the cached filter's description does not start with the
        // project description, for example after the backup filter was cached.
        if (fileFilter == null || !fileFilter.getDescription().startsWith(ihvFileDescription)) {
            fileFilter = new CustomFileFilter(new String[]{IND_HIVISION_PROJECT_FILE_SUFFIX}, ihvFileDescription);
        }
        return fileFilter;
    }

    /**
     *
     * @return CustomFileFilter for ".zip"-Files
     */
    private CustomFileFilter getBackupFileFilter() {
        // Filter for .zip backup files with a translated description.
        String backupFileDescription = getTra("${IND_HIVISION_BACKUP_FILE}");
        if (fileFilter == null || !fileFilter.getDescription().startsWith(getGuiId())) {
            fileFilter = new CustomFileFilter(new String[]{"zip"}, backupFileDescription);
        }
        return fileFilter;
    }

    /**
     * Asks for a file name and saves the project there
     */
    @SuppressWarnings("ValueOfIncrementOrDecrementUsed")
    private void saveAs() {
        // The start folder is the current project's folder; without one, the last examined path or
        // the user home, with a translated default file name.
        String fileName = ihvCommon.getKernelControl().getProjectFileName();

        File dir = null;
        File file = null;
        if ((fileName != null) && (fileName.length() > 0)) {
            file = new File(fileName);
            dir = file.getParentFile();
        }
        // No project file yet, so a folder and a default name are chosen instead.
        if (dir == null) {
            String defaultFilename = getTra("${DEFAULT_FILENAME}");
            String latestPath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
            if (latestPath != null) {
                dir = new File(latestPath);
            } else {
                dir = new File(System.getProperty("user.home"));
            }
            file = new File(dir + File.separator + defaultFilename);
        }

        String path = null;
        // Local kernels use the Swing save dialog, remote ones the kernel's file system.
        if (IndHiVisionCommon.isKernelLocal()) {
            JFileChooser fc = new JFileChooser(dir);
            fc.setSelectedFile(file);
            fc.setFileFilter(getIHVFileFilter());
            fc.applyComponentOrientation(this.getComponentOrientation());

            if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                path = fc.getSelectedFile().getAbsolutePath();
            }
        } else {
            FileChooserRemote fcr = new FileChooserRemote(ihvCommon.getKernelControl());
            fcr.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");

            path = fcr.openFileChooser(this, FileChooser.OpenMode.Save, new String[]{""});
        }

        // A cancelled dialog gives null and nothing is saved.
        if (path != null) {
            // The project suffix is added when missing: "net" becomes "net.<suffix>".
            if (!path.endsWith("." + IND_HIVISION_PROJECT_FILE_SUFFIX)) {
                path = path + "." + IND_HIVISION_PROJECT_FILE_SUFFIX;
            }

            // The full saved path is remembered as last examined path.
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, path);
            // isOverwrite false lets the kernel report an existing file so the user can confirm
            // the overwrite.
            performSaveAction(path, false);
        }
    }

    /**
     *
     * @param fileName
     * @param isOverwrite
     */
    private void performSaveAction(String fileName, boolean isOverwrite) {
        // Saving outside edit mode is refused with an error.
        if (!isEditMode()) {
            Translator T = Translator.instance();
            IHVOptionPane.showMessageDialog(
                    this,
                    T.getTranslation("EDIT_MODE_LOST_ERROR"),
                    T.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The first attempt uses the caller's overwrite flag.
        ActionStatus status = remoteSave(fileName, isOverwrite);

        // remoteSave returns status 1 only after the user confirmed the overwrite; edit mode is
        // checked again and the save repeated with overwrite on.
        switch (status.value()) {
            case 1:
                if (!isEditMode()) {
                    Translator T = Translator.instance();
                    IHVOptionPane.showMessageDialog(
                            this,
                            T.getTranslation("EDIT_MODE_LOST_ERROR"),
                            T.getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The result of the second save is not examined further here.
                remoteSave(fileName, true);
                break;
        }
    }

    /**
     *
     * @param fileName
     * @param isOverwrite
     */
    private ActionStatus remoteSave(String fileName, boolean isOverwrite) {
        Translator T = Translator.instance();
        // The wait cursor covers only the remote call; finally restores it even on an exception.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ActionStatus status = null;
        try {
            // The kernel writes the project file.
            status = ihvCommon.getKernelControl().saveAs(fileName, isOverwrite);
        } catch (Exception e) {
            // ignored: a missing status is reported as file error below
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }

        // A thrown call shows the file error dialog and becomes SS_FILE_ERROR. The status 3
        // dialog below appears only for a status the kernel returned.
        if (status == null) {
            // A thrown remote call leaves status null; the file error dialog is shown and
            // SS_FILE_ERROR returned.
            IHVOptionPane.showMessageDialog(this,
                    T.getTranslation("SAVE_FILE_ERROR"),
                    T.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return ActionStatus.SS_FILE_ERROR;
        }

        int answ;
        switch (status.value()) {
            // Status 1 asks whether to overwrite; declining returns SS_OK, so performSaveAction
            // does nothing more.
            case 1:
                answ = IHVOptionPane.showConfirmDialog(
                        this,
                        T.getTranslation("SAVE_OVERWRITE_FILE"), T.getTranslation("ERROR"), JOptionPane.YES_NO_OPTION);
                if (answ != JOptionPane.OK_OPTION) {
                    return ActionStatus.SS_OK;
                }
                break;
            // Status 3 shows the save error; the status itself is returned unchanged.
            case 3:
                IHVOptionPane.showMessageDialog(this,
                        T.getTranslation("SAVE_FILE_ERROR"),
                        T.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                break;
            default:
                break;
        }
        return status;
    }

//  ----------------------------------------------------------------------------
//  implements ActionListener
//  ----------------------------------------------------------------------------
    /**
     * Register menu and button commands
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Dispatches by comparing the event source with the shared action objects.
        IndHiVisionGuiActions guiactions = IndHiVisionGuiActions.instance();
        // Events from the find dialog and the event list carry a node id in getID(); they only
        // navigate and skip the rest.
        if ((ev.getSource() instanceof DialogFind) || (ev.getSource() instanceof EventList)) {
            indHiVisionExplorer.showAndHighlightNode(ev.getID());
            return;
        }

        // All other actions go to the explorer first under a wait cursor; its exceptions are
        // printed and do not stop the handling below.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            if (this.indHiVisionExplorer != null) {
                this.indHiVisionExplorer.actionPerformed(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // Only the new-project branch clears this flag, so the wait cursor stays while its queued
        // work is pending.
        boolean resetCursor = true;
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Undo and redo go through the shared undo manager, then action states are
            // recalculated.
            if (ev.getSource() == guiactions.undoItem) {
                IndHiVisionGuiActions.instance().getUndoManager().undo();
                IndHiVisionGuiActions.instance().calcActionStates();
            } else if (ev.getSource() == guiactions.runWizardItem) {
                openWizardDialog();
            } else if (ev.getSource() == guiactions.redoItem) {
                IndHiVisionGuiActions.instance().getUndoManager().redo();
                IndHiVisionGuiActions.instance().calcActionStates();
            } else if (ev.getSource() == guiactions.preferencesItem) {
                openPrefsDialog(null);
            } else if (ev.getSource() == guiactions.localUserPasswordItem) {
                // The password dialog reopens until the user cancels, which returns null, or the
                // session accepts the change.
                UserModifiedPassword modPassword;
                do {
                    modPassword = DialogUserPassword.openDialog(WindowHelper.getWindowAncestor(this), dialogContext, authorizedSession.getAuthorizedUser().getUserName());
                } while ((modPassword != null) && !authorizedSession.modifyPassword(modPassword));
            } else if (ev.getSource() == guiactions.statusConfigItem) {
                DialogPropertySelection.openDialog(WindowHelper.getWindowAncestor(this), dialogContext);
            } else if (ev.getSource() == guiactions.hidiscoveryItem) {
                hidiscoveryHello();
            } else if (ev.getSource() == guiactions.scanNetworkItem) {
                toggleScanNetwork();
            } else if (ev.getSource() == guiactions.findItem) {
                openSearchDialog();
            } else if (ev.getSource() == guiactions.monitorItem) {
                DialogMonitorAll.openDialog(WindowHelper.getWindowAncestor(this), ProjectCache.instance().getRootNode(), dialogContext);
            } else if (ev.getSource() == guiactions.psmManagerItem) {
                DialogPsmManager.openDialog(WindowHelper.getWindowAncestor(this), dialogContext);
            } else if (ev.getSource() == guiactions.aboutItem) {
                showAboutBox();
            } else if (ev.getSource() == guiactions.kernelInfoItem) {
                showKernelInfoBox();
            } else if (ev.getSource() == guiactions.editModeItem) {
                toggleEditMode();
            } else if (ev.getSource() == guiactions.onlineRenvazaItem) {
                // The product page address comes from a translated key.
                openUrl(getTra("${OEM_IHV_PRODUCT_WEB_COMPANY_URL}"));
            } else if (ev.getSource() == guiactions.onlineRenvazaCCItem) {
                // Localized pages exist in English and German; getLocalizedUrl uses English for
                // any other locale.
                openUrl(getLocalizedUrl("http://www.vendor.example/ihivision-support-${LANG}", new String[]{"en", "de"}));
            } else if (ev.getSource() == guiactions.onlineIndHiVisionItem) {
                openUrl(getLocalizedUrl("http://www.vendor.example/ihivision-ihivision-${LANG}", new String[]{"en", "de"}));
            } else if (ev.getSource() == guiactions.onlineLicenseItem) {
                // The license page gets the hardware key as hwkey parameter when one is returned;
                // getHwKey returns an exception's message in place of a key when its call fails.
                String hwKeyParam = "";
                try {
                    String hwKey = getHwKey();
                    if (hwKey != null) {
                        hwKeyParam = "?hwkey=" + hwKey;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                openUrl(getLocalizedUrl("http://www.vendor.example/ihivision-registration-${LANG}", new String[]{"en", "de"}) + hwKeyParam);
            } else if (ev.getSource() == guiactions.readmeItem) {
                openLocalizedFile("readme.html");
            } else if (ev.getSource() == guiactions.releaseNotesItem) {
                openLocalizedFile("releasenotes.html");
            } else if (ev.getSource() == guiactions.tutorialItem) {
                openLocalizedFile("tutorial.html");
            } else if (ev.getSource() == guiactions.saveItem) {
                save();
            } else if (ev.getSource() == guiactions.saveAsItem) {
                saveAs();
            } else if (ev.getSource() == guiactions.loadItem) {
                load();
            } else if (ev.getSource() == guiactions.newProjectItem) {
                // Emptying the project needs the user's confirmation.
                Translator T = Translator.instance();
                int value = IHVOptionPane.showConfirmDialog(
                        WindowHelper.getWindowAncestor(this),
                        T.getTranslation("CONFIRM_NEW_PROJECT"),
                        T.getTranslation("ATTENTION"),
                        JOptionPane.YES_NO_OPTION);

                // Runs only with confirmation and edit mode still held; the work is queued on the
                // event thread.
                if (value == JOptionPane.OK_OPTION && isEditMode()) {
                    resetCursor = false;

                    // close the dashboard window, then empty the project
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // Order: close the dashboard, flag the project as new so
                            // HierarchyListenerImpl can offer the setup wizard, empty the remote
                            // project, reset the explorer, then drop local undo edits.
                            DialogDashboardWindow.closeDialog();
                            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_NEW_PROJECT, true);
                            UserPrefs.instance().fireUpdateComplete();
                            ihvCommon.getRemoteProject().deleteUndoMapContents();
                            ihvCommon.getRemoteProject().emptyProject();
                            indHiVisionExplorer.reset();
                            IndHiVisionGuiActions.instance().getUndoManager().discardAllEdits();
                        }
                    });
                } else if (value == JOptionPane.OK_OPTION && !isEditMode()) {
                    IHVOptionPane.showMessageDialog(
                            this,
                            T.getTranslation("EDIT_MODE_LOST_ERROR"),
                            T.getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);

                }
            } else if (ev.getSource() == guiactions.snmpBrowserItem) {
                startSnmpBrowser();
            } else if (ev.getSource() == guiactions.demoRingItem) {
                startDemoRing();
            } else if (ev.getSource() == guiactions.onlineHelpItem) {
                HelpSystemRemoteWindowHelper.instance().displayHelp("Start", this);
            } else if (ev.getSource() == guiactions.filterObjectEventsItem) {
                filterObjectEvents();
            } else if (ev.getSource() == guiactions.exportEventsItem) {
                ExportHelper.export(this, eventList);
            } else if (ev.getSource() == guiactions.exportItem) {
                ExportHelper.export(this, indHiVisionExplorer.getActiveTabPage());
            } else if (ev.getSource() == guiactions.printItem) {
                print(indHiVisionExplorer.getActiveTabPage());
            } else if (ev.getSource() == guiactions.printEventsItem) {
                print(eventList);
            } else if (ev.getSource() == guiactions.reportingItem) {
                openReportingDialog(null);
            } else if (ev.getSource() == guiactions.taskSchedulerItem) {
                // The wait cursor is set again on a later turn of the event queue, after the
                // finally block below has reset it.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }
                });
                DialogScheduler.openDialog(SwingUtilities.getWindowAncestor(this), dialogContext);
            } else if (ev.getSource() == guiactions.protocolStatisticsItem) {
                openProtocolStatistics();
            } else if (ev.getSource() == guiactions.unlicensedMode) {
                // A missing preference counts as false; the value is flipped and the change
                // committed.
                Boolean unlicensed = (Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE);
                if (unlicensed == null) {
                    unlicensed = Boolean.FALSE;
                }
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE, !unlicensed);
                UserPrefs.instance().fireUpdateComplete();
            } else if (ev.getSource() == guiactions.homeItem) {
                // Home shows the default view and clears the VLAN and event list filters.
                showDefaultView();

                indHiVisionExplorer.resetVlanFilter();
                eventList.resetFilter();
            } else if (ev.getSource() == guiactions.showIpMacAddrsItem) {
                // When the dialog returns true the scheduler dialog opens as well, with 2, null
                // and true as arguments.
                boolean topNode = DialogIpMacAddress.openDialog(SwingUtilities.getWindowAncestor(this), dialogContext, true);
                if (topNode) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        }
                    });
                    DialogScheduler.openDialog(SwingUtilities.getWindowAncestor(this), dialogContext, 2, null, true);
                }
            } else if (ev.getSource() == guiactions.backupIhvItem) {
                // Backup and restore both use the file choice in handleBackupAndRestoreSelection.
                backupIhv();
            } else if (ev.getSource() == guiactions.restoreIhvItem) {
                restoreIhv();
            }
        } finally {
            if (resetCursor) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    private void print(Exporter exporter) {
        // I/O failures while printing show a translated error about launching the viewer.
        try {
            PrintHelper.print(exporter);
        } catch (IOException e) {
            e.printStackTrace();
            Translator t = Translator.instance();
            IHVOptionPane.showMessageDialog(
                    this,
                    t.getTranslation("LAUNCH_ACROBAT_FAILED"),
                    t.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * UC Object Events Filter
     */
    private void filterObjectEvents() {
        // deviceNames becomes the '|'-joined source filter, componentSet the component filter, and
        // usedSources collects labels and IPs of selected devices, used to shorten components
        // below.
        Set<String> deviceNames = new HashSet<>();
        Set<String> usedSources = new HashSet<>();
        Set<String> componentSet = new HashSet<>();
        // The list returned by getSelection is appended to below, so children of selected
        // containers are visited in this same loop.
        List<Integer> selection = indHiVisionExplorer.getSelection();
        try {
            boolean isConnection = false;
            for (int i = 0, size = selection.size(); i < size; i++) {
                int selectedGuiID = selection.get(i);
                int guiId = selectedGuiID;
                // Drawing elements have no events and are skipped.
                if (GuiContainerAttributeHelper.isDrawingElement(guiId)) {
                    continue;
                }
                // A container is anything not inside an IP device, not an aggregation and not a
                // connection; its non-connection children are appended and the loop bound grows,
                // so nested containers expand level by level.
                boolean container = !GuiContainerAttributeHelper.isInIpDeviceFlag(
                        ProjectCache.instance().getCachedInfo(guiId).attributeFlags)
                        && !GuiContainerAttributeHelper.isAggregation(guiId)
                        && !GuiContainerAttributeHelper.isConnection(guiId);

                if (container) {
                    for (int cid : ProjectCache.instance().getInfo(guiId).children) {
                        if (!GuiContainerAttributeHelper.isConnection(cid)) {
                            selection.add(cid);
                        }
                    }
                    // Picks up the appended children, so the loop reaches them.
                    size = selection.size();
                    continue;
                }

                // find the enclosing IP device
                if (GuiContainerAttributeHelper.isInIpDevice(guiId)) {
                    // Walks up the parents to the enclosing IP device; reaching -1 means there is
                    // none and the selected element itself is used.
                    do {
                        guiId = ProjectCache.instance().getParentGuiContainer(guiId);
                        if (guiId == -1) {
                            // fall back to the selected element
                            guiId = selectedGuiID;
                            break;
                        }
                    } while (!GuiContainerAttributeHelper.isIpDevice(guiId));
                }
                // Connections are tested on the resolved element.
                boolean isConn = GuiContainerAttributeHelper.isConnection(guiId);
                String label1 = "";
                // The IP address is taken from the selected element, not from the resolved device.
                String ip = ProjectCache.instance().getRemoteProject().getIpAddr(selectedGuiID);
                // Connections add the names of both end devices; devices add their label and IP to
                // usedSources.
                if (isConn) {
                    addDevicesFromConnection(guiId, deviceNames);
                    isConnection = true;
                } else {
                    label1 = ProjectCache.instance().getInfo(guiId).label;
                    usedSources.add(label1);
                    usedSources.add(ip);

                }
                boolean isLocation = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE);

                if (!label1.equals(ip)) {
                    if (isLocation) {
                        String location = findDeviceLocation(guiId);
                        if (location != null) {
                            label1 += " / " + location + "|" + ip + " / " + location;
                            deviceNames.add(label1);
                        }
                    } else {

                        deviceNames.add(Translator.instance().getTranslation(label1));
                        if (!ip.isEmpty()) {
                            deviceNames.add(ip);
                        }
                    }
                } else if (isLocation) {

                    String location = findDeviceLocation(guiId);
                    if (location != null) {
                        deviceNames.add(location);
                    }
                }

                if (label1 != null) {
                    label1 = Translator.instance().getTranslation(label1);
                }

                // Port status is taken from the selected element.
                boolean isPort = GuiContainerAttributeHelper.isPort(selectedGuiID);

                String component = null;
                if (!isConn) {
                    boolean differentTypeLabel = false;
                    String label = ProjectCache.instance().getRemoteProject().getGuiComponentLabel(selectedGuiID);
                    String labelPort1 = null;
                    // For ports, the description label with " - " turned into "/" becomes a second
                    // alternative when the component label does not already contain it: "Module 1
                    // - Port 3" becomes "Module 1/Port 3".
                    if (isPort) {
                        labelPort1 = ProjectCache.instance().getRemoteProject().getPropertyInfo(selectedGuiID).descriptionLabel
                                .replaceAll(" - ", "/");
                        differentTypeLabel = !label.contains(labelPort1);
                    }
                    String star = "*";
                    if (ProjectCache.instance().getInfo(selectedGuiID).children.length != 0) {

                        star = "/*";
                    }
                    if (differentTypeLabel) {

                        component = label + star + "|" + labelPort1 + star;
                    } else {

                        component = label + star;
                    }
                    deviceNames.add(label1);
                } else if (isConn) {
                    // Connections build eight alternatives from both ends.
                    HashMap<String, String> connectionMap = createConnectionMap(guiId);

                    String from = createStringComponent(
                            connectionMap.get("device1"), connectionMap.get("portInstance1"), true);

                    String fromLabel = createStringComponent(
                            connectionMap.get("labelDevice1"), connectionMap.get("portInstance1"), true);

                    String fromPortLabel = createStringComponent(
                            connectionMap.get("device1"), connectionMap.get("labelPort1"), false);

                    String fromPortInstanceLabelLabel = createStringComponent(
                            connectionMap.get("labelDevice1"), connectionMap.get("labelPort1"), false);

                    String to = createStringComponent(
                            connectionMap.get("device2"), connectionMap.get("portInstance2"), true);

                    String toLabel = createStringComponent(
                            connectionMap.get("labelDevice2"), connectionMap.get("portInstance2"), true);

                    String toPortLabel = createStringComponent(
                            connectionMap.get("device2"), connectionMap.get("labelPort2"), false);

                    String toPortLabelLabelLabel = createStringComponent(
                            connectionMap.get("labelDevice2"), connectionMap.get("labelPort2"), false);

                    component = from + fromLabel + fromPortLabel + fromPortInstanceLabelLabel
                            + to + toLabel + toPortLabel + toPortLabelLabelLabel;
                }
                if (component != null && !"/*".equals(component) && !"*".equals(component)) {

                    // The component is translated and split on '|' into separate alternatives.
                    String[] componentArray = Translator.instance().getTranslation(component).split("\\|");
                    componentSet.addAll(Arrays.asList(componentArray));
                }
            }

            Set<String> filteredSet = componentSet
                    .stream()
                    .map(s -> {
                        boolean anyMatch = usedSources.stream()
                        .noneMatch(s2 -> s.contains(s2));
                        if (anyMatch) {
                            return s;
                        } else {
                            return s.split("\\*")[0] + "/*";
                        }
                    })
                    .filter(item -> componentSet.stream().noneMatch(item2 -> item.startsWith(item2) && !item.equals(item2)))
                    .collect(Collectors.toSet());
            if (isConnection) {
                usedSources.forEach(e -> filteredSet.add(e + "/*"));

            }
            // Both filters are sorted, empty entries removed and joined with '|'; {"b", "a"} gives
            // "a|b", an empty set gives "".
            String component = filteredSet.stream()
                    .sorted()
                    .filter(s -> !s.isEmpty())
                    .reduce((s, s2) -> s + "|" + s2)
                    .orElse("");
            String source = deviceNames.stream()
                    .sorted()
                    .filter(s -> !s.isEmpty())
                    .reduce((s, s2) -> s + "|" + s2)
                    .orElse("");

            // The connection flag is passed before the filters themselves.
            eventList.setFilterHasConnection(isConnection);
            eventList.setComponentFilter(source, component);

        } catch (NoSuchGuiContainerException ex) {
            Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private String createStringComponent(String fromPort, String portName2, boolean portNameNeeded) {
        // The separator between device and port is "*", with the translated port word added when
        // the port is a port instance.
        String interstitial = portNameNeeded ? "*" + Translator.instance().getTranslation("PSM_PORT") + " " : "*";

        StringBuilder component = new StringBuilder();

        if (fromPort != null) {
            component.append(fromPort);
            if (portName2 != null) {
                component.append(interstitial).append(portName2);
            }
        }
        if (!component.toString().isEmpty()) {
            component.append("/*|");
        }
        return component.toString();
    }

    private HashMap<String, String> createConnectionMap(int guiId) {
        // Collects both ends of a connection into named entries; null or empty labels and empty
        // port instances are left out, so callers get null for them.
        ConnectionListInfo connectionListInfo = ProjectCache.instance().getRemoteProject().getConnectionListInfo(guiId);

        HashMap<String, String> map = new HashMap<>();

        String labelDevice1 = connectionListInfo.labelDevice1;
        String labelDevice2 = connectionListInfo.labelDevice2;
        if (labelDevice1 != null && !"".equals(labelDevice1)) {
            map.put("labelDevice1", labelDevice1);
        }
        if (labelDevice2 != null && !"".equals(labelDevice2)) {
            map.put("labelDevice2", labelDevice2);
        }

        String portInstance1 = connectionListInfo.portInstance1;
        String portInstance2 = connectionListInfo.portInstance2;
        // Port instances are used without a null check, unlike the labels.
        if (!portInstance1.isEmpty()) {
            map.put("portInstance1", portInstance1);
        }
        if (!portInstance2.isEmpty()) {
            map.put("portInstance2", portInstance2);
        }

        String labelPort1 = connectionListInfo.labelPort1;
        String labelPort2 = connectionListInfo.labelPort2;
        if (labelPort1 != null && !"".equals(labelPort1)) {
            map.put("labelPort1", labelPort1);
        }
        if (labelPort2 != null && !"".equals(labelPort2)) {
            map.put("labelPort2", labelPort2);
        }

        // Device ids are added only for ends with a non-zero snmpPort value.
        if (connectionListInfo.snmpPort1 != 0) {
            map.put("device1", connectionListInfo.device1);
        }
        if (connectionListInfo.snmpPort2 != 0) {
            map.put("device2", connectionListInfo.device2);
        }
        return map;
    }

    private void addDevicesFromConnection(int guiId, Set<String> deviceNames) {
        // Adds each map value whose key does not contain "port": the labelDevice and device
        // entries, not the port entries.
        HashMap<String, String> connectionMap = createConnectionMap(guiId);
        connectionMap.forEach(
                (key, value) -> {
                    if (!key.toLowerCase().contains("port")) {
                        deviceNames.add(value);
                    }
                }
        );
    }

    private String findDeviceLocation(int guiId) throws NoSuchGuiContainerException {
        // Returns the value label of the first help property whose type label contains the system
        // location key; null when there is none.
        for (PropertyValue value : ProjectCache.instance().getInfo(guiId).propertyHelpValueList) {
            if (value.typeLabel.contains("PSM_SYSTEM_LOCATION}")) {
                return value.valueLabel;
            }
        }
        return null;
    }

    // start Preferences dialog
    public void openPrefsDialog(String pageActingModule) {
        // Does nothing outside edit mode.
        if (!this.isEditMode()) {
            return;
        }
        // The dialog gets a derived context; when it reports that the tree needs a refresh,
        // restartGui ends the VM.
        boolean refreshInTree = DialogPrefsAll.openDialog(SwingUtilities.getWindowAncestor(this), new IhvDialogContext(dialogContext, true), pageActingModule);
        if (refreshInTree) {
            restartGui(); // GUI should be restarted
        }
    }

    /**
     * starts the new wizard
     */
    private void openWizardDialog() {
        // The wizard is created for its side effects; restartGui is overridden so the wizard ends
        // the VM the same way the panel does.
        new WizardGUIBackEnd(WindowHelper.getWindowAncestor(this), new IhvDialogContext(dialogContext, true), ihvCommon) {

            @Override
            public void restartGui() {
                IndHiVisionPanel.this.restartGui();
            }
        };
    }

    /**
     * Start reporting setup dialog.
     */
    public void openReportingDialog(String pageCustomerSpecific) {
        // Reporting setup also needs edit mode.
        if (!this.isEditMode()) {
            return;
        }
        DialogReporting.openDialog(SwingUtilities.getWindowAncestor(this), dialogContext, pageCustomerSpecific, false);
    }

    /**
     * Exits the VM so that the GUI can be restarted
     */
    public void restartGui() {
        // Exits the JVM with status 0; the exit request passes through
        // IndHiVisionSecurityManager.checkPermission, which for the panel's own thread group
        // releases the panel first.
        System.exit(0);
    }

    private static String getTra(String key) {
        return Translator.instance().getTranslation(key);
    }

    /**
     * get localized URL
     *
     * @param url
     * @param languages
     * @return String
     */
    private String getLocalizedUrl(String url, String[] languages) {
        // Delegates with no replacement values, so each language code stands for itself.
        return this.getLocalizedUrl(url, languages, null);
    }

    /**
     * get localized URL
     *
     * @param url
     * @param languages
     * @return String
     */
    private String getLocalizedUrl(String url, String[] languages, String[] languageValues) {
        // Map from language code to replacement; a null value means the code itself is used. With
        // no languages the map stays null.
        Map<String, String> langMap = null;
        for (int i = 0; i < languages.length; i++) {
            if (langMap == null) {
                langMap = new HashMap<>();
            }
            String languageValue = null;
            // Values missing from a shorter or null array become null.
            if (languageValues != null && i < languageValues.length) {
                languageValue = languageValues[i];
            }
            langMap.put(languages[i], languageValue);
        }
        return this.getLocalizedUrl(url, langMap);
    }

    /**
     * get localized URL
     *
     * @param url
     * @param languages with treated as key and if value is !=null as value the
     * replacement for "${LANG}" from url
     * @return String
     */
    private String getLocalizedUrl(String url, Map<String, String> languages) {
        // Uses the current locale's language if it is a key, else "en". Locale de with keys {en,
        // de} turns "...-${LANG}" into "...-de"; locale fr gives "...-en".
        String currentLanguage = Locale.getDefault().getLanguage();
        String usedLanguage = null;
        if (languages != null) {
            for (String l : languages.keySet()) {
                if (currentLanguage.equals(l)) {
                    usedLanguage = l;
                    break;
                }
            }
        }

        // English is used even when it is not one of the keys.
        if (usedLanguage == null) {
            // fall back to default language english
            usedLanguage = "en";
        }

        String replacement = null;
        if (languages != null) {
            replacement = languages.get(usedLanguage);
        }

        if (replacement == null) {
            replacement = usedLanguage;
        }

        // Replaces each "${LANG}" in the URL.
        url = url.replace("${LANG}", replacement);
        return url;
    }

    private void openLocalizedFile(String fileSuffix) {
        String htmlFilePathStr = "/doc/";
        htmlFilePathStr += Locale.getDefault().getLanguage() + "/";
        htmlFilePathStr += fileSuffix;

        // FileSystemHelper returns null when the file is not found.
        File dataFile = FileSystemHelper.findFile(htmlFilePathStr);
        if (dataFile == null) {
            // fall back to default language english
            htmlFilePathStr = "/doc/en/" + fileSuffix;
            dataFile = FileSystemHelper.findFile(htmlFilePathStr);
        }

        // Neither language has the file: an error naming it is shown.
        if (dataFile == null) {
            String title = Translator.instance().getTranslation("ERROR");
            IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("${CANNOT_OPEN_FILE}: " + fileSuffix), title, JOptionPane.ERROR_MESSAGE);
            return;
        }

        String absPath = dataFile.getAbsolutePath();
        // The absolute path is opened as a file URL.
        String url = "file://" + absPath;
        openUrl(url);
    }

    private void openUrl(String url) {
        try {
            // Opens the URL with the browser set in the preferences; any error, including a
            // malformed URL, shows one generic dialog.
            BrowserUtilities.displayURL(new URL(url), UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_BROWSER), true);
        } catch (Exception err) {
            String title = Translator.instance().getTranslation("START_WEB_BROWSER");
            IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("START_WEB_BROWSER_FAILED"), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Starts a network scan, or cancels the running one
     */
    private void toggleScanNetwork() {
        // The action is decided now from the poller's state: no poller starts a scan, a running
        // poller cancels it.
        final boolean scanNetwork = !isScanning();
        // Resets the toggle to the current state; the poller sets it from the progress once it
        // runs.
        IndHiVisionGuiActions.instance().scanNetworkItem.putValue(Action.SELECTED_KEY, !scanNetwork);
        // The remote start or cancel is handed to ProjectCache.execute.
        ProjectCache.instance().execute(new Runnable() {

            @Override
            public void run() {
                if (scanNetwork) {
                    scanNetwork();
                } else {
                    // A cancel logs a user event and an English audit entry, sets the wait cursor
                    // and asks the model to stop; the poller resets the cursor when the toggle
                    // state changes.
                    String msg = "${EVENT_PINGSERVICE_SCAN_REQCANCEL}: " + getReadableGuiId();
                    EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                            getAuthorizedUserName(), "EVENT_GUI", "", msg);
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                            getAuthorizedUserName(), "EVENT_GUI", "", Translator.instance().getTranslation(msg, Locale.ENGLISH));

                    // The wait cursor stays until the scan poller sees the state change.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    ihvCommon.getRemoteModel().interruptCurrentScan();
                }
            }
        });
    }

    /**
     * This method starts the network scan if a scan range is active,
     * otherwise it offers to open the discovery preferences.
     */
    private void scanNetwork() {
        Translator T = Translator.instance();

        // A scan needs at least one active scan range in the preferences.
        boolean hasActiveRange = false;
        for (ScanRange range : UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class)) {
            if (range.isActive()) {
                hasActiveRange = true;
                break;
            }
        }

        // Logs the request, sets the wait cursor and starts the scan in the remote model.
        if (hasActiveRange) {
            //-------- Start the network scan in the remote project ---------------------
            String msg = "${EVENT_PINGSERVICE_SCAN_REQSTART}: " + getReadableGuiId();
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    getAuthorizedUserName(), "EVENT_GUI", "", msg);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // false from the model means the kernel cannot scan.
                boolean okScan = ihvCommon.getRemoteModel().startNetworkScan();
                if (!okScan) {
                    IHVOptionPane.showMessageDialog(
                            this,
                            T.getTranslation("KERNEL_NETSCAN_UNSUPPORTED"),
                            T.getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                IHVOptionPane.showMessageDialog(
                        this,
                        T.getTranslation("ERROR_STARTING_NETSCAN"),
                        T.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            //----- Open the SNMP Config Dialog for the user
            int answ = IHVOptionPane.showConfirmDialog(this, T.getTranslation("NO_ACTIVE_SCANRANGES") + "\n\n" + T.getTranslation("MESSAGE_SNMP_CONIG"),
                    T.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

            // Edit mode is checked after the question, because opening the preferences requires
            // it.
            if (!isEditMode()) {
                IHVOptionPane.showMessageDialog(
                        this,
                        T.getTranslation("EDIT_MODE_LOST_ERROR"),
                        T.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            } else if (answ == JOptionPane.YES_OPTION) {
                openPrefsDialog("DISCOVER_DEVICES");
            }
        }
    }

    /**
     * Starts the scan progress thread if it is not running
     */
    private void startScanProgressBar() {
        // Idempotent: a call while a poller exists does nothing.
        synchronized (this.scanProgressMutex) {
            if (this.scanProgressThread == null) {
                this.scanProgressThread = new ScanProgressThread();
                this.scanProgressThread.start();
            }
        }
    }

    /**
     * @return true while the scan progress thread is running
     */
    private boolean isScanning() {
        boolean result;
        synchronized (this.scanProgressMutex) {
            // A poller object whose thread has ended counts as not scanning.
            result = scanProgressThread != null && scanProgressThread.isAlive();
        }
        return result;
    }

    public void startIdentificationProgressBar() {
        // Guarded by the panel monitor, the same lock the poller uses to clear the field.
        synchronized (this) {
            if (this.identificationProgressThread == null) {
                this.identificationProgressThread = new IdentificationProgressThread();
                this.identificationProgressThread.start();
            }
        }
    }

    /**
     * Polls the network scan progress every second until it is complete
     */
    class ScanProgressThread extends Thread {

        /**
         * Daemon, so it does not keep the JVM alive.
         */
        ScanProgressThread() {
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                // The remote call is made on this thread; only the UI update is queued on the
                // event thread.
                final double progress = ihvCommon.getRemoteModel().getNetworkScanProgress();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        indHiVisionExplorer.setScanProgress((int) progress);

                        Object selected = IndHiVisionGuiActions.instance().scanNetworkItem.getValue(Action.SELECTED_KEY);
                        // The toggle is selected while progress is below 100; when that changes,
                        // the cursor goes back to normal. Progress 42 keeps it selected, 100
                        // unselects it and ends the loop.
                        Boolean curValue = progress < 100;
                        IndHiVisionGuiActions.instance().scanNetworkItem.putValue(Action.SELECTED_KEY, curValue);

                        if (!curValue.equals(selected)) {
                            IndHiVisionPanel.this.setCursor(Cursor.getDefaultCursor());
                        }
                    }
                });
                // The loop stops after the update for 100 has been queued.
                if (progress >= 100) {
                    break;
                }
                try {
                    // Polls once per second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Clearing under the mutex lets the next startScanProgressBar create a new poller.
            synchronized (scanProgressMutex) {
                scanProgressThread = null;
            }
        }
    }

    /**
     * Polls the device identification progress every second until no
     * identification is pending
     */
    class IdentificationProgressThread extends Thread {

        IdentificationProgressThread() {
            // Daemon, so it does not keep the JVM alive.
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                // Progress and maximum are read in two separate remote calls.
                final int progress = ihvCommon.getRemoteModel().getDeviceIdentificationProgress();
                final int maximum = ihvCommon.getRemoteModel().getDeviceIdentificationMaximum();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        indHiVisionExplorer.setIdentificationProgress(progress);
                        indHiVisionExplorer.setIdentificationMaximumSize(maximum);
                    }
                });
                // A maximum of 0 means no identification is pending and ends the loop after the
                // last UI update.
                if (maximum == 0) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Cleared under the panel monitor, the lock startIdentificationProgressBar uses.
            synchronized (IndHiVisionPanel.this) {
                identificationProgressThread = null;
            }
        }
    }

    /**
     * send a HiDiscovery hello via the remote model
     */
    private void hidiscoveryHello() {
        // A hello that is still running makes this call do nothing.
        if (isHiDiscoveryScanning) {
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        });
        // The flag is set before the menu item is disabled and the thread started.
        isHiDiscoveryScanning = true;

        IndHiVisionGuiActions.instance().hidiscoveryItem.setEnabled(false);

        // The hello runs on its own thread; errors are ignored, then the menu item is re-enabled
        // only in edit mode and the cursor reset.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    ihvCommon.getRemoteModel().hidiscoverySendHello();
                } catch (Exception e) {
                }

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        IndHiVisionGuiActions.instance().hidiscoveryItem.setEnabled(isEditMode());
                        setCursor(Cursor.getDefaultCursor());
                    }
                });

                // Cleared after the UI reset has been queued.
                isHiDiscoveryScanning = false;
            }
        };
        thread.start();
    }


    /**
     * @return the hardware key from the license manager, or the error message
     */
    private String getHwKey() {
        // Returns null when narrowing gives no manager; on an exception its message is returned
        // instead of a key.
        String hwKey = null;
        try {
            LicenseManager licMgr = LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().resolve(CosNamingHelper.getORB()));
            if (licMgr != null) {
                hwKey = licMgr.getHardwareKey();
            }
        } catch (Exception e) {
            hwKey = e.getMessage();
            e.printStackTrace();
        }
        return hwKey;
    }

    /**
     * Show the about box
     */
    public void showAboutBox() {
        // Opens the about dialog with the panel's dialog context.
        DialogAboutBox.openDialog(WindowHelper.getWindowAncestor(this), dialogContext);
    }

    /*
     * Show the Kernel/Project Status-Info, reloading it on request.
     */
    @SuppressWarnings({"ValueOfIncrementOrDecrementUsed"})
    private void showKernelInfoBox() {
        // result holds the chosen option; 0 starts the loop with OK.
        int result = 0;
        // Repeats while the user picks the second option (RELOAD), index 1, equal to NO_OPTION:
        // all data is fetched again and the dialog rebuilt. OK or closing the dialog ends the
        // loop.
        do {
            KernelControl kernelControl = ihvCommon.getKernelControl();

            // Collect status information
            Model model = ihvCommon.getRemoteModel();
            boolean isPersistent = model.isPersistent();
            boolean hasDbError = model.hasDbError();
            KernelStatus kernelStatus = kernelControl.getKernelStatus();
            KernelInfo kernelInfo = kernelControl.getKernelInfo();
            KernelOsInfo osInfo = kernelControl.getOsInfo();
            PollingInfo pollingInfo = model.getPollingInfo();
            ProjectInfo projectInfo = model.getProjectInfo();
            TrapInfo trapInfo = model.getTrapInfo();
            // values from polling info
            int numDevicesInDiscoveryQueue = pollingInfo.numDevicesInDiscoveryQueue;
            int deviceDiscoveryQueueThreadPoolSize = pollingInfo.deviceDiscoveryQueueThreadPoolSize;
            int numPollingProperties = pollingInfo.numPollingProperties;
            int numHistoryProducingProperties = pollingInfo.numHistoryProducingProperties;
            // Per-minute rate from the daily count by integer division: 1,440,000 per day gives
            // 1,000 per minute.
            long numPollingPropertiesPerMin = pollingInfo.numPollingPropertiesPerDay / (24 * 60);
            int numPollingPropertiesLastMin = pollingInfo.numPollingPropertiesLastMin;
            int numDroppedPolingPropertiesLastMin = pollingInfo.numDroppedPollingPropertiesLastMin;
            long numHistoryEntriesConfigured = pollingInfo.numHistoryEntriesConfigured;
            long numHistoryEntriesSystem = pollingInfo.numHistoryEntriesSystem;
            long completedPollTasks1 = pollingInfo.completedPollTasksNormal;
            long completedPollTasks2 = pollingInfo.completedPollTasksUrgent;
            long completedPollTasks3 = pollingInfo.completedPollTasksReachability;
            int tasksThreadPool1 = pollingInfo.tasksThreadPoolNormal;
            int tasksThreadPool2 = pollingInfo.tasksThreadPoolUrgent;
            int tasksThreadPool3 = pollingInfo.tasksThreadPoolReachability;
            int pollingQueueActive1 = pollingInfo.numPollingQueueActiveNormal;
            int pollingQueueActive2 = pollingInfo.numPollingQueueActiveUrgent;
            int pollingQueueActive3 = pollingInfo.numPollingQueueActiveReachability;
            int pollingQueueSleeping1 = pollingInfo.numPollingQueueSleepingNormal;
            int pollingQueueSleeping2 = pollingInfo.numPollingQueueSleepingUrgent;
            int pollingQueueSleeping3 = pollingInfo.numPollingQueueSleepingReachability;
            // values from trap info
            int trapSourceSocketPort = trapInfo.trapSourceSocketPort;
            boolean isTrapSourceSocket = trapInfo.isTrapSourceSocket;
            boolean isTrapSourceService = trapInfo.isTrapSourceService;
            // values from project info
            int numDevicesTotal = projectInfo.devicesTotal;
            int numUnmanagedDevices = projectInfo.devicesUnmanaged;
            int numDevicesOK = projectInfo.devicesOK;
            int numDevicesWARNING = projectInfo.devicesWarning;
            int numDevicesERROR = projectInfo.devicesError;
            int numDevicesNOSTATUS = projectInfo.devicesNoStatus;
            int numMaps = projectInfo.numFolders;
            int numConnections = projectInfo.numConnections;
            int numImages = projectInfo.numImages;
            int numBackgroundImages = projectInfo.numBGImages;
            int numHistorys = projectInfo.numHistoryValues;
            int numDeviceSupportPing = projectInfo.devicesSupportPing;
            int numDeviceSupportSnmpv1 = projectInfo.devicesSupportSnmpV1;
            int numDeviceSupportSnmpv3 = projectInfo.devicesSupportSnmpV3;
            int numDeviceSupportHtSP = projectInfo.devicesSupportHiDiscovery;
            int numDeviceSupportEtherNetIp = projectInfo.devicesSupportEthernetIp;
            int numDeviceReachablePing = projectInfo.devicesReachablePing;
            int numDeviceReachableSnmpv1 = projectInfo.devicesReachableSnmpV1;
            int numDeviceReachableSnmpv3 = projectInfo.devicesReachableSnmpV3;
            int numDeviceReachableHtSP = projectInfo.devicesReachableHiDiscovery;
            int numDeviceReachableEtherNetIp = projectInfo.devicesReachableEthernetIp;
            int numEventsAll = projectInfo.numEventsAll;
            int numEventsRead = projectInfo.numEventsAcknowledged;
            int numEventsMax = projectInfo.numEventsPossible;

            // Inline styles: ON bold, RED bold red, ORANGE bold orange, OFF closes the span.
            String ON = "<span style=\"font-weight:bold\">";
            String RED = "<span style=\"font-weight:bold;color:red\">";
            String ORANGE = "<span style=\"font-weight:bold;color:#FF8C00\">";
            String OFF = "</span>";
            String label4html;
            String value4html;
            label4html = getTra("KERNEL_INFO_CORBA");
            value4html = "" + kernelInfo.ihvPortCorba;
            // The demo network trap port is listed only when the demo ring action is not on the
            // menu builder's blacklist.
            if (!((MenuBuilder) IndHiVisionConstants.IHV_MENU_BUILDER.get()).actionIsInBlacklist(IndHiVisionGuiActions.instance().demoRingItem)) {
                label4html += " / " + getTra("KERNEL_INFO_TRAPSERVER_DEMONETWORK");
                value4html += " / " + kernelInfo.ihvPortTrapDemoNet;
            }
            label4html += " / " + getTra("KERNEL_INFO_WEB_SERVER");
            value4html += " / " + kernelInfo.ihvPortHttpServer;
            label4html += " / " + getTra("KERNEL_INFO_PROXY_SERVER");
            value4html += " / " + kernelInfo.ihvPortSocksProxy;
            // OPC UA ports appear only when non-zero.
            if (kernelInfo.ihvPortOpcUaHttp != 0) {
                label4html += " / " + getTra("KERNEL_INFO_OPCUA_SERVER_HTTP");
                value4html += " / " + kernelInfo.ihvPortOpcUaHttp;
            }
            if (kernelInfo.ihvPortOpcUaHttps != 0) {
                label4html += " / " + getTra("KERNEL_INFO_OPCUA_SERVER_HTTPS");
                value4html += " / " + kernelInfo.ihvPortOpcUaHttps;
            }
            label4html += " / " + getTra("KERNEL_INFO_CORBA_UNSECURE");
            value4html += " / " + kernelInfo.ihvPortCorbaUnsecure;

            // The kernel's version number is converted into a version object.
            MajorMinorBugfixVersion mmbVersion =
                    (MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(kernelInfo.ihvVersionNum);
            String kernelTrapSource = "";
            // Trap source: the service, else the socket port (orange on Windows), else a bold
            // "no".
            if (isTrapSourceService) {
                kernelTrapSource = getTra("TRAP_SERVICE");
            } else if (isTrapSourceSocket) {
                if (OSHelper.isWindows()) {
                    kernelTrapSource += ORANGE;
                }
                kernelTrapSource += getTra("PORT") + " " + trapSourceSocketPort;
                if (OSHelper.isWindows()) {
                    kernelTrapSource += OFF;
                }
            } else {
                kernelTrapSource = ON + getTra("NO") + OFF;
            }

            String persistentModeStr = (isPersistent ? getTra("YES") : RED + getTra("NO") + OFF);
            // Deadlocked threads are shown in red when there are any.
            String deadLockThreadsStr = kernelStatus.deadlockedThreads == 0 ? "0"
                    : RED + kernelStatus.deadlockedThreads + OFF;

            String dbStatusStr = hasDbError ? RED + " (DB Error)" + OFF : "";

            // current time
            String now = getTra("__TIME__(" + new Date().getTime() + ")");
            // The kernel uptime is formatted and translated.
            String uptime = getTra(UptimeFormatter.formatUptime(kernelStatus.kernelUptime, true));

            String msg = "<html>" + ON + getTra("CURRENT_KERNEL_STATUS") + OFF + " (" + now + ")<br><br>";
            msg += "<table>";
            String patchLevel = "";
            // The patch level is shown only when set and not "unknown".
            if (osInfo.sunOsPatchLevel.length() > 0 && !osInfo.sunOsPatchLevel.equalsIgnoreCase("unknown")) {
                patchLevel = ", " + osInfo.sunOsPatchLevel;
            }
            msg += "<tr><td>" + getTra("K_SYSTEM") + ":</td><td>" + getTra("OPERATING_SYSTEM") + ":</td><td>" + osInfo.osName + " (" + osInfo.osVersion + ", " + osInfo.osArch + patchLevel + ")</td></tr>";
            msg += "<tr><td></td><td>" + osInfo.javaVmName + ":</td><td>" + osInfo.javaVersion + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("RELEASE") + ":</td><td>" + kernelInfo.ihvVersion + kernelInfo.ihvVersionSuffix + " - " + IndHiVisionConstants.formatCompilationTimeMillis(kernelInfo.ihvVersionBuildDate) + "</td></tr>";
            if (kernelInfo.ihvVersionPatchLevel.length() > 0) {
                msg += "<tr><td></td><td></td><td>" + kernelInfo.ihvVersionPatchLevel + "</td></tr>";
            }

            // The persistence row appears only for a model that is not persistent or has a
            // database error.
            if (!isPersistent || hasDbError) {
                msg += "<tr><td></td><td>" + getTra("MODEL_PERSISTENT") + ":</td><td>" + persistentModeStr + dbStatusStr + "</td></tr>";
            }
            msg += "<tr><td></td><td>" + getTra("TRAP_SOURCE") + ":</td><td>" + kernelTrapSource + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("CAPTURE_LIBRARY") + ":</td><td>" + osInfo.captureLibName + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("KERNEL_UPTIME") + ":</td><td>" + uptime + "</td></tr>";
            msg += "<tr><td>" + getTra("${USED_PORTS}") + ":</td><td>" + label4html + ":</td><td>" + value4html + "</td></tr>";
            // Memory is shown in megabytes with decimal division: 536,870,912 bytes shows as 536.
            msg += "<tr><td>" + getTra("MEMORY") + ":</td><td>" + getTra("MEMORY_USAGE") + ":</td><td>" + (kernelStatus.totalMemory / 1000000L) + " " + getTra("ABBREV_MEGABYTES") + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("MAX_MEMORY_USAGE") + ":</td><td>" + (kernelStatus.maxMemory / 1000000L) + " " + getTra("ABBREV_MEGABYTES") + "</td></tr>";
            msg += "<tr><td>" + getTra("THREADS") + ":</td><td>" + getTra("LIVE_THREADS") + ":</td><td>" + kernelStatus.liveThreads + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DEADLOCKED_THREADS") + ":</td><td>" + deadLockThreadsStr + "</td></tr>";
            msg += "<tr><td>" + getTra("DISCOVERY") + ":</td><td>" + getTra("NUM_DEVICES_IN_DISCOVERY_QUEUE") + ":</td><td>" + numDevicesInDiscoveryQueue + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DISCOVERY_QUEUE_THREADPOOL_SIZE") + ":</td><td>" + deviceDiscoveryQueueThreadPoolSize + "</td></tr>";
            msg += "<tr><td>" + getTra("PROJECT") + ":</td><td>" + getTra("NUMBER_MAPS_CONNECTIONS_IMAGES_HISTORY") + ":</td><td>" + numMaps + " / " + numConnections + " / " + numImages + " / " + numHistorys + "</td></tr>";
            msg += "<tr><td></td><td>UUID:</td><td>" + ihvCommon.getRemoteProject().getUUID() + "</td></tr>";
            // Events row: unread (all minus acknowledged) / acknowledged / all / maximum; 120
            // events with 20 acknowledged show 100 / 20 / 120 / max.
            msg += "<tr><td>" + getTra("EVENTS") + ":</td><td>" + getTra("EVENTS_DISPLAY") + ":</td><td>" + (numEventsAll - numEventsRead) + " / " + numEventsRead + " / " + numEventsAll + " / " + numEventsMax + "</td></tr>";
            msg += "<tr><td>" + getTra("DEVICES") + ":</td><td>" + getTra("TOTAL_DEVICES") + ":</td><td>" + numDevicesTotal + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DEVICES_UNMANAGED") + ":</td><td>" + numUnmanagedDevices + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("DEVICES_OK_WARNING_ERROR_NOSTATUS") + ":</td><td>" + numDevicesOK + " / " + numDevicesWARNING + " / " + numDevicesERROR + " / " + numDevicesNOSTATUS + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${DEVICES_SUPPORT}: ${DEVICES_PROTOCOLS}") + ":</td><td>" + numDeviceSupportPing + " / " + numDeviceSupportSnmpv1 + " / " + numDeviceSupportSnmpv3 + " / " + numDeviceSupportHtSP + " / " + numDeviceSupportEtherNetIp + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${DEVICESE_REACHABLE}: ${DEVICES_PROTOCOLS}") + ":</td><td>" + numDeviceReachablePing + " / " + numDeviceReachableSnmpv1 + " / " + numDeviceReachableSnmpv3 + " / " + numDeviceReachableHtSP + " / " + numDeviceReachableEtherNetIp + "</td></tr>";

            msg += "<tr><td>" + getTra("POLLING") + ":</td><td>" + getTra("POLLING_HISTORY_PROPERTIES") + ":</td><td>" + numPollingProperties + " / " + numHistoryProducingProperties + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${POLLING_OPERATIONS_PER_MIN} / ${POLLING_LAST_MIN} / ${POLLING_DROPPED}") + ":</td><td>"
                    + numPollingPropertiesPerMin + " / " + numPollingPropertiesLastMin + " / ";
            // Dropped polls in the last minute are shown in red when there are any.
            boolean messedUp = (numDroppedPolingPropertiesLastMin > 0);
            if (messedUp) {
                msg += RED;
            }
            msg += numDroppedPolingPropertiesLastMin;
            if (messedUp) {
                msg += OFF;
            }
            msg += "</td></tr>";

            msg += "<tr><td></td><td>" + getTra("POLLING_HISTORY_ENTRIES") + ":</td><td>" + numHistoryEntriesConfigured + " / " + numHistoryEntriesSystem + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${POLLING_QUEUE_1}: ${POLLING_QUEUE_INFO}") + ":</td><td>" + tasksThreadPool1 + " / " + pollingQueueActive1 + " / " + pollingQueueSleeping1 + " / " + completedPollTasks1 + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${POLLING_QUEUE_2}: ${POLLING_QUEUE_INFO}") + ":</td><td>" + tasksThreadPool2 + " / " + pollingQueueActive2 + " / " + pollingQueueSleeping2 + " / " + completedPollTasks2 + "</td></tr>";
            msg += "<tr><td></td><td>" + getTra("${POLLING_QUEUE_3}: ${POLLING_QUEUE_INFO}") + ":</td><td>" + tasksThreadPool3 + " / " + pollingQueueActive3 + " / " + pollingQueueSleeping3 + " / " + completedPollTasks3 + "</td></tr>";
            msg += "</table>";
            msg += "</html>";
            // OK is index 0, RELOAD index 1.
            final Object[] options = new Object[]{getTra("OK"),
                getTra("RELOAD")};
            // OK is the default button.
            result = IHVOptionPane.showOptionDialog(this, msg, getTra("KERNEL_INFO"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    null, options, options[0]);
        } while (result == JOptionPane.NO_OPTION);

    }

    private String handleBackupAndRestoreSelection(boolean openSelection) {
        // Opens at the last examined path or the user home; openSelection picks an open dialog for
        // restore or a save dialog for backup, and null comes back on cancel.
        String latestPath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
        File file = null;
        if (latestPath != null) {
            file = new File(latestPath);
        } else {
            file = new File(System.getProperty("user.home"));
        }
        String fileName = null;
        // Local kernels use the Swing chooser with the .zip filter, remote ones the kernel's file
        // system.
        if (IndHiVisionCommon.isKernelLocal()) {
            JFileChooser fileChooser = new JFileChooser(file);
            fileChooser.setFileFilter(getBackupFileFilter());
            fileChooser.applyComponentOrientation(this.getComponentOrientation());
            int filesReturnValue;
            // Restore opens a file, backup saves one.
            if (openSelection) {
                filesReturnValue = fileChooser.showOpenDialog(this);
            } else {
                filesReturnValue = fileChooser.showSaveDialog(this);
            }
            if (filesReturnValue == JFileChooser.APPROVE_OPTION) {
                fileName = fileChooser.getSelectedFile().getAbsolutePath();
            }
        } else {
            FileChooserRemote fcr = new FileChooserRemote(ihvCommon.getKernelControl());
            fcr.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
            fileName = fcr.openFileChooser(this, openSelection ? FileChooser.OpenMode.Open : FileChooser.OpenMode.Save, new String[]{""});
        }
        return fileName;
    }

    private void backupIhv() {
        // The backup target comes from a save dialog.
        String fileName = handleBackupAndRestoreSelection(false);
        Translator translator = Translator.instance();

        // A backup needs edit mode after the file choice.
        if ((fileName != null) && isEditMode()) {
            // ".zip" is added when missing: "ihv-backup" becomes "ihv-backup.zip".
            if (!fileName.endsWith(".zip")) {
                fileName = fileName + ".zip";
            }
            // Only the parent folder is stored here, while restore stores the full file path.
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, new File(fileName).getParentFile().getAbsolutePath());

            final String finPath = fileName;
            // Logging output is switched off for the backup and switched back on in finally,
            // whatever the outcome.
            Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.WARNING, "HiVision Logger goes down during backup.");
            LogHelper.setAllOutState(false);
            try {
                // The remote backup runs on the GUI executor behind a progress wait dialog;
                // callAndGet returns its result.
                BackupOperationResult r = ProgressWaitDialog.callAndGet(new Callable<BackupOperationResult>() {

                    @Override
                    public BackupOperationResult call() throws Exception {
                        return ihvCommon.getKernelControl().backupIhv(finPath);
                    }
                }, "BACKUP_OPERATION_IN_PROGRESS", WindowHelper.getWindowAncestor(this),
                        Translator.instance(),
                        GuiExecutorPool.getExecutor(),
                        false);

                String titleMsg = "BACKUP_OPERATION_ERROR";
                String message;
                int messageType = JOptionPane.ERROR_MESSAGE;
                // Result values 1 to 4 lead to error texts, 0 to a success message; any other
                // value shows an empty error message.
                switch (r.value()) {
                    case 1:
                        message = "BACKUP_OP_NOT_ALLOWED";
                        break;
                    case 2:
                        message = "BACKUP_IO_EXCEPTION_OCCURED";
                        break;
                    case 3:
                        message = "BACKUP_OPERATION_FAILURE";
                        break;
                    case 4:
                        message = "BACKUP_REASON_UNKNOWN";
                        break;
                    case 0:
                        message = "BACKUP_SUCESSFULLY_SAVED";
                        titleMsg = "BACKUP_OPERATION_INFO";
                        messageType = JOptionPane.INFORMATION_MESSAGE;
                        break;
                    default:
                        message = "";
                }
                IHVOptionPane.showMessageDialog(
                        this,
                        translator.getTranslation(message),
                        translator.getTranslation(titleMsg),
                        messageType);
            } catch (InterruptedException | ExecutionException ex) {
                // A failed or interrupted wait is logged and shown as an unknown failure.
                Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
                IHVOptionPane.showMessageDialog(
                        this,
                        translator.getTranslation("BACKUP_REASON_UNKNOWN"),
                        translator.getTranslation("BACKUP_OPERATION_ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            } finally {
                LogHelper.setAllOutState(true);
                Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.INFO, "HiVision Logger wakes up after backup.");
            }
        } else if ((fileName != null) && !isEditMode()) {
            IHVOptionPane.showMessageDialog(
                    this,
                    translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                    translator.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void restoreIhv() {
        // The backup file comes from an open dialog.
        String fileName = handleBackupAndRestoreSelection(true);
        Translator translator = Translator.instance();
        if ((fileName != null) && isEditMode()) {
            // The full file path is stored as last examined path.
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, fileName);
            int value = IHVOptionPane.showConfirmDialog(
                    this,
                    translator.getTranslation("CONFIRM_APPLY_BAKUP"),
                    translator.getTranslation("ATTENTION"),
                    JOptionPane.YES_NO_OPTION);

            // Edit mode is checked again after the confirm dialog.
            if (value == JOptionPane.OK_OPTION && isEditMode()) {
                final String finPath = fileName;
                try {
                    // Only prepares the restore in the kernel; the success message says the kernel
                    // restarts.
                    RestorePrepOperationResult r = ProgressWaitDialog.callAndGet(new Callable<RestorePrepOperationResult>() {

                        @Override
                        public RestorePrepOperationResult call() throws Exception {
                            return ihvCommon.getKernelControl().prepareRestoreIhv(finPath);
                        }
                    },
                            "RESTORE_PREPARATION_IN_PROGRESS",
                            WindowHelper.getWindowAncestor(this),
                            Translator.instance(),
                            GuiExecutorPool.getExecutor(),
                            false);

                    String titleMsg = "RESTORE_PREPARATION_ERROR";
                    String message = "";
                    int messageType = JOptionPane.ERROR_MESSAGE;
                    // 0 leads to a temporary info dialog, passed 5 as its time; there is no
                    // default, so any other value shows an empty error message.
                    switch (r.value()) {
                        case 1:
                            message = "RESTORE_PREPARATION_OP_NOT_ALLOWED";
                            break;
                        case 2:
                            message = "RESTORE_PREPARATION_IO_EXCEPTION_OCCURED";
                            break;
                        case 3:
                            message = "RESTORE_NOT_SUPPORTED";
                            break;
                        case 4:
                            message = "RESTORE_PREPARATION_REASON_UNKNOWN";
                            break;
                        case 0:
                            message = "KERNEL_WILL_RESTART_SHORTLY";
                            titleMsg = "RESTORE_PREPARATION_INFO";
                            messageType = JOptionPane.INFORMATION_MESSAGE;
                            break;
                    }
                    // Success closes by itself; errors need to be dismissed.
                    if (messageType == JOptionPane.INFORMATION_MESSAGE) {
                        IHVOptionPane.showTemporarMessageDialog(
                                this,
                                translator.getTranslation(message),
                                translator.getTranslation(titleMsg),
                                messageType,
                                5);
                    } else {
                        IHVOptionPane.showMessageDialog(
                                this,
                                translator.getTranslation(message),
                                translator.getTranslation(titleMsg),
                                messageType);
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
                    IHVOptionPane.showMessageDialog(
                            this,
                            translator.getTranslation("RESTORE_PREPARATION_REASON_UNKNOWN"),
                            translator.getTranslation("RESTORE_PREPARATION_ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if ((fileName != null) && !isEditMode()) {
            IHVOptionPane.showMessageDialog(
                    this,
                    translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                    translator.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Evaluates the isStatic property of the remote model and keeps the
     * value for other requests. Only the first successful call does a
     * remote request.
     *
     * @return value of property staticMode
     */
    public boolean isStaticMode() {
        // Asked remotely until the first successful call, then answered from the cache.
        if (staticMode == null) {
            try {
                // A failed remote call returns false without caching, so the next call asks again.
                staticMode = ihvCommon.getRemoteModel().isStatic();
            } catch (Exception e) {
                // gui stuff related to this special mode is ok, if we get a "false"
                return false;
            }
        }
        return staticMode;
    }

    /**
     * Calculate title parts
     */
    protected void setTitle(int guiId) {
    }

    /**
     * @return true is the current edit mode is true
     */
    public boolean isEditMode() {
        // Answers from the local editModeInfo without a remote call.
        return editModeSupport.editModeInfo.editMode;
    }

    /**
     * UndoableEditListener notification
     */
    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        // Each new undoable edit re-evaluates the action states, such as undo and redo.
        IndHiVisionGuiActions.instance().calcActionStates();
    }

//---------------------------------------
// appliction mode settings
//---------------------------------------
    /**
     * Sets the application into applet mode and suppresses the warning that
     * the model is not persistent.
     */
    public void setAppletMode() {
        // Has to be called before init(), since createGui reads the flag there.
        isAppletMode = true;
        setNoDbWarning(true);
    }

    /**
     * Sets the application into "run only mode": no editing is possible.
     */
    public void setRunOnlyMode() {
        // Also read during init; init sets it itself when the user lacks the edit-mode permission.
        isRunOnlyMode = true;
    }

    //======================================================================
    // Security manager
    //======================================================================
    private void initSecurityManager() {
        // Each panel creates one manager and tries to install it globally.
        try {
            // If installing fails because a manager is already set, the new one is added as a
            // child of the installed one so exit requests still reach it.
            if (theIndHiVisionSecurityManager == null) {
                theIndHiVisionSecurityManager = new IndHiVisionSecurityManager();
                System.setSecurityManager(theIndHiVisionSecurityManager);
            }
        } catch (SecurityException ex) {
            // The installed manager may come from another class loader; then the cast fails and
            // add is called by reflection.
            SecurityManager sm = System.getSecurityManager();
            try {
                ((IndHiVisionSecurityManager) sm).add(theIndHiVisionSecurityManager);
            } catch (ClassCastException cce) {
                try {
                    // Loads the class by name through the installed manager's loader and invokes
                    // its add.
                    sm.getClass().getClassLoader().loadClass(IndHiVisionSecurityManager.class.getName()).getMethod("add", Object.class).invoke(sm, theIndHiVisionSecurityManager);
                } catch (Exception anyEx) {
                    anyEx.printStackTrace();
                }
            } catch (Exception anyEx) {
                anyEx.printStackTrace();
            }
        } catch (Exception anyEx) {
            anyEx.printStackTrace();
        }
    }

    private void releaseSecurityManager() {
        // After this, the manager no longer refuses a setSecurityManager request.
        theIndHiVisionSecurityManager = null;
    }

    /**
     * <p>
     * This is a special SecurityManager for IndHiVision.</p>
     *
     * <p>
     * This security Manager detects when a thread spawned from here requests
     * System.exit to occur. Upon this request, it broadcasts a close request to
     * all subsequently spawned Security Managers, which can then decide whether
     * this closing request is valid or not
     * </p>
     */
    public class IndHiVisionSecurityManager extends SecurityManager {

        /**
         * Thread group of the thread that built this manager; exit requests are judged against it.
         */
        private final ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        /**
         * Weak references to managers registered through add.
         */
        private List<WeakReference<Object>> childManagers = new Vector<WeakReference<Object>>();

        @Override
        public void checkPermission(Permission perm) throws AccessControlException {
            // Only RuntimePermission names starting with "exitVM" and the name
            // "setSecurityManager" are examined; all other permissions return without a check.
            if (perm instanceof RuntimePermission) {
                RuntimePermission runPerm = (RuntimePermission) perm;
                // Exit permission names start with "exitVM", as in "exitVM.0". Exits from the
                // recorded group or one of its ancestor groups release the panel and go ahead;
                // exits from any other group, child groups included, are refused below.
                if (runPerm.getName().startsWith("exitVM")) {
                    // first check our own thread group ...
                    if (!Thread.currentThread().getThreadGroup().parentOf(threadGroup)) {
                        // check if a parent started SnmpBrowser
                        if (snmpBrowserAppStarter != null
                                && snmpBrowserAppStarter.isParentOfCurrentThread()) {
                            // An exit from a thread started by the in-process SNMP browser
                            // destroys only the browser and is refused, so closing the browser
                            // does not end the GUI.
                            snmpBrowserAppStarter.destroyApplication();
                            snmpBrowserAppStarter = null;
                            snmpBrowserAppl = null;

                            throw new AccessControlException("Access refused for permission " + runPerm.getName());
                        }
                        // pass the request on to the child security managers
                        Iterator<WeakReference<Object>> it = new Vector<WeakReference<Object>>(childManagers).iterator();
                        // Each live child manager gets the same request; its exceptions are
                        // printed, not passed on, and the exit is refused here after the loop.
                        while (it.hasNext()) {
                            WeakReference<Object> ref = it.next();
                            Object manager = ref.get();
                            if (manager == null) {
                                it.remove();
                            } else {
                                try {
                                    ((IndHiVisionSecurityManager) manager).checkPermission(perm);
                                } catch (ClassCastException e) {
                                    try {
                                        // A child from another class loader is called by
                                        // reflection through SecurityManager.checkPermission.
                                        manager.getClass().getClassLoader().loadClass(SecurityManager.class.getName()).getMethod("checkPermission", Permission.class).invoke(manager, perm);
                                    } catch (InvocationTargetException e2) {
                                        e2.getCause().printStackTrace();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                } catch (Exception anyEx) {
                                    anyEx.printStackTrace();
                                }
                            }
                        }
                        // Refused for any group that is not the recorded group or one of its
                        // ancestors.
                        throw new AccessControlException("Access refused for permission " + runPerm.getName());
                    } else {
                        try {
                            // The panel is released before the JVM exits.
                            release(ReleaseContext.NORMAL);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else if (runPerm.getName().equals("setSecurityManager")) {
                    // While this panel's manager is set, replacing the security manager is
                    // refused, which makes a later panel fall back to add().
                    if (theIndHiVisionSecurityManager != null) {
                        throw new SecurityException("A security manager is already set by class IndHiVisionPanel");
                    }
                }
            }
        }

        public void add(Object mng) {
            try {
                // The reference is weak, so this list does not keep the added manager alive.
                childManagers.add(new WeakReference<Object>(mng));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } // end of security manager class

    private class HierarchyListenerImpl extends WindowAdapter implements HierarchyListener {

        /**
         * Both flags come from init(): system properties or a model that is not persistent.
         */
        private boolean disableLicenseSplash;
        private boolean disableSetupWizard;
        private boolean runSetupWizard;
        /**
         * Set in hierarchyChanged and read in windowClosed, which follows a splash opened there.
         */
        private LicenseManagerStatusData lmStatus;

        public HierarchyListenerImpl(boolean disableLicenseSplash, boolean disableSetupWizard) {
            this.disableLicenseSplash = disableLicenseSplash;
            this.disableSetupWizard = disableSetupWizard;
        }

        @Override
        public void hierarchyChanged(HierarchyEvent ev) {
            // Reacts to parent changes, which fire both when the panel is added to and when it is
            // removed from a container.
            if ((ev.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
                // check if wizard has to be run
                runSetupWizard = !disableSetupWizard && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_NEW_PROJECT) && isEditMode();
                if (runSetupWizard) {
                    // The new-project flag is cleared at once, so the wizard is offered only once
                    // per new project.
                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_NEW_PROJECT, false);
                    UserPrefs.instance().fireUpdateComplete();
                }

                // license splash
                lmStatus = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().resolve(CosNamingHelper.getORB()).getStatusData();

                // The splash shows for license types other than permanent and unlicensed; the
                // wizard then waits for the splash to close in windowClosed, and without a splash
                // it opens right away.
                if (lmStatus.licensingType != LicensingType.LT_Permanent
                        && lmStatus.licensingType != LicensingType.LT_Unlicensed
                        && !disableLicenseSplash) {
                    // The splash is owned by the panel's window, and this listener learns when it
                    // closes.
                    LicenseSplashNotifier notifier = new LicenseSplashNotifier(WindowHelper.getWindowAncestor(IndHiVisionPanel.this), lmStatus);
                    notifier.addWindowListener(this);
                    notifier.defaultShow();
                } else if (runSetupWizard) {
                    openWizardDialog();
                }

                // handling licensed mode
                licensedModeChanged();
                // The license change and title update run after the splash or wizard was started.
                setTitle(ihvCommon.getRemoteProject().getRootNode());
            }
        }

        @Override
        public void windowClosed(WindowEvent ev) {
            // For one configured OEM instance, a demo license with 7 or fewer days left asks the
            // user: 5 days prompts, 8 does not.
            if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
                // lmStatus is the status read when the splash was opened.
                if (lmStatus.demoDaysLeft <= 7 && lmStatus.licensingType == LicensingType.LT_Demo) {
                    showUnlicensedConfirmDialog("${LICENSE_WARNING_DAYS_LEFT} " + lmStatus.demoDaysLeft);
                }
            }

            // check if wizard has to be run
            if (runSetupWizard) {
                // The wizard deferred in hierarchyChanged opens once the splash has closed.
                openWizardDialog();
            }
        }

        private void showUnlicensedConfirmDialog(final String question) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Queued on the event thread, after the closing splash has been handled.
                    Translator T = Translator.instance();
                    int result = IHVOptionPane.showConfirmDialog(
                            IndHiVisionPanel.this,
                            T.getTranslation(question),
                            T.getTranslation("WARNING"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);

                    // A yes saves the project through save().
                    if (result == JOptionPane.OK_OPTION) {
                        save();
                    }
                }
            });
        }
    }
}
