/*
 * Modal wizard step that collects SNMP connection settings for a device dump, checks them and, on
 * FINISH, fills a DumperSettings and starts a WizardGeterIndicator with it. The constructor builds
 * the form and restricts the retries spinner and the timeout field. initValues then fills the
 * fields from ProjectData.deviceCredentials and from DumperSettings defaults. The version combo
 * switches the form between a V1 layout (read community only) and a V3 layout (user,
 * authentication and encryption) through v1DisableFields and v3EnableFields. BACK and CANCEL hand
 * control to the parent frame.
 */
package com.renvaza.tools.psm.gui.wizarddialogs;

import com.renvaza.apps.simulator.common.InputValidator;
import com.renvaza.apps.simulator.common.SnmpAuth;
import com.renvaza.apps.simulator.common.SnmpCredentials;
import com.renvaza.apps.simulator.common.SnmpEncr;
import com.renvaza.apps.simulator.dumper.DumperSettings;
import com.renvaza.common.components.document.FloatDocument;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.model.ProjectData;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

/**
 * Dialog for settings wizard (SNMP version, SNMP parameters, encryption,...)
 *
 */
public class DumperSettingsDialog extends JDialog {
    /**
     * Used both as the combo index of "V1" and as the version number that getVersion and
     * parseSnmpVersion report for V1, so V1 is 0 here rather than 1; for example, getVersion
     * returns 0 while "V1" is shown.
     */
    private final int SNMP_V1 = 0;
    private PsmGeneratorGUI parentFrame; // parent PSMGeneratorGUI that opens the dialog
    /**
     * Created with its own defaults. initValues reads its port and start OID as field defaults,
     * and setDmpSettings overwrites its values before handing it to the progress indicator.
     */
    private DumperSettings dmSett = new DumperSettings(); //dump settings
    /**
     * Read once from the static ProjectData.deviceCredentials in the constructor; when it is null,
     * initValues falls back to the V1 layout.
     */
    private DeviceCredentials deviceCredentials;
    /**
     * Combo items in index order. parseSnmpVersion depends on this order, mapping version 3 to
     * index 1 and every other value to index 0, and getVersion compares the shown text to "V1".
     */
    private final String[] SUPPORTED_SNMP_VERSIONS = {"V1", "V3"};
    /**
     * Formats the timeout text that initValues and resetValues write into the timeout field.
     */
    private DecimalFormat timeOutDecimalFormat;
    NumberFormat numberFormat;

