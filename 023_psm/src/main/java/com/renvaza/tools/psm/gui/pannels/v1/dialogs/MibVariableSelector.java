/*
 * Shows the fully resolved records of ProjectData.dumpRecords in a modal, searchable table and
 * copies the chosen row into whichever target the constructor supplied. Each constructor stores
 * its targets and then calls init, which builds the widgets, fills the table, localizes it, sizes
 * it and centers it. Typing in the search box rebuilds the rows through populateTableData. The Set
 * button or a double-click calls setMibVariableData, which fills the first target group that is
 * present: the properties panel, then the three text fields, then the field, label and combo
 * group. It then closes the dialog. The PsmGeneratorGUI constructor hides Set and adds no
 * double-click listener, so that dialog only browses.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.PropertiesPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.MIBVariable;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 *
 * This dialog lists the fully resolved device dump records and lets the user
 * pick a MIB variable from them.
 *
 *
 */
public class MibVariableSelector extends javax.swing.JDialog {

    /**
     * The model read back from tableVarSearch after Utils.setupTable has run; populateTableData
     * clears its rows and adds them again on every search.
     */
    private DefaultTableModel modelTableVarSearch;
    /**
     * The list given to prepareDialog, kept as a reference; each search filters it again without
     * changing it.
     */
    private List<MIBVariable> dumpRecords;
    // parent component
    PropertiesPanelV1 parent;
    /**
     * Target widgets that only some constructors set; the rest stay null, and setMibVariableData
     * picks its branch by checking which of them are non-null.
     */
    JTextField textFieldMIBVariable;
    JTextField textFieldInstance;
    JTextField textFieldValue;
    JLabel textLabel;
    JComboBox typeComboBox;
    /**
     * Column indexes used both to fill rows and to read the selected row, so they must follow the
     * column order of TABLE_HEADERS.
     */
    final int COLUMN_MIB_VAR_NAME = 0;
    final int COLUMN_VALUE = 1;
    final int COLUMN_TYPE = 2;
    final int COLUMN_DESCRIPTION = 3;
    final int COLUMN_OWNER_MIB = 4;

    /**
     * Each column is given by three entries in a row, a header key, a number and a column class,
     * for five columns; COLUMN_OWNER_MIB at index 4 relies on this fifth column, which the
     * four-column model in initComponents lacks.
     */
    private static final Object[] TABLE_HEADERS = new Object[]{
        "MIB_VAR_NAME", 800, String.class,
        "VALUE", 200, String.class,
        "TYPE", 200, String.class,
        "DESCRIPTION", 900, String.class,
        "MIB", 400, String.class
    };
    /**
     * Used only by setLocationRelativeTo in prepareDialog to center the dialog.
     */
    Component parentComponent;
    TranslationPanelV1 translationPanelV1;
    /**
     * Read only in the field, label and combo branch of setMibVariableData; it stays false unless
     * setIsPortConfiguration is called before a row is chosen.
     */
    boolean isPortConfiguration;


    /**
     * Creates the selector for the given properties panel.
     */
    public MibVariableSelector(PropertiesPanelV1 parent) {
        // The dialog is modal and owned by the panel's frame; init(true) adds the double-click
        // listener, so a double-click also writes to the panel.
        super(parent.getParentFrame(), true);
        this.parentComponent = parent.getParentFrame();
        this.parent = parent;
        init(true);
    }

    /**
     * parent and all target fields stay null here, so no branch of setMibVariableData could write
     * anything.
     */
    public MibVariableSelector(PsmGeneratorGUI psmGeneratorGUI) {
        super(psmGeneratorGUI, true);
        this.parentComponent = psmGeneratorGUI;
        init(false);
        // This must follow init, because buttonSet only exists once initComponents has run.
        buttonSet.setVisible(false);
    }
    
    public MibVariableSelector(Component parentComponent, JTextField textFieldMIBVariable, JTextField textFieldInstance, JTextField textFieldValue) {
        // The owner is a fresh frame, so centering goes by the parentComponent argument instead.
        super(new JFrame(), true);
        this.textFieldMIBVariable = textFieldMIBVariable;
        this.textFieldInstance = textFieldInstance;
        this.textFieldValue = textFieldValue;
        this.parentComponent = parentComponent;
        init(true);
    }
    
