/*
 * Runs the three packed modules against the container from CmfTestContainer. A test describes the
 * device only through the snmp map, opens that module's archive from the pool, has it build the
 * device model, and then reads values, runs actions and checks which SNMP writes reached
 * setValues. children flattens a model container's direct children into strings so that the
 * assertions can compare whole lists. The shared maps are static, so clearDevice empties them
 * before each test, and open starts the container the first time it is needed.
 */
package cmf.core;

import static cmf.core.CmfTestContainer.setValues;
import static cmf.core.CmfTestContainer.snmp;
import static cmf.core.CmfTestContainer.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cmf.base.modular.IModuleReference;
import cmf.core.pool.PoolOptions;
import cmf.psm.mgmtif.PsmHandlerMgmtIf;
import cmf.psm.mgmtif.dto.ActionParamsIpParamsMgmt;
import cmf.psm.mgmtif.dto.ActionParamsTrapDestMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsIpParamsMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsTrapDestMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Activates each PSM module through the container and the v1 adapter and lets it build a device
 * and read its properties from the values of the device's agent, as the kernel asks for them.
 */
class PsmModulesTest {

    /**
     * A key left over from an earlier test, such as an extra ifDescr instance, would add rows to
     * every table the next module reads.
     */
    @BeforeEach
    void clearDevice() {
        snmp.clear();
        tree.clear();
        setValues.clear();
    }

    /**
     * The module name must match an archive packed in CmfTestContainer.start. The service is
     * looked up by the interface's class name within the structure just opened.
     */
    static PsmHandlerMgmtIf open(String module) throws Exception {
        IModuleReference reference = CmfContainer.openStructure(new File(CmfTestContainer.start(), module + ".jar"),
                new PoolOptions(true, true, false));
        return (PsmHandlerMgmtIf) CmfContainer.findService(PsmHandlerMgmtIf.class.getName(), reference);
    }

    /**
     * Each child becomes its property type, then ".instance" when the instance is non-null, then
     * "=value" when the value is non-empty. Type Port with instance 1 and an empty value gives
     * "Port.1", and type Vendor with no instance and value x gives "Vendor=x". getValue must not
     * return null for any child compared.
     */
    static List<String> children(ModelContainerMgmt mc) {
        return mc.getChildren().stream().map(child -> child.getModelContainerContents().getPropertyType()
                + (child.getModelContainerContents().getInstance() == null ? "" : "." + child.getModelContainerContents().getInstance())
                + (child.getModelContainerContents().getValue().isEmpty() ? "" : "=" + child.getModelContainerContents().getValue()))
                .collect(Collectors.toList());
    }

    @Test
    void hiEosBuildsPowerSuppliesAndReadsFirmwareVersion() throws Exception {
        snmp.put("sysObjectID.0", "1.3.6.1.4.1.248.100.10.2.1.1.1.5");
        // Two power supply instances are given, yet the built device below has the single child
        // Powersupply.1.
        snmp.put("hm3SysutilStatusPowerSupplyState.1.1", "0");
        snmp.put("hm3SysutilStatusPowerSupplyState.1.2", "1");
        snmp.put("hm3FirmwareStatusSwitchVersion.1", "HiEOS 1.2.3");
        snmp.put("ifIndex.1", "1");
        snmp.put("ifType.1", "6");
        snmp.put("dot1dBasePortIfIndex.1", "1");
        PsmHandlerMgmtIf psm = open("psm-v1_hieos");

        // The first argument, 7, is passed again as the first argument of each getValue call; the
        // second argument of those calls takes other numbers (41, 42).
        ModelContainerMgmt device = psm.buildDevice(7, 8);
        // The children come in this exact order, so index 4 below is the power supply and index 0
        // the agent.
        assertEquals(List.of("Agent", "Vendor=Renvaza", "Product=LRS", "Chassis=Unknown",
                "Powersupply.1", "Port.1"), children(device));
        assertEquals(List.of("PowersupplyNumber=1", "PowersupplyStatus"), children(device.getChildren().get(4)));
        assertEquals(List.of("Interface", "FirmwareVersion", "FirmwareVersionNumber"), children(device.getChildren().get(0)));

        // For container 41, the power supply number is found through the device handler's
        // searchModelContainerContents. Without this tree entry that lookup returns null.
        tree.put("41:../PowersupplyNumber", "1");
        assertEquals("On", psm.getValue(7, 41, "PowersupplyStatus", null, new ArrayList<>()));
        // The value is read again on every call. Changing the snmp entry below changes the result
        // without rebuilding the device: firmware 1.2.3 gives 1230, then 1.15 gives 115.
        assertEquals("1230", psm.getValue(7, 42, "FirmwareVersionNumber", null, new ArrayList<>()));
        snmp.put("hm3FirmwareStatusSwitchVersion.1", "HiEOS 1.15");
        assertEquals("115", psm.getValue(7, 42, "FirmwareVersionNumber", null, new ArrayList<>()));
        assertEquals("lrs.png", psm.getDeviceIconName("LRS20-16", "LRS", 0));
    }

