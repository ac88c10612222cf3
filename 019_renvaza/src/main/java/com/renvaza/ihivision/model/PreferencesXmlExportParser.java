/*
 * Converts user preferences between their in-memory forms and DOM XML, in both directions. A
 * single preference becomes one preference element whose name and value attributes hold its text
 * form. parsePreference reads it back, using the discriminator of the matching UserPref to pick
 * how parsePreferenceValue converts the text. Whole tables go through parseTablePrefs and
 * exportTablePrefs, which dispatch on the table base name to a parse method and a create method
 * for each row type. Each row is one child element named after its row class's simple name, with
 * one attribute per field, named by the tag constants. Export reads rows from UserPrefs.getTable,
 * while import only builds PreferenceTable and PreferenceUser objects for the caller to apply.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.userprefs.UserPref;
import com.renvaza.ihivision.model.opc.OpcSnmpEntry;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static and no state is kept between calls. The tag constants are the attribute
 * names that the create methods write and the parse methods read, so changing a constant's text
 * renames that attribute on both sides at once, and XML written with the old name stops importing.
 */
public class PreferencesXmlExportParser {

    /**
     * Prefix of every table element name. exportTablePrefs appends '-' and the base name, and
     * parseTablePrefs takes the third hyphen-separated part, which works only because this prefix
     * holds exactly one hyphen.
     */
    public static final String PREFS_TABLE_TAG = "prefs-table";

    // User preference tags
    public static final String USER_PREFERENCES_TAG = "user-preferences";
    /**
     * Element name of one user preference. preferenceToXml puts the preference's name and text
     * value on it as the NAME_TAG and VALUE_TAG attributes, and parsePreference expects both to be
     * present.
     */
    public static final String PREFERENCE_TAG = "preference";
    /**
     * Also reused as the name attribute of many row types, among them ScanRange, Alarm,
     * EventAction, ActionConfiguration, OpcSnmpEntry, DeviceNameInfo and the syslog server rows.
     */
    public static final String NAME_TAG = "name";
    public static final String VALUE_TAG = "value";

    // ScanRange tags
    public static final String FIRST_IP_TAG = "first_ip";
    public static final String LAST_IP_TAG = "last_ip";
    public static final String DEFAULT_MAP_ID_TAG = "default_map_id";
    public static final String NETMASK_TAG = "netmask";

    // EventAction tags
    public static final String TYPE_TAG = "type";
    public static final String EXECUTABLE_TAG = "executable";
    /**
     * parseEventActionNodes and createEventActionNode both use this constant, so the attribute
     * text must stay exactly as written for XML to round-trip.
     */
    public static final String RECIPIENT_TAG = "receipient";
    public static final String RETRIES_TAG = "retries";
    public static final String SENDER_TAG = "sender";
    public static final String SOUND_TAG = "sound";
    public static final String SERVICE_TAG = "service";
    public static final String TIMEOUT_TAG = "timeout";
    public static final String REPEAT_TAG = "repeat";

    // DeviceEventConfig tags
    public static final String IP_TAG = "ip";
    /**
     * Shared by the syslog server and device event rows. Its value is read with
     * Boolean.parseBoolean, so any text other than a case-insensitive true imports as false.
     */
    public static final String ENABLED_TAG = "enabled";

    // SyslogServerConfig tags
    public static final String PORT_TAG = "port";
    public static final String TRANSPORT_TYPE_TAG = "transport_type";

    // Alarm tags
    public static final String ACTION_STRING_TAG = "action_string";
    /**
     * An alarm with no category is written without a numeric value, and parseAlarmNodes turns an
     * empty value back into a null category. SEVERITY_TAG follows the same rule.
     */
    public static final String CATEGORY_TAG = "category";
    public static final String COMPONENT_TAG = "component";
    public static final String COUNTRY_TAG = "country";
    /**
     * Copied as plain text in both directions, unlike END_TAG and START_TIME_TAG, whose values are
     * parsed as long.
     */
    public static final String DELAY_TAG = "delay";
    public static final String END_TAG = "end";
    public static final String LANGUAGE_TAG = "language";
    public static final String MESSAGE_TAG = "message";
    public static final String SEND_MESSAGE_TAG = "send_message";
    public static final String SEVERITY_TAG = "severity";
    public static final String SOURCE_TAG = "source";
    public static final String START_TIME_TAG = "start_time";
    public static final String USER_TAG = "user";
    public static final String VARIANT_TAG = "variant";
    /**
     * Shared by Alarm and ScanRange rows, and read with Boolean.parseBoolean in both.
     */
    public static final String ACTIVE_TAG = "active";
    public static final String ALWAYS_TAG = "always";
    public static final String WHEN_EVENT_CREATED_TAG = "when_event_created";

    // StringData tags
    public static final String DATA_TAG = "data";
    /**
     * Shared by StringData and IconConfiguration rows, and kept as text in both.
     */
    public static final String DESCRIPTION_TAG = "description";
    public static final String SELECTED_TAG = "selected";

    // IconConfiguration tags
    public static final String ICON_NAME_TAG = "icon_name";
    /**
     * Shared by IconConfiguration and OneToOneNatEntry rows. For a NAT entry it is the only
     * attribute written or read.
     */
    public static final String MAC_ADDRESS_TAG = "mac_address";
    /**
     * Holds a decimal integer that Integer.parseInt reads on import, so empty text here makes the
     * icon configuration parse throw.
     */
    public static final String MAC_ADDRESS_BITS_TAG = "mac_address_bits";
    public static final String MODBUS_PRODUCT_CODE_TAG = "modbus_product_code";
    public static final String PRODUCT_CODE_TAG = "product_code";
    public static final String PRODUCT_TYPE_TAG = "product_type";
    public static final String PROPERTY_STR_TAG = "property_str";
    public static final String SYSOID_TAG = "sysoid";
    public static final String VENDOR_CODE_TAG = "vendor_code";
    public static final String VENDOR_ICON_PREFIX_TAG = "vendor_icon_prefix";
    public static final String VENDOR_NAME_TAG = "vendor_name";

    // OpcSnmpEntry tags
    public static final String OID_TAG = "oid";

    // ActionConfiguration tags
    public static final String EXEC_MODE_TAG = "exec_mode";
    /**
     * Shared by EventAction and ActionConfiguration rows, and copied as text in both.
     */
    public static final String PARAMETERS_TAG = "parameters";
    public static final String PSM_TAG = "psm";
    public static final String USER_INPUT_TAG = "user_input_prompt";

    public static final String LEASED_NODE_NO_TAG = "leased_nodes_no";
    public static final String USER_LABEL_TAG = "user_label";
    public static final String VERSION_INTERNTAL_TAG = "version_internal";

