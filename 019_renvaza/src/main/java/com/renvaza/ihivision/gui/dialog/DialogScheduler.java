/*
 * Opens the modal task scheduler dialog. It has four tabs: tasks, scripts, schedules and results.
 * `SchedulerTabBookModel` creates each tab panel when the tab book asks for it. Each panel is
 * stored in the static `schedulerTabs` array, marked as the selected tab and registered for
 * release with the dialog context. When the user switches tabs, `SchedulerTabDialog.tabSelected`
 * checks the tab marked selected for unsaved changes. Depending on the answer it applies the
 * changes, undoes them or sends the user back to that tab. `skipTest` lets a programmatic tab
 * selection at open time bypass this check.
 */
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

public class DialogScheduler
{

    private static final SchedulerClientBackend backend = SchedulerClientBackend.instance();
    /**
     * Static, so every dialog instance shares these slots; each tab creation overwrites the slot
     * for its index. The array length must match `NUMBER_OF_TABS` and the four cases in
     * `createComponent`.
     */
    private static final DialogSchedulerAbstractTab[] schedulerTabs = new DialogSchedulerAbstractTab[4];
    public static int NUMBER_OF_TABS = 4;
    /**
     * When true, the next `tabSelected` call clears the flag and returns without the
     * unsaved-changes check or the selection update.
     */
    private static boolean skipTest = false;

    public static boolean openDialog(Window parent, IhvDialogContext context)
    {
        // Opens on the first tab with no forced "add new" step.
        return openDialog(parent, context, 0, null, false);
    }
    /**
     * Returns false when the user aborts the dialog or a forced "add new" step declines to
     * continue; otherwise it returns true once the modal dialog closes.
     */
    public static boolean openDialog(Window parent, IhvDialogContext context, int selectedTabIndex, List addNewAdditionalInfo, boolean forceAddNew)
    {
        SchedulerTabDialog dialog = new SchedulerTabDialog(parent, context, true);
        SchedulerTabBookModel model = new SchedulerTabBookModel(context);
        dialog.setModel(model);
        dialog.setShowApplyButton(true);
        Translator tl = Translator.instance();
        tl.localizeComponent(dialog);
        dialog.setTitle(tl.getTranslation("MENU_TASK_SCHEDULER"));
        dialog.setName("TASK_SCHEDULER");
        dialog.pack();
        // Set after `pack`, so this fixed 950×700 size replaces the packed size.
        dialog.setSize(950, 700);
        dialog.centerToOwner();
        // Only tab indices 1 and above set `skipTest`; opening on tab 0 uses the tab book's
        // default selection.
        if (selectedTabIndex >= 1) {
            skipTest = true;
            dialog.setActiveDialog(selectedTabIndex);
        }
        if (forceAddNew) {
            // The force-open info is held on the shared backend only while `forceAddNew` runs and
            // is cleared right afterwards.
            backend.setForceOpenNewDialogInfo(new ForceOpenAddNewInfo(selectedTabIndex, addNewAdditionalInfo));
            JComponent tabDialog = model.getComponent(selectedTabIndex);
            boolean goFurther;
            switch (selectedTabIndex) {
            case 0:
                goFurther = ((DialogSchedulerTasks)tabDialog).forceAddNew(addNewAdditionalInfo);
                break;
            case 2:
                goFurther = ((DialogSchedulerSchedules)tabDialog).forceAddNew(addNewAdditionalInfo);
                break;
            // Only the tasks tab (0) and schedules tab (2) support a forced "add new". For any
            // other index, forcing returns false without showing the dialog.
            default:
                goFurther = false;
                break;
            }
            backend.setForceOpenNewDialogInfo(null);
            if (!goFurther) {
                return false;
            }
        }
        dialog.setVisible(true);
        if (dialog.wasAborted()){
            return false;
        }
        return true;
    }

    private static class SchedulerTabDialog extends IhvTabDialog implements TabBookModelListener
    {
        private TabBookModel model = null;
        private boolean firstTime = true;

        public SchedulerTabDialog(Window parent, IhvDialogContext context, boolean modal)
        {
            // The dialog works with its own context, built from the caller's context and `true`,
            // not with the caller's context itself.
            super(parent, new IhvDialogContext(context, true), modal);
        }

        public void setModel(TabBookModel model)
        {
            super.setModel(model);

            // Detaches from a previously set model, so a replaced model no longer sends tab events
            // here.
            if (this.model != null) {
                this.model.removeTabBookModelListener(this);
            }
            this.model = model;
            model.addTabBookModelListener(this);
        }

        @Override
        public void dialogClosing(boolean cancelled)
        {
            super.dialogClosing(cancelled);
            // Backend caches are released on every close, whether or not it was cancelled.
            backend.releaseCaches();
        }

