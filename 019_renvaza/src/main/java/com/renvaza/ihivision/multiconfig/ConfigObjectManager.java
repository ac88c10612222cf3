/*
 * Builds a ConfigObject, holding a name, an id and a string-to-string property map, that describes
 * one graph object of the project, so configuration features can see what kind of object it is and
 * which variables they may fill in. getConfigObject reads the GuiContainerImpl and its
 * ModelContainer and fills the map through the private setters, which store booleans as the
 * strings "true" or "false". Device-level objects also get '$'-prefixed variables built from user
 * preferences. In those, placeholders such as $TFTP_SERVER, $CURRENT_DATE and $CURRENT_TIME are
 * replaced by values computed once per call. The static helpers turn IP and MAC addresses, the
 * date and the time into underscore-separated text for file names.
 */
package com.renvaza.ihivision.multiconfig;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EnumType;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.model.UserDefPropertyType;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.model.ConfigObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps no state besides the project, so one instance can serve many getConfigObject calls, and
 * each call builds an independent ConfigObject.
 */
public class ConfigObjectManager {

    /**
     * Used to look up the object id that getConfigObject stores in objId.
     */
    private final Project project;

    // Names of the model properties and containers
    private static final String PROPERTY_SYS_OBJECT_ID = "SystemObjectID";
    /**
     * These names are looked up as child containers or properties of the model, either on the
     * object itself, on its root container or on the Agent container.
     */
    private static final String PROPERTY_AGENT = "Agent";
    private static final String PROPERTY_FIRMWARE_VERSION = "FirmwareVersion";
    private static final String PROPERTY_FIRMWARE_VERSION_NUMBER = "FirmwareVersionNumber";
    private static final String PROPERTY_PORT_IF_INDEX = "PortIfIndex";
    private static final String PROPERTY_BOARD_NUMBER = "BoardNumber";
    private static final String PROPERTY_PORT_NUMBER = "PortNumber";
    private static final String PROPERTY_PRODUCT = "Product";
    private static final String PROPERTY_CHASSIS = "Chassis";
    private static final String PROPERTY_SIGCON = "Relay";
    private static final String PROPERTY_SIGCON_NUMBER = "RelayNumber";
    private static final String PROPERTY_VLANS = "Vlans";
    private static final String PROPERTY_PORTS_PER_MODULE = "PortsPerModule";
    private static final String PROPERTY_MODULES_FIRST_IF_INDEX = "ModulesFirstIfIndex";
    private static final String PROPERTY_SYSTEM_NAME = "SystemName";
    private static final String PROPERTY_TSN_STATUS = "PortTsnStatus";
    private static final String PROPERTY_HM2_TSN_MIB = "Hm2Tsn";

    // Property type names of counters
    private static final String PROPERTY_TYPE_NAME_COUNTER_ABSOLUTE = "Counter";
    private static final String PROPERTY_TYPE_NAME_COUNTER_DELTA = "Delta";

    //These are the attributes in the config XML
    private static final String TAG_IS_PROPERTY = "isProperty";
    private static final String TAG_IS_CONTAINER = "isContainer";
    private static final String TAG_IS_SIMPLE_CONTAINER = "isSimpleContainer";
    private static final String TAG_IS_CONNECTION = "isConnection";
    private static final String TAG_IS_LINK = "isLink";
    private static final String TAG_IS_POLLABLE = "isPollable";
    private static final String TAG_IS_WRITABLE = "isWritable";
    private static final String TAG_IS_PORT = "isPort";
    private static final String TAG_IS_PORT_INTERFACE = "isPortInterface";
    private static final String TAG_IS_IN_IP_DEVICE = "isInIpDevice";
    private static final String TAG_IS_IP_DEVICE = "isIpDevice";
    private static final String TAG_HAS_IP_ADDRESS_ASSIGNED = "hasIpAddressAssigned";
    private static final String TAG_IS_TSN_PORT = "isTsnPort";
    private static final String TAG_SUPPORTS_HM2_TSN_MIB = "supportsHm2TsnMib";
    private static final String TAG_PROPERTY_NAME = "propertyName";
    private static final String TAG_USERDEF_PROPERTY_NAME = "userdefPropertyName";
    private static final String TAG_PROPERTY_TYPE = "propertyType";
    private static final String TAG_PRODUCT_NAME = "productName";
    private static final String TAG_CHASSIS_NAME = "chassisName";
    private static final String TAG_FIRMWARE_VERSION = "FirmwareVersion";
    private static final String TAG_FIRMWARE_VERSION_NUMBER = "FirmwareVersionNumber";
    /**
     * The port, board and system object id tags reuse the model property names, so the map key
     * equals the container name it was read from.
     */
    private static final String TAG_PORT_IF_INDEX = PROPERTY_PORT_IF_INDEX;
    private static final String TAG_BOARD_NUMBER = PROPERTY_BOARD_NUMBER;
    private static final String TAG_PORT_NUMBER = PROPERTY_PORT_NUMBER;
    private static final String TAG_SUPPORTS_SIGCON = "supportsSignal";
    private static final String TAG_SUPPORTS_VLAN = "supportsVlan";
    private static final String TAG_SUPPORTS_SNMP = "supportsSnmp";
    private static final String TAG_SYS_OBJECT_ID = PROPERTY_SYS_OBJECT_ID;
    /**
     * Key whose value is the comma-separated name/label list built by setStatusConfigEnumList.
     */
    public static final String TAG_STATUSCONFIG_ENUM_LIST = "statusConfigEnumList";
    /**
     * Key whose value is the comma-separated list built by setPossibleNewPropertyTypeList for
     * container types.
     */
    public static final String TAG_POSSIBLE_NEW_PROPERTY_TYPE_LIST = "possibleNewPropertyTypeList";

