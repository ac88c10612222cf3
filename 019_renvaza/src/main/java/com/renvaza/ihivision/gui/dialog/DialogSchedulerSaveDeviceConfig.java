/*
 * Swing panel, shown inside an OK/Cancel dialog, that turns a list of device IP addresses into
 * scheduler tasks which save each device's configuration to a chosen folder. On construction it
 * asks the scheduler backend for the device-port mappings, keeps those whose IP is in the caller's
 * list, and shows them preselected. It also sets up a local or remote folder chooser. When OK is
 * pressed, messageOK validates the inputs and builds one SAVECONFIG task per selected device,
 * named "DeviceConfig_" plus its IP. It asks how to handle names that already exist, then sends
 * definitions and, if scheduling is checked, schedules back through updateTasks.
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

import java.awt.Window;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The surrounding dialog calls messageOK on OK. The result of updateTasks is carried to it through
 * the updateFailed flag.
 */
public class DialogSchedulerSaveDeviceConfig extends IHVPanel
{
    /**
     * IP strings passed in by the caller. initElements reads them once, so replacing the list
     * later does not rebuild the device list or allDevicesInfo.
     */
    private List<String> selectedDevicesIps;

    private final Translator translator = Translator.instance();
    /**
     * Maps each resolved device address to its backend record. messageOK uses it to turn a
     * selected list value back into an IP and device id. Insertion happens only in initElements.
     */
    private final Map<InetAddress, SchedulerDeviceTaskCorba> allDevicesInfo = new HashMap<InetAddress, SchedulerDeviceTaskCorba>();
    /**
     * Read after initElements, which does not use it. createNewTask copies its language, country
     * and variant into each new task's report locale.
     */
    private final Locale locale;

    /**
     * Gap between staggered start times when the delay box is checked. Device n in processing
     * order starts n times this value after the trigger's start time.
     */
    private static final long DELAY_ONE_MINUTE_IN_MILLIS = 60000;
    /**
     * Default file name put into the save-config bean. Real task names are built per device in
     * messageOK.
     */
    private final String GENERIC_CONFIG_FILE_NAME = "IP_Address";
    /**
     * Only shown in the non-editable task-name field. messageOK never reads it and names each task
     * after its device's IP instead.
     */
    private final String GENERIC_TASK_NAME = "DeviceConfig_IP_Address";
    /**
     * Reset at the start of each messageOK call and set by updateTasks when the backend rejects an
     * update. messageOK returns its negation once tasks have been sent.
     */
    private boolean updateFailed;

    public DialogSchedulerSaveDeviceConfig(List<String> devices, IhvDialogContext context)
    {
        // initComponents must run before initElements, because initElements configures the beans
        // that initComponents creates.
        super(context);
        initComponents();
        selectedDevicesIps = devices;

        initElements();
        locale = UserPrefs.instance().getDefaultLocaleProperty();
    }

    /**
     * Builds the panel, wraps it in a modal OK/Cancel dialog with help button, localizes the title
     * key and all child texts, then sizes and centers it on the parent before showing it.
     */
    public static void openDialog(Window parent, IhvDialogContext context, List<String> devices)
    {
        DialogSchedulerSaveDeviceConfig innerDialog = new DialogSchedulerSaveDeviceConfig(devices, context);
        OkCancelDialog d = new IhvOkCancelDialog(parent, innerDialog, context, true);
        d.setTitle("SAVE_DEVICE_CONFIG_TITLE");
        d.setName("SAVE_DEVICE_CONFIG_TITLE");
        d.setHideCancelButton(false);
        d.setHideHelpButton(false);
        d.removeScrollPane();
        Translator.instance().localizeComponent(d);
        d.pack();
        WindowHelper.centerToOwner(d);
        d.setVisible(true);
    }