    /**
     * parentComponent is also a fresh frame that is never shown; the Swing rule for a component
     * that is not showing then centers the dialog on the screen.
     */
    public MibVariableSelector(JTextField textFieldMIBVariable, JLabel textLabel, JTextField textFieldInstance, JComboBox typeComboBox, TranslationPanelV1 translationPanelV1) {
        super(new JFrame(), true);
        this.parentComponent = new JFrame();
        this.textFieldMIBVariable = textFieldMIBVariable;
        this.textLabel = textLabel;
        this.textFieldInstance = textFieldInstance;
        this.translationPanelV1 = translationPanelV1;
        this.typeComboBox = typeComboBox;
        init(true);
    }

    /**
     * initComponents must run before prepareDialog, because prepareDialog uses tableVarSearch and
     * buttonSet, which are null until then.
     */
    private void init(boolean addDoubleClickListner) {
        // custom init components
        initComponents();
        setTitle("DEVICE_DUMP_VIEWER");

        // The records are read once from the static ProjectData.dumpRecords when the dialog is
        // built.
        prepareDialog(ProjectData.dumpRecords);

        if(addDoubleClickListner){
            addDoubleClickListner();
        }
    }

    /**
     * Prepares dialog.
     *
     * @param dumpRecords the dump records shown in the table
     */
    private void prepareDialog(List<MIBVariable> dumpRecords) {

        // One disabled editor instance serves every column, so no cell can be edited by typing.
        DisabledTableEditor disabledEditor = new DisabledTableEditor();

        // This has to happen before the model is read and cast on the next step, because
        // setupTable sets the columns that the model then holds.
        Utils.setupTable(TABLE_HEADERS, tableVarSearch);

        // get table model
        modelTableVarSearch = (DefaultTableModel) tableVarSearch.getModel();

        // Single selection keeps getSelectedRow pointing at exactly one row for
        // setMibVariableData.
        tableVarSearch.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tableVarSearch.setCellSelectionEnabled(true);

        // set cell editing to false
        for(int i = 0; i < tableVarSearch.getColumnCount();i++){
            tableVarSearch.getColumnModel().getColumn(i).setCellEditor(disabledEditor);
        }

        // set title
        setTitle("MIB_VARIABLE_SELECTOR_TITLE");

        // set dump records
        this.dumpRecords = dumpRecords;

        // An empty search string is contained in every name, so at first every fully resolved
        // record is listed.
        populateTableData("");

        // localization
        Translator.instance().localizeComponent(this);
        // This runs after the table is filled so the header keys in TABLE_HEADERS are shown
        // translated.
        DynamicTranslator.localizeTable(this);

        // pack sizes the dialog to the preferred sizes after localization, replacing the bounds
        // set at the end of initComponents.
        pack();

        // set centralized the dialog
        setLocationRelativeTo(parentComponent);
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tableVarSearch = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        buttonSet = new javax.swing.JButton();
        buttonClose = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        textFieldSearch = new javax.swing.JTextField();
        buttonClearSearch = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel4.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel4.setPreferredSize(new java.awt.Dimension(676, 387));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        // Whatever rows this placeholder model holds never appear, because populateTableData
        // clears the rows of the active model before the dialog is shown.
        tableVarSearch.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String [] {
                    "MIB variable name", "Value", "Type", "Description"
                }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tableVarSearch);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // A negative ipady takes 100 pixels off the scroll pane's preferred height, which keeps
        // the packed dialog shorter than the table's full height.
        gridBagConstraints.ipady = -100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        jPanel4.add(jScrollPane1, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridLayout(1, 0, 8, 0));

