package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.tool.DbCreateSchema;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4 of the kernel, the database tools as the installation runs them in its bin folder:
 * DbCreateSchema creates the empty database, the checker starts the kernel on it, checks the
 * model it loaded against the database and ends with its result.
 */
class IndustrialHiVisionKernelDbCheckerTest {

    @TempDir
    Path install;

    private int run(Class<?> main) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), main.getName())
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
        assertTrue(Files.isRegularFile(install.resolve("bin/db/IndHiVision.mv.db")));
        assertEquals(IndHiVisionKernelDbChecker.EXIT_SUCCESS, run(IndustrialHiVisionKernelDbChecker.class));
        assertTrue(Files.readString(install.resolve("IndustrialHiVisionKernelDbChecker.log")).contains("Database OK!"));
    }
}
