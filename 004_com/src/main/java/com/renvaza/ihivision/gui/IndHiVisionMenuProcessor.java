/*
 * Turns menu selections in a GUI container editor into operations on the remote project, the
 * domain service, local helper programs and dialogs. actionPerformed reads the editor's selection,
 * root node, last menu position and edit-mode flag once, compares the event source with each item
 * of the shared IndHiVisionGuiActions instance and calls one helper; a source matching no fixed
 * item is tried against the configured user-defined actions. Create, paste, delete and manage
 * operations call the remote project first and then register undoable edits with the shared
 * UndoManager, grouping batches in one UndoActionList. Device-configuration launches share three
 * static per-host maps that the window-close and remote-window callbacks empty again. Results of
 * desktop user-defined actions come back through actionCompleted.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.apps.appletStarter.WebIfApplet;
import com.renvaza.common.components.ProgressDialog;
import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.PasswordManager;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.RegistryHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.jar.JarHelper;
import com.renvaza.common.utils.mops.MopsAuthentication;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.remotewindow.RemoteWindowStarter;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient;
import com.renvaza.common.utils.security.TrustAnyManager;
import com.renvaza.common.utils.systemexecutor.SystemExecutor;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.Constants;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.MessageLayoutUtils;
import com.renvaza.ihivision.gui.common.NameValidator;
import com.renvaza.ihivision.gui.component.DomainsView;
import com.renvaza.ihivision.gui.component.GuiContainerEditor;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.SubdomainGuiInfo;
import com.renvaza.ihivision.gui.dialog.DialogActionRunning;
import com.renvaza.ihivision.gui.dialog.DialogAddConnectionToMonitoring;
import com.renvaza.ihivision.gui.dialog.DialogAddPropertiesToMonitoring;
import com.renvaza.ihivision.gui.dialog.DialogAddPropertyToMonitoring;
import com.renvaza.ihivision.gui.dialog.DialogAgentIpAddress;
import com.renvaza.ihivision.gui.dialog.DialogAgentTrapDest;
import com.renvaza.ihivision.gui.dialog.DialogAutoTopology;
import com.renvaza.ihivision.gui.dialog.DialogAutoTopologyProgress;
import com.renvaza.ihivision.gui.dialog.DialogAvailability;
import com.renvaza.ihivision.gui.dialog.DialogAvailabilityErrors;
import com.renvaza.ihivision.gui.dialog.DialogCopyDevices;
import com.renvaza.ihivision.gui.dialog.DialogDashboardWindow;
import com.renvaza.ihivision.gui.dialog.DialogInteractiveLayout;
import com.renvaza.ihivision.gui.dialog.DialogLicenseNodesLeasing;
import com.renvaza.ihivision.gui.dialog.DialogMultiConfig;
import com.renvaza.ihivision.gui.dialog.DialogNewDeviceFromList;
import com.renvaza.ihivision.gui.dialog.DialogPrefsAll;
import com.renvaza.ihivision.gui.dialog.DialogPrefsDeviceNames;
import com.renvaza.ihivision.gui.dialog.DialogPrefsScanning;
import com.renvaza.ihivision.gui.dialog.DialogProperty;
import com.renvaza.ihivision.gui.dialog.DialogSchedulerSaveDeviceConfig;
import com.renvaza.ihivision.gui.dialog.DialogSubdomain;
import com.renvaza.ihivision.gui.dialog.DialogUserDefPropertySelection;
import com.renvaza.ihivision.gui.dialog.DialogUserDefinedPropertyList;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.actions.ActionLaunchResultFormatter;
import com.renvaza.ihivision.model.actions.ActionLaunchResultListener;
import com.renvaza.ihivision.model.actions.ActionLauncher;
import com.renvaza.ihivision.model.actions.ActionParamTokens;
import com.renvaza.ihivision.model.corba.domain.RemoteDomains;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;
import com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.InventoryData;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;
import com.renvaza.ihivision.model.corba.project.SuccessAndInfo;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo;
import com.renvaza.ihivision.undo.UndoActionList;
import com.renvaza.ihivision.undo.UndoCreateObject;
import com.renvaza.ihivision.undo.UndoCreateUserDefObject;
import com.renvaza.ihivision.undo.UndoDeleteObject;
import com.renvaza.ihivision.undo.UndoDeleteUserDefObject;
import com.renvaza.ihivision.undo.UndoManageDevice;
import com.renvaza.ihivision.undo.UndoMoveObject;
import com.renvaza.ihivision.utils.CliCommandHelper;
import com.renvaza.ihivision.utils.IPAddressAndRangeFileProcessor;
import com.renvaza.ihivision.utils.IhvOrbProvider;
import com.renvaza.ihivision.utils.TextCompare;
import com.renvaza.network.http.HTTPConstants;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * Handle the menu item selection.
 * 
 */
public class IndHiVisionMenuProcessor implements ActionLaunchResultListener {    
    /**
     * Merged dialog context, built lazily by getIhvDialogContext on first use and then reused, so
     * it stays null until a dialog is opened.
     */
    private IhvDialogContext dialogContext;
    /**
     * Context as handed to the constructor; the session, the project and the releaser used for
     * merging are all taken from it.
     */
    private final IhvDialogContext originalContext;
    private final GuiContainerEditor editor;
    private static final Logger LOGGER = LogHelper.getMyLogger(IndHiVisionMenuProcessor.class);
    /**
     * Remembers passwords typed for password-protected user-defined actions, keyed by action name,
     * for as long as this processor instance lives, so a correct password is asked for only once.
     */
    private final PasswordManager passwordManager = new PasswordManager();
    /**
     * Read once in the constructor; its user name is written into every audit-trail event this
     * class records.
     */
    private final IAuthorizedSession authorizedSession;
    private final RemoteProject project;
    /**
     * Defaults to false; openGuiToHost uses it to always choose the web GUI instead of starting
     * the native client, and to pass the inverted value as the browser flag.
     */
    private boolean appletMode;

    /**
     * Upper bound on the characters the rename text field accepts; enforced by DocumentSizeFilter
     * on every insert and replace.
     */
    private static final int LENGTH_OF_RENAMING_TEXT = 60;
    
    /** This enum is used as the return code of the #inventory method. */
    private static enum InventoryReturnCode {
        /** The inventory was successfully written. */
        OK,

        /** The device did not respond. */
        NotReachable,

        /** A file error occurred. */
        FileError
    }

    /**
     * Creates a new instance of IndHiVisionMenuProcessor.
     * @param editor The GuiContainerEditor.
     * @param context the IhvDialogContext
     */
    public IndHiVisionMenuProcessor(final GuiContainerEditor editor, final IhvDialogContext context) {
        // Session and project references are read from the context here once; the later merged
        // context from getIhvDialogContext is used only for opening dialogs.
        this.editor = editor;
        this.originalContext = context;
        this.authorizedSession = context.getAuthorizedSession();
        this.project = context.getProject();
    }

    /**
     * Returns always the same IhvDialogContext. The IhvDialogContext needs the
     * IndHiVisionPanel as a parent IhvReleaser.
     * @return the IhvDialogContext
     */
    private IhvDialogContext getIhvDialogContext() {
        // Merging with the IndHiVisionPanel ancestor of the releaser happens only on the first
        // call; every later dialog gets the same cached object, so dialogs share one parent
        // releaser.
        if (this.dialogContext == null) {
            this.dialogContext =
                    this.originalContext.merge(originalContext.getReleaser().getParentIfExists(IndHiVisionPanel.class));
        }
        return this.dialogContext;
    }

