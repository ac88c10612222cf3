/*
 * Lets a user change a password through a small form. It shows the user name read-only, takes the
 * old password in a plain password field, and takes the new password in a BeanPasswordField that
 * checks it. openDialog builds the panel, wraps it in an OkCancelDialog, localizes and shows it,
 * then returns whatever messageOK or messageCancel left in modifiedPassword. A failed check turns
 * the new-password labels red and refuses OK. A passing check stores the new and old passwords
 * together, and cancel sets the result to null.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Color;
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

public class DialogUserPassword extends HPanel {

    /**
     * Read by openDialog after the dialog is shown; it stays null unless OK passed the
     * new-password check.
     */
    private UserModifiedPassword modifiedPassword;
    private final String defaultUser;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanPasswordField beanPasswordFieldNew;
    private JLabel            credImage;
    private JLabel            labePasswordConfirm;
    private JLabel            labelPasswordNew;
    private JLabel            labelPasswordOld;
    private JLabel            labelUser;
    private JLabel            lowerFiller;
    private JPasswordField    passwordFieldOld;
    private JTextField        userField;

    // End of variables declaration//GEN-END:variables

    public static UserModifiedPassword openDialog(Window owner, DialogContext dialogContext, String defaultUser) {
        DialogUserPassword dialog = new DialogUserPassword(defaultUser);
        OkCancelDialog okCancelDialog = new OkCancelDialog(owner, dialog, dialogContext, true);
        okCancelDialog.setTitle("USER_ACCOUNT");
        Translator.instance().localizeComponent(okCancelDialog);
        okCancelDialog.pack();
        // Focus goes to the old password, since the user field is disabled.
        dialog.adjustFocus();
        okCancelDialog.centerToOwner();
        okCancelDialog.setVisible(true);
        return dialog.modifiedPassword;
    }

    /** Creates new form DialogUserPassword */
    public DialogUserPassword(String defaultUser) {
        this.defaultUser = defaultUser;
        initComponents();
    }

    private void adjustFocus() {
        passwordFieldOld.requestFocusInWindow();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        this.credImage = new JLabel();
        this.labelUser = new JLabel();
        this.labelPasswordOld = new JLabel();
        this.userField = new JTextField();
        this.passwordFieldOld = new JPasswordField();
        this.lowerFiller = new JLabel();
        this.beanPasswordFieldNew = new BeanPasswordField();
        this.labelPasswordNew = new JLabel();
        this.labePasswordConfirm = new JLabel();

        setLayout(new GridBagLayout());

        // The icon spans rows 0 and 1, beside the user and old-password rows.
        this.credImage.setIcon(new ImageIcon(getClass().getResource(
                "/com/renvaza/common/userauthorization/data/icons/credentials.png")));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(this.credImage, gridBagConstraints1);

        this.labelUser.setText("USM_USER_NAME:");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(this.labelUser, gridBagConstraints2);

        this.labelPasswordOld.setText("USM_PASSWORD_OLD:");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        add(this.labelPasswordOld, gridBagConstraints3);

        // The name comes from the caller and cannot be edited in this form.
        this.userField.setText(defaultUser);
        this.userField.setEnabled(false);
        this.userField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                userFieldFocusGained(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        add(this.userField, gridBagConstraints4);

        // This 200x20 preferred size sets the width of column 2, which the user field also fills
        // horizontally.
        this.passwordFieldOld.setPreferredSize(new Dimension(200, 20));
        this.passwordFieldOld.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                passwordFieldOldFocusGained(evt);
            }
        });

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        add(this.passwordFieldOld, gridBagConstraints5);

        // Empty filler at column 3, row 4. With both weights at 1.0 it takes the spare space, so
        // the form stays at the top left.
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 3;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        add(this.lowerFiller, gridBagConstraints6);

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.gridheight = 2;
        // Spans rows 2 and 3, so it sits beside both the new-password and the confirm label;
        // unlike the other cells it has no insets.
        add(this.beanPasswordFieldNew, gridBagConstraints7);

        this.labelPasswordNew.setText("USM_PASSWORD_NEW:");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        add(this.labelPasswordNew, gridBagConstraints8);

        this.labePasswordConfirm.setText("USM_PASSWORD_CONFIRM:");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        add(this.labePasswordConfirm, gridBagConstraints10);

    }//GEN-END:initComponents

    private void userFieldFocusGained(FocusEvent evt) {//GEN-FIRST:event_userFieldFocusGained
        userField.selectAll();
    }//GEN-LAST:event_userFieldFocusGained

    private void passwordFieldOldFocusGained(FocusEvent evt) {//GEN-FIRST:event_passwordFieldOldFocusGained
        passwordFieldOld.selectAll();
    }//GEN-LAST:event_passwordFieldOldFocusGained

    @Override
    public boolean messageOK(boolean param) {
        // The flag passed in is not used. On failure only the two labels are recolored and false
        // is returned.
        if (!beanPasswordFieldNew.checkPassword()) {
            labelPasswordNew.setForeground(Color.RED);
            labePasswordConfirm.setForeground(Color.RED);
            return false;
        }
        // The new password comes first and the old one second; the old password is copied out of
        // its char array into a String.
        modifiedPassword = new UserModifiedPassword(beanPasswordFieldNew.getText(), new String(passwordFieldOld
                .getPassword()));
        return true;
    }

    @Override
    public boolean messageCancel() {
        // Cleared so that openDialog returns null after a cancel.
        modifiedPassword = null;
        return true;
    }
}
