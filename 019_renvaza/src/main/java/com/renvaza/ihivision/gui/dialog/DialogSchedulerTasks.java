/*
 * Shows the scheduler's task definitions in an editable table and saves edits back to the backend.
 * The constructor loads devices and tasks once, and the same task list is handed to both the table
 * model and the table editor, so edits made through the editor are what the model renders.
 * Instances of PoE set definitions are stored in the backend with a "1." prefix that is stripped
 * for display and put back just before each save. messageOK handles new entries that reuse an
 * existing key by saving them at once together with a copy of the old entry marked as deletable;
 * every other case goes to the base class.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.utils.KeyComparable;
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
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class DialogSchedulerTasks extends DialogSchedulerAbstractTableEditorTab<TaskDefinitionInfo> implements ForceOpenAddNewSupported {

    private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerTasks.class);

    /**
     * Stays an empty list if the backend call in the constructor fails; otherwise it holds the
     * device list, searched by device ID for each Device cell.
     */
    private List<SchedulerDeviceTaskCorba> allDevices = new ArrayList<SchedulerDeviceTaskCorba>();

    private enum Column {
        Name, Device, Type, Action
    }

    public DialogSchedulerTasks(IhvDialogContext context) {
        super(context);

        // Widths are in Column order: Name, Device, Type, Action.
        COLUMN_SIZES = new int[] { 120, 110, 120, 600 };

        try {
            // get backend data
            allDevices = Arrays.asList(backend.getDevicePortMappings());
            // The prefix is stripped here so that the editor and the model only ever see
            // unprefixed instances.
            List<TaskDefinitionInfo> taskDefinitions = clearPoeInstanceFromSnmpDef(backend.getTaskDefinitions());
            tableModel = new TableModelTasks(taskDefinitions);
            tableEditor.setup(taskDefinitions, tableModel, COLUMN_SIZES, TaskDefinitionInfo.class, DialogSchedulerTaskEntry.class, this, this, context);
            // The Device column needs its own renderer because the model returns a marker string
            // for tasks whose device is no longer listed.
            tableEditor.setColumnCellRenderer(Column.Device.ordinal(), new DeviceCellRenderer());
            tableEditor.setDuplicateButtonVisible(false);
            tableEditor.setName("DialogSchedulerTasks");
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, "Cannot retrieve existent data: {0}", ex.reason);
            // The editor is not set up in this case, so the tab shows no data.
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_RETRIEVE_DATA"), tl.getTranslation("ERROR_WHILE_INIT_PANEL"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void setDeletable(TaskDefinitionInfo deleted) {
        // messageOK sends this clone, with its device ID set to 0, alongside the new entry that
        // replaces it.
        deleted.setDeviceID(0L);
    }

    @Override
    public boolean updateData(List<TaskDefinitionInfo> updated) {
        try {
            // The prefix is added to the objects in place just before sending. Then the list is
            // read back from the backend and stripped again, so the table shows what the backend
            // actually stored.
            backend.updateTaskDefinitions(addPoeInstanceIntoSnmpDef(updated));
            List<TaskDefinitionInfo> taskDefinitions = clearPoeInstanceFromSnmpDef(backend.getTaskDefinitions());
            // The editor's list is refilled in place instead of being replaced, because the table
            // model holds a reference to that same list.
            List currentData = tableEditor.getCurrentData();
            currentData.clear();
            currentData.addAll(taskDefinitions); // fill the list to get the "real" data
            // Marks the reloaded data as the new original, so later change detection starts from
            // the saved state.
            tableEditor.makeChangesOriginalData();
            tableModel.fireTableDataChanged();
            return true;
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            // Undoes the in-place "1." prefix added above, so the unsaved entries still show
            // unprefixed instances.
            clearPoeInstanceFromSnmpDef(updated);
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("UPDATE_FAILED"), tl.getTranslation(ex.reason), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    @Override
    public boolean isRemoveAllowedForSelection(int[] rows) {
        try {
            List<TaskScheduleInfo> schedules = backend.getTaskSchedules();
            // With no schedules at all, no task can be in use, so any selection may be removed.
            if (schedules.isEmpty()) {
                return true;
            }
            for (int row : rows) {
                // Task names are compared as text, using the Name column value of each selected
                // row.
                String taskName = tableModel.getValueAt(row, Column.Name.ordinal()).toString();
                for (TaskScheduleInfo schedule : schedules) {
                    if (schedule.getTaskName().equals(taskName)) {
                        LOGGER.log(Level.SEVERE, "Task {0} in use by schedule; cannot be deleted", taskName);
                        IHVOptionPane.showMessageDialog(this, tl.getTranslation("USED_TASKS_REMOVAL_NOT_ALLOWED"), tl.getTranslation("ERROR_WHILE_DELETING"), JOptionPane.ERROR_MESSAGE);
                        // One selected task that is in use blocks the whole removal.
                        return false;
                    }
                }
            }
            return true;
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, "Cannot retrieve existent schedules: {0}", ex.reason);
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_RETRIEVE_DATA"), tl.getTranslation("ERROR_WHILE_EVALUATING_DATA"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Removes the two leading characters of the instance of PoE set definitions for display in the gui.
     */
    private List<TaskDefinitionInfo> clearPoeInstanceFromSnmpDef(List<TaskDefinitionInfo> data) {
        for (TaskDefinitionInfo task : data) {
            SnmpSetDefinition[] snmpDefs = task.getSetDefinitions();
            // Only the first definition's MIB variable decides whether a task counts as PoE, and
            // then every definition of that task is changed. Example: instance "1.5" becomes "5".
            if (snmpDefs.length == 0 || !snmpDefs[0].mibVarName.equals("pethPsePortAdminEnable")) {
                continue;
            }
            for (SnmpSetDefinition def : snmpDefs) {
                def.instance = def.instance.substring(2);
            }
        }

        return data;
    }

    /**
     * Prefixes the instance of PoE set definitions with "1." before they are sent to the backend.
     */
    private List<TaskDefinitionInfo> addPoeInstanceIntoSnmpDef(List<TaskDefinitionInfo> data) {
        for (TaskDefinitionInfo task : data) {
            SnmpSetDefinition[] snmpDefs = task.getSetDefinitions();
            // Mirrors clearPoeInstanceFromSnmpDef, so a round trip gives back the same text: "5"
            // becomes "1.5", then "5" again.
            if (snmpDefs.length == 0 || !snmpDefs[0].mibVarName.equals("pethPsePortAdminEnable")) {
                continue;
            }
            for (SnmpSetDefinition def : snmpDefs) {
                def.instance = "1." + def.instance;
            }
        }

        return data;
    }

    private class TableModelTasks extends AbstractTableModel {

        /**
         * Translation keys in Column order, so a column index selects both its header and its
         * value.
         */
        private final String[] COLUMN_TOKENS = { "TASK_NAME", "DEVICE", "TYPE", "ACTION" };
        private final List<TaskDefinitionInfo> data;

        public TableModelTasks(final List<TaskDefinitionInfo> data) {
            this.data = data;
        }

        @Override
        public String getColumnName(final int col) {
            return tl.getTranslation(COLUMN_TOKENS[col]);
        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            // Every column reports the same class, whatever getValueAt actually returns for a
            // cell.
            return AlphaNumericCompareData.class;
        }

        @Override
        public int getRowCount() {
            // Covers a model built from a null list.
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
        public Object getValueAt(final int rowIndex, final int columnIndex) {

            final TaskDefinitionInfo info = data.get(rowIndex);

            // Column indexes map to the Column enum by ordinal, so the enum order, COLUMN_TOKENS
            // and COLUMN_SIZES have to stay aligned.
            switch (Column.values()[columnIndex]) {

                case Name:
                    return new CachedAlphaNumericCompareData<String>(info.getTaskName());

                case Device: {
                    // SAVEIHP tasks show "-" instead of a device.
                    if (info.getTaskType() == TaskType.SAVEIHP) {
                        return "-";
                    }
                    for (SchedulerDeviceTaskCorba device : allDevices) {
                        if (device.deviceId == info.getDeviceID()) {
                            return new CachedAlphaNumericCompareData<String>(device.ipAddress);
                        }
                    }
                    // Marker string for a device ID missing from allDevices. DeviceCellRenderer
                    // matches exactly this text, translates it and colors the cell.
                    return "CM_DEVICE_DELETED";
                }

                case Type:
                    if (info.getTaskType() == TaskType.SAVECONFIG) {
                        return (Translator.instance().getTranslation(TaskType.SAVECONFIG.name()));
                    }
                    if (info.getTaskType() == TaskType.SAVEIHP) {
                        return (Translator.instance().getTranslation(TaskType.SAVEIHP.name()));
                    }
                    // Any type other than SAVECONFIG, SAVEIHP or ADVANCED is labelled "SNMP".
                    return info.getTaskType() == TaskType.ADVANCED ? (Translator.instance().getTranslation("SCRIPT")) : "SNMP";

                case Action:
                    if (info.getTaskType() == TaskType.SAVECONFIG) {
                        return (Translator.instance().getTranslation("DESTINATION_FOLDER") + ": " + info.getPath() + "; " + Translator.instance().getTranslation(info
                            .getResultFileHandlingOption().name()));
                    } else if (info.getTaskType() == TaskType.SAVEIHP) {
                        return (Translator.instance().getTranslation("DESTINATION_FILE") + ": " + info.getPath() + "; " + Translator.instance().getTranslation(info
                            .getResultFileHandlingOption().name()));
                    } else {
                        if (info.getTaskType() == TaskType.ADVANCED) {
                            return (Translator.instance().getTranslation(info.getScript().getScriptName()));
                        }

                        StringBuilder sb = new StringBuilder();
                        for (final SnmpSetDefinition setDef : info.getSetDefinitions()) {
                            // Each definition adds a fragment such as "pethPsePortAdminEnable.5:
                            // ${FUNCTION_ON}; ". The value is looked up in PortSetting to get its
                            // display token.
                            sb.append(setDef.mibVarName).append(".").append(setDef.instance).append(": ").append(PortSetting.getPortSettingByValue(setDef.value).getDisplayValue())
                                .append("; ");
                        }
                        // The whole joined text, including its ${...} tokens, goes to the
                        // translator in a single call.
                        String text = Translator.instance().getTranslation(sb.toString());
                        return new CachedAlphaNumericCompareData<String>(text);
                    }
                default:
                    return "?";
            }
        }
    }

    /**
     * Maps the SNMP value strings "1", "2" and "0" to display tokens that the translator resolves.
     */
    public static enum PortSetting {
        UP("1", "${FUNCTION_ON}"), DOWN("2", "${FUNCTION_OFF}"), UNSET("0", "${NOT_SET}");

        private final String value;
        private final String displayValue;

        private PortSetting(final String value, final String displayValue) {
            this.value = value;
            this.displayValue = displayValue;
        }

        public String getValue() {
            return this.value;
        }

        public String getDisplayValue() {
            return displayValue;
        }

        /**
         * Linear search over the three constants. Returns null when no constant's value matches.
         */
        public static PortSetting getPortSettingByValue(final String value) {
            for (final PortSetting ps : PortSetting.values()) {
                if (ps.getValue().equals(value)) {
                    return ps;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return Translator.instance().getTranslation(this.displayValue);
        }
    }

    public class DeviceCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
            Component cell = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);

            int status;
            // The marker set by getValueAt for a missing device selects index 4 of the status
            // color properties; all other cells use index 0.
            if (String.valueOf(obj).equals("CM_DEVICE_DELETED")) {
                status = 4;
                setText(tl.getTranslation("CM_DEVICE_DELETED"));
            } else {
                status = 0;
                setText(String.valueOf(obj));
            }

            // Selection colors take precedence over the status colors.
            if (isSelected) {
                cell.setBackground(table.getSelectionBackground());
                cell.setForeground(table.getSelectionForeground());
            } else {
                cell.setBackground(UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));
                cell.setForeground(UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]));
            }

            return cell;
        }
    }

    @Override
    public boolean messageOK(boolean showError) {

        List<TaskDefinitionInfo> originalData = tableEditor.getOriginalData();
        List<TaskDefinitionInfo> currentData = tableEditor.getCurrentData();
        List<TaskDefinitionInfo> updated = new ArrayList();

        // a new entry with the key of an existing one is saved immediately together with the deletable copy of the existing one
        if (!originalData.isEmpty()) {
            boolean found = false;
            for (TaskDefinitionInfo current : currentData) {
                for (TaskDefinitionInfo original : originalData) {
                    // Only unsaved entries (task ID 0) that have the key of an original are
                    // matched. The break stops at the first matching original for each current
                    // entry.
                    if (((KeyComparable) current).keyEquals(original) && current.getTaskID() == 0) {
                        TaskDefinitionInfo deleted = (TaskDefinitionInfo) ((KeyComparable) original).clone();
                        setDeletable(deleted);
                        updated.add(deleted);
                        found = true;
                        updated.add(current);
                        break;
                    }
                }
            }

            // When a match is found, the list of paired entries is saved directly and the base
            // class's messageOK is not called. The result of that save is returned.
            if (found) {
                boolean saved = updateData(updated);
                updated.clear();
                return saved;
            }

        }
        return super.messageOK(showError);
    }

    @Override
    public String getHelpTag() {
        return "DialogSchedulerTasks";
    }

    @Override
    public boolean forceAddNew(List addNewAdditionalInfo) {
        TaskDefinitionInfo taskInfo = new TaskDefinitionInfo();
        // Opens the entry editor on a blank task definition. The return value shows whether that
        // produced any change.
        tableEditor.openEditEditorForRow(taskInfo);
        return changesMade();
    }
}