        public void tabSelected(TabBookModelEvent event)
        {
            if (skipTest) {
                skipTest = false;
                return;
            }
            int opt;
            int activeDialog = -1;
            // The scan runs only when `firstTime` is true. After the user closes the prompt,
            // `firstTime` becomes false, so the tab switch redirected back to the edited tab is
            // not prompted again.
            if(firstTime)
            {
                for(int i=0; i<NUMBER_OF_TABS; i++) {
                    DialogSchedulerAbstractTab tab = schedulerTabs[i];
                    // Only the first tab that is marked selected and reports changes is handled;
                    // every branch breaks out of the loop.
                    if(tab != null && tab.isSelected() && tab.changesMade()) {
                        opt = IHVOptionPane.showConfirmDialog(this,
                                Translator.instance().getTranslation("APPLY_TAB_CHOICE"),
                                Translator.instance().getTranslation("UNSAVED_CHANGES"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if(opt == JOptionPane.CLOSED_OPTION)
                        {
                            // Closing the prompt keeps the user on the edited tab. For example,
                            // with changes on tab 0 and a click on tab 2, `activeDialog` becomes 0
                            // and the event index is set back to 0.
                            activeDialog = i;
                            firstTime = false;
                            break;
                        }
                        else if(opt == JOptionPane.YES_OPTION)
                        {
                            // Yes applies the changes through `messageOK(false)`, then allows the
                            // switch.
                            tab.messageOK(false);
                            break;
                        }
                        else if (opt == JOptionPane.NO_OPTION) {
                            // No discards the changes through `undo`, then allows the switch.
                            tab.undo();
                        }
                        break;
                    }
                }
            }

            if (activeDialog == -1) {
                int index = event.getIndex();
                // The selected flags change only if the target tab's panel already exists in the
                // array; `createComponent` sets them when a panel is first made.
                if(schedulerTabs[index] != null) {
                    for(int i=0; i<NUMBER_OF_TABS; i++) {
                        if(schedulerTabs[i] != null) {
                            schedulerTabs[i].setSelected(index == i);
                        }
                    }
                }
                firstTime = true;
                // Switching to the results tab reloads its table data each time.
                if (index == 3 && schedulerTabs[index] != null) {
                    ((DialogSchedulerResults)schedulerTabs[index]).refreshTableData();
                }
            } else {
                event.setIndex(activeDialog);
                for(int i=0; i<NUMBER_OF_TABS; i++) {
                    if(schedulerTabs[i] != null) {
                        schedulerTabs[i].setSelected(activeDialog == i);
                    }
                }
            }
        }
    }


    private static class SchedulerTabBookModel extends AbstractTabBookModel implements Releasable, ReleaserDelegator
    {
        private final IhvDialogContext dialogContext;
        protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);

        public SchedulerTabBookModel(IhvDialogContext context)
        {
            // The tab panels get this merged context, so they are created under this model's
            // release support.
            this.dialogContext = context.merge(releaseSupport);
        }

        /**
         * Called with a tab index. It returns null for indices outside 0 to 3 without touching the
         * array. It marks only the new panel as selected, so the unsaved-changes check in
         * `tabSelected` targets the tab created last.
         */
        public JComponent createComponent(int index)
        {
            switch(index)
            {
            case 0:
                schedulerTabs[index] = new DialogSchedulerTasks(dialogContext);
                break;
            case 1:
                schedulerTabs[index] = new DialogSchedulerScripts(dialogContext);
                break;
            case 2:
                schedulerTabs[index] = new DialogSchedulerSchedules(dialogContext);
                break;
            case 3:
                schedulerTabs[index] = new DialogSchedulerResults(dialogContext);
                break;
            default:
                return null;
            }
            Translator.instance().localizeComponent(schedulerTabs[index]);
            for(int i=0; i<schedulerTabs.length; i++) {
                if(schedulerTabs[i] != null) {
                    schedulerTabs[i].setSelected(i == index);
                }
            }
            // Registers the panel with the context's releaser, so releasing the context also
            // releases the panel.
            dialogContext.getReleaser().addReleasable(schedulerTabs[index]);
            return schedulerTabs[index];
        }

        public String[] getTabLabels()
        {
            Translator tl = Translator.instance();
            // The label order must match the index cases in `createComponent`.
            String[] tabs = {tl.getTranslation("TASKS"), tl.getTranslation("SCRIPTS"), tl.getTranslation("SCHEDULES"), tl.getTranslation("RESULTS")};
            return tabs;
        }

        /**
         * Release and parent-tracking calls are all passed on to `releaseSupport`.
         */
        public void release(ReleaseContext context)
        {
            releaseSupport.release(context);
        }

        public void notifyAddedToParent(Releaser parent)
        {
            releaseSupport.setParentReleaser(parent);
        }

        public void notifyRemovedFromParent(Releaser parent)
        {
            releaseSupport.setParentReleaser(null);
        }
    }
}