    /**
     * Fills the device list from the backend and selects the devices found. It also installs the
     * folder chooser and puts the execution bean into single-execution mode.
     */
    private void initElements()
    {
        beanSchedulerExecution.setVisible(true);
        beanSchedulerExecution.setDelayCheckBoxVisible(true);
        // Sized to the caller's IP count, but only the first i slots are written. For example, 3
        // IPs with 2 known to the backend gives {0, 1, 0}, and an unwritten slot still holds index
        // 0.
        int[] indices = new int[selectedDevicesIps.size()];
        try
        {
            int i = 0;
            // A backend failure or an unresolvable address ends the loop early. Devices matched
            // before that point stay in the map and are still shown.
            for (SchedulerDeviceTaskCorba deviceInfo : SchedulerClientBackend.instance().getDevicePortMappings())
            {
                if (selectedDevicesIps.contains(deviceInfo.ipAddress))
                {
                    // getByName on an IP literal only parses it. The matching InetAddress is then
                    // what the list shows and what messageOK gets back as the selected value.
                    allDevicesInfo.put(InetAddress.getByName(deviceInfo.ipAddress), deviceInfo);
                    indices[i] = i;
                    i++;
                }
            }            
        }
        catch (OperationFailedException ex)
        {
            LogMBeanHelper.LOGGER.log(Level.SEVERE, "Cannot retrieve device list", ex);
        }
        catch (UnknownHostException ex)
        {
            LogMBeanHelper.LOGGER.log(Level.SEVERE, "Cannot process device list", ex);
        }

        beanSchedulerTaskDevices.setDeviceListSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // keySet order comes from the HashMap, not from the backend. Selecting indices 0..i-1
        // therefore selects every added entry, not particular devices.
        beanSchedulerTaskDevices.addDevicesToList(allDevicesInfo.keySet());
        beanSchedulerTaskDevices.setDeviceListSelected(indices);
        beanSchedulerTaskDevices.setTaskName(GENERIC_TASK_NAME);
        beanSchedulerTaskDevices.setTaskNameEditable(false);

        KernelControl kernelControl = SchedulerClientBackend.instance().getKernelControl();
        FileChooser fileChooser;
        // A local kernel can use the ordinary file system. Otherwise folders are browsed on the
        // kernel's machine through KernelControl, so the chosen path is valid where the task runs.
        if (IndHiVisionCommon.isKernelLocal())
            fileChooser = new FileChooserStandard();
        else
            fileChooser = new FileChooserRemote(kernelControl);
        fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
        fileChooser.setShowOnlyFolders(true);

        beanSchedulerSaveConfigTask.setFileChooser(fileChooser);
        beanSchedulerSaveConfigTask.setFileName(GENERIC_CONFIG_FILE_NAME);

        beanSchedulerExecution.setSingleExecution();
    }

    /**
     * Linear scan by exact, case-sensitive name. It returns true on the first match, so an empty
     * list always yields false.
     */
    private boolean checkTaskExistence(List<TaskDefinitionInfo> taskInfoList, String taskName)
    {
        for (TaskDefinitionInfo crtTaskInfo : taskInfoList)
            if (crtTaskInfo.getTaskName().equals(taskName))
                return true;
        return false;
    }

    /**
     * The locale is set from the field. Completion-report suppression is set only when the box is
     * ticked; otherwise the TaskDefinitionInfo default stays.
     */
    private TaskDefinitionInfo createNewTask(String taskName, long deviceId, String destinationFileString, ResultFileHandlingOption configFileHandlingOption)
    {
        TaskDefinitionInfo newTask = new TaskDefinitionInfo();
        newTask.setTaskName(taskName);
        newTask.setDeviceID(deviceId);
        newTask.setLocale(new ReportLocaleInfo(new ReportLocale(locale.getLanguage(), locale.getCountry(), locale.getVariant())));
        newTask.setTaskType(TaskType.SAVECONFIG);
        newTask.setPath(destinationFileString);
        if (beanSchedulerSaveConfigTask.isSuppressReportsSelected())
            newTask.setTaskCompletionReportHandlingOption(TaskResultHandlingOption.REPORT_SUPPRESED_IF_SUCCESS);
        newTask.setResultFileHandlingOption(configFileHandlingOption);
        return newTask;
    }

