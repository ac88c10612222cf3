/*
 * Parses a firmware file name into a Version that holds a product key and major, minor and bugfix
 * numbers, and formats them for display. createFromFileName tries three patterns in fixed order
 * (the SDV pattern, then the P4 pattern, then the P5 pattern) and builds the subclass for the
 * first that matches, returning null when none match. Each subclass supplies getDeviceName from
 * its own lookup table or a fixed value, and getSoftware as a formatted version string. Names too
 * short for the fixed offsets, and, for the first two patterns, a prefix starting with START, are
 * rejected with IllegalArgumentException.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Version {

    enum PVersion {

        P4, P5, BEFORE
    }
    private static final Logger LOGGER = Logger.getLogger("Offline-Management-Launcher");
    /**
     * Matched anywhere in the name with find, not against the whole name.
     */
    private static final Pattern EAGLE_SDV_PATTERN = Pattern.compile("eagle\\d{5}_00");
    /**
     * L, then 2 or 3, then E or P, five digits and _00; the first three matched characters feed
     * layer and software in P4Version.
     */
    private static final Pattern VERSION4_PATTERN = Pattern.compile("L[23][EP]\\d{5}_00");
    /**
     * Five digits, a dash and five more digits: the version digits and build number for P5Version.
     */
    private static final Pattern VERSION5_PATTERN = Pattern.compile("\\d{5}-\\d{5}");
    String product;
    int major;
    int minor;
    int bugfix;
    /**
     * Full name the version was parsed from; createFromFileName sets it after construction.
     */
    String fileName;

    Version(String product, int major, int minor, int bugfix) {
        this.product = product;
        this.major = major;
        this.minor = minor;
        this.bugfix = bugfix;
    }

    public abstract String getDeviceName();

    public abstract String getSoftware();

    static Version createFromFileName(String fileName) {
        LOGGER.log(Level.FINE, "RunInfo: {0}", fileName);

        try {
            Matcher matcher = EAGLE_SDV_PATTERN.matcher(fileName);
            if (matcher.find()) {
                String productName = fileName.substring(0, matcher.start());
                if (productName.startsWith("START")) {
                    throw new IllegalArgumentException("FileName starts with START");
                } else {
                    // Offsets count from the start of fileName, not from the match, so the digits
                    // are read at positions 5 to 9: when the five-character prefix is followed
                    // directly by 09123_00, major is 9, minor 1 and bugfix 23. The text before the
                    // match is checked but not stored, because the product is fixed.
                    EagleSDVVersion v = new EagleSDVVersion(Integer.parseInt(fileName.substring(5, 7)), // major
                            Integer.parseInt(fileName.substring(7, 8)), // minor
                            Integer.parseInt(fileName.substring(8, 10)));// bugfix

                    v.fileName = fileName;
                    return v;
                }
            } else {
                // (P4-Devices)
                matcher = VERSION4_PATTERN.matcher(fileName);
                if (matcher.find()) {
                    String productName = fileName.substring(0, matcher.start());
                    if (productName.startsWith("START")) {
                        throw new IllegalArgumentException("FileName starts with START");
                    } else {
                        // Skips the product and the three layer and software characters. Example:
                        // xyL2E09123_00 gives product xy, version 09123_00, so major 9, minor 1,
                        // bugfix 23, and layer string L2E.
                        String version = fileName.substring(productName.length() + 3);
                        P4Version v = new P4Version(productName,
                                Integer.parseInt(version.substring(0, 2)), // major
                                Integer.parseInt(version.substring(2, 3)), // minor
                                Integer.parseInt(version.substring(3, 5)), // bugfix
                                0, // k-stufe
                                fileName.substring(matcher.start(), matcher.start() + 3)); // layer and software
                        v.fileName = fileName;
                        return v;
                    }
                } else {
                    //(P5-Devices)
                    matcher = VERSION5_PATTERN.matcher(fileName);
                    if (matcher.find()) {
                        String productName = fileName.substring(0, matcher.start());
                        // Example: abc-07012-15123.bin matches at index 4, so productName is abc-
                        // and version starts at 07012, giving major 7, minor 0 and bugfix 12;
                        // buildDate skips the five digits and the dash, giving 15123.
                        String version = fileName.substring(productName.length());
                        String buildDate = fileName.substring(productName.length() + 5 + 1);
                        P5Version v = new P5Version(productName,
                                Integer.parseInt(version.substring(0, 2)), // major
                                Integer.parseInt(version.substring(2, 3)), // minor
                                Integer.parseInt(version.substring(3, 5)), // bugfix
                                Integer.parseInt(buildDate.substring(0, 5))); // build date
                        v.fileName = fileName;
                        return v;
                    } else {
                        return null;
                    }
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Raised when a substring runs past the end of the name, including a P5 match at index
            // 0, which leaves an empty product for P5Version to shorten.
            throw new IllegalArgumentException("cannot parse Version information");
        }
    }

    String getFileName() {
        return fileName;
    }

    public static class P4Version extends Version {

        /**
         * Maps the lower-case product key from the file name to a display name; getDeviceName
         * returns null for keys not listed.
         */
        private static final Map<String, String> PRODCUT_NAME = new HashMap<String, String>();

        static {
            PRODCUT_NAME.put("ocb", "ocb");
            PRODCUT_NAME.put("m1000ge", "MACH 1000 GE");
            PRODCUT_NAME.put("m100", "MACH 100");
            PRODCUT_NAME.put("m100ge", "MACH 100 GE");
            PRODCUT_NAME.put("m4002", "MACH 4002");
            PRODCUT_NAME.put("m4002xg", "MACH 4002 xg");
            PRODCUT_NAME.put("mar", "mar");
            PRODCUT_NAME.put("mice", "MICE");
            PRODCUT_NAME.put("om", "Octopus");
            PRODCUT_NAME.put("or", "Octopus");
            PRODCUT_NAME.put("pm", "Power MICE");
            PRODCUT_NAME.put("rs", "Rail Switch");
            PRODCUT_NAME.put("rsb", "Rail Switch Basic");
            PRODCUT_NAME.put("rsr", "Rail Switch Rugged");
        }
        Layer layer;
        Software software;
        int k_stufe;

        enum Software {

            B, E, P
        }

        enum Layer {

            L2, L3
        }

        /**
         * layerString holds the three matched characters: the second selects L2 or L3 and the
         * third B, E or P, and any other character throws IllegalArgumentException. The parser
         * always passes 0 for k.
         */
        P4Version(String product, int major, int minor, int bugfix, int k, String layerString) {
            super(product, major, minor, bugfix);
            this.k_stufe = k;
            char c = layerString.charAt(1);
            if (c == '2') {
                layer = Layer.L2;
            } else if (c == '3') {
                layer = Layer.L3;
            } else {
                throw new IllegalArgumentException();
            }
            c = layerString.charAt(2);
            if (c == 'B') {
                software = Software.B;
            } else if (c == 'E') {
                software = Software.E;
            } else if (c == 'P') {
                software = Software.P;
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public String getDeviceName() {
            return PRODCUT_NAME.get(product);
        }

        /**
         * Formats through a PrintStream into a byte buffer, and %02d pads to two digits, so L2, E,
         * 9, 1, 23 gives L2E-09.1.23.
         */
        @Override
        public String getSoftware() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);

            ps.format("%s%s-%02d.%d.%02d",
                    layer.toString(),
                    software.toString(),
                    major, minor, bugfix);

            return baos.toString();
        }
    }

    public static class P5Version extends Version {

        private static final Map<String, String> PRODCUT_NAME = new HashMap<String, String>();

        static {
            PRODCUT_NAME.put("eagle", "EAGLE");
            PRODCUT_NAME.put("ees", "EES");
            PRODCUT_NAME.put("msp", "MICE Switch Power");
            PRODCUT_NAME.put("rsp", "Rail Switch Power");
        }
        int buildDate;

        P5Version(String product, int major, int minor, int bugfix, int buildDate) {
            // Drops the last character of the matched prefix, such as the dash in abc-, so abc
            // becomes the lookup key. An empty prefix makes substring throw, which the parser
            // reports as IllegalArgumentException.
            super(product.substring(0, product.length() - 1), major, minor, bugfix);
            this.buildDate = buildDate;
        }

        @Override
        public String getDeviceName() {
            // Unknown keys are printed to standard output and returned as null.
            String devName = PRODCUT_NAME.get(product);
            if (devName == null) {
                System.out.println("No device name found for: " + product);
            }

            return devName;
        }

        @Override
        public String getSoftware() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);

            // Uses the same format without layer and software: 7, 0, 12 gives 07.0.12.
            ps.format("%02d.%d.%02d",
                    major, minor, bugfix);

            return baos.toString();
        }
    }

    public static class EagleSDVVersion extends Version {

        /**
         * The product key is fixed whatever prefix the file name has.
         */
        public EagleSDVVersion(int major, int minor, int bugfix) {
            super("eagle", major, minor, bugfix);
        }

        @Override
        public String getDeviceName() {
            return "EAGLE20";
        }

        @Override
        public String getSoftware() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);

            // Adds the SDV- prefix: 9, 1, 23 gives SDV-09.1.23.
            ps.format("SDV-%02d.%d.%02d",
                    major, minor, bugfix);

            return baos.toString();
        }
    }
}
