/*
 * Shows a panel, opened in an OK/Cancel dialog, that turns a list of selected device IP strings
 * into save-configuration scheduler tasks, one per device. At construction the selected IPs are
 * matched against the device port mappings from SchedulerClientBackend, and the matches fill the
 * device list and the allDevicesInfo map. When OK is pressed, messageOK builds a task definition
 * per selected device and, if the schedule checkbox is set, a schedule whose trigger can be
 * shifted by one minute per device. Devices whose task name already exists are set aside, and the
 * user chooses to overwrite those tasks or to save only the new ones. Both lists are then sent to
 * the backend through updateTasks.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.logging15.LogMBeanHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.common.MessageLayoutUtils;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportLocaleInfo;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.gui.scheduler.SchedulerClientBackend;
import com.renvaza.ihivision.gui.scheduler.TaskDefinitionInfo;
import com.renvaza.ihivision.gui.scheduler.TaskScheduleInfo;
import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.TaskResultHandlingOption;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class DialogSchedulerSaveDeviceConfig extends IHVPanel
{

   /**
    * IP strings passed in by the caller; initElements reads them only once, to pick which port
    * mappings to show.
    */
   private List<String> selectedDevicesIps;
   private final Translator translator = Translator.instance();
   /**
    * Matched port mappings keyed by resolved address; the device list shows these keys, and
    * messageOK casts each selected list value back to InetAddress to look up its device id and IP.
    */
   private final Map<InetAddress, SchedulerDeviceTaskCorba> allDevicesInfo = new HashMap<InetAddress, SchedulerDeviceTaskCorba>();
   /**
    * Read after initElements and used only when OK builds each task's report locale.
    */
   private final Locale locale;
   /**
    * Step between staggered start times: the device at delay position n starts n * 60000 ms after
    * the base trigger.
    */
   private static final long DELAY_ONE_MINUTE_IN_MILLIS = 60 * 1000;

   /**
    * Placeholder shown as the task name and file name; the actual task names are "DeviceConfig_"
    * followed by each device's IP.
    */
   private final String GENERIC_NAME = "DeviceConfig_IP_Address";

