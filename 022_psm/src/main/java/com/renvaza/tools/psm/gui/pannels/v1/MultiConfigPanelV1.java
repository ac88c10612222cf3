/*
 * Swing panel for the multiconfig tree, built on the state inherited from MultiConfigBeanGui:
 * multiConfigObject, cachePanelsMap and panelDialog. Loading runs loadData and then, if the
 * project folder holds the multiconfig XML file, unmarshals it with JAXB, merges it into
 * multiConfigObject, and rebuilds the tree and the cached panel beans. Resetting instead replaces
 * the model with a classpath XML and empties the cache. Validation and token collection both read
 * cachePanelsMap, and token collection also walks the tree nodes. Edit tracking relies on the
 * static counter in UndoManager, which initUndoManager sets to zero.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.components.beans.JPlaceholderTextfield;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.model.UndoableDocumentListener;
import com.renvaza.tools.psm.multiconfig.gui.MultiConfigImportGui;
import com.renvaza.tools.psm.multiconfig.gui.MultiConfigNode;
import com.renvaza.tools.psm.multiconfig.gui.TreeUtils;
import com.renvaza.tools.psm.multiconfig.gui.mcpanels.IntegerBooleanEnumPanelBean;
import com.renvaza.tools.psm.multiconfig.model.Configuration;
import com.renvaza.tools.psm.multiconfig.model.MultiConfig;
import com.renvaza.tools.psm.multiconfig.model.ObjectFactory;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class MultiConfigPanelV1 extends MultiConfigBeanGui implements PSMPanelOperations {

    /**
     * The undo listeners are attached and the shared counter is zeroed only after the superclass
     * constructor has run, so the panel starts out counted as unmodified.
     */
    public MultiConfigPanelV1(PsmGeneratorGUI psmGeneratorGUI) {
        super(psmGeneratorGUI, false);
        setName("MULTICONFIG");

        initUndoManager();
    }

    @Override
    public PSMPanelOperations load() throws IOException {
        // loadData runs before any tree is built, and the merge below takes this.multiConfigObject
        // as its first argument.
        loadData(false);

        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            // The file sits in the project location under a fixed name. If it is absent, only the
            // tree is rebuilt and createCachePanels is not called, so cachePanelsMap keeps its
            // current contents.
            String xmlMultiConfigData = Utils.getProjectLocation() + File.separator + "mc_hifusion.xml";
            File xmlMultiConfigDataFile = new File(xmlMultiConfigData);
            if (xmlMultiConfigDataFile.exists()) {
                // from Project resource
                try (FileInputStream basicMultiConfigInputStream = new FileInputStream(xmlMultiConfigData)) {
                    // The ObjectFactory context yields a JAXBElement wrapper, and getValue
                    // extracts the MultiConfig root from it.
                    JAXBElement<MultiConfig> unmarshalledObject = (JAXBElement<MultiConfig>) unmarshaller.unmarshal(basicMultiConfigInputStream);
                    MultiConfig multiConfigObjectFromProject = unmarshalledObject.getValue();
                    // Tokens in the project copy are normalized before the merge, so the merged
                    // tree receives them in normalized form.
                    Utils.normalizeTokens(multiConfigObjectFromProject);

                    // merge basic multiconfig tree from resources with the config tree from project
                    TreeUtils.mergeMultiConfigs(this.multiConfigObject, multiConfigObjectFromProject);
                    // Cache panels are created after the tree is rebuilt from the merged model.
                    this.createTree(false);
                    this.createCachePanels();

                } catch (IOException ex) {
                    // A read failure is only logged, and load still returns this panel.
                    Logger.getLogger(PsmGeneratorGUI.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                this.createTree(false);
            }

        } catch (JAXBException ex) {
            Logger.getLogger(MultiConfigImportGui.class.getName()).log(Level.SEVERE, null, ex);
        }

        return this;
    }

    @Override
    public void save(Properties props) {

    }

    @Override
    public List<ErrorsWarnings> validateInputData() {
        // Example: a bean with three labels whose second panel holds a JSeparator. Only rows one
        // and three are checked, and a blank MIB variable on row three reports position 3, because
        // positions are 1-based.
        List<ErrorsWarnings> errorsWarningses = new ArrayList<ErrorsWarnings>();

        for (String panelName : cachePanelsMap.keySet()) {
            IntegerBooleanEnumPanelBean panelBean = cachePanelsMap.get(panelName);
            String name = panelBean.getConfiguration().getName();

            // A bean with a null or empty panel list yields one EMPTY error and skips the row
            // checks below.
            if (panelBean.getPanels() == null || panelBean.getPanels().isEmpty()) {
                errorsWarningses.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${MULTICONFIG}"), name + ": " + Translator.instance()
                        .getTranslation("${EMPTY}")));
            }
            if (panelBean.getPanels() != null && !panelBean.getPanels().isEmpty()) {

                // The loop is bounded by the label count but uses the same index into panels, MIB
                // variables and MIB instances, so those lists must be at least as long as the
                // label list.
                for (int i = 0; i < panelBean.getLabels().size(); i++) {

                    boolean isSeparator = false;
                    /**
                     * this will validate only panels which has components from similar type and ordered properties
                     */
                    for (int j = 0; j < panelBean.getPanels().get(i).getComponents().length; j++) {
                        // A row counts as a separator row if any of its direct components is a
                        // JSeparator, and such rows are not checked for MIB fields.
                        if (panelBean.getPanels().get(i).getComponents()[j] instanceof JSeparator) {
                            isSeparator = true;
                            break;
                        }
                    }

                    if (!isSeparator) {

                        // Text is trimmed, so a whitespace-only field counts as empty. The two
                        // checks are independent, so one row can add two errors.
                        if (panelBean.getMibVariables().get(i).getText().trim().isEmpty()) {
                            errorsWarningses.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance()
                                    .getTranslation("${MULTICONFIG}"), name + ": " + Translator.instance().getTranslation("${EMPTY_MIB_VARIABLE_ON_POSITION}")+ " " + (i + 1)));
                        }
                        if (panelBean.getMibInstances().get(i).getText().trim().isEmpty()) {
                            errorsWarningses.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance()
                                    .getTranslation("${MULTICONFIG}"), name + ": " + Translator.instance().getTranslation("${EMPTY_INSTANCE_ON_POSITION}")+ " " + (i + 1)));
                        }

                    }
                }
            }

        }

        return errorsWarningses;
    }


    @Override
    public void resetPanelData() {
        try {
            // Existing dialog content is removed before the default model replaces
            // multiConfigObject entirely; nothing is merged, unlike in load.
            panelDialog.removeAll();
            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            // from classpath resource
            InputStream basicMultiConfigInputStream =
                    getClass().getResourceAsStream("/com/renvaza/tools/psm/multiconfig/resources/basicMultiConfig.xml");
            JAXBElement<MultiConfig> unmarshalledObject = (JAXBElement<MultiConfig>)  unmarshaller.unmarshal(basicMultiConfigInputStream);
            multiConfigObject = unmarshalledObject.getValue();

            this.createTree(false);
            // The cache is replaced only after the tree is rebuilt. Validation and token
            // collection then see no panels until the cache is filled again.
            this.cachePanelsMap = new HashMap<>();
        } catch (JAXBException ex) {
            Logger.getLogger(MultiConfigImportGui.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public boolean dataModificationOccured() {
        // The result comes from the static counter, so it reflects every edit counted by any
        // UndoableDocumentListener.
        return UndoManager.modificationOcured();
    }

    @Override
    public void initUndoManager() {
        // using Document listener to track edits
        for (Component comp : getComponents()) {
            // getComponents returns only direct children, so only text fields added straight to
            // this panel receive a listener.
            if (comp instanceof JPlaceholderTextfield) {
                ((JPlaceholderTextfield) comp).getDocument().addDocumentListener(new UndoableDocumentListener());
            }
        }

        // The counter is reset after the listeners are attached, so setup counts as unmodified.
        UndoManager.modifications = 0;
    }
    @Override
    public String getHelpTag() {
        return "getHelpTag() form Multiconfig MultiConfigPanelV1";
    }

    @Override
    public void stopEditing() {
        
    }

    /**
     * Collects all tokens used in multiconfig: config node labels, config labels, panel label tokens and predefined tokens from
     * multiconfig definition.
     *
     * @return set of tokens for multiconfig
     */
    public Set<String> getMultiConfigPanelTokens() {
        // The set removes duplicates between the model tokens and the cached tokens, and a null
        // from either source is dropped below.
        Set<String> multiConfigPanelsTokens = new HashSet<String>();
        // adding parsed generic tokens
        multiConfigPanelsTokens.addAll(multiConfigObject.getMultiConfigTokens());
        // add all cached tokens
        multiConfigPanelsTokens.addAll(getCachedTokens());
        // remove null entry from the set
        multiConfigPanelsTokens.remove(null);
        return multiConfigPanelsTokens;
    }

    private Set<String> getCachedTokens() {
        Set<String> cachedTokens = new HashSet<String>();
        MultiConfigNode rootNode = getRootNode();
        // The depth-first walk visits every node. The root is skipped by the null-parent test, and
        // nodes labelled PORT or DEVICE_SETTINGS are skipped by their label.
        for (Enumeration<MultiConfigNode> e = (Enumeration) rootNode.depthFirstEnumeration(); e.hasMoreElements(); ) {
            MultiConfigNode multiConfigNode = e.nextElement();
            MultiConfigNode parentConfigNode = (MultiConfigNode) multiConfigNode.getParent();
            if (parentConfigNode != null && !multiConfigNode.getLabel().equals("PORT") && !multiConfigNode.getLabel().equals("DEVICE_SETTINGS")) {
                // add token for each config name
                cachedTokens.add(multiConfigNode.getLabel());
                // add configuation tokens
                String configurationString = multiConfigNode.getConfigurationName();
                // The node's configuration name is looked up among the predefined configurations,
                // and only a non-null, non-empty label is added.
                Configuration configuration = getConfigurationFromPredefinedConfigurations(configurationString);
                if (configuration != null && configuration.getLabel() != null && !configuration.getLabel().isEmpty()) {
                    cachedTokens.add(configuration.getLabel());
                }
            }
        }
        // A second pass takes the TRANSLATION_TOKEN_TEXT client property from each label of each
        // cached bean. Labels without that property add nothing.
        for (Object value : cachePanelsMap.values()) {
            IntegerBooleanEnumPanelBean integerBooleanEnumPanel = (IntegerBooleanEnumPanelBean) value;
            if (integerBooleanEnumPanel.getLabels() != null) {

                for (JLabel label : integerBooleanEnumPanel.getLabels()) {
                    if (label.getClientProperty("TRANSLATION_TOKEN_TEXT") != null) {
                        cachedTokens.add(label.getClientProperty("TRANSLATION_TOKEN_TEXT").toString());
                    }
                }
            }
        }
        return cachedTokens;
    }

}
