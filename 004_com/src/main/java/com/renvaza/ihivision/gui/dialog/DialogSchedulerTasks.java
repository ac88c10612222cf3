/*
 * Provides the scheduler tab for listing, adding, editing and deleting task definitions, backed by
 * the backend's task and device data. The constructor loads the device mappings and task
 * definitions and hands the tasks to a table model and the shared table editor. PoE admin-enable
 * instances are stripped of their "1." prefix after every read and get it back before every write,
 * so the table only shows the port part. Saving goes through updateData, while messageOK first
 * checks for new entries whose key matches an existing task. Removal is refused for any task that
 * a schedule refers to by name.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.ForceOpenAddNewSupported;
import com.renvaza.ihivision.gui.scheduler.TaskDefinitionInfo;
import com.renvaza.ihivision.gui.scheduler.TaskScheduleInfo;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog to edit tasks for the Scheduler.
 */
public class DialogSchedulerTasks extends DialogSchedulerAbstractTableEditorTab<TaskDefinitionInfo> implements ForceOpenAddNewSupported {

	private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerTasks.class);
	
	/**
	 * Device/port mappings from the backend, used only to turn a task's device ID into the IP
	 * address shown in the Device column.
	 */
	private List<SchedulerDeviceTaskCorba> allDevices = new ArrayList<SchedulerDeviceTaskCorba>();
	
	public DialogSchedulerTasks(IhvDialogContext context) {
		super(context);
		// Four widths, one for each Column constant in order.
		COLUMN_SIZES = new int[]{120, 110, 120, 600};

		try {
			// Devices are loaded before the model is built because getValueAt looks up IP
			// addresses in this list.
			allDevices = Arrays.asList(backend.getDevicePortMappings());
			List<TaskDefinitionInfo> tasks = clearPoeInstanceFromSnmpDef(backend.getTaskDefinitions());
			tableModel = new TableModelTasks(tasks);
			tableEditor.setup(tasks, tableModel, COLUMN_SIZES,
					TaskDefinitionInfo.class,
					DialogSchedulerTaskEntry.class, this, this, context);
			tableEditor.setColumnCellRenderer(Column.Device.ordinal(),
					new DeviceCellRenderer());
			tableEditor.setDuplicateButtonVisible(false);
			
			tableEditor.setName("DialogSchedulerTasks"); // NOI18N
		} catch (OperationFailedException ex) {
			LOGGER.log(Level.SEVERE,
					"Cannot retrieve existent data: {0}", ex.reason);
			IHVOptionPane.showMessageDialog(this,
					tl.getTranslation("CANNOT_RETRIEVE_DATA"), //NOI18N
					tl.getTranslation("ERROR_WHILE_INIT_PANEL"), //NOI18N
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void setDeletable(TaskDefinitionInfo def) {
		// remove is allowed if device is 0
		def.setDeviceID(0);
	}
	
	@Override
	public boolean updateData(List<TaskDefinitionInfo> entries){
		try {
			// Entries are sent with the "1." prefix restored, then read back and stripped again so
			// the table keeps its short form.
			backend.updateTaskDefinitions(addPoeInstanceIntoSnmpDef(entries));
			List<TaskDefinitionInfo> tasks = clearPoeInstanceFromSnmpDef(backend.getTaskDefinitions());
			List<TaskDefinitionInfo> originList = tableEditor.getCurrentData();
			// The editor's current list is refilled in place rather than replaced, and is then
			// marked as the new original data before the model is told to redraw.
			originList.clear();
			originList.addAll(tasks);
			tableEditor.makeChangesOriginalData();
		    tableModel.fireTableDataChanged();
		} catch (OperationFailedException ex) {
			// The entries were already prefixed in place for the failed write, so stripping them
			// here puts them back in display form.
			clearPoeInstanceFromSnmpDef(entries);
			LOGGER.log(Level.SEVERE, null, ex);
			IHVOptionPane.showMessageDialog(this,
						tl.getTranslation("UPDATE_FAILED"), //NOI18N
						tl.getTranslation(ex.reason),
						JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isRemoveAllowedForSelection(int[] selectedRows){
		try {
			// If the schedules cannot be fetched, removal is refused (see the catch block) rather
			// than allowed blindly.
			List<TaskScheduleInfo> schedules = backend.getTaskSchedules();
			if(!schedules.isEmpty()){
				String taskName = "";
				for(int selectedRow: selectedRows){
					// Selected row indexes are used directly as model rows; a task counts as in
					// use when a schedule's task name equals the Name column text exactly.
					taskName = tableModel.getValueAt(selectedRow, Column.Name.ordinal()).toString();
					for(TaskScheduleInfo schedule: schedules){
						if(schedule.getTaskName().equals(taskName)){
							LOGGER.log(Level.SEVERE,
									"Task {0} in use by schedule; cannot be deleted",
									taskName);
							IHVOptionPane.showMessageDialog(this, tl
									.getTranslation("USED_TASKS_REMOVAL_NOT_ALLOWED"),
									tl.getTranslation("ERROR_WHILE_DELETING"),
									JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
			}
			return true;
		} catch (OperationFailedException ex) {
			LOGGER.log(Level.SEVERE,
					"Cannot retrieve existent schedules: {0}", ex.reason);
			IHVOptionPane.showMessageDialog(this, tl
					.getTranslation("CANNOT_RETRIEVE_DATA"), tl
					.getTranslation("ERROR_WHILE_EVALUATING_DATA"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	private List<TaskDefinitionInfo> clearPoeInstanceFromSnmpDef(List<TaskDefinitionInfo> taskDefs){
		for(TaskDefinitionInfo task : taskDefs){
			SnmpSetDefinition[] defArray = task.getSetDefinitions();
			// Only the first definition's MIB variable decides the case, and then every instance
			// loses its first two characters, e.g. "1.5" becomes "5".
			if (defArray.length>0 && defArray[0].mibVarName.equals("pethPsePortAdminEnable")) {
				for(SnmpSetDefinition def: defArray){
					def.instance = def.instance.substring(2);
				}
			}
		}
		return taskDefs;
	}
	
	private List<TaskDefinitionInfo> addPoeInstanceIntoSnmpDef(List<TaskDefinitionInfo> taskDefs){
		for(TaskDefinitionInfo task : taskDefs){
			SnmpSetDefinition[] defArray = task.getSetDefinitions();
			// The inverse of clearPoeInstanceFromSnmpDef, applied in place: "5" becomes "1.5" when
			// the first definition is pethPsePortAdminEnable.
			if (defArray.length > 0 && defArray[0].mibVarName.equals("pethPsePortAdminEnable")) {
				for (SnmpSetDefinition def : defArray) {
					def.instance = "1." + def.instance;
				}
			}
		}
		return taskDefs;
	}
	
	
	
	/**
	 * Declaration order sets the column indexes used by the model, the renderer and COLUMN_SIZES.
	 */
	private enum Column {
		Name,
		Device,
		Type,
		Action,
	}
	
	private class TableModelTasks extends AbstractTableModel {
		
		/**
		 * Translation keys for the headers, indexed in the same order as Column.
		 */
		private final String[] COLUMN_TOKENS = {"TASK_NAME", "DEVICE", "TYPE", "ACTION"};
		
		private final List<TaskDefinitionInfo> data;
		
		public TableModelTasks(List<TaskDefinitionInfo> newData) {
			super();
			this.data = newData;
		}

		@Override
		public String getColumnName(int column) {
			return tl.getTranslation(COLUMN_TOKENS[column]);
		}
			
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return AlphaNumericCompareData.class;
		}

		@Override
		public int getRowCount() {
			if (data == null) {
				return 0;
			}
			return data.size();
		}

		@Override
		public int getColumnCount() {
			return Column.values().length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			TaskDefinitionInfo entry = data.get(rowIndex);
			switch (Column.values()[columnIndex]) {
			case Name:
				return new CachedAlphaNumericCompareData(entry.getTaskName());
			case Device:
				// Tasks of type SAVEIHP have no device, so a dash is shown instead.
				if(entry.getTaskType() == TaskType.SAVEIHP){
					return "-";
				}
				// If no mapping matches the task's device ID, this raw token is returned unwrapped
				// and DeviceCellRenderer swaps it for its translation and status colours.
				String deviceIpAddress = "CM_DEVICE_DELETED";
				for (SchedulerDeviceTaskCorba dev : allDevices) {
					if (dev.deviceId == entry.getDeviceID()) {
						deviceIpAddress = dev.ipAddress;
						return new CachedAlphaNumericCompareData(deviceIpAddress);
					}
				}
				return deviceIpAddress;
			case Type:
				if (entry.getTaskType() == TaskType.SAVECONFIG) {
					return Translator.instance().getTranslation(TaskType.SAVECONFIG.name());
				} else if(entry.getTaskType() == TaskType.SAVEIHP){
					return Translator.instance().getTranslation(TaskType.SAVEIHP.name());
				} else if(entry.getTaskType() == TaskType.ADVANCED) {
					return Translator.instance().getTranslation("SCRIPT"); //NOI18N
				} else {
					// Every type other than SAVECONFIG, SAVEIHP and ADVANCED is shown as SNMP.
					return "SNMP";
				}
			case Action:
				if (entry.getTaskType() == TaskType.SAVECONFIG) {
					return Translator.instance().getTranslation("DESTINATION_FOLDER") + ": "  + entry.getPath() + "; " + Translator.instance().getTranslation(entry.getResultFileHandlingOption().name());
				} else if (entry.getTaskType() == TaskType.SAVEIHP){
					return Translator.instance().getTranslation("DESTINATION_FILE") + ": "  + entry.getPath() + "; " + Translator.instance().getTranslation(entry.getResultFileHandlingOption().name());
				} else if (entry.getTaskType() == TaskType.ADVANCED) {
					return Translator.instance().getTranslation(entry.getScript().getScriptName());
				} else {
					// Each set definition adds "mib.instance: value; ", with known values replaced
					// by their PortSetting placeholder, e.g. value "1" on instance 5 gives
					// "pethPsePortAdminEnable.5: ${FUNCTION_ON}; ".
					StringBuilder status = new StringBuilder();					
					for (SnmpSetDefinition task : entry.getSetDefinitions()) {
						PortSetting setting = PortSetting.getPortSettingByValue(task.value);
						status.append(task.mibVarName).append(".").append(task.instance).append(": ").append(setting != null ? setting.getDisplayValue() : task.value).append("; ");
					}
					// resolves the ${...} display value placeholders contained in the status text
					String statusString = Translator.instance().getTranslation(status.toString());
					return new CachedAlphaNumericCompareData(statusString);
				}
			default:
				return "?";
			}
		}
		
	}
	
	/**
	 * Looks for current entries with task ID 0 that are key-equal to an original entry. For each
	 * one it adds a clone of the original whose device is set to 0 by setDeletable, followed by
	 * the new entry. If any such pair is found, only those pairs are saved through updateData and
	 * the parent's handling is skipped; otherwise super.messageOK runs.
	 */
	@Override
    public boolean messageOK(boolean update) {
		List<TaskDefinitionInfo> originalData = tableEditor.getOriginalData();
		List<TaskDefinitionInfo> currentData = tableEditor.getCurrentData();
		List<TaskDefinitionInfo> viewList = new ArrayList<TaskDefinitionInfo>();
		if(!originalData.isEmpty()){
			boolean isEqual=false;
			for(TaskDefinitionInfo currentDef: currentData){
				for(TaskDefinitionInfo originalDef: originalData){
					if(currentDef.keyEquals(originalDef) && currentDef.getTaskID()==0){
						isEqual=true;
						TaskDefinitionInfo copy = originalDef.clone();
						setDeletable(copy);
						viewList.add(copy);
						viewList.add(currentDef);
						break;
					}
				}
			}
			if(isEqual){
				boolean saved = updateData(viewList);
				viewList.clear();
				return saved;
			}
		}
		return super.messageOK(update);
	}


	@Override
	public String getHelpTag() {
		return "DialogSchedulerTasks"; // NOI18N
	}
	
	/**
	 * The list argument is not used; a blank task is opened in the row editor and the result says
	 * whether that produced changes.
	 */
	@Override
	public boolean forceAddNew(List list) {
		TaskDefinitionInfo info = new TaskDefinitionInfo();
		tableEditor.openEditEditorForRow(info);
		return changesMade();
	}

	
	/**
	 * Maps the SNMP port values "1", "2" and "0" to translation placeholders for the Action
	 * column.
	 */
	public enum PortSetting{
		UP("1", "${FUNCTION_ON}"),
		DOWN("2", "${FUNCTION_OFF}"),
		UNSET("0", "${NOT_SET}");
		
		private final String value;
		private final String displayValue;
	    
	    private PortSetting(String val, String displayVal){
	    	this.value = val;
	    	this.displayValue = displayVal;
	    }
	    
	    public String getValue(){
	    	return value;
	    }
	    
	    public String getDisplayValue(){
	    	return displayValue;
	    }
	    
	    /**
	     * Returns null for any value not listed, and callers then show the raw value.
	     */
	    public static PortSetting getPortSettingByValue(String val){
	    	for (PortSetting setting : PortSetting.values()) {
				if(setting.getValue().equals(val)) {
					return setting;
				}
			}
	    	return null;
	    }
	    
	    @Override
	    public String toString(){
	        return Translator.instance().getTranslation(displayValue);
	    }
	}


	public class DeviceCellRenderer extends DefaultTableCellRenderer {
		
		public DeviceCellRenderer() {
			super();
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component c = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			// Index into the user's status colour property arrays: 0 by default and 4 for a
			// deleted device.
			int type = 0;
			// deleted devices get a translated marker and a status color, others show the raw value
			if (String.valueOf(value).equals("CM_DEVICE_DELETED")) {
				setText(tl.getTranslation("CM_DEVICE_DELETED"));
				type = 4;
			} else {
				setText(String.valueOf(value));
			}

			// Selected rows keep the table's selection colours, so the status colours only show on
			// rows that are not selected.
			if (isSelected) {
				c.setBackground(table.getSelectionBackground());
				c.setForeground(table.getSelectionForeground());
			} else {
				c.setBackground(UserPrefs
						.instance()
						.getColorProperty(
								UserPrefs.PROPERTY_STATUSCOLOR_BG[type]));
				c.setForeground(UserPrefs
						.instance()
						.getColorProperty(
								UserPrefs.PROPERTY_STATUSCOLOR_FG[type]));
			}
			return c;
		}
	}
}
