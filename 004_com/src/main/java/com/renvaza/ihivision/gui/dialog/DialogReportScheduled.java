/*
 * Shows the scheduled report entries from ReportingClientBackend in an editable table and saves
 * the user's edits back to the backend. The table editor keeps the saved data (original) apart
 * from the rows as edited (current). messageOK(false) compares the two by key and equality, sends
 * only the new, changed and removed schedules, then reloads from the backend and makes the result
 * the new original data. The table's first column is hidden and its ActionMap is cleared. The New
 * button stays off when no report definitions exist, and all buttons are disabled in free mode.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Utility panel displaying the report scheduled entries available.
 *
 */
public class DialogReportScheduled extends IHVPanel implements DialogTableEditorListener {

    /**
     * Four widths for the model's four columns; the first column is later removed from the view.
     * The trailing figure is their sum: 40 + 250 + 250 + 250 = 790.
     */
    private static final int[] scheduleTableColumnWidths = new int[] {
        40, 250, 250, 250
    };// 790
    private final AuthorizedSession authorizedSession;
    private final TableModelReportSchedule modelSchedule;
    private List<ReportScheduleInfo> schedulingData;
    /**
     * Loaded only to decide whether New can be enabled, since a schedule needs a definition.
     */
    private final List<ReportDefinitionInfo> definitionData;
    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    private boolean selected = false;

    /**
     * Creates a new instance of DialogReportScheduled
     *
     * @param context the context from which the panel is opened
     */
    public DialogReportScheduled(IhvDialogContext context) {
        super(context);
        authorizedSession = context.getAuthorizedSession();
        // The same list reference is given to the table model and to the editor setup.
        schedulingData = backend.getReportSchedulingData();
        definitionData = backend.getReportDefinitions();
        modelSchedule = new TableModelReportSchedule(schedulingData);
        initComponents();

        scheduleTable.setup(schedulingData, modelSchedule, scheduleTableColumnWidths, ReportScheduleInfo.class, DialogReportScheduling.class, this, this, context);

        // hide the first column
        scheduleTable.getTable().removeColumn(scheduleTable.getTable().getColumnModel().getColumn(0));
        // Removes every action held in the table's own ActionMap, so keystrokes resolved through
        // this map no longer run the table's built-in actions.
        scheduleTable.getTable().getActionMap().clear();

        scheduleTable.setDuplicateButtonVisible(false);
        // Runs before the definition check, so a blanket enable here cannot override the New
        // button being turned off below.
        scheduleTable.setAllButtonsEnabled(!ProjectCache.instance().isFreeMode());
        if ((definitionData == null) || definitionData.isEmpty()) {
            scheduleTable.setNewButtonEnabled(false);
        }
    }