    @Test
    void mGuardReadsStatusAndSetsTrapDestinations() throws Exception {
        snmp.put("sysObjectID.0", "1.3.6.1.4.1.8072.3.2.10");
        snmp.put("mGuardOEMName.0", "");
        snmp.put("mGuardProductName.0", "TC MGUARD RS4000");
        snmp.put("mGuardSysProduct.0", "3");
        snmp.put("mGuardSysProduct.0:enum", "rs4000");
        snmp.put("ifDescr.1", "eth0");
        snmp.put("ifType.1", "6");
        snmp.put("ifDescr.2", "eth1");
        snmp.put("ifType.2", "6");
        // Interface 3 exists in the tables, but the assertions below expect Port.1 and Port.2 and
        // no Port.3.
        snmp.put("ifDescr.3", "dummy0");
        snmp.put("ifType.3", "6");
        snmp.put("ifIndex.1", "1");
        snmp.put("ifIndex.2", "2");
        snmp.put("ifIndex.3", "3");
        snmp.put("mGuardMAC1.0", "00:a0:45:01:02:03");
        snmp.put("mGuardPSState.1", "1");
        // An empty relay state goes with no Relay child in the built device.
        snmp.put("mGuardTResSignalRelaisState.0", "");
        snmp.put("mGuardRouterRedundancyEnable.0", "1");
        snmp.put("mGuardRouterRedundancyState.0", "2");
        // Only the internal virtual row has status 1, and only its address comes back from
        // VirtualIpAddresses below.
        snmp.put("mGuardRRedVirtIntRowStatus.1", "1");
        snmp.put("mGuardRRedVirtIntIP.1", "10.0.0.1");
        snmp.put("mGuardRRedVirtExtRowStatus.1", "2");
        snmp.put("mGuardRRedVirtExtIP.1", "192.168.1.1");
        snmp.put("mGuardSNMPenableV1.0", "1");
        // One receiver already sits at row 1. The SetTrapDest action below writes its new receiver
        // to row 2.
        snmp.put("mGuardSNMPTrapReceiverIPAddress.1", "10.1.1.1");
        snmp.put("mGuardSNMPTrapReceiverRowStatus.1", "1");
        snmp.put("mGuardSNMPTrapReceiverName.1", "a");
        PsmHandlerMgmtIf psm = open("psm-v1_mguard_phoenix_contact");

        ModelContainerMgmt device = psm.buildDevice(3, 4);
        List<String> parts = children(device);
        // containsAll is used, so neither the exact list nor its order is fixed here. The actual
        // list is the failure message.
        assertTrue(parts.containsAll(List.of("Agent", "Powersupply.1", "RouterRedundancy", "SnmpV1_V2_SecurityStatus",
                "Chassis=RS4000", "Port.1", "Port.2")), parts.toString());
        assertFalse(parts.contains("Relay") || parts.contains("Port.3"), parts.toString());
        // Port.1 is taken as the second child from the end, so the ports are expected in order at
        // the end of the children.
        ModelContainerMgmt port1 = device.getChildren().get(device.getChildren().size() - 2);
        assertEquals(List.of("PortNumber=1", "PortIfIndex=1", "PortRole=External/Unsecure"), children(port1));

        // The address comes back wrapped in double quotes.
        assertEquals("\"10.0.0.1\"", psm.getValue(3, 5, "VirtualIpAddresses", null, new ArrayList<>()));
        // SNMPv1 is enabled (value 1) and reads unsecure. Telnet has no snmp entry at all and
        // reads secure.
        assertEquals("unsecure", psm.getValue(3, 5, "SnmpV1_V2_SecurityStatus", null, new ArrayList<>()));
        assertEquals("secure", psm.getValue(3, 5, "TelnetSecurityStatus", null, new ArrayList<>()));

        ActionParamsTrapDestMgmt trapDest = new ActionParamsTrapDestMgmt(ActionProtocolMgmt.SNMP);
        trapDest.setCommand(ActionParamsTrapDestMgmt.Command.IsTrapDest);
        trapDest.setIpAddress("10.1.1.1");
        // performAction returns the general result type, which is cast to the trap-destination
        // result for this command.
        ActionRetValsTrapDestMgmt isTrapDest = (ActionRetValsTrapDestMgmt) psm.performAction(3, 4, trapDest);
        assertTrue(isTrapDest.isSuccess() && isTrapDest.isIsTrapDest());
        assertEquals("10.1.1.1", isTrapDest.getTrapDestList());

        // The same parameter object is reused. Changing its command, address and name turns the
        // query into a write, which lands in setValues as row status, name and address at instance
        // 2.
        trapDest.setCommand(ActionParamsTrapDestMgmt.Command.SetTrapDest);
        trapDest.setIpAddress("10.2.2.2");
        trapDest.setName("kernel");
        assertTrue(psm.performAction(3, 4, trapDest).isSuccess());
        assertEquals("1", setValues.get("mGuardSNMPTrapReceiverRowStatus.2"));
        assertEquals("kernel", setValues.get("mGuardSNMPTrapReceiverName.2"));
        assertEquals("10.2.2.2", setValues.get("mGuardSNMPTrapReceiverIPAddress.2"));

        // Only the station name is set. It is written to sysName.0, and the result reports SNMP as
        // the protocol used.
        ActionParamsIpParamsMgmt ipParams = new ActionParamsIpParamsMgmt(ActionProtocolMgmt.SNMP);
        ipParams.setCommand(ActionParamsIpParamsMgmt.Command.SetIpParams);
        ipParams.setStationName("gate");
        ActionRetValsIpParamsMgmt setIp = (ActionRetValsIpParamsMgmt) psm.performAction(3, 4, ipParams);
        assertEquals("gate", setValues.get("sysName.0"));
        assertEquals(ActionProtocolMgmt.SNMP, setIp.getUsedProtocol());
        // With the other protocol constant, this module returns null instead of a result.
        assertNull(psm.performAction(3, 4, new ActionParamsIpParamsMgmt(ActionProtocolMgmt.HiDiscovery)));
    }

