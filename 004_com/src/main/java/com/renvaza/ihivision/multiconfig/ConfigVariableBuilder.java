/*
 * Turns one GUI container of a project into a ConfigObject: a display name, the project id and a
 * flat map of string flags, properties and "$"-prefixed variables. buildVariables walks the
 * container's model wrapper and reads several sources: its property type, its port children, the
 * root device's SystemObjectID, Agent, Chassis and relay containers, the PSM, user preferences and
 * the installation directory. It writes every value as a string, booleans through
 * putBooleanProperty and setFlagTrue. Later sections can overwrite keys set earlier, so the order
 * of the sections matters. Static helpers turn IP and MAC addresses, the date and the time into
 * underscore-joined text usable in names. Path and URL templates from the preferences are filled
 * by literal placeholder replacement and, for files, canonicalized.
 */
package com.renvaza.ihivision.multiconfig;

import com.renvaza.common.utils.collectionstuff.ArraySet;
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
 * Holds no state beyond the project, and each buildVariables call creates a fresh ConfigObject, so
 * repeated calls for the same container return separate maps that do not affect each other.
 */
public class ConfigVariableBuilder {
    
    /**
     * Read only in buildVariables, where project.getId supplies the objId of each built object.
     */
    private final Project project;
    /**
     * Names of child containers and properties looked up in the model tree. The values found are
     * stored under the lookup keys or flag names further down, not under these names unless the
     * texts happen to match.
     */
    private static final String SYSTEM_OBJECT_ID_KEY = "SystemObjectID";
    private static final String AGENT_KEY = "Agent";
    private static final String FIRMWARE_VERSION_KEY = "FirmwareVersion";
    private static final String FIRMWARE_VERSION_NUMBER_KEY = "FirmwareVersionNumber";
    private static final String PORT_IF_INDEX_KEY = "PortIfIndex";
    private static final String BOARD_NUMBER_KEY = "BoardNumber";
    private static final String PORT_NUMBER_KEY = "PortNumber";
    private static final String PRODUCT_KEY = "Product";
    private static final String CHASSIS_KEY = "Chassis";
    private static final String RELAY_KEY = "Relay";
    private static final String RELAY_NUMBER_KEY = "RelayNumber";
    private static final String VLANS_KEY = "Vlans";
    private static final String PORTS_PER_MODULE_KEY = "PortsPerModule";
    private static final String MODULES_FIRST_IF_INDEX_KEY = "ModulesFirstIfIndex";
    private static final String SYSTEM_NAME_KEY = "SystemName";
    private static final String PORT_TSN_STATUS_KEY = "PortTsnStatus";
    private static final String HM2_TSN_KEY = "Hm2Tsn";
    private static final String COUNTER_TYPE_NAME = "Counter";
    private static final String DELTA_TYPE_NAME = "Delta";
    
    // boolean flags
    private static final String IS_PROPERTY_FLAG             = "isProperty";
    /**
     * Flag keys. putBooleanProperty writes each one as the text "true" or "false", and getFlag
     * reads it back, treating a missing key as false.
     */
    private static final String IS_CONTAINER_FLAG            = "isContainer";
    private static final String IS_SIMPLE_CONTAINER_FLAG     = "isSimpleContainer";
    private static final String IS_CONNECTION_FLAG           = "isConnection";
    private static final String IS_LINK_FLAG                 = "isLink";
    
    private static final String IS_POLLABLE_FLAG             = "isPollable";
    private static final String IS_WRITABLE_FLAG             = "isWritable";
    
    private static final String IS_PORT_FLAG                 = "isPort";
    private static final String IS_PORT_INTERFACE_FLAG       = "isPortInterface";
    private static final String IS_IN_IP_DEVICE_FLAG         = "isInIpDevice";
    private static final String IS_IP_DEVICE_FLAG            = "isIpDevice";
    
    /**
     * These two are only ever set to true, and only when the matching property exists; when it is
     * absent no key is written, so readers must take absence as false.
     */
    private static final String IS_TSN_PORT_FLAG             = "isTsnPort";
    private static final String SUPPORTS_HM2_TSN_MIB_FLAG             = "supportsHm2TsnMib";
    
    
    /**
     * Plain property keys that hold names, type strings or labels rather than boolean texts.
     */
    private static final String PROPERTY_NAME_KEY            = "propertyName";
    private static final String USERDEF_PROPERTY_NAME_KEY   = "userdefPropertyName";
    private static final String PROPERTY_TYPE_KEY            = "propertyType";
    private static final String PRODUCT_NAME_KEY             = "productName";
    private static final String CHASSIS_NAME_KEY             = "chassisName";
     
    /**
     * Each lookup key has the same text as its container key above, so a value read from the model
     * appears in the object under the name it had in the model.
     */
    private static final String FIRMWARE_VERSION_LOOKUP_KEY         = "FirmwareVersion";
    private static final String FIRMWARE_VERSION_NUMBER_LOOKUP_KEY  = "FirmwareVersionNumber";
    private static final String PORT_IF_INDEX_LOOKUP_KEY            = "PortIfIndex";
    private static final String BOARD_NUMBER_LOOKUP_KEY             = "BoardNumber";
    private static final String PORT_NUMBER_LOOKUP_KEY              = "PortNumber";
    
