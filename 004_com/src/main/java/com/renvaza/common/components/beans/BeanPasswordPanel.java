/*
 * Lays out a titled password entry form around BeanPasswordField: a title message, labels for the
 * password and its repeat, and a checkbox that switches masking. The panel hands its retype label
 * to the field, which then colours and hides it. The checkbox state decides the mode: each change
 * to it, by the user or through setHidePasswords, ends in sensitivePasswords, which turns masking
 * on when the box is ticked.
 */
package com.renvaza.common.components.beans;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BeanPasswordPanel extends JPanel {

    private BeanPasswordField beanPasswordField;
    private JCheckBox hidePasswordCheckbox;
    private JLabel labelPass;
    private JLabel labelRetype;
    private JLabel message;

    /**
     * Mirrors the checkbox; sensitivePasswords reloads it from the checkbox, which is the value
     * that counts.
     */
    private boolean hidePasswords = false;

    public BeanPasswordPanel() {
        initComponents();

        // Must run before setHidePasswords so the first mode switch already shows or hides the
        // retype label and sets its colour.
        beanPasswordField.setRepeatLabel(this.labelRetype);

        setHidePasswords(hidePasswords);
        sensitivePasswords();
    }

    public void setPasswordLabelText(String labelText) {
        labelPass.setText(labelText);
    }

    public void setPasswordRetypeLabelText(String labelText) {
        labelRetype.setText(labelText);
    }

    public void setHidePasswordCheckboxText(String labelText) {
        hidePasswordCheckbox.setText(labelText);
    }

    public void setTitleMessage(String message) {
        this.message.setText(message);
    }

    public void setTitleVisible(boolean visible) {
        this.message.setVisible(visible);
    }

    public void setPassword(String password) {
        beanPasswordField.setText(password);
    }

    /**
     * In masked mode this is the first entry only; call checkPassword to confirm that the repeat
     * matches.
     */
    public String getPassword() {
        return beanPasswordField.getText();
    }

    public boolean checkPassword() {
        return beanPasswordField.checkPassword();
    }

    /**
     * Being final, it cannot be overridden, so the call from the constructor always runs this
     * version.
     */
    public final void setHidePasswords(boolean hidePasswords) {
        this.hidePasswords = hidePasswords;
        hidePasswordCheckbox.setSelected(hidePasswords);
        sensitivePasswords();
    }

    private void sensitivePasswords() {
        this.hidePasswords = hidePasswordCheckbox.isSelected();
        // A ticked checkbox means masked, so the field's show flag is the inverse: unticked shows
        // the single plain field.
        beanPasswordField.setShowPassword(!hidePasswords);
    }

    /**
     * The password bean spans grid rows 1 and 2 in column 1, so its two stacked fields line up
     * with the password and retype labels in column 0; the title sits in row 0 and the checkbox in
     * row 3.
     */
    private void initComponents() {
        beanPasswordField = new BeanPasswordField();
        message = new JLabel();
        labelPass = new JLabel();
        labelRetype = new JLabel();
        hidePasswordCheckbox = new JCheckBox();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- beanPasswordField ----
        add(beanPasswordField, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 209, 0));

        //---- message ----
        message.setText("TITLE");
        add(message, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 5, 10, 0), 204, 0));

        //---- labelPass ----
        labelPass.setText("PASSWORD");
        add(labelPass, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));

        //---- labelRetype ----
        labelRetype.setText("RETYPE_PASSWORD");
        add(labelRetype, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));

        //---- hidePasswordCheckbox ----
        hidePasswordCheckbox.setText("HIDE_PASSWORDS");
        hidePasswordCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hidePasswordCheckboxActionPerformed(e);
            }
        });
        add(hidePasswordCheckbox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 4, 10, 0), 0, 0));
    }

    private void hidePasswordCheckboxActionPerformed(ActionEvent e) {
        sensitivePasswords();
    }

}
