package cmf.psm.v1.moduleabstract;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleif.AbstractActionHandler;
import cmf.psm.v1.moduleif.AbstractPropertyHandler;
import cmf.psm.v1.moduleif.ActionHandlerIpParamsBase;
import cmf.psm.v1.moduleif.ActionHandlerTrapDestBase;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.PropertyTypeBrowser;
import cmf.psm.v1.moduleif.PsmHandlerIf;
import cmf.psm.v1.moduleif.dto.ActionParamsBase;
import cmf.psm.v1.moduleif.dto.ActionRetValsBase;
import cmf.psm.v1.moduleif.dto.AggregateInfo;
import cmf.psm.v1.moduleif.dto.BuildDevice;
import cmf.psm.v1.moduleif.dto.HandlesAgentSysOid;
import cmf.psm.v1.moduleif.dto.Mib;
import cmf.psm.v1.moduleif.dto.MibTable;
import cmf.psm.v1.moduleif.dto.MibVariable;
import cmf.psm.v1.moduleif.dto.MibVariableList;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;
import cmf.psm.v1.moduleif.dto.OfflineBuildInfoBase;
import cmf.psm.v1.moduleif.dto.PropertyImplementation;
import cmf.psm.v1.moduleif.dto.PropertyType;
import cmf.psm.v1.moduleif.dto.Psm;
import cmf.psm.v1.moduleif.dto.Trap;
import cmf.psm.v1.spec.PsmSpecifics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The PSM handler of a v1 module. It describes the PSM from the module's specification and
 * builds a device in steps: the device with its agent, vendor, product and chassis as
 * initDeviceData names them, the handlers of step First, the device's own properties
 * (buildDevice), the handlers of step Start, the modules, the ports and the handlers of step
 * PortsGenerated. Properties are read and set through the handler that declares
 * them, else through their implementation in the specification.
 *
 * @param <T> the data of one build
 */
public abstract class AbstractPsmHandler<T extends BuildDeviceBaseData> implements PsmHandlerIf, PropertyTypeBrowser {

    /**
     * A module written for a device family outranks the generic PSMs when both handle an agent.
     */
    private static final int MAX_HANDLES_NUMBER = 100;

    /** ifType ethernetCsmacd, fastEther, fastEtherFX and gigabitEthernet */
    private static final int[] ETHERNET_IF_TYPES = {6, 62, 69, 117};

    protected final AgentHandlerIf agentHandler;

    protected final DeviceHandlerIf deviceHandler;

    private final IClientModuleContext clientModuleContext;

    private final List<AbstractPropertyHandler> propertyHandlers = new ArrayList<>();

    private final List<AbstractActionHandler> actionHandlers = new ArrayList<>();

    /** reads the implementations of the specification that no handler declares */
    private final AbstractPropertyHandler specPropertyHandler;

    private Psm psm;

    protected AbstractPsmHandler(IClientModuleContext clientModuleContext) {
        this.clientModuleContext = clientModuleContext;
        agentHandler = (AgentHandlerIf) clientModuleContext.findService(AgentHandlerIf.class.getName());
        deviceHandler = (DeviceHandlerIf) clientModuleContext.findService(DeviceHandlerIf.class.getName());
        specPropertyHandler = new AbstractPropertyHandler(agentHandler, deviceHandler) {
        };
    }

    protected void addPropertyHandler(AbstractPropertyHandler propertyHandler) {
        propertyHandlers.add(propertyHandler);
    }

    protected void addActionHandler(AbstractActionHandler actionHandler) {
        actionHandlers.add(actionHandler);
    }

    /**
     * The PSM as its specification describes it, with the MIB files of the handlers and the
     * actions they support; read once.
     */
    @Override
    public synchronized Psm getPsm() {
        if (psm == null) {
            Psm spec = (Psm) new PsmSpecifics().analyzeDocument(clientModuleContext.getSpecDocument());
            if (spec.getName() == null) {
                spec.setName(clientModuleContext.getModuleName());
            }
            for (AbstractPropertyHandler handler : propertyHandlers) {
                for (String mibName : handler.getMibs()) {
                    Mib mib = new Mib();
                    mib.setName(mibName);
                    if (spec.getMibList().stream().noneMatch(m -> mibName.equals(m.getName()))) {
                        spec.getMibList().add(mib);
                    }
                }
            }
            for (AbstractActionHandler handler : actionHandlers) {
                if (handler instanceof ActionHandlerIpParamsBase) {
                    spec.setSupportsActionIpConfig(true);
                } else if (handler instanceof ActionHandlerTrapDestBase) {
                    spec.setSupportsActionTrapDest(true);
                }
            }
            psm = spec;
        }
        return psm;
    }