    //only for internal use
    private static final String TAG_PSM_SPECIFIER = "psmSpecifier";

    // Predefined variables, used with a '$' prefix
    private static final String VAR_SCP_SERVER = "SCP_SERVER";
    private static final String VAR_TFTP_SERVER = "TFTP_SERVER";
    private static final String VAR_CURRENT_DATE = "CURRENT_DATE";
    private static final String VAR_CURRENT_TIME = "CURRENT_TIME";
    private static final String VAR_IP_ADDRESS = "IP_ADDRESS";
    private static final String VAR_BASE_MAC_ADDRESS = "BASE_MAC_ADDRESS";
    private static final String VAR_INSTALL_DIR = "INSTALL_DIR";
    private static final String VAR_SYSTEM_NAME = "SYSTEM_NAME";
    private static final String VAR_EXTENSION = "EXTENSION";
    private static final String VAR_CONFIG_LOADSAVE_TFTP_URL = "CONFIG_LOAD_SAVE_TFTP_URL";
    private static final String VAR_CONFIG_LOADSAVE_SCP_URL = "CONFIG_LOAD_SAVE_SCP_URL";
    private static final String VAR_CONFIG_SWUPDATE_TFTP_URL = "SOFTWARE_UPDATE_TFTP_URL";
    private static final String VAR_CERTIFICATE_UPLOAD_TFTP_URL = "CERTIFICATE_UPLOAD_TFTP_URL";
    private static final String VAR_KEY_UPLOAD_TFTP_URL = "KEY_UPLOAD_TFTP_URL";
    private static final String VAR_CONFIG_SWUPDATE_SCP_URL = "SOFTWARE_UPDATE_SCP_URL";
    private static final String VAR_CONFIG_LOAD_SAVE_FILE = "CONFIG_LOAD_SAVE_FILE";
    private static final String VAR_SUPPORT_INFO_SAVE_FILE = "SUPPORT_INFO_SAVE_FILE";
    private static final String VAR_QRCODE_GENERATOR_SAVE_FILE = "QRCODE_GENERATOR_SAVE_FILE";
    private static final String VAR_QRCODE_FILE_SIZE = "QRCODE_FILE_SIZE";
    private static final String VAR_CONFIG_TYPE = "CONFIG_TYPE";
    private static final String VAR_P4_CONFIG_SAVER_FILE = "P4_CONFIG_SAVER_FILE_PATH";
    private static final String VAR_P4_CONFIG_MIGRATION_LOG_FILE = "P4_CONFIG_MIGRATION_LOG_FILE_PATH";

    public ConfigObjectManager(Project project) {
        this.project = project;
    }

