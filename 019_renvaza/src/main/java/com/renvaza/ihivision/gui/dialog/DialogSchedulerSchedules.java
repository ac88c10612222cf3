package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.ForceOpenAddNewSupported;
import com.renvaza.ihivision.gui.scheduler.TaskScheduleInfo;
import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Scheduler tab listing task schedules. Changes are sent to the backend from messageOK and
 * updateData. Deleted rows are sent as copies with an empty task name.
 */
public class DialogSchedulerSchedules extends DialogSchedulerAbstractTableEditorTab<TaskScheduleInfo> implements ForceOpenAddNewSupported
{
    private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerSchedules.class);
    private final IAuthorizedSession authorizedSession;

    /** Creates new form DialogSchedulerSchedules */
    public DialogSchedulerSchedules(IhvDialogContext context) {
        super(context);

        this.authorizedSession = context.getAuthorizedSession();

        // Widths must follow the column order of TableModelSchedules.
        COLUMN_SIZES = new int[]
                    {
                        120,                  // Name
                        210,                  // Start Date
                        100,                  // repeat interval
                        120,                  // repeat count
                        210 };                // endDate/repeat until

        try
        {
            List<TaskScheduleInfo> schedules = backend.getTaskSchedules();
            tableModel = new TableModelSchedules(schedules);

            // DialogSchedulerScheduleEntry is the editor opened for new and edited rows.
            tableEditor.setup(schedules, tableModel, COLUMN_SIZES, TaskScheduleInfo.class, 
                    DialogSchedulerScheduleEntry.class, this, this, context);
            tableEditor.setDuplicateButtonVisible(false);
            // In free mode every button starts disabled, and setNewButtonEnabled keeps New off.
            tableEditor.setAllButtonsEnabled(!ProjectCache.instance().isFreeMode());
            tableEditor.setName("DialogSchedulerSchedules");
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, "Cannot retrieve existent data: {0}", ex.reason);
            IHVOptionPane.showMessageDialog(this,
                    tl.getTranslation("CANNOT_RETRIEVE_DATA"),
                    tl.getTranslation("ERROR_WHILE_INIT_PANEL"),
                    0);
        }

    }

    @Override
    public void setDeletable(TaskScheduleInfo deleted) {
        // an empty task name marks the schedule as deleted
        deleted.setTaskName("");
    }

    /**
     * Check if mesages are OK for the current tab.
     * Redefine slightly since list is not stored in DB directly so
     * a task may be deleted and created again (for example) and
     * duplicate ID appears, which is not correct. Changes are applied directly
     * and removed items are marked with empty task name
     * @param showError show or not errors.
     * @return true if data OK, false otherwise.
     */
    @Override
    public boolean messageOK(boolean showError)
    {
        // Each current row is checked against every original. A key match on a row with ID 0 is a
        // schedule deleted and recreated, so the original is re-sent marked deleted, followed by
        // the new row. An ID match with a different key is an edited row. The inner break moves on
        // to the next current row, and found stays true once set. When found, the rows changed in
        // place, the new rows and the removed rows are sent too.
        List<TaskScheduleInfo> originalData = tableEditor.getOriginalData();
        List<TaskScheduleInfo> currentData = (List<TaskScheduleInfo>) tableEditor.getCurrentData();
        List<TaskScheduleInfo> updated = new ArrayList<TaskScheduleInfo>();
        if (!originalData.isEmpty())
        {
            boolean found = false;
            for (TaskScheduleInfo current : currentData)
            {
                boolean matched = false;
                for (TaskScheduleInfo original : originalData)
                {
                    // Rows must implement KeyComparable, otherwise this cast throws
                    // ClassCastException.
                    if (((KeyComparable) current).keyEquals(original))
                    {
                        if (current.getTaskScheduleID() == 0)
                        {
                            // a task is deleted and created again so need
                            // to delete and later save with same ID
                            TaskScheduleInfo deleted=(TaskScheduleInfo)((KeyComparable) original).clone();
                            // Need to make sure that deleted version is stored
                            // (e.g. as deleted or something, its element ID cannot be 0
                            // otherwise duplicate ID problems)
                            setDeletable(deleted);
                            updated.add(deleted);
                            // now add the new one to be stored with the new ID.
                            updated.add(current);
                            // this means there are changes, break loops
                            found = true;
                            matched = true;
                            break;
                        }
                        else if (!current.equals(original))
                        {
                            // changed in place
                            updated.add(current);
                            matched = true;
                            break;
                        }
                    }
                    else if (current.getTaskScheduleID() == original.getTaskScheduleID())
                    {
                        // there is something new
                        updated.add(current);
                        found = true;
                        matched = true;
                        break;
                    }
                }
                // a new row
                if (!matched && current.getTaskScheduleID() == 0)
                {
                    updated.add(current);
                }
            }
            // When anything was collected, only that list is sent; otherwise the base check
            // decides.
            if (found)
            {
                // rows removed from the table are sent marked deleted
                for (TaskScheduleInfo original : originalData)
                {
                    boolean present = false;
                    for (TaskScheduleInfo current : currentData)
                    {
                        // a recreated row (same key) already sent its original marked deleted
                        if (current.getTaskScheduleID() == original.getTaskScheduleID()
                                || ((KeyComparable) current).keyEquals(original))
                        {
                            present = true;
                            break;
                        }
                    }
                    if (!present)
                    {
                        TaskScheduleInfo deleted = (TaskScheduleInfo) ((KeyComparable) original).clone();
                        setDeletable(deleted);
                        updated.add(deleted);
                    }
                }
                // update changes; a failed update keeps the dialog open
                boolean ok = updateData(updated);
                updated.clear();
                return ok;
            }
        }
        // Check the main thing also
        return super.messageOK(showError);
    }

    /**
     * Order matters: store, reload, refill the editor's rows, make them the new baseline, then
     * repaint. Success and failure both go to the audit trail with ES_INFO severity.
     */
    @Override
    public boolean updateData(List<TaskScheduleInfo> updated)
    {
        try {
            backend.updateTaskSchedules(updated);
            // reload from backend, this one should be without gaps in IDs
            List<TaskScheduleInfo> schedules = backend.getTaskSchedules();
            // these are new schedules, clear and assign new ones.
            List currentList = tableEditor.getCurrentData();
            // The list object is kept and refilled rather than replaced, so every holder of that
            // reference sees the reloaded rows.
            currentList.clear();
            currentList.addAll(schedules);
            // Runs after the refill, so the reloaded rows with their backend IDs become the
            // baseline for the next comparison.
            tableEditor.makeChangesOriginalData();
            tableModel.fireTableDataChanged();
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_SCHEDULER,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", "Task Schedules are configured.");
            return true;
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            IHVOptionPane.showMessageDialog(this,
                    tl.getTranslation(ex.reason),
                    tl.getTranslation("UPDATE_FAILED"),
                    0);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_SCHEDULER,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "",
                    "Task Schedules could not be configured, error is: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Return help context constant.
     * @return help context constant.
     */
    public String getHelpTag() {
        return "DialogSchedulerSchedules";
    }

    /**
     * Enable/disable new button.
     * If free mode, this cannot be enabled.
     * @param enabled whether to enable or not.
     */
    protected void setNewButtonEnabled(boolean enabled)
    {
        // Disabling always goes through; enabling is ignored in free mode.
        if (enabled && ProjectCache.instance().isFreeMode())
        {
            return;
        }
        tableEditor.setNewButtonEnabled(enabled);
    }

    @Override
    public boolean forceAddNew(List addNewAdditionalInfo) 
    {
        // Opens the editor on a blank schedule; addNewAdditionalInfo is not used. The result tells
        // whether the table changed.
        tableEditor.openEditEditorForRow(new TaskScheduleInfo());
        return changesMade();
    }

    /**
     * Table model
     */
    public class TableModelSchedules extends AbstractTableModel
    {
        /**
         * Indices must match the order of COLUMN_TOKENS and COLUMN_SIZES. LAST_COLUMN + 1 gives 5
         * columns.
         */
        private static final int COLUMN_NAME = 0;
        private static final int COLUMN_START_DATE = 1;
        private static final int COLUMN_REPEAT_INTERVAL = 2;
        private static final int COLUMN_REPEAT_COUNT = 3;
        private static final int COLUMN_END_DATE = 4;
        private static final int LAST_COLUMN = COLUMN_END_DATE;

        private final String[] COLUMN_TOKENS = new String[]
                {"TASK_NAME", "START_DATE",
                "REPEAT_INTERVAL", "REPETITION",
                "END_DATE"};
        private final List<TaskScheduleInfo> data;

        public TableModelSchedules(List<TaskScheduleInfo> data)
        {
            this.data = data;
        }

        /**
         * Return the number of rows in this table model
         * @return the number of rows in this table model
         */
        public int getRowCount()
        {
            if (data == null) { return 0; }
            return data.size();
        }

        /**
         * Return the number of columns in this table model
         * @return the number of columns in this table model
         */
        public int getColumnCount()
        {
            return LAST_COLUMN + 1;
        }

        /**
         * Return the value at the specified location
         * @param rowIndex the index of the row to probe
         * @param columnIndex the index of the column to probe
         * @return the value of the column at the specified location
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            TaskScheduleInfo schedInfo = data.get(rowIndex);
            switch (columnIndex) {
                case COLUMN_NAME:
                    // Only the IP-MAC check is stored as a translation token. Other names are
                    // shown as stored.
                    if ("IP_MAC_PAIRS_CHECKING".equals(schedInfo.getTaskName()))
                    {
                        // special translation
                        return tl.getTranslation("IP_MAC_PAIRS_CHECKING");
                    }
                    return schedInfo.getTaskName();
                case COLUMN_START_DATE:
                    // Date.toString renders in the JVM default time zone.
                    return new Date(schedInfo.getSchedulingTrigger().getStartTime()).toString();
                case COLUMN_REPEAT_COUNT:
                    int repeatCount = schedInfo.getSchedulingTrigger().getRepeatCount();
                    // Same encoding as the entry editor. -1 with end time 0 is indefinite, and -1
                    // with an end time repeats until then. 0 is a single run. Anything else is the
                    // label plus the count, e.g. 5 gives the REPEATS_NO translation followed
                    // directly by "5".
                    switch (repeatCount) {
                        case -1:
                            // indefinitely or from until
                            if (schedInfo.getSchedulingTrigger().getEndTime() == 0L)
                            {
                                return tl.getTranslation("REPEAT_INDEFINITELY");
                            }
                            return tl.getTranslation("REPEAT_UNTIL");
                        case 0:
                            return tl.getTranslation("NO_REPEAT");
                        default:
                            return tl.getTranslation("REPEATS_NO") + repeatCount;
                    }
                case COLUMN_REPEAT_INTERVAL:
                    // A schedule still on the default interval shows a blank cell.
                    if (schedInfo.getSchedulingTrigger().getInterval().
                            equals(TimeIntervalInfo.defaultTimeInterval))
                    {
                        return "";
                    }
                    return tl.getTranslation(schedInfo.getSchedulingTrigger().getInterval().toString());
                case COLUMN_END_DATE:
                    // End time 0 means no end date and is shown blank.
                    if (schedInfo.getSchedulingTrigger().getEndTime() == 0L)
                    {
                        return "";
                    }
                    return new Date(schedInfo.getSchedulingTrigger().getEndTime()).toString();
            }
            return null;
        }

        /**
         * Return the class to render
         * @param columnIndex the column index to render
         * @return the class to render
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex) {
                case COLUMN_NAME:
                case COLUMN_START_DATE:
                case COLUMN_REPEAT_INTERVAL:
                case COLUMN_REPEAT_COUNT:
                case COLUMN_END_DATE:
                    return String.class;
            }
            return null;
        }

        public String getColumnName(int col) 
        {
            // An index outside 0..4 throws ArrayIndexOutOfBoundsException.
            return tl.getTranslation(COLUMN_TOKENS[col]);
        }
    }
}
