package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.SNMPD_PORT;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.network.snmp.SnmpGet;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 2, SNMPv3 trap users: a user of the snmpd of .ci/run (USM and VACM rows) cloned from the
 * device's SNMPv3 user, read back and deleted through TrapUserTableValuePerformer.
 */
class TrapUserTableValuePerformerTest {

    /**
     * A TableValueUniteEquals configuration of six values per user, two of them of type Password.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='TrapUsers' type='TableValueUniteEquals' label='SNMPv3 trap users'>"
            + "<configvalue name='UserName' type='String'/><configvalue name='UserAuthType' type='String'/>"
            + "<configvalue name='UserAuthPassword' type='Password'/><configvalue name='UserPrivType' type='String'/>"
            + "<configvalue name='UserPrivPassword' type='Password'/><configvalue name='EntryState' type='String'/>"
            + "</configuration>"
            + "<implementation name='TrapUsersSnmp' configuration='TrapUsers' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.snmpv3traps.TrapUserTableValuePerformer'>"
            + "<implvalue name='UserName'/><implvalue name='UserAuthType'/><implvalue name='UserAuthPassword'/>"
            + "<implvalue name='UserPrivType'/><implvalue name='UserPrivPassword'/><implvalue name='EntryState'/>"
            + "</implementation>"
            + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
            + "</multiconfig>";

    @Test
    void addsReadsAndDeletesATrapUser() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription users = manager.getConfigDescription("TrapUsers");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, users);
        // A fresh user name for each run, e.g. "tu" followed by nanoTime in base 36, so users left
        // on the snmpd by earlier runs do not match.
        String name = "tu" + Long.toString(System.nanoTime(), 36);
        // the device is reached with SNMPv3; its user is the one the new user is cloned from
        DeviceCredentials access = new DeviceCredentials();
        access.setIpAddr("127.0.0.1");
        access.setPortNo(SNMPD_PORT);
        access.setSnmpVersion("3");
        access.setUsername("v3user");
        access.setAuthentication("SHA");
        access.setAuthenticationPassword(new PasswordString("v3password"));
        access.setPrivacy("AES128");
        access.setPrivacyPassword(new PasswordString("v3password"));
        access.setTimeout(10);
        access.setRetries(1);
        // The credentials must be stored before any read or write, since the device is reached
        // over SNMPv3 with this user; finally removes them again.
        DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(access);
        try {
            ConfigVarOrigInstTable added = DataContainerFactory.newConfigVarOrigInstTable();
            ConfigVarOrigInstRow row = DataContainerFactory.newConfigVarOrigInstRow();
            row.setConfigData(new CommonValue("UserName", name, true));
            row.setConfigData(new CommonValue("UserAuthType", "SHA", true));
            row.setConfigData(new CommonValue("UserAuthPassword", "trappass1", true));
            row.setConfigData(new CommonValue("UserPrivType", "AES128", true));
            row.setConfigData(new CommonValue("UserPrivPassword", "trappass1", true));
            row.setConfigData(new CommonValue("EntryState", "Enable", true));
            added.addContainer(row);
            // The current users are read first, so the manager holds the device's rows before the
            // new one is written.
            perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
            // The new row goes in as the added table; the deleted table is empty.
            perform(manager, () -> manager.writeObjsData(List.of(identity), added,
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);

            perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
            // The row is found in the union data by its unique UserName; null here means the add
            // did not reach the device.
            ConfigVarOrigInstRow written = rowOf(manager.getUnionData(users, List.of(device)), name);
            assertNotNull(written, "the user is on the device");
            // its privacy password is the one given: the device decrypts its request and answers
            String answer = new SnmpGet(new String[] {"-noPrint", "-v", "3", "-u", name, "-c", "trappass1", "-a", "SHA", "-x", "AES128",
                    "-t", "3", "-r", "1", "-p", Integer.toString(SNMPD_PORT), "127.0.0.1", "1.3.6.1.2.1.1.5.0"}).getRequestResult();
            // An empty answer means the request as the new user got no result, which would show
            // that the password or privacy setting written does not match.
            assertFalse(answer.isEmpty(), "the device answers the new user");
            assertEquals("SHA", written.getConfigData("UserAuthType").varValue);
            assertEquals("AES128", written.getConfigData("UserPrivType").varValue);
            assertEquals("Enable", written.getConfigData("EntryState").varValue);

            // The row as read back is passed as the deleted table, and the read that follows must
            // no longer contain the user.
            ConfigVarOrigInstTable deleted = DataContainerFactory.newConfigVarOrigInstTable();
            deleted.addContainer(written);
            perform(manager, () -> manager.writeObjsData(List.of(identity),
                    DataContainerFactory.newConfigVarOrigInstTable(), deleted), identity);
            perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
            assertNull(rowOf(manager.getUnionData(users, List.of(device)), name), "the user is deleted");
        } finally {
            DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb("127.0.0.1", SNMPD_PORT);
        }
    }

    /** A user read back, where the passwords show as a mask, is written with a new entry state and keeps its passwords. */
    @Test
    void aReadUserWrittenBackKeepsItsPasswords() throws Exception {
        // Same setup as the first test: a fresh user name and SNMPv3 access as v3user, stored
        // before any action and removed in finally.
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription users = manager.getConfigDescription("TrapUsers");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, users);
        String name = "tu" + Long.toString(System.nanoTime(), 36);
        DeviceCredentials access = new DeviceCredentials();
        access.setIpAddr("127.0.0.1");
        access.setPortNo(SNMPD_PORT);
        access.setSnmpVersion("3");
        access.setUsername("v3user");
        access.setAuthentication("SHA");
        access.setAuthenticationPassword(new PasswordString("v3password"));
        access.setPrivacy("AES128");
        access.setPrivacyPassword(new PasswordString("v3password"));
        access.setTimeout(10);
        access.setRetries(1);
        DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(access);
        try {
            ConfigVarOrigInstTable added = DataContainerFactory.newConfigVarOrigInstTable();
            ConfigVarOrigInstRow row = DataContainerFactory.newConfigVarOrigInstRow();
            row.setConfigData(new CommonValue("UserName", name, true));
            row.setConfigData(new CommonValue("UserAuthType", "SHA", true));
            row.setConfigData(new CommonValue("UserAuthPassword", "trappass1", true));
            row.setConfigData(new CommonValue("UserPrivType", "AES128", true));
            row.setConfigData(new CommonValue("UserPrivPassword", "trappass1", true));
            row.setConfigData(new CommonValue("EntryState", "Enable", true));
            added.addContainer(row);
            perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
            perform(manager, () -> manager.writeObjsData(List.of(identity), added,
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);

            // Each round reads the user afresh and writes it back with one entry state. The order
            // ends on Enable, so the user is active for the final SnmpGet.
            for (String state : List.of("Disable", "Enable")) {
                perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
                ConfigVarOrigInstRow read = rowOf(manager.getUnionData(users, List.of(device)), name);
                assertNotNull(read, "the user is on the device");
                // Only EntryState is replaced; the password values stay as read, the masked form,
                // so the write must keep the existing passwords and not store the masks.
                read.setConfigData(new CommonValue("EntryState", state, true));
                ConfigVarOrigInstTable changed = DataContainerFactory.newConfigVarOrigInstTable();
                changed.addContainer(read);
                // A new table per round holds only the changed row; the lambda captures that
                // round's table.
                perform(manager, () -> manager.writeObjsData(List.of(identity), changed,
                        DataContainerFactory.newConfigVarOrigInstTable()), identity);
            }
            // The same query as the new user with the original trappass1. It answers only if
            // neither write-back replaced the passwords.
            String answer = new SnmpGet(new String[] {"-noPrint", "-v", "3", "-u", name, "-c", "trappass1", "-a", "SHA", "-x", "AES128",
                    "-t", "3", "-r", "1", "-p", Integer.toString(SNMPD_PORT), "127.0.0.1", "1.3.6.1.2.1.1.5.0"}).getRequestResult();
            assertFalse(answer.isEmpty(), "the device answers the user with its password");
        } finally {
            DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb("127.0.0.1", SNMPD_PORT);
        }
    }

    /**
     * Returns the first row whose UserName equals the given name, or null when no row matches.
     */
    private static ConfigVarOrigInstRow rowOf(ConfigVarOrigInstTable table, String name) {
        for (ConfigVarOrigInstRow row : table.getRowIterable()) {
            if (name.equals(row.getConfigData("UserName").varValue)) {
                return row;
            }
        }
        return null;
    }
}