    /**
     * Gets you a ConfigObject representing the given graph object.
     *
     * @param gc the graph object you want to get a {@link ConfigObject} for
     * @return a ConfigObject that represents the graph object's
     * properties for configuration
     */
    public ConfigObject getConfigObject(GuiContainerImpl gc) {
        // A new object is built on every call, and nothing is cached between calls.
        ConfigObject co = new ConfigObject();

        // set the object name
        String sepStr = " - ";
        String l1 = gc.getDescriptionLabel(sepStr, true);
        String l2 = gc.getDisplayLabel();
        // The display label is appended only when the description does not already end with it:
        // with l1 "Rack - Port 3" and l2 "Port 3" the name stays "Rack - Port 3", while with l2
        // "Uplink" it becomes "Rack - Port 3 - Uplink".
        if (l1.endsWith(l2)) {
            co.objName = l1;
        } else {
            co.objName = l1 + sepStr + l2;
        }
        co.objId = project.getId(gc);

        ModelContainer mc = gc.getModelContainer();
        // Without a model container, only the name, the id and the cloud, connection and link
        // flags below are filled.
        if (mc != null) {
            PropertyType pt = mc.getPropertyType();
            if (pt != null) {

                // determine if the object is a simple container type
                // determine if the object is a property (=variable of a device or its module)
                // determine the PropertyType names of containers of all objects.
                if (mc.isProperty()) {
                    // isProperty is written only when true, so a missing key means false for the
                    // readers of the map.
                    setTrueProperty(co, TAG_IS_PROPERTY);
                    // enum types contain possible status values
                    if (mc.getPropertyType().isEnumType()) {
                        setStatusConfigEnumList(co, mc.getPropertyType());
                    }
                }
                // Only container types receive the possible-new-property list; plain properties do
                // not get that key.
                if (pt.isContainerType()) {
                    //pure container types -> tree nodes
                    setPossibleNewPropertyTypeList(co, mc);
                }
                co.objProperties.put(TAG_PROPERTY_NAME, pt.getName());
                co.objProperties.put(TAG_PROPERTY_TYPE, pt.getTypeAsStr());
                // Containers start as not simple; the cloud and connection branches further down
                // can overwrite this with true, because the map keeps the last value put.
                if (pt.isContainerType()) {
                    setBoolProperty(co, TAG_IS_SIMPLE_CONTAINER, false);
                }
                setBoolProperty(co, TAG_IS_CONTAINER, pt.isContainerType());
                setBoolProperty(co, TAG_IS_POLLABLE, pt.getIsVariable());
                // Unlike the flags set with setTrueProperty, these three keys are written for
                // every object with a property type, as "true" or "false".
                setBoolProperty(co, TAG_IS_WRITABLE, mc.getIsWritable());

                if (mc.isPort()) {
                    setTrueProperty(co, TAG_IS_PORT);
                    //set the port infos
                    ModelContainer ifIndex = mc.getContainer(PROPERTY_PORT_IF_INDEX);
                    if (ifIndex != null) {
                        co.objProperties.put(TAG_PORT_IF_INDEX, ifIndex.getValue());
                    }
                    // The board number comes from the root container, not from the port, and
                    // defaults to "1" when the root has no BoardNumber child.
                    ModelContainer boardNumber = mc.getRootContainer().getContainer(PROPERTY_BOARD_NUMBER);
                    co.objProperties.put(TAG_BOARD_NUMBER, boardNumber == null ? "1" : boardNumber.getValue());
                    // The ifIndex variable is reused here to hold the port number container.
                    ifIndex = mc.getContainer(PROPERTY_PORT_NUMBER);
                    if (ifIndex != null) {
                        co.objProperties.put(TAG_PORT_NUMBER, ifIndex.getValue());
                    }
                    // The TSN port flag needs both the global TSN switch and a PortTsnStatus
                    // property on this port.
                    if (IndHiVisionConstants.SUPPORTS_TSN.getBoolean() && mc.getProperty(PROPERTY_TSN_STATUS) != null) {
                        setTrueProperty(co, TAG_IS_TSN_PORT);
                    }

                }
                // An object that is both a port and a port interface writes the PortIfIndex key
                // twice, with the value of the same container.
                if (mc.isPortInterface()) {
                    setTrueProperty(co, TAG_IS_PORT_INTERFACE);
                    ModelContainer ifIndex = mc.getContainer(PROPERTY_PORT_IF_INDEX);
                    if (ifIndex != null) {
                        co.objProperties.put(TAG_PORT_IF_INDEX, ifIndex.getValue());
                    }
                }
                // Everything in this branch is read from the root container, so every object
                // inside the same device gets the same device-level keys.
                if (mc.isInIpDevice()) {
                    setTrueProperty(co, TAG_IS_IN_IP_DEVICE);
                    if (mc.hasIpAddressAssigned()) {
                        setTrueProperty(co, TAG_HAS_IP_ADDRESS_ASSIGNED);
                    }
                    ModelContainer root = mc.getRootContainer();
                    ModelContainer sysObjectIDMc = root.getContainer(PROPERTY_SYS_OBJECT_ID);
                    String sysObjectID = ""; // initialize with empty string to prevent NPE
                    if (sysObjectIDMc != null) {
                        sysObjectID = sysObjectIDMc.getValue();
                        co.objProperties.put(TAG_SYS_OBJECT_ID, sysObjectID);
                    }
                    ModelContainer productMc = root.getContainer(PROPERTY_PRODUCT);
                    if (productMc != null) {
                        String productName = productMc.getValue();
                        co.objProperties.put(TAG_PRODUCT_NAME, productName);
                    }
                    ModelContainer agent = root.getContainer(PROPERTY_AGENT);
                    if (agent != null) {
                        ModelContainer fwVersion = agent.getProperty(PROPERTY_FIRMWARE_VERSION);
                        if (fwVersion != null) {
                            co.objProperties.put(TAG_FIRMWARE_VERSION, fwVersion.getValue());
                        }
                        ModelContainer fwVersionNum = agent.getProperty(PROPERTY_FIRMWARE_VERSION_NUMBER);
                        if (fwVersionNum != null) {
                            // The firmware version number is stored only if it parses as an int:
                            // "12" is kept, while "1.2", an empty value or a number beyond the int
                            // range throws and leaves the key unset.
                            try {
                                Integer.valueOf(fwVersionNum.getValue());
                                co.objProperties.put(TAG_FIRMWARE_VERSION_NUMBER, fwVersionNum.getValue());
                            } catch (NumberFormatException ex) {
                            }
                        }
                        ModelContainer vlans = agent.getContainer(PROPERTY_VLANS);
                        // supportsVlan is "false" when an Agent exists without a Vlans child, and
                        // is missing entirely when there is no Agent container.
                        setBoolProperty(co, TAG_SUPPORTS_VLAN, vlans != null);
                    }
                    ModelContainer chassisMc = root.getContainer(PROPERTY_CHASSIS);
                    if (chassisMc != null) {
                        String chassisName = chassisMc.getValue();
                        co.objProperties.put(TAG_CHASSIS_NAME, chassisName);
                    }
                    // Each relay adds a key made from "supportsSignal" plus its RelayNumber value,
                    // so relays numbered 1 and 2 produce "supportsSignal1" and "supportsSignal2",
                    // both "true".
                    for (ModelContainer relay : root.getPropertyList(PROPERTY_SIGCON)) {
                        setTrueProperty(co, TAG_SUPPORTS_SIGCON + relay.getContainer(PROPERTY_SIGCON_NUMBER).getValue());
                    }
                    //defining psm tag
                    Psm psm = mc.getRootDevice().getPsm();
                    if (psm != null) {
                        setBoolProperty(co, TAG_SUPPORTS_SNMP, psm.getSupportsSnmp());
                        //get short moduleIdentifier
                        String moduleIdentifier = psm.getModuleIdentifier().replaceAll("cmf.psm-v[0-9]_", "");
                        co.objProperties.put(TAG_PSM_SPECIFIER, moduleIdentifier);
                        boolean isLevel7 = moduleIdentifier.startsWith("level7-");
                        boolean isEagle20 = moduleIdentifier.startsWith("eagle20-");
                        boolean isPlatform4 = moduleIdentifier.startsWith("platform4-");
                        // CONFIG_TYPE is set only for the three recognised prefixes. The first
                        // prefix tested wins regardless of sysObjectID, then the two sysObjectID
                        // checks, then the fallback value; for any other prefix the key stays
                        // unset.
                        if (isLevel7 || isPlatform4 || isEagle20) {
                            if (isEagle20) {
                                co.objProperties.put('$' + VAR_CONFIG_TYPE, "eagle");
                            } else if (isPlatform4 && sysObjectID.endsWith(".14.10.10")) {
                                co.objProperties.put('$' + VAR_CONFIG_TYPE, "powermice");
                            } else if ((isPlatform4 && sysObjectID.endsWith(".14.10.50")) || sysObjectID.matches(".+\\.14\\.10\\.7\\d")) {
                                co.objProperties.put('$' + VAR_CONFIG_TYPE, "mach");
                            } else {
                                co.objProperties.put('$' + VAR_CONFIG_TYPE, "switch");
                            }
                        }
                    }
                }
                if (mc.isIpDevice()) {
                    setTrueProperty(co, TAG_IS_IP_DEVICE);
                    // get and replace predefined global attributes from the user preferences
                    // Get prepared attributes for later use
                    String tftpServer = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR);
                    String scpServer = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR);
                    String installDir = KernelControlImpl.getInstallationDir();
                    String currentDate = getConfigDate();
                    String currentTime = getConfigTime();
                    String ipAddr = getConfigIpAddr(mc.getRootDevice().getIpAddr()); //get IP-Address as String
                    String baseMacAddress = getConfigMacAddr(mc.getRootDevice().getMacAddr()); // get base mac address
                    // default filename is the system name, else the ip address, in underscore format

                    ModelContainer sysNameProp = mc.getRootDevice().getDevice().getProperty(PROPERTY_SYSTEM_NAME);
                    // Whitespace runs in the system name become single underscores, so "Core
                    // Switch A" gives "Core_Switch_A"; without a SystemName property the padded IP
                    // form from getConfigIpAddr is used instead.
                    String systemNameFileVal = sysNameProp != null ? sysNameProp.getValue().replaceAll("\\s+", "_") : ipAddr;


                    // Add predefined variables
                    co.objProperties.put('$' + VAR_TFTP_SERVER, tftpServer);
                    co.objProperties.put('$' + VAR_SCP_SERVER, scpServer);
                    co.objProperties.put('$' + VAR_INSTALL_DIR, installDir);
                    co.objProperties.put('$' + VAR_SYSTEM_NAME, systemNameFileVal);
                    co.objProperties.put('$' + VAR_CURRENT_DATE, currentDate);
                    co.objProperties.put('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_IP_ADDRESS, ipAddr);
                    co.objProperties.put('$' + VAR_BASE_MAC_ADDRESS, baseMacAddress);

                    // PROPERTY VALUES FROM SETTINGS
                    co.objProperties.put('$' + VAR_QRCODE_FILE_SIZE, UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_QRCODE_FILE_SIZE));
                    // Save/Load TFTP URL - prefs value & replace
                    String configLoadSaveTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL);
                    configLoadSaveTftpUrl = configLoadSaveTftpUrl.replace('$' + VAR_TFTP_SERVER, tftpServer);
                    configLoadSaveTftpUrl = configLoadSaveTftpUrl.replace('$' + VAR_CURRENT_DATE, currentDate);
                    configLoadSaveTftpUrl = configLoadSaveTftpUrl.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_CONFIG_LOADSAVE_TFTP_URL, configLoadSaveTftpUrl);

