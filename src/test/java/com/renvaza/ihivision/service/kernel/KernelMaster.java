package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.KernelClientTls;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectHelper;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsHelper;
import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.omg.CORBA.ORB;

/**
 * An installation whose master service runs the kernel and the services given (by their names in
 * services.xml, main class SERVICEMain in com.renvaza.ihivision.service.PACKAGE); each run starts
 * the master, runs a client process in its bin folder and stops the master as a service is
 * stopped, so that what the client did is there at the next run.
 */
public final class KernelMaster {
    private final File bin;
    private final String[] services;

    public KernelMaster(Path install, String... services) throws Exception {
        bin = IndustrialHiVisionKernelTest.install(install);
        this.services = services;
        install.resolve("log").toFile().mkdir();
        StringBuilder config = new StringBuilder("<ServiceConfig><Corba InitialPort=\"11125\"/><Log Path=\"../log/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/><Services><Service Name=\"HiVisionKernel\""
                + " Enabled=\"yes\" main-class=\"com.renvaza.ihivision.service.kernel.IndHiVisionKernelDb\"/>");
        for (String service : services) {
            config.append("<Service Name=\"").append(service).append("Service\" Enabled=\"yes\" main-class=\"com.renvaza.ihivision.service.")
                    .append(service.toLowerCase()).append('.').append(service).append("ServiceMain\"/>");
        }
        Files.writeString(install.resolve("config/services.xml"), config + "</Services></ServiceConfig>");
    }

    /** @return the output of the client, run with the arguments given while the master runs */
    public String run(Class<?> client, String... args) throws Exception {
        // the master reads its services.xml from the class path: the installation's config first
        ProcessBuilder start = IndustrialHiVisionKernelTest.java(bin, IndustrialHiVisionMasterService.class);
        start.command().set(2, "../config" + File.pathSeparator + start.command().get(2));
        Path log = bin.toPath().resolveSibling("kernel.log");
        int logStart = log.toFile().exists() ? Files.readString(log).length() : 0;
        Process master = IndustrialHiVisionKernelTest.startKernel(start);
        try {
            // the services start after the kernel, whose clients then attach to them
            for (String service : services) {
                for (int i = 0; i < 60 && !Files.readString(log).substring(logStart).contains("Attached to service " + getClass().getPackageName()
                        + "." + service + "ServiceClient" + System.lineSeparator()); i++) {
                    Thread.sleep(1000);
                }
            }
            List<String> command = new ArrayList<>(IndustrialHiVisionKernelTest.java(bin, client).command());
            command.addAll(Arrays.asList(args));
            // a client that fails keeps running with its ORB: it is ended after its time
            Path out = bin.toPath().resolveSibling("client.log");
            Process process = new ProcessBuilder(command).directory(bin).redirectErrorStream(true)
                    .redirectOutput(out.toFile()).start();
            process.waitFor(120, TimeUnit.SECONDS);
            process.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            return Files.readString(out);
        } finally {
            // the kernel's shutdown hook closes the database
            master.destroy();
            if (!master.waitFor(60, TimeUnit.SECONDS)) {
                master.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
        }
    }

    /** A client's project, logged in as the GUI is (over TLS). */
    public static RemoteProject project() throws Exception {
        KernelClientTls.install(IndHiVisionConstants.CORBA_PORT::getInt);
        ORB orb = IndustrialHiVisionKernelTest.login();
        UserPrefs.createInstance();
        UserPrefs.instance().setSlave(RemoteUserPrefsHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, UserPrefs.COSNAME_USERPREFS, 30000)), "admin");
        return RemoteProjectHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
    }

    /**
     * Adds the snmpd of .ci/run (udp 127.0.0.1:16161, write community private) as the new-device
     * dialog does. @return its container
     */
    public static int addDevice(RemoteProject project) throws Exception {
        Vector<SnmpConfigGuess> guesses = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
        guesses.add(new SnmpConfigGuess("", "private", 2));
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, guesses, SnmpConfigGuess.class);
        int device = project.createDevice(project.getNewDevicesMap(), -1, -1);
        project.setIpMacAddr(device, "127.0.0.1", "00:00:00:00:00:00", 16161);
        project.reloadDevice(device);
        // the scan runs in the kernel's discovery queue
        for (int i = 0; i < 30 && project.getSchedulerDeviceTasks().length == 0; i++) {
            Thread.sleep(1000);
        }
        return device;
    }
}
