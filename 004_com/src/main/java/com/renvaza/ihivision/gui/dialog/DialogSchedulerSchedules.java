package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.userauthorization.model.AuthorizedSession;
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

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * The Class DialogSchedulerSchedules.
 */
public class DialogSchedulerSchedules extends
		DialogSchedulerAbstractTableEditorTab<TaskScheduleInfo> implements
		ForceOpenAddNewSupported {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LogHelper
			.getMyLogger(DialogSchedulerSchedules.class);

	/** The authorized session. */
	private final AuthorizedSession authorizedSession;

	/**
	 * Creates a new DialogSchedulerSchedules object.
	 * 
	 * @param ctx
	 *            The IhvDialogContext.
	 */
	public DialogSchedulerSchedules(IhvDialogContext ctx) {
		super(ctx);

		authorizedSession = ctx.getAuthorizedSession();

		// One width per table column, in column order. The array needs five entries to match the
		// table model.
		COLUMN_SIZES = new int[] { 120, 210, 100, 120, 210 };

		try {
			List<TaskScheduleInfo> tasks = backend.getTaskSchedules();

			tableModel = new TableModelSchedules(tasks);
			tableEditor.setup(tasks, tableModel, COLUMN_SIZES,
					TaskScheduleInfo.class,
					DialogSchedulerScheduleEntry.class, this, this, ctx);
			// Duplicating schedules is not offered in this tab.
			tableEditor.setDuplicateButtonVisible(false);
			// Disable editing when in freemode.
			boolean enableEditing = !ProjectCache.instance().isFreeMode();
			tableEditor.setAllButtonsEnabled(enableEditing);
			tableEditor.setName("DialogSchedulerSchedules");
		} catch (OperationFailedException opfEx) {
			LOGGER.log(Level.SEVERE, "Cannot retrieve existent data: {0}",
					opfEx.reason);
			IHVOptionPane.showMessageDialog(this, tl
					.getTranslation("CANNOT_RETRIEVE_DATA"), tl
					.getTranslation("ERROR_WHILE_INIT_PANEL"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDeletable(TaskScheduleInfo tableRowData) {
		// An empty task name marks a schedule for removal when it is sent to the backend.
		tableRowData.setTaskName("");
	}

	/**
	 * Sends replaced or changed schedules directly to the backend; otherwise
	 * falls back to the default handling.
	 */
	@Override
	public boolean messageOK(boolean showMessageOnError) {
		// This compares the edited rows against the original rows. A row that equals an original
		// by key but has schedule ID 0 was recreated. For it, the original is sent marked for
		// removal, followed by the new row. A row with a different key but the same ID as an
		// original was edited and is sent as is. When either case occurs, the rows changed in
		// place, the new rows and the removed rows are sent with them; otherwise the default
		// handling runs.
		List<TaskScheduleInfo> oldInfoList = tableEditor.getOriginalData();
		List<TaskScheduleInfo> currentList = tableEditor.getCurrentData();
		List<TaskScheduleInfo> changedList = new ArrayList<TaskScheduleInfo>();

		// With no original rows nothing can match, so the default handling decides.
		if (!oldInfoList.isEmpty()) {
			boolean listChanged = false;
			for (TaskScheduleInfo schedInfo : currentList) {
				boolean matched = false;
				for (TaskScheduleInfo oldSchedInfo : oldInfoList) {
					if (schedInfo.keyEquals(oldSchedInfo)) {
						if (schedInfo.getTaskScheduleID() == 0) {
							matched = true;
							TaskScheduleInfo markedForRemoval = (TaskScheduleInfo) oldSchedInfo
									.clone();
							setDeletable(markedForRemoval);
							changedList.add(markedForRemoval);
							listChanged = true;

							changedList.add(schedInfo);
							break;
						} else if (!schedInfo.equals(oldSchedInfo)) {
							matched = true;
							changedList.add(schedInfo);
							break;
						}
					} else {
						if (schedInfo.getTaskScheduleID() == oldSchedInfo
								.getTaskScheduleID()) {
							changedList.add(schedInfo);
							listChanged = true;
							matched = true;
							break;
						}
					}
				}
				if (!matched && schedInfo.getTaskScheduleID() == 0) {
					changedList.add(schedInfo);
				}
			}

			if (listChanged) {
				for (TaskScheduleInfo oldSchedInfo : oldInfoList) {
					boolean present = false;
					for (TaskScheduleInfo schedInfo : currentList) {
						if (schedInfo.getTaskScheduleID() == oldSchedInfo
								.getTaskScheduleID()
								|| schedInfo.keyEquals(oldSchedInfo)) {
							present = true;
							break;
						}
					}
					if (!present) {
						TaskScheduleInfo markedForRemoval = (TaskScheduleInfo) oldSchedInfo
								.clone();
						setDeletable(markedForRemoval);
						changedList.add(markedForRemoval);
					}
				}
				boolean updated = updateData(changedList);
				// The list is only used for this call.
				changedList.clear();
				return updated;
			}
		}

		return super.messageOK(showMessageOnError);
	}

	/**
	 * Update data.
	 * 
	 * @param changedList
	 *            the changed schedules
	 * @return true, if successful
	 */
	@Override
	public boolean updateData(List<TaskScheduleInfo> changedList) {
		try {
			backend.updateTaskSchedules(changedList);

			// After writing, the list is reloaded from the server and the current data is refilled
			// in place. The table therefore shows the server's state, including assigned IDs.
			List<TaskScheduleInfo> actualValuesFromServer = backend
					.getTaskSchedules();
			List<TaskScheduleInfo> currentData = tableEditor.getCurrentData();
			currentData.clear();
			currentData.addAll(actualValuesFromServer);

			// The reloaded state becomes the new baseline, so the next messageOK compares against
			// it.
			tableEditor.makeChangesOriginalData();
			tableModel.fireTableDataChanged();

			// Add Audit Trail entry in Events UI
			EventManager.instance().addAuditTrailEvent(
					Severity.ES_INFO,
					Category.EC_SCHEDULER,
					authorizedSession.getAuthorizedUser().getUserName(), "", "",
					"Task Schedules are configured.");

			return true;
		} catch (OperationFailedException opfEx) {
			// The exception's reason is used as a translation key for the dialog text. The failure
			// is also written to the audit trail.
			LOGGER.log(Level.SEVERE, null, opfEx);
			IHVOptionPane.showMessageDialog(this, tl
					.getTranslation(opfEx.reason), tl
					.getTranslation("UPDATE_FAILED"),
					JOptionPane.ERROR_MESSAGE);

			// Add Audit Trail entry in Events UI
			EventManager.instance().addAuditTrailEvent(
					Severity.ES_INFO,
					Category.EC_SCHEDULER,
					authorizedSession.getAuthorizedUser().getUserName(), "", "",
					"Task Schedules could not be configured, error is: "
							+ opfEx.getMessage());

			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHelpTag() {
		return "DialogSchedulerSchedules";
	}

	/**
	 * Set new button enabled. If free mode is activated then set enabled will
	 * be filtered.
	 * 
	 * @param enabled
	 *            is true then set the new Button enabled.
	 */
	protected void setNewButtonEnabled(boolean enabled) {
		// In Freemode this method should not get enabled state of the new
		// button.
		if (enabled && ProjectCache.instance().isFreeMode()) {
			return;
		}

		tableEditor.setNewButtonEnabled(enabled);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean forceAddNew(List dataList) {
		// Opens the editor on a fresh schedule. The result reports whether this left any changes.
		tableEditor.openEditEditorForRow(new TaskScheduleInfo());
		return changesMade();
	}

	/**
	 * The Class TableModelSchedules.
	 */
	public class TableModelSchedules extends AbstractTableModel {

		/** The Constant COLUMN_NAME. */
		private static final int COLUMN_NAME = 0;

		/** The Constant COLUMN_START_DATE. */
		private static final int COLUMN_START_DATE = 1;

		/** The Constant COLUMN_REPEAT_INTERVAL. */
		private static final int COLUMN_REPEAT_INTERVAL = 2;

		/** The Constant COLUMN_REPEAT_COUNT. */
		private static final int COLUMN_REPEAT_COUNT = 3;

		/** The Constant COLUMN_END_DATE. */
		private static final int COLUMN_END_DATE = 4;

		/** The Constant LAST_COLUMN. */
		private static final int LAST_COLUMN = 4;

		/** The Constant COLUMN_TOKENS. */
		private final String[] COLUMN_TOKENS = new String[] { "TASK_NAME",
				"START_DATE", "REPEAT_INTERVAL", "REPETITION", "END_DATE", };

		/** The data. */
		private final List<TaskScheduleInfo> data;

		/**
		 * Instantiates a new table model schedules.
		 * 
		 * @param data
		 *            the data
		 */
		public TableModelSchedules(List<TaskScheduleInfo> data) {
			this.data = data;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getRowCount() {
			// A null list shows as an empty table.
			return data == null ? 0 : data.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getColumnCount() {
			// LAST_COLUMN equals COLUMN_END_DATE, giving five columns. This count must match
			// COLUMN_TOKENS and the column widths.
			return LAST_COLUMN + 1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getValueAt(int row, int column) {
			TaskScheduleInfo info = data.get(row);

			switch (column) {
			case COLUMN_NAME:
				// The IP/MAC check is stored under its key and is translated only for display.
				if ("IP_MAC_PAIRS_CHECKING".equals(info.getTaskName())) {
					return tl.getTranslation("IP_MAC_PAIRS_CHECKING");
				} else {
					return info.getTaskName();
				}
			case COLUMN_START_DATE:
				return new Date(info.getSchedulingTrigger().getStartTime())
						.toString();
			case COLUMN_REPEAT_INTERVAL:
				// The default interval means no repetition, so the cell is left blank.
				if (info.getSchedulingTrigger().getInterval().equals(
						TimeIntervalInfo.defaultTimeInterval)) {
					return "";
				} else {
					return tl.getTranslation(info.getSchedulingTrigger()
							.getInterval().toString());
				}
			case COLUMN_REPEAT_COUNT:
				int repeatCount = info.getSchedulingTrigger().getRepeatCount();
				// Same repeat count rule as the entry editor. For example, 3 shows the REPEATS_NO
				// text followed by 3.
				switch (repeatCount) {
				case 0:
					return tl.getTranslation("NO_REPEAT");
				case -1:
					if (info.getSchedulingTrigger().getEndTime() == 0) {
						return tl.getTranslation("REPEAT_INDEFINITELY");
					} else {
						return tl.getTranslation("REPEAT_UNTIL");
					}
				default:
					return tl.getTranslation("REPEATS_NO") + repeatCount;
				}
			case COLUMN_END_DATE:
				// An end time of 0 means no end date.
				if (info.getSchedulingTrigger().getEndTime() == 0) {
					return "";
				} else {
					return new Date(info.getSchedulingTrigger().getEndTime())
							.toString();
				}
			}

			// A column outside 0 to 4 yields null.
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case COLUMN_NAME:
				return String.class;
			case COLUMN_START_DATE:
				return String.class;
			case COLUMN_REPEAT_INTERVAL:
				return String.class;
			case COLUMN_REPEAT_COUNT:
				return String.class;
			case COLUMN_END_DATE:
				return String.class;
			}
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getColumnName(int column) {
			// The column index must be 0 to 4, or the array lookup throws.
			return tl.getTranslation(COLUMN_TOKENS[column]);
		}

	}

}
