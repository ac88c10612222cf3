/*
 * Builds and edits a panel of rows, one per configuration value or separator of a Configuration,
 * and turns those rows into XML text lines. Each row is a small panel whose parts are kept in
 * seven parallel lists, so one index names the same row in every list; separator rows put null
 * into the MIB variable, instance and type lists. The constructor fills the rows from the
 * configuration, the buttons and dialogs add, edit or remove rows, and getCodeFromNode first
 * copies the rows back into the configuration and then emits the configuration, implementation and
 * tree-node XML. The classification, port classification and container generators are separate
 * public calls, and the ids they write all end in the shared PsmGeneratorGUI.uuid.
 */
package com.renvaza.tools.psm.multiconfig.gui.mcpanels;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.PSMPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.MibVariableSelector;
import com.renvaza.tools.psm.multiconfig.gui.MultiConfigImportGui;
import com.renvaza.tools.psm.multiconfig.gui.MultiConfigNode;
import com.renvaza.tools.psm.multiconfig.model.ConfigValue;
import com.renvaza.tools.psm.multiconfig.model.ConfigValueType;
import com.renvaza.tools.psm.multiconfig.model.Configuration;
import com.renvaza.tools.psm.multiconfig.model.ConfigurationType;
import com.renvaza.tools.psm.multiconfig.model.ImplValuePropertyType;
import com.renvaza.tools.psm.multiconfig.model.Implementation;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.IConstants;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class IntegerBooleanEnumPanelBean extends JPanel {

    /**
     * Source and sink of the rows: read once by createContent, then cleared and refilled from the
     * rows by setupConfigValues before code is generated.
     */
    Configuration configuration;
    /**
     * Row panels in display order; every other row list below must stay the same length, since
     * insert and remove work on all of them at the same index.
     */
    List<JPanel> panels;
    List<JButton> buttonsSelect, buttonsRemove;
    List<JLabel> labels;
    List<JTextField> mibVariables;
    List<JTextField> mibInstances;
    /**
     * Raw JComboBox type; its items are the strings of supportedConfigValueTypes, and the selected
     * string is mapped back to a ConfigValueType when code is generated.
     */
    List<JComboBox> comboBoxTypes;
    GridBagConstraints gridBagConstraints;
    //Auxiliaries
    int separatorIndex = 1;
    /**
     * Prefixes joined with the uuid to form the default classification ids, e.g.
     * "ClassificationHF_" plus "U1" gives "ClassificationHF_U1"; the setters can replace the
     * result.
     */
    String  CLASSIFICATION_PREFIX = "ClassificationHF_",
            CLASSIFICATION_PORT_PREFIX = "ClassificationHF_Port_";
    /**
     * Public and static, so the prefix of the implementation id is shared by every instance of
     * this panel.
     */
    public static String IMPLEMENTATION_PREFIX = "ImplHF_";
    //Code generation
    String  implementation,
            classification,
            classificationPort,
            configurationValue;
    /**
     * Order matters: getIndexFromComboBox returns positions in this array, and position 0 is the
     * fallback for any type not listed here, such as a separator.
     */
    String[] supportedConfigValueTypes = {
        ConfigValueType.INTEGER.value(),
        ConfigValueType.STRING.value(),
        ConfigValueType.BOOLEAN.value(),
        ConfigValueType.OPTIONS.value(),
        ConfigValueType.IPADDRV_4.value()
    };
    //Utilities
    TranslationPanelV1 translationPanelV1;
    /**
     * Identifier of the parent tree node; getCodeForConfDescrTreeNode adds the uuid to it unless
     * it is a reserved container name.
     */
    String  parentNode;
    Implementation configImplementation;
    /**
     * Copied from the node at construction; it picks the port or device classification id and is
     * passed on to the MIB variable selector.
     */
    boolean isPortConfiguration;
    /**
     * Kept so getImagePrefix can read the node icon when the tree-node XML is written.
     */
    MultiConfigNode multiConfigNode;

    /**
     * Creates a non-standard Configuration panel
     *
     * @param configuration Configuration object with all the data to generate
     * @param parentNode Identifier of the parent tree node of the configuration
     * @param configImplementation Implementation of the configuration
     * @param translationPanelV1 Reference to the translation panel
     */
    public IntegerBooleanEnumPanelBean(Configuration configuration, String parentNode, Implementation configImplementation, TranslationPanelV1 translationPanelV1, MultiConfigNode multiConfigNode) {
        // The node must be non-null because isPortNode is called on it at once.
        this.multiConfigNode = multiConfigNode;
        this.isPortConfiguration = multiConfigNode.isPortNode();
        this.translationPanelV1 = translationPanelV1;
        this.configImplementation = configImplementation;

        // initComponents creates panelHeaders and buttonAddConfigValue, so it must run before
        // displayHeaders and before the client property below is set.
        initComponents();
        displayHeaders();

        // Gives the add button a translation token that matches the text set in initComponents.
        buttonAddConfigValue.putClientProperty("TRANSLATION_TOKEN_TEXT", "ADD_CONFIG_VALUE");

        //If it is into importing process, take the label substring
        String label = configuration.getLabel();
        // An imported label like "${cmf.psm-v1_psm-P-U1:PSM_GEN_FOO}" is cut down to the token
        // between "PSM_GEN_" and the first "}", here "FOO", and written back so later code sees
        // only the token.
        if(label != null && label.contains("PSM_GEN_") && label.endsWith("}")) {
            label = label.substring(label.indexOf("PSM_GEN_") + "PSM_GEN_".length(), label.indexOf("}"));
            configuration.setLabel(label);
        }
        // Assigned before createContent, which reads this field for the config values.
        this.configuration = configuration;
        this.parentNode = parentNode;
        //Setup identifiers
        implementation = IMPLEMENTATION_PREFIX + configuration.getName() + "_" + PsmGeneratorGUI.uuid;
        // With uuid "U1" and configuration name "snmp", the ids become "ImplHF_snmp_U1",
        // "ClassificationHF_U1" and "ClassificationHF_Port_U1", and configurationValue keeps the
        // bare name "snmp".
        classification = CLASSIFICATION_PREFIX + PsmGeneratorGUI.uuid;
        classificationPort = CLASSIFICATION_PORT_PREFIX + PsmGeneratorGUI.uuid;
        configurationValue = configuration.getName();
        //Create the components
        createContent(); 

        //Hide the edit buttons while importing
        if (MultiConfigImportGui.inImportingState == true) {
            // Rows stay visible, but no value or separator can be added while an import is
            // running.
            panelButtons.setVisible(false);
        }
        
        //Translate all the bean
        Translator.instance().localizeComponent(this); 
    }

    /**
     * Lays out a scrolling rows area in the center, the add buttons at the bottom and a header
     * area at the top; the placeholder layouts of the rows area and the header area are replaced
     * later by createContent and displayHeaders.
     */
    private void initComponents() {

        scrollPaneComponents = new javax.swing.JScrollPane();
        panelComponents = new javax.swing.JPanel();
        panelButtons = new javax.swing.JPanel();
        buttonAddConfigValue = new javax.swing.JButton();
        buttonAddSeparator = new javax.swing.JButton();
        panelHeaders = new javax.swing.JPanel();

        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        setLayout(new java.awt.BorderLayout());

        panelComponents.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // Temporary layout; createContent swaps it for a GridBagLayout before any row is added.
        javax.swing.GroupLayout panelComponentsLayout = new javax.swing.GroupLayout(panelComponents);
        panelComponents.setLayout(panelComponentsLayout);
        panelComponentsLayout.setHorizontalGroup(
            panelComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        panelComponentsLayout.setVerticalGroup(
            panelComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 302, Short.MAX_VALUE)
        );

        // Rows are added to panelComponents, so the scroll pane scrolls when the list grows.
        scrollPaneComponents.setViewportView(panelComponents);

        add(scrollPaneComponents, java.awt.BorderLayout.CENTER);

        panelButtons.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        buttonAddConfigValue.setText("ADD_CONFIG_VALUE");
        buttonAddConfigValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddConfigValueActionPerformed(evt);
            }
        });
        panelButtons.add(buttonAddConfigValue);

        buttonAddSeparator.setText("ADD_SEPARATOR");
        buttonAddSeparator.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddSeparatorActionPerformed(evt);
            }
        });
        panelButtons.add(buttonAddSeparator);

        // panelButtons is the container hidden as a whole in the constructor during an import.
        add(panelButtons, java.awt.BorderLayout.PAGE_END);

        panelHeaders.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        panelHeaders.setPreferredSize(new java.awt.Dimension(296, 35));
        panelHeaders.setRequestFocusEnabled(false);

        javax.swing.GroupLayout panelHeadersLayout = new javax.swing.GroupLayout(panelHeaders);
        panelHeaders.setLayout(panelHeadersLayout);
        panelHeadersLayout.setHorizontalGroup(
            panelHeadersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        panelHeadersLayout.setVerticalGroup(
            panelHeadersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // panelHeaders gets a fixed preferred height of 35 pixels, so the header strip does not
        // grow with its content.
        add(panelHeaders, java.awt.BorderLayout.PAGE_START);
    }

    /**
     * Appends a blank INTEGER row; its fields are then filled through the row's select dialog,
     * because the text fields and the type box are not editable.
     */
    private void buttonAddConfigValueActionPerformed(java.awt.event.ActionEvent evt) {
        ConfigValue configValue = new ConfigValue();
        // An empty label, not null, keeps addConfig from building a "__HIDED__" label out of the
        // value name.
        configValue.setLabel("");
        configValue.setType(ConfigValueType.INTEGER);
        addConfig(configValue);
    }

    private void buttonAddSeparatorActionPerformed(java.awt.event.ActionEvent evt) {        
        // Passes the current row count for both position arguments and false as the third
        // argument, where the edit button in addSeparator passes true, the row's index and the
        // last index.
        new SeparatorDialog(true, this, false, panels.size(), panels.size()).setVisible(true);
    }
    
    /**
     * Shows five translated column titles in one GridBag row of their own; they sit in a separate
     * panel from the rows, so their widths are not tied to the row columns.
     */
    private void displayHeaders() {
        // One constraints object is reused and only gridx changes, so the 10 pixel top and bottom
        // insets set for the first title apply to all five.
        JPanel parentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        
        JLabel translationLabel = new JLabel(Translator.instance().getTranslation("TRANSLATION"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(10, 0, 10, 0);
        parentPanel.add(translationLabel, constraints);
        
        JLabel mibVarLabel = new JLabel(Translator.instance().getTranslation("MIB_VARIABLE"));
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        parentPanel.add(mibVarLabel, constraints);
        
        JLabel indexLabel = new JLabel(Translator.instance().getTranslation("INSTANCE"));
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        parentPanel.add(indexLabel, constraints);
        
        JLabel dataTypeLabel = new JLabel(Translator.instance().getTranslation("DATA_TYPE"));
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        parentPanel.add(dataTypeLabel, constraints);
        
        JLabel actionsLabel = new JLabel(Translator.instance().getTranslation("AVAILABLE_ACTIONS"));
        constraints.gridx = 4;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        parentPanel.add(actionsLabel, constraints);
        
        // Replaces the placeholder GroupLayout from initComponents so the single title panel fills
        // the header area.
        panelHeaders.setLayout(new BorderLayout());
        panelHeaders.add(parentPanel);
        panelHeaders.revalidate();
        panelHeaders.repaint();       
    }

    /**
     * Add the config information into the panel
     */
    private void createContent() {
        // Works on the list the configuration returns, the same list setupConfigValues later
        // clears and refills.
        List<ConfigValue> configValues = configuration.getConfigvalue();

        // All seven row lists are created here, so addConfig and addSeparator can only run after
        // createContent.
        panels = new ArrayList<>();
        labels = new ArrayList<>();
        mibVariables = new ArrayList<>();
        mibInstances = new ArrayList<>();
        comboBoxTypes = new ArrayList<>();
        buttonsSelect = new ArrayList<>();
        buttonsRemove = new ArrayList<>();

        //Setup main panel layout
        panelComponents.setLayout(new GridBagLayout());

        // Values are added in stored order, so the separator index i always equals the current row
        // count and addSeparator appends at the end.
        for(int i=0; i<configValues.size(); i++) {
            ConfigValue configValue = configValues.get(i);
            // Every type other than SEPARATOR gets a value row, including types missing from
            // supportedConfigValueTypes, which are then shown as the first combo item.
            if(configValue.getType() != ConfigValueType.SEPARATOR) {
                addConfig(configValue);
            }else {
                // The token inside the stored label is used as the separator token and the stored
                // name as its shown text.
                String token = configValue.getLabel();
                if(token != null && token.contains("PSM_GEN_") && token.endsWith("}")) {
                    token = token.substring(token.indexOf("PSM_GEN_") + "PSM_GEN_".length(), token.indexOf("}"));
                }
                // The value name becomes the label text shown on screen and token becomes the
                // translation token kept on that label.
                addSeparator(i, token, configValue.getName());
            }
        }
    }

    /**
     * Order matters: setupConfigValues must run first, because both the configuration and the
     * implementation generators read configuration.getConfigvalue() by row index. The output holds
     * the configuration block, then the implementation block, then the tree-node block, each
     * ending in a blank-line entry.
     */
    public List<String> getCodeFromNode() {
        System.out.println("-------- get code from node " + isPortConfiguration);
        List<String> fileData = new ArrayList<>();

        //Setup ConfigValues
        setupConfigValues();
        //Configuration code
        fileData.addAll(getCodeForConfiguration());
        //Implementation code
        fileData.addAll(getCodeForImplementation());
        //Node tree code
        fileData.addAll(getCodeForConfDescrTreeNode());

        System.out.println("END -------- get code from node " + isPortConfiguration);

        return fileData;
    }

    //Node tags and attributes
    protected static String ATTRIBUTE_NAME = "name";
    /**
     * Element and attribute names used when building the XML lines; they are static so
     * getCodeForContainer can use them without an instance.
     */
    protected static String TAG_CONFIGURATION = "configuration";
    protected static String TAG_CLASSIFCATION = "classification";
    protected static String TAG_IMPLEMENTATION = "implementation";
    protected static String TAG_IMPLVALUE = "implvalue";
    protected static String TAG_PROPERTY = "property";
    protected static String ATTRIBUTE_VALUE = "value";
    protected static String TAG_EQUALS = "equals";
    protected static String PSM_SPECIFIER = "psmSpecifier";
    protected static String ATTRIBUTE_PATTERN = "pattern";
    protected static String TAG_MATCHES = "matches";
    protected static String TAG_CONTAINS = "contains";
    protected static String TAG_ENDSWITH = "endswith";
    protected static String TAG_CONFIGVALUE = "configvalue";
    protected static String TAG_IDENTIFIER = "identifier";
    protected static String TAG_LABEL = "label";
    protected static String ATTRIBUTE_TYPE = "type";
    protected static String ATTRIBUTE_LABEL = "label";
    protected static String TAG_CONFIGDESCRTREENODE = "configdescrtreenode";
    protected static String ATTRIBUTE_PARENT = "parent";
    protected static String ATTRIBUTE_SYMBOL = "symbol";
    protected static String TAG_OPTION = "option";
    protected static String TAG_MAP_VALUE = "mapvalue";
    protected static String ATTRIBUTE_FROM = "from";
    protected static String ATTRIBUTE_TO = "to";
    protected static String ATTRIBUTE_DESCRIPTION = "description";

    /**
     * Emits one configvalue element per row, in row order, inside a configuration element named
     * name_uuid of type SINGLE_VALUE.
     */
    public List<String> getCodeForConfiguration() {
        List<String> configurationData = new ArrayList<>();

        //Configuration definition
        String labelConfiguration = "${cmf.psm-v1_psm-" + PSMPanelV1.getPsmName() + "-" + PsmGeneratorGUI.uuid + ":";
        // With psm name "P", uuid "U1" and configuration name "snmp", the label is
        // "${cmf.psm-v1_psm-P-U1:PSM_GEN_SNMP}".
        labelConfiguration += "PSM_GEN_" + configuration.getName().toUpperCase() + "}";
        configurationData.add("\t<" + TAG_CONFIGURATION + " " + ATTRIBUTE_NAME + "=\"" + configuration.getName() + "_" + PsmGeneratorGUI.uuid + "\" " + ATTRIBUTE_TYPE + "=\"" + ConfigurationType.SINGLE_VALUE.value() + "\" " + ATTRIBUTE_LABEL + "=\"" + labelConfiguration + "\">");

        //Config values
        for(int i=0; i<labels.size(); i++) {
            // The loop bound is labels.size(), the row count, since every row, separator or not,
            // adds exactly one label.
            boolean isSeparator = false;
            //Look if it is a separator            
            for(int j=0; j<panels.get(i).getComponents().length ; j++) {
                // A row is a separator when its panel holds a JSeparator; only addSeparator puts
                // one there.
                if(panels.get(i).getComponents()[j] instanceof JSeparator) {
                    isSeparator = true;
                    break;
                }
            }
            if(!isSeparator) {
                String label = "${cmf.psm-v1_psm-" + PSMPanelV1.getPsmName() + "-" + PsmGeneratorGUI.uuid + ":";
                // The token is read from the label's client property, not from its shown text, so
                // a translated label still writes its token.
                label += "PSM_GEN_" + labels.get(i).getClientProperty("TRANSLATION_TOKEN_TEXT") + "}";
                // If the selected string matches no ConfigValueType, the result is null, none of
                // the branches below match, and the row writes no element.
                ConfigValueType configValueType = getConfigValueType(comboBoxTypes.get(i).getSelectedItem().toString());

                // INTEGER, BOOLEAN, IPADDRV_4 and STRING rows all give the same one-line element;
                // the instance text goes into the description attribute.
                if(configValueType == ConfigValueType.INTEGER || configValueType == ConfigValueType.BOOLEAN) {
                    configurationData.add("\t\t<" + TAG_CONFIGVALUE + " " + ATTRIBUTE_NAME + "=\"" + mibVariables.get(i).getText() + "\" " + ATTRIBUTE_TYPE + "=\"" + configValueType.value() + "\" " + ATTRIBUTE_LABEL + "=\"" + label + "\" "+ATTRIBUTE_DESCRIPTION+"=\""+mibInstances.get(i).getText()+"\"/>");
                }                
                if (configValueType == ConfigValueType.IPADDRV_4) {                    
                    configurationData.add("\t\t<" + TAG_CONFIGVALUE + " " + ATTRIBUTE_NAME + "=\"" + mibVariables.get(i).getText() + "\" " + ATTRIBUTE_TYPE + "=\"" + configValueType.value() + "\" " + ATTRIBUTE_LABEL + "=\"" + label + "\" "+ATTRIBUTE_DESCRIPTION+"=\""+mibInstances.get(i).getText()+"\"/>");
                }
                // OPTIONS rows are the only ones written as an open element, because they hold one
                // option child per entry of the enum map for the MIB variable.
                if(configValueType == ConfigValueType.OPTIONS) {
                    configurationData.add("\t\t<" + TAG_CONFIGVALUE + " " + ATTRIBUTE_NAME + "=\"" + mibVariables.get(i).getText() + "\" " + ATTRIBUTE_TYPE + "=\"" + configValueType.value() + "\" " + ATTRIBUTE_LABEL + "=\"" + label + "\" "+ATTRIBUTE_DESCRIPTION+"=\""+mibInstances.get(i).getText()+"\">");
                    
                    //Add option values
                    Map<String, String> enumMap = Utils.getEnumMap(mibVariables.get(i).getText());
                    // When no enum map is found, the element is still opened and closed, just with
                    // no options.
                    if(enumMap != null) {
                        for(String key : enumMap.keySet()) {
                            //Get name
                            String labelEnum = "${cmf.psm-v1_psm-" + PSMPanelV1.getPsmName() + "-" + PsmGeneratorGUI.uuid + ":";
                            // Keys are uppercased and hyphens become underscores, so key "up-down"
                            // gives the token "PSM_GEN_UP_DOWN".
                            labelEnum += "PSM_GEN_" + key.toUpperCase().replace("-", "_") + "}";

                            configurationData.add("\t\t\t<" + TAG_OPTION + " " + ATTRIBUTE_VALUE + "=\"" + key + "\" " + ATTRIBUTE_LABEL + "=\"" + labelEnum + "\"/>");
                        }
                    }
                    
                    configurationData.add("\t\t</" + TAG_CONFIGVALUE + ">");
                }
                
                if (configValueType == ConfigValueType.STRING) {                    
                    configurationData.add("\t\t<" + TAG_CONFIGVALUE + " " + ATTRIBUTE_NAME + "=\"" + mibVariables.get(i).getText() + "\" " + ATTRIBUTE_TYPE + "=\"" + configValueType.value() + "\" " + ATTRIBUTE_LABEL + "=\"" + label + "\" "+ATTRIBUTE_DESCRIPTION+"=\""+mibInstances.get(i).getText()+"\"/>");
                }
            }else {
                //It is a separator, create the separator code
                ConfigValue configValue = configuration.getConfigvalue().get(i);
                // Reads the stored value at the same index, which lines up with the rows only
                // after setupConfigValues; the label written is the full wrapped token built
                // there.
                configurationData.add("\t\t<" + TAG_CONFIGVALUE + " " + ATTRIBUTE_NAME + "=\"" + configValue.getName() + "\" " + ATTRIBUTE_TYPE + "=\"Separator\" " + ATTRIBUTE_LABEL + "=\"" + configValue.getLabel() + "\"/>");
            }
        }

        //End configuration
        configurationData.add("\t</" + TAG_CONFIGURATION + ">");
        configurationData.add("\n");

        return configurationData;
    }

    /**
     * Emits an implementation element that ties the configuration id to a classification and a
     * fixed performer class, with one implvalue per non-separator value.
     */
    public List<String> getCodeForImplementation() {
        List<String> implementationData = new ArrayList<>();
        String nodeClassification = classification;
        
        // Port nodes point to the port classification id; all others point to the device one.
        if (isPortConfiguration) {
            nodeClassification = classificationPort;
        }
        //Implementation definition
        implementationData.add("\t<" + TAG_IMPLEMENTATION + " " + ATTRIBUTE_NAME + "=\"" + implementation + "\" " + TAG_CONFIGURATION + "=\"" + configurationValue + "_" + PsmGeneratorGUI.uuid + "\" " + TAG_CLASSIFCATION + "=\"" + nodeClassification + "\"");
        // The opening tag is split over two list entries, and the second one closes it with the
        // performer class attribute.
        implementationData.add("\t\t\t\tperformerclass=\"com.renvaza.ihivision.multiconfig.performer.AgentSnmpMibVarPerformer\" >");
        
        //Implementation values
        List<ConfigValue> configValues = configuration.getConfigvalue();
        // Iterates the stored values rather than the rows, relying on setupConfigValues having
        // built one value per row so index i also indexes mibVariables and mibInstances.
        for(int i=0; i< configValues.size(); i++) {
            
            ConfigValue configValue = configValues.get(i);
            // Separators write nothing here, but they still take up an index, which keeps i
            // aligned with the row lists.
            if(configValue.getType() != ConfigValueType.SEPARATOR) {
                
                // These types only need the MIB variable name and the instance as properties.
                if(configValue.getType() == ConfigValueType.INTEGER || configValue.getType() == ConfigValueType.STRING || configValue.getType() == ConfigValueType.IPADDRV_4) {
                    implementationData.add("\t\t<" + TAG_IMPLVALUE + " " + ATTRIBUTE_NAME + "=\"" + configValue.getName() + "\">");
                    implementationData.add("\t\t\t<" + TAG_PROPERTY + " " + ATTRIBUTE_NAME + "=\"" + ImplValuePropertyType.MIBVAR + "\" " + ATTRIBUTE_VALUE + "=\"" + mibVariables.get(i).getText() + "\"/>");
                    implementationData.add("\t\t\t<" + TAG_PROPERTY + " " + ATTRIBUTE_NAME + "=\"" + ImplValuePropertyType.INSTANCE + "\" " + ATTRIBUTE_VALUE + "=\"" + mibInstances.get(i).getText() + "\"/>");
                    implementationData.add("\t\t</" + TAG_IMPLVALUE + ">");
                }
                
                // OPTIONS adds one mapvalue per enum entry, mapping the key to its map value.
                if(configValue.getType() == ConfigValueType.OPTIONS) {
                    //Get the enum values
                    Map<String, String> enumMap = Utils.getEnumMap(mibVariables.get(i).getText());

                    //Generate the code
                    implementationData.add("\t\t<" + TAG_IMPLVALUE + " " + ATTRIBUTE_NAME + "=\"" + configValue.getName() + "\">");
                    implementationData.add("\t\t\t<" + TAG_PROPERTY + " " + ATTRIBUTE_NAME + "=\"" + ImplValuePropertyType.MIBVAR + "\" " + ATTRIBUTE_VALUE + "=\"" + mibVariables.get(i).getText() + "\"/>");
                    implementationData.add("\t\t\t<" + TAG_PROPERTY + " " + ATTRIBUTE_NAME + "=\"" + ImplValuePropertyType.INSTANCE + "\" " + ATTRIBUTE_VALUE + "=\"" + mibInstances.get(i).getText() + "\"/>");

                    //Add each option value
                    if(enumMap != null) {
                        // Entry order follows the map that Utils.getEnumMap returns.
                        for(String key : enumMap.keySet()) {
                                implementationData.add("\t\t\t<" + TAG_MAP_VALUE + " " + ATTRIBUTE_FROM + "=\"" + key + "\" " + ATTRIBUTE_TO + "=\"" + enumMap.get(key) + "\"/>");
                        }
                    }

                    implementationData.add("\t\t</" + TAG_IMPLVALUE + ">");
                }
                
                // BOOLEAN also reads the enum map, but writes each entry as a mapping from "1" or
                // "0" instead of from the key.
                if(configValue.getType() == ConfigValueType.BOOLEAN) {
                    //Get the enum values
                    Map<String, String> enumMap = Utils.getEnumMap(mibVariables.get(i).getText());

                    //Generate the code
                    implementationData.add("\t\t<" + TAG_IMPLVALUE + " " + ATTRIBUTE_NAME + "=\"" + configValue.getName() + "\">");
                    implementationData.add("\t\t\t<" + TAG_PROPERTY + " " + ATTRIBUTE_NAME + "=\"" + ImplValuePropertyType.MIBVAR + "\" " + ATTRIBUTE_VALUE + "=\"" + mibVariables.get(i).getText() + "\"/>");
                    implementationData.add("\t\t\t<" + TAG_PROPERTY + " " + ATTRIBUTE_NAME + "=\"" + ImplValuePropertyType.INSTANCE + "\" " + ATTRIBUTE_VALUE + "=\"" + mibInstances.get(i).getText() + "\"/>");

                    //Add each option value
                    if(enumMap != null) {
                        for(String key : enumMap.keySet()) {
                            // A map value that is not an integer is logged and stays -1, so it
                            // ends up in the "0" branch.
                            int val = -1;
                            try {
                                val = Integer.parseInt(enumMap.get(key));
                            }catch (NumberFormatException ex) {
                                Logger.getLogger(IntegerBooleanEnumPanelBean.class.getName()).log(Level.SEVERE, ex.toString());
                            }
                            // Only a value of exactly 1 maps from "1"; e.g. a map with values "1"
                            // and "2" gives from="1" to="1" and from="0" to="2".
                            if(val == 1) {
                                implementationData.add("\t\t\t<" + TAG_MAP_VALUE + " " + ATTRIBUTE_FROM + "=\"" + "1" + "\" " + ATTRIBUTE_TO + "=\"" + enumMap.get(key) + "\"/>");
                            }else {
                                implementationData.add("\t\t\t<" + TAG_MAP_VALUE + " " + ATTRIBUTE_FROM + "=\"" + "0" + "\" " + ATTRIBUTE_TO + "=\"" + enumMap.get(key) + "\"/>");
                            }
                        }
                    }

                    implementationData.add("\t\t</" + TAG_IMPLVALUE + ">");
                }
            }
        }
        

        //End implementation
        implementationData.add("\t</" + TAG_IMPLEMENTATION + ">");
        implementationData.add("\n");

        return implementationData;
    }

    /**
     * Emits the device classification: a node matches when isIpDevice is true and its psmSpecifier
     * ends with the uuid.
     */
    public List<String> getCodeForClassification() {
        List<String> classificationData = new ArrayList<>();

        //Classification definition
        classificationData.add("\t<" + TAG_CLASSIFCATION + " " + ATTRIBUTE_NAME + "=\"" + classification + "\">");

        classificationData.add("\t\t<and>");
        classificationData.add("\t\t\t<istrue property=\"isIpDevice\"/>");
        // The endswith check on the uuid ties the classification to this generated PSM.
        classificationData.add("\t\t\t<" + TAG_ENDSWITH + " " + TAG_PROPERTY + "=\"" + PSM_SPECIFIER + "\" " + ATTRIBUTE_VALUE + "=\"" + PsmGeneratorGUI.uuid+ "\"/>");
        classificationData.add("\t\t</and>");

        //Classification end
        classificationData.add("\t</" + TAG_CLASSIFCATION + ">");
        classificationData.add("\n");

        return classificationData;
    }

    /**
     * Emits a tree node that hangs the configuration, under id name_uuid, below its parent node
     * with a translated label and an icon symbol.
     */
    public List<String> getCodeForConfDescrTreeNode() {
        System.out.println("------------- getCodeForConfDescrTreeNode() ----------------------------");
        List<String> configDescrTreeNodeData = new ArrayList<>();
        
        //Tree node definition
        
        String label = "${cmf.psm-v1_psm-" + PSMPanelV1.getPsmName() + "-" + PsmGeneratorGUI.uuid + ":";
        label += "PSM_GEN_" + configuration.getName().toUpperCase() + "}";
        System.out.println("label = " + label);
        String imageFullName = getImagePrefix(multiConfigNode);
        System.out.println("image leaf: " + imageFullName);
        // Reserved container names are used as they are; any other parent id gets "_" and the uuid
        // added, e.g. "myGroup" with uuid "U1" becomes "myGroup_U1".
        String parentID = parentNode;
        System.out.println("parentID " + parentID);
        //Check if the parent is in the list of multiconfig predefined nodes
        boolean isMulticonfigPredefinedNode = false;
        // Exact, case-sensitive match against the reserved container list.
        for (String nodeString : IConstants.MULTICONFIG_RESERVED_CONTAINERS) {
            if (nodeString.equals(parentID)) {
                isMulticonfigPredefinedNode = true;
                break;
            }
        }
        System.out.println("isMulticonfigPredefinedNode " + isMulticonfigPredefinedNode);
        if (!isMulticonfigPredefinedNode) {
            parentID += "_" + PsmGeneratorGUI.uuid;
        }       
        configDescrTreeNodeData.add("\t<" + TAG_CONFIGDESCRTREENODE + " " + ATTRIBUTE_PARENT + "=\"" + parentID + "\">");
        
        // The configuration and identifier attributes carry the same id, which is the same id the
        // configuration element is given.
        configDescrTreeNodeData.add("\t\t<" + TAG_CONFIGDESCRTREENODE + " " + TAG_CONFIGURATION + "=\"" + configuration.getName() + "_" + PsmGeneratorGUI.uuid + "\" " + TAG_IDENTIFIER + "=\"" + configuration.getName() + "_" + PsmGeneratorGUI.uuid + "\" " + TAG_LABEL + "=\"" + label + "\" " + ATTRIBUTE_SYMBOL + "=\"" + imageFullName + "\"/>");

        //Tree node end
        configDescrTreeNodeData.add("\t</" + TAG_CONFIGDESCRTREENODE + ">");
        configDescrTreeNodeData.add("\n\n");

        System.out.println(configDescrTreeNodeData);      
        System.out.println("END------------------------------ getCodeForConfDescrTreeNode ");
        return configDescrTreeNodeData;
    }

    /**
     * Builds one value row with label, MIB variable, instance, type, select and remove columns
     * (gridx 0 to 5) and appends it below the existing rows.
     */
    private void addConfig(ConfigValue configValue) {
        JPanel panelConfig = new JPanel(new GridBagLayout());
        //Add configValue panel to the main panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // gridy is read before the panel is added to the list, so the new row goes one line below
        // the current last row.
        gridBagConstraints.gridy = panels.size();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        panels.add(panelConfig);
        panelComponents.add(panelConfig, gridBagConstraints);

        // A value with no label gets "__HIDED__" plus its uppercased name, e.g. "ifIndex" gives
        // "__HIDED__IFINDEX"; this needs a non-null name.
        if(configValue.getLabel() == null) {
            configValue.setLabel("__HIDED__" + configValue.getName().toUpperCase());
        }        
        //If it is into importing process, take the label substring
        String label = configValue.getLabel();
        // The same cut to the token between "PSM_GEN_" and "}" as in the constructor, written back
        // into the value.
        if(label != null && label.contains("PSM_GEN_") && label.endsWith("}")) {
            label = label.substring(label.indexOf("PSM_GEN_") + "PSM_GEN_".length(), label.indexOf("}"));
            configValue.setLabel(label);
        }
        
        JLabel textLabel = new JLabel(configValue.getLabel());
        // The shown text and the translation token start out the same; localizeDinamicTokens later
        // swaps the text for the translation of this token.
        textLabel.putClientProperty("TRANSLATION_TOKEN_TEXT", configValue.getLabel());
        textLabel.setToolTipText(Translator.instance().getTranslation("TRANSLATION"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);        
        labels.add(textLabel);
        panelConfig.add(textLabel, gridBagConstraints);

        // Read-only, 25 columns wide; its text is the MIB variable name that setupConfigValues
        // stores as the value name.
        JTextField textFieldMibVariable = new JTextField(configValue.getName(), 25);
        textFieldMibVariable.putClientProperty("TRANSLATION_TOKEN_TEXT", configValue.getName());
        textFieldMibVariable.setEditable(false);
        textFieldMibVariable.setToolTipText(Translator.instance().getTranslation("MIB_VARIABLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        mibVariables.add(textFieldMibVariable);
        panelConfig.add(textFieldMibVariable, gridBagConstraints);

        // The instance comes from the value description; setupConfigValues does not copy it back,
        // and the generators read it straight from this field.
        String instance = configValue.getDescription();        
        JTextField textFieldInstance = new JTextField(instance, 5);
        textFieldInstance.putClientProperty("TRANSLATION_TOKEN_TEXT", instance);
        textFieldInstance.setEditable(false);
        textFieldInstance.setToolTipText(Translator.instance().getTranslation("INSTANCE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        mibInstances.add(textFieldInstance);
        panelConfig.add(textFieldInstance, gridBagConstraints);

        // Each item gets its own numbered client property, from "TRANSLATION_TOKEN_TEXT0" upward,
        // holding the item text.
        JComboBox typeComboBox = new JComboBox(supportedConfigValueTypes);
        for (int i = 0; i < typeComboBox.getItemCount(); i++) {
            typeComboBox.putClientProperty("TRANSLATION_TOKEN_TEXT" + i, typeComboBox.getItemAt(i).toString());            
        }  
        // Types not in the list fall back to index 0, so the box shows the first entry.
        typeComboBox.setSelectedIndex(
        getIndexFromComboBox(configValue.getType().value(), supportedConfigValueTypes));
        // The type can only change through the MIB variable selector, which receives this box.
        typeComboBox.setEnabled(false);
        typeComboBox.setToolTipText(Translator.instance().getTranslation("DATA_TYPE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        comboBoxTypes.add(typeComboBox);
        panelConfig.add(typeComboBox, gridBagConstraints);

        JButton buttonSelect = new JButton(Translator.instance().getTranslation("SELECT"));
        buttonSelect.putClientProperty("TRANSLATION_TOKEN_TEXT", "SELECT");
        buttonSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selector gets this row's label, MIB variable field, instance field and type
                // box and can change them in place; the generators read those same components.
                MibVariableSelector mibVariableSelector =
                new MibVariableSelector(textFieldMibVariable, textLabel, textFieldInstance, typeComboBox, translationPanelV1);
                mibVariableSelector.setIsPortConfiguration(isPortConfiguration);
                mibVariableSelector.setVisible(true);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        buttonsSelect.add(buttonSelect);
        panelConfig.add(buttonSelect, gridBagConstraints);

        JButton buttonRemove = new JButton(Translator.instance().getTranslation("REMOVE"));
        buttonRemove.putClientProperty("TRANSLATION_TOKEN_TEXT", "REMOVE");
        buttonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The index is looked up when the button is pressed because inserts and removes
                // shift rows, so an index saved when the row was made could point at the wrong
                // row.
                removeComponent(buttonsRemove.indexOf(buttonRemove));
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        buttonsRemove.add(buttonRemove);
        panelConfig.add(buttonRemove, gridBagConstraints);   

        //Refresh panels
        panelComponents.revalidate();
        panelComponents.repaint();
        // The top frame is refreshed as well, so it can size itself to the new row; before the
        // panel is shown there is no frame and this step is skipped.
        JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
        if(topFrame != null) {
            topFrame.revalidate();
            topFrame.repaint();
        }
    }

    /**
     * Returns the first position whose string equals value, or 0 if none does; value must not be
     * null.
     */
    private int getIndexFromComboBox(String value, String[] supportedConfigValueTypes) {
        for (int i = 0; i < supportedConfigValueTypes.length; i++) {
            if (value.equals(supportedConfigValueTypes[i]))
                return i;
        }
        return 0;
    }
    
    
    /**
     * Rewrites the configuration's value list from the rows, one value per row in row order, so
     * that index i in the stored list matches row i for the generators.
     */
    private void setupConfigValues() {
        // The list returned by the configuration is cleared in place and refilled at the end, so
        // callers holding that list see the new values.
        configuration.getConfigvalue().clear();
        List<ConfigValue> configValues = new ArrayList<>();

        for(int i=0; i<labels.size(); i++) {
            // A fresh ConfigValue per row; fields the rows do not hold, such as the description,
            // are left unset.
            ConfigValue configValue = new ConfigValue();
            boolean isSeparator = false;
            //Look if it is a separator
            for(int j=0; j<panels.get(i).getComponents().length ; j++) {
                if(panels.get(i).getComponents()[j] instanceof JSeparator) {
                    isSeparator = true;
                    break;
                }
            }
            // Value rows store the label text, the type picked in the box and the MIB variable as
            // the name.
            if(!isSeparator) {
                //If it is into importing process, take the label substring
                //Label from the user, it can be changed
                String labelText = labels.get(i).getText();
                if(labelText != null && labelText.contains("PSM_GEN_") && labelText.endsWith("}")) {
                    labelText = labelText.substring(labelText.indexOf("PSM_GEN_") + "PSM_GEN_".length(), labelText.indexOf("}"));
                    labels.get(i).setText(labelText);
                }
                // The label text is used here, which after localizeDinamicTokens can be a
                // translation rather than a token.
                configValue.setLabel(labels.get(i).getText());
                // A type string that matches no constant stores a null type, and
                // getCodeForImplementation then writes nothing for that value.
                ConfigValueType configValueType = getConfigValueType(comboBoxTypes.get(i).getSelectedItem().toString());
                configValue.setType(configValueType);
                configValue.setName(mibVariables.get(i).getText());
                
                configValues.add(configValue);
            }else {
                //Check if it has separator and it's label
                for(int j=0; j<panels.get(i).getComponents().length ; j++) {
                    if(panels.get(i).getComponents()[j] instanceof JSeparator) {
                        //Get the label of this separator
                        JLabel textSeparator = (JLabel)panels.get(i).getComponents()[j-1];
                        String text = textSeparator.getText();
                        configValue.setName(text);                 
                        
                        String token = "${cmf.psm-v1_psm-" + PSMPanelV1.getPsmName() + "-" + PsmGeneratorGUI.uuid + ":";
                        // The stored label wraps the token in the same
                        // "${cmf.psm-v1_psm-P-U1:PSM_GEN_...}" form as the other labels, and
                        // getCodeForConfiguration writes it as it is.
                        token += "PSM_GEN_" + textSeparator.getClientProperty("TRANSLATION_TOKEN_TEXT").toString() + "}";    
                        configValue.setLabel(token);
                    }
                }

                // The SEPARATOR type is what makes the implementation generator skip this value.
                configValue.setType(ConfigValueType.SEPARATOR);
                configValues.add(configValue);
            }
        }
        
        // Values are collected in a separate list and added at the end, after the clear.
        configuration.getConfigvalue().addAll(configValues);
    }

    /**
     * Linear match of the box string against each constant's value(); returns null when nothing
     * matches.
     */
    private ConfigValueType getConfigValueType(String configValueString) {
        for(ConfigValueType configValueType : ConfigValueType.values()) {
            if(configValueType.value().equals(configValueString)) {
                return configValueType;
            }
        }
        
        return null;
    }

    /**
     * Static, so container nodes can be written without a panel; it builds the same two-level
     * tree-node block as getCodeForConfDescrTreeNode, but from the node itself.
     */
    public static List<String> getCodeForContainer(MultiConfigNode multiConfigNode) {
        System.out.println("---------------- getCodeForContainer ---------------------------");
        System.out.println("multiConfigNode" + multiConfigNode);
        String configurationName = multiConfigNode.getConfigurationName();
        System.out.println("configurationName " + configurationName);
        // The parent must be a MultiConfigNode with a tree-node descriptor, because its identifier
        // becomes the parent id.
        MultiConfigNode parent = (MultiConfigNode)multiConfigNode.getParent();
        System.out.println("parent: " + parent);
        List<String> configDescrTreeNodeData = new ArrayList<>();

        //Tree node definition
        String label = "${cmf.psm-v1_psm-" + PSMPanelV1.getPsmName() + "-" + PsmGeneratorGUI.uuid + ":";
        label += "PSM_GEN_" + configurationName.toUpperCase() + "}";
        System.out.println("label " + label);
        // A reserved container id is kept as it is; any other id gets "_" plus the uuid, matching
        // how non-reserved tree-node ids are written.
        String parentID = parent.getConfigDescrTreeNode().getIdentifier();
        System.out.println("parentID " + parentID);
        //Check if the parent is in the list of multiconfig predefined nodes
        boolean isMulticonfigPredefinedNode = false;
        for (String nodeString : IConstants.MULTICONFIG_RESERVED_CONTAINERS) {
            if (nodeString.equals(parentID)) {
                isMulticonfigPredefinedNode = true;
                break;
            } 
        }
        System.out.println("isMulticonfigPredefinedNode " + isMulticonfigPredefinedNode);
        if (!isMulticonfigPredefinedNode) {
            parentID += "_" + PsmGeneratorGUI.uuid;
        }  
        System.out.println("parentID " + parentID);
        String imageFullName = getImagePrefix(multiConfigNode);
        System.out.println("image leaf: " + imageFullName);
        // The container id is its configuration name joined with the uuid, used both as
        // configuration and as identifier.
        configDescrTreeNodeData.add("\t<" + TAG_CONFIGDESCRTREENODE + " " + ATTRIBUTE_PARENT + "=\"" + parentID + "\">");
        configDescrTreeNodeData.add("\t\t<" + TAG_CONFIGDESCRTREENODE + " " + TAG_CONFIGURATION + "=\"" + configurationName + "_" + PsmGeneratorGUI.uuid + "\" " + TAG_IDENTIFIER + "=\"" + configurationName + "_" + PsmGeneratorGUI.uuid + "\" " + TAG_LABEL + "=\"" + label + "\" " + ATTRIBUTE_SYMBOL + "=\"" + imageFullName + "\"/>");

        //Tree node end
        configDescrTreeNodeData.add("\t</" + TAG_CONFIGDESCRTREENODE + ">");
        configDescrTreeNodeData.add("\n\n");

        System.out.println(configDescrTreeNodeData);      
        System.out.println("END getCodeForContainer ----------------------------------------");
        return configDescrTreeNodeData;
    }

    /**
     * Emits the port classification: a node matches when isPort is true and its psmSpecifier ends
     * with the uuid.
     */
    public List<String> getCodeForPortClassification() {
        List<String> classificationData = new ArrayList<>();

        //Classification definition
        classificationData.add("\t<" + TAG_CLASSIFCATION + " " + ATTRIBUTE_NAME + "=\"" + classificationPort + "\">");

        classificationData.add("\t\t<and>");
        // This is the only line that differs from getCodeForClassification, apart from the id.
        classificationData.add("\t\t\t<istrue property=\"isPort\"/>");
        classificationData.add("\t\t\t<" + TAG_ENDSWITH + " " + TAG_PROPERTY + "=\"" + PSM_SPECIFIER + "\" " + ATTRIBUTE_VALUE + "=\"" + PsmGeneratorGUI.uuid+ "\"/>");
        classificationData.add("\t\t</and>");

        //Classification end
        classificationData.add("\t</" + TAG_CLASSIFCATION + ">");
        classificationData.add("\n");

        return classificationData;
    }

    /**
     * Refreshes the dynamic translator first, so each label then shows the current translation of
     * the token stored on it, separator labels included.
     */
    public void localizeDinamicTokens() {
        if(translationPanelV1 != null) {
            // Skipped when no translation panel was passed in, and the labels then use whatever
            // the translator already holds.
            translationPanelV1.updateDinamicTranslator();
        }
        
        for (JLabel label : labels) {
            // Labels without a token property keep their text.
            if (label != null) {
                Object obj = label.getClientProperty("TRANSLATION_TOKEN_TEXT");
                if (obj != null) {
                    label.setText(DynamicTranslator.getInstance().getTranslation(obj.toString()));
                }
            }
        }
    }

    /**
     * Inserts a separator row at position, shifting the rows from there down by one; position may
     * equal the row count to append.
     */
    public void addSeparator(int position, String token, String translation) {
        JPanel panelSeparator = new JPanel(new GridBagLayout());
        //Add separator panel to the main panel
        panels.add(position, panelSeparator);
        panelComponents.removeAll();

        // E.g. rows [A, B] with position 1 become [A, S, B] at gridy 0, 1 and 2.
        for(int i=0; i<panels.size(); i++) {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(10, 0, 10, 0);
            panelComponents.add(panels.get(i), gridBagConstraints);
        }

        // Null entries keep the value-only lists the same length as panels, so index i still names
        // the same row everywhere.
        mibVariables.add(position, null);
        mibInstances.add(position, null);
        comboBoxTypes.add(position, null);

        JLabel textSeparator = new JLabel(translation);
        // The label shows the translation text while the client property keeps the token, which
        // setupConfigValues later wraps into the stored label.
        textSeparator.putClientProperty("TRANSLATION_TOKEN_TEXT", token);
        textSeparator.setToolTipText(Translator.instance().getTranslation("TRANSLATION"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        // The label goes in before the JSeparator, and setupConfigValues depends on that order.
        labels.add(position, textSeparator);
        panelSeparator.add(textSeparator, gridBagConstraints);

        JSeparator separator = new JSeparator();
        separator.setToolTipText(Translator.instance().getTranslation("SEPARATOR"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        panelSeparator.add(separator, gridBagConstraints);

        JButton buttonSelect = new JButton(Translator.instance().getTranslation("EDIT"));
        buttonSelect.putClientProperty("TRANSLATION_TOKEN_TEXT", "EDIT");
        buttonSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The edit button sits in buttonsSelect at the row's index, so indexOf at press
                // time gives this separator's current position.
                new SeparatorDialog(true, IntegerBooleanEnumPanelBean.this, true, buttonsSelect.indexOf(buttonSelect), panels.size() -1).setVisible(true);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        buttonsSelect.add(position, buttonSelect);
        panelSeparator.add(buttonSelect, gridBagConstraints);

        JButton buttonRemove = new JButton(Translator.instance().getTranslation("REMOVE"));
        buttonRemove.putClientProperty("TRANSLATION_TOKEN_TEXT", "REMOVE");
        buttonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shares the remove path with value rows, using the button's current index in
                // buttonsRemove.
                removeComponent(buttonsRemove.indexOf(buttonRemove));
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        buttonsRemove.add(position, buttonRemove);
        panelSeparator.add(buttonRemove, gridBagConstraints);
        
        if(translationPanelV1 != null) {
            // The token and its default text are registered with the translation panel when one is
            // present.
            translationPanelV1.addTokenAndDefaultTranslation(token, translation);
        }

        //Refresh panels
        panelComponents.revalidate();
        panelComponents.repaint();
        JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
        if(topFrame != null) {
            topFrame.revalidate();
            topFrame.repaint();
        }
    }

    /**
     * Removes row position from all seven lists, so they keep the same length, then lays out the
     * remaining rows again.
     */
    public void removeComponent(int position) {
        //Remove
        panels.remove(position);
        labels.remove(position);
        mibVariables.remove(position);
        mibInstances.remove(position);
        comboBoxTypes.remove(position);
        buttonsSelect.remove(position);
        buttonsRemove.remove(position);

        // As in addSeparator, every remaining row is added back with gridy equal to its new index
        // so no gap is left.
        panelComponents.removeAll();

        for(int i=0; i<panels.size(); i++) {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(10, 0, 10, 0);
            panelComponents.add(panels.get(i), gridBagConstraints);
        }

        // Only this panel is refreshed here; the top frame is not, unlike after an add.
        revalidate();
        repaint();
    }

    /**
     * Replaces the device classification id built in the constructor; getCodeForClassification and
     * the implementation block both use it.
     */
    public void setClassification(String classification) {
        this.classification = classification;
    }

    /**
     * Replaces the port classification id; it is used when the node is a port node.
     */
    public void setClassificationPort(String classificationPort){
        this.classificationPort = classificationPort;
    }

    /**
     * Returns the live row list, not a copy, so changes made through it bypass the parallel-list
     * rule.
     */
    public List<JPanel> getPanels() {
        return panels;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public List<JLabel> getLabels() {
        return labels;
    }

    public List<JTextField> getMibVariables() {
        return mibVariables;
    }

    public List<JTextField> getMibInstances() {
        return mibInstances;
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton buttonAddConfigValue;
    private javax.swing.JButton buttonAddSeparator;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JPanel panelComponents;
    private javax.swing.JPanel panelHeaders;
    private javax.swing.JScrollPane scrollPaneComponents;
    // End of variables declaration
    
    /**
     * Builds the symbol path of the node icon
     *
     * @return the PSM icon path if the node icon file exists, the default icon otherwise
     */
    private static String getImagePrefix(MultiConfigNode currentMultiConfigNode) {
        String imageFullName = "";
        
        // Default symbol, used without the PSM prefix whenever no icon file is found.
        String imageNode = "preferences/services.png";
        String image = null;       
        // Only an icon whose description is the path of an existing file gives a custom symbol,
        // and only that file's name is kept.
        Icon icon = currentMultiConfigNode.getIcon();
        if (icon != null) {
            // The icon is cast to ImageIcon, so any other Icon type cannot be used here.
            ImageIcon imageIcon = (ImageIcon) icon;
            if (imageIcon.getDescription() != null) {
                File imageFile = new File(imageIcon.getDescription());  
                if (imageFile.exists()) {
                    image = imageFile.getName();
                } 
            }             
        }
        if (image != null) {
            imageNode = image;
            // The angle brackets are written as &lt; and &gt; because the result goes into an XML
            // attribute. Example: psm "P", uuid "U1" and file "a.png" give
            // "PSM&lt;cmf.psm-v1_psm-P-U1&gt;icon/a.png".
            imageFullName = "PSM&lt;cmf.psm-v1_psm-" + PSMPanelV1.getPsmName() + "-" + PsmGeneratorGUI.uuid + "&gt;icon/";            
        }
        return imageFullName + imageNode;
    }

}
