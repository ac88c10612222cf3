package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper;
import com.renvaza.ihivision.model.corba.project.DeviceInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectHelper;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 2 of the kernel, on the kernel in its unlicensed mode: a logged-in client enters the SNMP
 * community in the access preferences and adds a device by address and SNMP port, as the GUI's
 * "new device" does; the kernel guesses its SNMP access and picks the generic SNMP PSM from its
 * sysObjectID. The device, with its PSM, and the community are still there after a restart. The device is the snmpd
 * that .ci/run starts on udp 127.0.0.1:16161 (community public).
 */
public class KernelDeviceTest {

    private static final String SNMP_PORT = "16161";

    @TempDir
    Path install;

    /** A local client: "add ADDRESS PORT [PSM [SILENT_PORT]]" adds a device (after one at the silent port), then it prints the devices (of the PSM, default the generic SNMP PSM) and the events. */
    public static class DeviceClient {
        public static void main(String[] args) throws Exception {
            ORB orb = IndustrialHiVisionKernelTest.login();
            RemoteProject project = RemoteProjectHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
            UserPrefs.createInstance();
            UserPrefs.instance().setSlave(RemoteUserPrefsHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, UserPrefs.COSNAME_USERPREFS, 30000)), "admin");
            Vector<SnmpConfigGuess> guesses = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
            if (args.length > 0) {
                guesses.add(new SnmpConfigGuess("", "public", 2));
                UserPrefs.instance().setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, guesses, SnmpConfigGuess.class);

                for (String port : args.length > 4 ? new String[] { args[4], args[2] } : new String[] { args[2] }) {
                    int device = project.createDevice(project.getNewDevicesMap(), -1, -1);
                    project.setIpMacAddr(device, args[1], "00:00:00:00:00:00", Integer.parseInt(port));
                    project.reloadDevice(device);
                }
            }
            // the scan runs in the kernel's discovery queue
            for (int i = 0; i < 30; i++) {
                DeviceInfo[] devices = project.getDeviceInfoList(project.getRootNode(), args.length > 3 ? args[3] : "switch", true);
                if (devices.length > 0) {
                    System.out.println("device " + devices[0].device + ":" + devices[0].snmpPort);
                    break;
                }
                Thread.sleep(1000);
            }
            for (SnmpConfigGuess guess : guesses) {
                System.out.println("community " + guess.getPassword(false));
            }
            for (Event event : RemoteEventManagerHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(orb,
                    EventManager.COSNAME_EVENTMANAGER, 30000)).getAllEvents()) {
                System.out.println(event.message);
            }
            System.exit(0);
        }
    }

    public static String client(File bin, String... args) throws Exception {
        List<String> command = new ArrayList<>(IndustrialHiVisionKernelTest.java(bin, DeviceClient.class).command());
        command.addAll(Arrays.asList(args));
        Process client = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).start();
        String out = new String(client.getInputStream().readAllBytes());
        client.waitFor(60, TimeUnit.SECONDS);
        client.destroyForcibly();
        return out;
    }

    @Test
    void deviceAddedByAddressGetsItsPsmOverSnmpAndIsKept() throws Exception {
        File bin = IndustrialHiVisionKernelTest.install(install);
        Process kernel = IndustrialHiVisionKernelTest.startKernel(bin);
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            String out = client(bin, "add", "127.0.0.1", SNMP_PORT, "switch", "" + silent.getLocalPort());
            assertTrue(out.contains("device 127.0.0.1:" + SNMP_PORT), out);
            assertTrue(out.contains("${SNMP_CONFIG_FOUND} 127.0.0.1:" + SNMP_PORT), out);
            // found while the guesses at an address that does not answer still run
            assertFalse(out.contains("${NO_SNMP_CONFIG_FOUND} 127.0.0.1:" + silent.getLocalPort()), out);
        } finally {
            // stopped as a service is stopped: the kernel's shutdown hook closes the database
            kernel.destroy();
            if (!kernel.waitFor(30, TimeUnit.SECONDS)) {
                kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
        }
        kernel = IndustrialHiVisionKernelTest.startKernel(bin);
        try {
            String out = client(bin);
            assertTrue(out.contains("device 127.0.0.1:" + SNMP_PORT), out);
            assertTrue(out.contains("community public"), out);
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
