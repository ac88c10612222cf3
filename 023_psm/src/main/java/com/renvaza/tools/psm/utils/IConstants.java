/*
 * Gathers the shared constants: labels, panel keys, file and folder names, resource paths, ports,
 * limits and configuration keys. Fields of an interface are implicitly public, static and final,
 * and the string and number ones are compile-time constants, so their values are copied into the
 * classes that use them; a changed value only takes effect in classes that are recompiled. The
 * translator uses CUSTOM_PROPERTIES_TOKEN_PREFIX both to build lookup keys and to spot tokens that
 * have no translation.
 */
package com.renvaza.tools.psm.utils;

import com.renvaza.common.utils.Oid;

/**
 * This interface is a set of constant values used building the common convention within the application.
 */
public interface IConstants {
    String PSM_VERSION = "1";
    String ADD = "ADD";
    /**
     * The value is SAVE, not EDIT, so code has to compare against this constant and not against a
     * literal built from its name.
     */
    String EDIT = "SAVE";
    String PSM_V1 = "PSM_V1";
    /**
     * 161 is the standard SNMP agent port. The simulator start port below is a separate value with
     * no link to it.
     */
    int SNMP_PORT = 161;
    int AGENT_SIMULATOR_START_PORT=12000;
    String TABLE_DELIMETER = ".";
    String COMMA_SEPARATOR = ",";
    String DUMP_TOKENS_SEPARATOR=";";
    String TRAP_TOKEN_PREFIX="TRAP_";
    
    String PANEL_PSM = "PSM";
    String PANEL_MIBS = "MIBS";
    String PANEL_DEVICE= "DEVICE";
    String PANEL_PORT_GENERATION = "PORT_GENERATION";
    String PANEL_PROPERTIES = "PROPERTIES";
    String PANEL_TRAPS = "TRAPS";
    String PANEL_TRANSLATIONS="TRANSLATIONS";
    String PANEL_MULTICONFIG="MULTICONFIG";

    String FSM_LIST_FILE = "fsmlist.txt";

    String RESOURCES_PATH = "com/renvaza/tools/psm/resources";
    String IHV_RESOURCES_PATH = "com/renvaza/ihivision/data/properties";
    String ICON_PATH = "/com/renvaza/tools/psm/resources/icons";
    String DEFAULT_PSM_IMAGE="defaultPSMImage.png";
    String ABSTRACT_IMAGE_PREFIX="symbol";
    String TRANSLATIONS_PATH="com/renvaza/tools/psm/resources/translations";
    String ROOT = "ROOT";
    String SYS_OBJECT_ID = "sysObjectID";
    String SYS_NAME = "sysName";
    String SYS_DESCRIPTOR = "sysDescr";
    String OCTET_STRING="OCTET STRING";
    String RESOURCES_FOLDER_PATH="resources";
    String TEMPORARY_RESOURCES_FOLDER="temp";
    String ICON_FOLDER_PATH="icon";
    String MIB_FOLDER_PATH="mib";
    String PROPERTIES_FODER_PATH="properties";
    /**
     * The field is final, but the array it holds is one shared object, so writing to an element
     * changes the list for every class that reads it.
     */
    String [] PERMANENT_FSMS={"PropertyHandlerAgent","PropertyHandlerAgentInterface","PropertyHandlerProtocols","PropertyHandlerGPSCoordinates"};
    String PSM_TEMPLATE_DIR_LOCATION="psmversions/v1";
    String PROPERTIES_FILES_PREFIX="translation";
    String PSM_PROPERTIES_FILES_PREFIX="Psm";
    
    /**
     * Unlike the string fields, this Oid is not a compile-time constant: it is built once, when
     * the interface is first initialized, and every reader shares that one object.
     */
    Oid OID_SNMP_ACCESS_DEFAULT=new Oid("1.3.6.1.2.1.1.4.0");//SNMPv2-MIB::sysContact.0
    
    String CONTAINER="Container";

    int ERROR_NUMBER = 99999;

    String DATA_DUMP_TXT_FILE_NAME = "data.txt";
    String DATA_MULTICONFIG_XML_FILE_NAME="mc_hifusion.xml";
    String DATA_DUMP_XML_FILE_NAME = "dump.xml";
    String DEFAULT_LNG = "DEFAULT_LNG";
    String ERROR = "ERROR";
    String WARNING = "WARNING";
    int DATA_COLUMN_LENGTH = 3;
    String DATA_PROPERTY_FILE_NAME = "data.properties";
    String VIRTUAL_PSM_NAME = "virtualDevice_test";

    String SUPPORTS_SNMP = "supports-snmp";
    String DISABLE_WEB_IF = "disables-web-if";
    String SUPPORTS_CLI = "supports-cli";
    String SUPPORTS_HIPROVISION = "supports-hiprovision";
    public static final String PSM_NAME_PREFIX = "psm-v1_";
    String ICON_WARNING = "warning.png";
    String ICON_ERROR = "error.png";
    public static final String ICON_OPEN = "open.png";
    String ICON_EXIT = "exit.png";
    String ICON_NEW = "new.png";
    String PROJECT_NAME_SUFFIX = "zip";
    String FILE_SPEC_XML = "spec.xml";

