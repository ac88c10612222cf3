/*
 * Shows the saved report schedules in a table editor and writes the user's edits back to the
 * reporting backend. The constructor reads schedules and report definitions from the backend
 * singleton; the definitions only decide whether New starts enabled. messageOK compares the
 * editor's saved and edited lists by key and by equality and sends added, changed and removed
 * schedules through updateReportScheduleds. It then reads the updateFailed flag that method sets
 * to report success. In free mode every editor button starts disabled, and setNewButtonEnabled
 * refuses to enable New.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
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
 * The Class DialogReportScheduled.
 */
public class DialogReportScheduled extends IHVPanel implements DialogTableEditorListener {

    /** The Constant scheduleTableColumnWidths. */
    private final static int[] scheduleTableColumnWidths = { 40, 250, 250, 250 };

    /** The schedule table. */
    private IhvDialogTableEditor scheduleTable;

    /** The authorized session. */
    private final IAuthorizedSession authorizedSession;

    /** The model schedule. */
    private final TableModelReportSchedule modelSchedule;

    /** The scheduling data. */
    private List<ReportScheduleInfo> schedulingData;

    /** The definition data. */
    private final List<ReportDefinitionInfo> definitionData;

    /** The backend. */
    private final ReportingClientBackend backend = ReportingClientBackend.instance();

    /** The selected. */
    private boolean selected = false;

    /** Whether the last schedule update failed. */
    private boolean updateFailed = false;

    /**
     * Instantiates a new dialog report scheduled.
     * 
     * @param context
     *            the context
     */
    public DialogReportScheduled(IhvDialogContext context) {
        super(context);
        this.authorizedSession = context.getAuthorizedSession();
        schedulingData = backend.getReportSchedulingData();

        // Definitions are read only once, here; later backend changes affect New only through
        // setNewButtonEnabled.
        definitionData = backend.getReportDefinitions();
        modelSchedule = new TableModelReportSchedule(schedulingData);

        initComponents();

        // Setup must come after initComponents, which creates scheduleTable; before that call the
        // field is null.
        scheduleTable.setup(schedulingData, modelSchedule, scheduleTableColumnWidths, ReportScheduleInfo.class,
                DialogReportScheduling.class, this, this, context);
        // The first column is removed from the JTable's column model only, so it disappears from
        // view while the table model keeps its data.
        scheduleTable.getTable().removeColumn(scheduleTable.getTable().getColumnModel().getColumn(0));
        // Clears the actions registered directly in the table's own action map.
        scheduleTable.getTable().getActionMap().clear();
        scheduleTable.setDuplicateButtonVisible(false);

        // In free mode every button starts disabled; otherwise they start enabled, and the check
        // below may still turn New off.
        scheduleTable.setAllButtonsEnabled(!ProjectCache.instance().isFreeMode());
        // New is disabled when the backend returned no definitions or null.
        if (definitionData == null || definitionData.isEmpty()) {
            scheduleTable.setNewButtonEnabled(false);
        }
    }

    /**
     * Uses the same test as the definitions panel: a size difference, or any edited schedule not
     * equal to a saved one, counts as a change. Each positive result writes an info audit event.
     * Example: saved [S1] and edited [S1'] have equal sizes, but S1' is not in the saved list, so
     * true is returned.
     */
    public boolean changesMade() {
        boolean changes = false;

        List<ReportScheduleInfo> originalData = scheduleTable.getOriginalData();
        List<ReportScheduleInfo> currentData = scheduleTable.getCurrentData();

        if (originalData.size() != currentData.size()) {
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", "Reporting scheduling updated.");
            return true;

        }
        for (ReportScheduleInfo current : currentData) {
            if (!originalData.contains(current)) {
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                        authorizedSession.getAuthorizedUser().getUserName(), "", "", "Reporting scheduling updated.");
                return true;
            }
        }

