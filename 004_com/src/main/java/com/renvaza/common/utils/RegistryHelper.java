package com.renvaza.common.utils;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.AlphaNumericCompareData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads values of the Windows registry (with the system's "reg query" command). On other systems,
 * and for missing keys, the answers are null.
 * <p>
 * The instance is shared by the lightweight applications that this program starts: it is handed
 * to them, and they install it with setInstance.
 */
public final class RegistryHelper {

    private static final Logger LOGGER = Logger.getLogger(RegistryHelper.class.getName());

    /** The key of the installed HiVision toolbox versions (value "ToolboxVersions"). */
    private static final String PRODUCT_KEY = "HKLM\\SOFTWARE\\Renvaza";

    private static final String JRE_KEY = "HKLM\\SOFTWARE\\JavaSoft\\Java Runtime Environment";

    private static Object instance = new RegistryHelper();

    private RegistryHelper() {
    }

    public static Object getInstance() {
        return instance;
    }

    public static void setInstance(Object sharedInstance) {
        instance = sharedInstance;
    }

    /**
     * The installation folder of the latest installed HiVision version: the greatest of the
     * versions listed in "ToolboxVersions", whose folder is the value "InstallDir" of its sub key;
     * null when none is installed.
     */
    public static String getLatestHiVisionPath() {
        String versions = queryValue(PRODUCT_KEY, "ToolboxVersions", null);
        if (versions == null) {
            return null;
        }
        List<AlphaNumericCompareData> sorted = new ArrayList<>();
        for (StringTokenizer st = new StringTokenizer(versions, " \n"); st.hasMoreTokens();) {
            sorted.add(new AlphaNumericCompareData(st.nextToken()));
        }
        if (sorted.isEmpty()) {
            return null;
        }
        sorted.sort(new AlphaNumericComparator());
        String latest = sorted.get(sorted.size() - 1).toString();
        return queryValue(PRODUCT_KEY + "\\" + latest, "InstallDir", null);
    }

    /**
     * The home folder of the Java runtime that the registry names as current for the
     * architecture ("x86" reads the 32-bit view), if its version is newer than the given one (e.g.
     * "1.8"); else null.
     */
    public static String getCurrentSystemJavaHome(String osArch, String version) {
        String view = osArch != null && osArch.endsWith("86") ? "/reg:32" : "/reg:64";
        String current = queryValue(JRE_KEY, "CurrentVersion", view);
        if (current == null || new AlphaNumericComparator().compare(new AlphaNumericCompareData(current),
                new AlphaNumericCompareData(version)) <= 0) {
            return null;
        }
        return queryValue(JRE_KEY + "\\" + current, "JavaHome", view);
    }

    /** The data of the value, or null when the key or the value is missing or this is no Windows. */
    private static String queryValue(String key, String valueName, String view) {
        if (!OSHelper.isWindows()) {
            return null;
        }
        List<String> cmd = new ArrayList<>(List.of("reg", "query", key, "/v", valueName));
        if (view != null) {
            cmd.add(view);
        }
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String result = null;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                // A result line reads "    <name>    REG_SZ    <data>".
                for (String line; (line = r.readLine()) != null;) {
                    String trimmed = line.trim();
                    if (trimmed.startsWith(valueName + " ") || trimmed.startsWith(valueName + "\t")) {
                        int type = trimmed.indexOf("REG_");
                        int data = type < 0 ? -1 : trimmed.indexOf(' ', type);
                        result = data < 0 ? "" : trimmed.substring(data).trim();
                    }
                }
            }
            return p.waitFor() == 0 ? result : null;
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "Cannot query " + key, e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
