/*
 * Keeps the program's settings as a map from string keys to typed values and runs in one of two
 * roles: a master that owns the map and queues change events for registered remote clients, or a
 * slave that copies the master's whole map in setSlave, forwards its writes to the master and
 * applies the events it pulls back. Each key is put in the kernel, user or GUI group by
 * defineProperty while the class initializes, and getFullPropertyKey turns that group into the
 * stored key: kernel keys as given, user keys behind the user identifier and a bar, GUI keys
 * behind the machine identifier and a bar. Lists of bean-style entries are flattened by reflection
 * into keys of the form base.member.row and rebuilt the same way. A boolean marker key that is
 * flipped after a batch tells listeners the batch is over. createInstance runs a chain of
 * setDefaultsVxx methods once, each storing a value together with a ".default" copy, and table
 * edits and multi-step changes synchronize on one lock object.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.TableColumnVisibility;
import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.HostsCache;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.RegistryHelper;
import com.renvaza.common.utils.StringListProperties;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefs;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsChangeEvent;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsPOA;
import com.renvaza.ihivision.model.corba.userprefs.UserPref;
import com.renvaza.ihivision.model.opc.OpcSnmpEntry;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.CaptureDeviceAddressInfo;
import com.renvaza.network.ethernet.EthernetCapture;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * HiVision userpreferences. There exist two different types of UserPrefs:
 * <ul>
 * 	<li>UserPrefs as extension of RemoteUserPrefs-CORBA-Object, used in kernel (isMaster), sending change callbacks to the clients</li>
 * 	<li>UserPrefs as client of RemoteUserPrefs-CORBA-Object, used in hivision, forwarding writes to the master</li>
 * </ul>
 */
public class UserPrefs extends RemoteUserPrefsPOA implements UserPrefsConstants, Releasable
{

    //====================
    // PUBLIC CONSTANTS
    //====================

    /** Address to which the CORBA server object will be bound */
    public static final String COSNAME_USERPREFS = IndHiVisionConstants.COSNAME_PREFIX + "UserPrefs";

    private static final Logger LOGGER = LogHelper.getMyLogger(UserPrefs.class);

    //===============
    // LOCAL CONSTANTS
    //===============

    public static final String NAME_SEGMENT_SEPARATOR = "|";
    /**
     * Appended to a key to name the key that keeps its factory value; setDefault writes both keys
     * and getPropertyDefault reads the suffixed one, so "UserPrefs.fontSize" is paired with
     * "UserPrefs.fontSize.default".
     */
    public static final String DEFAULT_SUFFIX = ".default";

    /**
     * Values stored under PROPERTY_LINEWIDTHSOURCE; setDefaultsV10 stores LWS_STATUS there, and
     * setDefaultsV42 later turns a stored LWS_STATUS into true under
     * PROPERTY_LINEWIDTHSOURCE_STATUS and removes the old key.
     */
    public static final int LWS_CONSTANT = 0;
    public static final int LWS_STATUS   = 1;
    public static final int LWS_SPEED    = 2;

    /**
     * Values for PROPERTY_STATUSPROPAGATION_EVENTS; setDefaultsV10 makes SPE_IGNORE the default.
     */
    public static final int SPE_IGNORE = 0;
    public static final int SPE_INFO_EVENT = 1;
    public static final int SPE_SEVERITY_EVENT = 2;

    /**
     * Group codes kept in PROPERTY_GROUPS. getFullPropertyKey stores kernel keys as given,
     * prefixes user keys with the user identifier and prefixes GUI keys with MACHINE_IDENTIFIER,
     * each followed by the bar separator; a key that matches no registered name falls back to the
     * kernel group in getPropertyGroup.
     */
    public static final Integer KERNEL_PROPERTIES = 0;
    public static final Integer USER_PROPERTIES   = 1;
    public static final Integer GUI_PROPERTIES    = 2;

    /**
     * Filled while the class initializes, by each defineProperty call in the field initializers
     * below. Static initializers run in textual order, so this map has to be declared above the
     * first defineProperty call; placed lower, it would still be null when the first call tries to
     * put into it.
     */
    public static final Map<String, Integer> PROPERTY_GROUPS = new HashMap();

    /**
     * Not a real setting: fireUpdateComplete flips the boolean stored here so that listeners
     * receive one event marking the end of a batch of changes, and isUpdateComplete tests an event
     * for this name.
     */
    static final String USERPREFS_UPDATE_COMPLETE  = defineProperty("UserPrefs.userPrefsUpdateComplete",KERNEL_PROPERTIES);
    public static final String PROPERTY_NEW_PROJECT = defineProperty("UserPrefs.propertyNewProject", KERNEL_PROPERTIES);
    /**
     * Suffix of each table's end marker key, built by getLastTableEntry as the base name plus "."
     * plus this string, for example "UserPrefs.alarmTable.UserPrefs.lastTableEntry". Table readers
     * skip that key, and table writers flip it after writing the rows.
     */
    public static final String LAST_TABLE_ENTRY = defineProperty("UserPrefs.lastTableEntry",KERNEL_PROPERTIES);

