/*
 * Swing panel that edits one device credentials entry: SNMP v1 or v3 settings, timeout, retries,
 * port, and the web and CLI logins. A caller first picks an edit mode with setEditModus, then
 * hands over the entry and its list with setData, which copies the entry into the widgets through
 * showValues. Changes in the combo boxes and the advanced separator run a chain of methods,
 * sensitiveSnmpVersion to sensitiveAuthentication to sensitivePrivacy, that set which fields are
 * visible and enabled. messageOK checks the widgets in a fixed order and stops at the first
 * problem. On success it writes the values into the edited entry, adds it to the shared list or
 * moves it there, and notifies the caller dialog.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelAction;
import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.utils.IPAddressAndRangeFileProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog for editing the credentials of one device entry
 */
@SuppressWarnings("serial")
public class DialogPrefsDeviceCredentialsEntry extends IHVPanel implements DialogTableEntryEditor<DeviceCredentials> {

	/** Edit mode that allows all access methode  */
	public static final int EM_ALL = 0;

	/** Edit mode for editing SNMPv1 parameters only  */
	public static final int EM_SNMPV1_ONLY = 1;

	/** Edit mode for editing credentials for snmp credential dependend access methode  */
	public static final int EM_SNMPV3_ONLY = 2;

	/** Edit mode for editing credentials for web credential dependend access methode  */
	public static final int EM_WEB = 3;

	/** Edit mode for editing credentials for cli credential dependend access methode  */
	public static final int EM_CLI = 4;

	/** Credentials being edited */
	private DeviceCredentials snmpConfig;

	/** Entry passed to setData, before any clone */
	private DeviceCredentials originalConfig;

	/**
	 * Current edit mode, one of the EM_ constants. showValues reads it to force the SNMP version,
	 * the sensitive methods read it to leave SNMP fields alone in web and CLI modes, and messageOK
	 * reads it to decide whether the version is saved and whether the entry is moved in the list.
	 */
	private int editModus = EM_ALL;
	/**
	 * Mirror of the hide passwords check box; sensitivePasswords overwrites it from the box every
	 * time it runs, so the box, not this field, decides what is shown.
	 */
	private boolean hidePasswords = false;
	/**
	 * Last IP editability flag passed to setEditModus, which applies it to the address field.
	 */
	private boolean ipAddrEditable = true;

	/**
	 * Optional dialog whose actionOk is called after messageOK has stored a valid entry; it stays
	 * null unless setCallerDialog is called.
	 */
	private OkCancelAction callerDialog = null;

	/** list to check if entry is a double entry */
	private List<DeviceCredentials> list;

	/** Creates new form DialogPrefsDeviceCredentialsEntry */
	public DialogPrefsDeviceCredentialsEntry() {
		// initComponents has to run first because every later call works on the widgets it
		// creates.
		initComponents();
		// Shows or hides the timeout, retries and port rows according to the advanced separator's
		// initial selection, then applies the hide passwords box to all six password beans.
		sensitiveAdvanced();
		sensitivePasswords();
		// These sizes replace the 550 by 650 minimum set inside initComponents, so the minimum
		// that remains is 400 by 720.
		setPreferredSize(new Dimension(400, 720));
		setMinimumSize(new Dimension(400, 720));
	}

	/**
	 * Set the data to edit
	 * @param objectList list with objects
	 * @param objectToEdit object to edit
	 * @param objectClass class of the object
	 * @param caller object calling this dialog
	 */
	@Override
	public void setData(List<DeviceCredentials> objectList, DeviceCredentials objectToEdit, Class<DeviceCredentials> objectClass, Object caller) {
		// Both fields start as the same entry. When a clone is made below, originalConfig still
		// points at the list member, so the duplicate search in messageOK can skip it as well as
		// the clone.
		snmpConfig = objectToEdit;
		originalConfig = objectToEdit;
		// This is the same list object that messageOK later searches, adds to and removes from; it
		// has to be non null by then.
		list = objectList;
		// A non null class argument means a copy is edited: the widgets write into the clone, and
		// the list member itself is left as it is unless messageOK later stores the clone or takes
		// a duplicate as target. objectToEdit must then be non null for the clone call.
		boolean cloneObject = (objectClass != null);
		if (cloneObject) {
			snmpConfig = snmpConfig.clone();
		}
		if (caller != null) {
			// The caller has to be a DialogPrefsDeviceCredentials, otherwise the cast throws; its
			// hide passwords setting is taken over so this panel matches the list dialog.
			DialogPrefsDeviceCredentials parent = (DialogPrefsDeviceCredentials) caller;
			this.setHidePasswords(parent.getHidePasswords());
		}
		// showValues reads editModus, so setEditModus has to be called before setData for the v1
		// only and v3 only version override to take effect.
		showValues();
	}

