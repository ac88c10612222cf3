package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.KernelClientTls;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.console.IndustrialHiVisionCheckLocalKernelReady;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.kernel.ActionStatus;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.RemoteEventManager;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectHelper;
import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper;
import com.renvaza.ihivision.userauthorization.gui.AuthorizationServiceCorbaStub;
import com.renvaza.ihivision.userauthorization.kernel.RemoteAuthorizationServiceImpl;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

/**
 * Job 1 of the kernel: started as the installation starts it (in its bin folder, next to var and
 * config), the kernel creates its database, binds its servants in the name service (its own one
 * when none runs) and reports ready to the check tool, a process of its own; stopped, it is no
 * longer ready. Job 2, in part: an event that a local client raises is kept over a restart; a
 * logged-in client saves the project with its database.
 */
public class IndustrialHiVisionKernelTest {

    @TempDir
    Path install;

    public static ProcessBuilder java(File dir, Class<?> main) {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + System.getProperty("user.home"), main.getName())
                .directory(dir).redirectErrorStream(true);
    }

    /** @return what IndustrialHiVisionCheckLocalKernelReady prints: 0 ready, 1 not */
    static String check() throws Exception {
        Process p = java(new File("."), IndustrialHiVisionCheckLocalKernelReady.class).start();
        String out = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        return out;
    }

    /** A local client, started in the kernel's bin folder: adds an event if given one, prints them all. */
    public static class EventClient {
        public static void main(String[] args) throws Exception {
            IndustrialHiVisionInitializer.initConstants();
            ORB orb = CosNamingHelper.createLocalOrRemoteORBOrGet(new String[0]);
            RemoteEventManager events = RemoteEventManagerHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, EventManager.COSNAME_EVENTMANAGER, 30000));
            if (args.length > 0) {
                events.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO, "tester", "EVENT_KERNEL", "", args[0]);
            }
            for (Event event : events.getAllEvents()) {
                System.out.println(event.message);
            }
            System.exit(0);
        }
    }

    /** Connects as a local client, started in the kernel's bin folder, and logs in as the GUI does. */
    public static ORB login() throws Exception {
        IndustrialHiVisionInitializer.initConstants();
        ORB orb = CosNamingHelper.createLocalOrRemoteORBOrGet(new String[0]);
        logIn(orb, 30000);
        return orb;
    }

    /** Logs in as admin to the kernel of the ORB's name service, waiting up to wait ms for its user service. */
    public static void logIn(ORB orb, long wait) throws Exception {
        // the session of a kernel that ended is unknown to the new one, which refuses it
        AuthenticationInterceptor.setSessionId(null);
        AuthorizationServiceCorbaStub service = new AuthorizationServiceCorbaStub(AuthorizationServiceCorbaHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE, wait)));
        AuthenticationInterceptor.setSessionId(service.authorizeSession(new UserCredentials("admin", "admin"),
                InetAddress.getLoopbackAddress(), false).getSessionId());
    }

    /**
     * A client of the master's kernel, as the GUI's File menu: a folder "hall 3", the project saved
     * into the file given, the folder renamed, the saved project opened; once the kernel is back,
     * prints the folder's label.
     */
    public static class LoadClient {
        public static void main(String[] args) throws Exception {
            KernelClientTls.install(IndHiVisionConstants.CORBA_PORT::getInt);
            ORB orb = login();
            KernelControl control = KernelControlHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, KernelControlImpl.COSNAME_KERNELCONTROL, 30000));
            RemoteProject project = RemoteProjectHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
            int folder = project.createFolder(project.getRootNode(), 10, 20);
            project.setUserLabel(folder, "hall 3");
            control.saveAs(args[0], true);
            project.setUserLabel(folder, "hall 4");
            try {
                System.out.println("load refused: " + control.load(args[0], false).actionStatus.value());
            } catch (SystemException kernelEnded) {
            }
            for (int i = 0; i < 60; i++) {
                Thread.sleep(2000);
                try {
                    logIn(orb, 30000);
                    project = RemoteProjectHelper.narrow(
                            CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
                    System.out.println("folder " + project.getUserLabel(folder));
                    System.exit(0);
                } catch (SystemException notBackYet) {
                }
            }
            System.exit(1);
        }
    }

    /** A local client that logs in and saves the project into the file given. */
    public static class SaveClient {
        public static void main(String[] args) throws Exception {
            ORB orb = login();
            KernelControl control = KernelControlHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, KernelControlImpl.COSNAME_KERNELCONTROL, 30000));
            System.out.println(control.saveAs(args[0], true).value());
            System.exit(0);
        }
    }

    /** A local client that logs in and opens the project file given; prints a refusal. */
    public static class OpenClient {
        public static void main(String[] args) throws Exception {
            ORB orb = login();
            KernelControl control = KernelControlHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, KernelControlImpl.COSNAME_KERNELCONTROL, 30000));
            try {
                System.out.println("load refused: " + control.load(args[0], false).actionStatus.value());
            } catch (SystemException kernelEnded) {
            }
            System.exit(0);
        }
    }

    private static String client(File bin, Class<?> main, String arg) throws Exception {
        List<String> command = new ArrayList<>(java(bin, main).command());
        command.add(arg);
        Process client = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).start();
        String out = new String(client.getInputStream().readAllBytes());
        client.waitFor(60, TimeUnit.SECONDS);
        client.destroyForcibly();
        return out;
    }

    /** Starts the kernel in the installation's bin folder and waits until it reports ready. */
    public static Process startKernel(File bin) throws Exception {
        return startKernel(java(bin, IndustrialHiVisionKernel.class));
    }

    /** Starts the process of the kernel, in the installation's bin folder, and waits until it reports ready. */
    public static Process startKernel(ProcessBuilder start) throws Exception {
        Process kernel = start.redirectOutput(ProcessBuilder.Redirect.appendTo(
                new File(start.directory().getParentFile(), "kernel.log"))).start();
        try {
            String ready = "1";
            for (int i = 0; i < 60 && !ready.equals("0") && kernel.isAlive(); i++) {
                Thread.sleep(2000);
                ready = check();
            }
            assertEquals("0", ready);
            return kernel;
        } catch (Throwable notReady) {
            kernel.destroyForcibly();
            throw notReady;
        }
    }

    private static String events(File bin, String... add) throws Exception {
        List<String> command = new ArrayList<>(java(bin, EventClient.class).command());
        command.addAll(Arrays.asList(add));
        Process client = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).start();
        String out = new String(client.getInputStream().readAllBytes());
        client.waitFor(60, TimeUnit.SECONDS);
        client.destroyForcibly();
        return out;
    }

    @Test
    void projectIsSavedWithItsDatabase() throws Exception {
        File bin = install(install);
        File saved = install.resolve("saved.ihv").toFile();
        Process kernel = startKernel(bin);
        try {
            List<String> command = new ArrayList<>(java(bin, SaveClient.class).command());
            command.add(saved.getPath());
            Process client = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).start();
            String out = new String(client.getInputStream().readAllBytes());
            client.waitFor(60, TimeUnit.SECONDS);
            client.destroyForcibly();
            assertTrue(out.endsWith(ActionStatus._SS_OK + System.lineSeparator()), out);
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
        try (JarFile jar = new JarFile(saved)) {
            assertTrue(jar.getEntry("IndHiVision.mv.db").getSize() > 0);
            assertEquals(String.valueOf(IndHiVisionConstants.DB_SCHEMA_VERSION),
                    jar.getManifest().getMainAttributes().getValue("DB-Version"));
        }
    }

    /** A project saved by a kernel without modules (an empty module list) is opened: the kernel ends to load it. */
    @Test
    void projectSavedWithoutModulesIsOpened() throws Exception {
        File bin = install(install);
        File saved = install.resolve("saved.ihv").toFile();
        File withoutModules = install.resolve("without-modules.ihv").toFile();
        Process kernel = startKernel(bin);
        try {
            String out = client(bin, SaveClient.class, saved.getPath());
            assertTrue(out.endsWith(ActionStatus._SS_OK + System.lineSeparator()), out);
            try (JarFile jar = new JarFile(saved)) {
                Manifest manifest = jar.getManifest();
                manifest.getMainAttributes().putValue("Psms", "");
                try (JarOutputStream copy = new JarOutputStream(new FileOutputStream(withoutModules), manifest)) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (!entry.getName().equals(JarFile.MANIFEST_NAME)) {
                            copy.putNextEntry(new JarEntry(entry.getName()));
                            copy.write(jar.getInputStream(entry).readAllBytes());
                        }
                    }
                }
            }
            out = client(bin, OpenClient.class, withoutModules.getPath());
            assertFalse(out.contains("load refused"), out);
            assertTrue(kernel.waitFor(60, TimeUnit.SECONDS), "the kernel did not end to open the project");
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    /**
     * Job 2: under the master with the shipped services.xml, whose process the kernel is with the
     * services in its VM, the kernel's clients attach to the services at their first try; a
     * project opened from a file ends the kernel, and the master starts it again on that project.
     * A master stopped while the kernel loads stops the kernel's process too.
     */
    @Test
    void projectOpenedUnderTheMasterRunsOnceTheMasterStartedTheKernelAgain() throws Exception {
        File bin = install(install);
        install.resolve("log").toFile().mkdir();
        Files.copy(Path.of("bin", "start-java"), bin.toPath().resolve("start-java"), StandardCopyOption.COPY_ATTRIBUTES);
        Files.copy(Path.of("var", "webservice.properties"), install.resolve("var").resolve("webservice.properties"));
        ProcessBuilder start = java(bin, IndustrialHiVisionMasterService.class);
        // start-java runs the kernel on the test's class path and user folder
        start.environment().put("CLASSPATH", System.getProperty("java.class.path"));
        start.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + System.getProperty("user.home"));
        // stopped (as by Ctrl-C) while the kernel loads its project, the master stops the kernel's process too
        Path kernelLog = install.resolve("log/HiVisionKernel.0.stderr.log");
        Process stopped = start.redirectOutput(ProcessBuilder.Redirect.appendTo(install.resolve("kernel.log").toFile())).start();
        for (int i = 0; i < 600 && stopped.isAlive()
                && !(Files.exists(kernelLog) && Files.readString(kernelLog).contains("KERNEL_STATUS_LOADING_PROJECT")); i++) {
            Thread.sleep(100);
        }
        List<ProcessHandle> loading = stopped.descendants().collect(Collectors.toList());
        stopped.destroy();
        stopped.waitFor(60, TimeUnit.SECONDS);
        boolean left = loading.isEmpty() || loading.stream().anyMatch(ProcessHandle::isAlive);
        loading.forEach(ProcessHandle::destroyForcibly);
        assertTrue(!left && !stopped.isAlive(), "kernel left: " + loading);
        // the next start opens the database
        Process master = startKernel(start);
        List<ProcessHandle> kernels = master.descendants().collect(Collectors.toList());
        try {
            String log = Files.readString(install.resolve("log/HiVisionKernel.0.stderr.log"));
            assertTrue(log.contains("Attached to service") && !log.contains("Could not attach"), log);
            List<String> command = new ArrayList<>(java(bin, LoadClient.class).command());
            command.add(install.resolve("saved.ihv").toString());
            Process client = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).start();
            String out = new String(client.getInputStream().readAllBytes());
            client.waitFor(60, TimeUnit.SECONDS);
            client.destroyForcibly();
            assertTrue(out.contains("folder hall 3" + System.lineSeparator()), out);
            assertTrue(kernels.stream().noneMatch(ProcessHandle::isAlive));
        } finally {
            kernels = master.descendants().collect(Collectors.toList());
            master.destroy();
            if (!master.waitFor(60, TimeUnit.SECONDS)) {
                master.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
            kernels.forEach(ProcessHandle::destroyForcibly);
        }
    }

    /** The installation: bin, var with the shipped export settings, config, lib. */
    public static File install(Path install) throws Exception {
        File bin = install.resolve("bin").toFile();
        bin.mkdirs();
        install.resolve("var").toFile().mkdirs();
        Files.copy(Path.of("var", "export.properties"), install.resolve("var").resolve("export.properties"));
        install.resolve("config").toFile().mkdirs();
        // the module container's cache goes below lib, else below the shared temp folder
        install.resolve("lib").toFile().mkdirs();
        return bin;
    }

    @Test
    void kernelStartsWithDatabaseAndReportsReady() throws Exception {
        File bin = install(install);
        Process kernel = startKernel(bin);
        try {
            assertTrue(new File(bin, "db/IndHiVision.mv.db").isFile());
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
        assertEquals("1", check());
    }

    @Test
    void eventsAreKeptOverARestart() throws Exception {
        File bin = install(install);
        Process kernel = startKernel(bin);
        try {
            // the event manager takes events in batches
            String events = events(bin, "link down on port 3");
            for (int i = 0; i < 10 && !events.contains("link down on port 3"); i++) {
                Thread.sleep(1000);
                events = events(bin);
            }
            assertTrue(events.contains("link down on port 3"), events);
        } finally {
            // stopped as a service is stopped: the kernel's shutdown hook closes the database
            kernel.destroy();
            if (!kernel.waitFor(30, TimeUnit.SECONDS)) {
                kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
        }
        kernel = startKernel(bin);
        try {
            String events = events(bin);
            assertTrue(events.contains("link down on port 3"), events);
            // the stop's own event, written by the shutdown hook while H2 leaves the database open
            assertTrue(events.contains("KERNEL_STOPPED"), events);
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
