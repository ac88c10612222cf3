package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4 of the kernel, restore: the kernel of an installation (its database in the installation's
 * database folder, config/licenses on its class path, the PSM manager's folders below psm) backs the installation up for a logged-in
 * client; the client prepares the restore of that backup, the kernel stops by itself, performs the
 * restore at its next start and stops again, and clears the restore folder at the start after:
 * the project is the one of the backup. A backup while a PSM waits for the PSM manager, and the
 * restore of a broken or foreign backup file, are refused and the kernel goes on.
 */
class KernelRestoreTest {

    private static final String DB_URL = "jdbc:h2:file:../database/IndHiVision";

    @TempDir
    Path install;

    /** A local client: "backup FILE" or "restore FILE", prints the operation's result code. */
    public static class RestoreClient {
        public static void main(String[] args) throws Exception {
            KernelControl control = KernelControlHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(
                    IndustrialHiVisionKernelTest.login(), KernelControlImpl.COSNAME_KERNELCONTROL, 30000));
            System.out.println(args[0].equals("backup") ? control.backupIhv(args[1]).value()
                    : control.prepareRestoreIhv(args[1]).value());
            System.exit(0);
        }
    }

    /** A process in the installation's bin folder, config first on its class path, the database below the installation. */
    private ProcessBuilder java(Class<?> main, String... args) {
        File bin = install.resolve("bin").toFile();
        List<String> command = new ArrayList<>(IndustrialHiVisionKernelTest.java(bin, main).command());
        command.set(2, install.resolve("config") + File.pathSeparator + command.get(2));
        command.add(1, "-Dhibernate.connection.url=" + DB_URL);
        command.addAll(List.of(args));
        return new ProcessBuilder(command).directory(bin).redirectErrorStream(true);
    }

    private String client(Class<?> main, String... args) throws Exception {
        Process client = java(main, args).start();
        String out = new String(client.getInputStream().readAllBytes()).trim();
        client.waitFor(60, TimeUnit.SECONDS);
        client.destroyForcibly();
        return out.substring(out.lastIndexOf('\n') + 1);
    }

    private String events() throws Exception {
        Process client = java(IndustrialHiVisionKernelTest.EventClient.class).start();
        String out = new String(client.getInputStream().readAllBytes());
        client.waitFor(60, TimeUnit.SECONDS);
        client.destroyForcibly();
        return out;
    }

    /** Adds an event and waits until the kernel's event manager has taken it. */
    private void addEvent(String message) throws Exception {
        String events = new String(java(IndustrialHiVisionKernelTest.EventClient.class, message).start()
                .getInputStream().readAllBytes());
        for (int i = 0; i < 10 && !events.contains(message); i++) {
            Thread.sleep(1000);
            events = events();
        }
        assertTrue(events.contains(message), events);
    }

    private static void stop(Process kernel) throws Exception {
        kernel.destroy();
        if (!kernel.waitFor(30, TimeUnit.SECONDS)) {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    @Test
    void backupIsRestoredAtTheNextStartsAndForeignFilesAreRefused() throws Exception {
        IndustrialHiVisionKernelTest.install(install);
        install.resolve("config/licenses").toFile().mkdirs();
        // the event log folder (file logging on): the backup packs the log folder with the kernel's logging off
        install.resolve("log/events").toFile().mkdirs();
        // the PSM manager's folders (the installation's PSM_FOLDER, found next to config)
        for (String operation : List.of("psm_add", "psm_update", "psm_remove")) {
            install.resolve("psm").resolve(operation).toFile().mkdirs();
        }
        stop(IndustrialHiVisionKernelTest.startKernel(java(IndustrialHiVisionKernel.class)));
        // the monitoring service's reporting database of the project
        String uuid;
        try (Connection db = DriverManager.getConnection("jdbc:h2:file:" + install.resolve("database/IndHiVision"), "sa", "");
                ResultSet project = db.createStatement().executeQuery("SELECT UUID FROM PROJECT")) {
            assertTrue(project.next());
            uuid = project.getString(1);
        }
        Path reportDb = Files.createDirectories(install.resolve("report_db").resolve(uuid)).resolve("pm.mv.db");
        Files.writeString(reportDb, "reports of the backup");

        File backup = install.resolve("backup.zip").toFile();
        File broken = install.resolve("broken.zip").toFile();
        Files.writeString(broken.toPath(), "no archive");
        File foreign = install.resolve("foreign.zip").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(foreign))) {
            zip.putNextEntry(new ZipEntry("backup/info.txt"));
            zip.write(("Product: Other\nVersion: 09.0.00\nVendor: Other\nDBVersion: 1\nBackupVariant: V2\nOS: linux\n"
                    + "InstallInfo: /\nBackupTime: 2026-01-01 00:00:00\n").getBytes());
        }
        Process kernel = IndustrialHiVisionKernelTest.startKernel(java(IndustrialHiVisionKernel.class));
        try {
            addEvent("before the backup");
            // a PSM waiting for the PSM manager's restart blocks the backup (5)
            Path waiting = Files.writeString(install.resolve("psm/psm_add/waiting.jar"), "");
            assertEquals("5", client(RestoreClient.class, "backup", backup.getPath()));
            Files.delete(waiting);
            assertEquals("0", client(RestoreClient.class, "backup", backup.getPath()));
            addEvent("after the backup");
            Files.writeString(reportDb, "reports after the backup");
            // refused: not an archive (2), another product's backup (3); the kernel goes on
            assertEquals("2", client(RestoreClient.class, "restore", broken.getPath()));
            assertEquals("3", client(RestoreClient.class, "restore", foreign.getPath()));
            assertFalse(install.resolve("restore_temp").toFile().exists());
            assertTrue(kernel.isAlive());
            assertEquals("0", client(RestoreClient.class, "restore", backup.getPath()));
            assertTrue(install.resolve("restore_temp").toFile().isDirectory());
            assertTrue(kernel.waitFor(60, TimeUnit.SECONDS), "the kernel did not stop after the restore preparation");
        } finally {
            stop(kernel);
        }
        // the start that restores, and stops again
        Process restoring = java(IndustrialHiVisionKernel.class)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(install.resolve("kernel.log").toFile())).start();
        try {
            assertTrue(restoring.waitFor(120, TimeUnit.SECONDS), "the kernel did not stop after the restore");
        } finally {
            stop(restoring);
        }
        assertEquals("reports of the backup", Files.readString(reportDb));
        kernel = IndustrialHiVisionKernelTest.startKernel(java(IndustrialHiVisionKernel.class));
        try {
            assertFalse(install.resolve("restore_temp").toFile().exists());
            String events = events();
            assertTrue(events.contains("before the backup"), events);
            assertFalse(events.contains("after the backup"), events);
        } finally {
            stop(kernel);
        }
    }
}