//   generated members
   private BeanSchedulerExecution beanSchedulerExecution;
   private BeanSchedulerSaveConfigTask beanSchedulerSaveConfigTask;
   private BeanSchedulerTaskDevices beanSchedulerTaskDevices;
   private JCheckBox scheduleExecutionCheckbox;

   /**
    * Creates new form DialogSchedulerSaveDeviceConfig
    *
    * @param selectedDevicesIps
    */
   public DialogSchedulerSaveDeviceConfig(List<String> selectedDevicesIps, IhvDialogContext dialogContext)
   {
      // initComponents must run before initElements, which configures the beans it creates, and
      // selectedDevicesIps must be set before initElements reads it.
      super(dialogContext);
      initComponents();
      this.selectedDevicesIps = selectedDevicesIps;
      initElements();
      locale = UserPrefs.instance().getDefaultLocaleProperty();
   }

   public static void openDialog(Window parentFrame, IhvDialogContext dialogContext, List<String> selectedDevicesIps)
   {

      // The panel's messageOK decides, through its return value, whether the dialog stays open
      // after OK.
      final DialogSchedulerSaveDeviceConfig dialogSchedulerSaveDeviceConfig = new DialogSchedulerSaveDeviceConfig(selectedDevicesIps, dialogContext);
      OkCancelDialog okCancel = new IhvOkCancelDialog(parentFrame, dialogSchedulerSaveDeviceConfig, dialogContext, true);
      // Title and name are translation keys; localizeComponent below turns them into display text.
      okCancel.setTitle("SAVE_DEVICE_CONFIG_TITLE");
      okCancel.setName("SAVE_DEVICE_CONFIG_TITLE");
      okCancel.setHideCancelButton(false);
      okCancel.setHideHelpButton(false);
      okCancel.removeScrollPane();
      Translator.instance().localizeComponent(okCancel);
      // pack runs before centering so the window has its final size when it is placed over the
      // owner.
      okCancel.pack();
      WindowHelper.centerToOwner(okCancel);
      okCancel.setVisible(true);
   }

   private void initElements()
   {
      beanSchedulerExecution.setVisible(true);
      beanSchedulerExecution.setDelayCheckBoxVisible(true);

      // Sized for every requested IP, though only the slots for matched mappings are written.
      final int indices[] = new int[selectedDevicesIps.size()];

      try
      {
         int k = 0;
         // Each mapping whose IP string appears in selectedDevicesIps gets the next index, so
         // three matches give the list positions 0, 1 and 2 to select.
         for (SchedulerDeviceTaskCorba devicePortmapping : SchedulerClientBackend.instance().getDevicePortMappings())
         {
            if (selectedDevicesIps.contains(devicePortmapping.ipAddress))
            {
               // An exception here leaves the loop, so only devices put before the failure reach
               // the list.
               allDevicesInfo.put(InetAddress.getByName(devicePortmapping.ipAddress), devicePortmapping);
               indices[k] = k;
               ++k;
            }
         }
      }
      catch (OperationFailedException operationFailedException)
      {
         LogMBeanHelper.LOGGER.log(java.util.logging.Level.SEVERE, "Cannot retrieve device list", operationFailedException);
      }
      catch (UnknownHostException unknownHostException)
      {
         LogMBeanHelper.LOGGER.log(java.util.logging.Level.SEVERE, "Cannot process device list", unknownHostException);
      }

      beanSchedulerTaskDevices.setDeviceListSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // The list is filled from the map's key set, so its order follows the HashMap, not the order
      // of selectedDevicesIps.
      beanSchedulerTaskDevices.addDevicesToList(allDevicesInfo.keySet());
      beanSchedulerTaskDevices.setDeviceListSelected(indices);
      beanSchedulerTaskDevices.setTaskName(GENERIC_NAME);
      // The name field is locked because messageOK derives each task name from the device IP.
      beanSchedulerTaskDevices.setTaskNameEditable(false);

      final KernelControl kernelControl = SchedulerClientBackend.instance().getKernelControl();
      final FileChooser fileChooser;
      // A local kernel lets the standard chooser browse this machine; otherwise folders are
      // browsed through the kernel control of the remote side.
      if (IndHiVisionCommon.isKernelLocal())
      {
         fileChooser = new FileChooserStandard();
      }
      else
      {
         fileChooser = new FileChooserRemote(kernelControl);
      }
      fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
      // Only a folder is picked; the file name comes from the separate field set below.
      fileChooser.setShowOnlyFolders(true);
      beanSchedulerSaveConfigTask.setFileChooser(fileChooser);
      beanSchedulerSaveConfigTask.setFileName(GENERIC_NAME);
      beanSchedulerExecution.setSingleExecution();
   }

   /**
    * Linear scan for an exact, case-sensitive name match; returns false on an empty list.
    */
   private boolean checkTaskExistence(List<TaskDefinitionInfo> existingTasks, String deviceTaskName)
   {
      boolean result = false;
      for (TaskDefinitionInfo taskDefinitionInfo : existingTasks)
      {
         if (taskDefinitionInfo.getTaskName().equals(deviceTaskName))
         {
            result = true;
            break;
         }
      }
      return result;
   }

   /**
    * Builds one SAVECONFIG task definition for a device; it is not sent anywhere until updateTasks
    * runs.
    */
   private TaskDefinitionInfo createNewTask(String deviceTaskName, long deviceId, String destinationFileName, ResultFileHandlingOption saveHandlingOption)
   {
      final TaskDefinitionInfo newTaskDefinition = new TaskDefinitionInfo();

      newTaskDefinition.setTaskName(deviceTaskName);
      newTaskDefinition.setDeviceID(deviceId);
      // Converts the user's default locale into a ReportLocale from its language, country and
      // variant parts.
      newTaskDefinition.setLocale(new ReportLocaleInfo(new ReportLocale(locale.getLanguage(), locale.getCountry(), locale.getVariant())));
      newTaskDefinition.setTaskType(TaskType.SAVECONFIG);
      newTaskDefinition.setPath(destinationFileName);
      // When the box is clear, the completion report option is not set and keeps whatever
      // TaskDefinitionInfo starts with.
      if (beanSchedulerSaveConfigTask.isSuppressReportsSelected())
      {
         newTaskDefinition.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS);
      }
      newTaskDefinition.setResultFileHandlingOption(saveHandlingOption);

      return newTaskDefinition;
   }

   /**
    * Sends definitions first, then schedules only while the schedule checkbox is selected; a
    * backend failure is only logged, so messageOK still returns true and the dialog closes.
    */
   private void updateTasks(List<TaskDefinitionInfo> taskDefinitions, List<TaskScheduleInfo> taskSchedules)
   {
      try
      {
         SchedulerClientBackend.instance().updateTaskDefinitions(taskDefinitions);

         if (scheduleExecutionCheckbox.isSelected())
         {
            SchedulerClientBackend.instance().updateTaskSchedules(taskSchedules);
         }

      }
      catch (OperationFailedException ex)
      {
         Logger.getLogger(DialogSchedulerSaveDeviceConfig.class.getName()).log(Level.SEVERE, null, ex);
      }
   }

   /**
    * Creates (and optionally schedules) a save-config task for every selected device.
    *
    * @param interactive whether dialogs may be shown to the user
    * @return false if the dialog has to stay open
    */
   @Override
   public boolean messageOK(boolean interactive)
   {

      try
      {

         // Both lists are fetched before any change; the overwrite branch edits these objects and
         // sends them back whole.
         final List<TaskDefinitionInfo> alreadyExistingTaskDefinitions = SchedulerClientBackend.instance().getTaskDefinitions();
         final List<TaskScheduleInfo> alreadyScheduledTaskDefinitions = SchedulerClientBackend.instance().getTaskSchedules();
         final List<TaskDefinitionInfo> newTaskDefinitions = new ArrayList<TaskDefinitionInfo>();
         final List<TaskScheduleInfo> newTaskSchedules = new ArrayList<TaskScheduleInfo>();
         final List duplicateDevices = new ArrayList();
         int choice;

         final List devices = beanSchedulerTaskDevices.getDeviceListSelectedValues();
         if (devices.size() > 0)
         {
            // A null destination means the bean rejected the path, so the dialog stays open.
            final String destinationFileName = beanSchedulerSaveConfigTask.getDestinationFileName(interactive);
            if (destinationFileName == null)
            {
               // illegal path
               return false;
            }
            // One base trigger is shared by all devices; per-device offsets are added in the loop
            // below.
            final BaseTriggerInfo triggerInfo = beanSchedulerExecution.getTriggerInfo("", TaskType.SAVECONFIG, interactive);
            if (triggerInfo.equals(BaseTriggerInfo.defaultBaseTriggerInfo))
            {
               // Error during trigger creation, this error should have been signaled by TriggerFactory error dialogs
               return false;
            }
            final ResultFileHandlingOption multipleExecutionOptionChoice = beanSchedulerSaveConfigTask.getMultipleExecutionOption();

            // With scheduling turned off the tasks are only defined; a non-interactive call keeps
            // NO_OPTION and therefore never saves.
            if (!scheduleExecutionCheckbox.isSelected())
            {
               choice = JOptionPane.NO_OPTION;
               if (interactive)
               {
                  choice = IHVOptionPane.showConfirmDialog(this, translator.getTranslation("SAVE_DEVICE_CONFIG_NOT_SCHEDULED_MESSAGE"), translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION);
               }
               if (choice == JOptionPane.NO_OPTION)
               {
                  return false;
               }
            }

            // Counts only devices that get a schedule while the delay box is set, and keeps
            // counting across the overwrite branch below.
            int delayIndex = 0;

            for (Object deviceIPObject : devices)
            {

               final InetAddress deviceIPAddress = (InetAddress) deviceIPObject;
               final SchedulerDeviceTaskCorba deviceInfo = allDevicesInfo.get(deviceIPAddress);
               // The IP from the mapping, not from the InetAddress key, forms the name compared
               // with existing tasks.
               final String deviceTaskName = "DeviceConfig_" + deviceInfo.ipAddress;

               // A device whose task name already exists gets no new definition or schedule in
               // this loop.
               if (checkTaskExistence(alreadyExistingTaskDefinitions, deviceTaskName))
               {
                  // two tasks with same name are not allowed, save this device to deal with it after
                  duplicateDevices.add(deviceIPObject);
                  continue;
               }
               else
               {
                  newTaskDefinitions.add(createNewTask(deviceTaskName, deviceInfo.deviceId, destinationFileName, multipleExecutionOptionChoice));

                  if (scheduleExecutionCheckbox.isSelected())
                  {
                     final TaskScheduleInfo scheduledTask = new TaskScheduleInfo();
                     scheduledTask.setTaskName(deviceTaskName);
                     if (beanSchedulerExecution.delayCheckBoxSelected())
                     {
                        // Example with the delay box set and three new devices: offsets 0, 60000
                        // and 120000 ms from the base start time.
                        scheduledTask.setSchedulingTrigger(triggerInfo.incStartTime(delayIndex * DELAY_ONE_MINUTE_IN_MILLIS));
                        ++delayIndex;
                     }
                     else
                     {
                        scheduledTask.setSchedulingTrigger(triggerInfo);
                     }

                     newTaskSchedules.add(scheduledTask);
                  }
               }

            }

            // Duplicates are only resolved with the user; a non-interactive call returns false and
            // saves nothing.
            if (duplicateDevices.size() > 0)
            {
               // there are duplicate devices detected (a task with same name already exists), ask user what to do
               if (interactive)
               {

                  // Host address strings of the duplicate devices are passed to the message
                  // builder for listing.
                  List uniqueKeys = new ArrayList();
                  for (Iterator it = duplicateDevices.iterator(); it.hasNext();)
                  {
                     InetAddress usip = (InetAddress) it.next();
                     uniqueKeys.add(usip.getHostAddress());
                  }
                  StringBuilder message = new StringBuilder();
                  message.append(MessageLayoutUtils.concatenateListToAMessage(translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_MESSAGE1"), uniqueKeys, 3, 10));
                  message.append(System.getProperty("line.separator"));
                  message.append(translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_MESSAGE2"));
                  message.append(System.getProperty("line.separator"));
                  message.append(translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_MESSAGE3"));
                  message.append(System.getProperty("line.separator"));

                  final String overwriteButtonLabel = translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_OPTION1");
                  final String addButtonLabel = translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_OPTION2");
                  final Object[] options = {overwriteButtonLabel, addButtonLabel};

                  // Choice 0 is the overwrite label and 1 the add label, following the order of
                  // the options array; the overwrite label is the default.
                  choice = IHVOptionPane.showOptionDialog(this, message.toString(), translator.getTranslation("ATTENTION"),
                          JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, overwriteButtonLabel);
                  switch (choice)
                  {
                     case 0: // overwrite definitions (if schedulers enabled, schedulers will be overwritten)

                        // For each duplicate, every existing definition with its name gets the new
                        // path and result file handling option; its device, locale and report
                        // settings stay unchanged.
                        for (Object deviceIPObject : duplicateDevices)
                        {
                           final InetAddress deviceIPAddress = (InetAddress) deviceIPObject;
                           final SchedulerDeviceTaskCorba deviceInfo = allDevicesInfo.get(deviceIPAddress);
                           final String deviceTaskName = "DeviceConfig_" + deviceInfo.ipAddress;

                           // overwrite existing definitions
                           for (TaskDefinitionInfo taskDefinitionInfo : alreadyExistingTaskDefinitions)
                           {
                              if (taskDefinitionInfo.getTaskName().equals(deviceTaskName))
                              {
                                 taskDefinitionInfo.setPath(destinationFileName);
                                 taskDefinitionInfo.setResultFileHandlingOption(multipleExecutionOptionChoice);
                              }
                           }

                           // An existing schedule with the same name gets the new trigger; if none
                           // exists, a new schedule is appended to the fetched list.
                           if (scheduleExecutionCheckbox.isSelected())
                           {
                              boolean scheduledTaskAlreadyExists = false;
                              // overwrite existing schedules
                              for (TaskScheduleInfo taskScheduleInfo : alreadyScheduledTaskDefinitions)
                              {
                                 if (taskScheduleInfo.getTaskName().equals(deviceTaskName))
                                 {
                                    // trigger elements have to be filled anew
                                    if (beanSchedulerExecution.delayCheckBoxSelected())
                                    {
                                       // delayIndex continues from the new-task loop: if two new
                                       // devices took offsets 0 and 1 minute, the first
                                       // overwritten device starts 2 minutes after the base.
                                       taskScheduleInfo.setSchedulingTrigger(triggerInfo.incStartTime(delayIndex * DELAY_ONE_MINUTE_IN_MILLIS));
                                       ++delayIndex;
                                    }
                                    else
                                    {
                                       taskScheduleInfo.setSchedulingTrigger(triggerInfo);
                                    }
                                    scheduledTaskAlreadyExists = true;
                                 }
                              }

                              if (!scheduledTaskAlreadyExists)
                              {
                                 final TaskScheduleInfo scheduledTask = new TaskScheduleInfo();
                                 scheduledTask.setTaskName(deviceTaskName);
                                 if (beanSchedulerExecution.delayCheckBoxSelected())
                                 {
                                    scheduledTask.setSchedulingTrigger(triggerInfo.incStartTime(delayIndex * DELAY_ONE_MINUTE_IN_MILLIS));
                                    ++delayIndex;
                                 }
                                 else
                                 {
                                    scheduledTask.setSchedulingTrigger(triggerInfo);
                                 }

                                 alreadyScheduledTaskDefinitions.add(scheduledTask);
                              }
                           }
                        }

                        // update of definitions and schedules, overwrite was chosen
                        alreadyExistingTaskDefinitions.addAll(newTaskDefinitions);
                        // Both merged lists, edited old entries plus new ones, are sent in a
                        // single update.
                        alreadyScheduledTaskDefinitions.addAll(newTaskSchedules);
                        updateTasks(alreadyExistingTaskDefinitions, alreadyScheduledTaskDefinitions);
                        return true;
                     case 1: // save only the tasks of devices without an existing task
                        // Only devices without an existing task are saved; duplicates are left as
                        // they are.
                        updateTasks(newTaskDefinitions, newTaskSchedules);
                        return true;
                     default: // dialog closed without a choice
                        // Closing the prompt saves nothing and still closes the dialog.
                        return true;
                  }
               }
               else
               {
                  return false;
               }
            }

            // Reached when there are no duplicates: all built definitions and schedules are sent.
            updateTasks(newTaskDefinitions, newTaskSchedules);
            return true;
         }
         else
         {
            // error
            if (interactive)
            {
               // No device selected: the error is shown only in interactive mode, and the dialog
               // stays open in both modes.
               IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR_NO_DEVICE_SELECTED"), translator.getTranslation("ERROR"),
                       JOptionPane.PLAIN_MESSAGE);
            }
            return false;
         }

      }
      catch (OperationFailedException ex)
      {
         Logger.getLogger(DialogSchedulerSaveDeviceConfig.class.getName()).log(Level.SEVERE, null, ex);
         // Failure to read existing definitions or schedules is logged and the dialog closes
         // without saving.
         return true;
      }
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   private void initComponents()
   {

      beanSchedulerExecution = new BeanSchedulerExecution();
      beanSchedulerSaveConfigTask = new BeanSchedulerSaveConfigTask();
      beanSchedulerTaskDevices = new BeanSchedulerTaskDevices();
      scheduleExecutionCheckbox = new JCheckBox();

      // Fixed 600 x 670 size for the dialog content.
      setMinimumSize(new java.awt.Dimension(600, 670));
      setPreferredSize(new java.awt.Dimension(600, 670));
      setLayout(new java.awt.GridBagLayout());

      GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
      add(beanSchedulerExecution, gridBagConstraints);

      beanSchedulerSaveConfigTask.setMinimumSize(new java.awt.Dimension(640, 180));
      beanSchedulerSaveConfigTask.setPreferredSize(new java.awt.Dimension(640, 180));
      gridBagConstraints = new java.awt.GridBagConstraints();

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
      gridBagConstraints.weightx = 1.0;
      add(beanSchedulerSaveConfigTask, gridBagConstraints);

      beanSchedulerTaskDevices.setMinimumSize(new java.awt.Dimension(610, 200));
      beanSchedulerTaskDevices.setPreferredSize(new java.awt.Dimension(610, 200));
      gridBagConstraints = new java.awt.GridBagConstraints();

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      // The device list sits in row 0 and takes all extra space, since only it has a vertical
      // weight; the save options follow in row 1, the checkbox in row 4 and the execution settings
      // in row 5.
      add(beanSchedulerTaskDevices, gridBagConstraints);

      // Starts selected, so the execution settings shown by initElements and the checkbox state
      // agree.
      scheduleExecutionCheckbox.setSelected(true);
      scheduleExecutionCheckbox.setText("SAVE_DEVICE_CONFIG_EXECUTION");
      scheduleExecutionCheckbox.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            scheduleExecutionCheckboxActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 3;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
      gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
      add(scheduleExecutionCheckbox, gridBagConstraints);
   }

   /**
    * Only shows or hides the execution settings; messageOK reads the checkbox itself when OK is
    * pressed.
    */
   private void scheduleExecutionCheckboxActionPerformed(ActionEvent evt)
   {
      if (scheduleExecutionCheckbox.isSelected())
      {
         beanSchedulerExecution.setVisible(true);
      }
      else
      {
         beanSchedulerExecution.setVisible(false);
      }
   }

   /**
    * @return the selectedDevicesIps
    */
   public List<String> getSelectedDevicesIps()
   {
      return selectedDevicesIps;
   }

   /**
    * @param selectedDevicesIps the selectedDevicesIps to set
    */
   public void setSelectedDevicesIps(List<String> selectedDevicesIps)
   {
      // Setting a new list after construction does not rerun initElements, so the shown device
      // list stays as it was.
      this.selectedDevicesIps = selectedDevicesIps;
   }
}