    /**
     * Sets the wait cursor, collects editor state, runs exactly one branch for the event source
     * and restores the default cursor in the finally block, which also runs when a branch returns
     * early or throws.
     */
    public void actionPerformed(final ActionEvent event) {
        final JComponent component = this.editor.getComponent();
        final Window window = WindowHelper.getWindowAncestor(component);
        try {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Root node of the editor's current view; it serves as the parent for every object
            // created or pasted from the menu.
            final int parentGc = this.editor.getRootNode();
            // Last position where the context menu was opened; its x and y become the placement of
            // newly created folders, devices, connections and drawing elements.
            final Point point = this.editor.getLastMenuPosition();
            final Model model = this.editor.getRemoteModel();

            final Vector selected = this.editor.getSelectedGuiContainers();
            // First selected container id, or -1 when nothing is selected; helpers such as
            // openCli, openPing and openWebIf return at once on a negative id.
            final int firstSelected = selected.size() >= 1 ? ((Integer) selected.firstElement()).intValue() : -1;
            final boolean canAddChildren = this.editor.canAddChildren();
            final boolean canRemoveChildren = this.editor.canRemoveChildren();
            final boolean canCreateNew = this.editor.canCreateNew();
            // Edit mode is captured before any dialog runs; branches that open modal dialogs ask
            // IndHiVisionGuiActions again afterwards because edit mode may have ended while the
            // dialog was open.
            final boolean editMode = IndHiVisionGuiActions.instance().getEditMode();
            final IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
            final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();

            // Creation branches clear the selection first and call objectCreatedByUser only for a
            // non-negative id; the helpers return -1 on failure, on cancel or when the parent is
            // negative.
            if (event.getSource() == actions.newFolderItem) {
                if (canCreateNew) {
                    this.editor.clearSelection();
                    final int gc = createFolder(parentGc, point.x, point.y, window);
                    if (gc >= 0) {
                        this.editor.objectCreatedByUser(gc);
                    }
                }
            } else if (event.getSource() == actions.renameItem) {
                // Rename is offered only while edit mode is active; otherwise the
                // edit-mode-timed-out error is shown.
                if (IndHiVisionGuiActions.instance().getEditMode()) {
                    SubdomainGuiInfo info = null;
                    String curName;
                    // In the domains view the name comes from the selected subdomain; an empty
                    // label is replaced by the placeholder for the root domain (id 0) or by the
                    // subdomain's IP address for any other entry.
                    if (editor instanceof DomainsView) {
                        info = ((DomainsView) editor).getInfoForSelectedItem();

                        curName = info.getLabel();
                        if (curName.isEmpty()) {
                            if (0 == info.getId()) {
                                curName = "${DOMAIN}";
                            } else {
                                curName = info.getConnectivityInfo().getIpAddress();
                            }
                        }
                    } else {
                        // In the project view the user label is preferred; if it is empty the
                        // attribute label is used, and when the container no longer exists the
                        // error is logged and the field starts empty.
                        curName = this.project.getUserLabel(firstSelected);
                        if (curName.isEmpty()) {
                            try {
                                curName = this.project.getAttributes(firstSelected).label;
                            } catch (NoSuchGuiContainerException ex) {
                                LOGGER.log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                    // Placeholders such as ${DOMAIN} are translated for display; the translated
                    // text is also kept in curName2 so that confirming an unchanged name sends
                    // nothing.
                    final String curName2 = Translator.instance().getTranslation(curName);
                    final JLabel label1 = new JLabel(Translator.instance().getTranslation("MENU_RENAME") + ":");
                    final JTextField curNameTextField1 = new JTextField();
                    curNameTextField1.setEnabled(true);
                    final DefaultStyledDocument doc = new DefaultStyledDocument();

                    // The filter is installed before setText, so even the initial text passes the
                    // length check; a current name longer than 60 characters is rejected with a
                    // beep and the field starts empty.
                    final DocumentSizeFilter dsf = new DocumentSizeFilter(LENGTH_OF_RENAMING_TEXT);
                    doc.setDocumentFilter(dsf);
                    curNameTextField1.setDocument(doc);
                    curNameTextField1.setText(curName2);
                    // Preselecting the whole text lets the user overwrite the old name by simply
                    // typing.
                    curNameTextField1.selectAll();

                    final Object[] options = new Object[] { "OK", "Cancel" };
                    final Object[] objects = new Object[] { label1, curNameTextField1 };
                    // The text field is passed as the initial value so the option pane focuses it;
                    // the returned index 0 means the first button, which is OK.
                    final int showOptionDialog =
                            IHVOptionPane.showOptionDialog(window, objects, null, JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, null, options, curNameTextField1);

                    String s = null;
                    // YES_OPTION and OK_OPTION share the value 0, so this detects the OK button;
                    // Cancel or closing the dialog leaves s null and nothing happens.
                    if (showOptionDialog == JOptionPane.YES_OPTION) {
                        s = curNameTextField1.getText();
                    }
                    if (s != null) {
                        final String name;
                        try {
                            // NameValidator may reject the input; its exception message is a
                            // translation key, and the return still passes through the finally
                            // block that resets the cursor.
                            name = NameValidator.processAndValidateName(s);
                        } catch (NameValidator.ValidationException ex) {
                            IHVOptionPane.showMessageDialog(window,
                                    Translator.instance().getTranslation(ex.getMessage()),
                                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Still in edit mode?
                        if (IndHiVisionGuiActions.instance().getEditMode()) {
                            // Comparing against the translated old name means that only a real
                            // change triggers a remote call.
                            if (!curName2.equals(name)) {
                                if (this.editor instanceof DomainsView) {
                                    // The root domain entry (id 0) is renamed locally in the view;
                                    // an empty new name puts the ${DOMAIN} placeholder back
                                    // instead of leaving the root unnamed.
                                    if (0 == info.getId()) {
                                        if (name.isEmpty()) {
                                            ((DomainsView) editor).renameRootNode("${DOMAIN}");
                                        } else {
                                            ((DomainsView) editor).renameRootNode(name);
                                        }
                                    } else {
                                        // Other subdomains are updated on the domain service; the
                                        // new name is sent together with the subdomain's existing
                                        // password, version (converted to the bridge type) and
                                        // port, and a failure is only logged.
                                        final RemoteDomains remote = DomainsCache.instance().getRemoteDomains();
                                        try {
                                            remote.updateSubdomain(info.getId(),
                                                    name, info.getPassword(),
                                                    SerializableFactory.instance(MajorMinorBugfixVersion.class)
                                                    .toBridgeType(info
                                                    .getConnectivityInfo().getVersionInternal()),
                                                    info.getConnectivityInfo().getPort());
                                        } catch (OperationFailedException ex) {
                                            LOGGER.log(Level.SEVERE, null, ex);
                                        }
                                    }
                                } else {
                                    // Project objects keep their new name as user label; the
                                    // attribute label stays unchanged and still serves as fallback
                                    // when the user label is empty.
                                    this.project.setUserLabel(firstSelected, name);
                                }
                            }
                        } else {
                            IHVOptionPane.showMessageDialog(window,
                                    Translator.instance().getTranslation("EDIT_MODE_TIMED_OUT"),
                                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } else {
                    IHVOptionPane.showMessageDialog(window,
                            Translator.instance().getTranslation("EDIT_MODE_TIMED_OUT"),
                            Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            } else if (event.getSource() == actions.calcAvailabilityItem) {
                // The availability calculation works on the selection list; calcAvailability reads
                // its first two entries as the two end points.
                ProjectCache.safeAddUsageLog("calculate.availability");
                calcAvailability(window, parentGc, component, selected);
            } else if (event.getSource() == actions.newDeviceItem) {
                if (canCreateNew) {
                    this.editor.clearSelection();
                    // createDevice returns -1 when the user cancels the properties dialog, so
                    // neither usage log nor creation notice is produced then.
                    final int gc = createDevice(parentGc, point.x, point.y, window);
                    if (gc >= 0) {
                        ProjectCache.safeAddUsageLog("new.device", "gc=" + gc);
                        this.editor.objectCreatedByUser(gc);
                    }
                }
            } else if (event.getSource() == actions.newDeviceFromListItem) {
                if (canCreateNew) {
                    this.editor.clearSelection();
                    // Null comes back when the dialog is cancelled or the file cannot be
                    // processed; otherwise gcs holds only the devices that were created
                    // successfully.
                    final DeviceFromFileCreationResult result = loadFileAndCreateDevices(parentGc, window);
                    if (result != null && result.gcs != null) {
                        ProjectCache.safeAddUsageLog("new.devices.from.list", "devicecount=" + result.gcs.length);

                        // Scan ranges are stored only when the dialog asked for it; with
                        // aggregation the single addresses are merged into ranges first, and every
                        // range is saved with the database id of the parent view and the file name
                        // of the IP list.
                        if (result.execInfo.isSaveRanges()) {
                            List<InetAddress[]> ranges = result.ranges;
                            if (result.execInfo.isAggregateIps()) {
                                ranges = IPAddressAndRangeFileProcessor.aggregateRanges(result.addresses, ranges);
                            }
                            saveRanges(
                                    ranges,
                                    ProjectCache
                                            .instance()
                                            .getRemoteProject()
                                            .getGuiContainerDBId(parentGc),
                                    IPAddressAndRangeFileProcessor.getFileNameFromPath(result.execInfo
                                            .getIpListFilePath()));
                        }
                    }
                }
            } else if (event.getSource() == actions.newConnectionItem) {
                if (canCreateNew) {
                    this.editor.clearSelection();
                    final int gc = createConnection(this.project, parentGc, point.x, point.y, window);
                    if (gc >= 0) {
                        ProjectCache.safeAddUsageLog("new.connection", "gc=" + gc);
                        this.editor.objectCreatedByUser(gc);
                    }
                }
            } else if (event.getSource() == actions.newTextItem) {
                if (canCreateNew) {
                    this.editor.clearSelection();
                    final int gc = createDrawingElement(parentGc, point.x, point.y, window, true, false);
                    if (gc >= 0) {
                        ProjectCache.safeAddUsageLog("new.text", "gc=" + gc);
                        this.editor.objectCreatedByUser(gc);
                    }
                }
            } else if (event.getSource() == actions.newSymbolItem) {
                if (canCreateNew) {
                    this.editor.clearSelection();
                    final int gc = createDrawingElement(parentGc, point.x, point.y, window, false, false);
                    if (gc >= 0) {
                        ProjectCache.safeAddUsageLog("new.drawingelement", "gc=" + gc);
                        this.editor.objectCreatedByUser(gc);
                    }
                }
            } else if (event.getSource() == actions.newPropertyItem) {
                // Unlike the other creation branches this one does not check canCreateNew;
                // createProperty only guards against a negative parent.
                this.editor.clearSelection();
                createProperty(parentGc, point.x, point.y, window);
            } else if (event.getSource() == actions.deleteItem) {
                // deleteObjects reads the selection from the editor itself rather than from the
                // vector collected above.
                deleteObjects(this.editor, window);
            } else if (event.getSource() == actions.selectAllItem) {
                this.editor.selectAll();
            } else if (event.getSource() == actions.geographicalLocationDisplayItem) {
                openLocationDialog();
            } else if (event.getSource() == actions.propertiesItem) {
                if (editor instanceof DomainsView) {
                    DialogSubdomain.openDialog(((DomainsView) editor).getInfoForSelectedItem(), window,
                            getIhvDialogContext());
                } else {
                    DialogProperty.openDialog(window, firstSelected, null, getIhvDialogContext());
                }
            } else if (event.getSource() == actions.acknowledgeItem) {
                // Each selected object gets its status change acknowledged under the logged-in
                // user's name.
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    this.project.acknowledgeStatusChange(((Integer) e.nextElement()).intValue(), this.authorizedSession
                            .getAuthorizedUser().getUserName());
                }
            } else if (event.getSource() == actions.ipAddrItem) {
                // Edit mode is re-checked before every device because each IP dialog is modal; the
                // first loss shows one error and stops the loop, leaving devices already handled
                // as they are.
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    final int gc = ((Integer) e.nextElement()).intValue();
                    if (!IndHiVisionGuiActions.instance().getEditMode()) {
                        final Translator translator = Translator.instance();
                        IHVOptionPane.showMessageDialog(window, translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                                translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    openIpAddressDialog(gc, window);
                }
            } else if (event.getSource() == actions.dashboardItem) {
                dashboard(window);
            } else if (event.getSource() == actions.webIfItem) {
                // One browser view is opened per selected object; openWebIf skips negative ids.
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    openWebIf(((Integer) e.nextElement()).intValue(), window);
                }
            } else if (event.getSource() == actions.manageDeviceItem) {
                ProjectCache.safeAddUsageLog("manage.device", "numselected=" + selected.size());
                // Each selected device is switched at once, while the undo entries are collected
                // and ended as one UndoActionList so a single undo reverts the whole batch; an
                // entry is recorded for every selected id.
                final CompoundEdit all = new UndoActionList();

                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    final int gc = ((Integer) e.nextElement()).intValue();
                    manageDevice(gc, true);
                    all.addEdit(new UndoManageDevice(this.project, gc, true));
                }
                all.end();
                undoManager.addEdit(all);
            } else if (event.getSource() == actions.unmanageDeviceItem) {
                ProjectCache.safeAddUsageLog("unmanage.device", "numselected=" + selected.size());
                // Same batching as for managing, with false so undo switches the devices back to
                // managed.
                final CompoundEdit all = new UndoActionList();

                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    final int gc = ((Integer) e.nextElement()).intValue();
                    manageDevice(gc, false);
                    all.addEdit(new UndoManageDevice(this.project, gc, false));
                }
                all.end();
                undoManager.addEdit(all);
            } else if (event.getSource() == actions.hiConfigItem) {
                ProjectCache.safeAddUsageLog("hiconfig", "numselected=" + selected.size());
                // One device configuration is started per selected object; objects without their
                // own support fall back to their parent device inside the helper.
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    openHiConfigDeviceManagement(((Integer) e.nextElement()).intValue(), window);
                }
            } else if (event.getSource() == actions.trapDestItem) {
                // Same per-device edit-mode check as for the IP address dialog; the loop ends at
                // the first loss of edit mode.
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    final int gc = ((Integer) e.nextElement()).intValue();
                    if (!IndHiVisionGuiActions.instance().getEditMode()) {
                        final Translator translator = Translator.instance();
                        IHVOptionPane.showMessageDialog(window, translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                                translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    openTrapDestinationDialog(gc, window);
                }
            } else if (event.getSource() == actions.reloadItem) {
                // IP devices in edit mode are refreshed through checkPsmForDevice, everything else
                // through reload; size counts only the former, so 3 selected objects including 2
                // IP devices log numselected=3 and devicecount=2.
                int size = 0;
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    final int gc = ((Integer) e.nextElement()).intValue();
                    // Allow advanced device refresh only if a device is
                    // selected. Otherwise, the general refresh needs to be
                    // used.
                    if (GuiContainerAttributeHelper.isIpDevice(gc) && editMode) {
                        size++;
                        final String ipAddr = this.project.getIpAddr(gc);
                        final int snmpPort = this.project.getSnmpPortNo(gc);
                        try {
                            model.checkPsmForDevice(ipAddr, snmpPort, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        reload(window, this.editor, gc, model);
                    }
                }
                ProjectCache.safeAddUsageLog("refresh", "numselected=" + selected.size(), "devicecount=" + size);
            } else if (event.getSource() == actions.nameDeviceItem) {
                // nameDevice returns false when the names are not taken from the device, which
                // stops the loop after the first IP device.
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    final int gc = ((Integer) e.nextElement()).intValue();
                    final boolean retVal = nameDevice(window, gc, model);
                    if (!retVal) {
                        break;
                    }
                }
            } else if (event.getSource() == actions.setDefaultIconItem) {
                ProjectCache.safeAddUsageLog("set.default.icon", "numselected=" + selected.size());
                for (Enumeration e = selected.elements(); e.hasMoreElements();) {
                    final int gc = ((Integer) e.nextElement()).intValue();
                    // setDefaultIcon always returns true, so every selected object is processed.
                    final boolean retVal = setDefaultIcon(gc, model);
                    if (!retVal) {
                        break;
                    }
                }
            } else if (event.getSource() == actions.inventorySelectedItem) {
                ProjectCache.safeAddUsageLog("inventory.selected", "numselected=" + selected.size());
                inventory(component, selected, window);
            } else if (event.getSource() == actions.inventoryAllItem) {
                ProjectCache.safeAddUsageLog("inventory.all");
                // An empty but modifiable list is passed on purpose: inventory fills an empty
                // selection with all inventory objects, which requires add to work.
                inventory(component, new ArrayList<Integer>(), window);
            } else if (event.getSource() == actions.copyItem) {
                ProjectCache.safeAddUsageLog("copy", "numselected=" + selected.size(), "gc=" + parentGc);
                // Copy puts the labels on the system clipboard and the ids into the GUI clipboard
                // for later paste.
                copyObjects(selected);
            } else if (event.getSource() == actions.hivisionItem) {
                ProjectCache.safeAddUsageLog("classic.hivision", "numselected=" + selected.size());
                // Only IP devices among the selection are passed on; the edit-mode flag decides
                // whether the external program is started read-only.
                startHiVision(window, this.project, selected, editMode);
            } else if (event.getSource() == actions.pingItem) {
                ProjectCache.safeAddUsageLog("external.ping", "gc=" + firstSelected);
                // Ping and CLI act on the first selected object only.
                openPing(this.project, firstSelected, window);
            } else if (event.getSource() == actions.cliItem) {
                ProjectCache.safeAddUsageLog("cli", "gc=" + firstSelected);
                openCli(firstSelected, window);
            } else if (event.getSource() == actions.topologyItem) {
                ProjectCache.safeAddUsageLog("auto.topology", "gc=" + parentGc);
                // Discovery results are placed under the root node of the current view.
                autoTopology(parentGc, window);
            } else if (event.getSource() == actions.layoutItem) {
                ProjectCache.safeAddUsageLog("auto.layout", "gc=" + parentGc);
                autoLayout(this.project, parentGc, window);
            } else if (event.getSource() == actions.interactiveLayoutItem) {
                interactiveLayout(parentGc, window);
            } else if (event.getSource() == actions.cutItem) {
                // Cut and paste are guarded by the editor's permission to remove or add children
                // of the current view.
                if (canRemoveChildren) {
                    ProjectCache.safeAddUsageLog("cut", "numselected=" + selected.size(), "gc=" + parentGc);
                    cutObjects(selected);
                }
            } else if (event.getSource() == actions.pasteItem) {
                if (canAddChildren) {
                    ProjectCache.safeAddUsageLog("paste", "numselected=" + selected.size(), "gc=" + parentGc);
                    this.editor.clearSelection();
                    // Paste moves or copies, depending on what the clipboard recorded at cut or
                    // copy time.
                    paste(this.project, parentGc, window);
                }
            } else if (event.getSource() == actions.pasteLinkItem) {
                if (canAddChildren) {
                    ProjectCache.safeAddUsageLog("paste.link", "numselected=" + selected.size(), "gc=" + parentGc);
                    this.editor.clearSelection();
                    pasteLink(this.project, parentGc);
                }
            } else if (event.getSource() == actions.pasteNewNetworkItem) {
                if (canAddChildren) {
                    ProjectCache.safeAddUsageLog("paste.network", "numselected=" + selected.size(), "gc=" + parentGc);
                    this.editor.clearSelection();
                    pasteNewNetwork(this.project, parentGc, window);
                }
            } else if (event.getSource() == actions.scanRangesItem) {
                editScanRanges(parentGc, window);
            } else if (event.getSource() == actions.userDefinedPropertiesItem) {
                editUserDefinedProperties(window);
            } else if (event.getSource() == actions.multiConfigItem) {
                // The multi-configuration dialog gets the whole selection, the hide-passwords
                // preference and the editor's focus tags.
                multiConfig(window, selected, UserPrefs.instance()
                        .getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS), this.editor.getMulticonfigFocusTags());
            } else if (event.getSource() == actions.addToReportingItem) {
                ProjectCache.safeAddUsageLog("reporting.add.objects", "numselected=" + selected.size());
                // Exactly one object opens the single-object dialog, which differs for connections
                // and other objects; any other count, including zero, opens the dialog for a list.
                if (selected.size() == 1) {
                    openAddToMonitoringDialog(firstSelected, window);
                } else {
                    openAddToMonitoringDialog(selected, window);
                }
            } else if (event.getSource() == actions.newSlaveItem) {
                ProjectCache.safeAddUsageLog("domains.new.slave");
                DialogSubdomain.openDialog(null, window, getIhvDialogContext());
            } else if (event.getSource() == actions.openGuiToSlaveItem) {
                ProjectCache.safeAddUsageLog("domains.open.gui");
                // These domain items cast the editor to DomainsView, so they are only meaningful
                // in that view.
                openGuiToHost(((DomainsView) editor).getInfoForSelectedItem(), window);
            } else if (event.getSource() == actions.licenseNodesLeasingItem) {
                ProjectCache.safeAddUsageLog("domains.start.lease.licenses");
                DialogLicenseNodesLeasing.openDialog(((DomainsView) editor).getInfoForSelectedItem(), window,
                        getIhvDialogContext());
            } else if (event.getSource() == actions.licenseNodesDropLeasingItem) {
                ProjectCache.safeAddUsageLog("domains.stop.lease.licenses");
                stopLicenseNodesLeasing(((DomainsView) editor).getInfoForSelectedItem(), window);
            } else if (event.getSource() == actions.setAsHomeItem) {
                // Stores the current view and window geometry as the user's start view.
                setDefaultView();
            } else if (event.getSource() == actions.fileDiff) {
                try {
                    // The first selected object is compared: the reference value of its first
                    // status configuration entry against its current property value, shown in a
                    // TextCompare window created on the event queue; with no entries nothing is
                    // shown.
                    final PropertyInfo propertyInfo = project.getPropertyInfo((Integer) selected.get(0));
                    final StatusConfigEntry[] statusConfigEntries =
                            project.getStatusConfigEntries((Integer) selected.get(0));

                    if (statusConfigEntries.length > 0) {
                        EventQueue.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                    new TextCompare(statusConfigEntries[0].refValue, propertyInfo.value).setVisible(true);
                            }
                        });
                    }
                } catch (NoSuchGuiContainerException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            } else if (event.getSource() == actions.scheduleDeviceConfigRetrievalItem) {
                ProjectCache.safeAddUsageLog("schedule.device.config");
                openSaveDeviceConfigScheduler(selected, window);
            } else {
                // Check if there is a matching configuration for the chosen menu item
                final List<IndHiVisionGuiActions.IHVAction> actionList = new ArrayList<>(actions.getActionList());
                for (final IndHiVisionGuiActions.IHVAction currentAction : actionList) {
                    if (event.getSource() == currentAction) {
                        // A user-defined action always runs for the first selected object, so this
                        // branch needs a non-empty selection.
                        launchAction(window, currentAction.getActionConfiguration(), (Integer) selected.get(0));
                    }
                }
            }
        } finally {
            // Runs on every exit path, including the early return after a failed name validation.
            component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Saves the selected container's database id as default view node, or clears the property when
     * the root is selected, then stores window state and size and publishes all changes with
     * fireUpdateComplete.
     */
    private void setDefaultView() {
        final long rootNode = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(
                ProjectCache.instance().getRootNode());
        final Long currentNode =
                ProjectCache.instance().getRemoteProject().getGuiContainerDBId(editor.getSelectedGuiContainer());

        // The Long is unboxed for this comparison, so the two database ids are compared by value.
        if (currentNode != rootNode) {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE, currentNode);
        } else {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE, null);
        }

        // Assumes the editor sits inside a JFrame, since the extended state and size come from
        // that frame.
        final JFrame frame = (JFrame) (WindowHelper.getWindowAncestor(editor.getComponent()));
        final Dimension size = frame.getSize();
        final int extendedState = frame.getExtendedState();
        // The frame's extended-state bits are stored as they are, so a maximized window is
        // restored as maximized.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, extendedState);

        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, size.height);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, size.width);

        UserPrefs.instance().fireUpdateComplete();
    }

    /**
     * Needs at least two selected objects: the first is taken as the root device and the second as
     * the end device of the calculation.
     */
    private void calcAvailability(final Window window, final int root, final JComponent component, final List<Integer> selection) {
        final Translator translator = Translator.instance();
        // First check if the calculation warning has to be shown
        Boolean showWarning = (Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_AVAILABILITY_LIMITATIONS_WARNING);
        // A missing preference counts as true, so the warning is shown until the user confirms it
        // once; confirming stores false, and the calculation continues whichever button was
        // chosen.
        showWarning = showWarning == null ? true : showWarning;
        if (showWarning
                && IHVOptionPane.showConfirmDialog(
                        window,
                        translator.getTranslation("AVAILABILITY_REDUNDANT_TERMINALS_WARNING"),
                        translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_AVAILABILITY_LIMITATIONS_WARNING, false);
        }
        try {
            final int rootGuiContainer = selection.get(0);
            final int endDeviceGuiContainer = selection.get(1);
            // The server checks preconditions first; with no errors the parameter dialog opens
            // directly, otherwise only when the error dialog returns true, and the errors are
            // passed on to it.
            final AvailabilityErrorInfo[] errors =
                    this.project.checkAvailabilityPreconditions(root, rootGuiContainer, endDeviceGuiContainer);
            if (errors.length == 0 || DialogAvailabilityErrors.openDialog(window, getIhvDialogContext(), errors)) {
                // The dialog to pass the parameters
                DialogAvailability.openDialog(window, getIhvDialogContext(), root, rootGuiContainer, endDeviceGuiContainer, errors);
            }
        } catch (OperationFailedException e) {
            // Any failure of the precondition check is reported with one generic
            // calculation-failed message.
            IHVOptionPane
                    .showMessageDialog(component, translator.getTranslation("AVAILABILITY_CALCULATION_FAILED"),
                            translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void editScanRanges(final int root, final Window window) {
        // The scan range dialog is keyed by the database id of the view, not by the in-memory
        // container id.
        DialogPrefsScanning.openDialog(window, this.project.getGuiContainerDBId(root), getIhvDialogContext());
    }

    private void editUserDefinedProperties(final Window window) {
        DialogUserDefinedPropertyList.openDialog(window, getIhvDialogContext());
    }

    private void multiConfig(final Window window, final List all, final boolean hidePw, final List<String> tags) {
        DialogMultiConfig.openDialog(window, all, hidePw, getIhvDialogContext(), tags);
    }

    private void dashboard(final Window window) {
        DialogDashboardWindow.openDialog(window, getIhvDialogContext());
    }

    /**
     * Connections and other objects need different monitoring dialogs.
     */
    private void openAddToMonitoringDialog(final int gc, final Window window) {
        if (GuiContainerAttributeHelper.isConnection(gc)) {
            DialogAddConnectionToMonitoring.openDialog(window, gc, getIhvDialogContext());
        } else {
            DialogAddPropertyToMonitoring.openDialog(window, gc, getIhvDialogContext());
        }
    }

    private void openAddToMonitoringDialog(final List<Integer> gcs, final Window window) {
        DialogAddPropertiesToMonitoring.openDialog(window, gcs, getIhvDialogContext());
    }

    private void openTrapDestinationDialog(final int gc, final Window window) {
        // The trap dialog opens only for IP devices that support trap configuration; any other
        // object is skipped without a message.
        if (GuiContainerAttributeHelper.isIpDevice(gc)) {
            if (GuiContainerAttributeHelper.supportsActionTrapConfig(gc)) {
                DialogAgentTrapDest.openDialog(window, gc, getIhvDialogContext());
            }
        }
    }

    private void openIpAddressDialog(final int gc, final Window window) {
        // Same silent skip as for traps, here for devices without IP configuration support.
        if (GuiContainerAttributeHelper.isIpDevice(gc)) {
            if (GuiContainerAttributeHelper.supportsActionIpConfig(gc)) {
                DialogAgentIpAddress.openDialog(window, gc, getIhvDialogContext());
            }
        }
    }

    /**
     * Execute the autodiscovery.
     * @param parentGc the parent GuiContainer.
     * @param window The parent window.
     */
    private void autoTopology(final int parentGc, final Window window) {
        final DialogAutoTopology.AutodiscoveryInfo info = DialogAutoTopology.openDialog(window, getIhvDialogContext());
        // A cancelled discovery dialog ends here; after the dialog edit mode is checked again, and
        // when it has ended the discovery is silently not started.
        if (!info.cancel) {
            // Still in edit mode?
            if (IndHiVisionGuiActions.instance().getEditMode()) {
                DialogAutoTopologyProgress.openDialog(window, parentGc, info.updateMethod, info.autoLayout,
                        info.discoverEntireNetwork, info.unmanagedNodes, info.recursive);
            }
        }
    }

    /**
     * Show the {@link DialogInteractiveLayout} to interact with the GuiContainer hierarchy.
     * @param parentGc The GuiContainer id.
     * @param window The parent window.
     */
    public void interactiveLayout(final int parentGc, final Window window) {
        DialogInteractiveLayout.openDialog(window, parentGc, getIhvDialogContext());
    }

    /**
     * Execute the auto layout
     * 
     * @param parentGc This GuiContainer id is used to show the parent view.
     * @param component This component is used for the error messages.
     */
    public static void autoLayout(final RemoteProject project, final int parentGc, final Component component) {
        // Asks for confirmation first; OK_OPTION equals YES_OPTION, so Yes starts the layout, and
        // edit mode is checked again after the modal dialog.
        final Translator translator = Translator.instance();
        final int command =
                IHVOptionPane.showConfirmDialog(component, translator.getTranslation("CONFIRM_AUTOLAYOUT"),
                        translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION);

        if (command == JOptionPane.OK_OPTION) {
            // Still in edit mode?
            if (IndHiVisionGuiActions.instance().getEditMode()) {
                try {
                    project.autoLayout(parentGc);
                } catch (OperationFailedException ex) {
                    // The exception message is a translation key and is shown translated.
                    IHVOptionPane.showMessageDialog(component, translator.getTranslation(ex.getMessage()),
                            translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            } else {
                IHVOptionPane.showMessageDialog(component, translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                        translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void openCli(final int gc, final Window window) {
        // A negative id means nothing was selected.
        if (gc < 0) {
            return;
        }
        final String ipAddress = this.project.getIpAddr(gc);
        // The CLI command line is built for the device's IP; outside Windows it is wrapped in an
        // xterm invocation so the session gets its own terminal window.
        String command = CliCommandHelper.getCliCommandLine(ipAddress, true).getCommandLineString();
        if (!LookAndFeelHelper.isWindows()) {
            command = "xterm -e " + command;
        }

        try {
            // Started detached from this process; success and failure are both recorded in the
            // audit trail with the device IP.
            SystemExecutor.execTry64(command, SystemExecutor.ConsoleMode.Detached);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY, authorizedSession.getAuthorizedUser().getUserName(), "", "",
                    "CLI is opened for Device with IP Address: " + ipAddress);

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while starting " + command, e);
            final String action = Translator.instance().getTranslation("START_CLI");
            final String message = Translator.instance().getTranslation("START_CLI_FAILED");
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY, authorizedSession.getAuthorizedUser().getUserName(), "", "",
                    "CLI could not be opened for Device with IP Address: " + ipAddress + ", error is " + message);

            // The error dialog adds the exception text to the translated failure message.
            IHVOptionPane.showMessageDialog(window,
                    message + "\n" + JarHelper.getExceptionString(e), action, JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Open a ping windows.
     * 
     * 
     * @param gc The GuiContainer id.
     * @param window The parent windows.
     */
    public static void openPing(final RemoteProject project, final int gc, final Window window) {
        if (gc < 0) {
            return;
        }

        // Ping is offered only for IP devices; other objects are ignored.
        if (!GuiContainerAttributeHelper.isIpDevice(gc)) {
            return;
        }

        final String ipAddress = project.getIpAddr(gc);
        // Load the proper prefs.
        final String pingCommand = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_PING);
        StringBuffer command;

        command = StringUtilities.replaceToken(pingCommand, "$IPADDRESS", ipAddress);

        final boolean doit = pingCommand.indexOf("$IPADDRESS") < 0 ? true : false;
        if (doit) {
            command.append(' ').append(ipAddress);
        }

        String command2 = command.toString();
        // Outside Windows the ping runs inside an xterm so its output is visible.
        if (!LookAndFeelHelper.isWindows()) {
            command2 = "xterm -e " + command2;
        }

        try {
            SystemExecutor.execFromGui(command2);
        } catch (Exception e) {
            e.printStackTrace();
            final String action = Translator.instance().getTranslation("START_PING");
            final String message = Translator.instance().getTranslation("START_PING_FAILED");
            IHVOptionPane.showMessageDialog(window, message, action, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Open a HiConfig windows.
     * 
     * 
     * @param guiContainer the GuiContainer in the hierarchy, should be used to open a HiConfig.
     * @param window The parent window.
     */
    private void openHiConfigDeviceManagement(final int guiContainer, final Window window) {
        // Starts the web device configuration for the object or, if it has no support, for its
        // parent device; the per-host maps decide whether a new start is needed, an existing
        // starter is reused or an already open applet frame is brought to front.
        if (guiContainer < 0) {
            return;
        }

        final int gc;
        // Objects without support fall back to their parent device; if that also lacks support or
        // does not exist, the method returns after a console message.
        if (!GuiContainerAttributeHelper.supportsHiConfig(guiContainer)) {
            final int parentDeviceGc = ProjectCache.instance().getParentDeviceGuiContainer(guiContainer);
            if (parentDeviceGc < 0 || !GuiContainerAttributeHelper.supportsHiConfig(parentDeviceGc)) {
                // TODO how to report this?
                System.err.println("No HiConfig!");
                return;
            } else {
                gc = parentDeviceGc;
            }
        } else {
            gc = guiContainer;
        }

        // Installs a company-defaults object whose get(key) always yields null and whose other
        // operations throw UnsupportedOperationException, before every device configuration start.
        CompanyDefaults.setCompanyDefault(new Constants() {

            @Override
            public Object get(final String key) {
                return null;
            }

            @Override
            public Object get(final String key, final Locale locale) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Object put(final String key, final Object value) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Set<String> keySet() {
                throw new UnsupportedOperationException("Not supported yet.");
            }

        });

        final String ipAddr = this.project.getIpAddr(gc);

        // Take user name and password from the stored credentials, if there are some for this address.
        final Vector deviceCredentialsTable =
                UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);

        // Credentials stay null unless an entry in the stored table matches the IP; the first
        // match wins and SNMPv3 is assumed when its version string is "3".
        String userName = null;
        String password = null;
        Boolean snmpV3 = null;
        DeviceCredentials deviceCredentials;
        for (Iterator iterator = deviceCredentialsTable.iterator(); iterator.hasNext();) {
            deviceCredentials = (DeviceCredentials) iterator.next();

            if (deviceCredentials.getIpAddr().equals(ipAddr)) {
                userName = deviceCredentials.getUsername();
                password = deviceCredentials.getAuthenticationPassword().getPassword();
                snmpV3 = deviceCredentials.getSnmpVersion().equals("3");
                break;
            }
        }

        try {
            final boolean showDeviceSymbols =
                    UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);

            // Symbol or image name is chosen from the show-device-symbols preference and passed to
            // the configuration window together with the label.
            final GuiContainerAttributes attr = ProjectCache.instance().getInfo(gc);
            final String image = GuiContainerImpl.getImageName(showDeviceSymbols ? attr.symbol : attr.image);
            // The resolved address is the key of all three per-host maps; resolution failure goes
            // to the generic error handling below.
            final InetAddress hostAddr = InetAddress.getByName(ipAddr);

            // Get the URL once per host and remember it for further usage.
            final String uName = userName;
            final String pwd = password;
            final Boolean snmpV3Flag = snmpV3;

            // A starter whose remote window client is gone belongs to a closed configuration, so
            // it is dropped with its URL and the next check starts a fresh one.
            RemoteWindowStarter starter = webIfStarterByInetAddr.get(hostAddr);

            // Handle device close
            if (starter != null && starter.getRemoteWindowClient() == null) {
                webIfStarterByInetAddr.remove(hostAddr);
                urlByInetAddr.remove(hostAddr);
            }

            // Without a cached URL, the protocol probe and URL build run inside a wait dialog on
            // the GUI executor; the URL is stored before starting so a later call for the same
            // host takes the reuse path.
            if (urlByInetAddr.get(hostAddr) == null) {
                ProgressWaitDialog.callAndGet(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        final URL url =
                                new URL(HTTPSUtilities.getHttpsOrHttpUrl(hostAddr),
                                        project.getHiConfigUrl(gc));
                        urlByInetAddr.put(hostAddr, url);
                        final String[] cliArgs =
                                WebIfApplet.toCliArgs(url.toString(), uName, pwd, snmpV3Flag, image,
                                        attr.label);
                        // The system property ihv.webif.deviceConfigInProc, false by default,
                        // selects an applet in this process instead of an external starter.
                        if (Boolean.parseBoolean(System.getProperty("ihv.webif.deviceConfigInProc", "false"))) {
                            startHiConfigInProc(hostAddr, cliArgs);
                        } else {
                            startHiConfigOutProc(hostAddr, cliArgs);
                        }
                        return null;
                    }
                }, "START_DEVICE_CONFIG", window, Translator.instance(), GuiExecutorPool.getExecutor());

            } else if (webIfStarterByInetAddr.get(hostAddr) != null) {
                // The URL is known and a starter still exists: start the device configuration again
                startHiConfigOutProc(
                        hostAddr,
                        WebIfApplet.toCliArgs(urlByInetAddr.get(hostAddr).toString(), uName, pwd,
                                snmpV3Flag, image, attr.label));
            }

            // Applies only to the in-process variant, whose applet stays registered until its
            // window closes.
            if (webIfAppletByInetAddr.get(hostAddr) != null) {
                // Applet is already running, just activate the corresponding frame.
                webIfAppletByInetAddr.get(hostAddr).popupAppletFrame();
            }
        } catch (CancellationException e) {
            // User already noticed and cancelled we can stop here silently.
        } catch (Exception ex) {
            // Any failure clears all three map entries for the host, so the next attempt starts
            // from scratch instead of reusing a broken starter or URL.
            try {
                final InetAddress hostAddr = InetAddress.getByName(ipAddr);

                webIfAppletByInetAddr.remove(hostAddr);
                webIfStarterByInetAddr.remove(hostAddr);
                urlByInetAddr.remove(hostAddr);
            } catch (UnknownHostException e) {
                LOGGER.warning(e.toString());
            }

            final String errorDetails;
            // Timeouts get a short translated hint; any other failure is logged and its stack
            // trace branch is added to the audit text.
            if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                errorDetails = ": " + Translator.instance().getTranslation("TIMEOUT");
            } else {
                final String strace = ExceptionUtilities.getStackTraceBranchString(ex);
                LOGGER.warning(strace);
                errorDetails = "\n" + strace;
            }
            final String action = Translator.instance().getTranslation("START_DEVICE_CONFIG");
            final String message = Translator.instance().getTranslation("START_DEVICE_CONFIG_FAILED");
            final StringBuilder fullStringMessage = new StringBuilder();
            fullStringMessage.append("Device Configuration could not be opened for Device with IP Address: ");
            fullStringMessage.append(ipAddr).append(", error is: ").append(message).append(errorDetails);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", fullStringMessage.toString());
            IHVOptionPane.showMessageDialog(window, message, action, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Collects the IP addresses of the selected objects, skipping negative ids, and opens the
     * scheduler with them.
     */
    private void openSaveDeviceConfigScheduler(final List<Integer> gcs, final Window window) {
        final List<String> ipAddresses = new ArrayList<String>();
        for (final int gc : gcs) {
            if (gc < 0) {
                continue;
            } else {
                ipAddresses.add(this.project.getIpAddr(gc));
            }
        }
        DialogSchedulerSaveDeviceConfig.openDialog(window, getIhvDialogContext(), ipAddresses);
    }

    // per-host caches to avoid opening multiple device configurations for the same host
    private static final Map<InetAddress, URL> urlByInetAddr = new HashMap<InetAddress, URL>();
    /**
     * Per-host state keyed by resolved address: the configuration URL (in the map above), the
     * in-process applet and the external starter. Entries are removed on window close, on remote
     * window removal and after start failures; the maps are static, so all processor instances
     * share them.
     */
    private static final Map<InetAddress, WebIfApplet> webIfAppletByInetAddr = new HashMap<InetAddress, WebIfApplet>();
    private static final Map<InetAddress, RemoteWindowStarter> webIfStarterByInetAddr =
            new HashMap<InetAddress, RemoteWindowStarter>();

    /**
     * Creates an applet only when none is registered for the host; its window listener removes the
     * applet and the URL on closing, so the next open resolves the URL again. The audit event is
     * recorded on every call.
     */
    private void startHiConfigInProc(final InetAddress hostAddr, final String[] cliArgs) throws InterruptedException,
            ConnectException, UnknownHostException, MalformedURLException, FileNotFoundException, Exception {

        // Callback to manage applet map
        final WindowAdapter listener = new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                webIfAppletByInetAddr.remove(hostAddr);
                urlByInetAddr.remove(hostAddr);
            }
        };

        // start in proc
        if (webIfAppletByInetAddr.get(hostAddr) == null) {
            webIfAppletByInetAddr.put(hostAddr,
                    new WebIfApplet(cliArgs, getIhvDialogContext().getReleaser(), listener));
        }
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                authorizedSession.getAuthorizedUser().getUserName(), "", "",
                "Device Configuration is opened for Device with IP Address: " + hostAddr.getHostAddress());
    }

    /**
     * Finds or unpacks the starter executable, optionally points it to a newer system JRE, creates
     * or reuses the per-host RemoteWindowStarter and opens the remote window; whenever the starter
     * cannot be found or made executable it falls back to the in-process applet.
     */
    private void startHiConfigOutProc(final InetAddress hostAddr, final String[] args) throws InterruptedException,
            ConnectException, UnknownHostException, MalformedURLException, FileNotFoundException, Exception {

        // start out proc
        final List<String> processArguments = new ArrayList<String>();

        // Base name of the starter comes from the OEM properties; the same name locates the
        // matching jar.
        final String fileName =
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_DEVCONF_STARTER");

        OSHelper.OsArch osArch = OSHelper.getOsArch();

        String suffix = "";
        if (OSHelper.isWindows()) {
            // On Windows each host gets its own starter copy, named base name + "." + host address
            // + executable suffix.
            suffix += ("." + hostAddr.getHostAddress());
        }
        suffix += OSHelper.getExecutableSuffix();

        final File file;
        final String starterFileName = fileName + suffix;
        final String bin1 = "..";
        final String varDir1 = "var";
        File varDir = FileSystemHelper.findFile(bin1 + '/' + varDir1);
        // Start from the source
        if (varDir != null && FileSystemHelper.findFile(bin1 + "/lib/" + fileName + ".jar") != null) {
            file = new File(varDir, starterFileName);
            if (!file.exists()) {
                // A missing starter is unpacked from the class path; if it still does not exist or
                // cannot be executed, the in-process applet is used and this method returns.
                unpackStarter(file, osArch);
                if (!file.exists() || !file.canExecute()) {
                    // retry webIf without starter
                    startHiConfigInProc(hostAddr, args);
                    return;
                }
            }
            // Start from the generated directory tree
        } else {
            final String bin = "../dist/directoryTree_" + OSHelper.getOsFamily().getOsFamily();
            varDir = FileSystemHelper.findFile(bin + '/' + varDir1);
            // Without var directory or jar in the dist tree there is nothing to start externally,
            // so the in-process applet is used.
            if (varDir == null || FileSystemHelper.findFile(bin + "/lib/" + fileName + ".jar") == null) {
                startHiConfigInProc(hostAddr, args);
                return;
            }
            file = new File(varDir, starterFileName);
            if (!file.exists()) {
                unpackStarter(file, osArch);
                if (!file.exists() || !file.canExecute()) {
                    startHiConfigInProc(hostAddr, args);
                    return;
                }
            }
        }
        
        try {
            final String javaVersion = System.getProperty("java.version");
            // Only major and minor are used: "1.8.0_292" gives "1.8" and "17.0.2" gives "17.0".
            final String[] versions = javaVersion.split("\\.");
            final String answer =
                    RegistryHelper.getCurrentSystemJavaHome(osArch.getOsArch(), versions[0] + "." + versions[1]);
            // When a newer system JRE is found its home is put in front of the arguments as
            // -useJreHomeDir <path>; otherwise the built-in runtime is used, and any error only
            // gets logged.
            if (answer != null) {
                processArguments.add(0, "-useJreHomeDir");
                processArguments.add(1, answer);
                LOGGER.info("Found a system-JRE newer than " + javaVersion + " for starting " + fileName
                        + ": Using system-JRE from " + answer);
            } else {
                LOGGER.info("No system-JRE newer than " + javaVersion + " found for starting " + fileName
                        + ", using built in JRE");
            }
        } catch (Throwable e) {
            LOGGER.severe("Error while requesting system-JRE: " + e.toString());
        }
        // One starter per host is reused; only a new starter gets the callbacks and the shutdown
        // hook.
        RemoteWindowStarter rs = webIfStarterByInetAddr.get(hostAddr);
        if (rs == null) {
            rs = new RemoteWindowStarter(IhvOrbProvider.instance(), getIhvDialogContext().getReleaser(), Translator
                    .instance()) {
                @Override
                public String[] callGetStringArrayCommand(final String[] commandArgs) {
                    // Answers the remote window's parameter request with name/value pairs,
                    // skipping names whose value is missing or empty; for names a, b where only b
                    // has a value the result is [b, valueOfB].
                    final List<String> result = new ArrayList<String>();
                    for (String cmd : commandArgs) {
                        try {
                            final String param = getArgParam(WebIfApplet.AppletParam.toAppletParam(cmd));
                            if (param != null && !param.isEmpty()) {
                                result.add(cmd);
                                result.add(param);
                            }
                        } catch (Exception e) {
                            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                        }
                    }
                    return result.toArray(new String[result.size()]);
                }

                // Reads from the arguments of the call that created this starter, because the
                // anonymous class captures them; values flagged as encrypted for the CLI are
                // encrypted before they are handed over.
                private String getArgParam(final WebIfApplet.AppletParam paramName) throws GeneralSecurityException {
                    String val = ArgumentHelper.getStringArg(args, paramName.getArg());
                    if (val != null && paramName.isEncryptedViaCli()) {
                        val = new PasswordString(val).getEncryptedPassword();
                    }
                    return val;
                }

                @Override
                public void removeRemoteWindow(final RemoteWindowClient remoteWindowClient) {
                    // When the remote window goes away the host's starter and URL are forgotten,
                    // so the next open begins with URL resolution.
                    super.removeRemoteWindow(remoteWindowClient);
                    webIfStarterByInetAddr.remove(hostAddr);
                    urlByInetAddr.remove(hostAddr);
                }

            };
            // Output redirection and the wait dialog are both switched off for device starters.
            rs.setRedirectOutput(false);
            // disable wait-dialog for device starters
            rs.setEnableWaitDialog(false);
            webIfStarterByInetAddr.put(hostAddr, rs);
            // The shutdown hook deletes the starter file when the JVM exits; it is registered once
            // per created starter, and delete errors are only logged.
            Runtime.getRuntime().addShutdownHook(new Thread(file.getName() + ".shutdownHook.deleteFile") {
                @Override
                public void run() {
                    try {
                        file.delete(); // NOSONAR
                    } catch (Exception ex) { // NOSONAR
                        LOGGER.warning(ExceptionUtilities
                                .getStackTraceBranchString(ex));
                    }
                }
            });
        }

        // Arguments hold at most the JRE option; the remaining parameters are fetched later
        // through callGetStringArrayCommand.
        rs.startRemoteWindow(file, processArguments, "START_DEVICE_CONFIG", null);
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                authorizedSession.getAuthorizedUser().getUserName(), "", "",
                "Device Configuration is opened for Device with IP Address: " + hostAddr.getHostAddress());
    }

    /**
     * Copies the OS-specific starter from the class path folder bin/ to the given file and marks
     * it executable for all users; a missing resource leaves no file, which makes the caller fall
     * back, and errors are only logged.
     */
    private void unpackStarter(final File file, final OSHelper.OsArch osArch) {
        String script =
                OSHelper.isWindows() ? "startexe_windows_" + osArch.getOsArch(OSHelper.OsFamily.windows) + ".exe"
                        : "startexe.sh";
        try {
            try (final InputStream inputStream =
                    this.getClass().getClassLoader().getResourceAsStream("bin/" + script)) {
                if (inputStream != null) {
                    // On Windows the executable is copied byte by byte; elsewhere the shell script
                    // is copied line by line with "\n" endings, which also turns CRLF line ends
                    // into LF.
                    if (OSHelper.isWindows()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int readByte;
                        while ((readByte = inputStream.read()) != -1) {
                            out.write(readByte);
                        }

                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(out.toByteArray());
                        }
                    } else {
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                        String line;

                        try (FileWriter fw = new FileWriter(file)) {
                            while (null != (line = in.readLine())) {
                                fw.write(line + "\n");
                            }
                        }
                    }
                    // The second argument false makes the file executable for every user, not only
                    // the owner.
                    file.setExecutable(true, false);
                }
            }
        } catch (Exception ex) { // NOSONAR
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
    }

    /**
     * Passes the certificate check on to TrustAnyManager and then writes an audit event with the
     * remote socket address; openWebIf uses it for session-token negotiation.
     */
    private class MyTrustManager extends TrustAnyManager {
        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType, Socket socket)
                throws CertificateException {
            super.checkServerTrusted(certificates, authType, socket);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(), "EVENT_GUI",
                    "", "Accepting SSL connection from " + socket.getRemoteSocketAddress());
        }
    }

    /**
     * Open a web browser and point it to the device.
     * @param gc The GuiContainer id.
     * @param window The parent windows.
     */
    public void openWebIf(final int gc, final Window window) {
        // Opens the device's web interface in the configured browser, trying first to add a
        // session token negotiated with the stored credentials.
        if (gc < 0) {
            return;
        }

        final String ipAddr = this.project.getIpAddr(gc);

        final Vector deviceCredentialsTable =
                UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);

        String userName = null;
        String password = null;
        DeviceCredentials deviceCredentials;
        // The first credentials entry with a matching IP provides user name and password; without
        // one both stay null.
        for (Iterator iterator = deviceCredentialsTable.iterator(); iterator.hasNext();) {
            deviceCredentials = (DeviceCredentials) iterator.next();

            if (deviceCredentials.getIpAddr().equals(ipAddr)) {
                userName = deviceCredentials.getUsername();
                password = deviceCredentials.getAuthenticationPassword().getPassword();
                break;
            }
        }

        try {
            // The HTTPS-or-HTTP probe runs in a wait dialog, and a user cancel surfaces as
            // CancellationException.
            URL httpUrl = getHttpURL(InetAddress.getByName(ipAddr), window, "START_WEB_BROWSER");
            // A session token is negotiated only over HTTPS, or over plain HTTP when the GUI
            // properties allow it.
            if (HTTPConstants.Protocol.HTTPS.isProtocol(httpUrl) || allowHttpAutoLogin()) {
                // Token negotiation errors are logged and the plain URL is used, so the browser
                // still opens.
                try { // if we can't connect through session token we just call the URL without session token
                    final String sessionToken =
                            MopsAuthentication.negotiateSessionToken(httpUrl, userName, password,
                                    new MyTrustManager());
                    if (sessionToken != null) {
                        // The path starts with "/", so it replaces any path of the probed URL: a
                        // token is always sent to the device root as a session-info query.
                        httpUrl = new URL(httpUrl, "/?session-info=" + sessionToken);
                    }
                } catch (Exception ex) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }

            final String browserCommand =
                    UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_BROWSER);
            // Uses the browser command from the preferences; success is recorded in the audit
            // trail with the IP.
            BrowserUtilities.displayURL(httpUrl, browserCommand, true);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "",
                    "Web Interface is opened for Device with IP Address: " + ipAddr);
        } catch (CancellationException e) {
            // User already noticed and cancelled we can stop here silently.
        } catch (Exception ex) {
            final String errorDetails;
            // Timeouts get a short hint; other failures add the stack trace branch to both the
            // dialog and the audit text.
            if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                errorDetails = ": " + Translator.instance().getTranslation("TIMEOUT");
            } else {
                final String strace = ExceptionUtilities.getStackTraceBranchString(ex);
                System.err.println(strace);
                errorDetails = "\n" + strace;
            }
            final String action = Translator.instance().getTranslation("START_WEB_BROWSER");
            final String message = Translator.instance().getTranslation("START_WEB_BROWSER_FAILED") + errorDetails;
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "",
                    "Web Interface could not be opened for Device with IP Address: " + ipAddr + ", error is: "
                            + message);
            IHVOptionPane.showMessageDialog(window, message, action, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs the protocol probe on the GUI executor while a wait dialog shows the action name; the
     * call blocks until a result, an error or a cancel.
     */
    private static URL getHttpURL(final InetAddress ipAddr, final Window window, final String actionName)
            throws InterruptedException, ExecutionException {
        return ProgressWaitDialog.callAndGet(new Callable<URL>() {
            @Override
            public URL call() throws Exception {
                return HTTPSUtilities.getHttpsOrHttpUrl(ipAddr);
            }
        }, actionName, window, Translator.instance(), GuiExecutorPool.getExecutor());
    }

    /**
     * @return <code>true</code> if this product is auto login through cgi and http is allowed.
     */
    private boolean allowHttpAutoLogin() {
        // Reads the AllowWebIfAutoLoginUnsecure flag from the GUI properties file.
        return PropertyFileHelper.readBoolProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
                "AllowWebIfAutoLoginUnsecure");
    }

    /**
     * Negative ids are ignored; only IP devices and chassis are switched, other objects are left
     * as they are.
     */
    private void manageDevice(final int gc, final boolean manage) {
        if (gc < 0) {
            return;
        }

        if (GuiContainerAttributeHelper.isIpDevice(gc) || GuiContainerAttributeHelper.isChassis(gc)) {
            this.project.manageDevice(gc, manage);
        }
    }

    /**
     * Creates a folder at the given position, names it with the ${NEW_FOLDER} placeholder and
     * registers the creation for undo; errors show the translated reason and yield -1.
     */
    private int createFolder(final int parentGc, final int x, final int y, final Window window) {
        if (parentGc < 0) {
            return -1;
        }

        try {
            final int gc = this.project.createFolder(parentGc, x, y);
            this.project.setUserLabel(gc, "${NEW_FOLDER}");

            // register this with undo
            final UndoCreateObject action =
                    new UndoCreateObject(project, gc, parentGc, UndoCreateObject.Type.FOLDER);
            final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
            undoManager.addEdit(action);
            return gc;
        } catch (OperationFailedException ex) {
            ex.printStackTrace();
            IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(ex.reason),
                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        return -1;
    }

    /**
     * Create a drawing element as child at the parent GuiContainer.
     * @param parentGc the parent
     * @param x the mouse position for the new drawing element
     * @param y the mouse position for the new drawing element
     * @param window the parent window
     * @param poText <code>true</code> if the GuiContainer is a text, otherwise <code>false</code>
     * @param rectangle <code>true</code> if the GuiContainer is a closed figure, otherwise <code>false</code>
     * @return guiContainer id
     */
    private int createDrawingElement(final int parentGc, final int x, final int y, final Window window,
            final boolean poText, final boolean rectangle) {
        if (parentGc < 0) {
            return -1;
        }

        try {
            // Drawing elements get no user label; poText and rectangle pick text versus figure and
            // open versus closed shape.
            final int gc = this.project.createDrawingElement(parentGc, x, y, poText, rectangle);
            final UndoCreateObject action =
                    new UndoCreateObject(project, gc, parentGc, UndoCreateObject.Type.DRAWING_ELEMENT);
            final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
            undoManager.addEdit(action);
            return gc;
        } catch (OperationFailedException ex) {
            ex.printStackTrace();
            IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(ex.reason),
                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        return -1;
    }

    private int createDevice(final int parentGc, final int x, final int y, final Window window) {
        if (parentGc < 0) {
            return -1;
        }

        try {
            // The new device first gets the ${NEW_DEVICE} placeholder label and then the
            // properties dialog opened in its creation mode.
            final int gc = this.project.createDevice(parentGc, x, y);
            this.project.setUserLabel(gc, "${NEW_DEVICE}");
            // now open the properties dialog
            if (!DialogProperty.openDialog(window, gc, null, true, getIhvDialogContext())) {
                return -1;
            } else {
                return gc;
            }
        } catch (OperationFailedException ex) {
            IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(ex.reason),
                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        return -1;
    }

    /**
     * Carries the created container ids plus the parsed single addresses and ranges kept apart,
     * and the dialog settings that decide whether and how ranges are saved.
     */
    private class DeviceFromFileCreationResult {
        private final int[] gcs;
        private final List<InetAddress> addresses;
        private final List<InetAddress[]> ranges;
        private final DialogNewDeviceFromList.CreateDeviceFromListExecutionInfo execInfo;

        public DeviceFromFileCreationResult(int[] nodes, List<InetAddress> addresses, List<InetAddress[]> ranges,
                DialogNewDeviceFromList.CreateDeviceFromListExecutionInfo execInfo) {
            this.gcs = nodes;
            this.addresses = addresses;
            this.ranges = ranges;
            this.execInfo = execInfo;
        }

    }

    /**
     * Opens the IP list dialog, parses the chosen file, creates one device per address and reports
     * addresses that could not be used; null means cancel or failure.
     */
    private DeviceFromFileCreationResult loadFileAndCreateDevices(final int parentGc, final Window window) {
        if (parentGc < 0) {
            return null;
        }

        final DialogNewDeviceFromList.CreateDeviceFromListExecutionInfo info =
                DialogNewDeviceFromList.openDialog(window, getIhvDialogContext());

        // User actually opening a file?
        if (info == null) {
            return null;
        }

        final List<Integer> gcs = new ArrayList<Integer>();

        final IPAddressAndRangeFileProcessor processor = new IPAddressAndRangeFileProcessor();
        try {

            // Parse the file
            processor.parseFile(info.getIpListFilePath());

            // Single addresses and every expanded IPv4 range are merged into one list; the
            // original lists stay unchanged for saving ranges later.
            List<InetAddress> addresses = processor.getAddresses();
            List<InetAddress[]> ranges = processor.getRanges();
            final List<InetAddress> allAddresses = new ArrayList<InetAddress>();
            allAddresses.addAll(addresses);

            for (InetAddress[] current : ranges) {
                allAddresses.addAll(IPAddressAndRangeFileProcessor.getIPv4RangeAddresses(current[0], current[1]));
            }

            final List<String> errorAddesses = new ArrayList<String>();

            for (final InetAddress ipAddress : allAddresses) {
                // Devices are created at (-1, -1), labelled with their IP and then given IP, a
                // default all-zero MAC and the SNMP port from the dialog.
                final int gc = project.createDevice(parentGc, -1, -1);
                project.setUserLabel(gc, ipAddress.getHostAddress());
                final String defaultMac = "00:00:00:00:00:00";

                final SuccessAndInfo ret =
                        project.setIpMacAddr(gc, ipAddress.getHostAddress(), defaultMac, info.getSnmpPortNo());

                // A rejected address is collected with its info text and its just-created device
                // is deleted again, so only accepted devices remain and are reloaded.
                if (ret.success) {
                    gcs.add(gc);
                } else {
                    errorAddesses.add(ret.info);
                    project.deleteContainer(gc, false);
                    continue;
                }

                // Reload failures are printed but do not remove the device, which stays in the
                // result list.
                try {
                    // Sync the scan command with the server
                    project.reloadDevice(gc);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (!errorAddesses.isEmpty()) {
                // One rejected address gets the singular message with that address; several use
                // the plural message with the list laid out by MessageLayoutUtils.
                if (errorAddesses.size() == 1) {
                    final String errorMessage =
                            "${" + "IP_ADDR_ALREADY_IN_USE" + "}! " + "${" + "NO_DEVICE_CREATED" + "}: "
                                    + errorAddesses.get(0);
                    IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(errorMessage),
                            Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                } else {
                    final String errorMessage =
                            "${" + "IP_ADDRESSES_ALREADY_IN_USE" + "}! " + "${" + "NO_DEVICE_CREATED" + "}: ";
                    final String finalMessage =
                            MessageLayoutUtils.concatenateListToAMessage(errorMessage, errorAddesses, 3, 10);
                    IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(finalMessage),
                            Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            }

            // The id list is copied into the int array the result type expects.
            final int[] gcsArray = new int[gcs.size()];
            for (int counterVar = 0; counterVar < gcs.size(); ++counterVar) {
                gcsArray[counterVar] = gcs.get(counterVar);
            }

            // The parsed addresses and ranges are returned as read from the file, including
            // addresses whose devices were rejected.
            return new DeviceFromFileCreationResult(gcsArray, addresses, ranges, info);
        } catch (Exception ex) {
            // On failure the stack trace lines are written to log.txt in the var directory through
            // the project; an empty result from createFile selects the see-log message, otherwise
            // the returned text is shown as the cause.
            List<String> strLst = ExceptionUtilities.getStackTraceBranchStringList(ex);
            String logPath = IndHiVisionConstants.VAR_DIR() + File.separator + "log.txt";
            String result = project.createFile(logPath, strLst.toArray(new String[0]), true);
            if (result.isEmpty()) {
                final String errorMessage =
                        "${ERROR_WHILE_LOADING_IP_FILE}\n${SEE_LOG}. ${LOG_LOCATION_GUI}";
                IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(errorMessage),
                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            } else {
                final String errorMessage = "${ERROR_WHILE_LOADING_IP_FILE}. ${CAUSE_DETAILS}\n" + result;
                IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(errorMessage),
                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }
        return null;
    }

    /**
     * Turns each address range into an inactive scan range named after the IP list file and bound
     * to the given map id, then merges the ranges kept by filterAndUpdateNewRanges into the stored
     * range table.
     */
    private void saveRanges(final List<InetAddress[]> ranges, final long defaultMapId, final String fileName) {
        final List<ScanRange> newRanges = new ArrayList<ScanRange>();
        for (InetAddress[] range : ranges) {
            final ScanRange newRange = new ScanRange();
            newRange.setName(fileName);
            newRange.setFirstIpAddr(range[0].getHostAddress());
            newRange.setLastIpAddr(range[1].getHostAddress());
            newRange.setActive(false);
            newRange.setDefaultMapId(defaultMapId);
            newRanges.add(newRange);
        }

        if (!newRanges.isEmpty()) {
            // Existing stored ranges are passed both as new content and as old table to
            // mergeTable, with the filtered new ranges appended after them.
            final Vector ranges2 =
                    UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
            final List<ScanRange> nonUniqueRanges =
                    IPAddressAndRangeFileProcessor.filterAndUpdateNewRanges(newRanges, ranges2);
            final List<ScanRange> finalRanges = new ArrayList<ScanRange>();
            finalRanges.addAll(ranges2);
            finalRanges.addAll(nonUniqueRanges);
            UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, finalRanges, ranges2,
                    ScanRange.class);
        }
    }

    /**
     * Create a connection as child of the parent GuiContainer.
     * @param project the {@link RemoteProject}
     * @param parentGc the parent
     * @param x the mouse position for the new connection.
     * @param y the mouse position for the new connection.
     * @param window the parent window
     * @return guiContainer-id of the connection
     */
    public static int createConnection(final RemoteProject project, final int parentGc, final int x, final int y,
            final Window window) {
        // A negative parent yields -1 without contacting the project.
        if (parentGc < 0) {
            return -1;
        }

        try {
            // The connection is created at the menu position, labelled with the ${NEW_CONNECTION}
            // placeholder and registered for undo as one edit.
            final int gc = project.createConnection(parentGc, x, y);
            project.setUserLabel(gc, "${NEW_CONNECTION}");
            final UndoCreateObject action =
                    new UndoCreateObject(project, gc, parentGc, UndoCreateObject.Type.CONNECTION);
            final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
            undoManager.addEdit(action);
            return gc;
        } catch (OperationFailedException ex) {
            IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(ex.reason),
                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        return -1;
    }

    /**
     * Lets the user pick user-defined properties of the parent and creates each; the created ones
     * are announced to the editor and collected in one undo group.
     */
    private void createProperty(final int parentGc, final int x, final int y, final Window window) {
        if (parentGc < 0) {
            return;
        }

        // Create some useful info about the created properties.
         UserDefPropertyInfo info = null;

         final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
         final CompoundEdit action = new UndoActionList();

        try {
            // First get the informations from all device properties which could be created.
            final Iterator iterator =
                    DialogUserDefPropertySelection.openDialog(window,
                            Arrays.asList(this.project.getPossibleUserDefProperties(parentGc)),
                            this.getIhvDialogContext()).iterator();

            while (iterator.hasNext()) {
                // info always holds the item being processed, so the error text below names the
                // property that failed.
                info = (UserDefPropertyInfo) iterator.next();

                // A negative id from the project is skipped without notice or undo entry.
                final int gc = this.project.createProperty(parentGc, info.psmName, info.propertyName);

                if (gc >= 0) {
                    this.editor.objectCreatedByUser(gc);
                    // undo
                    action.addEdit(new UndoCreateUserDefObject(project, gc, parentGc, info.psmName,
                            info.propertyName));
                }
            }
        } catch (OperationFailedException e) {
            // The failure reason is followed by a ${psmName:propertyLabel} placeholder, which the
            // translator resolves together with the reason; creation stops at the first failing
            // property.
            IHVOptionPane.showMessageDialog(window,
                    Translator.instance().getTranslation(e.reason + " $" + "{" + info.psmName + ":" + info.propertyLabel + "}"),
                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        } finally {
            // The finally block always closes and registers the undo group, so properties created
            // before a failure can still be undone; an empty group is registered too.
            action.end();
            undoManager.addEdit(action);
        }
    }

    /**
     * Joins the labels of all given containers without separator, skips ids that no longer exist,
     * translates the joined text and puts it on the system clipboard; nothing is copied when every
     * label is empty.
     */
    private static void copyToSystemClipboard(final Vector<Integer> gcs) {

        final StringBuilder stringBuffer = new StringBuilder();
        for (final Integer gc : gcs) {
            try {
                stringBuffer.append(ProjectCache.instance().getInfo(gc).label);
            } catch (NoSuchGuiContainerException ex) {
                continue;
            }
        }
        if (stringBuffer.length() > 0) {
            // Copy to clip board!
            final Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            final String translation = Translator.instance().getTranslation(stringBuffer.toString());
            final StringSelection stringSelection = new StringSelection(translation);
            systemClipboard.setContents(stringSelection, null);
        }
    }

    /**
     * System clipboard text comes first; a failure of the internal clipboard is only printed.
     */
    private static void copyObjects(final Vector<Integer> gcs) {
        copyToSystemClipboard(gcs);

        try {
            GuiClipboard.instance().copy(gcs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as copy, except that the internal clipboard marks the objects for moving on paste.
     */
    private static void cutObjects(final Vector<Integer> gcs) {
        copyToSystemClipboard(gcs);

        try {
            GuiClipboard.instance().cut(gcs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to {@link #paste(RemoteProject, int, Window)}.
     * @param project {@link RemoteProject}
     * @param parentGc guiContainer-id like {@link #paste(RemoteProject, int, Window)}
     * @param window {@link Window} like {@link #paste(RemoteProject, int, Window)}
     */
    public static void defaultPaste(final RemoteProject project, final int parentGc, final Window window) {
        paste(project, parentGc, window);
    }

    /**
     * Paste the GuiClipboard.
     * @param project {@link RemoteProject}
     * @param parentGc Parent GuiContainer id
     */
    public static void pasteLink(final RemoteProject project, final int parentGc) {
        // Pastes links to the clipboard objects under the parent; ids reported as -1 were not
        // pasted and get no undo entry, all others are grouped into one undo edit. Errors are only
        // printed.
        try {
            // create the undo-objects:
            final int[] gcs = GuiClipboard.instance().pasteLink(parentGc);
            final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
            final CompoundEdit all = new UndoActionList();
            for (int counterVar = 0; counterVar < gcs.length; ++counterVar) {
                if (gcs[counterVar] != -1) {
                    all.addEdit(new UndoCreateObject(project, gcs[counterVar], parentGc, UndoCreateObject.Type.LINK));
                }
            }
            all.end();
            undoManager.addEdit(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the copy-devices dialog for the objects currently in the internal clipboard; errors
     * are only printed.
     */
    public void pasteNewNetwork(final RemoteProject project, final int parentGc, final Window window) {
        try {
            final int[] selectedObjects = GuiClipboard.instance().getSelectedObjects();
            DialogCopyDevices.openDialog(window, this.getIhvDialogContext(), selectedObjects, parentGc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paste the GuiClipboard.
     * @param project {@link RemoteProject}
     * @param parentGc Parent GuiContainer id
     * @param window the window is used to show some dialogs
     */
    public static void paste(final RemoteProject project, final int parentGc, final Window window) {
        // Pastes the clipboard under the parent and builds one undo group: copies are undone by
        // removing the new object, moves by restoring the previous parent stored at the same
        // index; -1 entries are skipped.
        GuiClipboard.CopyMoveInfo cminfo = null;
        try {
            cminfo = GuiClipboard.instance().paste(parentGc, false);
            // create the undo-objects:
            final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
            final CompoundEdit all = new UndoActionList();
            for (int counterVar = 0; counterVar < cminfo.getGuiContainers().length; ++counterVar) {
                if (cminfo.getGuiContainers()[counterVar] != -1) {
                    if (cminfo.copy) {
                        all.addEdit(new UndoCreateObject(project, cminfo.getGuiContainers()[counterVar],
                                parentGc, UndoCreateObject.Type.COPY));
                    } else {
                        all.addEdit(new UndoMoveObject(project, cminfo.getGuiContainers()[counterVar],
                                cminfo.parentGuiContainers[counterVar]));
                    }
                }
            }
            all.end();
            undoManager.addEdit(all);
        } catch (OperationFailedException e) {
            IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(e.reason),
                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Delete objects
     * @param editor {@link GuiContainerEditor}
     * @param window the gui window
     */
    public static void deleteObjects(final GuiContainerEditor editor, final Window window) {
        // Asks for confirmation and deletes the editor's selected objects; in the domains view it
        // removes the selected subdomain, otherwise it may offer moving devices to the
        // unused-devices area and records undo entries before deleting.
        final Vector selected = editor.getSelectedGuiContainers();

        if (selected == null || selected.isEmpty()) {
            return;
        }

        // The selection vector is flattened into an int array because the remote calls take
        // arrays.
        final int[] todel = new int[selected.size()];

        // just make a single array of guids for
        // everything we selected
        int count = 0;
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); ++count) {
            final Integer gc = (Integer) iterator.next();
            todel[count] = gc.intValue();
        }

        final Translator translator = Translator.instance();
        final String text = translator.getTranslation("DELETE_OBJECTS");
        final String title = translator.getTranslation("ATTENTION");
        final String deleteText = translator.getTranslation("DELETE");
        final String moveText = translator.getTranslation("MOVE_TO_UNUSED_DEVICES");
        final String cancelText = translator.getTranslation("CANCEL");
        String[] options;

        RemoteProject remoteProject = null;
        // create the options for dialog
        boolean unusedDevicesPossible = false;
        // The domains view always offers just Delete and Cancel; in the project view the server
        // decides whether Move is offered as a middle button.
        if (editor instanceof DomainsView) {
            options = new String[] { deleteText, cancelText };
        } else {
            remoteProject = ProjectCache.instance().getRemoteProject();
            unusedDevicesPossible = remoteProject.getDevicesToUnusedDevicesPossible(todel);
            if (unusedDevicesPossible) {
                options = new String[] { deleteText, moveText, cancelText };
            } else {
                options = new String[] { deleteText, cancelText };
            }
        }
        // The returned index is the button position: 0 Delete (YES_OPTION), 1 Move or Cancel
        // (NO_OPTION), 2 Cancel (CANCEL_OPTION), and a negative value when the dialog is closed.
        int confirm =
                IHVOptionPane.showOptionDialog(window, text, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE, null, options, deleteText);

        if (editor instanceof DomainsView) {
            // Anything other than Cancel or close removes the single subdomain selected in the
            // view, whatever the size of the selection.
            if (confirm == JOptionPane.NO_OPTION || confirm < 0) {
                // User selected cancel or closed the dialog
                return;
            } else {
                final RemoteDomains remote = DomainsCache.instance().getRemoteDomains();
                try {
                    remote.removeSubdomain(((DomainsView) editor).getInfoForSelectedItem().getId());
                } catch (OperationFailedException ex) {
                    IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(ex.reason),
                            Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            // without the move option the second button is the cancel button
            if (!unusedDevicesPossible) {
                // With only two buttons, index 1 is Cancel, so it is remapped to CANCEL_OPTION for
                // the common check below.
                if (confirm == JOptionPane.NO_OPTION) {
                    confirm = JOptionPane.CANCEL_OPTION;
                }
            }

            if (confirm == JOptionPane.CANCEL_OPTION || confirm < 0) {
                return;
            }

            // Still in edit mode?
            if (!IndHiVisionGuiActions.instance().getEditMode()) {
                IHVOptionPane.showMessageDialog(window, translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                        translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Add all links for the delete operation.
            final int[] allLinks = remoteProject.getAllGuiContainerLinks(todel);

            final int[] todelNew = new int[todel.length + allLinks.length];
            // First add all links. Otherwise they would be automatically
            // removed
            for (int c = 0; c < allLinks.length; ++c) {
                todelNew[c] = allLinks[c];
            }

            // Now add all objects which should be removed.
            for (int c = 0; c < todel.length; ++c) {
                todelNew[allLinks.length + c] = todel[c];
            }
            final int[] todelFinal = todelNew;

            final UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
            final CompoundEdit all = new UndoActionList();
            // User-defined properties need their parent, PSM name, property name and monitored
            // references for undo; a property whose parent no longer exists gets no undo entry,
            // and every other object gets a plain delete undo.
            for (int counterVar = 0; counterVar < todelFinal.length; ++counterVar) {
                if (remoteProject.isUserDefProperty(todelFinal[counterVar])) {
                    int referencedObjectId = -1;
                    final int guiContainer;
                    try {
                        guiContainer =
                                ProjectCache.instance().getParentGuiContainer(todelFinal[counterVar]);
                    } catch (NoSuchGuiContainerException ex) {
                        continue;
                    }

                    final UserDefPropertyInfo info =
                            remoteProject.getUserDefPropertyInfo(todelFinal[counterVar]);
                    final UndoDeleteUserDefObject undoObj =
                            new UndoDeleteUserDefObject(remoteProject, todelFinal[counterVar], guiContainer,
                                    info.psmName, info.propertyName);
                    undoObj.setMonitoredRefs(info.valueMonitoredId, info.statusMonitoredId);
                    all.addEdit(undoObj);
                } else {
                    all.addEdit(new UndoDeleteObject(remoteProject, todelFinal[counterVar]));
                }
            }
            // Undo entries are registered before the delete call, so they are in place even when
            // the remote delete reports an error.
            all.end();
            undoManager.addEdit(all);

            // delete the given objects and all children
            // YES: delete external objects too
            try {
                // true is passed only for the Delete button; the Move button, index 1, passes
                // false.
                remoteProject.deleteContainers(todelFinal, confirm == JOptionPane.YES_OPTION);
            } catch (OperationFailedException ex) {
                IHVOptionPane
                        .showMessageDialog(window, Translator.instance().getTranslation(ex.reason),
                                Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Create an inventory.
     * 
     * @param component This component is used to generate a window.
     * @param selection The range of the selection.
     * @param window the window is used to show some dialogs
     */
    private void inventory(final Component component, final List<Integer> selection, final Window window) {
        // Lets the user pick a target directory and export format, then writes one inventory file
        // per object on a background thread while a modal progress dialog is shown.
        final Translator translator = Translator.instance();
        // first select the directory to store our info
        final String lastFormatExt = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_EXPORT_EXTENSION);
        // The chooser starts in the user's home directory with the last used export extension
        // preselected.
        final JFileChooser fc =
                ExportHelper.getFileChooser(new File(System.getProperty("user.home")), lastFormatExt,
                        ExportHelper.getDefaultInventoryExportFormats());
        fc.setDialogTitle(translator.getTranslation("SELECT_INVENTORY_DIR"));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.applyComponentOrientation(component.getComponentOrientation());
        int returnVal = fc.showDialog(window, translator.getTranslation("SELECT"));
        // Approval counts only while still in edit mode; approval after edit mode has ended leads
        // to the error at the end.
        if (returnVal == JFileChooser.APPROVE_OPTION && IndHiVisionGuiActions.instance().getEditMode()) {
            // The chosen file filter carries the export format object used for every device.
            final ExportFormat fmt = (ExportFormat) ((CustomFileFilter) fc.getFileFilter()).getFormatObject();
            final File selectedDir = fc.getSelectedFile();
            if (selectedDir.isDirectory()) {
                // Select all nodes when this list is empty
                if (selection.isEmpty()) {
                    try {
                        final int[] guiIDs = this.project.getAllObjectsForInventory();
                        for (int counterVar = 0; counterVar < guiIDs.length; counterVar++) {
                            selection.add(new Integer(guiIDs[counterVar]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final String dataPath = selectedDir.getAbsolutePath();

                final ProgressDialog pdlg = new ProgressDialog(window, true);
                // Single-element array so the anonymous thread can set the flag that the waiting
                // code reads under the same monitor.
                final boolean[] started = new boolean[1];
                // No cancel button, so the export always runs through all objects.
                pdlg.showCancelButton(false);
                pdlg.setTitle(translator.getTranslation("$" + "{" + "MENU_DEVICE_INVENTORY" + "}..."));
                WindowHelper.centerToOwner(pdlg);
                // start background task
                new Thread("IndHiVisionMenuProcessor.inventory") {
                    @Override
                    public void run() {
                        // Signals under the dialog's monitor that the thread is running, which
                        // releases the wait loop below.
                        synchronized (pdlg) {
                            started[0] = true;
                            pdlg.notifyAll();
                        }

                        String message = "";

                        int nr = 0;
                        int nrNotReachable = 0;
                        int nrFileErrors = 0;
                        for (final Iterator iterator = selection.iterator(); iterator.hasNext();) {

                            final int guiContainer = ((Integer) iterator.next()).intValue();
                            try {
                                String name = ProjectCache.instance().getInfo(guiContainer).label;
                                // The progress text shows the running count of unreachable
                                // devices, empty while there are none.
                                if (nrNotReachable == 0) {
                                    message = "";
                                } else {
                                    message =
                                            translator.getTranslation("$" + "{" + "DEVICES_NOT_REACHABLE" + "}: "
                                                    + nrNotReachable);
                                }

                                pdlg.setMessage(name);
                                pdlg.setProgress(nr, message);

                                // Each object's result increments the matching counter; exceptions
                                // are printed and the progress counter still advances.
                                final InventoryReturnCode irc =
                                        inventory(guiContainer, dataPath, fmt);
                                switch (irc) {
                                case NotReachable:
                                    nrNotReachable++;
                                    break;
                                case FileError:
                                    nrFileErrors++;
                                    break;
                                default:
                                    break;
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            nr++;
                        }

                        // The dialog is closed after the last object; the audit event and summary
                        // messages follow from this background thread.
                        pdlg.close();

                        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                                Category.EC_USER_ACTIVITY, authorizedSession.getAuthorizedUser().getUserName(),
                                "", "", "Device documentation saved.");

                        // Unreachable devices and unwritable files are reported in separate
                        // messages with their counts.
                        if (nrNotReachable > 0) {
                            LOGGER.log(Level.INFO, "Devices not reachable: {0}", nrNotReachable);
                            final String msg =
                                    translator.getTranslation("$" + "{" + "DEVICES_NOT_REACHABLE" + "}: "
                                            + nrNotReachable);

                            IHVOptionPane.showMessageDialog(window, msg,
                                    translator.getTranslation("$" + "{" + "MENU_DEVICE_INVENTORY" + "}"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }

                        if (nrFileErrors > 0) {
                            LOGGER.log(Level.INFO, "Files could not been written: {0}", nrFileErrors);
                            final String msg =
                                    translator.getTranslation("$" + "{" + "FILES_COULD_NOT_BEEN_WRITTEN"
                                            + "}: " + nrFileErrors);
                            IHVOptionPane.showMessageDialog(window, msg,
                                    translator.getTranslation("$" + "{" + "MENU_DEVICE_INVENTORY" + "}"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }.start();

                // wait until background task is ready to do its job
                synchronized (pdlg) {
                    // Waits until the thread has started before showing the modal dialog, because
                    // setVisible(true) blocks here until close is called; an interrupt ends the
                    // wait early.
                    try {
                        while (!started[0]) {
                            pdlg.wait();
                        }
                    } catch (InterruptedException ex) {
                        // ignore the exception
                    }
                }

                // now do our actual processing
                pdlg.setVisible(true);
            } else {
                IHVOptionPane.showMessageDialog(window,
                        translator.getTranslation("NO_DIR_SELECTED"),
                        translator.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }

        } else if (returnVal == JFileChooser.APPROVE_OPTION && !IndHiVisionGuiActions.instance().getEditMode()) {
            IHVOptionPane.showMessageDialog(window,
                    translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                    translator.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Create the creates the device inventory based on the selection and the given export format.
     * @param guiConainer the guiContainer id
     * @param dataPath the export path
     * @param exportFormat the chosen export format
     * @return the result of writing the device inventory in {@link InventoryReturnCode}
     */
    private InventoryReturnCode inventory(final int guiConainer, final String dataPath,
            final ExportFormat exportFormat) {
        // the inventory is generated in the language of the default locale
        final Locale locale = Locale.getDefault();
        // The server builds the inventory in the default locale's language, country and variant,
        // in the chosen format's extension.
        final InventoryData inventoryData;
        inventoryData =
                this.project.inventory(guiConainer, locale.getLanguage(), locale.getCountry(), locale.getVariant(),
                        exportFormat.getExtension());

        // if the inventoryData contains data
        // means user wants it so write to file
        if (inventoryData.fileContents.length > 0) {
            // write to DataPath
            FileOutputStream out;
            // Empty file contents write nothing but still report reachability; a write failure
            // returns FileError even for an unreachable device.
            try {
                // The file name comes from the server and is appended to the chosen directory.
                final String fName = dataPath + File.separator + inventoryData.fileName;
                out = new FileOutputStream(fName);
                out.write(inventoryData.fileContents);
                out.flush();
                out.close();
            } catch (IOException ex) {
                return InventoryReturnCode.FileError;
            }
        }

        // Reachability is taken from the server's response flag, independent of whether a file was
        // written.
        if (inventoryData.deviceResponding) {
            return InventoryReturnCode.OK;
        } else {
            return InventoryReturnCode.NotReachable;
        }
    }

    /**
     * Start HiVision
     * @param window the window is used to show some dialogs
     * @param project Need for {@link RemoteProject#getIpAddr(int)}
     * @param gcs List of guiContainer id
     * @param editable <code>false</code> start HiVision with the read only flag
     */
    public static void startHiVision(final Window window, final RemoteProject project, final Vector<Integer> gcs, final boolean editable) {
        // Starts the external program with the IP addresses of the IP devices among the given ids;
        // other objects are skipped, and nothing starts when no IP remains.
        Vector<String> ips = new Vector<String>();

        for (final Integer gc : gcs) {
            if (GuiContainerAttributeHelper.isIpDevice(gc)) {
                ips.add(project.getIpAddr(gc));
            }
        }

        // Return, when the list of ip is empty
        if (ips.isEmpty()) {
            return;
        }

        // Two fixed entries, two per IP and one for the read-only flag: two IPs in read-only mode
        // give 2 + 4 + 1 = 7 entries.
        int size = 2;
        size += ips.size() * 2;
        if (!editable) {
            size += 1;
        }

        String[] cmd = new String[size];
        int counter = 0;
        // Program path, then -remote, optional -ReadOnly and one -oi pair per IP, in that order.
        cmd[counter++] = UserPrefs.instance().getHelperHiVision();
        cmd[counter++] = "-remote";

        if (!editable) {
            cmd[counter++] = "-ReadOnly";
        }

        for (final String ip : ips) {
            cmd[counter++] = "-oi";
            cmd[counter++] = ip;
        }
        try {
            // A start failure shows one translated error and ends the method.
            SystemExecutor.execFromGui(cmd);
        } catch (Exception e) {
            final Translator translator = Translator.instance();
            final String message = translator.getTranslation("COULD_NOT_START_HIVISION");
            final String title = translator.getTranslation("ERROR");
            IHVOptionPane.showMessageDialog(window, message, title, JOptionPane.ERROR_MESSAGE);
            return;
        }

    }

    /**
     * Reload the tree values from the device.
     * 
     * @param window The parent Window.
     * @param editor The GuiContainerEditor
     * @param selected The selected guiContainer.
     * @param model The Model.
     */
    public static void reload(Window window, final GuiContainerEditor editor, final int selected, final Model model) {
        // In the domains view the selected subdomain is reloaded, whatever id was passed.
        if (editor instanceof DomainsView) {
            final RemoteDomains remote = DomainsCache.instance().getRemoteDomains();
            try {
                remote.reloadSubdomain(((DomainsView) editor).getInfoForSelectedItem().getId());
            } catch (OperationFailedException ex) {
                IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation(ex.reason),
                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            final RemoteProject project = ProjectCache.instance().getRemoteProject();
            final boolean editMode = IndHiVisionGuiActions.instance().getEditMode();
            // IP devices in edit mode are reloaded through the model, connections and chassis
            // through the project; any other object reloads its tree values off the GUI thread.
            if (GuiContainerAttributeHelper.isIpDevice(selected) && editMode) {
                final String ipAddr = project.getIpAddr(selected);
                final int snmpPort = project.getSnmpPortNo(selected);
                try {
                    model.reloadDevice(ipAddr, snmpPort, true);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            } else if (GuiContainerAttributeHelper.isConnection(selected)) {
                try {
                    project.reloadConnection(selected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (GuiContainerAttributeHelper.isChassis(selected)) {
                try {
                    project.reloadDevicesOfChassis(selected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Do it in a thread, because otherwise the gui is blocked for a while.
                final Window parentWindow = window;
                // The reload runs on the project cache's executor; a false result shows the
                // unreachable message on the event dispatch thread.
                ProjectCache.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!project.reloadTreeValues(selected)) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Translator translator = Translator.instance();
                                        final String message =
                                                translator.getTranslation("${PSM_PING_REACHABILITY}: ${PSM_NO}");
                                        final String title = translator.getTranslation("ERROR");
                                        IHVOptionPane.showMessageDialog(parentWindow, message, title,
                                                JOptionPane.ERROR_MESSAGE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }
    }

    /**
     * Send a request to the device to get back the device info
     * @param window The parent window.
     * @param selected The selected guiContainer id.
     * @param model The Model.
     * @return flag if the process was successful or not. 
     */
    private boolean nameDevice(final Window window, final int selected, final Model model) {
        // Still in edit mode?
        final boolean editMode = IndHiVisionGuiActions.instance().getEditMode();
        // Only IP devices in edit mode are handled; any other object returns true so the caller
        // continues.
        if (GuiContainerAttributeHelper.isIpDevice(selected) && editMode) {
            final Translator translator = Translator.instance();
            // Only show dialog if the names are not yet taken from the device.
            if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE)) {
                final int retValTmp =
                        IHVOptionPane.showConfirmDialog(window, translator.getTranslation("NAME_DEVICE_INFO"),
                                translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION);
                if (retValTmp == JOptionPane.OK_OPTION) {
                    // Still in edit mode?
                    if (IndHiVisionGuiActions.instance().getEditMode()) {
                        DialogPrefsAll.openDialog(window, this.getIhvDialogContext(), "DEVICE_PORT_NAMES",
                                new DialogPrefsDeviceNames(this.getIhvDialogContext()));
                    } else {
                        IHVOptionPane.showMessageDialog(window, translator.getTranslation("EDIT_MODE_LOST_ERROR"),
                                translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

            try {
                // The naming request's result is compared with the ordinal of the model's TIMEOUT
                // value, which then gets a message.
                int ret = this.project.nameDevice(selected);
                if (ret == HiVisionModel.Success.TIMEOUT.ordinal()) {
                    IHVOptionPane.showMessageDialog(window, Translator.instance().getTranslation("TIMEOUT"),
                    Translator.instance().getTranslation("MENU_DEVICE_NAME_DEVICE"), JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Returns the preference as it stands after the dialog; false stops the caller's loop
            // over the remaining devices.
            return UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE);
        }
        return true;
    }

    /**
     * Send a request to the device to set default icon symbol
     * @param selected The selected guiContainer id.
     * @param model The Model.
     * @return flag if the process was successful or not. 
     */
    private boolean setDefaultIcon(final int selected, final Model model) {
        // Still in edit mode?
        final boolean editMode = IndHiVisionGuiActions.instance().getEditMode();
        // Symbols are reset only for IP devices in edit mode; the result is always true.
        if (GuiContainerAttributeHelper.isIpDevice(selected) && editMode) {
            this.project.setDefaultDeviceSymbols(selected);
        }
        return true;
    }

    /**
     * Method used to launch the user defined actions.
     * @param window the window is used to show some dialogs
     * @param actionConfiguration the configuration is going to be launched
     * @param actionGuiContainerId guiContainer id
     */
    private void launchAction(final Window window, final ActionConfiguration actionConfiguration, final int actionGuiContainerId) {
        // Checks the action's password, asks for user input if the parameters contain the input
        // token, launches the action according to its execution mode and records success or
        // failure in the audit trail.
        final Translator translator = Translator.instance();
        if (actionConfiguration.getPassword() != null
                && actionConfiguration.getPassword().getPassword().length() > 0) {
            // The prompt appears only if no password is stored for this action or the stored one
            // differs from the configured password.
            final String storedPw = this.passwordManager.getPassword(actionConfiguration.getName());
            if (storedPw == null || !storedPw.equals(actionConfiguration.getPassword().getPassword())) {
                // ask the user for the password if no matching one is stored
                final JPanel panel = new JPanel(new GridLayout(2, 1));
                final JPasswordField passwordField = new JPasswordField();
                panel.add(new JLabel(translator.getTranslation("${EXTAPP_PASSWORD_REQUIRED}:")));
                panel.add(passwordField);
                final JOptionPane pane =
                        new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                final JDialog dialog = pane.createDialog(window, translator.getTranslation("$" + "{" + "ATTENTION" + "}"));
                // wait a moment after the dialog is shown, then focus the password field
                dialog.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentShown(final ComponentEvent e) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(300);
                                } catch (java.lang.InterruptedException intEx) {
                                }
                                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        passwordField.requestFocusInWindow();
                                    }
                                });
                            }
                        }.start();
                    }
                });

                dialog.setVisible(true);
                // The chosen button index is read after the modal dialog returns; anything but OK
                // ends the launch.
                final int showConfirmDialog = ((Integer) pane.getValue()).intValue();
                dialog.dispose();

                if (showConfirmDialog != JOptionPane.OK_OPTION) {
                    return;
                }
                final String password = new String(passwordField.getPassword());
                // A wrong password shows an error and ends; a correct one is stored so the next
                // launch skips the prompt.
                if (!actionConfiguration.getPassword().getPassword().equals(password)) {
                    IHVOptionPane.showMessageDialog(window, translator.getTranslation("PASSWORD_INVALID"),
                            translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                this.passwordManager.addPassword(actionConfiguration.getName(), password);
            }
        }

        // Check if the user must enter a string which must be forwarded to the
        // parameter call.
        String userString = "";
        // Only parameters containing the user-input token ask for input; a cancelled input returns
        // null and ends the launch.
        if (actionConfiguration.getParameters().indexOf(ActionParamTokens.instance().userInputToken.stringToken) >= 0) {
            userString =
                    IHVOptionPane.showInputDialog(window, actionConfiguration.getUserInputPrompt(),
                            translator.getTranslation("EXTAPP_USER_INPUT"),
                            JOptionPane.QUESTION_MESSAGE);
            if (userString == null) {
                return;
            }
        }

        // True if the action was successfully launched.
        boolean isLaunched = true;
        String message = null;

        // URL actions open through the launcher, desktop actions get this object as result
        // listener so actionCompleted is called, and service actions run inside a progress dialog;
        // only the first two can clear isLaunched.
        if (actionConfiguration.getExecMode() == ActionConfiguration.ExecMode.EXTAPP_EXECMODE_URL) {
            // Launch URL action
            try {
                ActionLauncher.launchUrlAction(this.project, actionConfiguration, userString, actionGuiContainerId);
            } catch (final Exception ex) {
                ex.printStackTrace();
                IHVOptionPane.showMessageDialog(window, translator.getTranslation("EXTAPP_LAUNCH_URL_ERROR"),
                        translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                isLaunched = false;
                message = translator.getTranslation("EXTAPP_LAUNCH_URL_ERROR");
            }
        } else if (actionConfiguration.getExecMode() == ActionConfiguration.ExecMode.EXTAPP_EXECMODE_DESKTOP) {
            try {
                // Launch Desktop action
                ActionLauncher
                        .launchDesktopAction(this, this.project, actionConfiguration, userString, actionGuiContainerId);
            } catch (final FileNotFoundException ex) {
                IHVOptionPane.showMessageDialog(
                        window,
                        translator.getTranslation("EXTAPP_EXECUTABLE_NOT_FOUND") + "\n"
                                + actionConfiguration.getExecutable(), translator.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                isLaunched = false;
                message = translator.getTranslation("EXTAPP_EXECUTABLE_NOT_FOUND");
            } catch (final Exception ex) {
                ex.printStackTrace();
                IHVOptionPane.showMessageDialog(window,
                        translator.getTranslation("EXTAPP_LAUNCH_ERROR"),
                        translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                isLaunched = false;
                message = translator.getTranslation("EXTAPP_LAUNCH_ERROR");
            }
        } else if (actionConfiguration.getExecMode() == ActionConfiguration.ExecMode.EXTAPP_EXECMODE_SERVICE) {

            DialogActionRunning.openDialog(window, getIhvDialogContext(), actionConfiguration, userString,
                    authorizedSession.getAuthorizedUser().getUserName(), authorizedSession.getSessionId(),
                    actionGuiContainerId);
        }

        // Audit text carries the translated failure message when launching failed, otherwise a
        // success note.
        if (!isLaunched) {
            EventManager.instance().addAuditTrailEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(),
                    "",
                    "",
                    "User Defined Action" + actionConfiguration.getName() + "could not be launched as "
                            + message);
        } else {
            EventManager.instance().addAuditTrailEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(),
                    "",
                    "",
                    "User Defined Action" + actionConfiguration.getName() + "is launched successfully: "
                            );
        }

    }

    /** {@inheritDoc} */
    @Override
    public void actionCompleted(final ActionLaunchResult launchResult) {
        // Finds the action's configuration by name, post-processes the result, formats it and,
        // when configured, shows it on the event dispatch thread.
        final ActionConfiguration config = ActionLauncher.getActionConfiguration(launchResult.actionName);

        // The result is shown on failure, or on success unless the action is limited to failures:
        // exit code 0 with only-on-failure gives false, exit code 1 always gives true.
        boolean displayRes =
                launchResult.exitCode == 0 && !config.isDisplayMsgBoxOnlyOnFailure() || launchResult.exitCode != 0;
        ActionLauncher.processResult(launchResult);

        final ActionLaunchResultFormatter.FormatResult res = ActionLaunchResultFormatter.format(config, launchResult);

        // Show result box, if configured
        if (config.isDisplayMessageBox() && displayRes) {
            SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                            IHVOptionPane.showMessageDialog(
                            null,
                            res.messageString,
                            Translator.instance().getTranslation("EXTAPP_ACTION_COMPLETED"),
                            JOptionPane.INFORMATION_MESSAGE);
                    }
            });
        }
    }

    /**
     * Asks for confirmation and stops license leasing for the given subdomain; Cancel (index 1) or
     * closing the dialog ends without a call.
     */
    private void stopLicenseNodesLeasing(final SubdomainGuiInfo info, final Window window) {
        final Translator translator = Translator.instance();
        final String message = translator.getTranslation("DROP_LICENSE_SHARING");
        final String title = translator.getTranslation("ATTENTION");
        final String deleteText = translator.getTranslation("DROP");
        final String cancelText = translator.getTranslation("CANCEL");

        // create the options for dialog
        String[] options = new String[] { deleteText, cancelText };
        final int confirm =
                IHVOptionPane.showOptionDialog(window, message, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE, null, options, deleteText);
        if (confirm == JOptionPane.NO_OPTION || confirm < 0) {
            // User selected cancel or closed the dialog
            return;
        } else {
            final RemoteDomains remote = DomainsCache.instance().getRemoteDomains();
            try {
                remote.stopLicenseLeasing(info.getId());
            } catch (OperationFailedException ex) {
                IHVOptionPane.showMessageDialog(window, translator.getTranslation(ex.reason),
                        translator.getTranslation("ERROR"), JOptionPane.PLAIN_MESSAGE);
            }
        }
    }

    /**
     * Open web browser to the given slave to do the configuration.
     * @param info Info contains ip and port.
     * @param window the parent {@link Window}
     * @param browser passed on to the browser helper when displaying the URL
     */
    public static void openWebGuiToHost(final SubdomainGuiInfo info, final Window window, final boolean browser) {
        // Builds an http URL from the subdomain's IP and the HTTPD port matching its internal
        // version and opens it with the configured browser command.
        if (info == null) {
            return;
        }

        final String host = info.getConnectivityInfo().getIpAddress();
        final String proto = "http://";
        final int port = IndHiVisionConstants.PortIndex.HTTPD.getPort(info.getConnectivityInfo().getVersionInternal());

        try {

            final URL httpUrl = new URL(proto + host + ':' + port);

            final String browserCommand = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_BROWSER);
            BrowserUtilities.displayURL(httpUrl, browserCommand, browser);

        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();

            final String action = Translator.instance().getTranslation("START_WEB_BROWSER");
            final String message = Translator.instance().getTranslation("START_WEB_BROWSER_FAILED");
            IHVOptionPane.showMessageDialog(window, message, action, JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Opens the native client only when not in applet mode and the subdomain reports the same
     * internal version as this program; otherwise the web GUI is opened.
     */
    private void openGuiToHost(final SubdomainGuiInfo info, final Window window) {

        // Open the slave client instead of the browser if the slave has the same version
        if (appletMode
                || !(IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber().equals(info
                        .getConnectivityInfo().getVersionInternal()))) {
            openWebGuiToHost(info, window, !appletMode);
        } else {
            openClientGuiToHost(((DomainsView) editor).getInfoForSelectedItem(), window);
        }
    }

    /**
     * Looks for the native GUI starter, first in ../bin, then in the dist tree for the current OS
     * with the bundled JRE, and starts it pointed at the subdomain's kernel host.
     */
    private void openClientGuiToHost(final SubdomainGuiInfo info, final Window window) {
        final String action = Translator.instance().getTranslation("START_REMOTE_GUI_TO_SLAVE");

        final String ext = OSHelper.isWindows() ? ".exe" : "";
        final String fileName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_GUI_STARTER");
        final String exeName = fileName + ext;
        final String binPath1 = "..";
        final String binPath2 = "bin";
        final String binPath = binPath1 + '/' + binPath2 + '/' + exeName;

        final List<String> processArguments = new ArrayList<String>();

        // Start from the source
        final File file = FileSystemHelper.findFile(binPath);
        if (file == null) {
            // If the startup binary can't be found, try it from the "dist/directoryTree_" directory
            final String bin = "../dist/directoryTree_" + (OSHelper.isWindows() ? "windows" : "linux");
            final String binPath3 =
                    OSHelper.isWindows() ? binPath2 + '_' + System.getProperty("os.arch") + '/' : binPath2;
            final File file2 = FileSystemHelper.findFile(bin + '/' + binPath3 + '/' + exeName);
            if (file2 != null) {
                processArguments.add(0, file2.getAbsolutePath());
                processArguments.add(1, "-useJreHomeDir");
                processArguments.add(2, FileSystemHelper.findFile(
                        bin + '/' + "lib_jre_" + System.getProperty("os.arch") + "/java_"
                                + System.getProperty("os.arch")).getAbsolutePath());
            } else {
                // The message names the first searched path, followed by the translated failure
                // text.
                final String message = "File not found: " + binPath;
                final String message2 = Translator.instance().getTranslation("START_REMOTE_GUI_TO_SLAVE_FAILED");
                IHVOptionPane.showMessageDialog(window, message2 + '\n' + message, action,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            processArguments.add(0, file.getAbsolutePath());
        }
        // These switches and the kernel host address follow the executable and any JRE option in
        // the argument list.
        processArguments.add("-ignoremaster");
        processArguments.add("-nodbwarning");
        processArguments.add("-skipLastKernelHostUpdate");
        processArguments.add("-kernelHost");
        // Port 0 means the default, so only the IP is passed; any other port is appended as
        // ip:port.
        if (info.getConnectivityInfo().getPort() == 0) {
            processArguments.add(info.getConnectivityInfo().getIpAddress());
        } else {
            processArguments
                    .add(info.getConnectivityInfo().getIpAddress() + ':' + info.getConnectivityInfo().getPort());
        }

        try {
            SystemExecutor.execFromGui(processArguments.toArray(new String[0]));
        } catch (Exception ex) {
            ex.printStackTrace();
            final String message = Translator.instance().getTranslation("START_REMOTE_GUI_TO_SLAVE_FAILED");
            IHVOptionPane.showMessageDialog(
                    window,
                    message + '\n' + JarHelper.getExceptionString(ex),
                    action, JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * @return {@link #appletMode}
     */
    public boolean isAppletMode() {
        return appletMode;
    }

    /**
     * Sets the applet mode.
     * @param appletMode <code>true</code> if running as applet
     */
    public void setAppletMode(final boolean appletMode) {
        this.appletMode = appletMode;
    }

    /**
     * Opens the location map URL for exactly one selected object; no selection or several selected
     * objects do nothing, and every error is only printed.
     */
    private void openLocationDialog() {
        try {
            final Vector ids = this.editor.getSelectedGuiContainers();
            if (ids == null || ids.isEmpty()) {
                return;
            } else if (ids.size() > 1) {
                return;
            }
            final int gc = (Integer) ids.get(0);
            final String name = project.getAttributes(gc).label;
            final String gpsCoordinates = project.getGPSCoordinates(this.editor.getSelectedGuiContainer());
            // Coordinates are split at the first comma: "53.5,10.0" gives latitude "53.5" and
            // longitude "10.0"; without a comma nothing is opened.
            final int separatorPosition = gpsCoordinates.indexOf(',');
            if (separatorPosition > -1) {
                final String latitude = gpsCoordinates.substring(0, separatorPosition);
                final String longitude = gpsCoordinates.substring(separatorPosition + 1);

                final String webURL =
                        UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOCATION_MANAGEMENT_URL);
                // The preference URL template gets its $LATITUDE, $LONGITUDE and $LOCATION_NAME
                // tokens replaced before it is opened in the browser.
                final String browserURL =
                        webURL.replace("$LATITUDE", latitude)
                                .replace("$LONGITUDE", longitude)
                                .replace("$LOCATION_NAME", name);

                final URL httpURL = new URL(browserURL);
                final String browserCommand = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_BROWSER);
                BrowserUtilities.displayURL(httpURL, browserCommand, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caps a text document at maxCharacters by rejecting, with a beep, any edit that would make it
     * longer; the rename dialog uses it with LENGTH_OF_RENAMING_TEXT.
     */
    private class DocumentSizeFilter extends DocumentFilter {
        int maxCharacters;
        /**
         * When true, both filter methods print a trace line to standard output.
         */
        boolean DEBUG = false;

        public DocumentSizeFilter(final int maxChars) {
            maxCharacters = maxChars;
        }

        @Override
        public void insertString(final DocumentFilter.FilterBypass fb, final int offs, final String str,
                final AttributeSet a) throws BadLocationException {

            if (DEBUG) {
                System.out.println("in DocumentSizeFilter's insertString method");
            }

            // This rejects the entire insertion if it would make
            // the contents too long. Another option would be
            // to truncate the inserted string so the contents
            // would be exactly maxCharacters in length.
            if ((fb.getDocument().getLength() + str.length()) <= maxCharacters) {
                // Current length plus inserted text must stay within the limit: with 58
                // characters, inserting 2 is accepted and inserting 3 is rejected entirely.
                super.insertString(fb, offs, str, a);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }

        @Override
        public void replace(final DocumentFilter.FilterBypass fb, final int offs, final int length,
                final String str, final AttributeSet a) throws BadLocationException {

            if (DEBUG) {
                System.out.println("in DocumentSizeFilter's replace method");
            }

            // This rejects the entire replacement if it would make
            // the contents too long. Another option would be
            // to truncate the replacement string so the contents
            // would be exactly maxCharacters in length.
            if ((fb.getDocument().getLength() + str.length() - length) <= maxCharacters) {
                // Removed characters are subtracted first: 58 characters with 3 selected and 5
                // typed gives 58 + 5 - 3 = 60 and is accepted, while 6 typed gives 61 and is
                // rejected.
                super.replace(fb, offs, length, str, a);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
