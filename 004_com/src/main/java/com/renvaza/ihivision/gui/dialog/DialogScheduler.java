package com.renvaza.ihivision.gui.dialog;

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
import com.renvaza.ihivision.gui.scheduler.ForceOpenAddNewInfo;
import com.renvaza.ihivision.gui.scheduler.SchedulerClientBackend;

import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Shows the task scheduler as a dialog with several tabs
 * (tasks, scripts, schedules and results).
 */
public class DialogScheduler {
    /**
     * Shared by all scheduler dialogs; its caches are released whenever a scheduler dialog closes.
     */
    private static final SchedulerClientBackend backend = SchedulerClientBackend.instance();
    /**
     * Static slots shared by every open scheduler dialog. Indices follow the tab order of
     * getTabLabels(). createComponent fills each slot when its tab is built and overwrites it on
     * the next build.
     */
    private static final DialogSchedulerAbstractTab[] schedulerTabs = new DialogSchedulerAbstractTab[4];
    /**
     * Must equal the length of schedulerTabs and the number of tab labels; the loops below index
     * the array with it.
     */
    public static int NUMBER_OF_TABS = 4;
    /**
     * Set when the dialog opens on tab 1 or higher, so that the first tabSelected call skips the
     * unsaved-changes check; that call resets it.
     */
    private static boolean skipTest = false;
    
    /**
     * Creates and shows a DialogScheduler as modal dialog.
     * @param parent The parent of the DialogScheduler.
     * @return <code>true</code> if the dialog was closed with ok, <code>false</code> otherwise
     */
    public static boolean openDialog(Window parent, IhvDialogContext dialogContext) {
        // Opens on the tasks tab without a new-entry dialog.
        return openDialog(parent, dialogContext,0,null,false);
    }
    
    /**
     * Creates and shows a DialogScheduler as modal dialog, optionally opening
     * the new entry dialog of a tab first.
     * 
     * @param parent The parent of the DialogScheduler.
     * @param tab the index of the DialogSchedulerTab to be opened
     * @param list the data handed to the new entry dialog, may be null
     * @param newEntry if the newEntry dialog should be opened
     * @return <code>true</code> if the dialog was closed with ok, <code>false</code> otherwise
     */
    public static boolean openDialog(Window parent,  IhvDialogContext dialogContext, int tab, List list, boolean newEntry) {
        SchedulerTabDialog dialog = new SchedulerTabDialog(parent, dialogContext, true);
        SchedulerTabBookModel model = new SchedulerTabBookModel(dialogContext);
        dialog.setModel(model);
        dialog.setShowApplyButton(true);
        Translator translator = Translator.instance();
        translator.localizeComponent(dialog);
        dialog.setTitle(translator.getTranslation("MENU_TASK_SCHEDULER"));
        dialog.setName("TASK_SCHEDULER");
        dialog.pack();
        // Setting the size after pack() replaces the packed size, and centering comes after it so
        // it uses the final 950x700.
        dialog.setSize(950, 700);
        dialog.centerToOwner();
        boolean result = false;
        // Tab 0 is shown by default, so only higher tabs need switching.
        if (tab >= 1) {
            skipTest = true;
            dialog.setActiveDialog(tab);
        }
        if (newEntry) {
            // The force-open info is set only for the duration of forceAddNew and cleared right
            // after it.
            backend.setForceOpenNewDialogInfo(new ForceOpenAddNewInfo(tab, list));
            JComponent child = model.getComponent(tab);
            // Only the tasks (0) and schedules (2) tabs support opening a new entry. Every other
            // tab, or a new-entry call that returns false, makes this method return false without
            // showing the dialog.
            switch(tab) {
                case 0:
                    result = ((DialogSchedulerTasks)child).forceAddNew(list); break;
                case 2:
                    result = ((DialogSchedulerSchedules)child).forceAddNew(list); break;
                case 1:
                case 3:
                default:
                    result = false; break;
            }
            backend.setForceOpenNewDialogInfo(null);
            if (!result) {
                return false;
            }
        }
        dialog.setVisible(true);
        if (dialog.wasAborted()) {
            return false;
        } else {
            return true;
        }
    }
    
    
    /**
     * Tab dialog of the scheduler that handles unsaved changes when the
     * user switches between tabs.
     */
    private static class SchedulerTabDialog extends IhvTabDialog implements TabBookModelListener {
        private TabBookModel model = null;
        private boolean firstTime = true;
        
        /**
         * Constructor
         * @param parent The parent Window of the Dialog
         * @param modal true, if Dialog is modal
         */
        public SchedulerTabDialog( Window parent , IhvDialogContext dialogContext, boolean modal ) {
            super( parent , new IhvDialogContext(dialogContext, true), modal );
        }
        
