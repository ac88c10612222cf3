/*
 * Packs the current user preferences into a zip holding a generated preferences.xml plus those
 * service properties files that exist on disk, and restores preferences from such a zip. Export
 * builds a DOM in createPreferenceDocument, which passes preferences through filterAllUserPrefs,
 * renders it into memory and writes it as the first zip entry. It then adds the properties files,
 * the kernel one only as a filtered temporary copy. Import first extracts the properties entries,
 * then parses preferences.xml with parsePreferenceFile and pushes the result into the UserPrefs
 * singleton. Both public entry points report the outcome as a PreferencesOperationResult instead
 * of throwing.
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/***
 * The Class PreferencesImportExport contains functions to export and import
 * preferences as a zip file holding an xml document and the properties files.
 */
public class PreferencesImportExport
{

  /** Contains all preferences that must be saved as table. */
  private static final List<String> PROPERTY_TABLE_NAMES = new ArrayList<>(Arrays.asList(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE,
          UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE,
          UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, UserPrefs.PROPERTY_ALARM_TABLE_BASE,
          UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE,
          UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE,
          UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE,
          UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE));

  //Preferences that are not exported
  protected static final List<String> IGNORED_PREFERENCES = new ArrayList<>(Arrays.asList(UserPrefs.USERPREFS_UPDATE_COMPLETE,
          UserPrefs.PROPERTY_NEW_PROJECT, 
          UserPrefs.PROPERTY_PREFERENCES_FOLDER,UserPrefs.PROPERTY_MAINWINDOW_BOTTOMSPLITTER, 
          UserPrefs.PROPERTY_SMTP_PASSWORD, UserPrefs.DEFAULT_DEVICE_MTBF, UserPrefs.DEFAULT_DEVICE_MTTR, UserPrefs.DEFAULT_CONNECTION_MTBF,
          UserPrefs.DEFAULT_CONNECTION_MTTR, UserPrefs.PROPERTY_MAX_BGIMAGE_HEIGHT, UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH, UserPrefs.PROPERTY_QRCODE_FILE_SIZE, 
          UserPrefs.PROPERTY_MAX_BGIMAGE_FILESIZE, UserPrefs.PROPERTY_LINKSYMBOL_SIZE_TREE, UserPrefs.PROPERTY_MAX_BGIMAGE_WIDTH, 
          UserPrefs.PROPERTY_MAX_BGIMAGE_HEIGHT, UserPrefs.PROPERTY_DELAY_SOUND_ALARMS));
  /**
   * Extension handed to the unzip step on import, so that step receives this filter for the
   * properties entries.
   */
  public static final String PPROPERTIES_EXTENSION = "properties";
  /**
   * Properties files copied into the export zip; a file missing at export time is left out rather
   * than failing the export.
   */
  static final List<String> SAVED_PROPERTIES_FILES = new ArrayList<>(Arrays.asList(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(),
          IndHiVisionConstants.PROPERTIES_FILE_PINGSERVICE(), IndHiVisionConstants.PROPERTIES_FILE_WEBSERVICE(), 
          IndHiVisionConstants.PROPERTIES_FILE_SOCKSSERVICE(), IndHiVisionConstants.PROPERTIES_FILE_OPCSERVICE()));


  /**
   * Export preferences to file.
   *
   * @param file the prefs file, that will be generated
   * @return the preferences operation result
   */
  public static PreferencesOperationResult exportPreferencesToFile(String file)
  {
    // Existence is checked before any output is opened, so only files present now are zipped.
    List<String> tempFile = new ArrayList<>();

    //Get files that exist
    for (String f : SAVED_PROPERTIES_FILES)
    {
      if (new File(f).exists())
      {
        tempFile.add(f);
      }
    }

    // The XML is rendered fully into memory first, so a transform failure is caught before the
    // target zip file is created or truncated.
    try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
    {
      StreamResult result = new StreamResult(outputStream);
      Document doc = createPreferenceDocument();

      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      DOMSource source = new DOMSource(doc);
      // Turns on indentation, and the Apache xslt property sets a two-space step, for a readable
      // exported file.
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

      transformer.transform(source, result);

      // Try-with-resources closes the zip stream before the file stream, so the zip is finished
      // before the file is released.
      try (FileOutputStream fos = new FileOutputStream(file); ZipOutputStream zos = new ZipOutputStream(fos))
      {
        byte[] buffer = new byte[1024];
        try (InputStream fis = new ByteArrayInputStream(outputStream.toByteArray()))
        {
          // This entry name is the one importPreferencesFromFile looks up, so the two must stay
          // equal.
          zos.putNextEntry(new ZipEntry("preferences.xml"));
          int length;
          // read returns -1 at the end of the byte array, which ends the copy; each pass writes at
          // most 1024 bytes.
          while ((length = fis.read(buffer)) > 0)
          {
            zos.write(buffer, 0, length);
          }
        }
        for (String f : tempFile)
        {
          // The kernel file is never zipped directly: a copy without the subdomain password and
          // enabled-flag lines is written to the temp directory under the same file name, zipped,
          // then deleted.
          if (f.equals(IndHiVisionConstants.PROPERTIES_FILE_KERNEL()))
          {
            Path path = Paths.get(IndHiVisionConstants.PROPERTIES_FILE_KERNEL());
            File tmpfile = new File(System.getProperty("java.io.tmpdir"), path.getFileName().toString());
            createKernelTempFileWithoutPassword(path, tmpfile);

            ZippUtils.addSingleFileToZip("", tmpfile.getPath(), zos);
            tmpfile.delete();
          }
          else
          {
            ZippUtils.addSingleFileToZip("", f, zos);
          }
        }
      }

    }
    catch (Exception e)
    {
      // Any failure, including an IOException from the kernel copy, is logged and reported as a
      // failed export; a partly written zip may remain at the target path.
      Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, e);
      return PreferencesOperationResult.PREFERENCES_EXPORT_FAILED;
    }

