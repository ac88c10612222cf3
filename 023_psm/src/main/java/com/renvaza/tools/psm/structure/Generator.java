/*
 * Builds a device PSM package from a template tree and the settings in the generator's GUI tabs.
 * createStructure writes translation files, gathers spec.xml lines through getSpecXmlDataMap,
 * copies the template with copyStructure (renaming the lower-cased placeholder token and
 * substituting replacement keys in text files), extracts kernel classes with copyCmfCode,
 * optionally adds multiconfig files, and then appends the gathered lines with updateSpecXml.
 * createJar is meant to run after that: it adds extra MIB files, packs the working directory into
 * the jar at pathWhereToCreate, and deletes the directory. The static field directory carries the
 * working path from createJar into the static createZipJarFromDirectory.
 */
package com.renvaza.tools.psm.structure;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.DevicePanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.MultiConfigPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PortGenerationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PropertiesPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TrapsPanelV1;
import com.renvaza.tools.psm.model.DeviceIdentification;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.SNMPAccessParams;
import com.renvaza.tools.psm.multiconfig.MultiConfigGenerator;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.parser.model.PropertyTypes;
import com.renvaza.tools.psm.parser.model.Spec;
import com.renvaza.tools.psm.ports.model.IfIndexPortMapping;
import com.renvaza.tools.psm.ports.model.PortGeneration;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Holds the options for one generation run; every GUI panel it reads is located by matching the
 * component name on the parent frame's tabbed pane, such as "DEVICE", "PROPERTIES" or
 * "TRANSLATIONS".
 */
public class Generator {

    /**
     * Destination file of the jar written by createJar; it is opened with FileOutputStream, so an
     * existing file there is replaced.
     */
    private final File pathWhereToCreate;

    /**
     * Whatever a constructor stores here is replaced in createStructure by the result of
     * Utils.findFsmFolder.
     */
    private File templateDirPath;
    /**
     * Evaluates to "psm-v1_token_xxx_token"; the lower-cased token part is swapped for the
     * PSM_PAN_V1_NAME property to form the working directory name, e.g. name "abc" gives
     * "psm-v1_abc".
     */
    private final String templateDir = "psm-v1_" + "TOKEN_XXX_TOKEN".toLowerCase();
    private final PsmGeneratorGUI parentFrame;
    /**
     * Keys are the literal tokens searched for in copied text files and values are their
     * substitutes; PSM_PAN_V1_NAME and TOKEN_PSM_VERSION are also read from here directly.
     */
    private final Properties replacements;
    private boolean overWriteExisting;
    /**
     * Appended under the success text in the dialog shown at the end of createJar.
     */
    static String location = "";
    /**
     * When true, createJar shows no message dialogs, neither for errors nor for success.
     */
    private final boolean virtualPsm;
    /**
     * Enables the MultiConfigGenerator step, which needs a tab named "MULTICONFIG" to have any
     * effect.
     */
    private final boolean addMultiConfig;
    /**
     * Enables the StandardMulticonfigGenerator step in createStructure.
     */
    private final boolean addStandardMultiConfig;

    /**
     * Leaves templateDirPath null; createStructure assigns it before any use.
     */
    public Generator(File pathWhereToCreate, PsmGeneratorGUI parentFrame, Properties replacements, boolean virtualPsm, boolean addMultiConfig, boolean addStandardMultiConfig) {
        this.pathWhereToCreate = pathWhereToCreate;
        this.parentFrame = parentFrame;
        this.replacements = replacements;
        this.virtualPsm = virtualPsm;
        this.addMultiConfig = addMultiConfig;
        this.addStandardMultiConfig = addStandardMultiConfig;
    }

    /**
     * A null pathWhereToCreate is replaced by a default derived from the replacement properties,
     * so both PSM_PAN_V1_NAME and TOKEN_PSM_VERSION must be present in that case.
     */
    public Generator(PsmGeneratorGUI parentFrame, File pathWhereToCreate, File templateDirPath, Properties replacements, boolean virtualPsm, boolean addMultiConfig, boolean addStandardMultiConfig) {
        this.parentFrame = parentFrame;
        this.replacements = replacements;
        this.virtualPsm = virtualPsm;
        this.addMultiConfig = addMultiConfig;
        this.addStandardMultiConfig = addStandardMultiConfig;

        if (pathWhereToCreate == null) {
            // With no path given, the jar, named as GeneratorSettingsDialog names it, goes into the
            // folder that holds psmversions/v1.
            pathWhereToCreate = new File(Utils.findFsmFolder("psmversions/v1", ProjectData.compatibilityVersion).getParentFile().getParentFile(),
                    "psm-v1_" + replacements.getProperty("PSM_PAN_V1_NAME") + "_v" + replacements.getProperty("TOKEN_PSM_VERSION")
                    + "." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString());
            System.out.println("path where to create  = " + pathWhereToCreate.getPath());
        }
        // Assigned once after the defaulting step so the final field receives either the given
        // file or the computed one.
        this.pathWhereToCreate = pathWhereToCreate;

        this.templateDirPath = templateDirPath;

    }

