/*
 * Exports the current user preferences into a zip archive and imports them back. Export builds a
 * DOM whose user-preferences root holds one element per filtered preference plus one node per
 * table name. It writes that DOM indented as preferences.xml into the zip, then appends each
 * existing properties file; the kernel file goes in as a temporary copy without its password
 * lines. Import extracts properties files beside the ping service file, parses preferences.xml
 * into a PreferenceAll and pushes each entry into the UserPrefs singleton, firing the
 * update-complete notification once at the end.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.zip.ZippUtils;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult;
import com.renvaza.ihivision.model.corba.userprefs.UserPref;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used for import/export functionality related to
 * {@link HiVisionModel} preferences
 *
 */
public class PreferencesImportExport {

    /**
     * Table preferences that are exported separately as tables
     */
    private static final List<String> PROPERTY_TABLE_NAMES = new ArrayList<String>(Arrays.asList(
            UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE,
            UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE,
            UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE,
            UserPrefs.PROPERTY_ALARM_TABLE_BASE,
            UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE,
            UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE,
            UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE,
            UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE,
            UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE));

    /**
     * Preferences that shall not be exported
     */
    protected static final List<String> IGNORED_PREFERENCES = new ArrayList<String>(Arrays.asList(
            UserPrefs.USERPREFS_UPDATE_COMPLETE, UserPrefs.PROPERTY_NEW_PROJECT,
            UserPrefs.PROPERTY_PREFERENCES_FOLDER, UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER,
            UserPrefs.PROPERTY_SMTP_PASSWORD, UserPrefs.DEFAULT_DEVICE_MTBF, UserPrefs.DEFAULT_DEVICE_MTTR,
            UserPrefs.DEFAULT_CONNECTION_MTBF, UserPrefs.DEFAULT_CONNECTION_MTTR,
            UserPrefs.PROPERTY_MAX_BGIMAGE_HEIGHT, UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH,
            UserPrefs.PROPERTY_QRCODE_FILE_SIZE, UserPrefs.PROPERTY_MAX_BGIMAGE_FILESIZE,
            UserPrefs.PROPERTY_LINKSYMBOL_SIZE_TREE, UserPrefs.PROPERTY_MAX_BGIMAGE_WIDTH,
            UserPrefs.PROPERTY_MAX_BGIMAGE_HEIGHT, UserPrefs.PROPERTY_DELAY_SOUND_ALARMS));

    /**
     * Same value as the literal passed to ZippUtils.unZipIt during import.
     */
    public static final String PPROPERTIES_EXTENSION = "properties";