    return PreferencesOperationResult.PREFERENCES_EXPORT_OK;
  }

  /**
   * Import the preferences from file.
   *
   * @param filename the filename
   */
  public static PreferencesOperationResult importPreferencesFromFile(String filename)
  {
    // unzip file
    String propDestinationFolder = new File(IndHiVisionConstants.PROPERTIES_FILE_PINGSERVICE()).getParent();
    // Properties entries go to the folder holding the ping service properties file; this runs
    // before preferences.xml is read or checked, and nothing later undoes it when the import
    // returns IMPORT_FAILED.
    ZippUtils.unZipIt(filename, propDestinationFolder, PPROPERTIES_EXTENSION);

    try
    {
      InputStream inputStream = ZippUtils.getInputStream(new File(filename), "preferences.xml");
      if (inputStream == null)
      {
        Logger.getLogger(PreferencesImportExport.class.getName())
                .log(Level.SEVERE, "PreferenceFile inputStream is null.(preference file not valid) ");
        return PreferencesOperationResult.PREFERENCES_IMPORT_FAILED;
      }
      PreferenceAll preferenceFile = parsePreferenceFile(inputStream);
      // Null comes only from a parse or parser configuration error; a well-formed document with
      // another root yields empty lists, so nothing is imported yet the result is IMPORT_OK.
      if (preferenceFile == null)
      {
        Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, "Invalid data in preference file");
        return PreferencesOperationResult.PREFERENCES_IMPORT_FAILED;
      }
      for (PreferenceUser pref : preferenceFile.getUserPrefs())
      {
        // Names containing a pipe are rebuilt into a full UserPref by buildUserPref; plain names
        // are set as simple properties.
        if (pref.getPropertyName().contains("|"))
        {
          UserPrefs.instance().setUserPref(UserPrefsTools.buildUserPref(pref.getPropertyName(), pref.getValue()));
        }
        else
        {
          UserPrefs.instance().setProperty(pref.getPropertyName(), pref.getValue());
        }
      }
      // Tables are applied after the scalar preferences, and fireUpdateComplete is sent once after
      // both, giving listeners one completion signal for the whole import.
      for (PreferenceTable pref : preferenceFile.getTablePrefs())
      {
        UserPrefs.instance().setTable(pref.getPropertyName(), pref.getTable(), pref.getEntryClass());
      }
      UserPrefs.instance().fireUpdateComplete();
    }
    catch (IOException e)
    {
      // Only IOException is caught here; runtime exceptions from setting preferences propagate to
      // the caller.
      Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, e);
      return PreferencesOperationResult.PREFERENCES_IMPORT_FAILED;
    }

    return PreferencesOperationResult.PREFERENCES_IMPORT_OK;
  }

  /**
   * Creates the document with all preferences.
   *
   * @return the document or null
   */
  static Document createPreferenceDocument()
  {

    try
    {
      DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
      // create root element
      Document document = documentBuilder.newDocument();
      // This root name must match the one parsePreferenceFile checks, or importing the file finds
      // no preferences.
      Element rootElement = document.createElement("user-preferences");
      document.appendChild(rootElement);
      // append all userprefs

      List<UserPref> userPrefs = filterAllUserPrefs(UserPrefs.instance().getAllUserPrefs());

      for (UserPref pref : userPrefs)
      {
        // Each stored value is converted by parseUserPref before preferenceToXml renders it as an
        // element under the root.
        Object value = UserPrefsTools.parseUserPref(pref.value);
        rootElement.appendChild(PreferencesXmlExportParser.preferenceToXml(pref.name, value, document));
      }
      // append all tables
      for (String table : PROPERTY_TABLE_NAMES)
      {
        // Tables are written separately, one element per entry in PROPERTY_TABLE_NAMES, since
        // filterAllUserPrefs removes those names from the scalar list.
        rootElement.appendChild(PreferencesXmlExportParser.exportTablePrefs(table, document));
      }
      return document;
    }
    catch (ParserConfigurationException e)
    {
      // The error is logged and null is returned, and exportPreferencesToFile passes that value
      // straight to DOMSource.
      Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, e);
    }
    return null;
  }

  /**
   * Gets the preferences from xml.
   *
   * @param inputStream the input stream
   * @return the prefs from xml
   */
  static PreferenceAll parsePreferenceFile(InputStream inputStream)
  {
    // Both lists start empty, so a document whose root is not user-preferences still yields a
    // non-null PreferenceAll with nothing in it.
    List<PreferenceUser> userPrefList = new ArrayList<>();
    List<PreferenceTable> tableList = new ArrayList<>();

    try
    {
      // get document
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // the imported file comes from outside, so no doctype or external entities
      dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      // A document with a doctype declaration fails here with a SAXException, and the method
      // returns null.
      Document doc = dBuilder.parse(inputStream);
      // parse all pprefs
      doc.getDocumentElement().normalize();
      // item(0) is the document's first child, so the root is only recognised when no comment or
      // processing instruction precedes it.
      NodeList nodeMain = doc.getChildNodes();
      // current UserPrefs
      UserPref[] currentUserPrefs = UserPrefs.instance().getAllUserPrefs();
      // get root element
      if (nodeMain.item(0).getNodeName().equals("user-preferences"))
      {
        // get and run over all preference elements
        NodeList nodeList = nodeMain.item(0).getChildNodes();
        // Only direct children of the root are examined; whitespace text nodes from indentation
        // match neither name and are skipped.
        for (int i = 0; i < nodeList.getLength(); i++)
        {
          Node node = nodeList.item(i);
          // The exact name preference selects a scalar entry, while any name containing
          // prefs-table selects a table; a null result from either parser drops that entry.
          if (node.getNodeName().equals("preference"))
          {
            // get userPref
            PreferenceUser userPref = PreferencesXmlExportParser.parsePreference(node, currentUserPrefs);
            if (userPref != null)
            {
              userPrefList.add(userPref);
            }
          }
          else if (node.getNodeName().contains("prefs-table"))
          {
            // get userPref table
            PreferenceTable userPrefTable = PreferencesXmlExportParser.parseTablePrefs(node);
            if (userPrefTable != null)
            {
              tableList.add(userPrefTable);
            }
          }
        }
      }
    }
    catch (ParserConfigurationException | SAXException | IOException e)
    {
      Logger.getLogger(PreferencesImportExport.class.getName()).log(Level.SEVERE, null, e);
      return null;
    }
    return new PreferenceAll(userPrefList, tableList);
  }

  /**
   * Filter preferences that must not be exported.
   * 
   * @param originalPreferences original preferences which will be filtered.
   * @return a filtered list of preferences.
   */
  static List<UserPref> filterAllUserPrefs(UserPref[] originalPreferences)
  {

    List<UserPref> filteredUserPref = new ArrayList<>();

    for (UserPref originalPref : originalPreferences)
    {
      // A name is skipped if, ignoring case, it ends in .default or contains table, or if it is a
      // table base name or ends in a digit; for example alarm.Default, eventTable and scanRange2
      // are all skipped.
      final String prefName = originalPref.name;

      // evaluate preferences
      if ((prefName.toLowerCase().endsWith(".default") || prefName.toLowerCase().contains("table")
              || PROPERTY_TABLE_NAMES.contains(prefName) || Character.isDigit(prefName.charAt(prefName.length() - 1))))
      {
        continue;
      }

      // Names listed explicitly, such as the SMTP password property, are dropped after the pattern
      // checks.
      if (IGNORED_PREFERENCES.contains(prefName))
      {
        continue;
      }

      filteredUserPref.add(originalPref);
    }

    // Kept preferences retain the order of the input array.
    return filteredUserPref;
  }
  /**
   * Copies the kernel properties line by line in the default charset, dropping lines that contain
   * SubdomainInterfacePassword or SubdomainInterfaceEnabled=true, so a line with
   * SubdomainInterfaceEnabled=false is kept. Lines are rejoined with the platform separator, an
   * existing tmpfile is overwritten, and IOExceptions go to the caller.
   */
  public static void createKernelTempFileWithoutPassword(Path path, File tmpfile) throws IOException 
   {   
    try (FileWriter fw = (new FileWriter(tmpfile)))
    {
      for (String line : Files.readAllLines(path, Charset.defaultCharset())) 
      {
        if (!line.contains("SubdomainInterfacePassword") && !line.contains("SubdomainInterfaceEnabled=true")) 
        {
          fw.write(line + System.lineSeparator());
        }
      }
    } 
    
  }
}
