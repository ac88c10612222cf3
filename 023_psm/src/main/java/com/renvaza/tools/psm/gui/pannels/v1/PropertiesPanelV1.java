/*
 * Edits user-defined device-tree properties and chooses which FSM specs feed the tree. A
 * four-column table lists the FSMs, and ticking a row rebuilds the DynamicTree from every active
 * FSM plus the custom properties in nodesProperties. The form fields on the right are bound to
 * currentEditableProperty: caret, action and focus listeners copy each edit straight into that
 * Property, and updateGUIfromProperty copies a Property back into the widgets. load() rebuilds the
 * table and the property list from FSM_TABLE.* and CUSTOM_NODE.* keys in
 * ProjectData.projectProperties, and save() writes the same key scheme back. The two
 * nodeProperties...ToSpecData methods render the properties as property-type and
 * property-implementation XML lines, and validateInputData reports problems before that step.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.components.beans.BeanStringWithToken;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.document.FloatDocument;
import com.renvaza.common.components.filechooser.ImageFileChooser;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.ihivision.gui.dialog.DialogStatusConfigEnumValue;
import com.renvaza.ihivision.gui.dialog.DialogStatusConfigFloatIntValue;
import com.renvaza.ihivision.gui.dialog.DialogStatusConfigStringValue;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;
import com.renvaza.tools.psm.filefilters.ImageFilter;
import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.MibVariableSelector;
import com.renvaza.tools.psm.model.DialogStatusConfigHiFusionBackend;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.DynamicTree;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.HFNode;
import com.renvaza.tools.psm.model.MIBVariable;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.Property;
import com.renvaza.tools.psm.model.StatusConfigListener;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.model.UndoableDocumentListener;
import com.renvaza.tools.psm.parser.model.PropertyType;
import com.renvaza.tools.psm.parser.model.PropertyTypes;
import com.renvaza.tools.psm.parser.model.Spec;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.IConstants;
import com.renvaza.tools.psm.utils.TokenDocumentFilter;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

/**
 * Acts as both a PSMPanelOperations tab (load, save, initUndoManager, stopEditing) and the
 * StatusConfigListener that the status-configuration dialogs report back to through
 * statusConfigChanged. Other tabs are reached by scanning the parent frame's tabbed pane for
 * components named "TRANSLATIONS" or "DEVICE".
 */
public class PropertiesPanelV1 extends javax.swing.JPanel implements PSMPanelOperations, StatusConfigListener {

    /**
     * Column definitions as triples of header token, width and class, so the array length divided
     * by 3 gives the column count of 4. Column 0 is the active checkbox and column 1 the
     * translated description. The two zero-width columns hold the FSM name (column 2) and the
     * untranslated description (column 3). The constructor derives fsmMappingColumn = 12 / 3 - 2 =
     * 2 and tokenColumn = 12 / 3 - 1 = 3 from this length.
     */
    private static Object[] FSM_TABLE_COLUMNS = new Object[]{
        "ACTIVE", 50, Boolean.class,
        "DESCRIPTION", 600, String.class,
        "", 0, String.class,
        "", 0, String.class
    };
    /**
     * Data type codes. Each is an index into DATA_TYPES and DATA_TYPES_PROPERTY_TYPE_MAPPING,
     * matches a position in comboBoxDataType, and is the value stored in Property.getDataType and
     * saved under P_DATA_TYPE.
     */
    private static final int PT_STRING = 0;
    private static final int PT_INTEGER = 1;
    private static final int PT_FLOAT = 2;
    private static final int PT_ENUM = 3;
    private static final int PT_MAC_ADDRESS = 4;
    private static final int PT_IP_ADDRESS = 5;
    /**
     * Items shown in the data type combo, in PT_ order. setDataTypeFromSelector compares
     * upper-cased input against these texts, and updateAdvancedElements tests them to enable the
     * mapping, factor and offset fields.
     */
    private static String[] DATA_TYPES = new String[]{"STRING", "INTEGER", "FLOAT", "ENUM", "MAC_ADDRESS", "IP_ADDRESS"};
    /**
     * Type attribute written into the spec XML for each PT_ index; for example PT_MAC_ADDRESS (4)
     * produces type="MacAddress". The first entry also serves as the default when
     * setDataTypeFromSelector gets a null type.
     */
    private static String[] DATA_TYPES_PROPERTY_TYPE_MAPPING = new String[]{"String", "Integer", "Float", "Enum", "MacAddress", "IpAddress"};
    /**
     * Tree of FSM and custom nodes shown on the left. resetPanelData replaces it with a fresh
     * instance, so other code should not keep a reference to it across resets.
     */
    private DynamicTree deviceTree;
    /**
     * Custom properties matched to tree nodes by id. The list position becomes the index i in the
     * CUSTOM_NODE.i.* keys on save, so removing an entry renumbers every later property in the
     * next save.
     */
    private List<Property> nodesProperties;
    private PsmGeneratorGUI parentFrame;
    /**
     * Property type name to parent-list text, built from every loaded spec; getRoot searches it
     * for the entry whose parent list is "ROOT".
     */
    private Map<String, String> treeSpecs;
    /**
     * Target of every field listener. While it is null, edits change only the widgets and are not
     * stored anywhere.
     */
    private Property currentEditableProperty;
    /**
     * Key prefix for the FSM table in the project properties; save writes one key per cell as
     * FSM_TABLE.row.column.
     */
    public final String FSM_TABLE = "PROP_PAN_V1_FSM_TABLE";
    /**
     * Key prefix for custom properties, followed by the property index and one of the P_ suffixes
     * below, e.g. PROP_PAN_V1_CUSTOM_NODE.0.P_NAME.
     */
    final String CUSTOM_NODE = "PROP_PAN_V1_CUSTOM_NODE";
    /**
     * Suffixes that name each stored attribute. P_NODE_PATH takes one more part for the path
     * position (P_NODE_PATH.k). P_STATUS_CONFIG takes an entry number and one of P_REF_VALUE,
     * P_REF_VALUE_LABEL, P_OP or P_STATUS (P_STATUS_CONFIG.k.P_OP). getProperties relies on these
     * multi-part forms.
     */
    final String P_NODE_PATH = "P_NODE_PATH";
    final String P_CONTAINER = "P_CONTAINER";
    final String P_ID = "P_ID";
    final String P_NAME = "P_NAME";
    final String P_BOUND = "P_BOUND";
    final String P_PREDEFINED_PROPERTY_INDEX = "P_PREDEFINED_PROPERTY_INDEX";
    final String P_LABEL = "P_LABEL";
    final String P_IMAGE = "P_IMAGE";
    final String P_VISIBLE = "P_VISIBLE";
    final String P_VARIABLE = "P_VARIABLE";
    final String P_CALC_STATUS_BY_DEFAULT = "P_CALC_STATUS_BY_DEFAULT";
    final String P_BUBBLE_HELP_PROPAGATION = "P_BUBBLE_HELP_PROPAGATION";
    final String P_DEFAULT_POOLING_INTERVAL = "P_DEFAULT_POOLING_INTERVAL";
    final String P_CHANGEBLE_BY_TRAP = "P_CHANGEBLE_BY_TRAP";
    final String P_DATA_TYPE = "P_DATA_TYPE";
    final String P_MIB_VARIABLE = "P_MIB_VARIABLE";
    final String P_INSTANCE = "P_INSTANCE";
    final String P_INSTANCE_PROPERTY = "P_INSTANCE_PROPERTY";
    final String P_MAPPING = "P_MAPPING";
    final String P_SET_MAPPING = "P_SET_MAPPING";
    final String P_FACTOR = "P_FACTOR";
    final String P_OFFESET = "P_OFFESET";
    final String P_BUILD_PROPERTY = "P_BUILD_PROPERTY";
    final String P_BUILD_EXPRESION = "P_BUILD_EXPRESION";
    final String P_WRITABLE = "P_WRITABLE";
    final String P_DETERMINE_STATUS = "P_DETERMINE_STATUS";
    final String P_ADVANCED_SETTINGS = "P_ADVANCED_SETTINGS";
    final String P_STATUS_BOOL_CONFIGURATION = "P_STATUS_BOOL_CONFIGURATION";
    final String P_STATUS_CONFIG = "P_STATUS_CONFIG";
    final String P_REF_VALUE = "P_REF_VALUE";
    final String P_REF_VALUE_LABEL = "P_REF_VALUE_LABEL";
    final String P_OP = "P_OP";
    final String P_STATUS = "P_STATUS";
    /**
     * Token text captured when the token field gains focus, so focus-lost can rename the old token
     * in the translations tab. It is reset to "" once the rename has been passed on.
     */
    String tokenDataAtFocusGain = "";
    String tokenDataAtFocusLost;
    UndoManager manager;
    /**
     * Model behind tableFSM, cached after the table is replaced in the constructor. Its listeners
     * rebuild the tree and count modifications.
     */
    DefaultTableModel modelTableFSM;
    /**
     * Mapping text at focus gain, compared against the stored mapping on focus loss to decide
     * whether the change warning is shown.
     */
    private String mappingTextAtFocusGain;
    /**
     * Trimmed name when the name field gained focus, restored by textFieldNameFocusLost when the
     * new name duplicates an existing property.
     */
    private String nameTextAtFocusGain = "";
    /**
     * Last name typed while the current node had no children. textFieldNameFocusLost passes it to
     * the duplicate check.
     */
    private String textNameAtCarretUpdate = "";
    /**
     * Node that was current when the name field gained focus. The focus-lost handler renames this
     * node even if the tree selection has moved since.
     */
    private HFNode editedNode = null;

    public static enum Selection {
        USE_FSM, USE_RENAMED_PROPERTY
    };

    /**
     * Creates the panel without building any widgets: initComponents is not called, so every
     * component field stays null.
     */
    public PropertiesPanelV1() {
    }

