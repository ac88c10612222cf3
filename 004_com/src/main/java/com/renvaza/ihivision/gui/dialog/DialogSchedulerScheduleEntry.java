/*
 * Edits a single task schedule row inside a table editor. setData receives the full schedule list
 * and the row, fills the task combo from the scheduler backend's task definitions and, when
 * editing, loads the row's trigger into the execution bean. When the backend answers, the combo's
 * first entry is the IP/MAC pair check, which forces repeated execution; other tasks default to a
 * single run. messageOK validates the choice, builds a trigger from the bean, writes the name and
 * trigger into the row and, for a new row, appends it to the stored list. setData must run before
 * messageOK, since messageOK reads the list and the row that setData stores.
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

/**
 * The Class DialogSchedulerScheduleEntry.
 */
@SuppressWarnings("serial")
public class DialogSchedulerScheduleEntry extends IHVPanel implements DialogTableEntryEditor<TaskScheduleInfo>
{

   /** The is edit. */
   private boolean isEdit;

   /** The schedule info. */
   private TaskScheduleInfo scheduleInfo;

   /** The schedule info list. */
   private List<TaskScheduleInfo> scheduleInfoList = new ArrayList<TaskScheduleInfo>();

   /** The Constant LOGGER. */
   private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerScheduleEntry.class);

   /** The bean scheduler execution. */
   private BeanSchedulerExecution beanSchedulerExecution;

   /** The filler. */
   private JLabel filler;

   /** The j label1. */
   private JLabel jLabel1;

   /** The task combo. */
   private JComboBox taskCombo;

   /** The task name label. */
   private JLabel taskNameLabel;

   /** The task separator. */
   private BeanSeparator taskSeparator;

   /**
    * Creates a new DialogSchedulerScheduleEntry object.
    */
   public DialogSchedulerScheduleEntry()
   {
      // Builds and lays out all child widgets; the combo starts with an empty model that setData
      // later replaces.
      initComponents();

   }

   /**
    * Inits the task names.
    * 
    * @param scheduleInfoList the schedule info list
    * @return the string[]
    */
   private String[] initTaskNames(List<TaskScheduleInfo> scheduleInfoList)
   {
      // Makes two passes over the backend's task definitions: the first notes which devices
      // already have a scheduled save-config task and whether any save-IHP task is scheduled,
      // matching definitions to schedules by task name; the second lists every definition not
      // excluded by those findings.
      try
      {
         List<TaskDefinitionInfo> taskDefinitionInfos = SchedulerClientBackend.instance()
            .getTaskDefinitions();

         List<String> task = new ArrayList<String>();
         // Index 0 is reserved for the IP/MAC pair check; configDefaultsTaskSettings and messageOK
         // recognise this task by index 0 rather than by its text.
         task.add(Translator.instance().getTranslation("IP_MAC_PAIRS_CHECKING"));

         boolean ihpTaskAlreadyScheduled = false;
         List<Long> saveConfigDeviceIds = new ArrayList<Long>();
         for (TaskDefinitionInfo taskDefinitionInfo : taskDefinitionInfos)
         {
            // Example: definitions A and B are save-config tasks for device 7 and only A is
            // scheduled; device 7 is recorded, so the second pass drops both A and B.
            if (taskDefinitionInfo.getTaskType().equals(TaskType.SAVECONFIG))
            {
               for (TaskScheduleInfo taskScheduleInfo : scheduleInfoList)
               {
                  if (taskScheduleInfo.getTaskName().equals(taskDefinitionInfo.getTaskName()))
                  {
                     saveConfigDeviceIds.add(taskDefinitionInfo.getDeviceID());
                     break;
                  }
               }
            }
            else if (taskDefinitionInfo.getTaskType().equals(TaskType.SAVEIHP))
            {
               for (TaskScheduleInfo taskScheduleInfo : scheduleInfoList)
               {
                  if (taskScheduleInfo.getTaskName().equals(taskDefinitionInfo.getTaskName()))
                  {
                     // One scheduled save-IHP task is enough to hide every save-IHP definition,
                     // not only the one with the matching name.
                     ihpTaskAlreadyScheduled = true;
                     break;
                  }
               }
            }
         }
         for (TaskDefinitionInfo taskDefinitionInfo : taskDefinitionInfos)
         {
            if (taskDefinitionInfo.getTaskType().equals(TaskType.SAVECONFIG)
               && saveConfigDeviceIds.contains(taskDefinitionInfo.getDeviceID()))
            {
               continue;
            }
            if (taskDefinitionInfo.getTaskType().equals(TaskType.SAVEIHP)
               && ihpTaskAlreadyScheduled)
            {
               continue;
            }
            task.add(taskDefinitionInfo.getTaskName());
         }
         // When editing, the row's own task is already scheduled and may have been filtered out
         // above, so its translated name is appended to keep it in the list.
         if (isEdit)
         {
            String taskName = Translator.instance().getTranslation(scheduleInfo.getTaskName());
            if (!task.contains(taskName))
            {
               task.add(taskName);
            }
         }

         return task.toArray(new String[task.size()]);
      }
      catch (OperationFailedException opfEx)
      {
         // On a backend failure the error is only logged and an empty array is returned, which
         // leaves the combo with no entries at all, not even the IP/MAC entry.
         LOGGER.log(Level.SEVERE, "Cannot retrieve task list", opfEx);
      }

      return new String[0];
   }

   /**
    * Inits the components.
    */
   private void initComponents()
   {
      taskSeparator = new BeanSeparator();
      taskNameLabel = new JLabel();
      taskCombo = new JComboBox();
      filler = new JLabel();
      beanSchedulerExecution = new BeanSchedulerExecution();
      jLabel1 = new JLabel();

      // Grid rows are 0 for the separator, 1 for the name label and combo, and 2 for the execution
      // settings spanning five columns; the blank labels at column 5 row 3 and at row 11 take the
      // spare width and height so the controls stay packed at the top left.
      setLayout(new GridBagLayout());

      taskSeparator.setText("TASK");
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 0;
      gridBagConstraints2.gridwidth = 5;
      gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints2.insets = new Insets(10, 0, 10, 0);
      add(taskSeparator, gridBagConstraints2);

      taskNameLabel.setText("NAME:");
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints1.insets = new Insets(0, 10, 0, 10);
      add(taskNameLabel, gridBagConstraints1);

      taskCombo.setModel(new DefaultComboBoxModel());
      taskCombo.setName("taskComboBox");
      taskCombo.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // Changing the selection resets the execution bean to the defaults for the chosen
            // task, replacing the execution settings shown for the previous one.
            taskComboActionPerformed(evt);
         }
      });
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 1;
      gridBagConstraints6.gridy = 1;
      gridBagConstraints6.anchor = GridBagConstraints.LINE_START;
      add(taskCombo, gridBagConstraints6);

      filler.setText(" ");
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 0;
      gridBagConstraints7.gridy = 11;
      gridBagConstraints7.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints7.weighty = 1.0;
      add(filler, gridBagConstraints7);

      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.gridy = 2;
      gridBagConstraints3.gridwidth = 5;
      add(beanSchedulerExecution, gridBagConstraints3);

      jLabel1.setText(" ");
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 5;
      gridBagConstraints4.gridy = 3;
      gridBagConstraints4.fill = GridBagConstraints.BOTH;
      gridBagConstraints4.weightx = 1.0;
      gridBagConstraints4.weighty = 1.0;
      add(jLabel1, gridBagConstraints4);
   }

   /**
    * Task combo action performed.
    * 
    * @param evt the evt
    */
   private void taskComboActionPerformed(ActionEvent evt)
   {
      configDefaultsTaskSettings();
   }

   /**
    * {@inheritDoc}
    */
   public void setData(List<TaskScheduleInfo> priData, TaskScheduleInfo scheduleInfo, Class<TaskScheduleInfo> dataType, Object userData)
   {
      // A row counts as an edit only if it already has a task name and no data type is passed; a
      // blank name means a new row.
      if (!scheduleInfo.getTaskName().isEmpty() && dataType == null)
      { // edit an existent schedule
         isEdit = true;
      }

      this.scheduleInfo = scheduleInfo;
      // The list is kept by reference, so the row that messageOK appends for a new schedule ends
      // up in the caller's list.
      this.scheduleInfoList = priData;

      String[] taskNames = initTaskNames(priData);
      taskCombo.setModel(new DefaultComboBoxModel(taskNames));
      if (isEdit)
      {
         taskCombo.setSelectedItem(this.scheduleInfo.getTaskName());

         // Defaults are applied first and then overwritten from the stored trigger below, so the
         // trigger's values win.
         configDefaultsTaskSettings();

         BaseTriggerInfo trigger = this.scheduleInfo.getSchedulingTrigger();
         beanSchedulerExecution.setStartCalendarDate(new Date(trigger.getStartTime()));

         // Repeat count 0 means one run; -1 means repeat with no count, indefinitely when the end
         // time is 0 and otherwise until the end time; a positive value is the number of
         // repetitions. Example: count -1 with end time 0 selects indefinite repetition and sets
         // no end date.
         int repeatCount = trigger.getRepeatCount();
         if (repeatCount == 0)
         {
            beanSchedulerExecution.setSingleExecution();
         }
         else
         {
            beanSchedulerExecution.setMultipleExecution();
            beanSchedulerExecution.setIntervalValue(Integer.toString(trigger.getInterval()
               .getValue()));
            beanSchedulerExecution.setSelectedIntervalUnit(trigger.getInterval().getUnit().value());

            if (repeatCount == -1)
            { // infinite
               if (trigger.getEndTime() == 0)
               {
                  beanSchedulerExecution.setRpIndefinitelySelected(true);
               }
               else
               {
                  beanSchedulerExecution.setRpUntilSelected(true);
                  beanSchedulerExecution.setEndCalendarDate(new Date(trigger.getEndTime()));
               }
            }
            else if (repeatCount > 0)
            {
               beanSchedulerExecution.setRpRepeatNoSelected(true);
               beanSchedulerExecution.setRpRepeatNoValue(Integer.toString(trigger.getRepeatCount()));
            }
         }
      }
      else
      {
         // The guard avoids calling setSelectedIndex(0) on an empty combo, which throws; with no
         // items the selected index stays -1 and the defaults fall to the single-execution branch.
         if (taskCombo.getItemCount() > 0)
         {
            taskCombo.setSelectedIndex(0);
         }
         configDefaultsTaskSettings();
      }
   }

   /**
    * Config defaults task settings.
    */
   private void configDefaultsTaskSettings()
   {
      // Identifies the IP/MAC pair check by position 0, so initTaskNames must keep that entry
      // first; this task cannot run only once, so the single-execution option is disabled for it.
      if (taskCombo.getSelectedIndex() == 0)
      { // IP MAC pair
         beanSchedulerExecution.setMultipleExecution();
         beanSchedulerExecution.singleExecutionEnabled(false);
      }
      else
      {
         beanSchedulerExecution.setSingleExecution();
      }
   }

   /**
    * Gets the task type.
    * 
    * @param taskName the task name
    * @return the task type
    * @throws OperationFailedException the operation failed exception
    */
   private TaskType getTaskType(String taskName) throws OperationFailedException
   {
      // Matches by exact task name against the backend definitions and fetches them again on each
      // call; a name with no definition, such as the untranslated IP/MAC key passed by messageOK,
      // falls back to the IP/MAC pair check type.
      List<TaskDefinitionInfo> taskDefinitions = SchedulerClientBackend
         .instance()
         .getTaskDefinitions();
      for (TaskDefinitionInfo taskDefinition : taskDefinitions)
      {
         if (taskDefinition.getTaskName().equals(taskName))
         {
            return taskDefinition.getTaskType();
         }
      }

      return TaskType.IPMACPAIRCHECK;
   }

   /**
    * {@inheritDoc}
    */
   public boolean messageOK(boolean showMessageDialogOnError)
   {
      String taskName;
      // Only one IP/MAC pair check may exist: any other row in the list stored under the
      // untranslated key rejects the input, while in edit mode the row being edited is skipped.
      if (taskCombo.getSelectedIndex() == 0)
      { // IP MAC pair
         for (TaskScheduleInfo scheduleInfo2 : scheduleInfoList)
         {
            if (scheduleInfo2.getTaskName().equals("IP_MAC_PAIRS_CHECKING")
               && (!isEdit || !scheduleInfo2.equals(scheduleInfo)))
            {
               LOGGER.log(Level.SEVERE, "Another IP MAC check already configured");
               if (showMessageDialogOnError)
               {
                  IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(
                     "IP_MAC_PAIR_CHECK_TASK_ALREADY_CONFIGURED"), Translator.instance()
                     .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
               }
               return false;
            }
         }
         // The stored name is the untranslated key, not the translated combo text, so that the
         // duplicate check above and the table model can recognise this task.
         taskName = "IP_MAC_PAIRS_CHECKING";
      }
      else
      {
         taskName = (String) taskCombo.getSelectedItem();
      }

      try
      {
         BaseTriggerInfo baseTriggerInfo = beanSchedulerExecution.getTriggerInfo(
            taskName, getTaskType(taskName),
            showMessageDialogOnError);
         // The default trigger is taken to mean the execution input was rejected. The task name
         // is set on scheduleInfo only together with a valid trigger.
         if (baseTriggerInfo.equals(BaseTriggerInfo.defaultBaseTriggerInfo))
         {
            return false;
         }
         else
         {
            scheduleInfo.setTaskName(taskName);
            scheduleInfo.setSchedulingTrigger(baseTriggerInfo);
         }
      }
      catch (OperationFailedException opfEx)
      {
         // A backend failure while resolving the task type leaves the row unchanged and rejects
         // the input.
         LOGGER.log(Level.SEVERE, "Cannot retrieve task list", opfEx);
         return false;
      }

      // Only new rows are appended; an edited row is already in the list and was changed in place
      // above.
      if (!isEdit)
      {
         scheduleInfoList.add(scheduleInfo);
      }

      return true;
   }

   /**
    * Gets the help tag.
    * 
    * @return The corresponding help tag.
    */
   public String getHelpTag()
   {
      // Returns the same tag as the schedules list, so the entry editor and the list share one
      // help topic.
      return "DialogSchedulerSchedules";
   }

}
