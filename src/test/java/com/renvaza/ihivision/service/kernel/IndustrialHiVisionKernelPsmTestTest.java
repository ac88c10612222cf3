package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PSM test kernel, started in the installation's bin folder with the device's address and SNMP
 * port, as a PSM developer starts it: its scan of the device, the snmpd that .ci/run starts on udp
 * 127.0.0.1:16161 (community public), finds the device's PSM, the generic SNMP PSM, and ends with
 * the device's licence, which hands the device to the kernel's poller.
 */
public class IndustrialHiVisionKernelPsmTestTest {

    @TempDir
    Path install;

    @Test
    void scanOfTheGivenDeviceFindsItsPsmAndReachesThePoller() throws Exception {
        File bin = IndustrialHiVisionKernelTest.install(install);
        List<String> command = new ArrayList<>(IndustrialHiVisionKernelTest.java(bin, IndustrialHiVisionKernelPsmTest.class).command());
        command.addAll(List.of("-serverEchoPort", "17777", "-ip", "127.0.0.1", "-port", "16161"));
        Path log = install.resolve("psmtest.log");
        Process kernel = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            String out = "";
            String found = "Switching from PSM cmf.psm-v1_kernel to PSM cmf.psm-v1_switch";
            for (int i = 0; i < 120 && !out.contains(found) && !out.contains("Save Device: 127.0.0.1") && kernel.isAlive(); i++) {
                Thread.sleep(1000);
                out = Files.readString(log);
            }
            assertTrue(out.contains(found), out);
            // the scan's last step, the device's licence, follows at once
            Thread.sleep(5000);
            out = Files.readString(log);
            assertFalse(out.contains("Poller is null"), out);
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
