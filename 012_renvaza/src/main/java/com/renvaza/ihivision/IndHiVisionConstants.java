package com.renvaza.ihivision;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.license.LicenseManagerAbstract;
import com.renvaza.ihivision.utils.versionhandling.VersionIhv;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * The OEM runtime constants of the program. A constant gets its value from its constructor, from
 * a setter call of {@link IndustrialHiVisionInitializer#initConstants()} or from a resolver that
 * runs in {@link #freezeConstants()}; after that the values are fixed.
 */
public enum IndHiVisionConstants {
    IHV_OEM_PROPERTIES,
    IHV_OEM_INSTANCE,
    IHV_VERSION,
    IHV_COPYRIGHT_FROM,
    IHV_ABOUT_BOX_LICENSE,
    CORPORATE_BACKGROUND_LIGHT,
    IHV_VENDOR_ONLINE_ICON,
    IHV_PRG_ICON,
    IHV_HTML_BANNER_ICON,
    PORT_BASE_NUMBER,
    VENDOR_RFC_ENTERPRISE_ID,
    IHV_IHP_PASSWORD_KEY,
    IHV_DEMO_ID_WIN,
    IHV_MENU_BUILDER,
    IHV_USER_PREFS_SETTER,
    IHV_EVENT_MESSAGE_BOX_STARTER,
    IHV_STRING_REPLACER,
    ABOUT_BOX_HTML_CODE,
    SUPPORTS_TSN (Boolean.FALSE),

    IHV_VERSION_INTERNAL (new MajorMinorBugfixVersion(9, 0, 0)),
    IS_RELEASED (Boolean.TRUE),
    /** Appended to the displayed version; empty for a released version. */
    IHV_SUFFIX (""),
    /** The installed patches; empty when there are none. */
    IHV_PATCH (""),
    DB_SCHEMA_VERSION (Integer.valueOf(1)),
    IHV_DATABASE_SUFFIX ("ihv"),
    OEM_PSM_FILE_SUFFIX ("jar"),
    OEM_FSM_FILE_SUFFIX ("fsm"),
    ABOUT_BOX_GENERAL_TAB_LABEL ("GENERAL"),
    IHV_ABOUT_BOX_ICON (""),
    IHV_ABOUT_BOX_COMPANY_NAME_ICON (""),
    IHV_OEM_RESOURCES (new String[0]),
    DEFAULT_DEMO_DAYS (Integer.valueOf(30)),
    NODES_FOR_FREE (Integer.valueOf(32)),
    NODES_FOR_EVALUATION (Integer.valueOf(0)),
    /** in milliseconds */
    LICENSE_POLLER_INITIAL_DELAY (Integer.valueOf(10 * 1000)),
    /** in milliseconds */
    LICENSE_POLLER_PERIOD (Integer.valueOf(60 * 1000)),
    /** in milliseconds */
    DELAY_BEFORE_RESTARTING_KERNEL_WHEN_FALLING_IN_FREE_VERSION (Integer.valueOf(10 * 1000)),
    /** SNMP packets per second sent while guessing device credentials */
    SNMP_GUESS_RATE_LIMITER (Integer.valueOf(100)),
    ALLOW_MULTIPLE_PORT_CONNECTIONS (Boolean.TRUE),
    DOMAINS_LICENSE_LEASING_ENABLED (Boolean.FALSE),
    SUPPORTS_PUSH_NOTIFICATIONS (Boolean.TRUE),
    SUPPORTS_SECURITY_STATUS_SCREEN (Boolean.TRUE),
    OPC_SERVER_ENABLED (Boolean.FALSE),
    VENDOR_DEVICES_DEFAULT_USER ("admin"),
    VENDOR_DEVICES_DEFAULT_PWD ("private"),
    /** the ports the demo ring agents send their traps to, besides port 162 */
    EXTRA_DEMORING_TRAPSENDERPORTS (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(new String[] { String.valueOf(PortIndex.DEMORING_TRAP.getPort()) });
        }
    }),

    IHV_PRODUCT (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(oemProperty("OEM_IHV_PRODUCT_NAME_COMPACT"));
        }
    }),
    IHV_VENDOR (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(oemProperty("OEM_VENDOR_NAME_DISPLAY"));
        }
    }),
    IHV_PROGRAM_TITLE (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(oemProperty("OEM_IHV_PRODUCT_NAME_DISPLAY"));
        }
    }),
    IHV_VERSION_DISPLAY (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(IHV_VERSION.getVersion().getDisplayVersion());
        }
    }),
    IHV_VERSION_DISPLAY_MAJMIN (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(IHV_VERSION.getVersion().getDisplayVersionMajMin());
        }
    }),
    IHV_PROGRAM_VERSION (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(IHV_PROGRAM_TITLE + " " + IHV_VERSION_DISPLAY);
        }
    }),
    IHV_PROGRAM_DETAILED (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(IHV_PROGRAM_VERSION + IHV_SUFFIX.getString() + " - " + getCompilationDate());
        }
    }),
    IHV_COPYRIGHT_STRING (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set("Copyright \u00a9 " + IHV_COPYRIGHT_FROM.getString() + "-"
                    + new SimpleDateFormat("yyyy").format(new Date(getCompilationTimeMillisLong())) + " "
                    + oemProperty("OEM_VENDOR_NAME_DISPLAY") + ". All rights reserved.");
        }
    }),
    /** The start of every CORBA name this version of the kernel binds, e.g. "IndHiVision90_". */
    COSNAME_PREFIX (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(cosNamePrefix(IHV_VERSION_INTERNAL.getVersionNumber()));
        }
    }),
    HIDISCOVERY_PROTOCOL_NAME (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(oemProperty("OEM_HIDISCOVERY_NAME_COMPACT"));
        }
    }),
    OPC_ROOT_TAG (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(oemProperty("OEM_IHV_PRODUCT_NAME_COMPACT"));
        }
    }),
    /** The demo id is the name of the file in which the evaluation period is kept. */
    IHV_DEMO_ID_LINUX (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set("." + oemProperty("OEM_IHV_PRODUCT_NAME_LOWER") + "-" + IHV_DEMO_ID_WIN.getString());
        }
    }),
    MAJOR_MINOR_RELEASE_TIME_MILLIS (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(Long.valueOf(getCompilationTimeMillisLong()));
        }
    }),
    CORBA_PORT (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(PortIndex.CORBA.getPort());
        }
    }),
    CORBA_PORT_UNSECURE (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(PortIndex.CORBA_UNSECURE.getPort());
        }
    }),
    SOCKSD_PORT (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(PortIndex.SOCKS.getPort());
        }
    }),
    HTTPD_PORT (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(PortIndex.HTTPD.getPort());
        }
    }),
    DEMORING_TRAPPORT (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(PortIndex.DEMORING_TRAP.getPort());
        }
    }),
    /** The GUI settings stay on the machine of the user who runs the GUI. */
    PROPERTIES_FILE_GUI (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(userFile("gui.properties"));
        }
    }),
    PROPERTIES_FILE_DASHBOARD_GUI (new IhvConstantResolver() {
        @Override
        public void resolve(IndHiVisionConstants ihvc) {
            ihvc.set(userFile("dashboard.properties"));
        }
    }),

    // Last, so that they are resolved after all others: their resolvers build objects whose
    // classes read the other constants when they are loaded.
    LICENSE_MANAGER,
    IHV_UNLICENSED_MAC_ADDR,
    IHV_UNLICENSED_DEVICE_VENDORS,
    SNMP_CONFIG_DEFAULT;

    /** The audio file types an event action may play. */
    public static final String[] SUPPORTED_EVENT_AUDIO_FILE_FORMAT = { "wav", "au", "aif", "aiff" };

    /** The folder of the key stores of the secure CORBA connections. */
    public static final File CORBAS_STORE_ROOT = new File(VAR_DIR(), "corbas");

    private boolean freezed = false;
    private Object constObj = null;
    private IhvConstantResolver resolver = null;

    private IndHiVisionConstants() {}
    private IndHiVisionConstants(Object constantObject) {
        set(constantObject);
    }
    private IndHiVisionConstants(IhvConstantResolver constantResolver) {
        set(constantResolver);
    }

    public Object get() {
        if (constObj != null) {
            return constObj;
        } else {
            throw new IllegalStateException("IHV constant not initialized: " + this.name());
        }
    }

    public void set(Object constantObject) {
        if (!freezed) {
            this.constObj = constantObject;
            this.resolver = null;
        } else {
            throw new UnsupportedOperationException("IHV constant already is freezed!");
        }
    }

    public void set(IhvConstantResolver constantResolver) {
        if (!freezed) {
            this.resolver = constantResolver;
            this.constObj = null;
        } else {
            throw new UnsupportedOperationException("IHV constant already is freezed!");
        }
    }

    private void freeze() {
        if (!freezed) {
            if (resolver != null) {
                resolver.resolve(this);
            }
            freezed = true;
        }
    }

    @Override
    public String toString() {
        return get().toString();
    }

    public Boolean getBoolean() throws ClassCastException {
        return (Boolean) get();
    }

    public Integer getInt() throws ClassCastException {
        try {
            return (Integer) get();
        } catch (ClassCastException cce) {}
        return ((Number) get()).intValue();
    }

    public Long getLong() throws ClassCastException {
        try {
            return (Long) get();
        } catch (ClassCastException cce) {}
        return ((Number) get()).longValue();
    }

    public Properties getProperties() throws ClassCastException {
        return (Properties) get();
    }

    public String getString() throws ClassCastException {
        return (String) get();
    }

    public String[] getStringArray() throws ClassCastException {
        return (String[]) get();
    }

    @SuppressWarnings("unchecked")
    public Iterable<String> getStringIter() throws ClassCastException {
        return (Iterable<String>) get();
    }

    public OemInstance getOemInstance() throws ClassCastException {
        return (OemInstance) get();
    }

    public VersionIhv getVersion() throws ClassCastException {
        return (VersionIhv) get();
    }

    public MajorMinorBugfixVersion getVersionNumber() throws ClassCastException {
        return (MajorMinorBugfixVersion) get();
    }

    public LicenseManagerAbstract getLicenseManager() throws ClassCastException {
        return (LicenseManagerAbstract) get();
    }


    /**
     * Computes the value of a constant when the constants are frozen, so it may read the other
     * constants.
     */
    public static interface IhvConstantResolver {
        public void resolve(IndHiVisionConstants ihvc);
    }

    public static enum OemInstance {
        IndHiVision, ConneXiumNetMgr, AfsFinder
    }

    /** The tags by which a multi-configuration dialog is focused on one subject. */
    public static enum MulticonfigFocusTags {
        security, poe
    }

    /** The ports of the program, each at its own offset from PORT_BASE_NUMBER. */
    public static enum PortIndex {
        CORBA, SOCKS, HTTPD, CORBA_UNSECURE, DEMORING_TRAP, OPCUA_HTTP, OPCUA_HTTPS;

        public int getPort() {
            return PORT_BASE_NUMBER.getInt() + ordinal();
        }

        /**
         * @return the port of a kernel of the given internal version; all versions use the same
         *         ports.
         */
        public int getPort(MajorMinorBugfixVersion versionInternal) {
            return getPort();
        }
    }


    private static String oemProperty(String key) {
        return IHV_OEM_PROPERTIES.getProperties().getProperty(key);
    }

    private static String userFile(String fileName) {
        return System.getProperty("user.home") + File.separator + "." + oemProperty("OEM_IHV_PRODUCT_NAME_LOWER")
                + File.separator + fileName;
    }

    private static String cosNamePrefix(MajorMinorBugfixVersion versionInternal) {
        return oemProperty("OEM_IHV_PRODUCT_NAME_COMPACT") + versionInternal.major + versionInternal.minor + "_";
    }

    /**
     * @return the given CORBA name of this version as a kernel of the given internal version
     *         binds it.
     */
    public static String convertCosNameToVersion(String cosName, MajorMinorBugfixVersion versionInternal) {
        String prefix = COSNAME_PREFIX.getString();
        if (cosName.startsWith(prefix)) {
            return cosNamePrefix(versionInternal) + cosName.substring(prefix.length());
        }
        return cosName;
    }

    /**
     * @return the internal versions of the lower versions whose kernels this version may take as
     *         subdomains; none.
     */
    public static MajorMinorBugfixVersion[] getLowerVersionDomainsEnabled(MajorMinorBugfixVersion versionInternal) {
        return new MajorMinorBugfixVersion[0];
    }


    /**
     * The installation folder holds the folders var, log and config. The programs run in a
     * sub-folder of it (bin, services), so it is the folder that holds "../var"; without one,
     * it is the working folder.
     */
    private static File installDir() {
        File var = FileSystemHelper.findFile(".." + File.separator + "var");
        if (var != null && var.isDirectory()) {
            return var.getAbsoluteFile().getParentFile();
        }
        return new File(System.getProperty("user.dir"));
    }

    public static String VAR_DIR() {
        return new File(installDir(), "var").getPath();
    }

    public static String VAR_PREFERENCES_DIR() {
        return new File(VAR_DIR(), "preferences").getPath();
    }

    public static String VAR_PROJECT_FILES_DIR() {
        return new File(VAR_DIR(), "projects").getPath();
    }

    /** @return the folder of additional help files, ending with a separator */
    public static String VAR_ADDITIONAL_HELP_DIR() {
        return new File(VAR_DIR(), "help").getPath() + File.separator;
    }

    public static String ICONS_DIR() {
        return new File(VAR_DIR(), "icons").getPath();
    }

    public static String EVENT_LOG_DIR() {
        return new File(new File(installDir(), "log"), "events").getPath();
    }

    public static String AVAILABILITY_LOG_DIR() {
        return new File(new File(installDir(), "log"), "availability").getPath();
    }

    public static String OPCUA_CONFIG_DIR() {
        return new File(new File(installDir(), "config"), "opcua").getPath();
    }

    public static String PROPERTIES_FILE_KERNEL() {
        return new File(VAR_DIR(), "kernel.properties").getPath();
    }

    public static String PROPERTIES_FILE_WEBSERVICE() {
        return new File(VAR_DIR(), "webservice.properties").getPath();
    }

    public static String PROPERTIES_FILE_PINGSERVICE() {
        return new File(VAR_DIR(), "pingservice.properties").getPath();
    }

    public static String PROPERTIES_FILE_SOCKSSERVICE() {
        return new File(VAR_DIR(), "socksservice.properties").getPath();
    }

    public static String PROPERTIES_FILE_OPCSERVICE() {
        return new File(VAR_DIR(), "opcservice.properties").getPath();
    }

    public static String PROPERTIES_FILE_EXPORT() {
        return new File(VAR_DIR(), "export.properties").getPath();
    }

    public static String PROPERTIES_FILE_USERMANAGEMENT() {
        return new File(new File(installDir(), "config"), "usermanagement.properties").getPath();
    }


    /**
     * @return the time the program was built, in milliseconds as text: the time of this class
     *         file.
     */
    public static String getCompilationTimeMillis() {
        return String.valueOf(getCompilationTimeMillisLong());
    }

    public static long getCompilationTimeMillisLong() {
        try {
            URL url = IndHiVisionConstants.class.getResource(IndHiVisionConstants.class.getSimpleName() + ".class");
            return url.openConnection().getLastModified();
        } catch (Exception e) {
            return 0;
        }
    }

    /** @return the given build time, in milliseconds as text, as a long date */
    public static String formatCompilationTimeMillis(String compilationTimeMillis) {
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                .format(new Date(Long.parseLong(compilationTimeMillis)));
    }

    public static String getCompilationDate() {
        return formatCompilationTimeMillis(getCompilationTimeMillis());
    }

    /**
     * Prints the value of the constant or OEM property that the first argument names; nothing
     * for no argument or an unknown name.
     */
    public static void systemout(String[] args) {
        if (args.length > 0) {
            String propertyValue = getPropertyValue(args[0]);
            if (propertyValue != null) {
                System.out.println(propertyValue);
            }
        }
    }

    /**
     * @return the value of the constant of that name, else of the OEM property of that name, else
     *         null
     */
    public static String getPropertyValue(String propertyName) {
        for (IndHiVisionConstants constant : values()) {
            if (constant.name().equals(propertyName)) {
                return constant.toString();
            }
        }
        return IHV_OEM_PROPERTIES.getProperties().getProperty(propertyName);
    }

    /**
     * Resolves every constant in repeated passes, so a resolver may read constants declared after
     * it; then checks that each constant has a value.
     */
    public static void freezeConstants() {
        final int maxLoops = values().length;
        int loops = 0;
        do {
            for (IndHiVisionConstants constant : values()) {
                try {
                    constant.freeze();
                } catch (IllegalStateException ise) {/* ignored until all constants are initialized */}
            }
            loops++;
        } while ((loops < maxLoops) && existsNotInitializedConstant());
        checkIntegrity();
    }

    private static boolean existsNotInitializedConstant() {
        for (IndHiVisionConstants constant : values()) {
            if (constant.constObj == null) {
                return true;
            }
        }
        return false;
    }

    private static void checkIntegrity() {
        StringBuilder errorMessage = null;
        for (IndHiVisionConstants constant : values()) {
            if (constant.constObj == null) {
                if (errorMessage == null) {
                    errorMessage = new StringBuilder("Following IHV constants are not initialized: ");
                } else {
                    errorMessage.append(',');
                }
                errorMessage.append(constant.name());
            }
        }
        if (errorMessage != null) {
            throw new IllegalStateException(errorMessage.toString());
        }
    }
}
