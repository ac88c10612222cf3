package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PSM test kernel, started in the installation's bin folder with the device's address and SNMP
 * port, as a PSM developer starts it: its scan of the device, the snmpd that .ci/run starts on udp
 * 127.0.0.1:16161 (community public), finds the device's PSM; the scan then stops at
 * Agent.readMacIpAddrList, as every device's does.
 */
public class IndustrialHiVisionKernelPsmTestTest {

    @TempDir
    Path install;

    @Test
    void scanOfTheGivenDeviceFindsItsPsm() throws Exception {
        scan(IndustrialHiVisionKernelTest.install(install), "cmf.psm-v1_switch");
    }

    /**
     * A module as the PSM generator writes it (a guess public without access), alone in
     * psmlist.txt: the kernel PSM adds no guess and the test kernel adds no public beside the
     * module's, so the device is found only if the module's guess is tried.
     */
    @Test
    void scanTriesTheSnmpGuessOfAListedModule() throws Exception {
        File bin = IndustrialHiVisionKernelTest.install(install);
        Files.writeString(bin.toPath().resolve("psmlist.txt"), "psm-v1_snmpd.jar\n");
        String[] entries = {"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
                + "Bundle-SymbolicName: cmf.psm-v1_snmpd\nBundle-Activator: cmf.psm.v1.moduleabstract.ModuleActivator\n"
                + "Import-Package: cmf.base,cmf.base.personality,cmf.base.services,cmf.client,cmf.psm.v1.moduleabstract,"
                + "cmf.psm.v1.moduleif,cmf.psm.v1.moduleif.dto,cmf.psm.v1.spec\n",
                "personality/cmf.properties", "personality-name=psm\npersonality-version=1000\n",
                "spec/spec.xml", "<psmspec name=\"snmpd\" vendor=\"Net-SNMP\" psm-version=\"100\" app-version=\"900\" supports-snmp=\"true\">\n"
                + "<handles-agent-sysoid sys-oid=\"1.3.6.1.4.1.8072.3.2.10\"/>\n<snmp-config-guess community=\"public\"/>\n</psmspec>\n"};
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(bin, "psm-v1_snmpd.jar")))) {
            for (int i = 0; i < entries.length; i += 2) {
                jar.putNextEntry(new JarEntry(entries[i]));
                jar.write(entries[i + 1].getBytes("UTF-8"));
            }
        }
        scan(bin, "cmf.psm-v1_snmpd");
    }

    /** Runs the PSM test kernel at the snmpd until the device switches to a PSM or is saved. */
    private void scan(File bin, String psm) throws Exception {
        List<String> command = new ArrayList<>(IndustrialHiVisionKernelTest.java(bin, IndustrialHiVisionKernelPsmTest.class).command());
        command.addAll(List.of("-serverEchoPort", "17777", "-ip", "127.0.0.1", "-port", "16161"));
        Path log = install.resolve("psmtest.log");
        Process kernel = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            String out = "";
            String found = "Switching from PSM cmf.psm-v1_kernel to PSM " + psm;
            for (int i = 0; i < 120 && !out.contains(found) && !out.contains("Save Device: 127.0.0.1") && kernel.isAlive(); i++) {
                Thread.sleep(1000);
                out = Files.readString(log);
            }
            assertTrue(out.contains(found), out);
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
