/*
 * Provides the editor panel for one task schedule entry in the scheduler's schedule table, working
 * through the DialogTableEntryEditor contract. setData must run first: it stores the entry and the
 * caller's list, fills the task combo from the backend's task definitions minus tasks already
 * covered by schedules, and loads either the entry's trigger or per-task defaults into the
 * execution bean. messageOK then validates the selection, builds a trigger from the bean, writes
 * the task name and trigger into the same entry object, and appends it to the shared list when it
 * is new. Any change of combo selection resets the execution settings to that task's defaults.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.gui.scheduler.SchedulerClientBackend;
import com.renvaza.ihivision.gui.scheduler.TaskDefinitionInfo;
import com.renvaza.ihivision.gui.scheduler.TaskScheduleInfo;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class DialogSchedulerScheduleEntry extends IHVPanel
        implements DialogTableEntryEditor<TaskScheduleInfo> {

    /**
     * Set by setData and never cleared here, so a panel instance is meant to serve one
     * setData/messageOK cycle.
     */
    private boolean isEdit;
    /**
     * The entry passed to setData; messageOK writes the task name and trigger directly into this
     * object.
     */
    private TaskScheduleInfo scheduleInfo;
    /**
     * The caller's list, not a copy: messageOK scans it for an existing IP-MAC schedule and
     * appends new entries to it.
     */
    private List<TaskScheduleInfo> scheduleInfoList = new ArrayList<TaskScheduleInfo>();
    private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerScheduleEntry.class);
    private BeanSchedulerExecution beanSchedulerExecution;
    private JLabel filler;
    private JLabel jLabel1;
    private JComboBox taskCombo;

    private JLabel taskNameLabel;

    private BeanSeparator taskSeparator;

    public DialogSchedulerScheduleEntry() {
        initComponents();
    }

    /**
     * Index 0 is always the translated IP-MAC check entry, which configDefaultsTaskSettings and
     * messageOK recognise only by position.
     */
    private String[] initTaskNames(List<TaskScheduleInfo> taskschedulesList) {
        try {
            List<TaskDefinitionInfo> tasks = SchedulerClientBackend.instance().getTaskDefinitions();
            List<String> taskNamesList = new ArrayList<String>();
            taskNamesList.add(Translator.instance().getTranslation("IP_MAC_PAIRS_CHECKING"));
            List<Long> deviceIdsInSchedules = new ArrayList<Long>();
            boolean isSaveIhpTaskInSchedules = false;

            // First pass records which SAVECONFIG devices and whether any SAVEIHP task already
            // have a schedule, matched by task name.
            for (TaskDefinitionInfo task : tasks) {
                if (task.getTaskType().equals(TaskType.SAVECONFIG)) {
                    for (TaskScheduleInfo taskSchedule : taskschedulesList) {
                        if (taskSchedule.getTaskName().equals(task.getTaskName())) {
                            // Hiding is per device: with SAVECONFIG tasks A and B on device 7 and
                            // only A scheduled, device 7 is recorded, so both A and B are left out
                            // of the combo.
                            deviceIdsInSchedules.add(task.getDeviceID());
                            break;
                        }
                    }
                } else if (task.getTaskType().equals(TaskType.SAVEIHP)) {
                    for (TaskScheduleInfo taskSchedule : taskschedulesList) {
                        if (taskSchedule.getTaskName().equals(task.getTaskName())) {
                            // One scheduled SAVEIHP task is enough to hide every SAVEIHP task.
                            isSaveIhpTaskInSchedules = true;
                            break;
                        }
                    }
                }
            }

            // Second pass lists every other task name after the IP-MAC entry, keeping backend
            // order.
            for (TaskDefinitionInfo task : tasks) {
                if ((task.getTaskType().equals(TaskType.SAVECONFIG)
                        && deviceIdsInSchedules.contains(task.getDeviceID()))
                        || (task.getTaskType().equals(TaskType.SAVEIHP)
                        && isSaveIhpTaskInSchedules)) {

                    continue;
                }
                taskNamesList.add(task.getTaskName());
            }

            // In edit mode the entry's own task was filtered out by the passes above, so the
            // translation of its name is appended to let setData select it.
            if (isEdit) {
                // IP-MAC check may be currently edited and this is
                // at the moment not reflected in tasks
                String taskName = Translator.instance().getTranslation(scheduleInfo.getTaskName());
                if (!taskNamesList.contains(taskName)) {
                    taskNamesList.add(taskName);
                }
            }
            return (String[]) taskNamesList.toArray(new String[taskNamesList.size()]);
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, "Cannot retrieve task list", ex);
        }
        // Reached only when the backend call fails, leaving the combo with no items.
        return new String[0];
    }

    private void initComponents() 
    {

        taskSeparator = new BeanSeparator();
        taskNameLabel = new JLabel();
        taskCombo = new JComboBox<>();
        filler = new JLabel();
        beanSchedulerExecution = new BeanSchedulerExecution();
        jLabel1 = new JLabel();

        // Row 0 holds the separator, row 1 the name label and combo, row 2 the execution bean;
        // both spanning rows use five columns.
        setLayout(new GridBagLayout());

        taskSeparator.setText("TASK");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        add(taskSeparator, gridBagConstraints);

        taskNameLabel.setText("NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        add(taskNameLabel, gridBagConstraints);

        // The listener is attached after this empty model is set, and setData later replaces the
        // model with the real task names.
        taskCombo.setModel(new DefaultComboBoxModel<String>());
        taskCombo.setName("taskComboBox");        
        taskCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                taskComboActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(taskCombo, gridBagConstraints);

        // The blank filler at row 11 with vertical weight absorbs leftover height below the
        // content.
        filler.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(filler, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        add(beanSchedulerExecution, gridBagConstraints);

        // The blank label at column 5, row 3 takes all spare width and height, keeping the form
        // pinned to the top-left.
        jLabel1.setText(" "); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel1, gridBagConstraints);
    }

    private void taskComboActionPerformed(ActionEvent evt) 
    {
        // Any selection change discards execution settings the user entered and applies the new
        // task's defaults.
        configDefaultsTaskSettings();
    }

    @Override
    public void setData(List<TaskScheduleInfo> objectList, TaskScheduleInfo objectToEdit, Class<TaskScheduleInfo> objectClass, Object caller) {
        // Edit mode requires a non-empty task name and a null objectClass; objectToEdit must not
        // be null, since getTaskName is called on it.
        if (!objectToEdit.getTaskName().isEmpty() && objectClass == null) {
            isEdit = true;
        }
        scheduleInfo = objectToEdit; 
        scheduleInfoList = objectList;

        String[] taskNames = initTaskNames(objectList);
        taskCombo.setModel(new DefaultComboBoxModel<String>(taskNames));
        if (isEdit) 
        {
            taskCombo.setSelectedItem(scheduleInfo.getTaskName());
            // Defaults are applied before the trigger fields so that the stored trigger values
            // below overwrite them.
            configDefaultsTaskSettings(); // Init Task specific defaults

            // set up fields
            BaseTriggerInfo trigger = scheduleInfo.getSchedulingTrigger();
            beanSchedulerExecution.setStartCalendarDate(new Date(trigger.getStartTime()));
            
            // Repeat count 0 means one run, -1 means open-ended (indefinite when end time is 0,
            // otherwise until end time), and a positive value is a fixed number of repeats.
            int repeatCount = trigger.getRepeatCount();
            if (repeatCount == 0)
            {
                // 0 means no repeat
                beanSchedulerExecution.setSingleExecution();
            } 
            else 
            {
                beanSchedulerExecution.setMultipleExecution();
                // The interval value and unit are loaded only for repeating triggers; single runs
                // keep whatever the bean's defaults left.
                beanSchedulerExecution.setIntervalValue(Integer.toString(trigger.getInterval().getValue()));
                beanSchedulerExecution.setSelectedIntervalUnit(trigger.getInterval().getUnit().value());
                
                if (repeatCount == -1) 
                { 
                    // repeat indefinitely or until
                    if (trigger.getEndTime() == 0) 
                    {
                        // repeat indefinitely
                        beanSchedulerExecution.setRpIndefinitelySelected(true);
                    } 
                    else 
                    {
                        // repeat until
                        beanSchedulerExecution.setRpUntilSelected(true);
                        beanSchedulerExecution.setEndCalendarDate(new Date(trigger.getEndTime()));
                    }
                } 
                else if (repeatCount > 0) 
                { 
                    // repeat a given number of times
                    beanSchedulerExecution.setRpRepeatNoSelected(true);
                    beanSchedulerExecution.setRpRepeatNoValue(Integer.toString(trigger.getRepeatCount()));
                }
            }
        } 
        else 
        {
            // A new entry starts on the IP-MAC check entry with its defaults.
            taskCombo.setSelectedIndex(0);
            configDefaultsTaskSettings(); // Init Task specific defaults
        }
    }

    private void configDefaultsTaskSettings()
    {
        // The IP-MAC check must repeat: multiple execution is forced, interval unit is set to 1
        // and single execution is disabled; every other task defaults to a single run.
        if (taskCombo.getSelectedIndex() == 0)
        {
            beanSchedulerExecution.setMultipleExecution();
            beanSchedulerExecution.setSelectedIntervalUnit(1);
            beanSchedulerExecution.singleExecutionEnabled(false);
        }
        else
        {
            beanSchedulerExecution.setSingleExecution();
        }       
    }

    /**
     * Looks up the type by exact task name in a fresh backend list, returning the first match; a
     * name with no definition is typed as the IP-MAC pair check.
     */
    private TaskType getTaskType(String taskName) throws OperationFailedException
    {
        List<TaskDefinitionInfo> tasks = SchedulerClientBackend.instance().getTaskDefinitions();
        for (TaskDefinitionInfo task : tasks)
        {
            if (task.getTaskName().equals(taskName))
            {
                return task.getTaskType();
            }
        }
        return TaskType.IPMACPAIRCHECK;
    }

    @Override
    public boolean messageOK(boolean showError) 
    {
        String taskName;
        // Only one IP-MAC schedule may exist; in edit mode the entry being edited is skipped,
        // using its equals, so saving it again passes.
        if (taskCombo.getSelectedIndex() == 0)
        {
            // IP-MAC check may occur only once
            for (TaskScheduleInfo someExistent : scheduleInfoList)
            {
                if (someExistent.getTaskName().equals("IP_MAC_PAIRS_CHECKING"))
                {
                    // check if is not the same instance
                    if (isEdit && someExistent.equals(scheduleInfo))
                    {
                        // it's OK, entry is edited
                        continue;
                    }
                    LOGGER.log(Level.SEVERE, "Another IP MAC check already configured");
                    if (showError)
                    {
                        IHVOptionPane.showMessageDialog(this,
                            Translator.instance().getTranslation("IP_MAC_PAIR_CHECK_TASK_ALREADY_CONFIGURED"),
                            Translator.instance().getTranslation("ERROR"),
                            0);
                    }
                    return false;
                }
            }
            // The untranslated key is stored as the task name, whatever text the combo shows at
            // index 0.
            taskName = "IP_MAC_PAIRS_CHECKING";
        }
        else
        {
            taskName = (String)taskCombo.getSelectedItem();
        }
        
        try
        {
            // The bean may report errors itself when showError is set; a result equal to the
            // default trigger is taken as rejected input.
            BaseTriggerInfo triggerInfo = beanSchedulerExecution.getTriggerInfo(taskName, getTaskType(taskName), showError);
            if (triggerInfo.equals(BaseTriggerInfo.defaultBaseTriggerInfo))
            {
                return false;
            }
            // The entry is modified only after the trigger is accepted, so a rejected input leaves
            // it unchanged.
            scheduleInfo.setTaskName(taskName);
            scheduleInfo.setSchedulingTrigger(triggerInfo);
        }
        catch (OperationFailedException ex)
        {
            LOGGER.log(Level.SEVERE, "Cannot retrieve task list", ex);
            return false;
        }
                
        // New entries are appended to the caller's list; edited ones are already in it and were
        // changed in place.
        if (!isEdit)
        {
            // not edited -> added new one
            scheduleInfoList.add(scheduleInfo);
        }
        return true;
    }

    @Override
    public String getHelpTag() {
        // Returns the same help tag as the schedules table.
        return "DialogSchedulerSchedules";
    }
}