    /**
     * SUPPORTS_SIGNAL_FLAG is used as a prefix: buildVariables appends each relay number to it, so
     * relays numbered 1 and 2 give the flags supportsSignal1 and supportsSignal2.
     */
    private static final String SUPPORTS_SIGNAL_FLAG = "supportsSignal";
    private static final String SUPPORTS_VLAN_FLAG   = "supportsVlan";
    private static final String SUPPORTS_SNMP_FLAG   = "supportsSnmp";
    private static final String SYSTEM_OBJECT_ID_LOOKUP_KEY = SYSTEM_OBJECT_ID_KEY;

    /**
     * Key for the PSM module identifier after its leading version prefix has been stripped in
     * buildVariables.
     */
    private static final String PSM_SPECIFIER_KEY    = "psmSpecifier";
    
    /**
     * Variable names. buildVariables stores each one under a "$"-prefixed key, and the same
     * "$NAME" text is the placeholder replaced inside the preference templates.
     */
    private static final String SCP_SERVER_VARIABLE  = "SCP_SERVER";
    private static final String TFTP_SERVER_VARIABLE = "TFTP_SERVER";
    /**
     * Public so that other code can read the encoded enum list and the possible-type list back out
     * of a ConfigObject by key.
     */
    public static final String STATUS_CONFIG_ENUM_LIST_KEY   = "statusConfigEnumList";
    public static final String POSSIBLE_NEW_PROPERTY_TYPE_LIST_KEY = "possibleNewPropertyTypeList";
    
    private static final String CURRENT_DATE_VARIABLE = "CURRENT_DATE";
    private static final String CURRENT_TIME_VARIABLE = "CURRENT_TIME";
    private static final String IP_ADDRESS_VARIABLE   = "IP_ADDRESS";
    private static final String BASE_MAC_ADDRESS_VARIABLE = "BASE_MAC_ADDRESS";
    private static final String INSTALL_DIR_VARIABLE  = "INSTALL_DIR";
    private static final String SYSTEM_NAME_VARIABLE  = "SYSTEM_NAME";
    private static final String EXTENSION_VARIABLE    = "EXTENSION";
    /**
     * Names for the filled templates. Only the server, date, time and install directory
     * placeholders are replaced in them, and which of these applies differs per template.
     */
    private static final String CONFIG_LOAD_SAVE_TFTP_URL_VARIABLE = "CONFIG_LOAD_SAVE_TFTP_URL";
    private static final String CONFIG_LOAD_SAVE_SCP_URL_VARIABLE = "CONFIG_LOAD_SAVE_SCP_URL";
    private static final String SOFTWARE_UPDATE_TFTP_URL_VARIABLE = "SOFTWARE_UPDATE_TFTP_URL";
    private static final String CERTIFICATE_UPLOAD_TFTP_URL_VARIABLE = "CERTIFICATE_UPLOAD_TFTP_URL";
    private static final String KEY_UPLOAD_TFTP_URL_VARIABLE = "KEY_UPLOAD_TFTP_URL";
    private static final String SOFTWARE_UPDATE_SCP_URL_VARIABLE = "SOFTWARE_UPDATE_SCP_URL";
    private static final String CONFIG_LOAD_SAVE_FILE_VARIABLE = "CONFIG_LOAD_SAVE_FILE";    
    private static final String SUPPORT_INFO_SAVE_FILE_VARIABLE = "SUPPORT_INFO_SAVE_FILE";
    private static final String QRCODE_GENERATOR_SAVE_FILE_VARIABLE = "QRCODE_GENERATOR_SAVE_FILE";
    private static final String QRCODE_FILE_SIZE_VARIABLE = "QRCODE_FILE_SIZE";
    private static final String CONFIG_TYPE_VARIABLE = "CONFIG_TYPE";
    private static final String P4_CONFIG_SAVER_FILE_PATH_VARIABLE = "P4_CONFIG_SAVER_FILE_PATH";    
    private static final String P4_CONFIG_MIGRATION_LOG_FILE_PATH_VARIABLE = "P4_CONFIG_MIGRATION_LOG_FILE_PATH";    
    
    /**
     * ConfigVariableBuilder collects the config variables of the GUI containers of a project.
     * @param project The project the containers belong to.
     */
    public ConfigVariableBuilder(Project project) {
        this.project  = project;
    }
    
