/*
 * Collects a new user's name and passwords from a UserConfigV3 panel, plus a template user and
 * that template's passwords, and passes them to UserManagementV3. setAgent must come before
 * fillTemplateUser and OK, because it hands the agent to the dialog's UserManagementV3, and the
 * template list is read from that agent. On OK, addUser first creates the user and then adds its
 * VACM entry. The dialog closes only when both steps succeed.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Dialog that adds an SNMPv3 user to an agent. The user is cloned from a template user of the
 * agent (RFC 3414), whose passwords are needed to derive the new keys, and gets the template's
 * access group.
 */
public class NewUser extends JDialog {

    /**
     * One instance does both steps of addUser; it learns its agent only through setAgent.
     */
    private final UserManagementV3 userManagement = new UserManagementV3();
    private final UserConfigV3 userConfig = new UserConfigV3();
    private final JComboBox<String> templateComboBox = new JComboBox<String>();
    private final JPasswordField templateAuthPasswordField = new JPasswordField(12);
    private final JPasswordField templatePrivacyPasswordField = new JPasswordField(12);
    private SNMPAgent agent;

    public NewUser() {
        setTitle("New SNMPv3 User");
        // Being modal, setVisible(true) blocks the caller until OK succeeds or Cancel hides the
        // dialog.
        setModal(true);
        JPanel templatePanel = new JPanel(new GridLayout(3, 2, 5, 5));
        templatePanel.add(new JLabel("Template user"));
        templatePanel.add(templateComboBox);
        templatePanel.add(new JLabel("Template authentication password"));
        templatePanel.add(templateAuthPasswordField);
        templatePanel.add(new JLabel("Template privacy password"));
        templatePanel.add(templatePrivacyPasswordField);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> addUser());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(templatePanel, BorderLayout.NORTH);
        getContentPane().add(userConfig, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    public void setAgent(SNMPAgent agent) {
        this.agent = agent;
        userManagement.setAgent(agent);
    }

    /**
     * Lists the agent's users as templates.
     */
    public void fillTemplateUser() {
        // Cleared first, so calling again after the agent changes does not append duplicates.
        templateComboBox.removeAllItems();
        try {
            for (String user : PasswordDialog.readUserNames(agent)) {
                templateComboBox.addItem(user);
            }
        } catch (Exception e) {
            // readUserNames returns the whole list or throws, so a failure leaves the combo box
            // empty and shows the error.
            JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void addUser() {
        // This is null when the agent has no users; it is passed on unchecked.
        String template = (String) templateComboBox.getSelectedItem();
        OctetString username = OctetString.valueOf(userConfig.getUsernameTextField().getText());
        try {
            // Authentication and privacy are requested unless their "none" radio button is
            // selected. The template passwords are turned from char arrays into Strings.
            userManagement.addNewUser(username,
                    OctetString.valueOf(userConfig.getAuthPasswordTextField().getText()),
                    OctetString.valueOf(userConfig.getPrivacyPasswordTextField().getText()),
                    template, new String(templateAuthPasswordField.getPassword()),
                    new String(templatePrivacyPasswordField.getPassword()),
                    !userConfig.getAuthNoneRadioButton().isSelected(),
                    !userConfig.getPrivacyNoneRadioButton().isSelected());
            // This runs only after addNewUser returns normally and gives the new user the
            // template's group. If this step fails, the user already exists and the dialog stays
            // open with the error.
            userManagement.addEntryToVACM(username, template);
            // The dialog is hidden only on success, so the input can be corrected after an error.
            setVisible(false);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
