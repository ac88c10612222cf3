package com.renvaza.ihivision.multiconfig.performer.hivision;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.SNMPD_PORT;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 2, the device's access settings: HiVisionSnmpConfigPerformer changes the device credentials of
 * the user preferences, and the device's agent then talks SNMPv3 to the snmpd of .ci/run (user
 * v3user, SHA/AES); with a wrong password the device refuses the request.
 */
class HiVisionSnmpConfigPerformerTest {

    /**
     * SnmpVersion is an option list in which v2c has the empty value. Stored credentials of
     * version "2c" therefore read as "", "1" reads as "V1", and writing "" selects v2c. The Name
     * implementation reads sysName at instance 0.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='Access' type='SingleValue'>"
            + "<configvalue name='SnmpVersion' type='Options'><option value='V1' label='v1'/>"
            + "<option value='' label='v2c'/><option value='V3' label='v3'/></configvalue>"
            + "<configvalue name='SnmpV3Username' type='String'/><configvalue name='SnmpV3Authentication' type='String'/>"
            + "<configvalue name='SnmpV3AuthenticationPassword' type='Password'/>"
            + "<configvalue name='SnmpV3Privacy' type='String'/><configvalue name='SnmpV3PrivacyPassword' type='Password'/>"
            + "</configuration>"
            + "<configuration name='Name' type='SingleValue'><configvalue name='sysName' type='String'/></configuration>"
            + "<implementation name='AccessCredentials' configuration='Access' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.hivision.HiVisionSnmpConfigPerformer'>"
            + "<implvalue name='SnmpVersion'/><implvalue name='SnmpV3Username'/><implvalue name='SnmpV3Authentication'/>"
            + "<implvalue name='SnmpV3AuthenticationPassword'/><implvalue name='SnmpV3Privacy'/>"
            + "<implvalue name='SnmpV3PrivacyPassword'/></implementation>"
            + "<implementation name='NameSnmp' configuration='Name' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.AgentSnmpMibVarPerformer'>"
            + "<property name='INSTANCE' value='0'/>"
            + "<implvalue name='sysName'><property name='MIBVAR' value='sysName'/></implvalue></implementation>"
            + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
            + "</multiconfig>";

    @Test
    void switchesTheDeviceToSnmpV3() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription access = manager.getConfigDescription("Access");
        ConfigDescription name = manager.getConfigDescription("Name");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity settings = new ConfigIdentity(device, access);
        ConfigIdentity sysName = new ConfigIdentity(device, name);
        // the credentials the kernel stores for a device it has found (SNMPv2c, public/private)
        storeCredentials("2c");
        try {
            // The settings are read before they are inspected, because value only returns what the
            // manager holds after a read.
            perform(manager, () -> manager.readObjsData(List.of(settings)), settings);
            assertEquals("", value(manager, access, device, "SnmpVersion"), "v2c reads as the empty option");

            // The written SNMPv3 user, SHA authentication, AES128 privacy and both passwords match
            // the snmpd's user, so the next read over SNMPv3 can succeed.
            perform(manager, () -> manager.writeObjsData(List.of(settings), values("SnmpVersion", "V3",
                    "SnmpV3Username", "v3user", "SnmpV3Authentication", "SHA", "SnmpV3AuthenticationPassword", "v3password",
                    "SnmpV3Privacy", "AES128", "SnmpV3PrivacyPassword", "v3password"),
                    DataContainerFactory.newConfigVarOrigInstTable()), settings);
            // Both identities are read in one call: the Access values show that V3 is stored, and
            // sysName "netdev" comes back only if the device accepted the new SNMPv3 credentials.
            perform(manager, () -> manager.readObjsData(List.of(settings, sysName)), settings, sysName);
            assertEquals("V3", value(manager, access, device, "SnmpVersion"));
            assertEquals("netdev", value(manager, name, device, "sysName"), "read over SNMPv3");

            // Only the authentication password is given. The refused read that follows expects an
            // SNMPv3 digest error, so the version and user written before must still be in effect.
            perform(manager, () -> manager.writeObjsData(List.of(settings), values("SnmpV3AuthenticationPassword", "wrong-password"),
                    DataContainerFactory.newConfigVarOrigInstTable()), settings);
            // The refusal does not surface as an exception: perform returns the statuses, and one
            // must be STATUS_WARNING with "wrong digests" in its joined messages. The failure
            // message prints all statuses.
            List<ObjectConfigStatus> refused = perform(manager, () -> manager.readObjsData(List.of(sysName)), sysName);
            assertTrue(refused.stream().anyMatch(s -> s.getObjStatus() == ObjectConfigStatus.Status.STATUS_WARNING
                    && String.join(" ", s.getMessages()).contains("wrong digests")), refused.toString());
        } finally {
            DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb("127.0.0.1", SNMPD_PORT);
        }
    }

    @Test
    void switchesTheDeviceBackToSnmpV2c() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription access = manager.getConfigDescription("Access");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity settings = new ConfigIdentity(device, access);
        // Version "1" is stored so that the first read shows V1 and the switch below is a real
        // change.
        storeCredentials("1");
        try {
            perform(manager, () -> manager.readObjsData(List.of(settings)), settings);
            assertEquals("V1", value(manager, access, device, "SnmpVersion"));

            // Writing the empty option selects v2c, which reads back as "".
            perform(manager, () -> manager.writeObjsData(List.of(settings), values("SnmpVersion", ""),
                    DataContainerFactory.newConfigVarOrigInstTable()), settings);
            perform(manager, () -> manager.readObjsData(List.of(settings)), settings);
            assertEquals("", value(manager, access, device, "SnmpVersion"), "v2c is stored");
        } finally {
            DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb("127.0.0.1", SNMPD_PORT);
        }
    }

    /** The device credentials the kernel stores for a device it has found, public/private. */
    private static void storeCredentials(String snmpVersion) throws Exception {
        DeviceCredentials found = new DeviceCredentials();
        found.setIpAddr("127.0.0.1");
        found.setPortNo(SNMPD_PORT);
        found.setSnmpVersion(snmpVersion);
        found.setGetCommunity(new PasswordString("public"));
        found.setSetCommunity(new PasswordString("private"));
        found.setTimeout(10);
        found.setRetries(1);
        DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(found);
    }

    private static String value(ConfigPerformerManager manager, ConfigDescription description, ConfigObject device, String name) {
        // With one device, the intersection data is that device's data; the named value's varValue
        // is returned as stored.
        return manager.getIntersectionData(description, List.of(device)).toConfigSingleDataContainer().getConfigData(name).varValue;
    }
}
