/*
 * Loads three standard MIB files from the classpath into a fresh Mib, which replaces the
 * program-wide one for this class and is restored afterwards. The tests parse CONFIG with
 * OCFDataParser and write it with OCFConfigWriter, first in full and then parsed again. Next they
 * write it filtered by a hand-built Root reference structure that names only the system node.
 * Finally they feed the parser input it must reject. Parsed values are compared as Integer, Oid
 * and OctetString objects, so the tests rely on loadMibs running first.
 */
package com.renvaza.deviceMgmt.embeddedConfig.ocf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

/**
 * The device configuration file: read and written again, written with only the columns a
 * device lets write or only the tables of the reference structure, and refused where it is no
 * configuration or holds a value its column cannot take.
 */
class OCFConfigTest {

    /**
     * A header with product id, user, security level and version 8.1.2, then two tables. The
     * system table has one entry at index 0: two octet-string columns written in hex, and the
     * integer sysServices. The sysOREntry table has an entry at index 1 holding an OID. sysDescr
     * is the column the writeable-only mode must drop, and sysContact the one it must keep.
     */
    private static final String CONFIG = "<OCF><Header productId=\"P1\" username=\"admin\" securityLevel=\"authPriv\">"
            + "<Version major=\"8\" minor=\"1\" bugfix=\"2\"/></Header>"
            + "<Table name=\"system\"><Entry index=\"0\"><Value name=\"sysDescr\">44656D6F</Value>"
            + "<Value name=\"sysContact\">61646D696E</Value><Value name=\"sysServices\">2</Value></Entry></Table>"
            + "<Table name=\"sysOREntry\"><Entry index=\"1\"><Value name=\"sysORID\">1.3.6.1.2.1.1</Value></Entry></Table></OCF>";

    /**
     * The MIB installed before this class ran, or null; restoreMib puts it back.
     */
    private static Mib previous;

    @BeforeAll
    static void loadMibs() throws Exception {
        previous = Mib.isInitialized() ? Mib.getMib() : null;
        Mib mib = new Mib();
        // The SMIv2 base definitions come first, then the textual conventions, then the MIB
        // holding the system group and sysORTable, which builds on the first two.
        MIBLoader.load(mib, new URL[] {mib("rfc2578.mib"), mib("rfc1903.mib"), mib("rfc3418.mib")});
        Mib.setMib(mib);
    }

    @AfterAll
    static void restoreMib() {
        Mib.setMib(previous);
    }

    private static URL mib(String file) {
        // The path is absolute from the classpath root, and the method returns null when the file
        // is not on the classpath.
        return OCFConfigTest.class.getResource("/data/mibdata/" + file);
    }

    private static InputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Linear search by table name that returns the first match. When the table is absent it
     * returns null, so the caller's getEntry fails with a NullPointerException.
     */
    private static DefaultMibTable table(OCFConfig config, String name) {
        for (DefaultMibTable t : config.getTables()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    @Test
    void aWrittenConfigurationReadsBackAsItWas() throws Exception {
        OCFConfig config = OCFDataParser.parse(stream(CONFIG), null, null);
        assertEquals("P1", config.getProductId());
        assertEquals("8.1.2", config.getVersion().getMajorNo() + "." + config.getVersion().getMinorNo() + "."
                + config.getVersion().getBugfixNo());
        // Entries are looked up by their index as an Oid, here the single sub-identifier 0 taken
        // from the Entry's index attribute.
        assertEquals("Demo", ((OctetString) table(config, "system").getEntry(new Oid(0)).getValue2("sysDescr")).toDisplayString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // MODE.NONE with no reference structure writes the configuration unfiltered; the checks on
        // the re-parsed copy show that header, version and both tables survive.
        OCFConfigWriter.write(OCFConfigWriter.MODE.NONE, null, config, out);
        OCFConfig again = OCFDataParser.parse(new ByteArrayInputStream(out.toByteArray()), null, null);

        assertEquals("admin", again.getUsername());
        assertEquals("authPriv", again.getSecurityLevel());
        // Compares the version objects with equals, not just their three numbers as above.
        assertEquals(config.getVersion(), again.getVersion());
        assertEquals(Integer.valueOf(2), table(again, "system").getEntry(new Oid(0)).getValue2("sysServices"));
        assertEquals(new Oid("1.3.6.1.2.1.1"), table(again, "sysOREntry").getEntry(new Oid(1)).getValue2("sysORID"));
    }

    @Test
    void writesOnlyWriteableColumnsAndTheTablesOfTheReferenceStructure() throws Exception {
        OCFConfig config = OCFDataParser.parse(stream(CONFIG), null, null);
        Root reference = new Root();
        // A minimal reference structure: one CONFIGDATA holding one MIB with one node named
        // system, so system is the only table it allows.
        reference.setCONFIGDATA(new Root.CONFIGDATA());
        Root.CONFIGDATA.MIB mib = new Root.CONFIGDATA.MIB();
        Root.CONFIGDATA.MIB.Node node = new Root.CONFIGDATA.MIB.Node();
        node.setName("system");
        mib.getNode().add(node);
        reference.getCONFIGDATA().getMIB().add(mib);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // WRITEABLES mode filters twice: by the reference structure's tables and by whether the
        // loaded MIB marks a column writable.
        OCFConfigWriter.write(OCFConfigWriter.MODE.WRITEABLES, reference, config, out);
        String written = new String(out.toByteArray(), StandardCharsets.UTF_8);

        // Column names are searched with their quotes so that a name inside another name or a
        // value does not match.
        assertTrue(written.contains("\"sysContact\""));
        assertFalse(written.contains("\"sysDescr\""), "read-only column written");
        assertFalse(written.contains("sysOREntry"), "table outside the reference structure written");
    }

    @Test
    void refusesWhatIsNoConfigurationAndValuesItsColumnsCannotTake() {
        // A root element other than OCF is rejected as a SAXException before any table is read.
        assertThrows(SAXException.class, () -> OCFDataParser.parse(stream("<Config/>"), null, null));
        // The text two cannot be converted for the integer column. The error names it as table,
        // entry index and column, here system.0 sysServices.
        NotConvertableException e = assertThrows(NotConvertableException.class, () -> OCFDataParser.parse(
                stream("<OCF><Table name=\"system\"><Entry index=\"0\"><Value name=\"sysServices\">two</Value></Entry></Table></OCF>"),
                null, null));
        assertTrue(e.getMessage().contains("system.0 sysServices"), e.getMessage());
    }
}
