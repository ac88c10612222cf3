/*
 * Converts user preferences between the in-memory model and a DOM tree in both directions, so they
 * can be written to and read back from an XML preferences file. A single preference becomes one
 * preference element with name and value attributes. preferenceToXml writes it, and
 * parsePreference with parsePreferenceValue turns it back into a typed object, choosing the Java
 * type from the discriminator of the matching UserPref entry. A table of records is exported by
 * exportTablePrefs, which reads the rows from UserPrefs.getTable and wraps one element per row in
 * a container named "prefs-table-" plus the table key; parseTablePrefs takes that key back out of
 * the container name and passes the container to the matching parse method. Each record type has a
 * create method and a parse method that share the attribute-name constants and use the record
 * class's simple name as the element name, so both sides must be changed together.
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

public class PreferencesXmlExportParser {

    /**
     * Prefix of a table container's element name. exportTablePrefs appends "-" and the table key,
     * and parseTablePrefs splits the name on "-" and takes the third part, so this prefix must
     * keep exactly one hyphen for the key to land at index 2.
     */
    public static final String PREFS_TABLE_TAG                 = "prefs-table";
    public static final String USER_PREFERENCES_TAG            = "user-preferences";
    /**
     * Element name of a single preference, written by preferenceToXml and handed back to
     * parsePreference; its two attributes are NAME_TAG and VALUE_TAG.
     */
    public static final String PREFERENCE_TAG     		       = "preference";
    /**
     * Shared by single preferences and by the ScanRange, EventAction, Alarm,
     * SyslogServerConfiguration, DeviceNameInfo, OpcSnmpEntry and ActionConfiguration elements, so
     * changing it alters all of their formats at once.
     */
    public static final String NAME_TAG          		       = "name";
    public static final String VALUE_TAG           		       = "value";

    //ScanRange tags
    public static final String FIRST_IP_TAG          		   = "first_ip";
    public static final String LAST_IP_TAG            	       = "last_ip";
    public static final String DEFAULT_MAP_ID_TAG              = "default_map_id";
    public static final String NETMASK_TAG                     = "netmask";
    /**
     * Shared by five record types. It holds a number for OpcSnmpEntry, IconConfiguration,
     * DeviceEvFwdConfiguration and EventAction, and an enum constant name for DeviceNameInfo.
     */
    public static final String TYPE_TAG                        = "type";

    //EventAction tags
    public static final String EXECUTABLE_TAG                  = "executable";
    /**
     * createEventActionNode writes this attribute and parseEventActionNodes reads it under exactly
     * this spelling, so files written earlier import only while both sides keep using the same
     * text.
     */
    public static final String RECIPIENT_TAG                   = "receipient";
    public static final String RETRIES_TAG                     = "retries";
    public static final String SENDER_TAG                      = "sender";
    public static final String SOUND_TAG                       = "sound";
    public static final String SERVICE_TAG                     = "service";
    public static final String TIMEOUT_TAG                     = "timeout";
    public static final String REPEAT_TAG                      = "repeat";

    //DeviceEvFwdConfiguration
    public static final String IP_TAG                          = "ip";
    /**
     * Used by both DeviceEvFwdConfiguration and SyslogServerConfiguration elements, each time as
     * "true" or "false".
     */
    public static final String ENABLED_TAG                     = "enabled";

    //SyslogServerConfiguration
    public static final String PORT_TAG                        = "port";

    //Alarm
    public static final String ACTION_STRING_TAG               = "action_string";
    public static final String CATEGORY_TAG                    = "category";
    public static final String COMPONENT_TAG                   = "component";
    public static final String COUNTRY_TAG                     = "country";
    public static final String DELAY_TAG                       = "delay";
    public static final String END_TAG                         = "end";
    public static final String LANGUAGE_TAG                    = "language";
    public static final String MESSAGE_TAG                     = "message";
    public static final String SEND_MESSAGE_TAG                = "send_message";
    public static final String SEVERITY_TAG                    = "severity";
    public static final String SOURCE_TAG                      = "source";
    public static final String START_TIME_TAG                  = "start_time";
    public static final String USER_TAG                        = "user";
    public static final String VARIANT_TAG                     = "variant";
    /**
     * Used by both Alarm and ScanRange elements as a boolean text.
     */
    public static final String ACTIVE_TAG                      = "active";
    public static final String ALWAYS_TAG                      = "always";
    public static final String WHEN_EVENT_CREATED_TAG          = "when_event_created";

    //StringData
    public static final String DATA_TAG                        = "data";
    public static final String DESCRIPTION_TAG                 = "description";
    public static final String SELECTED_TAG                    = "selected";

    //IconConfiguration
    public static final String ICON_NAME_TAG                   = "icon_name";
    public static final String MAC_ADDRESS_TAG                 = "mac_address";
    public static final String MAC_ADDRESS_BITS_TAG            = "mac_address_bits";
    public static final String MODBUS_PRODUCT_CODE_TAG         = "modbus_product_code";
    public static final String PRODUCT_CODE_TAG                = "product_code";
    public static final String PRODUCT_TYPE_TAG                = "product_type";
    public static final String PROPERTY_STR_TAG                = "property_str";
    public static final String SYSOID_TAG                      = "sysoid";
    public static final String VENDOR_CODE_TAG                 = "vendor_code";
    public static final String VENDOR_ICON_PREFIX_TAG          = "vendor_icon_prefix";
    public static final String VENDOR_NAME_TAG                 = "vendor_name";

    //OpcSnmpEntry
    public static final String OID_TAG                         = "oid";

    //ActionConfiguration
    public static final String EXEC_MODE_TAG                   = "exec_mode";
    public static final String PARAMETERS_TAG                  = "parameters";
    public static final String PSM_TAG                         = "psm";
    public static final String USER_INPUT_TAG                  = "user_input_prompt";

    public static final String LEASED_NODE_NO_TAG              = "leased_nodes_no";
    public static final String USER_LABEL_TAG                  = "user_label";
    public static final String VERSION_INTERNTAL_TAG           = "version_internal";

    /**
     * Returns a PreferenceTable for a container built by exportTablePrefs. It returns null when
     * the name cannot be split far enough or names no known table. The key is the third
     * hyphen-separated part of the element name: "prefs-table-X" splits into prefs, table and X,
     * giving X. A name with only two parts throws inside the try and leaves tableName null. A key
     * that itself contains a hyphen keeps only the text before its first hyphen and matches no
     * branch.
     */
    public static PreferenceTable parseTablePrefs(Node node) {
        PreferenceTable prefTable = null;
        String tableName = null;

        try {
            tableName = node.getNodeName().split("-")[2];
        }
        catch (IndexOutOfBoundsException e) {
            Logger.getLogger(PreferencesXmlExportParser.class.getName()).log(Level.SEVERE, e.getMessage(), "Invalid table name detected in preferences.xml file: " + node.getNodeName());
        }

        // An empty third part, as in "prefs-table--x", also skips every branch, and the method
        // returns null without logging anything more.
        if( tableName != null && !tableName.isEmpty() ) {
            // Each branch builds the PreferenceTable from the same key constant it matched and the
            // matching row class, so the table's key, row list and element type always agree.
            if( tableName.equals(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE) ) {
                List<ScanRange> scanRangeList = parseScanRangeNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, scanRangeList, ScanRange.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE) ) {
                List<EventAction> eventActionList = parseEventActionNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, eventActionList, EventAction.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE) ) {
                List<DeviceEvFwdConfiguration> deviceEvntFwdCfgList = parseDeviceEventNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, deviceEvntFwdCfgList, DeviceEvFwdConfiguration.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE) ) {
                List<SyslogServerConfiguration> sysLogServerList = parseSyslogServerConfigNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, sysLogServerList, SyslogServerConfiguration.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_ALARM_TABLE_BASE) ) {
                List<Alarm> alarmList = parseAlarmNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, alarmList, Alarm.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE) ) {
                List<DeviceNameInfo> deviceNameInfoList = parseDeviceNameInfoNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, deviceNameInfoList, DeviceNameInfo.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE) ) {
                List<StringData> stringDataList = parseStringDataNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, stringDataList, StringData.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE) ) {
                List<StringData> stringNetworkCardDataList = parseStringDataNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, stringNetworkCardDataList, StringData.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE) ) {
                List<IconConfiguration> iconConfigurationList = parseIconConfigurationNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, iconConfigurationList, IconConfiguration.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE) ) {
                List<OpcSnmpEntry> opcSnmpList = parseOpcSnmpNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, opcSnmpList, OpcSnmpEntry.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE) ) {
                List<ActionConfiguration> actionConfigurationList = parseActionConfigurationNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, actionConfigurationList, ActionConfiguration.class);
            }
            else if( tableName.equals(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE) ) {
                // Any exception from a row parser, such as NumberFormatException or an unknown
                // enum name, is not caught here and leaves this method, so one bad row loses the
                // whole table.
                List<OneToOneNatEntry> natEntryList = parseNatEntryNodes(node);
                prefTable = new PreferenceTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, natEntryList, OneToOneNatEntry.class);
            }
            else {
                // A key that matches no table is logged, and the method returns null.
                Logger.getLogger(PreferencesXmlExportParser.class.getName() ).log(Level.SEVERE, null, "Invalid table name detected in preferences.xml file: " + tableName);
            }
        }

        return prefTable;
    }

    /**
     * Builds a PreferenceUser from a preference element, or returns null when no entry in
     * userPrefList has the element's name. The element must carry both the name and value
     * attributes. getNamedItem returns null for a missing attribute, and the getNodeValue call
     * after it then throws NullPointerException.
     */
    public static PreferenceUser parsePreference(Node child, UserPref[] userPrefList) {
        PreferenceUser preferenceUser = null;
        String name = child.getAttributes().getNamedItem(NAME_TAG).getNodeValue();
        String value = child.getAttributes().getNamedItem(VALUE_TAG).getNodeValue();
        int prefType = -1;

        // The loop does not stop at the first match, so if names repeat, the discriminator of the
        // last matching entry wins. An empty list leaves prefType at -1.
        for(UserPref userPref : userPrefList) {
            if(userPref.name.equals(name)) {
                prefType = userPref.value.discriminator();
            }
        }

        // -1, the starting value, stands for no match, and a match whose discriminator is negative
        // is dropped the same way.
        if(prefType >= 0) {
            //Call helper function to parse user preferences values
            Object preferenceValue = parsePreferenceValue(value, prefType);
            preferenceUser = new PreferenceUser(name, preferenceValue);
        }

        return preferenceUser;
    }

    /**
     * Builds the container element for one table, named "prefs-table-" plus the key, and appends
     * one child per row read from the shared UserPrefs table store. The element is created in doc
     * but not attached, so the caller must append it. The key must form a valid XML name together
     * with the prefix, or createElement throws a DOMException. An unrecognised key is logged, and
     * the container is still returned with no children.
     */
    public static Node exportTablePrefs(String iconUserPrefKey, Document doc) {
        Node tableNode = doc.createElement(PREFS_TABLE_TAG + "-" + iconUserPrefKey);

        if(iconUserPrefKey.equals(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE)) {
            // This branch passes iconUserPrefKey where the others pass the constant; the two are
            // equal here because equals has just matched.
            List<ScanRange> scanRangeList = UserPrefs.getTable(iconUserPrefKey, ScanRange.class);

            for(ScanRange scanRange : scanRangeList) {
                tableNode.appendChild(createScanRangeNode(scanRange, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE)) {
            List<EventAction> eventActionList = UserPrefs.getTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, EventAction.class);

            for(EventAction eventAction : eventActionList) {
                tableNode.appendChild(createEventActionNode(eventAction, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE)) {
            List<DeviceEvFwdConfiguration> deviceEvntFwdCfgList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);

            for(DeviceEvFwdConfiguration deviceEvFwdCfg : deviceEvntFwdCfgList) {
                tableNode.appendChild(createDeviceEventNode(deviceEvFwdCfg, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE)) {
            List<SyslogServerConfiguration> sysLogServerList = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);

            for(SyslogServerConfiguration sysLogServer : sysLogServerList) {
                tableNode.appendChild(createSyslogServerConfigNode(sysLogServer, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_ALARM_TABLE_BASE)) {
            List<Alarm> alarmList = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);

            for(Alarm alarm : alarmList) {
                tableNode.appendChild(createAlarmNode(alarm, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE)) {
            List<DeviceNameInfo> deviceNameList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, DeviceNameInfo.class);

            for(DeviceNameInfo deviceNameInfo : deviceNameList) {
                tableNode.appendChild(createDeviceNameInfoNode(deviceNameInfo, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE)) {
            List<StringData> stringDataIpAddrList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);

            for(StringData stringData : stringDataIpAddrList) {
                // The IP address and network card tables both produce identical StringData
                // children; parseTablePrefs relies on the container name alone to put them back in
                // the right table.
                tableNode.appendChild(createStringDataNode(stringData, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE)) {
            List<StringData> stringDataNetworkCardList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, StringData.class);

            for(StringData stringData : stringDataNetworkCardList) {
                tableNode.appendChild(createStringDataNode(stringData, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE)) {
            List<IconConfiguration> iconConfigurationList = UserPrefs.getTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, IconConfiguration.class);

            for(IconConfiguration iconConfiguration : iconConfigurationList) {
                tableNode.appendChild(createIconConfigurationNode(iconConfiguration, doc));
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE)) {
            List<OpcSnmpEntry> opcSnmpList = UserPrefs.getTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, OpcSnmpEntry.class);

            for(OpcSnmpEntry opcSnmpEntry : opcSnmpList) {
                tableNode.appendChild(createOpcSnmpNode(opcSnmpEntry, doc));
            }
        }
        //Action configurations with a non-empty password are not exported
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE)) {
            List<ActionConfiguration> actionConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, ActionConfiguration.class);

            for(ActionConfiguration actionConfig : actionConfigList) {
                // A row whose password text has at least one character is left out, so the
                // exported file holds only rows with an empty password.
                // createActionConfigurationNode writes no password attribute in either case.
                if(actionConfig.getPassword().getPassword().length()>0){
                    continue;
                }
                else {
                    tableNode.appendChild(createActionConfigurationNode(actionConfig,doc));
                }
            }
        }
        else if(iconUserPrefKey.equals(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE)) {
            List<OneToOneNatEntry> natEntryList = UserPrefs.getTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, OneToOneNatEntry.class);

            for(OneToOneNatEntry natEntry : natEntryList) {
                tableNode.appendChild(createNatEntryNode(natEntry, doc));
            }
        }
        else {
            // The returned container is still usable; it simply has no rows, and nothing is
            // thrown.
            Logger.getLogger(PreferencesXmlExportParser.class.getName()).log(Level.SEVERE, null, "Table: " + iconUserPrefKey + " not recognized for export!");
        }

        return tableNode;
    }

    //Creates the XML element for a single preference
    public static Node preferenceToXml(String prefName, Object prefValue, Document doc) {
        // A null value becomes an empty value attribute. On import that empty text stays an empty
        // String for type 3, becomes false for type 2, and throws NumberFormatException for the
        // Integer, Long and Double types.
        String prefValueString = "";

        if (prefValue != null) {
            // toString must give text that parsePreferenceValue accepts for the same type on
            // import. For a Color this is the form parsePrefColor reads. A Locale is written
            // as three comma-separated parts instead.
            prefValueString = prefValue.toString();
            // Example: Locale("de", "DE", "") is written as "de , DE , ". On import
            // StringTokenizer splits this at the commas into "de ", " DE " and " ", which trim to
            // de, DE and an empty variant. The trailing space keeps the third token present;
            // without it "de , DE ," would yield only two tokens.
            if (prefValue instanceof Locale) {
                Locale locale = (Locale) prefValue;
                prefValueString = locale.getLanguage() + " , " + locale.getCountry() + " , " + locale.getVariant();
            }
        }

        // parsePreference looks up the attributes by name, so the order in which they are set here
        // does not matter.
        Element prefItem = doc.createElement(PREFERENCE_TAG);
        prefItem.setAttribute(PreferencesXmlExportParser.NAME_TAG, prefName);
        prefItem.setAttribute(PreferencesXmlExportParser.VALUE_TAG, prefValueString);

        return prefItem;
    }

    /**
     * Turns preference text into an object by type code: 0 Integer, 1 Long, 2 Boolean, 3 the
     * String unchanged, 4 Color, 5 Double, 7 Locale and 8 PasswordString. Code 6 always yields
     * null, and any other code throws IllegalArgumentException. Number parsing errors are not
     * caught, so "12a" under code 0 throws NumberFormatException to the caller.
     */
    public static Object parsePreferenceValue(String value, int prefType) {
        Object prefValueObject = null;

        switch(prefType) {
            case 3:
                prefValueObject = value;
                break;

            case 0:
                prefValueObject = Integer.valueOf(value);
                break;

            case 1:
                prefValueObject = Long.valueOf(value);
                break;

            case 2:
                // Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or an
                // empty string become false without an error.
                prefValueObject = Boolean.valueOf(value);
                break;

            case 5:
                prefValueObject = Double.valueOf(value);
                break;

            case 4:
                prefValueObject = parsePrefColor(value);
                break;

            // Code 6 is accepted but no value is built, so a preference of this type always
            // imports as null.
            case 6:
                break;

            case 7:
                // The parts are read in the order preferenceToXml writes them: language, country,
                // variant. A value with fewer than three comma-separated parts makes nextToken
                // throw NoSuchElementException, which the catch logs. Any parts after the third
                // are ignored.
                try {
                    StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
                    String language = stringTokenizer.nextToken().trim();
                    String country = stringTokenizer.nextToken().trim();
                    String variant = stringTokenizer.nextToken().trim();
                    prefValueObject = new Locale(language, country, variant);
                    break;
                }
                catch (Exception e) {
                    Logger.getLogger(PreferencesXmlExportParser.class.getName()).log(Level.SEVERE, "Locale string: " + value, e);
                }
                //An unparsable locale leaves the value null
                break;

            case 8:
                // The text from the file is handed to setEncryptedPassword as it is; this method
                // does not transform it.
                PasswordString passwordString = new PasswordString();
                passwordString.setEncryptedPassword(value);
                prefValueObject = passwordString;
                break;

            default:
                throw new IllegalArgumentException("PrefValue nicht vorbereitet für " + value);
        }

        return prefValueObject;
    }

    /**
     * Reads the first three runs of digits in the text as red, green and blue, treating every
     * non-digit character as a separator, including at the start. For "[r=12,g=34,b=56]" the
     * numbers are 12, 34 and 56. A minus sign counts as a separator, so "-5" reads as 5. Fewer
     * than three numbers make nextInt throw NoSuchElementException, a run too large for an int
     * throws InputMismatchException, and a component above 255 makes the Color constructor throw
     * IllegalArgumentException.
     */
    private static Color parsePrefColor(String value) {
        Color color = null;
        Scanner scanner = new Scanner(value);
        scanner.useDelimiter("\\D+");

        int r = scanner.nextInt();
        int g = scanner.nextInt();
        int b = scanner.nextInt();

        color = new Color(r,g,b);

        return color;
    }

    //
    //OneToOneNatEntry parser
    //
    public static List<OneToOneNatEntry> parseNatEntryNodes(Node natEntryNode) {
        List<OneToOneNatEntry> result = new ArrayList<OneToOneNatEntry>();
        NodeList listOfOneToOneAssign = natEntryNode.getChildNodes();

        for (int index = 0; index < listOfOneToOneAssign.getLength(); index++) {
            Node child = listOfOneToOneAssign.item(index);

            // The expected name comes from getSimpleName, the same value createNatEntryNode uses,
            // so renaming the class changes the element name and files written before the rename
            // no longer match.
            if( child.getNodeName().equals(OneToOneNatEntry.class.getSimpleName()) ) {
                OneToOneNatEntry natEntry = new OneToOneNatEntry();
                natEntry.setMacAddress(child.getAttributes().getNamedItem(MAC_ADDRESS_TAG).getNodeValue());
                result.add(natEntry);
            }
        }

        return result;
    }

    /**
     * Builds a detached element carrying only the MAC address; doc is used as the factory, and the
     * caller appends the result.
     */
    public static Element createNatEntryNode(OneToOneNatEntry natEntry, Document doc) {
        Element natEntryElement = doc.createElement(OneToOneNatEntry.class.getSimpleName());

        natEntryElement.setAttribute(MAC_ADDRESS_TAG, natEntry.getMacAddress());

        return natEntryElement;
    }

    //
    //ActionConfiguration parser
    //
    public static List<ActionConfiguration> parseActionConfigurationNodes(Node actionConfigNode) {
        List<ActionConfiguration> result = new ArrayList<ActionConfiguration>();
        NodeList listOfOpcSnmp = actionConfigNode.getChildNodes();

        for (int index = 0; index < listOfOpcSnmp.getLength(); index++) {
            Node child = listOfOpcSnmp.item(index);

            if( child.getNodeName().equals(ActionConfiguration.class.getSimpleName()) ) {
                ActionConfiguration actionConfig = new ActionConfiguration();
                NamedNodeMap attributes = child.getAttributes();

                actionConfig.setComponent(attributes.getNamedItem(COMPONENT_TAG).getNodeValue());
                actionConfig.setExecutable(attributes.getNamedItem(EXECUTABLE_TAG).getNodeValue());
                // ExecMode.valueOf accepts only the exact constant name, so any other text,
                // including a different letter case, throws IllegalArgumentException out of the
                // whole table parse.
                actionConfig.setExecMode(ActionConfiguration.ExecMode.valueOf(attributes.getNamedItem(EXEC_MODE_TAG).getNodeValue()));
                actionConfig.setName(attributes.getNamedItem(NAME_TAG).getNodeValue());
                actionConfig.setParameters(attributes.getNamedItem(PARAMETERS_TAG).getNodeValue());
                actionConfig.setPsm(attributes.getNamedItem(PSM_TAG).getNodeValue());
                actionConfig.setUserInputPrompt(attributes.getNamedItem(USER_INPUT_TAG).getNodeValue());

                result.add(actionConfig);
            }
        }

        return result;
    }

    /**
     * Writes the same seven attributes the parser reads. The exec mode is written with toString
     * and read back with valueOf, so that text must be the constant's name for the row to import.
     */
    public static Element createActionConfigurationNode(ActionConfiguration actionConfig, Document doc) {
        Element configElement = doc.createElement(ActionConfiguration.class.getSimpleName());

        configElement.setAttribute(COMPONENT_TAG, actionConfig.getComponent());
        configElement.setAttribute(EXECUTABLE_TAG, actionConfig.getExecutable());
        configElement.setAttribute(EXEC_MODE_TAG, actionConfig.getExecMode().toString());
        configElement.setAttribute(NAME_TAG, actionConfig.getName());
        configElement.setAttribute(PARAMETERS_TAG, actionConfig.getParameters());
        configElement.setAttribute(PSM_TAG, actionConfig.getPsm());
        configElement.setAttribute(USER_INPUT_TAG, actionConfig.getUserInputPrompt());

        return configElement;
    }

    //
    //OpcSnmpEntry parser
    //
    public static List<OpcSnmpEntry> parseOpcSnmpNodes(Node iconConfigNode) {
        List<OpcSnmpEntry> result = new ArrayList<OpcSnmpEntry>();
        NodeList listOfOpcSnmp = iconConfigNode.getChildNodes();

        for (int index = 0; index < listOfOpcSnmp.getLength(); index++) {
            Node child = listOfOpcSnmp.item(index);

            if( child.getNodeName().equals(OpcSnmpEntry.class.getSimpleName()) ) {
                OpcSnmpEntry opcSnmp = new OpcSnmpEntry();
                NamedNodeMap attributes = child.getAttributes();

                opcSnmp.setName(attributes.getNamedItem(NAME_TAG).getNodeValue());
                opcSnmp.setOid(attributes.getNamedItem(OID_TAG).getNodeValue());
                // Integer.parseInt throws NumberFormatException for an empty or non-numeric type,
                // for example "2.0".
                opcSnmp.setDataType(Integer.parseInt(attributes.getNamedItem(TYPE_TAG).getNodeValue()));
                result.add(opcSnmp);
            }
        }

        return result;
    }

    /**
     * The data type is written as decimal text so that parseOpcSnmpNodes can read it back with
     * Integer.parseInt.
     */
    public static Element createOpcSnmpNode(OpcSnmpEntry opcSnmpEntry, Document doc) {
        Element opcSnmpEntryElement = doc.createElement(OpcSnmpEntry.class.getSimpleName());

        opcSnmpEntryElement.setAttribute(NAME_TAG, opcSnmpEntry.getName());
        opcSnmpEntryElement.setAttribute(TYPE_TAG, Integer.toString(opcSnmpEntry.getDataType()));
        opcSnmpEntryElement.setAttribute(OID_TAG, opcSnmpEntry.getOid());

        return opcSnmpEntryElement;
    }

    //
    //IconConfiguration parser
    //
    public static List<IconConfiguration> parseIconConfigurationNodes(Node iconConfigNode) {
        List<IconConfiguration> result = new ArrayList<IconConfiguration>();
        NodeList listOfIconConfigs = iconConfigNode.getChildNodes();

        for (int index = 0; index < listOfIconConfigs.getLength(); index++) {
            Node child = listOfIconConfigs.item(index);

            if( child.getNodeName().equals(IconConfiguration.class.getSimpleName()) ) {
                IconConfiguration iconConfig = new IconConfiguration();
                NamedNodeMap atributes = child.getAttributes();

                iconConfig.setDescription(atributes.getNamedItem(DESCRIPTION_TAG).getNodeValue());
                iconConfig.setIconName(atributes.getNamedItem(ICON_NAME_TAG).getNodeValue());
                iconConfig.setMacAddrBits(Integer.parseInt(atributes.getNamedItem(MAC_ADDRESS_BITS_TAG).getNodeValue()));
                iconConfig.setMacAddr(atributes.getNamedItem(MAC_ADDRESS_TAG).getNodeValue());
                iconConfig.setModbusProductCode(atributes.getNamedItem(MODBUS_PRODUCT_CODE_TAG).getNodeValue());
                iconConfig.setProductCode(Integer.parseInt(atributes.getNamedItem(PRODUCT_CODE_TAG).getNodeValue()));
                iconConfig.setProductType(Integer.parseInt(atributes.getNamedItem(PRODUCT_TYPE_TAG).getNodeValue()));
                iconConfig.setSysOid(atributes.getNamedItem(SYSOID_TAG).getNodeValue());
                iconConfig.setType(Integer.parseInt(atributes.getNamedItem(TYPE_TAG).getNodeValue()));
                iconConfig.setVendorCode(Integer.parseInt(atributes.getNamedItem(VENDOR_CODE_TAG).getNodeValue()));
                iconConfig.setVendorName(atributes.getNamedItem(VENDOR_NAME_TAG).getNodeValue());

                result.add(iconConfig);
            }
        }

        return result;
    }

    /**
     * Writes the same eleven attributes the parser reads, turning the five int fields into decimal
     * text.
     */
    public static Element createIconConfigurationNode(IconConfiguration iconConfig, Document doc) {
        Element iconElement = doc.createElement(IconConfiguration.class.getSimpleName());

        iconElement.setAttribute(DESCRIPTION_TAG, iconConfig.getDescription());
        iconElement.setAttribute(ICON_NAME_TAG, iconConfig.getIconName());
        iconElement.setAttribute(MAC_ADDRESS_BITS_TAG, Integer.toString(iconConfig.getMacAddrBits()));
        iconElement.setAttribute(MAC_ADDRESS_TAG, iconConfig.getMacAddr());
        iconElement.setAttribute(MODBUS_PRODUCT_CODE_TAG, iconConfig.getModbusProductCode());
        iconElement.setAttribute(PRODUCT_CODE_TAG, Integer.toString(iconConfig.getProductCode()));
        iconElement.setAttribute(PRODUCT_TYPE_TAG, Integer.toString(iconConfig.getProductType()));
        iconElement.setAttribute(SYSOID_TAG, iconConfig.getSysOid());
        iconElement.setAttribute(TYPE_TAG, Integer.toString(iconConfig.getType()));
        iconElement.setAttribute(VENDOR_CODE_TAG, Integer.toString(iconConfig.getVendorCode()));
        iconElement.setAttribute(VENDOR_NAME_TAG, iconConfig.getVendorName());

        return iconElement;
    }

    //
    //StringData parser (IP and Network card)
    //
    public static List<StringData> parseStringDataNodes(Node stringDataNode) {
        List<StringData> result = new ArrayList<StringData>();
        NodeList listOfStringData = stringDataNode.getChildNodes();

        for (int index = 0; index < listOfStringData.getLength(); index++) {
            Node child = listOfStringData.item(index);

            if( child.getNodeName().equals(StringData.class.getSimpleName()) ) {
                StringData stringData = new StringData();
                NamedNodeMap atributes = child.getAttributes();

                stringData.setData(atributes.getNamedItem(DATA_TAG).getNodeValue());
                stringData.setDescription(atributes.getNamedItem(DESCRIPTION_TAG).getNodeValue());
                // Any text other than "true" in any letter case, including an empty string, gives
                // false.
                stringData.setSelected(Boolean.parseBoolean(atributes.getNamedItem(SELECTED_TAG).getNodeValue()));

                result.add(stringData);
            }
        }

        return result;
    }

    /**
     * The selected flag is written as "true" or "false", the forms parseStringDataNodes reads
     * back.
     */
    public static Element createStringDataNode(StringData stringData, Document doc) {
        Element stringDataElement = doc.createElement(StringData.class.getSimpleName());

        stringDataElement.setAttribute(DATA_TAG, stringData.getData());
        stringDataElement.setAttribute(DESCRIPTION_TAG, stringData.getDescription());
        stringDataElement.setAttribute(SELECTED_TAG, Boolean.toString(stringData.isSelected()));

        return stringDataElement;
    }

    //
    //DeviceNameInfo parser
    //
    public static List<DeviceNameInfo> parseDeviceNameInfoNodes(Node deviceNameNode) {
        List<DeviceNameInfo> result = new ArrayList<DeviceNameInfo>();
        NodeList listOfDevicesName = deviceNameNode.getChildNodes();

        for (int index = 0; index < listOfDevicesName.getLength(); index++) {
            Node child = listOfDevicesName.item(index);

            if( child.getNodeName().equals(DeviceNameInfo.class.getSimpleName()) ) {
                DeviceNameInfo deviceNameInfo = new DeviceNameInfo();
                NamedNodeMap atributes = child.getAttributes();

                deviceNameInfo.setName(atributes.getNamedItem(NAME_TAG).getNodeValue());
                // Type.valueOf needs the exact constant name; any other text throws
                // IllegalArgumentException and ends the table parse.
                deviceNameInfo.setType(DeviceNameInfo.Type.valueOf(atributes.getNamedItem(TYPE_TAG).getNodeValue()));

                result.add(deviceNameInfo);
            }
        }

        return result;
    }

    /**
     * The row must have a type, because toString is called on it directly.
     */
    public static Element createDeviceNameInfoNode(DeviceNameInfo deviceNameInfo, Document doc) {
        Element deviceNameElement = doc.createElement(DeviceNameInfo.class.getSimpleName());

        deviceNameElement.setAttribute(NAME_TAG, deviceNameInfo.getName());
        deviceNameElement.setAttribute(TYPE_TAG, deviceNameInfo.getType().toString());

        return deviceNameElement;
    }

    //
    //Alarm parser
    //
    public static List<Alarm> parseAlarmNodes(Node alarmNode) {
        List<Alarm> result = new ArrayList<Alarm>();
        NodeList listOfAlarms = alarmNode.getChildNodes();

        for (int index = 0; index < listOfAlarms.getLength(); index++) {
            Node child = listOfAlarms.item(index);

            if( child.getNodeName().equals(Alarm.class.getSimpleName()) ) {
                Alarm alarm = new Alarm();
                NamedNodeMap atributes = child.getAttributes();

                alarm.setActionString(atributes.getNamedItem(ACTION_STRING_TAG).getNodeValue());

                //Category
                String tempStr = atributes.getNamedItem(CATEGORY_TAG).getNodeValue();
                // Empty text stands for no category and is stored as null; any other text must be
                // a valid int.
                if(tempStr.isEmpty()) {
                    alarm.setCategory(null);
                }
                else {
                    alarm.setCategory(Integer.parseInt(tempStr));
                }

                alarm.setComponent(atributes.getNamedItem(COMPONENT_TAG).getNodeValue());
                alarm.setCountry(atributes.getNamedItem(COUNTRY_TAG).getNodeValue());
                // The delay is kept as text and not parsed as a number.
                alarm.setDelayTime(atributes.getNamedItem(DELAY_TAG).getNodeValue());
                // Long.parseLong throws NumberFormatException for an empty or non-numeric end
                // time, unlike category and severity, which accept empty text.
                alarm.setEndTime(Long.parseLong(atributes.getNamedItem(END_TAG).getNodeValue()));
                alarm.setLanguage(atributes.getNamedItem(LANGUAGE_TAG).getNodeValue());
                alarm.setMessage(atributes.getNamedItem(MESSAGE_TAG).getNodeValue());
                alarm.setName(atributes.getNamedItem(NAME_TAG).getNodeValue());
                alarm.setSendMessage(atributes.getNamedItem(SEND_MESSAGE_TAG).getNodeValue());

                //Severity
                tempStr = atributes.getNamedItem(SEVERITY_TAG).getNodeValue();
                // Severity follows the same rule as category: empty text becomes null, and
                // anything else must parse as an int.
                if(tempStr.isEmpty()) {
                    alarm.setSeverity(null);
                }
                else {
                    alarm.setSeverity(Integer.parseInt(tempStr));
                }

                alarm.setSource(atributes.getNamedItem(SOURCE_TAG).getNodeValue());
                alarm.setStartTime(Long.parseLong(atributes.getNamedItem(START_TIME_TAG).getNodeValue()));
                alarm.setUser(atributes.getNamedItem(USER_TAG).getNodeValue());
                alarm.setVariant(atributes.getNamedItem(VARIANT_TAG).getNodeValue());
                alarm.setActive(Boolean.parseBoolean(atributes.getNamedItem(ACTIVE_TAG).getNodeValue()));
                alarm.setAlways(Boolean.parseBoolean(atributes.getNamedItem(ALWAYS_TAG).getNodeValue()));
                alarm.setWhenEventIsCreated(Boolean.parseBoolean(atributes.getNamedItem(WHEN_EVENT_CREATED_TAG).getNodeValue()));

                result.add(alarm);
            }
        }

        return result;
    }

    /**
     * Writes an Alarm's attributes and then appends one nested EventAction element for each of its
     * actions. The element is detached, and the caller attaches it under the table container.
     */
    public static Element createAlarmNode(Alarm alarm, Document doc) {
        Element alarmElement = doc.createElement(Alarm.class.getSimpleName());

        alarmElement.setAttribute(ACTION_STRING_TAG, alarm.getActionString());

        // Any exception while converting the category is caught, and the attribute is then set
        // with null in place of a number; the parser side maps an empty category to null.
        try {
            alarmElement.setAttribute(CATEGORY_TAG, Integer.toString(alarm.getCategory()));
        }
        catch (Exception e) {
            alarmElement.setAttribute(CATEGORY_TAG, null);
        }

        alarmElement.setAttribute(COMPONENT_TAG, alarm.getComponent());
        alarmElement.setAttribute(COUNTRY_TAG, alarm.getCountry());
        alarmElement.setAttribute(DELAY_TAG, alarm.getDelayTime());
        alarmElement.setAttribute(END_TAG, Long.toString(alarm.getEndTime()));
        alarmElement.setAttribute(LANGUAGE_TAG, alarm.getLanguage());
        alarmElement.setAttribute(MESSAGE_TAG, alarm.getMessage());
        alarmElement.setAttribute(NAME_TAG, alarm.getName());
        alarmElement.setAttribute(SEND_MESSAGE_TAG, alarm.getSendMessage());

        // Severity is handled the same way as category above.
        try {
            alarmElement.setAttribute(SEVERITY_TAG, Integer.toString(alarm.getSeverity()));
        }
        catch (Exception e) {
            alarmElement.setAttribute(SEVERITY_TAG, null);
        }

        alarmElement.setAttribute(SOURCE_TAG, alarm.getSource());
        alarmElement.setAttribute(START_TIME_TAG, Long.toString(alarm.getStartTime()));
        alarmElement.setAttribute(USER_TAG, alarm.getUser());
        alarmElement.setAttribute(VARIANT_TAG, alarm.getVariant());
        alarmElement.setAttribute(ACTIVE_TAG, Boolean.toString(alarm.isActive()));
        alarmElement.setAttribute(ALWAYS_TAG, Boolean.toString(alarm.isAlways()));
        alarmElement.setAttribute(WHEN_EVENT_CREATED_TAG, Boolean.toString(alarm.isWhenEventIsCreated()));

        // getActions must return a list, even an empty one. Each action is built by
        // createEventActionNode, the same method used for rows of the event action table.
        for(EventAction eventAction : alarm.getActions()) {
            alarmElement.appendChild(createEventActionNode(eventAction, doc));
        }

        return alarmElement;
    }

    //
    //SyslogServerConfiguration parser
    //
    public static List<SyslogServerConfiguration> parseSyslogServerConfigNodes(Node sysLogServerConfigServer) {
        List<SyslogServerConfiguration> result = new ArrayList<SyslogServerConfiguration>();
        NodeList listOfSysLogServers = sysLogServerConfigServer.getChildNodes();

        for (int index = 0; index < listOfSysLogServers.getLength(); index++) {
            Node child = listOfSysLogServers.item(index);

            if( child.getNodeName().equals(SyslogServerConfiguration.class.getSimpleName()) ) {
                SyslogServerConfiguration sysLogServer = new SyslogServerConfiguration();
                NamedNodeMap atributes = child.getAttributes();

                sysLogServer.setEnabled(Boolean.parseBoolean(atributes.getNamedItem(ENABLED_TAG).getNodeValue()));
                sysLogServer.setServerIpAddress(atributes.getNamedItem(IP_TAG).getNodeValue());
                sysLogServer.setServerName(atributes.getNamedItem(NAME_TAG).getNodeValue());
                // The port must be an int; NumberFormatException is thrown otherwise, and the
                // range is not checked here.
                sysLogServer.setPort(Integer.parseInt(atributes.getNamedItem(PORT_TAG).getNodeValue()));

                result.add(sysLogServer);
            }
        }

        return result;
    }

    /**
     * Writes the four attributes the parser reads, turning the flag and the port into text.
     */
    public static Element createSyslogServerConfigNode(SyslogServerConfiguration sysLogServer, Document doc) {
        Element sysLogServerElement = doc.createElement(SyslogServerConfiguration.class.getSimpleName());

        sysLogServerElement.setAttribute(ENABLED_TAG, Boolean.toString(sysLogServer.isEnabled()));
        sysLogServerElement.setAttribute(IP_TAG, sysLogServer.getServerIpAddress());
        sysLogServerElement.setAttribute(NAME_TAG, sysLogServer.getServerName());
        sysLogServerElement.setAttribute(PORT_TAG, Integer.toString(sysLogServer.getPort()));

        return sysLogServerElement;
    }

    //
    //DeviceEvFwdConfiguration parser
    //
    public static List<DeviceEvFwdConfiguration> parseDeviceEventNodes(Node deviceEventNode) {
        List<DeviceEvFwdConfiguration> result = new ArrayList<DeviceEvFwdConfiguration>();
        NodeList listOfEvents = deviceEventNode.getChildNodes();

        for (int index = 0; index < listOfEvents.getLength(); index++) {
            Node child = listOfEvents.item(index);

            if( child.getNodeName().equals(DeviceEvFwdConfiguration.class.getSimpleName()) ) {
                DeviceEvFwdConfiguration deviceEventFwd = new DeviceEvFwdConfiguration();
                NamedNodeMap atributes = child.getAttributes();

                deviceEventFwd.setEnabled(Boolean.parseBoolean(atributes.getNamedItem(ENABLED_TAG).getNodeValue()));
                deviceEventFwd.setDeviceIp(atributes.getNamedItem(IP_TAG).getNodeValue());
                // Integer.parseInt throws NumberFormatException for an empty or non-numeric type.
                deviceEventFwd.setEventType(Integer.parseInt(atributes.getNamedItem(TYPE_TAG).getNodeValue()));

                result.add(deviceEventFwd);
            }
        }

        return result;
    }

    /**
     * Writes enabled as "true" or "false" and the event type as decimal text, matching what
     * parseDeviceEventNodes expects.
     */
    public static Element createDeviceEventNode(DeviceEvFwdConfiguration deviceEventFwd, Document doc) {
        Element deviceEventFwdElement = doc.createElement(DeviceEvFwdConfiguration.class.getSimpleName());

        deviceEventFwdElement.setAttribute(ENABLED_TAG, Boolean.toString(deviceEventFwd.isEnabled()));
        deviceEventFwdElement.setAttribute(IP_TAG, deviceEventFwd.getDeviceIp());
        deviceEventFwdElement.setAttribute(TYPE_TAG, Integer.toString(deviceEventFwd.getEventType()));

        return deviceEventFwdElement;
    }

    //
    //EventAction parser
    //
    public static List<EventAction> parseEventActionNodes(Node eventActionNode) {
        List<EventAction> result = new ArrayList<EventAction>();
        NodeList listOfEventActions = eventActionNode.getChildNodes();

        for (int index = 0; index < listOfEventActions.getLength(); index++) {
            Node child = listOfEventActions.item(index);

            if( child.getNodeName().equals(EventAction.class.getSimpleName()) ) {
                EventAction eventAction = new EventAction();
                NamedNodeMap atributes = child.getAttributes();

                eventAction.setActionType(Integer.parseInt(atributes.getNamedItem(TYPE_TAG).getNodeValue()));
                eventAction.setExecutable(atributes.getNamedItem(EXECUTABLE_TAG).getNodeValue());
                eventAction.setParameters(atributes.getNamedItem(PARAMETERS_TAG).getNodeValue());
                eventAction.setName(atributes.getNamedItem(NAME_TAG).getNodeValue());
                eventAction.setRecipient(atributes.getNamedItem(RECIPIENT_TAG).getNodeValue());
                eventAction.setRetries(Integer.parseInt(atributes.getNamedItem(RETRIES_TAG).getNodeValue()));
                eventAction.setSender(atributes.getNamedItem(SENDER_TAG).getNodeValue());
                eventAction.setService(atributes.getNamedItem(SERVICE_TAG).getNodeValue());
                eventAction.setSoundFile(atributes.getNamedItem(SOUND_TAG).getNodeValue());
                eventAction.setTimeout(Integer.parseInt(atributes.getNamedItem(TIMEOUT_TAG).getNodeValue()));
                // Any text other than "true" in any letter case gives false.
                eventAction.setRepeatUntilAck(Boolean.parseBoolean(atributes.getNamedItem(REPEAT_TAG).getNodeValue()));

                result.add(eventAction);
            }
        }

        return result;
    }

    /**
     * Writes the eleven attributes the parser reads. It is called both for the event action table
     * and for the actions nested inside each Alarm element.
     */
    public static Element createEventActionNode(EventAction eventAction, Document doc) {
        Element eventActionElement = doc.createElement(EventAction.class.getSimpleName());

        eventActionElement.setAttribute(TYPE_TAG, Integer.toString(eventAction.getActionType()));
        eventActionElement.setAttribute(EXECUTABLE_TAG, eventAction.getExecutable());
        eventActionElement.setAttribute(PARAMETERS_TAG, eventAction.getParameters());
        eventActionElement.setAttribute(NAME_TAG, eventAction.getName());
        eventActionElement.setAttribute(RECIPIENT_TAG, eventAction.getRecipient());
        eventActionElement.setAttribute(RETRIES_TAG, Integer.toString(eventAction.getRetries()));
        eventActionElement.setAttribute(SENDER_TAG, eventAction.getSender());
        eventActionElement.setAttribute(SERVICE_TAG, eventAction.getService());
        eventActionElement.setAttribute(SOUND_TAG, eventAction.getSoundFile());
        eventActionElement.setAttribute(TIMEOUT_TAG, Integer.toString(eventAction.getTimeout()));
        eventActionElement.setAttribute(REPEAT_TAG, Boolean.toString(eventAction.isRepeatUntilAck()));

        return eventActionElement;
    }

    //
    //ScanRange parser
    //
    public static List<ScanRange> parseScanRangeNodes(Node scanRangeMainNode) {
        List<ScanRange> scanRangeTable = new ArrayList<ScanRange>();

        NodeList listOfScanRanges = scanRangeMainNode.getChildNodes();

        for (int index = 0; index < listOfScanRanges.getLength(); index++) {
            Node child = listOfScanRanges.item(index);
            if( child.getNodeName().equals(ScanRange.class.getSimpleName()) ) {
                ScanRange scanRange = new ScanRange();
                NamedNodeMap atributes = child.getAttributes();

                scanRange.setName(atributes.getNamedItem(NAME_TAG).getNodeValue());
                scanRange.setFirstIpAddr(atributes.getNamedItem(FIRST_IP_TAG).getNodeValue());
                scanRange.setLastIpAddr(atributes.getNamedItem(LAST_IP_TAG).getNodeValue());
                // The default map id is parsed as long, so an empty or non-numeric value throws
                // NumberFormatException and ends the table parse.
                scanRange.setDefaultMapId(Long.parseLong(atributes.getNamedItem(DEFAULT_MAP_ID_TAG).getNodeValue()));
                scanRange.setNetMask(atributes.getNamedItem(NETMASK_TAG).getNodeValue());
                scanRange.setActive(Boolean.parseBoolean(atributes.getNamedItem(ACTIVE_TAG).getNodeValue()));

                scanRangeTable.add(scanRange);
            }
        }
        return scanRangeTable;
    }

    /**
     * Writes the six attributes the parser reads.
     */
    public static Element createScanRangeNode(ScanRange scanRange, Document doc) {
        Element scanRangeElement = doc.createElement(ScanRange.class.getSimpleName());

        scanRangeElement.setAttribute(NAME_TAG, scanRange.getName());
        scanRangeElement.setAttribute(FIRST_IP_TAG, scanRange.getFirstIpAddr());
        scanRangeElement.setAttribute(LAST_IP_TAG, scanRange.getLastIpAddr());
        scanRangeElement.setAttribute(DEFAULT_MAP_ID_TAG, Long.toString(scanRange.getDefaultMapId()));
        scanRangeElement.setAttribute(NETMASK_TAG, scanRange.getNetMask());
        // String.valueOf gives "true" or "false", the text Boolean.parseBoolean reads back in
        // parseScanRangeNodes.
        scanRangeElement.setAttribute(ACTIVE_TAG, String.valueOf(scanRange.isActive()));

        return scanRangeElement;
    }

}
