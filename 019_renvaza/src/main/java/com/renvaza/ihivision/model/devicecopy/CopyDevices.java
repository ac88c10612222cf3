package com.renvaza.ihivision.model.devicecopy;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Alarm;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.DeviceEvFwdConfiguration;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Model2CorbaTranslator;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.SnmpSet;
import com.renvaza.ihivision.model.TaskDefinition;
import com.renvaza.ihivision.model.TaskSchedule;
import com.renvaza.ihivision.model.Trigger;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.service.kernel.CallsForwarder;
import com.renvaza.ihivision.service.taskexecutor.TaskExecutorCallsForwarder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deep-Copy for Device Icons Migration in GUI-Containers.<br> Copies the devices with their ModelContainers and links the
 * copied GuiContainers to the copied ModelContainers.
 *
 */
public class CopyDevices {

    private final List<DeviceInfo> deviceInfos;
    private final List<GuiContainerInfo> gcInfos;
    private final HiVisionModel model;
    /**
     * Holds one entry per copied model container across all devices in the batch. Copies are
     * looked up from their source by reference.
     */
    private final List<ModelContainerCopyInfo> mcInfos = new ArrayList<>();
    /**
     * Source and destination pairs for the selected containers and all their descendants. Rebuilt
     * by buildGcDestList on each copy run.
     */
    private final List<GuiContainerInfo> allGcInfos = new ArrayList<>();

    private final CallsForwarder callsForwarder;

    /**
     * Creates the copy devices object.
     *
     * @param model the model
     * @param deviceInfos the devices to copy
     * @param gcInfos the source and destination GuiContainers of the selected GuiContainers
     * @param callsForwarder the calls forwarder
     */
    public CopyDevices(final HiVisionModel model, final List<DeviceInfo> deviceInfos, final List<GuiContainerInfo> gcInfos,
            final CallsForwarder callsForwarder) {
        this.deviceInfos = deviceInfos;
        this.gcInfos = gcInfos;
        this.model = model;
        this.callsForwarder = callsForwarder;

        // set source device
        for (DeviceInfo di : deviceInfos) {
            // Looked up by source address. If no device has that address this stays null,
            // copyDevice skips the entry, and its destination device stays null.
            di.setSourceDevice(model.getDeviceWithIpAddr(di.getSourceIpAddress()));
        }
    }

