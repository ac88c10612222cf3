package com.renvaza.ihivision.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.Encryption;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CheckHardwareKey answers 0 (valid), 1 (usage) or 2 (invalid) for a hardware key; the demo
 * period counts from the first start that DemoLicenseChecker stored, and that date cannot be
 * moved by a later start.
 */
class LicenceCheckToolsTest {

    private static final long DAY = 24L * 3600 * 1000;

    @Test
    void checkHardwareKeyRefusesEmptyAndBrokenKeys() {
        String key = "2773BD00007000805E6D81310594"; // the key that KeyValidator's main compares
        assertEquals(0, new CheckHardwareKey(key).getResult());
        assertEquals(0, new CheckHardwareKey(key.toLowerCase()).getResult());
        assertEquals(2, new CheckHardwareKey("2773BD00007000805E6D81310595").getResult());
        assertEquals(2, new CheckHardwareKey("2773BD00").getResult());
        assertEquals(1, new CheckHardwareKey("").getResult());
    }

    @Test
    void demoTimeCountsFromTheFirstStoredStart(@TempDir Path dir) throws Exception {
        DemoLicenseHandlerFile handler = new DemoLicenseHandlerFile(dir.toString());

        long first = DemoLicenseChecker.checkDemoTime("demo-id", handler);
        assertTrue(first >= 0 && first < DAY, "first start: " + first);
        String stored = Files.readString(dir.resolve("demo-id"));
        // a later start finds the stored date and does not write a new one
        DemoLicenseChecker.checkDemoTime("demo-id", handler);
        assertEquals(stored, Files.readString(dir.resolve("demo-id")));

        // an installation 40 days ago
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 40 * DAY));
        Files.writeString(dir.resolve("old-id"), Encryption.getInstance().encryptStringToHexString(date));
        long elapsed = DemoLicenseChecker.checkDemoTime("old-id", handler);
        assertTrue(elapsed > 39 * DAY && elapsed < 41 * DAY, "elapsed: " + elapsed);

        // a stored date that does not decrypt is an error, not a fresh start
        Files.writeString(dir.resolve("bad-id"), "0123456789ABCDEF");
        assertEquals(-1, DemoLicenseChecker.checkDemoTime("bad-id", handler));

        handler.deleteClassIds(new String[] {"demo-id", "old-id", "bad-id"});
        assertTrue(!new File(dir.toFile(), "demo-id").exists());
    }
}