    @Test
    void scalanceBuildsModulesAndPortsFromInterfaceDescriptions() throws Exception {
        snmp.put("sysObjectID.0", "1.3.6.1.4.1.4329.6.1.2");
        // The description's comma-separated fields feed the model: the third and fourth fields of
        // interface 1 become chassis type and serial number, and the firmware field, without its
        // leading V, becomes FirmwareVersion.
        snmp.put("ifDescr.1", "Siemens, SIMATIC NET, X414-3E, VPH1234, HW: 1, FW: V3.10.0, MGMT");
        snmp.put("ifType.1", "6");
        snmp.put("ifOperStatus.1", "1");
        // Interfaces 5 and 6 carry the same module type and serial, and the device gets the single
        // child Module.1.
        snmp.put("ifDescr.5", "Siemens, SIMATIC NET, MM492-2, VPH5678, HW: 1, FW: V3.10.0, port 1");
        snmp.put("ifType.5", "6");
        snmp.put("ifOperStatus.5", "1");
        snmp.put("ifDescr.6", "Siemens, SIMATIC NET, MM492-2, VPH5678, HW: 1, FW: V3.10.0, port 2");
        snmp.put("ifType.6", "6");
        // Interface 6 has ifOperStatus 6 instead of 1, and only Port.1.1 appears among the
        // children.
        snmp.put("ifOperStatus.6", "6");
        snmp.put("ifIndex.1", "1");
        snmp.put("ifIndex.5", "5");
        snmp.put("ifIndex.6", "6");
        // Bridge port 1 maps to ifIndex 5, which is why Port.1.1 carries PortIfIndex=5.
        snmp.put("dot1dBasePortIfIndex.1", "5");
        snmp.put("dot1dBasePortIfIndex.2", "6");
        PsmHandlerMgmtIf psm = open("psm-v1_scalance_x400");

        ModelContainerMgmt device = psm.buildDevice(1, 2);
        assertEquals(List.of("Agent", "Vendor=Siemens", "Product=SCALANCE X400", "Chassis=X414-3E",
                "ChassisSerialNumber=VPH1234", "ModulesFirstIfIndex=1:5:20:m,2:21:28:m", "Relay", "Module.1", "Port.1.1"),
                children(device));
        assertEquals(List.of("Interface", "FirmwareVersion=3.10.0"), children(device.getChildren().get(0)));
        assertEquals(List.of("ModuleNumber=1", "ModuleType=MM492-2", "ModuleSerialNumber=VPH5678"),
                children(device.getChildren().get(7)));
        // PortName is the interface's whole ifDescr, unchanged.
        assertEquals(List.of("PortNumber=1", "PortIfIndex=5", "PortName=" + snmp.get("ifDescr.5")), children(device.getChildren().get(8)));
    }
}