        @Override
        public void setModel(TabBookModel model) {
            // The listener is moved from the previous model to the new one, so events from a
            // replaced model are no longer handled.
            super.setModel(model);
            if (this.model != null)
                this.model.removeTabBookModelListener(this);
            this.model = model;
            model.addTabBookModelListener(this);
        }

        @Override
        public void dialogClosing(boolean abort) {
            super.dialogClosing(abort);
            /*releases the caches of the backend*/
            backend.releaseCaches();
        }

        @Override
        public void tabSelected(TabBookModelEvent event) {
            if(skipTest) {
                skipTest = false;
                return;
            }
            int newTab = -1;
            // When false, the check is skipped once. It becomes false after the user closed the
            // confirm dialog and the selection was sent back to the current tab, and goes back to
            // true after any selection that is not sent back.
            if(firstTime) {
                //checks if another tab is currently open and handles unsaved changes
                for (int i = 0; i < NUMBER_OF_TABS; i++) {
                    DialogSchedulerAbstractTab tab = schedulerTabs[i];
                    // Only the first selected tab with changes is asked about. Yes applies the
                    // changes and No undoes them; in both cases the switch goes ahead.
                    if (tab != null && tab.isSelected()) {
                        if (tab.changesMade()) {
                            int result = IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("APPLY_TAB_CHOICE"), Translator.instance().getTranslation("UNSAVED_CHANGES"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                            if (result == JOptionPane.CLOSED_OPTION) {
                                // remain on current tab
                                newTab = i;
                                firstTime = false;
                                break;
                            } else if (result == JOptionPane.YES_OPTION) {
                                //apply changes, continue to the selected tab
                                tab.messageOK(false);
                            } else if (result == JOptionPane.NO_OPTION) {
                                tab.undo();
                            }
                            break;
                        }
                    }
                }
            }

            if (newTab == -1) {
                //no tab to remain on
                int index = event.getIndex();
                // Selection flags are only updated when the target tab's component has already
                // been created.
                if (schedulerTabs[index] != null) {
                    //uses the current and previous index to set visibility of tabs
                    for (int j = 0; j < NUMBER_OF_TABS; j++) {
                        if(schedulerTabs[j] != null) {
                            schedulerTabs[j].setSelected(index == j);
                        }
                    }
                }
                firstTime = true;
                
                // The results tab reloads its table every time it is selected.
                if(index == 3 && schedulerTabs[index] != null) {
                    //updates result tab with current info
                    ((DialogSchedulerResults)schedulerTabs[index]).refreshTableData();
                }
            } else {
                event.setIndex(newTab);
                for (int j = 0; j < NUMBER_OF_TABS; j++) {
                    if(schedulerTabs[j] != null) {
                        schedulerTabs[j].setSelected(newTab == j);
                    }
                }
            }
        }
    }
    
    /**
     * The tab book model creating the scheduler tabs.
     */
    private static class SchedulerTabBookModel extends AbstractTabBookModel implements Releasable, ReleaserDelegator {
        private final IhvDialogContext dialogContext;
        protected final ReleaseSupport releaseSupport = new ReleaseSupport( this );
        
        public SchedulerTabBookModel( IhvDialogContext dialogContext ) {
            // The merged context carries this model's release support, so the tabs registered in
            // createComponent are released together with the model.
            this.dialogContext = dialogContext.merge(releaseSupport);
        }
        
        @Override
        public JComponent createComponent(int index) {
            switch (index) {
                case(0):
                    schedulerTabs[index] = new DialogSchedulerTasks(this.dialogContext);
                    break;
                case(1):
                    schedulerTabs[index] = new DialogSchedulerScripts(this.dialogContext);
                    break;
                case(2): 
                    schedulerTabs[index] = new DialogSchedulerSchedules(this.dialogContext);
                    break;
                case(3):
                    schedulerTabs[index] = new DialogSchedulerResults(this.dialogContext);
                    break;
                default:
                    return null;
            }
            Translator.instance().localizeComponent(schedulerTabs[index]);
            for (int i = 0; i < schedulerTabs.length; i++) {
                if (schedulerTabs[i] != null) {
                    schedulerTabs[i].setSelected(i == index);
                }
            }
            
            dialogContext.getReleaser().addReleasable(schedulerTabs[index]);
            return schedulerTabs[index];
        }

        @Override
        public String[] getTabLabels() {
            Translator translator = Translator.instance();
            return new String[]{
                translator.getTranslation("TASKS"),
                translator.getTranslation("SCRIPTS"),
                translator.getTranslation("SCHEDULES"),
                translator.getTranslation("RESULTS")
            };
        }

        @Override
        public void release(ReleaseContext releaseContext) {
            releaseSupport.release(releaseContext);
        }

        @Override
        public void notifyAddedToParent(Releaser parent) {
            releaseSupport.setParentReleaser( parent );
        }

        @Override
        public void notifyRemovedFromParent(Releaser parent) {
            releaseSupport.setParentReleaser( null );
        }
    }
    
}
