/*
 * Each test builds, in a JUnit temporary directory, the tree that SerializeResourceFiles.main
 * reads: standard MIB files, an extension property file, a reference structure, a view definition,
 * a table of contents and a mibNodes list for product p5, OEM acme and version v1. It runs main
 * with the root, the output directory, the version, the OEM and the product. It then reads the
 * generated ResourceView.java as text and loads the generated mib.xml into a separate Mib. A fresh
 * program-wide Mib is installed before each test and the previous one is restored after it.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The resource generation of a web interface product, run as its build runs it on a product made
 * here: the product's ResourceView serves the views of its table of contents, and its mib.xml
 * loads the MIB attributes they show, with their tables, without the MIB files.
 */
class SerializeResourceFilesTest {

    /**
     * Root of the generated tree; JUnit creates and removes it for each test.
     */
    @TempDir
    Path root;

    private Mib previous;

    /** The generator loads the MIBs into the program's MIB. */
    @BeforeEach
    void freshMib() {
        previous = Mib.isInitialized() ? Mib.getMib() : null;
        Mib.setMib(new Mib());
    }

    @AfterEach
    void restoreMib() {
        Mib.setMib(previous);
    }

    private static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes("UTF-8"));
    }

    /**
     * The MIB source directory is resolved against the process's working directory. Each .mib file
     * there is read as ISO-8859-1, so every byte decodes, and copied into std-mibs.
     */
    private Path product(String view) throws IOException {
        Path mibs = root.resolve("data-mibs-hi-shared");
        Files.createDirectories(mibs.resolve("renvaza"));
        try (java.util.stream.Stream<Path> s = Files.list(Paths.get("004_com/src/main/resources/data/mibdata"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (p.toString().endsWith(".mib")) {
                    write(mibs.resolve("std-mibs").resolve(p.getFileName()), new String(Files.readAllBytes(p), "ISO-8859-1"));
                }
            }
        }
        // The extension property file gives one entry, for sysLocation.
        write(mibs.resolve("acme/extCodes/ExtMibVar.properties"), "mibVar.sysLocation=1\n");
        // The reference structure has an empty CONFIGDATA, and the acme/v1 directory beside it is
        // created empty.
        write(root.resolve("data-deviceconfig-hi-shared/products/p5/ReferenceStructure.xml"), "<Root><CONFIGDATA/></Root>");
        Files.createDirectories(root.resolve("data-deviceconfig-hi-shared/products/p5/acme/v1"));
        // The given view definitions are written where the generator reads them, under
        // ihivision/src.
        write(root.resolve("ihivision/src/com/renvaza/deviceMgmt/products/resources/view.xml"), view);
        Path dest = root.resolve("out");
        Path pkg = dest.resolve("src/com/acme/products/apps/v1");
        // The table of contents starts at system, online and offline, and has a root item whose
        // only child is system. A view whose target is not listed here is left out, as the first
        // test checks for lag.
        write(pkg.resolve("v1.toc"), "<toc><start online='system' offline='system'/><item target='root' dialog='root'>"
                + "<item target='system' dialog='system'/></item></toc>");
        // Names ifEntry as a table whose definition, with its columns, must appear in mib.xml.
        write(pkg.resolve("mibNodes.xml"), "<mibNodes><table name='ifEntry'/></mibNodes>");
        // Returns the package directory where the generator writes ResourceView.java and mib.xml.
        return pkg;
    }

    @Test
    void writesTheViewResourceAndTheMibOfAProduct() throws Exception {
        Path pkg = product("<views>"
                + "<view target='system' class='com.renvaza.deviceMgmt.dialog2.L2Dialogs' method='createSystemInformation'>"
                + "<attribute name='sysName'/><attribute name='sysContact'/></view>"
                + "<view target='lag' class='com.renvaza.deviceMgmt.dialog2.L2Dialogs' method='createLagDialog' mode='online'>"
                + "<attribute name='ifAlias'/></view></views>");

        // Arguments: root with a trailing slash, output directory, version, OEM and product; the
        // output package path follows from the OEM and the version.
        SerializeResourceFiles.main(new String[] { root + "/", root.resolve("out").toString(), "v1", "acme", "p5" });

        String source = new String(Files.readAllBytes(pkg.resolve("ResourceView.java")), "UTF-8");
        assertTrue(source.contains("package com.acme.products.apps.v1;"));
        assertTrue(source.contains("case \"system\":"));
        // The generated switch calls the view's class and method with the target as argument.
        assertTrue(source.contains("L2Dialogs.createSystemInformation(target)"));
        // a view that the table of contents doesn't show is left out
        assertFalse(source.contains("createLagDialog"));

        Mib mib = new Mib();
        Properties p = new Properties();
        p.put(MIBLoader.IGNORE_MULTIPLE_DEFINITIONS, "true");
        // Loaded into its own new Mib, not the program-wide one, so that only what the generated
        // file defines is found.
        MIBLoader.loadXML(mib, new FileInputStream(pkg.resolve("mib.xml").toFile()), p);
        MibAttribute sysName = mib.getMibAttribute("sysName");
        assertEquals("1.3.6.1.2.1.1.5", sysName.getObjectId().toString());
        assertTrue(sysName.isWriteable());
        // sysName has a size range whose upper bound is 255, taken from its textual convention.
        assertEquals(255L, ((ObjectType) sysName).getSyntax().getSize(true).getMax().longValue());
        // the table of mibNodes.xml, with its columns and their textual conventions
        ObjectType ifAdminStatus = (ObjectType) mib.getMibAttribute("ifAdminStatus");
        // The enumeration is carried into mib.xml: value 2 of ifAdminStatus converts to down.
        assertEquals("down", ifAdminStatus.convertValueToEnumString(2));
        assertEquals("[ifIndex]", ((ObjectType) mib.getMibAttribute("ifEntry")).getIndexList().toString());
        assertNotNull(mib.getMibAttribute("ifType").getObjectId());
    }

    @Test
    void aViewAttributeNoMibDefinesStopsTheGeneration() throws Exception {
        product("<views><view target='system' class='com.renvaza.deviceMgmt.dialog2.L2Dialogs' "
                + "method='createSystemInformation'><attribute name='noSuchObject'/></view></views>");

        // An attribute that no loaded MIB defines makes main throw a RuntimeException whose
        // message names the attribute.
        RuntimeException e = assertThrows(RuntimeException.class, () -> SerializeResourceFiles
                .main(new String[] { root + "/", root.resolve("out").toString(), "v1", "acme", "p5" }));
        assertTrue(e.getMessage().contains("noSuchObject"));
    }
}
