package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryInfo;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryProperty;
import com.renvaza.ihivision.model.corba.project.ConnectionEndPointPollInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionListInfo;
import com.renvaza.ihivision.model.corba.project.DeviceInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.ObjectInfo;
import com.renvaza.ihivision.model.corba.project.PortInfo;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

/**
 * Serves project queries for the RemoteProject interface. Methods that walk the gui container tree
 * hold the lock from getProjectReadLock while walking and release it in finally on every exit
 * path.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements RemoteProjectConstants, ContainerListener,
        PropertyChangeListener {

    private final Project project;

    private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);

    @Override
    public boolean hasPollingChild(final int guiContainer) {
        // Any failure, including an id with no gui container, is reported as "no polling child"
        // rather than thrown to the remote caller.
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return false;
            }
            return RemoteProjectUtils.hasPollingChild(mc);
        } catch (final Exception e) {
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public ConnectionEndPointPollInfo getConnectionEndPointPollInfo(final int guiContainer1,
            final int guiContainer2) {
        // All flags start false and are only ever set to true, so the result is the OR of both
        // endpoints.
        final ConnectionEndPointPollInfo ret = new ConnectionEndPointPollInfo(false, false, false, false, false);
        final Lock lock = getProjectReadLock();
        try {
            addConnectionEndPointPollInfo(guiContainer1, ret);
            addConnectionEndPointPollInfo(guiContainer2, ret);
        } catch (final Exception e) {
            System.err.println("e: " + e);
        } finally {
            lock.unlock();
        }
        return ret;
    }

    @Override
    public void addUsageLogEntry(final String action, final String[] params) {
        UsageDataManager.instance().addUsageLogEntry(action, params);
    }

    private void addConnectionEndPointPollInfo(final int gci, final ConnectionEndPointPollInfo pollInfo) {
        final GuiContainerImpl gc = project.getGuiContainer(gci);
        if (gc != null) {
            final ModelContainer mc = gc.getModelContainer();
            if (mc != null) {
                if (mc.getContainer("PortLink") != null) {
                    pollInfo.hasLink = true;
                }
                if ((mc.getContainer("PortInLoad") != null) || (mc.getContainer("PortOutLoad") != null)) {
                    pollInfo.hasLoad = true;
                }
                if (mc.getContainer("PortRedundancy") != null) {
                    pollInfo.hasPortRedundancy = true;
                }
                // Within one container WLAN takes precedence over LAN. Across the two endpoints
                // both can end up true, for example with a WLAN port on one side and a LAN port on
                // the other.
                if (mc.isWlanPort()) {
                    pollInfo.hasWLAN = true;
                } else if (mc.isPort()) {
                    pollInfo.hasLAN = true;
                }
            }
        }
    }

    @Override
    public ConnectionListInfo getConnectionListInfo(final int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            return RemoteProjectUtils.getConnectionListInfo(project, guiContainer);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public ConnectionListInfo[] getConnectionInfoList(final int guiContainer, final boolean recursive) {
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            final List<ConnectionListInfo> infos = new ArrayList<>();
            for (final GuiContainerImpl gc : childList) {
                // Invisible children are skipped together with their whole subtree.
                if (project.isVisibleContainer(gc)) {
                    final int id = project.getId(gc);
                    // Only non-link connections are reported, but the recursion below still
                    // descends into every visible child, connections included.
                    if (!gc.isLink() && gc.isConnection()) {
                        final ConnectionListInfo cli = RemoteProjectUtils.getConnectionListInfo(project, id);
                        // Containers with no connection info are dropped, so the array never holds
                        // nulls.
                        if (cli != null) {
                            infos.add(cli);
                        }
                    }
                    if (recursive) {
                        infos.addAll(Arrays.asList(getConnectionInfoList(id, recursive)));
                    }
                }
            }
            return infos.toArray(new ConnectionListInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public DeviceInfo getDeviceInfo(final int guiContainer) throws NoSuchGuiContainerException {
        final Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = null;
            // Catch exception to avoid calling code with invalid id!
            try {
                gci = project.getGuiContainer(guiContainer);
            } catch (final Exception e) {
                // Do nothing
            }
            if (gci == null) {
                // Throw exception to say that this device doesn't exist - it's
                // not the error of the calling code!
                throw new NoSuchGuiContainerException(guiContainer);
            }
            final ModelContainer mc = gci.getModelContainer();
            final String product = mc.getPortParameter("Product", true);
            String chassis = mc.getPortParameter("Chassis", true);
            final String sysContact = mc.getPortParameter("SystemContact", true);
            final String sysName = mc.getPortParameter("SystemName", true);
            final String sysLocation = mc.getPortParameter("SystemLocation", true);
            final String swVersion = mc.getPortParameter("Agent;FirmwareVersion", true);
            final String chassisName = mc.getPortParameter("ChassisName", true);
            String serialNumber = mc.getPortParameter("ChassisSerialNumber", true);
            String agentIfMacAddress = mc.getPortParameter("Agent;Interface;MacAddress", true);
            final String configSignature = mc.getPortParameter("ConfigurationSignature", true);
            final String image = gci.getImage();
            final String symbol = gci.getSymbol();
            final boolean needsRebuild = mc.getDevice().isNeedsRebuild();
            final String eipRevision = mc.getPortParameter("EthernetIp;EthernetIpRevision", true);

            final String eipChassis = mc.getPortParameter("EthernetIp;EthernetIpProductName", true);
            // The following fallbacks call isEmpty and equals on these strings directly, so they
            // rely on getPortParameter returning non-null values. The EtherNet/IP product name
            // replaces a chassis that is empty or only the generic "Switch" or "PC".
            if (!eipChassis.isEmpty()
                    && (chassis.isEmpty() || chassis.equals("Switch") || chassis.equals("PC"))) {
                chassis = eipChassis;
            }

            if (serialNumber.isEmpty()) {
                serialNumber = mc.getPortParameter("EthernetIp;EthernetIpSerialNumber", true);
            }

            // An all-zero agent MAC is treated like an empty one and replaced with the device's
            // own MAC address.
            if (agentIfMacAddress.isEmpty() || agentIfMacAddress.equals("00:00:00:00:00:00")) {
                agentIfMacAddress = mc.getDevice().getMacAddr();
            }

            final DeviceInfo info = new DeviceInfo(RemoteProjectUtils.getObjectInfo(project, gci, guiContainer, false),
                    gci.getIpAddr(), gci.getSnmpPort(), product, chassis, sysContact, sysName, sysLocation, swVersion,
                    chassisName, serialNumber, image, symbol, agentIfMacAddress, configSignature, needsRebuild,
                    eipRevision);
            return info;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String[] getPsms(final int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final Set<String> psmNames = new HashSet<>();
            // A child with a property type adds its psm name and stops there. Any other visible
            // child is always searched recursively. The set removes duplicates, and the array
            // order follows HashSet iteration.
            for (final GuiContainerImpl gc : gci.getChildList()) {
                if (!project.isVisibleContainer(gc)) {
                    continue;
                }
                final ModelContainer mc = gc.getModelContainer();
                if ((mc != null) && (mc.getPropertyType() != null)) {
                    final Psm psm = mc.getPropertyType().getPsm();
                    psmNames.add(psm.getName());
                    continue;
                }
                final int id = project.getId(gc);
                final String[] subPsmNames = getPsms(id);
                psmNames.addAll(Arrays.asList(subPsmNames));
            }
            return psmNames.toArray(new String[psmNames.size()]);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public DeviceInfo[] getDeviceInfoList(final int guiContainer, final String psmName, final boolean recursive) {
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final List<DeviceInfo> infos = new ArrayList<>();
            for (final GuiContainerImpl gc : gci.getChildList()) {
                // Links, connections and invisible children never produce device info and are not
                // descended into.
                if (!project.isVisibleContainer(gc) || gc.isLink() || gc.isConnection()) {
                    continue;
                }
                final int id = project.getId(gc);
                // IP devices are never descended into. Only non-device containers are recursed,
                // and only when recursive is set.
                if (gc.isIpDevice()) {
                	try {
                    final DeviceInfo di = getDeviceInfo(id);
                    boolean fitsPsm = false;
                    try {
                    	// An empty psmName matches every device. Any NullPointerException in this
                    	// check counts as a match, including a device without a psm or a null
                    	// psmName that does not equal the device's psm name.
                    	fitsPsm = (gc.getDevice().getPsm().getName().equalsIgnoreCase(psmName)) || (psmName.equals("")) ? true : false;
                    }
                    catch (final NullPointerException npe) {
                    	fitsPsm = true; //Component without psm will be always shown
                	}
                    if ((di != null) && gc.getDevice().isVisible() && fitsPsm) {
                        infos.add(di);
                    }
                	}
                	catch (final NoSuchGuiContainerException nsgc) {
                		//do nothing
                	}
                	catch(final Exception ex){
                		LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                	}
                } else if (recursive) {
                    infos.addAll(Arrays.asList(getDeviceInfoList(id, psmName, recursive)));
                }
            }
            return infos.toArray(new DeviceInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }

    // Group flags: 1 = port, 2 = module, 4 = device
    private int findCategoryGroupForProp(final ConfigurationCategoryProperty p) {
        // Any non-empty port wins over the module, so a port property is group 1 even when it also
        // has a module. A null moduleId fails the "" comparison and so counts as non-empty.
        if (!"".equals(p.moduleId) && "".equals(p.portId)) {
            return 2;
        } else if (!"".equals(p.portId)) {
            return 1;
        }
        return 4;
    }

    private Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> aggregateCategoryPropertiesList(
            final ConfigurationCategoryProperty[] list) {

        final Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> devicePropertiesMap = new HashMap<>();

        for (final ConfigurationCategoryProperty prop : list) {

            // Properties whose keys compare equal share one list, and the list keeps input order.
            final ConfigCategoryPropKey keyProp = new ConfigCategoryPropKey(prop.device, prop.portId, prop.moduleId,
                    prop.parentObjectInfo);
            List<ConfigurationCategoryInfo> devicePropertiesList = devicePropertiesMap.get(keyProp);
            final ConfigurationCategoryInfo info = new ConfigurationCategoryInfo(prop.objectInfo, prop.category,
                    prop.device, prop.propertyname, prop.propertylabel, prop.value, prop.pollingActive, prop.description);
            if (devicePropertiesList == null) {
                devicePropertiesList = new ArrayList<>();
            }
            devicePropertiesList.add(info);

            devicePropertiesMap.put(keyProp, devicePropertiesList);
        }
        return devicePropertiesMap;
    }

    private ConfigurationCategoryProperty createConfigurationCategoryProperty(final int category,
            final ObjectInfo parentObjInfo, final String port, final String module) {

        // find device info ip, mac, symbol, image
        final GuiContainerImpl propGuiContainer = project.getGuiContainer(parentObjInfo.guiContainer);
        final GuiContainerImpl deviceGuiContainer = propGuiContainer.getDevice().getDeviceGuiContainer();
        DeviceInfo deviceInfo = null;
		try {
			// deviceInfo stays null when the device lookup fails.
			deviceInfo = getDeviceInfo(project.getId(deviceGuiContainer));
		} catch (final NoSuchGuiContainerException ex1) {
			//do nothing
		}
		catch(final Exception ex2){
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex2));
		}

        final ConfigurationCategoryProperty confCategoryProperty = new ConfigurationCategoryProperty();
        // This is the same ObjectInfo instance as the aggregation key's parentObjectInfo, not a
        // copy. completeGuiContainersArray later replaces gcs on that shared object.
        confCategoryProperty.objectInfo = parentObjInfo;
        confCategoryProperty.parentObjectInfo = new ObjectInfo(-1, new int[0], -1, "", false, "", new int[0]);
        confCategoryProperty.category = category;
        confCategoryProperty.device = "";
        confCategoryProperty.deviceInfo = deviceInfo;
        confCategoryProperty.propertyname = "";
        confCategoryProperty.propertylabel = "";
        confCategoryProperty.value = "";
        confCategoryProperty.description = "";
        confCategoryProperty.portId = port;
        confCategoryProperty.moduleId = module;
        // The three lists start empty because completeGuiContainersArray adds up all three
        // lengths.
        confCategoryProperty.portPropertyList = new ConfigurationCategoryInfo[0];
        confCategoryProperty.modulePropertyList = new ConfigurationCategoryInfo[0];
        confCategoryProperty.devicePropertyList = new ConfigurationCategoryInfo[0];
        return confCategoryProperty;
    }

    private boolean isGroupByPort(final int filter) {
        return (filter & 1) == 1;
    }

    private boolean isGroupByModule(final int filter) {
        return (filter & 2) == 2;
    }

    private boolean isGroupByDevice(final int filter) {
        return (filter & 4) == 4;
    }

    private ConfigurationCategoryProperty[] filterCategoryPropertiesList(
            final Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> devicePropertiesMap, final int filter,
            final int category) {

        final List<ConfigurationCategoryProperty> ports = new ArrayList<>();
        final List<ConfigurationCategoryProperty> modules = new ArrayList<>();
        final List<ConfigurationCategoryProperty> devices = new ArrayList<>();

        // Output order follows HashMap iteration and is not defined. Each key lands in at most one
        // of the three lists, and keys whose group is not in the filter are dropped.
        for (final ConfigCategoryPropKey prop : devicePropertiesMap.keySet()) {

            final List<ConfigurationCategoryInfo> propsList = devicePropertiesMap.get(prop);

            if (propsList.size() > 0) {

                // create devConfigProp structure from prop list
                final ConfigurationCategoryProperty confCategoryProperty = createConfigurationCategoryProperty(
                        category, prop.parentObjectInfo, prop.port, prop.module);

                final int propType = findCategoryGroupForProp(confCategoryProperty);
                if (isGroupByPort(filter) && (propType == 1)) {
                    confCategoryProperty.portPropertyList = propsList
                            .toArray(new ConfigurationCategoryInfo[propsList.size()]);
                    ports.add(confCategoryProperty);
                } else if (isGroupByModule(filter) && (propType == 2)) {
                    confCategoryProperty.modulePropertyList = propsList
                            .toArray(new ConfigurationCategoryInfo[propsList.size()]);
                    modules.add(confCategoryProperty);
                } else if (isGroupByDevice(filter) && (propType == 4)) {
                    confCategoryProperty.devicePropertyList = propsList
                            .toArray(new ConfigurationCategoryInfo[propsList.size()]);
                    devices.add(confCategoryProperty);
                }
            }
        }
        return prepareCategoryPropertiesResult(ports, modules, devices, filter);
    }

    private void completeGuiContainersArray(final ConfigurationCategoryProperty prop) {

        int j = 0;
        // The gcs order is device entries, then module entries, then port entries. For example, 1
        // device, 2 module and 3 port entries give length 6, with the device at index 0, modules
        // at 1–2 and ports at 3–5.
        final int guiContainersLength = (prop.devicePropertyList.length + prop.modulePropertyList.length
                + prop.portPropertyList.length);
        prop.objectInfo.gcs = new int[guiContainersLength];

        for (final ConfigurationCategoryInfo categoryInfo : prop.devicePropertyList) {
            prop.objectInfo.gcs[j] = categoryInfo.objectInfo.guiContainer;
            j++;
        }
        for (final ConfigurationCategoryInfo categoryInfo : prop.modulePropertyList) {
            prop.objectInfo.gcs[j] = categoryInfo.objectInfo.guiContainer;
            j++;
        }
        for (final ConfigurationCategoryInfo categoryInfo : prop.portPropertyList) {
            prop.objectInfo.gcs[j] = categoryInfo.objectInfo.guiContainer;
            j++;
        }
    }

    private ConfigurationCategoryProperty[] prepareCategoryPropertiesResult(
            final List<ConfigurationCategoryProperty> ports, final List<ConfigurationCategoryProperty> modules,
            final List<ConfigurationCategoryProperty> devices, final int filter) {

        // A single-flag filter returns that list as is, and gcs is not filled in.
        if (filter == 1) {
            return ports.toArray(new ConfigurationCategoryProperty[ports.size()]);
        } else if (filter == 2) {
            return modules.toArray(new ConfigurationCategoryProperty[modules.size()]);
        } else if (filter == 4) {
            return devices.toArray(new ConfigurationCategoryProperty[devices.size()]);
        } else if (isGroupByDevice(filter) && isGroupByModule(filter)) {
            for (final ConfigurationCategoryProperty devProp : devices) {
                boolean found = false;
                for (final ConfigurationCategoryProperty modProp : modules) {
                    if (modProp.deviceInfo.device.equals(devProp.deviceInfo.device)) {
                        modProp.devicePropertyList = devProp.devicePropertyList;
                        found = true;

                        completeGuiContainersArray(modProp);
                    }
                }
                if (!found) {

                    completeGuiContainersArray(devProp);

                    modules.add(devProp);
                }
            }
            return modules.toArray(new ConfigurationCategoryProperty[modules.size()]);
        } else if (isGroupByPort(filter) && isGroupByModule(filter)) {
            for (final ConfigurationCategoryProperty portProp : ports) {
                for (final ConfigurationCategoryProperty moduleProp : modules) {
                    if (moduleProp.deviceInfo.device.equals(portProp.deviceInfo.device)
                            && moduleProp.moduleId.equals(portProp.moduleId)) {
                        portProp.modulePropertyList = moduleProp.modulePropertyList;
                    }
                }
                completeGuiContainersArray(portProp);
            }
            return ports.toArray(new ConfigurationCategoryProperty[ports.size()]);
        }
        // Reached for filter 0, for 5 (port plus device) and for any value without these flags.
        return new ConfigurationCategoryProperty[0];
    }

    @Override
    public ConfigurationCategoryProperty[] getConfigurationCategoryPropertiesList(final int guiContainer,
            final String psmName, final int category, final boolean recursive, final int propertiesGroupedBy) {

        // Only the collection step holds the read lock here. During filtering, getDeviceInfo takes
        // the lock again for each key.
        final ConfigurationCategoryProperty[] list = collectCategoryProperties(guiContainer, psmName, category,
                recursive);

        final Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> aggregatedList = aggregateCategoryPropertiesList(list);

        return filterCategoryPropertiesList(aggregatedList, propertiesGroupedBy, category);
    }

    private ConfigurationCategoryProperty[] collectCategoryProperties(final int guiContainer, final String psmName,
            final int category, final boolean recursive) {

        final Lock lock = getProjectReadLock();

        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            final List<ConfigurationCategoryProperty> confCategoryinfos = new ArrayList<>();

            for (final GuiContainerImpl gc : childList) {
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                final int id = project.getId(gc);
                if (gc.isProperty()) {
                    final ModelContainer mc = gc.getModelContainer();
                    // Properties whose root device has no gui container are skipped, because the
                    // device id below is taken from that container.
                    if (mc.getRootDevice().getDeviceGuiContainer() == null) {
                        continue;
                    }
                    final PropertyType gcPropertyType = mc.getPropertyType();
                    String gcPsmName = gcPropertyType.getPsm().getName();
                    // A user-defined property is matched by the psm of its parent rather than the
                    // psm of its own property type.
                    if (mc.isUserDefined()) {
                        gcPsmName = mc.getParentPsm().getName();
                    }
                    // A null or empty psmName matches every psm. The category must always match
                    // exactly.
                    if (((psmName == null) || (psmName.length() == 0) || psmName.equals(gcPsmName))
                            && (gcPropertyType.getCategory() == category)) {
                        int parentGcId = -1;
                        String portNumber = "";
                        String moduleNumber = "";

                        final ModelContainer portModelContainer = mc.getPortContainer();
                        final ModelContainer moduleModelContainer = mc.getModuleContainer();
                        // The parent is chosen in this order: port container, then module
                        // container, then (for category 2 without a module) the parent model
                        // container, and finally the root device.
                        if ((portModelContainer != null) && (portModelContainer.getInstance() != null)) {
                            portNumber = portModelContainer.getInstance();
                            final GuiContainerImpl portGci = portModelContainer.getFirstGuiContainer();
                            parentGcId = project.getId(portGci);
                        }
                        if ((moduleModelContainer != null) && (moduleModelContainer.getInstance() != null)) {
                            moduleNumber = moduleModelContainer.getInstance();
                            if (parentGcId < 0) {
                                final GuiContainerImpl moduleGci = moduleModelContainer.getFirstGuiContainer();
                                parentGcId = project.getId(moduleGci);
                            }
                        } else if (gcPropertyType.getCategory() == 2) {

                            final ModelContainer poeContainer = mc.getParentModelContainer();

                            if (parentGcId < 0) {
                                final GuiContainerImpl poeGci = poeContainer.getFirstGuiContainer();

                                parentGcId = project.getId(poeGci);
                            }

                            if (poeContainer.getPropertyType().isContainerType()
                                    && (poeContainer.getPropertyType().getName()
                                            .equals("FixedModulePoeContainer"))
                                    && (poeContainer.getInstance() != null)) {
                                moduleNumber = poeContainer.getInstance();
                            }

                            else if (poeContainer.getPropertyType().isContainerType()
                                    && (poeContainer.getPropertyType().getName()
                                            .equals("PortPoeContainer"))) {

                                final List<ModelContainer> list = poeContainer.getChildrenList();

                                if (poeContainer.getInstance() != null) {
                                    moduleNumber = poeContainer.getInstance();
                                }

                                // A later PoeInstance child with a value overrides the container
                                // instance, and the last such child wins.
                                for (final ModelContainer c : list) {
                                    if (c.getPropertyType().getName().equals("PoeInstance")) {
                                        if (c.getValue() != null) {
                                            moduleNumber = c.getValue();
                                        }
                                    }
                                }

                            }

                        }
                        if (parentGcId < 0) {
                            final GuiContainerImpl deviceGci = mc.getRootDevice().getDeviceGuiContainer();
                            parentGcId = project.getId(deviceGci);
                        }

                        final PropertyInfo pi = RemoteProjectUtils.getPropertyInfo(project, id);
                        final ObjectInfo objectInfo = RemoteProjectUtils.getObjectInfo(project, gc, id, false);
                        final ObjectInfo parentObjectInfo = RemoteProjectUtils.getObjectInfo(project, gc, parentGcId,
                                false);
                        // The placeholder DeviceInfo and the null lists are never read.
                        // Aggregation copies only the key and info fields, and
                        // createConfigurationCategoryProperty builds the final objects. The device
                        // field holds the root device's gui container id as a string and is part
                        // of the aggregation key.
                        final ConfigurationCategoryProperty confCategoryProperty = new ConfigurationCategoryProperty(
                                objectInfo, parentObjectInfo, category,
                                String.valueOf(project.getId(mc.getRootDevice().getDeviceGuiContainer())),
                                new DeviceInfo(), gcPropertyType.getName(), gcPropertyType.getLabel(),
                                gcPropertyType.getDescription(), pi.value, mc.getPolling(), portNumber, moduleNumber,
                                null, null, null);
                        confCategoryinfos.add(confCategoryProperty);
                    }
                }
                // Recursion descends into every visible non-link child, property nodes included,
                // and takes the read lock again at each level.
                if (recursive) {
                    confCategoryinfos
                            .addAll(Arrays.asList(collectCategoryProperties(id, psmName, category, recursive)));
                }
            }
            return confCategoryinfos.toArray(new ConfigurationCategoryProperty[confCategoryinfos.size()]);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PortInfo getPortInfo(final int guiContainer) throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getPortInfo(project, guiContainer);
    }

}
