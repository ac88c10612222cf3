/*
 * Runs ReferenceStructGenerator.main on files written into a JUnit temporary directory and checks
 * the C text it writes: the header first, the tailor last, and one entry per MIB node and
 * attribute with its kind, type and flags. The arguments are, in order: an empty MIB directory,
 * the built-in MIB data under a path relative to the working directory, the reference XML, the
 * header, the tailor and the output file. The generator loads MIBs into the program's Mib, so each
 * test installs a fresh Mib and restores the earlier one afterwards.
 */
package com.renvaza.apps.embedded.refStructGen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.network.mib.Mib;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The device's configuration table, generated as a product's build generates it: from the
 * standard MIBs and a reference structure made here, between the header and tailor files.
 */
class ReferenceStructGeneratorTest {

    @TempDir
    Path dir;

    /**
     * The Mib that was installed before the test, or null when none was initialised; it is
     * restored after each test so that later tests see the state they started with.
     */
    private Mib previous;

    /** The generator loads the MIBs into the program's MIB. */
    @BeforeEach
    void freshMib() {
        // Mib.getMib is called only when isInitialized reports a Mib, so a run that has none yet
        // records null.
        previous = Mib.isInitialized() ? Mib.getMib() : null;
        Mib.setMib(new Mib());
    }

    @AfterEach
    void restoreMib() {
        Mib.setMib(previous);
    }

    @Test
    void writesTheScalarAndTableNodesOfTheReferenceStructure() throws Exception {
        Files.createDirectories(dir.resolve("mibs"));
        // The reference structure names one scalar group with one attribute and one table entry
        // with one attribute, each under the MIB that defines it.
        Files.write(dir.resolve("ref.xml"), ("<Root><CONFIGDATA>"
                + "<MIB name='SNMPv2-MIB'><Node name='system'><Attribute name='sysContact'/></Node></MIB>"
                + "<MIB name='IF-MIB'><Node name='ifXEntry'><Attribute name='ifAlias'/></Node></MIB>"
                + "</CONFIGDATA></Root>").getBytes("UTF-8"));
        Files.write(dir.resolve("header.txt"), "/* header */\n".getBytes("UTF-8"));
        Files.write(dir.resolve("tailor.txt"), "/* tailor */\n".getBytes("UTF-8"));
        Path out = dir.resolve("hmcfg_xml.c");

        ReferenceStructGenerator.main(new String[] { dir.resolve("mibs").toString(),
                Paths.get("004_com/src/main/resources/data/mibdata").toString(), dir.resolve("ref.xml").toString(),
                dir.resolve("header.txt").toString(), dir.resolve("tailor.txt").toString(), out.toString() });

        String c = new String(Files.readAllBytes(out), "UTF-8");
        // The whole generated text is passed as the failure message, so a failing check shows the
        // file.
        assertTrue(c.startsWith("/* header */"), c);
        assertTrue(c.trim().endsWith("/* tailor */"), c);
        assertTrue(c.contains("{\"system\", HMCFG_XML_NODE_SCALAR,"), c);
        assertTrue(c.contains("{\"sysContact\", HM_MIB_OCTETSTRING,"), c);
        assertTrue(c.contains("{\"ifXEntry\", HMCFG_XML_NODE_TABLE,"), c);
        // the table's index comes from another table
        assertTrue(c.contains("{\"ifIndex\", HM_MIB_INTEGER, -1, HMCFG_XML_FLG_ISINDEX | HMCFG_XML_FLG_ISFOREIGNINDEX,"), c);
    }

    @Test
    void anAugmentingTableMayListTheIndexOfTheTableItAugments() throws Exception {
        Files.createDirectories(dir.resolve("mibs"));
        // Here the reference lists the table's index explicitly next to ifAlias; the test checks
        // only that the table and the listed column still appear.
        Files.write(dir.resolve("ref.xml"), ("<Root><CONFIGDATA>"
                + "<MIB name='IF-MIB'><Node name='ifXEntry'><Attribute name='ifIndex'/><Attribute name='ifAlias'/></Node></MIB>"
                + "</CONFIGDATA></Root>").getBytes("UTF-8"));
        Files.write(dir.resolve("header.txt"), "/* header */\n".getBytes("UTF-8"));
        Files.write(dir.resolve("tailor.txt"), "/* tailor */\n".getBytes("UTF-8"));
        Path out = dir.resolve("hmcfg_xml.c");

        ReferenceStructGenerator.main(new String[] { dir.resolve("mibs").toString(),
                Paths.get("004_com/src/main/resources/data/mibdata").toString(), dir.resolve("ref.xml").toString(),
                dir.resolve("header.txt").toString(), dir.resolve("tailor.txt").toString(), out.toString() });

        String c = new String(Files.readAllBytes(out), "UTF-8");
        assertTrue(c.contains("{\"ifXEntry\", HMCFG_XML_NODE_TABLE,"), c);
        assertTrue(c.contains("{\"ifAlias\", HM_MIB_OCTETSTRING,"), c);
    }
}