        return changes;
    }

    /**
     * Refills the edited list from the saved list in place, then refreshes the model so the table
     * shows the restored rows.
     */
    public void undo() {
        scheduleTable.getCurrentData().clear();
        scheduleTable.getCurrentData().addAll(scheduleTable.getOriginalData());
        modelSchedule.fireTableDataChanged();
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        scheduleTable = new IhvDialogTableEditor();

        setLayout(new java.awt.BorderLayout());

        // The preferred size is set on the editor itself, not on this panel.
        scheduleTable.setPreferredSize(new java.awt.Dimension(533, 314));
        add(scheduleTable, java.awt.BorderLayout.CENTER);

    }

    /**
     * Update report scheduleds.
     * 
     * @param updated
     *            the updated
     */
    private void updateReportScheduleds(List<ReportScheduleInfo> updated) {
        // The backend is re-read after a successful update, and the result becomes the new saved
        // baseline. On failure the current edits remain, the error is shown and audited, and the
        // failure is recorded for the caller.
        updateFailed = false;
        try {
            backend.updateReportSchedulingData(updated);
            schedulingData = backend.getReportSchedulingData();
            // The list is refilled in place, keeping the editor's own list object, before being
            // promoted to the saved baseline.
            List l = scheduleTable.getCurrentData();
            l.clear();
            l.addAll(schedulingData);
            scheduleTable.makeChangesOriginalData();
            modelSchedule.fireTableDataChanged();
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", "Reporting scheduling update successful.");
        } catch (OperationFailedException ex) {
            updateFailed = true;
            Logger.getLogger(DialogReportDefinitions.class.getName()).log(Level.SEVERE, null, ex);
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(DialogReportScheduled.this, tl.getTranslation("UPDATE_FAILED"), tl.getTranslation(ex.reason), JOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", "Reporting scheduling update failed.");
        }
    }

    /**
     * Gets the data.
     * 
     * @return the data
     */
    protected List<ReportScheduleInfo> getData() {

        // Returns the saved baseline, so unsaved edits in the table are not included.
        return scheduleTable.getOriginalData();
    }

    /**
     * With showError true this returns true at once, without saving. Otherwise it runs the same
     * two-pass diff as the definitions panel. Example: saved [S1, S2] and edited [S1', S3], where
     * S1' shares S1's key, gives [S3 new, S1' changed, clone of S2 with start time 0].
     */
    public boolean messageOK(boolean showError) {
        if (showError) {
            return true;
        }

        List<ReportScheduleInfo> originalData = scheduleTable.getOriginalData();
        List<ReportScheduleInfo> currentData = scheduleTable.getCurrentData();
        List<ReportScheduleInfo> updated = new ArrayList<ReportScheduleInfo>();

        // With no saved rows every edited schedule is sent as new.
        if (originalData.isEmpty()) {
            updated = new ArrayList<ReportScheduleInfo>(currentData);
        } else {

            // First pass: an edited schedule whose key matches no saved schedule is an addition.
            for (ReportScheduleInfo current : currentData) {
                boolean found = false;
                for (ReportScheduleInfo original : originalData) {
                    if (current.keyEquals(original)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    updated.add(current);
                }
            }

            // Second pass: a key match that is not fully equal is a modification; no match means
            // the saved schedule was removed.
            for (ReportScheduleInfo original : originalData) {

                boolean found = false;
                for (ReportScheduleInfo current : currentData) {
                    if (original.keyEquals(current)) {
                        if (!original.equals(current)) {
                            updated.add(current);
                        }
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // A removed schedule is sent as a clone whose trigger start time is set to 0.
                    ReportScheduleInfo deleted = original.clone();
                    deleted.getSchedulingTrigger().setStartTime(0L);
                    updated.add(deleted);
                }

            }
        }
        // When nothing changed, no backend call is made and the result is success.
        if (updated.isEmpty()) {
            return true;
        }

        // This returns false when the update failed, so callers can tell a failed update
        // from a successful one.
        updateReportScheduleds(updated);
        return !updateFailed;
    }

    /**
     * Sets the new button enabled.
     * 
     * @param enabled
     *            the new new button enabled
     */
    protected void setNewButtonEnabled(boolean enabled) {
        // Requests to enable New are ignored in free mode; requests to disable it always pass
        // through.
        if (enabled && ProjectCache.instance().isFreeMode()) {
            return;
        }
        scheduleTable.setNewButtonEnabled(enabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener
     * #dataModified()
     */
    public void dataModified() {
        modelSchedule.fireTableDataChanged();
    }

    public void editorOpened(DialogTableEntryEditor editor) {
    }

    public void tableRowAdded(Object tableRow) {
        // Row notifications ignore the row argument and refresh the whole model, as dataModified
        // does.
        modelSchedule.fireTableDataChanged();
    }

    public void tableRowModified(Object tableRow) {
        modelSchedule.fireTableDataChanged();
    }

    public void tableRowRemoved(Object tableRow) {
        modelSchedule.fireTableDataChanged();
    }

    /**
     * Checks if is selected.
     * 
     * @return true, if is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selected.
     * 
     * @param selected
     *            the new selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getHelpTag() {
        // Key used to look up help for this panel.
        return "DialogReportScheduleList";
    }
}
