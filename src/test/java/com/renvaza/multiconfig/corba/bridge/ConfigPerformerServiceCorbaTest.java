/*
 * Runs three JVMs in the bin folder of a temporary installation: the JDK's transient CORBA name
 * server on a free port, a Kernel process that binds ConfigPerformerServiceCorbaImpl in it, and a
 * Gui process that reaches that service through ConfigPerformerServiceCorbaBridge. The order is
 * enforced by reading output: the test waits for "Ready" from the name server before starting the
 * kernel, and for "bound <objId>" before starting the Gui. The Gui receives the port and the
 * object id as arguments and prints the lines "status=" and "sysName=" that the test asserts.
 */
package com.renvaza.multiconfig.corba.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.IhvOrbProvider;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 2 across processes, as the GUI's MultiConfig dialog does it: the kernel serves its performer
 * manager as ConfigPerformerServiceCorbaImpl in the name service, and the GUI side reads the values of
 * a device (the snmpd of .ci/run) through ConfigPerformerServiceCorbaBridge.
 */
class ConfigPerformerServiceCorbaTest {

    /**
     * The kernel receives this path made absolute, because the child processes run in bin/ and the
     * relative path would not resolve from there.
     */
    static final String EXAMPLE = "src/com/renvaza/demo/clustermanagement/configdescr.xml";

    /** The kernel side: a device of the model and the performer manager, bound as IndHiVisionKernel binds it. */
    public static class Kernel {
        public static void main(String[] args) throws Exception {
            // The id of this device is printed after binding, so that the Gui can build a
            // ConfigObject with the same id.
            ConfigObject device = MultiConfigKernelFixture.addDevice();
            // args[1] is the description file; its contents are passed to the fixture as a string.
            ConfigPerformerManager manager = MultiConfigKernelFixture.performerManager(Files.readString(Path.of(args[1])));
            // The port has to be set before the ORB is created, so that the ORB uses the test's
            // name server and not the default one.
            CosNamingHelper.setORBDPort(Integer.parseInt(args[0]));
            ORB orb = CosNamingHelper.createLocalORBOrGet(new String[0]);
            ConfigPerformerServiceCorbaImpl service = new ConfigPerformerServiceCorbaImpl();
            service.setConfigPerformer(manager);
            // The Gui looks up the prefix plus the literal "ConfigPerformerServiceCorbaImpl", so
            // this name and that literal have to match.
            CosNamingHelper.provideObject(orb, service,
                    IndHiVisionConstants.COSNAME_PREFIX + ConfigPerformerServiceCorbaImpl.COSNAME);
            // This line is printed only after provideObject has returned, so once the test reads
            // it the name can be resolved.
            System.out.println("bound " + device.objId);
            orb.run();
        }
    }

    /** The GUI side, as DialogMultiConfig reaches the kernel: reads the device's SystemInfo values. */
    public static class Gui {
        public static void main(String[] args) throws Exception {
            MultiConfigKernelFixture.project(); // the constants, as the GUI has them
            // As in Kernel, the port is set before the ORB is created.
            CosNamingHelper.setORBDPort(Integer.parseInt(args[0]));
            CosNamingHelper.createLocalORBOrGet(new String[0]);
            ConfigPerformerServiceCorbaBridge service = new ConfigPerformerServiceCorbaBridge(IhvOrbProvider.instance(),
                    IndHiVisionConstants.COSNAME_PREFIX + "ConfigPerformerServiceCorbaImpl");
            ConfigDescription system = service.getConfigDescription("SystemInfo");
            // The device is rebuilt from its id alone; its properties match agent in
            // ConfigDescriptionManagerTest, which is classified as SystemInfoSnmp.
            ConfigObject device = new ConfigObject("", Integer.parseInt(args[1]));
            device.objProperties.put("sysObjectID", "1.3.6.1.4.1.8072");
            device.objProperties.put("productName", "Switch");

            LinkedBlockingQueue<ObjectConfigStatus> fired = new LinkedBlockingQueue<>();
            // Statuses arrive through the listener on another thread; the queue hands them over to
            // this loop.
            ObjectConfigStatusListener listener = fired::add;
            service.addCBDataListener(listener);
            service.readObjsData(List.of(new ConfigIdentity(device, system)));
            ObjectConfigStatus status;
            // The loop stops at the first status that has reached 100% and is not busy. It also
            // stops when poll returns null because no status came within 60 seconds, and
            // "status=null" is then printed.
            do {
                status = fired.poll(60, TimeUnit.SECONDS);
            } while (status != null && (status.getObjProgress() < 100 || status.getObjStatus() == ObjectConfigStatus.Status.STATUS_BUSY));
            System.out.println("status=" + (status == null ? null : status.getObjStatus()));
            System.out.println("sysName=" + service.getIntersectionData(system, List.of(device)).toConfigSingleDataContainer()
                    .getConfigData("sysName").varValue);
            // The process ends here, once both result lines are out.
            System.exit(0);
        }
    }

    /**
     * Every child process gets the classpath and the snmpd.port property; the extra arguments come
     * after them, so the main class name is the first of them.
     */
    private static Process java(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dsnmpd.port=" + MultiConfigKernelFixture.SNMPD_PORT));
        command.addAll(List.of(args));
        // stderr is merged into stdout, so lineOf sees all output and error output cannot fill its
        // own pipe unread.
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    }

    /** @return the first line of the process's output that starts with the prefix */
    private static String lineOf(Process process, String prefix) throws Exception {
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Lines are read and skipped until one starts with the prefix; if the output ends first,
        // null is returned.
        while ((line = out.readLine()) != null && !line.startsWith(prefix)) {
        }
        return line;
    }

    @Test
    void theGuiReadsDeviceValuesThroughTheKernel(@TempDir Path dir) throws Exception {
        // an installation folder: the programs run in bin/ and share the key file of config/
        File bin = Files.createDirectories(dir.resolve("bin")).toFile();
        Files.createDirectories(dir.resolve("config"));
        // The operating system chooses a free port; the socket is closed again so that the name
        // server can bind to that port.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process names = java(bin, "com.sun.corba.se.impl.naming.cosnaming.TransientNameServer", "-ORBInitialPort", String.valueOf(port));
        Process kernel = null;
        try {
            // The kernel must not start until the name server reports "Ready", or its binding
            // would find no name service.
            lineOf(names, "Ready");
            kernel = java(bin, Kernel.class.getName(), String.valueOf(port), Path.of(EXAMPLE).toAbsolutePath().toString());
            // If the kernel ends without printing "bound ", lineOf returns null and this line
            // throws, failing the test.
            String objId = lineOf(kernel, "bound ").substring("bound ".length());

            Process gui = java(bin, Gui.class.getName(), String.valueOf(port), objId);
            assertEquals("status=STATUS_OK", lineOf(gui, "status="));
            assertEquals("sysName=netdev", lineOf(gui, "sysName="));
        } finally {
            // kernel is still null only when starting it threw an exception.
            if (kernel != null) {
                kernel.destroy();
            }
            names.destroy();
        }
    }
}