	/**
	 * Set a edit mode
	 * @param editModus new edit mode
	 * @param ipAddrEditable true if IP address is editable
	 */
	public void setEditModus(int editModus, boolean ipAddrEditable) {
		// The method only ever disables fields, never enables them again, so calling it a second
		// time with another mode does not restore fields that an earlier call disabled.
		this.editModus = editModus;
		this.ipAddrEditable = ipAddrEditable;
		// disable web and cli part
		if (editModus == EM_WEB) {
			textFieldCliUserName.setEnabled(false);
			cliPasswordFieldBean.setEnabled(false);
		}
		else if (editModus == EM_CLI) {
			textFieldWebUserName.setEnabled(false);
			webPasswordFieldBean.setEnabled(false);
		}
		// outside web and cli modes disable web and cli fields, otherwise disable the snmp fields
		if (editModus != EM_WEB && editModus != EM_CLI) {
			webPasswordFieldBean.setEnabled(false);
			cliPasswordFieldBean.setEnabled(false);
			textFieldCliUserName.setEnabled(false);
			textFieldWebUserName.setEnabled(false);
		}
		else {
			passwordFieldGetCommunity.setEnabled(false);
			passwordFieldSetCommunity.setEnabled(false);
			textFieldUsername.setEnabled(false);
			textFieldPortNo.setEnabled(false);
			textFieldRetries.setEnabled(false);
			textFieldTimeout.setEnabled(false);
			comboBoxAuthentication.setEnabled(false);
			comboBoxPrivacy.setEnabled(false);
			passwordFieldAuthenticationPassword.setEnabled(false);
			passwordFieldPrivacyPassword.setEnabled(false);
		}
		// enable SNMP version combo box only in EM_ALL mode
		comboBoxSnmpVersion.setEnabled(editModus == EM_ALL);
		// set IP address editable
		textFieldIpAddr.setEnabled(ipAddrEditable);
	}

	/**
	 * Set the hide password flag for the actual edited object
	 * @param hidePasswords true if passwords should be hidden
	 */
	public void setHidePasswords(boolean hidePasswords) {
		// The field is set first and then the box; sensitivePasswords reads the box back, so both
		// agree and every bean's show flag becomes the inverse.
		this.hidePasswords = hidePasswords;
		checkBoxHidePasswords.setSelected(hidePasswords);
		sensitivePasswords();
	}

	/**
	 * Set the caller dialog
	 * @param callerDialog caller dialog
	 */
	public void setCallerDialog(OkCancelAction callerDialog) {
		this.callerDialog = callerDialog;
	}