    /**
     * Creates new dunmpper settings dialog
     *
     * @param parentFrame
     */
    public DumperSettingsDialog(PsmGeneratorGUI parentFrame) {
        // true makes the dialog modal over the parent frame.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.deviceCredentials = ProjectData.deviceCredentials;
        // English symbols fix the decimal separator to a dot, so with the "#.0" pattern 3 becomes
        // "3.0" whatever the default locale is; Double.parseDouble in setDmpSettings needs that
        // dot.
        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols(Locale.ENGLISH);

        timeOutDecimalFormat = new DecimalFormat("#.0", unusualSymbols);
        // The components must exist before the spinner editor and the timeout document below are
        // replaced and before initValues fills them.
        initComponents();

        setTitle("SNMP_PARAMETERS");
        // The editor with pattern "#" shows retries as whole numbers. The formatter taken from
        // that new editor's text field then rejects keystrokes that would make the text invalid
        // and, with minimum 0, values below zero.
        spinnerRetries.setEditor(new JSpinner.NumberEditor(spinnerRetries, "#"));
        JFormattedTextField editor = ((JSpinner.DefaultEditor) spinnerRetries.getEditor()).getTextField();
        NumberFormatter numberFormatter = (NumberFormatter) editor.getFormatter();
        numberFormatter.setAllowsInvalid(false);
        numberFormatter.setMinimum(0);

        // time out field accepts only unsigned decimals
        FloatDocument floatDocument = new FloatDocument();
        floatDocument.setSigned(false);
        textFieldTiemeout.setDocument(floatDocument);

        // Runs after the document is installed, because setDocument replaces whatever text the
        // field held.
        initValues();

        // Localization and pack come after all texts and values are set, so the window is sized to
        // them; setLocationRelativeTo then centers it over the parent frame.
        Translator.instance().localizeComponent(this);
        pack();
        setLocationRelativeTo(parentFrame);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds a grid in which columns 0-1 hold IP address, SNMP version and read community, and
        // columns 2-3 hold port, timeout, retries and start OID. Row 4 holds the encryption panel
        // on the left and the authentication panel on the right, and row 5 holds the button bar.
        jTextField1 = new JTextField();
        jPanel1 = new JPanel();
        buttonBack = new JButton();
        buttonNext = new JButton();
        buttonReset = new JButton();
        buttonCancel = new JButton();
        snmpVersionLabel = new JLabel();
        ipAddressLabel = new JLabel();
        ipAdressTextField = new JTextField();
        snmpVersionComboBox = new JComboBox<>();
        spinnerRetries = new JSpinner();
        portLabel = new JLabel();
        timeoutLabel = new JLabel();
        portTextField = new JTextField();
        retriesLabel = new JLabel();
        autentificationPanel = new JPanel();
        jPanel4 = new JPanel();
        shaRadioButton = new JRadioButton();
        md5RadioButton = new JRadioButton();
        user_passwordTextField = new JPasswordField();
        userTextField = new JTextField();
        passwordLabel = new JLabel();
        userNameLabel = new JLabel();
        noAutentificationRadioButton = new JRadioButton();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        radioButtonNoEncription = new JRadioButton();
        textFieldEncriptionPassword = new JPasswordField();
        radioButtonDES = new JRadioButton();
        despasswordLabel = new JLabel();
        radioButtonAES = new JRadioButton();
        readCommunityTextField = new JTextField();
        readCommunityLabel = new JLabel();
        textFieldTiemeout = new JTextField();
        labelOid = new JLabel();
        textFieldOidStart = new JTextField();

        jTextField1.setText("jTextField1");

        // Closing through the window frame disposes only this dialog; unlike CANCEL, it neither
        // calls cancelWizard nor disposes the wizard dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // A one-row grid with 10-pixel gaps gives the four buttons equal widths.
        jPanel1.setLayout(new GridLayout(1, 0, 10, 0));

        buttonBack.setText("BACK");
        buttonBack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.buttonBackActionPerformed(evt);
            }
        });
        jPanel1.add(buttonBack);

        // This button is labelled FINISH: its handler validates the form and starts the dump
        // instead of moving to another page.
        buttonNext.setText("FINISH");
        buttonNext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.buttonNextActionPerformed(evt);
            }
        });
        jPanel1.add(buttonNext);

        buttonReset.setText("RESET");
        buttonReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.buttonResetActionPerformed(evt);
            }
        });
        jPanel1.add(buttonReset);

        buttonCancel.setText("CANCEL");
        buttonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.buttonCancelActionPerformed(evt);
            }
        });
        jPanel1.add(buttonCancel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 48;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(jPanel1, gridBagConstraints);

        snmpVersionLabel.setText("SNMP_VERSION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(snmpVersionLabel, gridBagConstraints);

        ipAddressLabel.setText("IP_ADDRESS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(ipAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 322;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(11, 15, 0, 0);
        getContentPane().add(ipAdressTextField, gridBagConstraints);

        // The listener is registered before initValues and resetValues call setSelectedIndex.
        // JComboBox notifies action listeners on every setSelectedItem call, even without a
        // change, so those calls also run v1DisableFields or v3EnableFields.
        snmpVersionComboBox.setModel(new DefaultComboBoxModel<>(SUPPORTED_SNMP_VERSIONS));
        snmpVersionComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.snmpVersionComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 15, 0, 0);
        getContentPane().add(snmpVersionComboBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 284;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(spinnerRetries, gridBagConstraints);

        portLabel.setText("PORT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(portLabel, gridBagConstraints);

        timeoutLabel.setText("SNMPCONFIG_TIMEOUT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(timeoutLabel, gridBagConstraints);

        portTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.portTextFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 307;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(portTextField, gridBagConstraints);

        retriesLabel.setText("RETRIES:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(retriesLabel, gridBagConstraints);

        autentificationPanel.setBorder(BorderFactory.createTitledBorder("AUTENTICATION"));
        // A CardLayout with a single card, "card2", so the panel always shows jPanel4 with the
        // authentication controls.
        autentificationPanel.setLayout(new CardLayout());

        jPanel4.setLayout(new GridBagLayout());

        shaRadioButton.setText("SHA");
        shaRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.shaRadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(7, 18, 0, 0);
        jPanel4.add(shaRadioButton, gridBagConstraints);

        md5RadioButton.setText("MD5");
        md5RadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.md5RadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(7, 18, 0, 0);
        jPanel4.add(md5RadioButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 219;
        gridBagConstraints.ipady = 3;
        gridBagConstraints.insets = new Insets(11, 10, 25, 20);
        jPanel4.add(user_passwordTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 219;
        gridBagConstraints.ipady = 3;
        gridBagConstraints.insets = new Insets(18, 10, 0, 20);
        jPanel4.add(userTextField, gridBagConstraints);

        passwordLabel.setText("PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 33;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(11, 10, 25, 0);
        jPanel4.add(passwordLabel, gridBagConstraints);

        userNameLabel.setText("USER_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 31;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(18, 10, 0, 0);
        jPanel4.add(userNameLabel, gridBagConstraints);

        // The radio buttons belong to no ButtonGroup, so the action handlers keep one selection by
        // clearing the other buttons themselves. NoAuth starts selected.
        noAutentificationRadioButton.setSelected(true);
        noAutentificationRadioButton.setText("NO_AUTENTICATION");
        noAutentificationRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.noAutentificationRadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(7, 10, 0, 0);
        jPanel4.add(noAutentificationRadioButton, gridBagConstraints);

        autentificationPanel.add(jPanel4, "card2");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(autentificationPanel, gridBagConstraints);

        // Same single-card CardLayout as the authentication panel, here always showing the
        // encryption controls of jPanel3.
        jPanel2.setLayout(new CardLayout());

        jPanel3.setBorder(BorderFactory.createTitledBorder("ENCRYPTION"));
        jPanel3.setLayout(new GridBagLayout());

        // NoEncryption starts selected. The encryption password field stays enabled until a
        // handler, initValues or the combo listener changes it.
        radioButtonNoEncription.setSelected(true);
        radioButtonNoEncription.setText("NO_ENCRYPTION");
        radioButtonNoEncription.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.radioButtonNoEncriptionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(7, 10, 0, 0);
        jPanel3.add(radioButtonNoEncription, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 308;
        gridBagConstraints.ipady = 3;
        gridBagConstraints.insets = new Insets(18, 4, 29, 10);
        jPanel3.add(textFieldEncriptionPassword, gridBagConstraints);

        radioButtonDES.setText("DES");
        radioButtonDES.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.radioButtonDESActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(7, 10, 0, 0);
        jPanel3.add(radioButtonDES, gridBagConstraints);

        despasswordLabel.setText("PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 17;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(18, 10, 29, 0);
        jPanel3.add(despasswordLabel, gridBagConstraints);

        radioButtonAES.setText("AES");
        radioButtonAES.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DumperSettingsDialog.this.radioButtonAESActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(7, 10, 0, 0);
        jPanel3.add(radioButtonAES, gridBagConstraints);

        jPanel2.add(jPanel3, "card2");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 30;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(jPanel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 322;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 15, 0, 0);
        getContentPane().add(readCommunityTextField, gridBagConstraints);

        readCommunityLabel.setText("READ_COMUNITY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(readCommunityLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(textFieldTiemeout, gridBagConstraints);

        labelOid.setText("START_FROM_OID:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(labelOid, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(textFieldOidStart, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void snmpVersionComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_snmpVersionComboBoxActionPerformed
        // Index 0 is "V1"; any other index, which is only "V3", switches to the V3 layout. Code
        // calls to setSelectedIndex also reach this handler.
        if (snmpVersionComboBox.getSelectedIndex() == this.SNMP_V1) {
            v1DisableFields();
        } else {
            v3EnableFields();
        }
    }//GEN-LAST:event_snmpVersionComboBoxActionPerformed

    /**
     * Pressing Enter in the port field ends here and does nothing; the port is read and validated
     * only on FINISH.
     */
    private void portTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_portTextFieldActionPerformed

    }//GEN-LAST:event_portTextFieldActionPerformed

    /**
     * With no ButtonGroup, this clears MD5 and NoAuth and selects SHA again, which also undoes the
     * deselect that a second click on an already selected button causes. Choosing a method enables
     * the user fields, proposes "admin" as user name and clears the password, so switching between
     * MD5 and SHA drops a typed password.
     */
    private void shaRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_shaRadioButtonActionPerformed
        noAutentificationRadioButton.setSelected(false);
        md5RadioButton.setSelected(false);
        shaRadioButton.setSelected(true);
        userTextField.setText("admin");
        userTextField.setEnabled(true);
        user_passwordTextField.setText("");
        user_passwordTextField.setEnabled(true);

    }//GEN-LAST:event_shaRadioButtonActionPerformed

    /**
     * Same steps as the SHA handler with MD5 selected instead; both fill in "admin" and clear the
     * password.
     */
    private void md5RadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_md5RadioButtonActionPerformed
        noAutentificationRadioButton.setSelected(false);
        md5RadioButton.setSelected(true);
        shaRadioButton.setSelected(false);
        userTextField.setText("admin");
        userTextField.setEnabled(true);
        user_passwordTextField.setText("");
        user_passwordTextField.setEnabled(true);
    }//GEN-LAST:event_md5RadioButtonActionPerformed

    /**
     * Back to no authentication: user name and password are cleared and disabled, so
     * setDmpSettings stores empty strings for them under V3.
     */
    private void noAutentificationRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noAutentificationRadioButtonActionPerformed
        noAutentificationRadioButton.setSelected(true);
        md5RadioButton.setSelected(false);
        shaRadioButton.setSelected(false);
        userTextField.setText("");
        userTextField.setEnabled(false);
        user_passwordTextField.setText("");
        user_passwordTextField.setEnabled(false);
    }//GEN-LAST:event_noAutentificationRadioButtonActionPerformed

    /**
     * DES enables and clears the encryption password field; like the other encryption handlers, it
     * deselects the two other options itself.
     */
    private void radioButtonDESActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioButtonDESActionPerformed
        radioButtonDES.setSelected(true);
        radioButtonNoEncription.setSelected(false);
        radioButtonAES.setSelected(false);
        textFieldEncriptionPassword.setText("");
        textFieldEncriptionPassword.setEnabled(true);
    }//GEN-LAST:event_radioButtonDESActionPerformed

    /**
     * Ends the whole wizard. The parent frame is told first, then the wizard dialog it returns and
     * this dialog are disposed.
     */
    private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonCancelActionPerformed
        parentFrame.cancelWizard();
        parentFrame.getWizzardDialog().dispose();
        this.dispose();
    }//GEN-LAST:event_buttonCancelActionPerformed

    /**
     * Restores the V1 defaults through resetValues; the IP address field is left as it is.
     */
    private void buttonResetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonResetActionPerformed
        resetValues();

    }//GEN-LAST:event_buttonResetActionPerformed

    /**
     * Validation runs first. When it finds errors, all messages are shown together in one message
     * box and nothing is stored; otherwise setDmpSettings fills the settings and starts the dump.
     * This method itself does not close the dialog.
     */
    private void buttonNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonNextActionPerformed
        String messageError = getFildsErrors();
        if (messageError.length() > 0) {
            JOptionPane.showMessageDialog(this, messageError);
        } else {
            setDmpSettings();
        }
    }//GEN-LAST:event_buttonNextActionPerformed

    /**
     * Navigation back is left to the parent frame; this handler does not dispose the dialog.
     */
    private void buttonBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonBackActionPerformed
        parentFrame.dumperSettingsBack();
    }//GEN-LAST:event_buttonBackActionPerformed

    /**
     * No encryption clears and disables the encryption password, so under V3 an empty encryption
     * password is stored.
     */
    private void radioButtonNoEncriptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioButtonNoEncriptionActionPerformed
        radioButtonDES.setSelected(false);
        radioButtonNoEncription.setSelected(true);
        radioButtonAES.setSelected(false);
        textFieldEncriptionPassword.setText("");
        textFieldEncriptionPassword.setEnabled(false);
    }//GEN-LAST:event_radioButtonNoEncriptionActionPerformed

    /**
     * AES enables and clears the encryption password; getEncription reports this choice as
     * SnmpEncr.AES128.
     */
    private void radioButtonAESActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioButtonAESActionPerformed
        radioButtonDES.setSelected(false);
        radioButtonNoEncription.setSelected(false);
        radioButtonAES.setSelected(true);
        textFieldEncriptionPassword.setText("");
        textFieldEncriptionPassword.setEnabled(true);
    }//GEN-LAST:event_radioButtonAESActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton buttonBack;
    private JButton buttonCancel;
    private JButton buttonNext;
    private JButton buttonReset;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JLabel retriesLabel;
    private JLabel snmpVersionLabel;
    private JLabel portLabel;
    private JLabel timeoutLabel;
    private JLabel ipAddressLabel;
    private JSpinner spinnerRetries;
    private JLabel userNameLabel;
    private JLabel passwordLabel;
    private JTextField ipAdressTextField;
    /**
     * Raw type: getItemAt returns Object, which is why getVersion calls toString on the item.
     */
    private JComboBox snmpVersionComboBox;
    private JTextField portTextField;
    private JPanel autentificationPanel;
    private JPanel jPanel4;
    private JRadioButton noAutentificationRadioButton;
    private JRadioButton md5RadioButton;
    private JRadioButton shaRadioButton;
    private JPasswordField user_passwordTextField;
    private JTextField userTextField;
    private JRadioButton radioButtonNoEncription;
    private JRadioButton radioButtonDES;
    private JRadioButton radioButtonAES;
    private JPasswordField textFieldEncriptionPassword;
    private JLabel despasswordLabel;
    private JTextField jTextField1;
    private JTextField textFieldTiemeout;
    private JLabel readCommunityLabel;
    private JTextField readCommunityTextField;
    private JTextField textFieldOidStart;
    private JLabel labelOid;
    // End of variables declaration//GEN-END:variables

    /**
     * Disable/enable fields for SNMP V1 version
     */
    private void v1DisableFields() {
        // Fills "public" as the read community and leaves that field enabled, so getFildsErrors
        // validates it. All authentication and encryption radio buttons end up deselected and
        // disabled, and every user, password and encryption password text is cleared. With nothing
        // selected, getAutentification would report SHA and getEncription DES, but setDmpSettings
        // does not call them for V1.
        readCommunityTextField.setText("public");
        readCommunityTextField.setEnabled(true);
        userTextField.setText("");
        userTextField.setEnabled(false);
        userNameLabel.setEnabled(false);
        passwordLabel.setEnabled(false);
        user_passwordTextField.setText("");
        user_passwordTextField.setEnabled(false);
        noAutentificationRadioButton.setSelected(false);
        noAutentificationRadioButton.setEnabled(false);
        md5RadioButton.setSelected(false);
        md5RadioButton.setEnabled(false);
        shaRadioButton.setSelected(false);
        shaRadioButton.setEnabled(false);
        radioButtonDES.setSelected(false);
        radioButtonNoEncription.setSelected(false);
        textFieldEncriptionPassword.setText("");
        radioButtonDES.setEnabled(false);
        radioButtonNoEncription.setEnabled(false);
        textFieldEncriptionPassword.setEnabled(false);
        despasswordLabel.setEnabled(false);
        radioButtonAES.setSelected(false);
        radioButtonAES.setEnabled(false);
    }

    /**
     * En/dis fields for SNMP V3
     */
    private void v3EnableFields() {
        // Clears and disables the read community, so getFildsErrors skips its check and
        // setDmpSettings stores an empty community. The defaults are NoAuth, with the user fields
        // cleared and disabled until MD5 or SHA is picked, and DES, with the encryption password
        // field enabled but empty. The AES button's selection is not changed here.
        readCommunityTextField.setText("");
        readCommunityTextField.setEnabled(false);
        userTextField.setText("");
        userTextField.setEnabled(false);
        user_passwordTextField.setText("");
        user_passwordTextField.setEnabled(false);
        userNameLabel.setEnabled(true);
        passwordLabel.setEnabled(true);
        noAutentificationRadioButton.setSelected(true);
        noAutentificationRadioButton.setEnabled(true);
        md5RadioButton.setSelected(false);
        md5RadioButton.setEnabled(true);
        shaRadioButton.setSelected(false);
        shaRadioButton.setEnabled(true);
        radioButtonDES.setSelected(true);
        radioButtonNoEncription.setSelected(false);
        textFieldEncriptionPassword.setText("");
        radioButtonDES.setEnabled(true);
        radioButtonAES.setEnabled(true);
        radioButtonNoEncription.setEnabled(true);
        textFieldEncriptionPassword.setEnabled(true);
        despasswordLabel.setEnabled(true);
    }

    /**
     * Reset values
     */
    private void resetValues() {
        // Sets retries to 3, timeout to "3.0", port to 161 and start OID to "1.0".
        // parseSnmpVersion(SNMP_V1) gives index 0. Each setSelectedIndex call fires the combo
        // listener, which runs v1DisableFields, so the V1 layout with community "public" comes
        // from the listener as well as from the last call.
        spinnerRetries.setValue(3);
        textFieldTiemeout.setText(timeOutDecimalFormat.format(Double.valueOf(3)).trim());
        snmpVersionComboBox.setSelectedIndex(0);
        portTextField.setText("161");
        snmpVersionComboBox.setSelectedIndex(parseSnmpVersion(SNMP_V1));
        textFieldOidStart.setText("1.0");
        v1DisableFields();
    }

    /**
     * Init values to components
     */
    private void initValues() {
        // The IP address is shown read-only and taken from the parent frame; setDmpSettings writes
        // the same text back with setAgentIP.
        ipAdressTextField.setEnabled(false);
        ipAdressTextField.setText(parentFrame.getAgentIP());
        spinnerRetries.setValue(3);
        textFieldTiemeout.setText(timeOutDecimalFormat.format(Double.valueOf(3)).trim());

        // Port and start OID come from the defaults of the freshly created DumperSettings, not
        // from deviceCredentials.
        portTextField.setText(Integer.toString(dmSett.getPort()));
        textFieldOidStart.setText(dmSett.getStartOid());
        // Any stored version other than "1" takes this path. v3EnableFields runs first, then
        // setSelectedIndex fires the combo listener: "3" maps to index 1 and reruns
        // v3EnableFields, while another number such as "2" maps to index 0 and the listener
        // applies v1DisableFields. A non-numeric version makes Integer.parseInt throw
        // NumberFormatException.
        if (deviceCredentials != null && !deviceCredentials.getSnmpVersion().equals("1")) {
            v3EnableFields();
            snmpVersionComboBox.setSelectedIndex(parseSnmpVersion(Integer.parseInt(deviceCredentials.getSnmpVersion())));
            // MD5 or SHA preselect the method, fill and enable the user name and authentication
            // password, and also put the authentication password into the encryption password
            // field. The encryption radio stays as v3EnableFields left it; for version "3" that is
            // DES.
            if (deviceCredentials.getAuthentication().equals("MD5")) {
                md5RadioButton.setSelected(true);
                noAutentificationRadioButton.setSelected(false);
                shaRadioButton.setSelected(false);
                userTextField.setText(deviceCredentials.getUsername());
                user_passwordTextField.setText(deviceCredentials.getAuthenticationPassword().getPassword());
                userTextField.setEnabled(true);
                user_passwordTextField.setEnabled(true);
                textFieldEncriptionPassword.setText(deviceCredentials.getAuthenticationPassword().getPassword());
            }
            if (deviceCredentials.getAuthentication().equals("SHA")) {
                md5RadioButton.setSelected(false);
                noAutentificationRadioButton.setSelected(false);
                shaRadioButton.setSelected(true);
                userTextField.setText(deviceCredentials.getUsername());
                user_passwordTextField.setText(deviceCredentials.getAuthenticationPassword().getPassword());
                userTextField.setEnabled(true);
                user_passwordTextField.setEnabled(true);
                textFieldEncriptionPassword.setText(deviceCredentials.getAuthenticationPassword().getPassword());
            }
            // An empty authentication string keeps NoAuth. Any other unmatched string leaves the
            // selection that v3EnableFields made, which is also NoAuth.
            if (deviceCredentials.getAuthentication().equals("")) {
                md5RadioButton.setSelected(false);
                shaRadioButton.setSelected(false);
                noAutentificationRadioButton.setSelected(true);
            }
        } else {
            // this is for SNMP v1
            if (deviceCredentials == null) {
                // With no stored credentials, the combo goes to "V1". A stored "1" also gives
                // index 0, because parseSnmpVersion(1) falls to its default. Either call fires the
                // listener, whose v1DisableFields writes "public" before the next lines overwrite
                // the field with the DumperSettings defaults.
                snmpVersionComboBox.setSelectedIndex(0);
            } else {
                snmpVersionComboBox.setSelectedIndex(parseSnmpVersion(Integer.parseInt(deviceCredentials.getSnmpVersion())));
            }
            readCommunityTextField.setText(dmSett.getSnmpCredentials().getReadCommunity());
            userTextField.setText(dmSett.getSnmpCredentials().getUsername());
            user_passwordTextField.setText(dmSett.getSnmpCredentials().getPassword());
            textFieldEncriptionPassword.setText(dmSett.getSnmpCredentials().getEncryptionPassword());
            // All radio buttons are left deselected, matching v1DisableFields, and the encryption
            // password field stays disabled.
            radioButtonDES.setSelected(false);
            radioButtonAES.setSelected(false);
            radioButtonNoEncription.setSelected(false);
            textFieldEncriptionPassword.setEnabled(false);

            noAutentificationRadioButton.setSelected(false);
            md5RadioButton.setSelected(false);
            shaRadioButton.setSelected(false);
        }
    }

    /**
     * Map an SNMP version number to the index of the item in the combo
     *
     * @param intVersion int SNMP version
     * @return verrsion
     */
    private int parseSnmpVersion(int intVersion) {
        // Returns a combo index, not a version: 0 maps to 0 and 3 maps to 1, while any other
        // value, including 1 and 2, falls through to 0. For example, a stored "3" selects "V3".
        switch (intVersion) {
            case SNMP_V1:
                return SNMP_V1;
            case 3:
                return SNMP_V1 + 1;

        }
        return SNMP_V1;
    }

    /**
     * Check if problems
     *
     * @return errors
     */
    private String getFildsErrors() {
        // Collects one translated message per failed check, each followed by a newline, and runs
        // every check, so all problems are reported at once. An empty result means every check
        // passed, and buttonNext then calls setDmpSettings.
        StringBuilder errors = new StringBuilder();
        if (!InputValidator.isPortValid(portTextField.getText())) {
            errors.append(Translator.instance().getTranslation("PORT_IS_NO_VALID")).append("\n");
        }
        // InputValidator judges the timeout against the range 0.1 to 100. A failure adds a second
        // translated text with the range, which appends as "0.1 - 100.0" because StringBuilder
        // writes floats with a decimal part.
        if (!InputValidator.isValidTimeOutDecimal(textFieldTiemeout.getText(), 0.1f, 100f)) {
            errors.append(Translator.instance().getTranslation("TIME_OUT_IS_NO_VALID")).append("\n");
            errors.append(Translator.instance().getTranslation("TIME_OUT_RANGE:")).append(" ").append(0.1f).append(" - ").append(100f);

        }
        // The community is checked only while its field is enabled. v1DisableFields enables the
        // field and v3EnableFields disables it, so under V3 an empty community passes.
        if (readCommunityTextField.isEnabled()) {
            if (!InputValidator.isComunityValid(readCommunityTextField.getText())) {
                errors.append(Translator.instance().getTranslation("READ_COMUNITY_IS_NOT_VALID")).append("\n");
            }
        }
        if (!InputValidator.isOidValid(textFieldOidStart.getText())) {
            errors.append(Translator.instance().getTranslation("START_OID_NOT_VALID")).append("\n");
        }
        return errors.toString();
    }

    /**
     * Get authentication method
     *
     * @return SnmpAuth
     */
    private SnmpAuth getAutentification() {
        // Checks NoAuth, then MD5, and otherwise returns SHA, so SHA also comes back when no
        // button is selected, as after v1DisableFields; setDmpSettings calls this only for V3.
        if (noAutentificationRadioButton.isSelected()) {
            return SnmpAuth.NoAuth;
        }
        if (md5RadioButton.isSelected()) {
            return SnmpAuth.MD5;
        }
        return SnmpAuth.SHA;
    }

    /**
     * Get encryption method
     *
     * @return SnmpEncr
     */
    private SnmpEncr getEncription() {
        // Same pattern: NoEncr, then AES reported as AES128, and otherwise DES, which includes the
        // case where nothing is selected.
        if (radioButtonNoEncription.isSelected() == true) {
            return SnmpEncr.NoEncr;
        }
        if (radioButtonAES.isSelected() == true) {
            return SnmpEncr.AES128;
        }
        return SnmpEncr.DES;
    }

    /**
     * Get SNMP version
     *
     * @return SNMP version
     */
    private int getVersion() {
        // Reads the shown item text rather than the index and ignores case. "V1" gives SNMP_V1,
        // which is 0, and any other item gives 3; setDmpSettings stores this value with
        // setVersion.
        if (snmpVersionComboBox.getItemAt(snmpVersionComboBox.getSelectedIndex()).toString().equalsIgnoreCase("V1")) {
            return SNMP_V1;
        }
        return 3;
    }

     /**
     * Sets the dump parameters and starts the process of getting the MIB data from device
     */
    private void setDmpSettings() {
        // Reached only after getFildsErrors returned no message, so the port and timeout texts are
        // parsed below without further checks.
        SnmpCredentials snmpCredentials = new SnmpCredentials();

        // V1 stores an empty user and empty passwords with no authentication or encryption,
        // whatever the disabled fields hold. V3 reads the user fields and radio buttons, turning
        // the password fields' char arrays into Strings.
        if (snmpVersionComboBox.getSelectedItem().toString().equals("V1")) {
            snmpCredentials.setUsername("");
            snmpCredentials.setPassword("");
            snmpCredentials.setAuthentication(SnmpAuth.NoAuth);
            snmpCredentials.setEncryption(SnmpEncr.NoEncr);
            snmpCredentials.setEncryptionPassword("");
        } else {
            snmpCredentials.setUsername(userTextField.getText());
            snmpCredentials.setPassword(new String(user_passwordTextField.getPassword()));
            snmpCredentials.setAuthentication(getAutentification());
            snmpCredentials.setEncryption(getEncription());
            snmpCredentials.setEncryptionPassword(new String(textFieldEncriptionPassword.getPassword()));
        }
        // The community comes from the field for both versions; under V3, v3EnableFields has
        // emptied it.
        snmpCredentials.setReadCommunity(readCommunityTextField.getText());

        parentFrame.setAgentIP(ipAdressTextField.getText());
        dmSett.setHostAddress(ipAdressTextField.getText());
        dmSett.setPort(Integer.parseInt(portTextField.getText()));
        // Stores the spinner count plus one: 3 retries in the spinner becomes 4.
        dmSett.setRetriesNo(Integer.parseInt(spinnerRetries.getModel().getValue().toString()) + 1);
        // Stores the timeout in tenths of the entered value, truncated by the int cast: "3.0"
        // becomes 30 and "2.55" becomes 25.
        int timeOut = (int) (Double.parseDouble(textFieldTiemeout.getText()) * 10);
        dmSett.setTimeout(timeOut);
        dmSett.setVersion(getVersion());
        dmSett.setOidsReceivedNotification(500);
        dmSett.setSnmpCredentials(snmpCredentials);
        dmSett.setStartOid(textFieldOidStart.getText());
        // The indicator receives this dialog and the filled settings. Showing it is queued on the
        // event queue, while doWork(null) is called at once. Because this runs inside a button
        // handler on the event dispatch thread, the queued setVisible runs only after this method,
        // including doWork(null), returns.
        final WizardGeterIndicator indicator = new WizardGeterIndicator(this, dmSett);
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (indicator != null) {
                    indicator.setVisible(true);
                }
            }
        });
        indicator.doWork(null);
    }

    /**
     * Exposes the parent frame that opened this dialog.
     */
    public PsmGeneratorGUI getParentFrame() {
        return parentFrame;
    }
}