                    // SW-Update TFTP URL - prefs value & replace
                    String configSwUpdateTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL);
                    configSwUpdateTftpUrl = configSwUpdateTftpUrl.replace('$' + VAR_TFTP_SERVER, tftpServer);
                    configSwUpdateTftpUrl = configSwUpdateTftpUrl.replace('$' + VAR_CURRENT_DATE, currentDate);
                    configSwUpdateTftpUrl = configSwUpdateTftpUrl.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_CONFIG_SWUPDATE_TFTP_URL, configSwUpdateTftpUrl);

                    // Save/Load SCP URL - prefs value & replace
                    String configLoadSaveScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL);
                    // SCP strings get the SCP server substituted, not the TFTP server, along with
                    // date and time.
                    configLoadSaveScpUrl = configLoadSaveScpUrl.replace('$' + VAR_SCP_SERVER, scpServer);
                    configLoadSaveScpUrl = configLoadSaveScpUrl.replace('$' + VAR_CURRENT_DATE, currentDate);
                    configLoadSaveScpUrl = configLoadSaveScpUrl.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_CONFIG_LOADSAVE_SCP_URL, configLoadSaveScpUrl);

                    // SW-Update SCP URL - prefs value & replace
                    String configSwUpdateScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL);
                    configSwUpdateScpUrl = configSwUpdateScpUrl.replace('$' + VAR_SCP_SERVER, scpServer);
                    configSwUpdateScpUrl = configSwUpdateScpUrl.replace('$' + VAR_CURRENT_DATE, currentDate);
                    configSwUpdateScpUrl = configSwUpdateScpUrl.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_CONFIG_SWUPDATE_SCP_URL, configSwUpdateScpUrl);

                    // load-/save-file (local) - prefs and default
                    String configLoadSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE);
                    // Local file paths have the installation directory filled in first and are
                    // then turned into canonical absolute paths, so a relative preference value
                    // resolves against the process working directory.
                    configLoadSaveFile = configLoadSaveFile.replace('$' + VAR_INSTALL_DIR, installDir);
                    configLoadSaveFile = configLoadSaveFile.replace('$' + VAR_CURRENT_DATE, currentDate);
                    configLoadSaveFile = configLoadSaveFile.replace('$' + VAR_CURRENT_TIME, currentTime);
                    configLoadSaveFile = getCanonicalPath(configLoadSaveFile);
                    co.objProperties.put('$' + VAR_CONFIG_LOAD_SAVE_FILE, configLoadSaveFile);

                    // support-info save location
                    String supportInfoSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE);
                    supportInfoSaveFile = supportInfoSaveFile.replace('$' + VAR_INSTALL_DIR, installDir);
                    supportInfoSaveFile = supportInfoSaveFile.replace('$' + VAR_CURRENT_DATE, currentDate);
                    supportInfoSaveFile = supportInfoSaveFile.replace('$' + VAR_CURRENT_TIME, currentTime);
                    supportInfoSaveFile = getCanonicalPath(supportInfoSaveFile);
                    co.objProperties.put('$' + VAR_SUPPORT_INFO_SAVE_FILE, supportInfoSaveFile);

                    // qr code generator save location
                    String qrCodeGeneratorSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE);
                    // The QR code path only gets $INSTALL_DIR replaced; date or time placeholders
                    // in it stay unchanged.
                    qrCodeGeneratorSaveFile = qrCodeGeneratorSaveFile.replace('$' + VAR_INSTALL_DIR, installDir);
                    qrCodeGeneratorSaveFile = getCanonicalPath(qrCodeGeneratorSaveFile);
                    co.objProperties.put('$' + VAR_QRCODE_GENERATOR_SAVE_FILE, qrCodeGeneratorSaveFile);

                    // p4 config saver file filepath
                    String p4ConfigSaverFilepath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH);
                    p4ConfigSaverFilepath = p4ConfigSaverFilepath.replace('$' + VAR_INSTALL_DIR, installDir);
                    // Here canonicalization happens before the date and time replacement, so the
                    // placeholder text passes through getCanonicalPath as literal characters and
                    // is replaced afterwards.
                    p4ConfigSaverFilepath = getCanonicalPath(p4ConfigSaverFilepath);
                    p4ConfigSaverFilepath = p4ConfigSaverFilepath.replace('$' + VAR_CURRENT_DATE, currentDate);
                    p4ConfigSaverFilepath = p4ConfigSaverFilepath.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_P4_CONFIG_SAVER_FILE, p4ConfigSaverFilepath);

                    //p4 config migration log file filepath
                    String p5ConfigMigrationLogFilepath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_P4_CONFIG_MIGRATION_LOG_FILE_PATH);
                    p5ConfigMigrationLogFilepath = p5ConfigMigrationLogFilepath.replace('$' + VAR_INSTALL_DIR, installDir);
                    p5ConfigMigrationLogFilepath = getCanonicalPath(p5ConfigMigrationLogFilepath);
                    p5ConfigMigrationLogFilepath = p5ConfigMigrationLogFilepath.replace('$' + VAR_CURRENT_DATE, currentDate);
                    p5ConfigMigrationLogFilepath = p5ConfigMigrationLogFilepath.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_P4_CONFIG_MIGRATION_LOG_FILE, p5ConfigMigrationLogFilepath);

                    // certificate upload TFTP URL - prefs value & replace
                    String certificateUploadTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL);
                    certificateUploadTftpUrl = certificateUploadTftpUrl.replace('$' + VAR_TFTP_SERVER, tftpServer);
                    certificateUploadTftpUrl = certificateUploadTftpUrl.replace('$' + VAR_CURRENT_DATE, currentDate);
                    certificateUploadTftpUrl = certificateUploadTftpUrl.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_CERTIFICATE_UPLOAD_TFTP_URL, certificateUploadTftpUrl);

                    // key upload TFTP URL - prefs value & replace
                    String keyUploadTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL);
                    keyUploadTftpUrl = keyUploadTftpUrl.replace('$' + VAR_TFTP_SERVER, tftpServer);
                    keyUploadTftpUrl = keyUploadTftpUrl.replace('$' + VAR_CURRENT_DATE, currentDate);
                    keyUploadTftpUrl = keyUploadTftpUrl.replace('$' + VAR_CURRENT_TIME, currentTime);
                    co.objProperties.put('$' + VAR_KEY_UPLOAD_TFTP_URL, keyUploadTftpUrl);

                    // PortsPerModule and ModulesFirstIfIndex are read from the device object
                    // itself and stored under their property names as keys, with no '$' prefix.
                    ModelContainer portsPerModule = mc.getProperty(PROPERTY_PORTS_PER_MODULE);
                    if (portsPerModule != null) {
                        co.objProperties.put(PROPERTY_PORTS_PER_MODULE, portsPerModule.getValue());
                    }
                    ModelContainer modulesFirstIfIndex = mc.getProperty(PROPERTY_MODULES_FIRST_IF_INDEX);
                    if (modulesFirstIfIndex != null) {
                        co.objProperties.put(PROPERTY_MODULES_FIRST_IF_INDEX, modulesFirstIfIndex.getValue());
                    }

                    // Like the port-level TSN flag, this needs both the global TSN switch and the
                    // Hm2Tsn property on the device.
                    if (IndHiVisionConstants.SUPPORTS_TSN.getBoolean() && mc.getProperty(PROPERTY_HM2_TSN_MIB) != null) {
                        setTrueProperty(co, TAG_SUPPORTS_HM2_TSN_MIB);
                    }
                }
            }
            // The user-defined type name is preferred; otherwise the plain property type name is
            // stored with a "- " prefix, such as "- Port", so the two cases can be told apart.
            UserDefPropertyType udpt = mc.getUserDefPropertyType();
            if (udpt != null) {
                co.objProperties.put(TAG_USERDEF_PROPERTY_NAME, udpt.getName());
            } else if (pt != null) {
                co.objProperties.put(TAG_USERDEF_PROPERTY_NAME, "- " + pt.getName());
            }

        }

        // These branches run after the model-based flags and overwrite isContainer and
        // isSimpleContainer with true, even for a container type that was marked not simple above.
        if (gc.isCloud()) {
            //clouds should get default tree nodes for all properties.
            setTrueProperty(co, TAG_IS_CONTAINER);
            setTrueProperty(co, TAG_IS_SIMPLE_CONTAINER);
        }
        if (gc.isConnection()) {
            setTrueProperty(co, TAG_IS_CONNECTION);
            setTrueProperty(co, TAG_IS_CONTAINER);
            setTrueProperty(co, TAG_IS_SIMPLE_CONTAINER);
        }
        // isLink is always written, as "true" or "false", whether or not a model container exists.
        setBoolProperty(co, TAG_IS_LINK, gc.isLink());

        return co;
    }

    /**
     * Prints a ConfigObject's entries as XML-like property lines to standard output, in three
     * passes over the same set: removing ignored keys, printing and removing the important keys,
     * then printing whatever remains.
     */
    private static void systemOutObjectProperties(final Set<Map.Entry<String, String>> objProperties) {
        //whole bunch of ignored attributes
        String[] ignored = new String[]{TAG_POSSIBLE_NEW_PROPERTY_TYPE_LIST, TAG_USERDEF_PROPERTY_NAME};
        Set<String> ignoredList = new ArraySet<String>(Arrays.asList(ignored));
        for (Iterator<Map.Entry<String, String>> it = objProperties.iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            // Entries are removed through the iterator, so if the set is a map's entry set, those
            // keys disappear from that map; all '$' variables are dropped here together with the
            // two listed tags.
            if (ignoredList.contains(entry.getKey()) || entry.getKey().startsWith("$")) {
                it.remove();
            }
        }
        //selected list of important attributes
        String[] important = new String[]{TAG_SUPPORTS_SNMP, TAG_SUPPORTS_VLAN, TAG_PSM_SPECIFIER, TAG_IS_IN_IP_DEVICE, TAG_IS_IP_DEVICE, TAG_IS_PORT, TAG_IS_CONTAINER, TAG_PROPERTY_TYPE, TAG_PROPERTY_NAME};
        Set<String> importantList = new ArraySet<String>(Arrays.asList(important));
        System.out.println("\n************************************");
        System.out.println("* These are the interesting properties:");
        // Matched important entries are removed after printing, so the final loop prints only keys
        // that are neither ignored nor important.
        for (Iterator<Map.Entry<String, String>> it = objProperties.iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            if (importantList.contains(entry.getKey())) {
                System.out.println("<property name=\"" + entry.getKey() + "\" value=\"" + entry.getValue() + "\"/>");
                it.remove();
            }
        }

        System.out.println("\n************************************");
        System.out.println("* ... but take a look at these too:");
        for (Map.Entry<String, String> entry : objProperties) {
            System.out.println("<property name=\"" + entry.getKey() + "\" value=\"" + entry.getValue() + "\"/>");
        }
    }

    /**
     * Gets the Config URL compatible IP Address notation to be used in tftp
     * file names
     *
     * @param ipAddr
     * @return
     */
    public static String getConfigIpAddr(String ipAddr) {
        StringBuilder ret = new StringBuilder();
        for (String str : ipAddr.split("\\.")) {
            if (ret.length() > 0) {
                ret.append('_');
            }
            // Pads one zero at a time until the part reaches three characters, so an empty part
            // between two dots becomes "000".
            for (; str.length() < 3; str = '0' + str);
            ret.append(str);
        }
        return ret.toString();
    }

    /**
     * Gets the Config URL compatible Mac Address notation to be used in tftp
     * file names
     *
     * @param ipAddr
     * @return
     */
    public static String getConfigMacAddr(String ipAddr) {
        // Same scheme for MAC addresses, split on colons and padded to two characters: "0:1b:2c"
        // becomes "00_1b_2c". A string using another separator, such as '-', is treated as one
        // part and comes back unchanged.
        StringBuilder ret = new StringBuilder();
        for (String str : ipAddr.split("\\:")) {
            if (ret.length() > 0) {
                ret.append('_');
            }
            for (; str.length() < 2; str = '0' + str);
            ret.append(str);
        }
        return ret.toString();
    }

    /**
     * Gets the Config URL compatible date string to be used in tftp filenames
     *
     * @return
     */
    public static String getConfigDate() {
        // Gives a four-digit year, two-digit month and two-digit day joined by underscores, in the
        // JVM's default time zone; a new formatter is created per call because SimpleDateFormat
        // instances are not thread-safe.
        return new SimpleDateFormat("yyyy_MM_dd").format(new Date());
    }

    /**
     * Gets the Config URL compatible time string to be used in tftp filenames
     *
     * @return
     */
    public static String getConfigTime() {
        // Gives the hour in 24-hour form and the minutes, both two digits, joined by an
        // underscore, such as "09_05".
        return new SimpleDateFormat("HH_mm").format(new Date());
    }

    /**
     * Tells whether a ConfigObject has a true value for a given boolean
     * property.
     *
     * @param co ConfigObject
     * @param tag name fo the boolean property
     * @return true, if the property is set and true, else false.
     */
    private boolean getBoolProperty(ConfigObject co, String tag) {
        // Boolean.valueOf(String) returns true only for "true" in any letter case, so a missing
        // key (null) or any other text yields false.
        return Boolean.valueOf(co.objProperties.get(tag));
    }

    /**
     * Sets a value for a given boolean property name on a given
     * ConfigObject.
     *
     * @param co the ConfigObject to modify
     * @param tag the boolean property name
     * @param value the value the property should have
     */
    private void setBoolProperty(ConfigObject co, String tag, Boolean value) {
        // A null tag or value writes nothing, so any earlier value under that tag stays in the
        // map.
        if (tag != null && value != null) {
            co.objProperties.put(tag, value.toString());
        }
    }

    /**
     * Sets a true value for a given boolean property name on a given
     * ConfigObject.
     *
     * @param co the ConfigObject to modify
     * @param tag the boolean property name
     */
    private void setTrueProperty(ConfigObject co, String tag) {
        setBoolProperty(co, tag, Boolean.TRUE);
    }

    /**
     * Adds a comma-separated list of all possible status values of the given
     * enum type to the given ConfigObject. Not every enum type is obvious to
     * understand, so we deliver all possible values that can appear in
     * responses or in pop-up menus.
     *
     * @param co ConfigObject the property enum list belongs to
     * @param pt the PropertyType with enum values behind
     */
    private void setStatusConfigEnumList(ConfigObject co, PropertyType pt) {
        // Does nothing for non-enum types, so the key is absent rather than empty. Entries are
        // name/label pairs, such as "up/Up,down/Down", with labels resolved through the type's
        // PSM.
        if (pt.isEnumType()) {
            StringBuilder sb = new StringBuilder();
            for (EnumType enumType : pt.getEnumTypeList()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(enumType.getName());
                sb.append('/');
                // The label is passed through LabelUtils together with the PSM, so it may come
                // back as a translation token rather than the raw label.
                String label = LabelUtils.getTranslatableLabel(enumType.getLabel(), pt.getPsm());
                sb.append(label);
            }
            co.objProperties.put(TAG_STATUSCONFIG_ENUM_LIST, sb.toString());
        }
    }

    /**
     * Adds a comma-sepated list of possible new (so unknown) property types to
     * the given property container. Unknown properties are properties, mibkeys,
     * labels, which HiVision does not know in its current version yet.
     *
     * @param co ConfigObject a unknown property could go into
     * @param mc ModelContainer the ConfigObject shall represent
     */
    private void setPossibleNewPropertyTypeList(ConfigObject co, ModelContainer mc) {
        // The key is written even when the container offers no user-defined types. Each entry is
        // name/label, plus the type label in parentheses for counter types.
        StringBuilder sb = new StringBuilder();
        for (UserDefPropertyType udpt : mc.getPossibleUserDefinedPropertyTypeList()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(udpt.getName());
            sb.append('/');
            sb.append(getTranslatableToken(udpt.getLabel()));
            if (udpt.getPropertyType() != null) {
                String ptName = udpt.getPropertyType().getName();
                // For a counter type, an entry gets its type label appended, as in
                // "rxBytes/${RX_BYTES} (${COUNTER_LABEL})"; other types get no suffix.
                if (ptName.equals(PROPERTY_TYPE_NAME_COUNTER_ABSOLUTE) || ptName.equals(PROPERTY_TYPE_NAME_COUNTER_DELTA)) {
                    sb.append(" (");
                    sb.append(getTranslatableToken(udpt.getPropertyType().getLabel()));
                    sb.append(")");
                }
            }
        }
        co.objProperties.put(TAG_POSSIBLE_NEW_PROPERTY_TYPE_LIST, sb.toString());
    }

    /**
     * Does what {@link com.renvaza.ihivision.model.LabelUtils#getTranslatableLabel}
     * does, but without depending on a {@link Psm}. Basicly, it guesses whether
     * something is translatable or not by only viewing the token.
     *
     * @param token a token that likely represents a property label
     * @return the same string or an Hivision-localization token that can be
     * resolved into a human-readable property label.
     */
    private static String getTranslatableToken(String token) {
        // Tokens made only of capital letters and underscores are wrapped as localization tokens,
        // so "RX_BYTES" becomes "${RX_BYTES}", while "Rx bytes" is returned unchanged.
        if (token.matches("[A-Z_]*")) {
            return "${" + token + "}";
        } else {
            // fallback
            return token;
        }
    }

    /**
     * Resolves "." and ".." and makes the path absolute; if the file system lookup throws, the
     * error is logged and the input path is returned unchanged, so callers always get a string
     * back.
     */
    private String getCanonicalPath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException ex) {
            Logger.getLogger(ConfigObjectManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return path;
    }


}
