/*
 * Lets the user pick one of the agent's users, a protocol (authentication or privacy) and the old
 * and new passwords, and passes them to UserManagementV3.setProtocolPassword. setAgent hands the
 * agent to the dialog's UserManagementV3. It must come before fillTemplateUser, which fills the
 * user list through readUserNames; NewUser reuses the same helper for its template list. On OK the
 * dialog hides only if the change succeeds; otherwise it shows the exception and stays open.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Dialog that changes the authentication or privacy password of an SNMPv3 user of an agent, by a
 * key change (RFC 3414) from the old password to the new one.
 */
public class PasswordDialog extends JDialog {

    /**
     * These labels are both the protocol combo box items and the key that changePassword compares
     * against, so editing one text changes both.
     */
    private static final String AUTHENTICATION = "Authentication";
    private static final String PRIVACY = "Privacy";

    private final UserManagementV3 userManagement = new UserManagementV3();
    private final JComboBox<String> userComboBox = new JComboBox<String>();
    private final JComboBox<String> protocolComboBox = new JComboBox<String>(new String[] { AUTHENTICATION, PRIVACY });
    private final JPasswordField oldPasswordField = new JPasswordField(12);
    private final JPasswordField newPasswordField = new JPasswordField(12);
    private SNMPAgent agent;

    public PasswordDialog(Frame owner, boolean modal) {
        super(owner, "Change Password", modal);
        JPanel panel = new JPanel(new GridLayout(4, 2, 5, 5));
        panel.add(new JLabel("User"));
        panel.add(userComboBox);
        panel.add(new JLabel("Password"));
        panel.add(protocolComboBox);
        panel.add(new JLabel("Old password"));
        panel.add(oldPasswordField);
        panel.add(new JLabel("New password"));
        panel.add(newPasswordField);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> changePassword());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    public void setAgent(SNMPAgent agent) {
        this.agent = agent;
        userManagement.setAgent(agent);
    }

    /**
     * Lists the agent's users.
     */
    public void fillTemplateUser() {
        // Cleared first, so repeated calls do not duplicate users.
        userComboBox.removeAllItems();
        try {
            for (String user : readUserNames(agent)) {
                userComboBox.addItem(user);
            }
        } catch (Exception e) {
            // readUserNames returns the whole list or throws, so on failure the combo box stays
            // empty.
            JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * @return the security names of the agent's usmUserTable
     */
    static List<String> readUserNames(SNMPAgent agent) throws Exception {
        // The table holds only the usmUserSecurityName column. refreshTable reads it from the
        // agent before the loop, and its exceptions pass to the caller.
        DefaultMibTable table = new DefaultMibTable(agent, new String[] { "usmUserSecurityName" });
        table.refreshTable();
        List<String> names = new ArrayList<String>();
        // This gives one name per row, in table order, taken from the value's toString; an empty
        // table yields an empty list.
        for (int i = 0; i < table.getNoOfEntries(); i++) {
            names.add(table.getEntryAt(i).getValue2("usmUserSecurityName").toString());
        }
        return names;
    }

    private void changePassword() {
        try {
            // The new password comes before the old one in the arguments. Any protocol selection
            // other than AUTHENTICATION, including null, picks PRIV_PROTOCOL.
            userManagement.setProtocolPassword(OctetString.valueOf((String) userComboBox.getSelectedItem()),
                    OctetString.valueOf(new String(newPasswordField.getPassword())),
                    OctetString.valueOf(new String(oldPasswordField.getPassword())),
                    AUTHENTICATION.equals(protocolComboBox.getSelectedItem())
                            ? UserManagementV3.AUTH_PROTOCOL : UserManagementV3.PRIV_PROTOCOL);
            // The dialog is hidden only after setProtocolPassword returns normally.
            setVisible(false);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