    /**
     * Copies the devices of the device infos.
     */
    public void copyDevices() {

        // Cleared so that a repeated call does not map against copies left over from an earlier
        // run.
        mcInfos.clear();

        Lock lock = model.getProject().getLock().writeLock();
        try {
            // copy all devices
            for (DeviceInfo deviceInfo : deviceInfos) {
                copyDevice(deviceInfo);
            }

            // perform second step at copydevices
            adjustMcDependsOnModelContainer();
            // These steps run after every device has been copied. That way, depends-on links and
            // model status lookups can resolve to copies of any device in the batch.
            buildGcDestList();
            adjustMsToMc();
            adjustGcNames();
            for (DeviceInfo deviceInfo : deviceInfos) {
                handleLicense(deviceInfo);
            }

            // write copied devices in DB
            for (DeviceInfo deviceInfo : deviceInfos) {
                // Each device is written again here because licensing has changed its operational
                // state. copyDevice already wrote it once.
                model.getDbConnection().writeDbDevice(deviceInfo.getDestDevice(), null);
            }
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    /**
     * The copy takes the source's managed flag. It is licensed only if the source was licensed and
     * a license could be locked for the copy; otherwise it stays unlicensed.
     */
    private void handleLicense(DeviceInfo deviceInfo) {

        Device srcDevice = deviceInfo.getSourceDevice();
        Device destDevice = deviceInfo.getDestDevice();

        boolean isLicensed = srcDevice.isLicensed();
        if (isLicensed) {
            isLicensed = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(destDevice);
        }
        destDevice.setOperational(srcDevice.isManaged(), isLicensed);
    }

    /**
     * Private worker method, copies a single device.
     *
     * @param deviceInfo the device to copy
     */
    private void copyDevice(final DeviceInfo deviceInfo) {

        // select components
        Device srcDevice = deviceInfo.getSourceDevice();
        if (srcDevice != null) {
            // copy device
            Device newDevice = model.newDevice();
            String ipAddr = deviceInfo.getDestIpAddress();
            if (ipAddr == null || ipAddr.isEmpty()) {
                // A missing or empty destination address becomes 0.0.0.0. This value is also used
                // as the instance of the device's model container.
                ipAddr = "0.0.0.0";
            }
            newDevice.setIpAddr(ipAddr);
            // new mac address
            newDevice.setMacAddr("00:00:00:00:00:00");
            newDevice.setUserGenerated(srcDevice.isUserGenerated());
            newDevice.setPsm(srcDevice.getPsm());
            newDevice.setProject(model.getProject());
            deviceInfo.setDestDevice(newDevice);

            // copy model containers
            ModelContainer srcDeviceMc = srcDevice.getDevice();
            // Copies the whole model container subtree of the source device.
            ModelContainer newDeviceMc = copyModelContainer(srcDeviceMc, null);

            // set new values
            newDeviceMc.setInstance(ipAddr);
            newDeviceMc.setDevice(newDevice);

            // create main device reference
            newDevice.setDevice(newDeviceMc);
            // register the device model container as property change listener
            newDevice.addPropertyChangeListener(newDeviceMc);

            // finally, add device and some changes
            model.getProject().addDevice(newDevice);

            // copy some things from source device
            newDevice.setInitComplete(srcDevice.isInitComplete());
            // The copy stays non-operational until handleLicense sets its final state.
            newDevice.setOperational(false, false);
            model.getDbConnection().writeDbDevice(newDevice, null);
        }
    }

    /**
     * Collects the list of ModelContainers belonging to the device.
     *
     * @param srcMc first step start with the DeviceMC here, subsequent calls with child MCs
     * @param newParentMc first step null, subsequent calls with parent Mc
     * @return the model container
     */
    private ModelContainer copyModelContainer(final ModelContainer srcMc, final ModelContainer newParentMc) {

        // copy modelcontainer and add to internal list
        ModelContainer ret = model.newModelContainer();
        // Every value except the container id comes from the source. The argument passed as 0 is
        // not taken from the source.
        ret.setAllFromDb(ret.getModelContainerId(), srcMc.getInstance(), srcMc.getSortNumber(),
                srcMc.getValue(), srcMc.getTimestamp(), srcMc.getAdjustTrap(),
                srcMc.getPolling(), srcMc.getPollingInterval(), 0,
                srcMc.getBubbleHelpPropagationLevel());
        ret.setPropertyType(srcMc.getPropertyType());
        ret.setUserDefPropertyType(srcMc.getUserDefPropertyType());

        // The depends-on reference still points at the source container here.
        // adjustMcDependsOnModelContainer later replaces it with the copy.
        ModelContainerCopyInfo copyInfo = new ModelContainerCopyInfo(srcMc, ret, srcMc.getDependsOnModelContainer());
        mcInfos.add(copyInfo);

        // copy children
        if (srcMc.getChildrenList() != null) {
            for (ModelContainer childMc : srcMc.getChildrenList()) {
                copyModelContainer(childMc, ret);
            }
        }

        // add copied mc
        if (newParentMc != null) {
            // The copy is attached to its parent only after its own children are copied, so the
            // subtree is complete when it is added.
            newParentMc.add(ret);
        }

        // return copied mc
        return ret;
    }

    /**
     * Second step at copy devices. The depends-on ModelContainer of each copied mc is set to the corresponding copy.
     */
    private void adjustMcDependsOnModelContainer() {
        // use the copy info list for access
        for (ModelContainerCopyInfo mcInfo : mcInfos) {
            // If the depends-on target was not copied in this batch, the copy keeps the reference
            // to the source container.
            if (mcInfo.dependsOnSrcMc != null) {
                ModelContainerCopyInfo mcDependosInfo = getDependsInfo(mcInfo.dependsOnSrcMc);
                if (mcDependosInfo != null) {
                    mcInfo.newMc.setDependsOnModelContainer(mcDependosInfo.newMc);
                } else {
                    // no copy found for the depends-on modelcontainer
                    System.err.println("### mcDependosInfo is null!!!");
                }
            }
        }
    }

    /**
     * Generates the list of source and destination GuiContainers including all their children. With this list we have to handle next fields:
     * 1. gc.modelStatus, 2. ms.modelContainer.
     */
    private void buildGcDestList() {
        allGcInfos.clear();
        for (GuiContainerInfo gcInfo : gcInfos) {
            allGcInfos.add(new GuiContainerInfo(gcInfo.getSourceGc(), gcInfo.getDestGc()));
            // add all children to list
            List<GuiContainerImpl> srcList = gcInfo.getSourceGc().getAllChildrenRecursive();
            List<GuiContainerImpl> destList = gcInfo.getDestGc().getAllChildrenRecursive();
            // let's suppose that src and dest are the same
            if (srcList.size() == destList.size()) {
                for (int i = 0; i < srcList.size(); i++) {
                    allGcInfos.add(new GuiContainerInfo(srcList.get(i), destList.get(i)));
                }
            } else {
                System.err.println("### srcList and destList are different in size!!!");
            }
        }
    }

    /**
     * Set ModelStatus to the corresponding ModelContainer.
     */
    private void adjustMsToMc() {
        // Moves each destination status from the source model container to its copy. Statuses
        // whose container was not copied are left unchanged.
        for (GuiContainerInfo gci : allGcInfos) {
            ModelStatus ms = gci.getDestMs();
            if (ms != null) {
                // get MC depending on MS
                ModelContainer mc = ms.getModelContainer();
                if (mc != null) {
                    ModelContainer newMc = getNewModelContainer(mc);
                    if (newMc != null) {
                        // The source container's status is removed from the copy before the
                        // destination status is added to it.
                        mc.removeModelStatus(ms);
                        newMc.removeModelStatus(gci.getSourceMs());
                        newMc.addModelStatus(ms);
                        ms.setModelContainer(newMc);
                        // The status and both model containers are persisted because all three
                        // were changed.
                        model.getDbConnection().writeDbModelStatus(ms);
                        model.getDbConnection().writeDbModelContainer(newMc);
                        model.getDbConnection().writeDbModelContainer(mc);
                        // Switch registered property change listener
                        mc.removePropertyChangeListener(gci.getDestGc());
                        newMc.addPropertyChangeListener(gci.getDestGc());
                    } else {
                        // no copy found for the ModelContainer
                        System.err.println("### newMc is null!!!");
                    }
                }
            }
        }
    }

    /**
     * Check the caption of each gc and set the same text to it again.
     */
    private void adjustGcNames() {

        for (GuiContainerInfo gci : allGcInfos) {
            gci.getDestMs();
            // Setting a different label and then the original one forces a change notification
            // even though the text ends up the same.
            if (gci.getDestGc().isIpDevice()) {
                String label = gci.getDestGc().getLabel();
                gci.getDestGc().setLabel("XXX"); // force a label change so the gui updates
                gci.getDestGc().setLabel(label);
            }
        }

        // Connection labels are replaced by their default name rather than kept from the source.
        for (GuiContainerInfo gci : allGcInfos) {
            // adjust connections depending on super
            if (gci.getDestGc().isConnection()) {
                // we need a new default!
                gci.getDestGc().setLabel(gci.getDestGc().getConnectionDefaultName());
            }
        }
        // Link labels are refreshed in a separate pass, after device and connection labels have
        // been set.
        for (GuiContainerInfo gci : allGcInfos) {
            if (gci.getDestGc().isLink()) {
                String label = gci.getDestGc().getLabel();
                gci.getDestGc().setLabel("XXX"); // force a label change so the gui updates
                gci.getDestGc().setLabel(label);
            }
        }
    }

    /**
     * Copies the autologin credentials of the source devices.
     */
    public void copyDeviceCredentials() {
        // Runs only for entries with copyPrefs. Each credential is cloned and re-keyed to the
        // destination address.
        for (DeviceInfo deviceInfo : deviceInfos) {
            if (deviceInfo.isCopyPrefs()) {
                Device srcDevice = deviceInfo.getSourceDevice();
                if (srcDevice != null) {
                    DeviceCredentials srcCredentials = DeviceCredentialsUtils.getDeviceCredentialsForDevice(srcDevice, true);
                    if (srcCredentials != null) {
                        DeviceCredentials newCredentials = srcCredentials.clone();
                        newCredentials.setIpAddr(deviceInfo.getDestIpAddress());
                        DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(newCredentials);
                    }
                }
            }
        }
    }

    /**
     * Copies all event forwardings including event masking.
     */
    public void copyEventForwarding() {

        // read event forwarding from user prefs
        List<DeviceEvFwdConfiguration> eventForwardingList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);

        // a separate list for new entries
        List<DeviceEvFwdConfiguration> newEntries = new ArrayList<>();

        // Entries are matched by exact source address string, so a source with several entries
        // yields several copies. New entries are collected apart from the list being read and then
        // added in one call.
        for (DeviceInfo deviceInfo : deviceInfos) {
            if (deviceInfo.isCopyPrefs()) {
                for (DeviceEvFwdConfiguration srcEvFw : eventForwardingList) {
                    if (srcEvFw.getDeviceIp().equals(deviceInfo.getSourceIpAddress())) {
                        DeviceEvFwdConfiguration newEvFw = srcEvFw.clone();
                        newEvFw.setDeviceIp(deviceInfo.getDestIpAddress());
                        newEntries.add(newEvFw);
                    }
                }
            }
        }

        // add new event-forwardings and masks.
        UserPrefs.instance().addTableEntries(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, newEntries, DeviceEvFwdConfiguration.class);
        // send some kind of event that table is written
        UserPrefs.instance().fireUpdateComplete();
    }

    /**
     * Copies the event actions of the alarms sources of the devices to copy.
     */
    public void copyAlarmsOfEventActions() {

        // load list of Alarms
        List<Alarm> alarmList = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);

        List<Alarm> newEntries = new ArrayList<>();

        // The generator is seeded with all existing alarm names so that each copied alarm gets a
        // name that does not collide with them.
        UniqueNameGenerator nameGenerator = new UniqueNameGenerator();

        // register the existing alarm names
        for (Alarm alarm : alarmList) {
            nameGenerator.addName(alarm.getName());
        }

        // for each device copy the alarm with the same source IP of a device
        for (DeviceInfo deviceInfo : deviceInfos) {
            if (deviceInfo.isCopyPrefs()) {
                for (Alarm srcAlarm : alarmList) {
                    if (srcAlarm.getSource().equals(deviceInfo.getSourceIpAddress())) {
                        Alarm newAlarm = srcAlarm.clone();
                        newAlarm.setSource(deviceInfo.getDestIpAddress());
                        newAlarm.setName(nameGenerator.getNewName(srcAlarm.getName()));
                        newEntries.add(newAlarm);
                    }
                }
            }
        }

        // add new alarms
        UserPrefs.instance().addTableEntries(UserPrefs.PROPERTY_ALARM_TABLE_BASE, newEntries, Alarm.class);
        // send some kind of event that table is written
        UserPrefs.instance().fireUpdateComplete();
    }

