/*
 * Keeps one process-wide map of preference values under string keys, stores each value with its
 * type, notifies listeners of changes, and can share the map across processes through the remote
 * user-prefs interface as master or slave. Named keys are registered with a group by
 * defineProperty while the class initializes; kernel keys are stored bare, user keys get the user
 * identifier and "|" in front, and GUI keys get the machine identifier and "|". createInstance
 * builds the singleton and loads defaults in a fixed version order. A slave then calls setSlave to
 * import the master's map and subscribe to its events; its writes go to the master, which applies
 * them and queues them for the registered slave receivers. Tables of beans are flattened into keys
 * of the form base.property.index, and a table write ends by flipping a per-table marker property
 * so listeners know the batch is finished.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.components.table.TableColumnVisibility;
import com.renvaza.common.utils.HostsCache;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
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
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * This class provides access to user preferences. The preferences can be retrieved or modified via API. Access to all
 * preferences is provided in a single class to provide a single central storage for properties. The call
 * createInstance() has to be made before accessing the class. It does not matter which thread has called this method.
 * After calling all other accessors can be used.
 */
public class UserPrefs extends RemoteUserPrefsPOA
    implements Releasable, UserPrefsConstants {

  public static final String COSNAME_USERPREFS = IndHiVisionConstants.COSNAME_PREFIX + "UserPrefs";

  /** Used for logging. */
  private static final Logger LOGGER = LogHelper.getMyLogger(UserPrefs.class);

  /**
   * The separator between user-identifier / machine-identifier and a property name.
   */
  public static final String NAME_SEGMENT_SEPARATOR = "|";

  /**
   * Postfixed to every property name to get the corresponding name for the default value.
   */
  public final static String DEFAULT_SUFFIX = ".default";

  /** Type for line width source. */
  public final static int LWS_CONSTANT = 0;
  /** Type for line width source. */
  public final static int LWS_STATUS = 1;
  public final static int LWS_SPEED = 2;

  /** Possible values for device event action. */
  public final static int SPE_IGNORE = 0;

  public final static int SPE_INFO_EVENT = 1;

  public final static int SPE_SEVERITY_EVENT = 2;

  /** Properties belonging to the kernel. */
  public final static Integer KERNEL_PROPERTIES = 0;

  /** Properties belonging to a user. */
  public final static Integer USER_PROPERTIES = 1;

  /** Properties belonging to a GUI. */
  public final static Integer GUI_PROPERTIES = 2;

  /** Contains all available properties mapped to their groups */
  public final static Map<String, Integer> PROPERTY_GROUPS = new HashMap<String, Integer>();

  /** used to signal that updating all userprefs is now complete */
  static final String USERPREFS_UPDATE_COMPLETE = defineProperty("UserPrefs.userPrefsUpdateComplete", KERNEL_PROPERTIES);

  /** Set by new project action. */
  public static final String PROPERTY_NEW_PROJECT = defineProperty("UserPrefs.propertyNewProject", KERNEL_PROPERTIES);

  /**
   * Suffix used by getLastTableEntry: the marker for table B is B + "." + this value, e.g.
   * "UserPrefs.alarmTable.UserPrefs.lastTableEntry". fireUpdateComplete flips the Boolean stored
   * under that marker, and the table readers skip the marker when they collect entry keys.
   */
  public static final String LAST_TABLE_ENTRY = defineProperty("UserPrefs.lastTableEntry", KERNEL_PROPERTIES);

  /** The program for sending SMS messages. */
  public static final String PROPERTY_HELPER_SMS = defineProperty("UserPrefs.helperSms", KERNEL_PROPERTIES);

  /** True if the SMTP server needs authentication when sending mails.. */
  public static final String PROPERTY_SMTP_AUTHENTICATION = defineProperty("UserPrefs.smtpAuthentication", KERNEL_PROPERTIES);
  /**
   * Defaults to the String "Normal" in setDefaultsV60_02; the value is stored as text.
   */
  public static final String PROPERTY_SMTP_AUTHENTICATION_TYPE = defineProperty("UserPrefs.smtpAuthenticationType", KERNEL_PROPERTIES);
  /**
   * Defaults to the String "25" in setDefaultsV60_02, so it must be read with getStringProperty,
   * not getIntProperty.
   */
  public static final String PROPERTY_SMTP_AUTHENTICATION_PORT = defineProperty("UserPrefs.smtpAuthenticationPort", KERNEL_PROPERTIES);

  /** The name of the smtp server. */
  public static final String PROPERTY_SMTP_HOST = defineProperty("UserPrefs.smtpHost", KERNEL_PROPERTIES);

  /** The user name for the smtp server (if PROPERTY_SMTP_AUTHENTICATION is set). */
  public static final String PROPERTY_SMTP_USERNAME = defineProperty("UserPrefs.smtpUsername", KERNEL_PROPERTIES);

  /** The password of the smtp server (if PROPERTY_SMTP_AUTHENTICATION is set). */
  public static final String PROPERTY_SMTP_PASSWORD = defineProperty("UserPrefs.smtpPassword", KERNEL_PROPERTIES);

  /** The name which should be used as sender when sending mails. */
  public static final String PROPERTY_SMTP_SENDER = defineProperty("UserPrefs.smtpSender", KERNEL_PROPERTIES);

  /** The maximal number of events which are kept in the kernel. */
  public static final String PROPERTY_MAX_NUM_EVENTS = defineProperty("UserPrefs.maxNumEvents", KERNEL_PROPERTIES);

  /** Defines whether events should be logged in a file. */
  public static final String PROPERTY_LOG_EVENTS_TO_FILE_ENABLED = defineProperty("UserPrefs.logEventsToFileEnabled", KERNEL_PROPERTIES);

  /** The file to which events should be logged. */
  public static final String PROPERTY_LOG_EVENTS_TO_FILE_PATH = defineProperty("UserPrefs.logEventsToFilePath", KERNEL_PROPERTIES);

  /** Should status changes of devices change the status of connected objects. (Events made by Kernel). */
  public static final String PROPERTY_STATUSPROPAGATION_EVENTS = defineProperty("UserPrefs.statusPropagationEvents", KERNEL_PROPERTIES);

  /** Defines whether a scan for traps of unknown devices should be done. */
  public static final String PROPERTY_TRAPSCAN_ACTIVE = defineProperty("UserPrefs.trapScanActive", KERNEL_PROPERTIES);

  /** Defines whether hidiscovery scan should be performed. */
  public static final String PROPERTY_HIDISCOVERYSCAN_ACTIVE = defineProperty("UserPrefs.hidiscoveryScanActive", KERNEL_PROPERTIES);

  /**
   * Determines in which interval (in seconds) the hidiscovery scan should be executed.
   */
  public static final String PROPERTY_HIDISCOVERYSCAN_INTERVAL = defineProperty("UserPrefs.hidiscoveryScanInterval", KERNEL_PROPERTIES);

  /** Defines whether ping scan should be performed. */
  public static final String PROPERTY_PINGSCAN_ACTIVE = defineProperty("UserPrefs.pingScanActive", KERNEL_PROPERTIES);

  /** Defines whether arp scan should be performed. */
  public static final String PROPERTY_ARPSCAN_ACTIVE = defineProperty("UserPrefs.arpScanActive", KERNEL_PROPERTIES);

  /**
   * Determines in which interval (in seconds) the ping scan should be executed.
   */
  public static final String PROPERTY_PINGSCAN_INTERVAL = defineProperty("UserPrefs.pingScanInterval", KERNEL_PROPERTIES);

  /**
   * Defines whether a scan for devices which are turned on but are not registered should be done.
   */
  public static final String PROPERTY_NEW_DEVICE_SCAN_ACTIVE = defineProperty("UserPrefs.newDeviceScanAtive", KERNEL_PROPERTIES);

  /** The prefix of an ip address which is used for support addresses of a device. */
  public static final String PROPERTY_MANAGEMENT_IPADDR_PREFIX = defineProperty("UserPrefs.managementIpAddrPrefix", KERNEL_PROPERTIES);

  /** Default net mask for support addresses */
  public static final String PROPERTY_MANAGEMENT_DEFAULT_NETMASK = defineProperty("UserPrefs.managementDefaultNetmask", KERNEL_PROPERTIES);

  /** Default gateway for support addresses */
  public static final String PROPERTY_MANAGEMENT_DEFAULT_GATEWAY = defineProperty("UserPrefs.managementDefaultGateway", KERNEL_PROPERTIES);

  /**
   * Defaults to the Integer 60 in setDefaultsV30.
   */
  public static final String PROPERTY_RELOAD_INTERVAL = defineProperty("UserPrefs.reloadPropertiesInterval", KERNEL_PROPERTIES);

  /** Maximum file size of an user background images (Bytes). */
  public static final String PROPERTY_MAX_BGIMAGE_FILESIZE = defineProperty("UserPrefs.maxBgImageFileSize", KERNEL_PROPERTIES);

  /** Maximum width of an user background images. */
  public static final String PROPERTY_MAX_BGIMAGE_WIDTH = defineProperty("UserPrefs.maxBgImageWidth", KERNEL_PROPERTIES);

  /** Maximum height of an user background images. */
  public static final String PROPERTY_MAX_BGIMAGE_HEIGHT = defineProperty("UserPrefs.maxBgImageHeight", KERNEL_PROPERTIES);

  /** Mode used for working with the system (monitoring/configuration) */
  public static final String PROPERTY_EDIT_MODE = defineProperty("UserPrefs.editMode", KERNEL_PROPERTIES);

  /** Should the names of objects be determined via snmp? (Deactivates local naming) */
  public static final String PROPERTY_SET_NAMES_FROM_DEVICE = defineProperty("UserPrefs.setNamesFromDevice", KERNEL_PROPERTIES);

  /** Use DNS for names of devices? */
  public static final String PROPERTY_USE_DNS = defineProperty("UserPrefs.useDns", KERNEL_PROPERTIES);

  /** Use HostsFile for names of devices? */
  public static final String PROPERTY_USE_HOSTS_FILE = defineProperty("UserPrefs.useHostsFile", KERNEL_PROPERTIES);

  /** Should the names of objects be determined via OPC or Database? (renaming in direct dialog should be deactivated) */
  public static final String PROPERTY_PORT_NAME_AGENT = defineProperty("UserPrefs.portNameAgent", KERNEL_PROPERTIES);

  /** The WebServer will reload the configuration after ColdStart-Traps */
  public static final String PROPERTY_RELOAD_AFTER_COLDSTARTTRAP = defineProperty("UserPrefs.reloadAfterColdStartTrap", KERNEL_PROPERTIES);

  /** Max width of an object in the map. */
  public static final String PROPERTY_MAPOBJECTMAXWIDTH = defineProperty("UserPrefs.mapObjectMaxWidth", KERNEL_PROPERTIES);

  /**
   * Defaults to the Integer 40 in setDefaultsV10; it is a kernel key, so it is stored without a
   * user prefix.
   */
  public static final String PROPERTY_MAPICONSIZE = defineProperty("UserPrefs.mapIconSize", KERNEL_PROPERTIES);

  /**
   * Kernel-group font size with default 11, separate from the user-group PROPERTY_FONTSIZE_APP.
   */
  public static final String PROPERTY_FONTSIZE = defineProperty("UserPrefs.fontSize", KERNEL_PROPERTIES);

  /** Log all granted web access events. */
  public static final String PROPERTY_LOG_WEBACCESS_GRANTED = defineProperty("UserPrefs.logWebAccessGranted", KERNEL_PROPERTIES);

  public static final String PROPERTY_SCP_SERVER_IP_ADDR = defineProperty("UserPrefs.scpServerIpAddr", KERNEL_PROPERTIES);

  /**
   * Template with $SCP_SERVER, $CURRENT_DATE and $IP_ADDRESS placeholders, stored unexpanded; this
   * class only stores the text.
   */
  public static final String PROPERTY_CONFIG_LOAD_SAVE_SCP_URL = defineProperty("UserPrefs.configLoadSaveScpUrl", KERNEL_PROPERTIES);

  public static final String PROPERTY_SOFTWARE_UPDATE_SCP_URL = defineProperty("UserPrefs.softwareUpdateScpUrl", KERNEL_PROPERTIES);

  public static final String PROPERTY_TFTP_SERVER_IP_ADDR = defineProperty("UserPrefs.tftpServerIpAddr", KERNEL_PROPERTIES);

  /**
   * Default set in setDefaultsV40 with a ".cfg" ending, which setDefaultsV51_01 replaces with
   * ".$EXTENSION" in the current value only.
   */
  public static final String PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL = defineProperty("UserPrefs.configLoadSaveUrl", KERNEL_PROPERTIES);

  public static final String PROPERTY_SOFTWARE_UPDATE_TFTP_URL = defineProperty("UserPrefs.softwareUpdateUrl", KERNEL_PROPERTIES);

  /**
   * Certificate and key upload templates both get their defaults in setDefaultsV71.
   */
  public static final String PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL = defineProperty("UserPrefs.certificateUploadTftpUrl", KERNEL_PROPERTIES);

  public static final String PROPERTY_KEY_UPLOAD_TFTP_URL = defineProperty("UserPrefs.keyUploadTftpUrl", KERNEL_PROPERTIES);

  /**
   * Path template under $INSTALL_DIR with date, IP address and extension placeholders, set in
   * setDefaultsV40.
   */
  public static final String PROPERTY_CONFIG_LOAD_SAVE_FILE = defineProperty("UserPrefs.configLoadSaveFile", KERNEL_PROPERTIES);

  /**
   * Defaults to the preferences directory taken from the shared constants class in setDefaultsV70.
   */
  public static final String PROPERTY_PREFERENCES_FOLDER = defineProperty("UserPrefs.preferencesFolder", KERNEL_PROPERTIES);
  /**
   * Support-info, QR code file and QR size keys get defaults in setDefaultsV40 and setDefaultsV51;
   * the size is stored as the String "400".
   */
  public static final String PROPERTY_SUPPORT_INFO_SAVE_FILE = defineProperty("UserPrefs.saveSupportInfoFile", KERNEL_PROPERTIES);
  public static final String PROPERTY_QRCODE_GENERATOR_SAVE_FILE = defineProperty("UserPrefs.QRCodeGeneratorFile", KERNEL_PROPERTIES);
  public static final String PROPERTY_QRCODE_FILE_SIZE = defineProperty("UserPrefs.QRCODE_FILE_SIZE", KERNEL_PROPERTIES);

  /**
   * Template with $LATITUDE, $LONGITUDE and $LOCATION_NAME placeholders, set in setDefaultsV60.
   */
  public static final String PROPERTY_LOCATION_MANAGEMENT_URL = defineProperty("UserPrefs.LocationManagementURL", KERNEL_PROPERTIES);

  /** Property for reloading of data for the WebEventTableBean in the WebLeDashboard-Application. */
  public static final String PROPERTY_WEB_PAGE_RELOAD_INTERVAL = defineProperty("UserPrefs.webPageReloadInterval", KERNEL_PROPERTIES);

  /** Property for the duration of the eventlist in the WebLeDashboard-Application. */
  public static final String PROPERTY_DAYS_IN_WEB_EVENT_LOG = defineProperty("UserPrefs.daysInWebEventLog", KERNEL_PROPERTIES);

  /**
   * Defaults to the Integer 30000 in setDefaultsV50.
   */
  public static final String PROPERTY_DELAY_SOUND_ALARMS = defineProperty("UserPrefs.delaySoundAlarms", KERNEL_PROPERTIES);

  /** MTBF and MTTR used when a new device is generated. */
  public static final String DEFAULT_DEVICE_MTBF = defineProperty("UserPrefs.defaultDeviceMtbf", KERNEL_PROPERTIES);

  /**
   * Repair-time defaults are the Integer 24 for both devices and connections, set in
   * setDefaultsV41.
   */
  public static final String DEFAULT_DEVICE_MTTR = defineProperty("UserPrefs.defaultDeviceMttr", KERNEL_PROPERTIES);

  /** MTBF and MTTR used when a new connection is generated. */
  public static final String DEFAULT_CONNECTION_MTBF = defineProperty("UserPrefs.defaultConnectionMtbf", KERNEL_PROPERTIES);

  public static final String DEFAULT_CONNECTION_MTTR = defineProperty("UserPrefs.defaultConnectionMttr", KERNEL_PROPERTIES);

  /**
   * Defaults to FALSE in setDefaultsV50.
   */
  public static final String PROPERTY_FORCE_UNLICENSED_MODE = defineProperty("UserPrefs.forceUnlicensedMode", KERNEL_PROPERTIES);

  /**
   * The three polling flags have no .default copy; setDefaultsDefaultPolling sets all three to
   * TRUE only when the new-device flag is missing.
   */
  public static final String PROPERTY_DEFAULT_POLLING_NEW_DEVICE = defineProperty("UserPrefs.defaultPollingNewDevice", KERNEL_PROPERTIES);
  public static final String PROPERTY_DEFAULT_POLLING_NEW_CONNECTION =
      defineProperty("UserPrefs.defaultPollingNewConnection", KERNEL_PROPERTIES);
  public static final String PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY =
      defineProperty("UserPrefs.defaultPollingNewUserdefProperty", KERNEL_PROPERTIES);

  /** default name of the root element of the domains tree */
  public static final String PROPERTY_DOMAINS_ROOT_NAME = defineProperty("UserPrefs.domainsRootName", KERNEL_PROPERTIES);

  /**
   * Both paths default to templates under $INSTALL_DIR in setDefaultsV60; the saver ends in
   * ".xml", the migration log in ".$EXTENSION".
   */
  public static final String PROPERTY_P4_CONFIG_SAVER_FILE_PATH = defineProperty("UserPrefs.p4ConfigSaverFilePath", KERNEL_PROPERTIES);
  public static final String PROPERTY_P4_CONFIG_MIGRATION_LOG_FILE_PATH = defineProperty("UserPrefs.p4ConfigMigrationLogFilePath", KERNEL_PROPERTIES);

  /**
   * Defaults to FALSE in setDefaultsV60.
   */
  public static final String PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED = defineProperty("UserPrefs.rogueDeviceDetectionEnabled", KERNEL_PROPERTIES);

  public static final String PROPERTY_MONITORING_MODE_ON = defineProperty("UserPrefs.isMonitoringMode", KERNEL_PROPERTIES);

  /**
   * Defaults to the Integer 10 in setDefaultsV71.
   */
  public static final String PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT = defineProperty("UserPrefs.poeAutomatePowerLimitPercent", KERNEL_PROPERTIES);

  /** Property for dashboard-configuration. */
  public static final String PROPERTY_DASHBOARD_CONFIGURATION = defineProperty("UserPrefs.dashboardConfiguration", USER_PROPERTIES);

  /** Theme used for icons. */
  public static final String PROPERTY_ICONTHEME = defineProperty("UserPrefs.iconTheme", USER_PROPERTIES);

  /**
   * Default is the size of the look-and-feel's TextArea font, or 12 when that font cannot be read
   * (setDefaultsV10).
   */
  public static final String PROPERTY_FONTSIZE_APP = defineProperty("UserPrefs.fontSizeApp", USER_PROPERTIES);

  /**
   * Defaults 1010 by 700; both splitter keys below default to -1.
   */
  public static final String PROPERTY_MAINWINDOW_WIDTH = defineProperty("UserPrefs.mainWindowWidth", USER_PROPERTIES);
  public static final String PROPERTY_MAINWINDOW_HEIGHT = defineProperty("UserPrefs.mainWindowHeight", USER_PROPERTIES);
  public static final String PROPERTY_MAINWINDOW_BOTTOMSPLITTER = defineProperty("UserPrefs.mainWindowBottomSplitter", USER_PROPERTIES);
  public static final String PROPERTY_EXPLORER_SPLITTER = defineProperty("UserPrefs.explorerSplitter", USER_PROPERTIES);

  /**
   * Defaults to the Integer 10 in setDefaultsV10.
   */
  public static final String PROPERTY_LINKSYMBOL_SIZE_TREE = defineProperty("UserPrefs.linkSymbolSizeTree", USER_PROPERTIES);

  /**
   * Defaults to the font family name "SansSerif".
   */
  public static final String PROPERTY_FONT = defineProperty("UserPrefs.font", USER_PROPERTIES);

  /**
   * Display flags below default in setDefaultsV10: symbol FALSE, frame TRUE, filled background
   * TRUE, status icon FALSE, flashing FALSE.
   */
  public static final String PROPERTY_SHOWDEVICESYMBOL = defineProperty("UserPrefs.showDeviceSymbol", USER_PROPERTIES);

  public static final String PROPERTY_FRAMEAROUNDOBJECT = defineProperty("UserPrefs.frameAroundObject", USER_PROPERTIES);

  public static final String PROPERTY_FILLEDBACKGROUND = defineProperty("UserPrefs.filledBackground", USER_PROPERTIES);

  public static final String PROPERTY_SHOWSTATUSICON = defineProperty("UserPrefs.showStatusIcon", USER_PROPERTIES);

  public static final String PROPERTY_ICONFLASHING = defineProperty("UserPrefs.iconFlashing", USER_PROPERTIES);

  public static final String PROPERTY_FLASHSTATUSCHANGE = defineProperty("UserPrefs.flashStatusChange", USER_PROPERTIES);

  /** If devices with status OK should be colored in the object tree */
  public static final String PROPERTY_COLORFOROK = defineProperty("UserPrefs.colorForOk", USER_PROPERTIES);

  /** Should the label of a connection be displayed? */
  public static final String PROPERTY_DRAWCONNECTIONLABEL = defineProperty("UserPrefs.drawConnectionLabel", USER_PROPERTIES);

  /** Should the labels of a connection only be displayed when the map is hovered? */
  public static final String PROPERTY_DRAWCONNECTIONLABEL_ONHOVER = defineProperty("UserPrefs.drawConnectionLabelOnHover", USER_PROPERTIES);

  /** Should the label of a connection endpoint objects be displayed? */
  public static final String PROPERTY_DRAWCONNECTIONENDPOINTLABELS = defineProperty("UserPrefs.drawConnectionEndPointLabels", USER_PROPERTIES);

  /**
   * Should the labels of a connection endpoint objects only be displayed when the map is hovered?
   */
  public static final String PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER =
      defineProperty("UserPrefs.drawConnectionEndPointLabelsOnHover", USER_PROPERTIES);

  /**
   * Stored as an Integer (default 0), not as a Boolean, so getIntProperty reads it.
   */
  public static final String PROPERTY_WINDOW_MAXIMIZED = defineProperty("UserPrefs.windowMaximized", USER_PROPERTIES);

  /** Width of the line for connections between objects. */
  public static final String PROPERTY_LINEWIDTHSOURCE = defineProperty("UserPrefs.lineWidthSource", USER_PROPERTIES);

  /**
   * Boolean produced by the setDefaultsV42 migration from the old Integer line-width source: 1
   * becomes TRUE.
   */
  public static final String PROPERTY_LINEWIDTHSOURCE_STATUS = defineProperty("UserPrefs.lineWidthSourceStatus", USER_PROPERTIES);

  /**
   * Boolean default FALSE from setDefaultsV42.
   */
  public static final String PROPERTY_LINEWIDTHSOURCE_SPEED = defineProperty("UserPrefs.lineWidthSourceSpeed", USER_PROPERTIES);

  /** Should the event tables sort events descending? */
  public static final String PROPERTY_SORT_EVENTS_DESCENDING = defineProperty("UserPrefs.sortEventsDescending", USER_PROPERTIES);

  /** Should exports of the devices table be CSV or Excel? */
  public static final String PROPERTY_LAST_EXPORT_EXTENSION = defineProperty("UserPrefs.lastExportExtension", USER_PROPERTIES);

  /** Poisition of the text in relation to the icon in th top tool bar */
  public static final String PROPERTY_TOOLBAR_TEXT_POSITION = defineProperty("UserPrefs.toolBarTextPosition", USER_PROPERTIES);

  /** Should all a table's columns be shown initally (independently of their visibility on table modification) / */
  public static final String PROPERTY_TABLES_SHOW_ALL_COLUMNS = defineProperty("UserPrefs.tablesShowAllColumns", USER_PROPERTIES);

  /** Should the eventlist at the bottom of the StartWindow be show? */
  public static final String PROPERTY_SHOWEVENTS = defineProperty("UserPrefs.showEvents", USER_PROPERTIES);

  /** Should devices with a missing criteria be listed first? */
  public static final String PROPERTY_MISSING_CRITERIA_FIRST = defineProperty("UserPrefs.missingCriteriaFirst", USER_PROPERTIES);

  /** Property for the last selected node in the tree */
  public static final String PROPERTY_LAST_TREESELECTION = defineProperty("UserPrefs.lastTreeSelection", USER_PROPERTIES);

  /**
   * The initial locale of the GUI (language, country and variant).
   */
  public static final String PROPERTY_LOCALE_LANGUAGE = defineProperty("UserPrefs.localeLanguage", USER_PROPERTIES);

  /**
   * The locale is kept as three separate string keys that getDefaultLocaleProperty reassembles;
   * defaults come from the JVM default locale.
   */
  public static final String PROPERTY_LOCALE_COUNTRY = defineProperty("UserPrefs.localeCountry", USER_PROPERTIES);

  /**
   * An empty variant is stored as an empty String here, unlike the blank used when a whole Locale
   * object is stored in Value.
   */
  public static final String PROPERTY_LOCALE_VARIANT = defineProperty("UserPrefs.localeVariant", USER_PROPERTIES);

  /**
   * Should device passwords be hidden in the GUI?
   */
  public static final String PROPERTY_HIDE_PASSWORDS = defineProperty("UserPrefs.hidePasswords", USER_PROPERTIES);

  /**
   * Should devices be renamed in object tree? (Only for direktdialog)
   */
  public static final String PROPERTY_RENAME_PROPERTIES_ALLOWED = defineProperty("UserPrefs.renamePropertiesAllowed", USER_PROPERTIES);

  /**
   * Should devices be reloaded on direktdialog?
   */
  public static final String PROPERTY_RELOAD_ON_DIALOG = defineProperty("UserPrefs.reloadPropertiesOnDialog", USER_PROPERTIES);

  /**
   * Should devices be reloaded on map?
   */
  public static final String PROPERTY_RELOAD_ON_MAP = defineProperty("UserPrefs.reloadPropertiesOnMap", USER_PROPERTIES);

  /** default settings for the visibility of network folders */
  public static final String PROPERTY_DEFAULT_FOLDER_SETTINGS = defineProperty("UserPrefs.defaultFolderSettings", USER_PROPERTIES);

  /** Should the saved of default folder visibility settings be used? */
  public static final String PROPERTY_USE_SAVED_FOLDER_SETTINGS = defineProperty("UserPrefs.useSavedFolderSettings", USER_PROPERTIES);

  /** The index of the chosen event filter */
  public static final String PROPERTY_EVENT_FILTER_INDEX = defineProperty("UserPrefs.eventFilterIndex", USER_PROPERTIES);

  /**
   * Defaults to TRUE in setDefaultsV30.
   */
  public static final String PROPERTY_DELETE_OBJECT_SHOW_INFO = defineProperty("UserPrefs.projectDeleteObjectShowInfo", USER_PROPERTIES);

  /** Should information about possible force unlicensed mode be shown? */
  public static final String PROPERTY_AVAILABILITY_LIMITATIONS_WARNING =
      defineProperty("UserPrefs.availabilityLimitationsWarning", USER_PROPERTIES);

  /** Minimalwidth of lines in projekt */
  public static final String PROPERTY_MIN_LINE_WIDTH = defineProperty("UserPrefs.minLineWidth", USER_PROPERTIES);

  /** The foreground status - color string. */
  public static final String PROPERTY_STATUSCOLOR_FG_BASE = defineProperty("UserPrefs.statusColorFg", USER_PROPERTIES);

  /**
   * The foreground color strings per status.
   */
  public final static String[] PROPERTY_STATUSCOLOR_FG = { defineProperty(PROPERTY_STATUSCOLOR_FG_BASE + "NoStatus", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_FG_BASE + "Unavailable", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_FG_BASE + "Ok", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_FG_BASE + "Warning", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_FG_BASE + "Error", USER_PROPERTIES) };

  /**
   * The background status - color string.
   */
  public static final String PROPERTY_STATUSCOLOR_BG_BASE = defineProperty("UserPrefs.statusColorBg", USER_PROPERTIES);
  /**
   * Same status order as the foreground array: NoStatus, Unavailable, Ok, Warning, Error; index i
   * of both arrays belongs to the same status.
   */
  public final static String[] PROPERTY_STATUSCOLOR_BG = { defineProperty(PROPERTY_STATUSCOLOR_BG_BASE + "NoStatus", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_BG_BASE + "Unavailable", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_BG_BASE + "Ok", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_BG_BASE + "Warning", USER_PROPERTIES),
      defineProperty(PROPERTY_STATUSCOLOR_BG_BASE + "Error", USER_PROPERTIES) };

  /**
   * The actual line color based on the status of the two connection partners.
   */
  private static final String PROPERTY_CONNECTIONCOLOR_BASE = "UserPrefs.connectionColor";

  /**
   * Text colors of connections; setDefaultsV10 fills them from its local foreground array in the
   * same five-status order.
   */
  public final static String[] PROPERTY_CONNECTIONCOLOR_TEXT = { defineProperty("UserPrefs.connectionColorNoStatusText", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorUnavailableText", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorOkText", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorWarningText", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorErrorText", USER_PROPERTIES) };

  /**
   * Line colors of connections, filled from the local background array in setDefaultsV10.
   */
  public final static String[] PROPERTY_CONNECTIONCOLOR_LINE = { defineProperty("UserPrefs.connectionColorNoStatusLine", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorUnavailableLine", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorOkLine", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorWarningLine", USER_PROPERTIES),
      defineProperty("UserPrefs.connectionColorErrorLine", USER_PROPERTIES) };

  /** "Should the system browser or by helper be used for opening URLs?" */
  public static final String PROPERTY_DEFAULT_BROWSER = defineProperty("UserPrefs.defaultBrowser", GUI_PROPERTIES);

  /** The external program for opening URLs. */
  public static final String PROPERTY_HELPER_BROWSER = defineProperty("UserPrefs.helperBrowser", GUI_PROPERTIES);

  /**
   * The external program for telnet access to the device.
   */
  public static final String PROPERTY_HELPER_TELNET = defineProperty("UserPrefs.helperTelnet", GUI_PROPERTIES);

  /**
   * The external program for SSH access to the device.
   */
  public static final String PROPERTY_HELPER_SSH = defineProperty("UserPrefs.helperSSH", GUI_PROPERTIES);

  /**
   * The external program for ping access to the device.
   */
  public static final String PROPERTY_HELPER_PING = defineProperty("UserPrefs.helperPing", GUI_PROPERTIES);

  /**
   * Should the system program or a different program be used for displaying PDF files?
   */
  public static final String PROPERTY_DEFAULT_PDF = defineProperty("UserPrefs.defaultPdf", GUI_PROPERTIES);

  /**
   * PDF helper and the two keys below are GUI-group keys, stored per machine; their defaults
   * depend on the platform and come from checkMachineSpecificDefaults.
   */
  public static final String PROPERTY_HELPER_PDF = defineProperty("UserPrefs.helperPdf", GUI_PROPERTIES);

  public static final String PROPERTY_DEFAULT_HIVISION = defineProperty("UserPrefs.defaultHiVision", GUI_PROPERTIES);

  public static final String PROPERTY_HELPER_HIVISION = defineProperty("UserPrefs.helperHiVision", GUI_PROPERTIES);

  /** The last directory where the man has opene a file dialog */
  public static final String PROPERTY_LAST_ICON_DIRECTORY_EXAMINED =
      defineProperty("UserPrefs.lastIconDirectoryExamined", GUI_PROPERTIES);
  /**
   * Both last-directory keys get machine-specific defaults from the shared constants class in
   * checkMachineSpecificDefaults.
   */
  public static final String PROPERTY_LAST_DIRECTORY_EXAMINED = defineProperty("UserPrefs.lastDirectoryExamined", GUI_PROPERTIES);

  /** Interval in seconds to warn if a device is in config mode */
  public static final String PROPERTY_EDIT_MODE_WARNING_INTERVAL = defineProperty("UserPrefs.editModeWarningInterval", GUI_PROPERTIES);

  /** Should Events be forwarded to external receiver as syslog messages? */
  public static final String PROPERTY_ENABLE_EVENTS_AS_SYSLOG =
      defineProperty("UserPrefs.enableEventsForwardingAsSyslogMessages", KERNEL_PROPERTIES);

  /** Should internal INDHiVision events be forwarded as syslog messages? */
  public static final String PROPERTY_FWD_INTERNAL_EVENTS = defineProperty("UserPrefs.forwardInternalEvents", KERNEL_PROPERTIES);

  /** which Port Sent Events should be forwarded? */
  public static final String PROPERTY_EVENT_TYPE_SYSLOG = defineProperty("UserPrefs.eventTypeForwardedAsSyslogMessage", KERNEL_PROPERTIES);

  /** Should All Device Events be forwarded as syslog messages? */
  public static final String PROPERTY_FWD_ALL_DEVICE_EVENTS = defineProperty("UserPrefs.forwardAllDeviceEvents", KERNEL_PROPERTIES);

  /** which Port Sent Events should be forwarded? */
  public static final String PROPERTY_DEVICE_EVENT_TYPE_SYSLOG =
      defineProperty("UserPrefs.deviceEventTypeForwardedAsSyslogMessage", KERNEL_PROPERTIES);

  /** Table of ScanRange elements */
  public final static String PROPERTY_PINGSCANRANGE_TABLE_BASE = defineProperty("UserPrefs.pingScanRangeTable", KERNEL_PROPERTIES);

  /** Table of EventActionEntry elements */
  public final static String PROPERTY_EVENTACTION_TABLE_BASE = defineProperty("UserPrefs.eventActionTable", KERNEL_PROPERTIES);

  /** Table of deviceEvFwdConfiguration elements */
  public final static String PROPERTY_DEVICE_EVENT_TABLE_BASE = defineProperty("UserPrefs.deviceEventFwdTable", KERNEL_PROPERTIES);

  /** Should a program be executed cyclically while the HiVision-Server is running? */
  public static final String PROPERTY_ALIVE_KERNEL_ACTION = defineProperty("UserPrefs.enabledAliveKernelAction", KERNEL_PROPERTIES);

  /** In which intervals should the aliveKernelAction be executed? */
  public static final String PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL =
      defineProperty("UserPrefs.aliveKernelActionInterval", KERNEL_PROPERTIES);

  /** Should warnings be sent since the last executiong of the aliveKernelAction? */
  public static final String PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION =
      defineProperty("UserPrefs.sendMessagesSinceLastAliveAction", KERNEL_PROPERTIES);

  /** Table of SyslogServerConfiguration elements */
  public final static String PROPERTY_SYSLOG_SERVER_TABLE_BASE = defineProperty("UserPrefs.syslogServerTable", KERNEL_PROPERTIES);

  /** Table of Alarm elements */
  public final static String PROPERTY_ALARM_TABLE_BASE = defineProperty("UserPrefs.alarmTable", KERNEL_PROPERTIES);

  /** Table of DeviceCredentials elements */
  public final static String PROPERTY_DEVICECREDENTIALS_TABLE_BASE = defineProperty("UserPrefs.snmpConfigurationTable", KERNEL_PROPERTIES);

  /** Table of GuessSnmpInfo elements */
  public final static String PROPERTY_SNMP_GUESSING_TABLE_BASE = defineProperty("UserPrefs.snmpGuessingTable", KERNEL_PROPERTIES);

  /** Table of DeviceNameInfo elements */
  public final static String PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE = defineProperty("UserPrefs.deviceNameSource", KERNEL_PROPERTIES);

  /** Table of StringData elements: all possible ip addrs of the server */
  public final static String PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE = defineProperty("UserPrefs.managementIpAddrTable", KERNEL_PROPERTIES);

  /** Table of StringData elements: all possible network devices */
  public final static String PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE =
      defineProperty("UserPrefs.managementNetworkCardTable", KERNEL_PROPERTIES);

  /** Table of icon configuration elements */
  public final static String PROPERTY_ICONCONFIGURATION_TABLE_BASE = defineProperty("UserPrefs.iconConfigurationTable", KERNEL_PROPERTIES);

  /**
   * Created as an empty table in setDefaultsV31.
   */
  public final static String PROPERTY_OPCSNMP_TABLE_BASE = defineProperty("UserPrefs.OpcSnmpTable", KERNEL_PROPERTIES);

  /** Table of ActionConfiguration elements */
  public final static String PROPERTY_ACTIONCONFIGURATION_TABLE_BASE =
      defineProperty("UserPrefs.actionConfigurationTable", KERNEL_PROPERTIES);

  /** Table of 11NatEntry elements */
  public final static String PROPERTY_11NAT_ENTRY_TABLE_BASE = defineProperty("UserPrefs.11NatEntryConfigurationTable", KERNEL_PROPERTIES);

  /** Has the instalaltion guide for changeing the device passwords been viewed? */
  public final static String PROPERTY_DEVICE_PASSWORD_DOCUMENTED = defineProperty("UserPrefs.devicePasswordDocumented", KERNEL_PROPERTIES);

  /**
   * Table of network addresses that tell all GUI-Tools which slaves belong to this master.
   */
  public final static String PROPERTY_HIERARACHY_SLAVES_TABLE_BASE = defineProperty("UserPrefs.hierarchySlavesTable", KERNEL_PROPERTIES);

  /**
   * Kernel and GUI formats both default to "yyyy-MM-dd"; updateDateFormat converts any uppercase Y
   * in stored values to lowercase.
   */
  public static final String PROPERTY_KERNEL_DATE_FORMAT = defineProperty("UserPrefs.kernelDateFormat", KERNEL_PROPERTIES);

  public static final String PROPERTY_GUI_DATE_FORMAT = defineProperty("UserPrefs.GuiDateFormat", USER_PROPERTIES);

  /**
   * Defaults to the Integer 0 in setDefaultsV44.
   */
  public static final String PROPERTY_EDIT_MODE_INTERVAL = defineProperty("UserPrefs.editModeInterval", USER_PROPERTIES);

  public static final String PROPERTY_DEFAULT_VIEW_NODE = defineProperty("UserPrefs.defaultViewNode", USER_PROPERTIES);

  /** State of the DisableManagementStationIconChange check box */
  public static final String PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON =
      defineProperty("UserPrefs.disableManagementStationIconChange", USER_PROPERTIES);


  /** Table of push notification elements */
  public static final String PROPERTY_PUSH_NOTIFICATION_TABLE_BASE = defineProperty("UserPrefs.pushNotificationTable", KERNEL_PROPERTIES);

  /** Should the location be included in the event source? */
  public static final String PROPERTY_INCLUDE_LOCATION_IN_SOURCE = defineProperty("UserPrefs.includeLocationInSource", KERNEL_PROPERTIES);

  /**
   * Created as an empty table in setDefaultsV60.
   */
  public static final String PROPERTY_IP_MAC_PAIR_TABLE_BASE = defineProperty("UserPrefs.ipMacPairTable", KERNEL_PROPERTIES);

  /**
   * Per-user table: modifyColumnVisibilityTable stores pairs
   * "<user>|UserPrefs.tableColumnVisibility.tableIdentifier.<n>" and "...hiddenColumns.<n>".
   */
  public static final String PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE = defineProperty("UserPrefs.tableColumnVisibility", USER_PROPERTIES);

  /** The default icon theme. */
  public static final String DEFAULT_ICON_THEME = "/com/renvaza/ihivision/data/icons/standard/";

  /** A fall back if the default generator does not work. */
  public static final String FALLBACK_HELPER_SMS = "MySmsProgram.exe $RECIPIENT $SENDER $PROVIDER $MESSAGE";

  /**
   * Token names appear with a leading "$" inside the URL and path templates stored as defaults;
   * the substitution is done outside this class.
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

  /** Used forthe string replacement for the save file preferences. */
  public static final String DATE_FORMAT_STRING = "yyyy_MM_dd";
  /**
   * Pairs with DATE_FORMAT_STRING for the date and time tokens; underscores keep the results
   * usable in file names.
   */
  public static final String TIME_FORMAT_STRING = "HH_mm";

  /**
   * Tokens used by the location management URL template.
   */
  public static final String TOKEN_LATITUDE = "LATITUDE";
  public static final String TOKEN_LONGITUDE = "LONGITUDE";
  public static final String TOKEN_LOCATION_NAME = "LOCATION_NAME";

  /** The identifier of the machine which runs this java VM. */
  private static final String MACHINE_IDENTIFIER = getMachineIdentifier();

  /** The unique identifier of the user which runs this java VM. */
  private String userIdentifier = System.getProperty("user.name");

  /** The property map. */
  private Map<String, Value> userPrefsProperty;

  /**
   * synchronisation object for userPrefsProperty
   */
  private final Object userPrefsPropertyLock = new Object();

  /** Support for PropertyChangeListeners. */
  private SafePropertyChangeSupport pcs;

  /**
   * The remote master this instance forwards writes to; non-null means slave mode, which
   * setProperty, setTable, mergeTable and the determine methods check first.
   */
  private RemoteUserPrefs masterUserPrefs;

  /**
   * Singleton returned by instance(); the static table readers and getUserIdentifier go through it
   * rather than through this.
   */
  private static UserPrefs STATIC_INST;

  /**
   * True after setMaster: getProperty and getTable use names as given, setPropertyLocal notifies
   * with stored names, and firePropertyChanges also queues events for slaves.
   */
  private boolean isMaster;

  /**
   * Bean-style accessor; true only after setMaster has been called on this instance.
   */
  public boolean isIsMaster() {
    return this.isMaster;
  }

  @SuppressWarnings("unused")
  private long userPrefsId = 0;

  /**
   * Holds change events for slave receivers; firePropertyChanges fills it on the master and
   * receiveEvents drains it per receiver identifier.
   */
  private CallbackSender<RemoteUserPrefsChangeEvent> cbSender = new CallbackSender<RemoteUserPrefsChangeEvent>();

  /**
   * Receiver that fetches and applies the master's events; it is registered in setSlave and
   * unregistered in release.
   */
  private CallbackReceiver cbReceiver = new UserPrefsCallbackReceiver();

  /**
   * Returns the backing map itself, so writes through it bypass change events and forwarding to
   * the master.
   */
  public Map getUserPrefsProperty() {
    return this.userPrefsProperty;
  }

  /**
   * Replaces the whole backing map at once, without firing any change events.
   */
  private synchronized void setUserPrefsProperty(Map<String, Value> _userPrefsProperty) {
    this.userPrefsProperty = _userPrefsProperty;
  }


  /**
   * Creates an instance with an empty property map.
   */
  public UserPrefs() {
    // Listener support is created with this object as event source so listeners can identify the
    // sender.
    this.pcs = new SafePropertyChangeSupport(this);
    // The synchronized wrapper makes single get, put and remove calls atomic; multi-step updates
    // additionally hold userPrefsPropertyLock.
    this.userPrefsProperty = Collections.synchronizedMap(new HashMap<String, Value>());
  }

  /**
   * Returns null before createInstance or setInstance and again after release.
   */
  public static UserPrefs instance() {
    return UserPrefs.STATIC_INST;
  }

  /**
   * Creates and fills the singleton on the first call only. STATIC_INST is set before the defaults
   * run, so static helpers such as getTable and getUserIdentifier already see the new object. The
   * defaults run while the object is neither master nor slave, so setProperty and setTable calls
   * inside them stay local.
   */
  public static void createInstance() {
    if (UserPrefs.STATIC_INST == null) {
      UserPrefs.STATIC_INST = new com.renvaza.ihivision.model.UserPrefs();
      UserPrefs.STATIC_INST.setDefaults();
      UserPrefs.STATIC_INST.setDefaultsDefaultPolling();
    }
  }

  /**
   * Part of the remote interface; it does nothing here.
   */
  @Override
  public void test() {
    // do nothing
  }

  /**
   * Set this instance to be a master user prefs instance. This means properties stored here will have no user or machine
   * identifier and can run standalone. Also it sends and recies change events to slave instances.
   */
  public void setMaster() {
    // Only sets the flag; it changes how names are resolved and makes every later change batch
    // also go to the slave queue.
    this.isMaster = true;
  }

  /**
   * Set this instance to be a slave user prefs instance. Properties stored here will be forwarded to the master instance
   * and property changes will be received.
   *
   * @param _masterUserPrefs The master instance to be used for forwarding changes.
   * @param _userIdentifider The identifier of the user of this instance.
   * @throws Exception If no initial import of property changes can be performed this method throws.
   */
  public void setSlave(final RemoteUserPrefs _masterUserPrefs, final String _userIdentifider) throws Exception {
    // Setting masterUserPrefs first switches setProperty, setTable and mergeTable to forwarding
    // mode, and the user identifier feeds getFullPropertyKey for user-group keys.
    this.masterUserPrefs = _masterUserPrefs;
    this.userIdentifier = _userIdentifider;

    // release sets cbReceiver to null, so a new receiver is made here in that case.
    if (this.cbReceiver == null) {
      this.cbReceiver = new com.renvaza.ihivision.model.UserPrefs.UserPrefsCallbackReceiver();
    }

    // Now import all properties...
    this.userPrefsProperty.clear();
    // The master first copies missing user-group values to keys with this user's prefix, so the
    // getAllUserPrefs call that follows already contains them.
    _masterUserPrefs.ensureUserSpecificProperties(_userIdentifider);

    UserPref[] allUserPrefs = _masterUserPrefs.getAllUserPrefs();

    for (int i = 0; i < allUserPrefs.length; i++) {
      // Imported values are written with setPropertyImpl, so the initial load fires no change
      // events.
      this.setPropertyImpl(allUserPrefs[i].name, UserPrefsTools.parseUserPref(allUserPrefs[i].value));
    }
    // Registration follows the import, so later events are applied on top of the loaded values;
    // the handler prints the message of an aged-out error and rethrows every throwable it gets.
    this.cbReceiver.register(new CallbackReceiver.ExceptionHandler() {

      @Override
      public void handleThrowable(final Throwable t) throws Throwable {
        if (t instanceof CbReceiverAgedOutCorbaException) {
          System.err.println(((CbReceiverAgedOutCorbaException) t).message);
        }
        throw t;
      }
    });

    // Runs after the connection exists because setGuiDefault forwards missing machine-specific
    // values to the master.
    checkMachineSpecificDefaults();
  }

  @Override
  public void release(final ReleaseContext ctx) {
    try {
      // Unregistration is skipped when the release context reports that saving is not possible;
      // failures are logged by the handler or swallowed so the rest of release still runs.
      if ((this.cbReceiver != null) && !ctx.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
        this.cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {

          @Override
          public void handleThrowable(final Throwable t) throws Throwable {
            UserPrefs.LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(t));
          }
        });
      }
    } catch (final Throwable t) {
      // Ignore...
    }
    try {
      // Listeners are removed one by one from a snapshot array, so removal does not disturb the
      // iteration.
      PropertyChangeListener[] propertyChangeListeners = this.pcs.getPropertyChangeListeners();

      for (int i = 0; i < propertyChangeListeners.length; i++) {
        this.pcs.removePropertyChangeListener(propertyChangeListeners[i]);
      }
    } catch (final Throwable t) {
      // Ignore...
    }
    // After this, instance() returns null and createInstance can build a new singleton; this
    // object cannot be used again because its map and listener support are gone.
    this.userPrefsProperty = null;
    this.pcs = null;
    this.masterUserPrefs = null;
    this.cbReceiver = null;
    UserPrefs.STATIC_INST = null;
  }

  /**
   * Installs an externally built instance: null gives IllegalArgumentException and an existing
   * singleton gives IllegalStateException, so it succeeds only before createInstance or after
   * release.
   */
  public static void setInstance(final UserPrefs _instance) throws IllegalArgumentException, IllegalStateException {
    if (_instance == null) {
      throw new IllegalArgumentException();
    }
    if (UserPrefs.STATIC_INST != null) {
      throw new IllegalStateException();
    }
    UserPrefs.STATIC_INST = _instance;
  }

  /**
   * Wraps one change in a single-element batch so single and batched changes take the same
   * delivery path.
   */
  private void firePropertyChange(final String name, final Object oldValue, final Object newValue) {
    PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);

    firePropertyChanges(new PropertyChangeEvent[] {
      event
    });
  }

  /**
   * Sends change events to listeners and, on the master, to the slave instances.
   *
   * @param _events All chagne events.
   */
  private void firePropertyChanges(PropertyChangeEvent[] _events) {
    // Events go to local listeners in array order; checking the FINE level first avoids building
    // the log arguments when that level is off.
    for (int i = 0; i < _events.length; i++) {
      if (UserPrefs.LOGGER.isLoggable(Level.FINE)) {
        UserPrefs.LOGGER.log(Level.FINE, "propertyChange {0}={1}", new Object[] {
          _events[i].getPropertyName(), _events[i].getNewValue()
        });
      }

      this.pcs.firePropertyChange(_events[i]);
    }

    // On the master the whole batch is converted once and queued for the slaves after local
    // delivery.
    if (this.isMaster) {
      this.cbSender.sendCBs(buildRemoteEvents(_events));
    }
  }

  /**
   * Flips the Boolean under the marker name, so consecutive calls store alternating values. If the
   * marker is missing, getBoolProperty throws, val stays true and false is stored. Example: marker
   * absent → false; next call → true; next → false. On a slave the write goes through setProperty
   * to the master.
   */
  private void fireUpdateComplete(String tablePropertyName) {
    synchronized (this.userPrefsPropertyLock) {
      boolean val = true;
      try {
        val = getBoolProperty(tablePropertyName);
      } catch (Exception e) {
        // ignore: there is no such table and no creator is listening for UPDATE_COMPLETE
      }
      setProperty(tablePropertyName, !val);
    }
  }

  /**
   * Flips the global marker; modifyColumnVisibilityTable ends with this instead of a
   * table-specific marker.
   */
  public void fireUpdateComplete() {
    fireUpdateComplete(USERPREFS_UPDATE_COMPLETE);
  }

  /**
   * True when the event carries the global marker name.
   */
  public static boolean isUpdateComplete(PropertyChangeEvent evt) {
    return (evt.getPropertyName().equals(UserPrefs.USERPREFS_UPDATE_COMPLETE));
  }

  /**
   * True for the marker of the given table, e.g. base "UserPrefs.alarmTable" matches the event
   * name "UserPrefs.alarmTable.UserPrefs.lastTableEntry".
   */
  public static boolean isTableUpdateComplete(PropertyChangeEvent evt, String tableBase) {
    return (getLastTableEntry(tableBase).equals(evt.getPropertyName()));
  }

  /**
   * Reads the singleton, not this object, and returns the identifier with the separator appended,
   * e.g. "u1|", so callers concatenate the bare key directly.
   */
  public static String getUserIdentifier() {
    return STATIC_INST.userIdentifier + UserPrefs.NAME_SEGMENT_SEPARATOR;
  }

  /**
   * Maps a bare key to its stored form by group: kernel keys stay unchanged, user keys get
   * getUserIdentifier() in front, and any other group gets the machine identifier and "|". Example
   * with user u1: "UserPrefs.font" → "u1|UserPrefs.font"; "UserPrefs.helperPing" →
   * "<machine>|UserPrefs.helperPing"; "UserPrefs.smtpHost" stays as is.
   */
  private static String getFullPropertyKey(String propertyKey) {
    int propertyGroup = getPropertyGroup(propertyKey);

    if (propertyGroup == KERNEL_PROPERTIES) {
      return propertyKey;
    }
    else
      if (propertyGroup == USER_PROPERTIES) {
        return getUserIdentifier() + propertyKey;
      }
      else {
        return MACHINE_IDENTIFIER + UserPrefs.NAME_SEGMENT_SEPARATOR + propertyKey;
      }
  }

  /**
   * This method allows to set a property of this class to value. If the value shall be stored as a default, the set
   * default-method has to be used!
   */
  public void setProperty(final String propertyName, final Object value) {
    // Rejects names that already contain a prefix, so callers pass only bare keys.
    checkPropertyName(propertyName);
    // Without a master the write is applied here and listeners hear of it at once; on a slave
    // nothing changes locally until the master's change event comes back through the callback
    // receiver.
    if (this.masterUserPrefs == null) {
      // Handle locally...
      UserPrefs.this.setPropertyLocal(propertyName, value, true, null);
    }
    else {
      // The stored form is computed here because the master keeps the values of all users and
      // machines in one map.
      String fullPropertyKey = getFullPropertyKey(propertyName);
      // Handle remote...
      this.masterUserPrefs.setUserPref(UserPrefsTools.buildUserPref(fullPropertyKey, value));
    }
  }

  /**
   * @see {@link #setProperty(String, Object)}
   */
  private void setPropertyLocal(final String propertyName, final Object value, final boolean isNotify, List<PropertyChangeEvent> events) {
    // The stack trace is captured only when FINEST logging is on; its last element, the outermost
    // frame, is logged as the origin.
    StackTraceElement[] stackTraceArray = null;
    if (UserPrefs.LOGGER.isLoggable(Level.FINEST)) {
      stackTraceArray = new Exception().getStackTrace();
      UserPrefs.LOGGER.log(Level.FINEST, "propertyName <{0}> \nValue: <{1}> from: {2}",
        new Object[] {
          propertyName, value, stackTraceArray[stackTraceArray.length - 1]
        });
    }
    // Reading the old value, writing and notifying happen under one lock, so another writer cannot
    // slip in between the read and the event.
    synchronized (this.userPrefsPropertyLock) {

      Object oldValue = this.getPropertyImpl(propertyName);

      // The value is stored before the filtering below, so a slave keeps keys of other users or
      // machines in its map, just without events.
      this.setPropertyImpl(propertyName, value);

      // Removing a key that was already absent fires no event.
      if ((oldValue == null) && (value == null)) {
        // do nothing
        return;
      }

      if (UserPrefs.LOGGER.isLoggable(Level.FINEST)) {
        UserPrefs.LOGGER.log(Level.FINEST,
          "firePropertyChange <{0}> \nOldValue: <{1}> {2}\nNewValue: <{3}> {4}\nfrom: {5}",
          new Object[] {
            propertyName, oldValue, (oldValue == null) ? "" : oldValue.getClass().getName(), value,
            (value == null) ? "" : value.getClass().getName(), stackTraceArray[stackTraceArray.length - 1]
          });
      }

      // Send notify to All listeners!
      String tempName = propertyName;
      // On a slave, events are named by the bare key. The part after the last "|" is expanded
      // again, and only if that equals the stored name does the key belong to this user or
      // machine. Example with user u1: "u1|UserPrefs.font" → event "UserPrefs.font";
      // "u2|UserPrefs.font" → no event; "UserPrefs.smtpHost" has no separator and is notified
      // unchanged.
      if (!this.isMaster) {
        String shortName = tempName.substring(tempName.lastIndexOf(UserPrefs.NAME_SEGMENT_SEPARATOR) + 1);
        String fullPropertyKey = getFullPropertyKey(shortName);
        if (fullPropertyKey.equals(tempName)) {
          tempName = shortName;
        }
        else {
          // do not send notify if this is undefined property
          return;
        }
      }
      // With a list, events are collected for one batched firePropertyChanges call by the caller;
      // with null the change is fired immediately.
      if (isNotify) {
        if (events == null) {
          firePropertyChange(tempName, oldValue, value);
        }
        else {
          events.add(new PropertyChangeEvent(this, tempName, oldValue, value));
        }
      }
    }
  }

  /**
   * Sets the property, doesn't actually notifiy listeners or sends CBs to slaves.
   *
   * @param name The name of the property to be set.
   * @param value The value of the property to be set.
   */
  private void setPropertyImpl(final String name, final Object value) {
    // A null value deletes the key, so the map holds no null values; other values go through
    // Value, which throws Error for unsupported types.
    if (value == null) {
      this.userPrefsProperty.remove(name);
    }
    else {
      this.userPrefsProperty.put(name, new Value(value));
    }
  }

  /**
   * Uses the stored Boolean default-helper flag to decide whether the registry lookup is tried.
   */
  public String getHelperHiVision() {
    return getHelperHiVision(this.getBoolProperty(UserPrefs.PROPERTY_DEFAULT_HIVISION));
  }

  /**
   * Returns the saved HiVision path or tries to get the latest version from the registry.
   *
   * @param _useRegistry If true and the system is a Windows machine an attempt to resolve the latest version of the
   *        product will be made.
   * @return A path containing either the stored or the resolved information.
   */
  public String getHelperHiVision(final boolean _useRegistry) {
    // Starts from the stored path. On Windows with the flag set, it is replaced by the registry
    // result, quoted when it contains blanks; if the lookup throws, the result is an empty string,
    // not the stored path.
    String defaultPath = getStringProperty(UserPrefs.PROPERTY_HELPER_HIVISION);

    if (_useRegistry && LookAndFeelHelper.isWindows()) {
      try {
        defaultPath = StringUtilities.getQuotedStringIfHasBlanks(RegistryHelper.getLatestHiVisionPath());
      } catch (Throwable t) {
        defaultPath = "";
      }
    }

    return defaultPath;
  }

  /**
   * A name containing "|" is already user- or machine-specific; the public accessors take bare
   * names and add the prefixes themselves.
   */
  private void checkPropertyName(String propertyName) {
    if (propertyName.contains(UserPrefs.NAME_SEGMENT_SEPARATOR)) {
      throw new IllegalArgumentException("No user user/machine specific userprefs allowed: " + propertyName);
    }
  }

  public Object getProperty(String propertyName) {
    checkPropertyName(propertyName);
    // A slave expands the name to its stored form; the master looks names up as given, finding the
    // unprefixed values.
    if (!this.isMaster) {
      propertyName = getFullPropertyKey(propertyName);
    }
    Object result = null;
    try {
      // Conversion failures are already turned into null inside Value.getObject; anything thrown
      // here is printed and also yields null.
      result = getPropertyImpl(propertyName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Reads the ".default" copy that setDefault stores beside each value, e.g.
   * "UserPrefs.mapIconSize.default".
   */
  public Object getPropertyDefault(String propertyName) {
    return getProperty(propertyName + UserPrefs.DEFAULT_SUFFIX);
  }

  /**
   * Returns null for absent keys; otherwise the object is rebuilt from its stored string on every
   * call.
   */
  private Object getPropertyImpl(final String name) {
    Value val = this.userPrefsProperty.get(name);

    if (val == null) {
      return null;
    }

    return val.getObject();
  }

  /**
   * The three parts are stored separately; a missing part passes null to the Locale constructor,
   * which throws NullPointerException.
   */
  public Locale getDefaultLocaleProperty() {
    String country = this.getStringProperty(UserPrefs.PROPERTY_LOCALE_COUNTRY);
    String language = this.getStringProperty(UserPrefs.PROPERTY_LOCALE_LANGUAGE);
    String variant = this.getStringProperty(UserPrefs.PROPERTY_LOCALE_VARIANT);

    return new Locale(language, country, variant);
  }

  /**
   * Writes three separate properties, so listeners receive three events: country, then language,
   * then variant.
   */
  public void setDefaultLocaleProperty(final Locale locale) {
    setProperty(UserPrefs.PROPERTY_LOCALE_COUNTRY, locale.getCountry());
    setProperty(UserPrefs.PROPERTY_LOCALE_LANGUAGE, locale.getLanguage());
    setProperty(UserPrefs.PROPERTY_LOCALE_VARIANT, locale.getVariant());
  }

  /**
   * The typed getters cast the raw value: a missing key makes the unboxing throw
   * NullPointerException, and a value of another type gives ClassCastException.
   * setDefaultsDefaultPolling relies on that NullPointerException to detect a missing value.
   */
  public boolean getBoolProperty(final String propertyName) {
    return ((Boolean) getProperty(propertyName)).booleanValue();
  }

  public int getIntProperty(final String propertyName) {
    return ((Integer) getProperty(propertyName)).intValue();
  }

  public long getLongProperty(final String propertyName) {
    return ((Long) getProperty(propertyName)).longValue();
  }

  public double getDoubleProperty(final String propertyName) {
    return ((Double) getProperty(propertyName)).doubleValue();
  }

  /**
   * Returns null for a missing key instead of throwing, unlike the numeric getters.
   */
  public String getStringProperty(final String propertyName) {
    return (String) getProperty(propertyName);
  }

  /**
   * The PasswordString is rebuilt from the encrypted form kept by Value.
   */
  public PasswordString getPasswordStringProperty(final String propertyName) {
    return (PasswordString) getProperty(propertyName);
  }

  /**
   * Returns null when unset; otherwise parses the stored string into a new StringListProperties on
   * every call.
   */
  public StringListProperties getMapProperty(final String propertyName) {
    String propertyString = getStringProperty(propertyName);
    if (propertyString == null) {
      return null;
    }
    else {
      return new StringListProperties(propertyString);
    }
  }

  /**
   * Colors are stored as their packed RGB integer and rebuilt by Value.getObject.
   */
  public Color getColorProperty(final String userPrefName) {
    return (Color) getProperty(userPrefName);
  }

  /**
   * The iterator runs over the live key set of the synchronized map, and the lock is held only
   * while it is created; callers that need a stable walk hold userPrefsPropertyLock themselves, as
   * getTable and getAllUserPrefs do.
   */
  public Iterator<String> getAllPropertyNames() {
    synchronized (this.userPrefsPropertyLock) {
      return this.userPrefsProperty.keySet().iterator();
    }
  }

  /**
   * Packs a List of Entries to a Hashtable that can later be used to create a UserPrefs-Table.
   *
   * @param baseName the new properties of the hashtable will be baseName.property.index=value
   * @param entriesList List of entries
   * @param entriesClass Property Descriptor Class of all entries. Provide "String.class" if a list of simple strings is
   *        provided.
   * @return table in the form of a Hashtable.
   */
  public Hashtable<String, Object> getTableValues(final String baseName, final List entriesList, final Class entriesClass) {
    // Numbers the entries from 0.
    return getTableValues(baseName, entriesList, entriesClass, 0);
  }

  /**
   * Packs a List of Entries to a Hashtable, numbering the entries from the given offset.
   *
   * @see UserPrefs#getTableValues(String, List, Class)
   * @param baseName
   * @param entriesList
   * @param entriesClass
   * @param start offset of the first concrete entry that is calculated
   * @return
   */
  private Hashtable<String, Object> getTableValues(final String baseName, final List entriesList, final Class entriesClass, int start) {
    Hashtable<String, Object> result = new Hashtable<String, Object>();

    // For bean entries the descriptors are looked up once; if that lookup fails, an empty table is
    // returned.
    Hashtable<String, PropertyDescriptor> propertyDescriptors = null;
    // Get PropertyDescriptors and check that none are null
    if (!entriesClass.equals(String.class)) {
      propertyDescriptors = getPropertyDescriptors(entriesClass);
      if (propertyDescriptors == null) {
        return result;
      }
    }
    // Set hashtable-entrys for every element.
    int index = start;
    // index counts list positions, so it advances even for entries that produce no key. Example
    // with base "B", offset 0 and a bean with name="a" and port=7 at position 0: keys
    // "B.name.0"="a" and "B.port.0"=7; a String entry at position 1 gives "B.1".
    for (Iterator entriesIterator = entriesList.iterator(); entriesIterator.hasNext(); index++) {
      Object entry = entriesIterator.next();
      if (entry instanceof String) {
        result.put(baseName + "." + index, entry);
      }
      else {
        for (Enumeration elementsEnumeration = propertyDescriptors.elements(); elementsEnumeration.hasMoreElements();) {
          PropertyDescriptor descriptor = (PropertyDescriptor) elementsEnumeration.nextElement();
          try {
            // Getters are called by reflection. Null results are left out, so an absent key later
            // means the rebuilt bean keeps its constructor default; an exception for one property
            // is printed and only that property is skipped.
            Object propertyValue = descriptor.getReadMethod().invoke(entry, (Object[]) null);
            if (propertyValue == null) {
              continue;
            }
            String key = baseName + "." + descriptor.getName() + "." + index;
            result.put(key, propertyValue);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    return result;
  }

  /**
   * Converts each flattened key and value into a remote UserPref, in hash order.
   */
  private UserPref[] getTableEntries(final Hashtable<String, Object> hash) {
    Vector<UserPref> userPrefs = new Vector<UserPref>();

    for (Iterator<String> keys = hash.keySet().iterator(); keys.hasNext();) {
      String key = keys.next();

      userPrefs.add(UserPrefsTools.buildUserPref(key, hash.get(key)));
    }

    return (UserPref[]) userPrefs.toArray(new UserPref[userPrefs.size()]);
  }

  /**
   * Linear search by keyEquals, not equals, so an edited entry with the same key is found at its
   * old position; returns -1 when absent.
   */
  private int indexOf(final List<? extends KeyComparable> list, final KeyComparable keyCode) {
    int ret = 0;

    for (Iterator<? extends KeyComparable> it = list.iterator(); it.hasNext(); ret++) {
      if (it.next().keyEquals(keyCode)) {
        return ret;
      }
    }

    return -1;
  }

  /**
   * Returns the members of fullList whose key is missing from elementsToFind, in fullList's order.
   */
  private List<? extends KeyComparable> findMissingEntries(final List<? extends KeyComparable> fullList,
      final List<? extends KeyComparable> elementsToFind) {
    List<KeyComparable> ret = new ArrayList<KeyComparable>();

    for (Iterator<? extends KeyComparable> it = fullList.iterator(); it.hasNext();) {
      KeyComparable ai = it.next();

      if (indexOf(elementsToFind, ai) < 0) {
        ret.add(ai);
      }
    }

    return ret;
  }

  /**
   * Returns the entries of newList whose key also occurs in oldList; they count as modified even
   * if no field changed.
   */
  private List<? extends KeyComparable> findModifiedEntries(final List<? extends KeyComparable> newList,
      final List<? extends KeyComparable> oldList) {
    List<KeyComparable> ret = new ArrayList<KeyComparable>();

    for (Iterator<? extends KeyComparable> it = newList.iterator(); it.hasNext();) {
      KeyComparable ai = it.next();

      if (indexOf(oldList, ai) >= 0) {
        ret.add(ai);
      }
    }

    return ret;
  }

  @SuppressWarnings("unused")
  private void printList(final String msg, final List list) {
    System.out.println(msg);
    for (Iterator it = list.iterator(); it.hasNext();) {
      System.out.println("    " + it.next());
    }
    System.out.println();
  }

  public void mergeTable(final String baseName, final List<? extends KeyComparable> newList,
      final List<? extends KeyComparable> oldList, final Class<? extends KeyComparable> entriesClass) {
    // Applies the difference between two versions of a table to the table as currently stored, so
    // entries changed elsewhere meanwhile are kept.
    checkPropertyName(baseName);
    // A slave flattens both lists under the stored key form and lets the master merge, passing the
    // entry class by name.
    if (this.masterUserPrefs != null) {
      String fullPropertyKey = getFullPropertyKey(baseName);
      Hashtable<String, Object> newListHash = getTableValues(fullPropertyKey, newList, entriesClass);
      Hashtable<String, Object> oldListHash = getTableValues(fullPropertyKey, oldList, entriesClass);
      UserPref[] newListUserPref = getTableEntries(newListHash);
      UserPref[] oldListUserPref = getTableEntries(oldListHash);
      this.masterUserPrefs.mergeTable(fullPropertyKey, entriesClass.getName(), newListUserPref, oldListUserPref);
    }
    else {
      // Without a master the diff is applied here.
      Hashtable<String, Object> newListHash = getTableValues(baseName, newList, entriesClass);
      Hashtable<String, Object> oldListHash = getTableValues(baseName, oldList, entriesClass);

      // Diff by key. Example: old [A,B] and new [B',C], where B' has B's key, give removed [A],
      // added [C] and modified [B'].
      List<? extends KeyComparable> removedEntries = findMissingEntries(oldList, newList);
      List<? extends KeyComparable> addedEntries = findMissingEntries(newList, oldList);
      List<? extends KeyComparable> modifiedEntries = findModifiedEntries(newList, oldList);

      synchronized (this.userPrefsPropertyLock) {
        // The current table is read under the lock, so the diff applies to the latest state.
        // Continuing the example with stored [A,B,D]: removing A gives [B,D], adding C gives
        // [B,D,C], and replacing B by B' gives [D,C,B'], so modified entries move to the end.
        List<KeyComparable> table = getTable(baseName, entriesClass);

        for (Iterator<? extends KeyComparable> it = removedEntries.iterator(); it.hasNext();) {
          KeyComparable ai = it.next();

          int index;
          if ((index = indexOf(table, ai)) >= 0) {
            table.remove(index);
          }
        }
        for (Iterator<? extends KeyComparable> it = addedEntries.iterator(); it.hasNext();) {
          KeyComparable ai = it.next();
          // An addition whose key already exists is skipped and the stored entry stays.
          if (indexOf(table, ai) < 0) {
            table.add(ai);
          }
        }
        for (Iterator<? extends KeyComparable> it = modifiedEntries.iterator(); it.hasNext();) {
          KeyComparable ai = it.next();

          int index;
          if ((index = indexOf(table, ai)) >= 0) {
            table.remove(index);
          }

          table.add(ai);
        }

        // The merged list is written back through setTable, which renumbers entries from 0 and
        // flips the table marker.
        setTable(baseName, table, entriesClass);
      }
    }
  }

/**
   * remove table entries specified by prefix.*.suffix
   * Fire property change events for each entry as well as for the LAST_TABLE_ENTRY entry
   * @param baseName the table whose LAST_TABLE_ENTRY is updated
   * @param prefix the property prefix to remove
   * @param suffix the entry number to remove
   */
  private void removeEntries(final String baseName, final String prefix, final String suffix) {
    // Matches keys of the form prefix.<anything>.suffix: prefix "B" and suffix "3" remove
    // "B.name.3" and "B.port.3" but not "B.name.13".
    final String prefixPlusDot = prefix + ".";
    final String dotPlusSuffix = "." + suffix;
    List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
    synchronized(this.userPrefsPropertyLock) {
      // The key set is copied because matching keys are removed inside the loop.
      for (String propertyName : new ArrayList<String>(userPrefsProperty.keySet()) ) {
        if (propertyName.startsWith(prefixPlusDot) && propertyName.endsWith(dotPlusSuffix)) {
          setPropertyLocal(propertyName, null, true, events);
        }
      }
      // The removals are delivered as one batch before the marker is flipped, so a listener
      // reacting to the marker already finds the entry gone.
      firePropertyChanges(events.toArray(new PropertyChangeEvent[events.size()]));
      fireUpdateComplete(getLastTableEntry(baseName));
    }
  }

  /**
   * Remove table entries specified by selector parameter
   * @param baseName the table base name
   * @param entriesClassType class of entries
   * @param selector mandatory values for some entry properties; entries matching all of them are removed.
   */
  public void removeTableEntries(String baseName, Class entriesClassType, Map<String, Object> selector) {
    synchronized(this.userPrefsPropertyLock) {
      Map<String, Map<String, Object>> keyMap = new HashMap<String, Map<String, Object>>();
      Collection<String> keys = userPrefsProperty.keySet();
      for (String key : keys) {
        if (!key.startsWith(baseName)) {
          continue;
        }
        for (String prop : selector.keySet()) {
          if (key.startsWith(baseName + "." + prop + ".")) {
            String entryNo = key.substring(key.lastIndexOf('.') + 1);
            Map<String, Object> values = keyMap.get(entryNo);
            if (values == null) {
              keyMap.put(entryNo, values = new HashMap<String, Object>());
            }
            values.put(key, getProperty(key));
          }
        }
      }
      // An entry matches only if every selector property equals its stored value, with a null
      // selector value matching a missing key; entries with none of the selector keys are not in
      // keyMap and stay. In the example entry 0 matches, all "B.*.0" keys are removed and the
      // numbering keeps a gap at 0.
      for (String entryNo : keyMap.keySet()) {
        Map<String, Object> entry = keyMap.get(entryNo);
        boolean isMatch = true;
        for (String prop : selector.keySet()) {
          Object refValue = selector.get(prop);
          Object entryValue = entry.get(baseName+"."+prop+"."+entryNo);
          if (entryValue == null ? refValue != null : !entryValue.equals(refValue)) {
            isMatch = false;
            break;
          }
        }
        if (isMatch) {
          // Each matching entry is removed in its own batch and flips the table marker once more.
          removeEntries(baseName, baseName, entryNo);
        }
      }
    }
  }

  public void addTableEntries(String name, final List entriesList, final Class entriesClass) {
    // Appends after the highest index already stored for the table, without renumbering existing
    // entries.
    String lastName = UserPrefs.getLastTableEntry(name);

    synchronized (this.userPrefsPropertyLock) {
      Map<String, String> entries = new HashMap<String, String>();
      Collection<String> keys = userPrefsProperty.keySet();
      int lastNo = -1;
      // The last dot-separated segment of each key under the table name, except the marker, is
      // parsed as an index; keys not ending in a number are printed and ignored. Example: stored
      // indexes 0, 1 and 2 give lastNo 2, so new entries start at 3; an empty table gives -1 and a
      // start of 0.
      for (String key : keys) {
        if (!key.startsWith(name) || key.equals(lastName)) {
          continue;
        }
        try {
          String entryNoString = key.substring(key.lastIndexOf('.') + 1);
          int entryNo = Integer.parseInt(entryNoString);
          if (entryNo > lastNo) {
            lastNo = entryNo;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      int startIdx = lastNo + 1;
      // Keys are built from the offset, so the new entries get indexes not yet in use.
      Hashtable table = getTableValues(name, entriesList, entriesClass, startIdx);
      List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
      for (String key : (Set<String>) table.keySet()) {
        setPropertyLocal(key, table.get(key), true, events);
      }
      firePropertyChanges(events.toArray(new PropertyChangeEvent[events.size()]));
      fireUpdateComplete(lastName);
    }
  }

  /**
   * GUI-side entry point: only a slave can send its user identifier, the table identifier and the
   * hidden columns to the master; without a master it throws IllegalArgumentException.
   */
  public void modifyColumnVisibilityTable(TableColumnVisibility tableColumnInfo) {
    if (masterUserPrefs == null) {
      throw new IllegalArgumentException("This method must be called from a GUI context");
    }
    masterUserPrefs.modifyColumnVisibilityTable(getUserIdentifier(), tableColumnInfo.getTableIdentifier(), tableColumnInfo
        .getHiddenColumns());
  }

  @Override
  public void modifyColumnVisibilityTable(String userIdentifier, String tableIdentifier, String hiddenColumns) {
    // Master-side counterpart; it rejects calls on a slave.
    if (masterUserPrefs != null) {
      throw new IllegalArgumentException("This method must be called from a kernel context");
    }
    synchronized (this.userPrefsPropertyLock) {
      // userIdentifier already ends with "|", so the prefixes read like
      // "u1|UserPrefs.tableColumnVisibility.tableIdentifier"; entry numbers follow after a dot.
      int maxSuffix = -1;
      String tableIdentifierId = PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE + ".tableIdentifier";
      String tableIdentifierPrefix = userIdentifier + tableIdentifierId;
      String hiddenColumnsId = PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE + ".hiddenColumns";
      String hiddenColumnsPrefix = userIdentifier + hiddenColumnsId;
      Collection<String> keys = userPrefsProperty.keySet();
      boolean found = false;
      // Scans this user's table-identifier keys and tracks the highest index; when one holds the
      // requested id, the hidden-columns key with the same index is overwritten and the scan
      // stops.
      for (String key : keys) {
        if (!key.startsWith(tableIdentifierPrefix)) {
          // not relevant
          continue;
        }
        // Compares the raw stored string of Value, without type conversion.
        Value val = (Value) userPrefsProperty.get(key);
        String suffix = key.substring(key.lastIndexOf('.') + 1);
        // A key whose last segment is not a number makes Integer.valueOf throw
        // NumberFormatException out of this method.
        int suffixInt = Integer.valueOf(suffix);
        if (suffixInt > maxSuffix) {
          maxSuffix = suffixInt;
        }
        if (val.value.equals(tableIdentifier)) {
          // Written straight into the map, so the event is fired by hand with an empty string as
          // old value.
          userPrefsProperty.put(hiddenColumnsPrefix + "." + suffix, new Value(hiddenColumns));
          firePropertyChange(hiddenColumnsPrefix + "." + suffix, "", hiddenColumns);
          found = true;
          break;
        }
      }
      // With no matching entry, a new pair goes one above the highest index seen. Example: indexes
      // 0 and 1 exist → new pair at 2; no entries → maxSuffix -1 → 0.
      if (!found) {
        maxSuffix++;
        userPrefsProperty.put(tableIdentifierPrefix + "." + maxSuffix, new Value(tableIdentifier));
        userPrefsProperty.put(hiddenColumnsPrefix + "." + maxSuffix, new Value(hiddenColumns));
        firePropertyChange(tableIdentifierPrefix + "." + maxSuffix, "", tableIdentifier);
        firePropertyChange(hiddenColumnsPrefix + "." + maxSuffix, "", hiddenColumns);
      }
      // Ends with the global update-complete marker, not a table-specific one.
      fireUpdateComplete();
    }
  }

  /**
   * Remove the entries of a given table
   * @param baseName
   * @param fire if true a change event is fired for each entry removed
   * @param events changes accumulates change events in this list
   */
  private void removeTable(String baseName, boolean fire, List<PropertyChangeEvent> events) {
    // Deletes the keys that start with the table name, except the marker, so the marker keeps its
    // value across rewrites.
    String lastName = getLastTableEntry(baseName);

    // Keys are copied first because setPropertyLocal removes from the map during the loop.
    Vector<String> keys = new Vector<String>(userPrefsProperty.keySet());
    for (String key : keys) {
      if (!key.startsWith(baseName)) {
        continue;
      }
      if (key.equals(lastName)) {
        continue;
      }

      setPropertyLocal(key, null, fire, events);
    }
  }

  public void setTable(final String baseName, final List entriesList, final Class entriesClass) {
    checkPropertyName(baseName);
    // A slave flattens the list under the stored key form and calls the master's setTable(String,
    // String, UserPref[]), which replaces the table there.
    if (this.masterUserPrefs != null) {
      String fullPropertyKey = getFullPropertyKey(baseName);
      Hashtable newListHash = getTableValues(fullPropertyKey, entriesList, entriesClass);
      Vector<UserPref> userPrefs = new Vector<UserPref>();
      for (Iterator keys = newListHash.keySet().iterator(); keys.hasNext();) {
        String key = (String) keys.next();
        userPrefs.add(UserPrefsTools.buildUserPref(key, newListHash.get(key)));
      }
      UserPref[] uarr = userPrefs.toArray(new UserPref[userPrefs.size()]);
      this.masterUserPrefs.setTable(fullPropertyKey, entriesClass.getName(), uarr);
    }
    else {
      synchronized (this.userPrefsPropertyLock) {
        // The new values are flattened before the old keys go; removal and set events share one
        // list, so a key present before and after yields a removal event followed by a set event
        // in one batch, and then the marker is flipped.
        Hashtable table = getTableValues(baseName, entriesList, entriesClass);
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        // remove all existing entries of the table
        removeTable(baseName, true, events);
        // set all values
        for (String key : (Set<String>) table.keySet()) {
          setPropertyLocal(key, table.get(key), true, events);
        }
        
        firePropertyChanges(events.toArray(new PropertyChangeEvent[] {}));
        fireUpdateComplete(getLastTableEntry(baseName));
      }
    }
  }

  public static boolean isLastTableEntry(String baseName, String propertyName) {
    return propertyName.equals(getLastTableEntry(baseName));
  }

  /**
   * Get name of property that signals the update of a list property
   * @param userPrefName name of the list property
   * @return name of the property that signals the update of a list property,
   * but has no value of its own
   */
  public static String getLastTableEntry(String userPrefName) {
    // Example: "UserPrefs.alarmTable" → "UserPrefs.alarmTable.UserPrefs.lastTableEntry". The
    // marker lives under the table's own prefix, which is why table readers and removeTable skip
    // it explicitly.
    return userPrefName + "." + LAST_TABLE_ENTRY;
  }

  /**
   * Rebuilds beans from flattened keys: the last segment of a key is the entry position and the
   * segment before it the property name, so "B.port.3"=7 sets port to 7 on the entry at position
   * 3. An entry is created with the no-argument constructor on first use, and the result is
   * ordered by ascending position.
   */
  private static <T> Vector<T> getTableEntries(Class<? extends T> entriesClass, Hashtable<String, Object> table) {
    Vector<T> result = new Vector<T>();

    Hashtable<String, PropertyDescriptor> propertyDescriptors = null;

    String postfixString;

    if (entriesClass.equals(String.class)) {
      postfixString = "";
    }
    else {
      propertyDescriptors = getPropertyDescriptors(entriesClass);

      if (propertyDescriptors == null) {
        return result;
      }
      else {
        postfixString = "";
      }
    }

    // Locks the singleton's map lock, since this method is static.
    synchronized (UserPrefs.STATIC_INST.userPrefsPropertyLock) {
      try {
        Hashtable<Integer, T> entries = new Hashtable<Integer, T>(); // Map beteen positions and entries

        // Set Entries for every element in table.
        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();

          int lastPointIndex = key.lastIndexOf('.');
          String positionPostfix = key.substring(lastPointIndex + 1);
          String startIndex = key.substring(0, lastPointIndex);
          startIndex = startIndex.substring(startIndex.lastIndexOf('.') + 1);
          // A non-numeric position segment throws NumberFormatException, which is caught below.
          Integer position = new Integer(positionPostfix);

          // Set entries
          Object value = table.get(key);
          T entry;
          // String tables are not rebuilt here: the exception is caught below, so a String table
          // with any key gives null and an empty one gives an empty vector.
          if (entriesClass.equals(String.class)) {
            throw new UnsupportedOperationException("Not supported here: " + entriesClass.getName());
          }
          else {
            if ((entry = entries.get(position)) == null) {
              entries.put(position, entry = entriesClass.newInstance());
            }
            // A property segment without a matching descriptor leaves descriptor null and ends in
            // the catch below, so the whole table comes back as null.
            PropertyDescriptor descriptor = (PropertyDescriptor) propertyDescriptors.get(startIndex);
            // Enum properties are stored by ordinal; an Integer ordinal, or an Enum possibly of
            // another class, is mapped to the constant of the property's enum type with the same
            // ordinal. Example: stored 2 → the third constant.
            if (descriptor.getPropertyType().isEnum()) {
              Enum[] enums = (Enum[]) descriptor.getPropertyType().getMethod("values").invoke(null);
              for (Enum enum1 : enums) {
                if (value instanceof Enum) {
                  if (enum1.ordinal() == ((Enum) value).ordinal()) {
                    value = enum1;
                    break;
                  }
                }
                else
                  if (enum1.ordinal() == ((Integer) value).intValue()) {
                    value = enum1;
                    break;
                  }
              }
            }
            Object[] parameter = new Object[] {
              value
            };
            descriptor.getWriteMethod().invoke(entry, parameter);
          }
        }
        // Positions are sorted ascending, so stored indexes 0, 2 and 5 become a three-element
        // vector in that order.
        Vector<T> r = new Vector<T>();
        List entriesList = new ArrayList(entries.keySet());
        Collections.sort(entriesList);
        for (Object element : entriesList) {
          Integer key = (Integer) element;
          r.add(entries.get(key));
        }
        return r;
      } catch (Exception e) {
        // Any reflection or parse failure is printed and the whole table is returned as null.
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Get a table entry.
   *
   * @param tablePropertyName name of the first entry of the table.
   * @param destination the class of the objects to be stored in the table. The class has to provide a zero arguments
   *        constructor and get/set methods for all properties to be stored. Methods will be called by reflection.
   *        Primivite types are stored as Integer, Double, Boolean or String. If objects are provided the
   *        Value-Constructor has to be adjusted accordingly!
   * @return a list of entries, sorted by their index.
   */
  public static <T> Vector<T> getTable(final String tablePropertyName, final Class<? extends T> destination) {
    // Static reader working on the singleton: a slave searches under the stored key form of the
    // table name, the master under the bare name; the keys with that prefix, except the marker,
    // are collected with their typed values and turned into beans.
    STATIC_INST.checkPropertyName(tablePropertyName);
    synchronized (UserPrefs.STATIC_INST.userPrefsPropertyLock) {
      String searchProperty;
      if (UserPrefs.STATIC_INST.isMaster) {
        searchProperty = tablePropertyName;
      }
      else {
        searchProperty = getFullPropertyKey(tablePropertyName);
      }
      // Collect all properties belonging to this table
      Hashtable table = new Hashtable();
      String lastPropertyName = UserPrefs.getLastTableEntry(searchProperty);
      Iterator names = UserPrefs.STATIC_INST.getAllPropertyNames();
      while (names.hasNext()) {
        String name = (String) names.next();
        if (!name.startsWith(searchProperty)) {
          continue;
        }
        if (name.equals(lastPropertyName)) {
          continue;
        }

        table.put(name, UserPrefs.STATIC_INST.getPropertyImpl(name));
      }
      // now get
      return getTableEntries(destination, table);
    }
  }

  /**
   * Same procedure as getTable, reached through an instance but still reading the singleton.
   */
  public <T> Vector<T> getGuiSpecificTable(final String baseName, final Class<? extends T> entriesClass) {
    STATIC_INST.checkPropertyName(baseName);
    synchronized (UserPrefs.STATIC_INST.userPrefsPropertyLock) {
      String searchProperty;
      if (UserPrefs.STATIC_INST.isMaster) {
        searchProperty = baseName;
      }
      else {
        searchProperty = getFullPropertyKey(baseName);
      }
      Hashtable table = new Hashtable();
      String lastProperty = UserPrefs.getLastTableEntry(searchProperty);
      Iterator propertyNames = UserPrefs.STATIC_INST.getAllPropertyNames();
      while (propertyNames.hasNext()) {
        String nextProperty = (String) propertyNames.next();
        if (!nextProperty.startsWith(searchProperty)) {
          continue;
        }
        if (nextProperty.equals(lastProperty)) {
          continue;
        }
        table.put(nextProperty, UserPrefs.STATIC_INST.getPropertyImpl(nextProperty));
      }
      // now get
      return getTableEntries(entriesClass, table);
    }
  }

  /**
   * Returm a list of Field objects represtenting all fields of the given class or it's super classes.
   *
   * @param entriesClass The class to be analyzed.
   * @param input The list the fields are added to.
   * @return A list of all fields of the given class and it's super classes.
   */
  private static List<Field> getAllFields(final Class entriesClass, final List<Field> input) {
    // Recurses up to the topmost superclass first, so superclass fields are added before the
    // class's own declared fields.
    if (entriesClass.getSuperclass() != null) {
      input.addAll(getAllFields(entriesClass.getSuperclass(), input));
    }
    input.addAll(Arrays.asList(entriesClass.getDeclaredFields()));
    return input;
  }

  /**
   * Get PropertyDescriptors of all fields of a class.
   *
   * @param entriesClass The class to be queried.
   * @return a Hashtable for all fields in which the fieldname is used as key.
   */
  private static Hashtable<String, PropertyDescriptor> getPropertyDescriptors(final Class entriesClass) {
    // Keys are field names. A descriptor is created only for fields with bean getter and setter
    // methods on the class, and the rest are skipped; null is returned only if collecting the
    // fields itself fails.
    Hashtable<String, PropertyDescriptor> result = new Hashtable<String, PropertyDescriptor>();

    try {
      List fieldList = new ArrayList<Field>();
      getAllFields(entriesClass, fieldList);
      Field[] fields = new Field[fieldList.size()];
      fields = (Field[]) fieldList.toArray(fields);

      for (int i = 0; i < fields.length; i++) {
        try {
          // The PropertyDescriptor constructor looks for isX or getX and setX methods and throws
          // when they are missing, which is how fields without accessors drop out.
          PropertyDescriptor descriptor = new PropertyDescriptor(fields[i].getName(), entriesClass);
          result.put(fields[i].getName(), descriptor);
        } catch (Exception e) {
          // Fields without bean accessors are skipped
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return result;
  }

  /**
   * Logs the listener count at FINEST before adding; listeners receive local changes and, on a
   * slave, changes applied from the master.
   */
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    UserPrefs.LOGGER.log(Level.FINEST, "add listener, current propertyChangeListener count: {0}", Integer
        .valueOf(this.pcs.getPropertyChangeListeners().length));

    this.pcs.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    this.pcs.removePropertyChangeListener(listener);
  }

  /**
   * get the corresponding property name for the default value.
   */
  public static String getDefaultPropertyName(final String propertyName) {
    return propertyName + "" + UserPrefs.DEFAULT_SUFFIX;
  }

  /**
   * Writes the value and its ".default" copy straight into the map without events or forwarding,
   * so defaults can be loaded before any listener or master exists.
   */
  private void setDefault(String userPrefName, Object value) {
    setPropertyImpl(userPrefName, value);
    setPropertyImpl(getDefaultPropertyName(userPrefName), value);
  }

  /**
   * The steps run in this fixed order because later steps read or migrate earlier values:
   * setDefaultsV42 converts the line-width source set by setDefaultsV10, and setDefaultsV51_01
   * edits the TFTP URL set by setDefaultsV40.
   */
  private void setDefaults() {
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
  }


  private void setDefaultsV10() {
    // The look and feel is set first so the UIManager font read below belongs to it.
    LookAndFeelHelper.setLookAndFeel();
    setDefault(UserPrefs.PROPERTY_ICONTHEME, UserPrefs.DEFAULT_ICON_THEME);
    setDefault(UserPrefs.PROPERTY_MAPICONSIZE, Integer.valueOf(40));
    setDefault(UserPrefs.PROPERTY_FONT, "SansSerif");
    setDefault(UserPrefs.PROPERTY_FONTSIZE, Integer.valueOf(11));
    // 12 stays in place when the TextArea font is missing or not a FontUIResource, since the cast
    // or the call then throws and is swallowed.
    int defaultFontSize = 12;
    try {
      defaultFontSize = ((FontUIResource) UIManager.get("TextArea.font")).getSize();
    } catch (Throwable t) {
      // Use whatever we have as fallback
    }
    setDefault(UserPrefs.PROPERTY_FONTSIZE_APP, Integer.valueOf(defaultFontSize));
    setDefault(UserPrefs.PROPERTY_SHOWDEVICESYMBOL, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_FILLEDBACKGROUND, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_FRAMEAROUNDOBJECT, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_SHOWSTATUSICON, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_ICONFLASHING, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH, Integer.valueOf(150));
    setDefault(UserPrefs.PROPERTY_FLASHSTATUSCHANGE, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_COLORFOROK, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS, Boolean.TRUE);
    // Stored as the Integer LWS_STATUS (1); setDefaultsV42 replaces it with a Boolean status flag.
    setDefault(UserPrefs.PROPERTY_LINEWIDTHSOURCE, Integer.valueOf(LWS_STATUS));
    setDefault(UserPrefs.PROPERTY_TABLES_SHOW_ALL_COLUMNS, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_LINKSYMBOL_SIZE_TREE, Integer.valueOf(10));
    setDefault(UserPrefs.PROPERTY_MAX_NUM_EVENTS, Integer.valueOf(1000));
    setDefault(UserPrefs.PROPERTY_SORT_EVENTS_DESCENDING, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION, Integer.valueOf(1));
    setDefault(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, Integer.valueOf(1010));
    setDefault(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, Integer.valueOf(700));
    // Stored as an Integer, not as a Boolean.
    setDefault(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, Integer.valueOf(0));
    setDefault(UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER, Integer.valueOf(-1));
    setDefault(UserPrefs.PROPERTY_EXPLORER_SPLITTER, Integer.valueOf(-1));
    setDefault(UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS, Integer.valueOf(0));
    setDefault(UserPrefs.PROPERTY_SMTP_AUTHENTICATION, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_MAX_BGIMAGE_FILESIZE, Integer.valueOf(300000));
    setDefault(UserPrefs.PROPERTY_MAX_BGIMAGE_WIDTH, Integer.valueOf(1000));
    setDefault(UserPrefs.PROPERTY_MAX_BGIMAGE_HEIGHT, Integer.valueOf(1000));
    setDefault(UserPrefs.PROPERTY_HELPER_SMS, UserPrefs.FALLBACK_HELPER_SMS);

    // Local arrays for connection colors, ordered like the status suffixes NoStatus, Unavailable,
    // Ok, Warning and Error of the property arrays.
    Color[] STATUS_FOREGROUND = {
      Color.white, Color.black, Color.white, Color.black, Color.black
    };
    Color[] STATUS_BACKGROUND = {
        Color.gray, Color.lightGray, Color.black, Color.orange, Color.red
    };
    // Five statuses. Status foreground and background colors come from constant arrays not
    // declared in this class; the connection text and line colors come from the local arrays
    // above.
    for (int i = 0; i < 5; i++) {
      setDefault(PROPERTY_STATUSCOLOR_FG[i], DEFAULT_STATUS_FOREGROUND_COLOR[i]);
      setDefault(PROPERTY_STATUSCOLOR_BG[i], DEFAULT_STATUS_BACKGROUND_COLOR[i]);
      setDefault(PROPERTY_CONNECTIONCOLOR_TEXT[i], STATUS_FOREGROUND[i]);
      setDefault(PROPERTY_CONNECTIONCOLOR_LINE[i], STATUS_BACKGROUND[i]);
    }

    setDefault(UserPrefs.PROPERTY_TRAPSCAN_ACTIVE, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_HIDISCOVERYSCAN_INTERVAL, Integer.valueOf(300));
    setDefault(UserPrefs.PROPERTY_PINGSCAN_ACTIVE, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_PINGSCAN_INTERVAL, Integer.valueOf(900));
    setDefault(UserPrefs.PROPERTY_HIDE_PASSWORDS, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_SHOWEVENTS, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_MISSING_CRITERIA_FIRST, Boolean.TRUE);
    // Locale defaults come from the JVM default locale at the time the instance is created.
    Locale locale = Locale.getDefault();
    setDefault(UserPrefs.PROPERTY_LOCALE_COUNTRY, locale.getCountry());
    setDefault(UserPrefs.PROPERTY_LOCALE_LANGUAGE, locale.getLanguage());
    setDefault(UserPrefs.PROPERTY_LOCALE_VARIANT, locale.getVariant());
  }

  public void setDefaultsV20() {
    setDefault(UserPrefs.PROPERTY_NEW_DEVICE_SCAN_ACTIVE, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_RELOAD_AFTER_COLDSTARTTRAP, Boolean.TRUE);
  }

  public void setDefaultsV30() {
    setDefault(UserPrefs.PROPERTY_DRAWCONNECTIONLABEL_ONHOVER, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_DRAWCONNECTIONENDPOINTLABELS_ONHOVER, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE, Boolean.FALSE);
    // The device-name source table starts with five entries in this order; setTable stores them at
    // indexes 0 to 4 and flips the table's marker.
    Vector<DeviceNameInfo> value = new Vector<DeviceNameInfo>();
    value.add(new DeviceNameInfo(DeviceNameInfo.Type.DNS));
    value.add(new DeviceNameInfo(DeviceNameInfo.Type.HOSTS_FILE));
    value.add(new DeviceNameInfo(DeviceNameInfo.Type.DEVICE_SYS_NAME));
    value.add(new DeviceNameInfo(DeviceNameInfo.Type.DEVICE_SYS_LOCATION));
    value.add(new DeviceNameInfo(DeviceNameInfo.Type.DEVICE_SYS_CONTACT));
    setTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, value, DeviceNameInfo.class);
    setDefault(UserPrefs.PROPERTY_USE_DNS, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_USE_HOSTS_FILE, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_PORT_NAME_AGENT, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_RELOAD_ON_DIALOG, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_RELOAD_ON_MAP, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_RELOAD_INTERVAL, Integer.valueOf(60));
    setDefault(UserPrefs.PROPERTY_DELETE_OBJECT_SHOW_INFO, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_EVENT_FILTER_INDEX, Integer.valueOf(1));
    // Copy existing GUI properties to their machine specific keys
    Collection<String> allPropertyNamesCol = PROPERTY_GROUPS.keySet();
    // Only registered GUI-group names with an unprefixed value and no machine copy are handled.
    // Example: "UserPrefs.helperPing"="ping" would be copied to "<machine>|UserPrefs.helperPing"
    // and, through setDefault, to "<machine>|UserPrefs.helperPing.default".
    for (Iterator<String> it = allPropertyNamesCol.iterator(); it.hasNext();) {
      String propertyName = it.next();
      if (getPropertyGroup(propertyName).equals(GUI_PROPERTIES)) {
        String machineProperty = MACHINE_IDENTIFIER + UserPrefs.NAME_SEGMENT_SEPARATOR + propertyName;
        if (getPropertyImpl(machineProperty) == null) {
          Object value2 = getPropertyImpl(propertyName);
          if (value2 != null) {
            setDefault(machineProperty, value2);
          }
        }
      }
    }
  }

  /**
   * Icon configuration defaults are delegated to the user-prefs setter taken from the shared
   * constants class, which receives this instance and a module identifier; later steps repeat this
   * pattern.
   */
  public void setDefaultsV31() {
    ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).setIconConfigurationV31(this, Psm.DefinedTypes.snmp.getModuleIdentifier());

    setDefault(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED, Boolean.FALSE);
    // Creating the table empty stores no entry keys but still flips its marker.
    setTable(PROPERTY_OPCSNMP_TABLE_BASE, new ArrayList(), OpcSnmpEntry.class);
  }

  public void setDefaultsV40() {
    setDefault(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR, "0.0.0.0");
    setDefault(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL, "tftp://$" + UserPrefs.TOKEN_TFTP_SERVER + "/configs/$" + UserPrefs.TOKEN_CURRENT_DATE + "_$" + UserPrefs.TOKEN_IP_ADDRESS + ".cfg");
    setDefault(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE, "$" + UserPrefs.TOKEN_INSTALL_DIR + "/config/configs/$" + UserPrefs.TOKEN_CURRENT_DATE + "/$" + UserPrefs.TOKEN_IP_ADDRESS + ".$" + UserPrefs.TOKEN_EXTENSION);
    setDefault(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE, "$" + UserPrefs.TOKEN_INSTALL_DIR + "/config/support/$" + UserPrefs.TOKEN_CURRENT_DATE + "/$" + UserPrefs.TOKEN_CURRENT_TIME + "/$" + UserPrefs.TOKEN_EXTENSION + "/$" + UserPrefs.TOKEN_IP_ADDRESS + ".$" + UserPrefs.TOKEN_EXTENSION);
  }

  public void setDefaultsV41() {
    setDefault(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH, "");

    // An empty action table stores no entry keys; only the marker is written.
    Vector<ActionConfiguration> value = new Vector<ActionConfiguration>();
    setTable(PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, value, ActionConfiguration.class);

    // Reliability defaults for new objects: devices 30000 and 24, connections 100000 and 24,
    // stored as Integers.
    setDefault(UserPrefs.DEFAULT_DEVICE_MTBF, Integer.valueOf(30000));
    setDefault(UserPrefs.DEFAULT_DEVICE_MTTR, Integer.valueOf(24));
    setDefault(UserPrefs.DEFAULT_CONNECTION_MTBF, Integer.valueOf(100000));
    setDefault(UserPrefs.DEFAULT_CONNECTION_MTTR, Integer.valueOf(24));

    // OneToOneNatEntry - table
    Vector<OneToOneNatEntry> value2 = new Vector<OneToOneNatEntry>();
    setTable(PROPERTY_11NAT_ENTRY_TABLE_BASE, value2, OneToOneNatEntry.class);

    ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV41(this, Psm.DefinedTypes.snmp.getModuleIdentifier());

    setDefault(UserPrefs.PROPERTY_AVAILABILITY_LIMITATIONS_WARNING, Boolean.TRUE);
  }

  public void setDefaultsV42() {
    setDefault(UserPrefs.PROPERTY_LINEWIDTHSOURCE_SPEED, Boolean.FALSE);
    // convert the old line width source property into the status flag
    updateUserPref(PROPERTY_LINEWIDTHSOURCE, new UserPrefsUpdater() {

      @Override
      public void updateUserPref(final String userIdentifier, final String hostIdentifier, final Object value) {
        // Old value 1 (LWS_STATUS) becomes TRUE, 0 or 2 becomes FALSE. The new key is assembled
        // from the user part, the status key and the host part supplied by updateUserPref; the
        // default copy, for example, yields "UserPrefs.lineWidthSourceStatus.default".
        Integer show = (Integer) value;
        UserPrefs.this.setPropertyImpl(userIdentifier + UserPrefs.PROPERTY_LINEWIDTHSOURCE_STATUS + hostIdentifier, Boolean
            .valueOf(show.intValue() == 1));
      }
    });
  }

  public void setDefaultsV42_002() {
    setDefault(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL, "tftp://$" + UserPrefs.TOKEN_TFTP_SERVER + "/firmware/");
  }

  public void setDefaultsV43() {
    setDefault(UserPrefs.PROPERTY_MIN_LINE_WIDTH, Integer.valueOf(1));
    setDefault(UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL, Integer.valueOf(5));
    setDefault(UserPrefs.PROPERTY_DAYS_IN_WEB_EVENT_LOG, Integer.valueOf(7));
  }

  public void setDefaultsV44() {
    setDefault(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL, Integer.valueOf(0));

    ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV44(this, Psm.DefinedTypes.snmp.getModuleIdentifier());
  }

  public void setDefaultsV50() {
    Vector<SubdomainPersistentData> value = new Vector<SubdomainPersistentData>();
    setTable(PROPERTY_HIERARACHY_SLAVES_TABLE_BASE, value, SubdomainPersistentData.class);

    setDefault(UserPrefs.PROPERTY_ARPSCAN_ACTIVE, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_NEW_PROJECT, Boolean.TRUE);
    setDefault(UserPrefs.PROPERTY_DELAY_SOUND_ALARMS, Integer.valueOf(30000));

    Vector<DeviceEvFwdConfiguration> fwdTable = new Vector<DeviceEvFwdConfiguration>();
    setTable(PROPERTY_DEVICE_EVENT_TABLE_BASE, fwdTable, DeviceEvFwdConfiguration.class);

    Vector<SyslogServerConfiguration> syslogEntries = new Vector<SyslogServerConfiguration>();
    setTable(PROPERTY_SYSLOG_SERVER_TABLE_BASE, syslogEntries, SyslogServerConfiguration.class);
    setDefault(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG, Integer.valueOf(3));

    setDefault(UserPrefs.PROPERTY_FORCE_UNLICENSED_MODE, Boolean.FALSE);

    setDefault(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION, Boolean.FALSE);
    setDefault(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL, "1m");
    setDefault(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION, Boolean.FALSE);

    setDefault(UserPrefs.PROPERTY_GUI_DATE_FORMAT, "yyyy-MM-dd"); // GUI default
    setDefault(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT, "yyyy-MM-dd"); // Kernel default

    setDefault(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR, "0.0.0.0");
    setDefault(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL, "sftp://$" + UserPrefs.TOKEN_SCP_SERVER + "/configs/$" + UserPrefs.TOKEN_CURRENT_DATE + "_$" + UserPrefs.TOKEN_IP_ADDRESS + ".cfg");
    setDefault(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL, "sftp://$" + UserPrefs.TOKEN_SCP_SERVER + "/firmware/");
  }

  public void setDefaultsV51() {

    setDefault(PROPERTY_QRCODE_GENERATOR_SAVE_FILE, "$" + TOKEN_INSTALL_DIR + "/config/qrcode/$" + TOKEN_IP_ADDRESS + "_$" + 
        TOKEN_BASE_MAC_ADDRESS + ".$" + TOKEN_EXTENSION);
    // Stored as the String "400", so getIntProperty cannot read it.
    setDefault(PROPERTY_QRCODE_FILE_SIZE, "400");


    ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV51(this, Psm.DefinedTypes.snmp.getModuleIdentifier());

    setDefault(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE, Boolean.FALSE);
  }

  /**
   * Sets the three polling defaults to TRUE only when the new-device flag is missing, which shows
   * up as the NullPointerException from getBoolProperty; existing values are left alone. Unlike
   * setDefault, no ".default" copies are written, and the writes go through setProperty, so they
   * fire change events.
   */
  public void setDefaultsDefaultPolling() {
    try {
      this.getBoolProperty(PROPERTY_DEFAULT_POLLING_NEW_DEVICE);
    }

    catch (NullPointerException npe) {
      this.setProperty(PROPERTY_DEFAULT_POLLING_NEW_DEVICE, Boolean.TRUE);
      this.setProperty(PROPERTY_DEFAULT_POLLING_NEW_CONNECTION, Boolean.TRUE);
      this.setProperty(PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY, Boolean.TRUE);
    }

  }

  /**
   * Migrates the stored TFTP config URL from a fixed ".cfg" to the $EXTENSION token:
   * "...$IP_ADDRESS.cfg" → "...$IP_ADDRESS.$EXTENSION". Only the current value changes; the
   * ".default" copy from setDefaultsV40 keeps ".cfg". A missing value would make replace throw
   * NullPointerException, so setDefaultsV40 must run first.
   */
  public void setDefaultsV51_01() {
    String oldProperty = (String)getProperty(PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL);
    String newProperty = oldProperty.replace(".cfg", ".$" + TOKEN_EXTENSION);
    setProperty(PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL, newProperty);

  }

  public void setDefaultsV60() {
    ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV60(this, Psm.DefinedTypes.snmp.getModuleIdentifier());

    // Location URL template with $LATITUDE, $LONGITUDE and $LOCATION_NAME placeholders, stored
    // unexpanded.
    setDefault( PROPERTY_LOCATION_MANAGEMENT_URL, "http://maps.google.de/maps?q=$" + 
                TOKEN_LATITUDE + ",$" + TOKEN_LONGITUDE + "($" + TOKEN_LOCATION_NAME + ")&z=19");
    
    // "${DOMAIN}" is stored literally; it is not one of this class's TOKEN_ constants.
    setDefault(UserPrefs.PROPERTY_DOMAINS_ROOT_NAME, "${DOMAIN}");
    
    setDefault(PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED,false);

    ArrayList<IpMacPair> value = new ArrayList<IpMacPair>();
    setTable(PROPERTY_IP_MAC_PAIR_TABLE_BASE, value, IpMacPair.class );

    // Both templates end in a date and time directory pair under $INSTALL_DIR, so each save gets
    // its own folder.
    setDefault(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH,"$" + UserPrefs.TOKEN_INSTALL_DIR + "/config/platform4SavedConfigs/$" + 
    		UserPrefs.TOKEN_CURRENT_DATE + "/$" + UserPrefs.TOKEN_CURRENT_TIME + "/$" + UserPrefs.TOKEN_IP_ADDRESS + ".xml");
    setDefault(UserPrefs.PROPERTY_P4_CONFIG_MIGRATION_LOG_FILE_PATH, "$" + UserPrefs.TOKEN_INSTALL_DIR + "/config/platform4ConfigMigration/logs/$" + 
    		UserPrefs.TOKEN_CURRENT_DATE + "/$" + UserPrefs.TOKEN_CURRENT_TIME + "/$" + UserPrefs.TOKEN_IP_ADDRESS + ".$" + UserPrefs.TOKEN_EXTENSION);
  }

  public void setDefaultsV60_02() {
    // Stored as Strings, including the port "25".
    setDefault( PROPERTY_SMTP_AUTHENTICATION_TYPE, "Normal");
    setDefault( PROPERTY_SMTP_AUTHENTICATION_PORT, "25");
  }

  public void setDefaultsV70() {
    // The folder is taken from the shared constants class when the defaults load.
    setDefault(PROPERTY_PREFERENCES_FOLDER, IndHiVisionConstants.VAR_PREFERENCES_DIR());
  }
  
  public void setDefaultsV71() {
    setDefault(UserPrefs.PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT, Integer.valueOf(10));
    setDefault(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL, "tftp://$" + UserPrefs.TOKEN_TFTP_SERVER + "/certificate/");
    setDefault(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL, "tftp://$" + UserPrefs.TOKEN_TFTP_SERVER + "/key/");
  }
  /**
   * Adds another icon configuration step through the same setter, then the defaults for the
   * management station icon and device event forwarding.
   */
  public void setDefaultsV80() {
    ((UserPrefsSetter)IndHiVisionConstants.IHV_USER_PREFS_SETTER.get()).addIconConfigurationV80(this, Psm.DefinedTypes.snmp.getModuleIdentifier());
    setDefault(PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON,false);
    // Should All Device Events be forwarded as syslog messages?
    setDefault(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS, Boolean.FALSE);
    // which Port Sent Events should be forwarded?
    setDefault(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG, Integer.valueOf(3));
  }
  
  /**
   * Migration helper: keys ending in "|" + oldKey, the default copy and the bare key are each
   * handed to the updater and then removed. The user part is the text before the first "|"; for
   * the default copy the host part is ".default". If the updater throws, the exception is printed
   * and that key stays in the map.
   */
  private void updateUserPref(final String oldKey, final UserPrefsUpdater updater) {
    synchronized (this.userPrefsPropertyLock) {
      String postfix = UserPrefs.NAME_SEGMENT_SEPARATOR + oldKey;
      String defaultPropertyName = getDefaultPropertyName(oldKey);

      // Iterates over a copy of the keys because matching keys are removed in the loop.
      for (String key : new ArrayList<String>(this.userPrefsProperty.keySet())) {
        Object oldValue = getPropertyImpl(key);

        try {
          if (key.endsWith(postfix)) {
            updater.updateUserPref(key.substring(0, key.indexOf(UserPrefs.NAME_SEGMENT_SEPARATOR)), "", oldValue);

            this.userPrefsProperty.remove(key);
          }
          else
            if (key.equals(defaultPropertyName)) {
              updater.updateUserPref("", DEFAULT_SUFFIX, oldValue);
              this.userPrefsProperty.remove(key);
            }
            else
              if (key.equals(oldKey)) {
                updater.updateUserPref("", "", oldValue);
                this.userPrefsProperty.remove(key);
              }
        } catch (final Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Callback for updateUserPref; an implementation writes the replacement value for one old key.
   */
  interface UserPrefsUpdater {

    void updateUserPref(String userIdentifier, String hostIdentifier, Object oldValue);
  }

  /**
   * Fills a machine-specific GUI value and its default only when getProperty returns null, so
   * existing values stay. On a slave the expanded keys are written locally first, because
   * setProperty there only forwards to the master and the value would otherwise appear only when
   * the master's change event arrives.
   */
  private void setGuiDefault(String key, Object defaultValue) {
    if (getProperty(key) == null) {
      if (!this.isMaster) {
        setPropertyImpl(getFullPropertyKey(key), defaultValue);
        setPropertyImpl(getFullPropertyKey(getDefaultPropertyName(key)), defaultValue);
      }

      setProperty(key, defaultValue);
      setProperty(getDefaultPropertyName(key), defaultValue);
    }
  }

  /**
   * Platform-dependent defaults for helper programs and GUI settings, set through setGuiDefault,
   * so only missing values change; on Windows the ping helper gets the ".exe" ending.
   */
  private void checkMachineSpecificDefaults() {
    String execEnding = "";
    if (LookAndFeelHelper.isWindows()) {
      execEnding = ".exe";
    }

    setGuiDefault(PROPERTY_HELPER_PING, "ping" + execEnding);

    if (LookAndFeelHelper.isWindows()) {
      setGuiDefault(PROPERTY_HELPER_TELNET, "putty.exe");
      setGuiDefault(PROPERTY_HELPER_SSH, "putty.exe");
    }
    else {
      setGuiDefault(PROPERTY_HELPER_SSH, "ssh");
      setGuiDefault(PROPERTY_HELPER_TELNET, "telnet");
    }

    setGuiDefault(PROPERTY_EDIT_MODE_WARNING_INTERVAL, Integer.valueOf(300));

    if (!LookAndFeelHelper.isWindows()) {
      setGuiDefault(PROPERTY_HELPER_HIVISION, "/opt/HiVision/bin/hivision.sh");
    }
    else {
      setGuiDefault(PROPERTY_HELPER_HIVISION, "");
    }

    setGuiDefault(PROPERTY_LAST_DIRECTORY_EXAMINED, IndHiVisionConstants.VAR_DIR());
    setGuiDefault(PROPERTY_LAST_ICON_DIRECTORY_EXAMINED, IndHiVisionConstants.ICONS_DIR());

    setGuiDefault(PROPERTY_DEFAULT_BROWSER, Boolean.TRUE);
    // Autoboxed: TRUE on Windows, so the no-argument helper-path getter tries the registry lookup
    // there by default.
    setGuiDefault(PROPERTY_DEFAULT_HIVISION, LookAndFeelHelper.isWindows());

    if (LookAndFeelHelper.isWindows()) {
      setGuiDefault(PROPERTY_HELPER_PDF, "");
      setGuiDefault(PROPERTY_DEFAULT_PDF, Boolean.TRUE);
    }
    else {
      setGuiDefault(PROPERTY_HELPER_PDF, "acroread");
      setGuiDefault(PROPERTY_DEFAULT_PDF, Boolean.FALSE);
    }
  }

  /**
   * Updates scan range table entries with default map id if not specified.
   * @param mapId
   */
  public void updateScanRangesWithDefaultMap(long mapId) {
    // Entries whose default map id is -1 get the given id; the whole table is then written back,
    // renumbered from 0, and the marker flips.
    Vector<ScanRange> scanRanges = (Vector<ScanRange>) getTable(PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
    for (ScanRange sr : scanRanges) {
      if (sr.getDefaultMapId() == -1) {
        sr.setDefaultMapId(mapId);
      }
    }
    setTable(PROPERTY_PINGSCANRANGE_TABLE_BASE, scanRanges, ScanRange.class);
  }

  @Override
  public void determineManagementNetworkCard() {
    // On a slave the master does the work. A listener for the network-card table's marker is
    // registered before the remote call, so an event arriving while the call runs is still seen;
    // the call then blocks until that event, and the listener removes itself. An interrupt ends
    // the wait early.
    if (this.masterUserPrefs != null) {
      final ThreadSemaphore syncer = new ThreadSemaphore();
      this.addPropertyChangeListener(new PropertyChangeListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
          if (evt.getPropertyName().equals(PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE + "." + UserPrefs.LAST_TABLE_ENTRY)) {
            UserPrefs.this.removePropertyChangeListener(this);
            syncer.notifyAllWaiters();
          }
        }
      });
      this.masterUserPrefs.determineManagementNetworkCard();
      try {
        syncer.waitForNotify();
      } catch (final InterruptedException ex) {
        ;
      }
      return;
    }
    // The currently selected card name is kept so the selection survives the rebuild of the list.
    String selectedInterface = "";
    Vector addresses = (Vector) UserPrefs.instance().getTable(PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, StringData.class);
    for (Iterator iterator = addresses.iterator(); iterator.hasNext();) {
      StringData stringData = (StringData) iterator.next();
      if (stringData.isSelected()) {
        selectedInterface = stringData.getData();
      }
    }

    Vector interfaceList = new Vector();
    try {
      CaptureDevice[] deviceList = EthernetCapture.getCaptureDevices();
      for (int i = 0; i < deviceList.length; i++) {
        // Do not display loopback and devices without mac addresses
        if (deviceList[i].isLoopback() || deviceList[i].getMacAddress() == null) {
          continue;
        }
        String ipAddrsNetmasks = "";
        if (deviceList[i].getAddresses() != null) {
          for (int j = 0; j < deviceList[i].getAddresses().length; j++) {
            CaptureDeviceAddressInfo deviceAddressInfo = deviceList[i].getAddresses()[j];
            if (deviceAddressInfo.getAddress().equals("0.0.0.0") || deviceAddressInfo.getNetmask().equals("0.0.0.0")) {
              continue;
            }
            ipAddrsNetmasks = deviceAddressInfo.getAddress() + "/ ";
          }
        }
        String description;
        if (deviceList[i].getDescription() != null && deviceList[i].getDescription().length() != 0) {
          description = ipAddrsNetmasks + deviceList[i].getDescription();
        }
        else {
          description = ipAddrsNetmasks + deviceList[i].getName();
        }
        interfaceList.add(new StringData(deviceList[i].getName(), description, false));
      }
    } catch (final Throwable e) {
      // A capture failure is logged and the entries gathered so far are kept.
      UserPrefs.LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
    }

    // loopback devices shall be at the end of the network card list,
    // so check after each rotation whether the first network card
    // is a loopback device
    for (int i = 0; i < interfaceList.size(); i++) {
      // Moves entries whose name or description mentions loopback from the front to the back,
      // stopping at the first other entry, with at most size rotations. Example: [loopback A,
      // loopback B, eth0] → [eth0, loopback A, loopback B].
      StringData firstSD = (StringData) interfaceList.get(0);
      if (firstSD.getData() != null && firstSD.getData().toLowerCase().contains("loopback")) {
        interfaceList.add(interfaceList.remove(0));
        continue;
      }
      if (firstSD.getDescription() != null && firstSD.getDescription().toLowerCase().contains("loopback")) {
        interfaceList.add(interfaceList.remove(0));
        continue;
      }
      break;
    }

    // Without a previous selection, the first entry after the rotation is selected; a previous
    // selection that no longer exists leaves every entry unselected.
    if (selectedInterface.length() == 0 && interfaceList.size() > 0) {
      selectedInterface = ((StringData) interfaceList.get(0)).getData();
    }
    for (Iterator iterator = interfaceList.iterator(); iterator.hasNext();) {
      StringData stringData = (StringData) iterator.next();
      if (stringData.getData().equals(selectedInterface)) {
        stringData.setSelected(true);
      }
    }
    // Written through the singleton; the marker flip at the end of setTable is the event a waiting
    // slave receives.
    UserPrefs.instance().setTable(PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, interfaceList, StringData.class);
  }


  @Override
  public void determineMgmtIpAddrs() {
    // Same slave pattern as determineManagementNetworkCard, waiting for the marker of the
    // management IP table.
    if (this.masterUserPrefs != null) {
      final ThreadSemaphore syncer = new ThreadSemaphore();
      this.addPropertyChangeListener(new PropertyChangeListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
          if (evt.getPropertyName().equals(PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE + "." + UserPrefs.LAST_TABLE_ENTRY)) {
            UserPrefs.this.removePropertyChangeListener(this);
            syncer.notifyAllWaiters();
          }
        }
      });
      this.masterUserPrefs.determineMgmtIpAddrs();
      try {
        syncer.waitForNotify();
      } catch (final InterruptedException ex) {
        ;
      }
      return;
    }

    UserPrefs.LOGGER.finest("Get ip table from UserPrefs");
    String defaultIpAddrString = "";
    // The previously selected address is read back first so it can stay selected.
    Vector addresses = (Vector) UserPrefs.instance().getTable(PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
    UserPrefs.LOGGER.finest("Check interfaces");
    for (Iterator iterator = addresses.iterator(); iterator.hasNext();) {
      StringData stringData = (StringData) iterator.next();
      UserPrefs.LOGGER.log(Level.FINEST, "Check interface {0}", stringData);
      if (stringData.isSelected()) {
        UserPrefs.LOGGER.log(Level.FINEST, "Default interface {0}", stringData.getData());
        defaultIpAddrString = stringData.getData();
      }
    }

    Vector ipAddrs = new Vector();
    String ip_eth0 = null;
    UserPrefs.LOGGER.finest("Get network interfaces");
    try {
      // Collects the non-loopback IPv4 addresses of all interfaces, skipping any address that
      // contains ':' (IPv6); the first address of an interface named "eth0" is remembered.
      Enumeration netInterfaces = NetworkInterface.getNetworkInterfaces();
      UserPrefs.LOGGER.finest("Check network interfaces");
      while (netInterfaces.hasMoreElements()) {
        NetworkInterface ni = (NetworkInterface) netInterfaces.nextElement();
        UserPrefs.LOGGER.log(Level.FINEST, "Check network interface {0}", ni);
        Enumeration ips = ni.getInetAddresses();
        while (ips.hasMoreElements()) {
          InetAddress ip = (InetAddress) ips.nextElement();
          UserPrefs.LOGGER.log(Level.FINEST, "Check ip address {0}", ip);
          if (!ip.isLoopbackAddress()) {
            String ipAddr = ip.getHostAddress();
            if (ipAddr.indexOf(':') == -1) {
              ipAddrs.add(new StringData(ipAddr, ipAddr, false));
              if (ip_eth0 == null && ni.getName().equals("eth0")) {
                ip_eth0 = ipAddr;
              }
            }
          }
        }
      }
    } catch (final SocketException e) {
      // ignore
    }

    UserPrefs.LOGGER.finest("Search eth0");
    // Selection order: the previous selection, then the first eth0 address, then the first
    // collected address.
    if ((defaultIpAddrString.length() == 0) && (ip_eth0 != null)) {
      for (Iterator iterator = ipAddrs.iterator(); iterator.hasNext();) {
        StringData stringData = (StringData) iterator.next();
        if (stringData.getData().equals(ip_eth0)) {
          defaultIpAddrString = stringData.getData();
        }
      }
    }

    UserPrefs.LOGGER.finest("Take first");
    if (defaultIpAddrString.length() == 0 && ipAddrs.size() > 0) {
      defaultIpAddrString = ((StringData) ipAddrs.get(0)).getData();
    }

    UserPrefs.LOGGER.finest("Select first");
    for (Iterator iterator = ipAddrs.iterator(); iterator.hasNext();) {
      StringData stringData = (StringData) iterator.next();
      if (stringData.getData().equals(defaultIpAddrString)) {
        stringData.setSelected(true);
      }

    }

    UserPrefs.LOGGER.finest("Save list");
    UserPrefs.instance().setTable(PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, ipAddrs, StringData.class);

    UserPrefs.LOGGER.finest("Set defaults");
    String managementIpAddrPrefix = UserPrefs.instance().getStringProperty(PROPERTY_MANAGEMENT_IPADDR_PREFIX);
    String managementDefaultNetmask = UserPrefs.instance().getStringProperty(PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
    String managementDefaultGateway = UserPrefs.instance().getStringProperty(PROPERTY_MANAGEMENT_DEFAULT_GATEWAY);

    if (defaultIpAddrString.length() == 0) {
      UserPrefs.LOGGER.warning("No managenemnt IP-Addr found!");
    }

    // Prefix, netmask and gateway defaults are derived only when no prefix is stored yet.
    if ((managementIpAddrPrefix == null) || (managementIpAddrPrefix.length() == 0)) {
      String newManagementIpAddrPrefix;
      if (defaultIpAddrString.length() == 0) {
        newManagementIpAddrPrefix = "";
        // With no address at all, the prefix is empty and the netmask falls back to 255.255.255.0.
        managementDefaultNetmask = "255.255.255.0"; // default netmask
      }
      else {
        try {
          InetAddress defaultInetAddress = InetAddress.getByName(defaultIpAddrString);
          // The netmask comes from getNetMask; any failure gives an empty netmask.
          managementDefaultNetmask = this.getNetMask(defaultIpAddrString);
        } catch (final Exception ex) {
          managementDefaultNetmask = "";
        }
        try {
          InetAddress defaultInetAddrObj = InetAddress.getByName(defaultIpAddrString);
          InetAddress defaultNetMaskObj = InetAddress.getByName(managementDefaultNetmask);
          long networkId = InetAddressUtility.getLong(defaultInetAddrObj) & InetAddressUtility.getLong(defaultNetMaskObj);
          InetAddress networkIdObj = InetAddressUtility.getAddressFromLong(networkId);

          // strip one octet from the address for every zero octet of the netmask
          int octetsWithoutHost = 0;
          String hostNetmaskPart = managementDefaultNetmask;
          while (hostNetmaskPart.endsWith(".0")) {
            hostNetmaskPart = hostNetmaskPart.substring(0, hostNetmaskPart.length() - 2);
            octetsWithoutHost++;
          }
          newManagementIpAddrPrefix = defaultIpAddrString;
          for (int j = 0; j < octetsWithoutHost; j++) {
            String tmp = newManagementIpAddrPrefix;
            int l = tmp.lastIndexOf('.');
            if (l != -1) {
              newManagementIpAddrPrefix = tmp.substring(0, l);
            }
          }

        } catch (final UnknownHostException e) {
          // If an address cannot be resolved, the prefix falls back to an empty string.
          newManagementIpAddrPrefix = ""; // default management ip addr prefix
        }
      }
      UserPrefs.LOGGER.finest("Save defaults to UserPrefs");
      UserPrefs.instance().setProperty(PROPERTY_MANAGEMENT_IPADDR_PREFIX, newManagementIpAddrPrefix);
      UserPrefs.instance().setProperty(PROPERTY_MANAGEMENT_DEFAULT_NETMASK, managementDefaultNetmask);
      // The gateway default receives the same string as the management prefix.
      UserPrefs.instance().setProperty(PROPERTY_MANAGEMENT_DEFAULT_GATEWAY, newManagementIpAddrPrefix);
    }
  }


  /**
   * Looks for the address among the non-loopback capture devices and returns the netmask recorded
   * with it, skipping device addresses that cannot be resolved; if none matches,
   * InetAddressUtility supplies a netmask, and any throwable is logged and gives an empty string.
   */
  private String getNetMask(final String ipAddr) {
    try {
      InetAddress searchIpAdrsInsetAddr = InetAddress.getByName(ipAddr);
      CaptureDevice[] deviceList = EthernetCapture.getCaptureDevices();
      for (int i = 0; i < deviceList.length; i++) {
        CaptureDevice device = deviceList[i];
        if (device.isLoopback() || device.getAddresses() == null) {
          continue;
        }
        for (CaptureDeviceAddressInfo addrInfo : device.getAddresses()) {
          try {
            InetAddress inetAddr = InetAddress.getByName(addrInfo.getAddress());
            if (searchIpAdrsInsetAddr.equals(inetAddr)) {
              return addrInfo.getNetmask();
            }
            continue;
          } catch (final UnknownHostException ex) {
            // ignore
          }
        }
      }

      return InetAddressUtility.getNetMask(searchIpAdrsInsetAddr);

    } catch (final Throwable t) {
      UserPrefs.LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
      return "";
    }
  }


  /**
   * Converts remote UserPref entries into a key-to-object table and rebuilds the beans with the
   * generic getTableEntries.
   */
  private Vector<? extends KeyComparable> getTableEntries(final Class<? extends KeyComparable> type, final UserPref[] pref) {
    Hashtable<String, Object> table = new Hashtable<String, Object>();
    for (int i = 0; i < pref.length; i++) {
      UserPref entry = pref[i];
      table.put(entry.name, UserPrefsTools.parseUserPref(entry.value));
    }
    return getTableEntries(type, table);
  }

  /**
   * Remote counterpart of mergeTable: the class is loaded by name, both lists are rebuilt as beans
   * and the local merge runs; any exception is printed and the merge is dropped.
   */
  @Override
  public void mergeTable(final String baseName, final String entriesClassName, final UserPref[] newList, final UserPref[] oldList) {
    try {
      Class entriesClass = Class.forName(entriesClassName);
      mergeTable(baseName, getTableEntries(entriesClass, newList), getTableEntries(entriesClass, oldList), entriesClass);
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Remote counterpart of setTable: removes the table's keys and fires those removals as one
   * batch, then applies each entry with setUserPref, which fires one event per key.
   */
  @Override
  public void setTable(final String baseName, final String entriesClassName, final UserPref[] entries) {
    synchronized (this.userPrefsPropertyLock) {
      List events = new ArrayList();
      // Remove all existing entries of the table.
      removeTable(baseName, true, events);
      firePropertyChanges((PropertyChangeEvent[]) events.toArray(new PropertyChangeEvent[events.size()]));
      for (int i = 0; i < entries.length; i++) {
        setUserPref(entries[i]);
      }
    }
  }


  /**
   * Master side of setSlave: each bare user-group key without a copy under "<user>|" is copied
   * without events. Because the group lookup trims trailing characters, default keys such as
   * "UserPrefs.font.default" are copied too, e.g. to "u1|UserPrefs.font.default".
   */
  @Override
  public void ensureUserSpecificProperties(final String userIdentifier) {
    synchronized (this.userPrefsPropertyLock) {

      String userPrefix = userIdentifier + UserPrefs.NAME_SEGMENT_SEPARATOR;

      // Add a user specific copy of every user property that is missing for this user
      for (String key : new ArrayList<String>(this.userPrefsProperty.keySet())) {
        if (!key.contains(UserPrefs.NAME_SEGMENT_SEPARATOR)
            && getPropertyGroup(key) == USER_PROPERTIES) {

          if (this.userPrefsProperty.get(userPrefix + key) == null) {
            UserPrefs.this.setPropertyImpl(userPrefix + key, getProperty(key));
          }
        }
      }
    }
  }

  /**
   * Snapshot of the whole map as remote UserPref records, taken under the lock; null values are
   * skipped, and entries whose conversion throws are printed and left out.
   */
  @Override
  public UserPref[] getAllUserPrefs() {
    Vector<UserPref> v = new Vector<UserPref>();

    synchronized (this.userPrefsPropertyLock) {
      Iterator names = getAllPropertyNames();

      while (names.hasNext()) {
        String name = (String) names.next();
        Object propVal = getPropertyImpl(name);

        if (propVal == null) {
          continue;
        }

        try {
          UserPref pref = UserPrefsTools.buildUserPref(name, propVal);
          v.add(pref);
        } catch (final Exception e) {
          e.printStackTrace();
        }
      }
    }

    return (UserPref[]) v.toArray(new UserPref[0]);
  }


  /**
   * Remote entry point for writes forwarded by slaves: the value is parsed from its string form
   * and applied with an immediate event, which on the master also queues it for the slave
   * receivers.
   */
  @Override
  public void setUserPref(final UserPref pref) {
    try {
      Object value = UserPrefsTools.parseUserPref(pref.value);
      setPropertyLocal(pref.name, value, true, null);
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Old and new values travel in the string form produced by UserPrefsTools.buildUserPref, which
   * slaves turn back into objects with parseUserPref.
   */
  private RemoteUserPrefsChangeEvent[] buildRemoteEvents(final PropertyChangeEvent[] _events) {
    RemoteUserPrefsChangeEvent[] remoteEvents = new RemoteUserPrefsChangeEvent[_events.length];
    for (int i = 0; i < _events.length; i++) {
      PropertyChangeEvent event = _events[i];
      RemoteUserPrefsChangeEvent remoteEvent = new RemoteUserPrefsChangeEvent();

      remoteEvent.userPrefName = event.getPropertyName();
      remoteEvent.oldValue = UserPrefsTools.buildUserPref(remoteEvent.userPrefName, event.getOldValue()).value;
      remoteEvent.newValue = UserPrefsTools.buildUserPref(remoteEvent.userPrefName, event.getNewValue()).value;

      remoteEvents[i] = remoteEvent;
    }
    return remoteEvents;
  }


  /**
   * Finds a key's group by trimming one character at a time from the end until a registered name
   * matches, stopping at ten characters, the length of "Userprefs."; unmatched keys count as
   * kernel keys. Example: "UserPrefs.alarmTable.name.3" trims to "UserPrefs.alarmTable" → kernel;
   * "UserPrefs.font.default" → "UserPrefs.font" → user; "u1|UserPrefs.font" matches nothing →
   * kernel.
   */
  private static Integer getPropertyGroup(String key) {
    int PROPERTY_PREFIX_LENGTH = "Userprefs.".length();

    while (key.length() >= PROPERTY_PREFIX_LENGTH) {
      Integer result = PROPERTY_GROUPS.get(key);

      if (result != null) {
        return result;
      }

      key = key.substring(0, key.length() - 1);
    }

    return KERNEL_PROPERTIES;
  }

  /**
   * Called from the static field initializers, so PROPERTY_GROUPS must be initialized above the
   * first constant that calls this; registering a name twice keeps the last group.
   */
  private static String defineProperty(String propertyName, Integer propertyGroup) {
    PROPERTY_GROUPS.put(propertyName, propertyGroup);

    return propertyName;
  }

  /**
   * Return a string containing the name of the host, the operating system name, operating system architecture and
   * operating system version, joined by "-".
   *
   * @return A string.
   */
  private static String getMachineIdentifier() {
    // Joins host name, os.name, os.arch and os.version with "-", e.g. "pc1-Linux-amd64-<version>";
    // the host is "localhost" when the local host name cannot be resolved. The result is printed
    // once, while the class initializes.
    String host = "localhost";
    try {
      host = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }

    String result = host + "-" + System.getProperty("os.name");
    result += "-" + System.getProperty("os.arch");
    result += "-" + System.getProperty("os.version");
    System.out.println("UserPrefs.getMachineIdentifier() = " + result);
    return result;
  }

  /**
   * @see HostsCache#getIndHiVisionHostsFileName()
   */
  @Override
  public String getIndHiVisionHostsFileName() {
    // Delegates to HostsCache, so remote callers can query the hosts file name.
    return HostsCache.getIndHiVisionHostsFileName();
  }

  /**
   * @see HostsCache#hostsFileExists()
   */
  @Override
  public boolean hostsFileExists() {
    // Delegates to HostsCache for remote callers.
    return HostsCache.hostsFileExists();
  }

  /**
   * Lists each stored key with its typed value, including prefixed and ".default" keys, one per
   * line.
   */
  public String toPrintableString() {
    StringBuffer sb = new StringBuffer();
    sb.append("UserPrefs:").append("\n");
    Iterator keysIt = getAllPropertyNames();
    while (keysIt.hasNext()) {
      String key = (String) keysIt.next();
      Object value = getPropertyImpl(key);
      sb.append("Key: ").append(key).append(", Value: ").append(value).append("\n");
    }
    return sb.toString();
  }

  /**
   * Slave-side receiver whose hooks fetch pending events from the master, apply them locally and
   * end the subscription.
   */
  class UserPrefsCallbackReceiver extends CallbackReceiver<RemoteUserPrefsChangeEvent> {

    @Override
    protected RemoteUserPrefsChangeEvent[] receiveCBImpl(final String identifier) throws Exception {
      // Pulls the events queued for this receiver's identifier from the master's receiveEvents.
      return UserPrefs.this.masterUserPrefs.receiveEvents(identifier);
    }

    @Override
    protected void processCB(final RemoteUserPrefsChangeEvent[] events) {
      // Events are applied in order under the map lock with immediate notification, so slave
      // listeners see the same per-key changes; a failing event is printed and the rest are still
      // applied.
      synchronized (UserPrefs.this.userPrefsPropertyLock) {
        for (int i = 0; i < events.length; i++) {
          RemoteUserPrefsChangeEvent event = events[i];
          UserPrefs.LOGGER.log(Level.FINE, "remoteUserPrefsChange {0}={1}", new Object[] {
            event.userPrefName, event.newValue
          });
          try {
            String userPrefName = event.userPrefName;
            Object value = UserPrefsTools.parseUserPref(event.newValue);

            UserPrefs.this.setPropertyLocal(userPrefName, value, true, null);
          } catch (final Exception e) {
            e.printStackTrace();
          }

        }
      }
    }

    @Override
    protected void unregisterImpl(final String identifier) throws Exception {
      UserPrefs.this.masterUserPrefs.stopEvents(identifier);
    }
  }

  /**
   * Master side of the callback channel: returns the events queued for the identifier.
   * Interruption and NullPointerException give an empty array, while aged-out and unregistered
   * receivers are reported with the matching remote exception types.
   */
  @Override
  public RemoteUserPrefsChangeEvent[] receiveEvents(final String identifier) throws CbReceiverAgedOutCorbaException,
      CbReceiverUnregisteredCorbaException {
    try {
      return this.cbSender.receiveCB(identifier).toArray(new RemoteUserPrefsChangeEvent[0]);
    } catch (final InterruptedException ex) {
      // Ignore
      return new RemoteUserPrefsChangeEvent[0];
    } catch (final NullPointerException ex) {
      return new RemoteUserPrefsChangeEvent[0];
    } catch (final CbReceiverAgedOutException ex) {
      throw new CbReceiverAgedOutCorbaException(ex.getMessage());
    } catch (final CbReceiverUnregisteredException ex) {
      throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
    }
  }

  @Override
  public void stopEvents(final String identifier) {
    // Removes the receiver so no more events are queued for it.
    this.cbSender.unregisterCallbackReceiver(identifier);
  }


  /**
   * Rewrites the stored date-format values, including user-prefixed and ".default" keys, replacing
   * each uppercase "Y" with "y", e.g. "YYYY-MM-dd" → "yyyy-MM-dd"; the change is written without
   * events and reported on standard error.
   */
  public void updateDateFormat() {
    Iterator keysIt = getAllPropertyNames();
    while (keysIt.hasNext()) {
      String key = (String) keysIt.next();
      if (!key.contains(PROPERTY_GUI_DATE_FORMAT) && !key.contains(PROPERTY_KERNEL_DATE_FORMAT)) {
        continue;
      }
      String value = (String) getPropertyImpl(key);
      if (value.contains("Y")) {
        String newValue = value.replaceAll("Y", "y");
        setPropertyImpl(key, newValue);
        System.err.println("Changed " + key + ": " + value + " -> " + newValue);
      }
    }
  }


  /**
   * Storage form of each map value: the class name plus a string. Supported types are Boolean,
   * Integer, Long, Double, String, Color, PasswordString, enums and Locale.
   */
  static class Value {

    private String classType;

    private String value;

    /**
     * No-argument constructor for use with the bean setters; getObject needs both fields set.
     */
    public Value() {
    }

    Value(final Object val) {
      this.classType = val.getClass().getName();

      if ((val instanceof Boolean) || (val instanceof Double) || (val instanceof Integer) || (val instanceof Long)
          || (val instanceof String)) {
        // Simple types use toString, and getObject parses them back by class name.
        this.value = val.toString();
      }
      else
        if (val instanceof Color) {
          // Stored as the packed ARGB integer from getRGB, e.g. opaque white is -1; new Color(int)
          // in getObject treats it as opaque RGB.
          this.value = Integer.toString(((Color) val).getRGB());
        }
        else
          if (val instanceof PasswordString) {
            try {
              // Passwords are kept only in encrypted form; an encryption failure becomes a
              // RuntimeException.
              this.value = ((PasswordString) val).getEncryptedPassword();
            } catch (final GeneralSecurityException e) {
              throw new RuntimeException(e);
            }
          }
          else
            if (val instanceof Enum) {
              // Enums are stored by their ordinal
              this.value = Integer.toString(((Enum) val).ordinal());
            }
            else
              if (val instanceof Locale) {
                // Parts are joined with commas and an empty part is stored as a single blank, so
                // getObject's StringTokenizer still finds three tokens. Example: Locale("de", "",
                // "") → "de, , "; getObject trims the blanks back to empty strings.
                Locale loc = (Locale) val;
                this.value = loc.getLanguage() + "," + (loc.getCountry().length() == 0 ? " " : loc.getCountry()) + "," +
                             (loc.getVariant().length() == 0 ? " " : loc.getVariant());
              }
              else {
                // Any other type is rejected with an Error, which setPropertyImpl passes up to its
                // caller.
                UserPrefs.LOGGER.log(Level.SEVERE, "Cannot handle Objects of type: {0}", val.getClass().getName());
                throw new Error("Cannot handle Objects of type: " + val.getClass().getName());
              }
    }

    /**
     * Dispatches on the stored class name; a parse failure is logged and returns null, as do an
     * enum ordinal with no constant and a class name that matches no branch.
     */
    public Object getObject() {
      try {
        if (this.classType.equals(Boolean.class.getName())) {
          return Boolean.valueOf(this.value);
        }
        if (this.classType.equals(Integer.class.getName())) {
          return new Integer(this.value);
        }
        if (this.classType.equals(Long.class.getName())) {
          return new Long(this.value);
        }
        if (this.classType.equals(Double.class.getName())) {
          return new Double(this.value);
        }
        if (this.classType.equals(Color.class.getName())) {
          return new Color(Integer.parseInt(this.value));
        }
        if (this.classType.equals(PasswordString.class.getName())) {
          PasswordString passwordString = new PasswordString();

          passwordString.setEncryptedPassword(this.value);

          return passwordString;
        }
        if (this.classType.equals(String.class.getName())) {
          return this.value;
        }
        if (this.classType.equals(Locale.class.getName())) {
          StringTokenizer token = new StringTokenizer(this.value, ",");
          // Expects three comma-separated tokens; fewer make nextToken throw, which ends in the
          // catch and returns null.
          return new Locale(token.nextToken().trim(), token.nextToken().trim(), token.nextToken().trim());
        }
        // The enum class is loaded by name and searched for the constant whose ordinal equals the
        // stored number.
        if (Class.forName(this.classType).isEnum()) {
          Enum[] enums = (Enum[]) Class.forName(this.classType).getMethod("values").invoke(null);
          for (Enum enum1 : enums) {
            if (enum1.ordinal() == Integer.parseInt(this.value)) {
              return enum1;
            }
          }
        }
      } catch (final Exception e) {
        UserPrefs.LOGGER.severe(e.toString());
        return null;
      }

      UserPrefs.LOGGER.log(Level.WARNING, "No value for property. classType: {0}, value: {1}", new Object[] {
        this.classType, this.value
      });

      return null;
    }

    public void setClassType(final String classType) {
      this.classType = classType;
    }

    public String getClassType() {
      return this.classType;
    }

    public void setValue(final String value) {
      this.value = value;
    }

    public String getValue() {
      return this.value;
    }

    @Override
    public String toString() {
      // Returns the stored string without the class name.
      return this.value;
    }
  }
}
