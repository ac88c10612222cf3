/*
 * Shows a small form for a user name and password and returns them as UserCredentials. Each public
 * openDialog overload builds a panel, resolving a Component owner to its window where one is
 * given, and hands it to the private overload. That overload wraps the panel in an OkCancelDialog,
 * sets it up, shows it, and then reads the panel's credentials field. messageOK fills that field
 * from the two inputs and messageCancel clears it. The caller therefore receives credentials only
 * after an OK, and null after a cancel or when neither callback ran.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Calls a user dialog panel for authorization requests
 *
 */
public class DialogUserCredentials extends HPanel {
    /**
     * Result read by openDialog after the dialog is shown; it stays null unless messageOK ran.
     */
    private UserCredentials credentials;
    /**
     * Prefills the user name field, and when it is non-empty adjustFocus moves the first focus to
     * the password field.
     */
    private final String defaultUser;

    /**
     * Creates new form DialogUserCredentials
     *
     * @param defaultUser the user name
     */
    public DialogUserCredentials(String defaultUser) {
        this.defaultUser = defaultUser;
        initComponents();
    }

    /**
     * Opens the dialog.
     *
     * @param owner parent window
     * @param context dialog context
     * @param defaultUser the user name
     * @return null on cancel, otherwise user credentials
     */
    public static UserCredentials openDialog(Window owner, DialogContext context, String defaultUser) {
        return openDialog(owner, context, new DialogUserCredentials(defaultUser));
    }

    /**
     * Opens the dialog; with fixedUser the user name is shown but cannot be changed.
     *
     * @param owner parent component
     * @param context dialog context
     * @param defaultUser the user name
     * @param fixedUser true to disable the user name field
     * @return null on cancel, otherwise user credentials
     */
    public static UserCredentials openDialog(Component owner, DialogContext context, String defaultUser,
            boolean fixedUser) {
        DialogUserCredentials credentialsPanel = new DialogUserCredentials(defaultUser);
        // A disabled field still gives its text to messageOK, so the fixed name is returned
        // unchanged.
        credentialsPanel.userField.setEnabled(!fixedUser);
        // SwingUtilities.getWindowAncestor returns null when owner is not inside a window, and
        // that null is passed on as the dialog owner.
        return openDialog(SwingUtilities.getWindowAncestor(owner), context, credentialsPanel);
    }

    private static UserCredentials openDialog(Window owner, DialogContext context,
            DialogUserCredentials credentialsPanel) {
        OkCancelDialog dialog = new OkCancelDialog(owner, credentialsPanel, context, true);

        dialog.setTitle("USER_ACCOUNT");
        // pack runs only after this call and after the title is set, so the dialog is sized for
        // the texts as they stand then.
        Translator.instance().localizeComponent(dialog);
        dialog.pack();
        // Called after pack and before setVisible, so the focus request is made before the dialog
        // appears.
        credentialsPanel.adjustFocus();
        dialog.centerToOwner();
        dialog.setVisible(true);
        // Read after setVisible returns; it is null on cancel, or when the dialog closed without
        // calling messageOK.
        return credentialsPanel.credentials;
    }

    /**
     * Opens the dialog.
     *
     * @param owner parent component
     * @param context dialog context
     * @param defaultUser the user name
     * @return null on cancel, otherwise user credentials
     */
    public static UserCredentials openDialog(Component owner, DialogContext context, String defaultUser) {
        Window window = SwingUtilities.getWindowAncestor(owner);

        return openDialog(window, context, defaultUser);
    }

    private void adjustFocus() {
        // With a known user the cursor starts in the password field; with a null or empty name
        // nothing is requested and normal focus order applies.
        if (defaultUser != null && !defaultUser.isEmpty()) {
            passwordField.requestFocusInWindow();
        }
    }

    private void initComponents() {// GEN-BEGIN:initComponents
        credImage = new JLabel();
        labelUser = new JLabel();
        labelPassword = new JLabel();
        userField = new JTextField();
        passwordField = new JPasswordField();
        lowerFiller = new JLabel();

        setLayout(new GridBagLayout());

        credImage.setIcon(new ImageIcon(
                getClass().getResource("/com/renvaza/common/userauthorization/data/icons/credentials.png")));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The icon spans the user and password rows at the left.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(credImage, gridBagConstraints);

        labelUser.setText("USM_USER_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelUser, gridBagConstraints);

        labelPassword.setText("USM_USER_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelPassword, gridBagConstraints);

        userField.setText(defaultUser);
        userField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                userFieldFocusGained(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(userField, gridBagConstraints);

        // The fixed width of 200 pixels sets the width of column 2, and the user field, which
        // fills horizontally in that column, follows it.
        passwordField.setPreferredSize(new Dimension(200, 20));
        passwordField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                passwordFieldFocusGained(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(passwordField, gridBagConstraints);

        // The empty filler below and to the right takes all spare space, so the inputs stay at the
        // top-left when the dialog grows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(lowerFiller, gridBagConstraints);

    }// GEN-END:initComponents

    private void userFieldFocusGained(FocusEvent evt) {// GEN-FIRST:event_userFieldFocusGained
        // Selecting all text on focus lets typing replace the prefilled name.
        userField.selectAll();
    }// GEN-LAST:event_userFieldFocusGained

    private void passwordFieldFocusGained(FocusEvent evt) {// GEN-FIRST:event_passwordFieldFocusGained
        passwordField.selectAll();
    }// GEN-LAST:event_passwordFieldFocusGained

    @Override
    public boolean messageOK(boolean bDialogIsOpen) {
        // Nothing is checked or trimmed here, so empty fields give empty strings; the password
        // char array is turned into a String.
        credentials = new UserCredentials(userField.getText(), new String(passwordField.getPassword()));
        return true;
    }

    @Override
    public boolean messageCancel() {
        // Clearing the result makes openDialog return null after a cancel.
        credentials = null;
        return true;
    }

    // Variables declaration - do not modify// GEN-BEGIN:variables
    private JLabel credImage;
    private JLabel labelPassword;
    private JLabel labelUser;
    private JLabel lowerFiller;
    private JPasswordField passwordField;
    private JTextField userField;
    // End of variables declaration// GEN-END:variables
}
