/*
 * Edits one SNMP credential, a user name and a password, for the SNMP guessing table kept in the
 * user preferences. It has two modes, and the setData that ran last decides which one applies. The
 * no-argument setData, also run by the constructor, loads the table from UserPrefs; messageOK then
 * appends a new non-duplicate entry, saves the whole table at once and clears the form for the
 * next one. The four-argument setData edits a given entry or a clone of it; messageOK then writes
 * the values only into the caller's list and asks before a duplicate replaces the edited entry.
 * The hide-passwords checkbox decides whether the password field shows its text.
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

/**
 * DialogPrefsAccess, supplies data for SNMP credentials.
 * In list edit mode the data is put to the list only.
 */
public class DialogPrefsAccess extends IHVPanel implements DialogTableEntryEditor<SnmpConfigGuess> {

    /**
     * The entry whose values the form shows and messageOK writes; null means messageOK creates a
     * new entry from the typed values.
     */
    private SnmpConfigGuess snmpGuessing;
    private List<SnmpConfigGuess> list;
    /**
     * Selects the branch messageOK takes and the help tag this panel reports.
     */
    private boolean listEdit = false;
    private boolean hidePasswords = false;

    /**
     * sensitivePasswords reads the checkbox back, so passing true selects it and hides the
     * password text.
     */
    public void setHidePasswords(boolean show) {
    	hidePasswords = show;
    	checkBoxHidePasswords.setSelected(show);
    	sensitivePasswords();
    }

    public void setData() {
    	listEdit = false;
    	this.list = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
    	// snmpGuessing is left as it is; after construction it is null, so the next OK creates a
    	// new entry.
    	setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
    }

    public void setData(List<SnmpConfigGuess> objectList, SnmpConfigGuess objectToEdit,
            Class<SnmpConfigGuess> objectClass, Object caller) {
    	listEdit = true;
    	this.snmpGuessing = objectToEdit;
    	this.list = objectList;
        // With a non-null class the form edits a copy, so the listed entry keeps its old values;
        // messageOK adds the copy when list.contains does not match it.
        boolean cloneObject = objectClass != null;
        if (cloneObject) snmpGuessing = (SnmpConfigGuess)snmpGuessing.clone();
    	// hide password?
        if (caller != null) {
        	// A non-null caller must be a DialogPrefsDeviceCredentials or the cast throws
        	// ClassCastException; the caller's hide setting then overrides the checkbox.
        	DialogPrefsDeviceCredentials parent = (DialogPrefsDeviceCredentials)caller;
        	setHidePasswords(parent.getHidePasswords());
        }

    	showValues();
    }

    /**
     * Creates new form
     */
	public DialogPrefsAccess() {
        initComponents();
        sensitivePasswords();
        // setData runs last so that the stored hide-passwords preference wins over the
        // sensitivePasswords call made just before it.
        this.setPreferredSize(new Dimension(300, 200));
        this.setMinimumSize  (new Dimension(300, 200));
        setData();
    }

    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {
        sensitivePasswords();
    }

    private void textFieldUserActionPerformed(ActionEvent evt) {
    }

