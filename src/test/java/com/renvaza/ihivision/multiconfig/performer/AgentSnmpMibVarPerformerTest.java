/*
 * Reads the SystemInfo configuration of the demo description from two devices at once and checks
 * the intersection of their values. It then writes two values through the first device and reads
 * them back through the second. Both devices carry the same properties and reach the same agent,
 * which is why a value written through one is read back through the other. A second test reads a
 * password value with AgentSnmpExtPasswordPerformer from an inline description.
 */
package com.renvaza.ihivision.multiconfig.performer;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 2: the kernel's performer manager reads the SystemInfo values of the example description from
 * two devices (the snmpd of .ci/run) through AgentSnmpMibVarPerformer, and writes changed values
 * back; the value the device refuses comes back as a warning.
 */
class AgentSnmpMibVarPerformerTest {

    @Test
    void readsSeveralDevicesAndWritesChangedValuesBack() throws Exception {
        // The description path is relative to the working directory, so the test has to run from
        // the folder that contains src.
        ConfigPerformerManager manager = performerManager(
                Files.readString(Path.of("src/com/renvaza/demo/clustermanagement/configdescr.xml")));
        ConfigDescription system = manager.getConfigDescription("SystemInfo");
        ConfigObject first = addDevice("sysObjectID", "1.3.6.1.4.1.8072", "productName", "Switch");
        ConfigObject second = addDevice("sysObjectID", "1.3.6.1.4.1.8072", "productName", "Switch");
        ConfigIdentity one = new ConfigIdentity(first, system);
        ConfigIdentity two = new ConfigIdentity(second, system);

        perform(manager, () -> manager.readObjsData(List.of(one, two)), one, two);
        // getIntersectionData merges both devices into one row; isEqual on a value tells whether
        // it is the same on each of them.
        ConfigVarOrigInstRow common = manager.getIntersectionData(system, List.of(first, second))
                .toConfigSingleDataContainer();
        assertEquals("netdev", common.getConfigData("sysName").varValue, "sysName of snmpd.conf");
        assertEquals("disabled", common.getConfigData("authTraps").varValue, "snmpEnableAuthenTraps 2 mapped");
        assertTrue(common.getConfigData("sysName").isEqual, "the same on both devices");

        // The nanoTime suffix keeps sysContact distinct from earlier runs, so the later read
        // proves this write.
        String contact = "ops" + System.nanoTime();
        ConfigVarOrigInstTable changes = DataContainerFactory.newConfigVarOrigInstTable();
        ConfigVarOrigInstRow row = DataContainerFactory.newConfigVarOrigInstRow();
        row.setConfigData(new CommonValue("sysContact", contact, true));
        row.setConfigData(new CommonValue("sysName", "renamed", true));
        changes.addContainer(row);
        // sysContact and sysName go in one row. The agent refuses sysName, which comes back as a
        // STATUS_WARNING with a sysName: ${MC_INACCEPTABLE_DATA} message rather than an error,
        // while sysContact is still written.
        List<ObjectConfigStatus> statuses = perform(manager,
                () -> manager.writeObjsData(List.of(one), changes, DataContainerFactory.newConfigVarOrigInstTable()), one);
        assertTrue(statuses.stream().anyMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_WARNING
                && s.getMessages().contains("sysName: ${MC_INACCEPTABLE_DATA}")), statuses.toString());

        // Reading through the second device shows the new contact and the unchanged sysName
        // netdev, so the refused value did not get through.
        perform(manager, () -> manager.readObjsData(List.of(two)), two);
        ConfigVarOrigInstRow read = manager.getIntersectionData(system, List.of(second)).toConfigSingleDataContainer();
        assertEquals(contact, read.getConfigData("sysContact").varValue);
        assertEquals("netdev", read.getConfigData("sysName").varValue);
    }

    /** AgentSnmpExtPasswordPerformer reads a device whose properties name no known device type. */
    @Test
    void readsThePasswordValuesOfADeviceWithoutType() throws Exception {
        // One Password value whose implvalue has no properties; the classification needs only
        // sysObjectID, so a device without productName still matches.
        ConfigPerformerManager manager = performerManager("<multiconfig>"
                + "<configuration name='Passwords' type='SingleValue'><configvalue name='SnmpV3Password_rw' type='Password'/>"
                + "</configuration>"
                + "<implementation name='PasswordsSnmp' configuration='Passwords' classification='SnmpAgent'"
                + " performerclass='com.renvaza.ihivision.multiconfig.performer.AgentSnmpExtPasswordPerformer'>"
                + "<implvalue name='SnmpV3Password_rw'/></implementation>"
                + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
                + "</multiconfig>");
        ConfigDescription passwords = manager.getConfigDescription("Passwords");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, passwords);

        List<ObjectConfigStatus> statuses = perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        assertTrue(statuses.stream().noneMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_ERROR), statuses.toString());
        // The read succeeds and gives the password value as an empty string rather than failing.
        assertEquals("", manager.getIntersectionData(passwords, List.of(device)).toConfigSingleDataContainer()
                .getConfigData("SnmpV3Password_rw").varValue);
    }
}