    @Override
    public PropertyType getPropertyType(String name) {
        for (PropertyType propertyType : getPsm().getPropertyTypeList()) {
            if (propertyType.getName().equals(name)) {
                return propertyType;
            }
        }
        return null;
    }

    @Override
    public int getMaxHandlesNumber() {
        return MAX_HANDLES_NUMBER;
    }

    /**
     * An agent is handled when its sysObjectID is one of the PSM's or lies below one of them and,
     * where the entry asks for it, a MIB variable of the agent has the given value.
     *
     * @param sysObjectID the agent's sysObjectID, or null to read it from the agent
     */
    @Override
    public boolean handlesAgent(long agentId, String sysObjectID) {
        return findHandledSysOid(agentId, sysObjectID == null ? readSysObjectID(agentId) : sysObjectID) != null;
    }

    private HandlesAgentSysOid findHandledSysOid(long agentId, String sysObjectID) {
        for (HandlesAgentSysOid handled : getPsm().getHandlesAgentSysOidList()) {
            String sysOid = handled.getSysOid();
            if (!sysObjectID.equals(sysOid) && !sysObjectID.startsWith(sysOid + ".")) {
                continue;
            }
            String variable = handled.getAddDevIdMibVariable();
            if (variable == null || variable.isEmpty()
                    || agentHandler.getSnmpVal(agentId, variable, handled.getAddDevIdInstance()).getValue().equals(handled.getAddDevIdValue())) {
                return handled;
            }
        }
        return null;
    }

    private String readSysObjectID(long agentId) {
        return agentHandler.getSnmpVal(agentId, "sysObjectID", "0").getValue();
    }

    @SuppressWarnings("unchecked")
    protected T createDeviceData() {
        return (T) new BuildDeviceBaseData();
    }

    protected void initDeviceData(T deviceData) {
    }

    /**
     * The vendor of the handled sysObjectID, else the device vendor of the PSM, else its vendor.
     */
    protected void initVendorName(T deviceData) {
        HandlesAgentSysOid handled = findHandledSysOid(deviceData.agentId, deviceData.sysObjectID);
        if (handled != null && handled.getVendor() != null && !handled.getVendor().isEmpty()) {
            deviceData.vendorName = handled.getVendor();
        } else if (getPsm().getDeviceVendor() != null && !getPsm().getDeviceVendor().isEmpty()) {
            deviceData.vendorName = getPsm().getDeviceVendor();
        } else if (getPsm().getVendor() != null) {
            deviceData.vendorName = getPsm().getVendor();
        }
    }

    @Override
    public ModelContainer buildDevice(long agentId, long deviceId) {
        T deviceData = createDeviceData();
        deviceData.agentId = agentId;
        deviceData.deviceId = deviceId;
        deviceData.sysObjectID = readSysObjectID(agentId);
        deviceData.device = new ModelContainer("Device");
        deviceData.device.addContainer("Agent").addContainer("Interface");

        initDeviceData(deviceData);
        deviceData.device.addPropertyWithValue("Vendor", deviceData.vendorName);
        deviceData.device.addPropertyWithValue("Product", deviceData.productName);
        deviceData.device.addPropertyWithValue("Chassis", deviceData.chassisName);
        buildStep(deviceData, PropertyImplementation.Step.First);
        buildDevice(deviceData);
        buildStep(deviceData, PropertyImplementation.Step.Start);
        buildModules(deviceData);
        buildPorts(deviceData);
        buildStep(deviceData, PropertyImplementation.Step.PortsGenerated);
        return deviceData.device;
    }

    /**
     * Runs the handlers of the step, with the param their build-device entry gives, and adds the
     * build properties of the specification's implementations of the step.
     */
    private void buildStep(T deviceData, PropertyImplementation.Step step) {
        for (AbstractPropertyHandler handler : propertyHandlers) {
            if (handler.getStep() != step) {
                continue;
            }
            String params = null;
            for (BuildDevice buildDevice : getPsm().getBuildDeviceList()) {
                if (handler.getClass().getSimpleName().equals(buildDevice.getHandlerClass())) {
                    params = buildDevice.getParam();
                }
            }
            PropertyImplementation impl = handler.getPropertyImplementations().isEmpty() ? null
                    : handler.getPropertyImplementations().get(0);
            handler.build(deviceData.agentId, deviceData.device, impl,
                    impl == null ? null : getPropertyType(impl.getPropertyName()), this, params);
        }
        for (PropertyImplementation impl : getPsm().getPropertyImplementationList()) {
            if (impl.isBuildProperty() && impl.getStep() == step) {
                deviceData.device.addProperty(impl.getPropertyName());
            }
        }
    }

