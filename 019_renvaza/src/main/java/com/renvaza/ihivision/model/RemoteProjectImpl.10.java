package com.renvaza.ihivision.model;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.export.ExportDataType;
import com.renvaza.ihivision.export.ExportInfrastructure;
import com.renvaza.ihivision.export.ExportListener;
import com.renvaza.ihivision.export.Exporter;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;
import com.renvaza.ihivision.model.corba.project.CopyGuiContainerInfo;
import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo;
import com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.ObjectInfo;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.model.devicecopy.CopyDeviceManager;
import com.renvaza.ihivision.service.alarm.EventActionTestCallsForwarder;
import com.renvaza.ihivision.service.kernel.CallsForwarder;
import com.renvaza.ihivision.service.taskexecutor.TaskExecutorCallsForwarder;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.ArrayUtils;

public abstract class RemoteProjectImpl extends RemoteProjectPOA implements RemoteProjectConstants, ContainerListener,
        PropertyChangeListener {

    private final Project project;

    private final static Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);

    @Override
    public void updateTaskSchedules(TaskScheduleCorba[] schedules) throws OperationFailedException {
        boolean changesPersisted = false;
        try {
            TaskSchedule[] schedulesData = Model2CorbaTranslator.taskScheduleCorba2Model(schedules);
            List<TaskSchedule> current = project.getTaskSchedulesList();
            for (TaskSchedule schedule : schedulesData) {
                if (schedule.getDbId() == 0) {
                    project.addTaskSchedule(schedule);
                    EventManager
                            .instance()
                            .addAuditTrailEvent(
                                    Severity.ES_INFO,
                                    Category.EC_SCHEDULER,
                                    System.getProperty("user.name"),
                                    "",
                                    "",
                                    "Task Schedule " + schedule.getTaskName() + " is added.");
                } else {
                    if (schedule.getTaskName().isEmpty()) {
                        project.deleteTaskSchedule(schedule);
                        EventManager
                                .instance()
                                .addAuditTrailEvent(
                                        Severity.ES_INFO,
                                        Category.EC_SCHEDULER,
                                        System.getProperty("user.name"),
                                        "",
                                        "",
                                        "Task Schedule " + schedule.getTaskName() + " is deleted.");
                    } else {
                        for (TaskSchedule td : current) {
                            if (td == null) {
                                continue;
                            }
                            if (td.getDbId() == schedule.getDbId()) {
                                project.updateTaskSchedule(schedule);
                                EventManager
                                        .instance()
                                        .addAuditTrailEvent(
                                                Severity.ES_INFO,
                                                Category.EC_SCHEDULER,
                                                System.getProperty("user.name"),
                                                "",
                                                "",
                                                "Task Schedule " + td.getTaskName() + " is modified.");
                            }
                        }
                    }
                }
            }
            changesPersisted = true;
            ((TaskExecutorCallsForwarder) getCallsForwarder()).updateTaskSchedules(Model2CorbaTranslator.taskScheduleModel2Corba(project.getTaskSchedules()));
        } catch (OperationFailedException ofe) {
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_SCHEDULER, System.getProperty("user.name"), "", "",
                    "Task Schedules could not be updated, error is "+ofe.reason);
            if (changesPersisted) {
                throw new OperationFailedException(
                        "Task Schedules changes was persisted but could not be pushed to the service because: "
                                + ofe.reason + ". Please restart kernel for assuring service and database consistence");
            }
            throw new OperationFailedException("Failed while updating schedule definitions. Exception while persisting changes to internal Kernel DB. "+ofe.reason);
        }
    }

    @Override
    public void deleteTaskResults(long[] resultIds) throws OperationFailedException {
        List<TaskResult> currentResults = new ArrayList<TaskResult>(Arrays.asList(project.getTaskResults()));
        String[] fileNames = new String[resultIds.length];
        for (int i = 0; i < resultIds.length; i++) {
            ListIterator<TaskResult> iter = currentResults.listIterator();
            while (iter.hasNext()) {
                TaskResult current = iter.next();
                if (current.getDbId() == resultIds[i]) {
                    fileNames[i] = current.getOutputFilePath();
                    iter.remove();
                    break;
                }
            }
        }
        ((TaskExecutorCallsForwarder) getCallsForwarder()).deleteResultFiles(fileNames);
        for (int i = 0; i < resultIds.length; i++) {
            project.deleteTaskResult(resultIds[i]);
        }
    }

    @Override
    public byte[] getResultFileContent(String file) throws OperationFailedException {
        return ((TaskExecutorCallsForwarder) getCallsForwarder()).getResultFileContent(file);
    }

    @Override
    public TaskResultCorba[] getResults() throws OperationFailedException {
        return Model2CorbaTranslator.taskResultModel2Corba(project.getTaskResults());
    }

    @Override
    public SchedulerDeviceTaskCorba[] getSchedulerDeviceTasks() throws OperationFailedException {
        List<Device> devices = project.getDeviceList();
        List<String[]> portList = getAdminPortData(project.getRootNode());
        Map<String, SchedulerDeviceTaskData> data = new HashMap<String, SchedulerDeviceTaskData>();
        for (Device device : devices) {
            if (device.isDeleted()) {
                continue;
            }
            data.put(device.getIpAddr(),
                    new SchedulerDeviceTaskData(device.getDeviceId(), device.getIpAddr(), device
                            .supportsConfigRetreival()));
        }
        for (String[] portInfo : portList) {
            SchedulerDeviceTaskData record = data.get(portInfo[2]);
            if (record == null) {
                continue;
            }
            record.adminPortData.add(new String[] { portInfo[1], portInfo[0] });
            if (portInfo[3].equals("true")) {
                record.poePortData.add(new String[] { portInfo[1], portInfo[0] });
            }
        }
        return Model2CorbaTranslator.schedulerDeviceTaskModel2Corba(data.values());
    }

    private List<String[]> getAdminPortData(int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<String[]> result = new ArrayList<String[]>();
            for (GuiContainerImpl gc : childList) {
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isPort()) {
                    String[] pd = RemoteProjectUtils.getAdminPortData(project, id);
                    if (pd != null) {
                        result.add(pd);
                    }
                }
                result.addAll(getAdminPortData(id));
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isNodeDeleted(int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.hasParent(project.getUndoMap());
        } catch (Exception ex) {
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getQRCodeContents(int guiConatenerGuiId) {
        final Lock lock = getProjectReadLock();
        String qrCode = null;

        try {
            GuiContainerImpl guiContainer = project.getGuiContainer(guiConatenerGuiId);

            if (guiContainer.isIpDevice()) {
                Device device = guiContainer.getModelContainer().getDevice();
                qrCode = device.getQrCodeContents();
            }
        } catch (Exception e) {
            return qrCode;
        } finally {
            lock.unlock();
        }
        return qrCode;
    }

    @Override
    public String getGPSCoordinates(int guiConatenerGuiId) {
        final Lock lock = getProjectReadLock();
        String gpsCordinates = null;

        try {
            GuiContainerImpl guiContainer = project.getGuiContainer(guiConatenerGuiId);
            Device device = guiContainer.getDevice();
            if (device != null) {
                ModelContainer prop = device.getDevice().getProperty(
                        "GPSCoordinates");
                if (prop != null) {
                    gpsCordinates = prop.getValue();
                }
            }
        } catch (Exception e) {
            return gpsCordinates;
        } finally {
            lock.unlock();
        }
        return gpsCordinates;
    }

    @Override
    public void setDomainUserLabel(String label) {
        project.setDomainUserLabel(label);
    }

    @Override
    public String createFile(String destination, String[] content, boolean forceUnique) {
        return KernelControlImpl.instance().createFile(destination, content, forceUnique);
    }

    private class ConfigCategoryPropKey {
        public String device = "";
        public String port = "";
        public String module = "";
        public ObjectInfo parentObjectInfo;

        public ConfigCategoryPropKey(String device, String port, String module,
                ObjectInfo parentObjInfo) {
            this.device = device;
            this.port = port;
            this.module = module;
            this.parentObjectInfo = parentObjInfo;
        }

        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof ConfigCategoryPropKey)) {
                return false;
            }
            final ConfigCategoryPropKey other = (ConfigCategoryPropKey) obj;

            if (device != null && !device.equals(other.device)) {
                return false;
            }
            if (port != null && !port.equals(other.port)) {
                return false;
            }
            if (module != null && !module.equals(other.module)) {
                return false;
            }

            return true;
        }

        public int hashCode() {
            int result = 17;

            if (device != null) {
                result = 31 * result + device.hashCode();
            }
            if (port != null) {
                result = 31 * result + port.hashCode();
            }
            if (module != null) {
                result = 31 * result + module.hashCode();
            }
            return result;
        }
    }

    @Override
    public EventCompleteCorbaInfo[] getEventCompleteInfo(long[] guiContainers) {
        long t0 = System.currentTimeMillis();

        final Lock lock = project.getLock().readLock();
        try {
            EventCompleteCorbaInfo[] result = new EventCompleteCorbaInfo[guiContainers.length];
            for (int i = 0; i < guiContainers.length; i++) {
                boolean fromDeletedDevice = true;
                int connectionId = -1;
                String deviceName = "";
                String deviceNameSuffix = "";
                String connectionName = "";
                String connectionNameSuffix = "";
                String[] connectionImageResources = {};
                boolean connectionPropForwardsStatus = false;
                EventDisplayCorbaInfo[] parentInfo = {};

                GuiContainerImpl eventSourceGci = getValidEvtSourceGuiContainer(guiContainers[i]);
                if (eventSourceGci != null) {
                    fromDeletedDevice = false;
                    deviceName = RemoteProjectUtils.getNameForParentDeviceOfGc(project,
                            eventSourceGci);
                    deviceNameSuffix = getNameSuffixForParentDevice(eventSourceGci);

                    Object[] conInfo = getConnectionInfoForPropertyGuiContainer(eventSourceGci);
                    try {
                        connectionId = project.getId(((GuiContainerImpl) conInfo[0]));
                    } catch (Exception e) {
                    }
                    if (connectionId == -1) {
                        parentInfo = getDisplayInfoForEventParentsUntilDevice(eventSourceGci);
                    } else {
                        GuiContainerConnectionInfo ginfo = getGuiConnectionInfo(
                                getParentGuiContainer(connectionId), connectionId);
                        if (ginfo != null) {
                            connectionName = ginfo.label;
                        }
                        connectionNameSuffix = getNameSuffixForConnection(((GuiContainerImpl) conInfo[0]));

                        connectionImageResources = (String[]) ((String[]) conInfo[1]);
                        connectionPropForwardsStatus = eventSourceGci.forwardStatus;
                        parentInfo = getDisplayInfoForEventParentsUntilDevice(eventSourceGci);
                    }
                }
                result[i] = new EventCompleteCorbaInfo(fromDeletedDevice, deviceName,
                        deviceNameSuffix, connectionId, connectionName, connectionNameSuffix,
                        connectionImageResources, connectionPropForwardsStatus, parentInfo);
            }

            long t1 = System.currentTimeMillis();
            LOGGER.log(Level.INFO, "getEventCompleteInfo execution time: {0} msec for {1} entries",
                    new Object[] { Long.valueOf(t1 - t0), Integer.valueOf(guiContainers.length) });

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return new EventCompleteCorbaInfo[0];
    }

    private GuiContainerImpl getValidEvtSourceGuiContainer(long gcId) {
        final Lock lock = project.getLock().readLock();
        try {
            try {
                int id = getGuiContainerId(gcId);
                if (id == -1) {
                    return null;
                }

                GuiContainerImpl gci = project.getGuiContainer(id);
                if (!project.getUndoMap().isObjectInTree(gci)) {
                    return gci;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            lock.unlock();
        }
        return null;
    }

    private Object[] getConnectionInfoForPropertyGuiContainer(GuiContainerImpl gci) {
        Object[] result = { null, new String[0] };
        try {
            GuiContainerImpl parentPort = RemoteProjectUtils.getParentPortContainer(project, gci);
            if (parentPort != null) {
                List<GuiContainerImpl> connections = project.getAllConnections();
                for (GuiContainerImpl connection : connections) {
                    if (HiVisionModel.instance().isConnectionInUndoMap(connection)) {
                        continue;
                    }

                    List<GuiContainerImpl> children = connection.getChildList();
                    for (GuiContainerImpl child : children) {
                        GuiContainerImpl linked = child
                                .getLinkedGuiContainerImpl();
                        if (linked.getDbId() == parentPort.getDbId()) {
                            result[0] = connection;
                            result[1] = new String[] {
                                    connection.imageName,
                                    connection.symbolName != null && !connection.symbolName.isEmpty() ? connection.symbolName
                                            : connection.imageName };
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private EventDisplayCorbaInfo[] getDisplayInfoForEventParentsUntilDevice(GuiContainerImpl gci) {
        final Lock lock = project.getLock().readLock();
        try {
            List<EventDisplayCorbaInfo> allEventSortInfo = new ArrayList<EventDisplayCorbaInfo>();

            int gc;
            do {
                gc = project.getId(gci);
                GuiContainerAttributes gca = RemoteProjectUtils.getAttributes(project, gc);
                allEventSortInfo.add(new EventDisplayCorbaInfo(new String[] { gci.imageName,
                        gci.symbolName == null ? "" : gci.symbolName }, gca.sortInfos));

                if (!gci.isIpDevice()) {
                    gci = gci.getParentGuiContainer();
                } else {
                    return allEventSortInfo.toArray(new EventDisplayCorbaInfo[allEventSortInfo
                            .size()]);
                }
            } while (gci != null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return new EventDisplayCorbaInfo[0];
    }

    private String getNameSuffixForParentDevice(GuiContainerImpl gci) {
        final Lock lock = project.getLock().readLock();
        try {
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return "";
            }
            List<ModelStatus> allStatuses = mc.getModelStatusList();
            if (allStatuses.size() == 1) {
                return "";
            }

            Map<Long, String[]> idToNameMapping = new HashMap<Long, String[]>();
            for (ModelStatus ms : allStatuses) {
                GuiContainerImpl copyGc = (GuiContainerImpl) ms.getGuiContainerList().get(0);
                if (project.getUndoMap().isObjectInTree(copyGc)) {
                    continue;
                }
                idToNameMapping.put(
                        copyGc.getDbId(),
                        new String[] {
                                Device.removeIpAddressFromEventDeviceDescription(copyGc
                                        .getSourceDeviceCopyInfo()),
                                RemoteProjectUtils.getFolderNameForParentDeviceOfGc(project, copyGc) });
            }
            return RemoteProjectUtils.buildNameSuffix(gci.getDbId(), idToNameMapping);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return "";
    }

    private String getNameSuffixForConnection(GuiContainerImpl connectionGci) {
        final Lock lock = project.getLock().readLock();
        try {
            Map<Long, String[]> idToNameMapping = new HashMap<Long, String[]>();
            List<GuiContainerImpl> connections = project.getAllConnections();
            for (GuiContainerImpl connection : connections) {
                if (HiVisionModel.instance().isConnectionInUndoMap(connection)) {
                    continue;
                }
                idToNameMapping
                        .put(connection.getDbId(), new String[] { connection.getDisplayLabel(),
                                connection.getParentGuiContainer().getDisplayLabel() });
            }

            return RemoteProjectUtils.buildNameSuffix(connectionGci.getDbId(), idToNameMapping);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return "";
    }

    @Override
    public long[][] getDeviceCopyInfo(long[] guiContainers) {
        List<List<Long>> result = new ArrayList<List<Long>>();
        final Lock lock = project.getLock().readLock();
        try {
            try {
                for (int i = 0; i < guiContainers.length; i++) {
                    int id = getGuiContainerId(guiContainers[i]);
                    if (id == -1) {
                        result.add(new ArrayList<Long>());
                        continue;
                    }

                    GuiContainerImpl gci = project.getGuiContainer(id);
                    ModelContainer mc = gci.getModelContainer();
                    if (mc == null) {
                        result.add(new ArrayList<Long>());
                        continue;
                    }

                    List<ModelStatus> allStatuses = mc.getModelStatusList();
                    if (allStatuses.size() == 1) {
                        result.add(new ArrayList<Long>());
                        continue;
                    }

                    List<Long> copiesIds = new ArrayList<Long>();
                    for (ModelStatus ms : allStatuses) {
                        GuiContainerImpl copyGc = (GuiContainerImpl) ms.getGuiContainerList().get(0);
                        if (copyGc.equals(gci)) {
                            continue;
                        }
                        copiesIds.add(Long.valueOf(copyGc.getDbId()));
                    }
                    result.add(copiesIds);
                }

                long[][] arrayResult = new long[result.size()][];
                Long[] blankArray = new Long[0];
                for (int i = 0; i < result.size(); i++) {
                    arrayResult[i] = ArrayUtils.toPrimitive(result.get(i).toArray(blankArray));
                }

                return arrayResult;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            lock.unlock();
        }
        return new long[0][0];
    }

    @Override
    public CopyDeviceInfo[] getCopyDeviceList(int[] guiContainers) {
        return CopyDeviceManager.getCopyDeviceList(project, guiContainers);
    }

    @Override
    public CopyDeviceInfo[] checkForUsedOrMultipleIpAddresses(CopyDeviceInfo[] copyDeviceInfos) {
        return CopyDeviceManager
                .checkForUsedOrMultipleIpAddresses(HiVisionModel.instance(), copyDeviceInfos);
    }

    @Override
    public boolean deepCopyGuiContainer(CopyGuiContainerInfo[] copyGuiContainerInfos,
            CopyDeviceInfo[] copyDeviceInfos, DeepCopyParams params) {
        CallsForwarder cf = getCallsForwarder();
        return CopyDeviceManager.deepCopyGuiContainer(HiVisionModel.instance(),
                copyGuiContainerInfos, copyDeviceInfos, params, cf);
    }

    @Override
    public void launchTestAction(DummyEventAction eventActionTest) {
        ((EventActionTestCallsForwarder) getCallsForwarder()).launchEventActionTest(eventActionTest);
    }

    @Override
    public CategoryInfo[] getExportCategoryInfoList() throws OperationFailedException {
        try {
            return Model2CorbaTranslator.category2CategoryInfo(project.getExportPolicy()
                    .getCategories());
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while retrieving export policy", e);
            throw new OperationFailedException("CANNOT_RETRIEVE_EXPORT_POLICY");
        }
    }

    @Override
    public void updateExportPolicy(CategoryUpdate[] categoryUpdates)
            throws OperationFailedException {
        try {
            project.getExportPolicy().update(categoryUpdates);
            project.updateExporting();
            ((ExportInfrastructure) exportListener.getExporter()).getScheduleRegistrar()
                    .resetRegistration();
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Exception occured while updating export policy", e);
            throw new OperationFailedException("CANNOT_UPDATE_EXPORT_POLICY");
        }
    }

    private final ExportListener exportListener = new ExportListener(ExportDataType.PROJECT_DATA);

    public void setExporter(Exporter exporter) {
        exportListener.setExporter(exporter);
    }

}
