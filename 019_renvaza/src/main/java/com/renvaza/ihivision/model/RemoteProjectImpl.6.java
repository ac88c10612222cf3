package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsIpParamsMgmt;
import cmf.psm.mgmtif.dto.ActionParamsSaveConfigMgmt;
import cmf.psm.mgmtif.dto.ActionParamsSnmpConfigMgmt;
import cmf.psm.mgmtif.dto.ActionParamsTrapDestMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsIpParamsMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsTrapDestMgmt;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionIpParamsProtocol;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParamsCommand;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDestCommand;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDest;
import com.renvaza.ihivision.model.search.GuiTreeSearcher;
import com.renvaza.ihivision.model.search.GuiTreeSearcherFactory;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

/**
 * Remote project operations such as container deletion, SNMP and IP
 * configuration, trap destinations, connections, search and polling.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements RemoteProjectConstants, ContainerListener,
PropertyChangeListener {
    
    // private class members

    private final Project project;

    /**
     * Logger for this class.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);

    /**
     * Returns true as soon as one listed container is an IP device, not a link and not directly in
     * the trash map, and its device is shown nowhere else or only in containers that are all in
     * the list. An empty list, or ids that resolve to null, give false.
     */
    @Override
    /**
     * Checks if copying devices to the container 'Unused devices' is possible
     * @param gcList The list of gui container ids to check
     * @return True if copying is possible, else false
     */
    public boolean getDevicesToUnusedDevicesPossible(int[] gcList) {
        // Every return below passes through the finally block, which releases this lock.
        Lock lock = getProjectReadLock();
        try {
            List<GuiContainerImpl> guiContainerList = new ArrayList<GuiContainerImpl>();
            for (int i = 0; i < gcList.length; ++i) {
                guiContainerList.add(project.getGuiContainer(gcList[i]));
            }
            for(GuiContainerImpl gc : guiContainerList) {
                if (gc != null && gc.isIpDevice() && !gc.isLink()
                        && gc.getParentGuiContainer() != project.getTrashMap()) {
                    ModelContainer mc = gc.getModelContainer();
                    List<GuiContainerImpl> origList = mc.getGuiContainerList();
                    List<GuiContainerImpl> l = new ArrayList<GuiContainerImpl>();
                    for (GuiContainerImpl gci : origList) {
                        // Containers parked in the undo map don't count as places where the device
                        // is still shown.
                        if (gci.getParentGuiContainer() != project.getUndoMap()) {
                            l.add(gci);
                        }
                    }
                    
                    // The device is shown only here, so it can be copied.
                    if (l.size() == 1) {
                        return true;
                    }
                    // Example: a device shown in maps A and B passes only when both of its
                    // containers are in gcList. With only A listed, the loop moves on to the next
                    // container.
                    if (l.size() > 1) {
                        boolean foundAll = true;
                        for(GuiContainerImpl _gc : l) {
                            if (!guiContainerList.contains(_gc)) {
                                foundAll = false;
                            }
                        }
                        if (foundAll) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void deleteContainers(int[] gc, boolean deleteFinal) throws
    OperationFailedException {
        // The write lock is held for the whole transaction, including both runs below.
        Lock lock = getProjectWriteLock();
        try {
            OperationFailedException error = null;
            try {
                /* begin of transaction */
                HiVisionModel.instance().getDbConnection().transactionBegin();

                // Two-phase deletion: the first run deletes all connections,
                // the second run all other objects.
                // One container list is built and used for both runs; elements
                // that don't belong to the current run are skipped.
                GuiContainerImpl[] gcList = new GuiContainerImpl[gc.length];
                // Run 0 resolves every id into gcList and removes connections. Run 1 reuses the
                // same array for everything else. An entry cleared at the end of run 0 is skipped
                // in run 1.
                for (int n = 0; n < 2; n++) {
                    for (int i = 0; i < gc.length; ++i) {
                        try {
                            if (n == 0) {
                                gcList[i] = project.getGuiContainer(gc[i]);
                            }
                            if (gcList[i] != null) {
                                boolean isConn = gcList[i].isConnection();
                                boolean isDevice = gcList[i].isIpDevice();
                                boolean isUserDefproperty = gcList[i].isUserDefinedProperty();
                                // This is true when isConn equals (n == 0): connections in the
                                // first run, everything else in the second.
                                if ((n == 0 && isConn == true)
                                    || (n != 0 && isConn == false)) {
                                    // In the second run only deletable containers are removed
                                    if (n == 0 || (n != 0 && project.isDeletableContainer(gcList[i]))) {
                                        // User defined properties are deleted, devices are
                                        // moved to the unused devices map unless deleted finally,
                                        // everything else is moved to the undo map.
                                        if (isUserDefproperty) {
                                            // User defined properties are deleted by id. The other
                                            // branches only move the container.
                                            this.deleteContainer(gc[i],
                                                    deleteFinal);
                                        } else {
                                            if (isDevice && !deleteFinal) {
                                                this.move(getUnusedDevicesMap(), new int[] {gc[i] });
                                            } else {
                                                // A device deleted finally also ends up in the undo
                                                // map. It is not destroyed here.
                                                this.move(getUndoMap(), new int[] {gc[i] });
                                            }
                                            if (isDevice) {
                                                // The label is read from gcList[i] before the entry
                                                // is cleared below.
                                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                                                        Category.EC_USER_ACTIVITY,
                                                        System.getProperty("user.name"), //$NON-NLS-1$
                                                        "", //$NON-NLS-1$
                                                        "", //$NON-NLS-1$
                                                        "Device " + gcList[i].getDisplayLabel() + " is deleted."); //$NON-NLS-1$ //$NON-NLS-2$
                                            }
                                        }
                                        // Clearing the entry keeps run 1 from handling a container
                                        // that run 0 already moved.
                                        gcList[i] = null;
                                    }
                                }
                            }
                        } catch (OperationFailedException e) {
                            // Only the first failure is kept. Later failures are audited or
                            // logged, and the remaining containers are still processed.
                            if (error == null) {
                                error = e;
                            }
                            if (gcList[i].isIpDevice()) {
                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                                        Category.EC_USER_ACTIVITY,
                                        System.getProperty("user.name"), //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "Device " + gcList[i].getDisplayLabel() + " could not be deleted" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        } catch (Exception e) {
                            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                            if (error == null) {
                                // Other exceptions are wrapped so that the caller only ever sees
                                // OperationFailedException.
                                error = new OperationFailedException(
                                        "${COULD_NOT_DELETE_CONTAINER} " + e.getMessage()); //$NON-NLS-1$
                            }
                            if (gcList[i].isIpDevice()) {
                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                                        Category.EC_USER_ACTIVITY,
                                        System.getProperty("user.name"), //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "Device " + gcList[i].getDisplayLabel() + " could not be deleted" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                    }
                }
            } finally {
                /* end of transaction */
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }
            // The first error is thrown only after every container was tried and transactionEnd
            // has run. The lock is released by the outer finally.
            if (error != null) {
                throw error;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns -1 when the container has no parent.
     */
    @Override
    public int getParentGuiContainer(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl parent = gci.getParentGuiContainer();
            if (parent == null) {
                return -1;
            }
            return project.getId(parent);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The old address is taken from the device before the change. Any exception is logged and
     * swallowed, so the caller gets no failure signal.
     */
    @Override
    public void ipAddrChanged(int guiContainer, String ipAddr) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            Device device = mc.getDevice();
            HiVisionModel.instance().changeIpAddr(device, device.getIpAddr(), ipAddr);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The project lock is held only while the device is resolved. The SNMP action runs after it is
     * released, so other project operations are not blocked while the device answers.
     */
    @Override
    public boolean saveConfigOnDevice(int guiContainer) {
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return false;
            }
            device = mc.getDevice();
            if (device == null) {
                return false;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            ActionParamsSaveConfigMgmt params = new ActionParamsSaveConfigMgmt(ActionProtocolMgmt.SNMP);
            params.setCommand(ActionParamsSaveConfigMgmt.Command.SaveConfig);
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), params);
            // False both when the action returned no result and when it reported failure.
            if (retVals != null && retVals.isSuccess()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same pattern as saveConfigOnDevice: resolve under the read lock, run the SNMP action outside
     * it.
     */
    @Override
    public boolean setSnmpV1Config(int guiContainer, String getCommunity, String setCommunity) {
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return false;
            }
            device = mc.getDevice();
            if (device == null) {
                return false;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            ActionParamsSnmpConfigMgmt params = new ActionParamsSnmpConfigMgmt(ActionProtocolMgmt.SNMP);
            params.setCommand(ActionParamsSnmpConfigMgmt.Command.SetConfigSnmpV1);
            params.setGetCommunity(getCommunity);
            params.setSetCommunity(setCommunity);
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), params);
            return  retVals != null && retVals.isSuccess();
        }
        return false;
    }

    @Override
    public ActionRetValsTrapDest actionTrapDest(int guiContainer, ActionParamsTrapDest params) {
        // This all-false result is returned when there is no model container or device, or when
        // the action fails.
        ActionRetValsTrapDest ret = new ActionRetValsTrapDest(false, false, "", false);
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return ret;
            }
            device = mc.getDevice();
            if (device == null) {
                return ret;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            ActionParamsTrapDestMgmt paramsMgmt = new ActionParamsTrapDestMgmt(ActionProtocolMgmt.SNMP);
            // Commands are compared by their integer value(). A command that matches none of the
            // three leaves paramsMgmt without a command.
            if(params.command.value() == ActionParamsTrapDestCommand.IsTrapDest.value()) {
                paramsMgmt.setCommand(ActionParamsTrapDestMgmt.Command.IsTrapDest);
            } else if(params.command.value() == ActionParamsTrapDestCommand.SetTrapDest.value()) {
                paramsMgmt.setCommand(ActionParamsTrapDestMgmt.Command.SetTrapDest);
            } else if(params.command.value() == ActionParamsTrapDestCommand.RemoveTrapDest.value()) {
                paramsMgmt.setCommand(ActionParamsTrapDestMgmt.Command.RemoveTrapDest);
            }           
            paramsMgmt.setIpAddress(params.ipAddress);
            paramsMgmt.setName(params.name);
            
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), paramsMgmt);
            if (retVals != null && retVals.isSuccess()) {
                // The cast happens only on success, and relies on runAction returning the
                // trap-dest result type for trap-dest parameters.
                ActionRetValsTrapDestMgmt rv = (ActionRetValsTrapDestMgmt) retVals;
                ret = new ActionRetValsTrapDest(rv.isSuccess(), rv.isIsTrapDest(), rv.getTrapDestList(), rv.isCheckTrapReception());
            }
            // Only set and remove are audited. The IsTrapDest query is not. On failure ret.success
            // is still false from the default.
            if(params.command.value() != ActionParamsTrapDestCommand.IsTrapDest.value()) {
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    System.getProperty("user.name"), //$NON-NLS-1$
                    "", //$NON-NLS-1$
                    "", //$NON-NLS-1$
                    "Trap Destination " + (ret.success ? "modified successfully" : "could not be modified") + " for Device with IP: " + device.getIpAddr()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return ret;
    }

    @Override
    public ActionRetValsIpParams actionIpParams(int guiContainer, ActionParamsIpParams params) {
        // This default result, with all flags false and protocol SNMP, is returned when no device
        // is found or when the action returns null.
        ActionRetValsIpParams ret = new ActionRetValsIpParams(false, "", "", "", "", "", "", "", false, false, false, false, false, false, ActionIpParamsProtocol.SNMP, false, false);
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return ret;
            }
            device = mc.getDevice();
            if (device == null) {
                return ret;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            // The address is captured before the action, because a successful set can change what
            // the device reports.
            String oldIpAddr = device.getIpAddr();
            String newIpAddr = params.ipAddress;
            boolean setIpAddr = false;

            // Any protocol other than SNMP or HiDiscovery is passed on as Unknown.
            ActionProtocolMgmt protocol = ActionProtocolMgmt.Unknown;
            if(params.usedProtocol == ActionIpParamsProtocol.SNMP) {
                protocol = ActionProtocolMgmt.SNMP;     
            } else if(params.usedProtocol == ActionIpParamsProtocol.HiDiscovery) {
                protocol = ActionProtocolMgmt.HiDiscovery;
            }
            
            ActionParamsIpParamsMgmt paramsMgmt = new ActionParamsIpParamsMgmt(protocol);
            if(params.command.value() == ActionParamsIpParamsCommand.GetIpParams.value()) {
                paramsMgmt.setCommand(ActionParamsIpParamsMgmt.Command.GetIpParams);
            } else if(params.command.value() == ActionParamsIpParamsCommand.SetIpParams.value()) {
                paramsMgmt.setCommand(ActionParamsIpParamsMgmt.Command.SetIpParams);
                setIpAddr = true;
            }           
            paramsMgmt.setIpAddress(params.ipAddress);
            paramsMgmt.setNetMask(params.netMask);
            paramsMgmt.setGatewayIpAddress(params.gatewayIpAddress);
            paramsMgmt.setStationName(params.stationName);
            
            
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), paramsMgmt);
            if(retVals != null) {
                // Unlike actionTrapDest, the result is copied even when isSuccess() is false. This
                // lets the per-field error flags reach the caller.
                ActionRetValsIpParamsMgmt rv = (ActionRetValsIpParamsMgmt) retVals;
                
                // Every protocol other than SNMP, including Unknown, is reported as HiDiscovery.
                ActionIpParamsProtocol p = rv.getUsedProtocol() == ActionProtocolMgmt.SNMP ?
                    ActionIpParamsProtocol.SNMP : ActionIpParamsProtocol.HiDiscovery;
                
                ret = new ActionRetValsIpParams(rv.isSuccess(),
                        rv.getMacAddress(), rv.getIpAddress(), rv.getNetMask(), rv.getGatewayIpAddress(), rv.getStationName(),
                        rv.getProductName(), rv.getVendorName(), rv.isWritabe(), rv.isIpAddrChanged(), rv.isErrorStationName(),
                        rv.isErrorIpAddress(), rv.isErrorNetMask(), rv.isErrorGatewayIpAddress(), p, rv.isRouterModeEagle(), rv.isRouterMode());
                // The model is updated only for a SetIpParams that succeeded and where the device
                // reports that the address actually changed.
                if (setIpAddr && rv.isSuccess() && rv.isIpAddrChanged() == true) {
                    ModelContainer modelDevice = device.getDevice();
                    if (oldIpAddr.equals("")) {
                        oldIpAddr = "0.0.0.0";
                    }
                    if (newIpAddr == null || newIpAddr.isEmpty()) {
                        newIpAddr = "0.0.0.0";
                    }
                    HiVisionModel.instance().changeIpAddr(device, oldIpAddr, newIpAddr);
                    // After the address change, SystemName and Agent/Interface are reloaded.
                    // Either one may be missing, and then it is skipped.
                    ModelContainer mc = modelDevice.getContainer("SystemName");
                    if (mc != null) {
                        HiVisionModel.instance().reloadProperties(mc);
                    }
                    mc = modelDevice.getContainer("Agent");
                    if (mc != null) {
                        mc = mc.getContainer("Interface");
                        if (mc != null) {
                            HiVisionModel.instance().reloadProperties(mc);
                        }
                    }
                    // Inside this branch ret.success is always true, so the message always reads
                    // "changed successfully".
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                            Category.EC_USER_ACTIVITY,
                            System.getProperty("user.name"), //$NON-NLS-1$
                            "", //$NON-NLS-1$
                            "", //$NON-NLS-1$
                            "IP Configuration " + (ret.success ? "changed successfully" : "could not be changed") + " for Device with IP: " + device.getIpAddr()); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return ret;
    }

    /**
     * Any exception, for example from an unresolved container, is dropped without logging.
     */
    @Override
    public void setAdjustTrap(int guiContainer, boolean adjustTrap) {
        Lock lock = getProjectReadLock();
        try {
        	GuiContainerImpl gci = project.getGuiContainer(guiContainer);
        	gci.getModelContainer().setAdjustTrap(adjustTrap);
        } catch (Exception e) {
            return;
		} finally {
            lock.unlock();
        }
	}
    
    @Override
    public void setBackgroundImage(int guiContainer, String backgroundImage) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setBackgroundImage(backgroundImage);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setDetermineStatus(int guiContainer, boolean determinsStatus) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setDetermineStatus(determinsStatus);
            // if determination of new status is turned on, also ensure, that polling of children will be enabled
            if (determinsStatus) {
                ModelContainer mc = gci.getModelContainer();
                if (mc != null) {
                    mc.setPollingTemporarilyDisabled(false);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public ConnectionInfo getConnectionInfo(int guiContainer) throws
    NoSuchGuiContainerException {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return project.getConnectionInfo(gci);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setConnectionEndPoints(int connection, int newPoint1, int newPoint2) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl connectionGci = project.getGuiContainer(connection);
            GuiContainerImpl newPoint1Gci = null;
            // A negative id means no endpoint, and null is passed for that end.
            if (newPoint1 >= 0) {
                newPoint1Gci = project.getGuiContainer(newPoint1);
            }
            GuiContainerImpl newPoint2Gci = null;
            if (newPoint2 >= 0) {
                newPoint2Gci = project.getGuiContainer(newPoint2);
            }
            project.setConnectionEndPoints(connectionGci, newPoint1Gci, newPoint2Gci);
        } finally {
            lock.unlock();
        }
    }

    /**
     * No project lock is taken here.
     */
    @Override
    public void monitorConnection(int guiContainer, MonitorConnectionData monitorData, int element1, int element2) {
        RemoteProjectUtils.manageConnection(project, guiContainer, monitorData, element1, element2, false);
    }

    @Override
    public GuiContainerSearchResult[] search(int rootGuiContainer, int searchCriteria,
            String searchString, boolean matchCase, String language, String country, String variant) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl rootGci = project.getGuiContainer(rootGuiContainer);
            // Unlike the other arguments, searchCriteria is an ordinal into SearchType. A value
            // outside its range throws ArrayIndexOutOfBoundsException.
            Locale locale = new Locale(language, country, variant);
            GuiTreeSearcherFactory.SearchType searchType = GuiTreeSearcherFactory.SearchType.values()[searchCriteria];
            GuiTreeSearcher searcher = GuiTreeSearcherFactory.getSearcher(searchType);

            // Being keyed by container, the map holds each match once. Result order follows
            // HashMap iteration and is not stable.
            Map<GuiContainerImpl, String> searchResults = new HashMap<GuiContainerImpl, String>();
            searcher.search(rootGci, searchResults, searchString, matchCase, locale);
            // The array is sized to the map, so idx fills it exactly.
            GuiContainerSearchResult[] infos = new GuiContainerSearchResult[searchResults.size()];
            int idx = 0;

            for (Iterator<GuiContainerImpl> it = searchResults.keySet().iterator(); it.hasNext(); ) {
                GuiContainerImpl gci = it.next();
                String value = gci.getValueLabel();
                // The container's own value label is preferred. When it is null or empty, the text
                // recorded by the searcher is used.
                if (value == null || value.length() == 0) {
                    value = searchResults.get(gci);
                }
                GuiContainerSearchResult res = new GuiContainerSearchResult(
                        gci.getDescriptionLabel(),
                        gci.getImage(),
                        value,
                        gci.getStatus(),
                        gci.getStatusReason(),
                        project.getId(gci));
                infos[idx] = res;
                ++idx;
            }
            return infos;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setForwardStatus(int guiContainer, boolean forwardStatus) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setForwardStatus(forwardStatus);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setImage(int guiContainer, String imagePath) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setImage(imagePath);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setPolling(int guiContainer, boolean polling) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc != null) {
                mc.setUserPolling(polling);
                // Enabling polling also clears the temporary disable. Disabling leaves that flag
                // as it is.
                if (polling) {
                    mc.setPollingTemporarilyDisabled(false);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setPollingInfoList(int guiContainer, PollingInfo[] pollingInfoList) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            // Besides the project read lock, gci's monitor is held while its children are walked
            // and updated.
            synchronized (gci) {
                for (Enumeration e = gci.getAllChildrenRecursive().elements(); e.hasMoreElements();) {
                    GuiContainerImpl gc = (GuiContainerImpl) e.nextElement();
                    // check, if polling info for current property exists
                    // and set it
                    for (PollingInfo pi : pollingInfoList) {
                        // A PollingInfo matches a child by that child's hashCode(). If several
                        // entries match, the last one in the array wins. The cost is children ×
                        // entries.
                        if (pi.propertyId == gc.hashCode()) {
                            gc.setPollingInfo(pi);
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

}