    /**
     * Definitions are sent before schedules, since schedules refer to tasks by name. If the
     * definition update throws, schedules are not sent and the failure is only logged and flagged.
     */
    private void updateTasks(List<TaskDefinitionInfo> definedTasks, List<TaskScheduleInfo> scheduleInfoList)
    {
        try
        {
            SchedulerClientBackend.instance().updateTaskDefinitions(definedTasks);
            if (scheduleExecutionCheckbox.isSelected())
                SchedulerClientBackend.instance().updateTaskSchedules(scheduleInfoList);
        }
        catch (OperationFailedException ex)
        {
            updateFailed = true;
            Logger.getLogger(DialogSchedulerSaveDeviceConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns true only when tasks were sent without error. Each validation failure, declined
     * prompt or backend error returns false. With showError false no dialogs appear, and any case
     * that would need one returns false.
     */
    @Override
    public boolean messageOK(boolean showError)
    {
        updateFailed = false;
        try
        {
            // Both lists are fetched up front. In the override branch they are modified in place
            // and sent back whole, together with the new tasks.
            List<TaskDefinitionInfo> definedTasks = SchedulerClientBackend.instance().getTaskDefinitions();
            List<TaskScheduleInfo> scheduleInfoList = SchedulerClientBackend.instance().getTaskSchedules();

            List<TaskDefinitionInfo> newTasks = new ArrayList<TaskDefinitionInfo>();
            List<TaskScheduleInfo> newScheduleInfoList = new ArrayList<TaskScheduleInfo>();
            // Holds the selected list values, which are InetAddress objects, whose task name
            // already exists.
            List<Object> duplicateDevices = new ArrayList<Object>();

            List<Object> selectedDevicesValues = beanSchedulerTaskDevices.getDeviceListSelectedValues();
            if (selectedDevicesValues.size() > 0)
            {
                String destinationFileString = beanSchedulerSaveConfigTask.getDestinationFileName(showError);
                // A null name means the save-config bean rejected the destination.
                if (destinationFileString == null)
                    return false;
                // The bean signals an invalid trigger by returning the shared default instance, so
                // equality with it means failure.
                BaseTriggerInfo triggerInfo = beanSchedulerExecution.getTriggerInfo("", TaskType.SAVECONFIG, showError);
                if (triggerInfo.equals(BaseTriggerInfo.defaultBaseTriggerInfo))
                    return false;
                ResultFileHandlingOption configFileHandlingOption = beanSchedulerSaveConfigTask.getMultipleExecutionOption();
                if (!scheduleExecutionCheckbox.isSelected())
                {
                    // Starting at NO_OPTION means that, without showError, an unscheduled run is
                    // treated as declined and nothing is created.
                    int res = JOptionPane.NO_OPTION;
                    if (showError)
                    {
                        res = IHVOptionPane.showConfirmDialog(this, translator.getTranslation("SAVE_DEVICE_CONFIG_NOT_SCHEDULED_MESSAGE"), translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION);
                    }
                    if (res == JOptionPane.NO_OPTION)
                        return false;
                }

                // Counts delayed schedules across new and overwritten tasks. With three new
                // devices and the delay box on, starts are offset by 0, 60000 and 120000 ms.
                int minuteNr = 0;
                for(Object selectedValue : selectedDevicesValues)
                {
                    SchedulerDeviceTaskCorba device = allDevicesInfo.get((InetAddress)selectedValue);
                    // Task names are unique per device IP, so the same device can only have one
                    // such task. A second request for it is routed to the duplicate handling
                    // below.
                    String taskName = "DeviceConfig_" + device.ipAddress;
                    
                    if (checkTaskExistence(definedTasks, taskName))
                    {
                        duplicateDevices.add(selectedValue);
                        continue;
                    }

                    TaskDefinitionInfo newTask = createNewTask(taskName, device.deviceId, destinationFileString, configFileHandlingOption);
                    newTasks.add(newTask);

                    if (scheduleExecutionCheckbox.isSelected())
                    {
                        TaskScheduleInfo scheduleInfo = new TaskScheduleInfo();
                        scheduleInfo.setTaskName(taskName);
                        if (beanSchedulerExecution.delayCheckBoxSelected())
                        {
                            // incStartTime returns the trigger that is stored here. Without the
                            // delay box, every schedule gets the same trigger object.
                            scheduleInfo.setSchedulingTrigger(triggerInfo.incStartTime(DELAY_ONE_MINUTE_IN_MILLIS*minuteNr));
                            minuteNr++;
                        }
                        else
                            scheduleInfo.setSchedulingTrigger(triggerInfo);
                        newScheduleInfoList.add(scheduleInfo);
                    }
                }
                
                // Duplicates are held back until all new tasks are built, so minuteNr continues
                // from the new tasks when existing schedules are overwritten.
                if (duplicateDevices.size() > 0)
                {
                    if (showError)
                    {
                        List<String> duplicateIPs = new ArrayList<String>();
                        for(Object duplicateDevice : duplicateDevices)
                            duplicateIPs.add(((InetAddress)duplicateDevice).getHostAddress());

                        StringBuilder messageBuilder = new StringBuilder();
                        // Joins the duplicate IPs after the first message part. The 3 and 10 are
                        // layout arguments of MessageLayoutUtils.
                        String message = MessageLayoutUtils.concatenateListToAMessage(translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_MESSAGE1"), duplicateIPs, 3, 10);
                        messageBuilder.append(message);
                        messageBuilder.append(System.getProperty("line.separator"));
                        messageBuilder.append(translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_MESSAGE2"));
                        messageBuilder.append(System.getProperty("line.separator"));
                        messageBuilder.append(translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_MESSAGE3"));
                        messageBuilder.append(System.getProperty("line.separator"));

                        String override = translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_OPTION1");
                        String create = translator.getTranslation("SAVE_DEVICE_CONFIG_DUPLICATE_OPTION2");
                        String[] options = {override, create};
                        // The first option (override) maps to YES_OPTION and the second (create)
                        // to NO_OPTION. Closing the dialog yields neither result.
                        int res = IHVOptionPane.showOptionDialog(this, messageBuilder.toString(), translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, override);

                        // Override: existing tasks of the duplicated devices get the new path and
                        // result-file option. Their locale and report option stay as they were.
                        // Their schedules are replaced or added, and then everything is sent
                        // together.
                        if (res == JOptionPane.YES_OPTION)
                        {
                            for(Object duplicateDevice : duplicateDevices)
                            {
                                SchedulerDeviceTaskCorba device = allDevicesInfo.get((InetAddress)duplicateDevice);
                                String taskName = "DeviceConfig_" + device.ipAddress;
                                // Every stored definition with this name is updated, not just the
                                // first one found.
                                for (TaskDefinitionInfo task : definedTasks)
                                {
                                    if (task.getTaskName().equals(taskName))
                                    {
                                        task.setPath(destinationFileString);
                                        task.setResultFileHandlingOption(configFileHandlingOption);
                                    }
                                }
                                if (scheduleExecutionCheckbox.isSelected())
                                {
                                    boolean updated = false;
                                    // Each matching schedule gets the new trigger, and with the
                                    // delay box each match consumes its own minute slot.
                                    for (TaskScheduleInfo scheduledTask : scheduleInfoList)
                                    {
                                        if (scheduledTask.getTaskName().equals(taskName))
                                        {
                                            if (beanSchedulerExecution.delayCheckBoxSelected())
                                            {
                                                scheduledTask.setSchedulingTrigger(triggerInfo.incStartTime(DELAY_ONE_MINUTE_IN_MILLIS*minuteNr));
                                                minuteNr++;
                                            }
                                            else
                                                scheduledTask.setSchedulingTrigger(triggerInfo);
                                            updated = true;
                                        }
                                    }
                                    // A task defined but never scheduled gets a fresh schedule
                                    // here, so after override every duplicated device is
                                    // scheduled.
                                    if (!updated)
                                    {
                                        TaskScheduleInfo scheduleInfo = new TaskScheduleInfo();
                                        scheduleInfo.setTaskName(taskName);
                                        if (beanSchedulerExecution.delayCheckBoxSelected())
                                        {
                                            scheduleInfo.setSchedulingTrigger(triggerInfo.incStartTime(DELAY_ONE_MINUTE_IN_MILLIS*minuteNr));
                                            minuteNr++;
                                        }
                                        else
                                            scheduleInfo.setSchedulingTrigger(triggerInfo);
                                        scheduleInfoList.add(scheduleInfo);
                                    }
                                }
                            }
                            // New tasks are appended to the fetched lists, so one update call
                            // carries both the edited and the added entries.
                            definedTasks.addAll(newTasks);
                            scheduleInfoList.addAll(newScheduleInfoList);
                            updateTasks(definedTasks, scheduleInfoList);
                        }
                        else if (res == JOptionPane.NO_OPTION)
                        {
                            // Create: only non-duplicate devices are sent, and existing tasks are
                            // left untouched.
                            updateTasks(newTasks, newScheduleInfoList);
                        }
                        // for cancel we do nothing
                    }
                    else
                        return false;
                }
                else
                {
                    updateTasks(newTasks, newScheduleInfoList);
                }
                // Also reached when the duplicate dialog was closed without choosing. Nothing was
                // sent in that case, and updateFailed is still false.
                return !updateFailed;
            }
            else
            {
                // Reached when no device is selected. Without showError this returns false
                // silently.
                if (showError)
                    IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR_NO_DEVICE_SELECTED"), translator.getTranslation("ERROR"), JOptionPane.PLAIN_MESSAGE);
            }
        }
        catch (OperationFailedException ex)
        {
            // Fetching the existing definitions or schedules failed, so nothing was sent.
            Logger.getLogger(DialogSchedulerSaveDeviceConfig.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return false;
    }

    @Override
    public String getHelpTag()
    {
        // Help key passed to the help system. It matches the class's simple name.
        return "DialogSchedulerSaveDeviceConfig";
    }

    /**
     * Rows 0, 1, 4, 5 and 6 hold the device list, the save-config options, the schedule checkbox,
     * the execution settings and a filler. Rows 2 and 3 are unused.
     */
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        beanSchedulerTaskDevices = new BeanSchedulerTaskDevices();
        beanSchedulerSaveConfigTask = new BeanSchedulerSaveConfigTask();
        scheduleExecutionCheckbox = new javax.swing.JCheckBox();
        beanSchedulerExecution = new BeanSchedulerExecution();
        fill = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(700, 700));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(700, 700));
        setLayout(new java.awt.GridBagLayout());

        beanSchedulerTaskDevices.setMinimumSize(new java.awt.Dimension(610, 80));
        beanSchedulerTaskDevices.setOpaque(false);
        beanSchedulerTaskDevices.setPreferredSize(new java.awt.Dimension(610, 100));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(beanSchedulerTaskDevices, gridBagConstraints);

        beanSchedulerSaveConfigTask.setMinimumSize(new java.awt.Dimension(640, 200));
        beanSchedulerSaveConfigTask.setPreferredSize(new java.awt.Dimension(640, 200));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(beanSchedulerSaveConfigTask, gridBagConstraints);

        // Starts checked to match initElements making the execution bean visible. messageOK reads
        // this box to decide whether to build and send schedules.
        scheduleExecutionCheckbox.setSelected(true);
        scheduleExecutionCheckbox.setText("SAVE_DEVICE_CONFIG_EXECUTION");
        scheduleExecutionCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                scheduleExecutionCheckboxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        add(scheduleExecutionCheckbox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weighty = 1.0;
        add(beanSchedulerExecution, gridBagConstraints);

        fill.setText("  "); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        // This large weight makes the filler label take almost all spare vertical space, so the
        // upper components keep their heights near the top.
        gridBagConstraints.weighty = 1000.0;
        add(fill, gridBagConstraints);
    }

    /**
     * Only hides or shows the execution settings. The schedule/no-schedule choice itself is read
     * from the checkbox in messageOK.
     */
    private void scheduleExecutionCheckboxActionPerformed(java.awt.event.ActionEvent evt)
    {
        if (scheduleExecutionCheckbox.isSelected())
            beanSchedulerExecution.setVisible(true);
        else
            beanSchedulerExecution.setVisible(false);
    }


    public List<String> getSelectedDevicesIps()
    {
        return selectedDevicesIps;
    }

    /**
     * Changes only the stored list. The displayed devices and allDevicesInfo keep what
     * initElements built.
     */
    public void setSelectedDevicesIps(List<String> selectedDevicesIps)
    {
        this.selectedDevicesIps = selectedDevicesIps;
    }

    /**
     * Created in initComponents and configured in initElements. They must not be used before the
     * constructor finishes.
     */
    private BeanSchedulerExecution beanSchedulerExecution;
    private BeanSchedulerSaveConfigTask beanSchedulerSaveConfigTask;
    private BeanSchedulerTaskDevices beanSchedulerTaskDevices;
    private javax.swing.JLabel fill;
    private javax.swing.JCheckBox scheduleExecutionCheckbox;
}
