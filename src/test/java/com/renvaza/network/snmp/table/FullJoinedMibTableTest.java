package com.renvaza.network.snmp.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tables joined row by row as the device dialogs join them: scalars and a table read from the
 * snmpd that .ci/run starts on udp 127.0.0.1:16161 (sysName netdev), and rows of two tables
 * ordered by two attributes.
 */
class FullJoinedMibTableTest {

    /**
     * Global Mib found before the tests ran, or null when none was initialized; it is restored
     * after all tests so other test classes see the same Mib state.
     */
    private static Mib previous;

    @BeforeAll
    static void loadMibs() throws Exception {
        // getMib is only called when isInitialized reports true; otherwise null is kept, and
        // restoreMib then passes null back to setMib.
        previous = Mib.isInitialized() ? Mib.getMib() : null;
        Mib mib = new Mib();
        // The three definition files, found on the test class path through mib(), are loaded into
        // the new Mib, which then becomes the global one that the tables look names up in.
        MIBLoader.load(mib, new URL[] {mib("rfc2578.mib"), mib("rfc1903.mib"), mib("rfc3418.mib")});
        Mib.setMib(mib);
    }

    @AfterAll
    static void restoreMib() {
        Mib.setMib(previous);
    }

    private static URL mib(String file) {
        // Resolved from the root of the test class path; getResource returns null when the file is
        // missing.
        return FullJoinedMibTableTest.class.getResource("/data/mibdata/" + file);
    }

    @Test
    void scalarsAndTableRowsFromTheAgentShowAsOneTable() throws Exception {
        SNMPAgent agent = new SNMPAgent(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(16161);
        agent.setCommunity("public");
        // The first table holds only the sysName scalar and the second the sysOREntry rows; the
        // assertions below expect the first table's entries at the front, followed by the
        // second's.
        FullJoinedMibTable table = new FullJoinedMibTable(new DefaultMibTable(new String[] {"sysName"}),
                DefaultMibTable.createStandardMibTable("sysOREntry"));
        // The alias monitor reads sysName in the scalar entry and sysORDescr in table rows, so one
        // attribute name reaches either column.
        table.setAlias("monitor", "sysName", "sysORDescr");
        table.setAgent(agent);
        try {
            table.refreshTable(1, 2000);
        } catch (TimeoutPduException e) {
            // Outside CI the assumption fails and the test is skipped; in CI it holds, and the
            // timeout is rethrown so the test fails.
            assumeTrue(System.getenv("CI") != null, "no snmpd on port 16161");
            throw e;
        }

        // More than one entry means the scalar entry plus at least one sysOREntry row arrived.
        assertTrue(table.getNoOfEntries() > 1);
        FullJoinedMibTableEntry scalar = (FullJoinedMibTableEntry) table.getEntryAtIndex(0);
        assertEquals("netdev", ((OctetString) scalar.getValue2("monitor")).toDisplayString());
        // Entry 0 comes from the scalar table, so it has no sysORIndex column and reads null for
        // sysORDescr.
        assertFalse(scalar.containsAttributeName("sysORIndex"));
        assertNull(scalar.getValue2("sysORDescr"));

        FullJoinedMibTableEntry row = (FullJoinedMibTableEntry) table.getEntryAtIndex(1);
        assertTrue(row.containsAttributeName("sysORIndex"));
        // In a table row the alias resolves to sysORDescr, while sysName, a column of the other
        // table, reads null.
        assertEquals(row.getValue2("sysORDescr"), row.getValue2("monitor"));
        assertNull(row.getValue2("sysName"));
        // The row's index equals the Oid built from its own sysORIndex value.
        assertEquals(table.getEntryAtIndex(1).getIndex(), new Oid(row.getIntegerValue("sysORIndex")));
    }

    @Test
    void aJoinedTableReportsReadyOnceAllItsTablesAreRead() throws Exception {
        SNMPAgent agent = new SNMPAgent(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(16161);
        agent.setCommunity("public");
        JoinedMibTable table = new JoinedMibTable("", DefaultMibTable.createStandardMibTable("sysOREntry"),
                new JoinedMibTable.ClientTable(DefaultMibTable.createStandardMibTable("sysOREntry"), "\"sysORIndex\" getValue"));
        table.setAgent(agent);
        List<String> events = new ArrayList<>();
        // The listener records isReady at the moment initOk fires, so the single expected event
        // shows that the table already counts as ready when it reports success, and that
        // initFailed never ran.
        table.addInitListener(new InitListener() {
            public void initOk(InitEvent e) {
                events.add("ok, ready " + table.isReady());
            }

            public void initFailed(InitEvent e) {
                events.add("failed");
            }
        });
        try {
            table.refreshTable(1, 2000);
        } catch (TimeoutPduException e) {
            assumeTrue(System.getenv("CI") != null, "no snmpd on port 16161");
            throw e;
        }

        assertEquals(List.of("ok, ready true"), events);
        assertTrue(table.getNoOfEntries() > 0);
    }

    @Test
    void rowsOfATableComeBeforeTheirSubRows() {
        DefaultMibTable parents = DefaultMibTable.createStandardMibTable("sysOREntry");
        DefaultMibTable children = DefaultMibTable.createStandardMibTable("sysOREntry");
        FullJoinedMibTable table = new FullJoinedMibTable(parents, children);
        // The sorter orders by sysORIndex first and by sysORDescr within equal indexes.
        table.setSorter(new TwoDimensionalComparator<>("sysORIndex", "sysORDescr"));
        // Rows are added in descending order, 2 then 1, so an ascending result must come from the
        // sorter and not from insertion order; parent rows get no sysORDescr, and child rows get
        // "rule i".
        for (int i = 2; i >= 1; i--) {
            parents.addEntry(parents.createEntry(new Oid(i)));
            MibTableEntry child = children.createEntry(new Oid(i));
            child.setValue("sysORDescr", new OctetString("rule " + i));
            children.addEntry(child);
        }

        String[] order = new String[4];
        for (int i = 0; i < 4; i++) {
            MibTableEntry entry = table.getEntryAtIndex(i);
            order[i] = entry.getIntegerValue("sysORIndex") + ":" + entry.getOctetStringValue("sysORDescr");
        }
        // For each index the parent row, whose description is null, comes before its child, so a
        // null description sorts ahead of a set one.
        assertEquals("[1:null, 1:rule 1, 2:null, 2:rule 2]", java.util.Arrays.toString(order));
    }
}
