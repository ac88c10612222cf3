/*
 * Runs a modal four-tab reporting dialog and reports whether the user aborted it. openDialog
 * clears the shared static panel fields, builds the dialog and its tab book model, localizes,
 * sizes and shows the dialog, then reads the result. The model's createComponent builds each tab's
 * panel when asked, stores it in the matching static field, marks it as the selected panel and
 * registers it for release. The dialog listens for tab selection: it offers to apply or undo
 * unsaved changes in the panel being left, then either moves the selection flags to the new tab or
 * sends the selection back to the old one. Closing the dialog frees the backend caches.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.tabbook.AbstractTabBookModel;
import com.renvaza.common.components.tabbook.TabBookModel;
import com.renvaza.common.components.tabbook.TabBookModelEvent;
import com.renvaza.common.components.tabbook.TabBookModelListener;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;

import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog for monitored properties and reporting
 * 
 */
public class DialogReporting {

    /**
     * Shared backend. Its caches decide whether the New buttons are enabled, and they are released
     * when the dialog closes.
     */
    private static final ReportingClientBackend backend = ReportingClientBackend.instance();

    /**
     * Tab panels, one per tab, each null until createComponent builds it for its index. They are
     * static so the dialog listener and the model class can both reach them. As a result they
     * always refer to the panels of the most recently opened dialog.
     */
    private static DialogReportDefinitions manageRequests = null;
    private static DialogReportScheduled manageScheduled = null;
    private static DialogMonitored manageMonitored = null;
    private static DialogReports manageReports = null;