    /**
     * <code>Property</code> files saved with preferences.
     * @see IndHiVisionConstants
     */
    static final List<String> SAVED_PROPERTIES_FILES = new ArrayList<String>(Arrays.asList(
            IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), IndHiVisionConstants.PROPERTIES_FILE_PINGSERVICE(),
            IndHiVisionConstants.PROPERTIES_FILE_WEBSERVICE(), IndHiVisionConstants.PROPERTIES_FILE_SOCKSSERVICE(),
            IndHiVisionConstants.PROPERTIES_FILE_OPCSERVICE()));

    /**
     * Returns PREFERENCES_EXPORT_OK once the zip is written, or PREFERENCES_EXPORT_FAILED after
     * logging when any step throws; the steps are building the DOM, transforming it, opening the
     * file and adding entries.
     */
    public static PreferencesOperationResult exportPreferencesToFile(String fullSavePath) {
        // filter files not exist
        List<String> propStringFile = new ArrayList<String>();
        // Only files present right now are zipped, so a missing service properties file is left
        // out instead of failing the whole export.
        for (String file : SAVED_PROPERTIES_FILES) {
            File propFile = new File(file);
            if (propFile.exists()) {
                propStringFile.add(file);
            }
        }

        // The XML is serialized fully into memory first, so the output file is opened only after
        // the transform has succeeded; a DOM or transform failure creates no file at fullSavePath.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StreamResult streamResult = new StreamResult(outputStream);
        try {
            Document document = createPreferenceDocument();
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            final DOMSource domSource = new DOMSource(document);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // amount of indent spaces
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            // Serializes the whole DOM into the byte buffer behind streamResult.
            transformer.transform(domSource, streamResult);

            // Resources close in reverse order, so the ZipOutputStream finishes the archive before
            // the underlying file stream is closed.
            try (FileOutputStream fileWriter = new FileOutputStream(fullSavePath);
                    ZipOutputStream zip = new ZipOutputStream(fileWriter);) {
                // Copies the buffered XML into the first zip entry in 1 KB chunks;
                // ByteArrayInputStream.read returns -1 at the end, which ends the loop.
                byte[] buf = new byte[1024];
                try (InputStream in = new ByteArrayInputStream(outputStream.toByteArray());) {
                    zip.putNextEntry(new ZipEntry("preferences.xml"));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        zip.write(buf, 0, len);
                    }
                }

                // add the property files; the kernel file is added without password entries
                for (String file : propStringFile) {
                    // Matched by exact string equality with the kernel constant. The copy is
                    // written under the same file name into the system temp directory, so the file
                    // added to the zip carries the original name, and the copy is deleted
                    // afterwards.
                    if (file.equals(IndHiVisionConstants.PROPERTIES_FILE_KERNEL())) {

                        Path kernelFilePath = Paths.get(IndHiVisionConstants.PROPERTIES_FILE_KERNEL());
                        File tempFile = new File(System.getProperty("java.io.tmpdir"),
                                kernelFilePath.getFileName().toString());
                        createKernelTempFileWithoutPassword(kernelFilePath, tempFile);
                        ZippUtils.addSingleFileToZip("", tempFile.getPath(), zip);
                        tempFile.delete();
                    } else {
                        ZippUtils.addSingleFileToZip("", file, zip);
                    }
                }
            }
        } catch (Exception ex) {
            // Every failure, including I/O on the properties files, is reduced to one failed
            // result; the details only go to the log.
            Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, ex);
            return PreferencesOperationResult.PREFERENCES_EXPORT_FAILED;
        }

        return PreferencesOperationResult.PREFERENCES_EXPORT_OK;
    }

    /**
     * Imports {@link HiVisionModel} preferences from a file.
     */
    public static PreferencesOperationResult importPreferencesFromFile(String fullPath) {
        // The directory holding the ping service properties file is the extraction target for all
        // properties files in the archive. Extraction happens before preferences.xml is opened or
        // validated.
        String pingServicePath = IndHiVisionConstants.PROPERTIES_FILE_PINGSERVICE();
        String propertiesPath = new File(pingServicePath).getParent();

        ZippUtils.unZipIt(fullPath, propertiesPath, "properties");

        InputStream inputStream;
        try {
            inputStream = ZippUtils.getInputStream(new File(fullPath), "preferences.xml");
            // A null stream is treated as an invalid archive and ends the import with a failed
            // result before any preference is changed.
            if (inputStream == null) {
                Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE,
                        "PreferenceFile inputStream is null.(preference file not valid) ");
                return PreferencesOperationResult.PREFERENCES_IMPORT_FAILED;
            }
            PreferenceAll parsedPreferenceFile = parsePreferenceFile(inputStream);

            if (parsedPreferenceFile == null) {
                Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE,
                        "Invalid data in preference file");
                return PreferencesOperationResult.PREFERENCES_IMPORT_FAILED;
            }

            // Names containing "|" are rebuilt into a full UserPref by
            // UserPrefsTools.buildUserPref; every other name is set as a plain property with its
            // string value. Single preferences are applied before any table.
            for (PreferenceUser e : parsedPreferenceFile.getUserPrefs()) {
                if (e.getPropertyName().contains("|")) {
                    UserPrefs.instance().setUserPref(UserPrefsTools.buildUserPref(e.getPropertyName(), e.getValue()));
                } else {
                    UserPrefs.instance().setProperty(e.getPropertyName(), e.getValue());
                }
            }
            for (PreferenceTable e : parsedPreferenceFile.getTablePrefs()) {
                UserPrefs.instance().setTable(e.getPropertyName(), e.getTable(), e.getEntryClass());
            }

            // Fired once, after every single and table preference has been applied, so listeners
            // are told only when the whole import is in place.
            UserPrefs.instance().fireUpdateComplete();

        } catch (IOException ex) {
            Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, ex);
            return PreferencesOperationResult.PREFERENCES_IMPORT_FAILED;
        }

        return PreferencesOperationResult.PREFERENCES_IMPORT_OK;
    }

    /**
     * Returns a document whose user-preferences root holds the filtered single preferences
     * followed by one node per entry of PROPERTY_TABLE_NAMES, in list order. If the builder cannot
     * be configured, the error is logged and null is returned.
     */
    static Document createPreferenceDocument() {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        Document doc = null;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.newDocument();

            Node topLevel = doc.createElement("user-preferences");
            doc.appendChild(topLevel);

            final UserPref[] allUserPrefs = UserPrefs.instance().getAllUserPrefs();
            List<UserPref> toBeExportedPrefs = filterAllUserPrefs(allUserPrefs);

            for (UserPref preference : toBeExportedPrefs) {
                // The stored string value is parsed first, so the XML export works on the parsed
                // object instead of the raw stored string.
                Object object = UserPrefsTools.parseUserPref(preference.value);
                Node node = PreferencesXmlExportParser.preferenceToXml(preference.name, object, doc);
                topLevel.appendChild(node);
            }

            // handle table properties
            for (String propertyTableName : PROPERTY_TABLE_NAMES) {
                // Tables are exported from their names alone; the rows are looked up inside
                // exportTablePrefs, not taken from allUserPrefs.
                Node tableNode = PreferencesXmlExportParser.exportTablePrefs(propertyTableName, doc);
                topLevel.appendChild(tableNode);
            }

        } catch (ParserConfigurationException ex) {
            Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, ex);
        }
        return doc;
    }

    /**
     * Parses an InpuStream containing preferences in xml format and convert it
     * into appropriate model objects
     *
     * @param inputStream
     * @return null if an error occurred
     */
    static PreferenceAll parsePreferenceFile(InputStream inputStream) {
        List<PreferenceUser> userPrefs = new ArrayList<PreferenceUser>();
        List<PreferenceTable> tablePrefs = new ArrayList<PreferenceTable>();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        Document doc;
        try {
            // imported files must not resolve DTDs or external entities
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // With doctype declarations disallowed, any DOCTYPE in the file makes parse throw a
            // SAXException, which is caught below and yields null.
            dbFactory.setExpandEntityReferences(false);
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(inputStream);
            doc.getDocumentElement().normalize();

            // Only the first child of the document is examined. If it is not a user-preferences
            // element, no entries are collected and an empty PreferenceAll is returned instead of
            // null.
            NodeList nodeList = doc.getChildNodes();

            // Fetched once and shared by every parsePreference call below.
            final UserPref[] allUserPrefs = UserPrefs.instance().getAllUserPrefs();

            if (nodeList.item(0).getNodeName().equals("user-preferences")) {
                final NodeList prefNodes = nodeList.item(0).getChildNodes();
                for (int i = 0; i < prefNodes.getLength(); i++) {
                    Node prefNode = prefNodes.item(i);

                    // Other child nodes, such as whitespace text nodes named "#text", are skipped.
                    // Table elements match by substring, so any name containing "prefs-table"
                    // counts. Entries the parser rejects with null are dropped one by one without
                    // failing the import.
                    if (prefNode.getNodeName().equals("preference")) {
                        PreferenceUser preferenceUser = PreferencesXmlExportParser.parsePreference(prefNode,
                                allUserPrefs);
                        if (preferenceUser != null) {
                            userPrefs.add(preferenceUser);
                        }
                    } else if (prefNode.getNodeName().contains("prefs-table")) {
                        PreferenceTable preferenceTable = PreferencesXmlExportParser.parseTablePrefs(prefNode);
                        if (preferenceTable != null) {
                            tablePrefs.add(preferenceTable);
                        }
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return new PreferenceAll(userPrefs, tablePrefs);
    }

    /**
     * Filters all existing userPrefs
     */
    static List<UserPref> filterAllUserPrefs(final UserPref[] allUserPrefs) {
        // A name is kept only if it passes every check. For example, "mapColor.default" and
        // "alarmTable" (any case of "table") fail the first test, and "port2" fails the digit
        // test.
        List<UserPref> filteredUserPrefs = new ArrayList<>();
        for (UserPref userPref : allUserPrefs) {
            final String propertyName = userPref.name;
            if (propertyName.toLowerCase().endsWith(".default") || propertyName.toLowerCase().contains("table")) {
                continue;
            }

            // skip prefs which are exported as tables
            if (PROPERTY_TABLE_NAMES.contains(propertyName)) {
                continue;
            }

            // skip preferences whose name ends with a digit
            if (Character.isDigit((propertyName.charAt(propertyName.length() - 1)))) {
                continue;
            }

            // Checked last; names in this list, such as the SMTP password, are never exported.
            if (IGNORED_PREFERENCES.contains(propertyName)) {
                continue;
            }

            filteredUserPrefs.add(userPref);
        }
        return filteredUserPrefs;
    }

    /**
     * Reads the kernel properties file with the platform default charset and writes each line to
     * tempFile, except lines containing "SubdomainInterfacePassword" or
     * "SubdomainInterfaceEnabled=true"; a line with "SubdomainInterfaceEnabled=false" is kept.
     * Lines are rejoined with the platform line separator, and FileWriter also uses the default
     * charset.
     */
    public static void createKernelTempFileWithoutPassword(Path kernelFilePath, File tempFile) throws IOException {
        try (FileWriter writer = new FileWriter(tempFile);) {
            Charset defaultCharset = Charset.defaultCharset();
            List<String> readAllLines = Files.readAllLines(kernelFilePath, defaultCharset);
            for (String line : readAllLines) {
                if (!line.contains("SubdomainInterfacePassword")
                        && !line.contains("SubdomainInterfaceEnabled=true")) {
                    writer.write(line + System.lineSeparator());
                }
            }
        }
    }

}