    public boolean messageOK(boolean showError) {
        // Clears the red left on the labels by an earlier failed check before validating again.
        resetErrorFields();

        String user     = textFieldUser.getText();
        String password = passwordField.getText();

        // A failed checkPassword returns false in both cases; showError only decides whether the
        // password labels turn red.
        if(!passwordField.checkPassword()) {
            if (showError) {
                labelPassword.setForeground(Color.RED);
                labelPasswordRetype.setForeground(Color.RED);
                Translator.instance().getTranslation("INPUT_ERROR");
                Translator.instance().getTranslation("MSG_PASSWORDS_DIFFER");
            }
            return(false);
        }

        if (snmpGuessing == null) {
        	snmpGuessing = new SnmpConfigGuess(user, password, 2);
        }

        // Looks for another entry with the same user name and password text, compared by identity
        // so that the edited entry itself is skipped. For example, editing "u"/"p" while the list
        // holds a separate "u"/"p" entry makes that entry the duplicate.
        SnmpConfigGuess duplicate = null;
        for (SnmpConfigGuess entry : list) {
        	if (entry != snmpGuessing) {
	        	if (entry.getUserName().equals(user) &&
	        			entry.getPassword().getPassword().equals(password)) {
	        		duplicate = entry;
	        		break;
	        	}
        	}
        }
        if (listEdit) {
	        // on confirmation the duplicate entry replaces the edited one
	        if (duplicate != null) {
	        	// Without showError a duplicate fails validation without any prompt.
	        	if (!showError) return false;

	        	int res = IHVOptionPane.showConfirmDialog(this,
	        			Translator.instance().getTranslation("DUPLICATE_IP_ADDR_REPLACE"),
	            		Translator.instance().getTranslation("ATTENTION"),
	            		JOptionPane.YES_NO_OPTION,
	                    JOptionPane.WARNING_MESSAGE);
	        	if (res != JOptionPane.YES_OPTION) return false;
	        	// On confirmation the edited entry leaves the list and the existing duplicate
	        	// receives the typed values, so the list keeps one entry for that pair; the
	        	// contains check below then finds the duplicate already present.
	        	if (list.contains(snmpGuessing)) {
		        	list.remove(snmpGuessing);
	        	}
	        	snmpGuessing = duplicate;
	        }
        	snmpGuessing.setUserName(user);
        	snmpGuessing.setPassword(new PasswordString(password));
        	if (!list.contains(snmpGuessing)) {
	        	list.add(snmpGuessing);
        	}
        } else if (password.length() > 0) {
        	// Reached only outside list edit with a non-empty password; an empty password saves
        	// nothing and still returns true.
        	snmpGuessing.setUserName(user);
	        snmpGuessing.setPassword(new PasswordString(password));
	        // when add -> put it to the list immediately
	        if (duplicate == null && !list.contains(snmpGuessing)) {
	        	// Only a new entry with no duplicate is appended and persisted; a duplicate, or an
	        	// entry already listed, receives the typed values but is not stored.
	        	list.add(snmpGuessing);
		        UserPrefs.instance().setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, list,
		    			SnmpConfigGuess.class);
		        // Resetting to null and redisplaying leaves a blank form, so the next OK creates a
		        // further entry instead of changing this one.
		        snmpGuessing = null; // create a new one!
		        showValues();        // and show it
	        }
        }

        return true;
    }

    /**
     * Always returns true; a null snmpGuessing shows empty fields.
     */
    public boolean showValues() {
    	boolean ret = true;
        resetErrorFields();
        if (snmpGuessing == null) {
            textFieldUser.setText("");
            passwordField.setText("");
        } else {
            textFieldUser.setText(snmpGuessing.getUserName());
            passwordField.setText(snmpGuessing.getPassword().getPassword());
        }
        return ret;
    }

    public void sensitivePasswords() {
        // The checkbox is the source of truth; the field shows its text only while the checkbox is
        // unselected.
        hidePasswords = checkBoxHidePasswords.isSelected();
        passwordField.setShowPassword(!hidePasswords);
    }

    public void resetErrorFields() {
        labelUser.setForeground(Color.BLACK);
        labelPassword.setForeground(Color.BLACK);
        labelPasswordRetype.setForeground(Color.BLACK);
    }

    /**
     * In list edit the panel reports the credentials dialog's help tag.
     */
    public String getHelpTag() {
        if (listEdit) return "DialogPrefsDeviceCredentials";
        return super.getHelpTag();
    }

    /** This method is called from within the constructor to
     * initialize the form.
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

        setLayout(new GridBagLayout());

        beanSeparator1.setText("DEVICE_ACCESS");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        labelUser.setText("USER_SNMPV3_COMMENT:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelUser, gridBagConstraints1);

        textFieldUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldUserActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2; gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(textFieldUser, gridBagConstraints1);

        labelPassword.setText("PASSWORD:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(6, 5, 5, 5);
        add(labelPassword, gridBagConstraints1);

        passwordField.setRepeatLabel(labelPasswordRetype);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2; gridBagConstraints1.gridy = 2;
        // The field spans rows 2 and 3, so the retype label on row 3, which setRepeatLabel also
        // gives to the field, sits beside its lower half.
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(passwordField, gridBagConstraints1);

        labelPasswordRetype.setText("RETYPE_PASSWORD:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(4, 5, 4, 5);
        add(labelPasswordRetype, gridBagConstraints1);

        // A blank label in column 0 indents the label column.
        labelBlanks.setText("    ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0; gridBagConstraints1.gridy = 4;
        add(labelBlanks, gridBagConstraints1);

        // The spaces set a minimum width for the field column, and the vertical weight on row 4
        // pushes the checkbox on row 5 to the bottom.
        jLabel3.setText("                                  ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2; gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.weighty = 1.0;
        add(jLabel3, gridBagConstraints1);

        // An empty label in column 4 takes the remaining width and height.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4; gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(labelFill, gridBagConstraints1);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0; gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints1);

    }



    // Variables declaration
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
    // End of variables declaration

}