        buttonSet.setText("SET");
        buttonSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSetActionPerformed(evt);
            }
        });
        jPanel3.add(buttonSet);

        buttonClose.setText("CLOSE");
        buttonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });
        jPanel3.add(buttonClose);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 10);
        jPanel4.add(jPanel3, gridBagConstraints);

        jLabel2.setText("SEARCH:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        jPanel4.add(jLabel2, gridBagConstraints);

        // A caret event fires on each keystroke and on plain caret moves, so the table is filtered
        // again each time, even when the text has not changed.
        textFieldSearch.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textFieldSearchCaretUpdate(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        jPanel4.add(textFieldSearch, gridBagConstraints);

        buttonClearSearch.setText("CLEAR");
        buttonClearSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonClearSearchActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        jPanel4.add(buttonClearSearch, gridBagConstraints);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 600, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 450, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                    .addGap(0, 0, 0)))
        );

        // These bounds only hold until pack in prepareDialog resizes the dialog.
        setBounds(0, 0, 816, 488);
    }

    private void buttonSetActionPerformed(java.awt.event.ActionEvent evt){
        setMibVariableData();
    }

    private void textFieldSearchCaretUpdate(javax.swing.event.CaretEvent evt){
        populateTableData(textFieldSearch.getText());
    }

    private void buttonClearSearchActionPerformed(java.awt.event.ActionEvent evt){
        // Clearing the field moves the caret, and the explicit call that follows makes sure the
        // full list comes back either way.
        textFieldSearch.setText("");
        populateTableData("");
    }

    private void buttonCloseActionPerformed(java.awt.event.ActionEvent evt){
        dispose();
    }


    /**
     * Based on searched string will find all mibVariables that contains it and
     * sets them into the mibVariables table.
     *
     * @param searchedString the searched string
     */
    private void populateTableData(String searchedString) {

        //clean up table
        modelTableVarSearch.setRowCount(0);

        for (int i = 0; i < dumpRecords.size(); i++) {
            if (dumpRecords.get(i).isFullyResolved()) {
                if (dumpRecords.get(i).getName().toUpperCase().contains(searchedString.toUpperCase())) {
                    // An empty row of the model's width is appended, then filled cell by cell at
                    // the last row index using the column constants.
                    modelTableVarSearch.addRow(new Object[modelTableVarSearch.getColumnCount()]);
                    modelTableVarSearch.setValueAt(dumpRecords.get(i).getName(), modelTableVarSearch.getRowCount() - 1, COLUMN_MIB_VAR_NAME);
                    modelTableVarSearch.setValueAt(dumpRecords.get(i).getValue(), modelTableVarSearch.getRowCount() - 1, COLUMN_VALUE);
                    modelTableVarSearch.setValueAt(dumpRecords.get(i).getType(), modelTableVarSearch.getRowCount() - 1, COLUMN_TYPE);
                    modelTableVarSearch.setValueAt(dumpRecords.get(i).getDescription(), modelTableVarSearch.getRowCount() - 1, COLUMN_DESCRIPTION);
                    modelTableVarSearch.setValueAt(dumpRecords.get(i).getOwnerMib(), modelTableVarSearch.getRowCount() - 1, COLUMN_OWNER_MIB);
                }
            }
        }

        // select first row
        if (tableVarSearch.getRowCount() == 0) {
            buttonSet.setEnabled(false);
        } else {
            buttonSet.setEnabled(true);
            tableVarSearch.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * Copies the selected row into the target that is present and then always disposes the dialog,
     * even when no row is selected or the name cell is null.
     */
    private void setMibVariableData() {

        int selectedRow = tableVarSearch.getSelectedRow();

        // check data integrity
        if (selectedRow >= 0) {
            if (tableVarSearch.getValueAt(selectedRow, COLUMN_MIB_VAR_NAME) != null) {

                // The name cell is passed to Utils.getMibVarName for the variable part; in each
                // branch, Utils.getMibInstance on the same cell gives the instance.
                String mibVar = Utils.getMibVarName(tableVarSearch.getValueAt(selectedRow, COLUMN_MIB_VAR_NAME).toString());
                if (parent != null) {
                    
                    parent.getTextFieldMibVariable().setText(mibVar);
                    String instance = Utils.getMibInstance(tableVarSearch.getValueAt(selectedRow, COLUMN_MIB_VAR_NAME).toString());
                    parent.getTextFieldInstance().setText(instance);

                    // add mapping if the mibVariable is enum
                    parent.getComboBoxDataType().setEnabled(false);
                    // A variable is treated as an enum when ProjectData.mibTreeEnums has it as a
                    // key; its mapping text fills the panel and the tokens are refreshed, while
                    // for a non-enum the mapping is cleared in the field and in the current
                    // editable property.
                    if (ProjectData.mibTreeEnums.containsKey(mibVar)) {
                        parent.setDataTypeFromSelector(tableVarSearch.getValueAt(selectedRow, COLUMN_TYPE).toString(), true);
                        parent.getTextFieldMapping().setText(ProjectData.mibTreeEnums.get(mibVar));
                        parent.updateMappingTokens();
                    }else{
                        parent.setDataTypeFromSelector(tableVarSearch.getValueAt(selectedRow, COLUMN_TYPE).toString(), false);
                        parent.getTextFieldMapping().setText("");
                        parent.getCurrentEditableProperty().setMapping("");
                    }
                    parent.getComboBoxDataType().setEnabled(true);
                }else if(textFieldMIBVariable != null && textFieldInstance != null && textFieldValue != null){
                    String instance = Utils.getMibInstance(tableVarSearch.getValueAt(selectedRow, COLUMN_MIB_VAR_NAME).toString());
                    String value = tableVarSearch.getValueAt(selectedRow, COLUMN_VALUE).toString();
                    textFieldMIBVariable.setText(mibVar);
                    textFieldInstance.setText(instance);
                    textFieldValue.setText(value);
                }else if(textFieldMIBVariable != null && textLabel != null && typeComboBox != null){
                    textFieldMIBVariable.setText(mibVar);//mibVariable
                    // For a port configuration the instance is the literal "$PortIfIndex" instead
                    // of the instance taken from the row.
                    if (isPortConfiguration) {//instance
                        textFieldInstance.setText("$PortIfIndex");
                    } else {
                        String instance = Utils.getMibInstance(tableVarSearch.getValueAt(selectedRow, COLUMN_MIB_VAR_NAME).toString());
                        textFieldInstance.setText(instance);
                    }
                    // The translation token comes from the variable name upper-cased with hyphens
                    // turned into underscores; for example "ifAdmin-Status" gives
                    // "IFADMIN_STATUS".
                    String label = mibVar.toUpperCase().replace("-", "_");
                    translationPanelV1.addTokenAndDefaultTranslation(label, false); //text label
                    textLabel.putClientProperty("TRANSLATION_TOKEN_TEXT", label);
                    Map<String, String> enumMap = Utils.getEnumMap(mibVar);
                    String dataType = tableVarSearch.getValueAt(selectedRow, COLUMN_TYPE).toString(); //type
                    // An enum map of size 2 picks Boolean and a larger one picks Options and adds
                    // each key as a token; a map with 0 or 1 entries leaves the combo unchanged.
                    if(enumMap != null){
                        if(enumMap.size() == 2){
                            Utils.setItemInComboBox(typeComboBox, "Boolean");
                        }
                        if(enumMap.size() > 2){
                            Utils.setItemInComboBox(typeComboBox, "Options");
                            enumMap.keySet().stream().forEach((key) -> {
                                translationPanelV1.addTokenAndDefaultTranslation(key, false); //key / value
                            });
                        }
                    }else{
                        // Without an enum map the combo follows the Type column; type strings not
                        // listed here leave the combo unchanged.
                        switch (dataType) {
                            case "INTEGER":
                            case "COUNTER":
                            case "COUNTER64":
                            case "GAUGE":
                                Utils.setItemInComboBox(typeComboBox, "Integer");
                                break;
                            case "IP ADDRESS":
                                Utils.setItemInComboBox(typeComboBox, "Ipaddrv4");
                                break;
                            case "OCTET STRING":
                            case "TIME TICKS":
                            case "OBJECT IDENTIFIER":
                            case "NULL":
                                Utils.setItemInComboBox(typeComboBox, "String");
                                break;
                            default:
                                break;
                        }
                    }
                    // The dynamic translator is updated before the label is read back, so the
                    // token just added already has its default translation.
                    translationPanelV1.updateDinamicTranslator();
                    textLabel.setText(DynamicTranslator.getInstance().getTranslation(label));
                }
            }
        }

        // Closing here ends the modal wait of whoever showed the dialog.
        dispose();

    }

    /**
     * Created in initComponents; they are null before init runs.
     */
    private javax.swing.JButton buttonClearSearch;
    private javax.swing.JButton buttonClose;
    private javax.swing.JButton buttonSet;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tableVarSearch;
    private javax.swing.JTextField textFieldSearch;

    /**
     * Has an effect only if it is called before Set or a double-click triggers setMibVariableData.
     */
    public void setIsPortConfiguration(boolean isPortConfiguration) {
        this.isPortConfiguration = isPortConfiguration;
    }

    /**
     * The first click of a double-click already selects the clicked row, so setMibVariableData
     * reads the row that was double-clicked.
     */
    private void addDoubleClickListner(){
        tableVarSearch.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    setMibVariableData();
                }
            }
        });
    }
}
