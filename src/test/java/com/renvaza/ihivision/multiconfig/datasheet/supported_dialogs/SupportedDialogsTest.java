/*
 * Builds a module jar plus the file list, application and object parameter files that the tool
 * finds through user.dir. It then runs the tool's main with user.dir pointed at the temporary
 * directory and System.out captured, and checks the printed report. The module's description is
 * the example from the source tree with a version history of 410 added to its system settings, so
 * the report should say "since 4.1". Of the two devices in the object file, only the first is
 * expected to support any dialog. user.dir and System.out are restored in finally because both are
 * process-wide.
 */
package com.renvaza.ihivision.multiconfig.datasheet.supported_dialogs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: the dialogs that each device of the object parameter file supports, with the version they
 * came in, from the MultiConfig descriptions of a module (the example description at the root), as
 * the tool's main prints them.
 */
class SupportedDialogsTest {

    @Test
    void printsTheDialogsEachDeviceSupports(@TempDir Path dir) throws Exception {
        // The .fsm module is a jar with a manifest naming Bundle-SymbolicName; app-params.xml
        // points the tool at its absolute path.
        Path module = dir.resolve("psm-v1_example.fsm");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", "psm-v1_example");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(module), manifest)) {
            // The module's file list names configdescr.xml as its only description file.
            put(jar, "resources/multiconfig/FileList.xml", "<files><file name=\"configdescr.xml\"/></files>".getBytes());
            // the system settings as SinceVersion stamps them: first in version 4.1
            put(jar, "resources/multiconfig/configdescr.xml",
                    Files.readString(Path.of("src/com/renvaza/demo/clustermanagement/configdescr.xml"))
                            .replace("<property name=\"INSTANCE\" value=\"0\"/>",
                                    "<property name=\"INSTANCE\" value=\"0\"/><version-history version=\"410\"/>")
                            .getBytes(StandardCharsets.UTF_8));
        }
        // The tool's file list sits under its package path inside dir and names app-params.xml and
        // objects.xml, which are written at dir's root.
        Path fileList = dir.resolve("com/renvaza/ihivision/multiconfig/datasheet/supported_dialogs/FileList.xml");
        Files.createDirectories(fileList.getParent());
        Files.writeString(fileList, "<filelist><app-param-files file=\"app-params.xml\"/>"
                + "<object-param-files file=\"objects.xml\"/></filelist>");
        Files.writeString(dir.resolve("app-params.xml"), "<app-params><cmf-module file=\"" + module + "\"/></app-params>");
        // The switch takes sysObjectID and sysDescr from the shared "agent" set through refid; the
        // other router has only a sysDescr and is reported with nothing found.
        Files.writeString(dir.resolve("objects.xml"), "<object-params>"
                + "<properties id=\"agent\"><property name=\"sysObjectID\" value=\"1.3.6.1.4.1.8072.3.2.10\"/>"
                + "<property name=\"sysDescr\" value=\"Linux netdev 6.1\"/></properties>"
                + "<objects label=\"Switch 09.0.00\"><property refid=\"agent\"/>"
                + "<property name=\"productName\" value=\"Switch\"/></objects>"
                + "<objects label=\"Other router\"><property name=\"sysDescr\" value=\"Other\"/></objects>"
                + "</object-params>");

        String userDir = System.getProperty("user.dir");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("user.dir", dir.toString());
        // Autoflush and UTF-8, so the captured bytes decode back with the same charset.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            SupportedDialogs.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setProperty("user.dir", userDir);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // Expected text uses "\n" line ends; passing the whole report as the message shows it when
        // an assertion fails.
        assertTrue(text.contains("Supported dialogs for a Switch 09.0.00\ntotal: 2\n"), text);
        assertTrue(text.contains("    - System (since 4.1)\n      o Name\n      o Contact\n"), text);
        assertTrue(text.contains("o Authentication traps: (optionmenu)  | Enabled | Disabled | Off"), text);
        assertTrue(text.contains("Supported dialogs for a Other router\ntotal: nothing found!"), text);
    }

    private static void put(JarOutputStream jar, String name, byte[] content) throws Exception {
        jar.putNextEntry(new ZipEntry(name));
        jar.write(content);
        jar.closeEntry();
    }
}
