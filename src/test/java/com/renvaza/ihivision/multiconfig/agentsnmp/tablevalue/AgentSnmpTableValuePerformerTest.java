/*
 * Drives the SNMP table-value performer against the local snmpd through the MultiConfig kernel. A
 * description string declares two configurations over the same snmpTargetParamsTable. The tests
 * add, read, modify and delete one row by writing value tables through a ConfigPerformerManager.
 * Every read and write goes through the fixture's perform, which blocks until the identity's final
 * status. The steps therefore run strictly in order, and getUnionData afterwards reflects the
 * latest read. The row is found by a User name made unique per run, so rows from earlier runs
 * never match.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 3: table rows of the snmpd of .ci/run (snmpTargetParamsTable of SNMP-TARGET-MIB) read, added
 * and deleted through AgentSnmpTableValuePerformerColInstance and its AgentSnmpTableValueRequester.
 */
class AgentSnmpTableValuePerformerTest {

    /**
     * TrapParams maps five values to table columns and creates a row by setting RowStatus to 5
     * (createAndWait), with the instance taken from User through $ASCII{User}, deletes with 6
     * (destroy) and re-enables after a modify with 1 (active). TrapLevel covers three of those
     * columns without create or delete variables, names 2 and 1 for a modify, and gives Storage a
     * CREATE_VAL of 3. Both apply only to objects with sysObjectID set, through the SnmpAgent
     * classification.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='TrapParams' type='TableValueUniteEquals' label='Trap parameters'>"
            + "<configvalue name='User' type='String' label='User'/>"
            + "<configvalue name='MPModel' type='Integer' minval='0' maxval='3'/>"
            + "<configvalue name='SecurityModel' type='Integer' minval='0' maxval='3'/>"
            + "<configvalue name='Level' type='Options'><option value='1' label='noAuthNoPriv'/>"
            + "<option value='2' label='authNoPriv'/><option value='3' label='authPriv'/></configvalue>"
            + "<configvalue name='Storage' type='Integer' minval='1' maxval='5'/>"
            + "</configuration>"
            + "<configuration name='TrapLevel' type='TableValueUniteEquals'>"
            + "<configvalue name='User' type='String'/><configvalue name='Level' type='Integer' minval='1' maxval='3'/>"
            + "<configvalue name='Storage' type='Integer' minval='1' maxval='5'/>"
            + "</configuration>"
            + "<implementation name='TrapParamsSnmp' configuration='TrapParams' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerColInstance'"
            + " implparserclass='com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableImplDescrXmlParser'>"
            + "<snmptable createVar='snmpTargetParamsRowStatus' createValue='5' createInstance='$ASCII{User}'"
            + " deleteVar='snmpTargetParamsRowStatus' deleteValue='6'"
            + " modifyVar='snmpTargetParamsRowStatus' modifyReenableValue='1'/>"
            + "<implvalue name='User'><property name='MIBVAR' value='snmpTargetParamsSecurityName'/></implvalue>"
            + "<implvalue name='MPModel'><property name='MIBVAR' value='snmpTargetParamsMPModel'/></implvalue>"
            + "<implvalue name='SecurityModel'><property name='MIBVAR' value='snmpTargetParamsSecurityModel'/></implvalue>"
            + "<implvalue name='Level'><property name='MIBVAR' value='snmpTargetParamsSecurityLevel'/></implvalue>"
            + "<implvalue name='Storage'><property name='MIBVAR' value='snmpTargetParamsStorageType'/></implvalue>"
            + "</implementation>"
            + "<implementation name='TrapLevelSnmp' configuration='TrapLevel' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerColInstance'"
            + " implparserclass='com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableImplDescrXmlParser'>"
            + "<snmptable modifyVar='snmpTargetParamsRowStatus' modifyEnableValue='2' modifyReenableValue='1'/>"
            + "<implvalue name='User'><property name='MIBVAR' value='snmpTargetParamsSecurityName'/></implvalue>"
            + "<implvalue name='Level'><property name='MIBVAR' value='snmpTargetParamsSecurityLevel'/></implvalue>"
            + "<implvalue name='Storage'><property name='MIBVAR' value='snmpTargetParamsStorageType'/>"
            + "<property name='CREATE_VAL' value='3'/></implvalue>"
            + "</implementation>"
            + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
            + "</multiconfig>";

    @Test
    void addsAndDeletesTableRows() throws Exception {
        // A new manager per test, so it holds no data read by another test.
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription params = manager.getConfigDescription("TrapParams");
        // sysObjectID is set so the device falls under the SnmpAgent classification that both
        // implementations require.
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, params);
        // "mc" plus nanoTime in base 36, e.g. 1000 gives "mcrs"; it is the User value that rowOf
        // searches for and that the create instance is built from.
        String user = "mc" + Long.toString(System.nanoTime(), 36);

        ConfigVarOrigInstTable added = DataContainerFactory.newConfigVarOrigInstTable();
        ConfigVarOrigInstRow row = DataContainerFactory.newConfigVarOrigInstRow();
        // This row carries no Storage value.
        row.setConfigData(new CommonValue("User", user, true));
        row.setConfigData(new CommonValue("MPModel", "3", true));
        row.setConfigData(new CommonValue("SecurityModel", "3", true));
        row.setConfigData(new CommonValue("Level", "3", true));
        added.addContainer(row);
        // The first read of the identity completes before the write starts, since perform waits
        // for its end status.
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        // writeObjsData takes rows to add or change, then rows to delete; the delete table is
        // empty here.
        perform(manager, () -> manager.writeObjsData(List.of(identity), added,
                DataContainerFactory.newConfigVarOrigInstTable()), identity);

        // Read again so that getUnionData shows what the device now holds, not the row that was
        // sent.
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        // getUnionData gives this description's rows for the device; rowOf picks the test user's
        // row, or null.
        ConfigVarOrigInstRow written = rowOf(manager.getUnionData(params, List.of(device)), user);
        assertNotNull(written, "the new row is on the device");
        assertEquals("3", written.getConfigData("Level").varValue);
        assertEquals("3", written.getConfigData("MPModel").varValue);

        ConfigVarOrigInstTable deleted = DataContainerFactory.newConfigVarOrigInstTable();
        // The row as read back is sent for deletion, so it carries the values the device reported.
        deleted.addContainer(written);
        perform(manager, () -> manager.writeObjsData(List.of(identity),
                DataContainerFactory.newConfigVarOrigInstTable(), deleted), identity);
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        // After the delete and a fresh read, no row has the test user's name.
        assertNull(rowOf(manager.getUnionData(params, List.of(device)), user), "the row is deleted");
    }

    /**
     * Creates a row through TrapParams with Storage 2, changes only Level through TrapLevel, then
     * reads it back through TrapParams, expecting Storage still 2 and not TrapLevel's CREATE_VAL
     * of 3.
     */
    @Test
    void modifyingARowKeepsAColumnWithACreationDefault() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription params = manager.getConfigDescription("TrapParams");
        ConfigDescription level = manager.getConfigDescription("TrapLevel");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, params);
        // Two identities for one device, one per configuration, so the same table row is seen
        // through both.
        ConfigIdentity levelIdentity = new ConfigIdentity(device, level);
        String user = "mc" + Long.toString(System.nanoTime(), 36);

        ConfigVarOrigInstTable added = DataContainerFactory.newConfigVarOrigInstTable();
        ConfigVarOrigInstRow row = DataContainerFactory.newConfigVarOrigInstRow();
        row.setConfigData(new CommonValue("User", user, true));
        row.setConfigData(new CommonValue("MPModel", "3", true));
        row.setConfigData(new CommonValue("SecurityModel", "3", true));
        row.setConfigData(new CommonValue("Level", "3", true));
        // Storage 2 differs from TrapLevel's CREATE_VAL 3, so a modify that wrote the creation
        // default would read back as 3.
        row.setConfigData(new CommonValue("Storage", "2", true));
        added.addContainer(row);
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        perform(manager, () -> manager.writeObjsData(List.of(identity), added,
                DataContainerFactory.newConfigVarOrigInstTable()), identity);

        // TrapLevel is read on its own identity so that getUnionData(level, ...) holds the row
        // before it is changed.
        perform(manager, () -> manager.readObjsData(List.of(levelIdentity)), levelIdentity);
        ConfigVarOrigInstRow modified = rowOf(manager.getUnionData(level, List.of(device)), user);
        // Only Level changes, from 3 to 1; User and Storage keep the values read.
        modified.setConfigData(new CommonValue("Level", "1", true));
        ConfigVarOrigInstTable changed = DataContainerFactory.newConfigVarOrigInstTable();
        changed.addContainer(modified);
        // Written through TrapLevel, whose snmptable names RowStatus values 2 and 1 for a modify.
        perform(manager, () -> manager.writeObjsData(List.of(levelIdentity), changed,
                DataContainerFactory.newConfigVarOrigInstTable()), levelIdentity);

        // Read back through TrapParams, which covers Storage as well as Level.
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        ConfigVarOrigInstRow written = rowOf(manager.getUnionData(params, List.of(device)), user);
        // The row is deleted before the assertions, so the snmpd's table loses it even when an
        // assertion then fails.
        ConfigVarOrigInstTable deleted = DataContainerFactory.newConfigVarOrigInstTable();
        deleted.addContainer(written);
        perform(manager, () -> manager.writeObjsData(List.of(identity),
                DataContainerFactory.newConfigVarOrigInstTable(), deleted), identity);
        assertEquals("1", written.getConfigData("Level").varValue);
        assertEquals("2", written.getConfigData("Storage").varValue, "the creation default is not written on a modify");
    }

    /**
     * Linear search for the row whose User value equals user; null when none does, which is how a
     * deleted row shows.
     */
    private static ConfigVarOrigInstRow rowOf(ConfigVarOrigInstTable table, String user) {
        for (ConfigVarOrigInstRow row : table.getRowIterable()) {
            if (user.equals(row.getConfigData("User").varValue)) {
                return row;
            }
        }
        return null;
    }
}
