/*
 * Exercises MIBLoader by loading lists of MIB URLs into a Mib and querying the result by name, by
 * OID and for textual conventions. It also parses each system MIB file on its own and checks the
 * error types and messages for broken, lexically wrong and incomplete input. The lists put
 * rfc2578, rfc1903 and rfc3411 first, because aMissingImportNamesTheMib shows that a list lacking
 * a module something imports fails with MIBNotFoundException. Tests that read the system MIB
 * directory go through debian, so they are skipped rather than failed where those files are
 * absent.
 */
package com.renvaza.network.mib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.renvaza.common.utils.Oid;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The MIB parser and loader on the MIBs of this project (data/mibdata) and on Debian's MIBs of
 * package snmp (libsnmp-base) under /usr/share/snmp/mibs.
 */
class MIBLoaderTest {

    /**
     * Fixed system path of the snmp MIB package; tests reach it only through debian or the
     * assumption in parsesEveryDebianMib.
     */
    private static final File DEBIAN_MIBS = new File("/usr/share/snmp/mibs");

    private static URL base(String file) {
        // Resolved on the test class path; getResource gives null when the resource is absent.
        return MIBLoaderTest.class.getResource("/data/mibdata/" + file);
    }

    private static URL debian(String file) throws Exception {
        File f = new File(DEBIAN_MIBS, file);
        // assumeTrue aborts the test as skipped, not failed, so machines without these MIB files
        // still pass.
        assumeTrue(f.isFile(), "Debian MIB " + f + " is missing");
        return f.toURI().toURL();
    }

    @Test
    void loadsDebianMibsAndAnswersNamesOidsAndSyntaxes() throws Exception {
        Mib mib = new Mib();
        MIBLoader.load(mib, new URL[] {base("rfc2578.mib"), base("rfc1903.mib"), base("rfc3411.mib"),
            debian("NET-SNMP-TC.txt"), debian("NET-SNMP-MIB.txt"), debian("NET-SNMP-AGENT-MIB.txt")});

        assertTrue(mib.isMibLoaded("NET-SNMP-AGENT-MIB"));
        // The lookup is checked both ways: from a name to its OID and syntax, and below from an
        // OID back to its name.
        MibAttribute cacheTimeout = mib.getMibAttribute("nsCacheTimeout");
        assertEquals(new Oid("1.3.6.1.4.1.8072.1.5.3.1.2"), cacheTimeout.getObjectId());
        assertEquals("INTEGER", assertInstanceOf(ObjectType.class, cacheTimeout).getSyntax().getName());
        assertEquals("netSnmpAgentOIDs", mib.getMibAttribute(new Oid("1.3.6.1.4.1.8072.3.2")).getName());

        // Looked up by module and type name; SNMP-FRAMEWORK-MIB comes from rfc3411.mib in the load
        // above.
        TextualConvention adminString = mib.getTextualConvention("SNMP-FRAMEWORK-MIB", "SnmpAdminString");
        assertNotNull(adminString);
        assertEquals("255t", adminString.getDisplayHint());
    }

    @Test
    void parsesEveryDebianMib() throws Exception {
        // listFiles returns null when the directory does not exist; the assumption below treats
        // that like an empty directory.
        File[] files = DEBIAN_MIBS.listFiles((dir, name) -> name.endsWith(".txt"));
        assumeTrue(files != null && files.length > 0, "no Debian MIBs");
        for (URL url : MIBLoader.getURLsFromFiles(files)) {
            // Each file must yield at least one definition; the URL is the failure message, so the
            // failing file is named.
            assertTrue(!MIBLoader.parse(url).isEmpty(), url.toString());
        }
    }

    @Test
    void loadsTheBuiltInMibsOfTheBrowser() throws Exception {
        Mib mib = new Mib();
        MIBLoader.load(mib, new URL[] {base("rfc2578.mib"), base("rfc1903.mib"), base("rfc3411.mib"),
            base("rfc3414.mib"), base("rfc3415.mib"), base("rfc3418.mib")});
        assertEquals(new Oid("1.3.6.1.6.3.16.1.4.1.4"), mib.getMibAttribute("vacmAccessContextMatch").getObjectId());
        assertEquals(new Oid("1.3.6.1.2.1.1.5"), mib.getMibAttribute("sysName").getObjectId());
    }

    @Test
    void aBrokenMibGivesTheParseError() {
        String broken = "BROKEN-MIB DEFINITIONS ::= BEGIN\n  broken OBJECT-TYPE\n    SYNTAX\nEND\n";
        MibException e = assertThrows(MibException.class, () -> MIBLoader.parse(new StringReader(broken)));
        assertEquals(MibException.Type.PARSE_ERROR, e.getType());
        assertTrue(e.getMessage().contains("line 4"), e.getMessage());
    }

    @Test
    void aForeignCharacterGivesTheLexicalError() {
        // The [ is expected to be rejected by the lexer, so the error type is LEXICAL_ERROR and
        // not PARSE_ERROR.
        MibException e = assertThrows(MibException.class,
                () -> MIBLoader.parse(new StringReader("X-MIB DEFINITIONS ::= BEGIN [ END")));
        assertEquals(MibException.Type.LEXICAL_ERROR, e.getType());
    }

    @Test
    void aMissingImportNamesTheMib() throws Exception {
        Mib mib = new Mib();
        MIBNotFoundException e = assertThrows(MIBNotFoundException.class,
                () -> MIBLoader.load(mib, new URL[] {base("rfc2578.mib"), base("rfc1903.mib"), debian("UCD-SNMP-MIB.txt")}));
        assertTrue(e.getMessage().contains("UCD-SNMP-MIB") || e.getMessage().contains("HCNUM-TC")
                || e.getMessage().contains("SNMP-FRAMEWORK-MIB"), e.getMessage());
    }

    @Test
    void parseReturnsOneDefinitionPerModule() throws Exception {
        List<MIBDefinition> definitions = MIBLoader.parse(base("rfc3415.mib"));
        // rfc3415.mib holds a single module, so exactly one definition comes back, named after the
        // module.
        assertEquals(1, definitions.size());
        assertEquals("SNMP-VIEW-BASED-ACM-MIB", definitions.get(0).getName());
    }

    @Test
    void aVariationWithoutCreationRequiresHasNoCells() throws Exception {
        String mib = "CAPS-MIB DEFINITIONS ::= BEGIN\n"
            + "  caps AGENT-CAPABILITIES\n    PRODUCT-RELEASE \"1.0\"\n    STATUS current\n"
            + "    DESCRIPTION \"caps\"\n    SUPPORTS IF-MIB\n    INCLUDES { ifGeneralGroup }\n"
            + "    VARIATION ifAdminStatus\n      ACCESS read-only\n      DESCRIPTION \"no set\"\n"
            + "    ::= { enterprises 1 }\nEND\n";
        // The variation has ACCESS but no CREATION-REQUIRES clause, so its cell name list must be
        // an empty list, not null.
        AgentCapabilities caps = (AgentCapabilities) MIBLoader.parse(new StringReader(mib)).get(0).getAttribute("caps");
        assertTrue(caps.getModuleList().get(0).getVariationAt(0).getCellNameList().isEmpty());
    }
}