    /**
     * Returns "" on success, a translated message when the template directory is missing, or the
     * exception text when an IOException stops the copy or multiconfig steps. Each step uses the
     * Utils.getProjectLocation working area, so the order below matters: the structure must exist
     * before kernel code, multiconfig files and spec.xml lines are added to it.
     */
    public String createStructure() {

        // Translation files go to resources/properties under the project location, outside the
        // working directory, and are written before the template check, so they are produced even
        // when this method returns the missing-template message.
        String folderTranslations = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "properties";

        // getName() is called on every tab component, so each one must have a name set or equals
        // would be called on null.
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).generateTranslationsFiles(folderTranslations, "translation");
                break;
            }
        }

        // Resolves the v1 template folder for the current compatibility version; the template
        // itself is the templateDir subfolder inside it.
        templateDirPath = Utils.findFsmFolder("psmversions/v1", ProjectData.compatibilityVersion);
        File templateFile = new File(templateDirPath.getPath() + File.separator + templateDir);
        System.out.printf("%40s %s\n", "Template directory ", templateDirPath.getPath());
        System.out.printf("%40s %s\n", "Path ", templateFile.getPath());

        // Returning here happens before anything is copied into the working area.
        if (!templateFile.exists()) {
            return Translator.instance().getTranslation("NO_TEMPLATE_DIR_FOUND");
        }

        System.out.printf("%40s %s\n", "Concrete structure ", new File(Utils.getProjectLocation() + File.separator + templateDir).getPath());

        // Collected from the panels before copying but written only at the end by updateSpecXml,
        // which appends to the spec.xml that the copy produces.
        Map<String, Set<String>> specXmlDataMap = getSpecXmlDataMap();

        try {

            String targetPath = Utils.getProjectLocation() + File.separator + templateDir;
            // The target still carries the token; copyStructure renames it, so files land under
            // the "psm-v1_<name>" directory.
            copyStructure(new File(templateDirPath + File.separator + templateDir), new File(targetPath));

            System.out.printf("%40s %s\n", "Structure copied ", targetPath);
            // Passed the unrenamed path; copyCmfCode performs the same token replacement itself.
            copyCmfCode(targetPath);

            // The renamed working directory that the multiconfig generators write into.
            File projectLocation = new File(Utils.getProjectLocation() + File.separator
                    + templateDir.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME")));

            if (addStandardMultiConfig) {

                // A fresh random UUID is used unless a TRANSLATIONS tab exists, in which case the
                // shared PsmGeneratorGUI.uuid is taken so the generated files agree with the
                // translations.
                String uuid = UUID.randomUUID().toString();

                for (Component comp : parentFrame.getTabbedPane().getComponents()) {
                    if (comp.getName().equals("TRANSLATIONS")) {
                        uuid = PsmGeneratorGUI.uuid;
                        break;
                    }
                }

                StandardMulticonfigGenerator standardMulticonfigGenerator = new StandardMulticonfigGenerator(uuid, projectLocation);
                standardMulticonfigGenerator.generateMulticonfigFiles();
                System.out.println("Added standard multiconfig");
            }

            // If no tab is named "MULTICONFIG", this flag causes nothing to be generated.
            if (addMultiConfig) {

                for (Component comp : parentFrame.getTabbedPane().getComponents()) {
                    if (comp.getName().equals("MULTICONFIG")) {
                        MultiConfigGenerator multiConfig = new MultiConfigGenerator(projectLocation, (MultiConfigPanelV1) comp);
                        multiConfig.addMultiConfig();
                        break;
                    }
                }

            }

        } catch (IOException ex) {
            // An IOException here skips updateSpecXml, leaving spec.xml as the template supplied
            // it.
            System.out.println("############# PSM creation error ###########################");
            Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
            return ex.toString();
        }

        // Runs only when the steps above completed without an IOException.
        updateSpecXml(specXmlDataMap);

        return "";
    }

    /**
     * Recursively copies sourceLocation to targetLocation, skipping any path ending in a CVS
     * folder and renaming the token in target paths. A target that already exists is left alone,
     * and for a directory its children are then not visited either. The resources directory copy
     * at the bottom runs at the end of every call, including each recursive one.
     */
    public void copyStructure(File sourceLocation, File targetLocation) throws IOException {

        // CVS folders are not copied
        if (!sourceLocation.getAbsolutePath().endsWith(File.separator + "CVS")) {

            String target = targetLocation.getAbsolutePath();

            // Replacement works on the whole absolute path, so the token is renamed wherever it
            // appears, e.g. ".../psm-v1_token_xxx_token/spec" becomes ".../psm-v1_abc/spec" when
            // the name is "abc".
            if (target.contains("TOKEN_XXX_TOKEN".toLowerCase())) {
                targetLocation = new File(target.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME")));
            }

            if (!targetLocation.exists()) {

                if (sourceLocation.isDirectory()) {

                    if (!targetLocation.exists()) {
                        targetLocation.mkdir();
                    }

                    // Children are copied in the order File.list returns them, which is not
                    // sorted.
                    String[] childrens = sourceLocation.list();
                    for (String children : childrens) {

                        copyStructure(new File(sourceLocation, children),
                                new File(targetLocation, children));
                    }
                } else {

                    // Plain byte copy in 1 KB chunks; the input stream is closed by
                    // try-with-resources and the output stream right after the loop.
                    OutputStream out;
                    try (InputStream in = new FileInputStream(sourceLocation)) {
                        out = new FileOutputStream(targetLocation);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    }
                    out.close();

                    // Jar and class files are binary and skip token replacement, which reads and
                    // rewrites files as text lines.
                    if (!targetLocation.getName().endsWith(".jar") && !targetLocation.getName().endsWith(".class")) {

                        replaceTokens(targetLocation);
                    }
                }
            }
        }

        // The frame's resources directory, if present, is copied into the renamed working
        // directory under its own folder name; a failure there is only logged and does not stop
        // the copy.
        File dataDir = parentFrame.getResourcesDir();
        if (dataDir.exists()) {

            try {

                Utils.copyDirectory(dataDir, new File(Utils.getProjectLocation()
                        + File.separator
                        + templateDir.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME"))
                        + File.separator
                        + dataDir.getName()));

            } catch (IOException ex) {
                Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Reads the whole file into memory line by line, replaces every occurrence of each replacement
     * key with its value, then rewrites the file. Keys are applied in the Properties key-set
     * order, so when one value contains another key the result depends on that order. Errors are
     * logged and not rethrown.
     */
    private void replaceTokens(File file) {
        try {
            ArrayList<String> data;
            try (FileInputStream fstream = new FileInputStream(file); DataInputStream in = new DataInputStream(fstream); BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                String strLine;
                data = new ArrayList<>();

                // Tokens are matched within single lines, so a token split across a line break is
                // not replaced.
                while ((strLine = br.readLine()) != null) {
                    Iterator<Object> replaceTokens = replacements.keySet().iterator();
                    while (replaceTokens.hasNext()) {
                        String token = (String) replaceTokens.next();
                        if (strLine.contains(token)) {
                            strLine = strLine.replace(token, replacements.getProperty(token));
                        }
                    }
                    data.add(strLine);
                }
            }

            // FileWriter without append truncates the file; each line, the last included, is
            // written with "\n", whatever line ending the original used.
            try (FileWriter fw = new FileWriter(file)) {
                for (String s : data) {
                    fw.write(s + "\n");
                }
            }

        } catch (IOException ex) {
            Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.printf("%40s %s\n", "Tokens replaced ", file.getAbsolutePath());
    }

    /**
     * @return the overWriteExisting
     */
    public boolean isOverWriteExisting() {
        return overWriteExisting;
    }

    /**
     * @param overWriteExisting the overWriteExisting to set
     */
    public void setOverWriteExisting(boolean overWriteExisting) {
        this.overWriteExisting = overWriteExisting;
    }

    /**
     * Expects the renamed working directory built by createStructure. It stores that path in the
     * static directory field, copies the additional MIB files into resources/mib, writes the jar
     * to pathWhereToCreate, deletes the working directory and reports success unless virtualPsm is
     * set.
     */
    public void createJar() {

        System.out.println("----------------------------------------------------------------------------------------------------------------");
        System.out.println("\nCreate jar:\n");
        System.out.printf("%40s %s\n", "Template dir: ", templateDir);
        System.out.printf("%40s %s\n", "PSM name: ", replacements.get("PSM_PAN_V1_NAME"));

        String dirPath = Utils.getProjectLocation() + File.separator
                + templateDir.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME"));
        System.out.printf("%40s %s\n", "Template directory after: ", dirPath);
        // Backslashes become forward slashes so the path matches the normalized file paths in
        // createZipJarFromDirectory, which cuts this prefix off to form entry names.
        directory = dirPath.replace("\\", "/");
        System.out.printf("%40s %s\n", "New directory: ", directory);

        System.out.println("----------------------------------------------------------------------------------------------------------------");
        System.out.println("\nAdd additional MIB's:\n");

        // FileSystemHelper.findFile must locate an "additional_mibs" directory; listFiles and
        // Arrays.asList need a non-null array.
        File additionslMibsDir = FileSystemHelper.findFile("additional_mibs");
        String folderMib = directory + File.separator + "resources" + File.separator + "mib";
        File[] mibFiles = additionslMibsDir.listFiles();
        List<File> mibsFileList = Arrays.asList(mibFiles);
        Utils.copyFiles(mibsFileList, folderMib);

        try {
            // If writing the jar fails, the method returns before the delete below, so the working
            // directory remains on disk.
            JarOutputStream target = new JarOutputStream(new FileOutputStream(pathWhereToCreate.getAbsolutePath()));
            createZipJarFromDirectory(new File(directory), target);
            target.close();
        } catch (IOException ex) {
            Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
            if (!virtualPsm) {
                JOptionPane.showMessageDialog(parentFrame, ex.toString(), null, JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        try {
            // The working directory is removed only after the jar stream has been closed
            // successfully.
            Utils.delete(new File(Utils.getProjectLocation() + File.separator + templateDir.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME"))));
        } catch (IOException ex) {
            Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (!virtualPsm) {
            JOptionPane.showMessageDialog(parentFrame, Translator.instance().getTranslation("PSM_SUCCESFULY_GENERATED") + "\n" + location);
        }
    }

    /**
     * Shared between createJar, which sets it, and the static createZipJarFromDirectory, which
     * reads it to make entry names relative.
     */
    static private String directory;

    /**
     * Walks the tree depth-first and writes one jar entry per regular file; directories add no
     * entries of their own, as each file's entry name carries its relative path. The name is the
     * normalized path after the first occurrence of directory plus one separator, e.g. directory
     * "/p/psm-v1_abc" and file "/p/psm-v1_abc/spec/spec.xml" give "spec/spec.xml".
     */
    static void createZipJarFromDirectory(File source, JarOutputStream target) throws IOException {

        if (source.isDirectory()) {

            String name = source.getPath().replace("\\", "/");
            if (!name.isEmpty()) {
                if (!name.endsWith("/")) {
                    name += "/";
                }
            }

            for (File file : source.listFiles()) {
                createZipJarFromDirectory(file, target);
            }
        } else {
            String file = source.getPath().replace("\\", "/");
            file = file.substring(file.indexOf(directory) + directory.length() + 1);

            JarEntry entry = new JarEntry(file);
            // Entry timestamps copy the file's last-modified time rather than the jar creation
            // time.
            entry.setTime(source.lastModified());
            target.putNextEntry(entry);
            try (InputStream inputStream = new FileInputStream(source); BufferedInputStream in = new BufferedInputStream(inputStream)) {
                final byte[] buffer = new byte[1024];
                while (true) {
                    int count = in.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    target.write(buffer, 0, count);
                }
                // Each entry is closed after its content so the next putNextEntry starts a new
                // entry.
                target.closeEntry();
            }
        }
    }

    /**
     * Opens the copied spec.xml in append mode, writes each section's lines followed by a blank
     * line, and finally "</psmspec>". The closing tag therefore comes from this method, and the
     * template's spec.xml ends before it. Write errors are logged, and the writer is closed in
     * finally.
     */
    private void updateSpecXml(Map<String, Set<String>> specXmlDataMap) {

        System.out.print("Update spec.xml... ");
        FileWriter fw = null;
        try {
            System.out.print(Utils.getProjectLocation() + File.separator
                    + templateDir.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME"))
                    + File.separator + "spec"
                    + File.separator + "spec.xml" + " ... ");
            fw = new FileWriter(Utils.getProjectLocation() + File.separator
                    + templateDir.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME"))
                    + File.separator + "spec"
                    + File.separator + "spec.xml", true);

            // TreeMap orders keys as strings, so "10_port_generation" sorts between
            // "0_supported_protocols" and "1_xi:include" ('0' precedes '_'), and
            // "9_snmp_config_V1" comes before "9_snmp_config_V3".
            for (String key : specXmlDataMap.keySet()) {

                Set<String> data = specXmlDataMap.get(key);
                for (String line : data) {
                    fw.write(line + "\n");
                }
                fw.write("\n");
            }

            fw.write("</psmspec>");

        } catch (IOException ex) {
            Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        System.out.println(" Done!");
    }

    /**
     * Builds the spec.xml fragments as sections keyed by numbered names, reading the DEVICE,
     * PROPERTIES, TRAPS and PORT_GENERATION tabs and the static ProjectData collections. HashSet
     * sections keep no line order, while LinkedHashSet and TreeSet keep insertion or sorted order;
     * all of them drop duplicate lines.
     */
    public Map<String, Set<String>> getSpecXmlDataMap() {

        final String SUPPORTED_PROTOCOLS = "0_supported_protocols";
        final String XI_INCLUDE = "1_xi:include";
        final String FSM_IMPORT = "2_fsm_import";
        final String BUILD_DEVICE = "3_build_device";
        final String PROPERTY_TYPE = "4_property_type";
        final String PROPERTY_IMPLEMENTATION = "5_property_implementation";
        final String HANDLE_AGENT_SYSOID = "6_handle_agent_sysoid";
        final String MIBS = "7_mibs";
        final String TRAPS = "8_traps";
        final String SNMP_CONFIG_GUESSES = "9_snmp_config";
        final String PORT_GENERATION = "10_port_generation";

        Map<String, Set<String>> specXmlDataMap = new TreeMap<>();

        Set<String> data = new HashSet<>();

        // SUPPORTED_PROTOCOLS
        boolean isMacAddressBinded = false;
        // Without a PROPERTIES tab the MAC-address flag stays false, so the MacAddrDot1dBase
        // handler is not excluded below.
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("PROPERTIES")) {
                isMacAddressBinded = ((PropertiesPanelV1) comp).isMacAddressBinded();
                break;
            }
        }

        boolean supportsSNMP = false;
        boolean supportsDisableWebIf = false;
        boolean supports_CLI = false;
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("DEVICE")) {
                supportsSNMP = ((DevicePanelV1) comp).supportsSNMP();
                supportsDisableWebIf = ((DevicePanelV1) comp).supportsDsableWebIf();
                supports_CLI = ((DevicePanelV1) comp).supportsCLI();
                break;
            }
        }

        // Only flags that are true produce an attribute line.
        if (supportsSNMP) {
            data.add("\t\t\t\tsupports-snmp=\"" + String.valueOf(supportsSNMP) + "\"");
        }

        if (supportsDisableWebIf) {
            data.add("\t\t\t\tdisables-web-if=\"" + String.valueOf(supportsDisableWebIf) + "\"");
        }

        if (supports_CLI) {
            data.add("\t\t\t\tsupports-cli=\"" + String.valueOf(supports_CLI) + "\"");
        }

        data.add(">");

        specXmlDataMap.put(SUPPORTED_PROTOCOLS, data);

        // XI_INCLUDE
        data = new LinkedHashSet<>();
        // For each id of every active FSM, every spec's property types are searched; a match
        // yields an include whose package is the spec key minus its last dot-suffix, e.g. key
        // "a.b.c" gives "cmf:cmf.a.b".
        for (FSMSpec fsm : ProjectData.fsmSpecs) {
            if (fsm.isActive()) {
                for (String id : fsm.getIds()) {
                    for (String key : ProjectData.specsMap.keySet()) {
                        Spec spec = ProjectData.specsMap.get(key);
                        for (PropertyTypes propTypes : spec.getPropertyTypes()) {
                            if (propTypes.getId().equals(id)) {
                                String packageName = key;
                                packageName = packageName.substring(0, packageName.lastIndexOf("."));
                                data.add("\t<xi:include href=\"cmf:cmf." + packageName + "\" parse=\"xml\" xpointer=\"" + propTypes.getLastParentWhoIncludesId() + "\"/>");
                            }
                        }
                    }
                }
            }
        }

        // The netmask implementation include is always added, after all matched includes.
        data.add("\t<xi:include href=\"cmf:cmf.psm-v1_device\" parse=\"xml\" xpointer=\"FSM_NETMASK_IMPLEMENTATION\"/>");
        specXmlDataMap.put(XI_INCLUDE, data);

        // Handlers already brought in by the included fragments are collected here so the import
        // and build-device sections below do not repeat them.
        List<String> fsmImportThatAlreadyExists = getAlreadyImportedFSM(data);
        List<String> buildDeviceThatAlreadyExists = getIncludedBuildDevice(data);

        // FSM_IMPORT
        data = new HashSet<>();
        for (FSMSpec fsm : ProjectData.fsmSpecs) {

            // An FSM is skipped if it is the MAC-address handler while a MAC address is bound, if
            // it is inactive, or if it is the generic SNMP multiconfig handler.
            if (fsm.getName().equals("PropertyHandlerMacAddrDot1dBase")) {
                if (isMacAddressBinded) {
                    continue;
                }
            }

            if (!fsm.isActive()) {
                continue;
            }

            if (fsm.getName().equals("PropertyHandlerGenericSnmpMultiConfig")) {
                continue;
            }

            // The import path is derived from the package name, e.g. "psm-v1_device.ext" becomes
            // "psm-v1_device", then "psm.v1_device", then "psm.v1" + ".fsm." + "device", giving
            // "cmf.psm.v1.fsm.device.src.<name>". The name must contain a dot and an underscore.
            String packageName = fsm.getPackageName();
            packageName = packageName.substring(0, packageName.lastIndexOf("."));
            packageName = packageName.replace("-", ".");
            String fsmImport = packageName.substring(0, packageName.indexOf("_")) + ".fsm." + packageName.substring(packageName.lastIndexOf("_") + 1);

            if (!fsmImportThatAlreadyExists.contains(fsm.getName())) {
                data.add("\t<fsm-import class-name=\"cmf." + fsmImport + ".src." + fsm.getName() + "\"/>");
            }
        }
        specXmlDataMap.put(FSM_IMPORT, data);

        // BUILD_DEVICE
        String suportedProtocols = "";
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("DEVICE")) {
                suportedProtocols = ((DevicePanelV1) comp).getSupportedProtocols();
                break;
            }
        }

        data = new LinkedHashSet<>();
        // A TreeSet orders and de-duplicates the entries by BuildDeviceData's comparison, so the
        // written build-device lines follow that ordering rather than the FSM list order.
        Set<BuildDeviceData> buildDeviceSet = new TreeSet<>();

        for (FSMSpec fsm : ProjectData.fsmSpecs) {

            if (fsm.getName().endsWith("4")) {
                System.out.println("");
            }

            if (fsm.getName().equals("PropertyHandlerMacAddrDot1dBase")) {
                if (isMacAddressBinded) {
                    continue;
                }
            }

            if (!fsm.isActive()) {
                continue;
            }

            // Handlers already provided by included fragments get no build-device line of their
            // own.
            if (buildDeviceThatAlreadyExists.contains(fsm.getName())) {
                continue;
            }

            if (fsm.getName().equals("PropertyHandlerGenericSnmpMultiConfig")) {
                continue;
            }

            BuildDeviceData buildDeviceData = new BuildDeviceData(fsm.getStep(), fsm.getName());
            buildDeviceSet.add(buildDeviceData);
        }

        for (BuildDeviceData buildDeviceData : buildDeviceSet) {
            // Only the protocols handler receives a param attribute, filled with the DEVICE tab's
            // supported-protocols string, or "" when no such tab exists.
            if (buildDeviceData.getHandlerClass().equals("PropertyHandlerProtocols")) {
                data.add("\t<build-device handler-class=\"" + buildDeviceData.getHandlerClass() + "\" param=\"" + suportedProtocols + "\" step=\"" + buildDeviceData.getStep() + "\"/>");
            } else {
                data.add("\t<build-device handler-class=\"" + buildDeviceData.getHandlerClass() + "\" step=\"" + buildDeviceData.getStep() + "\"/>");
            }
        }
        specXmlDataMap.put(BUILD_DEVICE, data);

        // PROPERTY_TYPE        
        data = new HashSet<>();

        // Without a PROPERTIES tab this section and the next stay empty and produce only a blank
        // line in spec.xml.
        List<String> propertiesType = new ArrayList<>();
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("PROPERTIES")) {
                propertiesType = ((PropertiesPanelV1) comp).nodePropertiesDefinitionsToSpecData();
                break;
            }
        }
        data.addAll(propertiesType);
        specXmlDataMap.put(PROPERTY_TYPE, data);

        // PROPERTY IMPLEMENTATION        
        data = new HashSet<>();

        List<String> properties = new ArrayList<>();
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("PROPERTIES")) {
                properties = ((PropertiesPanelV1) comp).nodePropertiesImplementationToSpecData();
                break;
            }
        }
        data.addAll(properties);
        specXmlDataMap.put(PROPERTY_IMPLEMENTATION, data);

        // HANDLE_AGENT_SYSOID     
        data = new HashSet<>();

        List<DeviceIdentification> deviceIdentifications = new ArrayList<>();
        // With no break, the last tab named "DEVICE" supplies the identification list.
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("DEVICE")) {
                deviceIdentifications = ((DevicePanelV1) comp).getDeviceIdentificationList();
            }
        }

        for (DeviceIdentification deviceIdentification : deviceIdentifications) {

            // Versions below 6.0.0 get only sys-oid and image; from 6.0.0 on, the add-dev-id
            // attributes are added when a MIB variable is set, and a vendor attribute when a
            // vendor is set.
            if (ProjectData.compatibilityVersion.compareTo(6, 0, 0) < 0) {
                data.add("\t<handles-agent-sysoid sys-oid=\"" + deviceIdentification.getSisOid() + "\" image=\"" + deviceIdentification.getImage() + "\"/>");
            } else {

                String idetificationLine;
                if (deviceIdentification.getMibVariable() != null && !deviceIdentification.getMibVariable().isEmpty()) {
                    idetificationLine = "\t<handles-agent-sysoid sys-oid=\"" + deviceIdentification.getSisOid() + "\" "
                            + "image=\"" + deviceIdentification.getImage() + "\" "
                            + "add-dev-id-mib-variable=\"" + deviceIdentification.getMibVariable() + "\" "
                            + "add-dev-id-instance=\"" + deviceIdentification.getInstance() + "\" "
                            + "add-dev-id-value=\"" + deviceIdentification.getValue() + "\"";

                } else {
                    idetificationLine = "\t<handles-agent-sysoid sys-oid=\"" + deviceIdentification.getSisOid() + "\" image=\"" + deviceIdentification.getImage() + "\"";
                }
                if (deviceIdentification.getVendor() != null && !deviceIdentification.getVendor().isEmpty()) {
                    idetificationLine += " vendor=\"" + deviceIdentification.getVendor() + "\"";
                }

                idetificationLine += "/>";
                System.out.println(idetificationLine);
                data.add(idetificationLine);
            }
        }

        specXmlDataMap.put(HANDLE_AGENT_SYSOID, data);

        // ADD MIBS
        data = new HashSet<>();
        // Each private MIB is referenced by its file name only, taken from the mapped path.
        for (String s : ProjectData.privateMibsMap.keySet()) {
            data.add("\t<mib name=\"" + new File(ProjectData.privateMibsMap.get(s)).getName() + "\"/>");
        }
        specXmlDataMap.put(MIBS, data);

        // ADD TRAPS
        data = new HashSet<>();
        // Every tab named "TRAPS" contributes its trap lines, since the loop does not stop at the
        // first.
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("TRAPS")) {
                data.addAll(((TrapsPanelV1) comp).getTrapListForSpec());
            }
        }
        specXmlDataMap.put(TRAPS, data);

        // ADD SNMP_CONFIG_GUESSES
        List<SNMPAccessParams> snmpAccessParams = new ArrayList<>();
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("DEVICE")) {
                snmpAccessParams = Utils.getAccessParams(((DevicePanelV1) comp).getModelTableSnmp());
                break;
            }
        }

        Set dataV1 = new LinkedHashSet<>();
        Set dataV3 = new LinkedHashSet<>();
        // A blank user name makes a community-style guess using the password as community;
        // otherwise a user-name/password guess is written. Each group gets its own section and is
        // added only when non-empty.
        for (SNMPAccessParams accessParam : snmpAccessParams) {
            if (accessParam.getUser().trim().length() == 0) {
                dataV1.add("\t<snmp-config-guess community=\"" + accessParam.getPassword() + "\" />");
            } else {
                dataV3.add("\t<snmp-config-guess user-name=\"" + accessParam.getUser() + "\" password=\"" + accessParam.getPassword() + "\" />");
            }
        }

        if (!dataV1.isEmpty()) {
            specXmlDataMap.put(SNMP_CONFIG_GUESSES + "_V1", dataV1);
        }

        if (!dataV3.isEmpty()) {
            specXmlDataMap.put(SNMP_CONFIG_GUESSES + "_V3", dataV3);
        }

        // ADD port-generation
        boolean customPortGeneration = false;
        // The -1 defaults and disabled flags remain when no PORT_GENERATION tab exists.
        int maxIfIndex = -1;
        boolean generateModules = false;
        int portsPerModuleValue = -1;

        List<IfIndexPortMapping> mappingList = new ArrayList<>();
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("PORT_GENERATION")) {
                PortGeneration pg = ((PortGenerationPanelV1) comp).getPortGeneration();
                customPortGeneration = pg.isEnablePortGeneration();
                maxIfIndex = pg.getMaxIfIndexValue();
                generateModules = pg.isEnableModuleGeneration();
                portsPerModuleValue = pg.getPortsPerModuleValue();
                mappingList = pg.getIfIndexToPortMappingValues();
                break;
            }
        }

        data = new LinkedHashSet<>();
        // With port generation disabled the section is an empty set, which writes only a blank
        // line in spec.xml.
        if (customPortGeneration) {
            data.add("\t<port-generation");
            data.add("\t\tgenerate-ports=\"" + String.valueOf(customPortGeneration) + "\"");
            data.add("\t\tmax-if-index=\"" + String.valueOf(maxIfIndex) + "\"");
            data.add("\t\tgenerate-modules=\"" + String.valueOf(generateModules) + "\"");
            data.add("\t\tports-per-module=\"" + String.valueOf(portsPerModuleValue) + "\"");
            data.add("\t\t>");

            if (!mappingList.isEmpty()) {
                // Each mapping becomes a nested port-mapping element between the opening
                // attributes and the closing tag.
                for (IfIndexPortMapping iipm : mappingList) {
                    data.add("\t\t<port-mapping if-index=\""
                            + String.valueOf(iipm.getIfIndex()) + "\" "
                            + "module-number" + "=\"" + String.valueOf(iipm.getModuleNumber()) + "\" "
                            + "port-number" + "=\"" + String.valueOf(iipm.getPortNumber()) + "\"/>"
                    );
                }
            }
            data.add("\t</port-generation>");
        }
        specXmlDataMap.put(PORT_GENERATION, data);

        return specXmlDataMap;
    }

    /**
     * Picks the kernel PSM archive and extracts the moduleabstract classes and the module base
     * library jar into the working directory. With no compatibility version, or one equal to the
     * internal version, the archive is found by FileSystemHelper; otherwise it is taken from that
     * version's legacy_modules folder.
     */
    private void copyCmfCode(String targetFolderName) throws IOException {

        // Applies the same token-to-name replacement as copyStructure so the extracted files land
        // in the renamed directory.
        targetFolderName = targetFolderName.replace("TOKEN_XXX_TOKEN".toLowerCase(), replacements.getProperty("PSM_PAN_V1_NAME"));
        final File targetFolder = new File(targetFolderName);
        File kernelPsmFile = null;
        String kernelPsm = "psm-v1_kernel" + "." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString();

        if (ProjectData.compatibilityVersion == null) {
            kernelPsmFile = FileSystemHelper.findFile(kernelPsm);
        } else {
            System.out.println("---- PSM_CLP_FOLDER = " + "legacy_modules");
            if (!IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber().equals(ProjectData.compatibilityVersion)) {
                File fsmFolder = Utils.findFsmFolder("legacy_modules", ProjectData.compatibilityVersion);
                kernelPsm = fsmFolder.getAbsolutePath() + File.separator + kernelPsm;
                kernelPsmFile = new File(kernelPsm);
            } else {
                kernelPsmFile = FileSystemHelper.findFile(kernelPsm);
            }
        }

        System.out.println("---- kernelPsmFile = " + kernelPsm);
        System.out.println("---- kernelPSM = " + kernelPsmFile.getAbsolutePath());

        try (ZipFile psmFile = new ZipFile(kernelPsmFile)) {
            Enumeration<? extends ZipEntry> entries = psmFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String fileName = entry.getName();
                if (fileName.startsWith("cmf/psm/v1/moduleabstract")
                        || fileName.equals("lib/cmf-module-base-lib.jar")) {
                    // Entry names are used as relative paths under the target folder, keeping the
                    // archive's folder layout.
                    File targetPath = new File(targetFolder.getAbsolutePath() + File.separator + fileName);

                    // Directory entries are skipped; parent folders for each file are created on
                    // demand instead.
                    if (!entry.isDirectory()) {
                        File folder = targetPath.getParentFile();
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        try (FileOutputStream os = new FileOutputStream(targetPath); InputStream is = psmFile.getInputStream(entry);) {
                            int ch;
                            // Copies one byte per read call until end of stream.
                            while ((ch = is.read()) >= 0) {
                                os.write(ch);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the FSM import names of every property type whose id appears as a substring of any
     * include line; the list may hold duplicates, as callers only test membership with contains.
     */
    private List<String> getAlreadyImportedFSM(Set<String> data) {

        List<String> imported = new ArrayList<>();

        Map<String, Spec> specsMap = ProjectData.specsMap;

        for (String line : data) {

            for (Spec spec : specsMap.values()) {
                for (PropertyTypes pTypes : spec.getPropertyTypes()) {
                    if (line.contains(pTypes.getId())) {
                        imported.addAll(pTypes.getFsmImports());
                    }
                }
            }
        }

        return imported;
    }

    /**
     * Same substring match as getAlreadyImportedFSM, but collects the build-device handler names
     * of the matched property types.
     */
    private List<String> getIncludedBuildDevice(Set<String> data) {

        List<String> buildsDevice = new ArrayList<>();

        Map<String, Spec> specsMap = ProjectData.specsMap;

        for (String line : data) {

            for (Spec spec : specsMap.values()) {
                for (PropertyTypes pTypes : spec.getPropertyTypes()) {
                    if (line.contains(pTypes.getId())) {
                        buildsDevice.addAll(pTypes.getBuildsDevice());
                    }
                }
            }
        }

        return buildsDevice;
    }
}