    /**
     * Collects the base attributes of the given container as config variables.
     * Which attributes are collected depends on the type of the container and,
     * for devices, on the PSM module identifier.
     * @param modelContainer
     * @return The ConfigObject holding the name, id and the collected variables.
     */
    public ConfigObject buildVariables(GuiContainerImpl modelContainer) {
        // Everything is collected as strings in objProperties. A later put for the same key
        // replaces an earlier one, so the order of the sections below decides which value is kept.
        ConfigObject configObject = new ConfigObject();
        
        // The same text serves as the argument to getDescriptionLabel and as the separator when
        // the name is joined from its two labels.
        String sysNameLabelTypeName = " - ";
        String sysNameLabel = modelContainer.getDescriptionLabel(sysNameLabelTypeName, true);
        String propertyTypeLabel = modelContainer.getDisplayLabel();
        // Avoids repeating the display label. A description "Sw1 - Port 3" with display label
        // "Port 3" is kept as it is, while a description "Sw1" becomes "Sw1 - Port 3".
        if(sysNameLabel.endsWith(propertyTypeLabel)){
            configObject.objName = sysNameLabel;
        } else {
            configObject.objName = sysNameLabel + sysNameLabelTypeName + propertyTypeLabel;
        }
        configObject.objId = project.getId(modelContainer);
        
        // When this is null every model-based section is skipped, and only the cloud, connection
        // and link checks at the end add anything beyond the name and id.
        ModelContainer modelContainerWrapper = modelContainer.getModelContainer();
        
        // only proceed, if this identifies a model container:
        if (modelContainerWrapper != null) {
            
            // Without a property type all flag sections are skipped, but the user defined type
            // name below can still be written.
            PropertyType propertyType = modelContainerWrapper.getPropertyType();
            if (propertyType != null) {
                
                
                if (modelContainerWrapper.isProperty()) {
                    setFlagTrue(configObject, IS_PROPERTY_FLAG);
                    
                    // Enum properties also get the list of their allowed values, encoded by
                    // putEnumConfigList.
                    if (modelContainerWrapper.getPropertyType().isEnumType()) {
                        putEnumConfigList(configObject, modelContainerWrapper.getPropertyType());
                    }
                }
                
                // Container types get the list of user defined types that may be added beneath
                // them.
                if (propertyType.isContainerType()) {
                    putPossibleTypeList(configObject, modelContainerWrapper);
                }
                
                configObject.objProperties.put(PROPERTY_NAME_KEY, propertyType.getName());
                configObject.objProperties.put(PROPERTY_TYPE_KEY, propertyType.getTypeAsStr());
                
                // Container types start as not simple. The cloud and connection checks at the end
                // overwrite this with true, because they run later.
                if (propertyType.isContainerType()) {
                    putBooleanProperty(configObject, IS_SIMPLE_CONTAINER_FLAG, false);              
                }
                
                // add isContainer flag for every single container type:
                putBooleanProperty(configObject, IS_CONTAINER_FLAG, propertyType.isContainerType());
                
                // add isPollable flag for poll-able types (variables and tables):
                putBooleanProperty(configObject, IS_POLLABLE_FLAG, propertyType.getIsVariable());
                
                // add writable flag:
                putBooleanProperty(configObject, IS_WRITABLE_FLAG, modelContainerWrapper.getIsWritable());
                
                // add isPort flag and additional flag and properties for ports:
                if (modelContainerWrapper.isPort()) {
                    // Port data mixes two sources: PortIfIndex and PortNumber are children of the
                    // port itself, while the board number is read from the root container.
                    setFlagTrue(configObject, IS_PORT_FLAG);
                    
                    // PortIfIndex is copied only when present. Unlike BoardNumber it has no
                    // default, so the key may be missing for a port.
                    ModelContainer portIfIndexWrapper = modelContainerWrapper.getContainer(PORT_IF_INDEX_KEY);
                    if (portIfIndexWrapper != null) {
                        configObject.objProperties.put(PORT_IF_INDEX_LOOKUP_KEY, 
                                portIfIndexWrapper.getValue());
                    }
                    
                    // determine board container of the root container and retrieve its value,
                    // otherwise set to default value 1:
                    ModelContainer boardNumberContainer = modelContainerWrapper.getRootContainer().getContainer(BOARD_NUMBER_LOOKUP_KEY);
                    // Because the lookup goes through the root, every port of a device gets the
                    // same board number. When the root has no BoardNumber container, the text "1"
                    // is stored.
                    configObject.objProperties.put(BOARD_NUMBER_LOOKUP_KEY, 
                            (boardNumberContainer==null ? "1" : boardNumberContainer.getValue()));
                    
                    ModelContainer portNumberWrapper = modelContainerWrapper.getContainer(PORT_NUMBER_LOOKUP_KEY);
                    if (portNumberWrapper != null) {
                        configObject.objProperties.put(PORT_NUMBER_LOOKUP_KEY, 
                                portNumberWrapper.getValue());
                    }
                    
                    // Only existence matters here. The port is flagged as a TSN port whenever a
                    // PortTsnStatus property is present, whatever its value.
                    ModelContainer portTsnStatusWrapper = modelContainerWrapper.getProperty(PORT_TSN_STATUS_KEY);
                    if (portTsnStatusWrapper!=null) setFlagTrue(configObject, IS_TSN_PORT_FLAG);
                }
                
                // add isPortInterface flag/property for port interfaces:
                if (modelContainerWrapper.isPortInterface()) {
                    // A port interface gets its PortIfIndex the same way as a port. A container
                    // that is both simply writes the same key twice from the same child.
                    setFlagTrue(configObject, IS_PORT_INTERFACE_FLAG);
                    
                    ModelContainer portIfIndexWrapper = modelContainerWrapper.getContainer(PORT_IF_INDEX_KEY);
                    if (portIfIndexWrapper != null) {
                        configObject.objProperties.put(PORT_IF_INDEX_LOOKUP_KEY, 
                                portIfIndexWrapper.getValue());
                    } 
                }
                
                
                // add isInIpDevice flag/property for all containers inside an IP device:
                if (modelContainerWrapper.isInIpDevice()) {
                    // Device-wide data is read from the root container, so every container inside
                    // the same device receives the same product, chassis, firmware and PSM values.
                    setFlagTrue(configObject, IS_IN_IP_DEVICE_FLAG);
                    // Declared outside the lookup so that the config type checks further down can
                    // compare against it even when the root has no SystemObjectID container.
                    String sysObjectId = "";
                    
                    ModelContainer rootModelContainer = modelContainerWrapper.getRootContainer();
                    
                    ModelContainer systemObjectIdWrapper = rootModelContainer.getContainer(SYSTEM_OBJECT_ID_LOOKUP_KEY);
                    if (systemObjectIdWrapper != null) {
                        sysObjectId = systemObjectIdWrapper.getValue();
                        configObject.objProperties.put(SYSTEM_OBJECT_ID_LOOKUP_KEY, sysObjectId);
                    }
                    
                    ModelContainer productNameContainer = rootModelContainer.getContainer(PRODUCT_KEY);
                    if (productNameContainer != null) {
                        String productName = productNameContainer.getValue();
                        configObject.objProperties.put(PRODUCT_NAME_KEY, productName);
                    }
                    
                    // Firmware and VLAN data come from properties and children of the Agent
                    // container. Without an Agent container none of the three keys
                    // FirmwareVersion, FirmwareVersionNumber or supportsVlan is written.
                    ModelContainer agentWrapper = rootModelContainer.getContainer(AGENT_KEY);
                    if (agentWrapper != null) {
                        ModelContainer firmwareVersionWrapper = agentWrapper.getProperty(FIRMWARE_VERSION_KEY);
                        if (firmwareVersionWrapper != null) {
                            configObject.objProperties.put(FIRMWARE_VERSION_LOOKUP_KEY, firmwareVersionWrapper.getValue());
                        }
                        
                        ModelContainer firmwareVersionNumberWrapper = agentWrapper.getProperty(FIRMWARE_VERSION_NUMBER_KEY);
                        if (firmwareVersionNumberWrapper != null) {
                            // Integer.valueOf serves only as a check, and its result is discarded.
                            // "812" is stored, while "8.1.2" throws NumberFormatException and the
                            // key is left out.
                            try {
                                Integer.valueOf(firmwareVersionNumberWrapper.getValue());
                                configObject.objProperties.put(FIRMWARE_VERSION_NUMBER_LOOKUP_KEY, firmwareVersionNumberWrapper.getValue());
                            } catch (NumberFormatException e) {
                                // ignore;
                            }
                        }
                        
                        // the existence of the Vlans container is equivalent to supporting VLANs:
                        putBooleanProperty(configObject, SUPPORTS_VLAN_FLAG, 
                                agentWrapper.getContainer(VLANS_KEY) != null);
                    }
                    
                    
                    // The chassis value is stored under chassisName only when a Chassis container
                    // exists on the root.
                    ModelContainer chassisContainer = rootModelContainer.getContainer(CHASSIS_KEY);
                    if (chassisContainer != null) {
                        String propertyValue = chassisContainer.getValue();
                        configObject.objProperties.put(CHASSIS_NAME_KEY, propertyValue);
                    }

                    // Each relay adds its own flag, named by the prefix plus the value of its
                    // RelayNumber child; relay number 2 gives supportsSignal2=true. A root without
                    // relays yields no signal flags.
                    for (ModelContainer relayContainer : rootModelContainer.getPropertyList(RELAY_KEY)) {
                        setFlagTrue(configObject, SUPPORTS_SIGNAL_FLAG + 
                                relayContainer.getContainer(RELAY_NUMBER_KEY).getValue());
                    }
                    
                    // The PSM comes from the root device. Without one, none of supportsSnmp,
                    // psmSpecifier or the config type variable is set.
                    Psm psm = modelContainerWrapper.getRootDevice().getPsm();
                    if (psm != null) {
                        putBooleanProperty(configObject, SUPPORTS_SNMP_FLAG, 
                                psm.getSupportsSnmp());
                        String psmModuleIdentifier = psm.getModuleIdentifier();
                        
                        // do the transformation of the PSM specifier from
                        //     "cmf.psm-v3_platform4-lvl3"
                        // to
                        //     "platform4-lvl3"
                        psmModuleIdentifier = psmModuleIdentifier.replaceAll("cmf.psm-v[0-9]_", "");
                        
                        // The stripped form is stored, so "cmf.psm-v5_level7-x" is stored as
                        // "level7-x". The pattern allows exactly one digit after "v", so a longer
                        // version number leaves the prefix in place.
                        configObject.objProperties.put(PSM_SPECIFIER_KEY, psmModuleIdentifier);
                        
                        // These three prefix tests decide whether a config type is set at all. Any
                        // identifier with another prefix leaves $CONFIG_TYPE unset.
                        boolean isLevel7Identifier    = psmModuleIdentifier.startsWith("level7-");
                        boolean isEagleOneIdentifier  = psmModuleIdentifier.startsWith("eagle20-");
                        boolean isPlatformIdentifier  = psmModuleIdentifier.startsWith("platform4-");

                        
                        if (isLevel7Identifier || isPlatformIdentifier || isEagleOneIdentifier) {
                            
                            // The branches are tested in order and the first match wins, so the
                            // eagle20- prefix decides the type whatever the system object id is.
                            if (isEagleOneIdentifier) {
                                configObject.objProperties.put("$" + CONFIG_TYPE_VARIABLE, "eagle");
                            }
                            
                            else if (isPlatformIdentifier && sysObjectId.endsWith(".14.10.10")) {
                                // a powermice P4 device:
                                configObject.objProperties.put("$" + CONFIG_TYPE_VARIABLE, "powermice");
                            }
                            
                            else if (isPlatformIdentifier && sysObjectId.endsWith(".14.10.50") 
                                || 
                                sysObjectId.matches(".+\\.14\\.10\\.7\\d")) {
                                configObject.objProperties.put("$" + CONFIG_TYPE_VARIABLE, "mach");
                            }
                            
                            else {
                                // Reached by every remaining level7- or platform4- identifier,
                                // including the case where no SystemObjectID was found.
                                configObject.objProperties.put("$" + CONFIG_TYPE_VARIABLE, "switch");
                            }
                        }
                    }
                }
                
                
                // add isIpDevice flag for IP devices:
                if (modelContainerWrapper.isIpDevice()) {
                    // IP device variables combine user preferences, the installation directory and
                    // the root device's addresses and system name. All of them are stored under
                    // "$" keys, which printProperties treats as variables and strips.
                    setFlagTrue(configObject, IS_IP_DEVICE_FLAG);
                    
                    String tftpServerValue = UserPrefs.instance().getStringProperty(
                            UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR);
                    
                    String scpServerValue  = UserPrefs.instance().getStringProperty(
                            UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR);
                    
                    String installDir = KernelControlImpl.getInstallationDir();
                    
                    
                    
                    // Date and time are read once here, so every template below gets the same
                    // timestamp. Since the time text has minute precision, two builds within the
                    // same minute produce identical names.
                    String currentDate = currentDate();
                    String currentTime = currentTime();
                    
                    // The root device addresses are converted to underscore forms so that they can
                    // be used inside file names.
                    String ipAddressValue = formatIpAddress(
                            modelContainerWrapper.getRootDevice().getIpAddr());
                    
                    String baseMacAddress = formatMacAddress(
                            modelContainerWrapper.getRootDevice().getMacAddr());
                    
                    // Reads the SystemName property of the device and uses its value directly, so
                    // an IP device must carry that property here. Each run of whitespace then
                    // becomes one underscore; "Lab  switch 2" becomes "Lab_switch_2".
                    String systemName = modelContainerWrapper.getRootDevice().getDevice().getProperty(
                            SYSTEM_NAME_KEY).getValue();
                    // remove white spaces from system names:
                    systemName = systemName.replaceAll("\\s+", "_");
                    
                    
                    
                    // The following settings are plain variable values:
                    configObject.objProperties.put("$" + TFTP_SERVER_VARIABLE, tftpServerValue);
                    configObject.objProperties.put("$" + SCP_SERVER_VARIABLE,  scpServerValue);
                    configObject.objProperties.put("$" + INSTALL_DIR_VARIABLE, installDir);
                    configObject.objProperties.put("$" + SYSTEM_NAME_VARIABLE, systemName);
                    
                    configObject.objProperties.put("$" + CURRENT_DATE_VARIABLE,    currentDate);
                    configObject.objProperties.put("$" + CURRENT_TIME_VARIABLE,    currentTime);
                    configObject.objProperties.put("$" + IP_ADDRESS_VARIABLE,   ipAddressValue);
                    configObject.objProperties.put("$" + BASE_MAC_ADDRESS_VARIABLE, baseMacAddress);
                    // The QR code file size preference is passed through without any substitution.
                    configObject.objProperties.put("$" + QRCODE_FILE_SIZE_VARIABLE, 
                            UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_QRCODE_FILE_SIZE));
                    
                    // The following settings are variables in a customizable path:
                    String configLoadSaveTftpUrl = UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL).
                            replace("$" + TFTP_SERVER_VARIABLE, tftpServerValue).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime);
                    
                    configObject.objProperties.put("$" + CONFIG_LOAD_SAVE_TFTP_URL_VARIABLE, configLoadSaveTftpUrl);
                    
                    String softwareUpdateTftpUrl = UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL).
                            replace("$" + TFTP_SERVER_VARIABLE, tftpServerValue).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime);
                    
                    configObject.objProperties.put("$" + SOFTWARE_UPDATE_TFTP_URL_VARIABLE, softwareUpdateTftpUrl);
                    
                    // SCP templates use the SCP server preference in place of the TFTP one, so a
                    // $TFTP_SERVER placeholder inside an SCP template would be left unchanged.
                    String configLoadSaveScpUrl = UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL).
                            replace("$" + SCP_SERVER_VARIABLE, scpServerValue).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime);
                    
                    configObject.objProperties.put("$" + CONFIG_LOAD_SAVE_SCP_URL_VARIABLE, configLoadSaveScpUrl);
                    
                    String softwareUpdateScpUrl = UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL).
                            replace("$" + SCP_SERVER_VARIABLE, scpServerValue).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime);

                    configObject.objProperties.put("$" + SOFTWARE_UPDATE_SCP_URL_VARIABLE, softwareUpdateScpUrl);
                    
                    // File templates replace the install directory instead of a server.
                    // getCanonicalPath then makes the path absolute against the working directory
                    // and resolves "." and ".." segments.
                    String configLoadSaveFile = canonicalizePath(
                            UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE).
                            replace("$" + INSTALL_DIR_VARIABLE, installDir).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime)
                            );

                    configObject.objProperties.put("$" + CONFIG_LOAD_SAVE_FILE_VARIABLE, configLoadSaveFile);

                    String supportInfoSaveFile = canonicalizePath(
                            UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE).
                            replace("$" + INSTALL_DIR_VARIABLE, installDir).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime)
                            );

                    configObject.objProperties.put("$" + SUPPORT_INFO_SAVE_FILE_VARIABLE, supportInfoSaveFile);
                    
                    // The QR code save path receives only the install directory, so date or time
                    // placeholders in it remain as written.
                    String qrCodeGeneratorSaveFile = canonicalizePath(
                            UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE).
                            replace("$" + INSTALL_DIR_VARIABLE, installDir)
                            );
                    
                    configObject.objProperties.put("$" + QRCODE_GENERATOR_SAVE_FILE_VARIABLE, qrCodeGeneratorSaveFile);

                    // Here getCanonicalPath runs after only the install directory has been
                    // replaced, and date and time are substituted in the canonical result.
                    String p4ConfigSaverFilePath = canonicalizePath(
                            UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH).
                            replace("$" + INSTALL_DIR_VARIABLE, installDir)). 
                             replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                             replace("$" + CURRENT_TIME_VARIABLE, currentTime);
                    
                    configObject.objProperties.put("$" + P4_CONFIG_SAVER_FILE_PATH_VARIABLE, p4ConfigSaverFilePath);        

                    String p4ConfigMigrationLogFilePath = canonicalizePath(
                            UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_P4_CONFIG_MIGRATION_LOG_FILE_PATH).
                            replace("$" + INSTALL_DIR_VARIABLE, installDir)). 
                             replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                             replace("$" + CURRENT_TIME_VARIABLE, currentTime);
                    
                    configObject.objProperties.put("$" + P4_CONFIG_MIGRATION_LOG_FILE_PATH_VARIABLE, p4ConfigMigrationLogFilePath);        


                    // Certificate and key upload URLs follow the TFTP template pattern: server,
                    // then date, then time.
                    String certificateUploadTftpUrl = UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL).
                            replace("$" + TFTP_SERVER_VARIABLE, tftpServerValue).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime);

                    configObject.objProperties.put("$" + CERTIFICATE_UPLOAD_TFTP_URL_VARIABLE, certificateUploadTftpUrl);
                    
                    String keyUploadTftpUrl = UserPrefs.instance().
                            getStringProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL).
                            replace("$" + TFTP_SERVER_VARIABLE, tftpServerValue).
                            replace("$" + CURRENT_DATE_VARIABLE, currentDate).
                            replace("$" + CURRENT_TIME_VARIABLE, currentTime);

                    configObject.objProperties.put("$" + KEY_UPLOAD_TFTP_URL_VARIABLE, keyUploadTftpUrl);

                    
                    // get port information:
                    ModelContainer portsPerModuleProperty = modelContainerWrapper.getProperty(
                            PORTS_PER_MODULE_KEY);
                    // Port layout values are read from properties of this container itself, not
                    // from the root, and each is written only when its property is present.
                    if(portsPerModuleProperty!=null)configObject.objProperties.put(PORTS_PER_MODULE_KEY, 
                            portsPerModuleProperty.getValue());
                    
                    ModelContainer modulesFirstIfIndexProperty = modelContainerWrapper.getProperty(
                            MODULES_FIRST_IF_INDEX_KEY);
                    if(modulesFirstIfIndexProperty!=null)configObject.objProperties.put(MODULES_FIRST_IF_INDEX_KEY,
                            modulesFirstIfIndexProperty.getValue());
                    
                    // Only the existence of the Hm2Tsn property counts for the MIB support flag;
                    // its value is not read.
                    ModelContainer hm2TsnProperty = modelContainerWrapper.getProperty(HM2_TSN_KEY);
                    if(hm2TsnProperty!=null)setFlagTrue(configObject, SUPPORTS_HM2_TSN_MIB_FLAG);
                }
                
                
                
            } // if propertyType != null
            
            // Runs even when there is no property type. A user defined type name takes precedence;
            // otherwise the property type name is stored with a "- " prefix, such as "- Port".
            // With neither type no key is written.
            UserDefPropertyType userDefPropertyType = modelContainerWrapper.getUserDefPropertyType();
            if (userDefPropertyType != null) {
                configObject.objProperties.put(USERDEF_PROPERTY_NAME_KEY, userDefPropertyType.getName());
            } else if (propertyType != null) {
                configObject.objProperties.put(USERDEF_PROPERTY_NAME_KEY, "- " + propertyType.getName());
            }
            
        } // if modelContainer != null
        
        // These checks run after all model sections and force the container flags to true,
        // overriding the false values written for container types above.
        if (modelContainer.isCloud()) {
            setFlagTrue(configObject, IS_CONTAINER_FLAG);
            setFlagTrue(configObject, IS_SIMPLE_CONTAINER_FLAG);
        }
        
        if (modelContainer.isConnection()) {
            setFlagTrue(configObject, IS_CONNECTION_FLAG);
            setFlagTrue(configObject, IS_CONTAINER_FLAG);
            setFlagTrue(configObject, IS_SIMPLE_CONTAINER_FLAG);
        }
        
        // Evaluated for every container, with or without a model wrapper.
        putBooleanProperty(configObject, IS_LINK_FLAG, modelContainer.isLink());
        
        return configObject;
    }
    
    /**
     * Removes the ignored keys and the "$" variables from the result set, then prints
     * and removes the interesting properties and finally prints the remaining ones.
     * @param entrySet 
     */
    private static void printProperties(Set<Map.Entry<String, String>> entrySet) {
        
        // Both passes remove entries through the iterator, so the given set shrinks, and so does
        // any map whose entrySet view it is.
        final String[] ignoredKeys = {POSSIBLE_NEW_PROPERTY_TYPE_LIST_KEY, USERDEF_PROPERTY_NAME_KEY};
        
        final Set<String> ignoredSet = new ArraySet<String>(Arrays.asList(ignoredKeys));
        
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Keys starting with "$" are the variables written by buildVariables, so only flags
            // and properties remain after this pass.
            if (ignoredSet.contains(entry.getKey()) || entry.getKey().startsWith("$")) {
                iterator.remove();
            } 
        }
        
        // Several entries are literals with the same text as the flag constants, so renaming a
        // constant does not change this list.
        final String[] interestingKeys = {"supportsSnmp", "supportsVlan", "psmSpecifier",
                "isInIpDevice", "isIpDevice", "isPort", "isContainer", PROPERTY_TYPE_KEY, PROPERTY_NAME_KEY};
        
        final Set<String> interestingSet = new ArraySet<String>(Arrays.asList(interestingKeys));
        
        System.out.println("\n************************************");
        System.out.println("* These are the interesting properties:");
        iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Printed entries are removed, so the final loop shows only the entries not printed
            // yet.
            if (interestingSet.contains(entry.getKey())) {
                System.out.println("<property name=\"" + entry.getKey() + "\" value=\"" + entry.getValue() + "\"/>");
                iterator.remove();
            }
        }
        
        System.out.println("\n************************************");
        System.out.println("* ... but take a look at these too:");
        // Prints everything left after both removal passes, in the same property element form.
        for (Map.Entry<String, String> entry : entrySet) {
            System.out.println("<property name=\"" + entry.getKey() + "\" value=\"" + entry.getValue() + "\"/>");
        }
    }
    

    /**
     * Formats the given IP address such that it is valid in a name.
     * @param ipAddr 
     * @return The formatted IP address.
     */
    public static String formatIpAddress(String ipAddr) {
        // format the ip address so that it is valid in a name
        // and therefore more readable, also the sort is more consistent:
        // 203.0.113.5    =>   203_000_113_005
        // 203.0.113.25   =>   203_000_113_025
        StringBuilder newName = new StringBuilder();
        // Splits on literal dots, left-pads each part with zeros to three characters and joins the
        // parts with underscores, so a part "7" becomes "007". Parts of three or more characters
        // are kept as they are.
        for (String part : ipAddr.split("\\.")) {
            if (newName.length() > 0) {
                newName.append('_');
            }
            while (part.length() < 3) {
                part = "0" + part;
            }
            newName.append(part);
        }
        return newName.toString();
    }
    
    /**
     * Formats the given MAC address such that it is valid in a name.
     * @param macAddr 
     * @return The formatted MAC address.
     */
    public static String formatMacAddress(String macAddr) {
        StringBuilder newName = new StringBuilder();
        // Splits on colons, pads each part to two characters and joins the parts with underscores,
        // so a part "b" becomes "0b". The letters keep their case.
        for (String part : macAddr.split("\\:")) {
            if (newName.length() > 0) {
                newName.append('_');
            }
            while (part.length() < 2) {
                part = "0" + part;
            }
            newName.append(part);
        }
        return newName.toString();
    }
    
    /**
     * @return The current date formatted as "yyyy_MM_dd"
     */
    public static String currentDate() {
        // Year, month and day joined by underscores, in the default time zone of the JVM.
        return new SimpleDateFormat("yyyy_MM_dd").format(new Date());
    }
    
    /**
     * @return The current time formatted as "HH_mm"
     */
    public static String currentTime() {
        // Hours on the 24-hour clock and minutes, with no seconds, in the default time zone.
        return new SimpleDateFormat("HH_mm").format(new Date());
    }
    
    /**
     * Evaluates a boolean setting in a given config object.
     * @param configObject
     * @param key
     * @return TRUE if the flag exists and is true.
     */
    private boolean getFlag(ConfigObject configObject, String key) {
        // Boolean.valueOf(String) yields true only for "true" in any letter case. A missing key
        // gives null and therefore false.
        return Boolean.valueOf(configObject.objProperties.get(key));
    }
    
    /**
     * Puts the boolean property into the config object.
     * @param configObject
     * @param key
     * @param value 
     */
    private void putBooleanProperty(ConfigObject configObject, String key, Boolean value) {
        // null key is not allowed:
        if (key == null) return;
        // A null value writes nothing, leaving any earlier entry for the key in place.
        if (value == null) return;
        
        configObject.objProperties.put(key, value.toString());
    }
    
    /**
     * Sets the given flag to true in the config object.
     * @param configObject
     * @param key
     */
    private void setFlagTrue(ConfigObject configObject, String key) {
        // Writes the text "true" through putBooleanProperty, which never returns early here
        // because both key and value are non-null.
        putBooleanProperty(configObject, key, Boolean.valueOf(true));
    }
    
    /**
     * Stores a comma separated list of all possible values of an enum type in the config object.
     * The list is encoded as follows:
     * <CODE>value_1/translatable_value_1,value_2/translatable_value_2,...</CODE>
     * @param configObject
     * @param propertyType the enum type object to evaluate.
     */
    private void putEnumConfigList(ConfigObject configObject, PropertyType propertyType) {
        // The enum check is repeated here, so calling this with a non-enum type writes nothing at
        // all.
        if (propertyType.isEnumType()) {
            StringBuilder enumConfigList = new StringBuilder();
            for (EnumType enumType : propertyType.getEnumTypeList()) {
                if (enumConfigList.length() > 0) {
                    enumConfigList.append(',');
                }
                enumConfigList.append(enumType.getName());
                enumConfigList.append('/');
                // Each entry is the value name, a slash and its label translated through
                // LabelUtils against the type's PSM. Two values give "a/LabelA,b/LabelB".
                enumConfigList.append(LabelUtils.getTranslatableLabel(enumType.getLabel(), propertyType.getPsm()));
            }
            configObject.objProperties.put(STATUS_CONFIG_ENUM_LIST_KEY, enumConfigList.toString());
        }
    }

    /**
     * Stores a comma separated list of all possible new user defined property type names for the supplied model container.
     * The list is encoded as follows:
     * <CODE>typeName_1/labelName_1,typeName_2/labelName_2,...,typeName_n/labelName_n</CODE><BR/>
     * Counter and Delta types get their property type label appended in brackets.
     * @param configObject
     * @param modelContainer the model container object to evaluate.
     */
    private void putPossibleTypeList(ConfigObject configObject, ModelContainer modelContainer) {
        StringBuilder typeNameList = new StringBuilder();
        // Entries are the type name, a slash and the label. Counter and Delta types also show
        // their property type's label in parentheses, as in "c1/${HITS} (Counter label)". The key
        // is written even when no type is possible.
        for (UserDefPropertyType type : modelContainer.getPossibleUserDefinedPropertyTypeList()) {
            if (typeNameList.length() > 0) {
                typeNameList.append(',');
            }
            typeNameList.append(type.getName());
            typeNameList.append('/');
            typeNameList.append(wrapVariableName(type.getLabel())); 
            if (type.getPropertyType()!=null){
                String propertyName = type.getPropertyType().getName();
                // The name comparison is exact and case sensitive, so only the spellings Counter
                // and Delta get the bracketed label.
                if (propertyName.equals(COUNTER_TYPE_NAME) || propertyName.equals(DELTA_TYPE_NAME)){
                    typeNameList.append(" ("); 
                    typeNameList.append(wrapVariableName(type.getPropertyType().getLabel()));
                    typeNameList.append(")"); 
                }
            }
        }
        configObject.objProperties.put(POSSIBLE_NEW_PROPERTY_TYPE_LIST_KEY, typeNameList.toString());
    }    
    
    private static String wrapVariableName(String name) {
        // Labels made only of capital letters and underscores count as variable names and are
        // wrapped, so "PORT_NAME" becomes "${PORT_NAME}", while "Port name" or "PORT2" stay
        // unchanged.
        return name.matches("[A-Z_]*")? // is variable name?
                ("${" + name + "}") 
                :name;
    }

    private String canonicalizePath(String path) {
        // On an IOException the error is logged at SEVERE and the input path is returned
        // unchanged, so the caller always gets a string back.
        try {
            return new File(path).getCanonicalPath();
            } catch (IOException ex) {
                Logger.getLogger(ConfigVariableBuilder.class.getName()).log(Level.SEVERE, null, ex);
            }
        return path;
    }    

}