	/** Initializes the form components. */
	private void initComponents() {//GEN-BEGIN:initComponents
		// All widgets are created before any is laid out, because later steps such as
		// setRepeatLabel link one widget to another.
		separator1 = new BeanSeparator();
		labelIpAddr = new JLabel();
		textFieldIpAddr = new BeanIpAddressTextField();
		separator6 = new BeanSeparator();
		labelSnmpVersion = new JLabel();
		comboBoxSnmpVersion = new JComboBox<>();
		labelGetCommunity = new JLabel();
		passwordFieldGetCommunity = new BeanPasswordField();
		labelGetCommunityRetype = new JLabel();
		labelSetCommunity = new JLabel();
		passwordFieldSetCommunity = new BeanPasswordField();
		labelSetCommunityRetype = new JLabel();
		labelUsername = new JLabel();
		textFieldUsername = new JTextField();
		labelAuthentication = new JLabel();
		comboBoxAuthentication = new JComboBox<>();
		labelAuthenticationPassword = new JLabel();
		passwordFieldAuthenticationPassword = new BeanPasswordField();
		labelAuthenticationPasswordRetype = new JLabel();
		labelPrivacy = new JLabel();
		comboBoxPrivacy = new JComboBox<>();
		labelPrivacyPassword = new JLabel();
		passwordFieldPrivacyPassword = new BeanPasswordField();
		labelPrivacyPasswordRetype = new JLabel();
		separator4 = new BeanSeparator();
		labelTiemout = new JLabel();
		textFieldTimeout = new JTextField();
		labelRetries = new JLabel();
		textFieldRetries = new JTextField();
		labelPortNo = new JLabel();
		textFieldPortNo = new JTextField();
		separator5 = new BeanSeparator();
		labelWebUserName = new JLabel();
		textFieldWebUserName = new JTextField();
		labelWebPassword = new JLabel();
		webPasswordFieldBean = new BeanPasswordField();
		labelRetypePasswordWeb = new JLabel();
		separator2 = new BeanSeparator();
		labelCliUserName = new JLabel();
		textFieldCliUserName = new JTextField();
		labelCliPassword = new JLabel();
		cliPasswordFieldBean = new BeanPasswordField();
		labelRetypePasswordCli = new JLabel();
		fillerLeft = new JLabel();
		fillerMiddle = new JLabel();
		fillerRight = new JLabel();
		checkBoxHidePasswords = new JCheckBox();

		// GridBagLayout with four columns: columns 0 and 3 hold fillers and the section separators
		// span all four, column 1 holds right aligned labels and column 2 holds the input widgets.
		setMinimumSize(new java.awt.Dimension(550, 650));
		setLayout(new GridBagLayout());

		separator1.setText("DEVICE");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		add(separator1, gridBagConstraints);

		labelIpAddr.setText("SNMPCONFIG_IP_ADDR:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelIpAddr, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		add(textFieldIpAddr, gridBagConstraints);

		separator6.setText("SNMP");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(separator6, gridBagConstraints);

		labelSnmpVersion.setText("SNMPCONFIG_VERSION:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelSnmpVersion, gridBagConstraints);

		// The index order matters: showValues and messageOK map versions to index 0 for v1, 1 for
		// simple v3 and 2 for full v3, so inserting an item here would shift all those mappings.
		comboBoxSnmpVersion.setModel(new DefaultComboBoxModel<>(new String[] { "SNMP_V1", "SNMP_V3_SIMPLE", "SNMP_V3_COMPLETE" }));
		// A version change runs the visibility cascade and then reapplies the password show state.
		comboBoxSnmpVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				comboBoxSnmpVersionActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		add(comboBoxSnmpVersion, gridBagConstraints);

		labelGetCommunity.setText("SNMPCONFIG_GETCOMMUNITY:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelGetCommunity, gridBagConstraints);

		// The bean gets its retype label and spans two grid rows, so its retype part lines up with
		// that label in row 6; the other password beans follow the same pattern.
		passwordFieldGetCommunity.setRepeatLabel(labelGetCommunityRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(passwordFieldGetCommunity, gridBagConstraints);

		labelGetCommunityRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelGetCommunityRetype, gridBagConstraints);

		labelSetCommunity.setText("SNMPCONFIG_SETCOMMUNITY:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelSetCommunity, gridBagConstraints);

		passwordFieldSetCommunity.setRepeatLabel(labelSetCommunityRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(passwordFieldSetCommunity, gridBagConstraints);

		labelSetCommunityRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelSetCommunityRetype, gridBagConstraints);

		labelUsername.setText("SNMPCONFIG_USERNAME:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelUsername, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldUsername, gridBagConstraints);

		labelAuthentication.setText("SNMPCONFIG_AUTHENTICATION:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelAuthentication, gridBagConstraints);

		// Indices 1 and 2 stand for MD5 and SHA in showValues and messageOK. Index 0 means no
		// authentication and also forces privacy to none in sensitiveAuthentication.
		comboBoxAuthentication.setModel(new DefaultComboBoxModel<>(new String[] { "-", "MD5", "SHA" }));
		comboBoxAuthentication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				comboBoxAuthenticationActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		add(comboBoxAuthentication, gridBagConstraints);

		labelAuthenticationPassword.setText("SNMPCONFIG_AUTHENTICATION_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelAuthenticationPassword, gridBagConstraints);

		passwordFieldAuthenticationPassword.setRepeatLabel(labelAuthenticationPasswordRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(passwordFieldAuthenticationPassword, gridBagConstraints);

		labelAuthenticationPasswordRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelAuthenticationPasswordRetype, gridBagConstraints);

		labelPrivacy.setText("SNMPCONFIG_PRIVACY:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelPrivacy, gridBagConstraints);

		// Same index contract for privacy: 1 is DES, 2 is AES128, and 0 is no privacy.
		comboBoxPrivacy.setModel(new DefaultComboBoxModel<>(new String[] { "-", "DES", "AES128" }));
		comboBoxPrivacy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				comboBoxPrivacyActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		add(comboBoxPrivacy, gridBagConstraints);

		labelPrivacyPassword.setText("SNMPCONFIG_PRIVACY_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelPrivacyPassword, gridBagConstraints);

		passwordFieldPrivacyPassword.setRepeatLabel(labelPrivacyPasswordRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(passwordFieldPrivacyPassword, gridBagConstraints);

		labelPrivacyPasswordRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelPrivacyPasswordRetype, gridBagConstraints);

		// The advanced separator carries a check box; through sensitiveAdvanced its selection
		// decides whether the timeout, retries and port rows are visible.
		separator4.setEnableCheckBox(true);
		separator4.setText("ADVANCED");
		separator4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				separator4ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(separator4, gridBagConstraints);

		labelTiemout.setText("SNMPCONFIG_TIMEOUT:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelTiemout, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldTimeout, gridBagConstraints);

		labelRetries.setText("SNMPCONFIG_RETRIES:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelRetries, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldRetries, gridBagConstraints);

		labelPortNo.setText("SNMP_PORTNO:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelPortNo, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldPortNo, gridBagConstraints);

		separator5.setText("WEB_ACCESS");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(separator5, gridBagConstraints);

		labelWebUserName.setText("USERNAME:");
		labelWebUserName.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelWebUserName, gridBagConstraints);

		textFieldWebUserName.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldWebUserName, gridBagConstraints);

		labelWebPassword.setText("PASSWORD:");
		labelWebPassword.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelWebPassword, gridBagConstraints);

		webPasswordFieldBean.setRepeatLabel(labelRetypePasswordWeb);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(webPasswordFieldBean, gridBagConstraints);

		labelRetypePasswordWeb.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelRetypePasswordWeb, gridBagConstraints);

		separator2.setText("CLI");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 25;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(separator2, gridBagConstraints);

		labelCliUserName.setText("USERNAME:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelCliUserName, gridBagConstraints);

		textFieldCliUserName.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldCliUserName, gridBagConstraints);

		labelCliPassword.setText("PASSWORD:");
		labelCliPassword.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 27;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelCliPassword, gridBagConstraints);

		cliPasswordFieldBean.setRepeatLabel(labelRetypePasswordCli);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 27;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(cliPasswordFieldBean, gridBagConstraints);

		labelRetypePasswordCli.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelRetypePasswordCli, gridBagConstraints);

		// Fillers with blank text reserve column widths. The right filler has both weights at 1.0
		// and fills its cell, so it takes all extra space and keeps the form at the top left.
		fillerLeft.setText("     ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 32;
		add(fillerLeft, gridBagConstraints);

		// The long blank text gives column 2, the input column, a minimum width.
		fillerMiddle.setText("                                                   ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 33;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(fillerMiddle, gridBagConstraints);

		fillerRight.setText("   ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 32;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(fillerRight, gridBagConstraints);

		// The hide passwords check box shares row 33 with the middle filler and spans columns 0
		// and 1.
		checkBoxHidePasswords.setText("HIDE_PASSWORDS");
		checkBoxHidePasswords.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				checkBoxHidePasswordsActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 33;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(checkBoxHidePasswords, gridBagConstraints);
	}//GEN-END:initComponents

	/**
	 * Reapplies the show state to all password beans from the box.
	 */
	private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
		sensitivePasswords();
	}//GEN-LAST:event_checkBoxHidePasswordsActionPerformed

	private void separator4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_separator4ActionPerformed
		sensitiveAdvanced();
	}//GEN-LAST:event_separator4ActionPerformed

	private void comboBoxPrivacyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboBoxPrivacyActionPerformed
		sensitivePrivacy();
	}//GEN-LAST:event_comboBoxPrivacyActionPerformed

	private void comboBoxAuthenticationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboBoxAuthenticationActionPerformed
		sensitiveAuthentication();
	}//GEN-LAST:event_comboBoxAuthenticationActionPerformed

	/**
	 * A version change first adjusts visibility and enable states, then reapplies the password
	 * show state so beans that just became visible follow the hide box.
	 */
	private void comboBoxSnmpVersionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboBoxSnmpVersionActionPerformed
		sensitiveSnmpVersion();
		sensitivePasswords();
	}//GEN-LAST:event_comboBoxSnmpVersionActionPerformed

	/**
	 * Shows or hides fields by version index: 0 shows only the get and set communities, 1 shows
	 * the user name and authentication password, and 2 also shows the authentication and privacy
	 * combos and the privacy password. It changes visibility only; enable states come from
	 * setEditModus and the methods further down the chain.
	 */
	private void sensitiveSnmpVersion() {
		int snmpVersionIndex = comboBoxSnmpVersion.getSelectedIndex();
		boolean communityBased = snmpVersionIndex == 0;
		boolean v3simple = snmpVersionIndex == 1;
		boolean v3complete = snmpVersionIndex == 2;
		boolean v3 = v3simple || v3complete;
		labelGetCommunity.setVisible(communityBased);
		passwordFieldGetCommunity.setVisible(communityBased);
		labelSetCommunity.setVisible(communityBased);
		passwordFieldSetCommunity.setVisible(communityBased);
		labelUsername.setVisible(v3);
		textFieldUsername.setVisible(v3);
		labelAuthentication.setVisible(v3complete);
		comboBoxAuthentication.setVisible(v3complete);
		labelAuthenticationPassword.setVisible(v3);
		passwordFieldAuthenticationPassword.setVisible(v3);
		labelPrivacy.setVisible(v3complete);
		comboBoxPrivacy.setVisible(v3complete);
		labelPrivacyPassword.setVisible(v3complete);
		passwordFieldPrivacyPassword.setVisible(v3complete);

		// simple v3 uses MD5 authentication without privacy
		if (v3simple) {
			// Simple v3 hides the combos but pins them to MD5 and no privacy, so messageOK saves
			// authentication MD5 and an empty privacy string for this choice.
			comboBoxAuthentication.setSelectedIndex(1);
			comboBoxPrivacy.setSelectedIndex(0);
		}
		// The chain always continues, so the authentication and privacy enable states match the
		// combos after the pinning above.
		sensitiveAuthentication();
	}

	private void sensitiveAuthentication() {
		// Index 0 is the "-" item; any other choice turns authentication on.
		int authenticationIndex = comboBoxAuthentication.getSelectedIndex();
		boolean authenticationOn = authenticationIndex != 0;
		// In web and CLI modes the SNMP fields were disabled by setEditModus, so their enable
		// states are left alone here; otherwise a combo change would switch them back on.
		if (editModus != EM_WEB && editModus != EM_CLI) {
			labelAuthenticationPassword.setEnabled(authenticationOn);
			passwordFieldAuthenticationPassword.setEnabled(authenticationOn);
			labelPrivacy.setEnabled(authenticationOn);
			comboBoxPrivacy.setEnabled(authenticationOn);
		}
		if (!authenticationOn) {
			// Privacy without authentication is not allowed: turning authentication off resets
			// privacy to none, which then disables the privacy password in sensitivePrivacy.
			comboBoxPrivacy.setSelectedIndex(0);
		}
		sensitivePrivacy();
	}

	private void sensitivePrivacy() {
		int privacyIndex = comboBoxPrivacy.getSelectedIndex();
		// The same web and CLI guard as in sensitiveAuthentication keeps the privacy password
		// locked in those modes.
		boolean privacyOn = privacyIndex != 0;
		if (editModus != EM_WEB && editModus != EM_CLI) {
			labelPrivacyPassword.setEnabled(privacyOn);
			passwordFieldPrivacyPassword.setEnabled(privacyOn);
		}
	}

	private void sensitiveAdvanced() {
		// All three advanced rows follow the separator's check box; messageOK still checks their
		// values while they are hidden.
		boolean advancedVisible = separator4.isSelected();
		labelTiemout.setVisible(advancedVisible);
		textFieldTimeout.setVisible(advancedVisible);
		labelRetries.setVisible(advancedVisible);
		textFieldRetries.setVisible(advancedVisible);
		labelPortNo.setVisible(advancedVisible);
		textFieldPortNo.setVisible(advancedVisible);
	}

	/** Copy the values from the configuration to the gui */
	private void showValues() {
		// Clears red labels left over from an earlier failed messageOK before new values are
		// shown.
		resetErrorFields();
		// Defaults used when no entry is set: empty strings and zero retries and port, which
		// select v1 and the "-" items below.
		String ipAddr = "";
		String snmpVersion = "";
		String getCommunity = "";
		String setCommunity = "";
		String username = "";
		String authentication = "";
		String authenticationPassword = "";
		String privacy = "";
		String privacyPassword = "";
		String timeout = "";
		String webUserName = "";
		String webPassword = "";
		String cliUserName = "";
		String cliPassword = "";
		int retries = 0;
		int portNo = 0;
		if (snmpConfig != null) {
			ipAddr = snmpConfig.getIpAddr();
			// The v1 only and v3 only modes override the stored version, so the combo shows the
			// mode's protocol whatever version the entry holds.
			if (editModus == EM_SNMPV1_ONLY) {
				snmpVersion = "1";
			}
			else if (editModus == EM_SNMPV3_ONLY) {
				snmpVersion = "3";
			}
			else {
				snmpVersion = snmpConfig.getSnmpVersion();
			}
			// These getters are dereferenced without null checks, so an entry passed in must carry
			// non null password objects.
			getCommunity = snmpConfig.getGetCommunity().getPassword();
			setCommunity = snmpConfig.getSetCommunity().getPassword();
			username = snmpConfig.getUsername();
			authentication = snmpConfig.getAuthentication();
			authenticationPassword = snmpConfig.getAuthenticationPassword().getPassword();
			privacy = snmpConfig.getPrivacy();
			privacyPassword = snmpConfig.getPrivacyPassword().getPassword();
			timeout = snmpConfig.getTimeoutStr();
			retries = snmpConfig.getRetries();
			portNo = snmpConfig.getPortNo();
			webUserName = snmpConfig.getWebUserName();
			webPassword = snmpConfig.getWebPassword().getPassword();
			cliUserName = snmpConfig.getCliUserName();
			cliPassword = snmpConfig.getCliPassword().getPassword();

			if (ipAddr.length() == 0) {
				// An empty address is filled in with the management IP address prefix stored in
				// the user preferences.
				ipAddr = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
			}
		}
		textFieldIpAddr.setAddress(ipAddr);
		// Mapping from version string to combo index: an empty string, "1", "2" and "2c" all
		// select v1 at index 0; a string other than these and "3" leaves the current selection
		// unchanged.
		if (snmpVersion.length() == 0 || snmpVersion.equals("1")) {
			comboBoxSnmpVersion.setSelectedIndex(0);
		}
		else if (snmpVersion.equals("2") || snmpVersion.equals("2c")) {
			comboBoxSnmpVersion.setSelectedIndex(0);
		}
		else if (snmpVersion.equals("3")) {
			// Example: version "3", authentication "MD5" and privacy "" in EM_ALL selects simple
			// v3 at index 1. The same entry in EM_SNMPV3_ONLY, or with SHA or DES, selects full v3
			// at index 2.
			if (authentication.equals("MD5") && privacy.length() == 0 && editModus == EM_ALL) {
				comboBoxSnmpVersion.setSelectedIndex(1);
			}
			else {
				comboBoxSnmpVersion.setSelectedIndex(2);
			}
		}
		passwordFieldGetCommunity.setText(getCommunity);
		passwordFieldSetCommunity.setText(setCommunity);
		textFieldUsername.setText(username);
		// Any authentication other than MD5 or SHA, including an empty string, selects index 0.
		if (authentication.equals("MD5")) {
			comboBoxAuthentication.setSelectedIndex(1);
		}
		else if (authentication.equals("SHA")) {
			comboBoxAuthentication.setSelectedIndex(2);
		}
		else {
			comboBoxAuthentication.setSelectedIndex(0);
		}
		passwordFieldAuthenticationPassword.setText(authenticationPassword);
		if (privacy.equals("DES")) {
			comboBoxPrivacy.setSelectedIndex(1);
		}
		else if (privacy.equals("AES128")) {
			comboBoxPrivacy.setSelectedIndex(2);
		}
		else {
			comboBoxPrivacy.setSelectedIndex(0);
		}
		passwordFieldPrivacyPassword.setText(privacyPassword);
		textFieldTimeout.setText(timeout);
		// Retries and port are shown as decimal numbers; messageOK rejects a value of zero unless
		// the user changes it.
		textFieldRetries.setText(String.valueOf(retries));
		textFieldPortNo.setText(String.valueOf(portNo));
		textFieldWebUserName.setText(webUserName);
		webPasswordFieldBean.setText(webPassword);
		textFieldCliUserName.setText(cliUserName);
		cliPasswordFieldBean.setText(cliPassword);

		// Runs after all combos are set, so visibility, the simple v3 pinning and the
		// authentication and privacy enable states match the loaded values and do not depend on
		// the order in which the combos were filled.
		sensitiveSnmpVersion();

		// give focus to first enabled element
		if (textFieldIpAddr.isEnabled()) {
			// Focus goes to the first enabled field in form order: address, version, get
			// community, then user name. If none of these is enabled, no focus is requested.
			textFieldIpAddr.requestFocus();
		}
		else if (comboBoxSnmpVersion.isEnabled()) {
			comboBoxSnmpVersion.requestFocus();
		}
		else if (passwordFieldGetCommunity.isEnabled()) {
			passwordFieldGetCommunity.requestFocus();
		}
		else if (textFieldUsername.isEnabled()) {
			textFieldUsername.requestFocus();
		}
	}

	/**
	 * Check if everything was configured correctly and copy data into
	 * the internal DeviceCredentials object.
	 * @param showError true if an error message should be shown in case of any error
	 * @return true if there was no error, false in case of any error
	 * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#messageOK(boolean)
	 */
	@Override
	public boolean messageOK(boolean showError) {
		// Colours from a previous attempt are cleared, so only the field that fails this time is
		// marked.
		resetErrorFields();
		Translator tl = Translator.instance();
		String ipAddr = textFieldIpAddr.getAddress();
		String snmpVersion = "";
		String getCommunity = passwordFieldGetCommunity.getText();
		String setCommunity = passwordFieldSetCommunity.getText();
		String username = textFieldUsername.getText();
		String authentication = "";
		String authenticationPassword = passwordFieldAuthenticationPassword.getText();
		String privacy = "";
		String privacyPassword = passwordFieldPrivacyPassword.getText();
		String webUserName = textFieldWebUserName.getText();
		String webPassword = webPasswordFieldBean.getText();
		String cliUserName = textFieldCliUserName.getText();
		String cliPassword = cliPasswordFieldBean.getText();
		// The numeric fields default to zero, and the checks below treat zero as missing input.
		int timeout = 0;
		int retries = 0;
		int portNo = 0;
		boolean isV3Simple = false;
		try {
			// The timeout is stored as ten times the entered value, truncated: "1.5" becomes 15,
			// and "0.05" becomes 0 and is rejected. Parsing stops at the first bad field: if the
			// timeout text is "abc", retries and port stay 0 as well, and only the timeout message
			// is shown.
			timeout = (int) (new Float(textFieldTimeout.getText()) * 10f);
			retries = (new Integer(textFieldRetries.getText())).intValue();
			portNo = (new Integer(textFieldPortNo.getText())).intValue();
		}
		catch (Exception e) { // swallow
		}
		// Index 1 sets the simple flag and then falls through into case 2, so both v3 choices
		// store version "3"; every other index stores "1".
		switch (comboBoxSnmpVersion.getSelectedIndex()) {
			case 1:
				isV3Simple = true;
			case 2:
				snmpVersion = "3";
				break;
			default:
				snmpVersion = "1";
				break;
		}
		switch (comboBoxAuthentication.getSelectedIndex()) {
			case 1:
				authentication = "MD5";
				break;
			case 2:
				authentication = "SHA";
				break;
			default:
				authentication = "";
				break;
		}
		switch (comboBoxPrivacy.getSelectedIndex()) {
			case 1:
				privacy = "DES";
				break;
			case 2:
				privacy = "AES128";
				break;
			default:
				privacy = "";
				break;
		}

		// An empty address and an address that getInetAddr cannot turn into an address give the
		// same EMPTY_IP_ADDR message.
		if (ipAddr.length() == 0) {
			if (showError) {
				labelIpAddr.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_IP_ADDR"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		if (IPAddressAndRangeFileProcessor.getInetAddr(ipAddr) == null) {
			if (showError) {
				labelIpAddr.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_IP_ADDR"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// check SNMP data
		if (snmpVersion.equals("3")) {
			// For v3 the checks run in order: authentication password, privacy password, user
			// name. Each password is checked only when its method is selected, and a password
			// mismatch only colours the labels without a message box.
			if (authentication.length() > 0 && !passwordFieldAuthenticationPassword.checkPassword()) {
				if (showError) {
					labelAuthenticationPassword.setForeground(Color.RED);
					labelAuthenticationPasswordRetype.setForeground(Color.RED);
				}
				return false;
			}
			else if (privacy.length() > 0 && !passwordFieldPrivacyPassword.checkPassword()) {
				if (showError) {
					labelPrivacyPassword.setForeground(Color.RED);
					labelPrivacyPasswordRetype.setForeground(Color.RED);
				}
				return false;
			}
			else if (username.length() == 0) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_USER_NAME"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					labelUsername.setForeground(Color.RED);
				}
				return false;
			}
		}
		else {
			// Non v3 entries check both community beans; only the beans' checkPassword result
			// counts.
			if (!passwordFieldGetCommunity.checkPassword()) {
				if (showError) {
					labelGetCommunity.setForeground(Color.RED);
					labelGetCommunityRetype.setForeground(Color.RED);
				}
				return false;
			}
			else if (!passwordFieldSetCommunity.checkPassword()) {
				if (showError) {
					labelSetCommunity.setForeground(Color.RED);
					labelSetCommunityRetype.setForeground(Color.RED);
				}
				return false;
			}
		}

		// check advanced data
		if (timeout == 0) {
			// Only zero counts as missing; any other value that parsed, including a negative one,
			// passes.
			if (showError) {
				labelTiemout.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_TIMEOUT"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		else if (retries == 0) {
			if (showError) {
				labelRetries.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_RETRIES"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		else if (portNo == 0) {
			if (showError) {
				labelPortNo.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_PORT_NO"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// check web access data
		if (!webPasswordFieldBean.checkPassword()) {
			// The web and CLI passwords are checked in every edit mode, even while their fields
			// are disabled.
			if (showError) {
				labelWebPassword.setForeground(Color.RED);
				labelRetypePasswordWeb.setForeground(Color.RED);
			}
			return false;
		}

		// check cli access data
		if (!cliPasswordFieldBean.checkPassword()) {
			if (showError) {
				labelCliPassword.setForeground(Color.RED);
				labelRetypePasswordCli.setForeground(Color.RED);
			}
			return false;
		}

		// check double ip adr
		DeviceCredentials duplicate = null;
		for (DeviceCredentials entry : list) {
			if (entry != snmpConfig && entry != originalConfig && entry.getIpAddr().equals(ipAddr) && entry.getPortNo() == portNo) {
				duplicate = entry;
				break;
			}
		}
		if (duplicate != null) {
			if (showError) {
				// On confirmation the edited entry is dropped from the list and the existing
				// duplicate becomes the target, so the values below overwrite that entry instead
				// of adding a second one with the same address and port.
				int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_IP_ADDR_REPLACE"), tl.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (res != JOptionPane.YES_OPTION) {
					return false;
				}
				if (list.contains(snmpConfig)) {
					list.remove(snmpConfig);
				}
				snmpConfig = duplicate;
			}
			else {
				// Without error display a duplicate always fails, because no confirmation can be
				// asked for.
				return false;
			}
		}

		// copy the entered data into the entry
		snmpConfig.setIpAddr(ipAddr);
		// Only EM_ALL writes the version; in the single version modes and in the web and CLI modes
		// the entry keeps its stored version.
		if (editModus == EM_ALL) {
			snmpConfig.setSnmpVersion(snmpVersion);
		}
		snmpConfig.setGetCommunity(new PasswordString(getCommunity));
		snmpConfig.setSetCommunity(new PasswordString(setCommunity));
		snmpConfig.setUsername(username);
		snmpConfig.setAuthentication(authentication);
		snmpConfig.setAuthenticationPassword(new PasswordString(authenticationPassword));
		snmpConfig.setPrivacy(privacy);
		snmpConfig.setWebUserName(webUserName);
		snmpConfig.setWebPassword(new PasswordString(webPassword));
		snmpConfig.setCliUserName(cliUserName);
		snmpConfig.setCliPassword(new PasswordString(cliPassword));
		// Simple v3 shows no privacy password field, so the authentication password is stored as
		// the privacy password too.
		if (isV3Simple) {
			snmpConfig.setPrivacyPassword(new PasswordString(authenticationPassword));
		}
		else {
			snmpConfig.setPrivacyPassword(new PasswordString(privacyPassword));
		}
		snmpConfig.setTimeout(timeout);
		snmpConfig.setRetries(retries);
		snmpConfig.setPortNo(portNo);
		// An entry that the list's contains check does not find is appended. In web and CLI modes
		// an entry already in the list is removed and added again, which moves it to the end.
		if (!list.contains(snmpConfig)) {
			list.add(snmpConfig);
		}
		else if (editModus == EM_CLI || editModus == EM_WEB) {
			list.remove(snmpConfig);
			list.add(snmpConfig);
		}
		if (callerDialog != null) {
			// The caller is notified only after the list has been updated, and just before true is
			// returned.
			callerDialog.actionOk();
		}
		return true;
	}

	/**
	 * Turns every label that validation may colour back to black; showValues and messageOK both
	 * call it before they do anything else.
	 */
	public void resetErrorFields() {
		labelIpAddr.setForeground(Color.BLACK);
		labelGetCommunity.setForeground(Color.BLACK);
		labelGetCommunityRetype.setForeground(Color.BLACK);
		labelSetCommunity.setForeground(Color.BLACK);
		labelSetCommunityRetype.setForeground(Color.BLACK);
		labelUsername.setForeground(Color.BLACK);
		labelAuthenticationPassword.setForeground(Color.BLACK);
		labelAuthenticationPasswordRetype.setForeground(Color.BLACK);
		labelPrivacyPassword.setForeground(Color.BLACK);
		labelPrivacyPasswordRetype.setForeground(Color.BLACK);
		labelTiemout.setForeground(Color.BLACK);
		labelRetries.setForeground(Color.BLACK);
		labelPortNo.setForeground(Color.BLACK);
		labelWebUserName.setForeground(Color.BLACK);
		labelWebPassword.setForeground(Color.BLACK);
		labelCliUserName.setForeground(Color.BLACK);
		labelCliPassword.setForeground(Color.BLACK);
	}

	/**
	 * Passwords are shown or hidden depending to the state
	 * of the hide password check box
	 */
	public void sensitivePasswords() {
		// hidePasswords is recomputed from the box each time, so changing the field alone and then
		// calling this method has no effect.
		hidePasswords = checkBoxHidePasswords.isSelected();
		passwordFieldGetCommunity.setShowPassword(!hidePasswords);
		passwordFieldSetCommunity.setShowPassword(!hidePasswords);
		passwordFieldAuthenticationPassword.setShowPassword(!hidePasswords);
		passwordFieldPrivacyPassword.setShowPassword(!hidePasswords);
		webPasswordFieldBean.setShowPassword(!hidePasswords);
		cliPasswordFieldBean.setShowPassword(!hidePasswords);
	}

	// Variablen Deklaration - nicht modifizieren//GEN-BEGIN:variables
	private BeanSeparator separator1;
	private JLabel labelIpAddr;
	private BeanIpAddressTextField textFieldIpAddr;
	private BeanSeparator separator6;
	private JLabel labelSnmpVersion;
	private JComboBox<String> comboBoxSnmpVersion;
	private JLabel labelGetCommunity;
	private BeanPasswordField passwordFieldGetCommunity;
	private JLabel labelGetCommunityRetype;
	private JLabel labelSetCommunity;
	private BeanPasswordField passwordFieldSetCommunity;
	private JLabel labelSetCommunityRetype;
	private JLabel labelUsername;
	private JTextField textFieldUsername;
	private JLabel labelAuthentication;
	private JComboBox<String> comboBoxAuthentication;
	private JLabel labelAuthenticationPassword;
	private BeanPasswordField passwordFieldAuthenticationPassword;
	private JLabel labelAuthenticationPasswordRetype;
	private JLabel labelPrivacy;
	private JComboBox<String> comboBoxPrivacy;
	private JLabel labelPrivacyPassword;
	private BeanPasswordField passwordFieldPrivacyPassword;
	private JLabel labelPrivacyPasswordRetype;
	/**
	 * Header of the advanced section with a check box; sensitiveAdvanced reads its selection.
	 */
	private BeanSeparator separator4;
	private JLabel labelTiemout;
	private JTextField textFieldTimeout;
	private JLabel labelRetries;
	private JTextField textFieldRetries;
	private JLabel labelPortNo;
	private JTextField textFieldPortNo;
	private BeanSeparator separator5;
	private JLabel labelWebUserName;
	private JTextField textFieldWebUserName;
	private JLabel labelWebPassword;
	private BeanPasswordField webPasswordFieldBean;
	private JLabel labelRetypePasswordWeb;
	private BeanSeparator separator2;
	private JLabel labelCliUserName;
	private JTextField textFieldCliUserName;
	private JLabel labelCliPassword;
	private BeanPasswordField cliPasswordFieldBean;
	private JLabel labelRetypePasswordCli;
	private JLabel fillerLeft;
	private JLabel fillerMiddle;
	private JLabel fillerRight;
	private JCheckBox checkBoxHidePasswords;
	// Ende Variablen Deklaration//GEN-END:variables

	/**
	 * @see com.renvaza.ihivision.components.IHVPanel#getHelpTag()
	 */
	@Override
	public String getHelpTag() {
		// Returns the same help tag as the list dialog, so both use one help topic key.
		return "DialogPrefsDeviceCredentials";
	}

}
