package com.renvaza.ihivision.model.devicecopy;

import com.renvaza.ihivision.gui.dialog.TableModelCopyDevices;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;
import com.renvaza.ihivision.model.corba.project.CopyGuiContainerInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.service.kernel.CallsForwarder;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the copy-devices dialog. They build the table rows, flag destination address
 * clashes, and then run the deep copy.
 */
public class CopyDeviceManager {

    /**
     * Build list of devices (corba objects) for the copy-devices-dialog table
     *
     * @param project the project
     * @param guiContainerIds the ids of the selected GuiContainers
     * @return the devices contained in the selected GuiContainers
     */
    public static CopyDeviceInfo[] getCopyDeviceList(final Project project, final int[] guiContainerIds) {
        List<CopyDeviceInfo> list = new ArrayList<>();

        // get all GCs to be built in copy-list
        List<GuiContainerImpl> gcList = new ArrayList<>();
        // Unknown ids and link containers are dropped here, because addCopyDevices must not be
        // given a link container.
        for (int id : guiContainerIds) {
            GuiContainerImpl gc = project.getGuiContainer(id);
            if (gc != null && !gc.isLink()) {
                gcList.add(gc);
            }
        }

        // build list
        for (GuiContainerImpl gc : gcList) {
            addCopyDevices(list, gc);
        }

        // If no id resolves to a usable container, the result is an empty array, never null.
        return list.toArray(new CopyDeviceInfo[list.size()]);
    }

    public static CopyDeviceInfo[] checkForUsedOrMultipleIpAddresses(final HiVisionModel model, final CopyDeviceInfo[] copyDeviceInfos) {
        boolean addrExists;
        for (CopyDeviceInfo copyDeviceInfo : copyDeviceInfos) {
            String ipAddr = getDestIpAddress(copyDeviceInfo);
            addrExists = false;

            // address already used by any other device in the model?
            if (!TableModelCopyDevices.isEmptyOrNullIpAddress(ipAddr) && model.getDeviceWithIpAddr(ipAddr) != null) {
                addrExists = true;
            }

            // address assigned to more than one device to be copied?
            for (CopyDeviceInfo otherCdi : copyDeviceInfos) {
                String otherIpAddr = getDestIpAddress(otherCdi);
                if (!TableModelCopyDevices.isEmptyOrNullIpAddress(otherIpAddr) && otherCdi != copyDeviceInfo && otherIpAddr.equals(ipAddr)) {
                    addrExists = true;
                }
            }

            copyDeviceInfo.destIpAddrAlreadyUsed = addrExists;
        }

        return copyDeviceInfos;
    }

    /**
     * Entries already flagged as used are skipped entirely. This method always returns true.
     */
    public static boolean deepCopyGuiContainer(final HiVisionModel model, final CopyGuiContainerInfo[] guiContainers, final CopyDeviceInfo[] copyDeviceInfos, final DeepCopyParams copyParams, final CallsForwarder callsForwarder) {
        // transform infos for constructor of CopyDevices
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (CopyDeviceInfo copyDeviceInfo : copyDeviceInfos) {
            if (!copyDeviceInfo.destIpAddrAlreadyUsed) {
                String sourceIpAddr = copyDeviceInfo.sourceIpAddress;
                String destIpAddr = getDestIpAddress(copyDeviceInfo);
                // Credentials, event forwarding, alarms and tasks are copied only when both the
                // source and destination addresses are present.
                boolean copyPrefs = !(TableModelCopyDevices.isEmptyOrNullIpAddress(sourceIpAddr) || TableModelCopyDevices.isEmptyOrNullIpAddress(destIpAddr));
                deviceInfos.add(new DeviceInfo(sourceIpAddr, destIpAddr, copyPrefs));
            }
        }
        List<GuiContainerInfo> gcInfos = new ArrayList<>();
        for (CopyGuiContainerInfo gc : guiContainers) {
            gcInfos.add(new GuiContainerInfo(model.getProject().getGuiContainer(gc.guiId), model.getProject().getGuiContainer(gc.guiIdCopy)));
        }

        // The structure is copied first, so the destination devices exist before polling, the
        // optional preference copies and scanning use them.
        CopyDevices copyDevices = new CopyDevices(model, deviceInfos, gcInfos, callsForwarder);

        // copy the devices, connections and child components
        copyDevices.copyDevices();

        //start the polling on the devices if required
        copyDevices.startPolling(Poller.getPoller());

        // Copying of device credentials
        if (copyParams.copyDeviceCredentials) {
            copyDevices.copyDeviceCredentials();
        }

        if (copyParams.copyEventForwarding) {
            copyDevices.copyEventForwarding();
        }

        if (copyParams.copyEventActionsAlarms) {
            copyDevices.copyAlarmsOfEventActions();
        }

        if (copyParams.copyTaskDefinitionsAndSchedules) {
            copyDevices.copyTaskDefinitionsAndSchedules();
        }

        if (copyParams.scanDevices) {
            copyDevices.scanDevices();
        }

        return true;
    }

    /**
     * Rows are keyed by device database id. A device reached through several containers keeps the
     * row of the first container found.
     */
    private static void addCopyDeviceInfoToList(final List<CopyDeviceInfo> list, final Device device, final GuiContainerImpl gc) {
        // already added? -> do not add twice
        for (CopyDeviceInfo cdi : list) {
            if (cdi.deviceDbId == device.getDbId()) {
                return;
            }
        }

        // add
        list.add(new CopyDeviceInfo(0, device.getDbId(), device.getIpAddr(), gc.getLabel(), gc.getParentGuiContainer().getDescriptionLabel(), "", "", false));
    }

    /**
     * Recursive building of CopyDeviceInfo list. Note: The GuiContainer gc must
     * not be a link container!
     *
     * @param list the list to fill
     * @param gc the GuiContainer to examine
     */
    private static void addCopyDevices(final List<CopyDeviceInfo> list, final GuiContainerImpl gc) {
        // Recursion stops at the first container that has a model container, so that container's
        // children are not examined.
        ModelContainer mc = gc.getModelContainer();
        if (mc == null) {
            // only component, consider children
            for (GuiContainerImpl childGc : gc.getChildList()) {
                addCopyDevices(list, childGc);
            }
        } else {
            // get device
            Device device = mc.getDevice();
            if (device != null) {
                // GC contains device, add it to list
                addCopyDeviceInfoToList(list, device, gc);
            }
        }
    }

    /**
     * A destination entered by hand takes priority over the calculated one. The calculated value
     * is returned even when it is empty or null.
     */
    private static String getDestIpAddress(CopyDeviceInfo copyDeviceInfo) {
        if (!TableModelCopyDevices.isEmptyOrNullIpAddress(copyDeviceInfo.destinationIpAddress)) {
            return copyDeviceInfo.destinationIpAddress;
        }

        return copyDeviceInfo.destinationIpAddressCalculated;
    }

}
