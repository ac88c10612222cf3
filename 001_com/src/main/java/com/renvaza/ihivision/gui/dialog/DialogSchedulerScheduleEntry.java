/*
 * Edits one scheduled task entry inside a table-editor dialog. setData receives the existing
 * schedule list and the entry, and decides whether this is an edit. It fills the task combo from
 * the backend's task definitions and loads the entry's trigger into the execution bean. Combo
 * index 0 is always the translated IP/MAC pair check, which configDefaultsTaskSettings forces to
 * repeating execution. messageOK validates the selection, asks the bean to build a trigger, writes
 * the name and trigger into the same entry object, and appends it to the shared list only for new
 * entries; setData must run first, since messageOK uses the list and entry it stores.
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
import javax.swing.JOptionPane;

public class DialogSchedulerScheduleEntry extends IHVPanel implements
        DialogTableEntryEditor<TaskScheduleInfo> {

    /** Current TaskScheduleInfo to be modified */
    private TaskScheduleInfo scheduleInfo;

    /**
     * Holds the list given to setData. messageOK scans it for a duplicate IP/MAC check and appends
     * new entries to it directly, so the caller sees the change.
     */
    private List<TaskScheduleInfo> scheduleInfoList = new ArrayList<TaskScheduleInfo>();

    /**
     * Set only in setData, when the entry has a non-empty task name and no class argument; nothing
     * in this class sets it back to false.
     */
    private boolean isEdit;

    private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerScheduleEntry.class);

    /** Creates new form DialogSchedulerScheduleEntry */
    public DialogSchedulerScheduleEntry() {
        initComponents();
    }

    /**
     * @param infoList existing Task configured
     * @return list of existing Tasks
     */
    private String[] initTaskNames(List<TaskScheduleInfo> infoList) {
        // Builds the combo items. The translated IP/MAC check label comes first, then each task
        // definition except SAVECONFIG definitions whose device already has a scheduled SAVECONFIG
        // task, and SAVEIHP definitions once any SAVEIHP task is scheduled. Example: if two
        // SAVECONFIG definitions share device 7 and one is scheduled, neither is offered.
        try {
            List<TaskDefinitionInfo> taskDefinitionList = SchedulerClientBackend.instance()
                    .getTaskDefinitions();
            List<String> combList = new ArrayList<String>();
            combList.add(Translator.instance().getTranslation("IP_MAC_PAIRS_CHECKING"));
            // Device IDs that already have a scheduled SAVECONFIG task, found by matching task
            // names against infoList.
            List<Long> confPorts = new ArrayList<Long>();
            boolean saveIhpConfigured = false;
            for (TaskDefinitionInfo taskDefinitionInfo : taskDefinitionList) {
                if (taskDefinitionInfo.getTaskType().equals(TaskType.SAVECONFIG)) {
                    for (TaskScheduleInfo info : infoList) {
                        if (info.getTaskName().equals(taskDefinitionInfo.getTaskName())) {
                            confPorts.add(taskDefinitionInfo.getDeviceID());
                            break;
                        }
                    }
                } else if (taskDefinitionInfo.getTaskType().equals(TaskType.SAVEIHP)) {
                    for (TaskScheduleInfo info : infoList) {
                        if (info.getTaskName().equals(taskDefinitionInfo.getTaskName())) {
                            saveIhpConfigured = true;
                            break;
                        }
                    }
                }
            }
            // A separate second pass, so the exclusion test sees every configured device and the
            // SAVEIHP flag collected by the first loop.
            for (TaskDefinitionInfo taskDefinitionInfo : taskDefinitionList) {
                if (!(((taskDefinitionInfo.getTaskType().equals(TaskType.SAVECONFIG))) && (confPorts
                        .contains(taskDefinitionInfo.getDeviceID())))
                        && !((taskDefinitionInfo.getTaskType().equals(TaskType.SAVEIHP)) && (saveIhpConfigured))) {
                    combList.add(taskDefinitionInfo.getTaskName());
                }
            }
            // When editing, the entry's own task was filtered out above as already scheduled, so
            // its translated name is appended back to keep it selectable.
            if (isEdit) {
                String tmpStr = Translator.instance().getTranslation(scheduleInfo.getTaskName());
                if (!combList.contains(tmpStr)) {
                    combList.add(tmpStr);
                }
            }
            return combList.toArray(new String[combList.size()]);
        } catch (OperationFailedException e) {
            LOGGER.log(Level.SEVERE, "Cannot retrieve task list", e);
        }
        // Reached only when the backend call fails, and the combo then gets no items.
        return new String[0];
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        taskSeparator = new BeanSeparator();
        taskNameLabel = new JLabel();
        taskCombo = new JComboBox();
        filler = new JLabel();
        beanSchedulerExecution = new BeanSchedulerExecution();
        jLabel1 = new JLabel();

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

        taskCombo.setModel(new DefaultComboBoxModel());
        taskCombo.setName("taskComboBox");
        // Each selection change resets the execution bean to the defaults for the chosen task.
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

        filler.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 11 with vertical weight takes up the spare height below the form rows.
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(filler, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        add(beanSchedulerExecution, gridBagConstraints);

        // Placed in column 5 with both weights, this label absorbs the extra width and height to
        // the right of and below the form.
        jLabel1.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel1, gridBagConstraints);
    }

    private void taskComboActionPerformed(ActionEvent evt) {
        configDefaultsTaskSettings();
    }

    /**
     * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#setData(java.util.List,
     *      java.lang.Object, java.lang.Class, java.lang.Object)
     */
    @Override
    public void setData(List<TaskScheduleInfo> list, TaskScheduleInfo info,
            Class<TaskScheduleInfo> clazz, Object additionalInformation) {

        // Edit mode requires a non-empty task name and a null class argument; info must not be
        // null, because its name is read here.
        if ((!info.getTaskName().isEmpty()) && (clazz == null)) {
            isEdit = true;
        }
        scheduleInfo = info;
        scheduleInfoList = list;
        String[] taskNames = initTaskNames(list);

        // Replaces the whole model, so items from any earlier setData call are dropped.
        taskCombo.setModel(new DefaultComboBoxModel(taskNames));

        if (isEdit) {
            taskCombo.setSelectedItem(scheduleInfo.getTaskName());
            // Defaults are applied first, so the stored trigger values set below override them.
            configDefaultsTaskSettings();
            BaseTriggerInfo tInfo = scheduleInfo.getSchedulingTrigger();
            beanSchedulerExecution.setStartCalendarDate(new Date(tInfo.getStartTime()));
            int repeatCount = tInfo.getRepeatCount();
            // Trigger mapping: a repeat count of 0 means a single run. A count of -1 with end time
            // 0 repeats indefinitely, and -1 with a non-zero end time repeats until that date. A
            // positive count is shown as a fixed number of repeats; for example, 5 puts "5" in the
            // repeat field. Other negative counts set only the interval.
            if (repeatCount == 0) {
                beanSchedulerExecution.setSingleExecution();
            } else {
                beanSchedulerExecution.setMultipleExecution();
                beanSchedulerExecution.setIntervalValue(Integer.toString(tInfo.getInterval()
                        .getValue()));
                beanSchedulerExecution.setSelectedIntervalUnit(tInfo.getInterval().getUnit().value());
                if (repeatCount == -1) {
                    if (tInfo.getEndTime() == 0) {
                        beanSchedulerExecution.setRpIndefinitelySelected(true);
                    } else {
                        beanSchedulerExecution.setRpUntilSelected(true);
                        beanSchedulerExecution.setEndCalendarDate(new Date(tInfo.getEndTime()));
                    }
                } else if (repeatCount > 0) {
                    beanSchedulerExecution.setRpRepeatNoSelected(true);
                    beanSchedulerExecution.setRpRepeatNoValue(Integer.toString(tInfo.getRepeatCount()));
                }
            }
        } else {
            // New entries start on the IP/MAC check at index 0.
            taskCombo.setSelectedIndex(0);
            configDefaultsTaskSettings();
        }
    }

    private void configDefaultsTaskSettings() {
        // Index 0 is the IP/MAC label added first in initTaskNames. It gets multiple execution,
        // interval unit 1 and single execution disabled, while other tasks default to a single
        // run.
        if (taskCombo.getSelectedIndex() == 0) { // IPMACPAIRCHECK
            beanSchedulerExecution.setMultipleExecution();
            beanSchedulerExecution.setSelectedIntervalUnit(1);
            beanSchedulerExecution.singleExecutionEnabled(false);
        } else {
            beanSchedulerExecution.setSingleExecution();
        }
    }

    /**
     * Finds the type by exact task-name match.
     */
    private TaskType getTaskType(String taskName) throws OperationFailedException {
        List<TaskDefinitionInfo> taskDefinitionList = SchedulerClientBackend.instance()
                .getTaskDefinitions();
        // Falls back to IPMACPAIRCHECK when no definition matches, which covers the untranslated
        // IP/MAC key that messageOK stores for index 0.
        TaskType taskType = TaskType.IPMACPAIRCHECK; // IPMACPAIRCHECK may not be
        // available within
        // the list of {@link TaskDefinitionInfo}s
        for (TaskDefinitionInfo taskDefinitionInfo : taskDefinitionList) {
            if (taskDefinitionInfo.getTaskName().equals(taskName)) {
                taskType = taskDefinitionInfo.getTaskType();
                break;
            }
        }
        return taskType;
    }

    /**
     * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#messageOK(boolean)
     */
    @Override
    public boolean messageOK(boolean showError) {
        // Only one IP/MAC check may exist in the list. During an edit, the entry being edited is
        // let through when it equals a list element.
        if (taskCombo.getSelectedIndex() == 0) { // IPMACPAIRCHECK
            for (TaskScheduleInfo info : scheduleInfoList) {
                if (info.getTaskName().equals("IP_MAC_PAIRS_CHECKING")) {
                    if ((isEdit) && (info.equals(scheduleInfo))) {
                        // continue...
                    } else {
                        LOGGER.log(Level.SEVERE, "Another IP MAC check already configured");
                        if (showError) {
                            IHVOptionPane.showMessageDialog(
                                    this,
                                    Translator.instance().getTranslation("IP_MAC_PAIR_CHECK_TASK_ALREADY_CONFIGURED"),
                                    Translator.instance().getTranslation("ERROR"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                }
            }
            // Stores the untranslated key rather than the combo text, so the duplicate check above
            // and getTaskType recognise it later.
            scheduleInfo.setTaskName("IP_MAC_PAIRS_CHECKING");

        } else {
            // Other tasks store the combo text as shown.
            scheduleInfo.setTaskName((String) taskCombo.getSelectedItem());
        }
        try {
            BaseTriggerInfo tInfo = beanSchedulerExecution.getTriggerInfo(
                    scheduleInfo.getTaskName(), this.getTaskType(scheduleInfo.getTaskName()),
                    showError);
            // The bean signals invalid input by returning a trigger equal to the shared default.
            // The task name set above stays on the entry even when false is returned.
            if (tInfo.equals(BaseTriggerInfo.defaultBaseTriggerInfo)) {
                return false;
            } else {
                scheduleInfo.setSchedulingTrigger(tInfo);
            }
        } catch (OperationFailedException e) {
            LOGGER.log(Level.SEVERE, "Cannot retrieve task list", e);
            return false;
        }

        // An edited entry is already in the list and was changed in place, so only new entries are
        // appended.
        if (!isEdit) {
            scheduleInfoList.add(scheduleInfo);
        }
        return true;
    }

    /**
     * id of the help tag used for modal dialogs.
     */
    @Override
    public String getHelpTag() {
        return "DialogSchedulerSchedules";
    }

    /**
     * Child components are created and laid out in initComponents, which the constructor calls
     * before anything else.
     */
    private JLabel taskNameLabel;
    private JLabel filler;
    private JComboBox taskCombo;
    private JLabel jLabel1;
    private BeanSchedulerExecution beanSchedulerExecution;
    private BeanSeparator taskSeparator;

}
