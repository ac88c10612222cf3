/*
 * Shows a modal dialog for importing a multiconfig from the zip archive at psmLocation into the
 * project held by the parent MultiConfigBeanGui. The constructor loads the archive's translations
 * into DynamicTranslator, extracts its icons into the project temp folder and shows the incoming
 * multiconfig as a checkable tree in an embedded MultiConfigBeanGui. Import takes the checked part
 * of that tree and keeps only the archive translations for its labels. It then copies the checked
 * nodes' icon files into the project, hands the multiconfig and translations to the parent and
 * removes the temp folder. The static inImportingState flag decides whether closing the window
 * refreshes the parent's translator and cleans up.
 */
package com.renvaza.tools.psm.multiconfig.gui;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.zip.ZippUtils;
import com.renvaza.tools.psm.gui.pannels.v1.MultiConfigBeanGui;
import com.renvaza.tools.psm.multiconfig.model.ConfigDescrTreeNode;
import com.renvaza.tools.psm.multiconfig.model.ConfigValue;
import com.renvaza.tools.psm.multiconfig.model.Configuration;
import com.renvaza.tools.psm.multiconfig.model.MultiConfig;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.IConstants;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The owner is a new, never shown JFrame rather than the caller's window.
 */
public class MultiConfigImportGui extends JDialog {

    /**
     * Receives the imported multiconfig and translations, and supplies the project's existing
     * multiconfig and its translation panel.
     */
    MultiConfigBeanGui parent;
    Properties properties;
    /**
     * Path of the zip archive, read by switchTranslator, creteTempImagesFoder and
     * getPropertiesTranslations.
     */
    String psmLocation;
    /**
     * Static, so it is shared by every instance. closeImportWindow only acts while it is true and
     * clears it before calling dispose, so the windowClosed event fired by that dispose finds it
     * false and does nothing a second time.
     */
    public static boolean inImportingState;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton buttonClose;
    private JButton buttonImport;
    /**
     * Embedded tree of the archive's multiconfig; its check states decide what is imported and
     * which icons are copied.
     */
    private MultiConfigBeanGui multiConfigBeanGui;
    private JPanel panelButtons;
    // End of variables declaration//GEN-END:variables