    /**
     * Adds the device family's own properties; the device has its agent, vendor, product and
     * chassis by then.
     */
    protected void buildDevice(T deviceData) {
    }

    /**
     * Modules are left to the device family.
     */
    protected void buildModules(T deviceData) {
    }

    /**
     * Adds a port for each interface that checkCreatePortForInterface accepts, numbered by
     * getPortNumber or serially, with its number, ifIndex and, if asked for, its description.
     */
    protected void buildPorts(T deviceData) {
        Map<Integer, MibVariableList> interfaces = new HashMap<>();
        List<Integer> ifIndexes = new ArrayList<>();
        for (MibVariableList row : agentHandler.getSnmpTable(deviceData.agentId, new String[] {"ifIndex", "ifType", "ifDescr"})) {
            interfaces.put(row.getIntValue(0), row);
            ifIndexes.add(row.getIntValue(0));
        }
        if (deviceData.generatePortsFromDot1dPortTable) {
            ifIndexes.clear();
            for (MibVariableList row : agentHandler.getSnmpTable(deviceData.agentId, "dot1dBasePortIfIndex")) {
                ifIndexes.add(row.getIntValue(0));
            }
        }
        Map<Integer, String> ifNames = new HashMap<>();
        if (deviceData.createPortInstanceFromIfxName) {
            for (MibVariableList row : agentHandler.getSnmpTable(deviceData.agentId, "ifName")) {
                ifNames.put(Integer.valueOf(row.getOidFromEnd(0, 1)), row.getValue(0));
            }
        }

        int serialNumber = 0;
        for (int ifIndex : ifIndexes) {
            MibVariableList row = interfaces.get(ifIndex);
            if (row == null || !checkCreatePortForInterface(ifIndex, row.getIntValue(1), deviceData)) {
                continue;
            }
            int module = deviceData.moduleIfIndexMapping.isEmpty() ? 0 : getModuleNumber(ifIndex, deviceData.moduleIfIndexMapping);
            int portNumber = deviceData.createSerialPortNumbers ? ++serialNumber : getPortNumber(ifIndex, deviceData.portsPerModule);
            String instance = module > 0 ? module + "." + portNumber : Integer.toString(portNumber);
            if (deviceData.createPortInstanceFromIfxName && ifNames.containsKey(ifIndex)) {
                instance = ifNames.get(ifIndex);
            }
            ModelContainer port = deviceData.device.addContainerWithInstance("Port", instance);
            port.addPropertyWithValue("PortNumber", Integer.toString(portNumber));
            port.addPropertyWithValue("PortIfIndex", Integer.toString(ifIndex));
            if (deviceData.addPortDescription) {
                port.addPropertyWithValue("PortName", row.getValue(2));
            }
            postProcessPort(port, deviceData);
        }
    }

    /**
     * Ethernet interfaces become ports.
     */
    protected boolean checkCreatePortForInterface(int ifIndex, int ifType, T deviceData) {
        for (int ethernetIfType : ETHERNET_IF_TYPES) {
            if (ifType == ethernetIfType) {
                return true;
            }
        }
        return false;
    }

    /**
     * With ports per module the number counts within the module (ifIndex 9 with 8 ports per module
     * is port 1), else it is the ifIndex.
     */
    protected int getPortNumber(int ifIndex, int portsPerModule) {
        return portsPerModule > 0 ? (ifIndex - 1) % portsPerModule + 1 : ifIndex;
    }

    /**
     * The module whose ifIndex range holds the ifIndex: entries "module:first:last", the rest of
     * an entry is not read; an entry without a last ifIndex reaches up to the next one. 0 when
     * no entry holds it.
     */
    protected int getModuleNumber(int ifIndex, String moduleIfIndexMapping) {
        int module = 0;
        int moduleFirstIfIndex = 0;
        for (String entry : moduleIfIndexMapping.split(",")) {
            String[] fields = entry.trim().split(":");
            int first = Integer.parseInt(fields[1]);
            boolean inRange = fields.length > 2 ? ifIndex <= Integer.parseInt(fields[2]) : true;
            if (first <= ifIndex && inRange && first >= moduleFirstIfIndex) {
                module = Integer.parseInt(fields[0]);
                moduleFirstIfIndex = first;
            }
        }
        return module;
    }

    protected void postProcessPort(ModelContainer port, T deviceData) {
    }

