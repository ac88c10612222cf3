/*
 * Runs each database tool as its own JVM in a temporary installation's bin folder and judges it by
 * exit code and log text. The run helper starts a class's main on the test's class path and user
 * folder, writes its output to a log named after the class, and waits for it to end. Every test
 * except the checkpoint test has the schema tool create bin/db/IndHiVision or writes a file at
 * that path before the next tool runs. The checkpoint test borrows the kernel installation and
 * start helpers from IndustrialHiVisionKernelTest.
 */
package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.console.IndustrialHiVisionDBCheckpoint;
import com.renvaza.ihivision.tool.DbCreateSchema;
import com.renvaza.ihivision.tool.HibernateUpdateSchema;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4 of the kernel, the database tools as the installation runs them in its bin folder:
 * DbCreateSchema creates the empty database, the checker starts the kernel on it, checks the
 * model it loaded against the database and ends with its result; HibernateUpdateSchema adds what
 * the mapping has and the database lacks; IndustrialHiVisionDBCheckpoint has the running kernel
 * checkpoint its database.
 */
class IndustrialHiVisionKernelDbCheckerTest {

    @TempDir
    Path install;

    /**
     * Returns the child's exit code. A run longer than 120 seconds fails the assertion, and the
     * finally kills the process either way, so no tool outlives the test.
     */
    private int run(Class<?> main) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The working directory is bin, and the checks below expect the database under bin/db. The
        // log goes to the installation root, for example DbCreateSchema.log.
        Process p = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"), main.getName())
                .directory(install.resolve("bin").toFile()).redirectErrorStream(true)
                .redirectOutput(install.resolve(main.getSimpleName() + ".log").toFile()).start();
        try {
            assertTrue(p.waitFor(120, TimeUnit.SECONDS), main.getSimpleName() + " did not end");
            return p.exitValue();
        } finally {
            p.destroyForcibly();
        }
    }

    @Test
    void createdDatabaseIsChecked() throws Exception {
        Files.createDirectories(install.resolve("bin"));
        Files.createDirectories(install.resolve("var"));
        assertEquals(0, run(DbCreateSchema.class));
        // H2's file store ends in .mv.db, so this file shows that the schema tool wrote a
        // database.
        assertTrue(Files.isRegularFile(install.resolve("bin/db/IndHiVision.mv.db")));
        assertEquals(IndHiVisionKernelDbChecker.EXIT_SUCCESS, run(IndustrialHiVisionKernelDbChecker.class));
        assertTrue(Files.readString(install.resolve("IndustrialHiVisionKernelDbChecker.log")).contains("Database OK!"));
    }

    @Test
    void checkerEndsOnAFileThatIsNoDatabase() throws Exception {
        Files.createDirectories(install.resolve("bin/db"));
        Files.createDirectories(install.resolve("var"));
        Files.writeString(install.resolve("bin/db/IndHiVision.mv.db"), "no database");
        // the read fails and ends the process; its shutdown hook gets the database lock
        assertEquals(1, run(IndustrialHiVisionKernelDbChecker.class));
    }

    private boolean hasColumn(String table, String column) throws Exception {
        // Opens the same H2 file directly as sa with an empty password. It is called only between
        // tool runs, when no tool process has the file open.
        try (Connection db = DriverManager.getConnection("jdbc:h2:file:" + install.resolve("bin/db/IndHiVision"), "sa", "");
                ResultSet columns = db.getMetaData().getColumns(null, null, table, column)) {
            return columns.next();
        }
    }

    @Test
    void updateAddsWhatTheDatabaseLacks() throws Exception {
        Files.createDirectories(install.resolve("bin"));
        Files.createDirectories(install.resolve("var"));
        assertEquals(0, run(DbCreateSchema.class));
        try (Connection db = DriverManager.getConnection("jdbc:h2:file:" + install.resolve("bin/db/IndHiVision"), "sa", "")) {
            // Drops a column so the update tool has something to add back. The connection closes
            // before the tool starts.
            db.createStatement().execute("ALTER TABLE SCRIPT DROP COLUMN CONTENT");
        }
        assertFalse(hasColumn("SCRIPT", "CONTENT"));
        assertEquals(0, run(HibernateUpdateSchema.class));
        assertTrue(hasColumn("SCRIPT", "CONTENT"));
    }

    @Test
    void runningKernelCheckpointsItsDatabase() throws Exception {
        File bin = IndustrialHiVisionKernelTest.install(install);
        Process kernel = IndustrialHiVisionKernelTest.startKernel(bin);
        try {
            assertEquals(0, run(IndustrialHiVisionDBCheckpoint.class));
            String log = "";
            // Polls the kernel's log up to 10 times, 500 ms apart (about 5 seconds), because the
            // checkpoint may be logged after the tool has ended.
            for (int i = 0; i < 10 && !log.contains("DB complete: checkpoint"); i++) {
                Thread.sleep(500);
                log = new String(Files.readAllBytes(install.resolve("kernel.log")));
            }
            assertTrue(log.contains("DB complete: checkpoint"), "no checkpoint in the kernel's log");
        } finally {
            // Waits up to 30 seconds for the killed kernel to end.
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
