/*
 * Edits one AuthorizationUser in a form with a user name field, a password field with a repeat
 * label, one check box per authorization role and a hide-passwords switch. setData must run first:
 * it takes the role list from the propertyKey object, builds the role boxes and fills the form
 * from an existing user. messageOK then validates the input, writes name, password and selected
 * role ids back into that same user object, and appends it to the shared user list if it is not
 * already there. The role boxes live in a map from role id to check box, which is written in
 * initDynamicComponents and read in setData and messageOK.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog to enter user data
 *
 */
public class DialogUserConfigEntry extends HPanel implements DialogTableEntryEditor<AuthorizationUser> {
    /**
     * User object passed to setData; messageOK writes the validated input into it, so the caller
     * sees the edit in this same instance.
     */
    private AuthorizationUser userData;
    /**
     * List handed in by setData; messageOK adds userData to it when that user is not already
     * present.
     */
    private List<AuthorizationUser> users;
    private final Map<String, JCheckBox> checkBoxesByRoleName = new HashMap<>();

    /**
     * Creates new form DialogUserConfigEntry.
     */
    public DialogUserConfigEntry() {
        // Builds only the fixed widgets; the role check boxes need the role list from setData.
        initComponents();
    }

    // CHECKSTYLE.OFF
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        jTextField1 = new JTextField();
        jLabel4 = new JLabel();
        passwordLabel = new JLabel();
        passwordConfirmLabel = new JLabel();
        passwordField = new BeanPasswordField();
        labelFill = new JLabel();
        jLabel1 = new JLabel();
        beanSeparator1 = new BeanSeparator();
        checkBoxHidePasswords = new JCheckBox();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Adds 296 pixels of internal width to the name field, so it is wide even while empty.
        gridBagConstraints.ipadx = 296;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTextField1, gridBagConstraints);

        jLabel4.setText("USM_USER_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        passwordLabel.setText("USM_USER_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(passwordLabel, gridBagConstraints);

        passwordConfirmLabel.setText("USM_PASSWORD_CONFIRM:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(passwordConfirmLabel, gridBagConstraints);

        // The password field spans rows 2 and 3, beside both the password label and the confirm
        // label linked here.
        passwordField.setRepeatLabel(passwordConfirmLabel);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(passwordField, gridBagConstraints);

        labelFill.setText("  ");
        gridBagConstraints = new GridBagConstraints();
        // This empty label sits far to the right and bottom and takes all spare weight, which
        // keeps the real widgets packed in the top-left corner.
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        jLabel1.setText("USM_ACCESS_ROLES:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        beanSeparator1.setText("USM_USER");
        beanSeparator1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                beanSeparator1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        // Toggling the box switches the password field between shown and masked at once, through
        // sensitivePasswords.
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints);

    }// </editor-fold>

    // CHECKSTYLE.ON

    private void beanSeparator1ActionPerformed(ActionEvent evt) {
    }

    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {// GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
        sensitivePasswords();
    }// GEN-LAST:event_checkBoxHidePasswordsActionPerformed

    /**
     * Clears the red marks left by an earlier failed messageOK before the next check; jLabel1 is
     * never marked, so it is not reset.
     */
    private void resetErrorFields() {
        jLabel4.setForeground(Color.BLACK);
        passwordLabel.setForeground(Color.BLACK);
        passwordConfirmLabel.setForeground(Color.BLACK);
    }

    private void sensitivePasswords() {
        // Passwords are shown when the hide box is unchecked and masked when it is checked.
        passwordField.setShowPassword(!checkBoxHidePasswords.isSelected());
    }

    /**
     * Role boxes go in column 1 from row 4 down, one row per role, in the order the collection
     * yields them. Example: three roles take rows 4, 5 and 6, and the hide-passwords box is then
     * moved to column 0 in row 7, below the last role.
     */
    private void initDynamicComponents(Collection<AuthorizationRole> roles) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);

        for (AuthorizationRole role : roles) {
            JCheckBox cb = new JCheckBox(role.getRoleName());

            add(cb, gridBagConstraints);
            gridBagConstraints.gridy++;
            // Boxes are keyed by role id, which the user stores; the box shows the role's name.
            checkBoxesByRoleName.put(role.getRoleId(), cb);
        }
        gridBagConstraints.gridx = 0;
        // Re-adding with the updated constraints moves the box below the role list; its width is
        // now the single column of these constraints, not the two it had before.
        remove(checkBoxHidePasswords);
        add(checkBoxHidePasswords, gridBagConstraints);
    }

    @Override
    public void setData(List<AuthorizationUser> users, AuthorizationUser data, Class<AuthorizationUser> type, Object propertyKey) {
        this.users = users;
        userData = data;
        // propertyKey must be a IAuthRolesProvider here and a DialogUserMgmtPanel at the hide-passwords
        // step below, or one of the casts throws ClassCastException.
        IAuthRolesProvider rolesProvider = IAuthRolesProvider.class.cast(propertyKey);

        initDynamicComponents(rolesProvider.getRoles());

        // A null user or one with no name counts as new, so the name field and all role boxes stay
        // blank.
        if (userData != null && !(userData.getUserName() == null || userData.getUserName().isEmpty())) {
            jTextField1.setText(userData.getUserName());

            for (AuthorizationRole role : rolesProvider.getRoles()) {
                // Boxes are found by role id, the same key initDynamicComponents used, so each
                // role id held by the user ticks the box of that role.
                if (userData.getRolesIds().contains(role.getRoleId())) {
                    checkBoxesByRoleName.get(role.getRoleId()).setSelected(true);
                }
            }
        }

        // The hide-passwords setting comes from the owning panel, and sensitivePasswords then
        // applies it to the field.
        checkBoxHidePasswords.setSelected(((DialogUserMgmtPanel) propertyKey).getHidePasswords());
        sensitivePasswords();
    }

    /**
     * Validates the input and stores it into the user data.
     *
     * @return true if the input is valid, false otherwise
     */
    @Override
    public boolean messageOK(boolean bDialogIsOpen) {
        resetErrorFields();

        // Whitespace inside the name becomes underscores, one per character. Example: "  john  doe
        // " trims to "john  doe" and becomes "john__doe".
        String name = jTextField1.getText().trim().replaceAll("\\s", "_");
        // A password of spaces only trims to empty and fails the next check.
        String password = passwordField.getText().trim();

        // Checks stop at the first failure and return false before userData is touched, so a
        // rejected entry leaves the user object unchanged.
        if (name.isEmpty()) {
            jLabel4.setForeground(Color.RED);
            return false;
        }
        if (password.isEmpty()) {
            passwordLabel.setForeground(Color.RED);
            return false;
        }
        if (!passwordField.checkPassword()) {
            passwordLabel.setForeground(Color.RED);
            passwordConfirmLabel.setForeground(Color.RED);
            return false;
        }

        userData.setUserName(name);
        userData.setPassword(password);

        // The list holds role ids despite its name, since the map keys are ids; its order follows
        // HashMap iteration, not the order the boxes are shown in.
        List<String> roleNames = new ArrayList<>();

        for (Map.Entry<String, JCheckBox> entry : checkBoxesByRoleName.entrySet()) {
            String roleName = entry.getKey();

            if (entry.getValue().isSelected()) {
                roleNames.add(roleName);
            }
        }

        // Replaces the user's whole role set, so unticking a box removes that role.
        userData.setRolesIds(roleNames);

        // Matching uses AuthorizationUser.equals, so an edited user already in the list keeps its place and a
        // new one is appended once. The list must accept add.
        if (!users.contains(userData)) {
            users.add(userData);
        }

        return true;
    }

    // Variables declaration - do not modify

    private BeanSeparator beanSeparator1;
    private JCheckBox checkBoxHidePasswords;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JTextField jTextField1;
    private JLabel labelFill;
    private JLabel passwordConfirmLabel;
    private BeanPasswordField passwordField;
    private JLabel passwordLabel;
    // End of variables declaration
}
