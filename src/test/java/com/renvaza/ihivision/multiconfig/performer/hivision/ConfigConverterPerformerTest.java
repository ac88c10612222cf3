/*
 * Checks that two converter jobs create the missing folder of the path they are given, and that
 * the folder is not writable by others: one saves a device configuration to a file path, the other
 * migrates and writes a log file path. Each test puts one configuration and its implementation
 * into a description string and passes it to write. write builds a performer manager from it with
 * an SnmpAgent classification keyed on sysObjectID, adds a matching device, stores SNMPv2c
 * credentials for the local snmpd, writes the single value, and then removes the credentials.
 * assertOwnersAlone then checks the folder that resulted.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.SNMPD_PORT;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.values;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration converter's jobs, saving a device configuration and migrating one to a device:
 * a folder they create for the files and logs is the user's, not writable by every other user.
 */
class ConfigConverterPerformerTest {

    /**
     * JUnit gives each test a fresh, empty directory, so the folder under it does not exist until
     * the write creates it, and its permissions are the ones set by that write.
     */
    @TempDir
    Path dir;

    @Test
    void saveCreatesItsFolderForTheOwner() throws Exception {
        // Only the folder's path is computed here; nothing creates it, so the test passes only if
        // the save job makes the folder for switch1.xml itself.
        Path folder = dir.resolve("saved");
        // Configuration Save holds one String value, FilePath, which the implementation binds to
        // P4ConfigurationSavePerformer with DICTIONARY and ACTION properties; the last three
        // arguments name that configuration and value and give the file path inside the absent
        // folder.
        write("<configuration name='Save' type='SingleValue'><configvalue name='FilePath' type='String'/></configuration>"
                + "<implementation name='SaveP4' configuration='Save' classification='SnmpAgent'"
                + " performerclass='com.renvaza.ihivision.multiconfig.performer.hivision.P4ConfigurationSavePerformer'>"
                + "<implvalue name='FilePath'><property name='DICTIONARY' value='FilePath'/><property name='ACTION' value='Save'/></implvalue>"
                + "</implementation>", "Save", "FilePath", folder.resolve("switch1.xml").toString());
        assertOwnersAlone(folder);
    }

    @Test
    void migrationCreatesItsLogFolderForTheOwner() throws Exception {
        Path folder = dir.resolve("logs");
        // Besides the ConfigLogFile value, the implementation declares a Migrate action whose
        // dictcommand sets ConfigFile to switch1.xml; the log path points into the absent logs
        // folder.
        write("<configuration name='Migrate' type='SingleValue'><configvalue name='ConfigLogFile' type='String'/></configuration>"
                + "<implementation name='MigrateP5' configuration='Migrate' classification='SnmpAgent'"
                + " performerclass='com.renvaza.ihivision.multiconfig.performer.hivision.HiVisionMigrateConfigPerformer'>"
                + "<implvalue name='ConfigLogFile'><property name='DICTIONARY' value='ConfigLogFile'/><property name='ACTION' value='Migrate'/></implvalue>"
                + "<actionimplementation actionid='Migrate'><dictcommand var='ConfigFile' value='switch1.xml'/></actionimplementation>"
                + "</implementation>", "Migrate", "ConfigLogFile", folder.resolve("migration.log").toString());
        assertOwnersAlone(folder);
    }

    /** Writes the value through the performer of the description, as the MultiConfig dialog does; no converter is installed here. */
    private static void write(String implementation, String configuration, String name, String value) throws Exception {
        // The implementation markup is wrapped in a multiconfig root, and an SnmpAgent
        // classification is appended that matches objects with sysObjectID set, which is the
        // classification each implementation names.
        ConfigPerformerManager manager = performerManager("<multiconfig>" + implementation
                + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification></multiconfig>");
        // The device gets a sysObjectID so that it falls under SnmpAgent; the identity pairs it
        // with the configuration description looked up by name.
        ConfigIdentity identity = new ConfigIdentity(addDevice("sysObjectID", "1.3.6.1.4.1.8072"), manager.getConfigDescription(configuration));
        DeviceCredentials found = new DeviceCredentials();
        found.setIpAddr("127.0.0.1");
        found.setPortNo(SNMPD_PORT);
        found.setSnmpVersion("2c");
        found.setGetCommunity(new PasswordString("public"));
        DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(found);
        try {
            // The value map from values(name, value) is the table of new data, and the third
            // table, which the trap tests use for rows to delete, stays empty.
            perform(manager, () -> manager.writeObjsData(List.of(identity), values(name, value),
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);
        } finally {
            DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb("127.0.0.1", SNMPD_PORT);
        }
    }

    private static void assertOwnersAlone(Path folder) throws Exception {
        // The folder must exist as a directory, which proves the job created it.
        assertTrue(Files.isDirectory(folder));
        // OTHERS_WRITE must be absent; on failure, the message shows the actual permission set.
        // getPosixFilePermissions throws UnsupportedOperationException on a file system without
        // POSIX attributes.
        assertFalse(Files.getPosixFilePermissions(folder).contains(PosixFilePermission.OTHERS_WRITE),
                Files.getPosixFilePermissions(folder).toString());
    }
}