    /**
     * Opens the modal reporting dialog.
     * @return false if the dialog was aborted, true otherwise
     */
    public static boolean openDialog(Window parent, IhvDialogContext context, final String activeDialogName, final boolean standAlone) {
        // Cleared so that selection checks in the new dialog never touch panels left over from an
        // earlier opening. The new model creates its panels again.
        manageRequests = null;
        manageScheduled = null;
        manageMonitored = null;
        manageReports = null;
        // The constructor passes true to its superclass whatever modal value it receives, so this
        // dialog is always modal.
        MonitoringTabDialog dialog = new MonitoringTabDialog(parent, context, true);
        DialogMonitoringTabBookModel model = new DialogMonitoringTabBookModel(standAlone, context);
        dialog.setModel(model);
        dialog.setShowApplyButton(true);
        
        Translator tl = Translator.instance();
        tl.localizeComponent(dialog);
        dialog.setTitle(tl.getTranslation("MENU_REPORTING"));
        dialog.setName(tl.getTranslation("MENU_REPORTING"));
        // setSize replaces the packed size with a fixed 950 by 700 before the dialog is centred on
        // its owner.
        dialog.pack();
        dialog.setSize(950, 700);
        dialog.centerToOwner();
        // Because the dialog is modal, this call blocks until the dialog is closed, so wasAborted
        // below sees the final outcome.
        dialog.setVisible(true);
        
        if (dialog.wasAborted()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tab dialog that watches its own model's tab selection to guard unsaved changes in the
     * monitoring, definitions and scheduled panels before another tab becomes active.
     */
    static class MonitoringTabDialog extends IhvTabDialog implements TabBookModelListener {
        
        /**
         * Kept so the listener can be detached from this model if a different model is set later.
         */
        private TabBookModel model = null;
                
        /** Tab to return to when the user cancels leaving a tab with unsaved changes, -1 if none */
        private int activeDialog = -1;
        
        /**
         * True in the normal case. After a selection has been sent back it is false, so the next
         * tabSelected call skips the unsaved-changes prompts, only updates the selection flags and
         * then sets it to true again.
         */
        private boolean firstChange = true;
        
        
        
        /**
         * The modal argument is not forwarded. The context is wrapped in a new IhvDialogContext
         * built from the given one.
         */
        public MonitoringTabDialog (Window parent, IhvDialogContext context, boolean modal) {
            super(parent, new IhvDialogContext(context, true), true);
        }

        /**
         * Removes this listener from the previous model before registering with the new one, so
         * tabSelected is never called twice for one model.
         */
        @Override
        public void setModel(TabBookModel model) {
            super.setModel(model);
            if (this.model != null) {
                this.model.removeTabBookModelListener(this);
            }
            this.model = model;
            model.addTabBookModelListener(this);
        }

        
        
        @Override
        public void dialogClosing (boolean cancelled) {
            // Backend caches are released after the superclass handling, on every close, whether
            // the dialog was cancelled or not.
            super.dialogClosing (cancelled);
            
            // free ReportingClientBackend cache
            backend.releaseCaches();
        }
        

        /**
         * Runs when a tab is chosen, while the old panel still has its selected flag set, so
         * isSelected identifies the tab being left. Yes applies that panel's changes with
         * messageOK(false), No undoes them, and closing the prompt records the old tab index. The
         * index comes from the panel order in createComponent: monitoring 0, definitions 1,
         * scheduled 2. The reports panel is never checked for changes.
         */
        public void tabSelected(TabBookModelEvent event) {
            activeDialog = -1;
            if (firstChange) {
                if ((manageRequests != null) && (manageRequests.isSelected())) {
                    if (manageRequests.changesMade()) {
                        int opt = IHVOptionPane.showConfirmDialog(this,
                                Translator.instance().getTranslation("APPLY_TAB_CHOICE"),
                                Translator.instance().getTranslation("UNSAVED_CHANGES"), JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        // For example, closing this prompt while leaving the definitions tab sets
                        // activeDialog to 1, and the code below rewrites the event index back to
                        // 1.
                        if (opt == JOptionPane.CLOSED_OPTION) {
                            activeDialog = 1;
                        } else if (opt == JOptionPane.YES_OPTION) {
                            manageRequests.messageOK(false);
                        } else if (opt == JOptionPane.NO_OPTION) {
                            manageRequests.undo();
                        }
                    }
                }
                if ((manageMonitored != null) && (manageMonitored.isSelected())) {
                    if (manageMonitored.changesMade()) {
                        int opt = IHVOptionPane.showConfirmDialog(this,
                                Translator.instance().getTranslation("APPLY_TAB_CHOICE"),
                                Translator.instance().getTranslation("UNSAVED_CHANGES"), JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if (opt == JOptionPane.CLOSED_OPTION) {
                            activeDialog = 0;
                        } else if (opt == JOptionPane.YES_OPTION) {
                            manageMonitored.messageOK(false);
                        } else if (opt == JOptionPane.NO_OPTION) {
                            manageMonitored.undo();
                        }
                    }
                }
                if ((manageScheduled != null) && (manageScheduled.isSelected())) {
                    if (manageScheduled.changesMade()) {
                        int opt = IHVOptionPane.showConfirmDialog(this,
                                Translator.instance().getTranslation("APPLY_TAB_CHOICE"),
                                Translator.instance().getTranslation("UNSAVED_CHANGES"), JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if (opt == JOptionPane.CLOSED_OPTION) {
                            activeDialog = 2;
                        } else if (opt == JOptionPane.YES_OPTION) {
                            manageScheduled.messageOK(false);
                        } else if (opt == JOptionPane.NO_OPTION) {
                            manageScheduled.undo();
                        }
                    }
                }
            }
            // The selection is moved only when every prompt was answered. Each branch acts only if
            // the target panel already exists; a panel created just now by createComponent has
            // already set the flags itself.
            if (activeDialog == -1) {
                // no change or user chose to ignore
                // select next dialog
                if (event.getIndex() == 0) {
                    if (manageMonitored != null) {
                        if (manageRequests != null) {
                            manageRequests.setSelected(false);
                        }
                        manageMonitored.setSelected(true);
                        if (manageReports != null) {
                            manageReports.setSelected(false);
                        }
                        if (manageScheduled != null) {
                            manageScheduled.setSelected(false);
                        }
                    }
                } else if (event.getIndex() == 1) {
                    if (manageRequests != null) {
                        manageRequests.setSelected(true);
                        if (manageMonitored != null) {
                            manageMonitored.setSelected(false);
                        }
                        if (manageReports != null) {
                            manageReports.setSelected(false);
                        }
                        if (manageScheduled != null) {
                            manageScheduled.setSelected(false);
                            // On entering the definitions tab, the scheduled panel's data, if that
                            // panel exists, is copied into the definitions panel.
                            manageRequests.setData(manageScheduled.getData());
                        }
                        // activate/deactivate add button (depending on cache content)
                        List<MonitoredPropertyInfo> monitored = backend.getMonitoredPropertyCache();
                        // A null cache means the monitored properties have not been loaded yet, so
                        // they are fetched from the backend instead. An empty result disables the
                        // definitions tab's New button.
                        if (monitored == null) {
                            monitored = backend.getMonitoredProperties();
                        }
                        if (monitored.isEmpty()) {
                            manageRequests.setNewButtonEnabled(false);
                        } else {
                            manageRequests.setNewButtonEnabled(true);
                        }
                    }
                } else if (event.getIndex() == 2) {
                    if (manageScheduled != null) {
                        if (manageRequests != null) {
                            manageRequests.setSelected(false);
                        }
                        if (manageMonitored != null) {
                            manageMonitored.setSelected(false);
                        }
                        manageScheduled.setSelected(true);
                        if (manageReports != null) {
                            manageReports.setSelected(false);
                        }
                        // The New button on the scheduled tab is enabled only when the backend
                        // returns at least one report definition.
                        if (backend.getReportDefinitions().isEmpty()) {
                            manageScheduled.setNewButtonEnabled(false);
                        } else {
                            manageScheduled.setNewButtonEnabled(true);
                        }
                    }
                } else if (event.getIndex() == 3) {
                    if (manageReports != null) {
                        if (manageRequests != null) {
                            manageRequests.setSelected(false);
                        }
                        if (manageMonitored != null) {
                            manageMonitored.setSelected(false);
                        }
                        if (manageScheduled != null) {
                            manageScheduled.setSelected(false);
                        }
                        manageReports.setSelected(true);
                    }
                }
                firstChange = true;
            } else {
                // Sends the selection back to the tab whose prompt was closed. firstChange is set
                // to false so the next call does not prompt again.
                event.setIndex(activeDialog);
                firstChange = false;
            }
        }
    }
    
    
    /**
     * Tab book model for the reporting dialog
     * 
     */
    static class DialogMonitoringTabBookModel extends AbstractTabBookModel implements Releasable, ReleaserDelegator {
          
        /**
         * Context passed to every panel. The releaser from this context receives each panel that
         * is created.
         */
        private final IhvDialogContext dialogContext;

        protected final ReleaseSupport releaseSupport = new ReleaseSupport (this);
        
        /**
         * Construct a model in the given dialog context.
         */
        public DialogMonitoringTabBookModel(final boolean standAlone, IhvDialogContext context) {
            // Merges this model's release support into the caller's context, so that panels built
            // with dialogContext are released together with this model.
            dialogContext = context.merge (releaseSupport);
        }
        
        /**
         * Builds a new panel on every call and overwrites the matching static field. It makes that
         * panel the only selected one and localizes it. Index 0 gives monitoring, 1 definitions, 2
         * scheduled and 3 reports. Any other index returns null and registers nothing.
         */
        @SuppressWarnings("synthetic-access")
        public JComponent createComponent(int index) {
            HPanel d = null;
            switch (index) {
            case 0:
                manageMonitored = new DialogMonitored(dialogContext);
                if (manageRequests != null) {
                    manageRequests.setSelected(false);
                }
                manageMonitored.setSelected(true);
                if (manageScheduled != null) {
                    manageScheduled.setSelected(false);
                }
                if (manageReports != null) {
                    manageReports.setSelected(false);
                }
                
                Translator.instance().localizeComponent(manageMonitored);
                d = manageMonitored;
                break;
            case 1:
                manageRequests = new DialogReportDefinitions(dialogContext);                
                manageRequests.setSelected(true);
                if (manageMonitored != null) {
                    manageMonitored.setSelected(false);
                }
                if (manageScheduled != null) {
                    manageScheduled.setSelected(false);
                }
                if (manageReports != null) {
                    manageReports.setSelected(false);
                }
                
                Translator.instance().localizeComponent(manageRequests);
                d = manageRequests;
                break;
            case 2:
                manageScheduled = new DialogReportScheduled(dialogContext);
                manageScheduled.setSelected(true);
                if (manageRequests != null) {
                    manageRequests.setSelected(false);
                }
                if (manageMonitored != null) {
                    manageMonitored.setSelected(false);
                }
                if (manageReports != null) {
                    manageReports.setSelected(false);
                }
                Translator.instance().localizeComponent(manageScheduled);
                d = manageScheduled;
                break;                
            case 3:                
                manageReports = new DialogReports(dialogContext);
                if (manageRequests != null) {
                    manageRequests.setSelected(false);
                }
                if (manageScheduled != null) {
                    manageScheduled.setSelected(false);
                }
                if (manageMonitored != null) {
                    manageMonitored.setSelected(false);
                }
                manageReports.setSelected(true);

                Translator.instance().localizeComponent(manageReports);
                d = manageReports;
                break;
            default:
                d = null;
                break;
            }
            // The null check keeps an unknown index from being added to the releaser.
            if (d != null) {
                dialogContext.getReleaser().addReleasable(d);
            }
            return d;
        }

        /**
         * The label order must match the indices used in createComponent and tabSelected, or tabs
         * would show the wrong panel names.
         */
        public String[] getTabLabels() {
            Translator tl = Translator.instance();
            String [] tabs =  {
                tl.getTranslation("MONITORING"),         
                tl.getTranslation("REPORT_DEFINITIONS"),
                tl.getTranslation("REPORT_SCHEDULED"),
                tl.getTranslation("REPORTS")
            };
            return tabs;
        }

        @Override
        public void release (final ReleaseContext context) {
            // Release is delegated to releaseSupport, which covers the panels registered through
            // the merged context.
            releaseSupport.release (context);
        }

        public void notifyAddedToParent (final Releaser parent) {
            // Links this model's release support to the releaser it was added to. The link is
            // cleared again on removal.
            releaseSupport.setParentReleaser (parent);
        }

        public void notifyRemovedFromParent (final Releaser parent) {
            releaseSupport.setParentReleaser (null);
        }
    }

    
    
}
