/*
 * Builds MibManagerHiVision dialogs against fresh Mib objects and checks which modules they load
 * and unload; both tests need a display and are skipped when headless. Each test calls
 * setDynamicInternalMibData and then loadAllInternalMIBs, in that order, before checking for
 * built-in modules. The second test writes one file holding two tiny modules and loads it. It then
 * selects the file's row in the dialog's loaded table and clicks the "<" button on the Swing event
 * thread, as a user would. Small helpers build the module text and find the row and the button by
 * a depth-first search of the dialog's components.
 */
package com.renvaza.apps.snmpbrowser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.network.mib.Mib;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MIB manager of the SNMP browser loads the built-in MIBs listed in data/mibdata, and
 * unloads a selected loaded file.
 */
class MibManagerHiVisionTest {

    @TempDir
    Path dir;

    @Test
    void loadsTheBuiltInMibs() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Mib mib = new Mib();
        // The frame serves only as the dialog's owner and is never shown; disposing it in finally
        // releases it even when a check fails.
        JFrame owner = new JFrame();
        try {
            MibManagerHiVision manager = new MibManagerHiVision(owner, false);
            manager.setMib(mib);
            manager.setDynamicInternalMibData();
            manager.loadAllInternalMIBs();
            assertTrue(mib.isMibLoaded("SNMPv2-MIB"));
            assertTrue(mib.isMibLoaded("SNMP-VIEW-BASED-ACM-MIB"));
            assertTrue(mib.isMibLoaded("SNMP-USER-BASED-SM-MIB"));
            assertTrue(mib.isMibLoaded("IF-MIB"));
            manager.dispose();
        } finally {
            owner.dispose();
        }
    }

    @Test
    void unloadingASelectedFileOfTwoModulesUnloadsBoth() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path file = dir.resolve("two.mib");
        // Both modules go into one file, so the manager lists them as a single loaded entry that
        // names both modules, which is the row rowOf looks for.
        Files.write(file, (module("TEST-ONE-MIB", "testOne", 64001) + module("TEST-TWO-MIB", "testTwo", 64002)).getBytes("US-ASCII"));
        Mib mib = new Mib();
        JFrame owner = new JFrame();
        try {
            MibManagerHiVision manager = new MibManagerHiVision(owner, false);
            manager.setMib(mib);
            manager.setDynamicInternalMibData();
            manager.loadAllInternalMIBs();
            manager.loadMIBs(new URL[] { file.toUri().toURL() });
            assertTrue(mib.isMibLoaded("TEST-ONE-MIB"));

            // Selection and the click run on the event thread; invokeAndWait blocks until they
            // have run, and only then do the checks below run.
            SwingUtilities.invokeAndWait(() -> {
                // The search takes the first JSortableTable whose model holds that row, which
                // passes over the dialog's other tables.
                JSortableTable loaded = find(manager, JSortableTable.class, c -> rowOf((JSortableTable) c) >= 0);
                int row = rowOf(loaded);
                loaded.setRowSelectionInterval(loaded.convertRowIndexToView0(row), loaded.convertRowIndexToView0(row));
                find(manager, JButton.class, c -> "<".equals(((JButton) c).getText())).doClick();
            });

            assertFalse(mib.isMibLoaded("TEST-ONE-MIB"));
            assertFalse(mib.isMibLoaded("TEST-TWO-MIB"));
            // IF-MIB, a built-in module, stays loaded, because only the selected file's modules
            // are removed.
            assertTrue(mib.isMibLoaded("IF-MIB"));
            manager.dispose();
        } finally {
            owner.dispose();
        }
    }

    /**
     * Each module imports enterprises and defines one node under it with the given number, so the
     * two test modules define different OIDs.
     */
    private static String module(String name, String node, int number) {
        return name + " DEFINITIONS ::= BEGIN\n"
                + "IMPORTS enterprises FROM SNMPv2-SMI;\n"
                + node + " OBJECT IDENTIFIER ::= { enterprises " + number + " }\n"
                + "END\n";
    }

    /** The model row of the table that names the two test modules, or -1. */
    private static int rowOf(JSortableTable table) {
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            if ("TEST-ONE-MIB, TEST-TWO-MIB".equals(table.getModel().getValueAt(i, 0))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches c's descendants depth first and returns the first component of the type that passes
     * the test, or null when none does; the type check runs first, so predicates may cast to the
     * type.
     */
    private static <T> T find(Container c, Class<T> type, java.util.function.Predicate<Component> test) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(k)) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
