/*
 * Checks one full add, read and delete cycle for an SNMPv3 trap destination through
 * TargetAddressTableValuePerformer. The destination is built as a row and passed as the added
 * table of writeObjsData. It is read back and found by name in the union data, then passed as the
 * deleted table, which is the third argument. A final read must no longer contain it. rowOf finds
 * a row by its Name value.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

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
 * Job 2, SNMPv3 trap destinations: a target of the snmpd of .ci/run (SNMP-TARGET-MIB and
 * SNMP-NOTIFICATION-MIB rows) added, read back and deleted through TargetAddressTableValuePerformer.
 */
class TargetAddressTableValuePerformerTest {

    /**
     * A TableValueUniteEquals configuration with five values per row; all implvalues are bare, so
     * the performer itself maps them to the device's table columns.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='TrapTargets' type='TableValueUniteEquals' label='SNMPv3 trap destinations'>"
            + "<configvalue name='Name' type='String'/><configvalue name='IpAddress' type='TAddressv4'/>"
            + "<configvalue name='EntryState' type='String'/><configvalue name='SnmpUser' type='String'/>"
            + "<configvalue name='SnmpSecurityModel' type='String'/></configuration>"
            + "<implementation name='TrapTargetsSnmp' configuration='TrapTargets' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.snmpv3traps.TargetAddressTableValuePerformer'>"
            + "<implvalue name='Name'/><implvalue name='IpAddress'/><implvalue name='EntryState'/>"
            + "<implvalue name='SnmpUser'/><implvalue name='SnmpSecurityModel'/></implementation>"
            + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
            + "</multiconfig>";

    @Test
    void addsReadsAndDeletesATrapDestination() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription targets = manager.getConfigDescription("TrapTargets");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        ConfigIdentity identity = new ConfigIdentity(device, targets);
        // A name unique to each run, so rows left on a reused snmpd by an earlier run never match;
        // e.g. a nanoTime of 1295 gives "nmszz".
        String name = "nms" + Long.toString(System.nanoTime(), 36);

        ConfigVarOrigInstTable added = DataContainerFactory.newConfigVarOrigInstTable();
        ConfigVarOrigInstRow row = DataContainerFactory.newConfigVarOrigInstRow();
        row.setConfigData(new CommonValue("Name", name, true));
        // An address reserved for documentation, with 162, the standard SNMP trap port.
        row.setConfigData(new CommonValue("IpAddress", "192.0.2.10:162", true));
        row.setConfigData(new CommonValue("EntryState", "Enable", true));
        row.setConfigData(new CommonValue("SnmpUser", "v3user", true));
        row.setConfigData(new CommonValue("SnmpSecurityModel", "AuthPriv", true));
        added.addContainer(row);
        // The identity is read before the write, so the manager holds the device's current rows
        // when the new row is written.
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        perform(manager, () -> manager.writeObjsData(List.of(identity), added,
                DataContainerFactory.newConfigVarOrigInstTable()), identity);

        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        // The union data over the one device holds every row the device reported; the row is found
        // by its unique name.
        ConfigVarOrigInstRow written = rowOf(manager.getUnionData(targets, List.of(device)), name);
        assertNotNull(written, "the destination is on the device");
        assertEquals("192.0.2.10:162", written.getConfigData("IpAddress").varValue);
        assertEquals("Enable", written.getConfigData("EntryState").varValue);
        assertEquals("AuthPriv", written.getConfigData("SnmpSecurityModel").varValue);

        // The row as read back, not the row built above, is put into the deleted table, so it
        // carries the values the device reported.
        ConfigVarOrigInstTable deleted = DataContainerFactory.newConfigVarOrigInstTable();
        deleted.addContainer(written);
        perform(manager, () -> manager.writeObjsData(List.of(identity),
                DataContainerFactory.newConfigVarOrigInstTable(), deleted), identity);
        perform(manager, () -> manager.readObjsData(List.of(identity)), identity);
        // After the delete and a fresh read, rowOf finding nothing proves the row is gone from the
        // device.
        assertNull(rowOf(manager.getUnionData(targets, List.of(device)), name), "the destination is deleted");
    }

    /**
     * A linear scan that returns the first row whose Name equals the given name, or null when no
     * row matches, including on an empty table.
     */
    private static ConfigVarOrigInstRow rowOf(ConfigVarOrigInstTable table, String name) {
        for (ConfigVarOrigInstRow row : table.getRowIterable()) {
            if (name.equals(row.getConfigData("Name").varValue)) {
                return row;
            }
        }
        return null;
    }
}