    // KERNEL properties (common for all users)
    public static final String PROPERTY_HELPER_SMS         = defineProperty("UserPrefs.helperSms",KERNEL_PROPERTIES);
    /**
     * The SMTP authentication type and port get string defaults in setDefaultsV60_02 ("Normal" and
     * "25"), not an Integer, so they have to be read with getStringProperty; getIntProperty would
     * fail the cast.
     */
    public static final String PROPERTY_SMTP_AUTHENTICATION = defineProperty("UserPrefs.smtpAuthentication",KERNEL_PROPERTIES);
    public static final String PROPERTY_SMTP_AUTHENTICATION_TYPE = defineProperty("UserPrefs.smtpAuthenticationType",KERNEL_PROPERTIES);
    public static final String PROPERTY_SMTP_AUTHENTICATION_PORT = defineProperty("UserPrefs.smtpAuthenticationPort",KERNEL_PROPERTIES);
    public static final String PROPERTY_SMTP_HOST          = defineProperty("UserPrefs.smtpHost",KERNEL_PROPERTIES);
    public static final String PROPERTY_SMTP_USERNAME          = defineProperty("UserPrefs.smtpUsername",KERNEL_PROPERTIES);
    public static final String PROPERTY_SMTP_PASSWORD      = defineProperty("UserPrefs.smtpPassword",KERNEL_PROPERTIES);
    public static final String PROPERTY_SMTP_SENDER        = defineProperty("UserPrefs.smtpSender",KERNEL_PROPERTIES);
    /**
     * Default 1000, stored as an Integer by setDefaultsV10.
     */
    public static final String PROPERTY_MAX_NUM_EVENTS     = defineProperty("UserPrefs.maxNumEvents",KERNEL_PROPERTIES);
    public static final String PROPERTY_LOG_EVENTS_TO_FILE_ENABLED = defineProperty("UserPrefs.logEventsToFileEnabled", KERNEL_PROPERTIES);
    public static final String PROPERTY_LOG_EVENTS_TO_FILE_PATH = defineProperty("UserPrefs.logEventsToFilePath", KERNEL_PROPERTIES);
    public static final String PROPERTY_STATUSPROPAGATION_EVENTS    = defineProperty("UserPrefs.statusPropagationEvents",KERNEL_PROPERTIES);
    public static final String PROPERTY_TRAPSCAN_ACTIVE = defineProperty("UserPrefs.trapScanActive",KERNEL_PROPERTIES);
    public static final String PROPERTY_HIDISCOVERYSCAN_ACTIVE = defineProperty("UserPrefs.hidiscoveryScanActive",KERNEL_PROPERTIES);
    /**
     * The discovery scan interval defaults to 300 and the ping scan interval below to 15*60 = 900,
     * both as Integers; the scans that read them are not part of this class.
     */
    public static final String PROPERTY_HIDISCOVERYSCAN_INTERVAL = defineProperty("UserPrefs.hidiscoveryScanInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_PINGSCAN_ACTIVE = defineProperty("UserPrefs.pingScanActive",KERNEL_PROPERTIES);
    public static final String PROPERTY_ARPSCAN_ACTIVE = defineProperty("UserPrefs.arpScanActive",KERNEL_PROPERTIES);
    public static final String PROPERTY_PINGSCAN_INTERVAL = defineProperty("UserPrefs.pingScanInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_NEW_DEVICE_SCAN_ACTIVE = defineProperty("UserPrefs.newDeviceScanAtive",KERNEL_PROPERTIES);
    public static final String PROPERTY_MANAGEMENT_IPADDR_PREFIX = defineProperty("UserPrefs.managementIpAddrPrefix",KERNEL_PROPERTIES);
    public static final String PROPERTY_MANAGEMENT_DEFAULT_NETMASK = defineProperty("UserPrefs.managementDefaultNetmask",KERNEL_PROPERTIES);
    public static final String PROPERTY_MANAGEMENT_DEFAULT_GATEWAY = defineProperty("UserPrefs.managementDefaultGateway",KERNEL_PROPERTIES);
    /**
     * The default is an empty PasswordString; Value stores it in its encrypted string form and
     * rebuilds a PasswordString from that form on read.
     */
    public static final String PROPERTY_EDITMODE_PASSWORD = defineProperty("UserPrefs.editModePassword",KERNEL_PROPERTIES);
    /**
     * Default 60, set in setDefaultsV30 together with the reload-on-dialog (true) and
     * reload-on-map (false) flags.
     */
    public static final String PROPERTY_RELOAD_INTERVAL = defineProperty("UserPrefs.reloadPropertiesInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_MAX_BGIMAGE_FILESIZE = defineProperty("UserPrefs.maxBgImageFileSize",KERNEL_PROPERTIES);
    public static final String PROPERTY_MAX_BGIMAGE_WIDTH = defineProperty("UserPrefs.maxBgImageWidth",KERNEL_PROPERTIES);
    public static final String PROPERTY_MAX_BGIMAGE_HEIGHT = defineProperty("UserPrefs.maxBgImageHeight",KERNEL_PROPERTIES);
    /**
     * No default is set in this class, so until something stores a value the typed getters fail on
     * the missing entry.
     */
    public static final String PROPERTY_EDIT_MODE = defineProperty("UserPrefs.editMode",KERNEL_PROPERTIES);
    public static final String PROPERTY_SET_NAMES_FROM_DEVICE = defineProperty("UserPrefs.setNamesFromDevice",KERNEL_PROPERTIES);
    public static final String PROPERTY_USE_DNS = defineProperty("UserPrefs.useDns",KERNEL_PROPERTIES);
    public static final String PROPERTY_USE_HOSTS_FILE = defineProperty("UserPrefs.useHostsFile",KERNEL_PROPERTIES);
    public static final String PROPERTY_PORT_NAME_AGENT = defineProperty("UserPrefs.portNameAgent",KERNEL_PROPERTIES);
    public static final String PROPERTY_RELOAD_AFTER_COLDSTARTTRAP = defineProperty("UserPrefs.reloadAfterColdStartTrap",KERNEL_PROPERTIES);
    public static final String PROPERTY_MAPOBJECTMAXWIDTH = defineProperty("UserPrefs.mapObjectMaxWidth",KERNEL_PROPERTIES);
    public static final String PROPERTY_MAPICONSIZE = defineProperty("UserPrefs.mapIconSize",KERNEL_PROPERTIES);
    /**
     * The kernel font size defaults to 11 for every user, while PROPERTY_FONTSIZE_APP below is per
     * user and takes its default from the look and feel's text area font.
     */
    public static final String PROPERTY_FONTSIZE = defineProperty("UserPrefs.fontSize",KERNEL_PROPERTIES);
    public static final String PROPERTY_LOG_WEBACCESS_GRANTED = defineProperty("UserPrefs.logWebAccessGranted",KERNEL_PROPERTIES);
    public static final String PROPERTY_SCP_SERVER_IP_ADDR = defineProperty("UserPrefs.scpServerIpAddr",KERNEL_PROPERTIES);
    public static final String PROPERTY_CONFIG_LOAD_SAVE_SCP_URL = defineProperty("UserPrefs.configLoadSaveScpUrl",KERNEL_PROPERTIES);
    public static final String PROPERTY_SOFTWARE_UPDATE_SCP_URL = defineProperty("UserPrefs.softwareUpdateScpUrl",KERNEL_PROPERTIES);
    public static final String PROPERTY_TFTP_SERVER_IP_ADDR = defineProperty("UserPrefs.tftpServerIpAddr",KERNEL_PROPERTIES);
    /**
     * The key text differs from the constant name; setDefaultsV40 stores a template ending in
     * ".cfg" here and setDefaultsV51_01 rewrites that ending to ".$EXTENSION".
     */
    public static final String PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL = defineProperty("UserPrefs.configLoadSaveUrl",KERNEL_PROPERTIES);
    public static final String PROPERTY_CONFIG_LOAD_SAVE_DEVICE_REPLACEMENT_URL = defineProperty("UserPrefs.configLoadSaveDeviceReplacementUrl",KERNEL_PROPERTIES);
    public static final String PROPERTY_SOFTWARE_UPDATE_TFTP_URL = defineProperty("UserPrefs.softwareUpdateUrl",KERNEL_PROPERTIES);
    public static final String PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL = defineProperty("UserPrefs.certificateUploadTftpUrl",KERNEL_PROPERTIES);
    public static final String PROPERTY_KEY_UPLOAD_TFTP_URL = defineProperty("UserPrefs.keyUploadTftpUrl",KERNEL_PROPERTIES);

    /**
     * Holds a file path template made of "$" followed by one of the TOKEN_ names below; the
     * substitution of those tokens is done outside this class.
     */
    public static final String PROPERTY_CONFIG_LOAD_SAVE_FILE = defineProperty("UserPrefs.configLoadSaveFile",KERNEL_PROPERTIES);
    public static final String PROPERTY_PREFERENCES_FOLDER = defineProperty("UserPrefs.preferencesFolder",KERNEL_PROPERTIES);

    public static final String PROPERTY_SUPPORT_INFO_SAVE_FILE = defineProperty("UserPrefs.saveSupportInfoFile",KERNEL_PROPERTIES);
    public static final String PROPERTY_QRCODE_GENERATOR_SAVE_FILE = defineProperty("UserPrefs.QRCodeGeneratorFile",KERNEL_PROPERTIES);
    /**
     * Default is the string "400", not a number, so it is read with getStringProperty.
     */
    public static final String PROPERTY_QRCODE_FILE_SIZE = defineProperty("UserPrefs.QRCODE_FILE_SIZE",KERNEL_PROPERTIES);
    public static final String PROPERTY_LOCATION_MANAGEMENT_URL = defineProperty("UserPrefs.LocationManagementURL",KERNEL_PROPERTIES);
    /**
     * The web page reload interval defaults to 5 and the number of days in the web event log to 7,
     * both set in setDefaultsV43.
     */
    public static final String PROPERTY_WEB_PAGE_RELOAD_INTERVAL = defineProperty("UserPrefs.webPageReloadInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_DAYS_IN_WEB_EVENT_LOG = defineProperty("UserPrefs.daysInWebEventLog",KERNEL_PROPERTIES);

    /**
     * Default 30000, set in setDefaultsV50.
     */
    public static final String PROPERTY_DELAY_SOUND_ALARMS = defineProperty("UserPrefs.delaySoundAlarms",KERNEL_PROPERTIES);
    /**
     * Reliability defaults set in setDefaultsV41: 30000 and 24 for devices, 100000 and 24 for
     * connections, all Integers.
     */
    public static final String DEFAULT_DEVICE_MTBF = defineProperty("UserPrefs.defaultDeviceMtbf",KERNEL_PROPERTIES);
    public static final String DEFAULT_DEVICE_MTTR = defineProperty("UserPrefs.defaultDeviceMttr",KERNEL_PROPERTIES);
    public static final String DEFAULT_CONNECTION_MTBF = defineProperty("UserPrefs.defaultConnectionMtbf",KERNEL_PROPERTIES);
    public static final String DEFAULT_CONNECTION_MTTR = defineProperty("UserPrefs.defaultConnectionMttr",KERNEL_PROPERTIES);

    public static final String PROPERTY_FORCE_UNLICENSED_MODE = defineProperty("UserPrefs.forceUnlicensedMode",KERNEL_PROPERTIES);

    /**
     * These four flags have no ".default" copy; setDefaultsDefaultPolling sets them to true only
     * when the new-device flag is missing.
     */
    public static final String PROPERTY_DEFAULT_POLLING_NEW_DEVICE = defineProperty("UserPrefs.defaultPollingNewDevice",KERNEL_PROPERTIES);
    public static final String PROPERTY_DEFAULT_POLLING_NEW_CONNECTION = defineProperty("UserPrefs.defaultPollingNewConnection",KERNEL_PROPERTIES);
    public static final String PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY = defineProperty("UserPrefs.defaultPollingNewUserdefProperty",KERNEL_PROPERTIES);
    public static final String PROPERTY_DEFAULT_POLLING_NEW_DEVICE_SECURITY_STATUS = defineProperty("UserPrefs.defaultPollingNewDeviceSecurityStatus",KERNEL_PROPERTIES);

    /**
     * Default "${DOMAIN}", which uses braces unlike the "$NAME" templates used elsewhere in this
     * class.
     */
    public static final String PROPERTY_DOMAINS_ROOT_NAME = defineProperty("UserPrefs.domainsRootName", KERNEL_PROPERTIES);

    public static final String PROPERTY_P4_CONFIG_SAVER_FILE_PATH = defineProperty("UserPrefs.p4ConfigSaverFilePath", KERNEL_PROPERTIES);
    public static final String PROPERTY_P4_CONFIG_MIGRATION_LOG_FILE_PATH = defineProperty("UserPrefs.p4ConfigMigrationLogFilePath", KERNEL_PROPERTIES);
    public static final String PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED = defineProperty("UserPrefs.rogueDeviceDetectionEnabled", KERNEL_PROPERTIES);

    public static final String PROPERTY_MONITORING_MODE_ON = defineProperty("UserPrefs.isMonitoringMode",KERNEL_PROPERTIES);

    /**
     * Default 10, set in setDefaultsV71.
     */
    public static final String PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT = defineProperty("UserPrefs.poeAutomatePowerLimitPercent",KERNEL_PROPERTIES);

    /**
     * Every auto-acknowledge flag defaults to false and every matching interval to the string "3m"
     * in setDefaultsV81, except the link backup pair, which setDefaultsV83 adds later with the
     * same values.
     */
    public static final String PROPERTY_AUTO_ACK_GLOBAL = defineProperty("UserPrefs.autoAckGlobal",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PING_REACHABILITY = defineProperty("UserPrefs.autoAckPingReachability",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL = defineProperty("UserPrefs.autoAckPingReachabilityInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_SNMP_REACHABILITY = defineProperty("UserPrefs.autoAckSnmpReachability",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_SNMP_REACHABILITY_INTERVAL = defineProperty("UserPrefs.autoAckSnmpReachabilityInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PORT_LINK = defineProperty("UserPrefs.autoAckPortLink",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PORT_LINK_INTERVAL = defineProperty("UserPrefs.autoAckPortLinkInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PORT_IN_LOAD = defineProperty("UserPrefs.autoAckPortInLoad",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PORT_IN_LOAD_INTERVAL = defineProperty("UserPrefs.autoAckPortInLoadInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PORT_OUT_LOAD = defineProperty("UserPrefs.autoAckPortOutLoad",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_PORT_OUT_LOAD_INTERVAL = defineProperty("UserPrefs.autoAckPortOutLoadInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS = defineProperty("UserPrefs.autoAckRedundancyRingCouplingStatus",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS_INTERVAL = defineProperty("UserPrefs.autoAckRedundancyRingCouplingStatusInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS = defineProperty("UserPrefs.autoAckRedundancyRingStatus",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS_INTERVAL = defineProperty("UserPrefs.autoAckRedundancyRingStatusInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS = defineProperty("UserPrefs.autoAckRedundancyRSTPStatus",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS_INTERVAL = defineProperty("UserPrefs.autoAckRedundancyRSTPStatusInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS = defineProperty("UserPrefs.autoAckRedundancySTPStatus",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS_INTERVAL = defineProperty("UserPrefs.autoAckRedundancySTPStatusInterval",KERNEL_PROPERTIES);
    
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS = defineProperty("UserPrefs.autoAckRedundancyMSTPStatus",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS_INTERVAL = defineProperty("UserPrefs.autoAckRedundancyMSTPStatusInterval",KERNEL_PROPERTIES);
    
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS = defineProperty("UserPrefs.autoAckRedundancyLinkBackupStatus",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS_INTERVAL = defineProperty("UserPrefs.autoAckRedundancyLinkBackupStatusInterval",KERNEL_PROPERTIES);
    
    public static final String PROPERTY_AUTO_ACK_INTF_LINK = defineProperty("UserPrefs.autoAckIntfLink",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_INTF_LINK_INTERVAL = defineProperty("UserPrefs.autoAckIntfLinkInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_INTF_IN_LOAD = defineProperty("UserPrefs.autoAckIntfInLoad",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_INTF_IN_LOAD_INTERVAL = defineProperty("UserPrefs.autoAckIntfInLoadInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_INTF_OUT_LOAD = defineProperty("UserPrefs.autoAckIntfOutLoad",KERNEL_PROPERTIES);
    public static final String PROPERTY_AUTO_ACK_INTF_OUT_LOAD_INTERVAL = defineProperty("UserPrefs.autoAckIntfOutLoadInterval",KERNEL_PROPERTIES);

    /**
     * Default Integer 0, set in setDefaultsV81.
     */
    public static final String PROPERTY_SUBDOMAIN_CERTIFICATE_CHECK = defineProperty("UserPrefs.subdomainCertificateCheck",KERNEL_PROPERTIES);
    
    public static final String PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_START = defineProperty("UserPrefs.editModeSaveProjectOnStart",KERNEL_PROPERTIES);
    public static final String PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_END = defineProperty("UserPrefs.editModeSaveProjectOnEnd",KERNEL_PROPERTIES);
    public static final String PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX = defineProperty("UserPrefs.editModeSaveProjectFileNamePrefix",KERNEL_PROPERTIES);
    public static final String PROPERTY_EDIT_MODE_SAVE_PROJECT_LOCATION = defineProperty("UserPrefs.editModeSaveProjectFileLocation",KERNEL_PROPERTIES);
    /**
     * Default 100; the other save-on-edit-mode settings default to false, false and an empty
     * prefix, and the location to the project files folder.
     */
    public static final String PROPERTY_EDIT_MODE_SAVE_PROJECT_FILES_NO = defineProperty("UserPrefs.editModeSaveProjectFilesNumber",KERNEL_PROPERTIES);

    /**
     * Export defaults from setDefaultsV82: disabled, interval 3600, a local server address, empty
     * user name, empty PasswordString password and token, and a database name built from an OEM
     * property.
     */
    public static final String PROPERTY_INFLUXDB_EXPORT_ENABLED = defineProperty("UserPrefs.influxdbExportEnabled",KERNEL_PROPERTIES);
    public static final String PROPERTY_INFLUXDB_EXPORT_INTERVAL = defineProperty("UserPrefs.influxdbExportInterval",KERNEL_PROPERTIES);
    public static final String PROPERTY_INFLUXDB_SERVER_URL = defineProperty("UserPrefs.influxdbServerUrl",KERNEL_PROPERTIES);
    public static final String PROPERTY_INFLUXDB_SERVER_USERNAME = defineProperty("UserPrefs.influxdbServerUsername", KERNEL_PROPERTIES);
    public static final String PROPERTY_INFLUXDB_SERVER_PASSWORD = defineProperty("UserPrefs.influxdbServerPassword", KERNEL_PROPERTIES);
    public static final String PROPERTY_INFLUXDB_DATABASE_NAME = defineProperty("UserPrefs.influxdbDatabaseName", KERNEL_PROPERTIES);
    /** The InfluxDB version, an InfluxDBVersion value; 2.x servers take an organization and an API token. */
    public static final String PROPERTY_INFLUXDB_VERSION = defineProperty("UserPrefs.influxdbVersion", KERNEL_PROPERTIES);
    public static final String PROPERTY_INFLUXDB_ORGANIZATION = defineProperty("UserPrefs.influxdbOrganization", KERNEL_PROPERTIES);
    public static final String PROPERTY_INFLUXDB_API_TOKEN = defineProperty("UserPrefs.influxdbApiToken", KERNEL_PROPERTIES);
    
    /**
     * Default is the string "90", so it is read with getStringProperty; deleting old files is off
     * by default.
     */
    public static final String PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD = defineProperty("UserPrefs.saveDeviceConfigDeleteThreshold", KERNEL_PROPERTIES);
    public static final String PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES = defineProperty("UserPrefs.enableDeleteSaveDeviceConfigFiles", KERNEL_PROPERTIES);
    
    // USER properties (stored with the user identifier as prefix)
    public static final String PROPERTY_DASHBOARD_CONFIGURATION = defineProperty("UserPrefs.dashboardConfiguration",USER_PROPERTIES);
    /**
     * User properties: each user gets a copy under "<user>|<key>", created by
     * ensureUserSpecificProperties on the master from the unprefixed value.
     */
    public static final String PROPERTY_ICONTHEME = defineProperty("UserPrefs.iconTheme",USER_PROPERTIES);
    public static final String PROPERTY_FONTSIZE_APP = defineProperty("UserPrefs.fontSizeApp",USER_PROPERTIES);
    /**
     * Window size defaults are 1010 by 700; the two splitter positions below default to -1.
     */
    public static final String PROPERTY_MAINWINDOW_WIDTH = defineProperty("UserPrefs.mainWindowWidth",USER_PROPERTIES);
    public static final String PROPERTY_MAINWINDOW_HEIGHT = defineProperty("UserPrefs.mainWindowHeight",USER_PROPERTIES);
    public static final String PROPERTY_MAINWINDOW_BOTTOMSPLITTER = defineProperty("UserPrefs.mainWindowBottomSplitter",USER_PROPERTIES);
    public static final String PROPERTY_EXPLORER_SPLITTER = defineProperty("UserPrefs.explorerSplitter",USER_PROPERTIES);
    public static final String PROPERTY_LINKSYMBOL_SIZE_TREE = defineProperty("UserPrefs.linkSymbolSizeTree",USER_PROPERTIES);
    /**
     * Default font name "SansSerif".
     */
    public static final String PROPERTY_FONT = defineProperty("UserPrefs.font",USER_PROPERTIES);
    public static final String PROPERTY_SHOWDEVICESYMBOL = defineProperty("UserPrefs.showDeviceSymbol",USER_PROPERTIES);
    public static final String PROPERTY_FRAMEAROUNDOBJECT = defineProperty("UserPrefs.frameAroundObject",USER_PROPERTIES);
    public static final String PROPERTY_FILLEDBACKGROUND = defineProperty("UserPrefs.filledBackground",USER_PROPERTIES);
    public static final String PROPERTY_SHOWSTATUSICON = defineProperty("UserPrefs.showStatusIcon",USER_PROPERTIES);
    public static final String PROPERTY_ICONFLASHING = defineProperty("UserPrefs.iconFlashing",USER_PROPERTIES);
    public static final String PROPERTY_FLASHSTATUSCHANGE = defineProperty("UserPrefs.flashStatusChange",USER_PROPERTIES);
    public static final String PROPERTY_COLORFOROK = defineProperty("UserPrefs.colorForOk",USER_PROPERTIES);
    public static final String PROPERTY_DRAWCONNECTIONLABEL = defineProperty("UserPrefs.drawConnectionLabel",USER_PROPERTIES);
    public static final String PROPERTY_DRAWCONNECTIONLABEL_ONHOVER = defineProperty("UserPrefs.drawConnectionLabelOnHover",USER_PROPERTIES);
    public static final String PROPERTY_DRAWCONNECTIONENDPOINTLABELS =
                                        defineProperty("UserPrefs.drawConnectionEndPointLabels",USER_PROPERTIES);
    public static final String PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER =
            defineProperty("UserPrefs.drawConnectionEndPointLabelsOnHover",USER_PROPERTIES);
    /**
     * Default Integer 0, not a Boolean, so it has to be read with getIntProperty.
     */
    public static final String PROPERTY_WINDOW_MAXIMIZED = defineProperty("UserPrefs.windowMaximized", USER_PROPERTIES);

    public static final String PROPERTY_LINEWIDTHSOURCE = defineProperty("UserPrefs.lineWidthSource",USER_PROPERTIES);
    public static final String PROPERTY_LINEWIDTHSOURCE_STATUS = defineProperty("UserPrefs.lineWidthSourceStatus",USER_PROPERTIES);
    public static final String PROPERTY_LINEWIDTHSOURCE_SPEED = defineProperty("UserPrefs.lineWidthSourceSpeed",USER_PROPERTIES);

    public static final String PROPERTY_SORT_EVENTS_DESCENDING = defineProperty("UserPrefs.sortEventsDescending",USER_PROPERTIES);
    public static final String PROPERTY_LAST_EXPORT_EXTENSION = defineProperty("UserPrefs.lastExportExtension",USER_PROPERTIES);
    /**
     * Default Integer 1.
     */
    public static final String PROPERTY_TOOLBAR_TEXT_POSITION = defineProperty("UserPrefs.toolBarTextPosition",USER_PROPERTIES);
    public static final String PROPERTY_TABLES_SHOW_ALL_COLUMNS = defineProperty("UserPrefs.tablesShowAllColumns",USER_PROPERTIES);
    public static final String PROPERTY_SHOWEVENTS = defineProperty("UserPrefs.showEvents",USER_PROPERTIES);
    public static final String PROPERTY_MISSING_CRITERIA_FIRST = defineProperty("UserPrefs.missingCriteriaFirst",USER_PROPERTIES);
    public static final String PROPERTY_LAST_TREESELECTION = defineProperty("UserPrefs.lastTreeSelection",USER_PROPERTIES);

    /**
     * Language, country and variant default to the JVM's default Locale at the time setDefaultsV10
     * runs; getDefaultLocaleProperty joins the three values back into one Locale.
     */
    public static final String PROPERTY_LOCALE_LANGUAGE = defineProperty("UserPrefs.localeLanguage",USER_PROPERTIES);
    public static final String PROPERTY_LOCALE_COUNTRY = defineProperty("UserPrefs.localeCountry",USER_PROPERTIES);
    public static final String PROPERTY_LOCALE_VARIANT = defineProperty("UserPrefs.localeVariant",USER_PROPERTIES);

    public static final String PROPERTY_HIDE_PASSWORDS = defineProperty("UserPrefs.hidePasswords",USER_PROPERTIES);
    /** True once the user chose never to be asked for the product survey again. */
    public static final String PROPERTY_DISABLE_SURVEY = defineProperty("UserPrefs.disableSurvey",USER_PROPERTIES);
    public static final String PROPERTY_RENAME_PROPERTIES_ALLOWED = defineProperty("UserPrefs.renamePropertiesAllowed",USER_PROPERTIES);
    public static final String PROPERTY_RELOAD_ON_DIALOG = defineProperty("UserPrefs.reloadPropertiesOnDialog",USER_PROPERTIES);
    public static final String PROPERTY_RELOAD_ON_MAP = defineProperty("UserPrefs.reloadPropertiesOnMap",USER_PROPERTIES);

    public static final String PROPERTY_DEFAULT_FOLDER_SETTINGS = defineProperty("UserPrefs.defaultFolderSettings",USER_PROPERTIES);
    public static final String PROPERTY_USE_SAVED_FOLDER_SETTINGS = defineProperty("UserPrefs.useSavedFolderSettings",USER_PROPERTIES);
    /**
     * Default Integer 1, set in setDefaultsV30.
     */
    public static final String PROPERTY_EVENT_FILTER_INDEX = defineProperty("UserPrefs.eventFilterIndex",USER_PROPERTIES);
    public static final String PROPERTY_DELETE_OBJECT_SHOW_INFO = defineProperty("UserPrefs.projectDeleteObjectShowInfo",USER_PROPERTIES);
    public static final String PROPERTY_AVAILABILITY_LIMITATIONS_WARNING = defineProperty("UserPrefs.availabilityLimitationsWarning",USER_PROPERTIES);

    /**
     * Default Integer 1, set in setDefaultsV43.
     */
    public static final String PROPERTY_MIN_LINE_WIDTH = defineProperty("UserPrefs.minLineWidth",USER_PROPERTIES);

    /**
     * Registered itself and also used as the prefix of the five status keys below, each of which
     * is registered on its own.
     */
    public static final String PROPERTY_STATUSCOLOR_FG_BASE = defineProperty("UserPrefs.statusColorFg",USER_PROPERTIES);
    
    public static final String PROPERTY_EDIT_MODE_INTERVAL = defineProperty("UserPrefs.editModeInterval",USER_PROPERTIES);

    /**
     * Default "yyyy-MM-dd"; updateDateFormat replaces any upper-case Y in stored date formats with
     * lower-case y.
     */
    public static final String PROPERTY_GUI_DATE_FORMAT = defineProperty("UserPrefs.GuiDateFormat",USER_PROPERTIES);
    
    public static final String PROPERTY_DEFAULT_VIEW_NODE = defineProperty("UserPrefs.defaultViewNode",USER_PROPERTIES);

    public static final String PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON = defineProperty("UserPrefs.disableManagementStationIconChange", USER_PROPERTIES);

    /**
     * Five keys indexed in status order NoStatus, Unavailable, Ok, Warning, Error; setDefaultsV10
     * loops i from 0 to 4 over these arrays and over the matching default color arrays, so every
     * array has to keep five entries in this order.
     */
    public static final String[] PROPERTY_STATUSCOLOR_FG = {
                                                        defineProperty(PROPERTY_STATUSCOLOR_FG_BASE+"NoStatus",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_FG_BASE+"Unavailable",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_FG_BASE+"Ok",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_FG_BASE+"Warning",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_FG_BASE+"Error",USER_PROPERTIES)};

    /**
     * Registered as a user property like the foreground base; the background array below follows
     * the same five-status order.
     */
    public static final String PROPERTY_STATUSCOLOR_BG_BASE = defineProperty("UserPrefs.statusColorBg",USER_PROPERTIES);
    public static final String[] PROPERTY_STATUSCOLOR_BG = {
                                                        defineProperty(PROPERTY_STATUSCOLOR_BG_BASE+"NoStatus",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_BG_BASE+"Unavailable",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_BG_BASE+"Ok",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_BG_BASE+"Warning",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_STATUSCOLOR_BG_BASE+"Error",USER_PROPERTIES)};

    /**
     * Unlike the status bases this one is not registered; only the ten derived keys are, which is
     * enough because getPropertyGroup matches each full key directly.
     */
    private static final String PROPERTY_CONNECTIONCOLOR_BASE = "UserPrefs.connectionColor";
    /**
     * Default text colors by status: white, black, white, black, black.
     */
    public static final String[] PROPERTY_CONNECTIONCOLOR_TEXT = {
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"NoStatusText",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"UnavailableText",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"OkText",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"WarningText",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"ErrorText",USER_PROPERTIES)};

    /**
     * Default line colors by status: gray, light gray, black, orange, red.
     */
    public static final String[] PROPERTY_CONNECTIONCOLOR_LINE = {
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"NoStatusLine",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"UnavailableLine",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"OkLine",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"WarningLine",USER_PROPERTIES),
                                                        defineProperty(PROPERTY_CONNECTIONCOLOR_BASE+"ErrorLine",USER_PROPERTIES)};
    /**
     * GUI properties are scoped per machine: on a slave they are stored under MACHINE_IDENTIFIER
     * plus "|" plus the key, and checkMachineSpecificDefaults gives them values that depend on the
     * operating system.
     */
    public static final String PROPERTY_DEFAULT_BROWSER     = defineProperty("UserPrefs.defaultBrowser",GUI_PROPERTIES);
    public static final String PROPERTY_HELPER_BROWSER      = defineProperty("UserPrefs.helperBrowser",GUI_PROPERTIES);
    public static final String PROPERTY_HELPER_TELNET       = defineProperty("UserPrefs.helperTelnet",GUI_PROPERTIES);
    public static final String PROPERTY_HELPER_SSH          = defineProperty("UserPrefs.helperSSH",GUI_PROPERTIES);
    public static final String PROPERTY_HELPER_PING         = defineProperty("UserPrefs.helperPing",GUI_PROPERTIES);
    public static final String PROPERTY_DEFAULT_PDF         = defineProperty("UserPrefs.defaultPdf",GUI_PROPERTIES);
    public static final String PROPERTY_HELPER_PDF          = defineProperty("UserPrefs.helperPdf",GUI_PROPERTIES);
    public static final String PROPERTY_DEFAULT_HIPROVISION = defineProperty("UserPrefs.defaultHiProvision",GUI_PROPERTIES);
    public static final String PROPERTY_HELPER_HIPROVISION  = defineProperty("UserPrefs.helperHiProvision",GUI_PROPERTIES);
    public static final String PROPERTY_DEFAULT_HIVISION    = defineProperty("UserPrefs.defaultHiVision",GUI_PROPERTIES);
    public static final String PROPERTY_HELPER_HIVISION     = defineProperty("UserPrefs.helperHiVision",GUI_PROPERTIES);
    /**
     * Default directories come from IndHiVisionConstants, set in checkMachineSpecificDefaults.
     */
    public static final String PROPERTY_LAST_ICON_DIRECTORY_EXAMINED = defineProperty("UserPrefs.lastIconDirectoryExamined",GUI_PROPERTIES);
    public static final String PROPERTY_LAST_DIRECTORY_EXAMINED = defineProperty("UserPrefs.lastDirectoryExamined",GUI_PROPERTIES);

    /**
     * Default 300, set per machine in checkMachineSpecificDefaults.
     */
    public static final String PROPERTY_EDIT_MODE_WARNING_INTERVAL = defineProperty("UserPrefs.editModeWarningInterval",GUI_PROPERTIES);

    // kernel properties for events forwarding as syslog messages
    public static final String PROPERTY_ENABLE_EVENTS_AS_SYSLOG = defineProperty("UserPrefs.enableEventsForwardingAsSyslogMessages",KERNEL_PROPERTIES);
    /**
     * Forwarding of internal events defaults to false and the event type below to 3, set in
     * setDefaultsV50.
     */
    public static final String PROPERTY_FWD_INTERNAL_EVENTS = defineProperty("UserPrefs.forwardInternalEvents",KERNEL_PROPERTIES);
    public static final String PROPERTY_EVENT_TYPE_SYSLOG = defineProperty("UserPrefs.eventTypeForwardedAsSyslogMessage",KERNEL_PROPERTIES);

    /**
     * Forwarding all device events defaults to false and its event type to 3, set in
     * setDefaultsV80.
     */
    public static final String PROPERTY_FWD_ALL_DEVICE_EVENTS = defineProperty("UserPrefs.forwardAllDeviceEvents",KERNEL_PROPERTIES);
    public static final String PROPERTY_DEVICE_EVENT_TYPE_SYSLOG = defineProperty("UserPrefs.deviceEventTypeForwardedAsSyslogMessage",KERNEL_PROPERTIES);

    /**
     * Table base keys: each row member is stored under base.member.row, plus one end marker key,
     * and getTable, setTable, mergeTable and addTableEntries work on these keys.
     */
    public static final String PROPERTY_PINGSCANRANGE_TABLE_BASE = defineProperty("UserPrefs.pingScanRangeTable",KERNEL_PROPERTIES);

    public static final String PROPERTY_EVENTACTION_TABLE_BASE = defineProperty("UserPrefs.eventActionTable",KERNEL_PROPERTIES);

    public static final String PROPERTY_DEVICE_EVENT_TABLE_BASE           = defineProperty("UserPrefs.deviceEventFwdTable",KERNEL_PROPERTIES);

    /**
     * Default true, set in setDefaultsV81_04.
     */
    public static final String PROPERTY_ACTIVE_EVENT_ACTIONS = defineProperty("UserPrefs.activeEventActions",KERNEL_PROPERTIES);

    /**
     * The alive action defaults to off, its interval to the string "1m", and sending warnings
     * since the last alive action to off.
     */
    public static final String PROPERTY_ALIVE_KERNEL_ACTION = defineProperty("UserPrefs.enabledAliveKernelAction", KERNEL_PROPERTIES);
    public static final String PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL = defineProperty("UserPrefs.aliveKernelActionInterval", KERNEL_PROPERTIES);
    public static final String PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION = defineProperty("UserPrefs.sendMessagesSinceLastAliveAction", KERNEL_PROPERTIES);

    // kernel PROPERTY_SYSLOG_SERVER_TABLE_BASE_ properties for events forwarding as syslog messages
    public static final String PROPERTY_SYSLOG_SERVER_TABLE_BASE           = defineProperty("UserPrefs.syslogServerTable", KERNEL_PROPERTIES);

    /**
     * Rows are Alarm objects; updateImAliveMsgText rewrites this table to fill empty messages.
     */
    public static final String PROPERTY_ALARM_TABLE_BASE           = defineProperty("UserPrefs.alarmTable",KERNEL_PROPERTIES);

    /**
     * The constant name and the key text differ; the key text is what is stored and compared.
     */
    public static final String PROPERTY_DEVICECREDENTIALS_TABLE_BASE = defineProperty("UserPrefs.snmpConfigurationTable",KERNEL_PROPERTIES);

    public static final String PROPERTY_SNMP_GUESSING_TABLE_BASE = defineProperty("UserPrefs.snmpGuessingTable",KERNEL_PROPERTIES);

    public static final String PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE = defineProperty("UserPrefs.deviceNameSource",KERNEL_PROPERTIES);

    /**
     * Rows are StringData objects built by determineMgmtIpAddrs, with one row marked as selected.
     */
    public static final String PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE = defineProperty("UserPrefs.managementIpAddrTable",KERNEL_PROPERTIES);

    /**
     * Rows are StringData objects built by determineManagementNetworkCard, with at most one row
     * marked as selected.
     */
    public static final String PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE = defineProperty("UserPrefs.managementNetworkCardTable",KERNEL_PROPERTIES);

    public static final String PROPERTY_ICONCONFIGURATION_TABLE_BASE = defineProperty("UserPrefs.iconConfigurationTable",KERNEL_PROPERTIES);

    /**
     * setDefaultsV31 writes this table empty, which leaves only its end marker key in the map.
     */
    public static final String PROPERTY_OPCSNMP_TABLE_BASE = defineProperty("UserPrefs.OpcSnmpTable", KERNEL_PROPERTIES);

    public static final String PROPERTY_ACTIONCONFIGURATION_TABLE_BASE = defineProperty("UserPrefs.actionConfigurationTable", KERNEL_PROPERTIES);

    /**
     * setDefaultsV41 writes this table empty.
     */
    public static final String PROPERTY_11NAT_ENTRY_TABLE_BASE = defineProperty("UserPrefs.11NatEntryConfigurationTable", KERNEL_PROPERTIES);

    public static final String PROPERTY_DEVICE_PASSWORD_DOCUMENTED = defineProperty("UserPrefs.devicePasswordDocumented", KERNEL_PROPERTIES);

    /**
     * setDefaultsV50 writes this table empty.
     */
    public static final String PROPERTY_HIERARACHY_SLAVES_TABLE_BASE = defineProperty("UserPrefs.hierarchySlavesTable", KERNEL_PROPERTIES);

    /**
     * Default "yyyy-MM-dd", kept apart from the per-user GUI date format.
     */
    public static final String PROPERTY_KERNEL_DATE_FORMAT = defineProperty("UserPrefs.kernelDateFormat", KERNEL_PROPERTIES);

    public static final String PROPERTY_PUSH_NOTIFICATION_TABLE_BASE = defineProperty("UserPrefs.pushNotificationTable", KERNEL_PROPERTIES);

    /**
     * setDefaultsV51 sets this default to false after the icon configuration step.
     */
    public static final String PROPERTY_INCLUDE_LOCATION_IN_SOURCE = defineProperty("UserPrefs.includeLocationInSource", KERNEL_PROPERTIES);

    /**
     * setDefaultsV60 writes this table empty.
     */
    public static final String PROPERTY_IP_MAC_PAIR_TABLE_BASE = defineProperty("UserPrefs.ipMacPairTable", KERNEL_PROPERTIES);

    /**
     * A user property, but modifyColumnVisibilityTable builds its keys itself from the caller's
     * user identifier, as "<user>|" + this base + ".tableIdentifier.N" and ".hiddenColumns.N".
     */
    public static final String PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE = defineProperty("UserPrefs.tableColumnVisibility", USER_PROPERTIES);

    /**
     * Default for PROPERTY_ICONTHEME, a resource folder path ending in "/".
     */
    public static final String DEFAULT_ICON_THEME = "/com/renvaza/ihivision/data/icons/standard/";
    /**
     * Default command template for PROPERTY_HELPER_SMS with "$" placeholders.
     */
    public static final String FALLBACK_HELPER_SMS = "MySmsProgram.exe $RECIPIENT $SENDER $PROVIDER $MESSAGE";

    /**
     * Placeholder names used after a "$" in the path and URL templates, for example "$TFTP_SERVER"
     * in the TFTP URLs and "$EXTENSION" in the file paths.
     */
    public static final String TOKEN_SCP_SERVER = "SCP_SERVER";
    public static final String TOKEN_TFTP_SERVER = "TFTP_SERVER";
    public static final String TOKEN_CURRENT_DATE = "CURRENT_DATE";
    public static final String TOKEN_CURRENT_TIME = "CURRENT_TIME";
    public static final String TOKEN_IP_ADDRESS = "IP_ADDRESS";
    public static final String TOKEN_SYSTEM_NAME = "SYSTEM_NAME";
    public static final String TOKEN_BASE_MAC_ADDRESS = "BASE_MAC_ADDRESS";
    public static final String TOKEN_INSTALL_DIR = "INSTALL_DIR";
    public static final String TOKEN_EXTENSION = "EXTENSION";

    /**
     * Date and time patterns built from underscore-separated year_month_day and hour_minute
     * fields.
     */
    public static final String DATE_FORMAT_STRING = "yyyy_MM_dd";
    public static final String TIME_FORMAT_STRING = "HH_mm";

    /**
     * Placeholders of the location management URL template set in setDefaultsV60.
     */
    public static final String TOKEN_LATITUDE = "LATITUDE";
    public static final String TOKEN_LONGITUDE = "LONGITUDE";
    public static final String TOKEN_LOCATION_NAME = "LOCATION_NAME";

    /**
     * Worked out once while the class initializes, by getMachineIdentifier; it prefixes every GUI
     * property key.
     */
    private static final String MACHINE_IDENTIFIER = getMachineIdentifier();

    /**
     * Starts as the operating-system login name; setSlave replaces it with the identifier passed
     * in, and getUserIdentifier appends the bar separator to it.
     */
    private String userIdentifier = System.getProperty("user.name");
    /**
     * Stored key mapped to Value, which holds the value as a class name plus a string form. The
     * constructor wraps it in a synchronized map so single gets and puts do not interfere;
     * iteration and multi-step changes hold userPrefsPropertyLock.
     */
    private Map<String,Value> userPrefsProperty;
    /**
     * Guards reads that must match a following write (old and new value for events, table
     * rewrites, migrations); getTable takes it through STATIC_INST, so it is shared with the
     * static table methods.
     */
    private final Object userPrefsPropertyLock = new Object();
    /**
     * Local listener list; release removes every listener and clears the reference.
     */
    private SafePropertyChangeSupport pcs;

    /**
     * Reports whether setMaster was called on this instance.
     */
    public boolean isIsMaster() {
        return isMaster;
    }
    /**
     * The remote master; non-null only on a slave after setSlave. Most public writers forward to
     * it when it is set and write locally when it is null.
     */
    private RemoteUserPrefs masterUserPrefs;
    /**
     * Shared instance used by the static helpers getUserIdentifier, getTable and getTableEntries;
     * those helpers fail while it is null.
     */
    private static UserPrefs STATIC_INST;
    /**
     * Set by setMaster. On a master, fired events are also queued for remote clients; on a slave,
     * getProperty and getTable translate base names to full keys.
     */
    private boolean isMaster;
    private long userPrefsId = 0;
    /**
     * On a master, queues change events for each registered receiver; receiveEvents and stopEvents
     * serve the remote receivers from it.
     */
    private CallbackSender<RemoteUserPrefsChangeEvent> cbSender = new CallbackSender();
    /**
     * On a slave, pulls events from the master and applies them; see UserPrefsCallbackReceiver.
     */
    private CallbackReceiver cbReceiver = new UserPrefsCallbackReceiver();

    /**
     * Returns the live map itself, so callers that change it bypass the lock and fire no events.
     */
    public Map getUserPrefsProperty()
    {
        return userPrefsProperty;
    }

    private synchronized void setUserPrefsProperty(Map<String, Value> userPrefsProperty)
    {
        this.userPrefsProperty = userPrefsProperty;
    }

    /**
     * Construct a new user prefs object.
     */
    public UserPrefs()
    {
        // The listener support is created before the map, and both exist before any default is
        // written; createInstance depends on that when it calls the setDefaults methods.
        pcs = new SafePropertyChangeSupport(this);
        userPrefsProperty = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Null until createInstance or setInstance has run, and null again after release.
     */
    public static UserPrefs instance()
    {
        return STATIC_INST;
    }

    /**
     * Builds the shared instance on the first call and does nothing after that. STATIC_INST is
     * assigned before setDefaults runs because the defaults call setTable and getTable, which
     * reach the shared instance through static helpers. setDefaultsDefaultPolling runs last
     * because it tests whether the polling key already exists. No master is set at this point, so
     * every table and property write lands in the local map.
     */
    public static void createInstance()
    {
        if(STATIC_INST == null)
        {
            STATIC_INST = new UserPrefs();
            STATIC_INST.setDefaults();
            STATIC_INST.setDefaultsDefaultPolling();
        }
    }

    /**
     * Empty implementation of the remote interface method.
     */
    @Override
    public void test()
    {

    }

    /**
     * Has to be called before clients register, because firePropertyChanges checks isMaster on
     * each batch to decide whether to queue remote events.
     */
    public void setMaster()
    {
        isMaster = true;
    }

    /**
     * Turns this instance into a client of masterUserPrefs. The local map is cleared, which drops
     * the defaults written by createInstance. The master is asked to create this user's copies of
     * the user properties before the full copy is fetched, so the copy already contains them.
     * Values are copied with setPropertyImpl and keep their full keys, so no events fire. The
     * callback receiver is then registered, and machine defaults are filled in last so that values
     * the master already holds for this machine are kept.
     */
    public void setSlave(RemoteUserPrefs masterUserPrefs, String userIdentifier) throws Exception
    {
        this.masterUserPrefs = masterUserPrefs;
        this.userIdentifier = userIdentifier;
        // release sets the receiver to null, so a second setSlave after release needs a new one.
        if(cbReceiver == null)
            cbReceiver = new UserPrefsCallbackReceiver();

        userPrefsProperty.clear();
        masterUserPrefs.ensureUserSpecificProperties(userIdentifier);
        // Each UserPref value arrives as a string and is parsed back to its typed object before it
        // is stored.
        UserPref[] prefs = masterUserPrefs.getAllUserPrefs();
        for (int i = 0; i < prefs.length; i++)
            setPropertyImpl(prefs[i].name, UserPrefsTools.parseUserPref(prefs[i].value));
        // The registration handler prints the message of an aged-out exception and then rethrows
        // every throwable it gets, so the receiver sees the failure.
        cbReceiver.register(new CallbackReceiver.ExceptionHandler()
        {
            public void handleThrowable(Throwable th) throws Throwable
            {
                if(th instanceof CbReceiverAgedOutCorbaException)
                    System.err.println(((CbReceiverAgedOutCorbaException)th).message);
                throw th;
            }
        });

        // Runs after the copy, so setGuiDefault only writes GUI keys the master does not hold yet
        // for this machine.
        checkMachineSpecificDefaults();

    }

    /**
     * Releases in a fixed order: unregister from the master, remove every local listener, then
     * clear all references including STATIC_INST. Failures in the first two steps are swallowed so
     * the remaining steps still run. Unregistering is skipped when the context reports that saving
     * is not possible.
     */
    @Override
    public void release(ReleaseContext context)
    {
        try
        {
            if ((cbReceiver != null) && !context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible))
                cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {
                    public void handleThrowable(Throwable th) throws Throwable {
                        LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(th));
                    }
                });
        }
        catch (Throwable e) {}
        try
        {
            // Works on a snapshot array of listeners, so removing each one does not disturb the
            // loop.
            PropertyChangeListener[] listeners = pcs.getPropertyChangeListeners();
            for (int i = 0; i < listeners.length; i++)
                pcs.removePropertyChangeListener(listeners[i]);
        }
        catch (Throwable e) {}
        // After this, any call that touches the map or the listener list fails, and instance()
        // returns null until a new instance is set.
        userPrefsProperty = null;
        pcs = null;
        masterUserPrefs = null;
        cbReceiver = null;
        STATIC_INST = null;
    }

    /** Set the static UserPrefs instance returned by instance().
     * @param userPrefs - the UserPrefs instance to use.
     * @throws IllegalArgumentException if userPrefs == null, IllegalStateException
     *         if an instance was already set.
     */
    public static void setInstance(UserPrefs userPrefs) throws IllegalArgumentException, IllegalStateException
    {
        // Refuses to replace an existing instance; call release first, which clears STATIC_INST.
        if (userPrefs == null)
            throw new IllegalArgumentException();
        if (STATIC_INST != null)
            throw new IllegalStateException();
        STATIC_INST = userPrefs;
    }

    /** Inform all registered PropertyChangeListeners, that a property has changed */
    private void firePropertyChange(String propertyName, Object oldVal, Object newVal)
    {
        // Wraps one change in a one-element batch so local and remote delivery share the same code
        // path.
        PropertyChangeEvent[] events = {new PropertyChangeEvent(this,propertyName,oldVal,newVal)};
        firePropertyChanges(events);
    }
    /** Inform all registered PropertyChangeListeners, that several property changes occurred */
    private void firePropertyChanges(PropertyChangeEvent[] events)
    {
        // Each event goes to the local listeners one by one, in order; on a master the whole batch
        // is then converted and queued as one callback for every remote receiver.
        for (int i = 0; i < events.length; i++)
        {
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, "propertyChange {0}={1}", new Object[]{events[i].getPropertyName(), events[i].getNewValue()});
            pcs.firePropertyChange(events[i]);
        }
        if (isMaster)
            cbSender.sendCBs(buildRemoteEvents(events));
    }

    /**
     * Flips the boolean stored under the marker key so each call produces a change. When the key
     * is missing or not a Boolean, the typed read throws, current stays true and the first write
     * is false; the next call reads false and writes true. The write goes through setProperty, so
     * on a slave it is forwarded to the master and returns through the callback.
     */
    private void fireUpdateComplete(String propertyName)
    {
        synchronized (userPrefsPropertyLock)
        {
            boolean current = true;
            try
            {
                current = getBoolProperty(propertyName);
            }
            catch (Exception e) {}
            setProperty(propertyName,!current);
        }
    }

    /** Inform all registered PropertyChangeListeners, that a many property changed, use a dummy property */
    public void fireUpdateComplete()
    {
        // Uses the global marker USERPREFS_UPDATE_COMPLETE; table writers flip their own per-table
        // marker instead.
        fireUpdateComplete(USERPREFS_UPDATE_COMPLETE);
    }

    public static boolean isUpdateComplete(PropertyChangeEvent event)
    {
        // A slave reports events under base names with the user or machine prefix removed, so
        // comparing with the unprefixed constant works on both sides.
        return event.getPropertyName().equals(UserPrefs.USERPREFS_UPDATE_COMPLETE);
    }

    public static boolean isTableUpdateComplete(PropertyChangeEvent event, String tableBaseName)
    {
        // Matches the per-table marker that setTable, addTableEntries and removeEntries flip after
        // writing rows.
        return UserPrefs.getLastTableEntry(tableBaseName).equals(event.getPropertyName());
    }

    public static String getUserIdentifier()
    {
        // Reads the shared instance, so it fails before createInstance or setInstance; with user
        // identifier "user1" it returns "user1|".
        return STATIC_INST.userIdentifier + NAME_SEGMENT_SEPARATOR;
    }

    /**
     * Example: "UserPrefs.iconTheme" (user group) becomes "user1|UserPrefs.iconTheme",
     * "UserPrefs.helperPing" (GUI group) becomes MACHINE_IDENTIFIER + "|UserPrefs.helperPing", and
     * kernel keys stay unchanged. Row keys such as "UserPrefs.alarmTable.name.3" take the group of
     * their registered prefix through getPropertyGroup.
     */
    private static String getFullPropertyKey(String property)
    {
        int group = getPropertyGroup(property);
        // The Integer group is unboxed to int here, so the comparisons with the Integer constants
        // compare values, not references.
        if (group == KERNEL_PROPERTIES)
            return property;
        if (group == USER_PROPERTIES)
            return getUserIdentifier()+property;
        return MACHINE_IDENTIFIER+NAME_SEGMENT_SEPARATOR+property;
    }

    /**
     * Rejects keys that contain the bar separator. Without a master the value is written locally
     * and events fire at once. On a slave only the master is told, under the full key; the local
     * map changes only when the master's event comes back through the callback receiver.
     */
    public void setProperty(String propertyName, Object value)
    {
        checkPropertyName(propertyName);
        if (masterUserPrefs == null)
            setPropertyLocal(propertyName, value, true, null);
        else
        {
            propertyName = getFullPropertyKey(propertyName);
            masterUserPrefs.setUserPref(UserPrefsTools.buildUserPref(propertyName,value));
        }
    }

    /**
     * Core write. Under the lock the old value is read and the new one stored before any event is
     * built. Storing null removes the key, and when the key was already absent nothing is
     * reported. sendCB false stores silently; a non-null eventList collects the event for a later
     * batch instead of firing it now.
     */
    private void setPropertyLocal(String propertyName, Object value, boolean sendCB, List<PropertyChangeEvent> eventList)
    {
        StackTraceElement[] el = null;
        if (LOGGER.isLoggable(Level.FINEST))
        {
            // The stack is captured only at FINEST, and the second FINEST log below reads el, so
            // both log calls depend on that level being enabled.
            el = new Exception().getStackTrace();
            LOGGER.log(Level.FINEST, "propertyName <{0}> \nValue: <{1}> from: {2}", new Object[]{propertyName, value, el[el.length-1]});
        }
        synchronized (userPrefsPropertyLock)
        {
            Object oldVal = getPropertyImpl(propertyName);
            setPropertyImpl(propertyName, value);
            if ((oldVal == null) && (value == null))
                return;
            if (LOGGER.isLoggable(Level.FINEST))
                LOGGER.log(Level.FINEST, "firePropertyChange <{0}> \nOldValue: <{1}> {2}\nNewValue: <{3}> {4}\nfrom: {5}", new Object[]{propertyName, oldVal, (oldVal == null?"":oldVal.getClass().getName()), value, (value == null?"":value.getClass().getName()), el[el.length-1]});
            // On a slave the map also holds other users' and machines' keys, which are stored but
            // not reported. Example for user "user1": the key "user2|UserPrefs.iconTheme" reduces
            // to base "UserPrefs.iconTheme", whose full key here is "user1|UserPrefs.iconTheme";
            // they differ, so no event fires. For this user's own key, listeners see the base
            // name.
            if (!isMaster)
            {
                // For a kernel key lastIndexOf returns -1 and substring(0) keeps the whole name,
                // so the comparison succeeds.
                int idx = propertyName.lastIndexOf(UserPrefs.NAME_SEGMENT_SEPARATOR);
                String propertyBaseName = propertyName.substring(idx+1);
                String fullPropName = getFullPropertyKey(propertyBaseName);
                if (!fullPropName.equals(propertyName))
                    return;
                propertyName = propertyBaseName;
            }
            if (sendCB)
            {
                if (eventList == null)
                    firePropertyChange(propertyName, oldVal, value);
                else
                    eventList.add(new PropertyChangeEvent(this,propertyName,oldVal,value));
            }
        }
    }

    /**
     * A null value removes the key; any other value is converted by Value, whose constructor
     * throws an Error for types other than Boolean, Double, Integer, Long, String, Color,
     * PasswordString, enums and Locale. The Error is thrown before the put, so the map stays
     * unchanged.
     */
    private void setPropertyImpl(String propertyName, Object value)
    {
        if (value == null)
            userPrefsProperty.remove(propertyName);
        else
            userPrefsProperty.put(propertyName,new Value(value));
    }

    public String getHelperHiVision()
    {
        // The stored flag decides whether the registry lookup in the overload replaces the
        // configured command.
        return getHelperHiVision(getBoolProperty(PROPERTY_DEFAULT_HIVISION));
    }

    /**
     * Returns the configured command unless the flag is set and the system is Windows. In that
     * case the path read from the registry is returned, quoted when it contains blanks, and any
     * failure of the lookup gives an empty string instead of the configured command.
     */
    public String getHelperHiVision(boolean useDefaultHiVision)
    {
        String helperHiVision = getStringProperty(PROPERTY_HELPER_HIVISION);
        if (useDefaultHiVision && LookAndFeelHelper.isWindows())
        {
            try
            {
                String path = RegistryHelper.getLatestHiVisionPath();
                helperHiVision = StringUtilities.getQuotedStringIfHasBlanks(path);
            }
            catch (Throwable th)
            {
                helperHiVision = "";
            }
        }
        return helperHiVision;
    }

    public CommandLine getHelperHiProvision()
    {
        // The stored flag decides whether the overload searches the program-files folder for an
        // executable.
        return getHelperHiProvision(getBoolProperty(PROPERTY_DEFAULT_HIPROVISION));
    }

    /**
     * Starts from the configured command line. When the flag is set on Windows, it looks in the
     * x86 program-files folder, or the plain one if that folder does not exist, for files ending
     * in the first executable name, falls back to the second name if none are found, sorts the
     * paths with AlphaNumericComparator and uses the last one as the command. A failed search
     * leaves the configured command.
     */
    public CommandLine getHelperHiProvision(boolean useDefaultHiProvision)
    {
        CommandLine helperHiProvision = new CommandLine();
        helperHiProvision.setCommandLine(getStringProperty(PROPERTY_HELPER_HIPROVISION));
        if(useDefaultHiProvision)
        {
            if(OSHelper.isWindows())
            {
                String txCareExe = "XTRAN-TXCare.exe";
                String dragonPTNexe = "DragonPTN-HiProvision.exe";
                String pfx86 = System.getenv("ProgramFiles(X86)");
                String pf = System.getenv( "ProgramFiles");
                File pfDir = new File(pfx86);
                if(!pfDir.exists())
                {
                    // fall back to ProgramFiles
                    pfDir = new File(pf);
                }
                // Either vendor subfolder only has to exist; the file search below scans the whole
                // program-files folder, not the subfolder.
                if(pfDir.exists() && pfDir.isDirectory())
                {
                    File hiprov = new File(pfDir.getPath()+"\\OTN Systems\\TXCare");
                    if(!hiprov.exists())
                    {
                        hiprov = new File(pfDir.getPath()+"\\Renvaza\\Hiprovision");
                    }
                    if(hiprov.exists() && hiprov.isDirectory())
                    {
                        try
                        {
                            ArrayList<String> paths = new ArrayList<>(FileUtilities.getAllFilesWithSuffixFromFolder(pfDir,dragonPTNexe));
                            if(paths.isEmpty())
                            { // If no other found use TXCare
                                paths = new ArrayList<>(FileUtilities.getAllFilesWithSuffixFromFolder(pfDir,txCareExe));
                            }
                            if(!paths.isEmpty())
                            {
                                List<AlphaNumericCompareData>sortedPaths = new ArrayList<>();
                                // Paths are wrapped in AlphaNumericCompareData so the comparator
                                // can sort them; the last element after sorting is taken.
                                paths.stream().forEach(s -> sortedPaths.add(new AlphaNumericCompareData(s)));
                                Collections.sort(sortedPaths,new AlphaNumericComparator());
                                helperHiProvision.setCommand(sortedPaths.get(sortedPaths.size()-1).toString());
                            }
                        }
                        catch (Exception e)
                        {
                            // continue
                        }
                    }
                }
            }
        }
        return helperHiProvision;
    }

    /**
     * Callers pass base names only; a key that already contains the bar separator is rejected, so
     * code cannot address another user's or machine's entry through the public methods.
     */
    private void checkPropertyName(String propertyName)
    {
        if (propertyName.contains(UserPrefs.NAME_SEGMENT_SEPARATOR))
            throw new IllegalArgumentException("No user user/machine specific userprefs allowed: " + propertyName);
    }

    /**
     * A slave maps the base name to its full key before the lookup; a master looks the name up as
     * given, which reaches the unprefixed values. A missing key returns null, and lookup failures
     * are printed and also return null.
     */
    public Object getProperty(String propertyName)
    {
        checkPropertyName(propertyName);
        if (!isMaster)
            propertyName = getFullPropertyKey(propertyName);
        try
        {
            return getPropertyImpl(propertyName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public Object getPropertyDefault(String propertyName)
    {
        // Example: "UserPrefs.fontSize" reads "UserPrefs.fontSize.default"; getPropertyGroup
        // strips the suffix while matching, so the default copy is scoped like the key itself.
        return getProperty(propertyName+DEFAULT_SUFFIX);
    }

    private Object getPropertyImpl(String propertyName)
    {
        // Raw lookup by stored key with no scope mapping; callers pass full keys.
        Value v = userPrefsProperty.get(propertyName);
        if (v == null)
            return null;
        return v.getObject();
    }

    public Locale getDefaultLocaleProperty()
    {
        // A missing component gives null, and the Locale constructor throws a NullPointerException
        // on null arguments.
        String country = getStringProperty(PROPERTY_LOCALE_COUNTRY);
        String language = getStringProperty(PROPERTY_LOCALE_LANGUAGE);
        String variant = getStringProperty(PROPERTY_LOCALE_VARIANT);
        return new Locale(language,country,variant);
    }

    public void setDefaultLocaleProperty(Locale locale)
    {
        // Three separate writes, so listeners see three events and on a slave three messages go to
        // the master.
        setProperty(PROPERTY_LOCALE_COUNTRY,locale.getCountry());
        setProperty(PROPERTY_LOCALE_LANGUAGE,locale.getLanguage());
        setProperty(PROPERTY_LOCALE_VARIANT,locale.getVariant());
    }

    public boolean getBoolProperty(String propertyName)
    {
        // The typed getters only cast and unbox: a missing key throws a NullPointerException and a
        // value of another type throws a ClassCastException. setDefaultsDefaultPolling relies on
        // the NullPointerException to detect a missing key.
        return ((Boolean)getProperty(propertyName)).booleanValue();
    }

    public int getIntProperty(String propertyName)
    {
        return ((Integer)getProperty(propertyName)).intValue();
    }

    public long getLongProperty(String propertyName)
    {
        return ((Long)getProperty(propertyName)).longValue();
    }

    public double getDoubleProperty(String propertyName)
    {
        return ((Double)getProperty(propertyName)).doubleValue();
    }

    public String getStringProperty(String propertyName)
    {
        return (String)getProperty(propertyName);
    }

    public PasswordString getPasswordStringProperty(String propertyName)
    {
        // Values of this type are kept encrypted in the map and rebuilt as a new PasswordString on
        // each read.
        return (PasswordString)getProperty(propertyName);
    }

    public StringListProperties getMapProperty(String propertyName)
    {
        // The stored string is parsed by StringListProperties; a missing key gives null instead of
        // an empty map.
        String s = getStringProperty(propertyName);
        if(s == null)
            return null;
        return new StringListProperties(s);
    }

    public Color getColorProperty(String propertyName)
    {
        return (Color)getProperty(propertyName);
    }

    /** Returns an iterator over the property names in the user prefs properties hash table. */
    public Iterator<String> getAllPropertyNames()
    {
        // The iterator is returned after the lock is released. getTable, getAllUserPrefs and other
        // callers that need a stable view hold userPrefsPropertyLock themselves while they
        // iterate.
        synchronized (userPrefsPropertyLock)
        {
            return userPrefsProperty.keySet().iterator();
        }
    }

    public Hashtable<String,Object> getTableValues(String propertyBaseName, List table, Class entryClass)
    {
        // Row numbers start at 0 in list order.
        return getTableValues(propertyBaseName,table,entryClass,0);
    }

    /**
     * Flattens a list into keys. A String entry is stored as base.N; any other entry stores each
     * readable property with a non-null value as base.member.N, so row 2 with name "a" gives
     * "base.name.2" = "a". Null members are left out, and rebuilding the row then leaves them at
     * the constructor's value. When the descriptors cannot be determined, the result is empty, and
     * a failing getter is printed and its member skipped.
     */
    private Hashtable<String,Object> getTableValues(String propertyBaseName, List table, Class entryClass, int startIdx)
    {
        Hashtable<String,Object> ret = new Hashtable();
        Hashtable<String, PropertyDescriptor> properties = null;
        if (!entryClass.equals(String.class))
        {
            properties = getPropertyDescriptors(entryClass);
            if(properties == null)
            {
                /* No property descriptors could be determined for the entry class. */
                return ret;
            }
        }
        int nr = startIdx;
        Iterator it = table.iterator();
        while(it.hasNext())
        {
            Object entry = it.next();
            if (entry instanceof String)
            {
                String key = propertyBaseName+"."+nr;
                ret.put(key, entry);
            }
            else
            {
                // The properties come from getPropertyDescriptors, so only fields that have a bean
                // getter and setter are written.
                Enumeration<PropertyDescriptor> fi = properties.elements();
                while(fi.hasMoreElements())
                {
                    PropertyDescriptor pd = fi.nextElement();
                    try
                    {
                        Object val = pd.getReadMethod().invoke(entry,(Object[])null);
                        if(val != null)
                        {
                            String key = propertyBaseName+"."+pd.getName()+"."+nr;
                            ret.put(key,val);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            // Incremented for every entry, including entries whose members were all null, so row
            // numbers follow positions in the list.
            nr++;
        }
        return ret;
    }

    /**
     * Converts the flattened table into wire entries for the master; their order follows the hash
     * table, not the rows, and the receiver rebuilds the rows from the numbers in the keys.
     */
    private UserPref[] getTableEntries(Hashtable<String,Object> tableData)
    {
        Vector<UserPref> entryList = new Vector();
        Iterator<String> it = tableData.keySet().iterator();
        while(it.hasNext())
        {
            String key = it.next();
            Object val = tableData.get(key);
            entryList.add(UserPrefsTools.buildUserPref(key,val));

        }
        return entryList.toArray(new UserPref[0]);
    }

    /**
     * Linear search with keyEquals, which compares entries by key and not by their other fields;
     * returns the first position that matches, or -1.
     */
    private int indexOf(List<? extends KeyComparable> table, KeyComparable object)
    {
        int idx = 0;
        Iterator<? extends KeyComparable> it = table.iterator();
        while(it.hasNext())
        {
            KeyComparable entry = it.next();
            if (entry.keyEquals(object))
                return idx;
            idx++;
        }
        return -1;
    }

    /**
     * Entries of table1 whose key has no match in table2; each lookup is a linear search, so the
     * cost grows with the product of both sizes.
     */
    private List<? extends KeyComparable> findMissingEntries(List<? extends KeyComparable> table1, List<? extends KeyComparable> table2)
    {
        List<KeyComparable> ret = new ArrayList();
        Iterator<? extends KeyComparable> it = table1.iterator();
        while(it.hasNext())
        {
            KeyComparable entry = it.next();
            int idx = indexOf(table2,entry);
            if(idx < 0)
                ret.add(entry);
        }
        return ret;
    }

    /**
     * Entries of table1 whose key also occurs in table2, returned whether or not their other
     * fields differ; mergeTable then rewrites each of them.
     */
    private List<? extends KeyComparable> findModifiedEntries(List<? extends KeyComparable> table1, List<? extends KeyComparable> table2)
    {
        List<KeyComparable> ret = new ArrayList();
        Iterator<? extends KeyComparable> it = table1.iterator();
        while(it.hasNext())
        {
            KeyComparable entry = it.next();
            int idx = indexOf(table2,entry);
            if(idx >= 0)
                ret.add(entry);
        }
        return ret;
    }

    /**
     * Debug output to standard out.
     */
    private void printList(String msg, List list)
    {
        System.out.println(msg);
        Iterator it = list.iterator();
        while(it.hasNext())
        {
            System.out.println("    "+it.next());
        }
        System.out.println();
    }

    /**
     *
     * @param propertyBaseName
     * @param currentTable - current table filled by JTable
     * @param originalTable - table as send while dialog stated
     * @param entryClass
     */
    public void mergeTable(String propertyBaseName, List<? extends KeyComparable> currentTable, List<? extends KeyComparable> originalTable,
            Class<? extends KeyComparable> entryClass)
    {
        checkPropertyName(propertyBaseName);
        // On a slave both lists are flattened under the full base key and sent to the master,
        // which rebuilds them and calls this method again, where the local branch runs.
        if (masterUserPrefs != null)
        {
            propertyBaseName = getFullPropertyKey(propertyBaseName);
            Hashtable<String,Object> currentData = getTableValues(propertyBaseName,currentTable,entryClass);
            Hashtable<String,Object> originalData = getTableValues(propertyBaseName,originalTable,entryClass);
            UserPref[] currentEntries = getTableEntries(currentData);
            UserPref[] originalEntries = getTableEntries(originalData);
            masterUserPrefs.mergeTable(propertyBaseName,entryClass.getName(),currentEntries,originalEntries);
        }
        else
        {
            Hashtable<String,Object> currentData = getTableValues(propertyBaseName,currentTable,entryClass);
            Hashtable<String,Object> originalData = getTableValues(propertyBaseName,originalTable,entryClass);
            // Differences are found by key, for example original {A, B} and current {B', C} give
            // deleted {A}, inserted {C} and modified {B'}. They are applied to the table as it is
            // stored now, not to originalTable, so rows that other clients changed and this edit
            // did not touch are kept.
            List<? extends KeyComparable> deleted = findMissingEntries(originalTable,currentTable); // missing in current
            List<? extends KeyComparable> inserted =  findMissingEntries(currentTable,originalTable); // inserted by current
            List<? extends KeyComparable> modified =  findModifiedEntries(currentTable,originalTable);
            synchronized (userPrefsPropertyLock)
            {
                // getTable reads through the shared instance, so this branch works on the map of
                // STATIC_INST.
                List<KeyComparable> table = getTable(propertyBaseName,entryClass);
                Iterator<? extends KeyComparable> it = deleted.iterator();
                while(it.hasNext()) //delete
                {
                    KeyComparable object = it.next();
                    int idx = indexOf(table,object);
                    if(idx >= 0)
                        table.remove(idx);
                }
                Iterator<? extends KeyComparable> it1 = inserted.iterator();
                // An entry is only inserted when no row with its key exists yet, so a row another
                // client added with the same key is not duplicated.
                while(it1.hasNext()) //insert
                {
                    KeyComparable object = it1.next();
                    int idx = indexOf(table,object);
                    if(idx < 0)
                        table.add(object);
                }
                Iterator<? extends KeyComparable> it2 = modified.iterator();
                // An updated entry is removed and appended again, so it moves to the end and gets
                // a higher row number when setTable rewrites the table.
                while(it2.hasNext()) //update
                {
                    KeyComparable object = it2.next();
                    int idx = indexOf(table,object);
                    if(idx >= 0)
                        table.remove(idx);
                    table.add(object);
                }
                // Rewrites every row from the merged list, then flips the table's end marker.
                setTable(propertyBaseName,table,entryClass);
            }
        }
    }

    /**
     * Removes every key that starts with prefix + "." and ends with "." + suffix, so
     * removeEntries(base, base, "3") removes each member of row 3. The removal events fire
     * together as one batch, followed by a flip of the table's end marker.
     */
    private void removeEntries(String propertyBaseName, String prefix, String suffix)
    {
        prefix = prefix+".";
        suffix = "."+suffix;
        List<PropertyChangeEvent> events = new ArrayList();
        synchronized (userPrefsPropertyLock)
        {
            // Iterates over a copy of the keys because setPropertyLocal removes entries from the
            // map during the loop.
            Iterator<String> it = new ArrayList(userPrefsProperty.keySet()).iterator();
            while (it.hasNext())
            {
                String key = it.next();
                if (key.startsWith(prefix) && key.endsWith(suffix))
                    setPropertyLocal(key,null,true,events);
            }
            firePropertyChanges(events.toArray(new PropertyChangeEvent[0]));
            String endEntry = getLastTableEntry(propertyBaseName);
            fireUpdateComplete(endEntry);
        }
    }

    /**
     * refVals maps member names to expected values. Existing rows are grouped by the row number at
     * the end of their keys, and a row is removed when every given member matches; a member the
     * row lacks matches only a null reference value. Example: refVals {name="x"} with
     * "base.name.0"="x" and "base.name.1"="y" removes row 0. Only rows that have at least one of
     * the members are considered, and the change is made locally.
     */
    public void removeTableEntries(String propertyBaseName, Class entryClass, Map<String,Object> refVals)
    {
        synchronized (userPrefsPropertyLock)
        {
            Map<String, Map<String, Object>> candidates = new HashMap();
            Iterator<String> it = userPrefsProperty.keySet().iterator();
            while (it.hasNext())
            {
                String key = it.next();
                if (!key.startsWith(propertyBaseName))
                    continue;
                Iterator<String> it2 = refVals.keySet().iterator();
                while (it2.hasNext())
                {
                    String member = it2.next();
                    if (key.startsWith(propertyBaseName+"."+member+"."))
                    {
                        // The row number is the text after the last dot, for example "3" in
                        // "base.name.3".
                        int idx = key.lastIndexOf('.');
                        String inst = key.substring(idx+1);
                        Map<String,Object> entry = candidates.get(inst);
                        if (entry == null)
                            candidates.put(inst,entry = new HashMap());
                        entry.put(key,getProperty(key));
                    }
                }
            }
            Iterator<String> it1 = candidates.keySet().iterator();
            while (it1.hasNext())
            {
                String inst = it1.next();
                Map<String,Object> vals = candidates.get(inst);
                boolean found = true;
                Iterator<String> it2 = refVals.keySet().iterator();
                while (it2.hasNext())
                {
                    String member = it2.next();
                    Object refVal = refVals.get(member);
                    Object val = vals.get(propertyBaseName+"."+member+"."+inst);
                    // Compares with equals, and treats two nulls as equal.
                    if (val == null ? refVal != null : !val.equals(refVal))
                    {
                        found = false;
                        break;
                    }
                }
                if (found)
                    removeEntries(propertyBaseName,propertyBaseName,inst);
            }
        }
    }

    /**
     * Appends rows after the highest row number already stored under the base key, ignoring the
     * end marker. Rows 0 to 4 make the new entries start at 5; with no rows maxIdx stays -1 and
     * they start at 0. A key whose last segment is not a number is printed and skipped. The new
     * keys fire as one batch, followed by the marker flip.
     */
    public void addTableEntries(String propertyBaseName, List newEntries, Class entryClass)
    {
        String endEntry = getLastTableEntry(propertyBaseName);
        synchronized (userPrefsPropertyLock)
        {
            Map<String, Map<String, Object>> candidates = new HashMap();
            int maxIdx = -1;
            Iterator<String> it = userPrefsProperty.keySet().iterator();
            while (it.hasNext())
            {
                String key = it.next();
                if (key.startsWith(propertyBaseName) && !key.equals(endEntry))
                {
                    try
                    {
                        int idx = key.lastIndexOf('.');
                        int inst = Integer.parseInt(key.substring(idx+1));
                        if (inst > maxIdx)
                            maxIdx = inst;
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            maxIdx++;
            // Starting the flattening at maxIdx makes the row numbers continue without clashing
            // with existing rows.
            Hashtable<String,Object> data = getTableValues(propertyBaseName,newEntries,entryClass,maxIdx);
            List<PropertyChangeEvent> events = new ArrayList();
            Iterator<String> it1 = data.keySet().iterator();
            while (it1.hasNext())
            {
                String key = it1.next();
                Object val = data.get(key);
                setPropertyLocal(key,val,true,events);
            }
            firePropertyChanges(events.toArray(new PropertyChangeEvent[0]));
            fireUpdateComplete(endEntry);
        }
    }

    public void modifyColumnVisibilityTable(TableColumnVisibility visibility)
    {
        // GUI side: it requires a master and sends the user identifier with its separator, for
        // example "user1|", together with the table id and hidden columns.
        if (masterUserPrefs == null)
            throw new IllegalArgumentException("This method must be called from a GUI context");
        masterUserPrefs.modifyColumnVisibilityTable(getUserIdentifier(), visibility.getTableIdentifier(), visibility.getHiddenColumns());
    }

    @Override
    public void modifyColumnVisibilityTable(String userIdentifier, String tableIdentifier, String hiddenColumns)
    {
        // Master side. It scans this user's table-identifier keys, tracking the highest row
        // number. If a row already has the same table id, that row's hidden columns are
        // overwritten; otherwise a new row is added at the highest number plus 1. Values go
        // straight into the map, bypassing setPropertyLocal, events report "" as the old value,
        // and the global update marker is flipped at the end rather than the table's own marker.
        if (masterUserPrefs != null)
            throw new IllegalArgumentException("This method must be called from a kernel context");
        synchronized (userPrefsPropertyLock)
        {
            int lastIdx = -1;
            String tableIdentifierProperty = PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE+".tableIdentifier";
            String userTableIdentifier = userIdentifier+tableIdentifierProperty;
            String hiddenColumnsProperty = PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE+".hiddenColumns";
            String userHiddenColumns = userIdentifier+hiddenColumnsProperty;
            boolean entrySet = false;
            for (String propertyName : userPrefsProperty.keySet())
            {
                if (propertyName.startsWith(userTableIdentifier))
                {
                    Value value = userPrefsProperty.get(propertyName);
                    String instance = propertyName.substring(propertyName.lastIndexOf('.')+1);
                    // Integer.valueOf throws a NumberFormatException when the key does not end in
                    // a number.
                    int idx = Integer.valueOf(instance);
                    if (idx > lastIdx)
                        lastIdx = idx;
                    if (!value.value.equals(tableIdentifier))
                        continue;
                    userPrefsProperty.put(userHiddenColumns+"."+instance,new Value(hiddenColumns));
                    firePropertyChange(userHiddenColumns+"."+instance,"",hiddenColumns);
                    entrySet = true;
                    break;
                }
            }
            if (!entrySet)
            {
                lastIdx++;
                userPrefsProperty.put(userTableIdentifier+"."+lastIdx,new Value(tableIdentifier));
                userPrefsProperty.put(userHiddenColumns+"."+lastIdx,new Value(hiddenColumns));
                firePropertyChange(userTableIdentifier+"."+lastIdx,"",tableIdentifier);
                firePropertyChange(userHiddenColumns+"."+lastIdx,"",hiddenColumns);
            }
            fireUpdateComplete();
        }
    }

    /**
     * Removes every key that starts with the base, except the end marker, so the marker keeps its
     * value and the next flip still changes it. The keys are copied first because the map shrinks
     * during the loop.
     */
    private void removeTable(String propertyBaseName, boolean sendCB, List<PropertyChangeEvent> events)
    {
        String endEntry = getLastTableEntry(propertyBaseName);
        Vector<String> keys = new Vector(userPrefsProperty.keySet());
        Iterator<String> e = keys.iterator();
        while(e.hasNext())
        {
            String key = e.next();
            if (key.startsWith(propertyBaseName) && !key.equals(endEntry))
                setPropertyLocal(key,null,sendCB,events);
        }
    }

    /**
     * On a slave the list is flattened under the full base key and sent to the master with the
     * entry class name. Locally, the old rows are removed and the new ones written inside one
     * lock; both sets of events fire as one batch, so a key present before and after reports a
     * removal and then a set. Example: replacing two rows with one leaves no row 1 keys. The
     * table's end marker is flipped last.
     */
    public void setTable(String propertyBaseName, List table, Class entryClass)
    {
        checkPropertyName(propertyBaseName);
        if (masterUserPrefs != null)
        {
            propertyBaseName = getFullPropertyKey(propertyBaseName);
            Hashtable<String,Object> data = getTableValues(propertyBaseName,table,entryClass);
            Vector<UserPref> entryList = new Vector();
            Iterator<String> it = data.keySet().iterator();
            while(it.hasNext())
            {
                String key = it.next();
                Object val = data.get(key);
                entryList.add(UserPrefsTools.buildUserPref(key,val));
            }
            UserPref[] entries = entryList.toArray(new UserPref[0]);
            masterUserPrefs.setTable(propertyBaseName,entryClass.getName(),entries);
        }
        else
        {
            synchronized (userPrefsPropertyLock)
            {
                Hashtable<String,Object> data = getTableValues(propertyBaseName,table,entryClass);
                List<PropertyChangeEvent> events = new ArrayList();
                removeTable(propertyBaseName,true,events);
                Iterator<String> it = data.keySet().iterator();
                while(it.hasNext())
                {
                    String key = it.next();
                    Object val = data.get(key);
                    setPropertyLocal(key,val,true,events);
                }
                firePropertyChanges(events.toArray(new PropertyChangeEvent[0]));
                String endEntry = getLastTableEntry(propertyBaseName);
                fireUpdateComplete(endEntry);
            }
        }
    }

    public static boolean isLastTableEntry(String tableBaseName, String entry)
    {
        // entry is a full marker name such as "UserPrefs.alarmTable.UserPrefs.lastTableEntry"; a
        // null entry throws.
        return entry.equals(getLastTableEntry(tableBaseName));
    }

    public static String getLastTableEntry(String tableBaseName)
    {
        // Example: base "UserPrefs.alarmTable" gives
        // "UserPrefs.alarmTable.UserPrefs.lastTableEntry".
        return tableBaseName+"."+LAST_TABLE_ENTRY;
    }

    /**
     * Rebuilds rows from flattened keys. For "user1|UserPrefs.alarmTable.name.3" the row is 3 and
     * the member is "name", taken from the text between the last two dots. Each row gets a new
     * instance from the no-argument constructor, and its members are set through the bean setters.
     * Rows are sorted numerically and gaps close up, so rows 0 and 2 give a list of two. Any
     * exception returns null instead of a partial table; for String entries that happens once any
     * key exists, while no keys give an empty list.
     */
    private static <T>Vector<T> getTableEntries(Class<? extends T> entryClass, Hashtable<String,Object> entries)
    {
        Vector<T> table = new Vector();
        Hashtable<String, PropertyDescriptor> properties = null;
        int numColumns = 0;
        if (!entryClass.equals(String.class))
        {
            properties = getPropertyDescriptors(entryClass);
            if(properties == null)
                return table;
            numColumns = properties.size();
        }
        else
            numColumns = 1;
        synchronized (STATIC_INST.userPrefsPropertyLock)
        {
            try
            {
                //read table
                Hashtable<Integer, T> buckets = new Hashtable<>();
                Enumeration<String> e = entries.keys();
                while (e.hasMoreElements())
                {
                    String okey = e.nextElement();
                    int idx = okey.lastIndexOf('.');
                    String inst = okey.substring(idx+1);
                    String member = okey.substring(0,idx);
                    member = member.substring(member.lastIndexOf('.')+1);
                    // Parsing the row number throws when the last segment is not numeric, which
                    // ends the whole rebuild with null.
                    Integer row = new Integer(inst);
                    Object arg = entries.get(okey);
                    if (entryClass.equals(String.class))
                        throw new UnsupportedOperationException("Not supported here: " + entryClass.getName());
                    else
                    {
                        /* Create the row entry on first use. */
                        T bucket = null;
                        if ((bucket = buckets.get(row)) == null)
                            buckets.put(row, bucket = entryClass.newInstance());
                        // An unknown member name yields no descriptor, so the calls below throw
                        // and the rebuild returns null.
                        PropertyDescriptor pd = properties.get(member);
                        // Enum setters get the constant whose ordinal matches the stored value,
                        // which may arrive as an enum or as an Integer ordinal; a value of any
                        // other type fails the cast, and an ordinal with no match leaves the
                        // argument unchanged.
                        if (pd.getPropertyType().isEnum())
                        {
                            Method method = pd.getPropertyType().getMethod("values");
                            Enum[] enumValues = ((Enum[]) method.invoke(null));
                            for (Enum enumVal : enumValues)
                            {
                                if (arg instanceof Enum)
                                {
                                    if (enumVal.ordinal() == ((Enum)arg).ordinal())
                                    {
                                        arg = enumVal;
                                        break;
                                    }
                                }
                                else
                                {
                                    if (enumVal.ordinal() == ((Integer)arg).intValue())
                                    {
                                        arg = enumVal;
                                        break;
                                    }
                                }
                            }
                        }
                        Object[] args = {arg};
                        pd.getWriteMethod().invoke(bucket, args);
                    }
                }
                table = new Vector();
                List<Integer> bucketList = new ArrayList(buckets.keySet());
                // Rows are sorted as Integers, so row 10 follows row 9 instead of row 1.
                Collections.sort(bucketList);
                Iterator<Integer> it = bucketList.iterator();
                while (it.hasNext())
                {
                    table.add(buckets.get(it.next()));
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
        return table;
    }

    /**
     * Static and tied to STATIC_INST. On a slave the base is mapped to its full key, so each user
     * or machine reads its own rows. Every key that starts with the base, except the end marker,
     * is collected with its raw value and rebuilt into rows. The result is null when rebuilding
     * fails.
     */
    public static <T>Vector<T> getTable(String propertyBaseName, Class<? extends T> entryClass)
    {
        Vector tableEntries;
        STATIC_INST.checkPropertyName(propertyBaseName);
        synchronized (STATIC_INST.userPrefsPropertyLock)
        {
            if (!STATIC_INST.isMaster)
                propertyBaseName = getFullPropertyKey(propertyBaseName);
            Hashtable<String, Object> entries = new Hashtable();
            String endEntry = getLastTableEntry(propertyBaseName);
            Iterator<String> e = STATIC_INST.getAllPropertyNames();
            while (e.hasNext())
            {
                String key = e.next();
                if (key.startsWith(propertyBaseName) && !key.equals(endEntry))
                    entries.put(key, STATIC_INST.getPropertyImpl(key));
            }
            tableEntries = getTableEntries(entryClass,entries);
        }
        return tableEntries;
    }

    /**
     * Although it is an instance method, it reads STATIC_INST just like getTable and has the same
     * body.
     */
    public<T>Vector<T> getGuiSpecificTable(String propertyBaseName, Class<? extends T> entryClass)
    {
        Vector tableEntries;
        STATIC_INST.checkPropertyName(propertyBaseName);
        synchronized (STATIC_INST.userPrefsPropertyLock)
        {
            if (!STATIC_INST.isMaster)
                propertyBaseName = getFullPropertyKey(propertyBaseName);
            Hashtable<String, Object> entries = new Hashtable();
            String endEntry = getLastTableEntry(propertyBaseName);
            Iterator<String> e = STATIC_INST.getAllPropertyNames();
            while (e.hasNext())
            {
                String key = e.next();
                if (key.startsWith(propertyBaseName) && !key.equals(endEntry))
                    entries.put(key, STATIC_INST.getPropertyImpl(key));
            }
            tableEntries = getTableEntries(entryClass,entries);
        }
        return tableEntries;
    }

    /**
     * Collects the declared fields of the class and of each superclass; a name that occurs more
     * than once only overwrites the same map entry in getPropertyDescriptors.
     */
    private static List<Field> getAllFields(Class clazz, List<Field> fields)
    {
        if (clazz.getSuperclass() != null)
        {
            fields.addAll(getAllFields(clazz.getSuperclass(), fields));
        }
        fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        return fields;
    }

    /**
     * Builds a descriptor for each field name. PropertyDescriptor requires a getter (getX or isX)
     * and a setX on the class, so fields without both are skipped silently and are neither written
     * nor read in tables. The result is null only when the outer loop fails.
     */
    private static Hashtable<String, PropertyDescriptor> getPropertyDescriptors(Class entryClass)
    {
        Hashtable<String, PropertyDescriptor> properties = new Hashtable();
        try
        {
            List<Field> allFields = new ArrayList();
            getAllFields(entryClass, allFields);
            Field[] fields = new Field[allFields.size()];
            allFields.toArray(fields);
            for(int i = 0; i < fields.length; i++)
            {
                try
                {
                    PropertyDescriptor pd = new PropertyDescriptor(fields[i].getName(), entryClass);
                    properties.put(fields[i].getName(),pd);
                }
                catch(Exception e){}
            }
        }
        catch (Exception se)
        {
            se.printStackTrace();
            return null;
        }
        return properties;
    }


    /**
     * Add a <code>PropertyChangeListener</code> to the listener list. The listener is registered for
     * all properties.
     * @param listener The PropertyChangeListener to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Listeners receive every property change; on a slave they also receive changes that
        // arrive from the master through the callback receiver.
        LOGGER.log(Level.FINEST, "add listener, current propertyChangeListener count: {0}", pcs.getPropertyChangeListeners().length);
        pcs.addPropertyChangeListener(listener);
    }

    /**
     * Remove a <code>PropertyChangeListener</code> from the listener list.
     * This removes a PropertyChangeListener that was registered for all properties.
     * @param listener The PropertyChangeListener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.removePropertyChangeListener(listener);
    }

    public static String getDefaultPropertyName(String propertyName)
    {
        // Example: "UserPrefs.mapIconSize" gives "UserPrefs.mapIconSize.default".
        return propertyName+DEFAULT_SUFFIX;
    }

    /**
     * Writes the value and its default copy straight into the map, with no events and no
     * forwarding to a master; the setDefaults chain uses it while no listeners are registered yet.
     */
    private void setDefault(String propertyName,Object value)
    {
        setPropertyImpl(propertyName,value);
        setPropertyImpl(getDefaultPropertyName(propertyName),value);
    }

    /**
     * The order matters: later steps read or rewrite values written by earlier ones, for example
     * setDefaultsV42 converts the line width source set in V10, and setDefaultsV51_01 edits the
     * TFTP URL set in V40.
     */
    private void setDefaults()
    {
        setDefaultsV10();
        setDefaultsV20();
        setDefaultsV30();
        setDefaultsV31();
        setDefaultsV40();
        setDefaultsV41();
        setDefaultsV42();
        setDefaultsV42_002();
        setDefaultsV43();
        setDefaultsV44();
        setDefaultsV50();
        setDefaultsV51();
        setDefaultsV51_01();
        setDefaultsV60();
        setDefaultsV60_02();
        setDefaultsV70();
        setDefaultsV71();
        setDefaultsV80();
        setDefaultsV81();
        setDefaultsV81_04();
        setDefaultsV82();
        setDefaultsV82_01();
        setDefaultsV83();
    }
    private void setDefaultsV10()
    {
        // The look and feel is set before the text area font is read below, so the per-user font
        // size follows it.
        LookAndFeelHelper.setLookAndFeel();

        setDefault(PROPERTY_ICONTHEME, DEFAULT_ICON_THEME);
        setDefault(PROPERTY_MAPICONSIZE, 40);
        setDefault(PROPERTY_FONT, "SansSerif");
        setDefault(PROPERTY_FONTSIZE, 11);
        // Kept at 12 when the UIManager entry is missing or is not a FontUIResource, because the
        // cast or the size call then throws into the empty catch.
        int fontSize = 12;
        try
        {
            FontUIResource f = (FontUIResource)UIManager.get("TextArea.font");
            fontSize = f.getSize();
        }
        catch (java.lang.Throwable t)
        {
        }
        setDefault(PROPERTY_FONTSIZE_APP, fontSize);
        setDefault(PROPERTY_SHOWDEVICESYMBOL, false);
        setDefault(PROPERTY_FILLEDBACKGROUND, true);
        setDefault(PROPERTY_FRAMEAROUNDOBJECT, true);
        setDefault(PROPERTY_SHOWSTATUSICON, false);
        setDefault(PROPERTY_ICONFLASHING, false);
        setDefault(PROPERTY_MAPOBJECTMAXWIDTH, 150);
        setDefault(PROPERTY_FLASHSTATUSCHANGE, false);
        setDefault(PROPERTY_COLORFOROK, false);
        setDefault(PROPERTY_DRAWCONNECTIONLABEL, false);
        setDefault(PROPERTY_DRAWCONNECTIONENDPOINTLABELS, true);
        setDefault(PROPERTY_LINEWIDTHSOURCE, LWS_STATUS);
        setDefault(PROPERTY_TABLES_SHOW_ALL_COLUMNS, true);
        setDefault(PROPERTY_LINKSYMBOL_SIZE_TREE, 10);
        setDefault(PROPERTY_MAX_NUM_EVENTS, 1000);
        setDefault(PROPERTY_SORT_EVENTS_DESCENDING, true);
        setDefault(PROPERTY_TOOLBAR_TEXT_POSITION, 1);
        setDefault(PROPERTY_MAINWINDOW_WIDTH, 1010);
        setDefault(PROPERTY_MAINWINDOW_HEIGHT, 700);
        setDefault(PROPERTY_WINDOW_MAXIMIZED, 0);
        setDefault(PROPERTY_MAINWINDOW_BOTTOMSPLITTER, -1);
        setDefault(PROPERTY_EXPLORER_SPLITTER, -1);
        setDefault(PROPERTY_STATUSPROPAGATION_EVENTS, SPE_IGNORE);
        setDefault(PROPERTY_SMTP_AUTHENTICATION, false);
        setDefault(PROPERTY_RENAME_PROPERTIES_ALLOWED, false);

        setDefault(PROPERTY_MAX_BGIMAGE_FILESIZE, 300000);
        setDefault(PROPERTY_MAX_BGIMAGE_WIDTH, 1000);
        setDefault(PROPERTY_MAX_BGIMAGE_HEIGHT, 1000);

        setDefault(PROPERTY_HELPER_SMS, FALLBACK_HELPER_SMS);

        // Index 0 to 4 follows the status order of the property arrays: NoStatus, Unavailable, Ok,
        // Warning, Error.
        Color[] statusConnectionTextColor = {Color.white, Color.black, Color.white ,Color.black,Color.black};
        Color[] statusConnectionLineColor = {Color.gray , Color.lightGray,Color.black,Color.orange,Color.red};
        for(int i = 0; i < 5; i++)
        {
            // The status foreground and background defaults come from constants of the implemented
            // UserPrefsConstants interface.
            setDefault(PROPERTY_STATUSCOLOR_FG[i], DEFAULT_STATUS_FOREGROUND_COLOR[i]);
            setDefault(PROPERTY_STATUSCOLOR_BG[i], DEFAULT_STATUS_BACKGROUND_COLOR[i]);
            setDefault(PROPERTY_CONNECTIONCOLOR_TEXT[i], statusConnectionTextColor[i]);
            setDefault(PROPERTY_CONNECTIONCOLOR_LINE[i], statusConnectionLineColor[i]);
        }
        setDefault(PROPERTY_TRAPSCAN_ACTIVE,true);
        setDefault(PROPERTY_HIDISCOVERYSCAN_ACTIVE,false);
        setDefault(PROPERTY_HIDISCOVERYSCAN_INTERVAL,300);

        setDefault(PROPERTY_PINGSCAN_ACTIVE,false);
        // 15*60 = 900.
        setDefault(PROPERTY_PINGSCAN_INTERVAL,15*60);
        setDefault(PROPERTY_HIDE_PASSWORDS,true);
        setDefault(PROPERTY_SHOWEVENTS,true);
        setDefault(PROPERTY_MISSING_CRITERIA_FIRST,true);
        // Taken from the JVM default locale when this runs.
        Locale locale = Locale.getDefault();
        setDefault(PROPERTY_LOCALE_COUNTRY,locale.getCountry());
        setDefault(PROPERTY_LOCALE_LANGUAGE,locale.getLanguage());
        setDefault(PROPERTY_LOCALE_VARIANT,locale.getVariant());
    }

    public void setDefaultsV20()
    {
        setDefault(PROPERTY_NEW_DEVICE_SCAN_ACTIVE,true);
        setDefault(PROPERTY_RELOAD_AFTER_COLDSTARTTRAP,true);
    }


    public void setDefaultsV30()
    {
        setDefault(PROPERTY_DRAWCONNECTIONLABEL_ONHOVER, false);
        setDefault(PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER, false);
        setDefault(PROPERTY_SET_NAMES_FROM_DEVICE,false);

        // Five name sources in a fixed order; setTable runs locally here because createInstance
        // has not set a master.
        List<DeviceNameInfo> list = new Vector();
        list.add(new DeviceNameInfo(DeviceNameInfo.Type.DNS));
        list.add(new DeviceNameInfo(DeviceNameInfo.Type.HOSTS_FILE));
        list.add(new DeviceNameInfo(DeviceNameInfo.Type.DEVICE_SYS_NAME));
        list.add(new DeviceNameInfo(DeviceNameInfo.Type.DEVICE_SYS_LOCATION));
        list.add(new DeviceNameInfo(DeviceNameInfo.Type.DEVICE_SYS_CONTACT));
        setTable(PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE,list,DeviceNameInfo.class);

        setDefault(PROPERTY_USE_DNS,false);
        setDefault(PROPERTY_USE_HOSTS_FILE,false);
        setDefault(PROPERTY_PORT_NAME_AGENT,true);
        setDefault(PROPERTY_RELOAD_ON_DIALOG,true);
        setDefault(PROPERTY_RELOAD_ON_MAP,false);
        setDefault(PROPERTY_RELOAD_INTERVAL,60);

        setDefault(PROPERTY_DELETE_OBJECT_SHOW_INFO,true);

        setDefault(PROPERTY_LOG_EVENTS_TO_FILE_ENABLED,false);

        setDefault(PROPERTY_EVENT_FILTER_INDEX,1);

        // Copies GUI values into machine scope: for each registered GUI key with no value under
        // MACHINE_IDENTIFIER + "|" + key, an existing unprefixed value becomes the machine value,
        // and setDefault also writes that machine key's ".default" copy.
        for (String property : PROPERTY_GROUPS.keySet())
        {
             if (getPropertyGroup(property).equals(GUI_PROPERTIES))
             {
                 String machineProperty = MACHINE_IDENTIFIER + NAME_SEGMENT_SEPARATOR + property;
                 Object v = getPropertyImpl(machineProperty);
                 if(v == null)
                 {
                     v  = getPropertyImpl(property);
                     if(v != null)
                     {// existing pref taken as default
                        setDefault(machineProperty,v);
                     }
                 }
             }
        }
    }

    public void setDefaultsV31()
    {
        ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).setIconConfigurationV31(this, Psm.DefinedTypes.snmp.getModuleIdentifier());
        // Defaults to true; logging of granted web access defaults to false.
        setDefault(PROPERTY_USE_SAVED_FOLDER_SETTINGS,true);
        setDefault(PROPERTY_LOG_WEBACCESS_GRANTED,false);

        List<OpcSnmpEntry> load = new ArrayList();
        // An empty list still leaves the table's end marker, which the flip in setTable creates
        // with the value false.
        setTable(PROPERTY_OPCSNMP_TABLE_BASE,load,OpcSnmpEntry.class);
    }

    public void setDefaultsV40()
    {
        setDefault(PROPERTY_TFTP_SERVER_IP_ADDR,"0.0.0.0");
        setDefault(PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL,"tftp://$"+TOKEN_TFTP_SERVER+"/configs/$"+TOKEN_CURRENT_DATE+"_$"+TOKEN_IP_ADDRESS+".cfg");
        setDefault(PROPERTY_CONFIG_LOAD_SAVE_DEVICE_REPLACEMENT_URL,"tftp://$"+TOKEN_TFTP_SERVER+"/configs/$"+TOKEN_IP_ADDRESS+".cfg");
        // Example result: "$INSTALL_DIR/config/configs/$CURRENT_DATE/$IP_ADDRESS.$EXTENSION".
        setDefault(PROPERTY_CONFIG_LOAD_SAVE_FILE,"$"+TOKEN_INSTALL_DIR+"/config/configs/$"+TOKEN_CURRENT_DATE+"/$"+TOKEN_IP_ADDRESS+".$"+TOKEN_EXTENSION);
        setDefault(PROPERTY_SUPPORT_INFO_SAVE_FILE,"$"+TOKEN_INSTALL_DIR+"/config/support/$"+TOKEN_CURRENT_DATE+"/$"+TOKEN_CURRENT_TIME+"/$"+TOKEN_EXTENSION+"/$"+TOKEN_IP_ADDRESS+".$"+TOKEN_EXTENSION);
    }

    public void setDefaultsV41()
    {
        // Default empty string.
        setDefault(PROPERTY_LOG_EVENTS_TO_FILE_PATH,"");

        List<ActionConfiguration> list = new Vector<>();
        // Written empty, which leaves only the end marker for this table.
        setTable(PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, list, ActionConfiguration.class);

        setDefault(DEFAULT_DEVICE_MTBF, 30000);
        setDefault(DEFAULT_DEVICE_MTTR, 24);
        setDefault(DEFAULT_CONNECTION_MTBF, 100000);
        setDefault(DEFAULT_CONNECTION_MTTR, 24);


        List<OneToOneNatEntry> list2 = new Vector<>();
        setTable(PROPERTY_11NAT_ENTRY_TABLE_BASE, list2, OneToOneNatEntry.class);
        ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV41(this, Psm.DefinedTypes.snmp.getModuleIdentifier());

        // Defaults to true, set after the icon configuration step of this version.
        setDefault(PROPERTY_AVAILABILITY_LIMITATIONS_WARNING,true);
    }

    /**
     * Adds the speed flag with default false, then moves each stored line width source value into
     * a boolean status key with the same prefix and suffix and removes the old key. Example:
     * "UserPrefs.lineWidthSource.default" = 1 becomes "UserPrefs.lineWidthSourceStatus.default" =
     * true.
     */
    public void setDefaultsV42()
    {
        setDefault(PROPERTY_LINEWIDTHSOURCE_SPEED,false);
        updateUserPref(PROPERTY_LINEWIDTHSOURCE, new UserPrefsUpdater()
        {
            @Override
            public void updateUserPref(String prefix, String suffix, Object value)
            {
                // The Integer is unboxed for the comparison, so 1 gives true and 0 or 2 give
                // false; a null value throws and updateUserPref prints it and keeps the key.
                Integer lws = (Integer)value;
                setPropertyImpl(prefix+PROPERTY_LINEWIDTHSOURCE_STATUS+suffix,lws == LWS_STATUS);
            }
        });
    }

    public void setDefaultsV42_002()
    {
        setDefault(PROPERTY_SOFTWARE_UPDATE_TFTP_URL,"tftp://$"+TOKEN_TFTP_SERVER+"/firmware/");
    }

    public void setDefaultsV43()
    {
        // Minimum line width 1, web page reload interval 5 and web event log days 7, all Integers.
        setDefault(PROPERTY_MIN_LINE_WIDTH,1);
        setDefault(PROPERTY_WEB_PAGE_RELOAD_INTERVAL,5);
        setDefault(PROPERTY_DAYS_IN_WEB_EVENT_LOG,7);
     }

    public void setDefaultsV44()
    {
        // Password-documented defaults to false and the edit mode interval to 0.
        setDefault(PROPERTY_DEVICE_PASSWORD_DOCUMENTED,false);
        setDefault(PROPERTY_EDIT_MODE_INTERVAL,0);
        ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV44(this, Psm.DefinedTypes.snmp.getModuleIdentifier());
    }

    public void setDefaultsV50()
    {
        List<SubdomainPersistentData> list = new Vector();
        // Written empty, which leaves only the end marker for this table.
        setTable(PROPERTY_HIERARACHY_SLAVES_TABLE_BASE,list,SubdomainPersistentData.class);
        setDefault(PROPERTY_ARPSCAN_ACTIVE, Boolean.TRUE);

        // PROPERTY_NEW_PROJECT defaults to true and the sound alarm delay to 30000.
        setDefault(PROPERTY_NEW_PROJECT, true);
        setDefault(PROPERTY_DELAY_SOUND_ALARMS,30000);

        List<DeviceEvFwdConfiguration> devices = new Vector<>();
        // The device event table and the syslog server table are both written empty.
        setTable(PROPERTY_DEVICE_EVENT_TABLE_BASE, devices, DeviceEvFwdConfiguration.class);
        List<SyslogServerConfiguration> servers = new Vector<>();
        setTable(PROPERTY_SYSLOG_SERVER_TABLE_BASE, servers, SyslogServerConfiguration.class);
        setDefault(PROPERTY_ENABLE_EVENTS_AS_SYSLOG, false);
        setDefault(PROPERTY_FWD_INTERNAL_EVENTS, false);
        // Default 3.
        setDefault(PROPERTY_EVENT_TYPE_SYSLOG, 3);

        setDefault(PROPERTY_FORCE_UNLICENSED_MODE, false);

        setDefault(PROPERTY_ALIVE_KERNEL_ACTION, false);
        // Stored as the string "1m", not a number.
        setDefault(PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL, "1m");
        setDefault(PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION, false);
        setDefault(PROPERTY_GUI_DATE_FORMAT, "yyyy-MM-dd");
        setDefault(PROPERTY_KERNEL_DATE_FORMAT, "yyyy-MM-dd");
        setDefault(PROPERTY_SCP_SERVER_IP_ADDR, "0.0.0.0");
        setDefault(PROPERTY_CONFIG_LOAD_SAVE_SCP_URL, "sftp://$" + TOKEN_SCP_SERVER + "/configs/$" + TOKEN_CURRENT_DATE + "_$" + TOKEN_IP_ADDRESS + ".cfg");
        setDefault(PROPERTY_SOFTWARE_UPDATE_SCP_URL, "sftp://$" + TOKEN_SCP_SERVER + "/firmware/");
    }

    public void setDefaultsV51()
    {
        // Example result: "$INSTALL_DIR/config/qrcode/$IP_ADDRESS_$BASE_MAC_ADDRESS.$EXTENSION".
        setDefault(PROPERTY_QRCODE_GENERATOR_SAVE_FILE,"$"+TOKEN_INSTALL_DIR+"/config/qrcode/$"+TOKEN_IP_ADDRESS+"_$"+TOKEN_BASE_MAC_ADDRESS+".$"+TOKEN_EXTENSION);
        setDefault(PROPERTY_QRCODE_FILE_SIZE,"400");
        ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV51(this, Psm.DefinedTypes.snmp.getModuleIdentifier());
        // after icon settings
        setDefault(PROPERTY_INCLUDE_LOCATION_IN_SOURCE,false);
    }

    /**
     * Set the default for scanning of new devices/connections to true if they have no value.
     */
    public void setDefaultsDefaultPolling()
    {
        // Detects a missing key by the NullPointerException that getBoolProperty throws when
        // unboxing null. Only the new-device flag is tested: if it exists, the other three are
        // left as they are even when they are missing. setProperty fires events and writes no
        // ".default" copies.
        try
        {
            getBoolProperty(PROPERTY_DEFAULT_POLLING_NEW_DEVICE);
        }
        catch (NullPointerException e)
        {
            setProperty(PROPERTY_DEFAULT_POLLING_NEW_DEVICE, true);
            setProperty(PROPERTY_DEFAULT_POLLING_NEW_CONNECTION, true);
            setProperty(PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY, true);
            setProperty(PROPERTY_DEFAULT_POLLING_NEW_DEVICE_SECURITY_STATUS, true);
        }
    }

    public void setDefaultsV51_01()
    {
        String sValue = (String)getProperty(PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL);
        sValue = sValue.replace( ".cfg", ".$EXTENSION" );
        setProperty( PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL, sValue );
    }

    public void setDefaultsV60 ()
    {
        ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV60(this, Psm.DefinedTypes.snmp.getModuleIdentifier());
        // The URL template uses the $LATITUDE, $LONGITUDE and $LOCATION_NAME tokens.
        setDefault (PROPERTY_LOCATION_MANAGEMENT_URL, "http://maps.google.de/maps?q=$LATITUDE,$LONGITUDE($LOCATION_NAME)&z=19" );
        setDefault(PROPERTY_DOMAINS_ROOT_NAME, "${DOMAIN}");
        setDefault(PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED, false);

        List<IpMacPair> list = new ArrayList();
        // Written empty, which leaves only the end marker for this table.
        setTable(PROPERTY_IP_MAC_PAIR_TABLE_BASE, list, IpMacPair.class);
        // These templates spell the date, time, IP address and extension tokens as literal text
        // instead of using the TOKEN_ constants, so renaming a constant does not change them.
        setDefault(PROPERTY_P4_CONFIG_SAVER_FILE_PATH,"$"+TOKEN_INSTALL_DIR+"/config/platform4SavedConfigs/$CURRENT_DATE/$CURRENT_TIME/$IP_ADDRESS.xml");
        setDefault(PROPERTY_P4_CONFIG_MIGRATION_LOG_FILE_PATH,"$"+TOKEN_INSTALL_DIR+"/config/platform4ConfigMigration/logs/$CURRENT_DATE/$CURRENT_TIME/$IP_ADDRESS.$EXTENSION");
    }

    public void setDefaultsV60_02 ()
    {
        // Both defaults are strings; see the SMTP constants.
        setDefault (PROPERTY_SMTP_AUTHENTICATION_TYPE, "Normal");
        setDefault (PROPERTY_SMTP_AUTHENTICATION_PORT, "25");
    }

    public void setDefaultsV70 ()
    {
        // Default folder comes from IndHiVisionConstants when this runs.
        setDefault( PROPERTY_PREFERENCES_FOLDER, IndHiVisionConstants.VAR_PREFERENCES_DIR());
    }

    public void setDefaultsV71()
    {
        setDefault(PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT, 10);
        setDefault(PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL, "tftp://$" + TOKEN_TFTP_SERVER + "/certificate/");
        setDefault(PROPERTY_KEY_UPLOAD_TFTP_URL, "tftp://$" + TOKEN_TFTP_SERVER + "/key/");
    }

    public void setDefaultsV80()
    {
        ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV80(this, Psm.DefinedTypes.snmp.getModuleIdentifier());

        // Changing the management station icon stays allowed by default (false).
        setDefault(PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON, false);

        setDefault(PROPERTY_FWD_ALL_DEVICE_EVENTS, false);
        // Default 3.
        setDefault(PROPERTY_DEVICE_EVENT_TYPE_SYSLOG, 3);
    }

    public void setDefaultsV81()
    {
        // Each auto-acknowledge flag defaults to false.
        setDefault(PROPERTY_AUTO_ACK_GLOBAL, false);
        setDefault(PROPERTY_AUTO_ACK_PING_REACHABILITY,false);
        setDefault(PROPERTY_AUTO_ACK_SNMP_REACHABILITY,false);
        setDefault(PROPERTY_AUTO_ACK_PORT_LINK,false);
        setDefault(PROPERTY_AUTO_ACK_PORT_IN_LOAD,false);
        setDefault(PROPERTY_AUTO_ACK_PORT_OUT_LOAD,false);
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS,false);
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS,false);
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS,false);
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS,false);
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS,false);
        setDefault(PROPERTY_AUTO_ACK_INTF_LINK,false);
        setDefault(PROPERTY_AUTO_ACK_INTF_IN_LOAD,false);
        setDefault(PROPERTY_AUTO_ACK_INTF_OUT_LOAD,false);

        // Each interval is stored as the string "3m".
        setDefault(PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_SNMP_REACHABILITY_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_PORT_LINK_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_PORT_IN_LOAD_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_PORT_OUT_LOAD_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_INTF_LINK_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_INTF_IN_LOAD_INTERVAL, "3m");
        setDefault(PROPERTY_AUTO_ACK_INTF_OUT_LOAD_INTERVAL, "3m");

        // Default Integer 0.
        setDefault(PROPERTY_SUBDOMAIN_CERTIFICATE_CHECK, 0);

        // Default empty PasswordString, stored encrypted by Value.
        setDefault(PROPERTY_EDITMODE_PASSWORD,new PasswordString(""));
    }

    public void setDefaultsV81_04()
    {
        // Default true.
        setDefault(PROPERTY_ACTIVE_EVENT_ACTIONS,true);
    }

    public void setDefaultsV82()
    {
        ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV82(this, Psm.DefinedTypes.snmp.getModuleIdentifier());

        // Both save-on-edit-mode flags default to false, the file name prefix to "", and the file
        // count to 100.
        setDefault(PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_START, false);
        setDefault(PROPERTY_EDIT_MODE_SAVE_PROJECT_ON_END, false);
        setDefault(PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX, "");
        setDefault(PROPERTY_EDIT_MODE_SAVE_PROJECT_FILES_NO, 100);

        setDefault(PROPERTY_INFLUXDB_EXPORT_ENABLED, false);
        // Default 3600.
        setDefault(PROPERTY_INFLUXDB_EXPORT_INTERVAL, 3600);
        setDefault(PROPERTY_INFLUXDB_SERVER_URL, "https://localhost:8086");
        setDefault(PROPERTY_INFLUXDB_SERVER_USERNAME, "");
        setDefault(PROPERTY_INFLUXDB_SERVER_PASSWORD,new PasswordString(""));
        // The default is the integer constant from the generated CORBA class, not an enum object,
        // so it is stored as an Integer.
        setDefault(PROPERTY_INFLUXDB_VERSION, com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion._IDBV_V18);
        setDefault(PROPERTY_INFLUXDB_ORGANIZATION, "");
        setDefault(PROPERTY_INFLUXDB_API_TOKEN, new PasswordString(""));
        // The name is the OEM property plus "_data"; when the property is missing, string
        // concatenation yields "null_data".
        setDefault(PROPERTY_INFLUXDB_DATABASE_NAME, IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER") + "_data");
    }

    public void setDefaultsV82_01()
    {
        // Default folder comes from IndHiVisionConstants when this runs.
        setDefault(PROPERTY_EDIT_MODE_SAVE_PROJECT_LOCATION, IndHiVisionConstants.VAR_PROJECT_FILES_DIR());
    }

    public void setDefaultsV83()
    {
        // Default threshold is the string "90", and deleting saved configuration files defaults to
        // off.
        setDefault(PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD, "90");
        setDefault(PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES, false);
    
        // The link backup pair uses the same defaults as the other auto-acknowledge settings:
        // false and "3m".
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS, false);
        setDefault(PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS_INTERVAL, "3m");
        
    }

    /**
     * Migration helper that works on a snapshot of the keys, changing the map directly without
     * events. A key ending in "|" + key passes the text before its first bar as prefix; the
     * default key passes DEFAULT_SUFFIX as suffix; the plain key passes two empty strings. Each
     * matching key is handed to the updater and then removed; if the updater throws, the error is
     * printed and that key is kept.
     */
    private void updateUserPref(String userPrefKey, UserPrefsUpdater updater)
    {
        synchronized (userPrefsPropertyLock)
        {
            String keyEnd = NAME_SEGMENT_SEPARATOR+userPrefKey;
            String defaultKey = getDefaultPropertyName(userPrefKey);
            List<String>propNames = new ArrayList(userPrefsProperty.keySet());
            for (String property : propNames)
            {
                Object value = getPropertyImpl(property);
                try
                {
                    if (property.endsWith(keyEnd))
                    {
                        String prefix = property.substring(0,property.indexOf(NAME_SEGMENT_SEPARATOR));
                        updater.updateUserPref(prefix,"",value);
                        userPrefsProperty.remove(property);
                    }
                    else
                    {
                        if (property.equals(defaultKey))
                        {
                            updater.updateUserPref("",DEFAULT_SUFFIX,value);
                            userPrefsProperty.remove(property);
                        }
                        else
                        {
                            if (property.equals(userPrefKey))
                            {
                                updater.updateUserPref("","",value);
                                userPrefsProperty.remove(property);
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes only when getProperty finds no value, which on a slave means no value under this
     * machine's key. A slave first stores the value and its default copy locally, so they can be
     * read at once, then forwards both through setProperty to the master. The default name goes
     * through getFullPropertyKey and is matched to the GUI group by its registered prefix, so it
     * is scoped per machine as well.
     */
    private void setGuiDefault(String property, Object value)
    {
        if (getProperty(property) == null)
        {
            if (!isMaster)
            {
                setPropertyImpl(getFullPropertyKey(property),value);
                setPropertyImpl(getFullPropertyKey(getDefaultPropertyName(property)),value);
            }
            setProperty(property,value);
            setProperty(getDefaultPropertyName(property),value);
        }
    }

    private void checkMachineSpecificDefaults()
    {
        String exeSuffix = "";
        // Example: on Windows the ping helper becomes "ping.exe"; elsewhere it stays "ping".
        if(LookAndFeelHelper.isWindows())
            exeSuffix = ".exe";
        setGuiDefault(PROPERTY_HELPER_PING, "ping"+exeSuffix);
        // On Windows telnet and ssh both default to the same executable; other systems get the
        // plain "telnet" and "ssh" commands.
        if(LookAndFeelHelper.isWindows())
        {
            setGuiDefault(PROPERTY_HELPER_TELNET, "putty.exe");
            setGuiDefault(PROPERTY_HELPER_SSH, "putty.exe");
        }
        else
        {
            setGuiDefault(PROPERTY_HELPER_SSH, "ssh");
            setGuiDefault(PROPERTY_HELPER_TELNET, "telnet");
        }
        // Default 300.
        setGuiDefault(PROPERTY_EDIT_MODE_WARNING_INTERVAL, 300);
        if(!LookAndFeelHelper.isWindows())
            setGuiDefault(PROPERTY_HELPER_HIVISION, "/opt/HiVision/bin/hivision.sh");
        else
            setGuiDefault(PROPERTY_HELPER_HIVISION, "");

        setGuiDefault(PROPERTY_LAST_DIRECTORY_EXAMINED, IndHiVisionConstants.VAR_DIR());
        setGuiDefault(PROPERTY_LAST_ICON_DIRECTORY_EXAMINED, IndHiVisionConstants.ICONS_DIR());
        setGuiDefault(PROPERTY_DEFAULT_BROWSER, true);

        // True only on Windows, which matches getHelperHiVision, where the registry lookup runs
        // only on Windows.
        setGuiDefault(PROPERTY_DEFAULT_HIVISION, LookAndFeelHelper.isWindows());

        // On Windows the PDF helper is empty and the system default is used; other systems get a
        // named reader and the flag set to false.
        if(LookAndFeelHelper.isWindows())
        {
            setGuiDefault(PROPERTY_HELPER_PDF, "");
            setGuiDefault(PROPERTY_DEFAULT_PDF, true);
        }
        else
        {
            setGuiDefault(PROPERTY_HELPER_PDF, "acroread");
            setGuiDefault(PROPERTY_DEFAULT_PDF, false);
        }
        // Same split for the provisioning helper: on Windows an empty helper and the search in
        // getHelperHiProvision, elsewhere a fixed folder and no search.
        if(OSHelper.isWindows())
        {
            setGuiDefault(PROPERTY_HELPER_HIPROVISION, "");
            setGuiDefault(PROPERTY_DEFAULT_HIPROVISION, true);
        }
        else
        {
            setGuiDefault(PROPERTY_HELPER_HIPROVISION, "/opt/");
            setGuiDefault(PROPERTY_DEFAULT_HIPROVISION,false);

        }
    }

    // Link the ScanRanges without a default map (-1) to the given map
    public void updateScanRangesWithDefaultMap(long newDevicesMapId)
    {
        // Reads every scan range, points those still on -1 at the given map and writes the whole
        // table back; on a slave setTable forwards the write to the master.
        List<ScanRange> list = getTable(PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);

        for (ScanRange sr : list)
        {
            if (sr.getDefaultMapId() == -1)
                sr.setDefaultMapId(newDevicesMapId);
        }

        setTable(PROPERTY_PINGSCANRANGE_TABLE_BASE, list, ScanRange.class);

    }

    /**
     * On a slave a one-shot listener for the card table's end marker is registered before the
     * remote call, so the marker event cannot be missed, and the thread then blocks until that
     * event arrives through the callback receiver. An interrupt also ends the wait. The listener
     * removes itself before it wakes the waiter.
     */
    @Override
    public void determineManagementNetworkCard()
    {
        if (masterUserPrefs != null)
        {
            final ThreadSemaphore syncer = new ThreadSemaphore();
            addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // A slave reports events under base names, so the listener compares against
                    // the unprefixed base followed by the marker suffix.
                    if (evt.getPropertyName().equals(PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE+"."+LAST_TABLE_ENTRY))
                    {
                        UserPrefs.this.removePropertyChangeListener(this);
                        syncer.notifyAllWaiters();
                    }
                }
            });
            masterUserPrefs.determineManagementNetworkCard();
            try
            {
                syncer.waitForNotify();
            }
            catch (InterruptedException e)
            {
                // stop waiting
            }
        }
        else
        {
            // Master side: it remembers the currently selected card name, then builds a new list
            // from the capture devices.
            String defaultNetworkCard = "";
            Vector<StringData> list = UserPrefs.getTable(PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE,StringData.class);
            for (StringData iae : list)
            {
                if (iae.isSelected())
                    defaultNetworkCard = iae.getData();
            }
            list = new Vector();

            try
            {
                CaptureDevice devices[] = null;
                // Filtering is on unless the system property
                // "ihv.mgmtStation.filter.usable.captureDevices" is set to something other than
                // "true". Usable addresses are taken from interfaces that are not loopback,
                // virtual or point-to-point and that have a broadcast address and a known prefix
                // length; InterfaceAddress reports no broadcast for IPv6, so only IPv4 addresses
                // qualify.
                if(Boolean.parseBoolean(System.getProperty("ihv.mgmtStation.filter.usable.captureDevices", "true")))
                {
                    List<InetAddress> usableAddresses = new ArrayList();
                    Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                    while (nis.hasMoreElements())
                    {
                        NetworkInterface n = nis.nextElement();
                        if (!n.isLoopback() && !n.isVirtual() && !n.isPointToPoint())
                        {
                            for (InterfaceAddress a : n.getInterfaceAddresses())
                            {
                                InetAddress broadcast = a.getBroadcast();
                                if (broadcast != null && a.getNetworkPrefixLength() != -1)
                                    usableAddresses.add(a.getAddress());
                            }
                        }
                    }
                    List<CaptureDevice> usableDevices = new ArrayList();
                    for (CaptureDevice d : EthernetCapture.getCaptureDevices())
                    {
                        // The device is named by its description, or by its name when the
                        // description is empty, lower-cased; names containing "loopback" or
                        // "virtual" are dropped, and a device is kept once any of its addresses is
                        // in the usable set.
                        String name = ((d.getDescription() == null || d.getDescription().isEmpty()) ? d.getName() : d.getDescription()).toLowerCase();
                        if (!name.contains("loopback") && !name.contains("virtual"))
                        {
                            for (CaptureDeviceAddressInfo a : d.getAddresses())
                            {
                                InetAddress ca = InetAddress.getByName(a.getAddress());
                                if (usableAddresses.contains(ca))
                                {
                                    usableDevices.add(d);
                                    break;
                                }
                            }
                        }
                    }
                    devices = usableDevices.toArray(new CaptureDevice[usableDevices.size()]);
                }
                else
                    devices = EthernetCapture.getCaptureDevices();
                for (int i = 0; i < devices.length; i++)
                {
                    if (!devices[i].isLoopback() && devices[i].getMacAddress() != null)
                    {
                        String descr = "";
                        if (devices[i].getAddresses() != null)
                        {
                            for (int j = 0; j < devices[i].getAddresses().length; j++)
                            {
                                CaptureDeviceAddressInfo cadi = devices[i].getAddresses()[j];
                                if (!cadi.getAddress().equals("0.0.0.0") && !cadi.getNetmask().equals("0.0.0.0"))
                                {
                                    descr  = cadi.getAddress()+"/ ";
                                }
                            }
                        }
                        if(devices[i].getDescription()!=null && devices[i].getDescription().length() !=0)
                            descr += devices[i].getDescription();
                        else
                            descr += devices[i].getName();
                        list.add(new StringData(devices[i].getName(),descr,false));
                    }
                }
            }
            catch (java.lang.Throwable tt)
            {
                // On failure the warning is logged and the rows built so far are kept.
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(tt));
            }
            // Moves rows from the head to the end while the head's data or description contains
            // "loopback", and stops at the first other head; limiting the loop to list.size()
            // steps ends it even when every row is a loopback.
            for (int i = 0; i < list.size(); i++)
            {
                // move loopback entries from the top to the end of the list
                StringData d = list.get(0);
                if(d.getData()!= null && d.getData().toLowerCase().contains("loopback"))
                {
                    list.add(list.remove(0));
                }
                else if(d.getDescription() != null && d.getDescription().toLowerCase().contains("loopback"))
                {
                    list.add(list.remove(0));
                }
                else
                {
                    break;
                }
            }
            // nothing selected, select first entry
            if (defaultNetworkCard.length() == 0 && list.size() > 0)
            {
                // The previous selection is kept; with none, the first row is chosen. If the
                // previously selected card is no longer listed, no row ends up selected.
                StringData d = list.get(0);
                defaultNetworkCard = d.getData();
            }
            // select first entry again
            for (StringData iae : list)
            {
                // Selection is matched by the device name stored as the row's data.
                if (iae.getData().equals(defaultNetworkCard))
                    iae.setSelected(true);
            }

            //save
            UserPrefs.instance().setTable(PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE,list,StringData.class);
        }
    }

    @Override
    public void determineMgmtIpAddrs()
    {
        // Same blocking pattern as determineManagementNetworkCard, waiting for the end marker of
        // the IP address table.
        if (masterUserPrefs != null)
        {
            final ThreadSemaphore syncer = new ThreadSemaphore();
            addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if (evt.getPropertyName().equals(PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE+"."+LAST_TABLE_ENTRY))
                    {
                        UserPrefs.this.removePropertyChangeListener(this);
                        syncer.notifyAllWaiters();
                    }
                }
            });
            masterUserPrefs.determineMgmtIpAddrs();
            try
            {
                syncer.waitForNotify();
            }
            catch (InterruptedException e)
            {
                // stop waiting
            }
        }
        else
        {
            LOGGER.finest("Get ip table from UserPrefs");
            // read the currently selected address, then rebuild the list from the system's interfaces
            String defaultIpAddr = "";
            // Master side: the previously selected address is read first so it can be selected
            // again in the rebuilt list.
            Vector<StringData> list = UserPrefs.getTable(PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE,StringData.class);
            LOGGER.finest("Check interfaces");
            for (StringData iae : list)
            {
                LOGGER.log(Level.FINEST, "Check interface {0}", iae);
                if (iae.isSelected())
                {
                    LOGGER.log(Level.FINEST, "Default interface {0}", iae.getData());
                    defaultIpAddr = iae.getData();
                }
            }
            list = new Vector();
            String eth0Ip = null;
            // create list entries, if any, else no entries
            LOGGER.finest("Get network interfaces");
            try
            {
                // Collects every non-loopback address whose text form has no colon, which leaves
                // IPv4 only, and notes the first address of the interface named "eth0".
                Enumeration e1 = NetworkInterface.getNetworkInterfaces();
                LOGGER.finest("Check network interfaces");
                while (e1.hasMoreElements())
                {
                    NetworkInterface netface = (NetworkInterface)e1.nextElement();
                    LOGGER.log(Level.FINEST, "Check network interface {0}", netface);
                    Enumeration e2 = netface.getInetAddresses();
                    while (e2.hasMoreElements())
                    {
                        InetAddress ip = (InetAddress) e2.nextElement();
                        LOGGER.log(Level.FINEST, "Check ip address {0}", ip);
                        if (!ip.isLoopbackAddress())
                        {
                            String addr = ip.getHostAddress();
                            if (addr.indexOf(':') == -1)
                            {
                                list.add(new StringData(addr,addr,false));
                                if (eth0Ip == null && netface.getName().equals("eth0"))
                                    eth0Ip = addr;
                            }
                        }
                     }
                }
            }
            catch (SocketException e1){}
            LOGGER.finest("Search eth0");
            // Selection order: the previously selected address, then the first eth0 address, then
            // the first row. A previous address that no longer exists is still kept, and then no
            // row gets selected.
            if (defaultIpAddr.length() == 0 && eth0Ip != null)
            {
                for(StringData iae : list)
                    if (iae.getData().equals(eth0Ip))
                        defaultIpAddr = iae.getData();
            }
            LOGGER.finest("Take first");
            if (defaultIpAddr.length() == 0 && list.size() > 0)
                defaultIpAddr = list.get(0).getData();
            // select first entry again
            LOGGER.finest("Select first");
            for(StringData iae : list)
            {
                if (iae.getData().equals(defaultIpAddr))
                    iae.setSelected(true);
            }
            LOGGER.finest("Save list");
            UserPrefs.instance().setTable(PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE,list,StringData.class);
            LOGGER.finest("Set defaults");
            // Prefix, netmask and gateway are only worked out here when no prefix is stored yet;
            // existing values are left alone.
            String ipAddrPrefix = UserPrefs.instance().getStringProperty(PROPERTY_MANAGEMENT_IPADDR_PREFIX);
            String defaultNetmask = UserPrefs.instance().getStringProperty(PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
            String defaultGateway = UserPrefs.instance().getStringProperty(PROPERTY_MANAGEMENT_DEFAULT_GATEWAY);
            // derive prefix, netmask and gateway from the selected address if no prefix is set
            if (defaultIpAddr.length() == 0)
                LOGGER.warning("No managenemnt IP-Addr found!");
            if(ipAddrPrefix == null || ipAddrPrefix.length() == 0)
            {
                if (defaultIpAddr.length() == 0)
                {
                    ipAddrPrefix = "";
                    defaultNetmask = "255.255.255.0";
                }
                else
                {
                    try
                    {
                        InetAddress ia = InetAddress.getByName(defaultIpAddr);
                        // getNetMask returns "" on failure.
                        defaultNetmask = getNetMask(defaultIpAddr);
                    }
                    catch(Exception ex)
                    {
                        defaultNetmask = "";
                    }
                    ipAddrPrefix = defaultIpAddr;
                    try
                    {
                        InetAddress inetAddr = InetAddress.getByName(ipAddrPrefix);
                        InetAddress netMask = InetAddress.getByName(defaultNetmask);
                        long netAddr = InetAddressUtility.getLong(inetAddr) & InetAddressUtility.getLong(netMask);
                        inetAddr = InetAddressUtility.getAddressFromLong(netAddr); // network address

                        int numZeros = 0;
                        String tempNetMask = defaultNetmask;
                        while(tempNetMask.endsWith(".0"))
                        {
                            tempNetMask = tempNetMask.substring(0,tempNetMask.length()-2);
                            numZeros++;
                        }
                        for(int i = 0;  i < numZeros; i++)
                        {
                            int pos = ipAddrPrefix.lastIndexOf('.');
                            if(pos != -1)
                            {
                                ipAddrPrefix = ipAddrPrefix.substring(0,pos);
                            }
                        }
                    }
                    catch(UnknownHostException ex)
                    {
                        // If either address cannot be resolved, the prefix becomes "".
                        ipAddrPrefix = "";
                    }
                }
                LOGGER.finest("Save defaults to UserPrefs");
                // The gateway default is set to the prefix text itself, for example "192.168.1".
                defaultGateway = ipAddrPrefix;
                UserPrefs.instance().setProperty(PROPERTY_MANAGEMENT_IPADDR_PREFIX,ipAddrPrefix);
                UserPrefs.instance().setProperty(PROPERTY_MANAGEMENT_DEFAULT_NETMASK,defaultNetmask);
                UserPrefs.instance().setProperty(PROPERTY_MANAGEMENT_DEFAULT_GATEWAY,defaultGateway);
            }
        }
    }

    /**
     * Returns the netmask of the first non-loopback capture device address equal to ipAddr; if
     * none matches, InetAddressUtility works it out from the address. Any other error logs a
     * warning and returns "".
     */
    private String getNetMask(String ipAddr)
    {
        try
        {
            InetAddress ip = InetAddress.getByName(ipAddr);
            CaptureDevice[] devices = EthernetCapture.getCaptureDevices();
            for (int i = 0; i < devices.length; i++)
            {
                CaptureDevice cd = devices[i];
                if (!cd.isLoopback() && cd.getAddresses() != null)
                {
                    CaptureDeviceAddressInfo[] addresses = cd.getAddresses();
                    for (int a = 0; a < addresses.length; ++a)
                    {
                        CaptureDeviceAddressInfo info = addresses[a];
                        try
                        {
                            // A capture device address that cannot be resolved is skipped so the
                            // search continues with the next one.
                            if (ip.equals(InetAddress.getByName(info.getAddress())))
                                return info.getNetmask();
                        }
                        catch (UnknownHostException ukh)
                        {
						    // check next address
					    }
                    }
                 }
            }
            return InetAddressUtility.getNetMask(ip);
        }
        catch(Throwable ex)
        {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return "";
        }
    }

    /**
     * Parses each wire value back to its typed object and rebuilds the rows through the static
     * getTableEntries.
     */
    private Vector<? extends KeyComparable> getTableEntries(Class<? extends KeyComparable> entryClass, UserPref[] tableContents)
    {
        Hashtable<String,Object> entries = new Hashtable();
        for (int i = 0; i < tableContents.length; i++)
        {
            UserPref up = tableContents[i];
            entries.put(up.name,UserPrefsTools.parseUserPref(up.value));
        }
        return getTableEntries(entryClass,entries);
    }

    /**
     * Called remotely by slaves on the master. The entry class is loaded by name, so it must be
     * available to the master's class loader. Both wire tables are rebuilt and merged through the
     * list overload, which takes the local branch here. Failures are only printed.
     */
    @Override
    public void mergeTable(String propertyBaseName, String className,  UserPref[] currentTableContents, UserPref[] originalTableContents)
    {
        try
        {
            Class ec = Class.forName(className);
            Class<KeyComparable> entryClass = ec;
            Vector<? extends KeyComparable> currentData = getTableEntries(entryClass,currentTableContents);
            Vector<? extends KeyComparable> originalData = getTableEntries(entryClass,originalTableContents);
            mergeTable(propertyBaseName, currentData, originalData, entryClass);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setTable(String propertyBaseName, String className,  UserPref[] tableContents)
    {
        // Removes the existing rows with one batch of events, then applies each new entry through
        // setUserPref, which fires one event per key.
        synchronized (userPrefsPropertyLock)
        {
            List<PropertyChangeEvent> events = new ArrayList();
            removeTable(propertyBaseName, true, events);
            firePropertyChanges(events.toArray(new PropertyChangeEvent[0]));
            for (int i = 0; i < tableContents.length; i++)
                setUserPref(tableContents[i]);
        }
    }

    // create the user specific copies of user properties that do not exist yet
    @Override
    public void ensureUserSpecificProperties(String userIdentifier)
    {
        // Called by setSlave on the master. For each unprefixed user-group key, the ".default"
        // copies included, it creates "<userIdentifier>|<key>" holding the current value, unless
        // that key already exists. Values are written without events. Example for "user1":
        // "user1|UserPrefs.iconTheme" takes the value of "UserPrefs.iconTheme".
        synchronized (userPrefsPropertyLock)
        {
            String userPrefix = userIdentifier+NAME_SEGMENT_SEPARATOR;
            List<String>propNames = new ArrayList(userPrefsProperty.keySet());
            for (String property : propNames)
            {
                if (!property.contains(NAME_SEGMENT_SEPARATOR))
                {
                    Integer group = getPropertyGroup(property);
                    if(group == UserPrefs.USER_PROPERTIES)
                    {
                        String userProperty = userPrefix+property;
                        Object v = userPrefsProperty.get(userProperty);
                        if(v == null)
                        { // existing pref taken as default
                            Object def = getProperty(property);
                            setPropertyImpl(userProperty, def); // put the default userprop
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns every stored key of every user and machine; values that cannot be rebuilt are
     * skipped, and entries that fail to convert are printed and left out.
     */
    @Override
    public UserPref[] getAllUserPrefs()
    {
        Vector<UserPref> res = new Vector<UserPref>();
        synchronized (userPrefsPropertyLock)
        {
            Iterator<String> e = getAllPropertyNames();
            while (e.hasNext())
            {
                String name = e.next();
                Object value = getPropertyImpl(name);
                if (value == null)
                    continue;
                try
                {
                    UserPref pref = UserPrefsTools.buildUserPref(name,value);
                    res.add(pref);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return res.toArray(new UserPref[0]);
    }

    // set value in any case (public methods choose, if properties are local or remote)
    @Override
    public void setUserPref(UserPref userPref)
    {
        // Applies the name exactly as given, without scope mapping, and fires local events; on a
        // master it also queues callbacks for all remote receivers. A value that fails to parse is
        // printed and not stored.
        try
        {
            Object val = UserPrefsTools.parseUserPref(userPref.value);
            setPropertyLocal(userPref.name,val,true,null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Values are sent as their wire strings produced by UserPrefsTools, in the same order as the
     * events.
     */
    private RemoteUserPrefsChangeEvent[] buildRemoteEvents(PropertyChangeEvent[] events)
    {
        RemoteUserPrefsChangeEvent[] res = new RemoteUserPrefsChangeEvent[events.length];
        for (int i = 0; i < events.length; i++)
        {
            PropertyChangeEvent evt = events[i];
            RemoteUserPrefsChangeEvent ne = new RemoteUserPrefsChangeEvent();
            ne.userPrefName = evt.getPropertyName();
            ne.oldValue = UserPrefsTools.buildUserPref(ne.userPrefName,evt.getOldValue()).value;
            ne.newValue = UserPrefsTools.buildUserPref(ne.userPrefName,evt.getNewValue()).value;
            res[i] = ne;
        }
        return res;
    }

    /**
     * Finds the longest registered prefix by removing one character at a time while at least 10
     * characters remain. Example: "UserPrefs.alarmTable.name.3" trims down to
     * "UserPrefs.alarmTable" (kernel), and "UserPrefs.iconTheme.default" to "UserPrefs.iconTheme"
     * (user). No match, or a name shorter than 10 characters, gives the kernel group.
     */
    private static Integer getPropertyGroup(String property)
    {
        // The literal only sets the length, 10; its spelling has no effect.
        int minLen = "Userprefs.".length();
        for (; (property.length() >= minLen); property = property.substring(0,property.length()-1))
        {
            Integer group = PROPERTY_GROUPS.get(property);
            if (group != null)
                return group;
        }
        return KERNEL_PROPERTIES;
    }

    private static String defineProperty(String property, Integer propertyGroup)
    {
        // A later call with the same name replaces the earlier group.
        PROPERTY_GROUPS.put(property,propertyGroup);
        return property;
    }

    /**
     * Builds host name + "-" + os.name + "-" + os.arch + "-" + os.version, for example
     * "ws01-Linux-amd64-" followed by the version. The host name stays "localhost" when the lookup
     * fails. The result is printed once, while the class initializes.
     */
    private static String getMachineIdentifier()
    {
        String id = "localhost";
        try
        {
            InetAddress lh = InetAddress.getLocalHost();
            id = lh.getHostName();
        }
        catch (UnknownHostException ex)
        {
            ex.printStackTrace();
        }
        id += "-"+System.getProperty("os.name"); // Linux or Windows
        id += "-"+System.getProperty("os.arch");
        id += "-"+System.getProperty("os.version");
        System.out.println("UserPrefs.getMachineIdentifier() = "+id);
        return id;
    }

    @Override
    public String getIndHiVisionHostsFileName()
    {
        // Both hosts-file methods delegate to HostsCache so remote clients can query the master.
        return HostsCache.getIndHiVisionHostsFileName();
    }

    @Override
    public boolean hostsFileExists()
    {
        return HostsCache.hostsFileExists();
    }

    /**
     * Lists every key in map order with its rebuilt value, as printed by the value's toString.
     */
    public String toPrintableString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append("UserPrefs:").append("\n");
        Iterator<String> i = getAllPropertyNames();
        while (i.hasNext())
        {
            String key = i.next();
            Object value = getPropertyImpl(key);
            ret.append("Key: ").append(key).append(", Value: ").append(value).append("\n");
        }
        return ret.toString();
    }

    /**
     * Master side of polling. Queued events for the registration are returned. An interrupt or a
     * NullPointerException yields an empty array, while aged-out and unregistered receivers are
     * turned into the CORBA exceptions the remote caller expects.
     */
    @Override
    public RemoteUserPrefsChangeEvent[] receiveEvents(String registrationId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException
    {
        try
        {
            return cbSender.receiveCB(registrationId).toArray(new RemoteUserPrefsChangeEvent[0]);
        }
        catch (InterruptedException e)
        {
            // no events, return an empty array
        }
        catch (NullPointerException e)
        {
            // no events, return an empty array
        }
        catch (CbReceiverAgedOutException ex)
        {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        }
        catch (CbReceiverUnregisteredException ex)
        {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
        return new RemoteUserPrefsChangeEvent[0];
    }

    @Override
    public void stopEvents(String registrationId)
    {
        // Removes the receiver's queue, so later receiveEvents calls for that id fail.
        cbSender.unregisterCallbackReceiver(registrationId);
    }

    /**
     * Fixes stored date formats in place, writing straight into the map without events. Every key
     * containing either format key is checked, including user-prefixed keys and default copies,
     * and each upper-case Y becomes y, so "YYYY-MM-dd" becomes "yyyy-MM-dd". In SimpleDateFormat
     * patterns Y means week year and y means year. A non-String value throws a ClassCastException.
     */
    public void updateDateFormat()
    {
        Iterator<String> it = getAllPropertyNames();
        while (it.hasNext()) {
            String propertyName = it.next();
            if (propertyName.contains(PROPERTY_GUI_DATE_FORMAT) || propertyName.contains(PROPERTY_KERNEL_DATE_FORMAT))
            {
                String propertyValue = (String) getPropertyImpl(propertyName);
                if (propertyValue.contains("Y"))
                {
                    String newPropertyValue =  propertyValue.replaceAll("Y","y");
                    setPropertyImpl (propertyName, newPropertyValue );
                    System.err.println("Changed " + propertyName + ": " + propertyValue + " -> " + newPropertyValue);
                }
            }
        }
    }

    /**
     * For each alarm with category 15 and an empty message, the translated default message is
     * filled in using the alarm's own language, country and variant; the whole table is then
     * written back through setTable.
     */
    public void updateImAliveMsgText()
    {
        List<Alarm> alarms = getTable(PROPERTY_ALARM_TABLE_BASE, Alarm.class);
        for (Alarm alarm : alarms)
        {
            Locale locale = new Locale(alarm.getLanguage(), alarm.getCountry(), alarm.getVariant());
            Integer alarmCategory = alarm.getCategory();
            if ((alarmCategory != null) && (alarmCategory == 15) && (alarm.getSendMessage().isEmpty()))
                alarm.setSendMessage(Translator.instance().getTranslation("ALARM_DEFAULT_SENDMESSAGE", locale));
        }
        setTable(PROPERTY_ALARM_TABLE_BASE,alarms,Alarm.class);

    }

    /**
     * Slave-side receiver: it polls the master for queued events and applies each one under the
     * lock through setPropertyLocal, so the value is stored and local listeners are told when the
     * key belongs to this user or machine.
     */
    class UserPrefsCallbackReceiver extends CallbackReceiver<RemoteUserPrefsChangeEvent>
    {

        @Override
        protected RemoteUserPrefsChangeEvent[] receiveCBImpl(String registrationId) throws Exception
        {
            // masterUserPrefs has to be set before polling starts; setSlave assigns it before it
            // registers the receiver.
            return masterUserPrefs.receiveEvents(registrationId);
        }

        @Override
        protected void processCB(RemoteUserPrefsChangeEvent[] events)
        {
            synchronized (userPrefsPropertyLock)
            {
                for (int i = 0; i < events.length; i++)
                {
                    RemoteUserPrefsChangeEvent event = events[i];
                    // Logged at FINE; the value shown is the wire string before parsing.
                    LOGGER.log(Level.FINE, "remoteUserPrefsChange {0}={1}", new Object[]{event.userPrefName, event.newValue});
                    try
                    {
                        String propertyName = event.userPrefName;
                        // A value that cannot be parsed is printed and skipped, and the remaining
                        // events are still applied.
                        Object newVal = UserPrefsTools.parseUserPref(event.newValue);
                        setPropertyLocal(propertyName,newVal,true,null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        protected void unregisterImpl(String registrationId) throws Exception
        {
            // Tells the master to drop this receiver's queue.
            masterUserPrefs.stopEvents(registrationId);
        }

    }

    /**
     * Stored form of a value: its class name plus a string. Color keeps its RGB int, so Color.red
     * becomes "-65536". Enums keep their ordinal. A Locale becomes language, country and variant
     * joined by commas, with an empty part written as a blank so StringTokenizer still finds three
     * tokens, and getObject trims the blanks away: Locale("de","","") is stored as "de, , " and
     * read back as language "de" with empty country and variant.
     */
    static class Value
    {
        private String classType;
        private String value;

        /**
         * Leaves both fields null; getObject on such a Value fails at the class name check, logs
         * the error and returns null.
         */
        public Value()
        {
        }

        Value(Object value)
        {
            classType = value.getClass().getName();
            if ( (value instanceof Boolean) ||
                 (value instanceof Double)  ||
                 (value instanceof Integer) ||
                 (value instanceof Long)    ||
                 (value instanceof String)    )
                this.value = value.toString();
            else if (value instanceof Color)
                this.value = Integer.toString(((Color)value).getRGB());
            else if (value instanceof PasswordString)
            {
                try
                {
                    // A PasswordString is stored in encrypted form; an encryption failure is
                    // rethrown unchecked, so setPropertyImpl does not store anything.
                    this.value = ((PasswordString)value).getEncryptedPassword();
                }
                catch (GeneralSecurityException ex)
                {
                    throw new RuntimeException(ex);
                }
            }
            else if (value instanceof Enum)
                this.value = Integer.toString(((Enum)value).ordinal());
            else if (value instanceof Locale)
            {
                Locale l = (Locale)value;
                this.value = l.getLanguage()+
                             ","+
                             (l.getCountry().length() == 0?" ":l.getCountry())+
                             ","+
                             (l.getVariant().length() == 0?" ":l.getVariant());
            }
            else
            {
                LOGGER.log(Level.SEVERE,"Cannot handle Objects of type: {0}",value.getClass().getName());
                // Unsupported types end with an Error instead of an exception, so catch
                // (Exception) blocks around callers do not catch it.
                throw new Error("Cannot handle Objects of type: " + value.getClass().getName());
            }
        }

        /**
         * Rebuilds the object by comparing class names. A parse failure, or a class name that
         * cannot be loaded, logs the error and returns null; an enum ordinal with no matching
         * constant, or any other class, logs a warning and returns null.
         */
        public Object getObject()
        {
            try
            {
                if (classType.equals(Boolean.class.getName()))
                    return Boolean.valueOf(value);
                else if (classType.equals(Integer.class.getName()))
                    return new Integer(value);
                else if (classType.equals(Long.class.getName()))
                    return new Long(value);
                else if (classType.equals(Double.class.getName()))
                    return new Double(value);
                else if (classType.equals(Color.class.getName()))
                    return new Color(Integer.parseInt(value));
                else if (classType.equals(PasswordString.class.getName()))
                {
                    PasswordString ret = new PasswordString();
                    ret.setEncryptedPassword(value);
                    return ret;
                }
                else if (classType.equals(String.class.getName()))
                    return value;
                else if (classType.equals(Locale.class.getName()))
                {
                    // Expects exactly three comma-separated tokens; fewer make nextToken throw,
                    // which yields null.
                    StringTokenizer st = new StringTokenizer(value,",");
                    String lang = st.nextToken().trim();
                    String country = st.nextToken().trim();
                    String variant = st.nextToken().trim();
                    return new Locale(lang,country,variant);
                }
                else if (Class.forName(classType).isEnum())
                {
                    // The enum constants come from the values() method of the stored class, loaded
                    // by name.
                    Enum[] enumValues = ((Enum[]) (Class.forName(classType).getMethod("values").invoke(null)));
                    for (Enum eVal : enumValues)
                    {
                        if (eVal.ordinal() == Integer.parseInt(value))
                            return eVal;
                    }
                }
            }
            catch(Exception e)
            {
                LOGGER.severe(e.toString());
                return null;
            }
            LOGGER.log(Level.WARNING, "No value for property. classType: {0}, value: {1}", new Object[]{classType, value});
            return null;
        }

        public void setClassType(String classType) {   this.classType = classType; }
        public String getClassType() {   return classType; }

        public void setValue(String value) { this.value = value; }
        public String getValue() { return value; }

        /**
         * Returns the stored string, so a Color prints as its RGB int and a password in its
         * encrypted form.
         */
        @Override
        public String toString() { return value; }
    }

    /**
     * Callback of updateUserPref: prefix is the text before a key's first bar, without the bar, or
     * ""; suffix is DEFAULT_SUFFIX for the default copy and "" otherwise; value is the old typed
     * object.
     */
    interface UserPrefsUpdater
    {
        void updateUserPref(String prefix, String suffix, Object value);
    }
}
