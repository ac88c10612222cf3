/*
 * Runs a four-page setup wizard (language, project structure, device credentials, inventory
 * settings), then drives the remote back end that applies the results and scans the network. The
 * constructor builds the pages, binds Escape to closeWizard and starts the wizard through run.
 * Choosing another language on the first page rebuilds every page in that locale. On finish, a
 * progress dialog is shown and a SwingWorker waits for the back end, scans while polling progress
 * once a second, and may open auto topology. A cancel from the progress dialog sets a synchronized
 * flag that the polling loop and the topology step read.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardEvent;
import com.renvaza.deviceMgmt.wizard.WizardListener;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.dialog.DialogAutoTopologyProgress;
import com.renvaza.ihivision.gui.dialog.DialogPrefsDeviceCredentials;
import com.renvaza.ihivision.gui.dialog.DialogPrefsLanguage;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.WizardBackEndProgress;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public abstract class WizardGUIBackEnd extends AbstractWizard implements Releasable,
        WizardListener {

    public static final String BACK_BUTTON_TEXT = "BACK_BUTTON_TEXT";

    public static final String NEXT_BUTTON_TEXT = "NEXT_BUTTON_TEXT";

    public static final String FINISH_BUTTON_TEXT = "FINISH_BUTTON_TEXT";

    public static final String CANCEL_BUTTON_TEXT = "CANCEL";

    /**
     * Size of wizardPanels and the number of pages setWizardLocale unregisters; initPanels fills
     * exactly this many, so adding a page means raising it.
     */
    public static final int NUMBER_OF_PANELS = 4;

    private DialogWizardInventory dialogWizardInventory;

    private IhvWizardPanelDescriptor[] wizardPanels;

    private ProjectTreeModel treeModel;

    /**
     * Starts from the user's default locale and changes only through setWizardLocale, when the
     * language page is left with a different choice.
     */
    private Locale wizardLocale = UserPrefs.instance().getDefaultLocaleProperty();

    private final IhvDialogContext dialogContext;

    private final IndHiVisionCommon hiVisionCommon;

    /**
     * Set by the language panel's restartGui hook in place of restarting at once; the finish
     * worker checks it last and then calls the abstract restartGui.
     */
    private boolean needsRestart = false;

    private final TranslationProvider tl;

    private final Window window;

    /**
     * Created in finishWizard and null until then, which is why release checks it.
     */
    private DialogWizardExecutionProgress executionProgress;

    private static final int BUTTON_ICON_SIZE = 16;

    /**
     * Written by the cancel handler and read on the worker thread, so it is accessed only through
     * the synchronized getter and setter.
     */
    private boolean canceledByUser;

    public WizardGUIBackEnd(final Window window, final IhvDialogContext dialogContext,
            final IndHiVisionCommon hiVisionCommon) {
        super(window);
        this.dialogContext = dialogContext;
        this.hiVisionCommon = hiVisionCommon;
        this.window = window;
        tl = dialogContext.getTranslator();
        wizardPanels = new IhvWizardPanelDescriptor[NUMBER_OF_PANELS];
        // The releaser is optional; when present it releases this wizard, and closeWizard
        // unregisters it again.
        if (dialogContext.getReleaser() != null) {
            dialogContext.getReleaser().addReleasable(this);
        }

        // Pages must exist before the buttons and the current page are set; setCurrentPanel("0")
        // below relies on the ids registered here.
        initPanels();
        addWizardListener(this);
        // Only a JDialog gets the program icon; other window types are left unchanged.
        if (wizardDialog instanceof JDialog) {
            ((JDialog) wizardDialog).setIconImage(Iconkit.instance().getImage(
                    IndHiVisionConstants.IHV_PRG_ICON.getString()));
        }
        // Escape anywhere in the focused wizard window calls closeWizard.
        final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        final ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                closeWizard();
            }
        };
        wizardDialog.getRootPane().registerKeyboardAction(actionListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        setBackIcon(new ImageIcon(Iconkit.instance().getImageScaled(
                "/com/renvaza/ihivision/data/icons/standard/toolbar/back.png", BUTTON_ICON_SIZE,
                BUTTON_ICON_SIZE)));
        setNextIcon(new ImageIcon(Iconkit.instance().getImageScaled(
                "/com/renvaza/ihivision/data/icons/standard/toolbar/forward.png",
                BUTTON_ICON_SIZE, BUTTON_ICON_SIZE)));
        setFinishIcon(new ImageIcon(Iconkit.instance().getImageScaled(
                "/com/renvaza/ihivision/data/icons/standard/general/ok.png", BUTTON_ICON_SIZE,
                BUTTON_ICON_SIZE)));
        setCancelIcon(new ImageIcon(Iconkit.instance().getImageScaled(
                "/com/renvaza/ihivision/data/icons/standard/general/error.png",
                BUTTON_ICON_SIZE, BUTTON_ICON_SIZE)));
        // These values are translation keys; initButtons passes them on and then localizes the
        // content pane.
        setBackText(BACK_BUTTON_TEXT);
        setNextText(NEXT_BUTTON_TEXT);
        setFinishText(FINISH_BUTTON_TEXT);
        setCancelText(CANCEL_BUTTON_TEXT);
        // "0" is the language page, since initPanels registers each page under its display order
        // number as a string.
        setCurrentPanel("0");

        initButtons();
        // run gets an empty panel and null; the real pages were already registered in initPanels.
        run(new JPanel(), null);
    }

    /**
     * Builds the four page descriptors with display orders 0 to 3, translating titles and help
     * text in wizardLocale, and registers each under its order number as a string. It also creates
     * a new treeModel and inventory panel, so each call replaces those from an earlier call.
     */
    private void initPanels() {
        setTitle(tl.getTranslation("SETUP_WIZARD", wizardLocale));
        // Each i++ passes the current index as the display order and leaves i one past it, hence
        // wizardPanels[i - 1] after each page.
        int i = 0;
        final IhvWizardPanelDescriptor languageDescriptor = new IhvWizardPanelDescriptor(
                wizardLocale, i++, "LANGUAGE", tl.getTranslation("LANGUAGE_HELP", wizardLocale)) {

            @Override
            public void aboutToHidePanel() {
                // Leaving the language page with a different locale rebuilds the whole wizard in
                // that locale; an unchanged selection does nothing.
                final DialogPrefsLanguage prefsLanguage = (DialogPrefsLanguage) getMainPanel();
                if (!getWizardLocale().equals(prefsLanguage.getSelectedLocale())) {
                    setWizardLocale(prefsLanguage.getSelectedLocale());
                }
            }
        };
        final DialogPrefsLanguage prefsLanguagePanel = new DialogPrefsLanguage(dialogContext, true) {

            @Override
            protected void restartGui() {
                // Records the restart the language panel asks for, so it happens only after the
                // finish worker ends.
                needsRestart = true;
            }
        };
        languageDescriptor.setMainPanel(prefsLanguagePanel);
        prefsLanguagePanel.setSelectedLocale(wizardLocale);
        wizardPanels[i - 1] = languageDescriptor;

        final IhvWizardPanelDescriptor projectDescriptor = new IhvWizardPanelDescriptor(
                wizardLocale, i++, "PROJECT_PROPERTIES", tl.getTranslation(
                        "PROJECT_STRUCTURE_HELP", wizardLocale));
        // The project structure page and the inventory page receive this same model.
        treeModel = ProjectTreeModel.createProjectTreeModel();
        projectDescriptor.setMainPanel(new DialogWizardProjectStructure(wizardLocale, treeModel,
                this, dialogContext));
        wizardPanels[i - 1] = projectDescriptor;

        final IhvWizardPanelDescriptor snmpDescriptor = new IhvWizardPanelDescriptor(wizardLocale,
                i++, "SNMP_GUESSING", tl.getTranslation("SNMP_GUESSING_HELP", wizardLocale) + "\n"
                        + tl.getTranslation("SNMP_GUESSING_HELP_APPENDIX", wizardLocale));
        final DialogPrefsDeviceCredentials snmpPanel = new DialogPrefsDeviceCredentials(true,
                dialogContext, wizardLocale);
        // Credentials are shown unmasked on this page.
        snmpPanel.setPasswordsHidden(false);
        snmpDescriptor.setMainPanel(snmpPanel);
        wizardPanels[i - 1] = snmpDescriptor;

        final IhvWizardPanelDescriptor inventoryDescriptor = new IhvWizardPanelDescriptor(
                wizardLocale, i++, "INVENTORY_SETTINGS", tl.getTranslation(
                        "INVENTORY_SETTINGS_HELP", wizardLocale)) {

            @Override
            public void aboutToDisplayPanel() {
                super.aboutToDisplayPanel();
                // Reloads the inventory page's scan ranges each time the page is shown, after the
                // base display handling.
                dialogWizardInventory.refreshScanRanges();
            }
        };

        // Kept in a field because finishWizard and scanNetwork read its choices after the pages
        // are closed.
        dialogWizardInventory = new DialogWizardInventory(wizardLocale, treeModel, dialogContext);
        inventoryDescriptor.setMainPanel(dialogWizardInventory);
        wizardPanels[i - 1] = inventoryDescriptor;

        // Registers only the i pages built above.
        for (int j = 0; j < i; j++) {
            registerWizardPanel("" + wizardPanels[j].getDisplayOrderNumber(), wizardPanels[j]);
        }
    }

    public Locale getWizardLocale() {
        return wizardLocale;
    }

    /**
     * Unregisters NUMBER_OF_PANELS pages, then rebuilds the pages and button texts in the new
     * locale. The new pages start with fresh panels and a new tree model, except that the language
     * panel is set to the new locale.
     */
    public void setWizardLocale(final Locale wizardLocale) {
        this.wizardLocale = wizardLocale;
        for (int j = 0; j < NUMBER_OF_PANELS; j++) {
            unregisterPanel(true);
        }
        initPanels();
        initButtons();
    }

    public IndHiVisionCommon getHiVisionCommon() {
        return hiVisionCommon;
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.deviceMgmt.wizard.AbstractWizard#writeSynchron()
     */
    @Override
    protected boolean writeSynchron() throws Exception {
        return true;
    }

    public ProjectTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * Hides the wizard, starts the remote back end with the inventory page's trap destination and
     * save configuration choices, and shows an indeterminate progress dialog. The remaining steps
     * run on a SwingWorker thread: it waits for the back end, calls messageOK(false) on every page
     * in execution order on the event thread, then either scans or stops the back end, disposes
     * the progress dialog, may open auto topology, closes the wizard, and restarts the GUI if
     * needed.
     */
    private void finishWizard() {
        try {
            wizardDialog.setVisible(false);
            executionProgress = new DialogWizardExecutionProgress(window, dialogContext,
                    wizardLocale, this);

            hiVisionCommon.getRemoteModel().startWizardBackEnd(
                    dialogWizardInventory.isSetTrapDestination(),
                    dialogWizardInventory.isSaveConfiguration());
            executionProgress.setFirstProgressIndeterminate(true);
            executionProgress.setOnlyFirstProgressVisible(true);
            executionProgress.setLabelFirstText(tl.getTranslation("WAITING_DEVICE_QUEUE",
                    wizardLocale));
            executionProgress.pack();
            // Showing the dialog is queued on the event thread, not done inline, so the worker
            // below is created and started first.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    executionProgress.setVisible(true);
                }
            });
            // Exceptions thrown in doInBackground do not reach the catch below. SwingWorker holds
            // them until get(), which done calls to log them and close the wizard.
            final SwingWorker finishWorker = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {
                    // Orders pages by ascending execution order, which can differ from the display
                    // order they were built in.
                    final Comparator panelComparator = new Comparator<WizardPanelSortable>() {

                        public int compare( final WizardPanelSortable o1 , final WizardPanelSortable o2 ) {
                            return o1.getExecutionOrder() - o2.getExecutionOrder();
                        }
                    };
                    // Arrays.asList is a view backed by wizardPanels, so this sort reorders the
                    // field's array itself.
                    final List panelList = Arrays.asList(wizardPanels);
                    Collections.sort(panelList, panelComparator);
                    // Polls once a second until the back end reports a discoveryPercent of zero or
                    // more; a negative value means keep waiting.
                    while (!(hiVisionCommon.getRemoteModel().getWizardBackEndProgress().discoveryPercent >= 0)) {
                        Thread.sleep(1000);
                    }
                    // messageOK works on Swing panels, so it runs on the event thread, and the
                    // worker blocks until every page has finished.
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                            final Iterator it = panelList.iterator();
                            while (it.hasNext()) {
                                ((IhvWizardPanelDescriptor) it.next()).getMainPanel().messageOK(
                                        false);
                            }
                        }
                    });
                    // Fired only after every page's messageOK has returned.
                    UserPrefs.instance().fireUpdateComplete();
                    // Without active scan ranges the back end is stopped at once, with no scan.
                    if (dialogWizardInventory.hasActiveScanRanges()) {
                        scanNetwork();
                    }
                    else {
                        hiVisionCommon.getRemoteModel().stopWizardBackEnd();
                    }
                    executionProgress.dispose();
                    // Auto topology starts from the root node's container id and is skipped if the
                    // user canceled during the scan.
                    if (dialogWizardInventory.isRunAutoTopology() && !isCanceledByUser()) {
                        final int rootId = ((ProjectTreeNode) treeModel.getRoot()).getGuiContainerId();
                        DialogAutoTopologyProgress.openDialog(window, rootId,
                                TopologyUpdateMethod.TUM_CORRECT, true, true, true, true);
                    }
                    closeWizard();
                    // The restart comes last, after the wizard has been released.
                    if (needsRestart) {
                        restartGui();
                    }
                    return null;
                }

                @Override
                protected void done() {
                    // get rethrows any exception from doInBackground, wrapped in an
                    // ExecutionException, so a failed worker is logged and the wizard still
                    // closes.
                    try {
                        get();
                    } catch (final Exception e) {
                        Logger.getLogger(WizardGUIBackEnd.class.getName()).log(Level.SEVERE, null, e);
                        closeWizard();
                    }
                }
            };
            finishWorker.execute();
        } catch (final Exception e) {
            Logger.getLogger(WizardGUIBackEnd.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Runs on the worker thread. It switches the progress dialog to two determinate bars, starts
     * the remote scan and polls once a second, putting the discovery percent on the second bar and
     * the scan percent on the first and appending the back end messages. It returns once both
     * percentages reach 100 or the user cancels; an interruption is logged and also ends the loop.
     */
    private void scanNetwork() {
        if (dialogWizardInventory.isSetTrapDestination()) {
            executionProgress.setLabelSecondText(tl.getTranslation(
                    "DISCOVERING_DEVICES_AND_TRAP", wizardLocale));
            // The table view is prepared only when trap destinations are being set as well.
            executionProgress.prepareTableView();
        }
        else {
            executionProgress.setLabelSecondText(tl.getTranslation("DISCOVERING_DEVICES",
                    wizardLocale));
        }
        executionProgress.setFirstProgressIndeterminate(false);
        executionProgress.setOnlyFirstProgressVisible(false);
        executionProgress.setLabelFirstText(tl.getTranslation("SEARCH_DEVICES", wizardLocale));
        executionProgress.pack();
        executionProgress.invalidate();
        hiVisionCommon.getRemoteModel().startWizardScan();
        try {
            while (true) {
                final WizardBackEndProgress wizardBackEndProgress = hiVisionCommon.getRemoteModel().getWizardBackEndProgress();
                executionProgress.setSecondProgressValue((int) wizardBackEndProgress.discoveryPercent);
                executionProgress.setFirstProgressValue((int) wizardBackEndProgress.scanPercent);
                executionProgress.addMessages(wizardBackEndProgress.messages);
                // && binds tighter than ||, so the loop ends when both reach 100 or on cancel,
                // whatever the progress. For example, discovery 100 and scan 80 keeps polling.
                if ((wizardBackEndProgress.discoveryPercent >= 100) && (wizardBackEndProgress.scanPercent >= 100)
                        || isCanceledByUser()) {
                    break;
                }
                Thread.sleep(1000);
            }
        } catch (final InterruptedException e) {
            Logger.getLogger(WizardGUIBackEnd.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Called on the worker thread after the wizard is closed, only when the language page asked
     * for a restart.
     */
    protected abstract void restartGui();

    /*
     * (non-Javadoc)
     * @see com.renvaza.common.utils.releasablestuff.Releasable#release(com.renvaza.common.utils.releasablestuff.ReleaseContext)
     */
    @Override
    public void release(final ReleaseContext context) {
        // Disposes the wizard dialog and, once finishing has started, the progress dialog too.
        wizardDialog.dispose();
        if (executionProgress != null) {
            executionProgress.dispose();
        }
    }

    /**
     * Sets the four button texts and hands a property change for each to propertyChange, which
     * passes it to the superclass, then localizes the whole content pane in wizardLocale.
     */
    private void initButtons() {
        setBackText(BACK_BUTTON_TEXT);
        setNextText(NEXT_BUTTON_TEXT);
        setFinishText(FINISH_BUTTON_TEXT);
        setCancelText(CANCEL_BUTTON_TEXT);
        propertyChange(new PropertyChangeEvent(this, "cancelButtonTextProperty", "",
                CANCEL_BUTTON_TEXT));
        propertyChange(new PropertyChangeEvent(this, "backButtonTextProperty", "",
                BACK_BUTTON_TEXT));
        propertyChange(new PropertyChangeEvent(this, "nextButtonTextProperty", "",
                NEXT_BUTTON_TEXT));
        propertyChange(new PropertyChangeEvent(this, "finishButtonTextProperty", "",
                FINISH_BUTTON_TEXT));
        tl.localizeComponent(wizardDialog.getContentPane(), wizardLocale);
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.deviceMgmt.wizard.AbstractWizard#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        super.propertyChange(e);
        // Re-localizes the content pane whenever the current page changes, so the newly shown page
        // also appears in wizardLocale.
        if (e.getPropertyName().equals("currentPanelDescriptorProperty")) {
            tl.localizeComponent(wizardDialog.getContentPane(), wizardLocale);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.deviceMgmt.wizard.WizardListener#finished(com.renvaza.deviceMgmt.wizard.WizardEvent)
     */
    @Override
    public void finished(final WizardEvent arg0) {
        finishWizard();
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.deviceMgmt.wizard.WizardListener#canceled(com.renvaza.deviceMgmt.wizard.WizardEvent)
     */
    @Override
    public void canceled(final WizardEvent arg0) {
        // Only a cancel coming from the progress dialog sets the flag and stops the back end;
        // other cancel events are ignored here.
        if (arg0.getSource() instanceof DialogWizardExecutionProgress) {
            setCanceledByUser(true);
            hiVisionCommon.getRemoteModel().stopWizardBackEnd();
        }
    }

    /**
     * Used by the Escape binding, by the worker after finishing and by done on failure; it
     * unregisters from the releaser before disposing through release.
     */
    public void closeWizard() {
        if (dialogContext.getReleaser() != null) {
            dialogContext.getReleaser().removeReleasable(this);
        }
        release(ReleaseContext.NORMAL);
    }

    /**
     * Synchronized because the worker thread reads this flag while the cancel handler writes it.
     */
    public synchronized boolean isCanceledByUser() {
        return canceledByUser;
    }

    public synchronized void setCanceledByUser(final boolean canceledByUser) {
        this.canceledByUser = canceledByUser;
    }

}