    /**
     * Copies all task schedules and task definitions.
     */
    public void copyTaskDefinitionsAndSchedules() {
        // load list of task definitions and schedules
        List<TaskDefinition> tasks = model.getProject().getTaskDefinitionList();
        List<TaskSchedule> schedules = model.getProject().getTaskSchedulesList();

        // register the existing task names
        UniqueNameGenerator nameGenerator = new UniqueNameGenerator();
        for (TaskDefinition task : tasks) {
            nameGenerator.addName(task.getTaskName());
        }

        List<TaskDefinition> newTasks = new ArrayList<>();
        List<TaskSchedule> newSchedules = new ArrayList<>();

        for (DeviceInfo deviceInfo : deviceInfos) {
            if (deviceInfo.isCopyPrefs()) {
                for (TaskDefinition srcTask : tasks) {
                    // Tasks are matched by device id. Schedules are matched by the original task
                    // name and renamed to the new name, so each copied schedule stays tied to its
                    // copied task.
                    if (srcTask.getDeviceId() == deviceInfo.getSourceDevice().getDeviceId()) {
                        // copy task definition
                        String srcTaskName = srcTask.getTaskName();
                        String newTaskName = nameGenerator.getNewName(srcTaskName);
                        TaskDefinition newTask = srcTask.clone();
                        newTask.setDeviceId(deviceInfo.getDestDevice().getDeviceId());
                        newTask.setTaskName(newTaskName);

                        // copy snmp sets
                        List<SnmpSet> snmpSet = srcTask.getSnmpSets();
                        if (snmpSet != null) {
                            // A new list of cloned SnmpSets is built, so the copy never holds the
                            // source task's list object.
                            List<SnmpSet> newSnmpSet = new ArrayList<>();
                            for (SnmpSet snmp : snmpSet) {
                                newSnmpSet.add(snmp.clone());
                            }

                            newTask.setSnmpSets(newSnmpSet);
                        }

                        newTasks.add(newTask);

                        // search for the corresponding task schedule.
                        for (TaskSchedule schedule : schedules) {
                            if (schedule != null && schedule.getTaskName().equals(srcTaskName)) {
                                TaskSchedule newSchedule = schedule.clone();
                                newSchedule.setTaskName(newTaskName);

                                if (schedule.getTaskTrigger() != null) {
                                    Trigger newTrigger = schedule.getTaskTrigger().clone();
                                    newSchedule.setTaskTrigger(newTrigger);
                                }

                                newSchedules.add(newSchedule);
                            }
                        }
                    }
                }
            }
        }

        // A failed add is printed and skipped, and the remaining tasks and schedules are still
        // added.
        for (TaskDefinition newTask : newTasks) {
            try {
                model.getProject().addTaskDefinition(newTask);
            } catch (OperationFailedException ex) {
                System.err.println("Cound not add TaskDefinition to database");
            }
        }

        for (TaskSchedule newSchedule : newSchedules) {
            try {
                model.getProject().addTaskSchedule(newSchedule);
            } catch (OperationFailedException ex) {
                System.err.println("Cound not add TaskSchedule to database");
            }
        }

        // The whole schedule list is pushed, not only the new schedules. callsForwarder must be a
        // TaskExecutorCallsForwarder here.
        try {
            ((TaskExecutorCallsForwarder) callsForwarder).updateTaskSchedules(Model2CorbaTranslator.taskScheduleModel2Corba(model.getProject().getTaskSchedules()));
        } catch (OperationFailedException ex) {
            Logger.getLogger(CopyDevices.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only copies that were created are handled. Operational copies are polled, and polling is
     * explicitly disabled for the others.
     */
    public void startPolling(Poller poller) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            Device device = deviceInfo.getDestDevice();
            if (device != null) {
                if (device.isOperational()) {
                    poller.enablePollingForDevice(device);
                } else {
                    poller.disablePollingForDevice(device);
                }
            }
        }
    }

    public void scanDevices() {
        for (DeviceInfo deviceInfo : deviceInfos) {
            Device device = deviceInfo.getDestDevice();
            if (device != null) {
                model.checkPsmForDevice(device, false);
            }
        }
    }

    /**
     * Searches for the copy info of a ModelContainer
     *
     * @param srcMc the source ModelContainer
     * @return null if no copy info found for srcMc, otherwise the copy info.
     */
    private ModelContainerCopyInfo getDependsInfo(ModelContainer srcMc) {
        // Linear search by reference identity over every copied container.
        for (ModelContainerCopyInfo mcInfo : mcInfos) {
            // use the mc from source
            if (mcInfo.srcMc == srcMc) {
                return mcInfo;
            }
        }
        return null;
    }

    /**
     * Searches for ModelContainer-copy
     *
     * @param srcModelContainer the source ModelContainer
     * @return null if no mc found with srcModelContainer, otherwise the destination-mc may be returned.
     */
    private ModelContainer getNewModelContainer(ModelContainer srcModelContainer) {
        for (ModelContainerCopyInfo mcInfo : mcInfos) {
            // use the mc from source
            if (mcInfo.srcMc == srcModelContainer) {
                return mcInfo.newMc;
            }
        }
        return null;
    }

    /**
     * Class for Info of ModelContainer Copy
     *
     */
    class ModelContainerCopyInfo {

        final ModelContainer srcMc;
        final ModelContainer newMc;
        final ModelContainer dependsOnSrcMc;

        ModelContainerCopyInfo(ModelContainer srcMc, ModelContainer newMc, ModelContainer dependsOnMc) {
            this.srcMc = srcMc;
            this.newMc = newMc;
            this.dependsOnSrcMc = dependsOnMc;
        }
    }

}
