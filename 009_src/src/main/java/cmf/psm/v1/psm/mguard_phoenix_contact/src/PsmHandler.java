/*
 * Builds the model of one device family from SNMP data by filling in the build steps of
 * AbstractPsmHandler. initDeviceData reads vendor, product and model names and the ifTable, and
 * gives each accepted interface a port number in portNumberMap. buildDevice adds the MAC address
 * and the power supply, relay and router redundancy containers. buildPorts keeps the device data
 * per thread so that getPortNumber, which gets no device data argument, can read portNumberMap.
 * checkCreatePortForInterface leaves the interface's role in portRole, and postProcessPort copies
 * it onto a port.
 */
package cmf.psm.v1.psm.mguard_phoenix_contact.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractPsmHandler;
import cmf.psm.v1.moduleif.dto.MibTable;
import cmf.psm.v1.moduleif.dto.MibVariable;
import cmf.psm.v1.moduleif.dto.MibVariableList;
import cmf.psm.v1.moduleif.dto.ModelContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PsmHandler extends AbstractPsmHandler<BuildDeviceData> {
    
    // mib variables used in the ifTable
    private enum IfTableEnums {
        /**
         * The ordinals are used as column indexes into each ifTable row, so ifDescr must stay
         * column 0 and ifType column 1, matching the order the static block passes the names to
         * getSnmpTable.
         */
        ifDescr,
        ifType
    }
    
    // device data of the build running on each thread, stored while buildPorts runs
    // so that getPortNumber can look up the port number assigned to an interface
    private final Map<Thread, BuildDeviceData> deviceDataByThread = new ConcurrentHashMap<>();
    /**
     * Filled once from the enum in declaration order, which fixes the column order of every
     * ifTable query.
     */
    private static final String[] ifTableMibVars;

    static {
        List<String> vars = new ArrayList<>();
        for (IfTableEnums var : IfTableEnums.values()) vars.add(var.name());
        ifTableMibVars = vars.toArray(new String[vars.size()]);
    }
    
    /**
     * All four handlers share the agent and device handlers set up by the base constructor.
     */
    public PsmHandler(IClientModuleContext clientModuleContext) {
        super(clientModuleContext);
        
        addActionHandler(new ActionHandlerIpParams(agentHandler, deviceHandler));
        addActionHandler(new ActionHandlerTrapDest(agentHandler, deviceHandler));

        addPropertyHandler(new PropertyHandlerSecurityStatus(agentHandler, deviceHandler));
        addPropertyHandler(new PropertyHandlerVrrp(agentHandler, deviceHandler));
    }

    @Override
    protected BuildDeviceData createDeviceData() {
        return new BuildDeviceData();
    }

    @Override
    protected void initDeviceData(BuildDeviceData deviceData) {
        // These defaults stay when the device reports no OEM name and no matching product name.
        deviceData.vendorName = "Phoenix Contact";
        deviceData.productName = "mGuard";

        // OEM name overrides the vendor name when the device reports one
        String oemName = agentHandler.getSnmpVal(deviceData.agentId,
                "mGuardOEMName", "0").getValue();
        if (!oemName.isEmpty()) deviceData.vendorName = oemName;

        // splitting the product name into the product name and the model (used as chassisName)
        Matcher m = Pattern.compile("(.*MGUARD) (.+)").matcher(
                agentHandler.getSnmpVal(deviceData.agentId, "mGuardProductName", "0") .getValue());
        // The greedy first group ends at the last "MGUARD " in the value, so "FL MGUARD RS4000"
        // gives productName "FL MGUARD" and chassisName "RS4000"; without a match both keep their
        // earlier values.
        if (m.find()) {
            deviceData.productName = m.group(1);
            deviceData.chassisName = m.group(2);
        }

        // getting proper chassisName as well (accurate enum value)
        MibVariable mGuardSysProduct = agentHandler.getSnmpVal(deviceData.agentId,
                "mGuardSysProduct", "0");
        // The upper-cased enum string replaces the model taken from the product name unless it
        // reads UNKNOWN.
        String chassisName = mGuardSysProduct.getEnumStrValue().toUpperCase();
        if (!"UNKNOWN".equalsIgnoreCase(chassisName)) deviceData.chassisName = chassisName;

        MibTable ifTable = agentHandler.getSnmpTable(deviceData.agentId, ifTableMibVars);
        for (MibVariableList ifTableEntry : ifTable.getMibVarLists()) {
            // The ifIndex is the last OID component of the row and keys both ifTableMap and
            // portNumberMap.
            int ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0, 1));
            deviceData.ifTableMap.put(ifIndex, ifTableEntry);
        }
        
        // configuring port numbers for interfaces
        int port = 2;
        // eth0 always takes port 1, and the other accepted interfaces count up from 2 in the map's
        // iteration order: with eth0, a dummy and two Ethernet interfaces, they get 1, none, 2 and
        // 3. Rejected interfaces get no entry, and the check also sets portRole as it runs.
        for (Map.Entry<Integer, MibVariableList> entry : deviceData.ifTableMap.entrySet()) {
            int ifIndex = entry.getKey();
            MibVariableList ifTableEntry = entry.getValue();

            String ifDescr = ifTableEntry.getValue(IfTableEnums.ifDescr.ordinal());
            // assign eth0 to port 1
            if ("eth0".equals(ifDescr)) {
                deviceData.portNumberMap.put(ifIndex, 1);
            } else {
                int ifType = ifTableEntry.getIntValue(IfTableEnums.ifType.ordinal());
                if (checkCreatePortForInterface(ifIndex, ifType, deviceData))
                    deviceData.portNumberMap.put(ifIndex, port++);
            }
        }
    }

    @Override
    protected void buildDevice(BuildDeviceData deviceData) {
        // The MAC address is written into the model and also registered with the agent handler for
        // this agent.
        String macAddr = agentHandler.getSnmpVal(deviceData.agentId, "mGuardMAC1", "0").getValue();
        deviceData.device
                .getProperty("Agent")
                .getProperty("Interface")
                .addPropertyWithValue("MacAddress", macAddr);
        agentHandler.setMacAddr(deviceData.agentId, macAddr);

        MibTable psTable = agentHandler.getSnmpTable(deviceData.agentId, new String[]{"mGuardPSState"});
        // only power supplies in state 1 or 2 are created
        for (MibVariableList psEntry : psTable.getMibVarLists()) {
            // The state is column 0, and the last OID component, such as "2", is both the
            // container instance and PowersupplyNumber.
            int psState = psEntry.getIntValue(0);
            if (psState != 1 && psState != 2)
                continue;
            String psNo = psEntry.getOidFromEnd(0, 1);
            ModelContainer ps = deviceData.device.addContainerWithInstance("Powersupply", psNo);
            ps.addPropertyWithValue("PowersupplyNumber", psNo);
            ps.addProperty("PowersupplyStatus");
        }

        // a single relay is created when its state can be read
        if (!agentHandler.getSnmpVal(deviceData.agentId,
                "mGuardTResSignalRelaisState", "0").getValue().isEmpty()) {
            ModelContainer relay = deviceData.device.addContainer("Relay");
            relay.addPropertyWithValue("RelayNumber", "1");
            relay.addProperty("RelayStatus");
        }

        // Router Redundancy enumerations has the following possible values
        // 1-standby; 2-active; 3-error
        int rrEnabledState = agentHandler.getSnmpVal(deviceData.agentId,
                "mGuardRouterRedundancyEnable", "0").getIntValue();
        // Only the value 1 creates the container; any other value leaves router redundancy out of
        // the model.
        if (rrEnabledState == 1) {
            ModelContainer rrc = deviceData.device.addContainer("RouterRedundancy");
            int rrOperState = agentHandler.getSnmpVal(deviceData.agentId,
                    "mGuardRouterRedundancyState", "0").getIntValue();
            // first querying status
            String value = null;
            // State 2 gives RedOk and Active, and state 3 gives NoRed and Error; any state outside
            // 1 to 3 still adds both properties, with a null value.
            if (rrOperState == 1 || rrOperState == 2) {
                value = "RedOk";
            } else if (rrOperState == 3) {
                value = "NoRed";
            }
            rrc.addPropertyWithValue("RouterRedundancyStatus", value);
            // and then mode
            value = null;
            if (rrOperState == 1) {
                value = "Standby";
            } else if (rrOperState == 2) {
                value = "Active";
            } else if (rrOperState == 3) {
                value = "Error";
            }
            rrc.addPropertyWithValue("RouterRedundancyMode", value);
        }
    }
    
    @Override
    protected void buildPorts(BuildDeviceData deviceData) {
        // The entry lives only for the duration of the base build so that getPortNumber can find
        // this build's data; removing it afterwards keeps the map from holding finished builds.
        deviceDataByThread.put(Thread.currentThread(), deviceData);
        super.buildPorts(deviceData);
        deviceDataByThread.remove(Thread.currentThread());
    }

    @Override
    protected int getPortNumber(int ifIndex, int portsPerModule) {
        BuildDeviceData deviceData = deviceDataByThread.get(Thread.currentThread());
        // Returns the number assigned in initDeviceData, so the base class's portsPerModule is not
        // used.
        return deviceData.portNumberMap.get(ifIndex);
    }

    @Override
    protected boolean checkCreatePortForInterface(int ifIndex, int ifType, BuildDeviceData deviceData) {
        MibVariableList ifTableEntry = deviceData.ifTableMap.get(ifIndex);

        String ifDescr = ifTableEntry.getValue(IfTableEnums.ifDescr.ordinal());
        // portRole is set before the filters below, so it also changes for interfaces that are
        // rejected; postProcessPort reads whichever value the last call left.
        switch (ifDescr) {
            case "eth0": // external, unsecured interface (WAN)
                deviceData.portRole = "External/Unsecure";
                break;
            default:
                deviceData.portRole = "Internal/Secure"; // considered to be internal interfaces
                break;
        }
        // cutting out "dummy" and "gretap" interfaces
        if (ifDescr.contains("dummy") || ifDescr.contains("gretap0")) return false;

        // ifType 6 is ethernetCsmacd
        return (ifType == 6);
    }

    @Override
    protected void postProcessPort(ModelContainer port, BuildDeviceData deviceData) {
        // adding PortRole
        if (!deviceData.portRole.isEmpty()) port.addPropertyWithValue("PortRole", deviceData.portRole);
    }

    @Override
    public String getDeviceIconName(String chassisName, String productName, long deviceMcId) {
        // A known model picks an icon by port count, for example 3 ports gives the 4-port icon and
        // 5 gives the 6-port icon; an empty chassis name gives the vendor icon whatever the port
        // count.
        if (!chassisName.isEmpty()) {
            int ports = deviceHandler.getPropertyList(deviceMcId, "Port").size();
            if (ports <= 2) {
                return "rs-2-port.png";
            } else if (ports <= 4) {
                return "rs-4-port.png";
            } else {
                return "rs-6-port.png";
            }
        } else {
            return "phoenix-contact.png";
        }
    }
}
