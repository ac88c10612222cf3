/*
 * Edits the status configuration of a numeric property that has two reference values, with one
 * status each for the rows labelled "below reference 1", "below reference 2" and "above reference
 * 2". One of the two static openers builds the panel, attaches a backend and lets the backend wrap
 * the panel in an OK/cancel dialog. It then loads either one container's entries or the default
 * entries of a set of property types before showing the dialog. displayValues copies slots 0 to 2
 * of the loaded StatusConfigEntry array into two text fields and three combo boxes. messageOK
 * validates those fields, writes the same three slots back into the same array and hands it to the
 * backend. guiContainer selects the mode: -1 means defaults, which shows the overwrite check box,
 * and a container id shows the current-value buttons.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.document.FloatDocument;
import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DialogStatusConfigFloatIntValue extends HPanel {

    /**
     * Opens the editor for one container. The backend must be set before the dialog is created and
     * before displayValuesFromGuiContainer, which reads entries and the property label through it.
     * The title is read only after the values are displayed, because displayValues builds it. pack
     * follows localization, so the dialog is sized for the translated texts.
     */
    public static void openDialog(Window owner, int containerOID, String containerName,
            IhvDialogContext context, DialogStatusConfigBackend backend) {
        DialogStatusConfigFloatIntValue panel = new DialogStatusConfigFloatIntValue(context);
        panel.setBackend(backend);
        // The true argument reaches the backend's factory as its checkRWAuthorization flag.
        OkCancelDialog dialog = backend.createOkCancelDialog(owner, panel, context, true);
        // The boolean result is ignored. For a negative containerOID nothing is loaded, so
        // statusConfig stays null and messageOK then answers false.
        panel.displayValuesFromGuiContainer(containerOID, containerName);
        Translator.instance().localizeComponent(dialog);
        dialog.setTitle(panel.getTitle());
        dialog.setName(panel.getClass().getSimpleName());
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /**
     * Opens the editor for the default configuration shared by several property types, in the same
     * order as openDialog. guiContainer stays -1 here, which shows the overwrite check box and
     * hides the current-value buttons.
     */
    public static void openDefaultStatusConfigDialog(Window owner, long[] propertyTypeIds, String propertyLabel, String objectLabel,
            IhvDialogContext context, DialogStatusConfigBackend backend) {
        DialogStatusConfigFloatIntValue panel = new DialogStatusConfigFloatIntValue(context);
        panel.setBackend(backend);
        OkCancelDialog dialog = backend.createOkCancelDialog(owner, panel, context, true);
        panel.displayValuesFromProperty(propertyTypeIds, propertyLabel);
        Translator.instance().localizeComponent(dialog);
        dialog.setName(panel.getClass().getSimpleName());
        dialog.setTitle(panel.getTitle());
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /**
     * Container being edited, or -1 in default mode. It decides control visibility, the title and
     * which backend write path saves the entries.
     */
    int guiContainer = -1;
    /**
     * Property types whose defaults are saved in default mode; only the first one is used to load
     * the entries shown.
     */
    long[] propertyTypeIds = null;
    /**
     * Entries loaded from the backend. messageOK edits this array in place, passes it back, and
     * answers false while it is null.
     */
    StatusConfigEntry[] statusConfig = null;
    /**
     * Shown in the component label and in the title; "Default" in default mode.
     */
    String componentName = "";
    /**
     * Shown in the property label and title; displayValues replaces it with its translation.
     */
    String propertyName = "";
    private DialogStatusConfigBackend backend;
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparatorProperty;
    private JButton buttonCurrentValue1;
    private JButton buttonCurrentValue2;
    private JCheckBox checkBoxOverwrite;
    private JComboBox comboBoxAboveValue1;
    private JComboBox comboBoxAboveValue2;
    private JComboBox comboBoxBelowValue1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel labelBlanks;
    private JLabel labelComponent;
    private JLabel labelFill;
    private JLabel labelProperty;
    private JLabel labelRefValue1;
    private JLabel labelRefValue2;
    private JTextField textFieldRefValue1;
    private JTextField textFieldRefValue2;

    /**
     * The merged context overrides getHelpProvider to return null. All three combos share the
     * status label list, and a combo's selected index is stored directly as an entry's status, so
     * the label order must match the status numbering.
     */
    public DialogStatusConfigFloatIntValue(IhvDialogContext context) {
        super(context.merge(new IhvDialogContext.IhvContextSourceAdapter(context) {
            @Override
            public HelpProvider getHelpProvider() {
                return null;
            }

        }));
        initComponents();
        String[] labels = ModelStatusUtils.getStatusLabels();
        comboBoxBelowValue1.setModel(new DefaultComboBoxModel<>(labels));
        comboBoxAboveValue1.setModel(new DefaultComboBoxModel<>(labels));
        comboBoxAboveValue2.setModel(new DefaultComboBoxModel<>(labels));
    }

    /**
     * Each of the three combos gets its own renderer, built from a colour provider asked from the
     * backend, plus the shared colour-change listener. This must run before either display method,
     * since both read through the backend.
     */
    public void setBackend(DialogStatusConfigBackend backend) {
        this.backend = backend;
        comboBoxBelowValue1.setRenderer(new StatusComboBoxRenderer(backend.getStatusColorProvider()));
        comboBoxBelowValue1.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
        comboBoxAboveValue1.setRenderer(new StatusComboBoxRenderer(backend.getStatusColorProvider()));
        comboBoxAboveValue1.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
        comboBoxAboveValue2.setRenderer(new StatusComboBoxRenderer(backend.getStatusColorProvider()));
        comboBoxAboveValue2.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Grid rows: 1 component, 2 property, 3 the STATUS_CONFIG separator, 4 and 5 the reference
        // fields with their current-value buttons in column 3, 6 a spacer, 7 headings, 8 to 10 the
        // three status combos, 12 the overwrite check box. The texts are translation keys,
        // localized when the dialog opens.
        beanSeparatorProperty = new BeanSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        comboBoxBelowValue1 = new JComboBox<>();
        labelBlanks = new JLabel();
        labelFill = new JLabel();
        beanSeparator1 = new BeanSeparator();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        labelComponent = new JLabel();
        labelProperty = new JLabel();
        jLabel6 = new JLabel();
        comboBoxAboveValue1 = new JComboBox<>();
        labelRefValue2 = new JLabel();
        textFieldRefValue2 = new JTextField();
        jLabel8 = new JLabel();
        labelRefValue1 = new JLabel();
        textFieldRefValue1 = new JTextField();
        jLabel9 = new JLabel();
        comboBoxAboveValue2 = new JComboBox<>();
        checkBoxOverwrite = new JCheckBox();
        buttonCurrentValue1 = new JButton();
        buttonCurrentValue2 = new JButton();

        setLayout(new GridBagLayout());

        beanSeparatorProperty.setText("STATUS_CONFIG");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(14, 4, 4, 4);
        add(beanSeparatorProperty, gridBagConstraints);

        jLabel1.setText("VALUE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText("STATUS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(jLabel2, gridBagConstraints);

        jLabel3.setText("VALUE_BELOW_REFERENCE_VALUE_1:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(comboBoxBelowValue1, gridBagConstraints);

        // Four blanks give column 0 a fixed indent.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        add(labelBlanks, gridBagConstraints);

        // The only cell with weights takes all spare width and height, so the other cells keep
        // their preferred sizes when the dialog grows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        beanSeparator1.setText("PROPERTY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(beanSeparator1, gridBagConstraints);

        jLabel4.setText("COMPONENT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        jLabel5.setText("PROPERTY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints);

        labelComponent.setText("Component");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelComponent, gridBagConstraints);

        labelProperty.setText("Property");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelProperty, gridBagConstraints);

        jLabel6.setText("VALUE_BELOW_REFERENCE_VALUE_2:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel6, gridBagConstraints);

        // comboBoxAboveValue1 sits in row 9 beside the VALUE_BELOW_REFERENCE_VALUE_2 label;
        // messageOK writes its index to entry 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(comboBoxAboveValue1, gridBagConstraints);

        labelRefValue2.setText("REFERENCE_VALUE_2:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelRefValue2, gridBagConstraints);

        // Both reference fields use FloatDocument; messageOK still parses their text before
        // accepting it.
        textFieldRefValue2.setDocument(new FloatDocument());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(textFieldRefValue2, gridBagConstraints);

        jLabel8.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        add(jLabel8, gridBagConstraints);

        labelRefValue1.setText("REFERENCE_VALUE_1:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelRefValue1, gridBagConstraints);

        textFieldRefValue1.setDocument(new FloatDocument());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(textFieldRefValue1, gridBagConstraints);

        jLabel9.setText("VALUE_ABOVE_REFERENCE_VALUE_2:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel9, gridBagConstraints);

        // comboBoxAboveValue2 sits in row 10 beside the VALUE_ABOVE_REFERENCE_VALUE_2 label; its
        // index goes to entry 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(comboBoxAboveValue2, gridBagConstraints);

        // Visible only in default mode; its state is passed to the backend as
        // overwriteAllProperties.
        checkBoxOverwrite.setText("OVERWRITE_ALL_PROPERTIES");
        checkBoxOverwrite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxOverwrite.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(checkBoxOverwrite, gridBagConstraints);

        buttonCurrentValue1.setText("CURRENT_VALUE");
        // Both buttons route to setCurrentValue with the number of the field to fill.
        buttonCurrentValue1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonCurrentValue1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(buttonCurrentValue1, gridBagConstraints);

        buttonCurrentValue2.setText("CURRENT_VALUE");
        buttonCurrentValue2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonCurrentValue2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(buttonCurrentValue2, gridBagConstraints);
    }

    private void buttonCurrentValue2ActionPerformed(ActionEvent evt) {
        setCurrentValue(2);
    }

    private void buttonCurrentValue1ActionPerformed(ActionEvent evt) {
        setCurrentValue(1);
    }

    /**
     * Validates both reference values, writes them and the three combo selections into
     * statusConfig, and asks the backend to apply the result. It returns false without saving on
     * any error, and true after saving.
     */
    @Override
    public boolean messageOK(boolean displayMessage) {
        if (statusConfig == null) {
            return false;
        }
        // Clears the red marks from a previous attempt before checking again.
        resetErrorFields();
        boolean isError = false;

        String refValue1 = textFieldRefValue1.getText();
        String refValue2 = textFieldRefValue2.getText();

        int statusRefValue1 = comboBoxBelowValue1.getSelectedIndex();
        int statusAboveRef1 = comboBoxAboveValue1.getSelectedIndex();
        int statusAboveRef2 = comboBoxAboveValue2.getSelectedIndex();

        Translator translator = Translator.instance();

        // new Double throws for unparsable text, so a bad field marks its label red. Both fields
        // are checked before returning, so both can be marked at once.
        try {
            new Double(refValue1);
        } catch (Exception ex) {
            labelRefValue1.setForeground(Color.RED);
            isError = true;
        }
        try {
            new Double(refValue2);
        } catch (Exception ex) {
            labelRefValue2.setForeground(Color.RED);
            isError = true;
        }

        // Reference value 1 must be strictly below reference value 2. For example, "10" and "5"
        // fails with the ">" message, and "5" and "5.0" fails with the "=" message, since both
        // parse to 5.0.
        if (!isError) {
            if (new Double(refValue1) >= new Double(refValue2)) {
                textFieldRefValue1.setForeground(Color.RED);
                textFieldRefValue2.setForeground(Color.RED);
                labelRefValue1.setForeground(Color.RED);
                labelRefValue2.setForeground(Color.RED);
                isError = true;
                double v0 = new Double(refValue1).doubleValue();
                double v1 = new Double(refValue2).doubleValue();
                // The red marking happens regardless; the message dialog only appears when the
                // caller asks for it.
                if (displayMessage) {
                    if (v0 > v1) {
                        backend.showMessageDialog(this, translator.getTranslation("${REFERENCE_VALUE_1} > ${REFERENCE_VALUE_2}"), translator.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                    } else if (v0 == v1) {
                        backend.showMessageDialog(this, translator.getTranslation("${REFERENCE_VALUE_1} = ${REFERENCE_VALUE_2}"), translator.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

        }
        if (isError) {
            return false;
        }
        // write the values into the status config array;
        for (int i = 0; i < statusConfig.length; i++) {
            StatusConfigEntry statusConfigEntry = statusConfig[i];

            // A slot is written only when both its position and its op match. Any other entry,
            // including everything past index 2, goes back unchanged.
            if ((statusConfigEntry.op == 5) && (i == 0))
            {
                statusConfigEntry.status = statusRefValue1;
                statusConfigEntry.refValue = refValue1;
            }
            if ((statusConfigEntry.op == 5) && (i == 1))
            {
                statusConfigEntry.status = statusAboveRef1;
                // Entries 1 and 2 both take reference value 2, the boundary between them.
                statusConfigEntry.refValue = refValue2;
            }
            if ((statusConfigEntry.op == 4) && (i == 2))
            {
                statusConfigEntry.status = statusAboveRef2;
                statusConfigEntry.refValue = refValue2;
            }

        }
        // The backend decides from guiContainer whether this is a per-container or a default save.
        backend.applyStatusConfiguration(guiContainer, propertyTypeIds, statusConfig, checkBoxOverwrite.isSelected());
        return true;
    }

    /**
     * set the label for the error string to black
     *
     */
    public void resetErrorFields() {
        // Only the two labels are reset; messageOK calls this before each validation.
        labelRefValue1.setForeground(Color.BLACK);
        labelRefValue2.setForeground(Color.BLACK);
    }

    /**
     * Loads the default entries for the first id in propertyTypeIds; an empty array throws
     * ArrayIndexOutOfBoundsException at that lookup.
     */
    public boolean displayValuesFromProperty(long[] propertyTypeIds, String propertyLabel) {
        guiContainer = -1;
        statusConfig = null;
        componentName = "Default";
        propertyName = propertyLabel;
        this.propertyTypeIds = propertyTypeIds;
        // statusConfig is nulled just before this call, so if the backend throws, no stale entries
        // remain for messageOK to save.
        statusConfig = backend.getDefaultStatusConfigEntries(propertyTypeIds[0]);
        return displayValues();
    }

    /**
     * Returns false for a negative id without changing any state. 0 and above are accepted and
     * loaded.
     */
    public boolean displayValuesFromGuiContainer(int guiContainer, String componentName) {
        if (guiContainer < 0) {
            return false;
        }
        this.guiContainer = guiContainer;
        this.statusConfig = null;
        this.componentName = componentName;
        statusConfig = backend.getStatusConfigEntries(guiContainer);
        propertyName = backend.getPropertyTypeLabel(guiContainer);
        
        return displayValues();
    }

    /**
     * Mirrors messageOK's slot mapping in reverse and sets visibility and the title. It needs
     * statusConfig loaded by one of the two display methods.
     */
    private boolean displayValues() {

        String refValue1 = "";
        String refValue2 = "";
        int statusRefValue1 = -1;
        int statusAboveRef1 = -1;
        int statusAboveRef2 = -1;

        // The check box only appears in default mode and always starts unticked.
        checkBoxOverwrite.setVisible(guiContainer < 0);
        checkBoxOverwrite.setSelected(false);

        // Current-value buttons need a real container to query and the backend's permission.
        buttonCurrentValue1.setVisible(backend.allowCurrentValueButton() && (guiContainer >= 0));
        buttonCurrentValue2.setVisible(backend.allowCurrentValueButton() && (guiContainer >= 0));

        // read out the values from the status config array;
        for (int i = 0; i < statusConfig.length; i++) {
            StatusConfigEntry statusConfigEntry = statusConfig[i];

            if ((statusConfigEntry.op == 5) && (i == 0))
            {
                statusRefValue1 = statusConfigEntry.status;
                refValue1 = statusConfigEntry.refValue;
            }
            if ((statusConfigEntry.op == 5) && (i == 1))
            {
                statusAboveRef1 = statusConfigEntry.status;
                refValue2 = statusConfigEntry.refValue;
            }
            // When entry 2 exists, its reference value replaces the one read from entry 1 in the
            // second field.
            if ((statusConfigEntry.op == 4) && (i == 2))
            {
                statusAboveRef2 = statusConfigEntry.status;
                refValue2 = statusConfigEntry.refValue;
            }

        }

        // The translated text is stored back into propertyName, which the title below also uses.
        propertyName = Translator.instance().getTranslation(propertyName);

        labelComponent.setText(componentName);
        labelProperty.setText(propertyName);

        textFieldRefValue1.setText(refValue1);
        textFieldRefValue2.setText(refValue2);

        // A -1 leaves the combo's current selection, which for a freshly set model is its first
        // label.
        if (statusRefValue1 != -1) {
            comboBoxBelowValue1.setSelectedIndex(statusRefValue1);
        }
        if (statusAboveRef1 != -1) {
            comboBoxAboveValue1.setSelectedIndex(statusAboveRef1);
        }
        if (statusAboveRef2 != -1) {
            comboBoxAboveValue2.setSelectedIndex(statusAboveRef2);
        }

        // A container id of 0 takes the default-title branch. For component "Pump" and property
        // "Pressure", the title is "Pump - Pressure: " plus the translated STATUS_CONFIG.
        if (guiContainer > 0) {
            final String name = componentName == null ? "" : componentName + " - ";

            setTitle(name + propertyName + ": " + Translator.instance().getTranslation("STATUS_CONFIG"));
        } else {
            Translator translator = Translator.instance();
            setTitle(translator.getTranslation("DEFAULT") + " " + translator.getTranslation("STATUS_CONFIG") + ": " + propertyName);
        }


        return true;
    }

    /**
     * Copies the container's current value into field 1 or 2. Any other number changes nothing. If
     * the backend throws, the trace is printed and the field keeps its text.
     */
    private void setCurrentValue(int i) {
        try {
            final String value = backend.getValueForGuiContainer(guiContainer);
            switch (i) {
                case 1:
                    textFieldRefValue1.setText(value);
                    break;
                case 2:
                    textFieldRefValue2.setText(value);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
