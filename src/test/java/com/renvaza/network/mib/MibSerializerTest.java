/*
 * Round-trips MIB objects through XML. written builds a Mib from the base SMI module and an inline
 * DEMO-MIB, writes three named objects with MibSerializer, and loads the XML into a fresh Mib that
 * never saw the MIB text. The first test reads OIDs, access, enumeration, bits, default values,
 * the index list and range bounds back from that second Mib. The second test checks that an
 * unknown name and a null stream each raise MibException.
 */
package com.renvaza.network.mib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * MIB objects written as XML and loaded back without their MIB: OID, access, syntax with range,
 * enumeration and bits, index and default values.
 */
class MibSerializerTest {

    /**
     * One table whose rows are indexed by demoIndex (range 1..16), with an enumeration column
     * defaulting to off and a BITS column defaulting to 3; demo sits under enterprises 4711.
     */
    private static final String MIB = "DEMO-MIB DEFINITIONS ::= BEGIN\n"
            + "IMPORTS enterprises, OBJECT-TYPE, Integer32 FROM SNMPv2-SMI;\n"
            + "demo OBJECT IDENTIFIER ::= { enterprises 4711 }\n"
            + "demoTable OBJECT-TYPE SYNTAX SEQUENCE OF DemoEntry MAX-ACCESS not-accessible STATUS current\n"
            + "  DESCRIPTION \"rows\" ::= { demo 1 }\n"
            + "demoEntry OBJECT-TYPE SYNTAX DemoEntry MAX-ACCESS not-accessible STATUS current\n"
            + "  DESCRIPTION \"row\" INDEX { demoIndex } ::= { demoTable 1 }\n"
            + "DemoEntry ::= SEQUENCE { demoIndex Integer32, demoMode INTEGER, demoFlags BITS }\n"
            + "demoIndex OBJECT-TYPE SYNTAX Integer32 (1..16) MAX-ACCESS read-only STATUS current\n"
            + "  DESCRIPTION \"index\" ::= { demoEntry 1 }\n"
            + "demoMode OBJECT-TYPE SYNTAX INTEGER { on(1), off(2) } MAX-ACCESS read-write STATUS current\n"
            + "  DESCRIPTION \"mode\" DEFVAL { off } ::= { demoEntry 2 }\n"
            + "demoFlags OBJECT-TYPE SYNTAX BITS { alpha(0), beta(1) } MAX-ACCESS read-write STATUS current\n"
            + "  DESCRIPTION \"flags\" DEFVAL { 3 } ::= { demoEntry 3 }\n"
            + "END\n";

    private static Mib written() throws Exception {
        Mib mib = new Mib();
        // The SMI module comes before DEMO-MIB, which imports enterprises, OBJECT-TYPE and
        // Integer32 from it.
        MIBLoader.load(mib, new Reader[] { new java.io.InputStreamReader(
                MibSerializerTest.class.getResourceAsStream("/data/mibdata/rfc2578.mib")), new StringReader(MIB) }, null);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // Names are given with a module prefix or bare; demoIndex is not named but must still
        // arrive, as the index of demoEntry.
        MibSerializer.writeMibAttributesAsXML(mib, xml, Arrays.asList(new ObjectName("DEMO-MIB::demoEntry"),
                new ObjectName("demoMode"), new ObjectName("demoFlags")));
        Mib loaded = new Mib();
        MIBLoader.loadXML(loaded, new ByteArrayInputStream(xml.toByteArray()), null);
        return loaded;
    }

    @Test
    void loadsWhatWasWrittenWithTheTableItBelongsTo() throws Exception {
        Mib mib = written();

        ObjectType mode = mib.getObjectType("demoMode");
        // enterprises is 1.3.6.1.4.1; then 4711 for demo, 1 for demoTable, 1 for demoEntry and 2
        // for demoMode.
        assertEquals("1.3.6.1.4.1.4711.1.1.2", mode.getObjectId().toString());
        assertEquals(MibAttribute.Access.READ_WRITE, mode.getAccess());
        assertEquals("off", mode.convertValueToEnumString(2));
        assertEquals("off", mode.getDefValue());
        // The BITS default { 3 } is read back as the number 3 of type Long, not as bit names.
        assertEquals(3L, mib.getObjectType("demoFlags").getDefValue());
        assertEquals(2, mib.getObjectType("demoFlags").getSyntax().getKibbles().size());
        assertEquals("[demoIndex]", mib.getObjectType("demoEntry").getIndexList().toString());
        assertEquals(16L, mib.getObjectType("demoIndex").getSyntax().getSize().getMax().longValue());
        // only what was named, and what it needs
        assertNull(mib.getMibAttribute("zeroDotZero"));
    }

    @Test
    void aNameTheMibLacksIsNotWritten() {
        assertThrows(MibException.class, () -> MibSerializer.writeMibAttributesAsXML(new Mib(),
                new ByteArrayOutputStream(), Collections.singletonList(new ObjectName("noSuchObject"))));
        // A null input stream must surface as MibException as well.
        assertThrows(MibException.class, () -> MIBLoader.loadXML(new Mib(), null, null));
    }
}