    /**
     * Construction order matters. initComponents must create the widgets before they are
     * configured, and treeSpecs must be built before getRoot and the DynamicTree use it.
     * initUndoManager runs last, so its document listeners attach to the documents installed here
     * rather than to the ones they replace.
     */
    public PropertiesPanelV1(PsmGeneratorGUI psmg) {
        this.parentFrame = psmg;
        nodesProperties = new ArrayList<Property>();
        initComponents();
        // Replaces the three placeholder items from initComponents with the values of
        // PREDEFINED_PROPERTIES_MAP. Their order defines the predefined index stored with each
        // bound property.
        Collection<String> predefinedPropertiesTokens = PsmGeneratorGUI.PREDEFINED_PROPERTIES_MAP.values();
        String[] predefinedPropertiesValues = predefinedPropertiesTokens.toArray(new String[predefinedPropertiesTokens.size()]);
        this.comboBoxPredefinedProperties.setModel(new javax.swing.DefaultComboBoxModel<String>(predefinedPropertiesValues));
        this.checkBoxbindTo.setSelected(false);
        this.comboBoxPredefinedProperties.setEnabled(this.checkBoxbindTo.isSelected());
        this.textFieldImage.setEditable(false);
        // Swapping documents limits input: integers for bubble help propagation, floats for factor
        // and offset. The caret listeners sit on the fields themselves, so they survive the swap.
        this.textFieldBubbleHelpPropagation.setDocument(new IntegerDocument());
        this.textFieldFactor.setDocument(new FloatDocument());
        this.textFieldOffset.setDocument(new FloatDocument());
        DocumentFilter filter = new TokenDocumentFilter();
        ((AbstractDocument) this.textFieldToken.getDocument()).setDocumentFilter(filter);
        // The instance editor is a composite, so the listener goes on its inner text fields. Each
        // caret move pushes the whole composed text into the current property through
        // instanceCarretUpdate.
        for (Component comp : this.beanFieldInstance.getComponents()) {
            if (comp instanceof javax.swing.JTextField) {
                ((javax.swing.JTextField) comp).addCaretListener(new CaretListener() {
                    @Override
                    public void caretUpdate(CaretEvent e) {
                        instanceCarretUpdate();
                    }
                });
            }
         
        }
        // Both the text field and the unit combo of the polling interval editor store the value. A
        // unit change does not move the caret, so it needs its own ActionListener to reach the
        // property.
        for (Component comp : this.beanDefaultPoolingInterval.getComponents()) {
            if (comp instanceof javax.swing.JTextField) {
                ((javax.swing.JTextField) comp).addCaretListener(new CaretListener() {
                    @Override
                    public void caretUpdate(CaretEvent e) {
                        timeIntervalCarretUpdate();
                    }
                });
            }
            if (comp instanceof javax.swing.JComboBox) {
                ((javax.swing.JComboBox) comp).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        timeIntervalTypeUpdate();
                    }
                });
            }
        }
        // Column 2, which holds the FSM name that permanent FSMs are matched against.
        fsmMappingColumn = FSM_TABLE_COLUMNS.length / 3 - 2;
        // Replaces the table created by initComponents with one whose rows are read-only when
        // their name column equals an entry of IConstants.PERMANENT_FSMS. This keeps the active
        // box of permanent FSMs from being unticked.
        this.tableFSM = new JTable() {
            @Override
            public boolean isCellEditable(int row, int column) {
                for (String permanentFsm : IConstants.PERMANENT_FSMS) {
                    if( tableFSM.getValueAt(row, fsmMappingColumn) != null && tableFSM.getValueAt(row, fsmMappingColumn).toString().equals(permanentFsm)) {
                        return false;
                    }
                }
               return true;
            }
        };

        // The scroll pane must show the new instance, otherwise the table created by
        // initComponents would stay visible.
        this.scrollPaneFsmTable.setViewportView(this.tableFSM);
        // Column headers, widths and classes come from the FSM_TABLE_COLUMNS triples.
        Utils.setupTable(FSM_TABLE_COLUMNS, this.tableFSM);
        // String cells are drawn by DisabledTableCellRenderer, which greys out the rows of
        // permanent FSMs.
        this.tableFSM.setDefaultRenderer(String.class, new DisabledTableCellRenderer());

        // The cast assumes setupTable left a DefaultTableModel on the table; any other model type
        // would throw ClassCastException here.
        modelTableFSM = (DefaultTableModel) this.tableFSM.getModel();
        this.tableFSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The description column gets an editor that, going by its name, disables editing; the
        // active column keeps the default Boolean editor.
        DisabledTableEditor disabledEditor = new DisabledTableEditor();
        this.tableFSM.getColumnModel().getColumn(1).setCellEditor(disabledEditor);
        // Only edits in the active column rebuild the tree. Edits to any cell, including the value
        // changes made by populateFSMTable and setFsmSelected, reach this listener.
        modelTableFSM.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getColumn() == 0) {
                    populateTreeFromSelectedFsms();
                }
            }
        });

        // Binding SPACE to an empty action stops the keyboard from toggling the active box, so a
        // change has to come through a mouse edit.
        Action doNothing = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
            }
        };

        this.tableFSM.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "doNothing");
        this.tableFSM.getActionMap().put("doNothing", doNothing);

        // All four width settings are set to zero, so the FSM name column cannot be dragged open
        // and has no width to take.
        TableColumn column = this.tableFSM.getColumnModel().getColumn(fsmMappingColumn);

        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setWidth(0);
        column.setPreferredWidth(0);

        // Column 3 (12 / 3 - 1) keeps the untranslated description, which localizeFSMTable
        // translates again after a language switch; it is hidden the same way.
        tokenColumn = FSM_TABLE_COLUMNS.length / 3 - 1;
        column = this.tableFSM.getColumnModel().getColumn(tokenColumn);

        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setWidth(0);
        column.setPreferredWidth(0);

        // Must run before getRoot, which reads treeSpecs.
        treeSpecs = this.getTreeAsMap(ProjectData.specsMap);
        this.setName("PROPERTIES");
        // The panel size is read before the tree is added and then given to the tree.
        Dimension dim = this.deviceTreePanel.getSize();
        deviceTree = new DynamicTree(this, getRoot(), treeSpecs);
        deviceTreePanel.add(deviceTree);
        deviceTree.setSize(dim);
        comboBoxDataType.setModel(new javax.swing.DefaultComboBoxModel<String>(DATA_TYPES));
        currentEditableProperty = null;
        // The form starts disabled until a tree node is chosen. updateAdvancedElements then
        // applies the combo's first type, STRING, so the mapping, factor and offset fields also
        // stay off.
        this.enableAll(false);
        updateAdvancedElements();
        this.initUndoManager();
        
    }
    /**
     * Table column that holds the FSM name (2), set in the constructor and read by the editability
     * check and the renderer.
     */
    int fsmMappingColumn;
    /**
     * Table column that holds the untranslated description (3).
     */
    int tokenColumn;

    /**
     * Lays out the panel on a GridBagLayout. The tree panel is at the left spanning both rows, the
     * FSM table is top right, and the property definition block is bottom right. That block holds
     * the property fields, the advanced settings and the mapping fields. Label and border texts
     * are upper-case tokens; populateInstanceComboBox calls Translator.localizeComponent on this
     * panel.
     */
    private void initComponents() {// GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        panelPropertyDefinition = new javax.swing.JPanel();
        propertyPanel = new javax.swing.JPanel();
        labelName = new javax.swing.JLabel();
        labelToken = new javax.swing.JLabel();
        labelImage = new javax.swing.JLabel();
        textFieldImage = new javax.swing.JTextField();
        textFieldToken = new javax.swing.JTextField();
        textFieldName = new javax.swing.JTextField();
        buttonSelectImage = new javax.swing.JButton();
        labelDataType = new javax.swing.JLabel();
        comboBoxDataType = new javax.swing.JComboBox<String>();
        labelMibVariable = new javax.swing.JLabel();
        textFieldMibVariable = new javax.swing.JTextField();
        buttonSelect = new javax.swing.JButton();
        labelInstance = new javax.swing.JLabel();
        beanFieldInstance = new BeanStringWithToken(true, "{../", "}");
        checkBoxbindTo = new javax.swing.JCheckBox();
        comboBoxPredefinedProperties = new javax.swing.JComboBox<String>();
        advancedPanel = new javax.swing.JPanel();
        labelVisible = new javax.swing.JLabel();
        checkBoxVisible = new javax.swing.JCheckBox();
        labelVariable = new javax.swing.JLabel();
        checkBoxVariable = new javax.swing.JCheckBox();
        labelChangeAfterTrap = new javax.swing.JLabel();
        checkBoxChangeableByTrap = new javax.swing.JCheckBox();
        labelWriteable = new javax.swing.JLabel();
        checkBoxWriteable = new javax.swing.JCheckBox();
        labelCalcStatusByDefault = new javax.swing.JLabel();
        checkBoxCalcStatusByDefault = new javax.swing.JCheckBox();
        labelBubbleHelpPropagation = new javax.swing.JLabel();
        textFieldBubbleHelpPropagation = new javax.swing.JTextField();
        labelDefaultPollingInterval = new javax.swing.JLabel();
        beanDefaultPoolingInterval = new BeanTimeIntervalEditor();
        statusConfigButton = new javax.swing.JButton();
        labelStatusConfiguration = new javax.swing.JLabel();
        checkBoxStatusConfiguration = new javax.swing.JCheckBox();
        mappingPanel = new javax.swing.JPanel();
        labelMapping = new javax.swing.JLabel();
        textFieldMapping = new javax.swing.JTextField();
        textFieldFactor = new javax.swing.JTextField();
        labelFactor = new javax.swing.JLabel();
        labelOffset = new javax.swing.JLabel();
        textFieldOffset = new javax.swing.JTextField();
        checkBoxAdvanced = new javax.swing.JCheckBox();
        deviceTreePanel = new javax.swing.JPanel();
        featurePanel = new javax.swing.JPanel();
        scrollPaneFsmTable = new javax.swing.JScrollPane();
        tableFSM = new javax.swing.JTable();

        setMinimumSize(new java.awt.Dimension(1014, 518));
        setPreferredSize(new java.awt.Dimension(1014, 518));
        setLayout(new java.awt.GridBagLayout());

        panelPropertyDefinition.setLayout(new java.awt.GridBagLayout());

        propertyPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("PROPERTY_TYPE"));
        propertyPanel.setLayout(new java.awt.GridBagLayout());

        labelName.setText("NAME:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(labelName, gridBagConstraints);

        labelToken.setText("TOKEN:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(labelToken, gridBagConstraints);

        labelImage.setText("IMAGE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(labelImage, gridBagConstraints);

        textFieldImage.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldImageCaretUpdate(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(textFieldImage, gridBagConstraints);

        textFieldToken.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldTokenCaretUpdate(evt);
            }
        });
        textFieldToken.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                textFieldTokenFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                textFieldTokenFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(textFieldToken, gridBagConstraints);

        textFieldName.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldNameCaretUpdate(evt);
            }
        });
        textFieldName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                textFieldNameFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                textFieldNameFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(textFieldName, gridBagConstraints);

        buttonSelectImage.setText("SELECT...");
        buttonSelectImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSelectImageActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(buttonSelectImage, gridBagConstraints);

        labelDataType.setText("DATA_TYPE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(labelDataType, gridBagConstraints);

        comboBoxDataType.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                comboBoxDataTypeItemStateChanged(evt);
            }
        });
        comboBoxDataType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxDataTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(comboBoxDataType, gridBagConstraints);

        labelMibVariable.setText("MIB_VARIABLE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(labelMibVariable, gridBagConstraints);

        textFieldMibVariable.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldMibVariableCaretUpdate(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(textFieldMibVariable, gridBagConstraints);

        buttonSelect.setText("SELECT...");
        buttonSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSelectActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(buttonSelect, gridBagConstraints);

        labelInstance.setText("INSTANCE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(labelInstance, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(beanFieldInstance, gridBagConstraints);

        checkBoxbindTo.setText("BIND_TO:");
        checkBoxbindTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxbindToActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 1);
        propertyPanel.add(checkBoxbindTo, gridBagConstraints);

        // Placeholder items, replaced in the constructor by the values of
        // PREDEFINED_PROPERTIES_MAP.
        comboBoxPredefinedProperties.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"Serial Number", "Chasiss", "Firmware version"}));
        comboBoxPredefinedProperties.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboBoxPredefinedPropertiesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        propertyPanel.add(comboBoxPredefinedProperties, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        panelPropertyDefinition.add(propertyPanel, gridBagConstraints);

        advancedPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        advancedPanel.setLayout(new java.awt.GridBagLayout());

        labelVisible.setText("VISIBLE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelVisible, gridBagConstraints);

        checkBoxVisible.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxVisibleActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(checkBoxVisible, gridBagConstraints);

        labelVariable.setText("VARIABLE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelVariable, gridBagConstraints);

        checkBoxVariable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxVariableActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(checkBoxVariable, gridBagConstraints);

        labelChangeAfterTrap.setText("CHANGE_AFTER_TRAP:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelChangeAfterTrap, gridBagConstraints);

        checkBoxChangeableByTrap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxChangeableByTrapActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        advancedPanel.add(checkBoxChangeableByTrap, gridBagConstraints);

        labelWriteable.setText("WRITABLE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelWriteable, gridBagConstraints);

        checkBoxWriteable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkBoxWriteableItemStateChanged(evt);
            }
        });
        checkBoxWriteable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxWriteableActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(checkBoxWriteable, gridBagConstraints);

        labelCalcStatusByDefault.setText("CALC_STATUS_BY_DEFAULT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelCalcStatusByDefault, gridBagConstraints);

        checkBoxCalcStatusByDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxCalcStatusByDefaultActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(checkBoxCalcStatusByDefault, gridBagConstraints);

        labelBubbleHelpPropagation.setText("BUBBLE_HELP_PROPAGATION:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelBubbleHelpPropagation, gridBagConstraints);

        textFieldBubbleHelpPropagation.setText("1");
        textFieldBubbleHelpPropagation.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldBubbleHelpPropagationCaretUpdate(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(textFieldBubbleHelpPropagation, gridBagConstraints);

        labelDefaultPollingInterval.setText("DEFAULT_POLLING_INTERVAL:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelDefaultPollingInterval, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        advancedPanel.add(beanDefaultPoolingInterval, gridBagConstraints);

        statusConfigButton.setText("EDIT...");
        statusConfigButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statusConfigButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        advancedPanel.add(statusConfigButton, gridBagConstraints);

        labelStatusConfiguration.setText("STATUS_CONFIGURATION:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(labelStatusConfiguration, gridBagConstraints);

        checkBoxStatusConfiguration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxStatusConfigurationActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 0);
        advancedPanel.add(checkBoxStatusConfiguration, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        panelPropertyDefinition.add(advancedPanel, gridBagConstraints);

        mappingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("MAPPING"));
        mappingPanel.setLayout(new java.awt.GridBagLayout());

        labelMapping.setText("MAPPING:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        mappingPanel.add(labelMapping, gridBagConstraints);

        textFieldMapping.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldMappingCaretUpdate(evt);
            }
        });
        textFieldMapping.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                textFieldMappingFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                textFieldMappingFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 10);
        mappingPanel.add(textFieldMapping, gridBagConstraints);

        textFieldFactor.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldFactorCaretUpdate(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 10);
        mappingPanel.add(textFieldFactor, gridBagConstraints);

        labelFactor.setText("FACTOR:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        mappingPanel.add(labelFactor, gridBagConstraints);

        labelOffset.setText("OFFSET:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        mappingPanel.add(labelOffset, gridBagConstraints);

        textFieldOffset.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldOffsetCaretUpdate(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 10);
        mappingPanel.add(textFieldOffset, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        panelPropertyDefinition.add(mappingPanel, gridBagConstraints);

        checkBoxAdvanced.setText("ADVANCED_SETTINGS");
        checkBoxAdvanced.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxAdvancedActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(20, 5, 5, 0);
        panelPropertyDefinition.add(checkBoxAdvanced, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 5);
        add(panelPropertyDefinition, gridBagConstraints);

        deviceTreePanel.setLayout(new javax.swing.BoxLayout(deviceTreePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.ipadx = 250;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        add(deviceTreePanel, gridBagConstraints);

        featurePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("FEATURES"));
        featurePanel.setLayout(new java.awt.BorderLayout());

        tableFSM.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tableFSM.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                tableFSMMouseReleased(evt);
            }
        });
        scrollPaneFsmTable.setViewportView(tableFSM);

        featurePanel.add(scrollPaneFsmTable, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(featurePanel, gridBagConstraints);
    }// GEN-END:initComponents


    /**
     * Opens the MIB variable selector and passes this panel, so the selector can act on it.
     */
    private void buttonSelectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSelectActionPerformed
        new MibVariableSelector(this).setVisible(true);
    }//GEN-LAST:event_buttonSelectActionPerformed

    /**
     * Reacts only when the selected column is the active checkbox column, then rebuilds the tree
     * from the ticked rows; the two println calls go to standard output.
     */
    private void tableFSMMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableFSMMouseReleased
        System.out.println("tableFSMMouseReleased");
        System.out.println("");
        if (tableFSM.getSelectedColumn() == 0) {
            populateTreeFromSelectedFsms();
        }
    }//GEN-LAST:event_tableFSMMouseReleased

    /**
     * Lets the user pick one image file, then reads it, copies it into the project's
     * resources/icon folder and stores it in the tree's image map under the current node id. It
     * then redraws the node and puts the file name in the image field, whose caret listener saves
     * the name in the property. Reading comes before the copy, so a read that throws IOException
     * stops before anything is copied. The error is logged and the field is left unchanged.
     */
    private void buttonSelectImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSelectImageActionPerformed
        CustomFileFilter ff = new CustomFileFilter(ImageFilter.IMAGE_EXTENSIONS, Translator.instance().getTranslation("SELECT_IMAGE"), null);
        JFileChooser fileChooser = new ImageFileChooser(true, false);
        fileChooser.setCurrentDirectory(new File(ProjectData.customPropertiesImageChooserPath));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        int returnVal = fileChooser.showDialog(PropertiesPanelV1.this, Translator.instance().getTranslation("SELECT"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = fileChooser.getSelectedFile();
                File iconDir = new File(Utils.getProjectLocation() + File.separator + "resources" + File.separator + "icon");
                Image image = ImageIO.read(selectedFile);
                Utils.uploadImage(selectedFile, iconDir, false);
                this.deviceTree.getCustomImageMap().put(this.deviceTree.getCurrentNodeID(), image);
                this.deviceTree.updateNode();
                textFieldImage.setText(selectedFile.getName());
            } catch (IOException ex) {
                Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_buttonSelectImageActionPerformed

    /**
     * Builds a new image map for the tree from the files under imagePath. A file is used for each
     * property whose stored image name equals the file name, keyed by that property's id. Files
     * matching no property are ignored, and the whole map replaces the tree's previous one. If
     * reading a file throws IOException, the error is logged and the remaining properties are not
     * checked against that file.
     */
    public void loadCustomImages(File imagePath, List<Property> nodesProperties) {
        List<File> customImageFiles = Utils.getFilesAsList(new ArrayList<File>(), imagePath, new ImageFilter());
        Map<String, Image> imageMap = new HashMap<String, Image>();
        
        for (File image : customImageFiles) {
            try {
                for (Property property : nodesProperties) {
                    if (image.getName().equals(property.getImage())) {
                        imageMap.put(property.getId(), ImageIO.read(image));
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
            }
              
            
        }
        deviceTree.setCustomImageMap(imageMap);
    }

    private void comboBoxDataTypeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_comboBoxDataTypeItemStateChanged
    }//GEN-LAST:event_comboBoxDataTypeItemStateChanged

    private void checkBoxWriteableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBoxWriteableItemStateChanged
        this.updateAdvancedElements();
    }//GEN-LAST:event_checkBoxWriteableItemStateChanged

    /**
     * Each caret move writes the name into both the current property and the current tree node and
     * redraws it, so the tree follows typing live. Only a node with no children records the text
     * for the duplicate check in textFieldNameFocusLost.
     */
    private void textFieldNameCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldNameCaretUpdate
        if (this.textFieldName.isEnabled()) {
            if (this.currentEditableProperty != null) {
                if (this.deviceTree.getCurrentNode() != null) {
                    String text = this.textFieldName.getText();
                    this.currentEditableProperty.setName(text);
                    HFNode currentNode = this.deviceTree.getCurrentNode();
                    currentNode.setName(text);
                    if (currentNode.getChildCount() == 0) {
                        this.textNameAtCarretUpdate = text;
                    }
                    this.deviceTree.updateNode();
                }
            }
        }
    }//GEN-LAST:event_textFieldNameCaretUpdate

    /**
     * Stores the token as the property label while typing. The tree label and the translations tab
     * are updated only on focus loss.
     */
    private void textFieldTokenCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldTokenCaretUpdate
        if (this.textFieldToken.isEnabled() && this.textFieldToken.getText() != null) {
            if (this.currentEditableProperty != null) {
                this.currentEditableProperty.setLabel(this.textFieldToken.getText());
            }
        }
    }//GEN-LAST:event_textFieldTokenCaretUpdate

    /**
     * After the visible flag changes on a leaf node, the instance field's token list is refilled
     * with the node's hidden instances from the tree.
     */
    private void checkBoxVisibleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxVisibleActionPerformed
        if (this.checkBoxVisible.isEnabled()) {
            if (this.currentEditableProperty != null) {
                this.currentEditableProperty.setVisible(this.checkBoxVisible.isSelected());
            HFNode node = deviceTree.getNode(this.currentEditableProperty.getId());
            if(node.isLeaf()) {
            List<String> hiddenNodes = this.deviceTree.getHiddenInstances(node);
            this.populateInstanceComboBox(hiddenNodes);
            }
            }
        }

    }//GEN-LAST:event_checkBoxVisibleActionPerformed

    /**
     * After the variable flag is stored, updateAdvancedElements runs whether or not a property is
     * selected, because several advanced fields depend on this box.
     */
    private void checkBoxVariableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxVariableActionPerformed
        if (this.checkBoxVariable.isEnabled()) {
            if (this.currentEditableProperty != null) {
                this.currentEditableProperty.setVariable(this.checkBoxVariable.isSelected());
            }
        }

        this.updateAdvancedElements();
    }//GEN-LAST:event_checkBoxVariableActionPerformed

    private void checkBoxChangeableByTrapActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxChangeableByTrapActionPerformed
        if (this.checkBoxChangeableByTrap.isEnabled()) {
            if (this.currentEditableProperty != null) {

                this.currentEditableProperty.setChangebleByTrap(this.checkBoxChangeableByTrap.isSelected());
            }
        }

    }//GEN-LAST:event_checkBoxChangeableByTrapActionPerformed

    private void checkBoxWriteableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxWriteableActionPerformed
        if (this.checkBoxWriteable.isEnabled()) {
            if (this.currentEditableProperty != null) {

                this.currentEditableProperty.setWritable(this.checkBoxWriteable.isSelected());
            }
        }

    }//GEN-LAST:event_checkBoxWriteableActionPerformed

    private void checkBoxCalcStatusByDefaultActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxCalcStatusByDefaultActionPerformed
        if (this.checkBoxCalcStatusByDefault.isEnabled()) {
            if (this.currentEditableProperty != null) {

                this.currentEditableProperty.setCalcStatusByDefault(this.checkBoxCalcStatusByDefault.isSelected());
            }
        }

    }//GEN-LAST:event_checkBoxCalcStatusByDefaultActionPerformed

    /**
     * The value is stored only when the field is not empty, so clearing the field leaves the
     * previous number in the property. A text that does not parse is logged and ignored.
     */
    private void textFieldBubbleHelpPropagationCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldBubbleHelpPropagationCaretUpdate
        if (this.textFieldBubbleHelpPropagation.isEnabled()) {
            if (this.currentEditableProperty != null) {
                if (this.textFieldBubbleHelpPropagation.getText().length() > 0) {
                    try {
                        int i = Integer.parseInt(this.textFieldBubbleHelpPropagation.getText());
                        this.currentEditableProperty.setBubbleHelpPropagation(i);
                    } catch (NumberFormatException ex) {
                        Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }//GEN-LAST:event_textFieldBubbleHelpPropagationCaretUpdate

    /**
     * The factor is kept as raw text; FloatDocument is what limits the characters accepted.
     */
    private void textFieldFactorCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldFactorCaretUpdate
        if (this.textFieldFactor.isEnabled()) {
            if (this.currentEditableProperty != null) {
                this.currentEditableProperty.setFactor(this.textFieldFactor.getText());
            }
        }

    }//GEN-LAST:event_textFieldFactorCaretUpdate

    /**
     * Unlike the other handlers this one does not check isEnabled, and it ignores blank text.
     * Clearing the field, including clearAll's setText(""), never empties the stored mapping.
     */
    private void textFieldMappingCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldMappingCaretUpdate
        if (this.textFieldMapping.getText() != null && this.textFieldMapping.getText().trim().length() > 0) {
            if (this.currentEditableProperty != null) {
                    this.currentEditableProperty.setMapping(this.textFieldMapping.getText());
            }
        }
    }//GEN-LAST:event_textFieldMappingCaretUpdate

    private void textFieldOffsetCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldOffsetCaretUpdate
        if (this.textFieldOffset.isEnabled()) {
            if (this.currentEditableProperty != null) {
                this.currentEditableProperty.setOffset(this.textFieldOffset.getText());
            }
        }

    }//GEN-LAST:event_textFieldOffsetCaretUpdate

    /**
     * A property changes only when the text differs from its stored MIB variable. Refilling the
     * field from that same property in updateGUIfromProperty therefore keeps its status
     * configuration, while any real change drops it.
     */
    private void textFieldMibVariableCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldMibVariableCaretUpdate
        if (this.textFieldMibVariable.isEnabled()) {
            if (this.currentEditableProperty != null) {
                if (!this.textFieldMibVariable.getText().equals(this.currentEditableProperty.getMibVariable())) {
                this.currentEditableProperty.setMibVariable(this.textFieldMibVariable.getText());
                this.resetStatusConfigForProperty(this.currentEditableProperty);
            }
            }
        }
    }//GEN-LAST:event_textFieldMibVariableCaretUpdate

    private void textFieldImageCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textFieldImageCaretUpdate
        if (this.textFieldImage.isEnabled()) {
            if (this.currentEditableProperty != null) {
                this.currentEditableProperty.setImage(this.textFieldImage.getText());
            }
        }

    }//GEN-LAST:event_textFieldImageCaretUpdate

    /**
     * Remembers the token at focus gain as the old name passed to replaceToken on focus loss.
     */
    private void textFieldTokenFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textFieldTokenFocusGained
        this.tokenDataAtFocusGain = this.textFieldToken.getText();
    }//GEN-LAST:event_textFieldTokenFocusGained

    /**
     * Renames the old token in the translations tab first. After that it stores the new label,
     * updates the tree node label and re-localizes the custom nodes, which then find the renamed
     * token.
     */
    private void textFieldTokenFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textFieldTokenFocusLost
        Component[] components = this.parentFrame.getTabbedPane().getComponents();
        for (Component comp : components) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).replaceToken(this.tokenDataAtFocusGain, this.textFieldToken.getText());
                this.tokenDataAtFocusGain = "";
            }
        }
        if (currentEditableProperty != null) {
            currentEditableProperty.setLabel(this.textFieldToken.getText());
            this.deviceTree.updateNodeLabel(this.currentEditableProperty.getId(), this.currentEditableProperty.getLabel());
            this.deviceTree.localizeCustomProperties(true);
        }
    }//GEN-LAST:event_textFieldTokenFocusLost

    /**
     * Checks the chosen type against the type of the MIB variable in the field. It finds the dump
     * record whose short name equals the field and maps its type to an expected index; if no
     * record matches, index stays 0 and type stays "". A choice that differs from both the stored
     * type and the expected one opens a warning. IGNORE (option 1) keeps the choice and drops the
     * status configuration; CLOSE or closing the dialog reverts to the expected index. Example:
     * stored INTEGER (1), MIB type INTEGER (1), user picks FLOAT (2) gives the warning.
     */
    private void comboBoxDataTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboBoxDataTypeActionPerformed
        // Skipped while the language is changing, when the combo contents are being redone and the
        // selection is not a user choice.
        if ( !PsmGeneratorGUI.languageIsChanging) {
            if (this.comboBoxDataType.isEnabled()) {
                if (this.currentEditableProperty != null) {
                    String mibVar = this.textFieldMibVariable.getText().trim();
                    if ( mibVar.length() > 0 ) {
                        List<MIBVariable> dumpRecords = ProjectData.dumpRecords;
                        String type = "";
                        int index = 0;
                        for ( MIBVariable record : dumpRecords ) {
                            if ( Utils.getMibVarName(record.getName()).equals(mibVar) ) {
                                index = getDataTypeFromMibVariable(record.getType(), ProjectData.mibTreeEnums.containsKey(mibVar));
                                type = PropertiesPanelV1.DATA_TYPES[index];
                                break;
                            }
                        }
                        // setSelectedIndex in the revert branch can fire this handler again before
                        // the outer call continues, so both branches keep the property's type and
                        // the combo selection equal.
                        if ( comboBoxDataType.getSelectedIndex() != currentEditableProperty.getDataType() &&
                             comboBoxDataType.getSelectedIndex() != index ) {
                            Object[] options = {Translator.instance().getTranslation("CLOSE"),
                            Translator.instance().getTranslation("IGNORE")};
                            int n = JOptionPane.showOptionDialog(new JFrame(),
                            Translator.instance().getTranslation("${WARNING}: ${DATA_TYPE}") +
                                    " (" + comboBoxDataType.getSelectedItem().toString() + ") " +
                                    Translator.instance().getTranslation("${NOT_MATCH_MIB_VARIABLE}") +
                                    " (" + Translator.instance().getTranslation(type) + ")\n" +
                                    Translator.instance().getTranslation("${OLD_STATUS_CONFIG_LOST}"),
                            "WARNING",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            options[0]);
                            if(n == 1) {
                                this.resetStatusConfigForProperty(this.currentEditableProperty);
                                this.currentEditableProperty.setDataType(this.comboBoxDataType.getSelectedIndex());
                            } else {
                                this.comboBoxDataType.setSelectedIndex(index);
                                this.currentEditableProperty.setDataType(index);
                            }
                        }
                        // Choosing the type that matches the MIB variable needs no warning, but a
                        // status configuration built for the old type is still dropped.
                        if ( comboBoxDataType.getSelectedIndex() != currentEditableProperty.getDataType() &&
                             comboBoxDataType.getSelectedIndex() == index ) {
                             this.resetStatusConfigForProperty(currentEditableProperty);
                             comboBoxDataType.setSelectedIndex(index);
                             this.currentEditableProperty.setDataType(index);
                        }
                    } else {
                        // Without a MIB variable there is nothing to check against, so the choice
                        // is stored and the old status configuration dropped.
                        this.currentEditableProperty.setDataType(this.comboBoxDataType.getSelectedIndex());
                        this.resetStatusConfigForProperty(this.currentEditableProperty);
                    }
                }
            }
            // Runs for every change outside a language switch, even with no property selected, so
            // the mapping, factor and offset fields always match the combo.
            this.updateAdvancedElements();
        }
    }//GEN-LAST:event_comboBoxDataTypeActionPerformed

    /**
     * Exposes the data type combo to other classes.
     */
    public javax.swing.JComboBox getComboBoxDataType() {
        return this.comboBoxDataType;
    }

    /**
     * Stores the advanced flag, then re-enables or disables the advanced panel to match.
     */
    private void checkBoxAdvancedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxAdvancedActionPerformed
        if (this.checkBoxAdvanced.isEnabled()) {
            if (this.currentEditableProperty != null) {
                this.currentEditableProperty.setAdvancedSettings(this.checkBoxAdvanced.isSelected());
            }
        }

        this.updateAdvancedElements();
    }//GEN-LAST:event_checkBoxAdvancedActionPerformed

    /**
     * The EDIT button and the calc-status box depend on this flag, hence the refresh after storing
     * it.
     */
    private void checkBoxStatusConfigurationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxStatusConfigurationActionPerformed
        if (this.checkBoxStatusConfiguration.isEnabled()) {
            if (this.currentEditableProperty != null) {

                this.currentEditableProperty.setStatusConfiguration(this.checkBoxStatusConfiguration.isSelected());
            }
        }
        this.updateAdvancedElements();

    }//GEN-LAST:event_checkBoxStatusConfigurationActionPerformed

    /**
     * Does nothing while textFieldMappingFocusLost holds LOCK_ON_FOCUS_LOST, so this dialog does
     * not open over the mapping warning. It expects currentEditableProperty to be set.
     */
    private void statusConfigButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_statusConfigButtonActionPerformed
        if (!LOCK_ON_FOCUS_LOST) {
        Window windowParent = SwingUtilities.getWindowAncestor(PropertiesPanelV1.this);
        String propertyLabel = this.currentEditableProperty.getLabel();
        // Translation files are written to resources/properties and DynamicTranslator is reloaded
        // from them, so the label in the dialog reflects the current translations tab.
        String folder = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "properties";
        Component[] components = this.parentFrame.getTabbedPane().getComponents();
        for (Component comp : components) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).generateTranslationsFiles(folder, "translation");
                break;
            }
        }
        DynamicTranslator.update(folder, "translation");
        propertyLabel = DynamicTranslator.getInstance().getTranslation(propertyLabel);
        // The dialog gets new StatusConfigEntry objects built from the property's entries. Edits
        // in the dialog reach the property only through statusConfigChanged, which stores whatever
        // array comes back.
        StatusConfigEntry[] configEntries = null;
        if (this.currentEditableProperty.getStatusConfig() != null) {
            configEntries = new StatusConfigEntry[this.currentEditableProperty.getStatusConfig().length];
            for (int i = 0; i < configEntries.length; i++) {
                configEntries[i] = new StatusConfigEntry(
                        this.currentEditableProperty.getStatusConfig()[i].refValue,
                        this.currentEditableProperty.getStatusConfig()[i].refValueLabel,
                        this.currentEditableProperty.getStatusConfig()[i].op,
                        this.currentEditableProperty.getStatusConfig()[i].status);
            }
        }
        // The dialog type follows the combo selection, not the stored type. Integer and float open
        // the numeric dialog, string, MAC and IP open the string dialog, and enum opens the enum
        // dialog.
        switch (this.comboBoxDataType.getSelectedIndex()) {
            case PT_INTEGER:
            case PT_FLOAT:
                DialogStatusConfigFloatIntValue.openDialog(
                        windowParent,
                        5,
                        null,
                        new IhvDialogContext(),
                        new DialogStatusConfigHiFusionBackend(propertyLabel, 5, this, configEntries));
                break;
            case PT_STRING:
            case PT_MAC_ADDRESS:
            case PT_IP_ADDRESS:
                DialogStatusConfigStringValue.openDialog(
                        windowParent,
                        1,
                        null,
                        new IhvDialogContext(),
                        new DialogStatusConfigHiFusionBackend(propertyLabel, 1, this, configEntries));
                break;
            case PT_ENUM:
                try {
                    // Turns a mapping of value=text pairs into the texts alone, e.g. "1=up,2=down"
                    // becomes {"up", "down"}. A pair without "=" makes val[1] throw, which lands
                    // in the catch and shows the cannot-parse message.
                    String[] enumVals = this.currentEditableProperty.getMapping().split(",");
                    for (int i = 0; i < enumVals.length; i++) {
                        String[] val = enumVals[i].split("=");
                        enumVals[i] = val[1];
                    }
                    DialogStatusConfigEnumValue.openDialog(
                            windowParent,
                            4,
                            null,
                            null,
                            new DialogStatusConfigHiFusionBackend(propertyLabel, 4, this, enumVals, configEntries));

                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("CANNOT_PARSE_MAPPING_TEXT"));
                    Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
        }
        }
    }//GEN-LAST:event_statusConfigButtonActionPerformed

    /**
     * Runs when the mapping field loses focus. It looks the property up by the id recorded at
     * focus gain, because the tree selection may already point at another node. If its mapping no
     * longer equals the text at focus gain, the user is warned. IGNORE keeps the new mapping,
     * drops the status configuration and registers the enum tokens. Any other answer puts the old
     * mapping back, and back into the field too if that property is still shown. Example: "1=up"
     * edited to "1=up,2=down" triggers the warning.
     */
    private void textFieldMappingFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textFieldMappingFocusLost
        // Held for the whole check, so statusConfigButtonActionPerformed ignores clicks while the
        // modal warning is up.
        LOCK_ON_FOCUS_LOST = true;
        Property oldProp = null;
        for (Property property : nodesProperties) {
            if (property.getId().equals(mappedPropertyName)) {
                oldProp = property;
            }
        }
        String mappingText = oldProp.getMapping();
        if (!mappingText.equals(mappingTextAtFocusGain)) {
            Object[] options = {Translator.instance().getTranslation("CLOSE"),
                                Translator.instance().getTranslation("IGNORE")};
            int n = JOptionPane.showOptionDialog(this, Translator.instance().getTranslation("${WARNING}: ${MAPPING_CHANGED}"), "WARNING",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
            if (n == 1) {
                oldProp.setStatusConfig(null);
                updateMappingTokens();
            } else {
                oldProp.setMapping(mappingTextAtFocusGain);
                if (this.currentEditableProperty != null && oldProp.getId().equals(this.currentEditableProperty.getId())) {
                    this.textFieldMapping.setText(mappingTextAtFocusGain);
                }
            }
        }
        LOCK_ON_FOCUS_LOST = false;
    }//GEN-LAST:event_textFieldMappingFocusLost

    /**
     * Checks the leaf name typed last against the other nodes. A new name is trimmed and stored in
     * both the property and the node that had focus. A duplicate restores the name from focus
     * gain: through the field when that node is still current, whose caret listener writes it back
     * to the property. Otherwise it is restored directly on the node and its property, found by
     * node id. In every case the instance token list is then rebuilt from the current node's
     * hidden instances.
     */
    private void textFieldNameFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textFieldNameFocusLost
        boolean propertyAlreadyDefined = this.deviceTree.propertyAlreadyExists(this.textNameAtCarretUpdate, this.editedNode);
        if (textFieldName.isEnabled()) {
            if (this.currentEditableProperty != null) {
                if (this.deviceTree.getCurrentNode() != null) {
                    String text = this.textFieldName.getText().trim();
                    if( !propertyAlreadyDefined ) {
                        this.currentEditableProperty.setName(text);
                        this.editedNode.setName(text);
                        this.deviceTree.updateNode();
                    } else {
                        if( this.editedNode.equals(this.deviceTree.getCurrentNode()) ) {
                            this.textFieldName.setText(this.nameTextAtFocusGain);
                            this.editedNode.setName(this.nameTextAtFocusGain);
                        } else {
                            for (Property property : this.nodesProperties) {
                                if( property.getId().equals(this.editedNode.getIdName()) ) {
                                    this.editedNode.setName(this.nameTextAtFocusGain);
                                    property.setName(this.nameTextAtFocusGain);
                                }
                            }
                        }
                    }
                }
            }
        }
        List<String> hiddenNodes = this.deviceTree.getHiddenInstances(this.deviceTree.getCurrentNode());
        this.populateInstanceComboBox(hiddenNodes);
    }//GEN-LAST:event_textFieldNameFocusLost

    /**
     * Records which property and which mapping text the edit started from; the mapping field is
     * enabled only with a property selected, so the property is expected to be non-null here.
     */
    private void textFieldMappingFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textFieldMappingFocusGained
        mappedPropertyName = this.currentEditableProperty.getId();
        this.mappingTextAtFocusGain = this.textFieldMapping.getText();
    }//GEN-LAST:event_textFieldMappingFocusGained

    /**
     * Remembers the starting name and the node being renamed, read later by
     * textFieldNameFocusLost.
     */
    private void textFieldNameFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textFieldNameFocusGained
        if (this.textFieldName.isEnabled()) {
            if (this.currentEditableProperty != null) {
                if (this.deviceTree.getCurrentNode() != null) {
                    this.nameTextAtFocusGain = this.textFieldName.getText().trim();
                    this.editedNode = this.deviceTree.getCurrentNode();
                }
            }
        }
    }//GEN-LAST:event_textFieldNameFocusGained

    /**
     * Stores the combo position, which indexes PREDEFINED_PROPERTIES when the spec lines are
     * written.
     */
    private void comboBoxPredefinedPropertiesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboBoxPredefinedPropertiesActionPerformed
        if (this.currentEditableProperty != null) {
            this.currentEditableProperty.setPredefinedPropertyIndex(this.comboBoxPredefinedProperties.getSelectedIndex());
        }
    }//GEN-LAST:event_comboBoxPredefinedPropertiesActionPerformed

    /**
     * A bound property takes its identity from the predefined list, so name, token and image
     * editing is switched off while bound. The advanced widgets go back to their defaults and the
     * advanced box is cleared; while bound it is also disabled. setSelected fires no
     * ActionListener, so the visible and variable flags are not written to the property here. The
     * enabled text fields' caret listeners may still store the new texts.
     */
    private void checkBoxbindToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxbindToActionPerformed
            boolean selected = this.checkBoxbindTo.isSelected();
            this.comboBoxPredefinedProperties.setEnabled(selected);
            this.textFieldName.setEnabled(!selected);
            this.textFieldToken.setEnabled(!selected);
            this.textFieldImage.setEnabled(!selected);
            this.buttonSelectImage.setEnabled(!selected);
            resetAdvancedFields();
            this.checkBoxAdvanced.setSelected(false);
            if( selected ) {
                this.checkBoxAdvanced.setEnabled(false);
                this.enableAdvancedFields(false);
            } else {
                this.checkBoxAdvanced.setEnabled(true);
            }
            // Expects a selected property, since the bind box is enabled only through
            // enableAll(true) after a node is chosen.
            this.currentEditableProperty.setBoundProperty(selected);
    }//GEN-LAST:event_checkBoxbindToActionPerformed

    /**
     * Only swaps the reference; the widgets are not refreshed.
     */
    public void setCurrentEditableProperty(Property currentEditableProperty) {
        this.currentEditableProperty = currentEditableProperty;
    }

    public PsmGeneratorGUI getParentFrame() {
        return parentFrame;
    }

    public JTable getTableFSM() {
        return tableFSM;
    }

    /**
     * Loads in a fixed order. First the FSM table is filled from the FSM_TABLE.row.column keys,
     * and FSMs not yet in it are added unticked. The tree is then rebuilt from the active rows.
     * Last, every CUSTOM_NODE key is collected as a key=value line, parsed into properties, added
     * to the tree, localized and given its images. Returns this panel.
     */
    public PSMPanelOperations load() {
        Properties props = ProjectData.projectProperties;
        String[][] data = Utils.get2DTableFromProperties(props, FSM_TABLE);
        Utils.populate2DTableFromMatrix(data, this.tableFSM, true);
        this.insertNewFsm();
        this.populateTreeFromSelectedFsms();

        List<String> propertiesLines = new ArrayList<String>();
        Set keys = props.keySet();
        Iterator itr = keys.iterator();

        while (itr.hasNext()) {
            String key = itr.next().toString();
            if (key.startsWith(CUSTOM_NODE)) {
                propertiesLines.add(key + "=" + props.getProperty(key));
            }

        }
        nodesProperties = this.getProperties(propertiesLines);
        deviceTree.addProperties(nodesProperties);
        deviceTree.localizeCustomProperties(false);
        loadCustomImages(this.parentFrame.getIconDir(), this.nodesProperties);
        return this;
    }

    /**
     * Ticks every row whose name column equals the FSM name. DefaultTableModel fires a cell update
     * for column 0, so the model listener rebuilds the tree.
     */
    public void setFsmSelected(FSMSpec fsm) {
        for (int row = 0; row < this.tableFSM.getRowCount(); row++) {
       
            if (fsm.getName().equals(this.tableFSM.getValueAt(row, 2))) {
                this.tableFSM.setValueAt(Boolean.TRUE, row, 0);  
            }
      
        }
       

    }

    /**
     * Rebuilds the tree from the table. The table's active flags are copied into the FSM specs,
     * and permanent FSMs are forced active and discovered. The tree then remembers its expanded
     * nodes, is cleared, gets every active FSM with its ids, is localized and sorted, and gets the
     * custom properties back. The row selected and ticked gives newFsmName, which addFSM receives.
     * When such a row exists, a countdown removes the FSM highlighting after
     * secondsTreePropertiesHilighted seconds; otherwise any countdown is cancelled.
     */
    public void populateTreeFromSelectedFsms() {
        int selectedRow = this.tableFSM.getSelectedRow();
        // Equals fsmMappingColumn, the FSM name column: 12 / 3 - 2 = 2.
        int columnFsmName = FSM_TABLE_COLUMNS.length / 3 - 2;
        String newFsmName = null;
        boolean newAdded = false;
        if(selectedRow >= 0) {
        // Compares the text form, which handles both Boolean cells and the "true" and "false"
        // strings that load puts in from the properties file.
        if(modelTableFSM.getValueAt(selectedRow, 0).toString().equals("true")) {
            newFsmName = modelTableFSM.getValueAt(selectedRow, columnFsmName).toString();
            newAdded = true;
        }
        }
        for (FSMSpec fsm : ProjectData.fsmSpecs) {
            for (int i = 0; i < this.tableFSM.getRowCount(); i++) {
                if (fsm.getName().equals(this.tableFSM.getValueAt(i, 2))) {
                    if (this.tableFSM.getValueAt(i, 0).toString().equals("true")) {
                        fsm.setActive(true);
                    } else {
                        fsm.setActive(false);
                    }
                    break;
                }
            }
            for (String permanentFsm : IConstants.PERMANENT_FSMS) {
                if(fsm.getName().equals(permanentFsm)) {
                    fsm.setDiscovered(true);
                    fsm.setActive(true);
                }
            }
        }
        this.deviceTree.setCurrentExpandedNodes();
        this.deviceTree.clear();
        for (FSMSpec fsm : ProjectData.fsmSpecs) {
            if (fsm.isActive()) {
                this.setFSMsIDs(fsm);
                this.deviceTree.addFSM(fsm, newFsmName);
            }        
        }
        this.deviceTree.localizeFSMsProperties();
        this.deviceTree.sortTree();
        if (this.nodesProperties != null) {
            this.deviceTree.addProperties(this.nodesProperties);
        }
        this.deviceTree.expandCustomNodes();
        this.deviceTree.expandFSMNodes();

        if(newAdded) {
            // A new single-thread executor for each newly ticked FSM. The policies let the
            // periodic task keep running after shutdown and drop a cancelled task from the queue.
            // Once the task cancels itself the queue is empty and the shut-down executor ends its
            // thread.
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
            executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(true);
            executor.setRemoveOnCancelPolicy(true);
            UncolorBackground uncolorBackground = new UncolorBackground(this.secondsTreePropertiesHilighted);
            // A countdown already running is cancelled and a new one starts from zero, so the
            // highlighting lasts the full period after the most recent tick.
            if(this.scheduledFuture == null) {
                this.scheduledFuture = executor.scheduleAtFixedRate(uncolorBackground, 0, 1, TimeUnit.SECONDS);
            } else {
                this.scheduledFuture.cancel(false);
                uncolorBackground.reschedule(this.secondsTreePropertiesHilighted);
                this.scheduledFuture  = executor.scheduleAtFixedRate(uncolorBackground, 0, 1, TimeUnit.SECONDS);
            }
            executor.shutdown();
        } else {
            if(this.scheduledFuture != null) {
            this.scheduledFuture.cancel(true);
            this.scheduledFuture = null;
            }
        }
    }


 // Ticks once per second and removes the FSM highlighting from the tree once the given time has elapsed.
 class UncolorBackground implements Runnable {
	  /**
	   * Number of ticks so far. The first tick runs at once, so with secondsTime 30 the 31st tick,
	   * 30 seconds after the start, is the first with startTime > 30.
	   */
	  int startTime = 0;
          int secondsTime = 0;

  public UncolorBackground(int secondsTime) {
      this.secondsTime = secondsTime;
  }
          
          
	/**
	 * Runs on the executor thread, not the Swing event thread. Once the count passes the limit it
	 * removes the highlighting and cancels the outer scheduledFuture, which at that moment refers
	 * to the newest countdown.
	 */
	@Override
	public void run() {
		startTime++;
		if(this.startTime > secondsTime) {
                   uncolorFsmBackgrounds();
                   scheduledFuture.cancel(true);
                }
		
	}
          /**
           * Restarts the count with a new limit.
           */
          public void reschedule(int time) {
              this.startTime = 0;
              this.secondsTime = time;
          }
	}


    /**
     * Called from the countdown thread; synchronized on the panel.
     */
    public synchronized void uncolorFsmBackgrounds() {
        this.deviceTree.uncolorFsmBackgrounds();
    }

    /**
     * Boolean.parseBoolean returns false for null or any text other than "true" (ignoring case)
     * and does not throw, so these inputs give false.
     */
    private static boolean safeGetBoolean(String value, boolean defaultValue) {
        try {
           return Boolean.parseBoolean(value);
        } catch(Exception ex) {
            Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
        }
        return defaultValue;
    }
    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text. Both
     * are logged and give the default, e.g. a missing P_DATA_TYPE gives 0 (STRING).
     */
    private int safeGetInteger(String value, int defaultValue) {
        try {
           return Integer.parseInt(value);
        } catch(NumberFormatException ex) {
            Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
        }
        return defaultValue;
    }

    /**
     * Turns CUSTOM_NODE.i.* lines into one Property per index from 0 to the highest index found.
     * An index with no lines still yields a Property with no stored values. Example: lines only
     * for indexes 0 and 2 give three properties. Empty input gives an empty list.
     */
    public List<Property> getProperties(List<String> propertiesLines) {

        List<Property> properties = new ArrayList<Property>();

        if (propertiesLines.isEmpty()) {
            return properties;
        }
        Property currentProperty;
        int maxNoOfProperties = 0;
        for (String line : propertiesLines) {
            // Takes the text between the prefix and "=", e.g. "0.P_NAME" from
            // "PROP_PAN_V1_CUSTOM_NODE.0.P_NAME=Speed", whose leading number is the property
            // index.
            String prop = line.substring((CUSTOM_NODE + ".").length(), line.indexOf("="));
            int nr = Integer.parseInt(prop.substring(0, prop.indexOf(".")));
            if (nr > maxNoOfProperties) {
                maxNoOfProperties = nr;
            }

        }
        for (int i = 0; i <= maxNoOfProperties; i++) {
            currentProperty = new Property();
            
            List<String> tempLines = Utils.getPropertyLines(propertiesLines, CUSTOM_NODE, i);

            List<String> propertyLines = Utils.trimPrefix(tempLines, CUSTOM_NODE, i);

            // Simple attributes, one value per key. Node path and status configuration keys carry
            // extra numbered parts and are parsed separately below. Only the first "=" splits key
            // from value, so values may contain "=" (as mappings do).
            Map<String, String> propsVals = new HashMap<String, String>();
            for (String line : propertyLines) {
                if (!line.startsWith(P_NODE_PATH) && !line.startsWith(P_STATUS_CONFIG)) {
                    propsVals.put(line.substring(0, line.indexOf("=")), line.substring(line.indexOf("=")+"=".length(), line.length()));
                }

            }
            // A property without a P_ID key falls back to its name as id.
            String id = propsVals.get(P_NAME);
            try {
                id = propsVals.get(P_ID);
            } catch (Exception ex) {
                System.err.println("property ID not found for name:" +  propsVals.get(P_NAME));
            }
            if (id == null) {
                id = propsVals.get(P_NAME);
            }
            currentProperty.setId(id);
            currentProperty.setName(propsVals.get(P_NAME));
            // The bound flag and predefined index are read only when P_BOUND is present. In that
            // case P_PREDEFINED_PROPERTY_INDEX must be a number, or parseInt throws and the load
            // fails; save always writes both.
            if (propsVals.keySet().contains(P_BOUND)) {
                currentProperty.setBoundProperty(this.safeGetBoolean(propsVals.get(P_BOUND),false));
                currentProperty.setPredefinedPropertyIndex(Integer.parseInt(propsVals.get(P_PREDEFINED_PROPERTY_INDEX)));
            } else {
                currentProperty.setBoundProperty(false);
                currentProperty.setPredefinedPropertyIndex(0);
            }
            currentProperty.setLabel(propsVals.get(P_LABEL));
            currentProperty.setImage(propsVals.get(P_IMAGE));
            currentProperty.setDataType(this.safeGetInteger(propsVals.get(P_DATA_TYPE),0));
            currentProperty.setVisible(this.safeGetBoolean(propsVals.get(P_VISIBLE),false));
            currentProperty.setVariable(this.safeGetBoolean(propsVals.get(P_VARIABLE),false));
            currentProperty.setChangebleByTrap(this.safeGetBoolean(propsVals.get(P_CHANGEBLE_BY_TRAP),false));
            currentProperty.setWritable(this.safeGetBoolean(propsVals.get(P_WRITABLE),false));
            currentProperty.setDetermineStatus(this.safeGetBoolean(propsVals.get(P_DETERMINE_STATUS),false));
            currentProperty.setBubbleHelpPropagation(this.safeGetInteger(propsVals.get(P_BUBBLE_HELP_PROPAGATION), 0));
            currentProperty.setDefautPollingInterval(propsVals.get(P_DEFAULT_POOLING_INTERVAL));
            currentProperty.setMibVariable(propsVals.get(P_MIB_VARIABLE));
            currentProperty.setInstance(propsVals.get(P_INSTANCE));
            currentProperty.setInstanceProperty(propsVals.get(P_INSTANCE_PROPERTY));
            currentProperty.setMapping(propsVals.get(P_MAPPING));
            currentProperty.setSetMapping(propsVals.get(P_SET_MAPPING));
            currentProperty.setFactor(propsVals.get(P_FACTOR));
            currentProperty.setOffset(propsVals.get(P_OFFESET));
            currentProperty.setBuildProperty(this.safeGetBoolean(propsVals.get(P_BUILD_PROPERTY), false));
            currentProperty.setBuildExpresion(propsVals.get(P_BUILD_EXPRESION));
            currentProperty.setContainer(this.safeGetBoolean(propsVals.get(P_CONTAINER),false));
            currentProperty.setAdvancedSettings(this.safeGetBoolean(propsVals.get(P_ADVANCED_SETTINGS),false));
            currentProperty.setCalcStatusByDefault(this.safeGetBoolean(propsVals.get(P_CALC_STATUS_BY_DEFAULT),false));
            currentProperty.setStatusConfiguration(this.safeGetBoolean(propsVals.get(P_STATUS_BOOL_CONFIGURATION),false));
            //get node path
            Map<Integer, String> positionNode = new HashMap<Integer, String>();
            // Rebuilds the node path from P_NODE_PATH.k keys in position order. A gap leaves null
            // at that position, e.g. positions 0 and 2 give [a, null, c].
            for (String line : propertyLines) {
                if (line.startsWith(P_NODE_PATH + ".")) {
                    String position = line.substring((P_NODE_PATH + ".").length(), line.indexOf("="));
                    int nr = Integer.parseInt(position);
                    positionNode.put(nr, line.substring(line.indexOf("=")+"=".length(), line.length()));
                }

            }
            List<String> nodePath = new ArrayList<String>();
            if (!positionNode.isEmpty()) {
                for (int k = 0; k <= Collections.max(positionNode.keySet()); k++) {

                    nodePath.add(positionNode.get(k));
                }
            }
            currentProperty.setNodePath(nodePath);
            // get max no of status config entries
            int noOfStatusConfig = -1;
            // Finds the highest entry number k among P_STATUS_CONFIG.k.* keys. It stays -1 when
            // there are none, which leaves the status configuration null instead of an empty
            // array.
            for (String line : propertyLines) {
                if (line.startsWith(P_STATUS_CONFIG + ".")) {
                    String position = line.substring((P_STATUS_CONFIG + ".").length(), line.indexOf("="));
                    int nr = Integer.parseInt(position.substring(0, position.indexOf(".")));
                    if (nr > noOfStatusConfig) {
                        noOfStatusConfig = nr;
                    }
                }
            }
            StatusConfigEntry sce[] = null;
            if (noOfStatusConfig >= 0) {
                noOfStatusConfig++;
                sce = new StatusConfigEntry[noOfStatusConfig];
            }

            for (int k = 0; k < noOfStatusConfig; k++) {
                Map<String, String> sceMAp = new HashMap<String, String>();
                String prefix = P_STATUS_CONFIG + "." + k;
                for (String line : propertyLines) {
                    if (line.startsWith(prefix)) {

                        String key = line.substring((prefix + ".").length(), line.indexOf("="));
                        String value = line.substring(line.indexOf("=") + "=".length(), line.length());
                        sceMAp.put(key, value);
                    }

                }
                // Each entry needs numeric P_OP and P_STATUS values; a missing one makes parseInt
                // throw.
                sce[k] = new StatusConfigEntry(sceMAp.get(P_REF_VALUE), sceMAp.get(P_REF_VALUE_LABEL), Integer.parseInt(sceMAp.get(P_OP)), Integer.parseInt(sceMAp.get(P_STATUS)));
            }
            currentProperty.setStatusConfig(sce);
            // add to list
            properties.add(currentProperty);
        }

        return properties;
    }
  
    /**
     * Writes the FSM table cell by cell, then every custom property under its list index. Empty
     * cells become "" first, since a null cell has no toString. Properties rejects null values, so
     * every String attribute written without the "" + prefix must be non-null. Attributes written
     * with it, such as the build expression, store the text "null" when unset.
     */
    @Override
    public void save(Properties prop) {

        for (int i = 0; i < this.tableFSM.getModel().getRowCount(); i++) {

            for (int j = 0; j < this.tableFSM.getModel().getColumnCount(); j++) {
                if (this.tableFSM.getModel().getValueAt(i, j) == null) {
                    this.tableFSM.setValueAt("", i, j);
                }
                prop.setProperty(FSM_TABLE + "." + i + "." + j, this.tableFSM.getModel().getValueAt(i, j).toString());

            }

        }
        for (int i = 0; i < this.nodesProperties.size(); i++) {
            Property property = this.nodesProperties.get(i);
            List<String> nodePath = property.getNodePath();
            for (int k = 0; k < nodePath.size(); k++) {
                prop.setProperty(CUSTOM_NODE + "." + i + "." + P_NODE_PATH + "." + k, nodePath.get(k));

            }
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_ID, property.getId());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_NAME, property.getName());
             prop.setProperty(CUSTOM_NODE + "." + i + "." + P_BOUND, "" + property.isBoundProperty());
              prop.setProperty(CUSTOM_NODE + "." + i + "." + P_PREDEFINED_PROPERTY_INDEX, "" +property.getPredefinedPropertyIndex());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_LABEL, property.getLabel());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_IMAGE, property.getImage());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_DATA_TYPE, "" + property.getDataType());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_VISIBLE, "" + property.isVisible());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_VARIABLE, "" + property.isVariable());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_CHANGEBLE_BY_TRAP, "" + property.isChangebleByTrap());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_WRITABLE, "" + property.isWritable());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_DETERMINE_STATUS, "" + property.isDetermineStatus());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_CALC_STATUS_BY_DEFAULT, "" + property.isCalcStatusByDefault());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_BUBBLE_HELP_PROPAGATION, "" + property.getBubbleHelpPropagation());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_DEFAULT_POOLING_INTERVAL, property.getDefautPollingInterval());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_MIB_VARIABLE, property.getMibVariable());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_INSTANCE, property.getInstance());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_INSTANCE_PROPERTY, property.getInstanceProperty());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_MAPPING, property.getMapping());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_SET_MAPPING, property.getSetMapping());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_FACTOR, property.getFactor());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_OFFESET, property.getOffset());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_BUILD_PROPERTY, "" + property.isBuildProperty());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_BUILD_EXPRESION, "" + property.getBuildExpresion());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_CONTAINER, "" + property.isContainer());
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_ADVANCED_SETTINGS, "" + property.isAdvancedSettings());

            // Entries are numbered from 0 so getProperties can size the array from the highest
            // number.
            if (property.getStatusConfig() != null) {
                StatusConfigEntry[] sce = property.getStatusConfig();
                for (int k = 0; k < sce.length; k++) {

                    prop.setProperty(CUSTOM_NODE + "." + i + "." + P_STATUS_CONFIG + "." + k + "." + P_REF_VALUE, sce[k].refValue);
                    prop.setProperty(CUSTOM_NODE + "." + i + "." + P_STATUS_CONFIG + "." + k + "." + P_REF_VALUE_LABEL, sce[k].refValueLabel);
                    prop.setProperty(CUSTOM_NODE + "." + i + "." + P_STATUS_CONFIG + "." + k + "." + P_OP, "" + sce[k].op);
                    prop.setProperty(CUSTOM_NODE + "." + i + "." + P_STATUS_CONFIG + "." + k + "." + P_STATUS, "" + sce[k].status);
                }
            }
            prop.setProperty(CUSTOM_NODE + "." + i + "." + P_STATUS_BOOL_CONFIGURATION, "" + property.isStatusConfiguration());

        }
    }

    public void setNodesProperties(List<Property> nodesProperties) {
        this.nodesProperties = nodesProperties;
    }

    public JTextField getTextFieldImage() {
        return textFieldImage;
    }

    public JTextField getTextFieldName() {
        return textFieldName;
    }

    public JTextField getTextFieldLabel() {
        return textFieldToken;
    }

    public List<Property> getNodesProperties() {
        return nodesProperties;
    }

    public BeanStringWithToken getTextFieldInstance() {
        return this.beanFieldInstance;
    }

    public JTextField getTextFieldMibVariable() {
        return textFieldMibVariable;
    }

    public JTextField getTextFieldMapping() {
        return textFieldMapping;
    }

    public JButton getButtonSelectImage() {
        return buttonSelectImage;
    }

    public JCheckBox getCheckBoxVisible() {
        return checkBoxVisible;
    }

    public javax.swing.JLabel getLabelVisible() {
        return labelVisible;
    }

    public UndoManager getManager() {
        return manager;
    }

    public Property getCurrentEditableProperty() {
        return currentEditableProperty;
    }

    public String getTokenDataAtFocusGain() {
        return tokenDataAtFocusGain;
    }

    /**
     * Creates the property for a new tree node and adds it to the list. The translations tab then
     * gets the refreshed token list and a default translation from the label to the node name. The
     * tab is located by its component name in each of the two passes.
     */
    public void addProperty(String nodeName, String id, List<String> path, String label) {
        Property property = new Property(nodeName, id);
        property.setLabel(label);
        property.setNodePath(path);
        this.nodesProperties.add(property);
        java.awt.Component[] components = this.parentFrame.getTabbedPane().getComponents();
        for (java.awt.Component comp : components) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).updateTranslationsTable(getPropertiesTokens());
            }
        }
         components = this.parentFrame.getTabbedPane().getComponents();
        for (java.awt.Component comp : components) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).provideDefaultTranslations(property.getLabel(), property.getName());
            }
        }
    }

    /**
     * Removes only the first property with that id; returns false and prints to standard error
     * when none matches.
     */
    public boolean removeProperty(String nodeNameId) {
        Iterator<Property> propIterator = this.nodesProperties.iterator();
        while(propIterator.hasNext()) {
            Property prop = propIterator.next();
             if (prop.getId().equals(nodeNameId)) {
                 propIterator.remove();
                 return true;
             }
        }
        System.err.println("Not able to remove property");
        return false;

    }

    private void initTree() {
        this.populateTreeFromSelectedFsms();
    }

    /**
     * Refills the table from the FSM specs, leaving out ignored FSMs. Permanent FSMs are forced
     * active before their row is added, so their boxes come up ticked. Each value set in column 0
     * fires the model listener and rebuilds the tree, and initTree rebuilds it once more with all
     * rows present.
     */
    public void populateFSMTable() {
        this.modelTableFSM.setRowCount(0);
        for (FSMSpec fsmSpec : ProjectData.fsmSpecs) {
            boolean found = false;
            for (String IGNORED_FSMS : IConstants.IGNORED_FSMS) {
                if (fsmSpec.getName().equals(IGNORED_FSMS)) {
                    found = true;
                    break;
                }
            }
            for (String permanentFsm : IConstants.PERMANENT_FSMS) {
                if(fsmSpec.getName().equals(permanentFsm)) {
                    fsmSpec.setDiscovered(true);
                    fsmSpec.setActive(true);
                }
            }
            if (!found) {
                this.modelTableFSM.addRow(new Object[this.modelTableFSM.getColumnCount()]);
                this.modelTableFSM.setValueAt(fsmSpec.isActive(), this.modelTableFSM.getRowCount() - 1, 0);
                this.modelTableFSM.setValueAt(Translator.instance().getTranslation(fsmSpec.getDescription()), this.modelTableFSM.getRowCount() - 1, 1);
                this.modelTableFSM.setValueAt(fsmSpec.getName(), this.modelTableFSM.getRowCount() - 1, 2);
                this.modelTableFSM.setValueAt(fsmSpec.getDescription(), this.modelTableFSM.getRowCount() - 1, 3);

            }
        }

        this.initTree();
    }

    /**
     * Re-translates column 1 from the untranslated text in column 3, which is never overwritten,
     * so repeated language switches keep working.
     */
    public void localizeFSMTable() {
        for (int i = 0; i < this.modelTableFSM.getRowCount(); i++) {
            if (this.modelTableFSM.getValueAt(i, 3) != null) {
                this.modelTableFSM.setValueAt(Translator.instance().getTranslation(this.modelTableFSM.getValueAt(i, 3).toString()), i, 1);
            }

        }

    }

    /**
     * Gives the FSM the id of every property type group containing one of its property types. An
     * id is added once per matching pair, so duplicates can occur. Example: an FSM listing A and B
     * and a group with both A and B get that group's id twice.
     */
    public void setFSMsIDs(FSMSpec fsm) {
          ArrayList<String> ids = new ArrayList<String>();
          String[] propTypes = fsm.getPropertyTypes().toArray(new String[fsm.getPropertyTypes().size()]);
          for(Spec spec : ProjectData.specsMap.values()) {
              for(PropertyTypes pTypes : spec.getPropertyTypes() ) {
                  String[] propsList = new String[pTypes.getPropertyTypes().size()];
                  for(int i =0 ; i < pTypes.getPropertyTypes().size() ;i++) {
                      propsList[i] = pTypes.getPropertyTypes().get(i).getName();
                  }
                  for(int i = 0 ; i < propTypes.length ; i++) {
                      for(int j= 0 ; j < propsList.length ; j++) {
                          if(propTypes[i].equals(propsList[j])) {
                              ids.add(pTypes.getId());
                          }
                      }
                  }
              }
          }
         fsm.setIds(ids);

    }

    /**
     * Maps every property type name in every spec to its parent list. The TreeMap keeps names
     * sorted, and a name found in several specs keeps the last one read.
     */
    private Map<String, String> getTreeAsMap(Map<String, Spec> specsMap) {
        Map<String, String> treeMap = new TreeMap<String, String>();
        for (Spec spec : specsMap.values()) {
            for (PropertyTypes pTypes : spec.getPropertyTypes()) {
                for (PropertyType pType : pTypes.getPropertyTypes()) {
                    treeMap.put(pType.getName(), pType.getParentList());
                }
            }
        }
        return treeMap;
    }

    /**
     * Returns the first name, in sorted order, whose parent list is exactly "ROOT", and "Device"
     * if there is none.
     */
    private String getRoot() {
        for (String key : this.treeSpecs.keySet()) {
            if (this.treeSpecs.get(key).equals("ROOT")) {
                return key;
            }
        }
        return "Device";
    }

    /**
     * Switches the editable fields and buttons on or off together. The labels,
     * comboBoxPredefinedProperties and checkBoxStatusConfiguration are not touched;
     * updateGUIfromProperty and updateAdvancedElements set them.
     */
    public final void enableAll(boolean enable) {
        this.textFieldBubbleHelpPropagation.setEnabled(enable);
        this.beanDefaultPoolingInterval.setEnabled(enable);
        this.textFieldFactor.setEnabled(enable);
        this.textFieldImage.setEnabled(enable);
        this.beanFieldInstance.setEnabled(enable);
        this.textFieldToken.setEnabled(enable);
        this.textFieldMapping.setEnabled(enable);
        this.textFieldMibVariable.setEnabled(enable);
        this.textFieldName.setEnabled(enable);
        this.textFieldOffset.setEnabled(enable);
        this.checkBoxCalcStatusByDefault.setEnabled(enable);
        this.checkBoxVariable.setEnabled(enable);
        this.checkBoxVisible.setEnabled(enable);
        this.comboBoxDataType.setEnabled(enable);
        this.checkBoxChangeableByTrap.setEnabled(enable);
        this.checkBoxWriteable.setEnabled(enable);
        this.buttonSelect.setEnabled(enable);
        this.buttonSelectImage.setEnabled(enable);
        this.checkBoxAdvanced.setEnabled(enable);
        this.statusConfigButton.setEnabled(enable);
        this.checkBoxbindTo.setEnabled(enable);
    }

    /**
     * Collects an error for each rule a property breaks. The rules are: duplicate names, missing
     * MIB variable or instance on non-containers, a polling interval that is missing or below 5
     * seconds, and a bubble help level above the path depth or below 0. Empty tokens or tokens
     * with spaces are errors too. Each predefined property bound more than once adds one error
     * after the loop.
     */
    public List<ErrorsWarnings> validateInputData() {

        List<ErrorsWarnings> errors = new ArrayList<ErrorsWarnings>();

        // One counter per predefined property, so a bound property's index must lie inside
        // PREDEFINED_PROPERTIES or the increment throws.
        int predefinedPropertyCounters[] = new int[PsmGeneratorGUI.PREDEFINED_PROPERTIES.size()];

            Set<String> propertyNames = new HashSet<String>();

            for (Property property : nodesProperties) {
                if (propertyNames.contains(property.getName())) {
                    errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), Translator.instance().getTranslation("${DUPLICATE_PROPERTY_FOUND}") + ": " + property.getName()));

                }
                propertyNames.add(property.getName());
                if (property.isBoundProperty() ) {
                    int index = property.getPredefinedPropertyIndex();
                    predefinedPropertyCounters[index]++;
                }
                if(property.isContainer() == false) {
                     if (property.getMibVariable().isEmpty()) {
                         errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${HAS_NO_MIB_VARIABLE}")));

                     }
                     if (property.getInstance().isEmpty()) {
                         errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${HAS_NO_INSTANCE}")));
                     }

                     // A polling interval text of exactly one character counts as missing. Longer
                     // texts are converted to seconds and rejected below 5.
                     if (property.getDefautPollingInterval().length() == 1) {
                         errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${HAS_NO_DEFAULT_POLLING_INTERVAL_VALUE}")));

                     }
                     int seconds = Utils.getPollingIntervalInSec(property.getDefautPollingInterval());
                     if (seconds < 5 && property.getDefautPollingInterval().length() > 1) {
                         errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${HAS_DEFAULT_POLLING_INTERVAL_BELOW_5_SEC}")));

                     }

                     // The deepest allowed level is the path length minus one: a path [Device,
                     // Port, Speed] allows at most 2.
                     int maxPossible = property.getNodePath().size() - 1;
                     if (property.getBubbleHelpPropagation() > maxPossible) {
                         errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${EXCEEDS_MAX_BUBBLE_HELP_PROPAGATION}")));

                     }
                     if (property.getBubbleHelpPropagation() < 0) {
                         errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${BUBBLE_HELP_LOWER_THAN_0_ERROR}")));

                     }
                 }
                if (property.getLabel().isEmpty()) {
                    errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${HAS_NO_TOKEN}")));
                }
                if (property.getLabel().contains(" ")) {
                    errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"), property.getName() + " " + Translator.instance().getTranslation("${CONTAINS_SPACES}")));
                }

            }
           

        // Example: two properties bound to index 1 give one error naming that predefined property
        // and listing both property names.
        List<String> predefinedProperties = new ArrayList<String>(PsmGeneratorGUI.PREDEFINED_PROPERTIES);
        for (int i = 0; i < predefinedPropertyCounters.length; i++) {
            if (predefinedPropertyCounters[i] > 1) {
                List<String> bindedProperties = new ArrayList<String>();
                for (Property property : nodesProperties) {
                    if (property.isBoundProperty() && property.getPredefinedPropertyIndex() == i) {
                        bindedProperties.add(property.getName());
                    }
                }
                errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${PROPERTIES}"),
                        Translator.instance().getTranslation(PsmGeneratorGUI.PREDEFINED_PROPERTIES_MAP.get(predefinedProperties.get(i)))
                        + ": " + Translator.instance().getTranslation("${BINDED_BY_MULTIPLE_PROPERTIES}") + " " + bindedProperties.toString()));
            }
        }
        return errors;
    }

    public DynamicTree getDeviceTree() {
        return deviceTree;
    }

    /**
     * Builds one property-type XML line per custom property, then a fixed Product line, then lines
     * for FSM container types found in the tree. A bound property adds a fixed Chassis line for
     * index 0 and a fixed MacAddress line for index 3; other indexes add nothing. Labels get the
     * PSM_GEN_ prefix. A container whose child properties are all bound is left out.
     */
    public List<String> nodePropertiesDefinitionsToSpecData() {
        List<String> specXmlData = new ArrayList<String>();
        List<FSMSpec> fsms = new ArrayList<FSMSpec>();
        for(FSMSpec fsm : ProjectData.fsmSpecs) {
            fsms.add(fsm);
        }
        Set<String> fsmProperties = Utils.getFsmPropertiesAsList(fsms);

        for (Property property : nodesProperties) {
            if (property.isBoundProperty()) {
                if (property.getPredefinedPropertyIndex() == 0) {
                    specXmlData.add("\t<property-type name=\"Chassis\" label=\"PSM_CHASSIS\" type=\"String\" parent-list=\"Device\" variable=\"true\" visible=\"true\"/>");
                }
                if ((property.getPredefinedPropertyIndex() == 3)) {
                   specXmlData.add("\t<property-type name=\"MacAddress\" label=\"PSM_MAC_ADDRESS\" type=\"MacAddress\" \n" +
                                    "variable=\"true\" calc-status-by-default=\"false\" visible=\"true\" bubble-help-propagation-level=\"2\" \n" +
                                      "parent-list=\"Interface\"/>");
                }
               continue;
            }
             StringBuilder sb = new StringBuilder();
            sb.append("\t<property-type").append(" ");
            sb.append(" name").append("=\"").append(property.getName()).append("\" ");
            sb.append(" label").append("=\"").append("PSM_GEN_").append(property.getLabel()).append("\" ");
            if (property.getImage() != null && property.getImage().trim().length() > 0) {
                sb.append(" image").append("=\"").append(property.getImage()).append("\" ");
            }
            if (!property.isContainer()) {
                // Non-containers take their type attribute from DATA_TYPES_PROPERTY_TYPE_MAPPING,
                // e.g. data type 2 gives "Float".
                sb.append(" ").append("type").append("=\"").append(PropertiesPanelV1.DATA_TYPES_PROPERTY_TYPE_MAPPING[property.getDataType()]).append("\" \n");
            } else {
                if (isContainerWithPredefiendPropsOnly(property, this.nodesProperties)) {
                    continue;
                }
                sb.append(" ").append("type").append("=\"").append("Container").append("\" \n");
            }
            sb.append("\t\t");
            sb.append("variable").append("=\"").append(property.isVariable()).append("\" ");
            sb.append(" ").append("calc-status-by-default").append("=\"").append(property.isCalcStatusByDefault()).append("\" ");
            sb.append(" ").append("visible").append("=\"").append(property.isVisible()).append("\" ");
            sb.append(" ").append("bubble-help-propagation-level").append("=\"").append(property.getBubbleHelpPropagation()).append("\" ");
            sb.append(" ").append("writable").append("=\"").append(property.isWritable()).append("\" ");
            sb.append(" ").append("changable-by-trap").append("=\"").append(property.isChangebleByTrap()).append("\" \n");
            // The polling interval is written in seconds, and only for variable non-container
            // properties with advanced settings on.
            if(property.isAdvancedSettings() && property.isVariable() && !property.isContainer()) {
                String pollingInterval =  property.getDefautPollingInterval();
                sb.append("\t\t").append("default-polling-interval").append("=\"").append(Utils.getPollingIntervalInSec(pollingInterval)).append("\"");
            }
            // The parent list is the node's parent as the tree reports it; every branch below
            // writes the same attribute.
            String parent = this.deviceTree.getPropertyParent(property.getId());
            if( !fsmProperties.contains(parent) && !parent.equals("Device") ) {
                boolean found = false;
                for(Property prop : nodesProperties) {
                    if(prop.getName().equals(parent)) {
                        found = true;
                    }
                }
                if(!found) {
                   sb.append(" ").append("\t\tparent-list").append("=\"").append(parent).append("\""); 
                } else {
                    sb.append(" ").append("\t\tparent-list").append("=\"").append(parent).append("\""); 
                }
            } else {
                sb.append(" ").append("\t\tparent-list").append("=\"").append(parent).append("\""); 
            }
            // A numeric status configuration writes threshold1 from the first entry, threshold2
            // from the last, and status1 to status3 from entries 0 to 2. Each child element ends
            // with "/", and the final ">" appended after the enum block closes it, e.g.
            // "<status-config threshold1=\"10\" .../>".
            if ((property.getDataType() == PT_INTEGER || property.getDataType() == PT_FLOAT) &&
                property.isStatusConfiguration() && property.getStatusConfig() != null) {
                sb.append("> ").append("\n\t\t<status-config").append(" ");
                sb.append("threshold1=\"").append(property.getStatusConfig()[0].refValue).append("\" ");
                sb.append("threshold2=\"").append(property.getStatusConfig()[property.getStatusConfig().length-1].refValue).append("\" ");
                sb.append("status1=\"").append(getStatusLabel(property.getStatusConfig()[0].status)).append("\" ");
                sb.append("status2=\"").append(getStatusLabel(property.getStatusConfig()[1].status)).append("\" ");
                sb.append("status3=\"").append(getStatusLabel(property.getStatusConfig()[2].status)).append("\" ");
                sb.append("/");
            }
            // String, IP and MAC types write one threshold and two statuses.
            if ((property.getDataType() == PT_STRING || property.getDataType() == PT_IP_ADDRESS || property.getDataType() == PT_MAC_ADDRESS) &&
                property.isStatusConfiguration() && property.getStatusConfig() != null) {
                sb.append("> ").append("\n\t\t<status-config").append(" ");
                sb.append("threshold1=\"").append(property.getStatusConfig()[0].refValue).append("\" ");
                 sb.append("status1=\"").append(getStatusLabel(property.getStatusConfig()[0].status)).append("\" ");
                 sb.append("status2=\"").append(getStatusLabel(property.getStatusConfig()[1].status)).append("\" ");
                sb.append("/");
            }
            // Each mapping pair becomes an enum-type element. Its name is the text after "=", and
            // its label is that text upper-cased with spaces removed and "-" turned into "_", e.g.
            // "1=Link Up" gives name "Link Up" and label "PSM_GEN_LINKUP". All but the last
            // element get their closing ">" at once, and the last one gets it from the final
            // append. Any exception is logged and the line is still closed and added.
            try {
                if (property.getDataType() == PT_ENUM ) {
                    sb.append("> ");
                    String[] enumVals = property.getMapping().split(",");
                    for (int i = 0; i < enumVals.length; i++) {
                        String[] val = enumVals[i].split("=");
                        enumVals[i] = val[1];
                         sb.append("\n\t\t<enum-type").append(" ");
                        sb.append("name=\"").append(enumVals[i]).append("\" ");
                        sb.append("label=\"PSM_GEN_").append(enumVals[i].toUpperCase().replace(" ", "").replace("-", "_")).append("\" ");
                        if (property.isStatusConfiguration() && property.getStatusConfig() != null) {
                           // With status configuration on, entry i supplies the default status of
                           // enum value i; otherwise every value gets "no-status".
                           sb.append("default-status=\"").append(getStatusLabel(property.getStatusConfig()[i].status)).append("\" ");
                          
                         } else {
                           sb.append("default-status=\"").append(getStatusLabel(0)).append("\" "); 
                         }
                        sb.append("/");
                        if( i != enumVals.length - 1) {
                            sb.append(">");
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
            }
           
           sb.append(">\n\t</property-type>");
            specXmlData.add(sb.toString());
        }

        specXmlData.add("\t<property-type name=\"Product\" label=\"PSM_PRODUCT\" type=\"String\" parent-list=\"Device\" variable=\"true\" visible=\"true\"/>");


        // Only container keys with a non-blank value are considered.
        Map<String,String> fsmContainers = Utils.getFsmContainersAsList(fsms);
        for(String key : fsmContainers.keySet()) {

            if(!fsmContainers.get(key).trim().isEmpty()) {

                // Despite its name, fsmNotPresent turns false when some tree node has this name,
                // the key is one of an FSM's property types and that FSM is inactive. Only then
                // are container lines written for matching tree nodes.
                boolean fsmNotPresent = true;
                for(FSMSpec fsm : ProjectData.fsmSpecs) {
                    Enumeration<HFNode> e =  (Enumeration) this.deviceTree.rootNode.depthFirstEnumeration();
                    while(e.hasMoreElements()) {
                        HFNode node = e.nextElement();
                        if (node.getName().equals(key) && fsm.getPropertyTypes().contains(key) && !fsm.isActive() ) {
                            fsmNotPresent = false;
                            break;
                        }

                    }
                }
                if(!fsmNotPresent) {
                Enumeration<HFNode> e =  (Enumeration) this.deviceTree.rootNode.depthFirstEnumeration();
                while(e.hasMoreElements()) {
                    HFNode node = e.nextElement();
                    if (node.getName().equals(key) ) {

                        Property property = null;
                        // Copies the spec's attributes for the node's type. An unparsable bubble
                        // help level becomes 0 and is logged. Only types whose spec type is
                        // "Container" produce a line.
                        for(Spec spec : ProjectData.specsMap.values()) {
                            for(PropertyTypes propTypes : spec.getPropertyTypes() ) {
                                for(PropertyType propType : propTypes.getPropertyTypes()) {
                                    if(propType.getName().equals(node.getName())) {
                                        property = new Property();
                                        property.setName(propType.getName());
                                        property.setId(node.getIdName());

                                        if (propType.getType().equals("Container")) {
                                            property.setContainer(true);
                                        } else {
                                            property.setContainer(false);
                                        }
                                       
                                        property.setLabel(propType.getLabel());
                                        property.setImage(propType.getImage());
                                        property.setVariable(Boolean.valueOf(propType.getVariable()));
                                        property.setCalcStatusByDefault(Boolean.valueOf(propType.getCalcStatusByDefault()));
                                        property.setVisible(Boolean.valueOf(propType.getVisible()));
                                        try {
                                             property.setBubbleHelpPropagation(Integer.parseInt(propType.getBubbleHelpPropagationLevel()));
                                        } catch(NumberFormatException ex) {
                                            property.setBubbleHelpPropagation(0);
                                        Logger.getLogger(PropertiesPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                        property.setWritable(false);
                                        property.setChangebleByTrap(Boolean.valueOf(propType.getChangableByTrap()));


                                    }

                                }
                            }

                        }

                         if(property != null && property.isContainer()) {
                                              StringBuilder sb = new StringBuilder();
                                            sb.append("\t<property-type").append(" ");
                                            sb.append(" name").append("=\"").append(property.getName()).append("\" ");
                                            sb.append(" label").append("=\"").append(property.getLabel()).append("\" ");
                                            if (property.getImage() != null && property.getImage().trim().length() > 0) {
                                                sb.append(" image").append("=\"").append(property.getImage()).append("\" ");
                                            }
                                            sb.append(" ").append("type").append("=\"").append("Container").append("\" \n");

                                            sb.append("\t\t");
                                            sb.append("variable").append("=\"").append(property.isVariable()).append("\" ");
                                            sb.append(" ").append("calc-status-by-default").append("=\"").append(property.isCalcStatusByDefault()).append("\" ");
                                            sb.append(" ").append("visible").append("=\"").append(property.isVisible()).append("\" ");
                                            sb.append(" ").append("bubble-help-propagation-level").append("=\"").append(property.getBubbleHelpPropagation()).append("\" ");
                                            sb.append(" ").append("writable").append("=\"").append(property.isWritable()).append("\" ");
                                            sb.append(" ").append("changable-by-trap").append("=\"").append(property.isChangebleByTrap()).append("\" \n");
                                            String parent = this.deviceTree.getPropertyParent(property.getId());
                                              sb.append(" ").append("\t\tparent-list").append("=\"").append(parent).append("\"");
                                            sb.append(">\n\t</property-type>");
                                            specXmlData.add(sb.toString());
                         }

                    }
                }
                }
            }

        }

        return specXmlData;
    }

    /**
     * Attribute names used in the property-implementation lines.
     */
    String PROPEPRTY_NAME = "property-name";
    String MIB_VARIABLE_NAME = "mib-variable-name";
    String INSTANCE = "instance";
    String MAPPING = "mapping";
    String BUILD_PROPERTY = "build-property";
    String BUILD_EXPRESION = "build-expression";

    /**
     * Builds one property-implementation line per non-container property, then one for Product.
     * Bound properties use the name at their predefined index instead of their own name. Enums
     * with a mapping get type EnumString and a mapping attribute. A MIB variable that Utils.isOid
     * accepts is passed through Utils.toOID. Factor, offset and build expression are written only
     * when not blank. The step is Start for predefined index 0 and PortsGenerated otherwise.
     */
    public List<String> nodePropertiesImplementationToSpecData() {
        List<String> specXmlData = new ArrayList<String>();
        for (Property property : nodesProperties) {
            if (!property.isContainer()) {
                StringBuilder sb = new StringBuilder();
                sb.append("\t").append("<property-implementation").append(" ");
                if (property.isBoundProperty()) {
                    int index = property.getPredefinedPropertyIndex();
                    List<String> tempPropertyList = new ArrayList<String>();
                    for (String prop : PsmGeneratorGUI.PREDEFINED_PROPERTIES) {
                        tempPropertyList.add(prop);
                    }
                    sb.append(PROPEPRTY_NAME).append("=\"").append(tempPropertyList.get(index)).append("\" ");
                } else {
                    sb.append(PROPEPRTY_NAME).append("=\"").append(property.getName()).append("\" ");
                }
                if (!property.isContainer()) {
                    if ( property.getMapping().trim().length() > 0 && DATA_TYPES[property.getDataType()].equals("ENUM")) {
                        sb.append(" ").append("type").append("=\"").append("EnumString").append("\" ");
                    } else {
                        sb.append(" ").append("type").append("=\"").append(PropertiesPanelV1.DATA_TYPES_PROPERTY_TYPE_MAPPING[property.getDataType()]).append("\" ");
                   }
                } else {
                    sb.append(" ").append("type").append("=\"").append("Container").append("\"");
                }
                sb.append(" ").append(MIB_VARIABLE_NAME).append("=\"");
                if(Utils.isOid(property.getMibVariable())) {
                    sb.append(Utils.toOID(property.getMibVariable())).append("\" ");
                } else {
                    sb.append(property.getMibVariable()).append("\" ");
                }


                sb.append(" ").append(INSTANCE).append("=\"").append(property.getInstance()).append("\" ");
                if ( property.getMapping().trim().length() != 0 && DATA_TYPES[property.getDataType()].equals("ENUM")) {
                    sb.append(" ").append(MAPPING).append("=\"").append(property.getMapping()).append("\" ");
                }
                sb.append(" ").append(BUILD_PROPERTY).append("=\"").append(property.isBuildProperty()).append("\" ");
                if (property.getBuildExpresion().trim().length() != 0) {
                    sb.append(" ").append(BUILD_EXPRESION).append("=\"").append(property.getBuildExpresion()).append("\" ");
                }
                if (!property.getFactor().trim().isEmpty()) {
                    sb.append(" ").append("factor").append("=\"").append(property.getFactor()).append("\" ");
                }
                if (!property.getOffset().trim().isEmpty()) {
                    sb.append(" ").append("offset").append("=\"").append(property.getOffset()).append("\" ");
                }
                if (property.isBoundProperty() && property.getPredefinedPropertyIndex()  == 0) {
                    sb.append("step=\"").append("Start").append("\" ");
                } else {
                    sb.append("step=\"").append("PortsGenerated").append("\" ");
                }
                 sb.append("/>");
                 specXmlData.add(sb.toString());
            }
        }
         // Product is read from sysObjectID and mapped through the DEVICE tab's OID-to-product
         // pairs, ending with a default, e.g. mapping="a=P1,default=Unknown". The pairs come from
         // a HashMap, so their order is not fixed.
         StringBuilder sb = new StringBuilder();
         sb.append("\t<property-implementation property-name=\"Product\" type=\"EnumString\" mib-variable-name=\"sysObjectID\" instance=\"0\" mapping=\"");
        Map<String,String> sysOidsProducts = new HashMap<String,String>();
        for (Component comp : this.parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("DEVICE")) {
                sysOidsProducts = ((DevicePanelV1) comp).getSysOidsAndProducts();
            }
        }
        for(String key : sysOidsProducts.keySet()) {
            sb.append(key ).append("=").append(sysOidsProducts.get(key)).append(",");
        }

        sb.append("default=").append("Unknown\"").append(" ");
        sb.append("build-property=\"true\" step=\"Start\"/>");
        specXmlData.add(sb.toString());

        return specXmlData;
    }

    /**
     * Copies the property with this id into the widgets. Setting texts and selections fires the
     * field listeners, which write into currentEditableProperty, so that field should already
     * point at the same property. With equal values the MIB variable and data type handlers make
     * no change. Leaf nodes enable the whole form. A bound property locks its name, token, image
     * and advanced box and shows its predefined index. An unbound one has its predefined index
     * forced to 0.
     */
    public void updateGUIfromProperty(String nodeId, boolean isLeaf) {
        Property tempProperty = null;
        for (Property property : this.nodesProperties) {

            if (property.getId().equals(nodeId)) {
                tempProperty = property;
                this.textFieldName.setText(property.getName());
                this.textFieldToken.setText(property.getLabel());
                this.textFieldImage.setText(property.getImage());
                this.textFieldMibVariable.setText(property.getMibVariable());
                this.beanFieldInstance.setText(property.getInstance());
                this.comboBoxDataType.setSelectedIndex(property.getDataType());
                this.textFieldMapping.setText(property.getMapping());
                this.textFieldFactor.setText(property.getFactor());
                this.textFieldOffset.setText(property.getOffset());
                this.checkBoxAdvanced.setSelected(property.isAdvancedSettings());

                this.checkBoxVisible.setSelected(property.isVisible());

                this.checkBoxVariable.setSelected(property.isVariable());
                this.checkBoxChangeableByTrap.setSelected(property.isChangebleByTrap());
                this.beanDefaultPoolingInterval.setText(property.getDefautPollingInterval());

                this.checkBoxStatusConfiguration.setSelected(property.isStatusConfiguration());
                this.checkBoxCalcStatusByDefault.setSelected(property.isCalcStatusByDefault());

                this.checkBoxWriteable.setSelected(property.isWritable());

                this.textFieldBubbleHelpPropagation.setText("" + property.getBubbleHelpPropagation());
                this.updateMappingTokens();
                break;
            }

        }
        // For a non-leaf node the enable state is left as it was.
        if (isLeaf) {
            this.enableAll(true);
        }
        
        if( tempProperty != null) {
            
            checkBoxbindTo.setSelected(tempProperty.isBoundProperty());
            if(tempProperty.isBoundProperty()) {
            textFieldName.setEnabled(false);
            textFieldToken.setEnabled(false);
            textFieldImage.setEnabled(false);
            buttonSelectImage.setEnabled(false);
            checkBoxAdvanced.setSelected(false);
            checkBoxAdvanced.setEnabled(false);
            comboBoxPredefinedProperties.setEnabled(true);
            comboBoxPredefinedProperties.setSelectedIndex(tempProperty.getPredefinedPropertyIndex());
            } else {
                textFieldName.setEnabled(true);
                textFieldImage.setEnabled(true);
                textFieldToken.setEnabled(true);
                buttonSelectImage.setEnabled(true);
                checkBoxAdvanced.setEnabled(true);
                comboBoxPredefinedProperties.setEnabled(false);
                comboBoxPredefinedProperties.setSelectedIndex(0);
                tempProperty.setPredefinedPropertyIndex(0);
            }
           
        }

        this.updateAdvancedElements();
    }

    /**
     * Turns each property whose id is listed into a container. Only name, label and image survive
     * clearAll. Bubble help is set to 0 and calc-status-by-default to true.
     */
    public void propertyToContainer(List<String> containersNodesId) {
        if (!containersNodesId.isEmpty()) {
        Iterator<Property> propIterator = this.nodesProperties.iterator();
        while(propIterator.hasNext()) {
            Property prop = propIterator.next();
            for(String containerNodeId : containersNodesId) {
                 if (prop.getId().equals(containerNodeId)) {
                     String tempName = prop.getName();
                     String tempLabel = prop.getLabel();
                     String tempImg = prop.getImage();
                        prop.setContainer(true);
                        prop.clearAll();
                        prop.setName(tempName);
                        prop.setLabel(tempLabel);
                        prop.setImage(tempImg);
                        prop.setBubbleHelpPropagation(0);
                        prop.setCalcStatusByDefault(true);

                 }
            }
        }
    }
    }

    /**
     * Flips the container flag back; the attributes cleared by propertyToContainer are not
     * restored. Returns false and prints to standard error when no property has that id.
     */
    public boolean containerToProperty(String parentNodeId) {
        for (Property property : this.nodesProperties) {
            if (property.getId().equals(parentNodeId)) {
                property.setContainer(false);
                return true;
            }
        }
        System.err.println("Unable to set property  (who was container) " + parentNodeId);
        return false;
    }

    /**
     * Removes every property whose id is listed, refreshes the translation tokens, then empties
     * and disables the form.
     */
    public void deleteSubNodes(List<String> deletedSubNodes) {
        Iterator<Property> propIterator = this.nodesProperties.iterator();
        while(propIterator.hasNext()) {
            Property prop = propIterator.next();
            for(String deletedSubNodeId : deletedSubNodes) {
                 if (prop.getId().equals(deletedSubNodeId)) {
                    propIterator.remove();
                 }
            }
        }
        Component[] components = this.parentFrame.getTabbedPane().getComponents();
        for (java.awt.Component comp : components) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).updateTranslationsTable(getPropertiesTokens());
            }
        }
        this.clearAll();
        this.enableAll(false);
        this.clearBeanFieldInstance();
    }
    /**
     * Set while textFieldMappingFocusLost is showing its warning, read by
     * statusConfigButtonActionPerformed.
     */
    boolean LOCK_ON_FOCUS_LOST = false;
    /**
     * Applies the enable rules. ENUM enables only the mapping field, and INTEGER or FLOAT enable
     * only factor and offset. The advanced box switches the whole advanced panel. Polling
     * interval, trap and status fields also need the variable box. The EDIT button and calc-status
     * box also need status configuration. The panel is switched first and the variable-dependent
     * fields after, so the later calls override the blanket enable.
     */
    private void updateAdvancedElements() {
        //advanced settings
        int dataTypeIndex = this.comboBoxDataType.getSelectedIndex();

        // Stays disabled when nothing is selected in the combo (index -1).
        this.mappingPanel.setEnabled(false);
        if (dataTypeIndex >= 0) {

            String dataType = PropertiesPanelV1.DATA_TYPES[dataTypeIndex];
            boolean numeric = dataType.equals("INTEGER") || dataType.equals("FLOAT");
            boolean enumType = dataType.equals("ENUM");

            this.mappingPanel.setEnabled(enumType || numeric);
            this.labelFactor.setEnabled(numeric);
            this.textFieldFactor.setEnabled(numeric);
            this.labelOffset.setEnabled(numeric);
            this.textFieldOffset.setEnabled(numeric);
            this.labelMapping.setEnabled(enumType);
            this.textFieldMapping.setEnabled(enumType);
        }

        boolean advanced = this.checkBoxAdvanced.isSelected();
        this.setEnabled(advancedPanel, advanced);

        boolean variable = this.checkBoxVariable.isSelected() && advanced;
        this.labelChangeAfterTrap.setEnabled(variable);
        this.checkBoxChangeableByTrap.setEnabled(variable);
        this.labelDefaultPollingInterval.setEnabled(variable);
        this.beanDefaultPoolingInterval.setEnabled(variable);
        this.labelStatusConfiguration.setEnabled(variable);
        this.statusConfigButton.setEnabled(variable && this.checkBoxStatusConfiguration.isSelected());
        this.checkBoxStatusConfiguration.setEnabled(variable);
        this.labelCalcStatusByDefault.setEnabled(variable);
        this.checkBoxCalcStatusByDefault.setEnabled(variable && this.checkBoxStatusConfiguration.isSelected());

    }

    /**
     * One token per property in list order; duplicates are kept.
     */
    public List<String> getPropertiesTokens() {
        List<String> tokens = new ArrayList<String>();
        for (Property property : this.nodesProperties) {
            tokens.add(property.getLabel());
        }

        return tokens;
    }

    /**
     * Null clears the selection. An id matching no property leaves the previous property selected.
     */
    public void setCurrentEditablePropertyFromNode(String currentNodeId) {
        if (currentNodeId == null) {
            this.currentEditableProperty = null;
            return;
        }
        for (Property property : this.nodesProperties) {
            if (currentNodeId.equals(property.getId())) {
                this.currentEditableProperty = property;
                break;
            }
        }
    }

    /**
     * Empties the form widgets and drops the current property. The texts are cleared while
     * currentEditableProperty is still set, and the caret listeners on enabled fields act on that
     * property during that time.
     */
    public void clearAll() {
        this.textFieldName.setText("");
        this.checkBoxbindTo.setSelected(false);
        this.comboBoxPredefinedProperties.setEnabled(this.checkBoxbindTo.isSelected());
        this.textFieldToken.setText("");
        this.textFieldImage.setText("");
        this.textFieldMibVariable.setText("");
        this.beanFieldInstance.setText("");
        this.comboBoxDataType.setSelectedIndex(0);
        this.textFieldMapping.setText("");
        this.textFieldFactor.setText("");
        this.textFieldOffset.setText("");
        this.checkBoxAdvanced.setSelected(false);
        this.checkBoxVisible.setSelected(false);
        this.checkBoxVariable.setSelected(false);
        this.checkBoxChangeableByTrap.setSelected(false);
        this.checkBoxStatusConfiguration.setEnabled(false);
        this.checkBoxCalcStatusByDefault.setSelected(false);
        this.checkBoxWriteable.setSelected(false);
        this.textFieldBubbleHelpPropagation.setText("");
        if (this.currentEditableProperty != null) {
            this.currentEditableProperty = null;
        }
        this.beanDefaultPoolingInterval.setText("");
    }

    /**
     * Starts a new project state: a new tree replaces the old one in its panel at the same size,
     * all FSM rows are unticked, the form is cleared and disabled, and the property list is
     * replaced by an empty one.
     */
    public void resetPanelData() {
        Dimension dim = this.deviceTreePanel.getSize();
        this.deviceTree = new DynamicTree(this, getRoot(), treeSpecs);
        this.deviceTreePanel.removeAll();
        this.deviceTreePanel.add(deviceTree);
        this.deviceTree.setSize(dim);
        for (int i = 0; i < this.tableFSM.getRowCount(); i++) {
            if (this.tableFSM.getValueAt(i, 0) != null || Boolean.valueOf(this.tableFSM.getValueAt(i, 0).toString())) {
                this.tableFSM.setValueAt(false, i, 0);
            }
        }
        clearAll();
        this.enableAll(false);
        this.updateAdvancedElements();
        this.nodesProperties = new ArrayList<Property>();
        this.tableFSM.clearSelection();
    }

    /**
     * Returns null when no property has that id.
     */
    public Property getProperty(String id) {
        for (Property property : this.nodesProperties) {
            if (property.getId().equals(id)) {
                return property;
            }
        }
        return null;
    }


    public boolean dataModificationOccured() {
         return UndoManager.modificationOcured();
    }

 /**
  * Counts edits for the undo manager by walking exactly three levels: this panel, its panels, and
  * their panels. Text fields found there get a document listener and checkboxes an action counter.
  * Components at other depths are not counted, e.g. checkBoxAdvanced, a direct child of
  * panelPropertyDefinition. Every FSM table change counts too. The counter is reset at the end, so
  * the set-up itself is not counted.
  */
 @Override
    public final void initUndoManager() {
        for (Component comp : this.getComponents()) {
            if (comp instanceof JPanel) {
                for (Component cPanel : ((JPanel) comp).getComponents()) {
                    if (cPanel instanceof JPanel) {
                        for (Component panelComponents : ((JPanel) cPanel).getComponents()) {
                            if (panelComponents instanceof JTextField) {
                                ((JTextField) panelComponents).getDocument().addDocumentListener(new UndoableDocumentListener());
                            }
                            if (panelComponents instanceof JCheckBox) {
                                ((JCheckBox) panelComponents).addActionListener(new ActionListener() {

                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        UndoManager.modifications++;
                                    }
                                });
                            }

                        }
                    }

                }
            }
        }
        this.modelTableFSM.addTableModelListener(new TableModelListener(){

            @Override
            public void tableChanged(TableModelEvent e) {
                UndoManager.modifications++;
            }
        });
        UndoManager.modifications = 0;
    }

    /**
     * Affects only direct children of the container, not deeper descendants.
     */
    private void setEnabled(Container c, boolean b) {
        for (Component comp : c.getComponents()) {
            comp.setEnabled(b);
        }
    }

    /**
     * Selects the combo entry matching a type name. Null is treated as "String", and input is
     * upper-cased and trimmed. A name missing from DATA_TYPES, or any name with isEnum set, goes
     * through getDataTypeFromMibVariable. Example: "INTEGER" with isEnum gives ENUM (3), and
     * "Counter64" gives INTEGER (1). Each selection fires the combo's action handler before the
     * index is stored.
     */
    public void setDataTypeFromSelector(String dataType, boolean isEnum) {
        if(dataType == null) {
            dataType = PropertiesPanelV1.DATA_TYPES_PROPERTY_TYPE_MAPPING[0];
        }
        dataType = dataType.toUpperCase().trim();
        boolean found = false;
        for(int i =0;  i < PropertiesPanelV1.DATA_TYPES.length; i++) {
            if(dataType.equals(PropertiesPanelV1.DATA_TYPES[i])) {
                this.comboBoxDataType.setSelectedIndex(i);
                found = true;
                break;
            }
        }
        if(!found || isEnum) {
            this.comboBoxDataType.setSelectedIndex(getDataTypeFromMibVariable(dataType,isEnum));
        }
         if(currentEditableProperty != null) {
            this.currentEditableProperty.setDataType(this.comboBoxDataType.getSelectedIndex());
        }
    }

    /**
     * Maps an upper-case MIB type name to a combo index. INTEGER becomes ENUM when isEnum is set.
     * Names not listed give 0 (STRING), and a null name throws in the switch.
     * comboBoxDataTypeActionPerformed passes record types without changing their case.
     */
    public int getDataTypeFromMibVariable(String dataType, boolean isEnum) {

            switch(dataType)  {
                case "OCTET STRING" :
                case "TIME TICKS" :
                case "OBJECT IDENTIFIER" :
                case "NULL" :
                    return Utils.getIndex("STRING", PropertiesPanelV1.DATA_TYPES);
                case "INTEGER" :
                    if(isEnum)
                    return Utils.getIndex("ENUM", PropertiesPanelV1.DATA_TYPES);
                    else {
                        return Utils.getIndex("INTEGER", PropertiesPanelV1.DATA_TYPES);
                    }
                case "COUNTER" :
                case "COUNTER64" :
                case "GAUGE" :
                    return Utils.getIndex("INTEGER", PropertiesPanelV1.DATA_TYPES);
            default :
             return  0;
            }

    }
    public void clearBeanFieldInstance() {
            this.beanFieldInstance.clearData();
    }
      /**
       * The composed instance text is stored once for each enabled inner text field of the editor.
       */
      private void instanceCarretUpdate() {
          for (Component comp : this.beanFieldInstance.getComponents()) {
            if (comp instanceof javax.swing.JTextField) {
                if (((javax.swing.JTextField) comp).isEnabled()) {
                    if( this.beanFieldInstance.getText() != null ) {
                        if (currentEditableProperty != null) {

                            this.currentEditableProperty.setInstance(this.beanFieldInstance.getText());
                        }
                    }
                }
            }
          }
         
     }
      
       /**
        * Stores the editor's whole interval text whenever its text field moves its caret.
        */
       private void timeIntervalCarretUpdate() {
           if(this.beanDefaultPoolingInterval.getTextField().isEnabled()) {
             if( this.beanDefaultPoolingInterval.getText() != null ) {
               if (currentEditableProperty != null) {

                   this.currentEditableProperty.setDefautPollingInterval(this.beanDefaultPoolingInterval.getText());
             }
          }
         
     }
      }
       /**
        * Same as timeIntervalCarretUpdate, for changes of the unit combo.
        */
       private void timeIntervalTypeUpdate() {
           if(this.beanDefaultPoolingInterval.getTextField().isEnabled()) {
             if( this.beanDefaultPoolingInterval.getText() != null ) {
               if (currentEditableProperty != null) {

                   this.currentEditableProperty.setDefautPollingInterval(this.beanDefaultPoolingInterval.getText());
             }
          }

     }
      }
         /**
          * Replaces the instance editor's tokens with the given hidden instances and enables it.
          * Its tokens are saved for translation and the whole panel is localized again.
          */
         public void populateInstanceComboBox(List<String> hiddenNodes) {
             this.beanFieldInstance.clearData();
                this.beanFieldInstance.setEnabled(true);
          for(String instance : hiddenNodes) {
               this. beanFieldInstance.addToken(instance);
          }
               DynamicTranslator.saveTranslationTokens(this.beanFieldInstance);
                  Translator.instance().localizeComponent(this);

         }
      


    /**
     * Stores the array from the dialog as given; a property must still be selected when the dialog
     * reports back.
     */
    @Override
    public void statusConfigChanged(com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] statusConfig) {
       this.currentEditableProperty.setStatusConfig(statusConfig);
    }

    /**
     * Registers every mapped value of every property, not just the current one, as a translation
     * token with spaces removed. Pairs without "=" or without text after it are skipped. Example:
     * "1=Link Up,2" adds "LinkUp" only. Nothing happens when no tab is named TRANSLATIONS.
     */
    public void updateMappingTokens() {
        TranslationPanelV1 translationPanel = null;
        for (Component comp : this.parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                translationPanel = (TranslationPanelV1) comp;
            }

        }
        if (translationPanel != null) {
            for (Property property : this.nodesProperties) {

                if (property.getMapping() != null && property.getMapping().trim().length() > 0) {
                    String[] enumVals = property.getMapping().split(",");
                    for (int i = 0; i < enumVals.length; i++) {
                        if (enumVals[i].contains("=")) {
                            String[] val = enumVals[i].split("=");
                            if (val.length > 1) {
                                translationPanel.addTokenAndDefaultTranslation(val[1].replace(" ", ""), true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a fixed prefix followed by the simple class name, which toString gives after its
     * last dot.
     */
    public String getHelpTag() {
        String clazz = this.getClass().toString();
        return "HiFusion" + clazz.substring(clazz.lastIndexOf(".") + 1);
    }
      String mappedPropertyName = "";
     /**
      * Dropping the entries makes the next dialog start empty.
      */
     private void resetStatusConfigForProperty(Property property) {
        property.setStatusConfig(null);
    }
            /**
             * Turns a status code into the name written to the spec: 0 to 4 map as listed, and any
             * other code gives "-".
             */
            private  String getStatusLabel(int status) {
                 switch(status) {
                    case 0 :
                           return "no-status";
                    case 1 :
                         return "not-available";
                    case 2 :
                       return "ok";
                    case 3 :
                      return "warning";
                    case 4 :
                       return "error";

            }
                return "-";

            }
        @Override
        public void stopEditing() {

        }
          /**
           * Appends an unticked row for each FSM spec that is neither ignored nor already present.
           * Presence means its name equals the text of any cell in any row. New rows go after the
           * rows loaded from the properties file, in spec order. Setting i past the row count ends
           * the outer scan after a match.
           */
          private void insertNewFsm() {
              int position = modelTableFSM.getRowCount();
              for (FSMSpec fsmSpec : ProjectData.fsmSpecs) {
            boolean found = false;
            for (String IGNORED_FSMS : IConstants.IGNORED_FSMS) {
                if (fsmSpec.getName().equals(IGNORED_FSMS)) {
                    found = true;
                    break;
                }
            }
                    for(int i =0 ; i < modelTableFSM.getRowCount() ; i++) {
                        for(int j =0 ; j < modelTableFSM.getColumnCount() ; j++) {
                            if(modelTableFSM.getValueAt(i,j) != null && fsmSpec.getName().equals(modelTableFSM.getValueAt(i, j).toString())) {
                                found = true;
                                i = modelTableFSM.getRowCount()+1;
                                break;
                            }
                        }
                    }

                

            if (!found) {
                this.modelTableFSM.insertRow(position,new Object[this.modelTableFSM.getColumnCount()]);
                this.modelTableFSM.setValueAt(false, position, 0);
                this.modelTableFSM.setValueAt(Translator.instance().getTranslation(fsmSpec.getDescription()), position, 1);
                this.modelTableFSM.setValueAt(fsmSpec.getName(), position, 2);
                this.modelTableFSM.setValueAt(fsmSpec.getDescription(), position, 3);
                position++;


            }
        }
          }

   /**
    * Draws every String cell as a new plain label, greyed out for permanent FSM rows, so these
    * cells show no selection highlight.
    */
   class DisabledTableCellRenderer extends DefaultTableCellRenderer {

       @Override
       public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {

           JLabel label = new JLabel(value.toString());
           for (String permanentFsm : IConstants.PERMANENT_FSMS) {
               if (table.getValueAt(row, fsmMappingColumn) != null && table.getValueAt(row, fsmMappingColumn).toString().equals(permanentFsm)) {
                   label.setEnabled(false);
               }
           }
           return label;

       }
   }
/**
 * Clears the MIB variable, instance and mapping of each property whose MIB variable is not a
 * prefix of any name in the new dump, and refreshes the form if it shows that property. An empty
 * MIB variable is a prefix of every name, so it counts as found whenever the dump has records.
 */
public void updatePropertiesAfterUpdateDump() {
     for(Property property : nodesProperties) {
         String propertyMibVar = property.getMibVariable();
         boolean found = false;
         for(MIBVariable mibVariable : ProjectData.dumpRecords) {
             if( mibVariable.getName().startsWith(propertyMibVar) ) {
                 found = true;
                 break;
             }
         }
         if( found == false ) {
             property.setMibVariable("");
             property.setInstance("");
             property.setMapping("");
             if(currentEditableProperty != null && currentEditableProperty.getId().equals(property.getId())) {
                 updateGUIfromProperty(property.getId(), !property.isContainer());
             }
         }
     }
}

/**
 * Uses the same prefix test as updatePropertiesAfterUpdateDump but only collects the unmatched
 * properties.
 */
public List<Property> getPropertiesWithoutMibVariables() {
    List<Property> noVariableProperties = new ArrayList<Property>();
     for(Property property : nodesProperties) {
         String propertyMIBVariable = property.getMibVariable();
         boolean found = false;
         for(MIBVariable variable : ProjectData.dumpRecords) {
             if( variable.getName().startsWith(propertyMIBVariable) ) {
                 found = true;
                 break;
             }
         }
         if( found == false ) {
            noVariableProperties.add(property);
         }
     }
    return noVariableProperties;
}

/**
 * Removes each property from the list and its node from the tree.
 */
public void removeProperties(List<Property> properties) {
    for(Property property : properties) {
        this.removeProperty(property.getId());
        this.deviceTree.removeNode(property);
    }
    
}

/**
 * Clears the bindings of the given properties in nodesProperties, matched by id. The form refresh
 * is checked inside the inner loop, so the shown property can be reloaded once per entry of the
 * given list.
 */
public void removePropertiesVariableBindings(List<Property> noMibProperties) {
   for(Property noMibVProperty : noMibProperties  ) {
       for( Property nodeProperty : nodesProperties ) {
           if(nodeProperty.getId().equals(noMibVProperty.getId())) {
              nodeProperty.setMibVariable("");
              nodeProperty.setInstance("");
              nodeProperty.setMapping("");
           }
           if(currentEditableProperty != null && currentEditableProperty.getId().equals(nodeProperty.getId())) {
               updateGUIfromProperty(nodeProperty.getId(), !nodeProperty.isContainer());
           }

       }
   }
}

    /**
     * Defaults applied when binding is toggled: visible and variable on, a 30s polling interval, a
     * bubble help level of 1, and the other boxes off.
     */
    private void resetAdvancedFields() {
        this.checkBoxVisible.setSelected(true);
        this.checkBoxVariable.setSelected(true);
        this.checkBoxChangeableByTrap.setSelected(false);
        this.checkBoxStatusConfiguration.setSelected(false);
        this.checkBoxCalcStatusByDefault.setSelected(false);
        this.beanDefaultPoolingInterval.setText("30s");
        this.checkBoxWriteable.setSelected(false);
        this.textFieldBubbleHelpPropagation.setText("1");
    }

    /**
     * Switches the advanced labels and controls together. The writable box and the bubble help
     * field are not touched, only their labels.
     */
    private void enableAdvancedFields(boolean enable) {
        this.labelVisible.setEnabled(enable);
        this.labelVariable.setEnabled(enable);
        this.checkBoxVisible.setEnabled(enable);
        this.checkBoxVariable.setEnabled(enable);
        this.labelChangeAfterTrap.setEnabled(enable);
        this.checkBoxChangeableByTrap.setEnabled(enable);
        this.labelDefaultPollingInterval.setEnabled(enable);
        this.beanDefaultPoolingInterval.setEnabled(enable);
        this.labelStatusConfiguration.setEnabled(enable);
        this.statusConfigButton.setEnabled(enable);
        this.checkBoxStatusConfiguration.setEnabled(enable);
        this.labelStatusConfiguration.setEnabled(enable);
        this.labelCalcStatusByDefault.setEnabled(enable);
        this.checkBoxCalcStatusByDefault.setEnabled(enable);
        this.labelWriteable.setEnabled(enable);
        this.labelBubbleHelpPropagation.setEnabled(enable);
    }

    /**
     * The children are the properties whose path has this container's id at the second-to-last
     * position, so each path needs at least two entries. Example: a path [Device, C1, P1] makes P1
     * a child of C1. Returns true when every child is bound, and also when there are no children.
     */
    private boolean isContainerWithPredefiendPropsOnly(Property property, List<Property> nodesProperties) {
        List<Property> childs = new ArrayList<Property>();
        for (Property prop : nodesProperties) {
            List<String> nodePath = prop.getNodePath();
            if(nodePath.get(nodePath.size()- 2).equals(property.getId())) {
                childs.add(prop);
            }
        }
        for(Property prop : childs) {
            if(!prop.isBoundProperty()) {
                return false;
            }
        }
        return true;

    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel advancedPanel;
    private BeanTimeIntervalEditor beanDefaultPoolingInterval;
    private BeanStringWithToken beanFieldInstance;
    private javax.swing.JButton buttonSelect;
    private javax.swing.JButton buttonSelectImage;
    private javax.swing.JCheckBox checkBoxAdvanced;
    private javax.swing.JCheckBox checkBoxCalcStatusByDefault;
    private javax.swing.JCheckBox checkBoxChangeableByTrap;
    private javax.swing.JCheckBox checkBoxStatusConfiguration;
    private javax.swing.JCheckBox checkBoxVariable;
    private javax.swing.JCheckBox checkBoxVisible;
    private javax.swing.JCheckBox checkBoxWriteable;
    private javax.swing.JCheckBox checkBoxbindTo;
    private javax.swing.JComboBox<String> comboBoxDataType;
    private javax.swing.JComboBox<String> comboBoxPredefinedProperties;
    private javax.swing.JPanel deviceTreePanel;
    private javax.swing.JPanel featurePanel;
    private javax.swing.JLabel labelBubbleHelpPropagation;
    private javax.swing.JLabel labelCalcStatusByDefault;
    private javax.swing.JLabel labelChangeAfterTrap;
    private javax.swing.JLabel labelDataType;
    private javax.swing.JLabel labelDefaultPollingInterval;
    private javax.swing.JLabel labelFactor;
    private javax.swing.JLabel labelImage;
    private javax.swing.JLabel labelInstance;
    private javax.swing.JLabel labelMapping;
    private javax.swing.JLabel labelMibVariable;
    private javax.swing.JLabel labelName;
    private javax.swing.JLabel labelOffset;
    private javax.swing.JLabel labelStatusConfiguration;
    private javax.swing.JLabel labelToken;
    private javax.swing.JLabel labelVariable;
    private javax.swing.JLabel labelVisible;
    private javax.swing.JLabel labelWriteable;
    private javax.swing.JPanel mappingPanel;
    private javax.swing.JPanel panelPropertyDefinition;
    private javax.swing.JPanel propertyPanel;
    private javax.swing.JScrollPane scrollPaneFsmTable;
    private javax.swing.JButton statusConfigButton;
    private javax.swing.JTable tableFSM;
    private javax.swing.JTextField textFieldBubbleHelpPropagation;
    private javax.swing.JTextField textFieldFactor;
    private javax.swing.JTextField textFieldImage;
    private javax.swing.JTextField textFieldMapping;
    private javax.swing.JTextField textFieldMibVariable;
    private javax.swing.JTextField textFieldName;
    private javax.swing.JTextField textFieldOffset;
    private javax.swing.JTextField textFieldToken;
    // End of variables declaration//GEN-END:variables

    public boolean isAddMulticonfig() {
        // True when an active FSM has exactly the name PropertyHandlerGenericSnmpMultiConfig; each
        // FSM checked is printed to standard output.
        for ( FSMSpec fsm :  ProjectData.fsmSpecs) {
            System.out.println("fsm " + fsm.isActive() + " " + fsm.getName());
            if (fsm.isActive() && fsm.getName().equals("PropertyHandlerGenericSnmpMultiConfig")) {
                return true;
            }
        }
        return false;
    }
    /**
     * Index 3 is the predefined index for which nodePropertiesDefinitionsToSpecData emits the
     * fixed MacAddress line.
     */
    public  boolean isMacAddressBinded(){
         for (Property property : this.nodesProperties) {
            if ( ( property.isBoundProperty() ) && property.getPredefinedPropertyIndex() == 3) {
                return true;
            }
          }
       return false;
    }
    /**
     * Handle of the newest highlight countdown, null when none is pending; it is read and
     * cancelled from both the event thread and the countdown thread.
     */
    ScheduledFuture scheduledFuture;
    /**
     * Seconds that newly ticked FSM nodes stay highlighted in the tree.
     */
    int secondsTreePropertiesHilighted = 30;
}