    public MultiConfigImportGui(MultiConfig multiConfig, MultiConfigBeanGui parent, String psmLocation) {
        // The true argument makes the dialog modal.
        super(new JFrame(), true);
        this.parent = parent;
        this.psmLocation = psmLocation;
        // Must run before creteTempImagesFoder: both use the same temp folder, and
        // switchTranslator deletes that whole folder once the translations are loaded, which would
        // also remove icons extracted earlier.
        switchTranslator(psmLocation);
        initComponents();
        // With DISPOSE_ON_CLOSE, closing through the title bar also reaches closeImportWindow
        // through this listener.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                closeImportWindow();
            }
        });
        // The extracted icons stay under temp until import or close deletes the folder, and
        // MultiConfigNode falls back to temp/icon for symbols found neither in the project nor on
        // the classpath.
        creteTempImagesFoder(psmLocation);
        Utils.normalizeTokens(multiConfig);
        multiConfigBeanGui.setMultiConfigObject(multiConfig);
        multiConfigBeanGui.createTree(true);
        multiConfigBeanGui.createCachePanels();
        setTitle("MULTICONFIG_IMPORT");
        // Runs after initComponents and setTitle, so it sees the final title and button texts.
        Translator.instance().localizeComponent(this);
        // A null argument centres the dialog on the screen, at the 1004 by 718 size set in
        // initComponents.
        setLocationRelativeTo(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panelButtons = new JPanel();
        buttonImport = new JButton();
        buttonClose = new JButton();
        multiConfigBeanGui = new MultiConfigBeanGui();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        panelButtons.setLayout(new GridBagLayout());

        buttonImport.setText("IMPORT");
        buttonImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonImportActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonImport, gridBagConstraints);

        buttonClose.setText("CLOSE");
        buttonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonClose, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 614;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(panelButtons, gridBagConstraints);

        // The tree fills row 0 and takes all extra space through weights of 1, while the button
        // row below only stretches horizontally.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(multiConfigBeanGui, gridBagConstraints);

        setBounds(0, 0, 1004, 718);
    }// </editor-fold>//GEN-END:initComponents

    private void buttonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonCloseActionPerformed
        closeImportWindow();
    }//GEN-LAST:event_buttonCloseActionPerformed

    private void importAction() {
        // The import runs synchronously on the calling thread, so the wait cursor stays until the
        // work finishes.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Cleared before dispose so the windowClosed listener neither refreshes the translator nor
        // deletes the temp folder again.
        inImportingState = false;
        // Builds the multiconfig from the checked part of the tree, given the labels the project
        // already uses (see getProjectMultiConfigLabels).
        MultiConfig multiConfig = multiConfigBeanGui.getImportedMultiConfig(getProjectMultiConfigLabels());
        // Filters against the imported multiconfig rather than the whole archive, so only keys for
        // imported labels reach the parent.
        Map<String, Properties> propertiesMap = getPropertiesTranslations(multiConfig, psmLocation);
        // Must run before deleteTempFolder, because icons loaded from temp/icon carry file paths
        // inside the temp folder.
        transferImagesFromImportedPSM(multiConfigBeanGui);
        parent.addMultiConfig(multiConfig, propertiesMap);
        deleteTempFolder();
        setCursor(Cursor.getDefaultCursor());
        this.dispose();
    }

    /**
     * Refreshes the parent's translator after the constructor loaded the archive's translations
     * into DynamicTranslator, then deletes the temp folder and closes the dialog.
     */
    private void closeImportWindow() {
        if (inImportingState) {
            inImportingState = false;
            parent.getTranslationPanelV1().updateDinamicTranslator();
            deleteTempFolder();
            this.dispose();
        }
    }

    private void buttonImportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonImportActionPerformed
        importAction();
    }//GEN-LAST:event_buttonImportActionPerformed

    /**
     * Extracts resources/properties from the archive into temp, loads the translation bundle from
     * temp/properties into DynamicTranslator, then removes the whole temp folder.
     */
    private void switchTranslator(String psmFile) {
        String folder = Utils.getProjectLocation() + File.separator + "temp";
        ZippUtils.unZipFolderFromArchive(psmFile, folder, "resources/properties");
        DynamicTranslator.update(folder + File.separator + "properties", "translation");
        Utils.deleteRecursive(folder);
    }

    /**
     * Reads each entry whose name contains translation and ends in .properties, keeps only keys
     * equal to PSM_GEN_ followed by a label of the multiconfig, and maps the full entry name to
     * what is left. With labels {Speed, Port}, PSM_GEN_Speed stays while PSM_GEN_Mode and plain
     * Speed are dropped. An IOException is logged and the entries read so far are returned.
     */
    private Map<String, Properties> getPropertiesTranslations(MultiConfig multiConfig, String psmLocation) {
        Map<String, Properties> propertiesMap = new HashMap();
        Set<String> multiconfigLabels = getLabels(multiConfig);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(psmLocation))) {

            ZipEntry zipEntry = zis.getNextEntry();
            byte[] buffer = new byte[1024];

            while (zipEntry != null) {
                if (zipEntry.getName().contains("translation") && zipEntry.getName().endsWith(".properties")) {
                    Properties props = new Properties();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int len;
                    // ZipInputStream.read stops at the end of the current entry, so this loop
                    // drains one file in 1024-byte chunks.
                    while ((len = zis.read(buffer)) > 0) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    InputStream inputStream = new ByteArrayInputStream(bytes);
                    props.load(inputStream);

                    // keep only the translations of labels used by the imported multiconfig
                    Iterator<Object> propsIterator = props.keySet().iterator();
                    while (propsIterator.hasNext()) {
                        Object key = propsIterator.next();
                        boolean found = false;
                        for (String usedKey : multiconfigLabels) {
                            // Exact, case-sensitive match after adding the prefix, with one linear
                            // scan over the labels per key.
                            if (key.toString().equals("PSM_GEN_" + usedKey)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            // Removal goes through the iterator so the key set can be edited while
                            // it is being walked.
                            propsIterator.remove();
                        }
                    }

                    propertiesMap.put(zipEntry.getName(), props);
                }
                zipEntry = zis.getNextEntry();
            }
            zis.closeEntry();

        } catch (IOException ex) {
            Logger.getLogger(ZippUtils.class.getName()).log(Level.SEVERE, null, ex);
        }

        return propertiesMap;
    }

    /**
     * Collects every label the multiconfig uses: each tree node gathered by
     * Utils.getConfigDescrNodesRecursive, each configuration, and each of its config values. A
     * configuration with a null value list adds only its own label. Duplicates collapse in the
     * set, and null labels are kept.
     */
    private Set<String> getLabels(MultiConfig multiConfig) {
        Set<String> multiconfigLabels = new HashSet();
        List<ConfigDescrTreeNode> configDescrTreeNodes = multiConfig.getConfigdescrtreenode();
        List<ConfigDescrTreeNode> allConfigDescrTreeNodes = new ArrayList();
        Utils.getConfigDescrNodesRecursive(allConfigDescrTreeNodes, configDescrTreeNodes, multiConfig);
        for (ConfigDescrTreeNode configDescrTreeNode : allConfigDescrTreeNodes) {
            multiconfigLabels.add(configDescrTreeNode.getLabel());
        }
        for (Configuration configuration : multiConfig.getConfiguration()) {
            multiconfigLabels.add(configuration.getLabel());
            if (configuration.getConfigvalue() != null) {
                for (ConfigValue configValue : configuration.getConfigvalue()) {
                    multiconfigLabels.add(configValue.getLabel());
                }
            }
        }
        return multiconfigLabels;
    }

    private void creteTempImagesFoder(String psmFile) {
        String folder = Utils.getProjectLocation() + File.separator + "temp";
        ZippUtils.unZipFolderFromArchive(psmFile, folder, "resources/icon");
    }

    /**
     * The exists check lets import and close both call this whether or not the folder is still
     * there.
     */
    private void deleteTempFolder() {
        String folder = Utils.getProjectLocation() + File.separator + "temp";
        File tempFolder = new File(folder);
        if (tempFolder.exists()) {
            Utils.deleteRecursive(folder);
        }
    }

    /**
     * Walks the whole tree depth first. For each node that is SELECTED or DONT_CARE, it collects
     * the file named by the node's ImageIcon description when that file exists. MultiConfigNode
     * sets that description to the source path for icons read from disk and sets none for
     * classpath icons. The project icon folder is created when needed, and all collected files are
     * copied in one call.
     */
    private void transferImagesFromImportedPSM(MultiConfigBeanGui multiConfigBeanGui) {
        boolean iconFolderCreated = false;
        String projectIconPath = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "icon";
        File iconFolderFile = new File(projectIconPath);
        if (iconFolderFile.exists()) {
            iconFolderCreated = true;
        }
        List<File> imageFilesList = new ArrayList();

        // The raw cast assumes every node in the tree is a MultiConfigNode.
        Enumeration<MultiConfigNode> enumeration = (Enumeration) multiConfigBeanGui.getRootNode().depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            MultiConfigNode multiConfigNode = enumeration.nextElement();
            if (multiConfigNode.getCheckBoxState() == ThreeStateCheckBox.CheckBoxState.SELECTED
                    || multiConfigNode.getCheckBoxState() == ThreeStateCheckBox.CheckBoxState.DONT_CARE) {
                Icon icon = multiConfigNode.getIcon();
                if (icon != null) {
                    ImageIcon imageIcon = (ImageIcon) icon;
                    if (imageIcon.getDescription() != null) {
                        File imageFile = new File(imageIcon.getDescription());
                        if (imageFile.exists()) {
                            if (!iconFolderCreated) {
                                iconFolderFile.mkdir();
                            }
                            imageFilesList.add(imageFile);
                        }
                    }
                }
            }
        }
        if (!imageFilesList.isEmpty()) {
            Utils.copyFiles(imageFilesList, projectIconPath);
        }
    }

    /**
     * Labels already used in the project's tree, minus the reserved container labels from
     * IConstants and minus null, which getTreeLabels adds for unlabelled nodes.
     */
    private Set<String> getProjectMultiConfigLabels() {
        Set<String> projectLabels = getTreeLabels(parent.getMultiConfigObject());
        projectLabels.removeAll(new HashSet(Arrays.asList(IConstants.MULTICONFIG_RESERVED_CONTAINERS_LABELS)));
        projectLabels.remove(null);
        return projectLabels;
    }

    /**
     * Like getLabels but only over the tree nodes, leaving out configuration and config value
     * labels.
     */
    private Set<String> getTreeLabels(MultiConfig multiConfig) {
        Set<String> treeLabels = new HashSet();
        List<ConfigDescrTreeNode> configDescrTreeNodes = multiConfig.getConfigdescrtreenode();
        List<ConfigDescrTreeNode> allConfigDescrTreeNodes = new ArrayList();
        Utils.getConfigDescrNodesRecursive(allConfigDescrTreeNodes, configDescrTreeNodes, multiConfig);
        allConfigDescrTreeNodes.forEach((configDescrTreeNode) -> {
            treeLabels.add(configDescrTreeNode.getLabel());
        });
        return treeLabels;
    }

}
