package com.renvaza.tools.psm.multiconfig;

import com.renvaza.tools.psm.gui.pannels.v1.MultiConfigPanelV1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the MultiConfig of the MULTICONFIG panel as mc_hifusion.xml and adds it to a PSM, whose
 * multiconfig/FileList.xml names the MultiConfig files the kernel loads.
 */
public class MultiConfigGenerator {

    public static final String MULTICONFIG_FILE_NAME = "mc_hifusion.xml";

    private static final Pattern FILE_ENTRY = Pattern.compile("<file name=\"([^\"]*)\"");

    private final File projectLocation;

    private final MultiConfigPanelV1 multiConfigPanel;

    /**
     * @param projectLocation the folder of the PSM being generated; null when only the XML is
     *            written
     */
    public MultiConfigGenerator(File projectLocation, MultiConfigPanelV1 multiConfigPanel) {
        this.projectLocation = projectLocation;
        this.multiConfigPanel = multiConfigPanel;
    }

    /**
     * Writes the MultiConfig of the panel's nodes as they are edited, in the form the kernel reads
     * (names with the project's uuid, labels as tokens of the generated PSM): the code of each
     * node (MultiConfigBeanGui.getCodesFromNodes) in a multiconfig element. The panel reads the
     * file back through Utils.normalizeTokens.
     */
    public void createMultiConfigXmlFile(String xmlFileName) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<multiconfig>\n");
        for (String line : multiConfigPanel.getCodesFromNodes()) {
            xml.append(line).append('\n');
        }
        xml.append("</multiconfig>\n");
        try {
            Files.write(new File(xmlFileName).toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            Logger.getLogger(MultiConfigGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void addMultiConfig() throws IOException {
        File multiconfigDir = new File(projectLocation, "multiconfig");
        multiconfigDir.mkdirs();
        createMultiConfigXmlFile(new File(multiconfigDir, MULTICONFIG_FILE_NAME).getPath());
        addToFileList(multiconfigDir, MULTICONFIG_FILE_NAME);
    }

    /**
     * Adds the file to multiconfig/FileList.xml, which is created when missing; a file already
     * listed is not listed again.
     */
    public static void addToFileList(File multiconfigDir, String fileName) throws IOException {
        File fileList = new File(multiconfigDir, "FileList.xml");
        List<String> names = new ArrayList<>();
        if (fileList.exists()) {
            Matcher matcher = FILE_ENTRY.matcher(new String(Files.readAllBytes(fileList.toPath()), StandardCharsets.UTF_8));
            while (matcher.find()) {
                names.add(matcher.group(1));
            }
        }
        if (!names.contains(fileName)) {
            names.add(fileName);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<filelist>\n");
        for (String name : names) {
            xml.append("\t<file name=\"").append(name).append("\"/>\n");
        }
        xml.append("</filelist>\n");
        Files.write(fileList.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
    }
}
