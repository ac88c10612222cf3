/*
 * A modal dialog shown when a property name being added to a DynamicTree matches a property type
 * of an FSM specification. The user either keeps the FSM property or enters a new name, which is
 * prefilled as "psm_gen_" plus the original name. Continue reports the choice back to the tree
 * through continueAdd with a PropertiesPanelV1.Selection value. Before a rename is accepted, the
 * new name is checked against the property types of every spec in ProjectData.fsmSpecs and against
 * every node name in the tree. The two radio buttons are not grouped; their handlers keep exactly
 * one selected and enable the name field only for the rename choice.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.tools.psm.gui.pannels.v1.PropertiesPanelV1;
import com.renvaza.tools.psm.model.DynamicTree;
import com.renvaza.tools.psm.model.HFNode;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AlreadyExistsPropertyDialog extends JDialog {

    /**
     * The name as first requested; it is used to rebuild the suggested name whenever that
     * suggestion is reset.
     */
    String propertyName;
    DynamicTree parent;
    /**
     * The spec that matched at construction; it is passed to continueAdd on both paths and is not
     * changed by later clashes.
     */
    FSMSpec fsmSpec;

    public AlreadyExistsPropertyDialog(DynamicTree parent, String propertyName, FSMSpec fsmSpec) {
        // The dialog is modal over the frame of the tree's parent panel.
        super(parent.parentPanel.getParentFrame(), true);
        this.propertyName = propertyName;
        this.parent = parent;
        this.fsmSpec = fsmSpec;

        initComponents();
        labelPropertyFoundInFsm.setText(Translator.instance().getTranslation("PROPERTY_FOUND_IN_FSM:")+" "+Translator.instance().getTranslation(fsmSpec.getDescription()));

        this.setTitle(Translator.instance().getTranslation("PROPERTY_FOUND_IN_FSM"));



        // The default suggestion, for example "speed" becomes "psm_gen_speed".
        this.textFieldChangePropertyName.setText("psm_gen_" + propertyName);

        // The dialog starts with "use FSM" chosen and the name field disabled.
        radioButtonUseFsm.setSelected(true);
        radioButtonChangePropertyName.setSelected(false);
        textFieldChangePropertyName.setEnabled(radioButtonChangePropertyName.isSelected());

        // Localizing translates placeholder keys such as "CONTINUE", "CANCEL" and "USE_FSM" that
        // were set in initComponents.
        Translator.instance().localizeComponent(this);

        pack();

        this.setLocationRelativeTo(parent.parentPanel.getParentFrame());
    }
    private JButton buttonCancel;
    private JButton buttonContinue;
    private JPanel jPanel1;
    private JLabel labelPropertyFoundInFsm;
    private JRadioButton radioButtonChangePropertyName;
    private JRadioButton radioButtonUseFsm;
    private JTextField textFieldChangePropertyName;

    private void initComponents() {
        jPanel1 = new JPanel();
        buttonContinue = new JButton();
        buttonCancel = new JButton();
        radioButtonUseFsm = new JRadioButton();
        radioButtonChangePropertyName = new JRadioButton();
        textFieldChangePropertyName = new JTextField();
        labelPropertyFoundInFsm = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        buttonContinue.setText("CONTINUE");
        buttonContinue.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonContinueActionPerformed(evt);
            }
        });
        jPanel1.add(buttonContinue);

        buttonCancel.setText("CANCEL");
        buttonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonCancelActionPerformed(evt);
            }
        });
        jPanel1.add(buttonCancel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(jPanel1, gridBagConstraints);

        radioButtonUseFsm.setText("USE_FSM");
        radioButtonUseFsm.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radioButtonUseFsmActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(radioButtonUseFsm, gridBagConstraints);

        radioButtonChangePropertyName.setText("CHANGE_PROPERTY_NAME:");
        radioButtonChangePropertyName.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radioButtonChangePropertyNameActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(radioButtonChangePropertyName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 279;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(textFieldChangePropertyName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        
        getContentPane().add(labelPropertyFoundInFsm, gridBagConstraints);

        pack();
    }

    private void buttonCancelActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void radioButtonUseFsmActionPerformed(ActionEvent evt) {
        // The selection is forced on because, without a ButtonGroup, clicking an already selected
        // radio button would turn it off.
        radioButtonUseFsm.setSelected(true);
        radioButtonChangePropertyName.setSelected(false);
        textFieldChangePropertyName.setEnabled(radioButtonChangePropertyName.isSelected());
    }

    private void radioButtonChangePropertyNameActionPerformed(ActionEvent evt) {
        radioButtonUseFsm.setSelected(false);
        radioButtonChangePropertyName.setSelected(true);
        textFieldChangePropertyName.setEnabled(radioButtonChangePropertyName.isSelected());
    }

    private void buttonContinueActionPerformed(ActionEvent evt) {
        // The current field text is passed along with USE_FSM. The rename check below does not run
        // afterwards, because the handlers keep the two buttons exclusive.
        if (radioButtonUseFsm.isSelected()) {
            parent.continueAdd(PropertiesPanelV1.Selection.USE_FSM, textFieldChangePropertyName.getText(), fsmSpec);
            this.dispose();
        }
        if (radioButtonChangePropertyName.isSelected()) {
            String newNodeName = textFieldChangePropertyName.getText();

            // The new name is compared, ignoring case, with the property types collected from all
            // FSM specs.
            Set<String> fsmProperties = Utils.getFsmPropertiesAsList(ProjectData.fsmSpecs);
            boolean foundFsmProperty = false;
            for (String fsmProperty : fsmProperties) {
                if (fsmProperty.equalsIgnoreCase(newNodeName)) {
                    foundFsmProperty = true;
                    FSMSpec newFsm = null;
                    // If several specs contain the property, the last one in list order is shown.
                    // This lookup matches case exactly, using the collected spelling rather than
                    // the user's text.
                    for (FSMSpec fsmSpecTemp : ProjectData.fsmSpecs) {
                        if (fsmSpecTemp.getPropertyTypes().contains(fsmProperty)) {
                            newFsm = fsmSpecTemp;
                        }
                    }
                    // On a clash the dialog stays open. The label names the clashing spec, the
                    // suggested name is restored, and the choice reverts to "use FSM".
                    labelPropertyFoundInFsm.setText(Translator.instance().getTranslation("PROPERTY_FOUND_IN_FSM:")+" "+Translator.instance().getTranslation(newFsm.getDescription()));
                    this.textFieldChangePropertyName.setText("psm_gen_" + propertyName);

                    radioButtonUseFsm.setSelected(true);
                    radioButtonChangePropertyName.setSelected(false);
                    textFieldChangePropertyName.setEnabled(radioButtonChangePropertyName.isSelected());

                }
            }
            if (foundFsmProperty) {
                return;
            }
            boolean alreadyExists = false;
            // Every node of the tree under the root is visited in postorder. Names are compared
            // ignoring case, and the loop does not stop early, so each matching node shows its own
            // message.
            Enumeration<HFNode> nodesEnumeration = (Enumeration) parent.getRootNode().postorderEnumeration();
            while (nodesEnumeration.hasMoreElements()) {
                HFNode n = nodesEnumeration.nextElement();
                try {
                    if (n.getName().equalsIgnoreCase(newNodeName)) {
                        alreadyExists = true;
                        JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("PROPERTY_ALREADY_EXISTS"));
                    }
                } catch (HeadlessException ex) {
                    System.out.println("Error: " + n.toString());
                    Logger.getLogger(DynamicTree.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // The rename is committed and the dialog closed only when no node name matched.
            if (!alreadyExists) {
                parent.continueAdd(PropertiesPanelV1.Selection.USE_RENAMED_PROPERTY, newNodeName, fsmSpec);
                this.dispose();
            }

        }
    }
}