	String SPEC_XML_PARENT_DIRECTORY = "spec";
    String ABSTRACT_MODULE_CLASSES_PACKAGE="cmf/psm/v1/moduleabstract";
    String CMF_BASE_LIBRARY_NAME="lib/cmf-module-base-lib.jar";
    String DEVICE = "Device";
    String SHOW_TEST_DIALOG="SHOW_TEST_DIALOG";
    String SHOW_GENERATE_DIALOG="SHOW_GENERATE_DIALOG";      
    
    String EXTENSION_PROPERTIES="properties";
    
    String ENUM_INTEGER="EnumInt";
            
    String ENUM_STRING="EnumString";    

    String STATUS_CONFIGURATION_THRESHOLD_1="threshold1";
    String STATUS_CONFIGURATION_THRESHOLD_2="threshold2";
    String STATUS_CONFIGURATION_STATUS_1="status1";
    String STATUS_CONFIGURATION_STATUS_2="status2";    
    String STATUS_CONFIGURATION_STATUS_3="status3";

    String HELP_TAG_PREFIX="HiFusion";

    String INSTANCE_PREFIX="{../";
    String INSTANCE_SUFFIX="}";

    String APPLICATION_VENDOR="APPLICATION_VENDOR";
    String PROJECT_VERSION="PROJECT_VERSION";
    String AGENT_IP="AGENT_IP";
    String LAST_TEST_IP="LAST_TEST_IP";
    
    String CUSTOM_PROPERTIES_NAME_PREFIX="psm_gen_";
    /**
     * getTranslation puts this before each non-empty token, so the token PORT is looked up as
     * PSM_GEN_PORT. If neither the default-locale bundle nor the English bundle has that key, the
     * prefixed key itself comes back, and because it starts with this prefix it is reported on
     * standard error. Changing the value changes every lookup key.
     */
    String CUSTOM_PROPERTIES_TOKEN_PREFIX="PSM_GEN_";
    //Timeout Minimum Maximum Values
    float MIN_TIMEOUT=0.1f;
    /**
     * Together with MIN_TIMEOUT this gives the float timeout range, 0.1 to 100.
     */
    float MAX_TIMEOUT=100f;
    
    String UNTRANSLATED="";
    String CONFIG_FILE="config.properties";
    String LOCATION_DEVICE_IMAGE_CHOOSER_PATH="LOCATION_DEVICE_IMAGE_CHOOSER_PATH";
    String LOCATION_CUSTOM_PROPERTIES_IAMGE_PATH="LOCATION_CUSTOM_PROPERTIES_IAMGE_PATH";
    String LOCATION_MIBS_PATH="LOCATION_MIBS_PATH";
    String LOCATION_DUMPER_PATH="LOCATION_DUMPER_PATH";
    String CONFIG_LANGUAGE="CONFIG_LANGUAGE";
    String LOCATION_SAVE_PATH="LOCATION_SAVE_PATH";
    String LOCATION_SAVE_GENERATED_PSM_PATH="LOCATION_SAVE_GENERATED_PSM_PATH";
    String LOCATION_HUD_FILES="LOCATION_HUD_FILES";
    String LOCATION_OPEN_PATH="LOCATION_OPEN_PATH";
    
    /**
     * Like PERMANENT_FSMS, this is one shared mutable array behind a final field.
     */
    String [] IGNORED_FSMS={"PropertyHandlerPoeBase","PropertyHandlerPoePlus","PropertyHandlerPoeHm2","PropertyHandlerPoeP4","PropertyHandlerBaseMacAddrDot1dBase","PropertyHandlerSignal","PropertyHandlerSignalHiDiscovery"};

    String PSM_LEGACY_MODULES_FOLDER="legacy_modules";
    String COMPATIBILITY_VERSION="COMPATIBILITY_VERSION";
    
    String ROOT_MIB="SNMPv2-SMI";
    String NO_OWNER_MIB="";

    String MULTICONFIG_FOLDER="multiconfig";
    
    String PROPERTY_HANDLER_GENERIC_SNMP_MULTICONFIG="PropertyHandlerGenericSnmpMultiConfig";
    
    String PROPERTY_HANDLER_MAC_ADDR_DOT1D_BASE="PropertyHandlerMacAddrDot1dBase";

    String MULTICONFIG_BASIC_DATA_FILE="basicMultiConfig.xml";
    
	/**
	 * This array and the labels array below each have three entries, so any code that indexes one
	 * by the other depends on them keeping the same length and order.
	 */
	String[] MULTICONFIG_RESERVED_CONTAINERS = { "root", "device", "device_port" };
    
    String[] MULTICONFIG_RESERVED_CONTAINERS_LABELS={"CONFIGURATION","DEVICE_SETTINGS","PORT"};
    
    String PORT_IF_INDEX="$PortIfIndex";
    
    String ADDITIONAL_MIBS_FOLDER="additional_mibs";
    
    String ENABLE_MIB_VAR_FIELD_SYS_PROP="hif.gui.editableMibVarIdentification";
        
}
