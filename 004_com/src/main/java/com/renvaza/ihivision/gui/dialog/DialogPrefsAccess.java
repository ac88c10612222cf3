/*
 * Edits one SNMP user name and password pair for the credential-guessing list, in two modes. In
 * standalone mode, setData() loads the stored list and the hide-passwords preference; OK then adds
 * a new entry and saves the list to preferences at once. In list-edit mode, a table editor calls
 * the four-argument setData with its list and the entry to edit; OK writes the typed values into
 * that entry and puts it in the given list without saving. Both modes reject a password whose
 * retype differs. showValues copies the current entry, or blanks, into the fields.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DialogPrefsAccess extends IHVPanel implements DialogTableEntryEditor<SnmpConfigGuess> {

    /**
     * Entry being edited; null means a new entry, which messageOK creates from the typed values.
     */
    private SnmpConfigGuess snmpGuessing;
    private List<SnmpConfigGuess> list;
    /**
     * Set true only by the four-argument setData; it switches messageOK to the list-edit branch
     * and changes the help tag.
     */
    private boolean listEdit = false;
    private boolean hidePasswords = false;

    private BeanSeparator beanSeparator1;
    private JCheckBox checkBoxHidePasswords;
    private JLabel jLabel3;
    private JLabel labelBlanks;
    private JLabel labelFill;
    private JLabel labelPassword;
    private JLabel labelPasswordRetype;
    private JLabel labelUser;
    private BeanPasswordField passwordField;
    private JTextField textFieldUser;

    /**
     * initComponents must run first, because sensitivePasswords and setData read and set the
     * checkbox and the password field.
     */
    public DialogPrefsAccess() {
        initComponents();
        sensitivePasswords();
        setPreferredSize(new Dimension(300, 200));
        setMinimumSize(new Dimension(300, 200));
        setData();
    }

    /**
     * The checkbox is set first, and sensitivePasswords reads it back, so hidePasswords ends equal
     * to hide and the field's visibility follows.
     */
    public void setHidePasswords(boolean hide) {
        hidePasswords = hide;
        checkBoxHidePasswords.setSelected(hide);
        sensitivePasswords();
    }

    /**
     * Standalone mode: it leaves snmpGuessing as it is, which is null on a new panel, so the
     * fields start empty.
     */
    public void setData() {
        listEdit = false;
        list = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
        setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
    }

    @Override
    public void setData(List<SnmpConfigGuess> list, SnmpConfigGuess snmpguess, Class<SnmpConfigGuess> list2, Object source) {
        listEdit = true;
        snmpGuessing = snmpguess;
        this.list = list;
        // With a non-null class argument the panel edits a clone, and the entry held in the list
        // stays untouched until messageOK; snmpguess must then be non-null.
        if (list2 != null) {
            snmpGuessing = (SnmpConfigGuess) snmpGuessing.clone();
        }
        // A non-null source is cast to DialogPrefsDeviceCredentials, so any other type throws
        // ClassCastException; the hide setting is copied from it.
        if (source != null) {
            setHidePasswords(((DialogPrefsDeviceCredentials) source).getHidePasswords());
        }
        showValues();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        beanSeparator1 = new BeanSeparator();
        labelUser = new JLabel();
        textFieldUser = new JTextField();
        labelPassword = new JLabel();
        passwordField = new BeanPasswordField();
        labelPasswordRetype = new JLabel();
        labelBlanks = new JLabel();
        jLabel3 = new JLabel();
        labelFill = new JLabel();
        checkBoxHidePasswords = new JCheckBox();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- beanSeparator1 ----
        beanSeparator1.setText("DEVICE_ACCESS");
        GridBagConstraints separatorConstraints = new GridBagConstraints();
        separatorConstraints.gridwidth = 5;
        separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
        separatorConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, separatorConstraints);

        //---- labelUser ----
        labelUser.setText("USER_SNMPV3_COMMENT:");
        GridBagConstraints userLabelConstraints = new GridBagConstraints();
        userLabelConstraints.gridx = 1;
        userLabelConstraints.gridy = 1;
        userLabelConstraints.anchor = GridBagConstraints.LINE_END;
        userLabelConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelUser, userLabelConstraints);

        //---- textFieldUser ----
        textFieldUser.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                textFieldUserActionPerformed(e);
            }
        });
        GridBagConstraints userFieldConstraints = new GridBagConstraints();
        userFieldConstraints.gridx = 2;
        userFieldConstraints.gridy = 1;
        userFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        userFieldConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldUser, userFieldConstraints);

        //---- labelPassword ----
        labelPassword.setText("PASSWORD:");
        GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
        passwordLabelConstraints.gridx = 1;
        passwordLabelConstraints.gridy = 2;
        passwordLabelConstraints.anchor = GridBagConstraints.LINE_END;
        passwordLabelConstraints.insets = new Insets(6, 5, 5, 5);
        add(labelPassword, passwordLabelConstraints);

        //---- passwordField ----
        passwordField.setRepeatLabel(labelPasswordRetype);
        // The field spans rows 2 and 3 (gridheight 2), so it lines up with both the password label
        // and the retype label it was linked to above.
        GridBagConstraints passwordFieldConstraints = new GridBagConstraints();
        passwordFieldConstraints.gridx = 2;
        passwordFieldConstraints.gridy = 2;
        passwordFieldConstraints.gridheight = 2;
        passwordFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(passwordField, passwordFieldConstraints);

        //---- labelPasswordRetype ----
        labelPasswordRetype.setText("RETYPE_PASSWORD:");
        GridBagConstraints retypeLabelConstraints = new GridBagConstraints();
        retypeLabelConstraints.gridx = 1;
        retypeLabelConstraints.gridy = 3;
        retypeLabelConstraints.anchor = GridBagConstraints.LINE_END;
        retypeLabelConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelPasswordRetype, retypeLabelConstraints);

        //---- labelBlanks ----
        labelBlanks.setText("    ");
        // The blank labels act as spacers. labelBlanks gives column 0 a small indent, jLabel3's
        // spaces set a minimum width for column 2, and its weighty of 1.0 pushes the checkbox to
        // the bottom.
        GridBagConstraints blanksConstraints = new GridBagConstraints();
        blanksConstraints.gridx = 0;
        blanksConstraints.gridy = 4;
        add(labelBlanks, blanksConstraints);

        //---- jLabel3 ----
        jLabel3.setText("                                  ");
        GridBagConstraints spacerConstraints = new GridBagConstraints();
        spacerConstraints.gridx = 2;
        spacerConstraints.gridy = 4;
        spacerConstraints.fill = GridBagConstraints.VERTICAL;
        spacerConstraints.weighty = 1.0;
        add(jLabel3, spacerConstraints);

        //---- labelFill ----
        GridBagConstraints fillConstraints = new GridBagConstraints();
        fillConstraints.gridx = 4;
        fillConstraints.gridy = 4;
        fillConstraints.fill = GridBagConstraints.BOTH;
        fillConstraints.weightx = 1.0;
        fillConstraints.weighty = 1.0;
        add(labelFill, fillConstraints);

        //---- checkBoxHidePasswords ----
        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkBoxHidePasswordsActionPerformed(e);
            }
        });
        GridBagConstraints hidePasswordsConstraints = new GridBagConstraints();
        hidePasswordsConstraints.gridx = 0;
        hidePasswordsConstraints.gridy = 5;
        hidePasswordsConstraints.gridwidth = 3;
        hidePasswordsConstraints.fill = GridBagConstraints.HORIZONTAL;
        hidePasswordsConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, hidePasswordsConstraints);
    }

    /**
     * Only changes how the password field shows; the choice is not written to preferences here.
     */
    private void checkBoxHidePasswordsActionPerformed(ActionEvent e) {
        sensitivePasswords();
    }

    private void textFieldUserActionPerformed(ActionEvent e) {
    }

    /**
     * buttonOK false means a check only; true means the user pressed OK, and only then are error
     * labels coloured or a confirm dialog shown.
     */
    @Override
    public boolean messageOK(final boolean buttonOK) {
        resetErrorFields();
        String username = textFieldUser.getText();
        String password = passwordField.getText();
        // A password that differs from its retype fails in both cases; on OK the two password
        // labels turn red.
        if (!passwordField.checkPassword()) {
            if (buttonOK) {
                labelPassword.setForeground(Color.RED);
                labelPasswordRetype.setForeground(Color.RED);
                Translator.instance().getTranslation("INPUT_ERROR");
                Translator.instance().getTranslation("MSG_PASSWORDS_DIFFER");
            }
            return false;
        }
        // With no entry being edited, a new one is built from the typed values before the
        // duplicate search.
        if (snmpGuessing == null) {
            snmpGuessing = new SnmpConfigGuess(username, password, 2);
        }
        // Looks for another list entry with the same user name and password. The != check skips
        // only the edited object itself, not equal copies of it.
        SnmpConfigGuess snmpGuess = null;
        for (SnmpConfigGuess guess : list) {
            if (guess != snmpGuessing && guess.getUserName().equals(username) && guess.getPassword().getPassword().equals(password)) {
                snmpGuess = guess;
                break;
            }
        }
        // In list-edit mode a duplicate blocks a plain check, and on OK it needs a Yes. After Yes
        // the edited entry is taken out of the list and the duplicate becomes the target. Example:
        // list [A(u1,p1), B(u2,p2)], editing B and typing u1/p1, Yes → B removed, A rewritten,
        // list [A].
        if (listEdit) {
            if (snmpGuess != null) {
                if (!buttonOK) {
                    return false;
                } else if (IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("DUPLICATE_IP_ADDR_REPLACE"), Translator.instance().getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    return false;
                }
                if (list.contains(snmpGuessing)) {
                    list.remove(snmpGuessing);
                }
                snmpGuessing = snmpGuess;
            }
            snmpGuessing.setUserName(username);
            snmpGuessing.setPassword(new PasswordString(password));
            // New entries and clones reach the list here, once; the list is not saved to
            // preferences in this mode.
            if (!list.contains(snmpGuessing)) {
                list.add(snmpGuessing);
            }
        } else if (password.length() > 0) {
            snmpGuessing.setUserName(username);
            snmpGuessing.setPassword(new PasswordString(password));
            // The entry is added and saved only when no matching entry exists; snmpGuessing is
            // then cleared and the fields emptied for the next entry. When a match exists, nothing
            // is saved and the fields keep their text.
            if (snmpGuess == null && !list.contains(snmpGuessing)) {
                list.add(snmpGuessing);
                final UserPrefs up = UserPrefs.instance();
                up.setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, list, SnmpConfigGuess.class);
                snmpGuessing = null;
                showValues();
            }
        }
        return true;
    }

    /**
     * Clears error colours, then fills the fields from snmpGuessing or with empty text; result is
     * never changed, so it always returns true.
     */
    public boolean showValues() {
        boolean result = true;
        resetErrorFields();
        if (snmpGuessing == null) {
            textFieldUser.setText("");
            passwordField.setText("");
        } else {
            textFieldUser.setText(snmpGuessing.getUserName());
            passwordField.setText(snmpGuessing.getPassword().getPassword());
        }
        return result;
    }

    public void sensitivePasswords() {
        // The checkbox is the source of truth; hidePasswords only mirrors it.
        hidePasswords = checkBoxHidePasswords.isSelected();
        passwordField.setShowPassword(!hidePasswords);
    }

    public void resetErrorFields() {
        labelUser.setForeground(Color.BLACK);
        labelPassword.setForeground(Color.BLACK);
        labelPasswordRetype.setForeground(Color.BLACK);
    }

    @Override
    public String getHelpTag() {
        // In list-edit mode the panel uses the credentials page's help tag instead of its own.
        if (listEdit) {
            return "DialogPrefsDeviceCredentials";
        }
        return super.getHelpTag();
    }
}