    /*
     * Table preferences' XML export
     */
    public static PreferenceTable parseTablePrefs(Node prefNode) {
        // Differentiate tables based on their name
        String tableBaseName = null;
        // Stays null when the base name is missing or not one of the known tables, so the caller
        // gets null back rather than an empty table.
        PreferenceTable preferenceTable = null;

        // Example: an element named prefs-table-X splits into prefs, table and X, so index 2 gives
        // X. A base name that holds its own hyphen is cut at that hyphen. A name with fewer than
        // two hyphens, or one ending in prefs-table- (split drops the trailing empty part), throws
        // an array index exception, which is a subtype of IndexOutOfBoundsException. That
        // exception is logged, and tableBaseName stays null.
        try {
            // xmlEl.getNodeName() should always return a "prefs-table-*" string
            // tableBaseName = *
            tableBaseName = prefNode.getNodeName().split("-")[2];
        } catch (IndexOutOfBoundsException e) {
            Logger.getLogger(PreferencesXmlExportParser.class.getName()).log(Level.SEVERE,
                    e.getMessage(),
                    "Invalid table name detected in preferences.xml file: " + prefNode.getNodeName());
        }

        // An empty base name, as from prefs-table--X where the third part is empty, lands here
        // too. The table is then skipped without a log entry.
        if (tableBaseName == null || tableBaseName.isEmpty()) {
            // do nothing, ignore this table...
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE)) {
            // Each branch passes the base-name constant, the parsed rows and the row class to
            // PreferenceTable. A row element with a missing attribute or unparsable number throws
            // out of the row parser, and nothing here catches it, so one bad row stops the import
            // of the whole table rather than being skipped.
            List<ScanRange> scanRangeList = parseScanRangeNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, scanRangeList, ScanRange.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE)) {
            List<EventAction> eventActionList = parseEventActionNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, eventActionList, EventAction.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE)) {
            List<DeviceEvFwdConfiguration> deviceConfig = parseDeviceEventNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, deviceConfig, DeviceEvFwdConfiguration.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE)) {
            List<SyslogServerConfiguration> syslogServerConfig = parseSyslogServerConfigNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, syslogServerConfig, SyslogServerConfiguration.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_ALARM_TABLE_BASE)) {
            List<Alarm> alarmList = parseAlarmNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_ALARM_TABLE_BASE, alarmList, Alarm.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE)) {
            List<DeviceNameInfo> deviceNameInfoList = parseDeviceNameInfoNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, deviceNameInfoList, DeviceNameInfo.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE)) {
            // The management IP address table and the network card table share the StringData row
            // type. Both branches call the same parser and differ only in the base name passed on.
            List<StringData> stringData = parseStringDataNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, stringData, StringData.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE)) {
            List<StringData> stringData = parseStringDataNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, stringData, StringData.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE)) {
            List<IconConfiguration> iconConfigList = parseIconConfigurationNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, iconConfigList, IconConfiguration.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE)) {
            List<OpcSnmpEntry> opcEntryList = parseOpcSnmpNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, opcEntryList, OpcSnmpEntry.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE)) {
            List<ActionConfiguration> actionConfigList = parseActionConfigurationNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, actionConfigList, ActionConfiguration.class);
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE)) {
            List<OneToOneNatEntry> natEntryList = parseNatEntryNodes(prefNode);
            preferenceTable = new PreferenceTable(
                    UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, natEntryList, OneToOneNatEntry.class);
        } else {
            // Reached for a non-empty base name that matches no branch, such as a table exported
            // by another component. The name is logged and preferenceTable stays null.
            Logger.getLogger(PreferencesXmlExportParser.class.getName()).log(Level.SEVERE,
                    null,
                    "Invalid table name detected in preferences.xml file: " + tableBaseName);
        }

        return preferenceTable;
    }

    /*
     * User preferences' XML export
     */
    public static PreferenceUser parsePreference(Node prefNode, UserPref[] allUserPrefs) {
        // Return either null or valid preferenceUser object, based on parsed user preference
        PreferenceUser userPrefs = null;

        // getAttributes returns a map only for element nodes, and getNamedItem returns null for an
        // absent attribute. A preference element without a name or value attribute therefore
        // throws NullPointerException here instead of being skipped.
        String prefName = prefNode.getAttributes().getNamedItem(NAME_TAG).getNodeValue();
        String prefValueString = prefNode.getAttributes().getNamedItem(VALUE_TAG).getNodeValue();
        // -1 marks a name not found in allUserPrefs. Real discriminators start at 0, matching the
        // first case in parsePreferenceValue.
        int prefValueDiscriminator = -1;

        // check the validity of the parsed user preference and its discriminator
        for (UserPref userPref : allUserPrefs) {
            // The loop does not stop at the first match, so if two entries share a name, the last
            // one's discriminator is used.
            if (userPref.name.equals(prefName)) {
                prefValueDiscriminator = userPref.value.discriminator();
            }
        }
        // create a new PreferenceUser object only when the discriminator is valid;
        // otherwise this preference is not supported - skip importing it
        if (prefValueDiscriminator >= 0) {
            // Can still throw for a known name: NumberFormatException for bad numeric text, an
            // exception from parsePrefColor for malformed color text, or IllegalArgumentException
            // for a discriminator above 8. A discriminator of 6 yields a PreferenceUser whose
            // value is null.
            Object prefValue = parsePreferenceValue(prefValueString, prefValueDiscriminator);
            userPrefs = new PreferenceUser(prefName, prefValue);
        }

        // Null means the name was not among allUserPrefs, so the caller should skip this
        // preference.
        return userPrefs;
    }

    public static Node exportTablePrefs(String tableBaseName, Document doc) {
        // The element is created but not inserted into doc, so the caller must append it. Its name
        // is what parseTablePrefs later splits; for example, base name X gives prefs-table-X.
        Node tableParentNode = doc.createElement(PREFS_TABLE_TAG + '-' + tableBaseName);

        // Each branch fetches the current rows from UserPrefs.getTable and appends one child per
        // row in list order. An import of the result therefore sees the rows in the same order,
        // and an empty table gives an element with no children.
        if (tableBaseName.equals(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE)) {
            List<ScanRange> scanRangeList = UserPrefs.getTable(tableBaseName, ScanRange.class);
            for (ScanRange scanRange : scanRangeList) {
                tableParentNode.appendChild(createScanRangeNode(scanRange, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE)) {
            List<EventAction> eventActionList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, EventAction.class);
            for (EventAction eventAction : eventActionList) {
                tableParentNode.appendChild(createEventActionNode(eventAction, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE)) {
            List<DeviceEvFwdConfiguration> deviceEventList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);
            for (DeviceEvFwdConfiguration deviceEventConfig : deviceEventList) {
                tableParentNode.appendChild(createDeviceEventNode(deviceEventConfig, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE)) {
            List<SyslogServerConfiguration> syslogServerConfigList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);
            for (SyslogServerConfiguration configuration : syslogServerConfigList) {
                tableParentNode.appendChild(createSyslogServerConfigNode(configuration, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_ALARM_TABLE_BASE)) {
            List<Alarm> alarmsList = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);
            for (Alarm alarm : alarmsList) {
                tableParentNode.appendChild(createAlarmNode(alarm, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE)) {
            List<DeviceNameInfo> deviceNameInfoList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, DeviceNameInfo.class);
            for (DeviceNameInfo deviceNameInfo : deviceNameInfoList) {
                tableParentNode.appendChild(createDeviceNameInfoNode(deviceNameInfo, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE)) {
            List<StringData> managementAddrList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);
            for (StringData managementAddress : managementAddrList) {
                tableParentNode.appendChild(createStringDataNode(managementAddress, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE)) {
            List<StringData> managementNetworkCardTableList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, StringData.class);
            for (StringData managementNetworkCard : managementNetworkCardTableList) {
                tableParentNode.appendChild(createStringDataNode(managementNetworkCard, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE)) {
            List<IconConfiguration> iconConfigurationList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, IconConfiguration.class);
            for (IconConfiguration iconConfiguration : iconConfigurationList) {
                tableParentNode.appendChild(createIconConfigurationNode(iconConfiguration, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE)) {
            List<OpcSnmpEntry> opcSnmpList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, OpcSnmpEntry.class);
            for (OpcSnmpEntry opcSnmpEntry : opcSnmpList) {
                tableParentNode.appendChild(createOpcSnmpNode(opcSnmpEntry, doc));
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE)) {
            List<ActionConfiguration> actionConfigList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, ActionConfiguration.class);
            for (ActionConfiguration actionConfiguration : actionConfigList) {
                // export all ActionConfiguration entries without a password
                if (actionConfiguration.getPassword().getPassword().length() <= 0) {
                    tableParentNode.appendChild(createActionConfigurationNode(actionConfiguration, doc));
                }
            }
        } else if (tableBaseName.equals(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE)) {
            List<OneToOneNatEntry> natEntryList =
                    UserPrefs.getTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, OneToOneNatEntry.class);
            for (OneToOneNatEntry natEntry : natEntryList) {
                tableParentNode.appendChild(createNatEntryNode(natEntry, doc));
            }
        } else {
            // An unrecognised base name is only logged. The empty prefs-table element built above
            // is still returned, so the caller gets a table element with no rows instead of null.
            Logger.getLogger(PreferencesXmlExportParser.class.getName()).log(Level.SEVERE,
                    null,
                    "Table: " + tableBaseName + " not recognized for export!");
        }

        return tableParentNode;
    }


    /**
     * The value is stored via toString, so parsePreferenceValue must accept that form. A Color,
     * for example, writes "java.awt.Color[r=..,g=..,b=..]", which parsePrefColor can read. A
     * Locale is written as three comma-separated parts instead.
     */
    public static Node preferenceToXml(String prefName, Object prefValue, Document doc) {
        // A null value is written as an empty value attribute. On import, that gives back an empty
        // string for a String preference, but Integer.valueOf and the other numeric cases reject
        // empty text.
        String prefValueString = "";

        if (prefValue != null) {
            prefValueString = prefValue.toString();
            // Locale gets its own text form because parsePreferenceValue splits on commas.
            // Example: language en, country US and an empty variant give "en , US , ". The spaces
            // keep every part a non-empty token, so StringTokenizer still finds three tokens, and
            // the trimmed variant comes back as an empty string.
            if (prefValue instanceof Locale) {
                Locale locale = (Locale) prefValue;
                prefValueString = locale.getLanguage() + " , " + locale.getCountry() + " , " + locale.getVariant();
            }
        }

        // create user preference node and set name & value as its attributes
        Element preferenceNode = doc.createElement(PreferencesXmlExportParser.PREFERENCE_TAG);
        preferenceNode.setAttribute(PreferencesXmlExportParser.NAME_TAG, prefName);
        preferenceNode.setAttribute(PreferencesXmlExportParser.VALUE_TAG, prefValueString);

        return preferenceNode;
    }

    /**
     * Attempt to parse user preference's value from a given string, according to preference's discriminator
     * (i.e. the index of the corresponding <code>XDR_PVal</code> union).
     * <p/>
     * If the discriminator stays unrecognized no parsing is done and the method throws an exception.
     *
     * @param prefValue                 String representation of the preference's value
     * @param prefValueDiscriminator    Index of the corresponding <code>XDR_PVal</code> union
     * @return user preference's value object
     */
    public static Object parsePreferenceValue(String prefValue, int prefValueDiscriminator) {
        // map application-specific object
        switch (prefValueDiscriminator) {
            // Integer.valueOf throws NumberFormatException for non-numeric or empty text, for
            // example "12a". The Long and Double cases below behave the same way for their own
            // formats.
            case 0:
                // XDR Integer
                return Integer.valueOf(prefValue);
            case 1:
                // XDR Long
                return Long.valueOf(prefValue);
            // Boolean.valueOf never throws: "TRUE" gives true, and any other text, including empty
            // text, gives false.
            case 2:
                // XDR Boolean
                return Boolean.valueOf(prefValue);
            // The text is returned exactly as read, with no trimming.
            case 3:
                // XDR String
                return prefValue;
            case 4:
                // XDR Color
                return parsePrefColor(prefValue);
            case 5:
                // XDR Double
                return Double.valueOf(prefValue);
            // Discriminator 6 yields null whatever the text says, so a preference of this kind
            // always imports with a null value.
            case 6:
                return null;
            // Expects three comma-separated tokens, as in "de, DE, x", and trims each one.
            // StringTokenizer drops empty tokens, so "en,US," yields only two and the third
            // nextToken throws. Any such failure is logged and gives null.
            case 7:
                // XDR Locale
                try {
                    StringTokenizer st = new StringTokenizer(prefValue, ",");
                    String lang = st.nextToken().trim();
                    String country = st.nextToken().trim();
                    String variant = st.nextToken().trim();
                    return new Locale(lang, country, variant);
                } catch (Exception e) {
                    Logger.getLogger(PreferencesXmlExportParser.class.getName()).log(Level.SEVERE,
                            "Locale string: " + prefValue, e);
                }
                return null;
            // The stored text is set as the encrypted form as it stands; nothing is decrypted here.
            case 8:
                // XDR PasswordString
                PasswordString ret = new PasswordString();
                ret.setEncryptedPassword(prefValue);
                return ret;
            default:
                // Reached by any discriminator above 8. parsePreference passes every value of at
                // least 0, so such a preference throws out of parsePreference as well.
                throw new IllegalArgumentException("PrefValue nicht vorbereitet für " + prefValue);
        }
    }

    /**
     * Generates a <code>java.awt.Color</code> color object from a string representation of RGB values.
     * The input, <code>input</code> is formatted as follows:
     *
     * "Color[r=<red>, g=<green>, b=<blue>]"
     *
     * where <red>, <green> and <blue> sectors contain the corresponding color values. All delimiters and special
     * characters are ignored by scanner.
     *
     * @param input         String representation of 'RGB' color values
     * @return              java.awt.Color object according to the given color values
     */
    private static Color parsePrefColor(String input) {
        // Create scanner & initialize delimiter
        Scanner sc = new Scanner(input);
        // Any run of non-digits acts as a delimiter, so the class name, brackets, letters and
        // equals signs all disappear. Example: java.awt.Color[r=255,g=0,b=128] yields 255, 0 and
        // 128, read in that order as red, green and blue. A minus sign is a non-digit too, so -5
        // would read as 5. Fewer than three numbers makes nextInt throw NoSuchElementException. A
        // number above 255 makes the Color constructor throw IllegalArgumentException.
        sc.useDelimiter("\\D+");

        // Get the red, green and blue values in that order
        Color color = new Color(sc.nextInt(), sc.nextInt(), sc.nextInt());

        return color;
    }

    /**
     * Collects one OneToOneNatEntry for each child element named after that class. Text nodes,
     * such as whitespace between elements, have other node names and are passed over. An empty
     * table element gives an empty list.
     */
    public static List<OneToOneNatEntry> parseNatEntryNodes(Node prefNode) {
        List<OneToOneNatEntry> natEntryList = new ArrayList<>();

        // Get all child nodes from the given parent node (i.e. prefNode)
        NodeList natEntryNodeList = prefNode.getChildNodes();

        for (int i = 0; i < natEntryNodeList.getLength(); i++) {
            // for every XML child node, search for *OneToOneNatEntry* specific data
            Node natEntryNode = natEntryNodeList.item(i);
            // Matching on getSimpleName ties the XML element name to the class name, so renaming
            // the class changes the name used by both this method and createNatEntryNode.
            if (natEntryNode.getNodeName().equals(OneToOneNatEntry.class.getSimpleName())) {
                // New OneToOneNatEntry object initialization
                OneToOneNatEntry natEntry = new OneToOneNatEntry();
                NamedNodeMap natEntryAttributes = natEntryNode.getAttributes();

                // Set object's attributes
                natEntry.setMacAddress(natEntryAttributes.getNamedItem(MAC_ADDRESS_TAG).getNodeValue());

                // add OneToOneNatEntry object to the rest of the PreferenceList NatEntry parsed objects
                natEntryList.add(natEntry);
            }
        }

        return natEntryList;
    }

    /**
     * Writes the element that parseNatEntryNodes reads, with the MAC address as its only
     * attribute.
     */
    public static Element createNatEntryNode(OneToOneNatEntry natEntry, Document doc) {
        // create a new OneToOneNatEntry node with the given entry's preferences as its attributes
        Element natEntryNode = doc.createElement(OneToOneNatEntry.class.getSimpleName());
        natEntryNode.setAttribute(MAC_ADDRESS_TAG, natEntry.getMacAddress());

        return natEntryNode;
    }

    /**
     * Each row needs all seven attributes. A missing one throws NullPointerException, and the
     * exception ends the parse of the whole table.
     */
    public static List<ActionConfiguration> parseActionConfigurationNodes(Node prefNode) {
        List<ActionConfiguration> actionConfigList = new ArrayList<>();

        NodeList actionConfigNodeList = prefNode.getChildNodes();
        for (int i = 0; i < actionConfigNodeList.getLength(); i++) {
            Node actionConfigNode = actionConfigNodeList.item(i);
            if (actionConfigNode.getNodeName().equals(ActionConfiguration.class.getSimpleName())) {
                // Create a new empty ActionConfiguration object
                ActionConfiguration configuration = new ActionConfiguration();
                NamedNodeMap configurationAttributes = actionConfigNode.getAttributes();

                // Initialize object with the parsed values
                configuration.setComponent(configurationAttributes.getNamedItem(COMPONENT_TAG).getNodeValue());
                configuration.setExecutable(configurationAttributes.getNamedItem(EXECUTABLE_TAG).getNodeValue());
                // valueOf needs the exact, case-sensitive constant name, or it throws
                // IllegalArgumentException. The round trip holds as long as the ExecMode toString
                // used on export returns that name.
                configuration.setExecMode(ActionConfiguration.ExecMode.valueOf(
                        configurationAttributes.getNamedItem(EXEC_MODE_TAG).getNodeValue()
                ));
                configuration.setName(configurationAttributes.getNamedItem(NAME_TAG).getNodeValue());
                configuration.setParameters(configurationAttributes.getNamedItem(PARAMETERS_TAG).getNodeValue());
                configuration.setPsm(configurationAttributes.getNamedItem(PSM_TAG).getNodeValue());
                configuration.setUserInputPrompt(configurationAttributes.getNamedItem(USER_INPUT_TAG).getNodeValue());

                // add ActionConfiguration object to a list of the rest of the parsed objects
                actionConfigList.add(configuration);
            }
        }

        return actionConfigList;
    }

    /**
     * Writes the seven attributes that parseActionConfigurationNodes reads. getExecMode must be
     * non-null, or the toString call below throws NullPointerException.
     */
    public static Element createActionConfigurationNode(ActionConfiguration actionConfiguration, Document doc) {
        // create a new ActionConfiguration node with the given entry's preferences as its attributes
        Element actionConfigNode = doc.createElement(ActionConfiguration.class.getSimpleName());
        actionConfigNode.setAttribute(COMPONENT_TAG, actionConfiguration.getComponent());
        actionConfigNode.setAttribute(EXECUTABLE_TAG, actionConfiguration.getExecutable());
        actionConfigNode.setAttribute(EXEC_MODE_TAG, actionConfiguration.getExecMode().toString());
        actionConfigNode.setAttribute(NAME_TAG, actionConfiguration.getName());
        actionConfigNode.setAttribute(PARAMETERS_TAG, actionConfiguration.getParameters());
        actionConfigNode.setAttribute(PSM_TAG, actionConfiguration.getPsm());
        actionConfigNode.setAttribute(USER_INPUT_TAG, actionConfiguration.getUserInputPrompt());

        return actionConfigNode;
    }

    /**
     * Reads the name, oid and numeric type attributes of each OpcSnmpEntry element. The type must
     * be decimal integer text, or parseInt throws NumberFormatException.
     */
    public static List<OpcSnmpEntry> parseOpcSnmpNodes(Node prefNode) {
        List<OpcSnmpEntry> opcSnmpEntrysList = new ArrayList<>();

        NodeList opcSnmpEntrysNodeList = prefNode.getChildNodes();
        for (int i = 0; i < opcSnmpEntrysNodeList.getLength(); i++) {
            Node opcSnmpNode = opcSnmpEntrysNodeList.item(i);
            if (opcSnmpNode.getNodeName().equals(OpcSnmpEntry.class.getSimpleName())) {
                // Create a new empty OpcSnmpEntry object
                OpcSnmpEntry opcEntry = new OpcSnmpEntry();
                NamedNodeMap opcEntryAttributes = opcSnmpNode.getAttributes();

                // Initialize object with the parsed values
                opcEntry.setName(opcEntryAttributes.getNamedItem(NAME_TAG).getNodeValue());
                opcEntry.setOid(opcEntryAttributes.getNamedItem(OID_TAG).getNodeValue());
                // The type attribute carries the entry's data type, which createOpcSnmpNode writes
                // with Integer.toString so that parseInt can read it back.
                opcEntry.setDataType(Integer.parseInt(opcEntryAttributes.getNamedItem(TYPE_TAG).getNodeValue()));

                // add OpcSnmpEntry object to a list of the rest of the parsed objects
                opcSnmpEntrysList.add(opcEntry);
            }
        }

        return opcSnmpEntrysList;
    }

    /**
     * Writes attributes in a different order from the parser's reads. That does not matter,
     * because every read looks attributes up by name.
     */
    public static Element createOpcSnmpNode(OpcSnmpEntry opcSnmpEntry, Document doc) {
        // create a new OpcSnmpEntry node with the given entry's preferences as its attributes
        Element opcSnmpNode = doc.createElement(OpcSnmpEntry.class.getSimpleName());
        opcSnmpNode.setAttribute(NAME_TAG, opcSnmpEntry.getName());
        opcSnmpNode.setAttribute(TYPE_TAG, Integer.toString(opcSnmpEntry.getDataType()));
        opcSnmpNode.setAttribute(OID_TAG, opcSnmpEntry.getOid());
        return opcSnmpNode;
    }

    /**
     * Reads eleven attributes from each IconConfiguration element. Five of them go through
     * Integer.parseInt: mac_address_bits, product_code, product_type, type and vendor_code. Empty
     * or non-numeric text in any of those five throws NumberFormatException.
     */
    public static List<IconConfiguration> parseIconConfigurationNodes(Node prefNode) {
        List<IconConfiguration> iconConfigList = new ArrayList<>();

        NodeList iconConfigNodeList = prefNode.getChildNodes();

        for (int i = 0; i < iconConfigNodeList.getLength(); i++) {
            Node iconConfigNode = iconConfigNodeList.item(i);

            if (iconConfigNode.getNodeName().equals(IconConfiguration.class.getSimpleName())) {
                // Create a new empty IconConfiguration object
                IconConfiguration iconConfig = new IconConfiguration();
                NamedNodeMap iconConfigAttributes = iconConfigNode.getAttributes();

                // Initialize object with the parsed values
                iconConfig.setDescription(iconConfigAttributes.getNamedItem(DESCRIPTION_TAG).getNodeValue());
                iconConfig.setIconName(iconConfigAttributes.getNamedItem(ICON_NAME_TAG).getNodeValue());
                iconConfig.setMacAddrBits(Integer.parseInt(iconConfigAttributes.getNamedItem(MAC_ADDRESS_BITS_TAG)
                        .getNodeValue()));
                // The MAC address and the Modbus product code stay text, matching how
                // createIconConfigurationNode writes them.
                iconConfig.setMacAddr(iconConfigAttributes.getNamedItem(MAC_ADDRESS_TAG).getNodeValue());
                iconConfig.setModbusProductCode(iconConfigAttributes.getNamedItem(MODBUS_PRODUCT_CODE_TAG)
                        .getNodeValue());
                iconConfig.setProductCode(Integer.parseInt(iconConfigAttributes.getNamedItem(PRODUCT_CODE_TAG)
                        .getNodeValue()));
                iconConfig.setProductType(Integer.parseInt(iconConfigAttributes.getNamedItem(PRODUCT_TYPE_TAG)
                        .getNodeValue()));
                iconConfig.setSysOid(iconConfigAttributes.getNamedItem(SYSOID_TAG).getNodeValue());
                iconConfig.setType(Integer.parseInt(iconConfigAttributes.getNamedItem(TYPE_TAG).getNodeValue()));
                iconConfig.setVendorCode(Integer.parseInt(iconConfigAttributes.getNamedItem(VENDOR_CODE_TAG)
                        .getNodeValue()));
                iconConfig.setVendorName(iconConfigAttributes.getNamedItem(VENDOR_NAME_TAG).getNodeValue());
                // add IconConfiguration object to a list of the rest of the parsed objects
                iconConfigList.add(iconConfig);
            }
        }

        return iconConfigList;
    }

    /**
     * Writes the same eleven attributes that the parser reads. The int fields use
     * Integer.toString, so parseInt can read them back on import.
     */
    public static Element createIconConfigurationNode(IconConfiguration iconConfiguration, Document doc) {
        // create a new IconConfiguration node with the given entry's preferences as its attributes
        Element iconConfigNode = doc.createElement(IconConfiguration.class.getSimpleName());
        iconConfigNode.setAttribute(DESCRIPTION_TAG, iconConfiguration.getDescription());
        iconConfigNode.setAttribute(ICON_NAME_TAG, iconConfiguration.getIconName());
        iconConfigNode.setAttribute(MAC_ADDRESS_BITS_TAG, Integer.toString(iconConfiguration.getMacAddrBits()));
        iconConfigNode.setAttribute(MAC_ADDRESS_TAG, iconConfiguration.getMacAddr());
        iconConfigNode.setAttribute(MODBUS_PRODUCT_CODE_TAG, iconConfiguration.getModbusProductCode());
        iconConfigNode.setAttribute(PRODUCT_CODE_TAG, Integer.toString(iconConfiguration.getProductCode()));
        iconConfigNode.setAttribute(PRODUCT_TYPE_TAG, Integer.toString(iconConfiguration.getProductType()));
        iconConfigNode.setAttribute(SYSOID_TAG, iconConfiguration.getSysOid());
        iconConfigNode.setAttribute(TYPE_TAG, Integer.toString(iconConfiguration.getType()));
        iconConfigNode.setAttribute(VENDOR_CODE_TAG, Integer.toString(iconConfiguration.getVendorCode()));
        iconConfigNode.setAttribute(VENDOR_NAME_TAG, iconConfiguration.getVendorName());

        return iconConfigNode;
    }

    /**
     * Serves both the management IP address table and the network card table. Each StringData
     * element must supply data, description and selected attributes.
     */
    public static List<StringData> parseStringDataNodes(Node prefNode) {
        List<StringData> stringDataList = new ArrayList<>();

        NodeList stringDataNodesList = prefNode.getChildNodes();

        for (int i = 0; i < stringDataNodesList.getLength(); i++) {
            Node stringDataNode = stringDataNodesList.item(i);
            if (stringDataNode.getNodeName().equals(StringData.class.getSimpleName())) {
                // Create a new empty StringData object
                StringData stringData = new StringData();
                NamedNodeMap stringDataAttributes = stringDataNode.getAttributes();

                // Initialize object with the parsed values
                stringData.setData(stringDataAttributes.getNamedItem(DATA_TAG).getNodeValue());
                stringData.setDescription(stringDataAttributes.getNamedItem(DESCRIPTION_TAG).getNodeValue());
                // parseBoolean gives false for anything but a case-insensitive true, including an
                // empty attribute.
                stringData.setSelected(Boolean.parseBoolean(stringDataAttributes.getNamedItem(SELECTED_TAG)
                        .getNodeValue()));

                // add StringData object to a list of the rest of the parsed objects
                stringDataList.add(stringData);
            }
        }

        return stringDataList;
    }

    /**
     * The parameter is named for the IP address table, but exportTablePrefs also passes network
     * card rows here. Both kinds produce the same StringData element.
     */
    public static Element createStringDataNode(StringData managementAddress, Document doc) {
        // create a new StringData node with the given entry's preferences as its attributes
        Element managementAddrNode = doc.createElement(StringData.class.getSimpleName());
        managementAddrNode.setAttribute(DATA_TAG, managementAddress.getData());
        managementAddrNode.setAttribute(DESCRIPTION_TAG, managementAddress.getDescription());
        managementAddrNode.setAttribute(SELECTED_TAG, Boolean.toString(managementAddress.isSelected()));
        return managementAddrNode;
    }

    /**
     * Reads the name and the enum-valued type of each DeviceNameInfo element.
     */
    public static List<DeviceNameInfo> parseDeviceNameInfoNodes(Node prefNode) {
        List<DeviceNameInfo> deviceNameInfoList = new ArrayList<>();

        NodeList deviceNameInfoNodeList = prefNode.getChildNodes();
        for (int i = 0; i < deviceNameInfoNodeList.getLength(); i++) {
            Node deviceNameInfoNode = deviceNameInfoNodeList.item(i);
            if (deviceNameInfoNode.getNodeName().equals(DeviceNameInfo.class.getSimpleName())) {
                // Create a new empty DeviceNameInfo object
                DeviceNameInfo deviceInfo = new DeviceNameInfo();
                NamedNodeMap deviceInfoAttributes = deviceNameInfoNode.getAttributes();

                // Initialize object with the parsed values
                deviceInfo.setName(deviceInfoAttributes.getNamedItem(NAME_TAG).getNodeValue());
                // Type.valueOf needs the exact constant name and throws IllegalArgumentException
                // otherwise. createDeviceNameInfoNode writes getType().toString(), which matches
                // unless Type overrides toString.
                deviceInfo.setType(DeviceNameInfo.Type.valueOf(deviceInfoAttributes.getNamedItem(TYPE_TAG).getNodeValue()));

                // add DeviceNameInfo object to a list of the rest of the parsed objects
                deviceNameInfoList.add(deviceInfo);
            }
        }

        return deviceNameInfoList;
    }

    /**
     * getType must be non-null, or the toString call throws NullPointerException.
     */
    public static Element createDeviceNameInfoNode(DeviceNameInfo deviceNameInfo, Document doc) {
        // create a new DeviceNameInfo node with the given entry's preferences as its attributes
        Element deviceNameInfoNode = doc.createElement(DeviceNameInfo.class.getSimpleName());
        deviceNameInfoNode.setAttribute(NAME_TAG, deviceNameInfo.getName());
        deviceNameInfoNode.setAttribute(TYPE_TAG, deviceNameInfo.getType().toString());
        return deviceNameInfoNode;
    }

    /**
     * Builds one Alarm for each Alarm child element from eighteen attributes. Category and
     * severity are the only ones that accept empty text.
     */
    public static List<Alarm> parseAlarmNodes(Node prefNode) {
        List<Alarm> alarmsList = new ArrayList<>();

        NodeList alarmsNodeList = prefNode.getChildNodes();
        for (int i = 0; i < alarmsNodeList.getLength(); i++) {
            Node alarmNode = alarmsNodeList.item(i);
            if (alarmNode.getNodeName().equals(Alarm.class.getSimpleName())) {
                // Create a new empty Alarm object
                Alarm alarm = new Alarm();
                NamedNodeMap alarmAttributes = alarmNode.getAttributes();

                // Initialize object with the parsed values
                alarm.setActionString(alarmAttributes.getNamedItem(ACTION_STRING_TAG).getNodeValue());

                String category = alarmAttributes.getNamedItem(CATEGORY_TAG).getNodeValue();
                // Empty text means no category was set and is stored as null. Any other text must
                // be a decimal integer: for example, "3" gives 3, and "x" throws
                // NumberFormatException.
                if (category.isEmpty()) {
                    alarm.setCategory(null);
                } else {
                    alarm.setCategory(Integer.parseInt(category));
                }

                alarm.setComponent(alarmAttributes.getNamedItem(COMPONENT_TAG).getNodeValue());
                alarm.setCountry(alarmAttributes.getNamedItem(COUNTRY_TAG).getNodeValue());
                alarm.setDelayTime(alarmAttributes.getNamedItem(DELAY_TAG).getNodeValue());
                // End and start times must be decimal longs. Unlike category and severity, they
                // have no empty-text case, so an empty value throws NumberFormatException.
                alarm.setEndTime(Long.parseLong(alarmAttributes.getNamedItem(END_TAG).getNodeValue()));
                alarm.setLanguage(alarmAttributes.getNamedItem(LANGUAGE_TAG).getNodeValue());
                alarm.setMessage(alarmAttributes.getNamedItem(MESSAGE_TAG).getNodeValue());
                alarm.setName(alarmAttributes.getNamedItem(NAME_TAG).getNodeValue());
                alarm.setSendMessage(alarmAttributes.getNamedItem(SEND_MESSAGE_TAG).getNodeValue());

                String severity = alarmAttributes.getNamedItem(SEVERITY_TAG).getNodeValue();
                // Follows the same empty-means-null rule as category above.
                if (severity.isEmpty()) {
                    alarm.setSeverity(null);
                } else {
                    alarm.setSeverity(Integer.parseInt(severity));
                }

                alarm.setSource(alarmAttributes.getNamedItem(SOURCE_TAG).getNodeValue());
                alarm.setStartTime(Long.parseLong(alarmAttributes.getNamedItem(START_TIME_TAG).getNodeValue()));
                alarm.setUser(alarmAttributes.getNamedItem(USER_TAG).getNodeValue());
                alarm.setVariant(alarmAttributes.getNamedItem(VARIANT_TAG).getNodeValue());
                alarm.setActive(Boolean.parseBoolean(alarmAttributes.getNamedItem(ACTIVE_TAG).getNodeValue()));
                alarm.setAlways(Boolean.parseBoolean(alarmAttributes.getNamedItem(ALWAYS_TAG).getNodeValue()));
                alarm.setWhenEventIsCreated(Boolean.parseBoolean(alarmAttributes.getNamedItem(WHEN_EVENT_CREATED_TAG)
                        .getNodeValue()));

                // add Alarm object to a list of the rest of the parsed objects
                alarmsList.add(alarm);
            }
        }

        return alarmsList;
    }

    /**
     * Writes the same eighteen attributes that parseAlarmNodes reads, then adds one EventAction
     * child element for each action of the alarm.
     */
    public static Element createAlarmNode(Alarm alarm, Document doc) {
        // create a new Alarm node with the given entry's preferences as its attributes
        Element alarmNode = doc.createElement(Alarm.class.getSimpleName());
        alarmNode.setAttribute(ACTION_STRING_TAG, alarm.getActionString());
        try {
            // If formatting the category throws, for example because no category is set, the catch
            // branch sets the attribute with null instead. parseAlarmNodes treats an empty
            // category as null.
            alarmNode.setAttribute(CATEGORY_TAG, Integer.toString(alarm.getCategory()));
        } catch (Exception ex) {
            alarmNode.setAttribute(CATEGORY_TAG, null);
        }

        alarmNode.setAttribute(COMPONENT_TAG, alarm.getComponent());
        alarmNode.setAttribute(COUNTRY_TAG, alarm.getCountry());
        alarmNode.setAttribute(DELAY_TAG, alarm.getDelayTime());
        alarmNode.setAttribute(END_TAG, Long.toString(alarm.getEndTime()));
        alarmNode.setAttribute(LANGUAGE_TAG, alarm.getLanguage());
        alarmNode.setAttribute(MESSAGE_TAG, alarm.getMessage());
        alarmNode.setAttribute(NAME_TAG, alarm.getName());
        alarmNode.setAttribute(SEND_MESSAGE_TAG, alarm.getSendMessage());
        try {
            // Handles a missing severity the same way as the category handling above.
            alarmNode.setAttribute(SEVERITY_TAG, Integer.toString(alarm.getSeverity()));
        } catch (Exception ex) {
            alarmNode.setAttribute(SEVERITY_TAG, null);
        }

        alarmNode.setAttribute(SOURCE_TAG, alarm.getSource());
        alarmNode.setAttribute(START_TIME_TAG, Long.toString(alarm.getStartTime()));
        alarmNode.setAttribute(USER_TAG, alarm.getUser());
        alarmNode.setAttribute(VARIANT_TAG, alarm.getVariant());
        alarmNode.setAttribute(ACTIVE_TAG, Boolean.toString(alarm.isActive()));
        alarmNode.setAttribute(ALWAYS_TAG, Boolean.toString(alarm.isAlways()));
        alarmNode.setAttribute(WHEN_EVENT_CREATED_TAG, Boolean.toString(alarm.isWhenEventIsCreated()));

        // append all actions of the current alarm as child nodes
        for (EventAction eventAction : alarm.getActions()) {
            // getActions is iterated directly, so it must be non-null. Each action becomes a child
            // element built by createEventActionNode, in the same form used in the event action
            // table.
            alarmNode.appendChild(createEventActionNode(eventAction, doc));
        }

        return alarmNode;
    }

    /**
     * Port and transport type must be decimal integer text, or parseInt throws. enabled goes
     * through parseBoolean, and the ip and name attributes are kept as text.
     */
    public static List<SyslogServerConfiguration> parseSyslogServerConfigNodes(Node prefNode) {
        List<SyslogServerConfiguration> sylogServerConfigurationList = new ArrayList<>();

        NodeList syslogServerConfigNodeList = prefNode.getChildNodes();
        for (int i = 0; i < syslogServerConfigNodeList.getLength(); i++) {
            Node syslogServerConfigNode = syslogServerConfigNodeList.item(i);
            if (syslogServerConfigNode.getNodeName().equals(SyslogServerConfiguration.class.getSimpleName())) {
                // Create a new empty SyslogServerConfiguration object
                SyslogServerConfiguration configuration = new SyslogServerConfiguration();
                NamedNodeMap configurationAttributes = syslogServerConfigNode.getAttributes();

                // Initialize object with the parsed values
                configuration.setEnabled(Boolean.parseBoolean(
                        configurationAttributes.getNamedItem(ENABLED_TAG).getNodeValue()));
                configuration.setServerIpAddress(configurationAttributes.getNamedItem(IP_TAG).getNodeValue());
                configuration.setServerName(configurationAttributes.getNamedItem(NAME_TAG).getNodeValue());
                configuration.setPort(Integer.parseInt(configurationAttributes.getNamedItem(PORT_TAG).getNodeValue()));
                configuration.setTransportType(Integer.parseInt(configurationAttributes.getNamedItem(TRANSPORT_TYPE_TAG)
                        .getNodeValue()));

                // add SyslogServerConfiguration object to a list of the rest of the parsed objects
                sylogServerConfigurationList.add(configuration);
            }
        }

        return sylogServerConfigurationList;
    }

    /**
     * Writes the five attributes that parseSyslogServerConfigNodes reads. Port and transport type
     * are written as decimal text for parseInt.
     */
    public static Element createSyslogServerConfigNode(SyslogServerConfiguration configuration, Document doc) {
        // create a new SyslogServerConfiguration node with the given entry's preferences as its attributes
        Element syslogConfigNode = doc.createElement(SyslogServerConfiguration.class.getSimpleName());
        syslogConfigNode.setAttribute(ENABLED_TAG, Boolean.toString(configuration.isEnabled()));
        syslogConfigNode.setAttribute(IP_TAG, configuration.getServerIpAddress());
        syslogConfigNode.setAttribute(NAME_TAG, configuration.getServerName());
        syslogConfigNode.setAttribute(PORT_TAG, Integer.toString(configuration.getPort()));
        syslogConfigNode.setAttribute(TRANSPORT_TYPE_TAG, Integer.toString(configuration.getTransportType()));

        return syslogConfigNode;
    }

    /**
     * Reads enabled, ip and type from each DeviceEvFwdConfiguration element. type is parsed as the
     * integer event type.
     */
    public static List<DeviceEvFwdConfiguration> parseDeviceEventNodes(Node prefNode) {
        List<DeviceEvFwdConfiguration> deviceEventList = new ArrayList<>();

        NodeList deviceEventNodeList = prefNode.getChildNodes();
        for (int i = 0; i < deviceEventNodeList.getLength(); i++) {
            Node deviceEventNode = deviceEventNodeList.item(i);
            if (deviceEventNode.getNodeName().equals(DeviceEvFwdConfiguration.class.getSimpleName())) {
                // Create a new empty DeviceEvFwdConfiguration object
                DeviceEvFwdConfiguration deviceEvent = new DeviceEvFwdConfiguration();
                NamedNodeMap deviceEventAttributes = deviceEventNode.getAttributes();

                // Initialize object with the parsed values
                deviceEvent.setEnabled(
                        Boolean.parseBoolean(deviceEventAttributes.getNamedItem(ENABLED_TAG).getNodeValue()));
                deviceEvent.setDeviceIp(deviceEventAttributes.getNamedItem(IP_TAG).getNodeValue());
                deviceEvent.setEventType(Integer.parseInt(deviceEventAttributes.getNamedItem(TYPE_TAG).getNodeValue()));

                // add DeviceEvFwdConfiguration object to a list of the rest of the parsed objects
                deviceEventList.add(deviceEvent);
            }
        }

        return deviceEventList;
    }

    /**
     * Writes the three attributes read by parseDeviceEventNodes, using the same number and boolean
     * text forms.
     */
    public static Element createDeviceEventNode(DeviceEvFwdConfiguration deviceEventConfig, Document doc) {
        // create a new DeviceEvFwdConfiguration node with the given entry's preferences as its attributes
        Element deviceEventNode = doc.createElement(DeviceEvFwdConfiguration.class.getSimpleName());
        deviceEventNode.setAttribute(ENABLED_TAG, Boolean.toString(deviceEventConfig.isEnabled()));
        deviceEventNode.setAttribute(IP_TAG, deviceEventConfig.getDeviceIp());
        deviceEventNode.setAttribute(TYPE_TAG, Integer.toString(deviceEventConfig.getEventType()));

        return deviceEventNode;
    }

    /**
     * type, retries and timeout go through Integer.parseInt, and repeat goes through parseBoolean.
     * The other seven attributes are copied as text, with the recipient's attribute name taken
     * from RECIPIENT_TAG.
     */
    public static List<EventAction> parseEventActionNodes(Node prefNode) {
        List<EventAction> eventActionList = new ArrayList<>();

        NodeList eventActionNodes = prefNode.getChildNodes();
        for (int i = 0; i < eventActionNodes.getLength(); i++) {
            Node eventActionNode = eventActionNodes.item(i);
            if (eventActionNode.getNodeName().equals(EventAction.class.getSimpleName())) {
                // Create a new empty EventAction object
                EventAction eventAction = new EventAction();
                NamedNodeMap eventActionAttributes = eventActionNode.getAttributes();

                // Initialize object with the parsed values
                eventAction.setActionType(Integer.parseInt(eventActionAttributes.getNamedItem(TYPE_TAG).getNodeValue()));
                eventAction.setExecutable(eventActionAttributes.getNamedItem(EXECUTABLE_TAG).getNodeValue());
                eventAction.setParameters(eventActionAttributes.getNamedItem(PARAMETERS_TAG).getNodeValue());
                eventAction.setName(eventActionAttributes.getNamedItem(NAME_TAG).getNodeValue());
                eventAction.setRecipient(eventActionAttributes.getNamedItem(RECIPIENT_TAG).getNodeValue());
                eventAction.setRetries(Integer.parseInt(eventActionAttributes.getNamedItem(RETRIES_TAG).getNodeValue()));
                eventAction.setSender(eventActionAttributes.getNamedItem(SENDER_TAG).getNodeValue());
                eventAction.setService(eventActionAttributes.getNamedItem(SERVICE_TAG).getNodeValue());
                eventAction.setSoundFile(eventActionAttributes.getNamedItem(SOUND_TAG).getNodeValue());
                eventAction.setTimeout(Integer.parseInt(eventActionAttributes.getNamedItem(TIMEOUT_TAG).getNodeValue()));
                eventAction.setRepeatUntilAck(Boolean.parseBoolean(eventActionAttributes.getNamedItem(REPEAT_TAG).getNodeValue()));

                // add EventAction object to a list of the rest of the parsed objects
                eventActionList.add(eventAction);
            }
        }

        return eventActionList;
    }

    /**
     * createAlarmNode also calls this for each alarm action. A change here therefore alters both
     * the event action table and the children of every alarm element.
     */
    public static Element createEventActionNode(EventAction eventAction, Document doc) {
        // create a new EventAction node with the given entry's preferences as its attributes
        Element eventActionNode = doc.createElement(EventAction.class.getSimpleName());
        eventActionNode.setAttribute(TYPE_TAG, Integer.toString(eventAction.getActionType()));
        eventActionNode.setAttribute(EXECUTABLE_TAG, eventAction.getExecutable());
        eventActionNode.setAttribute(PARAMETERS_TAG, eventAction.getParameters());
        eventActionNode.setAttribute(NAME_TAG, eventAction.getName());
        eventActionNode.setAttribute(RECIPIENT_TAG, eventAction.getRecipient());
        eventActionNode.setAttribute(RETRIES_TAG, Integer.toString(eventAction.getRetries()));
        eventActionNode.setAttribute(SENDER_TAG, eventAction.getSender());
        eventActionNode.setAttribute(SERVICE_TAG, eventAction.getService());
        eventActionNode.setAttribute(SOUND_TAG, eventAction.getSoundFile());
        eventActionNode.setAttribute(TIMEOUT_TAG, Integer.toString(eventAction.getTimeout()));
        eventActionNode.setAttribute(REPEAT_TAG, Boolean.toString(eventAction.isRepeatUntilAck()));

        return eventActionNode;
    }

    /**
     * default_map_id must be decimal long text, or Long.parseLong throws. active goes through
     * parseBoolean, and the name, IP addresses and netmask are kept as text.
     */
    public static List<ScanRange> parseScanRangeNodes(Node prefNode) {
        List<ScanRange> scanRangeList = new ArrayList<>();

        // Get all child nodes from the given parent node (i.e. prefNode)
        NodeList scanRangeNodes = prefNode.getChildNodes();
        for (int i = 0; i < scanRangeNodes.getLength(); i++) {
            // for every XML child node, search for *ScanRange* specific data
            Node scanRangeNode = scanRangeNodes.item(i);
            if (scanRangeNode.getNodeName().equals(ScanRange.class.getSimpleName())) {
                // New ScanRange object initialization
                ScanRange scanRange = new ScanRange();
                NamedNodeMap scanRangeAttributes = scanRangeNode.getAttributes();

                // Set object's attributes
                scanRange.setName(scanRangeAttributes.getNamedItem(NAME_TAG).getNodeValue());
                scanRange.setFirstIpAddr(scanRangeAttributes.getNamedItem(FIRST_IP_TAG).getNodeValue());
                scanRange.setLastIpAddr(scanRangeAttributes.getNamedItem(LAST_IP_TAG).getNodeValue());
                scanRange.setDefaultMapId(Long.parseLong(
                        scanRangeAttributes.getNamedItem(DEFAULT_MAP_ID_TAG).getNodeValue()));
                scanRange.setNetMask(scanRangeAttributes.getNamedItem(NETMASK_TAG).getNodeValue());
                scanRange.setActive(Boolean.parseBoolean(
                        scanRangeAttributes.getNamedItem(ACTIVE_TAG).getNodeValue()));

                // add ScanRange object to the rest of the PreferenceList ScanRange parsed objects
                scanRangeList.add(scanRange);
            }
        }

        return scanRangeList;
    }

    /**
     * String.valueOf on a boolean gives the same true or false text as Boolean.toString, which
     * parseScanRangeNodes reads back with parseBoolean.
     */
    public static Element createScanRangeNode(ScanRange scanRange, Document doc) {
        // create a new ScanRange node with the given entry's preferences as its attributes
        Element scanRangeNode = doc.createElement(ScanRange.class.getSimpleName());
        scanRangeNode.setAttribute(NAME_TAG, scanRange.getName());
        scanRangeNode.setAttribute(FIRST_IP_TAG, scanRange.getFirstIpAddr());
        scanRangeNode.setAttribute(LAST_IP_TAG, scanRange.getLastIpAddr());
        scanRangeNode.setAttribute(DEFAULT_MAP_ID_TAG, Long.toString(scanRange.getDefaultMapId()));
        scanRangeNode.setAttribute(NETMASK_TAG, scanRange.getNetMask());
        scanRangeNode.setAttribute(ACTIVE_TAG, String.valueOf(scanRange.isActive()));

        return scanRangeNode;
    }
}