    /**
     * Same test as for definitions: a size difference, or any current entry missing from the
     * original list, counts as a change. At most one audit event is logged per call.
     */
    public boolean changesMade() {
        boolean changesMade = false;
        List<ReportScheduleInfo> originalData = scheduleTable.getOriginalData();
        List<ReportScheduleInfo> currentData = scheduleTable.getCurrentData();
        if (originalData.size() != currentData.size()) {
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                    "", "", "Reporting scheduling updated.");
            changesMade = true;
        } else {
            for (ReportScheduleInfo scheduleCurrent : currentData) {
                if (!originalData.contains(scheduleCurrent)) {
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                            "", "", "Reporting scheduling updated.");
                    changesMade = true;
                    break;
                }
            }
        }
        return changesMade;
    }

    /**
     * Restores the saved rows in place and refreshes the view.
     */
    public void undo() {
        scheduleTable.getCurrentData().clear();
        scheduleTable.getCurrentData().addAll(scheduleTable.getOriginalData());
        modelSchedule.fireTableDataChanged();
    }

    private IhvDialogTableEditor scheduleTable;

    private void initComponents() {
        scheduleTable = new IhvDialogTableEditor<ReportScheduleInfo>();
        setLayout(new BorderLayout());
        scheduleTable.setPreferredSize(new Dimension(533, 314));
        add(scheduleTable, BorderLayout.CENTER);
    }

    /**
     * Sends the changed schedules, reloads the full list and makes it the editor's new original
     * data. On failure it shows the translated reason and logs a failed audit event, and the table
     * keeps its edits. No result is returned to the caller.
     */
    private void updateReportScheduleds(List<ReportScheduleInfo> data) {
        try {
            backend.updateReportSchedulingData(data);
            schedulingData = backend.getReportSchedulingData();
            // This is the editor's current list, refilled with server data before being adopted as
            // the original.
            List<ReportScheduleInfo> originalData = scheduleTable.getCurrentData();
            originalData.clear();
            originalData.addAll(schedulingData);
            scheduleTable.makeChangesOriginalData();
            modelSchedule.fireTableDataChanged();
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                    "", "", "Reporting scheduling update successful.");
        } catch (OperationFailedException of) {
            Logger.getLogger(DialogReportDefinitions.class.getName()).log(Level.SEVERE, null, of);
            Translator ts = Translator.instance();
            IHVOptionPane.showMessageDialog(this, ts.getTranslation("UPDATE_FAILED"), ts.getTranslation(of.reason), JOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                    "", "", "Reporting scheduling update failed.");
        }
    }

    /**
     * Returns the saved rows, not unsaved edits.
     */
    protected List<ReportScheduleInfo> getData() {
        return scheduleTable.getOriginalData();
    }

    /**
     * Always returns true, even when saving fails, so callers cannot tell from the result whether
     * the save happened.
     */
    @Override
    public boolean messageOK(boolean apply) {
        if (apply) {
            // as we don't really check the validity of the data in this dialog, we can just return true.
            return true;
        }

        List<ReportScheduleInfo> originalData = scheduleTable.getOriginalData();
        List<ReportScheduleInfo> currentData = scheduleTable.getCurrentData();
        List<ReportScheduleInfo> changedData = new ArrayList<ReportScheduleInfo>();

        // With no saved schedules, every current row is sent as new. If both lists are empty,
        // nothing is sent.
        if (originalData.isEmpty()) {
            changedData = new ArrayList<ReportScheduleInfo>(currentData);

        } else {
            // check current entries against original entries
            for (ReportScheduleInfo currentEntry : currentData) {
                boolean currentInOriginal = false;
                for (ReportScheduleInfo originalEntry : originalData) {
                    if (currentEntry.keyEquals(originalEntry)) {
                        currentInOriginal = true;
                        break;
                    }
                }

                if (!currentInOriginal) {
                    // current entry was not found --> it must be new
                    changedData.add(currentEntry);
                }
            }

            // check original entries against current entries
            for (ReportScheduleInfo originalEntry : originalData) {

                boolean originalFound = false;
                // search in CURRENT data
                for (ReportScheduleInfo entry : currentData) {
                    if (originalEntry.keyEquals(entry)) {
                        // here the object can only be changed and never new.
                        if (!originalEntry.equals(entry)) {
                            changedData.add(entry);
                        }
                        originalFound = true;
                        break;
                    }
                }
                if (!originalFound) {
                    // original entry was not found --> it was removed.
                    ReportScheduleInfo removed = originalEntry.clone();

                    // the removed schedule is marked by resetting its start time to the earliest value.
                    removed.getSchedulingTrigger().setStartTime(0L);
                    changedData.add(removed);
                }
            }
        }

        if (changedData.isEmpty()) {
            return true;
        }
        updateReportScheduleds(changedData);
        return true;
    }

    /**
     * In free mode, requests to enable New are ignored, but requests to disable it still apply.
     */
    protected void setNewButtonEnabled(boolean enabled) {
        if (enabled && ProjectCache.instance().isFreeMode()) {
            return;
        }
        scheduleTable.setNewButtonEnabled(enabled);

    }

    /**
     * Each editor callback only refreshes the model, since the rows live in the shared lists.
     */
    @Override
    public void dataModified() {
        modelSchedule.fireTableDataChanged();
    }

    @Override
    public void editorOpened(DialogTableEntryEditor editor) {
    }

    @Override
    public void tableRowAdded(java.lang.Object data) {
        modelSchedule.fireTableDataChanged();
    }

    @Override
    public void tableRowModified(java.lang.Object data) {
        modelSchedule.fireTableDataChanged();

    }

    @Override
    public void tableRowRemoved(java.lang.Object data) {
        modelSchedule.fireTableDataChanged();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
        public String getHelpTag()
        {
            return "DialogReportScheduleList";
        }
}
