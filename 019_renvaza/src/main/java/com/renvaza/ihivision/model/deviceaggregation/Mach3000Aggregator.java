/*
 * Arranges the GUI tree of a MACH modular device so that its board container sits inside a chassis
 * container, with its fan and power-supply entries grouped into per-kind aggregation containers
 * under that chassis. aggregateDevice builds this layout. checkAggregateDevice verifies an
 * existing layout and repairs fan and power-supply entries that are not aggregated. Both read the
 * Chassis and ChassisName properties first and leave the type "MACH 3001" alone. The chassis is
 * found through the devices at the neighbour agent addresses, so neighbouring boards can share one
 * chassis container; otherwise a new one is created, stored and placed on the default map. Both
 * public methods take the lock from device.writeLock() and release it in a finally block.
 */
package com.renvaza.ihivision.model.deviceaggregation;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Mach3000Aggregator extends AbstractAggregator {
    private static final Logger LOGGER = LogHelper.getMyLogger(Mach3000Aggregator.class);
    
    
    protected Mach3000Aggregator() {
    }

    @Override
    boolean handlesDevice (Device device) {
    	// A match also calls setPsm with the device before reporting true, so this check has a
    	// side effect.
    	if (device.getPsm().getDefType() == Psm.DefinedTypes.level7_mach) {
    	    setPsm(device);
    		return true;
    	}
    	return false;
    }
    
    @Override
    public boolean checkAggregateDevice(Device device, ModelContainer deviceMc) {
        // The lock obtained here is released in the finally block on every return path, including
        // the early false returns.
        Lock lock = device.writeLock();
        try {
            // read Chassis Type
            ModelContainer mc = deviceMc.getProperty("Chassis");
            // A missing Chassis property counts as a failed check, while the type MACH 3001 counts
            // as passed because aggregateDevice never lays that type out.
            if (mc == null) {
                LOGGER.severe("Property ChassisType not found.");
                return false;
            }
            // Chassis Type == 1 => Ignore 
            if (mc.getValue().equals("MACH 3001")) {
                return true;
            }
            
            // read chassis Name
            mc = deviceMc.getProperty("ChassisName");
            if (mc == null) {
                LOGGER.severe("Property ChassisName not found.");
                return false;
            }
            String chassisName = mc.getValue();
            // An empty name triggers a fresh read through model.runGetValue before the name is
            // used; the refreshed value may still be empty.
            if (chassisName.isEmpty()) {
                model.runGetValue(mc, null, true);
                chassisName = mc.getValue();
            }
            // Called even in a check, so when no neighbour chassis is found this creates, stores
            // and maps a new chassis container as a side effect.
            List<GuiContainerImpl> deviceRootContainerList = getOrCreateChassis(device, chassisName,
                deviceMc);

            // check board-GuiContainer
            List<GuiContainerImpl> gcList = deviceMc.getGuiContainerList();
            // Every GUI container of the device itself must hang directly under a chassis; the
            // first one that does not fails the whole check without repair.
            for (GuiContainerImpl boardGc : gcList) {
                if (boardGc.getParentGuiContainer() == null) {
                    LOGGER.log(Level.SEVERE, "Parent GuiContainer is NULL! device: {0}", device);
                    return false;                    
                }
                if (!boardGc.getParentGuiContainer().isChassis()) {
                    LOGGER.log(Level.SEVERE, "Parent GuiContainer is no Chassis! device: {0}", device);
                    return false;                    
                }
            }

            // check powerSupply and fans
            String[] propertyTypeNames = {  "Fan", "Powersupply" };
            // Unlike boards, misplaced fan and power-supply entries do not fail the check: each
            // one whose parent is not an aggregation is re-aggregated into every chassis.
            for (int x = 0; x < propertyTypeNames.length; x++) {
                String propertyTypeName = propertyTypeNames[x];
                List<ModelContainer> psList = deviceMc.getContainerList(propertyTypeName);
                for (ModelContainer mcPs : psList) {
                    List<GuiContainerImpl> gcPsList = mcPs.getGuiContainerList();
                    for (GuiContainerImpl psGc : gcPsList) {
                        if (psGc.getParentGuiContainer() == null) {
                            LOGGER.log(Level.SEVERE, "Parent GuiContainer is NULL! device: {0}, {1}: {2}", 
                                    new Object[]{device, propertyTypeName, mcPs});
                            return false;
                        }
                        if (!psGc.getParentGuiContainer().isAggregation()) {
                            LOGGER.log(Level.SEVERE, "Parent GuiContainer is no Aggregation! device: {0}, {1}: {2}",
                                    new Object[]{device, propertyTypeName, mcPs});
                            // rebuild aggregation (only new model container!!)
                            for (int k = 0; k < deviceRootContainerList.size(); k++) {
                                boolean isLast = (k == deviceRootContainerList.size()-1);
                                GuiContainerImpl deviceRootContainer = deviceRootContainerList.get(k);
                                List<GuiContainerImpl> deviceGcList = deviceRootContainer.getChildList();
                                // Only chassis children that show this device's model container
                                // receive the entry, so other boards in the same chassis are left
                                // untouched.
                                for (GuiContainerImpl deviceGc : deviceGcList) {
                                    if (deviceGc.getModelContainer() == deviceMc) {
                                        aggregateProperty(deviceRootContainer, deviceGc, propertyTypeName, mcPs);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Also reached after repairs, so true means the layout is acceptable now, not that
            // nothing was changed.
            LOGGER.log(Level.INFO, "Device was OK, device: {0}", device);
            return true;
        } finally {
            lock.unlock();
        }
    }

	@Override
	public List<GuiContainerImpl> aggregateDevice (Device device, ModelContainer deviceMc,
                                                   GuiContainerImpl deviceGc) {
		Lock lock = device.writeLock();
		try {
		    // read Chassis Type
		    ModelContainer mc = deviceMc.getProperty("Chassis");
		    // A missing Chassis property and the MACH 3001 type both return null, so callers must
		    // handle null as well as a list.
		    if (mc == null) {
		        LOGGER.severe("Property ChassisType not found.");
		        return null;
		    }
		    // Chassis Type == 1 => Ignore 
		    if (mc.getValue().equals("MACH 3001")) {
		        return null;
		    }
		    
		    // read chassis Name
		    mc = deviceMc.getProperty("ChassisName");
		    if (mc == null) {
		        LOGGER.severe("Property ChassisName not found.");
		        return null;
		    }
		    String chassisName = mc.getValue();
		    if (chassisName.isEmpty()) {
		        model.runGetValue(mc, null, true);
		        chassisName = mc.getValue();
		    }

		    List<GuiContainerImpl> deviceRootContainerList = getOrCreateChassis(device, chassisName, deviceMc);
		    LOGGER.log(Level.FINEST, "Chassis-List: {0}", deviceRootContainerList.size());
		    // For each chassis a copy of the device container is made; isLast is true only for the
		    // final chassis and is passed to copyGuiContainer.
		    for (int k = 0; k < deviceRootContainerList.size(); k++) {
		        boolean isLast = (k == deviceRootContainerList.size()-1);
		        GuiContainerImpl deviceGcCopy = copyGuiContainer(deviceGc, isLast);
                GuiContainerImpl deviceRootContainer = deviceRootContainerList.get(k);
                // Power supplies are moved before fans; each entry leaves the copy and its status
                // lands in the chassis-level aggregation for its kind and instance.
                int boardNumber = aggregatePropertyList(deviceRootContainer, deviceGcCopy,
                    "Powersupply", deviceMc.getPropertyList("Powersupply"));
                boardNumber = aggregatePropertyList(deviceRootContainer, deviceGcCopy, 
                    "Fan", deviceMc.getPropertyList("Fan"));

                // The board copy takes its image and symbol from the PSM's Board property type
                // and, with the determine and forward flags set, passes its status upward.
                PropertyType pt = psm.getPropertyType("Board");
                deviceGcCopy.setImageName(pt.getImage());
                deviceGcCopy.setSymbolName(pt.getSymbol());
                deviceGcCopy.setDetermineStatus(true);
                deviceGcCopy.setForwardStatus(true);
                
                // remove existing device
                if (deviceGcCopy == deviceGc) {
                    if (deviceGcCopy != null) {
                        if (deviceGcCopy.getParentGuiContainer() != null) {
                            deviceGcCopy.getParentGuiContainer().remove(deviceGcCopy, true);
                        }
                    }
                }

                deviceRootContainer.add(deviceGcCopy, true);
                // Status is recomputed after the board is added so the chassis reflects its new
                // child.
                deviceRootContainer.calcCompoundStatus();
		    }

            // The list holds every chassis the board was added to, either found through neighbours
            // or the single one just created.
            return deviceRootContainerList;
		} finally {
			lock.unlock();
		}
	}

	private int aggregatePropertyList(GuiContainerImpl deviceRootContainer, GuiContainerImpl deviceGc,
	                                   String propName, List<ModelContainer> mcList) {
	       // Returns the board number of the last entry in mcList, or -1 when the list is empty or
	       // that last entry had no container below deviceGc; earlier results are overwritten.
	       int boardNumber = -1;
           for (ModelContainer mc : mcList) {
               boardNumber = aggregateProperty(deviceRootContainer, deviceGc, propName, mc);
           }
               
           return boardNumber;
	}
	private int aggregateProperty(GuiContainerImpl deviceRootContainer, GuiContainerImpl deviceGc,
                                   String propName, ModelContainer mc) {
	       // Instance "3.2" gives the aggregation label suffix "2" and board number 3, so column 2
	       // and row 0; an instance without a dot, such as "4", gives suffix "4" and column 3. The
	       // aggregation is fetched or created before the entry's container is looked up, so it
	       // can exist empty.
	       GuiContainerImpl aggGc = getOrCreatePropertyAggregation(deviceRootContainer, propName, 
	            getLastPartOfInstance(mc.getInstance()));
           // found guiContainer for modelContainer
           GuiContainerImpl gc = getGuiContainerOfDevice(deviceGc, mc);
           if (gc != null) {
                // gc -> board
                int boardNumber = new Integer(getFirstPartOfInstance(mc.getInstance())).intValue();
                gc.setColumn(boardNumber-1);
                gc.setRow(0);
                // change parent
                deviceGc.remove(gc, true);
                // remove status (only other reference)
                GuiContainerImpl status = (GuiContainerImpl) gc.getChildAt(0);
                gc.remove(status, true);
                // replace parent
                status.setX(gc.getX());
                status.setY(gc.getY());
                status.getModelContainer().setInstance(gc.getModelContainer().getInstance());
                aggGc.add(status, true);
                // file check
                if (aggGc.getImageName().length() == 0) {
                    aggGc.setImageName(gc.getImageName());
                    aggGc.setSymbolName(gc.getSymbolName());
                }
                // set status
                aggGc.calcCompoundStatus();
                // delete aggregated object
                gc.delete();
                
                return boardNumber;
            }
           return -1;
	}
	
    private List<GuiContainerImpl> getOrCreateChassis (Device device, String newChassisName, 
                                     ModelContainer deviceMc) {
        List<GuiContainerImpl> chassisList = new ArrayList<>();

        List<ModelContainer> list = deviceMc.getPropertyList("NeighbourAgentIpAddr");
        LOGGER.log(Level.FINEST,"NeighbourAgentIpAddr List size: {0}", list.size());
        for (ModelContainer mc : list) {
            String ipAddr = mc.getValue();
            LOGGER.log(Level.FINEST,"IpAddr: {0}" , ipAddr);
            if (ipAddr.equals("0.0.0.0")) {
                continue;
            }
            LOGGER.log(Level.FINEST,"  ipAddr:{0}", ipAddr);
            // existing ChassisName found ?
            Device d = model.getDeviceWithIpAddr(ipAddr);
            if (d != null) {
                LOGGER.finest("  device found...");
                ModelContainer mcDevice = d.getDevice();
                if (mcDevice != null) {
                    LOGGER.finest("  deviceMc found...");
                    LOGGER.log(Level.FINEST, "  modelStatus: {0}", mcDevice.getModelStatusList().size());
                    List<GuiContainerImpl> chassisGcList = getGuiContainerList(mcDevice);
                    LOGGER.log(Level.FINEST, "  guiContainer: {0}", chassisGcList.size());
                    for (int j = 0; j < chassisGcList.size(); j++) {
                        GuiContainerImpl chassisGc = chassisGcList.get(j);
                        chassisGc = chassisGc.getParentGuiContainer();
                        if (chassisGc != null) {
                            if (chassisGc.isAggregation() && !chassisGc.isConnection()) {       // only chassis
                                boolean found = false;
                                // Duplicates are detected by identity, so two neighbours in the
                                // same chassis add it only once.
                                for (int u = 0; u < chassisList.size(); u++) {
                                    if (chassisList.get(u) == chassisGc) {
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    chassisList.add(chassisGc); 
                                    LOGGER.log(Level.FINEST, "  chassis added: {0}", chassisGc);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A new chassis is built only when no neighbour yielded one; found chassis are returned
        // without comparing their names to newChassisName.
        if (chassisList.size() > 0) {
            return chassisList;
        }
        LOGGER.fine("List empty, generating chassis");
        // read chassis Type
        String chassisType = "";
        ModelContainer mc = null;
        mc = deviceMc.getProperty("Chassis");
        if (mc != null) {
            chassisType = mc.getValue();
        } else {
            LOGGER.severe("Chassis null");
        }
        GuiContainerImpl chassisGc;
        ModelStatus ms = model.newModelStatus(getProject(), null);
        chassisGc = model.newGuiContainer(ms, false);
        chassisGc.setDetermineStatus(true);
        chassisGc.setForwardStatus(true);
        chassisGc.setLabel(newChassisName);
        chassisGc.setAggregation(true);
        chassisGc.setChassis(true);
        // Images come from the device module's image path and the chassis type: MACH 3001 and MACH
        // 3002 get their own files, and any other value, including the empty one left when Chassis
        // is missing, gets the mach3005 files.
        String path = Psm.getImagePath(device.getPsm().getModuleIdentifier());
        if (chassisType.equals("MACH 3001")) {
            LOGGER.log(Level.FINE, "Chassis 1, name: {0}", newChassisName);
            chassisGc.setImage(path + "mach3001.png");
            chassisGc.setSymbol(path + "symbolmach3001.png");
        } else if (chassisType.equals("MACH 3002")) {
            LOGGER.log(Level.FINE, "Chassis 2, name: {0}", newChassisName);
            chassisGc.setImage(path + "mach3002.png");
            chassisGc.setSymbol(path + "symbolmach3002.png");
        } else {
            LOGGER.log(Level.FINE, "Chassis 5, name: {0}", newChassisName);
            chassisGc.setImage(path + "mach3005.png");
            chassisGc.setSymbol(path + "symbolmach3005.png");
        }
        // The new chassis is written to the database before it is placed on the first default map
        // for the device's address.
        model.getDbConnection().writeDbGuiContainer(chassisGc);
        // get defaultTopMap
        GuiContainerImpl map = model.getFirstDefaultMapForDevice(device.getIpAddr());
        map.add(chassisGc, true);
        chassisList.add(chassisGc);
        return chassisList;
    }

    private GuiContainerImpl getOrCreatePropertyAggregation (GuiContainerImpl rootDevice, String type, String instance) {
        
        // Labels are the translated property type label plus a space and the instance, so a Fan
        // entry with instance "2" gets that label followed by " 2"; a null instance leaves the
        // bare label.
        PropertyType pt = psm.getPropertyType(type);
        // gerade erzeugten labeln
        String newLabel = LabelUtils.getTranslatableLabel(pt.getLabel());
        if (instance != null) {
            newLabel += " " + instance;
        }
        List<GuiContainerImpl> children = rootDevice.getChildList();
        // Existing aggregations are matched by exact label among the root's direct children, so
        // the same kind and instance reuse one container.
        for (GuiContainerImpl gc : children) {
            if (gc.getLabel().equals(newLabel)) {
                return gc;
            }
        }
        // neue 'Anything' Sammlung erzeugen.
        GuiContainerImpl ret = model.newGuiContainer(model.newModelStatus(getProject(), null), false);
        ret.setDetermineStatus(true);
        ret.setForwardStatus(true);
        ret.setLabel(newLabel);
        ret.setAggregation(true);
        // New aggregations use status calculator method 1 and are stored in the database before
        // being attached under the root.
        ret.setStatusCalculatorMethod(1, true);
        model.getDbConnection().writeDbGuiContainer(ret);
        rootDevice.add(ret, true);
        return ret;
    }
    private static GuiContainerImpl getGuiContainerOfDevice(GuiContainerImpl deviceGc, ModelContainer mc) {
        // Walks every ancestor, not only the direct parent, and returns the first of mc's
        // containers found anywhere below deviceGc, or null when there is none.
        List<GuiContainerImpl> list = getGuiContainerList(mc);
        for (GuiContainerImpl gc : list) {
            GuiContainerImpl parent = gc.getParentGuiContainer();
            while (parent != null) {
                if (parent == deviceGc) {
                    return gc;
                }
                parent = parent.getParentGuiContainer();
            }
        }
        return null;
    }
    private static String getLastPartOfInstance(String instance) {
        String ret;
        // Splits at the first dot only, so "1.2.3" gives "2.3" here; with no dot the whole
        // instance is returned.
        int pos = instance.indexOf('.');
        if (pos == -1) {
            ret = instance;
        } else {
            ret = instance.substring(pos+1);
        }
        return ret;
    }
    private static String getFirstPartOfInstance(String instance) {
        String ret;
        // Uses the same split, so "1.2.3" gives "1"; with no dot the whole instance is returned.
        int pos = instance.indexOf('.');
        if (pos == -1) {
            ret = instance;
        } else {
            ret = instance.substring(0,pos);
        }
        return ret;
    }

}