    /**
     * The device, its agent and the given number of ports, numbered within modules when ports per
     * module are given.
     */
    @Override
    public ModelContainer buildDeviceOffline(long deviceId, OfflineBuildInfoBase buildInfo) {
        ModelContainer device = new ModelContainer("Device");
        device.addContainer("Agent").addContainer("Interface");
        int portsPerModule = buildInfo.getNumPortsPerModule();
        for (int i = 1; i <= buildInfo.getNumPorts(); i++) {
            String instance = portsPerModule > 0 ? ((i - 1) / portsPerModule + 1) + "." + ((i - 1) % portsPerModule + 1)
                    : Integer.toString(i);
            device.addContainerWithInstance("Port", instance).addPropertyWithValue("PortNumber", Integer.toString(i));
        }
        return device;
    }

    @Override
    public String getDeviceIconName(String chassisName, String productName, long deviceMcId) {
        return getDefaultDeviceIconName();
    }

    /**
     * The image of the first handled sysObjectID that names one, else "".
     */
    @Override
    public String getDefaultDeviceIconName() {
        for (HandlesAgentSysOid handled : getPsm().getHandlesAgentSysOidList()) {
            if (handled.getImage() != null && !handled.getImage().isEmpty()) {
                return handled.getImage();
            }
        }
        return "";
    }

    private AbstractPropertyHandler findPropertyHandler(String propertyType) {
        for (AbstractPropertyHandler handler : propertyHandlers) {
            if (handler.handlesPropertyType(propertyType)) {
                return handler;
            }
        }
        return specPropertyHandler;
    }

    private PropertyImplementation findPropertyImplementation(AbstractPropertyHandler handler, String propertyType) {
        PropertyImplementation impl = handler.getPropertyImplementation(propertyType);
        if (impl == null) {
            for (PropertyImplementation specImpl : getPsm().getPropertyImplementationList()) {
                if (specImpl.getPropertyName().equals(propertyType)) {
                    return specImpl;
                }
            }
        }
        return impl;
    }

    @Override
    public String getValue(long agentId, long modelContainerID, String propertyType, Trap trap,
            List<ModelContainerContents> addValueList) {
        AbstractPropertyHandler handler = findPropertyHandler(propertyType);
        return handler.getValue(agentId, modelContainerID, propertyType, trap, addValueList,
                findPropertyImplementation(handler, propertyType));
    }

    @Override
    public void setValue(long agentId, long modelContainerID, String propertyType, String value) {
        AbstractPropertyHandler handler = findPropertyHandler(propertyType);
        handler.setValue(agentId, modelContainerID, value, findPropertyImplementation(handler, propertyType));
    }

    /**
     * Hands the device's IP addresses (ipAddrTable) with the MAC address of their interface to
     * the management side; the agent's own address is the management address.
     */
    @Override
    public void getMacIpAddrList(long agentId, long deviceId, ModelContainer deviceMc) {
        String agentIpAddr = agentHandler.getIpAddr(agentId);
        MibTable addresses = agentHandler.getSnmpTable(agentId, new String[] {"ipAdEntAddr", "ipAdEntIfIndex", "ipAdEntNetMask"});
        for (MibVariableList row : addresses) {
            String ipAddr = row.getValue(0);
            int ifIndex = row.getIntValue(1);
            MibVariable physAddress = agentHandler.getSnmpVal(agentId, "ifPhysAddress", Integer.toString(ifIndex));
            deviceHandler.addIpMacAddrEntry(deviceId, ipAddr, physAddress.getValue(), ipAddr.equals(agentIpAddr),
                    ifIndex, row.getValue(2), false);
        }
    }

    /**
     * Traps reach the management side as they came.
     */
    @Override
    public Trap handleTrap(long agentId, long deviceId, long deviceModelContainerId, Trap trap) {
        return trap;
    }

    @Override
    public InputStream getResourceAsStream(String pathName) {
        return clientModuleContext.getResourceAsStream(pathName);
    }

    /**
     * The first action handler of the parameters' protocol that knows the action performs it.
     *
     * @return its result, or null if no handler knows the action
     */
    @Override
    public ActionRetValsBase performAction(long agentId, long deviceId, ActionParamsBase params) {
        for (AbstractActionHandler handler : actionHandlers) {
            if (handler.getActionProtocol() == params.getProtocol()) {
                ActionRetValsBase ret = handler.performAction(agentId, deviceId, params);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Devices of a module are no aggregates.
     */
    @Override
    public AggregateInfo getAggregateInfo(long agentId, long deviceMcId) {
        return new AggregateInfo();
    }
}
