/*
 * A modal dialog that asks the user to choose a compatibility version no older than the one given,
 * and stores the choice in ProjectData.compatibilityVersion. The constructor keeps only the
 * entries of ProjectData.compatibilityVersionList that compare at or above the given version. It
 * turns each into a display string through IHV_VERSION's getDisplayVersion and fills the combo box
 * with them. OK converts the chosen string back with Utils.getCompatibleVersionNumber. Closing the
 * window without pressing OK leaves the stored value unchanged.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class CompatibilityOptionsLoadDialog extends JDialog {

    PsmGeneratorGUI parent;
    MajorMinorBugfixVersion compatibilityVersion;
    /**
     * The display form of the given version, appended to the info label.
     */
    String displayVersion;

    public CompatibilityOptionsLoadDialog(PsmGeneratorGUI parent, MajorMinorBugfixVersion compatibilityVersion) {
        super(parent, true);
        this.parent = parent;
        this.compatibilityVersion = compatibilityVersion;
        this.displayVersion = IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion(compatibilityVersion);

        initComponents();

        // construct version list
        List<String> possibleVersionList = new ArrayList<String>();
        for (MajorMinorBugfixVersion ihvVersion : ProjectData.compatibilityVersionList) {
            // Equal and newer versions are kept in list order. For example, if the list holds A <
            // B < C and the given version equals B, the combo box offers B and then C.
            if (ihvVersion.compareTo(compatibilityVersion) >= 0) {
                possibleVersionList.add(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion(ihvVersion));
            }
        }
        String[] displayableVersions = possibleVersionList.toArray(new String[possibleVersionList.size()]);
        comboBoxPossibleVersions.setModel(new DefaultComboBoxModel<String>(displayableVersions));
        // Selecting index 0 requires at least one kept version, so the list must hold a version at
        // least as new as the given one.
        comboBoxPossibleVersions.setSelectedIndex(0);

        // The title is set as a raw key; only the info label is translated explicitly here.
        this.setTitle("COMPATIBILITY_VERSION_SELECT");
        // The label's key is translated before the version is appended, so the added version text
        // is never looked up as a key.
        labelInfo.setText(Translator.instance().getTranslation(labelInfo.getText()) + " " + displayVersion);

        Translator.instance().localizeComponent(this);

        pack();

        this.setLocationRelativeTo(parent);
    }
    private JButton buttonOk;
    private JComboBox comboBoxPossibleVersions;
    private JLabel labelCompatibility;
    private JLabel labelInfo;

    private void initComponents() {
        labelInfo = new JLabel();
        comboBoxPossibleVersions = new JComboBox();
        buttonOk = new JButton();
        labelCompatibility = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        labelInfo.setText("PSM_COMPATIBILITY_VERSION:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(labelInfo, gridBagConstraints);

        // These placeholder items are replaced by the filtered version list in the constructor.
        comboBoxPossibleVersions.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(comboBoxPossibleVersions, gridBagConstraints);

        buttonOk.setText("OK");
        buttonOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonOkActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 9;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(buttonOk, gridBagConstraints);

        labelCompatibility.setText("PLEASE_SELECT_DESIRED_COMPATIBILITY_VERSION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(labelCompatibility, gridBagConstraints);

        pack();
    }

    private void buttonOkActionPerformed(ActionEvent evt) {
        // A selection always exists because the constructor selects index 0; the display string is
        // mapped back to a version number.
        String displayVer = comboBoxPossibleVersions.getSelectedItem().toString();
        ProjectData.compatibilityVersion = Utils.getCompatibleVersionNumber(displayVer);
        this.dispose();
    }
}
