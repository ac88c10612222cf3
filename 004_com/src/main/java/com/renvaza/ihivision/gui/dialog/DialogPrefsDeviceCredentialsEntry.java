/*
 * Provides a Swing form panel that edits one DeviceCredentials entry inside a table-entry editor:
 * device IP address, SNMPv1 communities or an SNMPv3 user with authentication and privacy,
 * timeout, retries and port, plus web and CLI logins. A caller may first restrict the form with
 * setEditModus and then passes the shared list and the entry through setData, which loads the
 * widgets via showValues. Combo-box and checkbox listeners drive a chain of sensitive* methods
 * that show, hide, enable and reset dependent fields. messageOK reads and validates the fields in
 * a fixed order, resolves a clash with another entry at the same address and port, writes the
 * values into the entry, puts it in the list and notifies the optional caller dialog.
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
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Class for editing snmpConfig entries that are visible to the user
 *
 */
@SuppressWarnings("serial")
public class DialogPrefsDeviceCredentialsEntry extends IHVPanel implements
		DialogTableEntryEditor<DeviceCredentials> {
	/**
	 * Edit modes for setEditModus. EM_ALL, the default, lets the user pick the SNMP version.
	 * EM_SNMPV1_ONLY and EM_SNMPV3_ONLY force the version that showValues loads. EM_WEB and EM_CLI
	 * disable every SNMP field and also the login section of the other access type.
	 */
	public static final int EM_ALL = 0;
	public static final int EM_SNMPV1_ONLY = 1;
	public static final int EM_SNMPV3_ONLY = 2;
	public static final int EM_WEB = 3;
	public static final int EM_CLI = 4;

	/**
	 * Entry being edited. setData may replace it with a clone, and messageOK may swap it for an
	 * existing list entry with the same address and port before writing the form values into it.
	 */
	private DeviceCredentials snmpConfig;
	/**
	 * Shared list of all entries. messageOK searches it for duplicates and removes, appends or
	 * reorders entries in place.
	 */
	private List<DeviceCredentials> list;
	/**
	 * Read by showValues, the sensitive* methods and messageOK, so setEditModus must run before
	 * setData for a forced version to take effect when the values load.
	 */
	private int editModus = EM_ALL;
	/**
	 * Mirrors the hide-passwords checkbox; sensitivePasswords copies the checkbox state into it on
	 * every call.
	 */
	private boolean hidePasswords = false;
	private boolean ipAddrEditable = true;
	private OkCancelAction callerDialog = null;

	/** Creates new form */
	public DialogPrefsDeviceCredentialsEntry() {
		// initComponents must run first because every later call touches the widgets it creates.
		initComponents();

		// Applies the current ADVANCED checkbox state and the hide-password state before any data
		// is loaded.
		sensitiveAdvanced();
		sensitivePasswords();
		// Runs after initComponents, so the 400x720 minimum set here replaces the 550x650 minimum
		// set there.
		this.setPreferredSize(new Dimension(400, 720));
		this.setMinimumSize(new Dimension(400, 720));
	}

	// implementation of the DialogTableEntryEditor interface
	@Override
	public void setData(List<DeviceCredentials> list,
			DeviceCredentials snmpConfig,
			Class<DeviceCredentials> implementingClass, Object additionalParam) {
		// Without an implementing class the form edits the caller's object directly, so a
		// successful messageOK changes that object in place. With one, a clone is edited and the
		// original stays untouched; in that case snmpConfig must be non-null or clone fails.
		this.snmpConfig = snmpConfig;
		this.list = list;
		if (implementingClass != null) {
			this.snmpConfig = this.snmpConfig.clone();
		}
		// When present, additionalParam must be the owning DialogPrefsDeviceCredentials; its
		// hide-password choice is copied before the values are shown.
		if (additionalParam != null) {
			setHidePasswords(((DialogPrefsDeviceCredentials) additionalParam)
					.getHidePasswords());
		}
		// showValues reads editModus, so any setEditModus call must come before setData.
		showValues();
	}

	/**
	 * Only disables fields and never re-enables them, so a second call with another mode keeps
	 * everything an earlier call turned off. In EM_WEB and EM_CLI, sensitiveAuthentication and
	 * sensitivePrivacy leave the SNMP password fields alone, so they stay disabled.
	 */
	public void setEditModus(int editModus, boolean ipAddrEditable) {
		this.editModus = editModus;
		this.ipAddrEditable = ipAddrEditable;
		// Web mode blocks the CLI login and CLI mode blocks the web login. Every other mode,
		// EM_ALL included, falls into the else branch below and disables both logins.
		if (editModus == EM_WEB) {
			textFieldCliUserName.setEnabled(false);
			cliPasswordFieldBean.setEnabled(false);
		} else if (editModus == EM_CLI) {
			textFieldWebUserName.setEnabled(false);
			webPasswordFieldBean.setEnabled(false);
		}
		if (editModus == EM_WEB || editModus == EM_CLI) {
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
		} else {
			webPasswordFieldBean.setEnabled(false);
			cliPasswordFieldBean.setEnabled(false);
			textFieldCliUserName.setEnabled(false);
			textFieldWebUserName.setEnabled(false);
		}
		// Only EM_ALL lets the user change the version; in the forced modes showValues picks it.
		comboBoxSnmpVersion.setEnabled(editModus == EM_ALL);
		// With ipAddrEditable false the address is locked, and showValues then moves the initial
		// focus to the next enabled field.
		textFieldIpAddr.setEnabled(ipAddrEditable);
	}

	/**
	 * The checkbox is set before sensitivePasswords runs, because that method reads the checkbox
	 * rather than the field.
	 */
	public void setHidePasswords(boolean hidePasswords) {
		this.hidePasswords = hidePasswords;
		checkBoxHidePasswords.setSelected(hidePasswords);

		sensitivePasswords();
	}

	/**
	 * Optional. When set, its actionOk is called at the end of every successful messageOK.
	 */
	public void setCallerDialog(OkCancelAction callerDialog) {
		this.callerDialog = callerDialog;
	}

	/**
	 * Returns a constant help key; every instance reports the same one.
	 */
	@Override
	public String getHelpTag() {
		return "DialogPrefsDeviceCredentials";
	}

	/**
	 * Builds all widgets and lays them out on a GridBagLayout. Labels go in column 1 and inputs in
	 * column 2, while section separators span columns 0 to 3. Each password bean is two rows tall,
	 * so it lines up with its own label and with the RETYPE_PASSWORD label in the row beneath, and
	 * the bean is linked to that retype label. Rows with no component, such as 4 and 9, take no
	 * height. Combo models are set before their listeners are added, so filling a combo does not
	 * run a handler on half-built widgets.
	 */
	private void initComponents() {
		separator1 = new BeanSeparator();
		labelIpAddr = new JLabel();
		textFieldIpAddr = new BeanIpAddressTextField();
		separator6 = new BeanSeparator();
		labelSnmpVersion = new JLabel();
		comboBoxSnmpVersion = new JComboBox<String>();
		labelGetCommunity = new JLabel();
		passwordFieldGetCommunity = new BeanPasswordField();
		labelGetCommunityRetype = new JLabel();
		labelSetCommunity = new JLabel();
		passwordFieldSetCommunity = new BeanPasswordField();
		labelSetCommunityRetype = new JLabel();
		labelUsername = new JLabel();
		textFieldUsername = new JTextField();
		labelAuthentication = new JLabel();
		comboBoxAuthentication = new JComboBox<String>();
		labelAuthenticationPassword = new JLabel();
		passwordFieldAuthenticationPassword = new BeanPasswordField();
		labelAuthenticationPasswordRetype = new JLabel();
		labelPrivacy = new JLabel();
		comboBoxPrivacy = new JComboBox<String>();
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

		setMinimumSize(new Dimension(550, 650));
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

		// Index 0 is SNMPv1, and indices 1 and 2 are the simple and complete SNMPv3 forms.
		// sensitiveSnmpVersion, showValues and messageOK all depend on this order.
		comboBoxSnmpVersion.setModel(new DefaultComboBoxModel<String>(
				new String[] { "SNMP_V1", "SNMP_V3_SIMPLE", "SNMP_V3_COMPLETE" }));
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

		// Links the bean to the retype label placed in row 6; the bean spans rows 5 and 6 so the
		// two labels sit beside it.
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

		// Index 0 means no authentication. sensitiveAuthentication treats it as such, and
		// showValues and messageOK map indices 1 and 2 to MD5 and SHA.
		comboBoxAuthentication.setModel(new DefaultComboBoxModel<String>(
				new String[] { "-", "MD5", "SHA" }));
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

		labelAuthenticationPassword
				.setText("SNMPCONFIG_AUTHENTICATION_PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelAuthenticationPassword, gridBagConstraints);

		passwordFieldAuthenticationPassword
				.setRepeatLabel(labelAuthenticationPasswordRetype);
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

		// Index 0 means no privacy. showValues and messageOK map indices 1 and 2 to DES and
		// AES128.
		comboBoxPrivacy.setModel(new DefaultComboBoxModel<String>(new String[] {
				"-", "DES", "AES128" }));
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

		passwordFieldPrivacyPassword
				.setRepeatLabel(labelPrivacyPasswordRetype);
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

		// This separator carries a checkbox; sensitiveAdvanced reads its state to show or hide the
		// timeout, retries and port rows.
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

		// Filler labels with blank text reserve minimum widths for columns 0, 2 and 3.
		fillerLeft.setText("     ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 32;
		add(fillerLeft, gridBagConstraints);

		fillerMiddle
				.setText("                                                   ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 33;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(fillerMiddle, gridBagConstraints);

		// Only this filler has weight, so it takes all extra width and height and keeps the form
		// packed at the top left.
		fillerRight.setText("   ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 32;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(fillerRight, gridBagConstraints);

		// Placed in row 33 beside the middle filler, below all sections.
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
	}

	/**
	 * Reapplies the hide choice straight from the checkbox.
	 */
	private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {
		sensitivePasswords();
	}

	/**
	 * Toggling the ADVANCED checkbox shows or hides the advanced rows.
	 */
	private void separator4ActionPerformed(ActionEvent evt) {
		sensitiveAdvanced();
	}

	private void comboBoxPrivacyActionPerformed(ActionEvent evt) {
		sensitivePrivacy();
	}

	private void comboBoxAuthenticationActionPerformed(ActionEvent evt) {
		sensitiveAuthentication();
	}

	/**
	 * A version change reruns the visibility chain and then reapplies password hiding.
	 */
	private void comboBoxSnmpVersionActionPerformed(ActionEvent evt) {
		sensitiveSnmpVersion();
		sensitivePasswords();
	}

	/**
	 * Shows only the fields that belong to the selected version. Index 0 shows the two
	 * communities. Index 1 shows the user name and the authentication password. Index 2 adds the
	 * authentication and privacy combos and the privacy password. With no selection (index -1),
	 * all of these are hidden.
	 */
	private void sensitiveSnmpVersion() {
		int snmpVersion = comboBoxSnmpVersion.getSelectedIndex();

		boolean snmpV1 = snmpVersion == 0;
		boolean snmpV3Simple = snmpVersion == 1;
		boolean snmpV3Complete = snmpVersion == 2;
		boolean snmpV3UserName = snmpV3Simple || snmpV3Complete;

		labelGetCommunity.setVisible(snmpV1);
		passwordFieldGetCommunity.setVisible(snmpV1);
		labelSetCommunity.setVisible(snmpV1);
		passwordFieldSetCommunity.setVisible(snmpV1);
		labelUsername.setVisible(snmpV3UserName);
		textFieldUsername.setVisible(snmpV3UserName);
		labelAuthentication.setVisible(snmpV3Complete);
		comboBoxAuthentication.setVisible(snmpV3Complete);
		labelAuthenticationPassword.setVisible(snmpV3UserName);
		passwordFieldAuthenticationPassword.setVisible(snmpV3UserName);
		labelPrivacy.setVisible(snmpV3Complete);
		comboBoxPrivacy.setVisible(snmpV3Complete);
		labelPrivacyPassword.setVisible(snmpV3Complete);
		passwordFieldPrivacyPassword.setVisible(snmpV3Complete);
		// The simple form shows neither combo, so it is pinned to MD5 without privacy. messageOK
		// later stores the authentication password as the privacy password for this form.
		if (snmpV3Simple) {
			comboBoxAuthentication.setSelectedIndex(1);
			comboBoxPrivacy.setSelectedIndex(0);
		}

		// Cascades to authentication and then privacy, so their enabled states match the combos
		// just chosen.
		sensitiveAuthentication();
	}

	/**
	 * Enables the authentication password and the privacy controls only when an authentication
	 * method other than index 0 is chosen. Without authentication it forces privacy to none, so
	 * the form never holds privacy without authentication.
	 */
	private void sensitiveAuthentication() {
		int authentication = comboBoxAuthentication.getSelectedIndex();

		boolean hasAuthentication = authentication != 0;

		// Skipped in web and CLI mode so it cannot re-enable the SNMP fields that setEditModus
		// disabled.
		if (editModus != EM_WEB && editModus != EM_CLI) {
			labelAuthenticationPassword.setEnabled(hasAuthentication);
			passwordFieldAuthenticationPassword.setEnabled(hasAuthentication);
			labelPrivacy.setEnabled(hasAuthentication);
			comboBoxPrivacy.setEnabled(hasAuthentication);
		}
		// sensitivePrivacy then runs in every case, so the privacy password follows the possibly
		// reset privacy combo.
		if (!hasAuthentication) {
			comboBoxPrivacy.setSelectedIndex(0);
		}

		sensitivePrivacy();
	}

	/**
	 * Enables the privacy password only when a privacy method other than index 0 is chosen. Like
	 * sensitiveAuthentication, it leaves the fields alone in web and CLI mode.
	 */
	private void sensitivePrivacy() {
		int privacy = comboBoxPrivacy.getSelectedIndex();

		boolean hasPrivacy = privacy != 0;

		if (editModus != EM_WEB && editModus != EM_CLI) {
			labelPrivacyPassword.setEnabled(hasPrivacy);
			passwordFieldPrivacyPassword.setEnabled(hasPrivacy);
		}
	}

	/**
	 * Called from the constructor and from the ADVANCED checkbox listener.
	 */
	private void sensitiveAdvanced() {
		boolean selected = separator4.isSelected();

		labelTiemout.setVisible(selected);
		textFieldTimeout.setVisible(selected);
		labelRetries.setVisible(selected);
		textFieldRetries.setVisible(selected);
		labelPortNo.setVisible(selected);
		textFieldPortNo.setVisible(selected);
	}

	/**
	 * Copies the entry into the widgets, turning stored strings back into combo indices, then runs
	 * the visibility chain and sets the initial focus. A null entry leaves every text field blank,
	 * shows retries and port as 0 and selects version index 0.
	 */
	private void showValues() {
		resetErrorFields();

		// Defaults used when snmpConfig is null; the equals calls below rely on these being
		// non-null.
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
			// The forced modes override the stored version. For example, an entry stored as
			// version "1" opens as SNMPv3 in EM_SNMPV3_ONLY.
			if (editModus == EM_SNMPV1_ONLY) {
				snmpVersion = "1";
			} else if (editModus == EM_SNMPV3_ONLY) {
				snmpVersion = "3";
			} else {
				snmpVersion = snmpConfig.getSnmpVersion();
			}
			getCommunity = snmpConfig.getGetCommunity().getPassword();
			setCommunity = snmpConfig.getSetCommunity().getPassword();
			username = snmpConfig.getUsername();
			authentication = snmpConfig.getAuthentication();
			authenticationPassword = snmpConfig.getAuthenticationPassword()
					.getPassword();
			privacy = snmpConfig.getPrivacy();
			privacyPassword = snmpConfig.getPrivacyPassword().getPassword();
			timeout = snmpConfig.getTimeoutStr();
			retries = snmpConfig.getRetries();
			portNo = snmpConfig.getPortNo();
			webUserName = snmpConfig.getWebUserName();
			webPassword = snmpConfig.getWebPassword().getPassword();
			cliUserName = snmpConfig.getCliUserName();
			cliPassword = snmpConfig.getCliPassword().getPassword();
			// An entry with no address starts from the PROPERTY_MANAGEMENT_IPADDR_PREFIX user
			// preference.
			if (ipAddr.length() == 0) {
				ipAddr = UserPrefs.instance().getStringProperty(
						UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
			}
		}
		textFieldIpAddr.setAddress(ipAddr);

		// Versions "", "1", "2" and "2c" all select index 0, so saving such an entry in EM_ALL
		// writes version "1". Version "3" opens the simple form only for MD5 without privacy in
		// EM_ALL; SHA, MD5 with DES, or any forced mode opens the complete form. Any other string
		// keeps the previous selection.
		if (snmpVersion.length() == 0 || snmpVersion.equals("1")) {
			comboBoxSnmpVersion.setSelectedIndex(0);
		} else if (snmpVersion.equals("2") || snmpVersion.equals("2c")) {
			comboBoxSnmpVersion.setSelectedIndex(0);
		} else if (snmpVersion.equals("3")) {
			if (authentication.equals("MD5") && privacy.length() == 0
					&& editModus == EM_ALL) {
				comboBoxSnmpVersion.setSelectedIndex(1);
			} else {
				comboBoxSnmpVersion.setSelectedIndex(2);
			}
		}

		passwordFieldGetCommunity.setText(getCommunity);
		passwordFieldSetCommunity.setText(setCommunity);
		textFieldUsername.setText(username);
		// These combos are set after the version. Choosing the simple form above may already have
		// pinned them; the stored values overwrite that, and the final sensitiveSnmpVersion call
		// pins them again while the simple form is active.
		if (authentication.equals("MD5")) {
			comboBoxAuthentication.setSelectedIndex(1);
		} else if (authentication.equals("SHA")) {
			comboBoxAuthentication.setSelectedIndex(2);
		} else {
			comboBoxAuthentication.setSelectedIndex(0);
		}
		passwordFieldAuthenticationPassword.setText(authenticationPassword);
		if (privacy.equals("DES")) {
			comboBoxPrivacy.setSelectedIndex(1);
		} else if (privacy.equals("AES128")) {
			comboBoxPrivacy.setSelectedIndex(2);
		} else {
			comboBoxPrivacy.setSelectedIndex(0);
		}
		passwordFieldPrivacyPassword.setText(privacyPassword);
		textFieldTimeout.setText(timeout);
		textFieldRetries.setText(String.valueOf(retries));
		textFieldPortNo.setText(String.valueOf(portNo));
		textFieldWebUserName.setText(webUserName);
		webPasswordFieldBean.setText(webPassword);
		textFieldCliUserName.setText(cliUserName);
		cliPasswordFieldBean.setText(cliPassword);

		// Must come after every value is loaded, so visibility and enabled states reflect the
		// final combo selections.
		sensitiveSnmpVersion();

		// Focus goes to the first enabled field in this order; if none of them is enabled, no
		// focus is requested.
		if (textFieldIpAddr.isEnabled()) {
			textFieldIpAddr.requestFocus();
		} else if (comboBoxSnmpVersion.isEnabled()) {
			comboBoxSnmpVersion.requestFocus();
		} else if (passwordFieldGetCommunity.isEnabled()) {
			passwordFieldGetCommunity.requestFocus();
		} else if (textFieldUsername.isEnabled()) {
			textFieldUsername.requestFocus();
		}

	}

	/**
	 * setData must have run first so that list and snmpConfig are set. Checks run in a fixed
	 * order, and the first failure returns false: address, SNMP secrets for the chosen version,
	 * timeout, retries, port, web password, CLI password, and finally the duplicate check. With
	 * showMessage false, nothing is shown or coloured and a duplicate simply fails. True is
	 * returned only after the entry has been written and placed in the list.
	 */
	@Override
	public boolean messageOK(boolean showMessage) {
		// Clears the red marks left by an earlier failed attempt.
		resetErrorFields();

		Translator translator = Translator.instance();
		String ipAddr = textFieldIpAddr.getAddress();
		String snmpVersion = "";
		String getCommunity = passwordFieldGetCommunity.getText();
		String setCommunity = passwordFieldSetCommunity.getText();
		String username = textFieldUsername.getText();
		String authentication = "";
		String authenticationPassword = passwordFieldAuthenticationPassword
				.getText();
		String privacy = "";
		String privacyPassword = passwordFieldPrivacyPassword.getText();
		String webUserName = textFieldWebUserName.getText();
		String webPassword = webPasswordFieldBean.getText();
		String cliUserName = textFieldCliUserName.getText();
		String cliPassword = cliPasswordFieldBean.getText();

		// The timeout text is read as a decimal, multiplied by 10 and truncated: "1.5" gives 15
		// and "0.05" gives 0. Unparsable or empty text leaves 0, which the timeout check below
		// rejects.
		int timeout = 0;
		try {
			timeout = (int) (10 * (new Float(textFieldTimeout.getText())));
		} catch (Exception e) {
		}
		// Retries and port fall back to 0 on bad input and so fail their checks; negative numbers
		// pass.
		int retries = 0;
		try {
			retries = new Integer(textFieldRetries.getText());
		} catch (Exception e) {
		}
		int portNo = 0;
		try {
			portNo = new Integer(textFieldPortNo.getText());
		} catch (Exception e) {
		}

		// Case 1 has no break, so it sets the simple flag and then takes case 2's version "3".
		// Index 0, or no selection, gives "1".
		boolean simpleV3Configuration = false;
		switch (comboBoxSnmpVersion.getSelectedIndex()) {
		default: // SNMPv1
			snmpVersion = "1";
			break;
		case 1: // SNMPv3 Simple
			simpleV3Configuration = true;
		case 2: // SNMPv3 Complete
			snmpVersion = "3";
			break;
		}

		switch (comboBoxAuthentication.getSelectedIndex()) {
		case 1: // MD5
			authentication = "MD5";
			break;
		case 2: // SHA
			authentication = "SHA";
			break;
		default: // ""
			authentication = "";
			break;
		}

		switch (comboBoxPrivacy.getSelectedIndex()) {
		case 1: // DES
			privacy = "DES";
			break;
		case 2: // AES128
			privacy = "AES128";
			break;
		default: // ""
			privacy = "";
			break;
		}

		// An address is rejected when it is empty or when
		// IPAddressAndRangeFileProcessor.getInetAddr returns null for it.
		if (ipAddr.length() == 0
				|| IPAddressAndRangeFileProcessor.getInetAddr(ipAddr) == null) {
			if (showMessage) {
				labelIpAddr.setForeground(Color.RED);
				IHVOptionPane
						.showMessageDialog(
								this,
								translator.getTranslation("EMPTY_IP_ADDR"),
								translator.getTranslation("ERROR"),
								IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// For SNMPv3, each password is checked only when its method is chosen, and the user name
		// must be non-empty. For SNMPv1, both communities are checked. Only the user-name failure
		// shows a dialog; the password failures just colour their labels red.
		if (snmpVersion.equals("3")) {
			if (authentication.length() > 0
					&& !passwordFieldAuthenticationPassword.checkPassword()) {
				if (showMessage) {
					labelAuthenticationPassword.setForeground(Color.RED);
					labelAuthenticationPasswordRetype.setForeground(Color.RED);
				}
				return false;
			}
			if (privacy.length() > 0
					&& !passwordFieldPrivacyPassword.checkPassword()) {
				if (showMessage) {
					labelPrivacyPassword.setForeground(Color.RED);
					labelPrivacyPasswordRetype.setForeground(Color.RED);
				}
				return false;
			}
			if (username.length() == 0) {
				if (showMessage) {
					IHVOptionPane.showMessageDialog(this,
							translator.getTranslation("EMPTY_USER_NAME"),
							translator.getTranslation("ERROR"),
							IHVOptionPane.ERROR_MESSAGE);
					labelUsername.setForeground(Color.RED);
				}
				return false;
			}
		} else {
			if (!passwordFieldGetCommunity.checkPassword()) {
				if (showMessage) {
					labelGetCommunity.setForeground(Color.RED);
					labelGetCommunityRetype.setForeground(Color.RED);
				}
				return false;
			}
			if (!passwordFieldSetCommunity.checkPassword()) {
				if (showMessage) {
					labelSetCommunity.setForeground(Color.RED);
					labelSetCommunityRetype.setForeground(Color.RED);
				}
				return false;
			}
		}
		// Timeout, retries and port are checked in every mode, including EM_WEB and EM_CLI where
		// their fields are disabled.
		if (timeout == 0) {
			if (showMessage) {
				labelTiemout.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this,
						translator.getTranslation("EMPTY_TIMEOUT"),
						translator.getTranslation("ERROR"),
						IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		if (retries == 0) {
			if (showMessage) {
				labelRetries.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this,
						translator.getTranslation("EMPTY_RETRIES"),
						translator.getTranslation("ERROR"),
						IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		if (portNo == 0) {
			if (showMessage) {
				labelPortNo.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this,
						translator.getTranslation("EMPTY_PORT_NO"),
						translator.getTranslation("ERROR"),
						IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Web and CLI passwords are checked in every mode, even where their fields are disabled.
		if (!webPasswordFieldBean.checkPassword()) {
			if (showMessage) {
				labelWebPassword.setForeground(Color.RED);
				labelRetypePasswordWeb.setForeground(Color.RED);
			}
			return false;
		}
		if (!cliPasswordFieldBean.checkPassword()) {
			if (showMessage) {
				labelCliPassword.setForeground(Color.RED);
				labelRetypePasswordCli.setForeground(Color.RED);
			}

			return false;
		}

		// Looks for another entry with the same address string and port. The identity test skips
		// the entry being edited, so saving an unchanged entry again does not match itself.
		DeviceCredentials alreadySnmpConfig = null;
		for (Iterator<DeviceCredentials> it = list.iterator(); it.hasNext();) {
			DeviceCredentials sc = it.next();
			if (sc != snmpConfig && sc.getIpAddr().equals(ipAddr)
					&& sc.getPortNo() == portNo) {
				alreadySnmpConfig = sc;
				break;
			}
		}
		// Without messages, a clash just fails. If the user confirms replacement, the edited entry
		// is removed from the list and the form values are written into the existing entry instead
		// of adding a second one.
		if (alreadySnmpConfig != null) {
			if (!showMessage) {
				return false;
			}
			if (IHVOptionPane.showConfirmDialog(this,
					translator
							.getTranslation("DUPLICATE_IP_ADDR_REPLACE"),
					translator.getTranslation("ATTENTION"),
					IHVOptionPane.YES_NO_OPTION,
					IHVOptionPane.WARNING_MESSAGE) != IHVOptionPane.YES_OPTION) {
				return false;
			}
			if (list.contains(snmpConfig)) {
				list.remove(snmpConfig);
			}
			snmpConfig = alreadySnmpConfig;
		}

		snmpConfig.setIpAddr(ipAddr);
		// The stored version changes only in EM_ALL; the forced modes keep the version the entry
		// already had.
		if (editModus == EM_ALL) {
			snmpConfig.setSnmpVersion(snmpVersion);
		}
		// All fields are written whatever the version, so an SNMPv1 save also stores the v3 user
		// and passwords currently in the form, and vice versa.
		snmpConfig.setGetCommunity(new PasswordString(getCommunity));
		snmpConfig.setSetCommunity(new PasswordString(setCommunity));
		snmpConfig.setUsername(username);
		snmpConfig.setAuthentication(authentication);
		snmpConfig.setAuthenticationPassword(new PasswordString(
				authenticationPassword));
		snmpConfig.setPrivacy(privacy);
		snmpConfig.setWebUserName(webUserName);
		snmpConfig.setWebPassword(new PasswordString(webPassword));
		snmpConfig.setCliUserName(cliUserName);
		snmpConfig.setCliPassword(new PasswordString(cliPassword));
		// The simple SNMPv3 form has no visible privacy password, so the authentication password
		// is stored in its place.
		if (simpleV3Configuration) {
			snmpConfig.setPrivacyPassword(new PasswordString(
					authenticationPassword));
		} else {
			snmpConfig.setPrivacyPassword(new PasswordString(privacyPassword));
		}
		snmpConfig.setTimeout(timeout);
		snmpConfig.setRetries(retries);
		snmpConfig.setPortNo(portNo);

		// A new entry is appended. In web and CLI mode, an entry already in the list is moved to
		// the end.
		if (!list.contains(snmpConfig)) {
			list.add(snmpConfig);
		} else if (editModus == EM_CLI || editModus == EM_WEB) {
			// move the changed entry to the end of the list
			list.remove(snmpConfig);
			list.add(snmpConfig);
		}

		// The caller dialog is notified only after the list has been updated.
		if (callerDialog != null) {
			callerDialog.actionOk();
		}

		return true;
	}

	/**
	 * Sets each label that a failed messageOK check can colour red back to black. It runs at the
	 * start of showValues and of messageOK.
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
	 * Shows or masks all six password beans together according to the checkbox, and copies that
	 * state into hidePasswords. The constructor, setHidePasswords and the checkbox and version
	 * listeners call it.
	 */
	public void sensitivePasswords() {
		this.hidePasswords = checkBoxHidePasswords.isSelected();
		passwordFieldGetCommunity.setShowPassword(!hidePasswords);
		passwordFieldSetCommunity.setShowPassword(!hidePasswords);
		passwordFieldAuthenticationPassword.setShowPassword(!hidePasswords);
		passwordFieldPrivacyPassword.setShowPassword(!hidePasswords);
		webPasswordFieldBean.setShowPassword(!hidePasswords);
		cliPasswordFieldBean.setShowPassword(!hidePasswords);
	}

	/**
	 * Widget fields, all assigned in initComponents and null until it has run.
	 */
	private BeanSeparator separator1;
	private JLabel labelIpAddr;
	private BeanIpAddressTextField textFieldIpAddr;
	private JLabel labelTiemout;
	private JTextField textFieldTimeout;
	private JLabel labelRetries;
	private JTextField textFieldRetries;
	private JLabel labelSnmpVersion;
	private JComboBox<String> comboBoxSnmpVersion;
	private JLabel labelGetCommunity;
	private JLabel labelGetCommunityRetype;
	private BeanPasswordField passwordFieldGetCommunity;
	private JLabel labelSetCommunity;
	private JLabel labelSetCommunityRetype;
	private BeanPasswordField passwordFieldSetCommunity;
	private JLabel labelUsername;
	private JTextField textFieldUsername;
	private JLabel labelAuthentication;
	private JComboBox<String> comboBoxAuthentication;
	private JLabel labelAuthenticationPassword;
	private JLabel labelAuthenticationPasswordRetype;
	private BeanPasswordField passwordFieldAuthenticationPassword;
	private JLabel labelPrivacy;
	private JComboBox<String> comboBoxPrivacy;
	private JLabel labelPrivacyPassword;
	private JLabel labelPrivacyPasswordRetype;
	private BeanPasswordField passwordFieldPrivacyPassword;
	private JLabel labelWebUserName;
	private JTextField textFieldWebUserName;
	private JCheckBox checkBoxHidePasswords;
	private JLabel fillerLeft;
	private JLabel fillerMiddle;
	private JLabel fillerRight;
	private BeanSeparator separator4;
	private JLabel labelCliUserName;
	private JLabel labelCliPassword;
	private BeanPasswordField cliPasswordFieldBean;
	private JTextField textFieldCliUserName;
	private BeanSeparator separator6;
	private BeanSeparator separator5;
	private JLabel labelWebPassword;
	private BeanPasswordField webPasswordFieldBean;
	private BeanSeparator separator2;
	private JLabel labelPortNo;
	private JTextField textFieldPortNo;
	private JLabel labelRetypePasswordWeb;
	private JLabel labelRetypePasswordCli;
	// End of variables declaration
}
